package com.telsavel.android.viamichelinmobile.fragment;

import android.view.View;

/**
 * Interface to represent all method for tutorial.
 */
public interface TutorialInterface
        extends
        View.OnClickListener {

    /**
     * Return Tutorial button text (install update)
     * 
     * @return string resource id
     */
    int returnButtonTutorialTextButtonRessource();

    /**
     * Return Tutorial button text fragment (install update)
     * 
     * @return string resource id
     */
    int returnTutorialTextRessource();

    /**
     * Return Tutorial button Background (install update)
     * 
     * @return color resource id
     */
    int returnButtonTutorialBackgroundButtonRessource();

}

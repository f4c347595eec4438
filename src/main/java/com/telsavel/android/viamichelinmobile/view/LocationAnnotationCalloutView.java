/*
 * Callout view for a location annotation, built on AnnotationCallOutView, that shows a title, a
 * subtitle and a row holding "go from" and "go to" buttons. Its initView override inflates
 * location_callout through the inherited inflater and keeps references to those five views, which
 * the getters hand out so callers can attach listeners. The widget fields stay null until initView
 * has run, so setTitle, setSubTitle and the visibility setters need it to have been called first.
 */
package com.telsavel.android.viamichelinmobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsavel.android.viamichelinmobile.R;

public class LocationAnnotationCalloutView extends AnnotationCallOutView
{
    // /////////////////////////////////////////////////////////
    //
    // ATTRIBUTES
    //
    // /////////////////////////////////////////////////////////

    /**
     * TextView of the title.
     */
    private TextView _titleText;

    /**
     * TextView of the subtitle.
     */
    private TextView _subtitleText;

    /**
     * Row containing the buttons.
     */
    private LinearLayout _rowButtons;

    /**
     * Button "go from".
     */
    private Button _goFromButton;

    /**
     * Button "go to".
     */
    private Button _goToButton;

    /**
     * Application context
     */
    private Context _context;

    /**
     * @param context
     *            Context of the application.
     */
    public LocationAnnotationCalloutView(final Context context)
    {
        // Delegates with null attributes, so both constructors end in the same superclass setup.
        this(context, null);
    }

    /**
     * @param context
     *            Context of the application.
     * @param attrs
     *            The set of attributes.
     */
    public LocationAnnotationCalloutView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        this._context = context;

    }

    @Override
    protected void initView()
    {
        // Inflating with this as the root adds the callout layout's children to this view, and the
        // lookups below search the inflated tree.
        this.mView = this.mLayoutInflater.inflate(R.layout.location_callout, this);
        this._titleText = (TextView) this.mView.findViewById(R.id.titleText);
        this._subtitleText = (TextView) this.mView.findViewById(R.id.subtitleText);
        this._rowButtons = (LinearLayout) this.mView.findViewById(R.id.rowButtons);
        this._goFromButton = (Button) this.mView.findViewById(R.id.goFromButton);
        this._goToButton = (Button) this.mView.findViewById(R.id.goToButton);

    }

    public TextView getTitleText()
    {
        return _titleText;
    }

    public TextView getSubtitleText()
    {
        return _subtitleText;
    }

    public LinearLayout getRowButtons()
    {
        return _rowButtons;
    }

    /**
     * Sets the visibility of the buttons row.
     * 
     * @param visibility
     *            The visibility to apply.
     */
    public void setButtonsVisibility(int visibility)
    {
        // Takes a View visibility constant and applies it to the whole row, hiding or showing both
        // buttons together.
        this._rowButtons.setVisibility(visibility);
    }

    public Button getGoFromButton()
    {
        return _goFromButton;
    }

    public Button getGoToButton()
    {
        return _goToButton;
    }

    public void setSubtitleVisible(int visibility)
    {
        // Goes through the getter, which returns the same subtitle TextView that setSubTitle
        // writes to.
        getSubtitleText().setVisibility(visibility);
    }

    public void setTitle(final String title)
    {
        _titleText.setText(title);
    }

    public void setSubTitle(final String subTitle)
    {
        _subtitleText.setText(subTitle);
    }

}

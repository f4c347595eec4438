package com.telsavel.android.viamichelinmobile.search.ui;

import android.view.View;
import android.widget.Button;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.displays.confs.MCMConnectionConf;

/**
 * MCM connection UI controller / view holder.
 */
public class MCMConnectionUiController {

    /**
     * Main view.
     */
    private final View view;

    Button btnCreateAccount;
    Button btnConnect;
    Button btnSkip;

    /**
     * Basic constructor. Does the same behavior as a ViewHolder.
     *
     * @param view the view holding the buttons
     */
    public MCMConnectionUiController(View view) {
        this.view = view;
        this.initialize();
    }

    /**
     * Retrieve the widgets from the view.
     */
    private void initialize() {
        // Each is null if the view lacks the id, and setting a click listener on it would then
        // throw.
        btnCreateAccount = (Button) view.findViewById(R.id.btn_create_account);
        btnConnect = (Button) view.findViewById(R.id.btn_connect);
        btnSkip = (Button) view.findViewById(R.id.btn_skip);
    }

    public Button getBtnCreateAccount() {
        return btnCreateAccount;
    }

    public Button getBtnConnect() {
        return btnConnect;
    }

    public Button getBtnSkip() {
        return btnSkip;
    }

    /**
     * Only the skip button depends on the configuration; GONE also frees its layout space.
     */
    public void refreshView(MCMConnectionConf mcmConnectionConf) {
        btnSkip.setVisibility(mcmConnectionConf.isSkipVisible() ? View.VISIBLE : View.GONE);
    }


}

package com.telsavel.android.viamichelinmobile.search.ui;

import androidx.appcompat.widget.SearchView;

/**
 * A query listener that ignores every change: the search list sets it on the activity's search view
 * when it goes away, so that later typing reaches no destroyed fragment.
 */
public class NullQueryTextListener implements SearchView.OnQueryTextListener {

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }
}

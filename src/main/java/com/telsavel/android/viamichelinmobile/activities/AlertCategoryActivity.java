package com.telsavel.android.viamichelinmobile.activities;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.ui.common.alert.domain.AlertCategory;
import com.telsavel.android.viamichelinmobile.ui.common.alert.facade.AlertCategoryFacade;

import java.util.ArrayList;
import java.util.List;

/**
 * The traffic alert categories, each on or off: a tap switches one and saves it.
 */
public class AlertCategoryActivity extends MenuActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ListView listView = new ListView(this);
        setContentView(listView);
        printActionBarTitle(R.string.menu_alerts);

        final List<AlertCategory> categories = AlertCategoryFacade.getListAlertCategory();
        final List<String> wordings = new ArrayList<>();
        for (AlertCategory category : categories) {
            wordings.add(getString(category.getIdWording()));
        }
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, wordings));
        for (int i = 0; i < categories.size(); i++) {
            final AlertCategory category = categories.get(i);
            listView.setItemChecked(i, AlertCategoryFacade.getCategoryState(this, category.getId(), category.isActiveByDefault()));
        }

        final AlertCategoryFacade facade = new AlertCategoryFacade();
        listView.setOnItemClickListener((parent, view, position, id) ->
                facade.updateCategoryState(this, categories.get(position).getId(), listView.isItemChecked(position)));
    }
}

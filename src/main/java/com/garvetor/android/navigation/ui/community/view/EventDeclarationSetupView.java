/*
 * A grid of declaration choices that shows either the event type list or the direction list, each
 * through an EventTypeItemAdapter built from DeclarationTypeEvent items. Tapping a cell marks it
 * as the single selected item and posts it on the bus given to setBus. showTypeView and
 * showDirectionView swap the adapter and record which list is showing.
 */
package com.garvetor.android.navigation.ui.community.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.garvetor.android.navigation.core.bus.BusProvider;
import com.garvetor.android.navigation.ui.R;
import com.garvetor.android.navigation.ui.community.event.DeclarationTypeEvent;
import com.garvetor.community.model.enums.HandTraffic;

public class EventDeclarationSetupView extends FrameLayout implements AdapterView.OnItemClickListener {

    private GridView gridView;

    private BusProvider bus;

    /**
     * Set only by showTypeView and showDirectionView, so callers can ask which list is on screen.
     */
    private boolean selectingDirectionView;

    public EventDeclarationSetupView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_community_event_setup, this, true);

        gridView = (GridView) findViewById(R.id.event_item_container);
        gridView.setOnItemClickListener(this);
        gridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);

        // A newly inflated view always starts on the type list.
        showTypeView();
    }

    public void showTypeView() {
        gridView.setAdapter(new EventTypeItemAdapter(DeclarationTypeEvent.getEventTypeItems()));
        selectingDirectionView = false;
    }

    public void showDirectionView(HandTraffic drivingDirection) {
        // Which direction items appear depends on the screen orientation at the moment of the call
        // and on the driving side passed in.
        gridView.setAdapter(new EventTypeItemAdapter(DeclarationTypeEvent.getEventDirectionItems(getResources().getConfiguration().orientation, drivingDirection)));
        selectingDirectionView = true;
    }

    public boolean isSelectingDirectionView() {
        return this.selectingDirectionView;
    }

    @Override
    public void onItemClick(AdapterView<?> a, View v, int position, long id) {

        EventTypeItemAdapter adapter = (EventTypeItemAdapter) gridView.getAdapter();

        // The selection flag lives on the item objects, so every item is cleared first. That
        // leaves exactly the tapped item selected.
        for (int i = 0; i < adapter.getCount(); i++) {
            adapter.getItem(i).selected = false;
        }

        DeclarationTypeEvent event = adapter.getItem(position);
        event.selected = true;

        // If an item has both a direction and a type, one click posts twice: the direction at
        // once, then the event itself 200 ms later.
        if (event.isValid() && event.getEventDirection() != null) {
            // Post event selected with selected direction right now
            bus.post(event.getEventDirection());
        }
        if (event.isValid() && event.getEvenType() != null) {
            // Post event selected
            bus.post(event, 200L);
        }

        // Rebinds the visible cells so each EventItemView picks up the changed selected flags.
        adapter.notifyDataSetChanged();
    }

    public void setBus(BusProvider bus) {
        this.bus = bus;
    }
}

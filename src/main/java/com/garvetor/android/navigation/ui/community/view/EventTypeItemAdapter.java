package com.garvetor.android.navigation.ui.community.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garvetor.android.navigation.ui.community.event.DeclarationTypeEvent;

import java.util.List;

/**
 * Grid adapter of the declaration choices: one {@link EventItemView} an item.
 */
public class EventTypeItemAdapter extends BaseAdapter {

    private final List<DeclarationTypeEvent> items;

    public EventTypeItemAdapter(List<DeclarationTypeEvent> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public DeclarationTypeEvent getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EventItemView itemView = convertView instanceof EventItemView
                ? (EventItemView) convertView
                : new EventItemView(parent.getContext());
        itemView.reuse(getItem(position));
        return itemView;
    }
}

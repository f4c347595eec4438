package com.telsavel.android.viamichelinmobile.menu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telsavel.android.viamichelinmobile.menu.models.MenuItem;
import com.telsavel.android.viamichelinmobile.menu.ui.views.MenuItemView;

import java.util.List;

/**
 * List adapter of a menu screen: one {@link MenuItemView} a {@link MenuItem}.
 */
public class MenuCustomAdapter extends BaseAdapter {

    private final List<MenuItem> menuItems;

    public MenuCustomAdapter(List<MenuItem> menuItems) {
        this.menuItems = menuItems;
    }

    @Override
    public int getCount() {
        return menuItems.size();
    }

    @Override
    public MenuItem getItem(int position) {
        return menuItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // MenuItemView binds its item when it is built, so a row is not recycled.
        return new MenuItemView(parent.getContext(), getItem(position));
    }
}

/*
 * Builds one menu row by inflating its layout into itself and filling the label, icon and checkbox
 * from a MenuItem. When the checkbox is visible it is ticked according to the item; otherwise it
 * is removed from the layout.
 */
package com.telsavel.android.viamichelinmobile.menu.ui.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.menu.models.MenuItem;

public class MenuItemView extends LinearLayout {

    public MenuItemView(Context context, MenuItem item) {
        super(context);

        // Passing true for attachToRoot places the inflated views inside this LinearLayout, which
        // is why the findViewById calls below can find them.
        LayoutInflater.from(context)
                .inflate(R.layout.menu_item_view,
                        this,
                        true);

        TextView label = findViewById(R.id.menu_item_label);
        ImageView icon = findViewById(R.id.menu_item_icon);

        label.setText(item.getIdTitle());
        icon.setImageResource(item.getIdIcon());

        CheckBox checkbox = getCheckBox();
        if (item.isCheckboxVisible()) {
            checkbox.setChecked(item.isChecked());
        } else {
            checkbox.setVisibility(View.GONE);
        }
    }

    /**
     * Looks the checkbox up by id on every call instead of keeping it in a field.
     */
    public CheckBox getCheckBox() {
        return findViewById(R.id.vocal_activation_box);
    }
}

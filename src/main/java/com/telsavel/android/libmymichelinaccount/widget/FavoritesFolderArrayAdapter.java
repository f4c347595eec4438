/*
 * Shows the favorites folders with the view-holder pattern: each row view is inflated once, its
 * icon, name and check views are cached in a FolderHolder tag and refilled on every getView.
 * Folders named "mcm_home" and "mcm_work" show the localized string resource of that name and
 * their own icons, while other names are recapitalized. The check mark appears only on the row
 * whose index was last given to setSelectedPosition, and setFolders refills the backing list in
 * place before asking the list to redraw.
 */
package com.telsavel.android.libmymichelinaccount.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvetor.android.R;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFolder;

import java.util.List;

/**
 * Array adapter for favorites folders. Data are list of folders. Cell content is :
 * - folder icon
 * - folder name
 * - selection indicator
 * */
public class FavoritesFolderArrayAdapter extends ArrayAdapter<APIFolder> {

    Context context;
    int layoutResourceId;
    List<APIFolder> data;
    /**
     * -1 matches no row, since positions start at 0.
     */
    int selectedPosition=-1;


    public FavoritesFolderArrayAdapter(Context context, int layoutResourceId, List<APIFolder> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.data = data;
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return (data != null) ? data.size() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        FolderHolder holder = null;

        if(row == null)
        {
            // Requires the context to be an Activity; any other Context makes this cast throw.
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new FolderHolder();
            holder.imgIcon = (ImageView)row.findViewById(R.id.favorites_folder_icon);
            holder.name = (TextView)row.findViewById(R.id.favorites_folder_name);
            holder.chkIcon = (ImageView)row.findViewById(R.id.favorites_folder_check);

            // The holder is kept in the view's tag so recycled views skip findViewById.
            row.setTag(holder);
        }
        else
        {
            holder = (FolderHolder)row.getTag();
        }

        // on recupere les informations de la ligne pour les ajouter au holder.
        APIFolder f = data.get(position);

        String folder_name = "";
        if (f != null && f.getName() != null) {
            String folder_name_non_translated = f.getName();
            if (folder_name_non_translated.equals("mcm_home") || folder_name_non_translated.equals("mcm_work")) {

                int folder_string_id = 0;
                try {
                    // If no string resource has this name, getIdentifier returns 0 and
                    // getString(0) throws NotFoundException, so the catch shows the raw name
                    // instead.
                    folder_string_id = this.getContext().getResources().getIdentifier(folder_name_non_translated, "string", this.getContext().getApplicationInfo().packageName);
                    folder_name = this.getContext().getString(folder_string_id);
                } catch (Resources.NotFoundException e) {
                    // default if not id
                    folder_name = folder_name_non_translated;
                }
                if (folder_name_non_translated.equals("mcm_home"))
                    holder.imgIcon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.pic_home));
                else if (folder_name_non_translated.equals("mcm_work"))
                    holder.imgIcon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.pic_work));
            }
            else {
                // folder name is not cleaned, remove capital letters (keep only 1st)
                if (folder_name_non_translated.length()>0) {
                    // E.g. "MY TRIP" becomes "My trip".
                    folder_name_non_translated = folder_name_non_translated.substring(0, 1).toUpperCase() + folder_name_non_translated.substring(1).toLowerCase();
                    folder_name = folder_name_non_translated;
                    holder.imgIcon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_favorite_folder_disabled));
                }
            }
        }
        // The name stays empty when the folder or its name is null or empty.
        holder.name.setText(folder_name);

        if(holder.chkIcon!=null) {
            // Only the selected position shows the check mark; layouts without a check view skip
            // this.
            if (selectedPosition == position)
                holder.chkIcon.setVisibility(View.VISIBLE);
            else
                holder.chkIcon.setVisibility(View.GONE);
        }
        return row;
    }

    /**
     * Clears and refills the list given to the constructor, so the caller's list changes too;
     * folders must not be null.
     */
    public void setFolders(List<APIFolder> folders) {
        data.clear();
        data.addAll(folders);
        notifyDataSetChanged();
    }


    /**
     * Does not notify the list, so the check mark moves on the next redraw.
     */
    public void setSelectedPosition(int _selectedPosition){
        this.selectedPosition = _selectedPosition;
    }

    private class FolderHolder
    {
        ImageView imgIcon, chkIcon;
        TextView name;
    }
}

/*
 * Base class for one favorite row. It holds the favorite item, the inflated row view, the
 * destination coordinates and the list position, and it reports clicks, long clicks and deletes to
 * the adapter's delegate. Subclasses inflate and bind their own layout through the abstract
 * methods. This class supplies shared helpers: address joining, itinerary launch, delete, and a
 * dialog of actions built from the session's menu configuration. The delegate, view and position
 * come from setOnLongClickListener, setSpecificRow and setPosition; until those calls are made,
 * listeners are not attached and clicks and deletes do nothing.
 */
package com.telsavel.android.libmymichelinaccount.widget;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvetor.android.crossapp.ItineraryActions;
import com.telsavel.android.libmymichelinaccount.business.helper.SessionHelper;
import com.telsavel.android.libmymichelinaccount.fragment.MyDialogFragment;
import com.telsavel.android.libmymichelinaccount.widget.FavoritesFolderContentArrayAdapter.FolderHolder;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteAction;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItem;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteMenuConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public abstract class FavoriteRowAbstract {

    private static String TAG = "FavoriteRow";
    /**
     * Receives clicks, long clicks and deletes, although it is set through setOnLongClickListener.
     */
    FavoritesFolderContentArrayAdapter.CustomClickItemCallback delegate;
    /**
     * item data to display
     */
    protected final APIFavoriteItem item;

    protected View specificRow;
    protected Location departureCoords;
    protected Location arrivalCoords;


    /**
     * Three-letter code for English, used when the labels have no entry for the user's language.
     */
    protected final static String defaultLangISO3 = Locale.ENGLISH.getISO3Language();
    private APIFavoriteMenuConfig menuConfig;
    /**
     * The position reported to the delegate; it stays 0 until setPosition is called.
     */
    private int rowPosition;
    /**
     * A flag kept separately from the item's isSelected_to_remove, which the restaurant row reads.
     */
    protected boolean selected_to_remove = false;

    public FavoriteRowAbstract(APIFavoriteItem item) {
        this.item = item;
    }

    public void setOnLongClickListener(FavoritesFolderContentArrayAdapter.CustomClickItemCallback delegate) {
        this.delegate = delegate;
    }

    /**
     * @return the appropriate item data
     */
    public APIFavoriteItem getItem() {
        return this.item;
    }

    public abstract boolean isfolderHolderAttributesAreNull(FolderHolder folderHolder);

    public abstract View initializeFolderContentItemHolder(ViewGroup parent, FolderHolder folderHolder, LayoutInflater inflater, Activity context, APIFavoriteItem favoriteItem);

    public abstract void setItemDatas(FolderHolder folderHolder, APIFavoriteItem itemData);

    public abstract int getViewType();

    public abstract void showPopup();


    protected String getAdressFormat(String firstString, String separate, String secondString) {
        // Null parts count as empty, and the separator is added only when both parts are
        // non-empty, e.g. ("Rue A", " ", "") gives "Rue A" and (null, " ", "Lyon") gives "Lyon".
        StringBuilder formatedAddress = new StringBuilder(firstString != null ? firstString : "");
        if (firstString != null && firstString.length() != 0 && secondString != null && secondString.length() != 0)
            formatedAddress.append(separate);
        if (secondString != null)
            formatedAddress.append(secondString);
        return formatedAddress.toString();
    }


    public boolean isSelected_to_remove() {
        return selected_to_remove;
    }

    public void setSelected_to_remove(boolean selected_to_remove) {
        this.selected_to_remove = selected_to_remove;
    }

    private void showDialog(FragmentActivity context, final APIFavoriteItem favoriteItem) {
        FragmentManager fm = context.getSupportFragmentManager();
        // The config is read again on every call, and nothing is shown when the session has none.
        menuConfig = SessionHelper.getInstance().getApiFavoriteMenuConfig();
        if (menuConfig != null) {
            // Create and show the dialog.
            HashMap<String, String> targetAppMenuLabelmap = new HashMap<String, String>();
            ArrayList<String> statsToSend = new ArrayList<String>();
            for (int i = 0; i < menuConfig.getActionList().size(); i++) {
                APIFavoriteAction action = menuConfig.getActionList().get(i);
                HashMap<String, HashMap<String, String>> tradMap = menuConfig.getMenuLabelTradMap();
                String userLanguage = Locale.getDefault().getISO3Language();
                // Each action's label key selects a map of labels by language. The user's
                // three-letter language wins, otherwise the English entry is used, e.g. a French
                // device tries "fra" before "eng".
                HashMap<String, String> menuLabelByLang = tradMap.get(action.getFavoriteMenuItemLabel());
                String menuLabel = "";
                if (menuLabelByLang.containsKey(userLanguage)) {
                    menuLabel = menuLabelByLang.get(userLanguage);
                } else {
                    menuLabel = menuLabelByLang.get(defaultLangISO3);
                }
                try {
                    // Keeps only the actions whose favorite type matches this row's type. A second
                    // action with the same target app id replaces the label but still adds its
                    // tag. The base getFavoriteType throws, so a row that does not override it
                    // keeps no action and only prints the exception.
                    if (action.getFavoriType().equals(this.getFavoriteType())) {

                        targetAppMenuLabelmap.put(action.getTargetAppId(), menuLabel);
                        statsToSend.add(action.getStatisticTagToSend());

                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            MyDialogFragment newFragment = null;
            try {
                newFragment = MyDialogFragment.newInstance(targetAppMenuLabelmap, favoriteItem, this.getMMAFavoriteKey(), statsToSend);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            newFragment.show(fm, "dialog");
        }
    }

    /**
     * Set listeners on click and long click.
     */
    public void setListenerClick(View favoriteRow, final Context context, final APIFavoriteItem favoriteItem) {
        // Listeners go on the inherited specificRow, not on the favoriteRow argument. Both
        // callbacks read the position when the click happens, so a later setPosition takes effect.
        if (specificRow != null) {
            specificRow.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    if (delegate != null) {
                        delegate.onLongClick(getRowPosition());
                    }
                    // Returning false reports the long click as not consumed.
                    return false;
                }
            });
            specificRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The poi id is read when the click happens, so an id set later by a detail
                    // response is the one passed.
                    if (delegate != null && item != null) {
                        delegate.onClick(getRowPosition(), item.getPoiId(), v);
                    }
                }
            });

        } else {
            Log.e(TAG, "No specific row to set listeners");
        }
    }

    /**
     * The base version throws every time, so a key can only come from an override. The dialog code
     * catches the exception.
     */
    public String getMMAFavoriteKey() throws IllegalAccessException {
        throw new IllegalAccessException();
    }

    /**
     * Return the favorite type matched against the favorite type of the menu actions
     *
     * @return
     * @throws IllegalAccessException
     */
    public String getFavoriteType() throws IllegalAccessException {
        throw new IllegalAccessException();
    }

    public void setPosition(int position) {
        this.rowPosition = position;

    }

    public int getRowPosition() {
        return rowPosition;
    }

    public void setSpecificRow(View specificRow) {
        this.specificRow = specificRow;
    }

    /**
     * Start an itinerary
     */
    public void startItinerary(Context ctx) {
        // Nothing happens without a context or a destination. departureCoords is passed as it is,
        // even when null.
        if (ctx != null) {
            if (arrivalCoords != null) {
                new ItineraryActions.Builder()
                        .setContext(ctx)
                        .setCoordinates(departureCoords, arrivalCoords)
                        .build()
                        .navigateTo();
            }
        }
    }


    /**
     * Delete a favorite
     */
    protected void delete() {
        // The delete is handed to the delegate by position; without a delegate, nothing happens.
        if (delegate != null) {
            delegate.delete(getRowPosition());
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        this.departureCoords = null;
        this.arrivalCoords = null;
    }
}

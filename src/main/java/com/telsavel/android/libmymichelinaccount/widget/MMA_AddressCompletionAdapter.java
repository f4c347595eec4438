/*
 * Feeds an address-completion dropdown from a list of CompletionContent items, drawing each one as
 * a text row with an icon. getView reuses recycled rows through a ViewHolder kept in the row's
 * tag. It then shows either the plain full address or a copy coloured over the item's highlight
 * ranges, which getHighlightedString builds. getCount, getItem and getDisplayedAdress all read the
 * list given to the constructor, so changes to that list show on the next redraw.
 */
package com.telsavel.android.libmymichelinaccount.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvetor.android.R;
import com.garvetor.search.business.CompletionContent;

import java.util.List;

public class MMA_AddressCompletionAdapter extends ArrayAdapter<CompletionContent> {
    
    private LayoutInflater mInflater;
    Context mContext;
   
    List<String> allSavedPois;
    String searchText;
    List<CompletionContent> names;

    /**
     * Consturctor.
     * 
     * @param context
     *            context
     * @param _names
     *            names
     * @param _searchText
     *            search text
     * @param allSavedPois
     *            connected user's saved POIs
     */
    public MMA_AddressCompletionAdapter(Context context, List<CompletionContent> _names, String _searchText,
            List<String> allSavedPois) {
        // The same list goes to ArrayAdapter and into names, so the base class and this class read
        // one set of items.
        super(context, R.layout.list_item_address_completion, _names);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.allSavedPois = allSavedPois;
        mContext = context;
        searchText = _searchText;
        names = _names;
    }

    @Override
    protected void finalize() throws Throwable {
	super.finalize();
	
	mInflater = null;
	mContext = null;
	if (names != null) {
	    names = null;
	}
	allSavedPois = null;
    }
    
    /**
     * Viewholder.
     */
    class ViewHolder {
	TextView text;
	ImageView icon;
	int start;
    }

    @Override
    public int getCount() {
	return names.size();
    }

    @Override
    public CompletionContent getItem(int position) {
	return names.get(position);
    }

    @Override
    public long getItemId(int position) {
	// Every row reports id 0, so ids cannot tell items apart.
	return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

	View rowView = convertView;
	ViewHolder holder;
	if (rowView == null) {
	    // No parent is passed, so the inflater does not apply the layout parameters from the row's
	    // root XML element.
	    rowView = mInflater.inflate(R.layout.list_item_address_completion, null);

	    holder = new ViewHolder();
	    holder.text = ((TextView) rowView.findViewById(R.id.text));
	    holder.icon = ((ImageView) rowView.findViewById(R.id.icon));
	    holder.start = 0;

	    rowView.setTag(holder);
	} else {
	    holder = (ViewHolder) rowView.getTag();
	}

	String address = names.get(position).getFullAddress();
	Integer[][] higlightRanges = names.get(position).getHighlights();
	// A null or empty highlight array falls back to the uncoloured full address.
	if (higlightRanges != null && higlightRanges.length > 0) {
	    holder.text.setText(getHighlightedString(names.get(position)));
	} else {
	    holder.text.setText(address);
	}
	// The icon is cleared only when a saved list was given; otherwise a recycled row keeps
	// whatever image it already had.
	if (allSavedPois != null) {
	    holder.icon.setImageBitmap(null);
	}
	return rowView;
    }

    /**
     * Highlight the searched word if found
     */
    private SpannableString getHighlightedString(CompletionContent address) {

	Integer[][] ranges = address.getHighlights();
	
	SpannableString Spannable = new SpannableString(address.getFullAddress());
	// Each entry is read as {start, length}, so {3, 4} colours characters 3 to 6 (the end index 7
	// is exclusive), and null entries are skipped.
	for (int i = 0; i < ranges.length; i++) {
	    if (ranges[i] != null) {
		Integer[] range = ranges[i];
		Spannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(
			R.color.rest_color_rating)), range[0], range[0] + range[1],
			Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    }
	}
	return Spannable;
    }
    
    /**
     * @param position
     * @return
     */
    public String getDisplayedAdress(int position) {
	
	// Returns the short address form, while rows show the full address.
	return names.get(position).getSimpleAddress();
    }
}

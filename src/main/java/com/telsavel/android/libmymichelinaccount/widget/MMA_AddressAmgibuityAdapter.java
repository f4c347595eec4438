/*
 * Lists address candidates for an ambiguous search: each row shows the candidate's ambiguity
 * description followed by its formatted address, with the first match of the search text coloured.
 * Count and items come from the results list given to the constructor, the same list passed to the
 * superclass. Row views are recycled through a ViewHolder tag that caches the text and icon views.
 */
package com.telsavel.android.libmymichelinaccount.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.business.MMA_AddressLocation;

import java.util.List;
import java.util.Locale;

public class MMA_AddressAmgibuityAdapter extends ArrayAdapter<MMA_AddressLocation> implements Filterable {

    private LayoutInflater mInflater;
    List<MMA_AddressLocation> results;
    String searchText;
    Context mContext;

    public MMA_AddressAmgibuityAdapter(Context context, List<MMA_AddressLocation> _names, String _searchText, List<String> allSavedPois) {
        super(context,  R.layout.list_item_address_completion, _names);
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mContext = context;
        this.searchText = _searchText;
        this.results = _names;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        this.mInflater=null;
        this.mContext=null;
        this.results=null;
        this.searchText = null;
    }

    @Override
    public int getCount() {
        return this.results.size();
    }

    @Override
    public MMA_AddressLocation getItem(int position) {
        return this.results.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View rowView = convertView;
        if (rowView == null) {
            rowView = mInflater.inflate(R.layout.list_item_address_completion, null);
            holder = new ViewHolder();
            holder.text = (TextView) rowView.findViewById(R.id.text);
            holder.icon = (ImageView) rowView.findViewById(R.id.icon);
            // start is recomputed on every bind, so this initial value is never used for display.
            holder.start = 0;
            rowView.setTag(holder);
        }
        else {
            holder = (ViewHolder) rowView.getTag();
        }
        // building address string with ambiguity description, then formatted address
        // Search for keywords in string and set color
        String address_name = getAdressName(position);
        SpannableString customText = new SpannableString(address_name);

        // Index of the first match in the lower-cased address, or -1 when absent; e.g. "Paris - 12
        // Rue X" with search "par" gives 0.
        holder.start = address_name.toLowerCase(Locale.getDefault()).indexOf(searchText);

        //Changing color of search keyword in the name
        if (holder.start != -1 ) {
            // The span runs from start to start plus the search length, e.g. 0 to 3 colours "Par".
            customText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.rest_color_rating)), holder.start, (holder.start + searchText.length()), 0);
        }

        // Every row's icon is cleared.
        holder.icon.setImageBitmap(null);

        // SPANNABLE keeps the colour span in the stored text.
        holder.text.setText(customText, TextView.BufferType.SPANNABLE);

        return rowView;
    }

    /**
     * Joins the ambiguity description and the formatted address with " - ", leaving out the
     * separator when the formatted address is empty; the formatted address must not be null.
     */
    public String getAdressName(int position){
        //building address string with ambiguity description, then formatted address
         MMA_AddressLocation l = getItem(position);

        StringBuilder sb = new StringBuilder();
        sb.append(l.getAmbiguityDescription());
        if (l.getFormattedAddress().length() > 0 ){
            sb.append(" - ");
            sb.append(l.getFormattedAddress());
        }
        return sb.toString();
    }
    class ViewHolder {
        TextView text;
        ImageView icon;
        int start;
    }

}

package com.telsavel.android.viamichelinmobile.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.business.Location;

import java.util.List;

/**
 * 
 * ArrayAdapter custom adapter for locations
 * 
 */
public class AddressesHistoryArrayAdapter extends ArrayAdapter<Location>{
  
  
  private List<Location> historyLocations;
  
  private LayoutInflater layoutInflater;
  
  public AddressesHistoryArrayAdapter(Context context, int textViewResourceId, List<Location> objects) {
    super(context, textViewResourceId, objects);
    // Keeps the list given to ArrayAdapter, so setHistoryLocations changes what the adapter
    // counts.
    historyLocations = objects;
    layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    
    AddressHistoryHolder addressHolder;
    if (convertView == null) {
      convertView = layoutInflater.inflate(R.layout.list_item_contact, parent, false);
      addressHolder = new AddressHistoryHolder();
      addressHolder.address =  (TextView) convertView.findViewById(R.id.contact_item_list_address);
      addressHolder.title = (TextView) convertView.findViewById(R.id.contact_item_list_contact_name);
      addressHolder.icon = (ImageView) convertView.findViewById(R.id.contact_item_list_icon);
      // The icon image is set only when a row is inflated; its visibility is decided on every
      // bind.
      addressHolder.icon.setImageResource(R.drawable.ic_search_address_history);
      convertView.setTag(addressHolder);
    } else {
      addressHolder = (AddressHistoryHolder) convertView.getTag();
    }
    
    Location location = historyLocations.get(position);
    
    addressHolder.address.setText(location.getConcatenatedAddress());
    
    
    // location type 2 is a POI
    if ( location.getLocationType() == 2 ) {
      addressHolder.title.setVisibility(View.VISIBLE);
      addressHolder.title.setText(location.getAmbiguityDescription());
    }else{
      addressHolder.title.setVisibility(View.GONE);
    }
    
    
    // Only the first row shows the history icon.
    if(position == 0){ 
      addressHolder.icon.setVisibility(View.VISIBLE);
    }else{
      addressHolder.icon.setVisibility(View.GONE);
    }
    
    return convertView;
  }

  /**
   * Sets the locations from the paramater, clears the old history entries before updating it
   * 
   * @param locationsFromHistory
   */
  public void setHistoryLocations(List<Location> locationsFromHistory) {
    
      // Clears and refills the shared list instead of replacing it, keeping ArrayAdapter in step.
      historyLocations.clear();
      historyLocations.addAll(locationsFromHistory);
      
      notifyDataSetChanged();
    
    
  }
  
  /**
   * Holder for the address view
   * Contains references to the address ,the title and the icon of the item list.
   * 
   */
  private static class AddressHistoryHolder {
    public TextView address;
    
    public TextView title;
    
    public ImageView icon;
    
   }



  /**
   * Get the location located a index position
   * 
   * @param index position in adapter
   * @return the location at that position
   */
  public Location getLocation(int index) {
    // index must lie between 0 and getCount() - 1.
    return historyLocations.get( index );
  }
    
    
}

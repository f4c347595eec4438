/*
 * Renders contacts in a dropdown list, colouring the parts of each address that matched the typed
 * text. getView reuses rows through a holder kept in the view tag and turns each address's
 * highlight ranges into coloured spans. The list is replaced wholesale by addContacts, and the
 * filter does nothing, so the rows shown are exactly those last added.
 */
package com.telsavel.android.viamichelinmobile.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsavel.android.libvmapiclient.business.APIAddress;
import com.telsavel.android.libvmapiclient.business.HighlightRange;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.business.Contact;

import java.util.List;

/**
 * ArrayAdapter which permits to have a view with highlights
 * ex: font-color changed for text that match a request
 * 
 */
public class AddressArrayAdapter extends ArrayAdapter<Contact> {
  static int DEFAULT_HIGHLIGHT_COLOR = 0xFF278FF0;
  int highLightColor = DEFAULT_HIGHLIGHT_COLOR;
  /**
   * Same list passed to the superclass; getView reads it by position and addContacts refills it in
   * place.
   */
  List<Contact> contacts;
  LayoutInflater mInflater;

  public AddressArrayAdapter(Context context, int resource, int textViewResourceId, List<Contact> objects) {
    super(context, resource, textViewResourceId, objects);
    this.contacts = objects;
    mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	  AddressHolder addressHolder;
	  // check if needs to create holder
	  if (convertView == null) {
	    convertView = mInflater.inflate(R.layout.list_item_contact, parent, false);
	    addressHolder = new AddressHolder();
	    addressHolder.address =  (TextView) convertView.findViewById(R.id.contact_item_list_address);
	    addressHolder.name = (TextView) convertView.findViewById(R.id.contact_item_list_contact_name);
	    addressHolder.photo = (ImageView) convertView.findViewById(R.id.contact_item_list_icon);
	    convertView.setTag(addressHolder);
	  } else {
	    addressHolder = (AddressHolder)convertView.getTag();
	  }

	  // get the item to render
	  Contact contact = contacts.get(position);
	  
	  // interpret flags concerning highlights
	  APIAddress apiAddress = contact.getAddress();
	  // A contact without an address gets empty text, so a recycled row does not keep the previous
	  // contact's address.
	  if (apiAddress != null) {
  	  String addressStr = apiAddress.getAddress();
  	  List<HighlightRange> ranges = apiAddress.getHighlights();
  	  if (ranges != null && ranges.size() > 0) {
  	    SpannableString content = new SpannableString(addressStr);
  	    for (int i = 0; i <ranges.size(); i++) {
  	      HighlightRange range = ranges.get(i);
  	      // Each range is {start, length}, so the span runs from start to start + length; in "Rue
  	      // de Paris", typing "paris" gives {7, 5}, which colours characters 7 to 12.
  	      content.setSpan(new ForegroundColorSpan(highLightColor), 
  	          range.getRange()[0], range.getRange()[0]+ range.getRange()[1], 
  	          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
  	    }
  	    addressHolder.address.setText(content);
  	  } else {
  	    addressHolder.address.setText(addressStr);
  	  }
	  } else {
      addressHolder.address.setText("");
	  }
	  // Only the address is coloured; the name is set as plain text.
	  addressHolder.name.setText(contact.getName());
    addressHolder.photo.setImageDrawable(contact.getPhoto());
	  return convertView;
	}
	
	@Override
	public Filter getFilter() {
	  return noFilter;
	}

	/**
	 * Clears before copying, so passing the adapter's own list would leave it empty; the notify
	 * makes the dropdown redraw with the new rows.
	 */
	public void addContacts(List<Contact> contacts) {
    this.contacts.clear();
	  this.contacts.addAll(contacts);
	  notifyDataSetChanged();
  }
	
	private static class AddressHolder {
	  public ImageView photo;
	  public TextView address;
	  public TextView name;
	 }
	 
	 /**
	  * performFiltering returns null and publishResults does nothing, so a filter pass run by the
	  * text view leaves the rows as they are.
	  */
	 private final Filter noFilter = new Filter() {
	   @Override
	   protected FilterResults performFiltering(CharSequence constraint) {
	     return null;
	   }

	   @Override
	   protected void publishResults(CharSequence constraint, FilterResults results) {
	   }
	 };
}

/*
 * Loads the phone's contacts that have a postal address on a background thread, then hands the
 * list to a listener on the UI thread. doInBackground ignores its parameters and calls
 * getContactsInfo. That method walks every contact id and runs separate provider queries for each
 * contact's postal address, display name and photo. Below Honeycomb, the photo lookup first runs
 * one more query to find the photo row id. Each helper opens its own cursor and closes it before
 * returning. getColumnValue reads only the first row, so a contact with several addresses
 * contributes just one.
 */
package com.telsavel.android.viamichelinmobile.db;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Contacts;

import com.telsavel.android.viamichelinmobile.business.Contact;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class VMMAsyncTask<Params, Progress> extends AsyncTask<Params, Progress, List<Contact>> {

	/**
	 * Fallback photo, used when a contact's photo bytes do not decode into a drawable.
	 */
	private final Drawable contactIcon;
	private final ContentResolver contentResolver;
	/**
	 * Receives the finished list in onPostExecute, which AsyncTask runs on the UI thread.
	 */
	private final OnPostExecuteListener listener;
	
	public VMMAsyncTask(ContentResolver contentResolver, OnPostExecuteListener listener, final Drawable cntcIcon){
		this.contentResolver = contentResolver; 
		this.listener = listener;
		this.contactIcon = cntcIcon;
	}
	
	protected ContentResolver getContentResolver() {
		return contentResolver;
	}
	
	@Override
	protected void onPostExecute(List<Contact> result) {
		super.onPostExecute(result);
		listener.onPostExecute(result);
	}

	@Override
	protected List<Contact> doInBackground(Object... params) {
		// The parameters are ignored; the query always covers all contacts.
		return getContactsInfo();
	}
	
	private List<Contact> getContactsInfo() {
		List<Contact> cont = new ArrayList<Contact>();
		// Only _ID is projected, so column 0 is the contact id used by every per-contact lookup
		// below.
		Cursor cursor =  getContentResolver().query(Contacts.CONTENT_URI, new String[] {  Contacts._ID }, null, null, null);
		while (cursor.moveToNext()) {
			Contact cnt = new Contact();
			String addresses = getContactAddresses(cursor.getInt(0));
			// A contact is kept only when its street, city or postcode is non-empty; without that,
			// no name or photo query is run for it.
			if (addresses != null && !addresses.equals("")) {
				cnt.setAddress(addresses);
				cnt.setName(getContactNames(cursor.getInt(0)));
				Drawable dr = Drawable.createFromStream(getContactPhoto(cursor.getInt(0)), "hello");
				if(dr!=null){
					cnt.setPhoto(dr);
				}else{
					cnt.setPhoto(contactIcon);
				}
				cont.add(cnt);
			}
		}
		cursor.close();
		return cont;
	}

	@SuppressLint("InlinedApi")
	private InputStream getContactPhoto(long contactId) {

	    Uri photoUri = null;
	    Cursor cursor = null;
	    // From Honeycomb the photo blob is read from the contact's photo subdirectory; before
	    // that, the contact's PHOTO_ID is looked up and used as the Data row id that holds the
	    // blob.
	    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
	    	Uri contactUri = ContentUris.withAppendedId(Contacts.CONTENT_URI,contactId);
	    	photoUri = Uri.withAppendedPath(contactUri, Contacts.Photo.CONTENT_DIRECTORY);
	    	cursor = getContentResolver().query(photoUri,new String[] {Contacts.Photo.PHOTO}, null, null, null);
	    }else {
	        photoUri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, fetchThumbnailId(contactId).intValue());
	    	cursor = getContentResolver().query(photoUri,new String[] {Contacts.Photo.PHOTO}, null, null, null);
	    }
	    if (cursor == null) {
	        return null;
	    }
	    try {
	        if (cursor.moveToFirst()) {
	            // Only the first row's blob is used; a null blob also yields null.
	            final byte[] data = cursor.getBlob(0);
	            if (data != null) {
	                return new ByteArrayInputStream(data);
	            }
	        }
	    } finally {
	        // Runs on every path, including the early return of the stream.
	        cursor.close();
	    }
	    return null;
	}
	
	/**
	 * Yields the display name with a trailing space, or an empty string when the row or value is
	 * missing, through getColumnValue.
	 */
	private String getContactNames(long contactID){
		String displayName ;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			displayName = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME;
		} else {
			displayName =  Contacts.DISPLAY_NAME ;
		}
		Uri cntctNameUri =  ContentUris.withAppendedId(Contacts.CONTENT_URI, contactID);
		Cursor cntctNameCursor = getContentResolver().query(cntctNameUri, new String[] {displayName}, null, null, null);
		StringBuilder cntctName =  new StringBuilder(getColumnValue(cntctNameCursor, displayName));
		cntctNameCursor.close();
		return cntctName.toString();
	}

	/**
	 * Concatenates the first postal row of this contact, each non-empty part followed by a space:
	 * street "2 Main St", no city and postcode "1000" give "2 Main St 1000 ", and no postal row
	 * gives "".
	 */
	private String getContactAddresses(int contactID) {
		String nbrID = String.valueOf(contactID);
		Cursor addrCursor = getContentResolver().query(ContactsContract.Data.CONTENT_URI,new String[] { StructuredPostal.STREET, StructuredPostal.CITY, StructuredPostal.POSTCODE }, ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?", new String[] { nbrID,StructuredPostal.CONTENT_ITEM_TYPE }, null);
		StringBuilder addressesVal = new StringBuilder(getColumnValue(addrCursor, StructuredPostal.STREET));
		addressesVal.append(getColumnValue(addrCursor, StructuredPostal.CITY));
		addressesVal.append(getColumnValue(addrCursor, StructuredPostal.POSTCODE));
		addrCursor.close();
		return addressesVal.toString();
	}
	
	/**
	 * Moves to the first row and returns its value for the column named by columnIndex plus a
	 * space; returns "" when the cursor has no columns or rows, the column is absent, or the value
	 * is null or empty.
	 */
	private String getColumnValue(Cursor cursor, String columnIndex) {
		int cursorLen = cursor.getColumnCount();
		if(cursorLen>0){
			cursor.moveToFirst();
			final int colmnIndx = cursor.getColumnIndex(columnIndex);
			if(cursor.getCount() > 0 && colmnIndx!= -1 && colmnIndx < cursorLen){
				final String cursorVal = cursor.getString(colmnIndx);
				if (cursorVal!=null && ! cursorVal.equals("")) {
					return cursorVal+" ";
				}
			}
		}
		return "";
	}

	/**
	 * Returns the contact's PHOTO_ID from the first row, or null when no row comes back.
	 */
	private Integer fetchThumbnailId(long contactId){
	    final Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId);
	    final String[] projection = new String[] {Contacts.PHOTO_ID};
	    Integer thumbnailId = null;
	    Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
	    try {
	        if (cursor.moveToFirst()) {
	            thumbnailId = cursor.getInt(cursor.getColumnIndex(Contacts.PHOTO_ID));
	        }
	    } finally {
	        cursor.close();
	    }
	    return thumbnailId;
	}
	
	//Callback interface for post onExecute and it should called through the listener object
	public interface OnPostExecuteListener {
		/**
		 * Called once with the finished list, which is empty when no contact has an address.
		 */
		void onPostExecute(List<Contact> contacts);
	}
}

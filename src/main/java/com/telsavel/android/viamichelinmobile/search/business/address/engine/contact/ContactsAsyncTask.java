/*
 * Searches the device contacts' postal addresses in the background. doInBackground queries
 * postal-address data rows whose display name, street or city contains the text. It builds a
 * one-line address from street, postcode and city, skips rows with no address or a repeated name
 * and address, and computes highlights. It then loads each kept contact's photo, falling back to
 * the supplied icon. onPostExecute hands the list to the listener on the main thread, so
 * setListener must be called before the task finishes.
 */
package com.telsavel.android.viamichelinmobile.search.business.address.engine.contact;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Contacts;
import android.text.TextUtils;
import android.util.Log;

import com.garvetor.android.utils.MLog;
import com.telsavel.android.viamichelinmobile.search.business.address.StringHighlighter;
import com.telsavel.android.viamichelinmobile.search.business.address.model.ContactAddress;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactsAsyncTask<Progress> extends AsyncTask<String, Progress, List<ContactAddress>> {
  private static final String TAG = "ContactsAsyncTask";
  /**
   * Matches text made only of digits and spaces with an optional leading plus, e.g. "+33 6 12"; a
   * street like this ends address building.
   */
  private static final String REGEX = "^\\+?[\\d ]+$";
  /**
   * Matches exactly one digit, e.g. "7" but not "75001"; a city like this is left out.
   */
  private static final String REGEX_POSTAL_CODE = "^[\\d]$";
  private OnPostExecuteListener listener;
  private final ContentResolver contentResolver;
  private final Drawable contactIcon;

  public interface OnPostExecuteListener {
    void onPostExecute(List<ContactAddress> contactAddresses);
  }

  public ContactsAsyncTask(ContentResolver resolver, Drawable icon) {
    // Both are needed later, so construction fails at once instead of failing during the query.
    if(resolver == null || icon == null)
      throw new IllegalStateException("Missing constructor params");

    this.contentResolver = resolver;
    this.contactIcon = icon;
  }

  @Override
  protected void onPostExecute(List<ContactAddress> contactAddress) {
    super.onPostExecute(contactAddress);

    if(this.listener != null) {
      this.listener.onPostExecute(contactAddress);
    }
  }

  @Override
  protected List<ContactAddress> doInBackground(String... strings) {
    List<ContactAddress> result = new ArrayList<>();
    // Only the first argument is used; with none, the result is an empty list.
    if(strings.length > 0) {
      result = getContactsInfo(strings[0]);
    }
    return result;
  }

  private List<ContactAddress> getContactsInfo(String searchedText) {
    Drawable defaultContactPhoto = this.contactIcon;
    List<ContactAddress> listContacts = new ArrayList<>();
    // The text is bound through placeholders wrapped in %, so LIKE does substring matching. The
    // MIMETYPE clause keeps postal rows only, and a contact with several postal addresses yields
    // several rows.
    Cursor phones = contentResolver.query(ContactsContract.Data.CONTENT_URI, new String[]{
            ContactsContract.Data._ID,
            ContactsContract.Data.CONTACT_ID,
            ContactsContract.Data.DISPLAY_NAME,
            StructuredPostal.STREET,
            StructuredPostal.CITY,
            StructuredPostal.POSTCODE},
            "(" + ContactsContract.Data.DISPLAY_NAME + " LIKE ? OR " + StructuredPostal.STREET + " LIKE ? OR " + StructuredPostal.CITY + " LIKE ?) AND " + ContactsContract.Data.MIMETYPE + " = ?",
            new String[]{"%" + searchedText + "%", "%" + searchedText + "%", "%" + searchedText + "%", StructuredPostal.CONTENT_ITEM_TYPE},
            null);

    if (phones != null) {
      if( phones.getCount() > 0) {
        while (phones.moveToNext()) {
          ContactAddress contact = new ContactAddress();
          Integer highlightAddressIndexes[][];
          Integer highlightNameIndexes[][];

          String address = getContactAddresses(phones);
          int nameIndex = phones.getColumnIndex(ContactsContract.Data.DISPLAY_NAME);

          //If no address or no name column, we don't display it
          if(address.equals("") || nameIndex < 0)
            continue;

          Log.i("getContactsInfo", "address : " + address + ", name : " + phones.getString(nameIndex));
          contact.setAddress(address);
          String name = phones.getString(nameIndex);
          contact.setName(name);

          //if a contact has the same name and address, we don't add it to the list
          if(ContactUtils.hasSameContact(listContacts, contact)) {
            continue;
          }

          highlightNameIndexes = StringHighlighter.getHighlightsForString(name, searchedText);
          highlightAddressIndexes = StringHighlighter.getHighlightsForString(address, searchedText);

          contact.setAddressHighlights(highlightAddressIndexes);
          contact.setNameHighlights(highlightNameIndexes);

          int idIndex = phones.getColumnIndex(ContactsContract.Data.CONTACT_ID);

          //If no highlight we don't show this entry
          if(highlightNameIndexes.length > 0
                  || (highlightAddressIndexes.length > 0
                      && idIndex >= 0)) {
            // With no photo the stream is null, giving a null drawable and so the default icon
            // below.
            Drawable photo = Drawable.createFromStream(getContactPhoto(phones.getInt(idIndex)), "hello");

            //add photo contact if exists or add default photo contact
            if(photo != null) {
              contact.setPhoto(photo);
            } else {
              contact.setPhoto(defaultContactPhoto);
            }

            //add contact in the list
            listContacts.add(contact);
          }
        }
      }
      // Closed only after every row has been read.
      phones.close();
    }
    return listContacts;
  }

    /**
     * Reads the photo blob from the contact's photo subdirectory. It returns null when the query
     * gives no cursor, no row or a null blob, and the finally block closes the cursor on every
     * path.
     */
    private InputStream getContactPhoto(long contactId) {
        MLog.d(TAG, "Get photo associate to the contact");
        final Uri photoUri = Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId),
                ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);

        final Cursor cursor = this.contentResolver.query(photoUri,
                new String[] {ContactsContract.Contacts.Photo.PHOTO}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                final byte[] data = cursor.getBlob(0);
                if (data != null) {
                    return new ByteArrayInputStream(data);
                }
            }
        } finally {
            cursor.close();
        }
        return null;
    }

  /**
   * Joins street, postcode and city with single spaces, skipping empty parts; any missing column
   * gives "". For example, "12 rue X", "75001" and "Paris" give "12 rue X 75001 Paris". A street
   * of "+33 6 12" returns "" at once, so the row is skipped, and a city of "5" gives "12 rue X
   * 75001".
   */
  private String getContactAddresses(Cursor cursor) {
    StringBuilder addresses = new StringBuilder();

    if(cursor != null) {
      int indexAddress, indexCity, indexPostCode;
      indexAddress = cursor.getColumnIndex(StructuredPostal.STREET);
      indexCity = cursor.getColumnIndex(StructuredPostal.CITY);
      indexPostCode = cursor.getColumnIndex(StructuredPostal.POSTCODE);

      if(indexCity >= 0 && indexAddress >= 0 && indexPostCode >= 0) {
        String address = cursor.getString(indexAddress);
        String postCode = cursor.getString(indexPostCode);
        String city = cursor.getString(indexCity);

        if(!TextUtils.isEmpty(address)) {
          Pattern p = Pattern.compile(REGEX);
          Matcher m = p.matcher(address);
          if(!m.matches())
            addresses.append(address);
          else
            return addresses.toString();
        }
        if(!TextUtils.isEmpty(postCode)) {
          // Prevents a leading space when the street was empty.
          if(!TextUtils.isEmpty(addresses)) {
            addresses.append(" ");
          }
          addresses.append(postCode);
        }
        if(!TextUtils.isEmpty(city)) {
          Pattern p = Pattern.compile(REGEX_POSTAL_CODE);
          Matcher m = p.matcher(city);
          if(!m.matches()) {
            if (!TextUtils.isEmpty(addresses)) {
              addresses.append(" ");
            }
            addresses.append(city);
          }
          else
            return addresses.toString();

        }
      }
    }
    return addresses.toString();
  }

  /**
   * Looks up the contact's PHOTO_ID and returns null when there is no cursor, no row or no such
   * column; the cursor is always closed.
   */
  private Integer fetchThumbnailId(long contactId) {
    Uri contactUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId);
    Cursor cursor = contentResolver.query(contactUri, new String[]{Contacts.PHOTO_ID}, null, null, null);
    if (cursor != null) {
      try {
        Integer thumbnailId = null;
        if (cursor.moveToFirst()) {
          int index = cursor.getColumnIndex(Contacts.PHOTO_ID);
          if(index >= 0) {
            thumbnailId = cursor.getInt(index);
          }
        }
        return thumbnailId;
      } finally {
        cursor.close();
      }
    }
    return null;
  }

  public void setListener(OnPostExecuteListener listener) {
    this.listener = listener;
  }
}

/*
 * Address field whose dropdown switches between previously used locations and completions built
 * from the device's contacts plus a server address-completion request. The constructor builds both
 * adapters, fills the history one, loads contacts in the background and shows history first. While
 * the field has focus, a text watcher picks the adapter on each edit and then sends the whole text
 * to the server. The reply is kept only if the text has not changed since, and it is merged with
 * up to five matching contacts. Selecting an item writes back its address string.
 */
package com.telsavel.android.viamichelinmobile.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;

import com.telsavel.android.libvmapiclient.APIRequest;
import com.telsavel.android.libvmapiclient.business.APIAddress;
import com.telsavel.android.libvmapiclient.business.HighlightRange;
import com.telsavel.android.libvmapiclient.front.request.APIFrontAddressCompletionListRequest;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.business.Contact;
import com.telsavel.android.viamichelinmobile.business.History;
import com.telsavel.android.viamichelinmobile.business.Location;
import com.telsavel.android.viamichelinmobile.db.VMMAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Specific AutoCompleteTextView to retrieve address from server on complex address strings (POI for
 * example).
 */
public class AddressAutoCompleteTextView extends AutoCompleteTextView {
  
  private final String CURRENT_LOCATION;
  private final Drawable ADDRESS_ICON ;
  
  /**
   * Null until the background contact load finishes or setContacts is called; getContacts treats
   * null as no contacts, so early typing shows server results only.
   */
  protected List<Contact> contacts;
  
  private long lastRequestTimeMillis = 0;
  
  private final AddressFieldTextWatcher ADDR_FIELD_TEXT_WATCHER;
  
  /**
   * The Adapter for the history location (previous requested results)
   */
  protected AddressesHistoryArrayAdapter historyEntriesAdapter;
  
  /**
   * The Adapter to retrieve address from search completion 
   */
  protected AddressArrayAdapter addressFromContactsAndServer;
  
  /**
   * used when adding contact result from search
   */
  private static final int MAX_CONTACT_IN_LIST = 5;

  public AddressAutoCompleteTextView(Context context) {
    this(context, null);
  }

  public AddressAutoCompleteTextView(Context context, AttributeSet attrs) {
    this(context, attrs, android.R.attr.autoCompleteTextViewStyle);
  }
  
  public AddressAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    CURRENT_LOCATION = context.getString(R.string.current_location);
    ADDRESS_ICON = context.getResources().getDrawable(R.drawable.ic_address);
    ADDR_FIELD_TEXT_WATCHER = new AddressFieldTextWatcher();
    
    // initAdapters must run before fetchAddressesFromHistory, which fills historyEntriesAdapter;
    // the history list is the first adapter shown.
    initAdapters(context);
    fetchAddressesFromHistory();
    fetchContacts(context);
    setAdapter(historyEntriesAdapter);
    setDropDownBackgroundDrawable(context.getResources().getDrawable(R.drawable.drop_down));

  }
  

  
  @Override
  public void setText(CharSequence text, boolean filter) {
    super.setText(text, filter);
  }
  
  /**
   * Interception of selection on Contact or Location. depending of what the user selects, retrieve the
   * concatenated address to be set in field.
   */
  @Override
  protected CharSequence convertSelectionToString(Object selectedItem) {
    // Items come from either adapter: a contact gives its address string, and anything else is
    // cast to Location, so an item of another type would throw ClassCastException.
    return selectedItem instanceof Contact ? ((Contact) selectedItem).getAddress().getAddress() : ((Location) selectedItem).getConcatenatedAddress();
  }

  /**
   * Initialization of 2 adapters, one for history and one for contact + request
   * @param context
   */
  private void initAdapters(Context context) {
    historyEntriesAdapter = new AddressesHistoryArrayAdapter(context, 0,new ArrayList<Location>());
    addressFromContactsAndServer = new AddressArrayAdapter(context, 0, 0, new ArrayList<Contact>());
  }
  
 
  /**
   * Asynctask to retrieve contacts. Used to find contacts which match the user entry.
   * @param context
   */
  private void fetchContacts(Context context) {
    VMMAsyncTask<Object, Object> asyncTask = new VMMAsyncTask<Object, Object>(context.getContentResolver(), new VMMAsyncTask.OnPostExecuteListener() {
      @Override
      public void onPostExecute(List<Contact> result) {
        contacts = result;
      }
    }, context.getResources().getDrawable(R.drawable.ic_contact));
    asyncTask.execute(new Object());
  }
  
  private void fetchAddressesFromHistory(){
    List<Location> locationsFromHistory = History.getOnlyDistinctHistoryLocations(getContext());
    int historySize;
    
    if(null != locationsFromHistory && (historySize = locationsFromHistory.size()) > 0){
      
        historyEntriesAdapter.setHistoryLocations(locationsFromHistory);
      
    }
  }
  
  @Override
  protected void onFocusChanged(boolean focused, int direction,
      Rect previouslyFocusedRect) {
    super.onFocusChanged(focused, direction, previouslyFocusedRect);
    // The watcher is attached only while focused. It is attached before updateField, so clearing
    // the current-location text runs through it: the deletion selects the history adapter, and the
    // empty text sends no request.
    if(focused){
      addTextChangedListener(ADDR_FIELD_TEXT_WATCHER);
      updateField();
      showDropDown();
    }else{
      removeTextChangedListener(ADDR_FIELD_TEXT_WATCHER);
    }
  }
  
  @Override
  protected Filter getFilter() {
    return super.getFilter();
  }
  
  
 
  /**
   * Update the field displayed
   */
  private void updateField() {
    String str = getText().toString();
    if (str.trim().equals(CURRENT_LOCATION)) {
      setText("");
    }
  }
  
  /**
   * Request the server for address Completion
   * @param address
   */
  private void requestCompletionAddress(final String address) {
    // Null or empty text sends nothing, so findHighlights always receives a non-empty filter.
    if (!TextUtils.isEmpty(address)) {
      final APIFrontAddressCompletionListRequest request = 
          new APIFrontAddressCompletionListRequest(address, true);
      
      // save the time of the request
      lastRequestTimeMillis  = System.currentTimeMillis();
      request.executeAsynchronously(new APIRequest.APIRequestHandler<List<APIAddress>>() {
                
        // Each call captures its own request, and the text check drops out-of-date replies: typing
        // "Par" then "Pari" sends two requests, and a "Par" reply arriving while the field reads
        // "Pari" is ignored, leaving lastRequestTimeMillis unchanged.
        @Override
        public void onFinish(APIRequest<List<APIAddress>> responseRequest, List<APIAddress> responseObject) {
          // check if the next response to dismiss is effectively the last request done
          if ((responseRequest == request) && (address.equals(getText().toString()))) {
            ArrayList<Contact> contactsCompletionWithAddress = new ArrayList<Contact>();

            lastRequestTimeMillis = 0;
            // add the matching between contact when typing address
            contactsCompletionWithAddress.addAll(getContacts(address));
            // Dropdown order is matching contacts first, then the server's first result with the
            // address icon, then its remaining results; with no server results nothing is added
            // after the contacts.
            int listLength = responseObject != null ? responseObject.size() : 0;
            if ((responseObject != null) &&  (listLength > 0)) {
              Contact firstContactFromServer = new Contact(responseObject.get(0));
              firstContactFromServer.setPhoto(ADDRESS_ICON);
              contactsCompletionWithAddress.add(firstContactFromServer);
            }

            // Starts at 1 because result 0 was already added above with the icon.
            for (int i = 1; i < listLength; i++) {
              Contact contactCompletion = new Contact(responseObject.get(i)); 
              contactsCompletionWithAddress.add(contactCompletion);
            }

            // addContacts refills the contact adapter in place, and showDropDown opens the list
            // with the merged rows.
            addressFromContactsAndServer.addContacts(contactsCompletionWithAddress);
            showDropDown();
          }
        }
            
        @Override
        public void onCancel(APIRequest<List<APIAddress>> responseRequest) {
          // Cancel and error both clear the timestamp and abort the request; the dropdown keeps
          // its previous rows.
          lastRequestTimeMillis = 0;
          responseRequest.abort();
        }
            
        @Override
        public void onError(APIRequest<List<APIAddress>> responseRequest, Exception exception) {
          lastRequestTimeMillis = 0;
          responseRequest.abort();
        }
      });
    }
  }
  
  /**
   * Search on contact using a name OR address
   * The search is based on the user input and find highlights for the contacts to display in the dropDonw
   */
  private List<Contact> getContacts(String address) {
    // Every contact gets its name and address highlights recomputed, even past the limit, and the
    // shared Contact objects keep them. Only contacts with a highlight are returned, at most
    // MAX_CONTACT_IN_LIST in list order: with eight matches, the first five come back.
    List<Contact> contactsWithMatch = new ArrayList<Contact>();
    int nbOfContactInList=0;
    if (contacts != null) {
      for (Contact contact : contacts) {
        String addressFromContact = contact.getAddress().getAddress();
        contact.setAddressHighLights(findHighlights(addressFromContact, address));
        contact.setNameHighlights(findHighlights(contact.getName(), address));
        
        // limit the number of display
        if (contact.hasHighlight() && nbOfContactInList < MAX_CONTACT_IN_LIST) {
          nbOfContactInList++;
          contactsWithMatch.add(contact);
        }
      }
    }
    return contactsWithMatch;
  }
  
  private List<HighlightRange> findHighlights(String contactNameOrAddress, String filter) {
    // Pattern.quote makes the typed text literal, so "." or "(" match only themselves, and case is
    // ignored. Each hit is stored as {start, length}, and hits never overlap: "aaa" searched for
    // "aa" yields only {0, 2}, while "Paris Paris" searched for "par" yields {0, 3} and {6, 3}.
    Pattern p = Pattern.compile(Pattern.quote(filter), Pattern.CASE_INSENSITIVE);
    Matcher m = p.matcher(contactNameOrAddress);
    List<HighlightRange> highlightRangesFound = new ArrayList<HighlightRange>();
    int start;
    while (m.find()) {
      start = m.start();
      
      highlightRangesFound.add(new HighlightRange(new int[]{start, m.end()- start}));
    }
    return highlightRangesFound;
  }
  
  /**
   * Replaces the list getContacts searches; the dropdown is not refreshed here.
   */
  public void setContacts(List<Contact> listContact){
    contacts = listContact;
  }
  
  private class AddressFieldTextWatcher implements TextWatcher{

    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
        int after) {
     
      // after == 0 means the edit inserts nothing, so any deletion, even one backspace, switches
      // to the history list. Otherwise start + count == 0 means an insertion at the very start
      // that replaces nothing, such as the first character typed into an empty field, and that
      // switches to the completion list.
      if(after == 0){
        
        setAdapter(historyEntriesAdapter);
      }else if(start + count == 0){
        
        setAdapter(addressFromContactsAndServer);
        showDropDown();
      }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      
        
      
    }

    @Override
    public void afterTextChanged(Editable s) {      
      // Each edit sends a request for the whole current text; replies that no longer match the
      // text are dropped in onFinish.
      requestCompletionAddress(s.toString());      
    }
    
  }
}

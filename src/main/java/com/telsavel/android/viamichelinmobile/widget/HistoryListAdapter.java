/*
 * Binds history entries into list rows, choosing a location row or an itinerary row for each
 * entry. Each row kind keeps its holder under its own tag key, so a recycled view of the other
 * kind has no holder for that key and a new row is inflated. Itinerary rows show departure,
 * destination and an expandable list of intermediate steps; the expanded state lives in a set
 * keyed by entry and is reapplied on every bind. Multi-choice selection is kept separately by row
 * position and shown as the row background.
 */
package com.telsavel.android.viamichelinmobile.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.TelsaVelMobileApplication;
import com.telsavel.android.viamichelinmobile.business.History;
import com.telsavel.android.viamichelinmobile.business.ItineraryOptions;
import com.telsavel.android.viamichelinmobile.business.Location;
import com.telsavel.android.viamichelinmobile.util.ItineraryUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Custom ArrayAdapter for the history list<br/>
 * It contains {@link History.Entry} object which can be an itinerary or a location<br/>
 */
public class HistoryListAdapter extends ArrayAdapter<History.Entry> {
  /**
   * Keyed by row position and holds only true values, because selectedView deletes a position
   * instead of storing false; its size is therefore the number of selected rows.
   */
  private SparseBooleanArray selectedItemsIds = new SparseBooleanArray();

  /**
   * Entries whose stages detail is expanded; kept per entry so removals don't move the state.
   */
  private final Set<History.Entry> expandedEntries = new HashSet<History.Entry>();

  /**
   * The two expand-button icons; the click handler tells which one is showing by comparing against
   * these exact instances.
   */
  private final Drawable expandMiniImage;
  private final Drawable expandMaxiImage;
  /**
   * Used when inserting a step description in a stage (example : Dept. MANCHE)
   */
  public static final String STAGE_SEPARATOR = " - ";
  
  /**
   * Static, so all instances share it and the last constructed adapter sets it;
   * getConcatenatedAddress reads it, while textValueForLocation loads the string from resources
   * each time.
   */
  private static String currentLocationString;

  /**
   * {@link ArrayAdapter} constructor
   * 
   * @param context the context
   * @param objects the data list
   */
  public HistoryListAdapter(Context context, List<History.Entry> objects) {
    super(context, 0, objects);
    expandMiniImage = context.getResources().getDrawable(R.drawable.expand_mini);
    expandMaxiImage = context.getResources().getDrawable(R.drawable.expand_maxi);
    currentLocationString = context.getString(R.string.current_location);
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {

    // get ViewHolder
    final History.Entry currentEntry = getItem(position);

    if (currentEntry.isLocation()) {
    	
    	ViewLocationHolder locationHolder;

    	// The location tag key is checked rather than just convertView, so a recycled itinerary
    	// row, which has no holder under this key, is replaced by a newly inflated location row.
    	if (convertView == null || convertView.getTag(R.id.location_history_item) == null){
    		locationHolder = new ViewLocationHolder();
    		convertView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.history_location_row, null);
    		locationHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
    		locationHolder.locationTitle = (TextView) convertView.findViewById(R.id.locationTitle);
    		locationHolder.address = (TextView) convertView.findViewById(R.id.text);
    		convertView.setTag(R.id.location_history_item, locationHolder);
    	}else {
    		locationHolder = (ViewLocationHolder) convertView.getTag(R.id.location_history_item);
    	}
    	// Set value to field (location type 2 is a POI)
    	if (currentEntry.getLocationType() == 2) {
    		locationHolder.locationTitle.setText(currentEntry.getAmbiguityDescription());
    		locationHolder.locationTitle.setVisibility(View.VISIBLE);
    	} else {
    		// Non-POI rows hide the title, so a recycled row does not show a previous entry's
    		// title.
    		locationHolder.locationTitle.setVisibility(View.GONE);
    	}
    	locationHolder.address.setText(getConcatenatedAddress(currentEntry));

    } else if (currentEntry.isItinerary()) {
      ViewItineraryHolder itineraryHolder;
			// Same check with the itinerary key, so a recycled location row is not reused for an
			// itinerary.
			if (convertView == null || convertView.getTag(R.id.itinerary_history_item) == null){
				itineraryHolder = new ViewItineraryHolder();
				convertView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.history_itinerary_row, null);
				itineraryHolder.departure = (TextView) convertView.findViewById(R.id.departureText);
				itineraryHolder.departureTitle = (TextView) convertView.findViewById(R.id.departureTitle);
				itineraryHolder.destination = (TextView) convertView.findViewById(R.id.destinationText);
				itineraryHolder.destinationTitle = (TextView) convertView.findViewById(R.id.destinationTitle);
				itineraryHolder.stagesView = (LinearLayout) convertView.findViewById(R.id.stagesView);
				itineraryHolder.stagesDetail = (ViewSwitcher) convertView.findViewById(R.id.stagesDetail);
				itineraryHolder.expandButton = (ImageView) convertView.findViewById(R.id.expandButton);
				itineraryHolder.countStagesText = (TextView) convertView.findViewById(R.id.countStagesText);
				itineraryHolder.stagesText = (TextView) convertView.findViewById(R.id.stagesText);
				itineraryHolder.optionsView = (LinearLayout) convertView.findViewById(R.id.optionsView);
				itineraryHolder.optionsText = (TextView) convertView.findViewById(R.id.optionsText);
				convertView.setTag(R.id.itinerary_history_item, itineraryHolder);
			}else {
				itineraryHolder = (ViewItineraryHolder) convertView.getTag(R.id.itinerary_history_item);
			}
      // used for onclickListener
			final ViewItineraryHolder finalItineraryHolder = itineraryHolder;
			
			// handle the expand button click
		  itineraryHolder.expandButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The listener is set on every bind because a recycled row may now show a different
          // entry, and it captures this bind's entry. showNext flips the detail, then the set is
          // toggled: remove returns false when the entry was absent, so it is added.
          finalItineraryHolder.stagesDetail.showNext();
          if (!expandedEntries.remove(currentEntry)) {
            expandedEntries.add(currentEntry);
          }
          // setImageDrawable keeps the instance it is given, so comparing with expandMiniImage
          // tells which icon is showing and swaps to the other one.
          if (finalItineraryHolder.expandButton.getDrawable().equals(expandMiniImage)) {
            finalItineraryHolder.expandButton.setImageDrawable(expandMaxiImage);
          } else {
            finalItineraryHolder.expandButton.setImageDrawable(expandMiniImage);
          }
        }
      });
			
			// Set value to field (departure, destination and stages)
			List<Location> locations = currentEntry.getStages();
			// Departure is the first stage and destination the last, so at least two stages are
			// needed; with fewer, this whole block is skipped.
			if (locations != null && locations.size() >= 2) {
				// set departure (and city when it is a poi)
				Location departure = locations.get(0);
				if (History.Entry.isPoiStage(departure)) {
					itineraryHolder.departureTitle.setText(departure.getAmbiguityDescription());
					itineraryHolder.departureTitle.setVisibility(View.VISIBLE);
				} else {
					itineraryHolder.departureTitle.setVisibility(View.GONE);
				}
				itineraryHolder.departure.setText(textValueForLocation(departure));

				// set destination (and city when it is a poi)
				Location arrival = locations.get(locations.size() - 1);
				if (History.Entry.isPoiStage(arrival)) {
					itineraryHolder.destinationTitle.setText(arrival.getAmbiguityDescription());
					itineraryHolder.destinationTitle.setVisibility(View.VISIBLE);
				} else {
					itineraryHolder.destinationTitle.setVisibility(View.GONE);
				}
				itineraryHolder.destination.setText(textValueForLocation(arrival));

				// set stages (and associated city when it is a poi)
				// If the route has step(s) (else stages will just contains departure and destination)
				if (ItineraryUtils.routeHasSteps(locations)) {
					itineraryHolder.stagesView.setVisibility(View.VISIBLE);
					
					int stagesCount = ItineraryUtils.getStepsCount(locations);
					// More than one step uses the count format, so 3 steps passes 3 into it;
					// exactly one step uses the singular string.
					if (stagesCount > 1) {
					  itineraryHolder.countStagesText.setText(
					      getContext().getString(R.string.history_itinerary_cell_steps_count_format, stagesCount));
					} else {
					
					  itineraryHolder.countStagesText.setText(getContext().getString(R.string.history_itinerary_cell_one_step));
					}
					// format steps list to set it in stagesText view
					boolean firstStep = true;
					StringBuilder stagesText = new StringBuilder();
					// Steps are joined with the application's line separator, and a POI step is
					// prefixed with its description and STAGE_SEPARATOR. Two steps, the second a
					// POI, give the first address, a new line, then the description, " - " and the
					// second address.
					for (Location loc : ItineraryUtils.getStepsLocation(locations)) {
						if (firstStep) {
							firstStep = false;
						} else {
							stagesText.append(TelsaVelMobileApplication.NL);
						}
						if (History.Entry.isPoiStage(loc)) {
							stagesText.append(loc.getAmbiguityDescription());
							stagesText.append(STAGE_SEPARATOR);
						}
						stagesText.append(textValueForLocation(loc));
					}
					itineraryHolder.stagesText.setText(stagesText);

				} else {
					itineraryHolder.stagesView.setVisibility(View.GONE);
				}
			}

      // Every bind restores the stages detail and the expand icon from the row's expanded state.
      boolean expanded = expandedEntries.contains(currentEntry);
      // Child 1 is the expanded detail; the switcher is moved only when its current child
      // disagrees with the stored state, and the icon is always reset to match.
      if ((itineraryHolder.stagesDetail.getDisplayedChild() == 1) != expanded) {
        itineraryHolder.stagesDetail.setDisplayedChild(expanded ? 1 : 0);
      }
      itineraryHolder.expandButton.setImageDrawable(expanded ? expandMaxiImage : expandMiniImage);

			ItineraryOptions options = currentEntry.getItineraryOptions();
			// getItineraryOptions must return non-null for itinerary entries, since its text is
			// read directly.
			itineraryHolder.optionsText.setText(options.getTextForHistory(getContext()));

    }

    //set background if item is selected (see in multi-choice)
    if (selectedItemsIds != null) {
      // The background is set on every bind, blue when the position is selected and transparent
      // otherwise, so recycled rows do not keep another row's highlight.
      if (selectedItemsIds.get(position, false)) {
        convertView.setBackgroundColor(getContext().getResources().getColor(R.color.blue_michelin)); 
      } else {
        convertView.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
      }
    }
    
    return convertView;
  }
  
  private String getConcatenatedAddress(History.Entry currentEntry){
    // Type 1 shows the shared current-location string instead of an address; other types use the
    // entry's own concatenated address.
    Location loc = currentEntry.getLocation();
    // location type 1 is the current location
	  if(loc.getType() == 1){
      return currentLocationString;
    }else{
      return currentEntry.getConcatenatedAddress();
    }
  }
  
  private String textValueForLocation(Location inLocation) {
	  // Same rule as getConcatenatedAddress, applied to a single stage.
	  if (inLocation.getType() == 1) {
		  return getContext().getString(R.string.current_location);
	  } else {
		  return inLocation.getConcatenatedAddress();
	  }
  }
  
  public void toggleSelection(int position){
    // An absent position reads as false, so the first toggle selects it and the second clears it;
    // for position 3 that is put(3, true), then delete(3).
    selectedView(position, !selectedItemsIds.get(position));
  }
  
  public void selectedView(int position, boolean value){
    if(value)
      selectedItemsIds.put(position, value);
    else
      selectedItemsIds.delete(position);
    // Redraws the rows so the selection backgrounds follow the new state.
    notifyDataSetChanged();
  }
  
  /**
   * Get the number of selected views
   */
  public int getSelectedViewsCount(){
    return selectedItemsIds.size();
  }
  
  public void removeSelection(){
    // Replaces the array rather than clearing it, so an array obtained earlier from
    // getSelectedItemsIds keeps the old selection.
    selectedItemsIds = new SparseBooleanArray();
    notifyDataSetChanged();
  }
  
  public SparseBooleanArray getSelectedItemsIds(){
    return selectedItemsIds;
  }

  /**
   * ViewHolder which contains references to the location's fields
   * 
   */
  private class ViewLocationHolder {
    public TextView address;
    public TextView locationTitle;
    public ImageView icon;
  }

  /**
   * ViewHolder which contains references to the itinerary's fields
   * 
   */
  private class ViewItineraryHolder {
    public TextView departure;
    public TextView departureTitle;
    public TextView destination;
    public TextView destinationTitle;
    public LinearLayout stagesView;
    public ViewSwitcher stagesDetail;
    public ImageView expandButton;
    public TextView countStagesText;
    public TextView stagesText;
    public LinearLayout optionsView;
    public TextView optionsText;
  }

}

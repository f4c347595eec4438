/*
 * Shows one itinerary favorite as a row in a folder list, and turns it into a navigation request
 * when the user opens it. The adapter first calls initializeFolderContentItemHolder, which
 * inflates the itinerary layout and stores its views in the FolderHolder. It then calls
 * setItemDatas, which binds one APIFavoriteItinerary: departure and arrival text, one inflated
 * view per stage, option lines for vehicle and route type, a category colour and a removal check
 * mark. The Activity saved during initialization sits in a static field shared by every instance,
 * and stage and option inflation, the popup menu and launching all depend on it, so initialization
 * must come before binding. Choosing "open" in the popup builds an MSBItinerary from the last
 * bound item and passes it to ItineraryActions.
 */
package com.telsavel.android.libmymichelinaccount.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvetor.android.R;
import com.garvetor.android.crossapp.ItineraryActions;
import com.garvetor.android.crossapp.enums.MSBCurrency;
import com.garvetor.android.crossapp.enums.MSBItineraryCarCategory;
import com.garvetor.android.crossapp.enums.MSBItineraryDistanceUnit;
import com.garvetor.android.crossapp.enums.MSBItineraryFuelType;
import com.garvetor.android.crossapp.enums.MSBItineraryType;
import com.garvetor.android.crossapp.enums.MSBItineraryVehicleType;
import com.garvetor.android.crossapp.model.MSBAddress;
import com.garvetor.android.crossapp.model.MSBItinerary;
import com.telsavel.android.libmymichelinaccount.business.ColorFromPoiType;
import com.telsavel.android.libmymichelinaccount.business.enums.MMA_FuelType;
import com.telsavel.android.libmymichelinaccount.business.enums.MMA_ItineraryType;
import com.telsavel.android.libmymichelinaccount.business.enums.MMA_VehicleType;
import com.telsavel.android.libmymichelinaccount.utils.FavoriteLocationConverter;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItem;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItinerary;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteLocation;

import java.util.ArrayList;
import java.util.List;

public class FavoriteItineraryRow extends FavoriteRowAbstract implements PopupMenu.OnMenuItemClickListener {

    /**
     * Static, so every FavoriteItineraryRow shares it: it holds the Activity from the most recent
     * initializeFolderContentItemHolder call on any instance, and stays null until that first
     * call, which showPopup checks.
     */
    static Activity ctx;
    /**
     * Set only by setItemDatas and read by getMsbItinerary, so an item must be bound before its
     * "open" menu action runs.
     */
    private APIFavoriteItinerary itemData;

    public FavoriteItineraryRow(APIFavoriteItem itinerary) {
        super(itinerary);
    }

    @Override
    public boolean isfolderHolderAttributesAreNull(FavoritesFolderContentArrayAdapter.FolderHolder folderHolder) {
        // True only when all four departure and arrival text fields are unset, for example on a
        // holder filled by FavoritePoiRow's initializer, which sets none of them.
        return folderHolder.city_departure == null && folderHolder.city_arrival == null &&
                folderHolder.adress_departure == null && folderHolder.adress_arrival == null;
    }

    @Override
    public View initializeFolderContentItemHolder(ViewGroup parent, FavoritesFolderContentArrayAdapter.FolderHolder folderHolder, LayoutInflater inflater, Activity context, APIFavoriteItem favoriteItinerary) {
        // Overwrites the shared static Activity, so later rows of this type use whichever context
        // was passed in last.
        ctx = context;
        View specificRow = inflater.inflate(R.layout.list_item_folder_content_itinerary, parent, false);

        folderHolder.city_departure = (TextView) specificRow.findViewById(R.id.city_departure);
        folderHolder.adress_departure = (TextView) specificRow.findViewById(R.id.adress_departure);
        folderHolder.city_arrival = (TextView) specificRow.findViewById(R.id.city_arrival);
        folderHolder.adress_arrival = (TextView) specificRow.findViewById(R.id.adress_arrival);
        folderHolder.categoryPoi = (FrameLayout) specificRow.findViewById(R.id.poi_category);
        folderHolder.menu = (ImageView) specificRow.findViewById(R.id.poi_menu);


        folderHolder.stagesLayout = (LinearLayout) specificRow.findViewById(R.id.stages_layout);
        folderHolder.optionsLayout = (LinearLayout) specificRow.findViewById(R.id.optionsLayout);
        folderHolder.check_image = (ImageView) specificRow.findViewById(R.id.check_image_delete);
        // Tags the row with the favorite's item id, which lets the view be matched back to its
        // item.
        specificRow.setTag(favoriteItinerary.getItemId());

        return specificRow;
    }

    @Override
    public void setItemDatas(FavoritesFolderContentArrayAdapter.FolderHolder folderHolder, APIFavoriteItem itemData) {
        String cityAddressDepature, cityAddressArrival;
        String adressDepature, adressArrival;
        String SEPARATOR = " - ";
        // Resets the inherited coordinates first, so a reused row never keeps the previous item's
        // points; each one stays null when its end of the route is absent.
        departureCoords = null;
        arrivalCoords = null;

        this.itemData = ((APIFavoriteItinerary) itemData);
        if (((APIFavoriteItinerary) itemData).getDeparture() != null) {
            departureCoords = ((APIFavoriteItinerary) itemData).getDeparture().getLocation();
        }
        if (((APIFavoriteItinerary) itemData).getArrival() != null) {
            arrivalCoords = ((APIFavoriteItinerary) itemData).getArrival().getLocation();
        }

        APIFavoriteLocation departure = ((APIFavoriteItinerary) itemData).getDeparture();
        // Empty-string fallbacks give getAdressFormat and the visibility checks below an input
        // when the itinerary has no departure.
        String departureCityLabel = departure != null ? departure.getCityLabel() : "";
        String departureZipCode = departure != null ? departure.getZipCode() : "";
        cityAddressDepature = getAdressFormat(departureCityLabel, SEPARATOR, departureZipCode);
        adressDepature = departure != null ? departure.getAddressLine() : "";

        // The city line is hidden when the formatted label is empty, which keeps an empty gap out
        // of a recycled row.
        if (cityAddressDepature.length() != 0) {
            folderHolder.city_departure.setText(cityAddressDepature);
            folderHolder.city_departure.setVisibility(View.VISIBLE);
        } else {
            folderHolder.city_departure.setVisibility(View.GONE);
        }


        // The address test trims first, so an address made only of spaces also hides the view,
        // while the city test above compares the raw length.
        if (adressDepature.trim().length() != 0) {
            folderHolder.adress_departure.setText(adressDepature);
            folderHolder.adress_departure.setVisibility(View.VISIBLE);
        } else {
            folderHolder.adress_departure.setVisibility(View.GONE);
        }

        APIFavoriteLocation arrival = ((APIFavoriteItinerary) itemData).getArrival();
        cityAddressArrival = arrival != null ? arrival.getCityLabel() : "";
        String arrivalZipCode = arrival != null ? arrival.getZipCode() : "";
        cityAddressArrival = getAdressFormat(cityAddressArrival, SEPARATOR, arrivalZipCode);
        getAdressFormat(departureCityLabel, SEPARATOR, departureZipCode);
        adressArrival = arrival != null ? arrival.getAddressLine() : "";

        if (cityAddressArrival.length() != 0) {
            folderHolder.city_arrival.setText(cityAddressArrival);
            folderHolder.city_arrival.setVisibility(View.VISIBLE);
        } else {
            folderHolder.city_arrival.setVisibility(View.GONE);
        }


        if (adressArrival.trim().length() != 0) {
            folderHolder.adress_arrival.setText(adressArrival);
            folderHolder.adress_arrival.setVisibility(View.VISIBLE);
        } else {
            folderHolder.adress_arrival.setVisibility(View.GONE);
        }

        // Clears the stage container before refilling it, because a recycled holder still holds
        // the previous item's stage views; with null stages the container stays empty.
        folderHolder.stagesLayout.removeAllViews();
        if (((APIFavoriteItinerary) itemData).getStages() != null) {
            addStages(((APIFavoriteItinerary) itemData).getStages(), folderHolder);
        }

        if (((APIFavoriteItinerary) itemData).getOptions() != null) {
            addOptions((APIFavoriteItinerary) itemData, folderHolder);
        }

        String category = itemData.getFavoriteType();
        //Initialize the color of the item
        ColorFromPoiType colorFromPoiType = new ColorFromPoiType();
        // The background colour resource is chosen from the favorite's type string.
        int colorId = colorFromPoiType.getColorID(category);
        folderHolder.categoryPoi.setBackgroundResource(colorId);


        // Some holders have no check image. When one is present, it shows only while the item is
        // marked for removal.
        if (folderHolder.check_image != null) {
            if (itemData.isSelected_to_remove() == true) {
                folderHolder.check_image.setVisibility(View.VISIBLE);
            } else {
                folderHolder.check_image.setVisibility(View.GONE);
            }
        }
        // Wires the row click using the shared static Activity and the inherited getItem result.
        setListenerClick(folderHolder.row, ctx, getItem());
    }

    /**
     * Adds at most two option lines. A vehicle line is added when getStrVehicle is non-empty, and
     * an itinerary-type line when getItineraryType is not -1. For a car, the title is the car
     * label, optionally followed by a car-type string found by resource name and then a fuel
     * string. Any other vehicle type uses the string resource named "mcm_" plus its type name.
     */
    private void addOptions(APIFavoriteItinerary itemData, FavoritesFolderContentArrayAdapter.FolderHolder folderHolder) {
        int car_string_id;
        // Always clears previous option views, even when no new line is added below.
        folderHolder.optionsLayout.removeAllViews();
        if (itemData.getStrVehicle() != null && itemData.getStrVehicle().length() > 0) {

            View optionView = ctx.getLayoutInflater().inflate(R.layout.itinerary_option_item, folderHolder.optionsLayout, false);
            // If a string lookup throws NotFoundException, the vehicle view is dropped, because
            // the addView call below is skipped.
            try {
                MMA_VehicleType vehicleType = getStrVehicle(itemData);
                if (vehicleType == MMA_VehicleType.CAR) {
                    // The fuel type is parsed even when the field is null. A null string makes
                    // parseInt throw, so getFuelType falls back to value 0.
                    MMA_FuelType fuelType = getFuelType(itemData);
                    if (itemData.getItineraryVehiculeType() != null) {
                        MMA_VehicleType itineraryVehicleType = getItineraryVehicleType(itemData);
                        // The resource name is built from the vehicle type's name. If getName
                        // returned "x", the lookup would be "mcm_itinerary_type_of_car_x" in the
                        // app package.
                        String resourceName = "mcm_itinerary_type_of_car_" + itineraryVehicleType.getName();
                        int car_type = ctx.getResources().
                                getIdentifier(resourceName, "string", ctx.getPackageName());
                        if (car_type != -1) {
                            if (itemData.getItineraryFuelType() != null) {
                                int fuel_type = getFuelTypeIdentifier(fuelType);
                                if (fuel_type != -1) {
                                    ((TextView) optionView.findViewById(R.id.option_title)).setText(ctx.getString(R.string.mcm_car) + " " + ctx.getString(car_type) + " " + ctx.getString(fuel_type));
                                }
                            } else {
                                ((TextView) optionView.findViewById(R.id.option_title)).setText(ctx.getString(R.string.mcm_car) + " " + ctx.getString(car_type));
                            }
                        }
                    } else if (itemData.getItineraryFuelType() != null) {
                     int  fuel_type = getFuelTypeIdentifier(fuelType);
                        if (fuel_type != -1) {
                            ((TextView) optionView.findViewById(R.id.option_title)).setText(ctx.getString(R.string.mcm_car) + " " + ctx.getString(fuel_type));
                        }
                    } else {
                        ((TextView) optionView.findViewById(R.id.option_title)).setText(ctx.getString(R.string.mcm_car));
                    }
                } else {
                    // getIdentifier returns 0 when no string has this name, and setText(0) then
                    // throws NotFoundException. That exception is caught, so no vehicle line is
                    // shown.
                    String resourceName = "mcm_" + vehicleType.getName();
                    car_string_id = ctx.getResources().getIdentifier(
                            resourceName, "string", ctx.getPackageName());
                    ((TextView) optionView.findViewById(R.id.option_title)).setText(car_string_id);
                }
                folderHolder.optionsLayout.addView(optionView);
            } catch (Resources.NotFoundException e) {
            }
        }

        // The value -1 means no itinerary type, and then no line is added.
        if (itemData.getItineraryType() != -1) {
            View optionView = ctx.getLayoutInflater().inflate(R.layout.itinerary_option_item, folderHolder.optionsLayout, false);
            try {
                String resourceName = "mcm_itinerary_options_driving_directions_" + MMA_ItineraryType.fromValue(itemData.getItineraryType()).getName();
                // When this name lookup fails, the catch still shows the plain itinerary label.
                // The view is added either way, because addView sits outside the try.
                int iti_type = ctx.getResources().getIdentifier(resourceName, "string", ctx.getPackageName());
                ((TextView) optionView.findViewById(R.id.option_title)).setText(ctx.getString(R.string.mcm_itinerary) + " " + ctx.getString(iti_type));
            } catch (Resources.NotFoundException e) {
                ((TextView) optionView.findViewById(R.id.option_title)).setText(ctx.getString(R.string.mcm_itinerary));
            }
            folderHolder.optionsLayout.addView(optionView);
        }
    }

    /**
     * Maps GASOIL to the diesel label and GPL to the LPG label. Every other value, including null,
     * falls back to the petrol label.
     */
    private int getFuelTypeIdentifier(MMA_FuelType fuelType) {
        int fuel_type = R.string.mcm_itinerary_options_fuel_type_petrol;
        if (fuelType == MMA_FuelType.GASOIL) {
            fuel_type = R.string.mcm_itinerary_options_fuel_type_diesel;
        } else if (fuelType == MMA_FuelType.GPL) {
            fuel_type = R.string.mcm_itinerary_options_fuel_type_lpg;
        }
        return fuel_type;
    }

    /**
     * Parses the stored string as a decimal int. A null or non-numeric value becomes 0, so "3"
     * gives fromValue(3) and "abc" gives fromValue(0).
     */
    private MMA_VehicleType getItineraryVehicleType(APIFavoriteItinerary itemData) {
        int itineraryVehicleTypeValue = 0;
        try {
            itineraryVehicleTypeValue = Integer.parseInt(itemData.getItineraryVehiculeType());
        } catch (NumberFormatException e) {
        }
        return MMA_VehicleType.fromValue(itineraryVehicleTypeValue);
    }

    /**
     * Uses the same parse-or-zero rule as getItineraryVehicleType, applied to the fuel type
     * string.
     */
    private MMA_FuelType getFuelType(APIFavoriteItinerary itemData) {
        int fuelTypeValue = 0;
        try {
            fuelTypeValue = Integer.parseInt(itemData.getItineraryFuelType());
        } catch (NumberFormatException e) {
        }
        return MMA_FuelType.fromValue(fuelTypeValue);
    }

    /**
     * Uses the same parse-or-zero rule, applied to the getStrVehicle string. The result decides
     * between the car branch and the by-name branch in addOptions.
     */
    private MMA_VehicleType getStrVehicle(APIFavoriteItinerary itemData) {
        int vehicleTypeValue = 0;
        try {
            vehicleTypeValue = Integer.parseInt(itemData.getStrVehicle());
        } catch (NumberFormatException e) {
        }
        return MMA_VehicleType.fromValue(vehicleTypeValue);
    }

    /**
     * Inflates one view per stage, in list order. A stage's city or address view is hidden when
     * that text is null or empty.
     */
    private void addStages(List<APIFavoriteLocation> stages, FavoritesFolderContentArrayAdapter.FolderHolder folderHolder) {
        for (APIFavoriteLocation stage : stages) {
            View stageView = ctx.getLayoutInflater().inflate(R.layout.itinerary_stage_item, folderHolder.stagesLayout, false);
            if (stage.getCityAddressLine() != null && stage.getCityAddressLine().length() > 0) {
                ((TextView) stageView.findViewById(R.id.city_stage)).setText(stage.getCityAddressLine());
            } else {
                stageView.findViewById(R.id.city_stage).setVisibility(View.GONE);
            }
            if (stage.getAddressLine() != null && stage.getAddressLine().length() > 0) {
                ((TextView) stageView.findViewById(R.id.adress_stage)).setText(stage.getAddressLine());
            } else {
                stageView.findViewById(R.id.adress_stage).setVisibility(View.GONE);
            }

            folderHolder.stagesLayout.addView(stageView);
        }
    }

    @Override
    public void showPopup() {
        if (ctx != null) {
            ImageView menu = null;
            if (specificRow != null) {
                menu = (ImageView) specificRow.findViewById(R.id.poi_menu);
            }

            if (menu != null) {
                PopupMenu popup = new PopupMenu(ctx, menu);
                popup.setOnMenuItemClickListener(this);
                popup.inflate(R.menu.favorites_actions_iti_menu);
                popup.show();
            }

        }

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean isMenuItemChecked = true;
        if (R.id.open == item.getItemId()) {
            launchItinerary(ctx);
        } else if (R.id.delete == item.getItemId()) {
            delete();
        } else {
            isMenuItemChecked = false;
        }
        return isMenuItemChecked;
    }

    /**
     * Builds the itinerary from the last bound item, then passes it with the context to an
     * ItineraryActions builder, whose built object starts navigation.
     */
    private void launchItinerary(Context ctx) {
        MSBItinerary itinerary = getMsbItinerary();
        ItineraryActions.Builder itiBuilder = new ItineraryActions.Builder().setContext(ctx);
        ItineraryActions itinerarybeBuilt = itiBuilder.setItinerary(itinerary).buildItinerary();
        itinerarybeBuilt.navigateToItinerary();
    }

    @NonNull
    private MSBItinerary getMsbItinerary() {
        MSBItinerary itinerary = new MSBItinerary();

        MSBAddress start = FavoriteLocationConverter.convertAPIFavoriteLocation(itemData.getDeparture());
        MSBAddress end = FavoriteLocationConverter.convertAPIFavoriteLocation(itemData.getArrival());

        itinerary.setStartAdress(start);
        itinerary.setEndAdress(end);

        if (itemData.getStages() != null) {
            ArrayList<MSBAddress> steps = new ArrayList<>();
            for (APIFavoriteLocation location : itemData.getStages()) {
                steps.add(FavoriteLocationConverter.convertAPIFavoriteLocation(location));
            }
            itinerary.setStages(steps);
        }
        // Integer.decode also accepts hex ("0x" or "#") and leading-zero octal, so "010" becomes
        // 8. An empty, null or malformed string leaves 0.
        int fuelInt = 0;
        try {
            String itineraryFuelType = itemData.getItineraryFuelType();
            if (!TextUtils.isEmpty(itineraryFuelType)) {
                fuelInt = Integer.decode(itineraryFuelType);
            }
        } catch (NumberFormatException ignored) {
        }
        itinerary.setFuelType(MSBItineraryFuelType.getFromString(fuelInt));
        // Distance unit, currency, avoidance flags, caravan flag and itinerary type are copied
        // one-to-one from the favorite, each through its enum lookup.
        itinerary.setDistanceUnit(MSBItineraryDistanceUnit.fromName(itemData.getDistance()));
        itinerary.setCurrency(MSBCurrency.currencyForISOCurrencyCode(itemData.getDevise()));
        itinerary.setAvoidBorders(itemData.getIsAvoidFrontiers());
        itinerary.setAvoidCCZ(itemData.getIsAvoidVignette());
        itinerary.setAvoidORC(itemData.getIsAvoidLNR());
        itinerary.setAvoidToll(itemData.getIsAvoidPeage());
        itinerary.setFavMotorways(itemData.getIsFavoriseAutoroute());
        itinerary.setAvoidMotorways(itemData.getIsAvoidAutoroute());
        itinerary.setWithCaravan(itemData.getCaravaneHidden());
        itinerary.setItineraryType(MSBItineraryType.getFromString(itemData.getItineraryType()));
        setVehicleOptions(itemData, itinerary);
        return itinerary;
    }

    /**
     * Decodes the vehicle type with the same decode-or-zero rule used for fuel, then sets the car
     * category.
     */
    private void setVehicleOptions(APIFavoriteItinerary apiFavoriteItinerary, MSBItinerary itinerary) {
        int vehicleType = 0;
        try {
            String itineraryVehicleType = apiFavoriteItinerary.getItineraryVehiculeType();
            if (!TextUtils.isEmpty(itineraryVehicleType)) {
                vehicleType = Integer.decode(itineraryVehicleType);
            }
        } catch (NumberFormatException ignored) {
        }

        itinerary.setVehicleType(MSBItineraryVehicleType.getFromString(vehicleType));

        getCarCategory(apiFavoriteItinerary, itinerary);
    }

    /**
     * Sets the car category from the getStrVehicle string, parsed as decimal, with 0 for an empty
     * or malformed value.
     */
    private void getCarCategory(APIFavoriteItinerary apiFavoriteItinerary, MSBItinerary itiElements) {
        int category = 0;
        try {
            String strVehicle = apiFavoriteItinerary.getStrVehicle();
            if (!TextUtils.isEmpty(strVehicle)) {
                category = Integer.parseInt(strVehicle);
            }
        } catch (NumberFormatException ignored) {
        }
        itiElements.setCarCategory(MSBItineraryCarCategory.getFromString(category));
    }

    @Override
    public int getViewType() {
        return APIFavoriteItem.ItemType.ITI.ordinal();
    }
}

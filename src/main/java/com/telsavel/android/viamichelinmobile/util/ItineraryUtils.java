package com.telsavel.android.viamichelinmobile.util;

import android.annotation.TargetApi;
import android.content.Context;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;

import com.garvetor.analytics.AnalyticsEventBroadcast;
import com.garvetor.analytics.data.Hit;
import com.telsavel.android.libvmapiclient.business.APILocation;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.business.Itinerary;
import com.telsavel.android.viamichelinmobile.business.ItineraryWithAlternatives;
import com.telsavel.android.viamichelinmobile.business.Location;
import com.telsavel.android.viamichelinmobile.fragment.ItineraryFragment;
import com.telsavel.android.viamichelinmobile.helper.FragmentHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Class proposant des outils facilitant la gestion dITINERAIRES
 * 
 */
public class ItineraryUtils {

    /**
     * Constructeur privé
     */
    private ItineraryUtils() {
        // Nothing here
    }

    /**
     * Renvoit une liste de location contenant une location spécifiée en argument en tant que départ et une location blanche en tant que destination
     * 
     * @param departure la location dont la liste est composée
     * @return List<Location> l'itinéraire avec le départ rempli et la destination en blanc
     */
    public static List<Location> buildItineraryWithDeparture(Location departure) {
        // Returns a new two-element list: the given departure at index 0 and a blank Location as
        // destination. A null departure is added as is.
        final List<Location> itineraryLocations = new ArrayList<Location>();
        itineraryLocations.add(departure);
        itineraryLocations.add(new Location());
        return itineraryLocations;
    }

    /**
     * Departure is a new Location holding the localized current-location label with type 1. The
     * destination is added as given, even if null.
     */
    public static List<Location> buildItineraryFromHereToDestination(Context context, Location destination) {
        final String hereString = context.getString(R.string.current_location);
        final List<Location> itineraryLocations = new ArrayList<Location>();
        final Location departure = new Location();
        departure.setUnverifiedAddress(hereString);
        departure.setType(1);
        itineraryLocations.add(departure);
        itineraryLocations.add(destination);
        return itineraryLocations;
    }

    /**
     * Steps are everything between departure and destination: 4 locations give 2 steps, and 2 or
     * fewer give 0.
     */
    public static int getStepsCount(List<Location> itineraryLocations) {
        return routeHasSteps(itineraryLocations) ? itineraryLocations.size() - 2 : 0;
    }

    /**
     * Vérifie si un itinéraire possède au moins 3 points (une étape par exemple) entre le départ et la destination
     * 
     * @param itineraryLocations la liste des points constituant l'itinéraire
     * @return boolean si l'itinéraire possède des étapes
     */
    public static boolean routeHasSteps(List<Location> itineraryLocations) {
        // True only for three or more locations. A null list throws NullPointerException.
        return itineraryLocations.size() > 2;
    }

    /**
     * Throws IllegalArgumentException for a null or empty list. Otherwise returns the first
     * element, which may itself be null.
     */
    public static Location getDeparture(List<Location> itineraryLocations) throws IllegalArgumentException {
        if (itineraryLocations == null || itineraryLocations.size() <= 0) {
            throw new IllegalArgumentException("Can't retrieve departure from an empty List");
        }
        return itineraryLocations.get(0);
    }

    /**
     * Same precondition as getDeparture. In a one-element list, departure and destination are the
     * same element.
     */
    public static Location getDestination(List<Location> itineraryLocations) {
        if (itineraryLocations == null || itineraryLocations.size() <= 0) {
            throw new IllegalArgumentException("Can't retrieve destination from an empty List");
        }
        return itineraryLocations.get(itineraryLocations.size() - 1);
    }

    /**
     * Returns a view backed by the given list, not a copy, so changes through it change the
     * itinerary. Needs at least two locations; with fewer, subList throws.
     */
    public static List<Location> getStepsLocation(List<Location> itineraryLocations) {
        return itineraryLocations.subList(1, itineraryLocations.size() - 1);
    }

    /**
     * Permet de vérifier la validité de la liste de location constituant l'itinéraire
     * 
     * Pour être valide, l'itinéraire doit comporter au moins deux points, le départ et la destination ne doivent pas être identiques
     * s'il n'y a pas d'étape, et chaque location doit être non nulle et avoir ses coordonnées résolues
     * 
     * @param itineraryLocations liste des positions composants l'itinéraire
     * @return boolean <code>true</code> si l'itinéraire est valide, <code>false</code> sinon
     */
    public static boolean areLocationsValid(List<Location> itineraryLocations) {
        // Fewer than two locations is invalid at once. This also keeps the departure/destination
        // check below from throwing on an empty list.
        boolean areLocationsValid = itineraryLocations.size() >= 2;

        // Identical departure and destination are rejected only when there are no steps, so A -> B
        // -> A stays valid.
        if (areLocationsValid && !routeHasSteps(itineraryLocations) && getDeparture(itineraryLocations) != null
                && areDepartureAndDestinationEqual(itineraryLocations)) {
            areLocationsValid = false;
        }

        // Toutes les locations de la liste doivent avoir été résolues en coordonnées
        if (areLocationsValid) {
            // A null entry or unresolved coordinates anywhere makes the list invalid; the loop
            // stops at the first failing entry.
            for (Location itineraryStep : itineraryLocations) {
                if (itineraryStep == null || !itineraryStep.areCoordinatesResolved()) {
                    areLocationsValid = false;
                    break;
                }
            }
        }

        return areLocationsValid;
    }

    /**
     * Each Location goes in as an APILocation itself, so entries are the same objects and null
     * entries are kept.
     */
    public static ArrayList<APILocation> convertListLocationToListAPILocation(List<Location> itineraryFromLocation) {
        ArrayList<APILocation> itinerary = new ArrayList<APILocation>();
        for (Location location : itineraryFromLocation) {
            itinerary.add(location);
        }
        return itinerary;
    }

    /**
     * affiche le formulaire de l'itineraire avec des points prédéfinis
     * 
     * @param fragmentActivity
     * @param itineraryLocations une liste des points POIS
     */
    protected static void launchItineraryForm(FragmentActivity fragmentActivity, List<Location> itineraryLocations) {

        // Tablets show the form in the tab container and keep it off the back stack. Phones put it
        // in the main layout and add it to the back stack.
        final boolean isTabletVersion = fragmentActivity.getResources().getBoolean(R.bool.is_tablet);

        final int layoutcontainer = isTabletVersion ? R.id.tab_container : R.id.main_layout;
        final boolean addItineraryFragmentToBackStack = !isTabletVersion;

        if (isTabletVersion) {
            // If the tablet already has the search fragment, only its points are replaced; no
            // second fragment is created.
            if (FragmentHelper.isFragmentInViewHierarchyOrInBackStack(fragmentActivity, "itiSearchFragment")) {
                ItineraryFragment fragment = (ItineraryFragment) FragmentHelper.getFragment(fragmentActivity, "itiSearchFragment");
                fragment.setPoiLocations(itineraryLocations);
            } else {
                ItineraryUtils.switchToItiFragmentTab(fragmentActivity);
                // Failures to create the fragment are only logged, and the form is then not shown.
                try {
                    FragmentHelper.showItineraryFragment(fragmentActivity, layoutcontainer, addItineraryFragmentToBackStack, itineraryLocations);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                }

            }
        } else {
            try {
                // On phones the back stack is popped first, and then the form is pushed onto it.
                FragmentHelper.popBackStack(fragmentActivity);
                FragmentHelper.showItineraryFragment(fragmentActivity, layoutcontainer, addItineraryFragmentToBackStack, itineraryLocations);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * switch tab in main activity ActionBar
     * 
     * @param fragmentActivity
     */
    @TargetApi(11)
    public static void switchToItiFragmentTab(FragmentActivity fragmentActivity) {
        // A null activity is ignored. Index 1 selects the second navigation item; getActionBar
        // needs API 11.
        if (fragmentActivity != null) {
            fragmentActivity.getActionBar().setSelectedNavigationItem(1); // Check this tab
        }
    }

    /**
     * lance le fragment nécessaire pour calculer un déplacement
     * 
     * @param fragmentActivity l'activité courante
     * @param departureLocation le lieu de départ
     */
    public static void launchItineraryFragmentWithDeparture(FragmentActivity fragmentActivity, Location departureLocation) {
        // The analytics hit is sent before the form opens, so it is logged even when showing the
        // fragment fails.
        final List<Location> itineraryLocations = ItineraryUtils.buildItineraryWithDeparture(departureLocation);
        // Envoie un tag quand le départ est créé avec l icone gofrom
        AnalyticsEventBroadcast.getInstance().hit(Hit.createLog("poi.gofrom.clic"));
        ItineraryUtils.launchItineraryForm(fragmentActivity, itineraryLocations);
    }

    public static void launchItineraryFragmentWithDestination(FragmentActivity fragmentActivity, Location destinationLocation) {
        // The departure becomes the current-location placeholder built from this activity's
        // strings.
        final List<Location> itineraryLocations = ItineraryUtils.buildItineraryFromHereToDestination(fragmentActivity, destinationLocation);
        // Envoie un tag quand la destination est créée avec l icone goto
        AnalyticsEventBroadcast.getInstance().hit(Hit.createLog("poi.goto.clic"));
        ItineraryUtils.launchItineraryForm(fragmentActivity, itineraryLocations);
    }

    /**
     * Vérifie que la liste de location contienne au moins deux positions dont l'adresse n'est pas vide
     * 
     * @param itineraryLocations liste de location à contrôler
     * @return boolean <code>true</code> si la liste contient au moins deux positions non vides, <code>false</code> sinon
     */
    public static boolean containsAtLeastTwoNonNullAndNonEmptyLocations(List<Location> itineraryLocations) {
        // Counts entries whose concatenated address is non-empty; they need not be distinct. A
        // null list gives false. Unlike containsAtLeastTwoNonNullLocations, null entries are not
        // skipped.
        boolean itineraryHasAtLeastTwoDifferentPositions = false;

        if (itineraryLocations != null) {
            int nonEmptyLocations = 0;
            for (Location location : itineraryLocations) {
                final String itineraryConcatenatedAddress = location.getConcatenatedAddress();
                if (!TextUtils.isEmpty(itineraryConcatenatedAddress)) {
                    nonEmptyLocations++;
                }
            }
            itineraryHasAtLeastTwoDifferentPositions = nonEmptyLocations >= 2;
        }
        return itineraryHasAtLeastTwoDifferentPositions;
    }

    /**
     * vérifie que la liste de location contienne au moins deux positions non nulles dont au moins une a une adresse
     * 
     * @param itineraryLocations liste de location à contrôler
     * @return boolean <code>true</code> si la liste contient au moins deux positions non nulles dont une non vide, <code>false</code> sinon
     */
    public static boolean containsAtLeastTwoNonNullLocations(List<Location> itineraryLocations) {
        // A looser test: two non-null entries are enough if at least one has an address. For
        // example, [filled, blank] gives true and [blank, blank] gives false. Null entries are
        // skipped.
        boolean itineraryHasAtLeastTwoDifferentPositions = false;

        if (itineraryLocations != null) {
            int nonNullLocations = 0;
            int nonEmptyLocation = 0;
            for (Location location : itineraryLocations) {
                if (location != null) {
                    nonNullLocations++;
                    final String itineraryConcatenatedAddress = location.getConcatenatedAddress();
                    if (!TextUtils.isEmpty(itineraryConcatenatedAddress)) {
                        nonEmptyLocation++;
                    }
                }
            }
            itineraryHasAtLeastTwoDifferentPositions = nonNullLocations >= 2 && nonEmptyLocation >= 1;
        }
        return itineraryHasAtLeastTwoDifferentPositions;
    }

    /**
     * Compares only the itinerary counts, the location lists and the options. The alternative
     * itineraries themselves are not compared one by one.
     */
    public static boolean areListsOfItinerariesWithAlternativesEqual(ItineraryWithAlternatives itineraryWithAlternatives,
            ItineraryWithAlternatives secondItineraryWithAlternatives) {
        boolean areListsTheSame = true;
        final List<Itinerary> firstListOfItineraries = itineraryWithAlternatives.getItineraries();
        final List<Itinerary> secondListOfItineraries = secondItineraryWithAlternatives.getItineraries();
        final int sizeOfListOfItineraries = firstListOfItineraries.size();
        final boolean haveSameSize = sizeOfListOfItineraries == secondListOfItineraries.size();
        final boolean haveSameLocations = areLocationListsEqual(itineraryWithAlternatives.getLocations(), secondItineraryWithAlternatives.getLocations());
        final boolean haveSameOptions = itineraryWithAlternatives.getOptions().isTheSame(secondItineraryWithAlternatives.getOptions());

        if (!haveSameSize || !haveSameLocations || !haveSameOptions) {
            areListsTheSame = false;
        }

        return areListsTheSame;

    }

    /**
     * Compares position by position with isTheSame(..., false), so the same points in another
     * order are unequal. Lists of different size are unequal without any element check.
     */
    public static boolean areLocationListsEqual(List<Location> firstListOfLocations, List<Location> secondListOfLocations) {
        boolean areListsTheSame = false;
        if (firstListOfLocations.size() == secondListOfLocations.size()) {
            areListsTheSame = true;
            for (int i = 0; i < firstListOfLocations.size(); i++) {
                Location locationOfFirstList = firstListOfLocations.get(i);
                Location locationOfSecondList = secondListOfLocations.get(i);
                if (!locationOfFirstList.isTheSame(locationOfSecondList, false)) {
                    areListsTheSame = false;
                }
            }
        }
        return areListsTheSame;
    }

    /**
     * Equal only when the options match and every location matches at the same index. Once one
     * pair differs, later pairs are not compared.
     */
    public static boolean areItinerariesEqual(Itinerary firstItinerary, Itinerary secondItinerary) {
        // Test si deux itineraires sont semblables (options et points)
        if (firstItinerary.getOptions().isTheSame(secondItinerary.getOptions())) {
            final List<Location> locationsOfFirstItinerary = firstItinerary.getLocations();
            if (locationsOfFirstItinerary.size() == secondItinerary.getLocations().size()) {
                boolean itiAreSame = true;
                for (int j = 0; j < locationsOfFirstItinerary.size(); j++) {
                    Location storeLocation = locationsOfFirstItinerary.get(j);
                    Location location = secondItinerary.getLocations().get(j);
                    if (itiAreSame) {
                        if (!storeLocation.isTheSame(location, false)) {
                            itiAreSame = false;
                        }
                    }
                }
                return itiAreSame;
            }
        }
        return false;
    }

    /**
     * Filtre la liste de locations d'un itininéraire en virant des point qui se succèdent
     * 
     * @param itineraryLocations
     * @return la liste de locations sans les doublons
     */
    public static List<Location> removeDuplicates(List<Location> itineraryLocations) {
        // Always returns a new list. Only consecutive duplicates are dropped, so A, A, B, A
        // becomes A, B, A. Lists of two or fewer are copied unchanged, so A, A stays as it is.
        List<Location> listOfLocationWithNoDuplicates = new ArrayList<Location>();

        if (routeHasSteps(itineraryLocations)) {
            int lastItemPosition = itineraryLocations.size() - 1;
            final Location departure = getDeparture(itineraryLocations);
            listOfLocationWithNoDuplicates.add(departure);

            // On n'ajoute un point que s'il est différent du point précédent
            for (int i = 0; i < lastItemPosition; i++) {
                final Location nextItemInList = itineraryLocations.get(i + 1);
                if (!itineraryLocations.get(i).isTheSame(nextItemInList)) {
                    listOfLocationWithNoDuplicates.add(nextItemInList);
                }
            }
        } else {
            listOfLocationWithNoDuplicates.addAll(itineraryLocations);
        }

        return listOfLocationWithNoDuplicates;
    }

    /**
     * True as soon as two neighbouring entries differ. Empty or single-element lists give false,
     * and A, B, A is found at the first pair.
     */
    public static boolean containsAtLeastTwoDifferentLocations(List<Location> itineraryLocations) {
        boolean containsAtLeastTwoDifferentLocations = false;
        int lastItemPosition = itineraryLocations.size() - 1;
        for (int i = 0; i < lastItemPosition; i++) {
            final Location nextItemInList = itineraryLocations.get(i + 1);
            if (!itineraryLocations.get(i).isTheSame(nextItemInList)) {
                containsAtLeastTwoDifferentLocations = true;
                break;
            }
        }
        return containsAtLeastTwoDifferentLocations;
    }

    /**
     * vérifie si la destination et la position de départ sont identiques dans l'itinéraire en cours
     * 
     * @param itineraryLocations liste des position composants l'itinéraire
     * @return boolean true si les positions de départ et de destinations sont identiques, false sinon
     */
    public static boolean areDepartureAndDestinationEqual(List<Location> itineraryLocations) {
        // Throws IllegalArgumentException on a null or empty list. With one element, it compares
        // that element with itself.
        return getDeparture(itineraryLocations).isTheSame(getDestination(itineraryLocations));
    }
}

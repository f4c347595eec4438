/*
 * Collects addresses from any mix of bundles and flattens them into one list in a fixed order. A
 * caller passes this visitor to each bundle's accept, then calls getAddresses after all the
 * bundles have been visited. Each visit replaces, rather than adds to, the list held for that
 * bundle type, so if two bundles of one type are visited, only the last one counts.
 */
package com.telsavel.android.viamichelinmobile.search.business.address.model;

import java.util.ArrayList;
import java.util.List;

public class MergeAddressVisitor implements AddressBundleVisitor {

    /**
     * Every list starts empty so that getAddresses works for bundle types that were never visited.
     */
    List<CurrentLocationAddress> currentLocationAddresses = new ArrayList<CurrentLocationAddress>();
    List<WorkAddress> workAddresses = new ArrayList<WorkAddress>();
    List<HomeAddress> homeAddresses = new ArrayList<HomeAddress>();
    List<CompletionAddress> completions = new ArrayList<CompletionAddress>();
    List<ContactAddress> contacts = new ArrayList<ContactAddress>();
    List<HistoryAddress> histories = new ArrayList<HistoryAddress>();
    List<FavoriteAddress> favoriteAddresses = new ArrayList<FavoriteAddress>();
    List<AlgoliaAddress> algoliaAddresses = new ArrayList<AlgoliaAddress>();


    @Override
    public void visit(HistoryBundle bundle) {
        // Keeps the bundle's own list, not a copy, so later changes to that list show up in
        // getAddresses.
        histories = bundle.getAddresses();
    }

    @Override
    public void visit(FavoriteBundle bundle) {
        favoriteAddresses = bundle.getAddresses();
    }

    @Override
    public void visit(CompletionBundle bundle) {
        completions = bundle.getAddresses();
    }

    @Override
    public void visit(ContactsBundle bundle) {
        contacts = bundle.getAddresses();
    }

    @Override
    public void visit(CurrentLocationBundle bundle) {
        currentLocationAddresses = bundle.getAddresses();
    }

    @Override
    public void visit(WorkBundle bundle) {
        workAddresses = bundle.getAddresses();
    }

    @Override
    public void visit(HomeBundle bundle) {
        homeAddresses = bundle.getAddresses();
    }

    @Override
    public void visit(AlgoliaBundle bundle) {
        algoliaAddresses = bundle.getAddresses();
    }


    /**
     * Builds a new list on each call, in the order algolia, current location, home, work,
     * contacts, favorites, history and completions; duplicates across bundles are kept. For
     * example, a HistoryBundle of 2 and a CompletionBundle of 3 give 5 items, with the history
     * items first. A bundle holding a null list makes addAll throw.
     */
    public List<Address> getAddresses() {
        List<Address> addresses = new ArrayList<Address>();
        addresses.addAll(algoliaAddresses);
        addresses.addAll(currentLocationAddresses);
        addresses.addAll(homeAddresses);
        addresses.addAll(workAddresses);
        addresses.addAll(contacts);
        addresses.addAll(favoriteAddresses);
        addresses.addAll(histories);
        addresses.addAll(completions);

        return addresses;
    }

}

/*
 * Has one visit overload per bundle type, so a caller can handle each kind of bundle without casts
 * or instanceof checks.
 */
package com.telsavel.android.viamichelinmobile.search.business.address.model;

public interface AddressBundleVisitor {

    void visit(AlgoliaBundle bundle);

    void visit(CompletionBundle bundle);

    void visit(ContactsBundle bundle);

    void visit(CurrentLocationBundle bundle);

    void visit(FavoriteBundle bundle);

    void visit(HistoryBundle bundle);

    void visit(HomeBundle bundle);

    void visit(WorkBundle bundle);

}

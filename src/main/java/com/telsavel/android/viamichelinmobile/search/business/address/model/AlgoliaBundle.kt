/*
 * Groups Algolia addresses and routes a visitor to its AlgoliaBundle-specific visit overload.
 */
package com.telsavel.android.viamichelinmobile.search.business.address.model

class AlgoliaBundle(addresses: List<AlgoliaAddress>) : AbstractAddressBundle<AlgoliaAddress>(addresses) {
    override fun accept(visitor: AddressBundleVisitor) {
        visitor.visit(this)
    }
}

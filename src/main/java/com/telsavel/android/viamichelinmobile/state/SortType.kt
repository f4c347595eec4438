/*
 * Five sort orders; parcels store them by name, so renaming a constant breaks restore.
 */
package com.telsavel.android.viamichelinmobile.state

enum class SortType{
    Default,
    Distance,
    PriceAscending,
    PriceDescending,
    Reviews
}

/*
 * Pairs a default Int with a selected Int, with data-class equality.
 */
package com.telsavel.android.viamichelinmobile.reducer

data class MarkerImagePair(val default: Int, val selected: Int)

/*
 * Enumerates the four stages a favourite save can be in.
 */
package com.telsavel.android.viamichelinmobile.state

enum class SaveFavouriteState{
    NONE,
    IN_PROGRESS,
    FAIL,
    SUCCESS
}

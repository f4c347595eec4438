/*
 * Three loading states: in progress, not loading, and finished.
 */
package com.mapbox.navigation.ui

enum class LoaderStatus {
    LOADING,
    NO_LOADING,
    LOADING_FINISHED
}

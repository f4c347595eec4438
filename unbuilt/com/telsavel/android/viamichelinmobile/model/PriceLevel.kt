package com.telsavel.android.viamichelinmobile.model

/**
 * Declared highest first, so ordinal and compareTo rank HIGH lowest.
 */
enum class PriceLevel {
    HIGH,
    MEDIUM,
    LOW;
}

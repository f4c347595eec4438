/*
 * Declares an empty class that carries no fields, data or logic.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.filter

class OnPriceRangeChanged

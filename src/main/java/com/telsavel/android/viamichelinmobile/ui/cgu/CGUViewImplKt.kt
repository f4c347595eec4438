/*
 * Names the HTML file that CGUViewImpl asks URLUtils to show in its WebView.
 */
package com.telsavel.android.viamichelinmobile.ui.cgu

internal const val FILENAME = "cgu.html"

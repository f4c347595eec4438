/*
 * Exposes an activity's options menu, which may be null.
 */
package com.telsavel.android.viamichelinmobile.search

import android.view.Menu

interface ActivityWithMenu {
    val menu: Menu?
}

/*
 * An action carrying a MainActivity reference and no other data.
 */
package com.telsavel.android.viamichelinmobile.action.poi.filter

import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.viamichelinmobile.MainActivity

class ShowFilterHelp(val activity : MainActivity):Action

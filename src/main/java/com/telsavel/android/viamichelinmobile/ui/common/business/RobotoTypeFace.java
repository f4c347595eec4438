/*
 * Names three Roboto typeface variants: light italic, light and medium.
 */
package com.telsavel.android.viamichelinmobile.ui.common.business;

public enum RobotoTypeFace {
    ROBOTO_LIGHT_ITALIC,
    ROBOTO_LIGHT,
    ROBOTO_MEDIUM,
}

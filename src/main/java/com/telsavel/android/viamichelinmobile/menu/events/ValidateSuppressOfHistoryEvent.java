/*
 * Empty event posted on the UI bus once the confirmation dialog has deleted all stored history.
 */
package com.telsavel.android.viamichelinmobile.menu.events;

public class ValidateSuppressOfHistoryEvent {

    public ValidateSuppressOfHistoryEvent() {}
}

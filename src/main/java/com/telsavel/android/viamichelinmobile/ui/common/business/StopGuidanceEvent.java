/*
 * Has no fields or behavior, so only its type carries meaning.
 */
package com.telsavel.android.viamichelinmobile.ui.common.business;

public class StopGuidanceEvent {
    public StopGuidanceEvent() {
    }
}

package com.telsavel.android.viamichelinmobile.homework.synchronization.action;

/**
 * @Description An Event class to communicate upload status
 */
public class OnUploadSuccessEvent {
}

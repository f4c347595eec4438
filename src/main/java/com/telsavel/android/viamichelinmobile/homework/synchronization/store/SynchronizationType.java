/*
 * Kinds of synchronization step, one for each action that a store's factory can build.
 */
package com.telsavel.android.viamichelinmobile.homework.synchronization.store;

public enum SynchronizationType {DEFAULT, DOWNLOAD, UPLOAD, DELETE}

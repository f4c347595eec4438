/*
 * Exposes a BlurInitializerLifeCycle to any code holding an implementation.
 */
package com.garvetor.android.navigation.ui.community.fragment;

public interface BlurInitializerGetter {
    BlurInitializerLifeCycle getBlurInitializerLifeCycle();
}

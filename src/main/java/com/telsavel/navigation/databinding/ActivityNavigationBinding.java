package com.telsavel.navigation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mapbox.navigation.ui.NavigationView;
import com.telsavel.navigation.R;

/**
 * View binding of res/layout/activity_navigation.xml: its root and the views it names.
 */
public final class ActivityNavigationBinding {
  private final FrameLayout rootView;

  public final NavigationView navigationView;

  private ActivityNavigationBinding(FrameLayout rootView, NavigationView navigationView) {
    this.rootView = rootView;
    this.navigationView = navigationView;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static ActivityNavigationBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityNavigationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_navigation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityNavigationBinding bind(View rootView) {
    NavigationView navigationView = rootView.findViewById(R.id.navigationView);
    if (navigationView == null) {
      throw new NullPointerException("Missing required view with ID: "
          + rootView.getResources().getResourceName(R.id.navigationView));
    }
    return new ActivityNavigationBinding((FrameLayout) rootView, navigationView);
  }
}

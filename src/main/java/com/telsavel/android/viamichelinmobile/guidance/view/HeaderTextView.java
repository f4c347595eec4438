/*
 * A plain TextView subclass that can be declared in XML layouts, since its only constructor takes
 * attributes.
 */
package com.telsavel.android.viamichelinmobile.guidance.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class HeaderTextView extends TextView {

  public HeaderTextView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }
}

/*
 * Generated ButterKnife binder for the step form view: bind looks up each required view in source
 * by id, casts it, and assigns the validate button and drag layout fields, then attaches debounced
 * click listeners that forward to onClickAddStep and onClickClear. unbind clears only the two
 * fields and leaves the listeners on the views.
 */
package com.telsavel.android.viamichelinmobile.itinerary.form;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jmedeisis.draglinearlayout.DragLinearLayout;
import com.telsavel.android.viamichelinmobile.R;

/**
 * Assigns the target's fields directly, so those fields must not be private; they are protected
 * and in the same package.
 */
public class ItineraryFormStepView$$ViewBinder<T extends ItineraryFormStepView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.validate_itinerary_button, "field 'validateButton'");
    target.validateButton = finder.<Button>castView(view, R.id.validate_itinerary_button, "field 'validateButton'");
    view = finder.findRequiredView(source, R.id.drag_layout, "field 'dragLayout'");
    target.dragLayout = finder.<DragLinearLayout>castView(view, R.id.drag_layout, "field 'dragLayout'");
    view = finder.findRequiredView(source, R.id.add_step_button, "method 'onClickAddStep'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickAddStep(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.clear_iti_button, "method 'onClickClear'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickClear(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.validateButton = null;
    target.dragLayout = null;
  }
}

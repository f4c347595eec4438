/*
 * Generated ButterKnife binder for a single step row: bind fetches the label, pin image, drag grip
 * and address button by id and assigns them to the target's package-visible fields. It also wires
 * a debounced click on the address button to onClickLocationAdressText. unbind nulls the four
 * fields.
 */
package com.telsavel.android.viamichelinmobile.itinerary.form;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telsavel.android.viamichelinmobile.R;

public class ItineraryStepView$$ViewBinder<T extends ItineraryStepView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iti_location_step_text, "field 'stepLabel'");
    target.stepLabel = finder.<TextView>castView(view, R.id.iti_location_step_text, "field 'stepLabel'");
    view = finder.findRequiredView(source, R.id.step_img_poi, "field 'imgPoi'");
    target.imgPoi = finder.<ImageView>castView(view, R.id.step_img_poi, "field 'imgPoi'");
    view = finder.findRequiredView(source, R.id.ic_drag, "field 'dragGrip'");
    // The grip is kept as a plain View, so no cast is needed; the form passes it to
    // DragLinearLayout as the drag handle.
    target.dragGrip = view;
    view = finder.findRequiredView(source, R.id.iti_location_address_text, "field 'adressText' and method 'onClickLocationAdressText'");
    target.adressText = finder.<Button>castView(view, R.id.iti_location_address_text, "field 'adressText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickLocationAdressText(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.stepLabel = null;
    target.imgPoi = null;
    target.dragGrip = null;
    target.adressText = null;
  }
}

/*
 * Fills the fragment's four view fields by finding each view by id in the given source and casting
 * it to the field's type, and clears the same fields again on unbind. The quoted field name is the
 * description passed with each lookup and cast.
 */
package com.telsavel.android.viamichelinmobile.itinerary.form;

import androidx.core.widget.NestedScrollView;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.itinerary.form.options.ItineraryOptionsView;

public class ItineraryFormFragment$$ViewBinder<T extends ItineraryFormFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source, so the layout being bound must
    // contain all four ids.
    view = finder.findRequiredView(source, R.id.travelStepFormView, "field 'itineraryFormStepView'");
    target.itineraryFormStepView = finder.castView(view, R.id.travelStepFormView, "field 'itineraryFormStepView'");
    view = finder.findRequiredView(source, R.id.travelOptionsView, "field 'itineraryOptionsView'");
    target.itineraryOptionsView = finder.castView(view, R.id.travelOptionsView, "field 'itineraryOptionsView'");
    view = finder.findRequiredView(source, R.id.nestedScrollView, "field 'nestedScrollView'");
    target.nestedScrollView = finder.castView(view, R.id.nestedScrollView, "field 'nestedScrollView'");
    view = finder.findRequiredView(source, R.id.fuelCostEditText, "field 'fuelCostEditText'");
    target.fuelCostEditText = finder.castView(view, R.id.fuelCostEditText, "field 'fuelCostEditText'");
  }

  @Override public void unbind(T target) {
    // After unbind these fields read null, a state the fragment's null checks on the step and
    // options views cover.
    target.itineraryFormStepView = null;
    target.itineraryOptionsView = null;
    target.nestedScrollView = null;
    target.fuelCostEditText = null;
  }
}

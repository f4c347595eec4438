/*
 * Connects an ItineraryOptionsView to the widgets of its inflated layout. bind looks up each
 * required view by resource id, casts it and stores it in the matching package-visible field. It
 * then attaches click listeners to the two help buttons, which call the view's dialog methods.
 * unbind undoes only the field assignments. bind must run after the layout has been inflated into
 * the source, or the required-view lookups fail.
 */
package com.telsavel.android.viamichelinmobile.itinerary.form.options;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telsavel.android.viamichelinmobile.R;

/**
 * The type parameter lets one binder serve ItineraryOptionsView or any subclass, since only fields
 * and methods declared on ItineraryOptionsView are touched.
 */
public class ItineraryOptionsView$$ViewBinder<T extends ItineraryOptionsView> implements ButterKnife.ViewBinder<T> {
  /**
   * The quoted text in each lookup names the field or method being bound, and ButterKnife puts it
   * into the exception message when a required view is absent. A missing id therefore fails here
   * at bind time rather than later as a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.locomotion_types, "field 'vehicleTypeRadioGroup'");
    // castView casts to the field's declared type, so an id that points at a widget of another
    // class fails here, for example if locomotion_types were not a RadioGroup.
    target.vehicleTypeRadioGroup = finder.castView(view, R.id.locomotion_types, "field 'vehicleTypeRadioGroup'");
    view = finder.findRequiredView(source, R.id.drivingDirectionsSpinner, "field 'drivingDirectionsSpinner'");
    target.drivingDirectionsSpinner = finder.castView(view, R.id.drivingDirectionsSpinner, "field 'drivingDirectionsSpinner'");
    view = finder.findRequiredView(source, R.id.avoidMotorwaysCheckbox, "field 'avoidMotorwaysCheckbox'");
    target.avoidMotorwaysCheckbox = finder.castView(view, R.id.avoidMotorwaysCheckbox, "field 'avoidMotorwaysCheckbox'");
    view = finder.findRequiredView(source, R.id.avoidTollsCheckbox, "field 'avoidTollsCheckbox'");
    target.avoidTollsCheckbox = finder.castView(view, R.id.avoidTollsCheckbox, "field 'avoidTollsCheckbox'");
    view = finder.findRequiredView(source, R.id.avoidCongestionChargeZonesCheckbox, "field 'avoidCongestionChargeZonesCheckbox'");
    target.avoidCongestionChargeZonesCheckbox = finder.castView(view, R.id.avoidCongestionChargeZonesCheckbox, "field 'avoidCongestionChargeZonesCheckbox'");
    view = finder.findRequiredView(source, R.id.avoidOffroadConnectionsCheckbox, "field 'avoidOffroadConnectionsCheckbox'");
    target.avoidOffroadConnectionsCheckbox = finder.castView(view, R.id.avoidOffroadConnectionsCheckbox, "field 'avoidOffroadConnectionsCheckbox'");
    view = finder.findRequiredView(source, R.id.allowBorderCrossingsCheckbox, "field 'allowBorderCrossingsCheckbox'");
    target.allowBorderCrossingsCheckbox = finder.castView(view, R.id.allowBorderCrossingsCheckbox, "field 'allowBorderCrossingsCheckbox'");
    view = finder.findRequiredView(source, R.id.carCaravanCheckbox, "field 'carCaravanCheckbox'");
    target.carCaravanCheckbox = finder.castView(view, R.id.carCaravanCheckbox, "field 'carCaravanCheckbox'");
    view = finder.findRequiredView(source, R.id.useTrafficCheckbox, "field 'useTrafficCheckbox'");
    target.useTrafficCheckbox = finder.castView(view, R.id.useTrafficCheckbox, "field 'useTrafficCheckbox'");
    view = finder.findRequiredView(source, R.id.typeOfCarSpinner, "field 'typeOfCarSpinner'");
    target.typeOfCarSpinner = finder.castView(view, R.id.typeOfCarSpinner, "field 'typeOfCarSpinner'");
    view = finder.findRequiredView(source, R.id.fuelTypeSpinner, "field 'fuelTypeSpinner'");
    target.fuelTypeSpinner = finder.castView(view, R.id.fuelTypeSpinner, "field 'fuelTypeSpinner'");
    view = finder.findRequiredView(source, R.id.fuelCostEditText, "field 'fuelCostEditText'");
    target.fuelCostEditText = finder.castView(view, R.id.fuelCostEditText, "field 'fuelCostEditText'");
    view = finder.findRequiredView(source, R.id.distanceInSpinner, "field 'distanceInSpinner'");
    target.distanceInSpinner = finder.castView(view, R.id.distanceInSpinner, "field 'distanceInSpinner'");
    view = finder.findRequiredView(source, R.id.currencySpinner, "field 'currencySpinner'");
    target.currencySpinner = finder.castView(view, R.id.currencySpinner, "field 'currencySpinner'");
    // The help buttons are not kept in fields; each view is held only long enough to attach its
    // listener.
    view = finder.findRequiredView(source, R.id.helpButton, "method 'displayHelpDialog'");
    // DebouncingOnClickListener ignores clicks that arrive before its reset has run on the main
    // thread, so a rapid double tap opens one help dialog, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.displayHelpDialog();
      }
    });
    view = finder.findRequiredView(source, R.id.helpButtonTraffic, "method 'displayTrafficHelpDialog'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.displayTrafficHelpDialog();
      }
    });
  }

  /**
   * Sets all fourteen widget fields to null so the target no longer holds them. The click
   * listeners attached in bind stay on the help buttons.
   */
  @Override public void unbind(T target) {
    target.vehicleTypeRadioGroup = null;
    target.drivingDirectionsSpinner = null;
    target.avoidMotorwaysCheckbox = null;
    target.avoidTollsCheckbox = null;
    target.avoidCongestionChargeZonesCheckbox = null;
    target.avoidOffroadConnectionsCheckbox = null;
    target.allowBorderCrossingsCheckbox = null;
    target.carCaravanCheckbox = null;
    target.useTrafficCheckbox = null;
    target.typeOfCarSpinner = null;
    target.fuelTypeSpinner = null;
    target.fuelCostEditText = null;
    target.distanceInSpinner = null;
    target.currencySpinner = null;
  }
}

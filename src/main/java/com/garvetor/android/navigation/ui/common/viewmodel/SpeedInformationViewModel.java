/*
 * Mutable value object holding speed texts, the over-limit flag, the limit's visibility value and
 * the unit. Equality and hashing cover all five fields, so two instances built from the same
 * readings compare equal.
 */
package com.garvetor.android.navigation.ui.common.viewmodel;

public class SpeedInformationViewModel {
    public String currentSpeed;
    public String limitSpeed;
    public boolean isExceededSpeedLimit;
    public int speedLimitVisibility;
    public String speedUnity;


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SpeedInformationViewModel that = (SpeedInformationViewModel) o;

        // String fields are compared null-safely: two nulls match, while null against a non-null
        // value does not.
        return isExceededSpeedLimit == that.isExceededSpeedLimit
                && speedLimitVisibility == that.speedLimitVisibility
                && !(currentSpeed != null ? !currentSpeed.equals(that.currentSpeed) : that.currentSpeed != null)
                && !(limitSpeed != null ? !limitSpeed.equals(that.limitSpeed) : that.limitSpeed != null)
                && !(speedUnity != null ? !speedUnity.equals(that.speedUnity) : that.speedUnity != null);

    }

    @Override
    public int hashCode() {
        // Uses the same five fields as equals, in a different order, so equal objects still get
        // equal hashes. With both speeds null, exceeded true, visibility 0 and unit null, the
        // steps give 0, 0, 1, 31 and then 961.
        int result = limitSpeed != null ? limitSpeed.hashCode() : 0;
        result = 31 * result + (currentSpeed != null ? currentSpeed.hashCode() : 0);
        result = 31 * result + (isExceededSpeedLimit ? 1 : 0);
        result = 31 * result + speedLimitVisibility;
        result = 31 * result + (speedUnity != null ? speedUnity.hashCode() : 0);
        return result;
    }
}

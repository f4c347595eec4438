/*
 * Wraps an ordered list of UserAddress steps. The list stays null until setSteps is called, and
 * until then toString prints "null".
 */
package com.garvetor.android.userinfos.favourite.models;

import java.util.List;

public class UserItinerary {

    private List<UserAddress> steps;

    public List<UserAddress> getSteps() {
        return steps;
    }

    public void setSteps(List<UserAddress> steps) {
        this.steps = steps;
    }

    @Override
    public String toString() {
        return "\nUserItinerary{" +
                "\nsteps= " + steps +
                "\n}\n";
    }
}

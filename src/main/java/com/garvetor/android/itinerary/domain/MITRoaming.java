/*
 * Pairs a route branch with a list of informations. Both take part in equality, hashing and the
 * string form.
 */
package com.garvetor.android.itinerary.domain;

import com.garvetor.android.itinerary.domain.instruction.information.MITInformation;

import java.util.ArrayList;
import java.util.List;

public class MITRoaming {
    private MITBranch branch;
    private List<MITInformation> informations = new ArrayList<>();



    public MITRoaming(MITBranch branch, List<MITInformation> informations) {
        this.branch = branch;
        this.informations = informations;
    }

    public MITBranch getBranch() {
        return branch;
    }

    public List<MITInformation> getInformations() {
        return informations;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MITRoaming)) return false;

        MITRoaming roaming = (MITRoaming) o;

        // MITBranch does not override equals, so branches match only when they are the same
        // instance.
        if (branch != null ? !branch.equals(roaming.branch) : roaming.branch != null) return false;
        // A null list equals only another null list, never an empty one.
        return !(informations != null ? !informations.equals(roaming.informations) : roaming.informations != null);

    }

    @Override
    public int hashCode() {
        int result = branch != null ? branch.hashCode() : 0;
        result = 31 * result + (informations != null ? informations.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Roaming{" +
                "branch=" + branch +
                ", informations=" + informations +
                '}';
    }
}

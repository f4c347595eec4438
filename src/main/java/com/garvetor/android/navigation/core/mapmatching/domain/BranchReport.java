/*
 * Parcelable value that pairs a matched branch with the segment report that placed the fix on it,
 * plus an integer subtree size taken as given. The three fields are set once, either through the
 * constructor or from a parcel, and are only read after that.
 */
package com.garvetor.android.navigation.core.mapmatching.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.garvetor.android.navigation.core.domain.graph.Branch;

public class BranchReport implements Parcelable {

    private Branch branch;
    private int subTreeSize;
    private SegmentReport segmentReport;

    public BranchReport(SegmentReport segmentReport, Branch branch, int subTreeSize) {
        this.segmentReport = segmentReport;
        this.branch = branch;
        this.subTreeSize = subTreeSize;
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them: segment report, branch, then
     * subtree size. Reordering either side corrupts the restored object.
     */
    private BranchReport(Parcel in) {
        segmentReport = in.readParcelable(SegmentReport.class.getClassLoader());
        branch = in.readParcelable(Branch.class.getClassLoader());
        subTreeSize = in.readInt();
    }

    public Branch getBranch() {
        return branch;
    }

    public int getSubTreeSize() {
        return subTreeSize;
    }

    public SegmentReport getSegmentReport() {
        return segmentReport;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(segmentReport, flags);
        // The branch is written with flags 0, while the segment report passes the caller's flags
        // through.
        dest.writeParcelable(branch, 0);
        dest.writeInt(subTreeSize);
    }

    @Override
    public String toString() {
        return "BranchReport{" +
                "branch=" + branch +
                ", subTreeSize=" + subTreeSize +
                ", segmentReport=" + segmentReport +
                '}';
    }

    public static final Creator<BranchReport> CREATOR = new Creator<BranchReport>() {
        @Override
        public BranchReport createFromParcel(Parcel in) {
            return new BranchReport(in);
        }

        @Override
        public BranchReport[] newArray(int size) {
            return new BranchReport[size];
        }
    };
}

/*
 * Holds one branch of a route tree: its segments, its instructions, where it sits along the route
 * (startDistance plus length) and its child branches, each of which gets a back-link to this
 * branch as its parent. Both constructors fill the fields, then link the children to this branch,
 * then wrap the three lists as unmodifiable views, so the tree can only be read through its
 * getters. A branch can travel through an Android Parcel, with child branches nested inside their
 * parent's list. The parent link is never written; it is rebuilt on the receiving side as each
 * branch links its own children.
 */
package com.garvetor.android.navigation.core.domain.graph;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.garvetor.android.navigation.core.domain.instruction.BaseInstruction;
import com.garvetor.android.navigation.core.utils.ConstraintUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Branch implements Parcelable {

    /**
     * Set by the parent's constructor. It is transient, so Gson skips it and does not follow the
     * link back up the tree.
     */
    private transient Branch parent;
    /**
     * Transient, so Gson leaves segments out, but writeToParcel still writes them.
     */
    private transient List<Segment> segments = new ArrayList<>();

    @SerializedName("id")
    private int identifier;
    private boolean main;
    private double length;
    private List<BaseInstruction> instructions = new ArrayList<>();

    /**
     * Index into children of the branch that continues this one. getChildInContinuity treats any
     * out-of-range value as no continuation.
     */
    @SerializedName("child_in_continuity")
    private int childInContinuityIndex;

    private List<Branch> children = new ArrayList<>();
    private double startDistance;

    private String polyline;
    private String zoomlevels;

    public Branch(int identifier, List<Segment> segments, List<Branch> children, boolean main, double length, double startDistance, List<BaseInstruction> instructions, String polyline, String zoomlevels, int childInContinuityIndex) {
        this.identifier = identifier;
        this.segments = ConstraintUtils.createEmptyListIfNull(segments);
        this.children = ConstraintUtils.createEmptyListIfNull(children);
        this.main = main;
        this.length = length;
        this.startDistance = startDistance;
        this.instructions = ConstraintUtils.createEmptyListIfNull(instructions);
        this.polyline = polyline;
        this.zoomlevels = zoomlevels;
        this.childInContinuityIndex = childInContinuityIndex;
        // Links the children before the lists are wrapped. The loop only reads children, so
        // wrapping them afterwards does not affect it.
        initializeParentOfChildren();
        transformListToImmutableList();
    }

    private Branch(Parcel in) {
        identifier = in.readInt();
        // Reads into the lists created by the field initializers and must follow writeToParcel's
        // exact order. Each child is rebuilt through CREATOR, which links that child's own
        // children in turn.
        in.readList(segments, getClass().getClassLoader());
        in.readList(children, getClass().getClassLoader());
        // main travels as an int: 1 means true and any other value false.
        main = in.readInt() == 1;
        length = in.readDouble();
        startDistance = in.readDouble();
        in.readList(instructions, getClass().getClassLoader());
        childInContinuityIndex = in.readInt();
        polyline = in.readString();
        zoomlevels = in.readString();
        initializeParentOfChildren();
        transformListToImmutableList();
    }

    private void initializeParentOfChildren() {
        for (Branch branch : children) {
            branch.parent = this;
        }
    }

    /**
     * this method is used to transform the collection into immutable collection
     */
    private void transformListToImmutableList() {
        segments = Collections.unmodifiableList(segments);
        children = Collections.unmodifiableList(children);
        instructions = Collections.unmodifiableList(instructions);
    }

    public List<BaseInstruction> getInstructions() {
        return instructions;
    }

    public List<Segment> getSegments() {
        return segments;
    }

    public int getIdentifier() {
        return identifier;
    }

    public Branch getParent() {
        return parent;
    }

    public double getLength() {
        return length;
    }

    /**
     * True only for a main branch with no main child. For example, a main leaf gives true, while a
     * main branch with one main child among three gives false. A branch that is not main always
     * gives false.
     */
    public boolean isLastMain() {
        if (children.isEmpty()) {
            return isMain();
        }

        for (Branch branch : getChildren()) {
            if (branch.isMain()) {
                return false;
            }
        }

        return isMain();
    }

    public boolean isMain() {
        return main;
    }

    public List<Branch> getChildren() {
        return children;
    }

    public double getStartDistance() {
        return startDistance;
    }

    /**
     * The distance at which the branch ends; for example, a start of 120.0 plus a length of 30.5
     * gives 150.5.
     */
    public double getEndDistance() {
        return startDistance + length;
    }

    public String getPolyline() {
        return polyline;
    }

    public String getZoomlevels(){
        return zoomlevels;
    }

    public int getChildInContinuityIndex() {
        return childInContinuityIndex;
    }

    public Branch getChildInContinuity() {
        // Returns null instead of throwing when there are no children or the index falls outside
        // them, for example -1, or 3 with three children.
        if (children == null || children.isEmpty() || childInContinuityIndex < 0 || childInContinuityIndex >= children.size()) {
            return null;
        }

        return children.get(childInContinuityIndex);
    }

    public static final Creator<Branch> CREATOR = new Creator<Branch>() {
        @Override
        public Branch createFromParcel(Parcel in) {
            return new Branch(in);
        }

        @Override
        public Branch[] newArray(int size) {
            return new Branch[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(identifier);
        dest.writeList(segments);
        dest.writeList(children);
        dest.writeInt(main ? 1 : 0);
        dest.writeDouble(length);
        dest.writeDouble(startDistance);
        dest.writeList(instructions);
        dest.writeInt(childInContinuityIndex);
        dest.writeString(polyline);
        dest.writeString(zoomlevels);

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Branch branch = (Branch) o;

        // Compares identifier, main, length, startDistance and the three lists, with child
        // branches compared recursively. Parent, polyline, zoomlevels and childInContinuityIndex
        // are ignored, and leaving out parent keeps the recursion from looping back up the tree.
        if (identifier != branch.identifier) return false;
        if (main != branch.main) return false;
        if (Double.compare(branch.length, length) != 0) return false;
        if (Double.compare(branch.startDistance, startDistance) != 0) return false;
        if (segments != null ? !segments.equals(branch.segments) : branch.segments != null) return false;
        if (children != null ? !children.equals(branch.children) : branch.children != null) return false;
        return instructions != null ? instructions.equals(branch.instructions) : branch.instructions == null;
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        result = identifier;
        result = 31 * result + (segments != null ? segments.hashCode() : 0);
        result = 31 * result + (children != null ? children.hashCode() : 0);
        result = 31 * result + (main ? 1 : 0);
        // Each double is folded from 64 to 32 bits by XORing its two halves, the same mix
        // Double.hashCode uses. Only the fields that equals compares are hashed.
        temp = Double.doubleToLongBits(length);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(startDistance);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (instructions != null ? instructions.hashCode() : 0);
        return result;
    }
}

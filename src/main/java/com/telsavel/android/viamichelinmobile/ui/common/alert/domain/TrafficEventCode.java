/*
 * Mutable record of one row of the traffic event table, holding event, picto, wording and category
 * numbers that are all set through setters.
 */
package com.telsavel.android.viamichelinmobile.ui.common.alert.domain;

public class TrafficEventCode {
    private int refPicto;
    private int refEvent;
    private int refWording;
    private int refCategory;

    public int getRefPicto() {
        return refPicto;
    }

    public void setRefPicto(final int pRefPicto) {
        this.refPicto = pRefPicto;
    }

    public int getRefEvent() {
        return refEvent;
    }

    public void setRefEvent(final int pRefEvent) {
        this.refEvent = pRefEvent;
    }

    public int getRefWording() {
        return refWording;
    }

    public void setRefWording(final int pRefWording) {
        this.refWording = pRefWording;
    }

    public int getRefCategory() {
        return refCategory;
    }

    public void setRefCategory(final int pRefCategory) {
        this.refCategory = pRefCategory;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Comparing classes instead of using instanceof keeps equals symmetric between this class
        // and any subclass.
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        final TrafficEventCode other = (TrafficEventCode) obj;
        // Only refPicto decides equality, so codes for different events that share a picto are
        // equal and collapse to one entry in a set or a map.
        if (this.refPicto != other.refPicto) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The hash uses refPicto alone to match equals; for example, refPicto 4 gives 31 * 1 + 4 =
        // 35.
        result = prime * result + this.refPicto;
        return result;
    }

}

package com.garvetor.poi.mr.xml.business;

import com.garvetor.poi.mr.xml.enums.EnumPriceAgg;
import com.garvetor.poi.mr.xml.enums.EnumPriceConstraint;
import com.garvetor.poi.mr.xml.enums.EnumPriceType;

/**
 * One price of the prices XML: a menu or the carte, a minimum or a maximum, for which meals, and
 * its value.
 */
public class Price {

    public EnumPriceType type;
    public EnumPriceAgg agg;
    public EnumPriceConstraint constraint;
    public String val;

    public EnumPriceType getType() {
        return type;
    }

    public void setType(EnumPriceType type) {
        this.type = type;
    }

    public EnumPriceAgg getAgg() {
        return agg;
    }

    public void setAgg(EnumPriceAgg agg) {
        this.agg = agg;
    }

    public EnumPriceConstraint getConstraint() {
        return constraint;
    }

    public void setConstraint(EnumPriceConstraint constraint) {
        this.constraint = constraint;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }
}

package com.garvetor.poi.mr.xml.business;

import com.garvetor.poi.mr.xml.enums.ConstraintType;

import java.util.Date;

/**
 * A condition of a voucher: its type, name, bounds, times and details.
 */
public class Constraint {

    private String name;
    private ConstraintType type;
    private int min;
    private int max;
    private Date start;
    private Date duration;
    private String[] details;

    public void setName(String name) {
        this.name = name;
    }

    public void setType(ConstraintType type) {
        this.type = type;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setStart(Date start) {
        this.start = start;
    }

    public void setDuration(Date duration) {
        this.duration = duration;
    }

    public void setDetails(String[] details) {
        this.details = details;
    }
}

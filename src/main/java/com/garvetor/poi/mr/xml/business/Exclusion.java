package com.garvetor.poi.mr.xml.business;

import com.garvetor.poi.mr.xml.enums.ExclusionType;

/**
 * What a voucher leaves out, with its detail.
 */
public class Exclusion {

    private ExclusionType type;
    private String detail;

    public void setType(ExclusionType type) {
        this.type = type;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}

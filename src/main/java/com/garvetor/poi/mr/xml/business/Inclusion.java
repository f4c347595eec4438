package com.garvetor.poi.mr.xml.business;

import com.garvetor.poi.mr.xml.enums.InclusionType;

/**
 * What a voucher includes, with its detail.
 */
public class Inclusion {

    private InclusionType type;
    private String detail;

    public void setType(InclusionType type) {
        this.type = type;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}

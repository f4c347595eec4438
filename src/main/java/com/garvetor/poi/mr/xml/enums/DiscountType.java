package com.garvetor.poi.mr.xml.enums;

/**
 * How a voucher's discount is given: a percentage or an amount.
 */
public enum DiscountType {
    percent, currency
}

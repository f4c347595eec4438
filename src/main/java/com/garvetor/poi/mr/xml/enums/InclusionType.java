package com.garvetor.poi.mr.xml.enums;

/**
 * What a voucher includes.
 */
public enum InclusionType {
    aperitif, coffee, wine, dessert, other
}

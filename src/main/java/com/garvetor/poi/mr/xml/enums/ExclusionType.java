package com.garvetor.poi.mr.xml.enums;

/**
 * What a voucher leaves out.
 */
public enum ExclusionType {
    beverage, coffee, brunch, extra, menus
}

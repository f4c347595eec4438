package com.garvetor.poi.mr.xml.enums;

/**
 * The kind of a price: a menu or the carte (the "type" attribute).
 */
public enum EnumPriceType {
    menu, carte
}

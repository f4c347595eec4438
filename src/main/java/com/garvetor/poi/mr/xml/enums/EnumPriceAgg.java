package com.garvetor.poi.mr.xml.enums;

/**
 * Whether a price is a minimum or a maximum (the "agg" attribute).
 */
public enum EnumPriceAgg {
    min, max
}

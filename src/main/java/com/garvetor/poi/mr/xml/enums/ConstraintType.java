package com.garvetor.poi.mr.xml.enums;

/**
 * A condition of a voucher.
 */
public enum ConstraintType {
    couple, no_terrace, amd, am_md, fixed_menu, other, people, time
}

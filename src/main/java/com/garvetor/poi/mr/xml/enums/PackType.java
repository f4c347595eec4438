package com.garvetor.poi.mr.xml.enums;

/**
 * The pack of a restaurant (the pack_id of its extended items); UNDEFINED_PACK when none is known.
 */
public enum PackType {
    UNDEFINED_PACK, PACK_1, PACK_2, PACK_8, PACK_9, PACK_10, PACK_11, PACK_12, PACK_13
}

package com.garvetor.poi.mr.xml.business;

/**
 * A special menu (type "special_menu").
 */
public class SpecialMenuVoucher extends Voucher {
}

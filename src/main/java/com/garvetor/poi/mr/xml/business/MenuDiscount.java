package com.garvetor.poi.mr.xml.business;

/**
 * A discount on a menu (type "menu_discount").
 */
public class MenuDiscount extends DiscountVoucher {
}

package com.garvetor.poi.mr.xml.business;

/**
 * A discount on the bill (type "bill_discount").
 */
public class BillDiscountVoucher extends DiscountVoucher {
}

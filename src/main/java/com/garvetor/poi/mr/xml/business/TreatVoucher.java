package com.garvetor.poi.mr.xml.business;

/**
 * A treat (type "treat").
 */
public class TreatVoucher extends Voucher {
}

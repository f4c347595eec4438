package com.garvetor.poi.mr.xml.business;

import com.garvetor.poi.mr.xml.enums.DiscountType;

/**
 * A voucher that takes a discount off.
 */
public class DiscountVoucher extends Voucher {

    private float discountValue;
    private DiscountType discountType;

    public void setDiscountValue(float discountValue) {
        this.discountValue = discountValue;
    }

    public void setDiscountType(DiscountType discountType) {
        this.discountType = discountType;
    }
}

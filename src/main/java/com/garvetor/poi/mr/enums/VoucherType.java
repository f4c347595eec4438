package com.garvetor.poi.mr.enums;

/**
 * A voucher type of the "voucher_type in [...]" filter. No constant is named in the tree: the values are the server's.
 */
public enum VoucherType implements SearchCriteria {
    ;

    private final String value;

    VoucherType(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}

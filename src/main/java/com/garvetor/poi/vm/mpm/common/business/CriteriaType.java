package com.garvetor.poi.vm.mpm.common.business;

public enum CriteriaType {
    //region - VALUES
    DB("db"), SOURCE("source"), NONE("");
    //endregion

    //region - ENUM HELPER
    public static CriteriaType fromValue(String s) {
        // Matching is exact and case-sensitive. A null or unknown value falls through to NONE.
        for (CriteriaType type : values()) {
            if (type.getCriteriaType().equals(s)) {
                return type;
            }
        }
        return NONE;
    }
    //endregion

    //region - FIELDS
    private String criteriaType;
    //endregion

    //region - CONSTRUCTOR
    CriteriaType(String criteriaType) {
        this.criteriaType = criteriaType;
    }
    //endregion

    //region - PUBLIC GETTERS
    public String getCriteriaType() {
        return criteriaType;
    }
    //endregion
}

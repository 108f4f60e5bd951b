package com.prilenor.smartanju.model;

/**
 * One unit that the register form offers.
 */
public class UnitBean {

    /**
     * Boxed, so an id missing from the answer stays null, not 0.
     */
    private Integer unitId;
    private String unitName;

    public Integer getUnitId() {
        return unitId;
    }

    public String getUnitName() {
        return unitName;
    }
}

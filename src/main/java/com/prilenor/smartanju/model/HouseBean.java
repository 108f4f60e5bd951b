package com.prilenor.smartanju.model;

/**
 * One building that the register form offers.
 */
public class HouseBean {

    /**
     * Boxed, so an id missing from the answer stays null, not 0.
     */
    private Integer houseId;
    private String houseName;

    public Integer getHouseId() {
        return houseId;
    }

    public String getHouseName() {
        return houseName;
    }
}

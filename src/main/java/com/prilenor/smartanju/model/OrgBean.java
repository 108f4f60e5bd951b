package com.prilenor.smartanju.model;

/**
 * One estate that the register form offers.
 */
public class OrgBean {

    /**
     * Boxed, so an id missing from the answer stays null, not 0.
     */
    private Integer orgId;
    private String orgName;

    public Integer getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }
}

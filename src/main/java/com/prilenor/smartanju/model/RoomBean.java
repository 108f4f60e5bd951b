package com.prilenor.smartanju.model;

/**
 * One room that the register form offers.
 */
public class RoomBean {

    /**
     * Boxed, so an id missing from the answer stays null, not 0.
     */
    private Integer roomId;
    private String roomName;

    public Integer getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }
}

package com.prilenor.smartanju.model;

/**
 * One stored offline door-open code: the owner id that the QR image holds and its room.
 */
public class QRBean {

    /**
     * Boxed; the card's QR image holds it as text, so ownerId 7 reads back as "7".
     */
    private Integer ownerId;
    private String roomDesc;

    public Integer getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Integer ownerId) {
        this.ownerId = ownerId;
    }

    public String getRoomDesc() {
        return roomDesc;
    }

    public void setRoomDesc(String roomDesc) {
        this.roomDesc = roomDesc;
    }
}

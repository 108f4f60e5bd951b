/*
 * A mutable pair of a room name and the text encoded into that room's QR code. CardPagerAdapter
 * shows the name as the card title and renders the text as the code.
 */
package com.prilenor.smartanju.model;

public class CardItem {

    private String mQRText;
    private String mRoomName;

    /**
     * The constructor takes the name first, which is the reverse of the field order.
     */
    public CardItem(String roomName, String qrText) {
        this.mRoomName = roomName;
        this.mQRText = qrText;
    }

    public String getmRoomName() {
        return mRoomName;
    }

    public void setmRoomName(String mRoomName) {
        this.mRoomName = mRoomName;
    }

    public String getmQRText() {
        return mQRText;
    }

    public void setmQRText(String mQRText) {
        this.mQRText = mQRText;
    }
}

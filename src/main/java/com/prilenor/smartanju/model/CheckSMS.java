package com.prilenor.smartanju.model;

/**
 * The backend's answer to every call: retCode, retMsg and the call's body.
 */
public class CheckSMS<T> {

    /**
     * Callers check retCode; this class sets no rule for which value means success.
     */
    private int retCode;
    private String retMsg;
    /**
     * T is chosen per call; LoginIm reads only retCode, with T as Object.
     */
    private T body;

    public int getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public T getBody() {
        return body;
    }
}

/*
 * Reads and writes the owner's token, phone, stored QR info and privacy-policy consent under fixed
 * keys. Each setter uses apply(), which updates memory at once and writes to disk in the
 * background. Every instance opened with the same name sees the same data, which is how the tests
 * seed the "userInfo" store before starting a screen.
 */
package com.prilenor.smartanju.units;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The owner's stored data, kept in the SharedPreferences of the given name. Unset strings read as "".
 */
public class PreferenceUtils {

    private final SharedPreferences mPreferences;

    public PreferenceUtils(Context context, String name) {
        mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getToken() {
        return mPreferences.getString("token", "");
    }

    public void setToken(String token) {
        mPreferences.edit().putString("token", token).apply();
    }

    public String getPhone() {
        return mPreferences.getString("phone", "");
    }

    public void setPhone(String phone) {
        mPreferences.edit().putString("phone", phone).apply();
    }

    /**
     * Holds the JSON list of door codes, for example [{"ownerId":7,"roomDesc":"..."}] as QRTest
     * stores it; the empty string means nothing is stored.
     */
    public String getQRInfo() {
        return mPreferences.getString("qrInfo", "");
    }

    public void setQRInfo(String qrInfo) {
        mPreferences.edit().putString("qrInfo", qrInfo).apply();
    }

    public boolean getPrivacyPolicy() {
        return mPreferences.getBoolean("privacyPolicy", false);
    }

    public void setPrivacyPolicy(boolean agreed) {
        mPreferences.edit().putBoolean("privacyPolicy", agreed).apply();
    }

    public void clearPreference() {
        // Removes every key, including the privacy consent, which then reads false again.
        mPreferences.edit().clear().apply();
    }
}

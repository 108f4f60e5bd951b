package com.prilenor.smartanju.units;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Calendar;

public class Utils {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * A mainland mobile number: 11 digits, 1, then 3 to 9, then nine digits.
     */
    public static boolean CheckMobilePhoneNum(String phone) {
        // matches needs the whole string, so 12 digits or a letter fail; a null phone throws.
        return phone.matches("^1[3-9]\\d{9}$");
    }

    /**
     * Whole years since the birth date in a 15-digit (yyMMdd, 1900s) or 18-digit (yyyyMMdd) ID
     * card number, both starting at the 7th digit.
     */
    public static int countAge(String idCard) {
        // Digits 7 to 12 or 7 to 14: "110105800101123" gives "19800101". Shorter input throws.
        String birth = idCard.length() == 15 ? "19" + idCard.substring(6, 12) : idCard.substring(6, 14);
        int year = Integer.parseInt(birth.substring(0, 4));
        int monthDay = Integer.parseInt(birth.substring(4));
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - year;
        // Compares month and day as MMdd numbers, e.g. 615 today against birthday 1231, so a
        // birthday not yet reached this year takes one year off.
        if ((now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH) < monthDay) {
            age--;
        }
        return age;
    }

    /**
     * 0 (male) for an odd 17th digit of 18, or 15th of 15; 1 (female) for an even one.
     */
    public static int judgeGender(String idCard) {
        char digit = idCard.charAt(idCard.length() == 15 ? 14 : 16);
        // In both lengths this digit is never the check character 'X', so digit - '0' is 0 to 9.
        return (digit - '0') % 2 == 1 ? 0 : 1;
    }
}

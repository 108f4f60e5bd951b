/*
 * Pins the phone, age and gender rules in Utils by building ID numbers around known dates.
 * idCard18 places a yyyyMMdd birth date after a six-digit prefix, where countAge reads it from the
 * 7th digit.
 */
package com.prilenor.smartanju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prilenor.smartanju.units.Utils;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** The rules that the sign-in and register forms rest on. */
public class RulesTest extends AppTest {

    @Test
    public void mobileNumbers() {
        assertTrue(Utils.CheckMobilePhoneNum("13800138000"));
        assertTrue(Utils.CheckMobilePhoneNum("19912345678"));
        assertFalse(Utils.CheckMobilePhoneNum("12800138000"));
        assertFalse(Utils.CheckMobilePhoneNum("1380013800"));
        assertFalse(Utils.CheckMobilePhoneNum("138001380001"));
        assertFalse(Utils.CheckMobilePhoneNum("1380013800a"));
    }

    static String idCard18(Calendar birth) {
        // The fixed tail 0034 puts an odd 3 at the 17th digit.
        return "110105" + new SimpleDateFormat("yyyyMMdd").format(birth.getTime()) + "0034";
    }

    @Test
    public void ageCountsWholeYearsSinceBirthday() {
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -30);
        assertEquals(30, Utils.countAge(idCard18(birth)));
        // One day later, the birthday in that year has not come yet, so countAge drops a year and
        // returns 29.
        birth.add(Calendar.DATE, 1);
        assertEquals(29, Utils.countAge(idCard18(birth)));
        // The 15-digit form reads 800101 as 1980-01-01. Every date is on or after January 1, so
        // the age is simply the current year minus 1980.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 1980, Utils.countAge("110105800101123"));
    }

    @Test
    public void genderFromSeventeenthOrFifteenthDigit() {
        // The 17th digit 3 is odd, giving 0. In the 15-digit numbers the last digit decides: 3
        // gives 0 and 4 gives 1.
        assertEquals(0, Utils.judgeGender("110105198001010034"));
        assertEquals(1, Utils.judgeGender("11010519800101002X"));
        assertEquals(0, Utils.judgeGender("110105800101123"));
        assertEquals(1, Utils.judgeGender("110105800101124"));
    }
}

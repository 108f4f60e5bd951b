/*
 * Wraps the platform date picker so that callers pass in a 0-based month, as Calendar gives it,
 * and get a 1-based month back through OnDatePickerListener. Cancelling the dialog calls onCancel
 * instead.
 */
package com.prilenor.smartanju.units;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;

public class BasisTimesUtils {

    public static final int THEME_HOLO_LIGHT = AlertDialog.THEME_HOLO_LIGHT;

    public interface OnDatePickerListener {
        /**
         * month is 1-based.
         */
        void onConfirm(int year, int month, int dayOfMonth);

        void onCancel();
    }

    /**
     * Shows a date picker at year/month/day, month 0-based as Calendar gives it.
     */
    public static void showDatePickerDialog(Context context, int theme, String title, int year, int month,
                                            int day, final OnDatePickerListener listener) {
        // The picker reports a 0-based month, so m + 1 is passed on: a pick with m = 4 reaches
        // onConfirm as (2030, 5, 7), which RegisterTest expects to see shown as 2030/5/7.
        DatePickerDialog dialog = new DatePickerDialog(context, theme,
                (view, y, m, d) -> listener.onConfirm(y, m + 1, d), year, month, day);
        dialog.setTitle(title);
        dialog.setOnCancelListener(d -> listener.onCancel());
        dialog.show();
    }
}

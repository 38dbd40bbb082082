package com.bigkoo.pickerview.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Stand-in for Android-PickerView's TimePickerView: shows the platform's date dialog within the
 * range and reports the chosen day to the listener.
 */
public class TimePickerView {
    private final DatePickerDialog dialog;

    public TimePickerView(Context context, final OnTimeSelectListener listener, Calendar date,
                          Calendar startDate, Calendar endDate, String submitText, String cancelText) {
        final Calendar shown = date != null ? date : Calendar.getInstance();
        dialog = new DatePickerDialog(context, null, shown.get(Calendar.YEAR), shown.get(Calendar.MONTH),
                shown.get(Calendar.DAY_OF_MONTH));
        if (startDate != null) {
            dialog.getDatePicker().setMinDate(startDate.getTimeInMillis());
        }
        if (endDate != null) {
            dialog.getDatePicker().setMaxDate(endDate.getTimeInMillis());
        }
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, submitText != null ? submitText : "OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        DatePicker picker = dialog.getDatePicker();
                        Calendar chosen = Calendar.getInstance();
                        chosen.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                        listener.onTimeSelect(chosen.getTime(), picker);
                    }
                });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelText != null ? cancelText : "Cancel",
                (DialogInterface.OnClickListener) null);
    }

    public void show() {
        dialog.show();
    }
}

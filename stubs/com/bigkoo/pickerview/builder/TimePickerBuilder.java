package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

/**
 * Stand-in for Android-PickerView's TimePickerBuilder (not on Maven Central): collects the
 * options the callers set and builds a TimePickerView, which shows the platform's date dialog.
 */
public class TimePickerBuilder {
    final Context context;
    final OnTimeSelectListener listener;
    Calendar date;
    Calendar startDate;
    Calendar endDate;
    String submitText;
    String cancelText;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public TimePickerBuilder setSubmitText(String text) {
        submitText = text;
        return this;
    }

    public TimePickerBuilder setCancelText(String text) {
        cancelText = text;
        return this;
    }

    /** The platform dialog keeps its own colours. */
    public TimePickerBuilder setSubmitColor(int color) {
        return this;
    }

    /** The platform dialog keeps its own colours. */
    public TimePickerBuilder setCancelColor(int color) {
        return this;
    }

    public TimePickerBuilder setDate(Calendar date) {
        this.date = date;
        return this;
    }

    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(context, listener, date, startDate, endDate, submitText, cancelText);
    }
}

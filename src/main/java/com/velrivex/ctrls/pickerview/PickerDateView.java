package com.velrivex.ctrls.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;

import app.wheel.NumberRange;
import viewaction.OnDismissCallback;
import viewaction.ViewActionCallBack;

/**
 * Date picker of three wheels (year, month, day) under a cancel / confirm bar, shown in a popup
 * by PopupWindowHelper. The day wheel follows the length of the chosen month. Confirm reports the
 * date to the listener; both buttons then ask the popup to close.
 */
public class PickerDateView extends LinearLayout implements ViewActionCallBack {

    private static final int START_YEAR = 1900;

    private final NumberPicker yearWheel;
    private final NumberPicker monthWheel;
    private final NumberPicker dayWheel;
    private final NumberRange years;
    private final NumberRange months = new NumberRange(1, 12, "月");
    private OnDateSelectedListener onDateSelectedListener;
    private OnDismissCallback dismissCallback;

    public PickerDateView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        years = new NumberRange(START_YEAR, Calendar.getInstance().get(Calendar.YEAR), "年");

        LinearLayout bar = new LinearLayout(context);
        TextView cancel = createButton("取消");
        TextView confirm = createButton("确定");
        bar.addView(cancel, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        addView(bar);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDateSelectedListener != null) {
                    onDateSelectedListener.onDateSelected(getYear(), getMonth(), getDay());
                }
                dismiss();
            }
        });

        LinearLayout wheels = new LinearLayout(context);
        yearWheel = createWheel(wheels, years);
        monthWheel = createWheel(wheels, months);
        dayWheel = createWheel(wheels, new NumberRange(1, 31, "日"));
        addView(wheels);
        NumberPicker.OnValueChangeListener dayUpdater = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        yearWheel.setOnValueChangedListener(dayUpdater);
        monthWheel.setOnValueChangedListener(dayUpdater);
        setDate(1996, 1, 1);
    }

    private TextView createButton(String text) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(0xFF333333);
        button.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        button.setPadding(0, padding, 0, padding);
        return button;
    }

    private NumberPicker createWheel(LinearLayout parent, NumberRange range) {
        NumberPicker wheel = new NumberPicker(getContext());
        wheel.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setRange(wheel, range);
        parent.addView(wheel, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    private static void setRange(NumberPicker wheel, NumberRange range) {
        String[] labels = new String[range.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = (String) range.getItem(i);
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.length - 1);
        wheel.setDisplayedValues(labels);
    }

    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(getYear(), getMonth() - 1, 1);
        int dayCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int day = Math.min(getDay(), dayCount);
        setRange(dayWheel, new NumberRange(1, dayCount, "日"));
        dayWheel.setValue(day - 1);
    }

    private int getYear() {
        return START_YEAR + yearWheel.getValue();
    }

    private int getMonth() {
        return 1 + monthWheel.getValue();
    }

    private int getDay() {
        return 1 + dayWheel.getValue();
    }

    public PickerDateView setCyclic(boolean cyclic) {
        yearWheel.setWrapSelectorWheel(cyclic);
        monthWheel.setWrapSelectorWheel(cyclic);
        dayWheel.setWrapSelectorWheel(cyclic);
        return this;
    }

    /** Turns the wheels to the given date (month and day count from 1). */
    public void setDate(int year, int month, int day) {
        yearWheel.setValue(years.indexOf(year + "年"));
        monthWheel.setValue(months.indexOf(month + "月"));
        updateDays();
        dayWheel.setValue(Math.min(day, dayWheel.getMaxValue() + 1) - 1);
    }

    private void dismiss() {
        if (dismissCallback != null) {
            dismissCallback.onDismiss();
        }
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        onDateSelectedListener = listener;
    }

    @Override
    public void setOnViewActionCallBack(OnDismissCallback callback) {
        dismissCallback = callback;
    }

    public interface OnDateSelectedListener {
        void onDateSelected(int year, int month, int day);
    }
}

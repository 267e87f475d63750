// Stand-in for Android-PickerView's TimePickerView: one wheel per field chosen by the type (year, month, day, hour, minute, second), kept inside the range.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Fields are drawn with the platform NumberPicker rather than the library's own WheelView, so the
 * library's unit labels and cyclic scrolling do not appear.
 */
public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final OnTimeSelectListener mSelectListener;
    private final Calendar mStart;
    private final Calendar mEnd;
    private final Calendar mDate = Calendar.getInstance();
    private final NumberPicker[] mPickers = new NumberPicker[FIELDS.length];

    public TimePickerView(TimePickerBuilder builder) {
        super(builder.mContext);
        mSelectListener = builder.mSelectListener;
        mStart = builder.mStartDate != null ? (Calendar) builder.mStartDate.clone() : Calendar.getInstance();
        if (builder.mStartDate == null) {
            mStart.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
        }
        mEnd = builder.mEndDate != null ? (Calendar) builder.mEndDate.clone() : Calendar.getInstance();
        if (builder.mEndDate == null) {
            mEnd.set(2100, Calendar.DECEMBER, 31, 23, 59, 59);
        }
        for (int i = 0; i < FIELDS.length; i++) {
            if (i < builder.mType.length && builder.mType[i]) {
                final int field = FIELDS[i];
                mPickers[i] = addWheel(0, 0, 0, (picker, oldVal, newVal) -> {
                    int day = mDate.get(Calendar.DAY_OF_MONTH);
                    if (field != Calendar.DAY_OF_MONTH) {
                        mDate.set(Calendar.DAY_OF_MONTH, 1);
                    }
                    mDate.set(field, field == Calendar.MONTH ? newVal - 1 : newVal);
                    if (field != Calendar.DAY_OF_MONTH) {
                        mDate.set(Calendar.DAY_OF_MONTH, Math.min(day, mDate.getActualMaximum(Calendar.DAY_OF_MONTH)));
                    }
                    refresh();
                });
            }
        }
        refresh();
    }

    public void setDate(Calendar date) {
        if (date != null) {
            mDate.setTimeInMillis(date.getTimeInMillis());
        }
        refresh();
    }

    private void refresh() {
        if (mDate.before(mStart)) {
            mDate.setTimeInMillis(mStart.getTimeInMillis());
        } else if (mDate.after(mEnd)) {
            mDate.setTimeInMillis(mEnd.getTimeInMillis());
        }
        for (int i = 0; i < FIELDS.length; i++) {
            NumberPicker wheel = mPickers[i];
            if (wheel == null) {
                continue;
            }
            int field = FIELDS[i];
            int offset = field == Calendar.MONTH ? 1 : 0;
            int min = field == Calendar.YEAR ? mStart.get(Calendar.YEAR) : mDate.getActualMinimum(field) + offset;
            int max = field == Calendar.YEAR ? mEnd.get(Calendar.YEAR) : mDate.getActualMaximum(field) + offset;
            wheel.setMinValue(min);
            wheel.setMaxValue(max);
            wheel.setValue(mDate.get(field) + offset);
        }
    }

    @Override
    protected void onConfirm(View confirm) {
        if (mSelectListener != null) {
            mSelectListener.onTimeSelect(mDate.getTime(), confirm);
        }
    }
}

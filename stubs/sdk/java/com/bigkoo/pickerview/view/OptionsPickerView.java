// Stand-in for Android-PickerView's OptionsPickerView: up to three option wheels, linked (setPicker) or not (setNPicker).
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

/**
 * Options are drawn with the platform NumberPicker rather than the library's own WheelView, so the
 * library's wheel styling, cyclic scrolling and unit labels do not appear.
 */
public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener mSelectListener;
    private final OnOptionsSelectChangeListener mChangeListener;
    private final boolean mRestoreItem;
    private final int[] mSelected = new int[3];
    private final List<NumberPicker> mPickers = new ArrayList<>();
    private List<List<T>> mLinkedOptions2;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        super(builder.mContext);
        mSelectListener = builder.mSelectListener;
        mChangeListener = builder.mChangeListener;
        mRestoreItem = builder.mRestoreItem;
        mSelected[0] = builder.mOption1;
        mSelected[1] = builder.mOption2;
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        mLinkedOptions2 = options2Items;
        List<T> second = options2Items == null || options2Items.isEmpty() ? null
                : options2Items.get(Math.min(mSelected[0], options2Items.size() - 1));
        buildWheels(options1Items, second, null);
    }

    public void setNPicker(List<T> options1Items, List<T> options2Items, List<T> options3Items) {
        mLinkedOptions2 = null;
        buildWheels(options1Items, options2Items, options3Items);
    }

    public void setSelectOptions(int option1, int option2) {
        mSelected[0] = option1;
        mSelected[1] = option2;
        for (int i = 0; i < mPickers.size() && i < 2; i++) {
            NumberPicker wheel = mPickers.get(i);
            wheel.setValue(Math.max(wheel.getMinValue(), Math.min(mSelected[i], wheel.getMaxValue())));
            mSelected[i] = wheel.getValue();
        }
    }

    private void buildWheels(List<T> options1, List<T> options2, List<T> options3) {
        mWheels.removeAllViews();
        mPickers.clear();
        List<List<T>> lists = new ArrayList<>();
        lists.add(options1);
        lists.add(options2);
        lists.add(options3);
        for (int i = 0; i < 3 && lists.get(i) != null; i++) {
            final int index = i;
            NumberPicker wheel = addWheel(0, 0, 0, (picker, oldVal, newVal) -> onWheelChanged(index, newVal));
            fill(wheel, lists.get(i), mSelected[i]);
            mSelected[i] = wheel.getValue();
            mPickers.add(wheel);
        }
    }

    private void onWheelChanged(int index, int value) {
        mSelected[index] = value;
        if (index == 0 && mLinkedOptions2 != null && mPickers.size() > 1 && value < mLinkedOptions2.size()) {
            fill(mPickers.get(1), mLinkedOptions2.get(value), mRestoreItem ? 0 : mSelected[1]);
            mSelected[1] = mPickers.get(1).getValue();
        }
        if (mChangeListener != null) {
            mChangeListener.onOptionsSelectChanged(mSelected[0], mSelected[1], mSelected[2]);
        }
    }

    private static void fill(NumberPicker wheel, List<?> items, int selected) {
        String[] texts = new String[Math.max(1, items.size())];
        texts[0] = "";
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        wheel.setValue(Math.max(0, Math.min(selected, texts.length - 1)));
    }

    @Override
    protected void onConfirm(View confirm) {
        if (mSelectListener != null) {
            mSelectListener.onOptionsSelect(mSelected[0], mSelected[1], mSelected[2], confirm);
        }
    }
}

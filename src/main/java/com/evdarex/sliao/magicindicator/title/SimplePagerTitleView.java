/*
 * A centred, single-line text view whose onSelected and onDeselected apply one of two stored
 * colour and size pairs; CommonNavigator calls them on every page change.
 */
package com.evdarex.sliao.magicindicator.title;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A tab title that switches colour, and size when sizes are set (in sp), between the selected and
 * normal states.
 */
public class SimplePagerTitleView extends AppCompatTextView {
    /**
     * Colours default to 0, which is fully transparent, until set.
     */
    private int mNormalColor;
    private int mSelectedColor;
    private float mNormalSize;
    private float mSelectedSize;

    public SimplePagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }

    /**
     * The value is read in sp by onDeselected.
     */
    public void setmNormalSize(float normalSize) {
        mNormalSize = normalSize;
    }

    public void setmSelectedSize(float selectedSize) {
        mSelectedSize = selectedSize;
    }

    public void onSelected() {
        setTextColor(mSelectedColor);
        // A size of 0 or less leaves the current text size alone, so only the colour changes.
        if (mSelectedSize > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, mSelectedSize);
        }
    }

    public void onDeselected() {
        setTextColor(mNormalColor);
        if (mNormalSize > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, mNormalSize);
        }
    }
}

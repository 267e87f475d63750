/*
 * Draws a fixed-length code input itself instead of the usual edit text look. The width left after
 * padding is split into equal cells separated by a margin, and each cell gets an underline plus,
 * once filled, its character or a dot. Input is numeric and limited to the cell count, the cursor
 * is kept at the end, and every text change goes to an optional listener, which is also told when
 * the text reaches full length.
 */
package com.evdarex.uikit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.evdarex.uikit.R;
import com.evdarex.uikit.util.SizeUtils;

/**
 * Input for a code of a fixed number of characters (uikit_figures, 4 by default), drawn as one
 * cell per character with a line under it; the line of the next cell to fill takes the selected
 * colour.
 */
public class VerificationCodeEditText extends AppCompatEditText implements VerificationAction {

    /**
     * Number of cells, which is also the maximum length enforced by the length filter.
     */
    private final int mFigures;
    private final int mCodeMargin;
    private final int mNormalColor;
    private final int mSelectedColor;
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private boolean isPassword = false;
    private OnVerificationCodeChangedListener mListener;

    public VerificationCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VerificationCodeEditText);
        mFigures = ta.getInteger(R.styleable.VerificationCodeEditText_uikit_figures, 4);
        mCodeMargin = ta.getDimensionPixelSize(R.styleable.VerificationCodeEditText_uikit_codeMargin, SizeUtils.dp2px(10));
        mNormalColor = ta.getColor(R.styleable.VerificationCodeEditText_uikit_normalColor, Color.LTGRAY);
        mSelectedColor = ta.getColor(R.styleable.VerificationCodeEditText_uikit_selectedColor, Color.DKGRAY);
        ta.recycle();

        mLinePaint.setStrokeWidth(SizeUtils.dp2px(1));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // Background and cursor are removed so that only what onDraw paints shows; with long click
        // off, no long-press action starts on the field.
        setBackground(null);
        setCursorVisible(false);
        setLongClickable(false);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // setFilters replaces any filters set from XML, such as a maxLength attribute.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(mFigures)});
    }

    @Override
    public void setPassWord(boolean isPassword) {
        this.isPassword = isPassword;
        invalidate();
    }

    @Override
    public void setOnVerificationCodeChangedListener(OnVerificationCodeChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Unless the height is fixed, the view is made at least one cell width tall, so cells come
        // out roughly square.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            setMeasuredDimension(getMeasuredWidth(), Math.max(getMeasuredHeight(), getCellWidth()));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int cellWidth = getCellWidth();
        int height = getHeight();
        Editable text = getText();
        int length = text == null ? 0 : text.length();
        mTextPaint.setColor(getCurrentTextColor());
        mTextPaint.setTextSize(getTextSize());
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Centres the glyphs vertically, because top is negative and bottom positive. Example:
        // height 100, top -30, bottom 8 gives a baseline of 61, so the text spans 31 to 69 around
        // the middle at 50.
        float baseline = (height - fm.bottom - fm.top) / 2f;
        for (int i = 0; i < mFigures; i++) {
            float left = getPaddingLeft() + i * (cellWidth + mCodeMargin);
            float centerX = left + cellWidth / 2f;
            // The cell at index length, the next one to fill, is highlighted; once every cell is
            // full, none is.
            mLinePaint.setColor(i == length ? mSelectedColor : mNormalColor);
            // The line sits one stroke width above the bottom so that its full thickness stays
            // inside the view.
            canvas.drawLine(left, height - mLinePaint.getStrokeWidth(), left + cellWidth,
                    height - mLinePaint.getStrokeWidth(), mLinePaint);
            if (i < length) {
                if (isPassword) {
                    canvas.drawCircle(centerX, height / 2f, getTextSize() / 4f, mTextPaint);
                } else {
                    canvas.drawText(String.valueOf(text.charAt(i)), centerX, baseline, mTextPaint);
                }
            }
        }
    }

    private int getCellWidth() {
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        // Example: width 300, four cells and margin 20 give (300 - 60) / 4 = 60 px per cell; a
        // view too narrow for the margins gets 0 rather than a negative width.
        return Math.max(0, (width - mCodeMargin * (mFigures - 1)) / mFigures);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        invalidate();
        // The super constructor sets the text before the listener can exist.
        if (mListener == null) {
            return;
        }
        mListener.onVerCodeChanged(text, start, lengthBefore, lengthAfter);
        // Fires on every change that leaves the text at full length, so a replace that keeps four
        // characters reports completion again.
        if (text.length() == mFigures) {
            mListener.onInputCompleted(text);
        }
    }

    /**
     * The cursor always stays after the last character.
     */
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        Editable text = getText();
        // Checking both ends also collapses a selected range. setSelection calls this method
        // again, which then finds the cursor at the end and stops.
        if (text != null && (selStart != text.length() || selEnd != text.length())) {
            setSelection(text.length());
        }
    }
}

/*
 * Builds styled text in one SpannableStringBuilder. Each append records where its segment starts,
 * and every style call spans from there to the current end. A style therefore reaches the last
 * segment only if it is called before the next append. create puts the result on the view and, if
 * any click span was added, makes links clickable.
 */
package com.evdarex.uikit.util;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

/**
 * Builds styled text for a TextView. Each style call applies to the segment appended last; create
 * sets the text on the view.
 * Example: with(tv).append("3").setForegroundColor(red).append("/10").create() shows "3/10" with
 * a red 3.
 */
public class SpanUtils {

    private final TextView mTextView;
    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();
    /**
     * Start of the last appended segment. It stays 0 before the first append, so a style set then
     * meets an empty builder and is skipped.
     */
    private int mStart = 0;
    private boolean hasClickSpan = false;

    private SpanUtils(TextView textView) {
        mTextView = textView;
    }

    public static SpanUtils with(@NonNull TextView textView) {
        return new SpanUtils(textView);
    }

    public SpanUtils append(@NonNull CharSequence text) {
        mStart = mBuilder.length();
        mBuilder.append(text);
        return this;
    }

    public SpanUtils appendImage(@NonNull Drawable drawable) {
        return appendImage(drawable, ImageSpan.ALIGN_BOTTOM);
    }

    /**
     * The drawable keeps the bounds the caller set. Align is ImageSpan's: 0 bottom, 1 baseline,
     * 2 center.
     */
    public SpanUtils appendImage(@NonNull Drawable drawable, int align) {
        // A non-breaking space stands in for the image, giving the ImageSpan one character to
        // cover.
        append("\u00a0");
        setSpan(new ImageSpan(drawable, align));
        return this;
    }

    public SpanUtils setForegroundColor(@ColorInt int color) {
        setSpan(new ForegroundColorSpan(color));
        return this;
    }

    /**
     * The size is in px.
     */
    public SpanUtils setFontSize(int size) {
        return setFontSize(size, false);
    }

    public SpanUtils setFontSize(int size, boolean isSp) {
        setSpan(new AbsoluteSizeSpan(size, isSp));
        return this;
    }

    /**
     * Only the last segment responds to clicks, and only after create has set the movement method.
     */
    public SpanUtils setClickSpan(@NonNull ClickableSpan clickSpan) {
        hasClickSpan = true;
        setSpan(clickSpan);
        return this;
    }

    public SpannableStringBuilder create() {
        if (hasClickSpan) {
            // Without LinkMovementMethod a ClickableSpan receives no touches; the transparent
            // highlight hides the colour a pressed link would otherwise show.
            mTextView.setMovementMethod(LinkMovementMethod.getInstance());
            mTextView.setHighlightColor(Color.TRANSPARENT);
        }
        mTextView.setText(mBuilder);
        return mBuilder;
    }

    private void setSpan(Object span) {
        // An empty last segment, as after append(""), gets no span, because a zero-length
        // exclusive span would cover nothing.
        if (mStart < mBuilder.length()) {
            mBuilder.setSpan(span, mStart, mBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}

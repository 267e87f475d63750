package com.evdarex.sliao.util;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class SpannableStringUtile {

    /**
     * Colours every occurrence of key inside text. A null text gives an empty string; an empty key
     * leaves the text plain.
     */
    public static SpannableString getSpannableColor(String text, String key, int color) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(key)) {
            return spannable;
        }
        int start = text.indexOf(key);
        while (start >= 0) {
            spannable.setSpan(new ForegroundColorSpan(color), start, start + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = text.indexOf(key, start + key.length());
        }
        return spannable;
    }

    /**
     * Paints the text with a left-to-right gradient across its current text width.
     */
    public static void textGradients(TextView textView, int startColor, int endColor) {
        float width = textView.getPaint().measureText(textView.getText().toString());
        textView.getPaint().setShader(new LinearGradient(0, 0, width, 0, startColor, endColor, Shader.TileMode.CLAMP));
        textView.invalidate();
    }
}

package com.evdarex.uikit.view;

/**
 * What a verification code input offers its screen.
 */
public interface VerificationAction {

    /**
     * True shows each entered character as a dot.
     */
    void setPassWord(boolean isPassword);

    void setOnVerificationCodeChangedListener(OnVerificationCodeChangedListener listener);

    interface OnVerificationCodeChangedListener {

        /**
         * Called on every change of the text, as TextWatcher.onTextChanged.
         */
        void onVerCodeChanged(CharSequence s, int start, int before, int count);

        /**
         * Called when the text reaches the full number of characters.
         */
        void onInputCompleted(CharSequence s);
    }
}

/*
 * Asks the user to record a voice introduction first, and leaves every outcome to the host
 * activity. onAttach binds the listener. onCreateDialog wires both buttons to it without
 * dismissing, and onCancel maps back presses and outside taps to the cancel callback. onStart
 * sizes the window to a centred 280dp card. The host has to dismiss the dialog from its callbacks,
 * or it stays open.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evdarex.sliao.R;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.Objects;

/**
 * Asks the user to record a voice introduction first. Both buttons only report to the host, which
 * must implement VoicePromptDialogListener and closes the dialog itself.
 */
public class VoicePromptDialog extends DialogFragment {

    /**
     * Set in onAttach; the button lambdas and onCancel assume it is non-null.
     */
    private VoicePromptDialogListener mListener;

    public static VoicePromptDialog newInstance() {
        return new VoicePromptDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.app_dialog_voice_prompt, null);
        // Neither button calls dismiss, so the dialog stays up until the host closes it.
        view.findViewById(R.id.tv_cancel).setOnClickListener((ThrottleClickListener) v -> mListener.voicePromptDialogCancel());
        view.findViewById(R.id.tv_confirm).setOnClickListener((ThrottleClickListener) v -> mListener.voicePromptDialogConfirm());
        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // An activity without the listener interface fails at attach time with a message
            // naming it.
            mListener = (VoicePromptDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement VoicePromptDialogListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is non-null here, because onStart runs after onCreateDialog.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (null != attributes) {
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // 280dp in px with wrapped height, centred over a half-dimmed backdrop.
            attributes.width = SizeUtils.dp2px(280);
            attributes.dimAmount = 0.5f;
            attributes.gravity = Gravity.CENTER;
            window.setAttributes(attributes);
        }
    }

    /**
     * Cancelling with back or an outside tap counts as the cancel button.
     */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // Runs only for a cancel from back or an outside tap; the buttons never trigger it because
        // they do not dismiss.
        super.onCancel(dialog);
        mListener.voicePromptDialogCancel();
    }

    public interface VoicePromptDialogListener {
        void voicePromptDialogCancel();

        void voicePromptDialogConfirm();
    }
}

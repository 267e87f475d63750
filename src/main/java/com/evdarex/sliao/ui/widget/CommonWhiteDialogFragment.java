/*
 * Reads all its settings from the arguments set in newInstance, so a recreated fragment shows the
 * same dialog. onAttach takes the listener from the context it is attached to, onCreate applies
 * the cancelable flag, onCreateDialog fills the shared white layout and wires the two buttons, and
 * onStart sizes the window. Each button first dismisses the dialog and then calls the listener
 * with this fragment.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evdarex.sliao.R;
import com.evdarex.uikit.util.SizeUtils;

import java.util.Objects;

/**
 * White confirm and cancel dialog. The host context must implement
 * CommonWhiteDialogFragmentListener; hosts tell their dialogs apart by the fragment tag.
 */
public class CommonWhiteDialogFragment extends DialogFragment {

    /**
     * Argument keys written by newInstance and read back in onCreate, onCreateDialog and getExtra.
     */
    private static final String ARG_CANCELABLE = "cancelable";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CONTENT = "content";
    private static final String ARG_CONFIRM = "confirm";
    private static final String ARG_CANCEL = "cancel";
    private static final String ARG_EXTRA = "extra";

    private CommonWhiteDialogFragmentListener mListener;

    /**
     * A null confirm or cancel text keeps the layout's own text. The extra bundle is kept untouched
     * for the listener to read back through getExtra; it may be null.
     */
    public static CommonWhiteDialogFragment newInstance(boolean cancelable, String title, String content,
                                                        String confirm, String cancel, Bundle extra) {
        CommonWhiteDialogFragment dialog = new CommonWhiteDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_CANCELABLE, cancelable);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CONTENT, content);
        args.putString(ARG_CONFIRM, confirm);
        args.putString(ARG_CANCEL, cancel);
        args.putBundle(ARG_EXTRA, extra);
        dialog.setArguments(args);
        return dialog;
    }

    @Nullable
    public Bundle getExtra() {
        // Returns the extra bundle stored by newInstance, or null when it was given as null.
        return requireArguments().getBundle(ARG_EXTRA);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the flag is false, back presses and touches outside do not close the dialog, so
        // only the two buttons can.
        setCancelable(requireArguments().getBoolean(ARG_CANCELABLE));
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The base dialog from super is not used; the returned AlertDialog wraps the inflated
        // layout instead.
        super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.app_dialog_common_white, null);
        TextView titleTV = view.findViewById(R.id.tv_title);
        TextView contentTV = view.findViewById(R.id.tv_content);
        TextView cancelTV = view.findViewById(R.id.tv_cancel);
        TextView confirmTV = view.findViewById(R.id.tv_confirm);

        Bundle args = requireArguments();
        // Title and content are set as given, so a null one leaves that view empty.
        titleTV.setText(args.getString(ARG_TITLE));
        contentTV.setText(args.getString(ARG_CONTENT));
        if (args.getString(ARG_CONFIRM) != null) {
            confirmTV.setText(args.getString(ARG_CONFIRM));
        }
        if (args.getString(ARG_CANCEL) != null) {
            cancelTV.setText(args.getString(ARG_CANCEL));
        }

        // The dialog is dismissed before the listener runs; the listener still gets this instance,
        // so getTag and getExtra keep working.
        cancelTV.setOnClickListener(v -> {
            dismiss();
            mListener.commonWhiteDialogFragmentCancelClick(this);
        });
        confirmTV.setOnClickListener(v -> {
            dismiss();
            mListener.commonWhiteDialogFragmentConfirmClick(this);
        });
        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // The listener must be the context itself, normally the host activity; the cast runs
            // each time the fragment attaches, and a context without the interface fails here with
            // a message naming it.
            mListener = (CommonWhiteDialogFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement CommonWhiteDialogFragmentListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window settings wait for onStart, when the dialog window exists: 280dp wide, height
        // following the content, centred, with a half-dark dim and a transparent background so the
        // layout's shape shows.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (null != attributes) {
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.width = SizeUtils.dp2px(280);
            attributes.dimAmount = 0.5f;
            attributes.gravity = Gravity.CENTER;
            window.setAttributes(attributes);
        }
    }

    public interface CommonWhiteDialogFragmentListener {
        void commonWhiteDialogFragmentCancelClick(CommonWhiteDialogFragment dialog);

        void commonWhiteDialogFragmentConfirmClick(CommonWhiteDialogFragment dialog);
    }
}

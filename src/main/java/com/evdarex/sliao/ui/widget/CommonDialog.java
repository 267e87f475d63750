package com.evdarex.sliao.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evdarex.sliao.R;
import com.evdarex.uikit.util.SizeUtils;

import java.util.Objects;

/**
 * Confirm and cancel dialog. The host context must implement CommonDialogListener, and both
 * buttons always call it.
 */
public class CommonDialog extends DialogFragment {

    private static final String TITLE = "title";
    private static final String CONTENT = "content";
    private static final String EXTRA = "extra";

    private CommonDialogListener mListener;

    /**
     * The extra bundle is stored untouched, so the listener can read it back through getExtra from
     * the dialog it receives. It may be null.
     */
    public static CommonDialog newInstance(String title, String content, Bundle extra) {
        final CommonDialog dialog = new CommonDialog();
        final Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(CONTENT, content);
        args.putBundle(EXTRA, extra);
        dialog.setArguments(args);
        return dialog;
    }

    public Bundle getExtra() {
        // Assumes the instance came from newInstance. Without arguments this line throws.
        return getArguments().getBundle(EXTRA);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The default dialog built here is discarded; the AlertDialog below is what is shown.
        super.onCreateDialog(savedInstanceState);
        final View view = View.inflate(getContext(), R.layout.app_dialog_common, null);

        TextView titleTV = (TextView) view.findViewById(R.id.tv_title);
        TextView contextTV = (TextView) view.findViewById(R.id.tv_context);
        Button cancelBtn = (Button) view.findViewById(R.id.btn_cancel);
        Button confirmBtn = (Button) view.findViewById(R.id.btn_confirm);

        Bundle args = getArguments();
        titleTV.setText(args.getString(TITLE));
        contextTV.setText(args.getString(CONTENT));

        cancelBtn.setOnClickListener(v -> {
            // The dialog is dismissed before the listener runs. The listener still receives this
            // instance, so getExtra keeps working.
            dismiss();
            mListener.commonDialogCancelClick(this);
        });
        confirmBtn.setOnClickListener(v -> {
            dismiss();
            mListener.commonDialogConfirmClick(this);
        });
        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    public interface CommonDialogListener {
        void commonDialogCancelClick(CommonDialog dialog);

        void commonDialogConfirmClick(CommonDialog dialog);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            mListener = (CommonDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement CommonDialogListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // 230 dp wide and centred, with no dimming behind it.
        if (null != attributes) {
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            attributes.width = SizeUtils.dp2px(230f);
            attributes.dimAmount = 0.0f;
            attributes.gravity = Gravity.CENTER;
            window.setAttributes(attributes);
        }
    }
}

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

import java.util.Objects;

/**
 * Bottom sheet offering two options plus an optional "all" button. It reports 1, 2 or -1 to the
 * host, which must implement the listener.
 */
public class CommonDoubleChoiceDialog extends DialogFragment {

    /**
     * Despite the name, this key holds the int clickNum, the option highlighted when the dialog
     * opens.
     */
    private static final String ARG_IS_WECHAT = "is_wechat";
    private static final String ARG_IS_All = "is_all";
    private static final String ARG_TITLE_FIRST = "title_first";
    private static final String ARG_TITLE_SECOND = "title_second";

    private int numSelection;
    private boolean isShowAll;
    private String mTitle1, mTitle2;

    private CommonDoubleChoiceDialogListener mListener;

    private Button btnALL, title1BTN, title2BTN;
    private TextView cancelTV;

    /**
     * clickNum 1 or 2 highlights that button. Any other value highlights the "all" button, even
     * when isShowAll hides it.
     */
    public static CommonDoubleChoiceDialog newInstance(boolean isShowAll, int clickNum, String title1, String title2) {
        CommonDoubleChoiceDialog commonChoiceDialog = new CommonDoubleChoiceDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_IS_WECHAT, clickNum);
        bundle.putBoolean(ARG_IS_All, isShowAll);
        bundle.putString(ARG_TITLE_FIRST, title1);
        bundle.putString(ARG_TITLE_SECOND, title2);
        commonChoiceDialog.setArguments(bundle);
        return commonChoiceDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = requireArguments();
        numSelection = arguments.getInt(ARG_IS_WECHAT);
        isShowAll = arguments.getBoolean(ARG_IS_All);
        mTitle1 = arguments.getString(ARG_TITLE_FIRST);
        mTitle2 = arguments.getString(ARG_TITLE_SECOND);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        View view = View.inflate(getContext(), R.layout.app_dialog_common_double_choice, null);

        btnALL = view.findViewById(R.id.btn_all);
        title1BTN = view.findViewById(R.id.btn_title1);
        title2BTN = view.findViewById(R.id.btn_title2);
        cancelTV = view.findViewById(R.id.tv_cancel);

        // A null title keeps the text from the layout.
        if (mTitle1 != null) {
            title1BTN.setText(mTitle1);
        }

        if (mTitle2 != null) {
            title2BTN.setText(mTitle2);
        }

        btnALL.setVisibility(isShowAll ? View.VISIBLE : View.GONE);

        title1BTN.setOnClickListener(v -> {
            // The listener runs before the dialog is dismissed. It receives 1 for the first
            // option, 2 for the second and -1 for "all".
            mListener.commonDoubleChoiceDialogListener(this, 1);
            numSelection = 1;
            dismiss();
        });

        title2BTN.setOnClickListener(v -> {
            mListener.commonDoubleChoiceDialogListener(this, 2);
            numSelection = 2;
            dismiss();
        });
        btnALL.setOnClickListener(v -> {
            mListener.commonDoubleChoiceDialogListener(this, -1);
            numSelection = -1;
            dismiss();
        });
        // Cancel closes the dialog without notifying the listener.
        cancelTV.setOnClickListener(v ->
                dismiss()
        );

        // Highlights exactly one button to match the selection passed to newInstance.
        btnState(numSelection);

        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    private void btnState(int numSelection) {
        switch (numSelection) {
            case 1:
                title1BTN.setSelected(true);
                btnALL.setSelected(false);
                title2BTN.setSelected(false);
                break;
            case 2:
                title1BTN.setSelected(false);
                btnALL.setSelected(false);
                title2BTN.setSelected(true);
                break;
            default:
                title1BTN.setSelected(false);
                btnALL.setSelected(true);
                title2BTN.setSelected(false);
                break;
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        try {
            mListener = (CommonDoubleChoiceDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement PhoneAndWeixinDialogListener");
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Full width and anchored to the bottom, with the background dimmed to 0.8.
        if (null != attributes) {
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.dimAmount = 0.8f;
            attributes.gravity = Gravity.BOTTOM;
            window.setAttributes(attributes);
        }
    }

    public interface CommonDoubleChoiceDialogListener {
        void commonDoubleChoiceDialogListener(CommonDoubleChoiceDialog dialog, int numSelected);
    }
}

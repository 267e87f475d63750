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
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.blankj.utilcode.util.ToastUtils;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.Objects;

/**
 * Collects a sign text and passes it to the host activity, which must implement
 * FindSignDialogListener.
 */
public class FindSignDialog extends DialogFragment {

    private EditText signET;
    private Button cancelBTN;
    private Button confirmBTN;
    private FindSignDialogListener mListener;

    public static FindSignDialog newInstance() {
        FindSignDialog fragment = new FindSignDialog();
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        View view = View.inflate(getContext(), R.layout.app_dialog_find_sign, null);
        signET = view.findViewById(R.id.et_sign);
        cancelBTN = view.findViewById(R.id.btn_cancel);
        confirmBTN = view.findViewById(R.id.btn_confirm);

        setShowsDialog(true);

        cancelBTN.setOnClickListener((ThrottleClickListener) view1 -> {
            this.dismiss();
        });

        confirmBTN.setOnClickListener((ThrottleClickListener) view1 -> {
            // Only the empty string is rejected. Whitespace-only text is passed to the listener.
            if (!signET.getText().toString().isEmpty()){
                // The listener runs before dismiss, so it sees the dialog still attached.
                mListener.findSignDialogConfirm(signET.getText().toString());
                this.dismiss();
            }else {
                ToastUtils.showShort(R.string.app_find_input_sign);
            }

        });
        Dialog dialog = new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
        return dialog;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the listener fails here with a descriptive
            // ClassCastException.
            mListener = (FindSignDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement FindSignDialogListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        //这一句很重要 解决上下边出现白边的问题
        window.setBackgroundDrawableResource(android.R.color.transparent);
        //窗口显示时的一些属性
        WindowManager.LayoutParams lp = window.getAttributes();
        if (lp != null) {
            lp.width = SizeUtils.dp2px(300);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // A darker dim, 0.8, than the 0.4 used by the other dialogs.
            lp.dimAmount = 0.8f;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }
    }

    public interface FindSignDialogListener {
        void findSignDialogConfirm(String content);
    }

}

package com.evdarex.sliao.ui.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evdarex.sliao.R;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.Locale;
import java.util.Objects;

/**
 * Shows the first-recharge bonus as a percentage and offers a jump to the recharge screen.
 */
public class FirstRechargeGiftBagDialog extends DialogFragment {
    private static final String TAG_RATIO = "ratio";
    private Button confirmBTN;
    private TextView contextTV;
    private LinearLayout closeLL;

    private double ratio;

    /**
     * data must not be null, because putDouble unboxes it and a null throws NullPointerException.
     */
    public static FirstRechargeGiftBagDialog newInstance(Double data) {
        FirstRechargeGiftBagDialog fragment = new FirstRechargeGiftBagDialog();
        Bundle bundle = new Bundle();
        bundle.putDouble(TAG_RATIO, data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        Bundle bundle = requireArguments();
        ratio = bundle.getDouble(TAG_RATIO);
        View view = View.inflate(getContext(), R.layout.app_dialog_first_recharge_gift_bag, null);
        confirmBTN = view.findViewById(R.id.btn_confirm);
        contextTV = view.findViewById(R.id.tv_context);
        closeLL = view.findViewById(R.id.ll_close);
        confirmBTN.setOnClickListener((ThrottleClickListener) view12 -> {
            // Navigation starts before dismiss, while requireActivity still returns the host.
            RouterUtil.getInstance().toMineRecharge(requireActivity());
            this.dismiss();
        });

        closeLL.setOnClickListener((ThrottleClickListener) view1 -> {
            this.dismiss();
        });
        // ratio is a fraction shown as a whole percent, e.g. 0.5 gives "50%". %% is a literal
        // percent sign.
        contextTV.setText(String.format(Locale.getDefault(), "%.0f%%", ratio * 100));

        Dialog dialog = new AlertDialog.Builder(requireContext())
                .setView(view)
                .create();
        return dialog;

    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        if (lp != null) {
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Full-width, unlike the fixed 300dp width of the other dialogs.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.dimAmount = 0.4f;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }

    }
}

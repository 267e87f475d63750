package com.evdarex.sliao.ui.room.games.eggs.exchangeGift;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.games.eggs.model.KnapsackGiftExchangeBean;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.Locale;
import java.util.Objects;

/**
 * Dialog for choosing how many of one gift to exchange. It edits a copy, so nothing changes in the
 * host list unless confirm is pressed.
 */
public class KnapsackGiftExchangeDialog extends DialogFragment {
    private static final String DATA = "data";
    private KnapsackGiftExchangeBean knapsackGiftExchangeBean;

    private ImageView giftIconIV;
    private TextView giftNameTV;
    private TextView giftNumTV;
    private TextView giftNumSelectTV;
    private ImageButton giftReduceIBTN;
    private ImageButton giftAddIBTN;
    private ImageButton giftTotalIBTN;
    private Button cancelBTN;
    private Button confirmBTN;
    private SeekBar progressSB;

    private KnapsackGiftExchangeDialogListener mListener;


    public static KnapsackGiftExchangeDialog newInstance(KnapsackGiftExchangeBean knapsackBean) {
        KnapsackGiftExchangeDialog dialog = new KnapsackGiftExchangeDialog();
        Bundle args = new Bundle();
        // The gift goes in as a Parcelable argument, so it survives fragment recreation.
        args.putParcelable(DATA, knapsackBean);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        // Copied field by field, so moving the SeekBar and then cancelling leaves the host's item
        // untouched.
        KnapsackGiftExchangeBean knapsackGiftExchangeBeanVal = requireArguments().getParcelable(DATA);
        if (knapsackGiftExchangeBeanVal != null) {
            knapsackGiftExchangeBean = new KnapsackGiftExchangeBean();
            knapsackGiftExchangeBean.setId(knapsackGiftExchangeBeanVal.getId());
            knapsackGiftExchangeBean.setPrice(knapsackGiftExchangeBeanVal.getPrice());
            knapsackGiftExchangeBean.setExchangeNum(knapsackGiftExchangeBeanVal.getExchangeNum());
            knapsackGiftExchangeBean.setExchange(knapsackGiftExchangeBeanVal.isExchange());
            knapsackGiftExchangeBean.setName(knapsackGiftExchangeBeanVal.getName());
            knapsackGiftExchangeBean.setIcon(knapsackGiftExchangeBeanVal.getIcon());
            knapsackGiftExchangeBean.setNum(knapsackGiftExchangeBeanVal.getNum());
        }
        View view = View.inflate(getContext(), R.layout.app_dialog_knapsack_gift_exchange, null);
        giftIconIV = view.findViewById(R.id.iv_gift_icon);
        giftNameTV = view.findViewById(R.id.tv_gift_name);
        giftNumTV = view.findViewById(R.id.tv_gift_num);
        giftNumSelectTV = view.findViewById(R.id.tv_gift_num_select);
        giftReduceIBTN = view.findViewById(R.id.ibtn_gift_reduce);
        giftAddIBTN = view.findViewById(R.id.ibtn_gift_add);
        giftTotalIBTN = view.findViewById(R.id.ibtn_gift_total);
        cancelBTN = view.findViewById(R.id.btn_cancel);
        confirmBTN = view.findViewById(R.id.btn_confirm);
        progressSB = view.findViewById(R.id.sb_progress);

        ImageUtil.getInstance().loadImage(requireContext(), knapsackGiftExchangeBean.getIcon(), giftIconIV, 0);
        giftNameTV.setText(knapsackGiftExchangeBean.getName());
        giftNumTV.setText(String.format(Locale.getDefault(), "x%d", knapsackGiftExchangeBean.getNum()));
        giftNumSelectTV.setText(String.format(Locale.getDefault(), "%d/%d",
                knapsackGiftExchangeBean.getExchangeNum(),knapsackGiftExchangeBean.getNum()));
        // The SeekBar range is 0 to the owned count, and it starts at the count already chosen.
        progressSB.setMax((int) knapsackGiftExchangeBean.getNum());
        progressSB.setProgress(knapsackGiftExchangeBean.getExchangeNum());
        progressSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                giftNumSelectTV.setText(String.format(Locale.getDefault(), "%d/%d",progress, knapsackGiftExchangeBean.getNum()));
                // The exchange flag follows the count: any count above 0 marks the gift for
                // exchange, and 0 unmarks it. This listener also fires for programmatic
                // setProgress calls, so the buttons below update the copy through it.
                if (progress > 0) {
                    knapsackGiftExchangeBean.setExchange(true);
                } else {
                    knapsackGiftExchangeBean.setExchange(false);
                }
                knapsackGiftExchangeBean.setExchangeNum(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // SeekBar clamps setProgress to 0..max, so add and reduce cannot move the count outside
        // the owned range.
        giftAddIBTN.setOnClickListener(v -> {
            progressSB.setProgress(knapsackGiftExchangeBean.getExchangeNum() + 1);
        });

        giftReduceIBTN.setOnClickListener(v -> {
            progressSB.setProgress(knapsackGiftExchangeBean.getExchangeNum() - 1);
        });

        // Jumps straight to the full owned count.
        giftTotalIBTN.setOnClickListener(v -> {
            progressSB.setProgress((int) knapsackGiftExchangeBean.getNum());
        });

        cancelBTN.setOnClickListener((ThrottleClickListener) v -> {
            dismiss();
        });

        // Hands the edited copy to the host activity, which swaps it into its list.
        confirmBTN.setOnClickListener((ThrottleClickListener) v -> {
            mListener.knapsackGiftExchange(knapsackGiftExchangeBean);
            dismiss();
        });
        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window settings are applied here because the dialog's window exists by onStart. The
        // dialog is 340.67dp wide, centred, with a light 0.3 dim.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams != null) {
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.width = SizeUtils.dp2px(340.67f);
            layoutParams.dimAmount = 0.3f;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * The host context must implement KnapsackGiftExchangeDialogListener. Otherwise attaching
     * fails with a ClassCastException.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            mListener = (KnapsackGiftExchangeDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement RoomTextDialogListener");
        }
    }

    public interface KnapsackGiftExchangeDialogListener {
        void knapsackGiftExchange(KnapsackGiftExchangeBean knapsackBean);
    }
}

package com.evdarex.sliao.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;
import java.util.Objects;

/**
 * Asks the user to confirm paying for a gift of a given quantity. The host activity must implement
 * FindPartyPayGiftDialogListener, which receives confirm, cancel or not-enough-money.
 */
public class FindPartyPayGiftDialog extends DialogFragment {

    private static final String GIFT_ID = "id";
    private static final String GIFT_NUM = "num";
    private TextView giftNameTV;
    private TextView giftNumTV;
    private TextView giftPriceTV;
    private ImageView giftIconIV;
    private Button cancelBTN;
    private Button confirmBTN;

    private long giftId;
    private int giftNum;
    private double giftPrice;
    private long userBalanceCoin;
    private FindPartyPayGiftDialogListener mListener;

    /**
     * The id and count go in the arguments Bundle so they survive fragment recreation. They are
     * read back in onCreateDialog.
     */
    public static FindPartyPayGiftDialog newInstance(long id, int num) {
        FindPartyPayGiftDialog fragment = new FindPartyPayGiftDialog();
        Bundle bundle = new Bundle();
        bundle.putLong(GIFT_ID, id);
        bundle.putInt(GIFT_NUM, num);
        fragment.setArguments(bundle);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.app_dialog_find_canfirm_party_people, null);
        giftNameTV = view.findViewById(R.id.tv_gift_name);
        giftNumTV = view.findViewById(R.id.tv_gift_num);
        giftPriceTV = view.findViewById(R.id.tv_gift_price);
        giftIconIV = view.findViewById(R.id.iv_gift_icon);
        cancelBTN = view.findViewById(R.id.btn_cancel);
        confirmBTN = view.findViewById(R.id.btn_confirm);

        Bundle bundle = requireArguments();
        giftId = bundle.getLong(GIFT_ID);
        giftNum = bundle.getInt(GIFT_NUM);

        cancelBTN.setOnClickListener((ThrottleClickListener) view1 -> {
            this.dismiss();
            mListener.findPartyPayGiftDialogCancel();
        });

        confirmBTN.setOnClickListener((ThrottleClickListener) v -> {
            // giftPrice and userBalanceCoin stay 0 until their requests complete. Example: price
            // 2.5 × 3 = 7.5 > 7 coins, so the listener gets not-enough-money.
            if (giftPrice * giftNum > userBalanceCoin) {
                mListener.findPartyPayGiftDialogNotEnoughMoney();
            } else {
                // Only confirm and cancel dismiss. On the not-enough-money branch the dialog stays
                // open.
                this.dismiss();
                mListener.findPartyPayGiftDialogConfirm();
            }
        });
        // The gift is fetched once, when the dialog is created. The balance is fetched on every
        // resume instead.
        reqGiftData(giftId);
        Dialog dialog = new AlertDialog.Builder(requireContext())
                .setView(view)
                .create();
        return dialog;

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // Only the host Context is checked, not a parent fragment. A failed cast is rethrown
            // with a message that names the required interface.
            mListener = (FindPartyPayGiftDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement FindPartyPayGiftDialogListener");
        }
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
            lp.width = SizeUtils.dp2px(300);
            lp.dimAmount = 0.4f;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on each resume means a balance changed on another screen is seen before the
        // next confirm.
        getUserCoin();

    }

    private void reqGiftData(long id) {
        // Results arrive on the main thread because they touch views. The subscription is disposed
        // at ON_DESTROY.
        VoiceRepository.getInstance()
                .getGiftShopItemById(id)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> {
                    ImageUtil.getInstance().loadImage(requireContext(), bean.getGift().getIcon(), giftIconIV, 0);
                    giftNameTV.setText(bean.getGift().getName());
                    giftNumTV.setText(String.format(Locale.getDefault(), getString(R.string.app_find_x), giftNum));
                    // The shown total is truncated to int, e.g. 2.5 × 3 = 7.5 shows as 7. The
                    // confirm check uses the unrounded 7.5.
                    giftPriceTV.setText(String.format(Locale.getDefault(), getString(R.string.app_find_x), (int)(bean.getPrice() * giftNum)));
                    // Stored after the labels are set. If the request fails, giftPrice keeps its
                    // previous value, 0 at first.
                    giftPrice = bean.getPrice();
                }, throwable -> {
                    CommonUtil.toastThrowable(requireContext(), throwable);
                });
    }

    private void getUserCoin() {
        SelfRepository.getInstance()
                .getSelfCoinNum(1)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> {
                    userBalanceCoin = bean.getNum();
                }, throwable -> {
                    CommonUtil.toastThrowable(requireContext(), throwable);
                });
    }

    public interface FindPartyPayGiftDialogListener {
        void findPartyPayGiftDialogConfirm();

        void findPartyPayGiftDialogCancel();

        void findPartyPayGiftDialogNotEnoughMoney();

    }

}

package com.evdarex.sliao.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.evdarex.sliao.R;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.ScaleConfig;
import razerdp.util.animation.TranslationConfig;

/**
 * Description: 选择数量的礼物Popupwindow
 */
public class SendGiftNumPopup extends BasePopupWindow {

    /**
     * This is read only in onViewCreated, where it is passed to setBackground.
     */
    public Drawable background;

    private LinearLayout mTv1;

    private LinearLayout mTv10;
    private LinearLayout mTv77;
    private LinearLayout mTv188;
    private LinearLayout mTv365;
    private LinearLayout mTv520;
    private LinearLayout mTv999;
    private LinearLayout mTv1314;
    private GetGiftNugiftDialogCallBack giftDialogCallBack;

    public SendGiftNumPopup(Context context) {
        super(context);
        setContentView(onCreateContentView());
    }

    public SendGiftNumPopup(Fragment context) {
        super(context);
        setContentView(onCreateContentView());
    }

    public SendGiftNumPopup(Dialog dialog) {
        super(dialog);
        setContentView(onCreateContentView());
    }



    /**
     * The popup slides up from the bottom when shown and scales toward its center when dismissed.
     */
    @Override
    protected Animation onCreateShowAnimation() {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_BOTTOM).toShow();

    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return AnimationHelper.asAnimation().withScale(ScaleConfig.CENTER).toDismiss();
    }

    public View onCreateContentView() {

        return createPopupById(R.layout.app_send_gift_num_popup);
    }

    @Override
    public void onViewCreated(View contentView) {

        // Field names do not match counts. mTv77 is tv_66 and sends 66, mTv188 is tv_99 and sends
        // 99, and mTv365 is tv_188 and sends 188. The ids and the numbers passed to the callback
        // are what count.
        mTv1 = (LinearLayout) contentView.findViewById(R.id.tv_1);
        mTv10 = (LinearLayout) contentView.findViewById(R.id.tv_10);
        mTv77 = (LinearLayout) contentView.findViewById(R.id.tv_66);
        mTv188 = (LinearLayout) contentView.findViewById(R.id.tv_99);
        mTv365 = (LinearLayout) contentView.findViewById(R.id.tv_188);
        mTv520 = (LinearLayout) contentView.findViewById(R.id.tv_520);
        mTv999 = (LinearLayout) contentView.findViewById(R.id.tv_999);
        mTv1314 = (LinearLayout) contentView.findViewById(R.id.tv_1314);

        setBackground(background);

        // Each option reports its fixed gift count and then dismisses. The callback must be
        // registered before the popup is shown.
        mTv1.setOnClickListener(v -> {
            giftDialogCallBack.getGiftNUmListener(1);
            dismiss();
        });

        mTv10.setOnClickListener(v -> {
            giftDialogCallBack.getGiftNUmListener(10);
            dismiss();
        });

        mTv77.setOnClickListener(v -> {
            giftDialogCallBack.getGiftNUmListener(66);
            dismiss();
        });

        mTv188.setOnClickListener(v -> {
            giftDialogCallBack.getGiftNUmListener(99);
            dismiss();
        });

        mTv365.setOnClickListener(v -> {
            giftDialogCallBack.getGiftNUmListener(188);
            dismiss();
        });


        mTv520.setOnClickListener(v -> {
            giftDialogCallBack.getGiftNUmListener(520);
            dismiss();
        });

        mTv999.setOnClickListener(v -> {
            giftDialogCallBack.getGiftNUmListener(999);
            dismiss();
        });

        mTv1314.setOnClickListener(v -> {
            giftDialogCallBack.getGiftNUmListener(1314);
            dismiss();
        });
    }


    public interface GetGiftNugiftDialogCallBack {

        void getGiftNUmListener(int num);
    }


    /**
     * Replaces any earlier callback. Only one receiver gets the chosen count.
     */
    public void registerPopCallBack(GetGiftNugiftDialogCallBack mgiftDialogCallBack) {
        this.giftDialogCallBack = mgiftDialogCallBack;
    }
}

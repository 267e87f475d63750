package com.evdarex.sliao.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.SignInfoBean;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.SpanUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Objects;

/**
 * 签到dialog
 */
public class UserSignInDialog extends DialogFragment {
    private TextView signDayTV;
    private RecyclerView signDayRV;
    private Button signBTN;
    private BaseQuickAdapter<SignInfoBean.InfoBean, BaseViewHolder> mAdapter;
    /**
     * Index of the next unclaimed day. It is set from the server's sign count, so a count of 3
     * points at position 3, the fourth cell. It is not incremented after a successful sign-in.
     */
    private int signCount;

    public static UserSignInDialog newInstance() {
        return new UserSignInDialog();
    }

    /**
     * Builds the seven-cell reward grid and starts loading the sign-in state. The list fills in
     * asynchronously after the dialog is returned.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.app_dialog_user_sign_in, null);
        signDayTV = view.findViewById(R.id.tv_sign_day);
        signDayRV = view.findViewById(R.id.rv_sign_day);
        signBTN = view.findViewById(R.id.btn_sign);
        mAdapter = new BaseQuickAdapter<SignInfoBean.InfoBean, BaseViewHolder>(R.layout.app_item_user_sign_in) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, SignInfoBean.InfoBean item) {
                // Day labels come from the adapter position, not from the item, so they depend on
                // the server listing days in order.
                switch (helper.getAdapterPosition()) {
                    case 0:
                        helper.setText(R.id.tv_day, R.string.app_main_dialog_sign_in_day1);
                        break;
                    case 1:
                        helper.setText(R.id.tv_day, R.string.app_main_dialog_sign_in_day2);
                        break;
                    case 2:
                        helper.setText(R.id.tv_day, R.string.app_main_dialog_sign_in_day3);
                        break;
                    case 3:
                        helper.setText(R.id.tv_day, R.string.app_main_dialog_sign_in_day4);
                        break;
                    case 4:
                        helper.setText(R.id.tv_day, R.string.app_main_dialog_sign_in_day5);
                        break;
                    case 5:
                        helper.setText(R.id.tv_day, R.string.app_main_dialog_sign_in_day6);
                        break;
                    case 6:
                        helper.setText(R.id.tv_day, R.string.app_main_dialog_sign_in_day7);
                        View rootVIew = helper.getView(R.id.cl_root);
                        if (rootVIew.getTag(R.id.cl_root) != null) break;
                        rootVIew.setTag(R.id.cl_root, Boolean.TRUE);
                        ViewGroup.LayoutParams layoutParams = rootVIew.getLayoutParams();
                        // Doubles the width set in the item layout so the seventh cell fills the
                        // two spans given by getSpanSize. For example, 70px becomes 140px.
                        layoutParams.width = layoutParams.width * 2;
                        rootVIew.setLayoutParams(layoutParams);
                        View boxView = helper.getView(R.id.iv_box);
                        ConstraintLayout.LayoutParams boxLayoutParams = (ConstraintLayout.LayoutParams)boxView.getLayoutParams();
                        // Enlarges the box and gift of the last day by 26%, so 100px becomes
                        // 126px. The cast assumes both views sit directly in a ConstraintLayout.
                        boxLayoutParams.width = (int)(boxLayoutParams.width * 1.26f);
                        boxLayoutParams.height = (int)(boxLayoutParams.height * 1.26f);
                        boxView.setLayoutParams(boxLayoutParams);
                        View giftView = helper.getView(R.id.iv_gift);
                        ConstraintLayout.LayoutParams giftLayoutParams = (ConstraintLayout.LayoutParams)giftView.getLayoutParams();
                        giftLayoutParams.width = (int)(giftLayoutParams.width * 1.26f);
                        giftLayoutParams.height = (int)(giftLayoutParams.height * 1.26f);
                        giftView.setLayoutParams(giftLayoutParams);
                        break;
                }
                // Types 0 and 3 to 5 use bundled images. Types 1 and 2 load the item's icon URL.
                // Any other type sets no image.
                switch (item.getType()) {
                    case 0:
                        ImageUtil.getInstance().loadImageLocal(requireContext(), R.mipmap.app_mine_recharge_big_diamond2, helper.getView(R.id.iv_gift));
                        break;
                    case 1:
                    case 2:
                        ImageUtil.getInstance().loadImage(requireContext(), item.getIcon(), helper.getView(R.id.iv_gift), 0);
                        break;
                    case 3: // 金蛋
                        ImageUtil.getInstance().loadImageLocal(requireContext(), R.mipmap.app_room_games_egg_golden_buy_hammer, helper.getView(R.id.iv_gift));
                        break;
                    case 4: // 银蛋
                        ImageUtil.getInstance().loadImageLocal(requireContext(), R.mipmap.app_room_games_egg_silver_buy_hammer, helper.getView(R.id.iv_gift));
                        break;
                    case 5: // 铜蛋
                        ImageUtil.getInstance().loadImageLocal(requireContext(), R.mipmap.app_room_games_egg_copper_buy_hammer, helper.getView(R.id.iv_gift));
                        break;
                }
                helper.setText(R.id.tv_reward_context, item.getDesc());
                if (item.isSigned()) {
                    helper.setBackgroundResource(R.id.iv_box, R.mipmap.app_sign_in_box_open);
                } else {
                    helper.setBackgroundResource(R.id.iv_box, R.mipmap.app_sign_in_box_close);
                }
                // The "signed in" mark and the gift image are visible only for claimed days.
                helper.setGone(R.id.ll_signed_in, !item.isSigned());
                helper.setGone(R.id.iv_gift, !item.isSigned());
            }
        };
        mAdapter.setOnItemClickListener((adapter, view1, position) -> {
            // Only the cell for today, at index signCount, starts a sign-in. Taps on other cells
            // are ignored.
            if (position == signCount) {
                signIn();
            }
        });
        signBTN.setOnClickListener((ThrottleClickListener) view12 -> {
            signIn();
        });
        // Four columns with day 7 spanning two. Days 1 to 4 fill the first row, and days 5 and 6
        // plus day 7 fill the second.
        GridLayoutManager layoutManager = new GridLayoutManager(requireContext(), 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 6) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        signDayRV.setLayoutManager(layoutManager);
        signDayRV.setAdapter(mAdapter);
        getSignInfo();
        return new AlertDialog
                .Builder(requireActivity())
                .setView(view)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Size and dim are applied here rather than in onCreateDialog, after the dialog's window
        // exists.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (null != attributes) {
            attributes.width = SizeUtils.dp2px(340);
            attributes.height = SizeUtils.dp2px(484.67f);
            attributes.dimAmount = 0.8f;
            attributes.gravity = Gravity.CENTER;
            window.setAttributes(attributes);
        }
        getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            // Back is consumed after notifying the listener and dismissing. Because of that, the
            // cancel listener below only reports other cancels, such as a touch outside, and each
            // close is reported once.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                mListener.userSignInDialogClose();
                dismiss();
                return true;
            } else {
                return false;
            }
        });
        getDialog().setOnCancelListener(dialog -> mListener.userSignInDialogClose());
    }

    private UserSignInDialogListener mListener;

    @Override
    public void onAttach(@NonNull Context context) {
        // The host context must implement UserSignInDialogListener, otherwise attaching fails with
        // a ClassCastException.
        super.onAttach(context);
        try {
            mListener = ((UserSignInDialogListener) context);
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement UserSignInDialogListener");
        }
    }

    /**
     * Results are delivered on the main thread, and the subscription is dropped at ON_DESTROY so
     * callbacks stop once the fragment is destroyed. The day count is drawn in yellow between the
     * two label strings.
     */
    private void getSignInfo() {
        SelfRepository.getInstance()
                .getSignInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(signInfoBean -> {
                    mAdapter.setList(signInfoBean.getInfos());
                    signCount = signInfoBean.getSignCount();
                    SpanUtils.with(signDayTV)
                            .append(getString(R.string.app_main_dialog_sign_in_cont))
                            .append(String.valueOf(signInfoBean.getSignCount()))
                            .setForegroundColor(Color.parseColor("#FFE743"))
                            .append(getString(R.string.app_main_dialog_sign_in_day))
                            .create();
                }, e -> {
                    CommonUtil.toastThrowable(requireContext(), e);
                });
    }

    /**
     * On success, marks today's cell claimed, disables the button and removes the item click so a
     * second tap cannot resubmit. The label then shows signCount + 1, for example 3 becomes 4.
     */
    private void signIn() {
        SelfRepository.getInstance()
                .signIn()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(optional -> {
                    Toasty.normal(requireContext(), R.string.app_main_dialog_sign_in_successful).show();
                    signBTN.setBackgroundResource(R.drawable.app_solid_fffffffff_corners_22dp);
                    signBTN.setText(R.string.app_main_dialog_sign_in_already);
                    signBTN.setEnabled(false);
                    // Marks today's cell only when the list holds an item at index signCount.
                    if (signCount >= 0 && signCount < mAdapter.getData().size()) {
                        mAdapter.getItem(signCount).setSigned(true);
                        mAdapter.notifyItemChanged(signCount);
                    }
                    mAdapter.setOnItemClickListener(null);
                    SpanUtils.with(signDayTV)
                            .append(getString(R.string.app_main_dialog_sign_in_cont))
                            .append(String.valueOf(signCount + 1))
                            .setForegroundColor(Color.parseColor("#FFE743"))
                            .append(getString(R.string.app_main_dialog_sign_in_day))
                            .create();
                }, e -> {
                    CommonUtil.toastThrowable(requireContext(), e);
                });
    }

    /**
     * Implemented by the host context and called whenever the dialog closes by back key or cancel.
     */
    public interface UserSignInDialogListener {
        void userSignInDialogClose();
    }
}

package com.evdarex.sliao.ui.room.games.box;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.VoiceRoomBoxGiftListBean;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RoomBoxCreateDialog extends DialogFragment {

    private static final String IS_ACTIVITY = "is_activity";
    private List<RoomBoxCreateDialogListener> mListeners = new ArrayList<>();
    private ImageView giftIconIV;
    private RecyclerView selectGiftRV;
    private Button encapsulationBTN;
    private BaseQuickAdapter<VoiceRoomBoxGiftListBean.GiftBean, BaseViewHolder> giftAdapter;
    private Long userCoin;
    private boolean creating;
    private VoiceRoomBoxGiftListBean.GiftBean giftBean;
    private ImageView boxExplainIV;
    // item view
    private View giftView;
    private int widthPixels;

    /**
     * The flag is kept in the arguments so it survives the fragment being recreated.
     */
    public static RoomBoxCreateDialog newInstance(boolean isActivity) {
        RoomBoxCreateDialog dialog = new RoomBoxCreateDialog();
        Bundle args = new Bundle();
        args.putBoolean(IS_ACTIVITY, isActivity);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        widthPixels = requireContext().getResources().getDisplayMetrics().widthPixels;
        View rootView = View.inflate(getContext(), R.layout.app_dialog_room_games_treasure_box_created, null);
        giftIconIV = rootView.findViewById(R.id.iv_gift_icon);
        selectGiftRV = rootView.findViewById(R.id.rv_select_gift);
        encapsulationBTN = rootView.findViewById(R.id.btn_encapsulation);
        boxExplainIV = rootView.findViewById(R.id.iv_box_explain);
        // Each created dialog starts with no gift selected.
        giftBean = null;
        boxExplainIV.setOnClickListener((ThrottleClickListener) v -> {
            for (RoomBoxCreateDialog.RoomBoxCreateDialogListener listener : mListeners) {
                listener.roomBoxCreateDialogNotice();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false);
        selectGiftRV.setLayoutManager(layoutManager);
        giftAdapter = new BaseQuickAdapter<VoiceRoomBoxGiftListBean.GiftBean, BaseViewHolder>(R.layout.app_item_room_games_box_gift) {
            @Override
            protected void convert(BaseViewHolder holder, VoiceRoomBoxGiftListBean.GiftBean item) {
                ImageUtil.getInstance().loadImage(requireContext(), item.getGift().getIcon(), holder.getView(R.id.iv_gift_icon), 0);
                holder.setText(R.id.tv_gift_name, item.getGift().getName());
                // The price is shown cut to a whole number.
                holder.setText(R.id.tv_gift_price, String.valueOf((int) item.getPrice()));
            }
        };
        giftAdapter.setOnItemClickListener((adapter, view, position) -> {
            giftBean = giftAdapter.getItem(position);
            // On the first tap there is no previous view yet, so the tapped view stands in. It is
            // deselected and then reselected on the next lines.
            if (giftView == null) {
                giftView = view;
            }
            // 还原上一个 view
            giftView.setSelected(false);
            // 设置当前的
            view.setSelected(true);
            // 动画
            giftView = view;
            View imageView = view.findViewById(R.id.iv_gift_icon);
            scaleAnimation(imageView);
        });
        selectGiftRV.setAdapter(giftAdapter);
        // The button starts half transparent (127 of 255) and disabled until a gift is picked.
        encapsulationBTN.getBackground().setAlpha(127);
        encapsulationBTN.setEnabled(false);
        encapsulationBTN.setOnClickListener(v -> {
            if (giftBean == null) {
                Toasty.normal(requireContext(), R.string.app_room_dialog_game_box_select_gift).show();
                return;
            }
            // A box costs ten times the gift's price. For example, a gift priced 50 needs a
            // balance of at least 500 coins, or the listeners get the not-enough-money callback
            // and nothing is created.
            if (userCoin == null) {
                getUserCoin();
                return;
            }
            if (giftBean.getPrice() * 10 > userCoin) {
                for (RoomBoxCreateDialogListener listener : mListeners) {
                    listener.roomBoxCreateDialogNotEnoughMoney();
                }
                return;
            }
            if (creating) {
                return;
            }
            creating = true;
            createBox(giftBean.getGift().getGiftId());

        });
        getBoxGiftList();
        getUserCoin();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        AlertDialog alertDialog = builder.setView(rootView).create();
        return alertDialog;
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // In activity mode the host activity must implement the listener, or attaching fails.
        // Otherwise every fragment of the activity that implements it is notified, which may be
        // none.
        if (requireArguments().getBoolean(IS_ACTIVITY)) {
            try {
                // The list is cleared first so that attaching again does not add duplicate
                // listeners.
                mListeners.clear();
                mListeners.add((RoomBoxCreateDialog.RoomBoxCreateDialogListener) context);
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString() + " must implement RoomBoxDialogListener");
            }
        } else {
            List<Fragment> parentFragments = requireActivity().getSupportFragmentManager().getFragments();
            mListeners.clear();
            for (Fragment fragment : parentFragments) {
                if (fragment instanceof RoomBoxCreateDialog.RoomBoxCreateDialogListener) {
                    mListeners.add((RoomBoxCreateDialog.RoomBoxCreateDialogListener) fragment);
                }
            }
        }


    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // The dialog sits full width at the bottom with a transparent background and no dimming
        // behind it.
        WindowManager.LayoutParams LayoutParams = window.getAttributes();
        if (LayoutParams != null) {
            LayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            LayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            LayoutParams.dimAmount = 0.0f;
            LayoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(LayoutParams);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The balance is fetched again on every resume, in addition to the fetch made when the
        // dialog is created.
        getUserCoin();
    }

    private void getUserCoin() {
        // The subscription is disposed on ON_DESTROY, so a late result does not reach a destroyed
        // dialog.
        SelfRepository
                .getInstance()
                .getSelfCoinNum(1)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(data -> userCoin = data.getNum(),
                        throwable -> CommonUtil.toastThrowable(requireContext(), throwable));
    }

    private void getBoxGiftList() {
        VoiceRoomRepository
                .getInstance()
                .boxGiftList()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(data -> {
                    List<VoiceRoomBoxGiftListBean.GiftBean> giftList = data.getGifts();
                    giftAdapter.setList(giftList);
                }, throwable -> CommonUtil.toastThrowable(requireContext(), throwable));
    }

    private void createBox(Long giftId) {
        VoiceRoomRepository
                .getInstance()
                .boxCreate(giftId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(data -> {
                    Toasty.normal(requireContext(), R.string.app_room_dialog_game_box_create_successful).show();
                    // The dialog is dismissed before the success listeners run.
                    dismiss();
                    for (RoomBoxCreateDialogListener listener : mListeners) {
                        listener.roomBoxCreateDialogSuccess();
                    }
                }, throwable -> {
                    creating = false;
                    CommonUtil.toastThrowable(requireContext(), throwable);
                });
    }

    private void scaleAnimation(View view) {
        // Picking a gift is the only place the button is enabled and made more opaque.
        encapsulationBTN.getBackground().setAlpha(225);
        encapsulationBTN.setEnabled(true);
        final int[] location = new int[2];
        view.getLocationInWindow(location);
        // Moves the overlay icon onto the tapped item's window position before shrinking it. The
        // parent must be a RelativeLayout for this cast.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) giftIconIV.getLayoutParams();
        params.setMargins(location[0], location[1], 0, 0);
        giftIconIV.setLayoutParams(params);
        ImageUtil.getInstance().loadImage(requireContext(), giftBean.getGift().getIcon(), giftIconIV, 0);

        final RelativeLayout.LayoutParams finalParams = params;
        AnimationSet animationSet = new AnimationSet(true);
        // The pivot is relative to the overlay icon's own left edge. Half the screen width minus
        // the icon's x (integer division) shrinks it toward the screen's horizontal center. For
        // example, width 1080 with the icon at x 200 gives a pivot of 340 px. The y pivot is 80dp
        // above the icon.
        float fromPivotValue = (widthPixels / 2) - location[0];
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.1f, 1f, 0.1f,
                fromPivotValue,
                -SizeUtils.dp2px(80));
        scaleAnimation.setDuration(1000);
        animationSet.addAnimation(scaleAnimation);
        giftIconIV.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A view animation does not move the layout. At the end, the margins park the icon
                // at screen center minus 25dp and 7dp from the top.
                finalParams.setMargins(widthPixels / 2 - SizeUtils.dp2px(25), SizeUtils.dp2px(7), 0, 0);
                giftIconIV.setLayoutParams(finalParams);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public interface RoomBoxCreateDialogListener {
        void roomBoxCreateDialogSuccess();

        void roomBoxCreateDialogNotice();

        void roomBoxCreateDialogNotEnoughMoney();
    }
}

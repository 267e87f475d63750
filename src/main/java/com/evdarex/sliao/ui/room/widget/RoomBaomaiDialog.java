package com.evdarex.sliao.ui.room.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.user.helper.ToUserHomeHelper;
import com.evdarex.sliao.util.NumToNumImageUtile;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Objects;

/**
 * Dialog docked at the bottom of the screen that lists the room audience. Picking a user asks the
 * host to put that user on the seat given to newInstance.
 */
public class RoomBaomaiDialog extends DialogFragment {
    private static final String SEAT_NO = "seat_no";
    private RoomBaomaiDialogListener mListener;
    private RecyclerView baomaiRV;
    private BaseQuickAdapter<TUser, BaseViewHolder> mAdapter;

    /**
     * The seat number is kept in the arguments bundle so it can still be read after the framework
     * re-creates the fragment.
     */
    public static RoomBaomaiDialog newInstance(int seatNo) {
        RoomBaomaiDialog roomBaomaiDialog = new RoomBaomaiDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(SEAT_NO, seatNo);
        roomBaomaiDialog.setArguments(bundle);
        return roomBaomaiDialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.app_dialog_room_baomai, null);
        baomaiRV = view.findViewById(R.id.rv_bao_mai);
        LinearLayoutManager contributionManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false);
        baomaiRV.setLayoutManager(contributionManager);
        mAdapter = new BaseQuickAdapter<TUser, BaseViewHolder>(R.layout.app_item_room_baomai) {

            @Override
            protected void convert(BaseViewHolder helper, TUser item) {
                ImageView ivUserHeader = helper.getView(R.id.iv_user_header);
                ImageUtil.getInstance().loadImage(getContext(), item.getPortrait(), ivUserHeader,
                        R.mipmap.app_tx_moren, SizeUtils.dp2px(52),
                        SizeUtils.dp2px(52));
                helper.setText(R.id.tv_user_name, item.getShowName());
                ImageUtil.getInstance().loadImageLocal(getContext(),
                        NumToNumImageUtile.getInstance().getCharmLevelIcon(item.getCharmLvl()),
                        helper.getView(R.id.iv_charmc_level));
                ImageUtil.getInstance().loadImageLocal(getContext(),
                        NumToNumImageUtile.getInstance().getWealthLevelIcon(item.getLevel()),
                        helper.getView(R.id.iv_wealth_level));
            }
        };
        // Only these two child views reach the listener below. Taps elsewhere in a row do nothing.
        mAdapter.addChildClickViewIds(R.id.btn_shang_mai, R.id.iv_user_header);
        mAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            switch (view1.getId()) {
                case R.id.btn_shang_mai:
                    // The dialog itself is passed along so the host can act on it, for example by
                    // calling refreshData.
                    mListener.roomBaomaiDialogMicHold(mAdapter.getItem(position), getArguments().getInt(SEAT_NO), this);
                    break;
                case R.id.iv_user_header:
                    TUser tUser = mAdapter.getItem(position);
                    ToUserHomeHelper.toUserHome(requireActivity(), requireContext(), requireActivity(),
                            tUser.getUserId());
                    break;
            }
        });
        baomaiRV.setAdapter(mAdapter);
        // Loading starts only after the adapter is attached, so results always have a list to
        // fill.
        initData();
        return new AlertDialog.Builder(requireActivity()).setView(view).create();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        try {
            mListener = (RoomBaomaiDialogListener) context;
        } catch (final ClassCastException e) {
            // The context doesn't implement the interface, throw exception
            throw new ClassCastException(context.toString() + " must implement RoomBaomaiDialogListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams != null) {
            //设置宽度占满到父控件
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.dimAmount = 0;
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);
        }
    }

    public interface RoomBaomaiDialogListener {
        void roomBaomaiDialogMicHold(TUser baomaiUser, int seaatNo,RoomBaomaiDialog roomBaomaiDialog);
    }

    /**
     * Removes the given user from the list. onCreateDialog must have run first, because that is
     * where mAdapter is created.
     */
    public void refreshData(TUser baomaiUser) {
        mAdapter.remove(baomaiUser);
    }

    /**
     * Results are delivered on the main thread because setList updates the RecyclerView. setList
     * replaces the whole list, a failure only shows a toast, and the subscription is disposed at
     * ON_DESTROY.
     */
    private void initData() {
        VoiceRoomRepository.getInstance().getMemberAudience()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(audienceInfoBean -> {
                            mAdapter.setList(audienceInfoBean);
                        },
                        throwable -> CommonUtil.toastThrowable(getContext(), throwable));
    }
}

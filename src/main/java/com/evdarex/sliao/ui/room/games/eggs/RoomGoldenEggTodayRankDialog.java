package com.evdarex.sliao.ui.room.games.eggs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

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
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggAllLogsBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.user.helper.ToUserHomeHelper;
import com.evdarex.sliao.util.TimeUtil;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;

import org.jetbrains.annotations.NotNull;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Objects;

/**
 * Bottom dialog showing today's egg-game rank list for one hammer type. It is loaded once when the
 * dialog is created, with no paging or refresh.
 */
public class RoomGoldenEggTodayRankDialog extends DialogFragment {
    private static final String HAMMER_TYPE = "hammerType";
    private BaseQuickAdapter<VoiceRoomEggAllLogsBean.LogBean, BaseViewHolder> eggRankAdapter;
    private RecyclerView eggRankRV;
    private int hammerType;

    public static RoomGoldenEggTodayRankDialog newInstance(int hammerType) {
        RoomGoldenEggTodayRankDialog roomGoldenEggTodayRankDialog = new RoomGoldenEggTodayRankDialog();
        Bundle args = new Bundle();
        args.putInt(HAMMER_TYPE, hammerType);
        roomGoldenEggTodayRankDialog.setArguments(args);
        return roomGoldenEggTodayRankDialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        // The hammer type comes only from the arguments set in newInstance.
        hammerType = requireArguments().getInt(HAMMER_TYPE);
        @SuppressLint("InflateParams") View view = View.inflate(getContext(), R.layout.app_dialog_room_games_golden_eggs_today_rank, null);
        eggRankRV = view.findViewById(R.id.rv_egg_rank);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false);
        eggRankRV.setLayoutManager(linearLayoutManager);
        (eggRankAdapter = new BaseQuickAdapter<VoiceRoomEggAllLogsBean.LogBean, BaseViewHolder>(R.layout.app_item_room_games_egg_rank_list) {
            @Override
            protected void convert(@NotNull BaseViewHolder holder, VoiceRoomEggAllLogsBean.LogBean logBean) {
                ImageUtil.getInstance().loadImage(requireContext(), logBean.getUser().getPortrait(), holder.getView(R.id.iv_user_avatar), R.mipmap.app_tx_moren);
                ImageUtil.getInstance().loadImage(requireContext(), logBean.getGift().getIcon(), holder.getView(R.id.iv_gift_icon), 0);
                holder.setText(R.id.tv_user_name,logBean.getUser().getNickName());
                holder.setText(R.id.tv_time, TimeUtil.getIncomeRecordTime(logBean.getTime()));
                // The rank is the item's 1-based position in the adapter data, so the third row
                // shows 3.
                holder.setText(R.id.tv_rank_num,String.valueOf(eggRankAdapter.getData().indexOf(logBean)+1));
            }
        }).addChildClickViewIds(R.id.iv_user_avatar);
        // Only the avatar is registered for child clicks, and tapping it opens that user's home
        // page.
        eggRankAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            VoiceRoomEggAllLogsBean.LogBean logBean=(VoiceRoomEggAllLogsBean.LogBean)adapter.getItem(position);
            ToUserHomeHelper.toUserHome(requireActivity(), requireContext(), this, logBean.getUser().getUserId());
        });
        eggRankRV.setAdapter(eggRankAdapter);
        // The single load for this dialog; nothing in this dialog triggers it again.
        eggAllLogsRecord();
        return new AlertDialog.Builder(requireActivity()).setView(view).create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Places the window at the bottom, full width, with a transparent background and no dim
        // behind it. This is reapplied on every start.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams != null) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.dimAmount = 0.0f;
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);
        }
    }

    @SuppressLint("CheckResult")
    private void eggAllLogsRecord() {
        // The empty placeholder is set only once the request ends, on success or error, so it does
        // not show while loading. setList replaces the whole list.
        VoiceRoomRepository.getInstance()
                .eggAllLogs(hammerType)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> eggRankAdapter.setEmptyView(R.layout.app_recyclerview_empty))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(voiceRoomEggAllLogsBean -> eggRankAdapter.setList(voiceRoomEggAllLogsBean.getLogs()),
                        throwable -> CommonUtil.toastThrowable(requireContext(), throwable));
    }

}

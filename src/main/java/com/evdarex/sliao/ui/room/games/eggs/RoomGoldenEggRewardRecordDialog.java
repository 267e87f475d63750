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
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggLogsBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.user.helper.ToUserHomeHelper;
import com.evdarex.sliao.util.TimeUtil;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;

import org.jetbrains.annotations.NotNull;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.Objects;

/**
 * Bottom dialog listing egg-game reward records for one hammer type. It loads 20 rows at a time,
 * with pull-to-refresh and load-more.
 */
public class RoomGoldenEggRewardRecordDialog extends DialogFragment {
    private static final String HAMMER_TYPE = "hammerType";
    private int hammerType;
    /**
     * Paging cursor. When it is null, the next result replaces the list; otherwise the result is
     * appended. It holds the id of the last row of the most recent full page.
     */
    private Long lastId;
    private SmartRefreshLayout refreshSRL;
    private BaseQuickAdapter<VoiceRoomEggLogsBean.LogBean, BaseViewHolder> rewardAdapter;
    private RecyclerView rewardRecordRV;

    public static RoomGoldenEggRewardRecordDialog newInstance(int hammerType) {
        RoomGoldenEggRewardRecordDialog roomGoldenEggRewardRecordDialog = new RoomGoldenEggRewardRecordDialog();
        Bundle args = new Bundle();
        args.putInt(HAMMER_TYPE, hammerType);
        roomGoldenEggRewardRecordDialog.setArguments(args);
        return roomGoldenEggRewardRecordDialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        hammerType = requireArguments().getInt(HAMMER_TYPE);
        @SuppressLint("InflateParams") View view = View.inflate(getContext(), R.layout.app_dialog_room_games_prize_reward, null);
        rewardRecordRV = view.findViewById(R.id.rv_reward_record);
        refreshSRL = view.findViewById(R.id.srl_refresh);
        refreshSRL.setRefreshHeader(new ClassicsHeader(requireContext()));
        refreshSRL.setRefreshFooter(new ClassicsFooter(requireContext()));
        refreshSRL.setOnRefreshListener(refreshLayout -> {
            // Clearing the cursor before the request makes setData replace the list rather than
            // append to it.
            lastId = null;
            getRewardRecord(null);
        });
        // Uses the cursor from the last full page. getRewardRecord and setData both treat a null
        // cursor as a refresh.
        refreshSRL.setOnLoadMoreListener(refreshLayout -> {
            if (lastId == null) {
                refreshLayout.finishLoadMore();
            }
            getRewardRecord(lastId);
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false);
        rewardRecordRV.setLayoutManager(linearLayoutManager);
        (rewardAdapter = new BaseQuickAdapter<VoiceRoomEggLogsBean.LogBean, BaseViewHolder>(R.layout.app_item_room_games_reward_record) {
            @Override
            protected void convert(@NotNull BaseViewHolder holder, VoiceRoomEggLogsBean.LogBean logBean) {
                // The avatar loads at 47dp square, with the default portrait as placeholder.
                ImageUtil.getInstance().loadImage(requireContext(), logBean.getUser().getPortrait(), holder.getView(R.id.iv_user_header), R.mipmap.app_tx_moren, SizeUtils.dp2px(47), SizeUtils.dp2px(47));
                holder.setText(R.id.tv_user_name, logBean.getUser().getNickName());
                holder.setText(R.id.tv_time, TimeUtil.getIncomeRecordTime(logBean.getTime()));
                ImageUtil.getInstance().loadImage(requireContext(), logBean.getGift().getIcon(), holder.getView(R.id.iv_gift_icon), 0);
            }
        }).addChildClickViewIds(R.id.iv_user_header);
        // Only the avatar is registered for child clicks, and tapping it opens that user's home
        // page.
        rewardAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            VoiceRoomEggLogsBean.LogBean logBean=(VoiceRoomEggLogsBean.LogBean)adapter.getItem(position);
            ToUserHomeHelper.toUserHome(requireActivity(), requireContext(), this, logBean.getUser().getUserId());
        });
        rewardRecordRV.setAdapter(rewardAdapter);
        // The first load uses the refresh path, so the list is replaced and finishRefresh is
        // called.
        lastId = null;
        getRewardRecord(null);
        return new AlertDialog.Builder(requireActivity()).setView(view).create();
    }

    @Override
    public void onStart() {
        super.onStart();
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
    private void getRewardRecord(Long id) {
        // Requests 20 rows for this hammer type after the given id, or the first page when the id
        // is null. The result is observed on the main thread and disposed at ON_DESTROY.
        VoiceRoomRepository.getInstance()
                .eggLogs(id, 20, hammerType)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    // A null id marks a refresh. The matching indicator is stopped whether the
                    // request succeeded or failed.
                    if (id == null) {
                        refreshSRL.finishRefresh();
                    } else {
                        refreshSRL.finishLoadMore();
                    }
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        voiceRoomEggLogsBean -> setData(voiceRoomEggLogsBean.getLogs()),
                        throwable -> CommonUtil.toastThrowable(requireContext(), throwable)


                );
}

    /**
     * Replaces or appends depending on the cursor, then decides whether more pages exist.
     */
    private void setData(List<VoiceRoomEggLogsBean.LogBean> logBeanList) {
        if (lastId == null) {
            rewardAdapter.setList(logBeanList);
        } else {
            rewardAdapter.addData(logBeanList);
        }
        // The page size of 20 matches the request. A short page, such as 7 rows, ends paging. A
        // full page stores the id at index 19 as the next cursor.
        if (logBeanList.size() < 20) {
            refreshSRL.setNoMoreData(true);
        } else {
            lastId = logBeanList.get(19).getId();
            refreshSRL.setNoMoreData(false);
        }
    }

}

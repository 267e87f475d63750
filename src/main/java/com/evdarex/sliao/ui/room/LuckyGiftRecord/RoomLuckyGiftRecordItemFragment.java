package com.evdarex.sliao.ui.room.LuckyGiftRecord;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftLotteryLogsBean;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.user.helper.ToUserHomeHelper;
import com.evdarex.uikit.Fragment.BaseFragment;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * One paged list of lucky-gift lottery logs. flag picks the list type and the day.
 */
public class RoomLuckyGiftRecordItemFragment extends BaseFragment {

    private static final String FLAG = "flag";

    private BaseQuickAdapter<GiftLotteryLogsBean.LogBean, BaseViewHolder> userAdapter;
    private RecyclerView rankRV;
    private SmartRefreshLayout refreshSRL;

    private int flag;
    @Nullable
    private Long lastId;

    public static RoomLuckyGiftRecordItemFragment newInstance(int flag) {
        RoomLuckyGiftRecordItemFragment f = new RoomLuckyGiftRecordItemFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(FLAG, flag);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            flag = getArguments().getInt(FLAG);
        }
        rankRV = findViewById(R.id.rv_rank);
        refreshSRL = findViewById(R.id.srl_refresh);
        refreshSRL.setOnRefreshListener(v -> {
            initData();
        });
        refreshSRL.setOnLoadMoreListener(v -> {
            rankData(lastId);
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rankRV.setLayoutManager(layoutManager);
        (userAdapter = new BaseQuickAdapter<GiftLotteryLogsBean.LogBean, BaseViewHolder>(R.layout.app_item_room_lucky_gift_list) {
            @Override
            protected void convert(BaseViewHolder holder, GiftLotteryLogsBean.LogBean item) {
                holder.setText(R.id.tv_user_id, String.format(Locale.getDefault(), getString(R.string.app_mine_id), TextUtils.isEmpty(item.getUserInfo().getChatNo()) ? String.valueOf(item.getUserInfo().getUserId()) : item.getUserInfo().getChatNo()));
                holder.setText(R.id.tv_user_name, item.getUserInfo().getNickName());
                ImageUtil.getInstance().loadAvatar(requireContext(), item.getUserInfo().getPortrait(), (ImageView) holder.getView(R.id.iv_user_avatar));
                holder.setText(R.id.tv_contribution_num, String.valueOf(item.getNum()));
            }
        }).setOnItemClickListener((adapter, view1, position) -> ToUserHomeHelper.toUserHome(requireActivity(), requireContext(), this, userAdapter.getItem(position).getUserInfo().getUserId()));
        rankRV.setAdapter(userAdapter);
        rankData(null);

    }

    private void initData() {
        rankData(null);
        // Cleared after the request starts. The result arrives through observeOn on the main
        // thread, so setData still sees null and replaces the list instead of appending.
        lastId = null;
    }

    // Flags 10-13 come from the yesterday page, 20-23 from the today page
    private void rankData(@Nullable Long lastId) {
        // The tens digit picks days (1 gives days 1, 2 gives days 0), and the units digit plus one
        // gives type. For example, flag 12 requests type 3 with days 1. Other flags send no
        // request.
        switch (flag) {
            case 10:
                getLuckyListData(1, 1, lastId);
                break;
            case 11:
                getLuckyListData(2, 1, lastId);
                break;
            case 12:
                getLuckyListData(3, 1, lastId);
                break;
            case 13:
                getLuckyListData(4, 1, lastId);
                break;
            case 20:
                getLuckyListData(1, 0, lastId);
                break;
            case 21:
                getLuckyListData(2, 0, lastId);
                break;
            case 22:
                getLuckyListData(3, 0, lastId);
                break;
            case 23:
                getLuckyListData(4, 0, lastId);
                break;
            default:
                break;
        }
    }

    private void getLuckyListData(int type, int days, @Nullable Long lastId) {
        // Requests pages of 20. setData relies on the same size to detect the last page.
        VoiceRoomRepository
                .getInstance()
                .getLuckyGiftLotteryLogs(type, days, lastId, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    // Both indicators are finished whichever gesture started the load, on success
                    // or error.
                    refreshSRL.finishLoadMore();
                    refreshSRL.finishRefresh();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(res -> {
                    setData(Arrays.asList(res.getLogs()));
                }, e -> {
                    // On failure only a toast is shown, and the list and cursor stay unchanged.
                    CommonUtil.toastThrowable(requireContext(), e);
                });

    }

    private void setData(List<GiftLotteryLogsBean.LogBean> userList) {
        if (lastId == null) {
            userAdapter.setList(userList);
        } else {
            userAdapter.addData(userList);
        }
        // A short page, including an empty one, ends paging. A full page moves the cursor to its
        // 20th item.
        if (userList.size() < 20) {
            refreshSRL.setNoMoreData(true);
        } else {
            lastId = userList.get(19).getId();
            refreshSRL.setNoMoreData(false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_luck_gift_list_item;
    }
}

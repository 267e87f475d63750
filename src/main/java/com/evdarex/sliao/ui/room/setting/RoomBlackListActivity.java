package com.evdarex.sliao.ui.room.setting;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.evdarex.datacenter.repository.beans.VoiceRoomBlackListWithOnlineUserListBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.user.helper.ToUserHomeHelper;
import com.evdarex.sliao.util.NumToNumImageUtile;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * Lists room users with their blacklist flag. Each row shows either an add button or a remove
 * button, and both actions reload the whole list from the server.
 */
public class RoomBlackListActivity extends BaseActivity {
    private ImageView returnIV;
    private RecyclerView BlackListRV;
    private SmartRefreshLayout refreshSRL;
    private BaseQuickAdapter<VoiceRoomBlackListWithOnlineUserListBean.UserBean, BaseViewHolder> mAdapter;
    private List<VoiceRoomBlackListWithOnlineUserListBean.UserBean> userBeans;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_room_black_list;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        BlackListRV = findViewById(R.id.rv_black_list);
        returnIV = findViewById(R.id.iv_return);

        returnIV.setOnClickListener(view -> finish());

        refreshSRL = findViewById(R.id.srl_refresh);
        refreshSRL.setRefreshHeader(new ClassicsHeader(this));
        refreshSRL.setRefreshFooter(new ClassicsFooter(this));
        // Pull to refresh reloads the full list. There is no paging, so setNoMoreData(true) keeps
        // the footer from loading more.
        refreshSRL.setOnRefreshListener(refreshLayout -> {
            getBlackList();
        });
        refreshSRL.setNoMoreData(true);

        LinearLayoutManager blackListLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        BlackListRV.setLayoutManager(blackListLayoutManager);
        mAdapter = new BaseQuickAdapter<VoiceRoomBlackListWithOnlineUserListBean.UserBean, BaseViewHolder>(R.layout.app_item_room_balck_list) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, VoiceRoomBlackListWithOnlineUserListBean.UserBean item) {
                ImageUtil.getInstance().loadImage(RoomBlackListActivity.this, item.getUser().getPortrait(), (ImageView) holder.getView(R.id.iv_user_header), R.mipmap.app_tx_moren, SizeUtils.dp2px(52), SizeUtils.dp2px(52));
                holder.setText(R.id.tv_user_name, item.getUser().getNickName());
                ImageUtil.getInstance().loadImageLocal(getContext(), NumToNumImageUtile.getInstance().getCharmLevelIcon(item.getUser().getCharmLvl()), (ImageView) holder.getView(R.id.iv_charmc_level));
                ImageUtil.getInstance().loadImageLocal(getContext(), NumToNumImageUtile.getInstance().getWealthLevelIcon(item.getUser().getLevel()), (ImageView) holder.getView(R.id.iv_wealth_level));
                // Each branch sets both buttons, because rows are recycled and a row must not keep
                // the other state's button.
                if (item.getIsBlack()) {
                    holder.setVisible(R.id.btn_remove_black_list, true);
                    holder.setGone(R.id.btn_add_balck, true);
                } else {
                    holder.setVisible(R.id.btn_add_balck, true);
                    holder.setGone(R.id.btn_remove_black_list, true);
                }
            }
        };
        mAdapter.addChildClickViewIds(R.id.btn_remove_black_list, R.id.btn_add_balck,R.id.iv_user_header);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.btn_remove_black_list:
                    removeBlackList(userBeans.get(position).getUser().getUserId());
                    break;
                case R.id.btn_add_balck:
                    addBlackList(userBeans.get(position).getUser().getUserId());
                    break;
                case R.id.iv_user_header:
                    ToUserHomeHelper.toUserHome(this, this, this, userBeans.get(position).getUser().getUserId());
                default:
                    break;
            }
        });
        BlackListRV.setAdapter(mAdapter);

        getBlackList();
    }

    private void getBlackList() {
        VoiceRoomRepository
                .getInstance()
                .getRoomBlackListWithOnlineUserList()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    refreshSRL.finishRefresh();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(res -> {
                    // The same list goes to userBeans and to the adapter, so click positions match
                    // the rows shown.
                    userBeans = res.getUsers();
                    mAdapter.setList(userBeans);
                }, throwable -> CommonUtil.toastThrowable(this, throwable));
    }

    /**
     * After adding, the list is fetched again rather than edited in place, so the flags shown come
     * from the server.
     */
    private void addBlackList(long uid) {
        VoiceRoomRepository
                .getInstance()
                .addBlack(uid)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(res -> {
                    Toasty.normal(this, R.string.app_common_add_success).show();
                    getBlackList();
                }, throwable -> CommonUtil.toastThrowable(this, throwable));
    }

    /**
     * Like addBlackList: on success it toasts and reloads; on error it only toasts.
     */
    private void removeBlackList(long uid) {
        VoiceRoomRepository
                .getInstance()
                .removeBlack(uid)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(res -> {
                    Toasty.normal(this, R.string.app_common_remove_success).show();
                    getBlackList();
                }, throwable -> CommonUtil.toastThrowable(this, throwable));
    }
}

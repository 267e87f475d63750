package com.evdarex.sliao.ui.common;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.tencent.qcloud.tim.uikit.utils.TUIKitUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.common.model.SharePartyBean;
import com.evdarex.sliao.ui.common.model.ShareRoomBean;
import com.evdarex.sliao.ui.user.helper.ToUserHomeHelper;
import com.evdarex.sliao.util.NumToNumImageUtile;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 分享房间和派对 信息给好友
 **/
public class CommonShareFriendsActivity extends BaseActivity {
    private static final String CONTENT = "content";
    private static final String Type = "type";
    private int type;//类型:0,派对，1房间
    private ImageView returnIV;
    private TextView myPartyTV;
    private RecyclerView peopleRV;
    private SmartRefreshLayout refreshSRL;
    private BaseQuickAdapter<TUser, BaseViewHolder> applyAdapter;
    private SharePartyBean sharePartyBean;
    private ShareRoomBean shareRoomBean;
    private Long userId;
    private Long lastId;
    private List<Long> selectApply = new ArrayList<>();//选中列表
    private int pageSize = 20;
    private TUser Initiator;


    /**
     * The type decides how content is cast: 0 must carry a SharePartyBean, any other value a
     * ShareRoomBean, or the cast throws ClassCastException.
     */
    public static Bundle createBundle(int type, Object content) {
        Bundle args = new Bundle();
        args.putInt(Type, type);
        if (type == 0) {
            args.putParcelable(CONTENT, (SharePartyBean) content);
        } else {
            args.putParcelable(CONTENT, (ShareRoomBean) content);
        }
        return args;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_common_share_friends;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Throws NullPointerException if the activity is started without extras, so it must be
        // launched with a bundle from createBundle.
        type = Objects.requireNonNull(getIntent().getExtras()).getInt(Type);
        if (type == 0) {
            sharePartyBean = Objects.requireNonNull(getIntent().getExtras()).getParcelable(CONTENT);
            if (sharePartyBean != null) {
                // Only party shares need the initiator; it is loaded asynchronously into Initiator
                // and stays null until the lookup succeeds.
                getPartyUser(sharePartyBean.getUserId());
            }
        } else {
            shareRoomBean = Objects.requireNonNull(getIntent().getExtras()).getParcelable(CONTENT);
        }
        // Requires the signed-in user's info to be cached locally; the focus list is fetched for
        // this user id.
        userId = Objects.requireNonNull(SelfRepository.getInstance().getSelfInfoFromLocal()).getUserId();
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        returnIV = findViewById(R.id.iv_return);
        myPartyTV = findViewById(R.id.tv_my_party);
        peopleRV = findViewById(R.id.rv_people);
        refreshSRL = findViewById(R.id.srl_refresh);
        //返回
        returnIV.setOnClickListener(v -> finish());
        //确定
        myPartyTV.setOnClickListener(v -> {
            // At least one friend must be picked before sharing.
            if (selectApply.size() == 0) {
                Toasty.normal(this, R.string.app_common_share_people).show();
                return;
            }
            if (type == 0) {
                // Initiator comes from getPartyUser and is whatever that lookup has stored when
                // the button is tapped.
                shareParty(selectApply, Initiator, sharePartyBean.getPartyId(), sharePartyBean.getPartyName(), sharePartyBean.getPartyCover());
            } else {
                shareRoom(selectApply, shareRoomBean.getRoomId(), shareRoomBean.getRoomName(), shareRoomBean.getCover());
            }
        });
        refreshSRL.setRefreshHeader(new ClassicsHeader(this));
        refreshSRL.setRefreshFooter(new ClassicsFooter(this));
        // The request starts before lastId is cleared, but setData runs later on the main thread,
        // so it sees null and replaces the list instead of appending.
        refreshSRL.setOnRefreshListener(v -> {
            initData(null);
            //下拉刷新
            lastId = null;
        });
        // The load-more request uses lastId, the user id of the last item from the previous full
        // page, as its cursor; with no cursor there is no next page, so load-more ends at once.
        refreshSRL.setOnLoadMoreListener(v -> {
            if (lastId == null) {
                v.finishLoadMore();
                return;
            }
            initData(lastId);
        });
        //数据
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        peopleRV.setLayoutManager(llm);
        (applyAdapter = new BaseQuickAdapter<TUser, BaseViewHolder>(R.layout.app_item_find_share_friends) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, TUser item) {
                //头像
                ImageUtil.getInstance().loadImage(CommonShareFriendsActivity.this, item.getPortrait(), helper.getView(R.id.iv_user_header), R.mipmap.app_tx_moren, SizeUtils.dp2px(52), SizeUtils.dp2px(52));
                //昵称
                helper.setText(R.id.tv_user_name, item.getNickName());
                //选中状态
                helper.getView(R.id.iv_select).setSelected(selectApply.contains(item.getUserId()));
                //魅力等级
                ImageUtil.getInstance().loadImageLocal(getContext(), NumToNumImageUtile.getInstance().getCharmLevelIcon(item.getCharmLvl()), helper.getView(R.id.iv_charmc_level));
                //财富等级
                ImageUtil.getInstance().loadImageLocal(getContext(), NumToNumImageUtile.getInstance().getWealthLevelIcon(item.getLevel()), helper.getView(R.id.iv_wealth_level));
            }
        }).addChildClickViewIds(R.id.ll_select, R.id.iv_user_header);
        // Selection state is kept both on the row's iv_select view and as user ids in selectApply;
        // the two are toggled together.
        applyAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            TUser item = (TUser) adapter.getItem(position);
            switch (view.getId()) {
                case R.id.ll_select:
                    View selectIV = view.findViewById(R.id.iv_select);
                    if (selectApply.contains(item.getUserId())) {
                        selectIV.setSelected(false);
                        for (int i = 0; i < selectApply.size(); i++) {
                            if (Objects.equals(selectApply.get(i), item.getUserId())) {
                                selectApply.remove(i);
                                break;
                            }
                        }
                    } else {
                        selectIV.setSelected(true);
                        // Only reached when the row was unselected, so an id is added once per
                        // selection.
                        selectApply.add(item.getUserId());
                    }
                    break;
                case R.id.iv_user_header:
                    //个人信息
                    ToUserHomeHelper.toUserHome(this, this, this, item.getUserId());
                    break;
            }
        });
        peopleRV.setAdapter(applyAdapter);
        // Start from the first page so setData replaces rather than appends.
        lastId = null;
        initData(null);
    }


    /**
     * A null beforeId requests the first page; otherwise the page after that user id.
     */
    private void initData(Long beforeId) {
        UserRepository.getInstance()
                .getFocusesList(userId, beforeId, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    // a request without a start id is a refresh
                    if (beforeId == null) {
                        refreshSRL.finishRefresh();
                    } else {
                        refreshSRL.finishLoadMore();
                    }
                    // Set after the first response so the empty layout is not shown while the
                    // initial load is still running.
                    applyAdapter.setEmptyView(R.layout.app_recyclerview_empty);
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::setData, throwable -> CommonUtil.toastThrowable(this, throwable));
    }

    /**
     * 设置数据
     */
    private void setData(List<TUser> infos) {
        // Null means a first-page load, so the adapter content is replaced; otherwise the page is
        // appended.
        if (lastId == null) {
            applyAdapter.setList(infos);
        } else {
            applyAdapter.addData(infos);
        }
        // A short page means the end of the list. Otherwise the cursor is the item at index
        // pageSize - 1, e.g. index 19 with pageSize 20.
        if (infos.size() < pageSize) {
            refreshSRL.setNoMoreData(true);
        } else {
            lastId = infos.get(pageSize - 1).getUserId();
        }
    }

    private void getPartyUser(Long userId) {
        // Uses the locally cached user when there is one, so the initiator can be ready before the
        // user taps share.
        UserRepository.getInstance().getUserInfoPreferLocal(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(info -> {
                    Initiator = info;
                }, throwable -> CommonUtil.toastThrowable(this, throwable));
    }

    /**
     * 房间分享
     */
    private void shareRoom(List<Long> toUser, long id, String name, String avatar) {
        // The activity closes only on success; on failure it stays open with the selection kept,
        // so the user can retry.
        TUIKitUtils.shareVoiceRoom2Users(toUser, id, name, avatar)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(flag -> {
                    Toasty.normal(this, R.string.app_common_share).show();
                    finish();
                }, throwable -> CommonUtil.toastThrowable(this, throwable));
    }

    /**
     * 派对分享
     */
    private void shareParty(List<Long> toUser, TUser user, long id, String name, String avatar) {
        // Same flow as shareRoom, but also sends the party initiator's user info.
        TUIKitUtils.shareParty2Users(toUser, user, id, name, avatar)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(flag -> {
                    Toasty.normal(this, R.string.app_common_share).show();
                    finish();
                }, throwable -> CommonUtil.toastThrowable(this, throwable));
    }

}

package com.evdarex.sliao.ui.room.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.room.manager.beans.ManagerListBean;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.user.helper.ToUserHomeHelper;
import com.evdarex.sliao.util.NumToNumImageUtile;
import com.evdarex.sliao.util.RouterUtil;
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
 * Lists the room's managers. Adding and swipe-to-remove are offered only when the caller's role is
 * 0.
 */
public class RoomManagerActivity extends BaseActivity {
    private static final String ROLE = "role";
    private ImageView addManagerIV;
    private RecyclerView managerRV;
    private SmartRefreshLayout refreshSRL;
    private ImageView returnIV;
    private int role;
    private Long lastId;
    private BaseQuickAdapter<TUser, BaseViewHolder> mAdapter;
    private View noView;

    /**
     * The role is read back in initBeforeView, so this activity must be started with this bundle.
     */
    public static Bundle createBundle(int role) {
        Bundle bundle = new Bundle();
        bundle.putInt(ROLE, role);
        return bundle;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // requireNonNull throws if the activity is started without extras.
        role = Objects.requireNonNull(getIntent().getExtras()).getInt(ROLE);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        returnIV = findViewById(R.id.iv_return);
        addManagerIV = findViewById(R.id.iv_add_manager);
        managerRV = findViewById(R.id.rv_manager);
        refreshSRL = findViewById(R.id.srl_refresh);

        returnIV.setOnClickListener(v -> finish());
        // INVISIBLE rather than GONE keeps the button's space in the toolbar for other roles.
        if (role == 0) {
            addManagerIV.setEnabled(true);
            addManagerIV.setVisibility(View.VISIBLE);
        } else {
            addManagerIV.setEnabled(false);
            addManagerIV.setVisibility(View.INVISIBLE);
        }
        refreshSRL.setRefreshHeader(new ClassicsHeader(this));
        refreshSRL.setRefreshFooter(new ClassicsFooter(this));
        refreshSRL.setOnRefreshListener(refreshLayout -> {
            lastId = null;
            initData(null);
        });
        // Load-more continues after lastId, which setData sets to the id of the tenth entry of the
        // last full page.
        refreshSRL.setOnLoadMoreListener(refreshLayout -> initData(lastId));
        addManagerIV.setOnClickListener(v -> RouterUtil.getInstance().toAddManager(this));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        managerRV.setLayoutManager(layoutManager);
        mAdapter = new BaseQuickAdapter<TUser, BaseViewHolder>(R.layout.app_item_room_manager) {
            @Override
            protected void convert(BaseViewHolder holder, TUser item) {
                // For any role but 0, left swipe is turned off so the remove button under the
                // swipe menu cannot be reached.
                if (role != 0) {
                    EasySwipeMenuLayout esml = holder.getView(R.id.esml);
                    esml.setCanLeftSwipe(false);
                }
                ImageUtil.getInstance().loadImage(getContext(), item.getPortrait(), holder.getView(R.id.iv_user_header), R.mipmap.app_tx_moren, SizeUtils.dp2px(52), SizeUtils.dp2px(52));
                holder.setText(R.id.tv_user_name, item.getNickName());
                ImageUtil.getInstance().loadImageLocal(getContext(), NumToNumImageUtile.getInstance().getCharmLevelIcon(item.getCharmLvl()), holder.getView(R.id.iv_charmc_level));
                ImageUtil.getInstance().loadImageLocal(getContext(), NumToNumImageUtile.getInstance().getWealthLevelIcon(item.getLevel()), holder.getView(R.id.iv_wealth_level));
            }
        };
        // Only these child ids are routed to the click listener below.
        mAdapter.addChildClickViewIds(R.id.btn_remove, R.id.iv_user_header);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            int id = view.getId();
            if (id == R.id.iv_user_header) {
                ToUserHomeHelper.toUserHome(this, this, this, ((TUser) adapter.getData().get(position)).getUserId());
            } else if (id == R.id.btn_remove) {
                long userId = ((TUser) adapter.getData().get(position)).getUserId();
                // The position captured here is used to drop the row once the server confirms the
                // removal.
                removeManager(userId, position);
            }
        });
        managerRV.setAdapter(mAdapter);
        noView = View.inflate(this, R.layout.app_activity_room_no_data_manager, null);
        Button btnAddManager = noView.findViewById(R.id.btn_add_manager);
        btnAddManager.setOnClickListener(v -> RouterUtil.getInstance().toAddManager(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume makes managers added on the add-manager screen appear on
        // return.
        lastId = null;
        initData(null);
    }

    /**
     * Pages hold 10 entries. The parameter, not the field, decides whether the refresh or the
     * load-more indicator is finished.
     */
    private void initData(Long lastId) {
        VoiceRoomRepository.getInstance().getRoomManagerList(lastId, 10)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    // The empty view is attached only after a request ends, on success or error,
                    // so the placeholder does not flash before the first response.
                    mAdapter.setEmptyView(noView);
                    if (lastId == null) {
                        refreshSRL.finishRefresh();
                    } else {
                        refreshSRL.finishLoadMore();
                    }
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::setData, e -> CommonUtil.toastThrowable(RoomManagerActivity.this, e));
    }

    private void removeManager(long userId, int position) {
        VoiceRoomRepository.getInstance().roomRemoveManager(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(o -> {
                    Toasty.normal(RoomManagerActivity.this, R.string.app_common_remove_success).show();
                    // The row is removed locally without reloading the list.
                    mAdapter.removeAt(position);
                }, e -> CommonUtil.toastThrowable(RoomManagerActivity.this, e));
    }

    private void setData(ManagerListBean data) {
        boolean firstPage = lastId == null;
        ManagerListBean.ManagerBean[] list = data.getManagers();
        List<TUser> users = new ArrayList<>();
        for (ManagerListBean.ManagerBean bean : list) {
            users.add(bean.getUser());
        }
        // A full page of 10 means more may follow, so lastId = list[9].getId(). For example, 7
        // entries mark the end of the list and leave lastId unchanged.
        if (list.length == 10) {
            lastId = list[9].getId();
            refreshSRL.setNoMoreData(false);
        } else {
            refreshSRL.setNoMoreData(true);
        }
        // The first page replaces the adapter's contents; later pages are appended to them.
        if (firstPage) {
            mAdapter.setList(users);
        } else {
            mAdapter.addData(users);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_room_manager;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }
}

package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.CollectListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.OwnBean;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.util.EnterRoomHelper;
import com.evdarex.uikit.Fragment.BaseFragment;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Shows the user's own voice rooms when type is 0, as one unpaged request. Any other type shows
 * collected rooms, fetched in pages of PAGE_SIZE with lastId as the cursor.
 */
public class MyPartyFragment extends BaseFragment {
    private static final String ARG_TYPE = "type";
    /**
     * A collect page shorter than this is taken as the last one.
     */
    private static final int PAGE_SIZE = 20;
    private BaseQuickAdapter<OwnBean.RoomBean, BaseViewHolder> mMyPartyAdapter;
    private BaseQuickAdapter<CollectListBean.CollectionBean, BaseViewHolder> mMyCollectAdapter;
    private int type;
    private SmartRefreshLayout mSrlRefresh;
    private RecyclerView mRvMyParty;
    /**
     * True means the next collect result replaces the list instead of being appended.
     */
    private boolean isFirstPage = true;
    /**
     * Id of the last collected item loaded so far. Null asks the server for the first page.
     */
    private Long lastId = null;

    /**
     * The type travels in the arguments so it survives fragment re-creation. onCreate reads it
     * back.
     */
    public static MyPartyFragment newInstance(int type) {
        MyPartyFragment fragment = new MyPartyFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = requireArguments().getInt(ARG_TYPE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_my_party;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSrlRefresh = findViewById(R.id.srl_refresh);
        mRvMyParty = findViewById(R.id.rv_my_party);

        // The adapter for this type must exist before the first load, because the result callbacks
        // write straight into it.
        if (type == 0) {
            initPartyRv();
        } else {
            initCollectRv();
        }
        // First load. lastId is still null, so the collect list starts at page one.
        getPartyCollectionList(type);
    }

    private void getPartyCollectionList(int type) {
        if (type == 0) {
            // Results are observed on the main thread because the callbacks touch views. The
            // subscription is disposed with this fragment's lifecycle.
            SelfRepository.getInstance()
                    .getSelfVoiceRooms()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(this::LoadPartyData, this::LoadDataFail);
        } else {
            SelfRepository.getInstance()
                    .getSelfCollectVoiceRooms(lastId, PAGE_SIZE)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(this::LoadCollectData, this::LoadDataFail);
        }
    }

    /**
     * Serves both refresh and load-more, so both indicators are ended as failed.
     */
    private void LoadDataFail(Throwable throwable) {
        CommonUtil.toastThrowable(requireContext(), throwable);
        mSrlRefresh.finishRefresh(false);
        mSrlRefresh.finishLoadMore(false);
    }

    private void LoadCollectData(CollectListBean mBean) {
        List<CollectListBean.CollectionBean> collections = Arrays.asList(mBean.getCollections());
        // An empty response shows the empty view and ends both indicators as successful.
        if (collections.size() == 0) {
            mMyCollectAdapter.setEmptyView(R.layout.app_recyclerview_empty);
            if (isFirstPage) {
                mMyCollectAdapter.setList(collections);
            }
            mSrlRefresh.finishRefresh(true);
            mSrlRefresh.finishLoadMore(1000, true, true);
        } else {
            if (isFirstPage) {
                isFirstPage = false;
                // setList replaces everything, so a pull-to-refresh drops all earlier pages.
                mMyCollectAdapter.setList(collections);
                mSrlRefresh.finishRefresh(true);
            } else {
                mMyCollectAdapter.addData(collections);
            }
            // A short page ends load-more after 1000 ms and marks no more data. For example, 20
            // requested and 13 returned stops further paging.
            if (collections.size() < PAGE_SIZE) {
                mSrlRefresh.finishLoadMore(1000, true, true);
            } else {
                mSrlRefresh.finishLoadMore(true);
            }
            // The cursor for the next page is the id of the last item just received. An empty page
            // leaves it unchanged.
            lastId = collections.get(collections.size() - 1).getId();
        }
    }

    private void LoadPartyData(OwnBean mOwnBean) {
        List<OwnBean.RoomBean> rooms = new ArrayList<>(Arrays.asList(mOwnBean.getRooms()));
        if (rooms.size() == 0) {
            try {
                // An exception here is only logged, so the refresh indicator below still finishes.
                mMyPartyAdapter.setEmptyView(R.layout.app_recyclerview_empty);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mMyPartyAdapter.setList(rooms);
            mSrlRefresh.finishRefresh(true);
            mSrlRefresh.finishLoadMore(true);
        } else {
            // Own rooms arrive in one response, which always replaces the whole list.
            mMyPartyAdapter.setList(rooms);
            mSrlRefresh.finishRefresh(true);
        }
    }


    private void initCollectRv() {
        mSrlRefresh.setRefreshHeader(new ClassicsHeader(requireContext()));
        mSrlRefresh.setRefreshFooter(new ClassicsFooter(requireContext()));
        // Load-more fires on its own once the list is scrolled to the end.
        mSrlRefresh.setEnableAutoLoadMore(true);
        mSrlRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh restarts paging: the cursor is cleared and the next result replaces
                // the list.
                isFirstPage = true;
                lastId = null;
                getPartyCollectionList(type);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getPartyCollectionList(type);
            }
        });
        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false);
        mRvMyParty.setLayoutManager(linearLayoutManager);
        (mMyCollectAdapter = new BaseQuickAdapter<CollectListBean.CollectionBean, BaseViewHolder>(R.layout.app_item_my_party) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, CollectListBean.CollectionBean bean) {
                ImageUtil.getInstance().loadAvatar(requireContext(), bean.getCover(), holder.getView(R.id.iv_party));
                holder.setText(R.id.tv_party_name, bean.getName());
                // Shows the lucky number when it is non-empty, otherwise the numeric id. For
                // example, an empty luckyNo with id 1024 puts "1024" into the room number string.
                holder.setText(R.id.tv_room_id, String.format(Locale.getDefault(), getString(R.string.app_my_party_room_num), TextUtils.isEmpty(bean.getLuckyNo()) ? String.valueOf(bean.getId()) : bean.getLuckyNo()));
            }
        }).addChildClickViewIds(R.id.ll_right);
        mMyCollectAdapter.addChildClickViewIds(R.id.ll_content);
        mMyCollectAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.ll_content:
                    // Collected items enter by getRoomId. Their own getId serves only as the
                    // paging cursor.
                    EnterRoomHelper.getInstance().enterRoom(mMyCollectAdapter.getItem(position).getRoomId(), null, requireActivity());
                    break;
                case R.id.ll_right:
                    deleteCollect(position);
                    break;
            }
        });
        mRvMyParty.setAdapter(mMyCollectAdapter);
    }

    private void initPartyRv() {
        mSrlRefresh.setRefreshHeader(new ClassicsHeader(requireContext()));
        mSrlRefresh.setRefreshFooter(new ClassicsFooter(requireContext()));
        // Own rooms are not paged, so load-more is off and onLoadMore does nothing.
        mSrlRefresh.setEnableLoadMore(false);
        mSrlRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The own-room path never reads isFirstPage or lastId. Only the reload matters
                // here.
                isFirstPage = true;
                lastId = null;
                getPartyCollectionList(type);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

            }
        });
        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false);
        mRvMyParty.setLayoutManager(linearLayoutManager);
        (mMyPartyAdapter = new BaseQuickAdapter<OwnBean.RoomBean, BaseViewHolder>(R.layout.app_item_my_party) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, OwnBean.RoomBean bean) {
                ImageUtil.getInstance().loadAvatar(requireContext(), bean.getCover(), holder.getView(R.id.iv_party));
                holder.setText(R.id.tv_party_name, bean.getName());
                holder.setText(R.id.tv_room_id, String.format(Locale.getDefault(), getString(R.string.app_my_party_room_num), TextUtils.isEmpty(bean.getLuckyNo()) ? String.valueOf(bean.getId()) : bean.getLuckyNo()));
                // Own rooms hide the cancel-collect area, and only ll_content is clickable.
                holder.setGone(R.id.ll_right, true);
            }
        }).addChildClickViewIds(R.id.ll_content);
        mMyPartyAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.ll_content) {
                // For own rooms, getId is the room id passed to enterRoom.
                EnterRoomHelper.getInstance().enterRoom(mMyPartyAdapter.getItem(position).getId(), null, requireActivity());
            }
        });
        mRvMyParty.setAdapter(mMyPartyAdapter);
    }

    /**
     * Asks for confirmation, then removes the row that was tapped, wherever it sits by then,
     * once the server call succeeds.
     */
    private void deleteCollect(int position) {
        final CollectListBean.CollectionBean item = mMyCollectAdapter.getItem(position);
        CommonWhiteDialog commonWhiteDialog = new CommonWhiteDialog(requireContext());
        commonWhiteDialog.setTitle(getString(R.string.app_my_party_cancle_collect));
        commonWhiteDialog.setContent(getString(R.string.app_my_party_sure_cancle_collect));
        commonWhiteDialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
            @Override
            public void onCancel(CommonWhiteDialog commonWhiteDialog) {
                commonWhiteDialog.dismiss();
            }

            @Override
            public void onConfirm(CommonWhiteDialog commonWhiteDialog) {
                SelfRepository.getInstance()
                        .cancelCollectVoiceRoom(item.getRoomId())
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(requireActivity())))
                        .subscribe(result -> {
                            int index = mMyCollectAdapter.getData().indexOf(item);
                            if (index < 0) {
                                return;
                            }
                            mMyCollectAdapter.getData().remove(index);
                            mMyCollectAdapter.notifyItemRemoved(index);
                            mMyCollectAdapter.notifyItemChanged(0, mMyCollectAdapter.getData().size());
                        }, throwable -> CommonUtil.toastThrowable(requireContext(), throwable));
                // The dialog closes immediately, without waiting for the result.
                commonWhiteDialog.dismiss();
            }
        });
        commonWhiteDialog.show();
    }
}

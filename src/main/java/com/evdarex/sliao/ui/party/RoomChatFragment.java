package com.evdarex.sliao.ui.party;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.VoiceServerStateChangedEvent;
import com.evdarex.datacenter.http.modules.base.base.common.beans.BannersBean;
import com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.RoomsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.OwnBean;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceMatchRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.manager.CertifyDialogManager;
import com.evdarex.sliao.util.EnterRoomHelper;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.Fragment.BaseFragment;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import es.dmoral.toasty.Toasty;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Home tab listing hot rooms in a two-column grid, with a banner in the list header. The host
 * activity must implement HomeFragmentListener.
 */
public class RoomChatFragment extends BaseFragment {
    private SmartRefreshLayout refreshSRL;
    private BaseQuickAdapter<RoomsBean.RoomBean, BaseViewHolder> mAdapter;
    private BannerImageAdapter<BannersBean.BannerBean> mBannerAdapter;
    private RecyclerView hotRoomRV;
    private ImageButton rankIBTN;
    private Banner<BannersBean.BannerBean, BannerImageAdapter<BannersBean.BannerBean>> homeBN;
    private ImageButton myRoomIBTN;
    private TextView searchTV;
    private HomeFragmentListener mListener;

    public static RoomChatFragment newInstance() {
        return new RoomChatFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_room_chat;
    }

    @Override
    protected View getStatusBar() {
        return findViewById(R.id.vw_status);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rankIBTN = findViewById(R.id.ibtn_rank);
        myRoomIBTN = findViewById(R.id.ibtn_my_room);
        // The header is inflated without a parent because the adapter attaches it. The banner
        // lives inside it, so it is looked up on headerView rather than on the fragment's layout.
        View headerView = View.inflate(requireContext(), R.layout.app_item_fragment_room_chat_header, null);
        homeBN = headerView.findViewById(R.id.bn_home);
        hotRoomRV = findViewById(R.id.rv_hot_room);
        refreshSRL = findViewById(R.id.srl_refresh);

        rankIBTN.setOnClickListener((ThrottleClickListener) v -> {
            RouterUtil.getInstance().toHomeRankList(requireActivity(), 0);
        });
        // Self info is fetched from the server before entering, so the certification check uses
        // current state.
        myRoomIBTN.setOnClickListener((ThrottleClickListener) v -> {
            getSelfUserInfo();
        });

        initRefresh();
        initRecyclerView(headerView);

        // 监听语音服务器状态
        VoiceMatchRepository.getInstance()
                .getEventBus()
                .register(this);
    }

    /**
     * Pairs with the register call in onViewCreated, so the subscription lives only as long as the
     * view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // 取消监听语音服务器状态
        VoiceMatchRepository.getInstance()
                .getEventBus()
                .unregister(this);
        isInited = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads data only on the first resume of each view. Later reloads come from pull-to-refresh.
        if (!isInited) {
            refresh();
            isInited = true;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast is rethrown with a message naming the context that lacks the interface.
            mListener = (HomeFragmentListener) context;
        } catch (ClassCastException e){
            throw new ClassCastException(context.toString() + " must implement HomeFragmentListener");
        }
    }

    //首页刷新
    private boolean isInited;
    /**
     * Set while a load is in flight so that onResume and pull-to-refresh never start overlapping
     * requests. It is cleared in doFinally on success, error or dispose.
     */
    private boolean isRefresh;

    public interface HomeFragmentListener{
        void homeFragmentMatchServerStart();
        void homeFragmentMatchServerCancel();
    }

    //初始化刷新组件
    private void initRefresh() {
        refreshSRL.setRefreshHeader(new ClassicsHeader(requireContext()));
        refreshSRL.setOnRefreshListener(refreshLayout -> {
            refresh();
        });
    }

    private void initRecyclerView(View headerView) {
        (mAdapter = new BaseQuickAdapter<RoomsBean.RoomBean, BaseViewHolder>(R.layout.app_item_home_star) {
            @Override
            protected void convert(BaseViewHolder helper, RoomsBean.RoomBean item) {
                ImageUtil.getInstance().loadImage(requireContext(), item.getCover(), helper.getView(R.id.iv_cover),
                        R.mipmap.app_home_type_moren, SizeUtils.dp2px(168), SizeUtils.dp2px(168));
                // The "hot" tag shows only on the first two rooms of the data list. Header views
                // are not counted.
                helper.setVisible(R.id.tv_hot_state, mAdapter.getData().indexOf(item) < 2);
                helper.setText(R.id.tv_name, item.getName());
            }
        }).setOnItemClickListener((adapter, view, position) -> {
            // The position indexes the data list, so getItem returns the clicked room.
            EnterRoomHelper.getInstance().enterRoom(mAdapter.getItem(position).getRoomId(), null, requireActivity());
        });
        GridLayoutManager gridLayoutManager = new GridLayoutManager(requireContext(), 2);
        hotRoomRV.setLayoutManager(gridLayoutManager);

        mAdapter.addHeaderView(headerView);
        hotRoomRV.setAdapter(mAdapter);
        // Ties banner playback to this fragment's lifecycle. Orientation 0 is horizontal.
        homeBN.addBannerLifecycleObserver(this).setOrientation(0);
    }


    private void refresh() {
        if (isRefresh) {
            return;
        }
        isRefresh = true;

        // Both requests must succeed before anything is shown; if either fails, the error branch
        // runs and the old list stays. In the result, index 0 holds the rooms and index 1 the
        // banners, following the zip argument order.
        Single.zip(VoiceRepository.getInstance().getRooms(), CommonRepository.getInstance().getBanners(0),
                (roomsBean, bannersBean) -> new Object[]{roomsBean, bannersBean})
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    isRefresh = false;
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(result -> {
                    setBanner(Arrays.asList(((BannersBean) result[1]).getBanners()));

                    setGroups(Arrays.asList(((RoomsBean) result[0]).getRooms()));
                    // The full room list arrives in one response, so there is no further page to
                    // load.
                    refreshSRL.finishRefreshWithNoMoreData();
                }, throwable -> {
                    CommonUtil.toastThrowable(getContext(), throwable);
                    // Ends immediately (0 ms delay), marked as failed, with no more data.
                    refreshSRL.finishRefresh(0, false, true);
                });


    }

    /**
     * Builds a new banner adapter on every refresh. Passing true to setAdapter makes the banner
     * loop.
     */
    private void setBanner(List<BannersBean.BannerBean> banners) {
        (mBannerAdapter = new BannerImageAdapter<BannersBean.BannerBean>(banners) {
            @Override
            public void onBindView(BannerImageHolder holder, BannersBean.BannerBean data, int position, int size) {
                ImageUtil.getInstance().loadImage(requireContext(), data.getImage(), holder.imageView,
                        R.mipmap.app_banner_moren);
            }
        }).setOnBannerListener((data, position) -> {
            // 0: 无跳转, 1: 网页, 2: 房间
            switch (data.getLinkType()) {
                case 1: {
                    RouterUtil.getInstance().toWeb(requireActivity(), data.getLinkValue());
                    break;
                }
                case 2: {
                    // For type 2, linkValue holds the room id as a decimal long.
                    EnterRoomHelper.getInstance().enterRoom(Long.parseLong(data.getLinkValue()), null, requireActivity());
                    break;
                }
                case 0: {
                    break;
                }
                default: {
                    // Unknown link types are reported through debugThrow and otherwise ignored.
                    com.evdarex.datacenter.utils.CommonUtil.debugThrow("Wrong link type: " + data.getLinkType());
                    break;
                }
            }
        });

        homeBN.setAdapter(mBannerAdapter, true);
    }

    private void setGroups(List<RoomsBean.RoomBean> groups) {
        mAdapter.setList(groups);
    }

    private void getSelfUserInfo() {
        SelfRepository.getInstance()
                .getSelfUserInfoFromServer()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(tUser -> {
                    enterMyRoom(tUser);
                }, throwable -> {
                    CommonUtil.toastThrowable(getContext(), throwable);
                });
    }

    private void enterMyRoom(TUser user) {
        // Uncertified users get the certification dialog instead of their room.
        if (!user.getIsCertified()) {
            CertifyDialogManager.getInstance().showDialog(requireActivity());
        } else {
            SelfRepository.getInstance()
                    .getSelfVoiceRooms()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider
                            .from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(ownBean -> {
                        // An empty room list shows a toast and stops.
                        if (ownBean.getRooms().length == 0) {
                            Toasty.normal(requireContext(), getString(R.string.app_mine_own_room_not_exist)).show();
                            return;
                        }
                        SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
                        // Enters the first room whose owner is the local user. If no room matches,
                        // nothing happens.
                        for (OwnBean.RoomBean roomBean : ownBean.getRooms()) {
                            if (roomBean.getOwnerId() == selfInfo.getUserId()) {
                                EnterRoomHelper.getInstance().enterRoom(roomBean.getId(), null, requireActivity());
                                break;
                            }
                        }
                    }, throwable -> {
                        CommonUtil.toastThrowable(getContext(), throwable);
                    });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceServerStateChanged(VoiceServerStateChangedEvent event) {

    }
}

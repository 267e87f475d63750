package com.evdarex.sliao.ui.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoExtendUserBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.user.helper.ToUserHomeHelper;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.sliao.util.TimeUtil;
import com.evdarex.uikit.Fragment.BaseFragment;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SpanUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Home user list in one of three modes picked by flag: 0 recommended, 1 nearby, 2 newcomers. Any
 * other flag loads nothing.
 */
public class HomeRecommendCityFragment extends BaseFragment {
    private static final String FRAGMENT_TAG_PREFIX = HomeRecommendCityFragment.class.getName() + "_";
    private static final String FRAGMENT_FLAG = FRAGMENT_TAG_PREFIX + "flag";
    private int flag;
    private SmartRefreshLayout refreshSRL;
    private RecyclerView userRV;
    private Disposable userRecommendDataDisposable;
    private Disposable userNearbyDisposable;
    private Disposable newUserDisposable;
    private BaseQuickAdapter<MoLiaoExtendUserBean, BaseViewHolder> roomAdapter;
    private final int PAGESIZE = 20;
    private int pageNo = 1;
    /**
     * The last filter sent to the server, kept so refresh and load-more repeat it. Null means no
     * filter on that field.
     */
    private Boolean isCertified = null;
    private Integer minAge = null;
    private Integer maxAge = null;
    private String province = null;
    private String city = null;

    /**
     * The flag goes in the arguments, not a field, so the fragment still knows its mode when the
     * system recreates it.
     */
    public static HomeRecommendCityFragment newInstance(int flag) {
        HomeRecommendCityFragment fragment = new HomeRecommendCityFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(FRAGMENT_FLAG, flag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if the fragment was not built through newInstance.
        flag = requireArguments().getInt(FRAGMENT_FLAG);

    }

    @Override
    protected View getStatusBar() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_recommend_city;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        switch (flag) {
            case 0:
                getUserRecommendData(null, null, null, null, null, 1);
                break;
            case 1:
                getUseruserNearby(null, null, null, null, null, 1);
                break;
            case 2:
                getNewUserNearby(null, null, null, null, null, 1);
                break;
        }


    }

    private void initView() {
        userRV = findViewById(R.id.rv_user);
        refreshSRL = findViewById(R.id.srl_refresh);
        refreshSRL.setRefreshHeader(new ClassicsHeader(requireContext()));
        refreshSRL.setRefreshFooter(new ClassicsFooter(requireContext()));
        refreshSRL.setRefreshHeader(new ClassicsHeader(requireContext()));
        refreshSRL.setRefreshFooter(new ClassicsFooter(requireContext()));
        // The page number is advanced before the request. With 20 per page, the third load-more
        // asks for page 4.
        refreshSRL.setOnLoadMoreListener(listener -> {
            pageNo++;
            switch (flag) {
                case 0:
                    getUserRecommendData(isCertified, minAge, maxAge, province, city, pageNo);
                    break;
                case 1:
                    getUseruserNearby(isCertified, minAge, maxAge, province, city, pageNo);
                    break;
                case 2:
                    getNewUserNearby(isCertified, minAge, maxAge, province, city, pageNo);
                    break;
            }
        });
        // Refresh restarts at page 1, so the loader replaces the list instead of appending to it.
        refreshSRL.setOnRefreshListener(listener -> {
            pageNo = 1;
            switch (flag) {
                case 0:
                    getUserRecommendData(isCertified, minAge, maxAge, province, city, pageNo);
                    break;
                case 1:
                    getUseruserNearby(isCertified, minAge, maxAge, province, city, pageNo);
                    break;
                case 2:
                    getNewUserNearby(isCertified, minAge, maxAge, province, city, pageNo);
                    break;

            }
        });
        roomAdapter = new BaseQuickAdapter<MoLiaoExtendUserBean, BaseViewHolder>(R.layout.app_item_home_user_info) {
            @Override
            protected void convert(BaseViewHolder helper, MoLiaoExtendUserBean item) {
                ImageUtil.getInstance().loadAvatar(requireContext(), item.getUser().getPortrait(), helper.getView(R.id.iv_avatar));
                helper.setText(R.id.tv_user_name, item.getUser().getNickName());
                List<String> displayList = new ArrayList<>();
                // Only the nearby mode shows distance; the other modes show the user's city in its
                // place.
                if (flag == 1) {
                    if (item.getDistance() != null) {
                        // Distance is divided by 1000 and shown in km with two decimals, so 2345
                        // shows as "2.35km". Values up to 1000 show as "<1km". The default locale
                        // may use a comma as the decimal mark.
                        displayList.add(item.getDistance() > 1000 ? String.format(Locale.getDefault(), "%.2fkm", item.getDistance() / 1000.0) : "<1km");
                    }
                } else {
                    if (!TextUtils.isEmpty(item.getExtend().getCity())) {
                        displayList.add(String.format(Locale.getDefault(), "%s", item.getExtend().getCity()));
                    }
                }
                if (item.getUser().getBirthday() != null) {
                    displayList.add(String.format(Locale.getDefault(), "%d岁", TimeUtil.getUserAge(item.getUser().getBirthday())));
                }
                if (item.getExtend().getHeight() != null) {
                    displayList.add(String.format(Locale.getDefault(), "%s", item.getExtend().getHeight().getName()));
                }
                if (!TextUtils.isEmpty(item.getUser().getJob())) {
                    displayList.add(String.format(Locale.getDefault(), "%s", item.getUser().getJob()));
                }

                // Parts are joined with " | ", as in "city | 25岁 | job".
                if (displayList.size() > 0) {
                    SpanUtils spanUtils = SpanUtils.with(helper.getView(R.id.tv_user_info));
                    for (int i = 0; i < displayList.size(); i++) {
                        String data = displayList.get(i);
                        if (i > 0) {
                            spanUtils.append(" | " + data);
                        } else {
                            spanUtils.append(data);
                        }
                    }
                    spanUtils.create();
                } else {
                    ((TextView) helper.getView(R.id.tv_user_info)).setText("");
                }

                // Each badge is hidden when its flag is false.
                helper.setGone(R.id.vw_green_pot, !item.getIsOnline());
                helper.setGone(R.id.iv_is_authentication, !item.getUser().getIsCertified());
                helper.setGone(R.id.tv_high_quality, !item.getUser().getIsCharged());
                helper.setText(R.id.tv_user_sign, item.getUser().getSign());
                Button focusUserBtn = helper.getView(R.id.btn_focus_user);
                // A followed user's button opens a private chat; otherwise it follows the user.
                if (item.getIsFocus()) {
                    focusUserBtn.setText(R.string.app_home_private_letter);
                    focusUserBtn.setTextColor(ColorUtils.getColor(R.color.app_color_3e9cff));
                    focusUserBtn.setBackgroundResource(R.drawable.app_storke_ff3e9cff_corners_15dp);
                } else {
                    focusUserBtn.setText(R.string.app_home_title_follow);
                    focusUserBtn.setTextColor(ColorUtils.getColor(R.color.white));
                    focusUserBtn.setBackgroundResource(R.drawable.app_solid_ff3e9cff_corners_15dp);
                }
            }
        };
        roomAdapter.addChildClickViewIds(R.id.btn_focus_user, R.id.iv_avatar);
        roomAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            MoLiaoExtendUserBean item = roomAdapter.getItem(position);
            if (view.getId() == R.id.btn_focus_user) {
                if (item.getIsFocus()) {
                    privateLetter(item.getUser());
                } else {
                    focusUser(item.getUser().getUserId(), position);
                }
            } else if (view.getId() == R.id.iv_avatar) {
                ToUserHomeHelper.toUserHome(requireActivity(), requireContext(), requireActivity(), item.getUser().getUserId());
            }
        });
        userRV.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        userRV.setAdapter(roomAdapter);
    }

    /**
     * Applies a new filter and reloads from page 1. certified is matched against the displayed
     * labels: the "all" label gives null (no filter), the "certified" label gives true, and any
     * other text gives false. certified must not be null. An age of -1 means no bound.
     */
    public void setScreen(String hasIcon, String certified, int minAge, int maxAge, String province, String city) {
        Boolean certifiedBoolean = certified.equals(getString(R.string.app_user_home_age_certified_already_all)) ?
                null :
                certified.equals(getString(R.string.app_user_home_age_certified_already));
        Integer minAgeVal = minAge == -1 ? null : minAge;
        Integer maxAgeVal = maxAge == -1 ? null : maxAge;
        pageNo = 1;
        switch (flag) {
            case 0:
                getUserRecommendData(certifiedBoolean, minAgeVal, maxAgeVal, province, city, 1);
                break;
            case 1:
                getUseruserNearby(certifiedBoolean, minAgeVal, maxAgeVal, province, city, 1);
                break;
            case 2:
                getNewUserNearby(certifiedBoolean, minAgeVal, maxAgeVal, province, city, 1);
                break;
        }
    }

    /**
     * On success the row at position is marked as followed and rebound, so its button switches to
     * private chat.
     */
    private void focusUser(long userId, int position) {
        SelfRepository.getInstance().focus(userId, 0)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(aBoolean -> {
                    MoLiaoExtendUserBean item = roomAdapter.getItem(position);
                    item.setIsFocus(true);
                    roomAdapter.setData(position, item);
                }, throwable -> CommonUtil.toastThrowable(requireContext(), throwable));
    }

    private void privateLetter(TUser user) {
        RouterUtil.getInstance().toPrivateChat(requireActivity(), user.getUserId());
    }

    /**
     * Loads one page of recommended users and saves the filter for later pages. The pageNo
     * parameter shadows the field, so the field is left unchanged here.
     */
    private void getUserRecommendData(Boolean certified, Integer minAgeVal, Integer maxAgeVal, String province, String city, int pageNo) {
        // Any request still running is cancelled so a late reply cannot overwrite the newer one.
        if (userRecommendDataDisposable != null) {
            userRecommendDataDisposable.dispose();
            userRecommendDataDisposable = null;
        }
        isCertified = certified;
        minAge = minAgeVal;
        maxAge = maxAgeVal;
        this.province = province;
        this.city = city;
        userRecommendDataDisposable = MoLiaoRepository.getInstance()
                .getRecommendUsers(certified, minAgeVal, maxAgeVal, province, city, pageNo, PAGESIZE)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    userRecommendDataDisposable = null;
                    refreshSRL.finishRefresh();
                    refreshSRL.finishLoadMore();
                    roomAdapter.setEmptyView(R.layout.app_recyclerview_empty);
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(data -> {
                    // Page 1 replaces the whole list; later pages are appended.
                    if (pageNo == 1) {
                        roomAdapter.setList(data);
                    } else {
                        roomAdapter.addData(data);
                    }
                    // A page shorter than PAGESIZE marks the end: 20 items leave load-more
                    // enabled, 13 disable it.
                    refreshSRL.setNoMoreData(data.size() >= PAGESIZE ? false : true);
                }, e -> {
                    if (pageNo > 1) {
                        this.pageNo = pageNo - 1;
                    }
                    CommonUtil.toastThrowable(getContext(), e);
                });
    }

    /**
     * Same flow as getUserRecommendData, but for nearby users. The saved filter is shared by all
     * three loaders.
     */
    private void getUseruserNearby(Boolean certified, Integer minAgeVal, Integer maxAgeVal, String province, String city, int pageNo) {
        if (userNearbyDisposable != null) {
            userNearbyDisposable.dispose();
            userNearbyDisposable = null;
        }
        isCertified = certified;
        minAge = minAgeVal;
        maxAge = maxAgeVal;
        this.province = province;
        this.city = city;
        userNearbyDisposable = MoLiaoRepository.getInstance()
                .getNearbyUsers(certified, minAgeVal, maxAgeVal, province, city, pageNo, PAGESIZE)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    userNearbyDisposable = null;
                    refreshSRL.finishRefresh();
                    refreshSRL.finishLoadMore();
                    roomAdapter.setEmptyView(R.layout.app_recyclerview_empty);
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(data -> {
                    if (pageNo == 1) {
                        roomAdapter.setList(data);
                    } else {
                        roomAdapter.addData(data);
                    }
                    refreshSRL.setNoMoreData(data.size() >= PAGESIZE ? false : true);
                }, e -> {
                    if (pageNo > 1) {
                        this.pageNo = pageNo - 1;
                    }
                    CommonUtil.toastThrowable(getContext(), e);
                });
    }

    /**
     * Same flow as getUserRecommendData, but for newcomer users.
     */
    private void getNewUserNearby(Boolean certified, Integer minAgeVal, Integer maxAgeVal, String province, String city, int pageNo) {
        if (newUserDisposable != null) {
            newUserDisposable.dispose();
            newUserDisposable = null;
        }
        isCertified = certified;
        minAge = minAgeVal;
        maxAge = maxAgeVal;
        this.province = province;
        this.city = city;
        newUserDisposable = MoLiaoRepository.getInstance()
                .getNewComerUsers(certified, minAgeVal, maxAgeVal, province, city, pageNo, PAGESIZE)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    newUserDisposable = null;
                    refreshSRL.finishRefresh();
                    refreshSRL.finishLoadMore();
                    roomAdapter.setEmptyView(R.layout.app_recyclerview_empty);
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(data -> {
                    if (pageNo == 1) {
                        roomAdapter.setList(data);
                    } else {
                        roomAdapter.addData(data);
                    }
                    refreshSRL.setNoMoreData(data.size() >= PAGESIZE ? false : true);
                }, e -> {
                    if (pageNo > 1) {
                        this.pageNo = pageNo - 1;
                    }
                    CommonUtil.toastThrowable(getContext(), e);
                });
    }
}

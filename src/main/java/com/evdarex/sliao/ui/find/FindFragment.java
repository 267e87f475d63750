package com.evdarex.sliao.ui.find;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.base.base.common.beans.BannersBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.util.EnterRoomHelper;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.sliao.util.WorldChatUtil;
import com.evdarex.uikit.Fragment.BaseFragment;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * Discover tab: each row opens one feature screen. Clicks go through ThrottleClickListener so
 * rapid taps are throttled.
 */
public class FindFragment extends BaseFragment {
    private RelativeLayout smallWorldRL;
    private RelativeLayout activePartyRL;
    private RelativeLayout findFriendRL;
    private TextView findFriendTV;
    private TextView findWorldTV;
    private RelativeLayout clubRL;
    private TextView findActivitePartyTV;

    private List<BannersBean.BannerBean> mBanners;
    private BannerImageAdapter<BannersBean.BannerBean> mBannerAdapter;

    public static FindFragment newInstance() {
        return new FindFragment();
    }

    @Override
    protected View getStatusBar() {
        return findViewById(R.id.vw_status);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        smallWorldRL = findViewById(R.id.rl_small_world);
        activePartyRL = findViewById(R.id.rl_active_party);
        findFriendRL = findViewById(R.id.rl_find_friend);
        findFriendTV = findViewById(R.id.tv_find_friend);
        findWorldTV = findViewById(R.id.tv_find_world);
        clubRL = findViewById(R.id.rl_club);
        findActivitePartyTV = findViewById(R.id.tv_find_active_party);

        smallWorldRL.setOnClickListener((ThrottleClickListener) v -> {
            // Joining world chat is async. The result is handled on the main thread and dropped
            // once the fragment reaches ON_DESTROY, so navigation never runs on a destroyed view.
            // Failures only show a toast.
            WorldChatUtil.getInstance().joinWorldChat()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(worldChat -> RouterUtil.getInstance().toWorldChat(requireActivity(), worldChat), throwable -> CommonUtil.toastThrowable(requireContext(), throwable));
        });

        // A disabled view gets no clicks, so the listener below stays inert until this row is
        // enabled.
        activePartyRL.setEnabled(false);
        activePartyRL.setOnClickListener((ThrottleClickListener) v -> RouterUtil.getInstance().toPartyWorld(getActivity()));

        findFriendRL.setOnClickListener((ThrottleClickListener) v -> RouterUtil.getInstance().toSeekFriend(requireActivity()));

        clubRL.setOnClickListener((ThrottleClickListener) v -> RouterUtil.getInstance().toClub(requireActivity()));
    }

    private void banner() {
        // Binds mBanners as given, so the list must be filled before this adapter is built.
        mBannerAdapter = new BannerImageAdapter<BannersBean.BannerBean>(mBanners) {
            @Override
            public void onBindView(BannerImageHolder holder, BannersBean.BannerBean data, int position, int size) {
                ImageUtil.getInstance().loadImage(requireContext(), data.getImage(), holder.imageView, R.mipmap.app_banner_moren);
            }
        };
        mBannerAdapter.setOnBannerListener((data, position) -> {
            // linkType picks the target, and linkValue is read according to it.
            switch (data.getLinkType()) {
                // no link
                case 0:
                    break;
                // web page
                case 1:
                    RouterUtil.getInstance().toWeb(requireActivity(), data.getLinkValue());
                    break;
                // voice room
                case 2:
                    // linkValue must be a decimal room id here. Anything else makes Long.parseLong
                    // throw NumberFormatException.
                    EnterRoomHelper.getInstance().enterRoom(Long.parseLong(data.getLinkValue()), null, requireActivity());
                    break;
                default:
                    // Unknown link types open nothing and are only reported through debugThrow.
                    com.evdarex.datacenter.utils.CommonUtil.debugThrow("Wrong link type: " + data.getLinkType());
                    break;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_find;
    }
}

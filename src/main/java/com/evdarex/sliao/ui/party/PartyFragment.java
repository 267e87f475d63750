package com.evdarex.sliao.ui.party;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.event.ClubApplyUnreadNumChangedEvent;
import com.evdarex.datacenter.http.modules.base.base.common.beans.config.ConfigBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.NotifyRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.party.club.ClubFragment;
import com.evdarex.sliao.ui.widget.ArrowPopup;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.announcement.AnnouncementView;
import com.evdarex.sliao.ui.widget.announcement.SystemAnnouncementView;
import com.evdarex.sliao.util.EnterRoomHelper;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.Fragment.BaseFragment;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import razerdp.basepopup.BasePopupWindow;

/**
 * Party tab with two pages, rooms and clubs. It has a header that follows the selected page,
 * rolling announcements that open rooms, and a badge for unread club applications.
 */
public class PartyFragment extends BaseFragment {

    private ViewPager2 partyVP;
    private ConstraintLayout hotCL;
    private ConstraintLayout clubCL;
    private TextView hotTV;
    private TextView clubTV;
    private View hotVW;
    private View clubVW;

    private LinearLayout clubMessageLL;
    private ImageView mIvClubMore;
    private ImageView mIvClubMessage;
    private View mVwMessageNotice;

    private SystemAnnouncementView noticeSACV;
    private AnnouncementView noticeACV;

    public static PartyFragment newInstance() {
        return new PartyFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_party;
    }

    @Override
    protected View getStatusBar() {
        return findViewById(R.id.vw_status);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        partyVP = findViewById(R.id.vp_party);
        hotCL = findViewById(R.id.cl_hot);
        clubCL = findViewById(R.id.cl_club);
        hotTV = findViewById(R.id.tv_hot);
        clubTV = findViewById(R.id.tv_club);
        hotVW = findViewById(R.id.vw_hot);
        clubVW = findViewById(R.id.vw_club);

        clubMessageLL = findViewById(R.id.ll_club_message);
        mIvClubMore = findViewById(R.id.iv_club_more);
        mIvClubMessage = findViewById(R.id.iv_club_message);
        mVwMessageNotice = findViewById(R.id.vw_message_notice);
        noticeSACV = findViewById(R.id.sacv_notice);
        noticeACV = findViewById(R.id.acv_notice);
        noticeSACV.setListener(item -> {
            EnterRoomHelper.getInstance().enterRoom(item, null, requireActivity());
        });

        noticeACV.setListener(item -> {
            EnterRoomHelper.getInstance().enterRoom(item, null, requireActivity());
        });

        // Position 0 is RoomChatFragment and 1 is ClubFragment. The empty Fragment fallback is
        // never reached while getItemCount returns 2.
        partyVP.setAdapter(new FragmentStateAdapter(getChildFragmentManager(), getViewLifecycleOwner().getLifecycle()) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                switch (position) {
                    case 0:
                        return RoomChatFragment.newInstance();
                    case 1:
                        return ClubFragment.newInstance();
                }
                return new Fragment();
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        });
        // A limit of 2 keeps both pages created, so switching tabs does not rebuild them.
        partyVP.setOffscreenPageLimit(2);
        partyVP.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // The selected tab is opaque white, 16.67 dp and bold, with its underline shown.
                // The other tab is 0xCC white, 15.33 dp and regular. The club message bar only
                // shows on the club page.
                switch (position) {
                    case 0:
                        hotTV.setTextColor(0xFFFFFFFF);
                        hotTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.67f);
                        hotTV.getPaint().setFakeBoldText(true);
                        hotVW.setVisibility(View.VISIBLE);
                        clubTV.setTextColor(0xCCFFFFFF);
                        clubTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.33f);
                        clubTV.getPaint().setFakeBoldText(false);
                        clubVW.setVisibility(View.GONE);
                        clubMessageLL.setVisibility(View.GONE);
                        break;
                    case 1:
                        hotTV.setTextColor(0xCCFFFFFF);
                        hotTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.33f);
                        hotTV.getPaint().setFakeBoldText(false);
                        hotVW.setVisibility(View.GONE);
                        clubTV.setTextColor(0xFFFFFFFF);
                        clubTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.67f);
                        clubTV.getPaint().setFakeBoldText(true);
                        clubVW.setVisibility(View.VISIBLE);
                        clubMessageLL.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        // Throttled clicks keep rapid taps from switching pages repeatedly.
        hotCL.setOnClickListener((ThrottleClickListener) v -> partyVP.setCurrentItem(0));
        clubCL.setOnClickListener((ThrottleClickListener) v -> partyVP.setCurrentItem(1));

        mIvClubMessage.setOnClickListener((ThrottleClickListener) v -> RouterUtil.getInstance().toClubMessage(requireActivity()));

        mIvClubMore.setOnClickListener((ThrottleClickListener) this::showPop);

        // Seeds the badge from the stored count; later changes arrive through
        // onClubApplyUnreadNumChanged.
        if (NotifyRepository.getInstance().getClubApplyUnreadNum() > 0) {
            mVwMessageNotice.setVisibility(View.VISIBLE);
        }

        // Registered here and unregistered in onDestroyView, so the badge handler only runs while
        // its views exist.
        NotifyRepository.getInstance().getEventBus().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NotifyRepository.getInstance().getEventBus().unregister(this);
    }

    private void showPop(View anchor) {
        ArrowPopup arrowPopup = new ArrowPopup(requireContext());
        arrowPopup.setListener(new ArrowPopup.ArrowListener() {
            @Override
            public void onJoin() {
                RouterUtil.getInstance().toClubSearch(requireActivity());
            }

            @Override
            public void onCreate() {
                checkCreateCount();
            }
        });
        arrowPopup.setBlurBackgroundEnable(false);
        // The popup opens below the "more" icon, centred on it.
        arrowPopup.setPopupGravity(BasePopupWindow.GravityMode.RELATIVE_TO_ANCHOR, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        arrowPopup.showPopupWindow(anchor);
    }

    /**
     * Creation is allowed only while created < total. With 1 created out of 1 the error dialog
     * shows instead.
     */
    private void checkCreateCount() {
        VoiceRepository.getInstance()
                .getClubCreateCount()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(bean -> {
                    if (bean.getCreated() < bean.getTotal()) {
                        RouterUtil.getInstance().toClubCreate(requireActivity());
                    } else {
                        createError();
                    }
                }, e -> CommonUtil.toastThrowable(requireContext(), e));
    }

    /**
     * Shown when the club quota is used up. Cancel opens the level explanation page and confirm
     * opens recharge; both close the dialog first.
     */
    private void createError() {
        CommonWhiteDialog commonWhiteDialog = new CommonWhiteDialog(requireContext());
        commonWhiteDialog.setTitle(getString(R.string.app_club_lv_short));
        commonWhiteDialog.setContent(getString(R.string.app_club_lv_content));
        commonWhiteDialog.setCancel(getString(R.string.app_club_about));
        commonWhiteDialog.setConfirm(getString(R.string.app_club_recharge));
        commonWhiteDialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
                ConfigBean configBean = CommonRepository.getInstance().getApiConfigFromLocal();
                // The web page opens only when a level explanation url is configured.
                if (!TextUtils.isEmpty(configBean.getLevelExplain())) {
                    RouterUtil.getInstance().toWeb(requireActivity(), configBean.getLevelExplain(), "等级说明");
                }
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
                RouterUtil.getInstance().toMineRecharge(requireActivity());
            }
        });
        commonWhiteDialog.show();
    }

    /**
     * Announcements scroll only while the fragment is resumed and are paused in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        noticeSACV.active();
        noticeACV.active();
    }

    @Override
    public void onPause() {
        super.onPause();
        noticeSACV.deactive();
        noticeACV.deactive();
    }

    /**
     * Runs on the main thread because it changes view visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClubApplyUnreadNumChanged(ClubApplyUnreadNumChangedEvent event) {
        if (event.getNum() > 0) {
            mVwMessageNotice.setVisibility(View.VISIBLE);
        } else {
            mVwMessageNotice.setVisibility(View.GONE);
        }
    }
}

package com.evdarex.sliao.ui.party.club;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.base.base.common.beans.config.ConfigBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.NotifyRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.party.club.home.widget.clubllist.ClubInfo;
import com.evdarex.sliao.ui.party.club.home.widget.clubllist.ClubListLayout;
import com.evdarex.sliao.ui.party.club.home.widget.clubllist.ClubListManager;
import com.evdarex.sliao.ui.party.club.widget.ClubNoticeDialog;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.Fragment.BaseFragment;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * Shows either the user's club list or a "no club" panel, driven by the shared ClubListManager,
 * with buttons to join, create or read about clubs.
 */
public class ClubFragment extends BaseFragment implements ThrottleClickListener, ClubListManager.ClubListManagerListener, ClubListLayout.ClubListLayoutListener {
    private static final String FRAGMENT_TAG_PREFIX = ClubFragment.class.getName() + "_";
    /**
     * Tag used to find an already shown notice dialog so a second tap does not stack another copy.
     */
    private static final String FRAGMENT_CLUB_NOTICE = FRAGMENT_TAG_PREFIX + "club_notice";
    private ImageButton mExplainIBTN;
    private Button mcreateClubBTN;
    // 有家族
    private ConstraintLayout mCLClubList;
    private View mVwMessageNotice;
    private ClubListLayout mCLLClubList;
    // 没有家族
    private ConstraintLayout mClHasNoClub;
    private Button mBtnJoinClub;

    public static ClubFragment newInstance() {
        return new ClubFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_club;
    }

    @Override
    protected View getStatusBar() {
        return findViewById(R.id.vw_status);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBtnJoinClub = findViewById(R.id.btn_join_club);
        mClHasNoClub = findViewById(R.id.cl_has_no_club);
        mCLLClubList = findViewById(R.id.cll_club_list);
        mCLClubList = findViewById(R.id.cl_club_list);
        mcreateClubBTN = findViewById(R.id.btn_create_club);
        mExplainIBTN = findViewById(R.id.ibtn_explain);
        mBtnJoinClub.setOnClickListener(this);
        mcreateClubBTN.setOnClickListener(this);
        mExplainIBTN.setOnClickListener(this);
        mCLLClubList.addListener(this);
        // The manager is a singleton, so this registration outlives the view unless removed in
        // onDestroyView.
        ClubListManager.getInstance().addListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NotifyRepository.getInstance().getEventBus().unregister(this);
        // Pairs with the addListener in onViewCreated; without it the singleton keeps calling into
        // a destroyed view.
        ClubListManager.getInstance().removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume; the result comes back through onClubListChanged.
        ClubListManager.getInstance().refreshClubListSimple();
    }

    @Override
    public void onClubListChanged(List<ClubInfo> clubListSimple) {
        // An empty list means the user has no club, so the "no club" panel is shown.
        updateClubListView(clubListSimple.isEmpty());
    }

    @Override
    public void onItemClick(ClubInfo club, int positio) {
        RouterUtil.getInstance().toClubChat(requireActivity(), club.getId(), club.getImId(), club.getName());
    }

    @Override
    public void onThrottleClick(View v) {
        switch (v.getId()) {
            case R.id.btn_join_club:
                RouterUtil.getInstance().toClubSearch(requireActivity());
                break;
            case R.id.btn_create_club:
                checkCreateCount();
                break;
            case R.id.ibtn_explain:
                clubNoticeDialog();
                break;
        }
    }

    /**
     * True shows the "no club" panel and hides the list; false does the reverse, so exactly one of
     * the two is visible.
     */
    private void updateClubListView(boolean isVisible) {
        if (isVisible) {
            mClHasNoClub.setVisibility(View.VISIBLE);
            mCLClubList.setVisibility(View.GONE);
        } else {
            mClHasNoClub.setVisibility(View.GONE);
            mCLClubList.setVisibility(View.VISIBLE);
        }
    }

    private void checkCreateCount() {
        VoiceRepository.getInstance()
                .getClubCreateCount()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(bean -> {
                    // Creating is allowed only while created is below total; created 1 and total 1
                    // shows the dialog instead.
                    if (bean.getCreated() < bean.getTotal()) {
                        RouterUtil.getInstance()
                                .toClubCreate(requireActivity());
                    } else {
                        createError();
                    }
                }, e -> CommonUtil.toastThrowable(requireContext(), e));
    }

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
                ConfigBean apiConfigFromLocal = CommonRepository.getInstance().getApiConfigFromLocal();
                // Opens the level page only when a URL is configured; otherwise the dialog just
                // closes.
                if (!TextUtils.isEmpty(apiConfigFromLocal.getLevelExplain())) {
                    RouterUtil.getInstance().toWeb(requireActivity(), apiConfigFromLocal.getLevelExplain(), "等级说明");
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

    private void clubNoticeDialog() {
        // showNow commits at once, so a quick second tap finds this tag and skips.
        if (getFragmentManager().findFragmentByTag(FRAGMENT_CLUB_NOTICE) == null) {
            ClubNoticeDialog.newInstance().showNow(getFragmentManager(), FRAGMENT_CLUB_NOTICE);
        }
    }


}

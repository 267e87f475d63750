package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;

import com.blankj.utilcode.util.Utils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.guild.common.beans.IdsBean;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.user.helper.ToUserHomeHelper;
import com.evdarex.sliao.ui.widget.SharePopupWindow;
import com.evdarex.sliao.util.NumToNumImageUtile;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.sliao.util.ShareUtil;
import com.evdarex.third.Third;
import com.evdarex.uikit.Fragment.BaseFragment;
import com.evdarex.uikit.util.ClipboardUtils;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The "mine" tab shows the current user's profile, counters and level icons, and routes each row
 * to its screen. All clicks go through onThrottleClick.
 */
public class MineFragment extends BaseFragment implements ThrottleClickListener {
    private FrameLayout mUserInfoFL;
    private LinearLayout mLlFans;
    private LinearLayout mLlFollow;
    private LinearLayout mLlMyParty;
    private LinearLayout mLlMyDressMall;
    private LinearLayout mLlMyWallet;
    private LinearLayout mLlMyKnapsack;
    private LinearLayout mLlMyTask;
    private LinearLayout mLlMyGrade;
    private LinearLayout mLlAuthentication;
    private Button mSettingBTN;
    private ImageView mIvAvatar;
    private TextView mTvNickname;
    private TextView mTvId;
    private LinearLayout mLlCopy;
    private ImageView mIvWealthLevel;
    private ImageView mIvCharmcLevel;
    /**
     * Null until the first self-info request succeeds. Handlers that need the user id return early
     * until then.
     */
    private TUser mTUser;
    private TextView mTvFansNum;
    private TextView mTvFocusNum;
    private TextView mTvAuthentication;
    private ImageView mIvAuthentication;
    private LinearLayout mLlContract;
    private LinearLayout mLlAboutUs;
    private LinearLayout mLlRecommendUs;
    private LinearLayout mLlMatchRecord;
    private LinearLayout mLlCustomer;
    private LinearLayout mLlViolationUs;
    private Group mopenVipGR;
    private Button mOpenVipBTN;

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_mine;
    }

    @Override
    protected View getStatusBar() {
        return findViewById(R.id.vw_status);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUserInfoFL = findViewById(R.id.fl_user_info);
        mLlFans = findViewById(R.id.ll_fans);
        mLlFollow = findViewById(R.id.ll_follow);
        mLlMyParty = findViewById(R.id.ll_my_party);
        mLlMyDressMall = findViewById(R.id.ll_my_dress_mall);
        mLlMyWallet = findViewById(R.id.ll_my_wallet);
        mLlMyKnapsack = findViewById(R.id.ll_my_knapsack);
        mLlMyTask = findViewById(R.id.ll_my_task);
        mLlMyGrade = findViewById(R.id.ll_my_grade);
        mLlAuthentication = findViewById(R.id.ll_authentication);
        mLlContract = findViewById(R.id.ll_contract);
        mSettingBTN = findViewById(R.id.btn_setting);
        mIvAvatar = findViewById(R.id.iv_avatar);
        mTvNickname = findViewById(R.id.tv_nickname);
        mTvId = findViewById(R.id.tv_id);
        mLlCopy = findViewById(R.id.ll_copy);
        mIvWealthLevel = findViewById(R.id.iv_wealth_level);
        mIvCharmcLevel = findViewById(R.id.iv_charmc_level);
        mTvFansNum = findViewById(R.id.tv_fans_num);
        mTvFocusNum = findViewById(R.id.tv_focus_num);
        mTvAuthentication = findViewById(R.id.tv_authentication);
        mIvAuthentication = findViewById(R.id.iv_authentication);
        mLlAboutUs = findViewById(R.id.ll_about_us);
        mLlRecommendUs = findViewById(R.id.ll_recommend_us);
        mLlViolationUs = findViewById(R.id.ll_violation_user);
        mLlMatchRecord = findViewById(R.id.ll_match_record);
        mLlCustomer = findViewById(R.id.ll_customer);
        mopenVipGR = findViewById(R.id.gr_open_vip);
        mOpenVipBTN = findViewById(R.id.btn_open_vip);

        // The recommend row appears only when the local config enables third-party sharing.
        mLlRecommendUs.setVisibility(DataCenter.getInstance().getLocalConfig().getEnableThirdShare() ? View.VISIBLE : View.GONE);

        mUserInfoFL.setOnClickListener(this);
        mLlFans.setOnClickListener(this);
        mLlFollow.setOnClickListener(this);
        mLlMyParty.setOnClickListener(this);
        mLlMyWallet.setOnClickListener(this);
        mLlMyKnapsack.setOnClickListener(this);
        mLlMyGrade.setOnClickListener(this);
        mLlAuthentication.setOnClickListener(this);
        mLlContract.setOnClickListener(this);
        mSettingBTN.setOnClickListener(this);
        mLlCopy.setOnClickListener(this);
        mLlAboutUs.setOnClickListener(this);
        mLlRecommendUs.setOnClickListener(this);
        mLlMatchRecord.setOnClickListener(this);
        mLlCustomer.setOnClickListener(this);
        mLlMyDressMall.setOnClickListener(this);
        mLlViolationUs.setOnClickListener(this);
        mLlMyTask.setOnClickListener(this);
        // Every view registered here needs a matching case by id in onThrottleClick; other ids
        // fall through with no action.
        mOpenVipBTN.setOnClickListener(this);
    }

    @Override
    public void onThrottleClick(View v) {
        switch (v.getId()) {
            case R.id.btn_setting:
                RouterUtil.getInstance().toSetting(getActivity());
                break;

            case R.id.fl_user_info:
                // Taps before the profile has loaded are ignored.
                if (mTUser == null) return;
                ToUserHomeHelper.toUserHome(requireActivity(),requireContext(),this
                        ,mTUser.getUserId());
                break;
            case R.id.ll_fans:
                // Fans and follow open the same screen. The second argument is 1 for the fans row
                // and 0 for the follow row.
                RouterUtil.getInstance().toFansFollow(getActivity(), 1);
                break;

            case R.id.ll_follow:
                RouterUtil.getInstance().toFansFollow(getActivity(), 0);
                break;

            case R.id.ll_my_party:
                RouterUtil.getInstance().toMyParty(getActivity());
                break;

            case R.id.ll_my_dress_mall:
                RouterUtil.getInstance().toDressUpMall(requireActivity());
                break;

            case R.id.ll_my_wallet:
                RouterUtil.getInstance().toMyWallet(getActivity());
                break;

            case R.id.ll_my_knapsack:
                RouterUtil.getInstance().toMyBackpack(getActivity());
                break;

            case R.id.ll_my_task:
                // My task and open VIP only show the same toast.
                Toasty.normal(requireContext(), R.string.app_mine_have_no_vip).show();
                break;

            case R.id.ll_my_grade:
                RouterUtil.getInstance().toMyLevel(getActivity());
                break;

            case R.id.ll_authentication:
                RouterUtil.getInstance().toAuthentication(getActivity());
                break;

            case R.id.ll_contract:
                judgment();
                break;

            case R.id.ll_copy:
                if (mTUser == null) return;
                // Copies the numeric user id, even when tv_id shows the chat number instead.
                ClipboardUtils.copyText(Long.toString(mTUser.getUserId()));
                Toasty.normal(requireContext(), R.string.app_mine_copy_text).show();
                break;

            case R.id.ll_about_us:
                RouterUtil.getInstance().toAboutUs(requireActivity());
                break;

            case R.id.ll_violation_user:
                RouterUtil.getInstance().toViolationUserListActivity(requireActivity());
                break;

            case R.id.ll_recommend_us:
                recomendUs();
                break;

            case R.id.ll_match_record:
                if (mTUser == null) return;
                // The gender is handed to the match record screen, where it chooses between income
                // and recharge wording.
                RouterUtil.getInstance().toMatchRecord(getActivity(), mTUser.getGender());
                break;

            case R.id.btn_open_vip:
                Toasty.normal(requireContext(), R.string.app_mine_have_no_vip).show();
                break;

            case R.id.ll_customer:
                RouterUtil.getInstance().toCustomer(getActivity());
                break;
        }
    }

    /**
     * Shows a popup with four share targets. Success is silent; a failure toasts the returned
     * message through the application context, so the fragment need not be attached.
     */
    private void recomendUs() {
        SharePopupWindow menuPopupWindow = new SharePopupWindow(requireContext());
        menuPopupWindow.setListener(new SharePopupWindow.SharePopupListener() {
            @Override
            public void wxFriendItem() {
                ShareUtil.shareApp2WeChatSession(new Third.ShareListener() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailed(int errorCode, String message) {
                        Toasty.normal(Utils.getApp(), message).show();
                    }
                });
            }

            @Override
            public void wxCircleItem() {
                ShareUtil.shareApp2WeChatTimeLine(new Third.ShareListener() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailed(int errorCode, String message) {
                        Toasty.normal(Utils.getApp(), message).show();
                    }
                });
            }

            @Override
            public void qqFriendItem() {
                ShareUtil.shareApp2QQ(new Third.ShareListener() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailed(int errorCode, String message) {
                        Toasty.normal(Utils.getApp(), message).show();
                    }
                });
            }

            @Override
            public void qqZoneItem() {
                ShareUtil.shareApp2QZone(new Third.ShareListener() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailed(int errorCode, String message) {
                        Toasty.normal(Utils.getApp(), message).show();
                    }
                });
            }
        });
        menuPopupWindow.showPopupWindow();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so changes made on other screens appear when the user returns.
        getSelfInfo();
    }

    /**
     * Looks up the current user's guild. Opens its details when a guild id comes back, otherwise
     * shows a toast.
     */
    private void judgment() {
        if (mTUser == null) return;
        VoiceRepository.getInstance().getUserGuildId(Collections.singletonList(mTUser.getUserId()))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(idsBean -> {
                    List<IdsBean.IdBean> idsBeanList = Arrays.asList(idsBean.getIds());
                    // Only one user id was requested, so only the first entry is read.
                    if (idsBeanList.get(0).getGuildId() != null) {
                        IdsBean.IdBean bean = idsBeanList.get(0);
                        RouterUtil.getInstance().toFamilyDetails(requireActivity(), bean.getGuildId(), mTUser.getUserId());
                    } else {
                        Toasty.normal(requireContext(), R.string.app_mine_has_no_family).show();
                    }
                }, throwable -> {
                    CommonUtil.toastThrowable(requireContext(), throwable);
                });
    }

    /**
     * Five independent requests. Each fills its own views and toasts its own error, so one failure
     * does not block the others.
     */
    private void getSelfInfo() {
        SelfRepository.getInstance().getSelfUserInfoFromServer()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(user -> {
                    mTUser = user;
                    ImageUtil.getInstance().loadAvatar(requireContext(), user.getPortrait(), mIvAvatar);
                    mTvNickname.setText(user.getNickName());
                    // Shows the chat number when it is set, otherwise the numeric user id. For
                    // example, an empty chat number with id 1234 shows 1234.
                    mTvId.setText(String.format(Locale.getDefault(), getString(R.string.app_mine_id), TextUtils.isEmpty(user.getChatNo()) ? String.valueOf(user.getUserId()) : user.getChatNo()));
                }, throwable -> {
                    CommonUtil.toastThrowable(requireContext(), throwable);
                });
        // This second request only handles certification state. It switches the row to certified
        // and never switches it back.
        SelfRepository.getInstance().getSelfUserInfoFromServer()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(user -> {
                    if (user.getIsCertified()) {
                        mTvAuthentication.setText(getString(R.string.app_mine_already_authentication));
                        mIvAuthentication.setVisibility(View.GONE);
                        // Once certified, the row stops responding to taps even though its
                        // listener stays set.
                        mLlAuthentication.setClickable(false);
                    }
                }, throwable -> {
                    CommonUtil.toastThrowable(requireContext(), throwable);
                });
        SelfRepository.getInstance().getSelfLevelInfoFromServer()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(userLevel -> ImageUtil.getInstance().loadImageLocal(requireContext(), NumToNumImageUtile.getInstance().getWealthLevelIcon(userLevel.getLevel()), mIvWealthLevel), throwable -> {
                    CommonUtil.toastThrowable(requireContext(), throwable);
                });
        SelfRepository.getInstance().getSelfCharmLevelInfoFromServer()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(charmLevel -> ImageUtil.getInstance().loadImageLocal(requireContext(), NumToNumImageUtile.getInstance().getCharmLevelIcon(charmLevel.getLevel()), mIvCharmcLevel), throwable -> {
                    CommonUtil.toastThrowable(requireContext(), throwable);
                });
        SelfRepository.getInstance().getSelfFocusInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(focusInfoBean -> {
                    mTvFansNum.setText(String.valueOf(focusInfoBean.getFansNum()));
                    mTvFocusNum.setText(String.valueOf(focusInfoBean.getFocusNum()));
                }, throwable -> {
                    CommonUtil.toastThrowable(requireContext(), throwable);
                });
    }
}

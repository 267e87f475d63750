package com.evdarex.sliao.ui.find.activeAndParty;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.common.model.SharePartyBean;
import com.evdarex.sliao.ui.find.activeAndParty.model.JoinActivityBean;
import com.evdarex.sliao.ui.user.helper.ToUserHomeHelper;
import com.evdarex.sliao.ui.widget.CommonShareDialog;
import com.evdarex.sliao.ui.widget.CommonWhiteDialogFragment;
import com.evdarex.sliao.ui.widget.PullToZoomScrollView;
import com.evdarex.sliao.util.NumToNumImageUtile;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.sliao.util.TimeUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;

/**
 * Detail screen for one party activity. It shows the organizer's controls or a guest's controls,
 * depending on whether the current user is the organizer, and reloads its data each time it
 * resumes.
 */
public class ActiveDetailActivity extends BaseActivity implements CommonWhiteDialogFragment.CommonWhiteDialogFragmentListener, CommonShareDialog.CommonShareDialogListener {
    private static final String EXT_ID = "activityId";

    /**
     * Dialog tags must stay distinct, because both white-dialog callbacks dispatch on them.
     */
    private static final String FRAGMENT_TAG_CANCEL_APPLY = "cancel_apply";
    private static final String FRAGMENT_TAG_CANCEL_ACTIVITY = "cancel_activity";
    private static final String FRAGMENT_TAG_SHARE = "cancel_share";

    private long activityId;

    private int acitiveState;//0:创建人可选人 1:已过期 2:已结束 3:已取消 4:可报名 5:已报名 6:已报名且已过期
    private ImageView returnIV;
    private ImageView shareIV;
    private ImageView activeIV;
    private ImageView rewardGiftIV;
    private ImageView buildPeopleIV;
    private ImageView moreIV;
    private TextView partyNameTV;
    private TextView partyAddressTV;
    private TextView partyTimeTV;
    private TextView partySign1TV;
    private TextView partySign2TV;
    private TextView partySign3TV;
    private TextView partyNumTV;
    private TextView giftNameTV;
    private ImageView userLevelIV; //用户魅力等级icon
    private TextView userNameTV;
    private ImageView userCharmIV; //用户财富等级icon
    private TextView partyStateTV;
    private TextView activeContextTV;
    private Button commitBTN;
    private RelativeLayout buildPeopleRL;
    private LinearLayout joinPeopleLL;
    private LinearLayout partyAddressLL;

    private RecyclerView joinPeopleRV;
    private PullToZoomScrollView mPzsScroll;
    private BaseQuickAdapter<TUser, BaseViewHolder> jionAdapter;

    private DetailBean activityData;
    private SelfInfo.Info userInfo;
    private ConfigBean giftData;

    /**
     * Pairs with onViewCreated, which reads the id back under EXT_ID.
     */
    public static Bundle createBundle(long id) {
        Bundle bundle = new Bundle();
        bundle.putLong(EXT_ID, id);
        return bundle;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_party_active_detail;
    }

    @Override
    protected int getStatusBarId() {
        return 0;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // Throws if the intent carries no extras at all. If the extras lack EXT_ID, getLong
        // returns 0.
        activityId = Objects.requireNonNull(getIntent().getExtras()).getLong(EXT_ID);

        returnIV = findViewById(R.id.iv_return);
        shareIV = findViewById(R.id.iv_share);
        activeIV = findViewById(R.id.iv_active);
        rewardGiftIV = findViewById(R.id.iv_reward_gift);
        buildPeopleIV = findViewById(R.id.iv_build_people);
        moreIV = findViewById(R.id.iv_more);
        partyNameTV = findViewById(R.id.tv_party_name);
        partyAddressTV = findViewById(R.id.tv_party_address);
        partyTimeTV = findViewById(R.id.tv_party_time);
        partySign1TV = findViewById(R.id.tv_party_sign1);
        partySign2TV = findViewById(R.id.tv_party_sign2);
        partySign3TV = findViewById(R.id.tv_party_sign3);
        partyNumTV = findViewById(R.id.tv_party_num);
        giftNameTV = findViewById(R.id.tv_gift_name);
        userLevelIV = findViewById(R.id.iv_user_level);
        userNameTV = findViewById(R.id.tv_user_name);
        userCharmIV = findViewById(R.id.iv_user_charm);
        partyStateTV = findViewById(R.id.tv_party_state);
        activeContextTV = findViewById(R.id.tv_active_context);
        buildPeopleRL = findViewById(R.id.rl_build_people);
        joinPeopleLL = findViewById(R.id.ll_join_people);
        partyAddressLL = findViewById(R.id.ll_party_address);
        joinPeopleRV = findViewById(R.id.rv_join_people);
        commitBTN = findViewById(R.id.btn_commit);
        mPzsScroll = findViewById(R.id.pzs_scroll);

        // The zoomable header area is fixed at 220dp tall.
        mPzsScroll.setTopViewHeight(SizeUtils.dp2px(220f));

        returnIV.setOnClickListener((ThrottleClickListener) v -> finish());

        shareIV.setOnClickListener((ThrottleClickListener) v -> {
            if (activityData == null) {
                return;
            }
            SharePartyBean sharePartyBean = new SharePartyBean();
            // Reads activityData, which is set only once the first initData emission arrives.
            sharePartyBean.setUserId(activityData.getOrganizer().getUserId());
            sharePartyBean.setPartyId(activityData.getActivity().getId());
            sharePartyBean.setPartyCover(activityData.getActivity().getCover());
            sharePartyBean.setPartyName(activityData.getActivity().getName());

            showShareDialog(sharePartyBean);
        });

        moreIV.setOnClickListener((ThrottleClickListener) v -> {
            if (activityData != null) {
                showPopupWindow();
            }
        });

        partyAddressLL.setOnClickListener((ThrottleClickListener) v -> {
            if (activityData != null) {
                RouterUtil.getInstance().toLocationActivity(ActiveDetailActivity.this, activityData.getActivity().getGps(), activityData.getActivity().getSite());
            }
        });

        // Only states 0, 4 and 5 give the button an action. In every other state a tap does
        // nothing, even if the button is still visible.
        commitBTN.setOnClickListener((ThrottleClickListener) view -> {
            if (activityData == null) {
                return;
            }
            switch (acitiveState) {
                case 0:
                    // 选择用户界面
                    RouterUtil.getInstance().toApplyListActivity(this,
                            activityData.getActivity().getId(),
                            activityData.getActivity().getGiftId(),
                            activityData.getActivity().getUserNum());
                    break;
                case 4:
                    //报名聚会界面
                    JoinActivityBean joinActivityBean = new JoinActivityBean();
                    joinActivityBean.setId(activityData.getActivity().getId());
                    joinActivityBean.setName(activityData.getActivity().getName());
                    joinActivityBean.setTags(activityData.getActivity().getTags());
                    joinActivityBean.setSite(activityData.getActivity().getSite());
                    joinActivityBean.setContactType(activityData.getActivity().getContactType());
                    joinActivityBean.setTime(TimeUtil.getPartyTime(activityData.getActivity().getTime()));

                    RouterUtil.getInstance().toApplyActivity(ActiveDetailActivity.this, activityData.getActivity().getId(), joinActivityBean);
                    break;
                case 5:
                    // 取消报名的弹框
                    showCancelApplyDialog();
                    break;
            }
        });

        buildPeopleIV.setOnClickListener((ThrottleClickListener) view -> {
            // activityData stays null until the first load completes, so taps before that are
            // ignored.
            if (activityData != null) {
                ToUserHomeHelper.toUserHome(ActiveDetailActivity.this, ActiveDetailActivity.this, ActiveDetailActivity.this, activityData.getOrganizer().getUserId());
            }
        });

        initData(activityId);
    }

    private PopupWindow popWnd;

    /**
     * The window is built once on first use and reused. Each call toggles it between shown and
     * dismissed.
     */
    private void showPopupWindow() {
        if (popWnd == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.app_dialog_home_edite, null);

            TextView editTV = view.findViewById(R.id.tv_edit);
            TextView cancelTV = view.findViewById(R.id.tv_cancel);

            // Opens the edit screen with the current activity id and closes the menu.
            editTV.setOnClickListener((ThrottleClickListener) v -> {
                RouterUtil.getInstance().toCreateEditActivity(ActiveDetailActivity.this, activityData.getActivity().getId());
                popWnd.dismiss();
            });

            cancelTV.setOnClickListener((ThrottleClickListener) v -> {
                // The menu is dismissed before the confirm dialog opens, so both are never on
                // screen together.
                popWnd.dismiss();
                //取消聚会弹框
                showCancelActivityDialog();
            });

            //初始化popupWindow
            popWnd = new PopupWindow();
            popWnd.setContentView(view);
            popWnd.setOutsideTouchable(true);
            // The 80dp width together with the -50dp x offset below places the menu mostly to the
            // left of moreIV.
            popWnd.setWidth(SizeUtils.dp2px(80));
            popWnd.setHeight(SizeUtils.dp2px(93));
        }

        if (popWnd.isShowing()) {
            popWnd.dismiss();
        } else {
            popWnd.showAsDropDown(moreIV, SizeUtils.dp2px(-50), 0);
        }
    }

    /**
     * Must run after all three setters in initData, because it reads activityData, userInfo and
     * giftData. Activity state 0 is open, 1 is ended and 2 is cancelled. acitiveState is derived
     * from that state, from ownership, from the applied flag and from the start time. The start
     * time is compared against System.currentTimeMillis(), so it is treated as epoch milliseconds.
     */
    private void initUI() {
        // Organizer branch. The three state checks below are separate ifs, but a single state
        // value can match only one of them.
        if (userInfo.getUserId() == activityData.getOrganizer().getUserId()) {
            if (activityData.getActivity().getState() == 0) {
                if (activityData.getActivity().getTime() < System.currentTimeMillis()) {
                    //创建人是当前用户，商家状态为未结束且已过期
                    commitBTN.setVisibility(View.GONE);
                    partyStateTV.setVisibility(View.VISIBLE);
                    partyStateTV.setText(R.string.app_find_party_old_date);
                    partyStateTV.setBackgroundResource(R.drawable.app_solid_ffdddddd_corners_left_11dp);
                    //已过期
                    acitiveState = 1;
                } else {
                    //创建人是当前用户，商家状态为未结束 活动未过期
                    commitBTN.setVisibility(View.VISIBLE);
                    partyStateTV.setVisibility(View.INVISIBLE);
                    commitBTN.setText(R.string.app_find_party_select_people);
                    moreIV.setVisibility(View.VISIBLE);
                    moreIV.setEnabled(true);

                    acitiveState = 0;
                }
            }
            if (activityData.getActivity().getState() == 1) {
                //创建人是当前用户，商家状态为已结束
                commitBTN.setVisibility(View.GONE);
                partyStateTV.setVisibility(View.VISIBLE);
                partyStateTV.setText(R.string.app_find_party_finish);
                partyStateTV.setBackgroundResource(R.mipmap.app_find_party_detail_finish);
                //已结束 商家
                acitiveState = 2;

                activityJoinM();
            }
            if (activityData.getActivity().getState() == 2) {
                //创建人是当前用户，商家状态为已取消
                commitBTN.setVisibility(View.GONE);
                partyStateTV.setVisibility(View.VISIBLE);
                partyStateTV.setText(R.string.app_find_party_alreadly_cancel);
                partyStateTV.setBackgroundResource(R.drawable.app_solid_ffdddddd_corners_left_11dp);
                //已取消
                acitiveState = 3;
            }
        } else {
            // Guest branch. The organizer card further down is filled only here, so organizers
            // never see their own card.
            switch (activityData.getActivity().getState()) {

                case 0:
                    //不是创建人 商家状态为未结束 判断时间
                    if (activityData.getIsApplied()) {
                        //不是创建人 商家状态为未结束 当前用户已报名
                        if (activityData.getActivity().getTime() < System.currentTimeMillis()) {
                            //不是创建人 商家状态为未结束 当前用户已报名 活动已过期
                            commitBTN.setVisibility(View.INVISIBLE);
                            partyStateTV.setVisibility(View.VISIBLE);
                            partyStateTV.setText(R.string.app_find_party_old_date);
                            partyStateTV.setBackgroundResource(R.drawable.app_solid_ffdddddd_corners_left_11dp);

                            acitiveState = 6;
                        } else {
                            acitiveState = 5;
                            //不是创建人 商家状态为未结束 当前用户已报名 活动未过期
                            commitBTN.setVisibility(View.VISIBLE);
                            partyStateTV.setVisibility(View.VISIBLE);
                            commitBTN.setText(R.string.app_find_party_no_sign_up);
                            partyStateTV.setText(R.string.app_find_party_old_sign_up);
                            partyStateTV.setBackgroundResource(R.mipmap.app_find_party_old_sign_up);
                        }
                    } else {
                        if (activityData.getActivity().getTime() < System.currentTimeMillis()) {
                            //不是创建人 商家状态为未结束 未报名 活动已过期
                            commitBTN.setVisibility(View.GONE);
                            partyStateTV.setVisibility(View.VISIBLE);
                            partyStateTV.setText(R.string.app_find_party_old_date);
                            partyStateTV.setBackgroundResource(R.drawable.app_solid_ffdddddd_corners_left_11dp);
                            // The more menu is hidden only in this guest case. Other guest states
                            // leave its visibility as it is.
                            moreIV.setVisibility(View.GONE);
                            moreIV.setEnabled(false);

                            acitiveState = 1;
                        } else {
                            //不是创建人 商家状态为未结束 未报名 活动未过期
                            acitiveState = 4;
                            commitBTN.setVisibility(View.VISIBLE);
                            commitBTN.setText(R.string.app_find_party_sign_up_join);
                        }
                    }

                    break;
                case 1:
                    //不是创建人与是否报名，商家状态都属于已经结束
                    commitBTN.setVisibility(View.INVISIBLE);
                    partyStateTV.setVisibility(View.VISIBLE);
                    partyStateTV.setBackgroundResource(R.drawable.app_solid_ffdddddd_corners_left_11dp);
                    partyStateTV.setText(R.string.app_find_party_alreadly_finish);

                    if (activityData.getIsApplied()) {
                        // Having applied is not enough. The finished badge replaces the grey
                        // "already finished" label only when the current user's id is among the
                        // members.
                        for (int i = 0; i < activityData.getMembers().length; i++) {
                            if (activityData.getMembers()[i].getUserId() == userInfo.getUserId()) {
                                partyStateTV.setText(R.string.app_find_party_finish);
                                partyStateTV.setBackgroundResource(R.mipmap.app_find_party_detail_finish);

                                break;
                            }
                        }
                    }

                    activityJoinM();

                    break;
                case 2:
                    //不是创建人与是否报名，商家状态都属于已经取消
                    commitBTN.setVisibility(View.INVISIBLE);
                    partyStateTV.setVisibility(View.VISIBLE);
                    partyStateTV.setBackgroundResource(R.drawable.app_solid_ffdddddd_corners_left_11dp);
                    partyStateTV.setText(R.string.app_find_party_alreadly_cancel);


                    break;
                default:
                    break;
            }

            // Anonymous activities keep the organizer card as the layout defines it, so portrait,
            // name and level icons are not loaded.
            if (!activityData.getActivity().getIsAnonymous()) {
                buildPeopleRL.setVisibility(View.VISIBLE);
                //创建者
                ImageUtil.getInstance().loadImage(this, activityData.getOrganizer().getPortrait(), buildPeopleIV, R.mipmap.app_tx_moren, SizeUtils.dp2px(44), SizeUtils.dp2px(44));
                userNameTV.setText(activityData.getOrganizer().getNickName());
                ImageUtil.getInstance().loadImageLocal(this, NumToNumImageUtile.getInstance().getCharmLevelIcon(activityData.getOrganizer().getCharmLvl()), userLevelIV);
                ImageUtil.getInstance().loadImageLocal(this, NumToNumImageUtile.getInstance().getWealthLevelIcon(activityData.getOrganizer().getLevel()), userCharmIV);
            }
        }

        ImageUtil.getInstance().loadImage(this, activityData.getActivity().getCover(), activeIV, R.mipmap.app_activity_club_moren, activeIV.getWidth(), activeIV.getHeight());

        partyNameTV.setText(activityData.getActivity().getName());
        partyAddressTV.setText(String.format(Locale.getDefault(), getString(R.string.app_find_party_address), activityData.getActivity().getSite()));
        partyTimeTV.setText(TimeUtil.getPartyTime(activityData.getActivity().getTime()));

        // Only the first three tags can be shown. All tag views are hidden first, so a tags array
        // of length 0, or longer than 3, shows none of them.
        partySign1TV.setVisibility(View.GONE);
        partySign2TV.setVisibility(View.GONE);
        partySign3TV.setVisibility(View.GONE);
        switch (activityData.getActivity().getTags().length) {
            case 1:
                partySign1TV.setText(activityData.getActivity().getTags()[0]);
                partySign1TV.setVisibility(View.VISIBLE);
                break;
            case 2:
                partySign1TV.setText(activityData.getActivity().getTags()[0]);
                partySign1TV.setVisibility(View.VISIBLE);
                partySign2TV.setText(activityData.getActivity().getTags()[1]);
                partySign2TV.setVisibility(View.VISIBLE);
                break;
            case 3:
                partySign1TV.setText(activityData.getActivity().getTags()[0]);
                partySign1TV.setVisibility(View.VISIBLE);
                partySign2TV.setText(activityData.getActivity().getTags()[1]);
                partySign2TV.setVisibility(View.VISIBLE);
                partySign3TV.setText(activityData.getActivity().getTags()[2]);
                partySign3TV.setVisibility(View.VISIBLE);
                break;
        }

        // The apply count is shown only while the activity is open and starts strictly in the
        // future. A start time equal to now falls to the else branch, which shows only the
        // capacity.
        if (activityData.getActivity().getState() == 0 && activityData.getActivity().getTime() > System.currentTimeMillis()) {
            partyNumTV.setText(String.format(Locale.getDefault(), getString(R.string.app_find_party_apply_num), activityData.getActivity().getUserNum(), activityData.getApplyNum()));
        } else {
            partyNumTV.setText(String.format(Locale.getDefault(), getString(R.string.app_find_party_apply_num2), activityData.getActivity().getUserNum()));
        }

        // If the configured gift id is not found, the name falls back to "unknown" and any pending
        // icon load into rewardGiftIV is cancelled.
        ConfigBean.GiftBean gift = giftData.getGiftById(activityData.getActivity().getGiftId());
        if (gift == null) {
            giftNameTV.setText(getString(R.string.app_common_gift_unknown));
            ImageUtil.getInstance().cancelLoadImage(this, rewardGiftIV);
        } else {
            giftNameTV.setText(gift.getName());
            //礼物icon填充
            ImageUtil.getInstance().loadImage(this, gift.getIcon(), rewardGiftIV, 0, SizeUtils.dp2px(31), SizeUtils.dp2px(31));
        }

        //活动简介
        activeContextTV.setText(activityData.getActivity().getDesc());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads so that edits, applications or selections made on other screens show up on
        // return. On first start this runs in addition to the call in onViewCreated.
        initData(activityId);
    }

    /**
     * Called only for ended activities. It builds a new five-column grid and adapter on every
     * call, and the list holds the members array from the current activityData.
     */
    private void activityJoinM() {
        //已经结束的时候显示报名用户列表
        joinPeopleLL.setVisibility(View.VISIBLE);
        // Five member portraits per row.
        GridLayoutManager manager = new GridLayoutManager(this, 5);
        joinPeopleRV.setLayoutManager(manager);
        (jionAdapter = new BaseQuickAdapter<TUser, BaseViewHolder>(R.layout.app_item_find_party_join_people, Arrays.asList(activityData.getMembers())) {
            @Override
            protected void convert(BaseViewHolder helper, TUser item) {
                ImageUtil.getInstance().loadImage(ActiveDetailActivity.this, item.getPortrait(), ((ImageView) helper.getView(R.id.iv_user_header)), R.mipmap.app_tx_moren, SizeUtils.dp2px(44), SizeUtils.dp2px(44));
                helper.setText(R.id.tv_user_name, item.getNickName());
            }
        }).addChildClickViewIds(R.id.iv_user_header);
        // position indexes activityData.getMembers(), the same array the adapter was built from.
        // This holds only while activityData has not been replaced by a later load.
        jionAdapter.setOnItemChildClickListener((adapter, view1, position) -> ToUserHomeHelper.toUserHome(ActiveDetailActivity.this, ActiveDetailActivity.this, ActiveDetailActivity.this, activityData.getMembers()[position].getUserId()));
        joinPeopleRV.setAdapter(jionAdapter);
    }

    private void initData(long id) {
        // Waits for all three sources, so initUI runs only when detail, self info and config have
        // all arrived. The setters must run before initUI, which reads all three fields.
        Single.zip(
                VoiceRepository.getInstance().getActivityDetail(id),
                SelfRepository.getInstance().getSelfInfoPreferLocal(),
                VoiceRepository.getInstance().getConfigPreferLocal(),
                (detail, info, config) -> new Object[]{detail, info, config}
        ).observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(t -> {
                    setDetailData((DetailBean) t[0]);
                    setUserData((SelfInfo.Info) t[1]);
                    setGiftData((ConfigBean) t[2]);
                    initUI();
                }, e -> CommonUtil.toastThrowable(this, e));
    }

    /**
     * On success the screen closes, because a cancelled activity leaves nothing to act on.
     * Failures are shown as a toast and the screen stays open.
     */
    private void cancelActive(long id) {
        VoiceRepository.getInstance().cancelActivity(id)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        r -> {
                            Toasty.normal(this, R.string.app_find_party_create_party_already_cancel).show();
                            finish();
                        },
                        e -> CommonUtil.toastThrowable(this, e)
                );
    }


    private void cancelApplyActive(long id) {
        VoiceRepository.getInstance().cancelApplyActivity(id)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        r -> {
                            Toasty.normal(this, R.string.app_find_party_create_party_apply_cancel).show();
                            // Switches locally to the "can apply" state without reloading, so the
                            // next button tap opens the apply screen. The next onResume reloads
                            // and recomputes the state anyway.
                            acitiveState = 4;
                            commitBTN.setText(R.string.app_find_party_sign_up_join);
                            partyStateTV.setVisibility(View.INVISIBLE);
                        },
                        e -> CommonUtil.toastThrowable(this, e)
                );
    }


    private void setUserData(SelfInfo.Info info) {
        userInfo = info;
    }

    private void setDetailData(DetailBean bean) {
        activityData = bean;
    }

    private void setGiftData(ConfigBean result) {
        giftData = result;
    }

    /**
     * 显示分享按钮的弹框
     */
    private void showShareDialog(SharePartyBean shareBean) {
        // The tag lookup prevents stacking a second share dialog on repeated taps. showNow commits
        // synchronously, so the next lookup already finds it.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_SHARE);
        if (fragment == null) {
            CommonShareDialog
                    .newInstance(false,
                            0,
                            shareBean,
                            0L,
                            false)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_SHARE);
        }
    }

    @Override
    public void commonShareDialogPartyExit(CommonShareDialog dialog) {

    }

    @Override
    public void commonShareDialogPartyClose(CommonShareDialog dialog) {

    }

    @Override
    public void commonShareDialogReport(CommonShareDialog dialog) {

    }

    /**
     * 显示取消报名的弹框
     */
    private void showCancelApplyDialog() {
        // The same tag guard as the share dialog. This tag is also how the confirm callback tells
        // this dialog apart from the activity-cancel dialog.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_CANCEL_APPLY);
        if (fragment == null) {
            CommonWhiteDialogFragment
                    .newInstance(true,
                            getString(R.string.app_find_cancel_sign_up),
                            getString(R.string.app_find_is_cancel_sign_up),
                            null,
                            null,
                            null
                    )
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_CANCEL_APPLY);
        }
    }

    private void showCancelActivityDialog() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_CANCEL_ACTIVITY);
        if (fragment == null) {
            CommonWhiteDialogFragment
                    .newInstance(true,
                            getString(R.string.app_find_cancel_acitivity),
                            getString(R.string.app_find_is_cancel_party),
                            null,
                            null,
                            null
                    )
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_CANCEL_ACTIVITY);
        }
    }

    @Override
    public void commonWhiteDialogFragmentCancelClick(CommonWhiteDialogFragment fragment) {
        String tag = fragment.getTag();
        // Switching on a null tag throws NullPointerException. Any tag other than the two cancel
        // tags throws Error. Dismissing either dialog requires no action.
        switch (tag) {
            case FRAGMENT_TAG_CANCEL_APPLY:

                break;
            case FRAGMENT_TAG_CANCEL_ACTIVITY:

                break;
            default:
                throw new Error("Wrong common white dialog tag: " + tag);
        }
    }

    @Override
    public void commonWhiteDialogFragmentConfirmClick(CommonWhiteDialogFragment fragment) {
        String tag = fragment.getTag();
        // Confirm acts on the id from the loaded activityData rather than on activityId from the
        // intent.
        switch (tag) {
            case FRAGMENT_TAG_CANCEL_APPLY:
                //取消报名
                cancelApplyActive(activityData.getActivity().getId());
                break;
            case FRAGMENT_TAG_CANCEL_ACTIVITY:
                //取消聚会
                cancelActive(activityData.getActivity().getId());
                break;
            default:
                throw new Error("Wrong common white dialog tag: " + tag);
        }
    }
}

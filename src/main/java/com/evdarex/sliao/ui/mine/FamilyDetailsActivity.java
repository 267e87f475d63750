package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.guild.common.beans.DetailBean;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.user.helper.ToUserHomeHelper;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * FamilyDetailsActivity   family details
 */

public class FamilyDetailsActivity extends BaseActivity implements ThrottleClickListener {
    /**
     * Extra keys shared by createBundle and initBeforeView; both must use the same constants.
     */
    private static final String EXT_GUILD_ID = "guildId";
    private static final String EXT_SELF_ID = "selfId";

    private CustomActionBar mActionbar;
    private RecyclerView mRvMember;
    private Button mBtnApply;

    private ImageView mIvFamilyAvatar;
    private TextView mTvFamilyName;
    private TextView mTvFamilyId;
    private TextView mTvFamilyNum;
    private TextView mTvIntroduction;

    private ImageView mIvFamilyElderAvatar;
    private TextView mTvFamilyElderName;
    private ImageView mIvFamilyWealthLv;
    private ImageView mIvFamilyCharmLv;
    private LinearLayout mLlNotification;
    private TextView mTvFamilyNumBot;

    private TextView mTVfamilyTime;
    private LinearLayout mLLFamilyContent;
    private int type;
    private boolean isMember;
    private List<TUser> tUserList = new ArrayList<>();
    private BaseQuickAdapter<TUser, BaseViewHolder> mMemberAdapter;

    private Long guildId;
    private Long selfId;
    private Long masterId;


    /**
     * Builds the extras this screen reads. Both ids are stored as primitive longs, so
     * initBeforeView never sees null for them.
     */
    public static Bundle createBundle(long guildId, long selfId) {
        Bundle bundle = new Bundle();
        bundle.putLong(EXT_GUILD_ID, guildId);
        bundle.putLong(EXT_SELF_ID, selfId);
        return bundle;
    }



    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // requireNonNull throws at once if the screen was started without extras. A missing key
        // still reads back as 0.
        guildId = Objects.requireNonNull(getIntent().getExtras()).getLong(EXT_GUILD_ID);
        selfId = Objects.requireNonNull(getIntent().getExtras()).getLong(EXT_SELF_ID);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_family_details;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        mActionbar = findViewById(R.id.actionbar);
        mRvMember = findViewById(R.id.rv_member);
        mBtnApply = findViewById(R.id.btn_apply);

        mIvFamilyAvatar = findViewById(R.id.iv_family_avatar);
        mTvFamilyName = findViewById(R.id.tv_family_name);
        mTvFamilyId = findViewById(R.id.tv_family_id);
        mTvFamilyNum = findViewById(R.id.tv_family_num);
        mTvIntroduction = findViewById(R.id.tv_introduction);

        mIvFamilyElderAvatar = findViewById(R.id.iv_family_elder_avatar);
        mTvFamilyElderName = findViewById(R.id.tv_family_elder_name);
        mIvFamilyWealthLv = findViewById(R.id.iv_wealth_level);
        mIvFamilyCharmLv = findViewById(R.id.iv_charmc_level);
        mLlNotification = findViewById(R.id.ll_notification);
        mTvFamilyNumBot = findViewById(R.id.tv_family_num_bot);
        mTVfamilyTime = findViewById(R.id.tv_family_time);

        mLLFamilyContent = findViewById(R.id.ll_family_content);

        mIvFamilyElderAvatar.setOnClickListener(this);
        mLlNotification.setOnClickListener(this);
        mBtnApply.setOnClickListener(this);

        mActionbar.setStyle(getString(R.string.app_family_details_title));


        initRv();


    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads on every resume, not once in onViewCreated. Changes made on the member list or
        // apply list screens then show when the user comes back.
        getGuildDetail();


    }

    private void getGuildDetail() {
        VoiceRepository.getInstance().getGuildDetail(guildId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(t -> {
                    showView(t);
                }, t -> {
                    CommonUtil.toastThrowable(this, t);
                });
    }


    private void showView(DetailBean detailBean) {
        DetailBean.GuildInfoBean guildInfo = detailBean.getGuildInfo();
        masterId = detailBean.getMasterId();
        // Arrays.asList gives a fixed-size list that is not a java.util.ArrayList. That is why the
        // member screen is handed a copy.
        tUserList = Arrays.asList(detailBean.getMembers());


        // The viewer is master when the ids match. type 0 means master and 1 means anyone else; it
        // decides the action bar entry and the apply button.
        if (selfId.equals(masterId)) {
            // Only the master gets the apply-list action in the action bar.
            mActionbar.setStyle(getString(R.string.app_family_details_title), getString(R.string.app_family_members_apply_list), action -> {
                RouterUtil.getInstance().toApplyMember(this, guildId);
            });
            type = 0;
        } else {
            type = 1;
        }


        if (guildInfo != null) {
            ImageUtil.getInstance().loadAvatar(this, guildInfo.getPortrait(), mIvFamilyAvatar);
            mTvFamilyName.setText(guildInfo.getName());
            mTvFamilyId.setText(String.format(getResources().getString(R.string.app_mine_id),
                    String.valueOf(guildInfo.getId())));
            mTvFamilyNum.setText(String.format(getResources().getString(R.string.app_family_details_members_num),
                    tUserList.size()));
            // A null or empty description hides the whole introduction block rather than showing
            // an empty box.
            if (TextUtils.isEmpty(guildInfo.getDesc())) {
                mLLFamilyContent.setVisibility(View.GONE);
            } else {
                mLLFamilyContent.setVisibility(View.VISIBLE);
            }
            mTvIntroduction.setText(guildInfo.getDesc());
            mTVfamilyTime.setText(String.format(Locale.getDefault(), getString(R.string.app_mine_has_time_family),
                    TimeUtils.millis2String(guildInfo.getCreateTime())));
        }

        // The detail carries only the master's id, so the name and avatar come from a second
        // request. It starts only after the detail has arrived.
        UserRepository.getInstance().getUserInfoFromServer(masterId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(elder -> {
                    ImageUtil.getInstance().loadAvatar(this, elder.getPortrait(), mIvFamilyElderAvatar);
                    mTvFamilyElderName.setText(elder.getNickName());


                }, t -> {
                    CommonUtil.toastThrowable(this, t);
                });

        mTvFamilyNumBot.setText(String.format(Locale.getDefault(), getString(R.string.app_family_details_family_num),
                tUserList.size()));
        // The grid has 5 columns (initRv), so at most one row is shown. With 12 members the first
        // 5 are listed while both count labels still say 12.
        if (tUserList.size() > 5) {
            mMemberAdapter.setList(tUserList.subList(0, 5));
        } else {
            mMemberAdapter.setList(tUserList);
        }

        // Membership is only checked for non-masters. For the master, isMember stays false and the
        // button keeps its layout visibility.
        if (type == 1) {
            for (TUser tuser : tUserList) {
                if (selfId == tuser.getUserId()) {
                    isMember = true;
                    break;
                }
            }
            mBtnApply.setVisibility(isMember ? View.GONE : View.VISIBLE);
        }

    }

    private void initRv() {
        // 5 columns, matching the 5-item cap in showView.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
        mRvMember.setLayoutManager(layoutManager);
        mMemberAdapter = new BaseQuickAdapter<TUser, BaseViewHolder>(R.layout.app_item_family_details_members) {
            @Override
            protected void convert(BaseViewHolder helper, TUser item) {
                ImageView mIvMemberAvatar = helper.getView(R.id.iv_member_avatar);
                ImageUtil.getInstance().loadAvatar(FamilyDetailsActivity.this, item.getPortrait(), mIvMemberAvatar);
                helper.setText(R.id.tv_member_name, item.getNickName());
            }
        };

        mMemberAdapter.addChildClickViewIds(R.id.ll_family_member);
        mMemberAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.ll_family_member) {
                // The position indexes the adapter's current data, which is the capped sublist,
                // not the full member list.
                ToUserHomeHelper.toUserHome(this, this, this, mMemberAdapter.getData().get(position).getUserId());
            }
        });

        mRvMember.setAdapter(mMemberAdapter);
    }

    @Override
    public void onThrottleClick(View view) {
        switch (view.getId()) {
            case R.id.iv_family_elder_avatar:
                ToUserHomeHelper.toUserHome(this, this, this, masterId);
                break;
            case R.id.ll_notification:
                if (selfId.equals(masterId)) {
                    // The argument 0 gives the master the remove buttons, and 1 makes the list
                    // read-only. The list is copied because createBundle needs an ArrayList.
                    RouterUtil.getInstance().toFamilyMembers(this, 0, new ArrayList<>(tUserList), selfId, guildId);
                } else {
                    RouterUtil.getInstance().toFamilyMembers(this, 1, new ArrayList<>(tUserList), selfId, guildId);
                }

                break;
            case R.id.btn_apply:
                applyExitGuild();
                break;
        }
    }

    private void applyExitGuild() {
        // One button serves two actions. Members get a confirm-then-exit flow, and everyone else
        // sends a join request straight away.
        if (isMember) {
            CommonWhiteDialog exitDialog = new CommonWhiteDialog(this);
            exitDialog.setTitle(getString(R.string.app_family_details_exit_family));
            exitDialog.setContent(getString(R.string.app_family_details_sure_exit_family));
            exitDialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
                @Override
                public void onCancel(CommonWhiteDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm(CommonWhiteDialog dialog) {
                    VoiceRepository.getInstance().exitGuild(guildId)
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(FamilyDetailsActivity.this)))
                            .subscribe(t -> {
                                // After a successful exit, the screen closes.
                                finish();
                            }, t -> {
                                CommonUtil.toastThrowable(FamilyDetailsActivity.this, t);
                            });
                    // The dialog closes as soon as the request is sent. The request is bound to
                    // the activity, so its result is still handled.
                    dialog.dismiss();
                }
            });
            exitDialog.show();
        } else {
            VoiceRepository.getInstance().applyGuild(guildId, "")
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(t -> {
                        Toasty.normal(this, R.string.app_family_details_apply_success).show();
                    }, t -> {
                        CommonUtil.toastThrowable(this, t);
                    });
        }

    }
}

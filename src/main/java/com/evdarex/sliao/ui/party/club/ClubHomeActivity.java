package com.evdarex.sliao.ui.party.club;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.IMRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.GroupDetailBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.user.helper.ToUserHomeHelper;
import com.evdarex.sliao.ui.widget.PullToZoomScrollView;
import com.evdarex.sliao.util.NumToNumImageUtile;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Detail page of one club, loaded by the club id passed in the start intent.
 */
public class ClubHomeActivity extends BaseActivity implements ThrottleClickListener {
    private ImageView mIvTop, mIvBack, mIvClubElderCharmLv, mIvClubElderWealthLv, mIvPrivacy, mIvRedGiftIcon;
    private TextView mTvClubName, mTvClubDesc, mTvClubElderName, mTvId, mTvRedGiftNum, mTvDiamondNum, mTvClubMemberNum,
            mTvPrivacy;
    private LinearLayout mLlBottom, mLlClubMemberNum;
    private Button mBtnJoinClub;
    private ImageView mIvClubElderAvatar;
    private RecyclerView mRvMember;
    private PullToZoomScrollView mPzsScroll;
    private GroupDetailBean groupDetailBean;
    private static final String EXT_CLUB_ID = "clubId";
    private long clubId;
    private BaseQuickAdapter<TUser, BaseViewHolder> mMemberAdapter;

    /**
     * Builds the extras this activity expects; initBeforeView reads the same key back.
     */
    public static Bundle createBundle(long clubId) {
        Bundle bundle = new Bundle();
        bundle.putLong(EXT_CLUB_ID, clubId);
        return bundle;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Throws if started without extras; extras lacking the key give an id of 0.
        clubId = Objects.requireNonNull(getIntent().getExtras()).getLong(EXT_CLUB_ID);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mIvTop = findViewById(R.id.iv_top);
        mIvBack = findViewById(R.id.iv_back);
        mTvClubName = findViewById(R.id.tv_club_name);
        mTvClubDesc = findViewById(R.id.tv_club_desc);
        mIvClubElderAvatar = findViewById(R.id.iv_club_elder_avatar);
        mTvClubElderName = findViewById(R.id.tv_club_elder_name);
        mTvId = findViewById(R.id.tv_id);
        mIvClubElderWealthLv = findViewById(R.id.iv_wealth_level);
        mIvClubElderCharmLv = findViewById(R.id.iv_charmc_level);
        mIvRedGiftIcon = findViewById(R.id.iv_red_gift_icon);
        mTvRedGiftNum = findViewById(R.id.tv_red_gift_num);
        mTvDiamondNum = findViewById(R.id.tv_diamond_num);
        mLlClubMemberNum = findViewById(R.id.ll_club_member_num);
        mTvClubMemberNum = findViewById(R.id.tv_club_member_num);
        mRvMember = findViewById(R.id.rv_member);
        mLlBottom = findViewById(R.id.ll_bottom);
        mBtnJoinClub = findViewById(R.id.btn_join_club);
        mTvPrivacy = findViewById(R.id.tv_privacy);
        mIvPrivacy = findViewById(R.id.iv_privacy);
        mPzsScroll = findViewById(R.id.pzs_scroll);
        mIvBack.setOnClickListener(this);
        mLlClubMemberNum.setOnClickListener(this);
        mIvClubElderAvatar.setOnClickListener(this);
        mBtnJoinClub.setOnClickListener(this);
        // Height of the zooming header area, 220dp.
        mPzsScroll.setTopViewHeight(SizeUtils.dp2px(220));
        initRv();
        // initRv must run first because renderingView fills mMemberAdapter.
        getGroupDetail();
    }

    private void getGroupDetail() {
        IMRepository.getInstance()
                .getGroupDetail(clubId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(bean -> renderingView(bean), e -> CommonUtil.toastThrowable(this, e));
    }

    /**
     * Keeps the bean for the click handlers; until the first load it is null and avatar and
     * member-count taps are ignored.
     */
    private void renderingView(GroupDetailBean groupDetailBean) {
        this.groupDetailBean = groupDetailBean;
        ImageUtil.getInstance().loadImage(this, groupDetailBean.getGroupPic(), mIvTop, R.mipmap.app_tx_moren, SizeUtils.dp2px(375), SizeUtils.dp2px(280));
        mTvClubName.setText(groupDetailBean.getGroupName());
        mTvClubDesc.setText(groupDetailBean.getDesc());
        TUser owner = groupDetailBean.getOwner();
        ImageUtil.getInstance().loadAvatar(this, owner.getPortrait(), mIvClubElderAvatar);
        mTvClubElderName.setText(owner.getNickName());
        // Uses the chat number, falling back to the numeric user id when it is empty.
        mTvId.setText(String.format(Locale.getDefault(), getString(R.string.app_mine_id), TextUtils.isEmpty(owner.getChatNo()) ? String.valueOf(owner.getUserId()) : owner.getChatNo()));
        ImageUtil.getInstance().loadImageLocal(this, NumToNumImageUtile.getInstance().getCharmLevelIcon(owner.getCharmLvl()), mIvClubElderCharmLv);
        ImageUtil.getInstance().loadImageLocal(this, NumToNumImageUtile.getInstance().getWealthLevelIcon(owner.getLevel()), mIvClubElderWealthLv);
        ImageUtil.getInstance().loadImage(this, groupDetailBean.getPacket().getGiftIcon(), mIvRedGiftIcon, 0);
        // Gift name followed by count, e.g. name "Rose" and count 3 give "Rosex3".
        mTvRedGiftNum.setText(String.format(Locale.getDefault(), "%sx%d", groupDetailBean.getPacket().getGiftName(), groupDetailBean.getPacket().getGiftNum()));
        mTvDiamondNum.setText(String.format(Locale.getDefault(), "x%s", CommonUtil.formatPrice(groupDetailBean.getPacket().getReward())));
        List<TUser> members = groupDetailBean.getMembers();
        // A non-member of a private club sees no member avatars or count, and the member row stops
        // being clickable.
        IMRepository.getInstance()
                .isInGroup(clubId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(isInGroup -> {
                    if (!isInGroup) {
                        if (groupDetailBean.isPrivateMode()) {
                            mIvPrivacy.setVisibility(View.GONE);
                            mTvPrivacy.setVisibility(View.VISIBLE);
                            mRvMember.setVisibility(View.GONE);
                            mLlClubMemberNum.setClickable(false);
                            mTvClubMemberNum.setVisibility(View.GONE);
                        }
                    }
                }, e -> CommonUtil.toastThrowable(this, e));
        // The full member total is shown even though the grid below holds at most five.
        mTvClubMemberNum.setText(String.valueOf(groupDetailBean.getMemberNum()));
        // Caps the grid at one row of five; 8 members show the first 5, 3 members show all 3.
        if (members.size() > 5) {
            mMemberAdapter.setList(members.subList(0, 5));
        } else {
            mMemberAdapter.setList(members);
        }
        // The join bar is made visible only for non-members; for members it is left as it is.
        IMRepository.getInstance()
                .isInGroup(clubId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(isInGroup -> {
                    if (!isInGroup) {
                        mLlBottom.setVisibility(View.VISIBLE);
                    }
                }, e -> CommonUtil.toastThrowable(this, e));
    }

    private void initRv() {
        // Five columns, matching the five-member cap in renderingView.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
        mRvMember.setLayoutManager(layoutManager);
        mMemberAdapter = new BaseQuickAdapter<TUser, BaseViewHolder>(R.layout.app_item_family_details_members) {
            @Override
            protected void convert(BaseViewHolder holder, final TUser user) {
                ImageUtil.getInstance().loadAvatar(ClubHomeActivity.this, user.getPortrait(), holder.getView(R.id.iv_member_avatar));
                holder.setText(R.id.tv_member_name, user.getNickName());
            }
        };
        mMemberAdapter.addChildClickViewIds(R.id.ll_family_member);
        mMemberAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.ll_family_member) {
                // position indexes the adapter's current list, which is at most the first five
                // members.
                ToUserHomeHelper.toUserHome(this, this, this, mMemberAdapter.getData().get(position).getUserId());
            }
        });
        mRvMember.setAdapter(mMemberAdapter);
    }

    @Override
    public void onThrottleClick(View v) {
        switch (v.getId()) {
            case R.id.btn_join_club:
                joinClub();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_club_elder_avatar:
                if (groupDetailBean == null) {
                    return;
                }
                ToUserHomeHelper.toUserHome(this, this, this, groupDetailBean.getOwner().getUserId());
                break;
            case R.id.ll_club_member_num:
                if (groupDetailBean == null) {
                    return;
                }
                // Owner gets 2, anyone whose id is in the manager list gets 1, everyone else 0.
                int role = 0;
                if (groupDetailBean.getOwner().getUserId() == com.evdarex.datacenter.utils.CommonUtil.assertNotNull(SelfRepository.getInstance().getSelfInfoFromLocal()).getUserId()) {
                    // The owner check comes first, so an owner who is also listed as a manager
                    // still gets 2.
                    role = 2;
                } else {
                    for (int i = 0; i < groupDetailBean.getManagerIds().length; i++) {
                        if (groupDetailBean.getManagerIds()[i] == com.evdarex.datacenter.utils.CommonUtil.assertNotNull(SelfRepository.getInstance().getSelfInfoFromLocal()).getUserId()) {
                            role = 1;
                        }
                    }
                }
                RouterUtil.getInstance().toClubMembers(this, 0, clubId, role, groupDetailBean.getManagerIds());
                break;
        }
    }

    private void joinClub() {
        // Sends the application with an empty second argument; success only shows a toast and
        // leaves the page as it is.
        VoiceRepository.getInstance()
                .applyClub(groupDetailBean.getGroupId(), "")
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(aBoolean -> Toasty.normal(this, R.string.app_club_home_apply_success).show(),
                        e -> CommonUtil.toastThrowable(this, e));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_club_home;
    }
}

package com.evdarex.sliao.ui.party.club.game;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.AdventurePacketInfoBean;
import com.evdarex.datacenter.repository.beans.AdventurePacketReceiveInfoBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.user.helper.ToUserHomeHelper;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.jetbrains.annotations.NotNull;

import java.util.Locale;
import java.util.Objects;

/**
 * Shows one game red packet: its sender, the gift, and the list of receivers with their punishment
 * ranks.
 */
public class GameRedPacketDetailActivity extends BaseActivity {
    private CustomActionBar mActionbar;
    private ImageView mIvRedAvatar;
    private TextView mTvRedName;
    private TextView mTvRedDesc;
    private LinearLayout mLlRedGiftDetails;
    private ImageView mIvRedGiftIcon;
    private TextView mTvRedGiftName;
    private TextView mTvRedGiftNum;
    private TextView mTvReceiveNum;
    private RecyclerView mRvReceive;
    private TextView mTvRedPacketPrompt;
    private static final String EXT_PACKETINFO_BEAN = "packetInfoBean";
    private static final String EXT_REDPACKED_ID = "redPackedId";
    private AdventurePacketInfoBean adventurePacketInfoBean;
    private BaseQuickAdapter<AdventurePacketReceiveInfoBean.ReceiverBean, BaseViewHolder> mFansFollowAdapter;
    private long redPackedId;

    /**
     * Both values are required. The bean must be non-null because onViewCreated reads its sender
     * and gift directly.
     */
    public static Bundle createBundle(AdventurePacketInfoBean bean, long redPackedId) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXT_PACKETINFO_BEAN, bean);
        bundle.putLong(EXT_REDPACKED_ID,redPackedId);
        return bundle;
    }

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Throws if started without extras. A missing id yields 0, which is then sent to the
        // receive-info query.
        adventurePacketInfoBean = Objects.requireNonNull(getIntent().getExtras()).getParcelable(EXT_PACKETINFO_BEAN);
        redPackedId = Objects.requireNonNull(getIntent().getExtras()).getLong(EXT_REDPACKED_ID);
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar = findViewById(R.id.actionbar);
        mIvRedAvatar = findViewById(R.id.iv_red_avatar);
        mTvRedName = findViewById(R.id.tv_red_name);
        mTvRedDesc = findViewById(R.id.tv_red_desc);
        mLlRedGiftDetails = findViewById(R.id.ll_red_gift_details);
        mIvRedGiftIcon = findViewById(R.id.iv_red_gift_icon);
        mTvRedGiftName = findViewById(R.id.tv_red_gift_name);
        mTvRedGiftNum = findViewById(R.id.tv_red_gift_num);
        mTvReceiveNum = findViewById(R.id.tv_receive_num);
        mRvReceive = findViewById(R.id.rv_receive);
        mTvRedPacketPrompt = findViewById(R.id.tv_red_packet_prompt);
        mActionbar.setStyle(getString(R.string.app_game_red_packet_detail));
        // The cast turns the lambda into a ThrottleClickListener, so repeated taps within the
        // throttle window are dropped.
        mIvRedAvatar.setOnClickListener((ThrottleClickListener) v ->
                ToUserHomeHelper.toUserHome(this, this, this, adventurePacketInfoBean.getSender().getUserId()));
        TUser sender = adventurePacketInfoBean.getSender();
        ImageUtil.getInstance().loadAvatar(this, sender.getPortrait(), mIvRedAvatar);
        mTvRedDesc.setText(R.string.app_club_game_start_big_adventure);
        mTvRedName.setText(sender.getNickName());
        ImageUtil.getInstance().loadImage(this, adventurePacketInfoBean.getGift().getGift().getIcon(), mIvRedGiftIcon, R.mipmap.app_today_star_moren);
        // Gift count with an "x" prefix, for example 5 shows "x5".
        mTvRedGiftNum.setText("x" + adventurePacketInfoBean.getGift().getNum());
        mTvRedGiftName.setText(adventurePacketInfoBean.getGift().getGift().getName());
        // An expired packet shows the finished prompt at once. Otherwise the prompt stays hidden
        // until getInfo finds every share claimed.
        if (adventurePacketInfoBean.getIsExpire()) {
            mTvRedPacketPrompt.setText(R.string.app_club_game_red_packet_finish);
            mTvRedPacketPrompt.setVisibility(View.VISIBLE);
        }else {
            mTvRedPacketPrompt.setVisibility(View.GONE);
        }
        // initRv must run before getInfo, because the result callback calls setList on
        // mFansFollowAdapter.
        initRv();
        getInfo();

    }


    private void getInfo() {
        VoiceRepository.getInstance().getAdventurePacketReceiveInfo(redPackedId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(o -> {
                    mFansFollowAdapter.setList(o.getReceivers());
                    // The count is inserted as "received/total", for example 3 of 5 claimed gives
                    // "3/5".
                    mTvReceiveNum.setText(String.format(Locale.getDefault(), getString(R.string.app_club_game_red_packet_receive), o.getReceivers().size() + "/" + o.getNum()));
                    // This only ever shows the prompt and never hides it, so an expired packet
                    // stays marked even when not fully claimed.
                    if (o.getReceivers().size() == o.getNum()) {
                        mTvRedPacketPrompt.setText(R.string.app_club_game_red_packet_finish);
                        mTvRedPacketPrompt.setVisibility(View.VISIBLE);
                    }
                }, e -> CommonUtil.toastThrowable(this, e));
    }

    private void initRv() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRvReceive.setLayoutManager(linearLayoutManager);
        (mFansFollowAdapter = new BaseQuickAdapter<AdventurePacketReceiveInfoBean.ReceiverBean, BaseViewHolder>(R.layout.app_item_receive) {
            @SuppressLint("SetTextI18n")
            @Override
            protected void convert(@NotNull BaseViewHolder baseViewHolder, AdventurePacketReceiveInfoBean.ReceiverBean bean) {
                ImageUtil.getInstance().loadAvatar(GameRedPacketDetailActivity.this, bean.getUser().getPortrait(), baseViewHolder.getView(R.id.iv_user_header));
                baseViewHolder.setText(R.id.tv_user_name, bean.getUser().getNickName());
                // The receive time is in epoch milliseconds and formatted to minute precision, for
                // example "2021-03-04 15:07".
                baseViewHolder.setText(R.id.tv_time, TimeUtils.millis2String(bean.getTime(), "yyyy-MM-dd HH:mm"));
                // Every row shows the packet's single gift icon and name. Only the count varies
                // per receiver.
                ImageUtil.getInstance().loadImage(GameRedPacketDetailActivity.this, adventurePacketInfoBean.getGift().getGift().getIcon(), baseViewHolder.getView(R.id.iv_item_red_gift_icon), R.mipmap.app_today_star_moren);
                baseViewHolder.setText(R.id.tv_item_red_gift_num, "x" + bean.getNum());
                baseViewHolder.setText(R.id.tv_item_red_gift_name, adventurePacketInfoBean.getGift().getGift().getName());
                // A null rank hides the badge. Ranks 1, 2 and 3 show their own medal image.
                if (bean.getPunishRank()==null){
                    baseViewHolder.setGone(R.id.iv_punish_rank,true);
                }else if (bean.getPunishRank() == 1) {
                    baseViewHolder.setGone(R.id.iv_punish_rank, false);
                    baseViewHolder.setImageResource(R.id.iv_punish_rank, R.mipmap.app_game_no_1);
                } else if (bean.getPunishRank() == 2) {
                    baseViewHolder.setGone(R.id.iv_punish_rank, false);
                    baseViewHolder.setImageResource(R.id.iv_punish_rank, R.mipmap.app_game_no_2);
                } else if (bean.getPunishRank() == 3) {
                    baseViewHolder.setGone(R.id.iv_punish_rank, false);
                    baseViewHolder.setImageResource(R.id.iv_punish_rank, R.mipmap.app_game_no_3);
                }
            }
        }).addChildClickViewIds(R.id.iv_user_header);
        mFansFollowAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.iv_user_header) {
                // The receiver is looked up by adapter position at click time, so the click
                // follows the current list contents.
                ToUserHomeHelper.toUserHome(this, this, this, mFansFollowAdapter.getItem(position).getUser().getUserId());
            }
        });
        mRvReceive.setAdapter(mFansFollowAdapter);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_red_packet_detail;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }
}

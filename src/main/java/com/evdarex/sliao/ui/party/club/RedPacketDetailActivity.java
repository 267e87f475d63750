package com.evdarex.sliao.ui.party.club;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.PacketReceiveInfoBean;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.PacketInfoBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.user.helper.ToUserHomeHelper;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;
import java.util.Objects;

/**
 * Shows who sent a club red packet, its gift, and who has claimed it. It must be started with
 * extras from createBundle.
 */
public class RedPacketDetailActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_red_packet_detail;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    private static final String EXT_PACKET_INFO_BEAN = "packetInfoBean";
    private static final String EXT_RED_PACKET_ID = "redPackedId";
    private PacketInfoBean packetInfoBean;
    private long redPacketId;

    private CustomActionBar mActionbar;
    private BaseQuickAdapter<PacketReceiveInfoBean.ReceiverBean, BaseViewHolder> mFansFollowAdapter;
    private ImageView mIvRedAvatar;
    private TextView mTvRedPacketPrompt;
    private TextView mTvRedName;
    private TextView mTvRedDesc;
    private ImageView mIvRedGiftIcon;
    private TextView mTvRedGiftName;
    private TextView mTvRedGiftNum;
    private TextView mTvReceiveNum;
    private RecyclerView mRvReceive;

    /**
     * Both extras are needed. The bean fills the header, and the id is used to fetch the receiver
     * list.
     */
    public static Bundle createBundle(PacketInfoBean packetInfoBean, long redPackedId) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXT_PACKET_INFO_BEAN, packetInfoBean);
        bundle.putLong(EXT_RED_PACKET_ID, redPackedId);
        return bundle;
    }

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // requireNonNull fails fast when the activity is started without extras. The parcelable
        // itself is not checked, and later code assumes it is non-null.
        packetInfoBean = Objects.requireNonNull(getIntent().getExtras()).getParcelable(EXT_PACKET_INFO_BEAN);
        redPacketId = Objects.requireNonNull(getIntent().getExtras()).getLong(EXT_RED_PACKET_ID);
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar = findViewById(R.id.actionbar);
        mIvRedAvatar = findViewById(R.id.iv_red_avatar);
        mTvRedName = findViewById(R.id.tv_red_name);
        mTvRedDesc = findViewById(R.id.tv_red_desc);
        mIvRedGiftIcon = findViewById(R.id.iv_red_gift_icon);
        mTvRedGiftName = findViewById(R.id.tv_red_gift_name);
        mTvRedGiftNum = findViewById(R.id.tv_red_gift_num);
        mTvReceiveNum = findViewById(R.id.tv_receive_num);
        mRvReceive = findViewById(R.id.rv_receive);
        mTvRedPacketPrompt = findViewById(R.id.tv_red_packet_prompt);
        mActionbar.setStyle(getString(R.string.app_club_red_packet_detail));
        mIvRedAvatar.setOnClickListener((ThrottleClickListener) view -> ToUserHomeHelper.toUserHome(
                RedPacketDetailActivity.this,
                RedPacketDetailActivity.this,
                RedPacketDetailActivity.this,
                packetInfoBean.getSender().getUserId()
        ));
        // The sender, the gift and the gift's inner gift are all dereferenced directly and must be
        // present.
        TUser sender = packetInfoBean.getSender();
        ImageUtil.getInstance().loadAvatar(this, sender.getPortrait(), mIvRedAvatar);
        mTvRedDesc.setText(
                StringUtils.isEmpty(packetInfoBean.getDesc()) ?
                        getString(R.string.app_club_red_packet_detail_des) :
                        packetInfoBean.getDesc()
        );
        mTvRedName.setText(sender.getNickName());
        ImageUtil.getInstance().loadImage(
                this,
                packetInfoBean.getGift().getGift().getIcon(),
                mIvRedGiftIcon,
                R.mipmap.app_today_star_moren
        );
        // A gift num of 3 shows as "x3".
        mTvRedGiftNum.setText("x" + packetInfoBean.getGift().getNum());
        mTvRedGiftName.setText(packetInfoBean.getGift().getGift().getName());
        // getInfo's callback writes into mFansFollowAdapter, so initRv must create the adapter
        // before that result can arrive.
        checkSender();
        initRv();
        getInfo();
    }

    //判断发送者
    @SuppressLint("CheckResult")
    private void checkSender() {

        SelfRepository.getInstance().getSelfUserInfoPreferLocal().observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(
                        selfUserBean -> {
                            // The prompt is hidden for an expired packet with nothing left. An
                            // expired packet with gifts remaining shows the "old" text. A live
                            // packet shows the prompt only to its sender, using the text set in
                            // the layout.
                            if (packetInfoBean.getIsExpire()) {
                                if (packetInfoBean.getGift().getRemain() == 0) {
                                    mTvRedPacketPrompt.setVisibility(android.view.View.GONE);
                                } else {
                                    mTvRedPacketPrompt.setText(R.string.app_club_red_packet_detail_old);
                                    mTvRedPacketPrompt.setVisibility(android.view.View.VISIBLE);
                                }
                            } else {
                                if (packetInfoBean.getSender().getUserId() == selfUserBean.getUserId()) {
                                    mTvRedPacketPrompt.setVisibility(android.view.View.VISIBLE);
                                } else {
                                    mTvRedPacketPrompt.setVisibility(android.view.View.GONE);
                                }
                            }
                        },
                        e -> CommonUtil.toastThrowable(this, e)
                );
    }

    //加载红包领取数据
    @SuppressLint("CheckResult")
    private void getInfo() {
        // The subscription is tied to the activity lifecycle, so the callback never updates views
        // after the activity is destroyed.
        VoiceRepository.getInstance()
                .getClubPacketReceiveInfo(redPacketId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(
                        bean -> {
                            mFansFollowAdapter.setList(bean.getReceivers());
                            // The fraction is passed as one string argument. For example, 3
                            // receivers out of num 10 gives "3/10".
                            mTvReceiveNum.setText(String.format(
                                    Locale.getDefault(),
                                    getString(R.string.app_club_game_red_packet_receive),
                                    bean.getReceivers().size() + "/" + bean.getNum()
                            ));
                        },
                        e -> CommonUtil.toastThrowable(this, e)
                );


    }

    //设置领取列表
    private void initRv() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        mRvReceive.setLayoutManager(layoutManager);
        mFansFollowAdapter = new BaseQuickAdapter<PacketReceiveInfoBean.ReceiverBean, BaseViewHolder>(R.layout.app_item_receive) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, PacketReceiveInfoBean.ReceiverBean bean) {
                ImageUtil.getInstance().loadAvatar(
                        RedPacketDetailActivity.this,
                        bean.getUser().getPortrait(),
                        holder.getView(R.id.iv_user_header)
                );
                holder.setText(R.id.tv_user_name, bean.getUser().getNickName());
                // bean.getTime() is read as epoch milliseconds and formatted down to the minute.
                holder.setText(R.id.tv_time, TimeUtils.millis2String(bean.getTime(), "yyyy-MM-dd HH:mm"));
                // The icon and name come from the packet, not the row, so every row shows the same
                // gift. Only the count differs per receiver.
                ImageUtil.getInstance().loadImage(
                        RedPacketDetailActivity.this,
                        packetInfoBean.getGift().getGift().getIcon(),
                        holder.getView(R.id.iv_item_red_gift_icon),
                        R.mipmap.app_today_star_moren
                );
                holder.setText(R.id.tv_item_red_gift_num, "x" + bean.getNum());
                holder.setText(R.id.tv_item_red_gift_name, packetInfoBean.getGift().getGift().getName());
            }
        };
        // Without registering the avatar as a child click view, the child click listener below
        // never fires for it.
        mFansFollowAdapter.addChildClickViewIds(R.id.iv_user_header);

        mFansFollowAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.iv_user_header) {
                ToUserHomeHelper.toUserHome(
                        RedPacketDetailActivity.this,
                        RedPacketDetailActivity.this,
                        RedPacketDetailActivity.this,
                        mFansFollowAdapter.getItem(position).getUser().getUserId());
            }
        });
        mRvReceive.setAdapter(mFansFollowAdapter);
    }
}

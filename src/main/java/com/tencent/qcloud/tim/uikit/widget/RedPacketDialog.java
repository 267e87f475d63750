package com.tencent.qcloud.tim.uikit.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.blankj.utilcode.util.StringUtils;
import io.github.florent37.shapeofview.shapes.CircleView;
import com.tencent.qcloud.tim.uikit.R;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.AdventurePacketInfoBean;
import com.evdarex.datacenter.repository.beans.PacketInfoBean;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;
import java.util.Objects;

/**
 * Red packet popup. The int type picks the layout: 0–6 use packetInfoBean, 7–10 use
 * adventurePacketInfoBean, and each branch reads only the bean for its type. Any other type leaves
 * the inflated layout as it is.
 */
public class RedPacketDialog extends DialogFragment {
    private static final String ARG_TYPE = "type";
    private static final String ARG_PACKET_INFO = "packet_info";
    private static final String ARG_ADVENTURE_PACKET_INFO = "adventure_packet_info";
    private static final String ARG_PACKET_ID = "packet_id";

    private int type;
    private PacketInfoBean packetInfoBean;
    private AdventurePacketInfoBean adventurePacketInfoBean;
    private long redPacketId;

    private RedDialogListener mListener;

    private LinearLayout mLlRedOpen,mLlOpen,mLlRedGrabbed,mLlRedGiftDetails,mLlRedCoin;

    private ImageView mIvAvatar,mIvRedAvatar,mIvRedGiftIcon,mIvClose;

    private TextView mTvNickname,mTvRedName,mTvRedDesc,mTvDesc,mTvRedLate,mTvLookDetail,mTvRedGiftName,
            mTvRedGiftNum,mTvLiaoCoin,mTvGameRedIntro;

    private CircleView redAvatarCV;

    public interface RedDialogListener{
        //点击打开红包按钮
        void openRed();
        //点击查看详情
        void clickRedPacketDetail(PacketInfoBean packetInfoBean,long redPacketId);
        //点击红包发送者头像
        void clickUserHead(long userID);
        void clickGameRedPacketDetail(AdventurePacketInfoBean adventurePacketInfoBean,long redPacketId);
    }

    public static RedPacketDialog newInstance(int type, PacketInfoBean packetInfoBean, AdventurePacketInfoBean adventurePacketInfoBean,long redPacketId) {
        RedPacketDialog fragment = new RedPacketDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        args.putParcelable(ARG_PACKET_INFO, packetInfoBean);
        args.putParcelable(ARG_ADVENTURE_PACKET_INFO, adventurePacketInfoBean);
        args.putLong(ARG_PACKET_ID, redPacketId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // State is read back from the arguments, which the framework keeps across recreation. The
        // listener is not kept there, so it has to be set again after recreation.
        Bundle args = requireArguments();
        type = args.getInt(ARG_TYPE);
        packetInfoBean = args.getParcelable(ARG_PACKET_INFO);
        adventurePacketInfoBean = args.getParcelable(ARG_ADVENTURE_PACKET_INFO);
        redPacketId = args.getLong(ARG_PACKET_ID);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.tuikit_dialog_red, null);
        mLlRedOpen = view.findViewById(R.id.ll_red_open);
        mIvAvatar = view.findViewById(R.id.iv_avatar);
        mLlRedGrabbed = view.findViewById(R.id.ll_red_grabbed);
        redAvatarCV = view.findViewById(R.id.cv_red_avatar);
        mIvRedAvatar = view.findViewById(R.id.iv_red_avatar);
        mTvRedName = view.findViewById(R.id.tv_red_name);
        mLlRedGiftDetails = view.findViewById(R.id.ll_red_gift_details);
        mLlRedCoin = view.findViewById(R.id.ll_red_coin);
        mTvRedLate = view.findViewById(R.id.tv_red_late);
        mIvClose = view.findViewById(R.id.iv_close);
        mTvLookDetail = view.findViewById(R.id.tv_look_detail);
        mTvRedDesc = view.findViewById(R.id.tv_red_desc);
        mTvNickname = view.findViewById(R.id.tv_nickname);
        mTvDesc = view.findViewById(R.id.tv_desc);
        mLlOpen = view.findViewById(R.id.ll_open);
        mIvRedGiftIcon = view.findViewById(R.id.iv_red_gift_icon);
        mTvRedGiftName = view.findViewById(R.id.tv_red_gift_name);
        mTvRedGiftNum = view.findViewById(R.id.tv_red_gift_num);
        mTvLiaoCoin = view.findViewById(R.id.tv_liao_coin);
        mTvGameRedIntro = view.findViewById(R.id.tv_game_red_intro);
        mIvClose.setOnClickListener(v -> dismiss());
        // This default detail action is set before check() so that the game branches (9 and 10
        // here, and also 7 and 8) can replace it with clickGameRedPacketDetail. If these lines
        // were moved after check(), game packets would open the plain detail page.
        mTvLookDetail.setOnClickListener(v -> mListener.clickRedPacketDetail(packetInfoBean,redPacketId));
        // This must run after every findViewById above, because each branch writes to those views.
        // It also runs before the dialog is built, so the dialog appears already filled in.
        check();
        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window only exists once onCreateDialog has returned, so size and look are set
        // here rather than earlier.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.dialog_animation_red);
        // 去掉 Window 默认的 background(即默认有padding)，保证 match_parent 能撑满全屏
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (attributes != null) {
            // A fixed 387dp by 296.5dp popup. Setting dimAmount to 0 turns off the darkening
            // behind it.
            attributes.height = SizeUtils.dp2px(387);
            attributes.width= SizeUtils.dp2px(296.5f);
            attributes.dimAmount=0;
            window.setAttributes(attributes);
        }
    }

    /**
     * Must be called before the user can tap. Every click handler and the success path call the
     * listener directly.
     */
    public void  setListener(RedDialogListener listener){
        mListener = listener;
    }

    /**
     * Maps each type to the branch that sets up its layout.
     */
    private void check(){
          switch (type){
              case 0:
                  //收到发红包弹窗
                  receiveSendRed(getString(R.string.tuikit_club_dialog_type_msg0));
                  break;
              case 1:
                  //收到发红包弹窗
                  receiveSendRed(getString(R.string.tuikit_club_dialog_type_msg1));
                  break;
              case 2:
                  //收到打开红包弹窗
                  receiveSendOpen();
                  break;
              case 3:
                  //收到抢红包弹窗
                  receiveMyRed(getString(R.string.tuikit_club_dialog_type_msg2));
                  break;
              case 4:
                  //收到抢红包弹窗
                  receiveMyRed(getString(R.string.tuikit_club_dialog_type_msg3));
                  break;
              case 5:
                  //收到抢红包弹窗
                  receiveMyRed(getString(R.string.tuikit_club_dialog_type_msg4));
                  break;
              case 6:
                  //已打开弹窗
                  receiveAlreadyOpen();
                  break;
              case 7:
                  //抽奖红包弹窗
                  receiveGameRed(getString(R.string.tuikit_club_dialog_type_msg5));
                  break;
              case 8:
                  //抽奖红包弹窗
                  receiveGameRed(getString(R.string.tuikit_club_dialog_type_msg6));
                  break;
              case 9:
                  //抽奖方发送红包弹窗
                  receiveSenderGameRed(getString(R.string.tuikit_club_dialog_type_msg7));
                  break;
              case 10:
                  //收到打开抽奖红包弹窗
                  receiveSendGameOpen();
                  break;
              default:
                  break;
          }
    }

    /**
     * Type 6 reopens a packet the user has already received. Count and income are read from
     * getMy(), while receiveMyRed reads the count from getGift().
     */
    private void receiveAlreadyOpen(){//6
        mLlRedOpen.setVisibility(View.GONE);
        mLlRedGrabbed.setVisibility(View.VISIBLE);
        mLlRedGiftDetails.setVisibility(View.VISIBLE);
        // An empty or null description falls back to the default string. The same rule is used in
        // every non-game branch.
        mTvRedDesc.setText(StringUtils.isEmpty(packetInfoBean.getDesc())?getString(R.string.tuikit_club_dialog_get_rich):packetInfoBean.getDesc());
        ImageUtil.getInstance().loadAvatar(requireContext(), packetInfoBean.getSender().getPortrait(), mIvRedAvatar);
        ImageUtil.getInstance().loadImage(
                requireContext(),
                packetInfoBean.getGift().getGift().getIcon(),
                mIvRedGiftIcon,
                R.mipmap.tuikit_today_star_moren);
        mIvRedAvatar.setOnClickListener(v -> mListener.clickUserHead(packetInfoBean.getSender().getUserId()));
        // Shown as "x" followed by the number, so a count of 3 reads "x3".
        mTvRedGiftNum.setText("x"+packetInfoBean.getMy().getNum());
        mTvRedGiftName.setText(packetInfoBean.getGift().getGift().getName());
        // The income is filled into a format string using the device locale.
        mTvLiaoCoin.setText(String.format(Locale.getDefault(), getString(R.string.tuikit_club_dialog_income),packetInfoBean.getMy().getIncome()));
    }

    private void receiveSendOpen(){//2
        mLlRedOpen.setVisibility(View.VISIBLE);
        TUser sender = packetInfoBean.getSender();
        mTvRedName.setText(sender.getNickName());
        mTvNickname.setText(sender.getNickName());
        ImageUtil.getInstance().loadAvatar(requireContext(),sender.getPortrait(),mIvAvatar);
        mIvAvatar.setOnClickListener(v -> mListener.clickUserHead(packetInfoBean.getSender().getUserId()));
        mTvRedDesc.setVisibility(View.VISIBLE);
        mTvDesc.setText(StringUtils.isEmpty(packetInfoBean.getDesc())?getString(R.string.tuikit_club_dialog_get_rich):packetInfoBean.getDesc());
        // Tapping open asks the server to receive the packet. Results come back on the main thread
        // because the handlers touch views. AutoDispose ends the subscription with this fragment's
        // lifecycle, so no callback lands on a destroyed view. Only after success are the open
        // panel swapped for the result panel and openRed() called. On error a toast is shown and
        // the dialog closes.
        mLlOpen.setOnClickListener(v -> VoiceRepository.getInstance().receiveClubRedPacket(redPacketId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(
                        bean -> {
                            mLlRedOpen.setVisibility(View.GONE);
                            mLlRedGrabbed.setVisibility(View.VISIBLE);
                            mLlRedGiftDetails.setVisibility(View.VISIBLE);
                            mTvRedDesc.setText(StringUtils.isEmpty(packetInfoBean.getDesc())?getString(R.string.tuikit_club_dialog_get_rich):packetInfoBean.getDesc());
                            ImageUtil.getInstance().loadAvatar(requireContext(), sender.getPortrait(), mIvRedAvatar);
                            ImageUtil.getInstance().loadImage(
                                    requireContext(),
                                    bean.getGift().getIcon(),
                                    mIvRedGiftIcon,
                                    0);
                            mTvRedGiftNum.setText("x"+bean.getNum());
                            mTvRedGiftName.setText(bean.getGift().getName());
                            mTvLiaoCoin.setText(String.format(Locale.getDefault(), getString(R.string.tuikit_club_dialog_income),bean.getIncome()));
                            mListener.openRed();
                        },
                        throwable -> {
                            CommonUtil.toastThrowable(requireContext(),throwable);
                            dismiss();
                        }));
    }

    /**
     * Types 3, 4 and 5 share one layout. Only the status text passed in differs.
     */
    private void receiveMyRed(String text){//3,4,5
        mLlRedGrabbed.setVisibility(View.VISIBLE);
        mTvRedLate.setVisibility(View.VISIBLE);
        mLlRedGiftDetails.setVisibility(View.VISIBLE);
        TUser sender = packetInfoBean.getSender();
        mTvRedName.setText(sender.getNickName());
        mTvNickname.setText(sender.getNickName());
        mTvRedName.setText(sender.getNickName());
        ImageUtil.getInstance().loadAvatar(requireContext(), sender.getPortrait(), mIvRedAvatar);
        mIvRedAvatar.setOnClickListener(v -> mListener.clickUserHead(packetInfoBean.getSender().getUserId()));
        mTvRedDesc.setText(StringUtils.isEmpty(packetInfoBean.getDesc())?getString(R.string.tuikit_club_dialog_get_rich):packetInfoBean.getDesc());
        ImageUtil.getInstance().loadImage(
                requireContext(),
                packetInfoBean.getGift().getGift().getIcon(),
                mIvRedGiftIcon,
                R.mipmap.tuikit_today_star_moren);
        mTvRedGiftNum.setText("x"+packetInfoBean.getGift().getNum());
        mTvRedGiftName.setText(packetInfoBean.getGift().getGift().getName());
        mTvRedLate.setText(text);
        mTvLookDetail.setOnClickListener(v -> mListener.clickRedPacketDetail(packetInfoBean,redPacketId));
    }

    /**
     * Types 0 and 1 share one layout. Only the status text passed in differs.
     */
    private void receiveSendRed(String text){//0,1
        mLlRedGrabbed.setVisibility(View.VISIBLE);
        TUser sender = packetInfoBean.getSender();
        mTvRedDesc.setText(StringUtils.isEmpty(packetInfoBean.getDesc())?getString(R.string.tuikit_club_dialog_get_rich):packetInfoBean.getDesc());
        mTvRedLate.setVisibility(View.VISIBLE);
        mTvRedLate.setText(text);
        // For sender views (0, 1), the avatar is resized to 44dp square with a 65dp top margin and
        // centred. This replaces the layout's own params. LinearLayout params fit only if the
        // parent of cv_red_avatar is a LinearLayout.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                SizeUtils.dp2px(44),
                SizeUtils.dp2px(44));
        layoutParams.setMargins(0, SizeUtils.dp2px(65),0,0);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        redAvatarCV.setLayoutParams(layoutParams);
        ImageUtil.getInstance().loadAvatar(requireContext(), sender.getPortrait(), mIvRedAvatar);
        mIvRedAvatar.setOnClickListener(v -> mListener.clickUserHead(packetInfoBean.getSender().getUserId()));
        mTvRedName.setText(sender.getNickName());
        mTvNickname.setText(sender.getNickName());
    }

    private void receiveSendGameOpen(){//10
        mLlRedOpen.setVisibility(View.VISIBLE);
        TUser sender = adventurePacketInfoBean.getSender();
        mTvRedName.setText(sender.getNickName());
        mTvNickname.setText(sender.getNickName());
        ImageUtil.getInstance().loadAvatar(requireContext(),sender.getPortrait(),mIvAvatar);
        mIvAvatar.setOnClickListener(v -> mListener.clickUserHead(adventurePacketInfoBean.getSender().getUserId()));
        mTvRedDesc.setVisibility(View.VISIBLE);
        mTvDesc.setText(R.string.tuikit_club_dialog_start_game);
        // The intro fills the task's punish number into the who-win format string.
        mTvGameRedIntro.setText(String.format(Locale.getDefault(), getString(R.string.tuikit_club_dialog_who_win),adventurePacketInfoBean.getTask().getPunishNum()));
        mTvGameRedIntro.setVisibility(View.VISIBLE);
        // Same flow as receiveSendOpen, but it calls the adventure receive endpoint. The shown
        // gift, count and income come from the server reply, not from the bean passed in.
        mLlOpen.setOnClickListener(v -> VoiceRepository.getInstance().receiveAdventureRedPacket(redPacketId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(
                        bean -> {
                            mLlRedOpen.setVisibility(View.GONE);
                            mLlRedGrabbed.setVisibility(View.VISIBLE);
                            mLlRedGiftDetails.setVisibility(View.VISIBLE);
                            ImageUtil.getInstance().loadAvatar(requireContext(), sender.getPortrait(), mIvRedAvatar);
                            ImageUtil.getInstance().loadImage(
                                    requireContext(),
                                    bean.getGift().getIcon(),
                                    mIvRedGiftIcon,
                                    0);
                            mTvRedGiftNum.setText("x"+bean.getNum());
                            mTvRedGiftName.setText(bean.getGift().getName());
                            mTvRedDesc.setText(R.string.tuikit_club_dialog_start_game);
                            mTvLiaoCoin.setText(String.format(Locale.getDefault(), getString(R.string.tuikit_club_dialog_income),bean.getIncome()));
                            mListener.openRed();
                        },
                        throwable -> {
                            CommonUtil.toastThrowable(requireContext(),throwable);
                            dismiss();
                        }));
        mTvLookDetail.setOnClickListener(v -> mListener.clickGameRedPacketDetail(adventurePacketInfoBean,redPacketId));
    }

    /**
     * Types 7 and 8 share one layout. Game branches always use the fixed start-game text instead
     * of a description.
     */
    private void receiveGameRed(String text){//7,8
        mLlRedGrabbed.setVisibility(View.VISIBLE);
        mTvRedLate.setVisibility(View.VISIBLE);
        mLlRedGiftDetails.setVisibility(View.VISIBLE);
        TUser sender = adventurePacketInfoBean.getSender();
        mTvRedName.setText(sender.getNickName());
        mTvNickname.setText(sender.getNickName());
        ImageUtil.getInstance().loadAvatar(requireContext(), sender.getPortrait(), mIvRedAvatar);
        mIvRedAvatar.setOnClickListener(v -> mListener.clickUserHead(adventurePacketInfoBean.getSender().getUserId()));
        mTvRedDesc.setText(R.string.tuikit_club_dialog_start_game);
        ImageUtil.getInstance().loadImage(
                requireContext(),
                adventurePacketInfoBean.getGift().getGift().getIcon(),
                mIvRedGiftIcon,
                R.mipmap.tuikit_today_star_moren);
        mTvRedGiftNum.setText("x"+adventurePacketInfoBean.getGift().getNum());
        mTvRedGiftName.setText(adventurePacketInfoBean.getGift().getGift().getName());
        mTvRedLate.setText(text);
        mTvLookDetail.setOnClickListener(v -> mListener.clickGameRedPacketDetail(adventurePacketInfoBean,redPacketId));
    }

    private void receiveSenderGameRed(String text){//9
        mLlRedGrabbed.setVisibility(View.VISIBLE);
        TUser sender = adventurePacketInfoBean.getSender();
        mTvRedDesc.setText(R.string.tuikit_club_dialog_start_game);
        mTvRedLate.setVisibility(View.VISIBLE);
        mTvRedLate.setText(text);
        // Same avatar placement as receiveSendRed, for the sender of an adventure packet.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                SizeUtils.dp2px(44),
                SizeUtils.dp2px(44));
        layoutParams.setMargins(0, SizeUtils.dp2px(65),0,0);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        redAvatarCV.setLayoutParams(layoutParams);
        ImageUtil.getInstance().loadAvatar(requireContext(), sender.getPortrait(), mIvRedAvatar);
        mIvRedAvatar.setOnClickListener(v -> mListener.clickUserHead(adventurePacketInfoBean.getSender().getUserId()));
        mTvRedName.setText(sender.getNickName());
        mTvNickname.setText(sender.getNickName());
        mTvLookDetail.setOnClickListener(v -> mListener.clickGameRedPacketDetail(adventurePacketInfoBean,redPacketId));
    }
}

package com.evdarex.sliao.ui.match.room;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.KeyboardUtils;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tim.uikit.modules.bean.Type3010;
import com.tencent.qcloud.tim.uikit.modules.bean.Type3012;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayoutUI;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.notify.RoomMatchRoomClosedNotify;
import com.evdarex.datacenter.repository.beans.AdventurePacketInfoBean;
import com.evdarex.datacenter.repository.beans.PacketInfoBean;
import com.evdarex.datacenter.utils.IDConverterUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.match.room.dialog.MatchRoomClosedDialog;
import com.evdarex.sliao.ui.match.room.model.MatchRoomViewModel;
import com.evdarex.sliao.ui.room.model.beans.RoomGiftKnapsackListBean;
import com.evdarex.sliao.ui.user.helper.ToUserHomeHelper;
import com.evdarex.sliao.ui.widget.CommonWhiteDialogFragment;
import com.evdarex.sliao.ui.widget.SendGiftDialog2;
import com.evdarex.sliao.util.EnterRoomHelper;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.sliao.util.ViewUtil;
import com.evdarex.uikit.activity.ToastViewModelActivity;
import com.evdarex.uikit.util.ClipboardUtils;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class MatchRoomActivity extends ToastViewModelActivity<MatchRoomViewModel> implements CommonWhiteDialogFragment.CommonWhiteDialogFragmentListener, MatchRoomClosedDialog.MatchRoomClosedDialogListener, SendGiftDialog2.RoomGiftDialogListener {
    /**
     * The class-name prefix keeps these dialog tags distinct from other fragments in the same
     * fragment manager.
     */
    private static final String FRAGMENT_TAG_PREFIX = MatchRoomActivity.class.getName() + "_";
    private static final String FRAGMENT_TAG_CONFIRM_CLOSE = FRAGMENT_TAG_PREFIX + "confirm_close";
    private static final String FRAGMENT_TAG_RECHARGE = FRAGMENT_TAG_PREFIX + "recharge";
    private static final String FRAGMENT_TAG_CLOSED = FRAGMENT_TAG_PREFIX + "closed";
    private static final String FRAGMENT_TAG_SEND_GIFT = FRAGMENT_TAG_PREFIX + "send_gift";

    private RelativeLayout contentRV;
    private ImageView returnIV;
    private ImageView selfAvatarIV;
    private ImageView otherAvatarIV;
    private ImageView micIV;
    private TextView titleTV;
    private TextView notEnoughMoneyTV;
    private TextView durationTV;
    private ChatLayout mChatLayout;

    private ChatInfo mChatInfo;

    private List<AnimatorSet> animators = new LinkedList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_match_room;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected Class<MatchRoomViewModel> getViewModelClass() {
        return MatchRoomViewModel.class;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // Keeps the display on for as long as this room screen is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Keeps the chat input visible when the soft keyboard opens.
        KeyboardUtils.fixAndroidBug5497(this);

        contentRV = (RelativeLayout) findViewById(R.id.rl_content);
        returnIV = (ImageView) findViewById(R.id.iv_return);
        selfAvatarIV = (ImageView) findViewById(R.id.iv_self_avatar);
        otherAvatarIV = (ImageView) findViewById(R.id.iv_other_avatar);
        micIV = (ImageView) findViewById(R.id.iv_mic);
        titleTV = (TextView) findViewById(R.id.tv_title);
        notEnoughMoneyTV = (TextView) findViewById(R.id.tv_not_enough_money);
        durationTV = (TextView) findViewById(R.id.tv_duration);
        mChatLayout = findViewById(R.id.cl_chat);

        // The return icon and the back key both go through the same close confirmation; neither
        // leaves the room directly.
        returnIV.setOnClickListener((ThrottleClickListener) v -> showConfirmCloseDialog());
        micIV.setOnClickListener((ThrottleClickListener) v -> getViewModel().switchMic());

        mChatLayout.initDefault();
        mChatLayout.getTitleBar().setVisibility(View.GONE);
        // Audio, red-packet and game entries are disabled, so the listener below acts only on the
        // gift entry.
        mChatLayout.getInputLayout().disableAudioInput(true);
        mChatLayout.getInputLayout().disableRedAction(true);
        mChatLayout.getInputLayout().disableGameAction(true);
        mChatLayout.getInputLayout().addListener(new InputLayoutUI.InputItemListener() {
            @Override
            public void privateSendGift() {
                showGiftDialog();
            }

            @Override
            public void privateSendRed() {

            }

            @Override
            public void privateGame() {

            }

            @Override
            public void privateSendVoice() {

            }

            @Override
            public void privateSendVideo() {

            }
        });
        mChatLayout.getMessageLayout().setOnItemClickListener(new MessageLayout.OnItemClickListener() {
            @Override
            public void onMessageLongClick(View view, int position, MessageInfo bean) {
                // Only plain text messages are copied on long press; other message types ignore
                // it.
                if(bean.getMsgType()== MessageInfo.MSG_TYPE_TEXT){
                    ClipboardUtils.copyText(bean.getTimMessage().getTextElem().getText());
                    Toasty.normal(MatchRoomActivity.this,getString(R.string.app_common_copy_success)).show();
                }
            }

            @Override
            public void onRedPackedUserIconClick(long serverId) {

            }

            @Override
            public void clickRedPacketDetail(PacketInfoBean packetInfoBean, long serverId) {

            }

            @Override
            public void clickGameRedPacketDetail(AdventurePacketInfoBean packetInfoBean, long serverId) {

            }

            @Override
            public void onUserIconClick(View view, int position, MessageInfo bean) {
                // Message senders carry IM ids, which are converted back to server ids for the
                // profile screen.
                ToUserHomeHelper.toUserHome(MatchRoomActivity.this,MatchRoomActivity.this,MatchRoomActivity.this, IDConverterUtil.getServerIdByIMId(bean.getFromUser()));
            }

            @Override
            public void onShareRoomClick(View view, int position, Type3010.DataBean.RoomBean roomBean) {
                EnterRoomHelper.getInstance().enterRoom(roomBean.getId(),null,MatchRoomActivity.this);
            }

            @Override
            public void onPrivateActivityClick(View view, int position, Type3012.DataBean.PartyBean activityBean) {
                RouterUtil.getInstance().toActivityDetail(MatchRoomActivity.this,activityBean.getId());
            }
        });
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onViewModelCreate() {
        super.onViewModelCreate();
        MatchRoomViewModel viewModel = getViewModel();
        // State 0 shows the connecting text. States 1 and 2 show elapsed time from the duration
        // value, which is divided by 1000, so it is in milliseconds. Any other state throws. The
        // duration value must be non-null once the state leaves 0.
        viewModel.getState().observe(this, state -> {
            switch (state) {
                case 0:
                    durationTV.setText(R.string.app_match_room_connecting);
                    break;
                case 1:
                case 2:
                    //noinspection ConstantConditions
                    updateDuration((int) (viewModel.getDuration().getValue() / 1000));
                    break;
                default:
                    throw new Error("Wrong state: " + state);
            }
        });
        // Duration ticks are dropped while the state is 0, so they do not overwrite the connecting
        // text.
        viewModel.getDuration().observe(this, duration -> {
            //noinspection ConstantConditions
            if (viewModel.getState().getValue() == 0) {
                return;
            }
            updateDuration((int) (duration / 1000));
        });
        viewModel.getIsMicOff().observe(this, off -> micIV.setSelected(off));
        viewModel.getSelfInfo().observe(this, selfInfo -> ImageUtil.getInstance().loadImage(this, selfInfo.getPortrait(), selfAvatarIV, R.mipmap.app_tx_moren));
        // Each emission rebuilds a one-to-one chat with the matched user. The IM id is derived
        // from the server id, and the server id is kept on the ChatInfo for gift sending.
        viewModel.getOtherInfo().observe(this, otherInfo -> {
            titleTV.setText(otherInfo.getShowName());
            ImageUtil.getInstance().loadImage(this, otherInfo.getPortrait(), otherAvatarIV, R.mipmap.app_tx_moren);

            String imId = IDConverterUtil.getIMIdByServerId(otherInfo.getUserId());
            mChatInfo = new ChatInfo();
            mChatInfo.setServerId(otherInfo.getUserId());
            mChatInfo.setId(imId);
            mChatInfo.setChatName(otherInfo.getShowName());
            mChatInfo.setType(V2TIMConversation.V2TIM_C2C);
            mChatLayout.setChatInfo(mChatInfo);
        });
        viewModel.getIsShowNotEnoughMoney().observe(this, show -> notEnoughMoneyTV.setVisibility(show ? View.VISIBLE : View.GONE));
        viewModel.getIsShowNotEnoughMoneyDialog().observe(this, show -> {
            if (show) {
                showRechargeDialog();
            } else {
                hideRechargeDialog();
            }
        });
        viewModel.getSettledInfo().observe(this, settledInfo -> playIncomeAnimation(settledInfo.getIncome()));
        // A null closed info closes the screen at once. Otherwise a dialog says whether this user
        // closed the room, which requires self info to be loaded already.
        viewModel.getClosedInfo().observe(this, closedInfo -> {
            if (closedInfo == null) {
                finish();
            } else {
                //noinspection ConstantConditions
                showClosedDialog(closedInfo.getServer().getUserId() == viewModel.getSelfInfo().getValue().getUserId(), closedInfo);
            }
        });

        // Observers are registered first. If no room info exists at this point, the screen shows a
        // toast and finishes.
        if (viewModel.getRoomInfo() == null) {
            Toasty.normal(this, "房间已关闭").show();
            finish();
        }
    }

    @Override
    protected void onDestroyView() {
        super.onDestroyView();
        // Animations are cancelled before teardown so no running animator touches removed views.
        stopIncomeAnimation();
        mChatLayout.exitChat();
    }

    @Override
    public void onBackPressed() {
        showConfirmCloseDialog();
    }

    @SuppressLint("SetTextI18n")
    private void updateDuration(int duration) {
        int hours = duration / 60 / 60;
        duration -= hours * 60 * 60;
        int minutes = duration / 60;
        duration -= minutes * 60;
        int seconds = duration;
        durationTV.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds));
    }

    /**
     * Adds a floating income label to the content layout. It moves up from a 144dp to a 118dp top
     * margin while fading in over 500 ms, holds for 2000 ms, and is then removed, for 2.5 s in
     * total. Each call adds its own label, so overlapping settlements stack.
     */
    private void playIncomeAnimation(long income) {
        AppCompatTextView incomeTV = new AppCompatTextView(this);
        incomeTV.setBackgroundResource(R.drawable.app_solid_4a860020_corners_11dp);
        incomeTV.setCompoundDrawablePadding(SizeUtils.dp2px(4.5f));
        incomeTV.setIncludeFontPadding(false);
        incomeTV.setPaddingRelative(SizeUtils.dp2px(4.5f), SizeUtils.dp2px(5f), SizeUtils.dp2px(6f), SizeUtils.dp2px(5f));
        incomeTV.setTextColor(Color.WHITE);
        incomeTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

        Drawable sweet = ContextCompat.getDrawable(this, R.mipmap.app_chat_progress_sweet);
        //noinspection ConstantConditions
        sweet.setBounds(0, 0, SizeUtils.dp2px(11), SizeUtils.dp2px(15));
        incomeTV.setCompoundDrawablesRelative(null, null, sweet, null);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only horizontal placement comes from the rule; vertical position comes entirely from the
        // animated top margin.
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        incomeTV.setLayoutParams(layoutParams);
        incomeTV.setText(String.format(Locale.getDefault(), "+%d", income));
        contentRV.addView(incomeTV);

        AnimatorSet animatorSet = new AnimatorSet();
        ValueAnimator moveAnimator = ValueAnimator.ofFloat(144f, 118f);
        moveAnimator.addUpdateListener(a -> ViewUtil.setViewMarginTopInDP(incomeTV, (float) a.getAnimatedValue()));
        moveAnimator.setDuration(500);
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0f, 1f);
        alphaAnimator.addUpdateListener(a -> incomeTV.setAlpha((float) a.getAnimatedValue()));
        alphaAnimator.setDuration(500);
        ValueAnimator holdAnimator = ValueAnimator.ofFloat(0f, 1f);
        holdAnimator.setDuration(2000);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Natural end removes the set from the tracking list and the label from the
                // layout.
                animators.remove(animatorSet);
                contentRV.removeView(incomeTV);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Move and fade run together; the hold only delays removal.
        animatorSet.play(moveAnimator).with(alphaAnimator).before(holdAnimator);
        animatorSet.start();
        // Tracked so stopIncomeAnimation can cancel sets that are still running.
        animators.add(animatorSet);
    }

    private void stopIncomeAnimation() {
        for (AnimatorSet animatorSet : animators) {
            // Listeners go first because cancel also reports an end. Without this, onAnimationEnd
            // would remove from the list while the loop iterates it.
            animatorSet.removeAllListeners();
            animatorSet.cancel();
        }
        animators.clear();
    }

    private void showConfirmCloseDialog() {
        FragmentManager fm = getSupportFragmentManager();
        // showNow commits synchronously, so a second rapid call finds the tag and shows no
        // duplicate dialog.
        if (fm.findFragmentByTag(FRAGMENT_TAG_CONFIRM_CLOSE) == null) {
            CommonWhiteDialogFragment.newInstance(true, getString(R.string.app_match_room_dialog_confirm_close_title), getString(R.string.app_match_room_dialog_confirm_close_content), getString(R.string.app_match_room_dialog_confirm_close_confirm), getString(R.string.app_match_room_dialog_confirm_close_cancel), null).showNow(fm, FRAGMENT_TAG_CONFIRM_CLOSE);
        }
    }

    private void showRechargeDialog() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentByTag(FRAGMENT_TAG_RECHARGE) == null) {
            CommonWhiteDialogFragment.newInstance(true, getString(R.string.app_match_room_dialog_not_enough_money_title), getString(R.string.app_match_room_dialog_not_enough_money_content), getString(R.string.app_match_room_dialog_not_enough_money_confirm), getString(R.string.app_match_room_dialog_not_enough_money_cancel), null).showNow(fm, FRAGMENT_TAG_RECHARGE);
        }
    }

    private void hideRechargeDialog() {
        FragmentManager fm = getSupportFragmentManager();
        // Dismisses only if the recharge dialog is currently shown; otherwise this does nothing.
        CommonWhiteDialogFragment dialog = (CommonWhiteDialogFragment) fm.findFragmentByTag(FRAGMENT_TAG_RECHARGE);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void commonWhiteDialogFragmentCancelClick(CommonWhiteDialogFragment fragment) {
        String tag = fragment.getTag();
        if (tag.equals(FRAGMENT_TAG_CONFIRM_CLOSE)) {
            // cancelling the close confirmation keeps the room open
        } else if (tag.equals(FRAGMENT_TAG_RECHARGE)) {
            // Clears the view model's flag so its dialog observer does not show the recharge
            // dialog again.
            getViewModel().hideNotEnoughMoneyDialog();
        } else {
            throw new Error("Wrong common white dialog tag: " + tag);
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void commonWhiteDialogFragmentConfirmClick(CommonWhiteDialogFragment fragment) {
        String tag = fragment.getTag();
        if (tag.equals(FRAGMENT_TAG_CONFIRM_CLOSE)) {
            MatchRoomViewModel viewModel = getViewModel();
            // Success is ignored here and the screen is not finished by this method; failures are
            // shown as a toast. AutoDispose drops the result once the lifecycle ends.
            viewModel.leaveRoom()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(Functions.emptyConsumer(), throwable -> CommonUtil.toastThrowable(this, throwable));
        } else if (tag.equals(FRAGMENT_TAG_RECHARGE)) {
            // The flag is cleared before navigating, so the dialog is not shown again when the
            // user returns.
            getViewModel().hideNotEnoughMoneyDialog();
            RouterUtil.getInstance().toMineRecharge(this);
        } else {
            throw new Error("Wrong common white dialog tag: " + tag);
        }
    }

    private void showClosedDialog(boolean selfClosed, RoomMatchRoomClosedNotify.RoomMatchRoomClosedData closedInfo) {
        FragmentManager fm = getSupportFragmentManager();
        // Only one closed dialog is ever shown, even if several closed notices arrive.
        if (fm.findFragmentByTag(FRAGMENT_TAG_CLOSED) == null) {
            MatchRoomClosedDialog.newInstance(selfClosed, closedInfo).showNow(fm, FRAGMENT_TAG_CLOSED);
        }
    }

    @Override
    public void matchRoomClosedDialogConfirm() {
        // Confirming closes the screen only once room info is gone; while it is still present,
        // confirm does nothing.
        if (getViewModel().getRoomInfo() != null) {
            return;
        }
        finish();
    }
    private void showGiftDialog(){
        FragmentManager fm = getSupportFragmentManager();
        if(fm.findFragmentByTag(FRAGMENT_TAG_SEND_GIFT)==null){
            // The gift recipient is the server id that the other-info observer stored in the chat
            // info.
            SendGiftDialog2.newInstance(1, null, mChatLayout.getChatInfo().getServerId(),false).showNow(fm,FRAGMENT_TAG_SEND_GIFT);
        }
    }
    @Override
    public void giftDialogSendSuccess(RoomGiftKnapsackListBean roomGiftKnapsackListBean) {

    }

    @Override
    public void giftDialogNotEnoughMoney() {
        // Opens the same recharge dialog directly. Its buttons still call hideNotEnoughMoneyDialog
        // on the view model.
        showRechargeDialog();
    }
}

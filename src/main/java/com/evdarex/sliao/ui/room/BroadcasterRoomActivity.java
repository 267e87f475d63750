package com.evdarex.sliao.ui.room;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.guide.GuideDialog;
import com.evdarex.sliao.ui.room.model.BroadcasterRoomViewModel;
import com.evdarex.sliao.ui.room.model.beans.RoomGiftKnapsackListBean;
import com.evdarex.sliao.ui.room.widget.RoomBroadcasterTaskDialog;
import com.evdarex.sliao.ui.room.widget.RoomBroadcasterTaskRuleDialog;
import com.evdarex.sliao.ui.room.widget.RoomMyTaskIncomeDialog;
import com.evdarex.sliao.ui.room.widget.RoomPickUpTaskDialog;
import com.evdarex.sliao.ui.widget.CommonWhiteDialogFragment;
import com.evdarex.sliao.ui.widget.LuckyGiftExplainDialog;
import com.evdarex.sliao.ui.widget.SendLuckyGiftDialog2;
import com.evdarex.sliao.ui.widget.bean.SendGiftSeatBean;
import com.evdarex.uikit.transform.Rect;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.ScreenUtils;

/**
 * Room screen variant that adds the lucky gift dialog, the first-time guide, the tone prompts
 * around seat 0's mic, and the task entry and its dialogs.
 */
public class BroadcasterRoomActivity extends BaseRoomActivity<BroadcasterRoomViewModel> implements SendLuckyGiftDialog2.RoomLuckyGiftDialogListener, GuideDialog.GuideDialogListener, RoomBroadcasterTaskDialog.RoomAnchorTaskDialogListener {

    /**
     * Every fragment tag starts with this class name, so these tags stay apart from other tags in
     * the same fragment manager.
     */
    private static final String FRAGMENT_TAG_PREFIX = BroadcasterRoomActivity.class.getName() + "_";
    private static final String FRAGMENT_TAG_ROOM_GIFT_LUCKY = FRAGMENT_TAG_PREFIX + "room_gift_lucky";
    private static final String FRAGMENT_TAG_ROOM_GIFT_LUCKY_EXPLAIN = FRAGMENT_TAG_PREFIX + "room_gift_lucky_explain";

    private static final String FRAGMENT_TAG_GUIDE = FRAGMENT_TAG_PREFIX + "guide";
    private static final String FRAGMENT_TAG_TONE_OPEN = FRAGMENT_TAG_PREFIX + "tone_open";
    private static final String FRAGMENT_TAG_TONE_CLOSE = FRAGMENT_TAG_PREFIX + "tone_close";
    private static final String FRAGMENT_TAG_BROADCASTER_TASK = FRAGMENT_TAG_PREFIX + "broadcaster_room";
    private static final String FRAGMENT_TAG_TASK_LOG = FRAGMENT_TAG_PREFIX + "task_log";
    private static final String FRAGMENT_TAG_TASK_NUM = FRAGMENT_TAG_PREFIX + "task_num";
    private static final String FRAGMENT_TAG_TASK_RULE = FRAGMENT_TAG_PREFIX + "task_rule";


    private TextView tipsTV;//房间提示语麦开关
    private LinearLayout tipsLL;
    private TextView broadcasterTaskTV;//主播任务入口
    private View broadcasterDotVIEW;//主播任务红点
    @Override
    protected Class<BroadcasterRoomViewModel> getViewModelClass() {
        return BroadcasterRoomViewModel.class;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_broadcaster_room;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        tipsTV = findViewById(R.id.tv_tips);
        tipsLL = findViewById(R.id.ll_tips);
        broadcasterTaskTV = findViewById(R.id.tv_broadcaster_task);
        broadcasterDotVIEW = findViewById(R.id.view_broadcaster_dot);


        broadcasterTaskTV.setOnClickListener((ThrottleClickListener) v -> {
            VoiceRoomDetailBean roomDetail = getViewModel().getRoomDetail();
            if (roomDetail == null) {
                Toasty.normal(BroadcasterRoomActivity.this, R.string.app_room_tip_room_not_exist).show();
                return;
            }
            // The task dialog opens in host mode only when the room owner's user id equals the
            // locally stored self user id.
            showRoomAnchorTaskDialog(roomDetail.getOwner().getUserId()==SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId());
        });

        tipsLL.setOnClickListener((ThrottleClickListener) v -> showRoomTipsManagerDialog());
    }

    @Override
    protected void addVMObserver() {
        super.addVMObserver();
        BroadcasterRoomViewModel vm = getViewModel();
        // While the guide flag is true, the gift dialog is opened with its tip on tab 0, listing
        // only occupied seats. The guide is opened after it so it sits above it. The guide's rect
        // click needs that gift dialog to exist.
        vm.getIsShowGuide().observe(this, b -> {
            if (b) {
                VoiceRoomDetailBean roomDetail = getViewModel().getRoomDetail();
                if (roomDetail == null) {
                    Toasty.normal(BroadcasterRoomActivity.this, R.string.app_room_tip_room_not_exist).show();
                    return;
                }
                List<VoiceRoomDetailBean.SeatBean> seats = roomDetail.getSeats();
                ArrayList<SendGiftSeatBean> beans = new ArrayList<>();
                for (VoiceRoomDetailBean.SeatBean seat : seats) {
                    if (seat.getUser() != null) {
                        SendGiftSeatBean sendGiftSeatBean = new SendGiftSeatBean();
                        sendGiftSeatBean.setSeatNo(seat.getSeatNo());
                        sendGiftSeatBean.setUser(seat.getUser());
                        beans.add(sendGiftSeatBean);
                    }
                }
                showLuckyGiftDialog(true, beans, 0);
                showGuideDialog();
            } else {
                hideLuckyGiftDialog();
                hideGuideDialog();
            }
        });

        vm.getIsShowTone().observe(this,b -> tipsLL.setVisibility(b ? View.VISIBLE : View.GONE));
        vm.getTone().observe(this,b -> {
            tipsTV.setSelected(b);
        });
        // 0 hides the task entry and its dot. 1 shows it with the broadcaster label and 2 with the
        // audience label. Cases 1 and 2 leave the dot to getShowTaskPot. Any other value changes
        // nothing.
        vm.getTask().observe(this, type -> {
            switch (type) {
                case 0:
                  broadcasterTaskTV.setVisibility(View.GONE);
                  broadcasterDotVIEW.setVisibility(View.GONE);
                    break;
                case 1:
                    broadcasterTaskTV.setVisibility(View.VISIBLE);
                    broadcasterTaskTV.setText(R.string.app_room_broadcaster_task);
                    break;
                case 2:
                    broadcasterTaskTV.setVisibility(View.VISIBLE);
                    broadcasterTaskTV.setText(R.string.app_room_audience_task);
                    break;
            }
        });

        vm.getShowTaskPot().observe(this,b -> {
            broadcasterDotVIEW.setVisibility(b?View.VISIBLE:View.GONE);
        });
    }

    @Override
    protected void onGiftClicked(ArrayList<SendGiftSeatBean> beans) {
        showLuckyGiftDialog(false, beans,0);
    }

    @Override
    protected void onMicClicked() {
        VoiceRoomDetailBean.SeatBean selfSeatBean = getViewModel().getSelfSeatBean();
        // Only the occupant of seat 0 gets a tone prompt. A muted mic with tone opened asks to
        // close the tone, and an open mic with tone closed asks to open it. Either prompt replaces
        // the toggle here, and the toggle then runs from the dialog buttons. In every other case
        // the base handler runs.
        if (selfSeatBean != null && selfSeatBean.getSeatNo() == 0) {
            Boolean t = CommonUtil.assertNotNull(selfSeatBean.getIsMicOff());
            if (t) {
                if (SelfRepository.getInstance().isToneOpened()) {
                    showToneCloseDialog();
                    return;
                }
            } else {
                if (!SelfRepository.getInstance().isToneOpened()) {
                    showToneOpenDialog();
                    return;
                }
            }
        }
        super.onMicClicked();
    }

    private void showLuckyGiftDialog(boolean showTip, ArrayList<SendGiftSeatBean> beans,int tab) {
        // Every show method checks its tag first, so repeated triggers never stack a second copy.
        // showNow commits at once, so the next lookup already finds the dialog.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_ROOM_GIFT_LUCKY) == null) {
            SendLuckyGiftDialog2.newInstance(showTip, beans, null, tab,false)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_ROOM_GIFT_LUCKY);
        }
    }

    private void hideLuckyGiftDialog() {
        Fragment f = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_ROOM_GIFT_LUCKY);
        if (f != null) {
            // The cast holds because showLuckyGiftDialog is the only place that adds a fragment
            // under this tag.
            SendLuckyGiftDialog2 df = (SendLuckyGiftDialog2) f;
            df.dismiss();
        }
    }
    @Override
    public void giftLuckyDialogNotEnoughMoney() {
        showRechargeDialog();
    }

    @Override
    public void giftLuckyDialogExplain() {
        showLuckyGiftExplainDialog();
    }

    private void showLuckyGiftExplainDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_ROOM_GIFT_LUCKY_EXPLAIN) == null) {
            LuckyGiftExplainDialog.newInstance().showNow(getSupportFragmentManager(), FRAGMENT_TAG_ROOM_GIFT_LUCKY_EXPLAIN);
        }
    }

    private void showRoomMyTaskIncomeDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_TASK_LOG) == null) {
            RoomMyTaskIncomeDialog.newInstance(false).showNow(getSupportFragmentManager(), FRAGMENT_TAG_TASK_LOG);
        }
    }

    private void showRoomPickUpTaskDialog(long taskId) {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_TASK_NUM) == null) {
            RoomPickUpTaskDialog.newInstance(taskId, false).showNow(getSupportFragmentManager(), FRAGMENT_TAG_TASK_NUM);
        }
    }

    private void showRoomBroadcasterTaskRuleDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_TASK_RULE) == null) {
            RoomBroadcasterTaskRuleDialog.newInstance(false).showNow(getSupportFragmentManager(), FRAGMENT_TAG_TASK_RULE);
        }
    }

    /**
     * isHost is passed straight to the task dialog, which is opened only when none is showing.
     */
    private void showRoomAnchorTaskDialog(boolean isHost) {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_BROADCASTER_TASK) == null) {
            RoomBroadcasterTaskDialog.newInstance(isHost).showNow(getSupportFragmentManager(), FRAGMENT_TAG_BROADCASTER_TASK);
        }
    }

    @Override
    public void anchorReceiveTask(long taskId) {
        showRoomPickUpTaskDialog(taskId);
    }

    @Override
    public void sendLuckyGift() {
        VoiceRoomDetailBean roomDetail = getViewModel().getRoomDetail();
        if (roomDetail == null) {
            Toasty.normal(BroadcasterRoomActivity.this, R.string.app_room_tip_room_not_exist).show();
            return;
        }
        // Only seats with a user become gift targets. With nobody seated, the dialog still opens
        // with an empty list.
        List<VoiceRoomDetailBean.SeatBean> seats = roomDetail.getSeats();
        ArrayList<SendGiftSeatBean> beans = new ArrayList<>();
        for (VoiceRoomDetailBean.SeatBean seat : seats) {
            if (seat.getUser() != null) {
                SendGiftSeatBean sendGiftSeatBean = new SendGiftSeatBean();
                sendGiftSeatBean.setSeatNo(seat.getSeatNo());
                sendGiftSeatBean.setUser(seat.getUser());
                beans.add(sendGiftSeatBean);
            }
        }
        showLuckyGiftDialog(false, beans,0);
    }

    @Override
    public void sendNormalGift() {
        VoiceRoomDetailBean roomDetail = getViewModel().getRoomDetail();
        if(roomDetail==null){
            Toasty.normal(BroadcasterRoomActivity.this, R.string.app_room_tip_room_not_exist).show();
            return;
        }
        List<VoiceRoomDetailBean.SeatBean> seats = roomDetail.getSeats();
        ArrayList<SendGiftSeatBean> beans = new ArrayList<>();
        for(VoiceRoomDetailBean.SeatBean seat: seats){
            if(seat.getUser()!=null){
                SendGiftSeatBean sendGiftSeatBean = new SendGiftSeatBean();
                sendGiftSeatBean.setSeatNo(seat.getSeatNo());
                sendGiftSeatBean.setUser(seat.getUser());
                beans.add(sendGiftSeatBean);
            }
        }
        // Tab 1 is what the normal-gift entries pass; the lucky-gift entries pass 0.
        showLuckyGiftDialog(false,beans,1);
    }

    @Override
    public void toLookAnchorTaskIncome() {
        showRoomMyTaskIncomeDialog();
    }

    @Override
    public void toLookAnchorTaskRule() {
        showRoomBroadcasterTaskRuleDialog();
    }

    private void showGuideDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_GUIDE) == null) {
            // Only the second value depends on the device: the screen height in px converted to
            // dp, less 32.
            GuideDialog.newInstance(new Rect(243.5f, SizeUtils.px2dp(ScreenUtils.getScreenSize(this)[1]) - 32, 15.5f, 0)).showNow(getSupportFragmentManager(), FRAGMENT_TAG_GUIDE);
        }
    }

    private void hideGuideDialog() {
        Fragment f = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_GUIDE);
        if (f != null) {
            GuideDialog df = (GuideDialog) f;
            df.dismiss();
        }
    }

    @Override
    public void onGuideDialogRectClick(GuideDialog dialog) {
        // Does nothing when the gift dialog is closed or has no lucky gifts loaded. Otherwise the
        // first gift in its list is sent.
        SendLuckyGiftDialog2 df = (SendLuckyGiftDialog2) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_ROOM_GIFT_LUCKY);
        if (df == null) {
            return;
        }
        List<RoomGiftKnapsackListBean> data = df.getGifLuckytData();
        if (data == null || data.size() == 0) {
            return;
        }
        RoomGiftKnapsackListBean bean = data.get(0);

        // Results are handled on the main thread, and the subscription is disposed at ON_DESTROY.
        // Errors are shown as a toast, and success needs no handling here.
        getViewModel().sendGiftByGuide(bean.getId(), bean.getPrice())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), throwable ->
                        com.evdarex.uikit.util.CommonUtil.toastThrowable(BroadcasterRoomActivity.this, throwable));
    }

    private void showToneCloseDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_TONE_CLOSE) == null) {
            CommonWhiteDialogFragment.newInstance(true,
                    getString(R.string.app_common_dialog_title),
                    getString(R.string.app_room_dialog_tone_close_content),
                    null,
                    null,
                    null)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_TONE_CLOSE);
        }
    }

    private void showToneOpenDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_TONE_OPEN) == null) {
            CommonWhiteDialogFragment.newInstance(true,
                    getString(R.string.app_common_dialog_title),
                    getString(R.string.app_room_dialog_tone_open_content),
                    null,
                    null,
                    null)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_TONE_OPEN);
        }
    }

    @Override
    public void commonWhiteDialogFragmentCancelClick(CommonWhiteDialogFragment dialog) {
        // Cancel on either tone prompt still toggles the mic, since the prompt replaced the toggle
        // the user asked for. Any other tag goes to the base handler.
        String tag = dialog.getTag();
        if (tag.equals(FRAGMENT_TAG_TONE_CLOSE)) {
            getViewModel().switchMic();
        } else if (tag.equals(FRAGMENT_TAG_TONE_OPEN)) {
            getViewModel().switchMic();
        } else {
            super.commonWhiteDialogFragmentCancelClick(dialog);
        }
    }

    @Override
    public void commonWhiteDialogFragmentConfirmClick(CommonWhiteDialogFragment dialog) {
        // Confirm toggles the mic and then opens the tips manager so the tone setting can be
        // changed.
        String tag = dialog.getTag();
        if (tag.equals(FRAGMENT_TAG_TONE_CLOSE)) {
            getViewModel().switchMic();
            showRoomTipsManagerDialog();
        } else if (tag.equals(FRAGMENT_TAG_TONE_OPEN)) {
            getViewModel().switchMic();
            showRoomTipsManagerDialog();
        } else {
            super.commonWhiteDialogFragmentConfirmClick(dialog);
        }
    }
    @Override
    public void userSendLuckyGift() {
        VoiceRoomDetailBean roomDetail = getViewModel().getRoomDetail();
        if (roomDetail == null) {
            Toasty.normal(BroadcasterRoomActivity.this, R.string.app_room_tip_room_not_exist).show();
            return;
        }
        List<VoiceRoomDetailBean.SeatBean> seats = roomDetail.getSeats();
        ArrayList<SendGiftSeatBean> beans = new ArrayList<>();
        for (VoiceRoomDetailBean.SeatBean seat : seats) {
            if (seat.getUser() != null) {
                SendGiftSeatBean sendGiftSeatBean = new SendGiftSeatBean();
                sendGiftSeatBean.setSeatNo(seat.getSeatNo());
                sendGiftSeatBean.setUser(seat.getUser());
                beans.add(sendGiftSeatBean);
            }
        }
        showLuckyGiftDialog(false, beans,0);
    }

    @Override
    public void userSendNormalGift(  ) {
        VoiceRoomDetailBean roomDetail = getViewModel().getRoomDetail();
        if (roomDetail == null) {
            Toasty.normal(BroadcasterRoomActivity.this, R.string.app_room_tip_room_not_exist).show();
            return;
        }
        List<VoiceRoomDetailBean.SeatBean> seats = roomDetail.getSeats();
        ArrayList<SendGiftSeatBean> beans = new ArrayList<>();
        for (VoiceRoomDetailBean.SeatBean seat : seats) {
            if (seat.getUser() != null) {
                SendGiftSeatBean sendGiftSeatBean = new SendGiftSeatBean();
                sendGiftSeatBean.setSeatNo(seat.getSeatNo());
                sendGiftSeatBean.setUser(seat.getUser());
                beans.add(sendGiftSeatBean);
            }
        }
        showLuckyGiftDialog(false, beans,1);
    }
}

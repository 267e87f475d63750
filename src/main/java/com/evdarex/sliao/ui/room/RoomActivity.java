package com.evdarex.sliao.ui.room;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.opensource.svgaplayer.SVGAImageView;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.model.RoomBroadcasterSeatModel;
import com.evdarex.sliao.ui.room.model.RoomViewModel;
import com.evdarex.sliao.ui.room.widget.RoomPKScoreBar;
import com.evdarex.sliao.ui.room.widget.RoomPunishDialog;
import com.evdarex.sliao.ui.widget.CommonWhiteDialogFragment;
import com.evdarex.sliao.util.NumToNumImageUtile;
import com.evdarex.sliao.util.ViewUtil;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class RoomActivity extends BaseRoomActivity<RoomViewModel> {
    private static final String TAG = RoomActivity.class.getSimpleName();
    /**
     * Prefixing with the class name keeps these tags apart from other dialog tags in the same
     * fragment manager.
     */
    private static final String FRAGMENT_TAG_PREFIX = RoomActivity.class.getName() + "_";
    private static final String FRAGMENT_TAG_CONFIRM_PK_WITHOUT_READY = FRAGMENT_TAG_PREFIX + "confirm_pk_without_ready";
    private static final String FRAGMENT_TAG_CONFIRM_PK_STOP = FRAGMENT_TAG_PREFIX + "confirm_pk_stop";
    private static final String FRAGMENT_TAG_PUNISH = FRAGMENT_TAG_PREFIX + "punish";

    private RelativeLayout pkRL;
    private TextView pkPunishmentTV;
    private RoomPKScoreBar pkSCoreCSB;
    private ImageView pkStateLeftIV;
    private ImageView pkStateRightIV;
    private TextView pkStateTV;
    private LinearLayout pkTimeLL;
    private ImageView minuShiIV;
    private ImageView minuGeIV;
    private ImageView secondShiIV;
    private ImageView secondGeIV;
    private SVGAImageView centerIconSVGA;
    /**
     * Seats form two rows of four, all positions in dp. Each of the four horizontal animators
     * moves seat i and seat i + 4, one column across both rows. Each of the two vertical animators
     * moves a whole row, seats n * 4 to n * 4 + 3. So broadcasterSeats must hold at least eight
     * entries, and these arrays must keep lengths 4 and 2.
     */
    private final ValueAnimator[] hAnimators = new ValueAnimator[]{null, null, null, null};
    private final float[] broadcasterSeatMarginStartIdle = new float[]{10, 105, 198, 293};
    private final float[] broadcasterSeatMarginStartPK = new float[]{5, 89, 214, 298};
    private final ValueAnimator[] vAnimators = new ValueAnimator[]{null, null};
    private final float[] broadcasterSeatMarginTopIdle = new float[]{162, 251};
    private final float[] broadcasterSeatMarginTopPK = new float[]{187.5f, 276.5f};
    private ValueAnimator messageAnimator = null;
    private final float messageMarginTopIdle = 330;
    private final float messageMarginTopPK = 361;
    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_room;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        pkRL = findViewById(R.id.rl_pk);
        pkPunishmentTV = pkRL.findViewById(R.id.tv_pk_punishment);
        pkSCoreCSB = pkRL.findViewById(R.id.csb_pk_score);
        pkStateLeftIV = pkRL.findViewById(R.id.iv_pk_state_left);
        pkStateRightIV = pkRL.findViewById(R.id.iv_pk_state_right);
        pkStateTV = pkRL.findViewById(R.id.tv_pk_state);
        pkTimeLL = pkRL.findViewById(R.id.ll_pk_time);
        minuShiIV = pkRL.findViewById(R.id.iv_minu_shi);
        minuGeIV = pkRL.findViewById(R.id.iv_minu_ge);
        secondShiIV = pkRL.findViewById(R.id.iv_second_shi);
        secondGeIV = pkRL.findViewById(R.id.iv_second_ge);
        centerIconSVGA = pkRL.findViewById(R.id.svga_center_icon);
        pkSCoreCSB.addScoresCenterListener((centerX) -> {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) centerIconSVGA.getLayoutParams();
            // Keeps the center icon on the score split point: 27 dp plus the centerX reported by
            // the bar, 2 dp from the top.
            params.setMargins((int) (SizeUtils.dp2px(27) + centerX), SizeUtils.dp2px(2), 0, 0);
            centerIconSVGA.setLayoutParams(params);
        });
        pkRL.setVisibility(View.GONE);
    }

    @Override
    protected Class<RoomViewModel> getViewModelClass() {
        return RoomViewModel.class;
    }

    @Override
    protected void addVMObserver() {
        super.addVMObserver();
        RoomViewModel roomViewModel = getViewModel();

        roomViewModel.getPkStateName().observe(this, pkStateName -> {
            // A value of 0 means no string resource. It is checked first because getString(0)
            // would throw Resources.NotFoundException.
            if (pkStateName ==0){
                pkStateTV.setText("");
            }else{
                pkStateTV.setText(getString(pkStateName));
            }
        });
        roomViewModel.getPkState().observe(this, pkState -> {
            // PK state can arrive before the seat views exist. It is skipped here, and
            // recreateBroadcasterSeats applies the current value once the seats are built.
            if(broadcasterSeats == null){
                return;
            }
            updatePkState(pkState);
        });
        roomViewModel.getPkPunish().observe(this, pkPunish -> {
            pkPunishmentTV.setText(String.format(Locale.getDefault(), getString(R.string.app_room_pk_punishment), pkPunish));
        });
        roomViewModel.getPkStateCountdown().observe(this, pkStateCountdown -> {
            // Splits the countdown in milliseconds into mm:ss digits. For example, 125000 ms gives
            // 125 s, which is 2 min 5 s, drawn as 0 2 : 0 5. The % 10 on the minute tens keeps
            // each digit in 0..9, so 100 minutes or more shows only the last two minute digits.
            int second = (int) (pkStateCountdown / 1000);
            int minute = second / 60;
            second = second -  minute * 60;
            int minuHigh = (minute / 10) %10;
            int minuLow = minute % 10;
            int secondHigh = (second /10) % 10;
            int secondLow = second % 10;
            ImageUtil.getInstance().loadImageLocal(this,NumToNumImageUtile.getInstance().getPKNumIcon(minuHigh),minuShiIV);
            ImageUtil.getInstance().loadImageLocal(this,NumToNumImageUtile.getInstance().getPKNumIcon(minuLow),minuGeIV);
            ImageUtil.getInstance().loadImageLocal(this,NumToNumImageUtile.getInstance().getPKNumIcon(secondHigh),secondShiIV);
            ImageUtil.getInstance().loadImageLocal(this,NumToNumImageUtile.getInstance().getPKNumIcon(secondLow),secondGeIV);
        });
        roomViewModel.getPkResult().observe(this, pkResult -> {
            if (pkResult == null){
                ImageUtil.getInstance().loadImageLocal(this,R.mipmap.app_room_pk_left_icon,pkStateLeftIV);
                ImageUtil.getInstance().loadImageLocal(this,R.mipmap.app_room_pk_right_icon,pkStateRightIV);
            }else {
                // -1 loads the red-win image on the left and blue-lose on the right, 1 the
                // reverse, and 0 draw images on both sides. Null restores the default side icons.
                // Other values are only logged and leave the images unchanged.
                switch (pkResult) {
                    case -1:
                        ImageUtil.getInstance().loadImageLocal(this, R.mipmap.app_room_pk_win_red, pkStateLeftIV);
                        ImageUtil.getInstance().loadImageLocal(this, R.mipmap.app_room_pk_lose_blue, pkStateRightIV);
                        break;
                    case 0:
                        ImageUtil.getInstance().loadImageLocal(this, R.mipmap.app_room_pk_draw_red, pkStateLeftIV);
                        ImageUtil.getInstance().loadImageLocal(this, R.mipmap.app_room_pk_draw_blue, pkStateRightIV);
                        break;
                    case 1:
                        ImageUtil.getInstance().loadImageLocal(this, R.mipmap.app_room_pk_lose_red, pkStateLeftIV);
                        ImageUtil.getInstance().loadImageLocal(this, R.mipmap.app_room_pk_win_blue, pkStateRightIV);
                        break;
                    default:
                        Log.e(TAG, "wrong pk result: " + pkResult);
                        break;
                }
            }
        });
        roomViewModel.getPkRedScore().observe(this, pkRedScore -> {
            // Each score observer reads the other score's current value. requireNonNull throws if
            // the other score has not been set yet, so both must be set before either changes.
            pkSCoreCSB.setScores(pkRedScore, Objects.requireNonNull(roomViewModel.getPkBlueScore().getValue()));
        });
        roomViewModel.getPkBlueScore().observe(this, pkBlueScore -> {
            pkSCoreCSB.setScores(Objects.requireNonNull(roomViewModel.getPkRedScore().getValue()), pkBlueScore);
        });
    }

    @Override
    protected void onDestroyView(){
        super.onDestroyView();
        // Cancelling here keeps animator update listeners from moving seat and message views after
        // the view is destroyed. The score bar listener is removed for the same reason.
        stopPKAnimation();
        pkSCoreCSB.removeScoresCenterListener();
    }

    @Override
    protected void recreateBroadcasterSeats(List<RoomBroadcasterSeatModel> broadcasterSeats){
        super.recreateBroadcasterSeats(broadcasterSeats);
        // Seats are rebuilt at their layout positions, so the current PK layout is applied again
        // to them. Nothing is done if no state has arrived yet.
        Integer pkState = getViewModel().getPkState().getValue();
        if(pkState != null){
            updatePkState(pkState);
        }
    }

    /**
     * State 0 hides the PK panel and snaps seats and messages back to idle. State 1 shows the
     * panel without the timer and animates into PK layout. States 2 and 3 show the timer and snap
     * straight to PK layout. Any other value throws an Error, which crashes the activity.
     */
    private void updatePkState(int pkState){
        switch (pkState){
            case 0:
                pkRL.setVisibility(View.GONE);
                stopPKAnimation();
                updateBroadcasterSeatPosition(false);
                updateMessagePosition(false);
                break;
            case 1:
                pkRL.setVisibility(View.VISIBLE);
                pkTimeLL.setVisibility(View.GONE);
                playPKAnimation();
                break;
            case 2:
            case 3:
                pkRL.setVisibility(View.VISIBLE);
                pkTimeLL.setVisibility(View.VISIBLE);
                stopPKAnimation();
                updateBroadcasterSeatPosition(true);
                updateMessagePosition(true);
                break;
            default:
                throw new Error("Wrong pk phase: " + pkState);
        }
    }

    private void playPKAnimation() {
        // Cancels any running animation first, so a repeated state 1 restarts cleanly. Animators
        // are created once and reused, and start() runs them again from the idle value.
        stopPKAnimation();
        // animation for broadcaster seats
        for (int i = 0, k = hAnimators.length; i < k; ++i) {
            final int n = i;
            ValueAnimator lAnimator = hAnimators[i];
            if (lAnimator == null) {
                // Animation only ever runs from idle to PK. The way back to idle is the snap in
                // updatePkState state 0, not a reverse animation.
                lAnimator = ValueAnimator.ofFloat(broadcasterSeatMarginStartIdle[i], broadcasterSeatMarginStartPK[i]);
                lAnimator.addUpdateListener((a) -> {
                    final float end = (float) a.getAnimatedValue();
                    setBroadcasterSeatMarginStartInDP(n, end);
                    setBroadcasterSeatMarginStartInDP(n + 4, end);
                });
                lAnimator.setDuration(500);
                hAnimators[i] = lAnimator;
            }
            lAnimator.start();
        }
        for (int i = 0, k = vAnimators.length; i < k; ++i) {
            final int n = i;
            ValueAnimator tAnimator = vAnimators[i];
            if (tAnimator == null) {
                tAnimator = ValueAnimator.ofFloat(broadcasterSeatMarginTopIdle[i], broadcasterSeatMarginTopPK[i]);
                tAnimator.addUpdateListener((a) -> {
                    final float end = (float) a.getAnimatedValue();
                    setBroadcasterSeatMarginTopInDP(n * 4, end);
                    setBroadcasterSeatMarginTopInDP(n * 4 + 1, end);
                    setBroadcasterSeatMarginTopInDP(n * 4 + 2, end);
                    setBroadcasterSeatMarginTopInDP(n * 4 + 3, end);
                });
                tAnimator.setDuration(500);
                vAnimators[i] = tAnimator;
            }
            tAnimator.start();
        }
        // animation for message view
        if (messageAnimator == null) {
            messageAnimator = ValueAnimator.ofFloat(messageMarginTopIdle, messageMarginTopPK);
            messageAnimator.addUpdateListener((a) -> {
                float end = (float) a.getAnimatedValue();
                ViewUtil.setViewMarginTopInDP(mMessageHelper.getMessageRV(), end);
                // Each frame moves the message list, so its scroll-to-bottom position is checked
                // again every frame.
                mMessageHelper.checkMessageScrollToBottom(false);
            });
            messageAnimator.setDuration(500);
        }
        messageAnimator.start();
    }

    private void stopPKAnimation() {
        for (ValueAnimator hAnimator : hAnimators) {
            if (hAnimator != null) {
                hAnimator.cancel();
            }
        }
        for (ValueAnimator vAnimator : vAnimators) {
            if (vAnimator != null) {
                vAnimator.cancel();
            }
        }
        if (messageAnimator != null) {
            messageAnimator.cancel();
        }
    }

    private void updateBroadcasterSeatPosition(boolean pking) {
        // Without animation, each seat is set straight to the idle or PK position, using the same
        // column and row mapping as the animators.
        float[] horizontalPositions = pking ? broadcasterSeatMarginStartPK : broadcasterSeatMarginStartIdle;
        for (int i = 0, k = horizontalPositions.length; i < k; ++i) {
            float value = horizontalPositions[i];
            setBroadcasterSeatMarginStartInDP(i, value);
            setBroadcasterSeatMarginStartInDP(i + 4, value);
        }
        float[] verticalPositions = pking ? broadcasterSeatMarginTopPK : broadcasterSeatMarginTopIdle;
        for (int i = 0, k = verticalPositions.length; i < k; ++i) {
            float value = verticalPositions[i];
            setBroadcasterSeatMarginTopInDP(i * 4, value);
            setBroadcasterSeatMarginTopInDP(i * 4 + 1, value);
            setBroadcasterSeatMarginTopInDP(i * 4 + 2, value);
            setBroadcasterSeatMarginTopInDP(i * 4 + 3, value);
        }
    }

    private void updateMessagePosition(boolean pking) {
        float top = pking ? messageMarginTopPK : messageMarginTopIdle;
        ViewUtil.setViewMarginTopInDP(mMessageHelper.getMessageRV(), top);
        mMessageHelper.checkMessageScrollToBottom(false);

    }

    private void setBroadcasterSeatMarginStartInDP(int index, float value) {
        ViewUtil.setViewMarginStartInDP(broadcasterSeats.get(index), value);
    }

    private void setBroadcasterSeatMarginTopInDP(int index, float value) {
        ViewUtil.setViewMarginTopInDP(broadcasterSeats.get(index), value);
    }

    @Override
    public void roomMoreOperationDialogPKReady() {
        super.roomMoreOperationDialogPKReady();
        // The request is disposed at ON_DESTROY. Success needs no UI action here, and errors are
        // shown as a toast.
        getViewModel()
                .startPKReady()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), (t) -> CommonUtil.toastThrowable(this, t));
    }

    @Override
    public void roomMoreOperationDialogPKReadyCancel() {
        super.roomMoreOperationDialogPKReadyCancel();
        getViewModel()
                .cancelPKReady()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), (t) -> CommonUtil.toastThrowable(this, t));
    }

    @Override
    public void roomMoreOperationDialogPKStart() {
        super.roomMoreOperationDialogPKStart();
        RoomViewModel roomViewModel = getViewModel();
        VoiceRoomDetailBean voiceRoomDetailBean = roomViewModel.getRoomDetail();
        if (voiceRoomDetailBean == null) {
            Toasty.normal(this, R.string.app_room_tip_room_not_exist).show();
            return;
        }
        // requireNonNull expects the PK state to be set already. From state 0 (no ready phase) the
        // host is asked to confirm first, and startPK then runs from the confirm click.
        if(Objects.requireNonNull(roomViewModel.getPkState().getValue()) == 0){
            showConfirmPKWithoutReadyDialog();
        }else {
            roomViewModel
                    .startPK()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(Functions.emptyConsumer(), (t) -> CommonUtil.toastThrowable(this, t));
        }
    }

    @Override
    public void roomMoreOperationDialogPKStop() {
        super.roomMoreOperationDialogPKStop();
        showConfirmPKStopDialog();
    }

    @Override
    public void roomMoreOperationDialogPKPunish() {
        super.roomMoreOperationDialogPKPunish();
        VoiceRoomDetailBean voiceRoomDetailBean = getViewModel().getRoomDetail();
        if (voiceRoomDetailBean == null) {
            Toasty.normal(this, R.string.app_room_tip_room_not_exist).show();
            return;
        }
        // Whether punishment can be set is decided by the phase in the room detail, not by the PK
        // state LiveData. It is allowed only in phases 1 and 2; otherwise a toast explains why
        // not.
        if (voiceRoomDetailBean.getPk().getPhase() == 1 || voiceRoomDetailBean.getPk().getPhase() == 2) {
            showPunishDialog();
        } else {
            Toasty.normal(this, R.string.app_room_toasty_punish).show();
        }
    }

    private void showConfirmPKWithoutReadyDialog() {
        // The tag lookup stops repeated taps from stacking duplicate dialogs. showNow commits at
        // once, so the next lookup already finds this one.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_CONFIRM_PK_WITHOUT_READY);
        if (fragment == null) {
            CommonWhiteDialogFragment.newInstance(
                    true,
                    getString(R.string.app_room_dialog_confirm_pk_title),
                    getString(R.string.app_room_dialog_confirm_pk_content),
                    null,
                    null,
                    null)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_CONFIRM_PK_WITHOUT_READY);
        }
    }

    private void showConfirmPKStopDialog() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_CONFIRM_PK_STOP);
        if (fragment == null) {
            CommonWhiteDialogFragment.newInstance(
                    true,
                    getString(R.string.app_common_dialog_title),
                    getString(R.string.app_room_dialog_match_stop_content),
                    null,
                    null,
                    null)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_CONFIRM_PK_STOP);
        }
    }

    @Override
    public void commonWhiteDialogFragmentCancelClick(CommonWhiteDialogFragment commonWhiteDialogFragment) {
        String tag = commonWhiteDialogFragment.getTag();
        // Only the two PK confirmation dialogs are handled here. Every other tag is passed to the
        // base class.
        if (tag.equals(FRAGMENT_TAG_CONFIRM_PK_STOP) || tag.equals(FRAGMENT_TAG_CONFIRM_PK_WITHOUT_READY)) {
            commonWhiteDialogFragment.dismiss();
        } else {
            super.commonWhiteDialogFragmentCancelClick(commonWhiteDialogFragment);
        }
    }

    @Override
    public void commonWhiteDialogFragmentConfirmClick(CommonWhiteDialogFragment commonWhiteDialogFragment) {
        String tag = commonWhiteDialogFragment.getTag();
        if (tag.equals(FRAGMENT_TAG_CONFIRM_PK_STOP)) {
            RoomViewModel roomViewModel = getViewModel();
            VoiceRoomDetailBean voiceRoomDetailBean = roomViewModel.getRoomDetail();
            // The room detail is checked again at confirm time, because it can have gone away
            // while the dialog was open.
            if (voiceRoomDetailBean == null) {
                Toasty.normal(this, R.string.app_room_tip_room_not_exist).show();
                return;
            }
            roomViewModel
                    .stopPK()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(Functions.emptyConsumer(), (t) -> CommonUtil.toastThrowable(this, t));
        } else if (tag.equals(FRAGMENT_TAG_CONFIRM_PK_WITHOUT_READY)) {
            getViewModel()
                    .startPK()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(Functions.emptyConsumer(), (t) -> CommonUtil.toastThrowable(this, t));
        } else {
            super.commonWhiteDialogFragmentConfirmClick(commonWhiteDialogFragment);
        }
    }

    private void showPunishDialog() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_PUNISH);
        if (fragment == null) {
            RoomPunishDialog.newInstance()
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_PUNISH);
        }
    }

    @Override
    public void userSendLuckyGift() {
        Toasty.normal(this, R.string.app_room_send_lucky_to).show();
    }
}

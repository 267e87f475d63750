package com.evdarex.sliao.ui.match;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.github.florent37.shapeofview.shapes.CircleView;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.ApiException;
import com.evdarex.datacenter.http.modules.base.user.voice.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.UserRecommendBean;
import com.evdarex.datacenter.repository.VoiceMatchRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.match.dialog.MatchRoomRecommendDialog;
import com.evdarex.sliao.ui.match.model.MatchRoomRecommendItemBean;
import com.evdarex.sliao.ui.match.model.MatchViewModel;
import com.evdarex.sliao.ui.widget.CommonWhiteDialogFragment;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.sliao.util.ViewUtil;
import com.evdarex.uikit.activity.ToastViewModelActivity;
import com.evdarex.uikit.manager.LoadingManager;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Match screen driven by the view model state: 0 idle, 1 matching, 2 matched. It also receives the
 * button clicks of its white dialogs, telling them apart by fragment tag.
 */
public class MatchActivity extends ToastViewModelActivity<MatchViewModel> implements CommonWhiteDialogFragment.CommonWhiteDialogFragmentListener {
    private static final String FRAGMENT_TAG_PREFIX = MatchActivity.class.getName() + "_";
    private static final String FRAGMENT_TAG_RECHARGE = FRAGMENT_TAG_PREFIX + "recharge";
    private static final String FRAGMENT_TAG_RECOMMEND = FRAGMENT_TAG_PREFIX + "recommend";
    private static final String FRAGMENT_TAG_MATCH_CANCEL = FRAGMENT_TAG_PREFIX + "match_cancel";

    private ImageView returnIV;
    private Button matchBTN;
    private TextView matchRuleTV;
    private ImageView avatarIV;
    private CircleView selfAvatarCV;
    private LinearLayout otherAvatarLL;
    private ImageView selfAvatarIV;
    private ImageView otherAvatarIV;

    /**
     * Index 0 moves the self avatar and index 1 the other avatar. Both are created on first use
     * and reused afterwards.
     */
    private ValueAnimator[] mAnimators = new ValueAnimator[]{null, null};
    private MediaPlayer mMediaPlayer;
    private CountDownTimer mTimer;
    private Disposable mRecommendDisposable;
    private boolean mReturnOnMatchCancel;
    /**
     * Set to true by stopMatchSuccessAnimation and back to false when a new run starts.
     * ValueAnimator.cancel() also calls onAnimationEnd, so without this flag a cancelled animation
     * would still join the room.
     */
    boolean mIsMatchSuccessAnimationCanceled;

    @Override
    protected Class<MatchViewModel> getViewModelClass() {
        return MatchViewModel.class;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_match;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // Keeps the screen on while waiting, because a match can take 30 s or more.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        returnIV = (ImageView) findViewById(R.id.iv_return);
        matchBTN = (Button) findViewById(R.id.btn_match);
        matchRuleTV = (TextView) findViewById(R.id.tv_match_rule);
        avatarIV =  (ImageView) findViewById(R.id.iv_avatar);
        selfAvatarCV = (CircleView) findViewById(R.id.cv_avatar_self);
        otherAvatarLL = (LinearLayout) findViewById(R.id.ll_avatar_other);
        selfAvatarIV  =  (ImageView) findViewById(R.id.iv_avatar_self);
        otherAvatarIV  =  (ImageView) findViewById(R.id.iv_avatar_other);

        // match states: 0 idle, 1 matching, 2 matched
        returnIV.setOnClickListener((ThrottleClickListener) (view) -> {
            switch (getViewModel().getState().getValue()){
                case 0:
                    this.finish();
                    break;
                case 1:
                    showMatchCancelDialog(true);
                    break;
                case 2:
                default:
                    break;
            }
        });
        matchBTN.setOnClickListener((ThrottleClickListener) (view) -> {
            switch (getViewModel().getState().getValue()){
                case 0:
                    getViewModel()
                            .matchStart()
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                            .subscribe(Functions.emptyConsumer(), (throwable) -> {
                                // code 9: not enough money
                                if (throwable instanceof ApiException && ((ApiException)throwable).getCode() == 9){
                                    showRechargeDialog();
                                }else{
                                    CommonUtil.toastThrowable(this, throwable);
                                }
                            });
                    break;
                case 1:
                    showMatchCancelDialog(false);
                    break;
                case 2:
                default:
                    break;
            }
        });

        VoiceMatchRepository.getInstance()
                .getMatchConfig()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe((configBean) -> {
                    matchRuleTV.setText(configBean.getDesc());
                    }, (throwable) -> {
                    CommonUtil.toastThrowable(this, throwable);
                });

        // Prepared once and reused for every match. Looping keeps the music going for as long as
        // matching lasts.
        mMediaPlayer = new MediaPlayer();
        try {
            AssetFileDescriptor assetFileDescriptor = getAssets().openFd("app/match_bg.mp3");
            mMediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            assetFileDescriptor.close();
            mMediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mMediaPlayer.setLooping(true);
    }

    @Override
    protected void onViewModelCreate() {
        super.onViewModelCreate();

        getViewModel().getState().observe(this, (state) -> {
            switch (state){
                case 0:
                    // Paused only while playing, because pausing a MediaPlayer that is not started
                    // is an invalid state call.
                    if(mMediaPlayer.isPlaying()) {
                        mMediaPlayer.pause();
                    }
                    matchBTN.setText(R.string.app_match_match_start);
                    stopMatchSuccessAnimation();
                    stopMatchCountdown();
                    hideRecommend();
                    break;
                case 1:
                    // Rewinds so the background music begins from the start on every new match.
                    mMediaPlayer.seekTo(0);
                    mMediaPlayer.start();
                    matchBTN.setText(R.string.app_match_match_cancel);
                    stopMatchSuccessAnimation();
                    startMatchCountdown();
                    hideRecommend();
                    break;
                case 2:
                    if(mMediaPlayer.isPlaying()) {
                        mMediaPlayer.pause();
                    }
                    playMatchSuccessAnimation(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Also reached after a cancel, because cancel() ends the animator. The
                            // flag keeps a stopped animation from joining the room.
                            if (!mIsMatchSuccessAnimationCanceled) {
                                getViewModel()
                                        .joinRoom()
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(MatchActivity.this)))
                                        .subscribe((_void) -> {
                                            RouterUtil.getInstance().toMatchRoom(MatchActivity.this);
                                        }, (throwable) -> {
                                            CommonUtil.toastThrowable(MatchActivity.this, throwable);
                                        });
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    stopMatchCountdown();
                    hideRecommend();
                    break;
                default:
                    // Only 0, 1 and 2 are valid states; anything else fails hard.
                    throw new Error("Wrong match state: " + state);
            }
        });

        getViewModel().getSelf().observe(this, (self) -> {
            ImageUtil.getInstance().loadImage(this, self.getPortrait(), avatarIV, R.mipmap.app_tx_moren);
            ImageUtil.getInstance().loadImage(this, self.getPortrait(),selfAvatarIV, R.mipmap.app_tx_moren);
        });

        getViewModel().getOther().observe(this, (other) -> {
            ImageUtil.getInstance().loadImage(this, other.getPortrait(), otherAvatarIV, R.mipmap.app_tx_moren);
        });

        // Matching starts on its own only from the idle state. If the view model already holds
        // state 1 or 2, that state is kept rather than restarted.
        if(getViewModel().getState().getValue() == 0){
            getViewModel()
                    .matchStart()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(Functions.emptyConsumer(), (throwable) -> {
                        // code 9: not enough money
                        if (throwable instanceof ApiException && ((ApiException)throwable).getCode() == 9){
                            showRechargeDialog();
                        }else {
                            CommonUtil.toastThrowable(this, throwable);
                        }
                    });

        }
    }

    @Override
    protected void onDestroyView() {
        super.onDestroyView();
        // Stops timers, requests and animations before the player is released, since the state
        // handlers use the player.
        hideRecommend();
        stopMatchSuccessAnimation();
        stopMatchCountdown();
        if(mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
        mMediaPlayer.release();
    }

    @Override
    public void onBackPressed() {
        // Same rules as the return button: idle leaves, matching asks to cancel, and matched
        // ignores back while the room is joined.
        switch (getViewModel().getState().getValue()){
            case 0:
                this.finish();
                break;
            case 1:
                showMatchCancelDialog(true);
                break;
            case 2:
            default:
                break;
        }
    }

    private void playMatchSuccessAnimation(Animator.AnimatorListener animatorListener){
        // Cancelling here sets the canceled flag, so the flag has to be cleared after this call.
        // If the order is swapped, the new run's end is ignored and the room is never joined.
        stopMatchSuccessAnimation();
        selfAvatarCV.setVisibility(View.VISIBLE);
        otherAvatarLL.setVisibility(View.VISIBLE);
        mIsMatchSuccessAnimationCanceled = false;
        for (int i = 0, size = mAnimators.length; i< size; ++i){
            ValueAnimator animator = mAnimators[i];
            if (animator == null){
                if (i == 0){
                    // Margin start in dp, sliding in from off screen. The start values -120 and
                    // 375 must match the reset values in stopMatchSuccessAnimation.
                    animator = ValueAnimator.ofFloat(-120, 100.5f);
                    animator.addUpdateListener((animation -> {
                        float val = (Float) animation.getAnimatedValue();
                        ViewUtil.setViewMarginStartInDP(selfAvatarCV, val);
                    }));
                }else{
                    animator = ValueAnimator.ofFloat(375, 178.5f);
                    animator.addUpdateListener((animation -> {
                        float val = (Float) animation.getAnimatedValue();
                        ViewUtil.setViewMarginStartInDP(otherAvatarLL, val);
                    }));
                }
                animator.setDuration(500);
                mAnimators[i] = animator;
            }
            // Only the self animator carries the listener. Both animators last 500 ms, so its end
            // stands for the whole animation. Old listeners are removed first because the
            // animators are reused, and a listener from an earlier match would otherwise fire too.
            if(i == 0) {
                animator.removeAllListeners();
                animator.addListener(animatorListener);
            }
            animator.start();
        }

    }

    /**
     * Called on every state change and on destroy. It puts both avatars back at their off-screen
     * start margins and hides them, so the next run starts from a clean layout.
     */
    private void stopMatchSuccessAnimation(){
        mIsMatchSuccessAnimationCanceled = true;
        for (ValueAnimator animator : mAnimators) {
            if (animator != null) {
                animator.cancel();
            }
        }
        ViewUtil.setViewMarginStartInDP(selfAvatarCV, -120);
        ViewUtil.setViewMarginStartInDP(otherAvatarLL, 375);
        selfAvatarCV.setVisibility(View.GONE);
        otherAvatarLL.setVisibility(View.GONE);
    }

    private void startMatchCountdown(){
        stopMatchCountdown();
        // Interval equals the total, and onTick does nothing. This works as a single 30 s wait;
        // when it runs out, recommendations are shown while matching continues.
        mTimer = new CountDownTimer(30 * 1000, 30 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                // A finished timer needs no cancel. Clearing the field keeps "mTimer != null"
                // meaning a wait is still pending.
                mTimer = null;
                showRecommend(getString(R.string.app_match_dialog_recommend_wait));
            }
        };
        mTimer.start();
    }

    private void stopMatchCountdown(){
        if (mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void showRecommend(String msg){
        // Disposes any earlier request and dismisses an open dialog, so at most one recommendation
        // load and one dialog exist at a time.
        hideRecommend();
        mRecommendDisposable = VoiceMatchRepository.getInstance()
                .getRecommendUsers()
                .flatMap((bean)->{
                    // With no users, the voice info request is skipped and the empty list leads to
                    // no dialog.
                    if(bean.getUsers().length == 0){
                        return Single.just(new ArrayList<MatchRoomRecommendItemBean>());
                    }
                    final List<Long> userIds = new LinkedList<>();
                    for(UserRecommendBean.UserBean userBean : bean.getUsers()){
                        userIds.add(userBean.getUser().getUserId());
                    }
                    return VoiceRepository.getInstance()
                            .getVoiceIdentifyInfo(userIds)
                            .map((infoBean)->{
                                ArrayList<MatchRoomRecommendItemBean> items = new ArrayList<>();
                                for(UserRecommendBean.UserBean userBean : bean.getUsers()){
                                    MatchRoomRecommendItemBean item = new MatchRoomRecommendItemBean();
                                    item.setUser(userBean.getUser());
                                    item.setRoomId(userBean.getRoomId());
                                    // Linear search per user. A user with no matching voice info
                                    // keeps url and duration unset but is still listed.
                                    for(InfoBean.UserBean infoUserBean : infoBean.getUsers()){
                                        if(infoUserBean.getUserId() == userBean.getUser().getUserId()){
                                            item.setUrl(infoUserBean.getUrl());
                                            item.setDuration(infoUserBean.getDuration());
                                            break;
                                        }
                                    }
                                    items.add(item);
                                }
                                return items;
                            });
                })
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe((items)->{
                    if(items.size() > 0){
                           showMatchRoomRecommendDialog(msg, items);
                    }
                }, (throwable)->{
                    CommonUtil.toastThrowable(this, throwable);
                });
    }

    private void hideRecommend(){
        // The field is cleared only when a live request was disposed. A finished disposable stays
        // referenced, which the null/isDisposed check tolerates.
        if (mRecommendDisposable != null && !mRecommendDisposable.isDisposed()){
            mRecommendDisposable.dispose();
            mRecommendDisposable = null;
        }
        hideMatchRoomRecommendDialog();
    }

    private void showRechargeDialog(){
        // showNow adds the fragment at once, so this tag check stops a second dialog even if two
        // start failures arrive back to back.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_RECHARGE) == null){
            CommonWhiteDialogFragment.newInstance(
                    true,
                    getString(R.string.app_room_please_recharge),
                    getString(R.string.app_room_please_recharge_context),
                    getString(R.string.app_room_please_recharge_confirm),
                    null,
                    null
            ).showNow(getSupportFragmentManager(), FRAGMENT_TAG_RECHARGE);
        }
    }

    private void showMatchCancelDialog(boolean ret){
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_MATCH_CANCEL) == null){
            // Stored only when the dialog is newly shown. If one is already open, the value from
            // the first request still decides whether confirm finishes the screen.
            mReturnOnMatchCancel = ret;
            CommonWhiteDialogFragment.newInstance(
                    true,
                    getString(R.string.app_room_dialog_match_cancel_title),
                    getString(R.string.app_room_dialog_match_cancel_content),
                    getString(R.string.app_common_confirm),
                    null,
                    null
            ).showNow(getSupportFragmentManager(), FRAGMENT_TAG_MATCH_CANCEL);
        }
    }

    @Override
    public void commonWhiteDialogFragmentCancelClick(CommonWhiteDialogFragment fragment) {
        String tag = fragment.getTag();
        // Declining to recharge falls back to offering recommended rooms, with the
        // not-enough-money message.
        if (tag.equals(FRAGMENT_TAG_RECHARGE)){
            showRecommend(getString(R.string.app_match_dialog_recommend_not_enough_money));
        } else if  (tag.equals(FRAGMENT_TAG_MATCH_CANCEL)) {
            // keep matching
        } else{
            // Only the two tags above are ever shown through this listener; any other tag is
            // treated as a programming error.
            throw new Error("Wrong common white dialog tag: " + tag);
        }
    }

    @Override
    public void commonWhiteDialogFragmentConfirmClick(CommonWhiteDialogFragment fragment) {
        String tag = fragment.getTag();
        if (tag.equals(FRAGMENT_TAG_RECHARGE)){
            RouterUtil.getInstance().toMineRecharge(this);
        } else if  (tag.equals(FRAGMENT_TAG_MATCH_CANCEL)) {
            // Hidden in doFinally, which runs on success, error and dispose alike, so the loading
            // view cannot stay up.
            LoadingManager.getInstance().showLoading();
            getViewModel()
                    .matchCancel()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(()->{
                        LoadingManager.getInstance().hideLoading();
                    })
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(MatchActivity.this)))
                    .subscribe((optional) -> {
                        // Only the return button and the back key ask to leave. Cancelling from
                        // the match button stays on the screen in the idle state.
                        if (mReturnOnMatchCancel){
                            finish();
                        }
                    }, (throwable) -> {
                        CommonUtil.toastThrowable(this, throwable);
                    });
        } else{
            throw new Error("Wrong common white dialog tag: " + tag);
        }
    }

    private void showMatchRoomRecommendDialog(String msg, ArrayList<MatchRoomRecommendItemBean> items){
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_RECOMMEND) == null){
            MatchRoomRecommendDialog dialog = MatchRoomRecommendDialog.newInstance(msg, items);
            if (getSupportFragmentManager().isStateSaved()) {
                getSupportFragmentManager().beginTransaction()
                        .add(dialog, FRAGMENT_TAG_RECOMMEND)
                        .commitNowAllowingStateLoss();
            } else {
                dialog.showNow(getSupportFragmentManager(), FRAGMENT_TAG_RECOMMEND);
            }
        }
    }

    private void hideMatchRoomRecommendDialog(){
        // The cast holds because only MatchRoomRecommendDialog is ever added with this tag.
        MatchRoomRecommendDialog dialog = (MatchRoomRecommendDialog) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_RECOMMEND);
        if (dialog != null){
            dialog.dismissAllowingStateLoss();
        }
    }
}

package com.evdarex.sliao.ui.room.model;

import android.os.CountDownTimer;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.beans.TypedSeatDressBean;
import com.evdarex.sliao.util.EmotionUtil;
import com.evdarex.uikit.lifecycle.DiffMutableLiveData;

/**
 * @brief: 麦上用户模型
 **/
public class RoomBroadcasterSeatModel {
    /**
     * While inactive, setEmotion drops emotions rather than queueing them.
     */
    private boolean isActive; //是否活跃（指当前房间是否在此页面）
    private final DiffMutableLiveData<Integer> seatNo = new DiffMutableLiveData<>();
    private final DiffMutableLiveData<TUser> user = new DiffMutableLiveData<>();
    private final DiffMutableLiveData<Boolean> showScore; //是否显示分数
    private final DiffMutableLiveData<Long> score; //默认为0
    private final DiffMutableLiveData<Boolean> isBoss; //是否为Boss
    private final DiffMutableLiveData<Boolean> isLock; // 是否锁麦
    private final DiffMutableLiveData<Boolean> isMicOff; //是否闭麦
    private final DiffMutableLiveData<Boolean> isMicBan; //是否禁麦
    private final DiffMutableLiveData<Boolean> isSpeaking; //是否正在使用语音聊天
    private final MutableLiveData<EmotionUtil.Config.Emotion> emotion;
    private final DiffMutableLiveData<ConfigBean.GiftBean> gift; //送出的礼物
    private final DiffMutableLiveData<String> avatarFrame; //默认为空
    private final DiffMutableLiveData<String> pendant; //默认为空
    private final DiffMutableLiveData<String> faceMask; //默认为空
    private android.os.CountDownTimer mPendantTimer;
    private android.os.CountDownTimer mFaceMaskTimer;

    public RoomBroadcasterSeatModel() {
        showScore = new DiffMutableLiveData<>(false);
        score = new DiffMutableLiveData<>(0L);
        isBoss = new DiffMutableLiveData<>(false);
        isLock = new DiffMutableLiveData<>(false);
        isMicOff = new DiffMutableLiveData<>(false);
        isMicBan = new DiffMutableLiveData<>(false);
        isSpeaking = new DiffMutableLiveData<>(false);
        emotion = new MutableLiveData<>();
        gift = new DiffMutableLiveData<>();
        avatarFrame = new DiffMutableLiveData<>(null);
        pendant = new DiffMutableLiveData<>(null);
        faceMask = new DiffMutableLiveData<>(null);
    }

    /**
     * Must be called when the model is discarded, otherwise a pending timer can still post null
     * later.
     */
    void clear() {
        stopPendantTimer();
        stopFaceMaskTimer();
    }

    void active() {
        if (isActive) {
            return;
        }

        isActive = true;
    }

    void deactive() {
        if (!isActive) {
            return;
        }

        // Cleared before isActive goes false, because setEmotion ignores calls once inactive.
        setEmotion(null);
        isActive = false;
    }

    public DiffMutableLiveData<Integer> getSeatNo() {
        return seatNo;
    }

    public DiffMutableLiveData<TUser> getUser() {
        return user;
    }

    public DiffMutableLiveData<Boolean> getShowScore() {
        return showScore;
    }

    public DiffMutableLiveData<Long> getScore() {
        return score;
    }

    public DiffMutableLiveData<Boolean> getIsBoss() {
        return isBoss;
    }

    public DiffMutableLiveData<Boolean> getIsLock() {
        return isLock;
    }

    public DiffMutableLiveData<Boolean> getIsMicOff() {
        return isMicOff;
    }

    public DiffMutableLiveData<Boolean> getIsMicBan() {
        return isMicBan;
    }

    public DiffMutableLiveData<Boolean> getIsSpeaking() {
        return isSpeaking;
    }

    public MutableLiveData<EmotionUtil.Config.Emotion> getEmotion() {
        return emotion;
    }

    public DiffMutableLiveData<ConfigBean.GiftBean> getGift() {
        return gift;
    }

    public DiffMutableLiveData<String> getAvatarFrame() {
        return avatarFrame;
    }

    public DiffMutableLiveData<String> getPendant() {
        return pendant;
    }

    public DiffMutableLiveData<String> getFaceMask() {
        return faceMask;
    }

    public void onEmotionAnimationCompleted() {
        setEmotion(null);
    }

    public void setEmotion(@Nullable EmotionUtil.Config.Emotion emotion) {
        if (!isActive) {
            return;
        }
        this.emotion.postValue(emotion);
    }

    /**
     * A null bean, a null dress or an end time already passed clears the pendant. Otherwise the
     * resource is shown until endTime.
     */
    public void setPendant(@Nullable TypedSeatDressBean dressBean) {
        // Cancel any earlier timer so an older dress's expiry cannot clear this one.
        stopPendantTimer();
        if (dressBean == null) {
            pendant.postDiffValue(null);
            return;
        }
        ConfigBean.DressBean temp = dressBean.getDress();
        if (temp == null) {
            pendant.postDiffValue(null);
            return;
        }
        // endTime and server time must both be in milliseconds, because duration goes to
        // CountDownTimer. Example: end 1,000,000 and now 940,000 give 60,000, so the pendant is
        // cleared after 60 s.
        long duration = dressBean.getEndTime() - CommonRepository.getInstance().getServerTime();
        if (duration <= 0) {//已过期
            pendant.postDiffValue(null);
            return;
        }
        pendant.postDiffValue(temp.getResource());
        startPendantTimer(duration);
    }

    /**
     * Same rules and timing as setPendant.
     */
    public void setFaceMask(TypedSeatDressBean dressBean) {
        stopFaceMaskTimer();
        if (dressBean == null) {
            faceMask.postDiffValue(null);
            return;
        }
        ConfigBean.DressBean temp = dressBean.getDress();
        if (temp == null) {
            faceMask.postDiffValue(null);
            return;
        }
        long duration = dressBean.getEndTime() - CommonRepository.getInstance().getServerTime();
        if (duration <= 0) {//已过期
            faceMask.postDiffValue(null);
            return;
        }
        faceMask.postDiffValue(temp.getResource());
        startFaceMaskTimer(duration);
    }

    private void startPendantTimer(long duration) {
        stopPendantTimer();
        // The interval equals the duration, so the timer acts as a single delayed clear and onTick
        // does nothing.
        mPendantTimer = new android.os.CountDownTimer(duration, duration) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                pendant.postDiffValue(null);
                // Dropping the reference lets stopPendantTimer skip a timer that has already
                // finished.
                mPendantTimer = null;
            }
        };
        mPendantTimer.start();
    }

    private void stopPendantTimer() {
        if (mPendantTimer != null) {
            mPendantTimer.cancel();
            mPendantTimer = null;
        }
    }

    private void startFaceMaskTimer(long duration) {
        stopFaceMaskTimer();
        mFaceMaskTimer = new android.os.CountDownTimer(duration, duration) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                faceMask.postDiffValue(null);
                // Dropping the reference lets stopFaceMaskTimer skip a timer that has already
                // finished.
                mFaceMaskTimer = null;
            }
        };
        mFaceMaskTimer.start();
    }

    private void stopFaceMaskTimer() {
        if (mFaceMaskTimer != null) {
            mFaceMaskTimer.cancel();
            mFaceMaskTimer = null;
        }
    }
}

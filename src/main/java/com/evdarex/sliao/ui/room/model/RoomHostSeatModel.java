package com.evdarex.sliao.ui.room.model;

import android.os.CountDownTimer;

import androidx.lifecycle.MutableLiveData;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.beans.TypedSeatDressBean;
import com.evdarex.sliao.util.EmotionUtil;
import com.evdarex.uikit.lifecycle.DiffMutableLiveData;

/**
 * Holds the state of the host seat as LiveData. Pendant and face mask clear themselves when their
 * end time, measured on the server clock, is reached.
 */
public class RoomHostSeatModel
{
    private boolean isActive;
    private CountDownTimer mPendantTimer;
    private CountDownTimer mFaceMaskTimer;

    private final DiffMutableLiveData<TUser> user = new DiffMutableLiveData<>(null);//用户信息
    private final DiffMutableLiveData<Boolean> showScore = new DiffMutableLiveData<>(false);//是否显示分数
    private final DiffMutableLiveData<Long> score = new DiffMutableLiveData<>(0L);//分数
    private final DiffMutableLiveData<Boolean> isShowCountdown = new DiffMutableLiveData<>(false);//是否显示倒计时
    private final DiffMutableLiveData<Long> countdown = new DiffMutableLiveData<>(0L);//倒计时
    private final DiffMutableLiveData<Boolean> isSpeaking = new DiffMutableLiveData<>(false);//是否说话
    private final DiffMutableLiveData<Boolean> isMicOff = new DiffMutableLiveData<>(false);//是否静音（禁止说话）
    private final MutableLiveData<EmotionUtil.Config.Emotion> emotion = new MutableLiveData<>();//表情
    private final DiffMutableLiveData<ConfigBean.GiftBean> gift = new DiffMutableLiveData<>();//礼物
    private final DiffMutableLiveData<String> avatarFrame = new DiffMutableLiveData<>(null);//头像框
    private final DiffMutableLiveData<String> pendant = new DiffMutableLiveData<>(null);//挂件
    private final DiffMutableLiveData<String> faceMask = new DiffMutableLiveData<>(null);//面具

    /**
     * Only the timers are cancelled, and the posted values stay as they are.
     */
    void clear()
    {
        stopPendantTimer();
        stopFaceMaskTimer();
    }

    void active()
    {
        if (isActive)
            return;
        isActive = true;
    }

    void deactive()
    {
        if (!isActive)
            return;

        // This must run before isActive is set to false, because setEmotion ignores calls while
        // inactive.
        setEmotion(null);

        isActive = false;
    }

    public DiffMutableLiveData<TUser> getUser()
    {
        return user;
    }

    public DiffMutableLiveData<Boolean> getShowScore()
    {
        return showScore;
    }

    public DiffMutableLiveData<Long> getScore()
    {
        return score;
    }

    public DiffMutableLiveData<Boolean> getIsShowCountdown()
    {
        return isShowCountdown;
    }

    public DiffMutableLiveData<Long> getCountdown()
    {
        return countdown;
    }

    public DiffMutableLiveData<Boolean> getIsSpeaking()
    {
        return isSpeaking;
    }

    public DiffMutableLiveData<Boolean> getIsMicOff()
    {
        return isMicOff;
    }

    public MutableLiveData<EmotionUtil.Config.Emotion> getEmotion()
    {
        return emotion;
    }

    public DiffMutableLiveData<ConfigBean.GiftBean> getGift()
    {
        return gift;
    }

    public DiffMutableLiveData<String> getAvatarFrame()
    {
        return avatarFrame;
    }

    public DiffMutableLiveData<String> getPendant()
    {
        return pendant;
    }

    public DiffMutableLiveData<String> getFaceMask()
    {
        return faceMask;
    }

    public void onEmotionAnimationCompleted()
    {
        setEmotion(null);
    }

    /**
     * Calls are ignored while inactive, so no emotion is posted to a seat that is not shown.
     */
    public void setEmotion(EmotionUtil.Config.Emotion emotion)
    {
        if (!isActive)
            return;
        this.emotion.postValue(emotion);
    }

    public void setPendant(TypedSeatDressBean pendant)
    {
        // The earlier timer is cancelled first, so it cannot clear the new pendant when it
        // finishes.
        stopPendantTimer();

        if (pendant == null)
        {
            this.pendant.postDiffValue(null);
            return;
        }
        ConfigBean.DressBean dress = pendant.getDress();
        if (dress == null)
        {
            this.pendant.postDiffValue(null);
            return;
        }

        // Remaining time on the server clock. For example, an end time of 10,000 with a server
        // time of 7,500 shows the pendant for 2,500 ms. A time of zero or less clears it at once.
        long time = pendant.getEndTime() - CommonRepository.getInstance().getServerTime();
        if (time <= 0)
        {
            this.pendant.postDiffValue(null);
            return;
        }

        this.pendant.postDiffValue(dress.getResource());
        startPendantTimer(time);
    }

    public void setFaceMask(TypedSeatDressBean faceMask)
    {
        // The earlier timer is cancelled first, so it cannot clear the new face mask when it
        // finishes.
        stopFaceMaskTimer();

        if (faceMask == null)
        {
            this.faceMask.postDiffValue(null);
            return;
        }
        ConfigBean.DressBean dress = faceMask.getDress();
        if (dress == null)
        {
            this.faceMask.postDiffValue(null);
            return;
        }

        // Same rule as the pendant: the remaining server time, cleared at once when it is zero or
        // less.
        long time = faceMask.getEndTime() - CommonRepository.getInstance().getServerTime();
        if (time <= 0)
        {
            this.faceMask.postDiffValue(null);
            return;
        }

        this.faceMask.postDiffValue(dress.getResource());
        startFaceMaskTimer(time);
    }

    private void startPendantTimer(long time)
    {
        stopPendantTimer();
        // The tick interval equals the duration, so onTick does no work and only onFinish matters.
        mPendantTimer = new CountDownTimer(time, time)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {

            }

            @Override
            public void onFinish()
            {
                pendant.postDiffValue(null);
                // Nulled so a later stopPendantTimer does not cancel a timer that has already
                // finished.
                mPendantTimer = null;
            }
        };
        mPendantTimer.start();
    }

    private void stopPendantTimer()
    {
        if (mPendantTimer != null)
        {
            mPendantTimer.cancel();
            mPendantTimer = null;
        }
    }

    private void startFaceMaskTimer(long time)
    {
        stopFaceMaskTimer();
        // The tick interval equals the duration, so only onFinish does any work.
        mFaceMaskTimer = new CountDownTimer(time, time)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {

            }

            @Override
            public void onFinish()
            {
                faceMask.postDiffValue(null);
                // Nulled so a later stopFaceMaskTimer does not cancel a timer that has already
                // finished.
                mFaceMaskTimer = null;
            }
        };
        mFaceMaskTimer.start();
    }

    private void stopFaceMaskTimer()
    {
        if (mFaceMaskTimer != null)
        {
            mFaceMaskTimer.cancel();
            mFaceMaskTimer = null;
        }
    }
}

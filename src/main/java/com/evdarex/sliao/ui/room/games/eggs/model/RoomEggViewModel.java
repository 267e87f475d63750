package com.evdarex.sliao.ui.room.games.eggs.model;

import androidx.lifecycle.MutableLiveData;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggHammerGoodsInfoBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggSmashBean;
import com.evdarex.uikit.lifecycle.SingleLiveEvent;
import com.evdarex.uikit.lifecycle.ToastViewModel;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

/**
 * Egg game state: the chosen hammer type (0 golden, 1 silver, 2 copper), the hammers of that type,
 * the diamond balance and one smash at a time. While a smash plays, the hammer type cannot change
 * and the skip button replaces the smash buttons; when it ends the won gifts are posted once.
 */
public class RoomEggViewModel extends ToastViewModel {
    private final MutableLiveData<Boolean> canSwitchHammerType = new MutableLiveData<>(true);
    private final MutableLiveData<Boolean> showSmash = new MutableLiveData<>(true);
    private final MutableLiveData<Boolean> showSkip = new MutableLiveData<>(false);
    private final MutableLiveData<Long> hammerNum = new MutableLiveData<>(0L);
    private final MutableLiveData<Long> diamond = new MutableLiveData<>(0L);
    private final MutableLiveData<SmashAnimationBean> smashAnimation = new MutableLiveData<>();
    private final SingleLiveEvent<ArrayList<ConfigBean.GiftBean>> smashResult = new SingleLiveEvent<>();
    private final CompositeDisposable mDisposable = new CompositeDisposable();

    private int hammerType = 0;
    /**
     * The won gifts of the smash being played, null when no smash is playing.
     */
    private ArrayList<ConfigBean.GiftBean> mSmashGifts;
    private VoiceRoomEggSmashBean.EggBean.GiftBean mShowGift;

    public RoomEggViewModel() {
        refreshHammerNum();
        refreshDiamond();
    }

    @Override
    protected void onCleared() {
        mDisposable.dispose();
    }

    public MutableLiveData<Boolean> getCanSwitchHammerType() {
        return canSwitchHammerType;
    }

    public MutableLiveData<Boolean> getShowSmash() {
        return showSmash;
    }

    public MutableLiveData<Boolean> getShowSkip() {
        return showSkip;
    }

    public MutableLiveData<Long> getHammerNum() {
        return hammerNum;
    }

    public MutableLiveData<Long> getDiamond() {
        return diamond;
    }

    public MutableLiveData<SmashAnimationBean> getSmashAnimation() {
        return smashAnimation;
    }

    public SingleLiveEvent<ArrayList<ConfigBean.GiftBean>> getSmashResult() {
        return smashResult;
    }

    public int getHammerType() {
        return hammerType;
    }

    public void changeHammerType(int type) {
        if (hammerType == type) {
            return;
        }
        hammerType = type;
        refreshHammerNum();
    }

    public void refreshDiamond() {
        mDisposable.add(SelfRepository.getInstance().getSelfCoinNum(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> diamond.setValue(bean.getNum()), this::toast));
    }

    /**
     * The hammer count is read for the type chosen when the answer arrives.
     */
    private void refreshHammerNum() {
        final int type = hammerType;
        mDisposable.add(VoiceRoomRepository.getInstance().getEggHammerNum(type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(num -> {
                    if (type == hammerType) {
                        hammerNum.setValue(num);
                    }
                }, this::toast));
    }

    /**
     * Smashes num eggs with the chosen hammer. The animation shows the first won gift, or none.
     */
    public void smash(int num) {
        if (mSmashGifts != null) {
            return;
        }
        mSmashGifts = new ArrayList<>();
        canSwitchHammerType.setValue(false);
        mDisposable.add(VoiceRoomRepository.getInstance().eggSmash(hammerType, num)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    mShowGift = null;
                    for (VoiceRoomEggSmashBean.EggBean egg : bean.getEggs()) {
                        if (egg.getIsWin()) {
                            if (mShowGift == null) {
                                mShowGift = egg.getGift();
                            }
                            mSmashGifts.add(egg.getGift().getGift());
                        }
                    }
                    refreshHammerNum();
                    showSmash.setValue(false);
                    showSkip.setValue(true);
                    smashAnimation.setValue(new SmashAnimationBean(2, mShowGift));
                }, throwable -> {
                    mSmashGifts = null;
                    canSwitchHammerType.setValue(true);
                    toast(throwable);
                }));
    }

    public void smashSkip() {
        if (mSmashGifts == null) {
            return;
        }
        smashAnimation.setValue(new SmashAnimationBean(1, mShowGift));
        onSmashAnimationCompleted();
    }

    public void onSmashAnimationCompleted() {
        if (mSmashGifts == null) {
            return;
        }
        ArrayList<ConfigBean.GiftBean> gifts = mSmashGifts;
        mSmashGifts = null;
        showSkip.setValue(false);
        showSmash.setValue(true);
        canSwitchHammerType.setValue(true);
        smashResult.setValue(gifts);
    }

    public Single<VoiceRoomEggHammerGoodsInfoBean> getEggHammerGoodsInfo(int type) {
        return VoiceRoomRepository.getInstance().getEggHammerGoodsInfo(type);
    }

    /**
     * After buying, the balance is read again, and so is the hammer count when the bought type is
     * the chosen one.
     */
    public Single<Boolean> buyEggHammer(int type, long goodsId, int num) {
        return VoiceRoomRepository.getInstance().buyEggHammer(goodsId, num)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(result -> {
                    refreshDiamond();
                    if (type == hammerType) {
                        refreshHammerNum();
                    }
                });
    }

    /**
     * state 0 shows the whole egg, 1 the smashed egg with the gift at once, 2 plays the smash.
     */
    public static class SmashAnimationBean {
        private final int state;
        private final VoiceRoomEggSmashBean.EggBean.GiftBean gift;

        public SmashAnimationBean(int state, VoiceRoomEggSmashBean.EggBean.GiftBean gift) {
            this.state = state;
            this.gift = gift;
        }

        public int getState() {
            return state;
        }

        public VoiceRoomEggSmashBean.EggBean.GiftBean getGift() {
            return gift;
        }
    }
}

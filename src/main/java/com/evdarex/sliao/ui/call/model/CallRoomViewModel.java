package com.evdarex.sliao.ui.call.model;

import com.blankj.utilcode.util.VibrateUtils;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.VoiceRoomGiftSentEvent;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.GiftBagBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.GiftShopBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.ui.room.model.RoomGiftModel;
import com.evdarex.uikit.lifecycle.DiffMutableLiveData;
import com.evdarex.uikit.lifecycle.LifecycleToastViewModel;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shared base for one-to-one call screens with mOther. It owns the gift state and listens on the
 * MoLiao event bus for gifts passed between the two parties.
 */
public class CallRoomViewModel extends LifecycleToastViewModel {
    protected TUser mOther;

    protected final DiffMutableLiveData<Boolean> isShowGame = new DiffMutableLiveData<>();
    protected final DiffMutableLiveData<Boolean> isShowGift = new DiffMutableLiveData<>();
    protected final RoomGiftModel giftModel = new RoomGiftModel();

    public CallRoomViewModel(TUser other) {
        mOther = other;
        // Stays registered for the view model's lifetime, and onCleared unregisters it. EventBus
        // only accepts a subscriber with at least one @Subscribe method, and onVoiceRoomGiftSent
        // provides it.
        MoLiaoRepository.getInstance().getEventBus().register(this);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        giftModel.clear();
        MoLiaoRepository.getInstance().getEventBus().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The gift model is active only while the screen is resumed; onPause deactivates it again.
        giftModel.active();
    }

    @Override
    protected void onPause() {
        super.onPause();
        giftModel.deactive();
    }

    public DiffMutableLiveData<Boolean> getIsShowGame() {
        return isShowGame;
    }

    public DiffMutableLiveData<Boolean> getIsShowGift() {
        return isShowGift;
    }

    public RoomGiftModel getGiftModel() {
        return giftModel;
    }

    /**
     * Sends a shop gift to mOther, and the last argument is always 1 here. The map runs on the
     * main thread, so the vibration starts from there.
     */
    public Single<GiftShopBean> sendGiftByShop(long giftId, int count) {
        return MoLiaoRepository.getInstance().giftShop(mOther.getUserId(), giftId, count, 1)
                .observeOn(AndroidSchedulers.mainThread())
                .map(it -> {
                    // A lottery at or above the configured lucky-gift minimum vibrates for 100 ms.
                    // For example, with a minimum of 50, a lottery of 50 vibrates and 49 does not.
                    if (it.getLottery() >= VoiceRepository.getInstance().getConfigFromLocal().getLuckyGiftMinLottery()) {
                        VibrateUtils.vibrate(100);
                    }
                    return it;
                });
    }

    /**
     * Same as sendGiftByShop, but the gift is taken from the bag.
     */
    public Single<GiftBagBean> sendGiftByBag(long giftId, int count) {
        return MoLiaoRepository.getInstance().giftBag(mOther.getUserId(), giftId, count, 1)
                .observeOn(AndroidSchedulers.mainThread())
                .map(it -> {
                    if (it.getLottery() >= VoiceRepository.getInstance().getConfigFromLocal().getLuckyGiftMinLottery()) {
                        VibrateUtils.vibrate(100);
                    }
                    return it;
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceRoomGiftSent(VoiceRoomGiftSentEvent event) {

        // Only gifts from self to mOther or from mOther to self pass. Gifts between any other
        // users on the bus are dropped.
        if (!(event.getData().getSender().getUserId() == SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId()
                && event.getData().getReceiver().getUserId() == mOther.getUserId()
                || event.getData().getSender().getUserId() == mOther.getUserId()
                && event.getData().getReceiver().getUserId() == SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId())) {
            return;
        }

        // If there is no local config, or the gift id is not in it, the event is ignored.
        ConfigBean config = VoiceRepository.getInstance().getConfigFromLocal();
        if (config == null) {
            return;
        }
        if (config.getGiftById(event.getData().getGift().getId()) == null) {
            return;
        }
        giftModel.onRewardGift(event);
    }

}

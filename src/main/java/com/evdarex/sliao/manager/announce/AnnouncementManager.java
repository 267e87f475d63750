package com.evdarex.sliao.manager.announce;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.notify.ClubCreatedNotify;
import com.evdarex.datacenter.notify.EggRewardNotify;
import com.evdarex.datacenter.notify.GameBoxCreatedNotify;
import com.evdarex.datacenter.notify.LuckyGiftPondRewardNotify;
import com.evdarex.datacenter.notify.LuckyGiftRewardNotify;
import com.evdarex.datacenter.notify.RoomGiftSentNotify;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Singleton fed by event bus notifies. It keeps a bounded queue of announcements ordered by
 * priority. All handlers run on the main thread and nothing is synchronized, so callers should
 * stay on that thread too.
 */
public class AnnouncementManager {
    private static AnnouncementManager sInstance;

    private List<AnnouncementManagerListener> mListeners = new LinkedList<>();
    private List<BaseAnnouncement> mAnnouncements = new LinkedList<>();
    /**
     * Read once, on the first getInstance call, from the local config, so that config must already
     * be loaded. Later config changes do not resize the queue.
     */
    private int mQueueMaxSize = CommonUtil.assertNotNull(VoiceRepository.getInstance().getConfigFromLocal()).getNoticeQueueSize();

    private AnnouncementManager() {
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    /**
     * Lazy and unsynchronized, so it is meant for main-thread use like the event handlers.
     */
    public static AnnouncementManager getInstance() {
        if (sInstance == null) {
            sInstance = new AnnouncementManager();
        }
        return sInstance;
    }

    public void addListener(AnnouncementManagerListener listener) {
        if (listener == null) {
            return;
        }
        mListeners.add(listener);
    }

    public void removeListener(AnnouncementManagerListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Removes and returns the highest-priority announcement, or null when the queue is empty.
     */
    public BaseAnnouncement shiftAnnouncement() {
        if (mAnnouncements.size() > 0) {
            return mAnnouncements.remove(0);
        }
        return null;
    }

    private void addAnnouncement(BaseAnnouncement announcement) {
        mAnnouncements.add(announcement);
        // Highest priority first. Collections.sort is stable, so equal priorities keep arrival
        // order and shiftAnnouncement hands out the oldest of them first.
        Collections.sort(mAnnouncements, (o1, o2) -> Long.compare(o2.getPriority(), o1.getPriority()));
        // Drops from the low-priority tail. For example, with a limit of 3 holding 5, 3, 1, adding
        // 4 gives 5, 4, 3. A new announcement ranked below every queued one is dropped at once,
        // yet listeners are still told.
        while (mAnnouncements.size() > mQueueMaxSize) {
            mAnnouncements.remove(mAnnouncements.size() - 1);
        }

        // Listeners are called on a copy, so one may add or remove listeners inside its callback
        // without breaking the iteration.
        List<AnnouncementManagerListener> listeners = new ArrayList<>(mListeners);
        for (AnnouncementManagerListener listener : listeners) {
            listener.onAnnouncementAdded();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        // Only the queue is cleared; registered listeners stay.
        mAnnouncements.clear();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameReward(EggRewardNotify notify) {
        List<EggRewardAnnouncement.Reward> rewardList = new LinkedList<>();
        ConfigBean configBean = VoiceRepository.getInstance().getConfigFromLocal();
        // One unknown gift id discards the whole egg reward announcement, not just that item.
        for (EggRewardNotify.EggRewardData.Reward item : notify.getData().getRewards()) {
            ConfigBean.GiftBean gift = configBean.getGiftById(item.getId());
            if (gift == null) {
                CommonUtil.debugThrow(Utils.getApp().getString(R.string.app_common_gift_analysis_error));
                return;
            }
            EggRewardAnnouncement.Reward reward = new EggRewardAnnouncement.Reward();
            reward.setGift(gift);
            reward.setAmount(item.getAmount());
            rewardList.add(reward);
        }
        EggRewardAnnouncement announcement = new EggRewardAnnouncement(notify.getData().getUser(), notify.getData().getRoom(), rewardList, notify.getData().getPriority());
        addAnnouncement(announcement);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClubCreated(ClubCreatedNotify notify) {
        // Long.MAX_VALUE puts club creation ahead of every other announcement and makes it the
        // last to be trimmed.
        CreateClubAnnouncement announcement = new CreateClubAnnouncement(notify.getData().getUser(), notify.getData().getClub(), Long.MAX_VALUE);
        addAnnouncement(announcement);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLuckyGiftReward(LuckyGiftRewardNotify notify) {
        ConfigBean.GiftBean gift = VoiceRepository.getInstance().getConfigFromLocal().getGiftById(notify.getData().getGift().getId());
        // Gift ids are resolved against the locally cached config; an unknown id skips this
        // announcement.
        if (gift == null) {
            CommonUtil.debugThrow(Utils.getApp().getString(R.string.app_common_gift_analysis_error));
            return;
        }
        LuckyGiftRewardAnnouncement announcement = new LuckyGiftRewardAnnouncement(notify.getData().getUser(), notify.getData().getRoom(), gift, notify.getData().getLottery(), notify.getData().getPriority());
        addAnnouncement(announcement);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLuckyGiftPondReward(LuckyGiftPondRewardNotify notify) {
        ConfigBean.GiftBean gift = VoiceRepository.getInstance().getConfigFromLocal().getGiftById(notify.getData().getGift().getId());
        if (gift == null) {
            CommonUtil.debugThrow(Utils.getApp().getString(R.string.app_common_gift_analysis_error));
            return;
        }
        LuckyGiftPondRewardAnnouncement announcement = new LuckyGiftPondRewardAnnouncement(notify.getData().getUser(), notify.getData().getRoom(), gift, notify.getData().getDiamond(), notify.getData().getPriority());
        addAnnouncement(announcement);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameBoxCreated(GameBoxCreatedNotify notify) {
        ConfigBean.GiftBean gift = VoiceRepository.getInstance().getConfigFromLocal().getGiftById(notify.getData().getGift().getId());
        if (gift == null) {
            CommonUtil.debugThrow(Utils.getApp().getString(R.string.app_common_gift_analysis_error));
            return;
        }
        GameBoxCreatedAnnouncement announcement = new GameBoxCreatedAnnouncement(notify.getData().getUser(), notify.getData().getRoom(), gift, notify.getData().getNum(), notify.getData().getPriority());
        addAnnouncement(announcement);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomGiftSent(RoomGiftSentNotify notify) {
        ConfigBean.GiftBean gift = VoiceRepository.getInstance().getConfigFromLocal().getGiftById(notify.getData().getGift().getId());
        if (gift == null) {
            CommonUtil.debugThrow(Utils.getApp().getString(R.string.app_common_gift_analysis_error));
            return;
        }
        RoomGiftSentAnnouncement announcement = new RoomGiftSentAnnouncement(notify.getData().getUser(), notify.getData().getRoom(), gift, notify.getData().getNum(), notify.getData().getPriority());
        addAnnouncement(announcement);
    }

    public interface AnnouncementManagerListener {
        void onAnnouncementAdded();
    }
}

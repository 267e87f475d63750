package com.evdarex.sliao.manager.announce.system;

import android.os.CountDownTimer;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.NoticeListBean;
import com.evdarex.datacenter.notify.CycleSystemNoticeChangedNotify;
import com.evdarex.datacenter.notify.SystemNoticeNotify;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.uikit.util.CommonUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Singleton holding a first-in, first-out queue of system notices with no size limit. Cycle
 * notices come back after their interval.
 */
public class SystemAnnouncementManager {
    private static SystemAnnouncementManager sInstance;

    private List<SystemAnnouncementManagerListener> mListeners = new LinkedList<>();
    private List<SystemNoticeAnnouncement> mAnnouncements = new LinkedList<>();
    private List<NoticeListBean.NoticeBean> mCycleNotices = new LinkedList<>();
    private List<CountDownTimer> mTimers = new LinkedList<>();

    private SystemAnnouncementManager() {
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    public static SystemAnnouncementManager getInstance() {
        if (sInstance == null) {
            sInstance = new SystemAnnouncementManager();
        }
        return sInstance;
    }

    public void addListener(SystemAnnouncementManagerListener listener) {
        if (listener == null) {
            return;
        }
        mListeners.add(listener);
    }

    public void removeListener(SystemAnnouncementManagerListener listener) {
        mListeners.remove(listener);
    }

    public SystemNoticeAnnouncement shiftAnnouncement() {
        SystemNoticeAnnouncement announcement = null;
        if (mAnnouncements.size() > 0) {
            announcement = mAnnouncements.remove(0);
        }
        // A cycle notice is rescheduled only when it is taken from the queue, so each has at most
        // one copy queued or pending. It is not rescheduled if its id is no longer in
        // mCycleNotices or server time is outside its inclusive start/end window.
        if (announcement != null && announcement.isCycle()) {
            for (NoticeListBean.NoticeBean item : mCycleNotices) {
                if (item.getId() == announcement.getId()) {
                    long currentTime = CommonRepository.getInstance().getServerTime();
                    if (item.getStartTime() <= currentTime && item.getEndTime() >= currentTime) {
                        // The interval is in seconds; for example, 30 becomes a 30000 ms timer.
                        // The tick interval equals the total, so only onFinish does anything.
                        long interval = item.getInterval() * 1000;
                        CountDownTimer timer = new CountDownTimer(interval, interval) {
                            @Override
                            public void onTick(long l) {
                            }

                            @Override
                            public void onFinish() {
                                // mTimers holds only pending timers, which are the ones
                                // setCycleNotices and onLogout cancel.
                                mTimers.remove(this);
                                addAnnouncement(new SystemNoticeAnnouncement(item.getId(), true, item.getContent()));
                            }
                        };
                        timer.start();
                        mTimers.add(timer);
                    }
                    break;
                }
            }
        }
        return announcement;
    }

    private void setCycleNotices(List<NoticeListBean.NoticeBean> cycleNotices) {
        // 移除队列中的定时公告
        for (int index = mAnnouncements.size() - 1; index >= 0; --index) {
            if (mAnnouncements.get(index).isCycle()) {
                mAnnouncements.remove(index);
            }
        }
        // 取消原计时器
        for (CountDownTimer item : mTimers) {
            item.cancel();
        }
        mTimers = new LinkedList<>();
        // 加入新的定时公告
        mCycleNotices = cycleNotices;
        long currentTime = CommonRepository.getInstance().getServerTime();
        for (NoticeListBean.NoticeBean item : mCycleNotices) {
            // Only notices already inside their window are queued. One whose window opens later is
            // not scheduled and waits for the next refresh.
            if (item.getStartTime() <= currentTime && item.getEndTime() >= currentTime) {
                addAnnouncement(new SystemNoticeAnnouncement(item.getId(), true, item.getContent()));
            }
        }
    }

    private void addAnnouncement(SystemNoticeAnnouncement announcement) {
        mAnnouncements.add(announcement);

        List<SystemAnnouncementManagerListener> listeners = new ArrayList<>(mListeners);
        for (SystemAnnouncementManagerListener listener : listeners) {
            listener.onAnnouncementAdded();
        }
    }

    private void refreshCycleNotices() {
        VoiceRepository.getInstance().getCycleSystemNotices()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                            // Observed on the main thread so the lists are touched only from the
                            // same thread as the event handlers.
                            setCycleNotices(Arrays.asList(data.getNotices()));
                        },
                        e -> {
                            // On failure the previous cycle notices and their timers stay in
                            // place.
                            CommonUtil.toastThrowable(Utils.getApp(), e);
                        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        refreshCycleNotices();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        // Timers are cancelled so none re-adds a notice after logout.
        mAnnouncements = new LinkedList<>();
        mCycleNotices = new LinkedList<>();
        for (CountDownTimer timer : mTimers) {
            timer.cancel();
        }
        mTimers = new LinkedList<>();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSystemNotice(SystemNoticeNotify notify) {
        // One-off notices use id 0 and are not cycle notices, so they are never rescheduled.
        addAnnouncement(new SystemNoticeAnnouncement(0, false, notify.getData().getContent()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCycleSystemNoticeChanged(CycleSystemNoticeChangedNotify notify) {
        refreshCycleNotices();
    }

    public interface SystemAnnouncementManagerListener {
        void onAnnouncementAdded();
    }
}

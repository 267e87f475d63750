package com.evdarex.datacenter;

import com.evdarex.datacenter.event.AdventureConfigChangedEvent;
import com.evdarex.datacenter.event.ApiConfigChangedEvent;
import com.evdarex.datacenter.event.CharmLevelConfigChangedEvent;
import com.evdarex.datacenter.event.ClubApplyUnreadNumChangedEvent;
import com.evdarex.datacenter.event.FansNotifyAddedEvent;
import com.evdarex.datacenter.event.FansNotifyUnreadNumChangedEvent;
import com.evdarex.datacenter.event.FocusNotifyOpenChangedEvent;
import com.evdarex.datacenter.event.LevelConfigChangedEvent;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.event.MoLiaoDicsChangedEvent;
import com.evdarex.datacenter.event.ModuleForceLogoutEvent;
import com.evdarex.datacenter.event.NeedCertifyEvent;
import com.evdarex.datacenter.event.NeedUpgradeEvent;
import com.evdarex.datacenter.event.PrivilegeConfigChangedEvent;
import com.evdarex.datacenter.event.SearchHistoryChangedEvent;
import com.evdarex.datacenter.event.SelfCharmLevelChangedEvent;
import com.evdarex.datacenter.event.SelfDressesChangedEvent;
import com.evdarex.datacenter.event.SelfIMInfoChangedEvent;
import com.evdarex.datacenter.event.SelfInfoChangedEvent;
import com.evdarex.datacenter.event.SelfLevelChangedEvent;
import com.evdarex.datacenter.event.SelfMusicListChangedEvent;
import com.evdarex.datacenter.event.SelfTokenChangedEvent;
import com.evdarex.datacenter.event.SelfUserInfoChangedEvent;
import com.evdarex.datacenter.event.SelfVipChangedEvent;
import com.evdarex.datacenter.event.ServerConfigChangedEvent;
import com.evdarex.datacenter.event.SingleChatNotifyOpenChangedEvent;
import com.evdarex.datacenter.event.SystemNotifyAddedEvent;
import com.evdarex.datacenter.event.SystemNotifyOpenChangedEvent;
import com.evdarex.datacenter.event.SystemNotifyUnreadNumChangedEvent;
import com.evdarex.datacenter.event.TokenInvalidEvent;
import com.evdarex.datacenter.event.ToneAddedEvent;
import com.evdarex.datacenter.event.ToneOpenedChangedEvent;
import com.evdarex.datacenter.event.ToneRemovedEvent;
import com.evdarex.datacenter.event.ToneSettedEvent;
import com.evdarex.datacenter.event.ToneUpdatedEvent;
import com.evdarex.datacenter.event.UserInfoAddEvent;
import com.evdarex.datacenter.event.UserInfoUpdateEvent;
import com.evdarex.datacenter.event.VoiceConfigChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomConfigChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomLeavedEvent;
import com.evdarex.datacenter.event.VoiceRoomRefreshedEvent;
import com.evdarex.datacenter.notify.RoomSeatStandUpNotify;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoCallRepository;
import com.evdarex.datacenter.repository.MoLiaoCallVideoRoomRepository;
import com.evdarex.datacenter.repository.MoLiaoCallVoiceRoomRepository;
import com.evdarex.datacenter.repository.MoLiaoMatchRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.MoLiaoServerRepository;
import com.evdarex.datacenter.repository.NotifyRepository;
import com.evdarex.datacenter.repository.SearchHistoryRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.repository.VoiceMatchRepository;
import com.evdarex.datacenter.repository.VoiceMatchRoomRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.utils.MusicPlayer;
import com.evdarex.datacenter.utils.SensitiveWordUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * Precomputed subscriber lookup, so EventBus can read each class's handler methods without
 * scanning it by reflection. Each entry maps a subscriber class to its handler method names and
 * event types. The names must match the real methods exactly, or the method lookup fails when that
 * class registers. Adding or renaming a handler in a listed class means updating its entry here.
 */
@SuppressWarnings("ALL") public class EventBusIndex implements SubscriberInfoIndex {

    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // Plain HashMap, filled once in this static block and only read afterwards.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The true flag makes EventBus also look at superclasses. Entries that give no ThreadMode
        // use the default, POSTING, so the handler runs on the thread that posted the event.
        putIndex(new SimpleSubscriberInfo(CommonRepository.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onServerConfigChanged", ServerConfigChangedEvent.class),
            new SubscriberMethodInfo("onApiConfigChanged", ApiConfigChangedEvent.class),
            new SubscriberMethodInfo("onPrivilegeConfigChanged", PrivilegeConfigChangedEvent.class),
            new SubscriberMethodInfo("onLevelConfigChanged", LevelConfigChangedEvent.class),
            new SubscriberMethodInfo("onCharmLevelConfigChanged", CharmLevelConfigChangedEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(UserRepository.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserInfoAdded", UserInfoAddEvent.class),
            new SubscriberMethodInfo("onUserInfoUpdated", UserInfoUpdateEvent.class),
        }));

        // CommonRepository also handles ServerConfigChangedEvent, so a single post reaches both
        // classes.
        putIndex(new SimpleSubscriberInfo(SensitiveWordUtil.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onServerConfigChanged", ServerConfigChangedEvent.class),
        }));

        // This LogoutEvent handler is delivered on the main thread, while the ones in
        // SelfRepository, VoiceRoomRepository, VoiceMatchRepository and VoiceMatchRoomRepository
        // run on the posting thread. No priority is set here, so nothing here fixes the order
        // among them.
        putIndex(new SimpleSubscriberInfo(MoLiaoCallRepository.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(VoiceRepository.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVoiceConfigChanged", VoiceConfigChangedEvent.class),
            new SubscriberMethodInfo("onVoiceRoomConfigChanged", VoiceRoomConfigChangedEvent.class),
            new SubscriberMethodInfo("onAdventureConfigChanged", AdventureConfigChangedEvent.class),
        }));

        // onMQTTTNotify is spelled with three Ts, the same as in VerifyRepository; the string must
        // match the method name exactly.
        putIndex(new SimpleSubscriberInfo(VoiceRoomRepository.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogout", LogoutEvent.class),
            new SubscriberMethodInfo("onMQTTTNotify", MQTTEvent.class),
        }));

        // ModuleForceLogoutEvent is the event BaseModule.onForceLogout posts, but it posts on the
        // module's own bus. This handler only receives it if VerifyRepository is registered on
        // that bus.
        putIndex(new SimpleSubscriberInfo(VerifyRepository.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onTokenInvalid", TokenInvalidEvent.class),
            new SubscriberMethodInfo("onNeedCertify", NeedCertifyEvent.class),
            new SubscriberMethodInfo("onNeedUpgrade", NeedUpgradeEvent.class),
            new SubscriberMethodInfo("onModuleForceLogout", ModuleForceLogoutEvent.class),
            new SubscriberMethodInfo("onMQTTTNotify", MQTTEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(MoLiaoMatchRepository.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(MoLiaoRepository.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoDicsChangedEvent", MoLiaoDicsChangedEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(MoLiaoCallVoiceRoomRepository.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        // All three handlers run on the main thread. RoomSeatStandUpNotify is a notify class, not
        // one of the event classes, and it is routed the same way.
        putIndex(new SimpleSubscriberInfo(MusicPlayer.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSelfMusicListChanged", SelfMusicListChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomSeatStandUp", RoomSeatStandUpNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVoiceRoomRefreshed", VoiceRoomRefreshedEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(MoLiaoServerRepository.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        // Handles both LoginEvent and LogoutEvent on the posting thread, so these run
        // synchronously inside the post call unless posted from another thread.
        putIndex(new SimpleSubscriberInfo(SelfRepository.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSelfUserInfoChanged", SelfUserInfoChangedEvent.class),
            new SubscriberMethodInfo("onSelfTokenChanged", SelfTokenChangedEvent.class),
            new SubscriberMethodInfo("onSelfInfoChanged", SelfInfoChangedEvent.class),
            new SubscriberMethodInfo("onSelfIMInfoChanged", SelfIMInfoChangedEvent.class),
            new SubscriberMethodInfo("onSelfLevelChanged", SelfLevelChangedEvent.class),
            new SubscriberMethodInfo("onSelfVipChanged", SelfVipChangedEvent.class),
            new SubscriberMethodInfo("onSelfCharmLevelChanged", SelfCharmLevelChangedEvent.class),
            new SubscriberMethodInfo("onSelfDressesChangedEvent", SelfDressesChangedEvent.class),
            new SubscriberMethodInfo("onToneSetted", ToneSettedEvent.class),
            new SubscriberMethodInfo("onToneAdded", ToneAddedEvent.class),
            new SubscriberMethodInfo("onToneRemoved", ToneRemovedEvent.class),
            new SubscriberMethodInfo("onToneUpdated", ToneUpdatedEvent.class),
            new SubscriberMethodInfo("onToneOpenedChanged", ToneOpenedChangedEvent.class),
            new SubscriberMethodInfo("onLogin", LoginEvent.class),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class),
            new SubscriberMethodInfo("onVoiceRoomLeaved", VoiceRoomLeavedEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(VoiceMatchRepository.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogin", LoginEvent.class),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(MoLiaoCallVideoRoomRepository.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(VoiceMatchRoomRepository.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogout", LogoutEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(SearchHistoryRepository.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSearchHistoryChanged", SearchHistoryChangedEvent.class),
        }));

        // Reacts to LoginEvent but has no LogoutEvent handler.
        putIndex(new SimpleSubscriberInfo(NotifyRepository.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onClubApplyUnreadNumChanged", ClubApplyUnreadNumChangedEvent.class),
            new SubscriberMethodInfo("onFocusNotifyOpenChanged", FocusNotifyOpenChangedEvent.class),
            new SubscriberMethodInfo("onSingleChatNotifyOpenChanged", SingleChatNotifyOpenChangedEvent.class),
            new SubscriberMethodInfo("onSystemNotifyOpenChanged", SystemNotifyOpenChangedEvent.class),
            new SubscriberMethodInfo("onSystemNotifyUnreadNumChanged", SystemNotifyUnreadNumChangedEvent.class),
            new SubscriberMethodInfo("onFansNotifyUnreadNumChanged", FansNotifyUnreadNumChangedEvent.class),
            new SubscriberMethodInfo("onSystemNotifyAdded", SystemNotifyAddedEvent.class),
            new SubscriberMethodInfo("onFansNotifyAdded", FansNotifyAddedEvent.class),
            new SubscriberMethodInfo("onLogin", LoginEvent.class),
        }));

    }

    /**
     * Keyed by subscriber class; a second entry for the same class would replace the first.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * Returns null for classes that are not listed, and EventBus then finds their handlers by
     * reflection instead.
     */
    @Override public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}

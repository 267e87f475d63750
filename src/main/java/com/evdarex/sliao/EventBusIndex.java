package com.evdarex.sliao;

import com.evdarex.datacenter.event.ClubApplyUnreadNumChangedEvent;
import com.evdarex.datacenter.event.FansNotifyUnreadNumChangedEvent;
import com.evdarex.datacenter.event.FocusNotifyOpenChangedEvent;
import com.evdarex.datacenter.event.IsGuideCompletedChangedEvent;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MoLiaoCallVideoRoomFirstRemoteVideoDecodedEvent;
import com.evdarex.datacenter.event.MoLiaoCallVideoRoomStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoCallVoiceRoomOtherJoinedEvent;
import com.evdarex.datacenter.event.MoLiaoCallVoiceRoomStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoMatchDetailChangedEvent;
import com.evdarex.datacenter.event.NeedCertifyEvent;
import com.evdarex.datacenter.event.NeedUpgradeEvent;
import com.evdarex.datacenter.event.ResolvedFansNotifyAddedEvent;
import com.evdarex.datacenter.event.ResolvedSystemNotifyAddedEvent;
import com.evdarex.datacenter.event.SelfInfoChangedEvent;
import com.evdarex.datacenter.event.SelfMusicListChangedEvent;
import com.evdarex.datacenter.event.SelfUserInfoChangedEvent;
import com.evdarex.datacenter.event.SingleChatNotifyOpenChangedEvent;
import com.evdarex.datacenter.event.SystemNotifyOpenChangedEvent;
import com.evdarex.datacenter.event.SystemNotifyUnreadNumChangedEvent;
import com.evdarex.datacenter.event.ToneAddedEvent;
import com.evdarex.datacenter.event.ToneOpenedChangedEvent;
import com.evdarex.datacenter.event.ToneSettedEvent;
import com.evdarex.datacenter.event.VoiceMatchRoomJoinedEvent;
import com.evdarex.datacenter.event.VoiceMatchRoomLeavedEvent;
import com.evdarex.datacenter.event.VoiceMatchStateChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomAudioStateChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomGameSingChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomGameSingIsSubmitStateChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomGameSingLikeInfoUpdatedEvent;
import com.evdarex.datacenter.event.VoiceRoomGiftSentAllMicEvent;
import com.evdarex.datacenter.event.VoiceRoomGiftSentEvent;
import com.evdarex.datacenter.event.VoiceRoomJoinedEvent;
import com.evdarex.datacenter.event.VoiceRoomLeavedEvent;
import com.evdarex.datacenter.event.VoiceRoomMessageAddedEvent;
import com.evdarex.datacenter.event.VoiceRoomMessageRemovedEvent;
import com.evdarex.datacenter.event.VoiceRoomMessageReplacedEvent;
import com.evdarex.datacenter.event.VoiceRoomRankUpdatedEvent;
import com.evdarex.datacenter.event.VoiceRoomRefreshedEvent;
import com.evdarex.datacenter.event.VoiceServerStateChangedEvent;
import com.evdarex.datacenter.notify.ClubBeRemovedNotify;
import com.evdarex.datacenter.notify.ClubCreatedNotify;
import com.evdarex.datacenter.notify.ClubDismissedNotify;
import com.evdarex.datacenter.notify.CycleSystemNoticeChangedNotify;
import com.evdarex.datacenter.notify.EggRewardNotify;
import com.evdarex.datacenter.notify.GameBoxCreatedNotify;
import com.evdarex.datacenter.notify.LuckyGiftPondRewardNotify;
import com.evdarex.datacenter.notify.LuckyGiftRewardNotify;
import com.evdarex.datacenter.notify.MessageExpressNotify;
import com.evdarex.datacenter.notify.MessageTextNotify;
import com.evdarex.datacenter.notify.MoLiaoCallConsumerNotEnoughMoneyNotify;
import com.evdarex.datacenter.notify.MoLiaoCallConsumerWillNotEnoughMoneyNotify;
import com.evdarex.datacenter.notify.MoLiaoCallCountStartedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallOrderReceivedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallOtherCloseRoomNotify;
import com.evdarex.datacenter.notify.MoLiaoCallOtherJoinRoomFailedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallRefusedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallRoomPornNotify;
import com.evdarex.datacenter.notify.MoLiaoCallSuccessNotify;
import com.evdarex.datacenter.notify.RoomBackgroundChangedNotify;
import com.evdarex.datacenter.notify.RoomBlackListOperatedNotify;
import com.evdarex.datacenter.notify.RoomBroadcasterApplyNotify;
import com.evdarex.datacenter.notify.RoomCounterOperatedNotify;
import com.evdarex.datacenter.notify.RoomGiftSentNotify;
import com.evdarex.datacenter.notify.RoomHotChangedNotify;
import com.evdarex.datacenter.notify.RoomMatchClientNotEnoughMoneyNotify;
import com.evdarex.datacenter.notify.RoomMatchCountStartedNotify;
import com.evdarex.datacenter.notify.RoomMatchOrderReceivedNotify;
import com.evdarex.datacenter.notify.RoomMatchSettledNotify;
import com.evdarex.datacenter.notify.RoomMatchSuccessNotify;
import com.evdarex.datacenter.notify.RoomMicUseTypeChangedNotify;
import com.evdarex.datacenter.notify.RoomModeChangedNotify;
import com.evdarex.datacenter.notify.RoomNameChangedNotify;
import com.evdarex.datacenter.notify.RoomOnlineNumChangedNotify;
import com.evdarex.datacenter.notify.RoomPKPunishmentChangedNotify;
import com.evdarex.datacenter.notify.RoomPKStateChangedNotify;
import com.evdarex.datacenter.notify.RoomPasswordOperatedNotify;
import com.evdarex.datacenter.notify.RoomPublicScreenOperatedNotify;
import com.evdarex.datacenter.notify.RoomSeatBossOperatedNotify;
import com.evdarex.datacenter.notify.RoomSeatDressChangedNotify;
import com.evdarex.datacenter.notify.RoomSeatLockOperatedNotify;
import com.evdarex.datacenter.notify.RoomSeatMicBanOperatedNotify;
import com.evdarex.datacenter.notify.RoomSeatMicOperatedNotify;
import com.evdarex.datacenter.notify.RoomSeatNumChangedNotify;
import com.evdarex.datacenter.notify.RoomSeatScoreChangedNotify;
import com.evdarex.datacenter.notify.RoomSeatSitDownNotify;
import com.evdarex.datacenter.notify.RoomSeatStandUpNotify;
import com.evdarex.datacenter.notify.RoomTimerOperatedNotify;
import com.evdarex.datacenter.notify.RoomTimerTimeAddedNotify;
import com.evdarex.datacenter.notify.RoomTopicChangedNotify;
import com.evdarex.datacenter.notify.RoomUserChatBanOperatedNotify;
import com.evdarex.datacenter.notify.RoomUserEnterLeaveNotify;
import com.evdarex.datacenter.notify.RoomUserRoleChangedNotify;
import com.evdarex.datacenter.notify.RoomWillDismissNotify;
import com.evdarex.datacenter.notify.SystemNoticeNotify;
import com.evdarex.sliao.manager.SoundManager;
import com.evdarex.sliao.manager.announce.AnnouncementManager;
import com.evdarex.sliao.manager.announce.system.SystemAnnouncementManager;
import com.evdarex.sliao.ui.call.model.CallDirectVideoRoomViewModel;
import com.evdarex.sliao.ui.call.model.CallDirectVoiceRoomViewModel;
import com.evdarex.sliao.ui.call.model.CallMatchViewModel;
import com.evdarex.sliao.ui.call.model.CallRobotDirectVideoRoomViewModel;
import com.evdarex.sliao.ui.call.model.CallRobotDirectVoiceRoomViewModel;
import com.evdarex.sliao.ui.call.model.CallRoomViewModel;
import com.evdarex.sliao.ui.call.model.CallVideoRoomViewModel;
import com.evdarex.sliao.ui.call.model.CallVoiceRoomViewModel;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.match.dialog.MatchServerStartDialog;
import com.evdarex.sliao.ui.match.model.MatchViewModel;
import com.evdarex.sliao.ui.match.room.model.MatchRoomViewModel;
import com.evdarex.sliao.ui.message.MessageFragment;
import com.evdarex.sliao.ui.message.home.widget.conversationlist.ConversationLayout;
import com.evdarex.sliao.ui.message.home.widget.conversationlist.ConversationManager;
import com.evdarex.sliao.ui.mine.AccountSettingsActivity;
import com.evdarex.sliao.ui.mine.MyTipsVoiceActivity;
import com.evdarex.sliao.ui.party.PartyFragment;
import com.evdarex.sliao.ui.party.RoomChatFragment;
import com.evdarex.sliao.ui.party.club.home.widget.clubllist.ClubListManager;
import com.evdarex.sliao.ui.room.model.BaseRoomViewModel;
import com.evdarex.sliao.ui.room.model.BroadcasterRoomViewModel;
import com.evdarex.sliao.ui.room.model.NormalRoomViewModel;
import com.evdarex.sliao.ui.room.model.RoomSingViewModel;
import com.evdarex.sliao.ui.room.model.RoomViewModel;
import com.evdarex.sliao.ui.room.widget.RoomMusicListDialog;
import com.evdarex.sliao.util.WorldChatUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class EventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the exact subscriber class. A lookup for a subclass does not find its superclass's
     * entry, because each class is looked up on its own.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // Written only inside this static block, once when the class loads. After that it is only
        // read, so getSubscriberInfo can be called from any thread that registers subscribers.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The true argument tells EventBus to continue with the superclass after this entry. A
        // class's entry therefore lists only the methods it declares itself; inherited handlers
        // come from the superclass's own entry, or from a reflective scan if the superclass has
        // none. Each method name is looked up with getDeclaredMethod on the listed class, using
        // the listed event type. If a handler is renamed, moved to a parent class or given another
        // parameter type without changing its entry here, registering that class throws an
        // EventBusException.
        putIndex(new SimpleSubscriberInfo(RoomMusicListDialog.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSelfMusicListChanged", SelfMusicListChangedEvent.class, ThreadMode.MAIN),
        }));

        // SoundManager and NormalRoomViewModel both take RoomUserEnterLeaveNotify. Every
        // registered instance of either class gets each posted notify. All entries keep the
        // default priority, so this table sets no order between them.
        putIndex(new SimpleSubscriberInfo(SoundManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onRoomUserEnterLeaveNotify", RoomUserEnterLeaveNotify.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(PartyFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onClubApplyUnreadNumChanged", ClubApplyUnreadNumChangedEvent.class, ThreadMode.MAIN),
        }));

        // CallDirectVideoRoomViewModel and CallDirectVoiceRoomViewModel list the same two
        // handlers. Each class needs its own entry even so, because lookups here go by exact
        // class.
        putIndex(new SimpleSubscriberInfo(CallDirectVideoRoomViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoCallSuccess", MoLiaoCallSuccessNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallRefused", MoLiaoCallRefusedNotify.class, ThreadMode.MAIN),
        }));

        // CallRoomViewModel and BaseRoomViewModel both handle VoiceRoomGiftSentEvent. Any object
        // registered as either class gets only the handlers listed for its class and for the
        // superclasses EventBus walks.
        putIndex(new SimpleSubscriberInfo(CallRoomViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVoiceRoomGiftSent", VoiceRoomGiftSentEvent.class, ThreadMode.MAIN),
        }));

        // ThreadMode.MAIN delivers these on the Android main thread. If the event is posted from
        // the main thread the handler runs at once; if it is posted from another thread, the call
        // is queued to the main looper. The handlers can touch views, but they must not block.
        putIndex(new SimpleSubscriberInfo(MainActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onClubApplyUnreadNumChanged", ClubApplyUnreadNumChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSystemNotifyUnreadNumChanged", SystemNotifyUnreadNumChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFansNotifyUnreadNumChanged", FansNotifyUnreadNumChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFocusNotifyOpenChanged", FocusNotifyOpenChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSingleChatNotifyOpenChanged", SingleChatNotifyOpenChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSystemNotifyOpenChanged", SystemNotifyOpenChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVoiceRoomJoined", VoiceRoomJoinedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVoiceRoomLeaved", VoiceRoomLeavedEvent.class, ThreadMode.MAIN),
        }));

        // CallVoiceRoomViewModel and CallVideoRoomViewModel share five notify handlers. A change
        // to one of those notify types has to be reflected in both entries.
        putIndex(new SimpleSubscriberInfo(CallVoiceRoomViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoCallVoiceRoomStateChanged", MoLiaoCallVoiceRoomStateChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallVoiceRoomOtherJoined", MoLiaoCallVoiceRoomOtherJoinedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallCountStarted", MoLiaoCallCountStartedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallConsumerWillNotEnoughMoney", MoLiaoCallConsumerWillNotEnoughMoneyNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallOtherJoinRoomFailed", MoLiaoCallOtherJoinRoomFailedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallConsumerNotEnoughMoney", MoLiaoCallConsumerNotEnoughMoneyNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallOtherCloseRoom", MoLiaoCallOtherCloseRoomNotify.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(RoomSingViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVoiceRoomAudioStateChanged", VoiceRoomAudioStateChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVoiceRoomGameSingChanged", VoiceRoomGameSingChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVoiceRoomGameSingLikeInfoUpdated", VoiceRoomGameSingLikeInfoUpdatedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVoiceRoomGameSingIsSubmitStateChanged", VoiceRoomGameSingIsSubmitStateChangedEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(MatchServerStartDialog.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVoiceServerStateChanged", VoiceServerStateChangedEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(MessageFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSystemNotifyUnreadNumChanged", SystemNotifyUnreadNumChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFansNotifyUnreadNumChanged", FansNotifyUnreadNumChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFocusNotifyOpenChanged", FocusNotifyOpenChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSystemNotifyOpenChanged", SystemNotifyOpenChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onResolvedSystemNotifyAdded", ResolvedSystemNotifyAddedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onResolvedFansNotifyAdded", ResolvedFansNotifyAddedEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(MyTipsVoiceActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onToneAdded", ToneAddedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onToneSetted", ToneSettedEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(MatchRoomViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVoiceMatchRoomJoined", VoiceMatchRoomJoinedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVoiceMatchRoomLeaved", VoiceMatchRoomLeavedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomMatchCountStarted", RoomMatchCountStartedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomMatchClientNotEnoughMoney", RoomMatchClientNotEnoughMoneyNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomMatchSettled", RoomMatchSettledNotify.class, ThreadMode.MAIN),
        }));

        // The name here must match the declared method exactly, even where it differs from the
        // event's name. For example, onMoLiaoCallVideoRoomStateChange has no trailing "d" while
        // its event type does.
        putIndex(new SimpleSubscriberInfo(CallVideoRoomViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoCallVideoRoomStateChange", MoLiaoCallVideoRoomStateChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallVideoRoomFirstRemoteVideoDecoded", MoLiaoCallVideoRoomFirstRemoteVideoDecodedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallCountStarted", MoLiaoCallCountStartedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallConsumerWillNotEnoughMoney", MoLiaoCallConsumerWillNotEnoughMoneyNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallOtherJoinRoomFailed", MoLiaoCallOtherJoinRoomFailedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallConsumerNotEnoughMoney", MoLiaoCallConsumerNotEnoughMoneyNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallOtherCloseRoom", MoLiaoCallOtherCloseRoomNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallRoomPorn", MoLiaoCallRoomPornNotify.class, ThreadMode.MAIN),
        }));

        // This is the largest subscriber in the table. Every handler is on MAIN, so a burst of
        // room notifies runs one after another on the main thread, in posting order.
        putIndex(new SimpleSubscriberInfo(NormalRoomViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageExpress", MessageExpressNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMessageText", MessageTextNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomSeatBossOperated", RoomSeatBossOperatedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomSeatMicOperated", RoomSeatMicOperatedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomSeatLockOperated", RoomSeatLockOperatedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomSeatScoreChanged", RoomSeatScoreChangedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomCounterOperated", RoomCounterOperatedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomTimerOperated", RoomTimerOperatedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomTimerTimeAdded", RoomTimerTimeAddedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomTopicChanged", RoomTopicChangedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomBroadcasterApply", RoomBroadcasterApplyNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomWillDismiss", RoomWillDismissNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomBackgroundChanged", RoomBackgroundChangedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomSeatMicBanOperated", RoomSeatMicBanOperatedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomUserRoleChanged", RoomUserRoleChangedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomHotChanged", RoomHotChangedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomUserEnterLeaveNotify", RoomUserEnterLeaveNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomMicUseTypeChanged", RoomMicUseTypeChangedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomSeatSitDown", RoomSeatSitDownNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomSeatStandUp", RoomSeatStandUpNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomSeatNumChanged", RoomSeatNumChangedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomSeatDressChanged", RoomSeatDressChangedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVoiceRoomRankUpdated", VoiceRoomRankUpdatedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVoiceRoomAudioStateChanged", VoiceRoomAudioStateChangedEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(RoomChatFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVoiceServerStateChanged", VoiceServerStateChangedEvent.class, ThreadMode.MAIN),
        }));

        // BaseRoomViewModel has its own entry. When a subclass registers and EventBus walks up to
        // this class, these handlers are also found without reflection.
        putIndex(new SimpleSubscriberInfo(BaseRoomViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVoiceRoomJoined", VoiceRoomJoinedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVoiceRoomLeaved", VoiceRoomLeavedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVoiceRoomRefreshed", VoiceRoomRefreshedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomModeChanged", RoomModeChangedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomNameChanged", RoomNameChangedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomOnlineNumChanged", RoomOnlineNumChangedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomPasswordOperated", RoomPasswordOperatedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomBlackListOperated", RoomBlackListOperatedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomUserChatBanOperated", RoomUserChatBanOperatedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomPublicScreenOperated", RoomPublicScreenOperatedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVoiceRoomGiftSent", VoiceRoomGiftSentEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVoiceRoomGiftSentAllMic", VoiceRoomGiftSentAllMicEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVoiceRoomMessageAdded", VoiceRoomMessageAddedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVoiceRoomMessageRemoved", VoiceRoomMessageRemovedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVoiceRoomMessageReplaced", VoiceRoomMessageReplacedEvent.class, ThreadMode.MAIN),
        }));

        // LogoutEvent is handled by ConversationManager, AnnouncementManager,
        // SystemAnnouncementManager, VoiceSocialApplication, ClubListManager and WorldChatUtil.
        // Whichever of them are registered all receive the same post, in no order fixed here.
        putIndex(new SimpleSubscriberInfo(ConversationManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(CallMatchViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSelfUserInfoChanged", SelfUserInfoChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoMatchDetailChanged", MoLiaoMatchDetailChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallSuccess", MoLiaoCallSuccessNotify.class, ThreadMode.MAIN),
        }));

        // The method name onGameReward does not follow the event name EggRewardNotify. The string
        // is what getDeclaredMethod looks up, so it must stay equal to the method as declared.
        putIndex(new SimpleSubscriberInfo(AnnouncementManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGameReward", EggRewardNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onClubCreated", ClubCreatedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLuckyGiftReward", LuckyGiftRewardNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLuckyGiftPondReward", LuckyGiftPondRewardNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGameBoxCreated", GameBoxCreatedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomGiftSent", RoomGiftSentNotify.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(BroadcasterRoomViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onIsGuideCompletedChanged", IsGuideCompletedChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onToneOpenedChanged", ToneOpenedChangedEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(RoomViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onRoomPKStateChanged", RoomPKStateChangedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomPKPunishmentChanged", RoomPKPunishmentChangedNotify.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(MatchViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVoiceMatchStateChanged", VoiceMatchStateChangedEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(CallRobotDirectVideoRoomViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoCallSuccess", MoLiaoCallSuccessNotify.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ConversationLayout.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSingleChatNotifyOpenChanged", SingleChatNotifyOpenChangedEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(SystemAnnouncementManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogin", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSystemNotice", SystemNoticeNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCycleSystemNoticeChanged", CycleSystemNoticeChangedNotify.class, ThreadMode.MAIN),
        }));

        // VoiceSocialApplication, MoLiaoServerInjector and VoiceMatchInjector have no import. They
        // resolve to classes in this same package, com.evdarex.sliao.
        putIndex(new SimpleSubscriberInfo(VoiceSocialApplication.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogin", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNeedCertify", NeedCertifyEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNeedUpgrade", NeedUpgradeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVoiceRoomJoined", VoiceRoomJoinedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVoiceRoomLeaved", VoiceRoomLeavedEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(CallRobotDirectVoiceRoomViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoCallSuccess", MoLiaoCallSuccessNotify.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(MoLiaoServerInjector.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoCallOrderReceived", MoLiaoCallOrderReceivedNotify.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ClubListManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onClubDismissed", ClubDismissedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onClubBeRemoved", ClubBeRemovedNotify.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(WorldChatUtil.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogin", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(VoiceMatchInjector.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onRoomMatchOrderReceivedNotify", RoomMatchOrderReceivedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomMatchSuccessNotify", RoomMatchSuccessNotify.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(CallDirectVoiceRoomViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoCallSuccess", MoLiaoCallSuccessNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallRefused", MoLiaoCallRefusedNotify.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(AccountSettingsActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSelfInfoChanged", SelfInfoChangedEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * HashMap.put replaces any earlier value for the same key. If one class were put twice, only
     * its last entry would count, and the handlers from the first would not be found through this
     * index.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * EventBus calls this once for each class it visits while registering a subscriber, starting
     * with the subscriber's own class and then each superclass in turn.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Keyed by exact class, so an anonymous or subclass instance of a listed type gets null
        // here for its own class. It reaches the listed entry only through the superclass walk.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            // Null means this table knows nothing about the class. EventBus then falls back to
            // scanning that class by reflection, unless the bus was built to ignore such
            // fallbacks. That scan is slower but still finds its @Subscribe methods.
            return null;
        }
    }
}

package com.evdarex.datacenter.repository;

import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.db.entity.TNotify;
import com.evdarex.datacenter.event.ClubApplyUnreadNumChangedEvent;
import com.evdarex.datacenter.event.FansNotifyAddedEvent;
import com.evdarex.datacenter.event.FansNotifyUnreadNumChangedEvent;
import com.evdarex.datacenter.event.FocusNotifyOpenChangedEvent;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.event.ResolvedFansNotifyAddedEvent;
import com.evdarex.datacenter.event.ResolvedSystemNotifyAddedEvent;
import com.evdarex.datacenter.event.SingleChatNotifyOpenChangedEvent;
import com.evdarex.datacenter.event.SystemNotifyAddedEvent;
import com.evdarex.datacenter.event.SystemNotifyOpenChangedEvent;
import com.evdarex.datacenter.event.SystemNotifyUnreadNumChangedEvent;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.Api;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.ClearRequestBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.NoticesBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.OperateRequestBean;
import com.evdarex.datacenter.notify.BeFocusedNotify;
import com.evdarex.datacenter.notify.BoxOpenedNotify;
import com.evdarex.datacenter.notify.ClubApplyRefusedNotify;
import com.evdarex.datacenter.notify.ClubBeRemovedNotify;
import com.evdarex.datacenter.notify.ClubDismissedNotify;
import com.evdarex.datacenter.notify.ClubInviteRefusedNotify;
import com.evdarex.datacenter.notify.ClubMemberQuitNotify;
import com.evdarex.datacenter.notify.GuildApplyOperatedNotify;
import com.evdarex.datacenter.notify.GuildApplyReceivedNotify;
import com.evdarex.datacenter.notify.GuildBeRemovedNotify;
import com.evdarex.datacenter.notify.PartyApplyAgreeNotify;
import com.evdarex.datacenter.notify.PartyApplyReceivedNotify;
import com.evdarex.datacenter.notify.PartyCanceledNotify;
import com.evdarex.datacenter.proxy.NotifyProxy;
import com.evdarex.datacenter.proxy.UserExtendInfoProxy;
import com.evdarex.datacenter.repository.beans.FansNotifyBean;
import com.evdarex.datacenter.repository.beans.SystemNotifyBean;

import io.reactivex.Single;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that wraps the notify and user-extend proxies. It re-posts their events on its own
 * bus, so listeners only need to register here.
 */
public class NotifyRepository extends BaseRepository implements INotifyHandler{
    private static volatile NotifyRepository sInstance;
    private static final String TAG = NotifyRepository.class.getSimpleName();

    /**
     * Registers on three event buses and as a notify handler of the verify repository. Because
     * this runs once per instance, each event is forwarded once.
     */
    private NotifyRepository(){
        super();

        UserExtendInfoProxy.getInstance()
                .getEventBus()
                .register(this);

        NotifyProxy.getInstance()
                .getEventBus()
                .register(this);

        VerifyRepository.getInstance()
                .getEventBus()
                .register(this);

        VerifyRepository.getInstance()
                .addNotifyHandler(this);
    }

    /**
     * Double-checked locking; the volatile field keeps another thread from seeing a half-built
     * instance.
     */
    public static NotifyRepository getInstance(){
        if (sInstance == null){
            synchronized (NotifyRepository.class){
                if (sInstance == null){
                    sInstance = new NotifyRepository();
                }
            }
        }
        return sInstance;
    }

    /**
     * 获取俱乐部申请列表
     * @return 俱乐部申请列表
     */
    public Single<NoticesBean> getClubApplyList(Long cursor, int limit){
        return Api.notices(cursor, limit);
    }

    /**
     * 清空俱乐部申请列表
     * @return 清空结果
     */
    public Single<Optional<ClearRequestBean>> clearClubApplyList(){
        // The local unread count is set to 0 only after the server clear succeeds. A failure to
        // store that 0 is logged and the server result is still emitted.
        return Api.clearRequest()
                .map((result)->{
                    try {
                        UserExtendInfoProxy.getInstance()
                                .setClubApplyUnreadNum(0);
                    }catch (UserExtendInfoProxy.UserExtendInfoProxyException e){
                        Log.e(TAG, e.getLocalizedMessage(), e);
                    }
                    return result;
                });
    }

    /**
     * 处理俱乐部申请
     * @param id 申请id
     * @param operate 操作类型
     * @return 处理结果
     */
    public Single<Optional<OperateRequestBean>> operateClubApply(long id, int operate){
        // The result is emitted before the asynchronous recount finishes, so the unread number may
        // lag briefly behind the operation.
        return Api.operateRequest(id, operate)
                .map((optional)->{
                    refreshClubApplyUnreadNum();
                    return optional;
                });
    }

    /**
     * 获取系统通知列表
     * @param cursor 翻页游标
     * @param limit 获取的数量
     * @return 系统通知列表
     */
    public Single<List<SystemNotifyBean>> getSystemNoticeList(Long cursor, int limit){
        // The page is only emitted after the mark-read call succeeds. An error there fails the
        // whole fetch even though the rows were already read.
        return NotifyProxy.getInstance()
                .getSystemNoticeList(cursor, limit)
                .flatMap((tNotifies)->NotifyProxy.getInstance()
                        .markSystemNoticeReaded()
                        .map((result)->{
                            List<SystemNotifyBean> systemNotifyBeans = new ArrayList<>();
                            for (TNotify tNotify : tNotifies){
                                SystemNotifyBean systemNotifyBean = resolveSystemNotice(tNotify);
                                systemNotifyBeans.add(systemNotifyBean);
                            }
                            return systemNotifyBeans;
                        }));
    }

    /**
     * 获取粉丝通知列表
     * @param cursor 翻页游标
     * @param limit 获取的数量
     * @return 粉丝通知列表
     */
    public Single<List<FansNotifyBean>> getFansNoticeList(Long cursor, int limit){
        // Same order as the system list: the page is fetched, marked read, then resolved. A
        // mark-read failure fails the result.
        return NotifyProxy.getInstance()
                .getFansNoticeList(cursor, limit)
                .flatMap((tNotifies)->NotifyProxy.getInstance()
                        .markFansNoticeReaded()
                        .map((result)->{
                            List<FansNotifyBean> fansNotifyBeans = new ArrayList<>();
                            for (TNotify tNotify : tNotifies){
                                FansNotifyBean fansNotifyBean = resolveFansNotice(tNotify);
                                fansNotifyBeans.add(fansNotifyBean);
                            }
                            return fansNotifyBeans;
                        }));
    }

    /**
     * 获取俱乐部申请未读数量
     * @return 俱乐部申请未读数量
     */
    public int getClubApplyUnreadNum(){
        int num = 0;
        try {
            // A failed read returns 0, so callers cannot tell "no applies" from "unknown".
            num = UserExtendInfoProxy.getInstance()
                    .getClubApplyUnreadNum();
        }catch (UserExtendInfoProxy.UserExtendInfoProxyException e){
            Log.e(TAG, e.getLocalizedMessage(), e);
        }
        return num;
    }

    /**
     * 获取系统通知未读数量
     * @return 系统通知未读数量
     */
    public Single<Integer> getSystemNoticeUnreadNum(){
        return NotifyProxy.getInstance()
                .getSystemNoticeUnreadNum();
    }

    /**
     * 标记系统通知已读
     * @return 标记结果
     */
    public Single<Boolean> markSystemNoticeReaded(){
        return NotifyProxy.getInstance()
                .markSystemNoticeReaded();
    }

    /**
     * 获取粉丝通知未读数量
     * @return 粉丝通知未读数量
     */
    public Single<Integer> getFansNoticeUnreadNum(){
        return NotifyProxy.getInstance()
                .getFansNoticeUnreadNum();
    }

    /**
     * 标记粉丝通知已读
     * @return 标记结果
     */
    public Single<Boolean> markFansNoticeReaded(){
        return NotifyProxy.getInstance()
                .markFansNoticeReaded();
    }

    /**
     * 删除所有系统通知
     * @return 删除成功的数量
     */
    public Single<Integer> deleteAllSystemNotice(){
        return NotifyProxy.getInstance()
                .deleteAllSystemNotice();
    }

    /**
     * 删除所有粉丝通知
     * @return 删除成功的数量
     */
    public Single<Integer> deleteAllFanNotice(){
        return NotifyProxy.getInstance()
                .deleteAllFanNotice();
    }

    /**
     * 删除系统或粉丝通知
     * @return 删除成功操作结果
     */
    public Single<Boolean> deleteSystemOrFanNoticeById(long id){
        // One id space covers both categories, so a single call deletes either kind.
        return NotifyProxy.getInstance()
                .deleteById(id);
    }

    /**
     * 获取最新一条系统通知
     * @return 最新一条系统通知
     */
    public Single<Optional<SystemNotifyBean>> getLastSystemNotice(){
        return NotifyProxy.getInstance()
                .getLastSystemNotice()
                .map((tNotifyOptional -> {
                    // An empty result passes through as empty; only a present row is resolved.
                    if (tNotifyOptional.isPresent()){
                        SystemNotifyBean systemNotifyBean = resolveSystemNotice(tNotifyOptional.get());
                        return Optional.of(systemNotifyBean);
                    }
                    return Optional.empty();
                }));
    }

    /**
     * 获取最新一条粉丝通知
     * @return 最新一条粉丝通知
     */
    public Single<Optional<FansNotifyBean>> getLastFansNotice(){
        return NotifyProxy.getInstance()
                .getLastFansNotice()
                .map((tNotifyOptional -> {
                    // An empty result passes through as empty; only a present row is resolved.
                    if (tNotifyOptional.isPresent()){
                        FansNotifyBean fansNotifyBean = resolveFansNotice(tNotifyOptional.get());
                        return Optional.of(fansNotifyBean);
                    }
                    return Optional.empty();
                }));
    }

    /**
     * 获取关注通知是否允许
     * @return 关注通知是否允许
     */
    public boolean isFocusNotifyOpen(){
        boolean isOpen = false;
        try {
            isOpen = UserExtendInfoProxy.getInstance()
                    .isFocusNotifyOpen();
        }catch (UserExtendInfoProxy.UserExtendInfoProxyException e){
            Log.e(TAG, e.getLocalizedMessage(), e);
            // A failed read of the setting counts as open, so notifications stay on when the
            // stored value cannot be read.
            isOpen = true;
        }
        return isOpen;
    }

    /**
     * 获取单聊通知是否允许
     * @return 单聊通知是否允许
     */
    public boolean isSingleChatNotifyOpen(){
        boolean isOpen = false;
        try {
            isOpen = UserExtendInfoProxy.getInstance()
                    .isSingleChatNotifyOpen();
        }catch (UserExtendInfoProxy.UserExtendInfoProxyException e){
            Log.e(TAG, e.getLocalizedMessage(), e);
            // Falls back to open on failure, like the other notify switches.
            isOpen = true;
        }
        return isOpen;
    }

    /**
     * 获取系统通知是否允许
     * @return 系统通知是否允许
     */
    public boolean isSystemNotifyOpen(){
        boolean isOpen = false;
        try {
            isOpen = UserExtendInfoProxy.getInstance()
                    .isSystemNotifyOpen();
        }catch (UserExtendInfoProxy.UserExtendInfoProxyException e){
            Log.e(TAG, e.getLocalizedMessage(), e);
            // Falls back to open on failure, like the other notify switches.
            isOpen = true;
        }
        return isOpen;
    }

    /**
     * 设置是否允许关注通知
     * @param open 是否允许
     */
    public void setFocusNotifyOpen(boolean open){
        try {
            UserExtendInfoProxy.getInstance()
                    .setFocusNotifyOpen(open);
        }catch (UserExtendInfoProxy.UserExtendInfoProxyException e){
            Log.e(TAG, e.getLocalizedMessage(), e);
        }
    }

    /**
     * 设置是否允许单聊通知
     * @param open 是否允许
     */
    public void setSingleChatNotifyOpen(boolean open){
        try {
            UserExtendInfoProxy.getInstance()
                    .setSingleChatNotifyOpen(open);
        }catch (UserExtendInfoProxy.UserExtendInfoProxyException e){
            Log.e(TAG, e.getLocalizedMessage(), e);
        }
    }

    /**
     * 设置是否允许系统通知
     * @param open 是否允许
     */
    public void setSystemNotifyOpen(boolean open){
        try {
            UserExtendInfoProxy.getInstance()
                    .setSystemNotifyOpen(open);
        }catch (UserExtendInfoProxy.UserExtendInfoProxyException e){
            Log.e(TAG, e.getLocalizedMessage(), e);
        }
    }

    /**
     * The title is the same fixed string for every system notice; only the content depends on the
     * type.
     */
    private SystemNotifyBean resolveSystemNotice(TNotify notify){
        SystemNotifyBean systemNotifyBean = new SystemNotifyBean();
        systemNotifyBean.setId(notify.getId());
        systemNotifyBean.setTime(notify.getTime());
        systemNotifyBean.setTitle(Utils.getApp()
                .getString(R.string.datacenter_notify_title));
        systemNotifyBean.setContent(resolveSystemNoticeContent(notify));
        return systemNotifyBean;
    }

    /**
     * Each case parses the stored JSON into its own data class and formats it into a localized
     * string. The payload must contain the nested objects that case reads, or the exception
     * reaches the caller. Unknown types yield an empty string.
     */
    private String resolveSystemNoticeContent(TNotify notify){
        String content = "";
        switch (notify.getType()){
            // club apply refused
            case 1002:
                ClubApplyRefusedNotify.ClubApplyRefusedData clubApplyRefusedData =
                        new Gson().fromJson(notify.getData(), ClubApplyRefusedNotify.ClubApplyRefusedData.class);
                content = String.format(Utils.getApp()
                        .getString(R.string.datacenter_club_apply_refused),
                        clubApplyRefusedData.getClub().getName());
                break;
            // club invite refused
            case 1003:
                ClubInviteRefusedNotify.ClubInviteRefusedData clubInviteRefusedData =
                        new Gson().fromJson(notify.getData(), ClubInviteRefusedNotify.ClubInviteRefusedData.class);
                content = String.format(Utils.getApp().getString(R.string.datacenter_notify_club_invite_refused),
                        clubInviteRefusedData.getInvitee().getShowName());
                break;
            // club dismissed
            case 1004:
                ClubDismissedNotify.ClubDismissedData clubDismissedData =
                        new Gson().fromJson(notify.getData(), ClubDismissedNotify.ClubDismissedData.class);
                content = String.format(Utils.getApp().getString(R.string.datacenter_notify_club_dismissed),
                        clubDismissedData.getClub().getName());
                break;
            // removed from club
            case 1005:
                ClubBeRemovedNotify.ClubBeRemovedData clubBeRemovedData =
                        new Gson().fromJson(notify.getData(), ClubBeRemovedNotify.ClubBeRemovedData.class);
                content = String.format(Utils.getApp().getString(R.string.datacenter_notify_club_be_removed),
                        clubBeRemovedData.getClub().getName());
                break;
            // club member quit
            case 1006:
                ClubMemberQuitNotify.ClubMemberQuitData clubMemberQuitData =
                        new Gson().fromJson(notify.getData(), ClubMemberQuitNotify.ClubMemberQuitData.class);
                content = String.format(Utils.getApp().getString(R.string.datacenter_notify_club_member_quit),
                        clubMemberQuitData.getUser().getShowName(), clubMemberQuitData.getClub().getName());
                break;
            // guild apply received
            case 1008:
                GuildApplyReceivedNotify.GuildApplyReceivedData guildApplyReceivedData =
                        new Gson().fromJson(notify.getData(), GuildApplyReceivedNotify.GuildApplyReceivedData.class);
                content = String.format(Utils.getApp().getString(R.string.datacenter_notify_guild_apply_received),
                        guildApplyReceivedData.getApplicant().getShowName(), guildApplyReceivedData.getFamily().getName());
                break;
            // guild apply operated
            case 1009:
                GuildApplyOperatedNotify.GuildApplyOperatedData guildApplyOperatedData =
                        new Gson().fromJson(notify.getData(), GuildApplyOperatedNotify.GuildApplyOperatedData.class);
                // Only 0 selects the agree text; any other value is shown as refused.
                if (guildApplyOperatedData.getType() == 0){
                    content = String.format(Utils.getApp().getString(R.string.datacenter_notify_guild_apply_agree),
                            guildApplyOperatedData.getFamily().getName());
                }else {
                    content = String.format(Utils.getApp().getString(R.string.datacenter_notify_guild_apply_refused),
                            guildApplyOperatedData.getFamily().getName());
                }
                break;
            // removed from guild
            case 1010:
                GuildBeRemovedNotify.GuildBeRemovedData guildBeRemovedData =
                        new Gson().fromJson(notify.getData(), GuildBeRemovedNotify.GuildBeRemovedData.class);
                content = String.format(Utils.getApp().getString(R.string.datacenter_notify_guild_be_removed),
                        guildBeRemovedData.getFamily().getName());
                break;
            // party apply received
            case 1011:
                PartyApplyReceivedNotify.PartyApplyReceivedData partyApplyReceivedData =
                        new Gson().fromJson(notify.getData(), PartyApplyReceivedNotify.PartyApplyReceivedData.class);
                content = String.format(Utils.getApp().getString(R.string.datacenter_notify_party_apply_received),
                        partyApplyReceivedData.getApplicant().getShowName(), partyApplyReceivedData.getParty().getName());
                break;
            // party apply agreed
            case 1012:
                PartyApplyAgreeNotify.PartyApplyAgreeData partyApplyAgreeData =
                        new Gson().fromJson(notify.getData(), PartyApplyAgreeNotify.PartyApplyAgreeData.class);
                // The gift name comes from the locally cached config, not from the payload. An id
                // missing from the cache shows the unknown-gift text instead of failing.
                ConfigBean.GiftBean giftBean = VoiceRepository.getInstance()
                        .getConfigFromLocal()
                        .getGiftById(partyApplyAgreeData.getGift().getId());
                // Arguments, in order: party name, gift name, coin.
                content = String.format(Locale.getDefault(),
                        Utils.getApp().getString(R.string.datacenter_notify_party_apply_agree),
                        partyApplyAgreeData.getParty().getName(),
                        giftBean == null ? Utils.getApp().getString(R.string.datacenter_unknown_gift) : giftBean.getName(),
                        partyApplyAgreeData.getCoin());
                break;
            // party canceled
            case 1013:
                PartyCanceledNotify.PartyCanceledData partyCanceledData =
                        new Gson().fromJson(notify.getData(), PartyCanceledNotify.PartyCanceledData.class);
                content = String.format(Utils.getApp().getString(R.string.datacenter_notify_party_canceled), partyCanceledData.getParty().getName());
                break;
            // box opened
            case 1014:
                BoxOpenedNotify.BoxOpenedData boxOpenedData =
                        new Gson().fromJson(notify.getData(), BoxOpenedNotify.BoxOpenedData.class);
                // Gift lookup and fallback match the party-agree case. isWin only chooses the
                // text; the arguments are the same user, gift and number in both branches.
                ConfigBean.GiftBean gift = VoiceRepository.getInstance()
                        .getConfigFromLocal()
                        .getGiftById(boxOpenedData.getGift().getId());
                if (boxOpenedData.getIsWin()){
                    content = String.format(Utils.getApp().getString(R.string.datacenter_notify_box_open_success),
                            boxOpenedData.getUser().getShowName(),
                            gift == null ? Utils.getApp().getString(R.string.datacenter_unknown_gift) : gift.getName(),
                            boxOpenedData.getNum());
                }else {
                    content = String.format(Utils.getApp().getString(R.string.datacenter_notify_box_open_failed),
                            boxOpenedData.getUser().getShowName(),
                            gift == null ? Utils.getApp().getString(R.string.datacenter_unknown_gift) : gift.getName(),
                            boxOpenedData.getNum());
                }
                break;
            default:
                Log.e(TAG, "Wrong notify type: "+notify.getType());
                break;
        }
        return content;
    }

    /**
     * Every fans notice is parsed as a be-focused payload whatever its stored type, and only the
     * user is taken from it.
     */
    private FansNotifyBean resolveFansNotice(TNotify notify){
        FansNotifyBean fansNotifyBean = new FansNotifyBean();
        fansNotifyBean.setId(notify.getId());
        fansNotifyBean.setTime(notify.getTime());
        BeFocusedNotify.BeFocusedData beFocusedData =
                new Gson().fromJson(notify.getData(), BeFocusedNotify.BeFocusedData.class);
        fansNotifyBean.setUser(beFocusedData.getUser());
        return fansNotifyBean;
    }

    private void refreshClubApplyUnreadNum(){
        // Unread count is always taken from the server total rather than adjusted locally. A
        // checked exception from the setter inside map goes to the error consumer and is only
        // logged.
        Api.noticeNum()
                .map((noticeNumBean -> {
                    UserExtendInfoProxy.getInstance()
                            .setClubApplyUnreadNum(noticeNumBean.getNum());
                    return true;
                }))
                .subscribe(Functions.emptyConsumer(), (e)->{
                    Log.e(TAG, "refreshClubApplyUnreadNum exception", e);
                });
    }

    @Override
    public void handleNotify(int type, MQTTEvent mqttEvent) {
        // Only types listed by the proxy are parsed and stored; the loop breaks after the first
        // match, so a type listed twice is still stored once. The Integer is unboxed for the
        // comparison, so this compares values, not references.
        for (Integer handledType : NotifyProxy.getInstance().getHandledNotifyTypes()) {
            if (handledType == type) {
                JSONObject jsonObject;
                long time;
                String data = null;
                try {
                    // A message without a numeric "time" is dropped. The return leaves the whole
                    // method, so for types 1000 and 1001 the unread refresh below is skipped too.
                    jsonObject = new JSONObject(mqttEvent.getMessage());
                    time = jsonObject.getLong("time");
                } catch (JSONException e) {
                    Log.e(TAG, "handleNotify exception", e);
                    return;
                }
                // "data" is optional and the notify is stored with null data when it is absent. If
                // it is present but is not a JSON object, the message is dropped.
                if (jsonObject.has("data")) {
                    try {
                        data = jsonObject.getJSONObject("data").toString();
                    } catch (JSONException e) {
                        Log.e(TAG, "handleNotify exception", e);
                        return;
                    }
                }

                TNotify tNotify = new TNotify();
                tNotify.setType(type);
                tNotify.setTime(time);
                tNotify.setData(data);
                // New notifies always start unread; the unread-count events come from the proxy,
                // not from here.
                tNotify.setRead(false);
                // Storage is fire-and-forget: this method returns before the row is written, and a
                // failed write is only logged.
                NotifyProxy.getInstance()
                        .add(tNotify)
                        .subscribe(Functions.emptyConsumer(), (e) -> {
                            Log.e(TAG, "add notify exception", e);
                        });
                break;
            }
        }

        // club apply / club invite notifications change the unread count
        if (type == 1000 || type == 1001){
            refreshClubApplyUnreadNum();
        }
    }

    /**
     * The handlers below forward events unchanged, so subscribers of this repository see the same
     * event objects the proxies posted.
     */
    @Subscribe
    public void onClubApplyUnreadNumChanged(ClubApplyUnreadNumChangedEvent event){
        getEventBus().post(event);
    }

    @Subscribe
    public void onFocusNotifyOpenChanged(FocusNotifyOpenChangedEvent event){
        getEventBus().post(event);
    }

    @Subscribe
    public void onSingleChatNotifyOpenChanged(SingleChatNotifyOpenChangedEvent event){
        getEventBus().post(event);
    }

    @Subscribe
    public void onSystemNotifyOpenChanged(SystemNotifyOpenChangedEvent event){
        getEventBus().post(event);
    }

    @Subscribe
    public void onSystemNotifyUnreadNumChanged(SystemNotifyUnreadNumChangedEvent event){
        getEventBus().post(event);
    }

    @Subscribe
    public void onFansNotifyUnreadNumChanged(FansNotifyUnreadNumChangedEvent event){
        getEventBus().post(event);
    }

    /**
     * The raw row is turned into a display bean before it is re-posted. With the default posting
     * thread mode, this resolution runs on the thread that posted the event.
     */
    @Subscribe
    public void onSystemNotifyAdded(SystemNotifyAddedEvent event){
        ResolvedSystemNotifyAddedEvent e = new ResolvedSystemNotifyAddedEvent(resolveSystemNotice(event.getData()));
        getEventBus().post(e);
    }

    @Subscribe
    public void onFansNotifyAdded(FansNotifyAddedEvent event){
        // Resolved the same way as the fans list, so the pushed item matches the listed ones.
        ResolvedFansNotifyAddedEvent e = new ResolvedFansNotifyAddedEvent(resolveFansNotice(event.getData()));
        getEventBus().post(e);
    }

    /**
     * After login the club apply count is fetched again, so the count reflects the account that
     * just logged in.
     */
    @Subscribe
    public void onLogin(LoginEvent event){
        refreshClubApplyUnreadNum();
    }
}

package com.evdarex.sliao.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.beans.AdventurePacketInfoBean;
import com.evdarex.datacenter.repository.beans.GroupDetailBean;
import com.evdarex.datacenter.repository.beans.PacketInfoBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomJoinBean;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.SplashActivity;
import com.evdarex.sliao.ui.call.view.CallMatchActivity;
import com.evdarex.sliao.ui.call.view.CallVideoRoomActivity;
import com.evdarex.sliao.ui.call.view.CallVoiceRoomActivity;
import com.evdarex.sliao.ui.call.view.VideoMatchActivity;
import com.evdarex.sliao.ui.call.view.VoiceMatchActivity;
import com.evdarex.sliao.ui.common.CommonModifyActivity;
import com.evdarex.sliao.ui.common.CommonShareClubActivity;
import com.evdarex.sliao.ui.common.CommonShareFriendsActivity;
import com.evdarex.sliao.ui.common.WebActivity;
import com.evdarex.sliao.ui.find.activeAndParty.ActiveAndPartyActivity;
import com.evdarex.sliao.ui.find.activeAndParty.ActiveDetailActivity;
import com.evdarex.sliao.ui.find.activeAndParty.AddressSeachActivity;
import com.evdarex.sliao.ui.find.activeAndParty.CreateActiveActivity;
import com.evdarex.sliao.ui.find.activeAndParty.JoinActiveActivity;
import com.evdarex.sliao.ui.find.activeAndParty.MapLocationActivity;
import com.evdarex.sliao.ui.find.activeAndParty.MyPartyPartyActivity;
import com.evdarex.sliao.ui.find.activeAndParty.SelectCityActivity;
import com.evdarex.sliao.ui.find.activeAndParty.SelectPartyPeopleActivity;
import com.evdarex.sliao.ui.find.activeAndParty.model.JoinActivityBean;
import com.evdarex.sliao.ui.find.seekFriends.SeekFriendActivity;
import com.evdarex.sliao.ui.find.smallWorld.WorldChatActivity;
import com.evdarex.sliao.ui.home.RoomUserScreenActivity;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.match.MatchActivity;
import com.evdarex.sliao.ui.match.room.MatchRoomActivity;
import com.evdarex.sliao.ui.message.MessageFansActivity;
import com.evdarex.sliao.ui.message.MessageNoticeActivity;
import com.evdarex.sliao.ui.message.PrivateChatActivity;
import com.evdarex.sliao.ui.mine.AboutUsActivity;
import com.evdarex.sliao.ui.mine.AccountSettingsActivity;
import com.evdarex.sliao.ui.mine.ApplyMemberActivity;
import com.evdarex.sliao.ui.mine.AuthenticationActivity;
import com.evdarex.sliao.ui.mine.BindPhoneActivity;
import com.evdarex.sliao.ui.mine.CustomerServiceActivity;
import com.evdarex.sliao.ui.mine.DiamondDetailActivity;
import com.evdarex.sliao.ui.mine.DressUpMallActivity;
import com.evdarex.sliao.ui.mine.EditInformationActivity;
import com.evdarex.sliao.ui.mine.FamilyDetailsActivity;
import com.evdarex.sliao.ui.mine.FamilyMembersActivity;
import com.evdarex.sliao.ui.mine.FansFollowActivity;
import com.evdarex.sliao.ui.mine.FeedbackActivity;
import com.evdarex.sliao.ui.mine.LiaoCoinDetailActivity;
import com.evdarex.sliao.ui.mine.MatchRecordActivity;
import com.evdarex.sliao.ui.mine.ModifyNicknameActivity;
import com.evdarex.sliao.ui.mine.ModifyPwdActivity;
import com.evdarex.sliao.ui.mine.ModifyUserSignActivity;
import com.evdarex.sliao.ui.mine.MyBackpackActivity;
import com.evdarex.sliao.ui.mine.MyDressUpActivity;
import com.evdarex.sliao.ui.mine.MyLevelActivity;
import com.evdarex.sliao.ui.mine.MyPartyActivity;
import com.evdarex.sliao.ui.mine.MyTipsVoiceActivity;
import com.evdarex.sliao.ui.mine.MyWalletActivity;
import com.evdarex.sliao.ui.mine.NotificationSettingsActivity;
import com.evdarex.sliao.ui.mine.RechargeActivity;
import com.evdarex.sliao.ui.mine.RechargeSettingActivity;
import com.evdarex.sliao.ui.mine.SetPwdActivity;
import com.evdarex.sliao.ui.mine.SetYouthModePwdActivity;
import com.evdarex.sliao.ui.mine.SettingActivity;
import com.evdarex.sliao.ui.mine.ViolationUserListActivity;
import com.evdarex.sliao.ui.mine.VoiceCardSettingActivity;
import com.evdarex.sliao.ui.mine.VoiceIdentifyActivity;
import com.evdarex.sliao.ui.mine.VoiceSubmitActivity;
import com.evdarex.sliao.ui.mine.YouthModeActivity;
import com.evdarex.sliao.ui.party.club.AddSecretaryActivity;
import com.evdarex.sliao.ui.party.club.ClubChatActivity;
import com.evdarex.sliao.ui.party.club.ClubFragment;
import com.evdarex.sliao.ui.party.club.ClubHomeActivity;
import com.evdarex.sliao.ui.party.club.ClubInfoActivity;
import com.evdarex.sliao.ui.party.club.ClubMembersActivity;
import com.evdarex.sliao.ui.party.club.ClubMessageActivity;
import com.evdarex.sliao.ui.party.club.ClubRedSetttingActivity;
import com.evdarex.sliao.ui.party.club.CreateClubActivity;
import com.evdarex.sliao.ui.party.club.CustomTaskActivity;
import com.evdarex.sliao.ui.party.club.ModifyClubDescActivity;
import com.evdarex.sliao.ui.party.club.ModifyClubNameActivity;
import com.evdarex.sliao.ui.party.club.MyAttentionActivity;
import com.evdarex.sliao.ui.party.club.RedPacketDetailActivity;
import com.evdarex.sliao.ui.party.club.SearchClubActivity;
import com.evdarex.sliao.ui.party.club.SendRedActivity;
import com.evdarex.sliao.ui.party.club.TaskSubmitRecordActivity;
import com.evdarex.sliao.ui.party.club.game.AdventureGameActivity;
import com.evdarex.sliao.ui.party.club.game.GameRedPacketDetailActivity;
import com.evdarex.sliao.ui.party.club.game.SetGameRedPacketActivity;
import com.evdarex.sliao.ui.party.rankList.RankListActivity;
import com.evdarex.sliao.ui.room.BaseRoomActivity;
import com.evdarex.sliao.ui.room.BroadcasterRoomActivity;
import com.evdarex.sliao.ui.room.LuckyGiftRecord.RoomLuckyGiftRecordActivity;
import com.evdarex.sliao.ui.room.RoomActivity;
import com.evdarex.sliao.ui.room.RoomIncomeActivity;
import com.evdarex.sliao.ui.room.RoomNoticeEditActivity;
import com.evdarex.sliao.ui.room.RoomSingleChatActivity;
import com.evdarex.sliao.ui.room.SingRoomActivity;
import com.evdarex.sliao.ui.room.games.eggs.RoomGoldenEggActivity;
import com.evdarex.sliao.ui.room.games.eggs.exchangeGift.KnapsackGiftExchangeActivity;
import com.evdarex.sliao.ui.room.setting.RoomAddManagerActivity;
import com.evdarex.sliao.ui.room.setting.RoomBackgroundActivity;
import com.evdarex.sliao.ui.room.setting.RoomBlackListActivity;
import com.evdarex.sliao.ui.room.setting.RoomManagerActivity;
import com.evdarex.sliao.ui.room.setting.RoomSettingActivity;
import com.evdarex.sliao.ui.search.SearchActivity;
import com.evdarex.sliao.ui.user.ReportActivity;
import com.evdarex.sliao.ui.user.UserBaseInformationActivity;
import com.evdarex.sliao.ui.user.UserHomeActivity;
import com.evdarex.sliao.ui.verify.LoginActivity;
import com.evdarex.sliao.ui.verify.LoginCodeActivity;
import com.evdarex.sliao.ui.verify.LoginForgetPasswordActivity;
import com.evdarex.sliao.ui.verify.LoginSetSexActivity;
import com.evdarex.uikit.util.StartActivityUtil;

import java.util.ArrayList;

/**
 * This is the central launcher for app screens. Besides building intents, it remembers which
 * screen opened each room kind, match screen and call room. The matching finish...AndTops method
 * can then return to that screen and drop everything above it. That state lives in one shared
 * instance and is reset whenever a launch clears the task.
 */
public final class RouterUtil {
    /**
     * This receives the result of a login started by toLogin. Exactly one of the two methods is
     * called per login, from finishLogin.
     */
    public interface LoginListener {
        void onSuccess(boolean firstLogin);
        void onCancel();
    }

    /**
     * This is created on first use by getInstance and never replaced. The recorded parent screens
     * and the pending login listener are therefore shared by every caller.
     */
    private static RouterUtil sInstance = null;
    /**
     * This is non-null from toLogin until finishLogin. While it is set, further toLogin calls are
     * ignored.
     */
    private LoginListener mLoginListener;
    //界面处理
    private Class<? extends Activity> mSingRoomParentActivity;
    /**
     * Each room kind keeps a pair: the class of the screen it was opened from and that screen's
     * original extras. The extras are null if that screen had none. A non-null class is what the
     * isIn...Room checks test. The extras are put back on the intent that returns to that screen.
     */
    private Bundle mSingRoomParentActivityIntentBundle;
    private Class<? extends Activity> mVoiceRoomParentActivity;
    private Bundle mVoiceRoomParentActivityIntentBundle;
    private Class<? extends Activity> mBroadcasterRoomParentActivity;
    private Bundle mBroadcasterRoomParentActivityIntentBundle;
    private Class<? extends Activity> mMatchParentActivity;
    private Bundle mMatchParentActivityIntentBundle;
    private Class<? extends Activity> mCallVoiceRoomParentActivity;
    private Bundle mCallVoiceRoomParentActivityIntentBundle;
    private Class<? extends Activity> mCallVideoRoomParentActivity;
    private Bundle mCallVideoRoomParentActivityIntentBundle;

    private RouterUtil() {
    }

    public static RouterUtil getInstance() {
        if (sInstance == null) {
            sInstance = new RouterUtil();
        }
        return sInstance;
    }

    /**
     * 启动页
     *
     * @param activity
     */
    public void toSplash(Activity activity) {
        // CLEAR_TASK leaves the splash screen as the only screen, so every recorded parent is
        // forgotten first.
        clearAllParentActivityInfo();
        final Intent intent = new Intent(activity, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 登录
     *
     * @param activity
     */
    public void toLogin(Activity activity) {
        toLogin(activity, false, new LoginListener() {
            @Override
            public void onSuccess(boolean firstLogin) {
                // The screen passed to toLogin is finished by the clear-task launch, so the
                // follow-up screen is started from whichever screen is on top when login ends.
                // With teen mode on, the user is sent to YouthModeActivity instead of the main
                // screen.
                if (CommonRepository.getInstance().isTeenOpen()) {
                    toTeenClose(ActivityUtils.getTopActivity());
                } else {
                    toMain(ActivityUtils.getTopActivity(), true);
                }
            }

            @Override
            public void onCancel() {
                // This default flow has no cancel path. A cancel is only logged, and no screen is
                // opened.
                LogUtils.e("unexpected onCancel");
            }
        });
    }

    /**
     * This starts a login as the only screen of a new task. Only one login can be pending at a
     * time. If a listener is already held, the call returns at once, and the listener passed here
     * is never called.
     */
    public void toLogin(Activity activity, boolean fromWeb, LoginListener listener) {
        if (mLoginListener != null) {
            return;
        }
        // CLEAR_TASK finishes every screen in the task, so any recorded parent would name a screen
        // that no longer exists. The records are dropped before launching.
        clearAllParentActivityInfo();
        mLoginListener = listener;
        final Intent intent = new Intent(activity, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        // fromWeb is handed to LoginActivity unchanged, and the listener is kept here until
        // finishLogin.
        intent.putExtras(LoginActivity.createBundle(fromWeb));
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * Call this only after a toLogin that stored a listener. The stored listener is dereferenced
     * without a null check.
     */
    public void finishLogin(boolean success, boolean firstLogin) {
        final LoginListener listener = mLoginListener;
        // The listener is cleared before the callback runs, so a listener that calls toLogin again
        // is not turned away by the pending-login check.
        mLoginListener = null;
        if (success) {
            listener.onSuccess(firstLogin);
        } else {
            listener.onCancel();
        }
    }

    /**
     * 登录验证码
     *
     * @param activity
     * @param phoneNumber
     */
    public void toLoginCode(Activity activity, String phoneNumber) {
        final Intent intent = new Intent(activity, LoginCodeActivity.class);
        intent.putExtras(LoginCodeActivity.createBundle(phoneNumber));
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 登录首次选择性别
     *
     * @param activity
     */
    public void toLoginSetSex(Activity activity) {
        final Intent intent = new Intent(activity, LoginSetSexActivity.class);
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 青少年模式设置密码
     *
     * @param activity
     */
    public void toTeenSetPassword(Activity activity) {
        final Intent intent = new Intent(activity, SetYouthModePwdActivity.class);
        // SetYouthModePwdActivity serves both steps. Step 0 takes the first entry and has no
        // password yet. Step 1, from toTeenConfirmPassword, carries the password entered in step
        // 0.
        intent.putExtras(SetYouthModePwdActivity.createBundle(0, null));
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 青少年模式确认密码
     *
     * @param activity
     * @param pwd
     */
    public void toTeenConfirmPassword(Activity activity, String pwd) {
        final Intent intent = new Intent(activity, SetYouthModePwdActivity.class);
        intent.putExtras(SetYouthModePwdActivity.createBundle(1, pwd));
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 青少年模式关闭
     *
     * @param activity
     */
    public void toTeenClose(Activity activity) {
        final Intent intent = new Intent(activity, YouthModeActivity.class);
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 军团
     *
     * @param activity
     */
    public void toClub(Activity activity) {
        final Intent intent = new Intent(activity, ClubFragment.class);
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 匹配
     *
     * @param activity
     */
    public void toMatch(Activity activity) {
        // Only the first opener is recorded. Calling toMatch again while matching keeps the
        // original parent, so finishMatchAndTops returns to where matching began.
        collectMatchParentActivityInfo(activity);
        final Intent intent = new Intent(activity, MatchActivity.class);
        // If MatchActivity is already in the stack, it is reused and receives the new intent, and
        // the screens above it are finished.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * Call this only while a parent recorded by toMatch is held. The recorded class is used here
     * without a null check.
     */
    public void finishMatchAndTops(Activity activity) {
        final Intent intent = new Intent(activity, mMatchParentActivity);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The extras are null when the parent was started without any.
        if (mMatchParentActivityIntentBundle != null) {
            intent.putExtras(mMatchParentActivityIntentBundle);
        }
        // The intent already holds the class and the extras, so the record can be dropped before
        // launching. The next toMatch records afresh.
        clearMatchParentActivityInfo();
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 匹配房间
     *
     * @param activity
     */
    public void toMatchRoom(Activity activity) {
        final Intent intent = new Intent(activity, MatchRoomActivity.class);
        // An existing MatchRoomActivity is reused, and the screens above it are finished. No
        // parent is recorded for it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 首页
     *
     * @param activity
     */
    public void toMain(Activity activity, boolean showLoginRedPacket) {
        // The main screen replaces the whole task here, so all recorded parents are dropped, just
        // as in toSplash and toLogin.
        clearAllParentActivityInfo();
        final Intent intent = new Intent(activity, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(MainActivity.createBundle(showLoginRedPacket));
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 军团详情
     *
     * @param activity
     * @param id
     */
    public void toClubDetail(Activity activity, long id) {
        final Intent intent = new Intent(activity, ClubInfoActivity.class);
        intent.putExtras(ClubInfoActivity.createBundle(id));
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * This is the same screen as the two-argument overload, started for a result under
     * requestCode.
     */
    public void toClubDetail(Activity activity, long id, int requestCode) {
        final Intent intent = new Intent(activity, ClubInfoActivity.class);
        intent.putExtras(ClubInfoActivity.createBundle(id));
        StartActivityUtil.getInstance().startActivityForResult(activity, intent, requestCode);
    }

    /**
     * 就去玩
     *
     * @param activity
     */
    public void toPartyWorld(Activity activity) {
        final Intent intent = new Intent(activity, ActiveAndPartyActivity.class);
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 忘记密码
     *
     * @param activity
     */
    public void toForgetPassword(Activity activity) {
        final Intent intent = new Intent(activity, LoginForgetPasswordActivity.class);
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 我发表的活动
     *
     * @param activity
     */
    public void toMyPartyParty(Activity activity) {
        final Intent intent = new Intent(activity, MyPartyPartyActivity.class);
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 选择城市
     *
     * @param activity
     */
    public void toSelectCity(Activity activity, int requestCode) {
        final Intent intent = new Intent(activity, SelectCityActivity.class);
        StartActivityUtil.getInstance().startActivityForResult(activity, intent, requestCode);
    }

    /**
     * 搜索地址
     *
     * @param activity
     */
    public void toAddressSearch(Activity activity, int requestCode) {
        final Intent intent = new Intent(activity, AddressSeachActivity.class);
        StartActivityUtil.getInstance().startActivityForResult(activity, intent, requestCode);
    }

    /**
     * 搜索
     *
     * @param activity
     */
    public void toHomeSearch(Activity activity) {
        final Intent intent = new Intent(activity, SearchActivity.class);
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 充值
     *
     * @param activity
     */
    public void toMineRecharge(Activity activity) {
        final Intent intent = new Intent(activity, RechargeActivity.class);
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 分享军团
     *
     * @param activity
     * @param operType
     * @param info
     */
    public void toShareClub(Activity activity, int operType, Object info) {
        final Intent intent = new Intent(activity, CommonShareClubActivity.class);
        intent.putExtras(CommonShareClubActivity.createBundle(operType, info));
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 分享给好友
     *
     * @param activity
     * @param shareMode     分享方式
     * @param shareDetailId 被分享的东西ID
     */
    public void toSharePeople(Activity activity, int shareMode, Object shareDetailId) {
        final Intent intent = new Intent(activity, CommonShareFriendsActivity.class);
        intent.putExtras(CommonShareFriendsActivity.createBundle(shareMode, shareDetailId));
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 网页
     *
     * @param activity
     * @param url
     */
    public void toWeb(Activity activity, String url) {
        // The title is left null, and WebActivity receives only the URL.
        toWeb(activity, url, null);
    }

    public void toWeb(Activity activity, String url, String title) {
        final Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtras(WebActivity.createBundle(url, title));
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 房间背景
     *
     * @param activity
     */
    public void toRoomBackground(Activity activity) {
        final Intent intent = new Intent(activity, RoomBackgroundActivity.class);
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 房间黑名单
     *
     * @param activity
     */
    public void toRoomBlackList(Activity activity) {
        final Intent intent = new Intent(activity, RoomBlackListActivity.class);
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 房间管理
     *
     * @param activity
     */
    public void toRoomManager(Activity activity, int superManager) {
        final Intent intent = new Intent(activity, RoomManagerActivity.class);
        intent.putExtras(RoomManagerActivity.createBundle(superManager));
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 房间设置
     *
     * @param activity
     */
    public void toRoomSetting(Activity activity, boolean isOpenPWD, String PWD, int roomType, String name, String address, Integer playModeId, boolean isOpenWaterMark) {
        final Intent intent = new Intent(activity, RoomSettingActivity.class);
        intent.putExtras(RoomSettingActivity.createBundle(isOpenPWD, PWD, roomType, name, address, playModeId, isOpenWaterMark));
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 添加管理
     *
     * @param activity
     */
    public void toAddManager(Activity activity) {
        final Intent intent = new Intent(activity, RoomAddManagerActivity.class);
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 房间收益
     *
     * @param activity
     */
    public void toRoomIncomeActivity(Activity activity) {
        final Intent intent = new Intent(activity, RoomIncomeActivity.class);
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 房间公告
     *
     * @param activity
     */
    public void toRoomEditNoticeActivity(Activity activity, String ann) {
        final Intent intent = new Intent(activity, RoomNoticeEditActivity.class);
        intent.putExtras(RoomNoticeEditActivity.createBundle(ann));
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 通用头标题输入框Activity
     *
     * @param activity
     * @param type        INPUT type
     * @param requestCode
     * @param title       头标题名字
     * @param content     输入框内容
     * @param hint        输入框提示
     */
    public void toTitleModifyActivity(Activity activity, int type, int requestCode, String title, String content, String hint) {
        final Intent intent = new Intent(activity, CommonModifyActivity.class);
        intent.putExtras(CommonModifyActivity.createBundle(type, title, content, hint));
        StartActivityUtil.getInstance().startActivityForResult(activity, intent, requestCode);
    }

    /**
     * 活动详情
     *
     * @param activity
     * @param activityID
     */
    public void toActivityDetail(Activity activity, long activityID) {
        final Intent intent = new Intent(activity, ActiveDetailActivity.class);
        intent.putExtras(ActiveDetailActivity.createBundle(activityID));
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 活动创建动态编辑
     *
     * @param activity
     * @param activityID
     */
    public void toCreateEditActivity(Activity activity, long activityID) {
        final Intent intent = new Intent(activity, CreateActiveActivity.class);
        intent.putExtras(CreateActiveActivity.createBundle(activityID));
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 用户主页
     *
     * @param activity
     * @param userID
     */
    public void toUserHomeActivity(Activity activity, long userID) {
        final Intent intent = new Intent(activity, UserHomeActivity.class);
        intent.putExtras(UserHomeActivity.createBundle(userID));
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 地圖
     *
     * @param activity
     */
    public void toLocationActivity(Activity activity, String longitude, String latitude) {
        final Intent intent = new Intent(activity, MapLocationActivity.class);
        intent.putExtras(MapLocationActivity.createBundle(longitude, latitude));
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 点击活动通知跳转 邀请和邀请列表
     *
     * @param activity
     * @param partyID
     * @param x
     * @param type
     */
    public void toApplyListActivity(Activity activity, long partyID, long x, int type) {
        final Intent intent = new Intent(activity, SelectPartyPeopleActivity.class);
        intent.putExtras(SelectPartyPeopleActivity.createBundle(partyID, x, type));
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 詳情界面邀請加入你的活動
     *
     * @param activity
     */
    public void toApplyActivity(Activity activity, long x, JoinActivityBean detailInfo) {
        final Intent intent = new Intent(activity, JoinActiveActivity.class);
        intent.putExtras(JoinActiveActivity.createBundle(x, detailInfo));
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 声音匹配
     *
     * @param activity
     */
    public void toVoiceMatchActivity(Activity activity) {
        final Intent intent = new Intent(activity, VoiceMatchActivity.class);
        // Both match screens take their extras from CallMatchActivity.createBundle. This one
        // passes 1, and toVideoMatchActivity passes 2.
        intent.putExtras(CallMatchActivity.createBundle(1));
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 视频匹配
     *
     * @param activity
     */
    public void toVideoMatchActivity(Activity activity) {
        final Intent intent = new Intent(activity, VideoMatchActivity.class);
        intent.putExtras(CallMatchActivity.createBundle(2));
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 小世界聊天广场
     *
     * @param activity
     * @param teamId
     */
    public void toWorldChat(Activity activity, String teamId) {
        // Unlike the club chats, the chat name comes from a string resource, and the chat is
        // flagged as the small-world chat. Only teamId comes from the caller.
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setId(teamId);
        chatInfo.setChatName(activity.getString(R.string.app_world_chat_name));
        // 群聊
        chatInfo.setType(2);
        // This flag is set only on this path and marks the group chat as the small-world one.
        chatInfo.setSmallWorld(true);

        final Intent intent = new Intent(activity, WorldChatActivity.class);
        intent.putExtras(WorldChatActivity.createBundle(chatInfo));
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 点击进入军团聊天
     *
     * @param activity
     * @param serverID
     * @param teamId
     * @param chatName
     */
    public void toClubChat(Activity activity, long serverID, String teamId, String chatName) {
        final ChatInfo chatInfo = new ChatInfo();
        chatInfo.setServerId(serverID);
        chatInfo.setId(teamId);
        chatInfo.setChatName(chatName);
        // 群聊
        chatInfo.setType(2);

        final Intent intent = new Intent(activity, ClubChatActivity.class);
        intent.putExtras(ClubChatActivity.createBundle(chatInfo));
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    public void toRoomSingleChat(Activity activity, long serverID, String id, String chatName) {
        final ChatInfo chatInfo = new ChatInfo();
        chatInfo.setServerId(serverID);
        chatInfo.setId(id);
        chatInfo.setChatName(chatName);
        // 单聊
        chatInfo.setType(1);

        final Intent intent = new Intent(activity, RoomSingleChatActivity.class);
        intent.putExtras(RoomSingleChatActivity.createBundle(chatInfo));
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 点击进入私聊
     *
     * @param activity
     * @param userId
     */
    public void toPrivateChat(Activity activity, long userId) {
        final Intent intent = new Intent(activity, PrivateChatActivity.class);
        intent.putExtras(PrivateChatActivity.createBundle(userId));
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 任务点击进入军团聊天
     *
     * @param activity
     * @param serverID
     * @param teamId
     * @param chatName
     * @param taskInfo 是否有任务
     */
    public void toClubChat(Activity activity, long serverID, String teamId, String chatName, boolean taskInfo) {
        final ChatInfo chatInfo = new ChatInfo();
        chatInfo.setServerId(serverID);
        chatInfo.setId(teamId);
        chatInfo.setChatName(chatName);
        // 群聊
        chatInfo.setType(2);

        final Intent intent = new Intent(activity, ClubChatActivity.class);
        // This is the same ChatInfo as the shorter toClubChat, with taskInfo added to the extras.
        intent.putExtras(ClubChatActivity.createBundle(chatInfo, taskInfo));
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 举报
     *
     * @param activity
     * @param userID
     */
    public void toReport(Activity activity, long userID) {
        final Intent intent = new Intent(activity, ReportActivity.class);
        intent.putExtras(ReportActivity.createBundle(userID));
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 点击进入房间
     *
     * @param activity
     * @param bean
     */
    public void toRoom(Activity activity, VoiceRoomJoinBean bean) {
        // This dispatches on the join result. Mode 0 picks by room type: 0 and 1 open
        // RoomActivity, and 2 opens BroadcasterRoomActivity. Mode 1 supports only game id 1, which
        // opens SingRoomActivity. Any other value goes to CommonUtil.debugThrow, and no room
        // screen is started by this method. The join result's isNewJoin is passed on as isFirst.
        switch (bean.getDetail().getMode()) {
            case 0:
                switch (bean.getDetail().getRoom().getType()) {
                    case 0:
                    case 1:
                        getInstance().toVoiceRoom(activity, bean.getIsNewJoin());
                        break;
                    case 2:
                        getInstance().toBroadcasterRoom(activity, bean.getIsNewJoin());
                        break;
                    default:
                        CommonUtil.debugThrow("Wrong RoomType: " + bean.getDetail().getRoom().getType());
                        break;
                }
                break;
            case 1:
                if (bean.getDetail().getGame().getId() == 1) {
                    getInstance().toSingRoom(activity, bean.getIsNewJoin());
                } else {
                    CommonUtil.debugThrow("Wrong GameID: " + bean.getDetail().getGame().getId());
                }
                break;
            default:
                CommonUtil.debugThrow("Wrong RoomMode: " + bean.getDetail().getMode());
                break;
        }
    }

    /**
     * Each finish does nothing unless its room has a recorded parent. Entering a room through
     * toRoom clears the other two records, so at most one of these normally launches anything.
     */
    public void finishRoomAndTops(Activity activity) {
        finishVoiceRoomAndTops(activity);
        finishBroadcasterRoomAndTops(activity);
        finishSingRoomAndTops(activity);
    }

    /**
     * 军团首页
     *
     * @param activity
     * @param id
     */
    public void toClubHome(Activity activity, long id) {
        final Intent intent = new Intent(activity, ClubHomeActivity.class);
        intent.putExtras(ClubHomeActivity.createBundle(id));
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 军团搜索
     *
     * @param activity
     */
    public void toClubSearch(Activity activity) {
        final Intent intent = new Intent(activity, SearchClubActivity.class);
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 军团闯关
     *
     * @param activity
     */
    public void toAdventureGame(Activity activity, long groupId) {
        final Intent intent = new Intent(activity, AdventureGameActivity.class);
        intent.putExtras(AdventureGameActivity.createBundle(groupId));
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 军团闯关发红包
     *
     * @param activity
     */
    public void toSendRed(Activity activity, long groupId) {
        final Intent intent = new Intent(activity, SendRedActivity.class);
        intent.putExtras(SendRedActivity.createBundle(groupId));
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    public void toGameRedPacketDetail(Activity activity, AdventurePacketInfoBean adventurePacketInfoBean, long packetId) {
        final Intent intent = new Intent(activity, GameRedPacketDetailActivity.class);
        intent.putExtras(GameRedPacketDetailActivity.createBundle(adventurePacketInfoBean, packetId));
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 用户信息编辑
     *
     * @param activity
     */
    public void toUserEditInformation(Activity activity, int requestCode) {
        final Intent intent = new Intent(activity, EditInformationActivity.class);
        StartActivityUtil.getInstance().startActivityForResult(activity, intent, requestCode);
    }

    /**
     * @param activity
     * @param requestCode
     * @param number
     * @param type        账号类型
     */
    public void toBindPhone(Activity activity, int requestCode, String number, String type) {
        final Intent intent = new Intent(activity, BindPhoneActivity.class);
        intent.putExtras(BindPhoneActivity.createBundle(requestCode, number, type));
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 调用外部浏览器
     *
     * @param activity
     */
    public void toExternalWeb(Activity activity, String url) {
        // The URL is handled by whichever installed app claims it, not by WebActivity.
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 家族详情
     *
     * @param activity
     * @param familyId 要查看的家族ID
     * @param viewerId 查看者的ID
     */
    public void toFamilyDetails(Activity activity, long familyId, long viewerId) {
        final Intent intent = new Intent(activity, FamilyDetailsActivity.class);
        intent.putExtras(FamilyDetailsActivity.createBundle(familyId, viewerId));
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 查看任务提交记录
     *
     * @param activity
     * @param info
     */
    public void toTaskSubmitRecord(Activity activity, ChatInfo info) {
        final Intent intent = new Intent(activity, TaskSubmitRecordActivity.class);
        intent.putExtras(TaskSubmitRecordActivity.createBundle(info));
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 普通红包详情
     *
     * @param activity
     * @param packetInfoBean
     * @param packetId
     */
    public void toRedPacketDetail(Activity activity, PacketInfoBean packetInfoBean, long packetId) {
        final Intent intent = new Intent(activity, RedPacketDetailActivity.class);
        intent.putExtras(RedPacketDetailActivity.createBundle(packetInfoBean, packetId));
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 我的关注
     *
     * @param activity
     * @param groupId
     */
    public void toMyAttention(Activity activity, long groupId) {
        final Intent intent = new Intent(activity, MyAttentionActivity.class);
        intent.putExtras(MyAttentionActivity.createBundle(groupId));
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 添加秘书
     *
     * @param activity
     * @param groupId
     */
    public void toAddSecretary(Activity activity, long groupId) {
        final Intent intent = new Intent(activity, AddSecretaryActivity.class);
        intent.putExtras(AddSecretaryActivity.createBundle(groupId));
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 创建军团
     *
     * @param activity
     */
    public void toClubCreate(Activity activity) {
        final Intent intent = new Intent(activity, CreateClubActivity.class);
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 军团消息
     *
     * @param activity
     */
    public void toClubMessage(Activity activity) {
        final Intent intent = new Intent(activity, ClubMessageActivity.class);
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 修改军团简介
     *
     * @param activity
     * @param id
     * @param desc
     * @param requestCode
     */
    public void toClubModifyDesc(Activity activity, long id, String desc, int requestCode) {
        final Intent intent = new Intent(activity, ModifyClubDescActivity.class);
        intent.putExtras(ModifyClubDescActivity.createBundle(id, desc));
        StartActivityUtil.getInstance().startActivityForResult(activity, intent, requestCode);
    }

    /**
     * 军团成员
     *
     * @param activity
     * @param type
     * @param groupId
     * @param userId
     */
    public void toClubMembers(Activity activity, int type, long groupId, int opType, long[] userId) {
        final Intent intent = new Intent(activity, ClubMembersActivity.class);
        intent.putExtras(ClubMembersActivity.createBundle(type, groupId, opType, userId));
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 自定义任务
     *
     * @param activity
     * @param groupId
     * @param taskInfo
     */
    public void toCustomTask(Activity activity, long groupId, GroupDetailBean.TaskInfoBean taskInfo) {
        final Intent intent = new Intent(activity, CustomTaskActivity.class);
        intent.putExtras(CustomTaskActivity.createBundle(groupId, taskInfo));
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 消息通知
     *
     * @param activity
     */
    public void toMessageNotice(Activity activity) {
        final Intent intent = new Intent(activity, MessageNoticeActivity.class);
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 消息关注
     *
     * @param activity
     */
    public void toMessageFans(Activity activity) {
        final Intent intent = new Intent(activity, MessageFansActivity.class);
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 粉丝关注
     *
     * @param activity
     */
    public void toFansFollow(Activity activity, int type) {
        final Intent intent = new Intent(activity, FansFollowActivity.class);
        intent.putExtras(FansFollowActivity.createBundle(type));
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 我的派对
     *
     * @param activity
     */
    public void toMyParty(Activity activity) {
        final Intent intent = new Intent(activity, MyPartyActivity.class);
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 我的钱包
     *
     * @param activity
     */
    public void toMyWallet(Activity activity) {
        final Intent intent = new Intent(activity, MyWalletActivity.class);
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 我的背包
     *
     * @param activity
     */
    public void toMyBackpack(Activity activity) {
        final Intent intent = new Intent(activity, MyBackpackActivity.class);
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 我的等級
     *
     * @param activity
     */
    public void toMyLevel(Activity activity) {
        final Intent intent = new Intent(activity, MyLevelActivity.class);
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 实名认证
     *
     * @param activity
     */
    public void toAuthentication(Activity activity) {
        final Intent intent = new Intent(activity, AuthenticationActivity.class);
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 设置
     *
     * @param activity
     */
    public void toSetting(Activity activity) {
        final Intent intent = new Intent(activity, SettingActivity.class);
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 装饰商城
     *
     * @param activity
     */
    public void toDressUpMall(Activity activity) {
        final Intent intent = new Intent(activity, DressUpMallActivity.class);
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 我的装扮
     *
     * @param activity
     */
    public void toMyDressUp(Activity activity) {
        final Intent intent = new Intent(activity, MyDressUpActivity.class);
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 背包礼物兑换
     *
     * @param activity
     */
    public void toKnapsackGiftExchangeActivity(Activity activity) {
        final Intent intent = new Intent(activity, KnapsackGiftExchangeActivity.class);
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 高德地图导航
     *
     * @param activity
     * @param lat
     * @param lon
     */
    public void toAMapNavigation(Activity activity, String lat, String lon) {
        // Navigation is handed to the map app through its URL scheme. lat and lon go into the
        // query as given. For example, lat "30.5" and lon "114.3" yield dlat=30.5&dlon=114.3.
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.valueOf(Uri.parse("androidamap://route/plan?sourceApplication=com.evdarex.sliao&dlat=" + lat + "&dlon=" + lon + "&dev=1&t=0"))));
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 百度地图导航
     *
     * @param activity
     * @param lat
     * @param lon
     * @param GOcity   城市名称
     */
    public void toBaiDuMapNavigation(Activity activity, String lat, String lon, String GOcity) {
        // The destination is written as "lat,lon", for example 30.5,114.3. region takes the city
        // name as given.
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.valueOf(Uri.parse("baidumap://map/direction?region=" + GOcity + "&destination=" + lat + "," + lon + "&coord_type=bd09ll&mode=driving&src=andr.baidu.openAPIdemo"))));
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 拨号界面
     *
     * @param activity
     */
    public void toDial(Activity activity, String number) {
        // ACTION_DIAL only opens the dialer with the number filled in. The user still places the
        // call, so no call permission is needed.
        final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(String.valueOf(Uri.parse("tel:" + number))));
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 申请成员界面
     *
     * @param activity
     */
    public void toApplyMember(Activity activity, long groupId) {
        final Intent intent = new Intent(activity, ApplyMemberActivity.class);
        intent.putExtras(ApplyMemberActivity.createBundle(groupId));
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 修改军团名称
     *
     * @param activity
     */
    public void toModifyClubName(Activity activity, long groupId, String club_name, int requestCode) {
        final Intent intent = new Intent(activity, ModifyClubNameActivity.class);
        intent.putExtras(ModifyClubNameActivity.createBundle(groupId, club_name));
        StartActivityUtil.getInstance().startActivityForResult(activity, intent, requestCode);
    }

    /**
     * 军团红包设置
     *
     * @param activity
     */
    public void toClubRedSetting(Activity activity, long id, int requestCode) {
        final Intent intent = new Intent(activity, ClubRedSetttingActivity.class);
        intent.putExtras(ClubRedSetttingActivity.createBundle(id));
        StartActivityUtil.getInstance().startActivityForResult(activity, intent, requestCode);
    }

    /**
     * 修改密码
     *
     * @param activity
     */
    public void toModifyPwd(Activity activity) {
        final Intent intent = new Intent(activity, ModifyPwdActivity.class);
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 设置密码
     *
     * @param activity
     */
    public void toSetPwd(Activity activity) {
        final Intent intent = new Intent(activity, SetPwdActivity.class);
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 家族成员列表
     *
     * @param activity
     * @param opMode
     * @param userList
     */
    public void toFamilyMembers(Activity activity, int opMode, ArrayList<TUser> userList, long familyId, long userId) {
        final Intent intent = new Intent(activity, FamilyMembersActivity.class);
        intent.putExtras(FamilyMembersActivity.createBundle(opMode, userList, familyId, userId));
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 关于我们
     *
     * @param activity
     */
    public void toAboutUs(Activity activity) {
        final Intent intent = new Intent(activity, AboutUsActivity.class);
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 语音名片设置
     *
     * @param activity
     */
    public void toVoiceCardSetting(Activity activity) {
        final Intent intent = new Intent(activity, VoiceCardSettingActivity.class);
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 声音鉴定
     *
     * @param activity
     */
    public void toVoiceIdentify(Activity activity) {
        final Intent intent = new Intent(activity, VoiceIdentifyActivity.class);
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 修改昵称
     *
     * @param activity
     */
    public void toModifyNickname(Activity activity, int requestCode, String nickname, String info) {
        final Intent intent = new Intent(activity, ModifyNicknameActivity.class);
        intent.putExtras(ModifyNicknameActivity.createBundle(requestCode, nickname, info));
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 录制语音
     *
     * @param activity
     * @param filepath
     * @param duration 单位秒
     */
    public void toVoiceSubmit(Activity activity, String filepath, long duration, int requestCode) {
        final Intent intent = new Intent(activity, VoiceSubmitActivity.class);
        // duration is given in seconds, and VoiceSubmitActivity receives milliseconds. For
        // example, 15 becomes 15000. The product is a long, so realistic durations cannot
        // overflow.
        intent.putExtras(VoiceSubmitActivity.createBundle(filepath, duration * 1000));
        StartActivityUtil.getInstance().startActivityForResult(activity, intent, requestCode);
    }

    /**
     * 对战记录
     *
     * @param activity
     * @param type     对战历史记录类型
     */
    public void toMatchRecord(Activity activity, int type) {
        final Intent intent = new Intent(activity, MatchRecordActivity.class);
        intent.putExtras(MatchRecordActivity.createBundle(type));
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 账号设置
     *
     * @param activity
     */
    public void toAccountSettings(Activity activity) {
        final Intent intent = new Intent(activity, AccountSettingsActivity.class);
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 通知设置
     *
     * @param activity
     */
    public void toNotificationSettings(Activity activity) {
        final Intent intent = new Intent(activity, NotificationSettingsActivity.class);
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }


    /**
     * 排行榜
     *
     * @param activity
     */
    public void toHomeRankList(Activity activity, int type) {
        final Intent intent = new Intent(activity, RankListActivity.class);
        intent.putExtras(RankListActivity.createBundle(type));
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 发现好友
     *
     * @param activity
     */
    public void toSeekFriend(Activity activity) {
        final Intent intent = new Intent(activity, SeekFriendActivity.class);
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }


    /**
     * 打黄金蛋
     *
     * @param activity
     */
    public void toRoomGoldenEgg(Activity activity, boolean isInit) {
        final Intent intent = new Intent(activity, RoomGoldenEggActivity.class);
        intent.putExtras(RoomGoldenEggActivity.createBundle(isInit));
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 在线客服
     *
     * @param activity
     */
    public void toCustomer(Activity activity) {
        final Intent intent = new Intent(activity, CustomerServiceActivity.class);
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 意见反馈
     *
     * @param activity
     */
    public void toFeedback(Activity activity) {
        final Intent intent = new Intent(activity, FeedbackActivity.class);
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 钻石明细
     *
     * @param activity
     */
    public void toDiamondDetail(Activity activity) {
        final Intent intent = new Intent(activity, DiamondDetailActivity.class);
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 聊币明细
     *
     * @param activity
     */
    public void toLiaoCoinDetail(Activity activity) {
        final Intent intent = new Intent(activity, LiaoCoinDetailActivity.class);
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }


    /**
     * 幸运礼物记录
     *
     * @param activity
     */
    public void toRoomLuckyGiftRecordActivity(Activity activity) {
        final Intent intent = new Intent(activity, RoomLuckyGiftRecordActivity.class);
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 常用标签语音
     *
     * @param activity
     */
    public void toMyTipsVoice(Activity activity) {
        final Intent intent = new Intent(activity, MyTipsVoiceActivity.class);
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 房间用户筛选
     *
     * @param activity
     */
    public void toRoomUserScreenActivity(Activity activity, int requestCode) {
        final Intent intent = new Intent(activity, RoomUserScreenActivity.class);
        StartActivityUtil.getInstance().startActivityForResult(activity, intent, requestCode);
    }

    /**
     * 违规对战用户
     *
     * @param activity
     */
    public void toViolationUserListActivity(Activity activity) {
        final Intent intent = new Intent(activity, ViolationUserListActivity.class);
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 充值设置
     *
     * @param activity
     */
    public void toRechargeSettingActivity(Activity activity) {
        final Intent intent = new Intent(activity, RechargeSettingActivity.class);
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 用户信息
     *
     * @param activity
     * @param uid
     */
    public void toUserBaseInformationActivity(Activity activity, long uid) {
        final Intent intent = new Intent(activity, UserBaseInformationActivity.class);
        intent.putExtras(UserBaseInformationActivity.createBundle(uid));
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 个性签名
     *
     * @param activity
     */
    public void toModifyUserSignActivity(Activity activity) {
        final Intent intent = new Intent(activity, ModifyUserSignActivity.class);
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**
     * 发红包
     *
     * @param activity
     */
    public void toSetGameRedPacketActivity(Activity activity, long groupId, String packName, int money, int num, int requestCode) {
        final Intent intent = new Intent(activity, SetGameRedPacketActivity.class);
        intent.putExtras(SetGameRedPacketActivity.createBundle(groupId, packName, money, num));
        StartActivityUtil.getInstance().startActivityForResult(activity, intent, requestCode);
    }

    /**********************voiceroom begin**********************/

    private void toVoiceRoom(Activity activity, boolean isFirst) {
        // If another room is already open, the new voice room inherits that room's original parent
        // instead of treating the room screen as its parent. This copy must happen before the
        // finish calls below, because they clear those records. With no other room open, the
        // caller becomes the parent, unless a voice-room parent is already held.
        if (isInBroadcasterRoom()) {
            mVoiceRoomParentActivity = mBroadcasterRoomParentActivity;
            mVoiceRoomParentActivityIntentBundle = mBroadcasterRoomParentActivityIntentBundle;
        } else if (isInSingRoom()) {
            mVoiceRoomParentActivity = mSingRoomParentActivity;
            mVoiceRoomParentActivityIntentBundle = mSingRoomParentActivityIntentBundle;
        } else {
            collectVoiceRoomParentActivityInfo(activity);
        }
        // These return to the inherited parent, finishing the other room and everything above it.
        // RoomActivity is then started on top of that parent. When no other room is open, both
        // calls do nothing.
        finishBroadcasterRoomAndTops(activity);
        finishSingRoomAndTops(activity);

        final Intent intent = new Intent(activity, RoomActivity.class);
        // An existing RoomActivity is reused and receives the new intent, and the screens above it
        // are finished. This avoids stacking a second room screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // isFirst comes from the join result's isNewJoin in toRoom.
        intent.putExtras(BaseRoomActivity.createBundle(isFirst));
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    private boolean isInVoiceRoom() {
        // A recorded parent is the only sign here that this room is open. It is set on entry,
        // handed over when switching rooms, and cleared on finish or when the task is cleared.
        return mVoiceRoomParentActivity != null;
    }

    /**
     * This returns to the screen that opened the voice room, finishing the room and everything
     * above it. It does nothing if no parent is recorded.
     */
    private void finishVoiceRoomAndTops(Activity activity) {
        if (!isInVoiceRoom()) {
            return;
        }
        final Intent intent = new Intent(activity, mVoiceRoomParentActivity);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The parent's original extras are put back, so a parent that must be recreated starts
        // with the same data it first had.
        if (mVoiceRoomParentActivityIntentBundle != null) {
            intent.putExtras(mVoiceRoomParentActivityIntentBundle);
        }
        // The intent already carries the class and the extras, so clearing the record here does
        // not change the launch.
        clearVoiceRoomParentActivityInfo();
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**********************voiceroom  end **********************/

    /**********************BroadcasterRoom begin **********************/

    private void toBroadcasterRoom(Activity activity, boolean isFirst) {
        // This follows the same order as toVoiceRoom. A parent held by an open voice or sing room
        // is copied before the finish calls below clear it. Otherwise the caller is recorded,
        // unless a broadcaster parent is already held.
        if (isInVoiceRoom()) {
            mBroadcasterRoomParentActivity = mVoiceRoomParentActivity;
            mBroadcasterRoomParentActivityIntentBundle = mVoiceRoomParentActivityIntentBundle;
        } else if (isInSingRoom()) {
            mBroadcasterRoomParentActivity = mSingRoomParentActivity;
            mBroadcasterRoomParentActivityIntentBundle = mSingRoomParentActivityIntentBundle;
        } else {
            collectBroadcasterRoomParentActivityInfo(activity);
        }
        // This closes whichever other room is open by returning to the shared parent.
        // BroadcasterRoomActivity then opens on top of it.
        finishVoiceRoomAndTops(activity);
        finishSingRoomAndTops(activity);

        final Intent intent = new Intent(activity, BroadcasterRoomActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtras(BaseRoomActivity.createBundle(isFirst));
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    private boolean isInBroadcasterRoom() {
        return mBroadcasterRoomParentActivity != null;
    }

    /**
     * This returns to the screen that opened the broadcaster room and finishes everything above
     * it. It does nothing if no parent is recorded.
     */
    private void finishBroadcasterRoomAndTops(Activity activity) {
        if (!isInBroadcasterRoom()) {
            return;
        }
        final Intent intent = new Intent(activity, mBroadcasterRoomParentActivity);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (mBroadcasterRoomParentActivityIntentBundle != null) {
            intent.putExtras(mBroadcasterRoomParentActivityIntentBundle);
        }
        clearBroadcasterRoomParentActivityInfo();
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**********************BroadcasterRoom end **********************/

    /**********************SingRoom begin**********************/
    private void toSingRoom(Activity activity, boolean isFirst) {
        // This follows the same order as toVoiceRoom. A parent held by an open voice or
        // broadcaster room is copied before the finish calls below clear it.
        if (isInVoiceRoom()) {
            mSingRoomParentActivity = mVoiceRoomParentActivity;
            mSingRoomParentActivityIntentBundle = mVoiceRoomParentActivityIntentBundle;
        } else if (isInBroadcasterRoom()) {
            mSingRoomParentActivity = mBroadcasterRoomParentActivity;
            mSingRoomParentActivityIntentBundle = mBroadcasterRoomParentActivityIntentBundle;
        } else {
            collectSingRoomParentActivityInfo(activity);
        }
        // This closes whichever other room is open by returning to the shared parent.
        // SingRoomActivity then opens on top of it.
        finishVoiceRoomAndTops(activity);
        finishBroadcasterRoomAndTops(activity);

        final Intent intent = new Intent(activity, SingRoomActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtras(SingRoomActivity.createBundle(isFirst));
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    private boolean isInSingRoom() {
        return mSingRoomParentActivity != null;
    }

    /**
     * This returns to the screen that opened the sing room and finishes everything above it. It
     * does nothing if no parent is recorded.
     */
    private void finishSingRoomAndTops(Activity activity) {
        if (!isInSingRoom()) {
            return;
        }
        final Intent intent = new Intent(activity, mSingRoomParentActivity);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (mSingRoomParentActivityIntentBundle != null) {
            intent.putExtras(mSingRoomParentActivityIntentBundle);
        }
        clearSingRoomParentActivityInfo();
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    /**********************SingRoom end**********************/

    /**********************call voice room begin**********************/

    /**
     * 语音连聊
     *
     * @param activity
     * @param other        好友
     * @param hostId       主持人 ID
     * @param drawTicketId 优惠券id
     */
    public void toCallVoiceRoom(Activity activity, TUser other, int hostId, int drawTicketId) {
        // Call rooms take no part in the room hand-over. The caller is recorded only if no
        // call-voice parent is held, and no other room is finished.
        collectCallVoiceRoomParentActivityInfo(activity);

        final Intent intent = new Intent(activity, CallVoiceRoomActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The call partner, host id and ticket id are passed only through the extras. The router
        // keeps none of them.
        intent.putExtras(CallVoiceRoomActivity.createBundle(other, hostId, drawTicketId));
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    private boolean isInCallVoiceRoom() {
        return mCallVoiceRoomParentActivity != null;
    }

    /**
     * This is public so the call screen can leave by itself. It does nothing when no parent is
     * recorded.
     */
    public void finishCallVoiceRoomAndTops(Activity activity) {
        if (!isInCallVoiceRoom()) {
            return;
        }
        final Intent intent = new Intent(activity, mCallVoiceRoomParentActivity);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (mCallVoiceRoomParentActivityIntentBundle != null) {
            intent.putExtras(mCallVoiceRoomParentActivityIntentBundle);
        }
        clearCallVoiceRoomParentActivityInfo();
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }


    /**********************call voice room end**********************/

    /**********************call video room begin**********************/

    /**
     * 视频连聊
     *
     * @param activity
     * @param other        好友
     * @param hostId       主持人 ID
     * @param drawTicketId 优惠券id
     */
    public void toCallVideoRoom(Activity activity, TUser other, int hostId, int drawTicketId) {
        // As with the voice call, only the first opener is recorded, and other rooms stay as they
        // are.
        collectCallVideoRoomParentActivityInfo(activity);

        final Intent intent = new Intent(activity, CallVideoRoomActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtras(CallVideoRoomActivity.createBundle(other, hostId, drawTicketId));
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }

    private boolean isInCallVideoRoom() {
        return mCallVideoRoomParentActivity != null;
    }

    /**
     * This does nothing when no parent is recorded. Otherwise it returns to the opener and
     * finishes the video call and everything above it.
     */
    public void finishCallVideoRoomAndTops(Activity activity) {
        if (!isInCallVideoRoom()) {
            return;
        }
        final Intent intent = new Intent(activity, mCallVideoRoomParentActivity);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (mCallVideoRoomParentActivityIntentBundle != null) {
            intent.putExtras(mCallVideoRoomParentActivityIntentBundle);
        }
        clearCallVideoRoomParentActivityInfo();
        StartActivityUtil.getInstance().startActivity(activity, intent);
    }


    /**********************call video room end**********************/

    private void clearAllParentActivityInfo() {
        // This runs before each launch in this class that clears the task. Every pair goes back to
        // null, so every isIn... check becomes false and every finish...AndTops becomes a no-op.
        clearVoiceRoomParentActivityInfo();
        clearBroadcasterRoomParentActivityInfo();
        clearSingRoomParentActivityInfo();
        clearMatchParentActivityInfo();
        clearCallVoiceRoomParentActivityInfo();
        clearCallVideoRoomParentActivityInfo();
    }

    private void collectVoiceRoomParentActivityInfo(Activity activity) {
        // The first recorder wins. While a parent is held, later calls keep it, so returning
        // always goes back to where the room was first entered. The extras may be null if that
        // screen was started without any.
        if (mVoiceRoomParentActivity == null) {
            mVoiceRoomParentActivity = (Class<? extends Activity>) activity.getClass();
            mVoiceRoomParentActivityIntentBundle = activity.getIntent().getExtras();
        }
    }

    private void clearVoiceRoomParentActivityInfo() {
        mVoiceRoomParentActivity = null;
        mVoiceRoomParentActivityIntentBundle = null;
    }

    private void collectBroadcasterRoomParentActivityInfo(Activity activity) {
        if (mBroadcasterRoomParentActivity == null) {
            mBroadcasterRoomParentActivity = (Class<? extends Activity>) activity.getClass();
            mBroadcasterRoomParentActivityIntentBundle = activity.getIntent().getExtras();
        }
    }

    private void clearBroadcasterRoomParentActivityInfo() {
        mBroadcasterRoomParentActivity = null;
        mBroadcasterRoomParentActivityIntentBundle = null;
    }

    private void collectSingRoomParentActivityInfo(Activity activity) {
        if (mSingRoomParentActivity == null) {
            mSingRoomParentActivity = (Class<? extends Activity>) activity.getClass();
            mSingRoomParentActivityIntentBundle = activity.getIntent().getExtras();
        }
    }

    private void clearSingRoomParentActivityInfo() {
        mSingRoomParentActivity = null;
        mSingRoomParentActivityIntentBundle = null;
    }

    private void collectMatchParentActivityInfo(Activity activity) {
        if (mMatchParentActivity == null) {
            mMatchParentActivity = (Class<? extends Activity>) activity.getClass();
            mMatchParentActivityIntentBundle = activity.getIntent().getExtras();
        }
    }

    private void clearMatchParentActivityInfo() {
        mMatchParentActivity = null;
        mMatchParentActivityIntentBundle = null;
    }

    private void collectCallVoiceRoomParentActivityInfo(Activity activity) {
        if (mCallVoiceRoomParentActivity == null) {
            mCallVoiceRoomParentActivity = (Class<? extends Activity>) activity.getClass();
            mCallVoiceRoomParentActivityIntentBundle = activity.getIntent().getExtras();
        }
    }

    private void clearCallVoiceRoomParentActivityInfo() {
        mCallVoiceRoomParentActivity = null;
        mCallVoiceRoomParentActivityIntentBundle = null;
    }

    private void collectCallVideoRoomParentActivityInfo(Activity activity) {
        if (mCallVideoRoomParentActivity == null) {
            mCallVideoRoomParentActivity = (Class<? extends Activity>) activity.getClass();
            mCallVideoRoomParentActivityIntentBundle = activity.getIntent().getExtras();
        }
    }

    private void clearCallVideoRoomParentActivityInfo() {
        mCallVideoRoomParentActivity = null;
        mCallVideoRoomParentActivityIntentBundle = null;
    }


}

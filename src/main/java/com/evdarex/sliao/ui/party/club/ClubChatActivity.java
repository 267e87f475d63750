package com.evdarex.sliao.ui.party.club;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.modules.bean.Type3010;
import com.tencent.qcloud.tim.uikit.modules.bean.Type3012;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayoutUI;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans.TaskUndoneBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.TaskInfoBean;
import com.evdarex.datacenter.notify.ClubAdventureGameEndedNotify;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.AdventurePacketInfoBean;
import com.evdarex.datacenter.repository.beans.PacketInfoBean;
import com.evdarex.datacenter.repository.beans.UploadFileInfoBean;
import com.evdarex.datacenter.utils.IDConverterUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.user.helper.ToUserHomeHelper;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.util.EnterRoomHelper;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ClipboardUtils;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.GlideEngine;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ClubChatActivity extends BaseActivity {

    private static final String EXT_CHAT_INFO = "chat_info";
    private static final String EXT_IS_CREATE = "isCreate";
    private static final String TAG = ClubChatActivity.class.getSimpleName();

    private ChatInfo chatInfo;
    private boolean isCreate;

    private ChatLayout mChatLayout;
    private LinearLayout mLlTask;
    private Button mBtnSubmit;
    private TextView mTvTaskTime;
    private TextView mTvDesc;
    private CountDownTimer mTaskTimer;
    private TaskInfoBean taskInfoBean;

    public static final int CODE_EXIT_GROUP = 1000;

    private LinearLayout mLlGameTask;
    private RecyclerView mRvGameTask;
    private BaseQuickAdapter<TaskUndoneBean.TaskBean, BaseViewHolder> mGameTaskAdapter;
    private CountDownTimer mGameTaskCountdownTimer;
    private CountDownTimer mGameTaskRefreshTimer;

    /**
     * Reacts only to custom IM messages whose JSON payload carries a "type" field. Payloads that
     * are not JSON, or lack "type", are logged and dropped.
     */
    private IMEventListener mIMListener = new IMEventListener() {
        @Override
        public void onNewMessage(V2TIMMessage msg) {
            super.onNewMessage(msg);
            if (msg.getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
                return;
            }
            String data = new String(msg.getCustomElem().getData(), StandardCharsets.UTF_8);
            try {
                JSONObject dataJson = new JSONObject(data);
                int type = dataJson.getInt("type");
                switch (type) {
                    // 冒险游戏结束
                    case 3018:
                        ClubAdventureGameEndedNotify notify = new Gson().fromJson(data, ClubAdventureGameEndedNotify.class);
                        // The game task list is reloaded only when the current user is among the
                        // users of the ended game, so other members' games do not trigger a fetch.
                        long selfUserId = SelfRepository.getInstance().getSelfInfoFromLocal().getUserId();
                        boolean isSelfInTask = false;
                        for (TUser tUser : notify.getData().getUsers()) {
                            if (selfUserId == tUser.getUserId()) {
                                isSelfInTask = true;
                                break;
                            }
                        }
                        if (isSelfInTask) {
                            refreshGameTaskInfos();
                        }
                        break;
                    default:
                }
            } catch (JSONException e) {
                Log.e(TAG, "解析IM扩展消息失败", e);
            }
        }
    };

    /**
     * Without the isCreate flag the extra is absent, and initBeforeView reads it as false, so no
     * invite dialog appears.
     */
    public static Bundle createBundle(ChatInfo chatInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXT_CHAT_INFO, chatInfo);
        return bundle;
    }

    public static Bundle createBundle(ChatInfo chatInfo, boolean isCreate) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXT_CHAT_INFO, chatInfo);
        bundle.putBoolean(EXT_IS_CREATE, isCreate);
        return bundle;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // The chat info is required for every server call on this screen, so the activity closes
        // itself when the extras or the chat info are missing.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }
        chatInfo = (ChatInfo) bundle.getSerializable(EXT_CHAT_INFO);
        if (chatInfo == null) {
            finish();
            return;
        }
        isCreate = bundle.getBoolean(EXT_IS_CREATE, false);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        KeyboardUtils.fixAndroidBug5497(this);

        mChatLayout = findViewById(R.id.cl_chat);

        // 初始化工会任务的view
        mLlTask = mChatLayout.getTaskLL();
        mBtnSubmit = mLlTask.findViewById(R.id.btn_submit);
        mTvTaskTime = mLlTask.findViewById(R.id.tv_task_time);
        mTvDesc = mLlTask.findViewById(R.id.tv_desc);
        // taskInfoBean is assigned in refreshClubTaskInfo before this panel is made visible there,
        // so a tap comes after the bean is set.
        mBtnSubmit.setOnClickListener((ThrottleClickListener) v -> picSelector(taskInfoBean.getType(), 0, null));

        // 初始化游戏任务的view
        mLlGameTask = mChatLayout.getGameTaskLL();
        mRvGameTask = mLlGameTask.findViewById(R.id.rv_game_task);
        initGameTaskRv();

        // 初始化TUIKit
        mChatLayout.initDefault();
        mChatLayout.setChatInfo(chatInfo);

        // 工会详情
        mChatLayout.getTitleBar().getRightIcon().setOnClickListener((ThrottleClickListener) v -> {
            RouterUtil.getInstance()
                    .toClubDetail(this, chatInfo.getServerId(), CODE_EXIT_GROUP);
        });

        // 工会任务记录
        mChatLayout.getTitleBar().getRight2Icon().setOnClickListener((ThrottleClickListener) v -> {
            RouterUtil.getInstance().toTaskSubmitRecord(ClubChatActivity.this, chatInfo);
        });

        //自定义更多按钮
        mChatLayout.getInputLayout().addListener(new InputLayoutUI.InputItemListener() {
            @Override
            public void privateSendVoice() {

            }

            @Override
            public void privateSendVideo() {

            }

            @Override
            public void privateGame() {
                RouterUtil.getInstance()
                        .toAdventureGame(ClubChatActivity.this, chatInfo.getServerId());
            }

            @Override
            public void privateSendRed() {
                RouterUtil.getInstance().toSendRed(ClubChatActivity.this, chatInfo.getServerId());
            }

            @Override
            public void privateSendGift() {

            }
        });

        mChatLayout.getMessageLayout().setOnItemClickListener(new MessageLayout.OnItemClickListener() {


            /**
             * 长按消息
             */
            @Override
            public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {
                if (messageInfo.getMsgType() == MessageInfo.MSG_TYPE_TEXT) {
                    ClipboardUtils.copyText(messageInfo.getTimMessage().getTextElem().getText());
                    Toasty.normal(ClubChatActivity.this, getString(R.string.app_common_copy_success)).show();
                }
            }

            @Override
            public void onUserIconClick(View view, int position, MessageInfo messageInfo) {
                ToUserHomeHelper.toUserHome(ClubChatActivity.this, ClubChatActivity.this, ClubChatActivity.this, IDConverterUtil.getServerIdByIMId(messageInfo.getFromUser()));
            }

            /**
             * 跳转用户信息
             *
             * @param userId 用户id
             */
            @Override
            public void onRedPackedUserIconClick(long userId) {
                ToUserHomeHelper.toUserHome(ClubChatActivity.this, ClubChatActivity.this, ClubChatActivity.this, userId);
            }

            @Override
            public void clickRedPacketDetail(PacketInfoBean packetInfoBean, long senderId) {
                RouterUtil.getInstance().toRedPacketDetail(ClubChatActivity.this, packetInfoBean, senderId);
            }

            @Override
            public void clickGameRedPacketDetail(AdventurePacketInfoBean packetInfoBean, long msgTime) {
                RouterUtil.getInstance().toGameRedPacketDetail(ClubChatActivity.this, packetInfoBean, msgTime);
            }

            @Override
            public void onShareRoomClick(View view, int position, Type3010.DataBean.RoomBean share) {
                EnterRoomHelper.getInstance().enterRoom(share.getId(), null, ClubChatActivity.this);
            }

            @Override
            public void onPrivateActivityClick(View view, int position, Type3012.DataBean.PartyBean share) {
                RouterUtil.getInstance().toActivityDetail(ClubChatActivity.this, share.getId());
            }
        });

        // The invite dialog is shown only when the caller marks the club as just created.
        if(isCreate) {
            showInvitePop();
        }
        // Both task panels load once here. After that they reload themselves through their timers,
        // IM notifications and submissions.
        refreshClubTaskInfo();
        refreshGameTaskInfos();

        // Registered here and removed in onDestroyView. Each registration must be paired with that
        // removal.
        TUIKit.addIMEventListener(mIMListener);
    }


    @Override
    protected void onDestroyView() {
        super.onDestroyView();
        mChatLayout.exitChat();
        stopTaskTimer();
        stopGameTaskTimer();
        TUIKit.removeIMEventListener(mIMListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The club detail screen reports that the user left the group by returning CODE_EXIT_GROUP
        // as its result. The chat is closed because it no longer applies.
        if (requestCode == CODE_EXIT_GROUP) {
            if(resultCode == CODE_EXIT_GROUP) {
                finish();
            }
        }
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_club_chat;
    }

    private void initGameTaskRv() {
        LinearLayoutManager gameTaskLinearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRvGameTask.setLayoutManager(gameTaskLinearLayoutManager);

        mGameTaskAdapter = new BaseQuickAdapter<TaskUndoneBean.TaskBean, BaseViewHolder>(R.layout.app_game_task_item) {
            @Override
            protected void convert(BaseViewHolder helper, TaskUndoneBean.TaskBean item) {
                // The time left is recomputed from server time on every bind. The once-per-second
                // notifyDataSetChanged therefore keeps it current. Past end times are clamped to
                // 0:00. Example: 125,400 ms left -> 125 s -> 2 min 5 s.
                long endTime = item.getEndTime();
                long serverTime = CommonRepository.getInstance().getServerTime();
                long taskRemainTime = Math.max(0, endTime - serverTime) / 1000; // 转成秒
                int minute = (int) (taskRemainTime / 60);
                int second = (int) (taskRemainTime % 60);
                helper.setText(R.id.tv_game_task_time, String.format(getString(R.string.app_club_chat_adventure_task_countdown), minute, second));

                helper.setText(R.id.tv_game_desc, String.format(getString(R.string.app_club_chat_adventure_task_desc), item.getContent()));
            }
        };
        // Child views must be registered before setOnItemChildClickListener will report clicks on
        // them.
        mGameTaskAdapter.addChildClickViewIds(R.id.btn_game_submit);
        mGameTaskAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.btn_game_submit) {
                // A game task submits through the adventure path (taskType 1) with the task's own
                // bean. Its type picks an image or a video.
                picSelector(mGameTaskAdapter.getItem(position).getType(), 1, mGameTaskAdapter.getItem(position));
            }
        });
        mRvGameTask.setAdapter(mGameTaskAdapter);
    }

    private void showInvitePop() {
        CommonWhiteDialog commonDialog = new CommonWhiteDialog(this);
        commonDialog.setTitle(getString(R.string.app_club_chat_create_success));
        commonDialog.setContent(getString(R.string.app_club_chat_dialog_content));
        commonDialog.setCancel(getString(R.string.app_club_chat_wait_say));
        commonDialog.setConfirm(getString(R.string.app_club_chat_injoin_member));
        commonDialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                RouterUtil.getInstance().toMyAttention(ClubChatActivity.this, chatInfo.getServerId());
                dialog.dismiss();
            }
        });
        commonDialog.show();
    }

    private void refreshClubTaskInfo() {
        BaseActivity activity = this;
        VoiceRepository.getInstance()
                .getClubTaskInfo(chatInfo.getServerId())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(res -> {
                    taskInfoBean = res;
                    mTvDesc.setText(String.format(getString(res.getType() == 0 ? R.string.app_club_chat_club_task_desc_image : R.string.app_club_chat_club_task_desc_video), res.getContent()));
                    // The timer runs for at least 1 s, even when the server end time has already
                    // passed. Its onFinish fetches the task again, so this floor limits that loop
                    // to about one request per second.
                    startTaskTimer(Math.max(1000, res.getEndTime() - CommonRepository.getInstance().getServerTime()));
                    mLlTask.setVisibility(View.VISIBLE);
                }, e -> CommonUtil.toastThrowable(activity, e));
    }

    private void refreshGameTaskInfos() {
        BaseActivity activity = this;
        VoiceRepository.getInstance()
                .getAdventureTaskUndone(chatInfo.getServerId())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(res -> {

                    List<TaskUndoneBean.TaskBean> list = new ArrayList<>();

                    // minRemainTime starts at Long.MAX_VALUE and is used only when at least one
                    // task is kept, so that start value never reaches the timer.
                    long minRemainTime = Long.MAX_VALUE;
                    long maxRemainTime = 0;
                    long serverTime = CommonRepository.getInstance().getServerTime();
                    for (TaskUndoneBean.TaskBean taskBean : res.getTasks()) {
                        long taskRemainTime = taskBean.getEndTime() - serverTime;
                        // 时间不足1s，不计入调用接口的判断范围
                        if (taskRemainTime < 1000) {
                            continue;
                        }
                        list.add(taskBean);
                        if (taskRemainTime < minRemainTime) {
                            minRemainTime = taskRemainTime;
                        }
                        if (taskRemainTime > maxRemainTime) {
                            maxRemainTime = taskRemainTime;
                        }
                    }
                    mGameTaskAdapter.setList(list);

                    // Old timers are cancelled before the new list decides whether to restart
                    // them. An empty list therefore leaves no timer running.
                    stopGameTaskTimer();
                    if (list.size() > 0) {
                        mLlGameTask.setVisibility(View.VISIBLE);
                        // The earliest end time sets the reload, and the latest end time sets how
                        // long the per-second redraw runs.
                        startGameTaskTimer(minRemainTime, maxRemainTime);
                    } else {
                        mLlGameTask.setVisibility(View.GONE);
                    }
                }, e -> CommonUtil.toastThrowable(activity, e));
    }

    private void updateTaskCountdown(long remainTime) {
        // Seconds are dropped and only hours and minutes are shown. Example: 5,430,000 ms -> 5430
        // s -> 90 min -> 1 h 30 m.
        long seconds = remainTime / 1000;
        long minutes = seconds / 60;
        int h = (int) (minutes / 60);
        int m = (int) (minutes % 60);
        mTvTaskTime.setText(String.format(getString(R.string.app_club_chat_club_task_countdown), h, m));
    }

    private void startTaskTimer(long ms) {
        // Only one club task timer may exist. A restart from onFinish's refresh replaces the
        // previous timer instead of stacking a second one.
        stopTaskTimer();
        updateTaskCountdown(ms);
        mTaskTimer = new CountDownTimer(ms, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                updateTaskCountdown(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the task is fetched again, and that fetch starts the
                // next countdown.
                refreshClubTaskInfo();
            }
        };
        mTaskTimer.start();
    }

    private void stopTaskTimer() {
        if (mTaskTimer != null) {
            mTaskTimer.cancel();
            mTaskTimer = null;
        }
    }

    private void startGameTaskTimer(long refreshTime, long countdownTime) {
        stopGameTaskTimer();

        // 倒计时，最长那个任务结束时，倒计时结束
        mGameTaskCountdownTimer = new CountDownTimer(countdownTime / 1000 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rebinding every item makes convert recompute each task's remaining time.
                mGameTaskAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                // The reference is cleared once the timer has run out.
                mGameTaskCountdownTimer = null;
            }
        };
        mGameTaskCountdownTimer.start();

        // 刷新，最短的那个任务结束时，刷新
        mGameTaskRefreshTimer = new CountDownTimer(refreshTime / 1000 * 1000, refreshTime / 1000 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Cleared before the reload. The reload then calls stopGameTaskTimer and may start
                // new timers.
                mGameTaskRefreshTimer = null;
                refreshGameTaskInfos();
            }
        };
        mGameTaskRefreshTimer.start();
    }

    private void stopGameTaskTimer() {
        if (mGameTaskCountdownTimer != null) {
            mGameTaskCountdownTimer.cancel();
            mGameTaskCountdownTimer = null;
        }
        if (mGameTaskRefreshTimer != null) {
            mGameTaskRefreshTimer.cancel();
            mGameTaskRefreshTimer = null;
        }
    }

    /**
     * type 0 selects an image and any other value a video. taskType 0 submits the club task from
     * taskInfoBean. Any other taskType submits the given game taskBean.
     */
    private void picSelector(int type, int taskType, TaskUndoneBean.TaskBean taskBean) {
        PictureSelector.create(this)
                .openGallery(type == 0 ? PictureMimeType.ofImage() : PictureMimeType.ofVideo())
                .maxSelectNum(1)
                .minSelectNum(1)
                .isPreviewImage(false)
                .isCamera(true)
                .isEnableCrop(true)
                .isEnableCrop(false)
                .isCompress(true)
                .recordVideoSecond(60)
                .videoMaxSecond(61)
                .isPreviewEggs(true)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // The selector requires exactly one item, minimum and maximum both 1, so
                        // the result holds one entry.
                        LocalMedia localMedia = result.get(0);
                        UploadFileInfoBean fileInfo = null;
                        if (type == 0) {
                            // The real path is preferred, and getPath is used only when the real
                            // path is empty.
                            String path = TextUtils.isEmpty(localMedia.getRealPath()) ? localMedia.getPath() : localMedia.getRealPath();
                            String fileName = FileUtils.getFileName(path);
                            byte[] bytes = FileIOUtils.readFile2BytesByChannel(path);
                            fileInfo = new UploadFileInfoBean(fileName, bytes);
                        } else {
                            // Integer division gives whole MiB, rounding down. A video of 100.9
                            // MiB counts as 100 and passes. Only 101 MiB and above are rejected.
                            long fileSize = localMedia.getSize() / 1024 / 1024;
                            if (fileSize > 100) {
                                Toasty.normal(ClubChatActivity.this, R.string.app_club_chat_video_limit).show();
                                return;
                            }
                            String path = TextUtils.isEmpty(localMedia.getRealPath()) ? localMedia.getPath() : localMedia.getRealPath();
                            // The picker's file name is preferred. The fallback drops the
                            // extension, unlike the image branch, which keeps it.
                            String fileName = TextUtils.isEmpty(localMedia.getFileName()) ? FileUtils.getFileNameNoExtension(path) : localMedia.getFileName();
                            byte[] bytes = FileIOUtils.readFile2BytesByChannel(path);
                            fileInfo = new UploadFileInfoBean(fileName, bytes);
                        }
                        if(taskType == 0) {
                            // The club task is submitted with the content of the task loaded in
                            // taskInfoBean. The panel is not reloaded after success.
                            VoiceRepository.getInstance()
                                    .submitClubTask(chatInfo.getServerId(), type, taskInfoBean.getContent(), Collections.singletonList(fileInfo))
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(ClubChatActivity.this)))
                                    .subscribe(optional -> {
                                        Toasty.normal(ClubChatActivity.this, R.string.app_common_submit_success).show();
                                    }, e -> CommonUtil.toastThrowable(ClubChatActivity.this, e));
                        } else {
                            VoiceRepository.getInstance()
                                    .adventureTaskSubmit(taskBean.getId(), taskBean.getContent(), Collections.singletonList(fileInfo))
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(ClubChatActivity.this)))
                                    .subscribe(optional -> {
                                        Toasty.normal(ClubChatActivity.this, R.string.app_common_submit_success).show();
                                        // A submitted game task should leave the undone list, so
                                        // the list is fetched again after success.
                                        refreshGameTaskInfos();
                                    }, e -> CommonUtil.toastThrowable(ClubChatActivity.this, e));
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }
}

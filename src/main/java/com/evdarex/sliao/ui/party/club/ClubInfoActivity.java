package com.evdarex.sliao.ui.party.club;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.IMRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.GiftShopItemBean;
import com.evdarex.datacenter.repository.beans.GroupDetailBean;
import com.evdarex.datacenter.repository.beans.UploadFileInfoBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.party.club.home.widget.clubllist.ClubListManager;
import com.evdarex.sliao.ui.user.helper.ToUserHomeHelper;
import com.evdarex.sliao.ui.widget.ClubDescDialog;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.ui.widget.IosLikeToggleButton;
import com.evdarex.sliao.ui.widget.TaskPopup;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.GlideEngine;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Club detail screen. The user's role (0 member, 1 admin, 2 owner) decides which rows can be
 * edited and how the member grid ends. Clicks arrive throttled through onThrottleClick.
 */
public class ClubInfoActivity extends BaseActivity implements ThrottleClickListener{
    private CustomActionBar mActionbar;
    private RecyclerView mRvClubMember;
    private TaskPopup mTaskPopup;
    private LinearLayout mLlPortrait;
    private ImageView mIvPortrait,
            mIvPortraitArrow,mIvClubNameArrow,mIvRedPacketSendTimeArrow,mIvGift,mIvRedPacketGiftNumArrow;
    private LinearLayout mLlClubName;
    private TextView mTvClubName;
    private LinearLayout mLlClubDesc;
    private TextView mTvClubDesc;
    private LinearLayout mLlSecretary;
    private LinearLayout mLlRedPacketSendTime;
    private TextView mTvRedPacketSendTime;
    private LinearLayout mLlRedPacketGiftNum;
    private TextView mTvRedPacketGiftNum;
    private LinearLayout mLlTask;
    private TextView mTvTask;
    IosLikeToggleButton mToggleBtnNotDisturb;
    private IosLikeToggleButton mToggleBtnMemberHide;
    private Button mBtnJoinClub;
    private LinearLayout mLlPrivacy;

    private long clubId;
    //0是普通用户 1是管理员 2是族长
    private int type = 0;

    private BaseQuickAdapter<TUser, BaseViewHolder> mMemberAdapter;
    private LinearLayout mLlMoreMembers;

    private static final String EXT_CLUB_ID = "clubId";
    private static final String EXT_CLUB_NAME = "clubName";
    private static final String EXT_CLUB_DESC = "clubDesc";
    private static final String EXT_CLUB_GIFT_NUM = "clubGiftNum";
    private static final String EXT_CLUB_GIFT = "clubGift";
    private static final int CODE_CLUB_NAME = 1000;
    private static final int CODE_CLUB_DESC = 1001;
    private static final int CODE_CLUB_GIFT = 1002;
    /**
     * The class name prefix keeps this screen's fragment tags apart from others in the same
     * fragment manager.
     */
    private static final String FRAGMENT_TAG_PREFIX = ClubInfoActivity.class.getName() + "_";
    private static final String FRAGMENT_TAG_DESC = FRAGMENT_TAG_PREFIX + "desc";
    /**
     * Builds the extras this screen reads in initBeforeView; the club id is the only required
     * value.
     */
    public static Bundle createBundle(long clubId) {
        Bundle bundle = new Bundle();
        bundle.putLong(EXT_CLUB_ID, clubId);
        return bundle;
    }
    private GroupDetailBean groupDetailBean;
    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_club_info;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // The screen needs the club id from createBundle; missing extras fail here at once instead
        // of later.
        Bundle extras = Objects.requireNonNull(getIntent().getExtras());
        clubId = extras.getLong(EXT_CLUB_ID);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar = findViewById(R.id.actionbar);
        mRvClubMember = findViewById(R.id.rv_club_member);
        mLlPortrait = findViewById(R.id.ll_portrait);
        mIvPortrait = findViewById(R.id.iv_portrait);
        mLlClubName = findViewById(R.id.ll_club_name);
        mTvClubName = findViewById(R.id.tv_club_name);
        mLlClubDesc = findViewById(R.id.ll_club_desc);
        mTvClubDesc = findViewById(R.id.tv_club_desc);
        mLlSecretary = findViewById(R.id.ll_secretary);
        mLlRedPacketSendTime = findViewById(R.id.ll_red_packet_send_time);
        mTvRedPacketSendTime = findViewById(R.id.tv_red_packet_send_time);
        mLlRedPacketGiftNum = findViewById(R.id.ll_red_packet_gift_num);
        mIvGift = findViewById(R.id.iv_gift);
        mTvRedPacketGiftNum = findViewById(R.id.tv_red_packet_gift_num);
        mLlTask = findViewById(R.id.ll_task);
        mTvTask = findViewById(R.id.tv_task);
        mToggleBtnNotDisturb = findViewById(R.id.toggle_btn_not_disturb);
        mToggleBtnMemberHide = findViewById(R.id.toggle_btn_member_hide);
        mBtnJoinClub = findViewById(R.id.btn_join_club);
        mLlPrivacy = findViewById(R.id.ll_privacy);

        mIvPortraitArrow = findViewById(R.id.iv_portrait_arrow);
        mIvClubNameArrow = findViewById(R.id.iv_club_name_arrow);
        mIvRedPacketSendTimeArrow = findViewById(R.id.iv_red_packet_send_time_arrow);
        mIvRedPacketGiftNumArrow = findViewById(R.id.iv_red_packet_gift_num_arrow);

        mLlMoreMembers = findViewById(R.id.ll_more_members);

        mLlPortrait.setOnClickListener(this);
        mLlClubName.setOnClickListener(this);
        mLlClubDesc.setOnClickListener(this);
        mLlSecretary.setOnClickListener(this);
        mLlRedPacketSendTime.setOnClickListener(this);
        mLlRedPacketGiftNum.setOnClickListener(this);
        mLlTask.setOnClickListener(this);
        mLlPortrait.setOnClickListener(this);
        mLlPrivacy.setOnClickListener(this);
        mBtnJoinClub.setOnClickListener(this);
        mLlMoreMembers.setOnClickListener(this);


        mActionbar.setStyle(getString(R.string.app_club_info_title),
                R.mipmap.app_club_info_icon,
                v -> RouterUtil.getInstance().toClubHome(this,clubId));

        mToggleBtnNotDisturb.setOnToggleChanged(on -> {
            // The IM group id comes from the detail, so toggles made before the first refresh
            // succeeds do nothing.
            if (groupDetailBean==null){
                return;
            }
            if (on) {
                // 2: 接收消息但不提醒
                V2TIMManager.getGroupManager().setReceiveMessageOpt(groupDetailBean.getImId(), 2, new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        Toasty.normal(ClubInfoActivity.this,R.string.app_club_info_message_undisturbed_mode_open).show();
                    }

                    @Override
                    public void onError(int code, String desc) {
                        mToggleBtnNotDisturb.setToggleOff();
                        Toasty.normal(ClubInfoActivity.this, String.valueOf(desc)).show();
                    }
                });
            } else {
                // 0: 正常接收消息
                V2TIMManager.getGroupManager().setReceiveMessageOpt(groupDetailBean.getImId(), 0, new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        Toasty.normal(ClubInfoActivity.this,R.string.app_club_info_message_undisturbed_mode_close).show();
                    }

                    @Override
                    public void onError(int code, String desc) {
                        mToggleBtnNotDisturb.setToggleOn();
                        Toasty.normal(ClubInfoActivity.this, String.valueOf(desc)).show();
                    }
                });
            }
        });
        mToggleBtnMemberHide.setOnToggleChanged((on) -> {
            // Only the private-mode flag is sent; every other argument is null. The toast wording
            // follows the new state.
            IMRepository.getInstance().modifyGroupInfo(clubId,
                    null,
                    null,
                    null,
                    null,
                    on,
                    null)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(ClubInfoActivity.this)))
                    .subscribe(booleanOptional ->
                                    Toasty.normal(this, on ? R.string.app_club_info_private_mode_open : R.string.app_club_info_private_mode_close).show(),
                            throwable -> CommonUtil.toastThrowable(ClubInfoActivity.this, throwable));
        });

        initRv();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // The detail is reloaded on every resume, so changes made in the screens opened from here
        // (task, members, red packet) show up on return.
        refreshDetail();
    }

    @Override
    public void onThrottleClick(View v) {
        switch (v.getId()) {
            case R.id.ll_portrait://修改家族头像
                if (groupDetailBean==null){
                    return;
                }
                PictureSelector.create(ClubInfoActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(1)
                        .minSelectNum(1)
                        .isPreviewImage(false)
                        .isCamera(true)
                        .isEnableCrop(true)
                        .withAspectRatio(1, 1)
                        .isCompress(true)
                        .isPreviewEggs(true)
                        .imageEngine(GlideEngine.createGlideEngine())
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(List<LocalMedia> result) {
                                // Cropping is on and exactly one image is required, so the first
                                // result exists and its cropped file is what gets uploaded.
                                String path = result.get(0).getCutPath();
                                String fileName = FileUtils.getFileName(path);
                                byte[] data = FileIOUtils.readFile2BytesByChannel(path);
                                UploadFileInfoBean uploadFileInfoBean = new UploadFileInfoBean(fileName, data);
                                IMRepository.getInstance().modifyGroupInfo(clubId,
                                        null,
                                        uploadFileInfoBean,
                                        null,
                                        null,
                                        null,
                                        null)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(ClubInfoActivity.this)))
                                        .subscribe(booleanOptional -> {
                                            // The local copy takes the uploaded path only after
                                            // the server call succeeds. On failure, the old
                                            // portrait stays.
                                            groupDetailBean.setGroupPic(uploadFileInfoBean.getPath());
                                            ImageUtil.getInstance().loadAvatar(ClubInfoActivity.this,groupDetailBean.getGroupPic(),mIvPortrait);
                                        }, throwable -> CommonUtil.toastThrowable(ClubInfoActivity.this, throwable));
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                break;
            case R.id.ll_club_name://修改家族名字
                if (groupDetailBean==null){
                    return;
                }
                RouterUtil.getInstance().toModifyClubName(this, clubId,groupDetailBean.getGroupName(), CODE_CLUB_NAME);
                break;
            case R.id.ll_club_desc://家族简介
                if (groupDetailBean==null){
                    return;
                }
                // Ordinary members only read the description in a dialog. Admins and the owner
                // open the editor, which is given "" when the description is null.
                if (type==0){
                    showClubDesc();
                }else {
                    RouterUtil.getInstance().toClubModifyDesc(this,clubId,groupDetailBean.getDesc()==null?"":groupDetailBean.getDesc(),CODE_CLUB_DESC);
                }
                break;
            case R.id.ll_secretary://族秘设置
                if (groupDetailBean==null){
                    return;
                }
                List<Long> userIdList = new ArrayList<>();
                // The repository takes a List of boxed ids, so the manager id array is copied
                // element by element.
                for (long uid : groupDetailBean.getManagerIds()) {
                    userIdList.add(uid);
                }
                // Navigation waits until the manager profiles have loaded. If loading fails, a
                // toast is shown and the member screen is not opened.
                UserRepository.getInstance().getUserInfosPreferLocal(userIdList)
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                        .subscribe(
                                p -> RouterUtil.getInstance().toClubMembers(this,1,clubId,type,groupDetailBean.getManagerIds()),
                                throwable -> CommonUtil.toastThrowable(this, throwable));

                break;
            case R.id.ll_red_packet_send_time://红包发放时间

                TimePickerBuilder timePickerBuilder = new TimePickerBuilder(ClubInfoActivity.this, (date, v1) -> {
                    // The picked date is reduced to "HH:mm" and then split. For example, 21:05
                    // gives hours 21 and points 5, which are the only time fields sent.
                    String time = TimeUtils.millis2String(TimeUtils.date2Millis(date), "HH:mm");
                    mTvRedPacketSendTime.setText(time);
                    int hours = Integer.parseInt(time.split(":")[0]);
                    int points = Integer.parseInt(time.split(":")[1]);
                    VoiceRepository.getInstance().modifyClubRedPacket(clubId,null,null,hours,points,null)
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                            .subscribe(
                                    Functions.emptyConsumer(),
                                    throwable -> CommonUtil.toastThrowable(this, throwable));
                });
                // Only the fourth and fifth wheels, hour and minute, are enabled, so the date part
                // of the picked value is ignored.
                TimePickerView pvTime = timePickerBuilder.setType(new boolean[]{false, false, false, true, true, false}).build();
                pvTime.show();
                break;
            // Opens the red packet gift settings; its result comes back under CODE_CLUB_GIFT.
            case R.id.ll_red_packet_gift_num:
                RouterUtil.getInstance().toClubRedSetting(this,clubId,CODE_CLUB_GIFT);
                break;
            case R.id.ll_task://任务布置
                if (groupDetailBean==null){
                    return;
                }
                // Arrange type 0 is system delivery and opens the chooser popup; any other type
                // edits the existing custom task.
                if (groupDetailBean.getTask().getArrangeType()==0){
                    toTaskPupShow();
                }else {
                    RouterUtil.getInstance().toCustomTask(this,clubId,groupDetailBean.getTask());
                }
                break;
            case R.id.ll_more_members://更多成员
                if (groupDetailBean==null){
                    return;
                }
                RouterUtil.getInstance().toClubMembers(this,0,clubId,type,groupDetailBean.getManagerIds());
                break;
            case R.id.btn_join_club:
                quitOrExitClub();
                break;
        }
    }

    //刷新群信息
    private void refreshDetail(){
        // Results are moved to the main thread because the callback writes views and the adapter.
        // AutoDispose drops them once the screen's lifecycle ends.
        IMRepository.getInstance().getGroupDetail(clubId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(groupDetailBean -> {
                    // This field is what every click handler checks; until it is set, taps on
                    // detail rows return early.
                    this.groupDetailBean = groupDetailBean;
                    //请求群信息
                    V2TIMManager.getGroupManager().getGroupsInfo(Collections.singletonList(groupDetailBean.getImId()), new V2TIMValueCallback<List<V2TIMGroupInfoResult>>() {
                        @Override
                        public void onSuccess(List<V2TIMGroupInfoResult> v2TIMGroupInfoResults) {
                            //同步消息免打扰switch
                            if (v2TIMGroupInfoResults.get(0).getGroupInfo().getRecvOpt() == 0){
                                mToggleBtnNotDisturb.setToggleOff();
                            }else {
                                mToggleBtnNotDisturb.setToggleOn();
                            }
                        }

                        @Override
                        public void onError(int code, String desc) {

                        }
                    });

                    //判断自己在家族中的身份
                    SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
                    // The role is derived on each refresh: the owner's id gives 2, and an id found
                    // in the manager ids gives 1. Otherwise type is 0.
                    type = 0;
                    if (selfInfo.getUserId() != groupDetailBean.getOwner().getUserId()) {
                        for (int i = 0; i < groupDetailBean.getManagerIds().length; i++) {
                            if (groupDetailBean.getManagerIds()[i] == selfInfo.getUserId()) {
                                type = 1;
                                break;
                            }
                        }
                    } else {
                        type = 2;
                    }
                    List<TUser> members = groupDetailBean.getMembers();
                    //0是普通用户 1是管理员 2是族长
                    switch (type) {
                        case 0:
                            // Ordinary members get no tiles; the "more members" row appears only
                            // above 20 members.
                            if (groupDetailBean.getMemberNum() > 20){
                                mLlMoreMembers.setVisibility(View.VISIBLE);
                            }else {
                                mLlMoreMembers.setVisibility(View.GONE);

                            }
                            mLlPortrait.setClickable(false);
                            mIvPortraitArrow.setVisibility(View.GONE);
                            mLlClubName.setClickable(false);
                            mIvClubNameArrow.setVisibility(View.GONE);
                            mLlRedPacketSendTime.setClickable(false);
                            mIvRedPacketSendTimeArrow.setVisibility(View.GONE);
                            mLlRedPacketGiftNum.setClickable(false);
                            mIvRedPacketGiftNumArrow.setVisibility(View.GONE);
                            mLlSecretary.setVisibility(View.GONE);
                            mLlTask.setVisibility(View.GONE);
                            mLlPrivacy.setVisibility(View.GONE);
                            mMemberAdapter.setList(members);
                            mBtnJoinClub.setText(R.string.app_club_info_quit_club);
                            break;
                        case 1:
                            // Admins and the owner get one or two null items appended as tiles.
                            // For example, 18 members plus 2 nulls gives 20 cells, which is 4 full
                            // rows in the 5-column grid. At exactly 19 only one null is added, and
                            // above 19 none is added and the "more members" row is shown.
                            if (groupDetailBean.getMemberNum()<19){
                                members.addAll(Arrays.asList(null, null));
                                mLlMoreMembers.setVisibility(View.GONE);
                            }else {
                                if (groupDetailBean.getMemberNum()==19){
                                    List<TUser> users = new ArrayList<>();
                                    users.add(null);
                                    members.addAll(users);
                                    mLlMoreMembers.setVisibility(View.VISIBLE);
                                }else {
                                    mLlMoreMembers.setVisibility(View.VISIBLE);
                                }

                            }
                            mLlSecretary.setVisibility(View.GONE);
                            mLlRedPacketSendTime.setClickable(false);
                            mIvRedPacketSendTimeArrow.setVisibility(View.GONE);
                            mLlRedPacketGiftNum.setClickable(false);
                            mIvRedPacketGiftNumArrow.setVisibility(View.GONE);
                            mMemberAdapter.setList(members);
                            mBtnJoinClub.setText(R.string.app_club_info_quit_club);
                            break;
                        case 2:
                            if (groupDetailBean.getMemberNum()<19){
                                members.addAll(Arrays.asList(null, null));
                                mLlMoreMembers.setVisibility(View.GONE);
                            }else {
                                if (groupDetailBean.getMemberNum()==19){
                                    members.add(null);
                                    mLlMoreMembers.setVisibility(View.VISIBLE);
                                }else {
                                    mLlMoreMembers.setVisibility(View.VISIBLE);
                                }

                            }
                            mMemberAdapter.setList(members);
                            mBtnJoinClub.setText(R.string.app_club_info_close_club);
                            break;
                        default:
                            com.evdarex.datacenter.utils.CommonUtil.debugThrow("Wrong type: " + type);
                    }

                    // Portrait, name and description are set for every role after the
                    // role-specific setup above.
                    ImageUtil.getInstance().loadAvatar(this, groupDetailBean.getGroupPic(), mIvPortrait);
                    mTvClubName.setText(groupDetailBean.getGroupName());
                    mTvClubDesc.setText(groupDetailBean.getDesc());
                    GroupDetailBean.RedPacketDetailBean redPacketDetail = groupDetailBean.getPacket();

                    try {
                        // The send time is cut to its first two colon-separated parts, so
                        // "21:05:00" shows as "21:05". A value with no colon throws on split[1],
                        // and the raw string is shown instead.
                        String[] split = redPacketDetail.getSendTime().split(":");
                        mTvRedPacketSendTime.setText(String.format(Locale.getDefault(),"%s:%s",split[0],split[1]));
                    }catch (Exception e){
                        e.printStackTrace();
                        mTvRedPacketSendTime.setText(redPacketDetail.getSendTime());
                    }
                    ImageUtil.getInstance().loadImage(ClubInfoActivity.this, groupDetailBean.getPacket().getGiftIcon(), mIvGift,0);
                    // Shown as name, "x", then count; for example "Rose" and 10 give "Rosex10".
                    mTvRedPacketGiftNum.setText(String.format(Locale.getDefault(), "%sx%s", groupDetailBean.getPacket().getGiftName(), groupDetailBean.getPacket().getGiftNum()));
                    if (groupDetailBean.getTask().getArrangeType()==0){
                        mTvTask.setText(R.string.app_club_info_system_delivery);
                    }else {
                        mTvTask.setText(R.string.app_club_info_custom_delivery);
                    }
                    if (groupDetailBean.isPrivateMode()){
                        mToggleBtnMemberHide.setToggleOn();
                    }else {
                        mToggleBtnMemberHide.setToggleOff();
                    }
                }, throwable -> CommonUtil.toastThrowable(this, throwable));
    }
    //退出或解散家族
    private void quitOrExitClub(){
        CommonWhiteDialog dialog = new CommonWhiteDialog(this);
        // Only the owner (type 2) dismisses the club; everyone else quits it.
        if (type == 2) {
            dialog.setTitle(getString(R.string.app_club_info_dismiss_club));
            dialog.setContent(getString(R.string.app_club_info_srue_dismiss_club));
            dialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
                @Override
                public void onCancel(CommonWhiteDialog d) {
                    d.dismiss();
                }

                @Override
                public void onConfirm(CommonWhiteDialog d) {
                    IMRepository.getInstance().dismissGroup(clubId)
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(ClubInfoActivity.this)))
                            .subscribe(booleanOptional -> {
                                // The club list is refreshed before finishing, so the list screen
                                // no longer shows a club that was left or dismissed.
                                ClubListManager.getInstance().refreshClubListSimple();
                                Intent intent1 = new Intent();
                                // Result code 1000 is set for both dismiss and quit, telling the
                                // caller the user is no longer in this club.
                                ClubInfoActivity.this.setResult(1000, intent1);
                                d.dismiss();
                                finish();
                            }, throwable -> CommonUtil.toastThrowable(ClubInfoActivity.this, throwable));
                }
            });
        } else {
            dialog.setTitle(getString(R.string.app_club_info_quit_club));
            dialog.setContent(getString(R.string.app_club_info_quit_club_determine));
            dialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
                @Override
                public void onCancel(CommonWhiteDialog d) {
                    d.dismiss();
                }

                @Override
                public void onConfirm(CommonWhiteDialog d) {
                    IMRepository.getInstance().exitGroup(clubId)
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(ClubInfoActivity.this)))
                            .subscribe(booleanOptional -> {
                                ClubListManager.getInstance().refreshClubListSimple();
                                Intent intent1 = new Intent();
                                ClubInfoActivity.this.setResult(1000, intent1);
                                d.dismiss();
                                finish();
                            }, throwable -> CommonUtil.toastThrowable(ClubInfoActivity.this, throwable));

                }
            });
        }
        dialog.show();
    }

    //族员列表
    private void initRv() {
        // Five members per row, so 20 cells fill four rows.
        GridLayoutManager manager = new GridLayoutManager(this, 5);
        mRvClubMember.setLayoutManager(manager);
        mMemberAdapter = new BaseQuickAdapter<TUser, BaseViewHolder>(R.layout.app_item_family_details_members) {
            @Override
            protected void convert(BaseViewHolder helper, TUser item) {
                if (type==0){
                    ImageUtil.getInstance().loadAvatar(ClubInfoActivity.this, item.getPortrait(), helper.getView(R.id.iv_member_avatar));
                    helper.setText(R.id.tv_member_name, item.getNickName());
                }else {
                    // For admins and the owner, null items at the end of the data are placeholders
                    // rather than members: a null second-to-last draws the "add" tile and a null last
                    // draws the "delete" tile. Ordinary members get no padding, so every item of
                    // theirs is a real member.
                    if (item==null && helper.getLayoutPosition()==mMemberAdapter.getData().size()-2){
                        ImageUtil.getInstance().loadImageLocal(ClubInfoActivity.this, R.mipmap.app_club_info_add, helper.getView(R.id.iv_member_avatar));
                        helper.setText(R.id.tv_member_name, "");
                    }else if (item==null && helper.getLayoutPosition()==mMemberAdapter.getData().size()-1){
                        ImageUtil.getInstance().loadImageLocal(ClubInfoActivity.this, R.mipmap.app_club_info_delete, helper.getView(R.id.iv_member_avatar));
                        helper.setText(R.id.tv_member_name, "");
                    }else {
                        ImageUtil.getInstance().loadAvatar(ClubInfoActivity.this, item.getPortrait(), helper.getView(R.id.iv_member_avatar));
                        helper.setText(R.id.tv_member_name, item.getNickName());
                    }
                }
            }
        };
        mMemberAdapter.addChildClickViewIds(R.id.ll_family_member);
        mMemberAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()){
                case R.id.ll_family_member:
                    if (type==0){
                        // For ordinary members there are no placeholders, so every position maps
                        // to a member.
                        ToUserHomeHelper.toUserHome(this,this,this,mMemberAdapter.getData().get(position).getUserId());
                    }else {
                        // Position rules here must match the placeholder rules in convert. The
                        // second-to-last cell opens the attention list for this club, and the last
                        // opens the full member list in mode 0.
                        if (mMemberAdapter.getData().get(position)==null && position==mMemberAdapter.getData().size()-2){
                            RouterUtil.getInstance().toMyAttention(this,clubId);
                        }else if (mMemberAdapter.getData().get(position)==null && position==mMemberAdapter.getData().size()-1){
                            RouterUtil.getInstance().toClubMembers(this,0,clubId,type,groupDetailBean.getManagerIds());
                        }else {
                            ToUserHomeHelper.toUserHome(this,this,this,mMemberAdapter.getData().get(position).getUserId());
                        }
                    }
                    break;
                    default:
                        break;
            }
        });
        mRvClubMember.setAdapter(mMemberAdapter);
    }

    //任务布置
    private void toTaskPupShow() {
        // The popup is created once and reused, but its listener is set again before every show.
        if (mTaskPopup == null) {
            mTaskPopup = new TaskPopup(this);
        }

        mTaskPopup.setListener(new TaskPopup.TaskPopListener() {
            @Override
            public void onCustomize() {
                RouterUtil.getInstance().toCustomTask(ClubInfoActivity.this,clubId,null);
                mTaskPopup.dismiss();
            }

            @Override
            public void onSystem() {
                // Choosing the system task only changes the label here; no request is sent from
                // this screen.
                mTvTask.setText(R.string.app_club_info_system_task);
                mTaskPopup.dismiss();
            }
        });
        mTaskPopup.showPopupWindow();

    }

    //接收修改后的信息
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The child screens answer with their own request code as the result code, so both must
        // match. The intent is then read without a null check.
        if (requestCode==CODE_CLUB_NAME&&resultCode==CODE_CLUB_NAME){
            String clubName = data.getStringExtra(EXT_CLUB_NAME);
            mTvClubName.setText(clubName);
        }else if (requestCode==CODE_CLUB_DESC&&resultCode==CODE_CLUB_DESC){
            String clubDesc = data.getStringExtra(EXT_CLUB_DESC);
            mTvClubDesc.setText(clubDesc);
        }else if (requestCode==CODE_CLUB_GIFT&&resultCode==CODE_CLUB_GIFT){
            GiftShopItemBean gift = data.getParcelableExtra(EXT_CLUB_GIFT);
            String name = gift.getGift().getName();
            String clubGiftNum = data.getStringExtra(EXT_CLUB_GIFT_NUM);
            ImageUtil.getInstance().loadImage(this,gift.getGift().getIcon(),mIvGift,0);
            // Same "namexcount" format as the refresh uses, built from the gift returned by the
            // red packet settings screen.
            mTvRedPacketGiftNum.setText(String.format(Locale.getDefault(),"%sx%s",name,clubGiftNum));
        }
    }
    // 展示群介绍
    private void showClubDesc() {
        // This stops a second tap from stacking another description dialog. showNow commits at
        // once, so the tag lookup sees the first dialog right away.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_DESC) != null) {
            return;
        }
        String content = groupDetailBean.getDesc();
        ClubDescDialog.newInstance(content).showNow(getSupportFragmentManager(), FRAGMENT_TAG_DESC);
    }

}

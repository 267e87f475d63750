package com.evdarex.sliao.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.ScreenUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.base.user.photo.beans.ListBean;
import com.evdarex.datacenter.http.modules.base.user.voice.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.DicsBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoUserExtendInfoBean;
import com.evdarex.datacenter.repository.beans.UploadFileInfoBean;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.home.bean.PickerProvinceCityBean;
import com.evdarex.sliao.ui.user.util.FlowLayoutManager;
import com.evdarex.sliao.ui.user.util.SpaceItemDecoration;
import com.evdarex.sliao.ui.widget.ChildClickableLinearLayout;
import com.evdarex.sliao.ui.widget.CommonRadioListDialog;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.ui.widget.GenderPopupWindow;
import com.evdarex.sliao.ui.widget.picselector.FullyGridLayoutManager;
import com.evdarex.sliao.ui.widget.picselector.GridImageAdapter;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.sliao.util.TimeUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.manager.LoadingManager;
import com.evdarex.uikit.util.GlideEngine;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * 编辑资料
 */
public class EditInformationActivity extends BaseActivity implements ThrottleClickListener, CommonRadioListDialog.CommonRadioListDialogListener {
    private CustomActionBar mActionbar;
    private ImageView mIvPortrait;
    private TextView mTvNickname;
    private TextView mTvGender;
    private TextView mTvBirthday;
    private TextView mTvSignature;
    private ImageView mIvEdPlay;
    private RecyclerView mRecyclerView;
    private TextView mTVHometown;
    private TextView mTvRegion;
    private TextView mTVOccupation;
    private TextView mTVHeight;
    private TextView mTVWeight;
    private TextView mTVBody;
    private TextView mTVCharmPart;
    private TextView mTVYearIncome;
    private TextView mTVEducation;
    private TextView mTVEmotionState;
    private TextView mTVHeartBeatType;
    private TextView mTVLiveSituation;
    private TextView mTVTrialMarriage;
    private TextView mTVAcceptAppointment;
    private TextView mTVHaveResidence;
    private TextView mTVHaveCar;
    private TextView mTVHaveDrink;
    private TextView mTVHaveSmoking;
    private LinearLayout mLlPortrait;//头像容器
    private LinearLayout mLlNickname;//昵称容器
    private LinearLayout mLlGender;//性别容器
    private LinearLayout mLlBirthday;//生日日期容器
    private LinearLayout mLlVoiceIdentify;//录制语音容器
    private LinearLayout mLlVoice;
    private LinearLayout mLlSignature;//内心独白签名

    private LinearLayout mLlHometown;
    private LinearLayout mLlOccupation;
    private LinearLayout mLlHeight;
    private LinearLayout mLlWeight;
    private LinearLayout mLlBody;
    private LinearLayout mLlCharmPart;
    private LinearLayout mLlYearIncome;
    private LinearLayout mLlEducation;
    private LinearLayout mLlEmotionState;
    private LinearLayout mLlHeartBeatType;
    private ChildClickableLinearLayout mLlPersonalitySign;
    private RecyclerView mRVPersonalitySign;
    private LinearLayout mLlLiveSituation;
    private LinearLayout mLlTrialMarriage;
    private LinearLayout mLlAcceptAppointment;
    private LinearLayout mLlHaveResidence;
    private LinearLayout mLlHaveCar;
    private LinearLayout mLlHaveDrink;
    private LinearLayout mLlHaveSmoking;

    private TextView mTvVoiceIdentify;
    private List<ListBean.PhotoBean> photoBeanList;
    private GridImageAdapter mAdapter;
    private List<LocalMedia> localMediaList;
    private Bundle savedInstanceState;
    /**
     * Upper bound for the photo wall. The add-photo picker only offers the slots left, so with 4
     * photos shown it allows 2 more.
     */
    private int maxSelectNum = 6;
    private MediaPlayer mediaPlayer;
    private InfoBean.UserBean voiceIdentifyInfoBean;

    /**
     * Fragment tag used to look up an open radio-list dialog, so a second tap does not stack
     * another one on top.
     */
    private static final String FRAGMENT_TAG_BASE_INFO = "user_base_info";

    /**
     * Request codes that onActivityResult uses to tell a portrait pick (single cropped image) from
     * photo-wall picks (one or more uploads).
     */
    private static final int ACTIVITY_COVER = 100;
    private static final int ACTIVITY_USER_WALL_COVER = 101;
    private OptionsPickerView<PickerProvinceCityBean> pvOptions;
    private String province;
    private String city;
    /**
     * Sent back as the "userEdit" extra on both exit paths. Most editors set it when they are
     * opened, so it can be true even if the user cancels there.
     */
    private boolean isEditInformation = false; //是否编辑过
    /**
     * getUserInfo runs on every onResume, but the photo wall is fetched only on the first load.
     * After that it is refreshed explicitly once an upload succeeds.
     */
    boolean isFirstIn = true;

    private BaseQuickAdapter<DicsBean.DicBean, BaseViewHolder> personalitySignAdapter; //个性签名

    /**
     * Filled inside getUserInfo before the extend request is made. It stays null until the first
     * load finishes, and the upload result path reads it.
     */
    TUser tUser;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_edit_information;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Kept because initSelectPic, called from onViewCreated, restores the "selectorList"
        // entries from this bundle.
        this.savedInstanceState = savedInstanceState;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar = findViewById(R.id.actionbar);
        mIvPortrait = findViewById(R.id.iv_portrait);
        mTvNickname = findViewById(R.id.tv_nickname);
        mTvGender = findViewById(R.id.tv_gender);
        mTvBirthday = findViewById(R.id.tv_birthday);
        mTvSignature = findViewById(R.id.tv_inner_monologue);
        mLlPortrait = findViewById(R.id.ll_portrait);
        mLlNickname = findViewById(R.id.ll_nickname);
        mLlGender = findViewById(R.id.ll_gender);
        mLlBirthday = findViewById(R.id.ll_birthday);
        mLlSignature = findViewById(R.id.ll_inner_monologue);
        mRecyclerView = findViewById(R.id.recycler);
        mLlVoiceIdentify = findViewById(R.id.ll_voice_identify);
        mTvVoiceIdentify = findViewById(R.id.iv_voice_identify);
        mIvEdPlay = findViewById(R.id.iv_ed_play);
        mLlVoice = findViewById(R.id.ll_voice);
        mLlHometown = findViewById(R.id.ll_hometown);
        mTVHometown = findViewById(R.id.tv_hometown);
        mTvRegion = findViewById(R.id.tv_region);
        mLlOccupation = findViewById(R.id.ll_occupation);
        mTVOccupation = findViewById(R.id.tv_occupation);
        mLlHeight = findViewById(R.id.ll_height);
        mTVHeight = findViewById(R.id.tv_height);
        mLlWeight = findViewById(R.id.ll_weight);
        mTVWeight = findViewById(R.id.tv_weight);
        mLlBody = findViewById(R.id.ll_body);
        mTVBody = findViewById(R.id.tv_body);
        mLlCharmPart = findViewById(R.id.ll_charm_part);
        mTVCharmPart = findViewById(R.id.tv_charm_part);
        mLlYearIncome = findViewById(R.id.ll_year_income);
        mTVYearIncome = findViewById(R.id.tv_year_income);
        mLlEducation = findViewById(R.id.ll_education);
        mTVEducation = findViewById(R.id.tv_education);
        mLlEmotionState = findViewById(R.id.ll_emotion_state);
        mTVEmotionState = findViewById(R.id.tv_emotion_state);
        mLlHeartBeatType = findViewById(R.id.ll_heart_beat_type);
        mTVHeartBeatType = findViewById(R.id.tv_heart_beat_type);
        mLlPersonalitySign = findViewById(R.id.ll_personality_sign);
        mRVPersonalitySign = findViewById(R.id.rv_personality_sign);
        mLlLiveSituation = findViewById(R.id.ll_live_situation);
        mTVLiveSituation = findViewById(R.id.tv_live_situation);
        mLlTrialMarriage = findViewById(R.id.ll_trial_marriage);
        mTVTrialMarriage = findViewById(R.id.tv_trial_marriage);
        mLlAcceptAppointment = findViewById(R.id.ll_accept_appointment);
        mTVAcceptAppointment = findViewById(R.id.tv_accept_appointment);
        mLlHaveResidence = findViewById(R.id.ll_have_residence);
        mTVHaveResidence = findViewById(R.id.tv_have_residence);
        mLlHaveCar = findViewById(R.id.ll_have_car);
        mTVHaveCar = findViewById(R.id.tv_have_car);
        mLlHaveDrink = findViewById(R.id.ll_have_drink);
        mTVHaveDrink = findViewById(R.id.tv_have_drink);
        mLlHaveSmoking = findViewById(R.id.ll_have_smoking);
        mTVHaveSmoking = findViewById(R.id.tv_have_smoking);

        mLlPortrait.setOnClickListener(this);
        mLlNickname.setOnClickListener(this);
        mLlBirthday.setOnClickListener(this);
        mLlSignature.setOnClickListener(this);
        mLlVoiceIdentify.setOnClickListener(this);
        mLlVoice.setOnClickListener(this);
        mLlHometown.setOnClickListener(this);
        mLlOccupation.setOnClickListener(this);
        mLlHeight.setOnClickListener(this);
        mLlWeight.setOnClickListener(this);
        mLlBody.setOnClickListener(this);
        mLlCharmPart.setOnClickListener(this);
        mLlYearIncome.setOnClickListener(this);
        mLlEducation.setOnClickListener(this);
        mLlEmotionState.setOnClickListener(this);
        mLlHeartBeatType.setOnClickListener(this);
        mLlPersonalitySign.setOnClickListener(this);
        mLlLiveSituation.setOnClickListener(this);
        mLlTrialMarriage.setOnClickListener(this);
        mLlAcceptAppointment.setOnClickListener(this);
        mLlHaveResidence.setOnClickListener(this);
        mLlHaveCar.setOnClickListener(this);
        mLlHaveDrink.setOnClickListener(this);
        mLlHaveSmoking.setOnClickListener(this);


        mActionbar.setStyle(getString(R.string.app_mine_edit_info_title));
        // Must return the same result as onBackPressed, so the caller sees the edit flag whichever
        // way the screen is left.
        mActionbar.setBackClickListener(v -> {
                    Intent intent = new Intent();
                    intent.putExtra("userEdit", isEditInformation);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                });
        initSelectPic();

        mLlPersonalitySign.setChildClickable(false);

        //个性签名
        personalitySignAdapter = new BaseQuickAdapter<DicsBean.DicBean, BaseViewHolder>(R.layout.app_item_user_home_sign_txt) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, DicsBean.DicBean dicBean) {
                holder.setText(R.id.tv_user_sign, dicBean.getName());
            }
        };
        mRVPersonalitySign.setLayoutManager(new FlowLayoutManager());
        mRVPersonalitySign.addItemDecoration(new SpaceItemDecoration(SizeUtils.dp2px(8)));
        mRVPersonalitySign.setAdapter(personalitySignAdapter);
    }


    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("userEdit", isEditInformation);
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public void onThrottleClick(View v) {
        // Radio-list rows set the edit flag in commonRadioListDialogListener, when a value is
        // chosen. Rows that open another screen or picker set it here, when the row is opened.
        switch (v.getId()) {
            case R.id.ll_gender: //性别
                GenderPopupWindow genderPopupWindow = new GenderPopupWindow(this);
                genderPopupWindow.setOnItemClickListener(view -> {
                    switch (view.getId()) {
                        case R.id.ll_female:
                            // Gender codes are 0 for female and 1 for male, matching the display
                            // in initUserBaseInfo, where any other value shows as unknown.
                            modifyGender(0);
                            genderPopupWindow.dismiss();
                            break;
                        case R.id.ll_male:
                            modifyGender(1);
                            genderPopupWindow.dismiss();
                            break;
                        case R.id.ll_cancel:
                            genderPopupWindow.dismiss();
                            break;
                    }
                });
                genderPopupWindow.showPopupWindow();
                isEditInformation = true;
                break;
            case R.id.ll_portrait: //头像
                picSelector();
                isEditInformation = true;
                break;
            case R.id.ll_nickname: //昵称
                // The same editor screen is reused with a mode argument: 0 for nickname, 1 for
                // signature, 2 for occupation.
                RouterUtil.getInstance().toModifyNickname(EditInformationActivity.this,
                        0,
                        getString(R.string.app_mine_modify_nickname_title),
                        mTvNickname.getText().toString());
                isEditInformation = true;
                break;
            case R.id.ll_birthday: //生日
                //时间选择器
                TimePickerView pvTime = new TimePickerBuilder(this, (date, v1) -> modifyBirthday(TimeUtils.date2Millis(date)))
                        .setRangDate(null, Calendar.getInstance())
                        .build();
                // The picker opens on the shown birthday, or on a default date string from
                // resources when none is shown. Either text has to be parseable by
                // TimeUtil.getStringToCalendar. The range above ends at the current time, so
                // future dates cannot be picked.
                pvTime.setDate(TimeUtil.getStringToCalendar(TextUtils.isEmpty(mTvBirthday.getText().toString()) ? getString(R.string.app_login_set_sex_set_your_start_data) : mTvBirthday.getText().toString()));
                pvTime.show();
                isEditInformation = true;
                break;
            case R.id.ll_inner_monologue: //个人签名
                RouterUtil.getInstance().toModifyNickname(EditInformationActivity.this,
                        1,
                        getString(R.string.app_mine_modify_sign_title),
                        TextUtils.isEmpty(mTvSignature.getText()) ? null : mTvSignature.getText().toString());
                isEditInformation = true;
                break;
            case R.id.ll_voice_identify: //声音鉴别
                RouterUtil.getInstance().toVoiceIdentify(EditInformationActivity.this);
                isEditInformation = true;
                break;
            case R.id.ll_voice: //声音播放
                // Playback needs the voice info loaded by getVoiceIdentifyInfo. Until it arrives,
                // the tap does nothing.
                if (voiceIdentifyInfoBean == null) {
                    return;
                }
                voicePlay();
                break;
            case R.id.ll_hometown: //家乡
                // The province/city picker is built once. initOptionPicker also shows it, so only
                // later taps call show here.
                if (pvOptions == null) {
                    initOptionPicker();
                } else {
                    pvOptions.show();
                }
                break;
            case R.id.ll_occupation: //职业
                RouterUtil.getInstance().toModifyNickname(EditInformationActivity.this,
                        2,
                        getString(R.string.app_mine_modify_occupation_title),
                        TextUtils.isEmpty(mTVOccupation.getText()) ? null : mTVOccupation.getText().toString());
                isEditInformation = true;
                break;
            case R.id.ll_height: //身高
                // The type codes 0 to 14 must match the cases in commonRadioListDialogListener.
                // Body type uses 14 even though it sits between weight and charm part.
                showCommonRadioListDialog(0, mTVHeight.getText().toString());
                break;
            case R.id.ll_weight: //体重
                showCommonRadioListDialog(1, mTVWeight.getText().toString());
                break;
            case R.id.ll_body: //体型
                showCommonRadioListDialog(14, mTVBody.getText().toString());
                break;
            case R.id.ll_charm_part: //魅力部位
                showCommonRadioListDialog(2, mTVCharmPart.getText().toString());
                break;
            case R.id.ll_year_income://年收入
                showCommonRadioListDialog(3, mTVYearIncome.getText().toString());
                break;
            case R.id.ll_education://学历
                showCommonRadioListDialog(4, mTVEducation.getText().toString());
                break;
            case R.id.ll_emotion_state://情感状况
                showCommonRadioListDialog(5, mTVEmotionState.getText().toString());
                break;
            case R.id.ll_heart_beat_type://心动类型
                showCommonRadioListDialog(6, mTVHeartBeatType.getText().toString());
                break;
            case R.id.ll_personality_sign: //个性签名
                RouterUtil.getInstance().toModifyUserSignActivity(EditInformationActivity.this);
                isEditInformation = true;
                break;
            case R.id.ll_live_situation: //居住情况
                showCommonRadioListDialog(7, mTVLiveSituation.getText().toString());
                break;
            case R.id.ll_trial_marriage: //试婚
                showCommonRadioListDialog(8, mTVTrialMarriage.getText().toString());
                break;
            case R.id.ll_accept_appointment: //接受约会
                showCommonRadioListDialog(9, mTVAcceptAppointment.getText().toString());
                break;
            case R.id.ll_have_residence: //有无住房
                showCommonRadioListDialog(10, mTVHaveResidence.getText().toString());
                break;
            case R.id.ll_have_car: //有无车
                showCommonRadioListDialog(11, mTVHaveCar.getText().toString());
                break;
            case R.id.ll_have_drink: //喝不喝酒
                showCommonRadioListDialog(12, mTVHaveDrink.getText().toString());
                break;
            case R.id.ll_have_smoking: //抽不抽烟
                showCommonRadioListDialog(13, mTVHaveSmoking.getText().toString());
                break;
        }
    }

    /**
     * 播放
     */
    private void voicePlay() {
        // The player is created and prepared on the first tap after each onStop. prepare is
        // synchronous, so start below runs on a prepared player. If prepare throws, the player is
        // released and the tap does nothing.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            //准备播放语音
            try {
                String url = CommonUtil.buildUrl(Objects.requireNonNull(CommonRepository.getInstance().getApiConfigFromLocal()).getFileServerUrl(), voiceIdentifyInfoBean.getUrl());
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                mediaPlayer.release();
                mediaPlayer = null;
                return;
            }
            // Returning false from the error listener makes MediaPlayer call the completion
            // listener next, so the play icon is restored after an error too.
            mediaPlayer.setOnErrorListener((mp, what, extra) -> false);
            mediaPlayer.setOnCompletionListener(mp -> mIvEdPlay.setImageResource(R.mipmap.app_icon_record_play_sm));
        }

        // A single tap toggles between pause and start. The icon always shows the action the next
        // tap will take.
        if (mediaPlayer.isPlaying()) {
            //暂停
            mediaPlayer.pause();
            mIvEdPlay.setImageResource(R.mipmap.app_icon_record_play_sm);
        } else {
            //开始
            mediaPlayer.start();
            mIvEdPlay.setImageResource(R.mipmap.app_icon_record_reset_sm);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releasing and nulling here makes the next tap build and prepare a fresh player, since a
        // released MediaPlayer cannot be reused.
        if (mediaPlayer != null) {
            //清理，释放资源
            if (mediaPlayer.isPlaying()) {
                //暂停
                mediaPlayer.pause();
                mIvEdPlay.setImageResource(R.mipmap.app_icon_record_play_sm);
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onDestroyView() {
        super.onDestroyView();
        if (mediaPlayer != null) {
            //清理，释放资源
            mediaPlayer.release();
        }
    }

    //省市联动选择
    private void initOptionPicker() {
        // City lists are indexed by province position first, then by city position within that
        // province.
        List<List<PickerProvinceCityBean>> options2Items = PickerProvinceCityBean.getPickerCityData(false);
        List<PickerProvinceCityBean> options1Items = PickerProvinceCityBean.getPickerProvinceData(false);
        // The callback stores only the province name for municipalities and "province-city"
        // otherwise. For example, province "P" and city "C" are sent as "P-C". The initial
        // selection is the first province and the second city.
        pvOptions = new OptionsPickerBuilder(this, (options1, options2, options3, v) -> {
            //返回的分别是三个级别的选中位置
            province = options1Items.get(options1).getProvinceAndCityName();
            city = options2Items.get(options1).get(options2).getProvinceAndCityName();

            if (province.contains(getString(R.string.app_user_home_city_beijing)) || province.contains(getString(R.string.app_user_home_city_shanghai)) || province.contains(getString(R.string.app_user_home_city_chongqing)) || province.contains(getString(R.string.app_user_home_city_tianjin))) {//判断是否是直辖市
                modifyUserData(province);
            } else {
                modifyUserData(province + "-" + city);
            }
        })
                .setContentTextSize(20)
                .setSelectOptions(0, 1)
                .isRestoreItem(true)
                .isCenterLabel(false)
                .setOutSideColor(Color.TRANSPARENT)
                .build();

        // Both levels have to be set together so that each province index lines up with its list
        // of cities.
        pvOptions.setPicker(options1Items, options2Items);
        pvOptions.show();
    }

    /**
     * Picks exactly one image, cropped to a square. The result comes back under ACTIVITY_COVER and
     * is read from the crop path.
     */
    public void picSelector() {
        PictureSelector.create(this)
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
                .forResult(ACTIVITY_COVER);
    }

    private void modifyGender(int gender) {
        // Only the gender slot is filled among the positional arguments. The screen is refreshed
        // only when the call reports true.
        SelfRepository.getInstance().modifySelfUserInfo(null, gender, null, null, null, null, null)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(bool -> {
                    if (bool) {
                        getUserInfo();
                        isEditInformation = true;
                    }
                }, throwable -> {
                    com.evdarex.uikit.util.CommonUtil.toastThrowable(this, throwable);
                });
    }

    private void modifyBirthday(long birthday) {
        // Birthday goes in the fifth slot as epoch milliseconds, taken from the picked date.
        SelfRepository.getInstance().modifySelfUserInfo(null, null, null, null, birthday, null, null)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(bool -> {
                    if (bool) {
                        getUserInfo();
                        isEditInformation = true;
                    }
                }, throwable -> {
                    com.evdarex.uikit.util.CommonUtil.toastThrowable(this, throwable);
                });
    }

    private void modifyUserData(String area) {
        // Only the area argument is filled. On success the hometown text is updated locally
        // instead of re-fetching the profile.
        MoLiaoRepository.getInstance().modifyUserExtend(area, null, null)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(optional -> {
                    mTVHometown.setText(area);
                }, throwable -> {
                    com.evdarex.uikit.util.CommonUtil.toastThrowable(this, throwable);
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume picks up values saved in other screens, such as nickname,
        // signature or voice.
        getUserInfo();
    }

    private void getUserInfo() {
        // The self profile is fetched first, because its user id is needed for the extend request.
        // Only one id is requested, so the first element of the result is used.
        SelfRepository.getInstance().getSelfUserInfoFromServer()
                .flatMap(tUser1 -> {
                    tUser = tUser1;
                    return MoLiaoRepository.getInstance().getUserExtend(Collections.singletonList(tUser.getUserId()));
                })
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(moLiaoUserExtendInfoBeanList -> {
                    initUserBaseInfo(tUser, moLiaoUserExtendInfoBeanList.get(0));
                }, throwable -> {
                    com.evdarex.uikit.util.CommonUtil.toastThrowable(this, throwable);
                });
    }

    /**
     * 初始化用户基本信息
     */
    private void initUserBaseInfo(TUser user, MoLiaoUserExtendInfoBean moLiaoUserExtendInfoBean) {
        //获取声音鉴定信息
        getVoiceIdentifyInfo(user);
        // The photo wall loads once per screen instance; see isFirstIn.
        if (isFirstIn) {
            isFirstIn = false;
            getUserPhotoList(user);
        }
        ImageUtil.getInstance().loadAvatar(this, user.getPortrait(), mIvPortrait);
        mTvNickname.setText(user.getNickName());
        mTvGender.setText(user.getGender() == 0 ? getString(R.string.app_mine_edit_info_female) : (user.getGender() == 1 ? getString(R.string.app_mine_edit_info_male) : getString(R.string.app_mine_edit_info_unknown)));
        mTvSignature.setText(user.getSign());
        // A null field leaves the previous text in place rather than clearing it.
        if (user.getBirthday() != null) {
            mTvBirthday.setText(TimeUtils.millis2String(user.getBirthday(), getString(R.string.app_common_date_format)));
        }
        if (user.getJob() != null) {
            mTVOccupation.setText(user.getJob());
        }

        if (moLiaoUserExtendInfoBean.getCity() != null) {
            mTvRegion.setText(moLiaoUserExtendInfoBean.getCity());
        }
        if (moLiaoUserExtendInfoBean.getHometown() != null) {
            mTVHometown.setText(moLiaoUserExtendInfoBean.getHometown());
        }
        if (moLiaoUserExtendInfoBean.getHeight() != null) {
            mTVHeight.setText(moLiaoUserExtendInfoBean.getHeight().getName());
        }
        if (moLiaoUserExtendInfoBean.getWeight() != null) {
            mTVWeight.setText(moLiaoUserExtendInfoBean.getWeight().getName());
        }
        if (moLiaoUserExtendInfoBean.getBody() != null) {
            mTVBody.setText(moLiaoUserExtendInfoBean.getBody().getName());
        }
        if (moLiaoUserExtendInfoBean.getCharm() != null) {
            mTVCharmPart.setText(moLiaoUserExtendInfoBean.getCharm().getName());
        }
        if (moLiaoUserExtendInfoBean.getIncome() != null) {
            mTVYearIncome.setText(moLiaoUserExtendInfoBean.getIncome().getName());
        }
        if (moLiaoUserExtendInfoBean.getEducation() != null) {
            mTVEducation.setText(moLiaoUserExtendInfoBean.getEducation().getName());
        }
        if (moLiaoUserExtendInfoBean.getLove() != null) {
            mTVEmotionState.setText(moLiaoUserExtendInfoBean.getLove().getName());
        }
        if (moLiaoUserExtendInfoBean.getHeartbeat() != null) {
            mTVHeartBeatType.setText(moLiaoUserExtendInfoBean.getHeartbeat().getName());
        }
        //设置标签
        if (moLiaoUserExtendInfoBean.getLabels() != null) {
            // Labels, unlike the text fields, are reset to an empty list when missing, so labels
            // that were removed disappear from the view.
            personalitySignAdapter.setList(moLiaoUserExtendInfoBean.getLabels());
        }else{
            personalitySignAdapter.setList(new ArrayList<>());
        }

        if (moLiaoUserExtendInfoBean.getLive() != null) {
            mTVLiveSituation.setText(moLiaoUserExtendInfoBean.getLive().getName());
        }
        if (moLiaoUserExtendInfoBean.getCohabitation() != null) {
            mTVTrialMarriage.setText(moLiaoUserExtendInfoBean.getCohabitation().getName());
        }
        if (moLiaoUserExtendInfoBean.getAppointment() != null) {
            mTVAcceptAppointment.setText(moLiaoUserExtendInfoBean.getAppointment().getName());
        }
        if (moLiaoUserExtendInfoBean.getHouse() != null) {
            mTVHaveResidence.setText(moLiaoUserExtendInfoBean.getHouse().getName());
        }
        if (moLiaoUserExtendInfoBean.getCar() != null) {
            mTVHaveCar.setText(moLiaoUserExtendInfoBean.getCar().getName());
        }
        if (moLiaoUserExtendInfoBean.getDrink() != null) {
            mTVHaveDrink.setText(moLiaoUserExtendInfoBean.getDrink().getName());
        }
        if (moLiaoUserExtendInfoBean.getSmoke() != null) {
            mTVHaveSmoking.setText(moLiaoUserExtendInfoBean.getSmoke().getName());
        }
    }

    //获取照片列表
    private void getUserPhotoList(TUser user) {
        UserRepository.getInstance().userPhotoList(user.getUserId())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(photoListBean -> {
                    // Rebuilt from the server response on each call. localMediaList is the list
                    // the delete handler indexes into.
                    photoBeanList = Arrays.asList(photoListBean.getPhotos());
                    localMediaList = new ArrayList<>();

                    // An empty response leaves the adapter as it was.
                    if (photoBeanList.size() > 0) {
                        for (int i = 0; i < photoBeanList.size(); i++) {
                            LocalMedia localMedia = new LocalMedia();
                            // The display path and the compress path are both set to the full
                            // image URL. The id is kept because deletePhoto needs it.
                            localMedia.setPath(ImageUtil.getInstance().buildImageFullUrl(photoBeanList.get(i).getUrl(), 0, 0));
                            localMedia.setCompressPath(ImageUtil.getInstance().buildImageFullUrl(photoBeanList.get(i).getUrl(), 0, 0));
                            localMedia.setCompressed(true);
                            localMedia.setId(photoBeanList.get(i).getId());
                            localMediaList.add(localMedia);
                        }
                        // The adapter is given the same list object that the delete handler
                        // removes items from.
                        mAdapter.setList(localMediaList);
                        mAdapter.notifyDataSetChanged();
                    }
                }, throwable -> {
                    com.evdarex.uikit.util.CommonUtil.toastThrowable(this, throwable);
                });
    }

    private void getVoiceIdentifyInfo(TUser user) {
        VoiceRepository.getInstance().getVoiceIdentifyInfo(Collections.singletonList(user.getUserId()))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(voiceIdentifyListBean -> {
                    // Only the current user was requested, so the first entry is used.
                    voiceIdentifyInfoBean = Arrays.asList(voiceIdentifyListBean.getUsers()).get(0);

                    if (!StringUtils.isEmpty(voiceIdentifyInfoBean.getUrl())) {
                        // Duration is in milliseconds and the division truncates to whole seconds.
                        // For example, 15300 is shown as "15″".
                        mTvVoiceIdentify.setText(String.format(Locale.getDefault(), "%d″", voiceIdentifyInfoBean.getDuration() / 1000));

                        mLlVoice.setVisibility(View.VISIBLE);
                    } else {
                        mLlVoice.setVisibility(View.GONE);
                    }
                }, throwable -> {
                    com.evdarex.uikit.util.CommonUtil.toastThrowable(this, throwable);
                });
    }

    private void initSelectPic() {
        // Two columns, with a 10dp gap applied by the decoration below.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, ScreenUtils.dip2px(this, 10), false));
        mAdapter = new GridImageAdapter(this, () -> PictureSelector.create(EditInformationActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(maxSelectNum - mAdapter.getData().size())// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .isPreviewImage(true) // 是否可预览图片
                .isZoomAnim(true)
                .synOrAsy(true)
                .withAspectRatio(0, 0)
                .cutOutQuality(90)
                .minimumCompressSize(100)
                .forResult(ACTIVITY_USER_WALL_COVER));

        Bundle savedInstanceStateBundle = this.savedInstanceState;


        // Restores the selection list only when the bundle actually holds one.
        if (savedInstanceStateBundle != null && savedInstanceStateBundle.<LocalMedia>getParcelableArrayList("selectorList") != null) {
            mAdapter.setList(savedInstanceState.getParcelableArrayList("selectorList"));
        }

        // The adapter also caps itself at the same maximum as the picker.
        mAdapter.setSelectMax(maxSelectNum);
        mRecyclerView.setAdapter(mAdapter);


        mAdapter.setOnItemClickListener((v, position) -> {
            List<LocalMedia> selectList = mAdapter.getData();
            // Preview opens only when there is at least one item; position indexes into the
            // adapter's current data.
            if (selectList.size() > 0) {
                // 开启外部预览
                PictureSelector.create(EditInformationActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(maxSelectNum)
                        .minSelectNum(1)
                        .isCamera(false)
                        .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .isNotPreviewDownload(true)
                        .imageEngine(GlideEngine.createGlideEngine())
                        .openExternalPreview(position, selectList);
            }
        });

        // A holder position of -1 means the holder is no longer bound. The index must also still
        // be inside localMediaList.
        mAdapter.setOnDeleteItemClickListener((holder, view, positon) -> {
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition == -1 || localMediaList.size() <= adapterPosition) {
                return;
            }
            // The item is removed from the view before the server call. If the delete fails, only
            // a toast is shown and the item stays removed.
            LocalMedia localMedia = localMediaList.remove(adapterPosition);
            mAdapter.notifyItemRemoved(adapterPosition);
            SelfRepository.getInstance().deletePhoto(localMedia.getId())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(Functions.emptyConsumer(), throwable -> com.evdarex.uikit.util.CommonUtil.toastThrowable(this, throwable));
            isEditInformation = true;
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled or failed picker result is ignored for both request codes.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case ACTIVITY_COVER:
                List<LocalMedia> coverLocalMedia = PictureSelector.obtainMultipleResult(intent);
                if (coverLocalMedia == null || coverLocalMedia.isEmpty()) {
                    return;
                }
                LocalMedia localMedia = coverLocalMedia.get(0);
                // The crop path is used because cropping is enabled for the portrait picker.
                String coverPath = localMedia.getCutPath();
                String coverFileName = FileUtils.getFileName(coverPath);
                byte[] coverFileBytes = FileIOUtils.readFile2BytesByChannel(coverPath);
                SelfRepository.getInstance().modifySelfPortrait(new UploadFileInfoBean(coverFileName, coverFileBytes))
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                        .subscribe(value -> {
                            if (value) {
                                getUserInfo();
                            }
                        }, throwable -> {
                            com.evdarex.uikit.util.CommonUtil.toastThrowable(this, throwable);
                        });
                break;
            case ACTIVITY_USER_WALL_COVER:
                List<LocalMedia> localMediaList = PictureSelector.obtainMultipleResult(intent);
                if (localMediaList == null || localMediaList.isEmpty()) {
                    return;
                }
                List<Single<?>> singleList = new ArrayList<>();
                for (LocalMedia media : localMediaList) {
                    String localPath;
                    // 优先使用真实路径
                    if (TextUtils.isEmpty(media.getRealPath())) {
                        localPath = media.getPath();
                    } else {
                        localPath = media.getRealPath();
                    }
                    String fileName = FileUtils.getFileName(localPath);
                    // Each file is read fully into memory before any upload starts.
                    byte[] fileBytes = FileIOUtils.readFile2BytesByChannel(localPath);
                    singleList.add(SelfRepository.getInstance().uploadPhoto(new UploadFileInfoBean(fileName, fileBytes)));
                }
                // The empty check above guarantees at least one upload. zip succeeds only when
                // every upload succeeds, and the first error fails the whole batch. doFinally
                // hides the loading view on success, on error and on disposal.
                LoadingManager.getInstance().showLoading();
                Single.zip(singleList, objects -> true)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(() -> LoadingManager.getInstance().hideLoading())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                        .subscribe((Consumer<Boolean>) aBoolean -> {
                            Toasty.normal(this, R.string.app_mine_edit_info_load_success).show();
                            LoadingManager.getInstance().hideLoading();
                            // Reloads the wall from the server with the profile loaded earlier, so
                            // the new photos and their ids appear.
                            getUserPhotoList(tUser);
                            isEditInformation = true;
                        }, (Consumer<Throwable>) throwable -> {
                            com.evdarex.uikit.util.CommonUtil.toastThrowable(this, throwable);
                        });
                break;
            default:
                break;
        }
    }

    /**
     * 弹窗Dialog
     */
    private void showCommonRadioListDialog(int type, String content) {
        // The tag lookup blocks a second dialog while one is open. showNow commits right away, so
        // the next tap already finds the tag.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_BASE_INFO) == null) {
            //创建实例
            CommonRadioListDialog dialog = CommonRadioListDialog.newInstance(type, content);
            dialog.showNow(getSupportFragmentManager(), FRAGMENT_TAG_BASE_INFO);
        }
    }

    @Override
    public void commonRadioListDialogListener(int type, String content) {
        // Only the displayed text is updated here, and any selection counts as an edit.
        isEditInformation = true;
        switch (type) {
            case 0: //身高
                mTVHeight.setText(content);
                break;
            case 1: //体重
                mTVWeight.setText(content);
                break;
            case 2: //魅力部位
                mTVCharmPart.setText(content);
                break;
            case 3: //年收入
                mTVYearIncome.setText(content);
                break;
            case 4: //学历
                mTVEducation.setText(content);
                break;
            case 5: //情感状态
                mTVEmotionState.setText(content);
                break;
            case 6: //心动类型
                mTVHeartBeatType.setText(content);
                break;
            case 7: //居住情况
                mTVLiveSituation.setText(content);
                break;
            case 8: //试婚
                mTVTrialMarriage.setText(content);
                break;
            case 9: //接受约会
                mTVAcceptAppointment.setText(content);
                break;
            case 10: //有无住房
                mTVHaveResidence.setText(content);
                break;
            case 11: //有无车
                mTVHaveCar.setText(content);
                break;
            case 12: //喝不喝酒
                mTVHaveDrink.setText(content);
                break;
            case 13: //抽不抽烟
                mTVHaveSmoking.setText(content);
                break;
            case 14: //体型
                mTVBody.setText(content);
                break;
        }
    }

}

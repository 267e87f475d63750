package com.evdarex.sliao.ui.room.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.UploadFileInfoBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.PhoneAndWeixinDialog;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.GlideEngine;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.Objects;

/**
 * Edits a room's cover, slogan, description and mic mode. Each change is sent to the server as
 * soon as it is made.
 */
public class RoomSettingActivity extends BaseActivity implements ThrottleClickListener, PhoneAndWeixinDialog.PhoneAndWeixinDialogListener {
    /**
     * These request codes route results in onActivityResult.
     */
    private static final int ACTIVITY_COVER = 100;
    private static final int ACTIVITY_SLOGAN = 101;
    private static final int ACTIVITY_CONTEXT = 102;
    private static final String COVER = "cover";
    private static final String ROLE = "role";
    private static final String SLOGAN = "slogan";
    private static final String CONTEXT = "context";
    private static final String MICUSETYPE = "micUseType";
    private static final String ISANCHOR = "isAnchor";
    private static final String ISGAMWE = "is_game";
    private LinearLayout partyHeaderLL, partySloganLL, partyContextLL, wheatListLL, partyBgLL, partyManagerLL, blackListLL;
    private ImageView partyHeaderIV;
    private TextView partySloganTV, partyContextTV, wheatListTV;
    private ImageView returnIV;
    private String cover, slogan, context;
    private int role;
    private Integer micUseType;
    private boolean isAnchor, isGame, isSecond = false;
    private String coverPath;
    private static final String FRAGMENT_TAG_PREFIX = RoomSettingActivity.class.getName() + "_";
    private static final String FRAGMENT_TAG_PHONE_WECHAT = FRAGMENT_TAG_PREFIX + "phone_wechat";

    /**
     * micUseType is unboxed by putInt, so a null value throws a NullPointerException here.
     */
    public static Bundle createBundle(boolean isAnchor, String cover, int role, String slogan, String context, Integer micUseType, boolean isGame) {
        Bundle bundle = new Bundle();
        bundle.putString(COVER, cover);
        bundle.putInt(ROLE, role);
        bundle.putString(SLOGAN, slogan);
        bundle.putBoolean(ISANCHOR, isAnchor);
        bundle.putString(CONTEXT, context);
        bundle.putInt(MICUSETYPE, micUseType);
        bundle.putBoolean(ISGAMWE, isGame);
        return bundle;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        cover = Objects.requireNonNull(getIntent().getExtras()).getString(COVER);
        role = Objects.requireNonNull(getIntent().getExtras()).getInt(ROLE);
        slogan = Objects.requireNonNull(getIntent().getExtras()).getString(SLOGAN);
        context = Objects.requireNonNull(getIntent().getExtras()).getString(CONTEXT);
        micUseType = Objects.requireNonNull(getIntent().getExtras()).getInt(MICUSETYPE);
        isAnchor = Objects.requireNonNull(getIntent().getExtras()).getBoolean(ISANCHOR);
        isGame = Objects.requireNonNull(getIntent().getExtras()).getBoolean(ISGAMWE);
        // Any non-zero mic type counts as the second option of the mic-mode dialog.
        if (micUseType != 0) {
            isSecond = true;
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        partyHeaderLL = findViewById(R.id.ll_party_header);
        partySloganLL = findViewById(R.id.ll_party_slogan);
        partyContextLL = findViewById(R.id.ll_party_context);
        wheatListLL = findViewById(R.id.ll_wheat_list);
        partyBgLL = findViewById(R.id.ll_party_bg);
        partyManagerLL = findViewById(R.id.ll_party_manager);
        blackListLL = findViewById(R.id.ll_black_list);

        partyHeaderIV = findViewById(R.id.iv_party_header);
        partySloganTV = findViewById(R.id.tv_party_slogan);
        partyContextTV = findViewById(R.id.tv_party_context);
        wheatListTV = findViewById(R.id.tv_wheat_list);
        returnIV = findViewById(R.id.iv_return);
        returnIV.setOnClickListener(this);
        partyHeaderLL.setOnClickListener(this);
        partySloganLL.setOnClickListener(this);
        partyContextLL.setOnClickListener(this);
        wheatListLL.setOnClickListener(this);
        partyBgLL.setOnClickListener(this);
        partyManagerLL.setOnClickListener(this);
        blackListLL.setOnClickListener(this);
        if (cover != null) {
            ImageUtil.getInstance().loadImage(this, cover, partyHeaderIV, 0);
        }
        if (slogan != null) {
            partySloganTV.setText(slogan);
        }
        if (context != null) {
            // Only the first 5 characters plus an ellipsis are shown. The full text stays in the
            // context field for the editor.
            partyContextTV.setText(CommonUtil.limitString(context, 5, "…"));
        }
        // Game rooms hide the mic-mode and background rows.
        if (isGame) {
            wheatListLL.setVisibility(View.GONE);
            partyBgLL.setVisibility(View.GONE);
        }
        updateMicState();
    }

    private void updateMicState() {
        // Only 0 and 1 have labels. Any other value leaves the text as laid out.
        if (micUseType == 0) {
            wheatListTV.setText(getString(R.string.app_room_dialog_mic_free));
        } else if (micUseType == 1) {
            wheatListTV.setText(getString(R.string.app_room_dialog_mic_order));
        }
    }

    /**
     * Single image, camera allowed, compression on. The result returns under ACTIVITY_COVER.
     */
    private void pickPhoto() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .minSelectNum(1)
                .selectionMode(PictureConfig.SINGLE)
                .isPreviewImage(false)
                .isCamera(true)
                .freeStyleCropEnabled(true)
                .isCompress(true)
                .isPreviewEggs(true)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(ACTIVITY_COVER);
    }

    @Override
    public void onThrottleClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_party_header) {
            pickPhoto();
        } else if (id == R.id.ll_party_slogan) {
            // The edited slogan comes back in onActivityResult under ACTIVITY_SLOGAN, keyed by
            // SLOGAN.
            RouterUtil.getInstance().toTitleModifyActivity(this, 3, ACTIVITY_SLOGAN, SLOGAN, null, slogan);
        } else if (id == R.id.ll_party_context) {
            RouterUtil.getInstance().toTitleModifyActivity(this, 4, ACTIVITY_CONTEXT, CONTEXT, null, context);
        } else if (id == R.id.ll_wheat_list) {
            // The free label is the dialog's first option and the order label its second. isSecond
            // preselects the second.
            showPhoneWechatDialog(isSecond, getString(R.string.app_room_dialog_mic_free), getString(R.string.app_room_dialog_mic_order));
        } else if (id == R.id.ll_party_bg) {
            RouterUtil.getInstance().toRoomBackground(this);
        } else if (id == R.id.ll_party_manager) {
            RouterUtil.getInstance().toRoomManager(this, role);
        } else if (id == R.id.ll_black_list) {
            RouterUtil.getInstance().toRoomBlackList(this);
        } else if (id == R.id.iv_return) {
            finish();
        }
    }


    /**
     * Each caller fills only the field it changed and passes null for the others.
     */
    private void setRoom(String slogan, String context, UploadFileInfoBean uploadFilePath, Integer micUseType) {
        VoiceRoomRepository.getInstance().updateRoom(slogan, null, context, null, uploadFilePath, null, micUseType, null)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(o -> Toasty.normal(RoomSettingActivity.this, R.string.app_room_dialog_setting_successful).show(), e -> CommonUtil.toastThrowable(RoomSettingActivity.this, e));
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case ACTIVITY_COVER:
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList != null && !selectList.isEmpty()) {
                    // The preview is shown from the picked path right away, before the upload
                    // finishes.
                    ImageUtil.getInstance().loadImageLocal(this, selectList.get(0).getPath(), partyHeaderIV);
                    // The compressed file is preferred, then the real path, then the plain path.
                    if (selectList.get(0).getCompressPath() != null) {
                        coverPath = selectList.get(0).getCompressPath();
                    } else if (selectList.get(0).getRealPath() != null) {
                        coverPath = selectList.get(0).getRealPath();
                    } else if (selectList.get(0).getPath() != null) {
                        coverPath = selectList.get(0).getPath();
                    }
                    // The whole file is read into memory and sent as bytes with its file name.
                    UploadFileInfoBean uploadFilePath = new UploadFileInfoBean(FileUtils.getFileName(coverPath), FileIOUtils.readFile2BytesByChannel(coverPath));
                    setRoom(null, null, uploadFilePath, null);
                }
                break;
            case ACTIVITY_SLOGAN:
                // requireNonNull throws if the editor returns RESULT_OK without extras.
                slogan = Objects.requireNonNull(data.getExtras()).getString(SLOGAN);
                partySloganTV.setText(slogan);
                setRoom(slogan, null, null, null);
                break;
            case ACTIVITY_CONTEXT:
                context = Objects.requireNonNull(data.getExtras()).getString(CONTEXT);
                partyContextTV.setText(CommonUtil.limitString(context, 5, "…"));
                setRoom(null, context, null, null);
                break;
            default:
                break;
        }
    }

    private void showPhoneWechatDialog(boolean isSecond, String famale, String male) {
        // The tag lookup stops repeated taps from stacking dialogs. showNow commits at once, so
        // the next lookup sees the dialog.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_PHONE_WECHAT) == null) {
            PhoneAndWeixinDialog.newInstance(isSecond, famale, male).showNow(getSupportFragmentManager(), FRAGMENT_TAG_PHONE_WECHAT);
        }
    }

    @Override
    public void PhoneAndWeixinDialogSelected(boolean isSelectSecond) {
        // Selecting the second option maps to mic type 1 and the first to 0.
        isSecond = isSelectSecond;
        if (isSecond) {
            micUseType = 1;
            setRoom(null, null, null, micUseType);
        } else {
            micUseType = 0;
            setRoom(null, null, null, micUseType);
        }
        // The label is updated locally right after the request is sent, not after the server
        // replies.
        updateMicState();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_room_setting;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }
}

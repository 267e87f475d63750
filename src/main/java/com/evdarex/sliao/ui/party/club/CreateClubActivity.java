package com.evdarex.sliao.ui.party.club;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.GiftShopItemBean;
import com.evdarex.datacenter.repository.beans.UploadFileInfoBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.party.club.home.widget.clubllist.ClubListManager;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.GlideEngine;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.Locale;

/**
 * Form for creating a club. Cover and send time are chosen in place; name, description and gift
 * come back from other screens through onActivityResult.
 */
public class CreateClubActivity extends BaseActivity implements ThrottleClickListener {
    public final static String EXT_CLUB_NAME = "clubName";
    public final static String EXT_CLUB_DESC = "clubDesc";
    public final static String EXT_CLUB_GIFT = "clubGift";
    public final static String EXT_CLUB_GIFT_NUM = "clubGiftNum";
    public final static String EXT_CLUB_RED_NUM = "clubRedNum";
    public final static String EXT_CLUB_RED_DESC = "clubRedDesc";

    /**
     * Request codes. The returning screen must also set the same value as its result code, because
     * onActivityResult checks both.
     */
    public final static int CODE_CLUB_NAME = 1000;
    public final static int CODE_CLUB_DESC = 1001;
    public final static int CODE_CLUB_GIFT = 1002;

    private CustomActionBar mActionbar;
    private LinearLayout mLlPortrait;
    private ImageView mIvPortrait;
    private LinearLayout mLlClubName;
    private TextView mTvClubName;
    private LinearLayout mLlClubDesc;
    private TextView mTvClubDesc;
    private LinearLayout mLlRedPacketSendTime;
    private TextView mTvRedPacketSendTime;
    private LinearLayout mLlRedPacketGiftNum;
    private TextView mTvRedPacketGiftNum;
    private Button mBtnCreateClub;
    private ImageView mIvGift;

    private String clubName;
    private String clubDesc;
    private long giftId;
    private String giftName;
    private String giftIcon;
    private String giftNum;
    private String packetNum;
    private String giftDesc;
    private int hour;
    private int minute;

    private UploadFileInfoBean uploadFileInfoBean;

    private String time;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_create_club;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(Bundle state) {
        super.onViewCreated(state);
        mActionbar = findViewById(R.id.actionbar);
        mLlPortrait = findViewById(R.id.ll_portrait);
        mIvPortrait = findViewById(R.id.iv_portrait);
        mLlClubName = findViewById(R.id.ll_club_name);
        mTvClubName = findViewById(R.id.tv_club_name);
        mLlClubDesc = findViewById(R.id.ll_club_desc);
        mTvClubDesc = findViewById(R.id.tv_club_desc);
        mLlRedPacketSendTime = findViewById(R.id.ll_red_packet_send_time);
        mTvRedPacketSendTime = findViewById(R.id.tv_red_packet_send_time);
        mLlRedPacketGiftNum = findViewById(R.id.ll_red_packet_gift_num);
        mTvRedPacketGiftNum = findViewById(R.id.tv_red_packet_gift_num);
        mBtnCreateClub = findViewById(R.id.btn_create_club);
        mIvGift = findViewById(R.id.iv_gift);

        mLlPortrait.setOnClickListener(this);
        mLlClubName.setOnClickListener(this);
        mLlClubDesc.setOnClickListener(this);
        mLlRedPacketSendTime.setOnClickListener(this);
        mLlRedPacketGiftNum.setOnClickListener(this);
        mBtnCreateClub.setOnClickListener(this);

        mActionbar.setStyle(getString(R.string.app_create_club_title));
    }

    @Override
    public void onThrottleClick(View v) {
        switch (v.getId()) {
            case R.id.ll_portrait:
                picSelector();
                break;
            case R.id.ll_club_name:
                RouterUtil.getInstance().toModifyClubName(this,0,
                        mTvClubName.getText().toString(),CODE_CLUB_NAME);
                break;
            case R.id.ll_club_desc:
                RouterUtil.getInstance().toClubModifyDesc(this,0,
                        mTvClubDesc.getText().toString(),CODE_CLUB_DESC);
                break;
            case R.id.ll_red_packet_send_time:
                // Only hour and minute are shown (the fourth and fifth flags). modifySendTime
                // drops the rest of the chosen date by formatting to "HH:mm".
                TimePickerBuilder builder = new TimePickerBuilder(this, (date, v1) -> modifySendTime(TimeUtils.date2Millis(date)));
                builder.setType(new boolean[]{false, false, false, true, true, false}).build().show();
                break;
            case R.id.ll_red_packet_gift_num:
                RouterUtil.getInstance().toClubRedSetting(this,0,CODE_CLUB_GIFT);
                break;
            case R.id.btn_create_club:
                createClub();
                break;
        }
    }

    /**
     * Checks follow the on-screen order and stop at the first missing field, so only one toast
     * shows. giftName stands for the whole gift block because onActivityResult sets it together
     * with giftNum, packetNum and giftDesc.
     */
    private void createClub(){
        if(uploadFileInfoBean == null){
            Toasty.normal(this,R.string.app_create_club_selection_cover).show();
            return;
        }
        if(StringUtils.isEmpty(clubName)){
            Toasty.normal(this,R.string.app_create_club_selection_name).show();
            return;
        }
        if(StringUtils.isEmpty(clubDesc)){
            Toasty.normal(this,R.string.app_create_club_selection_des).show();
            return;
        }
        if(StringUtils.isEmpty(time)){
            Toasty.normal(this,R.string.app_create_club_selection_red_pack).show();
            return;
        }
        if(StringUtils.isEmpty(giftName)){
            Toasty.normal(this,R.string.app_create_club_selection_red_pack_and_num).show();
            return;
        }
        // giftNum and packetNum arrive as strings from the gift screen and are parsed only here.
        // hour and minute come from modifySendTime. AutoDispose ties the call to this activity's
        // lifecycle.
        VoiceRepository.getInstance()
                .createClub(clubName,uploadFileInfoBean, clubDesc,Integer.parseInt(giftNum)
                        ,Integer.parseInt(packetNum),hour,minute,giftDesc)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(bean -> {
                    // On success, open the new club's chat and refresh the shared club list. Then
                    // close this form so going back does not return to it.
                    RouterUtil.getInstance().toClubChat(this,bean.getId(),
                            bean.getImId(),bean.getName(),true);
                    ClubListManager.getInstance().refreshClubListSimple();
                    finish();
                },e -> {
                    CommonUtil.toastThrowable(this, e);
                });
    }

    /**
     * Keeps the "HH:mm" text for display and for the check in createClub, and splits it into ints.
     * For example, "21:05" gives hour 21 and minute 5.
     */
    private void modifySendTime(long time) {
        this.time = TimeUtils.millis2String(time, "HH:mm");
        mTvRedPacketSendTime.setText(this.time);
        hour = Integer.parseInt(this.time.split(":")[0]);
        minute = Integer.parseInt(this.time.split(":")[1]);
    }


    //头像选择
    public void picSelector() {
        // Picks one image, with the camera allowed, a square crop and compression. minSelectNum(1)
        // means onResult gets at least one item.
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
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> list) {
                        // Uses the cropped path because cropping is on. The file's bytes are read
                        // into memory here and kept until createClub sends them.
                        String path = list.get(0).getCutPath();
                        String fileName = FileUtils.getFileName(path);
                        byte[] uploadData = FileIOUtils.readFile2BytesByChannel(path);
                        // Setting this is what passes the cover check in createClub.
                        uploadFileInfoBean = new UploadFileInfoBean(fileName, uploadData);
                        ImageUtil.getInstance().loadRoundImageLocal(CreateClubActivity.this, path, mIvPortrait);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch needs matching request and result codes. Any other result leaves the earlier
        // values unchanged.
        if(requestCode == CODE_CLUB_NAME && resultCode == CODE_CLUB_NAME){
            clubName = data.getStringExtra(EXT_CLUB_NAME);
            mTvClubName.setText(clubName);
        }else if(requestCode == CODE_CLUB_DESC && resultCode == CODE_CLUB_DESC){
            clubDesc = data.getStringExtra(EXT_CLUB_DESC);
            mTvClubDesc.setText(clubDesc);
        }else if(requestCode == CODE_CLUB_GIFT && resultCode == CODE_CLUB_GIFT){
            // Only the gift's id, name and icon are taken from the parcelable bean. The counts and
            // description come as separate string extras.
            GiftShopItemBean giftShopItemBean = data.getParcelableExtra(EXT_CLUB_GIFT);
            giftId =  giftShopItemBean.getGift().getGiftId();
            giftName = giftShopItemBean.getGift().getName();
            giftNum = data.getStringExtra(EXT_CLUB_GIFT_NUM);
            packetNum = data.getStringExtra(EXT_CLUB_RED_NUM);
            giftDesc = data.getStringExtra(EXT_CLUB_RED_DESC);
            ImageUtil.getInstance().loadImage(this, giftShopItemBean.getGift().getIcon(),mIvGift,0);
            // Shows name and count joined by "x". For example, name "Rose" and count "10" give
            // "Rosex10".
            mTvRedPacketGiftNum.setText(String.format(Locale.getDefault(),"%sx%s",giftName,giftNum));
        }
    }
}

package com.evdarex.sliao.ui.find.activeAndParty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.UploadFileInfoBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.find.activeAndParty.model.PoiBean;
import com.evdarex.sliao.ui.room.model.beans.RoomGiftKnapsackListBean;
import com.evdarex.sliao.ui.widget.FindSignDialog;
import com.evdarex.sliao.ui.widget.PhoneAndWeixinDialog;
import com.evdarex.sliao.ui.widget.SendGiftDialog2;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.GlideEngine;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class CreateActiveActivity extends BaseActivity implements SendGiftDialog2.RoomGiftDialogListener, PhoneAndWeixinDialog.PhoneAndWeixinDialogListener, FindSignDialog.FindSignDialogListener {
    private final static String EXT_ID = "activityId";
    /**
     * Dialog tags are prefixed with this class name so they cannot clash with fragment tags used
     * elsewhere on the same fragment manager.
     */
    private final static String FRAGMENT_TAG_PREFIX = CreateActiveActivity.class.getName() + '_';
    private final static String FRAGMENT_TAG_PHONE_WECHAT = FRAGMENT_TAG_PREFIX + "phone_wechat";
    private final static String FRAGMENT_TAG_SEND_GIFT = FRAGMENT_TAG_PREFIX + "send_gift";
    private final static String FRAGMENT_TAG_FIND_SIGN = FRAGMENT_TAG_PREFIX + "find_sign";
    /**
     * Request codes must stay distinct, because onActivityResult switches on them.
     */
    private final static int ACTIVITY_COVER = 100;//活动封面
    private final static int ACTIVITY_TITLLE = 101;//活动标题
    private final static int ACTIVITY_CONTEXT = 102;//活动内容
    private final static int ACTIVITY_ADDRESS = 103;//活动地址

    /**
     * 0 means create mode and 1 means edit mode. It is set once, in onViewCreated.
     */
    private int activityType = 0; //0:创建活动，1：编辑活动
    /**
     * Tag strings shown in the row, with "add" as a placeholder entry for the plus button. The
     * adapter is given this same list.
     */
    private List<String> signs = new ArrayList<>();
    private ImageView returnIV;
    private LinearLayout activeHeaderLL;
    private ImageView activeHeaderIV;
    private LinearLayout activeTitleLL;
    private TextView activeTitleTV;
    private LinearLayout activeTimeLL;
    private TextView activeTimeTV;
    private LinearLayout activeAddressLL;
    private TextView activeAddressTV;
    private LinearLayout activeRewardLL;
    private ImageView joinGiftIV;
    private TextView activeRewardTV;
    private ImageView activeReduceNumIV;
    private ImageView activeAddNumIV;
    private TextView peopleNumTV;
    private LinearLayout activeContactLL;
    private TextView activeContactTV;
    private TextView isAnonymousTV;
    private LinearLayout activeContextLL;
    private TextView activeContextTV;
    private Button commitBTN;
    private RecyclerView signRV;
    private BaseQuickAdapter<String, BaseViewHolder> signAdapter;

    private String coverPath;
    private String title;
    private String context;
    /**
     * Participant count, starting at the minimum of 1.
     */
    private int num = 1;
    private long time = 0;
    private PoiBean poiBean;
    private long id = 0;
    private int concact = 0;
    private boolean isWeiXin = false;//是否选择微信联系方式
    private boolean isAnonymous = false; //是否匿名发布活动
    private ConfigBean gift;
    private TimePickerView timePickerBuilder;
    /**
     * Uses the device locale and default time zone for both the picker display and the loaded
     * activity time.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    private DetailBean detailBean;

    /**
     * Pass 0 to open the screen in create mode.
     */
    public static Bundle createBundle(long activityId) {
        final Bundle bundle = new Bundle();
        bundle.putLong(EXT_ID, activityId);
        return bundle;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        returnIV = findViewById(R.id.iv_return);
        activeHeaderIV = findViewById(R.id.iv_active_header);
        activeReduceNumIV = findViewById(R.id.iv_active_reduce_num);
        activeAddNumIV = findViewById(R.id.iv_active_add_num);
        joinGiftIV = findViewById(R.id.iv_join_gift);
        activeTitleTV = findViewById(R.id.tv_active_title);
        activeTimeTV = findViewById(R.id.tv_active_time);
        activeRewardTV = findViewById(R.id.tv_active_reward);
        peopleNumTV = findViewById(R.id.tv_people_num);
        activeContactTV = findViewById(R.id.tv_active_contact);
        isAnonymousTV = findViewById(R.id.tv_is_anonymous);
        activeAddressTV = findViewById(R.id.tv_active_address);
        activeContextTV = findViewById(R.id.tv_active_context);
        commitBTN = findViewById(R.id.btn_commit);
        activeHeaderLL = findViewById(R.id.ll_active_header);
        activeTitleLL = findViewById(R.id.ll_active_title);
        activeTimeLL = findViewById(R.id.ll_active_time);
        activeAddressLL = findViewById(R.id.ll_active_address);
        activeRewardLL = findViewById(R.id.ll_active_reward);
        activeContextLL = findViewById(R.id.ll_active_context);
        activeContactLL = findViewById(R.id.ll_active_contact);
        signRV = findViewById(R.id.rv_sign);

        // The caller must supply extras. An activityId of 0 opens create mode, and any other value
        // opens edit mode for that activity.
        Bundle bundle = Objects.requireNonNull(getIntent().getExtras());
        final long activityId = bundle.getLong(EXT_ID);
        // Edit mode starts the async load and relabels the button. The fields fill in later, in
        // initUI.
        if (activityId != 0) {
            activityType = 1;
            initActivityData(activityId);
            commitBTN.setText(R.string.app_common_confirm);
        }

        returnIV.setOnClickListener(v -> finish());
        activeHeaderLL.setOnClickListener(v -> {
            pickPhoto();
        });
        activeTitleLL.setOnClickListener(v -> {
            if (activityType == 0) {
                // The "title" key must match the extra read back under ACTIVITY_TITLLE in
                // onActivityResult.
                RouterUtil.getInstance().toTitleModifyActivity(CreateActiveActivity.this, 1, ACTIVITY_TITLLE, "title", null, title);
            } else {
                // In edit mode, the prefill comes from the loaded detail. detailBean is only set
                // once initActivityData's load has finished.
                RouterUtil.getInstance().toTitleModifyActivity(CreateActiveActivity.this, 1, ACTIVITY_TITLLE, "title", null, detailBean == null ? title : detailBean.getActivity().getName());
            }
        });
        activeTimeLL.setOnClickListener(v -> {
            // The picker is built once, on first tap, and reused. Its earliest selectable date is
            // the moment it was built.
            if (timePickerBuilder == null) {
                pickTime();
            }
            timePickerBuilder.show();
        });
        activeAddressLL.setOnClickListener(v -> {
            RouterUtil.getInstance().toAddressSearch(this, ACTIVITY_ADDRESS);
        });
        peopleNumTV.setText(String.valueOf(num));
        activeAddNumIV.setOnClickListener(v -> {
            peopleNumTV.setText(String.valueOf(++num));
        });
        activeReduceNumIV.setOnClickListener(v -> {
            // The participant count never drops below 1. Increments have no upper bound here.
            if (num == 1) {
                Toasty.normal(CreateActiveActivity.this, R.string.app_find_no_more_reduce).show();
            } else {
                peopleNumTV.setText(String.valueOf(--num));
            }
        });
        activeRewardLL.setOnClickListener(v -> {
            showGiftDialog();
        });
        activeContextLL.setOnClickListener(v -> {
            if (activityType == 0) {
                // The "context" key must match the extra read back under ACTIVITY_CONTEXT in
                // onActivityResult.
                RouterUtil.getInstance().toTitleModifyActivity(CreateActiveActivity.this, 2, ACTIVITY_CONTEXT, null, "context", context);
            } else {
                RouterUtil.getInstance().toTitleModifyActivity(CreateActiveActivity.this, 2, ACTIVITY_CONTEXT, null, "context", detailBean == null ? context : detailBean.getActivity().getDesc());
            }
        });
        //选择联系方式
        activeContactLL.setOnClickListener((ThrottleClickListener) v -> {
            showPhoneWechatDialog(isWeiXin);
        });
        //设置标签列表
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        signRV.setLayoutManager(layoutManager);
        //添加+号布局
        signs.add("add");
        (signAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.app_item_find_add_sign) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, String item) {
                // "add" is the placeholder entry that draws the plus button. INVISIBLE rather than
                // GONE keeps each item the same size.
                if(item.equals("add")) {
                    holder.getView(R.id.rl_sign).setVisibility(View.INVISIBLE);
                    holder.getView(R.id.iv_add_sign).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.rl_sign).setVisibility(View.VISIBLE);
                    holder.getView(R.id.iv_add_sign).setVisibility(View.INVISIBLE);
                    holder.setText(R.id.tv_sign, item);
                }
            }
        }).addChildClickViewIds(R.id.iv_clear_sign, R.id.iv_add_sign);
        signAdapter.setList(signs);
        signAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            final int id = view.getId();
            if (id == R.id.iv_add_sign) {//添加标签
                showFindSignDialog();
            } else if (id == R.id.iv_clear_sign) {//删除标签
                // Before deleting, move the placeholder to the end (or add it if three real tags
                // left no placeholder), so the row is shown again after the delete. Example:
                // [a,b,c] becomes [a,b,c,add], then removing position 1 gives [a,c,add]. Real tags
                // come before the placeholder, so position still points at the tapped tag.
                if (signs.size() > 2) {
                    for (int i = 0; i < signs.size(); i++) {
                        if (signs.get(i).equals("add")) {
                            signs.remove(i);
                            break;
                        }
                    }
                    signs.add("add");
                }
                signs.remove(position);
                signAdapter.setList(signs);
            }
        });
        signRV.setAdapter(signAdapter);
        //选择是否匿名发布
        isAnonymousTV.setOnClickListener(v -> {
            if (isAnonymous) {
                isAnonymousTV.setSelected(false);
                isAnonymous = false;
            } else {
                isAnonymousTV.setSelected(true);
                isAnonymous = true;
            }
        });
        //确定创建或编辑活动
        commitBTN.setOnClickListener((ThrottleClickListener) v -> {
            // Create mode requires every field. The checks run in form order, so the toast names
            // the first missing one.
            if (activityType == 0) {
                if (coverPath == null) {
                    Toasty.normal(CreateActiveActivity.this, R.string.app_find_select_activity_cover).show();
                    return;
                }
                if (title == null) {
                    Toasty.normal(CreateActiveActivity.this, R.string.app_find_select_activity_title).show();
                    return;
                }
                if (time == 0) {
                    Toasty.normal(CreateActiveActivity.this, R.string.app_find_select_activity_time).show();
                    return;
                }
                if (poiBean == null) {
                    Toasty.normal(CreateActiveActivity.this, R.string.app_find_select_activity_address).show();
                    return;
                }
                // id holds the chosen reward gift id, and 0 means none was picked.
                if (id == 0) {
                    Toasty.normal(CreateActiveActivity.this, R.string.app_find_select_activity_reward).show();
                    return;
                }
                if (context == null) {
                    Toasty.normal(CreateActiveActivity.this, R.string.app_find_select_activity_context).show();
                    return;
                }
                // Remove the "add" placeholder so it is not sent to the server as a tag.
                for (int i = 0; i < signs.size(); i++) {
                    if (signs.get(i).equals("add")) {
                        signs.remove(i);
                        break;
                    }
                }
                createActivity(
                        title,
                        new UploadFileInfoBean(FileUtils.getFileName(coverPath), FileIOUtils.readFile2BytesByChannel(coverPath)),
                        time,
                        context,
                        poiBean.getCity(),
                        poiBean.getRegion(),
                        poiBean.getLatitude(),
                        poiBean.getLongitude(),
                        num,
                        id,
                        isAnonymous,
                        signs,
                        concact
                );
            } else {
                // Remove the placeholder so it is not sent as a tag. The same list instance is
                // passed on to the request.
                for (int i = 0; i < signs.size(); i++) {
                    if (signs.get(i).equals("add")) {
                        signs.remove(i);
                        break;
                    }
                }
                // In edit mode, cover, time, address and gift are passed as null unless the user
                // picked new ones here. Title and context stay null unless edited. Count,
                // anonymity and contact type are always sent; initUI seeds them from the loaded
                // detail.
                editActivity(
                        activityId,
                        title,
                        coverPath == null ? null : new UploadFileInfoBean(FileUtils.getFileName(coverPath), FileIOUtils.readFile2BytesByChannel(coverPath)),
                        time == 0 ? null : time,
                        context,
                        poiBean == null ? null : poiBean.getCity(),
                        poiBean == null ? null : poiBean.getAddress(),
                        poiBean == null ? null : poiBean.getLatitude(),
                        poiBean == null ? null : poiBean.getLongitude(),
                        num,
                        id == 0 ? null : id,
                        isAnonymous,
                        signs,
                        concact
                );
            }
        });
    }


    private void initUI() {
        // Needs both detailBean and gift to be set. Only the zipped load in initActivityData calls
        // this.
        ImageUtil.getInstance().loadImage(CreateActiveActivity.this, detailBean.getActivity().getCover(), activeHeaderIV, 0, SizeUtils.dp2px(44), SizeUtils.dp2px(44));
        activeTitleTV.setText(detailBean.getActivity().getName());
        activeTimeTV.setText(sdf.format(detailBean.getActivity().getTime()));
        activeAddressTV.setText(detailBean.getActivity().getSite());
        // The description preview is cut by limitString with a 5 limit and an ellipsis. The full
        // text goes to the server unchanged.
        activeContextTV.setText(CommonUtil.limitString(detailBean.getActivity().getDesc(), 5, "…"));
        peopleNumTV.setText("" + detailBean.getActivity().getUserNum());
        // Keep num in step with the shown count, so the +/- buttons start from the loaded value
        // instead of 1.
        num = detailBean.getActivity().getUserNum();

        joinGiftIV.setVisibility(View.VISIBLE);
        // Resolve the stored gift id against the loaded config. An id missing from the config
        // shows the "unknown gift" text and clears any pending icon load.
        final ConfigBean.GiftBean giftBean = gift
                .getGiftById(detailBean.getActivity().getGiftId());
        if (giftBean == null) {
            ImageUtil.getInstance().cancelLoadImage(this, joinGiftIV);
            activeRewardTV.setText(getString(R.string.app_common_gift_unknown));
        } else {
            ImageUtil.getInstance().loadImage(this, giftBean.getIcon(), joinGiftIV, 0,
                    SizeUtils.dp2px(31), SizeUtils.dp2px(31));
            activeRewardTV.setText(giftBean.getName());
        }

        // contactType 0 means phone and anything else means WeChat. concact and isWeiXin are kept
        // in step: 0 with false, 1 with true.
        if (detailBean.getActivity().getContactType() == 0) {
            activeContactTV.setText(R.string.app_find_phone_number);
            isWeiXin = false;
            concact = 0;
        } else {
            isWeiXin = true;
            concact = 1;
            activeContactTV.setText(R.string.app_find_weixin_number);
        }

        signs.clear();
        signs.addAll(Arrays.asList(detailBean.getActivity().getTags()));
        // Show the add slot only while fewer than 3 tags exist, which keeps the 3-tag limit for
        // loaded data too.
        if (signs.size() < 3)
            signs.add("add");
        signAdapter.setList(signs);

        if (detailBean.getActivity().getIsAnonymous()) {
            isAnonymousTV.setSelected(true);
            isAnonymous = true;
        } else {
            isAnonymousTV.setSelected(false);
            isAnonymous = false;
        }
    }

    //选择时间
    private void pickTime() {
        Calendar startDate = Calendar.getInstance();
        startDate.setTimeInMillis(System.currentTimeMillis());
        // Stores the pick as epoch milliseconds. A value of 0 means no time has been chosen yet.
        timePickerBuilder = new TimePickerBuilder(this, (date, v) -> {
            final String dateStr = sdf.format(date);
            time = date.getTime();
            activeTimeTV.setText(dateStr);
        })
                .setType(new boolean[]{true, true, true, true, true, false})
                .isCenterLabel(false)
                .setRangDate(startDate, null)
                .setDividerColor(0xffff0000)
                .build();
    }

    //选取封面照片
    private void pickPhoto() {
        // Single image only, from the gallery or camera, compressed. The result arrives under
        // ACTIVITY_COVER.
        PictureSelector.create(CreateActiveActivity.this)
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

    private void initActivityData(long activityId) {
        // Waits for both the activity detail and the gift config. initUI needs both, so it must
        // not run on either one alone. The subscription is dropped on ON_DESTROY.
        Single
                .zip(VoiceRepository.getInstance().getActivityDetail(activityId),
                        VoiceRepository.getInstance().getConfigPreferLocal(),
                        (activityBean, configBean) -> new Object[]{activityBean, configBean})
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(data -> {
                    setActivityData((DetailBean) data[0]);
                    setGiftConfigData((ConfigBean) data[1]);
                    initUI();
                }, throwable -> CommonUtil.toastThrowable(this, throwable));
    }

    //创建活动
    private void createActivity(String name,
                                UploadFileInfoBean coverFile,
                                long time,
                                String desc,
                                String city,
                                String site,
                                double lat,
                                double lng,
                                int userNum,
                                long giftId,
                                boolean isAnonymous,
                                List<String> tags,
                                int contactType) {
        VoiceRepository
                .getInstance()
                .createActivity(name,coverFile,time,desc,city,site,lat,lng,userNum,giftId,isAnonymous,tags,contactType)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose
                        .autoDisposable(AndroidLifecycleScopeProvider.from(CreateActiveActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> {
                    Toasty.normal(this, R.string.app_find_party_create_party_already_build).show();
                    finish();
                }, throwable -> {
                    CommonUtil.toastThrowable(this, throwable);
                    // Put back the placeholder that was removed before the request, so the tag row
                    // can take input again after a failed create.
                    signs.add("add");
                });
    }

    //编辑活动
    private void editActivity(
            long id,
            String name,
            UploadFileInfoBean coverFile,
            Long time,
            String desc,
            String city,
            String site,
            Double lat,
            Double lng,
            Integer userNum,
            Long giftId,
            Boolean isAnonymous,
            List<String> tags,
            Integer contactType) {
        VoiceRepository.getInstance().updateActivity(
                id,
                name,
                coverFile,
                time,
                desc,
                city,
                site,
                lat,
                lng,
                userNum,
                giftId,
                isAnonymous,
                tags,
                contactType
        )
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(data -> {
                    Toasty.normal(this, R.string.app_find_party_create_party_already_update).show();
                    finish();
                }, throwable -> {
                    CommonUtil.toastThrowable(this, throwable);
                    // Put back the placeholder that was removed before the request, so the tag row
                    // can take input again after a failed edit.
                    signs.add("add");
                });
    }

    private void setActivityData(DetailBean detailBean) {
        this.detailBean = detailBean;
    }

    private void setGiftConfigData(ConfigBean gift) {
        this.gift = gift;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_party_found_active;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves the previous value unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case ACTIVITY_COVER:
                List<LocalMedia> localMedias = PictureSelector.obtainMultipleResult(data);
                if (localMedias != null && !localMedias.isEmpty()) {
                    ImageUtil.getInstance().loadImageLocal(this, localMedias.get(0).getPath(), activeHeaderIV);
                    // 图片路径
                    if (localMedias.get(0).getCompressPath() != null) {
                        coverPath = localMedias.get(0).getCompressPath();
                    } else if (localMedias.get(0).getRealPath() != null) {
                        coverPath = localMedias.get(0).getRealPath();
                    } else if (localMedias.get(0).getPath() != null) {
                        coverPath = localMedias.get(0).getPath();
                    }
                }
                break;
            case ACTIVITY_TITLLE:
                title = Objects.requireNonNull(data.getExtras()).getString("title");
                activeTitleTV.setText(title);
                break;
            case ACTIVITY_CONTEXT:
                context = Objects.requireNonNull(data.getExtras()).getString("context");
                activeContextTV.setText(CommonUtil.limitString(context, 5, "…"));
                break;
            case ACTIVITY_ADDRESS:
                // The address screen returns a nested bundle "data" holding a PoiBean under
                // "region". Either key missing throws here.
                poiBean = Objects.requireNonNull(Objects.requireNonNull(data.getExtras()).getBundle("data")).
                        <PoiBean>getParcelable("region");
                activeAddressTV.setText(poiBean.getRegion());
                break;
            default:
                break;
        }
    }

    private void showPhoneWechatDialog(boolean isWeiXin) {
        // Looking up by tag stops repeated taps from stacking a second copy of the dialog.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_PHONE_WECHAT);
        if (fragment == null) {
            PhoneAndWeixinDialog
                    .newInstance(isWeiXin, null, null)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_PHONE_WECHAT);
        }
    }

    @Override
    public void PhoneAndWeixinDialogSelected(boolean isWeiXin) {
        // Result from the contact dialog. concact mirrors the choice: 1 for WeChat, 0 for phone.
        this.isWeiXin = isWeiXin;
        if (isWeiXin) {
            concact = 1;
            activeContactTV.setText(R.string.app_find_weixin_number);
        } else {
            concact = 0;
            activeContactTV.setText(R.string.app_find_phone_number);
        }
    }

    private void showGiftDialog() {
        // Looking up by tag stops repeated taps from stacking a second gift dialog.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_SEND_GIFT);
        if (fragment == null) {
            SendGiftDialog2
                    .newInstance(0, null, null, false)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_SEND_GIFT);
        }
    }

    @Override
    public void giftDialogSendSuccess(RoomGiftKnapsackListBean bean) {
        // The chosen gift's id becomes the reward. Any nonzero value passes the reward check in
        // create mode.
        id = bean.getId();
        activeRewardTV.setText(bean.getName());
        joinGiftIV.setVisibility(View.VISIBLE);
        ImageUtil.getInstance().loadImage(this, bean.getIcon(), joinGiftIV, 0,
                SizeUtils.dp2px(31), SizeUtils.dp2px(31));
    }

    @Override
    public void giftDialogNotEnoughMoney() {
    }

    private void showFindSignDialog() {
        // Looking up by tag stops repeated taps from stacking a second tag dialog.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_FIND_SIGN);
        if (fragment == null) {
            FindSignDialog
                    .newInstance()
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_FIND_SIGN);
        }
    }

    @Override
    public void findSignDialogConfirm(String sign) {
        // Assumes the last entry is the "add" placeholder and replaces it with the new tag. The
        // dialog can only be opened from that placeholder, so it is there whenever this runs. The
        // placeholder is added back only while there are fewer than 3 tags, so the list holds at
        // most 3 real tags.
        signs.remove(signs.size() - 1);
        signs.add(sign);
        if (signs.size() < 3)
            signs.add("add");
        signAdapter.setList(signs);
    }
}

package com.evdarex.sliao.ui.find.activeAndParty;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans.ApplyListBean;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.user.helper.ToUserHomeHelper;
import com.evdarex.sliao.ui.widget.CommonWhiteDialogFragment;
import com.evdarex.sliao.ui.widget.FindPartyPayGiftDialog;
import com.evdarex.sliao.util.NumToNumImageUtile;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ClipboardUtils;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class SelectPartyPeopleActivity extends BaseActivity implements
        FindPartyPayGiftDialog.FindPartyPayGiftDialogListener,
        CommonWhiteDialogFragment.CommonWhiteDialogFragmentListener {
    private static final String EXT_ID = "activityId";
    private static final String GIFT_ID = "giftId";
    private static final String USER_NUM = "userNum";

    private static final String FRAGMENT_TAG_GIFT = "gift";
    private static final String FRAGMENT_TAG_RECHARGE = "recharge";

    private ImageView returnIV;
    private TextView myPartyTV;
    private RecyclerView peopleRV;
    private RelativeLayout bgRL;

    private BaseQuickAdapter<ApplyListBean.ApplyBean, BaseViewHolder> applyAdapter;

    private List<ApplyListBean.ApplyBean> applyBeanList;

    //是否处于选取人员状态
    private boolean isSelect = false;

    private long acitivityId;
    private long giftId;
    private int userNum;

    private List<Long> selectApply = new ArrayList<>();

    /**
     * The keys written here must match the reads in onViewCreated; userNum is read but not used
     * further in this class.
     */
    public static Bundle createBundle(long activityId, long giftId, int userNum) {
        Bundle bundle = new Bundle();
        bundle.putLong(EXT_ID, activityId);
        bundle.putLong(GIFT_ID, giftId);
        bundle.putInt(USER_NUM, userNum);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_party_select_party_people;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // Launching without the bundle from createBundle throws here at once; a missing key reads
        // as 0 instead.
        acitivityId = Objects.requireNonNull(getIntent().getExtras()).getLong(EXT_ID);
        giftId = Objects.requireNonNull(getIntent().getExtras()).getLong(GIFT_ID);
        userNum = Objects.requireNonNull(getIntent().getExtras()).getInt(USER_NUM);

        returnIV = findViewById(R.id.iv_return);
        myPartyTV = findViewById(R.id.tv_my_party);
        peopleRV = findViewById(R.id.rv_people);
        bgRL = findViewById(R.id.rl_bg);
        returnIV.setOnClickListener(view -> {
            finish();
        });
        myPartyTV.setOnClickListener(view -> {

            // The first tap only switches to selection mode. Later taps need at least one selected
            // user before the gift dialog opens.
            if (isSelect) {
                if (selectApply.size() == 0) {
                    Toasty.normal(this, R.string.app_find_please_select_apply_people).show();
                } else {
                    showGiftDialog(giftId);
                }
            } else {
                isSelect = true;
                myPartyTV.setText(R.string.app_common_confirm);
                // Re-setting the same list makes convert run again for every row, so the select
                // icons appear and ll_select becomes clickable.
                applyAdapter.setList(applyBeanList);
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        peopleRV.setLayoutManager(linearLayoutManager);
        (applyAdapter = new BaseQuickAdapter<ApplyListBean.ApplyBean, BaseViewHolder>(R.layout.app_item_find_select_people) {
            @Override
            protected void convert(BaseViewHolder holder, ApplyListBean.ApplyBean item) {
                // ll_select is disabled outside selection mode, so its child click cannot fire
                // before the first tap on myPartyTV.
                if (isSelect) {
                    holder.setVisible(R.id.iv_select, true);
                    holder.getView(R.id.ll_select).setEnabled(true);
                } else {
                    holder.setVisible(R.id.iv_select, false);
                    holder.getView(R.id.ll_select).setEnabled(false);
                }
                holder.getView(R.id.iv_select).setSelected(selectApply.contains(item.getUserInfo().getUserId()));
                ImageView imageView = holder.getView(R.id.iv_user_header);
                ImageUtil.getInstance().loadImage(SelectPartyPeopleActivity.this,
                        item.getUserInfo().getPortrait(), imageView, R.mipmap.app_tx_moren, SizeUtils.dp2px(52), SizeUtils.dp2px(52));
                holder.setText(R.id.tv_user_namme, item.getUserInfo().getNickName());
                //魅力值和财富值
                ImageUtil.getInstance().loadImageLocal(SelectPartyPeopleActivity.this, NumToNumImageUtile.getInstance().getCharmLevelIcon(item.getUserInfo().getCharmLvl()), (ImageView) holder.getView(R.id.iv_user_level));
                ImageUtil.getInstance().loadImageLocal(SelectPartyPeopleActivity.this, NumToNumImageUtile.getInstance().getWealthLevelIcon(item.getUserInfo().getLevel()), (ImageView) holder.getView(R.id.iv_user_charm));

                //判断报名是通过什么填写的,手机没有，则为微信报名，有则通过手机报名
                if (TextUtils.isEmpty(item.getPhone())) {
                    holder.setText(R.id.tv_user_contact, getString(R.string.app_find_party_apply_wx));
                    holder.setText(R.id.tv_user_contact_num, item.getWechat());
                    holder.setVisible(R.id.tv_copy, true);
                    holder.setVisible(R.id.iv_phone, false);
                } else {
                    holder.setText(R.id.tv_user_contact, getString(R.string.app_find_party_phone));
                    holder.setText(R.id.tv_user_contact_num, item.getPhone());
                    holder.setVisible(R.id.iv_phone, true);
                    holder.setVisible(R.id.tv_copy, false);
                }
                holder.setText(R.id.tv_user_remarks_context, item.getContent());
            }
        }).addChildClickViewIds(R.id.tv_copy, R.id.ll_select, R.id.iv_user_header, R.id.iv_phone);
        applyAdapter.setOnItemChildClickListener((adapter, view, position) -> {

            // position indexes applyBeanList, which is the same list handed to the adapter, so
            // rows and beans line up.
            switch (view.getId()) {
                case R.id.tv_copy:
                    //复制微信号
                    ClipboardUtils.copyText(applyBeanList.get(position).getWechat());
                    Toasty.normal(this, R.string.app_find_weixin_copy).show();
                    break;
                case R.id.ll_select:
                    View vw = view.findViewById(R.id.iv_select);
                    // The select state is kept on iv_select itself and mirrored in selectApply;
                    // both must be toggled together.
                    if (!vw.isSelected()) {
                        //没有选中
                        vw.setSelected(true);
                        // selectApply holds user ids, not apply ids, and its size is the count
                        // passed to the gift dialog.
                        selectApply.add(applyBeanList.get(position).getUserInfo().getUserId());
                    } else {
                        vw.setSelected(false);
                        //移出已选中
                        for (int i = 0; i < selectApply.size(); i++) {
                            if (selectApply.get(i) == applyBeanList.get(position).getUserInfo().getUserId()) {
                                selectApply.remove(i);
                                break;
                            }
                        }
                    }
                    break;
                case R.id.iv_user_header:
                    ToUserHomeHelper.toUserHome(this, this, this, applyBeanList.get(position).getUserInfo().getUserId());
                    break;

                case R.id.iv_phone:
                    RouterUtil.getInstance().toDial(this, applyBeanList.get(position).getPhone());
                    break;
            }
        });
        peopleRV.setAdapter(applyAdapter);
        applyAdapter.setEmptyView(R.layout.app_recyclerview_empty);


        initData(acitivityId);
    }

    private void initData(long activityId) {
        //获取报名信息列表
        VoiceRepository.getInstance().getActivityApplyList(activityId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(info -> {
                            // Arrays.asList gives a fixed-size list; it is only read after this.
                            setApplyData(Arrays.asList(info.getApplies()));
                        },
                        throwable -> CommonUtil.toastThrowable(this, throwable));

    }

    private void completeActivity(long activityId, List<Long> applyId) {
        VoiceRepository.getInstance().completeActivity(activityId, applyId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(optional -> {
                            Toasty.normal(this, R.string.app_find_party_select_people_confirm).show();
                            finish();
                        },
                        throwable -> CommonUtil.toastThrowable(this, throwable));
    }

    private void setApplyData(List<ApplyListBean.ApplyBean> applyBeans) {
        applyBeanList = applyBeans;
        applyAdapter.setList(applyBeans);
        // The white background is set only for an empty result, behind the empty view; a non-empty
        // list keeps the layout background.
        if (applyBeans.size() == 0)
            bgRL.setBackgroundColor(Color.parseColor("#FFFFFF"));
    }


    private void showGiftDialog(long id) {
        // The tag check stops a second dialog on repeated taps; showNow commits at once, so the
        // next tap already finds it.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_GIFT) == null) {
            FindPartyPayGiftDialog.newInstance(id, selectApply.size()).showNow(getSupportFragmentManager(), FRAGMENT_TAG_GIFT);
        }
    }

    @Override
    public void findPartyPayGiftDialogConfirm() {
        // Sends the current selection; on success the activity shows a toast and finishes.
        completeActivity(acitivityId, selectApply);
    }

    /**
     * Cancelling keeps the selection, so the user can confirm again without reselecting.
     */
    @Override
    public void findPartyPayGiftDialogCancel() {
    }

    @Override
    public void findPartyPayGiftDialogNotEnoughMoney() {
        showRechargeDialog();
    }

    private void showRechargeDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_RECHARGE) == null) {
            CommonWhiteDialogFragment.newInstance(true, getString(R.string.app_room_please_recharge), getString(R.string.app_room_please_recharge_context), getString(R.string.app_room_please_recharge_confirm), null, null)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_RECHARGE);
        }
    }

    @Override
    public void commonWhiteDialogFragmentCancelClick(CommonWhiteDialogFragment dialog) {
        final String tag = dialog.getTag();
        // Only the recharge dialog is expected here; any other CommonWhiteDialogFragment shown by
        // this activity needs its own case, or this throws an Error.
        switch (tag) {

            case FRAGMENT_TAG_RECHARGE:
                break;
            default:
                throw new Error("Wrong common white dialog tag: " + tag);
        }
    }

    @Override
    public void commonWhiteDialogFragmentConfirmClick(CommonWhiteDialogFragment dialog) {
        final String tag = dialog.getTag();
        switch (tag) {

            case FRAGMENT_TAG_RECHARGE:
                RouterUtil.getInstance().toMineRecharge(this);
                break;
            default:
                throw new Error("Wrong common white dialog tag: " + tag);
        }
    }
}

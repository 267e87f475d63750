package com.evdarex.sliao.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.DicsBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoUserExtendInfoBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.user.util.FlowLayoutManager;
import com.evdarex.sliao.ui.user.util.SpaceItemDecoration;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.SizeUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Read-only screen listing every profile field of one user. It is opened with the bundle from
 * createBundle and returns "userEdit" to the caller on back.
 */
public class UserBaseInformationActivity extends BaseActivity {
    private static final String EXT_USER_ID = "userId";

    private Bundle savedInstanceState;

    private int maxSelectNum = 6;
    private boolean isEditInformation = false;//修改资料
    private long userId;
    private CustomActionBar mActionbar;
    private TextView mTvNickname;
    private TextView mTvGender;
    private TextView mTvBirthday;
    private TextView mTvRegion;
    private TextView mTvSignature;
    private RecyclerView mRecyclerView;
    private TextView mTVOccupation;
    private TextView mTVHometown;
    private TextView mTVHeight;
    private TextView mTVWeight;
    private TextView mTVWBody;
    private TextView mTVCharmPart;
    private TextView mTVYearIncome;
    private TextView mTVEducation;
    private TextView mTVEmotionState;
    private TextView mTVHeartBeatType;
    private RecyclerView mRVPersonalitySign;
    private TextView mTVPersonalitySign;
    private TextView mTVLiveSituation;
    private TextView mTVTrialMarriage;
    private TextView mTVAcceptAppointment;
    private TextView mTVHaveResidence;
    private TextView mTVHaveCar;
    private TextView mTVHaveDrink;
    private TextView mTVHaveSmoking;

    private BaseQuickAdapter<DicsBean.DicBean, BaseViewHolder> personalitySignAdapter;
    /**
     * Builds the extras that initBeforeView reads. The key must stay the same as EXT_USER_ID
     * there.
     */
    public static Bundle createBundle(long userId){
        Bundle bundle = new Bundle();
        bundle.putLong(EXT_USER_ID, userId);
        return bundle;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        // Throws if the activity is started without any extras. If the extras lack the userId key,
        // Bundle.getLong gives 0.
        userId = Objects.requireNonNull(getIntent().getExtras()).getLong(EXT_USER_ID);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_user_base_information;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        mActionbar = findViewById(R.id.actionbar);
        mTvNickname = findViewById(R.id.tv_nickname);
        mTvGender = findViewById(R.id.tv_gender);
        mTvBirthday = findViewById(R.id.tv_birthday);
        mTvRegion = findViewById(R.id.tv_region);
        mTvSignature = findViewById(R.id.tv_inner_monologue);
        mRecyclerView = findViewById(R.id.recycler);
        mTVOccupation = findViewById(R.id.tv_occupation);
        mTVHometown = findViewById(R.id.tv_hometown);
        mTVHeight = findViewById(R.id.tv_height);
        mTVWeight = findViewById(R.id.tv_weight);
        mTVWBody = findViewById(R.id.tv_body);
        mTVCharmPart = findViewById(R.id.tv_charm_part);
        mTVYearIncome = findViewById(R.id.tv_year_income);
        mTVEducation = findViewById(R.id.tv_education);
        mTVEmotionState = findViewById(R.id.tv_emotion_state);
        mTVHeartBeatType = findViewById(R.id.tv_heart_beat_type);
        mRVPersonalitySign = findViewById(R.id.rv_personality_sign);
        mTVPersonalitySign = findViewById(R.id.tv_personality_sign);
        mTVLiveSituation = findViewById(R.id.tv_live_situation);
        mTVTrialMarriage = findViewById(R.id.tv_trial_marriage);
        mTVAcceptAppointment = findViewById(R.id.tv_accept_appointment);
        mTVHaveResidence = findViewById(R.id.tv_have_residence);
        mTVHaveCar = findViewById(R.id.tv_have_car);
        mTVHaveDrink = findViewById(R.id.tv_have_drink);
        mTVHaveSmoking = findViewById(R.id.tv_have_smoking);
        // This path finishes directly without calling setResult, so only the system back key
        // reports "userEdit".
        mActionbar.setBackClickListener(v -> {finish();});

        personalitySignAdapter = new BaseQuickAdapter<DicsBean.DicBean, BaseViewHolder>(R.layout.app_item_user_home_sign_txt) {
            @Override
            protected void convert(BaseViewHolder helper, DicsBean.DicBean item) {
                helper.setText(R.id.tv_user_sign, item.getName());
            }
        };
        mRVPersonalitySign.setLayoutManager(new FlowLayoutManager());
        mRVPersonalitySign.addItemDecoration(new SpaceItemDecoration(SizeUtils.dp2px(8)));
        mRVPersonalitySign.setAdapter(personalitySignAdapter);

        getUserBaseInfo();
    }

    @Override
    public void onBackPressed() {

        // setResult runs before super.onBackPressed() so the result is attached before the
        // activity finishes.
        Intent intent = new Intent();
        intent.putExtra("userEdit", isEditInformation);
        setResult(RESULT_OK, intent);
        super.onBackPressed();

    }

    private void getUserBaseInfo(){
        // The base user info and the extended info are fetched together. If either request fails,
        // the whole zip fails and only the error toast is shown. The pair is packed into Object[]
        // as user at index 0 and the extend list at index 1, and the casts in subscribe depend on
        // that order.
        Single.zip(
                UserRepository.getInstance().getUserInfoFromServer(userId), MoLiaoRepository.getInstance().getUserExtend(Collections.singletonList(userId)),
                (user, moLiaoUserExtendInfo) -> new Object[]{user, moLiaoUserExtendInfo})
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(
                        os -> initUserBaseInfo((TUser) os[0], ((List<MoLiaoUserExtendInfoBean>) os[1]).get(0)),
                        throwable -> CommonUtil.toastThrowable(this, throwable)
                );
    }

    /**
     * Each field is written only when the server value is present. Otherwise the text from the
     * layout stays.
     */
    private void initUserBaseInfo(TUser tUser, MoLiaoUserExtendInfoBean moLiaoUserExtendInfoBean) {
        //昵称
        mActionbar.setStyle(tUser.getNickName());
        if(!TextUtils.isEmpty(tUser.getSign())){
            mTvSignature.setText(tUser.getSign());
        }
        mTvNickname.setText(tUser.getNickName());
        //性别
        mTvGender.setText(tUser.getGender()==0?"女":"男");
        //生日
        if (tUser.getBirthday() != null) {
            // The birthday is epoch millis, formatted with the app's common date pattern.
            mTvBirthday.setText(TimeUtils.millis2String(tUser.getBirthday(), getString(R.string.app_common_date_format)));
        }else {
            // With no birthday, a fixed string resource is shown instead of a date.
            mTvBirthday.setText(R.string.app_activity_user_base_information);
        }
        //职业
        if(tUser.getJob()!=null){
            mTVOccupation.setText(tUser.getJob());
        }
        //所在城市
        if(moLiaoUserExtendInfoBean.getCity()!=null){
            mTvRegion.setText(moLiaoUserExtendInfoBean.getCity());
        }
        //家乡
        if(moLiaoUserExtendInfoBean.getHometown()!=null){
            mTVHometown.setText(moLiaoUserExtendInfoBean.getHometown());
        }
        //身高
        if(moLiaoUserExtendInfoBean.getHeight()!=null){
            mTVHeight.setText(moLiaoUserExtendInfoBean.getHeight().getName());
        }
        //体重
        if(moLiaoUserExtendInfoBean.getWeight()!=null){
            mTVWeight.setText(moLiaoUserExtendInfoBean.getWeight().getName());
        }
        //体型
        if(moLiaoUserExtendInfoBean.getBody()!=null){
            mTVWBody.setText(moLiaoUserExtendInfoBean.getBody().getName());
        }
        //魅力部位
        if(moLiaoUserExtendInfoBean.getCharm()!=null){
            mTVCharmPart.setText(moLiaoUserExtendInfoBean.getCharm().getName());
        }
        //年收入
        if(moLiaoUserExtendInfoBean.getIncome()!=null){
            mTVYearIncome.setText(moLiaoUserExtendInfoBean.getIncome().getName());
        }
        //教育程度
        if(moLiaoUserExtendInfoBean.getEducation()!=null){
            mTVEducation.setText(moLiaoUserExtendInfoBean.getEducation().getName());
        }
        //感情状态
        if(moLiaoUserExtendInfoBean.getLove()!=null){
            mTVEmotionState.setText(moLiaoUserExtendInfoBean.getLove().getName());
        }
        //心动类型
        if(moLiaoUserExtendInfoBean.getHeartbeat()!=null){
            mTVHeartBeatType.setText(moLiaoUserExtendInfoBean.getHeartbeat().getName());
        }
        //人格标签
        if(moLiaoUserExtendInfoBean.getLabels()!=null){
            // A non-null label list, even an empty one, hides the placeholder text and shows the
            // chip list. A null list shows the placeholder.
            mTVPersonalitySign.setVisibility(View.GONE);
            mRVPersonalitySign.setVisibility(View.VISIBLE);
            personalitySignAdapter.setList(moLiaoUserExtendInfoBean.getLabels());
        }else {
            mTVPersonalitySign.setVisibility(View.VISIBLE);
            mRVPersonalitySign.setVisibility(View.GONE);
        }
        //生活状况
        if(moLiaoUserExtendInfoBean.getLive()!=null){
            mTVLiveSituation.setText(moLiaoUserExtendInfoBean.getLive().getName());
        }
        //试婚
        if(moLiaoUserExtendInfoBean.getCohabitation()!=null){
            mTVTrialMarriage.setText(moLiaoUserExtendInfoBean.getCohabitation().getName());
        }
        //接受约会
        if(moLiaoUserExtendInfoBean.getAppointment()!=null){
            mTVAcceptAppointment.setText(moLiaoUserExtendInfoBean.getAppointment().getName());
        }
        //有无房产
        if(moLiaoUserExtendInfoBean.getHouse()!=null){
            mTVHaveResidence.setText(moLiaoUserExtendInfoBean.getHouse().getName());
        }
        //有无车
        if(moLiaoUserExtendInfoBean.getCar()!=null){
            mTVHaveCar.setText(moLiaoUserExtendInfoBean.getCar().getName());
        }
        //是否喝酒
        if(moLiaoUserExtendInfoBean.getDrink()!=null){
            mTVHaveDrink.setText(moLiaoUserExtendInfoBean.getDrink().getName());
        }
        //是否抽烟
        if(moLiaoUserExtendInfoBean.getSmoke()!=null){
            mTVHaveSmoking.setText(moLiaoUserExtendInfoBean.getSmoke().getName());
        }
    }
}

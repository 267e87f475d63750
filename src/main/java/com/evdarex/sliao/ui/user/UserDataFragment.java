package com.evdarex.sliao.ui.user;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.DicsBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoUserExtendInfoBean;
import com.evdarex.datacenter.repository.beans.UserGiftWallInfoBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.user.bean.UserBaseInfoBean;
import com.evdarex.sliao.ui.user.util.FlowLayoutManager;
import com.evdarex.sliao.ui.user.util.SpaceItemDecoration;
import com.evdarex.sliao.ui.widget.ChildClickableLinearLayout;
import com.evdarex.sliao.util.ImageViewUtil;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.sliao.util.TimeUtil;
import com.evdarex.uikit.Fragment.BaseFragment;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 用户资料信息
 */
public class UserDataFragment extends BaseFragment {

    /**
     * Profile tab for one user. It shows a signature, a summary of chips, heart-beat type,
     * personality labels and a gift wall.
     */
    private static final String FRAGMENT_USER_ID = "user_id";
    private long userId;
    private  BaseQuickAdapter<UserGiftWallInfoBean.GiftBean, BaseViewHolder> mSendGiftSettingAdapter;//礼物墙
    private  BaseQuickAdapter<UserBaseInfoBean, BaseViewHolder> userBaseInfoAdapter;
    private List<UserBaseInfoBean> userBaseInfoBeanList = new ArrayList<>();
    private BaseQuickAdapter<DicsBean.DicBean, BaseViewHolder> personalitySignAdapter;
    private TextView userSignTV;
    private RecyclerView userBaseInfoRV;
    private TextView userBaseInfoTV;
    private ChildClickableLinearLayout userBaseInfoLL;
    private TextView heartBeatTV;
    private RecyclerView personalitySignRV;
    private RecyclerView redGiftRV;


    /**
     * The user id travels in the arguments so it survives fragment re-creation. onCreate reads it
     * back.
     */
    public static UserDataFragment newInstance(long userId) {
        UserDataFragment userDataFragment = new UserDataFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(FRAGMENT_USER_ID, userId);
        userDataFragment.setArguments(bundle);
        return userDataFragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if the fragment was created without newInstance.
        userId = requireArguments().getLong(FRAGMENT_USER_ID);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_user_data;
    }

    @Override
    protected View getStatusBar() {
        return null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userSignTV = findViewById(R.id.tv_user_sign);
        userBaseInfoRV = findViewById(R.id.rv_user_base_info);
        userBaseInfoTV = findViewById(R.id.tv_personality_sign);
        userBaseInfoLL = findViewById(R.id.ll_user_base_info);
        heartBeatTV = findViewById(R.id.tv_heart_beat);
        personalitySignRV = findViewById(R.id.rv_personality_sign);
        redGiftRV = findViewById(R.id.rv_red_gift);
        // Children do not take touches, so a tap anywhere in the block reaches this listener and
        // opens the full information screen.
        userBaseInfoLL.setChildClickable(false);
        // The cast turns the lambda into a ThrottleClickListener.
        userBaseInfoLL.setOnClickListener((ThrottleClickListener) v ->
                RouterUtil.getInstance().toUserBaseInformationActivity(requireActivity(), userId));

        userBaseInfoAdapter = new BaseQuickAdapter<UserBaseInfoBean, BaseViewHolder>(R.layout.app_item_user_home_sign_txt) {
            @Override
            protected void convert(BaseViewHolder helper, UserBaseInfoBean item) {
                // Each chip reads "title·content". For example, age 25 becomes the age title, then
                // "·", then "25岁".
                helper.setText(R.id.tv_user_sign, item.getTitle() + "·" + item.getContext());
            }
        };
        userBaseInfoRV.setLayoutManager(new FlowLayoutManager());
        userBaseInfoRV.addItemDecoration(new SpaceItemDecoration(SizeUtils.dp2px(8)));
        userBaseInfoRV.setAdapter(userBaseInfoAdapter);

        personalitySignAdapter = new BaseQuickAdapter<DicsBean.DicBean, BaseViewHolder>(R.layout.app_item_user_home_sign_txt) {
            @Override
            protected void convert(BaseViewHolder helper, DicsBean.DicBean item) {
                helper.setText(R.id.tv_user_sign, item.getName());
            }
        };
        personalitySignRV.setLayoutManager(new FlowLayoutManager());
        personalitySignRV.addItemDecoration(new SpaceItemDecoration(SizeUtils.dp2px(8)));
        personalitySignRV.setAdapter(personalitySignAdapter);


        // The gift wall is a four-column grid.
        redGiftRV.setLayoutManager(new GridLayoutManager(requireActivity(),4));
        mSendGiftSettingAdapter = new BaseQuickAdapter<UserGiftWallInfoBean.GiftBean, BaseViewHolder>(R.layout.app_item_gift_wall) {
            @Override
            protected void convert(BaseViewHolder helper, UserGiftWallInfoBean.GiftBean item) {
                ImageView iconIV = helper.getView(R.id.iv_gift);

                // Rows without gift data are cleared and skip the rest of the binding.
                if(item.getGift() == null) {
                    helper.setText(R.id.tv_gift_name, "");
                    helper.setVisible(R.id.tv_gift_num, false);
                    ImageUtil.getInstance().cancelLoadImage(getContext(), iconIV);
                    iconIV.setImageDrawable(null);
                    ImageViewUtil.setImageFilter(iconIV, 0);
                    iconIV.setAlpha(1f);
                    helper.setTextColor(R.id.tv_gift_name, Color.parseColor("#333333"));
                    return;
                }

                helper.setText(R.id.tv_gift_name, item.getGift().getName());
                // The count is prefixed with "x", for example 5 becomes "x5".
                helper.setText(R.id.tv_gift_num, String.format(Locale.getDefault(), "x%d", item.getNum()));
                ImageUtil.getInstance().loadImage(getContext(), item.getGift().getIcon(), iconIV, 0);
                // A gift with count 0 is shown greyed: image filter 3, 30% alpha, grey name and
                // hidden count.
                if (item.getNum() == 0) {
                    //图片灰色化
                    ImageViewUtil.setImageFilter(iconIV, 3);
                    iconIV.setAlpha(0.3f);
                    helper.setTextColor(R.id.tv_gift_name, Color.parseColor("#999999"));
                    helper.setVisible(R.id.tv_gift_num, false);
                } else {
                    // Every greyed property is reset here, because recycled rows may still carry
                    // the greyed state.
                    ImageViewUtil.setImageFilter(iconIV, 0);
                    iconIV.setAlpha(1f);
                    helper.setTextColor(R.id.tv_gift_name, Color.parseColor("#333333"));
                    helper.setVisible(R.id.tv_gift_num, true);
                }
            }
        };
        redGiftRV.setAdapter(mSendGiftSettingAdapter);

        // The gift wall is loaded once per view creation, while the profile data reloads on every
        // resume.
        getUserGiftWallInfo();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume picks up changes made on screens opened from this tab.
        getUserBaseInfo();
    }

    private void getUserGiftWallInfo() {
        UserRepository.getInstance().userGiftWallInfo(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(
                        bean -> {
                            List<UserGiftWallInfoBean.GiftBean> giftBeans = bean.getGifts();
                            mSendGiftSettingAdapter.setList(giftBeans);

                        },
                        throwable -> CommonUtil.toastThrowable(requireContext(), throwable)
                );
    }

    private void getUserBaseInfo(){
        // Both requests must succeed. The results are packed as user at index 0 and the extend
        // list at index 1 for the casts below.
        Single.zip(
                UserRepository.getInstance().getUserInfoFromServer(userId), MoLiaoRepository.getInstance().getUserExtend(Collections.singletonList(userId)),
                (user, moLiaoUserExtendInfo) -> new Object[]{user, moLiaoUserExtendInfo})
        .observeOn(AndroidSchedulers.mainThread())
        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
        .subscribe(
                os -> initUserBaseInfo((TUser) os[0], ((List<MoLiaoUserExtendInfoBean>) os[1]).get(0)),
                throwable -> CommonUtil.toastThrowable(requireActivity(), throwable)
        );
    }

    private void initUserBaseInfo(TUser tUser, MoLiaoUserExtendInfoBean moLiaoUserExtendInfoBean) {
        // The list is cleared first so that repeated resumes rebuild the chips instead of
        // appending duplicates.
        userBaseInfoBeanList.clear();
        // An empty signature leaves the previous or layout text in place, and so does a null
        // heart-beat below.
        if(!TextUtils.isEmpty(tUser.getSign())){
            userSignTV.setText(tUser.getSign());
        }
        // Chips are added only for present values, in this fixed order: age, job, hometown, city,
        // height, weight, body, charm, income, education, love state.
        if(tUser.getBirthday()!=null){
            UserBaseInfoBean userBaseInfoBean = new UserBaseInfoBean();
            userBaseInfoBean.setTitle(getString(R.string.app_user_home_user_age));
            int age = TimeUtil.getUserAge(tUser.getBirthday());
            userBaseInfoBean.setContext(age+"岁");
            userBaseInfoBeanList.add(userBaseInfoBean);
        }
        if(tUser.getJob()!=null){
            UserBaseInfoBean userBaseInfoBean = new UserBaseInfoBean();
            userBaseInfoBean.setTitle(getString(R.string.app_user_home_user_job));
            userBaseInfoBean.setContext(tUser.getJob());
            userBaseInfoBeanList.add(userBaseInfoBean);
        }
        if(moLiaoUserExtendInfoBean.getHometown()!=null){
            UserBaseInfoBean userBaseInfoBean = new UserBaseInfoBean();
            userBaseInfoBean.setTitle(getString(R.string.app_user_home_user_hometown));
            userBaseInfoBean.setContext(moLiaoUserExtendInfoBean.getHometown());
            userBaseInfoBeanList.add(userBaseInfoBean);
        }
        if(moLiaoUserExtendInfoBean.getCity()!=null){
            UserBaseInfoBean userBaseInfoBean = new UserBaseInfoBean();
            userBaseInfoBean.setTitle(getString(R.string.app_user_home_user_city));
            userBaseInfoBean.setContext(moLiaoUserExtendInfoBean.getCity());
            userBaseInfoBeanList.add(userBaseInfoBean);
        }
        if(moLiaoUserExtendInfoBean.getHeight()!=null){
            UserBaseInfoBean userBaseInfoBean = new UserBaseInfoBean();
            userBaseInfoBean.setTitle(getString(R.string.app_user_home_user_height));
            userBaseInfoBean.setContext(moLiaoUserExtendInfoBean.getHeight().getName());
            userBaseInfoBeanList.add(userBaseInfoBean);
        }
        if(moLiaoUserExtendInfoBean.getWeight()!=null){
            UserBaseInfoBean userBaseInfoBean = new UserBaseInfoBean();
            userBaseInfoBean.setTitle(getString(R.string.app_user_home_user_weight));
            userBaseInfoBean.setContext(moLiaoUserExtendInfoBean.getWeight().getName());
            userBaseInfoBeanList.add(userBaseInfoBean);
        }
        if(moLiaoUserExtendInfoBean.getBody()!=null){
            UserBaseInfoBean userBaseInfoBean = new UserBaseInfoBean();
            userBaseInfoBean.setTitle(getString(R.string.app_user_home_user_body));
            userBaseInfoBean.setContext(moLiaoUserExtendInfoBean.getBody().getName());
            userBaseInfoBeanList.add(userBaseInfoBean);
        }
        if(moLiaoUserExtendInfoBean.getCharm()!=null){
            UserBaseInfoBean userBaseInfoBean = new UserBaseInfoBean();
            userBaseInfoBean.setTitle(getString(R.string.app_user_home_user_charm_part));
            userBaseInfoBean.setContext(moLiaoUserExtendInfoBean.getCharm().getName());
            userBaseInfoBeanList.add(userBaseInfoBean);
        }
        if(moLiaoUserExtendInfoBean.getIncome()!=null){
            UserBaseInfoBean userBaseInfoBean = new UserBaseInfoBean();
            userBaseInfoBean.setTitle(getString(R.string.app_user_home_user_year_income));
            userBaseInfoBean.setContext(moLiaoUserExtendInfoBean.getIncome().getName());
            userBaseInfoBeanList.add(userBaseInfoBean);
        }
        if(moLiaoUserExtendInfoBean.getEducation()!=null){
            UserBaseInfoBean userBaseInfoBean = new UserBaseInfoBean();
            userBaseInfoBean.setTitle(getString(R.string.app_user_home_user_education));
            userBaseInfoBean.setContext(moLiaoUserExtendInfoBean.getEducation().getName());
            userBaseInfoBeanList.add(userBaseInfoBean);
        }
        if(moLiaoUserExtendInfoBean.getLove()!=null){
            UserBaseInfoBean userBaseInfoBean = new UserBaseInfoBean();
            userBaseInfoBean.setTitle(getString(R.string.app_user_home_user_love_state));
            userBaseInfoBean.setContext(moLiaoUserExtendInfoBean.getLove().getName());
            userBaseInfoBeanList.add(userBaseInfoBean);
        }
        // The same list instance is handed to the adapter on every call and refilled in place
        // above.
        userBaseInfoAdapter.setList(userBaseInfoBeanList);
        if(moLiaoUserExtendInfoBean.getHeartbeat()!=null){
            heartBeatTV.setText(moLiaoUserExtendInfoBean.getHeartbeat().getName());
        }
        // A non-null list, even an empty one, shows the chips and hides the placeholder. Null
        // shows the placeholder.
        if(moLiaoUserExtendInfoBean.getLabels()!=null){
            userBaseInfoTV.setVisibility(View.GONE);
            personalitySignRV.setVisibility(View.VISIBLE);
            personalitySignAdapter.setList(moLiaoUserExtendInfoBean.getLabels());
        }else {
            userBaseInfoTV.setVisibility(View.VISIBLE);
            personalitySignRV.setVisibility(View.GONE);
        }
    }
}

package com.evdarex.sliao.ui.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.Utils;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.VoiceDressBagItemBean;
import com.evdarex.datacenter.repository.beans.VoiceDressShopItemBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.magicindicator.CommonNavigator;
import com.evdarex.sliao.magicindicator.LinePagerIndicator;
import com.evdarex.sliao.magicindicator.MagicIndicator;
import com.evdarex.sliao.magicindicator.ViewPagerHelper;
import com.evdarex.sliao.magicindicator.title.SimplePagerTitleView;
import com.evdarex.sliao.ui.party.adapter.HomeTitleNavigatorAdapter;
import com.evdarex.sliao.util.ViewUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Locale;

/**
 * Screen for the user's own dress items: five tabs of DressUpFragment pages, a preview of the
 * selected item on the avatar frame or in the effect view, and a button that wears or takes off
 * that item.
 */
public class MyDressUpActivity extends BaseActivity implements DressUpFragment.DressUpFragmentListener {
    private ImageView headerBackIV;
    private Button rightMenuBTN;
    private ImageView userAvatarIV;
    private ImageView frameAvatarIV;
    private SVGAImageView frameAvatarSVGAIV;
    private MagicIndicator titleMD;
    private ViewPager2 dressVP;
    private TextView dressNameTV;
    private TextView dressTimeTV;

    private TextView headerMenuTV;

    private TextView dressPriceTV;  //价格
    private TextView dressDateTV;   //有效期

    private Button confirmBTN;
    private HomeTitleNavigatorAdapter<String> titleAdapter;
    /**
     * Built once from the application context; the order must match the five ViewPager2 pages,
     * because tab i selects page i.
     */
    private String[] title = {Utils.getApp().getString(R.string.app_mine_dress_up_type_1) ,
                                        Utils.getApp().getString(R.string.app_mine_dress_up_type_2) ,
                                        Utils.getApp().getString(R.string.app_mine_dress_up_type_3) ,
                                        Utils.getApp().getString(R.string.app_mine_dress_up_type_4) ,
                                        Utils.getApp().getString(R.string.app_mine_dress_up_type_5)};


    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_mine_dress_up_mall;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        headerBackIV = findViewById(R.id.iv_header_back);
        rightMenuBTN = findViewById(R.id.btn_right_menu);
        userAvatarIV = findViewById(R.id.iv_user_avatar);
        titleMD = findViewById(R.id.md_title);
        dressVP = findViewById(R.id.vp_dress);
        dressNameTV = findViewById(R.id.tv_dress_name);
        dressTimeTV = findViewById(R.id.tv_dress_time);
        headerMenuTV = findViewById(R.id.tv_header_menu);
        dressPriceTV = findViewById(R.id.tv_dress_price);
        dressDateTV = findViewById(R.id.tv_dress_date);
        confirmBTN = findViewById(R.id.btn_confirm);

        headerMenuTV.setText(R.string.app_mine_dress_up_mall_my);
        headerBackIV.setOnClickListener((ThrottleClickListener) v -> finish());

        rightMenuBTN.setVisibility(View.GONE);
        dressPriceTV.setVisibility(View.INVISIBLE);
        dressDateTV.setVisibility(View.VISIBLE);
        bottomCL = findViewById(R.id.cl_bottom);
        dressSVGAIV = findViewById(R.id.svga_iv_dress);

        frameAvatarSVGAIV = findViewById(R.id.svga_iv_frame_avatar);
        frameAvatarIV = findViewById(R.id.iv_frame_avatar);

        // Does nothing until an item has been selected; isUse then decides whether the tap takes
        // the item off or puts it on.
        confirmBTN.setOnClickListener((ThrottleClickListener) v -> {
            if(this.itemBean != null){
                if(this.isUse == true){
                    //卸掉
                    tackOutDress();
                }else{
                    //换上
                    putOnDress();
                }
            }
        });

        // The page count of 5 must stay equal to the length of title, or tabs and pages stop
        // matching.
        dressVP.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return DressUpFragment.newInstance(1 , position);
            }

            @Override
            public int getItemCount() {
                return 5;
            }
        });

        // The avatar is refreshed from the server; AutoDispose drops the result once the
        // activity's lifecycle ends, and a failure only shows a toast.
        SelfRepository.getInstance()
                .getSelfUserInfoFromServer()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(user -> {
                    ImageUtil.getInstance().loadAvatar(this, user.getPortrait(), userAvatarIV);
                }, e -> CommonUtil.toastThrowable(this, e));


        initTitleAdapter();
        // Both frame views get the same parameters, so the SVGA frame and the still frame sit in
        // the same place over the avatar.
        ViewUtil.setFrameParam(userAvatarIV , frameAvatarSVGAIV, 1.43f);
        ViewUtil.setFrameParam(userAvatarIV , frameAvatarIV, 1.43f);
    }

    private ConstraintLayout bottomCL = null;

    private void initTitleAdapter() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.65f);
        titleAdapter = new HomeTitleNavigatorAdapter<String>() {
            @Override
            public void getTitleViewConvert(SimplePagerTitleView view, String string) {
                view.setText(string);
                view.setNormalColor(Color.parseColor("#CCFFFFFF"));
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                view.setSelectedColor(Color.parseColor("#FFFFFF"));
                view.setPadding(SizeUtils.dp2px(20), 0, SizeUtils.dp2px(20), 0);
            }

            @Override
            public void getIndicatorConvert(LinePagerIndicator linePagerIndicator) {
                linePagerIndicator.setLineHeight(SizeUtils.dp2px(2.67f));
                linePagerIndicator.setLineWidth(SizeUtils.dp2px(16.67f));
                linePagerIndicator.setRoundRadius(SizeUtils.dp2px(1.33f));
                linePagerIndicator.setColors(Color.parseColor("#FFFFFF"));
            }
        };
        // A tab tap jumps without smooth scrolling; ViewPagerHelper.bind keeps the indicator in
        // step when the user swipes.
        titleAdapter.addItemOnClickListener((v, i) -> dressVP.setCurrentItem(i, false));
        commonNavigator.setAdapter(titleAdapter);
        titleMD.setNavigator(commonNavigator);
        ViewPagerHelper.bind(titleMD, dressVP);
        titleAdapter.setListData(Arrays.asList(title));
    }

    /**
     * An empty resource clears the view. If the URL cannot be built, the error is logged and the
     * view keeps whatever it showed before. The view is made visible only after a successful
     * decode, and a decode error is only logged.
     */
    private void playSvgAnimation(SVGAImageView svgaImageView, String resource) {
        if(TextUtils.isEmpty(resource)){
            svgaImageView.clear();
        }else{
            URL url;
            try {
                url = new URL(ImageUtil.getInstance().buildFileFullUrl(resource));
            } catch (MalformedURLException e) {
                Log.e(getLocalClassName(), "build url exception.", e);
                return;
            }
            // The running animation is stopped with its clear flag set, so the previous item does
            // not keep playing while the new file loads.
            if(svgaImageView.isAnimating()){
                svgaImageView.stopAnimation(true);
            }
            SVGAParser.Companion.shareParser().decodeFromURL(url, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NonNull SVGAVideoEntity svgaVideoEntity) {
                    svgaImageView.setVideoItem(svgaVideoEntity);
                    svgaImageView.setVisibility(View.VISIBLE);
                    svgaImageView.startAnimation();
                }

                @Override
                public void onError() {
                    // Here this is the ParseCompletion callback, so the log tag is that callback's
                    // class name, not the activity's.
                    Log.e(this.getClass().getName(), "svga loading exception.");
                }
            });
        }
    }

    /**
     * The last selected item and its worn state are kept for the confirm button, which reads them
     * when tapped.
     */
    private SVGAImageView dressSVGAIV;
    //记录当前的item
    private VoiceDressBagItemBean itemBean;
    //当前item是否已佩戴
    private boolean isUse;

    //0 头像
    //1 动图
    @Override
    public void dressUpOnclickListener(int rightIndex , int itemIndex ,
                                       boolean isUse,
                                       long itemId , long giftId ,
                                       String name_TVinfo,
                                       double payPrice,
                                       long dressDuring , VoiceDressBagItemBean itemBean ,
                                       VoiceDressShopItemBean best) {
        //显示转换界面
        bottomCL.setVisibility(View.VISIBLE);
        // Only rightIndex 1 updates the preview; any other value just shows the bottom panel.
        if (rightIndex == 1) {
            if(this.itemBean != null){
                // Items are matched by dress item id. When the same item is picked again, its
                // name, date, button text and isUse are left as they were.
                if(this.itemBean.getDress().getItemId() == itemBean.getDress().getItemId()){
                    // The preview restarts only if it is not already playing, for example after
                    // dressIsShow(false) stopped it.
                    if(itemIndex == 0 && !frameAvatarSVGAIV.isAnimating()){
                        // The suffix runs from the last dot, so "frame/a.svga" gives ".svga".
                        // Only that exact suffix plays as SVGA; anything else loads as a still
                        // image.
                        String lastChar = itemBean.getDress().getResource().substring(Math.max(0, itemBean.getDress().getResource().lastIndexOf(".")));
                        if(lastChar.equals(".svga")){
                            playSvgAnimation(frameAvatarSVGAIV , itemBean.getDress().getResource());
                            frameAvatarIV.setVisibility(View.GONE);
                            frameAvatarSVGAIV.setVisibility(View.VISIBLE);
                        }else{
                            ImageUtil.getInstance().loadImage(this, itemBean.getDress().getResource(), frameAvatarIV, 0);
                            frameAvatarIV.setVisibility(View.VISIBLE);
                            frameAvatarSVGAIV.setVisibility(View.GONE);
                        }
                    }

                    if(itemIndex == 1 && !dressSVGAIV.isAnimating()){
                        playSvgAnimation(dressSVGAIV , itemBean.getDress().getEffect());
                    }
                }else{
                    this.itemBean = itemBean;
                    this.isUse = isUse;
                    this.dressNameTV.setText(name_TVinfo);
                    // -1 means the item never expires. Otherwise dressDuring is an expiry time in
                    // ms, compared with server time. Whole days are shown when at least one day is
                    // left, else hours. For example, 36 h left is 129,600,000 / 86,400,000, which
                    // gives 1 day; 20 h left gives 0 days, so the text shows 20 hours.
                    this.dressDateTV.setText(
                            dressDuring == -1 ? getString(R.string.app_mine_dress_up_mall_everDay)
                                    : (int) ((dressDuring - CommonRepository.getInstance().getServerTime()) / (1000 * 60 * 60 * 24)) > 0
                                    ?
                                    String.format(Locale.getDefault() , getString(R.string.app_mine_dress_up_to_day) ,(int) ((dressDuring - CommonRepository.getInstance().getServerTime()) / (1000 * 60 * 60 * 24)))
                                    : String.format(Locale.getDefault() , getString(R.string.app_mine_dress_up_to_hour) , (int) ((dressDuring - CommonRepository.getInstance().getServerTime()) / (1000 * 60 * 60)))
                    );

                    // The button label follows the worn state: take off if worn, wear if not.
                    this.confirmBTN.setText(isUse ? R.string.app_mine_dress_up_mall_out : R.string.app_mine_dress_up_mall_wear);
                    if(itemIndex == 0){
                        //显示头像
                        String lastChar = itemBean.getDress().getResource().substring(Math.max(0, itemBean.getDress().getResource().lastIndexOf(".")));
                        if(lastChar.equals(".svga")){
                            playSvgAnimation(frameAvatarSVGAIV , itemBean.getDress().getResource());
                            frameAvatarIV.setVisibility(View.GONE);
                            frameAvatarSVGAIV.setVisibility(View.VISIBLE);
                        }else{
                            ImageUtil.getInstance().loadImage(this, itemBean.getDress().getResource(), frameAvatarIV, 0);
                            frameAvatarIV.setVisibility(View.VISIBLE);
                            frameAvatarSVGAIV.setVisibility(View.GONE);
                        }
                    }
                    //显示动图
                    if(itemIndex == 1){
                        playSvgAnimation(dressSVGAIV , itemBean.getDress().getEffect());
                    }
                }
            }else{
                // First selection since the activity opened: same updates as when switching to a
                // different item.
                this.itemBean = itemBean;
                this.isUse = isUse;
                this.dressNameTV.setText(name_TVinfo);
                this.dressDateTV.setText(
                        dressDuring == -1 ? getString(R.string.app_mine_dress_up_mall_everDay)
                                : (int) ((dressDuring - CommonRepository.getInstance().getServerTime()) / (1000 * 60 * 60 * 24)) > 0
                                ?
                                String.format(Locale.getDefault() , getString(R.string.app_mine_dress_up_to_day) ,(int) ((dressDuring - CommonRepository.getInstance().getServerTime()) / (1000 * 60 * 60 * 24)))
                                : String.format(Locale.getDefault() , getString(R.string.app_mine_dress_up_to_hour) , (int) ((dressDuring - CommonRepository.getInstance().getServerTime()) / (1000 * 60 * 60)))
                );

                this.confirmBTN.setText(isUse ? R.string.app_mine_dress_up_mall_out : R.string.app_mine_dress_up_mall_wear);
                if(itemIndex == 0){
                    //显示头像
                    String lastChar = itemBean.getDress().getResource().substring(Math.max(0, itemBean.getDress().getResource().lastIndexOf(".")));
                    if(lastChar.equals(".svga")){
                        playSvgAnimation(frameAvatarSVGAIV , itemBean.getDress().getResource());
                        frameAvatarIV.setVisibility(View.GONE);
                        frameAvatarSVGAIV.setVisibility(View.VISIBLE);
                    }else{
                        ImageUtil.getInstance().loadImage(this, itemBean.getDress().getResource(), frameAvatarIV, 0);
                        frameAvatarIV.setVisibility(View.VISIBLE);
                        frameAvatarSVGAIV.setVisibility(View.GONE);
                    }
                }
                //显示动图
                if(itemIndex == 1){
                    playSvgAnimation(dressSVGAIV , itemBean.getDress().getEffect());
                }
            }
        }
    }

    @Override
    public void dressIsShow(boolean isShow) {
        // Showing only reveals the panel. Hiding also stops both previews, so a later reselect of
        // the same item can restart them.
        bottomCL.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if(!isShow){
            if(dressSVGAIV.isAnimating()){
                dressSVGAIV.stopAnimation(true);
            }
            if(frameAvatarSVGAIV.isAnimating()){
                frameAvatarSVGAIV.stopAnimation(true);
            }
        }
    }

    /**
     * The wear request sends the item type with the dress. Only success flips isUse and the label,
     * so a failed request leaves the previous state.
     */
    private void putOnDress() {
        if(this.itemBean == null) return;
        //佩戴接口
        SelfRepository.getInstance()
                .putOnDress(itemBean.getType() , itemBean.getDress())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(data -> {
                    confirmBTN.setText(R.string.app_mine_dress_up_mall_out);
                    isUse = true;
                    // FragmentStateAdapter tags its fragments "f" plus the item id, which by
                    // default is the position. The lookup gives null if the current page's
                    // fragment is not attached, and then no refresh happens.
                    DressUpFragment tFragment = (DressUpFragment) getSupportFragmentManager().findFragmentByTag("f" + dressVP.getCurrentItem());
                    if(tFragment != null){
                        tFragment.refreshMydressInfo();
                    }
                }, e -> CommonUtil.toastThrowable(MyDressUpActivity.this, e));
    }

    /**
     * The take-off request needs only the dress item id. Success sets the button back to wear and
     * refreshes the visible page the same way as wearing does.
     */
    private void tackOutDress(){
        if(this.itemBean == null) return;
        SelfRepository.getInstance()
                .takeOffDress(this.itemBean.getDress().getItemId())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(data -> {
                    confirmBTN.setText(R.string.app_mine_dress_up_mall_wear);
                    isUse = false;
                    DressUpFragment tFragment = (DressUpFragment) getSupportFragmentManager().findFragmentByTag("f" + dressVP.getCurrentItem());
                    if(tFragment != null){
                        tFragment.refreshMydressInfo();
                    }
                }, e -> CommonUtil.toastThrowable(MyDressUpActivity.this, e));
    }
}

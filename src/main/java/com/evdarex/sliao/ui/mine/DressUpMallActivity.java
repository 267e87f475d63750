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
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.VoiceDressBagItemBean;
import com.evdarex.datacenter.repository.beans.VoiceDressShopItemBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.magicindicator.CommonNavigator;
import com.evdarex.sliao.magicindicator.LinePagerIndicator;
import com.evdarex.sliao.magicindicator.MagicIndicator;
import com.evdarex.sliao.magicindicator.ViewPagerHelper;
import com.evdarex.sliao.magicindicator.title.SimplePagerTitleView;
import com.evdarex.sliao.ui.party.adapter.HomeTitleNavigatorAdapter;
import com.evdarex.sliao.ui.widget.CommonWhiteDialogFragment;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.sliao.util.ViewUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

/**
 * Dress shop screen with five category pages, a preview of the selected item over the user's
 * avatar, and a buy-then-wear flow. Confirming a purchase first checks ownership, then buys, then
 * offers to wear the item.
 */
public class DressUpMallActivity extends BaseActivity implements CommonWhiteDialogFragment.CommonWhiteDialogFragmentListener, DressUpFragment.DressUpFragmentListener {

    private ImageView headerBackIV;
    private Button rightMenuBTN;
    private ImageView userAvatarIV;
    private MagicIndicator titleMD;
    private ViewPager2 dressVP;
    private TextView dressNameTV,dressTimeTV,dressPriceTV;
    private Button confirmBTN;
    private ConstraintLayout bottomCL;
    private SVGAImageView dressSVGAIV,frameAvatarSVGAIV;
    private ImageView frameAvatarIV;
    private long goodId,dressId;
    private int dressType;
    private HomeTitleNavigatorAdapter<String> titleAdapter;
    /**
     * Order must match the page indices created by the pager adapter.
     */
    private String[] title = new String[]{
            Utils.getApp().getString(R.string.app_mine_dress_up_type_1),
            Utils.getApp().getString(R.string.app_mine_dress_up_type_2),
            Utils.getApp().getString(R.string.app_mine_dress_up_type_3),
            Utils.getApp().getString(R.string.app_mine_dress_up_type_4),
            Utils.getApp().getString(R.string.app_mine_dress_up_type_5)};
    private static final String FRAGMENT_BUY_DRESS_UP = "buy_dress_up";
    private static final String FRAGMENT_TAG_WEAR_DRESS = "wear_up";
    private VoiceDressShopItemBean shopItemBean;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        headerBackIV = findViewById(R.id.iv_header_back);
        rightMenuBTN = findViewById(R.id.btn_right_menu);
        userAvatarIV = findViewById(R.id.iv_user_avatar);
        titleMD = findViewById(R.id.md_title);
        dressVP = findViewById(R.id.vp_dress);
        dressNameTV = findViewById(R.id.tv_dress_name);
        dressTimeTV = findViewById(R.id.tv_dress_time);
        dressPriceTV = findViewById(R.id.tv_dress_price);
        confirmBTN = findViewById(R.id.btn_confirm);
        bottomCL = findViewById(R.id.cl_bottom);
        dressSVGAIV = findViewById(R.id.svga_iv_dress);
        frameAvatarSVGAIV = findViewById(R.id.svga_iv_frame_avatar);
        frameAvatarIV = findViewById(R.id.iv_frame_avatar);

        headerBackIV.setOnClickListener((ThrottleClickListener) v -> finish());

        rightMenuBTN.setOnClickListener((ThrottleClickListener) v -> RouterUtil.getInstance().toMyDressUp(DressUpMallActivity.this));

        confirmBTN.setOnClickListener((ThrottleClickListener) v -> getHaveDress());

        dressVP.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int i) {
                // One page per category. The page index is passed as the category and matches the
                // position of the title.
                return  DressUpFragment.newInstance(0,i);
            }

            @Override
            public int getItemCount() {
                // Must equal the length of title, or tabs and pages go out of step.
                return 5;
            }
        });
        // The avatar is fetched from the server once per screen. A failure only shows a toast, and
        // the preview frames still appear without it.
        SelfRepository.getInstance()
                .getSelfUserInfoFromServer()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(user -> {
                    ImageUtil.getInstance().loadAvatar(this,user.getPortrait(),userAvatarIV);
                }, e -> {
                    CommonUtil.toastThrowable(this, e);
                });
        //tab导航
        initTitleAdapter();

        //头像比例
        ViewUtil.setFrameParam(userAvatarIV, frameAvatarSVGAIV, 1.43f);
        // Both frame views get the same ratio around the avatar, so switching between SVGA and
        // static frames keeps them aligned.
        ViewUtil.setFrameParam(userAvatarIV, frameAvatarIV, 1.43f);
    }

    private void initTitleAdapter(){
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.65f);
        (titleAdapter = new HomeTitleNavigatorAdapter<String>(){
            @Override
            public void getTitleViewConvert(SimplePagerTitleView simplePagerTitleView, String s) {
                simplePagerTitleView.setText(s);
                simplePagerTitleView.setNormalColor(Color.parseColor("#CCFFFFFF"));
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
                simplePagerTitleView.setSelectedColor(Color.parseColor("#FFFFFF"));
                simplePagerTitleView.setPadding(SizeUtils.dp2px(20), 0, SizeUtils.dp2px(20), 0);
            }

            @Override
            public void getIndicatorConvert(LinePagerIndicator indicator) {
                indicator.setLineHeight(SizeUtils.dp2px(2.67f));
                indicator.setLineWidth(SizeUtils.dp2px(16.67f));
                indicator.setRoundRadius(SizeUtils.dp2px(1.33f));
                indicator.setColors(Color.parseColor("#FFFFFF"));
            }
        }).addItemOnClickListener(((view, position) -> {
            // Tab clicks jump directly to the page without scrolling through the pages in between.
            dressVP.setCurrentItem(position, false);
        }));
        commonNavigator.setAdapter(titleAdapter);
        titleMD.setNavigator(commonNavigator);
        // Binding keeps the indicator in step when pages are swiped.
        ViewPagerHelper.bind(titleMD, dressVP);
        titleAdapter.setListData(Arrays.asList(title));
    }

    private void getDressShopInfo(long id){
        // goodId stays 0 until an item is selected, so no purchase request is sent for 0 or -1.
        if (id == 0 || id == -1) return;
        VoiceRepository.getInstance()
                .bugDressShopItem(id, 1)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(b -> {
                    showIsWearDressDialog();
                }, e ->{
                    CommonUtil.toastThrowable(this, e);
                });
    }

    /**
     * If the item is already owned, ask before buying again. Otherwise buy it directly. The
     * ownership check uses dressType and dressId from the current selection.
     */
    private void getHaveDress(){
        SelfRepository.getInstance()
                .haveDress(dressType,dressId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(haveDress ->{
                    if (haveDress){
                        showBuyDialog();
                    }else{
                        getDressShopInfo(goodId);
                    }
                }, e ->{
                    CommonUtil.toastThrowable(this, e);
                });
    }

    private void putOnDress(){
        // Wearing needs a selected shop item. Nothing is sent before one is chosen.
        if (shopItemBean == null) return;
        SelfRepository.getInstance()
                .putOnDress(dressType,shopItemBean.getDress())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(optional ->{
                    Toasty.normal(this,R.string.app_mine_dress_up_mall_wear_successful).show();
                }, e ->{
                    CommonUtil.toastThrowable(this, e);
                });
    }

    /**
     * Plays a file from the server in the given view. An empty name clears the view, and a
     * malformed URL is logged without changing what is shown.
     */
    private void playSvgAnimation(SVGAImageView svgaIv,String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            svgaIv.clear();
            return ;
        }
        final URL url;
        try {
            url = new URL(ImageUtil.getInstance().buildFileFullUrl(fileName));
        } catch (MalformedURLException e) {
            Log.e(getLocalClassName(),  "build url exception.", e);
            return ;
        }

        // Stops and clears the current animation before decoding, so the old item does not keep
        // playing while the new file loads.
        if (svgaIv.isAnimating()) {
            svgaIv.stopAnimation(true);
        }
        // Decoding runs asynchronously. The view only changes when decoding completes, and an
        // error leaves it empty.
        SVGAParser.Companion.shareParser().decodeFromURL(url, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NonNull SVGAVideoEntity svgaVideoEntity) {
                svgaIv.setVideoItem(svgaVideoEntity);
                svgaIv.startAnimation();
            }
            @Override
            public void onError() {
                Log.e(getClass().getName(),  "svga loading exception.");
            }
        });
    }

    @Override
    public void dressUpOnclickListener(int loading, int type, boolean isButtonBuy, long goodId, long dressId, String dressName, double price,
                                       long time,VoiceDressBagItemBean bagItemBean, VoiceDressShopItemBean shopItemBean) {
        bottomCL.setVisibility(View.VISIBLE);
        // Only loading == 0 updates the selection. Any other value just reveals the bottom bar and
        // keeps the previous item.
        if (loading == 0){
            // Tapping the item that is already selected keeps its fields and only restarts a
            // preview that has stopped. A running animation is not restarted from the beginning.
            if (this.goodId == goodId) {
                // Type 0 is an avatar frame previewed over the avatar. Type 1 is an effect played
                // in the separate dress view.
                if (type == 0 && !frameAvatarSVGAIV.isAnimating()){
                    // The extension is taken from the first dot. "a.svga" plays in the SVGA view,
                    // while "a.b.svga" yields ".b.svga" and loads as a static image.
                    if (shopItemBean.getDress().getResource().substring(Math.max(0, shopItemBean.getDress().getResource().lastIndexOf("."))).equals(".svga")){
                        playSvgAnimation(frameAvatarSVGAIV,shopItemBean.getDress().getResource());
                        frameAvatarIV.setVisibility(View.GONE);
                        frameAvatarSVGAIV.setVisibility(View.VISIBLE);
                    }else{
                        ImageUtil.getInstance().loadImage(this,shopItemBean.getDress().getResource(),frameAvatarIV,0);
                        frameAvatarIV.setVisibility(View.VISIBLE);
                        frameAvatarSVGAIV.setVisibility(View.GONE);
                    }
                }
                if (type == 1 && !dressSVGAIV.isAnimating())
                    playSvgAnimation(dressSVGAIV,shopItemBean.getDress().getEffect());
                return;
            }
            this.goodId = goodId;
            this.dressId = dressId;
            dressType = type;
            this.shopItemBean = shopItemBean;
            dressNameTV.setText(dressName);
            // Price is truncated toward zero for display, so 9.9 shows as "9".
            dressPriceTV.setText(String.valueOf((long) price));
            if (type == 0){
                if (shopItemBean.getDress().getResource().substring(Math.max(0, shopItemBean.getDress().getResource().lastIndexOf("."))).equals(".svga")){
                    playSvgAnimation(frameAvatarSVGAIV,shopItemBean.getDress().getResource());
                    frameAvatarIV.setVisibility(View.GONE);
                    frameAvatarSVGAIV.setVisibility(View.VISIBLE);
                }else{
                    ImageUtil.getInstance().loadImage(this,shopItemBean.getDress().getResource(),frameAvatarIV,0);
                    frameAvatarIV.setVisibility(View.VISIBLE);
                    frameAvatarSVGAIV.setVisibility(View.GONE);
                }
            }
            if (type == 1)
                playSvgAnimation(dressSVGAIV,shopItemBean.getDress().getEffect());
        }
    }

    @Override
    public void dressIsShow(boolean isShow) {
        // Hiding the bottom bar also stops both previews, so no animation keeps running without a
        // selection.
        bottomCL.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (!isShow){
            if (dressSVGAIV.isAnimating())
                dressSVGAIV.stopAnimation(true);

            if (frameAvatarSVGAIV.isAnimating())
                frameAvatarSVGAIV.stopAnimation(true);
        }
    }

    private void showBuyDialog() {
        // The tag lookup stops repeated taps from stacking dialogs. showNow commits at once, so a
        // second call finds the first dialog.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_BUY_DRESS_UP) == null)
            CommonWhiteDialogFragment.newInstance(true,getString(R.string.app_mine_dress_up_again_buy),
                            getString(R.string.app_mine_dress_up_again_buy_context),null,null,null)
                    .showNow(getSupportFragmentManager(),FRAGMENT_BUY_DRESS_UP);
    }

    private void showIsWearDressDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_WEAR_DRESS) == null)
            CommonWhiteDialogFragment.newInstance(true, getString(R.string.app_room_dialog_game_egg_buy_hammer),
                            getString(R.string.app_mine_dress_up_wear_context),
                            getString(R.string.app_mine_dress_up_wear),
                            getString(R.string.app_mine_dress_up_wear_no),
                            null)
                    .showNow(getSupportFragmentManager(),FRAGMENT_TAG_WEAR_DRESS);
    }

    @Override
    public void commonWhiteDialogFragmentCancelClick(CommonWhiteDialogFragment commonWhiteDialogFragment) {
        commonWhiteDialogFragment.dismiss();
    }

    @Override
    public void commonWhiteDialogFragmentConfirmClick(CommonWhiteDialogFragment commonWhiteDialogFragment) {
        String tag = commonWhiteDialogFragment.getTag();
        // Tags come only from showBuyDialog and showIsWearDressDialog. Any other dialog calling
        // back here is treated as a programming error.
        switch (tag){
            case FRAGMENT_BUY_DRESS_UP :
                // Buying from the buy-again dialog opens the wear dialog when it succeeds.
                getDressShopInfo(goodId);
                break;
            case FRAGMENT_TAG_WEAR_DRESS :
                putOnDress();
                commonWhiteDialogFragment.dismiss();
                break;
            default:
                throw new Error("Wrong common white dialog tag: " + tag);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_mine_dress_up_mall;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }
}

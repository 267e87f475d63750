package com.evdarex.sliao.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.ColorUtils;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.room.games.box.RoomBoxCreateDialog;
import com.evdarex.sliao.ui.room.games.box.RoomBoxDialog;
import com.evdarex.sliao.ui.room.games.box.RoomBoxNoticeDialog;
import com.evdarex.sliao.ui.room.games.box.RoomBoxOpenRecordDialog;
import com.evdarex.sliao.ui.room.model.beans.RoomBannerBean;
import com.evdarex.sliao.ui.room.model.beans.RoomGameBoxLogBean;
import com.evdarex.sliao.ui.widget.CommonWhiteDialogFragment;
import com.evdarex.sliao.ui.widget.announcement.AnnouncementView;
import com.evdarex.sliao.ui.widget.announcement.SystemAnnouncementView;
import com.evdarex.sliao.util.EnterRoomHelper;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.Fragment.BaseFragment;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;

import java.util.List;

/**
 * This is the home tab. It shows three list pages under a custom tab row, a game banner, two
 * announcement marquees and entry points to rank, search and matching. It also handles the box
 * game and recharge dialog callbacks.
 */
public class HomeFragment extends BaseFragment implements
        RoomBoxDialog.RoomBoxDialogListener,
        RoomBoxCreateDialog.RoomBoxCreateDialogListener,
        CommonWhiteDialogFragment.CommonWhiteDialogFragmentListener{

    /**
     * The class name prefix keeps these tags apart from other fragments in the shared activity
     * fragment manager.
     */
    private static final String FRAGMENT_TAG_PREFIX = HomeFragment.class.getName() + "_";
    private static final String FRAGMENT_TAG_BOX = FRAGMENT_TAG_PREFIX + "box";
    private static final String FRAGMENT_TAG_BOX_CREATE = FRAGMENT_TAG_PREFIX + "box_create";
    private static final String FRAGMENT_TAG_BOX_RECORD = FRAGMENT_TAG_PREFIX + "box_record";
    private static final String FRAGMENT_TAG_BOX_NOTICE = FRAGMENT_TAG_PREFIX + "box_notice";
    private static final String FRAGMENT_TAG_RECHARGE = FRAGMENT_TAG_PREFIX + "recharge";

    private static final int REQUEST_CODE_SCREEN = 100;

    private ViewPager2 homeVP;
    private TextView recommendTV;
    private View recommendVW;
    private TextView sameCityTV;
    private View sameCityVW;
    private TextView newUserTV;
    private View newUserVW;
    private ImageButton rankIBTN;
    private ImageButton searchIBTN;
    private LinearLayout videoMatchingLL;
    private LinearLayout fateVoiceLL;
    private LinearLayout voiceOfficeLL;
    private SystemAnnouncementView noticeSACV;
    private AnnouncementView noticeACV;
    private Banner<RoomBannerBean,BannerImageAdapter<RoomBannerBean>> gamesBN;
    private CircleIndicator circleIndicator;

    /**
     * The framework needs a public no-argument constructor to recreate the fragment after process
     * death.
     */
    public HomeFragment(){}

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_home;
    }

    @Override
    protected View getStatusBar() {
        return findViewById(R.id.vw_status);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        homeVP = findViewById(R.id.vp_home);
        recommendTV = findViewById(R.id.tv_recommend);
        sameCityTV = findViewById(R.id.tv_same_city);
        recommendVW = findViewById(R.id.vw_recommend);
        sameCityVW = findViewById(R.id.vw_same_city);
        newUserTV = findViewById(R.id.tv_new_user);
        newUserVW = findViewById(R.id.vw_new_user);
        rankIBTN = findViewById(R.id.ibtn_rank);
        searchIBTN = findViewById(R.id.ibtn_search);
        videoMatchingLL = findViewById(R.id.ll_video_matching);
        fateVoiceLL = findViewById(R.id.ll_fate_voice);
        voiceOfficeLL = findViewById(R.id.ll_voice_office);
        noticeSACV = findViewById(R.id.sacv_notice);
        noticeACV = findViewById(R.id.acv_notice);
        gamesBN = findViewById(R.id.bn_games);
        circleIndicator = findViewById(R.id.circle_indicator);

        //系统公告跑馬燈
        noticeSACV.setListener(data->EnterRoomHelper.getInstance().enterRoom(data,null,requireActivity()));
        //公告跑馬燈
        noticeACV.setListener(data->EnterRoomHelper.getInstance().enterRoom(data,null,requireActivity()));

        rankIBTN.setOnClickListener((ThrottleClickListener) v->{
            RouterUtil.getInstance().toHomeRankList(requireActivity(),0);
        });
        searchIBTN.setOnClickListener((ThrottleClickListener) v->{
            RouterUtil.getInstance().toRoomUserScreenActivity(requireActivity(),REQUEST_CODE_SCREEN);
        });
        voiceOfficeLL.setOnClickListener((ThrottleClickListener)v->{
            ((MainActivity)requireActivity()).setMainVP(1);
        });
        fateVoiceLL.setOnClickListener((ThrottleClickListener)v->{
            RouterUtil.getInstance().toVoiceMatchActivity(requireActivity());
        });
        videoMatchingLL.setOnClickListener((ThrottleClickListener)v->{
            RouterUtil.getInstance().toVideoMatchActivity(requireActivity());
        });
        // The pages are created through this fragment's child manager, tied to the view lifecycle.
        // That is why the screen result below looks for them in the child fragment list.
        homeVP.setAdapter(new FragmentStateAdapter(getChildFragmentManager(), getViewLifecycleOwner().getLifecycle()){
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return HomeRecommendCityFragment.newInstance(position);
            }
            @Override
            public int getItemCount() {
                // This count must stay in step with the three tabs: the cases in onPageSelected
                // and the click listeners that jump to pages 0, 1 and 2.
                return 3;
            }
        });
        homeVP.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Only positions 0 to 2 restyle the tabs. Any other position leaves the styling as
                // it was.
                switch (position){
                    case 0:
                        recommendTV.setTextColor(ColorUtils.getColor(R.color.app_color_242a38));
                        recommendTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                        recommendVW.setVisibility(View.VISIBLE);
                        sameCityTV.setTextColor(ColorUtils.getColor(R.color.app_color_b1b7c8));
                        sameCityTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                        sameCityVW.setVisibility(View.INVISIBLE);
                        newUserTV.setTextColor(ColorUtils.getColor(R.color.app_color_b1b7c8));
                        newUserTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                        newUserVW.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        recommendTV.setTextColor(ColorUtils.getColor(R.color.app_color_b1b7c8));
                        recommendTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                        recommendVW.setVisibility(View.INVISIBLE);
                        sameCityTV.setTextColor(ColorUtils.getColor(R.color.app_color_242a38));
                        sameCityTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                        sameCityVW.setVisibility(View.VISIBLE);
                        newUserTV.setTextColor(ColorUtils.getColor(R.color.app_color_b1b7c8));
                        newUserTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                        newUserVW.setVisibility(View.INVISIBLE);
                        break;
                    case 2:
                        recommendTV.setTextColor(ColorUtils.getColor(R.color.app_color_b1b7c8));
                        recommendTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                        recommendVW.setVisibility(View.INVISIBLE);
                        sameCityTV.setTextColor(ColorUtils.getColor(R.color.app_color_b1b7c8));
                        sameCityTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                        sameCityVW.setVisibility(View.INVISIBLE);
                        newUserTV.setTextColor(ColorUtils.getColor(R.color.app_color_242a38));
                        newUserTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                        newUserVW.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        recommendTV.setOnClickListener((ThrottleClickListener)v->{
            homeVP.setCurrentItem(0);
        });
        sameCityTV.setOnClickListener((ThrottleClickListener)v->{
            homeVP.setCurrentItem(1);
        });
        newUserTV.setOnClickListener((ThrottleClickListener)v->{
            homeVP.setCurrentItem(2);
        });


        // Each banner item loads its image from a local resource id taken from the bean.
        gamesBN.setAdapter(new BannerImageAdapter<RoomBannerBean>(RoomBannerBean.getBannerData()) {
            @Override
            public void onBindView(BannerImageHolder holder, RoomBannerBean data, int position, int size) {
                ImageUtil.getInstance().loadImageLocal(requireContext(),data.getImageRes(),holder.imageView);
            }
        }, true)
                .addBannerLifecycleObserver(this)
                .setOrientation(ViewPager2.ORIENTATION_HORIZONTAL)
                .setIndicator(circleIndicator,false)
                .setIndicatorNormalColor(Color.parseColor("#80FFFFFF"))
                .setIndicatorSelectedColor(Color.parseColor("#FFFFFFFF"))
                .setIndicatorWidth(SizeUtils.dp2px(4),SizeUtils.dp2px(4))
                .setOnBannerListener((data, position)->{
                    // Positions map to the order of RoomBannerBean.getBannerData(): 0 is the egg
                    // game and 1 the lucky box. Any other position does nothing, so reordering
                    // that data changes what each tap opens.
                    if(position==0){
                        //金蛋游戏
                        RouterUtil.getInstance().toRoomGoldenEgg(requireActivity(),false);
                    }else if(position==1){
                        //幸运宝箱
                        showBoxDialog();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_SCREEN: {
                // With no result intent, no page filter changes.
                if(data!=null){
                    String userGender = data.getStringExtra("user_gender");
                    String authentication = data.getStringExtra("user_authentication");
                    // A missing age extra arrives as -1 and is passed on unchanged.
                    int startAge = data.getIntExtra("user_age_start",-1);
                    int endAge = data.getIntExtra("user_age_end",-1);
                    String city = data.getStringExtra("user_city");
                    String province = data.getStringExtra("user_province");
                    // Only pages that exist now get the filter. A page the adapter has not created
                    // yet, or has already destroyed, misses this result.
                    List<Fragment> fragments =getChildFragmentManager().getFragments();
                    for(Fragment fragment : fragments){
                        if(fragment instanceof HomeRecommendCityFragment){
                            ((HomeRecommendCityFragment)fragment).setScreen(userGender,authentication,startAge,endAge,province,city);
                        }
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The announcement views run only while this fragment is resumed. onPause stops them
        // again, so the calls must stay paired.
        noticeSACV.active();
        noticeACV.active();
    }

    @Override
    public void onPause() {
        super.onPause();
        noticeSACV.deactive();
        noticeACV.deactive();
    }

    //幸运宝箱
    private void showBoxDialog() {
        // showNow commits at once, so the tag lookup sees this dialog as soon as it returns. A
        // second tap before it closes finds the tag and does nothing, and only one box dialog is
        // open at a time.
        if (requireActivity().getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_BOX) == null) {
            RoomBoxDialog dialog = RoomBoxDialog.newInstance(false);
            dialog.showNow(requireActivity().getSupportFragmentManager(), FRAGMENT_TAG_BOX);
        }
    }

    @Override
    public void roomBoxDialogCreate() {
        showBoxCreateDialog();
    }

    @Override
    public void roomBoxDialogRecord(RoomGameBoxLogBean log) {
        showBoxRecordDialog(log);
    }

    @Override
    public void roomBoxDialogNotice() {
        showBoxNoticeDialog();
    }

    //钱不够余额
    @Override
    public void roomBoxDialogNotEnoughMoney() {
        showRechargeDialog();
    }

    private void showBoxCreateDialog() {
        // Same guard as the box dialog: a repeat tap while the create dialog is open opens nothing
        // new.
        if (requireActivity().getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_BOX_CREATE) == null) {
            RoomBoxCreateDialog dialog = RoomBoxCreateDialog.newInstance(false);
            dialog.showNow(requireActivity().getSupportFragmentManager(), FRAGMENT_TAG_BOX_CREATE);
        }
    }

    @Override
    public void roomBoxCreateDialogSuccess() {
        // The create dialog may finish after the box dialog has closed. In that case there is
        // nothing to refresh and the success is dropped.
        RoomBoxDialog boxDialog =(RoomBoxDialog) requireActivity().getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_BOX);
        if (boxDialog != null) {
            boxDialog.onBoxCreateSuccess();
        }
    }

    @Override
    public void roomBoxCreateDialogNotice() {
        showBoxNoticeDialog();
    }

    //钱不够余额
    @Override
    public void roomBoxCreateDialogNotEnoughMoney() {
        showRechargeDialog();
    }

    private void showBoxRecordDialog(RoomGameBoxLogBean log) {
        // The record dialog is guarded by its own tag. While one record is shown, a request for
        // another log is ignored.
        if (requireActivity().getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_BOX_RECORD) == null) {
            RoomBoxOpenRecordDialog dialog = RoomBoxOpenRecordDialog.newInstance(log);
            dialog.showNow(requireActivity().getSupportFragmentManager(), FRAGMENT_TAG_BOX_RECORD);
        }
    }

    private void showBoxNoticeDialog() {
        if (requireActivity().getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_BOX_NOTICE) == null) {
            RoomBoxNoticeDialog dialog = RoomBoxNoticeDialog.newInstance();
            dialog.showNow(requireActivity().getSupportFragmentManager(), FRAGMENT_TAG_BOX_NOTICE);
        }
    }

    //充值弹窗提示
    private void showRechargeDialog() {
        // Both the box dialog and the create dialog can ask for recharge. This guard keeps a
        // single prompt even if both report low balance.
        if (requireActivity().getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_RECHARGE) == null) {
            CommonWhiteDialogFragment dialog = CommonWhiteDialogFragment.newInstance(
                    false,
                    getString(R.string.app_room_please_recharge),
                    getString(R.string.app_room_please_recharge_context),
                    getString(R.string.app_room_please_recharge_confirm),
                    null,
                    null
            );
            dialog.showNow(requireActivity().getSupportFragmentManager(), FRAGMENT_TAG_RECHARGE);
        }
    }

    //点击确认充值跳转到充值页
    @Override
    public void commonWhiteDialogFragmentConfirmClick(CommonWhiteDialogFragment dialog) {
        String tag = dialog.getTag();
        // Only the recharge dialog is expected to report a confirm here. Any other tag throws an
        // Error, so a new CommonWhiteDialogFragment shown from this class needs its own branch.
        if (tag.equals(FRAGMENT_TAG_RECHARGE)) {
            RouterUtil.getInstance().toMineRecharge(requireActivity());
        } else {
            throw new Error("Wrong common dialog tag: " + tag);
        }

    }

    /**
     * Cancelling the recharge prompt needs no action.
     */
    @Override
    public void commonWhiteDialogFragmentCancelClick(CommonWhiteDialogFragment dialog) {

    }
}

package com.evdarex.sliao.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.home.bean.PickerAgeBean;
import com.evdarex.sliao.ui.home.bean.PickerProvinceCityBean;
import com.evdarex.sliao.ui.widget.CommonDoubleChoiceDialog;
import com.evdarex.sliao.ui.widget.PhoneAndWeixinDialog;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.List;

/**
 * Filter screen whose choices go back to the caller only through the result intent sent when
 * confirm is tapped. The back arrow finishes without setting a result.
 */
public class RoomUserScreenActivity extends BaseActivity implements PhoneAndWeixinDialog.PhoneAndWeixinDialogListener,
        CommonDoubleChoiceDialog.CommonDoubleChoiceDialogListener {
    private static final int ACTIVITY_GEBDER = 100;
    private static final int ACTIVITY_SLOGAN = 101;

    private static final int ACTIVITY_CONTEXT = 102;

    /**
     * Keys of the result extras. Gender and authentication are sent as display text, ages as ints,
     * and city and province as strings that may be null.
     */
    public static final String USER_GENDER = "user_gender";
    public static final String USER_AUTHENTICATION = "user_authentication";
    public static final String USER_AGE_START = "user_age_start";
    public static final String USER_AGE_END = "user_age_end";
    public static final String USER_CITY = "user_city";
    public static final String USER_PROVINCE = "user_province";
    private LinearLayout screenGenderLL;
    private LinearLayout userAuthenticationLL;
    private LinearLayout userAgeLL;
    private LinearLayout userCityLL;
    private TextView genderTV;
    private TextView userAuthenticationTV;
    private TextView userAgeTV;
    private TextView userCityTV;
    private Button confirmBTN;
    private OptionsPickerView<PickerAgeBean> pvNoLinkOptions;//两级无关选择器
    private OptionsPickerView<PickerProvinceCityBean> pvOptions;//城市选择器


    private static final String FRAGMENT_TAG_PREFIX = RoomUserScreenActivity.class.getName() + "_";
    private static final String FRAGMENT_TAG_PHONE_WECHAT = FRAGMENT_TAG_PREFIX + "phone_wechat";
    private static final String FRAGMENT_TAG_IS_AUTHEN = FRAGMENT_TAG_PREFIX + "is_authentication";
    /**
     * Stays -1 until the dialog reports a choice. setNumSelection shows the "all" text for any
     * value other than 1 or 2.
     */
    private int numSelection = -1;//0.全部  1.认证  2.未认证
    /**
     * Both stay -1 until the age picker is confirmed, and the caller receives -1 in that case.
     */
    private int ageStart = -1;
    private int ageEnd = -1;
    /**
     * Null means no restriction. Province is null when "all" is picked. City is null when only a
     * province or a municipality is picked.
     */
    private String city;
    private String province;


    /**
     * The screen reads no extras, so the bundle is always empty.
     */
    public static Bundle createBundle(){
        Bundle bundle = new Bundle();
        return bundle;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_user_screen;
    }

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        findViewById(R.id.iv_return).setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                finish();
            }
        });
        screenGenderLL = (LinearLayout) findViewById(R.id.ll_screen_gender);
        genderTV = (TextView) findViewById(R.id.tv_gender);
        userAuthenticationLL = (LinearLayout) findViewById(R.id.ll_user_authentication);
        userAuthenticationTV = (TextView) findViewById(R.id.tv_user_authentication);
        userAgeLL = (LinearLayout) findViewById(R.id.ll_user_age);
        userAgeTV = (TextView) findViewById(R.id.tv_user_age);
        userCityLL = (LinearLayout) findViewById(R.id.ll_user_city);
        userCityTV = (TextView) findViewById(R.id.tv_user_city);
        confirmBTN = (Button) findViewById(R.id.btn_confirm);
        userAgeLL.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // Pickers are built on first tap, and the init methods show them. Later taps reuse
                // the same picker so it keeps the previous selection.
                if(pvNoLinkOptions==null){
                    //年龄选择器
                    initAgeOptionsPicker();
                }else {
                    pvNoLinkOptions.show();
                }
            }
        });
        userCityLL.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                if(pvOptions == null) {
                    //城市选择器
                    initOptionPicker();
                }else {
                    pvOptions.show();
                }
            }
        });


        // Gender 0 maps to the first label and any other value to the second. The result carries
        // this label text, not the number.
        int gender = SelfRepository.getInstance().getSelfUserInfoFromLocal().getGender();
        genderTV.setText(gender==0?"\u7537":"\u5973");
        // Called with -1 at startup so the field shows the "all" text.
        setNumSelection(numSelection);
        screenGenderLL.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // The dialog starts on the right option when the current text equals the second
                // label. PhoneAndWeixinDialogSelected maps right back to that label.
                showPhoneWechatDialog(genderTV.getText().toString().equals("\u5973"),"\u7537","\u5973");
            }
        });
        userAuthenticationLL.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // The dialog opens on the stored choice. The new value comes back through
                // commonDoubleChoiceDialogListener.
                showCommonDoubleChoiceDialog(numSelection,getString(R.string.app_user_home_age_certified_already),getString(R.string.app_user_home_age_certified_already_no));
            }
        });
        confirmBTN.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                //结果返回intent
                Intent intent = new Intent();
                // Authentication is returned as the shown text, so the caller must match it
                // against the same string resources.
                Bundle bundle = new Bundle();
                //性别
                bundle.putString(USER_GENDER,genderTV.getText().toString());
                //认证
                bundle.putString(USER_AUTHENTICATION,userAuthenticationTV.getText().toString());
                //起点年龄
                bundle.putInt(USER_AGE_START,ageStart);
                //终点年龄
                bundle.putInt(USER_AGE_END,ageEnd);
                //城市
                bundle.putString(USER_CITY,city);
                //省
                bundle.putString(USER_PROVINCE,province);
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });


    }

    private void initOptionPicker() {
        List<List<PickerProvinceCityBean>> optionsOptions2Item = PickerProvinceCityBean.getPickerCityData(true);
        List<PickerProvinceCityBean> pickerProvinceData = PickerProvinceCityBean.getPickerProvinceData(true);
        //条件选择器初始化

        pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                if (options1 == 0) {
                    province = null;
                    city = null;
                    userCityTV.setText(getString(R.string.app_home_user_screen_age_all));
                } else {
                    // Sub-index 0 means the province itself was chosen rather than a city.
                    if(options2 ==0) {
                        //选择省
                        province = pickerProvinceData.get(options1).getProvinceAndCityName();
                        userCityTV.setText(province);
                        city = null;
                    }else {
                        province = pickerProvinceData.get(options1).getProvinceAndCityName();
                        // Municipalities return only the province, even when a sub-item is picked.
                        if(province.contains(getString(R.string.app_user_home_city_beijing))||
                                province.contains(getString(R.string.app_user_home_city_shanghai))||
                                province.contains(getString(R.string.app_user_home_city_chongqing))||
                                province.contains(getString(R.string.app_user_home_city_tianjin))){
                            //直辖市
                            userCityTV.setText(province);
                            city = null;
                        }else {
                            //选择市
                            city = optionsOptions2Item.get(options1).get(options2).getProvinceAndCityName();
                            // Shown as province and city joined by "-", while the two values are
                            // returned separately.
                            userCityTV.setText(province+"-"+city);
                        }
                    }
                }
            }
        })
                .setContentTextSize(20)//设置字体大小
                .setSelectOptions(0, 1) //设置默认选中项
                .isRestoreItem(true)//切换时是否还原选中项
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setOutSideColor(0x00000000) //设置外部遮罩颜色
                .build();

        // The second list is indexed by province position, so both lists must have the same order
        // and length.
        pvOptions.setPicker(pickerProvinceData,optionsOptions2Item);
        pvOptions.show();

    }

    private void initAgeOptionsPicker() {
        //起始年龄
        final List<PickerAgeBean> numOptions1Items = PickerAgeBean.getAgeBeanData();//初始化选项数据

        //结束年龄
        final List<PickerAgeBean> numOptions2Items = PickerAgeBean.getAgeBeanData();

        pvNoLinkOptions = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
            // The data is reloaded here and indexed by the wheel positions. This assumes
            // getAgeBeanData returns the same order each time.
            List<PickerAgeBean> dataBeans = PickerAgeBean.getAgeBeanData();
            //返回的分别是二个级别的选中位置
            String str;

            // Ids are stored even for index 0, so "all" returns the first entry's id rather than
            // -1.
            ageStart = dataBeans.get(options1).getId();
            ageEnd = dataBeans.get(option2).getId();
            if(options1 == 0){
                str = getString(R.string.app_home_user_screen_age_all);
            } else {
                // Equal start and end show a single label; otherwise the text reads "start~end".
                if (options1 == option2) {
                    str = dataBeans.get(options1).getContext();
                } else {
                    str = dataBeans.get(options1).getContext() +
                            "~" + dataBeans.get(option2).getContext();
                }
            }
            userAgeTV.setText(str);
        })
                //联动：选项2的选中位置不小于选项1
                .setOptionsSelectChangeListener((options1, options2, options3) -> pvNoLinkOptions.setSelectOptions(options1,(options1==0?0:Math.max(options2, options1))))
                .setItemVisibleCount(5)
                .setSelectOptions(0, 0)
                .build();
        // Passing null for the third list leaves only two wheels.
        pvNoLinkOptions.setNPicker(numOptions1Items, numOptions2Items, null);//添加数据源
        pvNoLinkOptions.show();
    }

    private void setNumSelection(int numSelection) {
        switch (numSelection){
            case 1:
                userAuthenticationTV.setText(R.string.app_user_home_age_certified_already);
                break;
            case 2:
                userAuthenticationTV.setText(R.string.app_user_home_age_certified_already_no);
                break;
            default:
                userAuthenticationTV.setText(R.string.app_user_home_age_certified_already_all);
                break;

        }
    }
    private void showPhoneWechatDialog(boolean selectRight, String left, String right) {
        // The tag lookup stops rapid taps from stacking dialogs. showNow commits at once, so the
        // next lookup already finds it.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_PHONE_WECHAT) == null) {
            PhoneAndWeixinDialog.newInstance(selectRight, left, right)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_PHONE_WECHAT);
        }
    }

    @Override
    public void PhoneAndWeixinDialogSelected(boolean right) {

        genderTV.setText(right?"\u5973":"\u7537");
    }

    private void showCommonDoubleChoiceDialog(int selectNum, String content1, String content2) {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_IS_AUTHEN) == null) {
            CommonDoubleChoiceDialog.newInstance(true, selectNum,content1,content2)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_IS_AUTHEN);
        }

    }

    @Override
    public void commonDoubleChoiceDialogListener(CommonDoubleChoiceDialog dialog, int numSelection) {
        // Stored first so the next dialog opens on this choice.
        this.numSelection = numSelection;
        setNumSelection(numSelection);
    }

}

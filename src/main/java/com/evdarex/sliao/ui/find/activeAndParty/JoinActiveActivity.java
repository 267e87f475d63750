package com.evdarex.sliao.ui.find.activeAndParty;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.find.activeAndParty.model.JoinActivityBean;
import com.evdarex.sliao.util.ValidUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.CommonUtil;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Objects;

/**
 * @类名: JoinActiveActivity
 * @说明: 参加活动
 */
public class JoinActiveActivity extends BaseActivity {

    /**
     * Keys for the extras written by createBundle.
     */
    private static final String EXT_ID = "activityId";
    private static final String ACTIVITY_DATA = "activityData";

    private ImageView headerBackIV;
    private TextView activityTitleTV;
    private TextView activityTimeTV;
    private TextView activityAddressTV;
    private TextView userContactTV; //根据接口判断是输入微信还是电话
    private TextView userContactNumET;
    private TextView activityReasonET;
    private TextView commitBTN;

    private JoinActivityBean activityData;


    /**
     * The bean must not be null, because onViewCreated reads its name, time, site and contact type
     * right away.
     */
    public static Bundle createBundle(long activityId, JoinActivityBean bean) {
        Bundle bundle = new Bundle();
        bundle.putLong(EXT_ID, activityId);
        bundle.putParcelable(ACTIVITY_DATA, bean);
        return bundle;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_party_join_active;
    }


    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        headerBackIV = findViewById(R.id.iv_header_back);
        activityTitleTV = findViewById(R.id.tv_activity_title);
        activityTimeTV = findViewById(R.id.tv_activity_time);
        activityAddressTV = findViewById(R.id.tv_activity_address);
        userContactTV = findViewById(R.id.tv_user_contact);
        userContactNumET = findViewById(R.id.et_user_contact_num);
        activityReasonET = findViewById(R.id.et_activity_reason);
        commitBTN = findViewById(R.id.btn_commit);

        // requireNonNull throws if the activity starts with no extras at all. A bundle without
        // ACTIVITY_DATA gives null here and fails on the first getter below.
        activityData = Objects.requireNonNull(getIntent().getExtras()).getParcelable(ACTIVITY_DATA);
        headerBackIV.setOnClickListener(v -> finish());

        activityTitleTV.setText(activityData.getName());
        activityTimeTV.setText(activityData.getTime());
        activityAddressTV.setText(activityData.getSite());

        // Only contact type 0 is treated as a phone number; every other value is treated as
        // WeChat.
        if (activityData.getContactType() == 0) {       //电话
            userContactTV.setText(R.string.app_find_phone_number);
            userContactNumET.setInputType(InputType.TYPE_CLASS_PHONE);
            // setFilters replaces any filters from the layout and caps phone input at 11
            // characters.
            userContactNumET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        } else {
            userContactTV.setText(R.string.app_find_weixin_number);
            userContactNumET.setHint(R.string.app_find_party_input_weixin);
            // Shows the WeChat id in plain text rather than masked.
            userContactNumET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }

        commitBTN.setOnClickListener(v -> {
            // The checks run in order, and only the first one that fails shows a toast. The mobile
            // format check applies only to contact type 0.
            if (userContactNumET.getText().toString().trim().isEmpty()) {
                Toasty.normal(this, R.string.app_find_please_wirte_contact).show();
            } else if (activityData.getContactType() == 0 && !ValidUtil.isValidMobile(userContactNumET.getText().toString().trim())) {
                Toasty.normal(this, R.string.app_find_please_wirte_phone_number).show();
            } else if (activityReasonET.getText().toString().trim().isEmpty()) {
                Toasty.normal(this, R.string.app_find_please_wirte_sign_up_reason).show();
            } else {
                //提交数据
                joinActivity(activityData.getId(), activityData.getContactType(), userContactNumET.getText().toString().trim(), activityReasonET.getText().toString().trim());
            }
        });

    }

    /**
     * AutoDispose disposes the subscription at ON_DESTROY, so the returned Disposable is not kept.
     */
    @SuppressLint("CheckResult")
    private void joinActivity(long id, int contactType, String contactNum, String reason) {
        VoiceRepository.getInstance().applyActivity(id, contactType, contactNum, reason)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        item -> {
                            // The page closes only on success; on error it stays open with the
                            // user's input so they can submit again.
                            Toasty.normal(this, R.string.app_find_join_success).show();
                            finish();
                        },
                        throwable -> CommonUtil.toastThrowable(this, throwable)
                );
    }
}

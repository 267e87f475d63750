package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.StringUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;

/**
 * Feedback form. Input is capped at maxInputNum characters, and the submit button is enabled only
 * while the trimmed text is non-empty.
 */
public class FeedbackActivity extends BaseActivity {

    private final int maxInputNum = 200;
    private CustomActionBar mActionbar;
    private Button mBtnNext;
    private EditText mEtReport;
    private TextView mTvEtNum;

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_feedback;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        mActionbar = findViewById(R.id.actionbar);
        mBtnNext = findViewById(R.id.btn_next);
        mEtReport = findViewById(R.id.et_report);
        mTvEtNum = findViewById(R.id.tv_et_num);

        mActionbar.setStyle(getString(R.string.app_mine_customer_feedback));

        // The button starts disabled. Only the text watcher turns it on, once it sees non-blank
        // input.
        mBtnNext.setEnabled(false);
        mBtnNext.setOnClickListener((ThrottleClickListener) v -> {
            // Leading and trailing whitespace is removed before the text is sent.
            String content = mEtReport.getText().toString().trim();

            UserRepository.getInstance()
                    .feedback(content)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(FeedbackActivity.this)))
                    .subscribe(result -> {
                        Toasty.normal(FeedbackActivity.this, getString(R.string.app_common_operate_success)).show();
                        // The screen closes only on success. On error a toast is shown and the
                        // typed text stays in place.
                        FeedbackActivity.this.finish();
                    }, e -> CommonUtil.toastThrowable(FeedbackActivity.this, e));
        });

        mEtReport.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                if (length > maxInputNum) {
                    // Deleting inside afterTextChanged fires the watcher again. The second pass
                    // finds the length at or under the limit and stops there. For example, pasting
                    // 250 characters keeps the first 200.
                    s.delete(maxInputNum, s.length());
                }

                int currentLength = s.length();
                // The counter shows the length after trimming to the limit, for example "200/200".
                mTvEtNum.setText(String.format(Locale.getDefault(), "%d/%d", currentLength, maxInputNum));

                // 输入内容不为空时,确认按钮可用
                if (!StringUtils.isEmpty(mEtReport.getText().toString().trim())) {
                    mBtnNext.setEnabled(true);
                    mBtnNext.setBackgroundResource(R.mipmap.app_icon_btn_bg_23);
                } else {
                    mBtnNext.setEnabled(false);
                    mBtnNext.setBackgroundResource(R.drawable.app_solid_ffdadfea_corners_22dp);
                }
            }
        });
    }
}

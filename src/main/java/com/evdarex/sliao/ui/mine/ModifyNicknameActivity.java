package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.blankj.utilcode.util.StringUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.utils.SensitiveWordUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.CommonUtil;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Objects;

/**
 * 描述：修改昵称/签名/职业
 */
public class ModifyNicknameActivity extends BaseActivity {

    private CustomActionBar mActionbar;
    private EditText mEtModifyName;
    private ImageView mIvClear;

    private int type;
    private String context;
    private String title;
    private static final String EXT_TYPE = "Type";
    private static final String EXT_DATA = "data";
    private static final String EXT_TITLE = "title";

    /**
     * Builds the extras read in initBeforeView. Type picks the field: 0 is nickname, 2 is
     * occupation, and any other value is sign. Title goes to the action bar, and data is the
     * initial text, which may be null.
     */
    public static Bundle createBundle(int type, String title, String data) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXT_TYPE, type);
        bundle.putString(EXT_DATA, data);
        bundle.putString(EXT_TITLE, title);
        return bundle;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // The intent must carry extras, or requireNonNull throws and the screen never starts. A
        // missing type reads as 0, which is the nickname mode. A missing data reads as null, which
        // skips the prefill below.
        type = Objects.requireNonNull(getIntent().getExtras()).getInt(EXT_TYPE);
        context = Objects.requireNonNull(getIntent().getExtras()).getString(EXT_DATA);
        title = Objects.requireNonNull(getIntent().getExtras()).getString(EXT_TITLE);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        mActionbar = findViewById(R.id.actionbar);
        mEtModifyName = findViewById(R.id.et_modify_name);
        mIvClear = findViewById(R.id.iv_clear);

        // 0：昵称，2：职业，其他：签名
        if (type == 0) {
            // Each branch wires save to its own method. setFilters replaces any filters set in the
            // layout, so the length cap is the only filter on this field.
            mActionbar.setStyle(title, getString(R.string.app_common_save), v -> modifyNickName());
            mEtModifyName.setHint(R.string.app_mine_modify_nickname_input);

            //最大输入字符
            mEtModifyName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

        } else if (type == 2) {
            mActionbar.setStyle(title, getString(R.string.app_common_save), v -> modifOccupation());
            mEtModifyName.setHint(R.string.app_mine_modify_occupation_input);

            //最大输入字符
            mEtModifyName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

        } else {
            mActionbar.setStyle(title, getString(R.string.app_common_save), v -> modifySign());
            mEtModifyName.setHint(R.string.app_mine_modify_sign_input);

            //最大输入字符
            mEtModifyName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        }

        //显示传入的初始内容
        if (context != null) {
            mEtModifyName.setText(context);
            // Puts the cursor at the end so typing appends to the prefilled text.
            mEtModifyName.setSelection(mEtModifyName.getText().length());
        }

        clearButtonListener(mEtModifyName, mIvClear);

        // Runs after the intent text is set, so when it emits it overwrites that text. Type 0 gets
        // the nickname, 2 the job and any other the sign. AutoDispose drops the callbacks once
        // the activity is destroyed.
        SelfRepository.getInstance().getSelfUserInfoPreferLocal()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(tUser -> {
                            // setText passes through the length filter, so a longer stored value
                            // is cut to 10 or 20 characters. That is why the selection reads the
                            // field's own length, not the source string.
                            mEtModifyName.setText(type == 0 ? tUser.getNickName() : type == 2 ? tUser.getJob() : tUser.getSign());
                            mEtModifyName.setSelection(mEtModifyName.getText().length());
                        }
                        , throwable -> {
                            CommonUtil.toastThrowable(this, throwable);
                        });
    }

    /**
     * 描述：修改昵称
     */
    private void modifyNickName() {
        // Trimming makes whitespace-only input count as empty, and outer spaces never reach the
        // server.
        String nickName = mEtModifyName.getText().toString().trim();

        if (StringUtils.isEmpty(nickName)) {
            Toasty.normal(this, R.string.app_mine_modify_nickname_input).show();
            return;
        }

        // Only the nickname is screened for sensitive words. Sign and occupation are sent without
        // this check.
        if (SensitiveWordUtil.getInstance().contains(nickName)) {
            Toasty.normal(this, R.string.app_common_input_sensitive_word).show();
            return;
        }

        // The nickname goes in the first of seven slots, and every other slot is null.
        SelfRepository.getInstance().modifySelfUserInfo(nickName, null, null, null, null, null, null)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(
                        success -> {
                            // A false result leaves the screen open with no message. Only errors
                            // are toasted.
                            if (success) {
                                finish();
                            }
                        },
                        throwable -> {
                            CommonUtil.toastThrowable(this, throwable);
                        });

    }

    /**
     * 描述：修改签名
     */
    private void modifySign() {
        String sign = mEtModifyName.getText().toString().trim();

        if (StringUtils.isEmpty(sign)) {
            Toasty.normal(this, R.string.app_mine_modify_sign_input).show();
            return;
        }
        // The sign goes in the third slot, and every other slot is null.
        SelfRepository.getInstance().modifySelfUserInfo(null, null, sign, null, null, null, null)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(
                        success -> {
                            if (success) {
                                finish();
                            }
                        },
                        throwable -> {
                            CommonUtil.toastThrowable(this, throwable);
                        });
    }

    /**
     * 描述：修改职业
     */
    private void modifOccupation() {
        String occupation = mEtModifyName.getText().toString().trim();

        if (StringUtils.isEmpty(occupation)) {
            Toasty.normal(this, R.string.app_mine_modify_occupation_input).show();
            return;
        }
        // The occupation goes in the sixth slot, and every other slot is null.
        SelfRepository.getInstance().modifySelfUserInfo(null, null, null, null, null, occupation, null)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(
                        success -> {
                            if (success) {
                                finish();
                            }
                        },
                        throwable -> {
                            CommonUtil.toastThrowable(this, throwable);
                        });
    }


    /**
     * 描述：清空editText的值
     */
    public void clearButtonListener(EditText editText, View imageView) {
        // Sets the starting visibility here because the watcher only fires on later edits.
        // INVISIBLE keeps the icon's space, so the field does not shift.
        if (TextUtils.isEmpty(editText.getText().toString())) {
            imageView.setVisibility(View.INVISIBLE);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }
        //清空EditText内容
        imageView.setOnClickListener(view -> {
            // Clearing fires afterTextChanged, which hides the icon again.
            editText.setText("");
            editText.requestFocusFromTouch();
        });
        //EditText内容变化时，根据是否有内容，来设置imageview是否显示
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() == 0) {
                    imageView.setVisibility(View.INVISIBLE);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_modify_nickname;
    }
}

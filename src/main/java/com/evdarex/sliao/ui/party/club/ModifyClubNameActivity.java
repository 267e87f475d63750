package com.evdarex.sliao.ui.party.club;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.StringUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.repository.IMRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.CommonUtil;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.Objects;

/**
 * Describe: 修改部落名称Activity
 */
public class ModifyClubNameActivity extends BaseActivity {

    private CustomActionBar mActionbar;
    private EditText mEtModifyName;
    private ImageView mIvClear;

    private static final String EXT_CLUB_ID = "clubId";
    private static final String EXT_CLUB_NAME = "clubName";

    private long clubId;
    private String clubName;

    public static Bundle createBundle(long clubId,String clubName){
        Bundle bundle = new Bundle();
        bundle.putLong(EXT_CLUB_ID,clubId);
        bundle.putString(EXT_CLUB_NAME,clubName);
        return bundle;
    }

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Both extras are read from the launch intent, so the bundle from createBundle is
        // required; a missing club id reads as 0.
        clubId = Objects.requireNonNull(getIntent().getExtras()).getLong(EXT_CLUB_ID);
        clubName = Objects.requireNonNull(getIntent().getExtras()).getString(EXT_CLUB_NAME,"");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_modify_club_name;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar = findViewById(R.id.actionbar);
        mEtModifyName = findViewById(R.id.et_modify_name);
        mIvClear = findViewById(R.id.iv_clear);
        mActionbar.setStyle(getString(R.string.app_modify_club_name_title),getString(R.string.app_common_save), view -> modifyClubName());
        mEtModifyName.setText(clubName);
        // Places the cursor after the prefilled name.
        mEtModifyName.setSelection(mEtModifyName.getText().toString().length());
        // Runs after setText so the initial visibility check sees the prefilled name.
        clearButtonListener(mEtModifyName,mIvClear);
    }

    /**
     * Whitespace-only input trims to empty and is rejected with a toast. With club id 0 nothing is
     * sent and the name is only handed back to the caller.
     */
    private void modifyClubName(){
        String name = mEtModifyName.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            Toasty.normal(this, R.string.app_modify_club_input_club_name).show();
            return;
        }
        if (0 != clubId) {
            // Only the name argument is filled; every other field is passed as null.
            IMRepository.getInstance().modifyGroupInfo(clubId, name, null, null,  null, null, null)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(new Consumer<Optional>() {
                        @Override
                        public void accept(Optional optional) throws Exception {
                            Intent intent = new Intent();
                            intent.putExtra("clubName",name);
                            // The caller reads result code 1000 and the "clubName" extra; the
                            // zero-id branch below must return the same pair.
                            setResult(1000,intent);
                            finish();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable Throwable) throws Exception {
                            CommonUtil.toastThrowable(ModifyClubNameActivity.this,Throwable);
                        }
                    });
        }else {
            Intent intent = new Intent();
            intent.putExtra("clubName",name);
            setResult(1000,intent);
            finish();
        }
    }

    /**
     * Shows cleanView only while editText holds text; tapping it empties the field.
     */
    public void clearButtonListener(EditText editText, View cleanView) {
        // The watcher reacts only to later edits, so the starting visibility is set here from the
        // current text.
        if (TextUtils.isEmpty(editText.getText().toString())){
            // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift
            // when text appears.
            cleanView.setVisibility(View.INVISIBLE);
        } else {
            cleanView.setVisibility(View.VISIBLE);
        }

        cleanView.setOnClickListener(v -> {
            // Emptying the text fires afterTextChanged, which hides the button again.
            editText.setText("");
            editText.requestFocusFromTouch();
            }
        );

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length()==0){
                    cleanView.setVisibility(View.INVISIBLE);
                }else {
                    cleanView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }
}

package com.evdarex.sliao.ui.party.club;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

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
 * Describe: 修改部落简介Activity
 */
public class ModifyClubDescActivity extends BaseActivity {

    private CustomActionBar mActionbar;
    private EditText mEtModifyClubDesc;
    private static final String EXT_CLUB_ID = "clubId";
    private static final String EXT_CLUB_DESC = "clubDesc";

    private long clubId;
    private String clubDesc;

    public static Bundle createBundle(long clubId,String clubDesc){
        Bundle bundle = new Bundle();
        bundle.putLong(EXT_CLUB_ID,clubId);
        bundle.putString(EXT_CLUB_DESC,clubDesc);
        return bundle;
    }

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Both extras are read from the launch intent, so the bundle from createBundle is
        // required; a missing club id reads as 0.
        clubId = Objects.requireNonNull(getIntent().getExtras()).getLong(EXT_CLUB_ID);
        // A missing description falls back to "" so setText below always gets a string.
        clubDesc = Objects.requireNonNull(getIntent().getExtras()).getString(EXT_CLUB_DESC,"");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_modify_club_desc;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar = findViewById(R.id.actionbar);
        mEtModifyClubDesc = findViewById(R.id.et_modify_club_desc);
        mActionbar.setStyle(getString(R.string.app_modify_club_des_title), getString(R.string.app_common_save), view -> save());
        mEtModifyClubDesc.setText(clubDesc);
        // Places the cursor after the prefilled description.
        mEtModifyClubDesc.setSelection(mEtModifyClubDesc.getText().toString().length());
    }

    /**
     * Whitespace-only input trims to empty and is rejected with a toast. With club id 0 nothing is
     * sent and the text is only handed back to the caller.
     */
    private void save(){
        String desc = mEtModifyClubDesc.getText().toString().trim();
        if (StringUtils.isEmpty(desc)) {
            Toasty.normal(this, R.string.app_modify_club_input_des).show();
            return;
        }
        if (0 != clubId) {
            // Only the description argument is filled; every other field is passed as null.
            IMRepository.getInstance().modifyGroupInfo(clubId,null, null, null,  null, null, desc)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(new Consumer<Optional>() {
                        @Override
                        public void accept(Optional optional) throws Exception {
                            Intent intent = new Intent();
                            intent.putExtra("clubDesc",desc);
                            // The caller reads result code 1001 and the "clubDesc" extra; the
                            // zero-id branch below must return the same pair.
                            setResult(1001,intent);
                            finish();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable Throwable) throws Exception {
                            // On failure the screen stays open with the edited text, so saving can
                            // be retried.
                            CommonUtil.toastThrowable(ModifyClubDescActivity.this,Throwable);
                        }
                    });
        }else {
            Intent intent = new Intent();
            intent.putExtra("clubDesc",desc);
            setResult(1001,intent);
            finish();
        }
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }
}

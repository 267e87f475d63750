package com.evdarex.sliao.ui.party.club;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.GroupDetailBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Objects;

/**
 * Edits a club's custom task, which is a type plus text content. It can also switch the club back
 * to system tasks.
 */
public class CustomTaskActivity extends BaseActivity implements ThrottleClickListener {
    private static final String EXT_CLUB_ID ="clubId";
    private static final String EXT_CLUB_TASK_INFO_BEAN ="taskInfoBean";

    private long clubId;
    private GroupDetailBean.TaskInfoBean taskInfoBean;
    /**
     * 0 matches the image option and 1 the video option. With no existing task, it starts at 0.
     */
    private int type = 0;
    private CustomActionBar mActionbar;
    private LinearLayout mLlTypeImg;
    private LinearLayout mLlTypeVideo;
    private Button mBtnConfirm;
    private TextView mTvTaskType;
    private EditText mEtTaskContent;


    /**
     * Builds the extras this screen reads. taskInfoBean may be null, and then the form starts
     * empty with the image option.
     */
    public static Bundle createBundle(long clubId, GroupDetailBean.TaskInfoBean taskInfoBean) {
        Bundle bundle = new Bundle();
        bundle.putLong(EXT_CLUB_ID, clubId);
        bundle.putParcelable(EXT_CLUB_TASK_INFO_BEAN, taskInfoBean);
        return bundle;
    }

    @Override
    protected  void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Both extras are read before the view exists. A missing extras bundle fails here straight
        // away.
        clubId = Objects.requireNonNull(getIntent().getExtras()).getLong(EXT_CLUB_ID);
        taskInfoBean = Objects.requireNonNull(getIntent().getExtras()).getParcelable(EXT_CLUB_TASK_INFO_BEAN);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_custom_task;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(Bundle state) {
        super.onViewCreated(state);
        mActionbar = findViewById(R.id.actionbar);
        mLlTypeImg = findViewById(R.id.ll_type_img);
        mLlTypeVideo = findViewById(R.id.ll_type_video);
        mBtnConfirm = findViewById(R.id.btn_confirm);
        mTvTaskType = findViewById(R.id.tv_task_type);
        mEtTaskContent = findViewById(R.id.et_task_content);

        mLlTypeImg.setOnClickListener(this);
        mLlTypeVideo.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
        mTvTaskType.setOnClickListener(this);

        mActionbar.setStyle(getString(R.string.app_club_custom_task_title));

        if(taskInfoBean!=null){
            mEtTaskContent.setText(taskInfoBean.getContent());
            // Puts the cursor after the prefilled text.
            mEtTaskContent.setSelection(mEtTaskContent.getText().toString().length());
            // Any type other than 0 is shown as the video option.
            if(taskInfoBean.getType()==0) {
                type = 0;
                mLlTypeImg.setBackgroundResource(R.drawable.app_custom_task_checked);
                mLlTypeVideo.setBackgroundResource(R.drawable.app_custom_task_unchecked);
            }else {
                type = 1;
                mLlTypeImg.setBackgroundResource(R.drawable.app_custom_task_unchecked);
                mLlTypeVideo.setBackgroundResource(R.drawable.app_custom_task_checked);
            }
        }

    }

    @Override
    public void onThrottleClick(View v) {
        switch (v.getId()) {
            case R.id.ll_type_img:
                mLlTypeImg.setBackgroundResource(R.drawable.app_custom_task_checked);
                mLlTypeVideo.setBackgroundResource(R.drawable.app_custom_task_unchecked);
                type = 0;
                break;
            case R.id.ll_type_video:
                mLlTypeImg.setBackgroundResource(R.drawable.app_custom_task_unchecked);
                mLlTypeVideo.setBackgroundResource(R.drawable.app_custom_task_checked);
                type = 1;
                break;
            case R.id.btn_confirm:
                submit();
                break;
            case R.id.tv_task_type:
                resetSystem();
                break;
        }
    }

    /**
     * Content is trimmed, so input of only spaces is rejected.
     */
    private void submit(){
        String content = mEtTaskContent.getText().toString().trim();
        if(StringUtils.isEmpty(content)){
            Toasty.normal(this, R.string.app_club_custom_please_input_context).show();
            return;
        }
        // The screen closes only on success. On failure it shows a toast and keeps the form for
        // another try.
        VoiceRepository.getInstance()
                .modifyClubTask(clubId,type,content)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(voidOptional -> {
                    finish();
                }, e -> {
                    CommonUtil.toastThrowable(this, e);
                });
    }

    /**
     * After confirmation, sends null type and null content. This is the request this screen makes
     * when switching the task mode to the system one.
     */
    private void resetSystem(){
        CommonWhiteDialog dialog = new CommonWhiteDialog(this);
        dialog.setTitle(getString(R.string.app_club_custom_task_switch_task_mode));
        dialog.setContent(getString(R.string.app_club_custom_task_sure_change_system));
        dialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
            @Override
            public void onCancel(CommonWhiteDialog commonWhiteDialog) {
                commonWhiteDialog.dismiss();
            }

            @Override
            public void onConfirm(CommonWhiteDialog commonWhiteDialog) {
                // The subscription is bound to the activity, not the dialog.
                VoiceRepository.getInstance()
                        .modifyClubTask(clubId,null,null)
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(CustomTaskActivity.this)))
                        .subscribe(voidOptional -> {
                            // On failure the dialog stays open, so the user can retry or cancel.
                            CustomTaskActivity.this.finish();
                            commonWhiteDialog.dismiss();
                        }, e -> {
                            CommonUtil.toastThrowable(CustomTaskActivity.this, e);
                        });
            }
        });
        dialog.show();

    }
}

package com.evdarex.sliao.ui.user;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.StringUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.tools.ScreenUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.beans.UploadFileInfoBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.ui.widget.FlowRadioGroup;
import com.evdarex.sliao.ui.widget.picselector.FullyGridLayoutManager;
import com.evdarex.sliao.ui.widget.picselector.GridImageAdapter;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.GlideEngine;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Lets the user report another user. They pick a type, give a reason of 10 to 300 characters and
 * may attach up to 3 images.
 */
public class ReportActivity extends BaseActivity {
    public static final int MAX_NUM = 300;
    private static final String EXT_USER_ID = "userId";
    private CustomActionBar mActionbar;
    private RecyclerView mRecyclerView;
    private FlowRadioGroup mRgAll;
    private Button mBtnNext;
    private EditText mEtReport;
    private TextView mTvEtNum;
    private String title;
    private String content;
    private Bundle savedInstanceState;
    private long userId;
    private GridImageAdapter mAdapter;
    //图片
    private int maxSelectNum = 3;
    private List<UploadFileInfoBean> images = new ArrayList<>();

    public static Bundle createBundle(long userId) {
        Bundle bundle = new Bundle();
        bundle.putLong(EXT_USER_ID, userId);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_report;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        // Throws if started without extras; callers pass createBundle(userId).
        userId = Objects.requireNonNull(getIntent().getExtras()).getLong(EXT_USER_ID);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar = findViewById(R.id.actionbar);
        mRecyclerView = findViewById(R.id.recycler);
        mRgAll = findViewById(R.id.rg_all);
        mBtnNext = findViewById(R.id.btn_next);
        mEtReport = findViewById(R.id.et_report);
        mTvEtNum = findViewById(R.id.tv_et_num);

        mBtnNext.setEnabled(false);

        mActionbar.setStyle(getString(R.string.app_user_report_title));
        // The report type is the label text of the checked radio button. Submitting stays disabled
        // until one is chosen.
        mRgAll.setOnCheckedChangeListener((group, checkedId) -> {
            RadioButton radioButton = findViewById(group.getCheckedRadioButtonId());
            title = (String) radioButton.getText();
            mBtnNext.setEnabled(true);
            mBtnNext.setBackgroundResource(R.drawable.app_solid_ff3e9cff_corners_22dp);
        });
        //输入框
        mEtReport.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cutting the text here fires the watcher once more. That pass finds at most 300
                // characters and only updates the counter, e.g. "300/300".
                if (s.length() > MAX_NUM) {
                    s.delete(MAX_NUM, s.length());
                }
                int len = s.length();
                mTvEtNum.setText(len + "/" + MAX_NUM);
            }
        });

        initSelectPic();
        mBtnNext.setOnClickListener(v -> {
            if (StringUtils.isEmpty(title)) {
                Toasty.normal(this, R.string.app_user_report_type_selection).show();
                return;
            }
            content = mEtReport.getText().toString().trim();
            // Trimmed content must be non-empty and at least 10 characters long.
            if (StringUtils.isEmpty(content)) {
                Toasty.normal(this, R.string.app_user_report_reason).show();
                return;
            }
            if (content.length() < 10) {
                Toasty.normal(this, R.string.app_user_report_context).show();
                return;
            }

            // Disabled while the request runs so repeated taps cannot submit twice. It is enabled
            // again only on failure.
            mBtnNext.setEnabled(false);
            mBtnNext.setBackgroundResource(R.drawable.app_solid_ffdadfea_corners_22dp);

            // Each chosen image is read fully into memory before upload; the list is rebuilt on
            // every attempt.
            images.clear();
            for (int i = 0; i < mAdapter.getData().size(); i++) {
                String filePath = mAdapter.getData().get(i).getRealPath();
                String fileName = FileUtils.getFileName(filePath);
                byte[] fileBytes = FileIOUtils.readFile2BytesByChannel(filePath);
                UploadFileInfoBean uploadFileInfoBean = new UploadFileInfoBean(fileName, fileBytes);
                images.add(uploadFileInfoBean);
            }

            UserRepository.getInstance().reportUser(userId, title, content, images)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(
                            rst -> {
                                Toasty.normal(this, R.string.app_user_report_submit).show();
                                finish();
                            },
                            (Throwable throwable) -> {
                                CommonUtil.toastThrowable(this, throwable);
                                mBtnNext.setEnabled(true);
                                mBtnNext.setBackgroundResource(R.drawable.app_solid_ff3e9cff_corners_22dp);
                            });
        });
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mAdapter != null) {
            outState.putParcelableArrayList("selectorList", new ArrayList<>(mAdapter.getData()));
        }
    }

    //选择图片
    private void initSelectPic() {
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this,
                3, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3,
                ScreenUtils.dip2px(this, 8), false));


        // The current picks are passed back in, so the gallery opens with them selected and its
        // result replaces the whole list.
        mAdapter = new GridImageAdapter(this, () -> {
            //图片选择
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .imageEngine(GlideEngine.createGlideEngine())
                    .maxSelectNum(maxSelectNum)
                    .minSelectNum(1)
                    .imageSpanCount(4)//图片列表中每行显示几张照片
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//屏幕方向
                    .isPreviewImage(true)//PictureSelector 是否预览图片
                    .isZoomAnim(true)
                    .synOrAsy(true)//同步true或异步false 压缩
                    .withAspectRatio(0, 0)//裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                    .selectionData(mAdapter.getData())//已选图片
                    .cutOutQuality(90)// 裁剪输出质量
                    .minimumCompressSize(100)// 小于100kb 的图片不压缩
                    .forResult(new MyResultCallback(mAdapter));
        });

        // Restores the image picks saved under "selectorList" when the activity is recreated.
        if (savedInstanceState != null && savedInstanceState.getParcelableArrayList("selectorList") != null) {
            mAdapter.setList(savedInstanceState.getParcelableArrayList("selectorList"));
        }
        mAdapter.setSelectMax(maxSelectNum);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((v, position) -> {
            List<LocalMedia> selectList1 = mAdapter.getData();
            // Preview opens only when at least one image is chosen, starting at the tapped
            // position.
            if (selectList1.size() > 0) {
                PictureSelector.create(ReportActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(3)
                        .minSelectNum(1)
                        .isCamera(false)
                        .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//屏幕方向
                        .isNotPreviewDownload(true)
                        .imageEngine(GlideEngine.createGlideEngine())
                        .openExternalPreview(position, selectList1);
            }
        });
    }

    /**
     * Holds the adapter weakly so a pending gallery result does not keep it alive. Results
     * arriving after it is collected are dropped.
     */
    private static class MyResultCallback implements OnResultCallbackListener<LocalMedia> {
        private WeakReference<GridImageAdapter> mAdapterWeakReference;

        public MyResultCallback(GridImageAdapter adapter) {
            super();
            this.mAdapterWeakReference = new WeakReference<>(adapter);
        }

        @Override
        public void onResult(List<LocalMedia> result) {
            if (mAdapterWeakReference.get() != null) {
                mAdapterWeakReference.get().setList(result);
                mAdapterWeakReference.get().notifyDataSetChanged();
            }

        }

        @Override
        public void onCancel() {

        }
    }
}

package com.evdarex.sliao.ui.party.club;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.luck.picture.lib.dialog.PictureCustomDialog;
import com.previewlibrary.view.BasePhotoFragment;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.utils.AlbumUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.party.club.TaskSubmitRecordActivity.TaskRecordBean.MediaBean;
import com.evdarex.uikit.manager.LoadingManager;
import com.evdarex.uikit.util.ImageUtil;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Preview page for one submitted task item. It shows the submitter's details and saves the media
 * on a long press.
 */
public class ImageVideoFragment extends BasePhotoFragment {

    private LinearLayout mLlBottomInfo;
    private ImageView mIvUserHeader;
    private TextView mTvUserName;
    private TextView mTvUserId;
    private TextView mTvTaskDesc;
    private TextView mTvTaskTime;

    private MediaBean bean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.app_fragment_image_photo_layout,  container, false);
        mIvUserHeader = view.findViewById(R.id.iv_user_header);
        mTvUserName = view.findViewById(R.id.tv_user_name);
        mTvUserId = view.findViewById(R.id.tv_user_id);
        mTvTaskDesc = view.findViewById(R.id.tv_task_desc);
        mTvTaskTime = view.findViewById(R.id.tv_task_time);
        mLlBottomInfo = view.findViewById(R.id.ll_bottom_info);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The preview item must be a MediaBean, because it is cast here without a check.
        bean = (MediaBean)getBeanViewInfo();
        // The bottom info bar is made visible only when a user is attached.
        if(bean.getUser()!=null){
            ImageUtil.getInstance().loadAvatar(requireContext(), bean.getUser().getPortrait(), mIvUserHeader);
            mTvUserName.setText(bean.getUser().getNickName());
            // Shows the chat number when there is one, and otherwise the numeric user id.
            mTvUserId.setText(String.format(getResources().getString(R.string.app_mine_id), TextUtils.isEmpty(bean.getUser().getChatNo()) ? String.valueOf(bean.getUser().getUserId()) : bean.getUser().getChatNo()));
            mLlBottomInfo.setVisibility(View.VISIBLE);
            mTvTaskDesc.setText(bean.getTaskDesc());
            // The time is in milliseconds and shown to the minute.
            mTvTaskTime.setText(TimeUtils.millis2String(bean.getTime(), "yyyy-MM-dd HH:mm"));
        }
        imageView.setOnLongClickListener(view1 -> {
            // Storage permission is asked for on every long press. The save dialog opens only when
            // all of it is granted.
            PermissionUtils.permission("STORAGE")
                    .callback((isAllGranted, granted, deniedForever, denied) -> {
                        if (isAllGranted) {
                            showDownLoadDialog();
                        } else {
                            Toasty.normal(requireContext(), getString(R.string.datacenter_permission_error_storage)).show();
                        }
                    })
                    .request();
            // Consumes the long press so it does not also count as a click.
            return true;
        });
    }


    /**
     * 保存图片或视频提示
     */
    private void showDownLoadDialog() {
        PictureCustomDialog selectDialog = new PictureCustomDialog(getContext(), R.layout.picture_wind_base_dialog);
        Button btnCancel = selectDialog.findViewById(R.id.btn_cancel);
        Button btnCommit = selectDialog.findViewById(R.id.btn_commit);
        TextView tvTitle = selectDialog.findViewById(R.id.tvTitle);
        TextView tvContent = selectDialog.findViewById(R.id.tv_content);
        tvTitle.setText(getString(R.string.picture_prompt));
        // Task type 0 saves the image URL. Any other type saves the video URL, in line with the
        // dialog text chosen here.
        if(bean.getTaskType()==0){
            tvContent.setText(getString(R.string.picture_prompt_content));
        }else {
            tvContent.setText(getString(R.string.save_video));
        }
        btnCancel.setOnClickListener(view -> selectDialog.dismiss());
        btnCommit.setOnClickListener(view -> {
            if(bean.getTaskType()==0){
                // Hiding the loading indicator in doFinally clears it on success, on error, and
                // when the fragment's lifecycle disposes the download.
                LoadingManager.getInstance().showLoading();
                AlbumUtil.downloadImage2Album(bean.getUrl(), null)
                        .doFinally(() -> {
                            LoadingManager.getInstance().hideLoading();
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                        .subscribe(file -> {
                            Toasty.normal(requireContext(), getString(R.string.tuikit_save_success)).show();
                        }, throwable -> {
                            Toasty.normal(requireContext(), getString(R.string.tuikit_save_failed)).show();
                        });
            }else {
                LoadingManager.getInstance().showLoading();
                AlbumUtil.downloadVideo2Album(bean.getVideoUrl(), null)
                        .doFinally(() -> {
                            LoadingManager.getInstance().hideLoading();
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                        .subscribe(file -> {
                            Toasty.normal(requireContext(), getString(R.string.tuikit_save_success)).show();
                        }, throwable -> {
                            Toasty.normal(requireContext(), getString(R.string.tuikit_save_failed)).show();
                        });
            }
            // The dialog closes right away while the download goes on in the background with the
            // loading indicator showing.
            selectDialog.dismiss();
        });
        selectDialog.show();
    }
}

package com.evdarex.sliao.ui.mine;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.UploadFileInfoBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.IOException;
import java.util.Objects;

/**
 * Plays back the recorded MP3 and uploads it with its duration. On success it returns
 * VOICE_IDENTIFY_CODE to the caller.
 */
public class VoiceSubmitActivity extends BaseActivity implements ThrottleClickListener {
    private static final String EXT_PATH = "path";
    private static final String EXT_DURATION = "duration";
    private String mp3Path;
    private long duration;
    private CustomActionBar mActionbar;
    private LinearLayout mLlReRecord;
    private LinearLayout mLlRecordPlay;
    private LinearLayout mLlRecordSubmit;
    private ImageView mIvRecordPlay;
    private MediaPlayer mediaPlayer;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_voice_submit;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    /**
     * The caller passes the file path and the elapsed recording seconds.
     */
    public static Bundle createBundle(String path, long duration) {
        Bundle bundle = new Bundle();
        bundle.putString(EXT_PATH, path);
        bundle.putLong(EXT_DURATION, duration);
        return bundle;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Both extras are required. Starting the screen without an extras bundle throws
        // NullPointerException here.
        mp3Path = Objects.requireNonNull(getIntent().getExtras()).getString(EXT_PATH);
        duration = Objects.requireNonNull(getIntent().getExtras()).getLong(EXT_DURATION);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar = findViewById(R.id.actionbar);
        mActionbar.setStyle(getString(R.string.app_voice_identify_title));
        mLlReRecord = findViewById(R.id.ll_re_record);
        mLlRecordPlay = findViewById(R.id.ll_record_play);
        mLlRecordSubmit = findViewById(R.id.ll_record_submit);
        mIvRecordPlay = findViewById(R.id.iv_record_play);
        mLlReRecord.setOnClickListener(this);
        mLlRecordPlay.setOnClickListener(this);
        mLlRecordSubmit.setOnClickListener(this);
        mediaPlayer = new MediaPlayer();
        // If loading the file fails, the error is only printed, and the player stays unprepared.
        try {
            mediaPlayer.setDataSource(mp3Path);
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returning false makes MediaPlayer call the completion listener after an error, which
        // resets the play icon.
        mediaPlayer.setOnErrorListener((mp, what, extra) -> false);
        mediaPlayer.setOnCompletionListener(mp -> mIvRecordPlay.setImageResource(R.mipmap.app_icon_record_play));
    }

    @Override
    public void onThrottleClick(View view) {
        switch (view.getId()) {
            case R.id.ll_re_record:
                // Deletes the take and returns without a result, so the identify screen stays open
                // for a new recording.
                FileUtils.delete(mp3Path);
                finish();
                break;
            case R.id.ll_record_play:
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    mIvRecordPlay.setImageResource(R.mipmap.app_icon_record_play);
                } else {
                    // Playback always restarts from the beginning, so play after pause does not
                    // resume.
                    mediaPlayer.seekTo(0);
                    mediaPlayer.start();
                    mIvRecordPlay.setImageResource(R.mipmap.app_icon_record_reset);
                }
                break;
            case R.id.ll_record_submit:
                voiceIdentify();
                break;
            default:
                break;
        }
    }

    private void voiceIdentify() {
        String fileName = FileUtils.getFileName(mp3Path);
        // The whole file is read into memory for the upload.
        byte[] bytes = FileIOUtils.readFile2BytesByChannel(mp3Path);
        VoiceRepository.getInstance().voiceIdentify(new UploadFileInfoBean(fileName, bytes), duration)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(optional -> {
                    // The result code doubles as the success signal that VoiceIdentifyActivity
                    // checks before closing itself.
                    setResult(VoiceIdentifyActivity.VOICE_IDENTIFY_CODE, new Intent());
                    finish();
                }, e -> CommonUtil.toastThrowable(VoiceSubmitActivity.this, e));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses playback when the screen leaves the foreground, and restores the play icon to
        // match.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            mIvRecordPlay.setImageResource(R.mipmap.app_icon_record_play);
        }
    }

    @Override
    protected void onDestroyView() {
        super.onDestroyView();
        // Frees the native player. It cannot be used after this point.
        mediaPlayer.release();
    }
}

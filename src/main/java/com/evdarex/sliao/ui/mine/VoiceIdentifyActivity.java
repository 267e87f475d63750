package com.evdarex.sliao.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.RecordConfig;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Records the user reading a template text aloud as an MP3, then opens the submit screen with the
 * file and its length in seconds.
 */
public class VoiceIdentifyActivity extends BaseActivity {
    final RecordManager recordManager = RecordManager.getInstance();
    boolean isStart;
    /**
     * Serves as both the request code for the submit screen and the result code that screen sets
     * on success. onActivityResult checks both.
     */
    public static final int VOICE_IDENTIFY_CODE = 1000;
    private CustomActionBar mActionbar;
    private TextView mTvVoice;
    private ImageView mIvStartRecord;
    private TextView mTvChange;
    private List<String> voiceIdentifyTemplatesList;
    private RelativeLayout mRlRecord;
    private TextView mTvRecordTime;
    private CountDownTimer mTaskTimer;
    /**
     * Recording length in seconds, counted by timer ticks rather than measured from the file.
     */
    private int timeStr = 0;
    /**
     * Index of the next template to show. It wraps to 0 after the last one.
     */
    private int templatesPosition = 0;
    private boolean goBack;
    private String path;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_voice_identify;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar = findViewById(R.id.actionbar);
        mTvVoice = findViewById(R.id.tv_voice);
        mIvStartRecord = findViewById(R.id.iv_start_record);
        mTvChange = findViewById(R.id.tv_change);
        mRlRecord = findViewById(R.id.rl_record);
        mTvRecordTime = findViewById(R.id.tv_record_time);
        mActionbar.setStyle(getString(R.string.app_voice_identify_title));
        mActionbar.setBackClickListener(v -> onBackPressed());

        initRecord();
        getVoiceIdentifyTemplates();
        // Shows the template at the current index, then advances it. The same steps run on load,
        // so the first tap shows a different template. For example, with 3 templates the load
        // shows index 0, and taps then show 1, 2, 0, and so on.
        mTvChange.setOnClickListener((ThrottleClickListener) v -> {
            if (voiceIdentifyTemplatesList != null && voiceIdentifyTemplatesList.size() > 0) {
                mTvVoice.setText(voiceIdentifyTemplatesList.get(templatesPosition));
                if (templatesPosition == voiceIdentifyTemplatesList.size() - 1) {
                    templatesPosition = 0;
                } else {
                    templatesPosition++;
                }
            }
        });
        mIvStartRecord.setOnClickListener((ThrottleClickListener) v -> {
            PermissionUtils.permission("STORAGE", "MICROPHONE")
                    .callback(new PermissionUtils.SimpleCallback() {
                        @Override
                        public void onGranted() {
                            if (isStart) {
                                doStop();
                            } else {
                                doPlay();
                            }
                        }

                        @Override
                        public void onDenied() {
                            Toasty.normal(VoiceIdentifyActivity.this, getString(R.string.app_voice_identify_permission)).show();
                        }
                    })
                    .request();
        });
    }

    private void getVoiceIdentifyTemplates() {
        VoiceRepository.getInstance().getVoiceIdentifyTemplates()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(bean -> {
                    // Arrays.asList returns a fixed-size list backed by the array. Shuffling it
                    // works because shuffle only sets elements and never adds or removes them.
                    voiceIdentifyTemplatesList = Arrays.asList(bean.getTemplates());
                    if (voiceIdentifyTemplatesList.size() > 0) {
                        Collections.shuffle(voiceIdentifyTemplatesList);
                        mTvVoice.setText(voiceIdentifyTemplatesList.get(templatesPosition));
                        if (templatesPosition == voiceIdentifyTemplatesList.size() - 1) {
                            templatesPosition = 0;
                        } else {
                            templatesPosition++;
                        }
                    }
                }, e -> CommonUtil.toastThrowable(this, e));
    }

    private void initRecord() {
        RecordManager.getInstance().init(getApplication(), false);
        RecordManager.getInstance().changeFormat(RecordConfig.RecordFormat.MP3);
        // Sample rate of 44100 Hz for the MP3 recording.
        recordManager.changeRecordConfig(recordManager.getRecordConfig().setSampleRate(44100));
        // Recordings go under the external storage root. This is why STORAGE permission is
        // requested together with MICROPHONE before recording starts.
        String recordDir = String.format(Locale.getDefault(),
                "%s/Record/voice/", Environment.getExternalStorageDirectory().getAbsolutePath());
        recordManager.changeRecordDir(recordDir);
        // Runs with the finished file. It does nothing once the user has pressed back. A clip of 6
        // seconds or less is deleted instead of submitted, so at least 7 ticks are needed.
        recordManager.setRecordResultListener(file -> {
            path = file.getAbsolutePath();
            if (!goBack) {
                if (timeStr > 6) {
                    RouterUtil.getInstance().toVoiceSubmit(this, path, timeStr, VOICE_IDENTIFY_CODE);
                } else {
                    FileUtils.delete(path);
                    Toasty.normal(this, getString(R.string.app_voice_identify_record_time_too_short)).show();
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the foreground always ends the recording and the timer, so no recording
        // continues in the background.
        doStop();
        stopTaskTimer();
    }

    final void doStop() {
        mRlRecord.setVisibility(View.INVISIBLE);
        mIvStartRecord.setImageResource(R.mipmap.app_icon_record);
        stopTaskTimer();
        recordManager.stop();
        isStart = false;
    }

    final void doPlay() {
        mRlRecord.setVisibility(View.VISIBLE);
        mIvStartRecord.setImageResource(R.mipmap.app_icon_record_stop);
        recordManager.start();
        isStart = true;
        startTaskTimer();
    }

    private void startTaskTimer() {
        // Cancels any earlier timer so that two timers never increment timeStr at the same time.
        stopTaskTimer();
        timeStr = 0;
        // Caps a take at 30 seconds with one tick per second. When the timer finishes, recording
        // stops the same way a manual stop does.
        mTaskTimer = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeStr += 1;
                mTvRecordTime.setText(String.format(Locale.getDefault(), "%ss", timeStr));
            }

            @Override
            public void onFinish() {
                doStop();
            }
        };
        mTaskTimer.start();
    }

    private void stopTaskTimer() {
        if (mTaskTimer != null) {
            mTaskTimer.cancel();
            mTaskTimer = null;
        }
    }

    @Override
    protected void onDestroyView() {
        super.onDestroyView();
        recordManager.setRecordResultListener(null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Checked by the record result listener so that a recording ending during exit does not
        // open the submit screen.
        goBack = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes only when the submit screen reports success with the same code. Re-record or back
        // returns here for another take.
        if (requestCode == VOICE_IDENTIFY_CODE && resultCode == VOICE_IDENTIFY_CODE) {
            finish();
        }
    }
}

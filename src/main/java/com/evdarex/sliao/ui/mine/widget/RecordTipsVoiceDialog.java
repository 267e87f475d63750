package com.evdarex.sliao.ui.mine.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.Utils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.UploadFileInfoBean;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.RecordConfig;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.IOException;
import java.util.Locale;
import java.util.Objects;

import razerdp.basepopup.BasePopupSDK;

/**
 * Dialog that records a voice clip of at most 60 seconds, lets the user replay or redo it, and
 * uploads it under a typed name.
 */
public class RecordTipsVoiceDialog extends DialogFragment {

    private EditText inputNameET;
    private LinearLayout recordVoiceLL;
    private ImageView startRecordIV;
    private LinearLayout submitVoiceLL;
    private LinearLayout reRecordLL;
    private LinearLayout recordPlayLL;
    private LinearLayout recordSubmitLL;
    private ImageView recordPlayIV;

    private MediaPlayer mediaPlayer;
    private String oldUrl;
    private View oldView;
    private String path;
    private long timeStr;

    private CountDownTimer mTaskTimer;

    public static RecordTipsVoiceDialog newInstance() {
        return new RecordTipsVoiceDialog();
    }

    @SuppressLint("ClickableViewAccessibility")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.app_dialog_record_tips_voice, null);
        inputNameET = view.findViewById(R.id.et_input_name);
        recordVoiceLL = view.findViewById(R.id.ll_record_voice);
        startRecordIV = view.findViewById(R.id.iv_start_record);
        submitVoiceLL = view.findViewById(R.id.ll_submit_voice);
        reRecordLL = view.findViewById(R.id.ll_re_record);
        recordPlayLL = view.findViewById(R.id.ll_record_play);
        recordSubmitLL = view.findViewById(R.id.ll_record_submit);
        recordPlayIV = view.findViewById(R.id.iv_record_play);


        initRecord();

        // A long press asks for storage and microphone access and starts recording only once both
        // are granted. Returning false leaves the press unconsumed.
        startRecordIV.setOnLongClickListener(v -> {
            reqPermissonUtile();
            return false;
        });

        // Only swaps the panels back; path still points at the previous file until a new recording
        // replaces it.
        reRecordLL.setOnClickListener(v -> {
            recordVoiceLL.setVisibility(View.VISIBLE);
            submitVoiceLL.setVisibility(View.GONE);
        });

        recordPlayLL.setOnClickListener(v -> {
            if (path != null) {
                voicePlay(path, recordPlayIV);
            }
        });

        recordSubmitLL.setOnClickListener(v -> {
            // Upload needs both a finished recording and a name.
            if (path == null) {
                Toasty.normal(Utils.getApp(), getString(R.string.app_room_dialog_more_operation_tips_voice_no)).show();
                return;
            }
            if (TextUtils.isEmpty(inputNameET.getText().toString())) {
                Toasty.normal(Utils.getApp(), getString(R.string.app_room_dialog_more_operation_tips_voice_no_name)).show();
                return;
            }
            submitTipsTime(path, inputNameET.getText().toString().trim());
        });

        // Lifting the finger always ends the recording, so holding the button is the only way to
        // keep recording.
        startRecordIV.setOnTouchListener((v, event) -> onTouch(v, event));
        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }


    private boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {//抬起操作
            stopRecord();
        }
        return false;
    }

    private void reqPermissonUtile() {
        PermissionUtils.permission("STORAGE", "MICROPHONE").callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                startRecord();
            }

            @Override
            public void onDenied() {
                Toasty.normal(Utils.getApp(), RecordTipsVoiceDialog.this.getString(R.string.app_voice_identify_permission)).show();
            }
        }).request();
    }

    private void initRecord() {
        RecordManager.getInstance().init(BasePopupSDK.getApplication(), false);
        RecordManager.getInstance().changeFormat(RecordConfig.RecordFormat.MP3);
        RecordManager.getInstance().changeRecordConfig(RecordManager.getInstance().getRecordConfig().setSampleRate(44100));
        String path = String.format(Locale.getDefault(), "%s/Record/voice/", Environment.getExternalStorageDirectory().getAbsolutePath());
        RecordManager.getInstance().changeRecordDir(path);
        // Keeps the finished file's path for playback and upload, and swaps the recording panel
        // for the submit panel.
        RecordManager.getInstance().setRecordResultListener(file -> {
            this.path = file.getAbsolutePath();
            recordVoiceLL.setVisibility(View.GONE);
            submitVoiceLL.setVisibility(View.VISIBLE);
        });
    }

    private void startRecord() {
        ImageUtil.getInstance().loadImageLocal(requireContext(), R.mipmap.app_icon_record_stop, startRecordIV);
        RecordManager.getInstance().start();
        startTaskTimer();
    }

    private void stopRecord() {
        RecordManager.getInstance().stop();
        ImageUtil.getInstance().loadImageLocal(requireContext(), R.mipmap.app_icon_record, startRecordIV);
        stopTaskTimer();
    }

    private void startTaskTimer() {
        // Cancels a running timer first, so two timers never add into the same counter.
        stopTaskTimer();
        timeStr = 0;
        // Counts down 60 s in 1 s ticks, adding one to timeStr per tick, so it roughly holds whole
        // seconds recorded; a release after about 12 s leaves about 12. At 60 s onFinish stops the
        // recording without a release.
        mTaskTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeStr++;
            }

            @Override
            public void onFinish() {
                stopRecord();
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

    /**
     * Toggles playback. The same url pauses or resumes. A different url resets the player and
     * prepares the new file. The first call only prepares. prepare() runs synchronously, so the
     * prepared listener starts playback and switches the icon.
     */
    private void voicePlay(@NonNull String url, @NonNull View view) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnErrorListener((mp, what, extra) -> false);
            mediaPlayer.setOnPreparedListener(mp -> {
                mediaPlayer.start();
                view.setBackgroundResource(R.mipmap.app_icon_record_reset);
            });
            mediaPlayer.setOnCompletionListener(mp -> {
                view.setBackgroundResource(R.mipmap.app_icon_record_play);
            });
        }
        try {
            if (this.oldUrl != null) {
                if (this.oldUrl.equals(url)) {
                    //暂停
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        oldView.setBackgroundResource(R.mipmap.app_icon_record_play);
                    } else {//播放
                        mediaPlayer.start();
                        oldView.setBackgroundResource(R.mipmap.app_icon_record_reset);
                    }
                    return;
                } else {//停止播放当前的，播放另外一个
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(url);
                    mediaPlayer.prepare();
                    oldUrl = url;
                    oldView.setBackgroundResource(R.mipmap.app_icon_record_play);
                    oldView = view;
                    return;
                }
            } else {
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepare();
            }
            oldUrl = url;
            oldView = view;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the player and forgets the last url and view, so the next play builds a fresh
     * player.
     */
    private void clearMediaPlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
        mediaPlayer = null;
        oldUrl = null;
        oldView = null;
    }

    /**
     * Reads the whole file into memory and sends it with its length, timeStr seconds, in ms. It
     * dismisses on success and toasts the error otherwise. AutoDispose ends the subscription with
     * this fragment's lifecycle.
     */
    private void submitTipsTime(String path, String name) {
        byte[] fbs = FileIOUtils.readFile2BytesByChannel(path);
        SelfRepository.getInstance()
                .uploadTone(new UploadFileInfoBean(name, fbs), timeStr * 1000)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(result -> dismiss(),
                        e -> CommonUtil.toastThrowable(requireContext(), e));
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams != null) {
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // 300 dp wide, height wraps the content, background dimmed to 30%.
            layoutParams.width = SizeUtils.dp2px(300);
            layoutParams.dimAmount = 0.3f;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * Leaving the screen stops recording, the timer and playback, so the microphone and player are
     * not held in the background.
     */
    @Override
    public void onStop() {
        super.onStop();
        stopRecord();
        clearMediaPlayer();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RecordManager.getInstance().setRecordResultListener(null);
    }
}

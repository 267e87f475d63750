// Stand-in for the zlw recorder's RecordManager: no microphone; stop() writes a silent MP3 as long as the recording lasted and hands it to the listener on the main thread.
package com.zlw.main.recorderlib;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RecordManager {
    private static final RecordManager sInstance = new RecordManager();
    /**
     * MPEG-1 layer III frame header, 128 kbit/s, 44.1 kHz, mono; 417 bytes and 1152 samples a frame.
     */
    private static final byte[] FRAME_HEADER = {(byte) 0xFF, (byte) 0xFB, (byte) 0x90, (byte) 0xC0};
    private static final int FRAME_SIZE = 417;
    private static final double FRAME_MILLIS = 1152 * 1000.0 / 44100;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private RecordConfig mRecordConfig = new RecordConfig();
    private RecordResultListener mRecordResultListener;
    private long mStartTime = -1;

    private RecordManager() {
    }

    public static RecordManager getInstance() {
        return sInstance;
    }

    /**
     * Does nothing in this stub; the library's init keeps the application to record with and turns
     * its logging on or off.
     */
    public void init(Application application, boolean showLog) {
    }

    public void changeFormat(RecordConfig.RecordFormat format) {
        mRecordConfig.setFormat(format);
    }

    public RecordConfig getRecordConfig() {
        return mRecordConfig;
    }

    public void changeRecordConfig(RecordConfig recordConfig) {
        mRecordConfig = recordConfig;
    }

    public void changeRecordDir(String recordDir) {
        mRecordConfig.setRecordDir(recordDir);
    }

    public void setRecordResultListener(RecordResultListener listener) {
        mRecordResultListener = listener;
    }

    public void start() {
        mStartTime = SystemClock.elapsedRealtime();
    }

    public void stop() {
        if (mStartTime < 0) {
            return;
        }
        long duration = SystemClock.elapsedRealtime() - mStartTime;
        mStartTime = -1;
        String dir = mRecordConfig.getRecordDir();
        File file = new File(dir == null ? System.getProperty("java.io.tmpdir") : dir, String.format(Locale.getDefault(),
                "record_%s%s", new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()), mRecordConfig.getFormat().getExtension()));
        // No microphone is read: the file is silent frames of about 26.1 ms each, so 5000 ms gives
        // 191 frames of 417 bytes, capped at ten minutes and never fewer than one frame.
        int frames = (int) Math.max(1, Math.min(duration, 600000) / FRAME_MILLIS);
        byte[] frame = new byte[FRAME_SIZE];
        System.arraycopy(FRAME_HEADER, 0, frame, 0, FRAME_HEADER.length);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            for (int i = 0; i < frames; i++) {
                out.write(frame);
            }
        } catch (IOException e) {
            return;
        }
        RecordResultListener listener = mRecordResultListener;
        mHandler.post(() -> {
            if (listener != null) {
                listener.onResult(file);
            }
        });
    }
}

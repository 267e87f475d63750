// Stand-in for the zlw recorder's RecordConfig: output format and folder.
package com.zlw.main.recorderlib.recorder;

public class RecordConfig {

    public enum RecordFormat {
        MP3(".mp3");

        private final String mExtension;

        RecordFormat(String extension) {
            mExtension = extension;
        }

        public String getExtension() {
            return mExtension;
        }
    }

    private RecordFormat mFormat = RecordFormat.MP3;
    private String mRecordDir;

    public RecordFormat getFormat() {
        return mFormat;
    }

    public RecordConfig setFormat(RecordFormat format) {
        mFormat = format;
        return this;
    }

    /**
     * The rate is ignored in this stub, unlike the library's config, which keeps it for recording.
     */
    public RecordConfig setSampleRate(int sampleRate) {
        return this;
    }

    public String getRecordDir() {
        return mRecordDir;
    }

    public void setRecordDir(String recordDir) {
        mRecordDir = recordDir;
    }
}

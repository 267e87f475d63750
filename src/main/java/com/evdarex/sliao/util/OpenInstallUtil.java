package com.evdarex.sliao.util;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.google.gson.Gson;

/**
 * Singleton holding OpenInstallData, persisted as JSON in openInstallData.json under InstallUtil's
 * installed path.
 */
public class OpenInstallUtil {

    private static final String OPEN_INSTALL_DATA_FILE_NAME = "openInstallData.json";

    private static OpenInstallUtil sInstance;

    public static class OpenInstallData{

        private String channel;

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public String getChannel() {
            return channel;
        }
    }

    private OpenInstallData mData;

    /**
     * Loads the saved file here, so getData returns the last saved value. It returns null if no
     * file exists yet.
     */
    private OpenInstallUtil(){
        restore();
    }

    public static OpenInstallUtil getInstance() {
        if (sInstance == null) {
            sInstance = new OpenInstallUtil();
        }
        return sInstance;
    }

    public OpenInstallData getData() {
        return mData;
    }

    /**
     * Writes to disk on every call. Passing null saves the JSON text "null", which restores as
     * null.
     */
    public void setData(OpenInstallData data) {
        mData = data;
        save();
    }

    private String getOpenInstallDataFullPath(){
        return InstallUtil.getInstance().getInstalledPath() + "/" + OPEN_INSTALL_DATA_FILE_NAME;
    }

    private void restore(){
        if (FileUtils.isFileExists(getOpenInstallDataFullPath())) {
            String data = FileIOUtils.readFile2String(getOpenInstallDataFullPath(), "UTF-8");
            mData = new Gson().fromJson(data, OpenInstallData.class);
        }
    }

    private void save(){
        FileIOUtils.writeFileFromString(getOpenInstallDataFullPath(), new Gson().toJson(mData));
    }
}

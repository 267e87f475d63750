package com.evdarex.datacenter;

import android.text.TextUtils;

import com.aliyun.aliyunface.api.ZIMFacade;
import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.proxy.beans.LocalConfig;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.IMRepository;
import com.evdarex.datacenter.repository.NotifyRepository;
import com.evdarex.datacenter.repository.SearchHistoryRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.repository.VoiceMatchRepository;
import com.evdarex.datacenter.repository.VoiceMatchRoomRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.VoiceRoomGameSingRepository;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.utils.EventBusUtil;
import com.evdarex.datacenter.utils.SensitiveWordUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

public class DataCenter {
    private static volatile DataCenter sInstance;
    private LocalConfig mLocalConfig;
    private List<BaseModule> mModules;
    private IVoiceSDK mVoiceSDK;
    private IImSDK mIMSDK;
    private DefaultToneBean mDefaultTone;
    private AppInfo mAppInfo;
    private String mChannelCode;
    private final Map<String, String> mHttpHeaders = new HashMap<>();

    private DataCenter() {
    }

    /**
     * Run this once before using any repository. The index goes to the shared bus and to every
     * module before the repository singletons below are created, because those classes are the
     * subscribers listed in the index.
     */
    public void init(LocalConfig localConfig
            , List<BaseModule> modules
            , IVoiceSDK voiceSDK
            , IImSDK imsdk
            , DefaultToneBean defaultTone
            , AppInfo appInfo) {
        ZIMFacade.install(Utils.getApp());
        EventBusIndex index = new EventBusIndex();
        addIndex(index);
        mLocalConfig = localConfig;
        mModules = modules;
        mVoiceSDK = voiceSDK;
        mIMSDK = imsdk;
        mDefaultTone = defaultTone;
        mAppInfo = appInfo;
        // A null or empty module list is allowed. Each module must get the index before its
        // getEventBus runs, because later indices are ignored there.
        if (modules != null && modules.size() > 0) {
            for (BaseModule module : modules) {
                module.addIndex(index);
            }
        }
        // These calls only force each singleton to be created now; the return values are
        // discarded.
        CommonRepository.getInstance();
        IMRepository.getInstance();
        NotifyRepository.getInstance();
        SearchHistoryRepository.getInstance();
        SelfRepository.getInstance();
        UserRepository.getInstance();
        VerifyRepository.getInstance();
        VoiceMatchRepository.getInstance();
        VoiceMatchRoomRepository.getInstance();
        VoiceRepository.getInstance();
        VoiceRoomRepository.getInstance();
        VoiceRoomGameSingRepository.getInstance();
        SensitiveWordUtil.getInstance();
    }

    public void addIndex(SubscriberInfoIndex subscriberInfoIndex) {
        EventBusUtil.addIndex(subscriberInfoIndex);
    }

    /**
     * A put with an existing key replaces the earlier value.
     */
    public void addHttpHeader(String key, String value) {
        mHttpHeaders.put(key, value);
    }

    /**
     * Returns the live map, not a copy, so callers see headers added later.
     */
    public Map<String, String> getHttpHeaders() {
        return mHttpHeaders;
    }

    public LocalConfig getLocalConfig() {
        return mLocalConfig;
    }

    public List<BaseModule> getModules() {
        return mModules;
    }

    public IVoiceSDK getVoiceSDK() {
        return mVoiceSDK;
    }

    public IImSDK getIMSDK() {
        return mIMSDK;
    }

    public DefaultToneBean getDefaultTone() {
        return mDefaultTone;
    }

    public AppInfo getAppInfo() {
        return mAppInfo;
    }

    public void setChannelCode(String channelCode) {
        mChannelCode = channelCode;
    }

    /**
     * Falls back to the local config's code when no code was set or it was set empty. Needs init
     * to have run first, or mLocalConfig is null.
     */
    public String getChannelCode() {
        if (TextUtils.isEmpty((mChannelCode))) {
            return mLocalConfig.getChannelCode();
        }
        return mChannelCode;
    }

    /**
     * Double-checked locking. The volatile sInstance stops another thread from seeing a half-built
     * object.
     */
    public static DataCenter getInstance() {
        if (sInstance == null) {
            synchronized (DataCenter.class) {
                if (sInstance == null) {
                    sInstance = new DataCenter();
                }
            }
        }
        return sInstance;
    }

    /**
     * Plain holder for the default tone passed to init.
     */
    public static class DefaultToneBean {
        private String name;
        private String path;
        private int duration;

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public int getDuration() {
            return duration;
        }
    }
}

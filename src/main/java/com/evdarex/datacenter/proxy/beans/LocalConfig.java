package com.evdarex.datacenter.proxy.beans;

import com.evdarex.datacenter.http.modules.beans.serverconfig.ServerConfigBean;

/**
 * Plain holder for the local app configuration: a channel code, the server-config URL, the server
 * config itself, and one small config object per third-party SDK. Nothing here validates or copies
 * what it is given. Every object field stays null until set, so callers must check before reading
 * nested keys.
 */
public class LocalConfig {
    private String channelCode;
    private String serverConfigUrl;
    private ServerConfigBean serverConfig;
    private LocalBuglyConfig bugly;
    private LocalTIMSdkConfig timsdk;
    private LocalAgoraConfig agora;
    private LocalUmengConfig umeng;
    private LocalBaiDuMapConfig baiDuMap;
    private LocalWeChatConfig weChat;
    private LocalQQConfig qq;
    private LocalOpenInstallConfig openInstall;
    private LocalPhoneAuthConfig phoneAuth;
    /**
     * Both switches default to false, so third-party login and sharing stay off unless a loader
     * sets them.
     */
    private boolean enableThirdLogin;
    private boolean enableThirdShare;

    public void setChannelCode(String channelCode){
        this.channelCode = channelCode;
    }

    public String getChannelCode(){
        return channelCode;
    }

    public void setServerConfigUrl(String serverConfigUrl){
        this.serverConfigUrl = serverConfigUrl;
    }

    public String getServerConfigUrl(){
        return serverConfigUrl;
    }

    public void setServerConfig(ServerConfigBean serverConfig){
        this.serverConfig = serverConfig;
    }

    public ServerConfigBean getServerConfig(){
        return serverConfig;
    }

    public void setBugly(LocalBuglyConfig bugly){
        this.bugly = bugly;
    }

    public LocalBuglyConfig getBugly(){
        return bugly;
    }

    public void setTimsdk(LocalTIMSdkConfig timsdk){
        this.timsdk = timsdk;
    }

    public LocalTIMSdkConfig getTimsdk(){
        return timsdk;
    }

    public void setAgora(LocalAgoraConfig agora){
        this.agora = agora;
    }

    public LocalAgoraConfig getAgora(){
        return agora;
    }

    public void setUmeng(LocalUmengConfig umeng){
        this.umeng = umeng;
    }

    public LocalUmengConfig getUmeng(){
        return umeng;
    }

    public void setBaiDuMap(LocalBaiDuMapConfig baiDuMap){
        this.baiDuMap = baiDuMap;
    }

    public LocalBaiDuMapConfig getBaiDuMap(){
        return baiDuMap;
    }

    public void setWeChat(LocalWeChatConfig weChat) {
        this.weChat = weChat;
    }

    public LocalWeChatConfig getWeChat() {
        return weChat;
    }

    public void setQq(LocalQQConfig qq) {
        this.qq = qq;
    }

    public LocalQQConfig getQq() {
        return qq;
    }

    public void setOpenInstall(LocalOpenInstallConfig openInstall) {
        this.openInstall = openInstall;
    }

    public LocalOpenInstallConfig getOpenInstall() {
        return openInstall;
    }

    public void setPhoneAuth(LocalPhoneAuthConfig phoneAuth) {
        this.phoneAuth = phoneAuth;
    }

    public LocalPhoneAuthConfig getPhoneAuth() {
        return phoneAuth;
    }

    public void setEnableThirdLogin(boolean enableThirdLogin) {
        this.enableThirdLogin = enableThirdLogin;
    }

    public boolean getEnableThirdLogin() {
        return enableThirdLogin;
    }

    public void setEnableThirdShare(boolean enableThirdShare) {
        this.enableThirdShare = enableThirdShare;
    }

    public boolean getEnableThirdShare() {
        return enableThirdShare;
    }

    /**
     * Each nested config is a mutable bean with a no-arg constructor and getter/setter pairs, so
     * it can be filled field by field by whatever builds LocalConfig.
     */
    public static class LocalBuglyConfig{
        private String appId;

        public void setAppId(String appId){
            this.appId = appId;
        }

        public String getAppId(){
            return appId;
        }
    }

    /**
     * Unlike the String ids of the other SDK configs, this appId is an int, and it reads 0 when
     * never set.
     */
    public static class LocalTIMSdkConfig{
        private int appId;

        public void setAppId(int appId){
            this.appId = appId;
        }

        public int getAppId(){
            return appId;
        }
    }

    public static class LocalAgoraConfig{
        private String appId;

        public void setAppId(String appId){
            this.appId = appId;
        }

        public String getAppId(){
            return appId;
        }
    }

    public static class LocalUmengConfig{
        private String appkey;

        public void setAppkey(String appkey){
            this.appkey = appkey;
        }

        public String getAppkey(){
            return appkey;
        }
    }

    public static class LocalBaiDuMapConfig{
        private String apiKey;

        public void setApiKey(String apiKey){
            this.apiKey = apiKey;
        }

        public String getApiKey(){
            return apiKey;
        }
    }

    /**
     * Holds both an app id and an app secret, where most of the other configs hold a single key.
     */
    public static class LocalWeChatConfig{
        private String appId;
        private String appSecret;

        public void setAppId(String appId){
            this.appId = appId;
        }

        public String getAppId(){
            return appId;
        }

        public void setAppSecret(String appSecret){
            this.appSecret = appSecret;
        }

        public String getAppSecret(){
            return appSecret;
        }
    }

    public static class LocalQQConfig{
        private String appId;

        public void setAppId(String appId){
            this.appId = appId;
        }

        public String getAppId(){
            return appId;
        }
    }

    public static class LocalOpenInstallConfig{
        private String appKey;

        public void setAppKey(String appKey){
            this.appKey = appKey;
        }

        public String getAppKey(){
            return appKey;
        }
    }

    /**
     * Holds only an app secret, with no app id.
     */
    public static class LocalPhoneAuthConfig{
        private String appSecret;

        public void setAppSecret(String appSecret){
            this.appSecret = appSecret;
        }

        public String getAppSecret(){
            return appSecret;
        }
    }
}

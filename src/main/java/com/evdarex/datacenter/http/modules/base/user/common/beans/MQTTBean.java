/*
 * MQTT connection details: server url, client id, username, token and a long expireTime. All of
 * them come from getMQTT, and the class exposes getters only.
 */
package com.evdarex.datacenter.http.modules.base.user.common.beans;

public class MQTTBean
{
    private String serverUrl;
    private String clientId;
    private String username;
    private String token;
    private long expireTime;

    public String getServerUrl()
    {
        return this.serverUrl;
    }

    public String getClientId()
    {
        return this.clientId;
    }

    public String getUsername()
    {
        return this.username;
    }

    public String getToken()
    {
        return this.token;
    }

    public long getExpireTime()
    {
        return this.expireTime;
    }
}

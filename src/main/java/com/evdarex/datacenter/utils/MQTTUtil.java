/*
 * Builds MQTT topic descriptors from the API config's MQTT topic root and platform code, and
 * parses a voice room ID back out of a received topic. The user-based topics also need the current
 * user's ID and are returned as Singles; the voice room topics read the config synchronously from
 * local storage. The voice room and chat topic regexes are built on first use and cached in static
 * fields.
 */
package com.evdarex.datacenter.utils;

import com.evdarex.datacenter.http.modules.base.base.common.beans.config.ConfigBean;
import com.evdarex.datacenter.mqtt.MQTTClient;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.regex.Pattern;

public class MQTTUtil
{
    /**
     * Built lazily from the local config and kept for the life of the process, so later config
     * changes do not reach them.
     */
    private static String sVoiceRoomTopicRegex;
    private static String sVoiceRoomChatTopicRegex;

    /**
     * Waits for both the API config and the self info, then builds
     * "<root>/<platform>/user/<userId>".
     */
    public static Single<MQTTClient.TopicInfo> getUserTopic()
    {
        return Single
                .zip(
                        CommonRepository.getInstance().getApiConfigPreferLocal(), SelfRepository.getInstance().getSelfInfoPreferLocal(),
                        (apiConfig, selfInfo) -> new Object[]{apiConfig, selfInfo}
                )
                .subscribeOn(Schedulers.io())
                .map(arr ->
                {
                    ConfigBean apiConfig = (ConfigBean) arr[0];
                    SelfInfo.Info selfInfo = (SelfInfo.Info) arr[1];
                    return new MQTTClient.TopicInfo(apiConfig.getMqttTopic() + "/" + apiConfig.getPlatformCode() + "/user/" + selfInfo.getUserId(), "R", 2);
                });
    }

    public static Single<MQTTClient.TopicInfo> getUserOnlineTopic()
    {
        // Same as getUserTopic, with "/online" appended to the user topic.
        return Single
                .zip(
                        CommonRepository.getInstance().getApiConfigPreferLocal(), SelfRepository.getInstance().getSelfInfoPreferLocal(),
                        (apiConfig, selfInfo) -> new Object[]{apiConfig, selfInfo}
                )
                .subscribeOn(Schedulers.io())
                .map(arr ->
                {
                    ConfigBean apiConfig = (ConfigBean) arr[0];
                    SelfInfo.Info selfInfo = (SelfInfo.Info) arr[1];
                    return new MQTTClient.TopicInfo(apiConfig.getMqttTopic() + "/" + apiConfig.getPlatformCode() + "/user/" + selfInfo.getUserId() + "/online", "R", 2);
                });
    }

    public static Single<MQTTClient.TopicInfo> getSystemTopic()
    {
        // Needs only the API config and gives "<root>/<platform>/system".
        return CommonRepository.getInstance().getApiConfigPreferLocal()
                .map(apiConfig -> new MQTTClient.TopicInfo(apiConfig.getMqttTopic() + "/" + apiConfig.getPlatformCode() + "/system", "R", 2));
    }

    /**
     * Reads the config synchronously from local storage, so it must already be stored there.
     */
    public static MQTTClient.TopicInfo getVoiceRoomTopic(long voiceRoomId)
    {
        ConfigBean apiConfig = CommonRepository.getInstance().getApiConfigFromLocal();
        return new MQTTClient.TopicInfo(apiConfig.getMqttTopic() + "/" + apiConfig.getPlatformCode() + "/voiceroom/" + voiceRoomId, "R", 2);
    }

    public static MQTTClient.TopicInfo getVoiceRoomChatTopic(long voiceRoomId)
    {
        ConfigBean apiConfig = CommonRepository.getInstance().getApiConfigFromLocal();
        // Same path as the voice room topic plus "/chat", and the only topic here built with "RW"
        // and 1.
        return new MQTTClient.TopicInfo(apiConfig.getMqttTopic() + "/" + apiConfig.getPlatformCode() + "/voiceroom/" + voiceRoomId + "/chat", "RW", 1);
    }

    /**
     * Returns the room ID for a room topic or its chat topic, and -1 for any other topic.
     */
    public static long getVoiceRoomIdFromVoiceRoomTopic(String topic)
    {
        if (Pattern.matches(getVoiceRoomTopicRegex(), topic))
        {
            // For "<root>/<platform>/voiceroom/88" the text after the last slash gives 88.
            return Long.parseLong(topic.substring(topic.lastIndexOf("/") + 1));
        } else if (Pattern.matches(getVoiceRoomChatTopicRegex(), topic))
        {
            // For "<root>/<platform>/voiceroom/88/chat" the text between the last "/voiceroom/"
            // and the last slash gives 88.
            return Long.parseLong(topic.substring(topic.lastIndexOf("/voiceroom/") + "/voiceroom/".length(), topic.lastIndexOf("/")));
        }
        return -1;
    }

    /**
     * Matches the whole topic, with one or more digits after "/voiceroom/" and nothing after them.
     */
    private static String getVoiceRoomTopicRegex()
    {
        if (sVoiceRoomTopicRegex != null)
        {
            return sVoiceRoomTopicRegex;
        }
        ConfigBean apiConfig = CommonRepository.getInstance().getApiConfigFromLocal();
        sVoiceRoomTopicRegex = "^" + apiConfig.getMqttTopic() + "/" + apiConfig.getPlatformCode() + "/voiceroom/" + "[0-9]+$";
        return sVoiceRoomTopicRegex;
    }

    /**
     * Same as the room pattern, but requires "/chat" after the digits.
     */
    private static String getVoiceRoomChatTopicRegex()
    {
        if (sVoiceRoomChatTopicRegex != null)
        {
            return sVoiceRoomChatTopicRegex;
        }
        ConfigBean apiConfig = CommonRepository.getInstance().getApiConfigFromLocal();
        sVoiceRoomChatTopicRegex = "^" + apiConfig.getMqttTopic() + "/" + apiConfig.getPlatformCode() + "/voiceroom/" + "[0-9]+/chat" + "$";
        return sVoiceRoomChatTopicRegex;
    }
}

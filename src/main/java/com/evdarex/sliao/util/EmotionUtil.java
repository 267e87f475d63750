package com.evdarex.sliao.util;

import android.text.TextUtils;

import com.blankj.utilcode.util.FileIOUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

//表情
public class EmotionUtil {

    private static List<EmotionGroup> sChatGroups;//聊天表情分组
    private static List<EmotionGroup> sVoiceRoomGroups;//语音房表情分组
    private static Config sConfig;

    /**
     * Mirrors config.json as parsed by Gson. File names here are relative to the emotions
     * directory, and groups refer to emotions and to other groups by id.
     */
    public static class Config {

        public static class Emotion {

            private long id;//id
            private String name;//表情名称
            private String animation;//动画文件
            private String image;//图片文件

            public void setId(long id) {
                this.id = id;
            }

            public long getId() {
                return id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getName() {
                return name;
            }

            public void setAnimation(String animation) {
                this.animation = animation;
            }

            public String getAnimation() {
                return animation;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getImage() {
                return image;
            }

            /**
             * All four fields are compared. A copy from getEmotion carries full paths, so it never
             * equals the parsed entry with the same id.
             */
            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (o == null || getClass() != o.getClass()) return false;
                Emotion emotion = (Emotion) o;
                return id == emotion.id && Objects.equals(name, emotion.name) && Objects.equals(animation, emotion.animation) && Objects.equals(image, emotion.image);
            }

            @Override
            public int hashCode() {
                return Objects.hash(id, name, animation, image);
            }
        }

        public static class Group {

            private long id;//id
            private String image;//图片文件
            private String name;//表情名称
            /**
             * Ids into the emotions array. The order here is the order shown in the group.
             */
            private long[] emotions;//表情id列表

            public void setId(long id) {
                this.id = id;
            }

            public long getId() {
                return id;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getImage() {
                return image;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getName() {
                return name;
            }

            public void setEmotions(long[] emotions) {
                this.emotions = emotions;
            }

            public long[] getEmotions() {
                return emotions;
            }
        }

        private Emotion[] emotions;//表情列表
        private Group[] groups;//分组
        /**
         * Group ids into the groups array.
         */
        private long[] chatGroups;//聊天表情分组
        private long[] voiceRoomGroups;//语音房表情分组

        public void setEmotions(Emotion[] emotions) {
            this.emotions = emotions;
        }

        public Emotion[] getEmotions() {
            return emotions;
        }

        public void setGroups(Group[] groups) {
            this.groups = groups;
        }

        public Group[] getGroups() {
            return groups;
        }

        public void setChatGroups(long[] chatGroups) {
            this.chatGroups = chatGroups;
        }

        public long[] getChatGroups() {
            return chatGroups;
        }

        public void setVoiceRoomGroups(long[] voiceRoomGroups) {
            this.voiceRoomGroups = voiceRoomGroups;
        }

        public long[] getVoiceRoomGroups() {
            return voiceRoomGroups;
        }
    }

    /**
     * Group built for display. The image is a full path, and emotions are copies made by
     * getEmotion.
     */
    public static class EmotionGroup {

        private long groupId;//分组id
        private String image;//图片文件
        private String name;//分组名称
        private List<Config.Emotion> emotions;//表情列表

        public void setGroupId(long groupId) {
            this.groupId = groupId;
        }

        public long getGroupId() {
            return groupId;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getImage() {
            return image;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setEmotions(List<Config.Emotion> emotions) {
            this.emotions = emotions;
        }

        public List<Config.Emotion> getEmotions() {
            return emotions;
        }
    }

    /**
     * Loads the config on first use. Unknown ids give null.
     */
    public static Config.Emotion getEmotion(long id) {
        if (sConfig == null) {
            readConfig();
        }
        Config.Emotion emotion = null;
        for (Config.Emotion e : sConfig.getEmotions()) {
            if (e.getId() == id) {
                emotion = e;
                break;
            }
        }
        if (emotion != null) {
            // The result is a new object, so adding the directory prefix never alters the cached
            // config. For example, "a.png" becomes "<installed>/emotions/a.png".
            Config.Emotion temp = new Config.Emotion();
            temp.setId(id);
            temp.setName(emotion.getName());
            // An empty or missing file name is left null rather than becoming a bare directory
            // path.
            if (!TextUtils.isEmpty(emotion.getAnimation())) {
                temp.setAnimation(getEmotionDirFullPath() + "/" + emotion.getAnimation());
            }
            if (!TextUtils.isEmpty(emotion.getImage())) {
                temp.setImage(getEmotionDirFullPath() + "/" + emotion.getImage());
            }
            return temp;
        }
        return null;
    }

    /**
     * Returns the parsed group itself, with its image still relative and its emotions still as
     * ids. Unknown ids give null.
     */
    public static Config.Group getGroup(long id) {
        if (sConfig == null) {
            readConfig();
        }
        Config.Group itemsGroup = null;
        for (Config.Group group : sConfig.getGroups()) {
            if (group.getId() == id) {
                itemsGroup = group;
                break;
            }
        }
        return itemsGroup;
    }

    /**
     * Built once and cached. Later calls return the same list even if the config file changes,
     * because sConfig is never reread once set.
     */
    public static List<EmotionGroup> getVoiceRoomGroups() {
        if (sVoiceRoomGroups != null) {
            return sVoiceRoomGroups;
        }
        // The cache is assigned before it is filled, so a call made while it is being built sees a
        // partial list.
        sVoiceRoomGroups = new ArrayList<>();
        if (sConfig == null) {
            readConfig();
        }
        for (long groupId : sConfig.getVoiceRoomGroups()) {
            EmotionGroup emotionGroup = new EmotionGroup();
            emotionGroup.setGroupId(groupId);
            List<Config.Emotion> emotions = new ArrayList<>();
            Config.Group group = getGroup(groupId);
            emotionGroup.setImage(getEmotionDirFullPath() + "/" + group.getImage());
            emotionGroup.setName(group.getName());
            // Order follows the group's id list. Any id missing from the emotions array adds a
            // null entry.
            for (long id : group.getEmotions()) {
                emotions.add(getEmotion(id));
            }
            emotionGroup.setEmotions(emotions);
            sVoiceRoomGroups.add(emotionGroup);
        }
        return sVoiceRoomGroups;
    }

    /**
     * Same building as the voice room list, but driven by chatGroups and cached separately.
     */
    public static List<EmotionGroup> getChatGroups() {
        if (sChatGroups != null) {
            return sChatGroups;
        }
        if (sConfig == null) {
            readConfig();
        }
        sChatGroups = new ArrayList<>();
        for (long groupId : sConfig.getChatGroups()) {
            EmotionGroup emotionGroup = new EmotionGroup();
            emotionGroup.setGroupId(groupId);
            List<Config.Emotion> emotions = new ArrayList<>();
            Config.Group group = getGroup(groupId);
            emotionGroup.setImage(getEmotionDirFullPath() + "/" + group.getImage());
            emotionGroup.setName(group.getName());
            for (long id : group.getEmotions()) {
                emotions.add(getEmotion(id));
            }
            emotionGroup.setEmotions(emotions);
            sChatGroups.add(emotionGroup);
        }
        return sChatGroups;
    }

    /**
     * Every emotion, group image and config.json is resolved under this directory.
     */
    private static String getEmotionDirFullPath() {
        return InstallUtil.getInstance().getInstalledPath() + "/emotions";
    }

    /**
     * Reads and parses the whole file each time it is called. Callers only call it while sConfig
     * is null.
     */
    private static void readConfig() {
        String content = FileIOUtils.readFile2String(getEmotionDirFullPath() + "/config.json", "UTF-8");
        Gson gson = new Gson();
        sConfig = gson.fromJson(content, Config.class);
    }
}

package com.evdarex.datacenter.http.modules.business.im.groupinfo.beans;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Each entry carries its own code, so one response can mix found and not-found groups.
 */
public class InfoByImIdBean {
    private GroupBean[] groups;

    public void setGroups(GroupBean[] groups){
        this.groups = groups;
    }
    /**
     * Returns the stored array itself, not a copy. It is null until setGroups is called.
     */
    public GroupBean[] getGroups(){
        return groups;
    }

    public static class GroupBean{
        /**
         * Check this before reading the other fields. Only CODE_SUCCESS and CODE_NOT_FOUND are
         * declared.
         */
        private int code;
        private String hxGroupId;
        private long groupId;
        private String groupName;
        private String groupPic;

        public void setCode(int code){
            this.code = code;
        }
        public int getCode(){
            return code;
        }
        public void setGroupId(long groupId){
            this.groupId = groupId;
        }
        public long getGroupId(){
            return groupId;
        }
        public void setHxGroupId(String hxGroupId){
            this.hxGroupId = hxGroupId;
        }
        public String getHxGroupId(){
            return hxGroupId;
        }
        public void setGroupName(String groupName){
            this.groupName = groupName;
        }
        public String getGroupName(){
            return groupName;
        }
        public void setGroupPic(String groupPic){
            this.groupPic = groupPic;
        }
        public String getGroupPic(){
            return groupPic;
        }

        public static final int CODE_SUCCESS = 0;
        public static final int CODE_NOT_FOUND = 1;

        /**
         * SOURCE retention means this only guides lint. At runtime, code can still hold any int
         * the server sends.
         */
        @IntDef({
                CODE_SUCCESS,
                CODE_NOT_FOUND,
        })
        @Retention(RetentionPolicy.SOURCE)
        public @interface Code{}
    }
}

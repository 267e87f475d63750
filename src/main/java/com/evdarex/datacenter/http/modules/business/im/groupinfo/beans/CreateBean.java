package com.evdarex.datacenter.http.modules.business.im.groupinfo.beans;

/**
 * Holds both the numeric groupId and the string hxGroupId. They are separate ids, so neither can
 * stand in for the other when the group is stored or looked up.
 */
public class CreateBean {
    private long groupId;
    private String hxGroupId;
    private String groupName;
    private String groupPic;

    public void setGroupId(long groupId){
        this.groupId = groupId;
    }
    public long getGroupId(){
        return this.groupId;
    }
    public void setHxGroupId(String hxGroupId){
        this.hxGroupId = hxGroupId;
    }
    public String getHxGroupId(){
        return this.hxGroupId;
    }
    public void setGroupName(String groupName){
        this.groupName = groupName;
    }
    public String getGroupName(){
        return this.groupName;
    }
    public void setGroupPic(String pic){
        this.groupPic = pic;
    }
    public String getGroupPic(){
        return this.groupPic;
    }
}

/*
 * A serializable holder for one row of the chat list, holding either the user fields or the group
 * fields plus the last message and the unread count.
 */
package com.models;

import java.io.Serializable;

/**
 * To get and set value of Chat model: one row of the chat list, a user chat (userType "user")
 * or a group (userType "group")
 */
public class ChatGetSet implements Serializable {
    /**
     * Public and also reachable through the getter and setter. Both access the same value.
     */
    public String userType;
    /**
     * Group rows never set name or msgStatus, and the list adapter calls equals on both.
     */
    private String name = "", msgStatus = "";
    /**
     * These stay null until set, unlike name and msgStatus.
     */
    private String userId, imageProfile, groupId, groupName, group_img_url;
    private String message, msgType, time, lastMsgKey;
    /**
     * Boxed, so it stays null until a count is set. Unboxing it before then throws a
     * NullPointerException.
     */
    private Long unReadCount;

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageProfile() {
        return imageProfile;
    }

    public void setImageProfile(String imageProfile) {
        this.imageProfile = imageProfile;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroup_img_url() {
        return group_img_url;
    }

    public void setGroup_img_url(String group_img_url) {
        this.group_img_url = group_img_url;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(String msgStatus) {
        this.msgStatus = msgStatus;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLastMsgKey() {
        return lastMsgKey;
    }

    public void setLastMsgKey(String lastMsgKey) {
        this.lastMsgKey = lastMsgKey;
    }

    public Long getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(Long unReadCount) {
        this.unReadCount = unReadCount;
    }
}

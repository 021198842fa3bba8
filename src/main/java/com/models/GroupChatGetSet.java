/*
 * Holds one group chat message together with its sender: message id, sender user id, name and
 * image, the text, its type, media and time, plus a list of per-user status maps. Values are
 * stored exactly as set, with no defaults or validation, so every field starts as null and readers
 * must expect that.
 */
package com.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * To get and set value of GroupChat model
 */
public class GroupChatGetSet implements Serializable {
    /**
     * All text, including the time, which is the stored time string that ClassMethods.getTimeStamp
     * turns into a relative label.
     */
    private String chatMsgId, userId, name, userImg, message, messageType, media, time;
    /**
     * One map of string keys to string values per entry; the setter keeps the caller's list
     * itself, so later changes on either side show through the other.
     */
    private ArrayList<HashMap<String, String>> array_users_status;

    public String getChatMsgId() {
        return chatMsgId;
    }

    public void setChatMsgId(String chatMsgId) {
        this.chatMsgId = chatMsgId;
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

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Null until setArray_users_status runs, since this field has no initial list.
     */
    public ArrayList<HashMap<String, String>> getArray_users_status() {
        return array_users_status;
    }

    public void setArray_users_status(ArrayList<HashMap<String, String>> array_users_status) {
        this.array_users_status = array_users_status;
    }
}

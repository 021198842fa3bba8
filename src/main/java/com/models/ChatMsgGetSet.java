/*
 * Holds one chat message as plain strings: its id, the sender's user id, the text, type, media
 * reference, time and sender name, stored by setters exactly as given and read back by getters
 * with no checks or conversion, and Serializable so instances can travel through Java
 * serialization.
 */
package com.models;

import java.io.Serializable;

/**
 * To get and set value of ChatMsg model
 */
public class ChatMsgGetSet implements Serializable {
    /**
     * Every value starts as null; time is the stored time text that ClassMethods.getTimeStamp
     * turns into a relative label, so it is kept unparsed here.
     */
    private String chatMsgId, userId, msg, type, media, time, name;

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

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public void setName(String name) {
        this.name = name;
    }
}

/*
 * Serializable record of a notification entry: sender and receiver ids, user full name and user
 * name, notification id and time, post id, user image and type. Every field is public and also has
 * a getter and setter that read or write it directly. All fields start as empty strings except
 * toId.
 */
package com.models;

import java.io.Serializable;

/**
 * To get and set value of Request model
 */
public class RequestGetSet implements Serializable {

    public String fromId = "", userFullName = "", userName = "";
    /**
     * toId has no initializer, so it is null until setToId or a direct assignment sets it; check
     * it for null before use, unlike the other fields.
     */
    public String notiId = "", postId = "" , toId;
    public String notiTime = "", userImg = "";

    /**
     * The type is free text; nothing here limits which values it may hold.
     */
    public String notificationType = "";


    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }


    public String getNotiId() {
        return notiId;
    }

    public void setNotiId(String notiId) {
        this.notiId = notiId;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getNotiTime() {
        return notiTime;
    }

    public void setNotiTime(String notiTime) {
        this.notiTime = notiTime;
    }


    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }



    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public String getUserFullName() {
        return userFullName;
    }

    public void setUserFullName(String userFullName) {
        this.userFullName = userFullName;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }
}

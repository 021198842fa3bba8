/*
 * Serializable record of eight push notification switches plus a profile visibility value, all
 * strings that start empty.
 */
package com.models;

import java.io.Serializable;

/**
 * To get and set value of PushSettings model
 */
public class PushSettingsGetSet implements Serializable {

    public String pushPostLike = "", pushPostComment = "", pushPostShare = "", pushCommentTag = "", pushPostTag = "";
    public String pushMessageSend = "", pushSendFollowRequest = "", pushAcceptFollowRequest = "";
    /**
     * Kept apart from the push switches, but set through the same constructor.
     */
    public String profileVisibility = "";


    public PushSettingsGetSet() {
    }

    /**
     * The nine arguments map one-to-one onto fields in declaration order, so a caller must supply
     * all of them; the no-argument constructor instead leaves every field empty.
     */
    public PushSettingsGetSet(String pushPostLike, String pushPostComment, String pushPostShare, String pushCommentTag, String pushPostTag,
                              String pushMessageSend, String pushSendFollowRequest, String pushAcceptFollowRequest, String profileVisibility) {
        this.pushPostLike = pushPostLike;
        this.pushPostComment = pushPostComment;
        this.pushPostShare = pushPostShare;
        this.pushCommentTag = pushCommentTag;
        this.pushPostTag = pushPostTag;
        this.pushMessageSend = pushMessageSend;
        this.pushSendFollowRequest = pushSendFollowRequest;
        this.pushAcceptFollowRequest = pushAcceptFollowRequest;
        this.profileVisibility = profileVisibility;
    }
}

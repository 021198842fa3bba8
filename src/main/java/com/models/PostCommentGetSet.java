/*
 * Holds one comment on a post for the comment lists: ids of the comment, the post, the post's
 * author and the commenter, the commenter's names and image, the text and its time, like data,
 * whether the viewer liked it, a list of user ids and a list of tagged users. Only the tagged-user
 * list starts non-null; every other field is null until set.
 */
package com.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * To get and set value of PostComment model
 */
public class PostCommentGetSet implements Serializable {
    /**
     * Counts and the liked marker are strings, so readers parse or compare them as text; timeStamp
     * is the stored time text that ClassMethods.getTimeStamp turns into a relative label.
     */
    private String commentId, postId, autorPostId, userId, userName, imageProfile, comment, timeStamp, likeCount, commentLikes, isLikeComment, _username;
    /**
     * Null until setUserIdList runs; unlike the tagged-user list it has no empty default.
     */
    private List<String> userIdList;
    /**
     * Comments added on the spot never set this list, and the adapter walks it without a null check.
     */
    private ArrayList<HashMap<String, String>> array_tagged_users_in_comments = new ArrayList<>();

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getAutorPostId() {
        return autorPostId;
    }

    public void setAutorPostId(String autorPostId) {
        this.autorPostId = autorPostId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getImageProfile() {
        return imageProfile;
    }

    public void setImageProfile(String imageProfile) {
        this.imageProfile = imageProfile;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public String getCommentLikes() {
        return commentLikes;
    }

    public void setCommentLikes(String commentLikes) {
        this.commentLikes = commentLikes;
    }

    public String getIsLikeComment() {
        return isLikeComment;
    }

    public void setIsLikeComment(String isLikeComment) {
        this.isLikeComment = isLikeComment;
    }

    public String get_username() {
        return _username;
    }

    public void set_username(String _username) {
        this._username = _username;
    }

    public List<String> getUserIdList() {
        return userIdList;
    }

    public void setUserIdList(List<String> userIdList) {
        this.userIdList = userIdList;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to it changes this comment's tags
     * directly.
     */
    public ArrayList<HashMap<String, String>> getArray_tagged_users_in_comments() {
        return array_tagged_users_in_comments;
    }

    /**
     * Hand in an empty list rather than null, since a null here undoes the default the adapter
     * depends on; the caller's list is kept as is, not copied.
     */
    public void setArray_tagged_users_in_comments(ArrayList<HashMap<String, String>> array_tagged_users_in_comments) {
        this.array_tagged_users_in_comments = array_tagged_users_in_comments;
    }
}

/*
 * Holds one post of a feed as the adapters and edit screens read it: ids, author names and image,
 * time, text, type and privacy, link preview values, like and comment data, a mute marker, and
 * lists of user ids, video ratios, stored files, image maps and tagged users. Four members start
 * with defaults, isLikePost as "0" and three empty lists, so readers can use them without null
 * checks; every other field is null until set. Setters keep the given reference as is, lists
 * included, so a list handed in stays shared with the caller.
 */
package com.models;

import com.parse.ParseFile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * To get and set value of UserPosts model: one post of a feed
 */
public class UserPostsGetSet implements Serializable {
    /**
     * post_type holds the type string that ActivityCreatePost.savePost derives from the Config
     * post type codes; time_stamp is the stored time text that ClassMethods.getTimeStamp turns
     * into a relative label.
     */
    private String postId, user_id, userFullName, userName, imgUserProfile, time_stamp, description, post_type, post_privacy;
    /**
     * Link preview values; they are null until set, so code reading a post without a link must
     * expect null.
     */
    private String link_title, link_description, link_url, link_image_url;
    /**
     * Counts and markers kept as strings, so readers parse or compare them as text.
     */
    private String postLikes, postComments, likeCount, commentCount, setMute;
    /**
     * A post whose like list is present but empty never sets this, and the adapters call equals on it.
     */
    private String isLikePost = "0";
    /**
     * Both are null until set; neither has an empty default like the lists below.
     */
    private List<String> userIdList, videoRatioList;
    /**
     * The post's stored files; empty for a post without media, as the edit screen reads it.
     */
    private List<ParseFile> postAlbumList = new ArrayList<>();
    /**
     * Null until set, unlike the tagged-user lists; each element is a map of string keys to string
     * values.
     */
    private ArrayList<HashMap<String, String>> array_post_img;
    /**
     * The post's tagged users; empty when nobody is tagged, so the row menus' Edit hands on this post's own lists.
     */
    private ArrayList<HashMap<String, String>> array_tagged_with_users = new ArrayList<>(), array_tagged_users_in_desc = new ArrayList<>();

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUserFullName() {
        return userFullName;
    }

    public void setUserFullName(String userFullName) {
        this.userFullName = userFullName;
    }

    /**
     * Reads the userName field that setUserName writes; the two method names differ only in letter
     * case.
     */
    public String getUsername() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getImgUserProfile() {
        return imgUserProfile;
    }

    public void setImgUserProfile(String imgUserProfile) {
        this.imgUserProfile = imgUserProfile;
    }

    public String getTime_stamp() {
        return time_stamp;
    }

    public void setTime_stamp(String time_stamp) {
        this.time_stamp = time_stamp;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPost_type() {
        return post_type;
    }

    public void setPost_type(String post_type) {
        this.post_type = post_type;
    }

    public String getPost_privacy() {
        return post_privacy;
    }

    public void setPost_privacy(String post_privacy) {
        this.post_privacy = post_privacy;
    }

    public String getLink_title() {
        return link_title;
    }

    public void setLink_title(String link_title) {
        this.link_title = link_title;
    }

    public String getLink_description() {
        return link_description;
    }

    public void setLink_description(String link_description) {
        this.link_description = link_description;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public String getLink_image_url() {
        return link_image_url;
    }

    public void setLink_image_url(String link_image_url) {
        this.link_image_url = link_image_url;
    }

    public String getPostLikes() {
        return postLikes;
    }

    public void setPostLikes(String postLikes) {
        this.postLikes = postLikes;
    }

    public String getPostComments() {
        return postComments;
    }

    public void setPostComments(String postComments) {
        this.postComments = postComments;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getSetMute() {
        return setMute;
    }

    public void setSetMute(String setMute) {
        this.setMute = setMute;
    }

    public String getIsLikePost() {
        return isLikePost;
    }

    /**
     * Pass "0" rather than null for a post nobody liked, so the adapters' equals call keeps
     * working.
     */
    public void setIsLikePost(String isLikePost) {
        this.isLikePost = isLikePost;
    }

    public List<String> getUserIdList() {
        return userIdList;
    }

    public void setUserIdList(List<String> userIdList) {
        this.userIdList = userIdList;
    }

    public List<String> getVideoRatioList() {
        return videoRatioList;
    }

    public void setVideoRatioList(List<String> videoRatioList) {
        this.videoRatioList = videoRatioList;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller alter this post.
     */
    public List<ParseFile> getPostAlbumList() {
        return postAlbumList;
    }

    /**
     * Pass an empty list for a post without media; a null here breaks the edit screen, which
     * expects a list.
     */
    public void setPostAlbumList(List<ParseFile> postAlbumList) {
        this.postAlbumList = postAlbumList;
    }

    public ArrayList<HashMap<String, String>> getArray_post_img() {
        return array_post_img;
    }

    public void setArray_post_img(ArrayList<HashMap<String, String>> array_post_img) {
        this.array_post_img = array_post_img;
    }

    /**
     * Returns the stored list itself, so the row menus' Edit hands on this post's own list, not a
     * copy.
     */
    public ArrayList<HashMap<String, String>> getArray_tagged_with_users() {
        return array_tagged_with_users;
    }

    /**
     * Keeps the caller's list itself; passing null drops the empty default the row menus rely on.
     */
    public void setArray_tagged_with_users(ArrayList<HashMap<String, String>> array_tagged_with_users) {
        this.array_tagged_with_users = array_tagged_with_users;
    }

    /**
     * Returns the stored list itself, never a copy, and never null unless null was set.
     */
    public ArrayList<HashMap<String, String>> getArray_tagged_users_in_desc() {
        return array_tagged_users_in_desc;
    }

    /**
     * Same rule as the other tagged list: hand in an empty list, not null, when nobody is tagged.
     */
    public void setArray_tagged_users_in_desc(ArrayList<HashMap<String, String>> array_tagged_users_in_desc) {
        this.array_tagged_users_in_desc = array_tagged_users_in_desc;
    }
}

package com.utils;

import android.os.Parcelable;

import com.models.TagUserGetSet;
import com.parse.ParseFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Values shared between screens: post type codes, request codes, the legacy Firebase node URLs
 * and the lists and positions one screen hands to the next.
 */
public class Config {

    // Post types; ActivityCreatePost.savePost turns them into the post_type strings.
    public static final int ALBUM = 1, IMAGE = 2, VIDEO = 3, TEXT = 4, URL = 5, VIMEO = 6, YOUTUBEURL = 7;

    // Which photo the picked image replaces (selectImageType).
    public static final int selectUserImg = 1, selectCoverImg = 2;

    // Which year field the year dialog fills (selectDateType, whose unset value is 0).
    public static final int fromDate = 1, toDate = 2;

    // Request codes of the education, work and location screens started for a result.
    public static final int addEducation = 40, updateEducation = 41, addWorkHistory = 42,
            updateWorkHistory = 43, selectLocation = 44;

    // Legacy Firebase URLs of the chat nodes, filled by setFirebaseRoot at start-up. Ids are
    // appended directly to the ones that end in "/"; the client drops empty path segments.
    public static String firebase_url, firebase_users_url, firebase_msg_url, firebase_group_url,
            firebase_group_msg_url, firebase_bookmark_msg_url;

    // Storage bucket of the same project ("gs://<database host>"), filled by setFirebaseRoot.
    public static String firebase_storage_url;

    // Friends offered for tagging, and the older friend cache of ActivityCreatePost.
    public static List<TagUserGetSet> listFriends = new ArrayList<>();
    public static List<String> listGetFriends = new ArrayList<>(), listGetFriendsEmail = new ArrayList<>(),
            frndsImageList = new ArrayList<>();

    // Stored media of the post being edited, handed to ActivityEditPost.
    public static List<ParseFile> postAlbumList = new ArrayList<>();

    // Row position and origin of the last post opened from a list, and "reload" flags.
    public static int getPos, deletePostFlag, deleteHomePostFlag;
    public static String getClass = "", getProfileClass = "", getHomePos = "0", getProfilePos = "0";

    // Saved scroll state of the home feed.
    public static Parcelable recyclerParcelable;

    /**
     * Builds the node URLs from the database root (string resource firebase_url): users,
     * one-to-one messages, groups (group data and group messages share the node) and the
     * unread-chat bookmarks; and the storage bucket.
     */
    public static void setFirebaseRoot(String root) {
        if (!root.endsWith("/")) {
            root = root + "/";
        }
        firebase_url = root;
        firebase_users_url = root + "users/";
        firebase_msg_url = root + "messages/";
        firebase_group_url = root + "groups";
        firebase_group_msg_url = firebase_group_url;
        firebase_bookmark_msg_url = root + "bookmarks/";
        firebase_storage_url = "gs://" + android.net.Uri.parse(root).getHost();
    }
}

package com.fenranix;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.meldeto.PostCommentsAdapter;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.interfaces.PostDetailInterface;
import com.models.PostCommentGetSet;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.utils.Config;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows one post's comments and offers edit, delete and share actions for it.
 */
public class ActivityPostDetails extends AppCompatActivity implements PostDetailInterface,
        OnPreparedListener, OnCompletionListener{

    private PopupWindow mDropdown;
    private String userName, profileImgUrl;

    private ArrayList<HashMap<String, String>> post_album_arrlist;
    private RecyclerView recycler_viewComments;
    private PostCommentGetSet commentGetSet;
    private List<PostCommentGetSet> listComments, listPostComments;
    public int setAdapter, loopnumber;
    private PostDetailInterface postDetailInterface;

    private String
            link_url, linkTitle, linkDescription, link_img_url, description, userImg,
            post_type, post_privacy, postId,
            fromClass;
    private ArrayList<HashMap<String,String>> taggedWithUsers_arraylist;
    private ArrayList<HashMap<String, String>> taggedUsersInComments_list;
    private PostCommentsAdapter commentAdapter;
    private ArrayList<HashMap<String, String>> taggedUsersInDesc_arraylist;
    /**
     * position is the post's index in the calling screen's list. It is sent back on delete and
     * passed on to the editor and the comment adapter.
     */
    private int position, listSize;
    private HashMap<String, String> hMapTag;
    private List<ParseFile> postAlbumList;
    public RelativeLayout telaload;

    private void ShareToSocialMedia(String link) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // The app name is the subject and the link alone is the text.
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_TEXT, link);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.text_postsdetail4)));

    }

    private void shareVideo(String description, String videoPath) {

        Log.e("description:::", ":::"+description);
        Log.e("videoPath:::", ":::"+videoPath);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, description);
        // Only the path goes into the text; the description is used just as the subject.
        shareIntent.putExtra(Intent.EXTRA_TEXT, videoPath);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.text_postsdetail4)));

    }

    private void shareImage(String description, String mediaUrl) {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, description);
        // For example, description "Beach day" and a media URL give "Beach day", a newline, then
        // the URL as the shared text.
        String shareMessage = description + "\n" + mediaUrl;
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareMessage);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.text_postsdetail4)));
    }
    private void shareAlbum(String description, ArrayList<HashMap<String, String>> albumlist) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_SUBJECT, description);
        // Only the first album item's media_url is shared; albumlist must hold at least one entry
        // or get(0) throws.
        i.putExtra(Intent.EXTRA_TEXT, description + "\n" + albumlist.get(0).get("media_url"));
        startActivity(Intent.createChooser(i, getString(R.string.text_postsdetail4)));
    }

    private void deletePost() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.msg_post_delete))
                .setMessage(getString(R.string.msg_post_delete_desc))
                .setPositiveButton(getString(R.string.text_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // The popup is dismissed before finish() so its window is not leaked when
                        // the activity goes away.
                        mDropdown.dismiss();

                        deletePost(postId);
                        Config.deletePostFlag = 1;
                        Intent goBack = new Intent();
                        goBack.putExtra("result",String.valueOf(position));
                        setResult(Activity.RESULT_OK,goBack);
                        // The activity finishes as soon as the delete is started, without waiting
                        // for the server. The caller gets RESULT_OK with the post's position as a
                        // string under "result", and Config.deletePostFlag is 1, even if the
                        // delete later fails.
                        finish();

                    }

                    private void deletePost(String postId) {

                        ParseQuery<ParseObject> query = ParseQuery.getQuery("Post");
                        query.whereEqualTo("objectId", postId);
                        query.getInBackground(postId, new GetCallback<ParseObject>() {
                            // If fetching the post fails, nothing is deleted and nothing is
                            // logged.
                            public void done(ParseObject object, ParseException e) {
                                if (e == null) {
                                    object.deleteInBackground(new DeleteCallback() {
                                        @Override
                                        public void done(ParseException e) {

                                            if (e == null) {

                                                ParseQuery<ParseObject> hashtag_query = ParseQuery.getQuery("Hashtag_posts");
                                                hashtag_query.whereEqualTo("post_id", postId);
                                                // Only the first Hashtag_posts row for this post is
                                                // removed, and only after the Post itself was
                                                // deleted; a failure here is ignored.
                                                hashtag_query.getFirstInBackground(new GetCallback<ParseObject>() {
                                                    @Override
                                                    public void done(ParseObject post, ParseException e) {

                                                        if (e == null) {
                                                            if (post != null) {
                                                                post.deleteInBackground(new DeleteCallback() {
                                                                    @Override
                                                                    public void done(ParseException e) {

                                                                    }
                                                                });
                                                            }
                                                        }
                                                    }
                                                });

                                            } else {
                                                Log.e("errorInDeletingPost", "" + e.toString());
                                            }

                                        }
                                    });
                                }
                            }
                        });

                    }

                })
                .setNegativeButton(getString(R.string.text_no), new DialogInterface.OnClickListener() {
                    // Closes both the dialog and the popup menu that opened it, leaving the post
                    // untouched.
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();
                        mDropdown.dismiss();

                    }
                })
                .show();
    }


    private void editPost() {

        // The ParseFile list reaches ActivityEditPost through this static field rather than the
        // intent extras, so it must be set before the activity is started.
        Config.postAlbumList = postAlbumList;


        Intent editPostIntent = new Intent(this, ActivityEditPost.class);
        editPostIntent.putExtra("position",position);
        editPostIntent.putExtra("post_type",post_type);
        editPostIntent.putExtra("post_id",postId);
        editPostIntent.putExtra("post_privacy",post_privacy);
        editPostIntent.putExtra("post_description",description);
        editPostIntent.putExtra("link_title",linkTitle);
        editPostIntent.putExtra("link_description",linkDescription);
        editPostIntent.putExtra("link_img_url",link_img_url);
        editPostIntent.putExtra("link_url",link_url);
        editPostIntent.putExtra("userImg",userImg);
        editPostIntent.putExtra("fromClass","postDetails");
        // post_type must be non-null here, since equals is called on it. Only media posts carry
        // the album list.
        if (post_type.equals("ALBUM") || post_type.equals("IMAGE") || post_type.equals("VIDEO")){
            editPostIntent.putExtra("albumList",post_album_arrlist);
        }
        // Tag lists are added only when present, so the editor sees a missing extra rather than a
        // null one.
        if (taggedWithUsers_arraylist != null){
            editPostIntent.putExtra("taggedWithUsers",taggedWithUsers_arraylist);
        }
        if (taggedUsersInDesc_arraylist != null){
            editPostIntent.putExtra("taggedUsersInDesc",taggedUsersInDesc_arraylist);
        }

        startActivity(editPostIntent);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

    }

    private List<String> userIdList;
    private int i;
    private void fetchPostComments(String postId) {

            listComments = new ArrayList<>();
            listPostComments = new ArrayList<>();
            ParseQuery<ParseObject> query = ParseQuery.getQuery("Post_comments");
            query.whereEqualTo("post_id",postId);
            query.orderByDescending("createdAt");
            // Loads the author user object with each comment, so its name, user_name and
            // profile_image can be read below without another fetch.
            query.include("parent_id");
            query.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(final List<ParseObject> objects, ParseException e) {

                    if (e == null) {
                        if (objects.size() > 0){
                            Log.e("objects.size():::", "::::"+objects.size());
                            // Counts every fetched row, including those skipped below.
                            loopnumber = objects.size();
                        for (int i = 0; i < objects.size(); i++) {

                            commentGetSet = new PostCommentGetSet();

                            ParseObject object = objects.get(i);
                            // Comments whose parent_id author is absent or null are dropped, so
                            // listSize can be smaller than loopnumber.
                            if (object.has("parent_id")) {
                                ParseObject parseObject = (ParseObject) object.get("parent_id");
                                if (parseObject != null) {
                                    Log.e("parseObject???", "???"+object.getObjectId());
                                    commentGetSet.setCommentId(object.getObjectId());
                                    commentGetSet.setComment(object.getString("comment"));
                                    commentGetSet.setPostId(object.getString("post_id"));
                                    commentGetSet.setAutorPostId(object.getString("autor_post_id"));
                                    commentGetSet.setTimeStamp(object.getString("comment_time"));
                                    commentGetSet.setLikeCount(object.getString("like_count"));

                                    if (object.getList("user_like_comment") != null) {
                                        userIdList = object.getList("user_like_comment");
                                        commentGetSet.setUserIdList(userIdList);
                                        commentGetSet.setCommentLikes("" + userIdList.size());
                                        if (userIdList.size() > 0) {
                                            for (int j = 0; j < userIdList.size(); j++) {
                                                // The flag becomes "1" as soon as the current user's
                                                // id is found; otherwise it stays "0", as it does
                                                // for an empty or missing like list. The like count
                                                // is the size of this id list, so three ids give
                                                // "3".
                                                if (ParseUser.getCurrentUser().getObjectId().equals(userIdList.get(j))) {
                                                    commentGetSet.setIsLikeComment("1");
                                                    break;
                                                } else {
                                                    commentGetSet.setIsLikeComment("0");
                                                }
                                            }
                                        } else {
                                            commentGetSet.setCommentLikes("0");
                                            commentGetSet.setIsLikeComment("0");
                                        }
                                    } else {
                                        commentGetSet.setCommentLikes("0");
                                        commentGetSet.setIsLikeComment("0");
                                    }

                                    if (object.getList("users_tagged_in_comments") != null) {

                                        taggedUsersInComments_list = new ArrayList<>();

                                        JSONArray jsonArray = object.getJSONArray("users_tagged_in_comments");

                                        // An entry lacking "id" or "username" throws inside the
                                        // try and is skipped, while the other entries are still
                                        // added. The same list object is set on the comment each
                                        // time, so it ends up with every readable entry. An empty
                                        // array leaves the comment with no tag list at all.
                                        for (int j = 0; j < jsonArray.length(); j++) {
                                            hMapTag = new HashMap<String, String>();

                                            try {
                                                JSONObject oneObject = jsonArray.getJSONObject(j);
                                                String userId = oneObject.getString("id");
                                                hMapTag.put("userId", userId);
                                                String username = oneObject.getString("username");
                                                hMapTag.put("username", username);
                                                taggedUsersInComments_list.add(hMapTag);
                                                commentGetSet.setArray_tagged_users_in_comments(taggedUsersInComments_list);

                                            } catch (Exception e1) {
                                                e1.printStackTrace();
                                            }

                                        }

                                    }

                                    if (object.has("parent_id")) {
                                        commentGetSet.setUserId(parseObject.getObjectId());
                                        commentGetSet.setUserName(parseObject.getString("name"));
                                        commentGetSet.set_username(parseObject.getString("user_name"));
                                        // These fields are overwritten for every kept comment, so
                                        // they end up holding the author of the last one in query
                                        // order, which is the oldest.
                                        userName = parseObject.getString("name");
                                        if (parseObject.has("profile_image")) {
                                            ParseFile image = parseObject.getParseFile("profile_image");
                                            profileImgUrl = image.getUrl();
                                            commentGetSet.setImageProfile(profileImgUrl);
                                        } else {
                                            profileImgUrl = "";
                                            commentGetSet.setImageProfile("");
                                        }
                                    }
                                    listPostComments.add(commentGetSet);
                                }
                            }
                        }

                        listComments.addAll(listPostComments);
                        listSize = listPostComments.size();

                        // The query returns comments newest first; reversing puts the oldest at
                        // index 0 and the newest at the bottom, which the scroll below then brings
                        // into view.
                        Collections.reverse(listComments);

                        // A new adapter is built on every successful fetch, so the list always
                        // reflects exactly this result.
                        commentAdapter = new PostCommentsAdapter(ActivityPostDetails.this, listComments, recycler_viewComments, position, fromClass,  postId, postDetailInterface);
                        recycler_viewComments.setAdapter(commentAdapter);
                            try {
                                recycler_viewComments.smoothScrollToPosition(recycler_viewComments.getAdapter().getItemCount());
                            }catch (Exception e1){
                                e1.printStackTrace();
                            }
                            // Hiding the loading overlay is wrapped so an exception there cannot
                            // stop the rest of the callback.
                            try {
                                telaload.setVisibility(View.GONE);
                            }catch(Exception e1){
                                e1.printStackTrace();
                            }

                    }else{

                        // With no comments returned, the adapter is left as it was and only the
                        // loading overlay is hidden.
                        try {
                            telaload.setVisibility(View.GONE);
                        }catch(Exception e1){
                            e1.printStackTrace();
                        }
                            try {
                                telaload.setVisibility(View.GONE);
                            }catch (Exception e1){
                                e1.printStackTrace();
                            }
                            if (listPostComments.size() > 0) {
                                commentAdapter.notifyDataSetChanged();
                                commentAdapter.setLoaded();
                            }

                        }

                    }else{
                        // On a query error the comment list is left unchanged and only the overlay
                        // is hidden.
                        Log.e("errorInFetchComment::", "::"+e.toString());
                        try {
                            telaload.setVisibility(View.GONE);
                        }catch (Exception e1){
                            e1.printStackTrace();
                        }
                    }

                }

            });


    }

}

package com.fenranix;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.meldeto.PostCommentsAdapter;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.zalnevan.HomeFragment;
import com.zalnevan.LoginUserProfileFragment;
import com.interfaces.PostDetailInterface;
import com.models.PostCommentGetSet;
import com.models.TagUserGetSet;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.utils.ClassMethods;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Post details screen. It posts comments through Parse, keeps the comment count in step on the
 * Post row and on the screens that listed the post, and notifies the post owner and users tagged
 * in the comment.
 */
public class ActivityPostDetails extends AppCompatActivity implements
        PostDetailInterface, OnPreparedListener, OnCompletionListener {
    
    // UI Components
    private RelativeLayout rLayoutComment;
    private ImageView imgComment;
    private ImageView imgComment2;
    private FrameLayout pBarPostComment;
    private ScrollView scrollView;
    private RecyclerView recycler_viewComments;
    private PostCommentsAdapter commentAdapter;
    
    // Data
    private String postId;
    /**
     * Saved on each comment as autor_post_id.
     */
    private String AutorpostId;
    /**
     * Index of this post in the list of the screen that opened it, passed back when that screen
     * refreshes.
     */
    private int position;
    /**
     * One of homeScreen, profileScreen, otherProfileScreen, profileScreen2 or postDetailsScreen;
     * it selects which screens refresh after a comment.
     */
    private String fromClass;
    private List<TagUserGetSet> listTaggedFriends;
    private List<PostCommentGetSet> listComments;
    
    // User Info
    private String userId;
    private String getUserId;
    
    /**
     * Holds the last profile image URL used for a locally added comment.
     */
    private String profileImgUrl;
    private String commentTimeStamp;
    private String userName;
    
    private PostDetailInterface postDetailInterface;
    
    // Actualizaciones UI
    private TextView txtCommentCount;
    /**
     * Set to 1 from another details screen after a comment is posted there.
     */
    public int hitApi;
    private int i;
    public int setAdapter;
    
    
    
    
    /**
     * Saves a comment in three steps: the Post_comments row, then the Post lookup, then the
     * comment_count update. Only after all three succeed is it added to the visible list.
     * _commentCount is the new total after this comment.
     */
    private void postComment(final String _comment, final String _commentCount) {
        final ParseObject postComments;

        // Enviar comentario
        commentTimeStamp = new SimpleDateFormat("dd-MM-yyyy_HH:mm:ss a").format(new Date());

        postComments = new ParseObject("Post_comments");
        postComments.put("post_id", postId);
        postComments.put("autor_post_id", AutorpostId);
        postComments.put("comment", _comment);
        postComments.put("comment_time", commentTimeStamp);

        // Tags are stored on the comment as an array of {id, username} objects, in the order they
        // were picked.
        if(listTaggedFriends.size() > 0) {
            JSONArray array = new JSONArray();
            try {
                for(int i = 0; i < listTaggedFriends.size(); i++) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id", listTaggedFriends.get(i).getUserId());
                    jsonObject.put("username", listTaggedFriends.get(i).getUserName());
                    array.put(i, jsonObject);
                }

                postComments.put("users_tagged_in_comments", array);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // This runs before sendNotification resets commentTimeStamp, so the tag notification
            // rows carry the timestamp set at the top of postComment. It is called even if
            // building the JSON array above failed.
            checkTagNotification(listTaggedFriends, postId);
        }

        // userId is the post owner. Commenting on one's own post sends no owner notification.
        // userId must be non-null for equals.
        if(!userId.equals(ParseUser.getCurrentUser().getObjectId())) {
            sendNotification();
        }

        // This is a pointer to the commenting user's _User row, alongside the plain id fields.
        postComments.put("parent_id", ParseObject.createWithoutData("_User", ParseUser.getCurrentUser().getObjectId()));

        postComments.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {

                // On save failure the tagged list is kept, so the tags survive a retry. Only the
                // button and progress indicator are reset.
                if (e != null) {
                    imgComment.setVisibility(View.VISIBLE);
                    pBarPostComment.setVisibility(View.GONE);
                    Log.e("errorIs11:::", ":::" + e.toString());
                } else {
                    // _commentCount must be a decimal integer string, or parseInt throws inside
                    // this callback. Parsing normalises the text shown, so "007" is displayed as
                    // "7". The raw string is still what gets written to comment_count below.
                    int commentCount = Integer.parseInt(_commentCount);
                    String strCommentCount = String.valueOf(commentCount);

                    String commentCountText = "";
                    if (strCommentCount.equals("1")) {
                        commentCountText += strCommentCount;

                    } else {
                        commentCountText +=  strCommentCount;
                    }

                    txtCommentCount.setText(commentCountText);

                    ParseQuery<ParseObject> parseQuery = ParseQuery.getQuery("Post");
                    parseQuery.whereEqualTo("objectId", postId);

                    parseQuery.findInBackground(new FindCallback<ParseObject>() {
                        @Override
                        public void done(List<ParseObject> list, ParseException e) {
                            // The comment area is re-enabled once the post lookup returns, whether
                            // or not it succeeded.
                            rLayoutComment.setEnabled(true);
                            if (e != null) {
                                imgComment.setVisibility(View.VISIBLE);
                                pBarPostComment.setVisibility(View.GONE);
                                imgComment2.setVisibility(View.GONE);

                                // The comment is already saved at this point. Only the count
                                // update is skipped, and the tags are dropped.
                                listTaggedFriends.clear();
                                listTaggedFriends = new ArrayList<>();
                            } else {
                                // This assumes the post still exists. An empty result list would
                                // throw here, after the comment row itself has already been saved.
                                ParseObject postObject = list.get(0);
                                postObject.put("comment_count", _commentCount);
                                postObject.saveInBackground(new SaveCallback() {
                                    @Override
                                    public void done(ParseException e) {

                                        // Restore the comment button after a short delay
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {

                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        imgComment.setVisibility(View.VISIBLE);
                                                        pBarPostComment.setVisibility(View.GONE);
                                                    }
                                                });
                                            }
                                        }, 2000);

                                        // Tags are cleared whether or not the count save
                                        // succeeded.
                                        listTaggedFriends.clear();
                                        listTaggedFriends = new ArrayList<>();

                                        // The comment is appended locally only after both the
                                        // comment and the new count were saved. On failure the
                                        // list is left unchanged.
                                        if (e == null) {

                                            // No adapter exists yet, so this comment becomes the
                                            // first entry and the adapter is built around
                                            // listComments.
                                            if (commentAdapter == null) {

                                                PostCommentGetSet tagFrnds = new PostCommentGetSet();
                                                final ParseUser parseUser = ParseUser.getCurrentUser();
                                                if (parseUser != null) {

                                                    userName = parseUser.getString("name");
                                                    tagFrnds.setUserName(userName);
                                                    try {
                                                        if (parseUser.has("profile_image")) {
                                                            // fetchIfNeeded is a blocking call when the user
                                                            // data is not already loaded. Any failure leaves the
                                                            // image URL unset rather than stopping the append.
                                                            ParseFile imageFile = parseUser.fetchIfNeeded().getParseFile("profile_image");
                                                            String imgProfile = imageFile.getUrl();
                                                            profileImgUrl = imgProfile;
                                                            tagFrnds.setImageProfile(profileImgUrl);
                                                        } else {
                                                            tagFrnds.setImageProfile("");
                                                        }
                                                    }
                                                    catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                }

                                                // This branch stores the raw formatted string as the
                                                // timestamp. The other branch passes
                                                // commentTimeStamp through ClassMethods.getTimeStamp
                                                // instead.
                                                commentTimeStamp = new SimpleDateFormat("dd-MM-yyyy_HH:mm:ss a").format(new Date());
                                                // The object id is available here because the
                                                // comment save has already completed without error.
                                                tagFrnds.setCommentId(postComments.getObjectId());
                                                tagFrnds.setComment(_comment);
                                                tagFrnds.setUserId(ParseUser.getCurrentUser().getObjectId()); // userid
                                                tagFrnds.setTimeStamp( commentTimeStamp); // time
                                                tagFrnds.setLikeCount("00");
                                                tagFrnds.setCommentLikes("0");
                                                tagFrnds.setIsLikeComment("0");
                                                listComments.add(tagFrnds);

                                                commentAdapter = new PostCommentsAdapter(ActivityPostDetails.this,
                                                        listComments,
                                                        recycler_viewComments, position, fromClass, postId, postDetailInterface);
                                                recycler_viewComments.setAdapter(commentAdapter);

                                                try {
                                                    recycler_viewComments.smoothScrollToPosition(listComments.size());
                                                }
                                                catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }

                                                // Scroll down to last comment
                                                try {
                                                    // Posting the scroll defers it until after the next
                                                    // layout pass, so the new row's height is included.
                                                    scrollView.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                                                        }
                                                    });
                                                }
                                                catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }

                                            } else {

                                                PostCommentGetSet tagFrnds = new PostCommentGetSet();
                                                tagFrnds.setCommentId(postComments.getObjectId());
                                                tagFrnds.setComment(_comment);
                                                tagFrnds.setUserId(ParseUser.getCurrentUser().getObjectId()); // userid
                                                tagFrnds.setUserName(ParseUser.getCurrentUser().getString("name")); // name
                                                tagFrnds.setLikeCount("00");
                                                tagFrnds.setCommentLikes("0");
                                                tagFrnds.setIsLikeComment("0");

                                                try {
                                                    if (ParseUser.getCurrentUser().has("profile_image")) {
                                                        ParseFile imageFile = ParseUser.getCurrentUser().fetchIfNeeded().getParseFile("profile_image");
                                                        String imgProfile = imageFile.getUrl();
                                                        profileImgUrl = imgProfile;
                                                        tagFrnds.setImageProfile(profileImgUrl);
                                                    } else {
                                                        tagFrnds.setImageProfile("");
                                                    }
                                                }
                                                catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }

                                                tagFrnds.setTimeStamp( ClassMethods.getTimeStamp(commentTimeStamp)); // time
                                                listComments.add(tagFrnds);

                                                // This relies on the existing adapter holding the
                                                // same listComments instance that was just appended
                                                // to.
                                                commentAdapter.notifyDataSetChanged();

                                                // Scroll down to last comment
                                                try {
                                                    scrollView.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                                                        }
                                                    });
                                                }
                                                catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            }

                                            try {
                                                // fromClass decides which cached screens refresh the
                                                // row at position. It must be non-null. Each refresh
                                                // has its own try, so a missing instance on one
                                                // screen does not skip the others.
                                                if(fromClass.equals("homeScreen")) {

                                                    try {
                                                        // Both the home feed and the login user's profile
                                                        // may show this post, so both are refreshed for
                                                        // homeScreen and profileScreen alike.
                                                        HomeFragment.getInstance().updateComment = 1;
                                                        HomeFragment.getInstance().fetchUpdatedPosts(position);
                                                        
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }

                                                    try {
                                                        LoginUserProfileFragment.getInstance().updateComment = 1;
                                                        LoginUserProfileFragment.getInstance().fetchUpdatedPosts(position);
                                                        
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }

                                                } else if(fromClass.equals("profileScreen")) {

                                                    try {
                                                        HomeFragment.getInstance().updateComment = 1;
                                                        HomeFragment.getInstance().fetchUpdatedPosts(position);
                                                        
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }

                                                    try {
                                                        
                                                        LoginUserProfileFragment.getInstance().updateComment = 1;
                                                        LoginUserProfileFragment.getInstance().fetchUpdatedPosts(position);
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                } else if(fromClass.equals("otherProfileScreen")) {

                                                    try {
                                                        ActivityUserProfile.getInstance().updateComment = 1;
                                                        ActivityUserProfile.getInstance().fetchUpdatedPosts(position);
                                                        
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                } else if(fromClass.equals("profileScreen2")) {

                                                    try {
                                                        ActivityProfile.getInstance().updateComment = 1;
                                                        // Only this screen also needs updateCommentFlag set
                                                        // alongside updateComment.
                                                        ActivityProfile.getInstance().updateCommentFlag = 1;
                                                        ActivityProfile.getInstance().fetchUpdatedPosts(position);
                                                        
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                } else if(fromClass.equals("postDetailsScreen")) {

                                                    try {
                                                        // When opened from another post-details screen, that
                                                        // instance is flagged via hitApi. The feeds are
                                                        // redrawn with refreshAdapter rather than re-fetched
                                                        // by position.
                                                        ActivityPostDetails.getInstance().hitApi = 1;
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }

                                                    try {
                                                        LoginUserProfileFragment.getInstance().refreshAdapter();
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }

                                                    try {
                                                        HomeFragment.getInstance().refreshAdapter();
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }

                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }

                                        } else {
                                            // The comment itself is stored. Only the count update
                                            // failed.
                                            Toast.makeText(ActivityPostDetails.this, getString(R.string.titulo_comm3), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }


    // Checking and sending notifications to tagged in comments users
   private void checkTagNotification(final List<TagUserGetSet> listTaggedFriends, final String _postId) {

        List<String> list = new ArrayList<>();
        for (int i = 0; i < listTaggedFriends.size(); i++) {
            list.add(listTaggedFriends.get(i).getUserId());
        }

        // One Notifications row is written per tagged id. An empty list writes none.
        saveDataToNotificationTable(list, _postId);

        for (int i = 0; i < list.size(); i++) {

            //send notification to tagged users
            sendNotificationsToTaggedUsers(list, _postId);
        }
    }


    /**
     * Each row is saved on its own. A failed save or exception is only logged and does not stop
     * the remaining rows. The time field reads commentTimeStamp as it is at call time.
     */
    private void saveDataToNotificationTable(final List<String> listTaggedByIndex,
                                                    final String _postId) {
        for (int i = 0; i < listTaggedByIndex.size(); i++) {
            try {
                ParseObject notificationObject = new ParseObject("Notifications");
                notificationObject.put("from_id", ParseUser.getCurrentUser().getObjectId());
                notificationObject.put("to_id", listTaggedByIndex.get(i));
                notificationObject.put("notification_type", "comment_tag");
                notificationObject.put("time", commentTimeStamp);
                notificationObject.put("post_id", _postId);
                notificationObject.put("parent_from", ParseObject.createWithoutData("_User", ParseUser.getCurrentUser().getObjectId()));
                notificationObject.put("parent_to", ParseObject.createWithoutData("_User", listTaggedByIndex.get(i)));

                notificationObject.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {

                        if (e == null) {

                            Log.e("send notificationss:::", "send notifications");
                        } else {

                            Log.e("error in noti sendd:::", "error in noti send");
                        }

                    }
                });
            }
            catch (Exception e) {
                Log.e("Exception::", "Exception::" + e.toString());
                e.printStackTrace();
            }
        }
    }


    /**
     * Notifies the post owner (userId). A push goes out only if the owner's Settings row has
     * push_post_comment, and that value is forwarded as notiFlag. The in-app Notifications row
     * below is saved at once, without waiting for the lookup, so it is written even when push is
     * off or no Settings row is found.
     */
    private void sendNotification() {

        // This overwrites the shared commentTimeStamp, which the local comment entry built in the
        // else branch later reads.
        commentTimeStamp = new SimpleDateFormat("dd-MM-yyyy_HH:mm:ss a").format(new Date());

        ParseQuery<ParseObject> parseQuery2 = ParseQuery.getQuery("Settings");
        parseQuery2.whereEqualTo("user_id", userId);
        parseQuery2.getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {
                if (e == null) {

                    if(object.has("push_post_comment")) {
                        String pushType = object.getString("push_post_comment");

                        JSONObject obj = new JSONObject();
                        JSONObject data2 = new JSONObject();
                        JSONObject data = new JSONObject();
                        try {
                            // The name and the string resource are joined with no separator added
                            // here.
                            data.put("body", ParseUser.getCurrentUser().getString("name") + getString(R.string.noti_3));
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                        try {
                            data.put("pushType", "post_comment");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        try {
                            data.put("notiFlag", pushType);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        try {
                            data.put("postId", postId);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        try {
                            data.put("userId", ParseUser.getCurrentUser().getObjectId());
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        try {
                            data.put("userName", ParseUser.getCurrentUser().getString("name"));
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        try {
                            data2.put("badge", 1);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        try {
                            data2.put("sound", "chime.aiff");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        try {
                            data2.put("alert", data);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        try {
                            // The payload is shaped as {"aps": {"badge": 1, "sound": ..., "alert":
                            // {body, pushType, notiFlag, postId, userId, userName}}}.
                            obj.put("aps", data2);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        Log.e("listPushEnableUsers//::", "listPushEnableUsers//::" + userId);

                        // The cloud function receives the whole payload as a JSON string. Its
                        // result and any error are ignored.
                        HashMap<String, String> params = new HashMap<>();
                        params.put("userId", userId);
                        params.put("isActive", "1");
                        params.put("alertObject", obj.toString());

                        ParseCloud.callFunctionInBackground("SendPush", params, new FunctionCallback<Object>() {
                            @Override
                            public void done(Object ratings, ParseException e) {
                            }
                        });
                    }

                } else {
                    // getFirstInBackground also reports an error when the owner has no Settings
                    // row, so that case only logs and sends no push.
                    Log.e("errorIs:::", ":::" + e.toString());
                }
            }
        });

        ParseObject notificationObject = new ParseObject("Notifications");
        notificationObject.put("from_id", ParseUser.getCurrentUser().getObjectId());
        notificationObject.put("to_id", userId);
        notificationObject.put("notification_type", "post_comment");
        notificationObject.put("time", commentTimeStamp);
        notificationObject.put("post_id", postId);
        notificationObject.put("parent_from", ParseObject.createWithoutData("_User", ParseUser.getCurrentUser().getObjectId()));
        notificationObject.put("parent_to", ParseObject.createWithoutData("_User", userId));

        notificationObject.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {

            }
        });
    }


}

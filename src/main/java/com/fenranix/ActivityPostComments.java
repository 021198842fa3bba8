/*
 * Loads a post's comments and lets the user add new comments and replies. onCreate reads the
 * intent extras, wires the views and starts fetchPostComments, which rebuilds listComments from
 * Post_comments rows and their authors. Sending a comment first re-reads the Post. postComment
 * then saves the comment, sends notices and pushes, and saves the raised comment_count; only after
 * both saves does it append the comment locally and call refreshOrigin. listTaggedFriends is
 * shared state: the @-suggestions and onClickReply fill it, and a successful save or the cancel
 * button resets it. Other classes reach the live screen through the static instance.
 */
package com.fenranix;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.database.UserDatabase;
import com.interfaces.PostDetailInterface;
import com.meldeto.FriendsAdapters;
import com.meldeto.PostCommentsAdapter;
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
import com.utils.TagUserInDescTokenizer;
import com.zalnevan.HomeFragment;
import com.zalnevan.LoginUserProfileFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Lists the comments of one post, oldest first, and adds comments and replies to it the way
 * ActivityPostDetails does: a Post_comments row, the post's comment_count raised by one, then
 * notifications to the post owner and to the users tagged in the comment. Started from the comment
 * count of a feed row with postId, AutorpostId, position, userId (the post owner), post_likes,
 * commentCount and fromClass.
 */
public class ActivityPostComments extends AppCompatActivity implements PostDetailInterface {

    /**
     * Set in onCreate. onDestroy clears it only while it still points to this activity, so an
     * older instance being destroyed cannot clear a newer one.
     */
    public static ActivityPostComments instance = null;

    /** Loading overlay; PostCommentsAdapter shows it while a comment is being deleted. */
    public RelativeLayout telaload;
    private RelativeLayout rLayoutComment, rlCommentReply;
    private TextView txtAppTitle, txtLikeCount, txtReplyName;
    private ImageView imgComment;
    private ProgressBar pBarPostComment;
    private MultiAutoCompleteTextView edText;
    private RecyclerView recycler_viewComments;
    private PostCommentsAdapter commentAdapter;
    private UserDatabase userDatabase;
    /**
     * The same list object is handed to the adapter. The fetch clears and refills it, and
     * postComment appends to it and then notifies the adapter.
     */
    private final List<PostCommentGetSet> listComments = new ArrayList<>();
    /**
     * listFriends holds the latest suggestion results, and the dropdown click indexes into it by
     * position. listTaggedFriends holds the users picked for the comment being typed.
     */
    private List<TagUserGetSet> listFriends = new ArrayList<>(), listTaggedFriends = new ArrayList<>();
    /**
     * All of these start as "", so the equals calls in postComment and refreshOrigin have a value
     * even when an extra is absent.
     */
    private String postId = "", AutorpostId = "", userId = "", postLikes = "", commentCount = "", fromClass = "";
    /**
     * The post's row index in the list it was opened from. It goes to the adapter and to
     * fetchUpdatedPosts, and is 0 when the extra is missing.
     */
    private int position = 0;

    public static ActivityPostComments getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences("temaCheck", MODE_PRIVATE);
        setTheme(prefs.getBoolean("temaCondition", false) ? R.style.DarkTheme : R.style.AppTheme);
        setContentView(R.layout.layout_post_comments);
        instance = this;
        userDatabase = new UserDatabase(this);
        // The extras must be read before uiInitialize, because the like label is built from
        // postLikes.
        getIntentValues();
        uiInitialize();
        // The fetch callback hides this overlay whether the query succeeds or fails.
        telaload.setVisibility(View.VISIBLE);
        fetchPostComments();
    }

    private void getIntentValues() {
        Intent intent = getIntent();
        if (intent.getStringExtra("postId") != null) postId = intent.getStringExtra("postId");
        if (intent.getStringExtra("AutorpostId") != null) AutorpostId = intent.getStringExtra("AutorpostId");
        if (intent.getStringExtra("userId") != null) userId = intent.getStringExtra("userId");
        if (intent.getStringExtra("post_likes") != null) postLikes = intent.getStringExtra("post_likes").trim();
        // The row's count when it was tapped; the saved count is read from the Post itself.
        if (intent.getStringExtra("commentCount") != null) commentCount = intent.getStringExtra("commentCount");
        if (intent.getStringExtra("fromClass") != null) fromClass = intent.getStringExtra("fromClass");
        position = intent.getIntExtra("position", 0);
    }

    private void uiInitialize() {
        telaload = findViewById(R.id.telaload);
        txtAppTitle = findViewById(R.id.txtAppTitle);
        txtLikeCount = findViewById(R.id.txtLikeCount);
        rlCommentReply = findViewById(R.id.rlCommentReply);
        txtReplyName = findViewById(R.id.txtReplyName);
        rLayoutComment = findViewById(R.id.rLayoutComment);
        imgComment = findViewById(R.id.imgComment);
        pBarPostComment = findViewById(R.id.pBarPostComment);
        edText = findViewById(R.id.edText);
        recycler_viewComments = findViewById(R.id.recycler_viewComments);
        recycler_viewComments.setLayoutManager(new LinearLayoutManager(this));

        txtAppTitle.setText(getString(R.string.comments_title));
        txtAppTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf"));

        // The post's likes, as in ActivityPostDetails: the count opens the likers' list.
        final int likes = parseCount(postLikes);
        // For example, 1 gives "1 " plus the singular string, while 0 or 3 gives the plural one.
        txtLikeCount.setText(likes + " " + getString(likes == 1 ? R.string.post_curtida : R.string.post_curtidas));
        txtLikeCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A count of zero, including one that could not be parsed, makes the tap do
                // nothing.
                if (likes > 0) {
                    startActivity(new Intent(ActivityPostComments.this, ActivityPostLikes.class).putExtra("postId", postId));
                    overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                }
            }
        });

        findViewById(R.id.rLayoutBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        findViewById(R.id.imgCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling leaves reply mode and drops the text and every tag, so the next
                // comment goes out untagged.
                rlCommentReply.setVisibility(View.GONE);
                edText.setText("");
                // A new list is assigned instead of calling clear(), because a postComment still
                // waiting on its save keeps a reference to the old list and still needs its tags.
                listTaggedFriends = new ArrayList<>();
            }
        });

        // "@name" suggestions from the local friends table; a picked friend is tagged in the comment.
        edText.setTokenizer(new TagUserInDescTokenizer());
        edText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Copies the name and id of the picked suggestion. Picking the same friend twice
                // adds two entries, and postComment then notifies that user twice.
                TagUserGetSet tag = new TagUserGetSet();
                tag.setUserName(listFriends.get(pos).getUserName());
                tag.setUserId(listFriends.get(pos).getUserId());
                listTaggedFriends.add(tag);
            }
        });
        edText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // Takes the text after the last space. For example, "hi @jo" gives "@jo", and text
                // with no space gives the whole string.
                String word = str.substring(str.lastIndexOf(' ') + 1);
                // Needs at least one character after "@". The focus check stops the dropdown when
                // the text changes while the field is not focused.
                if (word.length() > 1 && word.startsWith("@") && edText.isFocused()) {
                    // The local lookup gets the part after "@": "@jo" searches for "jo".
                    listFriends = userDatabase.fetchFriends(word.substring(1));
                    if (listFriends.size() > 0) {
                        edText.setAdapter(new FriendsAdapters(ActivityPostComments.this, R.layout.layout_tag_friends_in_desc_item, listFriends));
                        edText.showDropDown();
                    }
                } else {
                    edText.dismissDropDown();
                }
            }
        });

        rLayoutComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String comment = edText.getText().toString();
                // Blank or whitespace-only input does nothing. Other text is sent untrimmed.
                if (comment.trim().length() == 0) return;
                // Disables the send button until the request chain finishes, so a second tap
                // cannot start another post.
                showSending(true);
                ParseQuery.getQuery("Post").getInBackground(postId, new GetCallback<ParseObject>() {
                    @Override
                    public void done(ParseObject post, ParseException e) {
                        if (e != null) {
                            // If the Post cannot be loaded, nothing is saved and the typed text
                            // stays in the field.
                            showSending(false);
                            return;
                        }
                        // Counts are stored as strings of at least two digits: "09" becomes "10".
                        String value = String.valueOf(parseCount(post.getString("comment_count")) + 1);
                        // For example, a missing count parses to 0 and becomes "01", while 99
                        // becomes "100" and is left as it is.
                        if (value.length() == 1) value = "0" + value;
                        postComment(comment, value, post);
                        // The field and the reply banner are cleared as soon as the save starts.
                        // postComment puts the text back if the comment save fails.
                        edText.setText("");
                        rlCommentReply.setVisibility(View.GONE);
                        hideKeyboard();
                    }
                });
            }
        });
    }

    /**
     * Returns 0 for null, because the NullPointerException from trim is caught, and for
     * non-numeric text. " 07 " gives 7.
     */
    private static int parseCount(String count) {
        try {
            return Integer.parseInt(count.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Switches between the send icon and the progress bar, with the button disabled while sending.
     */
    private void showSending(boolean sending) {
        rLayoutComment.setEnabled(!sending);
        imgComment.setVisibility(sending ? View.GONE : View.VISIBLE);
        pBarPostComment.setVisibility(sending ? View.VISIBLE : View.GONE);
    }

    private void hideKeyboard() {
        // The keyboard is closed through the focused view's window token, so nothing happens when
        // no view has focus.
        View view = getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void fetchPostComments() {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Post_comments");
        query.whereEqualTo("post_id", postId);
        query.include("parent_id");
        // Oldest first, so scrolling to the last position shows the newest comment.
        query.orderByAscending("createdAt");
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                telaload.setVisibility(View.GONE);
                // On an error the current list and adapter are left untouched.
                if (e != null) return;
                // The current user's id, used to mark the comments this user has liked.
                String me = ParseUser.getCurrentUser().getObjectId();
                // Cleared before refilling, so a repeated fetch does not duplicate rows.
                listComments.clear();
                for (ParseObject object : objects) {
                    ParseObject author = object.getParseObject("parent_id");
                    // Comments whose author is gone are left out, as in ActivityPostDetails.
                    if (author == null) continue;
                    PostCommentGetSet comment = new PostCommentGetSet();
                    comment.setCommentId(object.getObjectId());
                    comment.setComment(object.getString("comment"));
                    comment.setPostId(object.getString("post_id"));
                    comment.setAutorPostId(object.getString("autor_post_id"));
                    comment.setTimeStamp(object.getString("comment_time"));
                    comment.setLikeCount(object.getString("like_count"));
                    // A missing likes array counts as empty. For example, ["a","b"] with me equal
                    // to "b" gives commentLikes "2" and isLikeComment "1".
                    List<String> likers = object.getList("user_like_comment");
                    if (likers == null) likers = new ArrayList<>();
                    comment.setUserIdList(likers);
                    comment.setCommentLikes("" + likers.size());
                    comment.setIsLikeComment(likers.contains(me) ? "1" : "0");
                    JSONArray tagged = object.getJSONArray("users_tagged_in_comments");
                    ArrayList<HashMap<String, String>> tags = new ArrayList<>();
                    // A missing array gives an empty tag list. Entries that are not objects, or
                    // that lack id or username, are skipped.
                    for (int i = 0; tagged != null && i < tagged.length(); i++) {
                        JSONObject tag = tagged.optJSONObject(i);
                        if (tag == null || !tag.has("id") || !tag.has("username")) continue;
                        HashMap<String, String> map = new HashMap<>();
                        map.put("userId", tag.optString("id"));
                        map.put("username", tag.optString("username"));
                        tags.add(map);
                    }
                    comment.setArray_tagged_users_in_comments(tags);
                    comment.setUserId(author.getObjectId());
                    comment.setUserName(author.getString("name"));
                    comment.set_username(author.getString("user_name"));
                    comment.setImageProfile(author.getParseFile("profile_image") != null ? author.getParseFile("profile_image").getUrl() : "");
                    listComments.add(comment);
                }
                // A new adapter is made on each fetch. The activity is passed as
                // PostDetailInterface, so reply taps in a row reach onClickReply.
                commentAdapter = new PostCommentsAdapter(ActivityPostComments.this, listComments, recycler_viewComments,
                        position, fromClass, postId, ActivityPostComments.this);
                recycler_viewComments.setAdapter(commentAdapter);
                // Jumps to the newest comment. An empty list skips the scroll, since position -1
                // is not valid.
                if (listComments.size() > 0) recycler_viewComments.scrollToPosition(listComments.size() - 1);
            }
        });
    }

    /**
     * Saves the comment with the same fields as ActivityPostDetails, then the post's new
     * comment_count; the comment shows in the list once both are saved.
     */
    private void postComment(final String comment, final String newCount, final ParseObject post) {
        final String me = ParseUser.getCurrentUser().getObjectId();
        final String myName = ParseUser.getCurrentUser().getString("name");
        // Day-month-year with 24-hour time and an AM/PM marker. The same string goes into the
        // comment and into its notifications.
        final String commentTime = new SimpleDateFormat("dd-MM-yyyy_HH:mm:ss a").format(new Date());
        // Captures the current tag list, so resetting listTaggedFriends later does not change whom
        // this comment tags or notifies.
        final List<TagUserGetSet> tagged = listTaggedFriends;
        final ParseObject postComments = new ParseObject("Post_comments");
        postComments.put("post_id", postId);
        postComments.put("autor_post_id", AutorpostId);
        postComments.put("comment", comment);
        postComments.put("comment_time", commentTime);
        // Built next to the JSON array, with the same userId/username keys that fetchPostComments
        // produces, so the local copy matches fetched rows.
        final ArrayList<HashMap<String, String>> tags = new ArrayList<>();
        // The field is written only when there are tags. An untagged comment has no
        // users_tagged_in_comments, which the fetch reads as an empty list.
        if (tagged.size() > 0) {
            JSONArray array = new JSONArray();
            try {
                for (TagUserGetSet user : tagged) {
                    array.put(new JSONObject().put("id", user.getUserId()).put("username", user.getUserName()));
                    HashMap<String, String> map = new HashMap<>();
                    map.put("userId", user.getUserId());
                    map.put("username", user.getUserName());
                    tags.add(map);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            postComments.put("users_tagged_in_comments", array);
        }
        // A pointer to the _User row, so include("parent_id") in the fetch can return the author.
        postComments.put("parent_id", ParseObject.createWithoutData("_User", me));
        postComments.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                // On failure the text is put back and the button re-enabled. The count is not
                // changed and no one is notified.
                if (e != null) {
                    showSending(false);
                    edText.setText(comment);
                    Toast.makeText(ActivityPostComments.this, getString(R.string.titulo_edit5), Toast.LENGTH_SHORT).show();
                    return;
                }
                // A new list, so the next comment starts untagged while the captured tagged list
                // remains for the loop below.
                listTaggedFriends = new ArrayList<>();
                for (TagUserGetSet user : tagged) {
                    // A user who tags themselves gets nothing. The post owner gets a separate
                    // post_comment notice unless they are the commenter, so an owner who is also
                    // tagged gets both.
                    if (!user.getUserId().equals(me)) {
                        saveNotification(user.getUserId(), "comment_tag", commentTime);
                        sendPush(user.getUserId(), "push_comment_tag", "comment_tag", getString(R.string.noti_2));
                    }
                }
                if (!userId.equals(me)) {
                    saveNotification(userId, "post_comment", commentTime);
                    sendPush(userId, "push_post_comment", "post_comment", getString(R.string.noti_3));
                }
                // The count is saved only after the comment exists. If this save fails, the
                // comment stays saved but is not added to the list, and a toast is shown.
                post.put("comment_count", newCount);
                post.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        showSending(false);
                        if (e != null) {
                            Toast.makeText(ActivityPostComments.this, getString(R.string.titulo_comm3), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Builds the same fields the fetch would read, so no reload is needed.
                        // "00" follows the two-digit count format, and nobody has liked the
                        // comment yet.
                        PostCommentGetSet added = new PostCommentGetSet();
                        added.setCommentId(postComments.getObjectId());
                        added.setComment(comment);
                        added.setPostId(postId);
                        added.setAutorPostId(AutorpostId);
                        added.setUserId(me);
                        added.setUserName(myName);
                        added.set_username(ParseUser.getCurrentUser().getString("user_name"));
                        ParseFile photo = ParseUser.getCurrentUser().getParseFile("profile_image");
                        added.setImageProfile(photo != null ? photo.getUrl() : "");
                        added.setTimeStamp(commentTime);
                        added.setLikeCount("00");
                        added.setCommentLikes("0");
                        added.setIsLikeComment("0");
                        added.setArray_tagged_users_in_comments(tags);
                        listComments.add(added);
                        // The adapter is still null when the first fetch failed or has not
                        // returned yet.
                        if (commentAdapter == null) {
                            commentAdapter = new PostCommentsAdapter(ActivityPostComments.this, listComments, recycler_viewComments,
                                    position, fromClass, postId, ActivityPostComments.this);
                            recycler_viewComments.setAdapter(commentAdapter);
                        } else {
                            commentAdapter.notifyDataSetChanged();
                        }
                        recycler_viewComments.scrollToPosition(listComments.size() - 1);
                        // The origin screen reloads only after the count is saved, so its row
                        // reads the new value.
                        refreshOrigin();
                    }
                });
            }
        });
    }

    /** The screen the comments were opened from reloads the post's row, as after ActivityPostDetails comments. */
    private void refreshOrigin() {
        // Each screen that may show the post reloads the row at position. Screens that are not
        // alive (getInstance null) are skipped, and exceptions from their reload are logged, not
        // thrown.
        try {
            // For these two values both the home feed and the own-profile fragment are updated,
            // whichever of them exists.
            if (fromClass.equals("homeScreen") || fromClass.equals("profileScreen")) {
                if (HomeFragment.getInstance() != null) {
                    HomeFragment.getInstance().updateComment = 1;
                    HomeFragment.getInstance().fetchUpdatedPosts(position);
                }
                if (LoginUserProfileFragment.getInstance() != null) {
                    LoginUserProfileFragment.getInstance().updateComment = 1;
                    LoginUserProfileFragment.getInstance().fetchUpdatedPosts(position);
                }
            } else if (fromClass.equals("otherProfileScreen") && ActivityUserProfile.getInstance() != null) {
                ActivityUserProfile.getInstance().updateComment = 1;
                ActivityUserProfile.getInstance().fetchUpdatedPosts(position);
            } else if (fromClass.equals("profileScreen2") && ActivityProfile.getInstance() != null) {
                ActivityProfile.getInstance().updateComment = 1;
                // Only ActivityProfile also gets updateCommentFlag.
                ActivityProfile.getInstance().updateCommentFlag = 1;
                ActivityProfile.getInstance().fetchUpdatedPosts(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saved without a callback, so a failed save is neither reported nor retried.
     */
    private void saveNotification(String toId, String type, String time) {
        String me = ParseUser.getCurrentUser().getObjectId();
        ParseObject notification = new ParseObject("Notifications");
        notification.put("from_id", me);
        notification.put("to_id", toId);
        notification.put("notification_type", type);
        notification.put("time", time);
        notification.put("post_id", postId);
        // Plain ids and _User pointers are both stored, so the row can be matched by id or loaded
        // with the users included.
        notification.put("parent_from", ParseObject.createWithoutData("_User", me));
        notification.put("parent_to", ParseObject.createWithoutData("_User", toId));
        notification.saveInBackground();
    }

    /** A push goes out only when the recipient's Settings row has the given flag, as elsewhere in the app. */
    private void sendPush(final String toId, final String flag, final String pushType, final String text) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Settings");
        query.whereEqualTo("user_id", toId);
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject settings, ParseException e) {
                // A Parse first-match query reports an error when no row matches, so a recipient
                // without a Settings row, or one lacking this flag, gets no push.
                if (e != null || !settings.has(flag)) return;
                try {
                    String myName = ParseUser.getCurrentUser().getString("name");
                    // The body is the sender's name directly followed by the given text, with no
                    // separator added. notiFlag carries the recipient's stored setting.
                    JSONObject alert = new JSONObject().put("body", myName + text).put("pushType", pushType)
                            .put("notiFlag", settings.getString(flag)).put("postId", postId)
                            .put("userId", ParseUser.getCurrentUser().getObjectId()).put("userName", myName);
                    // An APNs-shaped payload (badge, sound, alert) is passed as a string to the
                    // SendPush cloud function along with the recipient, and its result is ignored.
                    JSONObject push = new JSONObject().put("aps", new JSONObject().put("badge", 1).put("sound", "chime.aiff").put("alert", alert));
                    HashMap<String, String> params = new HashMap<>();
                    params.put("userId", toId);
                    params.put("isActive", "1");
                    params.put("alertObject", push.toString());
                    ParseCloud.callFunctionInBackground("SendPush", params, new FunctionCallback<Object>() {
                        @Override
                        public void done(Object result, ParseException e) {
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /** Reply from a comment row: the reply is addressed to that user and tags them, as in ActivityPostDetails. */
    @Override
    public void onClickReply(int position, String username, String replyUserId, String name) {
        // Shows the reply banner and replaces all tags with just the replied-to user.
        rlCommentReply.setVisibility(View.VISIBLE);
        txtReplyName.setText(getString(R.string.noti_10) + name);
        listTaggedFriends = new ArrayList<>();
        TagUserGetSet tag = new TagUserGetSet();
        tag.setUserName(username);
        tag.setUserId(replyUserId);
        listTaggedFriends.add(tag);
        edText.setText("");
        // Appending after clearing leaves the cursor at the end. The trailing space makes the last
        // word empty, so the watcher closes any suggestions.
        edText.append("@" + username + " ");
        edText.requestFocus();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    @Override
    protected void onDestroy() {
        // Cleared only when it is still this activity.
        if (instance == this) instance = null;
        super.onDestroy();
    }
}

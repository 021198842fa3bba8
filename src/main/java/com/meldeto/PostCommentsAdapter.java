/*
 * Shows a post's comments in a RecyclerView and carries out the actions a reader can take on each
 * one. A null entry in the comment list is drawn as a loading row, and every other entry becomes a
 * comment row. Binding a comment row does several things: it loads the author's avatar with Glide,
 * marks the row when the current Parse user is tagged in it, and turns each @-word into a
 * clickable span. It also wires taps for the like toggle, the likers list, reply, profile
 * navigation and a long-press popup offering copy and delete. Liking writes the comment's liker
 * list and like_count on Post_comments and toggles a Comment_likes record. When the author is
 * someone else, it also saves a Notifications record and calls the "SendPush" cloud function.
 * Deleting reads the Post's comment_count, deletes the comment, saves the count minus one, and
 * then asks the screen named by fromClass to refresh.
 */
package com.meldeto;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.zalnevan.HomeFragment;
import com.zalnevan.LoginUserProfileFragment;
import com.interfaces.PostDetailInterface;
import com.listener.OnLoadMoreListener;
import com.models.PostCommentGetSet;
import com.fenranix.ActivityCommentLikes;
import com.fenranix.ActivityPostComments;
import com.fenranix.ActivityPostDetails;
import com.fenranix.ActivityProfile;
import com.fenranix.ActivityUserProfile;
import com.fenranix.R;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.utils.ClassMethods;
import com.utils.ConnectionDetector;
import com.utils.LoadingViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for creating Post comment's view.
 */
public class PostCommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the views of one comment row, so binding reads fields instead of calling findViewById
     * on every bind.
     */
    private class PostViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rLayoutMain;
        private ImageView imgUser, imgLike;
        private TextView txtUserFullName, txtComment, txtCommentTime, txtReply, txtLikeCount;
        private LinearLayout rlLike;
        private View rLayoutMarcado;


        /**
         * The order matters: initializeViews fills the fields that setTypeFace dereferences, so
         * calling setTypeFace first would throw a NullPointerException.
         */
        public PostViewHolder(View v) {
            super(v);
            initializeViews(v);
            setTypeFace();
        }


        /**
         * Uses the two typefaces the adapter constructor loads from assets; holders are only
         * created after that constructor has run, so both are set by then.
         */
        private void setTypeFace() {
            this.txtUserFullName.setTypeface(typeLatoBold);
            this.txtComment.setTypeface(typeLatoRegular);
            this.txtCommentTime.setTypeface(typeLatoRegular);
            this.txtReply.setTypeface(typeLatoBold);
            this.txtLikeCount.setTypeface(typeLatoBold);
        }


        /**
         * Each id must exist in layout_post_comments_items, or findViewById returns null and the
         * later setTypeface or bind calls fail on that field.
         */
        private void initializeViews(View view) {
            this.imgUser = view.findViewById(R.id.imgUser);
            this.imgLike = view.findViewById(R.id.imgLike);
            this.rlLike = view.findViewById(R.id.rlLike);
            this.rLayoutMain = view.findViewById(R.id.rLayoutMain);
            this.rLayoutMarcado = view.findViewById(R.id.rLayoutMarcado);
            this.txtUserFullName = view.findViewById(R.id.txtUserFullName);
            this.txtComment = view.findViewById(R.id.txtComment);
            this.txtCommentTime = view.findViewById(R.id.txtCommentTime);
            this.txtReply = view.findViewById(R.id.txtReply);
            this.txtLikeCount = view.findViewById(R.id.txtLikeCount);
        }


    }


    /**
     * Liker ids for the comment being toggled; reassigned on every like tap from that comment's
     * own list, or left as a new empty list when the comment has none.
     */
    private List<String> userIdList;
    private Activity ctx;
    private RecyclerView recycler_viewComments;
    private LayoutInflater mInflater;
    /**
     * Static, so one popup reference is shared by every adapter instance; each popup builder
     * overwrites it, and the copy and delete handlers dismiss whatever it points to when they run.
     */
    public static PopupWindow mDropdown;
    private Typeface typeLatoRegular, typeLatoBold;
    /**
     * Comment models in display order; a null element stands for the loading row, as read by
     * getItemViewType.
     */
    private List<PostCommentGetSet> listPostComments;
    private ConnectionDetector connectionDet;
    /**
     * Replaced during each bind and each mention tap with the current comment's tagged-user maps;
     * showPostComments reads the "username" and "userId" keys from each map.
     */
    private ArrayList<HashMap<String, String>> taggedUsersInComments_list;
    /**
     * Filled by a mention tap: getUser is the clicked word without its "@", getTaggedUser and
     * getUserId come from the first tagged-user map whose username matches it.
     */
    private String getUser = "", getTaggedUser = "", getUserId = "", getAutorPostId = "";

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private OnLoadMoreListener mOnLoadMoreListener;

    /**
     * Set through setLoaded and setLoadedTrue by whoever drives paging.
     */
    private boolean isLoading;
    private int visibleThreshold = 1;
    private int lastVisibleItem, totalItemCount;
    /**
     * _position is the post's position in the screen that opened the comments; it is forwarded
     * through deleteComment to fetchUpdatedPosts. commentCount starts as the list size and is
     * overwritten from the server during a delete.
     */
    private int _position = 0, commentCount = 0;
    /**
     * fromClass picks the screen refreshed after a delete: "homeScreen", "profileScreen",
     * "otherProfileScreen", "profileScreen2" or "postDetailsScreen", and any other value refreshes
     * none. postId is the Post whose comment_count is kept in step.
     */
    private String fromClass = "", postId = "";
    private PostDetailInterface postDetailInterface;
    /**
     * Set at each like tap and written as the "time" of the Notifications record that tap creates.
     */
    private String timeStamp = "";


    /**
     * Keeps the list and RecyclerView by reference, so later changes the caller makes to the list
     * are seen here, and notifyDataSetChanged from the caller redraws them.
     */
    public PostCommentsAdapter(Activity ctx, List<PostCommentGetSet> listPostComments, RecyclerView recycler_viewComments,
                               int position, String fromClass, String postId, PostDetailInterface postDetailInterface) {
        this.ctx = ctx;
        this._position = position;
        this.fromClass = fromClass;
        this.postId = postId;
        this.listPostComments = listPostComments;
        this.recycler_viewComments = recycler_viewComments;
        this.postDetailInterface = postDetailInterface;
        // The starting count includes any null loading entry present at this moment; for example,
        // 5 comments give 5. deleteComment falls back to this value when the Post has no
        // comment_count field.
        this.commentCount = listPostComments.size();
        Log.e("commentCount????", "????" + commentCount);

        // Typeface.createFromAsset throws a RuntimeException when the font asset is missing, so
        // both font files must ship in the assets folder.
        this.typeLatoBold = Typeface.createFromAsset(this.ctx.getAssets(), "fonts/Lato-Bold.ttf");
        this.typeLatoRegular = Typeface.createFromAsset(this.ctx.getAssets(), "fonts/Lato-Regular.ttf");

        this.connectionDet = new ConnectionDetector(ctx);
        this.taggedUsersInComments_list = new ArrayList<HashMap<String, String>>();

        // This inflater only builds the long-press popups; onCreateViewHolder inflates rows from
        // the parent's context instead.
        mInflater = (LayoutInflater) this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayoutManager layoutManager = (LinearLayoutManager) recycler_viewComments.getLayoutManager();

    }


    /**
     * Stores the listener the hosting screen supplies.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // The viewType comes from getItemViewType, so a null list entry inflates the loading
        // layout and a comment model inflates the comment row.
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_post_comments_items, parent, false);
            return new PostViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_loading_item, parent, false);
            return new LoadingViewHolder(view);
        }
        // Reached only for a type code other than the two above, which getItemViewType never
        // returns.
        return null;
    }


    @Override
    public int getItemViewType(int position) {
        // For a list of comment, comment, null, position 2 is the loading row and positions 0 and
        // 1 are comment rows.
        return listPostComments.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }


    @Override
    public long getItemId(int position) {
        // Every position reports the same value here: the current list size, or 0 when the list is
        // null.
        return listPostComments == null ? 0 : listPostComments.size();
    }


    /**
     * Clears isLoading; setLoadedTrue sets it back.
     */
    public void setLoaded() {
        isLoading = false;
    }


    public void setLoadedTrue() {
        isLoading = true;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Comment rows get the full binding below, and loading rows only start their spinner in
        // the last branch.
        if (holder instanceof PostViewHolder) {
            PostViewHolder ViewHolder = (PostViewHolder) holder;
            // The holder is excluded from recycling, so the listeners below, which capture this
            // position, and the deferred height runnable stay attached to the row they were made
            // for.
            ViewHolder.setIsRecyclable(false);

            // An empty image string skips the load and leaves whatever the avatar view shows by
            // default; a null string would throw here, because equals is called on it.
            if (!listPostComments.get(position).getImageProfile().equals("")) {
                try {
                    // The image is fitted, cropped to a circle and decoded at 100 by 100 pixels;
                    // the automatic disk cache strategy lets Glide choose what to keep on disk.
                    RequestOptions requestOptions = RequestOptions
                            .fitCenterTransform().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .apply(RequestOptions.circleCropTransform())
                            .override(100, 100);
                    // Glide.with(ctx) ties the request to the activity's lifecycle, and a load
                    // started for a destroyed activity throws; the catch keeps that from ending
                    // the bind.
                    Glide.with(ctx).load(listPostComments.get(position).getImageProfile())
                            .apply(requestOptions)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(ViewHolder.imgUser);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The shared field now points at this comment's tagged users, which is the list the
            // mention spans also reload on click.
            taggedUsersInComments_list = listPostComments.get(position).getArray_tagged_users_in_comments();
            boolean containsElement = false;
            // containsValue checks every value in each map, not only the "userId" key, so a match
            // on any value marks the row; a single match is enough.
            for (HashMap<String, String> hashMap : taggedUsersInComments_list) {
                if (hashMap.containsValue(ParseUser.getCurrentUser().getObjectId())) {
                    containsElement = true;
                }
            }
            if (containsElement) {
                // Posting the runnable defers it until after layout, so getHeight returns the
                // row's real height; read directly during the first bind, the height would still
                // be 0.
                ViewHolder.rLayoutMain.post(new Runnable() {
                    @Override
                    public void run() {
                        int rLayoutMainHeight = ViewHolder.rLayoutMain.getHeight();
                        ViewGroup.LayoutParams viewGroupParams = ViewHolder.rLayoutMarcado.getLayoutParams();
                        viewGroupParams.height = rLayoutMainHeight;
                        ViewHolder.rLayoutMarcado.setLayoutParams(viewGroupParams);
                    }
                });
                // The marker is shown right away, and its height is corrected to match rLayoutMain
                // once the posted runnable runs.
                ViewHolder.rLayoutMarcado.setVisibility(View.VISIBLE);
            } else {
                ViewHolder.rLayoutMarcado.setVisibility(View.GONE);
            }

            // Only the first character is upper-cased, so "ana" becomes "Ana"; an empty name is
            // left as it is, and a null name would throw at length().
            String getUserName = listPostComments.get(position).getUserName();
            if (getUserName.length() > 0) {
                getUserName = getUserName.substring(0, 1).toUpperCase() + getUserName.substring(1);
            }

            ViewHolder.txtUserFullName.setText(getUserName);
            // Tags the comment view with its position; nothing in this adapter reads the tag back.
            ViewHolder.txtComment.setTag(position);
            // LinkMovementMethod is what delivers taps to the ClickableSpans that showPostComments
            // places on the mention words; without it they render but never fire.
            ViewHolder.txtComment.setMovementMethod(LinkMovementMethod.getInstance());

            // A null or empty like count shows as 0. A stored count such as "07" parses to 7 and
            // is shown as "7". Text that is not a number throws NumberFormatException, which is
            // not caught here.
            int likeCount = 0;
            String getLikeCount;
            if (listPostComments.get(position).getLikeCount() != null && listPostComments.get(position).getLikeCount().length() > 0) {
                likeCount = Integer.parseInt(listPostComments.get(position).getLikeCount());
                getLikeCount = String.valueOf(likeCount);
            } else {
                getLikeCount = String.valueOf(likeCount);
            }
            // The label is the number followed by the post_curtida string resource.
            if (!getLikeCount.equals("1")) {
                ViewHolder.txtLikeCount.setText(getLikeCount + " " + ctx.getString(R.string.post_curtida));
            } else {
                ViewHolder.txtLikeCount.setText(getLikeCount + " " + ctx.getString(R.string.post_curtida));
            }

            // "1" shows the active like icon and "0" the plain one; any other value leaves the
            // icon background untouched.
            if (listPostComments.get(position).getIsLikeComment().equals("1")) {
                // The old background is cleared first and then replaced with the drawable
                // resource.
                ViewHolder.imgLike.setBackground(null);
                ViewHolder.imgLike.setBackgroundResource(R.drawable.ic_like_small_active);
            } else if (listPostComments.get(position).getIsLikeComment().equals("0")) {
                ViewHolder.imgLike.setBackground(null);
                ViewHolder.imgLike.setBackgroundResource(R.drawable.ic_like_small);
            }
            // Tapping the count opens the likers list for this comment, passing its comment id as
            // the "commentId" extra, with a slide-in transition.
            ViewHolder.txtLikeCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent inLikes = new Intent(ctx, ActivityCommentLikes.class);
                    inLikes.putExtra("commentId", listPostComments.get(position).getCommentId());
                    ctx.startActivity(inLikes);
                    ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                }
            });

            // The like toggle changes the model and the on-screen icon and count at once, before
            // any server call returns. It then updates Post_comments, toggles Comment_likes and,
            // when the author is another user, sends a notification.
            ViewHolder.rlLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Pattern: day-month-year, an underscore, then 24-hour time followed by the
                    // AM/PM marker; the result is only used as the Notifications time below.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy_HH:mm:ss a");
                    timeStamp = sdf.format(new Date());

                    // The button stays disabled until the Post_comments fetch below calls back, in
                    // either branch, which blocks a second toggle while the first is in flight.
                    ViewHolder.rlLike.setEnabled(false);
                    userIdList = new ArrayList<String>();
                    // A comment with no liker list keeps the new empty list. Otherwise the field
                    // takes the comment's own list, so the add and remove calls below act on that
                    // list.
                    if (listPostComments.get(position).getUserIdList() == null) {

                    } else {
                        userIdList = listPostComments.get(position).getUserIdList();
                    }
                    // The anonymous callbacks below need an effectively final variable, so this
                    // local copy pins the list for this tap even if a later tap reassigns the
                    // field.
                    final List<String> userIdList = PostCommentsAdapter.this.userIdList;

                    Log.e("getIsLikePost::", "::" + listPostComments.get(position).getIsLikeComment());
                    Log.e("getCommentId::", "::" + listPostComments.get(position).getCommentId());

                    String getLikeCount = "";
                    String status = listPostComments.get(position).getIsLikeComment();
                    // The comment is currently liked, so this branch unlikes it.
                    if (status.equals("1")) {
                        ViewHolder.imgLike.setBackgroundResource(R.drawable.ic_like_small);
                        listPostComments.get(position).setIsLikeComment("0");
                        // The new count comes from getCommentLikes, not from the getLikeCount
                        // value used at bind time; for example, "3" becomes 2 and is stored back
                        // as "2".
                        int likeCount = Integer.parseInt(listPostComments.get(position).getCommentLikes()) - 1;
                        getLikeCount = String.valueOf(likeCount);
                        listPostComments.get(position).setCommentLikes("" + likeCount);

                        if (getLikeCount.equals("1")) {
                            getLikeCount = getLikeCount + " " + ctx.getString(R.string.post_curtida);
                        } else {
                            getLikeCount = getLikeCount + " " + ctx.getString(R.string.post_curtida);
                        }
                        ViewHolder.txtLikeCount.setText("");
                        ViewHolder.txtLikeCount.setText(getLikeCount);

                        // With a List of String, remove is given a String and so removes the first
                        // element equal to the current user's id, rather than an element by index.
                        userIdList.remove(ParseUser.getCurrentUser().getObjectId());
                        // getInBackground fetches the comment directly by its objectId, the same
                        // id the whereEqualTo constraint names.
                        ParseQuery<ParseObject> query_loadcomments = ParseQuery.getQuery("Post_comments");
                        query_loadcomments.whereEqualTo("objectId", listPostComments.get(position).getCommentId());
                        query_loadcomments.getInBackground(listPostComments.get(position).getCommentId(), new GetCallback<ParseObject>() {
                            public void done(ParseObject object, ParseException e) {
                                // When the fetch returns no object, the button is re-enabled and
                                // nothing is written, while the local icon and count keep the
                                // optimistic change.
                                if (object == null) {
                                    ViewHolder.rlLike.setEnabled(true);
                                } else {
                                    ViewHolder.rlLike.setEnabled(true);
                                    // like_count is taken from the liker list's size and padded to
                                    // two digits when it has one digit: 3 likers store "03", and
                                    // 12 store "12".
                                    object.put("like_count", String.valueOf(userIdList.size()).length() == 1 ? "0" + String.valueOf(userIdList.size()) : String.valueOf(userIdList.size()));
                                    object.put("user_like_comment", userIdList);
                                    object.saveInBackground(new SaveCallback() {
                                        @Override
                                        public void done(ParseException e) {
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        // The comment is not currently liked, so this branch likes it.
                        ViewHolder.imgLike.setBackgroundResource(R.drawable.ic_like_small_active);
                        listPostComments.get(position).setIsLikeComment("1");
                        // For example, "3" becomes 4 and is stored back on the model as "4".
                        int likeCount = Integer.parseInt(listPostComments.get(position).getCommentLikes()) + 1;
                        listPostComments.get(position).setCommentLikes("" + likeCount);
                        getLikeCount = String.valueOf(likeCount);

                        if (likeCount == 1) {
                            getLikeCount = getLikeCount + " " + ctx.getString(R.string.post_curtida);
                        } else {
                            getLikeCount = getLikeCount + " " + ctx.getString(R.string.post_curtida);
                        }
                        ViewHolder.txtLikeCount.setText("");
                        ViewHolder.txtLikeCount.setText(getLikeCount);

                        // Appends the current user's id to the liker list that the fetch callback
                        // below will save.
                        userIdList.add(ParseUser.getCurrentUser().getObjectId());
                        ParseQuery<ParseObject> query_loadcomments = ParseQuery.getQuery("Post_comments");
                        query_loadcomments.whereEqualTo("objectId", listPostComments.get(position).getCommentId());
                        query_loadcomments.getInBackground(listPostComments.get(position).getCommentId(), new GetCallback<ParseObject>() {
                            public void done(ParseObject object, ParseException e) {
                                if (object == null) {
                                    ViewHolder.rlLike.setEnabled(true);
                                } else {
                                    ViewHolder.rlLike.setEnabled(true);
                                    // The same two-digit padding as the unlike branch: one liker
                                    // stores "01".
                                    String content = String.valueOf(userIdList.size()).length() == 1 ? "0" + String.valueOf(userIdList.size()) : String.valueOf(userIdList.size());
                                    object.put("user_like_comment", userIdList);
                                    object.put("like_count", content);
                                    object.saveInBackground(new SaveCallback() {
                                        @Override
                                        public void done(ParseException e) {
                                        }
                                    });
                                }
                            }
                        });

                        /** code for push notification start **/
                        if (!listPostComments.get(position).getUserId().equals(ParseUser.getCurrentUser().getObjectId())) {
                            // Everything in this block runs only when the comment's author is
                            // someone other than the current user, so liking your own comment
                            // notifies nobody.
                            Log.e("getUser_id:::", ":::" + listPostComments.get(position).getUserId());
                            // Looks up the author's Settings row by user_id. getFirstInBackground
                            // reports an error when no row matches, and that error is only logged.
                            ParseQuery<ParseObject> query = ParseQuery.getQuery("Settings");
                            query.whereEqualTo("user_id", listPostComments.get(position).getUserId());
                            query.getFirstInBackground(new GetCallback<ParseObject>() {
                                @Override
                                public void done(ParseObject object, ParseException e) {
                                    if (e == null) {
                                        try {
                                            // A push is sent only when the Settings row has a
                                            // push_comment_like field; its value is passed along
                                            // unchanged as notiFlag rather than checked here.
                                            if (object.has("push_comment_like")) {
                                                String isNotification = object.getString("push_comment_like");

                                                // The payload nests as aps, which holds badge, sound
                                                // and alert, and alert holds body, pushType,
                                                // notiFlag, postId, userId and userName; this
                                                // matches the APNs-style aps dictionary.
                                                JSONObject jsonObject = new JSONObject();
                                                JSONObject jsonObject1 = new JSONObject();
                                                JSONObject jsonObject2 = new JSONObject();
                                                try {
                                                    // The body text is built from the liker's "name"
                                                    // field on the current Parse user.
                                                    jsonObject2.put("body", ParseUser.getCurrentUser().getString("name") + " liked your comment");
                                                } catch (JSONException e12) {
                                                    e12.printStackTrace();
                                                }
                                                try {
                                                    jsonObject2.put("pushType", "comment_like");
                                                } catch (JSONException e12) {
                                                    e12.printStackTrace();
                                                }
                                                try {
                                                    jsonObject2.put("notiFlag", isNotification);
                                                } catch (JSONException e12) {
                                                    e12.printStackTrace();
                                                }
                                                try {
                                                    jsonObject2.put("postId", listPostComments.get(position).getPostId());
                                                } catch (JSONException e12) {
                                                    e12.printStackTrace();
                                                }
                                                try {
                                                    // userId in the payload is the comment author, who
                                                    // receives the push, while userName is the liker.
                                                    jsonObject2.put("userId", listPostComments.get(position).getUserId());
                                                } catch (JSONException e12) {
                                                    e12.printStackTrace();
                                                }
                                                try {
                                                    jsonObject2.put("userName", ParseUser.getCurrentUser().getString("name"));
                                                } catch (JSONException e12) {
                                                    e12.printStackTrace();
                                                }
                                                try {
                                                    jsonObject1.put("badge", 1);
                                                } catch (JSONException e12) {
                                                    e12.printStackTrace();
                                                }
                                                try {
                                                    jsonObject1.put("sound", "chime.aiff");
                                                } catch (JSONException e12) {
                                                    e12.printStackTrace();
                                                }
                                                try {
                                                    jsonObject1.put("alert", jsonObject2);
                                                } catch (JSONException e12) {
                                                    e12.printStackTrace();
                                                }
                                                try {
                                                    jsonObject.put("aps", jsonObject1);
                                                } catch (JSONException e12) {
                                                    e12.printStackTrace();
                                                }

                                                Log.e("userId?????", "><><><><>" + listPostComments.get(position).getUserId());
                                                // Parameters for the "SendPush" cloud function: the
                                                // target user id, an isActive flag of "1", and the
                                                // whole payload serialized as a JSON string.
                                                HashMap<String, String> params = new HashMap<String, String>();
                                                params.put("userId", listPostComments.get(position).getUserId());
                                                params.put("isActive", "1");
                                                params.put("alertObject", jsonObject.toString());
                                                // The cloud call's result and any error are ignored,
                                                // so a failed push leaves no trace on the device.
                                                ParseCloud.callFunctionInBackground("SendPush", params, new FunctionCallback<Object>() {
                                                    public void done(Object object, ParseException e) {
                                                    }
                                                });
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    } else {
                                        Log.e("error:::", "::::" + e.toString());
                                    }
                                }
                            });

                            // The Notifications record is saved whether or not the Settings lookup
                            // above finds a row or push flag, because that lookup runs on its own.
                            final ParseObject notiObject = new ParseObject("Notifications");
                            notiObject.put("from_id", ParseUser.getCurrentUser().getObjectId());
                            notiObject.put("to_id", listPostComments.get(position).getUserId());
                            notiObject.put("notification_type", "comment_like");
                            // timeStamp was formatted at the start of this tap.
                            notiObject.put("time", timeStamp);
                            notiObject.put("post_id", listPostComments.get(position).getPostId());
                            // parent_from and parent_to are _User pointers built from ids alone,
                            // without fetching the users.
                            notiObject.put("parent_from", ParseObject.createWithoutData("_User", ParseUser.getCurrentUser().getObjectId()));
                            notiObject.put("parent_to", ParseObject.createWithoutData("_User", listPostComments.get(position).getUserId()));
                            notiObject.saveInBackground(new SaveCallback() {
                                @Override
                                public void done(ParseException e) {
                                }
                            });
                        }
                        /** code for push notification end **/
                    }

                    // The Comment_likes step runs for both like and unlike. It decides from server
                    // state rather than from the local status: existing records for this comment
                    // and user are deleted, and when there are none a new one is created.
                    ParseQuery<ParseObject> parseQuery = ParseQuery.getQuery("Comment_likes");
                    parseQuery.whereEqualTo("comment_id", listPostComments.get(position).getCommentId());
                    parseQuery.whereEqualTo("user_id", ParseUser.getCurrentUser().getObjectId());
                    parseQuery.findInBackground(new FindCallback<ParseObject>() {
                        @Override
                        public void done(List<ParseObject> objects, ParseException e) {
                            // A query error or a null result skips the Comment_likes step; the
                            // Post_comments update above runs on its own either way.
                            if (e != null || objects == null) {
                                return;
                            }
                            // Every matching record is deleted, so duplicate rows for the same
                            // comment and user are all removed in one pass.
                            if (objects.size() > 0) {
                                for (ParseObject object : objects) {
                                    object.deleteInBackground(new DeleteCallback() {
                                        @Override
                                        public void done(ParseException e) {
                                        }
                                    });
                                }
                            } else {
                                // The new record holds the post and comment ids, the user id, and
                                // a _User pointer to the liker as parent_id.
                                ParseObject parseObject = new ParseObject("Comment_likes");
                                parseObject.put("post_id", listPostComments.get(position).getPostId());
                                parseObject.put("comment_id", listPostComments.get(position).getCommentId());
                                parseObject.put("user_id", ParseUser.getCurrentUser().getObjectId());
                                parseObject.put("parent_id", ParseObject.createWithoutData("_User", ParseUser.getCurrentUser().getObjectId()));
                                parseObject.saveInBackground(new SaveCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                    }
                                });
                            }
                        }
                    });
                }
            });

            // The comment text is set as spannable so the mention spans built by showPostComments
            // stay clickable.
            ViewHolder.txtComment.setText(showPostComments(listPostComments.get(position).getComment(), position), TextView.BufferType.SPANNABLE);

            String getCommentTime = "";
            // A timestamp equal to the date_now string is shown as it stands. Any other value is
            // formatted by ClassMethods.getTimeStamp. Any exception, including a null timestamp
            // failing at equals, falls back to the date_now text.
            String statecommentTime = listPostComments.get(position).getTimeStamp();
            Log.e("getTimeStamp:::", "::" + listPostComments.get(position).getTimeStamp());
            try {
                if (!statecommentTime.equals(ctx.getString(R.string.date_now))) {
                    getCommentTime = ClassMethods.getTimeStamp(String.valueOf(listPostComments.get(position).getTimeStamp()));
                } else {
                    getCommentTime = ctx.getString(R.string.date_now);
                }
            } catch (Exception e) {
                Log.e("Exception:::", "Exception:::" + e.toString());
                getCommentTime = ctx.getString(R.string.date_now);
                Log.e("getPostTime11:::", "::" + getCommentTime);
                e.printStackTrace();
            }

            Log.e("getPostTime:::", "::" + getCommentTime);
            ViewHolder.txtCommentTime.setText(getCommentTime);
            // Reply is hidden on the current user's own comments and shown on everyone else's.
            if (ParseUser.getCurrentUser().getObjectId().equals(listPostComments.get(position).getUserId())) {
                ViewHolder.txtReply.setVisibility(View.GONE);
            } else {
                ViewHolder.txtReply.setVisibility(View.VISIBLE);
            }

            ViewHolder.txtReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The reply data goes to the hosting screen through PostDetailInterface: the
                    // row position, the comment's get_username value, the author id and the
                    // author's display name.
                    postDetailInterface.onClickReply(position, listPostComments.get(position).get_username(),
                            listPostComments.get(position).getUserId(), listPostComments.get(position).getUserName());
                }
            });

            // Your own avatar opens ActivityProfile with the user id. Another user's avatar opens
            // ActivityUserProfile, which also receives the image URL and this row's position.
            ViewHolder.imgUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listPostComments.get(position).getUserId().equals(ParseUser.getCurrentUser().getObjectId())) {
                        Intent homeIntent = new Intent(ctx, ActivityProfile.class);
                        homeIntent.putExtra("userId", listPostComments.get(position).getUserId());
                        ctx.startActivity(homeIntent);
                        ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                    } else {
                        Intent homeIntent = new Intent(ctx, ActivityUserProfile.class);
                        homeIntent.putExtra("userId", listPostComments.get(position).getUserId());
                        homeIntent.putExtra("imgProfile", listPostComments.get(position).getImageProfile());
                        homeIntent.putExtra("position", position);
                        ctx.startActivity(homeIntent);
                        ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                    }
                }
            });

            // The name follows the same routing as the avatar tap above.
            ViewHolder.txtUserFullName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("getUserId::", "::" + listPostComments.get(position).getUserId());
                    Log.e("getObjectId::", "::" + ParseUser.getCurrentUser().getObjectId());
                    if (listPostComments.get(position).getUserId().equals(ParseUser.getCurrentUser().getObjectId())) {
                        Intent homeIntent = new Intent(ctx, ActivityProfile.class);
                        homeIntent.putExtra("userId", listPostComments.get(position).getUserId());
                        ctx.startActivity(homeIntent);
                        ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                    } else {
                        Intent homeIntent = new Intent(ctx, ActivityUserProfile.class);
                        homeIntent.putExtra("userId", listPostComments.get(position).getUserId());
                        homeIntent.putExtra("imgProfile", listPostComments.get(position).getImageProfile());
                        homeIntent.putExtra("position", position);
                        ctx.startActivity(homeIntent);
                        ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                    }
                }
            });

            // A long press on the row offers delete to the comment's author. It also offers delete
            // to the post's author when getAutorPostId is known, and everyone else gets copy only.
            ViewHolder.rLayoutMain.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (listPostComments.get(position).getAutorPostId() != null) {
                        if (ParseUser.getCurrentUser().getObjectId().equals(listPostComments.get(position).getUserId()) ||
                                listPostComments.get(position).getAutorPostId().equals(ParseUser.getCurrentUser().getObjectId())) {
                            showCurrentUserMoreDialog();
                        } else {
                            showMoreDialog();
                        }
                    } else {
                        if (ParseUser.getCurrentUser().getObjectId().equals(listPostComments.get(position).getUserId())) {
                            showCurrentUserMoreDialog();
                        } else {
                            showMoreDialog();
                        }
                    }
                    // Returning false leaves the long click unconsumed, so the system may still
                    // run its own long-click handling after the popup opens.
                    return false;
                }


                // Builds and shows the popup with both Copy and Delete, stores it in the static
                // mDropdown, and dims the screen behind it.
                private PopupWindow showCurrentUserMoreDialog() {
                    Display display = ctx.getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    int width = size.x;

                    // Inflated with a null root, so the layout's own root params are ignored and
                    // the params set below apply instead.
                    View layout = mInflater.inflate(R.layout.layout_own_comment_more_items, null);
                    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    param.setMargins(20, 0, 20, 0);
                    layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    layout.setLayoutParams(param);
                    // The final true makes the popup focusable, so it takes key input and the back
                    // key dismisses it.
                    PostCommentsAdapter.mDropdown = new PopupWindow(layout, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
                    mDropdown.update(20, 20, RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // Outside touches dismiss the popup; the background drawable set next is what
                    // makes outside-touch dismissal work on older Android versions.
                    PostCommentsAdapter.mDropdown.setOutsideTouchable(true);
                    PostCommentsAdapter.mDropdown.setTouchable(true);
                    Drawable drawable = ctx.getResources().getDrawable(R.drawable.custom_popup_text_bg);
                    PostCommentsAdapter.mDropdown.setBackgroundDrawable(drawable);

                    TextView txtCopiar = (TextView) layout.findViewById(R.id.txtCopiar);
                    TextView txtDelete = (TextView) layout.findViewById(R.id.txtDelete);
                    txtCopiar.setTypeface(typeLatoBold);
                    txtDelete.setTypeface(typeLatoBold);

                    txtCopiar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                            // Copies the row's displayed comment text as plain text under the clip
                            // label "url", then confirms with a short toast.
                            ClipData clip = ClipData.newPlainText("url", ViewHolder.txtComment.getText());
                            clipboard.setPrimaryClip(clip);
                            Toast.makeText(ctx, ctx.getString(R.string.msg_post_copy), Toast.LENGTH_SHORT).show();
                            mDropdown.dismiss();
                        }
                    });

                    txtDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listPostComments != null && listPostComments.size() > 0) {
                                try {
                                    // Shows the telaload overlay on whichever of the two screens
                                    // has a live instance; deleteComment or updateCommentCount
                                    // hides it again. Each screen is wrapped in its own try, so a
                                    // failure on one does not skip the other.
                                    if (ActivityPostComments.getInstance() != null) {
                                        ActivityPostComments.getInstance().telaload.setVisibility(View.VISIBLE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    if (ActivityPostDetails.getInstance() != null) {
                                        ActivityPostDetails.getInstance().telaload.setVisibility(View.VISIBLE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The comment id comes from this row, but deleteComment receives
                                // _position, the post's position in the originating screen, which
                                // is later passed to fetchUpdatedPosts.
                                final String commentId = listPostComments.get(position).getCommentId();
                                deleteComment(commentId, _position);
                            }

                            try {
                                // The local list changes right away, without waiting for the
                                // server. In ActivityPostDetails that activity's own
                                // updateCommentCount receives this row's position; elsewhere the
                                // row is removed here.
                                if (ctx instanceof ActivityPostDetails) {
                                    ((ActivityPostDetails) ctx).updateCommentCount(position);
                                } else {
                                    // notifyDataSetChanged rebinds every row, so the other rows'
                                    // listeners pick up their shifted positions after the removal.
                                    listPostComments.remove(position);
                                    notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mDropdown.dismiss();
                        }
                    });

                    // The popup is centred in the window that rLayoutMain belongs to; the row only
                    // supplies the window token.
                    mDropdown.showAtLocation(ViewHolder.rLayoutMain, Gravity.CENTER, 0, 0);
                    View container;
                    // From API 23, PopupWindow wraps the content in a background view inside a
                    // decor view, so the window's root is the grandparent; on earlier versions it
                    // is the direct parent.
                    if (Build.VERSION.SDK_INT > 22) {
                        container = (View) PostCommentsAdapter.mDropdown.getContentView().getParent().getParent();
                    } else {
                        container = (View) PostCommentsAdapter.mDropdown.getContentView().getParent();
                    }
                    WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
                    // The root must already be attached, which is why this runs after
                    // showAtLocation. FLAG_DIM_BEHIND with a dimAmount of 0.4 darkens the activity
                    // behind the popup, and updateViewLayout applies the change to the live
                    // window.
                    WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
                    p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                    p.dimAmount = 0.4f;
                    wm.updateViewLayout(container, p);

                    return PostCommentsAdapter.mDropdown;
                }


                // Builds the copy-only popup from layout_comment_more_items, which has no Delete
                // view, and shows it with the same dimming.
                private PopupWindow showMoreDialog() {
                    Display display = ctx.getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    int width = size.x;

                    View layout = mInflater.inflate(R.layout.layout_comment_more_items, null);
                    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    param.setMargins(20, 0, 20, 0);
                    layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    layout.setLayoutParams(param);
                    PostCommentsAdapter.mDropdown = new PopupWindow(layout, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
                    mDropdown.update(20, 20, RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    PostCommentsAdapter.mDropdown.setOutsideTouchable(true);
                    PostCommentsAdapter.mDropdown.setTouchable(true);
                    Drawable drawable = ctx.getResources().getDrawable(R.drawable.custom_popup_text_bg);
                    PostCommentsAdapter.mDropdown.setBackgroundDrawable(drawable);

                    TextView txtCopiar = (TextView) layout.findViewById(R.id.txtCopiar);
                    txtCopiar.setTypeface(typeLatoBold);
                    // Here the popup is shown before its Copy listener is attached; both happen in
                    // the same call, so the listener is in place before any tap can reach it.
                    PostCommentsAdapter.mDropdown.showAtLocation(ViewHolder.rLayoutMain, Gravity.CENTER, 0, 0);

                    txtCopiar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("url", ViewHolder.txtComment.getText());
                            clipboard.setPrimaryClip(clip);
                            Toast.makeText(ctx, ctx.getString(R.string.msg_post_copy), Toast.LENGTH_SHORT).show();
                            mDropdown.dismiss();
                        }
                    });

                    View container;
                    if (Build.VERSION.SDK_INT > 22) {
                        container = (View) PostCommentsAdapter.mDropdown.getContentView().getParent().getParent();
                    } else {
                        container = (View) PostCommentsAdapter.mDropdown.getContentView().getParent();
                    }
                    WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
                    WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
                    p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                    p.dimAmount = 0.4f;
                    wm.updateViewLayout(container, p);
                    return PostCommentsAdapter.mDropdown;
                }
            });

            // A long press on the comment text checks only whether the current user wrote the
            // comment. The post-author rule used by the row's long press is not applied here.
            ViewHolder.txtComment.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (ParseUser.getCurrentUser().getObjectId().equals(listPostComments.get(position).getUserId())) {
                        showCurrentUserMoreDialog();
                    } else {
                        showMoreDialog();
                    }
                    return false;
                }


                // Same Copy and Delete popup as the row's long press, built again inside this
                // listener because those helpers are private to the row's anonymous class.
                private PopupWindow showCurrentUserMoreDialog() {
                    Display display = ctx.getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    int width = size.x;

                    View layout = mInflater.inflate(R.layout.layout_own_comment_more_items, null);
                    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    param.setMargins(20, 0, 20, 0);
                    layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    layout.setLayoutParams(param);
                    PostCommentsAdapter.mDropdown = new PopupWindow(layout, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
                    mDropdown.update(20, 20, RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    PostCommentsAdapter.mDropdown.setOutsideTouchable(true);
                    PostCommentsAdapter.mDropdown.setTouchable(true);
                    Drawable drawable = ctx.getResources().getDrawable(R.drawable.custom_popup_text_bg);
                    PostCommentsAdapter.mDropdown.setBackgroundDrawable(drawable);

                    TextView txtCopiar = (TextView) layout.findViewById(R.id.txtCopiar);
                    TextView txtDelete = (TextView) layout.findViewById(R.id.txtDelete);
                    txtCopiar.setTypeface(typeLatoBold);
                    txtDelete.setTypeface(typeLatoBold);

                    txtCopiar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("url", ViewHolder.txtComment.getText());
                            clipboard.setPrimaryClip(clip);
                            Toast.makeText(ctx, ctx.getString(R.string.msg_post_copy), Toast.LENGTH_SHORT).show();
                            mDropdown.dismiss();
                        }
                    });

                    // The same delete steps as the row popup: show the overlays, start the server
                    // delete with the post's position, then drop the row locally or hand it to
                    // ActivityPostDetails.
                    txtDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listPostComments != null && listPostComments.size() > 0) {
                                try {
                                    if (ActivityPostComments.getInstance() != null) {
                                        ActivityPostComments.getInstance().telaload.setVisibility(View.VISIBLE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    if (ActivityPostDetails.getInstance() != null) {
                                        ActivityPostDetails.getInstance().telaload.setVisibility(View.VISIBLE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                final String commentId = listPostComments.get(position).getCommentId();
                                deleteComment(commentId, _position);
                            }
                            try {
                                if (ctx instanceof ActivityPostDetails) {
                                    ((ActivityPostDetails) ctx).updateCommentCount(position);
                                } else {
                                    listPostComments.remove(position);
                                    notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mDropdown.dismiss();
                        }
                    });

                    mDropdown.showAtLocation(ViewHolder.rLayoutMain, Gravity.CENTER, 0, 0);
                    View container;
                    if (Build.VERSION.SDK_INT > 22) {
                        container = (View) PostCommentsAdapter.mDropdown.getContentView().getParent().getParent();
                    } else {
                        container = (View) PostCommentsAdapter.mDropdown.getContentView().getParent();
                    }
                    WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
                    WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
                    p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                    p.dimAmount = 0.4f;
                    wm.updateViewLayout(container, p);

                    return PostCommentsAdapter.mDropdown;
                }


                // Copy-only popup for comments written by other users, built and dimmed the same
                // way as the row's version.
                private PopupWindow showMoreDialog() {
                    Display display = ctx.getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    int width = size.x;

                    View layout = mInflater.inflate(R.layout.layout_comment_more_items, null);
                    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    param.setMargins(20, 0, 20, 0);
                    layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    layout.setLayoutParams(param);
                    PostCommentsAdapter.mDropdown = new PopupWindow(layout, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
                    mDropdown.update(20, 20, RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    PostCommentsAdapter.mDropdown.setOutsideTouchable(true);
                    PostCommentsAdapter.mDropdown.setTouchable(true);
                    Drawable drawable = ctx.getResources().getDrawable(R.drawable.custom_popup_text_bg);
                    PostCommentsAdapter.mDropdown.setBackgroundDrawable(drawable);

                    TextView txtCopiar = (TextView) layout.findViewById(R.id.txtCopiar);
                    txtCopiar.setTypeface(typeLatoBold);
                    PostCommentsAdapter.mDropdown.showAtLocation(ViewHolder.rLayoutMain, Gravity.CENTER, 0, 0);

                    txtCopiar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("url", ViewHolder.txtComment.getText());
                            clipboard.setPrimaryClip(clip);
                            Toast.makeText(ctx, ctx.getString(R.string.msg_post_copy), Toast.LENGTH_SHORT).show();
                            mDropdown.dismiss();
                        }
                    });

                    View container;
                    if (Build.VERSION.SDK_INT > 22) {
                        container = (View) PostCommentsAdapter.mDropdown.getContentView().getParent().getParent();
                    } else {
                        container = (View) PostCommentsAdapter.mDropdown.getContentView().getParent();
                    }
                    WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
                    WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
                    p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                    p.dimAmount = 0.4f;
                    wm.updateViewLayout(container, p);

                    return PostCommentsAdapter.mDropdown;
                }
            });

        } else if (holder instanceof LoadingViewHolder) {
            // Loading rows only need their progress bar set to indeterminate; they carry no data
            // or listeners.
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }


    /**
     * Deletes a comment in three chained background steps: fetch the Post, find the comment, then
     * delete it and save the lowered count. Each failure path hides the telaload overlays.
     */
    private void deleteComment(final String commentId, final int position) {
        ParseQuery<ParseObject> parseQuery = ParseQuery.getQuery("Post");
        parseQuery.whereEqualTo("objectId", postId);
        // The Post is fetched by postId to read its current comment_count, so the new count is
        // based on the server value.
        parseQuery.getInBackground(postId, new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {
                if (e == null) {
                    // A stored "8" becomes 7. When the field is absent, the current commentCount
                    // is used instead, so with a starting list of 5 the count becomes 4.
                    if (object.has("comment_count")) {
                        commentCount = Integer.parseInt(object.getString("comment_count"));
                    }
                    commentCount = commentCount - 1;
                    Log.e("commentCount::", "commentCount::" + commentCount);
                    Log.e("commentId::", "commentId::" + commentId);
                    ParseQuery<ParseObject> query = ParseQuery.getQuery("Post_comments");
                    // The comment is looked up by objectId; a missing comment reaches the else
                    // branch, which hides the overlays and changes nothing on the server.
                    query.whereEqualTo("objectId", commentId);
                    query.getFirstInBackground(new GetCallback<ParseObject>() {
                        @Override
                        public void done(ParseObject object, ParseException e) {
                            if (e == null) {
                                // The count update and the delete are both started here and run in
                                // the background independently, so neither waits for the other.
                                updateCommentCount(postId, commentCount, position);
                                object.deleteInBackground();
                            } else {
                                Log.e("ParseException::", "ParseException::" + e.toString());
                                try {
                                    if (ActivityPostComments.getInstance() != null) {
                                        ActivityPostComments.getInstance().telaload.setVisibility(View.GONE);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                try {
                                    if (ActivityPostDetails.getInstance() != null) {
                                        ActivityPostDetails.getInstance().telaload.setVisibility(View.GONE);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    });
                } else {
                    try {
                        if (ActivityPostComments.getInstance() != null) {
                            ActivityPostComments.getInstance().telaload.setVisibility(View.GONE);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        if (ActivityPostDetails.getInstance() != null) {
                            ActivityPostDetails.getInstance().telaload.setVisibility(View.GONE);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Saves the new comment count on the Post. It then hides the overlays after a delay and tells
     * the originating screen, chosen by fromClass, to refresh the post at the given position.
     */
    private void updateCommentCount(String postId, final int getCommentCount, final int position) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Post");
        query.whereEqualTo("objectId", postId);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    // Takes the first Post that matches the id.
                    ParseObject object = objects.get(0);
                    // Stored as a plain decimal string, for example 7 as "7", without the
                    // two-digit padding used for like_count.
                    object.put("comment_count", String.valueOf(getCommentCount));
                    object.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            // The overlays are hidden 2000 ms after the save finishes, whether it
                            // succeeded or not, through runOnUiThread on the activity.
                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ctx.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                if (ActivityPostComments.getInstance() != null) {
                                                    ActivityPostComments.getInstance().telaload.setVisibility(View.GONE);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                if (ActivityPostDetails.getInstance() != null) {
                                                    ActivityPostDetails.getInstance().telaload.setVisibility(View.GONE);
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            }, 2000);

                            try {
                                // Each screen call sits in its own try, so a screen whose
                                // getInstance returns null throws only inside that block, and the
                                // remaining refresh calls still run.
                                if (fromClass.equals("homeScreen")) {
                                    try {
                                        // updateComment is set to 1 before fetchUpdatedPosts,
                                        // which then reloads the post at the originating position.
                                        HomeFragment.getInstance().updateComment = 1;
                                        HomeFragment.getInstance().fetchUpdatedPosts(position);
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                    try {
                                        // The home case also refreshes the logged-in user's
                                        // profile list.
                                        LoginUserProfileFragment.getInstance().refreshAdapter();
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                } else if (fromClass.equals("profileScreen")) {
                                    try {
                                        // The profile case mirrors the home case and refreshes the
                                        // home list as well.
                                        LoginUserProfileFragment.getInstance().updateComment = 1;
                                        LoginUserProfileFragment.getInstance().fetchUpdatedPosts(position);
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                    try {
                                        HomeFragment.getInstance().refreshAdapter();
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                } else if (fromClass.equals("otherProfileScreen")) {
                                    try {
                                        // The other-user profile case refreshes only that
                                        // activity; no fragment adapter is touched.
                                        ActivityUserProfile.getInstance().updateComment = 1;
                                        ActivityUserProfile.getInstance().fetchUpdatedPosts(position);
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                } else if (fromClass.equals("profileScreen2")) {
                                    try {
                                        // profileScreen2 refreshes ActivityProfile in the same
                                        // way.
                                        ActivityProfile.getInstance().updateComment = 1;
                                        ActivityProfile.getInstance().fetchUpdatedPosts(position);
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                } else if (fromClass.equals("postDetailsScreen")) {
                                    try {
                                        // From the details screen, hitApi is set to 1 on
                                        // ActivityPostDetails, and both fragment adapters are
                                        // refreshed.
                                        ActivityPostDetails.getInstance().hitApi = 1;
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                    try {
                                        LoginUserProfileFragment.getInstance().refreshAdapter();
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                    try {
                                        HomeFragment.getInstance().refreshAdapter();
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                } else {
                    // When the Post lookup fails, the count is not saved, but the originating
                    // screen is still told to refresh. Unlike the success path, no other
                    // fragment's adapter is refreshed here.
                    try {
                        if (fromClass.equals("homeScreen")) {
                            try {
                                HomeFragment.getInstance().updateComment = 1;
                                HomeFragment.getInstance().fetchUpdatedPosts(position);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        } else if (fromClass.equals("profileScreen")) {
                            try {
                                LoginUserProfileFragment.getInstance().updateComment = 1;
                                LoginUserProfileFragment.getInstance().fetchUpdatedPosts(position);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        } else if (fromClass.equals("otherProfileScreen")) {
                            try {
                                ActivityUserProfile.getInstance().updateComment = 1;
                                ActivityUserProfile.getInstance().fetchUpdatedPosts(position);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        } else if (fromClass.equals("profileScreen2")) {
                            try {
                                ActivityProfile.getInstance().updateComment = 1;
                                ActivityProfile.getInstance().fetchUpdatedPosts(position);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        } else if (fromClass.equals("postDetailsScreen")) {
                            try {
                                ActivityPostDetails.getInstance().hitApi = 1;
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            try {
                                LoginUserProfileFragment.getInstance().refreshAdapter();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            try {
                                HomeFragment.getInstance().refreshAdapter();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }


    private CharSequence showPostComments(String comment, final int position) {
        SpannableStringBuilder txt = new SpannableStringBuilder(comment);
        int indexFirst = comment.indexOf("@");
        while (indexFirst != -1) {
            // indexOf returns -1 when no space follows, which gives 0 after the +1; the check
            // below spots that case and stretches the span to the end of the text.
            int indexSecond = comment.indexOf(" ", indexFirst) + 1;
            if (indexSecond - 1 == -1) {
                indexSecond = comment.length();
            }
            if (indexFirst >= indexSecond) {
                break;
            }
            // The clicked word keeps its "@" and any trailing space; the click handler strips the
            // "@", and the trim during comparison drops the space.
            final String clickString = comment.substring(indexFirst, indexSecond);
            ClickableSpan clickableSpan = new ClickableSpan() {

                public void onClick(View view) {
                    // "@ana " becomes "ana ", which is trimmed to "ana" when compared.
                    getUser = clickString.substring(1, clickString.length());
                    // The tagged users are reloaded from the comment at click time, because the
                    // shared field may since have been overwritten by another row's bind.
                    taggedUsersInComments_list = listPostComments.get(position).getArray_tagged_users_in_comments();
                    Log.e("clickString}}", "clickString}}" + clickString);
                    Log.e("clickString11}}", "clickString11}}" + taggedUsersInComments_list.size());
                    if (taggedUsersInComments_list.size() > 0) {
                        getUserId = "";
                        // The first map whose trimmed "username" equals the clicked word wins, and
                        // the loop stops there.
                        for (int i = 0; i < taggedUsersInComments_list.size(); i++) {
                            if (getUser.trim().equals(taggedUsersInComments_list.get(i).get("username").trim())) {
                                getTaggedUser = taggedUsersInComments_list.get(i).get("username");
                                getUserId = taggedUsersInComments_list.get(i).get("userId");
                                break;
                            }
                        }

                        Log.e("getUserId}}", "getUserId}}" + getUserId);
                        // A word that matches no tagged user, such as a typed "@" that was never a
                        // tag, does nothing on tap.
                        if (getUserId.length() == 0) {

                        } else {
                            // Your own tag opens ActivityProfile; any other user opens
                            // ActivityUserProfile with empty image and position extras.
                            if (getUserId.equals(ParseUser.getCurrentUser().getObjectId())) {
                                Intent homeIntent = new Intent(ctx, ActivityProfile.class);
                                homeIntent.putExtra("userId", getUserId);
                                ctx.startActivity(homeIntent);
                                ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                            } else {
                                Intent homeIntent = new Intent(ctx, ActivityUserProfile.class);
                                homeIntent.putExtra("userId", getUserId);
                                homeIntent.putExtra("imgProfile", "");
                                homeIntent.putExtra("position", "");
                                ctx.startActivity(homeIntent);
                                ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                            }
                        }
                    }

                }

                // Colours the mention with color_fenranix, removes the underline that
                // ClickableSpan draws by default, and uses the bold face.
                public void updateDrawState(TextPaint ds) {// override updateDrawState
                    ds.setColor(ctx.getResources().getColor(R.color.color_fenranix));
                    ds.setUnderlineText(false); // set to false to remove underline
                    ds.setTypeface(typeLatoBold);
                }
            };

            // Flags of 0 attach the span with the builder's default behaviour; the text is set
            // once and not edited, so span growth on insertion does not come up.
            txt.setSpan(clickableSpan, indexFirst, indexSecond, 0);

            // The next search starts at indexSecond, after the space that ended this mention, so
            // each "@" is handled once and the loop ends when none remain.
            indexFirst = comment.indexOf("@", indexSecond);
        }
        return txt;
    }


    @Override
    public int getItemCount() {
        // The count includes any null loading entries, which is how the loading row gets a
        // position.
        return this.listPostComments.size();
    }

}

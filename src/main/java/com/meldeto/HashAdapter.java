/*
 * Binds a feed of posts into RecyclerView rows and shows one media section per row, chosen by the
 * post type: IMAGE, YOUTUBEURL, URL, ALBUM, TEXT or VIDEO. onBindViewHolder fills each row,
 * attaches click handlers that read the post at the captured position when tapped, and turns the
 * description into clickable spans for tagged users, @mentions and #hashtags. Liking writes to the
 * Parse classes Post_likes, Post and Notifications and calls the SendPush cloud function, and the
 * per-post menus share, edit, delete or report the post. Many adapter fields, such as
 * post_album_arrlist, the tagged-user lists, getUserId and the span boundary strings, are
 * overwritten by every bind and click, so later readers see whatever was written last. Binding the
 * last row asks ActivityPostsListing for the next page.
 */
package com.meldeto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.zalnevan.HomeFragment;
import com.zalnevan.LoginUserProfileFragment;
import com.listener.OnLoadMoreListener;
import com.models.HashTagGetSet;
import com.models.MediaGetSet;
import com.models.TaggedUsersInDescGetSet;
import com.models.TaggedWithUserGetSet;
import com.models.UrlGetSet;
import com.models.User;
import com.models.UserPostsGetSet;
import com.fenranix.ActivityEditPost;
import com.fenranix.ActivityPostComments;
import com.fenranix.ActivityPostDetails;
import com.fenranix.ActivityPostLikes;
import com.fenranix.ActivityPostsListing;
import com.fenranix.ActivityProfile;
import com.fenranix.ActivityUrl;
import com.fenranix.ActivityUserProfile;
import com.fenranix.R;
import com.parse.DeleteCallback;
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
import com.simplelinkabletext.Link;
import com.simplelinkabletext.LinkableTextView;
import com.utils.ClassMethods;
import com.utils.Config;
import com.utils.ConnectionDetector;
import com.utils.CustomTextureVideoView;
import com.utils.SessionManager;
import com.utils.WrapContentViewPager;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One layout and one holder class serve every row. Per-row playback state lives in the holder, and
 * per-post flags such as isLikePost and setMute live on the UserPostsGetSet objects, so that they
 * survive rebinding.
 */
public class HashAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the popup most recently built by showCurrentUserMoreDialog, showMoreDialog or
     * showMoreTaggedFriendsDialog. Because it is static, the dismiss calls inside each popup's
     * handlers act on whichever popup this field points to when the tap happens.
     */
    public static PopupWindow mDropdown;
    /**
     * Static and shared by every instance of the adapter. Each constructor call replaces it with a
     * new empty list.
     */
    public static List<ParseFile> postAlbumList = new ArrayList<ParseFile>();
    public static int currentlyPlaying = -1;
    private Typeface typeLatoBold, typeLatoSemiBold, typeLatoRegular;
    private LayoutInflater mInflater;
    /**
     * Static, so the constructor of each new instance replaces it. All handlers, popups and
     * FragmentAdapter pages then use the activity passed to the most recent constructor.
     */
    private static Activity ctx;

    private User userGetSet;
    private HashMap<String, MediaGetSet> media;
    private HashMap<String, TaggedWithUserGetSet> taggedWithUser;
    private HashMap<String, TaggedUsersInDescGetSet> taggedInDesc;
    private HashMap<String, UrlGetSet> url;
    private HashMap<String, HashTagGetSet> hashTags;
    private ConnectionDetector connectionDet;
    private boolean isLoading;
    private int visibleThreshold = 1;
    private int lastVisibleItem, totalItemCount;
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * These strings are written in onBindViewHolder just before addTaggedUsers or
     * addTwoTaggedUsers runs, and those methods take their span start and end offsets from the
     * lengths of these strings. Both calls must therefore come right after the fields are set, in
     * the same bind.
     */
    private String getPostDescription = "", postDecWithTaggedUsers = "";
    private String beforOneTaggedUsers = "", afterFirstTagUser = "", afterFirstTagUser1 = "", postTimeStamp = "";
    /**
     * Scratch fields used by the span and Link click handlers. Each handler writes the clicked
     * text into getUser, looks up the matching entry, and stores the result in getTaggedUser and
     * getUserId before it decides which profile screen to open.
     */
    private String clickString1 = "", clickString2 = "", getUser = "", getTaggedUser = "", getUserId = "";
    private long likeCount = 0;
    private List<UserPostsGetSet> listPosts, listPostsAlbum;
    /**
     * Album entries of the post being handled. Each entry is a map that is read through the keys
     * media_url, thumbnail and mediaType. The field is reassigned by binds, share and edit
     * handlers and imgPost taps, so any branch that skips the assignment keeps the list of the
     * last post handled.
     */
    private ArrayList<HashMap<String, String>> post_album_arrlist;
    private RecyclerView recycleView;
    private String userFullName = "", userEmail = "", timeStamp = "", userImg = "";
    /**
     * Like-user ids for the like handler. It starts as the post's own list and is replaced by the
     * server copy inside the Post fetch callbacks before it is saved back.
     */
    private List<String> userIdList;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private final int TYPE_FOOTER = 2;
    private ArrayList<String> listTaggedWithUser;
    private SessionManager sessionManager;
    private RecycleAdapter recycleAdapter;
    private int lastPosition = -1;
    /**
     * Read by every video countdown thread as the first condition of its loop. Each onPrepared
     * sets it back to true.
     */
    private boolean running = false;
    /**
     * Replaced on each VIDEO bind by that post's ratio list. Entry 1 is parsed as the video view
     * height in pixels when autoplay is off.
     */
    private List<String> getVideoRatioList = new ArrayList<>();
    private ArrayList<HashMap<String, String>> taggedWithUsers_arraylist, taggedUsersInDesc_arraylist;
    private ArrayList<String> mData;
    private int getPos = 0;
    private int _position = 0;
    private MediaPlayer mediaPlayer;
    private int videoPlayFlag = 0;
    private int visibleItem = -1;

    /**
     * Keeps a reference to the caller's list instead of copying it, then rebinds every row. Later
     * in-place changes to that same list, such as the removal done by the delete handler, are
     * therefore seen by the adapter.
     */
    public void updateList(List<UserPostsGetSet> listPosts) {
        this.listPosts = listPosts;
        notifyDataSetChanged();
    }

    /**
     * Creates the session and connection helpers and loads the three Lato typefaces from assets
     * once. The holders and popups reuse those typefaces, so the font files must be present in the
     * assets folder when the adapter is built.
     */
    public HashAdapter(Activity activity, List<UserPostsGetSet> listPosts, RecyclerView recyclerView) {
        Log.e("settingHomeAdapter:::", "settingHomeAdapter:::");
        ctx = activity;
        connectionDet = new ConnectionDetector(ctx);
        this.listPosts = listPosts;

        this.recycleView = recyclerView;
        sessionManager = new SessionManager(ctx);
        taggedWithUsers_arraylist = new ArrayList<>();
        taggedUsersInDesc_arraylist = new ArrayList<>();
        // Replaces the static list shared by all instances, so building a second adapter also
        // empties the list seen through the first one.
        postAlbumList = new ArrayList<ParseFile>();
        this.getVideoRatioList = new ArrayList<>();
        mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        typeLatoBold = Typeface.createFromAsset(ctx.getAssets(), "fonts/Lato-Bold.ttf");
        typeLatoSemiBold = Typeface.createFromAsset(ctx.getAssets(), "fonts/Lato-Semibold.ttf");
        typeLatoRegular = Typeface.createFromAsset(ctx.getAssets(), "fonts/Lato-Regular.ttf");

    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }

    /**
     * Ignores viewType and always inflates layout_post_items into a PostViewHolder. The item,
     * loading and footer constants do not change which layout is built.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_post_items, parent, false);
        return new PostViewHolder(view);
    }

    /**
     * Only clears the isLoading flag. setLoadedTrue below is its only counterpart, and nothing
     * else in this adapter reads the flag.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public void setLoadedTrue() {
        isLoading = true;
    }

    /**
     * Fills one row in a fixed order: header, counts, like icon, description spans, the media
     * section for the post type, and then every click handler. The handlers capture the final
     * position and look the post up again in listPosts when tapped, so they act on whatever sits
     * at that index at that moment.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {

        final PostViewHolder holder = (PostViewHolder) holder1;

        // Only the row bound as the last item gets new wrap-content params with feed_margin on all
        // four sides. Other rows keep whatever params their card already has.
        if (position == listPosts.size() - 1) {
            RelativeLayout.LayoutParams rrL = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rrL.setMargins((int) ctx.getResources().getDimension(R.dimen.feed_margin),
                    (int) ctx.getResources().getDimension(R.dimen.feed_margin),
                    (int) ctx.getResources().getDimension(R.dimen.feed_margin),
                    (int) ctx.getResources().getDimension(R.dimen.feed_margin));
            holder.card_viewPushNotifications.setLayoutParams(rrL);
        }

        holder.imgUnmute.setTag(position);

        String getTimeStamp = null;
        // If ClassMethods.getTimeStamp throws, getTimeStamp stays null and setText(null) leaves
        // the time label empty. The bind continues either way.
        try {
            getTimeStamp = ClassMethods.getTimeStamp(String.valueOf(listPosts.get(position).getTime_stamp()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.txtTime.setText(getTimeStamp);
        holder.txtUserFullName.setText(listPosts.get(position).getUserFullName());
        Log.e("getUserFullName<>", "<>" + listPosts.get(position).getUserFullName());
        String getURL = "";
        // Needs a logged-in Parse user, because getCurrentUser() is dereferenced without a check.
        // For the user's own posts, a non-empty photo URL kept by SessionManager wins; otherwise
        // the post's stored profile image is used.
        if (listPosts.get(position).getUser_id().equals(ParseUser.getCurrentUser().getObjectId())) {
            if (sessionManager.getUserPhoto() != null) {
                if (!sessionManager.getUserPhoto().equals("")) {
                    getURL = sessionManager.getUserPhoto();
                } else {
                    getURL = listPosts.get(position).getImgUserProfile();
                }
            } else {
                getURL = listPosts.get(position).getImgUserProfile();
            }
        } else {
            getURL = listPosts.get(position).getImgUserProfile();
        }

        // No request is made for an empty URL, so imgUser keeps whatever image it last showed.
        if (!getURL.equals("")) {
            try {
                // Loads a 100 by 100 pixel, circle-cropped avatar with automatic disk caching and
                // a cross-fade.
                RequestOptions options = RequestOptions
                        .fitCenterTransform()
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .apply(RequestOptions.circleCropTransform())
                        .override(100, 100);
                Glide.with(ctx)
                        .load(getURL)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .apply(options).
                        into(holder.imgUser);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String likeCount;

        // An empty comment count shows 0. Otherwise the value is parsed and printed back, so "007"
        // shows as "7", and both branches of the "1" test produce the same bare number. Any
        // non-empty value must be a plain integer without spaces, because no trim is done before
        // Integer.parseInt.
        if (listPosts.get(position).getPostComments().equals("")) {
            likeCount = "0";
        } else {
            int getLike = Integer.parseInt(listPosts.get(position).getPostComments());
            Log.e("getPostComments????", "getPostComments????" + getLike);
            likeCount = String.valueOf(getLike);
            if (likeCount.equals("1")) {
                likeCount = "" + likeCount;
            } else {
                likeCount = "" + likeCount;
            }
        }

        holder.txtCommentCount.setText(likeCount);

        String getLikeCount;

        if (listPosts.get(position).getPostLikes().equals("")) {
            getLikeCount = "0";
        } else {
            // The value is trimmed before parsing because the like handler stores counts with a
            // leading space, for example " 5".
            getLikeCount = String.valueOf(Integer.parseInt(listPosts.get(position).getPostLikes().trim()));

            // Exactly 1 takes the singular post_curtida string; every other number takes
            // post_curtidas. For example, "3" becomes "3 " followed by post_curtidas, while an
            // empty count shows a bare "0" with no label.
            if (getLikeCount.equals("1")) {
                getLikeCount = getLikeCount + " " + ctx.getString(R.string.post_curtida);
            } else {
                getLikeCount = getLikeCount + " " + ctx.getString(R.string.post_curtidas);
            }
        }

        holder.txtLikeCount.setText("");
        holder.txtLikeCount.setText(getLikeCount);

        // Any value other than "1" or "0" leaves the heart icon as the previous bind set it.
        if (listPosts.get(position).getIsLikePost().equals("1")) {
            holder.imgLike.setBackground(null);
            holder.imgLike.setBackgroundResource(R.drawable.ic_like_active);
        } else if (listPosts.get(position).getIsLikePost().equals("0")) {
            holder.imgLike.setBackground(null);
            holder.imgLike.setBackgroundResource(R.drawable.ic_like);
        }

        holder.txtPostDescription.setTag(position);
        // LinkMovementMethod makes the ClickableSpans on the description react to taps. The
        // rLayoutTxt handler sets it to null, and the next bind restores it here.
        holder.txtPostDescription.setMovementMethod(LinkMovementMethod.getInstance());

        // This list field is shared by every row: each bind takes its own row's list (empty when it has none).
        taggedWithUsers_arraylist = listPosts.get(position).getArray_tagged_with_users();

        // Rebuilt from scratch on every bind from the name key of each tagged map. This same list
        // instance is also handed to a new FragmentAdapter for album rows.
        listTaggedWithUser = new ArrayList<>();

        // Reached only when the post has a tagged-with list, even an empty one. A null list skips
        // to the plain-text branch below.
        if (taggedWithUsers_arraylist != null) {/* setting current tagged users name to another list */

            for (int k = 0; k < taggedWithUsers_arraylist.size(); k++) {
                listTaggedWithUser.add(taggedWithUsers_arraylist.get(k).get("name"));
            }

            getPostDescription = listPosts.get(position).getDescription();

            // The description is hidden only when it is empty and nobody is tagged. A tagged user
            // alone is enough to show it.
            if (getPostDescription.length() == 0) {
                if (listTaggedWithUser.size() == 0) {
                    holder.txtPostDescription.setVisibility(View.GONE);
                } else {
                    holder.txtPostDescription.setVisibility(View.VISIBLE);
                }
            } else {
                holder.txtPostDescription.setVisibility(View.VISIBLE);
            }

            if (listTaggedWithUser.size() > 0) {
                getPostDescription = listPosts.get(position).getDescription();
                // "text - with A", "text - with A and B" or "text - with A and 2 others", as on the details screen.
                beforOneTaggedUsers = getPostDescription + ctx.getString(R.string.post_com);
                // Example with tagged names A, B and C: beforOneTaggedUsers is the description
                // plus post_com, afterFirstTagUser1 appends "A", and afterFirstTagUser then
                // appends post_e.
                afterFirstTagUser1 = beforOneTaggedUsers + listTaggedWithUser.get(0);
                afterFirstTagUser = afterFirstTagUser1 + ctx.getString(R.string.post_e);
                // With one tagged user, addTaggedUsers makes the text from the end of
                // beforOneTaggedUsers to the end of the string, which is the single name,
                // clickable.
                if (listTaggedWithUser.size() == 1) {
                    postDecWithTaggedUsers = afterFirstTagUser1;
                    holder.txtPostDescription.setText(addTaggedUsers(postDecWithTaggedUsers, position), TextView.BufferType.SPANNABLE);
                } else {
                    // With two tagged users the second name follows post_e. With three or more,
                    // the count of the remaining users follows instead, so names A, B and C give
                    // "2" followed by post_outros.
                    postDecWithTaggedUsers = afterFirstTagUser + (listTaggedWithUser.size() == 2 ? listTaggedWithUser.get(1)
                            : (listTaggedWithUser.size() - 1) + ctx.getString(R.string.post_outros));
                    holder.txtPostDescription.setText(addTwoTaggedUsers(postDecWithTaggedUsers, listTaggedWithUser, position), TextView.BufferType.SPANNABLE);
                }
            } else {
                // Tagged list present but empty: the plain description is shown, and the same
                // hashtag and mention Links as the null case are attached.
                getPostDescription = listPosts.get(position).getDescription();
                holder.txtPostDescription.setText(getPostDescription);

                // ShowHashtag supplies regex Links for #word and @word, and build() applies them
                // to the text that was just set.
                holder.txtPostDescription.addLinks(ShowHashtag(position)).build();
            }

        } else {
            // No tagged-with list at all. The visibility of the description is not touched in this
            // branch, so it keeps the state left by an earlier bind of this holder.
            getPostDescription = listPosts.get(position).getDescription();
            holder.txtPostDescription.setText(getPostDescription);

            holder.txtPostDescription.addLinks(ShowHashtag(position)).build();
        }


        // IMAGE posts use only the first album entry. A null list is replaced by an empty one and
        // the image is cleared, after which get(0) throws inside the try below, so the post image
        // stays blank.
        if (listPosts.get(position).getPost_type().equals("IMAGE")) {
            if (listPosts.get(position).getArray_post_img() != null) {
                post_album_arrlist = listPosts.get(position).getArray_post_img();
            } else {
                post_album_arrlist = new ArrayList<>();
                Glide.with(ctx).clear(holder.imgPost);
            }

            holder.rLayoutPostSingleImage.setVisibility(View.VISIBLE);
            holder.rLayoutPostYoutTubeVideo.setVisibility(View.GONE);
            holder.card_viewUrl.setVisibility(View.GONE);
            holder.cvYoutubeURL.setVisibility(View.GONE);
            holder.viewPagerMedia.setVisibility(View.GONE);
            holder.indicador.setVisibility(View.GONE);

            try {
                RequestOptions options = RequestOptions
                        .fitCenterTransform()
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                Glide.with(ctx)
                        .load(post_album_arrlist.get(0).get("media_url"))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .apply(options).
                        into(holder.imgPost);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (listPosts.get(position).getPost_type().equals("YOUTUBEURL")) {
            // YOUTUBEURL posts use the cvYoutubeURL card for title, description and link.
            // rLayoutPostYoutTubeVideo is the container of the VIDEO player and is hidden here.
            holder.rLayoutPostSingleImage.setVisibility(View.GONE);
            holder.rLayoutPostYoutTubeVideo.setVisibility(View.GONE);
            holder.viewPagerMedia.setVisibility(View.GONE);
            holder.card_viewUrl.setVisibility(View.GONE);

            holder.cvYoutubeURL.setVisibility(View.VISIBLE);
            holder.indicador.setVisibility(View.GONE);
            holder.txtYoutubeTitle.setText(listPosts.get(position).getLink_title());

            holder.txtYoutubeDescription.setText(listPosts.get(position).getLink_description());

            holder.txtYoutubeUrl.setText(listPosts.get(position).getLink_url());

            // The thumbnail request is skipped for an empty image URL, so imgYouTubeUrl keeps its
            // previous image.
            if (!listPosts.get(position).getLink_image_url().equals("")) {
                try {

                    RequestOptions options = RequestOptions
                            .fitCenterTransform()
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                    Glide.with(ctx)
                            .load(listPosts.get(position).getLink_image_url())
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .apply(options).
                            into(holder.imgYouTubeUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (listPosts.get(position).getPost_type().equals("URL")) {
            // URL posts show card_viewUrl, and its preview image is loaded at a 300 by 300 pixel
            // override.
            holder.rLayoutPostSingleImage.setVisibility(View.GONE);
            holder.rLayoutPostYoutTubeVideo.setVisibility(View.GONE);
            holder.viewPagerMedia.setVisibility(View.GONE);
            holder.card_viewUrl.setVisibility(View.VISIBLE);
            holder.cvYoutubeURL.setVisibility(View.GONE);
            holder.indicador.setVisibility(View.GONE);

            holder.txtLinkTitle.setText(listPosts.get(position).getLink_title());

            holder.txtLinkDescription.setText(listPosts.get(position).getLink_description());

            holder.txtLinkUrl.setText(listPosts.get(position).getLink_url());

            if (!listPosts.get(position).getLink_image_url().equals("")) {
                try {
                    RequestOptions options = RequestOptions
                            .fitCenterTransform()
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .override(300, 300);
                    Glide.with(ctx)
                            .load(listPosts.get(position).getLink_image_url())
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .apply(options).
                            into(holder.imgUrl);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (listPosts.get(position).getPost_type().equals("ALBUM")) {
            // When the post has no album list, post_album_arrlist keeps the list from the last
            // bind or click that set it, and the pager below is built from that list.
            if (listPosts.get(position).getArray_post_img() != null) {
                post_album_arrlist = listPosts.get(position).getArray_post_img();
            }

            holder.rLayoutPostSingleImage.setVisibility(View.GONE);
            holder.rLayoutPostYoutTubeVideo.setVisibility(View.GONE);
            holder.card_viewUrl.setVisibility(View.GONE);
            holder.cvYoutubeURL.setVisibility(View.GONE);
            holder.viewPagerMedia.setVisibility(View.VISIBLE);
            holder.indicador.setVisibility(View.VISIBLE);

            // The pager adapter is created on the first ALBUM bind of a holder and again whenever
            // the bound album list or row position changes. Its pages come from the album list of
            // that bind.
            if (holder.pagerAdapter == null || holder.pagerAdapter.post_album_arrlist != post_album_arrlist || holder.pagerAdapter.pos != position) {
                // The cast needs ctx to be a FragmentActivity. The size argument is stored as
                // pageSize, but getCount reads the live list size, and the FragmentManager
                // argument is not kept.
                holder.pagerAdapter = new FragmentAdapter(((FragmentActivity) ctx).getSupportFragmentManager(), ctx, post_album_arrlist, post_album_arrlist.size(), position, listTaggedWithUser);
                holder.viewPagerMedia.setAdapter(holder.pagerAdapter);
            }

        } else if (listPosts.get(position).getPost_type().equals("TEXT")) {
            // TEXT posts hide every media section and show the divider line.
            holder.rLayoutPostSingleImage.setVisibility(View.GONE);
            holder.rLayoutPostYoutTubeVideo.setVisibility(View.GONE);
            holder.viewPagerMedia.setVisibility(View.GONE);
            holder.card_viewUrl.setVisibility(View.GONE);
            holder.cvYoutubeURL.setVisibility(View.GONE);
            holder.indicador.setVisibility(View.GONE);
            holder.viewLine.setVisibility(View.VISIBLE);
        } else if (listPosts.get(position).getPost_type().equals("VIDEO")) {
            // A VIDEO post needs a non-null, non-empty ratio list. Without one, the bind shows the
            // error views in the else branch and skips the player setup.
            if (listPosts.get(position).getVideoRatioList() != null && !listPosts.get(position).getVideoRatioList().isEmpty()) {

                // Reset on every VIDEO bind, so the first onPrepared after the bind counts as the
                // first prepare, shows the timer and may unmute.
                holder.isShowTimer = false;
                if (listPosts.get(position).getArray_post_img() != null) {
                    post_album_arrlist = listPosts.get(position).getArray_post_img();
                }
                holder.rLayoutPostSingleImage.setVisibility(View.GONE);
                // For VIDEO posts rLayoutPostYoutTubeVideo is the player container, and its click
                // handler below toggles sound or opens the details screen.
                holder.rLayoutPostYoutTubeVideo.setVisibility(View.VISIBLE);
                holder.card_viewUrl.setVisibility(View.GONE);
                holder.cvYoutubeURL.setVisibility(View.GONE);
                holder.viewPagerMedia.setVisibility(View.GONE);
                holder.indicador.setVisibility(View.GONE);

                try {
                    if (listPosts.get(position).getVideoRatioList() != null) {
                        getVideoRatioList = listPosts.get(position).getVideoRatioList();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The width comes from the HomeFragment singleton's width field. The call is not
                // guarded, so an instance must exist whenever a VIDEO row is bound.
                holder.videoView.getLayoutParams().width = HomeFragment.getInstance().width;

                // Autoplay off: the video surface is hidden and, when the ratio list has at least
                // two entries, entry 1 becomes the height. For example, ["720", "1280"] sets a
                // height of 1280 pixels.
                if (!sessionManager.getAutoPlayVideoStatus()) {
                    holder.videoView.setVisibility(View.GONE);

                    if (getVideoRatioList.size() > 1) {
                        holder.videoView.getLayoutParams().height = Integer.parseInt(getVideoRatioList.get(1));
                    }


                }else {
                    // Autoplay on: the surface is shown, and its height is left as the layout
                    // defines it.
                    holder.videoView.setVisibility(View.VISIBLE);

                }
                // The first album entry's media_url is the video source. The post must have at
                // least one album entry, because get(0) on an empty list throws here and nothing
                // catches it.
                final String proxyUrl = post_album_arrlist.get(0).get("media_url");
                holder.videoView.setVideoPath(proxyUrl);
                holder.videoView.requestFocus();

                // Autoplay on: the thumbnail is shown under the player, the spinner runs until
                // onPrepared hides it, and playback from 0 is requested at once. onPrepared
                // requests start again once the player is ready.
                if (sessionManager.getAutoPlayVideoStatus()) {
                    RequestOptions options = RequestOptions
                            .fitCenterTransform()
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                    Glide.with(ctx)
                            .load(post_album_arrlist.get(0).get("thumbnail"))
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .apply(options).
                            into(holder.imgVideoView);
                    holder.pBarVideo.setVisibility(View.VISIBLE);
                    holder.img_play_video.setVisibility(View.GONE);
                    holder.videoView.seekTo(0);
                    holder.videoView.start();

                } else {  /* set thumbnail to videoView*/
                    // Autoplay off: the mute button is hidden and the thumbnail with the play icon
                    // stands in for the player. The play icon is shown whether the thumbnail
                    // loads, fails, or is empty.
                    holder.imgUnmute.setVisibility(View.GONE);

                    String videoThumbnail = post_album_arrlist.get(0).get("thumbnail");
                    Log.e("videoThumbnail{}{}", "videoThumbnail{}{}" + videoThumbnail);
                    // A thumbnail value of null is not checked before equals, so each VIDEO entry
                    // is expected to carry a thumbnail key, even if its value is empty.
                    if (!videoThumbnail.equals("")) {
                        try {
                            RequestOptions options = RequestOptions
                                    .fitCenterTransform()
                                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                            Glide.with(ctx)
                                    .load(videoThumbnail)
                                    .apply(options)
                                    .transition(DrawableTransitionOptions.withCrossFade())
                                    .into(holder.imgVideoView);

                            holder.img_play_video.setVisibility(View.VISIBLE);

                        } catch (Exception e) {
                            try {
                                e.printStackTrace();
                                holder.img_play_video.setVisibility(View.VISIBLE);
                            } catch (Exception e1) {
                                holder.img_play_video.setVisibility(View.VISIBLE);
                            }
                        }

                    } else {
                        holder.img_play_video.setVisibility(View.VISIBLE);
                    }
                }

                holder.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @SuppressLint("NewApi")
                    @Override
                    public void onPrepared(final MediaPlayer mediaPlayer) {
                        // ALIGN_TOP and ALIGN_BOTTOM against R.id.videoView make the container
                        // span the same vertical range as the video. These rules only take effect
                        // when both views share a RelativeLayout parent.
                        holder.pBarVideo.setVisibility(View.GONE);
                        RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) holder.rLayoutPostYoutTubeVideo.getLayoutParams();
                        rightParams.addRule(RelativeLayout.ALIGN_TOP, R.id.videoView);
                        rightParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.videoView);
                        holder.rLayoutPostYoutTubeVideo.setLayoutParams(rightParams);

                        try {
                            // running is one field for the whole adapter, shared by the countdown
                            // threads of every prepared video. Each thread stops when running is
                            // false, playback reaches the duration read at prepare time, a later
                            // prepare of this holder starts a newer thread, or the row leaves the
                            // window.
                            running = true;
                            // Read once when the player is ready and taken to be in milliseconds,
                            // as the division by 1000 below assumes. A later seek or restart does
                            // not change it until the next prepare.
                            final int duration = holder.videoView.getDuration();
                            holder.timerThread = new Thread(
                                    new Runnable() {
                                        public void run() {
                                            try {
                                                do {
                                                    // The loop runs on a background thread, so each
                                                    // label update is posted to txtVideoTime to run on
                                                    // the UI thread.
                                                    holder.txtVideoTime.post(new Runnable() {
                                                        public void run() {
                                                            // Remaining time is split into hours, minutes and
                                                            // seconds. For example, duration 95000 and position
                                                            // 20000 give 75 seconds, which is 0 hours, 1 minute
                                                            // and 15 seconds.
                                                            int total_time_int = (duration - holder.videoView.getCurrentPosition()) / 1000;
                                                            int hours1 = total_time_int / 3600;
                                                            int minutes = (total_time_int / 60) - (hours1 * 60);
                                                            int seconds = total_time_int - (hours1 * 3600) - (minutes * 60);
                                                            // Only minutes and seconds are printed. For example,
                                                            // 3725 seconds left gives hours 1, minutes 2 and
                                                            // seconds 5, which shows as "02:05" with the hour
                                                            // dropped.
                                                            String getDuration = String.format("%02d:%02d", minutes, seconds);
                                                            holder.txtVideoTime.setText(getDuration);
                                                        }
                                                    });
                                                    try {
                                                        // The label is refreshed about five times a second.
                                                        // An interrupt only cuts one sleep short and does
                                                        // not end the loop.
                                                        Thread.sleep(200);
                                                    } catch (InterruptedException e) {
                                                        e.printStackTrace();
                                                    }
                                                } while (running && holder.timerThread == Thread.currentThread() && ViewCompat.isAttachedToWindow(holder.itemView) && holder.videoView.getCurrentPosition() < duration);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                            );
                            holder.timerThread.start();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                      /* show timer and un mute button */

                        final boolean firstPrepare = !holder.isShowTimer;
                        // Only the first prepare after a bind shows the time label at once and,
                        // 3000 ms later, shows the label and the mute button again. Restarts from
                        // onCompletion skip this.
                        if (!holder.isShowTimer) {
                            holder.isShowTimer = true;
                            holder.txtVideoTime.setVisibility(View.VISIBLE);

                            // new Handler() binds to the looper of the thread running onPrepared,
                            // so the delayed visibility change runs on that same thread.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    holder.txtVideoTime.setVisibility(View.VISIBLE);
                                    holder.imgUnmute.setVisibility(View.VISIBLE);

                                }
                            }, 3000);
                        }


                        // The imgUnmute handler calls setVolume on this field without a null check,
                        // so it depends on onPrepared having run for this holder.
                        holder.playerMedia = mediaPlayer;

                        // With autoplay on, the play icon is hidden again and playback is started
                        // now that the player is ready.
                        if (sessionManager.getAutoPlayVideoStatus()) {
                            holder.img_play_video.setVisibility(View.GONE);
                            holder.videoView.start();
                        }

                        // The sound setting must be on for sound to play. The first prepare after
                        // a bind then unmutes, and later prepares keep the sound on only while the
                        // post's setMute is not "0", so a tap that muted the video keeps it muted
                        // across restarts.
                        if (sessionManager.getAutoPlaySoundStatus() && (firstPrepare || !listPosts.get(position).getSetMute().equals("0"))) {
                            holder.imgUnmute.setBackgroundResource(R.drawable.unmute);
                            if (holder.playerMedia != null)
                                holder.playerMedia.setVolume(1, 1);

                            listPosts.get(position).setSetMute("1");


                        } else {
                            // Example: sound setting off, or a later prepare with setMute "0".
                            // setMute is stored as "0", the check that follows finds it is not
                            // "1", and the player is muted with the mute icon shown.
                            listPosts.get(position).setSetMute("0");

                            if (listPosts.get(position).getSetMute().equals("1")) {
                                holder.imgUnmute.setBackgroundResource(R.drawable.unmute);
                                if (holder.playerMedia != null)
                                    holder.playerMedia.setVolume(1, 1);
                            } else {
                                holder.imgUnmute.setBackgroundResource(R.drawable.mute);
                                if (holder.playerMedia != null)
                                    holder.playerMedia.setVolume(0, 0);
                            }
                        }

                    }

                });

                // Loops the video. Setting the same path and calling start prepares the player
                // again, which fires onPrepared, starts a new countdown thread and makes the old
                // one exit because timerThread no longer points to it.
                holder.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        try {
                            Log.d("xxxxxxxxxxxxxxxx", "xxxxxxxxxxxxxxxxxxxx: ");
                            // The player is torn down only if it still reports that it is playing
                            // when completion fires.
                            if (mp != null) {
                                if (mp.isPlaying() == true) {
                                    mp.pause();
                                    mp.reset();
                                    mp.stop();
                                    mp.release();
                                }

                            }
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        try {
                            holder.videoView.setVideoPath(proxyUrl);
                            holder.videoView.start();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } else {
                // Shown when the ratio list is missing or empty. The other media sections are not
                // touched here, so they keep the state of the previous bind of this holder.
                holder.rErroVideo.setVisibility(View.VISIBLE);
                holder.txtErroVideo.setVisibility(View.VISIBLE);
                holder.rLayoutPostYoutTubeVideo.setVisibility(View.GONE);
            }

        }

        // The play icon opens the details screen with the post id, the author id and the fromClass
        // marker "homeScreen". Several handlers below send the same three extras.
        holder.img_play_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent iLogin = new Intent(ctx, ActivityPostDetails.class);
                iLogin.putExtra("postId", listPosts.get(position).getPostId());
                iLogin.putExtra("AutorpostId", listPosts.get(position).getUser_id());
                iLogin.putExtra("fromClass", "homeScreen");
                ctx.startActivity(iLogin);
                ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            }
        });

        Log.e("getSetMute()>>>>>", "getSetMute()>>>>>" + listPosts.get(position).getSetMute());

        // Toggles the post's setMute between "0" and "1", swaps the icon, and sets the volume when
        // a player exists. The button hides itself 3000 ms later. Because the flag is kept on the
        // post object, onPrepared reads it again after a rebind or restart.
        holder.imgUnmute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (listPosts.get(position).getSetMute().equals("0")) {

                    holder.imgUnmute.setVisibility(View.VISIBLE);
                    holder.imgUnmute.setBackgroundResource(R.drawable.unmute);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            holder.imgUnmute.setVisibility(View.GONE);
                        }
                    }, 3000);

                    if (holder.playerMedia != null) {
                        holder.playerMedia.setVolume(1, 1);
                    }
                    listPosts.get(position).setSetMute("1");
                } else {

                    holder.imgUnmute.setVisibility(View.VISIBLE);
                    holder.imgUnmute.setBackgroundResource(R.drawable.mute);


                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            holder.imgUnmute.setVisibility(View.GONE);
                        }
                    }, 3000);

                    if (holder.playerMedia != null) {
                        holder.playerMedia.setVolume(0, 0);
                    }
                    listPosts.get(position).setSetMute("0");
                }

            }
        });

        // Attached for every post type, but its container is visible only for VIDEO rows. With
        // autoplay on, a tap toggles sound the same way as the mute button.
        holder.rLayoutPostYoutTubeVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sessionManager.getAutoPlayVideoStatus()) {
                    if (listPosts.get(position).getSetMute().equals("0")) {

                        holder.imgUnmute.setVisibility(View.VISIBLE);
                        holder.imgUnmute.setBackgroundResource(R.drawable.unmute);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                holder.imgUnmute.setVisibility(View.GONE);
                            }
                        }, 3000);
                        if (holder.playerMedia != null) {
                            holder.playerMedia.setVolume(1, 1);
                        }
                        listPosts.get(position).setSetMute("1");
                    } else {
                        holder.imgUnmute.setVisibility(View.VISIBLE);
                        holder.imgUnmute.setBackgroundResource(R.drawable.mute);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                holder.imgUnmute.setVisibility(View.GONE);
                            }
                        }, 3000);
                        if (holder.playerMedia != null) {
                            holder.playerMedia.setVolume(0, 0);
                        }
                        listPosts.get(position).setSetMute("0");
                    }
                } else {
                    // With autoplay off the video is not playing in the feed, so a tap on the
                    // player area opens the details screen instead.
                    Intent iLogin = new Intent(ctx, ActivityPostDetails.class);
                    iLogin.putExtra("postId", listPosts.get(position).getPostId());
                    iLogin.putExtra("AutorpostId", listPosts.get(position).getUser_id());
                    iLogin.putExtra("fromClass", "homeScreen");
                    ctx.startActivity(iLogin);
                    ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                }


            }
        });

        // Both branches store the row position in HomeFragment's scrollPos before leaving the
        // feed. Only the path for another user's post also passes the position and the displayed
        // full name.
        holder.rLayoutUserDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listPosts.get(position).getUser_id().equals(ParseUser.getCurrentUser().getObjectId())) {
                    Log.e("click:::", "click:::");
                    HomeFragment.getInstance().scrollPos = position;
                    Intent intent = new Intent(ctx, ActivityProfile.class);
                    intent.putExtra("userId", listPosts.get(position).getUser_id());
                    intent.putExtra("imgProfile", listPosts.get(position).getImgUserProfile());
                    intent.putExtra("username", listPosts.get(position).getUsername());
                    ctx.startActivity(intent);
                    ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                } else {
                    HomeFragment.getInstance().scrollPos = position;
                    Intent intent = new Intent(ctx, ActivityUserProfile.class);
                    intent.putExtra("userId", listPosts.get(position).getUser_id());
                    intent.putExtra("imgProfile", listPosts.get(position).getImgUserProfile());
                    intent.putExtra("position", position);
                    intent.putExtra("name", holder.txtUserFullName.getText().toString());
                    intent.putExtra("username", listPosts.get(position).getUsername());
                    ctx.startActivity(intent);
                    ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                }

            }
        });

        // The YouTube card and the URL card below both open ActivityUrl with the link URL, the
        // link title under the description key, and type "website".
        holder.cvYoutubeURL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeFragment.getInstance().scrollPos = position;
                Intent i = new Intent(ctx, ActivityUrl.class);
                i.putExtra("url", listPosts.get(position).getLink_url());
                i.putExtra("description", listPosts.get(position).getLink_title());
                i.putExtra("type", "website");
                ctx.startActivity(i);
                ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            }
        });

        holder.card_viewUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeFragment.getInstance().scrollPos = position;
                Intent i = new Intent(ctx, ActivityUrl.class);
                i.putExtra("url", listPosts.get(position).getLink_url());
                i.putExtra("description", listPosts.get(position).getLink_title());
                i.putExtra("type", "website");
                ctx.startActivity(i);
                ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            }
        });

        holder.imgPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refreshes the shared album list from this post when the post has one, so that
                // the check below looks at this row's first entry.
                if (listPosts.get(position).getArray_post_img() != null) {
                    post_album_arrlist = listPosts.get(position).getArray_post_img();
                }

                // The details screen opens only when the first entry has a non-null, non-empty
                // media_url. A tap on an empty image does nothing.
                if (post_album_arrlist.get(0).get("media_url") != null) {
                    if (!post_album_arrlist.get(0).get("media_url").equals("")) {
                        HomeFragment.getInstance().scrollPos = position;
                        Intent iLogin = new Intent(ctx, ActivityPostDetails.class);
                        iLogin.putExtra("postId", listPosts.get(position).getPostId());
                        iLogin.putExtra("AutorpostId", listPosts.get(position).getUser_id());
                        iLogin.putExtra("fromClass", "homeScreen");
                        ctx.startActivity(iLogin);
                        ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                    }
                }
            }
        });

        holder.rImgLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The timestamp uses a 24-hour clock followed by an AM or PM marker. It is kept in
                // the timeStamp field and written to the Notifications row as time.
                Format formatter = new SimpleDateFormat("dd-MM-yyyy_HH:mm:ss a");
                Date date = new Date();
                timeStamp = formatter.format(date);

                // Disabled until the Post fetch below returns. It is re-enabled when that fetch
                // completes, whether or not the Post object was found.
                holder.rImgLike.setEnabled(false);

                // Defaults to an empty list when the post carries no like-user list. The Post
                // fetch callbacks replace it with the server copy whenever that copy exists.
                userIdList = new ArrayList<String>();

                if (listPosts.get(position).getUserIdList() != null) {
                    userIdList = listPosts.get(position).getUserIdList();
                }

                Log.e("getIsLikePost::", "::" + listPosts.get(position).getIsLikePost());

                // The row is updated at once, before any server reply: unlike when isLikePost is
                // "1", like otherwise.
                if (listPosts.get(position).getIsLikePost().equals("1")) {
                    holder.imgLike.setBackgroundResource(R.drawable.ic_like);
                    listPosts.get(position).setIsLikePost("0");

                    // No empty check is made here, so the count is expected to be a number
                    // whenever the post is marked as liked. For example, "3" becomes "2" with the
                    // plural label, and "2" becomes "1" with the singular label.
                    int likeCount = Integer.parseInt(listPosts.get(position).getPostLikes().trim());
                    likeCount = likeCount - 1;
                    String getCount = String.valueOf(likeCount);
                    listPosts.get(position).setPostLikes("" + likeCount);
                    String getLikeCount = "";

                    if (getCount.equals("1")) {
                        getLikeCount = getCount + " " + ctx.getString(R.string.post_curtida);
                    } else {
                        getLikeCount = getCount + " " + ctx.getString(R.string.post_curtidas);
                    }


                    holder.txtLikeCount.setText("");
                    holder.txtLikeCount.setText(getLikeCount);

                    /**Delete row to Post_likes table whenever the current Logged in user dislike the current post */
                    ParseQuery<ParseObject> query = ParseQuery.getQuery("Post_likes");
                    // Every Post_likes row for this post and user is deleted, not just one. A null
                    // result ends the callback, and delete failures are ignored.
                    query.whereEqualTo("post_id", listPosts.get(position).getPostId());
                    query.whereEqualTo("user_id", ParseUser.getCurrentUser().getObjectId());

                    query.findInBackground(new FindCallback<ParseObject>() {
                        public void done(List<ParseObject> object, ParseException e) {

                            if (object == null) {
                                return;
                            }
                            for (ParseObject m : object) {

                                m.deleteInBackground(new DeleteCallback() {
                                    @Override
                                    public void done(ParseException e) {

                                    }
                                });
                            }
                        }
                    });

                    ParseQuery<ParseObject> postQuery = ParseQuery.getQuery("Post");
                    postQuery.whereEqualTo("objectId", listPosts.get(position).getPostId());
                    // The row stays disabled until this fetch replies. If the Post is not found,
                    // no count or list is saved, but the button is still enabled again.
                    postQuery.getInBackground(listPosts.get(position).getPostId(), new GetCallback<ParseObject>() {
                        @Override
                        public void done(ParseObject resultData, ParseException e) {
                            holder.rImgLike.setEnabled(true);

                            if (resultData != null) {

                                // The saved like_count is the fetched Post's like_count minus one;
                                // an empty stored count is read as 0.
                                String getLikeCount = String.valueOf(parseLikes(resultData.getString("like_count")) - 1);

                                List<String> userLikePost = resultData.getList("user_like_post");

                                // When the server has a list, the current user's id is removed
                                // from it; List.remove takes out the first occurrence only.
                                // Without a server list, the list from the click is saved as it
                                // is.
                                if (userLikePost != null) {
                                    userIdList = resultData.getList("user_like_post");
                                    userIdList.remove(ParseUser.getCurrentUser().getObjectId());
                                }

                                // userIdList is an adapter field, so the list saved here is
                                // whatever that field holds when this callback runs.
                                resultData.put("like_count", getLikeCount);
                                resultData.put("user_like_post", userIdList);
                                resultData.saveInBackground(new SaveCallback() {
                                    @Override
                                    public void done(ParseException e) {

                                    }
                                });
                            }
                        }
                    });

                } else {
                    // Like path: unlike the unlike path, parseLikes is used here, so an empty
                    // local count counts as 0 and becomes 1.
                    holder.imgLike.setBackgroundResource(R.drawable.ic_like_active);
                    listPosts.get(position).setIsLikePost("1");

                    int likeCount = parseLikes(listPosts.get(position).getPostLikes());
                    likeCount = likeCount + 1;
                    // The count is stored with a leading space, for example " 5". The bind code
                    // and parseLikes trim before parsing because of this.
                    listPosts.get(position).setPostLikes(" " + likeCount);
                    String getCount = String.valueOf(likeCount);
                    String getLikeCount = "";

                    // Compares the number, so exactly one like takes the singular label and every
                    // other count takes the plural one.
                    if (likeCount == 1) {
                        getLikeCount = getCount + " " + ctx.getString(R.string.post_curtida);
                    } else {
                        getLikeCount = getCount + " " + ctx.getString(R.string.post_curtidas);
                    }

                    holder.txtLikeCount.setText(getLikeCount);

                    // Looks up an existing like row for this post and user before one is created.
                    ParseQuery<ParseObject> query = ParseQuery.getQuery("Post_likes");
                    query.whereEqualTo("post_id", listPosts.get(position).getPostId());
                    query.whereEqualTo("user_id", ParseUser.getCurrentUser().getObjectId());

                    // A new Post_likes row is saved only when the find returns no row for this
                    // post and user.
                    query.findInBackground(new FindCallback<ParseObject>() {
                        public void done(List<ParseObject> object, ParseException e) {

                            if (e == null && object != null && !object.isEmpty()) {
                                return;
                            }
                            // This is also reached when the find fails with an error, since only a
                            // successful, non-empty result returns early. The row stores the post
                            // id, the user id, and a pointer to the _User row of the current user.
                            ParseObject itemTags = new ParseObject("Post_likes");
                            itemTags.put("post_id", listPosts.get(position).getPostId());
                            itemTags.put("user_id", ParseUser.getCurrentUser().getObjectId());
                            itemTags.put("parent_id", ParseObject.createWithoutData("_User", ParseUser.getCurrentUser().getObjectId()));
                            itemTags.saveInBackground(new SaveCallback() {
                                @Override
                                public void done(ParseException e) {

                                }
                            });

                        }
                    });

                    ParseQuery<ParseObject> postQuery = ParseQuery.getQuery("Post");
                    postQuery.whereEqualTo("objectId", listPosts.get(position).getPostId());
                    postQuery.getInBackground(listPosts.get(position).getPostId(), new GetCallback<ParseObject>() {
                        @Override
                        public void done(ParseObject resultData, ParseException e) {
                            holder.rImgLike.setEnabled(true);

                            if (resultData != null) {

                                // The saved like_count is the fetched Post's like_count plus one,
                                // not the local count shown above; an empty stored count is read
                                // as 0. Example: stored "4" saves "5".
                                String getLikeCount = String.valueOf(parseLikes(resultData.getString("like_count")) + 1);

                                List<String> userLikePost = resultData.getList("user_like_post");

                                if (userLikePost != null) {
                                    userIdList = resultData.getList("user_like_post");
                                }
                                // add appends the id even when the server list already contains
                                // it.
                                userIdList.add(ParseUser.getCurrentUser().getObjectId());

                                resultData.put("user_like_post", userIdList);
                                resultData.put("like_count", getLikeCount);
                                resultData.saveInBackground(new SaveCallback() {
                                    @Override
                                    public void done(ParseException e) {

                                    }
                                });
                            }
                        }
                    });

                    /**create a row to Notifications table whenever the current Logged in user liked the post */

                    if (!listPosts.get(position).getUser_id().equals(ParseUser.getCurrentUser().getObjectId())) {

                        // Push and notification records are made only when someone likes another
                        // user's post. Liking your own post, and every unlike, skip them.
                        Log.e("getUser_id:::", ":::" + listPosts.get(position).getUser_id());

                        // Reads the post owner's first Settings row. A missing row arrives as an
                        // error, which is logged and sends no push.
                        ParseQuery<ParseObject> query1 = ParseQuery.getQuery("Settings");
                        query1.whereEqualTo("user_id", listPosts.get(position).getUser_id());

                        query1.getFirstInBackground(new GetCallback<ParseObject>() {

                            @Override
                            public void done(ParseObject object, ParseException e) {
                                if (e == null) {

                                    try {
                                        // The push is sent whatever value push_post_like holds.
                                        // The value only travels inside the payload as notiFlag.
                                        if (object.has("push_post_like")) {
                                            String notiFlag = object.getString("push_post_like");

                                            // Payload shape: the outer object holds aps, aps holds
                                            // badge 1, the sound file and alert, and alert holds
                                            // body, pushType, notiFlag, postId, userId and
                                            // userName. Each put has its own try, so one failing
                                            // key does not stop the rest.
                                            JSONObject nData = new JSONObject();
                                            JSONObject pData = new JSONObject();

                                            JSONObject data = new JSONObject();

                                            try {
                                                // The body is the current user's name attribute
                                                // followed by the fixed English phrase.
                                                data.put("body", ParseUser.getCurrentUser().getString("name") + " liked your post");
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                            }

                                            try {
                                                data.put("pushType", "post_like");
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                            }

                                            try {
                                                data.put("notiFlag", notiFlag);
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                            }

                                            try {
                                                data.put("postId", listPosts.get(position).getPostId());
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                            }

                                            try {
                                                data.put("userId", listPosts.get(position).getUser_id());
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                            }

                                            try {
                                                data.put("userName", ParseUser.getCurrentUser().getString("name"));
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                            }

                                            try {
                                                pData.put("badge", 1);
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                            }

                                            try {
                                                pData.put("sound", "chime.aiff");
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                            }

                                            try {
                                                pData.put("alert", data);
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                            }

                                            try {
                                                nData.put("aps", pData);
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                            }

                                            Log.e("userId?????", "><><><><>" + listPosts.get(position).getUser_id());

                                            // The cloud function receives the owner's id, isActive
                                            // "1", and the payload as one JSON string under
                                            // alertObject. Its result and errors are ignored.
                                            HashMap<String, Object> params = new HashMap<String, Object>();
                                            params.put("userId", listPosts.get(position).getUser_id());
                                            params.put("isActive", "1");

                                            params.put("alertObject", nData.toString());

                                            ParseCloud.callFunctionInBackground("SendPush", params, new FunctionCallback<Object>() {
                                                public void done(Object object, ParseException e) {

                                                }
                                            });

                                        }
                                    } catch (Exception error) {
                                        error.printStackTrace();
                                    }

                                } else {
                                    Log.e("error:::", "::::" + e.toString());
                                }
                            }
                        });


                        // The Notifications row is saved at the same time as the Settings lookup
                        // and does not depend on its result. It records from and to ids, the type
                        // "like", the click timestamp, the post id, and _User pointers for both
                        // users.
                        ParseObject gameScore = new ParseObject("Notifications");

                        gameScore.put("from_id", ParseUser.getCurrentUser().getObjectId());/** set the Logged user id which liked the post */
                        gameScore.put("to_id", listPosts.get(position).getUser_id());
                        gameScore.put("notification_type", "like");
                        gameScore.put("time", timeStamp);
                        gameScore.put("post_id", listPosts.get(position).getPostId());

                        gameScore.put("parent_from", ParseObject.createWithoutData("_User", ParseUser.getCurrentUser().getObjectId())); /** set the LoggedIn user id parent */
                        gameScore.put("parent_to", ParseObject.createWithoutData("_User", listPosts.get(position).getUser_id())); /** set the post owner user id parent */

                        gameScore.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {

                            }
                        });
                    }
                }


            }
        });

        holder.rLayoutLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The likes list opens only when the stored count, read through parseLikes, is
                // above zero. With zero likes the tap does nothing.
                int getLikeCount = parseLikes(listPosts.get(position).getPostLikes());
                if (getLikeCount > 0) {

                    HomeFragment.getInstance().scrollPos = position;
                    Intent i = new Intent(ctx, ActivityPostLikes.class);
                    i.putExtra("postId", listPosts.get(position).getPostId());
                    ctx.startActivity(i);
                    ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

                }

            }
        });

        holder.imgMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("position}}}}", "position}}}}" + position);

                // The post author sees the menu with share, edit and delete. Everyone else sees
                // the menu with report and share.
                if (listPosts.get(position).getUser_id().equals(ParseUser.getCurrentUser().getObjectId())) {
                    showCurrentUserMoreDialog(listPosts.get(position).getPost_type());
                } else {
                    showMoreDialog(listPosts.get(position).getPost_type());
                }
            }

            // Builds a focusable popup centered in the window and dims what lies behind it. Share,
            // edit and delete each dismiss it first through the static mDropdown.
            @SuppressLint({"NewApi", "ClickableViewAccessibility"})
            private PopupWindow showCurrentUserMoreDialog(final String post_type) {

                final Display display = ctx.getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                final int width = size.x;

                final View popupView = mInflater.inflate(R.layout.layout_own_post_more_items, null);

                RelativeLayout.LayoutParams rrL = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                rrL.setMargins(20, 0, 20, 0);
                popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                popupView.setLayoutParams(rrL);

                mDropdown = new PopupWindow(popupView, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
                mDropdown.update(20, 20, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // A background drawable is set as well, which older platform versions need before
                // touches outside the popup can dismiss it.
                mDropdown.setOutsideTouchable(true);
                mDropdown.setTouchable(true);
                Drawable roundBackground = ctx.getResources().getDrawable(R.drawable.custom_popup_text_bg);
                mDropdown.setBackgroundDrawable(roundBackground);

                final TextView txtShare = (TextView) popupView.findViewById(R.id.txtShare);
                final TextView txtDelete = (TextView) popupView.findViewById(R.id.txtDelete);
                final TextView txtEdit = (TextView) popupView.findViewById(R.id.txtEdit);

                txtShare.setTypeface(typeLatoBold);
                txtDelete.setTypeface(typeLatoBold);
                txtEdit.setTypeface(typeLatoBold);

                txtShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDropdown.dismiss();

                        // The text is read from the TextView, so it includes any tagged-user
                        // suffix that the bind added after the description.
                        String getDesc = holder.txtPostDescription.getText().toString();
                        Log.e("post_type::::", "::::" + post_type);
                        String videoURL = "";

                        // TEXT, URL and YOUTUBEURL share only the description text. VIDEO shares the
                        // media URL as text. IMAGE and ALBUM put the first media URL under the
                        // description.
                        if (post_type.equals("TEXT") || post_type.equals("URL") || post_type.equals("YOUTUBEURL")) {
                            ShareToSocialMedia(getDesc);
                        } else {
                            // VIDEO shares only the video URL in the body, with the description as
                            // subject. A post without an album list shares an empty URL.
                            if (post_type.equals("VIDEO")) {
                                if (listPosts.get(position).getArray_post_img() != null) {

                                    post_album_arrlist = listPosts.get(position).getArray_post_img();
                                    videoURL = post_album_arrlist.get(0).get("media_url");
                                }

                                shareVideo(getDesc, videoURL);

                            } else if (post_type.equals("IMAGE")) {
                                String imageURL = "";
                                if (listPosts.get(position).getArray_post_img() != null) {

                                    post_album_arrlist = listPosts.get(position).getArray_post_img();
                                    imageURL = post_album_arrlist.get(0).get("media_url");
                                }

                                shareImage(getDesc, imageURL);
                            } else if (post_type.equals("ALBUM")) {

                                if (listPosts.get(position).getArray_post_img() != null) {
                                    post_album_arrlist = listPosts.get(position).getArray_post_img();
                                }
                                // Album posts share the first entry's URL. If this post has no
                                // album list, that entry comes from the list left in the shared
                                // field by the last assignment.
                                shareImage(getDesc, post_album_arrlist.get(0).get("media_url"));
                            }
                        }
                    }
                });

                // The local post_type re-reads the type from the post. The album list is sent only
                // for ALBUM, IMAGE and VIDEO, and the tagged lists are sent whenever the shared
                // fields are not null.
                txtEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDropdown.dismiss();
                        String post_type = listPosts.get(position).getPost_type();
                        // Config.postAlbumList is static, so the edit screen can read this post's
                        // album files from it.
                        Config.postAlbumList = listPosts.get(position).getPostAlbumList();

                        HomeFragment.getInstance().scrollPos = position;
                        Intent iLogin = new Intent(ctx, ActivityEditPost.class);

                        if (listPosts.get(position).getArray_post_img() != null) {

                            post_album_arrlist = listPosts.get(position).getArray_post_img();

                        }

                        if (listPosts.get(position).getArray_tagged_with_users() != null) {
                            taggedWithUsers_arraylist = listPosts.get(position).getArray_tagged_with_users();
                        }


                        if (listPosts.get(position).getArray_tagged_users_in_desc() != null) {
                            taggedUsersInDesc_arraylist = listPosts.get(position).getArray_tagged_users_in_desc();
                        }

                        iLogin.putExtra("position", position);
                        iLogin.putExtra("post_type", listPosts.get(position).getPost_type());
                        iLogin.putExtra("post_id", listPosts.get(position).getPostId());
                        iLogin.putExtra("post_privacy", listPosts.get(position).getPost_privacy());
                        iLogin.putExtra("post_description", listPosts.get(position).getDescription());
                        iLogin.putExtra("link_title", listPosts.get(position).getLink_title());
                        iLogin.putExtra("link_description", listPosts.get(position).getLink_description());
                        iLogin.putExtra("link_img_url", listPosts.get(position).getLink_image_url());
                        iLogin.putExtra("link_url", listPosts.get(position).getLink_url());
                        iLogin.putExtra("userImg", listPosts.get(position).getImgUserProfile());
                        iLogin.putExtra("fromClass", "homeScreen");

                        if (post_type.equals("ALBUM") || post_type.equals("IMAGE") || post_type.equals("VIDEO")) {
                            iLogin.putExtra("albumList", post_album_arrlist);
                        }

                        if (taggedWithUsers_arraylist != null) {

                            iLogin.putExtra("taggedWithUsers", taggedWithUsers_arraylist);
                        }

                        if (taggedUsersInDesc_arraylist != null) {
                            iLogin.putExtra("taggedUsersInDesc", taggedUsersInDesc_arraylist);
                        }


                        ctx.startActivityForResult(iLogin, 25);

                        ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                    }
                });

                // Asks for confirmation first. Choosing no dismisses both the dialog and the
                // popup.
                txtDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        new AlertDialog.Builder(ctx).setTitle(R.string.msg_post_delete).setMessage(R.string.msg_post_delete_desc).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                mDropdown.dismiss();

                                // The row is removed and the list rebound right away, without
                                // waiting for the server. The handlers created by that rebind
                                // capture the new positions of the rows that moved up.
                                String post_id = listPosts.get(position).getPostId();
                                deletePost(post_id);
                                listPosts.remove(position);
                                // Static flag set for other screens whenever a post is deleted
                                // from this list.
                                Config.deletePostFlag = 1;
                                notifyDataSetChanged();
                            }

                            // Fetches the Post by id, deletes it, then refreshes
                            // LoginUserProfileFragment and deletes the first Hashtag_posts row
                            // that has this post_id. Failures are shown as a toast.
                            private void deletePost(final String post_id) {
                                ParseQuery<ParseObject> query = ParseQuery.getQuery("Post");
                                query.whereEqualTo("objectId", post_id);
                                query.getInBackground(post_id, new GetCallback<ParseObject>() {
                                    @Override
                                    public void done(ParseObject object, ParseException e) {

                                        if (e == null) {

                                            object.deleteInBackground(new DeleteCallback() {
                                                @Override
                                                public void done(ParseException e) {

                                                    if (e == null) {

                                                        try {
                                                            LoginUserProfileFragment.getInstance().fetchUpdatedPosts(0);
                                                        } catch (Exception e1) {
                                                            e1.printStackTrace();
                                                        }

                                                        /* To delete the post from Hashtag_posts table where post_id = Logged in user post id*/

                                                        ParseQuery<ParseObject> query = ParseQuery.getQuery("Hashtag_posts");
                                                        // getFirstInBackground returns at most one row, so
                                                        // only one Hashtag_posts entry for the post is
                                                        // deleted.
                                                        query.whereEqualTo("post_id", post_id);

                                                        query.getFirstInBackground(new GetCallback<ParseObject>() {
                                                            @Override
                                                            public void done(ParseObject parseObject, ParseException error) {

                                                                if (parseObject != null) {/* Get first row of the post */
                                                                    if (error == null) {
                                                                        parseObject.deleteInBackground(new DeleteCallback() {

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
                                                        Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                            });
                                        } else {
                                            Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_LONG).show();
                                        }
                                        // Runs as soon as the fetch replies, success or not, and
                                        // before the delete finishes. On success the refresh
                                        // inside the delete callback runs a second time afterward.
                                        try {
                                            LoginUserProfileFragment.getInstance().fetchUpdatedPosts(0);

                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                mDropdown.dismiss();
                            }
                        }).show();

                    }
                });

                // Centers the popup in the window that holds imgMore. It must be shown before the
                // window params below can be read.
                mDropdown.showAtLocation(holder.imgMore, Gravity.CENTER, 0, 0);

                final View container;

                // From API 23 the popup content is wrapped one level deeper, so the window root is
                // the grandparent there and the parent on older versions.
                if (Build.VERSION.SDK_INT > 22) {
                    container = (View) mDropdown.getContentView().getParent().getParent();
                } else {
                    container = (View) mDropdown.getContentView().getParent();
                }

                WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
                // That root view belongs to the popup window itself, so its layout params are
                // WindowManager params and can be changed through updateViewLayout.
                WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
                // Adds dimming to the flags the popup window already has set.
                p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                // Dims what lies behind the popup by 0.4, on a scale where 0 is no dimming and 1
                // is full black.
                p.dimAmount = 0.4f;
                wm.updateViewLayout(container, p);

                return mDropdown;

            }

            // Menu for posts by other users. It is shown before its listeners are attached, which
            // still works because taps arrive only after this method returns.
            @SuppressLint({"NewApi", "ClickableViewAccessibility"})
            private PopupWindow showMoreDialog(final String post_type) {

                final Display display = ctx.getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                final int width = size.x;

                final View popupView = mInflater.inflate(R.layout.layout_more_items, null);

                RelativeLayout.LayoutParams rrL = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                rrL.setMargins(20, 0, 20, 0);
                popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

                popupView.setLayoutParams(rrL);

                mDropdown = new PopupWindow(popupView, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
                mDropdown.update(20, 20, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                mDropdown.setOutsideTouchable(true);
                mDropdown.setTouchable(true);
                Drawable roundBackground = ctx.getResources().getDrawable(R.drawable.custom_popup_text_bg);
                mDropdown.setBackgroundDrawable(roundBackground);

                final TextView txtReportAbuse = (TextView) popupView.findViewById(R.id.txtReportAbuse);
                final TextView txtShare = (TextView) popupView.findViewById(R.id.txtShare);


                txtReportAbuse.setTypeface(typeLatoBold);
                txtShare.setTypeface(typeLatoBold);

                mDropdown.showAtLocation(holder.imgMore, Gravity.CENTER, 0, 0); /* show the more popup window at the center of view */

                txtReportAbuse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        mDropdown.dismiss();
                        // Each tap saves a new Report_abuse row with the reporter's id and the
                        // post id. Nothing checks for an earlier report.
                        ParseObject gameScore = new ParseObject("Report_abuse");

                        gameScore.put("user_id", ParseUser.getCurrentUser().getObjectId());
                        gameScore.put("post_id", listPosts.get(position).getPostId());

                        gameScore.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {

                                // The toast shows the success text, or the save error.
                                if (e == null) {
                                    Toast.makeText(ctx, R.string.msg_post_spam, Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }
                        });

                    }
                });

                txtShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDropdown.dismiss();

                        String getDesc = holder.txtPostDescription.getText().toString();
                        Log.e("post_type::::", "::::" + post_type);
                        String videoURL = "";

                        if (post_type.equals("TEXT") || post_type.equals("URL") || post_type.equals("YOUTUBEURL")) {
                            ShareToSocialMedia(getDesc);
                        } else {

                            if (post_type.equals("VIDEO")) {
                                if (listPosts.get(position).getArray_post_img() != null) {

                                    post_album_arrlist = listPosts.get(position).getArray_post_img();
                                    videoURL = post_album_arrlist.get(0).get("media_url");
                                }

                                shareVideo(getDesc, videoURL);

                            } else if (post_type.equals("IMAGE")) {
                                String imageURL = "";
                                if (listPosts.get(position).getArray_post_img() != null) {

                                    post_album_arrlist = listPosts.get(position).getArray_post_img();
                                    imageURL = post_album_arrlist.get(0).get("media_url");
                                }

                                shareImage(getDesc, imageURL);
                            } else if (post_type.equals("ALBUM")) {

                                if (listPosts.get(position).getArray_post_img() != null) {
                                    post_album_arrlist = listPosts.get(position).getArray_post_img();
                                }
                                shareImage(getDesc, post_album_arrlist.get(0).get("media_url"));
                            }
                        }
                    }
                });

                final View container;

                if (Build.VERSION.SDK_INT > 22) {
                    container = (View) mDropdown.getContentView().getParent().getParent();
                } else {
                    container = (View) mDropdown.getContentView().getParent();
                }

                WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
                WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
                p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                p.dimAmount = 0.4f;
                wm.updateViewLayout(container, p);

                return mDropdown;

            }
        });

        // Clearing the movement method stops the description spans from taking taps on this holder
        // until the next bind sets it again. The details screen then opens.
        holder.rLayoutTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                holder.txtPostDescription.setMovementMethod(null);
                Intent iLogin = new Intent(ctx, ActivityPostDetails.class);
                iLogin.putExtra("postId", listPosts.get(position).getPostId());
                iLogin.putExtra("AutorpostId", listPosts.get(position).getUser_id());
                iLogin.putExtra("fromClass", "homeScreen");
                ctx.startActivity(iLogin);
                ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            }
        });

        holder.txtPostDescription.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the displayed text, with any tagged-user suffix, as plain text under the
                // clip label "url".
                ClipData clip = ClipData.newPlainText("url", holder.txtPostDescription.getText());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(ctx, R.string.msg_post_copy, Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        // Opens the comments screen with the post, its author, the row position and the like and
        // comment counts exactly as stored on the post.
        holder.txtCommentCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeFragment.getInstance().scrollPos = position;
                Intent iComments = new Intent(ctx, ActivityPostComments.class);
                iComments.putExtra("postId", listPosts.get(position).getPostId());
                iComments.putExtra("AutorpostId", listPosts.get(position).getUser_id());
                iComments.putExtra("position", position);
                iComments.putExtra("userId", listPosts.get(position).getUser_id());
                iComments.putExtra("post_likes", listPosts.get(position).getPostLikes());
                iComments.putExtra("commentCount", listPosts.get(position).getPostComments());
                iComments.putExtra("fromClass", "homeScreen");
                ctx.startActivity(iComments);
                ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            }
        });


        /* load the next page once the last item is bound */
        try {
            if (position + 1 == listPosts.size()) {
                // Runs on every bind of the last row, including the rebinds caused by
                // notifyDataSetChanged. Any exception, such as a missing listing instance, is
                // printed and ignored.
                ActivityPostsListing.getInstance().loadNextItems();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shares the description with the image (or first album entry's) URL on the next line, as
     * plain text.
     */
    private void shareImage(String getDesc, String imageURL) {
        Intent share = new Intent(Intent.ACTION_SEND);
        // The MIME type is text/plain, so only the URL text is shared, never the image bytes.
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, getDesc);
        share.putExtra(Intent.EXTRA_TEXT, getDesc + "\n" + imageURL);
        ctx.startActivity(Intent.createChooser(share, "Share Image"));
    }

    private void shareVideo(String getDesc, String videoURL) {
        Log.e("description:::", ":::" + getDesc);
        Log.e("videoPath:::", ":::" + videoURL);

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getDesc);
        // The body holds only the video URL. The description goes only into the subject.
        sendIntent.putExtra(Intent.EXTRA_TEXT, videoURL);
        ctx.startActivity(Intent.createChooser(sendIntent, ctx.getResources().getString(R.string.text_postsdetail4)));
    }

    private void ShareToSocialMedia(final String description) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // The subject is a fixed literal, and the description goes in the body.
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Network42");
        sendIntent.putExtra(Intent.EXTRA_TEXT, description);
        ctx.startActivity(Intent.createChooser(sendIntent, ctx.getResources().getString(R.string.text_postsdetail4)));
    }

    /**
     * Parses a day-month-year timestamp with a 12-hour hour field and reformats it as day, short
     * month name and year in the default locale. Any parse failure returns an empty string.
     */
    private String dateFormatter(String postTimeStamp) {

        String formattedDate = "";

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy_hh:mm:ss");

        Date date = null;
        try {
            date = simpleDateFormat.parse(postTimeStamp);
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
            formattedDate = sdf.format(date);

        } catch (Exception e) {
        }

        return formattedDate;
    }

    /**
     * The getPostDescription parameter receives the same string as the postDecWithTaggedUsers
     * field, and the builder is made from the field. The span offsets come from the
     * beforOneTaggedUsers, afterFirstTagUser1 and afterFirstTagUser fields set just before the
     * call.
     */
    private CharSequence addTwoTaggedUsers(String getPostDescription, final ArrayList<String> listTaggedWithUser, final int position) {

        SpannableStringBuilder spans = new SpannableStringBuilder(postDecWithTaggedUsers);

        int endIndexForSecondTagtedUsers;
        // Example: if beforOneTaggedUsers is 10 characters and the first name is "Al",
        // afterFirstTagUser1 is 12 characters and the first span covers offsets 10 to 12.
        final int StartIndexForfirstTagtedUsers = beforOneTaggedUsers.length();
        final int endIndexForFirstTagtedUsers = afterFirstTagUser1.length();

        final String clickString = getPostDescription.substring(StartIndexForfirstTagtedUsers, endIndexForFirstTagtedUsers);

        ClickableSpan clickableSpan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {

                Log.e("clickString::", "::" + clickString);
                getUser = clickString;

                // Each tap reloads the shared tagged list from this post when the post has one.
                // The first entry whose trimmed name equals the trimmed clicked text supplies the
                // user id.
                if (listPosts.get(position).getArray_tagged_with_users() != null) {
                    taggedWithUsers_arraylist = listPosts.get(position).getArray_tagged_with_users();
                }

                if (taggedWithUsers_arraylist.size() > 0) {
                    for (int i = 0; i < taggedWithUsers_arraylist.size(); i++) {
                        Log.e("getUser:::", ":::" + getUser);
                        Log.e("name:::", ":::" + taggedWithUsers_arraylist.get(i).get("name"));
                        if (getUser.trim().equals(taggedWithUsers_arraylist.get(i).get("name").trim())) {
                            getTaggedUser = taggedWithUsers_arraylist.get(i).get("name");
                            getUserId = taggedWithUsers_arraylist.get(i).get("userId");
                            break;
                        }
                    }

                    // A match with the current user opens ActivityProfile. Any other id opens
                    // ActivityUserProfile with an empty image and an empty position.
                    if (getUserId.length() != 0) {
                        if (getUserId.equals(ParseUser.getCurrentUser().getObjectId())) {
                            HomeFragment.getInstance().scrollPos = position;
                            Intent intent = new Intent(ctx, ActivityProfile.class);
                            intent.putExtra("userId", getUserId);
                            ctx.startActivity(intent);
                            ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                        } else {
                            HomeFragment.getInstance().scrollPos = position;
                            Intent i = new Intent(ctx, ActivityUserProfile.class);
                            i.putExtra("userId", getUserId);
                            i.putExtra("imgProfile", "");
                            i.putExtra("position", "");
                            ctx.startActivity(i);
                            ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                        }
                    } else {
                        // When getUserId is empty, ActivityUserProfile is still opened, with that
                        // empty id.
                        HomeFragment.getInstance().scrollPos = position;
                        Intent i = new Intent(ctx, ActivityUserProfile.class);
                        i.putExtra("userId", getUserId);
                        i.putExtra("imgProfile", "");
                        i.putExtra("position", "");
                        ctx.startActivity(i);
                        ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                    }


                } else {
                    // Shown when the tagged list is empty, so there is nobody to open.
                    Toast.makeText(ctx, ctx.getResources().getString(R.string.text_perfil25), Toast.LENGTH_SHORT).show();
                }
            }

            // Tagged names are drawn in the app color resource with no underline. Every span type
            // in this adapter is styled the same way.
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ctx.getResources().getColor(R.color.color_fenranix));
                ds.setUnderlineText(false);
            }
        };

        spans.setSpan(clickableSpan, StartIndexForfirstTagtedUsers, endIndexForFirstTagtedUsers, 0);

        // Example: if afterFirstTagUser is 15 characters and the string ends with "Bo", the second
        // span covers offsets 15 to 17. With three or more users this span instead covers the
        // count followed by post_outros.
        final int StartIndexForsecondTagtedUsers = afterFirstTagUser.length();
        endIndexForSecondTagtedUsers = postDecWithTaggedUsers.length();

        final String clickString1 = getPostDescription.substring(StartIndexForsecondTagtedUsers, endIndexForSecondTagtedUsers);

        ClickableSpan clickableSpan1 = new ClickableSpan() {

            @Override
            public void onClick(View widget) {

                Log.e("clickString1::", "::" + clickString1);
                getUser = clickString1;

                if (listPosts.get(position).getArray_tagged_with_users() != null) {
                    taggedWithUsers_arraylist = listPosts.get(position).getArray_tagged_with_users();
                }

                if (taggedWithUsers_arraylist.size() > 0) {

                    // A plain substring test on the span text. The popup therefore opens only when
                    // the text built from post_outros contains the word others.
                    if (getUser.contains("others")) {
                        showMoreTaggedFriendsDialog(taggedWithUsers_arraylist);
                    } else {
                        for (int i = 0; i < taggedWithUsers_arraylist.size(); i++) {
                            if (getUser.trim().equals(taggedWithUsers_arraylist.get(i).get("name").trim())) {
                                getTaggedUser = taggedWithUsers_arraylist.get(i).get("name");
                                getUserId = taggedWithUsers_arraylist.get(i).get("userId");
                                break;

                            }
                        }
                        if (getUserId.length() != 0) {
                            if (getUserId.equals(ParseUser.getCurrentUser().getObjectId())) {
                                HomeFragment.getInstance().scrollPos = position;
                                Intent intent = new Intent(ctx, ActivityProfile.class);
                                intent.putExtra("userId", getUserId);
                                ctx.startActivity(intent);
                                ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                            } else {
                                HomeFragment.getInstance().scrollPos = position;
                                Intent i = new Intent(ctx, ActivityUserProfile.class);
                                i.putExtra("userId", getUserId);
                                i.putExtra("imgProfile", "");
                                i.putExtra("position", "");
                                ctx.startActivity(i);
                                ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                            }
                        }
                    }


                } else {
                    Toast.makeText(ctx, ctx.getResources().getString(R.string.text_perfil25), Toast.LENGTH_SHORT).show();
                }
            }

            // A popup list of every tagged user. Its width is the screen width minus 40 pixels, it
            // uses the animationName style, and the list adapter also receives the popup.
            @SuppressLint({"NewApi", "ClickableViewAccessibility"})
            private PopupWindow showMoreTaggedFriendsDialog(ArrayList<HashMap<String, String>> listPeopleNow) {

                final Display display = ctx.getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                final int width = size.x;

                final View popupView = mInflater.inflate(R.layout.layout_show_tagged_friends, null);

                RelativeLayout.LayoutParams rrL = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                rrL.setMargins(20, 0, 20, 0);
                popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                popupView.setLayoutParams(rrL);

                mDropdown = new PopupWindow(popupView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
                mDropdown.update(20, 20, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                mDropdown.setWidth(width - 40);
                mDropdown.setOutsideTouchable(true);
                mDropdown.setTouchable(true);
                Drawable roundBackground = ctx.getResources().getDrawable(R.drawable.custom_popup_text_bg);
                mDropdown.setBackgroundDrawable(roundBackground);
                mDropdown.setAnimationStyle(R.style.animationName);

                final ListView listView = (ListView) popupView.findViewById(R.id.listShowFriends);
                listView.setAdapter(new ShowTaggedFriendsAdapter(ctx, listPeopleNow, mDropdown));

                mDropdown.showAtLocation(popupView, Gravity.CENTER, 0, 0);

                final View container;

                if (Build.VERSION.SDK_INT > 22) {
                    container = (View) mDropdown.getContentView().getParent().getParent();
                } else {
                    container = (View) mDropdown.getContentView().getParent();
                }

                WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
                WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
                p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                p.dimAmount = 0.4f;
                wm.updateViewLayout(container, p);

                return mDropdown;

            }


            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ctx.getResources().getColor(R.color.color_fenranix));
                ds.setUnderlineText(false);
            }
        };

        spans.setSpan(clickableSpan1, StartIndexForsecondTagtedUsers, endIndexForSecondTagtedUsers, 0);

        int indexOfUserName;
        // Each "@" starts a span that runs through the next space, or to the end of the text when
        // no space follows, and the next search starts after that span. For "hi @bo x", the span
        // covers offsets 3 to 7, "@bo ".
        for (indexOfUserName = postDecWithTaggedUsers.indexOf("@");
             indexOfUserName != -1; ) {

            int index_end = postDecWithTaggedUsers.indexOf(" ", indexOfUserName) + 1;

            if (index_end - 1 == -1) {
                index_end = postDecWithTaggedUsers.length();
            }

            if (indexOfUserName >= index_end) {
                break;
            } else {
                final String clickString2 = postDecWithTaggedUsers.substring(indexOfUserName, index_end);
                final int finalIndex_end = index_end;
                ClickableSpan clickableSpan2 = new ClickableSpan() {

                    @Override
                    public void onClick(View widget) {

                        Log.e("clickString211::", "::" + clickString2);
                        // Drops the leading "@". The trailing space is removed by the trim in the
                        // comparison, so "@bo " matches the userName "bo".
                        getUser = clickString2.substring(1, clickString2.length());
                        getUserId = "";

                        // The mention lookup uses the tagged-in-desc list and its userName key,
                        // not the tagged-with list. getUserId is cleared first.
                        if (listPosts.get(position).getArray_tagged_users_in_desc() != null) {
                            taggedUsersInDesc_arraylist = listPosts.get(position).getArray_tagged_users_in_desc();
                        }

                        if (taggedUsersInDesc_arraylist.size() > 0) {
                            for (int i = 0; i < taggedUsersInDesc_arraylist.size(); i++) {
                                if (getUser.trim().equals(taggedUsersInDesc_arraylist.get(i).get("userName").trim())) {
                                    getTaggedUser = taggedUsersInDesc_arraylist.get(i).get("userName");
                                    getUserId = taggedUsersInDesc_arraylist.get(i).get("userId");
                                    break;
                                }
                            }

                            if (getUserId.length() != 0) {
                                if (getUserId.equals(ParseUser.getCurrentUser().getObjectId())) {
                                    HomeFragment.getInstance().scrollPos = position;
                                    Intent intent = new Intent(ctx, ActivityProfile.class);
                                    intent.putExtra("userId", getUserId);
                                    ctx.startActivity(intent);
                                    ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                                } else {
                                    HomeFragment.getInstance().scrollPos = position;
                                    Intent i = new Intent(ctx, ActivityUserProfile.class);
                                    i.putExtra("userId", getUserId);
                                    i.putExtra("imgProfile", "");
                                    i.putExtra("position", "");
                                    ctx.startActivity(i);
                                    ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                                }
                            } else {
                                HomeFragment.getInstance().scrollPos = position;
                                Intent i = new Intent(ctx, ActivityUserProfile.class);
                                i.putExtra("userId", getUserId);
                                i.putExtra("imgProfile", "");
                                i.putExtra("position", "");
                                ctx.startActivity(i);
                                ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                            }

                        } else {
                            Toast.makeText(ctx, ctx.getResources().getString(R.string.text_perfil25), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(ctx.getResources().getColor(R.color.color_fenranix));
                        ds.setUnderlineText(false);
                    }
                };

                spans.setSpan(clickableSpan2, indexOfUserName, finalIndex_end, 0);
                indexOfUserName = postDecWithTaggedUsers.indexOf("@", finalIndex_end);
            }
        }

        int startIndex;
        int endIndex;
        // Hashtags are cut the same way as mentions, through the next space, and that space is
        // kept in the clicked text.
        for (startIndex = postDecWithTaggedUsers.indexOf("#");
             startIndex != -1;
             startIndex = postDecWithTaggedUsers.indexOf("#", endIndex)) {

            endIndex = postDecWithTaggedUsers.indexOf(" ", startIndex) + 1;

            if (endIndex - 1 == -1) {
                endIndex = postDecWithTaggedUsers.length();
            }

            if (startIndex >= endIndex) {
                break;
            } else {
                final String clickString3 = postDecWithTaggedUsers.substring(startIndex, endIndex);

                ClickableSpan clickableSpan3 = new ClickableSpan() {

                    @Override
                    public void onClick(View widget) {
                        Log.e("clickString3::", "::" + clickString3);
                        // Stores the row position and the "home" marker in Config statics before
                        // opening the hashtag listing.
                        Config.getPos = position;
                        Config.getClass = "home";

                        HomeFragment.getInstance().scrollPos = position;
                        Intent iHashTag = new Intent(ctx, ActivityPostsListing.class);
                        iHashTag.putExtra("fromSearch", "false");
                        // The hashtag is lowercased and passed as both hashtag and hashtagName.
                        // For example, the span "#Sun " is sent as "#sun " with its trailing
                        // space.
                        iHashTag.putExtra("hashtag", clickString3.toLowerCase());
                        iHashTag.putExtra("hashtagName", clickString3.toLowerCase());
                        iHashTag.putExtra("count", "");

                        ctx.startActivity(iHashTag);
                        ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(ctx.getResources().getColor(R.color.color_fenranix));
                        ds.setUnderlineText(false);
                    }
                };

                spans.setSpan(clickableSpan3, startIndex, endIndex, 0);
            }
        }

        return spans;
    }

    private List<Link> ShowHashtag(final int position) {

        Link linkUserName = new Link(Pattern.compile("(@\\w+)")) //Regex Pattern for display usernames
                .setUnderlined(false)
                .setTextColor(Color.parseColor("#7162FF"))
                .setClickListener(new Link.OnClickListener() {
                    @Override
                    public void onClick(String clickedText) {

                        // Strips the "@" and clears getUserId, then searches the tagged-in-desc
                        // list for an exact trimmed userName match.
                        getUser = clickedText.substring(1, clickedText.length());
                        getUserId = "";

                        if (listPosts.get(position).getArray_tagged_users_in_desc() != null) {
                            taggedUsersInDesc_arraylist = listPosts.get(position).getArray_tagged_users_in_desc();
                        }

                        if (taggedUsersInDesc_arraylist.size() > 0) {
                            for (int i = 0; i < taggedUsersInDesc_arraylist.size(); i++) {
                                if (getUser.trim().equals(taggedUsersInDesc_arraylist.get(i).get("userName").trim())) {
                                    getTaggedUser = taggedUsersInDesc_arraylist.get(i).get("userName");
                                    getUserId = taggedUsersInDesc_arraylist.get(i).get("userId");
                                    Log.e("getUserId<><>", "<><>" + getUserId);
                                    break;
                                }
                            }

                            if (getUserId.length() != 0) {
                                if (getUserId.equals(ParseUser.getCurrentUser().getObjectId())) {
                                    HomeFragment.getInstance().scrollPos = position;
                                    Intent intent = new Intent(ctx, ActivityProfile.class);
                                    intent.putExtra("userId", getUserId);
                                    ctx.startActivity(intent);
                                    ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                                } else {
                                    HomeFragment.getInstance().scrollPos = position;
                                    Intent i = new Intent(ctx, ActivityUserProfile.class);
                                    i.putExtra("userId", getUserId);
                                    i.putExtra("imgProfile", "");
                                    i.putExtra("position", "");
                                    ctx.startActivity(i);
                                    ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                                }
                            } else {
                                HomeFragment.getInstance().scrollPos = position;
                                Intent i = new Intent(ctx, ActivityUserProfile.class);
                                i.putExtra("userId", getUserId);
                                i.putExtra("imgProfile", "");
                                i.putExtra("position", "");
                                ctx.startActivity(i);
                                ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                            }

                        } else {
                            Toast.makeText(ctx, ctx.getResources().getString(R.string.text_perfil25), Toast.LENGTH_SHORT).show();
                        }

                    }
                });

        Link linkHashTag = new Link(Pattern.compile("(#\\w+)")) //Regex Pattern for display Hashtags
                .setUnderlined(false)
                .setTextColor(Color.parseColor("#7162FF"))
                .setClickListener(new Link.OnClickListener() {
                    @Override
                    public void onClick(String clickedText) {
                        // Works like the span hashtag handler, but the regex match has no trailing
                        // space, so "#Sun" is sent as "#sun".
                        Config.getPos = position;
                        Config.getClass = "home";

                        HomeFragment.getInstance().scrollPos = position;
                        Intent iHashTag = new Intent(ctx, ActivityPostsListing.class);
                        iHashTag.putExtra("fromSearch", "false");
                        iHashTag.putExtra("hashtag", clickedText.toLowerCase());
                        iHashTag.putExtra("hashtagName", clickedText.toLowerCase());
                        iHashTag.putExtra("count", "");

                        ctx.startActivity(iHashTag);
                        ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                    }
                });

        // The hashtag Link goes first, then the username Link. Both are attached together by
        // addLinks in onBindViewHolder.
        List<Link> links = new ArrayList<>();
        links.add(linkHashTag);
        links.add(linkUserName);

        return links;

    }

    /**
     * Used when exactly one user is tagged. The name span runs from the end of beforOneTaggedUsers
     * to the end of the text, and the mention and hashtag spans are cut in the same way as in
     * addTwoTaggedUsers.
     */
    private CharSequence addTaggedUsers(String getPostDescription, final int position) {

        SpannableStringBuilder spans = new SpannableStringBuilder(getPostDescription);

        final int StartIndexForfirstTagtedUsers = beforOneTaggedUsers.length();
        // Example: if beforOneTaggedUsers is 12 characters and the name is "Al", the text is 14
        // characters long and the name span covers offsets 12 to 14.
        final int endIndexForFirstTagtedUsers = getPostDescription.length();
        final String clickString = getPostDescription.substring(StartIndexForfirstTagtedUsers, endIndexForFirstTagtedUsers);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {


                Log.e("clickString:::", "::::" + clickString);
                getUser = clickString;

                Log.e("getUser:::", "::::" + getUser);

                if (listPosts.get(position).getArray_tagged_with_users() != null) {
                    taggedWithUsers_arraylist = listPosts.get(position).getArray_tagged_with_users();
                }

                if (taggedWithUsers_arraylist.size() > 0) {
                    for (int i = 0; i < taggedWithUsers_arraylist.size(); i++) {
                        if (getUser.trim().equals(taggedWithUsers_arraylist.get(i).get("name").trim())) {
                            getTaggedUser = taggedWithUsers_arraylist.get(i).get("name");
                            getUserId = taggedWithUsers_arraylist.get(i).get("userId");
                            break;

                        }
                    }


                    if (getUserId.length() != 0) {
                        if (getUserId.equals(ParseUser.getCurrentUser().getObjectId())) {
                            HomeFragment.getInstance().scrollPos = position;
                            Intent intent = new Intent(ctx, ActivityProfile.class);
                            intent.putExtra("userId", getUserId);
                            ctx.startActivity(intent);
                            ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                        } else {
                            HomeFragment.getInstance().scrollPos = position;
                            Intent i = new Intent(ctx, ActivityUserProfile.class);
                            i.putExtra("userId", getUserId);
                            i.putExtra("imgProfile", "");
                            i.putExtra("position", "");
                            ctx.startActivity(i);
                            ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                        }
                    } else {
                        HomeFragment.getInstance().scrollPos = position;
                        Intent i = new Intent(ctx, ActivityUserProfile.class);
                        i.putExtra("userId", getUserId);
                        i.putExtra("imgProfile", "");
                        i.putExtra("position", "");
                        ctx.startActivity(i);
                        ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                    }

                } else {
                    Toast.makeText(ctx, ctx.getResources().getString(R.string.text_perfil25), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ctx.getResources().getColor(R.color.color_fenranix));
                ds.setUnderlineText(false);
            }
        };

        spans.setSpan(clickableSpan, StartIndexForfirstTagtedUsers, endIndexForFirstTagtedUsers, 0);

        int indexOfUserName;
        for (indexOfUserName = getPostDescription.indexOf("@");
             indexOfUserName != -1; ) {
            int index_end = getPostDescription.indexOf(" ", indexOfUserName) + 1;

            if (index_end - 1 == -1) {
                index_end = getPostDescription.length();
            }

            if (indexOfUserName >= index_end) {
                break;
            } else {
                final String clickString2 = getPostDescription.substring(indexOfUserName, index_end);

                ClickableSpan clickableSpan1 = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {

                        Log.e("clickString2:::", ":::" + clickString2);
                        getUser = clickString2.substring(1, clickString2.length());
                        getUserId = "";
                        Log.e("getUser:::", ":::" + getUser);

                        if (listPosts.get(position).getArray_tagged_users_in_desc() != null) {
                            taggedUsersInDesc_arraylist = listPosts.get(position).getArray_tagged_users_in_desc();
                        }

                        if (taggedUsersInDesc_arraylist.size() > 0) {
                            for (int i = 0; i < taggedUsersInDesc_arraylist.size(); i++) {
                                Log.e("getUser::" + getUser, "::name::" + taggedUsersInDesc_arraylist.get(i).get("userName"));
                                if (getUser.trim().equals(taggedUsersInDesc_arraylist.get(i).get("userName").trim())) {
                                    getTaggedUser = taggedUsersInDesc_arraylist.get(i).get("userName");
                                    getUserId = taggedUsersInDesc_arraylist.get(i).get("userId");
                                    break;
                                }
                            }

                            // Unlike addTwoTaggedUsers, a mention with no matching userName opens
                            // nothing here, because there is no else branch.
                            if (getUserId.length() != 0) {
                                if (getUserId.equals(ParseUser.getCurrentUser().getObjectId())) {
                                    HomeFragment.getInstance().scrollPos = position;
                                    Intent intent = new Intent(ctx, ActivityProfile.class);
                                    intent.putExtra("userId", getUserId);
                                    ctx.startActivity(intent);
                                    ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                                } else {
                                    HomeFragment.getInstance().scrollPos = position;
                                    Intent i = new Intent(ctx, ActivityUserProfile.class);
                                    i.putExtra("userId", getUserId);
                                    i.putExtra("imgProfile", "");
                                    i.putExtra("position", "");
                                    ctx.startActivity(i);
                                    ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                                }
                            }

                        } else {
                            Toast.makeText(ctx, ctx.getResources().getString(R.string.text_perfil25), Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(ctx.getResources().getColor(R.color.color_fenranix));
                        ds.setUnderlineText(false);
                    }
                };

                spans.setSpan(clickableSpan1, indexOfUserName, index_end, 0);
                indexOfUserName = getPostDescription.indexOf("@", index_end);
            }
        }

        int indexOfHashTag;
        int index_end;
        // The next search starts at index_end, so a "#" that falls inside an earlier span is
        // skipped.
        for (indexOfHashTag = getPostDescription.indexOf("#");
             indexOfHashTag != -1;
             indexOfHashTag = getPostDescription.indexOf("#", index_end)) {
            index_end = getPostDescription.indexOf(" ", indexOfHashTag) + 1;
            if (index_end - 1 == -1) {
                index_end = getPostDescription.length();
            }


            if (indexOfHashTag >= index_end) {
                break;
            } else {
                final String clickString3 = getPostDescription.substring(indexOfHashTag, index_end);

                ClickableSpan clickableSpan2 = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Log.e("clickString3:::", ":::" + clickString3);
                        Config.getPos = position;
                        Config.getClass = "home";

                        HomeFragment.getInstance().scrollPos = position;
                        Intent iHashTag = new Intent(ctx, ActivityPostsListing.class);
                        iHashTag.putExtra("fromSearch", "false");
                        iHashTag.putExtra("hashtag", clickString3.toLowerCase());
                        iHashTag.putExtra("hashtagName", clickString3.toLowerCase());
                        iHashTag.putExtra("count", "");

                        ctx.startActivity(iHashTag);
                        ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(ctx.getResources().getColor(R.color.color_fenranix));
                        ds.setUnderlineText(false);
                    }
                };

                spans.setSpan(clickableSpan2, indexOfHashTag, index_end, 0);

            }
        }

        return spans;
    }

    /**
     * A null list reports zero rows, so RecyclerView binds nothing until updateList supplies a
     * list.
     */
    @Override
    public int getItemCount() {
        return listPosts == null ? 0 : listPosts.size();
    }

    /* parses a stored like count; an empty count (with or without spaces) reads as 0 */
    private int parseLikes(String likes) {
        // Trims before parsing, so " 5" reads as 5 and "   " reads as 0. A null value or one that
        // is not a number throws.
        return likes.trim().equals("") ? 0 : Integer.parseInt(likes.trim());
    }

    /**
     * Ids are the positions themselves, so a row's id changes whenever the rows before it are
     * added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position is its own view type, so RecyclerView hands a holder back only to the position
     * it was made for, and each new position inflates a new row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Caches the views of one row together with its playback state: the pager adapter, the
     * prepared MediaPlayer, the timer-shown flag, and the countdown thread.
     */
    private class PostViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rLayoutAdds, rLayoutUser, rErroVideo, rLayoutUserDetails, rLayoutTxt;
        private RelativeLayout rLayoutLike, rLayoutPostURL, rLayoutPostSingleImage, rLayoutLinkImg, rLayoutPostYoutTubeVideo, rLayoutTransparent;
        private TextView txtLikeCount, txtCommentCount, txtLinkTitle, txtVideoTime, txtYoutubeTitle, txtLinkDescription, txtYoutubeDescription;
        private TextView txtYoutubeUrl, txtLinkUrl, txtMediaCount, txtUserFullName, txtTime, txtErroVideo, txtLikeValue, txtMuteStatus;
        private LinkableTextView txtPostDescription;
        private ImageView img_play_video, imgPost, imgYouTubeUrl, imgVideoView, imgUnmute;
        private RelativeLayout imgMore, indicador, rImgLike, mainLayout;
        private CustomTextureVideoView videoView;
        private ImageView imgUrl, imgYoutTubeVideo, imgLike, imgVimeosVideo, imgUser;
        private CardView card_viewUrl, cvYoutubeURL, card_viewPushNotifications;
        private WrapContentViewPager viewPagerMedia;
        /**
         * Kept so that a rebind can reuse the pager when the album list and the position are
         * unchanged.
         */
        private FragmentAdapter pagerAdapter;
        private ProgressBar pBarVideo;
        /**
         * Set in onPrepared and used by the mute toggles. It stays null until the video of this
         * holder has been prepared once.
         */
        private MediaPlayer playerMedia;
        private boolean isShowTimer = false;
        /**
         * Volatile because the main thread assigns it in onPrepared while the countdown thread
         * compares itself with it at every tick.
         */
        private volatile Thread timerThread;

        private View viewLine;

        public PostViewHolder(View itemView) {
            super(itemView);
            initializeViews(itemView);
            setTypeFace();
        }

        /**
         * Titles, the full name and the video timer use the semibold face. Counts, time,
         * description, link text and URLs use the regular face.
         */
        private void setTypeFace() {
            txtVideoTime.setTypeface(typeLatoSemiBold);
            txtUserFullName.setTypeface(typeLatoSemiBold);
            txtLinkTitle.setTypeface(typeLatoSemiBold);
            txtYoutubeTitle.setTypeface(typeLatoSemiBold);

            txtLikeCount.setTypeface(typeLatoRegular);
            txtCommentCount.setTypeface(typeLatoRegular);
            txtPostDescription.setTypeface(typeLatoRegular);
            txtTime.setTypeface(typeLatoRegular);
            txtLinkDescription.setTypeface(typeLatoRegular);
            txtYoutubeDescription.setTypeface(typeLatoRegular);
            txtLinkUrl.setTypeface(typeLatoRegular);
            txtYoutubeUrl.setTypeface(typeLatoRegular);
        }

        /**
         * Every id must exist in layout_post_items. setTypeFace and the bind call methods on these
         * views without null checks.
         */
        private void initializeViews(View itemView) {
            pBarVideo = (ProgressBar) itemView.findViewById(R.id.pBarVideo);
            viewPagerMedia = (WrapContentViewPager) itemView.findViewById(R.id.viewPagerMedia);
            indicador = (RelativeLayout) itemView.findViewById(R.id.indicador);
            mainLayout = (RelativeLayout) itemView.findViewById(R.id.mainLayout);
            rLayoutPostSingleImage = (RelativeLayout) itemView.findViewById(R.id.rLayoutPostSingleImage);
            rLayoutPostYoutTubeVideo = (RelativeLayout) itemView.findViewById(R.id.rLayoutPostYoutTubeVideo);
            rErroVideo = (RelativeLayout) itemView.findViewById(R.id.rErroVideo);
            rLayoutPostURL = (RelativeLayout) itemView.findViewById(R.id.rLayoutPostURL);
            rLayoutLike = (RelativeLayout) itemView.findViewById(R.id.rLayoutLike);
            rLayoutUserDetails = (RelativeLayout) itemView.findViewById(R.id.rLayoutUserDetails);
            rLayoutLinkImg = (RelativeLayout) itemView.findViewById(R.id.rLayoutLinkImg);
            rLayoutAdds = (RelativeLayout) itemView.findViewById(R.id.rLayoutAdds);
            rLayoutUser = (RelativeLayout) itemView.findViewById(R.id.rLayoutUser);
            card_viewUrl = (CardView) itemView.findViewById(R.id.card_viewUrl);
            cvYoutubeURL = (CardView) itemView.findViewById(R.id.cvYoutubeURL);
            card_viewPushNotifications = (CardView) itemView.findViewById(R.id.card_viewPushNotifications);


            videoView = (CustomTextureVideoView) itemView.findViewById(R.id.videoView);

            imgVideoView = (ImageView) itemView.findViewById(R.id.imgVideoView);
            imgUnmute = (ImageView) itemView.findViewById(R.id.imgUnmute);
            img_play_video = (ImageView) itemView.findViewById(R.id.img_play_video);
            imgPost = (ImageView) itemView.findViewById(R.id.imgPost);
            imgUrl = (ImageView) itemView.findViewById(R.id.imgUrl);
            imgYouTubeUrl = (ImageView) itemView.findViewById(R.id.imgYouTubeUrl);
            imgLike = (ImageView) itemView.findViewById(R.id.imgLike);
            imgUser = (ImageView) itemView.findViewById(R.id.imgUser);

            imgMore = (RelativeLayout) itemView.findViewById(R.id.imgMore);
            rImgLike = (RelativeLayout) itemView.findViewById(R.id.rImgLike);

            viewLine = itemView.findViewById(R.id.viewLine);

            txtVideoTime = (TextView) itemView.findViewById(R.id.txtVideoTime);
            txtMuteStatus = (TextView) itemView.findViewById(R.id.txtMuteStatus);
            txtLinkTitle = (TextView) itemView.findViewById(R.id.txtLinkTitle);
            txtYoutubeTitle = (TextView) itemView.findViewById(R.id.txtYoutubeTitle);
            txtLinkDescription = (TextView) itemView.findViewById(R.id.txtLinkDescription);
            txtYoutubeDescription = (TextView) itemView.findViewById(R.id.txtYoutubeDescription);
            txtLinkUrl = (TextView) itemView.findViewById(R.id.txtLinkUrl);
            txtYoutubeUrl = (TextView) itemView.findViewById(R.id.txtYoutubeUrl);
            txtLikeValue = (TextView) itemView.findViewById(R.id.txtLikeValue);
            txtLikeCount = (TextView) itemView.findViewById(R.id.txtLikeCount);
            txtCommentCount = (TextView) itemView.findViewById(R.id.txtCommentCount);

            txtPostDescription = (LinkableTextView) itemView.findViewById(R.id.txtPostDescription);
            rLayoutTxt = (RelativeLayout) itemView.findViewById(R.id.rLayoutTxt);

            txtUserFullName = (TextView) itemView.findViewById(R.id.txtUserFullName);
            txtTime = (TextView) itemView.findViewById(R.id.txtTime);
            txtErroVideo = (TextView) itemView.findViewById(R.id.txtErroVideo);

        }
    }

    /**
     * Pages are plain inflated views, not fragments. Each page shows one album entry and opens the
     * details screen of the row given at construction.
     */
    public class FragmentAdapter extends PagerAdapter {

        private Context mCtx;
        /**
         * pos is the feed row whose post is opened on a tap. pageSize keeps the size passed to the
         * constructor, and getCount does not read it.
         */
        private int pageSize = 0, pos = 0;
        private ArrayList<HashMap<String, String>> post_album_arrlist;
        private ArrayList<String> listTaggedWithUser;


        public FragmentAdapter(FragmentManager fragmentManager, Activity context, ArrayList<HashMap<String, String>> post_album_arrlist, int size, int position, ArrayList<String> listTaggedWithUser) {
            mCtx = context;
            pageSize = size;
            this.post_album_arrlist = post_album_arrlist;
            this.pos = position;
            this.listTaggedWithUser = listTaggedWithUser;
        }

        /**
         * instantiateItem returns the page view itself as its key, so the key can be removed
         * directly as a view.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            // Uses the static adapter ctx rather than mCtx, so pages inflate with the activity of
            // the most recent adapter.
            final LayoutInflater inflater = (LayoutInflater) ctx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View layout = inflater.inflate(R.layout.layout_image_display, container, false);

            final ImageView imageView = (ImageView) layout.findViewById(R.id.show_img);

            final ProgressBar pBarVideo = (ProgressBar) layout.findViewById(R.id.pBarVideo);

            // Only IMAGE entries with a non-empty media_url load a picture. Other media types, or
            // an empty URL, leave the page without an image.
            if (!post_album_arrlist.get(position).get("media_url").equals("")) {
                if (post_album_arrlist.get(position).get("mediaType").equals("IMAGE")) {

                    imageView.setVisibility(View.VISIBLE);

                    try {
                        // The spinner is hidden only when the image arrives. On a failed load it
                        // stays visible.
                        pBarVideo.setVisibility(View.VISIBLE);
                        RequestOptions options = RequestOptions
                                .fitCenterTransform()
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                        Glide.with(ctx)
                                .load(post_album_arrlist.get(position).get("media_url"))
                                .apply(options)
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .listener(new RequestListener<Drawable>() {
                                    // Returning false lets Glide carry on with its normal handling
                                    // of the target for both failure and success.
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        pBarVideo.setVisibility(View.GONE);
                                        return false;
                                    }
                                })
                                .into(imageView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // The click checks this page's media_url again. A page with an empty URL does not
            // navigate.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!post_album_arrlist.get(position).get("media_url").equals("")) {

                        try {
                            HomeFragment.getInstance().scrollPos = pos;
                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                        Intent iLogin = new Intent(ctx, ActivityPostDetails.class);
                        iLogin.putExtra("postId", listPosts.get(pos).getPostId());
                        iLogin.putExtra("AutorpostId", listPosts.get(pos).getUser_id());
                        iLogin.putExtra("fromClass", "homeScreen");
                        ctx.startActivity(iLogin);
                        ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                    }
                }
            });

            // Each instantiate overwrites the container tag. ViewPager also builds pages next to
            // the visible one, so the tag holds the index of the last page built, not necessarily
            // the page on screen.
            container.setTag(position);
            container.addView(layout);

            return layout;
        }

        /**
         * Counts the live list, so entries added to or removed from that list change the page
         * count the next time the pager asks.
         */
        @Override
        public int getCount() {
            return post_album_arrlist.size();
        }

        /**
         * True only for the exact view returned by instantiateItem, since that view also serves as
         * the page key.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

}

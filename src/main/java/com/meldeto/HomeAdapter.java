/*
 * Binds a list of UserPostsGetSet feed posts into RecyclerView rows that share one layout. Each
 * row shows an image, an album pager, a video, a link card, a YouTube link card or plain text,
 * chosen by the post type string. onBindViewHolder fills the row and builds a clickable
 * description through addTaggedUsers, addTwoTaggedUsers or ShowHashtag. It also wires the row's
 * taps: likes update the Parse Post and Post_likes rows and can send a push plus a Notifications
 * row, and other taps open detail, profile, comment, like-list or URL screens. Several instance
 * fields are scratch state that each bind or click overwrites, and the span builders read the
 * description prefixes that onBindViewHolder sets just before calling them. Binding the last row
 * asks HomeFragment to load the next page, and updateList swaps in a new list.
 */
package com.meldeto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import static com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade;

/**
 * Only one holder class exists, PostViewHolder, and every row is inflated from layout_post_items;
 * getItemViewType returns the position itself.
 */
public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list for the feed. The constructor keeps the caller's list reference, so the like
     * and mute toggles and the delete removal below change that same list object.
     */
    private List<UserPostsGetSet> listPostsFinal;
    private List<UserPostsGetSet> listPostsAlbum;
    /**
     * Static, so every HomeAdapter shares the activity passed to the most recent constructor call;
     * it is used for intents, resources, Glide requests, popups and toasts.
     */
    private static Activity ctx;
    private LayoutInflater mInflater;

    /**
     * The description plus the post_com string. Its length is where the first tagged-with name
     * starts inside postDecWithTaggedUsers, and both span builders use it as a start index.
     */
    private String beforOneTaggedUsers = "";
    private String clickString1 = "", clickString2 = "";
    private long likeCount = 0;
    private User userGetSet;
    private Typeface typeLatoBold;
    private Typeface typeLatoSemiBold, typeLatoRegular;
    private String userFullName = "", userEmail = "", userImg = "",

            getUser = "", getTaggedUser = "", getUserId = "", timeStamp = "";

    /**
     * The popup currently shown by a more menu or the tagged-friends list. Each new popup replaces
     * it, and the dismiss calls in the click handlers act on whatever popup is stored when they
     * run.
     */
    public static PopupWindow mDropdown;
    private int lastPosition = -1;
    /**
     * running is set to true in onPrepared and read by the countdown loop as one of its conditions
     * to keep going.
     */
    private boolean running = false, isLoading;
    private int _position = 0, lastVisibleItem, totalItemCount;
    /**
     * The VIDEO branch replaces this with the bound post's ratio list; when auto-play is off,
     * element 1 is parsed as the video height in pixels.
     */
    private List<String> getVideoRatioList = new ArrayList<>();
    private int getPos = 0,  videoPlayFlag = 0;
    /**
     * Lookup maps typed by model class; they are declared here and hold whatever the rest of the
     * class assigns.
     */
    private HashMap<String, UrlGetSet> url;
    private RecycleAdapter recycleAdapter;
    private HashMap<String, HashTagGetSet> hashTags;
    private HashMap<String, MediaGetSet> media;
    private HashMap<String, TaggedWithUserGetSet> taggedWithUser;
    private HashMap<String, TaggedUsersInDescGetSet> taggedInDesc;

    private RecyclerView recycleView;
    private ConnectionDetector connectionDet;
    private MediaPlayer mediaPlayer;
    private SessionManager sessionManager;
    /**
     * Scratch lists: post_album_arrlist holds the media maps of the post last bound or clicked,
     * and the two tagged lists hold the maps read by the span click handlers, keyed by
     * "name"/"userId" and "userName"/"userId".
     */
    private ArrayList<HashMap<String, String>> taggedWithUsers_arraylist, post_album_arrlist, taggedUsersInDesc_arraylist;
    private ArrayList<String> listTaggedWithUser, mData;

    // Initialize the different types of rows
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    // Loading threshold
    private int visibleThreshold = 1;

    /**
     * Static list shared by all adapters; each constructor call replaces it with a new empty list.
     */
    public static List<ParseFile> postAlbumList = new ArrayList<>();
    private int visibleItem = -1;

    // Create a listener for when the user reaches the bottom
    private OnLoadMoreListener mOnLoadMoreListener;
    public static int currentlyPlaying = -1;
    private List<String> userIdList;

    /**
     * Stores the listener; the paging shown in onBindViewHolder calls HomeFragment directly rather
     * than this listener.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }

    /**
     * Pieces of the tagged-users description: afterFirstTagUser1 ends after the first tagged name,
     * afterFirstTagUser adds the post_e joiner, and postDecWithTaggedUsers is the full text. The
     * span builders take their start and end indexes from these lengths, so all four must describe
     * the same bind.
     */
    private String getPostDescription = "", postDecWithTaggedUsers = "", afterFirstTagUser = ""
            , afterFirstTagUser1 = "", postTimeStamp = "";
    private final int TYPE_FOOTER = 2;

    /**
     * The RecyclerView's layout manager is cast to LinearLayoutManager at the end, so a manager of
     * another type throws ClassCastException here; a null manager passes the cast.
     */
    public HomeAdapter(Activity ctx, List<UserPostsGetSet> listPostsFinal
            , RecyclerView recycleView) {
        Log.e("settingHomeAdapter:::", "settingHomeAdapter:::");
        // This writes the static ctx field, so earlier adapters also switch to this activity.
        this.ctx = ctx;
        connectionDet = new ConnectionDetector(this.ctx);
        this.listPostsFinal = listPostsFinal;
        this.recycleView = recycleView;
        sessionManager = new SessionManager(this.ctx);
        taggedWithUsers_arraylist = new ArrayList<>();
        taggedUsersInDesc_arraylist = new ArrayList<>();
        // Resets the static album list and the ratio list for the new adapter.
        postAlbumList = new ArrayList<>();
        getVideoRatioList = new ArrayList<>();

        // This inflater from the activity is used for the popup layouts; row views use the
        // parent's context in onCreateViewHolder.
        mInflater = (LayoutInflater) this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The three fonts are loaded once per adapter from the app's assets and shared by every
        // holder through setTypeFace; Typeface.createFromAsset throws if a file is missing.
        typeLatoBold = Typeface.createFromAsset(ctx.getAssets(), "fonts/Lato-Bold.ttf");
        typeLatoSemiBold = Typeface.createFromAsset(ctx.getAssets(), "fonts/Lato-Semibold.ttf");
        typeLatoRegular = Typeface.createFromAsset(ctx.getAssets(), "fonts/Lato-Regular.ttf");
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recycleView.getLayoutManager();

    }

    /**
     * viewType is ignored, so every position gets the same post layout wrapped in a new
     * PostViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_post_items, parent, false);
        return new PostViewHolder(view);

    }

    /**
     * The id is the row index, so it names a slot in the list rather than a particular post.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position is its own view type. RecyclerView pools holders per view type, so a holder
     * created for position 5 is only ever rebound to position 5, which keeps a row's pager
     * adapter, margins and video state tied to its slot.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    // Called once the next page of data has been loaded
    public void setLoaded() {
        // Clears the loading flag once the caller has appended the next page.
        isLoading = false;
    }

    // This method simply sets a loading boolean to true
    public void setLoadedTrue() {
        // Marks a page load as in progress.
        isLoading = true;
    }

    /**
     * Swaps the backing list for the given one and redraws every visible row.
     */
    public void updateList(List<UserPostsGetSet> listPostsFinal) {
        this.listPostsFinal = listPostsFinal;
        notifyDataSetChanged();
    }

    /**
     * Fills one row in a fixed order: header, counts and like icon, description spans, the media
     * block chosen by post type, then the click listeners, and finally the next-page check.
     * Listeners capture the final position, so they always act on the list index bound here,
     * whatever item sits there when tapped.
     */
    @SuppressLint({"SetTextI18n", "InflateParams"})
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder parentHolder, int position1) {

        // Records the row being bound in HomeFragment's scrollPos; several click handlers write it
        // again just before opening another screen.
        HomeFragment.getInstance().scrollPos = position1;
        Log.e("scrollPos11??", "scrollPos11??" + HomeFragment.getInstance().scrollPos);
        final int position = position1;
        // Config.getHomePos and getPos keep the last bound position, as a string and an int.
        Config.getHomePos = String.valueOf(position);
        getPos = position;

        final PostViewHolder holder = ((PostViewHolder) parentHolder);
        // Only the last row gets the feed_margin on all four sides of its card; other rows keep
        // the margins from the layout file. With 20 posts, size is 19 and only position 19
        // matches.
        int size = listPostsFinal.size() - 1;
        if (position == size) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins((int) ctx.getResources().getDimension(R.dimen.feed_margin), (int) ctx.getResources().getDimension(R.dimen.feed_margin), (int) ctx.getResources().getDimension(R.dimen.feed_margin), (int) ctx.getResources().getDimension(R.dimen.feed_margin));
            holder.card_viewPushNotifications.setLayoutParams(layoutParams);
        }
        // The mute icon is tagged with its row index.
        holder.imgUnmute.setTag(position);

        String getDatetime = null;
        // If ClassMethods.getTimeStamp throws, the exception is only logged and getDatetime stays
        // null; TextView.setText(null) then shows empty text.
        try {
            getDatetime = ClassMethods.getTimeStamp(String.valueOf(listPostsFinal.get(position).getTime_stamp()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.txtTime.setText(getDatetime);

        // The author's name and avatar come from the post itself.
        holder.txtUserFullName.setText(listPostsFinal.get(position).getUserFullName());
        Log.e("getUserFullName<>", "<>" + listPostsFinal.get(position).getUserFullName());

        // For the signed-in user's own posts, a non-empty session photo counts; otherwise the
        // post's profile image is used. A non-empty value is the URL loaded into the avatar.
        String userImg = listPostsFinal.get(position).getUser_id().equals(ParseUser.getCurrentUser().getObjectId())
                ? (sessionManager.getUserPhoto() != null
                ? (!sessionManager.getUserPhoto().equals("")
                ? sessionManager.getUserPhoto() : listPostsFinal.get(position).getImgUserProfile())
                : listPostsFinal.get(position).getImgUserProfile())
                : listPostsFinal.get(position).getImgUserProfile();

        // An empty URL skips the Glide request, so the avatar keeps whatever drawable it had
        // before.
        if (!userImg.equals("")) {
            try {
                // The avatar is cropped to a circle and decoded at 100 by 100 pixels.
                RequestOptions requestOptions = RequestOptions.fitCenterTransform()
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).apply(RequestOptions.circleCropTransform()).override(100, 100);
                Glide
                        .with(ctx)
                        .load(userImg)
                        .apply(requestOptions)
                        .transition(withCrossFade())
                        .into(holder.imgUser);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // An empty comment count shows "0". Otherwise the string is parsed and printed again, so
        // "07" shows as "7"; text that is not an integer throws NumberFormatException here. Both
        // arms of the "1" check give the same bare number.
        String value = "";
        if (listPostsFinal.get(position).getPostComments().equals("")) {
            value = "0";
        } else {
            int getPostCount = Integer.parseInt(listPostsFinal.get(position).getPostComments());
            Log.e("getPostComments????", "getPostComments????" + getPostCount);
            String getCountSting1 = String.valueOf(getPostCount);

            if (getCountSting1.equals("1")) {
                value = value + "" + getCountSting1;
            } else {
                value = value + "" + getCountSting1;
            }
        }
        holder.txtCommentCount.setText(value);

        String value1 = "";
        // An empty like count shows "0" with no label. Otherwise the trimmed text is parsed, so "
        // 12" becomes 12 and shows as 12 with the post_curtidas label; exactly 1 uses the singular
        // post_curtida.
        if (listPostsFinal.get(position).getPostLikes().equals("")) {
            value1 = "0";
        } else {
            int likeCount = Integer.parseInt(listPostsFinal.get(position).getPostLikes().trim());
            String getLikeStrCount = String.valueOf(likeCount);
            if (getLikeStrCount.equals("1")) {
                value1 = getLikeStrCount + " " + ctx.getString(R.string.post_curtida);
            } else {
                value1 = getLikeStrCount + " " + ctx.getString(R.string.post_curtidas);
            }
        }
        holder.txtLikeCount.setText("");
        holder.txtLikeCount.setText(value1);

        // "1" shows the active heart and "0" the plain one; any other value leaves the icon as it
        // was.
        if (listPostsFinal.get(position).getIsLikePost().equals("1")) {
            holder.imgLike.setBackground(null);
            holder.imgLike.setBackgroundResource(R.drawable.ic_like_active);
        } else if (listPostsFinal.get(position).getIsLikePost().equals("0")) {
            holder.imgLike.setBackground(null);
            holder.imgLike.setBackgroundResource(R.drawable.ic_like);
        }

        holder.txtPostDescription.setTag(position);
        // LinkMovementMethod is what sends taps on ClickableSpan ranges to their onClick; the
        // rLayoutTxt handler removes it and the next bind sets it again.
        holder.txtPostDescription.setMovementMethod(LinkMovementMethod.getInstance());

        // The tagged-with names are taken from the "name" key of each map, in list order. A null
        // array skips to the plain description with # and @ links.
        taggedWithUsers_arraylist = listPostsFinal.get(position).getArray_tagged_with_users();
        listTaggedWithUser = new ArrayList<>();
        if (taggedWithUsers_arraylist != null) {
            for (int i = 0; i < taggedWithUsers_arraylist.size(); i++) {
                listTaggedWithUser.add(taggedWithUsers_arraylist.get(i).get("name"));
            }

            getPostDescription = listPostsFinal.get(position).getDescription();
            // The description stays visible when the post has tagged-with users.
            if (getPostDescription.length() == 0) {
                if (listTaggedWithUser.size() == 0) {
                    holder.txtPostDescription.setVisibility(View.GONE);
                } else {
                    holder.txtPostDescription.setVisibility(View.VISIBLE);

                }
            } else {
                holder.txtPostDescription.setVisibility(View.VISIBLE);

            }

            // With tagged-with users the description gets the joined names and its own spans;
            // without them it falls back to the plain text with # and @ links.
            if (listTaggedWithUser.size() > 0) {

                getPostDescription = listPostsFinal.get(position).getDescription();
                // "text - with A", "text - with A and B" or "text - with A and 2 others", as on the details screen.
                beforOneTaggedUsers = getPostDescription + ctx.getString(R.string.post_com);
                // Example with three tagged names A, B and C: afterFirstTagUser1 ends with A, and
                // because size is 3 the text continues with post_e, then size minus 1, which is 2,
                // then post_outros.
                afterFirstTagUser1 = beforOneTaggedUsers + listTaggedWithUser.get(0);
                afterFirstTagUser = afterFirstTagUser1 + ctx.getString(R.string.post_e);
                if (listTaggedWithUser.size() == 1) {
                    // With one name the whole suffix after beforOneTaggedUsers is the clickable
                    // name, built by addTaggedUsers.
                    postDecWithTaggedUsers = afterFirstTagUser1;
                    holder.txtPostDescription.setText(addTaggedUsers(new SpannableStringBuilder(postDecWithTaggedUsers), position), TextView.BufferType.SPANNABLE);
                } else {
                    // Exactly two names show the second name; three or more show the count of the
                    // others instead.
                    postDecWithTaggedUsers = afterFirstTagUser + (listTaggedWithUser.size() == 2 ? listTaggedWithUser.get(1)
                            : (listTaggedWithUser.size() - 1) + ctx.getString(R.string.post_outros));
                    // addTwoTaggedUsers reads beforOneTaggedUsers, afterFirstTagUser1,
                    // afterFirstTagUser and postDecWithTaggedUsers from the fields, so they must
                    // be assigned above before this call.
                    holder.txtPostDescription.setText(addTwoTaggedUsers(new SpannableStringBuilder(postDecWithTaggedUsers), listTaggedWithUser, position), TextView.BufferType.SPANNABLE);
                }
            } else {
                getPostDescription = listPostsFinal.get(position).getDescription();
                holder.txtPostDescription.setText(getPostDescription);
                // ShowHashtag returns the @ and # link rules for this position; build() applies
                // them to the text set on the line above.
                holder.txtPostDescription.addLinks(ShowHashtag(position)).build();
            }

        } else {

            getPostDescription = listPostsFinal.get(position).getDescription();
            holder.txtPostDescription.setText(getPostDescription);
            holder.txtPostDescription.addLinks(ShowHashtag(position)).build();
        }

        // The post type picks which media block is visible; each branch sets the visibility of the
        // containers it knows. A type that matches none of the strings leaves the views as they
        // were.
        if (listPostsFinal.get(position).getPost_type().equals("IMAGE")) {

            // The media list comes from the post's array_post_img when the post has one.
            if (listPostsFinal.get(position).getArray_post_img() != null) {
                post_album_arrlist = listPostsFinal.get(position).getArray_post_img();
            }

            holder.rLayoutPostSingleImage.setVisibility(View.VISIBLE);
            holder.rLayoutPostYoutTubeVideo.setVisibility(View.GONE);
            holder.card_viewUrl.setVisibility(View.GONE);
            holder.cvYoutubeURL.setVisibility(View.GONE);
            holder.viewPagerMedia.setVisibility(View.GONE);
            holder.indicador.setVisibility(View.GONE);

            // The first media item's media_url is loaded into the single-image view. An empty
            // media list throws inside the try and is only logged.
            try {
                RequestOptions requestOptions = RequestOptions.fitCenterTransform()
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                Glide
                        .with(ctx)
                        .load(post_album_arrlist.get(0).get("media_url"))
                        .transition(withCrossFade())
                        .apply(requestOptions)
                        .into(holder.imgPost);
            } catch (Exception e3) {
                e3.printStackTrace();
            }

        } else if (listPostsFinal.get(position).getPost_type().equals("YOUTUBEURL")) {
            holder.rLayoutPostSingleImage.setVisibility(View.GONE);
            holder.rLayoutPostYoutTubeVideo.setVisibility(View.GONE);
            holder.viewPagerMedia.setVisibility(View.GONE);
            holder.indicador.setVisibility(View.GONE);
            holder.card_viewUrl.setVisibility(View.GONE);
            holder.cvYoutubeURL.setVisibility(View.VISIBLE);

            holder.txtYoutubeTitle.setText(listPostsFinal.get(position).getLink_title());
            holder.txtYoutubeDescription.setText(listPostsFinal.get(position).getLink_description());
            holder.txtYoutubeUrl.setText(listPostsFinal.get(position).getLink_url());
            if (!listPostsFinal.get(position).getLink_image_url().equals("")) {
                try {
                    RequestOptions requestOptions = RequestOptions.fitCenterTransform()
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

                    Glide
                            .with(ctx)
                            .load(listPostsFinal.get(position).getLink_image_url())
                            .apply(requestOptions)
                            .transition(withCrossFade())
                            .into(holder.imgYouTubeUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (listPostsFinal.get(position).getPost_type().equals("URL")) {
            holder.rLayoutPostSingleImage.setVisibility(View.GONE);
            holder.rLayoutPostYoutTubeVideo.setVisibility(View.GONE);
            holder.viewPagerMedia.setVisibility(View.GONE);
            holder.indicador.setVisibility(View.GONE);
            holder.card_viewUrl.setVisibility(View.VISIBLE);
            holder.cvYoutubeURL.setVisibility(View.GONE);

            holder.txtLinkTitle.setText(listPostsFinal.get(position).getLink_title());
            holder.txtLinkDescription.setText(listPostsFinal.get(position).getLink_description());
            holder.txtLinkUrl.setText(listPostsFinal.get(position).getLink_url());
            if (!listPostsFinal.get(position).getLink_image_url().equals("")) {
                try {
                    RequestOptions requestOptions = RequestOptions.fitCenterTransform()
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).override(300, 300);
                    Glide
                            .with(ctx)
                            .load(listPostsFinal.get(position).getLink_image_url())
                            .apply(requestOptions)
                            .transition(withCrossFade())
                            .into(holder.imgUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (listPostsFinal.get(position).getPost_type().equals("ALBUM")) {

            if (listPostsFinal.get(position).getArray_post_img() != null) {
                post_album_arrlist = listPostsFinal.get(position).getArray_post_img();
            }

            holder.rLayoutPostSingleImage.setVisibility(View.GONE);
            holder.rLayoutPostYoutTubeVideo.setVisibility(View.GONE);
            holder.card_viewUrl.setVisibility(View.GONE);
            holder.cvYoutubeURL.setVisibility(View.GONE);
            holder.viewPagerMedia.setVisibility(View.VISIBLE);
            holder.indicador.setVisibility(View.VISIBLE);

            // The pager adapter is created on the first ALBUM bind of this holder, and again
            // whenever the post bound at this position has a different album list or row position.
            if (holder.pagerAdapter == null || holder.pagerAdapter.post_album_arrlist != post_album_arrlist || holder.pagerAdapter.pos != position) {
                // The FragmentManager argument is not stored by FragmentAdapter; ctx must be a
                // FragmentActivity or this cast throws. The row position passed in is what a tap
                // on a page uses to open the post details.
                holder.pagerAdapter = new FragmentAdapter(((FragmentActivity) ctx).getSupportFragmentManager(), ctx,
                        post_album_arrlist, post_album_arrlist.size(), position, listTaggedWithUser);
                holder.viewPagerMedia.setAdapter(holder.pagerAdapter);
            }

        } else if (listPostsFinal.get(position).getPost_type().equals("TEXT")) {
            holder.rLayoutPostSingleImage.setVisibility(View.GONE);
            holder.rLayoutPostYoutTubeVideo.setVisibility(View.GONE);
            holder.viewPagerMedia.setVisibility(View.GONE);
            holder.indicador.setVisibility(View.GONE);
            holder.card_viewUrl.setVisibility(View.GONE);
            holder.cvYoutubeURL.setVisibility(View.GONE);
            holder.viewLine.setVisibility(View.VISIBLE);
        } else if (listPostsFinal.get(position).getPost_type().equals("VIDEO")) {

            // A video post needs a non-null, non-empty ratio list; otherwise the else branch at
            // the end shows the error views.
            if ((listPostsFinal.get(position).getVideoRatioList() != null) && (!listPostsFinal.get(position).getVideoRatioList().isEmpty())) {
                // isShowTimer is reset on each bind, so the next onPrepared for this holder counts
                // as the first one and applies the auto-sound rule.
                holder.isShowTimer = false;
                if (listPostsFinal.get(position).getArray_post_img() != null) {
                    post_album_arrlist = listPostsFinal.get(position).getArray_post_img();
                }
                holder.rLayoutPostSingleImage.setVisibility(View.GONE);
                holder.rLayoutPostYoutTubeVideo.setVisibility(View.VISIBLE);
                holder.card_viewUrl.setVisibility(View.GONE);
                holder.cvYoutubeURL.setVisibility(View.GONE);
                holder.viewPagerMedia.setVisibility(View.GONE);
                holder.indicador.setVisibility(View.GONE);

                try {
                    if (listPostsFinal.get(position).getVideoRatioList() != null) {

                        getVideoRatioList = listPostsFinal.get(position).getVideoRatioList();

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // The video view's width is taken from HomeFragment's width field.
                holder.videoView.getLayoutParams().width = HomeFragment.getInstance().width;

                // With auto-play off the video view is hidden and, when the ratio list has at
                // least two entries, its height is set from element 1; a list of "720" and "405"
                // gives a height of 405 pixels. A non-integer entry throws NumberFormatException.
                if (!sessionManager.getAutoPlayVideoStatus()) {
                    holder.videoView.setVisibility(View.GONE);

                    if (getVideoRatioList.size() > 1) {
                        holder.videoView.getLayoutParams().height = Integer.parseInt(getVideoRatioList.get(1));
                    }
                } else {
                    holder.videoView.setVisibility(View.VISIBLE);
                }

                // The first media item's media_url is the video source; it is final so the
                // completion listener can load the same path again.
                final String proxyUrl = post_album_arrlist.get(0).get("media_url");
                holder.videoView.setVideoPath(proxyUrl);
                holder.videoView.requestFocus();


                // With auto-play on, the thumbnail is loaded behind the video, the progress bar
                // shows until onPrepared hides it, and playback starts from the beginning.
                if (sessionManager.getAutoPlayVideoStatus()) {

                    RequestOptions requestOptions = RequestOptions.fitCenterTransform()
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                    Glide
                            .with(ctx)
                            .load(post_album_arrlist.get(0).get("thumbnail"))
                            .apply(requestOptions)
                            .transition(withCrossFade())
                            .into(holder.imgVideoView);

                    holder.pBarVideo.setVisibility(View.VISIBLE);
                    holder.img_play_video.setVisibility(View.GONE);

                    holder.videoView.seekTo(0);
                    holder.videoView.start();

                } else {

                    holder.imgUnmute.setVisibility(View.GONE);
                    final String ImageUrl = post_album_arrlist.get(0).get("thumbnail");
                    Log.e("videoThumbnail{}{}", "videoThumbnail{}{}" + ImageUrl);
                    if (!ImageUrl.equals("")) {
                        try {
                            RequestOptions requestOptions = RequestOptions.fitCenterTransform()
                                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                            Glide
                                    .with(ctx)
                                    .load(ImageUrl)
                                    .apply(requestOptions)
                                    .transition(withCrossFade())
                                    .into(holder.imgVideoView);
                            holder.img_play_video.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            try {
                                e.printStackTrace();
                                holder.img_play_video.setVisibility(View.VISIBLE);
                            } catch (Exception e2) {
                                holder.img_play_video.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        holder.img_play_video.setVisibility(View.VISIBLE);
                    }
                }


                // Runs when the player is ready: hides the spinner, pins the overlay container to
                // the video's top and bottom, starts the countdown and applies the mute state.
                holder.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        holder.pBarVideo.setVisibility(View.GONE);
                        // The container's parent must be a RelativeLayout, since its layout params
                        // are cast to RelativeLayout.LayoutParams.
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.rLayoutPostYoutTubeVideo.getLayoutParams();
                        layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.videoView);
                        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.videoView);
                        holder.rLayoutPostYoutTubeVideo.setLayoutParams(layoutParams);

                        try {
                            running = true;
                            // The duration is read once here; the countdown and the loop condition
                            // both compare against this value.
                            int duration = holder.videoView.getDuration();
                            // Polls every 200 ms on a separate thread so the countdown refreshes
                            // without blocking the UI thread. The thread stops when running is
                            // false, playback reaches the duration read at prepare time, a later
                            // prepare of this holder starts a newer thread, or the row leaves the
                            // window.
                            Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        do {
                                            // The text update is posted to the view so it runs on
                                            // the UI thread, where the player position is read.
                                            holder.txtVideoTime.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Example: duration 95,000 ms and position 10,000 ms
                                                    // leave 85,000 ms, which is 85 s, so 0 h, 1 min and
                                                    // 25 s, shown as "01:25". Hours are subtracted but
                                                    // not printed, so 3,725 s remaining shows "02:05".
                                                    int timeRemaining = duration - holder.videoView.getCurrentPosition();

                                                    int secondsTemp = timeRemaining / 1000;
                                                    int hours = secondsTemp / 3600;
                                                    secondsTemp = secondsTemp - (hours * 3600);
                                                    int mins = secondsTemp / 60;
                                                    secondsTemp = secondsTemp - (mins * 60);
                                                    int seconds = secondsTemp;

                                                    String time = String.format("%02d:%02d", mins, seconds);

                                                    holder.txtVideoTime.setText(time);
                                                }
                                            });
                                            try {
                                                //give your thread some rest
                                                Thread.sleep(200);
                                            } catch (InterruptedException ie) {
                                                ie.printStackTrace();
                                            }
                                        } while (running && holder.timerThread == Thread.currentThread() && ViewCompat.isAttachedToWindow(holder.itemView) && holder.videoView.getCurrentPosition() < duration);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                            // The thread is stored before it starts, so its loop condition already
                            // sees itself as the current timer. A later prepare stores a new
                            // thread, and the old one stops after its next sleep because the
                            // identity check fails.
                            holder.timerThread = thread;
                            thread.start();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Captured before isShowTimer flips, so the sound rule below can tell the
                        // first prepare after a bind from a restart.
                        final boolean firstPrepare = !holder.isShowTimer;
                        if (!holder.isShowTimer) {
                            holder.isShowTimer = true;
                            holder.txtVideoTime.setVisibility(View.VISIBLE);
                            Handler handler = new Handler();
                            // The remaining time and the mute icon are made visible 3,000 ms after
                            // the first prepare.
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    holder.txtVideoTime.setVisibility(View.VISIBLE);
                                    holder.imgUnmute.setVisibility(View.VISIBLE);
                                }
                            }, 3000);
                        }

                        // The mute handlers below call setVolume on this player once onPrepared
                        // has run for this holder; before that they only flip the flag and icon.
                        holder.playerMedia = mp;
                        // With auto-play on, the play icon is hidden and playback is started here
                        // as well.
                        if (sessionManager.getAutoPlayVideoStatus()) {
                            holder.img_play_video.setVisibility(View.GONE);
                            holder.videoView.start();
                        }

                        // SetMute "1" means sound on and "0" means muted. Without auto sound,
                        // every prepared video starts muted and its flag is set to "0"; a loop
                        // restart keeps the user's mute.
                        if (sessionManager.getAutoPlaySoundStatus() && (firstPrepare || !listPostsFinal.get(position).getSetMute().equals("0"))) {
                            holder.imgUnmute.setBackgroundResource(R.drawable.unmute);
                            if (holder.playerMedia != null) {
                                holder.playerMedia.setVolume(1f, 1f);
                            }
                            listPostsFinal.get(position).setSetMute("1");

                        } else {
                            // The flag is set to "0" before the check below, so this path mutes
                            // the player and shows the mute icon.
                            listPostsFinal.get(position).setSetMute("0");
                            if (listPostsFinal.get(position).getSetMute().equals("1")) {
                                holder.imgUnmute.setBackgroundResource(R.drawable.unmute);
                                if (holder.playerMedia != null) {
                                    holder.playerMedia.setVolume(1f, 1f);
                                }
                            } else {
                                holder.imgUnmute.setBackgroundResource(R.drawable.mute);
                                if (holder.playerMedia != null) {
                                    holder.playerMedia.setVolume(0, 0);
                                }
                            }
                        }
                    }
                });

                // When playback ends, the player is paused, reset, stopped and released only if it
                // still reports playing; then the same path is loaded and started again, so the
                // video repeats.
                holder.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {

                        try {
                            if (mp != null && mp.isPlaying()) {
                                mp.pause();
                                mp.reset();
                                mp.stop();
                                mp.release();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            holder.videoView.setVideoPath(proxyUrl);
                            holder.videoView.start();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            } else {
                // A video post with no ratio list shows the error block and hides the video
                // container.
                holder.rErroVideo.setVisibility(View.VISIBLE);
                holder.txtErroVideo.setVisibility(View.VISIBLE);
                holder.rLayoutPostYoutTubeVideo.setVisibility(View.GONE);
            }
        }

        // The play icon opens the post details with the post id, the author's id and the
        // "homeScreen" origin marker.
        holder.img_play_video.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx,
                        ActivityPostDetails.class);
                intent.putExtra("postId", listPostsFinal.get(position).getPostId());
                intent.putExtra("AutorpostId", listPostsFinal.get(position).getUser_id());
                intent.putExtra("fromClass", "homeScreen");
                ctx.startActivity(intent);
                ctx.overridePendingTransition(R.anim.trans_left_in,
                        R.anim.trans_left_out);

            }
        });

        Log.e("getSetMute()>>>>>", "getSetMute()>>>>>" + listPostsFinal.get(position).getSetMute());
        // Flips the row's SetMute flag: "0" turns sound on and sets "1", anything else mutes and
        // sets "0". The icon shows the new state and is hidden again after 3,000 ms.
        holder.imgUnmute.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listPostsFinal.get(position).getSetMute().equals("0")) {
                    holder.imgUnmute.setVisibility(View.VISIBLE);
                    holder.imgUnmute.setBackgroundResource(R.drawable.unmute);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            holder.imgUnmute.setVisibility(View.GONE);
                        }
                    }, 3000);
                    if (holder.playerMedia != null) {
                        holder.playerMedia.setVolume(1f, 1f);
                    }
                    listPostsFinal.get(position).setSetMute("1");
                } else {
                    holder.imgUnmute.setVisibility(View.VISIBLE);
                    holder.imgUnmute.setBackgroundResource(R.drawable.mute);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            holder.imgUnmute.setVisibility(View.GONE);

                        }
                    }, 3000);
                    if (holder.playerMedia != null) {
                        holder.playerMedia.setVolume(0, 0);
                    }
                    listPostsFinal.get(position).setSetMute("0");
                }


            }
        });

        // Tapping the video area toggles sound like the mute icon when auto-play is on; with
        // auto-play off it opens the post details.
        holder.rLayoutPostYoutTubeVideo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sessionManager.getAutoPlayVideoStatus()) {

                    if (listPostsFinal.get(position).getSetMute().equals("0")) {
                        holder.imgUnmute.setVisibility(View.VISIBLE);
                        holder.imgUnmute.setBackgroundResource(R.drawable.unmute);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                holder.imgUnmute.setVisibility(View.GONE);
                            }
                        }, 3000);
                        if (holder.playerMedia != null) {
                            holder.playerMedia.setVolume(1f, 1f);
                        }
                        listPostsFinal.get(position).setSetMute("1");
                    } else {
                        holder.imgUnmute.setVisibility(View.VISIBLE);
                        holder.imgUnmute.setBackgroundResource(R.drawable.mute);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                holder.imgUnmute.setVisibility(View.GONE);
                            }
                        }, 3000);
                        if (holder.playerMedia != null) {
                            holder.playerMedia.setVolume(0, 0);
                        }
                        listPostsFinal.get(position).setSetMute("0");
                    }
                } else {
                    Intent intent = new Intent(ctx,
                            ActivityPostDetails.class);
                    intent.putExtra("postId", listPostsFinal.get(position).getPostId());
                    intent.putExtra("AutorpostId", listPostsFinal.get(position).getUser_id());
                    intent.putExtra("fromClass", "homeScreen");
                    ctx.startActivity(intent);
                    ctx.overridePendingTransition(R.anim.trans_left_in,
                            R.anim.trans_left_out);
                }
            }
        });

        // The author header opens ActivityProfile for the signed-in user's own posts; for other
        // authors it opens ActivityUserProfile with the row position and the name shown on screen.
        holder.rLayoutUserDetails.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listPostsFinal.get(position).getUser_id().equals(ParseUser.getCurrentUser().getObjectId())) {
                    Log.e("click:::", "click:::");
                    HomeFragment.getInstance().scrollPos = position;
                    Intent intent = new Intent(ctx, ActivityProfile.class);
                    intent.putExtra("userId", listPostsFinal.get(position).getUser_id());
                    intent.putExtra("imgProfile", listPostsFinal.get(position).getImgUserProfile());
                    intent.putExtra("username", listPostsFinal.get(position).getUsername());
                    ctx.startActivity(intent);
                    ctx.overridePendingTransition(R.anim.trans_left_in,
                            R.anim.trans_left_out);
                } else {
                    HomeFragment.getInstance().scrollPos = position;
                    Intent intent = new Intent(ctx, ActivityUserProfile.class);
                    intent.putExtra("userId", listPostsFinal.get(position).getUser_id());
                    intent.putExtra("imgProfile", listPostsFinal.get(position).getImgUserProfile());
                    intent.putExtra("position", position);
                    intent.putExtra("name", holder.txtUserFullName.getText().toString());
                    intent.putExtra("username", listPostsFinal.get(position).getUsername());
                    ctx.startActivity(intent);
                    ctx.overridePendingTransition(R.anim.trans_left_in,
                            R.anim.trans_left_out);
                }
            }
        });

        // Both link cards open ActivityUrl with the link URL, the link title as description and
        // the type "website".
        holder.cvYoutubeURL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeFragment.getInstance().scrollPos = position;
                Intent i = new Intent(ctx, ActivityUrl.class);
                i.putExtra("url", listPostsFinal.get(position).getLink_url());
                i.putExtra("description", listPostsFinal.get(position).getLink_title());
                i.putExtra("type", "website");
                ctx.startActivity(i);
                ctx.overridePendingTransition(R.anim.trans_left_in,
                        R.anim.trans_left_out);
            }
        });

        holder.card_viewUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeFragment.getInstance().scrollPos = position;
                Intent i = new Intent(ctx, ActivityUrl.class);
                i.putExtra("url", listPostsFinal.get(position).getLink_url());
                i.putExtra("description", listPostsFinal.get(position).getLink_title());
                i.putExtra("type", "website");
                ctx.startActivity(i);
                ctx.overridePendingTransition(R.anim.trans_left_in,
                        R.anim.trans_left_out);
            }
        });

        // Tapping the image opens the post details only when the first media item has a non-empty
        // media_url.
        holder.imgPost.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listPostsFinal.get(position).getArray_post_img() != null) {
                    post_album_arrlist = listPostsFinal.get(position).getArray_post_img();
                }

                if (post_album_arrlist.get(0).get("media_url") != null) {
                    if (!post_album_arrlist.get(0).get("media_url").equals("")) {

                        HomeFragment.getInstance().scrollPos = position;
                        Intent intent = new Intent(ctx,
                                ActivityPostDetails.class);
                        intent.putExtra("postId", listPostsFinal.get(position).getPostId());
                        intent.putExtra("AutorpostId", listPostsFinal.get(position).getUser_id());
                        intent.putExtra("fromClass", "homeScreen");
                        ctx.startActivity(intent);
                        ctx.overridePendingTransition(R.anim.trans_left_in,
                                R.anim.trans_left_out);
                    }
                }


            }
        });

        holder.rImgLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The time part uses a 24-hour clock followed by the AM/PM marker, so 14:05:09 is
                // written as 14:05:09 PM; the string goes into the Notifications row.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy_HH:mm:ss a");
                timeStamp = sdf.format(new Date());

                // The like button is disabled until the Post row is fetched below, so a second tap
                // cannot start another update before the first is read. It is enabled again when
                // that fetch completes.
                holder.rImgLike.setEnabled(false);
                // userIdList starts as the post's cached list of likers, or an empty list; the
                // Post fetch callbacks replace it with the server's list when that field exists.
                userIdList = new ArrayList<>();
                if (listPostsFinal.get(position).getUserIdList() != null) {
                    userIdList = listPostsFinal.get(position).getUserIdList();
                }

                // Unlike: the icon, flag and count change on screen first, then the user's
                // Post_likes rows are deleted and the Post's like_count and liker list are updated
                // in the background.
                if (listPostsFinal.get(position).getIsLikePost().equals("1")) {
                    //unliked
                    holder.imgLike.setBackgroundResource(R.drawable.ic_like);
                    String getLikeCount = "";
                    listPostsFinal.get(position).setIsLikePost("0");
                    // Example: a stored count of " 5" is trimmed and parsed as 5, becomes 4, and
                    // is stored back as "4". Unlike the like branch, this parse does not accept an
                    // empty string.
                    int likeCount = Integer.parseInt(listPostsFinal.get(position).getPostLikes().trim());
                    likeCount = likeCount - 1;
                    String getLikeStrCount = String.valueOf(likeCount);

                    listPostsFinal.get(position).setPostLikes(likeCount + "");

                    if (getLikeStrCount.equals("1")) {
                        getLikeCount = getLikeStrCount + " " + ctx.getString(R.string.post_curtida);
                    } else {
                        getLikeCount = getLikeStrCount + " " + ctx.getString(R.string.post_curtidas);
                    }

                    holder.txtLikeCount.setText("");
                    holder.txtLikeCount.setText(getLikeCount);

                    // Every Post_likes row matching this post and user is deleted; a null result
                    // list returns without deleting, and delete errors are ignored.
                    final ParseQuery<ParseObject> query = ParseQuery.getQuery("Post_likes");
                    query.whereEqualTo("post_id", listPostsFinal.get(position).getPostId());
                    query.whereEqualTo("user_id", ParseUser.getCurrentUser().getObjectId());

                    query.findInBackground(new FindCallback<ParseObject>() {

                        public void done(List<ParseObject> objects, ParseException e) {

                            if (objects == null) {
                                return;
                            }
                            for (ParseObject parseQuery : objects) {

                                parseQuery.deleteInBackground(
                                        new DeleteCallback() {

                                            public void done(ParseException e) {

                                            }
                                        });

                            }

                        }
                    });

                    ParseQuery<ParseObject> postCount = ParseQuery.getQuery("Post");
                    postCount.whereEqualTo("objectId", listPostsFinal.get(position).getPostId());

                    // The Post row is fetched by id. Its callback enables the button again
                    // whatever the outcome, then writes like_count as the server value minus one,
                    // so "7" becomes "6", and removes the user from user_like_post.
                    postCount.getInBackground(listPostsFinal.get(position).getPostId()
                            , new GetCallback<ParseObject>() {
                                @Override
                                public void done(ParseObject object, ParseException e) {
                                    holder.rImgLike.setEnabled(true);
                                    if (object != null) {
                                        String likeCount = String.valueOf(parseLikes(object.getString("like_count")) - 1);
                                        if (object.getList("user_like_post") != null) {
                                            userIdList = object.getList("user_like_post");
                                            userIdList.remove(ParseUser.getCurrentUser().getObjectId());
                                        }

                                        object.put("like_count", likeCount);
                                        object.put("user_like_post", userIdList);
                                        // After the save, the signed-in user's profile list is
                                        // refreshed when that fragment instance exists; exceptions
                                        // there are only logged.
                                        object.saveInBackground(new SaveCallback() {
                                            @Override
                                            public void done(ParseException e) {

                                                try {
                                                    if (LoginUserProfileFragment.getInstance() != null)
                                                        LoginUserProfileFragment.getInstance().refreshAdapter();
                                                } catch (Exception e1) {
                                                    e1.printStackTrace();
                                                }
                                            }
                                        });
                                    }

                                }
                            });

                } else {
                    //like
                    holder.imgLike.setBackgroundResource(R.drawable.ic_like_active);

                    // Like: the count is stored with a leading space, so "4" becomes " 5"; this is
                    // why the display and parseLikes trim before parsing.
                    listPostsFinal.get(position).setIsLikePost("1");
                    int likeCount = parseLikes(listPostsFinal.get(position).getPostLikes());
                    likeCount = likeCount + 1;
                    listPostsFinal.get(position).setPostLikes(" " + likeCount);
                    String getLikeStrCount = String.valueOf(likeCount);
                    String getLikeCount = "";
                    // Exactly one like uses the singular post_curtida label; any other count uses
                    // post_curtidas.
                    if (likeCount == 1) {
                        getLikeCount = getLikeStrCount + " " + ctx.getString(R.string.post_curtida);
                    } else {
                        getLikeCount = getLikeStrCount + " " + ctx.getString(R.string.post_curtidas);
                    }
                    holder.txtLikeCount.setText(getLikeCount);

                    final ParseQuery<ParseObject> query1 = ParseQuery.getQuery("Post_likes");
                    query1.whereEqualTo("post_id", listPostsFinal.get(position).getPostId());
                    query1.whereEqualTo("user_id", ParseUser.getCurrentUser().getObjectId());

                    query1.findInBackground(new FindCallback<ParseObject>() {

                        @SuppressWarnings("deprecation")
                        public void done(List<ParseObject> objects, ParseException e) {
                            // When the query finds a Post_likes row for this user and post, no
                            // new row is saved. Otherwise a new row is linked to the user
                            // through parent_id.
                            if (e == null && objects != null && !objects.isEmpty()) {
                                return;
                            }
                            ParseObject storyObject = new ParseObject("Post_likes");
                            storyObject.put("post_id", listPostsFinal.get(position).getPostId());
                            storyObject.put("user_id", ParseUser.getCurrentUser().getObjectId());

                            // parent_id is a pointer to the _User row of the signed-in user, built
                            // from its id without fetching it.
                            final ParseObject parseObject = ParseObject.createWithoutData("_User", ParseUser.getCurrentUser().getObjectId());
                            storyObject.put("parent_id", parseObject);

                            storyObject.saveInBackground(new SaveCallback() {
                                @Override
                                public void done(ParseException e) {

                                }
                            });

                        }
                    });

                    ParseQuery<ParseObject> postCount = ParseQuery.getQuery("Post");
                    postCount.whereEqualTo("objectId", listPostsFinal.get(position).getPostId());

                    // The callback enables the button again, adds one to the server's like_count,
                    // and appends the user to the liker list. When the server row has no
                    // user_like_post, the list taken from the local post is used.
                    postCount.getInBackground(listPostsFinal.get(position).getPostId()
                            , new GetCallback<ParseObject>() {
                                @Override
                                public void done(ParseObject object, ParseException e) {
                                    holder.rImgLike.setEnabled(true);
                                    if (object != null) {
                                        String likeCount = String.valueOf(parseLikes(object.getString("like_count")) + 1);
                                        if (object.getList("user_like_post") != null) {
                                            userIdList = object.getList("user_like_post");
                                        }
                                        userIdList.add(ParseUser.getCurrentUser().getObjectId());
                                        object.put("user_like_post", userIdList);
                                        object.put("like_count", likeCount);
                                        object.saveInBackground(new SaveCallback() {
                                            @Override
                                            public void done(ParseException e) {
                                                try {
                                                    if (LoginUserProfileFragment.getInstance() != null)
                                                        LoginUserProfileFragment.getInstance().refreshAdapter();
                                                } catch (Exception e1) {
                                                    e1.printStackTrace();
                                                }
                                            }
                                        });
                                    }

                                }
                            });

                    // Liking one's own post sends no push and writes no Notifications row.
                    if (!(listPostsFinal.get(position).getUser_id().equals(ParseUser.getCurrentUser().getObjectId()))) {

                        Log.e("getUser_id:::", ":::" + listPostsFinal.get(position).getUser_id());

                        // The author's first Settings row decides the push: nothing is sent when
                        // the push_post_like key is absent, and its value is forwarded as
                        // notiFlag.
                        ParseQuery<ParseObject> qry_Settings_push = ParseQuery.getQuery("Settings");
                        qry_Settings_push.whereEqualTo("user_id", listPostsFinal.get(position).getUser_id());
                        qry_Settings_push.getFirstInBackground(new GetCallback<ParseObject>() {
                            public void done(ParseObject object, ParseException e) {
                                if (e == null) {
                                    try {
                                        if (object.has("push_post_like")) {
                                            String postLikeFlag = object.getString("push_post_like");
                                            // Builds an object with "aps" holding badge 1, a sound
                                            // name and an "alert" object that carries the body
                                            // text, push type, flag, post id, author id and liker
                                            // name. Each put has its own try, so one failure does
                                            // not skip the rest.
                                            JSONObject postObj = new JSONObject();
                                            JSONObject jSonAps = new JSONObject();
                                            JSONObject dataJson = new JSONObject();
                                            try {
                                                dataJson.put("body", ParseUser.getCurrentUser().getString("name") + " liked your post");
                                            } catch (JSONException e2) {
                                                e2.printStackTrace();
                                            }
                                            try {
                                                dataJson.put("pushType", "post_like");
                                            } catch (JSONException e2) {
                                                e2.printStackTrace();
                                            }
                                            try {
                                                dataJson.put("notiFlag", postLikeFlag);
                                            } catch (JSONException e2) {
                                                e2.printStackTrace();
                                            }
                                            try {
                                                dataJson.put("postId", listPostsFinal.get(position).getPostId());
                                            } catch (JSONException e2) {
                                                e2.printStackTrace();
                                            }
                                            try {
                                                dataJson.put("userId", listPostsFinal.get(position).getUser_id());
                                            } catch (JSONException e2) {
                                                e2.printStackTrace();
                                            }

                                            try {
                                                dataJson.put("userName", ParseUser.getCurrentUser().getString("name"));
                                            } catch (JSONException e2) {
                                                e2.printStackTrace();
                                            }

                                            try {
                                                jSonAps.put("badge", 1);
                                            } catch (JSONException e2) {
                                                e2.printStackTrace();
                                            }
                                            try {
                                                jSonAps.put("sound", "chime.aiff");
                                            } catch (JSONException e2) {
                                                e2.printStackTrace();
                                            }
                                            try {
                                                jSonAps.put("alert", dataJson);
                                            } catch (JSONException e2) {
                                                e2.printStackTrace();
                                            }
                                            try {
                                                postObj.put("aps", jSonAps);
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                            }
                                            Log.e("userId?????", "><><><><>" + listPostsFinal.get(position).getUser_id());
                                            HashMap<String, String> params = new HashMap<>();
                                            params.put("userId", listPostsFinal.get(position).getUser_id());
                                            params.put("isActive", "1");
                                            params.put("alertObject", postObj.toString());

                                            // The SendPush cloud function gets the author's id,
                                            // isActive "1" and the serialized object; its result
                                            // and errors are ignored.
                                            ParseCloud.callFunctionInBackground("SendPush", params, new FunctionCallback<Object>() {
                                                public void done(Object success, ParseException e) {
                                                }
                                            });
                                        }
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                } else {
                                    Log.e("error:::", "::::" + e.toString());
                                }
                            }
                        });

                        // The Notifications row is saved right after the Settings query starts,
                        // without waiting for it, so it is written whether or not a push goes out.
                        ParseObject storyObject = new ParseObject("Notifications");
                        storyObject.put("from_id", ParseUser.getCurrentUser().getObjectId());
                        storyObject.put("to_id", listPostsFinal.get(position).getUser_id());
                        storyObject.put("notification_type", "like");
                        storyObject.put("time", timeStamp);
                        storyObject.put("post_id", listPostsFinal.get(position).getPostId());
                        storyObject.put("parent_from", ParseObject.createWithoutData("_User", ParseUser.getCurrentUser().getObjectId()));
                        storyObject.put("parent_to", ParseObject.createWithoutData("_User", listPostsFinal.get(position).getUser_id()));

                        storyObject.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {

                            }
                        });
                    }
                }
            }
        });

        // The likers screen opens only when the stored count parses above zero; parseLikes reads
        // an empty count as 0.
        holder.rLayoutLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int likeCount = parseLikes(listPostsFinal.get(position).getPostLikes());
                if (likeCount > 0) {
                    HomeFragment.getInstance().scrollPos = position;
                    Intent intent = new Intent(ctx, ActivityPostLikes.class);
                    intent.putExtra("postId", listPostsFinal.get(position).getPostId());
                    ctx.startActivity(intent);
                    ctx.overridePendingTransition(R.anim.trans_left_in,
                            R.anim.trans_left_out);
                }
            }
        });

        // The post owner gets the share, edit and delete menu; anyone else gets report and share.
        holder.imgMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("position}}}}", "position}}}}" + position);
                if (listPostsFinal.get(position).getUser_id().equals(ParseUser.getCurrentUser().getObjectId())) {
                    showCurrentUserMoreDialog(listPostsFinal.get(position).getPost_type());
                } else {
                    showMoreDialog(listPostsFinal.get(position).getPost_type());
                }
            }

            // Builds the owner's popup, shows it centred on the screen and dims the window behind
            // it. The returned popup is also kept in mDropdown so the item handlers can dismiss
            // it.
            private PopupWindow showCurrentUserMoreDialog(final String post_type1) {

                Display display = ctx.getWindowManager().getDefaultDisplay();
                android.graphics.Point sizePoint = new android.graphics.Point();
                display.getSize(sizePoint);
                int width1 = sizePoint.x;
                View view = mInflater.inflate(R.layout.layout_own_post_more_items, null);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(20, 0, 20, 0);
                view.measure(0, 0);
                view.setLayoutParams(params);
                // The popup takes focus; with a background drawable set and outside touches
                // enabled, a tap outside closes it.
                mDropdown = new PopupWindow(view, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
                mDropdown.update(20, 20, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                mDropdown.setOutsideTouchable(true);
                mDropdown.setTouchable(true);

                Drawable dWallpaper = ctx.getResources().getDrawable(R.drawable.custom_popup_text_bg);
                mDropdown.setBackgroundDrawable(dWallpaper);


                TextView txtShare, txtDelete, txtEdit;

                txtShare = (TextView) view.findViewById(R.id.txtShare);
                txtDelete = (TextView) view.findViewById(R.id.txtDelete);
                txtEdit = (TextView) view.findViewById(R.id.txtEdit);

                txtShare.setTypeface(typeLatoBold);
                txtDelete.setTypeface(typeLatoBold);
                txtEdit.setTypeface(typeLatoBold);

                txtShare.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        mDropdown.dismiss();
                        // The shared text is the description as displayed, so it includes the
                        // tagged-users suffix.
                        String postDescription = holder.txtPostDescription.getText().toString();


                        Log.e("post_type::::","::::"+post_type1);
                        // Text, URL and YouTube posts share only the text; video and image posts
                        // add the first media_url, and albums add the first item's URL through
                        // shareAlbum.
                        if (post_type1.equals("TEXT") || post_type1.equals("URL") || post_type1.equals("YOUTUBEURL")) {
                            ShareToSocialMedia(postDescription);
                        } else if (post_type1.equals("VIDEO")) {

                            String strVideoURL = "";
                            if (listPostsFinal.get(position).getArray_post_img() != null) {
                                post_album_arrlist = listPostsFinal.get(position).getArray_post_img();
                                strVideoURL = post_album_arrlist.get(0).get("media_url");
                            }

                            shareVideo(postDescription, strVideoURL);

                        } else if (post_type1.equals("IMAGE")) {

                            String imgUrl = "";
                            if (listPostsFinal.get(position).getArray_post_img() != null) {
                                post_album_arrlist = listPostsFinal.get(position).getArray_post_img();
                                imgUrl = post_album_arrlist.get(0).get("media_url");
                            }
                            shareImage(postDescription, imgUrl);

                        } else if (post_type1.equals("ALBUM")) {
                            if (listPostsFinal.get(position).getArray_post_img() != null) {
                                post_album_arrlist = listPostsFinal.get(position).getArray_post_img();

                            }
                            shareAlbum(postDescription, post_album_arrlist);
                        }
                    }
                });

                // Opens ActivityEditPost for result with request code 25. The album list is added
                // only for ALBUM, IMAGE and VIDEO posts, and the tagged lists only when they are
                // non-null; Config.postAlbumList carries the post's album files.
                txtEdit.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   mDropdown.dismiss();
                                                   String post_type = listPostsFinal.get(position).getPost_type();
                                                   Config.postAlbumList = listPostsFinal.get(position).getPostAlbumList();

                                                   HomeFragment.getInstance().scrollPos = position;
                                                   Intent intent = new Intent(ctx, ActivityEditPost.class);

                                                   if (listPostsFinal.get(position).getArray_post_img() != null) {
                                                       post_album_arrlist = listPostsFinal.get(position).getArray_post_img();
                                                   }
                                                   if (listPostsFinal.get(position).getArray_tagged_with_users() != null) {
                                                       taggedWithUsers_arraylist = listPostsFinal.get(position).getArray_tagged_with_users();
                                                   }
                                                   if (listPostsFinal.get(position).getArray_tagged_users_in_desc() != null) {
                                                       taggedUsersInDesc_arraylist = listPostsFinal.get(position).getArray_tagged_users_in_desc();
                                                   }

                                                   intent.putExtra("position", position);
                                                   intent.putExtra("post_type", listPostsFinal.get(position).getPost_type());
                                                   intent.putExtra("post_id", listPostsFinal.get(position).getPostId());
                                                   intent.putExtra("post_privacy", listPostsFinal.get(position).getPost_privacy());
                                                   intent.putExtra("post_description", listPostsFinal.get(position).getDescription());
                                                   intent.putExtra("link_title", listPostsFinal.get(position).getLink_title());
                                                   intent.putExtra("link_description", listPostsFinal.get(position).getLink_description());
                                                   intent.putExtra("link_img_url", listPostsFinal.get(position).getLink_image_url());
                                                   intent.putExtra("link_url", listPostsFinal.get(position).getLink_url());
                                                   intent.putExtra("userImg", listPostsFinal.get(position).getImgUserProfile());
                                                   intent.putExtra("fromClass", "homeScreen");

                                                   if (post_type.equals("ALBUM") || post_type.equals("IMAGE") || post_type.equals("VIDEO")) {
                                                       intent.putExtra("albumList", post_album_arrlist);
                                                   }

                                                   if (taggedWithUsers_arraylist != null) {
                                                       intent.putExtra("taggedWithUsers", taggedWithUsers_arraylist);
                                                   }
                                                   if (taggedUsersInDesc_arraylist != null) {
                                                       intent.putExtra("taggedUsersInDesc", taggedUsersInDesc_arraylist);
                                                   }

                                                   ctx.startActivityForResult(intent, 25);
                                                   ctx.overridePendingTransition(R.anim.trans_left_in,
                                                           R.anim.trans_left_out);
                                               }
                                           }
                );

                txtDelete.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(ctx)
                                .setTitle(R.string.msg_post_delete)
                                .setMessage(R.string.msg_post_delete_desc)
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    // On confirm, the delete request starts, the row is removed
                                    // locally and the list redrawn without waiting for the server;
                                    // Config.deletePostFlag set to 1 is a shared signal read
                                    // elsewhere.
                                    public void onClick(DialogInterface dialog, int which) {
                                        // continue with delete
                                        mDropdown.dismiss();
                                        deletePost(listPostsFinal.get(position).getPostId());
                                        listPostsFinal.remove(position);
                                        Config.deletePostFlag = 1;
                                        notifyDataSetChanged();
                                    }

                                    private void deletePost(final String postId) {
                                        ParseQuery<ParseObject> query1 = ParseQuery.getQuery("Post");
                                        query1.whereEqualTo("objectId", postId);

                                        // On a successful fetch, the Post is deleted; once that
                                        // delete succeeds, the profile list is refreshed and the
                                        // first Hashtag_posts row with this post id is deleted.
                                        // Errors show a toast with the exception message. After
                                        // either outcome the profile list refresh is requested
                                        // once more.
                                        query1.getInBackground(postId, new GetCallback<ParseObject>() {
                                            @Override
                                            public void done(ParseObject parseObject, ParseException e) {
                                                if (e == null) {

                                                    parseObject.deleteInBackground(new DeleteCallback() {
                                                        @Override
                                                        public void done(ParseException e) {
                                                            if (e == null) {
                                                                try {

                                                                    LoginUserProfileFragment.getInstance().fetchUpdatedPosts(0);

                                                                } catch (Exception e1) {
                                                                    e1.printStackTrace();
                                                                }
                                                                ParseQuery<ParseObject> fetchData = ParseQuery.getQuery("Hashtag_posts");
                                                                fetchData.whereEqualTo("post_id", postId);
                                                                fetchData.getFirstInBackground(new GetCallback<ParseObject>() {
                                                                    public void done(ParseObject object, ParseException e) {
                                                                        if (e == null) {
                                                                            if (object != null) {
                                                                                object.deleteInBackground(new DeleteCallback() {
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

                                                try {

                                                    LoginUserProfileFragment.getInstance().fetchUpdatedPosts(0);

                                                } catch (Exception e1) {
                                                    e1.printStackTrace();
                                                }
                                            }
                                        });

                                    }
                                })
                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        mDropdown.dismiss();
                                    }
                                }).show();

                    }
                });

                // imgMore only supplies the window token; Gravity.CENTER places the popup in the
                // middle of that window.
                mDropdown.showAtLocation(holder.imgMore, Gravity.CENTER, 0, 0);

                View container;
                // On API 23 and later the popup content sits inside an extra wrapper view, so the
                // window's root view is two parents up; on older versions it is the direct parent.
                // The root's params must be WindowManager.LayoutParams for the cast below.
                if (Build.VERSION.SDK_INT > 22) {
                    container = (View) mDropdown.getContentView().getParent().getParent();
                } else {
                    container = (View) mDropdown.getContentView().getParent();
                }

                WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
                WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
                // FLAG_DIM_BEHIND is added to the flags the popup window had. The screen behind
                // is dimmed to 40%.
                p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                p.dimAmount = 0.4f;
                wm.updateViewLayout(container, p);
                return mDropdown;
            }

            // Same popup setup as the owner menu but with report and share items; the popup is
            // shown before its listeners are attached, which is fine because both steps run on the
            // UI thread before any tap.
            private PopupWindow showMoreDialog(final String post_type1) {

                Display display = ctx.getWindowManager().getDefaultDisplay();
                android.graphics.Point sizePoint = new android.graphics.Point();
                display.getSize(sizePoint);
                int width1 = sizePoint.x;
                View view = mInflater.inflate(R.layout.layout_more_items, null);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(20, 0, 20, 0);
                view.measure(0, 0);
                view.setLayoutParams(params);

                mDropdown = new PopupWindow(view, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
                mDropdown.update(20, 20, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                mDropdown.setOutsideTouchable(true);
                mDropdown.setTouchable(true);
                Drawable dWallpaper = ctx.getResources().getDrawable(R.drawable.custom_popup_text_bg);

                mDropdown.setBackgroundDrawable(dWallpaper);

                TextView txtReportAbuse = (TextView) view.findViewById(R.id.txtReportAbuse);
                TextView txtShare = (TextView) view.findViewById(R.id.txtShare);

                txtReportAbuse.setTypeface(typeLatoBold);
                txtShare.setTypeface(typeLatoBold);

                mDropdown.showAtLocation(holder.imgMore, Gravity.CENTER, 0, 0);

                txtReportAbuse.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDropdown.dismiss();
                        // A report is a Report_abuse row holding the reporting user's id and the
                        // post id.
                        ParseObject objReportAbuse = new ParseObject("Report_abuse");
                        objReportAbuse.put("user_id", ParseUser.getCurrentUser().getObjectId());
                        objReportAbuse.put("post_id", listPostsFinal.get(position).getPostId());
                        objReportAbuse.saveInBackground(new SaveCallback() {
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

                txtShare.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDropdown.dismiss();

                        String postDescription = holder.txtPostDescription.getText().toString();

                        Log.e("post_type::::","::::"+post_type1);
                        if (post_type1.equals("TEXT") || post_type1.equals("URL") || post_type1.equals("YOUTUBEURL")) {
                            ShareToSocialMedia(postDescription);
                        } else if (post_type1.equals("VIDEO")) {
                            String strVideoURL = "";
                            if (listPostsFinal.get(position).getArray_post_img() != null) {
                                post_album_arrlist = listPostsFinal.get(position).getArray_post_img();
                                strVideoURL = post_album_arrlist.get(0).get("media_url");
                            }

                            shareVideo(postDescription, strVideoURL);

                        } else if (post_type1.equals("IMAGE")) {

                            String imgUrl = "";
                            if (listPostsFinal.get(position).getArray_post_img() != null) {
                                post_album_arrlist = listPostsFinal.get(position).getArray_post_img();
                                imgUrl = post_album_arrlist.get(0).get("media_url");
                            }
                            shareImage(postDescription, imgUrl);

                        } else if (post_type1.equals("ALBUM")) {
                            if (listPostsFinal.get(position).getArray_post_img() != null) {
                                post_album_arrlist = listPostsFinal.get(position).getArray_post_img();
                            }
                            shareAlbum(postDescription, post_album_arrlist);
                        }


                    }
                });

                View container;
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


        // Removing the movement method stops the description spans from taking taps until the next
        // bind sets LinkMovementMethod again; the tap then opens the post details.
        holder.rLayoutTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.txtPostDescription.setMovementMethod(null);

                Intent intent = new Intent(ctx,
                        ActivityPostDetails.class);
                intent.putExtra("postId", listPostsFinal.get(position).getPostId());
                intent.putExtra("AutorpostId", listPostsFinal.get(position).getUser_id());
                intent.putExtra("fromClass", "homeScreen");
                ctx.startActivity(intent);
                ctx.overridePendingTransition(R.anim.trans_left_in,
                        R.anim.trans_left_out);
            }
        });

        // A long press copies the displayed description as plain text with the clip label "url"
        // and confirms with a toast; returning true consumes the press.
        holder.txtPostDescription.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                android.content.ClipData clip = android.content.ClipData.newPlainText("url", holder.txtPostDescription.getText());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(ctx, R.string.msg_post_copy, Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        // The comments screen gets the post and author ids, the row position, and the current like
        // and comment counts as stored strings.
        holder.txtCommentCount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeFragment.getInstance().scrollPos = position;
                Intent intent = new Intent(ctx, ActivityPostComments.class);
                intent.putExtra("postId", listPostsFinal.get(position).getPostId());
                intent.putExtra("AutorpostId", listPostsFinal.get(position).getUser_id());
                intent.putExtra("position", position);
                intent.putExtra("userId", listPostsFinal.get(position).getUser_id());
                intent.putExtra("post_likes", listPostsFinal.get(position).getPostLikes());
                intent.putExtra("commentCount", listPostsFinal.get(position).getPostComments());
                intent.putExtra("fromClass", "homeScreen");
                ctx.startActivity(intent);
                ctx.overridePendingTransition(R.anim.trans_left_in,
                        R.anim.trans_left_out);
            }
        });

        // Binding the last row asks HomeFragment for the next page; with 20 posts, position 19
        // gives pos 20, which equals the size. Exceptions, such as a missing fragment instance,
        // are only logged.
        try {
            int pos = position;
            pos++;
            if (pos == listPostsFinal.size()) {
                HomeFragment.getInstance().loadNextItems();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shares the description as subject and the description plus the first item's media_url as
     * text; an empty list throws IndexOutOfBoundsException.
     */
    private void shareAlbum(String postDescription, ArrayList<HashMap<String, String>> post_album_arrlist) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, postDescription);
        shareIntent.putExtra(Intent.EXTRA_TEXT, postDescription + "\n" + post_album_arrlist.get(0).get("media_url"));
        ctx.startActivity(Intent.createChooser(shareIntent, "Share Image"));
    }

    /**
     * Shares the description as subject and the description followed by the image URL on a new
     * line as text.
     */
    private void shareImage(String postDescription, String imgUrl) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, postDescription);
        shareIntent.putExtra(Intent.EXTRA_TEXT, postDescription + "\n" + imgUrl);
        ctx.startActivity(Intent.createChooser(shareIntent, "Share Image"));
    }

    /**
     * Shares the description as subject but only the video URL as the text body.
     */
    private void shareVideo(String postDescription, String imgUrl) {

        Log.e("description:::", ":::" + postDescription);
        Log.e("videoPath:::", ":::" + imgUrl);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, postDescription);
        shareIntent.putExtra(Intent.EXTRA_TEXT, imgUrl);
        ctx.startActivity(Intent.createChooser(shareIntent, ctx.getResources().getString(R.string.text_postsdetail4)));
    }

    /**
     * Plain-text share with a fixed subject and the description as text.
     */
    private void ShareToSocialMedia(String postDescription) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Network42");
        shareIntent.putExtra(Intent.EXTRA_TEXT, postDescription);
        ctx.startActivity(Intent.createChooser(shareIntent, ctx.getResources().getString(R.string.text_postsdetail4)));
    }

    /**
     * Parses a "dd-MM-yyyy_hh:mm:ss" stamp and returns it as day, short month name and year in the
     * default locale, so month 03 prints as Mar. Text that does not parse returns an empty string.
     */
    private String dateFormatter(String time_stamp_create) {
        SimpleDateFormat sdf;
        String finalDate = "";
        sdf = new SimpleDateFormat("dd-MM-yyyy_hh:mm:ss");
        Date mDate;
        try {
            mDate = sdf.parse(time_stamp_create);
            SimpleDateFormat sd = new SimpleDateFormat("dd MMM yyyy");
            finalDate = sd.format(mDate);
        } catch (Exception e1) {

        }
        return finalDate;
    }

    /**
     * Builds the description with two tagged-with name spans plus @ and # spans. All spans use
     * color_fenranix without underline.
     */
    private CharSequence addTwoTaggedUsers(final SpannableStringBuilder stringBuilder, final ArrayList<String> listTaggedWithUser, final int position) {

        // The spans go on a new builder made from the postDecWithTaggedUsers field; the caller
        // builds its argument from the same field, so the indexes taken from stringBuilder line up
        // with it.
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(postDecWithTaggedUsers);

        // The first span covers the first name; if beforOneTaggedUsers has 10 characters and the
        // name is "Ana", index is 10, index1 is 13 and the span covers "Ana".
        int index = beforOneTaggedUsers.length();
        int index1 = afterFirstTagUser1.length();
        final String clickString = stringBuilder.toString().substring(index, index1);
        strBuilder.setSpan(new ClickableSpan() {
                               @Override
                               public void onClick(View widget) {
                                   Log.e("clickString::", "::" + clickString);
                                   // The clicked text is matched against the trimmed "name" values
                                   // of the post's tagged-with list; the first equal name gives
                                   // the user id.
                                   getUser = clickString;

                                   if (listPostsFinal.get(position).getArray_tagged_with_users() != null) {
                                       taggedWithUsers_arraylist = listPostsFinal.get(position).getArray_tagged_with_users();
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

                                       // A found id opens ActivityProfile for the signed-in user
                                       // and ActivityUserProfile for anyone else; with no id,
                                       // ActivityUserProfile opens with an empty userId.
                                       if (getUserId.length() != 0) {

                                           if (getUserId.equals(ParseUser.getCurrentUser().getObjectId())) {
                                               HomeFragment.getInstance().scrollPos = position;
                                               Intent intent = new Intent(ctx, ActivityProfile.class);
                                               intent.putExtra("userId", getUserId);
                                               ctx.startActivity(intent);
                                               ctx.overridePendingTransition(R.anim.trans_left_in,
                                                       R.anim.trans_left_out);


                                           } else {
                                               HomeFragment.getInstance().scrollPos = position;
                                               Intent intent = new Intent(ctx, ActivityUserProfile.class);
                                               intent.putExtra("userId", getUserId);
                                               intent.putExtra("imgProfile", "");
                                               intent.putExtra("position", "");
                                               ctx.startActivity(intent);
                                               ctx.overridePendingTransition(R.anim.trans_left_in,
                                                       R.anim.trans_left_out);

                                           }
                                       } else {
                                           HomeFragment.getInstance().scrollPos = position;
                                           Intent intent = new Intent(ctx, ActivityUserProfile.class);
                                           intent.putExtra("userId", getUserId);
                                           intent.putExtra("imgProfile", "");
                                           intent.putExtra("position", "");
                                           ctx.startActivity(intent);
                                           ctx.overridePendingTransition(R.anim.trans_left_in,
                                                   R.anim.trans_left_out);
                                       }

                                   } else {
                                       // An empty tagged-with list shows the text_perfil25 toast
                                       // instead of opening a profile.
                                       Toast.makeText(ctx, ctx.getResources().getString(R.string.text_perfil25), Toast.LENGTH_SHORT).show();
                                   }

                               }

                               @Override
                               public void updateDrawState(TextPaint ds) {
                                   ds.setColor(ctx.getResources().getColor(R.color.color_fenranix));
                                   ds.setUnderlineText(false);
                               }
                           }, index, index1, 0
        );

        // The second span runs from the end of the joiner to the end of the text, covering the
        // second name or the count of others.
        int index2 = afterFirstTagUser.length();
        int index3 = postDecWithTaggedUsers.length();
        final String clickString1 = stringBuilder.toString().substring(index2, index3);
        strBuilder.setSpan(new ClickableSpan() {
                               @Override
                               public void onClick(View widget) {
                                   Log.e("clickString1::", "::" + clickString1);
                                   getUser = clickString1;

                                   if (listPostsFinal.get(position).getArray_tagged_with_users() != null) {
                                       taggedWithUsers_arraylist = listPostsFinal.get(position).getArray_tagged_with_users();
                                   }
                                   if (taggedWithUsers_arraylist.size() > 0) {
                                       // When the clicked text contains the word others, the popup
                                       // listing every tagged user opens instead of a single
                                       // profile.
                                       if (!getUser.contains("others")) {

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
                                                   ctx.overridePendingTransition(R.anim.trans_left_in,
                                                           R.anim.trans_left_out);
                                               } else {
                                                   HomeFragment.getInstance().scrollPos = position;
                                                   Intent intent = new Intent(ctx, ActivityUserProfile.class);
                                                   intent.putExtra("userId", getUserId);
                                                   intent.putExtra("imgProfile", "");
                                                   intent.putExtra("position", "");
                                                   ctx.startActivity(intent);
                                                   ctx.overridePendingTransition(R.anim.trans_left_in,
                                                           R.anim.trans_left_out);
                                               }
                                           }
                                       } else {
                                           showMoreTaggedFriendsDialog(taggedWithUsers_arraylist);

                                       }
                                   } else {
                                       Toast.makeText(ctx, ctx.getResources().getString(R.string.text_perfil25), Toast.LENGTH_SHORT).show();
                                   }
                               }

                               // Lists the tagged-with users in a popup as wide as the screen
                               // minus 40 pixels, centred and dimmed like the more menus;
                               // ShowTaggedFriendsAdapter is given the popup.
                               private PopupWindow showMoreTaggedFriendsDialog(final ArrayList<HashMap<String, String>> taggedWithUsers_arraylist) {

                                   Display display = ctx.getWindowManager().getDefaultDisplay();
                                   android.graphics.Point sizePoint = new android.graphics.Point();
                                   display.getSize(sizePoint);
                                   int width1 = sizePoint.x;
                                   View view = mInflater.inflate(R.layout.layout_show_tagged_friends, null);


                                   RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                   params.setMargins(20, 0, 20, 0);
                                   view.measure(0, 0);
                                   view.setLayoutParams(params);

                                   // The popup is created with MATCH_PARENT width, then setWidth
                                   // replaces that with the computed pixel width.
                                   mDropdown = new PopupWindow(view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
                                   mDropdown.update(20, 20, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                   mDropdown.setWidth(width1 - 40);
                                   mDropdown.setOutsideTouchable(true);
                                   mDropdown.setTouchable(true);
                                   Drawable dWallpaper = ctx.getResources().getDrawable(R.drawable.custom_popup_text_bg);
                                   mDropdown.setBackgroundDrawable(dWallpaper);
                                   mDropdown.setAnimationStyle(R.style.animationName);


                                   ListView listShowFriends = (ListView) view.findViewById(R.id.listShowFriends);
                                   listShowFriends.setAdapter(new ShowTaggedFriendsAdapter(ctx, taggedWithUsers_arraylist, mDropdown));

                                   mDropdown.showAtLocation(view, Gravity.CENTER, 0, 0);

                                   View container;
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
                           }, index2, index3, 0
        );

        // Each @ starts a span that ends after the next space, or at the end of the text. In "hi
        // @ana ok" the @ is at 3 and the space at 7, so the span is 3 to 8 and covers "@ana " with
        // its trailing space; the next search starts at 8.
        int firstIndex = strBuilder.toString().indexOf("@");
        while (firstIndex != -1) {
            int lastIndex = strBuilder.toString().indexOf(" ", firstIndex) + 1;//find the end of the word in the string
            // With no space after the @, indexOf returns -1, so lastIndex is 0 and the span is
            // extended to the end of the text.
            if (lastIndex - 1 == -1) {
                lastIndex = strBuilder.toString().length();

            }
            if (firstIndex >= lastIndex) {
                break;
            }
            final String clickString2 = strBuilder.toString().substring(firstIndex, lastIndex);

            strBuilder.setSpan(new ClickableSpan() {
                                   @Override
                                   public void onClick(View widget) {
                                       Log.e("clickString211::", "::" + clickString2);
                                       // The leading @ is dropped and the id cleared before the
                                       // lookup, so a name that is not in the list falls through
                                       // to the empty-id case. The trimmed comparison ignores the
                                       // trailing space kept in the span text.
                                       getUser = clickString2.substring(1, clickString2.length());
                                       getUserId = "";
                                       if (listPostsFinal.get(position).getArray_tagged_users_in_desc() != null) {
                                           taggedUsersInDesc_arraylist = listPostsFinal.get(position).getArray_tagged_users_in_desc();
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
                                                   ctx.overridePendingTransition(R.anim.trans_left_in,
                                                           R.anim.trans_left_out);
                                               } else {
                                                   HomeFragment.getInstance().scrollPos = position;
                                                   Intent intent = new Intent(ctx, ActivityUserProfile.class);
                                                   intent.putExtra("userId", getUserId);
                                                   intent.putExtra("imgProfile", "");
                                                   intent.putExtra("position", "");
                                                   ctx.startActivity(intent);
                                                   ctx.overridePendingTransition(R.anim.trans_left_in,
                                                           R.anim.trans_left_out);
                                               }
                                           } else {
                                               HomeFragment.getInstance().scrollPos = position;
                                               Intent intent = new Intent(ctx, ActivityUserProfile.class);
                                               intent.putExtra("userId", getUserId);
                                               intent.putExtra("imgProfile", "");
                                               intent.putExtra("position", "");
                                               ctx.startActivity(intent);
                                               ctx.overridePendingTransition(R.anim.trans_left_in,
                                                       R.anim.trans_left_out);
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
                               }, firstIndex, lastIndex, 0
            );

            firstIndex = strBuilder.toString().indexOf("@", lastIndex);
        }

        // Hashtags use the same scan as mentions: from each # to just after the next space, or to
        // the end of the text.
        firstIndex = strBuilder.toString().indexOf("#");
        while (firstIndex != -1) {
            int lastIndex = strBuilder.toString().indexOf(" ", firstIndex) + 1;//find the end of the word in the string
            if (lastIndex - 1 == -1) {
                lastIndex = strBuilder.toString().length();

            }
            if (firstIndex >= lastIndex) {
                break;
            }
            final String clickString3 = strBuilder.toString().substring(firstIndex, lastIndex);

            strBuilder.setSpan(new ClickableSpan() {
                                   @Override
                                   public void onClick(View widget) {
                                       Log.e("clickString3::", "::" + clickString3);
                                       // Config.getPos and getClass record the row and the "home"
                                       // origin for the listing screen; the hashtag is sent
                                       // lowercased with its # and any trailing space, so "#Sun "
                                       // becomes "#sun ".
                                       Config.getPos = position;
                                       Config.getClass = "home";
                                       HomeFragment.getInstance().scrollPos = position;
                                       Intent in = new Intent(ctx, ActivityPostsListing.class);
                                       in.putExtra("fromSearch", "false");
                                       in.putExtra("hashtag", clickString3.toLowerCase());
                                       in.putExtra("hashtagName", clickString3.toLowerCase());
                                       in.putExtra("count", "");
                                       ctx.startActivity(in);
                                       ctx.overridePendingTransition(R.anim.trans_left_in,
                                               R.anim.trans_left_out);


                                   }

                                   @Override
                                   public void updateDrawState(TextPaint ds) {
                                       ds.setColor(ctx.getResources().getColor(R.color.color_fenranix));
                                       ds.setUnderlineText(false);
                                   }
                               }, firstIndex, lastIndex, 0
            );

            firstIndex = strBuilder.toString().indexOf("#", lastIndex);
        }

        return strBuilder;
    }

    private List<Link> ShowHashtag(final int position) {

        Link link = new Link(Pattern.compile("(@\\w+)"))
                .setUnderlined(false)
                .setTextColor(Color.parseColor("#7162FF"))
                .setClickListener(new Link.OnClickListener() {
                    @Override
                    public void onClick(String clickedText) {
                        // The first character, the @, is dropped before the name is compared with
                        // the "userName" values of the tagged-in-description list.
                        getUser = clickedText.substring(1, clickedText.length());
                        getUserId = "";
                        if (listPostsFinal.get(position).getArray_tagged_users_in_desc() != null) {
                            taggedUsersInDesc_arraylist = listPostsFinal.get(position).getArray_tagged_users_in_desc();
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

                            // A found id opens the signed-in user's own profile or another user's
                            // profile; no match opens ActivityUserProfile with an empty userId,
                            // and an empty list shows the text_perfil25 toast.
                            if (getUserId.length() != 0) {

                                if (getUserId.equals(ParseUser.getCurrentUser().getObjectId())) {
                                    HomeFragment.getInstance().scrollPos = position;
                                    Intent intent = new Intent(ctx, ActivityProfile.class);
                                    intent.putExtra("userId", getUserId);
                                    ctx.startActivity(intent);
                                    ctx.overridePendingTransition(R.anim.trans_left_in,
                                            R.anim.trans_left_out);
                                } else {
                                    HomeFragment.getInstance().scrollPos = position;
                                    Intent intent = new Intent(ctx, ActivityUserProfile.class);
                                    intent.putExtra("userId", getUserId);
                                    intent.putExtra("imgProfile", "");
                                    intent.putExtra("position", "");
                                    ctx.startActivity(intent);
                                    ctx.overridePendingTransition(R.anim.trans_left_in,
                                            R.anim.trans_left_out);
                                }
                            } else {
                                HomeFragment.getInstance().scrollPos = position;
                                Intent intent = new Intent(ctx, ActivityUserProfile.class);
                                intent.putExtra("userId", getUserId);
                                intent.putExtra("imgProfile", "");
                                intent.putExtra("position", "");
                                ctx.startActivity(intent);
                                ctx.overridePendingTransition(R.anim.trans_left_in,
                                        R.anim.trans_left_out);
                            }
                        } else {
                            Toast.makeText(ctx, ctx.getResources().getString(R.string.text_perfil25), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        Link link1 = new Link(Pattern.compile("(#\\w+)"))
                .setUnderlined(false)
                .setTextColor(Color.parseColor("#7162FF"))
                .setClickListener(new Link.OnClickListener() {
                    @Override
                    public void onClick(String clickedText) {

                        // The tapped hashtag text, lowercased and still starting with #, is sent
                        // as both hashtag and hashtagName to the posts listing.
                        Config.getPos = position;
                        Config.getClass = "home";
                        HomeFragment.getInstance().scrollPos = position;
                        Intent in = new Intent(ctx, ActivityPostsListing.class);
                        in.putExtra("fromSearch", "false");
                        in.putExtra("hashtag", clickedText.toLowerCase());
                        in.putExtra("hashtagName", clickedText.toLowerCase());
                        in.putExtra("count", "");
                        ctx.startActivity(in);
                        ctx.overridePendingTransition(R.anim.trans_left_in,
                                R.anim.trans_left_out);
                    }
                });
        List<Link> links1 = new ArrayList<>();
        links1.add(link1);
        links1.add(link);
        return links1;
    }

    /**
     * Builds the description for a single tagged-with name: one span from the end of
     * beforOneTaggedUsers to the end of the text, plus @ and # spans. With "Hi" plus a 6-character
     * post_com and the name "Ana", the span runs from 8 to 11.
     */
    private CharSequence addTaggedUsers(final SpannableStringBuilder stringBuilder, final int position) {
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(stringBuilder.toString());
        int firstIndex = beforOneTaggedUsers.length();
        final int lastIndex = stringBuilder.toString().length();
        final String clickString = stringBuilder.toString().substring(firstIndex, lastIndex);

        strBuilder.setSpan(new ClickableSpan() {

                               @Override
                               public void onClick(View widget) {
                                   // The lookup matches the trimmed clicked name against the
                                   // trimmed "name" values; a found id opens the matching profile
                                   // screen, and with no match ActivityUserProfile opens with an
                                   // empty userId.
                                   Log.e("clickString:::", "::::" + clickString);
                                   getUser = clickString;
                                   Log.e("getUser:::", "::::" + getUser);
                                   if (listPostsFinal.get(position).getArray_tagged_with_users() != null) {
                                       taggedWithUsers_arraylist = listPostsFinal.get(position).getArray_tagged_with_users();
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

                                           if (getUserId.equals(ParseUser.getCurrentUser()
                                                   .getObjectId())) {
                                               HomeFragment.getInstance().scrollPos = position;
                                               Intent intent = new Intent(ctx,
                                                       ActivityProfile.class);
                                               intent.putExtra("userId", getUserId);
                                               ctx.startActivity(intent);
                                               ctx.overridePendingTransition(R.anim.trans_left_in,
                                                       R.anim.trans_left_out);

                                           } else {
                                               HomeFragment.getInstance().scrollPos = position;
                                               Intent intent = new Intent(ctx,
                                                       ActivityUserProfile.class);
                                               intent.putExtra("userId",
                                                       getUserId);
                                               intent.putExtra("imgProfile", "");
                                               intent.putExtra("position", "");
                                               ctx.startActivity(intent);
                                               ctx.overridePendingTransition(R.anim.trans_left_in,
                                                       R.anim.trans_left_out);
                                           }
                                       } else {
                                           HomeFragment.getInstance().scrollPos = position;
                                           Intent intent = new Intent(ctx,
                                                   ActivityUserProfile.class);
                                           intent.putExtra("userId", getUserId);
                                           intent.putExtra("imgProfile", "");
                                           intent.putExtra("position", "");
                                           ctx.startActivity(intent);
                                           ctx.overridePendingTransition(R.anim.trans_left_in,
                                                   R.anim.trans_left_out);
                                       }
                                   } else {
                                       Toast.makeText(ctx, ctx.getResources().getString(R.string.text_perfil25), Toast.LENGTH_SHORT).show();
                                   }
                               }

                               @Override
                               public void updateDrawState(TextPaint ds) {
                                   // use this to change the link color
                                   ds.setColor(ctx.getResources().getColor(R.color.color_fenranix));
                                   ds.setUnderlineText(false); // this remove the underline
                               }
                           }, firstIndex, lastIndex, 0
        );

        // The scans read the argument's text while setting spans on the copy; both hold the same
        // characters, so the indexes agree.
        firstIndex = stringBuilder.toString().indexOf("@");
        while (firstIndex != -1) {
            int lastIndex1 = stringBuilder.toString().indexOf(" ", firstIndex) + 1;//find the end of the word in the string
            if (lastIndex1 - 1 == -1) {
                lastIndex1 = stringBuilder.toString().length();
            }
            if (firstIndex >= lastIndex1) {
                break;
            }
            final String clickString2 = stringBuilder.toString().substring(firstIndex, lastIndex1);
            strBuilder.setSpan(new ClickableSpan() {

                                   @Override
                                   public void onClick(View widget) {
                                       Log.e("clickString2:::", ":::" + clickString2);
                                       // In this builder a mention with no matching userName opens
                                       // nothing; only an empty list shows the toast.
                                       getUser = clickString2.substring(1, clickString2.length());
                                       getUserId = "";
                                       Log.e("getUser:::", ":::" + getUser);
                                       if (listPostsFinal.get(position).getArray_tagged_users_in_desc() != null) {
                                           taggedUsersInDesc_arraylist = listPostsFinal.get(position).getArray_tagged_users_in_desc();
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

                                           if (getUserId.length() != 0) {
                                               if (getUserId.equals(ParseUser.getCurrentUser()
                                                       .getObjectId())) {
                                                   HomeFragment.getInstance().scrollPos = position;
                                                   Intent intent = new Intent(ctx,
                                                           ActivityProfile.class);
                                                   intent.putExtra("userId", getUserId);
                                                   ctx.startActivity(intent);
                                                   ctx.overridePendingTransition(R.anim.trans_left_in,
                                                           R.anim.trans_left_out);
                                               } else {
                                                   HomeFragment.getInstance().scrollPos = position;
                                                   Intent intent = new Intent(ctx,
                                                           ActivityUserProfile.class);
                                                   intent.putExtra("userId", getUserId);
                                                   intent.putExtra("imgProfile", "");
                                                   intent.putExtra("position", "");
                                                   ctx.startActivity(intent);
                                                   ctx.overridePendingTransition(R.anim.trans_left_in,
                                                           R.anim.trans_left_out);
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
                               }, firstIndex, lastIndex1, 0
            );

            firstIndex = stringBuilder.toString().indexOf("@", lastIndex1);
        }

        // Hashtag spans here behave as in addTwoTaggedUsers: the lowercased span text, # and
        // trailing space included, opens the posts listing.
        firstIndex = stringBuilder.toString().indexOf("#");
        while (firstIndex != -1) {
            int lastIndex2 = stringBuilder.toString().indexOf(" ", firstIndex) + 1;//find the end of the word in the string
            if (lastIndex2 - 1 == -1) {
                lastIndex2 = stringBuilder.toString().length();
            }
            if (firstIndex >= lastIndex2) {
                break;
            }
            final String clickString3 = stringBuilder.toString().substring(firstIndex, lastIndex2);
            strBuilder.setSpan(new ClickableSpan() {

                                   @Override
                                   public void onClick(View widget) {
                                       Log.e("clickString3:::", ":::" + clickString3);
                                       Config.getPos = position;
                                       Config.getClass = "home";
                                       HomeFragment.getInstance().scrollPos = position;
                                       Intent in = new Intent(ctx, ActivityPostsListing.class);
                                       in.putExtra("fromSearch", "false");
                                       in.putExtra("hashtag", clickString3.toLowerCase());
                                       in.putExtra("hashtagName", clickString3.toLowerCase());
                                       in.putExtra("count", "");
                                       ctx.startActivity(in);
                                       ctx.overridePendingTransition(R.anim.trans_left_in,
                                               R.anim.trans_left_out);

                                   }

                                   @Override
                                   public void updateDrawState(TextPaint ds) {
                                       ds.setColor(ctx.getResources().getColor(R.color.color_fenranix));
                                       ds.setUnderlineText(false);
                                   }
                               }, firstIndex, lastIndex2, 0
            );

            firstIndex = stringBuilder.toString().indexOf("#", lastIndex2);
        }

        return strBuilder;
    }

    /**
     * One row per post; no extra loading or footer row is added.
     */
    @Override
    public int getItemCount() {
        return listPostsFinal.size();
    }

    // Parses a stored like count; an empty count (with or without spaces) reads as 0.
    private int parseLikes(String likes) {
        // Leading spaces, as written by the like branch, are trimmed, so " 5" gives 5; other
        // non-digit text throws NumberFormatException.
        return likes.trim().equals("") ? 0 : Integer.parseInt(likes.trim());
    }


    /**
     * Inner class, so it reads the adapter's typefaces. Besides view references it keeps per-row
     * state across binds: the prepared player, the album pager adapter, the first-prepare flag and
     * the current countdown thread.
     */
    private class PostViewHolder extends RecyclerView.ViewHolder {

        /**
         * Set in onPrepared; the mute toggles change its volume only when it is non-null.
         */
        private MediaPlayer playerMedia;
        private TextView txtUserFullName,
                txtLinkUrl, txtYoutubeUrl, txtYoutubeTitle, txtYoutubeDescription, txtLinkDescription, txtLinkTitle,
                txtTime, txtLikeValue, txtLikeCount, txtCommentCount, txtMuteStatus, txtErroVideo, txtMediaCount, txtVideoTime;
        /**
         * Its addLinks builder comes from the LinkableTextView library and is what ShowHashtag's
         * rules are applied through.
         */
        private LinkableTextView txtPostDescription;
        private ImageView imgPost, imgUser, imgVideoView, imgYoutTubeVideo, imgUrl, imgYouTubeUrl, imgLike, img_play_video, imgVimeosVideo, imgUnmute;
        private RelativeLayout rLayoutTxt, mainLayout, rLayoutPostSingleImage, rLayoutUserDetails,
                rLayoutPostYoutTubeVideo, rLayoutPostURL, rLayoutAdds, rImgLike, rErroVideo,
                rLayoutLinkImg, rLayoutTransparent, rLayoutLike, rLayoutUser, indicador, imgMore;
        private CustomTextureVideoView videoView;
        private CardView card_viewUrl, cvYoutubeURL, card_viewPushNotifications;
        private ProgressBar pBarVideo;
        private WrapContentViewPager viewPagerMedia;
        private View viewLine;
        /**
         * Reused between binds while its list and position still match the bound post.
         */
        private FragmentAdapter pagerAdapter;
        /**
         * false until the first onPrepared after a bind; the bind resets it for video posts.
         */
        private boolean isShowTimer = false;
        /**
         * Written on the UI thread in onPrepared and read by the countdown loop on its own thread;
         * volatile makes the new value visible there so an older thread exits.
         */
        private volatile Thread timerThread;

        /**
         * Views must be looked up before setTypeFace, which reads those fields.
         */
        public PostViewHolder(View itemView) {
            super(itemView);
            initializeViews(itemView);
            setTypeFace();
        }

        /**
         * A view missing from the layout is null here and throws NullPointerException on
         * setTypeface.
         */
        private void setTypeFace() {
            txtVideoTime.setTypeface(typeLatoSemiBold);
            txtErroVideo.setTypeface(typeLatoRegular);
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
         * All ids come from layout_post_items, which onCreateViewHolder inflates.
         */
        private void initializeViews(View convertView) {
            pBarVideo = (ProgressBar) convertView.findViewById(R.id.pBarVideo);
            viewPagerMedia = (WrapContentViewPager) convertView.findViewById(R.id.viewPagerMedia);
            indicador = (RelativeLayout) convertView.findViewById(R.id.indicador);
            mainLayout = (RelativeLayout) convertView.findViewById(R.id.mainLayout);
            rLayoutPostSingleImage = (RelativeLayout) convertView.findViewById(R.id.rLayoutPostSingleImage);
            rLayoutPostYoutTubeVideo = (RelativeLayout) convertView.findViewById(R.id.rLayoutPostYoutTubeVideo);
            rErroVideo = (RelativeLayout) convertView.findViewById(R.id.rErroVideo);
            rLayoutPostURL = (RelativeLayout) convertView.findViewById(R.id.rLayoutPostURL);
            rLayoutLike = (RelativeLayout) convertView.findViewById(R.id.rLayoutLike);
            rLayoutUserDetails = (RelativeLayout) convertView.findViewById(R.id.rLayoutUserDetails);
            rLayoutLinkImg = (RelativeLayout) convertView.findViewById(R.id.rLayoutLinkImg);
            rLayoutAdds = (RelativeLayout) convertView.findViewById(R.id.rLayoutAdds);
            rLayoutUser = (RelativeLayout) convertView.findViewById(R.id.rLayoutUser);
            card_viewUrl = (CardView) convertView.findViewById(R.id.card_viewUrl);
            cvYoutubeURL = (CardView) convertView.findViewById(R.id.cvYoutubeURL);
            card_viewPushNotifications = (CardView) convertView.findViewById(R.id.card_viewPushNotifications);
            videoView = (CustomTextureVideoView) convertView.findViewById(R.id.videoView);
            imgVideoView = (ImageView) convertView.findViewById(R.id.imgVideoView);
            imgUnmute = (ImageView) convertView.findViewById(R.id.imgUnmute);
            img_play_video = (ImageView) convertView.findViewById(R.id.img_play_video);
            imgPost = (ImageView) convertView.findViewById(R.id.imgPost);
            imgUrl = (ImageView) convertView.findViewById(R.id.imgUrl);
            imgYouTubeUrl = (ImageView) convertView.findViewById(R.id.imgYouTubeUrl);
            imgLike = (ImageView) convertView.findViewById(R.id.imgLike);
            imgUser = (ImageView) convertView.findViewById(R.id.imgUser);
            imgMore = (RelativeLayout) convertView.findViewById(R.id.imgMore);
            rImgLike = (RelativeLayout) convertView.findViewById(R.id.rImgLike);
            viewLine = convertView.findViewById(R.id.viewLine);

            txtVideoTime = (TextView) convertView.findViewById(R.id.txtVideoTime);
            txtErroVideo = (TextView) convertView.findViewById(R.id.txtErroVideo);
            txtMuteStatus = (TextView) convertView.findViewById(R.id.txtMuteStatus);
            txtLinkTitle = (TextView) convertView.findViewById(R.id.txtLinkTitle);
            txtYoutubeTitle = (TextView) convertView.findViewById(R.id.txtYoutubeTitle);
            txtLinkDescription = (TextView) convertView.findViewById(R.id.txtLinkDescription);
            txtYoutubeDescription = (TextView) convertView.findViewById(R.id.txtYoutubeDescription);
            txtLinkUrl = (TextView) convertView.findViewById(R.id.txtLinkUrl);
            txtYoutubeUrl = (TextView) convertView.findViewById(R.id.txtYoutubeUrl);
            txtLikeValue = (TextView) convertView.findViewById(R.id.txtLikeValue);
            txtLikeCount = (TextView) convertView.findViewById(R.id.txtLikeCount);
            txtCommentCount = (TextView) convertView.findViewById(R.id.txtCommentCount);
            txtPostDescription = (LinkableTextView) convertView.findViewById(R.id.txtPostDescription);
            rLayoutTxt = (RelativeLayout) convertView.findViewById(R.id.rLayoutTxt);
            txtUserFullName = (TextView) convertView.findViewById(R.id.txtUserFullName);
            txtTime = (TextView) convertView.findViewById(R.id.txtTime);
        }

    }

    /**
     * A PagerAdapter that builds plain views, not fragments: one page per media map, showing
     * images and opening the post details on tap.
     */
    public class FragmentAdapter extends PagerAdapter {
        private Context mCtx;
        /**
         * pos is the feed row this pager belongs to, used when a page is tapped; getCount uses the
         * list size rather than pageSize.
         */
        private int pageSize = 0, pos = 0;
        private ArrayList<String> listTaggedWithUser;


        private ArrayList<HashMap<String, String>> post_album_arrlist;

        public FragmentAdapter(FragmentManager supportFragmentManager,
                               Activity ctx, ArrayList<HashMap<String, String>> post_album_arrlist, int size, int position, ArrayList<String> listTaggedWithUser) {
            this.mCtx = ctx;
            this.pageSize = size;
            this.post_album_arrlist = post_album_arrlist;
            this.pos = position;
            this.listTaggedWithUser = listTaggedWithUser;
        }

        /**
         * Removes the page view that instantiateItem added and returned as its key.
         */
        @Override
        public void destroyItem(final ViewGroup collection, final int position,
                                final Object view) {
            collection.removeView((View) view);
        }

        /**
         * Inflates one page with the outer static ctx. The image is loaded only when media_url is
         * non-empty and mediaType is "IMAGE"; other pages keep the layout's empty image view.
         */
        @Override
        public Object instantiateItem(final ViewGroup container,
                                      final int position) {


            View viewLayout = ((LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.layout_image_display, container, false);

            ImageView imgDisplay = (ImageView) viewLayout.findViewById(R.id.show_img);
            final ProgressBar pBarVideo = (ProgressBar) viewLayout.findViewById(R.id.pBarVideo);

            if (!post_album_arrlist.get(position).get("media_url").equals("") && post_album_arrlist.get(position).get("mediaType").equals("IMAGE")) {

                imgDisplay.setVisibility(View.VISIBLE);

                try {
                    pBarVideo.setVisibility(View.VISIBLE);

                    RequestOptions requestOptions = RequestOptions.fitCenterTransform()
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                    Glide
                            .with(ctx)
                            .load(post_album_arrlist.get(position).get("media_url"))
                            .apply(requestOptions)
                            .override(Target.SIZE_ORIGINAL)
                            .transition(withCrossFade())
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    // The spinner is hidden only when the image is ready. Both
                                    // callbacks return false, so Glide still sets the resource or
                                    // its error handling itself.
                                    pBarVideo.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    return false;
                                }
                            })
                            .into(imgDisplay);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A tap on a page with a non-empty media_url opens the details of the post at row pos.
            imgDisplay.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!post_album_arrlist.get(position).get("media_url").equals("")) {

                        try {
                            HomeFragment.getInstance().scrollPos = pos;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Intent intent = new Intent(ctx,
                                ActivityPostDetails.class);
                        intent.putExtra("postId", listPostsFinal.get(pos).getPostId());
                        intent.putExtra("AutorpostId", listPostsFinal.get(pos).getUser_id());
                        intent.putExtra("fromClass", "homeScreen");
                        ctx.startActivity(intent);
                        ctx.overridePendingTransition(R.anim.trans_left_in,
                                R.anim.trans_left_out);

                    }

                }
            });
            // The container's tag holds the index of the page added most recently.
            container.setTag(position);
            container.addView(viewLayout);
            return viewLayout;
        }

        @Override
        public int getCount() {
            return post_album_arrlist.size();
        }

        @Override
        public boolean isViewFromObject(final View view, final Object key) {
            // The object returned by instantiateItem is the page view itself, so identity
            // comparison is enough.
            return view == key;
        }
    }


}

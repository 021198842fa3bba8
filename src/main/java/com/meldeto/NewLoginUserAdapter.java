package com.meldeto;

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
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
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
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.rd.PageIndicatorView;
import com.simplelinkabletext.Link;
import com.simplelinkabletext.LinkableTextView;
import com.utils.ClassMethods;
import com.utils.Config;
import com.utils.CustomTextureVideoView;
import com.utils.SessionManager;
import com.utils.WrapContentViewPager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class NewLoginUserAdapter extends BaseAdapter {
    /**
     * getPostDescription holds the description of whichever row was bound last, and timeStamp
     * holds the formatted time of the latest like tap, which is written into the like
     * notification. Both are adapter-wide, so each bind or tap overwrites the previous value.
     */
    private String getPostDescription = "", postDecWithTaggedUsers = "", beforOneTaggedUsers = "", afterFirstTagUser = "", afterFirstTagUser1 = "", timeStamp = "";
    /**
     * Kept by reference, not copied: removing a post in the delete handler also removes it from
     * the list object the caller passed in, and the counts, indexes and positions used by every
     * handler refer to this same list.
     */
    private List<UserPostsGetSet> listPosts;
    /**
     * An Activity rather than a plain Context, because the adapter calls startActivityForResult,
     * overridePendingTransition and getWindowManager on it. It is also cast to FragmentActivity
     * for album rows.
     */
    private Activity ctx;
    /**
     * Used only to inflate the popup menus. getView fetches its own inflater from the system
     * service each time it creates a row.
     */
    private LayoutInflater mInflater;
    /**
     * Media entries of the post last bound or clicked, each a map with keys such as media_url,
     * thumbnail and mediaType. Each bind or click for an IMAGE, ALBUM or VIDEO post overwrites it,
     * so listeners that run later capture their own final copy.
     */
    private ArrayList<HashMap<String, String>> post_album_arrlist;
    /**
     * Tagged-with entries of the current post. The name values are copied into listTaggedWithUser
     * during bind, and the edit handler sends the list to the edit screen.
     */
    private ArrayList<HashMap<String, String>> taggedWithUsers_arraylist;
    private ArrayList<String> listTaggedWithUser;
    /**
     * Users tagged in the description, as maps holding userName and userId. A mention click reads
     * them to resolve a name to an id, and the edit handler forwards them.
     */
    private ArrayList<HashMap<String, String>> taggedUsersInDesc_arraylist;
    /**
     * The popup menu shown last. Its click handlers dismiss it through this field, so opening a
     * new popup replaces the reference they act on.
     */
    private PopupWindow mDropdown = null;
    /**
     * Set by a mention click: getUser is the clicked text without its leading character, and
     * getTaggedUser and getUserId come from the matching tagged entry. getUserId is cleared to ""
     * at the start of each click, so a click with no match leaves it empty.
     */
    private String getUser = "", getTaggedUser = "", getUserId = "";

    /**
     * The three typefaces are created once in the constructor and then shared by every row and
     * popup, so they are not loaded from assets again on each bind.
     */
    private Typeface typeLatoBold;
    private Typeface typeLatoSemiBold;
    private Typeface typeLatoRegular;
    private SessionManager sessionManager;
    /**
     * Holds the holder of the row created most recently. A reused row does not change it.
     */
    private PostViewHolderNew holderTop;
    /**
     * Volatile because the countdown threads read it outside the main thread, while onPrepared
     * writes it. Each prepare sets it to true.
     */
    private volatile boolean running = false;
    /**
     * Ids of the users who liked the post, built afresh on each like tap from the model and then
     * from the Post row fetched from the server.
     */
    private List<String> userIdList;
    /**
     * Ratio entries of the video bound last. With autoplay off, entry 1 is parsed as the player
     * height in pixels.
     */
    private List<String> getVideoRatioList = new ArrayList<>();

    /**
     * Stores the context and the list, then creates a SessionManager, which supplies the stored
     * profile photo and the autoplay video and sound settings. It also loads the three typefaces
     * from the app's assets.
     */
    public NewLoginUserAdapter(Activity ctx, List<UserPostsGetSet> listPosts) {
        this.ctx = ctx;
        this.listPosts = listPosts;
        this.taggedUsersInDesc_arraylist = new ArrayList<>();
        this.getVideoRatioList = new ArrayList<>();
        this.sessionManager = new SessionManager(this.ctx);
        // If the inflater lookup throws, the stack trace is printed and mInflater stays null.
        // Construction still goes on.
        try {
            this.mInflater = (LayoutInflater) this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        typeLatoBold = Typeface.createFromAsset(this.ctx.getAssets(), "fonts/Lato-Bold.ttf");
        typeLatoSemiBold = Typeface.createFromAsset(this.ctx.getAssets(), "fonts/Lato-Semibold.ttf");
        typeLatoRegular = Typeface.createFromAsset(this.ctx.getAssets(), "fonts/Lato-Regular.ttf");
    }

    /**
     * Replaces the list reference and tells the ListView to rebind its visible rows. No copy is
     * made, so later changes to the given list show on the next bind.
     */
    public void updateList(List<UserPostsGetSet> listPosts) {
        this.listPosts = listPosts;
        notifyDataSetChanged();
    }

    /**
     * Does the same as updateList: the reference is replaced and the observers are notified.
     */
    public void updateItems(List<UserPostsGetSet> results) {
        listPosts = results;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Row count straight from the backing list. After a local delete it drops by one at once,
        // because notifyDataSetChanged follows the removal.
        return listPosts.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Returns the position itself as a boxed Integer, not the post. Callers that need the
        // model must index listPosts directly.
        return arg0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        View viewTop;
        PostViewHolderNew holder;
        try {
            // Records the row being bound as the profile fragment's scroll position. The try means
            // any exception from the fragment lookup only prints a trace, and binding goes on.
            LoginUserProfileFragment.getInstance().scrollPos = position;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null convertView means a new row: the layout is inflated, every view is looked up once
        // into the holder, and typefaces are applied here only, since a reused row keeps them.
        if (convertView == null) {
            holder = new PostViewHolderNew();
            holderTop = holder;
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null root, the attach flag has no effect and the view is returned detached.
            // The ListView attaches it when getView returns it.
            viewTop = inflater.inflate(R.layout.layout_post_items, null, true);
            holder.pBarVideo = (ProgressBar) viewTop.findViewById(R.id.pBarVideo);
            holder.viewPagerMedia = (WrapContentViewPager) viewTop.findViewById(R.id.viewPagerMedia);
            holder.rLayoutPostSingleImage = (RelativeLayout) viewTop.findViewById(R.id.rLayoutPostSingleImage);
            holder.rLayoutPostYoutTubeVideo = (RelativeLayout) viewTop.findViewById(R.id.rLayoutPostYoutTubeVideo);
            holder.rErroVideo = (RelativeLayout) viewTop.findViewById(R.id.rErroVideo);
            holder.rLayoutPostURL = (RelativeLayout) viewTop.findViewById(R.id.rLayoutPostURL);
            holder.rLayoutLike = (RelativeLayout) viewTop.findViewById(R.id.rLayoutLike);
            holder.rLayoutUserDetails = (RelativeLayout) viewTop.findViewById(R.id.rLayoutUserDetails);
            holder.rLayoutLinkImg = (RelativeLayout) viewTop.findViewById(R.id.rLayoutLinkImg);
            holder.rlBottom = (RelativeLayout) viewTop.findViewById(R.id.rlBottom);
            holder.pageIndicatorView = (PageIndicatorView) viewTop.findViewById(R.id.pageIndicatorView);
            holder.indicador = (RelativeLayout) viewTop.findViewById(R.id.indicador);
            holder.card_viewUrl = (CardView) viewTop.findViewById(R.id.card_viewUrl);
            holder.cvYoutubeURL = (CardView) viewTop.findViewById(R.id.cvYoutubeURL);
            holder.card_viewPushNotifications = (CardView) viewTop.findViewById(R.id.card_viewPushNotifications);
            holder.videoView = (CustomTextureVideoView) viewTop.findViewById(R.id.videoView);
            holder.imgVideoView = (ImageView) viewTop.findViewById(R.id.imgVideoView);
            holder.imgUnmute = (ImageView) viewTop.findViewById(R.id.imgUnmute);
            holder.imgPost = (ImageView) viewTop.findViewById(R.id.imgPost);
            holder.imgUrl = (ImageView) viewTop.findViewById(R.id.imgUrl);
            holder.imgYouTubeUrl = (ImageView) viewTop.findViewById(R.id.imgYouTubeUrl);
            holder.imgLike = (ImageView) viewTop.findViewById(R.id.imgLike);
            holder.imgUser = (ImageView) viewTop.findViewById(R.id.imgUser);
            holder.imgMore = (RelativeLayout) viewTop.findViewById(R.id.imgMore);
            holder.rImgLike = (RelativeLayout) viewTop.findViewById(R.id.rImgLike);
            holder.viewLine = viewTop.findViewById(R.id.viewLine);
            holder.img_play_video = (ImageView) viewTop.findViewById(R.id.img_play_video);
            holder.txtLinkTitle = (TextView) viewTop.findViewById(R.id.txtLinkTitle);
            holder.txtYoutubeTitle = (TextView) viewTop.findViewById(R.id.txtYoutubeTitle);
            holder.txtLinkDescription = (TextView) viewTop.findViewById(R.id.txtLinkDescription);
            holder.txtYoutubeDescription = (TextView) viewTop.findViewById(R.id.txtYoutubeDescription);
            holder.txtLinkUrl = (TextView) viewTop.findViewById(R.id.txtLinkUrl);
            holder.txtYoutubeUrl = (TextView) viewTop.findViewById(R.id.txtYoutubeUrl);
            holder.txtLikeValue = (TextView) viewTop.findViewById(R.id.txtLikeValue);
            holder.txtLikeCount = (TextView) viewTop.findViewById(R.id.txtLikeCount);
            holder.txtCommentCount = (TextView) viewTop.findViewById(R.id.txtCommentCount);
            holder.txtPostDescription = (LinkableTextView) viewTop.findViewById(R.id.txtPostDescription);
            holder.rLayoutTxt = (RelativeLayout) viewTop.findViewById(R.id.rLayoutTxt);
            holder.txtUserFullName = (TextView) viewTop.findViewById(R.id.txtUserFullName);
            holder.txtTime = (TextView) viewTop.findViewById(R.id.txtTime);
            holder.txtVideoTime = (TextView) viewTop.findViewById(R.id.txtVideoTime);
            holder.txtErroVideo = (TextView) viewTop.findViewById(R.id.txtErroVideo);
            holder.txtUserFullName.setTypeface(typeLatoSemiBold);
            holder.txtLinkTitle.setTypeface(typeLatoSemiBold);
            holder.txtYoutubeTitle.setTypeface(typeLatoSemiBold);
            holder.txtVideoTime.setTypeface(typeLatoSemiBold);
            holder.txtErroVideo.setTypeface(typeLatoRegular);
            holder.txtLikeCount.setTypeface(typeLatoRegular);
            holder.txtCommentCount.setTypeface(typeLatoRegular);
            holder.txtPostDescription.setTypeface(typeLatoRegular);
            holder.txtTime.setTypeface(typeLatoRegular);
            holder.txtLinkDescription.setTypeface(typeLatoRegular);
            holder.txtYoutubeDescription.setTypeface(typeLatoRegular);
            holder.txtLinkUrl.setTypeface(typeLatoRegular);
            holder.txtYoutubeUrl.setTypeface(typeLatoRegular);

            // The holder rides on the view's tag, so a recycled view handed back as convertView
            // gives back its views without new findViewById calls.
            viewTop.setTag(holder);
        } else {
            viewTop = convertView;
            holder = (PostViewHolderNew) viewTop.getTag();
            // Clearing timerThread ends the countdown thread of the post this row showed before:
            // its loop condition requires timerThread to be that thread, so it exits after its
            // next 500 ms sleep.
            holder.timerThread = null;
            // The old post's image is cleared at once, so it does not flash in the reused row
            // while a new Glide load, if any, is pending.
            holder.imgPost.setImageBitmap(null);
        }

        // Only the last row shows rlBottom. With 10 posts, position 9 shows it and positions 0 to
        // 8 hide it, so a reused row's earlier state is always overwritten.
        if (position == listPosts.size() - 1) {
            holder.rlBottom.setVisibility(View.VISIBLE);
        } else {
            holder.rlBottom.setVisibility(View.GONE);
        }

        try {
            LoginUserProfileFragment.getInstance().scrollPos = position;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The position is also stored as a string in the static Config.getProfilePos, which other
        // screens can read after navigation.
        Config.getProfilePos = String.valueOf(position);

        // If formatting the time stamp throws, formattedDate stays null and setText shows an empty
        // time.
        String formattedDate = null;
        try {
            formattedDate = ClassMethods.getTimeStamp(String.valueOf(listPosts.get(position).getTime_stamp()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.txtUserFullName.setText(listPosts.get(position).getUserFullName());
        holder.txtTime.setText(formattedDate);

        String getImg = "";
        // The current user's own posts prefer the photo stored in the session, for example one
        // just changed on this device, when it is non-null and non-empty. In every other case the
        // profile URL stored on the post is used.
        if (listPosts.get(position).getUser_id().equals(ParseUser.getCurrentUser().getObjectId())) {
            if (sessionManager.getUserPhoto() != null) {
                if (!sessionManager.getUserPhoto().equals("")) {
                    getImg = sessionManager.getUserPhoto();
                } else {
                    getImg = listPosts.get(position).getImgUserProfile();
                }
            } else {
                getImg = listPosts.get(position).getImgUserProfile();
            }
        } else {
            getImg = listPosts.get(position).getImgUserProfile();
        }

        // Loads only a non-empty URL. The image is center-fitted, circle-cropped and decoded at
        // 100 by 100 pixels, then cross-faded in. Glide errors are caught and printed.
        if (!getImg.equals("")) {
            try {
                RequestOptions options = new RequestOptions().fitCenterTransform().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).apply(RequestOptions.circleCropTransform()).override(100, 100);
                Glide.with(ctx).load(getImg).apply(options).transition(DrawableTransitionOptions.withCrossFade()).into(holder.imgUser);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        getPostDescription = listPosts.get(position).getDescription();

        // Parsing and turning back to a string normalises the count, so "07" shows as "7". A blank
        // or non-numeric value throws NumberFormatException out of getView, since no try surrounds
        // this line.
        String commentCount = String.valueOf(Integer.parseInt(listPosts.get(position).getPostComments()));
        if (commentCount.equals("1")) {
            commentCount = commentCount + "";
        } else {
            commentCount = commentCount + "";
        }

        holder.txtCommentCount.setText(commentCount);

        String getLikeCount = "";
        // An empty like count shows a bare "0". Otherwise the trimmed number gets the singular
        // label for exactly 1 and the plural label for anything else: " 12 " becomes "12 " plus
        // post_curtidas, and "0" also takes the plural.
        if (listPosts.get(position).getPostLikes().equals("")) {
            getLikeCount = "0";
        } else {
            getLikeCount = String.valueOf(Integer.parseInt(listPosts.get(position).getPostLikes().trim()));

            if (getLikeCount.equals("1")) {
                getLikeCount = getLikeCount + " " + ctx.getString(R.string.post_curtida);
            } else {
                getLikeCount = getLikeCount + " " + ctx.getString(R.string.post_curtidas);
            }
        }
        holder.txtLikeCount.setText("");
        holder.txtLikeCount.setText(getLikeCount);

        // Only "1" and "0" change the like icon. Any other value leaves the background that the
        // recycled row had before.
        if (listPosts.get(position).getIsLikePost().equals("1")) {
            holder.imgLike.setBackground(null);
            holder.imgLike.setBackgroundResource(R.drawable.ic_like_active);
        } else if (listPosts.get(position).getIsLikePost().equals("0")) {
            holder.imgLike.setBackground(null);
            holder.imgLike.setBackgroundResource(R.drawable.ic_like);
        }

        // The tag records the position. LinkMovementMethod lets the clickable spans that addLinks
        // adds receive touch events.
        holder.txtPostDescription.setTag(position);
        holder.txtPostDescription.setMovementMethod(LinkMovementMethod.getInstance());

        // Each row takes its own tagged-with list (empty when it has none).
        taggedWithUsers_arraylist = listPosts.get(position).getArray_tagged_with_users();

        // Collects only the name value of each tagged entry. listTaggedWithUser is also handed to
        // FragmentAdapter when the row is an album.
        if (taggedWithUsers_arraylist != null) {
            listTaggedWithUser = new ArrayList<>();
            for (int i = 0; i < taggedWithUsers_arraylist.size(); i++) {
                listTaggedWithUser.add(taggedWithUsers_arraylist.get(i).get("name"));
            }

            getPostDescription = listPosts.get(position).getDescription();

            // The description view is hidden only when the description is empty and nobody is
            // tagged with the post. An empty description with one tagged user still shows it.
            if (getPostDescription.length() == 0) {
                if (listTaggedWithUser.size() == 0) {
                    holder.txtPostDescription.setVisibility(View.GONE);
                } else {
                    holder.txtPostDescription.setVisibility(View.VISIBLE);
                }
            } else {
                holder.txtPostDescription.setVisibility(View.VISIBLE);
            }

            // With tagged-with users the row shows its description with its links, as without them.
            if (listTaggedWithUser.size() > 0) {
                getPostDescription = listPosts.get(position).getDescription();
                holder.txtPostDescription.setText(getPostDescription);
                holder.txtPostDescription.addLinks(ShowHashtag(position)).build();
            } else {
                getPostDescription = listPosts.get(position).getDescription();
                holder.txtPostDescription.setText(getPostDescription);
                holder.txtPostDescription.addLinks(ShowHashtag(position)).build();
            }
        } else {
            // Each bind gets a new pair of Link objects bound to this position, so a mention or
            // hashtag click in a recycled row resolves against the post the row shows now.
            getPostDescription = listPosts.get(position).getDescription();
            holder.txtPostDescription.setText(getPostDescription);
            holder.txtPostDescription.addLinks(ShowHashtag(position)).build();
        }

        // The divider line appears only for TEXT posts. All other types hide it.
        if (listPosts.get(position).getPost_type().equals("TEXT")) {
            holder.viewLine.setVisibility(View.VISIBLE);
        } else {
            holder.viewLine.setVisibility(View.GONE);
        }

        // Every type branch sets each media container's visibility explicitly, because a recycled
        // row may still show another type's layout. Branches that do not play video also pause the
        // player.
        if (listPosts.get(position).getPost_type().equals("IMAGE")) {
            holder.videoView.pause();
            // When the post has no image list, an empty list is used and Glide's pending load into
            // imgPost is cleared. get(0) below then throws IndexOutOfBoundsException, which the
            // catch prints, so the image stays blank.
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
            holder.cvYoutubeURL.setVisibility(View.GONE);
            holder.viewPagerMedia.setVisibility(View.GONE);
            holder.pageIndicatorView.setVisibility(View.GONE);
            holder.indicador.setVisibility(View.GONE);
            holder.rErroVideo.setVisibility(View.GONE);

            try {
                showPostImage(post_album_arrlist.get(0).get("media_url"), holder.imgPost);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (listPosts.get(position).getPost_type().equals("YOUTUBEURL")) {
            holder.videoView.pause();
            holder.rLayoutPostSingleImage.setVisibility(View.GONE);
            holder.rLayoutPostYoutTubeVideo.setVisibility(View.GONE);
            holder.viewPagerMedia.setVisibility(View.GONE);
            holder.card_viewUrl.setVisibility(View.GONE);
            holder.cvYoutubeURL.setVisibility(View.VISIBLE);
            holder.pageIndicatorView.setVisibility(View.GONE);
            holder.indicador.setVisibility(View.GONE);
            holder.rErroVideo.setVisibility(View.GONE);

            holder.txtYoutubeTitle.setText(listPosts.get(position).getLink_title());
            holder.txtYoutubeDescription.setText(listPosts.get(position).getLink_description());
            holder.txtYoutubeUrl.setText(listPosts.get(position).getLink_url());

            if (!listPosts.get(position).getLink_image_url().equals("")) {
                showPostImage(listPosts.get(position).getLink_image_url(), holder.imgYouTubeUrl);
            }
        } else if (listPosts.get(position).getPost_type().equals("URL")) {
            holder.videoView.pause();
            holder.rLayoutPostSingleImage.setVisibility(View.GONE);
            holder.rLayoutPostYoutTubeVideo.setVisibility(View.GONE);
            holder.viewPagerMedia.setVisibility(View.GONE);
            holder.card_viewUrl.setVisibility(View.VISIBLE);
            holder.cvYoutubeURL.setVisibility(View.GONE);
            holder.pageIndicatorView.setVisibility(View.GONE);
            holder.indicador.setVisibility(View.GONE);
            holder.rErroVideo.setVisibility(View.GONE);

            holder.txtLinkTitle.setText(listPosts.get(position).getLink_title());
            holder.txtLinkDescription.setText(listPosts.get(position).getLink_description());
            holder.txtLinkUrl.setText(listPosts.get(position).getLink_url());

            if (!listPosts.get(position).getLink_image_url().equals("")) {
                showPostImage(listPosts.get(position).getLink_image_url(), holder.imgUrl);
            }
        } else if (listPosts.get(position).getPost_type().equals("ALBUM")) {
            holder.videoView.pause();
            if (listPosts.get(position).getArray_post_img() != null) {
                post_album_arrlist = listPosts.get(position).getArray_post_img();
            }
            holder.rLayoutPostSingleImage.setVisibility(View.GONE);
            holder.rLayoutPostYoutTubeVideo.setVisibility(View.GONE);
            holder.card_viewUrl.setVisibility(View.GONE);
            holder.cvYoutubeURL.setVisibility(View.GONE);
            holder.viewPagerMedia.setVisibility(View.VISIBLE);
            holder.pageIndicatorView.setVisibility(View.VISIBLE);
            holder.indicador.setVisibility(View.VISIBLE);
            holder.rErroVideo.setVisibility(View.GONE);

            // The cast requires ctx to be a FragmentActivity, or a ClassCastException leaves
            // getView. The pageSize passed here is stored, but the pager's count comes from the
            // list size.
            holder.pagerAdapter = new FragmentAdapter(((FragmentActivity) ctx).getSupportFragmentManager(), ctx, post_album_arrlist, post_album_arrlist.size(), position, listTaggedWithUser);
            holder.viewPagerMedia.setAdapter(holder.pagerAdapter);
        } else if (listPosts.get(position).getPost_type().equals("TEXT")) {
            holder.videoView.pause();
            holder.rLayoutPostSingleImage.setVisibility(View.GONE);
            holder.rLayoutPostYoutTubeVideo.setVisibility(View.GONE);
            holder.viewPagerMedia.setVisibility(View.GONE);
            holder.card_viewUrl.setVisibility(View.GONE);
            holder.cvYoutubeURL.setVisibility(View.GONE);
            holder.pageIndicatorView.setVisibility(View.GONE);
            holder.indicador.setVisibility(View.GONE);
            holder.rErroVideo.setVisibility(View.GONE);
        } else if (listPosts.get(position).getPost_type().equals("VIDEO")) {
            if (listPosts.get(position).getVideoRatioList() != null && !listPosts.get(position).getVideoRatioList().isEmpty()) {
                // Resetting isShowTimer makes the next onPrepared count as the first prepare for
                // this bind: it shows the countdown and the mute icon, and may unmute.
                holder.isShowTimer = false;
                if (listPosts.get(position).getArray_post_img() != null) {
                    post_album_arrlist = listPosts.get(position).getArray_post_img();
                }
                holder.rLayoutPostSingleImage.setVisibility(View.GONE);
                holder.rLayoutPostYoutTubeVideo.setVisibility(View.VISIBLE);
                holder.card_viewUrl.setVisibility(View.GONE);
                holder.cvYoutubeURL.setVisibility(View.GONE);
                holder.viewPagerMedia.setVisibility(View.GONE);
                holder.pageIndicatorView.setVisibility(View.GONE);
                holder.indicador.setVisibility(View.GONE);
                holder.txtErroVideo.setVisibility(View.GONE);
                holder.imgVideoView.setVisibility(View.VISIBLE);

                try {
                    if (listPosts.get(position).getVideoRatioList() != null) {
                        getVideoRatioList = listPosts.get(position).getVideoRatioList();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The player width comes from the width field of the HomeFragment instance, so
                // every row's video takes the same width regardless of the ratio.
                holder.videoView.getLayoutParams().width = HomeFragment.getInstance().width;

                // With autoplay off, the player stays hidden and its height is parsed from the
                // second ratio entry as pixels. A list without a second entry leaves the height
                // as it is.
                if (!sessionManager.getAutoPlayVideoStatus()) {
                    holder.videoView.setVisibility(View.GONE);
                    if (getVideoRatioList.size() > 1) {
                        // For a list whose second entry is "640", the player height becomes 640
                        // pixels. A non-numeric entry throws NumberFormatException.
                        holder.videoView.getLayoutParams().height = Integer.parseInt(getVideoRatioList.get(1));
                    }
                } else {
                    holder.videoView.setVisibility(View.VISIBLE);
                }

                // Autoplay loads the first media URL, shows the progress bar until onPrepared
                // hides it, hides the play icon, and starts from position 0.
                if (sessionManager.getAutoPlayVideoStatus()) {
                    String videoPath = post_album_arrlist.get(0).get("media_url");
                    holder.videoView.setVideoPath(videoPath);
                    holder.videoView.requestFocus();
                    holder.pBarVideo.setVisibility(View.VISIBLE);
                    holder.img_play_video.setVisibility(View.GONE);
                    holder.videoView.seekTo(0);
                    holder.videoView.start();
                } else {
                    holder.imgUnmute.setVisibility(View.GONE);

                    // Without autoplay only the thumbnail of the first media entry is shown, and
                    // the play icon appears in every case: after a load, after a load that throws,
                    // or when the thumbnail is empty. Tapping the icon opens the post details.
                    String videoThumbnail = post_album_arrlist.get(0).get("thumbnail");

                    Log.e("videoThumbnail{}{}", "videoThumbnail{}{}" + videoThumbnail);
                    if (!videoThumbnail.equals("")) {
                        try {
                            Glide.with(ctx).load(videoThumbnail).dontAnimate().dontTransform().transition(DrawableTransitionOptions.withCrossFade()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.imgVideoView);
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

                // Final copies are needed for the anonymous listeners. They pin this bind's holder
                // and media list, so a later bind that overwrites the shared post_album_arrlist
                // does not change which video restarts.
                final PostViewHolderNew finalHolder = holder;
                final ArrayList<HashMap<String, String>> finalAlbumList = post_album_arrlist;
                holder.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        finalHolder.pBarVideo.setVisibility(View.GONE);

                        // The overlay layout is aligned to the top and bottom of the player once
                        // it is prepared, so taps on the video area land on it and trigger its
                        // mute or details handler.
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) finalHolder.rLayoutPostYoutTubeVideo.getLayoutParams();
                        lp.addRule(RelativeLayout.ALIGN_TOP, R.id.videoView);
                        lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.videoView);
                        finalHolder.rLayoutPostYoutTubeVideo.setLayoutParams(lp);

                        try {
                            running = true;
                            // Duration in milliseconds, read once per prepare and used by the
                            // countdown thread as its stop point.
                            final int duration = finalHolder.videoView.getDuration();
                            // Shows the remaining playback time, refreshed every half second
                            Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        do {
                                            // Each tick posts to the TextView so the text is set
                                            // on the main thread, since Android views may only be
                                            // changed from the thread that owns them.
                                            finalHolder.txtVideoTime.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Remaining seconds, split into hours, minutes and
                                                    // seconds. With 125000 ms total and 20000 ms played,
                                                    // tTime is 105: 0 hours, 1 minute, 45 seconds, shown
                                                    // as "01:45". Hours are not printed, so 3700 seconds
                                                    // left shows "01:40".
                                                    int tTime = (duration - finalHolder.videoView.getCurrentPosition()) / 1000;

                                                    int hour = tTime / 3600;
                                                    int minute = tTime / 60 - hour * 60;
                                                    int second = tTime - hour * 3600 - minute * 60;

                                                    String videoDuration = String.format("%02d:%02d", minute, second);
                                                    finalHolder.txtVideoTime.setText(videoDuration);
                                                }
                                            });
                                            try {
                                                Thread.sleep(500);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        } while (running && finalHolder.timerThread == Thread.currentThread() && finalHolder.videoView.getCurrentPosition() < duration);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            // Stored before start(), so the thread's first loop check already
                            // finds itself to be the holder's current timer.
                            finalHolder.timerThread = thread;
                            thread.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // firstPrepare is true only for the first prepare after a bind. The
                        // restarts from the completion listener arrive with isShowTimer already
                        // true.
                        final boolean firstPrepare = !finalHolder.isShowTimer;
                        if (!finalHolder.isShowTimer) {
                            finalHolder.isShowTimer = true;
                            finalHolder.txtVideoTime.setVisibility(View.VISIBLE);
                            // The countdown is shown at once, and again together with the mute
                            // icon after 3000 ms. The no-argument Handler posts to the looper of
                            // the thread running onPrepared.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    finalHolder.txtVideoTime.setVisibility(View.VISIBLE);
                                    finalHolder.imgUnmute.setVisibility(View.VISIBLE);
                                }
                            }, 3000);
                        }

                        // The player is kept on the holder so the mute toggles below can change
                        // its volume. Until the first prepare it is null, and those toggles then
                        // only flip the flag and icon.
                        finalHolder.playerMedia = mp;
                        if (sessionManager.getAutoPlayVideoStatus()) {
                            finalHolder.img_play_video.setVisibility(View.GONE);
                            finalHolder.videoView.start();
                        }

                        // Sound plays when auto-sound is on and either this is the first prepare
                        // or the post is not marked muted. On the first prepare with auto-sound
                        // on, the volume goes to 1 and the post is set to "1". If the user later
                        // mutes it to "0" and the video loops, firstPrepare is false, so the else
                        // branch keeps it muted.
                        if (sessionManager.getAutoPlaySoundStatus() && (firstPrepare || !listPosts.get(position).getSetMute().equals("0"))) {
                            finalHolder.imgUnmute.setBackgroundResource(R.drawable.unmute);
                            if (finalHolder.playerMedia != null) {
                                finalHolder.playerMedia.setVolume(1, 1);
                            }
                            listPosts.get(position).setSetMute("1");
                        } else {
                            // With auto-sound off, or when the user muted before a loop restart,
                            // the stored state is forced to "0" before the check below, so the
                            // player starts muted and shows the mute icon.
                            listPosts.get(position).setSetMute("0");

                            if (listPosts.get(position).getSetMute().equals("1")) {
                                finalHolder.imgUnmute.setBackgroundResource(R.drawable.unmute);
                                if (finalHolder.playerMedia != null) {
                                    finalHolder.playerMedia.setVolume(1, 1);
                                }
                            } else {
                                finalHolder.imgUnmute.setBackgroundResource(R.drawable.mute);
                                if (finalHolder.playerMedia != null) {
                                    finalHolder.playerMedia.setVolume(0, 0);
                                }
                            }
                        }
                    }
                });

                // On completion the player is torn down and the first media URL is loaded and
                // started again, so the video replays. The URL is read from this post's album
                // list, taken at bind time.
                holder.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        try {
                            // The player is paused, reset, stopped and released only while
                            // isPlaying reports true. Otherwise nothing is released here and the
                            // restart below runs straight away.
                            if (mp != null && mp.isPlaying()) {
                                mp.pause();
                                mp.reset();
                                mp.stop();
                                mp.release();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        try {
                            // The restart reads the media list captured at bind, so the video that
                            // replays is this post's even after other rows have overwritten the
                            // shared field.
                            String videoPath = finalAlbumList.get(0).get("media_url");
                            finalHolder.videoView.setVideoPath(videoPath);
                            finalHolder.videoView.start();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

            } else {
                // A video post with no ratio list shows the error block with its text and hides
                // the player area.
                holder.rErroVideo.setVisibility(View.VISIBLE);
                holder.txtErroVideo.setVisibility(View.VISIBLE);
                holder.rLayoutPostYoutTubeVideo.setVisibility(View.GONE);
            }
        }

        // Opens the post details with the post id, the author id as AutorpostId, and fromClass set
        // to profileScreen, so the details screen can tell which screen it came from.
        holder.img_play_video.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Intent intent = new Intent(ctx, ActivityPostDetails.class);
                intent.putExtra("postId", listPosts.get(position).getPostId());
                intent.putExtra("AutorpostId", listPosts.get(position).getUser_id());
                intent.putExtra("fromClass", "profileScreen");
                ctx.startActivity(intent);
                ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            }
        });

        final PostViewHolderNew finalHolder1 = holder;
        // Toggles the post's mute state. "0" means muted and switches to sound; any other value
        // switches to muted. The icon shows the new state for 3000 ms and then hides. The volume
        // changes only once a player has been prepared.
        holder.imgUnmute.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if (listPosts.get(position).getSetMute().equals("0")) {
                    finalHolder1.imgUnmute.setVisibility(View.VISIBLE);
                    finalHolder1.imgUnmute.setBackgroundResource(R.drawable.unmute);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            finalHolder1.imgUnmute.setVisibility(View.GONE);
                        }
                    }, 3000);
                    if (finalHolder1.playerMedia != null) {
                        finalHolder1.playerMedia.setVolume(1, 1);
                    }
                    listPosts.get(position).setSetMute("1");

                } else {
                    finalHolder1.imgUnmute.setVisibility(View.VISIBLE);
                    finalHolder1.imgUnmute.setBackgroundResource(R.drawable.mute);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            finalHolder1.imgUnmute.setVisibility(View.GONE);
                        }
                    }, 3000);
                    if (finalHolder1.playerMedia != null) {
                        finalHolder1.playerMedia.setVolume(0, 0);
                    }
                    listPosts.get(position).setSetMute("0");
                }
            }
        });

        // With autoplay on, a tap on the video area toggles sound exactly as the mute icon does.
        // With autoplay off there is no playing video, so the tap opens the post details instead.
        holder.rLayoutPostYoutTubeVideo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if (sessionManager.getAutoPlayVideoStatus()) {
                    if (listPosts.get(position).getSetMute().equals("0")) {
                        finalHolder1.imgUnmute.setVisibility(View.VISIBLE);
                        finalHolder1.imgUnmute.setBackgroundResource(R.drawable.unmute);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                finalHolder1.imgUnmute.setVisibility(View.GONE);
                            }
                        }, 3000);
                        if (finalHolder1.playerMedia != null) {
                            finalHolder1.playerMedia.setVolume(1, 1);
                        }
                        listPosts.get(position).setSetMute("1");
                    } else {
                        finalHolder1.imgUnmute.setVisibility(View.VISIBLE);
                        finalHolder1.imgUnmute.setBackgroundResource(R.drawable.mute);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                finalHolder1.imgUnmute.setVisibility(View.GONE);
                            }
                        }, 3000);
                        if (finalHolder1.playerMedia != null) {
                            finalHolder1.playerMedia.setVolume(0, 0);
                        }
                        listPosts.get(position).setSetMute("0");
                    }
                } else {
                    Intent intent = new Intent(ctx, ActivityPostDetails.class);
                    intent.putExtra("postId", listPosts.get(position).getPostId());
                    intent.putExtra("AutorpostId", listPosts.get(position).getUser_id());
                    intent.putExtra("fromClass", "profileScreen");
                    ctx.startActivity(intent);
                    ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                }
            }
        });

        // The empty listener still makes the author area clickable, so taps on it are consumed and
        // do nothing.
        holder.rLayoutUserDetails.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

            }
        });

        // Opens the in-app URL screen with the link URL, its title as description, and type
        // website, after recording the scroll position so the profile can return to this row.
        holder.cvYoutubeURL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                try {
                    LoginUserProfileFragment.getInstance().scrollPos = position;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Intent intent = new Intent(ctx, ActivityUrl.class);
                intent.putExtra("url", listPosts.get(position).getLink_url());
                intent.putExtra("description", listPosts.get(position).getLink_title());
                intent.putExtra("type", "website");
                ctx.startActivity(intent);
                ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            }
        });

        // Same route as the video link card: the general link card opens ActivityUrl with the same
        // extras.
        holder.card_viewUrl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {
                    LoginUserProfileFragment.getInstance().scrollPos = position;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Intent intent = new Intent(ctx, ActivityUrl.class);
                intent.putExtra("url", listPosts.get(position).getLink_url());
                intent.putExtra("description", listPosts.get(position).getLink_title());
                intent.putExtra("type", "website");
                ctx.startActivity(intent);
                ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            }
        });

        // The shared media list is refreshed from this post first. The details screen opens only
        // when the first entry has a non-null, non-empty media_url.
        holder.imgPost.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                if (listPosts.get(position).getArray_post_img() != null) {
                    post_album_arrlist = listPosts.get(position).getArray_post_img();
                }
                if (post_album_arrlist.get(0).get("media_url") != null) {
                    if (!post_album_arrlist.get(0).get("media_url").equals("")) {

                        try {
                            LoginUserProfileFragment.getInstance().scrollPos = position;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Intent intent = new Intent(ctx, ActivityPostDetails.class);
                        intent.putExtra("postId", listPosts.get(position).getPostId());
                        intent.putExtra("AutorpostId", listPosts.get(position).getUser_id());
                        intent.putExtra("fromClass", "profileScreen");
                        ctx.startActivity(intent);
                        ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                    }
                }
            }
        });

        // Toggles the like. The UI and the model change at once, then the Post_likes rows and the
        // Post counters are updated in the background. If the liked post belongs to someone else,
        // a push and a Notifications row are also created.
        holder.rImgLike.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Log.e("position>>>>>", "position>>>>>" + position);

                // Formats the tap time as day-month-year, an underscore, then 24-hour time with
                // seconds and an AM/PM marker. The result goes into the Notifications row.
                SimpleDateFormat diffAnswerTime = new java.text.SimpleDateFormat("dd-MM-yyyy_HH:mm:ss a");
                Date currentTime = new Date();
                timeStamp = diffAnswerTime.format(currentTime);
                // The like button stays disabled until the Post fetch answers. Both branches
                // re-enable it in that callback, whether the fetch failed or not.
                holder.rImgLike.setEnabled(false);
                // Starts from the model's liker ids, so there is a list to save even when the
                // server's Post has no user_like_post array.
                userIdList = new ArrayList<>();
                if (listPosts.get(position).getUserIdList() != null) {
                    userIdList = listPosts.get(position).getUserIdList();
                }

                // Unlike path: the icon and the model flip to not liked at once, and the count
                // drops by one. For example "3" becomes 2, labelled plural, and "2" becomes 1,
                // labelled singular.
                if (listPosts.get(position).getIsLikePost().equals("1")) {
                    holder.imgLike.setBackgroundResource(R.drawable.ic_like);
                    listPosts.get(position).setIsLikePost("0");
                    int getLike = parseLikes(listPosts.get(position).getPostLikes()) - 1;
                    String getResult = String.valueOf(getLike);
                    listPosts.get(position).setPostLikes(getLike + "");

                    String getLikeCount = "";

                    if (getResult.equals("1")) {
                        getLikeCount = getResult + " " + ctx.getString(R.string.post_curtida);
                    } else {
                        getLikeCount = getResult + " " + ctx.getString(R.string.post_curtidas);
                    }
                    holder.txtLikeCount.setText("");
                    holder.txtLikeCount.setText(getLikeCount);

                    // Deletes every Post_likes row for this post and user. A failed query returns
                    // early and the delete results are ignored, so the local state is not rolled
                    // back.
                    ParseQuery<ParseObject> deletePostLike = ParseQuery.getQuery("Post_likes");
                    deletePostLike.whereEqualTo("post_id", listPosts.get(position).getPostId());
                    deletePostLike.whereEqualTo("user_id", ParseUser.getCurrentUser().getObjectId());
                    deletePostLike.findInBackground(new FindCallback<ParseObject>() {
                        @Override
                        public void done(List<ParseObject> results, ParseException e) {
                            if (e != null || results == null) {
                                return;
                            }
                            for (ParseObject result : results) {
                                result.deleteInBackground(new DeleteCallback() {
                                    public void done(ParseException e) {
                                    }
                                });
                            }
                        }
                    });

                    ParseQuery<ParseObject> query = ParseQuery.getQuery("Post");
                    query.whereEqualTo("objectId", listPosts.get(position).getPostId());
                    query.getInBackground(listPosts.get(position).getPostId(), new GetCallback<ParseObject>() {
                        public void done(ParseObject object, ParseException e) {
                            holder.rImgLike.setEnabled(true);
                            if (e != null || object == null) {
                                return;
                            }
                            // Takes like_count from the fetched Post and subtracts one, rather
                            // than reusing the local count. An empty count is read as zero.
                            String like_count = String.valueOf(parseLikes(object.getString("like_count")) - 1);

                            // When the server has a liker list, that list is used and the first
                            // occurrence of the current user's id is removed from it. Otherwise
                            // the model's list is saved as it is.
                            List<String> userIdList1 = object.getList("user_like_post");
                            if (userIdList1 != null) {
                                userIdList = object.getList("user_like_post");
                                userIdList.remove(ParseUser.getCurrentUser().getObjectId());
                            }
                            object.put("user_like_post", userIdList);
                            object.put("like_count", like_count);
                            // After the save, whether it succeeded or not, the home feed's adapter
                            // is refreshed. Any exception from that call is printed.
                            object.saveInBackground(new SaveCallback() {
                                @Override
                                public void done(ParseException e) {
                                    try {
                                        HomeFragment.getInstance().refreshAdapter();
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }
                                }
                            });
                        }
                    });
                } else {
                    // Like path: the icon and the model flip to liked first. The count rises by
                    // one: an empty count becomes 1 with the singular label, and "4" becomes 5
                    // with the plural label.
                    holder.imgLike.setBackgroundResource(R.drawable.ic_like_active);
                    listPosts.get(position).setIsLikePost("1");

                    int getLike = parseLikes(listPosts.get(position).getPostLikes()) + 1;
                    listPosts.get(position).setPostLikes(getLike + "");

                    String getResult = String.valueOf(getLike);
                    String getLikeCount = "";

                    if (getLike == 1) {
                        getLikeCount = getResult + " " + ctx.getString(R.string.post_curtida);
                    } else {
                        getLikeCount = getResult + " " + ctx.getString(R.string.post_curtidas);
                    }
                    holder.txtLikeCount.setText("");
                    holder.txtLikeCount.setText(getLikeCount);

                    // Checks for an existing Post_likes row first. A new row, with a pointer to
                    // the user in parent_id, is saved only when none was found or the query
                    // failed, so repeated taps through this path do not add a second row for a
                    // successful lookup.
                    ParseQuery<ParseObject> query1 = ParseQuery.getQuery("Post_likes");
                    query1.whereEqualTo("post_id", listPosts.get(position).getPostId());
                    query1.whereEqualTo("user_id", ParseUser.getCurrentUser().getObjectId());
                    query1.findInBackground(new FindCallback<ParseObject>() {
                        @Override
                        public void done(final List<ParseObject> list, ParseException e) {
                            if (e == null && list != null && !list.isEmpty()) {
                                return;
                            }
                            ParseObject post = new ParseObject("Post_likes");
                            post.put("post_id", listPosts.get(position).getPostId());
                            post.put("user_id", ParseUser.getCurrentUser().getObjectId());
                            post.put("parent_id", ParseObject.createWithoutData("_User", ParseUser.getCurrentUser().getObjectId()));
                            post.saveInBackground(new SaveCallback() {
                                public void done(ParseException e) {
                                }
                            });
                        }
                    });

                    ParseQuery<ParseObject> query = ParseQuery.getQuery("Post");
                    query.whereEqualTo("objectId", listPosts.get(position).getPostId());
                    query.getInBackground(listPosts.get(position).getPostId(), new GetCallback<ParseObject>() {
                        public void done(ParseObject object, ParseException e) {
                            holder.rImgLike.setEnabled(true);
                            if (e != null || object == null) {
                                return;
                            }
                            // The new count is the server's like_count plus one, not the local
                            // value, so a count already changed elsewhere is taken into account.
                            String like_count = String.valueOf(parseLikes(object.getString("like_count")) + 1);

                            // The current user id is appended to the server's list, or to the
                            // model's list when the server has none. Nothing here checks for an id
                            // already in the list.
                            List<String> userIdList1 = object.getList("user_like_post");
                            if (userIdList1 != null) {
                                userIdList = object.getList("user_like_post");
                            }
                            userIdList.add(ParseUser.getCurrentUser().getObjectId());

                            object.put("user_like_post", userIdList);
                            object.put("like_count", like_count);
                            object.saveInBackground(new SaveCallback() {
                                @Override
                                public void done(ParseException e) {
                                    try {
                                        HomeFragment.getInstance().refreshAdapter();
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }
                                }
                            });
                        }
                    });

                    // Notifications go only to other authors: liking one's own post skips both the
                    // push and the Notifications row.
                    if (!listPosts.get(position).getUser_id().equals(ParseUser.getCurrentUser().getObjectId())) {
                        Log.e("getUser_id:::", ":::" + listPosts.get(position).getUser_id());
                        // Looks up the author's first Settings row. A push is sent only when that
                        // row has a push_post_like key, and the key's value is forwarded as
                        // notiFlag.
                        ParseQuery<ParseObject> query3 = ParseQuery.getQuery("Settings");
                        query3.whereEqualTo("user_id", listPosts.get(position).getUser_id());
                        query3.getFirstInBackground(new GetCallback<ParseObject>() {
                            public void done(ParseObject object, ParseException e) {
                                if (e == null) {
                                    try {
                                        if (object.has("push_post_like")) {
                                            String notiFlag = object.getString("push_post_like");
                                            // Builds aps with badge 1, a sound name and alert.
                                            // alert holds the body text, pushType post_like,
                                            // notiFlag, postId, the author's userId and the
                                            // liker's name. Each put has its own try, so one
                                            // failing key leaves the others in place.
                                            JSONObject jPushMessage = new JSONObject();
                                            JSONObject jData = new JSONObject();
                                            JSONObject jNotifyMessage = new JSONObject();

                                            try {
                                                jNotifyMessage.put("body", ParseUser.getCurrentUser().getString("name") + " liked your post");
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                            }

                                            try {
                                                jNotifyMessage.put("pushType", "post_like");
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                            }

                                            try {
                                                jNotifyMessage.put("notiFlag", notiFlag);
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                            }

                                            try {
                                                jNotifyMessage.put("postId", listPosts.get(position).getPostId());
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                            }

                                            try {
                                                jNotifyMessage.put("userId", listPosts.get(position).getUser_id());
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                            }

                                            try {
                                                jNotifyMessage.put("userName", ParseUser.getCurrentUser().getString("name"));
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                            }

                                            try {
                                                jData.put("badge", 1);
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                            }
                                            try {
                                                jData.put("sound", "chime.aiff");
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                            }

                                            try {
                                                jData.put("alert", jNotifyMessage);
                                            } catch (JSONException ex) {
                                                ex.printStackTrace();
                                            }

                                            try {
                                                jPushMessage.put("aps", jData);
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                            }

                                            Log.e("userId?????", "><><><><>" + listPosts.get(position).getUser_id());
                                            // The cloud function SendPush receives the author id,
                                            // isActive "1" and the whole payload as a JSON string.
                                            // Its result is ignored.
                                            Map<String, String> params = new HashMap<String, String>();
                                            params.put("userId", listPosts.get(position).getUser_id());
                                            params.put("isActive", "1");
                                            params.put("alertObject", jPushMessage.toString());

                                            ParseCloud.callFunctionInBackground("SendPush", params, new FunctionCallback<Object>() {
                                                public void done(Object ratings, ParseException e) {
                                                }
                                            });
                                        }
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                } else {
                                    // A failed Settings lookup is only logged, and no push is
                                    // sent.
                                    Log.e("error:::", "::::" + e.toString());
                                }
                            }
                        });

                        // The Notifications row is saved apart from the Settings lookup, so it is
                        // written even when no push goes out. It holds both user ids, pointers to
                        // both users, the post id and the tap time.
                        ParseObject post = new ParseObject("Notifications");
                        post.put("from_id", ParseUser.getCurrentUser().getObjectId());
                        post.put("to_id", listPosts.get(position).getUser_id());
                        post.put("notification_type", "like");
                        post.put("time", timeStamp);
                        post.put("post_id", listPosts.get(position).getPostId());
                        post.put("parent_from", ParseObject.createWithoutData("_User", ParseUser.getCurrentUser().getObjectId()));
                        post.put("parent_to", ParseObject.createWithoutData("_User", listPosts.get(position).getUser_id()));
                        post.saveInBackground(new SaveCallback() {
                            public void done(ParseException e) {

                            }
                        });
                    }
                }
            }
        });

        // The author of the post gets the menu with share, edit and delete. Everyone else gets
        // report and share.
        holder.imgMore.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if (listPosts.get(position).getUser_id().equals(ParseUser.getCurrentUser().getObjectId())) {
                    showCurrentUserMoreDialog(listPosts.get(position).getPost_type());
                } else {
                    showMoreDialog(listPosts.get(position).getPost_type());
                }
            }

            // Builds and shows the author's menu as a focusable wrap-content popup centered on the
            // screen, then dims the window behind it. It returns the popup, which is also kept in
            // mDropdown.
            private PopupWindow showCurrentUserMoreDialog(final String post_type) {
                final Display display = ctx.getWindowManager().getDefaultDisplay();
                final Point size = new Point();
                display.getSize(size);
                int width = size.x;
                View vPopupWindow = mInflater.inflate(R.layout.layout_own_post_more_items, null);
                // The unspecified measure gives the content its natural size before the
                // wrap-content popup is created around it.
                vPopupWindow.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                mDropdown = new PopupWindow(vPopupWindow, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                mDropdown.update(20, 20, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mDropdown.setOutsideTouchable(true);
                mDropdown.setTouchable(true);

                Drawable bg = ctx.getResources().getDrawable(R.drawable.custom_popup_text_bg);
                mDropdown.setBackgroundDrawable(bg);

                TextView txtShare = vPopupWindow.findViewById(R.id.txtShare);
                TextView txtDelete = vPopupWindow.findViewById(R.id.txtDelete);
                TextView txtEdit = vPopupWindow.findViewById(R.id.txtEdit);

                txtShare.setTypeface(typeLatoBold);
                txtDelete.setTypeface(typeLatoBold);
                txtEdit.setTypeface(typeLatoBold);

                // Shares text through the system chooser. The description is read from the
                // TextView as displayed. TEXT, URL and YOUTUBEURL share that text only; VIDEO and
                // IMAGE add the first media URL; ALBUM shares the first entry of the album list.
                txtShare.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        mDropdown.dismiss();

                        // Holds the first media URL for both video and image posts, and stays
                        // empty when the post has no media list.
                        String videoPath = "";
                        String getPostDesc = holder.txtPostDescription.getText().toString();

                        Log.e("post_type::::", "::::" + post_type);
                        if (post_type.equals("TEXT") || post_type.equals("URL") || post_type.equals("YOUTUBEURL")) {
                            ShareToSocialMedia(getPostDesc);
                        } else if (post_type.equals("VIDEO")) {
                            if (listPosts.get(position).getArray_post_img() != null) {
                                post_album_arrlist = listPosts.get(position).getArray_post_img();
                                videoPath = post_album_arrlist.get(0).get("media_url");
                            }
                            shareVideo(getPostDesc, videoPath);
                        } else if (post_type.equals("IMAGE")) {
                            if (listPosts.get(position).getArray_post_img() != null) {
                                post_album_arrlist = listPosts.get(position).getArray_post_img();
                                videoPath = post_album_arrlist.get(0).get("media_url");
                            }
                            shareImage(getPostDesc, videoPath);
                        } else if (post_type.equals("ALBUM")) {
                            if (listPosts.get(position).getArray_post_img() != null) {
                                post_album_arrlist = listPosts.get(position).getArray_post_img();
                            }
                            shareAlbum(getPostDesc, post_album_arrlist);
                        }
                    }
                });

                // Opens the edit screen. The album list is passed through the static
                // Config.postAlbumList as well as in extras. The screen is started for a result
                // with request code 26, and that result goes to the hosting activity, not to this
                // adapter.
                txtEdit.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        mDropdown.dismiss();

                        String postType = listPosts.get(position).getPost_type();
                        Config.postAlbumList = listPosts.get(position).getPostAlbumList();

                        try {
                            LoginUserProfileFragment.getInstance().scrollPos = position;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Intent intent = new Intent(ctx, ActivityEditPost.class);

                        if (listPosts.get(position).getArray_post_img() != null) {
                            post_album_arrlist = listPosts.get(position).getArray_post_img();
                        }

                        if (listPosts.get(position).getArray_tagged_with_users() != null) {
                            taggedWithUsers_arraylist = listPosts.get(position).getArray_tagged_with_users();
                        }
                        if (listPosts.get(position).getArray_tagged_users_in_desc() != null) {
                            taggedUsersInDesc_arraylist = listPosts.get(position).getArray_tagged_users_in_desc();
                        }

                        intent.putExtra("position", position);
                        intent.putExtra("post_type", listPosts.get(position).getPost_type());
                        intent.putExtra("post_id", listPosts.get(position).getPostId());
                        intent.putExtra("post_privacy", listPosts.get(position).getPost_privacy());
                        intent.putExtra("post_description", listPosts.get(position).getDescription());
                        intent.putExtra("link_title", listPosts.get(position).getLink_title());
                        intent.putExtra("link_description", listPosts.get(position).getLink_description());
                        intent.putExtra("link_img_url", listPosts.get(position).getLink_image_url());
                        intent.putExtra("link_url", listPosts.get(position).getLink_url());
                        intent.putExtra("userImg", listPosts.get(position).getImgUserProfile());
                        intent.putExtra("fromClass", "profileScreen");

                        // The album is attached only for media post types. The tagged lists are
                        // this post's own, empty when nobody is tagged.
                        if (postType.equals("ALBUM") || postType.equals("IMAGE") || postType.equals("VIDEO")) {
                            intent.putExtra("albumList", post_album_arrlist);
                        }

                        if (taggedWithUsers_arraylist != null) {
                            intent.putExtra("taggedWithUsers", taggedWithUsers_arraylist);
                        }
                        if (taggedUsersInDesc_arraylist != null) {
                            intent.putExtra("taggedUsersInDesc", taggedUsersInDesc_arraylist);
                        }

                        ctx.startActivityForResult(intent, 26);
                        ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                    }
                });

                // Asks for confirmation. Yes dismisses the popup, starts the server delete and
                // removes the row locally; No dismisses both the dialog and the popup.
                txtDelete.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        new AlertDialog.Builder(ctx).setTitle(ctx.getString(R.string.msg_post_delete)).setMessage(ctx.getString(R.string.msg_post_delete_desc)).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                mDropdown.dismiss();
                                deletePost(listPosts.get(position).getPostId());
                                // The row is removed locally as soon as the user confirms, without
                                // waiting for the server delete. A failed fetch or delete shows
                                // its error.
                                listPosts.remove(position);
                                notifyDataSetChanged();
                            }

                            // Fetches the Post by id, then deletes it. A fetch error shows a
                            // toast. After the delete answers, success or not, the home feed
                            // reloads from index 0, and a delete error is also toasted.
                            private void deletePost(String ObjId) {
                                ParseQuery<ParseObject> query = ParseQuery.getQuery("Post");
                                query.whereEqualTo("objectId", ObjId);
                                query.getInBackground(ObjId, new GetCallback<ParseObject>() {
                                    public void done(ParseObject object, ParseException e) {
                                        if (e == null) {
                                            object.deleteInBackground(new DeleteCallback() {
                                                public void done(ParseException e) {
                                                    if (e != null) {
                                                        Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_LONG).show();
                                                    }
                                                    try {
                                                        HomeFragment.getInstance().fetchUpdatedPosts(0);
                                                    } catch (Exception e1) {
                                                        e1.printStackTrace();
                                                    }
                                                }
                                            });
                                        } else {
                                            Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                            }
                        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                mDropdown.dismiss();
                            }
                        }).show();

                    }
                });
                // Shown centered in the window that holds imgMore, with no offset. The menu's
                // listeners are already attached at this point.
                mDropdown.showAtLocation(holder.imgMore, Gravity.CENTER, 0, 0);

                // The code takes the content view's grandparent on SDK levels above 22 and its
                // parent otherwise, as the view whose layout params are the popup window's
                // WindowManager.LayoutParams. updateViewLayout then applies the changed flags to
                // the shown window.
                View container;
                if (Build.VERSION.SDK_INT > 22) {
                    container = (View) mDropdown.getContentView().getParent().getParent();
                } else {
                    container = (View) mDropdown.getContentView().getParent();
                }

                WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
                WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
                // Adds FLAG_DIM_BEHIND to the window's flags. 0.4 dims what lies
                // behind the popup partway, between 0 (none) and 1 (fully dark).
                p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                p.dimAmount = 0.4f;
                wm.updateViewLayout(container, p);
                return mDropdown;
            }

            // Menu for other users' posts. It is built like the author's menu but shows report and
            // share, and it is displayed before its listeners are attached, which works because
            // taps can only arrive later on the main thread.
            private PopupWindow showMoreDialog(final String post_type) {
                final Display display = ctx.getWindowManager().getDefaultDisplay();
                final Point size = new Point();
                display.getSize(size);
                int width = size.x;
                View vPopupWindow = mInflater.inflate(R.layout.layout_more_items, null);
                vPopupWindow.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                mDropdown = new PopupWindow(vPopupWindow, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                mDropdown.update(20, 20, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mDropdown.setOutsideTouchable(true);
                mDropdown.setTouchable(true);

                Drawable bg = ctx.getResources().getDrawable(R.drawable.custom_popup_text_bg);
                mDropdown.setBackgroundDrawable(bg);

                TextView txtReportAbuse = vPopupWindow.findViewById(R.id.txtReportAbuse);
                TextView txtShare = vPopupWindow.findViewById(R.id.txtShare);
                txtReportAbuse.setTypeface(typeLatoBold);
                txtShare.setTypeface(typeLatoBold);

                mDropdown.showAtLocation(holder.imgMore, Gravity.CENTER, 0, 0);
                // Saves one Report_abuse row with the reporter's id and the post id. Nothing here
                // checks for an earlier report of the same post.
                txtReportAbuse.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        mDropdown.dismiss();
                        ParseObject post = new ParseObject("Report_abuse");
                        post.put("user_id", ParseUser.getCurrentUser().getObjectId());
                        post.put("post_id", listPosts.get(position).getPostId());
                        post.saveInBackground(new SaveCallback() {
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

                // Same routing by post type as the share option in the author's menu.
                txtShare.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        mDropdown.dismiss();

                        String videoPath = "";
                        String getPostDesc = holder.txtPostDescription.getText().toString();

                        Log.e("post_type::::", "::::" + post_type);
                        if (post_type.equals("TEXT") || post_type.equals("URL") || post_type.equals("YOUTUBEURL")) {
                            ShareToSocialMedia(getPostDesc);
                        } else if (post_type.equals("VIDEO")) {
                            if (listPosts.get(position).getArray_post_img() != null) {
                                post_album_arrlist = listPosts.get(position).getArray_post_img();
                                videoPath = post_album_arrlist.get(0).get("media_url");
                            }
                            shareVideo(getPostDesc, videoPath);
                        } else if (post_type.equals("IMAGE")) {
                            if (listPosts.get(position).getArray_post_img() != null) {
                                post_album_arrlist = listPosts.get(position).getArray_post_img();
                                videoPath = post_album_arrlist.get(0).get("media_url");
                            }
                            shareImage(getPostDesc, videoPath);
                        } else if (post_type.equals("ALBUM")) {
                            if (listPosts.get(position).getArray_post_img() != null) {
                                post_album_arrlist = listPosts.get(position).getArray_post_img();
                            }
                            shareAlbum(getPostDesc, post_album_arrlist);
                        }
                    }
                });

                // Same window lookup and dimming as in the author's menu, with the same 0.4 dim
                // amount.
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

        holder.rLayoutLike.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // The likes list opens only for a positive count. An empty count is read as zero.
                if (parseLikes(listPosts.get(position).getPostLikes()) > 0) {

                    // Unlike the other handlers, this one checks the fragment instance for null
                    // instead of catching an exception.
                    if (LoginUserProfileFragment.getInstance() != null) {
                        LoginUserProfileFragment.getInstance().scrollPos = position;
                    }

                    Intent i = new Intent(ctx, ActivityPostLikes.class);
                    i.putExtra("postId", listPosts.get(position).getPostId());
                    ctx.startActivity(i);
                    ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                }
            }
        });


        // Copies the description as displayed, under the clip label url, and confirms with a short
        // toast. Returning true consumes the long press, so no click follows it.
        holder.txtPostDescription.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("url", holder.txtPostDescription.getText());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(ctx, ctx.getString(R.string.msg_post_copy), Toast.LENGTH_SHORT).show();
                return true;
            }
        });


        // Opens comments with the post, author, position, like count and comment count, sliding in
        // from the top. The screen also receives fromClass set to profileScreen.
        holder.txtCommentCount.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                try {
                    LoginUserProfileFragment.getInstance().scrollPos = position;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Log.e("position}}}}111::", "position}}}}111::" + position);
                Intent i = new Intent(ctx, ActivityPostComments.class);
                i.putExtra("postId", listPosts.get(position).getPostId());
                i.putExtra("AutorpostId", listPosts.get(position).getUser_id());
                i.putExtra("position", position);
                i.putExtra("userId", listPosts.get(position).getUser_id());
                i.putExtra("post_likes", listPosts.get(position).getPostLikes());
                i.putExtra("commentCount", listPosts.get(position).getPostComments());
                i.putExtra("fromClass", "profileScreen");
                ctx.startActivity(i);
                ctx.overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_top);
            }
        });
        // Each bind of the last row asks the fragment for the next page, so scrolling back to it
        // sends the request again. Any exception is printed.
        if ((position + 1) == listPosts.size()) {
            try {
                LoginUserProfileFragment.getInstance().loadNextItems();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return viewTop;
    }

    /**
     * Shares plain text: the description as subject, and the description followed by the first
     * album URL on the next line as the body. The chooser title comes from a string resource.
     */
    private void shareAlbum(String getPostDecription, ArrayList<HashMap<String, String>> post_album_arrlist) {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getPostDecription);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, getPostDecription + "\n" + post_album_arrlist.get(0).get("media_url"));
        ctx.startActivity(Intent.createChooser(sharingIntent, this.ctx.getResources().getString(R.string.text_postsdetail4)));
    }

    /**
     * Same as album sharing, but with the given image URL and the literal chooser title Share
     * Image.
     */
    private void shareImage(String description, String imagePath) {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, description);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, description + "\n" + imagePath);
        ctx.startActivity(Intent.createChooser(sharingIntent, "Share Image"));
    }

    /**
     * Shares only the video URL as the text; the description goes into the subject alone.
     */
    private void shareVideo(String description, String videoPath) {
        Log.e("description:::", ":::" + description);
        Log.e("videoPath:::", ":::" + videoPath);
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, description);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, videoPath);
        ctx.startActivity(Intent.createChooser(sharingIntent, this.ctx.getResources().getString(R.string.text_postsdetail4)));
    }

    /**
     * Uses a fixed subject string and shares the displayed description as the text.
     */
    private void ShareToSocialMedia(String getPostDesc) {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Network42");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, getPostDesc);
        ctx.startActivity(Intent.createChooser(sharingIntent, this.ctx.getResources().getString(R.string.text_postsdetail4)));
    }

    private List<Link> ShowHashtag(final int position) {
        Link hashTags = new Link(Pattern.compile("(@\\w+)")).setUnderlined(false).setTextColor(Color.parseColor("#7162FF"))
                .setClickListener(new Link.OnClickListener() {
                    @Override
                    public void onClick(String clickedText) {
                        Log.e("clickString::", "::" + clickedText);
                        // Drops the leading @, so "@ana" is looked up as "ana".
                        getUser = clickedText.substring(1, clickedText.length());
                        getUserId = "";

                        if (listPosts.get(position).getArray_tagged_users_in_desc() != null) {
                            taggedUsersInDesc_arraylist = listPosts.get(position).getArray_tagged_users_in_desc();
                        }

                        // Searches the post's tagged users for a userName equal to the clicked
                        // name after trimming, and takes the first match. A match with the current
                        // user's id opens their own profile; any other match opens the user
                        // profile screen; no match does nothing. A post with no tagged users shows
                        // the text_perfil25 toast instead.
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
                                    try {
                                        LoginUserProfileFragment.getInstance().scrollPos = position;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    Intent intent = new Intent(ctx, ActivityProfile.class);
                                    intent.putExtra("userId", getUserId);
                                    ctx.startActivity(intent);
                                    ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                                } else {

                                    try {
                                        LoginUserProfileFragment.getInstance().scrollPos = position;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    Intent intent = new Intent(ctx, ActivityUserProfile.class);
                                    intent.putExtra("userId", getUserId);
                                    intent.putExtra("imgProfile", "");
                                    intent.putExtra("position", "");
                                    ctx.startActivity(intent);
                                    ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                                }
                            }
                        } else {

                            try {
                                LoginUserProfileFragment.getInstance().scrollPos = position;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            Toast.makeText(ctx, ctx.getResources().getString(R.string.text_perfil25), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        // A hashtag click stores the position and profileScreen in static Config fields, then
        // opens the post listing for the lowercased tag with its # kept, so "#Sunset" is sent as
        // "#sunset".
        Link hashTag = new Link(Pattern.compile("(#\\w+)")).setUnderlined(false).setTextColor(Color.parseColor("#7162FF"))
                .setClickListener(new Link.OnClickListener() {
                    @Override
                    public void onClick(String clickedText) {
                        Log.e("clickString::::", "::::" + clickedText);
                        Config.getPos = position;
                        Config.getProfileClass = "profileScreen";

                        try {
                            LoginUserProfileFragment.getInstance().scrollPos = position;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Intent intent = new Intent(ctx, ActivityPostsListing.class);
                        intent.putExtra("fromSearch", "false");
                        intent.putExtra("hashtag", clickedText.toLowerCase());
                        intent.putExtra("hashtagName", clickedText.toLowerCase());
                        intent.putExtra("count", "");
                        ctx.startActivity(intent);
                        ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                    }
                });

        List<Link> links = new ArrayList<>();
        links.add(hashTag);
        links.add(hashTags);

        return links;
    }

    /**
     * Per-row state: the looked-up views plus the playback state, which is the pager adapter,
     * whether the countdown has been shown since bind, the prepared player, and the current
     * countdown thread.
     */
    private class PostViewHolderNew {
        private TextView txtLinkTitle, txtErroVideo, txtYoutubeTitle, txtLinkDescription, txtYoutubeDescription, txtLinkUrl, txtYoutubeUrl, txtMediaCount, txtLikeValue, txtLikeCount, txtUserFullName, txtTime, txtVideoTime, txtCommentCount;
        private ImageView imgPost, imgUrl, imgLike, imgUser, imgYouTubeUrl, imgVimeosVideo, img_play_video, imgYoutTubeVideo, imgVideoView, imgUnmute;
        private RelativeLayout rlBottom, rLayoutPostURL, rImgLike, rErroVideo, rLayoutLinkImg, rLayoutTxt, rLayoutUserDetails, indicador, rLayoutPostSingleImage, rLayoutPostYoutTubeVideo, rLayoutLike;
        private PageIndicatorView pageIndicatorView;
        private RelativeLayout imgMore;
        private CardView card_viewUrl, cvYoutubeURL, card_viewPushNotifications;
        private LinkableTextView txtPostDescription;
        private View viewLine;
        private WrapContentViewPager viewPagerMedia;
        private FragmentAdapter pagerAdapter;
        private ProgressBar pBarVideo;
        /**
         * False after each video bind and set true on the first prepare, which tells that prepare
         * to show the countdown and to consider unmuting.
         */
        private boolean isShowTimer = false;
        private CustomTextureVideoView videoView;
        /**
         * Set in onPrepared and used by the mute toggles to change the volume. It stays null until
         * the first prepare.
         */
        private MediaPlayer playerMedia;
        /**
         * Volatile because the countdown thread compares itself with this field, while the main
         * thread writes it on reuse and on each prepare.
         */
        private volatile Thread timerThread;
    }

    /**
     * Pages the media of one album post. Each page is an inflated view added directly to the
     * ViewPager container, and isViewFromObject matches a page view against the object
     * instantiateItem returned.
     */
    public class FragmentAdapter extends PagerAdapter {
        /**
         * pos is the row position of the album's post, used when a page tap opens the details.
         * pageSize is stored, but getCount is taken from the list size.
         */
        private int pageSize = 0, pos = 0;
        private ArrayList<HashMap<String, String>> post_album_arrlist;
        private ArrayList<String> listTaggedWithUser;
        private Context mCtx;

        public FragmentAdapter(FragmentManager fragmentManager, Activity mainActivity, ArrayList<HashMap<String, String>> post_album_arrlist, int pageSize, int position, ArrayList<String> listTaggedWithUser) {

            this.mCtx = mainActivity;
            this.pageSize = pageSize;
            this.post_album_arrlist = post_album_arrlist;
            this.pos = position;
            this.listTaggedWithUser = listTaggedWithUser;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added, so destroyed pages leave the
            // container.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            LayoutInflater layoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = layoutInflater.inflate(R.layout.layout_image_display, container, false);

            final ImageView imgDisplay = (ImageView) itemView.findViewById(R.id.show_img);
            final ProgressBar pBarVideo = (ProgressBar) itemView.findViewById(R.id.pBarVideo);
            // Only entries with a non-empty media_url and mediaType IMAGE load into the page, at
            // full original size. Other entries leave an empty image view.
            if (!post_album_arrlist.get(position).get("media_url").equals("")) {

                if (post_album_arrlist.get(position).get("mediaType").equals("IMAGE")) {
                    imgDisplay.setVisibility(View.VISIBLE);
                    try {
                        pBarVideo.setVisibility(View.VISIBLE);
                        Glide.with(ctx).load(post_album_arrlist.get(position).get("media_url")).dontAnimate().dontTransform().override(Target.SIZE_ORIGINAL).transition(DrawableTransitionOptions.withCrossFade()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // Returning false lets Glide handle the failure itself. The
                                // spinner is not hidden on this path.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(final Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Runs before Glide sets the drawable: the old bitmap is cleared
                                // and the spinner hidden. Returning false then lets Glide put the
                                // resource into imgDisplay.
                                imgDisplay.setImageBitmap(null);
                                pBarVideo.setVisibility(View.GONE);
                                return false;
                            }
                        }).into(imgDisplay);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // A page tap opens the details of the post at pos, and only when this page's media_url
            // is non-empty.
            imgDisplay.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {

                    if (!post_album_arrlist.get(position).get("media_url").equals("")) {

                        try {
                            LoginUserProfileFragment.getInstance().scrollPos = pos;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Intent intent = new Intent(ctx, ActivityPostDetails.class);
                        intent.putExtra("postId", listPosts.get(pos).getPostId());
                        intent.putExtra("AutorpostId", listPosts.get(pos).getUser_id());
                        intent.putExtra("fromClass", "profileScreen");
                        ctx.startActivity(intent);
                        ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                    }
                }
            });

            // The container's tag ends up holding the position of the page instantiated last.
            container.setTag(position);
            container.addView(itemView);
            return itemView;
        }

        @Override
        public int getCount() {
            // One page per media entry; a null list throws here.
            return post_album_arrlist.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public boolean isEmpty() {
        // Always reports not empty, so a ListView empty view is never shown even when listPosts
        // has no items.
        return false;
    }

    /**
     * Loads the URL into the given view with no transformation and a cross-fade. Any exception
     * from the call is printed.
     */
    private void showPostImage(String media_url, final ImageView imgPost) {
        try {
            Glide.with(ctx).load(media_url).dontAnimate().dontTransform().transition(DrawableTransitionOptions.withCrossFade()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(imgPost);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a stored like count into an int. Blank or whitespace gives 0 and " 5 " gives 5, while
     * "abc" throws NumberFormatException and null throws NullPointerException.
     */
    private int parseLikes(String likes) {
        String trimmed = likes.trim();
        return trimmed.equals("") ? 0 : Integer.parseInt(trimmed);
    }

}

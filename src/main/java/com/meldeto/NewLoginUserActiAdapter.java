/*
 * Binds a list of user posts to list rows, picking for each post type which media block is
 * visible: single image, album pager, link card, YouTube card, inline video or plain text. It also
 * wires each row's taps to Parse writes (like, unlike, delete, report), to share intents, and to
 * the detail, comments, likes, edit and profile screens. getView stores a PostViewHolderNew in
 * each row's tag; the holder carries that row's MediaPlayer and timer thread, which the video
 * prepared listener sets and the mute handlers and timer loop read. Fields such as
 * post_album_arrlist, taggedWithUsers_arraylist, listTaggedWithUser and getVideoRatioList are
 * shared by every row and overwritten during binds and clicks, so each holds whatever row last
 * wrote it. A like tap updates the model and label at once, then fetches the Post object and
 * rewrites its like_count and user_like_post, keeping the like button disabled until that fetch
 * answers.
 */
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
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the list reference it is given rather than a copy, so the delete handler's
 * listPosts.remove changes the caller's list as well as this adapter's.
 */
public class NewLoginUserActiAdapter extends BaseAdapter {

    /**
     * Held as an Activity, not a plain Context, because the handlers call
     * overridePendingTransition, startActivityForResult and getWindowManager on it.
     */
    private Activity ctx;
    private List<UserPostsGetSet> listPosts;
    private ArrayList<HashMap<String, String>> taggedWithUsers_arraylist, taggedUsersInDesc_arraylist;
    private Typeface typeLatoBold, typeLatoSemiBold, typeLatoRegular;
    /**
     * getPostDescription is reassigned from the bound post several times per bind; its value after
     * getView returns is the last bound row's description.
     */
    private String getPostDescription = "", postDecWithTaggedUsers = "";
    /**
     * timeStamp is written only by the like handler, just before a Notifications row is saved with
     * it as the "time" field.
     */
    private String beforOneTaggedUsers = "",afterFirstTagUser = "",afterFirstTagUser1="",timeStamp="";
    /**
     * Only one popup is tracked at a time. Each tap on the more button replaces this reference,
     * and the share, edit and delete handlers dismiss whatever popup it currently holds.
     */
    private PopupWindow mDropdown = null;
    /**
     * Rebuilt from the post's tagged-with names on binds where the post has a tagged list, and
     * passed to the album pager adapter of ALBUM rows.
     */
    private ArrayList<String> listTaggedWithUser;
    /**
     * Media list of the post that last assigned it, from a bind or a click. Entries are read by
     * the keys "media_url", "thumbnail" and "mediaType".
     */
    private ArrayList<HashMap<String, String>> post_album_arrlist;
    private LayoutInflater mInflater;
    /**
     * Supplies the stored profile photo and the autoplay video and autoplay sound settings that
     * decide how video rows behave.
     */
    private SessionManager sessionManager;
    /**
     * Replaced on each like tap, first by the model's list and then by the server's user_like_post
     * list when one exists.
     */
    private List<String> userIdList;

    private NewLoginUserActiAdapter.PostViewHolderNew holderTop;
    private String getUser="",getTaggedUser="",getUserId="";
    /**
     * Set to true when any video prepares and checked by every timer loop. It is volatile because
     * it is read from the background timer threads, not the UI thread.
     */
    private volatile boolean running = false;
    /**
     * Ratio list of the last bound video post; entry 1 is read as a pixel height when autoplay is
     * off.
     */
    private List<String> getVideoRatioList = new ArrayList<>();

    /**
     * Creates the session manager, the inflater and the three typefaces once, so rows reuse them
     * instead of creating them per bind.
     */
    public NewLoginUserActiAdapter(Activity ctx, List<UserPostsGetSet> listPosts) {
        this.ctx = ctx;
        this.listPosts = listPosts;

        taggedUsersInDesc_arraylist = new ArrayList<>();
        getVideoRatioList = new ArrayList<>();
        sessionManager = new SessionManager(this.ctx);
        // mInflater is used only by the two popup builders; getView inflates rows through its own
        // getSystemService call.
        try {
            mInflater = (LayoutInflater) this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Loading the typefaces from assets here means the font files are read once per adapter
        // rather than once per inflated row.
        typeLatoBold = Typeface.createFromAsset(this.ctx.getAssets(), "fonts/Lato-Bold.ttf");
        typeLatoSemiBold = Typeface.createFromAsset(this.ctx.getAssets(), "fonts/Lato-Semibold.ttf");
        typeLatoRegular = Typeface.createFromAsset(this.ctx.getAssets(), "fonts/Lato-Regular.ttf");

    }

    /**
     * Swaps in a new list reference and asks the list to redraw; updateItems below does exactly
     * the same.
     */
    public void updateList(List<UserPostsGetSet> listPosts) {
        this.listPosts = listPosts;
    notifyDataSetChanged();
    }

    public void updateItems(List<UserPostsGetSet> listPosts) {
        this.listPosts = listPosts;
        notifyDataSetChanged();
    }

    /**
     * Row count is the size of the current list reference; a null list throws here.
     */
    @Override
    public int getCount() {
        return listPosts.size();
    }

    /**
     * Returns the position index itself, boxed, not the UserPostsGetSet at that index.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Binds one row in this order: reuse or build the holder, set header fields, counts and
     * description links, choose the media block by post type, then replace every click listener
     * with ones capturing this position. Binding the last position finally asks ActivityProfile
     * for more items.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Records the row being bound as the profile screen's scroll position. Any exception is
        // caught and printed so binding continues.
        try {
            ActivityProfile.getInstance().scrollPos = position;
        } catch (Exception e) {
            e.printStackTrace();
        }
        final NewLoginUserActiAdapter.PostViewHolderNew holder;
        // New row: inflate, look each view up once, apply fonts, and keep the holder in the view's
        // tag so later binds skip the findViewById calls.
        if (convertView == null) {

            holder = new NewLoginUserActiAdapter.PostViewHolderNew();
            // With a null root the attach flag has no effect, so the layout's own root is returned
            // and its XML layout params are not resolved against a parent.
            convertView = ((LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_post_items, null, true);

            holder.videoView = (CustomTextureVideoView) convertView.findViewById(R.id.videoView);
            holder.pBarVideo = (ProgressBar) convertView.findViewById(R.id.pBarVideo);

            holder.imgVideoView = (ImageView) convertView.findViewById(R.id.imgVideoView);
            holder.imgUnmute = (ImageView) convertView.findViewById(R.id.imgUnmute);

            holder.viewLine = convertView.findViewById(R.id.viewLine);

            holder.viewPagerMedia = (WrapContentViewPager) convertView.findViewById(R.id.viewPagerMedia);
            holder.rLayoutPostSingleImage = (RelativeLayout) convertView.findViewById(R.id.rLayoutPostSingleImage);
            holder.rLayoutPostYoutTubeVideo = (RelativeLayout) convertView.findViewById(R.id.rLayoutPostYoutTubeVideo);
            holder.rErroVideo = (RelativeLayout) convertView.findViewById(R.id.rErroVideo);

            holder.rLayoutPostURL = (RelativeLayout) convertView.findViewById(R.id.rLayoutPostURL);
            holder.rLayoutLike = (RelativeLayout) convertView.findViewById(R.id.rLayoutLike);
            holder.rLayoutUserDetails = (RelativeLayout) convertView.findViewById(R.id.rLayoutUserDetails);
            holder.rLayoutLinkImg = (RelativeLayout) convertView.findViewById(R.id.rLayoutLinkImg);
            holder.rlBottom = (RelativeLayout) convertView.findViewById(R.id.rlBottom);
            holder. pageIndicatorView = (PageIndicatorView) convertView.findViewById(R.id.pageIndicatorView);
            holder.indicador = (RelativeLayout) convertView.findViewById(R.id.indicador);


            holder.card_viewUrl = (CardView) convertView.findViewById(R.id.card_viewUrl);
            holder.cvYoutubeURL = (CardView) convertView.findViewById(R.id.cvYoutubeURL);
            holder.card_viewPushNotifications = (CardView) convertView.findViewById(R.id.card_viewPushNotifications);

            holder.imgPost = (ImageView) convertView.findViewById(R.id.imgPost);

            holder.imgUrl = (ImageView) convertView.findViewById(R.id.imgUrl);
            holder.imgYouTubeUrl = (ImageView) convertView.findViewById(R.id.imgYouTubeUrl);
            holder.imgLike = (ImageView) convertView.findViewById(R.id.imgLike);
            holder.imgUser = (ImageView) convertView.findViewById(R.id.imgUser);
            holder.imgMore = (RelativeLayout) convertView.findViewById(R.id.imgMore);
            holder.rImgLike = (RelativeLayout) convertView.findViewById(R.id.rImgLike);
            holder.img_play_video = (ImageView) convertView.findViewById(R.id.img_play_video);


            holder.txtLinkTitle = (TextView) convertView.findViewById(R.id.txtLinkTitle);
            holder.txtYoutubeTitle = (TextView) convertView.findViewById(R.id.txtYoutubeTitle);
            holder.txtLinkDescription = (TextView) convertView.findViewById(R.id.txtLinkDescription);
            holder.txtYoutubeDescription = (TextView) convertView.findViewById(R.id.txtYoutubeDescription);
            holder.txtLinkUrl = (TextView) convertView.findViewById(R.id.txtLinkUrl);
            holder.txtYoutubeUrl = (TextView) convertView.findViewById(R.id.txtYoutubeUrl);
            holder.txtLikeValue = (TextView) convertView.findViewById(R.id.txtLikeValue);
            holder.txtLikeCount = (TextView) convertView.findViewById(R.id.txtLikeCount);
            holder.txtCommentCount = (TextView) convertView.findViewById(R.id.txtCommentCount);
            holder.txtPostDescription = (LinkableTextView) convertView.findViewById(R.id.txtPostDescription);
            holder.rLayoutTxt = (RelativeLayout) convertView.findViewById(R.id.rLayoutTxt);
            holder.txtUserFullName = (TextView) convertView.findViewById(R.id.txtUserFullName);
            holder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
            holder.txtVideoTime = (TextView) convertView.findViewById(R.id.txtVideoTime);
            holder.txtErroVideo = (TextView) convertView.findViewById(R.id.txtErroVideo);


            // Fonts are applied only when a row is created; recycled rows keep the typefaces
            // already set on their views.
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

            // The tag is how the else branch below recovers this holder when the row view is
            // recycled.
            convertView.setTag(holder);

        } else {
            // Clearing timerThread makes a timer loop left from this row's previous bind fail its
            // ownership check and stop after its next sleep. Clearing imgPost stops the old image
            // from showing before Glide loads the new one.
            holder = (NewLoginUserActiAdapter.PostViewHolderNew) convertView.getTag();
            holder.timerThread = null;
            holder.imgPost.setImageBitmap(null);
        }

        // Only the last row shows the bottom block; with 10 posts, position 9 shows it and
        // positions 0 to 8 hide it.
        if(position == listPosts.size()-1)
        {
            holder.rlBottom.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.rlBottom.setVisibility(View.GONE);
        }

        try {
            ActivityProfile.getInstance().scrollPos = position;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Static string copy of the last bound position, e.g. "4" after binding row 4.
        Config.getProfilePos=String.valueOf(position);

        // If getTimeStamp throws, time stays null and setText shows an empty label.
        String time = null;
        try {
            time = ClassMethods.getTimeStamp(String.valueOf(listPosts.get(position).getTime_stamp()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.txtUserFullName.setText(listPosts.get(position).getUserFullName());
        holder.txtTime.setText(time);

        // For the current user's own posts the photo stored in the session wins when it is
        // non-null and non-empty; in every other case the post's own profile image URL is used.
        String getImgProfile = "";
        if (listPosts.get(position).getUser_id().equals(ParseUser.getCurrentUser().getObjectId())) {
            if (sessionManager.getUserPhoto() != null) {

                if (!sessionManager.getUserPhoto().equals("")) {
                    getImgProfile = sessionManager.getUserPhoto();
                } else {
                    getImgProfile = listPosts.get(position).getImgUserProfile();
                }
            } else {
                getImgProfile = listPosts.get(position).getImgUserProfile();
            }

        } else {
            getImgProfile = listPosts.get(position).getImgUserProfile();
        }

        // An empty resolved URL skips the Glide request. The request itself loads the resolved
        // URL, then circle-crops it and caps it at 100x100.
        if (!getImgProfile.equals("")) {
            try {
                RequestOptions options = RequestOptions
                        .fitCenterTransform()
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .apply(RequestOptions.circleCropTransform())
                        .override(100, 100);

                Glide.with(ctx).load(getImgProfile)
                        .apply(options)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(holder.imgUser);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Assigned again below in each description branch, so this first value is overwritten on
        // every path.
        getPostDescription = listPosts.get(position).getDescription();

        // The parseInt round trip turns " 7" into a NumberFormatException but "007" into "7"; an
        // empty count throws here, unlike the like count below which is checked for empty first.
        String commentCount = String.valueOf(Integer.parseInt(listPosts.get(position).getPostComments()));
        // Both branches yield just the bare number, e.g. "1" or "12", with no word appended.
        String getCommentCount = "";
        if (commentCount.equals("1")) {
            getCommentCount = commentCount + "" + "";
        } else {
            getCommentCount = commentCount + "" + "";
        }
        holder.txtCommentCount.setText(getCommentCount);

        // An empty like count becomes a bare "0" with no word. Otherwise the trimmed number gets
        // the singular string only for exactly 1 and the plural string for every other value,
        // including 0; e.g. "3" shows as "3 " followed by post_curtidas.
        String sLikeCount1 = "";
        if (listPosts.get(position).getPostLikes().equals("")) {
            sLikeCount1 = "0";
        } else {
            String sLikeCount = String.valueOf(Integer.parseInt(listPosts.get(position).getPostLikes().trim()));
            if (sLikeCount.equals("1")) {
                sLikeCount1 = sLikeCount + " " + ctx.getString(R.string.post_curtida);
            } else {
                sLikeCount1 = sLikeCount + " " + ctx.getString(R.string.post_curtidas);
            }
        }
        holder.txtLikeCount.setText("");
        holder.txtLikeCount.setText(sLikeCount1);

        // Any value other than "1" or "0" leaves the icon a recycled row was already showing.
        if (listPosts.get(position).getIsLikePost().equals("1")) {
            holder.imgLike.setBackground(null);
            holder.imgLike.setBackgroundResource(R.drawable.ic_like_active);
        } else if (listPosts.get(position).getIsLikePost().equals("0")) {
            holder.imgLike.setBackground(null);
            holder.imgLike.setBackgroundResource(R.drawable.ic_like);
        }

        // The movement method is needed for the link spans added below to react to taps instead of
        // the text acting as plain text.
        holder.txtPostDescription.setTag(position);
        holder.txtPostDescription.setMovementMethod(LinkMovementMethod.getInstance());

        // Each row takes its own tagged-with list (empty when it has none).
        taggedWithUsers_arraylist = listPosts.get(position).getArray_tagged_with_users();

        // When the post's tagged list is null, listTaggedWithUser keeps the value from an earlier
        // bind, and that value is what an ALBUM row passes to its pager adapter.
        if (taggedWithUsers_arraylist != null) {
            listTaggedWithUser = new ArrayList<>();
            for (int i = 0; i < taggedWithUsers_arraylist.size(); i++) {
                listTaggedWithUser.add((taggedWithUsers_arraylist.get(i).get("name")));
            }

            getPostDescription = listPosts.get(position).getDescription();
            // Hidden only when the description is empty and nobody is tagged with it; e.g. empty
            // text with two tagged users stays visible. When the tagged list is null this
            // visibility is not touched.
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
                // ShowHashtag builds fresh link objects whose handlers capture this position, so
                // taps on # and @ words resolve against this row's post.
                holder.txtPostDescription.addLinks(ShowHashtag(position)).build();
            } else {

                getPostDescription = listPosts.get(position).getDescription();
                holder.txtPostDescription.setText(getPostDescription);
                holder.txtPostDescription.addLinks(ShowHashtag(position)).build();

            }

        } else {

            getPostDescription = listPosts.get(position).getDescription();
            holder.txtPostDescription.setText(getPostDescription);
            holder.txtPostDescription.addLinks(ShowHashtag(position)).build();

        }

        // The divider line appears only under TEXT posts.
        if (listPosts.get(position).getPost_type().equals("TEXT")) {
            holder.viewLine.setVisibility(View.VISIBLE);
        } else {
            holder.viewLine.setVisibility(View.GONE);
        }

        // Each post-type branch shows its own block and hides the others. Every branch except
        // VIDEO pauses the video view, so a recycled row that last played a video stops when it is
        // rebound to another type; an unknown type changes no visibility.
        if (listPosts.get(position).getPost_type().equals("IMAGE")) {
            holder.videoView.pause();
            // A null image list leaves post_album_arrlist as some earlier post's list; the try
            // around get(0) below catches an empty or null list and leaves the image blank.
            if (listPosts.get(position).getArray_post_img() != null) {
                post_album_arrlist = listPosts.get(position).getArray_post_img();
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

        } else if (listPosts.get(position).getPost_type().equals( "YOUTUBEURL")) {
            holder.videoView.pause();
            holder.rLayoutPostSingleImage.setVisibility(View.GONE);
            holder.rLayoutPostYoutTubeVideo.setVisibility(View.GONE);
            holder.viewPagerMedia.setVisibility(View.GONE);
            holder.card_viewUrl.setVisibility(View.GONE);
            holder.cvYoutubeURL.setVisibility(View.VISIBLE);
            holder.pageIndicatorView.setVisibility(View.GONE);
            holder.indicador.setVisibility(View.GONE);
            holder.rErroVideo.setVisibility(View.GONE);

            // Link preview image loads only for a non-empty URL; otherwise the ImageView keeps
            // whatever it showed before.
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

            // A new pager adapter is created on every bind of an ALBUM row. The cast throws
            // ClassCastException if ctx is not a FragmentActivity.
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

        }else if (listPosts.get(position).getPost_type().equals("VIDEO")) {

            // Resetting isShowTimer lets the first onPrepared after this bind show the time label
            // and treat the sound setting as a fresh start.
            if(listPosts.get(position).getVideoRatioList()!=null && !listPosts.get(position).getVideoRatioList().isEmpty()){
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

                try{
                    if(listPosts.get(position).getVideoRatioList()!=null){
                        getVideoRatioList = listPosts.get(position).getVideoRatioList();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }


                // Video width is taken from HomeFragment's stored width on every bind.
                holder.videoView.getLayoutParams().width = HomeFragment.getInstance().width;

                // Autoplay off hides the video and sizes it from the ratio list; autoplay on only
                // makes it visible, leaving its height as set by an earlier bind or the layout.
                if (!sessionManager.getAutoPlayVideoStatus()) {
                    holder.videoView.setVisibility(View.GONE);
                    if (getVideoRatioList.size() > 1) {
                        // Entry 1 of the ratio list is read as the view height in pixels. A list
                        // without a second entry leaves the height as it is.
                        holder.videoView.getLayoutParams().height = Integer.parseInt(getVideoRatioList.get(1));
                    }
                } else {
                    holder.videoView.setVisibility(View.VISIBLE);
                }


                // Autoplay on: the path is set, the spinner shown and playback asked to start from
                // 0; onPrepared later hides the spinner and starts playback again.
                if (sessionManager.getAutoPlayVideoStatus()) {
                    String videoPath = post_album_arrlist.get(0).get("media_url");
                    holder.videoView.setVideoPath(videoPath);
                    holder.videoView.requestFocus();
                    holder.pBarVideo.setVisibility(View.VISIBLE);
                    holder.img_play_video.setVisibility(View.GONE);

                    holder.videoView.seekTo(0);
                    holder.videoView.start();
                } else {
                    // Autoplay off: the thumbnail is shown with a play button, and the play button
                    // ends up visible whether the thumbnail loads, the Glide call throws, or the
                    // thumbnail is empty.
                    holder.imgUnmute.setVisibility(View.GONE);

                    String videoThumbnail = post_album_arrlist.get(0).get("thumbnail");
                    Log.e("videoThumbnail{}{}", "videoThumbnail{}{}" + videoThumbnail);
                    if (!videoThumbnail.equals("")) {
                        try {
                            Glide.with(ctx)
                                    .load(videoThumbnail)
                                    .dontAnimate().dontTransform()
                                    .transition(DrawableTransitionOptions.withCrossFade())
                                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                    .into(holder.imgVideoView);
                            holder.img_play_video.setVisibility(View.VISIBLE);

                        } catch (Exception e) {
                            try {
                                e.printStackTrace();
                                holder.img_play_video.setVisibility(View.VISIBLE);
                            } catch (Exception ex) {
                                holder.img_play_video.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        holder.img_play_video.setVisibility(View.VISIBLE);
                    }
                }

                // finalAlbumList is captured at bind time so the completion listener replays this
                // post's video even after the shared post_album_arrlist field is overwritten by
                // another row.
                final NewLoginUserActiAdapter.PostViewHolderNew finalHolder = holder;
                final ArrayList<HashMap<String, String>> finalAlbumList = post_album_arrlist;
                holder.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        // Aligning the overlay's top and bottom to the video view makes the
                        // tappable overlay cover exactly the video's area once its size is known.
                        finalHolder.pBarVideo.setVisibility(View.GONE);
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) finalHolder.rLayoutPostYoutTubeVideo.getLayoutParams();
                        lp.addRule(RelativeLayout.ALIGN_TOP, R.id.videoView);
                        lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.videoView);
                        finalHolder.rLayoutPostYoutTubeVideo.setLayoutParams(lp);

                        try {
                            running = true;
                            // Duration is read once, in milliseconds, when the video prepares.
                            final int duration = finalHolder.videoView.getDuration();
                            // Updates the remaining-time label every half second while the video plays
                            Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // getCurrentPosition is polled from this background
                                        // thread, while the label is only written through post()
                                        // on the UI thread. The loop stops when running is false,
                                        // a newer thread takes over this row, or playback reaches
                                        // the duration.
                                        do {
                                            finalHolder.txtVideoTime.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Example: duration 125000 and position 20000 give
                                                    // 105 s, so hours 0, minutes 1, seconds 45 and
                                                    // "01:45". Hours are dropped from the text: 3700 s
                                                    // gives hours 1, minutes 1, seconds 40 and shows
                                                    // "01:40".
                                                    int secondsRemaining = (duration - finalHolder.videoView.getCurrentPosition()) / 1000;
                                                    int hours = secondsRemaining / 3600;
                                                    int minutes = secondsRemaining / 60 - hours * 60;
                                                    String time = String.format("%02d:%02d",
                                                            minutes,
                                                            secondsRemaining - hours * 3600 - minutes * 60);
                                                    finalHolder.txtVideoTime.setText(time);
                                                }
                                            });
                                            // An interrupted sleep is only printed; the loop still
                                            // evaluates its stop condition.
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
                            // timerThread is assigned before start so that when the loop first
                            // checks ownership it finds itself; starting first could let it see an
                            // older value and exit at once.
                            finalHolder.timerThread = thread;
                            thread.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Captured before isShowTimer flips, so the sound check below can tell the
                        // first prepare after a bind from later prepares caused by the loop
                        // restart.
                        final boolean firstPrepare = !finalHolder.isShowTimer;
                        if (!finalHolder.isShowTimer) {
                            finalHolder.isShowTimer = true;
                            finalHolder.txtVideoTime.setVisibility(View.VISIBLE);

                            // After 3000 ms the time label and the mute button are made visible.
                            int timeToShowDialog = 3000;
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finalHolder.txtVideoTime.setVisibility(View.VISIBLE);
                                    finalHolder.imgUnmute.setVisibility(View.VISIBLE);

                                }
                            }, timeToShowDialog);
                        }


                        // The mute handlers below change playerMedia's volume, and this is the only
                        // place it is assigned. Before the first onPrepared for this row it is
                        // null, and a tap on the video area then skips the volume change.
                        finalHolder.playerMedia= mediaPlayer;

                        // With autoplay on, the play button is hidden and playback is started once
                        // the player is ready.
                        if (sessionManager.getAutoPlayVideoStatus()) {
                            finalHolder.img_play_video.setVisibility(View.GONE);
                            finalHolder.videoView.start();
                        }

                        // The playback sound setting decides the starting volume. With sound on,
                        // the row starts unmuted and setMute is "1", unless the user muted it
                        // before a loop restart. Otherwise setMute is set to "0" just before the
                        // check, so the row always starts muted.
                        if (sessionManager.getAutoPlaySoundStatus() && (firstPrepare || !listPosts.get(position).getSetMute().equals("0"))) {
                            // Sound on and first prepare: the unmute icon is shown and full volume
                            // set on both channels.
                            finalHolder.imgUnmute.setBackgroundResource(R.drawable.unmute);

                            if(finalHolder.playerMedia!=null) {
                                finalHolder.playerMedia.setVolume(1, 1);
                            }
                            listPosts.get(position).setSetMute("1");
                        } else {
                            listPosts.get(position).setSetMute("0");
                            if (listPosts.get(position).getSetMute().equals("1")) {
                                finalHolder.imgUnmute.setBackgroundResource(R.drawable.unmute);

                                if(finalHolder.playerMedia!=null) {
                                    finalHolder.playerMedia.setVolume(1, 1);
                                }
                            } else {
                                finalHolder.imgUnmute.setBackgroundResource(R.drawable.mute);
                                if(finalHolder.playerMedia!=null) {
                                    finalHolder.playerMedia.setVolume(0, 0);
                                }
                            }
                        }
                    }
                });

                // Restarts playback by setting the same path again, so a video loops. The path is
                // read from this post's album list, taken at bind time. The release block runs only
                // if the player still reports playing.
                holder.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {

                        // The release block runs only when the player still reports playing.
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
                            // Replays through the video view with the captured path; any exception
                            // is printed and the row stays stopped.
                            String videoPath = finalAlbumList.get(0).get("media_url");
                            finalHolder.videoView.setVideoPath(videoPath);
                            finalHolder.videoView.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }else{
                // Missing or empty ratio list: only the error panel is turned on and the video
                // block hidden; the other blocks keep whatever visibility the recycled row had.
                holder.rErroVideo.setVisibility(View.VISIBLE);
                holder.txtErroVideo.setVisibility(View.VISIBLE);
                holder.rLayoutPostYoutTubeVideo.setVisibility(View.GONE);

            }


        }

        // All listeners below are set on every bind and capture this bind's position, replacing
        // the ones a recycled row carried for its previous post.
        final NewLoginUserActiAdapter.PostViewHolderNew finalHolder1 = holder;
        // Play button opens the post detail screen with the post id, author id and fromClass
        // "profileScreen".
        holder.img_play_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent in = new Intent(ctx, ActivityPostDetails.class);
                in.putExtra("postId", listPosts.get(position).getPostId());
                in.putExtra("AutorpostId", listPosts.get(position).getUser_id());
                in.putExtra("fromClass", "profileScreen");
                ctx.startActivity(in);
                ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            }
        });


        // Flips the mute state kept on the model as setMute, so the choice survives row recycling:
        // "0" turns sound on, anything else turns it off. The button is shown with the new icon
        // and hidden again 3000 ms later.
        holder.imgUnmute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listPosts.get(position).getSetMute().equals("0")) {
                    finalHolder1.imgUnmute.setVisibility(View.VISIBLE);
                    finalHolder1.imgUnmute.setBackgroundResource(R.drawable.unmute);
                    int timeToShowDialog = 3000;
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finalHolder1.imgUnmute.setVisibility(View.GONE);
                        }
                    }, timeToShowDialog);
                    if (finalHolder1.playerMedia != null) {
                        finalHolder1.playerMedia.setVolume(1, 1);
                    }
                    listPosts.get(position).setSetMute("1");

                } else {
                    finalHolder1.imgUnmute.setVisibility(View.VISIBLE);
                    finalHolder1.imgUnmute.setBackgroundResource(R.drawable.mute);
                    int timeToShowDialog = 3000;
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finalHolder1.imgUnmute.setVisibility(View.GONE);
                        }
                    }, timeToShowDialog);
                    if (finalHolder1.playerMedia != null) {
                        finalHolder1.playerMedia.setVolume(0, 0);
                    }
                    listPosts.get(position).setSetMute("0");
                }

            }
        });

        // With autoplay on, a tap on the video area toggles sound exactly like the mute button;
        // with autoplay off it opens the post detail screen instead.
        holder.rLayoutPostYoutTubeVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sessionManager.getAutoPlayVideoStatus()) {
                    if (listPosts.get(position).getSetMute().equals("0")) {
                        finalHolder1.imgUnmute.setVisibility(View.VISIBLE);
                        finalHolder1.imgUnmute.setBackgroundResource(R.drawable.unmute);
                        int timeToShowDialog = 3000;
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finalHolder1.imgUnmute.setVisibility(View.GONE);
                            }
                        }, timeToShowDialog);
                        if (finalHolder1.playerMedia != null) {
                            finalHolder1.playerMedia.setVolume(1, 1);
                        }
                        listPosts.get(position).setSetMute("1");

                    } else {
                        finalHolder1.imgUnmute.setVisibility(View.VISIBLE);
                        finalHolder1.imgUnmute.setBackgroundResource(R.drawable.mute);
                        int timeToShowDialog = 3000;
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finalHolder1.imgUnmute.setVisibility(View.GONE);
                            }
                        }, timeToShowDialog);
                        if (finalHolder1.playerMedia != null) {
                            finalHolder1.playerMedia.setVolume(0, 0);
                        }
                        listPosts.get(position).setSetMute("0");
                    }
                } else {
                    Intent in = new Intent(ctx, ActivityPostDetails.class);
                    in.putExtra("postId", listPosts.get(position).getPostId());
                    in.putExtra("AutorpostId", listPosts.get(position).getUser_id());
                    in.putExtra("fromClass", "profileScreen");
                    ctx.startActivity(in);
                    ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                }

            }
        });

        // An empty listener still makes the user-details area clickable, so taps on it are
        // consumed and do nothing.
        holder.rLayoutUserDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Both link cards open ActivityUrl with the link URL, the link title as description, and
        // type "website".
        holder.cvYoutubeURL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    ActivityProfile.getInstance().scrollPos = position;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Intent url = new Intent(ctx, ActivityUrl.class);
                url.putExtra("url", listPosts.get(position).getLink_url());
                url.putExtra("description", listPosts.get(position).getLink_title());
                url.putExtra("type", "website");
                ctx.startActivity(url);
                ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

            }
        });

        holder.card_viewUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    ActivityProfile.getInstance().scrollPos = position;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Intent url = new Intent(ctx, ActivityUrl.class);
                url.putExtra("url", listPosts.get(position).getLink_url());
                url.putExtra("description", listPosts.get(position).getLink_title());
                url.putExtra("type", "website");
                ctx.startActivity(url);
                ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            }
        });

        // Opens the detail screen only when the first media URL is non-null and non-empty.
        holder.imgPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A null image list leaves the shared field as some earlier post's list, so the
                // check below then reads that list's first entry.
                if (listPosts.get(position).getArray_post_img() != null) {
                    post_album_arrlist = listPosts.get(position).getArray_post_img();
                }
                if (post_album_arrlist.get(0).get("media_url") != null) {
                    if (!post_album_arrlist.get(0).get("media_url").equals("")) {
                        try {
                            ActivityProfile.getInstance().scrollPos = position;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Intent in = new Intent(ctx, ActivityPostDetails.class);
                        in.putExtra("postId", listPosts.get(position).getPostId());
                        in.putExtra("AutorpostId", listPosts.get(position).getUser_id());
                        in.putExtra("fromClass", "profileScreen");
                        ctx.startActivity(in);
                        ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                    }

                }


            }
        });


        // Like toggle: the model's isLikePost flag decides whether this tap unlikes or likes.
        final NewLoginUserActiAdapter.PostViewHolderNew finalHolder = holder;
        holder.rImgLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.e("position>>>>>", "position>>>>>" + position);
                // Pattern gives day-month-year, 24-hour time with seconds, then the AM/PM marker.
                SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy_HH:mm:ss a");
                timeStamp = sdf2.format(new Date());
                // Disabled until the Post fetch answers; both fetch callbacks re-enable it before
                // checking for an error, so a failed fetch still frees the button.
                finalHolder.rImgLike.setEnabled(false);

                // Starts from the model's liked-by list, or an empty list when the model has none.
                userIdList = new ArrayList<>();
                if (listPosts.get(position).getUserIdList() != null) {
                    userIdList = listPosts.get(position).getUserIdList();
                }

                if (listPosts.get(position).getIsLikePost().equals("1")) {
                    finalHolder.imgLike.setBackgroundResource(R.drawable.ic_like);
                    listPosts.get(position).setIsLikePost("0");

                    // Local count goes down by one and is written back to the model before any
                    // server call; e.g. "3" becomes 2 and the label shows "2" with the plural
                    // word.
                    int postLikecount = parseLikes(listPosts.get(position).getPostLikes());

                    int getCount = postLikecount - 1;
                    String sLikeCount = String.valueOf(getCount);
                    listPosts.get(position).setPostLikes("" + getCount);
                    if (sLikeCount.equals("1")) {
                        sLikeCount = sLikeCount + " " + ctx.getString(R.string.post_curtida);
                    } else {
                        sLikeCount = sLikeCount + " " + ctx.getString(R.string.post_curtidas);
                    }
                    finalHolder.txtLikeCount.setText("");
                    finalHolder.txtLikeCount.setText(sLikeCount);


                    // Deletes every Post_likes row for this post and user pair, so duplicate rows
                    // are cleared as well. A failed query deletes nothing.
                    ParseQuery<ParseObject> query = ParseQuery.getQuery("Post_likes");
                    query.whereEqualTo("post_id", listPosts.get(position).getPostId());
                    query.whereEqualTo("user_id", ParseUser.getCurrentUser().getObjectId());
                    query.findInBackground(new FindCallback<ParseObject>() {
                        public void done(List<ParseObject> deleteList, ParseException e) {
                            if (e != null || deleteList == null) {
                                return;
                            }

                            for (ParseObject deleteObject : deleteList) {
                                deleteObject.deleteInBackground(new DeleteCallback() {
                                    @Override
                                    public void done(ParseException e) {

                                    }
                                });
                            }
                        }
                    });

                    // Fetches the Post by object id to rewrite its server-side count and liked-by
                    // list.
                    ParseQuery<ParseObject> query3 = ParseQuery.getQuery("Post");
                    query3.whereEqualTo("objectId", listPosts.get(position).getPostId());
                    query3.getInBackground(listPosts.get(position).getPostId(), new GetCallback<ParseObject>() {
                        @Override
                        public void done(final ParseObject object, ParseException e) {

                            finalHolder.rImgLike.setEnabled(true);
                            if (e != null || object == null) {
                                return;
                            }
                            // The saved like_count is the fetched Post's value minus one. An empty
                            // count is read as zero.
                            String likeCounts = String.valueOf(parseLikes(object.getString("like_count")) - 1);
                            // When the server has no list, the model's list (or an empty one) is
                            // saved as it is, with no id removed.
                            if (object.getList("user_like_post") != null) {
                                userIdList = object.getList("user_like_post");
                                userIdList.remove(ParseUser.getCurrentUser().getObjectId());
                            }

                            object.put("user_like_post", userIdList);
                            object.put("like_count", likeCounts);
                            // Asks HomeFragment to refresh once the save finishes, whether or not
                            // it failed; exceptions there are printed.
                            object.saveInBackground(new SaveCallback() {
                                @Override
                                public void done(ParseException e) {
                                    try{
                                        HomeFragment.getInstance().refreshAdapter();

                                    }catch (Exception ex){
                                        ex.printStackTrace();
                                    }
                                }
                            });
                        }
                    });

                } else {
                    // Like path: icon, model flag and model count change immediately, before any
                    // server answer.
                    finalHolder.imgLike.setBackgroundResource(R.drawable.ic_like_active);
                    listPosts.get(position).setIsLikePost("1");

                    int postLikecount = parseLikes(listPosts.get(position).getPostLikes());
                    int getCount = postLikecount + 1;
                    listPosts.get(position).setPostLikes("" + getCount);
                    String sLikeCount = String.valueOf(getCount);
                    // Here the singular word is chosen by comparing the int, e.g. 1 gives the
                    // singular and 2 the plural.
                    if (getCount == 1) {
                        sLikeCount = sLikeCount + " " + ctx.getString(R.string.post_curtida);
                    } else {
                        sLikeCount = sLikeCount + " " + ctx.getString(R.string.post_curtidas);
                    }
                    finalHolder.txtLikeCount.setText("");
                    finalHolder.txtLikeCount.setText(sLikeCount);

                    // A new Post_likes row is saved only when none exists yet for this pair.
                    ParseQuery<ParseObject> query = ParseQuery.getQuery("Post_likes");
                    query.whereEqualTo("post_id", listPosts.get(position).getPostId());
                    query.whereEqualTo("user_id", ParseUser.getCurrentUser().getObjectId());
                    query.findInBackground(new FindCallback<ParseObject>() {
                        @Override
                        public void done(List<ParseObject> list, ParseException e) {
                            // A failed query (non-null e) also falls through and creates a new
                            // Post_likes row.
                            if (e == null && list != null && !list.isEmpty()) {
                                return;
                            }

                            ParseObject postLikeObj = new ParseObject("Post_likes");
                            postLikeObj.put("post_id", listPosts.get(position).getPostId());
                            postLikeObj.put("user_id", ParseUser.getCurrentUser().getObjectId());
                            // parent_id is a pointer to the current user's _User object, alongside
                            // the plain user_id string.
                            postLikeObj.put("parent_id", ParseObject.createWithoutData("_User", ParseUser.getCurrentUser().getObjectId()));
                            postLikeObj.saveInBackground(new SaveCallback() {
                                @Override
                                public void done(ParseException e) {

                                }
                            });

                        }
                    });


                    ParseQuery<ParseObject> query3 = ParseQuery.getQuery("Post");
                    query3.whereEqualTo("objectId", listPosts.get(position).getPostId());
                    query3.getInBackground(listPosts.get(position).getPostId(), new GetCallback<ParseObject>() {
                        @Override
                        public void done(final ParseObject object, ParseException e) {


                            finalHolder.rImgLike.setEnabled(true);
                            if (e != null || object == null) {
                                return;
                            }
                            // The saved like_count comes from the fetched Post's value plus one,
                            // not from the locally incremented count. Two clients liking at once
                            // can both read the same value and write the same result.
                            String likeCounts = String.valueOf(parseLikes(object.getString("like_count")) + 1);

                            // The current user id is appended to the server's list, or to the
                            // model's list when the server has none.
                            if (object.getList("user_like_post") != null) {
                                userIdList = object.getList("user_like_post");
                            }
                            userIdList.add(ParseUser.getCurrentUser().getObjectId());

                            object.put("user_like_post", userIdList);
                            object.put("like_count", likeCounts);
                            object.saveInBackground(new SaveCallback() {
                                @Override
                                public void done(ParseException e) {
                                    try {
                                        HomeFragment.getInstance().refreshAdapter();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                }
                            });
                        }
                    });

                    // Push and in-app notification are sent only when the liked post belongs to
                    // someone else.
                    if (!listPosts.get(position).getUser_id().equals(ParseUser.getCurrentUser().getObjectId())) {
                        Log.e("getUser_id:::", ":::" + listPosts.get(position).getUser_id());
                        // Reads the post owner's Settings row; the push is sent only if that row
                        // has a push_post_like key, and its value is forwarded as notiFlag without
                        // being checked.
                        ParseQuery<ParseObject> query1 = ParseQuery.getQuery("Settings");
                        query1.whereEqualTo("user_id", listPosts.get(position).getUser_id());
                        query1.getFirstInBackground(new GetCallback<ParseObject>() {
                            public void done(ParseObject object, ParseException e) {

                                if (e == null) {
                                    try {
                                        if (object.has("push_post_like")) {

                                            String notiFlag = object.getString("push_post_like");
                                            // Builds
                                            // {"aps":{"badge":1,"sound":"chime.aiff","alert":{body,pushType,notiFlag,postId,userId,userName}}}.
                                            // Each put has its own try so one failure does not
                                            // skip the rest.
                                            JSONObject json = new JSONObject();
                                            JSONObject aps = new JSONObject();
                                            JSONObject alert = new JSONObject();
                                            try {
                                                alert.put("body", ParseUser.getCurrentUser().getString("name") + " liked your post");
                                            } catch (JSONException e2) {
                                                e2.printStackTrace();
                                            }
                                            try {
                                                alert.put("pushType", "post_like");
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                            }
                                            try {
                                                alert.put("notiFlag", notiFlag);
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                            }
                                            try {
                                                alert.put("postId", listPosts.get(position).getPostId());
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                            }
                                            try {
                                                alert.put("userId", listPosts.get(position).getUser_id());
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                            }
                                            try {
                                                alert.put("userName", ParseUser.getCurrentUser().getString("name"));
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                            }
                                            try {
                                                aps.put("badge", 1);
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                            }
                                            try {
                                                aps.put("sound", "chime.aiff");
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                            }
                                            try {
                                                aps.put("alert", alert);
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                            }
                                            try {
                                                json.put("aps", aps);
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                            }

                                            Log.e("userId?????","><><><><>"+listPosts.get(position).getUser_id());
                                            HashMap<String, String> params = new HashMap<String, String>();
                                            params.put("userId", listPosts.get(position).getUser_id());
                                            params.put("isActive", "1");
                                            params.put("alertObject", json.toString());

                                            // Calls the SendPush cloud function with the owner id,
                                            // isActive "1" and the payload as a JSON string; its
                                            // result is ignored.
                                            ParseCloud.callFunctionInBackground("SendPush", params, new FunctionCallback<Object>() {

                                                @Override
                                                public void done(Object c, ParseException e) {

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

                        // The Notifications row is saved right away, independent of the Settings
                        // lookup and of whether a push was sent.
                        ParseObject notifyObj = new ParseObject("Notifications");
                        notifyObj.put("from_id", ParseUser.getCurrentUser().getObjectId());
                        notifyObj.put("to_id", listPosts.get(position).getUser_id());
                        notifyObj.put("notification_type", "like");
                        notifyObj.put("time", timeStamp);
                        notifyObj.put("post_id", listPosts.get(position).getPostId());
                        notifyObj.put("parent_from", ParseObject.createWithoutData("_User", ParseUser.getCurrentUser().getObjectId()));
                        notifyObj.put("parent_to", ParseObject.createWithoutData("_User", listPosts.get(position).getUser_id()));
                        notifyObj.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {

                            }
                        });
                    }
                }

            }
        });

        // The post owner gets the share, edit and delete popup; everyone else gets the share and
        // report popup.
        holder.imgMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listPosts.get(position).getUser_id().equals(ParseUser.getCurrentUser().getObjectId())) {
                    showCurrentUserMoreDialog(listPosts.get(position).getPost_type());
                } else {
                    showMoreDialog(listPosts.get(position).getPost_type());
                }

            }

            // Builds, shows and dims the owner's popup, returning the same instance stored in
            // mDropdown.
            private PopupWindow showCurrentUserMoreDialog(final String post_type) {

                Display display = ctx.getWindowManager()
                        .getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int deviceWidth = size.x;

                final View customView = mInflater.inflate(R.layout.layout_own_post_more_items, null);
                customView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

                // The focusable flag lets the popup take touches and key events while open.
                mDropdown = new PopupWindow(customView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
                mDropdown.update(20, 20, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

                mDropdown.setOutsideTouchable(true);
                mDropdown.setTouchable(true);
                // With a background set and outside touch enabled, tapping outside the popup
                // dismisses it.
                Drawable defaultDrawable = ctx.getResources().getDrawable(R.drawable.custom_popup_text_bg);
                mDropdown.setBackgroundDrawable(defaultDrawable);

                TextView txtShare = (TextView) customView.findViewById(R.id.txtShare);
                TextView txtDelete = (TextView) customView.findViewById(R.id.txtDelete);
                TextView  txtEdit= (TextView) customView.findViewById(R.id.txtEdit);


                txtShare.setTypeface(typeLatoBold);
                txtDelete.setTypeface(typeLatoBold);
                txtEdit.setTypeface(typeLatoBold);

                txtShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        mDropdown.dismiss();

                        // Shares the description text as currently displayed in the row's view.
                        String description = holder.txtPostDescription.getText().toString();

                        Log.e("post_type::::","::::"+post_type);
                        // TEXT and link posts share only the description; VIDEO, IMAGE and ALBUM
                        // also take the first media URL of the post. An unknown type shares
                        // nothing.
                        if (post_type.equals("TEXT") || post_type.equals("URL") || post_type.equals("YOUTUBEURL")) {
                            ShareToSocialMedia(description);
                        } else if (post_type.equals("VIDEO")) {
                            String videoPath = "";
                            if (listPosts.get(position).getArray_post_img() != null) {
                                post_album_arrlist = listPosts.get(position).getArray_post_img();
                                videoPath = post_album_arrlist.get(0).get("media_url");
                            }
                            shareVideo(description, videoPath);
                        } else if (post_type.equals("IMAGE")) {
                            String post_img = "";
                            if (listPosts.get(position).getArray_post_img() != null) {
                                post_album_arrlist = listPosts.get(position).getArray_post_img();
                                post_img = post_album_arrlist.get(0).get("media_url");
                            }
                            shareImage(description, post_img);
                        } else if (post_type.equals("ALBUM")) {

                            if (listPosts.get(position).getArray_post_img() != null) {
                                post_album_arrlist = listPosts.get(position).getArray_post_img();
                            }
                            shareAlbum(description, post_album_arrlist);
                        }

                    }
                });

                txtEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        mDropdown.dismiss();

                        String getTypePost = listPosts.get(position).getPost_type();
                        // The album list is passed through a static Config field as well as
                        // through the intent extras below.
                        Config.postAlbumList = listPosts.get(position).getPostAlbumList();

                        try {
                            ActivityProfile.getInstance().scrollPos = position;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Null tagged lists on the post leave the shared fields as they were, so
                        // those extras can carry values from an earlier bind or click.
                        Intent inEdit = new Intent(ctx, ActivityEditPost.class);
                        if (listPosts.get(position).getArray_post_img() != null) {
                            post_album_arrlist = listPosts.get(position).getArray_post_img();
                        }
                        if (listPosts.get(position).getArray_tagged_with_users() != null) {
                            taggedWithUsers_arraylist = listPosts.get(position).getArray_tagged_with_users();
                        }
                        if (listPosts.get(position).getArray_tagged_users_in_desc() != null) {
                            taggedUsersInDesc_arraylist = listPosts.get(position).getArray_tagged_users_in_desc();
                        }

                        inEdit.putExtra("position", position);
                        inEdit.putExtra("post_type", listPosts.get(position).getPost_type());
                        inEdit.putExtra("post_id", listPosts.get(position).getPostId());
                        inEdit.putExtra("post_privacy", listPosts.get(position).getPost_privacy());
                        inEdit.putExtra("post_description", listPosts.get(position).getDescription());
                        inEdit.putExtra("link_title", listPosts.get(position).getLink_title());
                        inEdit.putExtra("link_description", listPosts.get(position).getLink_description());
                        inEdit.putExtra("link_img_url", listPosts.get(position).getLink_image_url());
                        inEdit.putExtra("link_url", listPosts.get(position).getLink_url());
                        inEdit.putExtra("userImg", listPosts.get(position).getImgUserProfile());
                        inEdit.putExtra("fromClass", "profileScreen");
                        // Only media post types send the album list extra.
                        if (getTypePost.equals("ALBUM") || getTypePost.equals("IMAGE")|| getTypePost.equals("VIDEO")) {
                            inEdit.putExtra("albumList", post_album_arrlist);
                        }

                        if (taggedWithUsers_arraylist != null) {
                            inEdit.putExtra("taggedWithUsers", taggedWithUsers_arraylist);
                        }
                        if (taggedUsersInDesc_arraylist != null) {
                            inEdit.putExtra("taggedUsersInDesc", taggedUsersInDesc_arraylist);
                        }

                        // Started for a result with request code 26, so the hosting activity
                        // receives the edit outcome.
                        ctx.startActivityForResult(inEdit, 26);
                        ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                    }
                });

                txtDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Confirmation dialog; only the positive button deletes.
                        new AlertDialog.Builder(ctx)
                                .setTitle(ctx.getString(R.string.msg_post_delete))
                                .setMessage(ctx.getString(R.string.msg_post_delete_desc))
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        mDropdown.dismiss();
                                        // The server delete starts first, then the row is removed
                                        // locally at once, so it disappears before the server
                                        // answers.
                                        deletePost(listPosts.get(position).getPostId());

                                        listPosts.remove(position);
                                        // Rebinding after the removal refreshes every row's
                                        // captured position to match the shifted list.
                                        notifyDataSetChanged();
                                    }

                                    private void deletePost(String postId) {

                                        ParseQuery<ParseObject> query = ParseQuery.getQuery("Post");
                                        query.whereEqualTo("objectId", postId);
                                        query.getInBackground(postId, new GetCallback<ParseObject>() {
                                            public void done(final ParseObject object, ParseException e) {

                                                if (e == null) {

                                                    object.deleteInBackground(new DeleteCallback() {
                                                        @Override
                                                        public void done(ParseException e) {
                                                            if (e != null) {
                                                                Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_LONG).show();
                                                            }

                                                            try{
                                                                // After the delete answer, success or failure, the
                                                                // profile screen reloads its posts from offset 0.
                                                                ActivityProfile.getInstance().fetchUpdatedPosts(0);
                                                            }catch (Exception ex){ex.printStackTrace();}

                                                        }
                                                    });
                                                } else {
                                                    Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_LONG).show();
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


                // Centered in the window; the anchor view supplies the window token.
                mDropdown.showAtLocation(holder.imgMore, Gravity.CENTER, 0, 0);

                View container;
                // On API 23 and up the window's root view is the content's grandparent; below that
                // it is the direct parent.
                if (android.os.Build.VERSION.SDK_INT > 22) {
                    container = (View) mDropdown.getContentView().getParent().getParent();
                } else {
                    container = (View) mDropdown.getContentView().getParent();
                }

                // Adds FLAG_DIM_BEHIND to the popup window's flags, so the screen behind it
                // is dimmed by 0.4.
                WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
                WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
                p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;          //Dim the screen
                p.dimAmount = 0.4f;       //Dim amount ranges from 0 to 1.
                wm.updateViewLayout(container, p);

                return mDropdown;
            }

            // Same popup setup as for the owner, with report and share instead of edit and delete.
            private PopupWindow showMoreDialog(final String post_type) {

                Display display = ctx.getWindowManager()
                        .getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int deviceWidth = size.x;

                final View customView = mInflater.inflate(R.layout.layout_more_items, null);
                customView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

                mDropdown = new PopupWindow(customView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
                mDropdown.update(20, 20, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

                mDropdown.setOutsideTouchable(true);
                mDropdown.setTouchable(true);
                Drawable defaultDrawable = ctx.getResources().getDrawable(R.drawable.custom_popup_text_bg);
                mDropdown.setBackgroundDrawable(defaultDrawable);

                TextView txtReportAbuse = (TextView) customView.findViewById(R.id.txtReportAbuse);
                TextView txtShare = (TextView) customView.findViewById(R.id.txtShare);


                txtReportAbuse.setTypeface(typeLatoBold);
                txtShare.setTypeface(typeLatoBold);

                mDropdown.showAtLocation(holder.imgMore, Gravity.CENTER, 0, 0);

                txtReportAbuse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        mDropdown.dismiss();
                        // Each tap saves a new Report_abuse row for this user and post, then
                        // toasts success or the error message.
                        ParseObject obj = new ParseObject("Report_abuse");
                        obj.put("user_id", ParseUser.getCurrentUser().getObjectId());
                        obj.put("post_id", listPosts.get(position).getPostId());
                        obj.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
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

                        // Same type-based sharing as the owner popup's share action.
                        String description = holder.txtPostDescription.getText().toString();

                        Log.e("post_type::::","::::"+post_type);
                        if (post_type.equals("TEXT") || post_type.equals("URL") || post_type.equals("YOUTUBEURL")) {
                            ShareToSocialMedia(description);
                        } else if (post_type.equals("VIDEO")) {
                            String videoPath = "";
                            if (listPosts.get(position).getArray_post_img() != null) {
                                post_album_arrlist = listPosts.get(position).getArray_post_img();
                                videoPath = post_album_arrlist.get(0).get("media_url");
                            }
                            shareVideo(description, videoPath);
                        } else if (post_type.equals("IMAGE")) {
                            String post_img = "";
                            if (listPosts.get(position).getArray_post_img() != null) {
                                post_album_arrlist = listPosts.get(position).getArray_post_img();
                                post_img = post_album_arrlist.get(0).get("media_url");
                            }
                            shareImage(description, post_img);
                        } else if (post_type.equals("ALBUM")) {

                            if (listPosts.get(position).getArray_post_img() != null) {
                                post_album_arrlist = listPosts.get(position).getArray_post_img();
                            }
                            shareAlbum(description, post_album_arrlist);
                        }

                    }
                });


                View container;
                if (android.os.Build.VERSION.SDK_INT > 22) {
                    container = (View) mDropdown.getContentView().getParent().getParent();
                } else {
                    container = (View) mDropdown.getContentView().getParent();
                }

                // Same dimming as the owner popup, applied after it is shown.
                WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
                WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
                p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;          //Dim the screen
                p.dimAmount = 0.4f;       //Dim amount ranges from 0 to 1.
                wm.updateViewLayout(container, p);

                return mDropdown;
            }
        });

        // Likes row opens the likes screen for this post.
        holder.rLayoutLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty like count is read as zero. The likes list opens only for a count
                // above zero.
                int likeCounts = parseLikes(listPosts.get(position).getPostLikes());
                if (likeCounts > 0) {

                    if (ActivityProfile.getInstance() != null) {
                        ActivityProfile.getInstance().scrollPos = position;
                    }

                    Intent in = new Intent(ctx, ActivityPostLikes.class);
                    in.putExtra("postId", listPosts.get(position).getPostId());
                    ctx.startActivity(in);
                    ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                }

            }
        });

        // Copies the displayed description to the clipboard; returning true consumes the long
        // press so no click follows.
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

        // Comment count opens the comments screen, passing like and comment counts as the model's
        // strings.
        holder.txtCommentCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    ActivityProfile.getInstance().scrollPos = position;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Log.e("position}}}}111::", "position}}}}111::" + position);

                Intent in = new Intent(ctx, ActivityPostComments.class);
                in.putExtra("postId", listPosts.get(position).getPostId());
                in.putExtra("AutorpostId", listPosts.get(position).getUser_id());
                in.putExtra("position", position);
                in.putExtra("userId", listPosts.get(position).getUser_id());
                in.putExtra("post_likes", listPosts.get(position).getPostLikes());
                in.putExtra("commentCount", listPosts.get(position).getPostComments());
                in.putExtra("fromClass", "profileScreen");
                ctx.startActivity(in);
                ctx.overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_top);
            }
        });

        // Infinite scroll: binding the last row asks ActivityProfile to load the next items; with
        // 20 posts this fires when position 19 binds.
        int positionNext = position + 1;

        try{
            if (positionNext == listPosts.size()) {
                ActivityProfile.getInstance().loadNextItems();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Pager adapter for one ALBUM row's media. Pages are plain inflated views, and pos is the
     * outer list position used by the page click handler.
     */
    public class FragmentAdapter extends PagerAdapter {

        private Context mCtx;
        private int pageSize = 0;
        private ArrayList<HashMap<String, String>> post_album_arrlist;
        private int pos = 0;
        private ArrayList<String> listTaggedWithUser;

        /**
         * The fragment manager argument is not stored; size is kept in pageSize while getCount
         * reads the list size directly.
         */
        public FragmentAdapter(FragmentManager supportFragmentManager, Activity ctx, ArrayList<HashMap<String, String>> post_album_arrlist, int size, int position, ArrayList<String> listTaggedWithUser) {

            this.mCtx = ctx;
            pageSize = size;
            this.post_album_arrlist = post_album_arrlist;
            pos = position;
            this.listTaggedWithUser = listTaggedWithUser;
        }

        /**
         * Removes the page view that instantiateItem added, matching the view-as-key scheme in
         * isViewFromObject.
         */
        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }

        @Override
        public Object instantiateItem(final ViewGroup collection, final int position) {

            // Uses the outer adapter's Activity for inflation and Glide rather than mCtx.
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View layout = inflater.inflate(
                    R.layout.layout_image_display, collection, false);

            final ImageView imgDisplay = (ImageView) layout.findViewById(R.id.show_img);
            final ProgressBar pBarVideo = (ProgressBar) layout.findViewById(R.id.pBarVideo);

            // Only entries with mediaType "IMAGE" and a non-empty URL are loaded; other entries
            // get a page with no image request.
            if (!post_album_arrlist.get(position).get("media_url").equals("") && post_album_arrlist.get(position).get("mediaType").equals("IMAGE")) {

                imgDisplay.setVisibility(View.VISIBLE);
                try {
                    pBarVideo.setVisibility(View.VISIBLE);

                    Glide.with(ctx)
                            .load(post_album_arrlist.get(position).get("media_url"))
                            .dontAnimate().dontTransform()
                            .override(Target.SIZE_ORIGINAL)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    // Returning false lets Glide put the loaded drawable into the
                                    // view after the spinner is hidden.
                                    imgDisplay.setImageBitmap(null);
                                    pBarVideo.setVisibility(View.GONE);
                                    return false;
                                }
                            })
                            .into(imgDisplay);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Page tap opens the parent post's detail screen when this page's URL is non-empty.
            imgDisplay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(!post_album_arrlist.get(position).get("media_url").equals("")) {
                        try {
                            ActivityProfile.getInstance().scrollPos = pos;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Intent in = new Intent(ctx, ActivityPostDetails.class);
                        // Uses the outer row index pos both to find the post and as scrollPos.
                        in.putExtra("postId", listPosts.get(pos).getPostId());
                        in.putExtra("AutorpostId", listPosts.get(pos).getUser_id());
                        in.putExtra("fromClass", "profileScreen");
                        ctx.startActivity(in);
                        ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                    }

                }
            });

            // The collection's tag holds the index of the most recently instantiated page.
            collection.setTag(position);
            collection.addView(layout);
            return layout;
        }

        @Override
        public int getCount() {
            return post_album_arrlist.size();
        }

        /**
         * The layout returned by instantiateItem is its own key object.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    /**
     * Subject is the description; text is the description, a newline and the album's first media
     * URL.
     */
    private void shareAlbum(String description, ArrayList<HashMap<String, String>> post_album_arrlist) {
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        String link = description;
        share.putExtra(android.content.Intent.EXTRA_SUBJECT, link);

        String getImgUrl = post_album_arrlist.get(0).get("media_url");

        share.putExtra(android.content.Intent.EXTRA_TEXT, link + "\n" + getImgUrl);
        ctx.startActivity(Intent.createChooser(share, ctx.getResources().getString(R.string.text_postsdetail4)));
    }

    /**
     * Same format as the album share, with the given image URL and a fixed chooser title.
     */
    private void shareImage(String description, String post_img) {
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        String link = description;
        share.putExtra(android.content.Intent.EXTRA_SUBJECT, link);
        String getImgUrl = post_img;
        share.putExtra(android.content.Intent.EXTRA_TEXT, link + "\n" + getImgUrl);
        ctx.startActivity(Intent.createChooser(share, "Share Image"));
    }

    /**
     * Description goes only in the subject; the shared text is the video URL alone.
     */
    private void shareVideo(String description, String videoPath) {
        Log.e("description:::", ":::" + description);
        Log.e("videoPath:::", ":::" + videoPath);
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        String link = description;
        share.putExtra(android.content.Intent.EXTRA_SUBJECT, link);
        String getVideoUrl = videoPath;
        share.putExtra(android.content.Intent.EXTRA_TEXT, getVideoUrl);
        ctx.startActivity(Intent.createChooser(share, ctx.getResources().getString(R.string.text_postsdetail4)));
    }

    /**
     * Fixed subject "SampleSocial"; the description is the whole shared text.
     */
    private void ShareToSocialMedia(String description) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, "SampleSocial");
        String shareMessage = description;
        share.putExtra(Intent.EXTRA_TEXT, shareMessage);

        ctx.startActivity(Intent.createChooser(share, ctx.getResources().getString(R.string.text_postsdetail4)));
    }

    private List<Link> ShowHashtag(final int position) {

        final Link linkTagUserNew = new Link(Pattern.compile("(@\\w+)")).
                setUnderlined(false).
                setTextColor(Color.parseColor("#7162FF"))
                .setClickListener(new Link.OnClickListener() {
                    @Override
                    public void onClick(String clickedText) {


                        Log.e("clickString::", "::" + clickedText);

                        // Drops the leading "@"; e.g. "@ana" becomes "ana".
                        getUser = clickedText.substring(1,clickedText.length());
                        getUserId ="";

                        // A null list on the post keeps the shared field's previous value, which
                        // starts empty.
                        if(listPosts.get(position).getArray_tagged_users_in_desc() != null) {
                            taggedUsersInDesc_arraylist = listPosts.get(position).getArray_tagged_users_in_desc();
                        }


                        // First entry whose trimmed userName equals the clicked name wins. No
                        // match leaves getUserId empty and nothing opens; a match on the current
                        // user opens ActivityProfile, any other match ActivityUserProfile.
                        if(taggedUsersInDesc_arraylist.size() > 0) {
                            for (int i = 0; i < taggedUsersInDesc_arraylist.size(); i++) {
                                if (getUser.trim().equals(taggedUsersInDesc_arraylist.get(i).get("userName").trim())) {
                                    getTaggedUser = taggedUsersInDesc_arraylist.get(i).get("userName");
                                    getUserId = (taggedUsersInDesc_arraylist.get(i).get("userId"));
                                    Log.e("getUserId<><>","<><>"+getUserId);
                                    break;
                                }
                            }

                            if (getUserId.length() != 0) {
                                if(getUserId.equals(ParseUser.getCurrentUser().getObjectId())){
                                    try {
                                        ActivityProfile.getInstance().scrollPos = position;

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    Intent in = new Intent(ctx, ActivityProfile.class);
                                    in.putExtra("userId", getUserId);
                                    ctx.startActivity(in);
                                    ctx.overridePendingTransition(R.anim.trans_left_in,R.anim.trans_left_out);
                                } else{
                                    try {
                                        ActivityProfile.getInstance().scrollPos = position;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    Intent in = new Intent(ctx, ActivityUserProfile.class);
                                    in.putExtra("userId", getUserId);
                                    in.putExtra("imgProfile", "");
                                    in.putExtra("position", "");
                                    ctx.startActivity(in);
                                    ctx.overridePendingTransition(R.anim.trans_left_in,R.anim.trans_left_out);
                                }
                            }
                        }else{

                            try {
                                ActivityProfile.getInstance().scrollPos = position;

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Toast.makeText(ctx,ctx.getResources().getString(R.string.text_perfil25), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        final Link linkTagNew = new Link(Pattern.compile("(#\\w+)")).
                setUnderlined(false).
                setTextColor(Color.parseColor("#7162FF"))
                .setClickListener(new Link.OnClickListener() {
                    @Override
                    public void onClick(String clickedText) {

                        Log.e("clickString::::", "::::" + clickedText);
                        // Static Config fields record the position and source screen before the
                        // hashtag listing opens.
                        Config.getPos=position;
                        Config.getProfileClass="profileScreen";
                        try {
                            ActivityProfile.getInstance().scrollPos = position;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Intent in = new Intent(ctx, ActivityPostsListing.class);
                        in.putExtra("fromSearch", "false");
                        // The hashtag is passed lowercased with its "#", e.g. "#Summer2" becomes
                        // "#summer2".
                        in.putExtra("hashtag", clickedText.toLowerCase());
                        in.putExtra("hashtagName", clickedText.toLowerCase());
                        in.putExtra("count", "");
                        ctx.startActivity(in);
                        ctx.overridePendingTransition(R.anim.trans_left_in,R.anim.trans_left_out);
                    }
                });

        // Hashtag rule first, mention rule second.
        List<Link> list = new ArrayList<>();
        list.add(linkTagNew);
        list.add(linkTagUserNew);
        return list;
    }

    /**
     * Loads the URL without animation or transformation; any exception from the Glide call is
     * printed and the view is left as it was.
     */
    private void showPostImage(String postImg, ImageView imgPost) {

        try {

            Glide.with(ctx)
                    .load(postImg)
                    .dontAnimate().dontTransform()
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(imgPost);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blank or whitespace gives 0 and " 12 " gives 12; null throws NullPointerException and
     * non-numeric text throws NumberFormatException.
     */
    private int parseLikes(String likes) {
        return likes.trim().equals("") ? 0 : Integer.parseInt(likes.trim());
    }

    /**
     * Per-row views plus per-row playback state: the prepared MediaPlayer, the owning timer
     * thread, and whether the time label has been shown since the last bind.
     */
    private class PostViewHolderNew {
        private ImageView imgPost, imgLike , imgUser, imgUrl, imgYouTubeUrl, imgVimeosVideo, imgYoutTubeVideo;
        private   ImageView img_play_video;
        private RelativeLayout rLayoutLike, rLayoutUserDetails, rLayoutTxt, rImgLike, rLayoutPostSingleImage, rLayoutPostYoutTubeVideo, rErroVideo, rLayoutPostURL, rLayoutLinkImg;
        private RelativeLayout imgMore;
        private ProgressBar pBarVideo;
        private TextView txtLinkTitle, txtYoutubeTitle, txtLinkDescription, txtYoutubeDescription, txtLinkUrl, txtYoutubeUrl, txtLikeValue, txtLikeCount, txtCommentCount, txtUserFullName, txtTime, txtMediaCount, txtVideoTime, txtErroVideo;
        private LinkableTextView txtPostDescription;
        private CardView card_viewUrl, card_viewPushNotifications, cvYoutubeURL;
        private View viewLine;
        private PageIndicatorView pageIndicatorView;
        private WrapContentViewPager viewPagerMedia;
        private FragmentAdapter pagerAdapter;
        private CustomTextureVideoView videoView;
        private RelativeLayout indicador, rlBottom;

        private ImageView imgVideoView, imgUnmute;
        /**
         * Set only by the video prepared listener; the mute handlers skip the volume change while
         * it is null.
         */
        private MediaPlayer playerMedia;
        /**
         * Volatile because it is written on the UI thread and read by the timer thread's ownership
         * check.
         */
        private volatile Thread timerThread;

        /**
         * False after each VIDEO bind; the first onPrepared sets it to true and shows the time
         * label.
         */
        private boolean  isShowTimer = false;


    }
}

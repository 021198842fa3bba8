/*
 * Binds a list of post models to scrolling rows on a profile screen and handles the actions a row
 * offers. getView reuses a view holder cached in each row's tag, fills the header, counts and
 * linked description, then shows the media layout that matches one of six post type strings, and
 * last attaches fresh click listeners that capture the row position and holder. Likes, unlikes,
 * deletes and abuse reports are written to Parse classes in the background, while the local model
 * and the row change at once; liking someone else's post also sends a push through a cloud
 * function and saves a Notifications row. Several adapter fields, such as the album list, the
 * tagged lists and the popup, are shared scratch state that each bind or tap overwrites, while
 * per-row video state (player, timer thread, timer flag) lives in the holder. Album posts page
 * their images through the nested pager adapter, and binding the last row asks the profile
 * activity for the next page.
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
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows are recycled through the holder kept in each view's tag. The click handlers change the
 * models in listPosts in place (like flag, like count, mute flag) and the delete handler removes
 * from that list, so the caller's list is changed directly.
 */
public class UserProfileAdapter extends BaseAdapter {

    /**
     * Used to start screens, run transitions, read the display and start the edit screen for a
     * result. Album rows cast it to FragmentActivity, so an ALBUM post needs a FragmentActivity
     * here.
     */
    private Activity ctx;
    /**
     * The caller's list, held by reference and not copied; updateList swaps it and deletes remove
     * from it.
     */
    private List<UserPostsGetSet> listPosts;
    /**
     * Shared by all rows. Each branch replaces it with the current post's image array only when
     * that array is non-null, so a post without an array keeps the list read for an earlier row or
     * tap.
     */
    private ArrayList<HashMap<String, String>> post_album_arrlist;
    /**
     * Scratch copy of the description of the row being bound; rewritten on each bind before use.
     */
    private String getPostDescription = "";
    /**
     * Shared like post_album_arrlist, but every post's own lists are set (empty when nobody is
     * tagged), so these always hold the current row's.
     */
    private ArrayList<HashMap<String, String>> taggedWithUsers_arraylist, taggedUsersInDesc_arraylist;
    /**
     * Names of the tagged-with users, rebuilt only when the row's tagged list is non-null. The
     * ALBUM branch hands it to the pager adapter as it stands at that moment.
     */
    private ArrayList<String> listTaggedWithUser;
    /**
     * Scratch strings for building a description with tagged names.
     */
    private String postDecWithTaggedUsers = "", beforOneTaggedUsers = "", afterFirstTagUser = "", afterFirstTagUser1 = "";
    /**
     * Set on each like tap and stored as the time of the Notifications row that tap saves.
     */
    private String timeStamp = "";
    /**
     * Liker ids. Reset on each like tap, filled from the model, then replaced by the server's list
     * inside the Post fetch callback before it is saved back.
     */
    private List<String> userIdList;
    /**
     * Only the most recent popup is kept. Each tap on the more icon replaces it, and the dismiss
     * calls inside its listeners act on whatever this field holds when they run.
     */
    private PopupWindow mDropdown = null;
    /**
     * Taken once in the constructor and used to inflate the popup layouts; getView gets its own
     * inflater for rows.
     */
    private LayoutInflater mInflater;
    private Typeface typeLatoBold, typeLatoSemiBold, typeLatoRegular;
    /**
     * Supplies the cached profile photo and the auto-play video and auto-play sound settings read
     * during binding.
     */
    private SessionManager sessionManager;
    private PostViewHolderNew holderTop;

    /**
     * Set by the mention link handler: the clicked name without its @, the matching tagged user
     * name and that user's id.
     */
    private String getUser = "", getTaggedUser = "", getUserId = "";

    /**
     * Read by every timer thread in its loop condition, so it is volatile to make the UI thread's
     * write visible to them; onPrepared sets it to true.
     */
    private volatile boolean running = false;
    /**
     * Replaced with the post's own list in the VIDEO branch before its entries are read.
     */
    private List<String> getVideoRatioList = new ArrayList<>();

    /**
     * The three Lato typefaces are loaded from assets once per adapter and shared by every row and
     * popup.
     */
    public UserProfileAdapter(Activity ctx, List<UserPostsGetSet> listPosts) {
        super();
        this.ctx = ctx;
        this.listPosts = listPosts;
        taggedUsersInDesc_arraylist = new ArrayList<>();
        getVideoRatioList = new ArrayList<>();
        sessionManager = new SessionManager(ctx);
        try {
            // A failure here is printed and leaves mInflater null; the popup code later relies on
            // it.
            mInflater = (LayoutInflater) ctx.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        typeLatoBold = Typeface.createFromAsset(ctx.getAssets(), "fonts/Lato-Bold.ttf");
        typeLatoSemiBold = Typeface.createFromAsset(ctx.getAssets(), "fonts/Lato-Semibold.ttf");
        typeLatoRegular = Typeface.createFromAsset(ctx.getAssets(), "fonts/Lato-Regular.ttf");

    }

    /**
     * Swaps the list reference without copying and redraws all rows, which also rebinds their
     * listeners to the new list.
     */
    public void updateList(List<UserPostsGetSet> list) {
        this.listPosts = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One row per post; a null list would throw here.
        return listPosts.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {

        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 1;

    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        try {
            // Records the bound position as the scroll position of the profile activity; any
            // exception, for example with no instance, is printed and binding goes on.
            ActivityUserProfile.getInstance().scrollPos = position;
        } catch (Exception e) {
            e.printStackTrace();
        }


        final PostViewHolderNew holder;
        if (convertView == null) {
            holder = new PostViewHolderNew();
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            // With a null root the attach flag has no effect, so the row is inflated without
            // parent layout params.
            convertView = inflater.inflate(R.layout.layout_post_items, null, true);


            holder.pBarVideo = convertView.findViewById(R.id.pBarVideo);
            holder.viewPagerMedia = convertView.findViewById(R.id.viewPagerMedia);

            holder.rLayoutPostSingleImage = convertView.findViewById(R.id.rLayoutPostSingleImage);
            holder.rLayoutPostYoutTubeVideo = convertView.findViewById(R.id.rLayoutPostYoutTubeVideo);
            holder.rErroVideo = convertView.findViewById(R.id.rErroVideo);
            holder.rLayoutPostURL = convertView.findViewById(R.id.rLayoutPostURL);
            holder.rLayoutLike = convertView.findViewById(R.id.rLayoutLike);
            holder.rLayoutUserDetails = convertView.findViewById(R.id.rLayoutUserDetails);
            holder.rLayoutLinkImg = convertView.findViewById(R.id.rLayoutLinkImg);
            holder.rlBottom = convertView.findViewById(R.id.rlBottom);

            holder.pageIndicatorView = convertView.findViewById(R.id.pageIndicatorView);
            holder.indicador = convertView.findViewById(R.id.indicador);


            holder.card_viewUrl = convertView.findViewById(R.id.card_viewUrl);
            holder.cvYoutubeURL = convertView.findViewById(R.id.cvYoutubeURL);
            holder.card_viewPushNotifications = convertView.findViewById(R.id.card_viewPushNotifications);

            holder.videoView = convertView.findViewById(R.id.videoView);
            holder.imgVideoView = convertView.findViewById(R.id.imgVideoView);
            holder.imgUnmute = convertView.findViewById(R.id.imgUnmute);
            holder.imgPost = convertView.findViewById(R.id.imgPost);
            holder.imgUrl = convertView.findViewById(R.id.imgUrl);
            holder.imgYouTubeUrl = convertView.findViewById(R.id.imgYouTubeUrl);

            holder.imgLike = convertView.findViewById(R.id.imgLike);
            holder.imgUser = convertView.findViewById(R.id.imgUser);
            holder.imgMore = convertView.findViewById(R.id.imgMore);
            holder.rImgLike = convertView.findViewById(R.id.rImgLike);

            holder.viewLine = convertView.findViewById(R.id.viewLine);

            holder.img_play_video = convertView.findViewById(R.id.img_play_video);


            holder.txtLinkTitle = convertView.findViewById(R.id.txtLinkTitle);
            holder.txtYoutubeTitle = convertView.findViewById(R.id.txtYoutubeTitle);
            holder.txtLinkDescription = convertView.findViewById(R.id.txtLinkDescription);
            holder.txtYoutubeDescription = convertView.findViewById(R.id.txtYoutubeDescription);

            holder.txtLinkUrl = convertView.findViewById(R.id.txtLinkUrl);
            holder.txtYoutubeUrl = convertView.findViewById(R.id.txtYoutubeUrl);

            holder.txtLikeValue = convertView.findViewById(R.id.txtLikeValue);
            holder.txtLikeCount = convertView.findViewById(R.id.txtLikeCount);
            holder.txtCommentCount = convertView.findViewById(R.id.txtCommentCount);
            holder.txtPostDescription = convertView.findViewById(R.id.txtPostDescription);

            holder.rLayoutTxt = convertView.findViewById(R.id.rLayoutTxt);

            holder.txtUserFullName = convertView.findViewById(R.id.txtUserFullName);
            holder.txtTime = convertView.findViewById(R.id.txtTime);

            holder.txtVideoTime = convertView.findViewById(R.id.txtVideoTime);
            holder.txtErroVideo = convertView.findViewById(R.id.txtErroVideo);


            // Fonts are applied only when a row is first inflated; recycled rows keep them.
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


            // Caching the holder in the tag lets recycled rows skip the view lookups.
            convertView.setTag(holder);
        } else {
            holder = (PostViewHolderNew) convertView.getTag();
            // Clearing timerThread makes the old timer thread's loop check fail, so it stops after
            // its current half-second sleep instead of writing times into the reused row. The
            // image is cleared so the former post's picture does not show while the new one loads.
            holder.timerThread = null;
            holder.imgPost.setImageBitmap(null);
        }

        // The bottom spacer is shown only under the last row; e.g. with 10 posts only position 9
        // shows it.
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

        // Publishes the bound position as a string in shared config for other screens.
        Config.getProfilePos = String.valueOf(position);


        // Stays null if conversion throws, and setText(null) then shows an empty time.
        String getTimeStamp = null;
        try {
            getTimeStamp = ClassMethods.getTimeStamp(String.valueOf(listPosts.get(position).getTime_stamp()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.txtUserFullName.setText(listPosts.get(position).getUserFullName());
        holder.txtTime.setText(getTimeStamp);


        String profile_pic = "";
        // For the signed-in user's own posts the photo cached in the session is preferred, as long
        // as it is non-null and non-empty; every other case uses the photo stored in the post.
        if (listPosts.get(position).getUser_id().equals(ParseUser.getCurrentUser().getObjectId())) {

            if (sessionManager.getUserPhoto() != null) {
                if (!sessionManager.getUserPhoto().equals("")) {
                    profile_pic = sessionManager.getUserPhoto();
                } else {
                    profile_pic = listPosts.get(position).getImgUserProfile();
                }

            } else {
                profile_pic = listPosts.get(position).getImgUserProfile();
            }

        } else {
            profile_pic = listPosts.get(position).getImgUserProfile();
        }

        // An empty photo URL skips the load.
        if (!profile_pic.equals("")) {
            try {
                // Fit-center, then a circle crop, scaled to 100 by 100 pixels and cached on disk
                // as Glide decides.
                RequestOptions requestOptions = RequestOptions.fitCenterTransform()
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .apply(RequestOptions.circleCropTransform())
                        .override(100, 100);
                Glide.with(ctx).load(profile_pic)
                        .apply(requestOptions).transition(DrawableTransitionOptions.withCrossFade())
                        .into(holder.imgUser);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        getPostDescription = listPosts.get(position).getDescription();

        String likesVal = listPosts.get(position).getPostComments();
        // Parsing and re-printing normalises the stored comment count, e.g. "007" becomes "7"; a
        // non-numeric value throws NumberFormatException out of getView.
        String final_value = String.valueOf(Integer.parseInt(likesVal));
        String getValue = "";
        if (final_value.equals("1")) {
            getValue = getValue + final_value;

        } else {
            getValue = getValue + final_value;

        }
        holder.txtCommentCount.setText(getValue);

        String likesVal2;
        // A blank like count shows a bare "0". Otherwise the trimmed count gets a label: " 1"
        // shows "1" plus the singular string, "12" shows "12" plus the plural string.
        if (listPosts.get(position).getPostLikes().equals("")) {
            likesVal2 = "0";
        } else {

            String final_value2 = String.valueOf(Integer.parseInt(listPosts.get(position).getPostLikes().trim()));
            String getValue2 = "";
            if (final_value2.equals("1")) {
                getValue2 = getValue2 + final_value2 + " " + ctx.getString(R.string.post_curtida);

            } else {
                getValue2 = getValue2 + final_value2 + " " + ctx.getString(R.string.post_curtidas);

            }
            likesVal2 = getValue2;

        }

        holder.txtLikeCount.setText("");

        holder.txtLikeCount.setText(likesVal2);


        // Only "1" and "0" change the icon; the background is cleared first so the new resource
        // replaces it.
        if (listPosts.get(position).getIsLikePost().equals("1")) {
            holder.imgLike.setBackground(null);
            holder.imgLike.setBackgroundResource(R.drawable.ic_like_active);
        } else if (listPosts.get(position).getIsLikePost().equals("0")) {
            holder.imgLike.setBackground(null);
            holder.imgLike.setBackgroundResource(R.drawable.ic_like);
        }

        /*********************** Tag User in Post Start ****************************************/
        holder.txtPostDescription.setTag(position);
        // Without a link movement method the hashtag and mention spans would not react to taps.
        holder.txtPostDescription.setMovementMethod(LinkMovementMethod.getInstance());


        // Each row takes its own tagged-with list (empty when it has none).
        taggedWithUsers_arraylist = listPosts.get(position).getArray_tagged_with_users();

        // A null tagged-with list skips the visibility rules and just sets the text with links.
        if (taggedWithUsers_arraylist != null) {
            listTaggedWithUser = new ArrayList<>();
            for (int i = 0; i < taggedWithUsers_arraylist.size(); i++) {
                listTaggedWithUser.add(taggedWithUsers_arraylist.get(i).get("name"));
            }


            getPostDescription = listPosts.get(position).getDescription();

            // The description hides only when it is empty and nobody is tagged with the post.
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
                // ShowHashtag builds new Link objects bound to this position, and build() applies
                // them to the text just set.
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
        /*********************** Tag User in Post Ends ****************************************/


        if (listPosts.get(position).getPost_type().equals("TEXT")) {

            holder.viewLine.setVisibility(View.VISIBLE);
        } else {
            holder.viewLine.setVisibility(View.GONE);
        }


        /* Post Type : IMAGE */
        if (listPosts.get(position).getPost_type().equals("IMAGE")) {
            // Pausing stops a video left playing in a recycled row that showed a video post
            // before.
            holder.videoView.pause();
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


            // Shows the first media URL; an empty or missing album list is caught here and the
            // image stays blank.
            try {
                showPostImage(post_album_arrlist.get(0).get("media_url"), holder.imgPost);
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (listPosts.get(position).getPost_type().equals("YOUTUBEURL")) {
            // The link preview card for video links shows title, description, URL and, when its
            // URL is non-empty, the preview image.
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
            // Plain links use their own card with the same fields as video links.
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
            // Album posts show a pager with a page indicator instead of a single image.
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


            // A new pager adapter is built on every bind with this post's album list and the
            // current tagged names, so paging starts again at the first page after recycling.
            holder.pagerAdapter = new UserProfileAdapter.FragmentAdapter(((FragmentActivity) ctx).getSupportFragmentManager(), ctx, post_album_arrlist, post_album_arrlist.size(), position, listTaggedWithUser);
            holder.viewPagerMedia.setAdapter(holder.pagerAdapter);


        } else if (listPosts.get(position).getPost_type().equals("TEXT")) {
            // Text posts hide every media block and show only the description.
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

            // A video post needs a non-empty ratio list; without one the error panel is shown
            // instead of a player.
            if (listPosts.get(position).getVideoRatioList() != null && !listPosts.get(position).getVideoRatioList().isEmpty()) {

                // Resetting the flag makes the next prepare count as the first one for this bind,
                // which shows the timer and decides the initial sound.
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

                // The player width comes from the home fragment's stored width.
                holder.videoView.getLayoutParams().width = HomeFragment.getInstance().width;


                // With auto-play off the player is hidden and gets the height read from the ratio
                // list, leaving the thumbnail and play icon to stand for the video.
                if (!sessionManager.getAutoPlayVideoStatus()) {
                    holder.videoView.setVisibility(View.GONE);

                    // Index 1 is read as the height in pixels. A list without a second entry
                    // leaves the height as it is.
                    if (getVideoRatioList.size() > 1) {
                        holder.videoView.getLayoutParams().height = Integer.parseInt(getVideoRatioList.get(1));
                    }


                } else {
                    holder.videoView.setVisibility(View.VISIBLE);
                }



                // With auto-play on, the first media URL is set and playback starts from zero; the
                // progress bar stays until onPrepared hides it.
                if (sessionManager.getAutoPlayVideoStatus()) {


                    String mVideoPath = post_album_arrlist.get(0).get("media_url");

                    holder.videoView.setVideoPath(mVideoPath);
                    holder.videoView.requestFocus();

                    holder.pBarVideo.setVisibility(View.VISIBLE);
                    holder.img_play_video.setVisibility(View.GONE);

                    holder.videoView.seekTo(0);
                    holder.videoView.start();

                } else {

                    holder.imgUnmute.setVisibility(View.GONE);

                    // With auto-play off the mute icon is hidden and the thumbnail is shown with a
                    // play icon over it; an empty thumbnail shows only the play icon.
                    String videoThumbnail = post_album_arrlist.get(0).get("thumbnail");

                    Log.e("videoThumbnail{}{}", "videoThumbnail{}{}" + videoThumbnail);

                    if (!videoThumbnail.equals("")) {
                        try {

                            Glide.with(ctx).load(videoThumbnail)
                                    .dontAnimate()
                                    .dontTransform()
                                    .transition(DrawableTransitionOptions.withCrossFade())
                                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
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


                // Captured at bind time so the completion handler replays this row's video even
                // after the shared field has moved to another post.
                final ArrayList<HashMap<String, String>> finalAlbumList = post_album_arrlist;
                holder.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {

                        holder.pBarVideo.setVisibility(View.GONE);

                        // Aligning the overlay to the video's top and bottom makes it cover the
                        // player so taps on the video reach the overlay.
                        RelativeLayout.LayoutParams txtRelLParams = (RelativeLayout.LayoutParams) holder.rLayoutPostYoutTubeVideo.getLayoutParams();
                        txtRelLParams.addRule(RelativeLayout.ALIGN_TOP, R.id.videoView);
                        txtRelLParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.videoView);
                        holder.rLayoutPostYoutTubeVideo.setLayoutParams(txtRelLParams);


                        try {
                            running = true;

                            // The length in milliseconds is read once per prepare; the remaining
                            // time is computed against it.
                            final int duration1 = holder.videoView.getDuration();

                            // Updates the remaining-time label every half second while the video plays
                            Thread thread = new Thread(new Runnable() {
                                public void run() {
                                    try {
                                        // The loop stops when running is false, when the holder
                                        // points to another thread (rebind or a newer prepare), or
                                        // when playback reaches duration1.
                                        do {


                                            holder.txtVideoTime.post(new Runnable() {
                                                public void run() {

                                                    // Remaining whole seconds split into h, m and s, but
                                                    // only minutes and seconds are shown. E.g. duration1
                                                    // 125000 ms at position 20000 gives 105 s, so m 1, s
                                                    // 45 and "01:45"; 3725 s gives h 1, m 2, s 5 and
                                                    // shows "02:05".
                                                    int duration = (duration1 - holder.videoView.getCurrentPosition()) / 1000;

                                                    int h = duration / 3600;
                                                    int m = (duration / 60) - (h * 60);
                                                    int s = duration - ((h * 3600) + (m * 60));


                                                    holder.txtVideoTime.setText(String.format("%02d:%02d", m, s));

                                                }
                                            });

                                            try {
                                                // Updates twice a second; an interrupt is printed
                                                // and the loop goes on to its condition check.
                                                Thread.sleep(500);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        } while (running && holder.timerThread == Thread.currentThread() && holder.videoView.getCurrentPosition() < duration1);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            // Stored before start, so the new thread passes its own check while
                            // any older thread of this holder fails its next one and ends.
                            holder.timerThread = thread;
                            thread.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        // True only for the first prepare after this bind; the replays started on
                        // completion see false.
                        final boolean firstPrepare = !holder.isShowTimer;
                        if (!holder.isShowTimer) {
                            holder.isShowTimer = true;

                            holder.txtVideoTime.setVisibility(View.VISIBLE);
                            // Shows the time label and the mute icon 3000 ms after the first
                            // prepare.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    holder.txtVideoTime.setVisibility(View.VISIBLE);
                                    holder.imgUnmute.setVisibility(View.VISIBLE);
                                }
                            }, 3000);
                        }


                        // playerMedia is assigned only here. The mute icon handler below calls
                        // setVolume on it and expects a prepare to have happened first; a tap on
                        // the video area skips the volume change until then.
                        holder.playerMedia = mediaPlayer;

                        // Starting here covers the replay after completion as well as the first
                        // prepare.
                        if (sessionManager.getAutoPlayVideoStatus()) {

                            holder.img_play_video.setVisibility(View.GONE);
                            holder.videoView.start();

                        }

                        // Sound plays when auto-play sound is on and either this is the first
                        // prepare or the mute flag is not "0". E.g. first prepare unmutes and sets
                        // "1"; the user taps mute, setting "0"; on the replay firstPrepare is
                        // false and the flag is "0", so the else branch keeps the video muted.
                        if (sessionManager.getAutoPlaySoundStatus() && (firstPrepare || !listPosts.get(position).getSetMute().equals("0"))) {
                            holder.imgUnmute.setBackgroundResource(R.drawable.unmute);

                            if (holder.playerMedia != null) {
                                holder.playerMedia.setVolume(1f, 1f);
                            }
                            listPosts.get(position).setSetMute("1");


                        } else {

                            // Without auto-play sound, or when the user muted before a loop
                            // restart, the flag is forced to "0" first, so the branch below
                            // always takes the muted path.
                            listPosts.get(position).setSetMute("0");


                            if (listPosts.get(position).getSetMute().equals("1")) {
                                holder.imgUnmute.setBackgroundResource(R.drawable.unmute);
                                if (holder.playerMedia != null) {
                                    holder.playerMedia.setVolume(1f, 1f);
                                }
                            } else {
                                holder.imgUnmute.setBackgroundResource(R.drawable.mute);
                                if (holder.playerMedia != null) {
                                    holder.playerMedia.setVolume(0f, 0f);
                                }
                            }


                        }


                    }
                });


                // When playback ends the same video is set again and started, so an auto-played
                // video loops until the row is rebound.
                holder.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {

                        try {
                            // Releases the finished player only if it still reports playing;
                            // errors while releasing are printed and the replay still runs.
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

                            // This reads this row's album list, taken at bind time.
                            String mVideoPath = finalAlbumList.get(0).get("media_url");
                            holder.videoView.setVideoPath(mVideoPath);
                            holder.videoView.start();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                });


            } else {
                // Shown for video posts whose ratio list is null or empty.
                holder.rErroVideo.setVisibility(View.VISIBLE);
                holder.txtErroVideo.setVisibility(View.VISIBLE);
                holder.rLayoutPostYoutTubeVideo.setVisibility(View.GONE);
            }


        }

        // The play icon opens the post's detail screen with the post id, the author id and a
        // source marker.
        holder.img_play_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(ctx, ActivityPostDetails.class);
                i.putExtra("postId", listPosts.get(position).getPostId());
                i.putExtra("AutorpostId", listPosts.get(position).getUser_id());
                i.putExtra("fromClass", "homeScreen");
                ctx.startActivity(i);
                ctx.overridePendingTransition(R.anim.trans_left_in,
                        R.anim.trans_left_out);

            }
        });

        // Mute toggle: "0" means muted, so a tap unmutes and stores "1", otherwise it mutes and
        // stores "0". The icon then hides after 3000 ms, and the volume changes only once a player
        // has been prepared.
        holder.imgUnmute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listPosts.get(position).getSetMute().equals("0")) {
                    holder.imgUnmute.setVisibility(View.VISIBLE);

                    holder.imgUnmute.setBackgroundResource(R.drawable.unmute);

                    new Handler().postDelayed(new Runnable() {
                        public void run() {

                            holder.imgUnmute.setVisibility(View.GONE);
                        }
                    }, 3000);

                    if (holder.playerMedia != null) {
                        holder.playerMedia.setVolume(1f, 1f);
                    }
                    listPosts.get(position).setSetMute("1");

                } else {

                    holder.imgUnmute.setVisibility(View.VISIBLE);

                    holder.imgUnmute.setBackgroundResource(R.drawable.mute);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {

                            holder.imgUnmute.setVisibility(View.GONE);
                        }
                    }, 3000);
                    if (holder.playerMedia != null) {
                        holder.playerMedia.setVolume(0f, 0f);
                    }
                    listPosts.get(position).setSetMute("0");


                }

            }
        });


        // With auto-play on, a tap on the video area toggles sound just like the mute icon; with
        // it off the tap opens the post's detail screen.
        holder.rLayoutPostYoutTubeVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sessionManager.getAutoPlayVideoStatus()) {
                    if (listPosts.get(position).getSetMute().equals("0")) {
                        holder.imgUnmute.setVisibility(View.VISIBLE);

                        holder.imgUnmute.setBackgroundResource(R.drawable.unmute);

                        new Handler().postDelayed(new Runnable() {
                            public void run() {

                                holder.imgUnmute.setVisibility(View.GONE);
                            }
                        }, 3000);

                        if (holder.playerMedia != null) {
                            holder.playerMedia.setVolume(1f, 1f);
                        }
                        listPosts.get(position).setSetMute("1");

                    } else {

                        holder.imgUnmute.setVisibility(View.VISIBLE);

                        holder.imgUnmute.setBackgroundResource(R.drawable.mute);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {

                                holder.imgUnmute.setVisibility(View.GONE);
                            }
                        }, 3000);
                        if (holder.playerMedia != null) {
                            holder.playerMedia.setVolume(0f, 0f);
                        }
                        listPosts.get(position).setSetMute("0");
                    }
                } else {
                    Intent i = new Intent(ctx, ActivityPostDetails.class);
                    i.putExtra("postId", listPosts.get(position).getPostId());
                    i.putExtra("AutorpostId", listPosts.get(position).getUser_id());
                    i.putExtra("fromClass", "homeScreen");
                    ctx.startActivity(i);
                    ctx.overridePendingTransition(R.anim.trans_left_in,
                            R.anim.trans_left_out);
                }
            }
        });

        // Setting a listener makes the header clickable, so taps on it are consumed here and do
        // nothing.
        holder.rLayoutUserDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Video links open in the in-app URL screen with the link title passed as the description.
        holder.cvYoutubeURL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    LoginUserProfileFragment.getInstance().scrollPos = position;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Intent mI = new Intent(ctx, ActivityUrl.class);
                mI.putExtra("url", listPosts.get(position).getLink_url());
                mI.putExtra("description", listPosts.get(position).getLink_title());
                mI.putExtra("type", "website");
                ctx.startActivity(mI);
                ctx.overridePendingTransition(R.anim.trans_left_in,
                        R.anim.trans_left_out);
            }
        });


        // Plain links open the same URL screen with the same extras as video links.
        holder.card_viewUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    LoginUserProfileFragment.getInstance().scrollPos = position;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Intent mI = new Intent(ctx, ActivityUrl.class);
                mI.putExtra("url", listPosts.get(position).getLink_url());
                mI.putExtra("description", listPosts.get(position).getLink_title());
                mI.putExtra("type", "website");
                ctx.startActivity(mI);
                ctx.overridePendingTransition(R.anim.trans_left_in,
                        R.anim.trans_left_out);
            }
        });


        holder.imgPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The shared album list is refreshed from the post before use; the detail screen
                // opens only when the first media URL is non-null and non-empty.
                if (listPosts.get(position).getArray_post_img() != null) {
                    post_album_arrlist = listPosts.get(position).getArray_post_img();
                }

                if (post_album_arrlist.get(0).get("media_url") != null && !post_album_arrlist.get(0).get("media_url").equals("")) {


                    try {
                        LoginUserProfileFragment.getInstance().scrollPos = position;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    Intent i = new Intent(ctx, ActivityPostDetails.class);
                    i.putExtra("postId", listPosts.get(position).getPostId());
                    i.putExtra("AutorpostId", listPosts.get(position).getUser_id());
                    i.putExtra("fromClass", "homeScreen");
                    ctx.startActivity(i);
                    ctx.overridePendingTransition(R.anim.trans_left_in,
                            R.anim.trans_left_out);
                }


            }
        });


        // Like toggle. The UI and model change at once, then Post_likes and the Post's like_count
        // and user_like_post are updated in the background. The button stays disabled until the
        // Post fetch callback returns, whether it succeeds or fails.
        holder.rImgLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.e("position>>>>>", "position>>>>>" + position);

                // Formatted here so that the Notifications row saved later in this tap carries the
                // time of the tap.
                timeStamp = new
                        SimpleDateFormat("dd-MM-yyyy_HH:mm:ss a").format(new Date());

                // Blocks a second tap while the previous Post update is still being fetched.
                holder.rImgLike.setEnabled(false);
                userIdList = new ArrayList<>();

                // Starts from the model's liker list, or an empty list when it has none.
                if (listPosts.get(position).getUserIdList() != null) {
                    userIdList = listPosts.get(position).getUserIdList();
                }

                if (listPosts.get(position).getIsLikePost().equals("1")) {
                    holder.imgLike.setBackgroundResource(R.drawable.ic_like);
                    listPosts.get(position).setIsLikePost("0");

                    // Unlike: the local count drops by one and is stored back. E.g. "5" becomes 4
                    // and shows the plural label; "2" becomes 1 and shows the singular label.
                    int likes_count = parseLikes(listPosts.get(position).getPostLikes()) - 1;
                    String txt1 = String.valueOf(likes_count);
                    String final_value2 = "";

                    listPosts.get(position).setPostLikes("" + likes_count);

                    if (txt1.equals("1")) {
                        final_value2 = final_value2 + txt1 + " " + ctx.getString(R.string.post_curtida);

                    } else {
                        final_value2 = final_value2 + txt1 + " " + ctx.getString(R.string.post_curtidas);

                    }

                    holder.txtLikeCount.setText("");
                    holder.txtLikeCount.setText(final_value2);


                    // Deletes every Post_likes row for this post and user; a query error or an
                    // empty result does nothing, and delete errors are ignored.
                    ParseQuery<ParseObject> query = ParseQuery.getQuery("Post_likes");
                    query.whereEqualTo("post_id", listPosts.get(position).getPostId());
                    query.whereEqualTo("user_id", ParseUser.getCurrentUser().getObjectId());
                    query.findInBackground(new FindCallback<ParseObject>() {
                        @Override
                        public void done(List<ParseObject> list, ParseException e) {
                            if (e != null || list == null) {
                                return;
                            }
                            for (ParseObject parseObject : list) {
                                parseObject.deleteInBackground(new DeleteCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                    }
                                });
                            }
                        }
                    });

                    ParseQuery<ParseObject> queryPost = ParseQuery.getQuery("Post");
                    queryPost.whereEqualTo("objectId", listPosts.get(position).getPostId());
                    // Fetches the Post by id; the like count written back is based on the server's
                    // value, not on the count shown locally.
                    queryPost.getInBackground(listPosts.get(position).getPostId(), new GetCallback<ParseObject>() {
                        public void done(ParseObject post, ParseException e) {
                            holder.rImgLike.setEnabled(true);
                            if (e != null || post == null) {
                                return;
                            }

                            // The fetched Post's like_count minus one. A blank like_count is read
                            // as zero.
                            String likeUnlike = String.valueOf(parseLikes(post.getString("like_count")) - 1);


                            // List.remove(Object) removes only the first occurrence of the user
                            // id. With no server list the model's list is written back as it is.
                            if (post.getList("user_like_post") != null) {
                                userIdList = post.getList("user_like_post");
                                userIdList.remove(ParseUser.getCurrentUser().getObjectId());
                            }

                            post.put("user_like_post", userIdList);
                            post.put("like_count", likeUnlike);
                            // After the save, successful or not, the home feed's adapter is
                            // refreshed; any exception from that is printed.
                            post.saveInBackground(new SaveCallback() {
                                @Override
                                public void done(ParseException e) {
                                    try {
                                        HomeFragment.getInstance().refreshAdapter();
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }

                                }
                            });
                        }
                    });

                } else {
                    // Like: the count rises by one locally. E.g. a blank or "0" count becomes 1
                    // with the singular label, "4" becomes 5 with the plural label.
                    holder.imgLike.setBackgroundResource(R.drawable.ic_like_active);
                    listPosts.get(position).setIsLikePost("1");
                    int likes_active = parseLikes(listPosts.get(position).getPostLikes()) + 1;
                    listPosts.get(position).setPostLikes("" + likes_active);


                    String txt1 = String.valueOf(likes_active);
                    String final_value2 = "";


                    if (likes_active == 1) {
                        final_value2 = final_value2 + txt1 + " " + ctx.getString(R.string.post_curtida);

                    } else {
                        final_value2 = final_value2 + txt1 + " " + ctx.getString(R.string.post_curtidas);

                    }


                    holder.txtLikeCount.setText("");
                    holder.txtLikeCount.setText(final_value2);


                    ParseQuery<ParseObject> query = ParseQuery.getQuery("Post_likes");
                    query.whereEqualTo("post_id", listPosts.get(position).getPostId());
                    query.whereEqualTo("user_id", ParseUser.getCurrentUser().getObjectId());
                    query.findInBackground(new FindCallback<ParseObject>() {
                        @Override
                        public void done(List<ParseObject> list, ParseException e) {
                            // Returns only when the lookup succeeded and found a row; a lookup
                            // error also goes on to insert a new row.
                            if (e == null && list != null && !list.isEmpty()) {
                                return;
                            }

                            // A new Post_likes row is saved only when the lookup found none for
                            // this post and user.
                            ParseObject newLike = new ParseObject("Post_likes");
                            newLike.put("post_id", listPosts.get(position).getPostId());
                            newLike.put("user_id", ParseUser.getCurrentUser().getObjectId());
                            // Besides the plain ids, the row stores a pointer to the liker's _User
                            // object.
                            newLike.put("parent_id", ParseObject.createWithoutData("_User", ParseUser.getCurrentUser().getObjectId()));
                            newLike.saveInBackground(new SaveCallback() {
                                @Override
                                public void done(ParseException e) {

                                }
                            });
                        }
                    });
                    ParseQuery<ParseObject> queryPost = ParseQuery.getQuery("Post");
                    queryPost.whereEqualTo("objectId", listPosts.get(position).getPostId());
                    queryPost.getInBackground(listPosts.get(position).getPostId(), new GetCallback<ParseObject>() {
                        public void done(ParseObject post, ParseException e) {
                            holder.rImgLike.setEnabled(true);
                            if (e != null || post == null) {
                                return;
                            }
                            // The fetched Post's like_count plus one. A blank like_count is read
                            // as zero.
                            String likeUnlike = String.valueOf(parseLikes(post.getString("like_count")) + 1);

                            // The current user id is appended to the server's list, or to the
                            // model's list when the server has none, without checking whether it
                            // is already in the list.
                            if (post.getList("user_like_post") != null) {
                                userIdList = post.getList("user_like_post");
                            }
                            userIdList.add(ParseUser.getCurrentUser().getObjectId());

                            post.put("user_like_post", userIdList);
                            post.put("like_count", likeUnlike);
                            post.saveInBackground(new SaveCallback() {
                                @Override
                                public void done(ParseException e) {
                                    try {
                                        HomeFragment.getInstance().refreshAdapter();
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }

                                }
                            });
                        }
                    });


                    /******************** Push Notification ************************/
                    if (!listPosts.get(position).getUser_id().equals(ParseUser.getCurrentUser().getObjectId())) {

                        Log.e("getUser_id:::", ":::" + listPosts.get(position).getUser_id());
                        ParseQuery<ParseObject> queryPushNoti = ParseQuery.getQuery("Settings");
                        queryPushNoti.whereEqualTo("user_id", listPosts.get(position).getUser_id());
                        // Reads the author's first Settings row; a lookup error is logged and no
                        // push is sent.
                        queryPushNoti.getFirstInBackground(new GetCallback<ParseObject>() {
                            public void done(final ParseObject object, ParseException e) {
                                if (e == null) {
                                    try {
                                        // The push goes out whenever the key exists, whatever its
                                        // value; the value itself is forwarded to the receiver as
                                        // notiFlag.
                                        if (object.has("push_post_like")) {

                                            String notiFlag = object.getString("push_post_like");

                                            // Create PARSE PUSH NOTIFICATIONS payload
                                            JSONObject data = new JSONObject();
                                            JSONObject alert = new JSONObject();
                                            JSONObject aps = new JSONObject();
                                            try {
                                                alert.put("body", ParseUser.getCurrentUser().getString("name")
                                                        + " " + "liked your post");
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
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
                                                data.put("aps", aps);
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                            }

                                            Log.e("userId?????", "><><><><>" + listPosts.get(position).getUser_id());
                                            HashMap<String, String> params = new HashMap<String, String>();
                                            // Arguments for the SendPush cloud function: the
                                            // recipient, an active flag and the payload as a JSON
                                            // string; its result is ignored.
                                            params.put("userId", listPosts.get(position).getUser_id());
                                            params.put("isActive", "1");
                                            params.put("alertObject", data.toString());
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


                        // The in-app Notifications row is saved right away, without waiting for
                        // the Settings lookup or the push, and its save errors are ignored.
                        ParseObject noti_obj = new ParseObject("Notifications");
                        noti_obj.put("from_id", ParseUser.getCurrentUser().getObjectId());
                        noti_obj.put("to_id", listPosts.get(position).getUser_id());
                        noti_obj.put("notification_type", "like");
                        noti_obj.put("time", timeStamp);
                        noti_obj.put("post_id", listPosts.get(position).getPostId());
                        noti_obj.put("parent_from", ParseObject.createWithoutData("_User", ParseUser.getCurrentUser().getObjectId()));
                        noti_obj.put("parent_to", ParseObject.createWithoutData("_User", listPosts.get(position).getUser_id()));
                        noti_obj.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {

                            }
                        });

                    }

                }


            }
        });


        holder.imgMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The post's author gets the share, edit and delete popup; everyone else gets
                // report and share.
                if (listPosts.get(position).getUser_id().equals(ParseUser.getCurrentUser().getObjectId())) {
                    showCurrentUserMoreDialog(listPosts.get(position).getPost_type());
                } else {
                    showMoreDialog(listPosts.get(position).getPost_type());
                }
            }

            // Builds and shows the popup for the author's own post, then dims the screen behind
            // it. The popup is focusable, touchable and dismissed by outside touches, and the new
            // popup is stored in mDropdown.
            private PopupWindow showCurrentUserMoreDialog(final String post_type) {

                Display display = ctx.getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int width = size.x;

                View layout = mInflater.inflate(R.layout.layout_own_post_more_items, null);

                layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                mDropdown = new PopupWindow(layout, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
                mDropdown.update(20, 20, WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT);
                mDropdown.setOutsideTouchable(true);
                mDropdown.setTouchable(true);
                Drawable drawable = ctx.getResources().getDrawable(R.drawable.custom_popup_text_bg);
                mDropdown.setBackgroundDrawable(drawable);

                TextView txt_share = layout.findViewById(R.id.txtShare);
                TextView txtDelete = layout.findViewById(R.id.txtDelete);
                TextView txtEdit = layout.findViewById(R.id.txtEdit);

                txt_share.setTypeface(typeLatoBold);
                txtDelete.setTypeface(typeLatoBold);
                txtEdit.setTypeface(typeLatoBold);

                txt_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        mDropdown.dismiss();

                        // The shared text is the description as it is shown, taken from the row's
                        // text view.
                        String descriptionUrl = holder.txtPostDescription.getText().toString();


                        Log.e("post_type::::", "::::" + post_type);

                        String videoImgUrl = "";

                        // Text and link posts share the description alone; video and image posts
                        // add their first media URL, and albums pass their whole list to
                        // shareAlbum.
                        if (post_type.equals("TEXT")) {
                            ShareToSocialMedia(descriptionUrl);

                        } else if (post_type.equals("URL")) {
                            ShareToSocialMedia(descriptionUrl);

                        } else if (post_type.equals("YOUTUBEURL")) {
                            ShareToSocialMedia(descriptionUrl);

                        } else if (post_type.equals("VIDEO")) {
                            // With no image array the URL stays empty and only the description is
                            // shared.
                            if (listPosts.get(position).getArray_post_img() != null) {
                                post_album_arrlist = listPosts.get(position).getArray_post_img();
                                videoImgUrl = post_album_arrlist.get(0).get("media_url");
                            }

                            shareVideo(descriptionUrl, videoImgUrl);

                        } else if (post_type.equals("IMAGE")) {
                            if (listPosts.get(position).getArray_post_img() != null) {
                                post_album_arrlist = listPosts.get(position).getArray_post_img();
                                videoImgUrl = post_album_arrlist.get(0).get("media_url");
                            }
                            shareImage(descriptionUrl, videoImgUrl);

                        } else if (post_type.equals("ALBUM")) {
                            if (listPosts.get(position).getArray_post_img() != null) {
                                post_album_arrlist = listPosts.get(position).getArray_post_img();
                            }
                            shareAlbum(descriptionUrl, post_album_arrlist);

                        }


                    }
                });

                txtEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        mDropdown.dismiss();


                        // Read again from the model, shadowing the popup's parameter, so the value
                        // is current at the time of the tap.
                        String post_type = listPosts.get(position).getPost_type();
                        // Hands the post's album list to the edit screen through shared config.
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


                        // The album list goes only with media posts; the tagged lists go whenever
                        // they are non-null, including lists held from earlier rows when this post
                        // has none.
                        if (post_type.equals("ALBUM") || post_type.equals("IMAGE") || post_type.equals("VIDEO")) {
                            intent.putExtra("albumList", post_album_arrlist);
                        }
                        if (taggedWithUsers_arraylist != null) {
                            intent.putExtra("taggedWithUsers", taggedWithUsers_arraylist);
                        }
                        if (taggedUsersInDesc_arraylist != null) {
                            intent.putExtra("taggedUsersInDesc", taggedUsersInDesc_arraylist);
                        }


                        // The edit screen's result comes back to the hosting activity under
                        // request code 26.
                        ctx.startActivityForResult(intent, 26);
                        ctx.overridePendingTransition(R.anim.trans_left_in,
                                R.anim.trans_left_out);

                    }
                });

                txtDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Confirmation dialog; Yes starts the server delete and removes the row at
                        // once, No closes both the dialog and the popup.
                        new AlertDialog.Builder(ctx)
                                .setTitle(ctx.getString(R.string.msg_post_delete))
                                .setMessage(ctx.getString(R.string.msg_post_delete_desc))
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {


                                        mDropdown.dismiss();

                                        deletePost(listPosts.get(position).getPostId());
                                        // The local list drops the post and the rows redraw
                                        // without waiting for the server delete to finish.
                                        listPosts.remove(position);
                                        notifyDataSetChanged();


                                    }


                                    // The post is fetched by objectId before deleting. A fetch
                                    // error skips the delete and shows the error. After the delete,
                                    // the Home feed is reloaded from offset 0.
                                    private void deletePost(final String postId) {
                                        // Both the objectId filter and the id given to
                                        // getInBackground select the same Post.
                                        ParseQuery<ParseObject> query = ParseQuery.getQuery("Post");
                                        query.whereEqualTo("objectId", postId);
                                        query.getInBackground(postId, new GetCallback<ParseObject>() {
                                            public void done(final ParseObject object, ParseException e) {
                                                if (e == null) {

                                                    object.deleteInBackground(new DeleteCallback() {
                                                        @Override
                                                        public void done(ParseException e) {
                                                            // A delete error is shown in a toast, but the home
                                                            // feed is still reloaded.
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
                                })
                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        mDropdown.dismiss();
                                    }
                                })
                                .show();


                    }
                });

                // Shown centred in the window that holds the more icon.
                mDropdown.showAtLocation(holder.imgMore, Gravity.CENTER, 0, 0);

                // Dim the window behind the popup
                View container;
                // On API 23 and later the root of the popup window is two levels above the
                // content, before that it is one level. Its layout params are the popup window's
                // WindowManager.LayoutParams, which the cast needs.
                if (Build.VERSION.SDK_INT > 22) {
                    container = (View) mDropdown.getContentView().getParent().getParent();
                } else {
                    container = (View) mDropdown.getContentView().getParent();
                }
                WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
                WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
                // FLAG_DIM_BEHIND is added to the flags the popup window already had. dimAmount
                // 0.4 darkens whatever lies behind the popup by 40 percent.
                p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                p.dimAmount = 0.4f;
                // Applies the dim flag and amount to the window that is already showing.
                wm.updateViewLayout(container, p);


                return mDropdown;
            }


            // Builds the popup for someone else's post with report and share; it is shown before
            // the listeners are attached, which still take effect.
            private PopupWindow showMoreDialog(final String post_type) {

                Display display = ctx.getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int width = size.x;

                View layout = mInflater.inflate(R.layout.layout_more_items, null);

                layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                mDropdown = new PopupWindow(layout, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
                mDropdown.update(20, 20, WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT);
                mDropdown.setOutsideTouchable(true);
                mDropdown.setTouchable(true);
                Drawable drawable = ctx.getResources().getDrawable(R.drawable.custom_popup_text_bg);
                mDropdown.setBackgroundDrawable(drawable);

                TextView txtReportAbuse = layout.findViewById(R.id.txtReportAbuse);
                TextView txtShare = layout.findViewById(R.id.txtShare);

                txtReportAbuse.setTypeface(typeLatoBold);
                txtShare.setTypeface(typeLatoBold);


                mDropdown.showAtLocation(holder.imgMore, Gravity.CENTER, 0, 0);

                // Dismisses the popup first, then saves the report in the background.
                txtReportAbuse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        mDropdown.dismiss();

                        // A report is a Report_abuse row keyed by reporter and post. On
                        // completion a toast shows either success or the save error.
                        final ParseObject reportParseObject = new ParseObject("Report_abuse");

                        reportParseObject.put("user_id", ParseUser.getCurrentUser().getObjectId());
                        reportParseObject.put("post_id", listPosts.get(position).getPostId());
                        reportParseObject.saveInBackground(new SaveCallback() {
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

                // Same share rules as the author's popup: description alone for text and link
                // posts, plus the first media URL for videos and images, the whole list for
                // albums.
                txtShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        mDropdown.dismiss();


                        String descriptionUrl = holder.txtPostDescription.getText().toString();


                        Log.e("post_type::::", "::::" + post_type);

                        String videoImgUrl = "";

                        if (post_type.equals("TEXT")) {
                            ShareToSocialMedia(descriptionUrl);

                        } else if (post_type.equals("URL")) {
                            ShareToSocialMedia(descriptionUrl);

                        } else if (post_type.equals("YOUTUBEURL")) {
                            ShareToSocialMedia(descriptionUrl);

                        } else if (post_type.equals("VIDEO")) {
                            if (listPosts.get(position).getArray_post_img() != null) {
                                post_album_arrlist = listPosts.get(position).getArray_post_img();
                                videoImgUrl = post_album_arrlist.get(0).get("media_url");
                            }

                            shareVideo(descriptionUrl, videoImgUrl);

                        } else if (post_type.equals("IMAGE")) {
                            if (listPosts.get(position).getArray_post_img() != null) {
                                post_album_arrlist = listPosts.get(position).getArray_post_img();
                                videoImgUrl = post_album_arrlist.get(0).get("media_url");
                            }
                            shareImage(descriptionUrl, videoImgUrl);

                        } else if (post_type.equals("ALBUM")) {
                            if (listPosts.get(position).getArray_post_img() != null) {
                                post_album_arrlist = listPosts.get(position).getArray_post_img();
                            }
                            shareAlbum(descriptionUrl, post_album_arrlist);

                        }


                    }
                });

                // Dim the window behind the popup
                View container;
                // Same dimming as the author's popup: the popup window's root params get the dim
                // flag and an amount of 0.4.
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
            @Override
            public void onClick(View view) {

                // The likes list opens only for a positive count. A blank count is read as zero.
                if (parseLikes(listPosts.get(position).getPostLikes()) > 0) {


                    // Unlike the other handlers, a missing fragment instance is checked here
                    // instead of caught.
                    if (LoginUserProfileFragment.getInstance() != null) {
                        LoginUserProfileFragment.getInstance().scrollPos = position;
                    }

                    Intent i = new Intent(ctx, ActivityPostLikes.class);
                    i.putExtra("postId", listPosts.get(position).getPostId());
                    ctx.startActivity(i);
                    ctx.overridePendingTransition(R.anim.trans_left_in,
                            R.anim.trans_left_out);

                }


            }
        });


        // Long-pressing the description copies its displayed text to the clipboard under the label
        // "url"; returning true consumes the press so no click follows.
        holder.txtPostDescription.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                ClipboardManager myClipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData myClip = ClipData.newPlainText("url", holder.txtPostDescription.getText());
                myClipboard.setPrimaryClip(myClip);

                Toast.makeText(ctx, ctx.getString(R.string.msg_post_copy), Toast.LENGTH_SHORT).show();

                return true;
            }
        });

        // Opens the comments screen with the post, author, position, like and comment counts,
        // sliding in from the top.
        holder.txtCommentCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    ActivityUserProfile.getInstance().scrollPos = position;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Log.e("position}}}}111::", "position}}}}111::" + position);

                Intent intent = new Intent(ctx, ActivityPostComments.class);
                intent.putExtra("postId", listPosts.get(position).getPostId());
                intent.putExtra("AutorpostId", listPosts.get(position).getUser_id());
                intent.putExtra("position", position);
                intent.putExtra("userId", listPosts.get(position).getUser_id());
                intent.putExtra("post_likes", listPosts.get(position).getPostLikes());
                intent.putExtra("commentCount", listPosts.get(position).getPostComments());
                intent.putExtra("fromClass", "otherProfileScreen");
                ctx.startActivity(intent);
                ctx.overridePendingTransition(R.anim.slide_in_top,
                        R.anim.slide_out_top);


            }
        });


        // Load the next page once the last item is shown
        int pos = position + 1;

        // Binding the last row asks the profile activity for more posts; e.g. with 20 posts,
        // binding position 19 gives pos 20 and calls loadNextItems, and this happens each time
        // that row is bound again.
        try {
            if (pos == listPosts.size()) {
                Log.e("loadNextItems}}", "loadNextItems}}");
                ActivityUserProfile.getInstance().loadNextItems();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return convertView;
    }


    /**
     * Shares plain text: the description as subject and the description plus, on a new line, the
     * first album item's URL as body; other items are left out.
     */
    private void shareAlbum(String description, ArrayList<HashMap<String, String>> post_album_arrlist) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, description);
        share.putExtra(Intent.EXTRA_TEXT, description + "\n" + post_album_arrlist.get(0).get("media_url"));
        ctx.startActivity(Intent.createChooser(share, ctx.getResources().getString(R.string.text_postsdetail4)));
    }


    /**
     * Same text format as albums but with the given image URL, under a literal chooser title.
     */
    private void shareImage(String description, String videoImgUrl) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, description);
        share.putExtra(Intent.EXTRA_TEXT, description + "\n" + videoImgUrl);
        ctx.startActivity(Intent.createChooser(share, "Share Image"));

    }

    /**
     * The description goes only in the subject; the body is just the video URL.
     */
    private void shareVideo(String description, String videoImgUrl) {

        Log.e("description:::", ":::" + description);
        Log.e("videoPath:::", ":::" + videoImgUrl);

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, description);
        share.putExtra(Intent.EXTRA_TEXT, videoImgUrl);
        ctx.startActivity(Intent.createChooser(share, ctx.getResources().getString(R.string.text_postsdetail4)));

    }


    /**
     * Shares the given text with a fixed subject string.
     */
    private void ShareToSocialMedia(String descriptionUrl) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, "Network42");
        share.putExtra(Intent.EXTRA_TEXT, descriptionUrl);
        ctx.startActivity(Intent.createChooser(share, ctx.getResources().getString(R.string.text_postsdetail4)));
    }

    private List<Link> ShowHashtag(final int position) {

        final Link link_mention = new Link(Pattern.compile("(@\\w+)"))     //for mentions
                .setUnderlined(false)
                .setTextColor(Color.parseColor("#7162FF"))
                .setClickListener(new Link.OnClickListener() {
                    @Override
                    public void onClick(String clickedText) {

                        Log.e("clickString::", "::" + clickedText);

                        // Strips the leading @ to get the name to match.
                        getUser = clickedText.substring(1, clickedText.length());
                        getUserId = "";


                        // Uses the post's list of users tagged in the description when it has one;
                        // otherwise the list left from earlier stays in use.
                        if (listPosts.get(position).getArray_tagged_users_in_desc() != null) {
                            taggedUsersInDesc_arraylist = listPosts.get(position).getArray_tagged_users_in_desc();
                        }

                        // An empty list shows a toast instead of opening a profile.
                        if (taggedUsersInDesc_arraylist.size() > 0) {
                            for (int i = 0; i < taggedUsersInDesc_arraylist.size(); i++) {

                                // Both names are trimmed and compared exactly; the first match
                                // wins, and with no match getUserId stays empty and the tap does
                                // nothing.
                                if (getUser.trim().equals(taggedUsersInDesc_arraylist.get(i).get("userName").trim())) {
                                    getTaggedUser = taggedUsersInDesc_arraylist.get(i).get("userName");
                                    getUserId = taggedUsersInDesc_arraylist.get(i).get("userId");
                                    Log.e("getUserId<><>", "<><>" + getUserId);

                                    break;
                                }
                            }


                            if (getUserId.length() != 0) {
                                // Tapping your own name opens your profile screen; any other user
                                // opens the user profile screen with an empty image and position.
                                if (getUserId.equals(ParseUser.getCurrentUser().getObjectId())) {

                                    try {
                                        LoginUserProfileFragment.getInstance().scrollPos = position;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    Intent intent = new Intent(ctx, ActivityProfile.class);
                                    intent.putExtra("userId", getUserId);
                                    ctx.startActivity(intent);
                                    ctx.overridePendingTransition(R.anim.trans_left_in,
                                            R.anim.trans_left_out);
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
                                    ctx.overridePendingTransition(R.anim.trans_left_in,
                                            R.anim.trans_left_out);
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


        final Link link_hastag = new Link(Pattern.compile("(#\\w+)"))     //for Hashtag
                .setUnderlined(false)
                .setTextColor(Color.parseColor("#7162FF"))
                .setClickListener(new Link.OnClickListener() {
                    @Override
                    public void onClick(String clickedText) {
                        // single click
                        Log.e("clickString::::", "::::" + clickedText);

                        // Remembers the position and that the tap came from the profile screen in
                        // shared config before opening the listing.
                        Config.getPos = position;
                        Config.getProfileClass = "profileScreen";

                        try {
                            LoginUserProfileFragment.getInstance().scrollPos = position;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Intent intent = new Intent(ctx, ActivityPostsListing.class);
                        intent.putExtra("fromSearch", "false");
                        // The hashtag is lowercased and keeps its #, e.g. "#Trip" is sent as
                        // "#trip" for both the tag and its display name.
                        intent.putExtra("hashtag", clickedText.toLowerCase());
                        intent.putExtra("hashtagName", clickedText.toLowerCase());
                        intent.putExtra("count", "");
                        ctx.startActivity(intent);
                        ctx.overridePendingTransition(R.anim.trans_left_in,
                                R.anim.trans_left_out);

                    }
                });

        List<Link> ShowHashtag = new ArrayList<>();
        ShowHashtag.add(link_hastag);
        ShowHashtag.add(link_mention);

        return ShowHashtag;
    }

    /**
     * Loads an image URL into the given view without transform and with disk caching as Glide
     * decides; an exception thrown while starting the load is printed and the view is left
     * unchanged.
     */
    private void showPostImage(String media_url, ImageView imgPost) {
        try {
            Glide.with(ctx).load(media_url)
                    .dontAnimate()
                    .dontTransform()
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(imgPost);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private int parseLikes(String likes) {
        // Trims and parses a like count, treating blank as zero: " 12 " gives 12, "" or "   "
        // gives 0; a non-numeric string throws NumberFormatException and null throws
        // NullPointerException.
        return likes.trim().equals("") ? 0 : Integer.parseInt(likes.trim());
    }

    /**
     * Per-row view references plus the row's video state, so each recycled row keeps its own
     * player, timer flag and timer thread.
     */
    private class PostViewHolderNew {

        private ImageView imgPost, imgLike, imgUser, imgYoutTubeVideo, imgVimeosVideo, img_play_video, imgUrl, imgVideoView, imgYouTubeUrl, imgUnmute;
        private TextView txtPostDescription_unused;
        private LinkableTextView txtPostDescription;
        private TextView txtLikeValue, txtLinkDescription, txtYoutubeDescription,
                txtCommentCount, txtLikeCount, txtUserFullName, txtTime, txtLinkTitle, txtYoutubeTitle, txtVideoTime, txtLinkUrl,
                txtYoutubeUrl, txtErroVideo, txtMediaCount;
        private RelativeLayout imgMore, rImgLike, rLayoutPostSingleImage, rLayoutPostYoutTubeVideo, rLayoutPostURL, rLayoutTxt,
                rLayoutLike, indicador, rLayoutUserDetails, rErroVideo, rLayoutLinkImg, rlBottom;
        private WrapContentViewPager viewPagerMedia;
        private FragmentAdapter pagerAdapter;
        private ProgressBar pBarVideo;
        private View viewLine;
        private CardView card_viewUrl, card_viewPushNotifications, cvYoutubeURL;
        private PageIndicatorView pageIndicatorView;
        private CustomTextureVideoView videoView;

        /**
         * Set only in onPrepared; the mute handlers check it for null before changing the volume.
         */
        private MediaPlayer playerMedia;
        private boolean isShowTimer = false;
        /**
         * Written on the UI thread and read by timer threads in their loop check, hence volatile.
         */
        private volatile Thread timerThread;
    }

    /**
     * Pages an album's media inside a row by inflating a plain view per page, not fragments. As an
     * inner class it reads the outer ctx and listPosts, and opening a page uses the row position
     * pos, not the page index.
     */
    public class FragmentAdapter extends PagerAdapter {
        private Context mCtx;
        private int pageSize = 0;
        private int pos = 0;
        private ArrayList<String> listTaggedWithUser;


        private ArrayList<HashMap<String, String>> post_album_arrlist;

        public FragmentAdapter(FragmentManager fm, Activity ctx, ArrayList<HashMap<String, String>> post_album_arrlist, int pagesize, int pos, ArrayList<String> listTaggedWithUser) {
            this.mCtx = ctx;
            this.pageSize = pagesize;
            this.post_album_arrlist = post_album_arrlist;
            this.pos = pos;
            this.listTaggedWithUser = listTaggedWithUser;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View imgDisplay = inflater.inflate(R.layout.layout_image_display, container,
                    false);
            final ImageView showImg = imgDisplay.findViewById(R.id.show_img);
            final ProgressBar pBarVideo = imgDisplay.findViewById(R.id.pBarVideo);
            if (!post_album_arrlist.get(position).get("media_url").equals("") && post_album_arrlist.get(position).get("mediaType").equals("IMAGE")) {
                showImg.setVisibility(View.VISIBLE);
                try {
                    pBarVideo.setVisibility(View.VISIBLE);

                    Glide.with(ctx).load(post_album_arrlist.get(position).get("media_url"))
                            .dontAnimate()
                            .dontTransform()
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
                                    // Returning false lets Glide set the loaded drawable itself
                                    // right after this clears the view.
                                    showImg.setImageBitmap(null);
                                    pBarVideo.setVisibility(View.GONE);
                                    return false;
                                }
                            })
                            .into(showImg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            showImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Pages with an empty media URL ignore taps.
                    if (!post_album_arrlist.get(position).get("media_url").equals("")) {

                        try {
                            LoginUserProfileFragment.getInstance().scrollPos = pos;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Intent i = new Intent(ctx, ActivityPostDetails.class);
                        // pos, not the page index, selects the post to open and is kept as the
                        // scroll position.
                        i.putExtra("postId", listPosts.get(pos).getPostId());
                        i.putExtra("AutorpostId", listPosts.get(pos).getUser_id());
                        i.putExtra("fromClass", "homeScreen");
                        ctx.startActivity(i);
                        ctx.overridePendingTransition(R.anim.trans_left_in,
                                R.anim.trans_left_out);

                    }
                }
            });

            // The container's tag holds the index of the page made most recently.
            container.setTag(position);
            container.addView(imgDisplay);
            return imgDisplay;
        }

        @Override
        public int getCount() {
            // Pages follow the list's size, not the pageSize passed to the constructor.
            return post_album_arrlist.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so identity is enough here.
            return view == object;
        }
    }


}

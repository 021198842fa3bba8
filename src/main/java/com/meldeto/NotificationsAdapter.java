/*
 * Feeds a RecyclerView with notification rows, each telling that another user liked, commented,
 * tagged or followed, plus a spinner row for every null entry in the list. The constructor hooks a
 * scroll listener onto the passed RecyclerView. That listener calls the load-more listener once
 * the end of the list is in view, then holds further calls until setLoaded is called. Binding
 * fills the avatar, the time and a two-part spannable text built by clickablePart. Taps on the
 * avatar, the name, the rest of the text or the whole row open either the sender's profile or the
 * post details screen.
 */
package com.meldeto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.zalnevan.NotificationsFragment;
import com.listener.OnLoadMoreListener;
import com.models.NotificationsGetSet;
import com.fenranix.ActivityPostDetails;
import com.fenranix.ActivityUserProfile;
import com.fenranix.R;
import com.parse.ParseUser;
import com.utils.ClassMethods;
import com.utils.LoadingViewHolder;

import java.util.List;

//----------------------Notification Adapter Start---------------------//
public class NotificationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used as the Glide and resource context and to start the profile and post screens with a
     * slide transition.
     */
    private Activity act;
    /**
     * Shared with the caller, not copied. A null entry marks the loading row at that position, and
     * every click handler reads this list at tap time using the position it was bound with.
     */
    private List<NotificationsGetSet> listNotifications;
    private int lastPosition = -1;


    /**
     * Needed only in the constructor, whose layout manager must be a LinearLayoutManager for the
     * cast there to succeed.
     */
    private RecyclerView recycler_viewNoti;

    /**
     * Loaded once per adapter and shared by every holder and by the clickable spans, rather than
     * created per row.
     */
    private Typeface typeLatoRegular, typeLatoBold;

    /**
     * True from the moment a load-more call fires until setLoaded clears it; while it is true,
     * scrolling never fires another call.
     */
    private boolean isLoading;
    /**
     * visibleThreshold is how close to the end the last visible row must be to trigger loading;
     * the other two values are refreshed on each scroll event.
     */
    private int visibleThreshold = 1, lastVisibleItem, totalItemCount;
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Returned by getItemViewType and matched in onCreateViewHolder to choose the row layout.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    public NotificationsAdapter(Activity act, List<NotificationsGetSet> listNotifications,
                                RecyclerView recycler_viewNoti) {
        this.act = act;
        this.listNotifications = listNotifications;
        this.recycler_viewNoti = recycler_viewNoti;

        // Both fonts must exist under the app's assets, since createFromAsset reads them from
        // there when the adapter is built.
        typeLatoRegular = Typeface.createFromAsset(this.act.getAssets(), "fonts/Lato-Regular.ttf");

        typeLatoBold = Typeface.createFromAsset(this.act.getAssets(), "fonts/Lato-Bold.ttf");

        // Fetched once, so the RecyclerView must already have its LinearLayoutManager set before
        // the adapter is built.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) this.recycler_viewNoti.getLayoutManager();

        this.recycler_viewNoti.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example with visibleThreshold 1 and 20 items: a last visible position of 19
                // gives 20 <= 20 and loads, while 18 gives 20 <= 19 and does not.
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Loading is gated on this fragment value being exactly 15; any other value means
                // scrolling never triggers paging.
                if (NotificationsFragment.getInstance().loopnumber == 15) {
                    if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        // End has been reached
                        if (mOnLoadMoreListener != null) {
                            mOnLoadMoreListener.onLoadMore();
                        }
                        // Set even when no listener is registered, so a listener added later still
                        // waits for setLoaded before its first call.
                        isLoading = true;
                    }
                }
            }
        });

    }

    /**
     * May be set after construction, since the scroll listener reads this field on each event.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Item rows use the notification layout and null entries use the loading layout, as
        // decided by getItemViewType.
        if (viewType == VIEW_TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_notifications_items, parent, false);

            return new NotificationsViewHolder(v);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_loading_item, parent, false);

            return new LoadingViewHolder(v);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // A null placeholder in the list becomes a spinner row; any other entry becomes a
        // notification row.
        return listNotifications.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public long getItemId(int position) {
        return listNotifications == null ? 0 : listNotifications.size();
    }

    /**
     * Called by the owner once a page has arrived, which re-arms the scroll trigger.
     */
    public void setLoaded() {
        isLoading = false;
    }

    /**
     * Blocks the scroll trigger without calling the listener, until setLoaded is called.
     */
    public void setLoadedTrue() {
        isLoading = true;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof NotificationsViewHolder) {
            NotificationsViewHolder viewHolder = (NotificationsViewHolder) holder;
            // The holder is kept out of the recycle pool, so its text, spans and listeners are
            // never carried over to another row.
            viewHolder.setIsRecyclable(false);

            //=================Binding===================//

            try {
                // The avatar is fitted, circle-cropped and decoded at 100 by 100 pixels, with
                // Glide choosing the disk cache strategy. Errors here are only printed, leaving
                // the image view as it was.
                RequestOptions requestOptions = new RequestOptions();
                requestOptions = requestOptions
                        .fitCenterTransform()
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .apply(RequestOptions.circleCropTransform())
                        .override(100, 100);

                // Loading through the Activity ties the Glide request to that Activity's
                // lifecycle.
                Glide.with(act)
                        .load(listNotifications.get(position).getUserImg())
                        .apply(requestOptions)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(viewHolder.imgUser);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //-----------Set Time Stamp-----------//

            try {
                // The notification time is turned into a string before ClassMethods formats it; if
                // anything fails, the date text is left unset.
                String timeStamp = ClassMethods.getTimeStamp(String.valueOf(listNotifications.get(position).getNotiTime()));

                viewHolder.txtNotiDate.setText(timeStamp);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //-------------------------------------//


            viewHolder.txtNotiDesc.setTag(position);
            // LinkMovementMethod is what makes the ClickableSpans from clickablePart respond to
            // taps; without it the spans would only change how the text is drawn.
            viewHolder.txtNotiDesc.setMovementMethod(LinkMovementMethod.getInstance());

            // Each type joins the trimmed sender name with its own string resource and picks an
            // icon. user_tag and post_tag share noti_4, and the two follow types share noti_6. A
            // type matching none of these leaves both the text and the icon unset.
            if (listNotifications.get(position).getNotificationType().equals("like")) {

                try {
                    // If anything in this block throws, the catch leaves this row's text and icon
                    // unset.
                    String firstString = listNotifications.get(position).getUserName().trim();
                    String secondString = act.getString(R.string.noti_1);
                    final String fullText = firstString + secondString;

                    // Same value as firstString, so the clickable name span covers exactly the
                    // leading name in fullText.
                    final String stringClickable = listNotifications.get(position).getUserName().trim();

                    // BufferType.SPANNABLE stores the text as spannable so the spans built by
                    // clickablePart are kept.
                    viewHolder.txtNotiDesc.setText(clickablePart(stringClickable, fullText, position), TextView.BufferType.SPANNABLE);
                    viewHolder.imgIcNoti.setBackgroundResource(R.drawable.ic_noti_like);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (listNotifications.get(position).getNotificationType().equals("comment_like")) {

                try {
                    String firstString = listNotifications.get(position).getUserName().trim();
                    String secondString = act.getString(R.string.noti_9);
                    final String fullText = firstString + secondString;

                    final String stringClickable = listNotifications.get(position).getUserName().trim();

                    viewHolder.txtNotiDesc.setText(clickablePart(stringClickable, fullText, position), TextView.BufferType.SPANNABLE);
                    viewHolder.imgIcNoti.setBackgroundResource(R.drawable.ic_noti_like);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (listNotifications.get(position).getNotificationType().equals("comment_tag")) {

                try {
                    String firstString = listNotifications.get(position).getUserName().trim();
                    String secondString = act.getString(R.string.noti_2);
                    final String fullText = firstString + secondString;

                    final String stringClickable = listNotifications.get(position).getUserName().trim();

                    viewHolder.txtNotiDesc.setText(clickablePart(stringClickable, fullText, position), TextView.BufferType.SPANNABLE);
                    viewHolder.imgIcNoti.setBackgroundResource(R.drawable.ic_noti_user);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (listNotifications.get(position).getNotificationType().equals("post_comment")) {

                try {
                    String firstString = listNotifications.get(position).getUserName().trim();
                    String secondString = act.getString(R.string.noti_3);
                    final String fullText = firstString + secondString;

                    final String stringClickable = listNotifications.get(position).getUserName().trim();

                    viewHolder.txtNotiDesc.setText(clickablePart(stringClickable, fullText, position), TextView.BufferType.SPANNABLE);
                    viewHolder.imgIcNoti.setBackgroundResource(R.drawable.ic_noti_com);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (listNotifications.get(position).getNotificationType().equals("user_tag")) {

                try {
                    String firstString = listNotifications.get(position).getUserName().trim();
                    String secondString = act.getString(R.string.noti_4);
                    final String fullText = firstString + secondString;

                    final String stringClickable = listNotifications.get(position).getUserName().trim();

                    viewHolder.txtNotiDesc.setText(clickablePart(stringClickable, fullText, position), TextView.BufferType.SPANNABLE);
                    viewHolder.imgIcNoti.setBackgroundResource(R.drawable.ic_noti_user);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (listNotifications.get(position).getNotificationType().equals("post_tag")) {

                try {
                    String firstString = listNotifications.get(position).getUserName().trim();
                    String secondString = act.getString(R.string.noti_4);
                    final String fullText = firstString + secondString;

                    final String stringClickable = listNotifications.get(position).getUserName().trim();

                    viewHolder.txtNotiDesc.setText(clickablePart(stringClickable, fullText, position), TextView.BufferType.SPANNABLE);
                    viewHolder.imgIcNoti.setBackgroundResource(R.drawable.ic_noti_user);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (listNotifications.get(position).getNotificationType().equals("follow_request_accept")) {

                try {
                    String firstString = listNotifications.get(position).getUserName().trim();
                    String secondString = act.getString(R.string.noti_5);
                    final String fullText = firstString + secondString;

                    final String stringClickable = listNotifications.get(position).getUserName().trim();

                    viewHolder.txtNotiDesc.setText(clickablePart(stringClickable, fullText, position), TextView.BufferType.SPANNABLE);
                    viewHolder.imgIcNoti.setBackgroundResource(R.drawable.ic_noti_user);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (listNotifications.get(position).getNotificationType().equals("follow_public_user")
                    || (listNotifications.get(position).getNotificationType().equals("follow_user"))) {

                try {
                    String firstString = listNotifications.get(position).getUserName().trim();
                    String secondString = act.getString(R.string.noti_6);
                    final String fullText = firstString + secondString;

                    final String stringClickable = listNotifications.get(position).getUserName().trim();

                    viewHolder.txtNotiDesc.setText(clickablePart(stringClickable, fullText, position), TextView.BufferType.SPANNABLE);
                    viewHolder.imgIcNoti.setBackgroundResource(R.drawable.ic_noti_user);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            //=================Click Events===================//
            viewHolder.imgUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An avatar tap opens the sender's profile even when the sender is the current
                    // user, unlike taps on the name span or the row.
                    Log.e("userId:::", ":::" + listNotifications.get(position).getFromId());
                    Intent gotoProfile = new Intent(act, ActivityUserProfile.class);
                    // The sender id is passed along with empty imgProfile and position extras.
                    gotoProfile.putExtra("userId", listNotifications.get(position).getFromId());
                    gotoProfile.putExtra("imgProfile", "");
                    gotoProfile.putExtra("position", "");
                    act.startActivity(gotoProfile);
                    act.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                }
            });

            //-------------------Main Layout Click------------------//

            viewHolder.rLayoutMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Follow notifications open the sender's profile; every other type opens the
                    // post.
                    if (listNotifications.get(position).getNotificationType().equals("follow_user")
                            || listNotifications.get(position).getNotificationType().equals("follow_request_accept")) {
                        // Nothing happens when the sender is the logged-in Parse user.
                        if (!listNotifications.get(position).getFromId().equals(ParseUser.getCurrentUser().getObjectId())) {
                            Intent guestProfile = new Intent(act, ActivityUserProfile.class);
                            guestProfile.putExtra("userId", listNotifications.get(position).getFromId());
                            guestProfile.putExtra("imgProfile", "");
                            guestProfile.putExtra("position", "");
                            act.startActivity(guestProfile);
                            act.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                        }
                    } else {

                        // Comment likes pass extra position, userId, post_likes and commentCount
                        // fields and a distinct fromClass tag. Other types send only the post id,
                        // the recipient id as AutorpostId and the tag noti.
                        if (listNotifications.get(position).getNotificationType().equals("comment_like")) {

                            Log.e("getPostId:::", "::" + listNotifications.get(position).getPostId());

                            Intent gotoBack = new Intent(act, ActivityPostDetails.class);
                            gotoBack.putExtra("postId", listNotifications.get(position).getPostId());
                            gotoBack.putExtra("AutorpostId", listNotifications.get(position).getToId());
                            gotoBack.putExtra("position", 0);
                            gotoBack.putExtra("userId", "");
                            gotoBack.putExtra("post_likes", "");
                            gotoBack.putExtra("commentCount", "");
                            gotoBack.putExtra("fromClass", "notificationScreen");
                            act.startActivity(gotoBack);
                            act.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                        } else {
                            Log.e("getPostId:::", "::" + listNotifications.get(position).getPostId());

                            Intent gotoBack = new Intent(act, ActivityPostDetails.class);
                            gotoBack.putExtra("postId", listNotifications.get(position).getPostId());
                            gotoBack.putExtra("AutorpostId", listNotifications.get(position).getToId());
                            gotoBack.putExtra("fromClass", "noti");
                            act.startActivity(gotoBack);
                            act.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                        }

                    }
                }
            });

        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            // Spinner rows only need their progress bar set to indeterminate.
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    /**
     * Builds the description with two tap regions. The first, from 0 to the length of clickString,
     * is styled as the name and opens the sender's profile. The second, from the end of the
     * trimmed user name to the end of the text, acts like a row tap. Example: the name Ana (3
     * characters) with a 16-character suffix gives the spans [0,3) and [3,19).
     */
    private CharSequence clickablePart(final String clickString, final String fullText, final int position) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(fullText);

        // Callers pass the trimmed user name, so i equals j below and the two spans meet without
        // gap or overlap.
        int i = clickString.length();

        final ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {

                // Follows the same rule as a follow-row tap: nothing happens when the sender is
                // the current Parse user.
                Log.e("clickString:::" + clickString, "::id:::" + listNotifications.get(position).getFromId());
                if (!listNotifications.get(position).getFromId().equals(ParseUser.getCurrentUser().getObjectId())) {
                    Intent guestProfile = new Intent(act, ActivityUserProfile.class);
                    guestProfile.putExtra("userId", listNotifications.get(position).getFromId());
                    guestProfile.putExtra("imgProfile", "");
                    guestProfile.putExtra("position", "");
                    act.startActivity(guestProfile);
                    act.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The name is drawn in color_fenranix and Lato Regular, with no underline.
                ds.setColor(act.getResources().getColor(R.color.color_fenranix));
                ds.setTypeface(typeLatoRegular);
                ds.setUnderlineText(false);
            }
        };
        ssb.setSpan(clickableSpan, 0, i, 0);

        // Recomputed from the list rather than from clickString; the trim keeps it equal to i even
        // for a name with leading or trailing spaces.
        int j = listNotifications.get(position).getUserName().trim().length();

        int k = fullText.length();

        final ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View textView) {

                // Mirrors the row-click choice for the follow types. Other types open the post
                // with fromClass noti, so a comment_like tapped here sends fewer extras than a row
                // tap would.
                if ((listNotifications.get(position).getNotificationType().equals("follow_user"))
                        || (listNotifications.get(position).getNotificationType().equals("follow_request_accept"))) {

                    if (!listNotifications.get(position).getFromId().equals(ParseUser.getCurrentUser().getObjectId())) {
                        Intent guestProfile = new Intent(act, ActivityUserProfile.class);
                        guestProfile.putExtra("userId", listNotifications.get(position).getFromId());
                        guestProfile.putExtra("imgProfile", "");
                        guestProfile.putExtra("position", "");
                        act.startActivity(guestProfile);
                        act.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                    }

                } else {
                    Log.e("getPostId:::", "::" + listNotifications.get(position).getPostId());

                    Intent gotoBack = new Intent(act, ActivityPostDetails.class);
                    gotoBack.putExtra("postId", listNotifications.get(position).getPostId());
                    gotoBack.putExtra("AutorpostId", listNotifications.get(position).getToId());
                    gotoBack.putExtra("fromClass", "noti");
                    act.startActivity(gotoBack);
                    act.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Unlike the name span, this span sets no color, so this part keeps the TextView's
                // own color; only the font is set and the underline removed.
                ds.setTypeface(typeLatoRegular);
                ds.setUnderlineText(false);
            }
        };
        // Covers the action text after the name, up to the end of fullText.
        ssb.setSpan(clickableSpan1, j, k, 0);

        return ssb;
    }

    @Override
    public int getItemCount() {
        // The count includes any null loading placeholders, each shown as a spinner row.
        return listNotifications.size();
    }

    //-----------Notification View Holder-----------//

    private class NotificationsViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgUser, imgIcNoti;
        private RelativeLayout rLayoutMain, coordinatorLayout;
        private TextView txtNotiDesc, txtNotiDate;

        /**
         * Views are looked up and fonts set once per holder. This inner class reads the adapter's
         * typefaces, so the adapter's constructor has already loaded them.
         */
        public NotificationsViewHolder(View itemView) {
            super(itemView);
            initializeViews(itemView);
            setTypeFace();
        }

        private void setTypeFace() {

            txtNotiDesc.setTypeface(typeLatoRegular);
            txtNotiDate.setTypeface(typeLatoRegular);
        }

        /**
         * initializing Xml Components
         */

        private void initializeViews(View itemView) {

            // These ids come from layout_notifications_items, which onCreateViewHolder inflates
            // for this holder.
            imgUser = (ImageView) itemView.findViewById(R.id.imgUser);
            imgIcNoti = (ImageView) itemView.findViewById(R.id.imgIcNoti);
            txtNotiDesc = (TextView) itemView.findViewById(R.id.txtNotiDesc);
            txtNotiDate = (TextView) itemView.findViewById(R.id.txtNotiDate);

            coordinatorLayout = (RelativeLayout) itemView.findViewById(R.id.coordinatorLayout);
            rLayoutMain = (RelativeLayout) itemView.findViewById(R.id.rLayoutMain);
        }
    }

}

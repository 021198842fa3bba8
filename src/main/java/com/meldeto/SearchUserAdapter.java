/*
 * Binds search results into rows that show an avatar, a capitalised name, the username and a
 * Follow or Unfollow button, picked from the local UserDatabase cache. Tapping Follow saves a
 * User_follow row to Parse: status "1" at once for public profiles, or "0" as a pending request
 * for private ones. It then caches that row locally and looks up the target's Settings row before
 * sending a push through the SendPush cloud function. Tapping Unfollow either cancels a pending
 * request, after re-reading its status from the server, or deletes the follow rows after a confirm
 * dialog. Successful server callbacks update the captured holder's views and the local database,
 * and some also update ActivityHome's listFriends; tapping the row itself opens a profile screen.
 */
package com.meldeto;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.database.UserDatabase;
import com.google.android.material.snackbar.Snackbar;
import com.models.User;
import com.fenranix.ActivityHome;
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
import com.utils.ConnectionDetector;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter keeps no follow state of its own. That state lives in each holder's views and in
 * UserDatabase. Every click handler is built inside onBindViewHolder around the final holder and
 * position it closes over.
 */
public class SearchUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied. getItemCount and every handler index into it by position, so
     * a caller that changes the list must notify the adapter before the captured positions drift.
     */
    private List<User> listUserDetails;
    /**
     * An Activity rather than a plain Context, because the row click calls
     * overridePendingTransition and the dialogs need a window to attach to.
     */
    private Activity ctx;
    /**
     * Local cache of followed users. Its presence check and status string decide which button a
     * row shows at bind time, and the handlers below change it only after a server call has
     * succeeded.
     */
    private UserDatabase userDatabase;
    private Typeface typeLatoBold, typeLatoRegular;
    private CoordinatorLayout coordinatorLayout;
    private ConnectionDetector connectionDet;
    /**
     * When fromActivity equals "fromPostLike", both buttons are hidden. timeStamp is shared by
     * every row and is overwritten each time the public follow path builds a push, just before
     * that path saves it into a Notifications row.
     */
    private String fromActivity = "", timeStamp = "";
    private int lastPosition = -1;

    /**
     * Fonts, the connection checker and the database helper are created once here and shared by
     * every holder; UserViewHolder reads both typefaces in its own constructor.
     */
    public SearchUserAdapter(Activity ctx, List<User> listUserDetails, String fromActivity) {
        this.ctx = ctx;
        this.listUserDetails = listUserDetails;
        this.fromActivity = fromActivity;
        typeLatoBold = Typeface.createFromAsset(ctx.getAssets(), "fonts/Lato-Bold.ttf");
        typeLatoRegular = Typeface.createFromAsset(ctx.getAssets(), "fonts/Lato-Regular.ttf");
        connectionDet = new ConnectionDetector(ctx);
        userDatabase = new UserDatabase(ctx);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so RecyclerView attaches the row itself while the
        // parent's layout params still apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_user_search_items, parent, false);
        return new UserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

        // The cast holds because onCreateViewHolder builds a UserViewHolder for every view type.
        final UserViewHolder holder = (UserViewHolder) viewHolder;
        // With recycling off, this holder stays tied to one row, so the async callbacks below,
        // which capture holder and position, keep changing the row they started from.
        holder.setIsRecyclable(false);

        // An empty image URL skips Glide entirely. getImageProfile must not return null, since
        // equals is called on its result.
        if (!listUserDetails.get(position).getImageProfile().equals("")) {
            try {
                // The request is sized to 100 by 100 pixels, with a circle crop applied over the
                // fit-center options and automatic disk caching; the cross-fade plays when the
                // image arrives. The catch only covers exceptions thrown while the request is
                // built, not load failures that Glide reports later.
                RequestOptions options = RequestOptions.fitCenterTransform().
                        diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).
                        apply(RequestOptions.circleCropTransform()).
                        override(100, 100);
                Glide.with(ctx).load(listUserDetails.get(position).getImageProfile())
                        .apply(options)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(holder.imgUser);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String name = listUserDetails.get(position).name;
        // Only the first character is upper-cased, and the trim runs afterwards: "alice" becomes
        // "Alice", while " bob" becomes "bob" because the leading space was the character
        // upper-cased. The name needs at least one character, since substring(0, 1) requires it.
        String fullName = name.substring(0, 1).toUpperCase() + name.substring(1);
        holder.txtUserFullName.setText(fullName.trim());
        holder.txtUserName.setText(listUserDetails.get(position).username);

        // Rows shown from a post's likes list get no follow controls.
        if (fromActivity.equals("fromPostLike")) {
            holder.rLayoutUnFollow.setVisibility(View.GONE);
            holder.rLayoutFollow.setVisibility(View.GONE);
        } else {

            TextView txtUnFollowView = holder.rLayoutUnFollow.findViewById(R.id.txtUnFollow);
            // Both values come from the local cache, not from Parse, so the row reflects what this
            // device last recorded; the log line prints them on each bind.
            boolean userExistInDB = userDatabase.isUserExistInDB(listUserDetails.get(position).getUserId());
            String userStatus = userDatabase.getUserStatus(listUserDetails.get(position).getUserId());
            Log.e("getUserId::" + listUserDetails.get(position).getUserId(), ":;status::" + userStatus);

            // The signed-in user's own row shows neither button. getCurrentUser must be non-null
            // here and in every handler below.
            if (listUserDetails.get(position).getUserId().equals(ParseUser.getCurrentUser().getObjectId())) {
                holder.rLayoutUnFollow.setVisibility(View.GONE);
                holder.rLayoutFollow.setVisibility(View.GONE);
            } else {
                // A cached user shows Unfollow. The label is changed only when the cached status
                // is "0"; any other status leaves the label text as it is.
                if (userExistInDB) {
                    holder.rLayoutUnFollow.setVisibility(View.VISIBLE);
                    holder.rLayoutFollow.setVisibility(View.GONE);

                    // a pending request shows the "requested" label
                    if (!userStatus.equals("1") && userStatus.equals("0")) {
                        txtUnFollowView.setText(ctx.getString(R.string.text_perfil33));
                    }
                } else {
                    holder.rLayoutFollow.setVisibility(View.VISIBLE);
                    holder.rLayoutUnFollow.setVisibility(View.GONE);
                }
            }
        }

        // Nothing is sent while offline; the else branch at the end shows a Snackbar instead.
        holder.rLayoutUnFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (connectionDet.isConnectingToInternet()) {
                    // The button picks its job from its own label. If the label reads
                    // text_perfil33, the tap cancels a request; otherwise it unfollows. The label
                    // is set at bind time and by both follow methods, so those sites and this
                    // check must use the same string resource.
                    TextView txtUnFollowTemp = holder.rLayoutUnFollow.findViewById(R.id.txtUnFollow);
                    String userStatusTemp = txtUnFollowTemp.getText().toString();
                    if (userStatusTemp.equals(ctx.getString(R.string.text_perfil33))) {

                        // Confirm dialog: only OK starts cancelRequest, and the negative button
                        // only dismisses.
                        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                        builder.setTitle(ctx.getString(R.string.text_perfil34));
                        builder.setMessage(ctx.getString(R.string.text_perfil35));
                        builder.setPositiveButton(ctx.getString(R.string.text_ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface di, int id) {
                                        // position is the index captured at bind time, so the
                                        // target is the user this row showed then.
                                        cancelRequest(ParseUser.getCurrentUser().getObjectId(), listUserDetails.get(position).getUserId());
                                    }

                                    // Re-reads the request before acting, because the server row
                                    // may have changed since the row was bound, and looks only at
                                    // the first matching User_follow row. Status "1" means the
                                    // request was accepted, so the follow is recorded locally
                                    // instead of deleted. Any other status deletes the row. No row
                                    // at all means the request is already gone, so only the local
                                    // record is dropped.
                                    private void cancelRequest(final String followerId, final String toId) {
                                        ParseQuery parseQueryUser = ParseQuery.getQuery("User_follow");
                                        parseQueryUser.whereEqualTo("follower_id", followerId);
                                        parseQueryUser.whereEqualTo("followed_id", toId);
                                        parseQueryUser.findInBackground(new FindCallback<ParseObject>() {
                                            @Override
                                            public void done(final List<ParseObject> objects, ParseException e) {

                                                if (e == null) {
                                                    if (objects.size() > 0) {
                                                        ParseObject object = objects.get(0);
                                                        // Example: status "1" adds toId to listFriends,
                                                        // stores the user locally with status "1" and shows
                                                        // the accepted dialog. Status "0" goes to the delete
                                                        // branch.
                                                        if (object.getString("status").equals("1")) {
                                                            // The null check skips listFriends when no
                                                            // ActivityHome instance is registered; the local
                                                            // insert below runs either way.
                                                            if (ActivityHome.getInstance() != null) {
                                                                ActivityHome.getInstance().listFriends.add(toId);
                                                            }

                                                            // Stores the user as followed with status "1"; the
                                                            // returned row id is only logged.
                                                            long getId = userDatabase.insertUserData(toId, listUserDetails.get(position).getName(),
                                                                    listUserDetails.get(position).getUsername(), listUserDetails.get(position).getEmail(),
                                                                    listUserDetails.get(position).getImageProfile(), "1", "");
                                                            Log.e("getId::::", "::::" + getId);
                                                            alreadyAcceptRequest();
                                                        } else {
                                                            // A request that is still pending is deleted on the
                                                            // server. The local record and the buttons change
                                                            // only after that delete returns without error.
                                                            object.deleteInBackground(new DeleteCallback() {
                                                                @Override
                                                                public void done(ParseException e) {
                                                                    if (e == null) {
                                                                        userDatabase.deleteUnfollowedUser(listUserDetails.get(position).getUserId());
                                                                        holder.rLayoutUnFollow.setVisibility(View.GONE);
                                                                        holder.rLayoutFollow.setVisibility(View.VISIBLE);
                                                                        Toast.makeText(ctx, ctx.getString(R.string.noti_msg7), Toast.LENGTH_SHORT).show();
                                                                        // notifyDataSetChanged makes the rows bind again and
                                                                        // re-read UserDatabase, so other rows showing the
                                                                        // same user catch up too.
                                                                        notifyDataSetChanged();
                                                                    } else {
                                                                        // A failed delete keeps the request and the local
                                                                        // record, and the error is shown.
                                                                        Log.e("error><><", "><><" + e.toString());
                                                                        Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_SHORT).show();
                                                                    }
                                                                }
                                                            });
                                                        }
                                                    } else {
                                                        // No matching row on the server, so only the stale
                                                        // local record needs removing, once the user
                                                        // acknowledges the dialog.
                                                        String userId = listUserDetails.get(position).getUserId();
                                                        alreadyDeleteRequest(userId);
                                                    }
                                                } else {
                                                    // A query error changes nothing locally or on
                                                    // screen; the message is shown as a toast.
                                                    Log.e("error><><", "><><" + e.toString());
                                                    Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_SHORT).show();
                                                }
                                            }

                                            // Shown when the server row turned out to have status
                                            // "1". OK dismisses the dialog and rebinds the list,
                                            // so the row picks up the new local record.
                                            private void alreadyAcceptRequest() {
                                                AlertDialog.Builder builder5 = new AlertDialog.Builder(ctx);
                                                builder5.setTitle(ctx.getString(R.string.text_postsdetail2));
                                                builder5.setMessage(ctx.getString(R.string.text_postsdetail3));
                                                builder5.setPositiveButton(ctx.getString(R.string.text_ok),
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface di, int id) {
                                                                di.dismiss();
                                                                notifyDataSetChanged();
                                                            }
                                                        });
                                                builder5.create().show();
                                            }

                                            // Shown when no server row matched. The local cleanup
                                            // and the button swap happen on OK, not when the
                                            // dialog appears, so closing it any other way leaves
                                            // the cache as it was.
                                            private void alreadyDeleteRequest(final String userId) {
                                                AlertDialog.Builder builder5 = new AlertDialog.Builder(ctx);
                                                builder5.setTitle(ctx.getString(R.string.text_perfil36));
                                                builder5.setMessage(ctx.getString(R.string.text_perfil37));
                                                builder5.setPositiveButton(ctx.getString(R.string.text_ok),
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface di, int id) {
                                                                userDatabase.deleteUnfollowedUser(userId);
                                                                holder.rLayoutUnFollow.setVisibility(View.GONE);
                                                                holder.rLayoutFollow.setVisibility(View.VISIBLE);
                                                                notifyDataSetChanged();
                                                                di.dismiss();
                                                            }
                                                        });
                                                builder5.create().show();
                                            }
                                        });
                                    }
                                });
                        builder.setNegativeButton(ctx.getString(R.string.text_perfil44),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.create().show();

                    } else {
                        // Plain unfollow path: a custom dialog that touches outside it cannot
                        // close, showing the user's name followed by "?".
                        final Dialog dialog = new Dialog(ctx);
                        dialog.setContentView(R.layout.layout_unfollow_user);
                        dialog.setCanceledOnTouchOutside(false);
                        TextView txtUserName = dialog.findViewById(R.id.txtUserName);
                        TextView txtCancel = dialog.findViewById(R.id.txtCancel);
                        TextView txtUnfollowUser = dialog.findViewById(R.id.txtUnfollowUser);
                        txtUserName.setTypeface(typeLatoBold);
                        txtCancel.setTypeface(typeLatoBold);
                        txtUnfollowUser.setTypeface(typeLatoBold);
                        txtUserName.setText(listUserDetails.get(position).name);
                        txtUserName.append("?");
                        txtCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        txtUnfollowUser.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // Both buttons stay disabled while the query and delete run, so
                                // repeated taps cannot start a second unfollow. The query or
                                // delete callback turns them back on.
                                holder.txtUnFollow.setVisibility(View.INVISIBLE);
                                holder.pBarUnFollow.setVisibility(View.VISIBLE);
                                holder.rLayoutFollow.setEnabled(false);
                                holder.rLayoutUnFollow.setEnabled(false);
                                // The user id is read from the list at the captured position just
                                // before the query starts.
                                String userId = listUserDetails.get(position).getUserId();
                                unFollowUser(userId);
                            }

                            // Finds the current user's follow rows for userId and deletes each
                            // match separately. The deletes run in parallel, so with two rows the
                            // callback runs twice and repeats the same view and cache changes,
                            // which gives the same end state.
                            private void unFollowUser(final String userId) {
                                ParseQuery parseQueryUser = ParseQuery.getQuery("User_follow");
                                parseQueryUser.whereEqualTo("follower_id", ParseUser.getCurrentUser().getObjectId());
                                parseQueryUser.whereEqualTo("followed_id", userId);
                                parseQueryUser.findInBackground(new FindCallback<ParseObject>() {
                                    @Override
                                    public void done(List<ParseObject> objects, ParseException e) {
                                        if (e == null && !objects.isEmpty()) {
                                            // Every matching row is deleted, so duplicate follow
                                            // rows are all removed. If the query fails or finds no
                                            // rows, the buttons are turned back on.
                                            for (ParseObject object : objects) {
                                                object.deleteInBackground(new DeleteCallback() {
                                                    @Override
                                                    public void done(ParseException e) {

                                                        // The UI, listFriends and the local DB are reset
                                                        // only when the delete succeeded. The buttons are
                                                        // turned back on either way.
                                                        restoreUnFollowButton();
                                                        if (e == null) {
                                                            if (ActivityHome.getInstance() != null) {
                                                                ActivityHome.getInstance().listFriends.remove(userId);
                                                            }
                                                            holder.rLayoutUnFollow.setVisibility(View.GONE);
                                                            holder.rLayoutFollow.setVisibility(View.VISIBLE);
                                                            userDatabase.deleteUnfollowedUser(userId);
                                                            Log.e("unfollow Successfully::", "unfollow Successfully::");
                                                        } else {
                                                            Log.e("errorInDelete::", "::" + e.toString());
                                                        }
                                                    }
                                                });
                                            }
                                        } else {
                                            restoreUnFollowButton();
                                        }
                                    }
                                });
                            }

                            // Undoes the busy state set before unFollowUser; both buttons are
                            // re-enabled together because they were disabled together.
                            private void restoreUnFollowButton() {
                                holder.txtUnFollow.setVisibility(View.VISIBLE);
                                holder.pBarUnFollow.setVisibility(View.INVISIBLE);
                                holder.rLayoutFollow.setEnabled(true);
                                holder.rLayoutUnFollow.setEnabled(true);
                            }
                        });
                        dialog.show();
                    }
                } else {
                    // Offline, nothing is sent. The OK action has an empty handler, which only
                    // gives the Snackbar a button to dismiss it with; message and action text are
                    // both forced to white.
                    Snackbar snackbar = Snackbar.make(v, ctx.getString(R.string.erro_internet), Snackbar.LENGTH_LONG).
                            setAction(ctx.getString(R.string.text_ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
                    snackbar.setActionTextColor(Color.WHITE);
                    View snackbarView = snackbar.getView();
                    TextView textView = snackbarView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    snackbar.show();
                }
            }
        });

        // A spinner replaces the Follow label and both buttons are disabled before the save, so a
        // second tap cannot create a second User_follow row. Each save callback turns them back
        // on, whether the save failed or succeeded.
        holder.rLayoutFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (connectionDet.isConnectingToInternet()) {

                    Log.e("getProfile_type<><>", "<><>" + listUserDetails.get(position).getProfile_type());

                    holder.txtFollow.setVisibility(View.INVISIBLE);
                    holder.pBarFollow.setVisibility(View.VISIBLE);
                    holder.rLayoutFollow.setEnabled(false);
                    holder.rLayoutUnFollow.setEnabled(false);

                    //public User
                    if (listUserDetails.get(position).getProfile_type().equals("1")) {
                        // Only profile types "1" and "0" start a save. For type "1", the follow
                        // row is written already accepted.
                        followPublicUser(listUserDetails.get(position).getUserId(), listUserDetails.get(position).getEmail(),
                                listUserDetails.get(position).getUsername(), listUserDetails.get(position).getName(), listUserDetails.get(position).getImageProfile());
                    }
                    //private User
                    else if (listUserDetails.get(position).getProfile_type().equals("0")) {
                        // Type "0" writes a pending request instead of an accepted follow.
                        followUser(listUserDetails.get(position).getUserId(), listUserDetails.get(position).getEmail(),
                                listUserDetails.get(position).getUsername(), listUserDetails.get(position).getName(), listUserDetails.get(position).getImageProfile());
                    }
                } else {
                    Snackbar snackbar = Snackbar.make(v, ctx.getString(R.string.erro_internet), Snackbar.LENGTH_LONG).
                            setAction(ctx.getString(R.string.text_ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
                    snackbar.setActionTextColor(Color.WHITE);
                    View snackbarView = snackbar.getView();
                    TextView textView = snackbarView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    snackbar.show();
                }

            }

            // Returns the Follow button to its idle, tappable state. It is called only when a save
            // fails, because the success path sets the same views itself along with the button
            // swap.
            private void restoreFollowButton() {
                holder.txtFollow.setVisibility(View.VISIBLE);
                holder.pBarFollow.setVisibility(View.INVISIBLE);
                holder.rLayoutFollow.setEnabled(true);
                holder.rLayoutUnFollow.setEnabled(true);
            }

            // Writes an accepted User_follow row (status "1"). The row holds both the plain id
            // strings, which this adapter's queries match on, and _User pointers built with
            // createWithoutData, which needs no fetch.
            private void followPublicUser(final String id, final String email, final String username, final String name, final String imgProfile) {

                final ParseObject parseObject = new ParseObject("User_follow");
                parseObject.put("follower_id", ParseUser.getCurrentUser().getObjectId());
                parseObject.put("followed_id", id);
                parseObject.put("status", "1");

                parseObject.put("parent_follower", ParseObject.createWithoutData("_User", ParseUser.getCurrentUser().getObjectId()));
                parseObject.put("parent_following", ParseObject.createWithoutData("_User", id));
                parseObject.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        // On failure nothing is cached locally and the row goes back to Follow.
                        if (e != null) {
                            Log.e("errorInFollowww:::", "::::" + e.toString());
                            restoreFollowButton();
                            return;
                        }
                        // The button is switched to Unfollow, and the user is saved locally and
                        // added to listFriends, once the save succeeded.
                        holder.txtFollow.setVisibility(View.VISIBLE);
                        holder.pBarFollow.setVisibility(View.INVISIBLE);
                        holder.rLayoutFollow.setVisibility(View.GONE);
                        holder.rLayoutUnFollow.setVisibility(View.VISIBLE);
                        TextView txtUnFollowTemp1 = holder.rLayoutUnFollow.findViewById(R.id.txtUnFollow);
                        holder.rLayoutFollow.setEnabled(true);
                        holder.rLayoutUnFollow.setEnabled(true);
                        // The label is set to text_perfil26, which differs from the pending
                        // string, so the next tap on this button takes the plain unfollow path
                        // rather than the cancel path.
                        txtUnFollowTemp1.setText(ctx.getString(R.string.text_perfil26));

                        // The local status copies the server's "1", and the id joins listFriends
                        // when an ActivityHome instance exists.
                        userDatabase.saveFollowedUser(id, email, username, name, imgProfile, "1");
                        if (ActivityHome.getInstance() != null) {
                            ActivityHome.getInstance().listFriends.add(id);
                        }

                        Log.e("followSuccessfully:::", "followSuccessfully:::");

                        // No push is sent when the target is the current user.
                        if (!id.equals(ParseUser.getCurrentUser().getObjectId())) {
                            ParseQuery<ParseObject> parseQueryNoti = ParseQuery.getQuery("Settings");
                            parseQueryNoti.whereEqualTo("user_id", id);
                            // A push goes out only if the target has a Settings row with
                            // push_send_follow_request; that value is forwarded as notiFlag and
                            // not read here. When no Settings row exists, getFirstInBackground
                            // reports an error, which is ignored.
                            parseQueryNoti.getFirstInBackground(new GetCallback<ParseObject>() {
                                @Override
                                public void done(ParseObject object, ParseException e) {
                                    if (e == null) {
                                        if (object.has("push_send_follow_request")) {
                                            String getNotiFlag = object.getString("push_send_follow_request");
                                            sendNotificationToPublicFollowUser(id, getNotiFlag);
                                        }
                                    }
                                }
                            });
                        }
                    }

                    // Builds {"aps": {"badge": 1, "sound": "chime.aiff", "alert": {body, pushType,
                    // notiFlag, userId, userName}}}, sends it as a string to SendPush for userId,
                    // then saves a Notifications row. On this path alert.userId is the follower's
                    // own id.
                    private void sendNotificationToPublicFollowUser(String userId, String notiFlag) {
                        // The pattern gives day-month-year, an underscore, the 24-hour time and
                        // then the AM/PM marker, in the default locale; the result is also stored
                        // in the Notifications row below.
                        SimpleDateFormat savedDate = new SimpleDateFormat("dd-MM-yyyy_HH:mm:ss a");
                        timeStamp = savedDate.format(new Date());

                        JSONObject alertObject = new JSONObject();
                        JSONObject obj = new JSONObject();
                        JSONObject alobj = new JSONObject();

                        // Each put has its own try, so one failure still lets the later keys be
                        // added. body is the sender's name joined directly to the noti_6 string,
                        // with no separator added here.
                        try {
                            alertObject.put("body", ParseUser.getCurrentUser().getString("name") + ctx.getString(R.string.noti_6));
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        try {
                            alertObject.put("pushType", "follow_public_user");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        try {
                            alertObject.put("notiFlag", notiFlag);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        try {
                            alertObject.put("userId", ParseUser.getCurrentUser().getObjectId());
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        try {
                            alertObject.put("userName", ParseUser.getCurrentUser().getString("name"));
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        try {
                            obj.put("badge", 1);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        try {
                            obj.put("sound", "chime.aiff");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        try {
                            obj.put("alert", alertObject);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        try {
                            alobj.put("aps", obj);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        // isActive is always sent as "1", and alertObject is passed as a JSON
                        // string, not as a map.
                        HashMap<String, Object> paramsTemp = new HashMap<String, Object>();
                        paramsTemp.put("userId", userId);
                        paramsTemp.put("isActive", "1");
                        paramsTemp.put("alertObject", alobj.toString());

                        Log.e("1111}}", "1111}}");
                        // The result is only logged. A failed push neither undoes the follow nor
                        // stops the Notifications save below.
                        ParseCloud.callFunctionInBackground("SendPush", paramsTemp, new FunctionCallback<Object>() {
                            @Override
                            public void done(Object object, ParseException e) {
                                if (e == null) {
                                    Log.e("send notificationssss:::", "send notificationsssss");
                                } else {
                                    Log.e("error in noti sendddd1:::", "error in noti sendddd1::" + e.toString());
                                    Log.e("error in noti sendddd2:::", "error in noti sendddd2::" + e.getLocalizedMessage());
                                    Log.e("error in noti sendddd3:::", "error in noti sendddd3::" + e.getMessage());
                                }
                            }
                        });

                        //store noti
                        ParseObject parseObject = new ParseObject("Notifications");
                        // Records the follow for the target with notification_type follow_user and
                        // an empty post_id; the save result is ignored.
                        parseObject.put("from_id", ParseUser.getCurrentUser().getObjectId());
                        parseObject.put("to_id", userId);
                        parseObject.put("notification_type", "follow_user");
                        parseObject.put("time", timeStamp);
                        parseObject.put("post_id", "");
                        parseObject.put("parent_from", ParseObject.createWithoutData("_User", ParseUser.getCurrentUser().getObjectId()));
                        parseObject.put("parent_to", ParseObject.createWithoutData("_User", userId));
                        parseObject.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                            }
                        });
                    }
                });
            }

            // Works like followPublicUser but writes a pending request (status "0"). It sets the
            // pending label, caches the user with status "0" and leaves listFriends alone. Its
            // push uses pushType follow_user, and it saves no Notifications row.
            private void followUser(final String id, final String email, final String username, final String name, final String imgProfile) {

                final ParseObject parseObject = new ParseObject("User_follow");
                parseObject.put("follower_id", ParseUser.getCurrentUser().getObjectId());
                parseObject.put("followed_id", id);
                parseObject.put("status", "0");

                parseObject.put("parent_follower", ParseObject.createWithoutData("_User", ParseUser.getCurrentUser().getObjectId()));
                parseObject.put("parent_following", ParseObject.createWithoutData("_User", id));
                parseObject.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        if (e != null) {
                            Log.e("errorInFollowww:::", "::::" + e.toString());
                            restoreFollowButton();
                            return;
                        }
                        holder.txtFollow.setVisibility(View.VISIBLE);
                        holder.pBarFollow.setVisibility(View.INVISIBLE);
                        holder.rLayoutFollow.setVisibility(View.GONE);
                        holder.rLayoutUnFollow.setVisibility(View.VISIBLE);
                        TextView txtUnFollowTemp = holder.rLayoutUnFollow.findViewById(R.id.txtUnFollow);
                        holder.rLayoutFollow.setEnabled(true);
                        holder.rLayoutUnFollow.setEnabled(true);
                        // The pending label is what sends the next tap on this button down the
                        // cancel-request path.
                        txtUnFollowTemp.setText(ctx.getString(R.string.text_perfil33));

                        // Cached with status "0", so a later bind shows the pending label as well.
                        userDatabase.saveFollowedUser(id, email, username, name, imgProfile, "0");

                        Log.e("followSuccessfully:::", "followSuccessfully:::");

                        if (!id.equals(ParseUser.getCurrentUser().getObjectId())) {
                            ParseQuery<ParseObject> parseQueryNoti = ParseQuery.getQuery("Settings");
                            parseQueryNoti.whereEqualTo("user_id", id);
                            parseQueryNoti.getFirstInBackground(new GetCallback<ParseObject>() {
                                @Override
                                public void done(ParseObject object, ParseException e) {
                                    if (e == null) {
                                        if (object.has("push_send_follow_request")) {
                                            String getFollowFlag = object.getString("push_send_follow_request");
                                            Log.e("getFollowFlag<>", "<>" + getFollowFlag);
                                            Log.e("id<>", "<>" + id);
                                            sendNotificationToFollowUser(id, getFollowFlag);
                                        }
                                    }
                                }
                            });
                        }
                    }

                    // Same payload shape as the public path, but pushType is follow_user, body
                    // uses noti_7, and alert.userId is the target's id rather than the sender's.
                    private void sendNotificationToFollowUser(String userId, String notiFlag) {
                        SimpleDateFormat savedDate = new SimpleDateFormat("dd-MM-yyyy_HH:mm:ss a");
                        timeStamp = savedDate.format(new Date());

                        JSONObject alertObject = new JSONObject();
                        JSONObject obj = new JSONObject();
                        JSONObject alobj = new JSONObject();

                        try {
                            alertObject.put("body", ParseUser.getCurrentUser().getString("name") + ctx.getString(R.string.noti_7));
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        try {
                            alertObject.put("pushType", "follow_user");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        try {
                            alertObject.put("notiFlag", notiFlag);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        try {
                            alertObject.put("userId", userId);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        try {
                            alertObject.put("userName", ParseUser.getCurrentUser().getString("name"));
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        try {
                            obj.put("badge", 1);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        try {
                            obj.put("sound", "chime.aiff");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        try {
                            obj.put("alert", alertObject);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        try {
                            alobj.put("aps", obj);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        HashMap<String, Object> paramsTemp = new HashMap<String, Object>();
                        paramsTemp.put("userId", userId);
                        paramsTemp.put("isActive", "1");
                        paramsTemp.put("alertObject", alobj.toString());

                        // The outcome is only logged; the follow stands either way.
                        ParseCloud.callFunctionInBackground("SendPush", paramsTemp, new FunctionCallback<Object>() {
                            @Override
                            public void done(Object object, ParseException e) {
                                if (e == null) {
                                    Log.e("send notificationssss:::", "send notificationsssss");
                                } else {
                                    Log.e("error in noti sendddd:::", "error in noti sendddd" + e.toString());
                                }
                            }
                        });
                    }
                });
            }
        });

        // Opens ActivityProfile for the current user's own row and ActivityUserProfile for anyone
        // else. The name and username extras are copied from the text shown in the row.
        holder.rLayoutMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("userClickFullName::", "::" + listUserDetails.get(position).name);
                Log.e("userId::", "::" + listUserDetails.get(position).getUserId());
                if (listUserDetails.get(position).getUserId().equals(ParseUser.getCurrentUser().getObjectId())) {
                    Intent intent = new Intent(ctx, ActivityProfile.class);
                    intent.putExtra("userId", listUserDetails.get(position).getUserId());
                    intent.putExtra("imgProfile", listUserDetails.get(position).getImageProfile());
                    intent.putExtra("username", holder.txtUserName.getText().toString());
                    ctx.startActivity(intent);
                    // The transition animation is set right after startActivity so it applies to
                    // this launch.
                    ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                } else {
                    Intent intent = new Intent(ctx, ActivityUserProfile.class);
                    intent.putExtra("userId", listUserDetails.get(position).getUserId());
                    // followFlag and position come from the list item and the bind-time index. The
                    // follow handlers change views and UserDatabase but not the User object, so
                    // followFlag reflects the list as it was loaded.
                    intent.putExtra("followFlag", listUserDetails.get(position).getFollow_flag());
                    intent.putExtra("imgProfile", listUserDetails.get(position).getImageProfile());
                    intent.putExtra("position", position);
                    intent.putExtra("name", holder.txtUserFullName.getText().toString());
                    intent.putExtra("username", holder.txtUserName.getText().toString());
                    ctx.startActivity(intent);
                    ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the shared list directly, so the count follows the caller's list.
        return listUserDetails.size();
    }

    /**
     * Holds one row's views, looked up once when the holder is created.
     */
    private class UserViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgUser;
        private TextView txtUserFullName, txtUserName, txtFollow, txtUnFollow;
        private CoordinatorLayout coordinatorLayout;
        private RelativeLayout rLayoutFollow, rLayoutUnFollow, rLayoutMain;
        private ProgressBar pBarFollow, pBarUnFollow;

        public UserViewHolder(View itemView) {
            super(itemView);
            // initializeViews must run first, because setTypeFace uses the fields it fills.
            initializeViews(itemView);
            setTypeFace();
        }

        private void setTypeFace() {
            txtUserFullName.setTypeface(typeLatoBold);
            txtUserName.setTypeface(typeLatoRegular);
            txtFollow.setTypeface(typeLatoRegular);
            txtUnFollow.setTypeface(typeLatoRegular);
        }

        private void initializeViews(View itemView) {
            // Each lookup is scoped to this row's itemView, so the ids only need to be unique
            // within layout_user_search_items.
            coordinatorLayout = itemView.findViewById(R.id.coordinatorLayout);
            imgUser = itemView.findViewById(R.id.imgUser);
            rLayoutMain = itemView.findViewById(R.id.rLayoutMain);
            rLayoutFollow = itemView.findViewById(R.id.rLayoutFollow);
            rLayoutUnFollow = itemView.findViewById(R.id.rLayoutUnFollow);
            pBarFollow = itemView.findViewById(R.id.pBarFollow);
            pBarUnFollow = itemView.findViewById(R.id.pBarUnFollow);
            txtUserFullName = itemView.findViewById(R.id.txtUserFullName);
            txtUserName = itemView.findViewById(R.id.txtUserName);
            txtFollow = itemView.findViewById(R.id.txtFollow);
            txtUnFollow = itemView.findViewById(R.id.txtUnFollow);
        }
    }
}

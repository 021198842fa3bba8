/*
 * Shows a list of pending follow requests and lets the signed-in user accept or delete each one
 * against the Parse backend. Each row shows the requester's name, username and round avatar, and
 * tapping any of them opens that user's profile. Delete asks for confirmation, then deletes the
 * matching User_follow row. Accept sets that row's status to "1", adds the requester to the home
 * screen's friend list, and may send a push and save a Notifications record. After either action
 * succeeds, the adapter removes the request from the list it was given, sets
 * NotificationsFragment's isUpdate flag to 1, refreshes ActivitySeeAllRequests if it exists, and
 * redraws every row.
 */
package com.meldeto;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.zalnevan.NotificationsFragment;
import com.models.RequestGetSet;
import com.fenranix.ActivityHome;
import com.fenranix.ActivitySeeAllRequests;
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses a single view type. onCreateViewHolder ignores viewType, so every row is a
 * NotificationsViewHolder, and the instanceof check in onBindViewHolder always passes for holders
 * made here.
 */
public class AllRequestsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Both faces are loaded once per adapter from the activity's assets and reused by every
     * holder. The regular face is set on the name text when each holder is created.
     */
    private Typeface typeLatoRegular, typeLatoBold;
    private Activity act;
    private List<RequestGetSet> listRequests;
    /**
     * Shared by every row. sendNotification overwrites it just before storing it on a new
     * Notifications object, so it only ever holds the time of the latest accept.
     */
    private String timeStamp = "";

    /**
     * Keeps the caller's list reference rather than a copy. Every listRequests.remove in the click
     * handlers therefore shrinks the caller's list too, and getItemCount reads that same list.
     */
    public AllRequestsAdapter(Activity act, List<RequestGetSet> listRequests) {
        this.act = act;
        this.listRequests = listRequests;
        typeLatoRegular = Typeface.createFromAsset(act.getAssets(), "fonts/Lato-Regular.ttf");
        typeLatoBold = Typeface.createFromAsset(act.getAssets(), "fonts/Lato-Bold.ttf");
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates against the parent with attachToRoot set to false. The row gets the parent's
        // layout params, but the RecyclerView attaches it itself.
        View vLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_all_requests_items, parent, false);
        return new NotificationsViewHolder(vLayout);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 final int position) {

        if (holder instanceof NotificationsViewHolder) {
            final NotificationsViewHolder holderV = (NotificationsViewHolder) holder;
            final RequestGetSet request = listRequests.get(position);

            // Capitalises only the first character and keeps the rest as stored, so "jane doe"
            // shows as "Jane doe". The full name must be non-empty, because substring(0, 1) throws
            // on an empty string.
            holderV.txtName.setText(listRequests.get(position).getUserFullName().substring(0, 1).toUpperCase() + listRequests.get(position).getUserFullName().substring(1));
            holderV.txtUserName.setText(listRequests.get(position).getUserName());

            // The name, the username and the rLayoutComment area each open the requester's profile
            // (getFromId) with empty imgProfile and position extras. The slide animation is set
            // right after startActivity so it applies to that transition.
            holderV.txtName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intentUserProfile = new Intent(act, ActivityUserProfile.class);
                    intentUserProfile.putExtra("userId", request.getFromId());
                    intentUserProfile.putExtra("imgProfile", "");
                    intentUserProfile.putExtra("position", "");
                    act.startActivity(intentUserProfile);
                    act.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                }
            });

            holderV.txtUserName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intentUserProfile = new Intent(act, ActivityUserProfile.class);
                    intentUserProfile.putExtra("userId", request.getFromId());
                    intentUserProfile.putExtra("imgProfile", "");
                    intentUserProfile.putExtra("position", "");
                    act.startActivity(intentUserProfile);
                    act.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                }
            });

            holderV.rLayoutComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intentUserProfile = new Intent(act, ActivityUserProfile.class);
                    intentUserProfile.putExtra("userId", request.getFromId());
                    intentUserProfile.putExtra("imgProfile", "");
                    intentUserProfile.putExtra("position", "");
                    act.startActivity(intentUserProfile);
                    act.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                }
            });

            // Logs the avatar source at error level each time a row is bound.
            Log.e("getUserImg:::", ":::" + listRequests.get(position).getUserImg());
            try {
                // Fits the image to the view, then crops it to a circle, and decodes it at 100 by
                // 100 pixels. The disk cache strategy is left for Glide to choose.
                RequestOptions myOptions = new RequestOptions().fitCenterTransform().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .apply(RequestOptions.circleCropTransform())
                        .override(100, 100);

                // Glide is tied to the activity, so the load is dropped when the activity is
                // destroyed. Any exception thrown while building the request is printed, and
                // binding carries on with the delete and accept handlers.
                Glide.with(act)
                        .load(listRequests.get(position).getUserImg())
                        .apply(myOptions)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(holderV.imgUser);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Delete asks for confirmation first. Only the OK button touches the backend.
            holderV.rLayoutDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final AlertDialog.Builder builder = new AlertDialog.Builder(act);
                    builder.setTitle(act.getResources().getString(R.string.requeste_2));
                    builder.setMessage(act.getResources().getString(R.string.requeste_3));
                    builder.setPositiveButton(act.getString(android.R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    removeFromUserFollowTable(request.getFromId(), request.getToId());
                                }

                                // Looks up the follow row in which the requester follows the
                                // current row's target. The same follower_id/followed_id pair is
                                // used by the accept flow.
                                private void removeFromUserFollowTable(String fromId, String toId) {

                                    ParseQuery<ParseObject> queryDelete = ParseQuery.getQuery("User_follow");
                                    queryDelete.whereEqualTo("follower_id", fromId);
                                    queryDelete.whereEqualTo("followed_id", toId);
                                    queryDelete.findInBackground(new FindCallback<ParseObject>() {
                                        public void done(List<ParseObject> objects, ParseException e) {
                                            if (e == null) {

                                                // Only the first matching row is deleted, even when
                                                // the query returns more than one.
                                                if (objects.size() > 0) {
                                                    Log.e("objects.size()::", "::" + objects.size());
                                                    objects.get(0).deleteInBackground(new DeleteCallback() {
                                                        @Override
                                                        public void done(ParseException e) {

                                                            if (e == null) {
                                                                Log.e("done::", "::");

                                                                // The same four steps close every successful path:
                                                                // remove the bound request, set the fragment's
                                                                // isUpdate flag so it reloads, let the all-requests
                                                                // screen recheck its list, then redraw.
                                                                // notifyDataSetChanged rebinds all rows, so the
                                                                // handlers capture fresh objects for the shifted
                                                                // positions.
                                                                listRequests.remove(request);
                                                                NotificationsFragment.getInstance().isUpdate = 1;
                                                                if (ActivitySeeAllRequests.getInstance() != null) {
                                                                    ActivitySeeAllRequests.getInstance().checkRequestList(NotificationsFragment.getInstance().listFollowRequests);
                                                                }
                                                                notifyDataSetChanged();

                                                                Toast.makeText(act, act.getResources().getString(R.string.requeste_4), Toast.LENGTH_SHORT).show();
                                                            } else {
                                                                Log.e("error><><", "><><" + e.toString());
                                                                // A delete error shows its message and keeps the
                                                                // row, so the user can try again.
                                                                Toast.makeText(act, e.getMessage(), Toast.LENGTH_SHORT).show();
                                                            }
                                                        }
                                                    });
                                                } else {
                                                    // Zero matches means no follow row exists for this
                                                    // pair. The user is told so, and the request is
                                                    // dropped locally once they press OK.
                                                    alreadyDeleteRequest();
                                                }

                                            } else {
                                                // A failed query shows the error message and leaves
                                                // the list unchanged.
                                                Log.e("error><><", "><><" + e.toString());
                                                Toast.makeText(act, e.getMessage(), Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                        // Pressing OK here runs the same removal steps as a
                                        // successful delete, so the local row disappears even
                                        // though nothing was deleted on the server.
                                        private void alreadyDeleteRequest() {

                                            AlertDialog.Builder builder = new AlertDialog.Builder(act);
                                            builder.setTitle(act.getResources().getString(R.string.requeste_5));
                                            builder.setMessage(act.getResources().getString(R.string.requeste_6));
                                            builder.setPositiveButton(act.getResources().getString(R.string.text_ok),
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();

                                                            listRequests.remove(request);
                                                            NotificationsFragment.getInstance().isUpdate = 1;
                                                            if (ActivitySeeAllRequests.getInstance() != null) {
                                                                ActivitySeeAllRequests.getInstance().checkRequestList(NotificationsFragment.getInstance().listFollowRequests);
                                                            }
                                                            notifyDataSetChanged();
                                                        }
                                                    });
                                            builder.create().show();
                                        }
                                    });
                                }
                            }
                    );

                    // Cancel only closes the dialog, and no query is run.
                    builder.setNegativeButton(act.getString(android.R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    dialog.dismiss();
                                }
                            }
                    );
                    AlertDialog ad = builder.create();
                    ad.show();
                }
            });

            // The label is hidden and the spinner shown until the backend answers. Every branch of
            // the query and save callbacks makes the label visible again and hides the spinner.
            holderV.rLayoutAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    holderV.txtFollow.setVisibility(View.INVISIBLE);
                    holderV.pBarFollow.setVisibility(View.VISIBLE);

                    acceptFollowRequest(request.getFromId(), request.getToId(), holderV.txtFollow, holderV.pBarFollow);
                }

                // Finds the same User_follow row the delete flow would remove. Instead of deleting
                // it, the code keeps the row and updates its status field.
                private void acceptFollowRequest(final String fromId, final String toId, final TextView txtFollow, final ProgressBar pBarFollow) {

                    ParseQuery<ParseObject> queryDelete = ParseQuery.getQuery("User_follow");
                    queryDelete.whereEqualTo("follower_id", fromId);
                    queryDelete.whereEqualTo("followed_id", toId);
                    queryDelete.findInBackground(new FindCallback<ParseObject>() {
                        public void done(List<ParseObject> objects, ParseException e) {
                            if (e == null) {

                                if (objects.size() > 0) {
                                    ParseObject objectToupdate = objects.get(0);
                                    try {
                                        // The requester is added to the home activity's friend
                                        // list before the save finishes. If the save then fails,
                                        // the save callback removes the entry again. Any exception
                                        // from reaching that list is printed, and the accept goes
                                        // on.
                                        ActivityHome.getInstance().listFriends.add(fromId);
                                    } catch (Exception e5) {
                                        e5.printStackTrace();
                                    }
                                    objectToupdate.put("status", "1");
                                    // The spinner is restored either way. The toast, the push and
                                    // the row removal happen only when the save succeeds; on
                                    // failure the friend list entry is taken back.
                                    objectToupdate.saveInBackground(new SaveCallback() {
                                        @Override
                                        public void done(ParseException e) {

                                            // The spinner is reset before the error check, so it
                                            // is cleared even on the early return below.
                                            txtFollow.setVisibility(View.VISIBLE);
                                            pBarFollow.setVisibility(View.GONE);

                                            if (e != null) {
                                                Log.e("error><><", "><><" + e.toString());
                                                try {
                                                    ActivityHome.getInstance().listFriends.remove(fromId);
                                                } catch (Exception e5) {
                                                    e5.printStackTrace();
                                                }
                                                Toast.makeText(act, e.getMessage(), Toast.LENGTH_SHORT).show();
                                                return;
                                            }

                                            Toast.makeText(act,
                                                    act.getResources().getString(R.string.requeste_7) + request.getUserName() + act.getResources().getString(R.string.requeste_8),
                                                    Toast.LENGTH_SHORT).show();

                                            // The toast and the push read the request captured at
                                            // bind time, so removing another row first does not
                                            // change which user they name.
                                            sendNotificationToUser(request.getFromId(), request.getUserFullName());

                                            listRequests.remove(request);
                                            NotificationsFragment.getInstance().isUpdate = 1;
                                            if (ActivitySeeAllRequests.getInstance() != null) {
                                                ActivitySeeAllRequests.getInstance().checkRequestList(NotificationsFragment.getInstance().listFollowRequests);
                                            }
                                            notifyDataSetChanged();
                                        }

                                        // Runs only when the requester is not the signed-in user.
                                        // It reads the requester's Settings row by user_id. A push
                                        // and a Notifications record are produced only when that
                                        // row exists and has a push_accept_follow_request field,
                                        // whose value travels in the payload as notiFlag. A failed
                                        // lookup, including no Settings row, produces neither.
                                        private void sendNotificationToUser(final String actionUserId, final String actionUserFullName) {

                                            if (!actionUserId.equals(ParseUser.getCurrentUser().getObjectId())) {

                                                ParseQuery<ParseObject> queryUser = ParseQuery.getQuery("Settings");
                                                queryUser.whereEqualTo("user_id", actionUserId);
                                                queryUser.getFirstInBackground(new GetCallback<ParseObject>() {
                                                    @Override
                                                    public void done(final ParseObject object, final ParseException e) {

                                                        if (e == null) {

                                                            if (object.has("push_accept_follow_request")) {

                                                                final String notiFlag = object.getString("push_accept_follow_request");

                                                                sendNotification(actionUserId, actionUserFullName, notiFlag);

                                                            }
                                                        }
                                                    }

                                                    private void sendNotification(String actionUserId, String actionUserFullName, final String notiFlag) {

                                                        // The stamp is day-month-year, an underscore, then
                                                        // hours, minutes, seconds and an AM/PM marker, taken
                                                        // from the device clock in its default locale.
                                                        timeStamp = new SimpleDateFormat("dd-MM-yyyy_HH:mm:ss a").format(new Date());

                                                        // Builds {"aps": {"badge": 1, "sound": ..., "alert":
                                                        // {body, pushType, notiFlag, userId, userName}}}.
                                                        // The body is the current user's name followed by a
                                                        // string resource. Each put has its own try, so a
                                                        // JSONException leaves out only that key, and the
                                                        // payload is still sent.
                                                        JSONObject jsonAps = new JSONObject();
                                                        JSONObject jsonAlert = new JSONObject();
                                                        final JSONObject jsonAlertDetail = new JSONObject();

                                                        try {
                                                            jsonAlertDetail.put("body", ParseUser.getCurrentUser().getString("name") + act.getResources().getString(R.string.requeste_9));
                                                        } catch (JSONException e1) {
                                                            e1.printStackTrace();
                                                        }

                                                        try {
                                                            jsonAlertDetail.put("pushType", "follow_request_accept");
                                                        } catch (JSONException e1) {
                                                            e1.printStackTrace();
                                                        }

                                                        try {
                                                            jsonAlertDetail.put("notiFlag", notiFlag);
                                                        } catch (JSONException e1) {
                                                            e1.printStackTrace();
                                                        }

                                                        try {
                                                            jsonAlertDetail.put("userId", ParseUser.getCurrentUser().getObjectId());
                                                        } catch (JSONException e1) {
                                                            e1.printStackTrace();
                                                        }

                                                        try {
                                                            jsonAlertDetail.put("userName", ParseUser.getCurrentUser().getString("name"));
                                                        } catch (JSONException e1) {
                                                            e1.printStackTrace();
                                                        }

                                                        try {
                                                            jsonAps.put("badge", 1);
                                                        } catch (JSONException e1) {
                                                            e1.printStackTrace();
                                                        }

                                                        try {
                                                            jsonAps.put("sound", "chime.aiff");
                                                        } catch (JSONException e1) {
                                                            e1.printStackTrace();
                                                        }

                                                        try {
                                                            jsonAps.put("alert", jsonAlertDetail);
                                                        } catch (JSONException e1) {
                                                            e1.printStackTrace();
                                                        }

                                                        final JSONObject jsonFinalAlert = new JSONObject();
                                                        try {
                                                            jsonFinalAlert.put("aps", jsonAps);
                                                        } catch (JSONException e1) {
                                                            e1.printStackTrace();
                                                        }

                                                        // The cloud function receives the target user id,
                                                        // isActive "1" and the whole payload serialised to a
                                                        // string. Its result is only logged, so a failed
                                                        // push does not affect the accept or the
                                                        // Notifications save below.
                                                        HashMap<String, String> params = new HashMap<String, String>();
                                                        params.put("userId", actionUserId);
                                                        params.put("isActive", "1");
                                                        params.put("alertObject", jsonFinalAlert.toString());

                                                        ParseCloud.callFunctionInBackground("SendPush", params, new FunctionCallback<Object>() {
                                                            @Override
                                                            public void done(Object object, ParseException e) {
                                                                if (e == null) {
                                                                    Log.e("send notificationssss:::", "send notificationsssss");
                                                                } else {
                                                                    Log.e("error in noti sendddd:::", "error in noti sendddd");
                                                                }

                                                            }
                                                        });

                                                        // Records the accept from the current user to the
                                                        // requester, with an empty post_id. The two _User
                                                        // pointers are built from object ids alone, without
                                                        // fetching the users. The save callback is empty, so
                                                        // neither success nor failure is reported. The
                                                        // record is saved in the same step as the push call,
                                                        // without waiting for its result.
                                                        ParseObject object1 = new ParseObject("Notifications");
                                                        object1.put("from_id", ParseUser.getCurrentUser().getObjectId());
                                                        object1.put("to_id", actionUserId);
                                                        object1.put("notification_type", "follow_request_accept");
                                                        object1.put("time", timeStamp);
                                                        object1.put("post_id", "");
                                                        object1.put("parent_from", ParseObject.createWithoutData("_User", ParseUser.getCurrentUser().getObjectId()));
                                                        object1.put("parent_to", ParseObject.createWithoutData("_User", actionUserId));

                                                        object1.saveInBackground(new SaveCallback() {
                                                            @Override
                                                            public void done(ParseException e) {
                                                            }
                                                        });
                                                    }
                                                });
                                            }

                                        }
                                    });

                                } else {

                                    // No follow row matched. The spinner is cleared before the
                                    // dialog appears, so the row does not stay in a loading state
                                    // behind it.
                                    txtFollow.setVisibility(View.VISIBLE);
                                    pBarFollow.setVisibility(View.GONE);
                                    alreadyAcceptRequest();
                                }

                            } else {

                                // A failed query restores the label and shows the error, and the
                                // request stays in the list.
                                txtFollow.setVisibility(View.VISIBLE);
                                pBarFollow.setVisibility(View.GONE);

                                Log.e("error><><", "><><" + e.toString());
                                Toast.makeText(act, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        // This dialog is shown when no matching row exists. Pressing OK removes
                        // the request from the local list.
                        private void alreadyAcceptRequest() {

                            // Uses the same title and message resources as the delete flow's
                            // empty-result dialog.
                            AlertDialog.Builder builder = new AlertDialog.Builder(act);
                            builder.setTitle(act.getResources().getString(R.string.requeste_5));
                            builder.setMessage(act.getResources().getString(R.string.requeste_6));
                            builder.setPositiveButton(act.getResources().getString(R.string.text_ok),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();

                                            listRequests.remove(request);
                                            NotificationsFragment.getInstance().isUpdate = 1;
                                            if (ActivitySeeAllRequests.getInstance() != null) {
                                                ActivitySeeAllRequests.getInstance().checkRequestList(NotificationsFragment.getInstance().listFollowRequests);
                                            }
                                            notifyDataSetChanged();
                                        }
                                    });
                            builder.create().show();
                        }
                    });
                }
            });
        }
    }

    /**
     * Reads the live list each time and logs the count at error level. After a removal and
     * notifyDataSetChanged, the RecyclerView sees one fewer row.
     */
    @Override
    public int getItemCount() {
        Log.e("getItemCount:::", "getItemCount:::" + listRequests.size());
        return listRequests.size();
    }

    /**
     * Looks up each row's views once when the holder is made, so binding only sets text, images
     * and listeners. The accept area is the view with id rLayoutFollow.
     */
    private class NotificationsViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rLayoutAccept;
        RelativeLayout rLayoutDelete;
        ImageView imgUser;
        TextView txtFollow;
        ProgressBar pBarFollow;
        RelativeLayout rLayoutComment;
        TextView txtName;
        TextView txtUserName;

        public NotificationsViewHolder(@NonNull View itemView) {
            super(itemView);

            rLayoutAccept = (RelativeLayout) itemView.findViewById(R.id.rLayoutFollow);
            rLayoutDelete = (RelativeLayout) itemView.findViewById(R.id.rLayoutDelete);
            imgUser = (ImageView) itemView.findViewById(R.id.imgUser);
            txtFollow = (TextView) itemView.findViewById(R.id.txtFollow);
            pBarFollow = (ProgressBar) itemView.findViewById(R.id.pBarFollow);
            rLayoutComment = (RelativeLayout) itemView.findViewById(R.id.rLayoutComment);
            txtName = (TextView) itemView.findViewById(R.id.txtName);
            // The typeface is applied once per holder rather than on every bind, because recycled
            // rows keep it. The username text is left in the layout's own face.
            txtName.setTypeface(typeLatoRegular);
            txtUserName = (TextView) itemView.findViewById(R.id.txtUserName);
        }

    }
}

/*
 * Android settings screen where the signed-in Parse user turns nine kinds of push notification on
 * or off. On create it picks a light or dark theme from SharedPreferences, binds the views and
 * fonts, then loads the user's rows of the Parse "Settings" class and sets each switch from a
 * string field holding "1" or "0". A tap on a switch hides it behind its own spinner, queries the
 * Settings rows again and saves the new value on the last row. On failure restoreSwitch flips the
 * switch back. Three of the switches also write a boolean child under chatPush/<objectId> in
 * Firebase. The current Parse user's objectId keys every query and the Firebase path.
 */
package com.fenranix;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.firebase.client.Firebase;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.utils.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click listener, so the back row and all nine switches share the one
 * onClick below.
 */
public class ActivityPushNotifications extends AppCompatActivity implements View.OnClickListener {
    /**
     * telaload is the full-screen loading overlay shown while getValuesFromDB runs; rLayoutBack is
     * the back control and rLayoutOpc is hidden in uiInitialize.
     */
    private RelativeLayout rLayoutOpc,rLayoutBack,telaload;
    private CoordinatorLayout coordinatorLayout;
    /**
     * These labels are only given fonts, and txtAppTitle its text; none of them changes after
     * setup.
     */
    private TextView txtAppTitle,txtPushSettings,txtMe,txtNotify,
            txtLike,txtComment,txtTaggedInComment,txtTaggedInPost,
            txtMessaging,txtNotifyMessaging,txtMessageSend,
            txtMyNetwork,txtNotifyMyNetwork,txtInvites,txtInvitesAccept,txtShare;
    /**
     * Each switch mirrors one Settings field: like post push_post_like, like comment
     * push_comment_like, comment post push_post_comment, share push_post_share, tagged in comment
     * push_comment_tag, tagged in post push_post_tag, message push_message_send, invites
     * push_send_follow_request, invites accept push_accept_follow_request.
     */
    private SwitchCompat toggleLikePost,toggleLikeComment,toggleCommentPost,
            toggleSharePost,toggleTaggedInComment,toggleTaggedInPost,
            toggleMessageSend,toggleInvites,toggleInvitesAccept;
    /**
     * Loaded once in initializeTypeFace and shared by every label in setTypeFace.
     */
    private Typeface typeLatoRegular,typeLatoSemiBold;
    /**
     * One spinner per switch, shown in the switch's place while its save is pending and hidden
     * again when the save succeeds or fails.
     */
    private ProgressBar pBarPostLike,pBarMessageSend,pBarCommentPost,pBarCommentLike,pBarSharePost,
            pBarTaggedInComment,pBarTaggedInPost,pBarInvites,pBarInvitesAccept;
    /**
     * Firebase node chatPush/<current objectId>, built in uiInitialize and written only by
     * saveDataInFirebase.
     */
    private Firebase reference;

    /**
     * Setup order matters: theme, layout, views, fonts, then the remote load, because each step
     * uses what the step before it created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // "temaCheck" is a private preferences file; "temaCondition" defaults to false, so a user
        // who never stored a choice gets AppTheme.
        SharedPreferences temaCheck = getSharedPreferences("temaCheck", Context.MODE_PRIVATE);
        Boolean booleanTema = temaCheck.getBoolean("temaCondition", false);
        // setTheme has to run before setContentView, or the layout is inflated with the theme from
        // the manifest instead of the chosen one.
        if (booleanTema){
            setTheme(R.style.DarkTheme);
        }else {
            setTheme(R.style.AppTheme);
        }
        setContentView(R.layout.layout_push_notifications);

        // for system bar in lollipop
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }


        // uiInitialize must come first, because setTypeFace and getValuesFromDB dereference the
        // view fields it assigns and uiInitialize also creates the Firebase reference.
        uiInitialize();
        initializeTypeFace();
        setTypeFace();
        getValuesFromDB();



    }

    /**
     * Shows the overlay, fetches every Settings row whose user_id equals the current objectId,
     * copies the string flags into the switches and hides the overlay on every outcome of the
     * query.
     */
    private void getValuesFromDB() {
        try {
            // Wrapped in try/catch so a missing overlay view only logs a stack trace and the query
            // still runs.
            telaload.setVisibility(View.VISIBLE);
        }catch (Exception e){e.printStackTrace();}

        ParseQuery<ParseObject> query2 = ParseQuery.getQuery("Settings");
        // user_id is matched as a plain string against the objectId, the same filter every update
        // method uses, so reads and writes reach the same rows.
        query2.whereEqualTo("user_id", ParseUser.getCurrentUser().getObjectId());
        query2.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    // With no matching row nothing is set: every switch keeps the checked state
                    // from the layout, and only the overlay is hidden.
                    if(objects.size()>0)
                    {
                        // Every matching row is applied in list order and each overwrites the
                        // previous one, so the last row wins; for example rows with push_post_like
                        // "1" then "0" leave toggleLikePost unchecked.
                        for (int i = 0; i < objects.size(); i++) {

                            ParseObject objOneActivity = objects.get(i);
                            Log.e("getObjectId<>","<><><><>"+objOneActivity.getObjectId());

                            // Only the exact string "1" checks a switch; "0", "true" or any other
                            // text unchecks it. setChecked from code does not fire the click
                            // listener, so loading never starts a save.
                            if(objOneActivity.getString("push_post_tag").equals("1")){
                                toggleTaggedInPost.setChecked(true);
                            }else {
                                toggleTaggedInPost.setChecked(false);
                            }
                            if(objOneActivity.getString("push_message_send").equals("1")){
                                toggleMessageSend.setChecked(true);
                            }else {
                                toggleMessageSend.setChecked(false);
                            }
                            if(objOneActivity.getString("push_post_share").equals("1")){
                                toggleSharePost.setChecked(true);
                            }else {
                                toggleSharePost.setChecked(false);
                            }
                            if(objOneActivity.getString("push_post_comment").equals("1")){
                                toggleCommentPost.setChecked(true);
                            }else {
                                toggleCommentPost.setChecked(false);
                            }
                            if(objOneActivity.getString("push_post_like").equals("1")){
                                toggleLikePost.setChecked(true);
                            }else {
                                toggleLikePost.setChecked(false);
                            }
                            // push_comment_like is the only field checked with has(); if a row
                            // lacks it, toggleLikeComment keeps whatever state it already had.
                            if(objOneActivity.has("push_comment_like"))
                            {
                                if(objOneActivity.getString("push_comment_like").equals("1")){
                                    toggleLikeComment.setChecked(true);
                                }else {
                                    toggleLikeComment.setChecked(false);
                                }
                            }
                            if(objOneActivity.getString("push_accept_follow_request").equals("1")){
                                toggleInvitesAccept.setChecked(true);
                            }else {
                                toggleInvitesAccept.setChecked(false);
                            }
                            if(objOneActivity.getString("push_send_follow_request").equals("1")){
                                toggleInvites.setChecked(true);
                            }else {
                                toggleInvites.setChecked(false);
                            }
                            if(objOneActivity.getString("push_comment_tag").equals("1")){
                                toggleTaggedInComment.setChecked(true);
                            }else {
                                toggleTaggedInComment.setChecked(false);
                            }

                        }

                        // The overlay is hidden only after all rows have been applied, so the user
                        // never sees half-loaded switches.
                        hideProgressBar();



                    }else {
                        hideProgressBar();
                    }

                }else {
                    // On a query error no message is shown; the overlay goes away and the switches
                    // stay at their layout defaults.
                    hideProgressBar();
                }
            }
        });


    }

    /**
     * Hides only the telaload overlay; the per-switch spinners are handled in onClick and in the
     * update callbacks.
     */
    private void hideProgressBar() {
        try {
            telaload.setVisibility(View.GONE);
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Binds every view field, creates the Firebase reference and registers the click listeners;
     * the other setup methods and all later callbacks rely on these fields being set.
     */
    private void uiInitialize(){

        // Built once per activity from the current user's objectId, so saveDataInFirebase writes
        // under that user's chatPush node.
        reference=new Firebase(Config.firebase_url + "chatPush/"+ ParseUser.getCurrentUser().getObjectId());

        telaload= (RelativeLayout) findViewById(R.id.telaload);
        coordinatorLayout=(CoordinatorLayout)findViewById(R.id.coordinatorLayout);

        pBarPostLike=(ProgressBar)findViewById(R.id.pBarPostLike);
        pBarCommentPost=(ProgressBar)findViewById(R.id.pBarCommentPost);
        pBarCommentLike=(ProgressBar)findViewById(R.id.pBarCommentLike);
        pBarSharePost=(ProgressBar)findViewById(R.id.pBarSharePost);
        pBarTaggedInComment=(ProgressBar)findViewById(R.id.pBarTaggedInComment);
        pBarTaggedInPost=(ProgressBar)findViewById(R.id.pBarTaggedInPost);
        pBarMessageSend=(ProgressBar)findViewById(R.id.pBarMessageSend);
        pBarInvites=(ProgressBar)findViewById(R.id.pBarInvites);
        pBarInvitesAccept=(ProgressBar)findViewById(R.id.pBarInvitesAccept);

        toggleLikePost=(SwitchCompat)findViewById(R.id.toggleLikePost);
        toggleLikeComment=(SwitchCompat)findViewById(R.id.toggleLikeComment);
        toggleCommentPost=(SwitchCompat)findViewById(R.id.toggleCommentPost);
        toggleSharePost=(SwitchCompat)findViewById(R.id.toggleSharePost);
        toggleTaggedInComment=(SwitchCompat)findViewById(R.id.toggleTaggedInComment);
        toggleTaggedInPost=(SwitchCompat)findViewById(R.id.toggleTaggedInPost);
        toggleMessageSend=(SwitchCompat)findViewById(R.id.toggleMessageSend);
        toggleInvites=(SwitchCompat)findViewById(R.id.toggleInvites);
        toggleInvitesAccept=(SwitchCompat)findViewById(R.id.toggleInvitesAccept);

        txtAppTitle=(TextView)findViewById(R.id.txtAppTitle);
        txtPushSettings=(TextView)findViewById(R.id.txtPushSettings);
        txtMe=(TextView)findViewById(R.id.txtMe);
        txtNotify=(TextView)findViewById(R.id.txtNotify);
        txtLike=(TextView)findViewById(R.id.txtLike);
        txtComment=(TextView)findViewById(R.id.txtComment);
        txtShare=(TextView)findViewById(R.id.txtShare);
        txtTaggedInComment=(TextView)findViewById(R.id.txtTaggedInComment);
        txtTaggedInPost=(TextView)findViewById(R.id.txtTaggedInPost);
        txtMessaging=(TextView)findViewById(R.id.txtMessaging);
        txtNotifyMessaging=(TextView)findViewById(R.id.txtNotifyMessaging);
        txtMessageSend=(TextView)findViewById(R.id.txtMessageSend);
        txtMyNetwork=(TextView)findViewById(R.id.txtMyNetwork);
        txtNotifyMyNetwork=(TextView)findViewById(R.id.txtNotifyMyNetwork);
        txtInvites=(TextView)findViewById(R.id.txtInvites);
        txtInvitesAccept=(TextView)findViewById(R.id.txtInvitesAccept);

        rLayoutBack= (RelativeLayout) findViewById(R.id.rLayoutBack);
        rLayoutOpc= (RelativeLayout) findViewById(R.id.rLayoutOpc);

        // rLayoutOpc is hidden on this screen, and the title comes from the string resource
        // appconfig_22.
        rLayoutOpc.setVisibility(View.GONE);
        txtAppTitle.setText(getResources().getString(R.string.appconfig_22));

        // Only the back row and the nine switches get listeners; the labels and spinners are not
        // clickable through this activity.
        rLayoutBack.setOnClickListener(this);
        toggleLikePost.setOnClickListener(this);
        toggleLikeComment.setOnClickListener(this);
        toggleCommentPost.setOnClickListener(this);
        toggleSharePost.setOnClickListener(this);
        toggleTaggedInComment.setOnClickListener(this);
        toggleTaggedInPost.setOnClickListener(this);
        toggleMessageSend.setOnClickListener(this);
        toggleInvites.setOnClickListener(this);
        toggleInvitesAccept.setOnClickListener(this);




    }
    /**
     * Both faces come from assets/fonts and must be created before setTypeFace, which would
     * otherwise apply null typefaces.
     */
    private void initializeTypeFace(){
        typeLatoRegular=Typeface.createFromAsset(getAssets(),"fonts/Lato-Regular.ttf");
        typeLatoSemiBold=Typeface.createFromAsset(getAssets(),"fonts/Lato-Semibold.ttf");
    }
    /**
     * Semibold goes to txtMe, txtMessaging and txtMyNetwork and regular to every other label.
     */
    private void setTypeFace(){
        txtAppTitle.setTypeface(typeLatoRegular);
        txtPushSettings.setTypeface(typeLatoRegular);
        txtMe.setTypeface(typeLatoSemiBold);
        txtNotify.setTypeface(typeLatoRegular);
        txtLike.setTypeface(typeLatoRegular);
        txtComment.setTypeface(typeLatoRegular);
        txtShare.setTypeface(typeLatoRegular);
        txtTaggedInComment.setTypeface(typeLatoRegular);
        txtTaggedInPost.setTypeface(typeLatoRegular);
        txtMessaging.setTypeface(typeLatoSemiBold);
        txtNotifyMessaging.setTypeface(typeLatoRegular);
        txtMessageSend.setTypeface(typeLatoRegular);
        txtMyNetwork.setTypeface(typeLatoSemiBold);
        txtNotifyMyNetwork.setTypeface(typeLatoRegular);
        txtInvites.setTypeface(typeLatoRegular);
        txtInvitesAccept.setTypeface(typeLatoRegular);
    }

    /**
     * Leaves the screen with the same slide-right transition that the back row uses in onClick.
     */
    @Override
    public void onBackPressed(){
        super.onBackPressed();
        finish();
        // Called right after finish so the custom enter and exit animations replace the default
        // activity transition.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }















    /**
     * Writes push_comment_like as "1" or "0". The Settings row is fetched again instead of being
     * cached, and the write goes to the last matching row, the same row getValuesFromDB displays.
     * The switch is shown again and its spinner hidden when the save finishes; if the query or save
     * fails, or no row exists, the switch is also set back to its previous state.
     */
    private void updatePushCommentLikeValue(final String value)
    {
        // Debug logging of the requested value and the user id; it has no effect on the update.
        Log.e("value<><>","<><>"+value);


        Log.e("getObjectId<><>","<><>"+ParseUser.getCurrentUser().getObjectId());


        // Raw ParseQuery type, so the callback's List<ParseObject> is not checked by the compiler
        // against the query.
        ParseQuery query = ParseQuery.getQuery("Settings");
        query.whereEqualTo("user_id", ParseUser.getCurrentUser().getObjectId());
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    ParseObject obj_update = null;
                    // The loop keeps only the last element, so with two rows just the second is
                    // updated; that matches which row getValuesFromDB shows.
                    for (int i = 0; i < objects.size(); i++) {
                        obj_update = objects.get(i);
                    }

                    if (obj_update == null) {
                        restoreSwitch(toggleLikeComment, pBarCommentLike, value);
                        return;
                    }
                    // put changes the local object only; the server sees the new value once
                    // saveInBackground completes.
                    obj_update.put("push_comment_like", value);
                    obj_update.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            if (e == null) {
                                Log.e("saved<>", "<><>");
                                // On success the switch already shows the user's choice, since the
                                // click flipped it, so only the visibility is swapped back.
                                toggleLikeComment.setVisibility(View.VISIBLE);
                                pBarCommentLike.setVisibility(View.INVISIBLE);
                            } else {
                                restoreSwitch(toggleLikeComment, pBarCommentLike, value);
                            }
                        }
                    });
                } else {
                    restoreSwitch(toggleLikeComment, pBarCommentLike, value);
                }
            }
        });

    }

    /**
     * Undoes a failed change by inverting the requested value and swapping the spinner back for
     * the switch; for example a failed turn-on ("1") sets the switch unchecked, and a failed
     * turn-off ("0") sets it checked.
     */
    private void restoreSwitch(SwitchCompat toggle, ProgressBar bar, String value) {
        // Written as "1".equals(value) so that any value other than "1", null included, restores
        // the switch to checked.
        toggle.setChecked(!"1".equals(value));
        toggle.setVisibility(View.VISIBLE);
        bar.setVisibility(View.INVISIBLE);
    }






















    /**
     * Same flow as updatePushCommentLikeValue, for push_post_like, with toggleLikePost and
     * pBarPostLike.
     */
    private void updatePushPostLikeValue(final String value)
    {
          // Same debug logging as the comment-like update; removing it changes nothing else.
          Log.e("value<><>","<><>"+value);


        Log.e("getObjectId<><>","<><>"+ParseUser.getCurrentUser().getObjectId());


        // Same user_id filter as getValuesFromDB, so this reaches the rows whose push_post_like
        // drove toggleLikePost on load.
        ParseQuery query = ParseQuery.getQuery("Settings");
        query.whereEqualTo("user_id", ParseUser.getCurrentUser().getObjectId());
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    ParseObject obj_update=null;
                    for (int i = 0; i < objects.size(); i++) {
                         obj_update = objects.get(i);
                    }

                    if (obj_update == null) {
                        restoreSwitch(toggleLikePost, pBarPostLike, value);
                        return;
                    }
                    // onClick only ever passes "1" or "0" here, which are the two strings
                    // getValuesFromDB tells apart.
                    obj_update.put("push_post_like",value);
                    obj_update.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            if(e==null)
                            {
                                Log.e("saved<>","<><>");
                                // The spinner is hidden with INVISIBLE rather than GONE, so the
                                // layout keeps its space and the switch reappears in the same
                                // spot.
                                toggleLikePost.setVisibility(View.VISIBLE);
                                pBarPostLike.setVisibility(View.INVISIBLE);
                            }else
                            {
                                restoreSwitch(toggleLikePost, pBarPostLike, value);
                            }
                        }
                    });
                } else {
                    restoreSwitch(toggleLikePost, pBarPostLike, value);
                }
            }
        });

    }
    /**
     * Same flow, for push_post_comment, with toggleCommentPost and pBarCommentPost.
     */
    private void updatePushCommentPost(final String value)
    {

        // Fresh query on every tap; nothing from the initial load is reused.
        ParseQuery query = ParseQuery.getQuery("Settings");
        query.whereEqualTo("user_id", ParseUser.getCurrentUser().getObjectId());
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    ParseObject obj_update=null;
                    for (int i = 0; i < objects.size(); i++) {
                        obj_update = objects.get(i);
                    }

                    if (obj_update == null) {
                        restoreSwitch(toggleCommentPost, pBarCommentPost, value);
                        return;
                    }
                    // Writes the flag getValuesFromDB reads back for toggleCommentPost.
                    obj_update.put("push_post_comment",value);
                    obj_update.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            if(e==null)
                            {
                                Log.e("saved<>","<><>");
                                toggleCommentPost.setVisibility(View.VISIBLE);
                                pBarCommentPost.setVisibility(View.INVISIBLE);
                            }else
                            {
                                restoreSwitch(toggleCommentPost, pBarCommentPost, value);
                            }
                        }
                    });
                } else {
                    restoreSwitch(toggleCommentPost, pBarCommentPost, value);
                }
            }
        });

    }
    /**
     * Same flow, for push_post_share, with toggleSharePost and pBarSharePost.
     */
    private void updatePushSharePost(final String value)
    {

        // Same lookup as the other updates; rows other than the last are left untouched.
        ParseQuery query = ParseQuery.getQuery("Settings");
        query.whereEqualTo("user_id", ParseUser.getCurrentUser().getObjectId());
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    ParseObject obj_update=null;
                    for (int i = 0; i < objects.size(); i++) {
                        obj_update = objects.get(i);
                    }

                    if (obj_update == null) {
                        restoreSwitch(toggleSharePost, pBarSharePost, value);
                        return;
                    }
                    // Writes the flag getValuesFromDB reads back for toggleSharePost.
                    obj_update.put("push_post_share",value);
                    obj_update.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            if(e==null)
                            {
                                Log.e("saved<>","<><>");
                                toggleSharePost.setVisibility(View.VISIBLE);
                                pBarSharePost.setVisibility(View.INVISIBLE);
                            }else
                            {
                                restoreSwitch(toggleSharePost, pBarSharePost, value);
                            }
                        }
                    });
                } else {
                    restoreSwitch(toggleSharePost, pBarSharePost, value);
                }
            }
        });

    }
    /**
     * Same flow as updatePushCommentLikeValue, for push_comment_tag with toggleTaggedInComment and
     * pBarTaggedInComment; onClick also mirrors the choice to the Firebase child tagComment.
     */
    private void updatePushCommentTag(final String value)
    {
        // Debug logging of the value and the user id only.
        Log.e("value<>","<>"+value);


        Log.e("user_id<>","<>"+ParseUser.getCurrentUser().getObjectId());
        ParseQuery query = ParseQuery.getQuery("Settings");
        query.whereEqualTo("user_id", ParseUser.getCurrentUser().getObjectId());
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    ParseObject obj_update=null;
                    for (int i = 0; i < objects.size(); i++) {
                        obj_update = objects.get(i);
                    }

                    if (obj_update == null) {
                        restoreSwitch(toggleTaggedInComment, pBarTaggedInComment, value);
                        return;
                    }
                    // Only the Parse field is restored by the failure path; the Firebase child set
                    // by onClick for this switch keeps the value already sent.
                    obj_update.put("push_comment_tag",value);
                    obj_update.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            if(e==null)
                            {
                                Log.e("saved<>","<><>");
                                toggleTaggedInComment.setVisibility(View.VISIBLE);
                                pBarTaggedInComment.setVisibility(View.INVISIBLE);
                            }else
                            {
                                restoreSwitch(toggleTaggedInComment, pBarTaggedInComment, value);
                            }
                        }
                    });
                } else {
                    restoreSwitch(toggleTaggedInComment, pBarTaggedInComment, value);
                }
            }
        });

    }
    /**
     * Same flow as updatePushCommentLikeValue, for push_post_tag with toggleTaggedInPost and
     * pBarTaggedInPost; onClick also mirrors the choice to the Firebase child withUser.
     */
    private void updatePushPostTag(final String value)
    {

        ParseQuery query = ParseQuery.getQuery("Settings");
        query.whereEqualTo("user_id", ParseUser.getCurrentUser().getObjectId());
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    ParseObject obj_update=null;
                    for (int i = 0; i < objects.size(); i++) {
                        obj_update = objects.get(i);
                    }

                    if (obj_update == null) {
                        restoreSwitch(toggleTaggedInPost, pBarTaggedInPost, value);
                        return;
                    }
                    // Writes the flag getValuesFromDB reads back for toggleTaggedInPost.
                    obj_update.put("push_post_tag",value);
                    obj_update.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            if(e==null)
                            {
                                Log.e("saved<>","<><>");
                                toggleTaggedInPost.setVisibility(View.VISIBLE);
                                pBarTaggedInPost.setVisibility(View.INVISIBLE);
                            }else
                            {
                                restoreSwitch(toggleTaggedInPost, pBarTaggedInPost, value);
                            }
                        }
                    });
                } else {
                    restoreSwitch(toggleTaggedInPost, pBarTaggedInPost, value);
                }
            }
        });

    }
    /**
     * Same flow as updatePushCommentLikeValue, for push_message_send with toggleMessageSend and
     * pBarMessageSend; onClick also mirrors the choice to the Firebase child groupChat.
     */
    private void updatePushMessage_send(final String value)
    {

        ParseQuery query = ParseQuery.getQuery("Settings");
        query.whereEqualTo("user_id", ParseUser.getCurrentUser().getObjectId());
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    ParseObject obj_update=null;
                    for (int i = 0; i < objects.size(); i++) {
                        obj_update = objects.get(i);
                    }

                    if (obj_update == null) {
                        restoreSwitch(toggleMessageSend, pBarMessageSend, value);
                        return;
                    }
                    // Writes the flag getValuesFromDB reads back for toggleMessageSend.
                    obj_update.put("push_message_send",value);
                    obj_update.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            if(e==null)
                            {
                                Log.e("saved<>","<><>");
                                toggleMessageSend.setVisibility(View.VISIBLE);
                                pBarMessageSend.setVisibility(View.INVISIBLE);
                            }else
                            {
                                restoreSwitch(toggleMessageSend, pBarMessageSend, value);
                            }
                        }
                    });
                } else {
                    restoreSwitch(toggleMessageSend, pBarMessageSend, value);
                }
            }
        });

    }
    /**
     * Same flow, for push_send_follow_request, with toggleInvites and pBarInvites.
     */
    private void updatePushSendFollowRequest(final String value)
    {

        // Same lookup as the other updates, keyed by the current objectId.
        ParseQuery query = ParseQuery.getQuery("Settings");
        query.whereEqualTo("user_id", ParseUser.getCurrentUser().getObjectId());
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    ParseObject obj_update=null;
                    for (int i = 0; i < objects.size(); i++) {
                        obj_update = objects.get(i);
                    }

                    if (obj_update == null) {
                        restoreSwitch(toggleInvites, pBarInvites, value);
                        return;
                    }
                    // Writes the flag getValuesFromDB reads back for toggleInvites.
                    obj_update.put("push_send_follow_request",value);
                    obj_update.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            if(e==null)
                            {
                                Log.e("saved<>","<><>");
                                toggleInvites.setVisibility(View.VISIBLE);
                                pBarInvites.setVisibility(View.INVISIBLE);
                            }else
                            {
                                restoreSwitch(toggleInvites, pBarInvites, value);
                            }
                        }
                    });
                } else {
                    restoreSwitch(toggleInvites, pBarInvites, value);
                }
            }
        });

    }
    /**
     * Same flow, for push_accept_follow_request, with toggleInvitesAccept and pBarInvitesAccept.
     */
    private void updatePushAcceptFollowRequest(final String value)
    {

        // Same lookup as the other updates, keyed by the current objectId.
        ParseQuery query = ParseQuery.getQuery("Settings");
        query.whereEqualTo("user_id", ParseUser.getCurrentUser().getObjectId());
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    ParseObject obj_update=null;
                    for (int i = 0; i < objects.size(); i++) {
                        obj_update = objects.get(i);
                    }

                    if (obj_update == null) {
                        restoreSwitch(toggleInvitesAccept, pBarInvitesAccept, value);
                        return;
                    }
                    // Writes the flag getValuesFromDB reads back for toggleInvitesAccept.
                    obj_update.put("push_accept_follow_request",value);
                    obj_update.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            if(e==null)
                            {
                                Log.e("saved<>","<><>");
                                toggleInvitesAccept.setVisibility(View.VISIBLE);
                                pBarInvitesAccept.setVisibility(View.INVISIBLE);
                            }else
                            {
                                restoreSwitch(toggleInvitesAccept, pBarInvitesAccept, value);
                            }
                        }
                    });
                } else {
                    restoreSwitch(toggleInvitesAccept, pBarInvitesAccept, value);
                }
            }
        });

    }





















    /**
     * A single listener handles every switch, dispatched by view id. A SwitchCompat flips its
     * checked state before the click listener runs, so isChecked() here is already the new value
     * the user chose. Each switch is hidden and its spinner shown before the save starts, so it
     * cannot be clicked again while its save is pending.
     */
    @Override
    public void onClick(View view) {
        // Dispatches by the id of the clicked view; ids registered in uiInitialize but missing
        // from this switch would do nothing.
        switch(view.getId())
        {
            // The back row finishes with the same slide transition as onBackPressed, without going
            // through super.onBackPressed.
            case R.id.rLayoutBack:
                finish();
                overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                break;
            case R.id.toggleLikePost:
                // The spinner takes the switch's place before the asynchronous update starts; the
                // update callback or restoreSwitch swaps them back.
                toggleLikePost.setVisibility(View.INVISIBLE);
                pBarPostLike.setVisibility(View.VISIBLE);
                // The boolean becomes the strings "1" or "0", the only forms getValuesFromDB
                // recognises.
                if(toggleLikePost.isChecked())
                {
                    updatePushPostLikeValue("1");
                }else
                {
                    updatePushPostLikeValue("0");
                }
                break;
            case R.id.toggleLikeComment:
                // The comment-like switch follows the same pattern, with its own spinner
                // pBarCommentLike.
                toggleLikeComment.setVisibility(View.INVISIBLE);
                pBarCommentLike.setVisibility(View.VISIBLE);
                if(toggleLikeComment.isChecked())
                {
                    updatePushCommentLikeValue("1");
                }else
                {
                    updatePushCommentLikeValue("0");
                }
                break;
            case R.id.toggleCommentPost:
                toggleCommentPost.setVisibility(View.INVISIBLE);
                pBarCommentPost.setVisibility(View.VISIBLE);
                if(toggleCommentPost.isChecked())
                {
                    updatePushCommentPost("1");
                }else
                {
                    updatePushCommentPost("0");
                }
                break;
            case R.id.toggleSharePost:
                toggleSharePost.setVisibility(View.INVISIBLE);
                pBarSharePost.setVisibility(View.VISIBLE);
                if(toggleSharePost.isChecked())
                {
                    updatePushSharePost("1");
                }else
                {
                    updatePushSharePost("0");
                }
                break;
            case R.id.toggleTaggedInComment:
                toggleTaggedInComment.setVisibility(View.INVISIBLE);
                pBarTaggedInComment.setVisibility(View.VISIBLE);
                if(toggleTaggedInComment.isChecked())
                {
                    updatePushCommentTag("1");
                    // The Firebase write starts right after the Parse update is started and does
                    // not wait for it, so Firebase may hold the new value even if the Parse save
                    // later fails.
                    saveDataInFirebase("tagComment",true);
                }else
                {
                    updatePushCommentTag("0");
                    saveDataInFirebase("tagComment",false);
                }
                break;
            case R.id.toggleTaggedInPost:
                toggleTaggedInPost.setVisibility(View.INVISIBLE);
                pBarTaggedInPost.setVisibility(View.VISIBLE);
                if(toggleTaggedInPost.isChecked())
                {
                    updatePushPostTag("1");
                    // For this switch the Firebase child is withUser; true when the switch is on,
                    // false when it is off.
                    saveDataInFirebase("withUser",true);
                }else
                {
                    updatePushPostTag("0");
                    saveDataInFirebase("withUser",false);
                }
                break;
            case R.id.toggleMessageSend:
                toggleMessageSend.setVisibility(View.INVISIBLE);
                pBarMessageSend.setVisibility(View.VISIBLE);
                if(toggleMessageSend.isChecked())
                {
                    updatePushMessage_send("1");
                    // For the message switch the Firebase child is groupChat, written next to
                    // push_message_send.
                    saveDataInFirebase("groupChat",true);
                }else
                {
                    updatePushMessage_send("0");
                    saveDataInFirebase("groupChat",false);
                }
                break;
            // The invite switches update Parse only; no Firebase child is written for them.
            case R.id.toggleInvites:
                toggleInvites.setVisibility(View.INVISIBLE);
                pBarInvites.setVisibility(View.VISIBLE);
                if(toggleInvites.isChecked())
                {
                    updatePushSendFollowRequest("1");
                }else
                {
                    updatePushSendFollowRequest("0");
                }
                break;
            case R.id.toggleInvitesAccept:
                toggleInvitesAccept.setVisibility(View.INVISIBLE);
                pBarInvitesAccept.setVisibility(View.VISIBLE);
                if(toggleInvitesAccept.isChecked())
                {
                    updatePushAcceptFollowRequest("1");
                }else
                {
                    updatePushAcceptFollowRequest("0");
                }
                break;
        }
    }

    /**
     * Merges one boolean child into chatPush/<objectId>, for example {"groupChat": false};
     * updateChildren leaves the node's other children as they are. The first parameter is the
     * child key, whatever its name says.
     */
    private void saveDataInFirebase(String tagComment, boolean b) {
        Map<String, Object> pushChat = new HashMap<String, Object>();
        pushChat.put(tagComment, b);
        // No completion listener is attached, so the result of this write is neither checked nor
        // shown to the user.
        reference.updateChildren(pushChat);
    }
}

/*
 * Runs an account-deactivation screen through three panels: a warning, a required reason chosen
 * from a radio group, and a free-text field, moved forward by txtContinue and txtNext. Pressing
 * rLayoutDeactivateAccount starts a chain of Parse background calls, each begun in the previous
 * one's callback. The chain sets the current user's account_status to "0", saves a
 * Deactivate_account record with the reason and info, finds the user's Post objects, then re-saves
 * them one at a time with user_account_status "0". The reason chosen in onClick, and the list,
 * count and index fields, are shared between these steps. Success ends in hideProgressBar, and
 * failures before the post loop end in showSaveError.
 */
package com.fenranix;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.models.DeactivateAccountGetSet;
import com.models.User;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.utils.SessionManager;

import java.util.List;

/**
 * Registered as the click listener for four views, so every click goes through the single onClick
 * switch.
 */
public class ActivityDeActivateAccount extends AppCompatActivity implements View.OnClickListener {

    /**
     * Loaded from assets once in initialiseTypeFace: regular for body text, black weight for the
     * two action labels.
     */
    private Typeface typeLatoRegular, typeLatoBlack;
    private User userGetSet;
    private DeactivateAccountGetSet deactivateAccountGetSet;

    private RadioGroup radioGpReason;
    private ProgressBar pBar;
    private RelativeLayout rLayoutBack, rLayoutReason, rLayoutInfo, rLayoutCloseAccountWarning, rLayoutDeactivateAccount;
    private CoordinatorLayout coordinatorLayout;
    private android.view.animation.Animation slide_left_in, slide_right_out;

    private TextView txtAppTitle, txtCloseAccount, txtContinue, txtCloseAccountWarning, txtCloseAccountInfo, txtCloseAccountReason, txtNext, txtPost;
    private EditText rLayoutCloseAccountReason;
    /**
     * getReason is filled in the txtNext step and getInfo at submit time, and both go into the
     * Deactivate_account record.
     */
    private String getReason = "", getInfo = "";
    /**
     * Shared with doDeactivateUsersQuery: the found posts, their count, and the index of the next
     * post to save.
     */
    private List<ParseObject> getParseObjects;
    private int loopnumber = 0, currentIndex = 0;
    private SessionManager sessionManager;

    /**
     * Order matters here: views must be found before typefaces are applied and before the greeting
     * is written into txtCloseAccount.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // LOAD DEACTIVATE ACCOUNT LAYOUT
        setContentView(R.layout.layout_deactivate_account);

        //CHANGE STATUS BAR COLOR
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            // setStatusBarColor only takes effect with this flag set, and both calls exist only
            // from API 21, hence the version check.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.status_bar_color));
        }

        // INITIALIZE ALL UI ELEMENTS
        uiInitialize();

        // INITIALIZE TYPEFACES
        initialiseTypeFace();

        // SET UI TYPEFACE
        setTypeFace();

        //GET USERS INFORMATION
        ParseUser currentUser = ParseUser.getCurrentUser();
        // A user without a name gets an empty string, so the greeting reads ", we are sorry to see
        // you go".
        String userName = currentUser.getString("name") != null ? currentUser.getString("name") : "";
        txtCloseAccount.setText(userName + ", we are sorry to see you go");

    }


    // UI INITIALIZE METHOD
    private void uiInitialize() {

        // UI TO INITIALIZE
        radioGpReason = (RadioGroup) findViewById(R.id.radioGpReason);
        pBar = (ProgressBar) findViewById(R.id.pBar);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        rLayoutCloseAccountReason = (EditText) findViewById(R.id.rLayoutCloseAccountReason);
        txtPost = (TextView) findViewById(R.id.txtPost);
        txtAppTitle = (TextView) findViewById(R.id.txtAppTitle);
        txtContinue = (TextView) findViewById(R.id.txtContinue);
        txtCloseAccount = (TextView) findViewById(R.id.txtCloseAccount);
        txtCloseAccountWarning = (TextView) findViewById(R.id.txtCloseAccountWarning);
        txtCloseAccountInfo = (TextView) findViewById(R.id.txtCloseAccountInfo);
        txtCloseAccountReason = (TextView) findViewById(R.id.txtCloseAccountReason);
        txtNext = (TextView) findViewById(R.id.txtNext);
        rLayoutBack = (RelativeLayout) findViewById(R.id.rLayoutBack);
        rLayoutReason = (RelativeLayout) findViewById(R.id.rLayoutReason);
        rLayoutCloseAccountWarning = (RelativeLayout) findViewById(R.id.rLayoutCloseAccountWarning);
        rLayoutInfo = (RelativeLayout) findViewById(R.id.rLayoutInfo);
        rLayoutDeactivateAccount = (RelativeLayout) findViewById(R.id.rLayoutDeactivateAccount);

        // SET INITIAL VISIBILITY OF THE LAYOUTS
        rLayoutReason.setVisibility(View.GONE);
        // Only the warning panel shows at first; onClick reveals the reason and info panels in
        // turn.
        rLayoutInfo.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps txtPost's space in the layout.
        txtPost.setVisibility(View.INVISIBLE);


        // SET CLICK LISTENERS ON UI ELEMENTS
        rLayoutBack.setOnClickListener(this);
        txtContinue.setOnClickListener(this);
        txtNext.setOnClickListener(this);
        rLayoutDeactivateAccount.setOnClickListener(this);

        // INITIALIZE ANIMATION ELEMENTS FOR UI
        slide_left_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_left_in);
        // Loaded once here and reused for every panel transition.
        slide_right_out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_right_out);

        // GET THE SESSION MANAGER
        sessionManager = new SessionManager(ActivityDeActivateAccount.this);

    }

    // FONTS INITIALIZE
    private void initialiseTypeFace() {
        typeLatoRegular = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
        typeLatoBlack = Typeface.createFromAsset(getAssets(), "fonts/Lato-Black.ttf");
    }

    // SET FONTS ON ELEMENTS
    private void setTypeFace() {
        txtAppTitle.setTypeface(typeLatoRegular);
        txtCloseAccount.setTypeface(typeLatoRegular);
        txtCloseAccountWarning.setTypeface(typeLatoRegular);
        txtCloseAccountInfo.setTypeface(typeLatoRegular);
        txtCloseAccountReason.setTypeface(typeLatoRegular);
        txtNext.setTypeface(typeLatoBlack);
        txtContinue.setTypeface(typeLatoBlack);
    }

    @Override
    public void onClick(View v) {
        // Each case matches one of the four views given this listener in uiInitialize.
        switch (v.getId()) {
            case R.id.rLayoutBack:
                finish();
                // Called right after finish so the screen closes with the right-slide transition,
                // the same one onBackPressed uses.
                overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                break;

            case R.id.txtContinue:
                rLayoutCloseAccountWarning.setVisibility(View.GONE);
                // Starts slide_left_in on the reason panel as it replaces the hidden warning
                // panel.
                rLayoutReason.startAnimation(slide_left_in);
                rLayoutReason.setVisibility(View.VISIBLE);
                break;

            case R.id.txtNext:
                // CHECK IF EITHER OF THE OPTIONS IS SELECTED OR NOT
                if (radioGpReason.getCheckedRadioButtonId() == -1) {
                    // NO OPTION SELECTED
                    Snackbar snackbar = Snackbar.make(coordinatorLayout, "Select at least one reason.", Snackbar.LENGTH_LONG);
                    // The snackbar's own text view is looked up to force white text;
                    // hideProgressBar and showSaveError use the same pattern.
                    TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    snackbar.show();
                    // Returning early leaves the reason panel on screen until a reason is chosen.
                    return;
                } else {
                    // OPTION SELECTED
                    int selectedId = radioGpReason.getCheckedRadioButtonId();
                    // FIND THE RADIOBUTTON BY RETURNED ID
                    View radioButton = radioGpReason.findViewById(selectedId);
                    // Looking up the index and then calling getChildAt gives back the same radio
                    // button, whose label becomes the stored reason.
                    int radioId = radioGpReason.indexOfChild(radioButton);
                    RadioButton btn = (RadioButton) radioGpReason.getChildAt(radioId);
                    getReason = (String) btn.getText();
                }

                // The greeting and the reason panel both slide out and are hidden before the info
                // panel slides in.
                txtCloseAccount.startAnimation(slide_right_out);
                rLayoutReason.startAnimation(slide_right_out);
                txtCloseAccount.setVisibility(View.GONE);
                rLayoutReason.setVisibility(View.GONE);

                rLayoutInfo.setVisibility(View.VISIBLE);
                rLayoutInfo.startAnimation(slide_left_in);

                break;

            case R.id.rLayoutDeactivateAccount:
                // The free text is read only at submit time; getReason holds whatever the txtNext
                // step stored, or its initial empty string if that step never ran.
                getInfo = rLayoutCloseAccountReason.getText().toString();
                sendReasonToServer(getReason, getInfo);
                break;

            default:
                break;

        }
    }

    /**
     * Parse delivers these callbacks on the main thread, which lets them update views directly.
     * Each step starts only from the previous step's success path, so a failure stops the chain at
     * that point.
     */
    private void sendReasonToServer(final String getReason, final String getInfo) {
        // These stay disabled until hideProgressBar or showSaveError turns them back on.
        rLayoutBack.setEnabled(false);
        rLayoutCloseAccountReason.setEnabled(false);
        rLayoutDeactivateAccount.setEnabled(false);

        ParseUser user = ParseUser.getCurrentUser();
        // The status is stored as the string "0", not a number, and the post loop writes the same
        // value.
        user.put("account_status", "0");
        user.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {

                if (e != null) {
                    // Drops the unsaved local change so the cached user does not keep the "0"
                    // status after a failed save.
                    ParseUser.getCurrentUser().revert("account_status");
                    showSaveError();
                    return;
                }

                // STORE DEACTIVATION REASON TO SERVER
                final ParseObject post = new ParseObject("Deactivate_account");
                // Runs only after the user save succeeded.
                post.put("user_id", ParseUser.getCurrentUser().getObjectId());
                post.put("reason", getReason);
                post.put("info", getInfo);
                // If this save fails, the user is already marked "0" on the server; only the error
                // snackbar is shown.
                post.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {

                        if (e != null) {
                            showSaveError();
                            return;
                        }

                        // MARK ALL POSTS OF THE USER AS DEACTIVATED
                        ParseQuery<ParseObject> query = ParseQuery.getQuery("Post");
                        // Matches posts by the user's objectId, the same value stored as user_id
                        // in the deactivation record.
                        query.whereEqualTo("user_id", ParseUser.getCurrentUser().getObjectId());
                        query.findInBackground(new FindCallback<ParseObject>() {
                            @Override
                            public void done(List<ParseObject> objects, ParseException e) {
                                // An empty result ends in hideProgressBar; a query error shows
                                // an error and keeps the user logged in.
                                if (e == null) {
                                    if (objects.size() > 0) {
                                        // The count and list are kept in fields so each save
                                        // callback in doDeactivateUsersQuery can check progress
                                        // and fetch the next post.
                                        loopnumber = objects.size();
                                        getParseObjects = objects;
                                        doDeactivateUsersQuery(getParseObjects);
                                    } else {
                                        hideProgressBar();
                                    }
                                } else {
                                    showSaveError();
                                }
                            }
                        });

                    }
                });

            }
        });
    }


    /**
     * Saves one post per call and recurses from its callback, so only one save is in flight at a
     * time. Example: with 3 posts, loopnumber is 3, so indices 0, 1 and 2 are saved. currentIndex
     * then becomes 3, the check 3 < 3 fails, and hideProgressBar runs.
     */
    private void doDeactivateUsersQuery(final List<ParseObject> parseObjects) {
        ParseObject parseObject = parseObjects.get(currentIndex);
        parseObject.put("user_account_status", "0");
        parseObject.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                // The index advances whether or not e is set, so a failed post save does not stop
                // the remaining saves.
                currentIndex = currentIndex + 1;
                if (currentIndex < loopnumber) {
                    doDeactivateUsersQuery(getParseObjects);
                } else {
                    hideProgressBar();
                }
            }
        });
    }


    /**
     * Despite its name, this is the end point of every successful path. It re-enables the inputs,
     * shows the confirmation and logs the user out.
     */
    private void hideProgressBar() {
        rLayoutBack.setEnabled(true);
        rLayoutCloseAccountReason.setEnabled(true);
        rLayoutDeactivateAccount.setEnabled(true);
        // The message is fixed text, shown whether or not any posts were found.
        Snackbar snackbar = Snackbar.make(coordinatorLayout, "Reason Sent to Admin.", Snackbar.LENGTH_LONG);
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
        sessionManager.logoutUser();
    }


    /**
     * Restores the inputs disabled in sendReasonToServer so the user can retry; unlike
     * hideProgressBar, it does not log out.
     */
    private void showSaveError() {
        rLayoutBack.setEnabled(true);
        rLayoutCloseAccountReason.setEnabled(true);
        rLayoutDeactivateAccount.setEnabled(true);
        // The message comes from a string resource rather than fixed text.
        Snackbar snackbar = Snackbar.make(coordinatorLayout, getString(R.string.titulo_edit5), Snackbar.LENGTH_LONG);
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }


    /**
     * Plays the same right-slide exit transition as the rLayoutBack button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }
}

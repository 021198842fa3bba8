/*
 * Runs the email and password login screen. It checks the typed fields, finds the Parse user by
 * email to get the username and profile type, and logs in through Parse. It then signs in to
 * Firebase Auth, tags the push installation and saves the last-login and device-token fields on
 * the user. Only after that save succeeds are session flags written, and the account status then
 * decides whether to go home at once or reactivate first. A second path, saveUserInfoToServer,
 * saves social-login data and walks the school and work lists one asynchronous Parse save at a
 * time through shared counters.
 */
package com.fenranix;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.firebase.client.Firebase;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.storage.FirebaseStorage;
import com.models.UserGetSet;
import com.models.WorkHistoryGetSet;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.utils.Config;
import com.utils.ConnectionDetector;
import com.utils.SessionManager;
import com.utils.UserDetails;

import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Serves as its own click listener for the four layouts wired in uiInitialize, so every tap on
 * them arrives in onClick and is routed by view id.
 */
public class ActivityLogin extends AppCompatActivity implements View.OnClickListener {

    private ConnectionDetector connectionDet;
    private SessionManager sessionManager;
    private ImageView show_pass_btn;
    private EditText etEmail, etPswd;
    private TextView txtForgotPswd, txtSignUp, pTxtLogin;
    private RelativeLayout rLayoutLogin, rLayoutForgotPswd, rodape_login, rLayoutMain;
    private ProgressBar pBarlogin;
    private Typeface typeLatoRegular, typeLatoBold;
    private CoordinatorLayout coordinatorLayout;
    private FirebaseAuth auth;
    private Firebase reference, userRef;
    private byte[] coverImageBytes, userImageBytes;
    private Bitmap dp;
    private URL profileImageURL;

    final List<String> permissions = Arrays.asList("email", "public_profile");

    private String EMAIL_REGEX = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
            + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

    /**
     * These default to empty strings rather than null. fbUserEmail, fbUserFname and fbUserName are
     * what saveUserInfoToServer hands to the session and to registerUserInFirebase.
     */
    private String fbUserId = "", fbUserEmail = "", fbUserFname = "", fbUserBday = "", fbUserName = "", accountCreatedAt = "", lastLogin = "", coverPhotoUrl = "";
    /**
     * When true, saveUserInfoToServer also creates a Firebase Auth account for fbUserEmail after
     * the Parse save.
     */
    private boolean fbNewUser = false;
    private UserGetSet userGetSet;
    private List<String> listUserSchools;
    private List<WorkHistoryGetSet> listUserWork;
    private WorkHistoryGetSet workGetSet;
    /**
     * school and company are cursors into listUserSchools and listUserWork, each advanced by one
     * after every save. schoolLoopnumber and companyLoopnumber hold the list sizes that end each
     * chain. They live on the instance, which is why onCreate resets them.
     */
    private int school = 0, schoolLoopnumber = 0, company = 0, companyLoopnumber = 0, count = 0, workCount = 0;
    /**
     * refreshedToken starts as "" and is replaced by whatever getToken returns, which may be null.
     * profileType is read from the Parse user in loginUser and copied into the session.
     */
    private String refreshedToken = "", profileType="";
    /**
     * Set in onCreate, so it refers to the most recently created login screen.
     */
    public static ActivityLogin instance;
    /**
     * Set by saveUserInfoToServer and read back by addUserEducation, which passes these fields on
     * rather than its own parameters.
     */
    private boolean isEduPresent = false, isWorkPresent=false;

    // Firebase
    private Firebase myFirebaseRef;
    private FirebaseStorage storage = FirebaseStorage.getInstance();

    /**
     * Returns null until some instance has run onCreate.
     */
    public static ActivityLogin getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.layout_login);

        // setStatusBarColor exists only from API 21. The system-bar-backgrounds flag is needed for
        // the window to paint that color.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.color_fenranix));
        }

        // The legacy Firebase client needs its Android context set before any Firebase reference
        // is built on the following lines.
        Firebase.setAndroidContext(this);
        FirebaseApp.initializeApp(this);

        myFirebaseRef = new Firebase(Config.firebase_url);

        auth = FirebaseAuth.getInstance();
        // Points at the "users" child under the configured URL; storeDataInFirebase writes each
        // profile at users/<uid>.
        reference = new Firebase(Config.firebase_url + "users");

        connectionDet = new ConnectionDetector(this);
        sessionManager = new SessionManager(this);

        // Fresh lists and zeroed cursors give the education and work chains a clean start for this
        // instance.
        listUserSchools = new ArrayList<>();
        listUserWork = new ArrayList<>();
        school = 0;
        company = 0;
        count = 0;
        workCount = 0;

        // Order matters: setTypeFace uses the views found by uiInitialize and the fonts loaded by
        // initializeTypeFace. Running it earlier would dereference null fields.
        uiInitialize();
        initializeTypeFace();
        setTypeFace();


        // If getToken throws, refreshedToken keeps its previous value, "" on first use. If no
        // token has been issued yet, it is null.
        try {
            refreshedToken = FirebaseInstanceId.getInstance().getToken();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null token is stored as is. onClick and loginUser treat a null stored token as missing
        // and ask again.
        sessionManager.storeDeviceToken(refreshedToken);

        deleteDeviceToken();
    }

    /**
     * Set Type Face
     **/
    private void initializeTypeFace() {
        typeLatoRegular = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
        typeLatoBold = Typeface.createFromAsset(getAssets(), "fonts/Lato-Bold.ttf");

    }

    /**
     * Must run after both uiInitialize and initializeTypeFace, because it reads views and
     * typefaces that those methods assign.
     */
    private void setTypeFace() {
        etEmail.setTypeface(typeLatoRegular);
        etPswd.setTypeface(typeLatoRegular);
        txtForgotPswd.setTypeface(typeLatoRegular);
        txtSignUp.setTypeface(typeLatoBold);
    }

    private void uiInitialize() {
        rLayoutLogin = (RelativeLayout) findViewById(R.id.rLayoutLogin);
        rLayoutMain = (RelativeLayout) findViewById(R.id.rLayoutMain);
        show_pass_btn = (ImageView) findViewById(R.id.show_pass_btn);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        etEmail = (EditText) findViewById(R.id.etEmail);
        // Alpha ranges from 0 to 255, so 128 draws each field's background at about half opacity.
        etEmail.getBackground().setAlpha(128);
        etPswd = (EditText) findViewById(R.id.etPswd);
        etPswd.getBackground().setAlpha(128);
        txtForgotPswd = (TextView) findViewById(R.id.txtForgotPswd);
        rLayoutForgotPswd = (RelativeLayout) findViewById(R.id.rLayoutForgotPswd);
        txtSignUp = (TextView) findViewById(R.id.txtSignUp);
        rodape_login = (RelativeLayout) findViewById(R.id.rodape_login);
        pTxtLogin = (TextView) findViewById(R.id.pTxtLogin);
        pBarlogin = (ProgressBar) findViewById(R.id.pBarlogin);

        rodape_login.setOnClickListener(this);
        rLayoutLogin.setOnClickListener(this);
        rLayoutForgotPswd.setOnClickListener(this);
        rLayoutMain.setOnClickListener(this);

        // Only the password field drives the button look: any non-empty password switches to the
        // filled button whatever the email holds. Clearing the password switches back.
        etPswd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() > 0) {
                    rLayoutLogin.setBackground(ContextCompat.getDrawable(ActivityLogin.this, R.drawable.btn_login2));
                    pTxtLogin.setTextColor(getResources().getColor(R.color.color_fenranix));
                } else {
                    rLayoutLogin.setBackground(ContextCompat.getDrawable(ActivityLogin.this, R.drawable.btn_login));
                    pTxtLogin.setTextColor(getResources().getColor(R.color.whiteColor));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    /**
     * Takes a View so the layout can bind it as an onClick handler; uiInitialize sets no listener
     * on show_pass_btn.
     */
    public void ShowHidePass(View view) {

        if (view.getId() == R.id.show_pass_btn) {

            // Compares against the shared PasswordTransformationMethod instance to tell whether
            // the text is masked. Each call flips the field between masked and plain text and
            // swaps the eye icon to match.
            if (etPswd.getTransformationMethod().equals(PasswordTransformationMethod.getInstance())) {
                ((ImageView) (view)).setImageResource(R.drawable.ic_olho_hide);

                //Show Password
                etPswd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                ((ImageView) (view)).setImageResource(R.drawable.ic_olho);

                //Hide Password
                etPswd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rLayoutLogin: {

                // Retries the push token before login when the session still has none, for example
                // when getToken returned null in onCreate.
                if (sessionManager.getDeviceToken() == null) {
                    try {
                        refreshedToken = FirebaseInstanceId.getInstance().getToken();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Store device token
                    sessionManager.storeDeviceToken(refreshedToken);
                }

                if (!(etEmail.getText().toString().length() == 0) && !(etPswd.getText().toString().length() == 0)) {
                    if (etEmail.getText().toString().matches(EMAIL_REGEX)) {

                        if (connectionDet.isConnectingToInternet()) {
                            // Disables the inputs and swaps the label for a spinner before the
                            // asynchronous login, so another tap cannot start a second request.
                            // The failure paths in loginUser re-enable them.
                            enableDisableFIelds(false);
                            pTxtLogin.setVisibility(View.GONE);
                            pBarlogin.setVisibility(View.VISIBLE);
                            loginUser(etEmail.getText().toString(), etPswd.getText().toString());
                        } else {
                            // The action listener is empty because tapping a Snackbar action
                            // dismisses it, so "OK" only closes the message.
                            Snackbar snackbar = Snackbar.make(coordinatorLayout, getResources().getString(R.string.erro_internet), Snackbar.LENGTH_LONG)
                                    .setAction(getResources().getString(R.string.text_ok), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    });
                            snackbar.setActionTextColor(Color.WHITE);
                            View snackbarView = snackbar.getView();
                            snackbarView.setBackgroundColor(getResources().getColor(R.color.red));
                            // snackbar_text is the message view inside the material Snackbar
                            // layout; recoloring it keeps white text on the red background.
                            TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                            textView.setTextColor(Color.WHITE);
                            snackbar.show();
                        }
                    } else {
                        Snackbar snackbar = Snackbar.make(coordinatorLayout, getResources().getString(R.string.login_2), Snackbar.LENGTH_LONG);
                        View snackbarView = snackbar.getView();
                        snackbarView.setBackgroundColor(getResources().getColor(R.color.red));
                        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                        textView.setTextColor(Color.WHITE);
                        snackbar.show();
                    }
                } else {
                    Snackbar snackbar = Snackbar.make(coordinatorLayout, getResources().getString(R.string.login_1), Snackbar.LENGTH_LONG);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(getResources().getColor(R.color.red));
                    TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    snackbar.show();
                }
            }
            break;

            case R.id.rLayoutForgotPswd: {
                startActivity(new Intent(ActivityLogin.this, ActivityForgotPassword.class));
                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            }
            break;

            case R.id.rodape_login: {
                startActivity(new Intent(ActivityLogin.this, ActivityIdade.class));
                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            }
            break;
            // Tapping the background only hides the soft keyboard. As the last case it needs no
            // break.
            case R.id.rLayoutMain: {
                hideKeyboard();
            }
        }
    }

    /**
     * Parse logs in by username, so this first looks up the user row whose email matches, reads
     * its username and profile_type, and then logs in with that username and the typed password.
     */
    private void loginUser(final String email, final String password) {

        ParseQuery<ParseUser> query = ParseUser.getQuery();
        query.whereEqualTo("email", email);
        // When no user has this email, getFirstInBackground reports an error, which reaches the
        // else branch below with login_3 and re-enabled fields.
        query.getFirstInBackground(new GetCallback<ParseUser>() {
            public void done(ParseUser object, ParseException e) {
                if (e == null) {
                    final String username = (String) object.get("username");
                    profileType = (String) object.get("profile_type");

                    ParseUser.logInInBackground(username, password,
                            new LogInCallback() {
                                public void done(final ParseUser user, ParseException e) {
                                    if (user != null) {
                                        // The Firebase sign-in runs alongside the Parse updates,
                                        // and its result does not gate navigation.
                                        loginUserInFirebase(email, password);

                                        // Links this device's push installation to the logged-in
                                        // user id and marks it active, so pushes can target this
                                        // user.
                                        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
                                        installation.put("userId", ParseUser.getCurrentUser().getObjectId());
                                        installation.put("isActive", "1");
                                        installation.saveInBackground();


                                        // Format is day-month-year, an underscore, then 24-hour
                                        // time with seconds, taken in the device's default time
                                        // zone.
                                        lastLogin = (new SimpleDateFormat("dd-MM-yyyy_HH:mm:ss")).format(new Date());

                                        final ParseUser data = ParseUser.getCurrentUser();
                                        data.put("last_login", lastLogin);
                                        data.put("setPassword", "0");
                                        data.put("login_type", "email");

                                        sessionManager.storeProfileType(profileType);
                                        sessionManager.storePassword(password);

                                        // With no stored token it fetches one and writes
                                        // device_token only when the result is not null. Otherwise
                                        // it sends the token already in the session.
                                        if (sessionManager.getDeviceToken() == null) {
                                            // Get device token
                                            try {
                                                refreshedToken = FirebaseInstanceId.getInstance().getToken();
                                            } catch (Exception e1) {
                                                e1.printStackTrace();
                                            }
                                            // Store device token
                                            sessionManager.storeDeviceToken(refreshedToken);
                                            // getToken() is null until FCM has issued one
                                            if (refreshedToken != null) {
                                                data.put("device_token", refreshedToken);
                                            }
                                        } else {
                                            if (sessionManager.getDeviceToken() != null) {
                                                data.put("device_token", sessionManager.getDeviceToken());
                                            }
                                        }

                                        // Session flags and navigation wait for this save. If the
                                        // save fails, showLoginFailed restores the form and no
                                        // session is created.
                                        data.saveInBackground(new SaveCallback() {
                                            @Override
                                            public void done(ParseException e) {
                                                if (e == null) {

                                                    sessionManager.createEmailLoginSession("true");
                                                    sessionManager.createLoginSession(email);
                                                    sessionManager.storeLoginType("email");


                                                    // "1" goes straight to ActivityHome. "0" is first
                                                    // saved as "1" and goes home only if that second
                                                    // save succeeds. Any other value matches neither
                                                    // branch, and the screen stays as it is.
                                                    String accountStatus = data.getString("account_status");
                                                    if (accountStatus.equals("1")) {

                                                        enableDisableFIelds(true);

                                                        pTxtLogin.setVisibility(View.GONE);
                                                        pBarlogin.setVisibility(View.VISIBLE);

                                                        Intent intent = new Intent(ActivityLogin.this, ActivityHome.class);
                                                        startActivity(intent);
                                                        // finish removes the login screen from the back
                                                        // stack, so Back from home does not return here.
                                                        ActivityLogin.this.finish();
                                                        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

                                                    } else if (accountStatus.equals("0")) {

                                                        data.put("account_status", "1");
                                                        data.saveInBackground(new SaveCallback() {
                                                            @Override
                                                            public void done(ParseException e) {
                                                                if (e == null) {
                                                                    pTxtLogin.setVisibility(View.GONE);
                                                                    pBarlogin.setVisibility(View.VISIBLE);


                                                                    enableDisableFIelds(true);

                                                                    startActivity(new Intent(ActivityLogin.this, ActivityHome.class));
                                                                    ActivityLogin.this.finish();
                                                                    overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                                                                } else {
                                                                    showLoginFailed();
                                                                }
                                                            }
                                                        });
                                                    }
                                                } else {
                                                    showLoginFailed();
                                                }
                                            }
                                        });

                                    } else {
                                        Log.e("userIsNull", "userIsNull");
                                    }

                                    // A wrong password gives a null user with a non-null
                                    // exception, so this block restores the label, re-enables the
                                    // fields and shows login_3.
                                    if (e != null) {
                                        Log.e("exception:::", ":::" + e.toString());
                                        pTxtLogin.setVisibility(View.VISIBLE);
                                        pBarlogin.setVisibility(View.GONE);

                                        enableDisableFIelds(true);

                                        Snackbar snackbar = Snackbar.make(coordinatorLayout, getResources().getString(R.string.login_3), Snackbar.LENGTH_LONG);
                                        View snackbarView = snackbar.getView();
                                        snackbarView.setBackgroundColor(getResources().getColor(R.color.red));
                                        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                                        textView.setTextColor(Color.WHITE);
                                        snackbar.show();
                                    }
                                }
                            });
                } else {
                    Log.e("errorIs:::", "::::" + e.toString());


                    pTxtLogin.setVisibility(View.VISIBLE);
                    pBarlogin.setVisibility(View.GONE);


                    enableDisableFIelds(true);

                    Snackbar snackbar = Snackbar.make(coordinatorLayout, getResources().getString(R.string.login_3), Snackbar.LENGTH_LONG);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(getResources().getColor(R.color.red));
                    TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    snackbar.show();
                }
            }
        });
    }

    /**
     * On success it records the Parse object id as the current user for code that reads
     * UserDetails; a failed sign-in has no handler here. Passing the activity scopes the listener
     * to it, so the listener is removed when the activity stops.
     */
    private void loginUserInFirebase(String email, String password) {
        auth.signInWithEmailAndPassword(email, password).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    UserDetails.currentUserId = ParseUser.getCurrentUser().getObjectId();
                }
            }
        });
    }

    /**
     * Toggles the two inputs, the two text links and the login button. The rLayoutForgotPswd and
     * rodape_login containers that carry the click listeners are not toggled.
     */
    private void enableDisableFIelds(boolean status) {

        etEmail.setEnabled(status);
        etPswd.setEnabled(status);
        txtForgotPswd.setEnabled(status);
        txtSignUp.setEnabled(status);
        rLayoutLogin.setEnabled(status);

    }

    /**
     * Undoes the busy state set in onClick and shows the titulo_edit5 message. It is used when
     * saving the Parse user, or reactivating it, reports an error.
     */
    private void showLoginFailed() {
        pTxtLogin.setVisibility(View.VISIBLE);
        pBarlogin.setVisibility(View.GONE);
        enableDisableFIelds(true);
        Snackbar snackbar = Snackbar.make(coordinatorLayout, getResources().getString(R.string.titulo_edit5), Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(getResources().getColor(R.color.red));
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }


    /**
     * Only when account creation succeeds does it write the profile. storeDataInFirebase then
     * reads the profileImageURL field, which must hold a URL by that time.
     */
    private void registerUserInFirebase(final String email, final String password, final String name, final String userName, final String uid) {
        auth.createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (!task.isSuccessful()) {
                            Log.e("task not successfull::", "task not successfull::" + task.getException());
                        } else {
                            storeDataInFirebase(email, name, userName, uid, profileImageURL);
                        }
                    }
                });
    }

    /**
     * Serializes the UserGetSet bean under users/<uid>, replacing any value already there, and
     * records the Parse object id as the current user.
     */
    private void storeDataInFirebase(String email, String name, String userName, String uid, URL profileImageURL) {
        userGetSet = new UserGetSet(name, email, userName, profileImageURL.toString());
        reference.child(uid).setValue(userGetSet);
        UserDetails.currentUserId = ParseUser.getCurrentUser().getObjectId();
    }


    /**
     * Creates a Settings row for the current user with every push option and profile visibility
     * set to "1". Each call saves a new row, so two calls give the user two rows.
     */
    private void updateUserSettings() {
        final ParseObject setting = new ParseObject("Settings");
        setting.put("user_id", ParseUser.getCurrentUser().getObjectId());
        setting.put("push_post_tag", "1");
        setting.put("push_message_send", "1");
        setting.put("push_post_share", "1");
        setting.put("push_post_comment", "1");
        setting.put("profile_visibility", "1");
        setting.put("push_post_like", "1");
        setting.put("push_accept_follow_request", "1");
        setting.put("push_send_follow_request", "1");
        setting.put("push_comment_tag", "1");
        setting.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
            }
        });

    }

    /**
     * Saves the social-login user, then in the success callback tags the installation, optionally
     * creates the Firebase account, adds default settings, writes session flags and picks which
     * save chain to run. A failed save is only logged.
     */
    private void saveUserInfoToServer(final ParseUser data) {
        Log.e("saveUserInfoToServer}}", "saveUserInfoToServer}}");
        data.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {

                    ParseInstallation installation = ParseInstallation.getCurrentInstallation();
                    installation.put("userId", ParseUser.getCurrentUser().getObjectId());
                    installation.put("isActive", "1");
                    installation.saveInBackground();

                    if (fbNewUser) {
                        registerUserInFirebase(fbUserEmail, "123456", fbUserFname, fbUserName, ParseUser.getCurrentUser().getObjectId());
                    }

                    updateUserSettings();

                    sessionManager.createEmailLoginSession("true");
                    sessionManager.createLoginSession(fbUserEmail);
                    sessionManager.storeLoginType("fbLogin");
                    // Branch choice: both lists non-empty runs education, then work. Both empty
                    // goes home. Work empty, which here means schools non-empty, runs education
                    // only. Schools empty with work present runs work only. For example, 2 schools
                    // and no jobs set schoolLoopnumber to 2 and start the education chain.
                    if (listUserSchools.size() > 0 && listUserWork.size() > 0) {
                        schoolLoopnumber = listUserSchools.size();
                        companyLoopnumber = listUserWork.size();
                        isEduPresent = true;
                        isWorkPresent=true;
                        saveUserEducation(listUserSchools, true, true);
                    } else if (listUserSchools.size() == 0 && listUserWork.size() == 0) {
                        navigateUserToHomeScreen();
                    } else if (listUserSchools.size() >= 0 && listUserWork.size() == 0) {
                        isEduPresent = true;
                        isWorkPresent=false;
                        schoolLoopnumber = listUserSchools.size();
                        saveUserEducation(listUserSchools, true, false);
                    } else if (listUserSchools.size() == 0 && listUserWork.size() > 0) {
                        isEduPresent = false;
                        isWorkPresent=true;
                        companyLoopnumber = listUserWork.size();
                        saveUserWorkHistory(listUserWork, false,true);
                    }
                } else {
                    Log.e("fbLoginError}}", "fbLoginError}}" + e.toString());
                }
            }
        });
    }

    /**
     * Takes the entry at the shared company index and looks up its name in Companies, adding a
     * Companies row when none exists, then saves the user's history for that entry. company must
     * be below the list size on entry. If the query reports an error, nothing further is called
     * and the chain stops there.
     */
    private void saveUserWorkHistory(final List<WorkHistoryGetSet> listUserWork, final boolean isEduPresent, final boolean isWorkPresent) {

        ParseQuery<ParseObject> query = ParseQuery.getQuery("Companies");
        query.whereEqualTo("company_name", listUserWork.get(company).getCompany());
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(final List<ParseObject> companyList, ParseException e) {
                if (e == null) {
                    if (companyList.size() > 0) {
                        addUserWorkHistory(listUserWork.get(company));
                    } else {
                        final ParseObject data = new ParseObject("Companies");
                        data.put("company_name", listUserWork.get(company).getCompany());
                        data.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(final ParseException e) {
                                // The callback ignores e, so the history row is added even if
                                // creating the Companies entry failed.
                                addUserWorkHistory(listUserWork.get(company));
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Saves one User_work_history row with blank description and years. Whatever the save outcome,
     * it then advances company and either repeats for the next entry or navigates home. With 3
     * jobs, companyLoopnumber is 3, company runs 0, 1, 2, 3, and the third save leads home.
     */
    private void addUserWorkHistory(WorkHistoryGetSet userWorkHistory) {
        ParseObject data = new ParseObject("User_work_history");
        data.put("company_name", userWorkHistory.getCompany());
        data.put("location", userWorkHistory.getLocation());
        data.put("designation", userWorkHistory.getDesignation());
        data.put("description", "");
        data.put("from_year", "");
        data.put("to_year", "");
        data.put("user_id", ParseUser.getCurrentUser().getObjectId());
        data.saveInBackground(new SaveCallback() {
            @Override
            public void done(final ParseException e) {
                ++company;
                if (company < companyLoopnumber) {
                    // Passes the instance field listUserWork, not a parameter, so every step reads
                    // the same list that saveUserInfoToServer sized.
                    saveUserWorkHistory(listUserWork, isEduPresent,isWorkPresent);
                } else {
                    navigateUserToHomeScreen();
                }
            }
        });
    }

    /**
     * Mirrors saveUserWorkHistory for schools: it reads the entry at the shared school index, adds
     * a schools row when the name is new, then saves the user's education. A query error ends the
     * chain without navigating.
     */
    private void saveUserEducation(final List<String> listUserSchools, final boolean isEduPresent, final boolean isWorkPresent) {

        ParseQuery<ParseObject> query = ParseQuery.getQuery("schools");
        query.whereEqualTo("school_name", listUserSchools.get(school));
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(final List<ParseObject> schoolList, ParseException e) {
                if (e == null) {
                    if (schoolList.size() > 0) {
                        addUserEducation(listUserSchools.get(school), isEduPresent,isWorkPresent);
                    } else {
                        final ParseObject data = new ParseObject("schools");
                        data.put("school_name", listUserSchools.get(school));
                        data.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(final ParseException e) {
                                addUserEducation(listUserSchools.get(school), isEduPresent,isWorkPresent);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Saves one User_education row with only the school name filled in. Once school reaches
     * schoolLoopnumber, the isWorkPresent parameter decides between starting the work chain from
     * the current company index and going home. The work chain needs companyLoopnumber, which only
     * the both-lists branch sets beforehand.
     */
    private void addUserEducation(String schoolname, boolean isEduPresent,final boolean isWorkPresent) {
        ParseObject educationData = new ParseObject("User_education");
        educationData.put("school_name", schoolname);
        educationData.put("degree", "");
        educationData.put("description", "");
        educationData.put("field_of_study", "");
        educationData.put("batch_from", "");
        educationData.put("batch_to", "");
        educationData.put("user_id", ParseUser.getCurrentUser().getObjectId());

        educationData.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                ++school;
                if (school < schoolLoopnumber) {
                    // Passes the instance fields rather than this call's parameters, so the values
                    // chosen in saveUserInfoToServer carry through every step.
                    saveUserEducation(listUserSchools, ActivityLogin.this.isEduPresent, ActivityLogin.this.isWorkPresent);
                } else {
                    if(isWorkPresent) {
                        saveUserWorkHistory(listUserWork, ActivityLogin.this.isEduPresent, ActivityLogin.this.isWorkPresent);
                    }else{
                        navigateUserToHomeScreen();
                    }

                }
            }
        });

    }

    /**
     * With status "1" it opens ActivityHome and finishes. With "0" it saves "1" and, on success,
     * only re-enables the fields, leaving the user on this screen.
     */
    private void navigateUserToHomeScreen() {
        final ParseUser data = ParseUser.getCurrentUser();
        String accountStatus = data.getString("account_status");
        if (accountStatus.equals("1")) {
            startActivity(new Intent(ActivityLogin.this, ActivityHome.class));
            finish();
            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        } else if (accountStatus.equals("0")) {

            data.put("account_status", "1");
            data.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    if (e == null) {
                        enableDisableFIelds(true);
                    }
                }
            });
        }
    }


    /**
     * Uploads the bytes as a ParseFile named image.png, then links it to the current user in a new
     * Cover_photos row. The row is created even when the file save reports an error, since e is
     * not checked.
     */
    private void saveCoverImageToAlbum(byte[] coverImageBytes) {
        final ParseFile file = new ParseFile("image.png", coverImageBytes);
        file.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                final ParseObject coverImageAlbum = new ParseObject("Cover_photos");
                coverImageAlbum.put("cover_photo_url", file);
                coverImageAlbum.put("user_id", ParseUser.getCurrentUser().getObjectId());
                coverImageAlbum.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                    }
                });
            }
        });
    }

    /**
     * Same flow as the cover image, but the row goes into Profile_photos under user_photo_url.
     */
    private void saveUserImageToAlbum(byte[] userImageBytes) {
        final ParseFile file = new ParseFile("image.png", userImageBytes);
        file.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                final ParseObject userImageAlbum = new ParseObject("Profile_photos");
                userImageAlbum.put("user_photo_url", file);
                userImageAlbum.put("user_id", ParseUser.getCurrentUser().getObjectId());
                userImageAlbum.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                    }
                });
            }
        });
    }

    /**
     * Compress Bitmap to PNG bytes
     **/
    private byte[] compressAndConvertImageToByteFrom(Bitmap bitmap) {
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        return bos.toByteArray();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Hides the keyboard for the focused view, then sets the window to keep the soft input hidden.
     * Each step has its own try, so a failure in the first still lets the second run.
     */
    private void hideKeyboard() {

        // Check if no view has focus:
        try {
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteDeviceToken() {
    }
}

/*
 * Asks Parse to send a password-reset email to an address the user types in. onCreate applies the
 * saved theme, prepares a non-cancelable progress dialog, binds the views and sets the email font.
 * Tapping the send container checks that the input is not empty and matches EMAIL_REGEX, then
 * checks connectivity. It then disables input, swaps the send text for a progress bar and, after a
 * three-second background pause, calls forgotPassword. The reset callback re-enables the controls
 * and reports the result in a green or red snackbar.
 */
package com.fenranix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.RequestPasswordResetCallback;
import com.utils.ConnectionDetector;

public class ActivityForgotPassword extends AppCompatActivity implements View.OnClickListener {

    private EditText etEmail;
    private TextView txtSend, txtAppTitle;
    private RelativeLayout rLayoutOpc, rLayoutBack, rLayoutForgotPswd, coordinatorLayout, rLayoutMain;
    private ProgressBar pBarlogin;

    private String EMAIL_REGEX = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    private ConnectionDetector connectionDet;

    // **************  For Setting Font Family ***************
    private Typeface typeLatoRegular, typeLatoBold;
    private ProgressDialog mAuthProgressDialog;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPreferencesTema = getSharedPreferences("temaCheck",0);
        Boolean temaCondition = sharedPreferencesTema.getBoolean("temaCondition",false);
        if(temaCondition == true){
            setTheme(R.style.DarkTheme);
        }else{
            setTheme(R.style.AppTheme);
        }
        setContentView(R.layout.layout_forgot_password);

        // on 5.0 and higher, let the window draw the system bar backgrounds
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        // Its isConnectingToInternet result decides whether a reset request is attempted.
        connectionDet = new ConnectionDetector(ActivityForgotPassword.this);

        mAuthProgressDialog = new ProgressDialog(ActivityForgotPassword.this);
        mAuthProgressDialog.setTitle(getResources().getString(R.string.login_10));
        mAuthProgressDialog.setMessage(getResources().getString(R.string.login_11));
        mAuthProgressDialog.setCancelable(false); // For disabling dialog that is progressing...

        uiInitialize();
        initializeTypeFace();
        setTypeFace();
    }

    private void uiInitialize(){

        rLayoutMain = findViewById(R.id.rLayoutMain);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);

        etEmail = findViewById(R.id.etEmail);
        txtSend = findViewById(R.id.txtSend);

        txtAppTitle = findViewById(R.id.txtAppTitle);
        rLayoutOpc = findViewById(R.id.rLayoutOpc);
        rLayoutBack = findViewById(R.id.rLayoutBack);

        rLayoutForgotPswd = findViewById(R.id.rLayoutForgotPswd);

        pBarlogin =  findViewById(R.id.pBarlogin);

        rLayoutOpc.setVisibility(View.GONE);
        txtAppTitle.setText(getResources().getString(R.string.login_12));

        // All three clickable views are routed to the onClick switch by view id.
        rLayoutForgotPswd.setOnClickListener(this);
        rLayoutBack.setOnClickListener(this);
        rLayoutMain.setOnClickListener(this);

    }

    private void initializeTypeFace() {
        typeLatoRegular = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
        typeLatoBold = Typeface.createFromAsset(getAssets(), "fonts/Lato-Black.ttf");
    }

    private void setTypeFace() {
        etEmail.setTypeface(typeLatoRegular);
    }

    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.rLayoutForgotPswd:
                Log.e("txtSend::::", "txtSend::::");
                // Emptiness is tested first, so a blank field gets the login_13 message rather
                // than the format error.
                if (etEmail.getText().toString().length() == 0) {
                    txtSend.setVisibility(View.VISIBLE);
                    pBarlogin.setVisibility(View.GONE);
                    Snackbar snackbar = Snackbar
                            .make(coordinatorLayout, getResources().getString(R.string.login_13), Snackbar.LENGTH_LONG);

                    // Changing message text color
                    View sbView = snackbar.getView();
                    sbView.setBackgroundColor(getResources().getColor(R.color.red));
                    TextView textView = sbView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    snackbar.show();

                } else if (!etEmail.getText().toString().matches(EMAIL_REGEX)) {
                    txtSend.setVisibility(View.VISIBLE);
                    pBarlogin.setVisibility(View.GONE);
                    Snackbar snackbar = Snackbar
                            .make(coordinatorLayout, getResources().getString(R.string.login_2), Snackbar.LENGTH_LONG);

                    // Changing message text color
                    View sbView = snackbar.getView();
                    sbView.setBackgroundColor(getResources().getColor(R.color.red));
                    TextView textView = sbView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    snackbar.show();

                } else {
                    if (connectionDet.isConnectingToInternet()) {
                        // Disabling the field and the container stops repeat taps from starting a
                        // second request while one is pending.
                        enableDisableFields(false);
                        txtSend.setEnabled(false);

                        txtSend.setVisibility(View.GONE);
                        pBarlogin.setVisibility(View.VISIBLE);
                        // Sleeps 3000 ms off the main thread, then calls forgotPassword from
                        // finally, so the request still goes out if the sleep is interrupted. The
                        // email is read after the pause, but the field is disabled by then, so it
                        // holds the checked value.
                        Thread thread = new Thread() {
                            @Override
                            public void run() {
                                try {
                                    sleep(3 * 1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                } finally {
                                    forgotPassword(etEmail.getText().toString());
                                }
                            }
                        };
                        thread.start();
                    } else {
                        // The OK action has an empty listener; tapping a snackbar action dismisses
                        // the snackbar, so it works as a close button.
                        Snackbar snackbar = Snackbar.make(coordinatorLayout, getResources().getString(R.string.erro_internet), Snackbar.LENGTH_LONG)
                                .setAction(getResources().getString(R.string.text_ok), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                });
                        txtSend.setVisibility(View.VISIBLE);
                        pBarlogin.setVisibility(View.GONE);
                        snackbar.setActionTextColor(Color.WHITE);
                        View sbView = snackbar.getView();
                        sbView.setBackgroundColor(getResources().getColor(R.color.red));
                        TextView textView = sbView.findViewById(R.id.snackbar_text);
                        textView.setTextColor(Color.WHITE);
                        snackbar.show();
                    }
                }
                break;

            // This screen's own back control uses the left-slide animations, while the system back
            // key uses the right-slide ones.
            case R.id.rLayoutBack:
                finish();
                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                break;
            case R.id.rLayoutMain:
                hideKeyboard();
                break;

        }

    }

    /**
     * Sends the reset request for the given address. Both outcomes re-enable the send text, the
     * field and the container. Success shows the login_14 message in a green snackbar that stays
     * until dismissed; failure logs the exception and shows login_15 in red for the long duration.
     */
    private void forgotPassword(final String email) {

        ParseUser.requestPasswordResetInBackground(email, new RequestPasswordResetCallback() {
            public void done(ParseException e) {
                if (e == null) {
                    txtSend.setEnabled(true);
                    txtSend.setVisibility(View.VISIBLE);
                    pBarlogin.setVisibility(View.GONE);
                    Log.e("Email sent.", "Email sent.");
                    enableDisableFields(true);

                    Snackbar snackbar = Snackbar
                            .make(coordinatorLayout, getResources().getString(R.string.login_14), Snackbar.LENGTH_INDEFINITE);

                    // Changing message text color
                    View sbView = snackbar.getView();
                    sbView.setBackgroundColor(getResources().getColor(R.color.verde));
                    TextView textView = sbView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    snackbar.show();


                } else {
                    txtSend.setEnabled(true);
                    txtSend.setVisibility(View.VISIBLE);
                    pBarlogin.setVisibility(View.GONE);
                    Log.e("exception", "exception." + e.toString());
                    enableDisableFields(true);

                    Snackbar snackbar = Snackbar
                            .make(coordinatorLayout, getResources().getString(R.string.login_15), Snackbar.LENGTH_LONG);

                    // Changing message text color
                    View sbView = snackbar.getView();
                    sbView.setBackgroundColor(getResources().getColor(R.color.red));
                    TextView textView = sbView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    snackbar.show();
                }
            }
        });
    }

    /**
     * The email field and the send container are toggled here. The send button's enabled state
     * is set separately.
     */
    private void enableDisableFields(boolean input) {
        etEmail.setEnabled(input);
        rLayoutForgotPswd.setEnabled(input);
    }

    /**
     * Runs the default back handling, then finish, then the right-slide exit animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    /**
     * First hides the keyboard using the focused view's window token, and skips that step if
     * nothing has focus. Each step is wrapped separately so a failure in one still lets the other
     * run.
     */
    private void hideKeyboard() {

        try{
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        // keep the soft keyboard hidden for this window
        try{
            Activity activity = ActivityForgotPassword.this;
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }catch(Exception ex){
            ex.printStackTrace();
        }

    }

}

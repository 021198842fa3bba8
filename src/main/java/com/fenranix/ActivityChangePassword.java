/*
 * Lets the signed-in user change their Parse password after proving the old one. A tap on save
 * hides the keyboard and checks the three fields in a fixed order. Only then does it log in again
 * with the current username and the typed current password, and a successful login leads to
 * setting the new password on the current user and saving it. Each failure shows a red snackbar
 * and restores the button label, while success shows a green one and closes the screen about a
 * second later. Fonts are loaded from assets after the views are looked up, since applying them
 * needs both.
 */
package com.fenranix;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Acts as the single click handler for back, save and the background layout, choosing the action
 * by view id.
 */
public class ActivityChangePassword extends AppCompatActivity implements View.OnClickListener{

    private TextView txtCreatePswd, txtPswdValidation, txtCurrentPswd, txtNewPswd, txtRetypePswd, txtUpdate, txtAppTitle;
    private EditText etCurrentPswd, etNewPswd, etRetypePswd;
    private CoordinatorLayout coordinatorLayout;
    private RelativeLayout txtSave, rLayoutBack, rLayoutOpc, rLayoutMain;
    private ProgressBar pBarUpdate;
    //Define Fonts
    private Typeface typeLatoRegular, typeLatoBlack;
    private String changePasswordTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is picked from the stored flag before setContentView, since the layout is
        // inflated with the theme set at that moment; with no stored value the light AppTheme is
        // used.
        SharedPreferences temaCheck = getSharedPreferences("temaCheck", 0);
        boolean temaPref = temaCheck.getBoolean("temaCondition", false);
        if (temaPref){
            setTheme(R.style.DarkTheme);
        } else {
            setTheme(R.style.AppTheme);
        }
        setContentView(R.layout.layout_change_pswd);
        //DRAW SYSTEM BAR BACKGROUNDS
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        //INITIALIZE UI
        uiInitialize();
        //INITIALIZE TYPEFACE
        initializeTypeFace();
        //SET TYPEFACE
        setTypeFace();
    }

    private void uiInitialize(){
        //COORDINATORLAYOUT
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        //TEXTVIEW
        txtCreatePswd = (TextView) findViewById(R.id.txtCreatePswd);
        txtPswdValidation = (TextView) findViewById(R.id.txtPswdValidation);
        txtCurrentPswd = (TextView) findViewById(R.id.txtCurrentPswd);
        txtNewPswd = (TextView) findViewById(R.id.txtNewPswd);
        txtRetypePswd = (TextView) findViewById(R.id.txtRetypePswd);
        // The save control is a RelativeLayout; its label txtUpdate and the pBarUpdate spinner
        // take turns being visible while a change runs.
        txtSave = (RelativeLayout) findViewById(R.id.txtSave);
        txtAppTitle = (TextView) findViewById(R.id.txtAppTitle);
        txtUpdate = (TextView) findViewById(R.id.txtUpdate);
        //EDITTEXT
        etCurrentPswd = (EditText) findViewById(R.id.etCurrentPswd);
        etNewPswd = (EditText) findViewById(R.id.etNewPswd);
        etRetypePswd = (EditText) findViewById(R.id.etRetypePswd);
        //RELATIVE
        rLayoutOpc = (RelativeLayout) findViewById(R.id.rLayoutOpc);
        rLayoutBack = (RelativeLayout) findViewById(R.id.rLayoutBack);
        rLayoutMain = (RelativeLayout) findViewById(R.id.rLayoutMain);
        //PROGRESSBAR
        pBarUpdate = (ProgressBar) findViewById(R.id.pBarUpdate);
        //INVISIBILITY OF BUTTONS
        rLayoutOpc.setVisibility(View.GONE);
        //TITLE
        txtAppTitle.setText(getResources().getString(R.string.appconfig_33));
        //OPTIONBUTTONS
        rLayoutBack.setOnClickListener(this);
        txtSave.setOnClickListener(this);
        //HIDE KEYBOARD
        rLayoutMain.setOnClickListener(this);
    }

    /**
     * Must run before setTypeFace, whose calls would otherwise receive fields that are still null.
     */
    private void initializeTypeFace() {
        //Define Fonts
        typeLatoRegular = Typeface.createFromAsset(getAssets(),  "fonts/"+"Lato-Regular.ttf");
        typeLatoBlack = Typeface.createFromAsset(getAssets(), "fonts/"+"Lato-Black.ttf");
    }

    private void setTypeFace() {
        //TEXTVIEW
        txtCreatePswd.setTypeface(typeLatoRegular);
        txtPswdValidation.setTypeface(typeLatoRegular);
        txtCurrentPswd.setTypeface(typeLatoRegular);
        txtNewPswd.setTypeface(typeLatoRegular);
        txtRetypePswd.setTypeface(typeLatoRegular);
        txtUpdate.setTypeface(typeLatoRegular);
        //EDITTEXT
        etCurrentPswd.setTypeface(typeLatoRegular);
        etNewPswd.setTypeface(typeLatoRegular);
        etRetypePswd.setTypeface(typeLatoRegular);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The toolbar back control calls finish directly instead of onBackPressed, but uses
            // the same slide-out transition.
            case R.id.rLayoutBack: //BACK
                finish();
                overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                break;
            case R.id.txtSave: //SAVE NEW PASSWORD

                //Hide soft keyboard
                hideKeyboard();
                // Read as plain strings with no trimming, so spaces count as characters toward the
                // empty and length rules.
                final String currentPswd = etCurrentPswd.getText().toString();
                final String newPswd = etNewPswd.getText().toString();
                String retypePswd = etRetypePswd.getText().toString();

                // Checks run in order and only the first failing one is shown: with all three
                // fields empty the user sees the empty-field message, not a mismatch. For example,
                // a new entry of abc12 typed twice passes the first two checks and stops at the
                // six-character rule with length 5.
                if(currentPswd.length() == 0 || newPswd.length() == 0 || retypePswd.length() == 0){
                    //The fields can't be empty
                    Snackbar snackbar = Snackbar
                            .make(coordinatorLayout, getResources().getString(R.string.appconfig_34), Snackbar.LENGTH_LONG);
                    //Changing snackbar colors
                    View sbView = snackbar.getView();
                    sbView.setBackgroundColor(getResources().getColor(R.color.red));
                    // The snackbar text view is found by the Material snackbar_text id so it can
                    // be turned white on the coloured background.
                    TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    snackbar.show();
                } else if(!newPswd.equals(retypePswd)){
                    //Both passwords don't match
                    Snackbar snackbar = Snackbar
                            .make(coordinatorLayout, getResources().getString(R.string.appconfig_35), Snackbar.LENGTH_LONG);
                    //Changing snackbar colors
                    View sbView = snackbar.getView();
                    sbView.setBackgroundColor(getResources().getColor(R.color.red));
                    TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    snackbar.show();
                } else if(newPswd.length() < 6){
                    //The password can't be less than 6 characters
                    Snackbar snackbar = Snackbar
                            .make(coordinatorLayout, getResources().getString(R.string.appconfig_36), Snackbar.LENGTH_LONG);
                    //Changing snackbar colors
                    View sbView = snackbar.getView();
                    sbView.setBackgroundColor(getResources().getColor(R.color.red));
                    TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    snackbar.show();
                } else if(currentPswd.length() != 0 && newPswd.length() != 0 && retypePswd.length() != 0 && newPswd.equals(retypePswd) && newPswd.length() >= 6) {
                    //change password
                    //Show progress bar
                    txtUpdate.setVisibility(View.GONE);
                    pBarUpdate.setVisibility(View.VISIBLE);
                    //Get actual time
                    changePasswordTime = new SimpleDateFormat("dd-MM-yyyy_HH:mm:ss").format(new Date());
                    //Log in again to verify the current password
                    ParseUser.logInInBackground(ParseUser.getCurrentUser().getUsername(), currentPswd,
                            new LogInCallback() {
                                public void done(ParseUser user, ParseException e) {
                                    // Only the returned user is tested and e is not read, so any
                                    // login failure, whatever its cause, takes the else branch
                                    // below with the same message.
                                    if (user != null) {
                                        // Set new password
                                        ParseUser currentUser = ParseUser.getCurrentUser();
                                        // setPassword only changes the local object; the new value
                                        // reaches the server through the save that follows.
                                        currentUser.setPassword(newPswd);
                                        currentUser.saveInBackground(new SaveCallback() {
                                            @Override
                                            public void done(ParseException e) {
                                                // The label is restored before the result is
                                                // checked, so both outcomes leave the button idle.
                                                txtUpdate.setVisibility(View.VISIBLE);
                                                pBarUpdate.setVisibility(View.GONE);
                                                if(e == null){
                                                    //PASSWORD SUCCESFULLY CHANGED
                                                    Snackbar snackbar = Snackbar
                                                            .make(coordinatorLayout, getResources().getString(R.string.appconfig_37), Snackbar.LENGTH_LONG);
                                                    //Changing snackbar colors
                                                    View sbView = snackbar.getView();
                                                    sbView.setBackgroundColor(getResources().getColor(R.color.verde));
                                                    TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                                                    textView.setTextColor(Color.WHITE);
                                                    snackbar.show();
                                                    // A background thread waits one second so the
                                                    // success snackbar can be seen, then posts finish to
                                                    // the UI thread, where activity calls belong.
                                                    new Thread(){
                                                        public void run(){
                                                            try{
                                                                sleep(1000);
                                                            } catch (InterruptedException e2){
                                                                // The finally block still closes the screen when the
                                                                // sleep is interrupted.
                                                                e2.printStackTrace();
                                                            } finally {
                                                                //CLOSE
                                                                runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        finish();
                                                                        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                                                                    }
                                                                });
                                                            }
                                                        }
                                                    }.start();
                                                } else {
                                                    //ERROR IN UPDATE NEW PASSWORD
                                                    Snackbar snackbar = Snackbar
                                                            .make(coordinatorLayout, getResources().getString(R.string.appconfig_38), Snackbar.LENGTH_LONG);
                                                    //Changing snackbar colors
                                                    View sbView = snackbar.getView();
                                                    sbView.setBackgroundColor(getResources().getColor(R.color.red));
                                                    TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                                                    textView.setTextColor(Color.WHITE);
                                                    snackbar.show();
                                                    txtUpdate.setVisibility(View.VISIBLE);
                                                    pBarUpdate.setVisibility(View.GONE);
                                                }
                                            }
                                        });
                                    } else {
                                        //THE USER CAN'T LOGIN WITH THE CORRECT PASSWORD
                                        Snackbar snackbar = Snackbar
                                                .make(coordinatorLayout, getResources().getString(R.string.appconfig_39), Snackbar.LENGTH_LONG);
                                        //Changing snackbar colors
                                        View sbView = snackbar.getView();
                                        sbView.setBackgroundColor(getResources().getColor(R.color.red));
                                        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                                        textView.setTextColor(Color.WHITE);
                                        snackbar.show();
                                        //SHOW BUTTON TEXT AGAIN
                                        txtUpdate.setVisibility(View.VISIBLE);
                                        pBarUpdate.setVisibility(View.GONE);
                                    }
                                }
                            });
                }
                break;
            // Taps on the empty background just dismiss the keyboard.
            case R.id.rLayoutMain: //HIDE KEYBOARD
                hideKeyboard();
                break;
        }
    }

    /**
     * Runs two separate tries, hiding the current input first and then setting the window to keep
     * the keyboard hidden, so an error in one does not skip the other.
     */
    private void hideKeyboard(){
        try {
            // Check if no view has focus:
            View view = this.getCurrentFocus();
            // With nothing focused there is no window token to pass, so the direct hide is skipped
            // and only the window setting below applies.
            if (view != null) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        try {
            // Sets the window's soft input state to always hidden, so the keyboard stays closed
            // when this window regains focus.
            ActivityChangePassword.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception e4){
            e4.printStackTrace();
        }
    }
}

/*
 * Android screen where the signed-in user adds one education entry and saves it to Parse. The
 * school comes from the school picker opened with request code 20, and the From and To years come
 * from a year dialog. The selectDateType field tells that dialog which year it is filling. Saving
 * runs a chain of callbacks: addEducation looks the school up, addNewSchool creates it if absent,
 * addUserEducation writes the User_education row, and fetchUpdatedEducationFromServer reloads
 * every row of the user into the profile list and closes with RESULT_OK. Input views are disabled
 * while the chain runs and re-enabled when it fails or completes.
 */
package com.fenranix;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.zalnevan.LoginUserProfileFragment;
import com.google.android.material.snackbar.Snackbar;
import com.models.EducationGetSet;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.utils.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ActivityAddEducation extends AppCompatActivity {

    private RelativeLayout rLayoutBack, rLayoutFromText, rLayoutToText, rLayoutSchoolText;
    private TextView txtAppTitle, txtPost, txtFrom, txtTo, etSchool;
    private EditText etDegree, etFieldOfStudy, etDescription;
    private RelativeLayout rLayoutMain;
    private Typeface typeLatoRegular, typeLatoBold;


    private String mSchool = "", mDegree = "", mFieldOfStudy = "", mFromDate = "", mToDate = "", mDescription = "";

    /**
     * Set to Config.fromDate or Config.toDate by the four year click listeners just before
     * showYearDialog opens; the dialog's OK handler reads it to decide whether the picked year
     * goes to txtFrom or txtTo.
     */
    private int selectDateType = 0;

    /**
     * Current calendar year, read once in onCreate; the picker offers 51 values, from year minus
     * 50 up to year.
     */
    private int year;
    private CoordinatorLayout coordinatorLayout;

    /**
     * Reassigned to a fresh object for each fetched row, so the objects already added to the list
     * are not overwritten.
     */
    private EducationGetSet educationGetSet;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_add_education);

        year = Calendar.getInstance().get(Calendar.YEAR);

//        change status bar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor exists only from API 21, hence the version check; the flag tells
            // the window to draw the system bar background so the color shows.
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.status_bar_color));
        }

        // Views must be found before typefaces are applied, and initializeTypeFace must run before
        // setTypeFace, or the views would be given null typefaces.
        uiInitialize();
        initializeTypeFace();
        setTypeFace();
    }

    private void uiInitialize() {
        rLayoutSchoolText = (RelativeLayout) findViewById(R.id.rLayoutSchoolText);
        rLayoutFromText = (RelativeLayout) findViewById(R.id.rLayoutFromText);
        rLayoutToText = (RelativeLayout) findViewById(R.id.rLayoutToText);
        rLayoutMain = (RelativeLayout) findViewById(R.id.rLayoutMain);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        txtPost = (TextView) findViewById(R.id.txtPost);
        txtAppTitle = (TextView) findViewById(R.id.txtAppTitle);
        txtFrom = (TextView) findViewById(R.id.txtFrom);
        txtTo = (TextView) findViewById(R.id.txtTo);
        etSchool = (TextView) findViewById(R.id.etSchool);
        etDegree = (EditText) findViewById(R.id.etDegree);
        etFieldOfStudy = (EditText) findViewById(R.id.etFieldOfStudy);
        etDescription = (EditText) findViewById(R.id.etDescription);
        rLayoutBack = (RelativeLayout) findViewById(R.id.rLayoutBack);

        // Save: a school and a From year are needed, since the edit profile screen sorts by that
        // year.
        txtPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the lengths are checked, so degree, field of study, To and description may
                // be saved as empty strings. Fields are disabled first so a second tap on Post
                // cannot start a second save chain.
                if (etSchool.getText().length() > 0 && txtFrom.getText().length() > 0) {
                    enableDisableFields(false);
                    addEducation(etSchool.getText().toString(), etDegree.getText().toString(), etFieldOfStudy.getText().toString(),
                            txtFrom.getText().toString(), txtTo.getText().toString(), etDescription.getText().toString());
                }
            }
        });

        rLayoutMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });

        // Both the school text and its surrounding layout open the picker with request code 20,
        // the code onActivityResult matches.
        etSchool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityAddEducation.this, ActivitySelectSchool.class);
                startActivityForResult(intent, 20);
                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            }
        });

        rLayoutSchoolText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityAddEducation.this, ActivitySelectSchool.class);
                startActivityForResult(intent, 20);
                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            }
        });

        // Leaves without saving; enableDisableFields also disables this button while a save is in
        // progress.
        rLayoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
            }
        });

        txtFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDateType = Config.fromDate;
                showYearDialog();
            }
        });

        rLayoutFromText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDateType = Config.fromDate;
                showYearDialog();
            }
        });

        txtTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDateType = Config.toDate;
                showYearDialog();
            }
        });

        rLayoutToText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDateType = Config.toDate;
                showYearDialog();
            }
        });
    }

    // hides soft-keyboard
    private void hideKeyboard() {
        // The two steps sit in separate try blocks so an exception while hiding the keyboard still
        // lets the window's soft-input mode be set to always hidden.
        try {
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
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

    /**
     * Matches on the exact school name; any non-empty result counts as an existing school and
     * skips creation. On a query error the fields are re-enabled with no message, so the user can
     * tap Post again.
     */
    private void addEducation(final String mSchool, final String mDegree, final String mFieldOfStudy, final String mFromDate, final String mToDate, final String mDescription) {
        ParseQuery query = ParseQuery.getQuery("schools");
        query.whereEqualTo("school_name", mSchool);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, ParseException e) {
                if (e == null) {
                    if (list.size() > 0) {
                        addUserEducation(mSchool, mDegree, mFieldOfStudy, mFromDate, mToDate, mDescription);
                    } else {
                        addNewSchool(mSchool, mDegree, mFieldOfStudy, mFromDate, mToDate, mDescription);
                    }
                } else {
                    enableDisableFields(true);
                }
            }
        });

    }


    /**
     * Creates the missing "schools" row first, and continues to the education row only after that
     * save succeeds; on failure the error is logged and the fields are re-enabled.
     */
    private void addNewSchool(final String mSchool, final String mDegree, final String mFieldOfStudy, final String mFromDate, final String mToDate, final String mDescription) {
        ParseObject parseObject = new ParseObject("schools");
        parseObject.put("school_name", mSchool);
        parseObject.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    addUserEducation(mSchool, mDegree, mFieldOfStudy, mFromDate, mToDate, mDescription);
                } else {
                    Log.e("error:::", "::::" + e.toString());
                    enableDisableFields(true);
                }
            }
        });
    }

    /**
     * Links the row to the user through the current ParseUser's objectId, which needs a signed-in
     * user. Years are stored as the strings shown in the text views, so an unset To year is saved
     * as "".
     */
    private void addUserEducation(String mSchool, String mDegree, String mFieldOfStudy, String mFromDate, String mToDate, String mDescription) {
        final ParseObject parseObject = new ParseObject("User_education");
        parseObject.put("school_name", mSchool);
        parseObject.put("degree", mDegree);
        parseObject.put("description", mDescription);
        parseObject.put("field_of_study", mFieldOfStudy);
        parseObject.put("batch_from", mFromDate);
        parseObject.put("batch_to", mToDate);
        parseObject.put("user_id", ParseUser.getCurrentUser().getObjectId());

        parseObject.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    fetchUpdatedEducationFromServer();
                } else {
                    enableDisableFields(true);
                }
            }
        });
    }

    /**
     * Reloads all User_education rows of the current user, not just the new one, so the profile
     * list is rebuilt from the server.
     */
    private void fetchUpdatedEducationFromServer() {
        ParseQuery query = ParseQuery.getQuery("User_education");
        query.whereEqualTo("user_id", ParseUser.getCurrentUser().getObjectId());
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> listEducations, ParseException e) {
                // Fields are re-enabled and the refresh flag is set before the error check, so
                // both happen whether the query succeeded or failed.
                enableDisableFields(true);
                // The list refilled is the home tab's, or ActivityProfile's when there is no tab.
                LoginUserProfileFragment fragment = LoginUserProfileFragment.getInstance();
                if (fragment != null) {
                    fragment.fetchUpdatedEducationFlag = 1;
                } else {
                    ActivityProfile.getInstance().fetchUpdatedEducationFlag = 1;
                }
                if (e == null) {
                    // The screen closes with RESULT_OK only when at least one row comes back; on
                    // zero rows or an error it stays open with the fields enabled.
                    if (listEducations.size() > 0) {
                        List<EducationGetSet> listEducation = new ArrayList<>();
                        if (fragment != null) {
                            // The empty list is handed over before the loop fills it; the holder
                            // keeps the same object, so rows added below appear in its list.
                            fragment.listEducation = listEducation;
                        } else {
                            ActivityProfile.getInstance().listEducation = listEducation;
                        }

                        for (int i = 0; i < listEducations.size(); i++) {
                            educationGetSet = new EducationGetSet();
                            ParseObject parseObject = listEducations.get(i);
                            educationGetSet.setSchoolName(parseObject.getString("school_name"));
                            educationGetSet.setBatchFrom(parseObject.getString("batch_from"));
                            educationGetSet.setBatchTo(parseObject.getString("batch_to"));
                            educationGetSet.setDegree(parseObject.getString("degree"));
                            educationGetSet.setDescription(parseObject.getString("description"));
                            // The id stored here is the User_education row's objectId, not the
                            // objectId of the matching "schools" row.
                            educationGetSet.setSchoolId(parseObject.getObjectId());
                            educationGetSet.setFieldOfStudy(parseObject.getString("field_of_study"));
                            listEducation.add(educationGetSet);
                        }
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else {
                    Log.e("exceptionIs:::", ":::" + e.toString());
                }
            }
        });


    }


    private void showYearDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so only the two buttons close the dialog.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_yeardialog);

        Button button1 = (Button) dialog.findViewById(R.id.button1);
        Button button2 = (Button) dialog.findViewById(R.id.button2);
        final NumberPicker nopicker = (NumberPicker) dialog.findViewById(R.id.numberPicker1);
        nopicker.setMaxValue(year);
        nopicker.setMinValue(year - 50);
        nopicker.setWrapSelectorWheel(false);
        nopicker.setValue(year);
        // Blocking descendant focus keeps the picker's inner text field from gaining focus and
        // bringing up the keyboard, so years are chosen by scrolling only.
        nopicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comparisons are strict: with To showing T, picking T+1 as From shows the
                // snackbar and keeps the old From, while picking T is accepted. When To is empty,
                // any From is taken.
                if (selectDateType == Config.fromDate) {
                    if (!txtTo.getText().toString().equals("")) {
                        if (nopicker.getValue() > Integer.parseInt(txtTo.getText().toString())) {
                            Snackbar snackbar = Snackbar.make(coordinatorLayout, "From date should be less than To date.", Snackbar.LENGTH_LONG);
                            TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                            textView.setTextColor(Color.WHITE);
                            snackbar.show();
                        } else {
                            txtFrom.setText(String.valueOf(nopicker.getValue()));
                            // To is enabled once a From year has been set.
                            txtTo.setEnabled(true);
                        }
                    } else {
                        txtFrom.setText(String.valueOf(nopicker.getValue()));
                        txtTo.setEnabled(true);
                    }
                } else if (selectDateType == Config.toDate) {
                    // A To year is stored only when From is already set; with From empty the pick
                    // is dropped and the dialog just closes.
                    if (!txtFrom.getText().toString().equals("")) {
                        // Mirror of the From check: with From showing F, picking F-1 is refused
                        // and F is accepted, so a single-year entry is allowed.
                        if (nopicker.getValue() < Integer.parseInt(txtFrom.getText().toString())) {
                            Snackbar snackbar = Snackbar.make(coordinatorLayout, "To date should be greater than from date.", Snackbar.LENGTH_LONG);
                            TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                            textView.setTextColor(Color.WHITE);
                            snackbar.show();
                        } else {
                            txtTo.setText(String.valueOf(nopicker.getValue()));
                        }
                    }
                }
                // Dismissed in every branch, including a refused year, so the user must reopen the
                // dialog to pick again.
                dialog.dismiss();
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves both year texts unchanged.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void initializeTypeFace() {
        typeLatoRegular = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
        typeLatoBold = Typeface.createFromAsset(getAssets(), "fonts/Lato-Black.ttf");
    }

    /**
     * Toggles all input views together with the Post and back controls; called with false before
     * the save chain and with true when it fails or after the reload finishes.
     */
    private void enableDisableFields(boolean enable) {
        etSchool.setEnabled(enable);
        etDegree.setEnabled(enable);
        etFieldOfStudy.setEnabled(enable);
        txtFrom.setEnabled(enable);
        txtTo.setEnabled(enable);
        etDescription.setEnabled(enable);
        rLayoutSchoolText.setEnabled(enable);
        rLayoutBack.setEnabled(enable);
        rLayoutFromText.setEnabled(enable);
        rLayoutToText.setEnabled(enable);
        txtPost.setEnabled(enable);
    }

    private void setTypeFace() {
        txtAppTitle.setTypeface(typeLatoRegular);
        txtPost.setTypeface(typeLatoRegular);
        txtFrom.setTypeface(typeLatoRegular);
        txtTo.setTypeface(typeLatoRegular);
        etSchool.setTypeface(typeLatoRegular);
        etDegree.setTypeface(typeLatoRegular);
        etFieldOfStudy.setTypeface(typeLatoRegular);
        etDescription.setTypeface(typeLatoRegular);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; the finish call after it is followed
        // by the same right-slide transition the back button uses.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker result leaves the current school text unchanged; with request code 20
        // and RESULT_OK, the name returned under the "school" extra fills etSchool.
        if (resultCode == RESULT_OK) {
            if (requestCode == 20) {
                String school = data.getStringExtra("school");
                etSchool.setText(school);
            }
        }
    }
}

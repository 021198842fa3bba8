/*
 * Lets the user edit one education entry of a profile and save it to Parse. On start, the entry at
 * a list index is copied from an in-memory profile list into the form fields. Years are chosen in
 * a picker dialog and the school name comes back from a separate selection screen. Saving first
 * makes sure a matching "schools" row exists, then fetches the "User_education" row by its stored
 * id, writes the fields, and saves it. After a successful save the entry in the same in-memory
 * list is replaced and the screen closes with RESULT_OK. The fields selectDateType,
 * positionToChange and schoolId carry state between the click handlers, the dialog and the save
 * callbacks.
 */
package com.fenranix;

import android.app.Activity;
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
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;
import com.utils.Config;

import java.util.Calendar;
import java.util.List;

public class ActivityEditEduction extends AppCompatActivity{

    private RelativeLayout rLayoutBack,rLayoutMain,rLayoutSchoolText,rLayoutFromText,rLayoutToText;
    private TextView txtPost,txtAppTitle,etSchool,txtFrom,txtTo;
    private EditText etDegree,etFieldOfStudy,etDescription;
    private CoordinatorLayout coordinatorLayout;
    private Typeface typeLatoRegular;
    /**
     * selectDateType is set by the From/To click handlers just before the dialog opens, and read
     * when the dialog's confirm button is pressed. year is taken once, when the activity is
     * created, and is the top of the picker's range.
     */
    private int selectDateType = 0,year = Calendar.getInstance().get(Calendar.YEAR);
    private String mSchool ="",mDegree="",mFieldOfStudy="",mFromDate="",mToDate="",mDescription="";
    private EducationGetSet educationGetSet;
    /**
     * Holds the objectId of the "User_education" row being edited, copied from the list entry in
     * getIntentValues and used as the lookup key in updateUserEducation.
     */
    private String schoolId="";
    /**
     * Index into listEducation, used both to read the entry on start and to overwrite it after a
     * save; it stays 0 when the intent carries no "selectedPosition" extra.
     */
    private int positionToChange = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every helper below dereferences views, so uiInitialize must run before setTypeFace and
        // getIntentValues, and initializeTypeFace must run before setTypeFace.
        setContentView(R.layout.layout_edit_education);
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            // On API 21 and above, setStatusBarColor only takes effect once the window draws the
            // system bar backgrounds, so the flag is added first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this.getApplicationContext(), R.color.status_bar_color));
        }
        uiInitialize();
        initializeTypeFace();
        setTypeFace();
        getIntentValues();
    }

    private void uiInitialize(){
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        txtPost = findViewById(R.id.txtPost);
        txtAppTitle = findViewById(R.id.txtAppTitle);
        txtFrom = findViewById(R.id.txtFrom);
        txtTo = findViewById(R.id.txtTo);
        etSchool = findViewById(R.id.etSchool);
        etDegree = findViewById(R.id.etDegree);
        etFieldOfStudy = findViewById(R.id.etFieldOfStudy);
        etDescription = findViewById(R.id.etDescription);
        rLayoutBack = findViewById(R.id.rLayoutBack);
        rLayoutSchoolText = findViewById(R.id.rLayoutSchoolText);
        rLayoutFromText = findViewById(R.id.rLayoutFromText);
        rLayoutToText = findViewById(R.id.rLayoutToText);
        rLayoutMain = findViewById(R.id.rLayoutMain);
        // Save: sends the fields to updateEducation.
        txtPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateEducation(etSchool.getText().toString(), etDegree.getText().toString(), etFieldOfStudy.getText().toString(),
                        txtFrom.getText().toString(), txtTo.getText().toString(), etDescription.getText().toString());
            }
        });
        txtAppTitle.setText("Edit Education");
        // Tapping the empty background area dismisses the soft keyboard.
        rLayoutMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });

        rLayoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The right-side slide animations reverse the left-side ones used when the school
                // picker is opened.
                finish();
                overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
            }
        });

        txtFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text view and its surrounding layout both set the mode and open the same
                // dialog, so either one can be tapped.
                selectDateType = Config.fromDate;
                showYearDialog();
            }
        });

        rLayoutFromText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDateType = Config.fromDate;
                showYearDialog();
            }
        });

        txtTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDateType = Config.toDate;
                showYearDialog();
            }
        });

        rLayoutToText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDateType = Config.toDate;
                showYearDialog();
            }
        });


        etSchool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 20 must match the check in onActivityResult, which copies the
                // chosen school name back into etSchool.
                Intent intent = new Intent(ActivityEditEduction.this,ActivitySelectSchool.class);
                startActivityForResult(intent,20);
                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            }
        });

        rLayoutSchoolText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityEditEduction.this,ActivitySelectSchool.class);
                startActivityForResult(intent,20);
                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            }
        });


    }

    private void hideKeyboard() {

        try {
            // If no view has focus, getCurrentFocus returns null and the first hiding step is
            // skipped. The second step still sets the window's soft input mode to always hidden.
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

    private void enableDisableFields(boolean isEnable){
        etSchool.setEnabled(isEnable);
        etDegree.setEnabled(isEnable);
        etFieldOfStudy.setEnabled(isEnable);
        txtFrom.setEnabled(isEnable);
        txtTo.setEnabled(isEnable);
        etDescription.setEnabled(isEnable);
        rLayoutSchoolText.setEnabled(isEnable);
        rLayoutBack.setEnabled(isEnable);
        rLayoutFromText.setEnabled(isEnable);
        rLayoutToText.setEnabled(isEnable);
    }

    /**
     * Looks up the school by name first; when no row matches, a new "schools" row is saved before
     * the education entry is updated. On a query error nothing is updated; otherwise the entry is
     * updated once.
     */
    private void updateEducation(final String mSchool,final String mDegree,final String mFieldOfStudy,final String mFromDate,final String mToDate,final String mDescription){
        ParseQuery<ParseObject> schoolsQuery = ParseQuery.getQuery("schools");
        schoolsQuery.whereEqualTo("school_name",mSchool);
        // The query matches school_name exactly. Any number of matching rows, including
        // duplicates, counts as found, and no new row is added.
        schoolsQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    if(objects.size()>0){
                        updateUserEducation(mSchool,mDegree,mFieldOfStudy,mFromDate,mToDate,mDescription);
                    }else {
                        addNewSchool(mSchool,mDegree,mFieldOfStudy,mFromDate,mToDate,mDescription);
                    }
                }
            }
        });
    }

    private void addNewSchool(final String mSchool,final String mDegree,final String mFieldOfStudy,final String mFromDate,final String mToDate,final String mDescription){
        ParseObject object = new ParseObject("schools");
        object.put("school_name", mSchool);
        // If the new school row fails to save, the error is only logged: the education entry is
        // not updated and the screen stays open.
        object.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if(e==null){
                    updateUserEducation(mSchool,mDegree,mFieldOfStudy,mFromDate,mToDate,mDescription);
                }else {
                    Log.e("error:::","::::"+e.toString());
                }
            }
        });
    }

    private void updateUserEducation(final String mSchool,final String mDegree,final String mFieldOfStudy,final String mFromDate,final String mToDate,final String mDescription){
        ParseQuery<ParseObject> eduQuery = ParseQuery.getQuery("User_education");
        eduQuery.whereEqualTo("objectId",schoolId);
        // The row is fetched by objectId through getInBackground. If the fetch fails, nothing is
        // written and the activity stays open with the user's input.
        eduQuery.getInBackground(schoolId, new GetCallback<ParseObject>() {

            @Override
            public void done(ParseObject object, ParseException e) {
                // A fresh object is built from the form values instead of the one loaded on start,
                // and it keeps the same schoolId. It is only put into the list after the server
                // save succeeds.
                educationGetSet = new EducationGetSet();
                if(e==null){
                    object.put("school_name",mSchool);
                    object.put("degree",mDegree);
                    object.put("field_of_study",mFieldOfStudy);
                    object.put("batch_from",mFromDate);
                    object.put("batch_to",mToDate);
                    object.put("description",mDescription);

                    educationGetSet.setSchoolName(mSchool);
                    educationGetSet.setBatchFrom(mFromDate);
                    educationGetSet.setBatchTo(mToDate);
                    educationGetSet.setDegree(mDegree);
                    educationGetSet.setFieldOfStudy(mFieldOfStudy);
                    educationGetSet.setDescription(mDescription);
                    educationGetSet.setSchoolId(schoolId);
                    // Fields are written to the Parse row and to educationGetSet before the save,
                    // so the list entry matches what was sent to the server.
                    object.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            if(e==null){
                                Log.e("updatedSuccessfully::::","updatedSuccessfully::::");
                                // Writes to the same list that getIntentValues read from: the
                                // fragment's list when its instance exists, otherwise
                                // ActivityProfile's. set replaces the item at positionToChange in
                                // place, so the list length does not change.
                                if(LoginUserProfileFragment.getInstance()!=null){
                                    LoginUserProfileFragment.getInstance().listEducation.set(positionToChange,educationGetSet);
                                }else {
                                    ActivityProfile.getInstance().listEducation.set(positionToChange,educationGetSet);
                                }
                                Intent intent = new Intent();
                                // The result intent carries no extras. The caller gets only
                                // RESULT_OK, and the updated data is in the shared list.
                                setResult(Activity.RESULT_OK,intent);
                                finish();
                            }
                        }
                    });
                }
            }
        });
    }

    private void getIntentValues(){
        if(getIntent().hasExtra("selectedPosition")){
            positionToChange = getIntent().getIntExtra("selectedPosition",0);
            Log.e("positionToChange22::::","positionToChange::::"+positionToChange);
        }
        // The entry comes from a static instance, not from the intent. The fragment takes
        // precedence, and ActivityProfile.getInstance() is used only when the fragment instance is
        // null.
        if(LoginUserProfileFragment.getInstance()!=null){
            educationGetSet = LoginUserProfileFragment.getInstance().listEducation.get(positionToChange);
        }else {
            educationGetSet = ActivityProfile.getInstance().listEducation.get(positionToChange);
        }
        // The entry's id is kept so that the save updates this same row.
        schoolId = educationGetSet.getSchoolId();
        etSchool.setText(educationGetSet.getSchoolName());
        etDegree.setText(educationGetSet.getDegree());
        etFieldOfStudy.setText(educationGetSet.getFieldOfStudy());
        txtFrom.setText(educationGetSet.getBatchFrom());
        txtTo.setText(educationGetSet.getBatchTo());
        etDescription.setText(educationGetSet.getDescription());
    }

    private void showYearDialog() {
        // The dialog cannot be cancelled by a tap outside or by the back key, so it closes only
        // through one of its two buttons.
        final Dialog dialog = new Dialog(ActivityEditEduction.this);
        // setting custom layout to dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_yeardialog);

        final Button button1 = (Button) dialog.findViewById(R.id.button1);
        final Button button2 = (Button) dialog.findViewById(R.id.button2);
        final NumberPicker nopicker = (NumberPicker) dialog.findViewById(R.id.numberPicker1);
        // The range runs from year-50 to year, which is 51 choices, and the current year is
        // preselected. With wrapping off, scrolling stops at both ends instead of jumping from the
        // oldest year to the newest.
        nopicker.setMaxValue(year);
        nopicker.setMinValue(year - 50);
        nopicker.setWrapSelectorWheel(false);
        nopicker.setValue(year);
        // Blocking descendant focus keeps the picker's inner text field from taking keyboard
        // input, so a value can only be chosen by scrolling.
        nopicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In From mode the value is checked against the current To text. For example, if
                // To shows 2010 and 2012 is picked, the snackbar appears, but From still becomes
                // 2012.
                if(selectDateType==Config.fromDate){
                    // An empty To year is not compared; otherwise txtTo holds a year written by this
                    // dialog. The snackbar only warns:
                    // the From year is still written below even when it is later than To.
                    if(!txtTo.getText().toString().equals("") && nopicker.getValue() > Integer.parseInt(txtTo.getText().toString())){
                        Snackbar snackbar = Snackbar.make(coordinatorLayout,
                                "From date should be less than to date.", Snackbar.LENGTH_LONG);
                        View snackBarView = snackbar.getView();
                        TextView textView = (TextView) snackBarView.findViewById(R.id.snackbar_text);
                        textView.setTextColor(Color.WHITE);
                        snackbar.show();
                    }else {
                        // This branch also runs when To is empty. It re-enables the To field only
                        // when no conflict was found.
                        txtTo.setEnabled(true);
                    }
                    txtFrom.setText(String.valueOf(nopicker.getValue()));
                }else if(selectDateType==Config.toDate){
                    txtTo.setText(String.valueOf(nopicker.getValue()));
                }
                // If selectDateType matches neither constant, no text is written and the dialog
                // just closes.
                dialog.dismiss();
            }
        });

        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second button closes the dialog without writing any year.
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    private void initializeTypeFace() {
        typeLatoRegular = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
    }

    private void setTypeFace(){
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
        // super.onBackPressed already closes the activity. The pending transition is then set so
        // that the back key uses the same slide-out animation as the back button in the layout.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request code 20 is handled. The "school" extra replaces the
        // school text, and nothing is saved until the user presses the save button.
        if(resultCode==Activity.RESULT_OK&&requestCode==20){
            String schoolname = data.getStringExtra("school");
            etSchool.setText(schoolname);
        }
    }
}

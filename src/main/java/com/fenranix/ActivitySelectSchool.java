/*
 * Lets the user pick a school name and returns it to the calling activity as the "school" extra
 * with RESULT_OK. On creation it loads up to 1000 rows of the Parse class "schools" in the
 * background. The search field and the Cancel/Add button stay disabled until that callback runs,
 * and then the names are shown sorted in the list. Typing filters the list through the adapter's
 * filter and switches the button label between "Cancel" and "Add", and the label text alone
 * decides what a tap on the button does.
 */
package com.fenranix;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.meldeto.CustomArrayAdapter;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivitySelectSchool extends AppCompatActivity {
    private AutoCompleteTextView etSelectSchool;
    private ListView listSchool;
    private CustomArrayAdapter arrayAdapter;
    private List<String> listSchools;

    /**
     * Static so the query callback can tell whether the activity is gone: onDestroy sets it to
     * null, and done() then returns before touching any view.
     */
    public static TextView txtCancel;
    private ProgressBar pBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_select_school);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = ActivitySelectSchool.this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.status_bar_color));
        }

        // Starts empty so the text listener can build an adapter even before the query returns or
        // when it fails.
        listSchools = new ArrayList<>();
        uiInitialize();
    }

    private void uiInitialize(){
        pBar = (ProgressBar) findViewById(R.id.progressBarSearch);
        listSchool = (ListView) findViewById(R.id.listSchool);
        txtCancel = (TextView) findViewById(R.id.txtCancel);
        etSelectSchool = (AutoCompleteTextView) findViewById(R.id.etSelectLoc);
        etSelectSchool.setHint("Search for a university or school");

        // Every branch of done() re-enables these two views, so the screen never stays locked
        // after a failed or empty load.
        pBar.setVisibility(View.VISIBLE);
        etSelectSchool.setEnabled(false);
        txtCancel.setEnabled(false);
        ParseQuery<ParseObject> query = ParseQuery.getQuery("schools");//loading all school
        // Without a limit the server returns only its default first 100 rows.
        query.setLimit(1000);
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> schoolList, ParseException e) {
                // Hidden first, before the null check, so the spinner stops on every outcome.
                pBar.setVisibility(View.INVISIBLE);
                if (txtCancel == null) return;

                if (e == null) {
                    if(schoolList.size()>0) {
                        // Replaces the list rather than appending to it; each row adds its
                        // "school_name" value in server order before sorting.
                        listSchools = new ArrayList<>();
                        for (int i = 0; i < schoolList.size(); i++) {
                            String schoolName = schoolList.get(i).getString("school_name");
                            listSchools.add(schoolName);
                        }
                        // If sorting throws, the exception is only printed and the list is shown
                        // in server order.
                        try{
                            Collections.sort(listSchools);
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                        arrayAdapter = new CustomArrayAdapter(ActivitySelectSchool.this, listSchools);
                        listSchool.setAdapter(arrayAdapter);

                        etSelectSchool.setEnabled(true);
                        txtCancel.setEnabled(true);
                    }else{
                        // With no rows, no adapter is created, so the later filter calls are
                        // skipped by their null checks.
                        etSelectSchool.setEnabled(true);
                        txtCancel.setEnabled(true);
                    }
                } else {
                    Log.e("schools", "query failed: " + e.toString());
                    Toast.makeText(ActivitySelectSchool.this, "Could not load schools", Toast.LENGTH_SHORT).show();
                    etSelectSchool.setEnabled(true);
                    txtCancel.setEnabled(true);
                }
            }});

        etSelectSchool.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs with the text as it was before the edit; onTextChanged filters again with
                // the new text.
                if (arrayAdapter != null)
                    arrayAdapter.getFilter().filter(charSequence);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String getLoc = etSelectSchool.getText().toString();
                // For example, typing "a" sets the label to "Add", and deleting back to ""
                // restores "Cancel" with a fresh, unfiltered adapter over the full list.
                if (!getLoc.equalsIgnoreCase("")) {
                    txtCancel.setText("Add");
                    // When the field is not focused, the text did not come from typing here, so
                    // the full list is shown again instead of being filtered.
                    if (etSelectSchool.isFocused() == true) {
                        if (arrayAdapter != null)
                            arrayAdapter.getFilter().filter(charSequence);
                    } else {
                        arrayAdapter = new CustomArrayAdapter(ActivitySelectSchool.this, listSchools);
                        listSchool.setAdapter(arrayAdapter);
                    }
                } else if (getLoc.equalsIgnoreCase("")) {
                    txtCancel.setText("Cancel");
                    arrayAdapter = new CustomArrayAdapter(ActivitySelectSchool.this, listSchools);
                    listSchool.setAdapter(arrayAdapter);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        listSchool.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads the name from the tapped row view instead of indexing listSchools with i,
                // because after filtering the position no longer matches the full list.
                TextView txtLoc = (TextView) view.findViewById(R.id.txtLoc);
                String getSchool = txtLoc.getText().toString();
                Log.e("getSchool????", "?????" + getSchool);

                hideKeyboard();
                Intent intent = new Intent();
                intent.putExtra("school", getSchool);
                // The caller gets the chosen name under the key "school" together with RESULT_OK.
                setResult(RESULT_OK, intent);
                finish();
                overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
            }
        });

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The action depends on the label that onTextChanged last set; "Add" returns the
                // typed text even if it matches no loaded school.
                String getVal = txtCancel.getText().toString();
                hideKeyboard();
                if (getVal.equals("Add")) {
                    Intent intent = new Intent();
                    String getSchool = etSelectSchool.getText().toString();
                    intent.putExtra("school", getSchool);
                    setResult(RESULT_OK, intent);
                    finish();
                    overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                } else if (getVal.equals("Cancel")) {
                    // Cancel finishes without setResult, so the caller receives the default
                    // canceled result.
                    finish();
                    overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden and the same slide animation as Cancel is applied when leaving by
        // the back button.
        super.onBackPressed();
        hideKeyboard();
        finish();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    @Override
    protected void onDestroy() {
        // Clears the static field only if it still holds this activity's view, so a view that a
        // newer instance stored there is left in place.
        if (txtCancel == findViewById(R.id.txtCancel)) {
            txtCancel = null;
        }
        super.onDestroy();
    }

    public void hideKeyboard() {
        try {
            // Without a focused view there is no window token to hide the keyboard from; any
            // exception is only logged.
            if (this.getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager) ActivitySelectSchool.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
            Log.e("e.toString():::", "e.toString():::" + e.toString());
        }
    }

}

/*
 * Lets the user pick a company name from the Parse "Companies" class or type a new one, and
 * returns it in the "company" extra with RESULT_OK. loadCompanies pages through the class and
 * hands every row to a callback that sorts the names, fills the list and unlocks the input. A text
 * watcher filters the list and flips txtCancel between "Cancel" and "Add". Its click handler
 * branches on that label. The static txtCancel also marks whether the screen is alive: onDestroy
 * nulls it, and the load callback returns early when it is null.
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

public class ActivitySelectCompany extends AppCompatActivity {


    private ListView listSchool;
    private List<String> listSchools;
    private ProgressBar pBar;
    private AutoCompleteTextView etSelectSchool;
    private CustomArrayAdapter arrayAdapter;
    /**
     * Static, so it outlives the activity; onDestroy clears it only while it still holds this
     * activity's own view.
     */
    public static TextView txtCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_select_school);

        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.status_bar_color));
        }

        // Starts empty so the watcher can log and build adapters before the query returns.
        listSchools = new ArrayList<String>();

        uiInitialize();
    }

    private void uiInitialize() {


        pBar = (ProgressBar) this.findViewById(R.id.progressBarSearch);
        listSchool = (ListView) this.findViewById(R.id.listSchool);
        txtCancel = (TextView) this.findViewById(R.id.txtCancel);

        etSelectSchool = (AutoCompleteTextView) this.findViewById(R.id.etSelectLoc);

        etSelectSchool.setHint("Search for a Company");

        pBar.setVisibility(View.VISIBLE);

        // Input and the Cancel/Add button stay disabled until the company query returns. On an
        // error they are re-enabled as well, so a name can still be typed and added.
        etSelectSchool.setEnabled(false);
        txtCancel.setEnabled(false);


        // Starts at skip 0 with an empty accumulator; loadCompanies fills it page by page.
        loadCompanies(new ArrayList<ParseObject>(), new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {

                // If the screen was destroyed before the query returned, no views are touched.
                if (txtCancel == null) {
                    return;
                }

                pBar.setVisibility(View.INVISIBLE);

                if (e == null) {

                    if (objects.size() > 0) {

                        listSchools = new ArrayList<String>();

                        for (int r = 0; r < objects.size(); r++) {

                            // A row with no string in company_name adds a null name.
                            String comany = objects.get(r).getString("company_name");

                            listSchools.add(comany);
                        }

                        // If sorting throws, for example on a null name, the error is printed and
                        // the list stays in objectId order.
                        try {
                            Collections.sort(listSchools);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                        arrayAdapter = new CustomArrayAdapter(ActivitySelectCompany.this, listSchools);
                        listSchool.setAdapter(arrayAdapter);

                        etSelectSchool.setEnabled(true);
                        txtCancel.setEnabled(true);

                    } else {

                        // With no rows, no adapter is set and arrayAdapter stays null, so
                        // filtering is skipped until onTextChanged builds an adapter from the
                        // empty list.
                        etSelectSchool.setEnabled(true);
                        txtCancel.setEnabled(true);
                    }

                } else {
                    Log.e("companies", "query failed: " + e.toString());
                    Toast.makeText(ActivitySelectCompany.this, "Could not load companies", Toast.LENGTH_SHORT).show();
                    // After a failed query the input is still unlocked, so a name can be typed and
                    // added.
                    etSelectSchool.setEnabled(true);
                    txtCancel.setEnabled(true);
                }

            }

        });


        etSelectSchool.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (arrayAdapter != null) {
                    // Runs with the text before the edit; onTextChanged filters again with the new
                    // text.
                    arrayAdapter.getFilter().filter(charSequence);
                }

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

                Log.e("listSchools:::", ":::" + listSchools.toString());

                if (!etSelectSchool.getText().toString().equalsIgnoreCase("")) {

                    // Any non-empty text turns the button into "Add", which returns the typed text
                    // as entered.
                    txtCancel.setText("Add");

                    if (etSelectSchool.isFocused()) {

                        if (arrayAdapter != null) {
                            arrayAdapter.getFilter().filter(s);
                        }

                    } else {

                        // When unfocused, the list is rebuilt unfiltered from every loaded name.
                        arrayAdapter = new CustomArrayAdapter(ActivitySelectCompany.this, listSchools);
                        listSchool.setAdapter(arrayAdapter);

                    }

                } else {
                    // An empty field restores "Cancel" and the full, unfiltered list.
                    txtCancel.setText("Cancel");

                    arrayAdapter = new CustomArrayAdapter(ActivitySelectCompany.this, listSchools);
                    listSchool.setAdapter(arrayAdapter);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        listSchool.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view,
                                    int position, long id) {


                Intent data = new Intent();

                View viewLayout = view;


                // The name is read from the tapped row's view rather than from listSchools by
                // position, so it is the name shown even when the list is filtered.
                TextView tname2 = (TextView) viewLayout.findViewById(R.id.txtLoc);
                String getSchool = tname2.getText().toString();

                Log.e("getSchool????", "?????" + getSchool);

                hideKeyboard();

                data.putExtra("company", getSchool);
                setResult(RESULT_OK, data);
                finish();
                overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);


            }

        });

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The button's current label decides the action: "Add" returns the typed text,
                // "Cancel" closes without a result.
                String controleTouch = txtCancel.getText().toString();

                hideKeyboard();

                if (controleTouch.equals("Add")) {

                    Intent data = new Intent();
                    data.putExtra("company", etSelectSchool.getText().toString());
                    setResult(RESULT_OK, data);
                    finish();
                    overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);

                } else if (controleTouch.equals("Cancel")) {
                    finish();
                    overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                }

            }
        });

    }

    /**
     * Loads every row of "Companies" page by page, following the default result limit, and
     * passes the collected rows to the callback.
     */
    private void loadCompanies(final List<ParseObject> loaded, final FindCallback<ParseObject> callback) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Companies");
        // Sorting by objectId keeps the row order stable between pages, so each skip continues
        // where the last page ended.
        query.orderByAscending("objectId");
        // Skip equals the rows gathered so far. For example, with 250 rows and 100 per page: skip
        // 0, 100 and 200 return 100, 100 and 50 rows, and skip 250 returns none, which ends the
        // loop.
        query.setSkip(loaded.size());
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e != null) {
                    // On failure the rows gathered so far are dropped and the error goes to the
                    // callback.
                    callback.done(objects, e);
                } else if (objects.isEmpty()) {
                    // An empty page means every row has been gathered, so the whole list goes out
                    // with no error.
                    callback.done(loaded, null);
                } else {
                    loaded.addAll(objects);
                    loadCompanies(loaded, callback);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Compares the static field with this activity's own view, so a newer screen's button is
        // not cleared.
        if (txtCancel == findViewById(R.id.txtCancel)) {
            txtCancel = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity; the keyboard is then hidden and the right
        // slide applied.
        super.onBackPressed();
        hideKeyboard();
        finish();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    /**
     * Does nothing when no view has focus; any exception is only logged.
     */
    public void hideKeyboard() {
        try {
            if (this.getCurrentFocus() != null) {
                InputMethodManager inputManager = (InputMethodManager)
                        this.getSystemService(Context.INPUT_METHOD_SERVICE);

                inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
            Log.e("e.toString():::", "e.toString():::" + e.toString());
        }
    }

}

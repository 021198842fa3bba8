/*
 * Age gate screen: the user picks a birth date, and the forward control opens the sign-up screen
 * only when the whole-year age from that date is at least 12; otherwise a red snackbar is shown.
 * onCreate applies the saved light or dark theme, binds the views and wires the back and forward
 * controls. currentDate reads the picker field, so it relies on onCreate having bound that field
 * first.
 */
package com.fenranix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

import java.util.Calendar;

public class ActivityIdade extends Activity{
    private TextView txtAppTitle;
    private RelativeLayout rLayoutBack;
    private RelativeLayout rLayoutOpc;
    private RelativeLayout rLayoutAvanca;
    private RelativeLayout coordinatorLayout;
    DatePicker picker;


    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme must be set before setContentView, because the inflated views take their
        // styling from the active theme. The flag defaults to false, so the light theme is used
        // when nothing was saved.
        SharedPreferences temaDefault = getSharedPreferences("temaCheck", Context.MODE_PRIVATE);
        boolean oscuro = temaDefault.getBoolean("temaCondition", false);
        if (oscuro){
            setTheme(R.style.DarkTheme);
        }
        else{
            setTheme(R.style.AppTheme);
        }
        setContentView(R.layout.layout_idade);
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS only exists from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        picker = findViewById(R.id.datePicker1);
        txtAppTitle = findViewById(R.id.txtAppTitle);
        rLayoutBack = findViewById(R.id.rLayoutBack);
        rLayoutOpc = findViewById(R.id.rLayoutOpc);
        rLayoutAvanca = findViewById(R.id.rLayoutAvanca);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        rLayoutOpc.setVisibility(View.GONE);
        txtAppTitle.setText(getResources().getString(R.string.login_17));


        rLayoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            }
        });

        rLayoutAvanca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The age comes back as a decimal string and is parsed again to an int. The check
                // below accepts exactly 12 and above, so an age of 11 shows the snackbar instead.
                int idade = Integer.valueOf(currentDate().toString());
                if (idade > 12 || idade == 12){
                    Intent intent = new Intent(ActivityIdade.this, ActivitySignUp.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                }
                else{
                    Snackbar snackbar = Snackbar.make(coordinatorLayout, getResources().getString(R.string.login_18), Snackbar.LENGTH_LONG);
                    snackbar.setActionTextColor(Color.WHITE);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(getResources().getColor(R.color.red));
                    // The snackbar's text view is found by the Material library's own id so its
                    // colour can be forced to white against the red background.
                    TextView textView = snackbarView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    snackbar.show();
                }
            }
        });

    }


    /**
     * Returns the age in whole years as a string: the year difference, minus one when this year's
     * birthday has not come yet. Calendar.MONTH and DatePicker.getMonth are both zero-based, so
     * they compare directly. Example: a birth year 12 years back gives 12, but if the birth month
     * is the current month and the birth day is one later than today, the result is 11.
     */
    public String currentDate() {
        StringBuilder builder = new StringBuilder();
        Calendar calendar = Calendar.getInstance();
        long diff = calendar.get(Calendar.YEAR) - picker.getYear();
        if (calendar.get(Calendar.MONTH) < picker.getMonth()||
                (calendar.get(Calendar.MONTH) == picker.getMonth() &&
                        calendar.get(Calendar.DATE) < picker.getDayOfMonth())) {
            diff--;
        }
        builder.append(String.valueOf(diff));
        return builder.toString();
    }
}

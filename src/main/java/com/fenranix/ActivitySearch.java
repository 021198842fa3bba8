/*
 * Runs a two-tab search screen: one page of user results from UserFragment and one of hashtag/post
 * results from HashTagFragment, both driven by one text field. Each non-empty edit records its
 * time and posts input_finish_checker to run idle_min later. When it fires, the checker searches
 * both fragments with the latest text, but only if typing has paused and no query has run for that
 * input; if there is no connection, it shows a dialog instead. Clearing the field resets both
 * fragments at once with an empty query. The theme comes from a stored preference.
 */
package com.fenranix;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalnevan.HashTagFragment;
import com.zalnevan.UserFragment;
import com.google.android.material.tabs.TabLayout;
import com.utils.ConnectionDetector;

public class ActivitySearch extends AppCompatActivity {


    /**
     * Set in uiInitialize to the most recently created activity; onDestroy here does not reset it.
     */
    public static ActivitySearch instance;

    private RelativeLayout rLayoutBack;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    private ConnectionDetector cd;
    private TabLayoutFragmentAdapter pagerAdapter;

    private AutoCompleteTextView etSearchUser;

    private Typeface typeLatoBold;


    /**
     * Shown while a search is waiting for the typing pause and hidden when the field is cleared.
     */
    public ProgressBar pBarSearch;
    /**
     * Time in milliseconds of the latest non-empty edit, compared against idle_min by
     * input_finish_checker.
     */
    long last_text_edit = 0;
    /**
     * Set once a search or reset has run for the current input, so later queued checkers skip.
     */
    boolean already_queried = false;
    private Handler handler = new Handler();
    private Runnable input_finish_checker;
    /**
     * Delay in milliseconds between an edit and its queued check.
     */
    private long idle_min = 2000;
    private String searchValue = "";
    public String setSelectedSearch = "users";

    public static ActivitySearch getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme must be set before setContentView so the inflated layout picks it up; mode 0
        // opens a private preference file.
        SharedPreferences prefs = getSharedPreferences("temaCheck", 0);
        boolean tema = prefs.getBoolean("temaCondition", false);

        if (tema) {
            setTheme(R.style.DarkTheme); //atribui o tema DarkTheme
        } else {
            setTheme(R.style.AppTheme); //atribui o tema AppTheme
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_search);
        // From API 21 this flag lets the window draw the system bar backgrounds itself.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }


        uiInitialize();
    }


    /**
     * Hides the keyboard for the focused view, then sets the window to keep it hidden when focus
     * returns; each step has its own try so a failure in the first does not skip the second.
     */
    private void hideKeyboard() {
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
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Must run after setContentView, because every view is looked up by id.
     */
    private void uiInitialize() {

        instance = this;
        cd = new ConnectionDetector(this);


        // Loaded once here and applied to every tab label in getTabView.
        typeLatoBold = Typeface.createFromAsset(this.getAssets(), "fonts/Lato-Bold.ttf");

        pBarSearch = (ProgressBar) findViewById(R.id.pBarSearch);

        etSearchUser = (AutoCompleteTextView) findViewById(R.id.etSearchUser);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        rLayoutBack = (RelativeLayout) findViewById(R.id.rLayoutBack);

        pagerAdapter = new TabLayoutFragmentAdapter(getSupportFragmentManager());

        viewPager.setAdapter(pagerAdapter);
        // ViewPager raises values below 1 to 1, so with two pages both fragments stay alive; the
        // watcher relies on both getInstance calls finding a fragment.
        viewPager.setOffscreenPageLimit(0);


        // Tabs are created from the adapter, but getPageTitle returns an empty string, so their
        // labels come only from the custom views set below.
        tabLayout.setupWithViewPager(viewPager);

        rLayoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            }
        });

        LinearLayout tabStrip = ((LinearLayout) tabLayout.getChildAt(0));

        for (int i = 0; i < tabLayout.getTabCount(); i++) {

            // Gives each tab a freshly inflated label view carrying its title and the bold font.
            tabLayout.getTabAt(i).setCustomView(pagerAdapter.getTabView(i));
            View tab = pagerAdapter.getTabView(i);

        }

        // The first tab's custom view is marked selected by hand so its styling matches the
        // initial page.
        View vv = tabLayout.getTabAt(0).getCustomView();
        vv.setSelected(true);

        // Focus matters because afterTextChanged only schedules a search while the field is
        // focused.
        etSearchUser.requestFocus();

        etSearchUser.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(final Editable editable) {

                if (!etSearchUser.getText().toString().equals("")) {

                    Log.e("onTextChanged<><>", "<><>");

                    // Edits made while the field lacks focus are not scheduled.
                    if (etSearchUser.isFocused()) {

                        pBarSearch.setVisibility(View.VISIBLE);

                        searchValue = editable.toString();
                        last_text_edit = System.currentTimeMillis();
                        already_queried = false;
                        // Each edit posts another checker; earlier ones stay queued and are sorted
                        // out by the time check in run.
                        handler.postDelayed(input_finish_checker, idle_min);

                    }

                } else {

                    pBarSearch.setVisibility(View.GONE);
                    // Marking the input as queried makes any still-queued checker skip, so the
                    // empty reset is not overwritten.
                    already_queried = true;
                    UserFragment.getInstance().searchUsers("");
                    HashTagFragment.getInstance().searchPosts("");
                }

            }
        });

        // runs the search once typing has paused for about idle_min
        input_finish_checker = new Runnable() {
            public void run() {
                // The checker fires when at least idle_min minus 500 ms has passed since the last
                // edit. For example, with edits at 0 ms and 1000 ms, the first checker runs at
                // 2000, sees 2000 > 2500 is false and skips; the second runs at 3000 and searches.
                // Edits less than 500 ms apart let the earlier checker search with the newer text.
                if (System.currentTimeMillis() > (last_text_edit + idle_min - 500)) {
                    if (!already_queried) {

                        // already_queried stays false here, so a checker still queued or the next
                        // edit tries again.
                        if (!cd.isConnectingToInternet()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ActivitySearch.this);
                            builder.setTitle(getString(R.string.erro_internet));
                            builder.setMessage(getString(R.string.erro_internet_desc))
                                    .setCancelable(false)
                                    .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {

                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();
                        } else {
                            // Set before calling the fragments so other queued checkers do nothing
                            // for this input.
                            already_queried = true;

                            UserFragment.getInstance().searchUsers(searchValue);
                            HashTagFragment.getInstance().searchPosts(searchValue);

                            hideKeyboard();


                        }

                    }

                }
            }
        };


    }

    @Override
    public void finish() {
        super.finish();
        // Every finish uses the left slide transition, including the back button path.
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
    }

    @Override
    protected void onDestroy() {
        // Removes every queued instance of the checker, so no search runs after the activity is
        // gone.
        handler.removeCallbacks(input_finish_checker);
        super.onDestroy();
    }


    public class TabLayoutFragmentAdapter extends FragmentPagerAdapter {

        final int PAGE_COUNT = 2;

        /**
         * Titles are read from string resources when the adapter is built; index 0 labels the user
         * page and 1 the hashtag page, matching getItem.
         */
        private String tabTitles[] = new String[]{getString(R.string.text_busca2), getString(R.string.text_busca4)};

        public TabLayoutFragmentAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new UserFragment();
                case 1:
                    return new HashTagFragment();

                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        /**
         * Inflates a new view on each call with no parent; only positions 0 and 1 have a title.
         */
        public View getTabView(int position) {
            View view = LayoutInflater.from(ActivitySearch.this).inflate(R.layout.layout_search_tabs, null);

            TextView txtSearch = (TextView) view.findViewById(R.id.txtSearch);

            txtSearch.setText(tabTitles[position]);

            txtSearch.setTypeface(typeLatoBold);

            return view;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }


}

/*
 * Runs the main tabbed home screen: it applies a stored light or dark theme, builds a five-page
 * pager with custom tab views, and wires the header buttons to other screens. On start it drops
 * two local database tables and, when online, chains Parse queries: the current user's blocked
 * list, then their follow records, then HomeFragment's post fetch. Each followed user is written
 * to the local database, and listFriends is built along the way. A Firebase listener on the user's
 * bookmark-message node toggles the bookmark icon; onResume registers it, and onStop and onDestroy
 * remove it. A static instance and public fields let fragments and the messaging service read and
 * change badge state, search state and which tab to open on resume.
 */
package com.fenranix;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.database.UserDatabase;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.zalnevan.HashTagFragment;
import com.zalnevan.HomeFragment;
import com.zalnevan.LoginUserProfileFragment;
import com.zalnevan.NotificationsFragment;
import com.zalnevan.SearchFragmentNew;
import com.zalnevan.UserFragment;
import com.google.android.material.tabs.TabLayout;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.velrebex.ParseFirebaseMessagingService;
import com.utils.Config;
import com.utils.ConnectionDetector;
import com.utils.CustomViewPager;
import com.utils.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityHome extends AppCompatActivity implements View.OnClickListener {

    /**
     * Assigned in onCreate and returned by getInstance, so other classes reach the most recently
     * created activity through it.
     */
    public static ActivityHome instance;

    public ImageView imgBookMark;
    private ImageView imgLogo, imgSearch, imgEditProfile;
    public TextView titulotab;
    public CustomViewPager viewPager;
    public  TabLayout tabLayout;
    private TabLayoutFragmentAdapter pagerAdapter;
    public String setSelectedSearch = "users";
    private RelativeLayout rLayoutChat, rLayoutBadge;
    /**
     * Becomes "home" when tab 0 is selected and "profile" when tab 4 is; the other tabs leave it
     * unchanged.
     */
    public String type = "home";
    /**
     * When another class sets this true, the next onResume clears it and moves the pager to page
     * 2.
     */
    public boolean followRequest =  false;
    /**
     * Object ids the current user has blocked; checkCurrentUserBlocked replaces it, and
     * fetchUserFollowers reads it to set each followed user's block status. It starts empty, so
     * the comparison loop there does nothing until a list is loaded.
     */
    public List<String> listBlockedUsers = new ArrayList<>();
    private RelativeLayout imgBusca, imgPlus;
    public ProgressBar pBarSearch;
    private Typeface typeLatoRegular, typeLatoSemiBold;
    private UserDatabase userDatabase;
    private static final int REQUEST_PERMISSION_SETTING = 101;
    /**
     * Time of the last search edit in milliseconds; input_finish_checker runs a search only once
     * the clock passes this plus idle_min minus 500.
     */
    long last_text_edit = 0;
    /**
     * Set true when input_finish_checker runs a search, so later runs return at once until
     * something resets it.
     */
    boolean already_queried = false;
    /**
     * 1 means back leaves the activity; 0, set when tabs 1 to 4 are selected, means back first
     * returns to page 0.
     */
    private int backFlag = 1;
    private Handler h = new Handler();
    private long idle_min = 2000; // 2 seconds between finishing typing and doing search
    private String searchValue = "";
    private String currentUserID = "";
    private ConnectionDetector cd;
    private SessionManager sessionManager;
    /**
     * Object ids of followed users whose follow status is "1", followed by the current user's own
     * id; it stays null until fetchUserFollowers first runs.
     */
    public List<String> listFriends;
    /**
     * Per-row "1" or "0" computed in fetchUserFollowers and stored with each followed user; it is
     * reset to "0" at the start of each fetch.
     */
    private String blockStatus = "0";
    private HomeFragment homeFragment;
    /**
     * 0 only while the home tab is selected; onTabReselected scrolls the home list to the top only
     * in that state.
     */
    private int listRefreshFlag = 0;
    /**
     * When true, the next onResume clears it and returns the pager to page 0.
     */
    public boolean isCreatePost = false;
    /**
     * The reference and listener are kept together so the same listener can be detached before
     * re-registering and when the activity stops or is destroyed.
     */
    private Firebase bookmarkMsgRef;
    private ValueEventListener mListener;
    private Runnable input_finish_checker;

    /**
     * Returns the static field set in onCreate.
     */
    public static ActivityHome getInstance(){
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the theme flag from the "temaCheck" preferences; a missing key gives false and the
        // default theme. setTheme has to run before setContentView, or the layout would inflate
        // with the wrong theme.
        SharedPreferences sharedPreferences = getSharedPreferences("temaCheck",0);
        Boolean temaSelecao = sharedPreferences.getBoolean("temaCondition",false);

        if(temaSelecao){
            setTheme(R.style.DarkTheme);
        }else{
            setTheme(R.style.AppTheme);
        }
        setContentView(R.layout.layout_home);
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        // Connection detector
        cd = new ConnectionDetector(this);
        sessionManager = new SessionManager(this);
        instance = this;

        userDatabase = new UserDatabase(ActivityHome.this);
        // uiInitialize must come before checkNewNoti and the setTypeface call below, because both
        // use views it looks up. initializeTypeFace must also precede setTypeface, or
        // typeLatoRegular would still be null.
        uiInitialize();
        initializeTypeFace();
        checkNewNoti();

        titulotab.setTypeface(typeLatoRegular);

        // Drops the cached user table so that fetchUserFollowers refills it with fresh rows this
        // session; any database error is logged and startup continues.
        try {
            // check if User exists
            if (userDatabase.isUserTableExists()){
                Log.e("tableExist:::","tableExist:::");
                userDatabase.deleteTable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Drops the cached hashtag table the same way, again logging and ignoring failures.
        try{
            // check if Hashtag exists
            if(userDatabase.isHashtagTableExists()){
                Log.e("tableExist:::","tableExist:::");
                userDatabase.deleteHashtagTable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // check if internet network is available or not
        if (cd.isConnectingToInternet()) {
            // Starts the online load chain: blocked list, then follow records, then the home feed.
            checkCurrentUserBlocked();
        } else {
            // When offline, the only way out of this dialog is OK, which finishes the activity
            // with the right-slide exit animation.
            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityHome.this);
            builder.setTitle(R.string.erro_internet);
            builder.setMessage(R.string.erro_internet_desc);
            builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    try {
                        ActivityHome.this.finish();
                        ActivityHome.this.overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            builder.create().show();
        }
    }

    /**
     * Shows the badge on tab 3's custom view when the messaging service flag isNewNoti equals 1.
     * The flag is not cleared here; selecting tab 3 clears it. Any failure, such as a tab without
     * a custom view, is caught and logged.
     */
    private void checkNewNoti() {
        Log.e("checkNewNoti11::", "checkNewNoti11::" + ParseFirebaseMessagingService.isNewNoti);
        try {
            if(ParseFirebaseMessagingService.isNewNoti == 1) {
                Log.e("checkNewNoti22::", "checkNewNoti22::");
                RelativeLayout rLayoutBadge = (RelativeLayout) tabLayout.getTabAt(3).getCustomView().findViewById(R.id.rLayoutBadge);
                rLayoutBadge.setVisibility(View.VISIBLE);
            }else{
                Log.e("checkNewNoti33::", "checkNewNoti33::");
            }
        }catch (Exception e){
            Log.e("checkNewNoti44::", "checkNewNoti44::");
            e.printStackTrace();
        }
    }

    /*
        * Initialize Ui elements
        */
    private void uiInitialize() {

        //Initialize Firebase Library
        Firebase.setAndroidContext(this);

        // Firebase's Android context is set just above, before checkBookMarkMsg builds any
        // reference. This HomeFragment object is separate from the one the pager adapter creates
        // through newInstance.
        homeFragment = new HomeFragment();
        pBarSearch = (ProgressBar) findViewById(R.id.pBarSearch);
        imgEditProfile = (ImageView) findViewById(R.id.imgEditProfile);
        imgSearch = (ImageView) findViewById(R.id.imgSearch);
        imgPlus = (RelativeLayout) findViewById(R.id.imgPlus);
        imgBookMark = (ImageView) findViewById(R.id.imgBookMark);
        imgBusca = (RelativeLayout) findViewById(R.id.imgBusca);
        imgLogo = (ImageView) findViewById(R.id.imgLogo);
        viewPager = (CustomViewPager) findViewById(R.id.viewpager);
        rLayoutChat = (RelativeLayout) findViewById(R.id.rLayoutChat);
        titulotab = (TextView) findViewById(R.id.titulotab);

        tabLayout = (TabLayout)findViewById(R.id.tabs);
        // A zero indicator height hides the underline, so the selected state shows only through
        // each custom tab view.
        tabLayout.setSelectedTabIndicatorHeight(0);
        pagerAdapter = new TabLayoutFragmentAdapter(getSupportFragmentManager(), ActivityHome.this);
        // Set the view pager adapter for the pager
        viewPager.setAdapter(pagerAdapter);
        // A limit of 4 on either side of any page covers all five pages, so each page's fragment
        // is created and kept once the pager has laid them out.
        viewPager.setOffscreenPageLimit(4);
        // Iterate over all tabs and set the custom view
        tabLayout.setupWithViewPager(viewPager);
        // setupWithViewPager rebuilds the tabs from the adapter, so custom views are attached
        // after it. Each tab gets a fresh view from getTabView.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            Log.e("tabLayout?????","tabLayout?????");
            tabLayout.getTabAt(i).setCustomView(pagerAdapter.getTabView(i));
            View view = pagerAdapter.getTabView(i);
        }
        // Swallow touches on the middle tab so it cannot be selected
        LinearLayout linearLayout = (LinearLayout)tabLayout.getChildAt(0);
        // Child 0 of the TabLayout is the strip that holds the tab views. Returning true consumes
        // every touch on its child at index 2.
        for(int i = 0; i<linearLayout.getChildCount();i++) {
            linearLayout.getChildAt(2).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

        }

        // Tab 0's view is marked selected by hand, because the listener added next is not called
        // for the tab that is already selected.
        tabLayout.getTabAt(0).getCustomView().setSelected(true);
        // Tab selection listener
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener(){
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Log.e("selectedTab::::", ":::::" + tab.getPosition());
                // Passing false jumps straight to the page without a scroll animation.
                viewPager.setCurrentItem(tab.getPosition(), false);
                // Each position sets its own title, refresh flag and back flag. Tab 2 changes only
                // the two flags and leaves the title as it was.
                if(tab.getPosition() == 0){
                    listRefreshFlag = 0;
                    titulotab.setText(R.string.tab_home);

                    type = "home";
                    backFlag = 1;
                }else if(tab.getPosition() == 2){
                    listRefreshFlag = 1;
                    backFlag = 0;
                }else if(tab.getPosition() == 1){
                    listRefreshFlag = 1;
                    titulotab.setText(R.string.tab_explorer);

                    backFlag = 0;
                }else  if(tab.getPosition() == 3){
                    // Opening notifications clears the service's new-notification flag and hides
                    // the badge; lookup errors are caught so the tab still switches.
                    try {
                        ParseFirebaseMessagingService.isNewNoti = 0;
                        Log.e("getPosition:::11",":::" + tab.getPosition());
                        RelativeLayout rLayoutBadge = (RelativeLayout) tabLayout.getTabAt(tab.getPosition()).getCustomView().findViewById(R.id.rLayoutBadge);
                        rLayoutBadge.setVisibility(View.GONE);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    listRefreshFlag = 1;
                    titulotab.setText(R.string.tab_noti);

                    backFlag = 0;
                }else if(tab.getPosition() == 4){
                    listRefreshFlag = 1;
                    type = "profile";
                    titulotab.setText(R.string.tab_perfil);

                    backFlag = 0;
                }
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // A reselected home tab scrolls HomeFragment's list to the top only while
                // listRefreshFlag is 0.
                if(tab.getPosition() == 0 && listRefreshFlag == 0){
                    HomeFragment.getInstance().setListToTop();
                }
            }
        });

        /*
        * Set action listeners
        */
        rLayoutChat.setOnClickListener(this);
        imgBusca.setOnClickListener(this);
        // The plus button opens ActivityCreatePost with the left-slide animation.
        imgPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityHome.this, ActivityCreatePost.class);
                ActivityHome.this.startActivity(intent);
                ActivityHome.this.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            }
        });

        /**
         * Runs the search once the user has stopped typing
         */
        input_finish_checker = new Runnable() {
            public void run() {
                // For example, with idle_min 2000 and the last edit at 10000, a run at 11400 does
                // nothing, while a run at 11600 goes on to search.
                if (System.currentTimeMillis() > (last_text_edit + idle_min - 500)) {
                    if (already_queried)
                        return; //prevent double searching
                    //the user is done typing, do the final search

                    // check if internet network is available or not
                    if (!cd.isConnectingToInternet()) {
                        // When offline, the dialog cannot be cancelled and OK only closes it.
                        // already_queried stays false, so a later run can still search.
                        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityHome.this);
                        builder.setTitle(R.string.erro_internet);
                        builder.setMessage(R.string.erro_internet_desc)
                                .setCancelable(false)
                                .setPositiveButton(R.string.text_ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    } else {
                        // The flag is set before both searches start. searchValue goes to the user
                        // and hashtag fragments through their static instances.
                        already_queried = true;
                        UserFragment.getInstance().searchUsers(searchValue);
                        HashTagFragment.getInstance().searchPosts(searchValue);
                    }
                }
            }
        };
    }

    /**
     * Loads both Lato faces from the app's assets folder by path.
     */
    private void initializeTypeFace() {
        typeLatoRegular = Typeface.createFromAsset(this.getAssets(), "fonts/Lato-Regular.ttf");
        typeLatoSemiBold = Typeface.createFromAsset(this.getAssets(), "fonts/Lato-Semibold.ttf");
    }


    /*
            * ActionBar OnClickListener
            */
    @Override
    public void onClick(View view) {
        // Only the search and chat views are routed here; imgPlus has its own listener.
        switch (view.getId()) {
            case R.id.imgBusca:
                startActivity(new Intent(ActivityHome.this, ActivitySearch.class));
                ActivityHome.this.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                break;
            case R.id.rLayoutChat:
                startActivity(new Intent(ActivityHome.this, ActivityChatListing.class));
                ActivityHome.this.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The keyboard is hidden every time the screen comes back to the front.
        hideKeyboard();

            Log.e("HomeOnResume:::", "HomeOnResume:::");
        if(isCreatePost){
            isCreatePost = false;
            viewPager.setCurrentItem(0);
        }
        // Re-registers the bookmark listener, which onStop removed.
        checkBookMarkMsg();

        setNotiTab();
    }

    /**
     * The service's isFollow flag equal to 1 opens page 3, and followRequest opens page 2; both
     * flags are cleared once used. If both are set, page 2 wins because it is applied last.
     */
    private void setNotiTab() {
        Log.e("setNotiTab::::", "setNotiTab::::" + ParseFirebaseMessagingService.isFollow);

        if(ParseFirebaseMessagingService.isFollow == 1){
            ParseFirebaseMessagingService.isFollow = 0;
            try {
                viewPager.setCurrentItem(3);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(followRequest) {
            followRequest = false;
            try {
                viewPager.setCurrentItem(2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * First hides the keyboard for whichever view has focus, if any, then sets the window's soft
     * input mode so the keyboard stays hidden. Each step catches and logs its own failure.
     */
    private void hideKeyboard() {
        try {
            View view = getCurrentFocus();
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

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Every result goes first to the profile fragment's image file selector and cropper, with
     * exceptions caught. Then specific request codes are forwarded: REQUEST_PERMISSION_SETTING and
     * 26 to the profile fragment, and 29 to HomeFragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            LoginUserProfileFragment.getInstance().mImageFileSelector.onActivityResult(ActivityHome.this, requestCode, resultCode, data);
            LoginUserProfileFragment.getInstance().mImageCropper.onActivityResult(requestCode, resultCode, data);
        }catch (Exception e){
            e.printStackTrace();
        }

        if (requestCode == REQUEST_PERMISSION_SETTING) {
            LoginUserProfileFragment.getInstance().onActivityResult(requestCode,resultCode,data);
        }
        if(requestCode == 29){
            try {
                HomeFragment.getInstance().onActivityResult(requestCode,resultCode,data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(requestCode == 26){
            try {
                LoginUserProfileFragment.getInstance().onActivityResult(requestCode, resultCode, data);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onBackPressed() {
        // For example, pressing back on the notifications tab (backFlag 0) switches to page 0 and
        // sets the flag to 1; the next back press leaves the activity.
        if (backFlag == 0) {
            this.backFlag = 1;
            viewPager.setCurrentItem(0);
        } else {
            // Calls the default back handling, then finish, then the right-slide exit transition.
            super.onBackPressed();
            this.finish();
            this.overridePendingTransition(R.anim.trans_right_in,
                    R.anim.trans_right_out);
        }
    }

    /**
     * Adapter class for the home tab fragments
     */
    public class TabLayoutFragmentAdapter extends FragmentPagerAdapter {
        /**
         * Five pages, indexed 0 to 4 and matching imageResId. Each page receives position plus one
         * as its argument.
         */
        final int PAGE_COUNT = 5;
        private Context context;
        /**
         * One icon per position. The icon at index 2 is set but then hidden, because getTabView
         * hides that ImageView.
         */
        private int[] imageResId = {
                R.drawable.ic_home_selectable,
                R.drawable.search_img_selector,
                R.drawable.ic_home_selectable,
                R.drawable.ic_notifications_selectable,
                R.drawable.ic_profile_selectable,
        };

        public TabLayoutFragmentAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        /**
         * Pages 1 and 2 both build a SearchFragmentNew and differ only in the argument, 2 or 3.
         * With PAGE_COUNT at 5, the final else is reached only for positions outside 0 to 4.
         */
        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return HomeFragment.newInstance(position + 1);
            } else if (position == 1) {
                return SearchFragmentNew.newInstance(position + 1);
            } else if (position == 2) {
                return SearchFragmentNew.newInstance(position + 1);
            } else if (position == 3) {
                return NotificationsFragment.newInstance(position + 1);
            }else if (position == 4) {
                return LoginUserProfileFragment.newInstance(position + 1);
            }else {
                return LoginUserProfileFragment.newInstance(position + 1);
            }
        }
        /**
         * Titles are empty so the tabs show only their custom views.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        /**
         * Inflates a new tab view on each call, with no parent. Position must be 0 to 4, or
         * indexing imageResId throws.
         */
        public View getTabView(int position) {

            LayoutInflater mInflater = LayoutInflater.from(context);

            View view = mInflater.inflate(R.layout.layout_custom_tabs, null);

            ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            if(position == 2){
                iv_icon.setVisibility(View.GONE);
            }
            RelativeLayout mViewNotification = (RelativeLayout) view.findViewById(R.id.rLayoutBadge);

            // Turns on vector drawable support for resources before the icon is set, so
            // vector-based selectors can load.
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
            iv_icon.setImageResource(imageResId[position]);
            return view;
        }

    }



    /**
     * Fetches all hashtags and stores them in the local database
     **/
    private void fetchHashTags() {
        // Reads the "Hashtags" class and inserts each name into the local database, logging the
        // returned row id. An error or empty result leaves the table as it was.
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Hashtags");

        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    if (objects.size() > 0) {
                        for (int i = 0; i < objects.size(); i++) {
                            ParseObject object = objects.get(i);
                            String name = object.getString("name");
                            long getId = userDatabase.insertHashTags(name);
                            Log.e("getId::::", "::::" + getId);
                        }
                    }

                }
            }
        });
    }

    /**
     * Queries the "_User" class for the signed-in user's own row. On success, the blockedUsers
     * list (if present) replaces listBlockedUsers and fetchUserFollowers runs either way. On an
     * error or an empty result, neither the follower fetch nor the home feed load starts from
     * here.
     */
    private void checkCurrentUserBlocked() {
        listBlockedUsers = new ArrayList<>();
        ParseQuery<ParseObject> query = ParseQuery.getQuery("_User");
        query.whereEqualTo("objectId", ParseUser.getCurrentUser().getObjectId());

        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    if (objects.size() > 0) {
                        ParseObject object = objects.get(0);
                        List<String> listBlocked = object.getList("blockedUsers");
                        if(listBlocked != null) {
                            listBlockedUsers = object.getList("blockedUsers");
                            fetchUserFollowers();
                        }else{
                            fetchUserFollowers();
                        }
                    }
                }
            }
        });
    }

    /**
     * Finds every "User_follow" row whose follower_id is the current user. include pulls in the
     * parent_following object, so its fields can be read without another query.
     */
    private void fetchUserFollowers() {
        listFriends = new ArrayList<>();
        blockStatus = "0";
        ParseQuery<ParseObject> query = ParseQuery.getQuery("User_follow");
        query.whereEqualTo("follower_id", ParseUser.getCurrentUser().getObjectId());
        query.include("parent_following");

        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    if (objects.size() > 0) {
                        Log.e("objectNameSize:::","::::" + objects.size());
                        for (int i = 0; i < objects.size(); i++) {
                            ParseObject object = objects.get(i);
                            // Rows with any status are stored locally; only status "1" also adds
                            // the user to listFriends.
                            String status = object.getString("status");
                            if(object.has("parent_following")) {
                                ParseObject objectName = (ParseObject) object.get("parent_following");
                                String userName = objectName.getString("name");
                                // objectID holds the followed user's user_name field and is stored
                                // in that position of the row.
                                String objectID = objectName.getString("user_name");
                                String parentObjectId = objectName.getObjectId();
                                if (status.equals("1")) {
                                    listFriends.add(parentObjectId);
                                }
                                String imagePath = "";
                                // imagePath stays an empty string when the followed user has no
                                // profile_image.
                                if (objectName.has("profile_image")) {
                                    ParseFile pFile = objectName.getParseFile("profile_image");
                                    imagePath = pFile.getUrl();
                                }
                                String email = objectName.getString("email");
                                // For example, with blocked ids [a, b] and parent b, j=0 sets "0"
                                // and j=1 matches, sets "1" and breaks. With an empty list the
                                // loop is skipped and blockStatus stays "0".
                                for (int j = 0; j < listBlockedUsers.size(); j++) {
                                    if (listBlockedUsers.get(j).equals(parentObjectId)) {
                                        blockStatus = "1";
                                        break;
                                    } else {
                                        blockStatus = "0";
                                    }
                                }
                                Log.e("blockStatusssss<><>", "<><>"+blockStatus);
                                // Writes one row per follow record that has a parent_following
                                // object, and logs the id returned by insertUserData.
                                long getId = userDatabase.insertUserData(parentObjectId, userName, objectID, email, imagePath, status, blockStatus);
                                Log.e("getId::::", "::::" + getId);
                            }
                        }
                        // The user's own id is appended last before fetchUserPosts in all three
                        // outcomes: follows found, none found, or a query error.
                        listFriends.add(ParseUser.getCurrentUser().getObjectId());
                        try {
                            HomeFragment.getInstance().fetchUserPosts();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }else{
                        listFriends.add(ParseUser.getCurrentUser().getObjectId());
                        HomeFragment.getInstance().fetchUserPosts();
                    }
                }else{
                    Log.e("exceptionInFetchUsers::", "::" + e.toString());
                    listFriends.add(ParseUser.getCurrentUser().getObjectId());
                    HomeFragment.getInstance().fetchUserPosts();
                }
            }
        });
    }

    /**
     * Detaching the previous listener first keeps repeated onResume calls from stacking listeners
     * on the node. The node path is the configured bookmark URL plus the user's object id.
     */
    private void checkBookMarkMsg() {
        if (bookmarkMsgRef != null && mListener != null) {
            bookmarkMsgRef.removeEventListener(mListener);
        }
        bookmarkMsgRef = new Firebase(Config.firebase_bookmark_msg_url + ParseUser.getCurrentUser().getObjectId());
        mListener = bookmarkMsgRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.child("status") != null) {
                    Log.e("dataSnapshot????", "????"+dataSnapshot.child("bookmarkStatus").getValue());
                    // bookmarkStatus "0" shows the icon. "1", any other value, or a missing child
                    // hides it; a missing value prints as "null" through String.valueOf.
                    if(String.valueOf(dataSnapshot.child("bookmarkStatus").getValue()).equals("0")){
                        imgBookMark.setVisibility(View.VISIBLE);
                    }else if(String.valueOf(dataSnapshot.child("bookmarkStatus").getValue()).equals("1")){
                        imgBookMark.setVisibility(View.GONE);
                    }else{
                        imgBookMark.setVisibility(View.GONE);
                    }
                } else {
                    imgBookMark.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {

            }
        });
    }
    @Override
    protected void onStop() {
        super.onStop();
        // The removal is wrapped in a try, so a null reference or listener is logged instead of
        // crashing the stop.
        try {
            bookmarkMsgRef.removeEventListener(mListener);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The same guarded removal as in onStop, for teardown paths where onStop did not detach
        // the listener.
        try {
            bookmarkMsgRef.removeEventListener(mListener);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Hides the icon on screen only; the stored bookmarkStatus is left unchanged.
     */
    public void hideBookmark(){
        Log.e("hideBookmark","hideBookmark");
        try{
            imgBookMark.setVisibility(View.GONE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * updateChildren merges only the bookmarkStatus key, setting it to "1", on the user's node. An
     * active listener on that node then hides the icon.
     */
    private void updateBookMarkStatus() {
        bookmarkMsgRef = new Firebase(Config.firebase_bookmark_msg_url + ParseUser.getCurrentUser().getObjectId());

        Map<String, Object> status = new HashMap<String, Object>();
        status.put("bookmarkStatus", "1");
        bookmarkMsgRef.updateChildren(status);
    }

    //show notification badge
    public void showNotificationsBadge(){
        // May be called from off the main thread, so the view change is posted with runOnUiThread.
        // The badge is the rLayoutBadge inside tab 3's custom view.
        Log.e("showNotificationsBadge}}}}","showNotificationsBadge}}}}");
        Log.e("getTabPos:::","getTabPos:::"+tabLayout.getTabAt(3).getPosition());

        ActivityHome.this.runOnUiThread(new Runnable() {
            public void run() {
                if(tabLayout.getTabAt(3).getPosition() == 3){
                    RelativeLayout rLayoutBadge = tabLayout.getTabAt(3).getCustomView().findViewById(R.id.rLayoutBadge);
                    rLayoutBadge.setVisibility(View.VISIBLE);
                }
            }
        });
    }

}

/*
 * Shows the current user's blocked accounts in a list and reloads them from the Parse backend.
 * Each time the screen resumes, and on each swipe-to-refresh, it queries BlockedUsers rows whose
 * FromUser matches the signed-in user's object id. The linked Parent_Blocked_User record is
 * included so its fields arrive in the same reply. The callback turns each linked record into a
 * User and hands the list to a SearchUserAdapter, while an empty result or an error swaps in an
 * EmptyAdapter with a message instead. The progress bar and the refresh spinner are both turned
 * off from that one callback.
 */
package com.fenranix;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.meldeto.EmptyAdapter;
import com.meldeto.SearchUserAdapter;
import com.models.User;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the refresh listener, so a pull gesture runs the same query that onResume
 * runs.
 */
public class ActivityBlockedUsersList extends AppCompatActivity
        implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Filled from the fromClass extra when one is present, and stays an empty string otherwise.
     */
    private String fromClass = "";
    private ProgressBar pBar;
    private RecyclerView recycler_viewUsers;
    private SearchUserAdapter userAdapter;
    private EmptyAdapter emptyAdapter;
    private TextView txtAppTitle;
    private RelativeLayout rLayoutBack, rLayoutOpc;
    /**
     * Replaced with a fresh list on every successful query, so rows from an earlier load are never
     * carried over into a new one.
     */
    public List<User> listUserDetails;
    /**
     * Reused as scratch for each row built inside the query callback; a new User is made per row.
     */
    private User userGetSet;
    //SwipeRefresh
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is picked from the stored flag before setContentView, because the layout is
        // inflated with whatever theme is set at that point; with no stored value the light
        // AppTheme is used.
        SharedPreferences temaCheck = getSharedPreferences("temaCheck", 0);
        boolean temaPref = temaCheck.getBoolean("temaCondition", false);
        if (temaPref){
            setTheme(R.style.DarkTheme);
        } else {
            setTheme(R.style.AppTheme);
        }
        setContentView(R.layout.layout_blocked_users);
        //DRAW SYSTEM BAR BACKGROUNDS
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets the window draw behind the system bars; applied only from Lollipop on.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        //INITIALIZE UI
        uiInitialize();
        //GET INTENT VALUES
        getIntentValues();
    }

    private void getIntentValues(){
        //GET EXTRAS
        if (getIntent().getStringExtra("fromClass") != null){
            // A null extra keeps the empty default rather than storing null.
            fromClass = getIntent().getStringExtra("fromClass");
        }
    }

    private void uiInitialize(){
        // Starts empty so the field is not null before the first query returns.
        listUserDetails = new ArrayList<>();
        //TEXTVIEW
        txtAppTitle = (TextView) findViewById(R.id.txtAppTitle);
        //RELATIVE
        rLayoutBack = (RelativeLayout) findViewById(R.id.rLayoutBack);
        rLayoutOpc = (RelativeLayout) findViewById(R.id.rLayoutOpc);
        //TITLE
        txtAppTitle.setVisibility(View.VISIBLE);
        txtAppTitle.setText(getResources().getString(R.string.appconfig_53));
        //SWIPE REFRESH
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        //RECYCLERVIEW
        recycler_viewUsers = (RecyclerView) findViewById(R.id.recycler_viewUsers);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(ActivityBlockedUsersList.this);
        recycler_viewUsers.setLayoutManager(mLayoutManager);
        //PROGRESSBAR
        pBar = (ProgressBar) findViewById(R.id.pBar);
        //INVISIBILITY OF BUTTONS
        rLayoutOpc.setVisibility(View.GONE);
        //OPTIONBUTTONS
        rLayoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the back control through onBackPressed so it gets the same slide-out
                // transition as the system back key.
                onBackPressed();
            }
        });
    }

    private void fetchBlockedUsers(){
        ParseQuery<ParseObject> query = ParseQuery.getQuery("BlockedUsers");
        // FromUser is compared to the current user's object id as a plain string, so
        // getCurrentUser() must return a signed-in user when this runs.
        query.whereEqualTo("FromUser", ParseUser.getCurrentUser().getObjectId());
        // Includes the pointed-to user record, so object2 below arrives with name, user_name and
        // profile_image filled instead of as a bare pointer.
        query.include("Parent_Blocked_User");
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> objects, ParseException e) {
                // Hide progress bar
                pBar.setVisibility(View.INVISIBLE);
                if (e == null) {
                    Log.e("objects.size()??","objects.size()??"+objects.size());
                    //Create list of users
                    listUserDetails = new ArrayList<User>();
                    // With zero rows the else branch further down shows the empty message
                    // directly.
                    if(objects.size() > 0) {
                        //Fetch User Details
                        for (int k = 0; k < objects.size(); k++) {
                            userGetSet = new User();
                            ParseObject object = objects.get(k);
                            // Rows without the pointer field, or whose pointer is null, add
                            // nothing to the list.
                            if (object.has("Parent_Blocked_User")){
                                ParseObject object2 = (ParseObject) object.get("Parent_Blocked_User");
                                if (object2 == null){
                                    continue;
                                }
                                Log.e("name:::","name:::"+object2.getString("name"));
                                //Set Name
                                userGetSet.setName(object2.getString("name"));
                                //Set User Name
                                userGetSet.setUsername(object2.getString("user_name"));
                                //Set UserId
                                userGetSet.setUserId(object2.getObjectId());
                                //USER PROFILE IMAGE
                                if (object2.has("profile_image")){
                                    // Only the file's URL is kept; a record without a profile
                                    // image gets an empty string instead.
                                    String url = object2.getParseFile("profile_image").getUrl();
                                    Log.e("url:::",":::"+url);
                                    userGetSet.setImageProfile(url);
                                } else {
                                    userGetSet.setImageProfile("");
                                    Log.e("urlBlank:::",":::");
                                }
                                //Add User
                                listUserDetails.add(userGetSet);
                            }
                            // The adapter is rebuilt and attached on every pass that reaches here,
                            // using the list as it stands, so after the final such pass the view
                            // shows every user kept so far.
                            userAdapter = new SearchUserAdapter(ActivityBlockedUsersList.this, listUserDetails, "fromPostLike");
                            recycler_viewUsers.setVisibility(View.VISIBLE);
                            recycler_viewUsers.setAdapter(userAdapter);
                            //Stop swipe refresh
                            try {
                                // Wrapped so a failure while stopping the spinner does not abort
                                // the loop.
                                swipeRefreshLayout.setRefreshing(false);
                            } catch (Exception e1){
                                e1.printStackTrace();
                            }
                        }
                        // Covers rows that came back but produced no user, for example two rows
                        // that both have a null Parent_Blocked_User.
                        if (listUserDetails.isEmpty()) {
                            //Set empty adapter to indicate the user
                            try {
                                showEmptyAdapter();
                                //Stop swipe refresh
                                swipeRefreshLayout.setRefreshing(false);
                            } catch (Exception e1){
                                e1.printStackTrace();
                            }
                        }
                    } else {
                        //Set empty adapter to indicate the user
                        try {
                            showEmptyAdapter();
                            //Stop swipe refresh
                            swipeRefreshLayout.setRefreshing(false);
                        } catch (Exception e1){
                            e1.printStackTrace();
                        }
                    }
                } else {
                    // Any query error shows the same empty message as a real empty result; the
                    // error itself only goes to the log.
                    Log.e("error:::",":::"+e.toString());
                    //Set empty adapter to indicate the user
                    try {
                        showEmptyAdapter();
                        //Stop swipe refresh
                        swipeRefreshLayout.setRefreshing(false);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Replaces whatever adapter is attached, so old rows disappear when a reload returns nothing.
     */
    private void showEmptyAdapter(){
        //Set EmptyAdapter
        emptyAdapter = new EmptyAdapter(getResources().getString(R.string.appconfig_54));
        recycler_viewUsers.setAdapter(emptyAdapter);
    }

    @Override
    public void onRefresh() {
        // A pull reuses the same query; the progress bar is not shown for it, only the refresh
        // spinner.
        fetchBlockedUsers();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Applied after finish so the closing screen slides out with these animations.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shown before each load and hidden by the callback; since this runs on every resume,
        // returning to the screen always reloads the list.
        pBar.setVisibility(View.VISIBLE);
        fetchBlockedUsers();
    }
}

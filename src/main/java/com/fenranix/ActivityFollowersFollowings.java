/*
 * Shows the users who follow a given user, or whom that user follows, depending on the "userId"
 * and "type" intent extras. onCreate applies a theme from preferences, binds the views, reads the
 * extras and starts one background Parse query on the User_follow class with status "1". The query
 * also includes the linked user record. Its callback turns each included record into a User, hides
 * the loading view and hands the list to a SearchUserAdapter. A second pair of methods fills the
 * same list one row at a time, relying on the index, loopnumber and getParseObjects fields set by
 * the query callbacks.
 */
package com.fenranix;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldeto.SearchUserAdapter;
import com.zalnevan.LoginUserProfileFragment;
import com.models.User;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

public class ActivityFollowersFollowings extends AppCompatActivity {

    private RecyclerView recycler_viewUsers;
    private RelativeLayout rLayoutOpc, rLayoutBack,telaload;
    private TextView txtAppTitle;

    private Typeface typeLatoRegular;
    /**
     * Rebuilt as a new list on each non-empty query result; the one-row-at-a-time methods append
     * to whatever list is here, so it must already exist before they run.
     */
    public List<User> listUserDetails;
    private SearchUserAdapter userAdapter;
    /**
     * Scratch entry reused across rows; each row gets a fresh User before its fields are filled,
     * so earlier list entries are not overwritten.
     */
    private User userGetSet;

    /**
     * Empty defaults keep type.equals from failing when an extra is absent; a type other than
     * "followers" or "following" starts no query.
     */
    private String userId = "", type = "";

    /**
     * Rows handed to the one-row-at-a-time walk, together with loopnumber (how many rows there
     * are) and index (the next row to fetch), which starts at 0 and is only ever incremented.
     */
    private List<ParseObject> getParseObjects;
    private int index = 0, loopnumber = 0;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Mode 0 opens the private "temaCheck" preferences; a missing "temaCondition" counts as
        // false and selects AppTheme.
        SharedPreferences sharedPreferencesTema = getSharedPreferences("temaCheck",0);
        Boolean temaCondition = sharedPreferencesTema.getBoolean("temaCondition",false);
        if(temaCondition == true){
            // The theme is set before setContentView so the layout inflates with the chosen style.
            setTheme(R.style.DarkTheme);
        }else{
            setTheme(R.style.AppTheme);
        }
        setContentView(R.layout.layout_post_likes);

        // on 5.0 and higher, let the window draw the system bar backgrounds
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }


        uiInitialize();
        getIntentValues();

        // After 100 ms, tells three other screens to null their adapters; each call has its own
        // try so an exception from one still lets the rest run.
        new Handler().postDelayed(new Runnable() {
            public void run() {

                try{
                    LoginUserProfileFragment.getInstance().setNullAdapter();
                }catch(Exception e){e.printStackTrace();}

                try{
                    ActivityUserProfile.getInstance().setNullAdapter();
                }catch(Exception e){e.printStackTrace();}

                try{
                    ActivityProfile.getInstance().setNullAdapter();
                }catch(Exception e){e.printStackTrace();}
            }
        }, 100);

    }

    private void uiInitialize(){
        typeLatoRegular = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");

        telaload = findViewById(R.id.telaload);

        recycler_viewUsers = findViewById(R.id.recycler_viewUsers);
        // A LinearLayoutManager with no orientation argument lays the user rows out vertically.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycler_viewUsers.setLayoutManager(layoutManager);

        rLayoutBack = findViewById(R.id.rLayoutBack);
        rLayoutOpc = findViewById(R.id.rLayoutOpc);
        txtAppTitle = findViewById(R.id.txtAppTitle);

        rLayoutOpc.setVisibility(View.GONE);
        txtAppTitle.setVisibility(View.VISIBLE);
        txtAppTitle.setTypeface(typeLatoRegular);
        // The back control closes the screen with the same right-slide animation as the system
        // back key.
        rLayoutBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                finish();
                overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
            }
        });
    }

    /**
     * Null extras leave the empty defaults in place, and the type value then picks which query
     * runs.
     */
    private void getIntentValues(){
        if(getIntent().getStringExtra("userId") != null){
            userId = getIntent().getStringExtra("userId");
        }
        if(getIntent().getStringExtra("type") != null){
            type = getIntent().getStringExtra("type");
        }

        Log.e("userId::::", "::::"+userId);
        Log.e("type::::", "::::"+type);

        // The loader is shown before the query starts; the query callbacks are what hide it again.
        telaload.setVisibility(View.VISIBLE);
        // Example: type "followers" queries rows whose followed_id is userId, and "following"
        // queries rows whose follower_id is userId; any other value leaves the loader visible and
        // the title unset.
        if(type.equals("followers")){
            txtAppTitle.setText(getString(R.string.text_perfil13));
            fetchUserFollowers(userId);
        }else if(type.equals("following")){
            txtAppTitle.setText(getString(R.string.text_perfil18));
            fetchUserFollowing(userId);
        }

    }

    /**
     * Lists the users the given user follows: rows where follower_id matches and status is "1".
     * The "parent_following" pointer is included so the followed user's fields come back in the
     * same response.
     */
    private void fetchUserFollowing(String userId){
        ParseQuery<ParseObject> userIsFollowing = ParseQuery.getQuery("User_follow");
        userIsFollowing.whereEqualTo("follower_id", userId);
        userIsFollowing.whereEqualTo("status", "1");
        userIsFollowing.include("parent_following");
        userIsFollowing.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> postList, ParseException e) {

                try {
                    // Hidden before the error check, so the loader disappears on success, on
                    // failure and on an empty result.
                    telaload.setVisibility(View.GONE);
                }catch(Exception ex){
                    ex.printStackTrace();
                }

                // On error, or with no rows, no adapter is set and the list stays as it was.
                if (e == null) {
                    if(postList.size() > 0){
                        Log.e("userIsFollowing:::", ":::"+postList.size());

                        listUserDetails = new ArrayList();

                        // Stores the count and rows in the shared fields used by the
                        // one-row-at-a-time walk.
                        loopnumber = postList.size();
                        getParseObjects = postList;

                        for(int i=0; i<postList.size(); i++){

                            userGetSet = new User();

                            ParseObject sportsObject = postList.get(i);

                            // Rows with no pointer or a null user are skipped, so the list can be
                            // shorter than the result: for example, 5 rows with one missing
                            // pointer give 4 entries.
                            if(sportsObject.has("parent_following")){

                                ParseObject userObj = (ParseObject)sportsObject.get("parent_following");

                                if(userObj != null){
                                    Log.e("userObj.getObjectId()::", "::"+userObj.getObjectId());
                                    userGetSet.setName(userObj.getString("name"));
                                    userGetSet.setUsername(userObj.getString("user_name"));
                                    userGetSet.setUserId(userObj.getObjectId());
                                    // A user without a profile_image gets an empty URL, and one
                                    // without profile_type gets "0".
                                    if (userObj.has("profile_image")) {
                                        String url = userObj.getParseFile("profile_image").getUrl();
                                        Log.e("url:::", ":::"+url);
                                        userGetSet.setImageProfile(url);
                                    }else{
                                        userGetSet.setImageProfile("");
                                        Log.e("urlBlank:::",":::");
                                    }
                                    if (userObj.has("profile_type")) {
                                        userGetSet.setProfile_type(userObj.getString("profile_type"));
                                    }else{
                                        userGetSet.setProfile_type("0");
                                    }
                                    listUserDetails.add(userGetSet);
                                }
                            }

                        }

                        // Built with an empty mode string, whereas the one-row-at-a-time methods
                        // pass "fromPostLike".
                        userAdapter = new SearchUserAdapter(ActivityFollowersFollowings.this, listUserDetails, "");
                        recycler_viewUsers.setVisibility(View.VISIBLE);
                        recycler_viewUsers.setAdapter(userAdapter);
                    }

                }
            }

        });
    }

    /**
     * Lists the users following the given user. It works like fetchUserFollowing but matches
     * followed_id and reads the included "parent_follower" pointer.
     */
    private void fetchUserFollowers(String userId){
        ParseQuery<ParseObject> followingThatUser = ParseQuery.getQuery("User_follow");
        followingThatUser.whereEqualTo("followed_id", userId);
        followingThatUser.whereEqualTo("status", "1");
        followingThatUser.include("parent_follower");
        followingThatUser.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> postList, ParseException e) {
                // The size is guarded because postList can be null when the query fails.
                Log.e("followingThatUser:::", ":::"+(postList != null ? postList.size() : 0));

                try {
                    telaload.setVisibility(View.GONE);
                }catch(Exception ex){
                    ex.printStackTrace();
                }

                if (e == null) {
                    if(postList.size() > 0){

                        listUserDetails = new ArrayList();

                        loopnumber = postList.size();
                        getParseObjects = postList;

                        for(int i=0; i<postList.size(); i++){

                            userGetSet = new User();

                            ParseObject sportsObject = postList.get(i);

                            if(sportsObject.has("parent_follower")){

                                ParseObject userObj = (ParseObject)sportsObject.get("parent_follower");
                                if(userObj != null){
                                    userGetSet.setName(userObj.getString("name"));
                                    userGetSet.setUsername(userObj.getString("user_name"));
                                    userGetSet.setUserId(userObj.getObjectId());
                                    if (userObj.has("profile_image")) {
                                        String url = userObj.getParseFile("profile_image").getUrl();
                                        Log.e("url:::", ":::"+url);
                                        userGetSet.setImageProfile(url);
                                    }else{
                                        userGetSet.setImageProfile("");
                                        Log.e("urlBlank:::",":::");
                                    }

                                    if (userObj.has("profile_type")) {
                                        userGetSet.setProfile_type(userObj.getString("profile_type"));
                                    }else{
                                        userGetSet.setProfile_type("0");
                                    }

                                    listUserDetails.add(userGetSet);
                                }
                            }

                        }

                        Log.e("listUserDetails:::", ":::" + listUserDetails.size());
                        userAdapter = new SearchUserAdapter(ActivityFollowersFollowings.this, listUserDetails, "");
                        recycler_viewUsers.setVisibility(View.VISIBLE);
                        recycler_viewUsers.setAdapter(userAdapter);
                    }
                    else{
                        // With zero rows the loader is hidden here again; it was already hidden
                        // above, so this has no further visible effect.
                        try {
                            telaload.setVisibility(View.GONE);
                        }catch(Exception ex){
                            ex.printStackTrace();
                        }
                    }
                }
            }

        });
    }

    /**
     * Handles the row at index: it fetches the linked "parent_following" user if needed, appends
     * it, and recurses until index reaches loopnumber, then shows the list. Example with
     * loopnumber 3: index goes 0→1 and recurses, 1→2 and recurses, then 2→3 and sets the adapter.
     * The chain ends early, with no adapter set, if a row lacks the pointer or a fetch fails. It
     * needs listUserDetails, getParseObjects and loopnumber set first, and index must be below the
     * row count.
     */
    private void fetchFollowingQuery(List<ParseObject> followingThatUser){
        // A fresh User is made before the asynchronous fetch, and the next one only after this
        // callback recurses, so the callback always fills this row's entry.
        userGetSet = new User();

        ParseObject sportsObject = followingThatUser.get(index);

        if(sportsObject.has("parent_following")){

            ParseObject userObj = sportsObject.getParseObject("parent_following");
            userObj.fetchIfNeededInBackground(new GetCallback<ParseObject>() {
                public void done(ParseObject object, ParseException e) {
                    if (e == null) {
                        userGetSet.setName(object.getString("name"));
                        userGetSet.setUsername(object.getString("user_name"));
                        userGetSet.setUserId(object.getObjectId());
                        if (object.has("profile_image")) {
                            String url = object.getParseFile("profile_image").getUrl();
                            Log.e("url:::", ":::"+url);
                            userGetSet.setImageProfile(url);
                        }else{
                            userGetSet.setImageProfile("");
                            Log.e("urlBlank:::",":::");
                        }
                        listUserDetails.add(userGetSet);
                        ++index;
                        if(index < loopnumber){
                            Log.e("doQuery::", "doQuery::");
                            fetchFollowingQuery(getParseObjects);
                        }else{
                            Log.e("listUserDetails:::", ":::"+listUserDetails.size());
                            userAdapter = new SearchUserAdapter(ActivityFollowersFollowings.this, listUserDetails, "fromPostLike");
                            recycler_viewUsers.setVisibility(View.VISIBLE);
                            recycler_viewUsers.setAdapter(userAdapter);
                        }
                    }
                }

            });
        }
    }

    /**
     * The same one-row-at-a-time walk over "parent_follower". Unlike the following version, it
     * also hides the loader once the last row is done or when a fetch fails.
     */
    private void fetchFollowerQuery(List<ParseObject> followingThatUser){
        userGetSet = new User();

        ParseObject sportsObject = followingThatUser.get(index);

        if(sportsObject.has("parent_follower")){

            ParseObject userObj = sportsObject.getParseObject("parent_follower");
            userObj.fetchIfNeededInBackground(new GetCallback<ParseObject>() {
                public void done(ParseObject object, ParseException e) {
                    if (e == null) {
                        userGetSet.setName(object.getString("name"));
                        userGetSet.setUsername(object.getString("user_name"));
                        userGetSet.setUserId(object.getObjectId());
                        if (object.has("profile_image")) {
                            String url = object.getParseFile("profile_image").getUrl();
                            Log.e("url:::", ":::"+url);
                            userGetSet.setImageProfile(url);
                        }else{
                            userGetSet.setImageProfile("");
                            Log.e("urlBlank:::",":::");
                        }
                        listUserDetails.add(userGetSet);
                        ++index;
                        if(index < loopnumber){
                            Log.e("doQuery::", "doQuery::");
                            fetchFollowerQuery(getParseObjects);
                        }else{
                            try {
                                telaload.setVisibility(View.GONE);
                            }catch(Exception ex){
                                ex.printStackTrace();
                            }
                            Log.e("listUserDetails:::", ":::"+listUserDetails.size());
                            userAdapter = new SearchUserAdapter(ActivityFollowersFollowings.this, listUserDetails, "fromPostLike");
                            recycler_viewUsers.setVisibility(View.VISIBLE);
                            recycler_viewUsers.setAdapter(userAdapter);
                        }
                    } else {

                        try {
                            telaload.setVisibility(View.GONE);
                        }catch(Exception ex){
                            ex.printStackTrace();
                        }
                    }
                }

            });
        }
    }

    /**
     * After the default back handling it also calls finish and plays the right-slide exit
     * animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

}

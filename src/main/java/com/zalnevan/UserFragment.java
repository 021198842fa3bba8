/*
 * Shows other users in a searchable, pull-to-refresh list, built from Parse queries and a local
 * user table. Each load first reads the current user's blockedUsers array into ActivityHome's
 * shared block list. It then runs either a query for the newest users (empty search text) or a
 * prefix search on name and user_name, leaving out users in either direction of a block. While
 * refreshUser is set, the first non-empty result is followed by a query of the current user's
 * follow rows, which rebuilds the local table and ActivityHome's friend list before the adapter is
 * bound. A broadcast receiver, registered for the view's lifetime, marks a followed user's status
 * in the local table and redraws the list.
 */
package com.zalnevan;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.meldeto.SearchUserAdapter;
import com.database.UserDatabase;
import com.models.User;
import com.fenranix.ActivityHome;
import com.fenranix.ActivitySearch;
import com.fenranix.R;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.velrebex.ParseFirebaseMessagingService;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnRefreshListener so a pull on swipeRefreshLayout calls onRefresh; each query
 * callback below clears the indicator again when the "users" search tab is selected.
 */
public class UserFragment extends Fragment  implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Key under which newInstance stores the page number in the fragment's arguments; nothing in
     * this class reads it back.
     */
    @SuppressWarnings("unused")
    public static final String ARG_PAGE = "Acc_PAGE";
    /**
     * Scratch holder for the row being built; a fresh User is made for each result, so list
     * entries stay distinct.
     */
    private User userGetSet;
    /**
     * Rebuilt every time results are bound and null until the first bind, which is why onResume
     * and the receiver check it before calling notifyDataSetChanged.
     */
    private SearchUserAdapter userAdapter;
    private TextView txtNoUser;
    private ProgressBar pBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recycler_viewUsers;
    /**
     * Last search text; "" selects the newest-users query, and searchBlockedUser repeats whichever
     * search this records.
     */
    public String searchedUser="";
    /**
     * "1" when the followed user being written to the table is in ActivityHome's block list, "0"
     * otherwise.
     */
    public String blockStatus="0";
    public int searchUserFlag=0;
    public int followUnfollowFlag=0;
    private String currentUserId="";
    private int j=0;
    private int loopnumber=0;
    private int refreshUser=0;
    private List<ParseUser> getObjects;
    /**
     * Host activity captured in onCreate, used as context for the layout manager and each adapter.
     */
    private Activity _ctx;
    /**
     * Static handle to the most recently created fragment, set in onCreate.
     */
    public static UserFragment instance;
    /**
     * Local table of followed users, dropped and refilled by fetchUserUpdatedStatus and updated by
     * the receiver.
     */
    private UserDatabase userDatabase;
    public int refreshApi = 0;

    public UserFragment() {

    }

    /**
     * Standard factory that passes the page through arguments so it survives fragment re-creation.
     */
    @SuppressWarnings("unused")
    public static UserFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        UserFragment fragment = new UserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns null until some instance has run onCreate.
     */
    public static UserFragment getInstance() {
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _ctx = getActivity();
        // Publishes this fragment through getInstance before any view exists.
        instance = this;
        userDatabase = new UserDatabase(getActivity());
        // Needs a logged-in Parse user; getCurrentUser() returning null would throw here.
        currentUserId=ParseUser.getCurrentUser().getObjectId();
        // Gives listUserDetails a value before the first search, so later code that clears or
        // binds it does not meet null.
        listUserDetails=new ArrayList<User>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_user_search, container, false);

        // The fragment's own list holds the current user's id so the "blockedUsers" filters hide
        // users who blocked this user; a repeated id from a re-created view does not change a
        // not-contained-in match.
        listBlockedUsers.add(ParseUser.getCurrentUser().getObjectId());
        txtNoUser=(TextView)v.findViewById(R.id.txtNoUser);
        pBar=(ProgressBar)v.findViewById(R.id.pBar);

        swipeRefreshLayout = (SwipeRefreshLayout)v.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        recycler_viewUsers=(RecyclerView)v.findViewById(R.id.recycler_viewUsers);
        recycler_viewUsers.setLayoutManager(new LinearLayoutManager(_ctx));
        try{
            // Registered here and unregistered in onDestroyView, so follow updates reach the table
            // only while the view exists; a failed registration is only logged.
            getActivity().registerReceiver(searchTextReceiver, filter);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try{
            // Stays visible until the newest-users callback or the block query's error path hides
            // it.
            pBar.setVisibility(View.VISIBLE);
        } catch(Exception e){
            e.printStackTrace();
        }

        try{
            // Starts each view with an empty follow table; only a successful follow query in
            // fetchUserUpdatedStatus fills it again.
            if(userDatabase.isUserTableExists()){
                Log.e("tableExist:::","tableExist:::");
                userDatabase.deleteTable();
            }

        } catch(Exception e){
            e.printStackTrace();
        }
        // Makes the first non-empty search result also load follow status and rebuild the table.
        refreshUser=1;
        searchBlockedUser();
        return v;
    }

    private List<String> listBlockedUsers=new ArrayList<String>();
    public List<User> listUserDetails;
    /**
     * Loads up to 10 of the newest users, used when there is no search text.
     */
    private void fetchRandomUsers(){
        // Clearing the text means a later reload from searchBlockedUser stays on this list instead
        // of repeating an old name search.
        searchedUser="";
        listUserDetails=new ArrayList<User>();
        // The new list's identity acts as a request token: the callback compares it with
        // listUserDetails to detect that a newer search has started.
        final List<User> randomUsers=listUserDetails;
        ParseQuery<ParseUser> mainquery =  ParseUser.getQuery();
        // Hides users the current user blocked (ActivityHome's list) and users whose own
        // blockedUsers array holds the current user's id.
        mainquery.whereNotContainedIn("objectId",
                ActivityHome.getInstance().listBlockedUsers);
        mainquery.whereNotContainedIn("blockedUsers",listBlockedUsers);
        mainquery.whereNotEqualTo("username", "otaku");
        // Keeps only users whose profile_image value contains this substring; the name search
        // below has no such filter.
        mainquery.whereContains("profile_image","e.jpeg");
        // Newest accounts first, capped at 10 rows.
        mainquery.addDescendingOrder("createdAt");
        mainquery.setLimit(10);
        mainquery.findInBackground(new FindCallback<ParseUser>() {
            @Override
            public void done(List<ParseUser> listUsers, ParseException e) {
                // If another search replaced listUserDetails while this query ran, for example
                // typing "a" then "an" quickly, the older callback returns here without touching
                // the UI.
                if (randomUsers != listUserDetails) {
                    return;
                }
                try{
                    // The name search callback never hides pBar; only this callback and the block
                    // query's error path do.
                    pBar.setVisibility(View.GONE);
                }catch (Exception e2){
                    e2.printStackTrace();
                }
                if (e == null) {
                    Log.e("size::", "size::" + listUsers.size());
                    if (listUsers.size() > 0) {
                        txtNoUser.setVisibility(View.GONE);
                        for (ParseUser userobj : listUsers) {
                            userGetSet = new User();
                            userGetSet.setName(userobj.getString("name").trim());
                            userGetSet.setUsername(userobj.getString("username"));
                            userGetSet.setUserId(userobj.getObjectId());
                            // A missing profile_image yields an empty URL and a missing
                            // profile_type defaults to "0", so the adapter gets a value for every
                            // row.
                            if(userobj.has("profile_image")) {
                                String profileImage = userobj.getParseFile("profile_image").getUrl();
                                userGetSet.setImageProfile(profileImage);
                            }
                            else {
                                userGetSet.setImageProfile("");
                            }
                            if(userobj.has("profile_type")) {
                                userGetSet.setProfile_type(userobj.getString("profile_type"));
                            }
                            else {
                                userGetSet.setProfile_type("0");
                            }
                            listUserDetails.add(userGetSet);
                        }

                        // refreshUser is cleared only on a non-empty result, so after an empty
                        // result the next one still triggers the follow-status load; in that case
                        // fetchUserUpdatedStatus binds the adapter instead of this branch.
                        if(refreshUser==1) {
                            refreshUser=0;
                            fetchUserUpdatedStatus();
                        }
                        else{
                            userAdapter = new SearchUserAdapter(_ctx,listUserDetails,"");
                            recycler_viewUsers.setVisibility(View.VISIBLE);
                            recycler_viewUsers.setAdapter(userAdapter);
                            try{
                                // Search UI is reset only when the "users" tab is selected; if
                                // ActivitySearch has no instance, the NullPointerException is
                                // caught and logged.
                                if(ActivitySearch.getInstance().setSelectedSearch.equals("users")){
                                    ActivitySearch.getInstance().pBarSearch.setVisibility(View.GONE);
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            }
                            catch(Exception e1){
                                e1.printStackTrace();
                                Log.e("e1Error:::","::::"+e1.toString());
                            }
                        }

                        }
                    else {
                        // With no users the recycler keeps any previous adapter, and the
                        // follow-status load is skipped, leaving the table empty after a drop.
                        txtNoUser.setVisibility(View.VISIBLE);
                        try{
                            if(ActivitySearch.getInstance().setSelectedSearch.equals("users")){
                                ActivitySearch.getInstance().pBarSearch.setVisibility(View.GONE);
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                        catch(Exception e1){
                            e1.printStackTrace();
                            Log.e("e1Error:::","::::"+e1.toString());
                        }
                    }
                }
                else {
                    // On failure only the empty message is shown; pBar was already hidden above.
                    Log.e("ParseException::","ParseException::"+e.toString());
                    txtNoUser.setVisibility(View.VISIBLE);
                    try{
                        if(ActivitySearch.getInstance().setSelectedSearch.equals("users")){
                            ActivitySearch.getInstance().pBarSearch.setVisibility(View.GONE);
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }catch(Exception e1){
                        e1.printStackTrace();
                        Log.e("e1Error:::","::::"+e1.toString());
                    }
                }
            }
        });
    }


    /**
     * Prefix search on name and user_name with two casings each, at most 5 results.
     */
    private void fetchUserWithName(final String name){
        // Recorded so a refresh or block-list reload repeats the same search.
        searchedUser=name;
        j=0;
        if(name.equals("")){
            // Clearing in place and hiding the recycler leaves the bound adapter empty.
            listUserDetails.clear();
            recycler_viewUsers.setVisibility(View.GONE);
            txtNoUser.setVisibility(View.VISIBLE);
        }
        else {
            listUserDetails=new ArrayList<User>();
            // Same request token as in fetchRandomUsers, checked at the top of the callback.
            final List<User> searchResults=listUserDetails;
                        // Match "name" or "user_name" with a lower- or upper-case first letter
                        ParseQuery<ParseUser>query = ParseUser.getQuery();
                        // For input "aNNa" the four queries look for name "anna", name "Anna",
                        // user_name "Anna" and user_name "anna"; a one-letter input leaves an
                        // empty second substring.
                        query.whereStartsWith("name",
                                name.substring(0, 1).toLowerCase()
                                        +name.substring(1, name.length()).toLowerCase());
                        // Every subquery repeats the block and username filters, because the or
                        // query below joins the four only as alternatives.
                        query.whereNotContainedIn("objectId",
                                ActivityHome.getInstance().listBlockedUsers);
                query.whereNotContainedIn("blockedUsers",listBlockedUsers);
                        query.whereNotEqualTo("username", "otaku");

                        ParseQuery<ParseUser>query1 = ParseUser.getQuery();
                        query1.whereStartsWith("name",
                                name.substring(0, 1).toUpperCase()
                                        +name.substring(1, name.length()).toLowerCase());
                        query1.whereNotContainedIn("objectId",
                                ActivityHome.getInstance().listBlockedUsers);
                query1.whereNotContainedIn("blockedUsers",listBlockedUsers);
                        query1.whereNotEqualTo("username", "otaku");

                        ParseQuery<ParseUser>query2 = ParseUser.getQuery();
                        query2.whereStartsWith("user_name",
                                name.substring(0, 1).toUpperCase()
                                        +name.substring(1, name.length()).toLowerCase());
                        query2.whereNotContainedIn("objectId",
                                ActivityHome.getInstance().listBlockedUsers);
                query2.whereNotContainedIn("blockedUsers",listBlockedUsers);
                        query2.whereNotEqualTo("username", "otaku");

                        ParseQuery<ParseUser>query3 = ParseUser.getQuery();
                        query3.whereStartsWith("user_name",
                                name.substring(0, 1).toLowerCase()
                                        +name.substring(1, name.length()).toLowerCase());
                        query3.whereNotContainedIn("objectId",
                                ActivityHome.getInstance().listBlockedUsers);
                query3.whereNotContainedIn("blockedUsers",listBlockedUsers);
                        query3.whereNotEqualTo("username", "otaku");

                        List<ParseQuery<ParseUser>> listqueries=new ArrayList<ParseQuery<ParseUser>>();
                        listqueries.add(query);
                        listqueries.add(query1);
                        listqueries.add(query2);
                        listqueries.add(query3);


                        // Matches users meeting any one of the four; the limit of 5 applies to the
                        // combined result, and there is no ordering here.
                        ParseQuery<ParseUser> searchwithName= ParseQuery.or(listqueries);
                        searchwithName.setLimit(5);
                        searchwithName.findInBackground(new FindCallback<ParseUser>() {
                            public void done(List<ParseUser> listUsersObj, ParseException e) {
                                // Drops results from a search that a newer one has already
                                // replaced.
                                if (searchResults != listUserDetails) {
                                    return;
                                }
                                if (e == null) {
                                    if (listUsersObj.size() > 0) {
                                        txtNoUser.setVisibility(View.GONE);
                                        loopnumber=listUsersObj.size();
                                        for(ParseUser userobj: listUsersObj){
                                            userGetSet=new User();
                                            userGetSet.setName(userobj.getString("name").trim());
                                            userGetSet.setUsername(userobj.getString("username"));
                                            userGetSet.setUserId(userobj.getObjectId());
                                            if(userobj.has("profile_image")) {
                                                String profileImage = userobj.getParseFile("profile_image").getUrl();
                                                userGetSet.setImageProfile(profileImage);
                                            }
                                            else {
                                                userGetSet.setImageProfile("");
                                            }
                                            if(userobj.has("profile_type")) {
                                                userGetSet.setProfile_type(userobj.getString("profile_type"));
                                            }
                                            else {
                                                userGetSet.setProfile_type("0");
                                            }
                                            listUserDetails.add(userGetSet);
                                        }
                                        // Same chaining as the newest-users path: a pending
                                        // refresh passes binding to fetchUserUpdatedStatus.
                                        if(refreshUser==1) {
                                            refreshUser=0;
                                            fetchUserUpdatedStatus();
                                        }
                                        else{
                                            userAdapter = new SearchUserAdapter(_ctx,listUserDetails,"");
                                            recycler_viewUsers.setVisibility(View.VISIBLE);
                                            recycler_viewUsers.setAdapter(userAdapter);
                                            txtNoUser.setVisibility(View.GONE);
                                            try{
                                                if(ActivitySearch.getInstance().setSelectedSearch.equals("users")){
                                                    ActivitySearch.getInstance().pBarSearch.setVisibility(View.GONE);
                                                    swipeRefreshLayout.setRefreshing(false);
                                                }
                                            }
                                            catch(Exception e1){
                                                    e1.printStackTrace();
                                                Log.e("e1Error:::","::::"+e1.toString());
                                            }
                                        }

                                    } else {
                                        // Unlike the newest-users path, an empty name search also
                                        // hides the recycler.
                                        txtNoUser.setVisibility(View.VISIBLE);
                                        recycler_viewUsers.setVisibility(View.GONE);
                                        try{
                                            if(ActivitySearch.getInstance().setSelectedSearch.equals("users")){
                                                ActivitySearch.getInstance().pBarSearch.setVisibility(View.GONE);
                                                swipeRefreshLayout.setRefreshing(false);
                                            }
                                        }
                                        catch(Exception e1){
                                            e1.printStackTrace();
                                            Log.e("e1Error:::","::::"+e1.toString());
                                        }
                                    }

                                } else {
                                    // On a query error the recycler keeps whatever adapter was
                                    // bound before.
                                    txtNoUser.setVisibility(View.VISIBLE);
                                    try{
                                        if(ActivitySearch.getInstance().setSelectedSearch.equals("users")){
                                            ActivitySearch.getInstance().pBarSearch.setVisibility(View.GONE);
                                            swipeRefreshLayout.setRefreshing(false);
                                        }
                                    }
                                    catch(Exception e1){
                                        e1.printStackTrace();
                                        Log.e("e1Error:::","::::"+e1.toString());
                                    }
                                }
                            }
                        });
        }
    }

    /**
     * Single entry point for search text: an empty string loads the newest users, anything else
     * runs the prefix search.
     */
    public void searchUsers(String user){
        Log.e("user::","::"+user);
        if(user.length() == 0) {
            fetchRandomUsers();
        }
        else {
            fetchUserWithName(user);
        }
    }

    private List<String> listFriends;

    /**
     * Reads the current user's "User_follow" rows, rebuilds ActivityHome's friend list and the
     * local table, then binds the current listUserDetails. It has no request-token check, so it
     * binds whatever list the latest search left.
     */
    private void fetchUserUpdatedStatus(){
        // Starts at "0" so that with an empty block list every inserted row gets "0".
        blockStatus="0";
        // A fresh list replaces the shared friend list before the query, so it is empty until the
        // callback refills it.
        ActivityHome.getInstance().listFriends = new ArrayList<String>();
        ParseQuery<ParseObject> friendsQuery = ParseQuery.getQuery("User_follow");
        friendsQuery.whereEqualTo("follower_id", ParseUser.getCurrentUser().getObjectId());
        // include makes Parse return the pointed-to user object with each row, so its fields can
        // be read below without a separate fetch.
        friendsQuery.include("parent_following");
        friendsQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> listUserObj, ParseException e) {
                Log.e("objects><>><>", "<>>>><"+(listUserObj != null ? listUserObj.size() : 0));
                if (e == null) {
                    // The local user table is dropped once the follow query succeeds. It is
                    // rebuilt only from this query's results.
                    try{
                        if(userDatabase.isUserTableExists()){
                            Log.e("tableExist:::","tableExist:::");
                            userDatabase.deleteTable();
                        }
                    } catch(Exception ex){
                        ex.printStackTrace();
                    }
                    // Rows without parent_following are skipped and neither reach the table nor
                    // the friend list.
                    if(listUserObj.size() > 0) {
                        txtNoUser.setVisibility(View.GONE);
                        for (ParseObject objUserQuery : listUserObj) {
                            String followStatus = objUserQuery.getString("status");
                            if (objUserQuery.has("parent_following")) {
                                ParseObject objectFollower = (ParseObject) objUserQuery.get("parent_following");
                                String followerName = objectFollower.getString("name").trim();
                                String username = objectFollower.getString("user_name");
                                String fUserId = objectFollower.getObjectId();
                                // Only status "1" counts as a friend; other status values are
                                // still written to the table.
                                if(followStatus.equals("1")) {
                                    ActivityHome.getInstance().listFriends.add(fUserId);
                                }
                                String imageProfile="";
                                if(objectFollower.has("profile_image")) {
                                    imageProfile = objectFollower.getParseFile("profile_image").getUrl();
                                }
                                String status=followStatus;
                                String email = objectFollower.getString("email");
                                // For a block list [a, b] and fUserId b, i=0 sets "0" and i=1 sets
                                // "1" and breaks; the last check decides, so a non-match after a
                                // match cannot reset it.
                                for (int i = 0; i < ActivityHome.getInstance().listBlockedUsers.size(); i++) {
                                    if (ActivityHome.getInstance().listBlockedUsers.get(i).equals(fUserId)) {
                                        blockStatus="1";
                                        break;
                                    }
                                    else{
                                        blockStatus="0";
                                    }
                                }
                                Log.e("blockStatusFragment<><>", "<><>"+blockStatus);
                                // Writes one table row per followed user with id, name, user_name,
                                // email, image URL, follow status and block flag; the returned id
                                // is only logged.
                                long genId=userDatabase.insertUserData(fUserId, followerName,
                                        username, email, imageProfile, status, blockStatus);
                                Log.e("getId::::","::::"+genId);
                            }
                        }
                        // The current user's own id is added after the loop, in both branches, so
                        // the friend list holds it even with no follow rows.
                        ActivityHome.getInstance().listFriends.add(ParseUser.getCurrentUser().getObjectId());
                        // Binds the search results in listUserDetails, not the follow rows just
                        // written.
                        userAdapter = new SearchUserAdapter(_ctx, listUserDetails, "");
                        recycler_viewUsers.setVisibility(View.VISIBLE);
                        recycler_viewUsers.setAdapter(userAdapter);
                        txtNoUser.setVisibility(View.GONE);
                        try{
                            if(ActivitySearch.getInstance().setSelectedSearch.equals("users")){
                                ActivitySearch.getInstance().pBarSearch.setVisibility(View.GONE);
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                        catch(Exception e1){
                            e1.printStackTrace();
                            Log.e("e1Error:::","::::"+e1.toString());
                        }
                    }
                    else{
                        // With no follow rows the table stays empty and the search results are
                        // still shown.
                        txtNoUser.setVisibility(View.GONE);
                        ActivityHome.getInstance().listFriends.add(ParseUser.getCurrentUser().getObjectId());
                        userAdapter = new SearchUserAdapter(_ctx, listUserDetails, "");
                        recycler_viewUsers.setVisibility(View.VISIBLE);
                        recycler_viewUsers.setAdapter(userAdapter);
                        try{
                            if(ActivitySearch.getInstance().setSelectedSearch.equals("users")){
                                ActivitySearch.getInstance().pBarSearch.setVisibility(View.GONE);
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                        catch(Exception e1){
                            e1.printStackTrace();
                            Log.e("e1Error:::","::::"+e1.toString());
                        }
                    }
                }
                else{
                    // On a query error the fetched users are still bound, and the search spinner
                    // and pull-to-refresh indicator are stopped.
                    Log.e("ParseException::","ParseException::"+e.toString());
                    txtNoUser.setVisibility(View.GONE);
                    userAdapter = new SearchUserAdapter(_ctx, listUserDetails, "");
                    recycler_viewUsers.setVisibility(View.VISIBLE);
                    recycler_viewUsers.setAdapter(userAdapter);
                    try{
                        if(ActivitySearch.getInstance().setSelectedSearch.equals("users")){
                            ActivitySearch.getInstance().pBarSearch.setVisibility(View.GONE);
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                    catch(Exception e1){
                        e1.printStackTrace();
                        Log.e("e1Error:::","::::"+e1.toString());
                    }
                }
            }
        });
    }

    /**
     * Redraws rows on return so table changes made while paused, such as by the receiver, are
     * reflected.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.e("onResume????","onResume????");
        try {
            if (userAdapter != null) {
                userAdapter.notifyDataSetChanged();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    @Override
    public void onDestroyView() {
        try{
            // Pairs with the registration in onCreateView; unregistering a receiver that was never
            // registered throws, which is caught here.
            getActivity().unregisterReceiver(searchTextReceiver);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        super.onDestroyView();
    }

    /**
     * Like onRefresh this sets refreshUser, so the dropped table is refilled on the first result.
     */
    public void fetchUpdatedList(){
        refreshUser=1;
        try{
            // Unlike onRefresh, the table is dropped before the reload, so it stays empty if the
            // follow query fails or the first result is empty.
            if(userDatabase.isUserTableExists()){
                Log.e("tableExist:::","tableExist:::");
                userDatabase.deleteTable();
            }
        } catch(Exception e){
            e.printStackTrace();
        }
        txtNoUser.setVisibility(View.GONE);
        // Reloads the block list first, then reruns the last search.
        searchBlockedUser();
    }

    /**
     * Handles ParseFirebaseMessagingService.BROADCAST_ACTION: marks the user named in the "userId"
     * extra as followed (status "1") in the local table and redraws the list.
     */
    BroadcastReceiver searchTextReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // getStringExtra returns null when the extra is absent, and that null is passed on
                // to the update.
                String getUserId = intent.getStringExtra("userId");
                Log.e("gettingUserId<><>", "<><>" + getUserId);
                ContentValues updateFollowValues = new ContentValues();
                updateFollowValues.put("status","1");
                boolean getStatus = userDatabase.updateFollowStatus(updateFollowValues, getUserId);
                Log.e("getStatus<><>", "<><>" + getStatus);
                // Before the first bind there is no adapter to redraw; the table update above
                // still applies.
                if(userAdapter==null)
                {
                }
                else {
                    userAdapter.notifyDataSetChanged();
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    };
    /**
     * Initialised with the fields, before onCreateView uses it for registration.
     */
    private IntentFilter filter = new IntentFilter(ParseFirebaseMessagingService.BROADCAST_ACTION);

    @Override
    public void onRefresh() {
        // Makes the first result also reload the follow status. The local table is dropped and
        // rebuilt only once that query succeeds.
        refreshUser=1;
        // Hides the empty message while the reload runs; the callbacks show it again if needed.
        txtNoUser.setVisibility(View.GONE);
        searchBlockedUser();
    }

    /**
     * Reloads the current user's blockedUsers into ActivityHome's list, then reruns the
     * newest-users query or the last name search.
     */
    private void searchBlockedUser(){
        // Clearing first also empties the old list object for any code still holding it; a new
        // list then replaces it.
        ActivityHome.getInstance().listBlockedUsers.clear();
        ActivityHome.getInstance().listBlockedUsers=new ArrayList<String>();
        // Looks up the current user's own _User row to read its blockedUsers array.
        ParseQuery<ParseObject>blockedQuery=ParseQuery.getQuery("_User");
        blockedQuery.whereEqualTo("objectId", ParseUser.getCurrentUser().getObjectId());
        blockedQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> listBloked, ParseException e) {
                // On error no search runs: both progress indicators stop and the empty message is
                // shown.
                if (e != null) {
                    Log.e("ParseException::","ParseException::"+e.toString());
                    pBar.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    txtNoUser.setVisibility(View.VISIBLE);
                    return;
                }
                // Takes the first row without checking the size, so the lookup of the
                // current user's own objectId must return that user. The list is rebuilt from
                // scratch before either search runs again.
                ParseObject objectuser=listBloked.get(0);
                // getList returns null when the field is absent; then the empty list set above
                // stays in place.
                List<String> blocked_users=objectuser.getList("blockedUsers");
                if(blocked_users!=null)
                {
                    ActivityHome.getInstance().listBlockedUsers=objectuser.getList("blockedUsers");
                    // Replacing the list makes any in-flight search callback see a different token
                    // and return without changing the UI.
                    listUserDetails=new ArrayList<User>();
                    // searchedUser decides the path: "" reloads the newest users, any other text
                    // goes through searchUsers to the prefix search.
                    if(searchedUser.length() == 0) {
                        fetchRandomUsers();
                    }
                    else {
                        searchUsers(searchedUser);
                    }
                }
                else
                {
                    // Same reload as above, with ActivityHome's block list left empty.
                    listUserDetails=new ArrayList<User>();
                    if(searchedUser.length() == 0) {
                        fetchRandomUsers();
                    }
                    else {
                        searchUsers(searchedUser);
                    }

                }
            }
        });
    }
}

/*
 * Shows a paged, pull-to-refresh list of the posts for one hashtag, found either by its id or by
 * looking its name up in the Hashtags class on the Parse backend. Control runs from
 * getIntentValues, through an optional name lookup, to fetchPosts. fetchPosts first collects the
 * ids of users whose blockedUsers list holds the current user, then calls fetchPostsListing, which
 * loads ten Hashtag_posts rows at a time and turns each parent post into a UserPostsGetSet. Each
 * page is appended to listUserPostsFinal, the list given to HashAdapter, while skipItems, isHitAPI
 * and postsListLength carry paging state between loadNextItems and the query callbacks. A
 * "refreshLikes" broadcast updates the like flag and count of a matching post in place.
 */
package com.fenranix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.meldeto.HashAdapter;
import com.zalnevan.LoginUserProfileFragment;
import com.models.UserPostsGetSet;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityPostsListing extends AppCompatActivity implements  SwipeRefreshLayout.OnRefreshListener {
    /**
     * Media rows of the post being parsed, one map per album item with keys mediaType, mediaDesc,
     * isMute, media_url and thumbnail; a new list is made for each post that has media_types.
     */
    private ArrayList<HashMap<String, String>> postMedia_arrlist;
    /**
     * Users tagged with the post being parsed, keyed userId, name (run through capsName) and
     * username; rebuilt for each post that has users_tagged_with.
     */
    private ArrayList<HashMap<String, String>> taggedWithUsers_arraylist;
    /**
     * Users tagged in the description of the post being parsed, keyed userId, name and userName
     * (note the capital N, unlike the map above); rebuilt per post.
     */
    private ArrayList<HashMap<String, String>> taggedUsersInDesc_arraylist;
    /**
     * Posts built from the current page only; each fetchPostsListing callback replaces it, and
     * setAdapter appends it to listUserPostsFinal.
     */
    public List<UserPostsGetSet> listUserPosts;
    /**
     * The post being filled in by the loop in fetchPostsListing; a new instance is made for each
     * row before any branch is taken.
     */
    private UserPostsGetSet userPostGetSet;
    /**
     * These five lists hold fields of the post being parsed and are reassigned for each post, so
     * they only mean something inside the fetchPostsListing loop.
     */
    private List<String> userIdList = new ArrayList<>();
    private List<ParseFile> postAlbumList = new ArrayList<>();
    private List<String> albumMediaTypes = new ArrayList<>();
    private List<String> albumMediaDesc = new ArrayList<>();
    private List<String> videoRatioList = new ArrayList<>();
    private List<ParseObject> getObjects;
    private String hashtagId = "";
    private String hashtagName = "";
    private String hashtagCount = "";
    private TextView txtAppTitle;
    private RelativeLayout rLayoutOpc, rLayoutBack;
    private RelativeLayout telaNoposts;
    private SwipeRefreshLayout swipeRefreshLayout;
    public int loopnumber = 0;
    /**
     * The loops in fetchPostsListing and capsName declare their own local j, so they do not touch
     * this field; onRefresh resets it and fetchPostWithTagName resets tagCount.
     */
    private int j = 0, tagCount = 0;
    /**
     * pBar is the full-screen spinner, shown only while refreshFlag is 0; pBarBottom is the
     * spinner for further pages, shown by loadNextItems and hidden when a request ends.
     */
    private ProgressBar pBar;
    private ProgressBar pBarBottom;
    public int hitApi = 0;
    /**
     * Scratch map kept as a field; each loop step assigns a fresh HashMap before filling it, so
     * maps already added to a list are not overwritten.
     */
    private HashMap<String, String> hMapTag = null;
    private Typeface typeLatoBold, typeLatoRegular;
    private RecyclerView hashtagRecycleView;
    private HashAdapter detailsAdapter;
    /**
     * Set to the newest activity in uiInitialize. onDestroy clears it if it still points here.
     */
    public static ActivityPostsListing instance = null;
    private IntentFilter intentFilter;
    private BroadcastReceiver broadcast_reciever;
    /**
     * Chooses how the hashtag is found: "true" uses the hashtagId extra directly, "false" looks
     * the hashtag extra up by name. With any other value getIntentValues, onRefresh, onResume and
     * loadNextItems send no query.
     */
    private String fromSearch = "false";
    private String hashtag = "";
    /**
     * Counts posts kept by the blocked-user branch of fetchPostsListing; it only grows, across
     * pages and refreshes.
     */
    private int postCount = 0;
    /**
     * Stays 0 until the first refresh or page load, and while it is 0 fetchPostWithTagName shows
     * the full-screen pBar. Nothing sets it back to 0.
     */
    private int refreshFlag = 0;
    /**
     * Row offset for the next Hashtag_posts query. It grows by 10 per extra page, steps back 10 when
     * a query for that page fails, and goes back to 0 on refresh.
     */
    private int skipItems = 0;
    /**
     * Ids of users whose blockedUsers array contains the current user. fetchPosts rebuilds it
     * before every page, and fetchPostsListing drops their posts.
     */
    private List<String> listBlockedUsers = new ArrayList<>();
    /**
     * A one-element list holding the current user's id, used as the value set of the
     * whereContainedIn query in fetchPosts.
     */
    private List<String> listCurrentBlockedUser = new ArrayList<>();
    /**
     * True while a page asked for by loadNextItems is in flight. Every callback path that ends a
     * request sets it back to false, so the next call can start another page.
     */
    private boolean isHitAPI = false;
    /**
     * Row count of the last non-empty page. loadNextItems asks for another page only when it is
     * 10, meaning the last page was full. An empty page leaves it unchanged.
     */
    public int postsListLength = 0;
    /**
     * All posts shown so far, in page order. It is the list HashAdapter receives and the one the
     * refreshLikes receiver edits; onRefresh and onResume replace it with an empty list before
     * starting over.
     */
    private List<UserPostsGetSet> listUserPostsFinal = new ArrayList<>();

    /**
     * Returns the static field as it is, so callers must handle null.
     */
    public static ActivityPostsListing getInstance(){
        return instance;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme comes from the "temaCheck" preferences. setTheme runs before setContentView
        // because a theme has to be in place before the layout is inflated.
        SharedPreferences prefs = getSharedPreferences("temaCheck", MODE_PRIVATE);
        boolean isDarkThemeOn = prefs.getBoolean("temaCondition", false);

        if (isDarkThemeOn) {
            setTheme(R.style.DarkTheme);
        } else {
            setTheme(R.style.AppTheme);
        }
        setContentView(R.layout.layout_posts_listing);

        // uiInitialize must run before getIntentValues, because getIntentValues sets txtAppTitle
        // and starts queries whose callbacks use pBar, pBarBottom and swipeRefreshLayout.
        uiInitialize();
        initializeTypeFace();
        setTypeface();
        getIntentValues();

        //Reset the adapters of the other profile screens
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each screen is reset in its own try block, so an exception from one, such as a
                // null getInstance result, does not stop the others. The 100 ms delay runs this
                // block on the main looper after onCreate has returned.
                try {
                    LoginUserProfileFragment.getInstance().setNullAdapter();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    ActivityUserProfile.getInstance().setNullAdapter();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    ActivityProfile.getInstance().setNullAdapter();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, 100);

        // The receiver listens only for "refreshLikes". It is registered here and unregistered in
        // onDestroy, so it lives as long as this activity.
        intentFilter = new IntentFilter();
//Added one reciever action
        intentFilter.addAction("refreshLikes");
            /*Create reference of BroadcastReceiver
             * Receiving Activty Code
             * */
        broadcast_reciever = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // For each post in listUserPostsFinal with the broadcast postId, the like flag
                // becomes likeStatus and the count moves by one. A likeCount of "4" with status
                // "1" becomes "5"; with any other status it becomes "3". If the stored count does
                // not parse as an int, the catch leaves the count unchanged, but the flag is still
                // updated.
                if (intent.getAction().equals("refreshLikes")) {
                    String postId = intent.getStringExtra("postId");
                    String status = intent.getStringExtra("likeStatus");
                    // The loop does not stop at the first match, so every entry with that post id
                    // is updated.
                    for (int i = 0; i < listUserPostsFinal.size(); i++){
                        String postId1 = listUserPostsFinal.get(i).getPostId();
                        String likeCount = listUserPostsFinal.get(i).getPostLikes();
                        if (postId1.equals(postId)){
                            listUserPostsFinal.get(i).setIsLikePost(status);
                            try {
                                int myInt = Integer.parseInt(likeCount);
                                if (status.equals("1"))
                                    myInt += 1;
                                else
                                    myInt -= 1;
                                listUserPostsFinal.get(i).setPostLikes(""+myInt);
                            }catch (Exception e){

                            }

                        }
                    }
                    // The adapter shows listUserPostsFinal, so passing it shows the new count.
                    if (detailsAdapter != null)
                        detailsAdapter.updateList(listUserPostsFinal);
                }
            }
        };
        // Registered after the list and adapter exist, since onReceive reads listUserPostsFinal
        // and detailsAdapter.
        this.registerReceiver(broadcast_reciever, intentFilter);
    }

    private void setTypeface() {
    }

    /**
     * Initialize all components*/
    private void uiInitialize(){
        // Set on every creation, so a newer ActivityPostsListing replaces an older one as the
        // static reference.
        instance = this;
        listUserPosts = new ArrayList<>();
        videoRatioList = new ArrayList<>();
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        hashtagRecycleView = findViewById(R.id.hashtagRecycleView);
        hashtagRecycleView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built around listUserPostsFinal, which starts empty; setAdapter fills it
        // page by page.
        detailsAdapter = new HashAdapter(this, listUserPostsFinal, hashtagRecycleView);
        hashtagRecycleView.setAdapter(detailsAdapter);
        RecyclerView.ItemAnimator animator = hashtagRecycleView.getItemAnimator();
        // Turning off change animations stops the cross-fade on a row when updateList redraws a
        // post, for example after a like broadcast.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        pBar = findViewById(R.id.pBar);
        pBarBottom = findViewById(R.id.pBarBottom);
        telaNoposts = findViewById(R.id.telaNoposts);
        rLayoutOpc = findViewById(R.id.rLayoutOpc);
        rLayoutBack = findViewById(R.id.rLayoutBack);
        txtAppTitle = findViewById(R.id.txtAppTitle);
        // The options button is hidden and the title shown; getIntentValues puts the hashtag name
        // into txtAppTitle.
        rLayoutOpc.setVisibility(View.GONE);
        txtAppTitle.setVisibility(View.VISIBLE);

        rLayoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Pull-to-refresh calls onRefresh on this activity.
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    private void initializeTypeFace() {
        typeLatoBold = Typeface.createFromAsset(getAssets(), "fonts/Lato-Bold.ttf");
        typeLatoRegular = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
    }

    private void getIntentValues() {
        // A null fromSearch extra keeps the default "false", so a plain hashtag extra is enough to
        // fill the screen.
        if (getIntent().getStringExtra("fromSearch") != null) {
            fromSearch = getIntent().getStringExtra("fromSearch");
        }
        if (fromSearch.equals("true")) {
            // With fromSearch "true", nothing is fetched unless hashtagId is present. The count
            // extra is stored, but the title is set to hashtagName in both branches.
            if (getIntent().getStringExtra("hashtagId") != null) {
                hashtagId = getIntent().getStringExtra("hashtagId");
                if (getIntent().getStringExtra("hashtagName") != null) {
                    hashtagName = getIntent().getStringExtra("hashtagName");
                }
                if (getIntent().getStringExtra("count") != null) {
                    Log.e("count????", "????" + getIntent().getStringExtra("count"));
                    hashtagCount = getIntent().getStringExtra("count");
                }
                if (hashtagCount.equals("1")) {
                    txtAppTitle.setText(hashtagName);
                } else {
                    txtAppTitle.setText(hashtagName);
                }
                // The id goes straight to fetchPosts, with no name lookup.
                fetchPosts(hashtagId);
            }
        } else {
            if (fromSearch.equals("false")) {
                // With fromSearch "false", the hashtag extra both titles the screen and is looked
                // up by name.
                if (getIntent().getStringExtra("hashtag") != null) {
                    hashtag = getIntent().getStringExtra("hashtag");
                    hashtagName = getIntent().getStringExtra("hashtag");
                    txtAppTitle.setText(hashtag);
                    fetchPostWithTagName(hashtag);
                }
            }
        }
        Log.e("fromSearch<><>", "<><>" + hashtagName);
    }

    /**
     * fetch the posts which is having particular hashtag
     * */
    private void fetchPostWithTagName(String hashtag) {
        Log.e("hashtag::", "::" + hashtag);
        //Show progress only for first time, if it is refreshing don't get it
        if (refreshFlag == 0)
            pBar.setVisibility(View.VISIBLE);
        tagCount = 0;
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Hashtags");
        Log.e("trimHashTag<><>", "<><>" + hashtag.trim());
        // The name is trimmed before the exact-match query, so surrounding spaces in the extra
        // still match.
        query.whereEqualTo("name", hashtag.trim());
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> results, ParseException e) {
                if (e == null) {
                    // When several Hashtags rows share the name, only the first is used, and its
                    // objectId feeds fetchPosts. No match ends the request and clears all
                    // spinners, leaving the list as it was.
                    if (results.size() > 0) {
                        ParseObject tagObject = results.get(0);
                        Log.e("tagObjectIddd:::", "tagObjectIddd:::" + tagObject.getObjectId());
                        fetchPosts(tagObject.getObjectId());
                    }
                    else {
                        Log.e("size 0", "size 0");
                        isHitAPI = false;
                        pBarBottom.setVisibility(View.GONE);
                        hideProgressBar();
                    }
                }
                else {
                    Log.e("error", "error");
                    // A failed next page steps skipItems back, so the next scroll asks for it again.
                    if (skipItems > 0) {
                        skipItems -= 10;
                    }
                    isHitAPI = false;
                    pBarBottom.setVisibility(View.GONE);
                    hideProgressBar();
                }
            }
        });

    }

    /**
     * Loads one page of up to 10 Hashtag_posts rows for hashtagId, newest createdAt first, after
     * skipping skipItems rows, and turns each row's parent_post into a UserPostsGetSet. Rows
     * without parent_post are skipped. When listBlockedUsers is not empty, posts whose user_id is
     * in it are skipped too. A non-empty page is appended through setAdapter; a failed query steps
     * skipItems back by 10.
     */
    private void fetchPostsListing(List<String> listBlockedUsers, String hashtagId) {

        ParseQuery<ParseObject> query = ParseQuery.getQuery("Hashtag_posts");
        // include fetches the parent_post and post_user pointers together with each row, so
        // getParseObject returns filled objects without another request.
        query.include("parent_post");
        query.include("post_user");
        query.whereEqualTo("hashtag_id", hashtagId);
        query.orderByDescending("createdAt");
        query.setLimit(10);
        // Example: after two extra pages skipItems is 20, so rows 21 to 30 by createdAt are asked
        // for.
        query.setSkip(skipItems);
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> objects, ParseException e) {
                // A new list per callback keeps this page's posts apart from listUserPostsFinal.
                // isHitAPI is cleared first, so every result, success or failure, ends the
                // in-flight page.
                listUserPosts = new ArrayList<>();
                isHitAPI = false;
                try{
                    pBarBottom.setVisibility(View.GONE);

                }catch (Exception e1){
                    e1.printStackTrace();
                }
                if (e == null) {
                    if (objects.size() > 0){
                        Log.e("objects.size() > 0","objects.size() > 0");
                        // These count every row returned, including rows later skipped as blocked
                        // or missing parent_post, so a full page of 10 still allows the next page
                        // even when fewer posts are shown.
                        loopnumber = objects.size();
                        postsListLength = objects.size();
                        getObjects = objects;
                        for (int i = 0; i < objects.size(); i++) {
                            // A new UserPostsGetSet is made for each row even if the row is then
                            // skipped; only posts that reach listUserPosts.add are shown.
                            userPostGetSet = new UserPostsGetSet();
                            ParseObject object = objects.get(i);
                            if (object.has("parent_post")) {
                                ParseObject parentPost = object.getParseObject("parent_post");
                                // Both branches below build the post from the same fields. The
                                // first runs when some users have blocked the current user and
                                // drops their posts; the second runs when none have.
                                if(listBlockedUsers.size()>0){
                                    //Skip posts of users who blocked the current user
                                    if(!listBlockedUsers.contains(parentPost.getString("user_id"))){
                                            postCount ++;
                                            if (parentPost.has("user_like_post")) {
                                                Log.e("user_like_post<><>", "<><>");
                                                if (parentPost.getList("user_like_post") != null) {
                                                    userIdList = parentPost.getList("user_like_post");
                                                    userPostGetSet.setUserIdList(userIdList);
                                                    // This count is provisional: like_count further down
                                                    // replaces it whenever that field is present.
                                                    userPostGetSet.setPostLikes("" + userIdList.size());
                                                    if (userIdList.size() > 0) {
                                                        for (int j = 0; j < userIdList.size(); j++) {
                                                            // Each non-matching id sets "0", and a match sets
                                                            // "1" and stops the loop. With ids [A, B] and
                                                            // current user B, the flag is "0" after A and "1"
                                                            // after B. An empty list leaves the flag unset.
                                                            if (ParseUser.getCurrentUser().getObjectId().equals(userIdList.get(j))) {
                                                                userPostGetSet.setIsLikePost("1");
                                                                break;
                                                            } else
                                                                userPostGetSet.setIsLikePost("0");
                                                        }
                                                    }
                                                }
                                                else {
                                                    userPostGetSet.setPostLikes("" + userIdList.size());
                                                    userPostGetSet.setIsLikePost("0");
                                                }
                                            }
                                            else {
                                                Log.e("user_like_postNot<><>", "<><>");
                                                userPostGetSet.setPostLikes("0");
                                                userPostGetSet.setIsLikePost("0");
                                            }
                                            if (parentPost.getList("media_types") != null) {
                                                Log.e("media_types<><>", "<><>");
                                                albumMediaTypes = new ArrayList<>();
                                                albumMediaDesc = new ArrayList<>();
                                                postAlbumList = new ArrayList<>();
                                                // videoRatioList and postMedia_arrlist must start
                                                // empty here, since video_ratio may be absent and
                                                // postMedia_arrlist is only appended to.
                                                videoRatioList = new ArrayList<>();
                                                postMedia_arrlist = new ArrayList<>();
                                                List<ParseFile> thumbnailList = new ArrayList<>();
                                                albumMediaTypes = parentPost.getList("media_types");
                                                albumMediaDesc = parentPost.getList("media_description");
                                                postAlbumList = parentPost.getList("postmedia");
                                                // Without a thumbnail list, the media files
                                                // themselves serve as thumbnails.
                                                if (parentPost.getList("thumbnail") == null) {
                                                    thumbnailList = parentPost.getList("postmedia");
                                                } else {
                                                    thumbnailList = parentPost.getList("thumbnail");
                                                }
                                                try{
                                                    // video_ratio is optional; without it, the empty
                                                    // list made above is stored on the post.
                                                    if (parentPost.has("video_ratio")){
                                                        videoRatioList = parentPost.getList("video_ratio");
                                                    }

                                                }catch (Exception e2){
                                                    e2.printStackTrace();
                                                }
                                                // media_types, media_description and the thumbnail
                                                // list are read at the same index j as postmedia, so
                                                // each must have at least as many entries as
                                                // postmedia. Every media map starts with isMute "1",
                                                // while the post itself gets setMute "0".
                                                for (int j = 0; j < postAlbumList.size(); j++) {
                                                    hMapTag = new HashMap<>();
                                                    hMapTag.put("mediaType", albumMediaTypes.get(j));
                                                    hMapTag.put("mediaDesc", albumMediaDesc.get(j));
                                                    hMapTag.put("isMute", "1");
                                                    hMapTag.put("media_url", postAlbumList.get(j).getUrl());
                                                    hMapTag.put("thumbnail", thumbnailList.get(j).getUrl());
                                                    postMedia_arrlist.add(hMapTag);
                                                    userPostGetSet.setArray_post_img(postMedia_arrlist);
                                                }

                                                userPostGetSet.setPostAlbumList(postAlbumList);
                                                userPostGetSet.setVideoRatioList(videoRatioList);
                                                userPostGetSet.setSetMute("0");
                                            }

                                            // getList only checks that the field is present; the
                                            // same field is then read as a JSONArray.
                                            if (parentPost.getList("users_tagged_with") != null) {
                                                Log.e("users_tagged_with<><>", "<><>");
                                                taggedWithUsers_arraylist = new ArrayList<>();
                                                // Each tagged entry needs id, name and username. A
                                                // missing field throws JSONException, the catch
                                                // drops that entry, and the rest of the array is
                                                // still read.
                                                JSONArray jr = parentPost.getJSONArray("users_tagged_with");
                                                for (int k = 0; k < jr.length(); k++) {
                                                    hMapTag = new HashMap<>();
                                                    try {
                                                        JSONObject jsonObject = jr.getJSONObject(k);
                                                        hMapTag.put("userId", jsonObject.getString("id"));
                                                        String getName = jsonObject.getString("name");
                                                        Log.e("userGetName<><>", "<><>" + getName);
                                                        String getNameInCaps = "";
                                                        try {
                                                            // The first letter is raised here, and capsName then
                                                            // raises the first letter of each word, so "anna
                                                            // maria" is stored as " Anna Maria" with a leading
                                                            // space. An empty name throws on substring, and the
                                                            // name is stored as "".
                                                            String finalCaps = getName.substring(0, 1).toUpperCase() + getName.substring(1);
                                                            getNameInCaps = capsName(finalCaps);
                                                            Log.e("getNameInCaps???", "???" + getNameInCaps);
                                                        } catch (Exception expt) {
                                                            expt.printStackTrace();
                                                        }
                                                        // Spaces are removed from the username, so "anna m"
                                                        // is stored as "annam".
                                                        String userName = jsonObject.getString("username").replace(" ", "");
                                                        hMapTag.put("name", getNameInCaps);
                                                        hMapTag.put("username", userName);
                                                        taggedWithUsers_arraylist.add(hMapTag);
                                                        userPostGetSet.setArray_tagged_with_users(taggedWithUsers_arraylist);
                                                    } catch (Exception expt) {
                                                        expt.printStackTrace();
                                                    }

                                                }
                                            }
                                            if (parentPost.getList("tagged_users_in_desc") != null) {
                                                taggedUsersInDesc_arraylist = new ArrayList<>();
                                                // Names tagged in the description are stored as
                                                // received, without capsName.
                                                JSONArray jr = parentPost.getJSONArray("tagged_users_in_desc");
                                                for (int k = 0; k < jr.length(); k++) {
                                                    hMapTag = new HashMap<>();
                                                    try {
                                                        JSONObject jsonObject = jr.getJSONObject(k);
                                                        hMapTag.put("userId", jsonObject.getString("id"));
                                                        // For description tags the "username" field, with
                                                        // spaces stripped, is stored as "userName".
                                                        hMapTag.put("name", jsonObject.getString("name"));
                                                        String userName = jsonObject.getString("username").replace(" ", "");
                                                        hMapTag.put("userName", userName);
                                                        taggedUsersInDesc_arraylist.add(hMapTag);
                                                        userPostGetSet.setArray_tagged_users_in_desc(taggedUsersInDesc_arraylist);
                                                    } catch (Exception expt) {
                                                        expt.printStackTrace();
                                                    }

                                                }
                                            }
                                            // A missing comment_count gives null from getString,
                                            // and the post then shows "0" comments.
                                            if (parentPost.getString("comment_count") != null) {
                                                Log.e("comment_count<><>", "<><>");
                                                userPostGetSet.setPostComments(parentPost.getString("comment_count"));
                                            } else {
                                                Log.e("comment_countNull<><>", "<><>");
                                                userPostGetSet.setPostComments("0");
                                            }
                                            // like_count, when present, overrides the count taken
                                            // from user_like_post above.
                                            if (parentPost.getString("like_count") != null)
                                                userPostGetSet.setPostLikes(parentPost.getString("like_count"));
                                            else
                                                userPostGetSet.setPostLikes("0");
                                            userPostGetSet.setPostId(parentPost.getObjectId());
                                            userPostGetSet.setUser_id(parentPost.getString("user_id"));
                                            userPostGetSet.setDescription(parentPost.getString("description").trim());
                                            userPostGetSet.setLink_description(parentPost.getString("link_description"));
                                            userPostGetSet.setLink_image_url(parentPost.getString("link_image_url"));
                                            userPostGetSet.setLink_title(parentPost.getString("link_title"));
                                            userPostGetSet.setLink_url(parentPost.getString("link_url"));
                                            userPostGetSet.setPost_privacy(parentPost.getString("post_privacy"));
                                            userPostGetSet.setPost_type(parentPost.getString("post_type"));
                                            userPostGetSet.setTime_stamp(parentPost.getString("time_stamp"));

                                            // post_user is read from the Hashtag_posts row, not
                                            // from parent_post. Without it, the avatar and full
                                            // name are empty strings.
                                            ParseObject parsePostUser = object.getParseObject("post_user");
                                            if (parsePostUser != null) {
                                                if (parsePostUser.has("profile_image")) {
                                                    Log.e("has Pic<><>", "<><>");
                                                    ParseFile profilePicPF = parsePostUser.getParseFile("profile_image");
                                                    String profilePic = profilePicPF.getUrl();
                                                    userPostGetSet.setImgUserProfile(profilePic);
                                                } else {
                                                    Log.e("has not Pic<><>", "<><>");
                                                    userPostGetSet.setImgUserProfile("");
                                                }
                                                userPostGetSet.setUserFullName(parsePostUser.getString("name"));
                                            }
                                            else {
                                                userPostGetSet.setImgUserProfile("");
                                                userPostGetSet.setUserFullName("");
                                            }
                                            listUserPosts.add(userPostGetSet);
                                    }
                                }
                                else{
                                    // Same field mapping as the blocked-user branch, but postCount
                                    // is not changed here.
                                    if (parentPost.has("user_like_post")) {
                                        Log.e("user_like_post<><>", "<><>");
                                        if (parentPost.getList("user_like_post") != null) {
                                            userIdList = parentPost.getList("user_like_post");
                                            userPostGetSet.setUserIdList(userIdList);
                                            userPostGetSet.setPostLikes("" + userIdList.size());
                                            if (userIdList.size() > 0) {
                                                for (int j = 0; j < userIdList.size(); j++) {
                                                    if (ParseUser.getCurrentUser().getObjectId().equals(userIdList.get(j))) {
                                                        userPostGetSet.setIsLikePost("1");
                                                        break;
                                                    } else
                                                        userPostGetSet.setIsLikePost("0");
                                                }
                                            }
                                        }
                                        else {
                                            userPostGetSet.setPostLikes("0");
                                            userPostGetSet.setIsLikePost("0");
                                        }
                                    }

                                    if (parentPost.getList("media_types") != null) {
                                        Log.e("media_types<><>", "<><>");
                                        albumMediaTypes = new ArrayList<>();
                                        albumMediaDesc = new ArrayList<>();
                                        postAlbumList = new ArrayList<>();
                                        videoRatioList = new ArrayList<>();
                                        postMedia_arrlist = new ArrayList<>();
                                        List<ParseFile> thumbnailList = new ArrayList<>();
                                        albumMediaTypes = parentPost.getList("media_types");
                                        albumMediaDesc = parentPost.getList("media_description");
                                        postAlbumList = parentPost.getList("postmedia");
                                        if (parentPost.getList("thumbnail") == null) {
                                            thumbnailList = parentPost.getList("postmedia");
                                        } else {
                                            thumbnailList = parentPost.getList("thumbnail");
                                        }
                                        try{
                                            if (parentPost.has("video_ratio")){
                                                videoRatioList = parentPost.getList("video_ratio");
                                            }

                                        }catch (Exception e2){
                                            e2.printStackTrace();
                                        }
                                        for (int j = 0; j < postAlbumList.size(); j++) {
                                            hMapTag = new HashMap<>();
                                            hMapTag.put("mediaType", albumMediaTypes.get(j));
                                            hMapTag.put("mediaDesc", albumMediaDesc.get(j));
                                            hMapTag.put("isMute", "1");
                                            hMapTag.put("media_url", postAlbumList.get(j).getUrl());
                                            hMapTag.put("thumbnail", thumbnailList.get(j).getUrl());
                                            postMedia_arrlist.add(hMapTag);
                                            userPostGetSet.setArray_post_img(postMedia_arrlist);
                                        }

                                        userPostGetSet.setPostAlbumList(postAlbumList);
                                        userPostGetSet.setVideoRatioList(videoRatioList);
                                        userPostGetSet.setSetMute("0");
                                    }

                                    if (parentPost.getList("users_tagged_with") != null) {
                                        Log.e("users_tagged_with<><>", "<><>");
                                        taggedWithUsers_arraylist = new ArrayList<>();
                                        JSONArray jr = parentPost.getJSONArray("users_tagged_with");
                                        for (int k = 0; k < jr.length(); k++) {
                                            hMapTag = new HashMap<>();
                                            try {
                                                JSONObject jsonObject = jr.getJSONObject(k);
                                                hMapTag.put("userId", jsonObject.getString("id"));
                                                String getName = jsonObject.getString("name");
                                                Log.e("userGetName<><>", "<><>" + getName);
                                                String getNameInCaps = "";
                                                try {
                                                    String finalCaps = getName.substring(0, 1).toUpperCase() + getName.substring(1);
                                                    getNameInCaps = capsName(finalCaps);
                                                    Log.e("getNameInCaps???", "???" + getNameInCaps);
                                                } catch (Exception expt) {
                                                    expt.printStackTrace();
                                                }
                                                String userName = jsonObject.getString("username").replace(" ", "");
                                                hMapTag.put("name", getNameInCaps);
                                                hMapTag.put("username", userName);
                                                taggedWithUsers_arraylist.add(hMapTag);
                                                userPostGetSet.setArray_tagged_with_users(taggedWithUsers_arraylist);
                                            } catch (Exception expt) {
                                                expt.printStackTrace();
                                            }

                                        }
                                    }

                                    if (parentPost.getList("tagged_users_in_desc") != null) {
                                        taggedUsersInDesc_arraylist = new ArrayList<>();
                                        JSONArray jr = parentPost.getJSONArray("tagged_users_in_desc");
                                        for (int k = 0; k < jr.length(); k++) {
                                            hMapTag = new HashMap<>();
                                            try {
                                                JSONObject jsonObject = jr.getJSONObject(k);
                                                hMapTag.put("userId", jsonObject.getString("id"));
                                                hMapTag.put("name", jsonObject.getString("name"));
                                                String userName = jsonObject.getString("username").replace(" ", "");
                                                hMapTag.put("userName", userName);
                                                taggedUsersInDesc_arraylist.add(hMapTag);
                                                userPostGetSet.setArray_tagged_users_in_desc(taggedUsersInDesc_arraylist);
                                            } catch (Exception expt) {
                                                expt.printStackTrace();
                                            }

                                        }
                                    }
                                    if (parentPost.getString("comment_count") != null) {
                                        Log.e("comment_count<><>", "<><>");
                                        userPostGetSet.setPostComments(parentPost.getString("comment_count"));
                                    } else {
                                        Log.e("comment_countNull<><>", "<><>");
                                        userPostGetSet.setPostComments("0");
                                    }
                                    if (parentPost.getString("like_count") != null)
                                        userPostGetSet.setPostLikes(parentPost.getString("like_count"));
                                    else
                                        userPostGetSet.setPostLikes("0");
                                    userPostGetSet.setPostId(parentPost.getObjectId());
                                    userPostGetSet.setUser_id(parentPost.getString("user_id"));
                                    userPostGetSet.setDescription(parentPost.getString("description").trim());
                                    userPostGetSet.setLink_description(parentPost.getString("link_description"));
                                    userPostGetSet.setLink_image_url(parentPost.getString("link_image_url"));
                                    userPostGetSet.setLink_title(parentPost.getString("link_title"));
                                    userPostGetSet.setLink_url(parentPost.getString("link_url"));
                                    userPostGetSet.setPost_privacy(parentPost.getString("post_privacy"));
                                    userPostGetSet.setPost_type(parentPost.getString("post_type"));
                                    userPostGetSet.setTime_stamp(parentPost.getString("time_stamp"));

                                    ParseObject parsePostUser = object.getParseObject("post_user");
                                    if (parsePostUser != null) {
                                        if (parsePostUser.has("profile_image")) {
                                            Log.e("has Pic<><>", "<><>");
                                            ParseFile profilePicPF = parsePostUser.getParseFile("profile_image");
                                            String profilePic = profilePicPF.getUrl();
                                            userPostGetSet.setImgUserProfile(profilePic);
                                        } else {
                                            Log.e("has not Pic<><>", "<><>");
                                            userPostGetSet.setImgUserProfile("");
                                        }
                                        userPostGetSet.setUserFullName(parsePostUser.getString("name"));
                                    }
                                    else {
                                        userPostGetSet.setImgUserProfile("");
                                        userPostGetSet.setUserFullName("");
                                    }
                                    listUserPosts.add(userPostGetSet);
                                }
                            }
                        }
                        if(postCount==1)
                            txtAppTitle.setText(hashtagName);
                        else
                            txtAppTitle.setText(hashtagName);
                        // setAdapter runs only when the page had rows; it appends this page's
                        // posts and passes the whole list to the adapter.
                        setAdapter();
                        hideProgressBar();
                    } else {
                        // An empty page adds nothing, and postsListLength keeps its previous
                        // value.
                        Log.e("lessThan0", "lessThan0");
                        hideProgressBar();
                    }
                } else {
                    // A failed page query undoes the step loadNextItems made, so the same offset
                    // is asked for next time. On the first page skipItems is 0 and stays 0.
                    if (skipItems > 0) {
                        skipItems -= 10;
                    }
                    hideProgressBar();
                }
                // Shown only while no page has added a post.
                telaNoposts.setVisibility(listUserPostsFinal.size() == 0 ? View.VISIBLE : View.GONE);

            }
        });
    }

    /**
     * Appends and never replaces, so a reload must empty listUserPostsFinal first, as onRefresh
     * and onResume do, or the same posts would appear twice.
     */
    private void setAdapter() {
        listUserPostsFinal.addAll(listUserPosts);
        detailsAdapter.updateList(listUserPostsFinal);
    }

    /**
     * Rebuilds the blocked-user list before every page: it queries _User rows whose blockedUsers
     * array contains the current user's id, collects their object ids, and then calls
     * fetchPostsListing with them. A logged-in user is required, because
     * getCurrentUser().getObjectId() is read at once.
     */
    private void fetchPosts(String hashtagId) {
        listBlockedUsers.clear();
        listBlockedUsers = new ArrayList<>();
        listCurrentBlockedUser.clear();
        listCurrentBlockedUser = new ArrayList<>();
        listCurrentBlockedUser.add(ParseUser.getCurrentUser().getObjectId());

        ParseQuery<ParseObject> query = ParseQuery.getQuery("_User");
        // whereContainedIn on an array field matches users whose blockedUsers holds any value of
        // the list, here the single current-user id.
        query.whereContainedIn("blockedUsers",listCurrentBlockedUser);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if(e==null){
                    // Both branches go on to fetchPostsListing; with no matches the list is empty
                    // and no post is dropped.
                    if(objects.size()>0){
                        Log.e("objects.size()}}}","objects.size()}}}"+objects.size());
                        for(int i = 0;i<objects.size();i++){
                            ParseObject object = objects.get(i);
                            listBlockedUsers.add(object.getObjectId());
                        }
                        Log.e("listBlockedUsers}}}}","listBlockedUsers}}}}"+listBlockedUsers.size());
                        fetchPostsListing(listBlockedUsers, hashtagId);
                    }
                    else
                        fetchPostsListing(listBlockedUsers, hashtagId);
                }
                else {
                    // A failure here ends the request like a failed page: skipItems steps back 10,
                    // the in-flight flag clears and all spinners are hidden.
                    if (skipItems > 0) {
                        skipItems -= 10;
                    }
                    isHitAPI = false;
                    pBarBottom.setVisibility(View.GONE);
                    hideProgressBar();
                }
            }
        });

    }

    /**
     * Splits on single whitespace characters, upper-cases the first character of each part and
     * puts a space before each part. Example: "Anna maria" gives " Anna" and then " Anna Maria".
     * An empty part, as from two spaces in a row, makes charAt(0) throw; the callers catch that
     * and store an empty name.
     */
    private String capsName(String str) {
        String trim = str.trim();
        String capsTxt = "";
        String[] trimArray = trim.split("\\s");
        if (trimArray.length > 0) {
            for (int j = 0; j < trimArray.length; j++) {
                char c = trimArray[j].charAt(0);
                char finalS = Character.toUpperCase(c);
                capsTxt += " " + finalS + "" + trimArray[j].substring(1, trimArray[j].length());
            }
        } else {
            char c = trim.charAt(0);
            char finalS = Character.toUpperCase(c);
            capsTxt = trim + " " + finalS + "" + trim.substring(1, trim.length());
        }
        return capsTxt;
    }

    /**
     * Clears the first-load spinner and the pull-to-refresh indicator, each in its own try so a
     * failure in one still lets the other run. pBarBottom is not touched here; callers hide it
     * themselves.
     */
    private void hideProgressBar() {

        try{
            pBar.setVisibility(View.GONE);
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            swipeRefreshLayout.setRefreshing(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // finish runs after super, and the slide-right transition is applied as this screen
        // closes.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    @Override
    public void onRefresh() {
        // refreshFlag 1 keeps the full-screen pBar hidden, since the swipe indicator is already
        // showing. Paging restarts at offset 0 with a new, empty listUserPostsFinal, which
        // setAdapter fills and passes to the adapter when the first page arrives.
        refreshFlag = 1;
        j = 0;
        skipItems = 0;
        listUserPostsFinal = new ArrayList<>();
        // The same fromSearch choice as in getIntentValues picks the id path or the name lookup.
        if (fromSearch.equals("true")) {
            fetchPosts(hashtagId);
        } else if (fromSearch.equals("false")) {
            fetchPostWithTagName(hashtag);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // hitApi is set to 1 elsewhere to ask for a reload on return. It is reset first so the
        // reload happens once. The reload starts over from the first page with a new
        // listUserPostsFinal.
        if(hitApi==1)
        {
            hitApi=0;
            skipItems = 0;
            listUserPostsFinal = new ArrayList<>();
            if (fromSearch.equals("true")) {
                fetchPosts(hashtagId);
            }
            else if (fromSearch.equals("false")) {
                fetchPostWithTagName(hashtag);
            }
        }

    }

    @Override
    protected void onDestroy() {
        try {
            // unregisterReceiver throws if the receiver is not registered; the empty catch lets
            // onDestroy carry on.
            unregisterReceiver(broadcast_reciever);
        }catch (Exception e){

        }
        if (instance == this)
            instance = null;
        super.onDestroy();

    }

    /**
     * Asks for the next page of 10 rows. The bottom spinner is shown first, and a request starts
     * only when the last non-empty page was full (postsListLength 10) and none is in flight. After
     * a first page of 10, skipItems goes from 0 to 10. After a page of 7, the spinner is hidden
     * again and no query is sent. refreshFlag 1 keeps pBar hidden for these pages.
     */
    public void loadNextItems(){
        refreshFlag = 1;
        pBarBottom.setVisibility(View.VISIBLE);
        if (postsListLength == 10){
            // isHitAPI is set before the query starts, so repeated calls during one request
            // neither send a second query nor add another 10; the bottom spinner stays visible
            // until that request ends.
            if (isHitAPI == false){
                isHitAPI = true;
                skipItems = skipItems + 10;
                if (fromSearch.equals("true")) {
                    fetchPosts(hashtagId);
                }
                else if (fromSearch.equals("false")) {
                    fetchPostWithTagName(hashtag);
                }
            }
        }
        else {
            try{
                pBarBottom.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            }catch (Exception e4){
                e4.printStackTrace();
            }

        }
    }
}

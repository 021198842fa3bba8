/*
 * Shows a paged, newest-first feed of Parse "Post" rows by the ids in ActivityHome's listFriends,
 * in a RecyclerView with pull-to-refresh. Every load goes through fetchPostsFromServer. It first
 * looks up which users have blocked the current user, then calls fetchUpdatedPosts, whose callback
 * turns each row into a UserPostsGetSet, appends the batch to listPostsFinal and hands that list
 * to HomeAdapter. Paging moves skipItems in steps of ten. Integer flags such as onRefresh, onLoad,
 * isUpdate and editPostFlag are set by the public entry points before the call; they choose the
 * spinner and whether the query fetches the next page or reloads everything already loaded. A
 * broadcast receiver patches like state in place, and the adapter is detached and reattached
 * around pause, resume and visibility changes, with the scroll state kept in
 * Config.recyclerParcelable.
 */
package com.zalnevan;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.meldeto.HomeAdapter;
import com.listener.OnLoadMoreListener;
import com.models.TagUserGetSet;
import com.models.UserPostsGetSet;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.fenranix.ActivityHome;
import com.fenranix.R;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.utils.Config;
import com.utils.MyProgressDialog;
import com.utils.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The public int fields act as one-shot flags: callers set them, and the load path or the
 * lifecycle methods read them and reset them.
 */
public class HomeFragment extends Fragment {
    /**
     * When 1, the next onResume shows pBarPost and resets this to 0 instead of calling
     * notifyDataSetChanged on the adapter; fetchDataFromServer also clears it.
     */
    public int createPost = 0;
    public RelativeLayout rLayoutMain;
    private SwipyRefreshLayout swipeRefreshLayout;
    private List<ParseObject> getObjects;
    private List<UserPostsGetSet> listPostsAlbum;
    private List<String> listFollowUsers;
    private IntentFilter intentFilter;
    private BroadcastReceiver broadcast_reciever;
    /**
     * Batch being built by the current query callback; fetchUpdatedPosts gives it a new list on
     * each call, and its contents are appended to listPostsFinal once the batch is complete.
     */
    public List<UserPostsGetSet> listPosts = new ArrayList<UserPostsGetSet>();
    /**
     * Every post currently shown. After onCreate this list object is never reassigned, only
     * cleared or appended to, so the adapter, the like receiver and the load callback all work on
     * the same list.
     */
    public List<UserPostsGetSet> listPostsFinal = new ArrayList<UserPostsGetSet>();
    public RecyclerView postRecycleView;
    private HomeAdapter homeAdapter;
    private UserPostsGetSet userPostGetSet;
    private WrapContentLinearLayoutManager layoutManager;
    private Activity _act;
    private ArrayList<HashMap<String, String>> postMedia_arrlist;
    private ArrayList<HashMap<String, String>> taggedWithUsers_arraylist;
    private ArrayList<HashMap<String, String>> taggedUsersInDesc_arraylist;
    public LinearLayout telaload;
    public int loopnumber = 0;
    /**
     * When 1, fetchUpdatedPosts reloads every loaded post from offset 0 instead of the next page;
     * request code 25 in onActivityResult sets it, and only the refresh entry points clear it, not
     * the load itself.
     */
    public int editPostFlag = 0;
    public int height;
    public static HomeFragment instance;
    public int editFlag = 0;
    public ProgressBar pBarPosts;
    /**
     * 1 means the next fetch shows no spinner of its own; fetchPostsFromServer consumes it by
     * resetting it to 0.
     */
    public int onRefresh = 0;
    public ProgressBar pBarBottom;
    /**
     * Picks the spinner for a fetch that is not a refresh: 0 shows the centred pBarPosts, 1 the
     * footer pBarBottom; pull-to-refresh and loadNextItems set it to 1 and nothing shown sets it
     * back.
     */
    public int onLoad = 0;
    /**
     * One-shot request, consumed in fetchUpdatedPosts, to re-query as many posts as are loaded,
     * starting at offset 0, and rebuild both lists.
     */
    public int isUpdate = 0;
    private RelativeLayout layoutFooter;
    /**
     * Starts at 1 so the first loadNextItems call pages forward before any batch size is known;
     * refreshAdapter and fetchUpdatedPosts set it again, and loadNextItems clears it when it uses
     * it.
     */
    public int isUpdateFlag = 1, width = 0;
    private TagUserGetSet tagUserGetSet;
    private List<String> userIdList = new ArrayList<String>();
    private List<ParseFile> postAlbumList = new ArrayList<ParseFile>();
    private List<String> videoRatioList = new ArrayList<String>();
    public int count = 0;
    private List<String> albumMediaTypes = new ArrayList<String>();
    private List<String> albumMediaDesc = new ArrayList<String>();
    private List<String> taggedWithUsers_list = new ArrayList<String>();
    private boolean isVisible = false;
    private int j = 0;
    /**
     * 1 for a load from the top, 2 for a following page; it is passed along to the fetch methods,
     * while the query itself is shaped by skipItems and the flags.
     */
    private int loadType = 1;
    private int loadMoreFlag = 0;
    /**
     * Offset of the next page in the newest-first post query, moved in steps of ten: 0 for the
     * first page, 10 for the second, 20 for the third.
     */
    private int skipItems = 0;
    /**
     * Set by fetchDataFromServer so that hideProgressBar, after that load, hides pBarPost and
     * reattaches the adapter.
     */
    private int showTopBar = 0;
    /**
     * Size of the last non-empty batch, or 0 after an empty one; loadNextItems pages on only when
     * it equals the page size of 10.
     */
    private int postListLength = 0;
    private TextView txtExplorer;
    /**
     * Scratch map reused while building media and tag rows; each row gets a fresh map before it is
     * filled, so no two rows share one.
     */
    private HashMap<String, String> hMapTag = null;
    private ProgressBar pBarPost;
    /**
     * Adapter position kept as a string, taken from Config.getHomePos, an activity result or
     * fetchUpdatedPosts; it is parsed when a post is removed, or when updateComment asks for a
     * scroll after a load.
     */
    private String _pos = "";
    /**
     * While 0, onPause detaches the adapter; setUserVisibleHint resets it to 0 each time the page
     * is shown.
     */
    public int pauseFlag = 0;
    public int firstVisiblePosition = 0;
    /**
     * When 1, the next completed load scrolls to the position in _pos and resets this to 0.
     */
    public int updateComment = 0;
    /**
     * Set to 1 by setNullAdapter; onResume reattaches the adapter only while it is 1 and the page
     * is marked visible, then clears it.
     */
    public int setAdapter = 0;
    public int scrollPos = 0;
    int overallXScroll = 0;
    int lastFirstVisiblePosition = 0;
    private Parcelable recylerViewState;
    private Bundle bundle = new Bundle();
    private String savedKey = "SAVED_LAYOUT_MANAGER";

    public static final String ARG_PAGE = "Acc_PAGE";

    /**
     * Creates a new fragment for the given page
     */

    public static HomeFragment newInstance(int page) {
        Bundle args = new Bundle();
        // The page number goes into the arguments Bundle under ARG_PAGE, which the framework keeps
        // when it recreates the fragment.
        args.putInt(ARG_PAGE, page);
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns the static instance, which holds whichever HomeFragment last ran onCreate or became
     * visible, and is null until one has.
     */
    public static HomeFragment getInstance() {
        return instance;
    }

    /**
     * Guards against overlapping loads: fetchPostsFromServer does nothing while this is true, and
     * only the post query callback resets it, so a call made during a load is dropped, not queued.
     */
    private boolean isHitAPI = false;
    private MyProgressDialog myProgressDialog;
    private int progressDialogCount = 0;

    /**
     * Creates the dialog on first use, shows it only if it is not already visible, and counts
     * every call, so three calls give one visible dialog and a count of 3.
     */
    public void showProgressDialog() {
        if (myProgressDialog == null) {
            myProgressDialog = new MyProgressDialog(getActivity());
        }

        if (!myProgressDialog.isDialogVisisble()) {
            myProgressDialog.showDialog();
        }

        progressDialogCount += 1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is captured once here; onCreateView registers the receiver on it and
        // onDestroyView unregisters it.
        _act = getActivity();
        instance = this;

        // The working lists are recreated here; the listPostsFinal made now is the object
        // uiInitialize hands to the adapter.
        listPosts = new ArrayList<UserPostsGetSet>();
        listPostsFinal = new ArrayList<UserPostsGetSet>();
        listPostsAlbum = new ArrayList<UserPostsGetSet>();
        userIdList = new ArrayList<String>();
        postAlbumList = new ArrayList<ParseFile>();
        videoRatioList = new ArrayList<String>();
        taggedWithUsers_arraylist = new ArrayList<HashMap<String, String>>();
        taggedUsersInDesc_arraylist = new ArrayList<HashMap<String, String>>();
        listFollowUsers = new ArrayList<String>();
        albumMediaTypes = new ArrayList<String>();
        albumMediaDesc = new ArrayList<String>();
        taggedWithUsers_list = new ArrayList<String>();

        // Only the refreshLikes action is subscribed; the receiver is built here but registered in
        // onCreateView.
        intentFilter = new IntentFilter();
        intentFilter.addAction("refreshLikes");
        broadcast_reciever = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Patches the like flag and count of the matching loaded post in place, with no
                // server call; the extras are postId and likeStatus, where "1" means liked.
                if (intent.getAction().equals("refreshLikes")) {
                    String postId = intent.getStringExtra("postId");
                    String likeStatus = intent.getStringExtra("likeStatus");

                    // Every loaded post is scanned with no early exit, so duplicate ids in
                    // listPostsFinal are all updated.
                    for (int i = 0; i < listPostsFinal.size(); i++) {
                        String _postId = listPostsFinal.get(i).getPostId();
                        String getLikeCount = listPostsFinal.get(i).getPostLikes();

                        if (_postId.equals(postId)) {
                            listPostsFinal.get(i).setIsLikePost(likeStatus);

                            try {
                                // Example: a stored count of "5" with likeStatus "1" becomes "6",
                                // and any other status makes it "4"; a count that is not a number
                                // throws here and is swallowed, so only the like flag changes.
                                int likesCount = Integer.parseInt(getLikeCount);

                                if (likeStatus.equals("1")) {
                                    likesCount += 1;
                                } else {
                                    likesCount -= 1;
                                }

                                listPostsFinal.get(i).setPostLikes("" + likesCount);
                            } catch (Exception e) {
                            }
                        }
                    }

                    // The adapter is given the same list after patching so it redraws; it is still
                    // null if no view has been created yet.
                    if (homeAdapter != null) {
                        homeAdapter.updateList(listPostsFinal);
                    }
                }
            }
        };
    }


    /**
     * Reads the default display size in pixels into the public height and width fields;
     * onCreateView calls it once the views are set up.
     */
    private void getScreenWidth() {
        // getting screen width
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;
        width = metrics.widthPixels;
        Log.e("height" + height, "::width::" + width);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.layout_home_frag, container, false);
        uiInitialize(view, inflater);
        getScreenWidth();
        // Registration here is paired with unregisterReceiver in onDestroyView, so the receiver
        // only listens while this view exists.
        _act.registerReceiver(broadcast_reciever, intentFilter);
        return view;
    }

    /**
     * Called when the list reaches its end. It pages on only if the last batch was a full page of
     * 10, or if isUpdateFlag allows one forced step; otherwise it just stops the refresh
     * indicator.
     */
    public void loadNextItems() {
        Log.e("BOTTOM}}}", "BOTTOM}}}");
        Log.e("postListLength}}}" + postListLength, "isUpdateFlag}}}" + isUpdateFlag);

        // Example: a first page of 10 posts sets postListLength to 10, so skipItems goes from 0 to
        // 10 and the next ten are fetched; a later batch of 4 sets it to 4, and further calls stop
        // here.
        if (postListLength == 10 || isUpdateFlag == 1) {
            isUpdateFlag = 0;
            loadType = 2;
            skipItems = skipItems + 10;
            // onLoad 1 makes fetchPostsFromServer show the footer pBarBottom rather than the
            // centred spinner.
            onLoad = 1;
            fetchPostsFromServer(loadType);
        } else {
            try {
                swipeRefreshLayout.setRefreshing(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Initialize all views
    private void uiInitialize(View view, LayoutInflater inflater) {
        pBarPosts = (ProgressBar) view.findViewById(R.id.pBarPosts);
        pBarBottom = (ProgressBar) view.findViewById(R.id.pBarBottom);
        telaload = view.findViewById(R.id.telaload);

        txtExplorer = (TextView) view.findViewById(R.id.txtExplorer);
        pBarPost = (ProgressBar) view.findViewById(R.id.pBarPost);
        rLayoutMain = (RelativeLayout) view.findViewById(R.id.rLayoutMain);
        swipeRefreshLayout = (SwipyRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
        postRecycleView = (RecyclerView) view.findViewById(R.id.postRecycleView);
        // A plain LinearLayoutManager is used; its saved state is what setNullAdapter and
        // setUserVisibleHint store in Config.recyclerParcelable and restore later.
        postRecycleView.setLayoutManager(new LinearLayoutManager(_act));

        // The adapter is built over listPostsFinal itself, so later loads reach it both through
        // that shared list and through updateList.
        homeAdapter = new HomeAdapter(_act, listPostsFinal, postRecycleView);
        RecyclerView.ItemAnimator animator = postRecycleView.getItemAnimator();
        // Turning off change animations stops rows from cross-fading when a like update or reload
        // rebinds them through change notifications.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        txtExplorer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the activity's pager to page 1 without animation, through
                // ActivityHome's static instance.
                ActivityHome.getInstance().viewPager.setCurrentItem(1, false);
            }
        });

        postRecycleView.setAdapter(homeAdapter);

        swipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Pull-down restarts the feed: offset 0, edit modes off, both lists cleared and a
                // fresh adapter attached, then the first page is fetched; onRefresh 1 leaves the
                // swipe indicator as the only spinner.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    Log.e("onRefresh1111::::", "onRefresh1111::::");

                    skipItems = 0;

                    if (homeAdapter != null) {
                        homeAdapter.setLoadedTrue();
                    }
                    loadType = 1;
                    editPostFlag = 0;
                    editFlag = 0;
                    onRefresh = 1;
                    listPosts.clear();
                    listPostsFinal.clear();
                    onLoad = 1;

                    // The lists were just cleared, so this branch always runs and the new adapter
                    // starts from the empty listPostsFinal.
                    if (listPostsFinal.size() == 0) {
                        homeAdapter = new HomeAdapter(_act, listPostsFinal, postRecycleView);
                        postRecycleView.setAdapter(homeAdapter);
                    }

                    fetchPostsFromServer(loadType);
                } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                }
            }
        });

        postRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    /* fetch posts from server */
    private void fetchPostsFromServer(final int loadType) {
        // Entry point for every load: the isHitAPI guard drops calls while one is running, the
        // spinner is chosen from onRefresh and onLoad, and the post query runs only after the
        // blocked-users lookup answers.
        if (!isHitAPI) {
            isHitAPI = true;

            // A refresh consumes its flag here and shows no spinner; otherwise onLoad 0 shows
            // pBarPosts and 1 shows pBarBottom, and any failure setting visibility is printed and
            // ignored.
            if (onRefresh == 1) {
                onRefresh = 0;
            } else {
                if (onLoad == 0) {
                    try {
                        pBarPosts.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (onLoad == 1) {
                    try {
                        pBarBottom.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }


            // Both block lists are rebuilt for each load, so ids from an earlier load never filter
            // this one.
            listBlockedUsers.clear();
            listBlockedUsers = new ArrayList<String>();
            listCurrentBlockedUser.clear();
            listCurrentBlockedUser = new ArrayList<String>();

            /* Find the users who have blocked the current user */
            listCurrentBlockedUser.add(ParseUser.getCurrentUser().getObjectId());

            // whereContainedIn with a one-element list matches any _User whose blockedUsers array
            // holds the current user's id; a logged-in ParseUser must exist here or getObjectId
            // fails before the query starts.
            ParseQuery<ParseObject> searchBlockedUsers = ParseQuery.getQuery("_User");
            searchBlockedUsers.whereContainedIn("blockedUsers", listCurrentBlockedUser);
            searchBlockedUsers.findInBackground(new FindCallback<ParseObject>() {
                public void done(List<ParseObject> objects, ParseException e) {
                    // All three outcomes go on to the post query, so a failed lookup still loads
                    // the feed, with whatever the block list holds at that point.
                    if (e == null) {
                        if (objects.size() > 0) {
                            Log.e("objects.size()}}}", "objects.size()}}}" + objects.size());
                            for (int i = 0; i < objects.size(); i++) {
                                ParseObject parseData = objects.get(i);
                                listBlockedUsers.add(parseData.getObjectId());
                            }

                            Log.e("listBlockedUsers}}}}", "listBlockedUsers}}}}" + listBlockedUsers.size());

                            fetchUpdatedPosts(loadType, listBlockedUsers);
                        } else {
                            fetchUpdatedPosts(loadType, listBlockedUsers);
                        }
                    } else {
                        fetchUpdatedPosts(loadType, listBlockedUsers);
                    }
                }
            });

        }
    }


    /**
     * Builds and runs the Post query, then turns the result into listPosts and appends it to
     * listPostsFinal; the query shape comes from editPostFlag, isUpdate and skipItems.
     */
    private void fetchUpdatedPosts(int loadType, List<String> listBlockedUsers) {
        userIdList = new ArrayList<String>();
        postAlbumList = new ArrayList<ParseFile>();
        videoRatioList = new ArrayList<String>();
        taggedWithUsers_arraylist = new ArrayList<HashMap<String, String>>();

        listPosts = new ArrayList<UserPostsGetSet>();
        if (editPostFlag == 0)
            listPosts = new ArrayList<UserPostsGetSet>();

        postMedia_arrlist = new ArrayList<HashMap<String, String>>();
        hMapTag = new HashMap<String, String>();

        // Newest first, with parent_id included so each row arrives with its author object, and
        // limited to rows whose user_id is in ActivityHome's listFriends.
        ParseQuery<ParseObject> postQuery = ParseQuery.getQuery("Post");
        postQuery.orderByDescending("createdAt");
        postQuery.include("parent_id");
        postQuery.whereContainedIn("user_id", ActivityHome.getInstance().listFriends);

        // Three query shapes: a normal page of 10 at skipItems; an update reload (isUpdate 1,
        // consumed here) of as many rows as are loaded, from 0, after clearing both lists; and an
        // edit reload of the same count from 0 after clearing listPostsFinal. Example: with 30
        // posts loaded, an update asks for 30 from offset 0 and replaces them all.
        if (editPostFlag == 0) {
            if (isUpdate == 1) {
                isUpdate = 0;
                postQuery.setLimit(listPostsFinal.size());
                postQuery.setSkip(0);
                listPostsFinal.clear();
                listPosts.clear();
            } else {
                postQuery.setLimit(10);
                postQuery.setSkip(skipItems);
            }
        } else if (editPostFlag == 1) {
            postQuery.setLimit(listPostsFinal.size());
            postQuery.setSkip(0);
            listPostsFinal.clear();
        }

        postQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, com.parse.ParseException e) {
                // The guard is released first, before any parsing, so a failure later in this
                // callback does not block further loads.
                isHitAPI = false;
                try {
                    // The footer spinner and telaload are hidden on every outcome; telaload is
                    // shown again below only when no posts remain.
                    pBarBottom.setVisibility(View.GONE);
                    telaload.setVisibility(View.GONE);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                if (e == null) {
                    if (objects.size() > 0) {
                        // Records this batch size for loadNextItems; a full page of 10 lets the
                        // next scroll fetch more.
                        postListLength = objects.size();
                        Log.e("postListLength{}{}", "postListLength{}{}" + postListLength);
                        loopnumber = objects.size();

                        for (int i = 0; i < objects.size(); i++) {
                            userPostGetSet = new UserPostsGetSet();
                            ParseObject parseObject = objects.get(i);

                            // Rows without parent_id, or whose included parent is null, produce no
                            // entry, so a batch of 10 rows can add fewer than 10 posts.
                            if (parseObject.has("parent_id")) {
                                Log.e("hasparent_id<><>", "hasparent_id<><>");
                                ParseObject object = (ParseObject) parseObject.get("parent_id");

                                if (object != null) {
                                    Log.e("listBlockedUsers????", "listBlockedUsers????" + listBlockedUsers.size());
                                    // With a non-empty block list, a post is kept only if its
                                    // author's id (the parent object id) is not in it; with an
                                    // empty list, the else branch below builds the post without
                                    // that check.
                                    if (listBlockedUsers.size() > 0) {
                                        if (!listBlockedUsers.contains(object.getObjectId())) {
                                            // user_like_post holds the ids of users who liked the
                                            // post; its size gives a first like count, and
                                            // isLikePost becomes "1" if the current user's id is
                                            // among them. Example: [a, me, b] gives "3" and "1",
                                            // stopping at the second id. An empty list sets no
                                            // flag at all.
                                            if (parseObject.getList("user_like_post") != null) {
                                                userIdList = parseObject.getList("user_like_post");
                                                userPostGetSet.setUserIdList(userIdList);

                                                userPostGetSet.setPostLikes("" + userIdList.size());

                                                if (userIdList.size() > 0) {
                                                    for (int j = 0; j < userIdList.size(); j++) {
                                                        if (ParseUser.getCurrentUser().getObjectId().equals(userIdList.get(j))) {
                                                            userPostGetSet.setIsLikePost("1");
                                                            break;
                                                        } else {
                                                            userPostGetSet.setIsLikePost("0");
                                                        }
                                                    }
                                                }
                                            } else {
                                                userPostGetSet.setPostLikes("0");
                                                userPostGetSet.setIsLikePost("0");
                                            }

                                            // media_types, media_description and postmedia are
                                            // parallel lists read by the same index, with
                                            // thumbnail used when present and the postmedia files
                                            // reused as thumbnails otherwise. Each index becomes
                                            // one map with mediaType, mediaDesc, media_url and
                                            // thumbnail, so 3 files give 3 maps; the other lists
                                            // must be at least as long as postmedia.
                                            if (parseObject.getList("media_types") != null) {
                                                albumMediaTypes = new ArrayList<String>();
                                                albumMediaDesc = new ArrayList<String>();
                                                postAlbumList = new ArrayList<ParseFile>();
                                                videoRatioList = new ArrayList<String>();
                                                postMedia_arrlist = new ArrayList<HashMap<String, String>>();
                                                List<ParseFile> fileThumbnail = new ArrayList<ParseFile>();

                                                albumMediaTypes = parseObject.getList("media_types");
                                                albumMediaDesc = parseObject.getList("media_description");
                                                postAlbumList = parseObject.getList("postmedia");

                                                if (parseObject.getList("thumbnail") == null) {
                                                    fileThumbnail = parseObject.getList("postmedia");
                                                } else {
                                                    fileThumbnail = parseObject.getList("thumbnail");
                                                }

                                                try {
                                                    // video_ratio is optional; without it, the post gets
                                                    // the empty list created above.
                                                    if (parseObject.has("video_ratio")) {
                                                        videoRatioList = parseObject.getList("video_ratio");
                                                    }
                                                } catch (Exception e1) {
                                                    e1.printStackTrace();
                                                }

                                                Log.e("postAlbumList11<><>", "postAlbumList11<><>" + postAlbumList.size());
                                                Log.e("postAlbumList22<><>", "postAlbumList22<><>" + albumMediaTypes.size());
                                                for (int j = 0; j < postAlbumList.size(); j++) {

                                                    hMapTag = new HashMap<>();
                                                    hMapTag.put("mediaType", albumMediaTypes.get(j));
                                                    hMapTag.put("mediaDesc", albumMediaDesc.get(j));
                                                    hMapTag.put("media_url", postAlbumList.get(j).getUrl());
                                                    hMapTag.put("thumbnail", fileThumbnail.get(j).getUrl());

                                                    postMedia_arrlist.add(hMapTag);
                                                    // The same postMedia_arrlist is set on every pass,
                                                    // so after the loop the post holds all the maps.
                                                    userPostGetSet.setArray_post_img(postMedia_arrlist);
                                                }

                                                userPostGetSet.setPostAlbumList(postAlbumList);
                                                userPostGetSet.setVideoRatioList(videoRatioList);
                                                // Every album post starts with mute flag "0".
                                                userPostGetSet.setSetMute("0");
                                            }

                                            // users_tagged_with is read as a JSON array of objects
                                            // with id, name and username. The name gets its first
                                            // letter uppercased and then goes through capsName, so
                                            // "ana maria" is stored as " Ana Maria", keeping
                                            // capsName's leading space. Spaces are stripped from
                                            // the username. An entry whose JSON fails is skipped;
                                            // an empty name keeps the entry with name "".
                                            if (parseObject.getList("users_tagged_with") != null) {
                                                taggedWithUsers_arraylist = new ArrayList<HashMap<String, String>>();

                                                JSONArray jsonArray = parseObject.getJSONArray("users_tagged_with");
                                                JSONObject json;
                                                for (int j = 0; j < jsonArray.length(); j++) {
                                                    hMapTag = new HashMap<>();
                                                    try {
                                                        json = jsonArray.getJSONObject(j);
                                                        hMapTag.put("userId", json.getString("id"));

                                                        String userGetName = json.getString("name");
                                                        Log.e("userGetName<><>", "<><>" + userGetName);
                                                        String getNameInCaps = "";
                                                        try {
                                                            String capitalCase = userGetName.substring(0, 1).toUpperCase() + userGetName.substring(1);
                                                            getNameInCaps = capsName(capitalCase);
                                                            Log.e("getNameInCaps???", "???" + getNameInCaps);
                                                        } catch (Exception e1) {
                                                            e1.printStackTrace();
                                                        }

                                                        String removeSpace = json.getString("username");
                                                        removeSpace = removeSpace.replace(" ", "");
                                                        hMapTag.put("name", getNameInCaps);
                                                        hMapTag.put("username", removeSpace);
                                                        taggedWithUsers_arraylist.add(hMapTag);
                                                        userPostGetSet.setArray_tagged_with_users(taggedWithUsers_arraylist);
                                                    } catch (Exception e1) {
                                                        e1.printStackTrace();
                                                    }
                                                }
                                            }

                                            // These rows use the key userName, not username as in
                                            // the tagged-with rows, and keep name exactly as sent;
                                            // only the username loses its spaces.
                                            if (parseObject.getList("tagged_users_in_desc") != null) {
                                                taggedUsersInDesc_arraylist = new ArrayList<HashMap<String, String>>();

                                                JSONArray jsonArray = parseObject.getJSONArray("tagged_users_in_desc");
                                                JSONObject json;
                                                for (int j = 0; j < jsonArray.length(); j++) {
                                                    hMapTag = new HashMap<>();
                                                    try {
                                                        json = jsonArray.getJSONObject(j);
                                                        hMapTag.put("userId", json.getString("id"));
                                                        hMapTag.put("name", json.getString("name"));
                                                        hMapTag.put("userName", json.getString("username").replace(" ", ""));
                                                        taggedUsersInDesc_arraylist.add(hMapTag);
                                                        userPostGetSet.setArray_tagged_users_in_desc(taggedUsersInDesc_arraylist);
                                                    } catch (Exception e1) {
                                                        e1.printStackTrace();
                                                    }
                                                }
                                            }

                                            // comment_count and like_count are read as strings and
                                            // default to "0". Because like_count is applied on
                                            // both paths, the stored like count is always
                                            // like_count or "0", replacing the count taken from
                                            // user_like_post.
                                            if (parseObject.getString("comment_count") != null) {
                                                userPostGetSet.setPostComments(parseObject.getString("comment_count"));
                                                Log.e("comment_count???", "????" + parseObject.getString("comment_count"));
                                            } else {
                                                userPostGetSet.setPostComments("0");
                                            }

                                            if (parseObject.getString("like_count") != null) {
                                                userPostGetSet.setPostLikes(parseObject.getString("like_count"));
                                            } else {
                                                userPostGetSet.setPostLikes("0");
                                            }

                                            userPostGetSet.setPostId(parseObject.getObjectId());
                                            userPostGetSet.setUser_id(parseObject.getString("user_id"));

                                            // description is trimmed, and a missing one becomes an
                                            // empty string.
                                            if (parseObject.has("description")) {
                                                String desc = parseObject.getString("description").trim();
                                                userPostGetSet.setDescription(desc);
                                            } else {
                                                userPostGetSet.setDescription("");
                                            }
                                            userPostGetSet.setLink_description(parseObject.getString("link_description"));
                                            userPostGetSet.setLink_image_url(parseObject.getString("link_image_url"));
                                            userPostGetSet.setLink_title(parseObject.getString("link_title"));
                                            userPostGetSet.setLink_url(parseObject.getString("link_url"));
                                            userPostGetSet.setPost_privacy(parseObject.getString("post_privacy"));
                                            userPostGetSet.setPost_type(parseObject.getString("post_type"));
                                            userPostGetSet.setTime_stamp(parseObject.getString("time_stamp"));

                                            // From the included author, the name goes through
                                            // capsName and is trimmed, username is copied, and
                                            // profile_image becomes its file URL; each missing
                                            // field becomes an empty string.
                                            if (parseObject.has("parent_id")) {
                                                if (object.has("name")) {
                                                    String _fullName = "";
                                                    try {
                                                        _fullName = capsName(object.getString("name"));
                                                    } catch (Exception e1) {
                                                        e1.printStackTrace();
                                                    }
                                                    userPostGetSet.setUserFullName(_fullName.trim());
                                                } else {
                                                    userPostGetSet.setUserFullName("");
                                                }

                                                if (object.has("username")) {
                                                    userPostGetSet.setUserName(object.getString("username"));
                                                } else {
                                                    userPostGetSet.setUserName("");
                                                }

                                                if (object.has("profile_image")) {
                                                    ParseFile profileImage = object.getParseFile("profile_image");
                                                    String imageurl = profileImage.getUrl();
                                                    userPostGetSet.setImgUserProfile(imageurl);
                                                } else {
                                                    userPostGetSet.setImgUserProfile("");
                                                }
                                            } else {
                                                userPostGetSet.setImgUserProfile("");
                                            }
                                            // Only posts that pass the block check reach
                                            // listPosts.
                                            listPosts.add(userPostGetSet);
                                        }
                                    } else {
                                        // Apart from extra logging, this branch repeats the
                                        // mapping above step for step, so a change to one branch
                                        // needs the same change in the other.
                                        if (parseObject.getList("user_like_post") != null) {
                                            userIdList = parseObject.getList("user_like_post");
                                            userPostGetSet.setUserIdList(userIdList);

                                            userPostGetSet.setPostLikes("" + userIdList.size());

                                            if (userIdList.size() > 0) {
                                                for (int j = 0; j < userIdList.size(); j++) {
                                                    if (ParseUser.getCurrentUser().getObjectId().equals(userIdList.get(j))) {
                                                        userPostGetSet.setIsLikePost("1");
                                                        break;
                                                    } else {
                                                        userPostGetSet.setIsLikePost("0");
                                                    }
                                                }
                                            }
                                        } else {
                                            Log.e("NUll:::" + i, "::desc::" + parseObject.getString("description"));
                                            userPostGetSet.setPostLikes("0");
                                            userPostGetSet.setIsLikePost("0");
                                        }

                                        if (parseObject.getList("media_types") != null) {
                                            albumMediaTypes = new ArrayList<String>();
                                            albumMediaDesc = new ArrayList<String>();
                                            postAlbumList = new ArrayList<ParseFile>();
                                            videoRatioList = new ArrayList<String>();
                                            postMedia_arrlist = new ArrayList<HashMap<String, String>>();
                                            List<ParseFile> fileThumbnail = new ArrayList<ParseFile>();

                                            albumMediaTypes = parseObject.getList("media_types");
                                            albumMediaDesc = parseObject.getList("media_description");
                                            postAlbumList = parseObject.getList("postmedia");

                                            if (parseObject.getList("thumbnail") == null) {
                                                fileThumbnail = parseObject.getList("postmedia");
                                            } else {
                                                fileThumbnail = parseObject.getList("thumbnail");
                                            }

                                            try {
                                                if (parseObject.has("video_ratio")) {
                                                    videoRatioList = parseObject.getList("video_ratio");
                                                }
                                            } catch (Exception e1) {
                                                e1.printStackTrace();
                                            }

                                            Log.e("postAlbumList11<><>", "postAlbumList11<><>" + postAlbumList.size());
                                            Log.e("postAlbumList22<><>", "postAlbumList22<><>" + albumMediaTypes.size());
                                            for (int j = 0; j < postAlbumList.size(); j++) {

                                                hMapTag = new HashMap<>();
                                                hMapTag.put("mediaType", albumMediaTypes.get(j));
                                                hMapTag.put("mediaDesc", albumMediaDesc.get(j));
                                                hMapTag.put("media_url", postAlbumList.get(j).getUrl());
                                                hMapTag.put("thumbnail", fileThumbnail.get(j).getUrl());

                                                postMedia_arrlist.add(hMapTag);
                                                userPostGetSet.setArray_post_img(postMedia_arrlist);
                                            }

                                            userPostGetSet.setPostAlbumList(postAlbumList);
                                            userPostGetSet.setVideoRatioList(videoRatioList);
                                            userPostGetSet.setSetMute("0");
                                        }

                                        if (parseObject.getList("users_tagged_with") != null) {
                                            taggedWithUsers_arraylist = new ArrayList<HashMap<String, String>>();

                                            JSONArray jsonArray = parseObject.getJSONArray("users_tagged_with");
                                            JSONObject json;
                                            for (int j = 0; j < jsonArray.length(); j++) {
                                                hMapTag = new HashMap<>();
                                                try {
                                                    json = jsonArray.getJSONObject(j);
                                                    hMapTag.put("userId", json.getString("id"));

                                                    String userGetName = json.getString("name");
                                                    Log.e("userGetName<><>", "<><>" + userGetName);
                                                    String getNameInCaps = "";
                                                    try {
                                                        String capitalCase = userGetName.substring(0, 1).toUpperCase() + userGetName.substring(1);
                                                        getNameInCaps = capsName(capitalCase);
                                                        Log.e("getNameInCaps???", "???" + getNameInCaps);
                                                    } catch (Exception e1) {
                                                        e1.printStackTrace();
                                                    }

                                                    String removeSpace = json.getString("username");
                                                    removeSpace = removeSpace.replace(" ", "");
                                                    hMapTag.put("name", getNameInCaps);
                                                    hMapTag.put("username", removeSpace);
                                                    taggedWithUsers_arraylist.add(hMapTag);
                                                    userPostGetSet.setArray_tagged_with_users(taggedWithUsers_arraylist);
                                                } catch (Exception e1) {
                                                    e1.printStackTrace();
                                                }
                                            }
                                        }

                                        if (parseObject.getList("tagged_users_in_desc") != null) {
                                            taggedUsersInDesc_arraylist = new ArrayList<HashMap<String, String>>();

                                            JSONArray jsonArray = parseObject.getJSONArray("tagged_users_in_desc");
                                            JSONObject json;
                                            for (int j = 0; j < jsonArray.length(); j++) {
                                                hMapTag = new HashMap<>();
                                                try {
                                                    json = jsonArray.getJSONObject(j);
                                                    hMapTag.put("userId", json.getString("id"));
                                                    hMapTag.put("name", json.getString("name"));
                                                    hMapTag.put("userName", json.getString("username").replace(" ", ""));
                                                    taggedUsersInDesc_arraylist.add(hMapTag);
                                                    userPostGetSet.setArray_tagged_users_in_desc(taggedUsersInDesc_arraylist);
                                                } catch (Exception e1) {
                                                    e1.printStackTrace();
                                                }
                                            }
                                        }

                                        if (parseObject.getString("comment_count") != null) {
                                            userPostGetSet.setPostComments(parseObject.getString("comment_count"));
                                            Log.e("comment_count???", "????" + parseObject.getString("comment_count"));
                                        } else {
                                            userPostGetSet.setPostComments("0");
                                        }

                                        if (parseObject.getString("like_count") != null) {
                                            userPostGetSet.setPostLikes(parseObject.getString("like_count"));
                                            Log.e("like_count???", "????" + parseObject.getString("like_count"));
                                        } else {
                                            userPostGetSet.setPostLikes("0");
                                        }

                                        userPostGetSet.setPostId(parseObject.getObjectId());
                                        userPostGetSet.setUser_id(parseObject.getString("user_id"));

                                        if (parseObject.has("description")) {
                                            String desc = parseObject.getString("description").trim();
                                            userPostGetSet.setDescription(desc);
                                        } else {
                                            userPostGetSet.setDescription("");
                                        }
                                        userPostGetSet.setLink_description(parseObject.getString("link_description"));
                                        userPostGetSet.setLink_image_url(parseObject.getString("link_image_url"));
                                        userPostGetSet.setLink_title(parseObject.getString("link_title"));
                                        userPostGetSet.setLink_url(parseObject.getString("link_url"));
                                        userPostGetSet.setPost_privacy(parseObject.getString("post_privacy"));
                                        userPostGetSet.setPost_type(parseObject.getString("post_type"));
                                        userPostGetSet.setTime_stamp(parseObject.getString("time_stamp"));

                                        if (parseObject.has("parent_id")) {
                                            if (object.has("name")) {
                                                String _fullName = "";
                                                try {
                                                    _fullName = capsName(object.getString("name"));
                                                } catch (Exception e1) {
                                                    e1.printStackTrace();
                                                }
                                                userPostGetSet.setUserFullName(_fullName.trim());
                                            } else {
                                                userPostGetSet.setUserFullName("");
                                            }

                                            if (object.has("username")) {
                                                userPostGetSet.setUserName(object.getString("username"));
                                            } else {
                                                userPostGetSet.setUserName("");
                                            }

                                            if (object.has("profile_image")) {
                                                ParseFile profileImage = object.getParseFile("profile_image");
                                                String imageurl = profileImage.getUrl();
                                                userPostGetSet.setImgUserProfile(imageurl);
                                            } else {
                                                userPostGetSet.setImgUserProfile("");
                                            }
                                        } else {
                                            userPostGetSet.setImgUserProfile("");
                                        }

                                        listPosts.add(userPostGetSet);
                                    }
                                }
                            }
                        }

                        try {
                            // The batch is appended to the shared listPostsFinal and the whole
                            // list is handed to the adapter; on update and edit reloads
                            // listPostsFinal was cleared before the query, so this replaces the
                            // list rather than extending it.
                            listPostsFinal.addAll(listPosts);
                            Log.e("listPostsFinal.size()33}}", "listPostsFinal.size()33}}" + listPostsFinal.size());
                            Log.e("listPosts.size()33}}", "listPosts.size()33}}" + listPosts.size());
                            homeAdapter.updateList(listPostsFinal);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        // After a load made with updateComment 1, scrolls back to the stored
                        // position; _pos must hold a number here.
                        if (updateComment == 1) {
                            Log.e("updateComment????", "?>???" + updateComment);
                            updateComment = 0;
                            postRecycleView.getLayoutManager().scrollToPosition(Integer.valueOf(_pos));
                        }

                        // telaload is shown only when nothing at all is loaded.
                        if (listPostsFinal.size() == 0) {
                            telaload.setVisibility(View.VISIBLE);
                        }

                        // Also reattaches the adapter when fetchDataFromServer started this load.
                        hideProgressBar();
                    } else {
                        // Empty batch: postListLength 0 stops further paging in loadNextItems, and
                        // the adapter is still refreshed so any clearing done before the query
                        // shows.
                        hideProgressBar();
                        postListLength = 0;

                        try {
                            homeAdapter.updateList(listPostsFinal);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                        if (updateComment == 1) {
                            Log.e("updateComment????", "?>???" + updateComment);
                            updateComment = 0;
                            postRecycleView.getLayoutManager().scrollToPosition(Integer.valueOf(_pos));
                        }

                        if (listPostsFinal.size() == 0) {
                            telaload.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    Log.e("error iiiiis:::", ":::" + e.toString());
                    // a failed next page steps skipItems back, so the next scroll asks for it again
                    if (skipItems > 0 && postQuery.getSkip() == skipItems) {
                        // Example: loadNextItems moved skipItems from 10 to 20 and that page
                        // failed, so it returns to 10 and the next call asks for 20 again. Reloads
                        // at offset 0 and first-page loads leave it unchanged.
                        skipItems -= 10;
                    }
                    // Spinners and the swipe indicator are cleared on failure too, and
                    // listPostsFinal keeps whatever it held.
                    hideProgressBar();
                }
            }
        });
    }

    // capitalise the first letter of each word; the result starts with a space
    private String capsName(String s) {
        String trimmed = s.trim();
        String fullName = "";

        // Example: "  ana   maria " trims to "ana   maria", splits on runs of whitespace into
        // [ana, maria] and builds " Ana Maria". An empty or blank input splits into one empty word
        // and charAt(0) throws; the callers catch that and fall back to an empty name.
        String[] split = trimmed.split("\\s+");

        if (split.length > 0) {
            for (int i = 0; i < split.length; i++) {
                fullName = fullName + " " + Character.toUpperCase(split[i].charAt(0)) + split[i].substring(1, split[i].length());
            }
        } else {
            fullName = trimmed + " " + Character.toUpperCase(trimmed.charAt(0)) + trimmed.substring(1, trimmed.length());
        }

        return fullName;
    }

    private void setOnScrollListener() {
        homeAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            public void onLoadMore() {
                if (loadMoreFlag == 0) {
                    loadMoreFlag = 1;
                    listPosts.add(null);
                    homeAdapter.notifyItemInserted(listPosts.size() - 1);

                    loadType = 2;
                    skipItems = skipItems + 10;
                    fetchPostsFromServer(loadType);
                }
            }
        });
    }

    // hide progressbar
    private void hideProgressBar() {
        // Each step has its own try, so one failure does not stop the others: the centred spinner
        // is hidden, a load started by fetchDataFromServer also hides pBarPost and reattaches the
        // adapter, and the swipe indicator is stopped.
        try {
            pBarPosts.setVisibility(View.GONE);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        try {
            if (showTopBar == 1) {
                showTopBar = 0;
                pBarPost.setVisibility(View.GONE);
                setListAdapter();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        try {
            swipeRefreshLayout.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ids of users who have blocked the current user, rebuilt at the start of every load and
     * passed to fetchUpdatedPosts; listCurrentBlockedUser holds only the current user's id, for
     * the lookup query.
     */
    private List<String> listBlockedUsers = new ArrayList<>();
    private List<String> listCurrentBlockedUser = new ArrayList<>();

    @Override
    public void onResume() {
        super.onResume();
        Log.e("onResumeFrag????", "onResumeFrag?????" + setAdapter);
        // After a post is created, the top spinner is shown and the flag consumed; otherwise the
        // adapter is told that everything changed, so rows rebind with current data.
        if (createPost == 1) {
            createPost = 0;
            try {
                pBarPost.setVisibility(View.VISIBLE);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else {
            if (homeAdapter != null)
                homeAdapter.notifyDataSetChanged();
        }

        try {
            // Reattaches the adapter that onPause detached, but only while this page is marked
            // visible; otherwise setAdapter stays 1 until a later resume.
            if (setAdapter == 1 && isVisible) {
                setAdapter = 0;
                setListAdapter();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // reload the posts that are currently loaded
    public void refreshAdapter() {
        Log.e("refreshAdapter11<><>", "refreshAdapter11<><>");
        // Takes the position from Config.getHomePos, then sets isUpdate for the one-shot full
        // reload and isUpdateFlag so the next loadNextItems pages forward whatever the batch size.
        // Unlike fetchUpdatedPosts, it leaves onRefresh alone, so the spinner follows onLoad.
        try {
            _pos = String.valueOf(Config.getHomePos);
            Log.e("getPosition:::", "::::" + _pos);
            Log.e("onRefresh2222::::", "onRefresh2222::::");
            isUpdate = 1;
            isUpdateFlag = 1;
            fetchPostsFromServer(loadType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResultFrag:::", "::::" + homeAdapter);
        Log.e("requestCode<><>", "<><>" + requestCode);
        // Request 25 carries a position in the result extra and reloads every loaded post with
        // editPostFlag 1, showing the centred spinner; a null intent throws and is caught before
        // any load starts.
        if (requestCode == 25) {
            try {
                _pos = data.getStringExtra("result");
                Log.e("getPosition:::", "::::" + _pos);
                editPostFlag = 1;

                if (homeAdapter != null) {
                    Log.e("homeAdapter != null", "homeAdapter != null" + _act);
                }
                pBarPosts.setVisibility(View.VISIBLE);
                Log.e("onRefresh2222::::", "onRefresh2222::::");
                fetchPostsFromServer(loadType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 29) {
            Log.e("requestCode<><>", "<><>" + requestCode);
            try {
                // Request 29 removes the post at the returned position locally, with no server
                // reload; a missing, non-numeric or out-of-range position throws and is caught
                // before the list changes.
                _pos = data.getStringExtra("result");
                Log.e("getPosition:::", "::::" + _pos);

                if (homeAdapter != null) {
                    Log.e("homeAdapter != null", "homeAdapter != null" + _act);
                }
                listPostsFinal.remove(Integer.parseInt(_pos));
                homeAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    // reload posts from the top
    public void fetchDataFromServer() {
        Log.e("fetchDataFromServer::::", "::::");
        // Clears both lists and starts at offset 0 with pBarPost visible. showTopBar makes
        // hideProgressBar hide it and reattach the adapter once the load ends, and onRefresh keeps
        // the other spinners hidden.
        createPost = 0;
        pBarPost.setVisibility(View.VISIBLE);
        loadType = 1;
        skipItems = 0;
        showTopBar = 1;
        Log.e("onRefresh3333::::", "onRefresh3333::::");
        onRefresh = 1;
        listPosts.clear();
        listPostsFinal.clear();
        fetchPostsFromServer(loadType);

        try {
            // Also asks LoginUserProfileFragment's static instance to reload with argument 0; any
            // failure there is printed and does not affect this feed.
            LoginUserProfileFragment.getInstance().fetchUpdatedPosts(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* fetch user posts */
    public void fetchUserPosts() {
        if (homeAdapter != null) {
            homeAdapter.setLoadedTrue();
        }
        // Resets paging to the first page and runs the normal fetch; the lists are not cleared
        // here and onRefresh is not set, so the spinner follows onLoad.
        loadType = 1;
        skipItems = 0;
        Log.e("onRefresh4444::::", "onRefresh4444::::");
        fetchPostsFromServer(loadType);
    }


    // set list to top on home screen.
    public void setListToTop() {
        Log.e("setListToTop::::", "setListToTop::::");
        postRecycleView.smoothScrollToPosition(0);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Mirrors the pager's visibility hint into isVisible, which onResume checks before
        // reattaching the adapter.
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            Log.e("scrollPos00???", "scrollPos00???" + scrollPos);
            pauseFlag = 0;

            try {
                // Becoming visible makes this the instance that getInstance returns.
                instance = this;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // When Config.deleteHomePostFlag is 1, it is consumed and the feed restarts from the
            // top with the same resets as pull-to-refresh.
            if (Config.deleteHomePostFlag == 1) {
                Config.deleteHomePostFlag = 0;
                skipItems = 0;
                loadType = 1;
                editPostFlag = 0;
                editFlag = 0;
                onRefresh = 1;
                listPosts.clear();
                listPostsFinal.clear();
                fetchPostsFromServer(loadType);
            }

            try {
                // With posts loaded, the adapter is reattached and the scroll position saved in
                // Config.recyclerParcelable is restored; with none, telaload is shown.
                if (listPostsFinal.size() > 0) {
                    if (homeAdapter != null) {
                        postRecycleView.setAdapter(homeAdapter);

                        try {
                            if (Config.recyclerParcelable != null) {
                                Log.e("notNullllll}}", "notNullllll}}" + Config.recyclerParcelable);
                                postRecycleView.getLayoutManager().onRestoreInstanceState(Config.recyclerParcelable);
                            } else {
                                Log.e("Nullllll}}", "Nullllll}}");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    telaload.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Leaving the page saves the layout manager state into Config.recyclerParcelable and
            // detaches the adapter, as setNullAdapter does but without setting setAdapter.
            try {
                if (homeAdapter != null) {
                    Config.recyclerParcelable = null;
                    Config.recyclerParcelable = postRecycleView.getLayoutManager().onSaveInstanceState();
                    postRecycleView.setAdapter(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Public reload of every loaded post that stores getPosition in _pos. onRefresh 1 keeps
     * spinners hidden, isUpdate asks for the full reload, and isUpdateFlag lets the next
     * loadNextItems page on; the private two-argument overload runs the query.
     */
    public void fetchUpdatedPosts(int getPosition) {
        _pos = String.valueOf(getPosition);
        if (homeAdapter != null) {
            homeAdapter.setLoadedTrue();
        }
        editPostFlag = 0;
        editFlag = 0;
        onRefresh = 1;
        isUpdate = 1;
        isUpdateFlag = 1;
        fetchPostsFromServer(loadType);
    }


    @Override
    public void onDestroyView() {
        try {
            // Paired with the registration in onCreateView; an exception from unregistering is
            // swallowed.
            _act.unregisterReceiver(broadcast_reciever);
        } catch (Exception e) {
        }
        super.onDestroyView();
    }


    @Override
    public void onPause() {
        super.onPause();

        // Unless pauseFlag is set, the adapter is detached and the scroll state saved; setAdapter
        // then lets onResume put it back.
        if (pauseFlag == 0) {
            setNullAdapter();
        }

        Log.e("onPauseHomeFragment::::", "onPauseHomeFragment::::");
    }

    /**
     * Saves the layout manager state into the shared Config.recyclerParcelable, detaches the
     * adapter, and sets setAdapter so a later visible onResume reattaches it through
     * setListAdapter.
     */
    public void setNullAdapter() {
        Log.e("setNullAdapterrrrr}}}}", "setNullAdapterrrrr}}}}" + postRecycleView.getLayoutManager().onSaveInstanceState().toString());

        try {
            Config.recyclerParcelable = null;
            Config.recyclerParcelable = postRecycleView.getLayoutManager().onSaveInstanceState();
            postRecycleView.setAdapter(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setAdapter = 1;
    }

    /**
     * Reattaches homeAdapter and restores the saved scroll state, but only when posts are loaded;
     * with none it shows telaload instead. onResume and hideProgressBar call it.
     */
    public void setListAdapter() {
        try {
            if (homeAdapter != null && listPostsFinal.size() > 0) {
                postRecycleView.setAdapter(homeAdapter);

                try {
                    Log.e("NotNull}}", "NotNull}}");
                    if (Config.recyclerParcelable != null) {
                        postRecycleView.getLayoutManager().onRestoreInstanceState(Config.recyclerParcelable);
                    } else {
                        Log.e("Null}}", "Null}}");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (listPostsFinal.size() == 0) {
            telaload.setVisibility(View.VISIBLE);
        }
    }
}

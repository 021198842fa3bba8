/*
 * Builds a search screen with a horizontal strip of hashtag posts above a three-column grid of
 * recent posts, both loaded from Parse. The strip is filled by fetchRandomPosts, which walks the
 * matched hashtags one callback at a time through doPostQuery and then shuffles the results and
 * caps them at ten. The grid is filled by fetchPostsFromServer, which first collects the users who
 * have blocked the current user and then asks for Post objects 29 at a time, drops posts by those
 * users and by authors whose profile_type is not "1", and appends each page to listUserPostsFinal,
 * the list the grid adapter holds. Reaching the bottom of the scroll view requests the next page
 * through loadNextItems, and isHitAPI keeps bottom hits from starting a second page request while
 * one is pending; pulling from the top clears the lists and starts again at offset zero. Glide
 * image loading is paused while the scroll view moves and resumed when nested scrolling stops or
 * the fragment resumes.
 */
package com.zalnevan;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldeto.RecyclerGridAdapter;
import com.meldeto.SearchHashtagItemAdapter;
import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.models.HashTagPostGetSet;
import com.models.UserPostsGetSet;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.fenranix.R;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.utils.NestedScrollingView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * The NestedScrollListener interface is how onNestedScrollStopped gets called; uiInitialize
 * registers this fragment on the scroll view.
 */
public class SearchFragmentNew extends Fragment implements NestedScrollingView.NestedScrollListener {
    public static final String ARG_PAGE = "Acc_PAGE";
    /**
     * onCreate sets this to the fragment being created, so getInstance returns the most recently
     * created one, or null if none has been created yet.
     */
    public static SearchFragmentNew instance;
    /**
     * A third of the display width in pixels, set by getHeightWidth before the views are built; a
     * 1080-pixel-wide display gives 360.
     */
    public int heightAndWidth = 0;
    /**
     * Count of Post objects the last successful page query returned, before any filtering;
     * loadNextItems asks for another page only when this equals the page size of 29.
     */
    public int postsListLength = 0;
    private NestedScrollingView scrollView;
    private HashMap<String, String> hMapTag = null;
    private ArrayList<HashMap<String, String>> postMedia_arrlist;
    private List<UserPostsGetSet> listUserPosts = new ArrayList<>();
    private List<ParseFile> postAlbumList = new ArrayList<>();
    private List<ParseFile> thumbAlbumList = new ArrayList<>();
    private List<String> albumMediaTypes = new ArrayList<>();
    private List<String> albumMediaDesc = new ArrayList<>();
    private List<UserPostsGetSet> listUserPostsFinal = new ArrayList<>();
    private List<String> listCurrentBlockedUser = new ArrayList<>();
    private List<String> listBlockedUsers = new ArrayList<>();
    private List<String> _listBlockedUsers = new ArrayList<>();
    private List<String> _listCurrentBlockedUser = new ArrayList<>();
    private List<HashTagPostGetSet> listPostTags;
    private UserPostsGetSet userPostGetSet;
    private HashTagPostGetSet tagPostGetSet;
    private Context ctx;
    private RecyclerView mRecyclerView;
    private RecyclerView mRecyclerViewTags;
    private RecyclerGridAdapter recyclerGridAdapter;
    private SearchHashtagItemAdapter tagsAdapter;
    private SwipyRefreshLayout swipeRefreshLayout;
    private List<String> listPostTypes;
    private TextView txtNoPost;
    private RelativeLayout rLayoutMain;
    private RelativeLayout telaload;
    private LayoutInflater mInflater;
    private Rect mRect;
    /**
     * fetchRandomPosts resets this to 0, and the doPostQuery chain adds one for each tag post it
     * collects.
     */
    private int postCount = 0;
    /**
     * Index of the hashtag that doPostQuery is querying; the chain ends once it reaches
     * loopnumber.
     */
    private int j = 0;
    /**
     * Number of Hashtags objects found by fetchRandomPosts, which is how many steps the
     * doPostQuery chain takes.
     */
    private int loopnumber = 0;
    private ShimmerFrameLayout mShimmerViewContainer;
    /**
     * The Hashtags results from fetchRandomPosts; each recursive doPostQuery call reads the entry
     * at index j from this list.
     */
    private List<ParseObject> getObjects;
    private List<HashTagPostGetSet> listPostTagsFinal = new ArrayList<>();
    /**
     * Offset for the Post query. It grows by 29 per page in loadNextItems, goes back to 0 on
     * pull-to-refresh, and drops by 29 after a failed query.
     */
    private int skipItems = 0;
    /**
     * True while a bottom-triggered page request is pending; the scroll listener sets it and the
     * fetchUpdatedPosts callback clears it.
     */
    private boolean isHitAPI = false;
    private ProgressBar pBarBottom;
    /**
     * Starts true so that the first time the scroll view reports it is at its bottom, the flag is
     * only cleared and no page is loaded; later bottom hits go on to paginate.
     */
    private boolean stopNestedScrollMethod = true;

    public static SearchFragmentNew getInstance() {
        return instance;
    }

    /**
     * The page number goes into the fragment arguments under ARG_PAGE.
     */
    public static SearchFragmentNew newInstance(int page) {

        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        SearchFragmentNew fragment = new SearchFragmentNew();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ctx is the host activity. The later Glide calls use its application context, so they
        // depend on onCreate having run first.
        instance = this;
        ctx = getActivity();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View playRootView = inflater.inflate(R.layout.layout_search_frag_new, container, false);
        // Runs before uiInitialize and fetchRandomPosts. The tag query callbacks touch
        // mRecyclerViewTags and the shimmer view, so those views must be bound before the query
        // starts.
        getHeightWidth();
        uiInitialize(playRootView);
        fetchRandomPosts();
        return playRootView;
    }

    private void getHeightWidth() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Integer division truncates, so a width of 1080 or 1081 both give 360.
        heightAndWidth = size.x / 3;

    }


    private void uiInitialize(View rView) {
        // fetchUpdatedPosts passes these to whereContainedIn, so posts with any other post_type
        // never reach the grid.
        listPostTypes = new ArrayList<>();
        listPostTypes.add("IMAGE");
        listPostTypes.add("VIDEO");
        listPostTypes.add("ALBUM");
        mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        scrollView = (NestedScrollingView) rView.findViewById(R.id.scrollView);
        // Registers this fragment so NestedScrollingView can call onNestedScrollStopped, which
        // resumes Glide.
        scrollView.setNestedScrollListener(this);
        mRect = new Rect();
        scrollView.getHitRect(mRect);
        telaload = (RelativeLayout) rView.findViewById(R.id.telaload);
        pBarBottom = (ProgressBar) rView.findViewById(R.id.pBarBottom);
        mShimmerViewContainer = rView.findViewById(R.id.shimmer_view_container);
        swipeRefreshLayout = (SwipyRefreshLayout) rView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
        mRecyclerView = (RecyclerView) rView.findViewById(R.id.mRecyclerView);
        mRecyclerViewTags = (RecyclerView) rView.findViewById(R.id.mRecyclerViewTags);

        // The constructor asks for a reversed layout, but the setReverseLayout(false) call that
        // follows overrides it, so tag items run from start to end.
        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true);
        linearLayoutManager.setReverseLayout(false);
        mRecyclerViewTags.setLayoutManager(linearLayoutManager);

        // The adapter holds listUserPostsFinal itself. The grid's setAdapter appends to that same
        // list, and pull-to-refresh clears it in place.
        recyclerGridAdapter = new RecyclerGridAdapter(getActivity(), listUserPostsFinal);
        mRecyclerView.setAdapter(recyclerGridAdapter);


        rLayoutMain = (RelativeLayout) rView.findViewById(R.id.rLayoutMain);
        txtNoPost = (TextView) rView.findViewById(R.id.txtNoPost);
        DividerItemDecoration divider = new DividerItemDecoration(mRecyclerView.getContext(),
                DividerItemDecoration.HORIZONTAL);

        DividerItemDecoration dividerVertical = new DividerItemDecoration(mRecyclerView.getContext(),
                DividerItemDecoration.VERTICAL);
        // Three spans, so each cell is about heightAndWidth pixels wide.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);

        // Spacing comes from album_margin and the column count from the coluna integer. The
        // offsets only line up when that count equals the three spans set above.
        mRecyclerView.addItemDecoration(new ItemDecorationAlbumColumns(getResources().getDimensionPixelSize(R.dimen.album_margin),
                getResources().getInteger(R.integer.coluna)));


        swipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    // Clearing both lists and resetting the offset means the next setAdapter call
                    // shows only the first page again. The pending flag is bypassed here, so a
                    // refresh starts a query even while a page request is outstanding.
                    listUserPosts.clear();
                    listUserPostsFinal.clear();
                    skipItems = 0;
                    fetchPostsFromServer("date");
                } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {

                }
            }
        });

        // While a finger drags inside the tag strip, swipe-to-refresh is disabled so the drag
        // can't start a refresh; lifting the finger or a cancel turns it back on.
        mRecyclerViewTags.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_UP:
                        swipeRefreshLayout.setEnabled(true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        swipeRefreshLayout.setEnabled(false);
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        swipeRefreshLayout.setEnabled(true);
                        break;
                }
                // Returning false leaves the event unconsumed, so the RecyclerView still scrolls.
                return false;
            }
        });

        // Same handling as the tag strip: dragging inside the grid can't start a refresh.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_UP:
                        swipeRefreshLayout.setEnabled(true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        swipeRefreshLayout.setEnabled(false);
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        swipeRefreshLayout.setEnabled(true);
                        break;
                }
                return false;
            }
        });

        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // The scroll view's last child holds the content. Its bottom minus the visible
                // bottom is 0 exactly at the end; for example, a child bottom of 3000 with height
                // 1800 and scrollY 1200 gives 0.
                View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
                int diff = (view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));
                if (diff == 0) {
                    if (stopNestedScrollMethod) {
                        stopNestedScrollMethod = false;

                    }
                    // your pagination code
                    else if (listUserPostsFinal.size() > 0) {
                        // Paging requires a non-empty grid and no pending request. loadNextItems
                        // leaves isHitAPI set when it declines to fetch, so once a short page
                        // arrives or the offset limit is hit, bottom hits do nothing until a
                        // fetchUpdatedPosts callback clears the flag, such as after
                        // pull-to-refresh.
                        if (isHitAPI) {

                        } else {
                            isHitAPI = true;
                            loadNextItems();
                        }
                    }
                }
            }
        });


        // Both branches pause Glide, so any vertical movement pauses image loading. Loading
        // resumes only in onNestedScrollStopped or onResume.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY > oldScrollY) {
                    Glide.with(ctx.getApplicationContext()).pauseRequests();
                }

                if (scrollY < oldScrollY) {
                    Glide.with(ctx.getApplicationContext()).pauseRequests();
                }
            }
        });
    }

    /**
     * NestedScrollingView calls this when a nested scroll ends. It undoes the pause applied by the
     * scroll-change listener.
     */
    @Override
    public void onNestedScrollStopped() {
        Glide.with(ctx.getApplicationContext()).resumeRequests();
    }

    /**
     * Requests the next page of 29 posts when the last page came back full and the offset is still
     * under 300. Otherwise it just stops the refresh indicator.
     */
    public void loadNextItems() {
        Log.e("loadNextItems}}", "loadNextItems}}" + postsListLength);
        // The check runs before the increment, so offsets 0, 29, …, 290 each pass and 290 becomes
        // 319. After that 319 fails the check, which gives at most 12 page requests, or 348 posts
        // asked for.
        if (skipItems < 300) {
            // A full page of 29 means more posts may exist. A page of, say, 17 means the end was
            // reached, so no request is made.
            if (postsListLength == 29) {
                skipItems += 29;
                try {
                    pBarBottom.setVisibility(View.VISIBLE);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                Log.e("skipItems}}", "skipItems}}" + skipItems);
                fetchPostsFromServer("date");

            } else {
                try {
                    swipeRefreshLayout.setRefreshing(false);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * The pager calls this when the fragment's visibility changes. Posts are loaded only when
     * listUserPosts is empty. Each fetch replaces that list with the posts kept from one page, so
     * a fetch that kept none causes a reload the next time the fragment becomes visible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            if (listUserPosts.size() == 0) {
                // If this hint arrives before onCreateView, telaload is still null; the exception
                // is printed and the fetches still start.
                try {
                    telaload.setVisibility(View.VISIBLE);
                    mShimmerViewContainer.startShimmerAnimation();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                fetchBlockedUsers();
                fetchPostsFromServer("date");
            }
        }
    }

    /**
     * Asks for users whose blockedUsers array contains the current user's id and adds their ids to
     * _listBlockedUsers in the background. An empty result or an error leaves the list empty.
     */
    private void fetchBlockedUsers() {
        _listBlockedUsers.clear();
        _listBlockedUsers = new ArrayList<>();
        _listCurrentBlockedUser.clear();
        _listCurrentBlockedUser = new ArrayList<>();
        // Needs a logged-in user, because ParseUser.getCurrentUser returns null when nobody is
        // logged in.
        _listCurrentBlockedUser.add(ParseUser.getCurrentUser().getObjectId());
        ParseQuery<ParseObject> query = ParseQuery.getQuery("_User");
        query.whereContainedIn("blockedUsers", _listCurrentBlockedUser);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {

                    if (objects.size() > 0) {
                        for (int i = 0; i < objects.size(); i++) {
                            ParseObject obj = objects.get(i);
                            _listBlockedUsers.add(obj.getObjectId());
                        }

                    }
                }
            }
        });
    }

    /**
     * Finds up to 20 Hashtags objects whose name is in the username_tags string array and starts
     * the doPostQuery chain at index 0. No matches or an error hides the strip. Resetting j,
     * postCount and listPostTags makes each call start a fresh chain.
     */
    private void fetchRandomPosts() {
        postCount = 0;
        listPostTags = new ArrayList<HashTagPostGetSet>();
        j = 0;

        ParseQuery<ParseObject> query = ParseQuery.getQuery("Hashtags");
        query.whereContainedIn("name", Arrays.asList(ctx.getResources().getStringArray(R.array.username_tags)));
        query.setLimit(20);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    if (objects.size() > 0) {
                        loopnumber = objects.size();
                        getObjects = objects;
                        doPostQuery(getObjects);
                    } else {
                        mRecyclerViewTags.setVisibility(View.GONE);
                    }
                } else {
                    mRecyclerViewTags.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Handles the hashtag at index j, then calls itself for the next one from inside the callback.
     * setAdapter runs once j reaches loopnumber. A tag with an empty or failed result is skipped
     * and the chain goes on.
     */
    private void doPostQuery(List<ParseObject> getObjects) {
        // Relies on j being below loopnumber. fetchRandomPosts starts the chain only on a
        // non-empty list, and every step checks j against loopnumber before calling again.
        final ParseObject parseObject = getObjects.get(j);
        String tagName = parseObject.getString("name");

        ParseQuery<ParseObject> query = ParseQuery.getQuery("Hashtag_posts");
        query.whereEqualTo("hashtag_id", parseObject.getObjectId());
        // Only one Hashtag_posts row per hashtag is fetched, so each tag adds at most one entry to
        // the strip.
        query.setLimit(1);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {

                    if (objects.size() > 0) {
                        ParseObject parseObject1 = objects.get(0);
                        tagPostGetSet = new HashTagPostGetSet();

                        // Both branches add the same entry and advance the chain. The loop ends
                        // with break, so its body runs at most once however many blocked users
                        // there are, and no entry is filtered by that list.
                        if (listBlockedUsers.size() > 0) {

                            for (int i = 0; i < listBlockedUsers.size(); i++) {
                                postCount++;
                                tagPostGetSet.setHashtagId(parseObject1.getString("hashtag_id"));
                                tagPostGetSet.setPostId(parseObject1.getString("post_id"));
                                tagPostGetSet.setTagName(tagName);

                                listPostTags.add(tagPostGetSet);

                                // The next query starts only after this one's result arrives, so
                                // hashtags are queried one after another. Each doPostQuery returns
                                // right after starting its query, so the chain does not deepen the
                                // call stack.
                                j++;
                                if (j < loopnumber) {
                                    doPostQuery(SearchFragmentNew.this.getObjects);
                                } else {
                                    setAdapter();
                                }
                                break;

                            }
                        } else {
                            postCount++;
                            tagPostGetSet.setHashtagId(parseObject1.getString("hashtag_id"));
                            tagPostGetSet.setPostId(parseObject1.getString("post_id"));
                            tagPostGetSet.setTagName(tagName);
                            listPostTags.add(tagPostGetSet);

                            j++;
                            if (j < loopnumber) {
                                doPostQuery(SearchFragmentNew.this.getObjects);
                            } else {
                                setAdapter();
                            }
                        }

                    } else {
                        // The strip is hidden, but the chain goes on, and setAdapter shows the
                        // strip again if any tag posts were collected.
                        mRecyclerViewTags.setVisibility(View.GONE);
                        skipTag();
                    }
                } else {
                    mRecyclerViewTags.setVisibility(View.GONE);
                    skipTag();
                }
            }

            // Moves past the current tag without adding it.
            private void skipTag() {
                j++;
                if (j < loopnumber) {
                    doPostQuery(SearchFragmentNew.this.getObjects);
                } else {
                    setAdapter();
                }
            }

            // Does nothing when no tag posts were collected, which leaves the shimmer running.
            // Otherwise it shuffles and shows at most ten: 14 entries give 10 shuffled copies, and
            // 7 entries all appear in shuffled order. Since fetchRandomPosts limits hashtags to
            // 20, there are never more than 20 entries.
            private void setAdapter() {
                try {

                    if (listPostTags.size() > 0) {
                        listPostTagsFinal = new ArrayList<HashTagPostGetSet>();
                        mRecyclerViewTags.setVisibility(View.VISIBLE);

                        Collections.shuffle(listPostTags);
                        if (listPostTags.size() > 10) {
                            for (int i = 0; i < 10; i++) {
                                // Builds new objects rather than reusing the entries, so
                                // listPostTagsFinal does not share objects with listPostTags.
                                HashTagPostGetSet hashTagGetSet = new HashTagPostGetSet();
                                hashTagGetSet.setHashtagId(listPostTags.get(i).getHashtagId());
                                hashTagGetSet.setPostId(listPostTags.get(i).getPostId());
                                hashTagGetSet.setTagName(listPostTags.get(i).getTagName());

                                listPostTagsFinal.add(hashTagGetSet);
                            }
                            tagsAdapter = new SearchHashtagItemAdapter(getActivity(),
                                    listPostTagsFinal);
                        } else {
                            tagsAdapter = new SearchHashtagItemAdapter(getActivity(),
                                    listPostTags);
                        }

                        // The shimmer is stopped here once tag posts exist; the grid's setAdapter
                        // hides telaload but does not touch the shimmer.
                        mShimmerViewContainer.stopShimmerAnimation();
                        mShimmerViewContainer.setVisibility(View.GONE);
                        mRecyclerViewTags.setVisibility(View.VISIBLE);


                        mRecyclerViewTags.setAdapter(tagsAdapter);
                        tagsAdapter.notifyDataSetChanged();

                    }
                } catch (Exception e) {
                    // Any exception while building the strip is logged, and the strip is left as
                    // it was.
                    e.printStackTrace();
                    Log.e("e1Error:::", "::::" + e.toString());
                }

            }
        });

    }

    /**
     * Runs a fresh blocked-user query before every page, including refreshes and pagination.
     * Whether the query fails, finds nothing or finds users, fetchUpdatedPosts runs, and after an
     * error the list is empty so no author is filtered out.
     */
    private void fetchPostsFromServer(String type) {
        listBlockedUsers.clear();
        // Replaces the field with a new list. The callback fills this new instance and passes it
        // to fetchUpdatedPosts.
        listBlockedUsers = new ArrayList<>();
        listCurrentBlockedUser.clear();
        listCurrentBlockedUser = new ArrayList<>();
        listCurrentBlockedUser.add(ParseUser.getCurrentUser().getObjectId());
        ParseQuery<ParseObject> query = ParseQuery.getQuery("_User");
        query.whereContainedIn("blockedUsers", listCurrentBlockedUser);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {

                    if (objects.size() > 0) {
                        Log.e("objects.size()}}}",
                                "objects.size()}}}" + objects.size());
                        for (int i = 0; i < objects.size(); i++) {
                            ParseObject obj = objects.get(i);
                            listBlockedUsers.add(obj.getObjectId());
                        }
                        Log.e("listBlockedUsers}}}}", "listBlockedUsers}}}}" + listBlockedUsers.size());
                        fetchUpdatedPosts(type, listBlockedUsers);

                    } else {
                        fetchUpdatedPosts(type, listBlockedUsers);

                    }
                } else {
                    fetchUpdatedPosts(type, listBlockedUsers);
                }
            }
        });
    }

    /**
     * "date" orders posts newest first. Any other orderType, "like" included, sets no order on the
     * query. Sorting by likes or comments happens later in setAdapter, over every post shown so
     * far.
     */
    private void fetchUpdatedPosts(String orderType, List<String> listBlockedUsers) {
        hMapTag = new HashMap<>();
        // Replaced on each page, so it holds only this page's accepted posts until setAdapter
        // appends them to listUserPostsFinal.
        listUserPosts = new ArrayList<>();

        ParseQuery<ParseObject> query = ParseQuery.getQuery("Post");
        if(orderType.equals("like")){
        }else{
            if(orderType.equals("date")){
                query.orderByDescending("createdAt");

            }
        }

        query.whereContainedIn("post_type", listPostTypes);
        // Including parent_id fetches the author object with the post, so profile_type can be read
        // without a second query.
        query.include("parent_id");
        query.setLimit(29);
        // Pages are 29 posts long; skipItems selects which page is returned.
        query.setSkip(skipItems);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> getObjects, ParseException e) {
                if (e == null) {
                    Log.e("getObjects.size()::", "getObjects.size()::" + getObjects.size());
                    // Only a successful query updates postsListLength. After an error,
                    // loadNextItems sees the previous page's size, and skipItems is stepped
                    // back so that page is asked for again.
                    postsListLength = getObjects.size();
                } else if (skipItems > 0) {
                    skipItems -= 29;
                }

                // Cleared on success and on failure alike, so a later bottom hit can try again
                // after an error.
                isHitAPI = false;

                try {
                    pBarBottom.setVisibility(View.GONE);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // Stops the pull-to-refresh spinner whatever the outcome.
                swipeRefreshLayout.setRefreshing(false);
                if (e == null) {


                    if (getObjects.size() > 0) {
                        for (int i = 0; i < getObjects.size(); i++) {

                            ParseObject mObject = getObjects.get(i);
                            // Posts without a parent_id are dropped. The rest must pass the
                            // blocked-author check and have an author whose profile_type is
                            // present and equal to "1"; an author with "2" or no profile_type is
                            // left out.
                            if (mObject.has("parent_id")) {
                                ParseObject userObject = (ParseObject) mObject.get("parent_id");
                                // This branch and the else branch build the post the same way. The
                                // else branch handles an empty blocked list and skips the contains
                                // check.
                                if (listBlockedUsers.size() > 0) {
                                    // skip posts whose author is in the blocked list
                                    if (!listBlockedUsers.contains(userObject.getObjectId())) {
                                        if (userObject.has("profile_type")) {
                                            if (userObject.getString("profile_type").equals("1")) {
                                                userPostGetSet = new UserPostsGetSet();

                                                // Media is built only when media_types exists.
                                                // Otherwise the post keeps its counts, type and ids
                                                // but gets no media list.
                                                List<String> mTypeList = mObject.getList("media_types");
                                                if (mTypeList != null) {
                                                    albumMediaTypes = new ArrayList<>();
                                                    albumMediaDesc = new ArrayList<>();
                                                    postAlbumList = new ArrayList<>();
                                                    thumbAlbumList = new ArrayList<>();
                                                    postMedia_arrlist = new ArrayList<>();
                                                    albumMediaTypes = mObject.getList("media_types");
                                                    albumMediaDesc = mObject.getList("media_description");
                                                    postAlbumList = mObject.getList("postmedia");
                                                    // When a post has no thumbnail list, the full media
                                                    // files serve as thumbnails.
                                                    thumbAlbumList = mObject.getList("thumbnail") == null
                                                            ? mObject.getList("postmedia") : mObject.getList("thumbnail");

                                                    // The loop walks postmedia by index. media_types,
                                                    // media_description and the thumbnail list must have
                                                    // at least as many entries, or get(j) throws
                                                    // IndexOutOfBoundsException. This local j shadows
                                                    // the field j, so the doPostQuery index is left
                                                    // untouched.
                                                    for (int j = 0; j < postAlbumList.size(); j++) {
                                                        hMapTag = new HashMap<>();
                                                        hMapTag.put("mediaType", albumMediaTypes.get(j));
                                                        hMapTag.put("mediaDesc", albumMediaDesc.get(j));
                                                        hMapTag.put("isMute", "1");
                                                        hMapTag.put("media_url", postAlbumList.get(j).getUrl());
                                                        hMapTag.put("media_thumb", thumbAlbumList.get(j).getUrl());
                                                        // Each media file becomes one map holding its type,
                                                        // description, a mute flag of "1", and its file and
                                                        // thumbnail URLs; an album of three files gives
                                                        // three maps.
                                                        postMedia_arrlist.add(hMapTag);
                                                        userPostGetSet.setArray_post_img(postMedia_arrlist);
                                                    }

                                                    userPostGetSet.setPostAlbumList(postAlbumList);
                                                }

                                                // The counts are stored as strings. CustomComparator
                                                // parses them with Integer.parseInt when sorting by
                                                // likes or comments.
                                                userPostGetSet.setLikeCount(mObject.getString("like_count"));
                                                userPostGetSet.setCommentCount(mObject.getString("comment_count"));

                                                userPostGetSet.setPost_type(mObject.getString("post_type"));
                                                userPostGetSet.setUser_id(mObject.getString("user_id"));
                                                userPostGetSet.setPostId(mObject.getObjectId());
                                                listUserPosts.add(userPostGetSet);
                                            }
                                        }
                                    }
                                } else {
                                    if (userObject.has("profile_type")) {
                                        if (userObject.getString("profile_type").equals("1")) {
                                            userPostGetSet = new UserPostsGetSet();

                                            List<String> mTypeList = mObject.getList("media_types");
                                            if (mTypeList != null) {
                                                albumMediaTypes = new ArrayList<>();
                                                albumMediaDesc = new ArrayList<>();
                                                postAlbumList = new ArrayList<>();
                                                thumbAlbumList = new ArrayList<>();
                                                postMedia_arrlist = new ArrayList<>();
                                                albumMediaTypes = mObject.getList("media_types");
                                                albumMediaDesc = mObject.getList("media_description");
                                                postAlbumList = mObject.getList("postmedia");

                                                // Same thumbnail fallback as the blocked-list
                                                // branch: without a thumbnail list, postmedia
                                                // supplies the thumbnails.
                                                List<String> mthumbList = mObject.getList("thumbnail");
                                                if(mthumbList==null){
                                                    thumbAlbumList = mObject.getList("postmedia");
                                                }else{
                                                    thumbAlbumList = mObject.getList("thumbnail");
                                                }

                                                for (int j = 0; j < postAlbumList.size(); j++) {
                                                    hMapTag = new HashMap<>();
                                                    hMapTag.put("mediaType", albumMediaTypes.get(j));
                                                    hMapTag.put("mediaDesc", albumMediaDesc.get(j));
                                                    hMapTag.put("isMute", "1");
                                                    hMapTag.put("media_url", postAlbumList.get(j).getUrl());
                                                    hMapTag.put("media_thumb", thumbAlbumList.get(j).getUrl());
                                                    postMedia_arrlist.add(hMapTag);
                                                    userPostGetSet.setArray_post_img(postMedia_arrlist);
                                                }

                                                userPostGetSet.setPostAlbumList(postAlbumList);
                                            }

                                            userPostGetSet.setLikeCount(mObject.getString("like_count"));
                                            userPostGetSet.setCommentCount(mObject.getString("comment_count"));
                                            userPostGetSet.setPost_type(mObject.getString("post_type"));
                                            userPostGetSet.setUser_id(mObject.getString("user_id"));
                                            userPostGetSet.setPostId(mObject.getObjectId());

                                            listUserPosts.add(userPostGetSet);
                                        }
                                    }
                                }
                            }

                        }
                        // setAdapter also runs on an empty page, so the empty-state view is
                        // updated either way.
                        setAdapter(orderType);
                    } else {
                        setAdapter(orderType);

                    }
                } else {

                    // After a failed query the grid is hidden and the empty message is shown, even
                    // if earlier pages were on screen; listUserPostsFinal keeps those posts.
                    txtNoPost.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);

                }
            }
        });
    }

    /**
     * Resumes Glide in case a scroll paused it while the fragment was away.
     */
    @Override
    public void onResume() {
        super.onResume();
        Glide.with(ctx.getApplicationContext()).resumeRequests();
    }

    /**
     * Appends this page's posts to the accumulated list, sorts it if asked, and hands it to the
     * grid. For example, a first page keeping 25 posts and a second keeping 20 leave 45 items.
     */
    private void setAdapter(String type) {

        Log.e("listUserPostsFina{}{}::", "listUserPostsFina{}{}::" + listUserPostsFinal.size());
        // New posts go after the ones already shown, so with "date" the grid lists pages in the
        // order they were fetched.
        listUserPostsFinal.addAll(listUserPosts);

        if (listUserPostsFinal.size() > 0) {

            // Only "like" and "comment" trigger a sort, both in descending order, and it reorders
            // the whole accumulated list rather than just the new page.
            if(type.equals("like")){
                Collections.sort(listUserPostsFinal, new CustomComparator("likes"));
            }else if(type.equals("comment")){
                Collections.sort(listUserPostsFinal, new CustomComparator("comments"));
            }
            txtNoPost.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            Log.e("updateItems::", "updateItems::" + listUserPostsFinal.size());
            // The same list instance the adapter was built with is passed back to it.
            recyclerGridAdapter.updateItems(listUserPostsFinal);

            // The loading layout is hidden only when there are posts to show. When there are none
            // it stays, and txtNoPost is shown as well.
            telaload.setVisibility(View.GONE);

        } else {
            txtNoPost.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Orders posts by like or comment count, highest first.
     */
    public class CustomComparator implements Comparator<UserPostsGetSet> {

        private String sortType;

        public CustomComparator(String type) {
            this.sortType = type;
        }

        @Override
        public int compare(UserPostsGetSet o1, UserPostsGetSet o2) {
            if (sortType.equals("likes")) {
                // Parses both counts each time; "12" against "5" returns -1, so 12 comes first.
                // Integer.parseInt throws NumberFormatException on a null or non-numeric count.
                if (Integer.parseInt(o1.getLikeCount()) > Integer.parseInt(o2.getLikeCount())) {
                    return -1;
                } else if (Integer.parseInt(o1.getLikeCount()) < Integer.parseInt(o2.getLikeCount())) {
                    return 1;
                } else {
                    return 0;
                }
            }else if (sortType.equals("comments")) {
                if (Integer.parseInt(o1.getCommentCount()) > Integer.parseInt(o2.getCommentCount())) {
                    return -1;
                } else if (Integer.parseInt(o1.getCommentCount()) < Integer.parseInt(o2.getCommentCount())) {
                    return 1;
                } else {
                    return 0;
                }
            } else {
                // Any other sort type treats every pair as equal. Collections.sort is stable, so
                // the order stays unchanged.
                return 0;
            }
        }
    }

    /**
     * Gives each grid cell offsets so that the columns come out equal in width with a fixed gap
     * between them, and no gap at the outer edges or above the first row.
     */
    public class ItemDecorationAlbumColumns extends RecyclerView.ItemDecoration {

        private int mSizeGridSpacingPx;

        private int mGridSize;

        /**
         * Carries state between calls: a first-column item sets it and the next item clears it. A
         * middle item's offsets therefore depend on which item was measured just before it.
         */
        private boolean mNeedLeftSpacing = false;

        public ItemDecorationAlbumColumns(int gridSpacingPx, int gridSize) {

            mSizeGridSpacingPx = gridSpacingPx;
            mGridSize = gridSize;

        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Width of each cell once the gaps are taken out. For a 1080-pixel grid with 6-pixel
            // spacing and 3 columns, (1080 - 12) / 3 gives 356.
            int frameWidth = (int) ((parent.getWidth() - (float) mSizeGridSpacingPx * (mGridSize - 1)) / mGridSize);
            // How much each cell gives up from its even share; 1080 / 3 - 356 gives 4.
            int padding = parent.getWidth() / mGridSize - frameWidth;


            int itemPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
            // The first gridSize positions form the top row and get no top gap; with 3 columns,
            // positions 0 to 2 get 0 and position 3 onward gets the spacing.
            if (itemPosition < mGridSize) {
                outRect.top = 0;
            } else {
                outRect.top = mSizeGridSpacingPx;
            }
            // First column: nothing on the left and padding on the right. In the example that is 0
            // and 4, leaving 356.
            if (itemPosition % mGridSize == 0) {
                outRect.left = 0;
                outRect.right = padding;
                mNeedLeftSpacing = true;
            } else if ((itemPosition + 1) % mGridSize == 0) {
                mNeedLeftSpacing = false;
                outRect.right = 0;
                outRect.left = padding;
            } else if (mNeedLeftSpacing) {
                mNeedLeftSpacing = false;


                // A middle item measured right after a first-column item. In the example it gets 6
                // - 4 = 2 on each side with 3 columns, so the gap to its left neighbour is 4 + 2 =
                // 6.
                outRect.left = mSizeGridSpacingPx - padding;
                if ((itemPosition + 2) % mGridSize == 0) {
                    outRect.right = mSizeGridSpacingPx - padding;
                } else {
                    outRect.right = mSizeGridSpacingPx / 2;
                }
            } else if ((itemPosition + 2) % mGridSize == 0) {
                mNeedLeftSpacing = false;
                outRect.left = mSizeGridSpacingPx / 2;
                outRect.right = mSizeGridSpacingPx - padding;
            } else {
                mNeedLeftSpacing = false;
                outRect.left = mSizeGridSpacingPx / 2;
                outRect.right = mSizeGridSpacingPx / 2;
            }
            // No bottom offset; the gap between rows comes from the top offset of the next row.
            outRect.bottom = 0;

        }
    }

}

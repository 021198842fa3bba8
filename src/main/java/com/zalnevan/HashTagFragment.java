/*
 * Shows a list of hashtags, each with one post, in a RecyclerView: either suggestions drawn from a
 * fixed resource list of tag names, or matches for typed search text. Each load from view creation
 * or pull-to-refresh first queries the users who have blocked the current user, then runs the
 * suggestion load or the search, depending on the last search text. Both modes fetch Hashtags rows
 * and then walk them one at a time through chained background queries on Hashtag_posts. The chains
 * share the fields j, loopnumber, getObjects and listPostTags as cursor and accumulator, and
 * queryGeneration makes callbacks from an older load return early. The last step builds a
 * SearchHashTagsAdapter and hides the host search screen's progress bar when that screen's
 * selected search is "posts".
 */
package com.zalnevan;

import android.app.Activity;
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

import com.meldeto.SearchHashTagsAdapter;
import com.models.HashTagPostGetSet;
import com.fenranix.ActivitySearch;
import com.fenranix.R;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class HashTagFragment extends Fragment{
    /**
     * Bundle key under which newInstance stores the page number.
     */
    public static final String ARG_PAGE = "Acc_PAGE";
    private TextView txtNoPost;
    private ProgressBar pBar;
    private RecyclerView recycler_viewHashTags;


    private SwipeRefreshLayout swipeRefreshLayout;
    private SearchHashTagsAdapter tagsAdapter;
    /**
     * listPostTags collects the entries of the current load and is replaced at the start of each
     * load; listPostTagsFinal holds copies of the first 10 shuffled entries when suggestions
     * exceed 10.
     */
    private List<HashTagPostGetSet> listPostTags,listPostTagsFinal;
    private HashTagPostGetSet tagPostGetSet;
    /**
     * getObjects holds the Hashtags rows that the current chain walks by index j.
     */
    private List<ParseObject> getObjects,getPostObjects;
    /**
     * j is the index of the next tag to handle and loopnumber the number of tags fetched; both
     * modes share them and reset j when a load starts.
     */
    private int j=0,loopnumber=0;
    /**
     * Incremented by each new suggestion load or search. Callbacks belonging to an older one are ignored.
     */
    private int queryGeneration=0;
    /**
     * Last text given to searchUserPosts; while empty, fetchBlockedUsers runs the suggestion load
     * instead of a search.
     */
    private String SearchHashtag="";
    /**
     * Set in onCreate to the most recently created fragment, so other screens can call
     * searchPosts. It is cleared when that fragment is destroyed.
     */
    public static HashTagFragment instance;

    /**
     * Counts the tags added during a suggestion load; it is reset when that load starts.
     */
    private int postCount=0;
    /**
     * listBlockedUsers holds the ids of users whose blockedUsers array includes the current user;
     * listCurrentBlockedUser is a one-element list with the current user's id, built for the
     * whereContainedIn filter.
     */
    private List<String> listBlockedUsers,listCurrentBlockedUser;

    /**
     * Activity captured in onCreate; the resource lookup, layout manager and adapters all read it,
     * so onCreate must run before any load.
     */
    private Activity _ctx;

    /**
     * Stores the page number in the fragment's arguments, which the framework keeps when the
     * fragment is recreated.
     */
    public static HashTagFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        HashTagFragment fragment = new HashTagFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * The lists are created here because fetchBlockedUsers calls clear on them before replacing
     * them.
     */
    public HashTagFragment() {
        listPostTagsFinal=new ArrayList<HashTagPostGetSet>();
        listBlockedUsers=new ArrayList<String>();
        listCurrentBlockedUser=new ArrayList<String>();

    }
    public static HashTagFragment getInstance(){
        return instance;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _ctx=getActivity();
        listPostTags =new ArrayList<HashTagPostGetSet>();
        instance=this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the fragment that is still registered clears the field, so a newer fragment created
        // before this one is destroyed keeps its registration.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.layout_hashtag_search,container,false);
        txtNoPost=(TextView)rootView.findViewById(R.id.txtNoPost);
        pBar=(ProgressBar)rootView.findViewById(R.id.pBar);

        swipeRefreshLayout=(SwipeRefreshLayout)rootView.findViewById(R.id.swipeRefreshLayout);
        recycler_viewHashTags=(RecyclerView)rootView.findViewById(R.id.recycler_viewHashTags);
        recycler_viewHashTags.setLayoutManager(new LinearLayoutManager(_ctx));
        pBar.setVisibility(View.VISIBLE);
        // Loading starts as soon as the view exists, with the progress bar visible until a result
        // or failure hides it.
        fetchBlockedUsers();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh repeats the whole sequence, the blocked-user query included, in
                // whichever mode SearchHashtag selects.
                fetchBlockedUsers();
            }
        });
        return rootView;
    }

    /**
     * Calls getObjectId on ParseUser.getCurrentUser() directly, so a logged-in user must be
     * present.
     */
    private void fetchBlockedUsers( ){
        //get blocked Users
        listBlockedUsers.clear();
        listBlockedUsers=new ArrayList<String>();
        listCurrentBlockedUser.clear();
        listCurrentBlockedUser=new ArrayList<String>();
        listCurrentBlockedUser.add(ParseUser.getCurrentUser().getObjectId());
        // Matches _User rows whose blockedUsers array contains the current user's id, i.e. the
        // users who have blocked the current user.
        ParseQuery<ParseObject> blocklist = ParseQuery.getQuery("_User");
        blocklist.whereContainedIn("blockedUsers", listCurrentBlockedUser);
        blocklist.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, com.parse.ParseException e) {
                // On a failed query nothing further runs. The progress views are stopped and the
                // empty message is shown.
                if (e == null) {
                    // Both branches start the same load; the list size only decides whether any
                    // ids are collected first.
                    if (list.size() > 0) {
                        for(int i=0;i<list.size(); i++){
                            ParseObject parseObject=list.get(i);
                            listBlockedUsers.add(parseObject.getObjectId());
                        }
                        if(SearchHashtag.length()==0){
                            SugestaoHash();
                        }else{
                            searchUserPosts(SearchHashtag);
                        }
                    }else{
                        if(SearchHashtag.length()==0){
                            SugestaoHash();
                        }else{
                            searchUserPosts(SearchHashtag);
                        }
                    }
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    pBar.setVisibility(View.GONE);
                    txtNoPost.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Resets the accumulators and increments the generation, so a chain still running from an
     * earlier load returns at its next callback instead of adding entries to this one.
     */
    private void SugestaoHash() {
        postCount = 0;
        listPostTags = new ArrayList<HashTagPostGetSet>();
        j = 0;
        final int generation = ++queryGeneration;

        ParseQuery<ParseObject> getTagsQuery = ParseQuery.getQuery("Hashtags");
        // Only tags whose name appears in the username_tags string array are fetched, and the
        // limit caps the chain at 10 post queries.
        getTagsQuery.whereContainedIn("name",Arrays.asList(_ctx.getResources().getStringArray(R.array.username_tags)));

        getTagsQuery.setLimit(10);
        getTagsQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, com.parse.ParseException e) {
                if (generation != queryGeneration) {
                    return;
                }
                if (e == null) {
                    if (objects.size() > 0) {
                        // loopnumber is fixed for the chain here, and ContarHashsugestao starts at
                        // j = 0, set when the load began.
                        loopnumber = objects.size();
                        getObjects = objects;
                        ContarHashsugestao(getObjects);
                        txtNoPost.setVisibility(View.GONE);
                    } else {
                        swipeRefreshLayout.setRefreshing(false);
                        txtNoPost.setVisibility(View.VISIBLE);
                        recycler_viewHashTags.setVisibility(View.GONE);
                        // The host search screen's own progress bar is hidden only while its
                        // selected search is "posts".
                        if (ActivitySearch.getInstance().setSelectedSearch.equals("posts")) {
                            ActivitySearch.getInstance().pBarSearch.setVisibility(View.GONE);
                        }
                    }
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    txtNoPost.setVisibility(View.VISIBLE);
                    recycler_viewHashTags.setVisibility(View.GONE);
                    if (ActivitySearch.getInstance().setSelectedSearch.equals("posts")) {
                        ActivitySearch.getInstance().pBarSearch.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    // Handles the tag at index j, then recurses for the next one until loopnumber is reached.
    private void ContarHashsugestao(final List<ParseObject> objects) {
        // Holds the tag's name field, captured now because j moves on before the callback runs; it
        // becomes the entry's tag name.
        final String getObjectId=objects.get(j).getString("name");
        // The generation is read, not incremented, so every step of the chain carries the number
        // of the load that started it.
        final int generation = queryGeneration;

        ParseQuery<ParseObject> getPostsQuery = ParseQuery.getQuery("Hashtag_posts");
        // Post rows are matched by the Hashtags row's objectId, and a limit of 1 is enough to
        // check that a post exists and to take its post id.
        getPostsQuery.whereEqualTo("hashtag_id", objects.get(j).getObjectId());

        getPostsQuery.setLimit(1);
        getPostsQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(final List<ParseObject> objects, com.parse.ParseException e) {
                if (generation != queryGeneration) {
                    return;
                }
                if (e == null) {
                    if (objects.size() > 0) {
                        final ParseObject parseObject = objects.get(0);
                        // A new holder per tag, so each element of listPostTags is a distinct
                        // object.
                        tagPostGetSet = new HashTagPostGetSet();
                        if(listBlockedUsers.size()>0) {
                            // The body ends with break, so it runs once, and the tag is added
                            // exactly as in the else branch whether or not any blocked users were
                            // found.
                            for (int a = 0; a < listBlockedUsers.size(); a++) {

                                    postCount += 1;

                                    tagPostGetSet.setHashtagId(parseObject.getString("hashtag_id"));
                                    tagPostGetSet.setPostId(parseObject.getString("post_id"));
                                    tagPostGetSet.setTagName(getObjectId);
                                    listPostTags.add(tagPostGetSet);
                                    // j advances only after the entry is added. With 3 tags, j
                                    // goes 0, 1, 2, 3; the third callback sees j equal to
                                    // loopnumber and calls setAdapter.
                                    j += 1;

                                    if (j < loopnumber) {

                                        ContarHashsugestao(getObjects);
                                    } else {
                                        setAdapter();
                                    }
                                    break;
                            }
                        }else{

                            postCount += 1;

                            tagPostGetSet.setHashtagId(parseObject.getString("hashtag_id"));
                            tagPostGetSet.setPostId(parseObject.getString("post_id"));
                            tagPostGetSet.setTagName(getObjectId);
                            listPostTags.add(tagPostGetSet);
                            j += 1;

                            if (j < loopnumber) {

                                ContarHashsugestao(getObjects);
                            } else {
                                setAdapter();
                            }
                        }

                    } else {
                        // A tag with no post row, or whose post query fails, is skipped and the
                        // chain moves on, so setAdapter is still reached at the end.
                        recycler_viewHashTags.setVisibility(View.GONE);
                        skipTag();
                    }
                } else {
                    recycler_viewHashTags.setVisibility(View.GONE);
                    skipTag();
                }
            }
            // Moves past the current tag without adding it.
            private void skipTag() {
                j += 1;
                if (j < loopnumber) {
                    ContarHashsugestao(getObjects);
                } else {
                    setAdapter();
                }
            }
            // Shuffles the collected entries so suggestions appear in random order. When there are
            // more than 10, only the first 10 are copied, with hashtag id and tag name but no post
            // id.
            private void setAdapter() {
                Log.e("listPostTags.size()???", "listPostTags.size()???"+listPostTags.size());
                swipeRefreshLayout.setRefreshing(false);
                // An exception while building the adapter is only logged; the refresh indicator
                // has already been stopped.
                try {
                    recycler_viewHashTags.setVisibility(View.VISIBLE);
                    pBar.setVisibility(View.GONE);
                    if (ActivitySearch.getInstance().setSelectedSearch.equals("posts")) {
                        ActivitySearch.getInstance().pBarSearch.setVisibility(View.GONE);
                    }
                    listPostTagsFinal = new ArrayList<HashTagPostGetSet>();
                    Collections.shuffle(listPostTags);

                    if(listPostTags.size()>10) {
                        for (int i = 0; i < 10; i++) {
                            HashTagPostGetSet object = new HashTagPostGetSet();

                            object.setHashtagId(listPostTags.get(i).getHashtagId());
                            object.setTagName(listPostTags.get(i).getTagName());
                            listPostTagsFinal.add(object);

                        }

                        tagsAdapter = new SearchHashTagsAdapter(_ctx, listPostTagsFinal);
                    }else{
                        tagsAdapter = new SearchHashTagsAdapter(_ctx, listPostTags);
                    }
                    recycler_viewHashTags.setVisibility(View.VISIBLE);
                    recycler_viewHashTags.setAdapter(tagsAdapter);
                    tagsAdapter.notifyDataSetChanged();
                } catch (Exception e1) {
                    e1.printStackTrace();
                    Log.e("e1Error:::","::::"+e1.toString());
                }

            }
        });
    }

    /**
     * Records the text so a refresh repeats this search, and increments the generation so older
     * chains stop. Empty text shows the no-post message without a query and leaves the refresh
     * indicator and pBar as they are.
     */
    public void searchUserPosts(String text) {
        SearchHashtag=text;
        listPostTags = new ArrayList<>();
        j = 0;
        final int generation = ++queryGeneration;
        if(text.equals("")){
            recycler_viewHashTags.setVisibility(View.INVISIBLE);
            txtNoPost.setVisibility(View.VISIBLE);
        }else{
            // Typed "sun" becomes "#sun", and whereContains matches it as a substring, so a tag
            // named "#sunset" is found as well.
            String searchHash="#"+text;
            ParseQuery<ParseObject> getTagsQuery = ParseQuery.getQuery("Hashtags");

            getTagsQuery.whereContains("name", searchHash);

            // At most 3 tags are fetched, so the chain makes at most 3 post queries.
            getTagsQuery.setLimit(3);
            getTagsQuery.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> objects, com.parse.ParseException e) {
                    if (generation != queryGeneration) {
                        return;
                    }
                    if (e == null) {
                        if(objects.size()>0){
                            txtNoPost.setVisibility(View.GONE);
                            loopnumber = objects.size();
                            getObjects=objects;
                            ContarHashBusca(getObjects);

                        }else{
                            swipeRefreshLayout.setRefreshing(false);
                            txtNoPost.setVisibility(View.VISIBLE);
                            recycler_viewHashTags.setVisibility(View.GONE);
                            if(ActivitySearch.getInstance().setSelectedSearch.equals("posts")) {
                                ActivitySearch.getInstance().pBarSearch.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        swipeRefreshLayout.setRefreshing(false);
                        txtNoPost.setVisibility(View.VISIBLE);
                        recycler_viewHashTags.setVisibility(View.GONE);
                        if(ActivitySearch.getInstance().setSelectedSearch.equals("posts")) {
                            ActivitySearch.getInstance().pBarSearch.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    // Looks up one post for the tag at index j, then recurses for the next one until loopnumber is reached.
    private void ContarHashBusca(final List<ParseObject> objects) {
        // Unlike the suggestion chain, this reads the objectId for the hashtag_id filter and keeps
        // the name separately for display.
        final String getObjectId=objects.get(j).getObjectId();
        final String getObjectHash=objects.get(j).getString("name");
        final int generation = queryGeneration;

        ParseQuery<ParseObject> getPostsQuery = ParseQuery.getQuery("Hashtag_posts");
        getPostsQuery.whereEqualTo("hashtag_id",getObjectId);
        // Each matched row is returned with its related parent_post object fetched.
        getPostsQuery.include("parent_post");

        getPostsQuery.setLimit(1);
        getPostsQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(final List<ParseObject> objects, com.parse.ParseException e) {
                if (generation != queryGeneration) {
                    return;
                }
                if (e == null) {
                    if(objects.size()>0){
                        txtNoPost.setVisibility(View.GONE);
                        ParseObject parseObject = objects.get(0);
                        tagPostGetSet = new HashTagPostGetSet();
                        parseObject.getParseObject("parent_post");

                        // The query limit is 1 and this branch needs a non-empty result, so the
                        // count stored here is always "1".
                        tagPostGetSet.setCount(String.valueOf(objects.size()));
                        tagPostGetSet.setHashtagId(parseObject.getString("hashtag_id"));
                        tagPostGetSet.setPostId(parseObject.getString("post_id"));
                        tagPostGetSet.setTagName(getObjectHash);
                        tagPostGetSet.setImgTag("");


                        listPostTags.add(tagPostGetSet);
                        // Same cursor pattern as the suggestion chain. With 3 tags where the
                        // second has no posts, entries come from the first and third, and
                        // setPostAdapter runs after the third callback.
                        j += 1;

                        if (j < loopnumber) {
                            ContarHashBusca(getObjects);
                        } else {
                            setPostAdapter();
                        }
                    }else{
                        // A tag with no posts is skipped. The search is shown as "no posts" only
                        // when no tag in the chain matched.
                        j += 1;
                        if (j < loopnumber) {
                            ContarHashBusca(getObjects);
                            return;
                        }
                        if (listPostTags.size() > 0) {
                            setPostAdapter();
                            return;
                        }
                        swipeRefreshLayout.setRefreshing(false);
                        txtNoPost.setVisibility(View.VISIBLE);
                        recycler_viewHashTags.setVisibility(View.GONE);
                        if(ActivitySearch.getInstance().setSelectedSearch.equals("posts")) {
                            ActivitySearch.getInstance().pBarSearch.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // A failed post query ends the chain at once, unlike the suggestion chain,
                    // which skips that tag, and entries already collected are not shown.
                    swipeRefreshLayout.setRefreshing(false);
                    txtNoPost.setVisibility(View.VISIBLE);
                    recycler_viewHashTags.setVisibility(View.GONE);
                    Log.e("erorrrr:::","::::"+e.toString());
                    if(ActivitySearch.getInstance().setSelectedSearch.equals("posts")) {
                        ActivitySearch.getInstance().pBarSearch.setVisibility(View.GONE);
                    }
                }

            }
            // Shows every collected entry in the order the Hashtags query returned them, without
            // shuffling or a cap. Unlike setAdapter, it does not touch pBar.
            private void setPostAdapter() {
                swipeRefreshLayout.setRefreshing(false);
                try {
                    recycler_viewHashTags.setVisibility(View.VISIBLE);
                    if(ActivitySearch.getInstance().setSelectedSearch.equals("posts")) {
                        ActivitySearch.getInstance().pBarSearch.setVisibility(View.GONE);
                    }
                    tagsAdapter = new SearchHashTagsAdapter(_ctx, listPostTags);
                    recycler_viewHashTags.setVisibility(View.VISIBLE);
                    recycler_viewHashTags.setAdapter(tagsAdapter);
                    tagsAdapter.notifyDataSetChanged();
                } catch (Exception e1) {
                    e1.printStackTrace();
                    Log.e("e1Error:::","::::"+e1.toString());
                }

            }
        });
    }

    /**
     * Empty text reloads suggestions and other text runs a search; neither path repeats the
     * blocked-user query.
     */
    public void searchPosts(String text) {
        if(text.length()==0){
            SugestaoHash();
        }else{
            searchUserPosts(text);
        }
    }
}

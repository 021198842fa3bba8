/*
 * Shows the signed-in user's chat list by merging one-to-one conversations and group memberships
 * into one list, sorted newest first. onCreate applies the saved theme, builds the views and sets
 * the bookmark status. It then shows two loading indicators and registers two live Firebase
 * listeners: one on the user's message node and one on the user's profile node. Each listener
 * rebuilds its own buffer and calls resetChatAdapter, which replaces only the rows of that type in
 * the shared listAllMsg, so the two callbacks can arrive in any order without wiping each other's
 * rows. User rows start without names; fetchUserDetails fills in names and images with one-shot
 * reads, and both listeners are detached on back press and on destroy.
 */
package com.fenranix;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.meldeto.ChatListingAdapter;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.models.ChatGetSet;
import com.parse.ParseUser;
import com.utils.Config;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityChatListing extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener{
    private RecyclerView recycler_viewUsers;
    /**
     * listAllMsg is the single list instance handed to the adapter and is only mutated after that;
     * the other two are per-source buffers that are replaced on every snapshot.
     */
    private List<ChatGetSet> listSingleChatMsg,listGroupChatMsg,listAllMsg;
    private List<String> listUserId;
    private Typeface typeLatoRegular, typeLatoBold;
    private ChatListingAdapter listingAdapter;
    private TextView txtNoChat;
    private LinearLayout telaNoChats;
    /**
     * Scratch values for the message being read; the user loop and the group loop both write them,
     * so they hold whatever the most recent row set.
     */
    private String getLastMsg="",getLastMsgType="",getLastMsgTime="",getLastMsgStatus="",getLastMsgKey="";
    private DatabaseReference mDatabaseReference= FirebaseDatabase.getInstance().getReference();
    /**
     * Each listener is kept with its reference so the same pair can be passed to
     * removeEventListener later.
     */
    private ValueEventListener grpListener;
    private Firebase bookmarkMsgRef;
    private Firebase grpRef;
    private ValueEventListener listener, userListener;
    private Firebase reference1;
    private RelativeLayout rLayoutBack,rLayoutOpc,pBarUserListing;
    private ProgressBar pBarUserListing1;
    private TextView txtAppTitle;
    private ImageView imgOpc;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Counts the conversations read from the latest message snapshot and is reset to zero at each
     * update.
     */
    private int index=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be applied before setContentView so the layout inflates with it; with no
        // stored preference the default false selects the light theme.
        SharedPreferences prefs = getSharedPreferences("temaCheck", 0);
        boolean isDarkModeOn = prefs.getBoolean("temaCondition", false);

        if (isDarkModeOn)
            setTheme(R.style.DarkTheme);
        else
            setTheme(R.style.AppTheme);

        setContentView(R.layout.layout_chat_friends_listing);

        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        // The legacy Firebase client needs the Android context before any Firebase reference below
        // is created.
        Firebase.setAndroidContext(this);

        // uiInitialize must run first: setTypeFace uses the views it finds, and the fetch methods
        // use the lists and adapter it creates.
        uiInitialize();
        initializeTypeFace();
        setTypeFace();
        updateBookMarkStatus();

        try {
            // Two indicators, one per listener: the message listener hides pBarUserListing and the
            // group listener hides pBarUserListing1.
            pBarUserListing.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            pBarUserListing1.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both calls register persistent listeners, and their callbacks may arrive in either
        // order.
        fetchChatUsers();
        checkCurrentUserGroups();
    }

    //-----------Initialize Type Faces-------------
    private void initializeTypeFace() {
        typeLatoRegular = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
        typeLatoBold = Typeface.createFromAsset(getAssets(), "fonts/Lato-Bold.ttf");
    }

    //-----------Set Type Faces-------------
    private void setTypeFace() {
        txtNoChat.setTypeface(typeLatoRegular);
        txtAppTitle.setTypeface(typeLatoRegular);
    }

    //------------Initialise UI-------
    private void uiInitialize() {
        // The lists must exist before the adapter is built at the end of this method, because it
        // receives the listAllMsg instance.
        listSingleChatMsg = new ArrayList<>();
        listUserId = new ArrayList<>();
        listGroupChatMsg = new ArrayList<>();
        listAllMsg = new ArrayList<>();
        listUserId = new ArrayList<>();

        swipeRefreshLayout= (SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        rLayoutBack=(RelativeLayout) findViewById(R.id.rLayoutBack);
        rLayoutOpc=(RelativeLayout) findViewById(R.id.rLayoutOpc);
        recycler_viewUsers=(RecyclerView)findViewById(R.id.recycler_viewUsers);
        recycler_viewUsers.setLayoutManager(new LinearLayoutManager(ActivityChatListing.this));
        pBarUserListing=(RelativeLayout)findViewById(R.id.pBarUserListing);
        pBarUserListing1=(ProgressBar) findViewById(R.id.pBarUserListing1);
        imgOpc=(ImageView)findViewById(R.id.imgOpc);
        imgOpc.setBackgroundResource(R.drawable.ic_friends_chat);
        // Padding values are raw pixels, not dp.
        rLayoutOpc.setPadding(40,0,40,0);

        txtNoChat=(TextView)findViewById(R.id.txtNoChat);
        telaNoChats=(LinearLayout) findViewById(R.id.telaNoChats);

        txtAppTitle=(TextView)findViewById(R.id.txtAppTitle);
        txtAppTitle.setText(getString(R.string.text_chat1));

        rLayoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Routes through onBackPressed so the listeners are detached and the exit animation
               // plays.
               onBackPressed();
            }
        });

        rLayoutOpc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(ActivityChatListing.this, ActivityShowAllFriends.class);
                // The result is not used: onActivityResult only calls super.
                startActivityForResult(mIntent, 400);
                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            }
        });

        listingAdapter = new ChatListingAdapter(this, listAllMsg);
        recycler_viewUsers.setAdapter(listingAdapter);
    }


    //-----Back Button Click---
    @Override
    public void onBackPressed(){
        super.onBackPressed();

        // Detaches the live listeners so no further snapshots update this finishing activity;
        // onDestroy repeats the removal, guarded by the same null checks.
        if (reference1 != null)
            reference1.removeEventListener(listener);

        if (grpRef != null)
            grpRef.removeEventListener(grpListener);

        finish();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }



    //------Fetch users who have chatted with currently logged in user---
    private void fetchChatUsers(){
        // The friends button stays disabled until the first result from either listener reaches
        // resetChatAdapter, which re-enables it.
        rLayoutOpc.setEnabled(false);

        // Requires a logged-in Parse user, because getObjectId is called on getCurrentUser; the
        // path is the message URL followed by that user's object id.
        reference1 = new Firebase(Config.firebase_msg_url+ ParseUser.getCurrentUser().getObjectId());
        listener=reference1.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    // Hides the first loading overlay one second after each snapshot; the hide
                    // runs in finally on the UI thread, so an interrupted sleep still hides it.
                    Thread welcomeThread = new Thread() {
                        @Override
                        public void run() {
                            try {
                                sleep(1000);//Delay of 1 seconds
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            } finally {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        try {
                                            pBarUserListing.setVisibility(View.GONE);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }
                    };
                    welcomeThread.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A value snapshot contains the whole node, so the user buffer is rebuilt from
                // scratch each time rather than patched.
                index=0;
                listUserId.clear();
                listSingleChatMsg.clear();
                listUserId = new ArrayList<>();
                listSingleChatMsg = new ArrayList<>();

                try {
                    if (dataSnapshot.hasChildren()) {

                        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                            index++;
                            // A conversation without chat children shows no preview or time.
                            getLastMsg = getLastMsgType = getLastMsgTime = getLastMsgStatus = getLastMsgKey = "";
                            // A missing unReadCount child makes getValue return null, and the cast
                            // leaves the count null; only a value that fails the Long cast keeps
                            // the 0 default.
                            Long unReadCount=0L;
                            try {
                                unReadCount = (Long) postSnapshot.child("unReadCount").getValue();
                            }catch (Exception e){
                            }

                            // After this loop the scratch fields hold the last chat child
                            // returned, which becomes the row's preview, time and key.
                            for (DataSnapshot postSnapshot1 : postSnapshot.child("chat").getChildren()) {
                                // String.valueOf on a missing child yields the text "null", not an
                                // empty string.
                                getLastMsg=String.valueOf(postSnapshot1.child("message").getValue());
                                getLastMsgType=String.valueOf(postSnapshot1.child("msgType").getValue());
                                getLastMsgTime=String.valueOf(postSnapshot1.child("time").getValue());
                                getLastMsgKey=String.valueOf(postSnapshot1.getKey());

                                // Status is overwritten only when present; a message without it
                                // keeps the status of the message before it.
                                if(postSnapshot1.hasChild("status")){
                                    getLastMsgStatus=String.valueOf(postSnapshot1.child("status").getValue());
                                }
                            }

                            final ChatGetSet ob = new ChatGetSet();
                            // The conversation key is used as the other user's id;
                            // fetchUserDetails looks it up under the users URL and matches rows by
                            // it.
                            ob.setUserId(postSnapshot.getKey());
                            ob.setUnReadCount(unReadCount);

                            ob.setMessage(getLastMsg);
                            ob.setMsgType(getLastMsgType);
                            ob.setTime(getLastMsgTime);
                            ob.setMsgStatus(getLastMsgStatus);
                            ob.setLastMsgKey(getLastMsgKey);
                            // Type "user" is what resetChatAdapter removes on the next message
                            // snapshot and what fetchUserDetails matches; name and image stay
                            // blank until that lookup returns.
                            ob.setUserType("user");
                            ob.setName("");
                            ob.setImageProfile("");

                            listSingleChatMsg.add(ob);
                        }
                    }
                } catch (Exception e) {
                    // An exception stops the loop, but the rows already added are still passed on
                    // and displayed.
                    Log.e("error",e.getMessage());
                }

                // true selects the user path: replace user rows and then look up their names.
                resetChatAdapter(true);

            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {
                try {
                    pBarUserListing.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Issues one single-value read per row. Each result writes the name and image into every
     * "user" row of listAllMsg with a matching id, not into the list passed in. The adapter is
     * refreshed only when the callback for the last index returns, with data or cancelled. Reads
     * that finish after that callback store their values in the rows, and those values appear at
     * the next updateList call.
     */
    private void fetchUserDetails(final List<ChatGetSet> list){
        for (int i=0;i<list.size();i++){
            final String userId=list.get(i).getUserId();

            final int pos=i;
            new Firebase(Config.firebase_users_url+userId).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    try {
                        // A user with no name child gets the text "null" as the name.
                        String userName = String.valueOf(dataSnapshot.child("name").getValue()).trim();
                        String userImg="";
                        if(dataSnapshot.hasChild("user_img")){
                            userImg=String.valueOf(dataSnapshot.child("user_img").getValue());
                        }

                        // A matching row is updated only while it is still in listAllMsg; rows
                        // removed by a newer snapshot are skipped.
                        for (int j=0;j<listAllMsg.size();j++){
                            String type=listAllMsg.get(j).userType;
                            String chatId=listAllMsg.get(j).getUserId();
                            if (type.equalsIgnoreCase("user")){
                                if(chatId.equals(userId)){
                                    listAllMsg.get(j).setName(userName);
                                    listAllMsg.get(j).setImageProfile(userImg);
                                }
                            }
                        }
                    }catch (Exception e){
                    }

                    //Update list after fetching details of the last user.
                    if(pos==list.size()-1){
                        listingAdapter.updateList(listAllMsg);
                    }
                }

                @Override
                public void onCancelled(FirebaseError firebaseError) {
                    //Update list after fetching details of the last user.
                    if(pos==list.size()-1){
                        listingAdapter.updateList(listAllMsg);
                    }
                }
            });
        }
    }

    //------Check the groups user belongs to-------
    private void checkCurrentUserGroups(){
        // Listens to the whole profile node, so any change under it, not just under groups,
        // re-runs this callback and rebuilds all group rows.
        grpRef = new Firebase(Config.firebase_users_url+ParseUser.getCurrentUser().getObjectId());
        grpListener=grpRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    pBarUserListing1.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // With no groups child this stays empty, and resetChatAdapter then removes every
                // group row.
                listGroupChatMsg = new ArrayList<>();
                if(dataSnapshot.hasChild("groups")){
                    DataSnapshot snapshot=dataSnapshot.child("groups");
                    if(snapshot.hasChildren()){
                        for (DataSnapshot postSnapshot : snapshot.getChildren()) {
                            final ChatGetSet ob = new ChatGetSet();
                            ob.setGroupId(postSnapshot.getKey());
                            ob.setUserType("group");
                            String grouName=String.valueOf(postSnapshot.child("group_name").getValue()).trim();
                            ob.setGroupName(grouName);

                            if (postSnapshot.hasChild("group_img")) {
                                ob.setGroup_img_url(String.valueOf(postSnapshot.child("group_img").getValue()));
                            } else {
                                ob.setGroup_img_url("");
                            }

                            Long unReadCount=0L;
                            try {
                                // As with user rows, a missing count leaves null; only a failed
                                // cast keeps 0 and is logged.
                                unReadCount=(Long) postSnapshot.child("unReadCount").getValue();
                            }catch (Exception e){
                                Log.e("error",e.getMessage());
                            }
                            ob.setUnReadCount(unReadCount);

                            // The preview comes from the group's entry under this user's profile
                            // node; a missing last_message or msgType gives the text "null".
                            String group_last_msg=String.valueOf(postSnapshot.child("last_message").getValue());
                            ob.setMessage(group_last_msg);

                            String group_msgType=String.valueOf(postSnapshot.child("msgType").getValue());
                            ob.setMsgType(group_msgType);
                            // Groups have no last-message key, so it is set to an empty string.
                            ob.setLastMsgKey("");

                            // setMsgStatus is called only when a status exists. This also
                            // overwrites the shared scratch status.
                            if(postSnapshot.hasChild("status")){
                                getLastMsgStatus=String.valueOf(postSnapshot.child("status").getValue());
                                ob.setMsgStatus(getLastMsgStatus);
                            }

                            // Time is always set, and an empty string makes the comparator sort
                            // the group after every row with a parsable time.
                            if(postSnapshot.hasChild("time")){
                                getLastMsgTime=String.valueOf(postSnapshot.child("time").getValue());
                                ob.setTime(getLastMsgTime);
                            }else {
                                getLastMsgTime= "";
                                ob.setTime(getLastMsgTime);
                            }

                            listGroupChatMsg.add(ob);
                        }
                    }
                }

                // false selects the group path: replace group rows and skip the name lookup.
                resetChatAdapter(false);

            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {
                try {
                    pBarUserListing1.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //-------Reset the chat list adapter when there is a new chat----
    private void resetChatAdapter(boolean fetchUsers){
        try {
            // Any exception from the home screen call is logged and the refresh continues.
            ActivityHome.getInstance().hideBookmark();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Runs on every update as well as in onCreate, so bookmarkStatus is rewritten to "1"
            // each time the list changes.
            updateBookMarkStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String removeType="group";
        if(fetchUsers)
            removeType="user";

        // Walks backward so each removal shifts only indices that have already been visited.
        for (int i=listAllMsg.size()-1;i>=0;i--){
            if(listAllMsg.get(i).getUserType().equalsIgnoreCase(removeType)){
                listAllMsg.remove(i);
            }
        }

        if(fetchUsers){
            listAllMsg.addAll(listSingleChatMsg);
            // The lookup runs after the rows are appended because it writes names into the rows
            // held by listAllMsg.
            fetchUserDetails(listSingleChatMsg);
        }else {
            listAllMsg.addAll(listGroupChatMsg);
        }

        rLayoutOpc.setEnabled(true);
        //Sort list according to last chat
        Collections.sort(listAllMsg, new CustomComparator());
        listingAdapter.updateList(listAllMsg);

        Log.e("listAllMsg:::","listAllMsg:::"+listAllMsg.size());

        // Switches between the list and the empty state based on the merged size, so the list is
        // shown if either source has rows.
        if(listAllMsg.size()>0){
            // The listener is cleared before cancel, so the end callback of the cancelled
            // animation cannot start another float step.
            telaNoChats.animate().setListener(null).cancel();
            recycler_viewUsers.setVisibility(View.VISIBLE);
            txtNoChat.setVisibility(View.GONE);
            telaNoChats.setVisibility(View.GONE);
        }else {
            txtNoChat.setVisibility(View.VISIBLE);
            telaNoChats.setVisibility(View.VISIBLE);
            recycler_viewUsers.setVisibility(View.GONE);
            // Starts the floating animation: 16 pixels down, then back, repeating.
            levitate(telaNoChats, 16, true);
        }

        // Clears the swipe spinner after every merge.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Moves the view by distance over 500 ms with deceleration, and on each end calls itself with
     * the distance negated: +16, -16, +16 and so on. Because translationYBy is relative, the view
     * returns to its start every two steps. The chain continues until the listener is cleared and
     * the animation cancelled; up false does nothing.
     */
    public void levitate(final View view, final float distance, final boolean up) {

        if (up) {
            android.view.animation.DecelerateInterpolator interpolator = new DecelerateInterpolator();

            view.animate().translationYBy(distance).setDuration(500).setInterpolator(interpolator)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(final Animator animation) {
                            super.onAnimationEnd(animation);
                            levitate(view, -distance, true);
                        }
                    });
        }
    }

    @Override
    public void onRefresh() {
        // Only stops the spinner; the list already updates through the live listeners.
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Orders newest first by the stored times ("dd-MM-yyyy_HH:mm:ss a"; parsing stops before the
     * AM/PM marker). A time that is missing or does not parse, such as the "" set for groups
     * without a time, sorts last.
     */
    public class CustomComparator implements Comparator<ChatGetSet> {
        @Override
        public int compare(ChatGetSet x, ChatGetSet y) {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy_HH:mm:ss");
            Date dParse1st = x.getTime() == null ? null : sdf.parse(x.getTime(), new ParsePosition(0));
            Date dParse2nd = y.getTime() == null ? null : sdf.parse(y.getTime(), new ParsePosition(0));
            if (dParse1st == null || dParse2nd == null)
                return (dParse1st == null ? 1 : 0) - (dParse2nd == null ? 1 : 0);
            // The arguments are swapped so later times come first, which gives descending order.
            return Long.compare(dParse2nd.getTime(), dParse1st.getTime());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (telaNoChats != null) {
            // Stops the floating chain so its end callback does not keep animating a destroyed
            // view.
            telaNoChats.animate().setListener(null).cancel();
        }
        // Detaches both listeners; after back press this repeats the earlier removal, still
        // guarded by the null checks.
        if (reference1 != null) {
            reference1.removeEventListener(listener);
        }

        if (grpRef != null) {
            grpRef.removeEventListener(grpListener);
        }
    }

    private void updateBookMarkStatus(){
        bookmarkMsgRef = new Firebase(Config.firebase_bookmark_msg_url + ParseUser.getCurrentUser().getObjectId());
        Map<String, Object> post1Values1 = new HashMap<>();
        post1Values1.put("bookmarkStatus", "1");
        // updateChildren writes only the bookmarkStatus key and leaves the other children of the
        // bookmark node as they are.
        bookmarkMsgRef.updateChildren(post1Values1);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}

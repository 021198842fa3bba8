/*
 * Lists the notifications addressed to the signed-in user, read from the Parse "Notifications"
 * class in one background query started from onCreate. uiInitialize binds the views of the shared
 * post-likes layout and hides its post label. getUserNotifications then turns each returned row
 * that has an available sender object into a NotificationsGetSet and hands the list to a
 * NotificationsAdapter. Swipe to refresh only clears the spinner and does not run the query again.
 */
package com.fenranix;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.meldeto.NotificationsAdapter;
import com.models.NotificationsGetSet;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

public class ActivityNotificationsListing extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    private TextView txtAppTitle, txtPost;
    private Typeface typeLatoRegular;
    private RelativeLayout rLayoutBack;
    private SwipeRefreshLayout swipeRefreshLayout;

    private RecyclerView recycler_viewNoti;
    private ProgressBar pBar;
    /**
     * Replaced by a fresh list each time the query succeeds, so it never mixes rows from two
     * loads.
     */
    public List<NotificationsGetSet> listNotifications;
    private NotificationsAdapter notificationsAdapter;
    /**
     * Holds the item being filled in the loop. A new instance is made for each row, so list
     * entries are never shared.
     */
    private NotificationsGetSet notiGetSet;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the post-likes layout, which is why uiInitialize looks up recycler_viewUsers and
        // hides txtPost.
        setContentView(R.layout.layout_post_likes);

        uiInitialize();
        initializeTypeFace();
        setTypeFace();
        getUserNotifications();
    }

    private void setTypeFace() {
        txtAppTitle.setTypeface(typeLatoRegular);
    }

    private void initializeTypeFace() {
        typeLatoRegular = Typeface.createFromAsset(this.getAssets(), "fonts/Lato-Regular.ttf");
    }

    private void uiInitialize() {
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        pBar = findViewById(R.id.pBar);
        recycler_viewNoti = findViewById(R.id.recycler_viewUsers);
        recycler_viewNoti.setLayoutManager(new LinearLayoutManager(this));
        rLayoutBack = findViewById(R.id.rLayoutBack);
        rLayoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txtAppTitle = findViewById(R.id.txtAppTitle);
        txtPost = findViewById(R.id.txtPost);
        txtPost.setVisibility(View.GONE);
        txtAppTitle.setVisibility(View.VISIBLE);
        txtAppTitle.setText("Notifications List");
    }


    private void getUserNotifications() {
        // Shown here and hidden first thing in the callback, on success and on failure alike.
        pBar.setVisibility(View.VISIBLE);

        ParseQuery<ParseObject> query = ParseQuery.getQuery("Notifications");
        // Filters on the current Parse user's object id, so a signed-in user is required. The
        // include calls make the sender and receiver pointers come back already fetched with each
        // row.
        query.whereEqualTo("to_id", ParseUser.getCurrentUser().getObjectId());
        query.include("parent_from");
        query.include("parent_to");
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                pBar.setVisibility(View.GONE);
                if (e == null) {

                    listNotifications = new ArrayList<>();
                    if (objects.size() > 0) {
                        for (int i = 0; i < objects.size(); i++) {
                            notiGetSet = new NotificationsGetSet();
                            ParseObject parseObject = objects.get(i);
                            notiGetSet.setFromId(parseObject.getString("from_id"));
                            notiGetSet.setToId(parseObject.getString("to_id"));
                            notiGetSet.setNotificationType(parseObject.getString("notification_type"));
                            notiGetSet.setNotiTime(parseObject.getString("time"));
                            notiGetSet.setPostId(parseObject.getString("post_id"));
                            ParseObject objectUser = parseObject.getParseObject("parent_from");
                            // Rows whose parent_from pointer is missing or was not fetched are
                            // skipped, so the list can hold fewer items than the query returned.
                            if (objectUser == null || !objectUser.isDataAvailable()) {
                                continue;
                            }
                            notiGetSet.setUserName(objectUser.getString("name"));
                            // A sender without a profile_image gets an empty string instead of a
                            // URL, so the image field is set for every row added.
                            if(objectUser.has("profile_image")) {
                                String imgPro = objectUser.getParseFile("profile_image").getUrl();
                                Log.e("url:::", ":::"+imgPro);
                                notiGetSet.setUserImg(imgPro);
                            }else {
                                notiGetSet.setUserImg("");
                                Log.e("urlBlank:::", ":::");
                            }
                            listNotifications.add(notiGetSet);
                        }

                        // The adapter is only created when the query returned rows. With zero rows
                        // the recycler keeps whatever adapter it already had.
                        notificationsAdapter = new NotificationsAdapter(ActivityNotificationsListing.this, listNotifications, recycler_viewNoti);
                        recycler_viewNoti.setAdapter(notificationsAdapter);


                    }

                } else {
                    Log.e("errorIs::", "::" + e.toString());
                }

            }
        });

    }


    @Override
    public void onRefresh() {
        // A failure while stopping the spinner is printed rather than thrown.
        try {
            swipeRefreshLayout.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

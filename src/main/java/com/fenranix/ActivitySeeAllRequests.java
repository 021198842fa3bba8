/*
 * Shows the pending follow requests in a list, reading them from listFollowRequests on the live
 * NotificationsFragment through its static getInstance, so that fragment must exist when this
 * screen opens. The theme comes from a stored preference and is applied before the layout is
 * inflated. Other classes reach the screen through the static instance and can call
 * checkRequestList, which swaps in an empty-state adapter when the list they pass is empty.
 */
package com.fenranix;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldeto.AllRequestsAdapter;
import com.meldeto.EmptyAdapter;
import com.zalnevan.NotificationsFragment;
import com.models.RequestGetSet;

import java.util.List;

public class ActivitySeeAllRequests extends AppCompatActivity {

    /**
     * Set in uiInitialize, so it refers to the most recently created instance; cleared in onDestroy.
     */
    public static ActivitySeeAllRequests instance;
    private AllRequestsAdapter allRequestsAdapter;
    private TextView txtAppTitle, txtPost;
    private RecyclerView recycler_viewUsers;
    private RelativeLayout rLayoutBack, rLayoutOpc;
    private EmptyAdapter emptyAdapter;

    public static ActivitySeeAllRequests getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setTheme comes before setContentView so the layout inflates with the chosen theme.
        SharedPreferences prefs = this.getSharedPreferences("temaCheck", 0);
        boolean tema = prefs.getBoolean("temaCondition", false);

        if (tema) {
            setTheme(R.style.DarkTheme); //atribui o tema DarkTheme
        } else {
            setTheme(R.style.AppTheme); //atribui o tema AppTheme
        }

        if (Build.VERSION.SDK_INT >= 21) {
            Window window = ActivitySeeAllRequests.this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        }

        ActivitySeeAllRequests.this.setContentView(R.layout.layout_all_requests);

        uiInitialize();
    }

    private void uiInitialize(){

        instance = this;

        txtAppTitle = (TextView) findViewById(R.id.txtAppTitle);
        txtPost = (TextView) findViewById(R.id.txtPost);
        rLayoutBack = (RelativeLayout) this.findViewById(R.id.rLayoutBack);
        rLayoutOpc = (RelativeLayout) this.findViewById(R.id.rLayoutOpc);

        // The shared header hides its post and options controls here and shows only the title.
        txtPost.setVisibility(View.GONE);
        rLayoutOpc.setVisibility(View.GONE);

        txtAppTitle.setVisibility(View.VISIBLE);
        txtAppTitle.setText(this.getResources().getString(R.string.requeste_1));

        recycler_viewUsers = (RecyclerView) findViewById(R.id.recycler_viewUsers);

        RecyclerView.LayoutManager recyclelayout = new LinearLayoutManager(this);

        recycler_viewUsers.setLayoutManager(recyclelayout);

        Log.e("listRequests:::", "listRequests:::" + NotificationsFragment.getInstance().listFollowRequests);

        // The adapter is built from the fragment's request list, so getInstance must not return
        // null at this point.
        allRequestsAdapter = new AllRequestsAdapter(ActivitySeeAllRequests.this, NotificationsFragment.getInstance().listFollowRequests);
        recycler_viewUsers.setAdapter(allRequestsAdapter);

        rLayoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();

            }
        });

    }

    /**
     * Only an empty list changes anything: it replaces the request adapter with an empty-state
     * message, and nothing here switches back when requests arrive later.
     */
    public void checkRequestList(List<RequestGetSet> listNotifications) {

        if (listNotifications.size() == 0) {

            emptyAdapter = new EmptyAdapter("Currently there is no friend request.");
            recycler_viewUsers.setAdapter(emptyAdapter);

        }

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; the explicit finish and transition
        // give it the right slide.
        super.onBackPressed();

        finish();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);

    }

    @Override
    protected void onDestroy() {
        // Clears the reference only if it still points to this activity, so a newer screen's
        // instance survives an older one's destroy.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}

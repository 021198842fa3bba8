/*
 * Builds the list of users who liked one comment. onCreate applies the saved theme, wires the
 * header and the swipe refresh, reads commentId and runs fetchUsersWhoLikeComment, which onRefresh
 * also calls. Each successful query turns its rows into User models and sets a new
 * SearchUserAdapter, so a refresh rebuilds the list instead of appending to it.
 */
package com.fenranix;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.meldeto.SearchUserAdapter;
import com.models.User;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the users who liked one comment, found through Comment_likes rows whose parent_id points to
 * the user. Started from a comment row's like count with the extra commentId. A row opens that
 * user's profile (SearchUserAdapter).
 */
public class ActivityCommentLikes extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recycler_viewUsers;
    private RelativeLayout telaload;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView txtAppTitle;
    /**
     * Stays the empty string when the intent carries no commentId extra.
     */
    private String commentId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences temaDefault = getSharedPreferences("temaCheck", Context.MODE_PRIVATE);
        // The theme has to be set before setContentView so that the inflated views use it. A
        // missing preference counts as false, which gives AppTheme.
        setTheme(temaDefault.getBoolean("temaCondition", false) ? R.style.DarkTheme : R.style.AppTheme);
        setContentView(R.layout.layout_post_likes);

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        telaload = findViewById(R.id.telaload);
        recycler_viewUsers = findViewById(R.id.recycler_viewUsers);
        recycler_viewUsers.setLayoutManager(new LinearLayoutManager(this));
        txtAppTitle = findViewById(R.id.txtAppTitle);
        findViewById(R.id.rLayoutOpc).setVisibility(View.GONE);
        txtAppTitle.setVisibility(View.VISIBLE);
        txtAppTitle.setText(getString(R.string.titulo_like));
        txtAppTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf"));
        findViewById(R.id.rLayoutBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        if (getIntent().getStringExtra("commentId") != null)
            commentId = getIntent().getStringExtra("commentId");
        // The overlay covers only the first load, because a pull-to-refresh shows its own spinner.
        // The query callback hides both of them.
        telaload.setVisibility(View.VISIBLE);
        fetchUsersWhoLikeComment();
    }

    @Override
    public void onRefresh() {
        fetchUsersWhoLikeComment();
    }

    private void fetchUsersWhoLikeComment() {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Comment_likes");
        // include fills the linked user objects in the same request, so the loop can read name,
        // user_name and the photo without fetching each liker separately.
        query.include("parent_id");
        query.whereEqualTo("comment_id", commentId);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                // Both indicators are stopped before the error check, so they also stop when the
                // query fails.
                telaload.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                if (e != null) {
                    Log.e("error:::", ":::" + e.toString());
                    Toast.makeText(ActivityCommentLikes.this, String.valueOf(e.getLocalizedMessage()), Toast.LENGTH_LONG).show();
                    return;
                }
                List<User> listUserDetails = new ArrayList<>();
                for (ParseObject object : objects) {
                    ParseObject liker = object.getParseObject("parent_id");
                    // A like row with no parent_id object is skipped instead of being shown as a
                    // blank user.
                    if (liker == null) continue;
                    User user = new User();
                    user.setName(liker.getString("name"));
                    user.setUsername(liker.getString("user_name"));
                    user.setUserId(liker.getObjectId());
                    // The URL of the profile photo file, or "" when the user has none.
                    user.setImageProfile(liker.getParseFile("profile_image") != null ? liker.getParseFile("profile_image").getUrl() : "");
                    // A user without a profile_type field gets "0".
                    user.setProfile_type(liker.has("profile_type") ? liker.getString("profile_type") : "0");
                    listUserDetails.add(user);
                }
                recycler_viewUsers.setVisibility(View.VISIBLE);
                // A new adapter replaces the previous one on every load. An empty result gives an
                // empty list.
                recycler_viewUsers.setAdapter(new SearchUserAdapter(ActivityCommentLikes.this, listUserDetails, ""));
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the activity finishes, so the slide-out animation replaces the default exit
        // transition.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }
}

/*
 * Shows the users who liked a given post, loaded from the Parse "Post_likes" class with each
 * like's parent_id user object fetched in the same query. onCreate applies the saved theme, binds
 * the views, reads the post id from the intent and starts the first load behind a loading overlay.
 * Pulling to refresh runs the same query again. A static instance field exposes the live activity
 * to other code. Shortly after creation, the activity asks LoginUserProfileFragment to call
 * setNullAdapter.
 */
package com.fenranix;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.meldeto.SearchUserAdapter;
import com.zalnevan.LoginUserProfileFragment;
import com.models.TimeStampGetSet;
import com.models.User;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

public class ActivityPostLikes extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * Set in uiInitialize and cleared in onDestroy, but only by the same instance, so getInstance
     * can return null.
     */
    public static ActivityPostLikes instance = null;

    private RecyclerView recycler_viewUsers;
    private RelativeLayout telaload;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout rLayoutBack;
    private RelativeLayout rLayoutOpc;
    private TextView txtAppTitle;
    private Typeface typeLatoRegular;
    private List<TimeStampGetSet> listUsers;
    private SearchUserAdapter userAdapter;
    private User userGetSet;
    public List<User> listUserDetails;
    /**
     * Both default to an empty string and stay that way when the intent lacks the extra. postId is
     * the key that every likes query filters on.
     */
    private String postId="", fromClass="";
    private int position = 0;
    private int listSize = 0;


    public static ActivityPostLikes getInstance() {
        return instance;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences temaDefault = getSharedPreferences("temaCheck", Context.MODE_PRIVATE);
        boolean oscuro = temaDefault.getBoolean("temaCondition", false);
        if (oscuro){
            setTheme(R.style.DarkTheme);
        }
        else{
            setTheme(R.style.AppTheme);
        }
        setContentView(R.layout.layout_post_likes);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        // Created before the first fetch so the field is never null, although each successful
        // query replaces it.
        listUserDetails = new ArrayList<>();
        uiInitialize();
        initializeTypeFace();
        setTypeFace();
        getIntentValues();


        // After a 100 ms delay LoginUserProfileFragment is asked to call setNullAdapter. Any
        // exception from that call is printed and ignored, so this screen still opens.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    LoginUserProfileFragment.getInstance().setNullAdapter();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 100);
    }



    private void getIntentValues() {
        if (getIntent().getStringExtra("postId")!=null)
            postId=getIntent().getStringExtra("postId");

        // getIntExtra defaults to 0 when the extra is absent, so an absent extra and an explicit
        // -1 both leave position at 0.
        if (getIntent().getIntExtra("position", 0)!=-1)
            position=getIntent().getIntExtra("position", 0);

        if (getIntent().getStringExtra("fromClass")!=null)
            fromClass=getIntent().getStringExtra("fromClass");
        // The overlay stays until the query callback hides it, whatever the result.
        telaload.setVisibility(View.VISIBLE);
        fetchUsersWhoLikePost(postId);
    }

    private void uiInitialize()
    {
        // Published as the first step of view setup, so getInstance returns this activity from
        // here on.
        instance = this;

        swipeRefreshLayout = 	findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        telaload = 	findViewById(R.id.telaload);

        recycler_viewUsers =	findViewById(R.id.recycler_viewUsers);
        recycler_viewUsers.setLayoutManager(new LinearLayoutManager(this));

        rLayoutBack = 			findViewById(R.id.rLayoutBack);
        rLayoutOpc = 			findViewById(R.id.rLayoutOpc);
        txtAppTitle = 			findViewById(R.id.txtAppTitle);

        rLayoutOpc.setVisibility(View.GONE);
        txtAppTitle.setVisibility(View.VISIBLE);
        txtAppTitle.setText(getString(R.string.titulo_like));

        listUsers = new ArrayList<>();


        rLayoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
            }
        });
    }

    private void initializeTypeFace()
    {
        typeLatoRegular = Typeface.createFromAsset(this.getAssets(), "fonts/Lato-Regular.ttf");
    }

    private void setTypeFace()
    {
        txtAppTitle.setTypeface(typeLatoRegular);
    }


    @Override
    public void onRefresh() {
        // Reloads with the postId read at creation. The callback stops the refresh indicator.
        fetchUsersWhoLikePost(postId);
    }

    private void fetchUsersWhoLikePost(String postId){
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Post_likes");
        // include fetches the parent_id pointer with each like row, so the name and image fields
        // below are read without another request.
        query.include("parent_id");
        query.whereEqualTo("post_id", postId);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                telaload.setVisibility(View.GONE);
                if(e==null)
                {
                    listUserDetails = new ArrayList<User>();
                    if(objects.size()>0)
                    {
                        // Likes without a parent_id key are passed over, and a present but null
                        // parent_id is skipped with continue. The number of users shown can
                        // therefore be lower than the number of likes.
                        for(int i=0; i<objects.size();i++) {
                            userGetSet = new User();
                            ParseObject object = objects.get(i);
                            if (object.has("parent_id")) {
                                ParseObject object1 = (ParseObject) object.get("parent_id");
                                if(object1 == null){
                                    continue;
                                }
                                Log.e("name:::", "name:::" + object1.getString("name"));
                                userGetSet.setName(object1.getString("name"));
                                userGetSet.setUsername(object1.getString("user_name"));
                                userGetSet.setUserId(object1.getObjectId());
                                if (object1.has("profile_image")) {
                                    String imgPro = object1.getParseFile("profile_image").getUrl();
                                    Log.e("url:::", ":::" + imgPro);
                                    userGetSet.setImageProfile(imgPro);
                                } else {
                                    userGetSet.setImageProfile("");
                                    Log.e("urlBlank:::", ":::");
                                }

                                // A missing profile_type is stored as "0", so every user handed to
                                // the adapter carries a value.
                                if (object1.has("profile_type")) {
                                    userGetSet.setProfile_type(object1.getString("profile_type"));
                                } else {
                                    userGetSet.setProfile_type("0");
                                }
                                listUserDetails.add(userGetSet);
                            }
                            // This runs for each row that did not hit continue. Every adapter
                            // wraps the same listUserDetails, so the one left attached shows all
                            // the users kept.
                            userAdapter = new SearchUserAdapter(ActivityPostLikes.this, listUserDetails, "");
                            recycler_viewUsers.setVisibility(View.VISIBLE);
                            recycler_viewUsers.setAdapter(userAdapter);
                            try {
                                swipeRefreshLayout.setRefreshing(false);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }


                        }
                    }
                    else
                    {
                        // With zero likes, an adapter over the fresh empty list is attached, which
                        // clears any rows from an earlier load.
                        userAdapter = new SearchUserAdapter(ActivityPostLikes.this, listUserDetails, "");
                        recycler_viewUsers.setAdapter(userAdapter);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }else{
                    // On failure the current list stays on screen and the server's message is
                    // shown in a toast.
                    Log.e("error:::", ":::" + e.toString());
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(ActivityPostLikes.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Clearing only when the field still points here keeps a newer instance published if an
        // older one is destroyed after the newer one was created.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

}

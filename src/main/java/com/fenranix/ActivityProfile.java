/*
 * Shows the signed-in user's own profile: header details read from the cached ParseUser and copied
 * into SessionManager, the profile and cover images, work and education history, follow counts,
 * and a paged list of the user's posts under a header row in one ListView. onCreate builds the
 * views. fetchLoginUserDetails then starts independent Parse queries whose callbacks fill the
 * header in whatever order they return. Meanwhile fetchLoginUserPosts pages posts ten at a time
 * into listUserPostsFinal, the list the adapter shows. A picked photo goes through
 * ImageFileSelector, then ImageCropper, then Glide, and is re-encoded and uploaded to Parse and to
 * Firebase Storage. The static instance field lets other code reach the live screen, and a
 * refreshLikes broadcast patches like counts in place.
 */
package com.fenranix;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.meldeto.NewLoginUserActiAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.firebase.client.Firebase;
import com.zalnevan.HomeFragment;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.models.EducationGetSet;
import com.models.SchoolGetSet;
import com.models.User;
import com.models.UserPostsGetSet;
import com.models.WorkHistoryGetSet;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.sw926.imagefileselector.ErrorResult;
import com.sw926.imagefileselector.ImageCropper;
import com.sw926.imagefileselector.ImageFileSelector;
import com.utils.Config;
import com.utils.SessionManager;

import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * onRefresh, from OnRefreshListener, reruns the same header load and first-page post load that
 * onCreate starts.
 */
public class ActivityProfile extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener{

    public static final String ARG_PAGE = "Acc_PAGE";
    private RelativeLayout rLayoutBack,btnEditPerfil,btnConf,rLayoutUpdateCoverPhoto,rLayoutUpdateUserPhoto,rLayoutLocation,telaload,rLayoutOpc,telaNoposts;
    private TextView txtAppTitle,txtUserBio,txtLocation,txtWebsite,profileUsername,txtEmail;
    public static List<User> listUsers;
    /**
     * Replaced with a new list each time User_education returns rows. An empty result leaves the
     * previous list and views in place.
     */
    public List<EducationGetSet> listEducation;
    private TextView txtFollowers,txtFollowers_count,txtFollowings_count,txtFollowings,txtWork,txtUserFullName,txtPhone,txtRelationShip,txtBirthday,txtUserEducation;
    private ImageView imgCoverPhoto,imgUserPhoto,imgOpc;
    /**
     * Set to the most recent instance in onCreate and cleared when that instance is destroyed, so
     * getInstance() returns null until the first onCreate runs.
     */
    public static ActivityProfile instance;
    private LinearLayout rLayoutFollowers,rLayoutFollowings,rLayoutUserLoc,rLayoutWorkHistory,rLayoutEducationHistory,rLayoutUserPhoto;
    private SchoolGetSet schoolGetSet;
    private WorkHistoryGetSet workHistoryGetSet;
    private EducationGetSet educationGetSet;
    public List<UserPostsGetSet> listUserPosts;
    private ListView listviewPosts;
    private CardView card_viewOtherDetails;
    /**
     * Says which picker flow is running, Config.selectCoverImg or Config.selectUserImg. The click
     * listeners set it before chooseImage, and the cropper callback reads it after cropping to
     * decide where the result goes, so it must hold across the whole select-and-crop round trip.
     */
    private int selectImageType = 0;
    private int followingSize = 0;
    private int followerSize = 0;
    private List<String> listFollowUsers;
    private List<String> listFollowerUsers;
    private int fetchDetailsFirstTime = 0;
    private List<SchoolGetSet> listSchools;
    /**
     * Firebase node for the current user, built in uiInitialize from Config.firebase_users_url
     * plus the user's object id. saveImageToFirebase writes user_img under it.
     */
    private Firebase userRef;

    public ImageCropper mImageCropper;
    public ImageFileSelector mImageFileSelector;

    /**
     * The cropper is launched with request code 3, and onActivityResult treats 25 and 26 as
     * post-edit results, so these picker codes must stay distinct from those values.
     */
    private static final int REQUEST_FILE_CHOOSE = 2;
    private static final int REQUEST_CAMERA = 1;
    private List<String> listWorkId = new ArrayList<>();
    public int fetchUpdatedEducationFlag = 0;
    public int fetchUpdatedWorkFlag = 0;
    private SessionManager sessionManager;
    /**
     * Like listEducation, replaced on each non-empty User_work_history result; an empty result
     * keeps the old list.
     */
    public List<WorkHistoryGetSet> listWorkHistory;
    /**
     * Bitmaps read back from the image views just before upload; each upload overwrites them.
     */
    private Bitmap getUserBitmap,getCoverBitmap;
    private LayoutInflater mInflater;
    public static PopupWindow mDropdown;
    private ProgressBar pBarUserImg;
    private RelativeLayout.LayoutParams params;
    private Typeface typeLatoRegular,typeLatoBold,typeLatoSemiBold;
    /**
     * pBarPosts is the first-load spinner; pBarBottom is the footer spinner shown while a further
     * page loads. The post query callback hides both, whatever the outcome.
     */
    private ProgressBar pBarPosts,pBarBottom;
    private byte[] userImgByteArray=null;
    /**
     * Set to 1 by the first swipe refresh and never set back in this class; it is only logged.
     */
    private int onRefresh = 0;
    /**
     * While 0, onPause detaches the list adapter; any other value keeps it attached across a
     * pause. Nothing in this class changes it.
     */
    public int pauseFlag = 0;
    private FirebaseStorage storage = FirebaseStorage.getInstance();

    /**
     * Set by the edit screens; onResume reloads the profile when updateProfileFlag is set.
     */
    public static int updateImageFlag = 0;
    public static int updateProfileFlag = 0;

    //Pagination Variables
    public int loopnumber = 0;
    /**
     * 1 marks a first-page style load: fetchLoginUserPosts resets both staging lists, and its
     * callback passes results to the adapter. The callback checks this field, not the method
     * parameter of the same name.
     */
    public int loadType = 1;
    public int pageScroll = 10;
    public int loadMoreFlag = 0;

    /**
     * Offset passed to setSkip. It grows by 10 for each full page, steps back 10 when that page's
     * request fails, and is reset to 0 on refresh or when posts are reloaded.
     */
    public int skipItems = 0;
    public int j = 0;
    /**
     * Staging list for fetched posts. Each successful page is appended here, and setAdapter then
     * copies it into listUserPostsFinal.
     */
    public List<UserPostsGetSet> listPosts;
    private List<String> userIdList = new ArrayList<>();
    private List<ParseFile> postAlbumList = new ArrayList<>();

    /**
     * The list the adapter shows. setAdapter only ever appends to it, fetchUpdatedPosts swaps it
     * for a new empty list, and the refreshLikes receiver edits its items in place.
     */
    private List<UserPostsGetSet> listUserPostsFinal = new ArrayList<>();
    /**
     * Scratch map. A new map is created for each media item and each tagged user, so maps already
     * added to a list are never overwritten by the next entry.
     */
    private HashMap<String, String> hMapTag=null;
    private List<String> albumMediaTypes = new ArrayList<>();
    private List<String> albumMediaDesc = new ArrayList<>();
    private UserPostsGetSet userPostGetSet;
    private String imgProfile="",userName="";

    /**
     * Set to 1 in onActivityResult before a reload. The next first-page callback clears it and
     * scrolls back to the edited post instead of clearing listPosts.
     */
    public int updateComment = 0;
    /**
     * When it is 1 at onResume, the adapter is left detached for that resume and the flag is
     * cleared. Nothing in this class sets it.
     */
    public int updateCommentFlag = 0;
    /**
     * Position of the edited post, kept as a String from the result extra. It is parsed with
     * Integer.valueOf only when scrolling, so a value that is not a number just skips the scroll
     * through the caught exception.
     */
    private String _pos = "";
    private List<ParseObject> getObjects;
    private List<String> videoRatioList = new ArrayList<>();
    private NewLoginUserActiAdapter newLoginUserActivityAdapter;
    private BroadcastReceiver broadcast_reciever;
    private ArrayList<HashMap<String,String>> taggedWithUsers_arraylist;
    private ArrayList<HashMap<String,String>> taggedUsersInDesc_arraylist;
    private ArrayList<HashMap<String,String>> postMedia_arrlist;
    /**
     * 1 after setNullAdapter has detached the adapter; onResume checks it to decide whether to
     * reattach. It is a separate member from the setAdapter() method that shares its name.
     */
    public int setAdapter = 0;
    public int scrollPos = 0;
    /**
     * Holds the ListView's saved scroll state between setNullAdapter and setListAdapter, under
     * savedKey.
     */
    private Bundle bundle = new Bundle();
    public int width = 0;
    public int height;
    private IntentFilter intentFilter;
    private String savedKey = "SAVED_LAYOUT_MANAGER_OWN";
    /**
     * Guards loadNextItems against starting a second page request while one is pending. It is set
     * before the request and cleared at the top of the query callback.
     */
    private boolean isHitAPI = false;
    /**
     * Size of the last successful page. loadNextItems asks for more only when it equals 10, the
     * query limit; a shorter page means the user's posts have run out.
     */
    public int postsListLength = 0;

    /**
     * Fills the public width and height fields from the default display's metrics, in pixels.
     * onCreate calls it once, and nothing in this class recomputes the values later.
     */
    private void getScreenWidth() {
        //create object of DisplayMetrics class
        DisplayMetrics displayMetrics = new DisplayMetrics();
        //get the screen details
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        //getting the screen size
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;

        Log.e("height" + height, "::width::" + width);
    }

    /**
     * Order matters here. The theme must be set before setContentView. The views must exist before
     * getIntentValues, setTypeFace and the fetches touch them. The image helpers must exist before
     * any click can reach chooseImage.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Theme Management
        SharedPreferences prefs = getSharedPreferences("temaCheck", Context.MODE_PRIVATE);
        // The temaCondition flag in the temaCheck preferences picks DarkTheme when true. It
        // defaults to false, which gives AppTheme.
        boolean isChecked = prefs.getBoolean("temaCondition", false);
        if (isChecked) {
            setTheme(R.style.DarkTheme);
        } else {
            setTheme(R.style.AppTheme);
        }

        setContentView(R.layout.layout_own_profile);

        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS exists only from API 21, hence the version check. It
        // makes the window draw the system bar backgrounds itself.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        }

        Log.e("onCreate:::", "onCreate:::");
        // instance is static, so each new onCreate overwrites it. onDestroy clears it only if it
        // still points at this object.
        instance = this;
        sessionManager = new SessionManager(ActivityProfile.this);
        // Fresh lists for history, follow and video-ratio data. The fetch callbacks replace
        // listWorkHistory and listEducation again once results arrive.
        listWorkHistory = new ArrayList<>();
        listEducation = new ArrayList<>();
        listSchools = new ArrayList<>();
        listWorkId = new ArrayList<>();
        listFollowUsers = new ArrayList<>();
        listFollowerUsers = new ArrayList<>();
        videoRatioList = new ArrayList<>();
        getScreenWidth();
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Builds a full-width box whose height is the width minus 100 px on low, medium and high
        // densities, and minus 150 px on every other density, including any not listed. A 1080 px
        // wide xxhdpi screen gets 1080 x 930.
        switch (getResources().getDisplayMetrics().densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                params = new RelativeLayout.LayoutParams(metrics.widthPixels, metrics.widthPixels-100);
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                params = new RelativeLayout.LayoutParams(metrics.widthPixels, metrics.widthPixels-100);
                break;
            case DisplayMetrics.DENSITY_HIGH:
                params = new RelativeLayout.LayoutParams(metrics.widthPixels, metrics.widthPixels-100);
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                params = new RelativeLayout.LayoutParams(metrics.widthPixels, metrics.widthPixels-150);
                break;
            case DisplayMetrics.DENSITY_TV:
                params = new RelativeLayout.LayoutParams(metrics.widthPixels, metrics.widthPixels-150);
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                params = new RelativeLayout.LayoutParams(metrics.widthPixels, metrics.widthPixels-150);
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                params = new RelativeLayout.LayoutParams(metrics.widthPixels, metrics.widthPixels-150);
                break;
            default:
                params = new RelativeLayout.LayoutParams(metrics.widthPixels, metrics.widthPixels-150);
        }

        uiInitialize();

        getIntentValues();

        // Initialize Image Selector library
        initializeImageSelectLib();

        // Load Typefaces
        initializeTypeFace();

        // Set Typefaces
        setTypeFace();


        /*** clear adapters of the other screens ***/
        new Handler().postDelayed(
                new Runnable() {
                    // Runs 100 ms after onCreate, on the thread that created the Handler. Each
                    // screen is cleared in its own try block, so if one getInstance returns null
                    // and the call throws, the others are still cleared.
                    public void run() {
                        try {
                            HomeFragment.getInstance().setNullAdapter();
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                        try {
                            ActivityPostDetails.getInstance().setNullAdapter();
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                        try {
                            ActivityUserProfile.getInstance().setNullAdapter();
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }, 100);
        // Returns before any query finishes; the header fills in as each background callback
        // arrives.
        fetchLoginUserDetails();

        try{
            // Starts the first page: the paging counters go back to their initial values and the
            // full-screen loader is shown. loadType 1 makes the callback hand the results to the
            // adapter.
            loopnumber = 0;
            pageScroll = 10;
            loadType = 1;
            skipItems = 0;
            Log.e("hitApi2222::::", "hitApi2222::::");
            pBarPosts.setVisibility(View.VISIBLE);
            telaload.setVisibility(View.VISIBLE);
            fetchLoginUserPosts(loadType);
        } catch (Exception e){
            e.printStackTrace();
        }

        intentFilter = new IntentFilter();
        intentFilter.addAction("refreshLikes");
        // Applies a like or unlike made on another screen to the matching post without refetching.
        // A likeStatus of "1" adds one and any other value subtracts one: with likes "4", a "1"
        // gives "5" and a "0" gives "3". If the like count is not a number it stays as it is, but
        // isLikePost is still updated because that setter runs first.
        broadcast_reciever = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("refreshLikes")){
                    String postId = intent.getStringExtra("postId");
                    String isLiked = intent.getStringExtra("likeStatus");
                    // Every post with a matching id is updated, not only the first.
                    for (int i = 0; i < listUserPostsFinal.size(); i++){
                        String postId1 = listUserPostsFinal.get(i).getPostId();
                        String likeCount = listUserPostsFinal.get(i).getPostLikes();
                        if (postId1.equals(postId)){
                            listUserPostsFinal.get(i).setIsLikePost(isLiked);
                            int likeC;
                            try {
                                likeC = Integer.parseInt(likeCount);
                                if (isLiked.equals("1")){
                                    likeC++;
                                } else {
                                    likeC--;
                                }
                                listUserPostsFinal.get(i).setPostLikes(""+likeC);
                            } catch (Exception e){
                            }
                        }
                    }
                    // Passing the same list again makes the adapter redraw with the edited items.
                    if (newLoginUserActivityAdapter != null){
                        newLoginUserActivityAdapter.updateList(listUserPostsFinal);
                    }
                }
            }
        };

        //register the BroadcastReceiver
        registerReceiver(broadcast_reciever, intentFilter);
    }

    /**
     * Shows the photo and user name passed by the caller at once, before the server fetches
     * return. fetchLoginUserDetails, which runs later in onCreate, replaces the title with the
     * user's name when one is stored.
     */
    private void getIntentValues() {

        if (getIntent().getStringExtra("imgProfile")!=null){
            if (!getIntent().getStringExtra("imgProfile").equals("")){
                imgProfile = getIntent().getStringExtra("imgProfile");
                Log.e("imgProfile::::",  "::::" + imgProfile);
                try {
                    // Uses the same Glide options as loadUserImageFromServer, a circle crop at 250
                    // x 250 px, so the preview and the image fetched later look the same.
                    RequestOptions requestOptions = RequestOptions.fitCenterTransform()
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .apply(RequestOptions.circleCropTransform())
                            .override(250,250);
                    Glide.with(this)
                            .load(imgProfile)
                            .apply(requestOptions)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(imgUserPhoto);

                } catch (Exception e) {
                    e.printStackTrace();
               }
            }
        }
        try {
            if (getIntent().getStringExtra("username")!=null){
                userName = getIntent().getStringExtra("username");
                txtAppTitle.setText(userName);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static ActivityProfile getInstance() {
        return instance;
    }

    /**
     * Needs a signed-in ParseUser. getCurrentUser().getObjectId() is called straight away to build
     * the Firebase node, and the follower click handlers call it again.
     */
    private void uiInitialize() {

        // Firebase.setAndroidContext has to run before any Firebase reference is created, so it
        // comes ahead of userRef.
        Firebase.setAndroidContext(this);
        userRef = new Firebase(Config.firebase_users_url+ ParseUser.getCurrentUser().getObjectId());

        listviewPosts = (ListView)findViewById(R.id.listPosts);
        ViewGroup header = (ViewGroup)getLayoutInflater().inflate(R.layout.header_perfil, listviewPosts, false);
        // The header layout scrolls as the first row of the post list, and isSelectable false
        // keeps that row from being clicked. Because of it, a post's ListView position is one
        // higher than its index in listUserPostsFinal. The header is added before setAdapter,
        // which older Android versions require.
        listviewPosts.addHeaderView(header, null, false);
        // The adapter is built over listUserPostsFinal. Later changes reach it through updateList,
        // including when that field is replaced by a new list.
        newLoginUserActivityAdapter = new NewLoginUserActiAdapter(ActivityProfile.this, listUserPostsFinal);
        listviewPosts.setAdapter(newLoginUserActivityAdapter);

        btnEditPerfil = (RelativeLayout)findViewById(R.id.btnEditPerfil);
        btnConf = (RelativeLayout)findViewById(R.id.btnConf);
        rLayoutLocation = (RelativeLayout)findViewById(R.id.rLayoutLocation);
        rLayoutBack = (RelativeLayout)findViewById(R.id.rLayoutBack);
        rLayoutOpc = (RelativeLayout)findViewById(R.id.rLayoutOpc);
        rLayoutOpc.setVisibility(View.VISIBLE);
        pBarPosts = (ProgressBar)findViewById(R.id.pBarPosts);
        pBarBottom = (ProgressBar)findViewById(R.id.pBarBottom);
        telaload = (RelativeLayout)findViewById(R.id.telaload);
        telaNoposts = (RelativeLayout)findViewById(R.id.telaNoposts);
        imgOpc = (ImageView)findViewById(R.id.imgOpc);

        // Any background from the layout is cleared before the more icon is applied.
        imgOpc.setBackground(null);
        imgOpc.setBackgroundResource(R.drawable.more_icon);
        card_viewOtherDetails = (CardView)findViewById(R.id.card_viewOtherDetails);

        imgUserPhoto = (ImageView)findViewById(R.id.imgUserPhoto);
        imgCoverPhoto = (ImageView)findViewById(R.id.imgCoverPhoto);
        pBarUserImg = (ProgressBar)findViewById(R.id.pBarUserImg);

        txtUserFullName = (TextView)findViewById(R.id.txtUserFullName);
        txtUserBio = (TextView)findViewById(R.id.txtUserBio);
        txtLocation = (TextView)findViewById(R.id.txtLocation);
        txtWebsite = (TextView)findViewById(R.id.txtWebsite);
        txtFollowers_count = (TextView)findViewById(R.id.txtFollowersCount);
        txtFollowers = (TextView)findViewById(R.id.txtFollowers);
        txtFollowings_count = (TextView)findViewById(R.id.txtFollowingsCount);
        txtFollowings = (TextView)findViewById(R.id.txtFollowings);
        txtWork = (TextView)findViewById(R.id.txtWork);
        txtEmail = (TextView)findViewById(R.id.txtEmail);
        profileUsername = (TextView)findViewById(R.id.profileUsername);
        txtPhone = (TextView)findViewById(R.id.txtPhone);
        txtRelationShip = (TextView)findViewById(R.id.txtRelationShip);
        txtBirthday = (TextView)findViewById(R.id.txtBirthday);
        txtUserEducation = (TextView)findViewById(R.id.txtUserEducation);
        txtAppTitle = (TextView)findViewById(R.id.txtAppTitle);
        txtAppTitle.setTypeface(typeLatoRegular);
        rLayoutEducationHistory = (LinearLayout)findViewById(R.id.lLayoutEducationHistory);
        rLayoutWorkHistory = (LinearLayout)findViewById(R.id.lLayoutWorkHistory);

        rLayoutUserPhoto = (LinearLayout)findViewById(R.id.rLayoutUserPhoto);
        rLayoutUpdateCoverPhoto = (RelativeLayout)findViewById(R.id.rLayoutUpdateCoverPhoto);
        rLayoutUpdateUserPhoto = (RelativeLayout)findViewById(R.id.rLayoutUpdateUserPhoto);
        rLayoutUserLoc = (LinearLayout)findViewById(R.id.rLayoutUserLoc);
        rLayoutFollowers = (LinearLayout)findViewById(R.id.rLayoutFollowers);
        rLayoutFollowings = (LinearLayout)findViewById(R.id.rLayoutFollowings);

        rLayoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        rLayoutFollowers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the followers list only when the shown count parses to more than zero. The
                // number is read back from the TextView, where fetchFollowingsCount's callback
                // writes it, so text that is not an integer makes parseInt throw inside the click.
                if (Integer.parseInt(txtFollowers_count.getText().toString()) > 0) {
                    Intent intentFollowers = new Intent(ActivityProfile.this, ActivityFollowersFollowings.class);
                    intentFollowers.putExtra("userId", ParseUser.getCurrentUser().getObjectId());
                    intentFollowers.putExtra("type", "followers");
                    startActivity(intentFollowers);
                    overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                }
            }
        });

        rLayoutFollowings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same check for the following list, reading the count that fetchFollowersCount
                // writes.
                if (Integer.parseInt(txtFollowings_count.getText().toString()) > 0) {
                    Intent intentFollowings = new Intent(ActivityProfile.this, ActivityFollowersFollowings.class);
                    intentFollowings.putExtra("userId", ParseUser.getCurrentUser().getObjectId());
                    intentFollowings.putExtra("type", "following");
                    startActivity(intentFollowings);
                    overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                }
            }
        });

        txtWebsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // guessUrl adds an http scheme when the stored website has none. If no installed
                // app can open the link, the exception is caught and the click does nothing.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URLUtil.guessUrl(sessionManager.getWebsite())));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        rLayoutUpdateCoverPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recorded before the picker opens. The cropper callback reads it once cropping
                // finishes and sends the result to the cover image.
                selectImageType = Config.selectCoverImg;
                chooseImage();
            }
        });

       rLayoutUpdateUserPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImageType = Config.selectUserImg;
               chooseImage();
            }
        });

        imgUserPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sessionManager.getUserPhoto() != null){
                Log.e("userPhoto::", "::" + sessionManager.getUserPhoto());
                if (!sessionManager.getUserPhoto().equals("")) {
                        Intent intent = new Intent(ActivityProfile.this, ActivityShowFullImage.class);
                        intent.putExtra("photo", sessionManager.getUserPhoto());
                        startActivity(intent);
                        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                    }
                }
            }
        });

        imgCoverPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sessionManager.getCoverPhoto() != null){
                    if (!sessionManager.getCoverPhoto().equals("")){
                        Intent intent = new Intent(ActivityProfile.this, ActivityShowFullImage.class);
                        intent.putExtra("photo", sessionManager.getCoverPhoto());
                        startActivity(intent);
                        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                    }
                }
            }
        });

        rLayoutOpc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreDialog();
            }

            // Builds a focusable popup with edit-profile and settings entries, shows it centred in
            // rLayoutOpc's window, then dims everything behind it. The popup is kept in the static
            // mDropdown so the entries' handlers and onDestroy can dismiss it.
            private PopupWindow showMoreDialog() {
                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int width = size.x;

                View dialogView = mInflater.inflate(R.layout.layout_more_user, null);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(20, 0, 20, 0);
                // Measured with unspecified specs so the view has its natural size before the
                // popup wraps its content.
                dialogView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                dialogView.setLayoutParams(params);

                // focusable true lets the popup take touches and the back key; together with
                // setOutsideTouchable, a tap outside it dismisses it.
                mDropdown = new PopupWindow(dialogView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
                mDropdown.update(20, 20, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                mDropdown.setOutsideTouchable(true);
                mDropdown.setTouchable(true);
                Drawable drawable = getResources().getDrawable(R.drawable.custom_popup_text_bg);
                mDropdown.setBackgroundDrawable(drawable);

                TextView textEditarPerfil = (TextView) dialogView.findViewById(R.id.txtEditarPerfil);
                TextView textConfig = (TextView) dialogView.findViewById(R.id.txtConfig);

                textEditarPerfil.setTypeface(typeLatoBold);
                textConfig.setTypeface(typeLatoBold);

                // The popup must be showing before the dimming code below runs, because its window
                // and that window's layout params exist only from this point.
                mDropdown.showAtLocation(rLayoutOpc, Gravity.CENTER, 0, 0);

                textEditarPerfil.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDropdown.dismiss();
                        Intent intent = new Intent(ActivityProfile.this, ActivityEditProfile.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                    }
                });

                textConfig.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDropdown.dismiss();
                        Intent intent = new Intent(ActivityProfile.this, ActivitySettings.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                    }
                });

                // Dim the window behind the popup
                View container;
                // The view found here must be the popup window's root, whose layout params are
                // WindowManager.LayoutParams. Because a background drawable is set, from API 23
                // the content sits inside a background view inside a decor view, two parents up;
                // before that it sits one level down. Without the background the depth changes and
                // the cast to WindowManager.LayoutParams would throw.
                if (Build.VERSION.SDK_INT > 22) {
                    container = (View) mDropdown.getContentView().getParent().getParent();
                } else {
                    container = (View) mDropdown.getContentView().getParent();
                }
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
                // FLAG_DIM_BEHIND is OR-ed into the popup window's existing flags. 0.4 dims the
                // background to 40%.
                p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                p.dimAmount = 0.4f;
                wm.updateViewLayout(container, p);

                return mDropdown;
            }
        });



        // Opens the same screens as the popup entries, directly from the header.
        btnEditPerfil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityProfile.this, ActivityEditProfile.class);
                startActivity(intent);
                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            }
        });

        btnConf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityProfile.this, ActivitySettings.class);
                startActivity(intent);
                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            }
        });
    }

    /**
     * Loads three Lato weights from assets/fonts. This must run before setTypeFace, the popup and
     * the history rows, all of which read these fields; createFromAsset throws if a font file is
     * absent.
     */
    private void initializeTypeFace(){
        typeLatoRegular = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
        typeLatoBold = Typeface.createFromAsset(getAssets(), "fonts/Lato-Bold.ttf");
        typeLatoSemiBold = Typeface.createFromAsset(getAssets(), "fonts/Lato-Semibold.ttf");
    }

    private void setTypeFace(){
        txtUserFullName.setTypeface(typeLatoSemiBold);
        txtFollowers_count.setTypeface(typeLatoBold);
        txtFollowings_count.setTypeface(typeLatoBold);
        txtUserBio.setTypeface(typeLatoRegular);
        txtWebsite.setTypeface(typeLatoRegular);
        txtLocation.setTypeface(typeLatoRegular);
        txtFollowers.setTypeface(typeLatoRegular);
        txtFollowings.setTypeface(typeLatoRegular);
        txtWork.setTypeface(typeLatoRegular);
        txtUserEducation.setTypeface(typeLatoRegular);
        txtEmail.setTypeface(typeLatoRegular);
        profileUsername.setTypeface(typeLatoRegular);
        txtPhone.setTypeface(typeLatoRegular);
        txtRelationShip.setTypeface(typeLatoRegular);
        txtBirthday.setTypeface(typeLatoRegular);
    }

    /**
     * The picked file waiting to be cropped. The selector callback sets it, and a successful crop
     * clears it.
     */
    private File mCurrentSelectFile;

    /**
     * Only starts the gallery picker. The chosen file arrives through onActivityResult in the
     * selector callback set up in initializeImageSelectLib.
     */
    private void chooseImage() {
        Log.e("chooseImage:::", "chooseImage:::");
        mImageFileSelector.selectImage(ActivityProfile.this, REQUEST_FILE_CHOOSE);
    }

    private void takePicture() {
        mImageFileSelector.takePhoto(ActivityProfile.this, REQUEST_CAMERA);
    }

    /**
     * Sets up the two-stage flow. The selector's onSuccess hands the picked file to the cropper,
     * and the cropper's onSuccess stores and shows the result. Each stage delivers its result
     * through onActivityResult, which forwards every result to both helpers. Debug logging in the
     * selector is switched on.
     */
    private void initializeImageSelectLib(){
        ImageFileSelector.setDebug(true);
        mImageFileSelector = new ImageFileSelector(this);
        mImageFileSelector.setCallback(new ImageFileSelector.Callback() {
            @Override
            public void onError(ErrorResult result) {
                switch (result) {
                    case permissionDenied:
                        Toast.makeText(ActivityProfile.this, getString(R.string.text_perfil6), Toast.LENGTH_LONG).show();
                        break;
                    case canceled:
                        Toast.makeText(ActivityProfile.this, getString(R.string.text_perfil7), Toast.LENGTH_LONG).show();
                        break;
                    case error:
                        Toast.makeText(ActivityProfile.this, getString(R.string.text_perfil8), Toast.LENGTH_LONG).show();
                        break;
                }
            }

            @Override
            public void onSuccess(String file) {
                mCurrentSelectFile = new File(file);
                if (mCurrentSelectFile != null) {
                    // Crops to a 1000 x 1000 square with a 1:1 aspect. The cropper's activity
                    // result comes back under request code 3.
                    mImageCropper.setOutPut(1000, 1000);
                    mImageCropper.setOutPutAspect(1, 1);
                    mImageCropper.cropImage(ActivityProfile.this, mCurrentSelectFile.getPath(), 3);
                }
            }
        });

        mImageCropper = new ImageCropper();
        mImageCropper.setCallback(new ImageCropper.ImageCropperCallback() {
            @Override
            public void onError(ImageCropper.CropperErrorResult result) {
                switch (result) {
                    case error:
                        Toast.makeText(ActivityProfile.this, getString(R.string.text_perfil9), Toast.LENGTH_LONG).show();
                        break;
                    case canceled:
                        Toast.makeText(ActivityProfile.this, getString(R.string.text_perfil10), Toast.LENGTH_LONG).show();
                        break;
                    case notSupport:
                        Toast.makeText(ActivityProfile.this, getString(R.string.text_perfil11), Toast.LENGTH_LONG).show();
                        break;
                }
            }

            @Override
            public void onSuccess(String s) {
                mCurrentSelectFile = null;
                if (selectImageType == Config.selectCoverImg){
                    sessionManager.storeCoverPhoto("file://" + s);
                    loadCoverImage(imgCoverPhoto, "file://" + s);
                    MediaScannerConnection.scanFile(ActivityProfile.this, new String[]{s}, new String[]{"image/jpeg"}, null);

                } else if (selectImageType == Config.selectUserImg){
                    sessionManager.storeUserPhoto("file://" + s);
                    loadUserImage(imgUserPhoto, "file://" + s);
                    MediaScannerConnection.scanFile(ActivityProfile.this, new String[]{s}, new String[]{"image/jpeg"}, null);
                }
            }
        });
    }


    /**
     * Runs as a chain: upload the bytes as a ParseFile, set cover_image on the current user and
     * save the user, and only then write an album copy. A failed upload shows its message in a
     * toast; a failed user save is only logged and skips the album copy.
     */
    private void saveCoverImage(final byte[] bitMapData) {
        Log.e("saveCoverImage:::", "saveCoverImage:::");
        final ParseFile file = new ParseFile("coverImage.jpeg", bitMapData);
        file.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    Log.e("noException:::", "::::");
                    ParseUser.getCurrentUser().put("cover_image", file);
                    ParseUser.getCurrentUser().saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            if (e == null){
                                    saveCoverImageToAlbum(bitMapData);
                                } else {
                                    Log.e("albumException::", "albumException::" + e.toString());
                                }
                            }
                    });

                } else {
                    Log.e("Exception:::", "::::" + e.toString());
                    Toast.makeText(ActivityProfile.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Uploads the profile bytes and sets them as profile_image. The album copy is written only when
     * the user save succeeds.
     */
    private void saveUserImage(final byte[] bitMapData) {
        final ParseFile file = new ParseFile("userImage.jpeg", bitMapData);
        Log.e("fileString::", "::" + file.toString());
        Log.e("getUrl:::", ":::" + file.getUrl());

        file.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    Log.e("noException:::", "::::");
                    ParseUser.getCurrentUser().put("profile_image", file);
                    ParseUser.getCurrentUser().saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {


                            if (e == null){
                                saveUserImageToAlbum(bitMapData);
                            } else {
                                Log.e("albumException::", "albumException::" + e.toString());
                            }


                        }
                    });

                } else {
                    Log.e("Exception:::", "::::" + e.toString());
                    Toast.makeText(ActivityProfile.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Uploads the same bytes again as a separate file and records it in Profile_photos under the
     * user's id. The record is saved whatever the upload result was, and errors from both steps
     * are ignored.
     */
    private void saveUserImageToAlbum(final byte[] bitMapData) {
        final ParseFile file = new ParseFile("image.jpeg", bitMapData);
        file.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {

                ParseObject parseObject = new ParseObject("Profile_photos");
                parseObject.put("user_photo_url", file);
                parseObject.put("user_id", ParseUser.getCurrentUser().getObjectId());
                parseObject.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                    }
                });

            }
        });
    }

    /**
     * Cover counterpart that writes a Cover_photos row with cover_photo_url. It also saves the
     * record regardless of how the upload went.
     */
    private void saveCoverImageToAlbum(final byte[] bitMapData) {
        final ParseFile file = new ParseFile("image.jpeg", bitMapData);
        file.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {

                ParseObject parseObject = new ParseObject("Cover_photos");
                parseObject.put("cover_photo_url", file);
                parseObject.put("user_id", ParseUser.getCurrentUser().getObjectId());
                parseObject.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                    }
                });

            }
        });
    }

    /**
     * Decodes the cropped local file at no more than 250 x 250 px. Once the bitmap is on screen it
     * starts both uploads: getUserImgBitmap re-encodes the bitmap the ImageView now holds for
     * Parse, and saveImageToFirebase sends the file's URI to Storage.
     */
    private void loadUserImage(final ImageView imageView, final String url) {
        Log.e("loadImageFromServer::", "::" + url);
        try {
            pBarUserImg.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .asBitmap()
                    .load(url)
                    .override(250,250)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            imageView.setImageBitmap(resource);
                            pBarUserImg.setVisibility(View.GONE);
                            getUserImgBitmap();
                            saveImageToFirebase(url, ParseUser.getCurrentUser().getObjectId());
                        }
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) { }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads the file at path, parsed as a URI, into the images/ folder. It then fetches the
     * file's download URL and writes it as user_img on the user's Firebase node. Neither step has
     * a failure listener, so a failure produces no message.
     */
    private void saveImageToFirebase(String path, String userId){
        StorageReference storageRef = storage.getReferenceFromUrl("gs://your-project-id.appspot.com").child("images/");
        StorageReference imageGalleryRef;
        Uri file = Uri.parse(path);
        if (storageRef != null) {
            // The name is the user id, then the local time in yyyy-MM-dd_HHmmss form plus "User".
            // HH is the 24-hour field.
            String imageName = DateFormat.format("yyyy-MM-dd_HHmmss", new Date()).toString();
            imageGalleryRef = storageRef.child(userId + "_" + imageName+"User");
            UploadTask uploadTask = imageGalleryRef.putFile(file);
            uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    imageGalleryRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri downloadUrl) {
                            Log.e("downloadUrl<><>", "<><>" + downloadUrl);
                            Map<String, Object> user = new HashMap<>();
                            user.put("user_img", downloadUrl.toString());
                            userRef.updateChildren(user);
                        }
                    });

                }
            });
        }
    }

    /**
     * Reads the bitmap back from imgUserPhoto, so it must run after setImageBitmap. The bitmap is
     * compressed to JPEG at quality 90, and those bytes go to saveUserImage. If the drawable is
     * not a BitmapDrawable the cast throws, the exception is caught, and no Parse upload happens.
     */
    private void getUserImgBitmap() {
        try {
            getUserBitmap = ((BitmapDrawable)imgUserPhoto.getDrawable()).getBitmap();
            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            getUserBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bs);
            byte[] bitMapData = bs.toByteArray();
            Log.e("imgLength:::", ":::" + bitMapData.length);
            saveUserImage(bitMapData);
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Cover counterpart, compressed at quality 100. The cover bitmap has no 250 px size cap like
     * the profile image.
     */
    private void getCoverImgBitmap() {
        try {
            getCoverBitmap = ((BitmapDrawable)imgCoverPhoto.getDrawable()).getBitmap();
            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            getCoverBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bs);
            byte[] bitMapData = bs.toByteArray();
            saveCoverImage(bitMapData);

        } catch (Exception e){
            e.printStackTrace();
        }


    }
    /**
     * There is no override, and the CustomTarget is given no size, so Glide decodes the cover at
     * its full size. The bitmap is then shown and passed to getCoverImgBitmap for upload.
     */
    private void loadCoverImage(final ImageView imageView, final String url) {
        Log.e("loadImageFromServer::", "::" + url);
        try {
            Glide.with(this)
                    .asBitmap()
                    .load(url)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            imageView.setImageBitmap(resource);
                            getCoverImgBitmap();
                        }
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) { }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Reads from the locally cached ParseUser, not the server, so values reflect the last fetch or
     * save on this device. Each absent string becomes "" before it is stored in SessionManager;
     * email and profile_updated are shown but not stored. The method ends by starting six
     * independent queries that fill the rest of the header.
     */
    private void fetchLoginUserDetails() {
        ParseUser getCurrentUser = ParseUser.getCurrentUser();

        String userName;
        if (getCurrentUser.getString("user_name") != null){
            userName = getCurrentUser.getString("user_name");
        } else {
            userName = "";
        }

        String fullName;
        if (getCurrentUser.getString("name") != null){
            // The title shows the full name when present, replacing the username set in
            // getIntentValues. When name is null, the title keeps whatever it already showed.
            txtAppTitle.setText(getCurrentUser.getString("name"));
            fullName = getCurrentUser.getString("name");
        } else {
            fullName = "";
        }
        sessionManager.storeUserFullName(fullName);

        String bio;
        if (getCurrentUser.getString("bio") != null){
            bio = getCurrentUser.getString("bio");
        } else {
            bio = "";
        }
        sessionManager.storeBio(bio);

        String location;
        if (getCurrentUser.getString("location") != null){
            location = getCurrentUser.getString("location");
        } else {
            location = "";
        }
        sessionManager.storeLocation(location);

        String website;
        if (getCurrentUser.getString("website") != null){
            website = getCurrentUser.getString("website");
        } else {
            website = "";
        }
        sessionManager.storeWebsite(website);

        String dob;
        if (getCurrentUser.getString("dob") != null){
            dob = getCurrentUser.getString("dob");
        } else {
            dob = "";
        }
        sessionManager.storeDOB(dob);

        String relshipStatus;
        if (getCurrentUser.getString("relationship_status") != null){
            relshipStatus = getCurrentUser.getString("relationship_status");
        } else {
            relshipStatus = "";
        }
        sessionManager.storeStatus(relshipStatus);


        String email;
        if (getCurrentUser.getString("email") != null){
            email = getCurrentUser.getString("email");
        } else {
            email = "";
        }


        String isProfileUpdated;
        if (getCurrentUser.getString("profile_updated") != null){
            isProfileUpdated = getCurrentUser.getString("profile_updated");
        } else {
            isProfileUpdated = "";
        }

        String mobile_number;
        if (getCurrentUser.getString("mobile_number") != null){
            mobile_number = getCurrentUser.getString("mobile_number");
        } else {
            mobile_number = "";
        }
        sessionManager.storePhone(mobile_number);

        // An empty name is shown as empty, because substring(0, 1) throws on "". For "ana maria",
        // capsName returns " Ana Maria" with a leading space.
        String getUserFullName = fullName.trim().isEmpty() ? "" : capsName(fullName.substring(0, 1).toUpperCase() + fullName.substring(1));
        Log.e("getNameInCaps???", "???" + getUserFullName);
        txtUserFullName.setText(getUserFullName);
        txtEmail.setText(email);
        // The handle always gets an @ prefix, so an empty username shows as just "@".
        profileUsername.setText("@"+userName);
        // profile_updated "0" hides the email and the details card, and "1" shows them. Any other
        // value, including "" for an absent field, leaves their visibility as it was.
        if (isProfileUpdated.equals("0")){
            txtEmail.setVisibility(View.GONE);
            card_viewOtherDetails.setVisibility(View.GONE);
        } else if (isProfileUpdated.equals("1")){
            txtEmail.setVisibility(View.VISIBLE);
            card_viewOtherDetails.setVisibility(View.VISIBLE);
        }
        // Each optional field is hidden when empty, so the header has no blank rows.
        if (!bio.equals("")){
            txtUserBio.setVisibility(View.VISIBLE);
            txtUserBio.setText(bio);
        } else {
            txtUserBio.setVisibility(View.GONE);
        }
        if (!location.equals("")){
            rLayoutLocation.setVisibility(View.VISIBLE);
            txtLocation.setText(location);
        } else {
            rLayoutLocation.setVisibility(View.GONE);
        }
        if (!website.equals("")){
            txtWebsite.setVisibility(View.VISIBLE);
            txtWebsite.setText(website);
        } else {
            txtWebsite.setVisibility(View.GONE);
        }
        if (location.equals("") && website.equals("")){
        }
        if (!mobile_number.equals("")){
            txtPhone.setVisibility(View.VISIBLE);
            txtPhone.setText(mobile_number);
        } else {
            txtPhone.setVisibility(View.GONE);
        }
        if (!relshipStatus.equals("")){
            txtRelationShip.setVisibility(View.VISIBLE);
            txtRelationShip.setText(relshipStatus);
        } else {
            txtRelationShip.setVisibility(View.GONE);
        }
        if (!dob.equals("")){
            txtBirthday.setVisibility(View.VISIBLE);
            txtBirthday.setText(dob);
        } else {
            txtBirthday.setVisibility(View.GONE);
        }


        // These six calls only start background queries. Each callback updates its own views when
        // it returns, in no fixed order.
        fetchUserProfileImage();

        fetchUserCoverImage();

        fetchUserExp();

        fetchUserEducation();

        fetchFollowersCount();

        fetchFollowingsCount();


        Log.e("onRefresh11:::", "onRefresh111:::" + onRefresh);

    }

    /**
     * Counts User_follow rows whose followed_id is the current user and whose status is "1", and
     * writes that number to txtFollowers_count. The label uses the singular text for 0 or 1 and
     * the plural text above that. setLimit(1000) caps the shown count at 1000, and an error leaves
     * the text unchanged.
     */
    private void fetchFollowingsCount() {
        ParseQuery<ParseObject> parseQuery = ParseQuery.getQuery("User_follow");
        parseQuery.whereEqualTo("followed_id", ParseUser.getCurrentUser().getObjectId());
        parseQuery.whereEqualTo("status", "1");
        parseQuery.setLimit(1000);
        parseQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(final List<ParseObject> list, ParseException e) {
                if (e == null){
                    txtFollowers_count.setText(""+list.size());
                    if (list.size() <= 1){
                        txtFollowers.setText(getString(R.string.text_perfil12));
                    } else {
                        txtFollowers.setText(getString(R.string.text_perfil13));
                    }
                }
            }
        });
    }


    /**
     * Counts rows whose follower_id is the current user and writes the number to
     * txtFollowings_count, capped at 1000 like the other count.
     */
    private void fetchFollowersCount() {
        ParseQuery<ParseObject> parseQuery = ParseQuery.getQuery("User_follow");
        parseQuery.whereEqualTo("follower_id", ParseUser.getCurrentUser().getObjectId());
        parseQuery.whereEqualTo("status", "1");
        parseQuery.setLimit(1000);
        parseQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(final List<ParseObject> list, ParseException e) {
                if (e == null){
                    txtFollowings_count.setText(""+list.size());
                }
            }
        });
    }

    /**
     * Rebuilds listEducation from the user's User_education rows, in the order the server returns
     * them, and passes it to setEducationHistory. The query has no sort, so the entry shown first
     * is simply the first row returned.
     */
    private void fetchUserEducation() {
        ParseQuery<ParseObject> parseQuery = ParseQuery.getQuery("User_education");
        parseQuery.whereEqualTo("user_id", ParseUser.getCurrentUser().getObjectId());
        parseQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(final List<ParseObject> list, final ParseException e) {
                if (e == null) {
                    if (list.size() > 0) {
                        listEducation = new ArrayList<EducationGetSet>();
                        for (int i = 0; i < list.size(); i++) {
                            educationGetSet = new EducationGetSet();
                            ParseObject object = list.get(i);

                            educationGetSet.setSchoolName(object.getString("school_name"));
                            educationGetSet.setBatchFrom(object.getString("batch_from"));
                            educationGetSet.setBatchTo(object.getString("batch_to"));
                            educationGetSet.setDegree(object.getString("degree"));
                            educationGetSet.setDescription(object.getString("description"));
                            educationGetSet.setSchoolId(object.getObjectId());
                            educationGetSet.setFieldOfStudy(object.getString("field_of_study"));
                            listEducation.add(educationGetSet);
                        }
                        Log.e("listUserEducation.Size:", "::" + listEducation.size());
                        setEducationHistory(listEducation);

                    }

                } else {
                    Log.e("exceptionIs:::", ":::" + e.toString());
                }
            }
        });
    }

    /**
     * Rebuilds listWorkHistory from the user's User_work_history rows and passes it to
     * setUserWorkHistory. An empty result or an error leaves the existing views untouched.
     */
    private void fetchUserExp() {
        ParseQuery<ParseObject> parseQuery = ParseQuery.getQuery("User_work_history");
        Log.e("getCurrentUser::", "getCurrentUser::" + ParseUser.getCurrentUser().getObjectId());
        parseQuery.whereEqualTo("user_id", ParseUser.getCurrentUser().getObjectId());
        parseQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(final List<ParseObject> list, final ParseException e) {
                if (e == null) {
                    if (list.size() > 0) {
                        listWorkHistory = new ArrayList<WorkHistoryGetSet>();
                        for (int i = 0; i < list.size(); i++) {
                            workHistoryGetSet = new WorkHistoryGetSet();
                            final ParseObject object = list.get(i);
                            workHistoryGetSet.setCompanyId(object.getObjectId());
                            workHistoryGetSet.setCompany(object.getString("company_name"));
                            workHistoryGetSet.setFromYear(object.getString("from_year"));
                            workHistoryGetSet.setToYear(object.getString("to_year"));
                            workHistoryGetSet.setLocation(object.getString("location"));
                            workHistoryGetSet.setDesignation(object.getString("designation"));
                            workHistoryGetSet.setDescription(object.getString("description"));

                            listWorkHistory.add(workHistoryGetSet);
                        }
                        setUserWorkHistory(listWorkHistory);
                    }

                } else {
                    Log.e("exceptionIs:::", ":::" + e.toString());
                }
            }
        });
    }


    /**
     * Loads the user fresh from the server, stores the cover URL in the session and shows it when
     * the URL is not empty. It only runs on success.
     */
    private void fetchUserCoverImage() {
        ParseUser parseUser = ParseUser.getCurrentUser();
        ParseUser.getQuery().getInBackground(parseUser.getObjectId(), new GetCallback<ParseUser>() {
            @Override
            public void done(ParseUser object, ParseException e) {
                if (e == null && object.has("cover_image")) {
                    final ParseFile file = object.getParseFile("cover_image");
                    // Saves the freshly fetched user without a callback. The URL is read from the
                    // file reference straight away, without waiting for that save.
                    object.saveInBackground();
                    String url = file.getUrl();
                    Log.e("url?????", "url?????" + url);
                    sessionManager.storeCoverPhoto(url);
                    if (url.length()>0){
                        loadCoverImageFromServer(imgCoverPhoto,url);
                    }
                }
            }
        });
    }



    /**
     * Fetches the user from the server and, when it has profile_image, saves it and reads the
     * image URL in the save callback. That callback runs whether the save failed or not, so the
     * photo is stored and shown either way.
     */
    private void fetchUserProfileImage() {
        ParseUser parseUser = ParseUser.getCurrentUser();
        ParseUser.getQuery().getInBackground(parseUser.getObjectId(), new GetCallback<ParseUser>() {
            @Override
            public void done(ParseUser object, ParseException e) {
                if (e == null){
                    if (object.has("profile_image")) {
                        final ParseFile imageFile = object.getParseFile("profile_image");
                        object.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                String imageUrl = imageFile.getUrl();
                                sessionManager.storeUserPhoto(imageUrl);
                                // A file with an empty URL is still stored in the session but not
                                // loaded.
                                if (imageUrl.length()>0){
                                    loadUserImageFromServer(imgUserPhoto, imageUrl);
                                }
                            }
                        });
                    }
                }
            }
        });
    }


    /**
     * A plain fit-centre load with a cross-fade, unlike the circle-cropped profile image.
     */
    private void loadCoverImageFromServer(ImageView imageView, String url) {
        try {
            RequestOptions requestOptions = RequestOptions.fitCenterTransform()
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
            Glide.with(ActivityProfile.this)
                    .load(url)
                    .apply(requestOptions)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadUserImageFromServer(ImageView imageView, String url) {
        try {
            RequestOptions requestOptions = RequestOptions.fitCenterTransform()
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .apply(RequestOptions.circleCropTransform())
                    .override(250,250);
            Glide.with(ActivityProfile.this)
                    .load(url)
                    .apply(requestOptions)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Entry 0 becomes the single txtWork text, and entries from index 1 become extra rows in
     * rLayoutWorkHistory. The container is emptied first so a refetch does not add the rows twice.
     * With three jobs, entry 0 fills txtWork and entries 1 and 2 become two rows.
     */
    private void setUserWorkHistory(List<WorkHistoryGetSet> workHistoryList) {
        Log.e("size1111>>>>", "size11111>>>>" + workHistoryList.size());
        if (workHistoryList.size() > 0){
            Log.e("size>>>>", "size>>>>" + workHistoryList.size());
            txtWork.setVisibility(View.VISIBLE);

            // A to-year equal to the current year ("Present"), or an empty one, is shown without the
            // text_perfil16 prefix. Any other non-empty to-year gets the prefix.
            if (workHistoryList.get(0).getToYear().equals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)))){
                txtWork.setText(workHistoryList.get(0).getDesignation() + getString(R.string.text_perfil15)+ workHistoryList.get(0).getCompany());
            } else if (!workHistoryList.get(0).getToYear().equals("")){
                txtWork.setText(getString(R.string.text_perfil16)+ workHistoryList.get(0).getDesignation() + getString(R.string.text_perfil15)+ workHistoryList.get(0).getCompany());
            } else {
                txtWork.setText(workHistoryList.get(0).getDesignation() + getString(R.string.text_perfil15)+ workHistoryList.get(0).getCompany());
            }
            rLayoutWorkHistory.removeAllViews();
            if (workHistoryList.size() > 1){
                for (int i = 1; i < workHistoryList.size(); i++) {
                    Log.e("cmpny22::::", "cmpny22::::" + workHistoryList.get(i).getCompany());
                    showWorkHistory(i, workHistoryList);
                }
            }
        } else {
            txtWork.setVisibility(View.GONE);
            rLayoutWorkHistory.setVisibility(View.GONE);
        }

    }

    /**
     * Adds one row for entry i: text_perfil14 followed by the school name, the education icon on
     * the left, and the profile bottom margin. It also makes the container visible. Each call
     * appends a row, so callers must clear the container first.
     */
    private void showEducationHistory(int i, List<EducationGetSet> educationHistoryList) {
        rLayoutEducationHistory.setVisibility(View.VISIBLE);
        LinearLayout rowLinearLayout = new LinearLayout(ActivityProfile.this);
        LinearLayout.LayoutParams rowLinearLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        int marginBottom = (int) getResources().getDimension(R.dimen.profile_items_bottom_margin);
        rowLinearLayoutParams.setMargins(0,0,0,marginBottom);

        final TextView txtSchoolName = new TextView(ActivityProfile.this);
        txtSchoolName.setText(getString(R.string.text_perfil14)+educationHistoryList.get(i).schoolName);
        txtSchoolName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.education,0,0,0);
        txtSchoolName.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.profile_items_drawable_padding));
        // Every listed density gets 13 sp. A density not listed, such as DENSITY_TV, keeps the
        // TextView's default text size.
        switch (getResources().getDisplayMetrics().densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                txtSchoolName.setTextSize(TypedValue.COMPLEX_UNIT_SP,13f);
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                txtSchoolName.setTextSize(TypedValue.COMPLEX_UNIT_SP,13f);
                break;
            case DisplayMetrics.DENSITY_HIGH:
                txtSchoolName.setTextSize(TypedValue.COMPLEX_UNIT_SP,13f);
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                txtSchoolName.setTextSize(TypedValue.COMPLEX_UNIT_SP,13f);
                break;
            case DisplayMetrics.DENSITY_420:
                txtSchoolName.setTextSize(TypedValue.COMPLEX_UNIT_SP,13f);
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                txtSchoolName.setTextSize(TypedValue.COMPLEX_UNIT_SP,13f);
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                txtSchoolName.setTextSize(TypedValue.COMPLEX_UNIT_SP,13f);
                break;
        }
        txtSchoolName.setTextColor(getResources().getColor(R.color.intro_text_color));
        txtSchoolName.setTypeface(typeLatoRegular);
        txtSchoolName.setLayoutParams(rowLinearLayoutParams);

        rowLinearLayout.addView(txtSchoolName);
        rLayoutEducationHistory.addView(rowLinearLayout);

    }

    /**
     * Adds one row for workHistoryList.get(i), starting at i = 1, joined like entry 0.
     */
    private void showWorkHistory(int i, List<WorkHistoryGetSet> workHistoryList) {
        rLayoutWorkHistory.setVisibility(View.VISIBLE);
        LinearLayout rowLinearLayout = new LinearLayout(ActivityProfile.this);
        LinearLayout.LayoutParams rowLinearLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        int marginBottom = (int) getResources().getDimension(R.dimen.profile_items_bottom_margin);
        rowLinearLayoutParams.setMargins(0,0,0,marginBottom);

        final TextView txtCmpName = new TextView(ActivityProfile.this);
        // Unlike entry 0 in setUserWorkHistory, only a to-year equal to the current year skips the
        // text_perfil16 prefix here; an empty to-year gets the prefix.
        if (workHistoryList.get(i).getToYear().equals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)))){
            txtCmpName.setText(workHistoryList.get(i).getDesignation() + getString(R.string.text_perfil15)+ workHistoryList.get(i).getCompany());
        } else {
            txtCmpName.setText(getString(R.string.text_perfil16)+ workHistoryList.get(i).getDesignation() + getString(R.string.text_perfil15)+ workHistoryList.get(i).getCompany());

        }
        txtCmpName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.work,0,0,0);
        txtCmpName.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.profile_items_drawable_padding));
        // Every listed density gets 13 sp here too. The Log.e calls only record which density
        // matched.
        switch (getResources().getDisplayMetrics().densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                Log.e("11","11");
                txtCmpName.setTextSize(TypedValue.COMPLEX_UNIT_SP,13f);
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                Log.e("22","22");
                txtCmpName.setTextSize(TypedValue.COMPLEX_UNIT_SP,13f);
                break;
            case DisplayMetrics.DENSITY_HIGH:
                Log.e("33","33");
                txtCmpName.setTextSize(TypedValue.COMPLEX_UNIT_SP,13f);
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                Log.e("44","44");
                txtCmpName.setTextSize(TypedValue.COMPLEX_UNIT_SP,13f);
                break;
            case DisplayMetrics.DENSITY_420:
                txtCmpName.setTextSize(TypedValue.COMPLEX_UNIT_SP,13f);
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                Log.e("55","55");
                txtCmpName.setTextSize(TypedValue.COMPLEX_UNIT_SP,13f);
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                Log.e("66","66");
                txtCmpName.setTextSize(TypedValue.COMPLEX_UNIT_SP,13f);
                break;
        }

        txtCmpName.setTextColor(getResources().getColor(R.color.intro_text_color));
        txtCmpName.setTypeface(typeLatoRegular);
        txtCmpName.setLayoutParams(rowLinearLayoutParams);

        rowLinearLayout.addView(txtCmpName);
        rLayoutWorkHistory.addView(rowLinearLayout);
    }

    /**
     * Same split as the work history: entry 0 goes into txtUserEducation after the fixed text
     * "Studied at ", and entries from index 1 become rows. Only showEducationHistory makes the
     * container visible, so with a single entry the container is cleared but its visibility does
     * not change.
     */
    private void setEducationHistory(List<EducationGetSet> educationGetSetList) {
        if (educationGetSetList.size() > 0){
            txtUserEducation.setVisibility(View.VISIBLE);
            txtUserEducation.setText("Studied at "+educationGetSetList.get(0).schoolName);
            rLayoutEducationHistory.removeAllViews();
            if (educationGetSetList.size() > 1){
                for (int i = 1; i < educationGetSetList.size(); i++) {
                    showEducationHistory(i, educationGetSetList);
                }
            }
        } else {
            txtUserEducation.setVisibility(View.GONE);
            rLayoutEducationHistory.setVisibility(View.GONE);
        }

    }

    /**
     * Trims the name, splits it on runs of whitespace and upper-cases the first letter
     * of each token. Every token is preceded by a space, so "ana maria" returns " Ana Maria". The
     * trimmed name must be non-empty, or charAt(0) throws.
     */
    private String capsName(String strName) {
        Log.e("getName????", "getName????"+strName);
        strName = strName.trim();
        String[] getNameTokens = strName.split("\\s+");
        Log.e("tokensss????", "tokensss????"+getNameTokens);
        Log.e("tokens????", "tokens????"+getNameTokens[0]);
        String capsfirst="";
        if (getNameTokens.length>0){

            for (int k = 0; k < getNameTokens.length; k++) {
                // substring(1, length) keeps the rest of the token exactly as given; only its
                // first character is upper-cased, so "mARIA" becomes "MARIA".
                capsfirst = capsfirst + " "+Character.toUpperCase(getNameTokens[k].charAt(0)) + getNameTokens[k].substring(1, getNameTokens[k].length());
            }
        } else {
            capsfirst = strName + " "+Character.toUpperCase(strName.charAt(0)) + strName.substring(1, strName.length());
        }
        return capsfirst;
    }


    /**
     * Reruns the header load and the first-page post load with the same counter reset as onCreate.
     * Unlike onCreate, it does not show the full-screen loader first.
     */
    @Override
    public void onRefresh() {
         onRefresh = 1;
         fetchLoginUserDetails();
         try{
             loopnumber = 0;
             pageScroll = 10;
             loadType = 1;
             skipItems = 0;
             Log.e("hitApi2222::::", "hitApi2222::::");
             fetchLoginUserPosts(loadType);
         } catch (Exception e){
             e.printStackTrace();
         }

    }

    /**
     * Closes the screen with the trans_right animations, the reverse of the trans_left pair used
     * when this screen opens others.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }


    /*** On Scrolling Listview load more 10 items on scrolling down after reached at last item ***/
    public void loadNextItems() {
        Log.e("postsListLength}}",  "postsListLength}}" + postsListLength);
        if (!isHitAPI){
            isHitAPI = true;
            // A page of exactly 10 means more posts may follow, so the offset moves forward by 10
            // before the fetch. After the first page skipItems goes from 0 to 10, and after the
            // second from 10 to 20.
            if(postsListLength == 10){
                skipItems = skipItems + 10;
                try {
                    pBarBottom.setVisibility(View.VISIBLE);
                } catch (Exception e ){
                    e.printStackTrace();
                }
                fetchLoginUserPosts(loadType);
            }
        }
    }

    /**** Fetch Posts from Server ***/
    private void fetchLoginUserPosts(int loadType) {
        // Queries up to 10 of the user's Post rows, newest first, starting at skipItems. Each
        // row's parent_id object is included so the author's name and image arrive in the same
        // request. Each kept row becomes a UserPostsGetSet in listUserPosts. The batch is then
        // appended to listPosts and, on a first-page load, handed to the adapter through
        // setAdapter.
        userIdList = new ArrayList<>();
        postAlbumList = new ArrayList<>();
        taggedWithUsers_arraylist = new ArrayList<>();
        postMedia_arrlist = new ArrayList<>();
        hMapTag = new HashMap<>();
        // loadType 1 resets both staging lists, while 2 resets only listUserPosts, so listPosts
        // keeps growing across pages.
        if (loadType == 1) {
            listUserPosts = new ArrayList<>();
            listPosts = new ArrayList<>();
        } else if (loadType == 2) {
            listUserPosts = new ArrayList<>();
        }
        final ParseQuery<ParseObject> parseQuery = ParseQuery.getQuery("Post");
        parseQuery.orderByDescending("createdAt");
        parseQuery.whereEqualTo("user_id", ParseUser.getCurrentUser().getObjectId());
        parseQuery.setLimit(10);
        parseQuery.include("parent_id");
        parseQuery.setSkip(skipItems);
        parseQuery. findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(final List<ParseObject> list, final ParseException e) {

                // Every callback, success or failure, hides the loaders and clears isHitAPI, so
                // scrolling can request again.
                telaload.setVisibility(View.GONE);
                pBarPosts.setVisibility(View.GONE);
                telaNoposts.setVisibility(View.GONE);
                isHitAPI = false;

                try{
                    pBarBottom.setVisibility(View.GONE);
                } catch (Exception e1){
                    e1.printStackTrace();
                }

                if (e == null){
                    // The raw page size is recorded before any filtering, so a full page of 10
                    // allows another page even if some of its rows are skipped below.
                    loopnumber = list.size();
                    postsListLength = list.size();
                    if (list.size() > 0){
                        loopnumber = list.size();
                        postsListLength = list.size();
                        for (int i = 0; i < list.size(); i++){
                            userPostGetSet = new UserPostsGetSet();
                            ParseObject object = list.get(i);

                            // A post is kept only when parent_id is present and resolves to an
                            // object. Other rows are left out of listUserPosts entirely.
                            if (object.has("parent_id")) {
                                Log.e("hasparent_id<><>", "hasparent_id<><>");
                                ParseObject parse_obj = (ParseObject) object.get("parent_id");

                                if (parse_obj != null) {

                                    // The like count starts as the size of user_like_post, and
                                    // isLikePost is "1" when the current user's id is in that
                                    // list. The loop writes "0" for each non-matching id until it
                                    // finds a match, then writes "1" and stops. With the ids [a,
                                    // me, b] it writes "0" and then "1".
                                    if (object.getList("user_like_post")!=null){
                                        userIdList = object.getList("user_like_post");
                                        userPostGetSet.setUserIdList(userIdList);
                                        userPostGetSet.setPostLikes(""+userIdList.size());
                                        if (userIdList.size() > 0) {
                                            for (int j = 0; j < userIdList.size(); j++){
                                                if (ParseUser.getCurrentUser().getObjectId().equals(userIdList.get(j))){
                                                    userPostGetSet.setIsLikePost("1");
                                                    break;
                                                } else {
                                                    userPostGetSet.setIsLikePost("0");
                                                }
                                            }
                                        } else {
                                            userPostGetSet.setPostLikes("0");
                                            userPostGetSet.setIsLikePost("0");
                                        }
                                    } else {
                                        userPostGetSet.setPostLikes("0");
                                        userPostGetSet.setIsLikePost("0");
                                    }
                                    // Media Files and thumbnails
                                    if (object.getList("media_types")!=null){
                                        // Media item k takes its type, description, file URL and
                                        // thumbnail URL from index k of parallel lists, so
                                        // media_types, media_description and the thumbnails must
                                        // be at least as long as postmedia, or get throws. When
                                        // there is no thumbnail list, the media files serve as
                                        // their own thumbnails. Every item starts with isMute "1".
                                        albumMediaTypes = new ArrayList<>();
                                        albumMediaDesc = new ArrayList<>();
                                        postAlbumList = new ArrayList<>();
                                        videoRatioList = new ArrayList<>();
                                        postMedia_arrlist = new ArrayList<>();
                                        List<ParseFile> thumbnailFile = new ArrayList<>();
                                        albumMediaTypes = object.getList("media_types");
                                        albumMediaDesc = object.getList("media_description");
                                        postAlbumList = object.getList("postmedia");
                                        List<ParseFile> thumbnail = null;
                                        if (object.getList("thumbnail")==null){
                                            thumbnail = object.getList("postmedia");
                                        } else {
                                            thumbnail = object.getList("thumbnail");
                                        }
                                        try {
                                            if (object.has("video_ratio")){
                                                videoRatioList = object.getList("video_ratio");
                                            }

                                        }catch (Exception e1){
                                            e1.printStackTrace();
                                        }
                                        for (int k = 0; k < postAlbumList.size(); k++){
                                            hMapTag = new HashMap<>();
                                            hMapTag.put("mediaType", albumMediaTypes.get(k));
                                            hMapTag.put("mediaDesc", albumMediaDesc.get(k));
                                            hMapTag.put("isMute", "1");
                                            hMapTag.put("media_url", postAlbumList.get(k).getUrl());
                                            hMapTag.put("thumbnail", thumbnail.get(k).getUrl());
                                            postMedia_arrlist.add(hMapTag);
                                            // setArray_post_img receives the same growing list on
                                            // each pass, so the post ends up holding all of its
                                            // items.
                                            userPostGetSet.setArray_post_img(postMedia_arrlist);
                                        }
                                        userPostGetSet.setPostAlbumList(postAlbumList);
                                        userPostGetSet.setVideoRatioList(videoRatioList);
                                        userPostGetSet.setSetMute("0");
                                    }

                                    // Tagged-with users come from the users_tagged_with JSON
                                    // array. Each name has its first letter upper-cased and then
                                    // passes through capsName, so "ana maria" is stored as " Ana
                                    // Maria" with a leading space. Spaces are removed from
                                    // usernames. An entry that fails to parse is skipped, and the
                                    // remaining entries are still read.
                                    if (object.getList("users_tagged_with")!=null){
                                        taggedWithUsers_arraylist = new ArrayList<>();
                                        org.json.JSONArray array = object.getJSONArray("users_tagged_with");
                                        for (int s = 0; s < array.length();s++){
                                            hMapTag = new HashMap<>();
                                            try {
                                                org.json.JSONObject object1 = array.getJSONObject(s);
                                                hMapTag.put("userId", object1.getString("id"));
                                                String getUserName = object1.getString("name");
                                                Log.e("userGetName<><>", "<><>"+getUserName);
                                                String getUserFullName = "";
                                                try {
                                                    String capitalizeName = getUserName.substring(0, 1).toUpperCase() + getUserName.substring(1);
                                                    getUserFullName = capsName(capitalizeName);
                                                    Log.e("getNameInCaps???", "???" + getUserFullName);
                                                } catch (Exception e1){
                                                    e1.printStackTrace();
                                                }
                                                String userName = object1.getString("username").replace(" ", "");
                                                hMapTag.put("name", getUserFullName);
                                                hMapTag.put("userName", userName);

                                                taggedWithUsers_arraylist.add(hMapTag);
                                                userPostGetSet.setArray_tagged_with_users(taggedWithUsers_arraylist);

                                            } catch (Exception e1){
                                                e1.printStackTrace();
                                            }
                                        }
                                    }
                                    // Users tagged in the description are stored the same way,
                                    // except the name is kept as given and not capitalized.
                                    if (object.getList("tagged_users_in_desc")!=null){
                                        taggedUsersInDesc_arraylist = new ArrayList<>();
                                        org.json.JSONArray array = object.getJSONArray("tagged_users_in_desc");
                                        for (int s = 0; s < array.length();s++){
                                            hMapTag = new HashMap<>();
                                            try {
                                                org.json.JSONObject object1 = array.getJSONObject(s);
                                                hMapTag.put("userId", object1.getString("id"));
                                                String getUserFullName = object1.getString("name");
                                                String userName = object1.getString("username").replace(" ", "");
                                                hMapTag.put("name", getUserFullName);
                                                hMapTag.put("userName", userName);

                                                taggedUsersInDesc_arraylist.add(hMapTag);
                                                userPostGetSet.setArray_tagged_users_in_desc(taggedUsersInDesc_arraylist);

                                            } catch (Exception e1){
                                                e1.printStackTrace();
                                            }
                                        }
                                    }

                                    // comment_count defaults to "0". A like_count, when present,
                                    // replaces the count derived from user_like_post above.
                                    if (object.getString("comment_count")!=null) {
                                        userPostGetSet.setPostComments(object.getString("comment_count"));
                                    } else {
                                        userPostGetSet.setPostComments("0");
                                    }
                                    if (object.getString("like_count")!=null) {
                                        userPostGetSet.setPostLikes(object.getString("like_count"));
                                    } else {
                                        userPostGetSet.setPostLikes("0");
                                    }
                                    userPostGetSet.setPostId(object.getObjectId());
                                    userPostGetSet.setUser_id(object.getString("user_id"));
                                    userPostGetSet.setDescription(object.getString("description").trim());
                                    userPostGetSet.setLink_description(object.getString("link_description"));
                                    userPostGetSet.setLink_image_url(object.getString("link_image_url"));
                                    userPostGetSet.setLink_title(object.getString("link_title"));
                                    userPostGetSet.setLink_url(object.getString("link_url"));
                                    userPostGetSet.setPost_privacy(object.getString("post_privacy"));
                                    userPostGetSet.setPost_type(object.getString("post_type"));
                                    userPostGetSet.setTime_stamp(object.getString("time_stamp"));
                                    if (object.has("parent_id")) {
                                        Log.e("hasparent_id<><>", "hasparent_id<><>");
                                        Log.e("name<><>", "<><>" + parse_obj.getString("name"));
                                        // The author's full name also runs through capsName and so
                                        // gains a leading space; if that throws, "" is stored. An
                                        // absent username or profile_image is stored as "".
                                        if (parse_obj.has("name")) {
                                            String getUserFullName = "";
                                            try {
                                                String getUserName = parse_obj.getString("name").trim();
                                                getUserFullName = capsName(getUserName);
                                            } catch (Exception e1){
                                                    e1.printStackTrace();
                                            }
                                            userPostGetSet.setUserFullName(getUserFullName);
                                        } else {
                                            userPostGetSet.setUserFullName("");
                                        }
                                        if (parse_obj.has("username")) {
                                            userPostGetSet.setUserName(parse_obj.getString("username"));
                                        } else {
                                            userPostGetSet.setUserName("");
                                        }
                                        if (parse_obj.has("profile_image")) {
                                            ParseFile currentUserImage = parse_obj.getParseFile("profile_image");
                                            String userImgUrl = currentUserImage.getUrl();
                                            userPostGetSet.setImgUserProfile(userImgUrl);
                                        } else {
                                            userPostGetSet.setImgUserProfile("");
                                        }
                                    } else {
                                        Log.e("hasparent_idNot<><>", "hasparent_idNot<><>");
                                        userPostGetSet.setImgUserProfile("");
                                    }
                                    listUserPosts.add(userPostGetSet);
                                }
                            }
                        }
                        telaload.setVisibility(View.GONE);
                        pBarPosts.setVisibility(View.GONE);

                        // The page's posts are appended to listPosts. Only a first-page load,
                        // decided by the loadType field rather than the parameter, then passes
                        // them to the adapter.
                        listPosts.addAll(listUserPosts);
                        if (ActivityProfile.this.loadType == 1) {
                            ActivityProfile.this.loadMoreFlag = 0;
                            setAdapter();
                            // After an edit result the reload keeps the user's place: the list
                            // scrolls to _pos + 1, the extra row being the header. Otherwise
                            // listPosts is cleared and setAdapter runs again; that second call
                            // appends nothing and only refreshes the adapter.
                            if (updateComment == 1) {
                                updateComment = 0;
                                try {
                                    listviewPosts.smoothScrollToPosition(Integer.valueOf(_pos) + 1);
                                    listviewPosts.setSelection(Integer.valueOf(_pos) + 1);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            } else {
                                listPosts = new ArrayList<>();
                                setAdapter();
                            }

                        }
                    }

                } else if (skipItems > 0) {
                    // A failed next page steps skipItems back, so the next scroll asks for it again.
                    skipItems -= 10;
                }
                // The empty-state view depends on the adapter's whole list, not on this page, so a
                // short or failed later page does not show it.
                if (listUserPostsFinal.isEmpty()) {
                    telaNoposts.setVisibility(View.VISIBLE);
                } else {
                    telaNoposts.setVisibility(View.GONE);
                }
            }
        });

    }
    /**
     * Appends the staged posts to listUserPostsFinal and hands that list to the adapter. It never
     * removes items, so callers must reset listPosts or listUserPostsFinal to avoid adding the
     * same posts twice.
     */
    private void setAdapter() {

        listUserPostsFinal.addAll(listPosts);
        newLoginUserActivityAdapter.updateList(listUserPostsFinal);
    }


    /**
     * Detaching the adapter on pause saves the list's scroll position into bundle first; onResume
     * restores both the adapter and the position.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (pauseFlag == 0){
            setNullAdapter();
        }
    }

    /**
     * updateProfileFlag set elsewhere triggers one header reload, and the flag is cleared. The
     * adapter is reattached only if onPause detached it, unless updateCommentFlag asks to leave it
     * detached for this resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (updateProfileFlag == 1) {
            updateProfileFlag = 0;
            fetchLoginUserDetails();
        }

        try {
            if (setAdapter == 1) {
                setAdapter = 0;
                if (updateCommentFlag == 1){
                    updateCommentFlag = 0;
                }else {
                    setListAdapter();
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Reloads from the first page after an edit. skipItems goes back to 0 and listUserPostsFinal
     * becomes a new empty list, so setAdapter rebuilds the shown list from scratch. The position
     * is kept in _pos for the scroll the callback performs when updateComment is 1.
     */
    public void fetchUpdatedPosts(int position) {
        _pos = String.valueOf(position);
        try{
            loopnumber = 0;
            skipItems = 0;
            listUserPostsFinal = new ArrayList<>();
        } catch (Exception e){
            e.printStackTrace();
        }
        fetchLoginUserPosts(loadType);
    }


    /**
     * Every result goes to both image helpers first, each inside its own try block, so if one
     * throws, the other helper and the post reload below still run.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try{
            mImageFileSelector.onActivityResult(ActivityProfile.this, requestCode, resultCode, data);
        } catch (Exception e){
            e.printStackTrace();
        }
        try{
            mImageCropper.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e){
            e.printStackTrace();
        }

        // Request code 25, and 26 from the post edit screen the adapter opens, return the position
        // of the post to reload around in the "result" extra. If data is null, the
        // NullPointerException is caught and no reload happens.
        if (requestCode == 25 || requestCode == 26){
            try {
                _pos = data.getStringExtra("result");
                Log.e("getPosition:::", "::::" + _pos);
                // The full-screen loader shown here is hidden again by the post query's callback.
                telaload.setVisibility(View.VISIBLE);
                pBarPosts.setVisibility(View.VISIBLE);
                Log.e("onRefresh2222::::", "onRefresh2222::::");
                updateComment = 1;
                fetchUpdatedPosts(Integer.parseInt(_pos));
            } catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * Saves the ListView's state under savedKey, then detaches the adapter. Other screens can call
     * it through getInstance, the same way onCreate clears their adapters. setAdapter is set to 1
     * even if detaching threw, so onResume still tries to reattach.
     */
    public void setNullAdapter() {
        try {
            bundle.putParcelable(savedKey, listviewPosts.onSaveInstanceState());
            listviewPosts.setAdapter(null);
        } catch (Exception e){
            e.printStackTrace();
        }
        setAdapter = 1;
    }

    /**
     * Reattaches the same adapter, then restores the scroll state saved by setNullAdapter. If
     * nothing was saved, only the adapter is restored.
     */
    public void setListAdapter() {
        Log.e("scrollPos::", "scrollPos::"+scrollPos);
        if (newLoginUserActivityAdapter != null){
            listviewPosts.setAdapter(newLoginUserActivityAdapter);
        try {
            // Restore state of listview
            Parcelable restorePrevVaga = bundle.getParcelable(savedKey);
            if (restorePrevVaga != null) {
                listviewPosts.onRestoreInstanceState(restorePrevVaga);
            } else {
                Log.e("Null}}",  "Null}}");
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        }
    }

    /**
     * The receiver registered in onCreate is unregistered, and any exception from that is ignored.
     * The static instance and mDropdown are cleared only when they belong to this activity, so
     * destroying an older instance leaves a newer instance's references intact.
     */
    @Override
    protected void onDestroy() {
        try{
            unregisterReceiver(broadcast_reciever);
        }catch (Exception e){
        }
        if (instance == this) {
            instance = null;
        }
        if (mDropdown != null && mDropdown.getContentView().getContext() == this) {
            mDropdown.dismiss();
            mDropdown = null;
        }
        super.onDestroy();
    }
}

/*
 * Shows the signed-in Parse user's own profile on a pager page. Profile fields are read from the
 * current ParseUser, cached in SessionManager and written to the header views, while follow
 * counts, education, work history and the user's posts load through background Parse queries.
 * Posts arrive 15 at a time: each page is parsed into listUserPosts, and setAdapter appends it to
 * listUserPostsFinal, the list that the adapter and the "refreshLikes" receiver both use. Tapping
 * a photo area runs a storage-permission check, the image picker and a square crop, then shows the
 * image and uploads it to Parse and Firebase Storage. Integer flags such as updateImg,
 * editPostFlag and setAdapter carry state from one lifecycle callback to the next.
 */
package com.zalnevan;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.meldeto.EmptyListAdapter;
import com.meldeto.NewLoginUserAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.firebase.client.Firebase;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.models.EducationGetSet;
import com.models.SchoolGetSet;
import com.models.User;
import com.models.UserPostsGetSet;
import com.models.WorkHistoryGetSet;
import com.fenranix.ActivityEditProfile;
import com.fenranix.ActivityFollowersFollowings;
import com.fenranix.ActivitySettings;
import com.fenranix.ActivityShowFullImage;
import com.fenranix.R;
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
import com.utils.ConnectionDetector;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the refresh listener so a pull on swipeRefreshLayout calls onRefresh. onCreate must
 * run before onCreateView, because onCreateView uses the context, connection detector, lists and
 * receiver built there. The views that unInitialize finds must exist before any fetch writes to
 * them, because every query callback sets text or visibility on them directly.
 */
public class LoginUserProfileFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private SessionManager sessionManager;

    /**
     * Static list of users that no shown method reads or writes.
     */
    public static List<User> listUsers;

    /**
     * Set to this object in onCreate, so it always points at the most recently created fragment.
     * The crop callback reaches the fragment through it rather than through the enclosing object.
     */
    public static LoginUserProfileFragment instance;

    private Context ctx;

    private ConnectionDetector connectionDet;

    private ListView listviewPosts;
    private RecyclerView recycler_viewPosts;

    private EmptyListAdapter emptyListAdapter;
    private NewLoginUserAdapter newLoginUserAdapter;

    private TextView txtUserBio,TxtNoPost;

    private TextView txtWebsite,txtLocation;
    private TextView txtFollowersCount,txtFollowingsCount,txtFollowers,txtFollowings;
    private TextView txtUserFullName,profileUsername;
    private TextView txtWork,txtUserEducation;
    private TextView txtEmail,txtPhone,txtRelationShip,txtBirthday;
    private Typeface typeLatoRegular, typeLatoBold, typeLatoSemiBold;

    public ImageView  imgUserPhoto,imgCoverPhoto;
    private LinearLayout rLayoutUserPhoto;
    private RelativeLayout rLayoutUpdateCoverPhoto,rLayoutUpdateUserPhoto;
    private ProgressBar pBarUserImg,pBarPosts,pBarBottom;
    private LinearLayout rLayoutUserLoc;
    private RelativeLayout rLayoutLocation,  telaload;
    private  LinearLayout  telaNoposts;
    private CardView card_viewOtherDetails;
    private LinearLayout rLayoutFollowers,rLayoutFollowings;
    private RelativeLayout btnConf;
    private RelativeLayout btnEditPerfil;
    private SwipeRefreshLayout swipeRefreshLayout;
    private NestedScrollView scrollView;
    private CollapsingToolbarLayout collapsing_toolbar;
    /**
     * Screen height and width in pixels, filled by getScreenWidth during onCreate.
     */
    public int height;
    private RelativeLayout.LayoutParams params;
    private BroadcastReceiver broadcast_reciever;

    //Firebase
    private Firebase userRef;
    private IntentFilter intentFilter;
    private List<SchoolGetSet> listSchools;


    public static final String ARG_PAGE = "Acc_PAGE";


    //Image file selector
    public ImageFileSelector mImageFileSelector;
    public ImageCropper mImageCropper;
    private File mCurrentSelectFile;
    private Bitmap getUserBitmap,getCoverBitmap;

    /**
     * Size of the last page of posts returned; fetchPosts, onRefresh and fetchUpdatedPosts reset
     * it to 0.
     */
    public int loopnumber=0;

    /**
     * While 0, onPause detaches the list adapter through setNullAdapter; any other value keeps the
     * adapter attached when the fragment pauses.
     */
    public int pauseFlag=0;

    private List<ParseObject> getObjects;
    public int fetchUpdatedEducationFlag=0;
    public int fetchUpdatedWorkFlag=0;
    public String getUserName="";

    /**
     * Static so the edit screen can set it without an instance. While it is non-zero, onResume
     * reloads the profile details even after a local crop, then resets it to 0.
     */
    public static int updateProfileFlag;

    //static variable for update page
    public static int updateImageFlag;

    /**
     * 1 after a crop has put a local image in the photo views. While it is 1,
     * fetchLoginUserDetails skips the server image fetch, so the cropped picture is not replaced.
     * onRefresh and fetchUpdatedPosts set it back to 0.
     */
    public int updateImg=0;
    public int width=0;

    /**
     * When 1, the next successful page load scrolls the list to _pos and resets the flag.
     */
    public int updateComment=0;

    public int scrollPos=0;
    /**
     * Set to 1 by setNullAdapter once the adapter is detached; onResume then reattaches it through
     * setListAdapter and resets the flag.
     */
    public int setAdapter=0;

    //Permission
    private SharedPreferences permissionStatus;
    // Permissions
    private static final int REQUEST_PERMISSION_SETTING = 101;
    /**
     * Request code for the fragment's own storage-permission request, handled in
     * onRequestPermissionsResult. REQUEST_PERMISSION_SETTING is the code used to open the app
     * settings screen.
     */
    private static final int PERMISSION_CALLBACK_CONSTANT = 100;
    /**
     * Both entries must be granted before the image picker opens; index 0 also serves as the
     * SharedPreferences key recording that a request was already made.
     */
    String[] permissionsRequired = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };


    /**
     * 1 asks for the first page; 2, passed by loadNextItems, marks a follow-on page so a failure
     * can roll skipItems back.
     */
    private int loadType=1;
    /**
     * Number of posts to skip on the next query; it grows by 15 per extra page and returns to 0 on
     * refresh.
     */
    private int skipItems=0;
    private UserPostsGetSet  userPostGetSet;


    /**
     * Scratch map reused while parsing; a new map is created for each media item or tagged user,
     * so earlier entries are never overwritten.
     */
    private HashMap<String,String> hMapTag = null;

    //user like id list
    private List<String> userIdList=new ArrayList<>();

    //Post media
    private ArrayList<HashMap<String, String>> postMedia_arrlist=new ArrayList<>();

    private ArrayList<HashMap<String, String>> taggedWithUsers_arraylist=new ArrayList<>();
    private ArrayList<HashMap<String, String>> taggedUsersInDesc_arraylist=new ArrayList<>();

    private List<ParseFile> postAlbumList=new ArrayList<>();
    private List<String> videoRatioList=new ArrayList<>();
    public List<EducationGetSet> listEducation;
    private EducationGetSet educationGetSet;
    private SchoolGetSet schoolGetSet;
    private WorkHistoryGetSet workHistoryGetSet;
    public List<WorkHistoryGetSet> listWorkHistory;
    public List<UserPostsGetSet> listPosts=new ArrayList<>();
    /**
     * Every post loaded so far, across pages, in server order. The adapter receives this list
     * through updateItems, and the like receiver edits its items in place.
     */
    private List<UserPostsGetSet> listUserPostsFinal = new ArrayList<>();
    private LinearLayout lLayoutEducationHistory,lLayoutWorkHistory;

    private List<String> albumMediaTypes=new ArrayList<>();
    private List<String> albumMediaDesc=new ArrayList<>();

    /**
     * Stores the page number in the arguments under ARG_PAGE. Arguments set here survive the
     * fragment being recreated, which a constructor parameter would not.
     */
    public static LoginUserProfileFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        LoginUserProfileFragment fragment = new LoginUserProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns the last fragment that ran onCreate, or null if none has run yet.
     */
    public static LoginUserProfileFragment getInstance(){
        return instance;
    }

    /**
     * Set to Config.selectCoverImg or Config.selectUserImg when a photo area is tapped. The crop
     * callback compares against those two values, so while it is still 0 a finished crop changes
     * nothing.
     */
    private int selectImageType=0;

    private int followingSize=0,followerSize=0;

    /**
     * Reads the size of the default display in pixels into height and width. It needs an attached
     * activity, so it can run only from onCreate onward.
     */
    private void getScreenWidth(){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;
        Log.e("height"+height, "::width::"+width);
    }
    private int fetchDetailsFirstTime=0;

    /**
     * Builds state that outlives the view: the context, the session and connection helpers, the
     * history and follow lists, the screen size, a layout size and the like receiver. The receiver
     * is only built here; onCreateView registers it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Publishes this instance for getInstance before anything else can ask for it.
        instance=this;
        ctx=getActivity();
        sessionManager = new SessionManager(ctx);
        connectionDet=new ConnectionDetector(ctx);

        listWorkHistory=new ArrayList<>();
        listEducation=new ArrayList<>();
        listSchools=new ArrayList<>();
        listWorkId=new ArrayList<>();
        listFollowUsers=new ArrayList<>();
        listFollowerUsers=new ArrayList<>();

        getScreenWidth();

        DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();

        int density = getResources().getDisplayMetrics().densityDpi;

        // Chooses a box as wide as the screen and shorter than it by a density-dependent margin.
        // Low, medium and high densities subtract 100 pixels; extra-high, extra-extra-high and
        // every other density subtract 150. For example, a 1080-pixel-wide screen at
        // extra-extra-high density gives 1080 by 930.
        switch (density) {
            case DisplayMetrics.DENSITY_LOW:
                params = new RelativeLayout.LayoutParams(metrics.widthPixels,
                        metrics.widthPixels-100);
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                //mdpi devices
                params = new RelativeLayout.LayoutParams(metrics.widthPixels,
                        metrics.widthPixels-100);
                break;
            case DisplayMetrics.DENSITY_HIGH:
                params = new RelativeLayout.LayoutParams(metrics.widthPixels,
                        metrics.widthPixels-100);
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                params = new RelativeLayout.LayoutParams(metrics.widthPixels,
                        metrics.widthPixels-150);
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                params = new RelativeLayout.LayoutParams(metrics.widthPixels,
                        metrics.widthPixels-150);
                break;
            default:
                params = new RelativeLayout.LayoutParams(metrics.widthPixels,
                        metrics.widthPixels-150);
                break;
        }

        // BroadcastReceiver
        intentFilter = new IntentFilter();
        intentFilter.addAction("refreshLikes");
        // The receiver is registered in onCreateView and dropped in onDestroyView. It only handles
        // "refreshLikes", with the extras "postId" and "likeStatus".
        broadcast_reciever = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Finds every loaded post with the broadcast id. The count moves by one: a
                // likeStatus of "1" adds one, any other value subtracts one. For example, likes
                // "4" with status "1" becomes "5". A count that is not a number keeps its old
                // text, but the like flag is still updated.
                if(action.equals("refreshLikes")){
                    String _post_id = intent.getStringExtra("postId");
                    String isLikePost = intent.getStringExtra("likeStatus");
                    for (int j = 0; j < listUserPostsFinal.size(); j++) {
                        String getPostIds = listUserPostsFinal.get(j).getPostId();
                        String getLikesCount = listUserPostsFinal.get(j).getPostLikes();
                        if(getPostIds.equals(_post_id)){
                            listUserPostsFinal.get(j).setIsLikePost(isLikePost);
                            try {
                                int getLike = Integer.parseInt(getLikesCount);
                                if(isLikePost.equals("1")){
                                    getLike = getLike + 1;
                                } else {
                                    getLike = getLike - 1;
                                }
                                listUserPostsFinal.get(j).setPostLikes(""+getLike);
                            }catch (Exception e){}
                        }
                    }
                    // Pushes the edited list to the adapter so the visible rows show the new count
                    // and state.
                    if(newLoginUserAdapter !=null) {
                        newLoginUserAdapter.updateItems(listUserPostsFinal);
                    }
                }
            }
        };
    }

    /**
     * Inflates the profile layout and wires it up in a fixed order. unInitialize finds the views
     * and builds userRef, the image library is set up, fonts are loaded and applied, and only
     * then, with a network connection, are the details fetched. The receiver is registered last;
     * onDestroyView unregisters it.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {

        // Setup any handles to view objects here
        View rootView =inflater.inflate(R.layout.layout_login_user_profile, container, false);

        // The older Firebase client needs an Android context before userRef is created in
        // unInitialize.
        Firebase.setAndroidContext(getActivity());

        // Private preferences file that records whether storage permission was already requested.
        permissionStatus = getActivity().getSharedPreferences("permissionStatus",getActivity().MODE_PRIVATE);

        unInitialize(rootView);

        initializeImageSelectLib();

        initializeTypeFace();
        setTypeFace();

        // Without a connection no details are fetched here; onResume calls fetchLoginUserDetails
        // again unless a local crop is pending.
        if(connectionDet.isConnectingToInternet()){
            fetchLoginUserDetails();
        }
        ctx.registerReceiver(broadcast_reciever, intentFilter);

        return rootView;
    }

    /**
     * Moves the view by pixels over 500 ms with a decelerating curve. When it ends, the method
     * calls itself with the sign flipped, so the view bobs down and back up for as long as the
     * listener stays attached. next is always passed true, and false does nothing.
     */
    public void levitate(final View view, final float pixels, final boolean next) {
        if (next) {
            final DecelerateInterpolator sDecelerator  = new DecelerateInterpolator();
            view.animate().translationYBy(pixels).setDuration(500)
                    .setInterpolator(sDecelerator)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            levitate(view, -pixels, true);
                        }
                    });
        }
    }

    /**
     * Finds every view, creates the post adapter over listUserPostsFinal, adds the header, and
     * attaches all click listeners. It reads ParseUser.getCurrentUser() at once, so it needs a
     * logged-in user.
     */
    private void unInitialize(View rootView){

        // Points at this user's node under the Firebase users URL; saveImageToFirebase later
        // writes user_img there.
        userRef = new Firebase(Config.firebase_users_url + ParseUser.getCurrentUser().getObjectId());
        swipeRefreshLayout=(SwipeRefreshLayout)rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        pBarPosts=(ProgressBar)rootView.findViewById(R.id.pBarPosts);
        pBarBottom=(ProgressBar)rootView.findViewById(R.id.pBarBottom);
        telaload=(RelativeLayout)rootView.findViewById(R.id.telaload);

        listviewPosts=(ListView)rootView.findViewById(R.id.listPosts);
        // The adapter is built over listUserPostsFinal, the same list setAdapter and the like
        // receiver keep updated.
        newLoginUserAdapter =new NewLoginUserAdapter(getActivity(),listUserPostsFinal);
        listviewPosts.setAdapter(newLoginUserAdapter);

        ViewGroup header = (ViewGroup) getActivity().getLayoutInflater()
                .inflate(R.layout.header_perfil, listviewPosts, false);
        // The header layout scrolls with the posts; passing false makes it unselectable.
        listviewPosts.addHeaderView(header, null, false);

        new LinearLayoutManager(ctx);

        telaNoposts = rootView.findViewById(R.id.telaNoposts);

        card_viewOtherDetails=(CardView)rootView.findViewById(R.id.card_viewOtherDetails);
        imgUserPhoto=(ImageView)rootView.findViewById(R.id.imgUserPhoto);
        imgCoverPhoto=(ImageView)rootView.findViewById(R.id.imgCoverPhoto);
        // Starts the endless 16-pixel bounce on the no-posts view.
        levitate(telaNoposts, 16, true);

        pBarUserImg=(ProgressBar)rootView.findViewById(R.id.pBarUserImg);
        txtUserFullName=(TextView)rootView.findViewById(R.id.txtUserFullName);
        profileUsername=(TextView)rootView.findViewById(R.id.profileUsername);
        TxtNoPost=(TextView)rootView.findViewById(R.id.TxtNoPost);
        btnConf=(RelativeLayout) rootView.findViewById(R.id.btnConf);
        btnEditPerfil=(RelativeLayout) rootView.findViewById(R.id.btnEditPerfil);
        txtUserBio=(TextView)rootView.findViewById(R.id.txtUserBio);
        txtLocation=(TextView)rootView.findViewById(R.id.txtLocation);
        txtWebsite=(TextView)rootView.findViewById(R.id.txtWebsite);
        txtFollowersCount=(TextView)rootView.findViewById(R.id.txtFollowersCount);
        txtFollowers=(TextView)rootView.findViewById(R.id.txtFollowers);
        txtFollowingsCount=(TextView)rootView.findViewById(R.id.txtFollowingsCount);
        txtFollowings=(TextView)rootView.findViewById(R.id.txtFollowings);
        txtWork=(TextView)rootView.findViewById(R.id.txtWork);
        txtEmail=(TextView)rootView.findViewById(R.id.txtEmail);
        txtPhone=(TextView)rootView.findViewById(R.id.txtPhone);
        txtRelationShip=(TextView)rootView.findViewById(R.id.txtRelationShip);
        txtBirthday=(TextView)rootView.findViewById(R.id.txtBirthday);
        txtUserEducation=(TextView)rootView.findViewById(R.id.txtUserEducation);
        lLayoutEducationHistory=(LinearLayout) rootView.findViewById(R.id.lLayoutEducationHistory);
        lLayoutWorkHistory=(LinearLayout) rootView.findViewById(R.id.lLayoutWorkHistory);
        rLayoutUserPhoto=(LinearLayout)rootView.findViewById(R.id.rLayoutUserPhoto);
        rLayoutUpdateCoverPhoto=(RelativeLayout) rootView.findViewById(R.id.rLayoutUpdateCoverPhoto);
        rLayoutUpdateUserPhoto=(RelativeLayout) rootView.findViewById(R.id.rLayoutUpdateUserPhoto);
        rLayoutUserLoc=(LinearLayout)rootView.findViewById(R.id.rLayoutUserLoc);
        rLayoutLocation=(RelativeLayout)rootView.findViewById(R.id.rLayoutLocation);
        rLayoutFollowers=(LinearLayout)rootView.findViewById(R.id.rLayoutFollowers);
        rLayoutFollowings=(LinearLayout)rootView.findViewById(R.id.rLayoutFollowings);

        // Opens settings with the app's slide-in transition; the edit-profile button below works
        // the same way.
        btnConf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(getActivity(), ActivitySettings.class);
                getActivity().startActivity(mIntent);
                getActivity().overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            }
        });

        btnEditPerfil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(getActivity(), ActivityEditProfile.class);
                getActivity().startActivity(mIntent);
                getActivity().overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            }
        });

        rLayoutFollowers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the follower list only when the shown count is above 0. The count is
                // parsed from the TextView text, so it must hold a plain integer when tapped.
                if(Integer.parseInt(txtFollowersCount.getText().toString())>0){
                    Intent mIntent = new Intent(ctx, ActivityFollowersFollowings.class);
                    mIntent.putExtra("userId",ParseUser.getCurrentUser().getObjectId());
                    mIntent.putExtra("type","followers");
                    getActivity().startActivity(mIntent);
                    getActivity().overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                }
            }
        });

        // Same as the followers area, for the people the user follows. The extra "type" value
        // "following" selects that list.
        rLayoutFollowings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Integer.parseInt(txtFollowingsCount.getText().toString())>0){
                    Intent mIntent = new Intent(ctx, ActivityFollowersFollowings.class);
                    mIntent.putExtra("userId", ParseUser.getCurrentUser().getObjectId());
                    mIntent.putExtra("type", "following");
                    getActivity().startActivity(mIntent);
                    getActivity().overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                }
            }
        });

        txtWebsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // URLUtil.guessUrl adds a scheme when the stored site has none, so a bare domain
                // still opens. If no app can handle the link, the exception is only logged.
                Intent openWebPageIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(URLUtil.guessUrl(sessionManager.getWebsite())));
                try {
                    startActivity(openWebPageIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        rLayoutUpdateCoverPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Both storage permissions must be granted before the picker opens. The crop
                    // callback compares the stored type with Config.selectCoverImg.
                    selectImageType=Config.selectCoverImg;
                    // Shows the picker at once when both permissions are held. Otherwise a
                    // rationale dialog appears if the system asks for one. If the stored flag
                    // shows an earlier request and no rationale is offered, the dialog sends the
                    // user to the app settings. Failing both, a plain request is made.
                    if (ActivityCompat.checkSelfPermission(getActivity(), permissionsRequired[0]) == PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(getActivity(), permissionsRequired[1]) == PackageManager.PERMISSION_GRANTED) {
                        chooseImage();
                    } else {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissionsRequired[0])
                                || ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissionsRequired[1])) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle(ctx.getString(R.string.text_perfil1));
                            builder.setMessage(ctx.getString(R.string.text_perfil2));
                            builder.setPositiveButton(ctx.getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    requestPermissions(permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
                                }
                            });
                            builder.setNegativeButton(ctx.getString(R.string.text_perfil3), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                            builder.show();
                        } else if (permissionStatus.getBoolean(permissionsRequired[0], false)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle(ctx.getString(R.string.text_perfil1));
                            builder.setMessage(ctx.getString(R.string.text_perfil2));
                            builder.setPositiveButton(ctx.getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    //Go to app settings
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                                    intent.setData(uri);
                                    startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                                    Toast.makeText(getActivity().getBaseContext(), "Go to Permissions to Grant Camera and Storage", Toast.LENGTH_LONG).show();
                                }
                            });
                            builder.setNegativeButton(ctx.getString(R.string.text_perfil3), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                            builder.show();
                        } else {
                            requestPermissions(permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
                        }

                        //remember that the permission has been requested
                        SharedPreferences.Editor editor = permissionStatus.edit();
                        editor.putBoolean(permissionsRequired[0], true);
                        editor.commit();
                    }
            }
        });


        rLayoutUpdateUserPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                    // Same permission flow as the cover area, for the profile photo.
                    selectImageType=Config.selectUserImg;
                    if (ActivityCompat.checkSelfPermission(getActivity(), permissionsRequired[0]) == PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(getActivity(), permissionsRequired[1]) == PackageManager.PERMISSION_GRANTED) {
                        chooseImage();
                    } else {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissionsRequired[0])
                                || ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissionsRequired[1])) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle(ctx.getString(R.string.text_perfil1));
                            builder.setMessage(ctx.getString(R.string.text_perfil2));
                            builder.setPositiveButton(ctx.getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    requestPermissions(permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
                                }
                            });
                            builder.setNegativeButton(ctx.getString(R.string.text_perfil3), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                            builder.show();
                        } else if (permissionStatus.getBoolean(permissionsRequired[0], false)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle(ctx.getString(R.string.text_perfil1));
                            builder.setMessage(ctx.getString(R.string.text_perfil2));
                            builder.setPositiveButton(ctx.getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    //Go to app settings
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                                    intent.setData(uri);
                                    startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                                    Toast.makeText(getActivity().getBaseContext(), ctx.getString(R.string.text_perfil4), Toast.LENGTH_LONG).show();
                                }
                            });
                            builder.setNegativeButton(ctx.getString(R.string.text_perfil3), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                            builder.show();
                        } else {
                            requestPermissions(permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
                        }

                        //remember that the permission has been requested
                        SharedPreferences.Editor editor = permissionStatus.edit();
                        editor.putBoolean(permissionsRequired[0], true);
                        editor.commit();
                    }
            }
        });

        // Opens the full-screen viewer only when a photo URL is cached. The adapter is detached
        // first, so its scroll position is saved and onResume can restore it on return.
        imgUserPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sessionManager.getUserPhoto()!=null&&!sessionManager.getUserPhoto().equals("")){
                    try {
                        setNullAdapter();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent mIntent = new Intent(ctx, ActivityShowFullImage.class);
                    mIntent.putExtra("photo",sessionManager.getUserPhoto());
                    mIntent.putExtra("img_type","user");
                    mIntent.putExtra("isUpdate","1");
                    startActivity(mIntent);
                    getActivity().overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                }
            }
        });

        // Same as the profile photo tap, for the cover image, with img_type "cover".
        imgCoverPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sessionManager.getCoverPhoto()!=null&&!sessionManager.getCoverPhoto().equals("")){
                    try {
                        setNullAdapter();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent mIntent = new Intent(ctx, ActivityShowFullImage.class);
                    mIntent.putExtra("photo",sessionManager.getCoverPhoto());
                    mIntent.putExtra("img_type","cover");
                    mIntent.putExtra("isUpdate","1");
                    startActivity(mIntent);
                    getActivity().overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                }
            }
        });

    }

    /**
     * Passes every result to the image selector first, since it may have made its own request.
     * Only then is this fragment's request code checked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            mImageFileSelector.onRequestPermissionsResult(ctx, requestCode, permissions, grantResults);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(requestCode == PERMISSION_CALLBACK_CONSTANT){
            // True only if every entry is granted; the break stops at the first denial. An empty
            // results array, as with an interrupted request, leaves it false.
            boolean allgranted = false;
            for(int i=0;i<grantResults.length;i++){
                if(grantResults[i]==PackageManager.PERMISSION_GRANTED){
                    allgranted = true;
                } else {
                    allgranted = false;
                    break;
                }
            }

            if(allgranted){
                // The crop result is routed by the type the tap on a photo area stored.
                chooseImage();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissionsRequired[0])
                    || ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissionsRequired[1])) {
                // A denial the system will still ask about again gets a dialog whose OK repeats
                // the request. A denial it no longer asks about only shows a toast.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(ctx.getString(R.string.text_perfil1));
                builder.setMessage(ctx.getString(R.string.text_perfil2));
                builder.setPositiveButton(ctx.getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        requestPermissions(permissionsRequired,PERMISSION_CALLBACK_CONSTANT);
                    }
                });
                builder.setNegativeButton(ctx.getString(R.string.text_perfil3), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            } else {
                Toast.makeText(getActivity().getBaseContext(), ctx.getString(R.string.text_perfil5), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Loads three Lato weights from the app's assets. setTypeFace and addHistoryRow use them, so
     * this must run before either.
     */
    private void initializeTypeFace(){
        typeLatoRegular = Typeface.createFromAsset(ctx.getAssets(), "fonts/Lato-Regular.ttf");
        typeLatoBold = Typeface.createFromAsset(ctx.getAssets(), "fonts/Lato-Bold.ttf");
        typeLatoSemiBold = Typeface.createFromAsset(ctx.getAssets(), "fonts/Lato-Semibold.ttf");

    }

    /**
     * Full name gets semibold, the two counts get bold, and every other label gets regular.
     */
    private void setTypeFace(){
        txtUserFullName.setTypeface(typeLatoSemiBold);
        txtFollowersCount.setTypeface(typeLatoBold);
        txtFollowingsCount.setTypeface(typeLatoBold);

        TxtNoPost.setTypeface(typeLatoRegular);
        txtUserBio.setTypeface(typeLatoRegular);
        txtWebsite.setTypeface(typeLatoRegular);
        txtLocation.setTypeface(typeLatoRegular);
        txtFollowers.setTypeface(typeLatoRegular);
        txtFollowings.setTypeface(typeLatoRegular);
        txtWork.setTypeface(typeLatoRegular);
        txtUserEducation.setTypeface(typeLatoRegular);
        txtEmail.setTypeface(typeLatoRegular);
        txtPhone.setTypeface(typeLatoRegular);
        txtRelationShip.setTypeface(typeLatoRegular);
        txtBirthday.setTypeface(typeLatoRegular);
    }

    /**
     * Opens the library picker with request code 2. The result comes back through
     * onActivityResult, which passes it to mImageFileSelector.
     */
    private void chooseImage() {
        mImageFileSelector.selectImage(this, 2);
    }

    /**
     * Chains the two library steps. A picked file goes to the cropper, and a finished crop reaches
     * the cropper callback below, which updates the views. Both objects must exist before
     * chooseImage or onActivityResult forwards a result to them.
     */
    private void initializeImageSelectLib(){
        ImageFileSelector.setDebug(true);
        mImageFileSelector = new ImageFileSelector(ctx);
        mImageFileSelector.setCallback(new ImageFileSelector.Callback() {
            @Override
            public void onSuccess(String file) {
                mCurrentSelectFile = new File(file);
                if (null != mCurrentSelectFile) {
                    // Asks for a 1000 by 1000, 1:1 crop; request code 3 brings the result back
                    // through onActivityResult to mImageCropper.
                    mImageCropper.setOutPut(1000, 1000);
                    mImageCropper.setOutPutAspect(1,1);
                    mImageCropper.cropImage(getActivity(), mCurrentSelectFile.getPath(), 3);
                }
            }

            @Override
            public void onError(ErrorResult result) {
                // Each selector failure (permission denied, cancelled or error) shows its own
                // toast.
                switch (result){
                    case permissionDenied:
                        Toast.makeText(ctx, ctx.getString(R.string.text_perfil6), Toast.LENGTH_LONG).show();
                        break;
                    case canceled:
                        Toast.makeText(ctx,ctx.getString(R.string.text_perfil7), Toast.LENGTH_LONG).show();
                        break;
                    case error:
                        Toast.makeText(ctx,ctx.getString(R.string.text_perfil8), Toast.LENGTH_LONG).show();
                        break;
                }
            }
        });

        mImageCropper = new ImageCropper();
        mImageCropper.setCallback(new ImageCropper.ImageCropperCallback() {
            @Override
            public void onSuccess(String file) {
                try {
                    // Marks a pending local image so a later fetchLoginUserDetails does not reload
                    // the server copy over it.
                    LoginUserProfileFragment.getInstance().updateImg=1;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The type stored at tap time picks the target. Each view is loaded in its own
                // try, so a failure on the edit screen's view does not stop this fragment's view
                // from loading; only this fragment's view uploads the image.
                if(selectImageType == Config.selectCoverImg) {
                    sessionManager.storeCoverPhoto("file://" + file);
                    try {
                        loadCoverImageFromServer(ActivityEditProfile.getInstance().imgCoverPic, "file://" + file);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    try {
                        loadCoverImage(LoginUserProfileFragment.getInstance().imgCoverPhoto, "file://" + file);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Tells the media scanner about the cropped file so it shows up as a JPEG in
                    // the device's media store.
                    MediaScannerConnection.scanFile(ctx, new String[]{file}, new String[]{"image/jpeg"},null);
                } else if (selectImageType == Config.selectUserImg){
                    Log.e("Config.selectUserImg::", "::"+ Config.selectUserImg);
                    sessionManager.storeUserPhoto("file://" + file);
                    try {
                        loadUserImageFromServer(ActivityEditProfile.getInstance().imgUserPhoto, "file://" + file);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    try {
                        loadUserImage(LoginUserProfileFragment.getInstance().imgUserPhoto, "file://" + file);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    MediaScannerConnection.scanFile(ctx, new String[]{file}, new String[]{"image/jpeg"},null);
                }
            }

            @Override
            public void onError(ImageCropper.CropperErrorResult result) {
                // Each crop failure (error, cancelled or not supported) shows its own toast.
                switch (result){
                    case error:
                        Toast.makeText(ctx,ctx.getString(R.string.text_perfil9), Toast.LENGTH_LONG).show();
                        break;
                    case canceled:
                        Toast.makeText(ctx,ctx.getString(R.string.text_perfil10), Toast.LENGTH_LONG).show();
                        break;
                    case notSupport:
                        Toast.makeText(ctx,ctx.getString(R.string.text_perfil11), Toast.LENGTH_LONG).show();
                        break;
                }
            }

        });
    }

    /**
     * Three steps, each started by the previous one's success. The JPEG is uploaded as a
     * ParseFile, stored in the user's cover_image, and copied to the album once the user save
     * succeeds. A failed upload is logged and its message shown as a toast.
     */
    private void saveCoverImage(final byte[] data) {
        final ParseFile file = new ParseFile("coverImage.jpeg", data);
        file.saveInBackground(new SaveCallback() {
            @Override
            public void done(com.parse.ParseException e) {
                if (e == null) {
                    ParseUser.getCurrentUser().put("cover_image", file);
                    ParseUser.getCurrentUser().saveInBackground(new SaveCallback() {
                        @Override
                        public void done(com.parse.ParseException e) {
                            if(e==null){
                                saveCoverImageToAlbum(data);
                            }else{
                                Log.e("albumException::", "albumException::"+e.toString());
                            }
                        }
                    });
                } else {
                    Log.e("Exception:::", "::::" + e.toString());
                    Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

        });
    }

    /**
     * Uploads the profile JPEG and sets profile_image on the user. The album copy is written only
     * when the user save succeeds. A failed upload is only logged.
     */
    private void saveUserImage(final byte[] data) {
        // The file name only labels the ParseFile; Parse gives each upload its own stored name.
        final ParseFile file = new ParseFile("userImage.jpeg", data);
        file.saveInBackground(new SaveCallback() {
            @Override
            public void done(com.parse.ParseException e) {
                if (e == null) {
                    ParseUser.getCurrentUser().put("profile_image", file);
                    ParseUser.getCurrentUser().saveInBackground(new SaveCallback() {
                        @Override
                        public void done(com.parse.ParseException e) {
                            if(e==null){
                                saveUserImageToAlbum(data);
                            }else{
                                Log.e("albumException::", "albumException::"+e.toString());
                            }
                        }
                    });
                } else {
                    Log.e("Exception:::", "::::" + e.toString());
                }
            }

        });
    }

    /**
     * Uploads the same bytes a second time as a new file. The upload's callback then creates a
     * Profile_photos row linking that file to the user id. The row's own save result is ignored.
     */
    private void saveUserImageToAlbum(final byte[] data){
        final ParseFile file = new ParseFile("image.jpeg", data);
        file.saveInBackground(new SaveCallback() {
            @Override
            public void done(com.parse.ParseException e) {
                final ParseObject photoObj = new ParseObject("Profile_photos");
                photoObj.put("user_photo_url",file);
                photoObj.put("user_id", ParseUser.getCurrentUser().getObjectId());
                photoObj.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(com.parse.ParseException e) {

                    }
                });

            }
        });
    }

    /**
     * Same as the profile album copy, writing a Cover_photos row with cover_photo_url.
     */
    private void saveCoverImageToAlbum(final byte[] data){
        final ParseFile file = new ParseFile("image.jpeg", data);
        file.saveInBackground(new SaveCallback() {
            @Override
            public void done(com.parse.ParseException e) {
                final ParseObject photoObj = new ParseObject("Cover_photos");
                photoObj.put("cover_photo_url",file);
                photoObj.put("user_id", ParseUser.getCurrentUser().getObjectId());
                photoObj.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(com.parse.ParseException e) {

                    }
                });

            }
        });
    }

    private List<String> listWorkId=new ArrayList<>();
    private List<String> listFollowUsers=new ArrayList<>();
    private List<String> listFollowerUsers=new ArrayList<>();
    private byte[] userImgByteArray=null;
    private int onRefresh=0;
    /**
     * Default Firebase Storage instance, created with the fragment object; saveImageToFirebase
     * reads from it.
     */
    private FirebaseStorage storage = FirebaseStorage.getInstance();

    /**
     * Reads each profile string from the cached current user, turning null into an empty string.
     * Most of the values are stored in SessionManager; email and profile_updated are not. The
     * values then fill and show or hide the header views. It then starts the image, follow,
     * education and work queries, all of which finish later on their own.
     */
    private void fetchLoginUserDetails(){
        final ParseUser currentUser = ParseUser.getCurrentUser();

        String userGetName="";
        String userName;
        String userGetBio = "";
        String userBirthday="";
        String userStatus="";
        String userLocation = "",userWebsite="",userEmail="";
        String userMobileNo="";
        String profileUpdated="";

        if(currentUser.getString("user_name")!=null){
            userName = currentUser.getString("user_name");
            // getUserName changes only when user_name is present; otherwise it keeps its earlier
            // value, "" on first use.
            getUserName=userName;
        }else{
            userName="";
        }
        if(currentUser.getString("name")!=null){
            userGetName=currentUser.getString("name").trim();
            Log.e("parseUserName<><>", "<><>" +currentUser.getString("name"));
        }else{
            userGetName="";
        }
        sessionManager.storeUserFullName(userGetName);


        if(currentUser.getString("bio")!=null){
            userGetBio=currentUser.getString("bio");
        }else{
            userGetBio="";
        }
        sessionManager.storeBio(userGetBio);

        if(currentUser.getString("location")!=null){
            userLocation=currentUser.getString("location");
        }else{
            userLocation="";
        }
        sessionManager.storeLocation(userLocation);

        if(currentUser.getString("website")!=null){
            userWebsite=currentUser.getString("website");
        }else{
            userWebsite="";
        }
        sessionManager.storeWebsite(userWebsite);

        if(currentUser.getString("dob")!=null){
            userBirthday=currentUser.getString("dob");
        }else{
            userBirthday="";
        }
        sessionManager.storeDOB(userBirthday);

        if(currentUser.getString("relationship_status")!=null){
            userStatus=currentUser.getString("relationship_status");
        }else{
            userStatus="";
        }
        sessionManager.storeStatus(userStatus);

        if(currentUser.getString("email")!=null){
            userEmail=currentUser.getString("email");
        }else{
            userEmail="";
        }

        if(currentUser.getString("profile_updated")!=null){
            profileUpdated=currentUser.getString("profile_updated");
        }else{
            profileUpdated="";
        }

        if(currentUser.getString("mobile_number")!=null){
            userMobileNo=currentUser.getString("mobile_number");
        }else{
            userMobileNo="";
        }
        sessionManager.storePhone(userMobileNo);

        Log.e("userGetName<><>", "<><>" +userGetName);
        try {
            // The first letter is uppercased, then capsName uppercases each word. For example,
            // "ana maria" becomes " Ana Maria". An empty name throws on substring, so the name
            // view keeps its old text.
            String capitalizedStr=userGetName.substring(0, 1).toUpperCase()+userGetName.substring(1);
            capitalizedStr=capsName(capitalizedStr);
            Log.e("getNameInCaps???", "???"+capitalizedStr);
            txtUserFullName.setText(capitalizedStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        txtEmail.setText(userEmail);
        profileUsername.setText("@"+getUserName);

        // "0" hides the email and the other-details card, and "1" shows them. Any other value, an
        // empty one included, leaves their visibility as it was.
        if(profileUpdated.equals("0")){
            txtEmail.setVisibility(View.GONE);
            card_viewOtherDetails.setVisibility(View.GONE);
        }else if(profileUpdated.equals("1")){
            txtEmail.setVisibility(View.VISIBLE);
            card_viewOtherDetails.setVisibility(View.VISIBLE);
        }

        if(!userGetBio.equals("")){
            txtUserBio.setVisibility(View.VISIBLE);
            txtUserBio.setText(userGetBio);
        }else{
            txtUserBio.setVisibility(View.GONE);
        }

        // An empty location hides rLayoutLocation and a non-empty one shows it.
        if(!userLocation.equals("")){
            rLayoutLocation.setVisibility(View.VISIBLE);
            txtLocation.setText(userLocation);
        }else{
            rLayoutLocation.setVisibility(View.GONE);
        }

        // Each optional line (website, phone, relationship status, birthday) is shown with its
        // text when non-empty and hidden when empty.
        if(!userWebsite.equals("")){
            txtWebsite.setVisibility(View.VISIBLE);
            txtWebsite.setText(userWebsite);
        }else{
            txtWebsite.setVisibility(View.GONE);
        }

        if(userLocation.equals("")&&userWebsite.equals("")){

        }

        if(!userMobileNo.equals("")){
            txtPhone.setVisibility(View.VISIBLE);
            txtPhone.setText(userMobileNo);
        }else{
            txtPhone.setVisibility(View.GONE);
        }

        if(!userStatus.equals("")){
            txtRelationShip.setVisibility(View.VISIBLE);
            txtRelationShip.setText(userStatus);
        }else{
            txtRelationShip.setVisibility(View.GONE);
        }

        if(!userBirthday.equals("")){
            txtBirthday.setVisibility(View.VISIBLE);
            txtBirthday.setText(userBirthday);
        }else{
            txtBirthday.setVisibility(View.GONE);
        }

        Log.e("getupdateImg<><>", "<><>" +updateImg);
        // Skipped while a cropped local image is pending, so the server copy does not replace it
        // in the views.
        if(updateImg==0){
            fetchUserProfileImage();
            fetchUserCoverImage();
        }

        fetchFollowersCount();
        fetchFollowingsCount();
        fetchUserEducation();
        fetchUserExp();

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread mThread = new Thread() {
                        @Override
                        public void run() {
                            try {
                                sleep(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    mThread.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Counts User_follow rows with status "1" whose followed_id is this user and shows the result
     * in txtFollowersCount. setLimit(1000) caps the count at 1000. The label uses text_perfil12
     * for 0 or 1 and text_perfil13 from 2 up.
     */
    private void fetchFollowingsCount(){
        ParseQuery query = ParseQuery.getQuery("User_follow");
        query.whereEqualTo("followed_id", ParseUser.getCurrentUser().getObjectId());
        query.whereEqualTo("status", "1");
        query.setLimit(1000);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> parseObjects, ParseException e) {
                if (e == null) {
                    txtFollowersCount.setText(""+parseObjects.size());

                    if(parseObjects.size()<=1){
                        txtFollowers.setText(ctx.getString(R.string.text_perfil12));
                    } else {
                        txtFollowers.setText(ctx.getString(R.string.text_perfil13));
                    }
                } else {

                }
            }
        });
    }

    /**
     * Counts status-"1" rows whose follower_id is this user and shows the count in
     * txtFollowingsCount, also capped at 1000 by the limit. A failed query leaves the old text.
     */
    private void fetchFollowersCount() {
        ParseQuery query = ParseQuery.getQuery("User_follow");
        query.whereEqualTo("follower_id", ParseUser.getCurrentUser().getObjectId());
        query.whereEqualTo("status", "1");
        query.setLimit(1000);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> parseObjects, ParseException e) {
                if (e == null) {
                    if (e == null) {
                        txtFollowingsCount.setText(""+parseObjects.size());
                    } else {

                    }
                }
            }
        });
    }

    /**
     * Loads the user's User_education rows into listEducation, the list the edit screens read,
     * and shows them: entry 0 in txtUserEducation, the others as rows.
     */
    private void fetchUserEducation(){
        ParseQuery<ParseObject> query = ParseQuery.getQuery("User_education");
        query.whereEqualTo("user_id", ParseUser.getCurrentUser().getObjectId());
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    // A fresh list plus removeAllViews keeps a reload from adding rows twice. The
                    // empty check then marks the first result. For example, three schools put the
                    // first in txtUserEducation and add two rows below it.
                    listEducation = new ArrayList<>();
                    lLayoutEducationHistory.removeAllViews();
                    for (ParseObject object : objects) {
                        educationGetSet = new EducationGetSet();
                        educationGetSet.setSchoolName(object.getString("school_name"));
                        educationGetSet.setBatchFrom(object.getString("batch_from"));
                        educationGetSet.setBatchTo(object.getString("batch_to"));
                        educationGetSet.setDegree(object.getString("degree"));
                        educationGetSet.setDescription(object.getString("description"));
                        educationGetSet.setSchoolId(object.getObjectId());
                        educationGetSet.setFieldOfStudy(object.getString("field_of_study"));
                        // Each line is the text_perfil14 string followed by the school name.
                        String text = ctx.getString(R.string.text_perfil14) + educationGetSet.schoolName;
                        if (listEducation.isEmpty()) {
                            txtUserEducation.setText(text);
                        } else {
                            addHistoryRow(lLayoutEducationHistory, R.drawable.education, text);
                        }
                        listEducation.add(educationGetSet);
                    }
                    txtUserEducation.setVisibility(listEducation.isEmpty() ? View.GONE : View.VISIBLE);
                }
            }
        });
    }

    /**
     * Loads the user's User_work_history rows into listWorkHistory and shows them like the
     * education: "designation at company", with text_perfil16 before a job that ended before
     * this year.
     */
    private void fetchUserExp(){
        ParseQuery<ParseObject> query = ParseQuery.getQuery("User_work_history");
        query.whereEqualTo("user_id", ParseUser.getCurrentUser().getObjectId());
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    listWorkHistory = new ArrayList<>();
                    lLayoutWorkHistory.removeAllViews();
                    // The current year as text, compared with each to_year string. An empty or
                    // missing to_year, or this year's value, gets no text_perfil16 prefix; any
                    // other value, such as last year, gets it.
                    String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
                    for (ParseObject object : objects) {
                        workHistoryGetSet = new WorkHistoryGetSet();
                        workHistoryGetSet.setCompanyId(object.getObjectId());
                        workHistoryGetSet.setCompany(object.getString("company_name"));
                        workHistoryGetSet.setFromYear(object.getString("from_year"));
                        workHistoryGetSet.setToYear(object.getString("to_year"));
                        workHistoryGetSet.setLocation(object.getString("location"));
                        workHistoryGetSet.setDesignation(object.getString("designation"));
                        workHistoryGetSet.setDescription(object.getString("description"));
                        String toYear = workHistoryGetSet.getToYear();
                        String text = (toYear == null || toYear.equals("") || toYear.equals(year) ? "" : ctx.getString(R.string.text_perfil16))
                                + workHistoryGetSet.getDesignation() + ctx.getString(R.string.text_perfil15) + workHistoryGetSet.getCompany();
                        if (listWorkHistory.isEmpty()) {
                            txtWork.setText(text);
                        } else {
                            addHistoryRow(lLayoutWorkHistory, R.drawable.work, text);
                        }
                        listWorkHistory.add(workHistoryGetSet);
                    }
                    txtWork.setVisibility(listWorkHistory.isEmpty() ? View.GONE : View.VISIBLE);
                }
            }
        });
    }

    /**
     * Builds one history line as a TextView with the icon on its left, dimension-based padding,
     * the intro text color and regular Lato. Rows are appended in call order.
     */
    private void addHistoryRow(LinearLayout layout, int icon, String text){
        TextView row = new TextView(ctx);
        row.setText(text);
        row.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        row.setCompoundDrawablePadding((int) ctx.getResources().getDimension(R.dimen.profile_items_drawable_padding));
        row.setTextColor(ctx.getResources().getColor(R.color.intro_text_color));
        row.setTypeface(typeLatoRegular);
        layout.addView(row);
    }

    /**
     * Fetches the current user again by object id so the newest cover_image is read. The fetched
     * copy is saved back, its file URL is cached in SessionManager, and a non-empty URL is shown
     * in imgCoverPhoto.
     */
    private void fetchUserCoverImage(){
        final ParseUser currentUser = ParseUser.getCurrentUser();
        ParseQuery<ParseUser> ticketQuery = ParseUser.getQuery();
        ticketQuery.getInBackground(currentUser.getObjectId(), new GetCallback<ParseUser>() {
            @Override
            public void done(ParseUser object, ParseException e) {
                if (e == null) {
                    if(object.has("cover_image")){
                        ParseFile getCoverImg = object.getParseFile("cover_image");
                        object.saveInBackground();
                        String coverImageUrl = getCoverImg.getUrl();
                        sessionManager.storeCoverPhoto(coverImageUrl);
                        if (coverImageUrl.length() > 0) {
                            loadCoverImageFromServer(imgCoverPhoto,coverImageUrl);
                        }
                    }
                }
            }

        });
    }

    /**
     * Like the cover fetch, but the URL is read and loaded inside the save callback, so the image
     * appears only after the save returns. The callback's exception is not checked.
     */
    private void fetchUserProfileImage(){
        final ParseUser currentUser = ParseUser.getCurrentUser();
        ParseQuery<ParseUser> ticketQuery = ParseUser.getQuery();
        ticketQuery.getInBackground(currentUser.getObjectId(), new GetCallback<ParseUser>() {
            @Override
            public void done(ParseUser object, ParseException e) {
                if (e == null) {
                    if(object.has("profile_image")){
                        final ParseFile ImageFile = object.getParseFile("profile_image");
                        object.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(com.parse.ParseException e) {
                                String userImgUrl = ImageFile.getUrl();
                                sessionManager.storeUserPhoto(userImgUrl);
                                if (userImgUrl.length() > 0) {
                                    loadUserImageFromServer(imgUserPhoto,userImgUrl);
                                }
                            }
                        });

                    }
                }
            }

        });
    }

    private void loadCoverImageFromServer(ImageView imageView,String screenshotPath) {
        try {
            RequestOptions requestOptions = RequestOptions
                    .fitCenterTransform()
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

            Glide.with(ctx)
                    .load(screenshotPath)
                    .apply(requestOptions)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the cover loader, but circle-cropped and sized to 250 by 250 pixels for the round
     * avatar.
     */
    private void loadUserImageFromServer(ImageView imageView,String screenshotPath) {
        try {
            RequestOptions requestOptions = RequestOptions
                    .fitCenterTransform()
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .apply(RequestOptions.circleCropTransform())
                    .override(250, 250);

            Glide.with(ctx)
                    .load(screenshotPath)
                    .apply(requestOptions)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uppercases the first letter of each whitespace-separated word and keeps the rest as is. Each
     * word gets a leading space, so "ana maria" becomes " Ana Maria". A run of whitespace counts
     * as one separator. An empty name makes charAt(0) throw StringIndexOutOfBoundsException; every
     * caller wraps the call in try.
     */
    private String capsName(String getName){
        String fullName = "";

        String str = getName.trim();
        String[] words = str.split("\\s+");
        if(words.length>0){
            for (int i = 0; i < words.length; i++)
            {
                // words[i].charAt(0) is safe here, because splitting a trimmed string on
                // whitespace runs yields no empty words unless the whole string is empty.
                fullName = fullName+" "+Character.toUpperCase(words[i].charAt(0)) + words[i].substring(1,words[i].length());
            }
        } else {
            str = str + " " + Character.toUpperCase(str.charAt(0)) + str.substring(1, str.length());
            fullName = str;
        }

        return fullName;
    }

    /**
     * Shows the spinner, decodes the image as a 250 by 250 bitmap into the given view, then hides
     * the spinner. getUserImgBitmap reads imgUserPhoto rather than this method's view, so the
     * upload matches the shown image only when both are the same view, as in the crop callback.
     */
    private void loadUserImage(final ImageView imageView, final String screenshotPath) {
        try {
            pBarUserImg.setVisibility(View.VISIBLE);
            Glide.with(ctx)
                    .asBitmap()
                    .load(screenshotPath)
                    .override(250, 250)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            imageView.setImageBitmap(resource);
                            pBarUserImg.setVisibility(View.GONE);
                            getUserImgBitmap();
                            // Every successful load starts two uploads: the Parse upload through
                            // getUserImgBitmap and the Storage upload of the local file.
                            saveImageToFirebase(screenshotPath,ParseUser.getCurrentUser().getObjectId());
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads the local file to the images/ folder of the bucket. When the upload succeeds, it
     * asks for the download URL and writes it as user_img under userRef. Failures have no
     * listener, so nothing is logged.
     */
    private void saveImageToFirebase(String getPostImgUrl,String _post_id){
        StorageReference storageRef;
        storageRef = storage.getReferenceFromUrl("gs://YOUR_FIREBASE_STORAGE_BUCKET");
        StorageReference imagesRef = storageRef.child("images/");
        Uri file = Uri.parse(getPostImgUrl);
        if(imagesRef!=null){
            // The object name is the user id (passed as _post_id), then the local time to the
            // second, followed by "User". HH is the 24-hour hour.
            final StorageReference imageGalleryRef = imagesRef.child(_post_id + "_" + DateFormat.format("yyyy-MM-dd_HHmmss", new Date()).toString() + "User");
            UploadTask uploadTask = imageGalleryRef.putFile(file);
            uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    imageGalleryRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri downloadUrl){
                            Log.e("downloadUrl<><>", "<><>" +downloadUrl);
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("user_img", downloadUrl.toString());
                            userRef.updateChildren(map);
                        }
                    });
                }
            });
        }

    }

    /**
     * Re-encodes the bitmap now shown in imgUserPhoto as a JPEG at quality 90 and uploads it
     * through saveUserImage. If the drawable is not a BitmapDrawable, the cast fails and the error
     * is only logged.
     */
    private void getUserImgBitmap(){
        try {
            getUserBitmap = ((BitmapDrawable)imgUserPhoto.getDrawable()).getBitmap();
            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            getUserBitmap.compress(Bitmap.CompressFormat.JPEG,90,bs);
            saveUserImage(bs.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the profile version, reading imgCoverPhoto and uploading through saveCoverImage.
     */
    private void getCoverImgBitmap(){
        try {
            getCoverBitmap = ((BitmapDrawable)imgCoverPhoto.getDrawable()).getBitmap();
            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            getCoverBitmap.compress(Bitmap.CompressFormat.JPEG,90,bs);
            saveCoverImage(bs.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the cover as a 250 by 250 bitmap, sets it and uploads it. Because the upload
     * re-encodes the shown bitmap, the stored cover is also at most that size.
     */
    private void loadCoverImage(final ImageView imageView, final String screenshotPath) {
        Log.e("loadCoverImage<><>", "<><>");
        try {
            Glide.with(ctx)
                    .asBitmap()
                    .load(screenshotPath)
                    .override(250, 250)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            imageView.setImageBitmap(resource);
                                getCoverImgBitmap();
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            pBarUserImg.setVisibility(View.GONE);
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Size of the last page the server returned. loadNextItems asks for more only when it equals
     * the page size of 15.
     */
    public int postsListLength=0;
    private int rowHeight=0;

    /**
     * Loads one page of the user's posts and turns each into a UserPostsGetSet. _type is 1 for a
     * first page and 2 for a follow-on page. Results go into listUserPosts, and setAdapter appends
     * them to the shown list.
     */
    private void fetchLoginUserPosts(final int _type){
        try {
            // The per-post scratch lists are replaced, not cleared, before a page is parsed: the
            // last row already built holds them as its own lists.
            userIdList = new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            postAlbumList = new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            taggedWithUsers_arraylist = new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            taggedUsersInDesc_arraylist = new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Newest posts first, limited to this user. include("parent_id") fetches the linked object
        // in the same query, so its name, username and profile_image can be read without another
        // request.
        ParseQuery query = ParseQuery.getQuery("Post");
        query.orderByDescending("createdAt");
        query.include("parent_id");
        query.whereEqualTo("user_id", ParseUser.getCurrentUser().getObjectId());

        Log.e("skipItems}}", "skipItems}}"+skipItems);

        // With skipItems 30, the server returns rows 31 to 45 in date order.
        query.setLimit(15);
        query.setSkip(skipItems);
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> objects, ParseException e) {
                Log.e("done{}{}{}", "done{}{}{}");
                pBarPosts.setVisibility(View.GONE);
                telaload.setVisibility(View.GONE);
                isHitAPI=false;
                try {
                    pBarBottom.setVisibility(View.GONE);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (e == null) {
                    // An empty first page shows the no-posts view. An empty later page does
                    // not, because earlier pages are still listed.
                    if(objects.size()==0 && skipItems==0){
                        telaNoposts.setVisibility(View.VISIBLE);
                    } else {
                        telaNoposts.setVisibility(View.GONE);
                    }
                    // Set even for an empty page, so a page shorter than 15 stops loadNextItems.
                    loopnumber=objects.size();
                    postsListLength=objects.size();
                    if(objects.size()>0){
                        Log.e("objects.size()::", "objects.size()::" + objects.size());
                        loopnumber=objects.size();
                        postsListLength=objects.size();
                        try {
                            // Clearing the page list does not touch earlier rows, because
                            // setAdapter copied them into listUserPostsFinal with addAll.
                            listUserPosts.clear();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        for(int a=0; a < objects.size(); a ++){
                            userPostGetSet = new UserPostsGetSet();
                            ParseObject object = objects.get(a);
                            // Posts without a parent_id object are dropped. They still count
                            // toward postsListLength, so a full page of 15 with dropped rows still
                            // lets the next page load.
                            if(object.has("parent_id")){


                                ParseObject parseObject = (ParseObject)object.get("parent_id");

                                if(parseObject!=null){

                                    List<String> lCheck = object.getList("user_like_post");

                                    // The like count starts as the length of user_like_post. The
                                    // post is marked liked ("1") when the current user's id is in
                                    // it. If the id is absent, the last loop pass leaves "0". An
                                    // empty or missing list gives "0" likes and "0".
                                    if(lCheck!=null) {
                                        userIdList = object.getList("user_like_post");
                                        userPostGetSet.setUserIdList(userIdList);
                                        userPostGetSet.setPostLikes(""+userIdList.size());
                                        if(userIdList.size()>0){
                                            for (int j = 0; j < userIdList.size(); j++) {
                                                if(ParseUser.getCurrentUser().getObjectId().equals(userIdList.get(j))){
                                                    userPostGetSet.setIsLikePost("1");
                                                    break;
                                                } else {
                                                    userPostGetSet.setIsLikePost("0");
                                                }
                                            }
                                        }else{
                                            userPostGetSet.setPostLikes("0");
                                            userPostGetSet.setIsLikePost("0");
                                        }
                                    } else {
                                        userPostGetSet.setPostLikes("0");
                                        userPostGetSet.setIsLikePost("0");
                                    }

                                    // media_types, media_description, postmedia and the thumbnails
                                    // are read by the same index, so each must be at least as long
                                    // as postmedia. Posts without thumbnails use the media files
                                    // as their own thumbnails.
                                    if(object.getList("media_types")!=null){
                                        albumMediaTypes=new ArrayList<>();
                                        albumMediaDesc=new ArrayList<>();
                                        postAlbumList = new ArrayList<ParseFile>();
                                        videoRatioList = new ArrayList<String>();
                                        postMedia_arrlist = new ArrayList<>();

                                        List<ParseFile> thumbnailList = new ArrayList<>();

                                        albumMediaTypes = object.getList("media_types");
                                        albumMediaDesc = object.getList("media_description");
                                        postAlbumList = object.getList("postmedia");

                                        if (object.getList("thumbnail") == null) {
                                            thumbnailList = object.getList("postmedia");
                                        } else {
                                            thumbnailList = object.getList("thumbnail");
                                        }

                                        try {
                                            // video_ratio is optional; without it the post gets
                                            // the empty list made above.
                                            if(object.has("video_ratio")){
                                                videoRatioList = object.getList("video_ratio");
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                        // Builds one map per media item. For example, two items
                                        // give two maps holding type, description, media URL and
                                        // thumbnail URL.
                                        for (int j = 0; j < postAlbumList.size(); j++) {
                                            hMapTag = new HashMap<>();
                                            hMapTag.put("mediaType",albumMediaTypes.get(j));
                                            hMapTag.put("mediaDesc",albumMediaDesc.get(j));
                                            hMapTag.put("media_url",postAlbumList.get(j).getUrl());
                                            hMapTag.put("thumbnail",thumbnailList.get(j).getUrl());

                                            postMedia_arrlist.add(hMapTag);
                                            userPostGetSet.setArray_post_img(postMedia_arrlist);
                                        }
                                        userPostGetSet.setPostAlbumList(postAlbumList);
                                        userPostGetSet.setVideoRatioList(videoRatioList);
                                        userPostGetSet.setSetMute("0");
                                    }

                                    // Each tagged user is stored as a map with id, capitalized
                                    // name and username with spaces removed. A malformed entry is
                                    // skipped and the rest are still read.
                                    if(object.getList("users_tagged_with")!=null){
                                        taggedWithUsers_arraylist=new ArrayList<>();
                                        JSONArray jsonArray = object.getJSONArray("users_tagged_with");
                                        for (int b = 0; b < jsonArray.length(); b++) {
                                            hMapTag = new HashMap<>();
                                            try {
                                                JSONObject jsonObject = jsonArray.getJSONObject(b);
                                                String getId,getTaggedName="",getTaggedUserName;
                                                getId=jsonObject.getString("id");
                                                String getTaggedNameTmp=jsonObject.getString("name");

                                                try {
                                                    // Same two-step capitalization as the profile name.
                                                    // An empty name throws, so the name stays "".
                                                    String capitalizedStr=getTaggedNameTmp.substring(0, 1).toUpperCase()+getTaggedNameTmp.substring(1);

                                                    getTaggedName=capsName(capitalizedStr);
                                                    Log.e("getNameInCaps???", "???"+getTaggedName);
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }

                                                getTaggedUserName=jsonObject.getString("username").replace(" ","");

                                                hMapTag.put("userId",getId);
                                                hMapTag.put("name",getTaggedName);
                                                hMapTag.put("userName",getTaggedUserName);
                                                taggedWithUsers_arraylist.add(hMapTag);
                                                userPostGetSet.setArray_tagged_with_users(taggedWithUsers_arraylist);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    }

                                    // Users tagged in the description are read like the
                                    // tagged-with list, but their names are kept as sent, not
                                    // capitalized.
                                    if(object.getList("tagged_users_in_desc")!=null){
                                        taggedUsersInDesc_arraylist=new ArrayList<>();
                                        JSONArray jsonArray = object.getJSONArray("tagged_users_in_desc");
                                        for (int b = 0; b < jsonArray.length(); b++) {
                                            hMapTag = new HashMap<>();
                                            try {
                                                JSONObject jsonObject = jsonArray.getJSONObject(b);
                                                String getId,getTaggedName,getTaggedUserName;
                                                getId=jsonObject.getString("id");
                                                getTaggedName=jsonObject.getString("name");
                                                getTaggedUserName=jsonObject.getString("username").replace(" ","");

                                                hMapTag.put("userId",getId);
                                                hMapTag.put("name",getTaggedName);
                                                hMapTag.put("userName",getTaggedUserName);
                                                taggedUsersInDesc_arraylist.add(hMapTag);
                                                userPostGetSet.setArray_tagged_users_in_desc(taggedUsersInDesc_arraylist);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    }

                                    // A missing comment_count becomes "0".
                                    if(object.getString("comment_count")!=null){
                                        userPostGetSet.setPostComments(object.getString("comment_count"));
                                    }else{
                                        userPostGetSet.setPostComments("0");
                                    }

                                    // A stored like_count replaces the count taken from the list
                                    // length above; a missing one sets it to "0".
                                    if(object.getString("like_count")!=null){
                                        userPostGetSet.setPostLikes(object.getString("like_count"));
                                    }else{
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

                                    if(object.has("parent_id")){

                                        // Author name, username and photo URL come from the
                                        // included parent_id object. A missing field becomes an
                                        // empty string, and a failing capsName call gives an empty
                                        // name.
                                        if(parseObject.has("name")){
                                            String name="";
                                            try {
                                                name=parseObject.getString("name");
                                                name=capsName(name);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                                name="";
                                            }
                                            userPostGetSet.setUserFullName(name);
                                        }else{
                                            userPostGetSet.setUserFullName("");
                                        }

                                        if(parseObject.has("username")){
                                            userPostGetSet.setUserName(parseObject.getString("username"));
                                        }else{
                                            userPostGetSet.setUserName("");
                                        }

                                        if(parseObject.has("profile_image")){
                                            final ParseFile ImageFile = parseObject.getParseFile("profile_image");
                                            String userImgUrl = ImageFile.getUrl();
                                            userPostGetSet.setImgUserProfile(userImgUrl);
                                        }else{
                                            userPostGetSet.setImgUserProfile("");
                                        }
                                    }else{
                                        userPostGetSet.setImgUserProfile("");
                                    }

                                    listUserPosts.add(userPostGetSet);
                                }
                            }
                        }
                        try {
                            swipeRefreshLayout.setRefreshing(false);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // After the post edit screen (editPostFlag), or when updateComment is set,
                        // the rows are added and the list scrolls to _pos. _pos must then hold a
                        // number.
                        if(editPostFlag==1){
                            editPostFlag=0;
                            setAdapter();
                            listviewPosts.smoothScrollToPosition(Integer.valueOf(_pos));
                        } else {
                            setAdapter();
                            if(updateComment==1){
                                updateComment=0;
                                listviewPosts.smoothScrollToPosition(Integer.valueOf(_pos));
                            }
                        }

                    } else {
                        // A page with no rows still runs setAdapter with an empty page list, so
                        // the no-posts view matches the full list.
                        Log.e("in else::","in else::");
                        try {
                            swipeRefreshLayout.setRefreshing(false);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            listUserPosts = new ArrayList<>();
                            setAdapter();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } else {
                    Log.e("error iiiiis:::", ":::" + e.toString());
                    // A failed next page (type 2, from loadNextItems) steps skipItems back, so the
                    // next scroll asks for the same page again.
                    if(_type==2 && query.getSkip()==skipItems){
                        skipItems=skipItems-15;
                    }
                    pBarPosts.setVisibility(View.GONE);
                    telaload.setVisibility(View.GONE);
                    try {
                        swipeRefreshLayout.setRefreshing(false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        setAdapter();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }




    /**
     * Appends the current page to every post loaded so far and gives the result to the adapter.
     * The no-posts view follows the combined size rather than the page size.
     */
    private void setAdapter(){
        listUserPostsFinal.addAll(listUserPosts);
        newLoginUserAdapter.updateItems(listUserPostsFinal);
        if(listUserPostsFinal.size()==0){
            telaNoposts.setVisibility(View.VISIBLE);
        } else {
            telaNoposts.setVisibility(View.GONE);
        }
    }

    /**
     * Restarts paging at the first page and shows the loading views. listUserPostsFinal is not
     * cleared here; the caller in setUserVisibleHint uses it only while that list is empty.
     */
    private void fetchPosts(){
        loopnumber=0;
        loadType=1;
        skipItems=0;
        editPostFlag=0;
        try {
            // The pager can mark the page visible before onCreateView has found these views.
            pBarPosts.setVisibility(View.VISIBLE);
            telaload.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        fetchLoginUserPosts(loadType);
    }

    /**
     * A full page of 15 means more posts may exist, so the skip grows by 15 and a type-2 fetch
     * starts. For example, after the first page skipItems goes from 0 to 15. A shorter page only
     * stops the refresh spinner.
     */
    public void loadNextItems() {
        if (postsListLength == 15) {
            skipItems = skipItems + 15;
            try {
                pBarBottom.setVisibility(View.VISIBLE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Log.e("2222", "2222");
            fetchLoginUserPosts(2);
        } else {
            try {
                swipeRefreshLayout.setRefreshing(false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * isHitAPI is cleared when a page query returns; isVisible is not set by any shown method.
     */
    private boolean isVisible=false,isHitAPI=false;

    /**
     * On show, an empty post list starts the first load, and loaded posts are reattached with
     * their adapter. On hide, the adapter is detached through setNullAdapter, which sets
     * setAdapter to 1 for onResume. Calls made before the views exist fail and are only logged.
     */
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if(visible){
            if(listUserPostsFinal.size()==0){
                fetchPosts();
            } else {
                try {
                    if(newLoginUserAdapter!=null){
                        listviewPosts.setAdapter(newLoginUserAdapter);
                    }else{
                        fetchPosts();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else{
            try {
                if(newLoginUserAdapter!=null){
                    listviewPosts.setAdapter(null);
                    setNullAdapter();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A pull-to-refresh resets paging and flags and replaces both post lists. Clearing updateImg
     * lets server images load again. Details and the first page are then fetched in parallel.
     */
    @Override
    public void onRefresh() {
        loopnumber=0;
        loadType=1;
        skipItems=0;
        editPostFlag=0;
        updateImg=0;

        listUserPosts = new ArrayList<>();
        listUserPostsFinal = new ArrayList<>();
        fetchLoginUserDetails();
        fetchLoginUserPosts(loadType);
    }

    /**
     * Reloads profile details unless a local crop is pending and no profile edit was flagged. It
     * then reattaches the post adapter if an earlier setNullAdapter detached it.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.e("onResume<><>", "<><>" +updateImg);
        // After a local crop only an edit of the profile (updateProfileFlag, set by the edit
        // screen) reloads the details; fetchLoginUserDetails then still keeps the cropped images.
        if(updateImg==1&&updateProfileFlag==0){
            Log.e("1111<><>", "1111<><>");
        }else{
            Log.e("0000<><>", "0000<><>");
            updateProfileFlag=0;
            fetchLoginUserDetails();
        }

        try {
            if(setAdapter==1){
                setAdapter=0;
                setListAdapter();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a following load with editPostFlag or updateComment set scrolls to the stored position;
     * otherwise _pos is just kept.
     */
    public void refreshAdapter(){
        try {
            // Stores the profile position for the scroll after loading, and reloads from the first
            // page into a fresh listUserPostsFinal.
            _pos = String.valueOf(Config.getProfilePos);
            loadType=1;
            skipItems=0;
            listUserPostsFinal = new ArrayList<>();
            fetchLoginUserPosts(loadType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Passes every result to both image libraries in separate try blocks, so the picker's code 2
     * and the cropper's code 3 reach their callbacks. One library's failure does not stop the
     * other.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        ActivityCompat.checkSelfPermission(getActivity(), permissionsRequired[0]);

        try {
            mImageFileSelector.onActivityResult(ctx, requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mImageCropper.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // request code of the post edit screen
        if(requestCode==26){
            Log.e("gettingrequestCode<><>", "gettingrequestCode<><>"+requestCode);
            try {
                // Marks the post edit return so the next successful page load scrolls to _pos.
                editPostFlag=1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 1 between the post edit screen's result and the next page load, which scrolls to _pos and
     * resets it.
     */
    private int editPostFlag=0;
    /**
     * List position kept as a string; Integer.valueOf reads it back when scrolling.
     */
    private String _pos="";
    /**
     * Reloads posts from the first page into a fresh list and remembers position for a scroll.
     * Because editPostFlag is cleared here, the scroll happens only if updateComment is 1.
     */
    public void fetchUpdatedPosts(int position){
        _pos = String.valueOf(position);
        loopnumber=0;
        loadType=1;
        editPostFlag=0;
        skipItems=0;
        listUserPostsFinal = new ArrayList<>();
        updateImg=0;
        fetchLoginUserPosts(loadType);
    }

    /**
     * Holds the ListView's saved scroll state between setNullAdapter and setListAdapter.
     */
    private Bundle bundle=new Bundle();
    /**
     * Saves the list state under savedKey, detaches the adapter, and sets setAdapter so onResume
     * knows to reattach. setAdapter is set even if saving or detaching failed.
     */
    public void setNullAdapter(){
        try {
            bundle.putParcelable(savedKey,listviewPosts.onSaveInstanceState());
            listviewPosts.setAdapter(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setAdapter=1;
    }

    private String savedKey="SAVED_LAYOUT_MANAGER_FRAGMENT";

    /**
     * Reattaches the post adapter and restores the saved scroll state if there is one. Without a
     * saved state the list starts at the top.
     */
    public void setListAdapter(){
        if(newLoginUserAdapter !=null) {
            listviewPosts.setAdapter(newLoginUserAdapter);
            try {
                Parcelable parcelable = bundle.getParcelable(savedKey);
                if(parcelable!=null){
                    listviewPosts.onRestoreInstanceState(parcelable);
                }else{
                    Log.e("Null}}", "Null}}");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering throws if the receiver is not registered; the empty catch ignores that.
        try {
            ctx.unregisterReceiver(broadcast_reciever);
        } catch (Exception e) {}
        // Ends the endless levitate loop, which would otherwise hold the old view.
        if (telaNoposts != null) {
            telaNoposts.animate().setListener(null).cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaches the adapter on every pause while pauseFlag is 0, so onResume reattaches it
        // through setListAdapter.
        if(pauseFlag==0){
            setNullAdapter();
        }
    }
    /**
     * Holds only the page being parsed. fetchLoginUserPosts clears it, or replaces it when a page
     * is empty, before setAdapter copies it into listUserPostsFinal.
     */
    public List<UserPostsGetSet> listUserPosts=new ArrayList<>();
}

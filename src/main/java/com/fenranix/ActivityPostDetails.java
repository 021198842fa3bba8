package com.fenranix;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldeto.FriendsAdapters;
import com.meldeto.PostCommentsAdapter;
import com.meldeto.RecycleAdapter;
import com.database.UserDatabase;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.zalnevan.LoginUserProfileFragment;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.interfaces.PostDetailInterface;
import com.listener.OnLoadMoreListener;
import com.models.HashTagGetSet;
import com.models.MediaGetSet;
import com.models.PostCommentGetSet;
import com.models.TagUserGetSet;
import com.models.TaggedUsersInDescGetSet;
import com.models.TaggedWithUserGetSet;
import com.models.UrlGetSet;
import com.models.User;
import com.models.UserPostsGetSet;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.rd.PageIndicatorView;
import com.simplelinkabletext.LinkableTextView;
import com.utils.ConnectionDetector;
import com.utils.SessionManager;
import com.utils.WrapContentViewPager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivityPostDetails extends AppCompatActivity implements PostDetailInterface, OnPreparedListener, OnCompletionListener{

    private ConnectionDetector cd;
    private RelativeLayout rlCommentReply, rLayoutPostSingleImage, rLayoutPostURL, rImgLike, rlMain;
    private RelativeLayout rLayoutLike, rLayoutBack;
    private RelativeLayout rLayoutComment, rErroVideo;
    private RelativeLayout rLayoutPostYoutTubeVideo, rLayoutOpc,rLayoutFollow,rLayoutUnFollow;
    private RelativeLayout rLayoutUserDetails, rLayoutLinkImg;
    private RecyclerView recycleView, recycler_viewComments;
    private TextView txtLikeCount, txtCommentCount, txtLikeValue;
    private TextView txtUserFullName, txtTime, txtPost;
    private TextView txtFollow, txtUnFollow, txtErroVideo;
    private LinkableTextView txtPostDescription;
    private TextView txtLinkTitle, txtLinkDescription, txtLinkUrl;
    private ImageView imgUser, imgPost, imgComment,imgComment2, imgUnmute, imgLike, imgUrl, imgYouTubeUrl;
    private RelativeLayout imgCancel;
    private LinearLayout lLayoutAlbum;
    private Typeface typeLatoRegular, typeLatoBold;

    private MultiAutoCompleteTextView edText;
    private FriendsAdapters friendsAdapter;
    private PostCommentsAdapter commentAdapter;
    private RecycleAdapter recycleAdapter;
    private SessionManager sessionManager;
    private TextView txtMuteStatus, txtMediaCount, txtAppTitle, txtVideoTime, txtYoutubeTitle, txtYoutubeDescription, txtYoutubeUrl;
    private ProgressBar pBarVideo;
    private View viewComment;
    /**
     * width is 0 until getScreenWidth runs in onCreate.
     */
    public RelativeLayout telaload; public int width = 0;
    private TextView txtReplyName;
    private WrapContentViewPager viewPagerMedia;
    private CardView cvYoutubeURL;

    private List<ParseUser> getObjects;
    private List<ParseObject> getParseObjects;
    private List<TagUserGetSet> listFriends,listTaggedFriends ;
    private List<PostCommentGetSet> listComments;
    private List<UserPostsGetSet> listPostsAlbum;

    private VideoView videoView2;
    private FragmentAdapter pagerAdapter;
    private PostCommentGetSet commentGetSet;
    public int hitApi = 0, loopnumber = 0, setAdapter=0;
    private PostDetailInterface postDetailInterface;
    private FrameLayout pBarPostComment;
    private UserDatabase userDatabase;
    private User userGetSet;
    private ImageView imgVideoView;
    private LayoutInflater mInflater;
    private LinearLayoutManager mLinearLayoutManager;
    private ScrollView scrollView;
    long last_text_edit = 0;
    boolean already_queried = false;
    private Runnable input_finish_checker;
    private PageIndicatorView pageIndicatorView;
    private ImageView thumbnail_view,imgVimeosVideo,imgYoutTubeVideo;private ProgressBar pBarFollow,pBarUnFollow;
    private CardView card_viewUrl;
    private List<String> videoRatioList     = new ArrayList<String>();
    public static ActivityPostDetails instance;
    private String postDecWithTaggedUsers                           = "";
    private String beforOneTaggedUsers                              = "";
    private String afterFirstTagUser                                = "";
    private String afterFirstTagUser1                               = "";
    private String postTimeStamp                                    = "";
    private List<String> listPushEnableUsers;
    private List<PostCommentGetSet> listPostComments;
    private HashMap<String, UrlGetSet> url;
    private HashMap<String, MediaGetSet> media;
    private long likeCount                                          = 0;
    private HashMap<String, TaggedUsersInDescGetSet> taggedInDesc;
    private HashMap<String, TaggedWithUserGetSet> taggedWithUser;
    private HashMap<String, HashTagGetSet> hashTags;
    private ArrayList<String> taggedWithUsers;
    private String userFullName                                     = "";
    private String userEmail                                        = "";
    private String userImg                                          = "";
    private String getPostTime                                      =   null;
    private  String fromClass="";
    private  int visibleThreshold=1;
    private  String clickString1="";
    private  String clickString2="";
    private  String getUser="";
    private  String getTaggedUser="";
    private  String getUserId="";
    private  ArrayList<String> listTaggedWithUser=new ArrayList<>();
    private  String postId="";
    private  String postLike="";
    private  String postLikes="";
    private  String postLikesx="";
    private  String getPostDescription="";
    private  String commentCount="";
    private  String likexCount="";
    private  int getPostLikes=0;
    private  List<String> userIdList=new ArrayList<>();
    private  List<ParseFile> postAlbumList=new ArrayList<>();
    private  List<ParseFile> thumbnailList=new ArrayList<>();
    private  List<String> albumMediaTypes=new ArrayList<String>();
    private  List<String> albumMediaDesc=new ArrayList<String>();
    private  HashMap<String, String> hMapTag =null;
    private  String userId                                          =  "";
    private  String description                                     =  "";
    private  String linkDescription                                 =  "";
    private String link_img_url                                    =  "";
    private String linkTitle                                       =  "";
    private String link_url                                        =  "";
    private String post_privacy                                        =  "";
    private String post_type                                        =  "";
    private String timeStamp                                        =  "";
    private String profileImgUrl                                    =  "";
    private ArrayList<HashMap<String, String>> taggedWithUsers_arraylist;
    private ArrayList<HashMap<String, String>> taggedUsersInComments_list;
    private ArrayList<HashMap<String, String>> taggedUsersInDesc_arraylist;
    private ArrayList<HashMap<String, String>> post_album_arrlist;
    private ArrayList<HashMap<String, String>> postMedia_arrlist;
    private  int position                                           =  0;
    /**
     * The two view-type constants must stay distinct, because an adapter tells item rows from
     * loading rows by this value.
     */
    private final int VIEW_TYPE_ITEM                                =  0;
    private final int VIEW_TYPE_LOADING                             =  1;
    private String _getPostTime                                     =  "";
    private String isMute                                           =  "0";
    private String getName                                          =  "";
    private String getUsername                                       =  "";
    private String getEmail                                         =  "";
    private String getImageProfile                                  =  "";
    private String getProfile_type                                  =  "";
    private int getTextLength                                       =  0;
    private String searchValue                                      =  "";
    private Handler h= new Handler();

    private long idle_min = 2000;
    public int height;
    private String currentUserId = "", AutorpostId = "";
    private int totalItemCount, lastVisibleItem, listSize = 0;
    private ArrayList<String> mData;
    private boolean isLoading;
    private OnLoadMoreListener mOnLoadMoreListener;
    private PopupWindow mDropdown = null;
    private String commentTimeStamp = "", userName = "", post_likes = "0";
    private boolean running = false;
    private int count = 0, loadType = 1, pageScroll = 4, loadMoreFlag = 0, skipItems = 0;
    private boolean isShowTimer = false;
    private int i = 0;
    private ConnectionDetector connectionDet;
    private FrameLayout adContainerView;
    private AdView mAdView;
    private RecyclerView mRecyclerAlbum;

    /**
     * Returns the static instance field exactly as stored. It stays null until something assigns
     * it.
     */
    public static ActivityPostDetails getInstance() {
        return instance;
    }

    /**
     * Builds an extractor-based source for a single media file at uri. Each call creates a new
     * data source factory, whose user agent is built from the "Fenranix" name.
     */
    private MediaSource buildMediaSourceNew(Uri uri, int type) {

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "Fenranix"));
        return new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
    }

    @Override
    protected void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
        SharedPreferences prefs = getSharedPreferences("temaCheck", MODE_PRIVATE);
        boolean restoredText = prefs.getBoolean("temaCondition", false);
        if (restoredText) {
            // setTheme has to run before setContentView, or views inflated from the layout keep
            // the previous theme. A missing "temaCondition" value reads as false, which selects
            // AppTheme.
            setTheme(R.style.DarkTheme);
        } else
        {
            setTheme(R.style.AppTheme);
        }


        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS exists only from API 21, so older devices skip it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        // The content view must be set before uiInitialize, because the views it finds by id exist
        // only after inflation.
        setContentView(R.layout.layout_post_details);
        userDatabase    = new UserDatabase(this);
        uiInitialize();
        // Typefaces are loaded before setTypeFace applies them to the views.
        initializeTypeface();
        setTypeFace();
        getScreenWidth();
        getIntentValues();

        //Admob Config
        MobileAds.initialize(this, getString(R.string.admob_app_id));
        adContainerView = (FrameLayout) findViewById(R.id_2.ad_view_container);
        mAdView = new AdView(this);
        mAdView.setAdUnitId("YOUR_AD_UNIT_ID");
        // The AdView is attached to its container before it loads, so the banner is visible as
        // soon as it is filled.
        adContainerView.addView(mAdView);
        loadBanner();

        // listFriends, listTaggedFriends and listComments stay null until this point, so the steps
        // called earlier in onCreate must not touch them. videoRatioList is replaced here by a
        // fresh empty list.
        listFriends         = new ArrayList<>();
        listTaggedFriends   = new ArrayList<>();
        listComments        = new ArrayList<>();
        videoRatioList      = new ArrayList<>();

        // Initialize Interface
        postDetailInterface =   this;
        Handler handler = new Handler();
        // The Handler was created on the main thread, so this runnable runs on the UI thread about
        // 100 ms after onCreate. The catch also covers LoginUserProfileFragment.getInstance()
        // returning null, so a missing fragment cannot crash this activity.
        handler.postDelayed(new Runnable() {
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
    /**
     * Stores the default display size in pixels into the public height and width fields, which
     * read 0 until this runs.
     */
    private void getScreenWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;
        Log.e("height" + height, "::width::" + width);
    }

    private void loadBanner() {
        // Requests from the listed test device are served test ads.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").                build();
        AdSize adSize = getAdSize();

        // Set the adaptive ad size on the ad view.
        mAdView.setAdSize(adSize);

        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);
    }
    /**
     * Returns an anchored adaptive banner size for the current orientation. Its height is derived
     * from the width in dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        // The display width is in physical pixels, but the adaptive banner API takes a width in
        // dp, so it is divided by density. For example, 1080 px at density 2.625 gives 411 dp. The
        // cast truncates toward zero.
        int adWidth = (int) (outMetrics.widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

}

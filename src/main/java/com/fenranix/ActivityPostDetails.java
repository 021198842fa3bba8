/*
 * Shows one post in full and lets the signed-in user act on it: like or unlike, comment with @-tag
 * suggestions, follow or unfollow the author, share, report, edit or delete. Intent extras seed
 * the header and start fetchPostDetails, whose Parse callback fills the shared fields (post_type,
 * description, tagged-user maps, post_album_arrlist, like state) that the click handlers read
 * later. Comments load only after the post, through fetchPostComments, and that callback hides the
 * telaload layer. For VIDEO posts the thumbnail load calls playVideo, and onPrepared starts a
 * timer thread that stops when running turns false. Other screens reach this activity through the
 * static instance.
 */
package com.fenranix;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.meldeto.FriendsAdapters;
import com.meldeto.PostCommentsAdapter;
import com.meldeto.RecycleAdapter;
import com.meldeto.ShowTaggedFriendsAdapter;
import com.database.UserDatabase;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.zalnevan.HomeFragment;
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
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.rd.PageIndicatorView;
import com.simplelinkabletext.Link;
import com.simplelinkabletext.LinkableTextView;
import com.utils.ClassMethods;
import com.utils.Config;
import com.utils.ConnectionDetector;
import com.utils.SessionManager;
import com.utils.TagUserInDescTokenizer;
import com.utils.WrapContentViewPager;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as PostDetailInterface, whose implementation is handed to PostCommentsAdapter, so reply
 * taps can come back through onClickReply. It is also the prepared and completion listener for
 * videoView2, which playVideo registers.
 */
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
     * telaload is the full-screen loading layer. It is shown before each fetchPostDetails and
     * hidden when comments finish loading or the post fetch fails. width holds the screen width in
     * pixels from getScreenWidth, and playVideo reads it back through getInstance().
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
    /**
     * Setting hitApi to 1 makes the next onResume show telaload and fetch the post again;
     * postComment sets it through getInstance() when fromClass is postDetailsScreen.
     * setNullAdapter raises setAdapter and onResume clears it. loopnumber records how many comment
     * rows the last fetch returned.
     */
    public int hitApi = 0, loopnumber = 0, setAdapter=0;
    private PostDetailInterface postDetailInterface;
    private FrameLayout pBarPostComment;
    private UserDatabase userDatabase;
    private User userGetSet;
    private ImageView imgVideoView;
    private LayoutInflater mInflater;
    private LinearLayoutManager mLinearLayoutManager;
    private ScrollView scrollView;
    /**
     * last_text_edit records the time of the last whole-text @ search in the comment watcher, and
     * already_queried is cleared at that same point.
     */
    long last_text_edit = 0;
    boolean already_queried = false;
    private Runnable input_finish_checker;
    private PageIndicatorView pageIndicatorView;
    private ImageView thumbnail_view,imgVimeosVideo,imgYoutTubeVideo;private ProgressBar pBarFollow,pBarUnFollow;
    private CardView card_viewUrl;
    /**
     * Filled from the post's video_ratio list. playVideo uses entry 1 as the pixel height of
     * imgVideoView, so a non-empty list needs at least two entries.
     */
    private List<String> videoRatioList     = new ArrayList<String>();
    /**
     * Static handle to the live screen, set in uiInitialize and cleared in onBackPressed. It is
     * null before the first onCreate and after back is pressed, so callers going through
     * getInstance() must expect null.
     */
    public static ActivityPostDetails instance;
    /**
     * These four strings hold the description text and prefixes of it, and the prefix lengths mark
     * where the clickable tagged-name spans start and end in addTaggedUsers and addTwoTaggedUsers.
     * postDecWithTaggedUsers is the whole displayed text. The other three are the cut points
     * before the first name, after the first name, and after the separator that follows the first
     * name.
     */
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
    /**
     * Display form of the post time as returned by ClassMethods.getTimeStamp, shown in txtTime.
     */
    private String getPostTime                                      =   null;
    private  String fromClass="";
    private  int visibleThreshold=1;
    private  String clickString1="";
    private  String clickString2="";
    private  String getUser="";
    private  String getTaggedUser="";
    private  String getUserId="";
    /**
     * Display names of the users the post is tagged with. It is taken first from the
     * taggedWithUsers extra and then rebuilt from taggedWithUsers_arraylist. Its size (one, two,
     * or more) picks how the description line is built.
     */
    private  ArrayList<String> listTaggedWithUser=new ArrayList<>();
    private  String postId="";
    /**
     * postLike is "1" when the current user's id is in the post's user_like_post list and "0"
     * otherwise. rImgLike toggles it, and the heart icon is chosen from it.
     */
    private  String postLike="";
    private  String postLikes="";
    private  String postLikesx="";
    private  String getPostDescription="";
    private  String commentCount="";
    /**
     * likexCount holds the post's like_count as a string, which may be zero-padded such as "05".
     * The like button adds or subtracts one from it, and the likes list opens only when it parses
     * above 0.
     */
    private  String likexCount="";
    /**
     * getPostLikes counts the ids in user_like_post and moves by one on each like or unlike tap.
     */
    private  int getPostLikes=0;
    /**
     * Shared scratch list. fetchPostDetails and the like handlers store the post's liker ids here,
     * and fetchPostComments overwrites it with each comment's liker ids.
     */
    private  List<String> userIdList=new ArrayList<>();
    private  List<ParseFile> postAlbumList=new ArrayList<>();
    private  List<ParseFile> thumbnailList=new ArrayList<>();
    private  List<String> albumMediaTypes=new ArrayList<String>();
    private  List<String> albumMediaDesc=new ArrayList<String>();
    /**
     * Scratch map reassigned for every item built in the fetch loops. Each new map is added to a
     * list before the next iteration replaces the field.
     */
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
    /**
     * One map per media item of the post, with the keys mediaType, mediaDesc, isMute, media_url
     * and media_urlx (the thumbnail url). It is built in fetchPostDetails only when the post has
     * media_types, so it stays null for other posts. The IMAGE and VIDEO handling reads item 0.
     */
    private ArrayList<HashMap<String, String>> post_album_arrlist;
    private ArrayList<HashMap<String, String>> postMedia_arrlist;
    private  int position                                           =  0;
    private final int VIEW_TYPE_ITEM                                =  0;
    private final int VIEW_TYPE_LOADING                             =  1;
    private String _getPostTime                                     =  "";
    /**
     * "0" means sound on and "1" means muted. Both imgUnmute and a tap on the video area toggle
     * it, and each copies the value into txtMuteStatus.
     */
    private String isMute                                           =  "0";
    private String getName                                          =  "";
    private String getUsername                                       =  "";
    private String getEmail                                         =  "";
    private String getImageProfile                                  =  "";
    private String getProfile_type                                  =  "";
    /**
     * Zero until the first edit of the comment box. That first edit stores the text length here,
     * and from then on the watcher only looks at the last space-separated word for an @ search.
     */
    private int getTextLength                                       =  0;
    /**
     * The last @ token passed to searchTaggedUser, including its leading @.
     */
    private String searchValue                                      =  "";
    private Handler h= new Handler();

    private long idle_min = 2000;
    public int height;
    private String currentUserId = "", AutorpostId = "";
    private int totalItemCount, lastVisibleItem, listSize = 0;
    private ArrayList<String> mData;
    private boolean isLoading;
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * The popup menu that is currently open. Each show method replaces it, and later click
     * handlers and deletePost dismiss it through this field.
     */
    private PopupWindow mDropdown = null;
    private String commentTimeStamp = "", userName = "", post_likes = "0";
    /**
     * Keeps the remaining-time thread in onPrepared looping. It is volatile so the background
     * thread sees the false written by onDestroy.
     */
    private volatile boolean running = false;
    private int count = 0, loadType = 1, pageScroll = 4, loadMoreFlag = 0, skipItems = 0;
    /**
     * Limits the remaining-time label to the first onPrepared after a VIDEO post is bound.
     * fetchPostDetails resets it to false on each VIDEO load.
     */
    private boolean isShowTimer = false;
    private int i = 0;
    private ConnectionDetector connectionDet;
    private FrameLayout adContainerView;
    private AdView mAdView;
    private RecyclerView mRecyclerAlbum;

    /**
     * Returns the static instance, which is null before uiInitialize runs and after onBackPressed.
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

    /**
     * The theme is chosen before setContentView so the inflated layout picks it up. The setup
     * order matters: uiInitialize looks up the views, the typefaces are then created and applied,
     * and the screen size is read. Only after that does getIntentValues fill the views and
     * possibly start fetchPostDetails, which needs telaload and the text views.
     */
    @Override
    protected void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
        // The boolean temaCondition in the preferences file temaCheck selects DarkTheme when true.
        // A missing value counts as false and gives AppTheme.
        SharedPreferences prefs = getSharedPreferences("temaCheck", MODE_PRIVATE);
        boolean restoredText = prefs.getBoolean("temaCondition", false);
        if (restoredText) {
            setTheme(R.style.DarkTheme);
        } else
        {
            setTheme(R.style.AppTheme);
        }


        // From Lollipop on, the window is allowed to draw the system bar backgrounds itself.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        setContentView(R.layout.layout_post_details);
        userDatabase    = new UserDatabase(this);
        uiInitialize();
        initializeTypeface();
        setTypeFace();
        getScreenWidth();
        getIntentValues();

        //Admob Config
        MobileAds.initialize(this, getString(R.string.admob_app_id));
        // The banner view is created in code and added to ad_view_container. loadBanner must run
        // after this because it sizes and loads mAdView.
        adContainerView = (FrameLayout) findViewById(R.id.ad_view_container);
        mAdView = new AdView(this);
        mAdView.setAdUnitId("YOUR_AD_UNIT_ID");
        adContainerView.addView(mAdView);
        loadBanner();

        // These lists are recreated here, after uiInitialize and getIntentValues.
        // listTaggedFriends must be non-null before a comment is sent or a friend is picked from
        // the dropdown.
        listFriends         = new ArrayList<>();
        listTaggedFriends   = new ArrayList<>();
        listComments        = new ArrayList<>();
        videoRatioList      = new ArrayList<>();

        // Initialize Interface
        postDetailInterface =   this;
        // 100 ms after creation, asks LoginUserProfileFragment's instance to run setNullAdapter.
        // If there is no instance, the call throws and the exception is only printed.
        Handler handler = new Handler();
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
     * Stores the display size in pixels in height and width. width later sets the width of the
     * video placeholder in playVideo.
     */
    private void getScreenWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;
        Log.e("height" + height, "::width::" + width);
    }

    /**
     * Builds the ad request, sets an adaptive size for the current width, then loads the ad.
     * setAdSize has to come before loadAd.
     */
    private void loadBanner() {
        // addTestDevice marks requests coming from the listed device id as test requests.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").                build();
        AdSize adSize = getAdSize();

        // Set the adaptive ad size on the ad view.
        mAdView.setAdSize(adSize);

        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);
    }
    /**
     * Adaptive banners take their width in dp, so the pixel width is divided by density. For
     * example, a 1080 px wide screen at density 3.0 gives 360, cast to int.
     */
    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        int adWidth = (int) (outMetrics.widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

/**
 * Sets instance, binds every view, and installs the listeners for commenting, @ suggestions,
 * copying, the likes list, back, reply cancel, follow and unfollow. It must run after
 * setContentView. The post-specific listeners are added later by fetchPostDetails.
 */
private void uiInitialize(){
    instance = this;
    connectionDet = new ConnectionDetector(this);
    sessionManager = new SessionManager(this);
    taggedWithUsers_arraylist = new ArrayList<>();
    taggedUsersInDesc_arraylist = new ArrayList<>();
    taggedWithUsers = new ArrayList<>();
    mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    txtMuteStatus=findViewById(R.id.txtMuteStatus);
    scrollView=findViewById(R.id.scrollView);
    imgUnmute=findViewById(R.id.imgUnmute);
    mRecyclerAlbum=findViewById(R.id.mRecyclerAlbum);
    lLayoutAlbum=findViewById(R.id.lLayoutAlbum);
    pageIndicatorView=findViewById(R.id.pageIndicatorView);
	pBarVideo=findViewById(R.id.pBarVideo);
	pBarFollow=findViewById(R.id.pBarFollow);
	pBarUnFollow=findViewById(R.id.pBarUnFollow);
    viewPagerMedia=findViewById(R.id.viewPagerMedia);
	rlMain=findViewById(R.id.rlMain);
	rlCommentReply=findViewById(R.id.rlCommentReply);
	txtReplyName=findViewById(R.id.txtReplyName);
	imgCancel=findViewById(R.id.imgCancel);
	// Gives focus to rlMain so the comment box does not start out focused. The @ search in the
	// text watcher only runs while edText has focus.
	try {
		rlMain.requestFocus();
	} catch (Exception e) {
		e.printStackTrace();
	}
    rLayoutBack=findViewById(R.id.rLayoutBack);
    rLayoutPostSingleImage=findViewById(R.id.rLayoutPostSingleImage);
    rLayoutPostYoutTubeVideo=findViewById(R.id.rLayoutPostYoutTubeVideo);
	rErroVideo=findViewById(R.id.rErroVideo);
    rLayoutPostURL=findViewById(R.id.rLayoutPostURL);
    rLayoutLike=findViewById(R.id.rLayoutLike);
	telaload=findViewById(R.id.telaload);
	rImgLike=findViewById(R.id.rImgLike);
	rLayoutUserDetails=findViewById(R.id.rLayoutUserDetails);
	rLayoutLinkImg=findViewById(R.id.rLayoutLinkImg);
	rLayoutFollow=findViewById(R.id.rLayoutFollow);
	rLayoutUnFollow=findViewById(R.id.rLayoutUnFollow);
    card_viewUrl=findViewById(R.id.card_viewUrl);
	cvYoutubeURL=findViewById(R.id.cvYoutubeURL);
    imgPost=findViewById(R.id.imgPost);
    imgUrl=findViewById(R.id.imgUrl);
    imgYouTubeUrl=findViewById(R.id.imgYouTubeUrl);
    imgLike=findViewById(R.id.imgLike);
	imgUser=findViewById(R.id.imgUser);
    rLayoutOpc=findViewById(R.id.rLayoutOpc);
	imgVideoView=findViewById(R.id.imgVideoView);
	txtAppTitle=findViewById(R.id.txtAppTitle);
	txtAppTitle.setText(getString(R.string.text_postsdetail1));
	txtLinkTitle=findViewById(R.id.txtLinkTitle);
	txtYoutubeTitle=findViewById(R.id.txtYoutubeTitle);
    txtLinkDescription=findViewById(R.id.txtLinkDescription);
	txtYoutubeDescription=findViewById(R.id.txtYoutubeDescription);
    txtLinkUrl=findViewById(R.id.txtLinkUrl);
	txtYoutubeUrl=findViewById(R.id.txtYoutubeUrl);
    txtLikeValue=findViewById(R.id.txtLikeValue);
	txtErroVideo=findViewById(R.id.txtErroVideo);
    txtLikeCount=findViewById(R.id.txtLikeCount);
    txtCommentCount=findViewById(R.id.txtCommentCount);
    txtPostDescription=findViewById(R.id.txtPostDescription);
	txtUserFullName=findViewById(R.id.txtUserFullName);
	txtTime=findViewById(R.id.txtTime);
	txtUnFollow=findViewById(R.id.txtUnFollow);
	txtFollow=findViewById(R.id.txtFollow);
	txtVideoTime=findViewById(R.id.txtVideoTime);
    listPushEnableUsers=new ArrayList<>();
    taggedUsersInComments_list=new ArrayList<>();
    listPostComments=new ArrayList<>();
    // Reads the signed-in user's id. uiInitialize assumes ParseUser.getCurrentUser() is not null.
    currentUserId=ParseUser.getCurrentUser().getObjectId();
    rLayoutComment=findViewById(R.id.rLayoutComment);
    recycler_viewComments=findViewById(R.id.recycler_viewComments);
    recycler_viewComments.setLayoutManager(new LinearLayoutManager(this));
    pBarPostComment=findViewById(R.id.pBarPostComment);
    imgComment=findViewById(R.id.imgComment);
    imgComment2=findViewById(R.id.imgComment2);
    viewComment=findViewById(R.id.viewComment);
    edText= findViewById(R.id.edText);
    // The tokenizer decides which part of the text the autocomplete replaces when a suggestion is
    // picked.
    edText.setTokenizer(new TagUserInDescTokenizer());
	// position indexes listFriends because searchTaggedUser builds the adapter from that same
	// list. The chosen friend is appended to listTaggedFriends, which postComment turns into
	// users_tagged_in_comments. Picking the same friend twice adds two entries.
	edText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			Log.e("getUserName::", "::" + listFriends.get(position).getUserName());
			Log.e("getUserId::", "::" + listFriends.get(position).getUserId());
			TagUserGetSet getSet=new TagUserGetSet();
			getSet.setUserName(listFriends.get(position).getUserName());
			getSet.setUserId(listFriends.get(position).getUserId());
			listTaggedFriends.add(getSet);
		}
	});

    //Comment Button Click Listener
    rLayoutComment.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Text that is only whitespace is ignored. The untrimmed text is what gets posted
            // below.
            String getComment=edText.getText().toString().trim();
            if(getComment.length()!=0){

                // Disables the button and swaps the send icons for a spinner so a second tap
                // cannot post again while the request runs. Each exit path of postComment turns
                // the button back on.
                rLayoutComment.setEnabled(false);
                imgComment.setVisibility(View.GONE);
                imgComment2.setVisibility(View.GONE);
                pBarPostComment.setVisibility(View.VISIBLE);
                // Reads the post again to get its current comment_count before computing the new
                // value.
                ParseQuery<ParseObject> parseQuery = ParseQuery.getQuery("Post");
                parseQuery.whereEqualTo("objectId", postId);
                parseQuery.getInBackground(postId, new GetCallback<ParseObject>() {
                    public void done(ParseObject object, ParseException e) {
                        if (e == null) {

                            // Worked example: comment_count "07" parses to 7, the new count is 8,
                            // and the one-digit string "8" is padded to "08". "9" gives "10" with
                            // no padding. A missing key starts from 0 and gives "01". A stored
                            // value that is not numeric makes parseInt throw.
                            int count=0;
                            if(object.has("comment_count")){
                                count =Integer.parseInt(object.getString("comment_count"));
                            }

                            int c = count + 1;
                            String value = String.valueOf(c);

                            if(value.length()==1){
                                value="0"+value;
                            }
                            // postComment saves the row and later writes value as the post's
                            // comment_count. The box is cleared right after the call, so
                            // postComment gets the text only through its argument.
                            postComment(edText.getText().toString(),value);
                            edText.setText("");
                            hideKeyboard();
                        } else {
                            // When the post fetch fails, the button and send icon come back and
                            // the spinner goes away. Nothing is saved.
                            rLayoutComment.setEnabled(true);
                            imgComment.setVisibility(View.VISIBLE);
                            pBarPostComment.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }
    });

    txtPostDescription.setOnLongClickListener(new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View view) {
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			// Long press copies the whole displayed description, tag text included, as plain text.
			ClipData clip = ClipData.newPlainText("url", txtPostDescription.getText());
			clipboard.setPrimaryClip(clip);
			Toast.makeText(ActivityPostDetails.this,getString(R.string.msg_post_copy),Toast.LENGTH_SHORT).show();
			return true;
		}
	});
	//Like Text Click Listener
    txtLikeCount.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // likexCount may be zero-padded, such as "03". parseInt reads it as 3, and the likes
            // list opens only for a count above 0.
            if(Integer.parseInt(likexCount) > 0) {
                Intent intent = new Intent(ActivityPostDetails.this, ActivityPostLikes.class);
                intent.putExtra("postId", postId);
                startActivity(intent);
                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            }
        }
    });
    edText.addTextChangedListener(new TextWatcher() {

        // The active send icon shows only while the box has text; the other icon shows while it is
        // empty.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(s.toString().length() > 0) {
                imgComment.setVisibility(View.VISIBLE);
                imgComment2.setVisibility(View.GONE);
            }else{
                imgComment.setVisibility(View.GONE);
                imgComment2.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Drives the @ suggestions. On the first non-empty edit (getTextLength still 0), the whole
        // text is searched if it starts with @. After that the dropdown is closed and only the
        // word after the last space is checked: "hi @an" searches "@an", while "hi @" is skipped
        // because the word must be at least two characters long. Text with no space is searched
        // whole if it starts with @.
        @Override
        public void afterTextChanged(Editable edText) {
            String str = edText.toString();

            if(getTextLength==0){

                // Stores the current length, which switches the watcher to last-word mode for
                // every later edit. An empty box leaves it at 0.
                getTextLength = ActivityPostDetails.this.edText.getText().length();
				try {
					if (str.length() > 0) {
						// substring(0, 1) is the first character. Text that does not start with @
						// closes the dropdown instead.
						if (str.substring(0, 1).equals("@")) {
							if(!ActivityPostDetails.this.edText.getText().toString().equals("")&& ActivityPostDetails.this.edText.isFocused()) {
								Log.e("1111", "1111");
								searchValue = str;
								searchTaggedUser(searchValue);
							}
						}else{
							ActivityPostDetails.this.edText.dismissDropDown();
						}
					}
				}catch (Exception e){e.printStackTrace();}
            }else{
				// The old dropdown is closed before each new search so only fresh results show.
				ActivityPostDetails.this.edText.dismissDropDown();
			if (str.length() > 0){
							if(str.contains(" ")){
							// Takes the characters after the final space. For "see @bo",
							// lastIndexOf gives 3 and getSearch is "@bo".
							String getSearch=str.substring(str.lastIndexOf(" ")+1,str.length());
                                try {
                                    if (getSearch.length() > 1) {
                                        if (getSearch.substring(0, 1).equals("@")) {
                                            if (!ActivityPostDetails.this.edText.getText().toString().equals("") && ActivityPostDetails.this.edText.isFocused()) {
                                                Log.e("2222", "2222");
                                                searchValue = getSearch;
                                                searchTaggedUser(searchValue);
                                            }
                                        } else {
                                            ActivityPostDetails.this.edText.dismissDropDown();
                                        }
                                    }
                                }catch (Exception e){e.printStackTrace();}

						}else if(str.substring(0,1).equals("@")){
                                // There is no space yet, so the whole text is the token, such as
                                // "@an". Unlike the other branches, this one does not check focus.
                                Log.e("3333", "3333");
                                searchValue = str;
                                last_text_edit = System.currentTimeMillis();
                                already_queried = false;
                                searchTaggedUser(searchValue);
							}
						}
			}

        }
    });




		//Back Button Click Listener
	rLayoutBack.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Delegates to onBackPressed so the back button and system back share one exit path.
			onBackPressed();
		}
	});
	//Cancel Button Click Listener
	imgCancel.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Cancelling a reply hides the reply bar and drops both the text and the pre-filled
			// tag that onClickReply added.
			rlCommentReply.setVisibility(View.GONE);
			edText.setText("");
			listTaggedFriends=new ArrayList<>();
		}
	});

	//Button Unfollow user Click Listener
	rLayoutUnFollow.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// The button label tells the two cases apart. text_perfil33 is the label
			// fetchUserUpdatedStatus sets for a pending request (status "0"), and that case gets a
			// cancel-request dialog. Any other label gets the unfollow dialog.
			if(connectionDet.isConnectingToInternet()){
				if(txtUnFollow.getText().toString().equals(getString(R.string.text_perfil33))){
					AlertDialog.Builder builder = new AlertDialog.Builder(ActivityPostDetails.this);
					builder.setTitle(getString(R.string.text_perfil34));
					builder.setMessage(getString(R.string.text_perfil35));
					builder.setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// cancelRequest runs only after the user confirms; the Cancel button
							// just closes the dialog.
							cancelRequest(ParseUser.getCurrentUser().getObjectId(),userId);
						}

						// Looks up the follow row from the current user to toId. If its status is
						// already "1", the request was accepted in the meantime, so the user is
						// added to ActivityHome's list and to the local table instead of being
						// cancelled. Otherwise the row is deleted. A missing row and a query error
						// both lead to alreadyDeleteRequest.
						private void cancelRequest(String getCurrentUserId,final String toId){
							ParseQuery<ParseObject> parseQuery = ParseQuery.getQuery("User_follow");
							parseQuery.whereEqualTo("follower_id", getCurrentUserId);
							parseQuery.whereEqualTo("followed_id", toId);
							parseQuery.findInBackground(new FindCallback<ParseObject>() {

								@Override
								public void done(List<ParseObject> objects, ParseException e) {
									if (e == null) {
										if(objects.size()>0){
											ParseObject parseObject=objects.get(0);
											// "1" means the followed user accepted. The row is
											// kept, and the user is recorded locally with status
											// "1".
											if(parseObject.getString("status").equals("1")){
												// Needs ActivityHome's instance. The local insert
												// stores the name, username, email and image read in
												// fetchPostDetails, with status "1".
												ActivityHome.getInstance().listFriends.add(toId);
												long getId=userDatabase.insertUserData(toId, getName, getUsername, getEmail, getImageProfile, "1","");
												Log.e("getId::::","::::"+getId);
												alreadyAcceptRequest();
											}else{
												// A pending row is removed. On success the local
												// entry is removed too and the buttons flip back to
												// Follow.
												parseObject.deleteInBackground(new DeleteCallback() {
													@Override
													public void done(ParseException e) {
														if(e == null){
															// userId here is the activity field holding the
															// post's author, which is the same id as toId in
															// this flow.
															userDatabase.deleteUnfollowedUser(userId);
															rLayoutUnFollow.setVisibility(View.GONE);
															rLayoutFollow.setVisibility(View.VISIBLE);

															Toast.makeText(ActivityPostDetails.this, getString(R.string.noti_msg7),Toast.LENGTH_SHORT).show();
														}else{
															Log.e("error><><", "><><" + e.toString());
															String s=userId;
															alreadyDeleteRequest(s);
														}
													}
												});
											}
										}else{
											// No matching row exists on the server, and the dialog
											// lets the user clear the local state.
											String s=userId;
											alreadyDeleteRequest(s);
										}
									} else {
										String s=userId;
										alreadyDeleteRequest(s);
									}
								}

								// Tells the user the request was already accepted. Nothing else
								// changes.
								private void alreadyAcceptRequest(){
									AlertDialog.Builder builder5 = new AlertDialog.Builder(ActivityPostDetails.this);
									builder5.setTitle(getString(R.string.text_postsdetail2));
									builder5.setMessage(getString(R.string.text_postsdetail3));
									builder5.setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
									builder5.create().show();
								}

								// Tells the user the request is already gone. Pressing OK deletes
								// the local entry for s and shows Follow again.
								private void alreadyDeleteRequest(final String s){
									AlertDialog.Builder builder5 = new AlertDialog.Builder(ActivityPostDetails.this);
									builder5.setTitle(getString(R.string.text_perfil36));
									builder5.setMessage(getString(R.string.text_perfil37));
									builder5.setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											userDatabase.deleteUnfollowedUser(s);
											rLayoutUnFollow.setVisibility(View.GONE);
											rLayoutFollow.setVisibility(View.VISIBLE);
											dialog.dismiss();
										}
									});
									builder5.create().show();
								}
							});
						}
					});
					builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}else{

					// Unfollow confirmation for an accepted follow. Its text is the author's name
					// followed by "?".
					final Dialog dialog = new Dialog(ActivityPostDetails.this);
					dialog.setContentView(R.layout.layout_unfollow_user);
					dialog.setCanceledOnTouchOutside(false);
					TextView txtUserName=dialog.findViewById(R.id.txtUserName);
					TextView txtCancel=dialog.findViewById(R.id.txtCancel);
					TextView txtUnfollowUser=dialog.findViewById(R.id.txtUnfollowUser);
					txtUserName.setTypeface(typeLatoBold);
					txtCancel.setTypeface(typeLatoBold);
					txtUnfollowUser.setTypeface(typeLatoBold);
					txtUserName.setText(getName);
					txtUserName.append("?");
					txtCancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					txtUnfollowUser.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// While unFollowUser runs, both buttons are disabled and the label is
							// swapped for a spinner. Its callbacks turn them back on.
							dialog.dismiss();
							txtUnFollow.setVisibility(View.INVISIBLE);
							pBarUnFollow.setVisibility(View.VISIBLE);
							rLayoutFollow.setEnabled(false);
							rLayoutUnFollow.setEnabled(false);
							unFollowUser(userId);

						}
					});
					dialog.show();
				}
			}else{
				// Without a connection no request starts; only a toast is shown.
				Toast.makeText(ActivityPostDetails.this, getString(R.string.erro_internet),Toast.LENGTH_SHORT).show();
			}
		}
	});
	//Buton follow user Click Listener
	rLayoutFollow.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if(connectionDet.isConnectingToInternet()){
				txtFollow.setVisibility(View.INVISIBLE);
				pBarFollow.setVisibility(View.VISIBLE);
				// Both buttons stay disabled until the save callback of followPublicUser or
				// followUser enables them again.
				rLayoutFollow.setEnabled(false);
				rLayoutUnFollow.setEnabled(false);
				// profile_type "1" creates an accepted follow right away, and "0" creates a
				// pending request. Both values come from the author's user row read in
				// fetchPostDetails.
				if(getProfile_type.equals("1")){
					followPublicUser(userId,getEmail,getUsername,getName,getImageProfile);
				}else if(getProfile_type.equals("0")){
					followUser(userId,getEmail,getUsername,getName,getImageProfile);
				}
			}else{
				Toast.makeText(ActivityPostDetails.this, getString(R.string.erro_internet),Toast.LENGTH_SHORT).show();
			}
		}
	});

}



	private void searchTaggedUser(String query){

		listFriends = new ArrayList<>();
		String searchValue = query.substring(1, query.length());
		Log.e("searchValue11:::", "::::" + searchValue);

		try {
			listFriends = userDatabase.fetchFriends(searchValue);
			Log.e("listFriends??", "listFriends??" + listFriends.size());
			if (listFriends.size() > 0){

				friendsAdapter = new FriendsAdapters(ActivityPostDetails.this, R.layout.layout_tag_friends_in_desc_item, listFriends);
				edText.setAdapter(friendsAdapter);
				edText.showDropDown();
			}

		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Hides the keyboard for the focused view, then sets the window's soft input mode to always
	 * hidden. That mode stays on the window after this call.
	 */
	private void hideKeyboard() {
		try {
			// Check if a view has focus:
			View view = this.getCurrentFocus();
			if (view != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		try {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Finds every follow row from the current user to userId and deletes each one. The local table
	 * and ActivityHome's friends list are updated inside each delete callback.
	 */
	private void unFollowUser(final String userId){

		ParseQuery<ParseObject> query = ParseQuery.getQuery("User_follow");
		query.whereEqualTo("follower_id", ParseUser.getCurrentUser().getObjectId());
		query.whereEqualTo("followed_id", userId);
		query.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> objectList, ParseException e) {
				// An error or an empty result puts the buttons back at once. On an error the loop
				// below does not run.
				if (e != null || objectList.isEmpty()) {
					txtUnFollow.setVisibility(View.VISIBLE);
					pBarUnFollow.setVisibility(View.INVISIBLE);
					rLayoutFollow.setEnabled(true);
					rLayoutUnFollow.setEnabled(true);
				}
				if (e == null) {

					// Every matching User_follow row is deleted, so duplicate follow rows all go.
					// If the query fails or finds nothing, the buttons are reset above.
					for (ParseObject object : objectList) {
						object.deleteInBackground(new DeleteCallback() {

							@Override
							public void done(ParseException e) {

								// This runs once per deleted row. If the delete failed, only the
								// buttons are reset; otherwise the local table and the shared
								// friends list are updated.
								if (e != null) {
									Log.e("errorInDelete::", "::" + e.toString());
									txtUnFollow.setVisibility(View.VISIBLE);
									pBarUnFollow.setVisibility(View.INVISIBLE);
									rLayoutFollow.setEnabled(true);
									rLayoutUnFollow.setEnabled(true);
									return;
								}
								// Needs ActivityHome's instance to exist. The list entry equal to
								// userId is removed.
								ActivityHome.getInstance().listFriends.remove(userId);
								txtUnFollow.setVisibility(View.VISIBLE);
								pBarUnFollow.setVisibility(View.INVISIBLE);
								rLayoutUnFollow.setVisibility(View.GONE);
								rLayoutFollow.setVisibility(View.VISIBLE);

								rLayoutFollow.setEnabled(true);
								rLayoutUnFollow.setEnabled(true);

								// The local entry is removed last, after the screen shows Follow
								// again.
								userDatabase.deleteUnfollowedUser(userId);

								Log.e("unfollow Successfully::", "unfollow Successfully::");
							}
						});
					}
				}
			}
		});
	}

	private void followPublicUser(final String id,final String email, final String username, final String name, final String imgProfile) {

		// A public profile is followed at once, so the row is saved with status "1". The _User
		// pointers let other queries include the follower and followed users.
		ParseObject ojectFollow = new ParseObject("User_follow");
		ojectFollow.put("follower_id",  ParseUser.getCurrentUser().getObjectId());
		ojectFollow.put("followed_id", id);
		ojectFollow.put("status", "1");
		ojectFollow.put("parent_follower",ParseObject.createWithoutData("_User", ParseUser.getCurrentUser().getObjectId()));
		ojectFollow.put("parent_following", ParseObject.createWithoutData("_User", id));
		ojectFollow.saveInBackground(new SaveCallback() {

			@Override
			public void done(ParseException e) {

				// On save failure only the buttons are reset; the UI and the local table are not
				// updated.
				if (e != null) {
					Log.e("errorInFollowww:::", "::::"+e.toString());
					txtFollow.setVisibility(View.VISIBLE);
					pBarFollow.setVisibility(View.INVISIBLE);
					rLayoutFollow.setEnabled(true);
					rLayoutUnFollow.setEnabled(true);
					return;
				}
				txtFollow.setVisibility(View.VISIBLE);
				pBarFollow.setVisibility(View.INVISIBLE);
				rLayoutFollow.setVisibility(View.GONE);
				rLayoutUnFollow.setVisibility(View.VISIBLE);

				rLayoutFollow.setEnabled(true);
				rLayoutUnFollow.setEnabled(true);

				// A fixed label for an accepted follow. fetchUserUpdatedStatus uses a resource
				// string for the pending case instead.
				txtUnFollow.setText("FOLLOWING");

				// Records the followed user locally with status "1". fetchUserUpdatedStatus later
				// picks which button to show based on whether the user is in this table.
				Long follow_id = userDatabase.saveFollowedUser(id, email, username, name, imgProfile, "1");

				// Needs ActivityHome's instance. Only accepted follows are added to its list here.
				ActivityHome.getInstance().listFriends.add(id);

				Log.e("followSuccessfully:::", "followSuccessfully:::");

				// No push is sent when following oneself. Otherwise the target's Settings row must
				// exist and carry push_send_follow_request, whose value is forwarded as notiFlag.
				if (!id.equals(ParseUser.getCurrentUser().getObjectId())) {
					ParseQuery<ParseObject> queryFollow = ParseQuery.getQuery("Settings");
					queryFollow.whereEqualTo("user_id", id);
					queryFollow.getFirstInBackground(new GetCallback<ParseObject>() {
						@Override
						public void done(ParseObject object, ParseException e) {

							if (e == null) {

								if (object.has("push_send_follow_request")) {
									String getFollowFlag = object.getString("push_send_follow_request");
									sendNotificationToPublicFollowUser(id, getFollowFlag);
								}
							}
						}
					});
				}
			}
		});
	}

	/**
	 * Builds a payload shaped {aps: {badge: 1, sound, alert: {body, pushType, notiFlag, userId,
	 * userName}}} and sends it to the followed user through the SendPush cloud function. It then
	 * writes a follow_user row in Notifications. In this method the alert's userId is the
	 * follower's own id.
	 */
	private void sendNotificationToPublicFollowUser(String id, String getFollowFlag) {

		// The pattern is day-month-year, an underscore, 24-hour time and an AM/PM marker, in the
		// device's default locale. The shared timeStamp field is overwritten.
		timeStamp = new SimpleDateFormat("dd-MM-yyyy_HH:mm:ss a").format(new Date());

		JSONObject messageToSend = new JSONObject();
		JSONObject data = new JSONObject();
		JSONObject alert = new JSONObject();

		// Each put sits in its own try, so one JSONException leaves the other keys in place.
		try {
			alert.put("body",ParseUser.getCurrentUser().getString("name")+getString(R.string.noti_6));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			alert.put("pushType","follow_public_user");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			alert.put("notiFlag",getFollowFlag);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			alert.put("userId", ParseUser.getCurrentUser().getObjectId());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			alert.put("userName", ParseUser.getCurrentUser().getString("name"));

		} catch (JSONException e) {
			e.printStackTrace();
		}


		try {
			data.put("badge",1);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			data.put("sound","chime.aiff");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			data.put("alert",alert);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			messageToSend.put("aps",data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The cloud function receives the target id, an active flag, and the payload serialised to
		// a string. Its result and errors are ignored.
		Map<String, String> followersMap = new HashMap<>();
		followersMap.put("userId", id);
		followersMap.put("isActive", "1");
		followersMap.put("alertObject", messageToSend.toString());


		// Call the Parse Cloud function
		ParseCloud.callFunctionInBackground("SendPush", followersMap, new FunctionCallback<Object>() {
			@Override
			public void done(Object object, ParseException e) {
			}
		});

		// The in-app notification row is saved whatever the push outcome. post_id is empty because
		// a follow has no post.
		ParseObject notiObject = new ParseObject("Notifications");
		notiObject.put("from_id", ParseUser.getCurrentUser().getObjectId());
		notiObject.put("to_id", id);
		notiObject.put("notification_type", "follow_user");
		notiObject.put("time", timeStamp);
		notiObject.put("post_id", "");
		notiObject.put("parent_from",ParseObject.createWithoutData("_User", ParseUser.getCurrentUser().getObjectId()));
		notiObject.put("parent_to", ParseObject.createWithoutData("_User", id));
		notiObject.saveInBackground(new SaveCallback() {
			@Override
			public void done(ParseException e) {

			}
		});
	}

	/**
	 * Same flow as followPublicUser, but for a private profile. The row is saved with status "0"
	 * as a pending request, the label becomes CANCEL, the local entry gets status "0", and
	 * ActivityHome's friends list is not changed.
	 */
	private void followUser(final String id,final String email, final String username, final String name, final String imgProfile) {

		ParseObject ojectFollow = new ParseObject("User_follow");
		ojectFollow.put("follower_id",  ParseUser.getCurrentUser().getObjectId());
		ojectFollow.put("followed_id", id);
		ojectFollow.put("status", "0");
		ojectFollow.put("parent_follower",ParseObject.createWithoutData("_User", ParseUser.getCurrentUser().getObjectId()));
		ojectFollow.put("parent_following", ParseObject.createWithoutData("_User", id));
		ojectFollow.saveInBackground(new SaveCallback() {

			@Override
			public void done(ParseException e) {

				if (e != null) {
					Log.e("errorInFollowww:::", "::::"+e.toString());
					txtFollow.setVisibility(View.VISIBLE);
					pBarFollow.setVisibility(View.INVISIBLE);
					rLayoutFollow.setEnabled(true);
					rLayoutUnFollow.setEnabled(true);
					return;
				}
				txtFollow.setVisibility(View.VISIBLE);
				pBarFollow.setVisibility(View.INVISIBLE);
				rLayoutFollow.setVisibility(View.GONE);
				rLayoutUnFollow.setVisibility(View.VISIBLE);

				rLayoutFollow.setEnabled(true);
				rLayoutUnFollow.setEnabled(true);

				// CANCEL labels the pending state right after the request is sent. After a reload,
				// fetchUserUpdatedStatus shows text_perfil33 instead.
				txtUnFollow.setText("CANCEL");

				Long follow_id = userDatabase.saveFollowedUser(id, email, username, name, imgProfile, "0");

				Log.e("followSuccessfully:::", "followSuccessfully:::");

				// As in the public case, the push goes out only when the target is someone else
				// and their Settings row has push_send_follow_request.
				if (!id.equals(ParseUser.getCurrentUser().getObjectId())) {
					ParseQuery<ParseObject> queryFollow = ParseQuery.getQuery("Settings");
					queryFollow.whereEqualTo("user_id", id);
					queryFollow.getFirstInBackground(new GetCallback<ParseObject>() {
						@Override
						public void done(ParseObject object, ParseException e) {

							if (e == null) {

								if (object.has("push_send_follow_request")) {
									String getFollowFlag = object.getString("push_send_follow_request");
									Log.e("getFollowFlag<>","<>"+ getFollowFlag);
									Log.e("id<>","<>"+ id);
									sendNotificationToFollowUser(id, getFollowFlag);

								}
							}
						}
					});
				}
			}
		});
	}
	
	/**
	 * Builds the same aps payload as sendNotificationToPublicFollowUser, with pushType
	 * follow_user. Here the alert's userId is the target's id, and no Notifications row is
	 * written.
	 */
	private void sendNotificationToFollowUser(String id, String getFollowFlag) {

		timeStamp = new SimpleDateFormat("dd-MM-yyyy_HH:mm:ss a").format(new Date());

		JSONObject messageToSend = new JSONObject();
		JSONObject data = new JSONObject();
		JSONObject alert = new JSONObject();

		try {
			alert.put("body",ParseUser.getCurrentUser().getString("name")+getString(R.string.noti_7));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			alert.put("pushType","follow_user");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			alert.put("notiFlag",getFollowFlag);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			// Unlike the public variant, userId here is the followed user's id.
			alert.put("userId", id);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			alert.put("userName", ParseUser.getCurrentUser().getString("name"));

		} catch (JSONException e) {
			e.printStackTrace();
		}


		try {
			data.put("badge",1);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			data.put("sound","chime.aiff");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			data.put("alert",alert);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			messageToSend.put("aps",data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The arguments to SendPush are the recipient id, an active flag and the JSON payload
		// string.
		Map<String, String> followersMap = new HashMap<>();
		followersMap.put("userId", id);
		followersMap.put("isActive", "1");
		followersMap.put("alertObject", messageToSend.toString());


		// Call the Parse Cloud function
		ParseCloud.callFunctionInBackground("SendPush", followersMap, new FunctionCallback<Object>() {
			@Override
			public void done(Object object, ParseException e) {
			}
		});
	}

	/**
	 * Loads both Lato faces from the app's assets. setTypeFace and the follow dialogs read these
	 * fields, so this must run before them.
	 */
	private void initializeTypeface() {
		typeLatoBold = Typeface.createFromAsset(getAssets(), "fonts/Lato-Bold.ttf");
		typeLatoRegular = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");

	}

	/**
	 * Bold goes on names and link titles; regular goes on counts, time, description and link text.
	 */
	private void setTypeFace() {

		txtUserFullName.setTypeface(typeLatoBold);
		txtLinkTitle.setTypeface(typeLatoBold);
		txtYoutubeTitle.setTypeface(typeLatoBold);
		txtLikeCount.setTypeface(typeLatoRegular);
		txtCommentCount.setTypeface(typeLatoRegular);
		txtPostDescription.setTypeface(typeLatoRegular);
		txtTime.setTypeface(typeLatoRegular);
		txtLinkDescription.setTypeface(typeLatoRegular);
		txtYoutubeDescription.setTypeface(typeLatoRegular);
		txtLinkUrl.setTypeface(typeLatoRegular);
		txtAppTitle.setTypeface(typeLatoRegular);
		txtErroVideo.setTypeface(typeLatoRegular);
		txtYoutubeUrl.setTypeface(typeLatoRegular);
	}

	private void getIntentValues(){

			// "position" defaults to 0. A value of -1 leaves position unchanged.
			if (getIntent().getIntExtra("position", 0) != -1){

				position = getIntent().getIntExtra("position", 0);
				Log.e("gettingPos<><>","<><>"+position);
			}

			// AutorpostId is copied into each new comment row as autor_post_id.
			if (getIntent().getStringExtra("AutorpostId") != null){

				AutorpostId = getIntent().getStringExtra("AutorpostId");
			}

			// fromClass also decides what onBackPressed does and which screen postComment
			// refreshes.
			if (getIntent().getStringExtra("fromClass") != null){
				fromClass =	getIntent().getStringExtra("fromClass");
			}

			// A postId starts the server fetch with the loading layer showing. Without one, the
			// screen only shows what the extras carry.
			if (getIntent().getStringExtra("postId") != null){

				postId = getIntent().getStringExtra("postId");

				// telaload stays up until fetchPostComments finishes or the post fetch fails.
				telaload.setVisibility(View.VISIBLE);
				fetchPostDetails(postId);
			}

			try
			{
				// When fromClass is set, the header is filled from the extras right away.
				// fetchPostDetails replaces these values when its callback runs.
				if (getIntent().getStringExtra("fromClass") != null) {

					// A missing extra leaves taggedWithUsers null and listTaggedWithUser
					// unchanged, so the plain-description branch is used.
					taggedWithUsers = getIntent().getExtras().getStringArrayList("taggedWithUsers");
					if (taggedWithUsers != null) listTaggedWithUser = taggedWithUsers;
					description = getIntent().getExtras().getString("description");

					// LinkMovementMethod is what lets the ClickableSpans in the description
					// receive taps.
					txtPostDescription.setMovementMethod(LinkMovementMethod.getInstance());

					if (listTaggedWithUser.size() > 0)
					{

						// The size picks the form. One name is appended after the post_com string.
						// Two names are joined by post_e. With more than two, the text shows the
						// first name, post_e, the count of the rest and post_outros.
						if (listTaggedWithUser.size() == 1) {

							postDecWithTaggedUsers = description + getString(R.string.post_com) + taggedWithUsers.get(0);
							beforOneTaggedUsers = description + getString(R.string.post_com);

							txtPostDescription.setText(addTaggedUsers(postDecWithTaggedUsers), TextView.BufferType.SPANNABLE);

						}
						if (listTaggedWithUser.size() ==2)
						{
							postDecWithTaggedUsers = description + getString(R.string.post_com) + taggedWithUsers.get(0) + getString(R.string.post_e) + listTaggedWithUser.get(1);
							beforOneTaggedUsers = description + getString(R.string.post_com);
							afterFirstTagUser1 = description + getString(R.string.post_com) + taggedWithUsers.get(0);
							afterFirstTagUser = description + getString(R.string.post_com) + taggedWithUsers.get(0) + getString(R.string.post_e);

							txtPostDescription.setText(addTwoTaggedUsers(postDecWithTaggedUsers), TextView.BufferType.SPANNABLE);
						}

						if (listTaggedWithUser.size() > 2)
						{
							// (size - 1) is concatenated as a number, so four tagged users show
							// the first name followed by 3.
							postDecWithTaggedUsers = description + getString(R.string.post_com) + taggedWithUsers.get(0) + getString(R.string.post_e) + (listTaggedWithUser.size() - 1) + getString(R.string.post_outros);
							beforOneTaggedUsers = description + getString(R.string.post_com);
							afterFirstTagUser1 = description + getString(R.string.post_com) + taggedWithUsers.get(0);
							afterFirstTagUser = description + getString(R.string.post_com) + taggedWithUsers.get(0) + getString(R.string.post_e);

							txtPostDescription.setText(addTwoTaggedUsers(postDecWithTaggedUsers), TextView.BufferType.SPANNABLE);
						}
					} else {
						// With nobody tagged, the plain text is shown, and LinkableTextView makes
						// @words and #words clickable through ShowHashtag.
						txtPostDescription.setText(description);
						txtPostDescription.addLinks(ShowHashtag()).build();
					}

					Log.e("time}}}", "time}}}" + getIntent().getStringExtra("time"));
					try {
						// The time extra goes through String.valueOf, so a missing extra is passed
						// on as the text "null".
						getPostTime = ClassMethods.getTimeStamp(String.valueOf(getIntent().getStringExtra("time")));
					} catch (Exception e) {
						e.printStackTrace();
					}

					Log.e("getPostTime}}}", "getPostTime}}}" + getPostTime);
					txtTime.setText(getPostTime);
					txtUserFullName.setText(getIntent().getStringExtra("name"));
				}

			// This local userImg is separate from the userImg field that editPost sends.
			String userImg = "";

					if (getIntent() .getStringExtra("userImg") != null){
						userImg = getIntent().getStringExtra("userImg");
					}

			Log.e("userImg11???","userImg11???"+userImg);
			try {
				// Fits, caches, crops to a circle and scales to 100 by 100 pixels before
				// cross-fading into imgUser.
				RequestOptions requestOptions = RequestOptions
						.fitCenterTransform()
						.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
						.apply(RequestOptions.circleCropTransform())
						.override(100, 100);

				Glide.with(ActivityPostDetails.this).load(userImg)
						.apply(requestOptions)
						.transition(DrawableTransitionOptions.withCrossFade())
						.into(imgUser);

			} catch (Exception e) {
				Log.e("userImg22???","userImg22???"+userImg);
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private String capsName(String strVal)
	{
		String returnValue = "";
		strVal = strVal.trim();
		String[] strArray =  strVal.split("\\s+");

		if (strArray.length > 0)
		{
			for(int i =0; i < strArray.length; i++ )
			{
				// Capitalises the first letter of each word and puts a space before every word.
				// For example, "foo bar" becomes " Foo Bar", with a leading space. A run of
				// whitespace between words counts as one separator. An empty input has no charAt(0)
				// and throws, so the input must be non-empty.
				returnValue = returnValue +" " + Character.toUpperCase(strArray[i].charAt(0)) +strArray[i].substring(1, strArray[i].length());
			}
		}else{
			returnValue = strVal + " " +Character.toUpperCase(strVal.charAt(0)) + strVal.substring(1, strVal.length());
		}
		return returnValue;
	}

	/**
	 * Loads the Post by id with its parent_id author included, fills every post field and view,
	 * registers the post-specific click handlers, and starts fetchPostComments. It is called from
	 * getIntentValues and from onResume when hitApi is 1, so each run binds the listeners on the
	 * same views again.
	 */
	private void fetchPostDetails(String postId) {
		Log.e("postId:::",":::"+postId);
		ParseQuery query = ParseQuery.getQuery("Post");
		query.whereEqualTo("objectId", postId);
		// Including parent_id makes the author's user row arrive with the post, so the name,
		// profile type and image can be read without another query.
		query.include("parent_id");
		query.getInBackground(postId, new GetCallback<ParseObject>() {

			@Override
			public void done(final ParseObject object, ParseException e) {
				if (e == null) {
					// likes
					List<String> checkLIst = object.getList("user_like_post");
					// A null list means nobody has liked the post. The loop sets postLike to "0"
					// for each id that is not the current user's and stops with "1" at a match.
					// For an empty list, postLike keeps its previous value.
					if (checkLIst != null) {
						Log.e("not null::","not null::");
						userIdList = object.getList("user_like_post");
						Log.e("getSize::","getSize::"+userIdList.size());
						// getPostLikes counts the entries in user_like_post, separately from the
						// stored like_count shown on screen.
						getPostLikes = userIdList.size();
						if(userIdList.size()>0){
							for (int i = 0; i < userIdList.size(); i++) {
								if (ParseUser.getCurrentUser().getObjectId()
										.equals(userIdList.get(i))) {
									postLike = "1";
									break;
								} else {
									postLike = "0";
								}
							}
						}else{
							getPostLikes = 0;
						}
					} else {
						Log.e("null::","null::");
						getPostLikes = 0;
						postLike = "0";
					}

					// album media
					List<String> checkLIst2 = object.getList("media_types");
					// Only posts with media_types get an album list. The lists are reset first so
					// a second fetch does not keep old items.
					if (checkLIst2 != null) {
						albumMediaTypes = new ArrayList<String>();
						albumMediaDesc = new ArrayList<String>();
						postAlbumList = new ArrayList<ParseFile>();
						thumbnailList = new ArrayList<ParseFile>();
						post_album_arrlist = new ArrayList<HashMap<String, String>>();
						videoRatioList = new ArrayList<>();
						albumMediaTypes = object.getList("media_types");
						albumMediaDesc = object.getList("media_description");
						postAlbumList = object.getList("postmedia");
						List<String> checkLIst3 = object.getList("thumbnail");
						// Without a thumbnail list, the media files double as thumbnails, so
						// media_urlx equals media_url.
						if (checkLIst3 == null) {
							thumbnailList = object.getList("postmedia");
						}else{
							thumbnailList = object.getList("thumbnail");
						}
						try {
							boolean HaveRatio = object.has("video_ratio");
							if (HaveRatio) {
								videoRatioList = object.getList("video_ratio");
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
				// The lists are read in parallel by index, so media_types, media_description and
				// the thumbnail list need at least as many entries as postmedia. Every item starts
				// muted, with isMute "1".
				for (int i = 0; i < postAlbumList.size(); i++) {
					hMapTag = new HashMap<String, String>();
					hMapTag.put("mediaType", albumMediaTypes.get(i));
					hMapTag.put("mediaDesc", albumMediaDesc.get(i));
					hMapTag.put("isMute","1");
					hMapTag.put("media_url", postAlbumList.get(i).getUrl());
					hMapTag.put("media_urlx", thumbnailList.get(i).getUrl());
					post_album_arrlist.add(hMapTag);
				}	
				
			}

					// usersTaggedWith
					List<String> checkLIst4 = object.getList("users_tagged_with");
					// Each element of users_tagged_with is a JSON object with id, name and
					// username. For example, the name "ana maria" becomes "Ana maria", and
					// capsName then gives " Ana Maria" with a leading space, which is why the
					// click handlers trim before comparing. A username of "ana m" is stored as
					// "anam".
					if (checkLIst4 != null) {
						taggedWithUsers_arraylist = new ArrayList<HashMap<String, String>>();
						JSONArray jArray = object.getJSONArray("users_tagged_with");
						for (int i = 0; i < jArray.length(); i++) {
							
							hMapTag = new HashMap<String, String>();
							try {
								JSONObject json = jArray.getJSONObject(i);
								hMapTag.put("userId",json.getString("id"));

								String userGetName = json.getString("name");
								String getNameInCaps = "";
								try {
									String modifyName = userGetName.substring(0,1).toUpperCase() + userGetName.substring(1);				
									getNameInCaps = capsName(modifyName);
									Log.e("getNameInCaps???","???"+getNameInCaps);
								} catch (Exception e1) {
									e1.printStackTrace();
								}
								String userName = json.getString("username").replace(" ", "");
								hMapTag.put("name", getNameInCaps);
								hMapTag.put("username", userName);
								taggedWithUsers_arraylist.add(hMapTag);
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						}
					}

					//usersTaggedInDesc
				List<String> checkLIst5 = object.getList("tagged_users_in_desc");
				// Holds the users @mentioned in the description. Each entry stores the name as
				// received and, under the key userName (capital N), the username with its spaces
				// removed. The @ click handlers match the word after @ against userName.
				if (checkLIst5 != null) {
						taggedUsersInDesc_arraylist = new ArrayList<HashMap<String, String>>();
						JSONArray jArray5 = object.getJSONArray("tagged_users_in_desc");
						for (int i = 0; i < jArray5.length(); i++) {
							
							hMapTag = new HashMap<String, String>();
							try {
								JSONObject json = jArray5.getJSONObject(i);
								hMapTag.put("userId",json.getString("id"));
								String userGetName = json.getString("name");
								
								Log.e("userGetName<><>","<><>"+userGetName);
								try {
									String modifyName = userGetName.substring(0,1).toUpperCase() + userGetName.substring(1);				
									String getNameInCaps = capsName(modifyName);
									Log.e("getNameInCaps???","???"+getNameInCaps);
								} catch (Exception e1) {
									e1.printStackTrace();
								}
								String userName = json.getString("username").replace(" ", "");
								hMapTag.put("name", userGetName);
								hMapTag.put("userName", userName);
								taggedUsersInDesc_arraylist.add(hMapTag);
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						}
					}

					// Counts are kept as strings and may be zero-padded. A missing field is shown
					// as "0".
					if (object.getString("comment_count") != null) {
						commentCount = object.getString("comment_count");
					}else{
						commentCount = "0";
					}
					if (object.getString("like_count") != null) {
						likexCount = object.getString("like_count");
					}else{
						likexCount = "0";
					}
					// These columns are copied into fields that the click handlers, editPost and
					// postComment read later. userId is the author and decides the own-post
					// behaviour.
					userId = object.getString("user_id");
					description = object.getString("description").trim();
					linkDescription = object.getString("link_description");
					link_img_url = object.getString("link_image_url");
					linkTitle = object.getString("link_title");
					link_url = object.getString("link_url");
					post_privacy = object.getString("post_privacy");
					post_type = object.getString("post_type");
					Log.e("post_type???", "post_type???"+post_type);
					timeStamp = object.getString("time_stamp");

		// user details
		boolean checkParentIdKey = object.has("parent_id");
		// Author details: getName, getProfile_type, getEmail, getUsername and getImageProfile feed
		// the follow and unfollow flows and the local friend table.
		if (checkParentIdKey) {
			ParseObject getUser = (ParseObject) object.get("parent_id");
			
			boolean checNameKey = getUser.has("name");
			if (checNameKey) {
				try {
					userFullName = capsName(getUser.getString("name"));
					getName = userFullName;
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				
			}else{
				userFullName = "";
			}
			// profile_type is read only when present, and it decides between followPublicUser and
			// followUser.
			boolean ch2 = getUser.has("profile_type");
			if (ch2) {
				getProfile_type = getUser.getString("profile_type");
			}
			boolean ch3 = getUser.has("email");
			if (ch3) {
				getEmail = getUser.getString("email");
			}
			// user_name is read without a has() check.
			getUsername = getUser.getString("user_name");
			boolean checkImgKey = getUser.has("profile_image");
			if (checkImgKey) {
				Log.e("has", "has");
				ParseFile image = getUser.getParseFile("profile_image");
				Log.e("has111", "has111"+image.getUrl());
				String imgProfileUrl = image.getUrl();
				// The url is also kept in getImageProfile so that follow saves can store the
				// avatar locally.
				getImageProfile = imgProfileUrl;

				try {
					RequestOptions options = RequestOptions.fitCenterTransform()
							.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
							.apply(RequestOptions.circleCropTransform()).override(100, 100);
					Glide.with(ActivityPostDetails.this).load(imgProfileUrl).apply(options).
							transition(DrawableTransitionOptions.withCrossFade()).into(imgUser);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}

					// Comments are fetched only once the post has arrived. On success, that
					// callback is what hides telaload.
					fetchPostComments(postId);	

					postLikes = String.valueOf(getPostLikes);
					// Removes a single leading zero: "05" becomes "5" and "10" stays "10". "0"
					// would become empty, so it is put back to "0". A value of "1" takes the
					// singular post_curtida string; every other value takes the plural.
					postLikesx = likexCount.replaceAll("^0", "");
					if (postLikesx.equals("")) {
						postLikesx = likexCount;
					}
					if (postLikesx.equals("1")) {
						postLikesx = postLikesx +" "+ getString(R.string.post_curtida);
					}else{
						postLikesx = postLikesx +" "+ getString(R.string.post_curtidas);
					}
					txtLikeCount.setText(postLikesx);

					// Any postLike other than "1" or "0" leaves the icon unchanged.
					if (postLike.equals("1")) {
						imgLike.setBackground(null);
						imgLike.setBackgroundResource(R.drawable.ic_like_active); // set red heart

					} else if (postLike.equals("0")) {
						imgLike.setBackground(null);
						imgLike.setBackgroundResource(R.drawable.ic_like);
					}

					// _getPostTime keeps the raw stored value, while getPostTime holds the
					// formatted one.
					try {
						getPostTime = ClassMethods.getTimeStamp(String.valueOf(timeStamp));
						_getPostTime = timeStamp;
					} catch (Exception e2) {
						e2.printStackTrace();
					}
					txtTime.setText(getPostTime);
					
					
					Log.e("userId}}}"+userId, "}}getCurrentUser}}"+ParseUser.getCurrentUser().getObjectId());
					// Follow controls are shown only on other users' posts. For one's own post,
					// both are hidden.
					if (!userId.equals(ParseUser.getCurrentUser().getObjectId())) {
						fetchUserUpdatedStatus(userId);
					}else{
						rLayoutFollow.setVisibility(View.GONE);
						rLayoutUnFollow.setVisibility(View.GONE);
					}
					
					Log.e("userGetName<><>","<><>"+userFullName);
					try {
						String modifyName = userFullName.substring(0,1).toUpperCase() + userFullName.substring(1);				
						String getNameInCaps = capsName(modifyName);
						Log.e("getNameInCaps???","???"+getNameInCaps);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					// Shows the capsName form of the author name, which starts with a space.
					txtUserFullName.setText(userFullName);
					
					// set comment Count
					int n = Integer.parseInt(commentCount);
					// Parsing drops the padding, so "08" is shown as "8".
					String c = String.valueOf(n);
					String comCount = "";
					if (c.equals("1")) {
						comCount = ""+c;
					}else{
						comCount = ""+c;
					}
					
					txtCommentCount.setText(comCount);
					txtPostDescription.setMovementMethod(LinkMovementMethod.getInstance());
										
					// Rebuilds listTaggedWithUser from the capitalised names and then uses the
					// same one, two and more-than-two forms as getIntentValues. Here the two-name
					// form ends with a period.
					if (taggedWithUsers_arraylist != null) {
						listTaggedWithUser = new ArrayList<String>();
						for (int i = 0; i < taggedWithUsers_arraylist.size(); i++) {
							listTaggedWithUser.add(taggedWithUsers_arraylist.get(i).get("name"));
						}
						
						if (listTaggedWithUser.size()>0) {
							if (listTaggedWithUser.size()==1) {
								postDecWithTaggedUsers = description + getString(R.string.post_com) + listTaggedWithUser.get(0);
								beforOneTaggedUsers = description + getString(R.string.post_com);
								
								txtPostDescription.setText(addTaggedUsers(postDecWithTaggedUsers), TextView.BufferType.SPANNABLE);
							}
							if (listTaggedWithUser.size()==2) {
								postDecWithTaggedUsers = description + getString(R.string.post_com) + listTaggedWithUser.get(0) + getString(R.string.post_e) + listTaggedWithUser.get(1) + ".";
								beforOneTaggedUsers = description + getString(R.string.post_com);
								afterFirstTagUser1 = description + getString(R.string.post_com) + listTaggedWithUser.get(0);
								afterFirstTagUser = description + getString(R.string.post_com) + listTaggedWithUser.get(0) + getString(R.string.post_e);
								txtPostDescription.setText(addTwoTaggedUsers(postDecWithTaggedUsers), TextView.BufferType.SPANNABLE);
							}
							if (listTaggedWithUser.size()>2) {
								postDecWithTaggedUsers = description + getString(R.string.post_com) + listTaggedWithUser.get(0) + getString(R.string.post_e) + (listTaggedWithUser.size()-1) + getString(R.string.post_outros);
								beforOneTaggedUsers = description + getString(R.string.post_com);
								afterFirstTagUser1 = description + getString(R.string.post_com) + listTaggedWithUser.get(0);
								afterFirstTagUser = description + getString(R.string.post_com) + listTaggedWithUser.get(0) + getString(R.string.post_e);
								txtPostDescription.setText(addTwoTaggedUsers(postDecWithTaggedUsers), TextView.BufferType.SPANNABLE);
							}
						}else{
							txtPostDescription.setText(description);
							txtPostDescription
							.addLinks(ShowHashtag())
							.build();
						}
						
					}else{
						txtPostDescription.setText(description);
						txtPostDescription
						.addLinks(ShowHashtag())
						.build();
					}
						
					// An empty description hides the text view so no blank line is left.
					if(txtPostDescription.length() == 0){
				            txtPostDescription.setVisibility(View.GONE);
				        } else {
				        	txtPostDescription.setVisibility(View.VISIBLE);
				        }
					
					// Each post_type makes exactly one media container visible. An unknown type
					// leaves all of them as they were. IMAGE shows item 0 of the album list, which
					// exists only when the post has media_types.
					if (post_type.equals("IMAGE")) {
						rLayoutPostSingleImage.setVisibility(View.VISIBLE);
						rLayoutPostYoutTubeVideo.setVisibility(View.GONE);
						card_viewUrl.setVisibility(View.GONE);
						cvYoutubeURL.setVisibility(View.GONE);
						viewPagerMedia.setVisibility(View.GONE);
						pageIndicatorView.setVisibility(View.GONE);						
						try {
							String imgPostSingle = post_album_arrlist.get(0).get("media_url");
							showPostImage(imgPostSingle, imgPost);
						} catch (Exception e2) {
							e2.printStackTrace();
						}
						
					} else if (post_type.equals("YOUTUBEURL")) {
						rLayoutPostSingleImage.setVisibility(View.GONE);
						rLayoutPostYoutTubeVideo.setVisibility(View.GONE);
						viewPagerMedia.setVisibility(View.GONE);
						card_viewUrl.setVisibility(View.GONE);						
						cvYoutubeURL.setVisibility(View.VISIBLE);
						pageIndicatorView.setVisibility(View.GONE);
						
						// The YouTube and plain URL cards show the stored link metadata. They load
						// the preview image only when link_image_url is non-empty.
						txtYoutubeTitle.setText(linkTitle);
						txtYoutubeDescription.setText(linkDescription);
						txtYoutubeUrl.setText(link_url);
						//showPostImage
						if (!link_img_url.equals("")) {
							showPostImage(link_img_url, imgYouTubeUrl);
						}
					} else if (post_type.equals("URL")) {
						rLayoutPostSingleImage.setVisibility(View.GONE);
						rLayoutPostYoutTubeVideo.setVisibility(View.GONE);
						viewPagerMedia.setVisibility(View.GONE);
						card_viewUrl.setVisibility(View.VISIBLE);						
						cvYoutubeURL.setVisibility(View.GONE);
						pageIndicatorView.setVisibility(View.GONE);
						
						txtLinkTitle.setText(linkTitle);
						txtLinkDescription.setText(linkDescription);
						txtLinkUrl.setText(link_url);
						//showPostImage
						if (!link_img_url.equals("")) {
							showPostImage(link_img_url, imgUrl);
						}						
					} else if (post_type.equals("ALBUM")) {
						rLayoutPostSingleImage.setVisibility(View.GONE);
						rLayoutPostYoutTubeVideo.setVisibility(View.GONE);
						card_viewUrl.setVisibility(View.GONE);
						cvYoutubeURL.setVisibility(View.GONE);
						viewPagerMedia.setVisibility(View.VISIBLE);
						pageIndicatorView.setVisibility(View.VISIBLE);
						
						// The pager adapter is created only once, so a fetch started from onResume
						// keeps the existing pages.
						if (pagerAdapter ==  null) {
							pagerAdapter = new FragmentAdapter(ActivityPostDetails.this, post_album_arrlist,post_album_arrlist.size());
							viewPagerMedia.setAdapter(pagerAdapter);
						}
					} else if (post_type.equals("TEXT")) {
						rLayoutPostSingleImage.setVisibility(View.GONE);
						rLayoutPostYoutTubeVideo.setVisibility(View.GONE);
						viewPagerMedia.setVisibility(View.GONE);
						card_viewUrl.setVisibility(View.GONE);						
						cvYoutubeURL.setVisibility(View.GONE);
						pageIndicatorView.setVisibility(View.GONE);
					} else if (post_type.equals("VIDEO")) {
						// For VIDEO, the timer label may show again for this load. Playback starts
						// from showPostImagex once item 0's thumbnail is ready. Without an album
						// list, the error panel shows instead.
						isShowTimer = false;
						rLayoutPostSingleImage.setVisibility(View.GONE);
						rLayoutPostYoutTubeVideo.setVisibility(View.VISIBLE);
						card_viewUrl.setVisibility(View.GONE);
						cvYoutubeURL.setVisibility(View.GONE);
						viewPagerMedia.setVisibility(View.GONE);
						pageIndicatorView.setVisibility(View.GONE);						
						
						thumbnail_view = (ImageView) findViewById(R.id.thumbnail_view);
						// A VIDEO post without media_types has a null list and gets the error
						// panel.
						if (post_album_arrlist != null) {
							String imgPostSingle = post_album_arrlist.get(0).get("media_urlx");
							showPostImagex(imgPostSingle, thumbnail_view);

						}else {
							rLayoutPostYoutTubeVideo.setVisibility(View.GONE);
							rErroVideo.setVisibility(View.VISIBLE);
							txtErroVideo.setVisibility(View.VISIBLE);
						}						
					}
					
					// Check for mute
					if (isMute.equals("0")) {
						// set to unmute
						imgUnmute.setBackgroundResource(R.drawable.unmute);
						// Sets the mute icon to match the current isMute. Only the tap handlers
						// below change the volume itself.
						VideoView view = videoView2;
					}else if (isMute.equals("1")) {
						// set to mute
						imgUnmute.setBackgroundResource(R.drawable.mute);
						VideoView view = videoView2;
					}
					
					
					// Toggles sound: muting sets volume 0 and isMute "1", and unmuting sets volume
					// 1 and "0". videoView2 is null until playVideo runs, and the exception that
					// causes is only printed.
					imgUnmute.setOnClickListener(new View.OnClickListener() {						
						@Override
						public void onClick(View arg0) {
							if (isMute.equals("0")) {
								// set to mute
								imgUnmute.setBackgroundResource(R.drawable.mute);
								try {
									videoView2.setVolume(0);
								} catch (Exception e1) {
									e1.printStackTrace();
								}
								isMute = "1";
								txtMuteStatus.setText(isMute);
							}else {
								// set to unmute
								imgUnmute.setBackgroundResource(R.drawable.unmute);
								try {
									videoView2.setVolume(1);
								} catch (Exception e1) {
									e1.printStackTrace();
								}
								isMute = "0";
								txtMuteStatus.setText(isMute);
							}
						}
					});
					
					// Tapping the video area also toggles mute, showing the new icon for 3000 ms
					// before hiding it.
					rLayoutPostYoutTubeVideo.setOnClickListener(new View.OnClickListener() {						
						@Override
						public void onClick(View arg0) {
							if (isMute.equals("0")) {
								// set to mute
								imgUnmute.setVisibility(View.VISIBLE);
								imgUnmute.setBackgroundResource(R.drawable.mute);
								new Handler().postDelayed(
										new Runnable() { public void run() {
											imgUnmute.setVisibility(View.GONE);
										}}, 3000);
								try {
									videoView2.setVolume(0);
								} catch (Exception e1) { 
									e1.printStackTrace();
								}
								isMute = "1";
								txtMuteStatus.setText(isMute);
							}else {
								// set to unmute
								imgUnmute.setVisibility(View.VISIBLE);
								imgUnmute.setBackgroundResource(R.drawable.unmute);
								new Handler().postDelayed(
										new Runnable() { public void run() {
											imgUnmute.setVisibility(View.GONE);
										}}, 3000);
								try {
									videoView2.setVolume(1);
								} catch (Exception e1) {
									e1.printStackTrace();
								}
								isMute = "0";
								txtMuteStatus.setText(isMute);
							}
						}
					});
					
					rLayoutUserDetails.setOnClickListener(new View.OnClickListener() {						
						@Override
						public void onClick(View v) {
							// The author's own posts open ActivityProfile. Other authors open
							// ActivityUserProfile with profileImgUrl, which holds the avatar of
							// the last comment author parsed, or the current user's avatar after
							// posting a comment.
							if (userId.equals(ParseUser.getCurrentUser().getObjectId())) {
								Intent intent = new Intent(ActivityPostDetails.this, ActivityProfile.class);
								// # Pass userId to Profile Activity
								intent.putExtra("userId", userId);
								startActivity(intent);
								overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
							}else{
								Intent intent = new Intent(ActivityPostDetails.this, ActivityUserProfile.class);
								// # Pass userId to UserProfile Activity
								intent.putExtra("userId", userId);
								intent.putExtra("imgProfile", profileImgUrl);
								intent.putExtra("position", 0);
								startActivity(intent);
								overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
							}
						}
					});
					
					// Both link cards open ActivityUrl with the link and its description, with
					// type website.
					cvYoutubeURL.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(ActivityPostDetails.this, ActivityUrl.class);
			        		// # Pass link to Url Activity
			                intent.putExtra("url", link_url);
			                intent.putExtra("description", linkDescription);
			                intent.putExtra("type", "website");
							startActivity(intent);
							overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
						}
					});
					card_viewUrl.setOnClickListener(new View.OnClickListener() {							
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(ActivityPostDetails.this, ActivityUrl.class);
			        		// # Pass link to Url Activity
			                intent.putExtra("url", link_url);
			                intent.putExtra("description", linkDescription);
			                intent.putExtra("type", "website");
							startActivity(intent);
							overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
						}
					});
					imgPost.setOnClickListener(new View.OnClickListener() {						
						@Override
						public void onClick(View v) {
							// Opens the full-size image only when item 0 has a non-empty
							// media_url.
							if (post_album_arrlist.get(0).get("media_url") != null) {
								if (!(post_album_arrlist.get(0).get("media_url").equals(""))) {
									Intent intent = new Intent(ActivityPostDetails.this, ActivityShowFullImage.class);
									intent.putExtra("photo", post_album_arrlist.get(0).get("media_url"));
									startActivity(intent);
									overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
								}
							}
						}
					});
					// Like toggle that updates the display first: the icon and count change at
					// once, then the server is updated in two independent steps, a Post_likes row
					// and the Post's like_count and user_like_post. The button stays disabled
					// until the Post fetch callback runs, so quick double taps cannot interleave.
					rImgLike.setOnClickListener(new View.OnClickListener() {						
						@Override
						public void onClick(View arg0) {
                            rImgLike.setEnabled(false);
							String likesCount = "";
							// Unlike path. For example, likexCount "5" becomes "4" with the plural
							// label, and "2" becomes "1" with the singular. If likexCount does not
							// parse, likesCount stays empty.
							if (postLike.equals("1")) {
								// set to unlike ///////////////////
								imgLike.setBackgroundResource(R.drawable.ic_like);
								postLike = "0";
								getPostLikes = getPostLikes -1 ;
								
								try {
									likesCount = String.valueOf(Integer.parseInt(likexCount.trim()) - 1);
								} catch (Exception e1) {
									e1.printStackTrace();
								}
								String postLikesxx;
								if (likesCount.equals("1")) {
									postLikesxx = likesCount +" "+ getString(R.string.post_curtida);
								}else{
									postLikesxx = likesCount +" "+ getString(R.string.post_curtidas);
								}
								txtLikeCount.setText(postLikesxx);
								// likexCount now holds the new count without padding, such as "4".
								likexCount = likesCount;
								
								// remove like from Parse
								ParseQuery<ParseObject> query = ParseQuery.getQuery("Post_likes");
								// Removes every Post_likes row for this post and user. A query
								// error skips the deletion without any message.
								query.whereEqualTo("post_id", postId);
								query.whereEqualTo("user_id", ParseUser.getCurrentUser().getObjectId());
								query.findInBackground(new FindCallback<ParseObject>() {
									public void done(List<ParseObject> scoreList, ParseException e) {
										if (e != null) return;
										for (ParseObject obj : scoreList) {
											obj.deleteInBackground(new DeleteCallback() {						
												public void done(ParseException e) {}
											});										
										}										
									}
								});
								
								// Update likeCount in Post
								ParseQuery<ParseObject> query1 = ParseQuery.getQuery("Post");
								// Fetches the Post again so the count and liker list are changed
								// on its latest server copy.
								query1.whereEqualTo("objectId", postId);
								query1.getInBackground(postId, new GetCallback<ParseObject>() {
									
									@Override
									public void done(final ParseObject object, ParseException e) {
										// Re-enabled as soon as the Post arrives, before its save
										// completes.
										rImgLike.setEnabled(true);
										String likeCount;
										try {
											// The new count comes from the server's like_count,
											// not the local value, so likes others made since the
											// screen loaded are kept. A missing or non-numeric
											// value writes an empty string.
											likeCount = String.valueOf(Integer.parseInt(object.getString("like_count").trim()) - 1);
										} catch (Exception e1) {
											e1.printStackTrace();
											likeCount = "";
										}
										// The current user's id is removed from the server copy of
										// user_like_post when that list exists.
										List<String> checkLIst = object.getList("user_like_post");
										if (checkLIst != null) {
											userIdList = object
													.getList("user_like_post");
											userIdList
													.remove(ParseUser
															.getCurrentUser()
															.getObjectId());
										}
										
										object.put("like_count", likeCount);
										object.put("user_like_post", userIdList);
										object.saveInBackground(new SaveCallback() {										
											@Override
											public void done(ParseException e) {
												// Listeners for refreshLikes receive the post id and
												// the new state "0". The profile fragment refresh is
												// attempted whatever the save result.
												Intent broadcastIntent = new Intent("refreshLikes");
												broadcastIntent.putExtra("postId", postId);
												broadcastIntent.putExtra("likeStatus", "0");
												sendBroadcast(broadcastIntent);

												try{LoginUserProfileFragment.getInstance().refreshAdapter();}catch (Exception e1){e1.printStackTrace();}
											}
										});
										
									}
								});
						
								
							} else {
								// set red to like heart ///////////////////
								imgLike.setBackgroundResource(R.drawable.ic_like_active);
								// Like path, mirroring the unlike path with plus one, so "4"
								// becomes "5".
								postLike = "1";
								getPostLikes = getPostLikes +1;
								
								try {
									likesCount = String.valueOf(Integer.parseInt(likexCount.trim()) + 1);
								} catch (Exception e) {
									e.printStackTrace();
								}
								String postLikesxx;
								if (likesCount.equals("1")) {
									postLikesxx = likesCount +" "+ getString(R.string.post_curtida);
								}else{
									postLikesxx = likesCount +" "+ getString(R.string.post_curtidas);
								}
								txtLikeCount.setText(postLikesxx);
								likexCount = likesCount;
								
								// Add like to Post likes
								ParseQuery<ParseObject> query3 = ParseQuery.getQuery("Post_likes");
								query3.whereEqualTo("post_id", postId);
								query3.whereEqualTo("user_id", ParseUser.getCurrentUser().getObjectId());
								query3.findInBackground(new FindCallback<ParseObject>() {
									public void done(List<ParseObject> scoreList, ParseException e) {
										// A Post_likes row is added only when none exists for this
										// user and post, so repeated likes do not pile up rows. A
										// query error adds nothing.
										if (e != null || !scoreList.isEmpty()) return;
										ParseObject obje = new ParseObject("Post_likes");
										obje.put("post_id", postId);
										obje.put("user_id", ParseUser.getCurrentUser().getObjectId());
										// parent_id points to the liking user's _User row.
										obje.put("parent_id", ParseObject.createWithoutData("_User", ParseUser.getCurrentUser().getObjectId()));
										obje.saveInBackground(new SaveCallback() {										
											@Override
											public void done(ParseException e) {}
										});
									}
								});
								
								// Update likeCount in Post
								ParseQuery<ParseObject> query2 = ParseQuery.getQuery("Post");
								query2.whereEqualTo("objectId", postId);
								query2.getInBackground(postId, new GetCallback<ParseObject>() {
									
									@Override
									public void done(final ParseObject object, ParseException e) {
										rImgLike.setEnabled(true);
										String likeCount;
										try {
											likeCount = String.valueOf(Integer.parseInt(object.getString("like_count").trim()) + 1);
										} catch (Exception e1) {
											e1.printStackTrace();
											likeCount = "";
										}
										// Appends the current user's id, creating the list when
										// the post has none yet.
										List<String> checkLIst = object.getList("user_like_post");
										if (checkLIst != null) {
											userIdList = object
													.getList("user_like_post");
											userIdList
													.add(ParseUser.getCurrentUser()
															.getObjectId());
										} else {
											userIdList = new ArrayList<>();
											userIdList.add(ParseUser.getCurrentUser().getObjectId());
										}
										object.put("like_count", likeCount);
										object.put("user_like_post", userIdList);
										object.saveInBackground(new SaveCallback() {										
											@Override
											public void done(ParseException e) {
												// Broadcasts likeStatus "1" for this post after the
												// save attempt.
												Intent broadcastIntent = new Intent("refreshLikes");
												broadcastIntent.putExtra("postId", postId);
												broadcastIntent.putExtra("likeStatus", "1");
												sendBroadcast(broadcastIntent);

												try{LoginUserProfileFragment.getInstance().refreshAdapter();}catch (Exception e1){e1.printStackTrace();}
											}
										});
										
									}
								});
								// Liking someone else's post sends a push when their Settings row
								// has push_post_like, and it always writes a like row to
								// Notifications. Liking one's own post sends neither.
								if (!userId.equals(ParseUser.getCurrentUser().getObjectId())) {
									ParseQuery<ParseObject> query4 = ParseQuery.getQuery("Settings");
									query4.whereEqualTo("user_id", userId);
									query4.getFirstInBackground(new GetCallback<ParseObject>() {
									  public void done(ParseObject object, ParseException e) {
									    if (e == null) {
									      try {
											boolean checkPush = object.has("push_post_like");
											if (checkPush) {
												String checkShiled = object.getString("push_post_like");
												
								    			JSONObject objPayload = new JSONObject();
								    			JSONObject objAps = new JSONObject();
								    			JSONObject alert = new JSONObject();
								        		try {
													alert.put("body", ParseUser.getCurrentUser().getString("name") + getString(R.string.noti_1));
												} catch (JSONException e1) {
													e1.printStackTrace();
												}
								        		try {
													alert.put("pushType", "post_like");
												} catch (JSONException e1) {
													e1.printStackTrace();
												}
								        		try {
													alert.put("notiFlag", checkShiled);
												} catch (JSONException e1) {
													e1.printStackTrace();
												}
								        		try {
													alert.put("postId", postId);
												} catch (JSONException e1) {
													e1.printStackTrace();
												}
								        		try {
													alert.put("userId", userId);
												} catch (JSONException e1) {
													e1.printStackTrace();
												}
								        		try {
													alert.put("userName", ParseUser.getCurrentUser().getString("name"));
												} catch (JSONException e1) {
													e1.printStackTrace();
												}
								                try {
													objAps.put("badge", 1);
												} catch (JSONException e1) {
													e1.printStackTrace();
												}
								                try {
													objAps.put("sound", "chime.aiff");
												} catch (JSONException e1) {
													e1.printStackTrace();
												}
								                try {
													objAps.put("alert", alert);
												} catch (JSONException e1) {
													e1.printStackTrace();
												}
								           	 	
								                try {
													objPayload.put("aps", objAps);
												} catch (JSONException e1) {
													e1.printStackTrace();
												}
								                
								                // SendPush gets the author id, an active flag and
								                // the JSON payload as a string. The result is
								                // ignored.
								                HashMap<String, Object> params = new HashMap<String, Object>();
								    			params.put("userId", userId);
								    			params.put("isActive", "1");
								    			params.put("alertObject", objPayload.toString());
								    			ParseCloud.callFunctionInBackground("SendPush", params, new FunctionCallback<Object>() {
								    			  public void done(Object object, ParseException e) {}
								    			});
											}
										} catch (Exception e1) {
											e1.printStackTrace();
										}
									     
									    } else {
									      // something went wrong
									    	Log.e("error:::","::::"+ e.toString());
									    }
									  }
									});
									
									// Stamps the notification with the current time, overwriting
									// the shared timeStamp field.
									SimpleDateFormat f=new SimpleDateFormat("dd-MM-yyyy_HH:mm:ss a");
									String 	date=f.format(new Date());
									timeStamp = date;
									ParseObject notData = new ParseObject("Notifications");
									notData.put("from_id", ParseUser.getCurrentUser().getObjectId()); 
									notData.put("to_id", userId);
									notData.put("notification_type", "like");
									notData.put("time", timeStamp);
									notData.put("post_id", postId);
									notData.put("parent_from", ParseObject.createWithoutData("_User", ParseUser.getCurrentUser().getObjectId()));
									notData.put("parent_to", ParseObject.createWithoutData("_User", userId));
									notData.saveInBackground(new SaveCallback() {
										public void done(ParseException e) {}
									});
								}
							}
							
						}
					});
					rLayoutLike.setOnClickListener(new View.OnClickListener() {						
						@Override
						public void onClick(View v) {
							// Same guard as on the like-count text: the likes list opens only when
							// likexCount parses above 0.
							if (Integer.parseInt(likexCount) > 0) {
								Intent intent = new Intent(ActivityPostDetails.this, ActivityPostLikes.class);
								intent.putExtra("postId", postId);
								startActivity(intent);
								overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
							}
						}
					});
					rLayoutOpc.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The author, and one fixed user object id, get the owner menu with
							// share, edit and delete. Everyone else gets report and share.
							if (userId.equals(ParseUser.getCurrentUser().getObjectId()) || "EDrIlj9GV7".equals(ParseUser.getCurrentUser().getObjectId())) {
								showCurrentUserMoreDialog(post_type);
							}else{
								showMoreDialog(post_type);
							}	
						}
						// Builds the owner popup from layout_own_post_more_items, stores it in
						// mDropdown, shows it centred on the screen and dims what is behind it.
						private PopupWindow showCurrentUserMoreDialog(final String post_type) {
				 		    Display display = getWindowManager().getDefaultDisplay();
				 		    Point size = new Point();
				 		    display.getSize(size);
				 		    int screenWidth = size.x;
				 		    
							// Inflate the popup layout
				 		   View layout = mInflater.inflate(R.layout.layout_own_post_more_items, null);
				 		
				 		  RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				                 ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				 		  params.setMargins(20, 0, 20, 0);

				 		    // The layout is measured without constraints before it is placed in
				 		    // the popup.
				 		    layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
				 		    layout.setLayoutParams(params);
				 		    // Creating the PopupWindow
				 		   mDropdown = new PopupWindow(layout, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
				 		   // The popup is focusable, closes on an outside touch, and gets the
				 		   // rounded background drawable.
				 		   mDropdown.update(20, 20, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				 		   mDropdown.setOutsideTouchable(true);
				 		   mDropdown.setTouchable(true);
				 		   Drawable background =getResources().getDrawable(R.drawable.custom_popup_text_bg);
						 	mDropdown.setBackgroundDrawable(background);

				 		  TextView txtShare = (TextView) layout.findViewById(R.id.txtShare);
				 		  TextView txtCancel = (TextView) layout.findViewById(R.id.txtCancel);
				 		  TextView txtDelete = (TextView) layout.findViewById(R.id.txtDelete);
				 		  TextView txtEdit = (TextView) layout.findViewById(R.id.txtEdit);
				 		  txtShare.setTypeface(typeLatoBold);
				 		  txtDelete.setTypeface(typeLatoBold);
				 		  txtEdit.setTypeface(typeLatoBold);
						    // Delete asks for confirmation in deletePost. The popup stays open
						    // until the user answers there.
						    txtDelete.setOnClickListener(new View.OnClickListener() {									
								@Override
								public void onClick(View v) {
									deletePost();
								}
							});

						    // Edit closes the popup before opening ActivityEditPost.
						    txtEdit.setOnClickListener(new View.OnClickListener() {									
								@Override
								public void onClick(View v) {
									mDropdown.dismiss();
									editPost();
								}
							});
						    txtShare.setOnClickListener(new View.OnClickListener() {									
								@Override
								public void onClick(View v) {
									mDropdown.dismiss();
									String itemDec = txtPostDescription.getText().toString();
									Log.e("post_type::::","::::"+post_type);
									// Text-like posts share only the description. VIDEO and IMAGE
									// add item 0's url, and ALBUM shares only the first item's
									// url.
									if (post_type.equals("TEXT") || 
											post_type.equals("URL") || post_type.equals("YOUTUBEURL")) {
										ShareToSocialMedia(itemDec);
									} else if (post_type.equals("VIDEO")) {
										String videoUrl = post_album_arrlist.get(0).get("media_url");										
										shareVideo(itemDec, videoUrl);
									} else if (post_type.equals("IMAGE")) {
										String imgUrl = post_album_arrlist.get(0).get("media_url");
										shareImage(itemDec, imgUrl);
									}else if (post_type.equals("ALBUM")) {
										shareAlbum(itemDec, post_album_arrlist);
									}
								}
							});
						    
						    mDropdown.showAtLocation(rLayoutOpc, Gravity.CENTER, 0, 0);						    
			                View container;
			                // Above API 22, the popup's content sits two levels below the window's
			                // root view; on older levels it sits one level below. The dim flag and
			                // an amount of 0.4 are set on that root's layout params.
			                if (Build.VERSION.SDK_INT > 22){
			                    container = (View) mDropdown.getContentView().getParent().getParent();
			                }
			                else{
			                    container = (View) mDropdown.getContentView().getParent();
			                }
			                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			                WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
			                p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
			                p.dimAmount = 0.4f;
			                wm.updateViewLayout(container, p);
						    return mDropdown;
						}

						// Same popup steps as the owner menu, with report and share items. Here
						// the popup is shown before the click listeners are attached.
						private PopupWindow showMoreDialog(final String post_type) {
				 		    Display display = getWindowManager().getDefaultDisplay();
				 		    Point size = new Point();
				 		    display.getSize(size);
				 		    int screenWidth = size.x;
				 		    
							// Inflate the popup layout
				 		   View layout = mInflater.inflate(R.layout.layout_more_items, null);
				 		
				 		  RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				                 ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				 		  params.setMargins(20, 0, 20, 0);

				 		    layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
				 		    layout.setLayoutParams(params);
				 		    // Creating the PopupWindow
				 		    mDropdown = new PopupWindow(layout, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
				 		    mDropdown.update(20, 20, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				 		    mDropdown.setOutsideTouchable(true);
				 		    mDropdown.setTouchable(true);
				 		   Drawable background =getResources().getDrawable(R.drawable.custom_popup_text_bg);
						 	mDropdown.setBackgroundDrawable(background);

				 		    TextView txtReportAbuse = (TextView) layout.findViewById(R.id.txtReportAbuse);
				 		    TextView txtShare = (TextView) layout.findViewById(R.id.txtShare);
				 		    txtReportAbuse.setTypeface(typeLatoBold);
				 		    txtShare.setTypeface(typeLatoBold);
				 		    // Displaying the popup at the center of the screen
				 		    mDropdown.showAtLocation(rLayoutOpc, Gravity.CENTER, 0, 0);
						    txtReportAbuse.setOnClickListener(new View.OnClickListener() {									
								@Override
								public void onClick(View v) {
									mDropdown.dismiss();
									// Each report saves a new Report_abuse row with the reporter
									// and the post, so repeated reports add more rows.
									ParseObject repAbuse = new ParseObject("Report_abuse");
									repAbuse.put("user_id", ParseUser.getCurrentUser().getObjectId());
									repAbuse.put("post_id", postId);
									repAbuse.saveInBackground(new SaveCallback() {									
										@Override
										public void done(ParseException e) {
											if (e == null) {
												Toast.makeText(ActivityPostDetails.this, getString(R.string.msg_post_spam), Toast.LENGTH_SHORT).show();
											} else {
												Toast.makeText(ActivityPostDetails.this, e.getMessage(), Toast.LENGTH_SHORT).show();
											}
										}
									});
								}
							});

						    txtShare.setOnClickListener(new View.OnClickListener() {									
								@Override
								public void onClick(View v) {
									mDropdown.dismiss();
									String itemDec = txtPostDescription.getText().toString();
									Log.e("post_type::::","::::"+post_type);
									if (post_type.equals("TEXT") || 
											post_type.equals("URL") || post_type.equals("YOUTUBEURL")) {
										ShareToSocialMedia(itemDec);
									} else if (post_type.equals("VIDEO")) {
										String videoUrl = post_album_arrlist.get(0).get("media_url");										
										shareVideo(itemDec, videoUrl);
									} else if (post_type.equals("IMAGE")) {
										String imgUrl = post_album_arrlist.get(0).get("media_url");
										shareImage(itemDec, imgUrl);
									} else if (post_type.equals("ALBUM")) {
										shareAlbum(itemDec, post_album_arrlist);
									}
								}
							});
						    
			                View container;
			                // Same dim-behind step as in the owner menu.
			                if (Build.VERSION.SDK_INT > 22){
			                    container = (View) mDropdown.getContentView().getParent().getParent();
			                }
			                else{
			                    container = (View) mDropdown.getContentView().getParent();
			                }
			                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			                WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
			                p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
			                p.dimAmount = 0.4f;
			                wm.updateViewLayout(container, p);
						    return mDropdown;
						}
					});


					// Posted so it runs after layout, bringing the scroll view back to the top of
					// the post.
					scrollView.post(new Runnable() { 
						public void run() { 
							scrollView.scrollTo(0, scrollView.getTop()); 
						} 
					}); 
				} else {
					// A failed post fetch only hides the loading layer. The views keep whatever
					// getIntentValues put there.
					telaload.setVisibility(View.GONE);
				}
			}

			// Shows either Follow or the unfollow/pending button for the author. Visibility
			// follows the local UserDatabase, while the server row only supplies the status: "0"
			// switches the label to the pending text that the unfollow listener checks.
			private void fetchUserUpdatedStatus(final String userId) {
				ParseQuery<ParseObject> query = ParseQuery.getQuery("User_follow");
				query.whereEqualTo("follower_id", ParseUser.getCurrentUser().getObjectId());
				query.whereEqualTo("followed_id", userId);
				query.include("parent_following");
				// getFirstInBackground reports an error when no row matches, and in that case the
				// buttons keep their current state.
				query.getFirstInBackground(new GetCallback<ParseObject>() {

					public void done(ParseObject object, ParseException e) {
						if (e == null) {
							String getStatus = object.getString("status");
							// Being in the local table counts as following or requested. A user
							// absent from it gets Follow, even if a server row exists.
							boolean userExistInDB = userDatabase.isUserExistInDB(userId);
							if (userId.equals(ParseUser.getCurrentUser().getObjectId())) {
								rLayoutUnFollow.setVisibility(View.GONE);
								rLayoutFollow.setVisibility(View.GONE);
							} else {
								if (userExistInDB) {
									rLayoutUnFollow.setVisibility(View.VISIBLE);
									rLayoutFollow.setVisibility(View.GONE);
									if (getStatus.equals("0")) {
										// request sent
										txtUnFollow.setText(getString(R.string.text_perfil33));
									}
								} else {
									rLayoutFollow.setVisibility(View.VISIBLE);
									rLayoutUnFollow.setVisibility(View.GONE);
								}
							}

						}
					}
				});
			}
		});
	}

    /**
     * Plain-text share through the system chooser, with the app name as the subject.
     */
    private void ShareToSocialMedia(String link) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_TEXT, link);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.text_postsdetail4)));

    }

    /**
     * Shares the video as a link: the subject is the description and the text is the url.
     */
    private void shareVideo(String description, String videoPath) {

        Log.e("description:::", ":::"+description);
        Log.e("videoPath:::", ":::"+videoPath);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, description);
        shareIntent.putExtra(Intent.EXTRA_TEXT, videoPath);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.text_postsdetail4)));

    }

    private void shareImage(String description, String mediaUrl) {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, description);
        // The shared text puts the description and the url on separate lines.
        String shareMessage = description + "\n" + mediaUrl;
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareMessage);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.text_postsdetail4)));
    }
    private void shareAlbum(String description, ArrayList<HashMap<String, String>> albumlist) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_SUBJECT, description);
        // Only the first album item's url is shared.
        i.putExtra(Intent.EXTRA_TEXT, description + "\n" + albumlist.get(0).get("media_url"));
        startActivity(Intent.createChooser(i, getString(R.string.text_postsdetail4)));
    }

    /**
     * Asks for confirmation, then starts the server delete and finishes at once without waiting
     * for it. The result carries position as a string, and Config.deletePostFlag is set to 1 for
     * other screens to read.
     */
    private void deletePost() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.msg_post_delete))
                .setMessage(getString(R.string.msg_post_delete_desc))
                .setPositiveButton(getString(R.string.text_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // mDropdown is the owner popup that opened this dialog, and it is closed
                        // before leaving.
                        mDropdown.dismiss();

                        deletePost(postId);
                        Config.deletePostFlag = 1;
                        Intent goBack = new Intent();
                        goBack.putExtra("result",String.valueOf(position));
                        setResult(Activity.RESULT_OK,goBack);
                        // The activity finishes while the delete is still running, so error toasts
                        // may appear after it has closed.
                        finish();

                    }

                    // Fetches the Post by id, deletes it, and only then removes its Hashtag_posts
                    // rows.
                    private void deletePost(String postId) {

                        ParseQuery<ParseObject> query = ParseQuery.getQuery("Post");
                        query.whereEqualTo("objectId", postId);
                        query.getInBackground(postId, new GetCallback<ParseObject>() {
                            // If fetching the post fails, nothing is deleted and the error is
                            // shown.
                            public void done(ParseObject object, ParseException e) {
                                if (e == null) {
                                    object.deleteInBackground(new DeleteCallback() {
                                        @Override
                                        public void done(ParseException e) {

                                            if (e == null) {

                                                ParseQuery<ParseObject> hashtag_query = ParseQuery.getQuery("Hashtag_posts");
                                                hashtag_query.whereEqualTo("post_id", postId);
                                                // The post's Hashtag_posts rows are removed only
                                                // after the Post itself was deleted; a failure here
                                                // is ignored.
                                                hashtag_query.findInBackground(new FindCallback<ParseObject>() {
                                                    @Override
                                                    public void done(List<ParseObject> posts, ParseException e) {

                                                        if (e == null) {
                                                            ParseObject.deleteAllInBackground(posts);
                                                        }
                                                    }
                                                });

                                            } else {
                                                Log.e("errorInDeletingPost", "" + e.toString());
                                                Toast.makeText(ActivityPostDetails.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                            }

                                        }
                                    });
                                } else {
                                    Toast.makeText(ActivityPostDetails.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                    }

                })
                .setNegativeButton(getString(R.string.text_no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Answering no closes both the dialog and the menu popup.
                        dialog.dismiss();
                        mDropdown.dismiss();

                    }
                })
                .show();
    }


    /**
     * Hands the post to ActivityEditPost. The ParseFile list goes through the static
     * Config.postAlbumList, and everything else goes as extras.
     */
    private void editPost() {

        Config.postAlbumList = postAlbumList;


        Intent editPostIntent = new Intent(this, ActivityEditPost.class);
        editPostIntent.putExtra("position",position);
        editPostIntent.putExtra("post_type",post_type);
        editPostIntent.putExtra("post_id",postId);
        editPostIntent.putExtra("post_privacy",post_privacy);
        editPostIntent.putExtra("post_description",description);
        editPostIntent.putExtra("link_title",linkTitle);
        editPostIntent.putExtra("link_description",linkDescription);
        editPostIntent.putExtra("link_img_url",link_img_url);
        editPostIntent.putExtra("link_url",link_url);
        editPostIntent.putExtra("userImg",userImg);
        editPostIntent.putExtra("fromClass","postDetails");
        // The album maps are sent only for media posts, and the tag lists only when they were
        // built.
        if (post_type.equals("ALBUM") || post_type.equals("IMAGE") || post_type.equals("VIDEO")){
            editPostIntent.putExtra("albumList",post_album_arrlist);
        }
        if (taggedWithUsers_arraylist != null){
            editPostIntent.putExtra("taggedWithUsers",taggedWithUsers_arraylist);
        }
        if (taggedUsersInDesc_arraylist != null){
            editPostIntent.putExtra("taggedUsersInDesc",taggedUsersInDesc_arraylist);
        }

        startActivity(editPostIntent);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

    }
    /**
     * Loads the post's comments newest first, with each author included. Every comment that has an
     * author becomes a PostCommentGetSet, the list is reversed so the oldest is on top, and a new
     * adapter is bound. For example, the server order c3, c2, c1 shows on screen as c1, c2, c3.
     */
    private void fetchPostComments(String postId) {

            listComments = new ArrayList<>();
            listPostComments = new ArrayList<>();
            ParseQuery<ParseObject> query = ParseQuery.getQuery("Post_comments");
            query.whereEqualTo("post_id",postId);
            query.orderByDescending("createdAt");
            query.include("parent_id");
            query.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(final List<ParseObject> objects, ParseException e) {

                    if (e == null) {
                        if (objects.size() > 0){
                            Log.e("objects.size():::", "::::"+objects.size());
                            // Counts all fetched rows, including any skipped below for lacking an
                            // author.
                            loopnumber = objects.size();
                        for (int i = 0; i < objects.size(); i++) {

                            commentGetSet = new PostCommentGetSet();

                            ParseObject object = objects.get(i);
                            if (object.has("parent_id")) {
                                ParseObject parseObject = (ParseObject) object.get("parent_id");
                                // A comment whose author pointer is missing or null is left out of
                                // the list.
                                if (parseObject != null) {
                                    Log.e("parseObject???", "???"+object.getObjectId());
                                    commentGetSet.setCommentId(object.getObjectId());
                                    commentGetSet.setComment(object.getString("comment"));
                                    commentGetSet.setPostId(object.getString("post_id"));
                                    commentGetSet.setAutorPostId(object.getString("autor_post_id"));
                                    commentGetSet.setTimeStamp(object.getString("comment_time"));
                                    commentGetSet.setLikeCount(object.getString("like_count"));

                                    // Each comment's like state: setIsLikeComment is "1" when the
                                    // current user's id is in user_like_comment, and the like
                                    // count shown is that list's size.
                                    if (object.getList("user_like_comment") != null) {
                                        userIdList = object.getList("user_like_comment");
                                        commentGetSet.setUserIdList(userIdList);
                                        commentGetSet.setCommentLikes("" + userIdList.size());
                                        if (userIdList.size() > 0) {
                                            for (int j = 0; j < userIdList.size(); j++) {
                                                if (ParseUser.getCurrentUser().getObjectId().equals(userIdList.get(j))) {
                                                    commentGetSet.setIsLikeComment("1");
                                                    break;
                                                } else {
                                                    commentGetSet.setIsLikeComment("0");
                                                }
                                            }
                                        } else {
                                            commentGetSet.setCommentLikes("0");
                                            commentGetSet.setIsLikeComment("0");
                                        }
                                    } else {
                                        commentGetSet.setCommentLikes("0");
                                        commentGetSet.setIsLikeComment("0");
                                    }

                                    if (object.getList("users_tagged_in_comments") != null) {

                                        // A new list is made per comment, so comments do not share
                                        // tagged-user entries. Each entry has userId and username.
                                        taggedUsersInComments_list = new ArrayList<>();

                                        JSONArray jsonArray = object.getJSONArray("users_tagged_in_comments");

                                        for (int j = 0; j < jsonArray.length(); j++) {
                                            hMapTag = new HashMap<String, String>();

                                            try {
                                                JSONObject oneObject = jsonArray.getJSONObject(j);
                                                String userId = oneObject.getString("id");
                                                hMapTag.put("userId", userId);
                                                String username = oneObject.getString("username");
                                                hMapTag.put("username", username);
                                                taggedUsersInComments_list.add(hMapTag);
                                                // Set after every entry, so the comment holds the
                                                // full list even if a later element fails to parse.
                                                commentGetSet.setArray_tagged_users_in_comments(taggedUsersInComments_list);

                                            } catch (Exception e1) {
                                                e1.printStackTrace();
                                            }

                                        }

                                    }

                                    if (object.has("parent_id")) {
                                        commentGetSet.setUserId(parseObject.getObjectId());
                                        commentGetSet.setUserName(parseObject.getString("name"));
                                        commentGetSet.set_username(parseObject.getString("user_name"));
                                        // userName and profileImgUrl end up holding the values of
                                        // the last comment author parsed.
                                        userName = parseObject.getString("name");
                                        if (parseObject.has("profile_image")) {
                                            ParseFile image = parseObject.getParseFile("profile_image");
                                            profileImgUrl = image.getUrl();
                                            commentGetSet.setImageProfile(profileImgUrl);
                                        } else {
                                            profileImgUrl = "";
                                            commentGetSet.setImageProfile("");
                                        }
                                    }
                                    listPostComments.add(commentGetSet);
                                }
                            }
                        }

                        // listSize records how many comments were shown after this fetch.
                        listComments.addAll(listPostComments);
                        listSize = listPostComments.size();

                        // Reversing turns the server's newest-first order into oldest-first for
                        // display.
                        Collections.reverse(listComments);

                        // A fresh adapter is made on every fetch. postComment creates one itself
                        // when this branch never ran because the post had no comments.
                        commentAdapter = new PostCommentsAdapter(ActivityPostDetails.this, listComments, recycler_viewComments, position, fromClass,  postId, postDetailInterface);
                        recycler_viewComments.setAdapter(commentAdapter);
                            try {
                                // Scrolls the comment list toward its last item.
                                recycler_viewComments.smoothScrollToPosition(recycler_viewComments.getAdapter().getItemCount());
                            }catch (Exception e1){
                                e1.printStackTrace();
                            }
                            try {
                                telaload.setVisibility(View.GONE);
                            }catch(Exception e1){
                                e1.printStackTrace();
                            }

                    }else{

                        // No comments were found, so the loading layer is hidden, and
                        // commentAdapter stays as it was, which may be null.
                        try {
                            telaload.setVisibility(View.GONE);
                        }catch(Exception e1){
                            e1.printStackTrace();
                        }
                            try {
                                telaload.setVisibility(View.GONE);
                            }catch (Exception e1){
                                e1.printStackTrace();
                            }
                            if (listPostComments.size() > 0) {
                                commentAdapter.notifyDataSetChanged();
                                commentAdapter.setLoaded();
                            }

                        }

                    }else{
                        // A failed comment query is logged and hides the loading layer. The
                        // comment list is not changed.
                        Log.e("errorInFetchComment::", "::"+e.toString());
                        try {
                            telaload.setVisibility(View.GONE);
                        }catch (Exception e1){
                            e1.printStackTrace();
                        }
                    }

                }

            });


    }

    /**
     * Styles the form with two or more tagged users. Span 1 covers the first name, from the end of
     * beforOneTaggedUsers to the end of afterFirstTagUser1. Span 2 covers everything after
     * afterFirstTagUser: the second name or the count-and-others text. Example with a 4-character
     * description, a 6-character post_com and first name " Ana": span 1 runs from 10 to 14, and
     * with a 3-character post_e, span 2 starts at 17.
     */
    private CharSequence addTwoTaggedUsers(String text) {
        Log.e("addTwoTaggedUsers:::", "::::");
        SpannableStringBuilder ssb = new SpannableStringBuilder(postDecWithTaggedUsers);
        final String clickString = text.substring(beforOneTaggedUsers.length(), afterFirstTagUser1.length());
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View p1) {
                Log.e("clickString::", "::" + clickString);
                getUser = clickString;
                if (taggedWithUsers_arraylist.size() > 0) {
                    for (int i = 0; i < taggedWithUsers_arraylist.size(); i++) {
                        Log.e("getUser:::", ":::" + getUser);
                        Log.e("name:::", ":::" + taggedWithUsers_arraylist.get(i).get("name"));
                        // Names are compared trimmed because capsName stores them with a leading
                        // space.
                        if (getUser.trim().equals(taggedWithUsers_arraylist.get(i).get("name").trim())) {
                            getTaggedUser = taggedWithUsers_arraylist.get(i).get("name");
                            getUserId = taggedWithUsers_arraylist.get(i).get("userId");
                            break;
                        }
                    }
                    if (getUserId.length() != 0) {
                        // The current user's own name opens ActivityProfile; anyone else opens
                        // ActivityUserProfile.
                        if (getUserId.equals(ParseUser.getCurrentUser().getObjectId())) {
                            Intent profileIntent = new Intent(ActivityPostDetails.this, ActivityProfile.class);
                            profileIntent.putExtra("userId", getUserId);
                            startActivity(profileIntent);
                            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                        } else {
                            Intent profileIntent = new Intent(ActivityPostDetails.this, ActivityUserProfile.class);
                            profileIntent.putExtra("userId", getUserId);
                            profileIntent.putExtra("imgProfile", "");
                            profileIntent.putExtra("position", "");
                            startActivity(profileIntent);
                            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                        }

                    }
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Tag spans use the colour resource set here and no underline.
                ds.setColor(getResources().getColor(R.color.color_fenranix));
                ds.setUnderlineText(false);
            }
        }, beforOneTaggedUsers.length(), afterFirstTagUser1.length(), 0);
        final String clickString1 = text.substring(afterFirstTagUser.length(), postDecWithTaggedUsers.length());
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View p1) {
                Log.e("clickString1::", "::" + clickString1);
                getUser = clickString1;
                if (taggedWithUsers_arraylist.size() > 0) {
                    // A tail containing the literal text others opens the popup listing every
                    // tagged user. Otherwise the tail is matched as one name.
                    if (!getUser.contains("others")) {
                        for (int i = 0; i < taggedWithUsers_arraylist.size(); i++) {
                            if (getUser.trim().equals(taggedWithUsers_arraylist.get(i).get("name").trim())) {
                                getTaggedUser = taggedWithUsers_arraylist.get(i).get("name");
                                getUserId = taggedWithUsers_arraylist.get(i).get("userId");
                                break;
                            }
                        }
                        if (getUserId.length() != 0) {
                            if (getUserId.equals(ParseUser.getCurrentUser().getObjectId())) {
                                Intent profileIntent = new Intent(ActivityPostDetails.this, ActivityProfile.class);
                                profileIntent.putExtra("userId", getUserId);
                                startActivity(profileIntent);
                                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                            } else {
                                Intent profileIntent = new Intent(ActivityPostDetails.this, ActivityUserProfile.class);
                                profileIntent.putExtra("userId", getUserId);
                                profileIntent.putExtra("imgProfile", "");
                                profileIntent.putExtra("position", "");
                                startActivity(profileIntent);
                                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                            }

                        }
                    } else {
                        showMoreTaggedFriendsDialog(taggedWithUsers_arraylist);
                    }
                } else {
                    Toast.makeText(ActivityPostDetails.this, getString(R.string.text_perfil25), Toast.LENGTH_SHORT).show();
                }
            }

            // Lists every tagged user in a focusable popup 40 px narrower than the screen, then
            // dims the window behind it the same way as the post menus.
            private PopupWindow showMoreTaggedFriendsDialog(ArrayList<HashMap<String, String>> taggedWithUsers_arraylist) {
                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int width = size.x;
                //Create a View object yourself through inflater
                View popupView = mInflater.inflate(R.layout.layout_show_tagged_friends, null);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(20, 0, 20, 0);
                popupView.measure(0, 0);
                popupView.setLayoutParams(params);
                //Specify the length and width through constants
                mDropdown = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                mDropdown.update(20, 20, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                mDropdown.setWidth(width - 40);
                mDropdown.setOutsideTouchable(true);
                mDropdown.setTouchable(true);
                Drawable drawable = getResources().getDrawable(R.drawable.custom_popup_text_bg);
                mDropdown.setBackgroundDrawable(drawable);
                mDropdown.setAnimationStyle(R.style.animationName);
                ListView listShowFriends = (ListView) popupView.findViewById(R.id.listShowFriends);
                listShowFriends.setAdapter(new ShowTaggedFriendsAdapter(ActivityPostDetails.this, taggedWithUsers_arraylist, mDropdown));
                // Anchored to its own content view and centred on the screen.
                mDropdown.showAtLocation(popupView, Gravity.CENTER, 0, 0);
                //Dim everything behind the PopupWindow
                //If API level 23 or higher then execute the code
                View container;
                if (Build.VERSION.SDK_INT > 22) {
                    //The popup's window view sits two levels above the content view
                    container = (View) mDropdown.getContentView().getParent().getParent();
                } else {
                    //The popup's window view is the direct parent of the content view
                    container = (View) mDropdown.getContentView().getParent();
                }
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
                //Set the dim-behind flag of this Window to make the background darker
                p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                //0.0f:This would make the background unchanged and 1.0f:This would paint an opaque black background behind the Window
                p.dimAmount = 0.4f;
                //Invoke the updateViewLayout() method to update the current set of parameters for the top-level window
                wm.updateViewLayout(container, p);
                return mDropdown;
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.color_fenranix));
                ds.setUnderlineText(false);
            }
        }, afterFirstTagUser.length(), postDecWithTaggedUsers.length(), 0);

        // Every @ in the text gets a span that runs from the @ up to and including the next space,
        // or to the end of the text. Example: in "hi @bo yes" the @ is at 3 and the space at 6, so
        // the span is 3 to 7, "@bo ". The click drops the @ and matches "bo" trimmed against
        // userName.
        int startIndexOfNext = postDecWithTaggedUsers.indexOf("@");
        while (startIndexOfNext != -1) {
            int endIndex = postDecWithTaggedUsers.indexOf(" ", startIndexOfNext) + 1;
            // indexOf returned -1 because there is no space, and the +1 turned that into 0.
            if (endIndex - 1 == -1) {
                endIndex = postDecWithTaggedUsers.length();
            }
            if (startIndexOfNext < endIndex) {
                final String clickString21 = postDecWithTaggedUsers.substring(startIndexOfNext, endIndex);
                ssb.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View p1) {
                                    Log.e("clickString211::", "::" + clickString21);
                                    // Drops the @; the trailing space is removed later by trim.
                                    getUser = clickString21.substring(1, clickString21.length());

                                    if (taggedUsersInDesc_arraylist.size() > 0) {

                                        for (int i = 0; i < taggedUsersInDesc_arraylist.size(); i++) {
                                            Log.e("getUser>?>?>?", "getUser>?>?>?" + getUser);
                                            if (getUser.trim().equals(taggedUsersInDesc_arraylist.get(i).get("userName").trim())) {
                                                getTaggedUser = taggedUsersInDesc_arraylist.get(i).get("userName");
                                                getUserId = taggedUsersInDesc_arraylist.get(i).get("userId");
                                                break;
                                            }
                                        }

                                        if (getUserId.length() != 0) {
                                            if (getUserId.equals(ParseUser.getCurrentUser().getObjectId())) {
                                                Intent profileIntent = new Intent(ActivityPostDetails.this, ActivityProfile.class);
                                                profileIntent.putExtra("userId", getUserId);
                                                startActivity(profileIntent);
                                                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                                            } else {
                                                Intent profileIntent = new Intent(ActivityPostDetails.this, ActivityUserProfile.class);
                                                profileIntent.putExtra("userId", getUserId);
                                                profileIntent.putExtra("imgProfile", "");
                                                profileIntent.putExtra("position", "");
                                                startActivity(profileIntent);
                                                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                                            }
                                        }
                                    } else {
                                        Toast.makeText(ActivityPostDetails.this, getString(R.string.text_perfil25), Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    ds.setColor(getResources().getColor(R.color.color_fenranix));
                                    ds.setUnderlineText(false);
                                }
                            }, startIndexOfNext, endIndex,
                        0);
                // The next search starts at endIndex, after the space, so each @ is visited once.
                startIndexOfNext = postDecWithTaggedUsers.indexOf("@", endIndex);
            }
        }

        // Hashtags use the same span rule. The tag sent to ActivityPostsListing is lowercased and
        // keeps any trailing space, so "#Trip " becomes "#trip ".
        int startIndexOfNextHashtag = postDecWithTaggedUsers.indexOf("#");

        while (startIndexOfNextHashtag != -1) {
            final int j = postDecWithTaggedUsers.indexOf(" ", startIndexOfNextHashtag) + 1;
            int endIndex = j;
            if (j - 1 == -1) {
                endIndex = postDecWithTaggedUsers.length();
            }
            if (startIndexOfNextHashtag < endIndex) {

                String clickString3 = postDecWithTaggedUsers.substring(startIndexOfNextHashtag, endIndex);
                final String finalClickString = clickString3;

                ssb.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View p1) {
                        Log.e("clickString3::", "::" + finalClickString);
                        Log.e("clickString3::", "::" + finalClickString);
                        // Config.getPos and Config.getClass are set for ActivityPostsListing
                        // before it starts.
                        Config.getPos = position;
                        Config.getClass = "home";
                        Intent intent = new Intent(ActivityPostDetails.this, ActivityPostsListing.class);
                        intent.putExtra("fromSearch", "false");
                        intent.putExtra("hashtag", finalClickString.toLowerCase());
                        intent.putExtra("hashtagName", finalClickString.toLowerCase());
                        intent.putExtra("count", "");
                        startActivity(intent);
                        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(getResources().getColor(R.color.color_fenranix));
                        ds.setUnderlineText(false);
                    }
                }, startIndexOfNextHashtag, endIndex, 0);

            }

            // Continues after the current tag's end, so each # is handled once.
            startIndexOfNextHashtag = postDecWithTaggedUsers.indexOf("#", endIndex);
        }
        return ssb;

    }

    private List<Link> ShowHashtag() {

        Link tagMention = new Link(Pattern.compile("(@\\w+)")).setUnderlined(false).setTextColor(Color.parseColor("#7162FF")).setClickListener(new Link.OnClickListener() {
            @Override
            public void onClick(String clickedText) {
                Log.e("clickString::", "::" + clickedText);
                getUser = clickedText.substring(1, clickedText.length());
                // getUserId is cleared first, so a name with no match in
                // taggedUsersInDesc_arraylist opens nothing.
                getUserId = "";
                if (taggedUsersInDesc_arraylist.size() > 0) {
                    for (int i = 0; i < taggedUsersInDesc_arraylist.size(); i++) {
                        Log.e("getUser<><>", "<><>" + getUser);
                        if (getUser.trim().equals(taggedUsersInDesc_arraylist.get(i).get("userName").trim())) {
                            getTaggedUser = taggedUsersInDesc_arraylist.get(i).get("userName");
                            getUserId = taggedUsersInDesc_arraylist.get(i).get("userId");
                            Log.e("getUserId<><>", "<><>" + getUserId);
                            break;
                        }
                    }
                    if (getUserId.length() != 0) {
                        if (getUserId.equals(ParseUser.getCurrentUser().getObjectId())) {
                            Intent profileIntent = new Intent(ActivityPostDetails.this, ActivityProfile.class);
                            profileIntent.putExtra("userId", getUserId);
                            startActivity(profileIntent);
                            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                        } else {
                            Intent profileIntent = new Intent(ActivityPostDetails.this, ActivityUserProfile.class);
                            profileIntent.putExtra("userId", getUserId);
                            profileIntent.putExtra("imgProfile", "");
                            profileIntent.putExtra("position", "");
                            startActivity(profileIntent);
                            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                        }
                    }
                } else {
                    Toast.makeText(ActivityPostDetails.this, getString(R.string.text_perfil25), Toast.LENGTH_SHORT).show();
                }
            }
        });

        Link tagHashtag = new Link(Pattern.compile("(#\\w+)")).setUnderlined(false).setTextColor(Color.parseColor("#7162FF")).setClickListener(new Link.OnClickListener() {
            @Override
            public void onClick(String clickedText) {
                Log.e("clickString::::", "::::" + clickedText);
                Config.getPos = position;
                Config.getClass = "home";
                Intent intent = new Intent(ActivityPostDetails.this, ActivityPostsListing.class);
                intent.putExtra("fromSearch", "false");
                // The hashtag is passed lowercased with its #. There is no trailing space here
                // because the regex stops at word characters.
                intent.putExtra("hashtag", clickedText.toLowerCase());
                intent.putExtra("hashtagName", clickedText.toLowerCase());
                intent.putExtra("count", "");
                startActivity(intent);
                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            }
        });

        List<Link> links = new ArrayList<>();
        links.add(tagHashtag);
        links.add(tagMention);
        return links;
    }


    // Makes the tagged-user tail, the @mentions and the #hashtags of the text clickable.
    private CharSequence addTaggedUsers(final String txt) {
        // Single tagged user: the span runs from the end of beforOneTaggedUsers to the end of the
        // text, which is the name alone. With a 10-character prefix and " Ana", it covers 10 to
        // 14.
        SpannableStringBuilder mSpannableString = new SpannableStringBuilder(txt);
        int startC = beforOneTaggedUsers.length();
        int endC = txt.length();
        final String clickString = txt.substring(startC, endC);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Log.e("clickString:::", "::::" + clickString);
                getUser = clickString;
                Log.e("getUser:::", "::::" + getUser);

                if (taggedWithUsers_arraylist.size() > 0) {

                    for (int i = 0; i < taggedWithUsers_arraylist.size(); i++) {
                        Log.e("getUser:::" + getUser, "::name::" + taggedWithUsers_arraylist.get(i).get("name"));
                        if (getUser.trim().equals(taggedWithUsers_arraylist.get(i).get("name").trim())) {
                            getTaggedUser = taggedWithUsers_arraylist.get(i).get("name");
                            getUserId = taggedWithUsers_arraylist.get(i).get("userId");
                            break;
                        }

                    }

                    if (getUserId.length() != 0) {
                        if (getUserId.equals(ParseUser.getCurrentUser().getObjectId())) {
                            Intent i = new Intent(ActivityPostDetails.this, ActivityProfile.class);
                            i.putExtra("userId", getUserId);
                            startActivity(i);
                            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                        } else {
                            Intent i = new Intent(ActivityPostDetails.this, ActivityUserProfile.class);
                            i.putExtra("userId", getUserId);
                            i.putExtra("imgProfile", "");
                            i.putExtra("position", "");
                            startActivity(i);
                            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                        }
                    }
                } else {
                    Toast.makeText(ActivityPostDetails.this, getString(R.string.text_perfil25), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(com.fenranix.R.color.color_fenranix));
                ds.setUnderlineText(false);
            }
        };
        mSpannableString.setSpan(clickableSpan, startC, endC, 0);

        // An @ inside the tagged-name range gets its own span on top of the name span.
        int startIndex = txt.indexOf("@");
        while (startIndex != -1) {
            int endIndex = txt.indexOf(" ", startIndex) + 1;

            if (endIndex - 1 == -1) {
                endIndex = txt.length();
            }
            // Ends the loop if the span would be empty. Because the character at startIndex is @,
            // the next space is at least one place later, so endIndex is always past startIndex.
            if (startIndex >= endIndex) {
                break;
            }

            String clickString2 = txt.substring(startIndex, endIndex);
            clickString.substring(1, clickString.length());

            ClickableSpan clickableSpan3 = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Log.e("clickString2:::", ":::" + clickString2);

                    // The clicked @word without its @, compared trimmed, so the trailing space
                    // kept by the span does not matter.
                    getUser = clickString2.substring(1, clickString2.length());

                    Log.e("getUser:::", ":::" + getUser);


                    if (taggedUsersInDesc_arraylist.size() > 0) {

                        for (int i = 0; i < taggedUsersInDesc_arraylist.size(); i++) {
                            Log.e("getUser::" + getUser, "::name::" + taggedUsersInDesc_arraylist.get(i).get("userName"));
                            if (getUser.trim().equals(taggedUsersInDesc_arraylist.get(i).get("userName").trim())) {
                                getTaggedUser = taggedUsersInDesc_arraylist.get(i).get("userName");
                                getUserId = taggedUsersInDesc_arraylist.get(i).get("userId");
                                break;
                            }
                        }
                        if (getUserId.length() != 0) {
                            if (getUserId.equals(ParseUser.getCurrentUser().getObjectId())) {
                                Intent i = new Intent(ActivityPostDetails.this, ActivityProfile.class);
                                i.putExtra("userId", getUserId);
                                startActivity(i);
                                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                            } else {
                                Intent i = new Intent(ActivityPostDetails.this, ActivityUserProfile.class);
                                i.putExtra("userId", getUserId);
                                i.putExtra("imgProfile", "");
                                i.putExtra("position", "");
                                startActivity(i);
                                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                            }
                        }
                    } else {
                        Toast.makeText(ActivityPostDetails.this, getString(R.string.text_perfil25), Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(getResources().getColor(com.fenranix.R.color.color_fenranix));
                    ds.setUnderlineText(false);
                }
            };

            mSpannableString.setSpan(clickableSpan3, startIndex, endIndex, 0);
            // Continues after the space that ended the previous mention.
            startIndex = txt.indexOf("@", endIndex);
        }

        // Same span rule for hashtags. Clicks open ActivityPostsListing with the lowercased tag.
        int startIndex2 = txt.indexOf("#");
        while (startIndex2 != -1) {
            int endIndex2 = txt.indexOf(" ", startIndex2) + 1;

            if (endIndex2 - 1 == -1) {
                endIndex2 = txt.length();
            }
            if (startIndex2 >= endIndex2) {
                break;
            }
            String clickString3 = txt.substring(startIndex2, endIndex2);

            ClickableSpan clickableSpan2 = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    Log.e("clickString3:::", ":::" + clickString3);
                    Log.e("clickString::::", "::::" + clickString);
                    Config.getPos = position;
                    Config.getClass = "home";

                    Intent intent = new Intent(ActivityPostDetails.this, ActivityPostsListing.class);
                    intent.putExtra("fromSearch", "false");
                    intent.putExtra("hashtag", clickString3.toLowerCase());
                    intent.putExtra("hashtagName", clickString3.toLowerCase());
                    intent.putExtra("count", "");
                    startActivity(intent);
                    overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);


                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(getResources().getColor(com.fenranix.R.color.color_fenranix));
                    ds.setUnderlineText(false);
                }
            };
            mSpannableString.setSpan(clickableSpan2, startIndex2, endIndex2, 0);
            startIndex2 = txt.indexOf("#", endIndex2);
        }

        return mSpannableString;
    }

    /**
     * Loads url into the view with fit-center, automatic disk caching and a cross-fade.
     */
    private void showPostImage(String url, ImageView imageView) {
        RequestOptions options = RequestOptions.fitCenterTransform().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        Glide.with(this).load(url).apply(options).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
    }

    /**
     * Loads the video thumbnail, and playVideo starts only once it is ready, so a failed thumbnail
     * load means no playback. Returning false lets Glide still set the image.
     */
    private void showPostImagex(String url, ImageView imageView) {
        RequestOptions options = RequestOptions.fitCenterTransform().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        Glide.with(this).load(url).apply(options).transition(DrawableTransitionOptions.withCrossFade()).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                pBarVideo.setVisibility(View.VISIBLE);
                playVideo();
                return false;
            }
        }).into(imageView);
    }

    /**
     * super.onBackPressed() finishes the activity first, and then instance is cleared. Screens
     * opened with fromClass just close with the right-slide animation; others start ActivityHome.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            instance = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (getIntent().getStringExtra("fromClass") != null) {
            finish();
            overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        } else {
            startActivity(new Intent(ActivityPostDetails.this, ActivityHome.class));
            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        }
    }

    /**
     * Fetches the post again when hitApi was raised, for example after postComment with fromClass
     * postDetailsScreen, and resumes the video. Before playVideo has run, videoView2 is null and
     * start() throws into the catch.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (hitApi == 1) {
            hitApi = 0;
            telaload.setVisibility(View.VISIBLE);
            fetchPostDetails(postId);
        }
        if (setAdapter == 1) {
            setAdapter = 0;
        }

        try {
            videoView2.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    
    
    /**
     * Saves a Post_comments row, then writes _commentCount into the Post's comment_count and
     * appends the comment locally. Tag and author notifications are queued before the save result
     * is known. After the Post update, listTaggedFriends is reset and the screen the user came
     * from, chosen by fromClass, is told to refresh.
     */
    private void postComment(final String _comment, final String _commentCount) {
        final ParseObject postComments;

        // Enviar comentario
        commentTimeStamp = new SimpleDateFormat("dd-MM-yyyy_HH:mm:ss a").format(new Date());

        // comment_time stores the raw formatted time, not the relative form.
        postComments = new ParseObject("Post_comments");
        postComments.put("post_id", postId);
        postComments.put("autor_post_id", AutorpostId);
        postComments.put("comment", _comment);
        postComments.put("comment_time", commentTimeStamp);

        // Tagged users become a JSON array of {id, username} objects in the order they were
        // picked.
        if(listTaggedFriends.size() > 0) {
            JSONArray array = new JSONArray();
            try {
                for(int i = 0; i < listTaggedFriends.size(); i++) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id", listTaggedFriends.get(i).getUserId());
                    jsonObject.put("username", listTaggedFriends.get(i).getUserName());
                    // array.put(i, ...) places each object at index i.
                    array.put(i, jsonObject);
                }

                postComments.put("users_tagged_in_comments", array);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Tag notifications go out for every picked friend before the comment is saved.
            checkTagNotification(listTaggedFriends, postId);
        }

        // Commenting on one's own post sends no notification about the comment itself.
        if(!userId.equals(ParseUser.getCurrentUser().getObjectId())) {
            sendNotification();
        }

        // fetchPostComments requires this author pointer for a comment to be listed.
        postComments.put("parent_id", ParseObject.createWithoutData("_User", ParseUser.getCurrentUser().getObjectId()));

        postComments.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {

                // A failed save brings back the button and send icon. listTaggedFriends is kept
                // for the next attempt.
                if (e != null) {
                    rLayoutComment.setEnabled(true);
                    imgComment.setVisibility(View.VISIBLE);
                    pBarPostComment.setVisibility(View.GONE);
                    Log.e("errorIs11:::", ":::" + e.toString());
                } else {
                    // Strips the padding for display, so "08" shows as "8".
                    int commentCount = Integer.parseInt(_commentCount);
                    String strCommentCount = String.valueOf(commentCount);

                    String commentCountText = "";
                    if (strCommentCount.equals("1")) {
                        commentCountText += strCommentCount;

                    } else {
                        commentCountText +=  strCommentCount;
                    }

                    txtCommentCount.setText(commentCountText);

                    ParseQuery<ParseObject> parseQuery = ParseQuery.getQuery("Post");
                    parseQuery.whereEqualTo("objectId", postId);

                    parseQuery.findInBackground(new FindCallback<ParseObject>() {
                        @Override
                        public void done(List<ParseObject> list, ParseException e) {
                            rLayoutComment.setEnabled(true);
                            // When the Post lookup fails, the button comes back and the tag list
                            // is reset, and comment_count is left unchanged.
                            if (e != null) {
                                imgComment.setVisibility(View.VISIBLE);
                                pBarPostComment.setVisibility(View.GONE);
                                imgComment2.setVisibility(View.GONE);

                                listTaggedFriends.clear();
                                listTaggedFriends = new ArrayList<>();
                            } else {
                                // The query matches by objectId, so the first element is the post.
                                ParseObject postObject = list.get(0);
                                // Stores the zero-padded string, such as "08", as the post's
                                // comment_count.
                                postObject.put("comment_count", _commentCount);
                                postObject.saveInBackground(new SaveCallback() {
                                    @Override
                                    public void done(ParseException e) {

                                        // Restore the comment button after a short delay
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {

                                                // The spinner is swapped back for the send icon 2000
                                                // ms after the count save finishes, whatever its
                                                // result.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        imgComment.setVisibility(View.VISIBLE);
                                                        pBarPostComment.setVisibility(View.GONE);
                                                    }
                                                });
                                            }
                                        }, 2000);

                                        // Tags are cleared here so the next comment starts with
                                        // none.
                                        listTaggedFriends.clear();
                                        listTaggedFriends = new ArrayList<>();

                                        if (e == null) {

                                            // commentAdapter is null when the initial fetch found
                                            // no comments, so the adapter is created here around
                                            // the new comment.
                                            if (commentAdapter == null) {

                                                PostCommentGetSet tagFrnds = new PostCommentGetSet();
                                                final ParseUser parseUser = ParseUser.getCurrentUser();
                                                if (parseUser != null) {

                                                    userName = parseUser.getString("name");
                                                    tagFrnds.setUserName(userName);
                                                    try {
                                                        if (parseUser.has("profile_image")) {
                                                            // fetchIfNeeded blocks when the user object has no
                                                            // data yet. An exception leaves the avatar unset.
                                                            ParseFile imageFile = parseUser.fetchIfNeeded().getParseFile("profile_image");
                                                            String imgProfile = imageFile.getUrl();
                                                            profileImgUrl = imgProfile;
                                                            tagFrnds.setImageProfile(profileImgUrl);
                                                        } else {
                                                            tagFrnds.setImageProfile("");
                                                        }
                                                    }
                                                    catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                }

                                                // This branch stores the raw timestamp string; the
                                                // other branch stores the ClassMethods.getTimeStamp
                                                // form.
                                                commentTimeStamp = new SimpleDateFormat("dd-MM-yyyy_HH:mm:ss a").format(new Date());
                                                tagFrnds.setCommentId(postComments.getObjectId());
                                                tagFrnds.setComment(_comment);
                                                tagFrnds.setUserId(ParseUser.getCurrentUser().getObjectId()); // userid
                                                tagFrnds.setTimeStamp( commentTimeStamp); // time
                                                // "00" matches the zero-padded counts used
                                                // elsewhere.
                                                tagFrnds.setLikeCount("00");
                                                tagFrnds.setCommentLikes("0");
                                                tagFrnds.setIsLikeComment("0");
                                                listComments.add(tagFrnds);

                                                // The new adapter wraps listComments, which now ends
                                                // with the new comment.
                                                commentAdapter = new PostCommentsAdapter(ActivityPostDetails.this,
                                                        listComments,
                                                        recycler_viewComments, position, fromClass, postId, postDetailInterface);
                                                recycler_viewComments.setAdapter(commentAdapter);

                                                try {
                                                    // Scrolls to listComments.size(), one past the last
                                                    // index.
                                                    recycler_viewComments.smoothScrollToPosition(listComments.size());
                                                }
                                                catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }

                                                // Scroll down to last comment
                                                try {
                                                    // Posted so the full scroll happens after the new
                                                    // row is laid out.
                                                    scrollView.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                                                        }
                                                    });
                                                }
                                                catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }

                                            } else {

                                                PostCommentGetSet tagFrnds = new PostCommentGetSet();
                                                tagFrnds.setCommentId(postComments.getObjectId());
                                                tagFrnds.setComment(_comment);
                                                tagFrnds.setUserId(ParseUser.getCurrentUser().getObjectId()); // userid
                                                tagFrnds.setUserName(ParseUser.getCurrentUser().getString("name")); // name
                                                tagFrnds.setLikeCount("00");
                                                tagFrnds.setCommentLikes("0");
                                                tagFrnds.setIsLikeComment("0");

                                                try {
                                                    if (ParseUser.getCurrentUser().has("profile_image")) {
                                                        ParseFile imageFile = ParseUser.getCurrentUser().fetchIfNeeded().getParseFile("profile_image");
                                                        String imgProfile = imageFile.getUrl();
                                                        profileImgUrl = imgProfile;
                                                        tagFrnds.setImageProfile(profileImgUrl);
                                                    } else {
                                                        tagFrnds.setImageProfile("");
                                                    }
                                                }
                                                catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }

                                                tagFrnds.setTimeStamp( ClassMethods.getTimeStamp(commentTimeStamp)); // time
                                                listComments.add(tagFrnds);

                                                // The adapter already holds listComments, so
                                                // notifying it shows the appended row.
                                                commentAdapter.notifyDataSetChanged();

                                                // Scroll down to last comment
                                                try {
                                                    scrollView.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                                                        }
                                                    });
                                                }
                                                catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            }

                                            // fromClass picks which screens fetch post position
                                            // again. homeScreen and profileScreen refresh both
                                            // HomeFragment and LoginUserProfileFragment,
                                            // otherProfileScreen refreshes ActivityUserProfile,
                                            // and profileScreen2 refreshes ActivityProfile.
                                            // postDetailsScreen raises hitApi on the static
                                            // instance so onResume fetches again. Missing
                                            // instances throw into the catches.
                                            try {
                                                if(fromClass.equals("homeScreen")) {

                                                    try {
                                                        HomeFragment.getInstance().updateComment = 1;
                                                        HomeFragment.getInstance().fetchUpdatedPosts(position);
                                                        
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }

                                                    try {
                                                        LoginUserProfileFragment.getInstance().updateComment = 1;
                                                        LoginUserProfileFragment.getInstance().fetchUpdatedPosts(position);
                                                        
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }

                                                } else if(fromClass.equals("profileScreen")) {

                                                    try {
                                                        HomeFragment.getInstance().updateComment = 1;
                                                        HomeFragment.getInstance().fetchUpdatedPosts(position);
                                                        
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }

                                                    try {
                                                        
                                                        LoginUserProfileFragment.getInstance().updateComment = 1;
                                                        LoginUserProfileFragment.getInstance().fetchUpdatedPosts(position);
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                } else if(fromClass.equals("otherProfileScreen")) {

                                                    try {
                                                        ActivityUserProfile.getInstance().updateComment = 1;
                                                        ActivityUserProfile.getInstance().fetchUpdatedPosts(position);
                                                        
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                } else if(fromClass.equals("profileScreen2")) {

                                                    try {
                                                        ActivityProfile.getInstance().updateComment = 1;
                                                        // ActivityProfile also gets updateCommentFlag set
                                                        // before it fetches again.
                                                        ActivityProfile.getInstance().updateCommentFlag = 1;
                                                        ActivityProfile.getInstance().fetchUpdatedPosts(position);
                                                        
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                } else if(fromClass.equals("postDetailsScreen")) {

                                                    try {
                                                        ActivityPostDetails.getInstance().hitApi = 1;
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }

                                                    try {
                                                        LoginUserProfileFragment.getInstance().refreshAdapter();
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }

                                                    try {
                                                        HomeFragment.getInstance().refreshAdapter();
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }

                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }

                                        } else {
                                            // A failed Post save only shows a toast; the comment
                                            // row is already saved.
                                            Toast.makeText(ActivityPostDetails.this, getString(R.string.titulo_comm3), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }


    // Checking and sending notifications to tagged in comments users
   private void checkTagNotification(final List<TagUserGetSet> listTaggedFriends, final String _postId) {

        // Collects the ids in the order they were picked, duplicates included.
        List<String> list = new ArrayList<>();
        for (int i = 0; i < listTaggedFriends.size(); i++) {
            list.add(listTaggedFriends.get(i).getUserId());
        }

        // One Notifications row is written per tagged id other than the current user's. An empty
        // list writes none.
        saveDataToNotificationTable(list, _postId);

        //send notification to tagged users
        sendNotificationsToTaggedUsers(list, _postId);
    }


    private void saveDataToNotificationTable(final List<String> listTaggedByIndex,
                                                    final String _postId) {
        // Writes one row per id, so a duplicate id gets two rows. commentTimeStamp was set by
        // postComment just before this call.
        for (int i = 0; i < listTaggedByIndex.size(); i++) {
            // The current user is not notified about tagging themself.
            if (listTaggedByIndex.get(i).equals(ParseUser.getCurrentUser().getObjectId())) {
                continue;
            }
            try {
                ParseObject notificationObject = new ParseObject("Notifications");
                notificationObject.put("from_id", ParseUser.getCurrentUser().getObjectId());
                notificationObject.put("to_id", listTaggedByIndex.get(i));
                notificationObject.put("notification_type", "comment_tag");
                notificationObject.put("time", commentTimeStamp);
                notificationObject.put("post_id", _postId);
                notificationObject.put("parent_from", ParseObject.createWithoutData("_User", ParseUser.getCurrentUser().getObjectId()));
                notificationObject.put("parent_to", ParseObject.createWithoutData("_User", listTaggedByIndex.get(i)));

                notificationObject.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {

                        if (e == null) {

                            Log.e("send notificationss:::", "send notifications");
                        } else {

                            Log.e("error in noti sendd:::", "error in noti send");
                        }

                    }
                });
            }
            catch (Exception e) {
                Log.e("Exception::", "Exception::" + e.toString());
                e.printStackTrace();
            }
        }
    }


    /**
     * Notifies the post author of a comment in two ways. A push goes out when their Settings row
     * has push_post_comment, whose value is sent as notiFlag. A post_comment row is written to
     * Notifications regardless of the push setting.
     */
    private void sendNotification() {

        // Resets the shared commentTimeStamp, which stamps the Notifications row below.
        commentTimeStamp = new SimpleDateFormat("dd-MM-yyyy_HH:mm:ss a").format(new Date());

        ParseQuery<ParseObject> parseQuery2 = ParseQuery.getQuery("Settings");
        parseQuery2.whereEqualTo("user_id", userId);
        parseQuery2.getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {
                if (e == null) {

                    if(object.has("push_post_comment")) {
                        String pushType = object.getString("push_post_comment");

                        JSONObject obj = new JSONObject();
                        JSONObject data2 = new JSONObject();
                        JSONObject data = new JSONObject();
                        try {
                            data.put("body", ParseUser.getCurrentUser().getString("name") + getString(R.string.noti_3));
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                        try {
                            data.put("pushType", "post_comment");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        try {
                            data.put("notiFlag", pushType);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        try {
                            data.put("postId", postId);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        try {
                            // Here the alert's userId is the commenter's id.
                            data.put("userId", ParseUser.getCurrentUser().getObjectId());
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        try {
                            data.put("userName", ParseUser.getCurrentUser().getString("name"));
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        try {
                            data2.put("badge", 1);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        try {
                            data2.put("sound", "chime.aiff");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        try {
                            data2.put("alert", data);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        try {
                            obj.put("aps", data2);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        Log.e("listPushEnableUsers//::", "listPushEnableUsers//::" + userId);

                        HashMap<String, String> params = new HashMap<>();
                        params.put("userId", userId);
                        params.put("isActive", "1");
                        params.put("alertObject", obj.toString());

                        ParseCloud.callFunctionInBackground("SendPush", params, new FunctionCallback<Object>() {
                            @Override
                            public void done(Object ratings, ParseException e) {
                            }
                        });
                    }

                } else {
                    Log.e("errorIs:::", ":::" + e.toString());
                }
            }
        });

        // Saved right away, independently of the Settings lookup above. The result is ignored.
        ParseObject notificationObject = new ParseObject("Notifications");
        notificationObject.put("from_id", ParseUser.getCurrentUser().getObjectId());
        notificationObject.put("to_id", userId);
        notificationObject.put("notification_type", "post_comment");
        notificationObject.put("time", commentTimeStamp);
        notificationObject.put("post_id", postId);
        notificationObject.put("parent_from", ParseObject.createWithoutData("_User", ParseUser.getCurrentUser().getObjectId()));
        notificationObject.put("parent_to", ParseObject.createWithoutData("_User", userId));

        notificationObject.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {

            }
        });
    }


    /**
     * Sends one tag push per tagged id other than the current user's, each after its own Settings
     * lookup. Users without push_comment_tag get none. The alert's userId is the post author's id,
     * taken from the field userId.
     */
    private void sendNotificationsToTaggedUsers(List<String> listPushEnableUsers, final String _postId) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy_HH:mm:ss a");
        // Overwrites commentTimeStamp again; this method does not read it afterwards.
        commentTimeStamp = sdf.format(new Date());



        // An empty list sends nothing.
        if (listPushEnableUsers.size() > 0) {
            this.i = 0;
            for (int i = 0; i < listPushEnableUsers.size(); i++) {

                if (!listPushEnableUsers.get(i).equals(ParseUser.getCurrentUser().getObjectId())) {


                    // Copied into a final local for the callback, because the loop index changes
                    // before the callback runs.
                    final String sendPushTo = listPushEnableUsers.get(i);


                    ParseQuery<ParseObject> query = ParseQuery.getQuery("Settings");
                    query.whereEqualTo("user_id", listPushEnableUsers.get(i));
                    query.getFirstInBackground(new GetCallback<ParseObject>() {
                        @Override
                        public void done(ParseObject object, ParseException e) {
                            try {
                                if (e == null) {

                                    // The value of push_comment_tag becomes notiFlag in the alert.
                                    if (object.has("push_comment_tag")) {
                                        final String notiFlag = object.getString("push_comment_tag");


                                        // build the JSONObject
                                        JSONObject pushObj = new JSONObject();
                                        JSONObject aps = new JSONObject();
                                        JSONObject alert = new JSONObject();
                                        {
                                            try {
                                                alert.put("body", ParseUser.getCurrentUser().getString("name") + getString(R.string.noti_2));

                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                            }
                                            try {
                                                alert.put("pushType", "comment_tag");
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                            }
                                            try {
                                                alert.put("notiFlag", notiFlag);
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                            }
                                            try {
                                                alert.put("postId", _postId);
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                            }
                                            try {
                                                alert.put("userId", userId);
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                            }
                                            try {
                                                alert.put("userName", ParseUser.getCurrentUser().getString("name"));
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                            }

                                            try {
                                                aps.put("badge", 1);
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                            }
                                            try {
                                                aps.put("sound", "chime.aiff");
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                            }
                                            try {
                                                aps.put("alert", alert);
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                            }
                                            try {
                                                pushObj.put("aps", aps);
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                            }
                                        }

                                        HashMap<String, String> params1 = new HashMap<String, String>();
                                        params1.put("userId", sendPushTo);
                                        params1.put("isActive", "1");
                                        params1.put("alertObject", pushObj.toString());

                                        ParseCloud.callFunctionInBackground("SendPush", params1, new FunctionCallback<Object>() {


                                            public void done(Object object, ParseException e) {
                                            }
                                        });
                                    }
                                }


                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }

                        }
                    });
                }
            }
        }
    }


    //--Send a push notification about the new comment
    private void sendCommentNotification(String _postId) {
        // build the JSONObject
        JSONObject pushObj = new JSONObject();

        {
            // Builds a flat payload of pushType, postId, userId and userName, without the aps
            // wrapper the other senders use, and sends it to the post author through SendPush.
            try {
                pushObj.put("pushType", "post_comment");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            try {
                pushObj.put("postId", _postId);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            try {
                pushObj.put("userId", ParseUser.getCurrentUser().getObjectId());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            try {
                pushObj.put("userName", ParseUser.getCurrentUser().getString("name"));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

        }

        Log.e("listPushEnableUsers}}::", "listPushEnableUsers}}::" + userId);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("isActive", "1");
        params.put("alertObject", pushObj.toString());
        ParseCloud.callFunctionInBackground("SendPush", params, new FunctionCallback<Object>() {


            public void done(Object object, ParseException e) {
            }
        });
    }

    // remove a comment and update the count
    public void updateCommentCount(int position) {
        // Removes the comment at position from listComments, refreshes the adapter and shows the
        // new size as the count, so 5 comments minus one shows "4". An out-of-range position or a
        // null adapter is caught and printed.
        try {

            listComments.remove(position);
            commentAdapter.notifyDataSetChanged();
            String commentCount = String.valueOf(listComments.size());
            if (commentCount.equals("1")) {
                commentCount = commentCount;
            } else {
                commentCount = commentCount;
            }
            txtCommentCount.setText(commentCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses the video and raises setAdapter, which the next onResume clears. A null videoView2 is
     * caught.
     */
    public void setNullAdapter() {
        try {
            videoView2.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setAdapter = 1;
    }

    //--PlayVideo
    private void playVideo() {
        // Binds videoView2 to the layout's video_view, makes this activity its prepared and
        // completion listener, and loads item 0's media_url. imgVideoView takes the screen width
        // read through getInstance(), and its height from entry 1 of videoRatioList when the list
        // is non-empty.
        pBarVideo.setVisibility(View.VISIBLE);
        videoView2 = findViewById(R.id.video_view);
        videoView2.setOnPreparedListener(this);
        videoView2.setOnCompletionListener(this);
        videoView2.setVideoURI(Uri.parse(post_album_arrlist.get(0).get("media_url")));

        imgVideoView.getLayoutParams().width = ActivityPostDetails.getInstance().width;
        if (videoRatioList.size()>0){
            imgVideoView.getLayoutParams().height = Integer.parseInt(videoRatioList.get(1));
        }
        // Lets the VideoView size itself from the video's aspect ratio.
        videoView2.setMeasureBasedOnAspectRatioEnabled(true);


    }


    @Override
    public void onPrepared() {

        // Starts playback, hides the spinner and sets the VideoView's height to its container's
        // current height.
        videoView2.start();
        Log.v("TAG", "video is playing");
        pBarVideo.setVisibility(View.GONE);
        videoView2.getLayoutParams().height = rLayoutPostYoutTubeVideo.getHeight();
        try {
            // running is set before the thread starts so its first loop check passes.
            running = true;
            final long duration;
            duration = videoView2.getDuration();

            // update the remaining time every half second while playing
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Every 500 ms, posts a label update to the main thread. The loop continues
                    // while running is true and playback has not reached duration.
                    do {

                        txtVideoTime.post(new Runnable() {
                                              @Override
                                              public void run() {
                                                  // Shows the remaining time as minutes and seconds;
                                                  // hours are computed but not displayed. Example: a
                                                  // duration of 95000 ms at position 20000 leaves 75
                                                  // s, which is 0 h, 1 min, 15 s and shows "01:15".
                                                  // 3725 s is 1 h, 2 min, 5 s and shows "02:05".
                                                  long remaining = (duration - videoView2.getCurrentPosition()) / 1000;
                                                  long hours = remaining / 3600;
                                                  long minutes = (remaining / 60) - (hours * 60);
                                                  long seconds = remaining - 3600 * hours - 60 * minutes;
                                                  String duration = String.format(
                                                          "%02d:%02d",
                                                          minutes, seconds);

                                                  txtVideoTime.setText(duration);
                                              }
                                          }
                        );

                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }


                    } while (running && videoView2.getCurrentPosition() < duration);

                }
            }).start();


        } catch (Exception e) {
            e.printStackTrace();
        }


        // Only the first prepare after a VIDEO load shows the label, and it hides the label and
        // the mute icon after 3000 ms.
        if (!isShowTimer) {
            isShowTimer = true;
            txtVideoTime.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    txtVideoTime.setVisibility(View.GONE);
                    imgUnmute.setVisibility(View.GONE);
                }
            }, 3000);
        }


    }

    /**
     * Loops the video. If it is still playing, it is stopped and released; then item 0's url is
     * set again and playback restarts.
     */
    @Override
    public void onCompletion() {
        try {
            if (videoView2 != null && videoView2.isPlaying()) {
                videoView2.pause();
                videoView2.reset();
                videoView2.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            videoView2.setVideoPath(post_album_arrlist.get(0).get("media_url"));
            videoView2.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        videoView2.start();
    }

    @Override
    protected void onDestroy() {
        // Stops the timer thread's loop before the activity is torn down.
        running = false;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            // Pauses playback when the screen leaves the foreground; onResume starts it again.
            videoView2.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * ViewPager adapter for ALBUM posts, with one page per map in the list it was given, each
     * inflated from layout_image_display. The pages are the returned views themselves, so
     * isViewFromObject compares identity and destroyItem removes the view.
     */
    public class FragmentAdapter extends PagerAdapter {
        private Context mCtx;
        private int pageSize = 0;
        private ArrayList<HashMap<String, String>> post_album_arrlist;

        /**
         * pageSize is stored alongside the list, but getCount uses the list's own size.
         */
        public FragmentAdapter(Activity mCtx, ArrayList<HashMap<String, String>> mpost_album_arrlist, int pageSize) {
            this.mCtx = mCtx;
            this.pageSize = pageSize;
            this.post_album_arrlist = mpost_album_arrlist;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            // Uses the activity's inflater service, since the adapter is an inner class of the
            // activity.
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.layout_image_display, container, false);
            final ImageView imgDisplay = itemView.findViewById(R.id.show_img);
            final ProgressBar pBarVideo = itemView.findViewById(R.id.pBarVideo);


            // An empty media_url leaves the page blank. IMAGE loads with its spinner showing until
            // Glide is ready. VIDEO hides the image and leaves the spinner showing.
            if (!post_album_arrlist.get(position).get("media_url").equals("")) {
                if (post_album_arrlist.get(position).get("mediaType").equals("IMAGE")) {
                    imgDisplay.setVisibility(View.VISIBLE);
                    try {

                        pBarVideo.setVisibility(View.VISIBLE);
                        RequestOptions options = RequestOptions.fitCenterTransform().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                        Glide.with(mCtx).load(post_album_arrlist.get(position).get("media_url")).apply(options).transition(DrawableTransitionOptions.withCrossFade()).listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean b) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                                // The spinner hides on success. On failure it stays visible, and
                                // Glide handles the error itself.
                                pBarVideo.setVisibility(View.GONE);
                                return false;
                            }
                        }).into(imgDisplay);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (post_album_arrlist.get(position).get("mediaType").equals("VIDEO")) {
                    imgDisplay.setVisibility(View.GONE);
                    pBarVideo.setVisibility(View.VISIBLE);
                }
            }

            // Each page sets a no-op click listener on the activity's imgVideoView.
            imgVideoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });


            imgDisplay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The guard checks item 0's url, but the image opened is this page's item.
                    if ((post_album_arrlist.get(0).get("media_url") != null) && !post_album_arrlist.get(0).get("media_url").equals("")) {
                        Intent is = new Intent(ActivityPostDetails.this, ActivityShowFullImage.class);
                        is.putExtra("photo", post_album_arrlist.get(position).get("media_url"));
                        startActivity(is);
                        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                    }
                }
            });


            // The container's tag ends up as the position of the most recently created page.
            container.setTag(position);
            // The page view is added to the pager and returned as its key object.
            container.addView(itemView);
            return itemView;
        }

        @Override
        public int getCount() {
            return post_album_arrlist.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public void onClickReply(final int position_from_adapter, final String name, final String userId, final String commentUserName) {

        rlCommentReply.setVisibility(View.VISIBLE);
        Log.e("username}}", "username}}" + name);
        Log.e("userId}}", "userId}}" + userId);
        edText.setText("");
        listTaggedFriends = new ArrayList<>();
        // The reply bar shows the noti_10 string followed by the comment author's username.
        txtReplyName.setText(getString(R.string.noti_10) + commentUserName);
        edText.append("@" + name + " ");
        edText.requestFocus();
        TagUserGetSet objTaggedFriends;
        objTaggedFriends = new TagUserGetSet();
        objTaggedFriends.setUserName(name);
        objTaggedFriends.setUserId(userId);
        // The reply target is in listTaggedFriends from the start, so a tag notification goes to
        // them even if the @ text is edited out.
        listTaggedFriends.add(objTaggedFriends);


    }

}

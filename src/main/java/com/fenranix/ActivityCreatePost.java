/*
 * Builds and publishes a social post from typed text, picked gallery media, a fetched link preview
 * and tagged friends, storing it as a Parse "Post" object with its media in Firebase Storage. The
 * TextWatcher callbacks turn typing into hashtag and @mention suggestions and into link detection.
 * The gallery and tag-friend screens report back through onActivityResult, which fills listAlbum,
 * uploadType and the tagged-user lists. The post button collects hashtags and captions and calls
 * savePost, which picks saveData, savevideo, saveSingleImageData or saveAlbumData by post type. A
 * successful Parse save is followed by tag notifications, then by hashtag linking through
 * saveHashTagsToServer and doQuery, or by a three-second wait before HomeFragment refreshes, with
 * fields such as uploadType, hitFlag and loopCount shared across these callbacks.
 */
package com.fenranix;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.meldeto.FriendsAdapters;
import com.meldeto.HashTagAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.database.UserDatabase;
import com.zalnevan.HomeFragment;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.google.gson.Gson;
import com.models.AlbumGetSet;
import com.models.HashTagGetSet;
import com.models.TagUserGetSet;
import com.models.User;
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
import com.simplelinkabletext.Link;
import com.simplelinkabletext.LinkableEditText;
import com.utils.Config;
import com.utils.HashTokenizer;
import com.utils.SessionManager;
import com.utils.TagUserInDescTokenizer;

import es.zenvavio.network42gallerymodule.GalleryActivity;
import es.zenvavio.network42gallerymodule.GalleryHelper;
import es.zenvavio.network42gallerymodule.model.GalleryMedia;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * The activity is its own click listener for the views wired in uiInitialize and its own
 * TextWatcher for etDescription, so onClick and the three text callbacks below receive those
 * events directly.
 */
public class ActivityCreatePost extends AppCompatActivity implements View.OnClickListener, TextWatcher {

    private final static String TAG = "MyActivity";
    /**
     * Request code for the multi-select gallery screen; onActivityResult only merges returned
     * media when both this code and RESULT_OK match.
     */
    public static final int REQUEST_CODE_GALLERY=5;
    public static List<Integer> listPos = new ArrayList<>();
    /**
     * Every media item picked so far, across repeated gallery visits. onActivityResult appends new
     * picks, the close icon in addView removes one, and its size caps further picking at 10 items.
     */
    public ArrayList<GalleryMedia> galleryMedias=new ArrayList<>();
    /**
     * Holds only the latest batch returned by the gallery before it is appended to galleryMedias.
     */
    public ArrayList<GalleryMedia> listPhotosVideos;
    private CoordinatorLayout coordinatorLayout;
    private RelativeLayout rLayoutImage, rLayoutCamera, rLayoutTagFriend, rLayoutAddMorePhotos, rLayoutBack, rlayoutDesc, rLayoutDropDown, rLayoutMain,
            CreatePost;
    private LinkableEditText etDescription;
    private TextView txtDescription, txtTitle, txtLink, txtTaggedUsers, txtPost, txtFriends, txtAppTitle;
    private ImageView imgLogo, imgCancelLink, imgBack, imgUserType, imgTagFriend, imgUser;
    private ProgressBar pBar, pBarImage,pBarCounter;
    private LinearLayout layoutImageVideo;
    private Handler h=new Handler();
    /**
     * hitFlag is 1 while a link preview is being fetched or shown, so afterTextChanged starts
     * getDescription only once per link. Closing the preview, a failed fetch or removing the last
     * media item puts it back to 0.
     */
    private int hitFlag = 0,size=0;
    /**
     * Scratch bitmap shared by the preview builder in addView and the video thumbnail step in
     * savevideo; each use overwrites the last.
     */
    private Bitmap imgBitmap = null;
    /**
     * maxMediaLength mirrors galleryMedias.size(), so openGallery can limit the next pick to 10
     * minus what is already chosen.
     */
    private int getDesc = 0,maxMediaLength=0;
    /**
     * uploadType holds a Config post-kind code and starts at -1, meaning nothing chosen yet.
     * Gallery results, the link preview, media removal and the post button update it, and savePost
     * maps it to the post_type text. getTextLength is 0 while the description is empty and drives
     * the first branch of afterTextChanged.
     */
    private int uploadType = -1,getTextLength=0;
    private ProgressBar pBarCreatePost;
    private String timeStamp = "";
    private ArrayList<String> tagsFriends;
    private ArrayList<String> tagsFriendsUserName;
    private ParseFile file=null;
    private ParseFile filex=null;
    private String getPostId="";
    /**
     * Link preview values filled by getDescription from the page's meta tags and written unchanged
     * into the post by savePost; they start as empty strings when no link was detected.
     */
    private String postTimeStamp="",postType="",getUrl="",linkImgUrl="",linkDesc="",linkTitle="",linkUrl="";
    /**
     * hashTagList receives the words starting with # when the post button is tapped; it is stored
     * on the post and then walked one entry at a time by saveHashTagsToServer and doQuery.
     */
    private List<String> hashTagList,taggedUsersInDesc;
    private List<JSONArray> listTaggedUsersInDescr;
    private List<String> likeList;
    /**
     * The three TaggedWith lists are parallel: entry n of usersTaggedWithList,
     * usersIdTaggedWithList and usersNameTaggedWithList describe the same friend picked on the
     * tag-friend screen, and savePost reads them by the same index.
     */
    private List<String> listUserId,usersTaggedWithList,usersIdTaggedWithList,usersNameTaggedWithList;
    private List<String> listFollowUsers;
    private List<User> listUserDetails;
    private List<String> listMedia;
    private List<Integer> listuserImg;
    private List<TagUserGetSet> listFriends=new ArrayList<>(),listTaggedUsersInDesc;
    /**
     * postPrivacy is set from a string resource in onCreate and copied into post_privacy.
     */
    private String postPrivacy = "",currentUserID="",postId="",postLikes="";
    private TagUserGetSet tagUserGetSet,userGetSet;
    private StringBuilder getDescText;
    private Typeface typeLatoBold, typeLatoRegular;
    private FriendsAdapters friendsAdapter;
    private HashTagAdapter hashTagAdapter;
	private ProgressDialog progressDialog;
    private int count=0,withTagcount=0;
    /**
     * Sent to the tag-friend screen as List.toString() text so it can show the current picks, and
     * replaced by the split result when that screen returns.
     */
    private List<String> listTaggedUsers=null,listTaggedUsersId=null,listTaggedUsersName=null;
    /**
     * One caption field per preview card added by addView, in the same order as galleryMedias and
     * listAlbum; the post button copies their texts into descTextArray.
     */
    private List<EditText> editTextDescList=new ArrayList<>();
    private String setPostType="";
    private int i=0,k=0;
    private Compressor compressor;
    /**
     * listAlbum is rebuilt from galleryMedias after each gallery pick. Each entry holds either an
     * image path or a video path with isVideo "1" or "0", and savePost picks its upload path from
     * the list's size and first entry.
     */
    private List<AlbumGetSet> listAlbum;
    private SessionManager sessionManager;
    /**
     * Captions for album posts, one per item, filled only when listAlbum has entries and stored as
     * media_description by saveAlbumData.
     */
    private String[] descTextArray;
    private UserDatabase userDatabase;
    /**
     * Request code for the tag-friend screen; its result is handled without checking resultCode.
     */
    private static final int TAG_FRIEND_REQUEST_CODE = 500;
    private List<HashTagGetSet> hashTags = new ArrayList<>();
    private HashTagGetSet tagGetSet;
    /**
     * Returns a new bitmap turned by angle degrees; createBitmap sizes the result to the rotated
     * bounds, so a 90 or 270 degree turn swaps the sides, e.g. 4000x3000 becomes 3000x4000, while
     * 180 keeps them.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Stores the default display's width in pixels in screenWidth; the height is read into a local
     * and not kept.
     */
    private void getScreenResolution() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        int nHeight = metrics.heightPixels;
    }
    private int screenWidth = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated views use its attributes; the
        // temaCondition flag in the private temaCheck preferences selects the dark theme when
        // true.
        SharedPreferences prefs = this.getSharedPreferences("temaCheck", Context.MODE_PRIVATE);
        boolean temaCondition = prefs.getBoolean("temaCondition", false);
        if (temaCondition == true) setTheme(R.style.DarkTheme);
        else setTheme(R.style.AppTheme);
        setContentView(R.layout.layout_create_post);
        // On API 21 and above the window is allowed to draw the system bar backgrounds itself.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        // Both helpers must exist before uiInitialize, which reads the profile photo from
        // sessionManager; userDatabase is used later by searchTaggedUser.
        sessionManager=new SessionManager(this);
        userDatabase=new UserDatabase(this);
        uiInitialize();
        getScreenResolution();
        postPrivacy = getString(R.string.create_post1);
        // The collections used by the text, tag and save callbacks start empty for each new
        // screen.
        getDescText = new StringBuilder();
        hashTagList = new ArrayList<String>();
        likeList = new ArrayList<String>();
        listTaggedUsers=new ArrayList<String>();
        listTaggedUsersId=new ArrayList<String>();
        listTaggedUsersName=new ArrayList<String>();
        listTaggedUsersInDesc=new ArrayList<TagUserGetSet>();
        listTaggedUsersInDescr=new ArrayList<JSONArray>();
        taggedUsersInDesc=new ArrayList<String>();
        usersTaggedWithList=new ArrayList<String>();
        usersIdTaggedWithList=new ArrayList<String>();
        usersNameTaggedWithList=new ArrayList<String>();
        listPos.clear();
        listPos = new ArrayList<>();
        listUserId = new ArrayList<String>();
        listFollowUsers = new ArrayList<String>();
        listUserDetails = new ArrayList<User>();
        listMedia = new ArrayList<String>();
        hashTags = new ArrayList<HashTagGetSet>();
        listuserImg = new ArrayList<>();
        listuserImg.add(0,R.drawable.friend);
        listuserImg.add(1, R.drawable.globe);
    }

    private void uiInitialize() {

        // Both fonts are loaded from the app's assets folder; creation throws if a file is missing
        // there.
        typeLatoRegular = Typeface.createFromAsset(this.getAssets(), "fonts/Lato-Regular.ttf");
        typeLatoBold = Typeface.createFromAsset(this.getAssets(), "fonts/Lato-Bold.ttf");

        // Initial suggestion adapter over Config.listFriends; searchTaggedUser replaces it with
        // one built on listFriends.
        friendsAdapter=new FriendsAdapters(ActivityCreatePost.this,R.layout.layout_tag_friends_in_desc_item,Config.listFriends);
        coordinatorLayout= (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        layoutImageVideo=(LinearLayout) findViewById(R.id.layoutImageVideo);
        pBar = (ProgressBar) findViewById(R.id.pBarDesc);
        pBarImage = (ProgressBar) findViewById(R.id.pBarImage);
        pBarCreatePost = (ProgressBar) findViewById(R.id.pBarCreatePost);
        pBarCounter = (ProgressBar) findViewById(R.id.pBarCounter);
        Resources res = getResources();
        Drawable draw = res.getDrawable(R.drawable.custom_progressbar2);
        Drawable draw1 = res.getDrawable(R.drawable.custom_progressbar3);

        // The counter's progress drawable follows the same theme flag as onCreate; onTextChanged
        // sets it again on every change.
        SharedPreferences prefs = this.getSharedPreferences("temaCheck", Context.MODE_PRIVATE);
        boolean temaCondition = prefs.getBoolean("temaCondition", false);
        if (temaCondition == true) {
            pBarCounter.setProgressDrawable(draw1);
        } else {
            pBarCounter.setProgressDrawable(draw);
        }

        imgUser = (ImageView) findViewById(R.id.imgUser);
        rLayoutMain = (RelativeLayout) findViewById(R.id.rLayoutMain);
        rLayoutCamera = (RelativeLayout) findViewById(R.id.rLayoutCamera);
        rLayoutTagFriend = (RelativeLayout) findViewById(R.id.rLayoutTagFriend);
        rLayoutAddMorePhotos = (RelativeLayout) findViewById(R.id.rLayoutAddMorePhotos);
        rlayoutDesc = (RelativeLayout) findViewById(R.id.rlayoutDesc);
        rLayoutBack = (RelativeLayout) findViewById(R.id.rLayoutBack);
        rLayoutImage = (RelativeLayout) findViewById(R.id.rLayoutImage);
        CreatePost = (RelativeLayout) findViewById(R.id.CreatePost);
        txtPost = (TextView) findViewById(R.id.txtPost);
        txtPost.setTypeface(typeLatoRegular);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtDescription = (TextView) findViewById(R.id.txtDescription);
        txtLink = (TextView) findViewById(R.id.txtLink);
        txtTaggedUsers = (TextView) findViewById(R.id.txtTaggedUsers);
        txtTaggedUsers.setTypeface(typeLatoBold);
        txtAppTitle = (TextView) findViewById(R.id.txtAppTitle);
        txtAppTitle.setText(getString(R.string.create_post5));
        txtAppTitle.setTypeface(typeLatoRegular);
        // Both link patterns color a # or @ followed by word characters, which covers letters,
        // digits and underscore, so "#go_fast!" is colored up to "_fast" and the "!" is left
        // plain.
        Link hashTag = new Link(Pattern.compile("(#\\w+)"));
        hashTag.setUnderlined(false);
        hashTag.setTextColor(Color.parseColor("#7162FF"));
        Link atTheRate = new Link(Pattern.compile("(@\\w+)"));
        atTheRate.setUnderlined(false);
        atTheRate.setTextColor(Color.parseColor("#7162FF"));
        List<Link> linkList = new ArrayList<>();
        linkList.add(hashTag);
        linkList.add(atTheRate);
        etDescription = (LinkableEditText) findViewById(R.id.etDescription);
        etDescription.setTypeface(typeLatoRegular);
        // A threshold of 1 lets the suggestion drop-down appear after a single character.
        etDescription.setThreshold(1);
        // getTextLength is read after registering the watcher, before any typing, so it normally
        // starts at 0.
        etDescription.addTextChangedListener(this);
        getTextLength=etDescription.getText().length();
        etDescription.addLinks(linkList);
        // Both lists are loaded from the same username_tags array resource.
        tagsFriends = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.username_tags)));
        tagsFriendsUserName =  new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.username_tags)));
        etDescription.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Only friend suggestions are remembered as users tagged in the description
                if(etDescription.getAdapter().toString().contains("FriendsAdapters")){
                    // position indexes listFriends, the list searchTaggedUser built the friends
                    // adapter from; a hashtag pick does not enter this branch and records nothing.
                    Log.e("userName::","userName::"+listFriends.get(position).getUserFullname());
                    Log.e("tagsFriends::","tagsFriends::"+tagsFriends.get(position));
                   String userName = listFriends.get(position).getUserFullname();
                    // A copy of the picked friend is appended; picking the same friend twice adds
                    // two entries, and both later get a table row and a push.
                    TagUserGetSet userGetSet=new TagUserGetSet();
                    userGetSet.setUserFullname(listFriends.get(position).getUserFullname());
                    userGetSet.setUserName(listFriends.get(position).getUserName());
                    userGetSet.setUserId(listFriends.get(position).getUserId());
                    listTaggedUsersInDesc.add(userGetSet);
                }
            }
        });

        imgCancelLink = (ImageView) findViewById(R.id.imgCancelLink);
        imgLogo = (ImageView) findViewById(R.id.imgUrlLogo);
        imgTagFriend = (ImageView) findViewById(R.id.imgTagFriend);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        // Every view registered here is dispatched by id in onClick.
        rLayoutCamera.setOnClickListener(this);
        rLayoutTagFriend.setOnClickListener(this);
        CreatePost.setOnClickListener(this);
        rLayoutAddMorePhotos.setOnClickListener(this);
        imgCancelLink.setOnClickListener(this);
        rLayoutBack.setOnClickListener(this);
        txtTaggedUsers.setOnClickListener(this);
        rLayoutMain.setOnClickListener(this);

        // The avatar is loaded only when the session holds a non-empty photo value; otherwise
        // imgUser keeps its layout image.
        if(sessionManager.getUserPhoto()!=null && !sessionManager.getUserPhoto().equals("")) {
            try {
                // Requests a circular crop at a 100 by 100 pixel target size with Glide's
                // automatic disk caching.
                RequestOptions options = RequestOptions
                        .fitCenterTransform()
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .apply(RequestOptions.circleCropTransform())
                        .override(100, 100);

                // The application context ties the load to the app rather than this activity, and
                // the image cross-fades in.
                Glide.with(getApplicationContext()).load(sessionManager.getUserPhoto()).apply(options).transition(DrawableTransitionOptions.withCrossFade()).into(imgUser);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.rLayoutCamera:
                    // Picking is allowed while fewer than 10 items are chosen; at 10 a snackbar
                    // explains the limit instead. A null list opens the gallery directly.
                    if (galleryMedias!=null){
                        if (galleryMedias.size() < 10) {
                            openGallery();
                        }
                        else {
                            Snackbar snackbar = Snackbar.make(coordinatorLayout, getString(R.string.create_post3), Snackbar.LENGTH_LONG);
                            View sbView = snackbar.getView();
                            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                            // The snackbar text is forced to white by finding its text view by id.
                            textView.setTextColor(Color.WHITE);
                            snackbar.show();
                        }
                    }else {
                        openGallery();
                    }

                break;

            case R.id.rLayoutTagFriend:
                startTagFriendActivity();
                break;

            case R.id.txtTaggedUsers:
                startTagFriendActivity();
                break;

            case R.id.rLayoutMain:
                hideKeyboard();
                break;

            // Same 10-item rule as the camera button, with its own message.
            case R.id.rLayoutAddMorePhotos:
                 if (galleryMedias!=null){
                    if (galleryMedias.size() < 10) {
                        openGallery();
                    }
                    else {
                        Snackbar snackbar = Snackbar.make(coordinatorLayout, getString(R.string.create_post2), Snackbar.LENGTH_LONG);
                        View sbView = snackbar.getView();
                        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                        textView.setTextColor(Color.WHITE);
                        snackbar.show();
                    }
                }else {
                    openGallery();
                }
                break;

            // Closing the link preview clears hitFlag so a later link can be fetched, and clears
            // postType so afterTextChanged looks for links again; the post falls back to TEXT.
            case R.id.imgCancelLink:
                rlayoutDesc.setVisibility(View.GONE);
                hitFlag = 0;
                postType = "";
				layoutImageVideo.setVisibility(View.VISIBLE);				
                uploadType = Config.TEXT;
                break;

            // Closes the screen with the slide-out transition used elsewhere on exit.
            case R.id.rLayoutBack:
                finish();
                overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                break;

            case R.id.CreatePost:

                Log.e("desc:::","desc:::"+etDescription.getText().toString());
                Log.e("uploadType:::","uploadType:::"+uploadType);
                Log.e("selectUserFlag:::","selectUserFlag:::"+selectUserFlag);
                // Nothing to post means empty text, no media or link, and no friend tagged with.
                // Tagged friends alone are enough, and then uploadType stays -1 into savePost.
                if(etDescription.getText().length()==0 && uploadType==-1 && selectUserFlag==0){
                    return;
                }

                // Text without media or a link becomes a TEXT post.
                if(etDescription.getText().length()!=0 && uploadType==-1){
                    uploadType=Config.TEXT;
                }
                try {
                    // The post button is swapped for a spinner; the save callbacks show the button
                    // again.
                    CreatePost.setVisibility(View.GONE);
                    pBarCreatePost.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Splits on runs of whitespace and keeps tokens starting with #, punctuation
                // included, so "Hi #fun, #Fun" adds "#fun," and "#Fun".
                List<String> listTestItems = new ArrayList<String>(Arrays.asList(etDescription.getText().toString().split("[\\r\\n\\s]+")));
                if (listTestItems.size() > 0) {
                    try {
                        Log.e("tagg::","::::"+listTestItems.get(0));
                        for (int i = 0; i < listTestItems.size(); i++) {
                            if (listTestItems.get(i).startsWith("#")) {
                                hashTagList.add(listTestItems.get(i));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Drop duplicate hashtags
                HashSet hashSet = new HashSet();
                // The HashSet removal is case-sensitive and loses order, so "#a #b #a" leaves "#a"
                // and "#b" in unspecified order.
                hashSet.addAll(hashTagList);
                hashTagList.clear();
                hashTagList.addAll(hashSet);

                // Captions are read only for media posts, in editTextDescList order, which matches
                // listAlbum because both are built from galleryMedias in one pass.
                if(listAlbum!=null && listAlbum.size()>0){

                    descTextArray= new String[editTextDescList.size()];

                    for(int j=0;j<editTextDescList.size();j++){
                        descTextArray[j]=editTextDescList.get(j).getText().toString();
                    }
                }

                // The trimmed description is what gets stored, while the hashtags above come from
                // the untrimmed text.
                savePost(etDescription.getText().toString().trim(),uploadType);
                break;
        }
    }

    /**
     * Saves the current picks as JSON under galleryList in the default preferences and hands them
     * to GalleryActivity.fetchMediaList before opening the picker. commit writes synchronously, so
     * the JSON is stored before the gallery starts. The picker allows 10 minus the items already
     * chosen, e.g. 7 when 3 are picked.
     */
    private void openGallery(){
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor edit = settings.edit();
        Gson gson = new Gson();
        String json = gson.toJson(galleryMedias);
        edit.putString("galleryList", json);
        edit.commit();
        GalleryActivity.fetchMediaList(galleryMedias);
        startActivityForResult(new GalleryHelper().setMultiselection(true).setMaxSelectedItems(10-maxMediaLength)
                .setShowVideos(true)
                .getCallingIntent(ActivityCreatePost.this), REQUEST_CODE_GALLERY);
    }

    /**
     * Opens the tag-friend screen with the current picks as List.toString() text, e.g. "[A, B]",
     * and waits for TAG_FRIEND_REQUEST_CODE in onActivityResult.
     */
    private void startTagFriendActivity(){

        if(getDesc==0){
            getDesc=1;
        }
        Intent in=new Intent(this, ActivityTagFriend.class);
        in.putExtra("taggedUsersList",listTaggedUsers.toString());
        in.putExtra("taggedUsersId",listTaggedUsersId.toString());
        in.putExtra("taggedUsersName",listTaggedUsersName.toString());
        startActivityForResult(in,TAG_FRIEND_REQUEST_CODE);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

    }
	
    /**
     * Links one hashtag to the post by saving a Hashtag_posts row with the hashtag id, the post id
     * and pointers to the post and current user, then advances loopCount. While loopCount is below
     * hashTagList.size() it calls saveHashTagsToServer for the next tag, so tags are saved
     * strictly one after another. After the last one it waits three seconds, shows the post button
     * again, asks HomeFragment to refresh and closes the activity.
     */
    private void doQuery(final String i, final String postId) {
        Log.e("iiii","iiii"+i);
        Log.e("postId","postId"+postId);
        ParseObject objTaggedFriends = new ParseObject("Hashtag_posts");
        objTaggedFriends.put("hashtag_id", i);
        objTaggedFriends.put("post_id", postId);
        objTaggedFriends.put("parent_post", ParseObject.createWithoutData("Post", postId));
        objTaggedFriends.put("post_user", ParseObject.createWithoutData("_User", ParseUser.getCurrentUser().getObjectId()));
        objTaggedFriends.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {

                // A failed row save is only logged; the chain still moves to the next tag.
                if (e != null) {
                    Log.e("ParseException::","ParseException::"+e.toString());
                }

                Log.e("jjjj","jjjj");
                // With three tags loopCount goes 1, 2, 3: the next tag is requested at 1 and 2,
                // and 3 ends the chain.
                loopCount++;
                if (loopCount < hashTagList.size()) {
                    Log.e("kkkk","kkkk");
                    saveHashTagsToServer(postId);
                } else {

                    Log.e("LLLL","LLLL");

                    // Give the server a moment before refreshing the feed
                    new Thread() {
                        @Override
                        public void run() {
                            try
                            {
                                sleep(3000);
                            }
                            catch (InterruptedException e) {
                                e.printStackTrace();
                            } finally {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.e("MMMM","MMMM");
                                        try {
                                            CreatePost.setVisibility(View.VISIBLE);
                                            pBarCreatePost.setVisibility(View.GONE);
                                        }
                                        catch (Exception e){
                                            e.printStackTrace();
                                        }
                                        HomeFragment.getInstance().createPost=1;
                                        HomeFragment.getInstance().fetchDataFromServer();
                                    }
                                });
                                try {
                                    // Any exception from ActivityHome.getInstance() or its field
                                    // write is caught; finish and the transition are then called
                                    // from this background thread after the UI work is queued.
                                    ActivityHome.getInstance().isCreatePost=true;
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                finish();
                                overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                            }
                        }
                    }.start();

                }

            }
        });
    }

    /**
     * Index into hashTagList of the tag being saved; savePost resets it to 0 and doQuery advances
     * it.
     */
    private int loopCount = 0;
    /**
     * Looks up the tag at loopCount by lowercased name in Hashtags, reuses an existing row's id or
     * creates a row first, then lets doQuery link it and continue. It expects loopCount below
     * hashTagList.size(): callers check the list is non-empty with loopCount at 0, and doQuery
     * compares before calling.
     */
    private void saveHashTagsToServer(final String postId) {
        Log.e("eeee","eeee"+postId);
        Log.e("hashTagList.get(j):::","hashTagList.get(j):::"+hashTagList.get(loopCount));
            ParseQuery<ParseObject> query = ParseQuery.getQuery("Hashtags");
            // Lowercasing makes "#Fun" and "#fun" share one row; the leading # is part of the
            // stored name.
            query.whereEqualTo("name", hashTagList.get(loopCount).toLowerCase());
            query.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> objects, ParseException e) {
                    // On a query error the chain stops here, doQuery is never reached, and the
                    // remaining tags are not linked.
                    if (e != null) {
                        Log.e("ParseException::","ParseException::"+e.toString());
                        return;
                    }
                    Log.e("ffff","ffff"+objects.size());
                    loopnumber=objects.size();
                    getObjects=objects;
                    if (objects.size() > 0) {
                        ParseObject obj = objects.get(0);
                        Log.e("gggg","gggg"+obj.getObjectId());
                        doQuery(obj.getObjectId(), postId);
                    } else {
                        Log.e("hhhh","hhhh");
                        // Hashtag not known yet, create it first
                        final ParseObject hashTagObj = new ParseObject("Hashtags");
                        hashTagObj.put("name", hashTagList.get(loopCount).toLowerCase());
                        hashTagObj.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                // The id passed on is read from the new row inside its save
                                // callback, after the server has assigned it on success.
                                doQuery(hashTagObj.getObjectId(), postId);
                            }
                        });
                    }
                }
            });

    }

    /**
     * Being a field lets the anonymous save callback in saveAlbumData increment it, which a
     * captured local variable could not be.
     */
    private int innerLoop=0;
    /**
     * Uploads one video to the videos/ folder, then through nested callbacks makes a JPEG
     * thumbnail, uploads it to thumbnail/, and saves the post with thumbnail, media_types,
     * video_ratio and media_description. Once the video URL is known two saves start on
     * postObject: the first sets postmedia in its callback, the second drives the thumbnail steps
     * and the final save, after which notifications and hashtags follow.
     */
    private void savevideo(final String _videoFile, final ParseObject postObject) {
        try {
            final File file = new File(_videoFile);
            final List<String> listVideoRatio=new ArrayList<>();
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(_videoFile);
            // extractMetadata returns null when a value is missing, and parseInt then throws,
            // which lands in the outer catch before any upload starts.
            videoWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            videoHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            retriever.release();
            // video_ratio is stored as two strings, width then height, e.g. ["1920", "1080"].
            listVideoRatio.add(String.valueOf(videoWidth));
            listVideoRatio.add(String.valueOf(videoHeight));
            Log.e("listVideoRatio{}{}","listVideoRatio{}{}"+listVideoRatio.toString());
            // Object names are the current time to the second, a random UUID and a suffix. The
            // same pattern names thumbnails and images below.
            final StorageReference videoRef = storage.getReferenceFromUrl("gs://your-project-id.appspot.com").child("videos/").child(DateFormat.format("yyyy-MM-dd_HHmmss", new Date()).toString() + UUID.randomUUID().toString() + "video");

            // putFile streams the file from its path through a file URI.
            UploadTask uploadTask = videoRef.putFile(Uri.fromFile(file));

            uploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                @Override
                public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                    // Rethrowing fails the continuation, so onComplete sees an unsuccessful task
                    // and nothing more happens for this video.
                    if (!task.isSuccessful()) {
                        throw task.getException();
                    }

                    // Continue with the task to get the download URL
                    return videoRef.getDownloadUrl();
                }
            }).addOnCompleteListener(new OnCompleteListener<Uri>() {
                @Override
                public void onComplete(@NonNull Task<Uri> task) {
                    if (task.isSuccessful()) {
                        final String getUserVideo = task.getResult().toString();

                        postObject.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                // postmedia is a one-entry array of Parse file descriptors; the
                                // index is the field i, which this class only ever assigns 0.
                                final JSONArray videoarray = new JSONArray();
                                try {
                                    JSONObject fileObject = new JSONObject();
                                    fileObject.put("__type", "File");
                                    fileObject.put("name", "imgage");
                                    fileObject.put("url", getUserVideo);
                                    videoarray.put(i, fileObject);
                                    postObject.put("postmedia", videoarray);
                                }catch (Exception e1){
                                    e1.printStackTrace();
                                }

                            }
                        });

                        postObject.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                // Create video thumbnail
                                imgBitmap = ThumbnailUtils.createVideoThumbnail(_videoFile, 2);
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                // The thumbnail is encoded in memory as JPEG at quality 90 and
                                // uploaded with putBytes.
                                imgBitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                                byte[] data1 = baos.toByteArray();

                                final StorageReference imageGalleryRef = storage.getReferenceFromUrl("gs://your-project-id.appspot.com").child("thumbnail/").child(DateFormat.format("yyyy-MM-dd_HHmmss", new Date()).toString() + UUID.randomUUID().toString() + "_videoThumb");
                                UploadTask uploadTask = imageGalleryRef.putBytes(data1);

                                uploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                                    @Override
                                    public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                                        if (!task.isSuccessful()) {
                                            throw task.getException();
                                        }
                                        // Continue with the task to get the download URL
                                        return imageGalleryRef.getDownloadUrl();
                                    }
                                }).addOnCompleteListener(new OnCompleteListener<Uri>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Uri> task) {
                                        if (task.isSuccessful()) {
                                            final String getUserFoto = task.getResult().toString();


                                            final JSONArray jsarrayThumb = new JSONArray();
                                            try {
                                                JSONObject fileObject = new JSONObject();
                                                fileObject.put("__type", "File");
                                                fileObject.put("name", "Thumbvideo");
                                                fileObject.put("url", getUserFoto);
                                                jsarrayThumb.put(i, fileObject);
                                            } catch (Exception e2) {
                                                e2.printStackTrace();
                                            }

                                            postObject.put("thumbnail", jsarrayThumb);

                                            // The first listAlbum entry decides the type: a video
                                            // post gets VIDEO with video_ratio, anything else gets
                                            // IMAGE with an empty ratio.
                                            if(listAlbum.get(0).getIsVideo().equals("1")){
                                                postObject.put("media_types", Arrays.asList("VIDEO"));
                                                postObject.put("video_ratio", listVideoRatio);
                                            }
                                            else {
                                                postObject.put("media_types", Arrays.asList("IMAGE"));
                                                postObject.put("video_ratio", "");
                                            }

                                            // media_description holds the whole description text
                                            // as a one-item list.
                                            postObject.put("media_description",Arrays.asList(etDescription.getText().toString()));
                                            postObject.saveInBackground(new SaveCallback() {
                                                @Override
                                                public void done(ParseException e4) {
                                                    if (e4 != null) {
                                                        Log.e("errorIss::","::"+e4.toString());
                                                    } else {
                                                        try {
                                                            // getPostId keeps the saved post's id; notifications
                                                            // and hashtag rows are keyed by it.
                                                            getPostId = postObject.getObjectId();

                                                            if (listTaggedUsersInDesc.size() > 0) {
                                                                sendNotificationsToUsersTaggedInDesc(postObject.getObjectId(), listTaggedUsersInDesc);
                                                            }
                                                            if (usersTaggedWithList.size() > 0) {
                                                                sendNotificationsUsersTaggedWithList(postObject.getObjectId(), usersIdTaggedWithList);
                                                            }

                                                            // With hashtags the doQuery chain restores the
                                                            // button and closes the screen; without them only
                                                            // the button and the feed refresh are handled after
                                                            // three seconds.
                                                            if (hashTagList.size() > 0) {
                                                                saveHashTagsToServer(postObject.getObjectId());
                                                            }
                                                            else {

                                                                new Thread() {
                                                                    @Override
                                                                    public void run() {
                                                                        try
                                                                        {
                                                                            sleep(3000);
                                                                        }
                                                                        catch (InterruptedException e) {
                                                                            e.printStackTrace();
                                                                        } finally {
                                                                                    runOnUiThread(new Runnable() {
                                                                                        @Override
                                                                                        public void run() {
                                                                                            try {
                                                                                                CreatePost.setVisibility(View.VISIBLE);
                                                                                                pBarCreatePost.setVisibility(View.GONE);
                                                                                            }
                                                                                            catch (Exception e){
                                                                                                e.printStackTrace();
                                                                                            }
                                                                                            HomeFragment.getInstance().createPost=1;
                                                                                            HomeFragment.getInstance().fetchDataFromServer();
                                                                                        }
                                                                                    });
                                                                        }
                                                                    }
                                                                }.start();

                                                            }

                                                        } catch (Exception e1) {
                                                            e1.printStackTrace();
                                                        }
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });

                            }
                        });
                    }
                }
            });
        } catch(Exception e){
            // Only synchronous failures before the upload starts end up here, such as reading
            // metadata; failures of the asynchronous tasks surface in their callbacks instead.
            Log.e("heightException::","heightException::"+e.toString());
            e.printStackTrace();
        }
    }

    private List<ParseObject> getObjects;
    private int loopnumber=0;
    /**
     * Builds the Post with text, privacy, profile type, an empty like list, zero counters, link
     * fields, author name and pointer, hashtags and tagged users, then hands it to the save path
     * for its type. Three of the four paths finish the activity right after starting, while
     * uploads and saves continue in callbacks; the single-image path finishes from
     * saveSingleImageData2.
     */
    private void savePost(String _getDescription, final  int uploadedType) {
        Log.e("postType?????","postType?????"+uploadedType);

        // loopCount must restart at 0 so the hashtag chain begins with the first tag.
        loopCount = 0;
        // Codes map to post_type strings (VIMEO to "VIMEOS"). Any other value, such as -1 when
        // only friends were tagged, keeps the previous setPostType (initially "") and goes to saveData.
        if (uploadedType == Config.ALBUM) {
            setPostType = "ALBUM";
        }
        else if (uploadedType == Config.IMAGE) {
            setPostType = "IMAGE";
        }
        if (uploadedType==Config.VIDEO) {
            setPostType = "VIDEO";
        }
        if (uploadedType==Config.TEXT) {
            setPostType = "TEXT";
        }
        if (uploadedType==Config.URL) {
            setPostType = "URL";
        }
        if (uploadedType==Config.VIMEO) {
            setPostType = "VIMEOS";
        }
        if (uploadedType==Config.YOUTUBEURL) {
            setPostType = "YOUTUBEURL";
        }
        Log.e("setPostType?????","setPostType?????"+setPostType);

        // The stamp is day, month and year, an underscore, 24-hour time and an AM/PM marker,
        // stored as text rather than a date.
        SimpleDateFormat s = new SimpleDateFormat("dd-MM-yyyy_HH:mm:ss a");
        postTimeStamp = s.format(new Date());
        ParseObject postObject = new ParseObject("Post");
        postObject.put("post_type", setPostType);
        postObject.put("time_stamp", postTimeStamp);
        postObject.put("description", _getDescription);
        postObject.put("user_id", ParseUser.getCurrentUser().getObjectId());
        postObject.put("post_privacy", postPrivacy);
        postObject.put("profile_type", sessionManager.getProfileType());
        // A new post starts with an empty like list and counters stored as the text "00".
        postObject.put("user_like_post", likeList);
        postObject.put("like_count", "00");
        postObject.put("comment_count", "00");
        postObject.put("link_title", linkTitle);
        postObject.put("link_description", linkDesc);
        postObject.put("link_image_url", linkImgUrl);
        postObject.put("link_url", linkUrl);
        postObject.put("user_account_status", "1");
        postObject.put("parent_id", ParseObject.createWithoutData("_User", ParseUser.getCurrentUser().getObjectId()));
        String getNameInCaps="";
        try {

            // The first letter is upper-cased and capsName then capitalizes every word, e.g. "red
            // blue" becomes "Red Blue". An empty or missing name throws here and leaves name as
            // "".
            String userName=ParseUser.getCurrentUser().getString("name");
            String userNameCaps=userName.substring(0, 1).toUpperCase() + userName.substring(1);

            getNameInCaps=capsName(userNameCaps);
            Log.e("getNameInCaps???","???"+getNameInCaps);
        }catch (Exception e){
            e.printStackTrace();
        }
        postObject.put("name", getNameInCaps);
        postObject.put("user_name", ParseUser.getCurrentUser().getString("user_name"));
        // The author's profile file is copied onto the post only when the user has one.
        if (ParseUser.getCurrentUser().has("profile_image")) {
            postObject.put("user_profile_img", ParseUser.getCurrentUser().getParseFile("profile_image"));
        }

        // The hashtags column is written only when tags were found.
        if (hashTagList.size() > 0) {
            Log.e("aaaa","aaaa");
            postObject.put("hashtags",hashTagList);
        }

       // for tagusers in desc
        if (listTaggedUsersInDesc.size() > 0) {
            // Each description tag becomes {id, name, username} in pick order, duplicates
            // included.
            final JSONArray array = new JSONArray();
            try {
                for (int i = 0; i < listTaggedUsersInDesc.size(); i++) {
                    JSONObject jo = new JSONObject();
                    jo.put("id",listTaggedUsersInDesc.get(i).getUserId() );
                    jo.put("name",listTaggedUsersInDesc.get(i).getUserFullname() );
                    jo.put("username",listTaggedUsersInDesc.get(i).getUserName() );
                    array.put(i, jo);
                }
                postObject.put("tagged_users_in_desc", array);

            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        // for tagusers using with
        if (usersTaggedWithList.size() > 0) {
            // Built from the three parallel TaggedWith lists by one index, so they must have equal
            // length, as onActivityResult fills them together.
            final JSONArray array = new JSONArray();
            try {
                for (int i = 0; i < usersTaggedWithList.size(); i++) {
                    JSONObject jo = new JSONObject();
                    jo.put("id",usersIdTaggedWithList.get(i) );
                    jo.put("name",usersTaggedWithList.get(i) );
                    jo.put("username",usersNameTaggedWithList.get(i) );
                    array.put(i, jo);
                }
                postObject.put("users_tagged_with", array);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        // Media posts need listAlbum, which onActivityResult builds whenever it sets one of these
        // three types.
        if(setPostType.equals("ALBUM") || setPostType.equals("VIDEO") || setPostType.equals("IMAGE")){

            // One item goes through savevideo or saveSingleImageData, two or more through
            // saveAlbumData, e.g. one photo and one video make an album.
            if(listAlbum.size()==1){
                if(listAlbum.get(0).getIsVideo().equals("1")){

                    mediaUrl=listAlbum.get(0).getVideoUrl();
                    Log.e("before compression", "" + new File(mediaUrl).getAbsolutePath());
                    savevideo(mediaUrl,postObject);
                    // The refresh flags are set immediately, before the upload finishes; the
                    // exception guard covers ActivityHome.getInstance().
                    HomeFragment.getInstance().createPost=1;
                    try {
                        ActivityHome.getInstance().isCreatePost=true;
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    finish();
                    overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                }
                else {
                    mediaUrl=listAlbum.get(0).getImageUrl();
                    saveSingleImageData(mediaUrl,postObject);
                    HomeFragment.getInstance().createPost=1;
                    try {
                        ActivityHome.getInstance().isCreatePost=true;
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // This path leaves finishing to saveSingleImageData2 or, on a decode failure,
                    // stays open with the button shown again.
                    overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                }

            }
            else {

                saveAlbumData(postObject);
                HomeFragment.getInstance().createPost=1;
                try {
                    ActivityHome.getInstance().isCreatePost=true;
                }catch (Exception e){
                    e.printStackTrace();
                }
                finish();
                overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
            }

        }
        else {


            // TEXT, URL, VIMEOS, YOUTUBEURL and the tags-only case are saved without uploads.
            saveData(postObject);
            HomeFragment.getInstance().createPost=1;
            try {
                ActivityHome.getInstance().isCreatePost=true;
            }catch (Exception e){
                e.printStackTrace();
            }
            finish();
            overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);

        }
    }
	
	/**
	 * Upper-cases the first letter of each word split on runs of whitespace.
	 */
	private String capsName(String str){

        String[] array2;
        String s1 = "";
        str=str.trim();
        // split always returns at least one element, so this branch runs for any input; an empty
        // word would throw at charAt(0), which savePost's try catches.
        if(str.split("\\s").length >0){
            array2 = str.split("\\s+");
            for (int j=0;j<array2.length;j++){
                // Each word is appended with a leading space, removed by the final trim.
                s1 +=" "+Character.toUpperCase(array2[j].charAt(0))+array2[j].substring(1,array2[j].length());
            }
        }else {
            s1 =  str +" "+Character.toUpperCase(str.charAt(0)) +str.substring(1,str.length());
        }
        return s1.trim();
    }
    /**
     * Path of the single picked item handed to savevideo or saveSingleImageData.
     */
    private String mediaUrl="";

    /**
     * Saves a post that needs no uploads, then sends tag notifications and either runs the hashtag
     * chain or, with no tags, asks HomeFragment to refresh after three seconds. A failed save is
     * only logged.
     */
    private void saveData(final ParseObject postObject) {
        postObject.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                Log.e("saveInBackground<><>","saveInBackground<><>");
                if (e != null) {
                    Log.e("errorIss::","::"+e.toString());
                } else {
                    try {
                        // getPostId keeps the new post's id from the completed save.
                        getPostId = postObject.getObjectId();
                         if (listTaggedUsersInDesc.size() > 0) {
                            sendNotificationsToUsersTaggedInDesc(postObject.getObjectId(), listTaggedUsersInDesc);
                        }
                         if (usersTaggedWithList.size() > 0) {
                            sendNotificationsUsersTaggedWithList(postObject.getObjectId(), usersIdTaggedWithList);
                        }

                        if (hashTagList.size() > 0) {
                            saveHashTagsToServer(postObject.getObjectId());
                        } else {

                            new Thread() {
                                @Override
                                public void run() {
                                    try
                                    {
                                        sleep(3000);
                                    }
                                    catch (InterruptedException e) {
                                        e.printStackTrace();
                                    } finally {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                HomeFragment.getInstance().fetchDataFromServer();
                                            }
                                        });
                                    }
                                }
                            }.start();
                        }
                    }catch (Exception e1){
                        e1.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Uploads every selected item to Firebase Storage off the main thread, since compression reads
     * and writes files. Items upload concurrently, and the post is saved once all of them are in.
     */
    private void saveAlbumData(final ParseObject postObject) {
        // AsyncTask.execute queues the work on AsyncTask's default serial executor, shared with
        // getDescription and the single-image paths.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // mediaCount counts finished uploads. uploadedImages is pre-filled with nulls so
                // each result lands at its own index whatever order uploads finish in, e.g. three
                // items give [null, null, null] first.
                mediaCount=0;
                uploadedImages = new ArrayList<>(Arrays.asList(new String[listAlbum.size()]));

                Uri[] mediaUri=new Uri[listAlbum.size()];
                for(int i=0;i<listAlbum.size();i++){
                    // A final copy of the loop index is captured by the completion callback for
                    // this item.
                    final int index = i;
                    try {
                        // Each image is recompressed to JPEG at quality 90. If compression throws,
                        // the original file is uploaded instead. Videos are uploaded as they are.
                        mediaUri[i] = listAlbum.get(i).getIsVideo().equals("1") ? Uri.fromFile(new File(listAlbum.get(i).getVideoUrl())) : Uri.fromFile(new Compressor(ActivityCreatePost.this)
                                .setQuality(90)
                                .setCompressFormat(Bitmap.CompressFormat.JPEG)
                                .compressToFile(new File(listAlbum.get(i).getImageUrl())));

                    }catch (Exception e){
                        e.printStackTrace();
                        // On a failed compression the image's own path is used; a video entry's
                        // empty image path would be used the same way.
                        mediaUri[i]=Uri.fromFile(new File(listAlbum.get(i).getImageUrl()));
                    }
                    StorageReference storageReference = storage.getReferenceFromUrl("gs://your-project-id.appspot.com").child("posts/");
                    // Storage names join the file's last path segment with a per-second timestamp
                    // and a random UUID, so items started in the same second get distinct names
                    // even when their file names match.
                    String dateFormat=DateFormat.format("yyyy-MM-dd_HHmmss", new Date()).toString();

                    // Names join the file's last segment, the timestamp, a UUID and "Album", e.g.
                    // a file "a.jpg" gets a name starting with "a.jpg".
                    final StorageReference ref = storageReference
                            .child(mediaUri[i].getLastPathSegment() + dateFormat + UUID.randomUUID().toString() + "Album");
                    final UploadTask uploadTask = ref.putFile(mediaUri[i]);

                    uploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                        @Override
                        public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                            if (!task.isSuccessful()) {
                                throw task.getException();
                            }

                            // Continue with the task to get the download URL
                            return ref.getDownloadUrl();
                        }
                    }).addOnCompleteListener(new OnCompleteListener<Uri>() {
                        @Override
                        public void onComplete(@NonNull Task<Uri> task) {
                            // A failed upload never counts, so mediaCount stays below the album
                            // size and the post is not saved on this path.
                            if (task.isSuccessful()) {
                                String getUserFoto=task.getResult().toString();
                                // Download URLs are kept in selection order. The post is saved
                                // once, after the last upload is in.
                                uploadedImages.set(index, getUserFoto);
                                // The early return holds back every completion but the last, e.g.
                                // with four items the saves start when the count reaches 4.
                                mediaCount++;
                                if (mediaCount < listAlbum.size()) {
                                    return;
                                }
                                // A first save stores the base fields; the media fields are added
                                // and saved again in its callback.
                                postObject.saveInBackground(new SaveCallback() {
                                    @Override
                                    public void done(ParseException e) {

                                        // media_types is sized to the whole album and matches
                                        // postmedia entry for entry.
                                        String[] mediaTypes=new String[listAlbum.size()];
                                        innerLoop=0;
                                        while (innerLoop < listAlbum.size()) {
                                            mediaTypes[innerLoop] = listAlbum.get(innerLoop).getIsVideo().equals("1") ? "VIDEO" : "IMAGE";
                                            innerLoop++;
                                        }


                                        // Replace each uploaded URL with a Parse file descriptor
                                        final JSONArray array = new JSONArray(uploadedImages);
                                        // The array starts as the URL strings, and each slot is
                                        // overwritten in place by its descriptor, keeping
                                        // selection order.
                                        for (int i = 0; i < array.length(); i++) {
                                            try {
                                                JSONObject jo = new JSONObject();
                                                jo.put("__type", "File");
                                                jo.put("name", "post");
                                                jo.put("url", array.optString(i));
                                                array.put(i, jo);
                                            } catch (Exception e1) {
                                                e1.printStackTrace();
                                            }
                                        }

                                        postObject.put("postmedia", array);
                                        // thumbnail reuses the same descriptors, so album items
                                        // carry no separate thumbnail files.
                                        postObject.put("thumbnail", array);
                                        postObject.put("media_types", Arrays.asList(mediaTypes));
                                        // Captions come from descTextArray filled when the post
                                        // button was tapped, one per item in listAlbum order.
                                        postObject.put("media_description", Arrays.asList(descTextArray));
                                        postObject.saveInBackground(new SaveCallback() {
                                            @Override
                                            public void done(ParseException e3) {
                                                if (e3 != null) {
                                                    Log.e("errorIss::", "::" + e3.toString());
                                                } else {
                                                    try {
                                                        // getPostId keeps the album post's id once the final
                                                        // save succeeds.
                                                        getPostId = postObject.getObjectId();

                                                        if (listTaggedUsersInDesc.size() > 0) {
                                                            sendNotificationsToUsersTaggedInDesc(postObject.getObjectId(), listTaggedUsersInDesc);
                                                        }
                                                        if (usersTaggedWithList.size() > 0) {
                                                            sendNotificationsUsersTaggedWithList(postObject.getObjectId(), usersIdTaggedWithList);
                                                        }

                                                        if (hashTagList.size() > 0) {
                                                            saveHashTagsToServer(postObject.getObjectId());
                                                        } else {

                                                            new Thread() {
                                                                @Override
                                                                public void run() {
                                                                    try
                                                                    {
                                                                        sleep(3000);
                                                                    }
                                                                    catch (InterruptedException e) {
                                                                        e.printStackTrace();
                                                                    } finally {
                                                                        runOnUiThread(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                HomeFragment.getInstance().fetchDataFromServer();
                                                                            }
                                                                        });
                                                                    }
                                                                }
                                                            }.start();
                                                        }
                                                    } catch (Exception e4) {
                                                        e4.printStackTrace();
                                                    }
                                                }
                                            }
                                        });

                                    }
                                });
                            }
                        }
                    });
                }

            }
        });
    }

    private int mediaCount=0;
    /**
     * Guards the notification and hashtag steps of the single-image post: saveSingleImageData and
     * saveSingleImageData2 both save the same postObject and reach those steps, and only the first
     * to arrive runs them.
     */
    private boolean singlePostShared=false;

    /**
     * Compresses the image to at most 300x300 at JPEG quality 80, uploads it to thumbnail/, and
     * saves it as the post's thumbnail with media_types and media_description. Once the thumbnail
     * URL is known it starts the save chain and finishes the activity with RESULT_OK without
     * waiting for the saves.
     */
    private void saveSingleImageData2(final String mediaUrl, final ParseObject postObject) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                Uri mediaUri=null;
                try {
                    // Compressor scales the copy to fit within 300x300 and writes it as a new
                    // file.
                    mediaUri = Uri.fromFile(new Compressor(ActivityCreatePost.this)
                            .setMaxWidth(300)
                            .setMaxHeight(300)
                            .setQuality(80)
                            .setCompressFormat(Bitmap.CompressFormat.JPEG)
                            .compressToFile(new File(mediaUrl)));
                } catch (IOException e) {
                    // An IOException from compression falls back to uploading the picked file
                    // unchanged.
                    mediaUri=Uri.fromFile(new File(mediaUrl));
                    e.printStackTrace();
                }
                final StorageReference ref = storage.getReferenceFromUrl("gs://your-project-id.appspot.com")
                        .child("thumbnail/")
                        .child(DateFormat.format("yyyy-MM-dd_HHmmss", new Date()).toString() + UUID.randomUUID().toString() + "thumbnail");
                UploadTask uploadTask = ref.putFile(mediaUri);

                uploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                    @Override
                    public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                        if (!task.isSuccessful()) {
                            throw task.getException();
                        }
                        // Continue with the task to get the download URL
                        return ref.getDownloadUrl();
                    }
                }).addOnCompleteListener(new OnCompleteListener<Uri>() {
                    @Override
                    public void onComplete(@NonNull Task<Uri> task) {
                        if (task.isSuccessful()) {
                            final String getUserFoto = task.getResult().toString();
                            // The thumbnail descriptor and types are set inside the first save's
                            // callback, then saved again.
                            postObject.saveInBackground(new SaveCallback() {
                                @Override
                                public void done(ParseException e) {
                                    final JSONArray jsarrayThumb = new JSONArray();
                                    try {
                                        JSONObject fileObject = new JSONObject();
                                        fileObject.put("__type", "File");
                                        fileObject.put("name", "thumbnail");
                                        fileObject.put("url", getUserFoto);
                                        // The index is the field i, which this class only ever
                                        // assigns 0, so the descriptor is the array's only entry.
                                        jsarrayThumb.put(i, fileObject);
                                        postObject.put("thumbnail", jsarrayThumb);
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                    }

                                    if(listAlbum.get(0).getIsVideo().equals("1")){
                                        postObject.put("media_types", Arrays.asList("VIDEO"));
                                    }
                                    else {
                                        postObject.put("media_types", Arrays.asList("IMAGE"));
                                    }

                                    postObject.put("media_description",Arrays.asList(etDescription.getText().toString()));
                                    postObject.saveInBackground(new SaveCallback() {
                                        @Override
                                        public void done(ParseException e4) {
                                            if (e4 != null) {
                                                Log.e("errorIss::","::"+e4.toString());
                                            } else {
                                                try {
                                                    Log.e("getPostId?????","?????"+getPostId);
                                                    getPostId = postObject.getObjectId();
                                                    // If saveSingleImageData already passed this point,
                                                    // this chain stops after storing the post id.
                                                    if (singlePostShared) return;
                                                    singlePostShared = true;

                                                    if (listTaggedUsersInDesc.size() > 0) {
                                                        sendNotificationsToUsersTaggedInDesc(postObject.getObjectId(), listTaggedUsersInDesc);
                                                    }
                                                    if (usersTaggedWithList.size() > 0) {
                                                        sendNotificationsUsersTaggedWithList(postObject.getObjectId(), usersIdTaggedWithList);
                                                    }

                                                    if (hashTagList.size() > 0) {
                                                        saveHashTagsToServer(postObject.getObjectId());
                                                    } else {

                                                        new Thread() {
                                                            @Override
                                                            public void run() {
                                                                try
                                                                {
                                                                    sleep(3000);
                                                                }
                                                                catch (InterruptedException e) {
                                                                    e.printStackTrace();
                                                                } finally {
                                                                    runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {

                                                                        }
                                                                    });
                                                                }
                                                            }
                                                        }.start();
                                                    }
                                                } catch (Exception e5) {
                                                    e5.printStackTrace();
                                                }
                                            }
                                        }
                                    });
                                }
                            });
                            // setResult and finish run as soon as the thumbnail URL is known,
                            // while the save callbacks above are still pending.
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                });

            }
        });
    }



    /**
     * Decodes the picked image, re-encodes it as JPEG at quality 90, uploads it to posts/, then
     * saves the post with postmedia, media_types and media_description. After the main upload
     * succeeds it also starts saveSingleImageData2 for the thumbnail, so two save chains run on
     * one postObject.
     */
    private void saveSingleImageData(final String mediaUrl, final ParseObject postObject) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap imageBitmap = null;
                Log.e("mediaUrl:::",":::");
                try {
                    // The path is turned into a file URI for the content resolver; a decode
                    // failure leaves the bitmap null.
                    imageBitmap = MediaStore.Images.Media.getBitmap(getContentResolver() ,Uri.parse("file://"+mediaUrl));
                } catch (Exception e1) {
                    e1.printStackTrace();

                }

                // Without a bitmap the button is shown again and nothing is uploaded; savePost did
                // not finish this path, so the user stays on the screen.
                if (imageBitmap == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CreatePost.setVisibility(View.VISIBLE);
                            pBarCreatePost.setVisibility(View.GONE);
                        }
                    });
                    return;
                }
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Re-encoding at quality 90 also drops the file's EXIF data, including its
                // orientation tag.
                imageBitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                byte[] byteArray = stream.toByteArray();
                final StorageReference imageGalleryRef = storage.getReferenceFromUrl("gs://your-project-id.appspot.com")
                        .child("posts/")
                        .child(DateFormat.format("yyyy-MM-dd_HHmmss", new Date()).toString() + UUID.randomUUID().toString() + "Image");
                final UploadTask uploadTask = imageGalleryRef.putBytes(byteArray);
                uploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                    @Override
                    public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                        if (!task.isSuccessful()) {
                            throw task.getException();
                        }
                        // Continue with the task to get the download URL
                        return imageGalleryRef.getDownloadUrl();
                    }
                }).addOnCompleteListener(new OnCompleteListener<Uri>() {
                    @Override
                    public void onComplete(@NonNull Task<Uri> task) {
                        if (task.isSuccessful()) {
                            final String getUserFoto = task.getResult().toString();
                            // The media fields are set inside the first save's callback and stored
                            // by a second save.
                            postObject.saveInBackground(new SaveCallback() {
                                @Override
                                public void done(ParseException e2) {
                                    final JSONArray array = new JSONArray();
                                    try {
                                        JSONObject fileObject = new JSONObject();
                                        fileObject.put("__type", "File");
                                        fileObject.put("name", "post");
                                        fileObject.put("url", getUserFoto);
                                        // The index is the field i, which is only ever assigned 0,
                                        // giving a one-entry postmedia array.
                                        array.put(i, fileObject);
                                        postObject.put("postmedia", array);
                                    } catch (Exception e3) {
                                        e3.printStackTrace();
                                    }

                                    if(listAlbum.get(0).getIsVideo().equals("1")){
                                        postObject.put("media_types", Arrays.asList("VIDEO"));
                                    }
                                    else {
                                        postObject.put("media_types", Arrays.asList("IMAGE"));
                                    }

                                    postObject.put("media_description",Arrays.asList(etDescription.getText().toString()));
                                    postObject.saveInBackground(new SaveCallback() {
                                        @Override
                                        public void done(ParseException e4) {
                                            if (e4 != null) {
                                                Log.e("errorIss::","::"+e4.toString());
                                            } else {
                                                try {
                                                    Log.e("getPostId?????","?????"+getPostId);
                                                    getPostId = postObject.getObjectId();
                                                    // The first of the two single-image chains to reach
                                                    // this point sends the notifications and handles
                                                    // hashtags; the other stops here.
                                                    if (singlePostShared) return;
                                                    singlePostShared = true;

                                                    if (listTaggedUsersInDesc.size() > 0) {
                                                        sendNotificationsToUsersTaggedInDesc(postObject.getObjectId(), listTaggedUsersInDesc);
                                                    }
                                                    if (usersTaggedWithList.size() > 0) {
                                                        sendNotificationsUsersTaggedWithList(postObject.getObjectId(), usersIdTaggedWithList);
                                                    }

                                                    if (hashTagList.size() > 0) {
                                                        saveHashTagsToServer(postObject.getObjectId());
                                                    } else {

                                                        new Thread() {
                                                            @Override
                                                            public void run() {
                                                                try
                                                                {
                                                                    sleep(3000);
                                                                }
                                                                catch (InterruptedException e) {
                                                                    e.printStackTrace();
                                                                } finally {
                                                                    runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            HomeFragment.getInstance().fetchDataFromServer();
                                                                        }
                                                                    });
                                                                }
                                                            }
                                                        }.start();
                                                    }

                                                } catch (Exception e5) {
                                                    e5.printStackTrace();
                                                }
                                            }
                                        }
                                    });
                                }});

                            // Also upload a small thumbnail of the image
                            saveSingleImageData2(mediaUrl,postObject);
                        }
                    }
                });
            }
        });
    }

    /**
     * For each id other than the current user's, reads that user's Settings row and, if it has
     * push_post_tag, calls the SendPush cloud function with a user_tag alert. Users without that
     * field, or whose lookup fails, get no push.
     */
    private void sendWithTaggedNotification(final List<String> withList, final String getpostId) {
        SimpleDateFormat s = new SimpleDateFormat("dd-MM-yyyy_HH:mm:ss a");
        timeStamp = s.format(new Date());
        Log.e("getpostId}}}}","getpostId}}}}"+getpostId);

        if (withList.size() > 0) {
            k=0;
            for (int i = 0; i< withList.size(); i++) {
                // The poster is skipped so they are not notified about their own tag.
                if(!withList.get(i).equals(ParseUser.getCurrentUser().getObjectId())){
                    // A final copy of the id is captured by the asynchronous lookup callback.
                    final String getUserId=withList.get(i);
                    ParseQuery<ParseObject> query = ParseQuery.getQuery("Settings");
                    query.whereEqualTo("user_id", withList.get(i));
                    query.getFirstInBackground(new GetCallback<ParseObject>() {
                        @Override
                        public void done(ParseObject object, ParseException e) {
                            try {
                                if (e == null) {
                                    if(object.has("push_post_tag")){
                                        // The recipient's own push_post_tag value is forwarded in
                                        // the payload as notiFlag.
                                        String notiFlag=object.getString("push_post_tag");

                                        // Payload shape: {"aps": {"badge": 1, "sound":
                                        // "chime.aiff", "alert": {body, pushType, notiFlag,
                                        // postId, userId, userName}}}, sent as text in
                                        // alertObject.
                                        JSONObject obj = new JSONObject();

                                        JSONObject aps = new JSONObject();
                                        JSONObject aps1 = new JSONObject();

                                        try {
                                            aps1.put("body",ParseUser.getCurrentUser().getString("name")+" tagged you in a post.");
                                        } catch (JSONException e1) {
                                            e1.printStackTrace();
                                        }
                                        try {
                                            aps1.put("pushType", "user_tag");
                                        } catch (JSONException e1) {
                                            e1.printStackTrace();
                                        }

                                        try {
                                            aps1.put("notiFlag",notiFlag);
                                        } catch (JSONException e1) {
                                            e1.printStackTrace();
                                        }
                                        try {
                                            aps1.put("postId",getpostId);
                                        } catch (JSONException e1) {
                                            e1.printStackTrace();
                                        }
                                        try {
                                            aps1.put("userId",ParseUser.getCurrentUser().getObjectId());
                                        } catch (JSONException e1) {
                                            e1.printStackTrace();
                                        }
                                        try {
                                            aps1.put("userName",ParseUser.getCurrentUser().getString("name"));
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
                                            aps.put("alert", aps1);
                                        } catch (JSONException e1) {
                                            e1.printStackTrace();
                                        }
                                        try {
                                            obj.put("aps", aps);
                                        } catch (JSONException e1) {
                                            e1.printStackTrace();
                                        }

                                        Map<String, String> params = new HashMap<String, String>();
                                        params.put("userId", getUserId);
                                        params.put("isActive", "1");
                                        params.put("alertObject", obj.toString());


                                        // The cloud function's response and errors are ignored.
                                        ParseCloud.callFunctionInBackground("SendPush", params, new FunctionCallback<Object>() {
                                            @Override
                                            public void done(Object response, ParseException exception) {
                                            }
                                        });
                                    }

                                }
                            }catch (Exception e1){
                                e1.printStackTrace();
                            }
                        }
                    });
                }

            }
        }
    }

    private void sendNotificationsUsersTaggedWithList(String getpostId,List<String> usersTaggedList) {
        // Rows are saved for every id in the list, the current user's included if present; only
        // the push step skips the poster.
        saveNotificationsInTable(usersTaggedList,getpostId);
        // sendWithTaggedNotification already notifies every user in the list
        sendWithTaggedNotification(usersTaggedList,getpostId);
    }

    /**
     * Saves one Notifications row per id with type user_tag, string ids and pointers to both
     * users, all sharing one time stamp; the saves run in the background and their results are
     * ignored.
     */
    private void saveNotificationsInTable(List<String> withList, String postId) {
        SimpleDateFormat s = new SimpleDateFormat("dd-MM-yyyy_HH:mm:ss a");
        timeStamp = s.format(new Date());
        for(int i=0;i<withList.size();i++){
            try {
                ParseObject objNotifications = new ParseObject("Notifications");
                objNotifications.put("from_id", ParseUser.getCurrentUser().getObjectId());
                objNotifications.put("to_id", withList.get(i));
                objNotifications.put("notification_type", "user_tag");
                objNotifications.put("time", timeStamp);
                objNotifications.put("post_id", postId);
                objNotifications.put("parent_from", ParseObject.createWithoutData("_User", ParseUser.getCurrentUser().getObjectId()));
                objNotifications.put("parent_to", ParseObject.createWithoutData("_User", withList.get(i)));
                objNotifications.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Same lookup and push as sendWithTaggedNotification, but with pushType post_tag and its own
     * body text, for users tagged in the description.
     */
    private void sendDescNotification(List<String> desclist,final  String getpostId) {
        SimpleDateFormat s = new SimpleDateFormat("dd-MM-yyyy_HH:mm:ss a");
        timeStamp = s.format(new Date());
        if (desclist.size() > 0) {
            this.i=0;
            for (int i = 0; i< desclist.size(); i++) {
                // The poster is skipped, so tagging yourself in the text sends no push.
                if(!desclist.get(i).equals(ParseUser.getCurrentUser().getObjectId())){
                    final String getUserId=desclist.get(i);
                    ParseQuery<ParseObject> query = ParseQuery.getQuery("Settings");
                    query.whereEqualTo("user_id", desclist.get(i));
                    query.getFirstInBackground(new GetCallback<ParseObject>() {
                        @Override
                        public void done(ParseObject object, ParseException e) {
                            try {
                                if (e == null) {
                                    if(object.has("push_post_tag")){
                                        String notiFlag=object.getString("push_post_tag");

                                        JSONObject obj = new JSONObject();

                                        JSONObject aps = new JSONObject();
                                        JSONObject aps1 = new JSONObject();

                                        try {
                                            aps1.put("body",ParseUser.getCurrentUser().getString("name")+" tagged you in post.");
                                        } catch (JSONException e1) {
                                            e1.printStackTrace();
                                        }
                                        try {
                                            aps1.put("pushType", "post_tag");
                                        } catch (JSONException e1) {
                                            e1.printStackTrace();
                                        }

                                        try {
                                            aps1.put("notiFlag",notiFlag);
                                        } catch (JSONException e1) {
                                            e1.printStackTrace();
                                        }
                                        try {
                                            aps1.put("postId",getpostId);
                                        } catch (JSONException e1) {
                                            e1.printStackTrace();
                                        }
                                        try {
                                            aps1.put("userId",ParseUser.getCurrentUser().getObjectId());
                                        } catch (JSONException e1) {
                                            e1.printStackTrace();
                                        }
                                        try {
                                            aps1.put("userName",ParseUser.getCurrentUser().getString("name"));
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
                                            aps.put("alert", aps1);
                                        } catch (JSONException e1) {
                                            e1.printStackTrace();
                                        }
                                        try {
                                            obj.put("aps", aps);
                                        } catch (JSONException e1) {
                                            e1.printStackTrace();
                                        }

                                        Map<String, String> params = new HashMap<String, String>();
                                        params.put("userId", getUserId);
                                        params.put("isActive", "1");
                                        params.put("alertObject", obj.toString());


                                        ParseCloud.callFunctionInBackground("SendPush", params, new FunctionCallback<Object>() {
                                            @Override
                                            public void done(Object response, ParseException exception) {
                                            }
                                        });
                                    }

                                }
                            }catch (Exception e1){
                                e1.printStackTrace();
                            }
                        }
                    });
                }
            }
        }
    }

    //for desc
    private void sendNotificationsToUsersTaggedInDesc(final String postId,List<TagUserGetSet> descUsersList) {
        // for storing desc tag users in notifications table
        saveNotiInTable(descUsersList,postId);
        // Ids are taken in pick order with duplicates kept, so a friend picked twice gets two rows
        // and two pushes.
        List<String> usersList = new ArrayList<>();
        //for tagged users id we create a list
        for (int i = 0; i< descUsersList.size(); i++) {
            usersList.add(descUsersList.get(i).getUserId());
        }
        //for sending notification; sendDescNotification already notifies every user in the list
        sendDescNotification(usersList,postId);
    }

    /**
     * Saves one post_tag Notifications row per description tag, with string ids, pointers to both
     * users and one shared time stamp; results are ignored.
     */
    private void saveNotiInTable(List<TagUserGetSet> descUsersList,String postId) {

        SimpleDateFormat s = new SimpleDateFormat("dd-MM-yyyy_HH:mm:ss a");
        timeStamp = s.format(new Date());
        for(int i=0;i<descUsersList.size();i++){
            try {
                ParseObject objNotifications = new ParseObject("Notifications");
                objNotifications.put("from_id", ParseUser.getCurrentUser().getObjectId());
                objNotifications.put("to_id", descUsersList.get(i).getUserId());
                objNotifications.put("notification_type", "post_tag");
                objNotifications.put("time", timeStamp);
                objNotifications.put("post_id", postId);
                objNotifications.put("parent_from", ParseObject.createWithoutData("_User", ParseUser.getCurrentUser().getObjectId()));
                objNotifications.put("parent_to", ParseObject.createWithoutData("_User", descUsersList.get(i).getUserId()));
                objNotifications.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try
        {
            if(resultCode==RESULT_OK && requestCode== REQUEST_CODE_GALLERY){
                // A null list is replaced by the returned list; otherwise the new batch is
                // appended after earlier picks.
                if(galleryMedias==null){
                    galleryMedias = data.getParcelableArrayListExtra("result_gallery_media_list");
                }else{
                    listPhotosVideos=data.getParcelableArrayListExtra("result_gallery_media_list");
                    galleryMedias.addAll(listPhotosVideos);
                }
                maxMediaLength=galleryMedias.size();
                // The add-more button stays visible below 10 items and hides at 10.
                if (galleryMedias.size() < 10) {
                    rLayoutAddMorePhotos.setVisibility(View.VISIBLE);
                } else {
                    rLayoutAddMorePhotos.setVisibility(View.GONE);
                }
                //If image is already added, we must remove all views and add new views

                try {
                    layoutImageVideo.setVisibility(View.VISIBLE);
                    // All previews and caption fields are rebuilt for the whole list, keeping
                    // editTextDescList index-aligned with galleryMedias.
                    layoutImageVideo.removeAllViews();
                    editTextDescList.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // postType "media" stops link detection in afterTextChanged, and any link preview
                // is hidden.
                postType = "media";
                rlayoutDesc.setVisibility(View.GONE);
                for (int i = 0; i < galleryMedias.size(); i++) {
                    //Here you'll get the selected media and media type.
                    addView(galleryMedias.get(i).mediaUri(), galleryMedias.get(i).isVideo());
                }

                // Video size is reset here; savevideo reads the video's own size into these values
                // and stores them as video_ratio.
                videoWidth=0;
                videoHeight=0;
                if(galleryMedias.size()>0){
                    // listAlbum is rebuilt from scratch in galleryMedias order.
                    listAlbum = new ArrayList<AlbumGetSet>();
                    // One item gives VIDEO or IMAGE; two or more give ALBUM whatever their mix.
                    if(galleryMedias.size()==1){
                        if(galleryMedias.get(0).isVideo()){

                            uploadType = Config.VIDEO;

                            AlbumGetSet dataAlbumGetSet = new AlbumGetSet();
                            dataAlbumGetSet.setImageUrl("");
                            dataAlbumGetSet.setVideoUrl(galleryMedias.get(0).mediaUri());
                            dataAlbumGetSet.setIsVideo("1");

                            listAlbum.add(dataAlbumGetSet);
                        }else {
                            uploadType= Config.IMAGE;

                            AlbumGetSet dataAlbumGetSet = new AlbumGetSet();
                            dataAlbumGetSet.setImageUrl(galleryMedias.get(0).mediaUri());
                            dataAlbumGetSet.setVideoUrl("");
                            dataAlbumGetSet.setIsVideo("0");

                            listAlbum.add(dataAlbumGetSet);
                        }
                    }

                    else{
                        uploadType = Config.ALBUM;
                        for (int i=0;i<galleryMedias.size();i++){

                            AlbumGetSet dataAlbumGetSet = new AlbumGetSet();

                            if(galleryMedias.get(i).isVideo()){
                                dataAlbumGetSet.setImageUrl("");
                                dataAlbumGetSet.setVideoUrl(galleryMedias.get(i).mediaUri());
                                dataAlbumGetSet.setIsVideo("1");
                            }else {
                                dataAlbumGetSet.setImageUrl(galleryMedias.get(i).mediaUri());
                                dataAlbumGetSet.setVideoUrl("");
                                dataAlbumGetSet.setIsVideo("0");
                            }
                            listAlbum.add(dataAlbumGetSet);
                        }
                    }
                }

            }

            if (requestCode == TAG_FRIEND_REQUEST_CODE) {

                String taggedUsers=data.getStringExtra("taggedUsersList");
                String taggedUsersId=data.getStringExtra("taggedUsersIdList");
                String taggedUsersName=data.getStringExtra("taggedUsersName");
                Log.e("taggedUsers:::",":::"+taggedUsers);
                Log.e("taggedUsersId:::",":::"+taggedUsersId);
                Log.e("taggedUsersName:::",":::"+taggedUsersName);

                // A non-empty result is split on commas with surrounding spaces, e.g. "A , B"
                // gives ["A", "B"]; the loop below reads all three lists by the same index, so the
                // id and username extras must split into at least as many parts.
                if (taggedUsers.length() > 0) {

                    imgTagFriend.setBackground(null);
                    imgTagFriend.setBackgroundResource(R.drawable.tag_friend_check);
                    listTaggedUsers=new ArrayList<String>();
                    listTaggedUsers = Arrays.asList(taggedUsers.split("\\s*,\\s*"));
                    listTaggedUsersId=new ArrayList<String>();
                    listTaggedUsersId = Arrays.asList(taggedUsersId.split("\\s*,\\s*"));
                    listTaggedUsersName=new ArrayList<String>();
                    listTaggedUsersName = Arrays.asList(taggedUsersName.split("\\s*,\\s*"));

                    // The TaggedWith lists are cleared first, so a second visit replaces the picks
                    // instead of adding to them.
                    usersTaggedWithList.clear(); usersIdTaggedWithList.clear(); usersNameTaggedWithList.clear();
                    for (int i=0; i < listTaggedUsers.size(); i++) {
                        usersTaggedWithList.add(listTaggedUsers.get(i));
                        usersIdTaggedWithList.add(listTaggedUsersId.get(i));
                        usersNameTaggedWithList.add(listTaggedUsersName.get(i));
                    }

                    // The summary reads "-with A." for one friend, "-with A and B" for two, and
                    // "-with A and 2 others" for three.
                    if (listTaggedUsers.size() == 1) {

                        String str1="-with <font color="+ContextCompat.getColor(this, R.color.status_bar_color) +">"+listTaggedUsers.get(0)+"</font>.";

                        txtTaggedUsers.setText(Html.fromHtml(str1), TextView.BufferType.SPANNABLE);

                    }
                    else if (listTaggedUsers.size() == 2) {

                        String str1="-with <font color="+ContextCompat.getColor(this, R.color.status_bar_color) +">"+listTaggedUsers.get(0)+"</font> and <font color="+ContextCompat.getColor(this, R.color.status_bar_color) +">"+listTaggedUsers.get(1)+"</font>";

                        txtTaggedUsers.setText(Html.fromHtml(str1), TextView.BufferType.SPANNABLE);

                    }
                    else if (listTaggedUsers.size() > 2) {

                        String str1="-with <font color="+ContextCompat.getColor(this, R.color.status_bar_color) +">"+listTaggedUsers.get(0)+"</font> and <font color="+ContextCompat.getColor(this, R.color.status_bar_color) +">"+(listTaggedUsers.size()-1)+" others </font>";

                        txtTaggedUsers.setText(Html.fromHtml(str1), TextView.BufferType.SPANNABLE);
                    }

                    // selectUserFlag 1 lets onClick post with no text or media.
                    selectUserFlag=1;
                }
                else {
                    // An empty result clears the tag display, the flag and the names list, and
                    // shows the unchecked tag icon.
                    selectUserFlag=0;
                    txtTaggedUsers.setText("");

                    listTaggedUsers=new ArrayList<String>();
                    usersTaggedWithList=new ArrayList<String>();
                    etDescription.setEnabled(true);

                    imgTagFriend.setBackground(null);
                    imgTagFriend.setBackgroundResource(R.drawable.tag_friend_uncheck);

                }

            }

        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Video size read by savevideo from the file's metadata and stored as video_ratio.
     */
    private int videoWidth=0,videoHeight=0;
    /**
     * Adds one preview card: an image turned upright by its EXIF orientation, or a video thumbnail
     * with a video badge, plus a close icon at the top right and a hidden caption field registered
     * in editTextDescList. The close icon removes the item from the view, galleryMedias, listAlbum
     * and editTextDescList together and recomputes uploadType.
     */
    private void addView(String mediaUri, boolean isVideo) {

        LinearLayout.LayoutParams imageLayout = new LinearLayout.LayoutParams(LinearLayout
                .LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        imageLayout.setMargins(30,0,30,30);
        final LinearLayout lLayoutMain=new LinearLayout(this);
        lLayoutMain.setOrientation(LinearLayout.VERTICAL);
        lLayoutMain.setLayoutParams(imageLayout);

        final LinearLayout llayout=new LinearLayout(this);
        llayout.setOrientation(LinearLayout.VERTICAL);

        FrameLayout.LayoutParams cardViewParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );

        CardView cardView = new CardView(this);
        cardView.setLayoutParams(cardViewParams);

        LinearLayout.LayoutParams cardViewChildParams = new LinearLayout
                .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);



        ImageView imgView=new ImageView(this);
        imgView.setLayoutParams(cardViewChildParams);
        imgView.setAdjustViewBounds(true);

        cardViewParams.setMargins(0,0,0,6);
        cardView.setCardElevation(0);
        cardView.setRadius(14);

        if(!isVideo){
            // The full-size file is decoded for the preview; an unreadable file gives null.
            imgBitmap = BitmapFactory.decodeFile(mediaUri);
            Bitmap rotatedBitmap;
            try {
                // Turn the preview upright according to the EXIF orientation
                ExifInterface exif = new ExifInterface(mediaUri);
                // Without an orientation tag the value is 0, which falls to the default case and
                // keeps the bitmap as decoded.
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotatedBitmap = rotateImage(imgBitmap, 90);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotatedBitmap = rotateImage(imgBitmap, 180);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotatedBitmap = rotateImage(imgBitmap, 270);
                        break;
                    default:
                        rotatedBitmap = imgBitmap;
                        break;
                }
            }
            catch (IOException e) {
                e.printStackTrace();
                // An EXIF read failure leaves the preview with no image.
                rotatedBitmap = null;
            }
            imgView.setImageBitmap(rotatedBitmap);
        }
        else{
            // MINI_KIND asks the platform for a small thumbnail frame of the video.
            imgBitmap = ThumbnailUtils.createVideoThumbnail(mediaUri, MediaStore.Video.Thumbnails.MINI_KIND);
            imgView.setImageBitmap(imgBitmap);
        }


        RelativeLayout.LayoutParams cancelHolderLayout =  new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,  RelativeLayout.LayoutParams.WRAP_CONTENT);
        cancelHolderLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Densities not listed keep zero margins on the holder.
        int dense = getResources().getDisplayMetrics().densityDpi;
        Log.e("density11::::","::::"+dense);

        switch(dense){
            case DisplayMetrics.DENSITY_LOW:
                cancelHolderLayout.setMargins(0, 20, 20, 0);
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                cancelHolderLayout.setMargins(0, 20, 20, 0);
                break;
            case DisplayMetrics.DENSITY_HIGH:
                cancelHolderLayout.setMargins(0, 20, 20, 0);
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                cancelHolderLayout.setMargins(0, 20, 20, 0);
                break;
            case DisplayMetrics.DENSITY_420:
                cancelHolderLayout.setMargins(0, 20, 20, 0);
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                cancelHolderLayout.setMargins(0, 20, 20, 0);
                break;
        }

        final RelativeLayout cancelHolder = new RelativeLayout(this);
        cancelHolder.setLayoutParams(cancelHolderLayout);

        final ImageView imgCancel=new ImageView(this);
        imgCancel.setBackgroundResource(R.drawable.ic_close);
        RelativeLayout.LayoutParams cancelLayout =  new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,  RelativeLayout.LayoutParams.WRAP_CONTENT);

        int dense1 = getResources().getDisplayMetrics().densityDpi;
        Log.e("density22::::","::::"+dense1);

        switch(dense1){
            case DisplayMetrics.DENSITY_LOW:
                Log.e("DENSITY_LOW","DENSITY_LOW");
                cancelLayout.setMargins(15, 15, 15, 15);
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                Log.e("DENSITY_MEDIUM","DENSITY_MEDIUM");
                cancelLayout.setMargins(15, 15, 15, 15);
                break;
            case DisplayMetrics.DENSITY_HIGH:
                Log.e("DENSITY_HIGH","DENSITY_HIGH");
                cancelLayout.setMargins(15, 15, 15, 15);
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                Log.e("DENSITY_XHIGH","DENSITY_XHIGH");
                cancelLayout.setMargins(20, 20, 20, 20);
                break;
            case DisplayMetrics.DENSITY_420:
                cancelLayout.setMargins(20, 20, 20, 20);
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                Log.e("DENSITY_XXHIGH","DENSITY_XXHIGH");
                cancelLayout.setMargins(20, 20, 20, 20);
                break;

        }

        cancelLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);

        // These margins replace any set above, nudging the close icon 2 pixels up and to the right
        // within its holder.
        cancelLayout.setMargins(0, -2, -2,0);
        imgCancel.setLayoutParams(cancelLayout);
        imgCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.e("rLayoutImgCancel","rLayoutImgCancel");


                // Only the card is removed; its empty wrapper stays inside layoutImageVideo.
                lLayoutMain.removeView(llayout);
                // The item is found by path and its position passed to setIndex; the three
                // removals then use GalleryMedia.index so the lists stay aligned, e.g. removing
                // the second of three items removes index 1 from each.
                for(int i=0;i<galleryMedias.size();i++){
                    if(galleryMedias.get(i).mediaUri().equals(mediaUri)) galleryMedias.get(i).setIndex(i);
                }
                galleryMedias.remove(GalleryMedia.index);
                listAlbum.remove(GalleryMedia.index);
                editTextDescList.remove(GalleryMedia.index);

                maxMediaLength=galleryMedias.size();
                Log.e("size}}}","size}}}"+galleryMedias.size());
                Log.e("size11}}}","size11}}}"+listAlbum.size());
                // With nothing left the post becomes TEXT or, with an empty description, -1; with
                // one left it becomes VIDEO or IMAGE; two or more keep ALBUM.
                if(listAlbum.size()==0){

                    if(etDescription.getText().length()==0){
                        uploadType=-1;
                    }
                    else {
                        uploadType=Config.TEXT;
                    }
                }
                else if(listAlbum.size()==1) {
                    if (listAlbum.get(0).getIsVideo().equals("1")) {
                        uploadType=Config.VIDEO;

                    }
                    else {
                        uploadType=Config.IMAGE;

                    }
                }
                // Updates the add-more button and, when the list is empty, re-enables link
                // detection.
                showHideAddMoreButton();

            }
        });

        cancelHolder.addView(imgCancel);
        RelativeLayout.LayoutParams cancelHolderVideoLayout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );

        cancelHolderVideoLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        cancelHolderVideoLayout.setMargins(20,20,0,0);

        // The video badge sits at the card's top left and is shown only for videos.
        ImageView videoHolderImage = new ImageView(this);
        videoHolderImage.setBackgroundResource(R.drawable.ic_video);
        videoHolderImage.setLayoutParams(cancelHolderVideoLayout);

        cancelHolder.addView(videoHolderImage);
        cardView.addView(imgView);
        cardView.addView(cancelHolder);

        if(!isVideo){
            videoHolderImage.setVisibility(View.GONE);
        }
        else {
            videoHolderImage.setVisibility(View.VISIBLE);
        }


        llayout.addView(cardView);

        MultiAutoCompleteTextView txt = new MultiAutoCompleteTextView(this);
        LinearLayout.LayoutParams txtParams = new LinearLayout
                .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        txtParams.setMargins(5,0,5,0);
        txt.setLayoutParams(txtParams);
        txt.setBackground(null);
        txt.setTextSize(16f);
        txt.setHintTextColor(Color.parseColor("#dddddd"));
        txt.setHint("Add a caption...");
        txt.setTypeface(typeLatoRegular);
        // The caption field is registered even while hidden, so the index of each field keeps
        // matching galleryMedias and listAlbum.
        editTextDescList.add(txt);
        llayout.addView(txt);
        if(galleryMedias.size()>1){
            txt.setVisibility(View.GONE);
        }
        else {
            txt.setVisibility(View.GONE);

        }

        lLayoutMain.addView(llayout);
        layoutImageVideo.setVisibility(View.VISIBLE);
        layoutImageVideo.addView(lLayoutMain);
    }

    /**
     * Shows the add-more button for 1 to 9 items and hides it at 10. At 0 it also clears postType
     * and hitFlag and hides the media area, so afterTextChanged looks for links again.
     */
    private void showHideAddMoreButton() {
        if (galleryMedias.size() < 10) {
            if(galleryMedias.size()==0){
                postType="";
                layoutImageVideo.setVisibility(View.GONE);
                rLayoutAddMorePhotos.setVisibility(View.GONE);

                hitFlag=0;
            }else {
                rLayoutAddMorePhotos.setVisibility(View.VISIBLE);
            }
        } else {
            rLayoutAddMorePhotos.setVisibility(View.GONE);
        }
    }
	
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }
	
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int count, int after) {

        // Index of the character the backward scan starts from. With start 5, after 0 gives 4,
        // after 1 gives 5 and after 3 gives 7.
        int cursor=start;
        if (after == 0)
            cursor--;
        else if (after > 1)
            cursor += after - 1;
        if (charSequence != null && charSequence.length() > 0) {
            String substring = charSequence.toString();
            // When more was removed than inserted, one padding character is appended to the copy.
            // Deleting the last character of "abc" gives start 2 and cursor 1, which reads 'b'.
            if (count > after) {
                substring = substring + "1";
            }

            // Walk back from the cursor to find a hashtag or mention being typed
            while (cursor >= 0) {
                // Only a space stops the walk; a newline does not, so the walk can continue into
                // the previous line.
                char current = substring.charAt(cursor);
                if (current == ' ') {
                    break;
                } else if (current == '#' || current == '@' ) {
                    // A symbol counts only at the start of the text or right after a space,
                    // newline or carriage return.
                    if ((cursor == 0 || substring.charAt(cursor - 1) == ' ' || substring.charAt(cursor - 1) == '\n' || substring.charAt(cursor - 1) == '\r')) {

                        // s1 runs from after the symbol to the end of the whole text, not just the
                        // current word, e.g. "#ab cd" gives "ab cd"; s2 is the symbol itself. Only
                        // # starts a search here, @ is left to afterTextChanged.
                        String s1 = String.valueOf(etDescription.getText().subSequence(cursor + 1, etDescription.length()));
                        String s2 = String.valueOf(etDescription.getText().subSequence(cursor, etDescription.length()));
                        s2 = s2.substring(0, 1);

                        try {
                            if(s1.length()>1){
                                if(s2.equals("#")){
                                    searchValue=s1;
                                    etDescription.setTokenizer(new HashTokenizer());
                                    // The term is lowercased to match the lowercase names saved in
                                    // Hashtags.
                                    searchHashTags(searchValue.toLowerCase());
                                }
                            }else {
                                // With one character or none after the symbol the drop-down is
                                // closed.
                                etDescription.dismissDropDown();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                cursor--;
            }
        }
        Log.e("onTextChanged????","onTextChanged????");
        int len = etDescription.length();
        Resources res = getResources();
        Drawable draw = res.getDrawable(R.drawable.custom_progressbar2);
        Drawable draw1 = res.getDrawable(R.drawable.custom_progressbar3);
        ProgressBar pbC = (ProgressBar) findViewById(R.id.pBarCounter);
        // The counter shows the current length against a maximum of 500, with the secondary bar at
        // the full 500.
        pbC.setProgress(len);
        pbC.setSecondaryProgress(500);
        pbC.setMax(500);
        SharedPreferences prefs = this.getSharedPreferences("temaCheck", Context.MODE_PRIVATE);
        boolean temaCondition = prefs.getBoolean("temaCondition", false);
        if (temaCondition == true) {
            pbC.setProgressDrawable(draw1);
        } else {
            pbC.setProgressDrawable(draw);
        }
        // An emptied field resets getTextLength, so the next afterTextChanged call takes its first
        // branch.
        if(etDescription.getText().length()==0){
            getTextLength=0;
        }



        // Place the suggestion drop-down at the line of the cursor
        Layout layout = etDescription.getLayout();
        int pos = etDescription.getSelectionStart();
        int line = layout.getLineForOffset(pos);
        int baseline = layout.getLineBaseline(line);

        int height = etDescription.getHeight();
        int finalposition = baseline - height;
        etDescription.setDropDownVerticalOffset(finalposition);
        try {
            // The drop-down closes on every change; afterTextChanged runs next and can reopen it
            // for mentions, and hashtag results reopen it when they arrive.
            etDescription.dismissDropDown();
        }catch (Exception e){
            e.printStackTrace();
        }

    }
	
    private String searchValue="";
    @Override
    public void afterTextChanged(Editable s) {
        String check = s.toString();
            // First change after an empty field: the current length is recorded and the whole text
            // is checked for a leading @, e.g. "@ab" pasted at once searches "@ab".
            if(getTextLength==0){
                getTextLength=etDescription.getText().length();
                try {
                    if(check.length()>1){
                        if(check.substring(0,1).equals("@")){
                            searchValue=check.toLowerCase();
                            searchTaggedUser(searchValue);
                        }else {
                            etDescription.dismissDropDown();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            else{
                if(getTextLength !=0){
                    etDescription.dismissDropDown();
                }

                //for multiple tag users
                if(check.contains(" ")){
                    // str is the last space-separated word, e.g. "hi @ab" gives "@ab", which is
                    // searched with its @ still attached.
                    String str=check.substring(check.lastIndexOf(" ") + 1,check.length());
                    try {
                        if(str.length()>1){
                            if(str.substring(0,1).equals("@")){
                                searchValue=str;
                                etDescription.setTokenizer(new TagUserInDescTokenizer());
                                searchTaggedUser(searchValue);
                            }else {
                                etDescription.dismissDropDown();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // When the last word spans lines, only the part after its last newline is
                    // checked for a mention.
                    if(str.contains("\n")){
                        String str1=str.substring(str.lastIndexOf("\n") + 1,str.length());
                        try {
                            if(str1.length()>1){
                                if(str1.substring(0,1).equals("@")){
                                    searchValue=str1;
                                    etDescription.setTokenizer(new TagUserInDescTokenizer());
                                    searchTaggedUser(searchValue);
                                }else {
                                    etDescription.dismissDropDown();
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                //for single tag users
                else if(check.substring(0,1).equals("@")){
                    searchValue=check;
                    etDescription.setTokenizer(new TagUserInDescTokenizer());
                    searchTaggedUser(searchValue);
                }

            }

            // Look for a link to preview while no media is attached
            if(postType.equals("")){

                String getText = s.toString();
                if (getText.contains("http://")) {
                    Log.e("getText::::", ":::::" + getText);

                    if (getText.substring(getText.length() - 1).equals(" ")) {

                        // Only the first link in the whole text is previewed.
                        ArrayList<String> wwwList = retrieveLinks(getText);

                        if (wwwList.size() > 0) {
                            getUrl = wwwList.get(0).toString();
                            boolean isWebUrl = android.util.Patterns.WEB_URL.matcher(getUrl).matches();
                            Log.e("abc::::", "abc::::" + isWebUrl);
                            if (isWebUrl) {


                                // hitFlag stops repeated fetches while a preview is active.
                                if (hitFlag == 0) {
                                    hitFlag = 1;
                                    getDescription();
                                }
                            }

                        }
                    }
                }
                else if (getText.contains("https://")) {
                    Log.e("getText::::", ":::::" + getText);

                    String removedhttps=getText.replaceAll("https://","http://");
                    Log.e("afetrReplace::::", ":::::" + removedhttps);

                    if (removedhttps.substring(removedhttps.length() - 1).equals(" ")) {

                        ArrayList<String> httpsList = retrieveLinks(removedhttps);
                        Log.e("listt::::", "::::" + httpsList.toString());
                        if (httpsList.size() > 0) {
                            getUrl = httpsList.get(0).toString();
                            boolean isWebUrl = android.util.Patterns.WEB_URL.matcher(getUrl).matches();
                            Log.e("abc::::", "abc::::" + isWebUrl);
                            if (isWebUrl) {


                                if (hitFlag == 0) {
                                    hitFlag = 1;
                                    getDescription();
                                }
                            }

                        }
                    }
                }
                else if (getText.contains("www.")) {
                    Log.e("getText::::", ":::::" + getText);

                    if (getText.substring(getText.length() - 1).equals(" ")) {

                        ArrayList<String> wwwList = retrieveLinks(getText);
                        Log.e("wwwArrayListSize::::", "::::" + wwwList.size());

                        if (wwwList.size() > 0) {
                            getUrl = wwwList.get(0).toString();
                            if(getUrl.contains("www.")){
                                getUrl=getUrl.replace("www.","");
                            }

                            Log.e("getUrl::::", "::::" + getUrl);

                            getUrl = "http://" + getUrl;
                            Log.e("afterAddition::::", "::::" + getUrl);

                            boolean isWebUrl = android.util.Patterns.WEB_URL.matcher(getUrl).matches();
                            Log.e("abc::::", "abc::::" + isWebUrl);
                            if (isWebUrl) {


                                if (hitFlag == 0) {
                                    hitFlag = 1;
                                    getDescription();
                                }
                            }

                        }
                    }
                }
                    else if (getText.contains(".com") || getText.contains(".net") || getText.contains(".gov") || getText.contains(".edu") || getText.contains(".in")
                            || getText.contains(".co.in") || getText.contains(".cms")) {
                        Log.e("1111::::", ":::::" + getText);

                        if (getText.substring(getText.length() - 1).equals(" ")) {
                            getText=getText.trim();
                            Log.e("2222::::", ":::::" + getText);
                            int pos = getText.lastIndexOf(" ");
                            Log.e("3333::::", ":::::" + pos);
                            String textArray=getText.substring(pos+1,getText.length());
                            Log.e("4444::::", ":::::" + textArray);
                            String textArray1="www."+textArray;
                            Log.e("5555::::", ":::::" + textArray1);

                            ArrayList<String> wwwList = retrieveLinks(textArray1);
                            Log.e("wwwArrayListSize::::", "::::" + wwwList.size());

                            if (wwwList.size() > 0) {
                                getUrl = wwwList.get(0).toString();
                                if(getUrl.contains("www.")){
                                    getUrl=getUrl.replace("www.","");
                                }

                                Log.e("getUrl::::", "::::" + getUrl);

                                getUrl = "http://" + getUrl;
                                Log.e("afterAddition::::", "::::" + getUrl);

                                boolean isWebUrl = android.util.Patterns.WEB_URL.matcher(getUrl).matches();
                                Log.e("abc::::", "abc::::" + isWebUrl);
                                if (isWebUrl) {


                                    if (hitFlag == 0) {
                                        hitFlag = 1;
                                        getDescription();
                                    }
                                }

                            }
                        }
                    }

                }

    }

    /**
     * Finds up to 4 Hashtags rows whose name contains the term and shows them in a HashTagAdapter
     * drop-down. No results or an error leave the current adapter in place. Stored names keep
     * their #, so a term like "fu" matches "#fun".
     */
    private void searchHashTags(final String searchValue1) {
        // The caller passes the term without its '#'.
        final String removeTag=searchValue1;
        Log.e("searchValue<><>","<><>"+removeTag);
        ParseQuery<ParseObject> hashTagNameQuery = ParseQuery.getQuery("Hashtags");
        hashTagNameQuery.whereContains("name",removeTag);
        hashTagNameQuery.setLimit(4);
        hashTagNameQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if(e==null){
                    if (objects.size() > 0) {
                        // The suggestion list is replaced, not extended, on each result.
                        hashTags = new ArrayList<HashTagGetSet>();
                        Log.e("objects.size()<><>","<><>"+objects.size());
                        for (int i = 0; i < objects.size(); i++) {
                            String hashTag = objects.get(i).getString("name");
                            Log.e("hashtag<><>","<><>"+hashTag);
                            tagGetSet = new HashTagGetSet();
                            tagGetSet.setTagName(hashTag.toLowerCase());
                            tagGetSet.setTagId("");
                            hashTags.add(tagGetSet);
                        }
                        if(hashTags.size()>0){
                            Log.e("size}}}","size}}}"+hashTags.size());
                            try {
                                hashTagAdapter=new HashTagAdapter(ActivityCreatePost.this,R.layout.layout_hash_tag_items,hashTags);
                                etDescription.setAdapter(hashTagAdapter);
                                etDescription.showDropDown();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }

                        }
                    }
                }
            }
        });
    }

    /**
     * Strips the leading @ and asks userDatabase.fetchFriends for matches. A non-empty result
     * becomes a friends drop-down whose item clicks read listFriends by position.
     */
    private void searchTaggedUser(final String searchValue1) {
         listFriends = new ArrayList<TagUserGetSet>();
         // e.g. "@ab" gives "ab"; a lone "@" gives an empty term.
         String removeTag1=searchValue1.substring(1,searchValue1.length());
        Log.e("searchValue11:::","::::"+removeTag1);
         listFriends=userDatabase.fetchFriends(removeTag1);
        if(listFriends.size()>0){
            friendsAdapter=new FriendsAdapters(ActivityCreatePost.this,R.layout.layout_tag_friends_in_desc_item,listFriends);
            etDescription.setAdapter(friendsAdapter);
            etDescription.showDropDown();
        }
    }



    private ArrayList retrieveLinks(String text) {
        ArrayList<String> links = new ArrayList<String>();
        String regex = "\\(?\\b(http://|www[.])[-A-Za-z0-9+&@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&@#/%=~_()|]";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(text);
        while (m.find()) {
            String urlStr = m.group();
            urlStr.toCharArray();
            // Strip surrounding parentheses
            if (urlStr.startsWith("(") && urlStr.endsWith(")"))
            {
                char[] charUrl = urlStr.toCharArray();
                char[] result = new char[charUrl.length - 2];
                System.arraycopy(charUrl, 1, result, 0, charUrl.length - 2);
                urlStr = new String(result);
                System.out.println("Finally Url =" + result.toString());

            }

            System.out.println("...Url..."+urlStr);
            // Links are returned in the order they appear in the text.
            links.add(urlStr);

        }
        return(links);
    }

    /**
     * Starts a link preview for getUrl: seeds the link fields with the URL, shows the spinner,
     * then fetches the page with Jsoup off the main thread and reads its og:image, description,
     * og:title and og:url meta tags. It sets uploadType to VIMEO, YOUTUBEURL or URL from the
     * address and fills the preview on the main thread. A failed fetch hides the preview, clears
     * the link fields, resets hitFlag and makes the post TEXT.
     */
    private void getDescription() {

        Log.e("getUrl}}}","getUrl}}}"+getUrl);

        // Until the page answers, the link fields hold the URL itself, so a post made during the
        // fetch still carries it.
        linkDesc = getUrl;
        linkTitle = getUrl;
        linkUrl = getUrl;

        txtTitle.setText("");
        txtDescription.setText("");
        txtLink.setText("");
        imgLogo.setVisibility(View.INVISIBLE);

        pBar.setVisibility(View.VISIBLE);
        rlayoutDesc.setVisibility(View.VISIBLE);

        // Fetch the page off the main thread to build the link preview
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                try {
                    Uri uri = Uri.parse(getUrl);
                    Log.e("getHost???","getHost???"+uri.getHost());

                    if ("www.youtu.be".equals(uri.getHost())
                            || "youtu.be".equals(uri.getHost())) {
                        Log.e("youtu}}}"+uri.getHost(),"getUrl}}}"+getUrl);
                        getUrl=getUrl.replace("youtu.be/", "youtube.com/watch?v=");
                        Log.e("newUrl}}}","newUrl}}}"+getUrl);

                    }

                    // Jsoup blocks while fetching, which is why this runs in the background task.
                    Document doc = Jsoup.connect(getUrl).get();
                    Log.e("getAllElements::","getAllElements::"+doc.getAllElements());

                    // Each tag has its own fallback: image and description become "", title and
                    // url fall back to getUrl.
                    try {
                        linkImgUrl = doc.select("meta[property=og:image]").get(0).attr("content");
                    } catch (Exception e) {
                        linkImgUrl = "";
                        e.printStackTrace();
                    }

                    try {
                        linkDesc = doc.select("meta[name=description]").get(0).attr("content");
                    } catch (Exception e) {
                        linkDesc = "";
                        e.printStackTrace();
                    }

                    try {
                        linkTitle = doc.select("meta[property=og:title]").first().attr("content");
                    } catch (Exception e) {
                        linkTitle = getUrl;
                        e.printStackTrace();
                    }

                    try {
                        linkUrl = doc.select("meta[property=og:url]").get(0).attr("content");
                    } catch (Exception e) {
                        linkUrl = getUrl;
                        e.printStackTrace();
                    }

                    // Any address containing "vimeo" anywhere counts as a Vimeo link.
                    if(getUrl.contains("vimeo")){
                        uploadType=Config.VIMEO;
                    }

                    else {
                        Uri uri1 = Uri.parse(getUrl);

                        if ("www.youtube.com".equals(uri1.getHost()) || "m.youtube.com".equals(uri1.getHost()) || "youtube.com".equals(uri1.getHost())) {

                            Log.e("youtubeUrl}}}", "youtubeUrl}}}");
                            uploadType = Config.YOUTUBEURL;
                        }
                        else {

                            Log.e("notyoutubeUrl}}}", "notyoutubeUrl}}}");
                            uploadType=Config.URL;
                        }
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pBar.setVisibility(View.INVISIBLE);
                            txtDescription.setText(linkDesc);
                            txtTitle.setText(linkTitle);
                            txtLink.setText(linkUrl);
                            Log.e("linkImgUrl}}}","linkImgUrl}}}"+linkImgUrl);

                            // With an image URL, Glide loads it into the preview; a load failure
                            // hides it and sets uploadType to URL, so VIMEO and YOUTUBEURL remain
                            // only when the image loads.
                            if (!linkImgUrl.equals("")) {
                                rLayoutImage.setVisibility(View.VISIBLE);
                                imgLogo.setVisibility(View.VISIBLE);
                                try {

                                    pBarImage.setVisibility(View.VISIBLE);
                                    rLayoutImage.setVisibility(View.VISIBLE);
                                    imgLogo.setVisibility(View.VISIBLE);

                                    RequestOptions options = RequestOptions.fitCenterTransform()
                                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

                                    Glide.with(getApplicationContext()).load(linkImgUrl).apply(options).transition(DrawableTransitionOptions.withCrossFade()).listener(new RequestListener<Drawable>() {
                                        @Override
                                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                            pBarImage.setVisibility(View.GONE);
                                            imgLogo.setVisibility(View.GONE);
                                            rLayoutImage.setVisibility(View.GONE);
                                            uploadType=Config.URL;
                                            // Returning false lets Glide update the target as it
                                            // normally would.
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                            pBarImage.setVisibility(View.GONE);
                                            imgLogo.setVisibility(View.VISIBLE);
                                            rLayoutImage.setVisibility(View.VISIBLE);
                                            return false;
                                        }
                                    }).into(imgLogo);
                                } catch (Exception e) {
                                    uploadType=Config.URL;
                                    e.printStackTrace();
                                }

                            } else {
                                uploadType=Config.URL;
                                rLayoutImage.setVisibility(View.GONE);
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("in catch:::","in catch:::"+e.toString());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("in catch11:::","in catch11:::");
                            hitFlag = 0;
                            pBar.setVisibility(View.INVISIBLE);
                            imgLogo.setVisibility(View.GONE);
                            rLayoutImage.setVisibility(View.GONE);
                            linkDesc = "";
                            linkTitle = "";
                            linkUrl = "";
                            txtDescription.setText("");
                            txtTitle.setText("");
                            txtLink.setText("");
                            rlayoutDesc.setVisibility(View.GONE);
                            uploadType=Config.TEXT;
                        }
                    });
                }

            }
        });
    }




    @Override
    protected void onResume() {
        super.onResume();
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

        try
        {
            imm.toggleSoftInputFromWindow(etDescription.getApplicationWindowToken(),
                    InputMethodManager.SHOW_FORCED, 0);
            etDescription.requestFocus();

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Hides the keyboard for the focused view, then sets the window's soft input mode to always
     * hidden.
     */
    private void hideKeyboard() {

        try {
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm1.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try
        {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    /**
     * Download URLs for album items, indexed like listAlbum so selection order is kept.
     */
    private List<String> uploadedImages = new ArrayList<>();
    private List<String> uploadedImages2 = new ArrayList<>();

    /**
     * Default Firebase Storage instance; every upload reference is built from a bucket URL string
     * and a folder name.
     */
    private FirebaseStorage storage = FirebaseStorage.getInstance();
    private String outputPath = "";
    /**
     * selectUserFlag is 1 while at least one friend is tagged with the post, and lets onClick post
     * with no text or media.
     */
    private int selectUserFlag=0;
    /**
     * Loads the users the current user follows: finds User_follow rows for this follower, then
     * queries each followed _User separately. Each answer adds a TagUserGetSet with the space-free
     * user_name, email and profile image URL to listFriends and to the Config friend lists, and
     * rebuilds friendsAdapter. progressDialog is dismissed when a query answers or fails.
     */
    private void fetchTaggedFriendsList() {
        ParseQuery<ParseObject> query = ParseQuery
                .getQuery("User_follow");
        query.whereEqualTo("follower_id", ParseUser
                .getCurrentUser().getObjectId());
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> getFollowList, com.parse.ParseException e) {
                if (e == null) {
                    if (getFollowList.size() > 0) {
                        listFollowUsers = new ArrayList<String>();
                        // The shared Config lists are cleared and then replaced by new lists, so
                        // other holders of the old lists see them emptied.
                        Config.listGetFriends.clear();
                        Config.listGetFriends = new ArrayList<String>();

                        Config.listGetFriendsEmail.clear();
                        Config.listGetFriendsEmail = new ArrayList<String>();

                        Config.frndsImageList = new ArrayList<String>();
                        listFriends=new ArrayList<TagUserGetSet>();
                        for (int i = 0; i < getFollowList.size(); i++) {
                            ParseObject objFollow = getFollowList.get(i);
                            listFollowUsers.add(objFollow
                                    .getString("followed_id"));
                        }
                        Log.e("UsersSize:::",":::"+listFollowUsers.size());
                        Log.e("taggedUsers:::",":::"+listFollowUsers.toString());
                        for(int k=0;k<listFollowUsers.size();k++){
                            ParseQuery<ParseObject> query = ParseQuery.getQuery("_User");
                            query.whereEqualTo("objectId",listFollowUsers.get(k));
                            // One query per followed id, each finishing on its own, so the lists
                            // fill in arrival order rather than follow order.
                            query.findInBackground((new FindCallback<ParseObject>() {
                                @Override
                                public void done(List<ParseObject> objects, com.parse.ParseException e) {
                                    if(e==null){
                                        if(objects.size()>0){
                                            for(int i=0;i<objects.size();i++){
                                                tagUserGetSet=new TagUserGetSet();

                                                ParseObject obj=objects.get(i);
                                                // Spaces are removed from the user name, e.g. "a b"
                                                // becomes "ab", so it can follow an @ as one word.
                                                String removeSpaces=obj.getString("user_name").replace(" ","");
                                                tagUserGetSet.setUserFullname(removeSpaces);
                                                tagUserGetSet.setUserName(obj.getString("email"));
                                                Config.listGetFriends.add(removeSpaces);
                                                Config.listGetFriendsEmail.add(obj.getString("email"));
                                                if (!obj.has("profile_image")) {
                                                    Config.frndsImageList.add("");
                                                    tagUserGetSet.setUserImg("");
                                                }else {
                                                    ParseFile object = obj.getParseFile("profile_image");
                                                    String imageUrl = object.getUrl();

                                                    Log.e("imageUrl:::","imageUrl:::"+imageUrl);
                                                    tagUserGetSet.setUserImg(imageUrl);
                                                    Config.frndsImageList.add(imageUrl);
                                                }

                                                listFriends.add(tagUserGetSet);
                                            }
                                            Log.e("listGetFriends:::", ":::" + Config.listGetFriends);
                                            Log.e("listGetFriendsEmail:::", ":::" + Config.listGetFriendsEmail);

                                            Log.e("sizeIs::::", "::::" + listFriends.size());
                                            friendsAdapter=new FriendsAdapters(ActivityCreatePost.this,R.layout.layout_tag_friends_in_desc_item,listFriends);
                                            try {
                                                if (progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                }
                                            } catch (Exception e1) {
                                                e1.printStackTrace();
                                            }
                                        }

                                    }else {
                                        try {
                                            if (progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }
                                    }
                                }
                            }));
                        }
                    }
                }
                else {
                    try {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });

    }
}

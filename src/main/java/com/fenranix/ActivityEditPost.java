/*
 * Lets the user edit an existing post and write the changes back to its Parse "Post" object. The
 * post arrives through intent extras: id, type, description, privacy, link preview fields, media
 * list and tagged users. While the description is typed, the text watcher does three things: it
 * suggests hashtags from the "Hashtags" class, suggests friends from the local UserDatabase, and
 * spots a typed link so Jsoup can fetch that page's metadata for a preview card. On save, the post
 * is fetched by id and its fields are filled in. Media go through one of three save paths, and
 * then saveHashTagsToServer and doQuery link each '#' word to the post one at a time, sharing the
 * index j. When that chain ends, fromClass decides how the result is handed back to the screen
 * that opened the activity.
 */
package com.fenranix;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.database.UserDatabase;
import com.zalnevan.HomeFragment;
import com.zalnevan.LoginUserProfileFragment;
import com.google.android.material.snackbar.Snackbar;
import com.models.HashTagGetSet;
import com.models.TagUserGetSet;
import com.parse.FindCallback;
import com.parse.GetCallback;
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
import com.utils.TagUserInDescTokenizer;

import es.zenvavio.network42gallerymodule.GalleryHelper;
import es.zenvavio.network42gallerymodule.model.GalleryMedia;

import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * The activity is its own TextWatcher and its own click listener. The watcher is registered on
 * etDescription and on every caption field setMedia creates. The click listener serves the
 * cancel-link, back, camera, tag-friend and save views.
 */
public class ActivityEditPost extends AppCompatActivity implements TextWatcher,View.OnClickListener {

    int hashTagIsComing = 0;
    /**
     * Request code for the gallery picker; onActivityResult compares against it to tell a picker
     * result apart from the tag-friend screen's result, which uses TAG_FRIEND_REQUEST_CODE.
     */
    public static final int REQUEST_CODE_GALLERY = 5;
    private LinearLayout layoutImageVideo;
    /**
     * post_type is the type the post is saved with. It starts as the intent's value. It becomes
     * URL or YOUTUBEURL when a link preview loads, TEXT when a preview fails or is cancelled,
     * ALBUM when media are picked, and TEXT again when the last media card is closed.
     */
    private String post_type = "", post_id = "", post_description = "", getUrl = "",
            post_privacy = "";
    private String postPrivacy = "";
    private Typeface typeLatoRegular, typeLatoBold;
    private LinkableEditText etDescription;
    private TextView txtAppTitle , txtTitle , txtDescription , txtLink , txtTaggedUsers , txtPost;
    private ImageView imgLogo , imgCancelLink , imgUser , imgTagFriend;
    private ProgressBar pBarImage , pBar , pBarCreatePost , pBarCounter;
    private RelativeLayout rLayoutImage , rLayoutBack , rLayoutTagFriend , CreatePost;
    private RelativeLayout rLayoutCamera , rLayoutAddMorePhotos , rlayoutDesc;
    /**
     * postType is compared with "" in afterTextChanged, and link detection runs only while it is
     * empty; the link_* strings hold the preview that is written to the post when post_type is URL
     * or YOUTUBEURL.
     */
    private String searchValue = "" , postType = "" , link_title = "" , link_description = "" ,
            link_img_url = "" , link_url = "";
    private CoordinatorLayout coordinatorLayout;
    /**
     * Each mediaAlbum entry is a map with mediaType (IMAGE or VIDEO) and media_url. isUrl "0"
     * marks an item picked in this session that is not yet on the server. The three lists hold
     * maps passed in through the intent or built in onActivityResult.
     */
    private ArrayList<HashMap<String, String>> mediaAlbum , taggedWithUsers_arraylist,
            taggedUsersInDesc;
    /**
     * hitFlag is 1 while a link preview is shown or being fetched, which keeps afterTextChanged
     * from starting another fetch; a failed fetch or the cancel button sets it back to 0.
     * getTextLength is 0 only while the description has just been empty.
     */
    private int getTextLength = 0 , hitFlag = 0 , uploadType = 0 , position = 0;
    private LayoutInflater mInflater;
    private PopupWindow mDropdown = null;
    private ImageView imgUserType;
    private TextView txtFriends;
    private long last_text_edit = 0;
    private boolean already_queried = false;
    private Handler h = new Handler() ;
    private Handler userHandler = new Handler();
    private int getDesc = 0;

    private HashTagAdapter hashTagAdapter;
    private FriendsAdapters friendsAdapter;
    private HashTagGetSet tagGetSet;
    private ArrayList<HashTagGetSet> hashTags;
    private TagUserGetSet tagUserGetSet, userGetSet;
    private Spannable mspanable;
    /**
     * listPhotosVideos holds only the items returned by the latest gallery pick, while
     * galleryMedias keeps every pick made in this session.
     */
    private List<GalleryMedia> listPhotosVideos , galleryMedias;
    /**
     * Users chosen from the '@' suggestions or passed in through the intent; the save step writes
     * them as tagged_users_in_desc. Choosing the same friend twice adds two entries.
     */
    private List<TagUserGetSet> listTaggedUsersInDesc;
    /**
     * Holds the current friend suggestions; the drop-down item click handler reads it by the
     * clicked position, so it must be the list the adapter was built from.
     */
    private List<TagUserGetSet> listFriends = new ArrayList<>();
    /**
     * hashTagList is rebuilt from the description's '#' words on each save. The three
     * listTaggedUsers* lists are parallel: entry i of each describes the same tagged friend.
     */
    private List<String> hashTagList , listTaggedUsers , listTaggedUsersId , listTaggedUsersName;
    /**
     * The lists written as users_tagged_with when the post is saved. They are parallel by index
     * like the listTaggedUsers* lists, and are filled from the intent and later replaced by the
     * tag-friend screen's result.
     */
    private List<String> usersTaggedWithList , usersIdTaggedWithList , usersNameTaggedWithList;
    /**
     * Collects the caption field of every media card built by setMedia, in build order.
     */
    private List<EditText> editTextDescList;
    private Bitmap mediaBitMap;
    private UserDatabase userDatabase;
    private long idle_min = 2000;
    private Runnable input_finish_checker , user_input_finish_checker;
    /**
     * Index into hashTagList for the sequential hashtag chain; each link step raises it by one
     * until it reaches hashTagList.size().
     */
    private int j = 0;
    private int loopnumber = 0;
    private List<ParseObject> getObjects;
    private static final int TAG_FRIEND_REQUEST_CODE = 500;
    private String userImg = "";
    /**
     * Number of media items counted against the limit of ten; openGallery lets the picker select
     * 10 - maxMediaLength more.
     */
    private int maxMediaLength = 0;
    /**
     * Names the screen that opened this activity ("homeScreen", "profileScreen", "postDetails" or
     * "detailsScreen"); each save path checks it to decide which screens to refresh and how to
     * finish.
     */
    private String fromClass = "";
    /**
     * file holds the most recent new ParseFile built in saveAlbum. arrayFile has one slot per
     * mediaAlbum item and is recreated whenever the album's size changes.
     */
    private ParseFile file = null;
    private ParseFile[] arrayFile;


    /**
     * The theme is chosen from the saved dark-mode flag before setContentView, since it has to be
     * in place when the layout is inflated. uiInitialize must run before getIntentValues, because
     * getIntentValues fills lists and views that uiInitialize creates and looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSharedPreferences("temaCheck",MODE_PRIVATE).getBoolean("temaCondition",false)) {
            setTheme(R.style.DarkTheme);
        } else {
            setTheme(R.style.AppTheme);
        }
        setContentView(R.layout.layout_edit_post);

        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS exists only from API 21, so older devices skip it.
        if(Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        uiInitialize();
        getIntentValues();
        // After 100 ms both profile screens are told to drop their adapters. Each call sits in its
        // own try, so a screen whose instance is missing or not ready only logs a stack trace and
        // does not stop the call to the other.
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    LoginUserProfileFragment.getInstance().setNullAdapter();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    ActivityProfile.getInstance().setNullAdapter();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        },100);
    }

    /**
     * Creates every list that the text watcher, the tag handling and the save code use, then looks
     * up the views and wires the listeners. This must happen before any text is set, because
     * appending text fires the watcher, which reads these fields.
     */
    private void uiInitialize() {
        j = 0;
        userDatabase = new UserDatabase(this);
        mediaAlbum = new ArrayList<HashMap<String, String>>();
        taggedWithUsers_arraylist = new ArrayList<HashMap<String, String>>();
        taggedUsersInDesc = new ArrayList<HashMap<String, String>>();
        editTextDescList = new ArrayList<>();
        hashTags = new ArrayList<>();
        galleryMedias = new ArrayList<>();
        listTaggedUsersInDesc = new ArrayList<>();
        hashTagList = new ArrayList<>();
        listTaggedUsers = new ArrayList<>();
        listTaggedUsersId = new ArrayList<>();
        listTaggedUsersName = new ArrayList<>();
        usersTaggedWithList = new ArrayList<>();
        usersIdTaggedWithList = new ArrayList<>();
        usersNameTaggedWithList = new ArrayList<>();
        // Both fonts are loaded from the app's assets; Regular is used for the title and
        // description, Bold for the tagged-users line.
        typeLatoRegular = Typeface.createFromAsset(this.getAssets(), "fonts/Lato-Regular.ttf");
        typeLatoBold = Typeface.createFromAsset(this.getAssets(), "fonts/Lato-Bold.ttf");

        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        rLayoutBack = findViewById(R.id.rLayoutBack);
        rLayoutBack.setVisibility(View.VISIBLE);
        layoutImageVideo = findViewById(R.id.layoutImageVideo);
        rLayoutImage = findViewById(R.id.rLayoutImage);
        rlayoutDesc = findViewById(R.id.rlayoutDesc);
        rLayoutTagFriend=findViewById(R.id.rLayoutTagFriend);
        rLayoutCamera=findViewById(R.id.rLayoutCamera);
        rLayoutAddMorePhotos=findViewById(R.id.rLayoutAddMorePhotos);
        pBarCounter=findViewById(R.id.pBarCounter);



        final Resources res =getResources();
        Drawable bgForWebsiteProgressBar = res.getDrawable(R.drawable.custom_progressbar2);
        final Drawable darkModePBar = res.getDrawable(R.drawable.custom_progressbar3);

        // The same dark-mode flag that picked the theme picks the counter's progress drawable;
        // onTextChanged repeats this choice on every change.
        if (getSharedPreferences("temaCheck",MODE_PRIVATE).getBoolean("temaCondition",false)) {
            pBarCounter.setProgressDrawable(darkModePBar);
        } else {
            pBarCounter.setProgressDrawable(bgForWebsiteProgressBar);
        }

        txtPost=findViewById(R.id.txtPost);
        CreatePost=findViewById(R.id.CreatePost);

        //Setting Hashtag.
        Link hashTagLink = new Link(Pattern.compile("(#\\w+)"))
                .setUnderlined(false)
                .setTextColor(Color.parseColor("#7162FF"));

        //Setting Username.
        Link usernameMention = new Link(Pattern.compile("(@\\w+)"))
                .setUnderlined(false)
                .setTextColor(Color.parseColor("#7162FF"));

        // Words matching #\w+ or @\w+, such as #sunset or @ann, are drawn in the accent color
        // without underline. \w stops at the first character that is not a letter, digit or
        // underscore, so "#sun-set" colors only "#sun".
        List<Link> links = new ArrayList<>();
        links.add(hashTagLink);
        links.add(usernameMention);

        etDescription=findViewById(R.id.etDescription);
        // A threshold of 1 lets the suggestion drop-down open after a single typed character once
        // an adapter is set.
        etDescription.setThreshold(1);
        etDescription.setTypeface(typeLatoRegular);
        // The watcher is added before setValues appends the stored description, so that append
        // already passes through onTextChanged and afterTextChanged.
        etDescription.addTextChangedListener(this);
        // Taken before setValues appends anything, so for an empty layout field it is 0; the first
        // afterTextChanged call then records the appended length.
        getTextLength = etDescription.getText().length();
        mspanable = etDescription.getText();
        etDescription.addLinks(links);
        // Picking a suggestion adds the friend to listTaggedUsersInDesc only when the friend
        // adapter is active. Hashtag picks only insert text through the tokenizer.
        etDescription.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {

                // The adapter is recognised by its toString output containing the class name. This
                // works while the adapter keeps the default class-name form of toString.
                if (etDescription.getAdapter().toString().contains("FriendsAdapters")) {
                    // arg2 is the position in the drop-down, which matches listFriends because
                    // searchTaggedUser builds the adapter from that same list.
                    final String getTaggedUsername = listFriends.get(arg2).getUserFullname();
                    TagUserGetSet taggedUserItem = new TagUserGetSet();
                    taggedUserItem.setUserFullname(listFriends.get(arg2).getUserFullname());
                    taggedUserItem.setUserName(listFriends.get(arg2).getUserName());
                    taggedUserItem.setUserId(listFriends.get(arg2).getUserId());

                    listTaggedUsersInDesc.add(taggedUserItem);

                }
            }
        });

        imgLogo = findViewById(R.id.imgUrlLogo);
        imgCancelLink = findViewById(R.id.imgCancelLink);
        imgUser = findViewById(R.id.imgUser);
        imgTagFriend= findViewById(R.id.imgTagFriend);

        txtAppTitle = findViewById(R.id.txtAppTitle);
        txtAppTitle.setText(getString(R.string.titulo_edit));
        txtAppTitle.setTypeface(typeLatoRegular);
        txtTitle = findViewById(R.id.txtTitle);
        txtDescription = findViewById(R.id.txtDescription);
        txtLink = findViewById(R.id.txtLink);
        txtTaggedUsers = findViewById(R.id.txtTaggedUsers);
        txtTaggedUsers.setTypeface(typeLatoBold);
        pBarImage = findViewById(R.id.pBarImage);
        pBar = findViewById(R.id.pBarDesc);
        pBarCreatePost = findViewById(R.id.pBarCreatePost);
        imgCancelLink.setOnClickListener(this);
        CreatePost.setOnClickListener(this);
        rLayoutBack.setOnClickListener(this);
        rLayoutTagFriend.setOnClickListener(this);
        rLayoutCamera.setOnClickListener(this);

        txtPost.setText(getString(R.string.titulo_edit6));
    }

    /**
     * Copies each intent extra into its field only when present, so absent extras keep the
     * defaults from the declarations and uiInitialize. It finishes by calling setValues, which
     * needs post_type, mediaAlbum and the tag lists already filled.
     */
    private void getIntentValues() {

        if (getIntent().getStringExtra("post_type") != null) {
            post_type = getIntent().getStringExtra("post_type");
        }
        Log.e("post_type::","post_type::"+post_type);
        // A value of -1 is ignored and position stays 0. The position is sent back as the activity
        // result so the calling list can refresh that row.
        if (getIntent().getIntExtra("position",0) != -1) {
            position = getIntent().getIntExtra("position",0);
        }
        if (getIntent().getStringExtra("post_id") != null) {
            post_id = getIntent().getStringExtra("post_id");
        }
        if (getIntent().getStringExtra("userImg") != null) {
            userImg = getIntent().getStringExtra("userImg");
        }
        if (getIntent().getStringExtra("post_description") != null) {
            post_description = getIntent().getStringExtra("post_description");
        }
        if (getIntent().getStringExtra("post_privacy") != null) {
            post_privacy = getIntent().getStringExtra("post_privacy");
        }
        if (getIntent().getStringExtra("fromClass") != null) {
            fromClass = getIntent().getStringExtra("fromClass");
        }
        // For link posts hitFlag starts at 1, so the appended description ending in a space does
        // not trigger a new metadata fetch; the stored link fields are kept as they are.
        if (post_type.equals("URL") || post_type.equals("YOUTUBEURL")) {
            hitFlag = 1;
            if (getIntent().getStringExtra("link_title") != null) {
                link_title = getIntent().getStringExtra("link_title");
            }
            if (getIntent().getStringExtra("link_description") != null) {
                link_description = getIntent().getStringExtra("link_description");
            }
            if (getIntent().getStringExtra("link_img_url") != null) {
                link_img_url = getIntent().getStringExtra("link_img_url");
            }
            if (getIntent().getStringExtra("link_url") != null) {
                link_url = getIntent().getStringExtra("link_url");
            }
        }
        // The album list is read only for media post types, and maxMediaLength starts at its size
        // so the gallery picker can add only up to ten items in total.
        if (post_type.equals("ALBUM") || post_type.equals("IMAGE") || post_type.equals("VIDEO")) {
            if (getIntent().getSerializableExtra("albumList") != null) {
                mediaAlbum = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("albumList");
                maxMediaLength = mediaAlbum.size();
            }
        }
        // Each map uses the keys "name", "userId" and "username". Entry i feeds index i of both
        // the listTaggedUsers* and the usersTaggedWith* lists, so all six stay aligned.
        if (getIntent().getSerializableExtra("taggedWithUsers") != null) {
            taggedWithUsers_arraylist = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("taggedWithUsers");

            for (int i = 0; i < taggedWithUsers_arraylist.size(); i++) {

                listTaggedUsers.add(taggedWithUsers_arraylist.get(i).get("name"));
                listTaggedUsersId.add(taggedWithUsers_arraylist.get(i).get("userId"));
                listTaggedUsersName.add(taggedWithUsers_arraylist.get(i).get("username"));

                usersTaggedWithList.add(listTaggedUsers.get(i));
                usersIdTaggedWithList.add(listTaggedUsersId.get(i));
                usersNameTaggedWithList.add(listTaggedUsersName.get(i));

            }

            // The tag icon shows the checked drawable only when at least one friend is tagged.
            // Clearing the background first lets the new resource replace it.
            if (taggedWithUsers_arraylist.size()>0) {
                imgTagFriend.setBackground(null);
                imgTagFriend.setBackgroundResource(R.drawable.tag_friend_check);
            } else {
                imgTagFriend.setBackground(null);
                imgTagFriend.setBackgroundResource(R.drawable.tag_friend_uncheck);
            }
        } else {
            imgTagFriend.setBackground(null);
            imgTagFriend.setBackgroundResource(R.drawable.tag_friend_uncheck);
        }
        // These maps use "userName" with a capital N, unlike the "username" key of
        // taggedWithUsers; each is turned into a TagUserGetSet for listTaggedUsersInDesc.
        if (getIntent().getSerializableExtra("taggedUsersInDesc") != null) {
            taggedUsersInDesc = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("taggedUsersInDesc");
            for (int i = 0; i < taggedUsersInDesc.size(); i++) {
                TagUserGetSet desc = new TagUserGetSet();
                desc.setUserFullname(taggedUsersInDesc.get(i).get("name"));
                desc.setUserName(taggedUsersInDesc.get(i).get("userName"));
                desc.setUserId(taggedUsersInDesc.get(i).get("userId"));

                listTaggedUsersInDesc.add(desc);
            }
        }
        setValues(post_type);
        // The avatar is loaded only when a non-empty image URL was passed.
        if (!userImg.equals("")) { setUserImage(userImg); }
    }

    /**
     * Loads the avatar into imgUser through Glide, circle-cropped and scaled down to 100 by 100
     * pixels. Any exception while building the request is printed and the view keeps its current
     * image.
     */
    private void setUserImage(String url) {
        try {
            RequestOptions requestOptions = new RequestOptions();
            requestOptions = requestOptions.fitCenterTransform();
            requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
            requestOptions = requestOptions.apply(RequestOptions.circleCropTransform());
            requestOptions = requestOptions.override(100, 100);

            Glide.with(this)
                    .load(url)
                    .apply(requestOptions)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imgUser);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the screen for the given post type. Link posts show the preview card, media posts
     * build one card per item, and every other type only gets the description. After that, the
     * tagged-with line is filled.
     */
    private void setValues(String post_type) {
        if (post_type.equals("URL") || post_type.equals("YOUTUBEURL")) {
            // A trailing space is appended for link posts; since hitFlag is already 1, the link
            // check in afterTextChanged sees the space but does not fetch again.
            etDescription.append(post_description + " ");
            rlayoutDesc.setVisibility(View.VISIBLE);
            layoutImageVideo.setVisibility(View.GONE);
            rLayoutAddMorePhotos.setVisibility(View.GONE);
            txtTitle.setText(link_title);
            txtDescription.setText(link_description);
            txtLink.setText(link_url);
            if (link_img_url.length()>0) {
                showImage(link_img_url, imgLogo);
            }
        } else if (post_type.equals("ALBUM") || post_type.equals("IMAGE") || post_type.equals("VIDEO")) {
            etDescription.append(post_description);
            rlayoutDesc.setVisibility(View.GONE);
            layoutImageVideo.setVisibility(View.VISIBLE);
            // The add-more row is hidden while the album has fewer than ten items.
            if (mediaAlbum.size() < 10) {
                rLayoutAddMorePhotos.setVisibility(View.GONE);
            }
            if (post_type.equals("IMAGE") || post_type.equals("VIDEO")) {
                // IMAGE and VIDEO posts build a card for the first entry only. ALBUM sizes
                // arrayFile first because saveAlbum writes into it by index.
                setMedia(mediaAlbum.get(0), 0);
            } else if (post_type.equals("ALBUM")) {
                arrayFile = new ParseFile[mediaAlbum.size()];

                for (int i = 0; i < mediaAlbum.size(); i++) {
                    setMedia(mediaAlbum.get(i), i);
                }
            }
        } else {
            etDescription.append(post_description);
        }
        // Builds the "with ..." line from the tagged list. For example, one friend gives "with
        // Ann.", two give "with Ann and Bo", and four give "with Ann and 3 others", with the names
        // colored by status_bar_color.
        if (taggedWithUsers_arraylist!=null && taggedWithUsers_arraylist.size()>0) {
            txtTaggedUsers.setVisibility(View.VISIBLE);
            if (taggedWithUsers_arraylist.size() == 1) {
                String with_ = "with <font color=" +
                        ContextCompat.getColor(this, R.color.status_bar_color) + ">" +
                        taggedWithUsers_arraylist.get(0).get("name") + "</font>.";
                txtTaggedUsers.setText(Html.fromHtml(with_), TextView.BufferType.SPANNABLE);
            } else if (taggedWithUsers_arraylist.size() == 2) {
                String with_ = "with <font color=" +
                        ContextCompat.getColor(this, R.color.status_bar_color) + ">" +
                        taggedWithUsers_arraylist.get(0).get("name") + "</font> and <font color=" +
                        ContextCompat.getColor(this, R.color.status_bar_color) + ">" +
                        taggedWithUsers_arraylist.get(1).get("name") + "</font>";
                txtTaggedUsers.setText(Html.fromHtml(with_), TextView.BufferType.SPANNABLE);
            } else if (taggedWithUsers_arraylist.size() > 2) {
                String with_ = "with <font color=" +
                        ContextCompat.getColor(this, R.color.status_bar_color) + ">" +
                        taggedWithUsers_arraylist.get(0).get("name") + "</font> and <font color=" +
                        ContextCompat.getColor(this, R.color.status_bar_color) + ">" +
                        (taggedWithUsers_arraylist.size() - 1) + " others </font>";
                txtTaggedUsers.setText(Html.fromHtml(with_), TextView.BufferType.SPANNABLE);
            }
        } else {
            txtTaggedUsers.setVisibility(View.GONE);
        }
    }

    /**
     * Loads url into view with fit-center scaling and automatic disk caching; failures while
     * starting the request are printed and the view is left unchanged.
     */
    private void showImage(String url, ImageView view) {
        try {
            RequestOptions requestOptions = new RequestOptions();
            requestOptions = requestOptions.fitCenterTransform();
            requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
            Glide.with(this)
                    .load(url)
                    .apply(requestOptions)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(view);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one card for media_Album and appends it to layoutImageVideo. The card holds the
     * image, a video badge, a close button and a hidden caption field. pos is the item's index in
     * mediaAlbum and Config.postAlbumList.
     */
    private void setMedia(HashMap<String, String> media_Album, int pos) {

        LinearLayout.LayoutParams params_lnr = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Margins are raw pixel values, 30 on the left, right and bottom of each card's outer
        // layout, so their visible size depends on screen density.
        params_lnr.setMargins(30, 0, 30, 30);

        final LinearLayout lLayoutMain = new LinearLayout(this);
        lLayoutMain.setOrientation(LinearLayout.VERTICAL);
        lLayoutMain.setLayoutParams(params_lnr);

        final LinearLayout llayout = new LinearLayout(this);
        llayout.setOrientation(LinearLayout.VERTICAL);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        CardView card = new CardView(this);
        card.setLayoutParams(params);

        LinearLayout.LayoutParams params_image = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        final ImageView imagePost = new ImageView(this);
        // The image fills the card's width, and adjustViewBounds lets its height follow the
        // bitmap's aspect ratio.
        imagePost.setLayoutParams(params_image);
        imagePost.setAdjustViewBounds(true);

        params.setMargins(0, 0, 0, 6);
        card.setCardElevation(0);
        card.setRadius(14);

        RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        param1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        int density= getResources().getDisplayMetrics().densityDpi;

        switch(density)
        {
            case DisplayMetrics.DENSITY_XXHIGH:
                param1.setMargins(0, 20, 20, 0);
                break;

            case DisplayMetrics.DENSITY_XHIGH:
                param1.setMargins(0, 20, 20, 0);
                break;

            case DisplayMetrics.DENSITY_HIGH:
                param1.setMargins(0, 20, 20, 0);
                break;

            case DisplayMetrics.DENSITY_MEDIUM:
                param1.setMargins(0, 20, 20, 0);
                break;

            case DisplayMetrics.DENSITY_LOW:
                param1.setMargins(0, 20, 20, 0);
                break;
        }

        // rLayout2 is aligned to the card's right edge and holds the close button.
        RelativeLayout rLayout2 = new RelativeLayout(this);
        rLayout2.setLayoutParams(param1);

        final ImageView imgClose = new ImageView(this);
        imgClose.setBackgroundResource(R.drawable.ic_close);

        param1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        int density2 = getResources().getDisplayMetrics().densityDpi;

        switch (density2) {
            case DisplayMetrics.DENSITY_420:
                param1.setMargins(20, 20, 20, 20);
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                param1.setMargins(20, 20, 20, 20);
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                param1.setMargins(20, 20, 20, 20);
                break;
            case DisplayMetrics.DENSITY_HIGH:
                param1.setMargins(10, 10, 10, 10);
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                param1.setMargins(5, 5, 5, 5);
                break;
            case DisplayMetrics.DENSITY_LOW:
                param1.setMargins(5, 5, 5, 5);
                break;
        }
        param1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
        param1.setMargins(0, -2, -2, 0);

        rLayout2.addView(imgClose);

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // The video badge sits 20 pixels in from the card's top-left corner.
        params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params2.setMargins(20, 20, 0, 0);

        final ImageView imgVideo = new ImageView(this);
        imgVideo.setBackgroundResource(R.drawable.ic_video);
        imgVideo.setLayoutParams(params2);

        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The shared progress bar is centred inside the card while a video frame is being grabbed.
        params3.addRule(RelativeLayout.CENTER_IN_PARENT);

        pBar.setLayoutParams(params3);

        imgClose.setLayoutParams(param1);

        // The card's current place in layoutImageVideo is its item's index. The close handler
        // removes that index from mediaAlbum and, for stored files, from Config.postAlbumList, so
        // the two lists stay aligned.
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is read at click time, not taken from pos, because earlier removals
                // shift later cards. For example, after the first of three cards is closed, the
                // card built with pos 1 is found at index 0.
                int nCurrentIndex = layoutImageVideo.indexOfChild(lLayoutMain);

                layoutImageVideo.removeView(lLayoutMain);
                mediaAlbum.remove(nCurrentIndex);
                // Items picked in this session sit after the stored files, so their indexes can be
                // past the end of Config.postAlbumList, and only an index inside that list is
                // removed from it.
                if (nCurrentIndex < Config.postAlbumList.size()) Config.postAlbumList.remove(nCurrentIndex);

                maxMediaLength = mediaAlbum.size();
                // arrayFile is recreated at the new size so saveAlbum and upLoadAlbum see one slot
                // per remaining item.
                arrayFile = new ParseFile[mediaAlbum.size()];

                if (mediaAlbum.size() == 0) {
                    post_type = "TEXT";
                }
            }
        });

        // A view can have only one parent, so pBar is detached before being added to this card;
        // after several cards have been built it ends up in the last one.
        if (pBar.getParent() != null) {
            ((ViewGroup) pBar.getParent()).removeView(pBar);
        }

        card.addView(pBar);
        card.addView(imagePost);
        card.addView(imgVideo);
        card.addView(rLayout2);

        // The badge is first set from the type; the image branch below hides it again, and the
        // video branch hides it until the frame arrives.
        if (media_Album.get("mediaType").equals("VIDEO")) {
            imgVideo.setVisibility(View.VISIBLE);
        } else {
            imgVideo.setVisibility(View.GONE);
        }

        if (media_Album.get("mediaType").equals("IMAGE")) {
            pBar.setVisibility(View.GONE);
            imgVideo.setVisibility(View.GONE);

            // An empty media_url skips loading and leaves the card's image blank.
            if (!media_Album.get("media_url").equals("")) {
                try {
                    RequestOptions requestOptions = new RequestOptions();
                    requestOptions = requestOptions.fitCenterTransform();
                    requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

                    // The bitmap is loaded into a CustomTarget rather than straight into the view,
                    // and onResourceReady sets it on imagePost. onLoadCleared does nothing, so the
                    // last bitmap stays shown.
                    Glide.with(ActivityEditPost.this)
                            .asBitmap()
                            .load(media_Album.get("media_url"))
                            .apply(requestOptions)
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        imagePost.setImageBitmap(resource);
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {

                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (media_Album.get("mediaType").equals("VIDEO")) {
            if (!media_Album.get("media_url").equals("")) {
                try {
                    pBar.setVisibility(View.VISIBLE);
                    imgVideo.setVisibility(View.GONE);

                    // Grabbing the frame may read the whole source, so it runs off the UI thread
                    // and the result is applied on the UI thread. Each card's task keeps its own
                    // frame.
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            final Bitmap frame = retriveVideoFrameFromVideo(media_Album.get("media_url"));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    pBar.setVisibility(View.GONE);
                                    imgVideo.setVisibility(View.VISIBLE);
                                    // When no frame could be read, the card keeps an empty image
                                    // but still shows the video badge.
                                    if (frame != null) {
                                        imagePost.setImageBitmap(frame);
                                    }
                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        llayout.addView(card);

        // Each card gets a caption field that suggests hashtags through HashTokenizer and shares
        // this activity's text watcher; it is added hidden in both branches below.
        MultiAutoCompleteTextView txtDesc = new MultiAutoCompleteTextView(this);

        LinearLayout.LayoutParams params_editText = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params_editText.setMargins(5,0,5,0);
        txtDesc.setLayoutParams(params_editText);
        txtDesc.setBackground(null);
        txtDesc.setTextSize(16f);
        txtDesc.setHintTextColor(Color.parseColor("#dddddd"));
        txtDesc.setHint(getString(R.string.titulo_edit2));
        txtDesc.setTokenizer(new HashTokenizer());
        txtDesc.addTextChangedListener(this);
        txtDesc.setThreshold(1);

        editTextDescList.add(txtDesc);
        llayout.addView(txtDesc);
        if (mediaAlbum.size() > 1) {
            txtDesc.setVisibility(View.GONE);
        } else {
            txtDesc.setVisibility(View.GONE);
        }
        lLayoutMain.addView(llayout);
        layoutImageVideo.setVisibility(View.VISIBLE);
        layoutImageVideo.addView(lLayoutMain);
    }

    /**
     * Returns a frame of the video at videoPath, or null when the source cannot be opened or read.
     * Errors are printed rather than thrown, and the finally block releases the retriever whether
     * or not a frame was read.
     */
    private Bitmap retriveVideoFrameFromVideo(String videoPath)
    {
        Bitmap bitmap = null;
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            if (Build.VERSION.SDK_INT >= 14) {
                // From API 14 the overload with a header map is used; an empty map sends no extra
                // headers.
                mediaMetadataRetriever.setDataSource(videoPath, new HashMap<String, String>());
            } else {
                mediaMetadataRetriever.setDataSource(videoPath);
            }
            bitmap = mediaMetadataRetriever.getFrameAtTime();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mediaMetadataRetriever != null) {
                try {
                    mediaMetadataRetriever.release();
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Closes the screen with the right-slide animation, after the default back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    /**
     * Looks back from the edit point for a '#' that starts a word and, when at least two
     * characters follow it, fetches hashtag suggestions. It also updates the 500-character
     * counter. '@' mentions are handled in afterTextChanged.
     */
    @Override
    public void onTextChanged(CharSequence s, int start,
                              int before, int count) {
        String getUsername;
        String getSpaceFromText = s.toString();
        // start is moved onto the last character the edit touched. Typing one character at index 3
        // gives before 0 and start 2. A replacement of 3 characters at 5 gives start 7, capped at
        // the text length.
        if (before == 0 ) {
            start = start -1;
        } else if (before > 1) {
            start = Math.min(start+before-1, s.length());
        }
        if (s != null && s.length() > 0) {
            getUsername = s.toString();
            // When text was removed, start can equal the new length. The extra "1" makes that
            // index readable and is neither space nor sign, so the scan just moves past it. For
            // example, deleting "c" from "#abc" scans "#ab1" from 3 back to the '#' at 0.
            if (before > count) {
                getUsername = getUsername + "1";
            }
            int index = start;
            //search backwards for a '#' or '@' that starts a word
            while (index >= 0) {
                char ch = getUsername.charAt(index);
                if (ch == ' ') {
                    //space found, stop looking
                    break;
                }
                if (ch != '@' && ch != '#') {
                    index--;
                    continue;
                }
                // A sign right after a letter, as in "a#b", does not start a tag, so the scan ends
                // without searching; only a space, newline or carriage return before it, or the
                // start of the text, counts.
                if (index != 0) {
                    char previous = getUsername.charAt(index - 1);
                    if (previous != ' ' && previous != '\n' && previous != '\r') {
                        break;
                    }
                }
                // Both strings are cut from etDescription, not from s, so a change in a caption
                // field is still matched against the description's text.
                String searchValueDrop = String.valueOf(etDescription.getText().subSequence(index+1,
                        etDescription.length()));
                String hashOrAt = String.valueOf(etDescription.getText().subSequence(index,
                        etDescription.length())).substring(0,1);
                try {
                    // The query needs at least two characters after the '#'. For "#ab",
                    // searchValueDrop is "ab" and searchHashTags gets "#ab". Shorter input closes
                    // the drop-down, and for an '@' nothing is searched here.
                    if (searchValueDrop.length() > 1) {
                        if (hashOrAt.equals("#")) {
                            searchValue = searchValueDrop;
                            etDescription.setTokenizer(new HashTokenizer());
                            searchHashTags(hashOrAt + searchValue.toLowerCase());
                        }
                    } else {
                        etDescription.dismissDropDown();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }

        // The counter shows the description length out of 500, so 125 characters fill it a quarter
        // of the way.
        int textLength = etDescription.length();

        final Resources res=getResources(); // Get reference to Resources
        Drawable bgForWebsiteProgressBar = res.getDrawable(R.drawable.custom_progressbar2);
        final Drawable darkModePBar = res.getDrawable(R.drawable.custom_progressbar3);

        ProgressBar progressBar = findViewById(R.id.pBarCounter);
        progressBar.setProgress(textLength);   // Main Progress
        progressBar.setSecondaryProgress(500); // Secondary Progress
        progressBar.setMax(500); // Maximum Progress

        if (getSharedPreferences("temaCheck",MODE_PRIVATE).getBoolean("temaCondition",false)) {
            progressBar.setProgressDrawable(darkModePBar);
        } else {
            progressBar.setProgressDrawable(bgForWebsiteProgressBar);
        }

        // An emptied field resets getTextLength, so the next afterTextChanged takes its
        // first-change branch.
        if (etDescription.getText().length()==0) {
            getTextLength = 0;
        }

    }

    /**
     * Looks for an '@' mention being typed. While postType is empty and post_type is not ALBUM,
     * IMAGE or VIDEO, it also detects a link once a space follows it and starts the preview.
     * getTextLength == 0 marks the first change after the field was empty.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String getTextString = s.toString();

        // First change after the field was empty: the length is recorded, and if the whole text is
        // two or more characters starting with '@', such as "@jo", friends matching "jo" are
        // looked up.
        if (this.getTextLength == 0) {
            this.getTextLength = etDescription.getText().length();
            try {
                if (getTextString.length() > 0) {
                    if (getTextString.length() > 1) {
                        if (getTextString.substring(0, 1).equals("@")) {
                            searchValue = getTextString.toLowerCase();
                            searchTaggedUser(searchValue);
                        } else {
                            etDescription.dismissDropDown();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Any open drop-down is closed first; it is reopened only when the last word is a
            // mention of at least two characters.
            etDescription.dismissDropDown();
            if (getTextString.contains(" ")) {
                // The last word is the text after the last space, so "hello @jo" gives "@jo". The
                // TagUserInDescTokenizer is then set so a picked name replaces that word.
                int text_total_length = getTextString.lastIndexOf(" ");
                int text_length = getTextString.length();
                String new_text = getTextString.substring(text_total_length + 1, text_length);
                try {
                    if (new_text.length() > 1) {
                        if (new_text.substring(0, 1).equals("@")) {
                            searchValue = new_text;
                            etDescription.setTokenizer(new TagUserInDescTokenizer());
                            searchTaggedUser(searchValue);
                        } else {
                            etDescription.dismissDropDown();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A mention typed after a line break shares its word with the previous line. In "x
                // ok\n@mi" the last word is "ok\n@mi", and the part after the newline, "@mi", is
                // searched.
                if (new_text.contains("\n")) {
                    int text_total_length2 = new_text.lastIndexOf("\n");
                    int text_length2 = new_text.length();
                    String new_text2 = new_text.substring(text_total_length2 + 1, text_length2);
                    try {
                        if (new_text2.length() > 1) {
                            if (new_text2.substring(0, 1).equals("@")) {
                                searchValue = new_text2;
                                etDescription.setTokenizer(new TagUserInDescTokenizer());
                                searchTaggedUser(searchValue);
                            } else {
                                etDescription.dismissDropDown();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // With no space at all, a text that starts with '@' is searched whole; for example
                // "@jo" looks up "jo".
                if (getTextString.substring(0, 1).equals("@")) {
                    searchValue = getTextString;
                    etDescription.setTokenizer(new TagUserInDescTokenizer());
                    searchTaggedUser(searchValue);
                }
            }
        }

        // Link detection runs only for posts that carry no media. Each branch waits for a trailing
        // space, so a link is fetched once it is followed by a space, and only while hitFlag is 0.
        if (postType.equals("") && !(post_type.equals("ALBUM") || post_type.equals("IMAGE") || post_type.equals("VIDEO"))) {
            if (getTextString.contains("http://")) {
                Log.e("getText::::", ":::::" + getTextString);
                int textLength = getTextString.length();
                String lastCharacter = getTextString.substring(textLength - 1);
                if (lastCharacter.equals(" ")) {
                    ArrayList<String> listUrls = retrieveLinks(getTextString);
                    if (listUrls.size() > 0) {
                        // Only the first link found in the text is used for the preview.
                        getUrl = listUrls.get(0).toString();
                        boolean isWebUrl = Patterns.WEB_URL.matcher(getUrl).matches();
                        Log.e("abc::::", "abc::::" + isWebUrl);
                        if (isWebUrl) {
                            if (hitFlag == 0) {
                                hitFlag = 1;
                                getDescription();
                            }
                        }
                    }
                }
            } else if (getTextString.contains("https://")) {
                Log.e("getText::::", ":::::" + getTextString);
                getTextString = getTextString.replaceAll("https://", "http://");
                Log.e("afetrReplace::::", ":::::" + getTextString);
                int textLength = getTextString.length();
                String lastCharacter = getTextString.substring(textLength - 1);
                if (lastCharacter.equals(" ")) {
                    ArrayList<String> listUrls = retrieveLinks(getTextString);
                    Log.e("listt::::", "::::" + listUrls.toString());
                    if (listUrls.size() > 0) {
                        getUrl = listUrls.get(0).toString();
                        boolean isWebUrl = Patterns.WEB_URL.matcher(getUrl).matches();
                        Log.e("abc::::", "abc::::" + isWebUrl);
                        if (isWebUrl) {
                            if (hitFlag == 0) {
                                hitFlag = 1;
                                getDescription();
                            }
                        }
                    }
                }
            } else if (getTextString.contains("www.")) {
                Log.e("getText::::", ":::::" + getTextString);
                int textLength = getTextString.length();
                String lastCharacter = getTextString.substring(textLength - 1);
                if (lastCharacter.equals(" ")) {
                    ArrayList<String> listUrls = retrieveLinks(getTextString);
                    Log.e("wwwArrayListSize::::", "::::" + listUrls.size());
                    if (listUrls.size() > 0) {
                        getUrl = listUrls.get(0).toString();
                        if (getUrl.contains("www.")){
                            getUrl = getUrl.replace("www.", "");
                        }
                        Log.e("getUrl::::", "::::" + getUrl);
                        getUrl = "http://" + getUrl;
                        Log.e("afterAddition::::", "::::" + getUrl);
                        boolean isWebUrl = Patterns.WEB_URL.matcher(getUrl).matches();
                        Log.e("abc::::", "abc::::" + isWebUrl);
                        if (isWebUrl) {
                            if (hitFlag == 0) {
                                hitFlag = 1;
                                getDescription();
                            }
                        }
                    }
                }
            } else {
                if (getTextString.contains(".com") || getTextString.contains(".net") ||
                        getTextString.contains(".gov") || getTextString.contains(".edu") ||
                        getTextString.contains(".in") || getTextString.contains(".co.in") ||
                        getTextString.contains(".cms")) {
                    Log.e("1111::::", ":::::" + getTextString);
                    int textLength = getTextString.length();
                    String lastCharacter = getTextString.substring(textLength - 1);
                    if (lastCharacter.equals(" ")) {
                        getTextString = getTextString.trim();
                        Log.e("2222::::", ":::::" + getTextString);
                        int lastIndexOfFirstNamePlusCard = getTextString.lastIndexOf(" ");
                        Log.e("3333::::", ":::::" + lastIndexOfFirstNamePlusCard);
                        getTextString = getTextString.substring(lastIndexOfFirstNamePlusCard + 1, getTextString.length());
                        Log.e("4444::::", ":::::" + getTextString);
                        getTextString = "www." + getTextString;
                        Log.e("5555::::", ":::::" + getTextString);
                        ArrayList<String> listUrls = retrieveLinks(getTextString);
                        Log.e("wwwArrayListSize::::", "::::" + listUrls.size());
                        if (listUrls.size() > 0) {
                            getUrl = listUrls.get(0).toString();
                            if (getUrl.contains("www.")){
                                getUrl = getUrl.replace("www.", "");
                            }
                            Log.e("getUrl::::", "::::" + getUrl);
                            getUrl = "http://" + getUrl;
                            Log.e("afterAddition::::", "::::" + getUrl);
                            boolean isWebUrl = Patterns.WEB_URL.matcher(getUrl).matches();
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
    }

    /**
     * Drops the leading '#' and asks the "Hashtags" class for at most four names containing the
     * rest. A stored name such as "#abc" contains "ab". The results are lower-cased into a
     * HashTagAdapter that replaces the current one.
     */
    private void searchHashTags(String mSearchValue) {
        String searchValue = mSearchValue.substring(1, (mSearchValue.length()));
        Log.e("searchValue<><>", "<><>" + searchValue);
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Hashtags");

        query.whereContains("name", searchValue);

        query.setLimit(4);
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    // When nothing matches or the query fails, the adapter and drop-down are left
                    // as they were.
                    if (objects.size() > 0) {
                        hashTags = new ArrayList<>();
                        Log.e("objects.size()<><>", "<><>" + objects.size());
                        for (int i = 0; i < objects.size(); i++) {
                            String hashtag = objects.get(i).getString("name");

                            Log.e("hashtag<><>", "<><>" + hashtag);

                            tagGetSet = new HashTagGetSet();
                            tagGetSet.setTagName(hashtag.toLowerCase());
                            tagGetSet.setTagId("");
                            hashTags.add(tagGetSet);
                        }
                        if (hashTags.size() > 0) {
                            Log.e("size}}}", "size}}}" + hashTags.size());
                            try {
                                hashTagAdapter = new HashTagAdapter(ActivityEditPost.this,
                                        R.layout.layout_hash_tag_items, hashTags);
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

    private void searchTaggedUser(String mSearchValue) {
        listFriends = new ArrayList<>();
        String searchValue = mSearchValue.substring(1, (mSearchValue.length()));
        listFriends = userDatabase.fetchFriends(searchValue);
        if (listFriends.size() > 0) {
            friendsAdapter = new FriendsAdapters(this,
                    R.layout.layout_tag_friends_in_desc_item, listFriends);
            etDescription.setAdapter(friendsAdapter);
            etDescription.showDropDown();
        }
    }

    private ArrayList retrieveLinks(String text) {
        ArrayList urlList = new ArrayList();
        String regex = "\\(?\\b(http://|www[.])[-A-Za-z0-9+&@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&@#/%=~_()|]";

        Pattern patt = Pattern.compile(regex);
        Matcher matcher = patt.matcher(text);
        while (matcher.find()) {
            String urlStr = matcher.group();
            char[] charArray = urlStr.toCharArray();
            if (urlStr.startsWith("(") && urlStr.endsWith(")")) {
                char[] result = new char[charArray.length - 2];
                System.arraycopy(charArray, 1, result, 0, charArray.length - 2);
                urlStr = new String(result);
                System.out.println("Finally Url =" + result.toString());
            }
            System.out.println("...Url..." + urlStr);
            urlList.add(urlStr);
        }
        return urlList;
    }

    /**
     * Shows the preview card with a spinner, then fetches the page in the background and fills the
     * title, description, link and image from its meta tags. It sets post_type to URL or
     * YOUTUBEURL, or to TEXT when the fetch fails.
     */
    private void getDescription() {
        txtTitle.setText("");
        txtDescription.setText("");
        txtLink.setText("");
        // Until the page answers, all three link fields hold the bare URL, so saving mid-fetch
        // stores the URL as title, description and link.
        link_description = getUrl;link_title = getUrl;link_url = getUrl;
        imgLogo.setVisibility(View.INVISIBLE);
        pBar.setVisibility(View.VISIBLE);
        rlayoutDesc.setVisibility(View.VISIBLE);

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Uri uri = Uri.parse(getUrl);
                    String host = uri.getHost();
                    Log.e("getHost???", "getHost???" + host);

                    if ("www.youtu.be".equals(uri.getHost()) || "youtu.be".equals(uri.getHost())) {
                        Log.e("youtu}}}" + uri.getHost(), "getUrl}}}" + getUrl);
                        getUrl = getUrl.replace("youtu.be/", "youtube.com/watch?v=");
                        Log.e("newUrl}}}", "newUrl}}}" + getUrl);
                    }

                    // Jsoup fetches and parses the page over the network, which is why this runs
                    // on an AsyncTask thread rather than the UI thread.
                    Document document = Jsoup.connect(getUrl).get();

                    // Each meta tag is read in its own try, so a page missing one tag still yields
                    // the others. A missing image or description falls back to "", and a missing
                    // title or og:url falls back to getUrl.
                    try {
                        link_img_url = document.select("meta[property=og:image]").get(0).attr("content");
                    } catch (Exception e) {
                        link_img_url = "";
                        e.printStackTrace();
                    }
                    try {
                        link_description = document.select("meta[name=description]").get(0).attr("content");
                    } catch (Exception e) {
                        link_description = "";
                        e.printStackTrace();
                    }
                    try {
                        link_title = document.select("meta[property=og:title]").first().attr("content");
                    } catch (Exception e) {
                        link_title = getUrl;
                        e.printStackTrace();
                    }
                    try {
                        link_url = document.select("meta[property=og:url]").get(0).attr("content");
                    } catch (Exception e) {
                        link_url = getUrl;
                        e.printStackTrace();
                    }
                    // The expanded URL's host decides the type: the three youtube.com hosts give
                    // YOUTUBEURL, and any other host gives URL.
                    Uri uri2 = Uri.parse(getUrl);
                    if ("www.youtube.com".equals(uri2.getHost()) ||
                            "m.youtube.com".equals(uri2.getHost()) ||
                            "youtube.com".equals(uri2.getHost())) {
                        Log.e("youtubeUrl}}}", "youtubeUrl}}}");
                        uploadType = Config.YOUTUBEURL;
                        post_type = "YOUTUBEURL";
                    } else {
                        Log.e("notyoutubeUrl}}}" , "notyoutubeUrl}}}");
                        uploadType = Config.URL;
                        post_type = "URL";
                    }
                    // Views are only touched on the UI thread; the type is decided again from the
                    // host here, this time also counting the youtu.be hosts.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pBar.setVisibility(View.INVISIBLE);
                            txtDescription.setText(link_description);
                            txtTitle.setText(link_title);
                            txtLink.setText(link_url);
                            Uri uri = Uri.parse(getUrl);
                            if ("www.youtube.com".equals(uri.getHost()) ||
                                    "m.youtube.com".equals(uri.getHost()) ||
                                    "youtube.com".equals(uri.getHost()) ||
                                    "www.youtu.be".equals(uri.getHost()) ||
                                    "youtu.be".equals(uri.getHost())) {
                                post_type = "YOUTUBEURL";
                            } else {
                                post_type = "URL";
                            }
                            // With an image URL the preview image is loaded; without one, or if
                            // loading it fails, the post is saved as a plain URL post.
                            if (!link_img_url.equals("")) {
                                rLayoutImage.setVisibility(View.VISIBLE);
                                imgLogo.setVisibility(View.VISIBLE);
                                try {
                                    pBarImage.setVisibility(View.VISIBLE);
                                    rLayoutImage.setVisibility(View.VISIBLE);
                                    imgLogo.setVisibility(View.VISIBLE);

                                    RequestOptions requestOptions = new RequestOptions();
                                    requestOptions = requestOptions.fitCenterTransform();
                                    requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

                                    Glide.with(ActivityEditPost.this)
                                            .load(link_img_url)
                                            .apply(requestOptions)
                                            .transition(DrawableTransitionOptions.withCrossFade())
                                            .listener(new RequestListener<Drawable>() {
                                                @Override
                                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                    pBarImage.setVisibility(View.GONE);
                                                    imgLogo.setVisibility(View.GONE);
                                                    rLayoutImage.setVisibility(View.GONE);
                                                    post_type = "URL";
                                                    uploadType = Config.URL;
                                                    // Returning false lets Glide go on with its default
                                                    // handling after this listener has updated the
                                                    // views.
                                                    return false;
                                                }

                                                @Override
                                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                                               DataSource dataSource, boolean isFirstResource) {

                                                    pBarImage.setVisibility(View.GONE);
                                                    imgLogo.setVisibility(View.VISIBLE);
                                                    rLayoutImage.setVisibility(View.VISIBLE);
                                                    return false;
                                                }
                                            })
                                            .into(imgLogo);
                                } catch (Exception e) {
                                    Log.e("getting55::", "getting55::");
                                    post_type = "URL";
                                    uploadType = Config.URL;
                                    e.printStackTrace();
                                }
                            } else {
                                post_type = "URL";
                                uploadType = Config.URL;
                                rLayoutImage.setVisibility(View.GONE);
                            }
                        }
                    });
                } catch(Exception e) {
                    e.printStackTrace();
                    // Any failure in fetching or parsing resets hitFlag to 0, so the next trailing
                    // space retries. The post also falls back to TEXT with empty link fields.
                    hitFlag = 0;
                    link_description = "";
                    link_title = "";
                    link_url = "";
                    uploadType = Config.TEXT;
                    post_type = "TEXT";
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imgLogo.setVisibility(View.GONE);
                            rLayoutImage.setVisibility(View.GONE);
                            txtDescription.setText("");
                            txtTitle.setText("");
                            txtLink.setText("");
                            rlayoutDesc.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
    }

    /**
     * Dispatches clicks by view id: cancel link, back, add media, tag friends and save.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Removing the preview resets the post to TEXT and clears every link field, and
            // hitFlag 0 lets a newly typed link be fetched.
            case R.id.imgCancelLink:
                    rlayoutDesc.setVisibility(View.GONE);
                    hitFlag = 0;
                    uploadType = Config.TEXT;
                    post_type = "TEXT";
                    link_description = "";
                    link_title = "";
                    link_url = "";
                    link_img_url = "";
                break;

            case R.id.rLayoutBack:
                onBackPressed();
                break;

            case R.id.rLayoutCamera:
                // The gallery opens only while the album holds fewer than ten items; at ten, a
                // snackbar explains the limit.
                if(mediaAlbum!=null) {
                    if(mediaAlbum.size()<10) {
                         openGallery();
                    } else {
                        CreatePost.setVisibility(View.VISIBLE);
                        pBarCreatePost.setVisibility(View.GONE);

                        Snackbar snackbar = Snackbar.make(coordinatorLayout,
                                getString(R.string.create_post2), Snackbar.LENGTH_LONG);
                        TextView snackbarTextView = snackbar.getView().findViewById(R.id.snackbar_text);
                        snackbarTextView.setTextColor(Color.WHITE);
                        snackbar.show();
                    }
                } else {
                    openGallery();
                }
                break;

            case R.id.rLayoutTagFriend:
                startTagFriendActivity();
                break;

            case R.id.CreatePost:
                // An empty description cannot be saved: the save button stays visible and a
                // snackbar is shown.
                if (etDescription.getText().length() == 0) {
                    CreatePost.setVisibility(View.VISIBLE);
                    pBarCreatePost.setVisibility(View.GONE);
                    Snackbar snackbar = Snackbar.make(coordinatorLayout,
                            getString(R.string.titulo_edit3), Snackbar.LENGTH_LONG);
                    TextView snackbarTextView = snackbar.getView().findViewById(R.id.snackbar_text);
                    snackbarTextView.setTextColor(Color.WHITE);
                    snackbar.show();
                } else {
                    hideKeyboard();

                    // The save button is swapped for a spinner; every failure path below swaps
                    // them back.
                    CreatePost.setVisibility(View.GONE);
                    pBarCreatePost.setVisibility(View.VISIBLE);

                    // Rebuilt on every attempt, so a retry after a failed save neither repeats
                    // the tags nor restarts the hashtag chain at an old index.
                    hashTagList.clear();
                    j = 0;

                    // The text is split on runs of whitespace, and words starting with '#' are
                    // kept as typed. For example, "Hi #Sun\n#fun" gives ["#Sun", "#fun"]. An empty
                    // first token, as when the text starts with a space, is skipped.
                    List<String> listt = new ArrayList<String>(Arrays.asList(etDescription.getText().toString().split("[\\r\\n\\s]+")));
                    Log.e("xxxx", "xxxx" + listt);

                    if (listt.size() > 0) {
                        try {
                            for (int i = 0; i < listt.size(); i++) {
                                if (listt.get(i).isEmpty()) continue;
                                char ch = listt.get(i).charAt(0); //get the first char
                                if (ch == '#') {
                                    hashTagList.add(listt.get(i)); // hashTagList contains String with hashtag mentioned...
                                }
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                    ParseQuery<ParseObject> query = ParseQuery.getQuery("Post");

                    // Retrieve the object by id
                    query.getInBackground(post_id, new GetCallback<ParseObject>() {
                        public void done(ParseObject putPostData, ParseException e) {
                            if (e == null) {
                            // Update the fields we want to
                                if (post_type.equals("URL") || post_type.equals("YOUTUBEURL")) {
                                    putPostData.put("link_url", link_url);
                                    putPostData.put("link_description", link_description);
                                    putPostData.put("link_image_url", link_img_url);
                                    putPostData.put("link_title", link_title);
                                    putPostData.put("post_type", "URL");
                                }
                                // Builds one JSON object per tagged friend from the three parallel
                                // lists. An empty selection writes an empty array, so removing
                                // every tag clears the field.
                                if (usersTaggedWithList.size() > 0) {
                                    JSONArray jArray = new JSONArray();
                                    JSONObject jsonObject;
                                    try {
                                        for (int i = 0; i < usersTaggedWithList.size(); i++) {
                                            jsonObject = new JSONObject();
                                            jsonObject.put("id", usersIdTaggedWithList.get(i));
                                            jsonObject.put("name", usersTaggedWithList.get(i));
                                            jsonObject.put("username", usersNameTaggedWithList.get(i));
                                            jArray.put(i, jsonObject);
                                        }
                                        putPostData.put("users_tagged_with", jArray);
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                } else {
                                    JSONArray jArray = new JSONArray();
                                    putPostData.put("users_tagged_with", jArray);
                                }
                                // Hashtags are written only when the description has at least one.
                                if (hashTagList.size() > 0) {
                                    putPostData.put("hashtags", hashTagList);
                                }
                                // Mentions are written the same way as users_tagged_with: id, full
                                // name and username for each, or an empty array when there are
                                // none.
                                if (listTaggedUsersInDesc.size() > 0) {
                                    JSONArray jArray = new JSONArray();
                                    JSONObject jsonObject;
                                    try {
                                        for (int i = 0; i < listTaggedUsersInDesc.size(); i++) {
                                            jsonObject = new JSONObject();
                                            jsonObject.put("id", listTaggedUsersInDesc.get(i).getUserId());
                                            jsonObject.put("name", listTaggedUsersInDesc.get(i).getUserFullname());
                                            jsonObject.put("username", listTaggedUsersInDesc.get(i).getUserName());
                                            jArray.put(i, jsonObject);
                                        }
                                        putPostData.put("tagged_users_in_desc", jArray);
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                } else {
                                    JSONArray jArray = new JSONArray();
                                    putPostData.put("tagged_users_in_desc", jArray);
                                }
                                putPostData.put("post_type", post_type);
                                putPostData.put("post_privacy", post_privacy);
                                // The description is stored trimmed, so trailing spaces such as
                                // the one after a link are not saved.
                                putPostData.put("description", etDescription.getText().toString().trim());

                                // A single remaining item is saved as IMAGE or VIDEO: a stored one
                                // uses the files already held in Config.postAlbumList, a new one is
                                // uploaded through the album path. Two or more items are saved as
                                // ALBUM, after any new images are encoded. Each of these paths does
                                // its own saveInBackground.
                                if (post_type.equals("ALBUM") || post_type.equals("IMAGE") || post_type.equals("VIDEO")) {
                                    if(mediaAlbum.size() == 1 && "0".equals(mediaAlbum.get(0).get("isUrl"))) {
                                        putPostData.put("post_type", mediaAlbum.get(0).get("mediaType"));
                                        saveAlbum(mediaAlbum, putPostData);
                                    } else if(mediaAlbum.size() == 1) {
                                        if (mediaAlbum.get(0).get("mediaType").equals("IMAGE")) {
                                            putPostData.put("post_type", "IMAGE");
                                            saveSingleImageData(mediaAlbum.get(0).get("media_url"),
                                                    post_id,
                                                    putPostData);
                                        } else {
                                            putPostData.put("post_type", "VIDEO");
                                            saveSingleVideoData(mediaAlbum.get(0).get("media_url"),
                                                    post_id,
                                                    putPostData);
                                        }
                                    } else {
                                        putPostData.put("post_type", "ALBUM");
                                        saveAlbum(mediaAlbum, putPostData);
                                    }
                                } else {
                                    // Text and link posts are saved directly. On success, the
                                    // hashtag chain runs if there are hashtags; otherwise the
                                    // result is routed here.
                                    putPostData.saveInBackground(new SaveCallback() {

                                        @Override
                                        public void done(ParseException arg0) {
                                            if (arg0 == null && hashTagList.size() > 0) {
                                                saveHashTagsToServer(putPostData.getObjectId());
                                            } else {
                                                if (arg0 == null) {
                                                    Toast.makeText(ActivityEditPost.this, getString(R.string.titulo_edit4),
                                                            Toast.LENGTH_SHORT).show();

                                                    // homeScreen and profileScreen both get RESULT_OK
                                                    // with the position as a string, and both fragments
                                                    // reload that row. postDetails and detailsScreen
                                                    // instead set hitApi on their screen so it reloads.
                                                    // Any other fromClass leaves the activity open.
                                                    if (fromClass.equals("homeScreen")) {
                                                        Intent intent = new Intent();
                                                        intent.putExtra("result", String.valueOf(position));
                                                        setResult(RESULT_OK, intent);
                                                        finish();

                                                        try {
                                                            com.zalnevan.LoginUserProfileFragment.getInstance().fetchUpdatedPosts(position);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        try {
                                                            HomeFragment.getInstance().fetchUpdatedPosts(position);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    } else if (fromClass.equals("profileScreen")) {
                                                        Intent intent = new Intent();
                                                        intent.putExtra("result", String.valueOf(position));
                                                        setResult(RESULT_OK, intent);
                                                        finish();
                                                        try {
                                                            com.zalnevan.LoginUserProfileFragment.getInstance().fetchUpdatedPosts(position);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        try {
                                                            HomeFragment.getInstance().fetchUpdatedPosts(position);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    } else if (fromClass.equals("postDetails")) {
                                                        try {
                                                            com.zalnevan.LoginUserProfileFragment.getInstance().refreshAdapter();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        try {
                                                            HomeFragment.getInstance().refreshAdapter();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }

                                                        ActivityPostDetails.getInstance().hitApi = 1;
                                                        finish();
                                                        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                                                    } else if (fromClass.equals("detailsScreen")) {
                                                        ActivityPostsListing.getInstance().hitApi = 1;
                                                        finish();
                                                        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                                                    }
                                                } else {
                                                    // Error saving parse object....
                                                    CreatePost.setVisibility(View.VISIBLE);
                                                    pBarCreatePost.setVisibility(View.GONE);
                                                    Snackbar snackbar = Snackbar.make(coordinatorLayout,
                                                            getString(R.string.titulo_edit5), Snackbar.LENGTH_LONG);
                                                    TextView snackbarTextView = snackbar.getView().findViewById(R.id.snackbar_text);
                                                    snackbarTextView.setTextColor(Color.WHITE);
                                                    snackbar.show();
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * Opens the tag-friend screen with the current selection. Each list is sent in its toString
     * form, for example "[Ann, Bo]", and the screen's answer arrives in onActivityResult under
     * TAG_FRIEND_REQUEST_CODE.
     */
    private void startTagFriendActivity() {
        if (getDesc==0) {
            getDesc = 1;
        }
        Intent intent = new Intent(this, ActivityTagFriend.class);
        intent.putExtra("taggedUsersList", listTaggedUsers.toString());
        intent.putExtra("taggedUsersId", listTaggedUsersId.toString());
        intent.putExtra("taggedUsersName", listTaggedUsersName.toString());
        startActivityForResult(intent, TAG_FRIEND_REQUEST_CODE);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
    }

    /**
     * The picker allows multi-select including videos, capped at 10 - maxMediaLength; with 3 items
     * already present, at most 7 more can be chosen.
     */
    private void openGallery() {
        Intent intent = new GalleryHelper().setMultiselection(true)
                .setMaxSelectedItems(10 - maxMediaLength)
                .setShowVideos(true)
                .getCallingIntent(this);
        startActivityForResult(intent, REQUEST_CODE_GALLERY);
    }

    /**
     * Each time the screen resumes, the soft keyboard is forced open and focus moves to the
     * description.
     */
    @Override
    protected void onResume() {
        super.onResume();

        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInputFromWindow(etDescription.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED,0);
            etDescription.requestFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the keyboard for the focused view, if any, and marks the window's keyboard as always
     * hidden so it does not reopen when focus returns.
     */
    private void hideKeyboard() {
        try {
            View view = ActivityEditPost.this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

        } catch(Exception e) {
            e.printStackTrace();
        }

        try {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Links one hashtag to the post, creating the "Hashtag_posts" row only if no row with this
     * hashtag id and post id exists. It then advances j and either moves on to the next hashtag or
     * finishes.
     */
    private void doQuery(final String getHashtagId, final String getPostId2) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Hashtag_posts");
        query.whereEqualTo("hashtag_id", getHashtagId);
        query.whereEqualTo("post_id", getPostId2);
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    if (objects.size() > 0) {
                        // The link already exists, so nothing is saved; j still moves on so the
                        // chain keeps its order.
                        j++;
                        if (j < hashTagList.size()) {
                            saveHashTagsToServer(getPostId2);
                        } else {
                            // After a 2-second pause the success toast is posted to the UI thread.
                            // setResult, finish and the screen refreshes run on this worker
                            // thread, routed by fromClass.
                            Thread thread = new Thread() {

                                @Override
                                public void run() {
                                    try {
                                        sleep(2000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    } finally {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(ActivityEditPost.this, getString(R.string.titulo_edit4),
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                        });

                                        if (fromClass.equals("homeScreen")) {
                                            Intent intent = new Intent();
                                            intent.putExtra("result", String.valueOf(position));
                                            setResult(RESULT_OK, intent);
                                            finish();
                                            try {
                                                com.zalnevan.LoginUserProfileFragment.getInstance().fetchUpdatedPosts(position);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                HomeFragment.getInstance().fetchUpdatedPosts(position);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else if (fromClass.equals("profileScreen")) {
                                            Intent intent = new Intent();
                                            intent.putExtra("result", String.valueOf(position));
                                            setResult(RESULT_OK, intent);
                                            finish();
                                            try {
                                                com.zalnevan.LoginUserProfileFragment.getInstance().fetchUpdatedPosts(position);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                HomeFragment.getInstance().fetchUpdatedPosts(position);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else if (fromClass.equals("postDetails")) {
                                            try {
                                                com.zalnevan.LoginUserProfileFragment.getInstance().refreshAdapter();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                HomeFragment.getInstance().refreshAdapter();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            ActivityPostDetails.getInstance().hitApi = 1;
                                            finish();
                                            overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                                        } else if (fromClass.equals("detailsScreen")) {
                                            ActivityPostsListing.getInstance().hitApi = 1;
                                            finish();
                                            overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                                        }
                                    }
                                }
                            };
                            thread.start();
                        }
                    } else {
                        // The new row stores the ids as strings and also as pointers to the Post
                        // and to the current user.
                        ParseObject param = new ParseObject("Hashtag_posts");
                        param.put("hashtag_id", getHashtagId);
                        param.put("post_id", getPostId2);
                        param.put("parent_post", ParseObject.createWithoutData("Post", getPostId2));
                        param.put("post_user", ParseObject.createWithoutData("_User", ParseUser.getCurrentUser().getObjectId()));
                        param.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                // j is advanced in the save callback without checking its error,
                                // so one failed link does not stop the remaining hashtags.
                                j++;
                                if (j < hashTagList.size()) {
                                    saveHashTagsToServer(getPostId2);
                                } else {
                                    Thread thread = new Thread() {

                                        @Override
                                        public void run() {
                                            try {
                                                sleep(2000);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            } finally {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(ActivityEditPost.this, getString(R.string.titulo_edit4),
                                                                Toast.LENGTH_SHORT).show();
                                                    }
                                                });

                                                if (fromClass.equals("homeScreen")) {
                                                    Intent intent = new Intent();
                                                    intent.putExtra("result", String.valueOf(position));
                                                    setResult(RESULT_OK, intent);
                                                    finish();
                                                    try {
                                                        com.zalnevan.LoginUserProfileFragment.getInstance().fetchUpdatedPosts(position);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    try {
                                                        HomeFragment.getInstance().fetchUpdatedPosts(position);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                } else if (fromClass.equals("profileScreen")) {
                                                    Intent intent = new Intent();
                                                    intent.putExtra("result", String.valueOf(position));
                                                    setResult(RESULT_OK, intent);
                                                    finish();
                                                    try {
                                                        com.zalnevan.LoginUserProfileFragment.getInstance().fetchUpdatedPosts(position);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    try {
                                                        HomeFragment.getInstance().fetchUpdatedPosts(position);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                } else if (fromClass.equals("postDetails")) {
                                                    try {
                                                        com.zalnevan.LoginUserProfileFragment.getInstance().refreshAdapter();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    try {
                                                        HomeFragment.getInstance().refreshAdapter();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                    ActivityPostDetails.getInstance().hitApi = 1;
                                                    finish();
                                                    overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                                                } else if (fromClass.equals("detailsScreen")) {
                                                    ActivityPostsListing.getInstance().hitApi = 1;
                                                    finish();
                                                    overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                                                }
                                            }
                                        }
                                    };
                                    thread.start();
                                }
                            }
                        });
                    }
                } else {
                    // A failed lookup ends the chain and restores the save button with an error
                    // snackbar.
                    showSaveError();
                }
            }
        });
    }

    /**
     * Restores the save button in place of the spinner and shows the save-failed message, so the
     * user can try again.
     */
    private void showSaveError() {
        CreatePost.setVisibility(View.VISIBLE);
        pBarCreatePost.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar.make(coordinatorLayout,
                getString(R.string.titulo_edit5), Snackbar.LENGTH_LONG);
        TextView snackbarTextView = snackbar.getView().findViewById(R.id.snackbar_text);
        snackbarTextView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    /**
     * Resolves hashTagList[j] to a "Hashtags" object by its lower-cased name, '#' included, so
     * "#Sun" is stored as "#sun". An existing object is reused; otherwise one is created. Both
     * paths continue in doQuery.
     */
    private void saveHashTagsToServer(final String getPostId) {
        Log.e("eeee", "eeee" + getPostId);
        Log.e("hashTagList.get(j):::", "hashTagList.get(j):::" + hashTagList.get(j));
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Hashtags");
        query.whereEqualTo("name", hashTagList.get(j).toLowerCase());
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> objects, ParseException e) {
                if (e != null) {
                    showSaveError();
                    return;
                }
                Log.e("ffff", "ffff" + objects.size());
                loopnumber = objects.size();
                getObjects = objects;
                if (objects.size() > 0) {
                    final ParseObject param = objects.get(0);

                    Log.e("gggg", "gggg" + param.getObjectId());
                    doQuery(param.getObjectId(), getPostId);
                } else {
                    Log.e("hhhh", "hhhh");
                    final ParseObject param = new ParseObject("Hashtags");
                    param.put("name", hashTagList.get(j).toLowerCase());
                    param.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            // The new hashtag's id is read after its save completes, so doQuery
                            // links the object just created.
                            doQuery(param.getObjectId(), getPostId);
                        }
                    });
                }
            }
        });
    }

    /**
     * Fills arrayFile for an album, with n being Config.postAlbumList.size(). Slots 0 to n-1 take
     * the files already on the server from Config.postAlbumList; slots n and up take new local
     * items. With 3 stored files and 5 items, slots 0–2 are reused and slots 3–4 are new. The
     * first n entries of mediaAlbum2 must be the stored items in the same order; the close button
     * keeps this by removing the same index from both lists. The work runs off the UI thread
     * because decoding and compressing bitmaps is slow.
     */
    private void saveAlbum(final ArrayList<HashMap<String, String>> mediaAlbum2, final ParseObject putPostData) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                int nIndex = Config.postAlbumList.size();
                boolean flag = false;
                // Config.postAlbumList holds ParseFile objects already on the server, so these
                // slots are filled without any upload.
                for ( int i = 0; i < Config.postAlbumList.size(); i++) {
                    arrayFile[i] = Config.postAlbumList.get(i);
                }
                for ( int i = nIndex; i < mediaAlbum2.size(); i++) {
                    // A new video is uploaded from its file as it is.
                    if (mediaAlbum2.get(i).get("mediaType").equals("VIDEO")) {
                        arrayFile[i] = file = new ParseFile(new java.io.File(mediaAlbum2.get(i).get("media_url")));
                        flag = true;
                        continue;
                    }

                    Bitmap bitmap = null;
                    try {
                        // New images are read from their file path through the content resolver.
                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),
                                Uri.parse("file://" + mediaAlbum2.get(i).get("media_url")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // An image that cannot be read stops the whole album save: the error is shown
                    // on the UI thread and no post save happens.
                    if (bitmap == null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showSaveError();
                            }
                        });
                        return;
                    }
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // Every new image is encoded as WebP at quality 100, whatever its source
                    // format, and all of them use the file name "postImage.webp".
                    bitmap.compress(Bitmap.CompressFormat.WEBP, 100, stream);
                    byte[] image = stream.toByteArray();

                    file = new ParseFile("postImage.webp", image);
                    arrayFile[i] = file;
                    flag = true;
                }

                // flag is true only when at least one new item was added. With none, the post
                // is saved straight away.
                if(flag == false) {
                    upLoadAlbum(putPostData);
                } else if (flag == true) {
                    try {
                        // The post save waits for the save of file, the most recent new file built
                        // above. The check that arrayFile still has one slot per item guards
                        // against a close between start and finish.
                        file.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                if (arrayFile.length == mediaAlbum2.size()) {
                                    upLoadAlbum(putPostData);
                                }
                            }
                        });
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Writes the three parallel album arrays, with the same files as thumbnails, and saves the
     * post. arrayFile.length equals mediaAlbum.size(), because both are recreated together
     * whenever the album changes, so every slot gets its item's type and an empty description.
     */
    private void upLoadAlbum(final ParseObject putPostData) {
        String[] postMediaTypes = new String[arrayFile.length];
        String[] postMediaDescription = new String[arrayFile.length];

        // Types come from mediaAlbum in order, so slot i of postmedia and slot i of media_types
        // describe the same item.
        for (int i = 0; i < mediaAlbum.size(); i++) {
            postMediaTypes[i] = mediaAlbum.get(i).get("mediaType");
            postMediaDescription[i] = "";
        }

        // The same file list is stored as postmedia and as thumbnail.
        putPostData.put("postmedia", Arrays.asList(arrayFile));
        putPostData.put("thumbnail", Arrays.asList(arrayFile));
        putPostData.put("media_types", Arrays.asList(postMediaTypes));
        putPostData.put("media_description", Arrays.asList(postMediaDescription));

        putPostData.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // On success the hashtag chain runs if there are hashtags; otherwise,
                        // after a 2-second pause, the toast and the fromClass routing run on the
                        // UI thread.
                        if (e == null) {
                            if (hashTagList.size() > 0) {
                                saveHashTagsToServer(putPostData.getObjectId());
                            } else {
                                Thread thread = new Thread() {

                                    @Override
                                    public void run() {
                                        try {
                                            sleep(2000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        } finally {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(ActivityEditPost.this, getString(R.string.titulo_edit4),
                                                            Toast.LENGTH_SHORT).show();

                                                    if (fromClass.equals("homeScreen")) {
                                                        Intent intent = new Intent();
                                                        intent.putExtra("result", String.valueOf(position));
                                                        setResult(RESULT_OK, intent);
                                                        finish();
                                                        try {
                                                            HomeFragment.getInstance().fetchUpdatedPosts(position);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        try {
                                                            com.zalnevan.LoginUserProfileFragment.getInstance().fetchUpdatedPosts(position);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    } else if (fromClass.equals("profileScreen")) {
                                                        Intent intent = new Intent();
                                                        intent.putExtra("result", String.valueOf(position));
                                                        setResult(RESULT_OK, intent);
                                                        finish();
                                                        try {
                                                            com.zalnevan.LoginUserProfileFragment.getInstance().fetchUpdatedPosts(position);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        try {
                                                            HomeFragment.getInstance().fetchUpdatedPosts(position);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    } else if (fromClass.equals("postDetails")) {
                                                        try {
                                                            com.zalnevan.LoginUserProfileFragment.getInstance().refreshAdapter();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        try {
                                                            HomeFragment.getInstance().refreshAdapter();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }

                                                        ActivityPostDetails.getInstance().hitApi = 1;
                                                        finish();
                                                        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                                                    } else if (fromClass.equals("detailsScreen")) {
                                                        ActivityPostsListing.getInstance().hitApi = 1;
                                                        finish();
                                                        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                };
                                thread.start();
                            }
                        } else {
                            // Error saving parse object....
                            CreatePost.setVisibility(View.VISIBLE);
                            pBarCreatePost.setVisibility(View.GONE);
                            Snackbar snackbar = Snackbar.make(coordinatorLayout,
                                    getString(R.string.titulo_edit5), Snackbar.LENGTH_LONG);
                            TextView snackbarTextView = snackbar.getView().findViewById(R.id.snackbar_text);
                            snackbarTextView.setTextColor(Color.WHITE);
                            snackbar.show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Used for a single stored video: postmedia is set to the files in Config.postAlbumList and
     * media_types to ["VIDEO"], then the post is saved. The success and failure handling run on
     * the UI thread.
     */
    private void saveSingleVideoData(String mediaUrl, final String post_id, final ParseObject putPostData) {
        putPostData.put("postmedia",Config.postAlbumList);
        putPostData.put("media_types", Arrays.asList("VIDEO"));

        putPostData.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (e == null) {
                            if (hashTagList.size() > 0) {
                                saveHashTagsToServer(putPostData.getObjectId());
                            } else {
                                Toast.makeText(ActivityEditPost.this, getString(R.string.titulo_edit4),
                                        Toast.LENGTH_SHORT).show();

                                if (fromClass.equals("homeScreen")) {
                                    Intent intent = new Intent();
                                    intent.putExtra("result", String.valueOf(position));
                                    setResult(RESULT_OK, intent);
                                    finish();
                                    try {
                                        HomeFragment.getInstance().fetchUpdatedPosts(position);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        com.zalnevan.LoginUserProfileFragment.getInstance().fetchUpdatedPosts(position);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (fromClass.equals("profileScreen")) {
                                    Intent intent = new Intent();
                                    intent.putExtra("result", String.valueOf(position));
                                    setResult(RESULT_OK, intent);
                                    finish();
                                    try {
                                        HomeFragment.getInstance().fetchUpdatedPosts(position);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        com.zalnevan.LoginUserProfileFragment.getInstance().fetchUpdatedPosts(position);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (fromClass.equals("postDetails")) {
                                    try {
                                        com.zalnevan.LoginUserProfileFragment.getInstance().refreshAdapter();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        HomeFragment.getInstance().refreshAdapter();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    ActivityPostDetails.getInstance().hitApi = 1;
                                    finish();
                                    overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                                } else if (fromClass.equals("detailsScreen")) {
                                    ActivityPostsListing.getInstance().hitApi = 1;
                                    finish();
                                    overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                                }
                            }
                        } else {
                            // Error saving parse object....
                            CreatePost.setVisibility(View.VISIBLE);
                            pBarCreatePost.setVisibility(View.GONE);
                            Snackbar snackbar = Snackbar.make(coordinatorLayout,
                                    getString(R.string.titulo_edit5), Snackbar.LENGTH_LONG);
                            TextView snackbarTextView = snackbar.getView().findViewById(R.id.snackbar_text);
                            snackbarTextView.setTextColor(Color.WHITE);
                            snackbar.show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Same as saveSingleVideoData but for a single stored image, with media_types set to
     * ["IMAGE"]; postmedia again comes from Config.postAlbumList.
     */
    private void saveSingleImageData(String mediaUrl, final String post_id, final ParseObject putPostData) {
        putPostData.put("postmedia",Config.postAlbumList);
        putPostData.put("media_types", Arrays.asList("IMAGE"));

        putPostData.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (e == null) {

                            if (hashTagList.size() > 0) {
                                saveHashTagsToServer(putPostData.getObjectId());
                            } else {
                                Toast.makeText(ActivityEditPost.this, getString(R.string.titulo_edit4),
                                        Toast.LENGTH_SHORT).show();

                                if (fromClass.equals("homeScreen")) {
                                    Intent intent = new Intent();
                                    intent.putExtra("result", String.valueOf(position));
                                    setResult(RESULT_OK, intent);
                                    finish();
                                    try {
                                        HomeFragment.getInstance().fetchUpdatedPosts(position);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        com.zalnevan.LoginUserProfileFragment.getInstance().fetchUpdatedPosts(position);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (fromClass.equals("profileScreen")) {
                                    Log.e(",.,.,.,.,.,.,.,",",.,.,.,.,.,.,.,");
                                    Intent intent = new Intent();
                                    intent.putExtra("result", String.valueOf(position));
                                    setResult(RESULT_OK, intent);
                                    finish();
                                    try {
                                        HomeFragment.getInstance().fetchUpdatedPosts(position);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        com.zalnevan.LoginUserProfileFragment.getInstance().fetchUpdatedPosts(position);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (fromClass.equals("postDetails")) {
                                    try {
                                        com.zalnevan.LoginUserProfileFragment.getInstance().refreshAdapter();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        HomeFragment.getInstance().refreshAdapter();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    ActivityPostDetails.getInstance().hitApi = 1;
                                    finish();
                                    overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                                } else if (fromClass.equals("detailsScreen")) {
                                    ActivityPostsListing.getInstance().hitApi = 1;
                                    finish();
                                    overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                                }
                            }
                        } else {
                            // Error saving parse object....
                            CreatePost.setVisibility(View.VISIBLE);
                            pBarCreatePost.setVisibility(View.GONE);
                            Snackbar snackbar = Snackbar.make(coordinatorLayout,
                                    getString(R.string.titulo_edit5), Snackbar.LENGTH_LONG);
                            TextView snackbarTextView = snackbar.getView().findViewById(R.id.snackbar_text);
                            snackbarTextView.setTextColor(Color.WHITE);
                            snackbar.show();
                        }
                    }
                });
            }
        });
    }

    private PopupWindow selectFriendsDropDown() {
        try {
            Point displaySize = new Point();
            getWindowManager().getDefaultDisplay().getSize(displaySize);
            mInflater = (LayoutInflater) getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = mInflater.inflate(R.layout.layout_user_type_item, null);

            RelativeLayout rLayoutFriends = v.findViewById(R.id.rLayoutFriends);
            RelativeLayout rLayoutPublic = v.findViewById(R.id.rLayoutPublic);
            final ImageView imgFriendTick = v.findViewById(R.id.imgFriendTick);
            final ImageView imgPublicTick = v.findViewById(R.id.imgPublicTick);
            rLayoutFriends.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    imgFriendTick.setVisibility(View.VISIBLE);
                    imgPublicTick.setVisibility(View.INVISIBLE);
                    postPrivacy = "Friends";
                    mDropdown.dismiss();
                }
            });
            rLayoutPublic.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    imgPublicTick.setVisibility(View.VISIBLE);
                    imgFriendTick.setVisibility(View.INVISIBLE);
                    imgUserType.setBackgroundResource(R.drawable.globe);
                    txtFriends.setText("Public");
                    postPrivacy = "Public";
                    mDropdown.dismiss();
                }
            });

            v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);//    measure method to determine correct dimensions
            mDropdown = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);

            mDropdown.update(20, 20, -1, -2);
            mDropdown.setOutsideTouchable(true);
            mDropdown.setTouchable(true);
            Drawable background = getResources().getDrawable(R.drawable.custom_popup_text_bg);
            mDropdown.setBackgroundDrawable(background);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mDropdown;
    }


    /**
     * Handles the two screens this activity starts: the gallery picker adds media, and the
     * tag-friend screen replaces the tagged-with selection. Any exception, such as missing data
     * after a cancel, is printed and leaves the state as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // Gallery result: the picked items become mediaAlbum entries with type VIDEO or IMAGE,
            // an empty description, the file's path and isUrl "0". The post type becomes ALBUM and
            // every card is rebuilt. A cancelled picker returns no data; the resulting exception
            // is caught by the outer try before anything has changed.
            if (requestCode == REQUEST_CODE_GALLERY) {
                if (galleryMedias == null) {
                    // galleryMedias is created in uiInitialize, so the else branch runs and keeps
                    // the latest pick in listPhotosVideos.
                    galleryMedias = data.getParcelableArrayListExtra("result_gallery_media_list");
                } else {
                    listPhotosVideos = data.getParcelableArrayListExtra("result_gallery_media_list");
                    galleryMedias.addAll(listPhotosVideos);
                }

                // Counted before the new items are added to mediaAlbum, so 3 existing plus 2
                // picked gives 5.
                maxMediaLength = listPhotosVideos.size() + mediaAlbum.size();

                if (maxMediaLength < 10) {
                    rLayoutAddMorePhotos.setVisibility(View.GONE);
                } else {
                    rLayoutAddMorePhotos.setVisibility(View.GONE);
                }

                // Any media added here makes the post an ALBUM and hides the link preview. The
                // save step still saves a single item as IMAGE or VIDEO.
                post_type = "ALBUM";

                rlayoutDesc.setVisibility(View.GONE);

                // New items are appended after the existing ones, keeping stored files first as
                // saveAlbum requires.
                for (int i = 0; i < listPhotosVideos.size(); i++) {
                    HashMap<String, String> media_Album = new HashMap<>();
                    if (listPhotosVideos.get(i).isVideo()) {
                        media_Album.put("mediaType", "VIDEO");
                    } else {
                        media_Album.put("mediaType", "IMAGE");
                    }
                    media_Album.put("mediaDesc", "");
                    media_Album.put("media_url", listPhotosVideos.get(i).mediaUri());
                    media_Album.put("isUrl", "0");
                    mediaAlbum.add(media_Album);
                }
                // arrayFile is resized to the new count, and every card is removed and rebuilt so
                // card order matches mediaAlbum.
                arrayFile = new ParseFile[mediaAlbum.size()];
                layoutImageVideo.removeAllViews();
                for (int i = 0; i < mediaAlbum.size(); i++) {
                    setMedia(mediaAlbum.get(i), i);
                }
            }
            if (requestCode == TAG_FRIEND_REQUEST_CODE) {
                txtTaggedUsers.setVisibility(View.VISIBLE);
                // The tag screen returns names, ids and usernames as comma-separated strings that
                // line up by position.
                String taggedFriendsList = data.getStringExtra("taggedUsersList");
                String taggedFriendsIdList = data.getStringExtra("taggedUsersIdList");
                String taggedFriendsName = data.getStringExtra("taggedUsersName");
                if (taggedFriendsList.length() > 0) {
                    imgTagFriend.setBackground(null);
                    imgTagFriend.setBackgroundResource(R.drawable.tag_friend_check);
                    listTaggedUsers = new ArrayList<>();
                    // Splitting on commas with optional spaces around them turns "Ann, Bo" into
                    // ["Ann", "Bo"]. The lists from Arrays.asList have a fixed size.
                    listTaggedUsers = Arrays.asList(taggedFriendsList.split("\\s*,\\s*"));

                    listTaggedUsersId = new ArrayList<>();
                    listTaggedUsersId = Arrays.asList(taggedFriendsIdList.split("\\s*,\\s*"));

                    listTaggedUsersName = new ArrayList<>();
                    listTaggedUsersName = Arrays.asList(taggedFriendsName.split("\\s*,\\s*"));
                    // The tag screen returns the whole selection, which replaces the usersTagged*
                    // lists (first filled from the intent).
                    if (listTaggedUsers.size() > 0) {
                        usersTaggedWithList.clear(); usersIdTaggedWithList.clear(); usersNameTaggedWithList.clear();
                        for (int i = 0; i < listTaggedUsers.size(); i++) {
                            usersTaggedWithList.add(listTaggedUsers.get(i));
                            usersIdTaggedWithList.add(listTaggedUsersId.get(i));
                            usersNameTaggedWithList.add(listTaggedUsersName.get(i));
                        }
                    }

                    // Same summary format as setValues, but the leading word comes from the
                    // post_comm string resource.
                    if (listTaggedUsers.size() == 1) {
                        String with_ = getString(R.string.post_comm) + " <font color=" +
                                ContextCompat.getColor(this, R.color.status_bar_color) + ">" +
                                listTaggedUsers.get(0) + "</font>.";
                        txtTaggedUsers.setText(Html.fromHtml(with_), TextView.BufferType.SPANNABLE);
                    } else if (listTaggedUsers.size() == 2) {
                        String with_ = getString(R.string.post_comm) + " <font color=" +
                                ContextCompat.getColor(this, R.color.status_bar_color) + ">" +
                                listTaggedUsers.get(0) + "</font> and <font color=" +
                                ContextCompat.getColor(this, R.color.status_bar_color) + ">" +
                                listTaggedUsers.get(1) + "</font>";
                        txtTaggedUsers.setText(Html.fromHtml(with_), TextView.BufferType.SPANNABLE);
                    } else if (listTaggedUsers.size() > 2) {
                        String with_ = getString(R.string.post_comm) + " <font color=" +
                                ContextCompat.getColor(this, R.color.status_bar_color) + ">" +
                                listTaggedUsers.get(0) + "</font> and <font color=" +
                                ContextCompat.getColor(this, R.color.status_bar_color) + ">" +
                                (listTaggedUsers.size() - 1) + " others </font>";
                        txtTaggedUsers.setText(Html.fromHtml(with_), TextView.BufferType.SPANNABLE);
                    }
                } else {
                    // An empty answer clears the names and all three usersTagged* lists, so the
                    // save writes an empty users_tagged_with array.
                    txtTaggedUsers.setText("");
                    listTaggedUsers = new ArrayList<>();
                    usersTaggedWithList = new ArrayList<>();
                    usersIdTaggedWithList = new ArrayList<>();
                    usersNameTaggedWithList = new ArrayList<>();
                    etDescription.setEnabled(true);
                    imgTagFriend.setBackground(null);
                    imgTagFriend.setBackgroundResource(R.drawable.tag_friend_uncheck);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Screen where the signed-in user edits their profile: name, phone, bio, birth date, relationship
 * status, location, website, profile and cover photos, and the education and work entries. The
 * form is filled from SessionManager. The education and work lists are borrowed from whichever
 * profile screen exists (the LoginUserProfileFragment instance if present, else ActivityProfile),
 * and this screen sorts and edits those lists in place. Saving writes the fields to the session,
 * the Parse user and the Firebase user node, then closes the screen. Photos pass through a pick,
 * crop, display and upload chain driven by library callbacks. Static fields carry state to the
 * nested date picker, and numeric flags on the profile screens mark what they should refresh.
 */
package com.fenranix;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;

import com.meldeto.RelationStatusAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.firebase.client.Firebase;
import com.zalnevan.LoginUserProfileFragment;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.models.EducationGetSet;
import com.models.WorkHistoryGetSet;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityEditProfile extends AppCompatActivity implements View.OnClickListener{

    /**
     * userRef points at the signed-in user's node, built from Config.firebase_users_url plus the
     * Parse objectId in uiInitialize; it later receives the typed name and the profile photo's
     * download URL.
     */
    private Firebase userRef, NameRef;

    /**
     * Loaded from the app's assets in initializeTypeFace; setTypeFace and the dynamic row builders
     * read them, so the fonts must be loaded before any of those run.
     */
    private Typeface typeLatoRegular, typeLatoBold, typeLatoSemiBold;
    private TextView txtName, txtStatus, txtEducation, txtWorkExp, txtAddNewEducation, txtAddWork, txtPhone, txtRStatus, txtBio, txtAppTitle;
    private TextView txtUserDOB, txtUserLocation, txtCounterBio,txtLocation, txtWebsite, txtPost, etEducation, etWorkExp;
    /**
     * Static so the static DatePickerFragment can write the chosen date into it; it points at the
     * view of the most recently created instance of this screen.
     */
    private static TextView txtDOB;
    private EditText etName, etPhone, etBio, etWebsite;
    private RelativeLayout rLayoutUpdateCoverPhoto, rLayoutUpdateUserPhoto, rLayoutRStatus, rLayoutBack, rLayoutDOB, rLayoutLocation, rLayoutWorkExp;
    private RelativeLayout rLayoutUserRStatus, rLayoutUserDOB, rLayoutUserLocation,rLayoutMain, CreatePost, rLayoutCancel, rLayoutCancelEdu, rLayoutOpc;
    /**
     * Containers for the extra education and work rows; entry 0 of each list is shown in
     * etEducation or etWorkExp instead of in these containers.
     */
    private LinearLayout lLayoutWorkExp, lLayoutEducation;
    public ImageView imgUserPhoto, imgCoverPic;
    private CoordinatorLayout coordinatorLayout;
    private RelationStatusAdapter rStatusAdapter;
    private ProgressBar pBarCreatePost, pCancelWorkBar, pCancelEduBar;

    /**
     * Stays 0 until a photo button is clicked; it is then 1 for the profile photo or 2 for the
     * cover.
     */
    private int selectImageType = 0;
    /**
     * Choices offered by the relationship dialog, in this order; the text of the tapped row, not
     * its index, is what ends up in txtStatus and is saved.
     */
    private String[] relationArray = {"Single","In a relationship","Engaged","Married","In a civil union","In a domestic partnership",
            "In an open relationship", "It's complicated", "Separated", "Divorced", "Widowed"};
    private SessionManager sessionManager;
    /**
     * Static for the same reason as txtDOB: the nested DatePickerFragment sets year, month and day
     * on it. uiInitialize replaces it with the current time each time the screen is created.
     */
    public static Calendar mCalendar;
    /**
     * Used by the date picker only as an intermediate round-trip format; the text it shows, and
     * that updateUserProfile later saves, uses the pattern "MMMM dd, yyyy".
     */
    private static final String DATE_FORMAT = "dd-MM-yyyy";
    private DialogFragment dateFragment;
    /**
     * Public static copy of the current relationship status, filled from the session in setValues
     * and from the dialog choice, readable without an instance of this screen.
     */
    public static String userRelationshipStatus = "";

    private Bitmap getUserBitmap, getCoverBitmap;
    /**
     * Parallel lists for the dynamic rows: each row's text view and container are added together,
     * and the container's tag is its index here, which row clicks turn into a list position.
     */
    private List<TextView> txtDescList = new ArrayList<>();
    private List<TextView> txtWorkList = new ArrayList<>();
    private List<RelativeLayout> layoutEducationList = new ArrayList<>();
    private List<RelativeLayout> layoutWorkHistoryList = new ArrayList<>();

    /**
     * profileUpdateTime holds the timestamp string of the latest save; status is handed to
     * RelationStatusAdapter as its third argument when the relationship dialog opens.
     */
    private String profileUpdateTime = "", status = "";

    /**
     * Both entries must be granted before the picker opens directly. Index 0 also serves as the
     * SharedPreferences key in permissionStatus that records an earlier request.
     */
    String[] permissionsRequired = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Request code for this screen's own permission request, matched in
     * onRequestPermissionsResult; the settings code is used when the app details page is opened.
     */
    private static final int PERMISSION_CALLBACK_CONSTANT = 100;
    private static final int REQUEST_PERMISSION_SETTING = 101;
    private SharedPreferences permissionStatus;
    /**
     * The file most recently picked through mImageFileSelector, whose path is handed to the
     * cropper.
     */
    private File mCurrentSelectFile;
    public int updateImg = 0;
    /**
     * Both are created in initializeImageSelectLib; activity results, permission results and saved
     * state are forwarded to them from the matching lifecycle methods below.
     */
    public ImageFileSelector mImageFileSelector;
    public ImageCropper mImageCropper;
    private FirebaseStorage storage = FirebaseStorage.getInstance();


    /**
     * Set in onCreate to the newest instance; other code reaches this screen through getInstance.
     */
    public static ActivityEditProfile instance;

    /**
     * Returns the latest created screen, or null until the first onCreate has run.
     */
    public static ActivityEditProfile getInstance(){
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme has to be applied before setContentView, because it is read when the layout is
        // inflated; the boolean "temaCondition" in the "temaCheck" preferences picks the dark
        // theme.
        SharedPreferences sharedPreferences = getSharedPreferences("temaCheck", MODE_PRIVATE);
        boolean statuss = sharedPreferences.getBoolean("temaCondition", false);
        if (statuss == true){
            setTheme(R.style.DarkTheme);
        } else {
            setTheme(R.style.AppTheme);
        }

        setContentView(R.layout.layout_edit_profile);

        // On Lollipop and later the window draws the status and navigation bar backgrounds itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        // The legacy Firebase client needs an Android context before the Firebase reference in
        // uiInitialize is created.
        Firebase.setAndroidContext(this);
        permissionStatus = getSharedPreferences("permissionStatus", MODE_PRIVATE);
        instance = this;
        sessionManager = new SessionManager(this);

        // Order matters: views are looked up and clicks wired first, then the image libraries are
        // set up, then fonts are loaded and applied to the views just found.
        uiInitialize();
        initializeImageSelectLib();
        initializeTypeFace();
        setTypeFace();

        etBio.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length over 135, e.g. 42 characters gives "42/135"; this
                // listener only displays the count.
                int textLength = s.length();
                txtCounterBio.setText(textLength+"/"+"135");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // After 100 ms, asks the profile screens to drop their list adapters. Either getInstance
        // may give no instance when that screen does not exist, so each call sits in its own try
        // and a failure in the first does not skip the second.
        new Handler().postDelayed(new Runnable() {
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

        // Runs last, after views and fonts are ready; the list-building methods it calls need a
        // live profile screen instance to read the education and work lists from.
        setValues();

    }

    /**
     * Looks up the views, sets fixed titles and wires clicks to onClick. Needs a signed-in
     * ParseUser, because getCurrentUser() is dereferenced to build the Firebase path.
     */
    private void uiInitialize(){
        userRef = new Firebase(Config.firebase_users_url + ParseUser.getCurrentUser().getObjectId());
        pCancelWorkBar = findViewById(R.id.pCancelWorkBar);
        pCancelEduBar = findViewById(R.id.pCancelEduBar);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        lLayoutWorkExp = findViewById(R.id.lLayoutWorkExp);
        lLayoutEducation = findViewById(R.id.lLayoutEducation);
        imgCoverPic = findViewById(R.id.imgCoverPic);
        imgUserPhoto = findViewById(R.id.imgUserPhoto);
        txtStatus = findViewById(R.id.txtStatus);
        txtName = findViewById(R.id.txtName);
        txtLocation = findViewById(R.id.txtLocation);
        txtWorkExp = findViewById(R.id.txtWorkExp);
        txtAddWork = findViewById(R.id.txtAddWork);
        txtEducation = findViewById(R.id.txtEducation);
        txtAddNewEducation = findViewById(R.id.txtAddNewEducation);
        txtPhone = findViewById(R.id.txtPhone);
        txtDOB = findViewById(R.id.txtDOB);
        txtRStatus = findViewById(R.id.txtRStatus);
        txtAppTitle = findViewById(R.id.txtAppTitle);
        txtUserDOB = findViewById(R.id.txtUserDOB);
        txtUserLocation = findViewById(R.id.txtUserLocation);
        txtBio = findViewById(R.id.txtBio);
        txtWebsite = findViewById(R.id.txtWebsite);
        etEducation = findViewById(R.id.etEducation);
        etWorkExp = findViewById(R.id.etWorkExp);
        txtCounterBio = findViewById(R.id.txtCounterBio);
        etName = findViewById(R.id.etName);
        etPhone = findViewById(R.id.etPhone);
        etBio = findViewById(R.id.etBio);
        etWebsite = findViewById(R.id.etWebsite);
        rLayoutMain = findViewById(R.id.rLayoutMain);
        rLayoutMain = findViewById(R.id.rLayoutMain);
        rLayoutUpdateUserPhoto = findViewById(R.id.rLayoutUpdateUserPhoto);
        rLayoutUpdateCoverPhoto = findViewById(R.id.rLayoutUpdateCoverPhoto);
        rLayoutRStatus = findViewById(R.id.rLayoutRStatus);
        rLayoutBack = findViewById(R.id.rLayoutBack);
        rLayoutDOB = findViewById(R.id.rLayoutDOB);
        rLayoutLocation = findViewById(R.id.rLayoutLocation);
        rLayoutWorkExp = findViewById(R.id.rLayoutWorkExp);
        rLayoutUserRStatus = findViewById(R.id.rLayoutUserRStatus);
        rLayoutUserDOB = findViewById(R.id.rLayoutUserDOB);
        rLayoutUserLocation = findViewById(R.id.rLayoutUserLocation);
        rLayoutCancel = findViewById(R.id.rLayoutCancel);
        rLayoutCancelEdu = findViewById(R.id.rLayoutCancelEdu);
        rLayoutOpc = findViewById(R.id.rLayoutOpc);
        CreatePost = findViewById(R.id.CreatePost);
        txtPost = findViewById(R.id.txtPost);
        pBarCreatePost = findViewById(R.id.pBarCreatePost);


        // Fixed texts for the save button and the header title, taken from string resources.
        txtPost.setText(getResources().getString(R.string.titulo_edit6));
        txtAppTitle.setText(getResources().getString(R.string.editperfil_1));

        // Reset to now for each new screen; the date picker later changes only year, month and day
        // on it.
        mCalendar = Calendar.getInstance();

        // Every clickable view shares this activity as listener; onClick tells them apart by id,
        // and ids with no case in its switch do nothing on a tap.
        rLayoutUpdateUserPhoto.setOnClickListener(this);
        rLayoutUpdateCoverPhoto.setOnClickListener(this);
        imgUserPhoto.setOnClickListener(this);
        imgCoverPic.setOnClickListener(this);
        rLayoutRStatus.setOnClickListener(this);
        txtStatus.setOnClickListener(this);
        rLayoutBack.setOnClickListener(this);
        txtAddNewEducation.setOnClickListener(this);
        rLayoutDOB.setOnClickListener(this);
        rLayoutLocation.setOnClickListener(this);
        CreatePost.setOnClickListener(this);
        txtAddWork.setOnClickListener(this);
        etEducation.setOnClickListener(this);
        etWorkExp.setOnClickListener(this);
        rLayoutWorkExp.setOnClickListener(this);
        rLayoutUserRStatus.setOnClickListener(this);
        rLayoutUserDOB.setOnClickListener(this);
        txtDOB.setOnClickListener(this);
        txtStatus.setOnClickListener(this);
        txtLocation.setOnClickListener(this);
        rLayoutUserLocation.setOnClickListener(this);
        rLayoutCancel.setOnClickListener(this);
        rLayoutCancelEdu.setOnClickListener(this);
        rLayoutMain.setOnClickListener(this);
    }

    private void initializeTypeFace(){
        typeLatoRegular = Typeface.createFromAsset(getAssets(),"fonts/Lato-Regular.ttf");
        typeLatoBold = Typeface.createFromAsset(getAssets(),"fonts/Lato-Black.ttf");
        typeLatoSemiBold = Typeface.createFromAsset(getAssets(),"fonts/Lato-Semibold.ttf");
    }

    /**
     * Applies the regular or semibold face to the static views; it must follow initializeTypeFace,
     * otherwise each setTypeface receives a null typeface.
     */
    private void setTypeFace(){
        txtStatus.setTypeface(typeLatoRegular);
        txtName.setTypeface(typeLatoRegular);
        txtWorkExp.setTypeface(typeLatoRegular);
        txtAddWork.setTypeface(typeLatoSemiBold);
        txtEducation.setTypeface(typeLatoRegular);
        txtAddNewEducation.setTypeface(typeLatoSemiBold);
        txtPhone.setTypeface(typeLatoRegular);
        txtDOB.setTypeface(typeLatoRegular);
        txtUserDOB.setTypeface(typeLatoRegular);
        txtUserLocation.setTypeface(typeLatoRegular);
        txtRStatus.setTypeface(typeLatoRegular);
        txtBio.setTypeface(typeLatoRegular);
        txtLocation.setTypeface(typeLatoRegular);
        txtWebsite.setTypeface(typeLatoRegular);
        txtAppTitle.setTypeface(typeLatoRegular);
        etName.setTypeface(typeLatoRegular);
        etWorkExp.setTypeface(typeLatoRegular);
        etEducation.setTypeface(typeLatoRegular);
        etPhone.setTypeface(typeLatoRegular);
        etBio.setTypeface(typeLatoRegular);
        etWebsite.setTypeface(typeLatoRegular);

    }

    /**
     * Capitalises the first letter of each whitespace-separated word and puts a space before each
     * word, so the result starts with a space and callers trim it: "ann lee" gives " Ann Lee". An
     * empty word, from an empty name or two spaces in a row, makes substring or charAt throw
     * StringIndexOutOfBoundsException, which both callers catch.
     */
    private String capsName(String name){

        String trimName = name.trim();
        String namesSplit[] = trimName.split("\\s");
        String setCapsName = "";
        if (namesSplit.length > 0){
            for (int i = 0; i < namesSplit.length; i++){
                String firstWord = namesSplit[i];
                // The rest of the word is kept as typed, so "mcDonald" becomes "McDonald" and
                // "ANN" stays "ANN"; only the first letter is ever changed.
                String restLetters = namesSplit[i].substring(1, namesSplit[i].length());
                setCapsName = setCapsName + " " + Character.toUpperCase(firstWord.charAt(0)) + restLetters;
            }
        } else {
           setCapsName = trimName + " " + Character.toUpperCase(trimName.charAt(0)) + trimName.substring(1, trimName.length());
        }

        return setCapsName;
    }

    /**
     * Copies the session's stored profile into the form, loads any saved photos and builds the
     * education and work rows from the profile screen's lists.
     */
    private void setValues(){
        String fullname = sessionManager.getUserUserFullName();
        Log.e("name????", "name????" + fullname);
        String nameCaps = "";
        try {
            // Upper-cases only the first character. A null or empty name throws here and is
            // caught, leaving nameCaps empty; capsName then throws on it too, and etName keeps
            // whatever the layout put there.
            nameCaps  = fullname.substring(0, 1).toUpperCase() + fullname.substring(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String nameCaps2 = capsName(nameCaps);
            etName.setText(nameCaps2.trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        etPhone.setText(sessionManager.getPhone());
        etBio.setText(sessionManager.getBio());
        txtDOB.setText(sessionManager.getDOB());
        txtStatus.setText(sessionManager.getStatus());
        // The static status is replaced only when the session holds a value, so a null keeps the
        // previous one.
        if (sessionManager.getStatus() != null){
            userRelationshipStatus = sessionManager.getStatus();
        }
        txtLocation.setText(sessionManager.getLocation());
        etWebsite.setText(sessionManager.getWebsite());

        if (sessionManager.getCoverPhoto() != null && sessionManager.getCoverPhoto().length() > 0){
            loadCoverImageFromServer(imgCoverPic, sessionManager.getCoverPhoto());
        }
        if (sessionManager.getUserPhoto() != null && sessionManager.getUserPhoto().length() > 0){
            loadUserImageFromServer(imgUserPhoto, sessionManager.getUserPhoto());
        }
        showEducationList();
        showWorkList();
    }

    /**
     * Shows the profile photo circle-cropped at 250x250 px with a cross-fade, without uploading
     * anything; it is also used to show a new crop on the home tab's image view. Glide is bound to
     * the application context, so the request follows the application's lifecycle rather than this
     * activity's.
     */
    private void loadUserImageFromServer(ImageView imageView, String urlLoc){
        try {
            RequestOptions options = RequestOptions
                    .fitCenterTransform()
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .apply(RequestOptions.circleCropTransform())
                    .override(250,250);
            Glide.with(getApplicationContext()).load(urlLoc).apply(options).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same display path for the cover photo, fitted to the view with no crop or size override, and
     * again without any upload.
     */
    private void loadCoverImageFromServer(ImageView imageView, String urlLoc){
        try {
            RequestOptions options = RequestOptions
                    .fitCenterTransform()
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
            Glide.with(getApplicationContext()).load(urlLoc).apply(options).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes urlLoc into a 250x250 bitmap and, once it is shown, starts both uploads:
     * getUserImgBitmap re-encodes what imgUserPhoto now holds and saves it to Parse, while
     * saveImageToFirebase uploads the file at urlLoc itself. It then flags the profile screen to
     * refresh its image: the fragment if it exists, otherwise ActivityProfile.
     */
    private void loadUserImage(final ImageView imageView, final String urlLoc) {

        try {
            Glide.with(getApplicationContext())
                    .asBitmap()
                    .load(urlLoc)
                    .override(250,250)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // In the only call here imageView is imgUserPhoto, and
                            // getUserImgBitmap reads the bitmap back from that view, so this line
                            // has to come first.
                            imageView.setImageBitmap(resource);
                            try {
                               getUserImgBitmap();
                               saveImageToFirebase(urlLoc, ParseUser.getCurrentUser().getObjectId());
                                if (LoginUserProfileFragment.getInstance() != null){
                                    LoginUserProfileFragment.updateImageFlag = 1;
                                } else {
                                    ActivityProfile.updateImageFlag = 1;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getUserImgBitmap(){
        try {
            // Reads this activity's imgUserPhoto, where loadUserImage has just shown the cropped
            // image.
            Drawable drawable = imgUserPhoto.getDrawable();
            // The cast holds because setImageBitmap installs a BitmapDrawable; any other drawable,
            // or none, throws and is caught, so nothing is uploaded to Parse.
            getUserBitmap = ((BitmapDrawable)drawable).getBitmap();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // JPEG at quality 90; these bytes become both the profile_image file on the user and a
            // Profile_photos album row through saveUserImage.
            getUserBitmap.compress(Bitmap.CompressFormat.JPEG,90,stream);
            byte[] byteImage = stream.toByteArray();
            saveUserImage(byteImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveImageToFirebase(String image, String userId){

        StorageReference storageReference = storage.getReferenceFromUrl("gs://YOUR_PROJECT_ID.appspot.com").child("images/");

        Uri uri = Uri.parse(image);

        if (storageReference != null) {
            final StorageReference imageGalleryRef = storageReference
                    .child(userId + "_" + DateFormat.format("yyyy-MM-dd_HHmmss", new Date()).toString() + "User");

            UploadTask uploadTask = imageGalleryRef.putFile(uri);

            uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    imageGalleryRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri downloadUrl) {
                            Log.e("downloadUrl<><>", "<><>" + downloadUrl);

                            Map<String, Object> userUpdate = new HashMap<>();
                            userUpdate.put("user_img", downloadUrl.toString());
                            // updateChildren writes only user_img and leaves the node's other
                            // children as they are.
                            userRef.updateChildren(userUpdate);
                        }
                    });
                }
            });
        }
    }

    /**
     * Cover counterpart of loadUserImage at the full decoded size: it shows the bitmap, flags the
     * profile screen, then uploads to Parse through getCoverImgBitmap. There is no Firebase
     * Storage step for covers.
     */
    private void loadCoverImage(final ImageView imageView, final String urlLoc) {

        try {
            Glide.with(getApplicationContext())
                    .asBitmap()
                    .load(urlLoc)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            imageView.setImageBitmap(resource);
                            try {
                                if (LoginUserProfileFragment.getInstance() != null){
                                    LoginUserProfileFragment.updateImageFlag = 1;
                                } else {
                                    ActivityProfile.updateImageFlag = 1;
                                }

                                // Reads imgCoverPic, which is the imageView just set in the only
                                // call here, so it runs after setImageBitmap.
                                getCoverImgBitmap();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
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
     * Same encoding as getUserImgBitmap (JPEG at quality 90) feeding saveCoverImage; a drawable
     * that is not a BitmapDrawable throws and is caught, and nothing is uploaded.
     */
    private void getCoverImgBitmap(){
        try {
            Drawable drawable = imgCoverPic.getDrawable();
            getCoverBitmap = ((BitmapDrawable)drawable).getBitmap();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            getCoverBitmap.compress(Bitmap.CompressFormat.JPEG,90,stream);
            byte[] byteImage = stream.toByteArray();
            saveCoverImage(byteImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a fresh DatePickerFragment through the framework FragmentManager, since it extends
     * android.app.DialogFragment; the chosen date reaches txtDOB through the static fields. The
     * view argument is not read.
     */
    public void showDatePickerDialog(View v) {
        dateFragment = new DatePickerFragment();
        dateFragment.show(getFragmentManager(), "datePicker");

    }


    /**
     * Single dispatcher for every registered view, switching on the view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.CreatePost:


                // Validation order: an empty name blocks the save first; then a non-empty website
                // must match Patterns.WEB_URL. An empty website passes.
                if (etName.getText().length() == 0){
                    Snackbar snackbar = Snackbar.make(coordinatorLayout, getResources().getString(R.string.editperfil_2), Snackbar.LENGTH_LONG);
                    View sbView = snackbar.getView();
                    sbView.setBackgroundColor(getResources().getColor(R.color.red));
                    TextView textView = sbView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    snackbar.show();
                } else if (etWebsite.getText().length() > 0 && !Patterns.WEB_URL.matcher(etWebsite.getText().toString()).matches()){
                    Snackbar snackbar = Snackbar.make(coordinatorLayout, getResources().getString(R.string.editperfil_3), Snackbar.LENGTH_LONG);
                    View sbView = snackbar.getView();
                    sbView.setBackgroundColor(getResources().getColor(R.color.red));
                    TextView textView = sbView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    snackbar.show();
                } else {
                    // The save completes in the background, so hiding the button right after the
                    // call still happens before its callback; the failure branch in
                    // updateUserProfile shows the button again, success closes the screen.
                    updateUserProfile();
                    CreatePost.setVisibility(View.GONE);
                    pBarCreatePost.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.etEducation:
                // An empty field means no education entry is shown yet, so the add screen opens;
                // otherwise the editor opens for entry 0, the one showEducationList put in this
                // field, hence selectedPosition 0.
                if (etEducation.getText().length() == 0){
                    startActivityForResult(new Intent(this, ActivityAddEducation.class), Config.addEducation);
                    overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                } else {
                    String getEducation = etEducation.getText().toString();
                    Intent t = new Intent(ActivityEditProfile.this, ActivityEditEduction.class);
                    t.putExtra("userEducation", getEducation);
                    t.putExtra("selectedPosition", 0);
                    startActivityForResult(t, Config.updateEducation);
                    overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                }
                break;

            case R.id.etWorkExp:
                // Same rule for work: an empty field opens the add screen, otherwise the editor
                // opens for entry 0 of the work list.
                if (etWorkExp.getText().length() == 0){
                    Log.e("00000","00000");
                    startActivityForResult(new Intent(this, ActivityAddWorkExp.class), Config.addWorkHistory);
                    overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                } else {
                    String getWorkExp = etWorkExp.getText().toString();
                    Intent t = new Intent(ActivityEditProfile.this, ActivityEditWorkExp.class);
                    t.putExtra("userWorkHistory", getWorkExp);
                    t.putExtra("selectedPosition", 0);
                    startActivityForResult(t, Config.updateWorkHistory);
                    overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                }

                break;
            case R.id.imgCoverPic:
                // Only a stored cover opens the full-size viewer; the image type and isUpdate "1"
                // are passed along with the stored URL or path.
                if (sessionManager.getCoverPhoto() != null && !sessionManager.getCoverPhoto().equals("")){

                    Intent intent = new Intent(this, ActivityShowFullImage.class);
                    intent.putExtra("photo", sessionManager.getCoverPhoto());
                    intent.putExtra("img_type", "cover");
                    intent.putExtra("isUpdate", "1");
                    startActivity(intent);
                    overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                }
                break;

            case R.id.imgUserPhoto:
                // Same as the cover case, for the stored profile photo with image type "user".
                if (sessionManager.getUserPhoto() != null && !sessionManager.getUserPhoto().equals("")){

                    Intent intent = new Intent(this, ActivityShowFullImage.class);
                    intent.putExtra("photo", sessionManager.getUserPhoto());
                    intent.putExtra("img_type", "user");
                    intent.putExtra("isUpdate", "1");
                    startActivity(intent);
                    overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                }
                break;

            // The header back button closes with the same slide-right transition used after a
            // successful save.
            case R.id.rLayoutBack:
                finish();
                overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                break;

            // The add buttons always open the add screens; results come back to onActivityResult
            // under Config.addEducation or Config.addWorkHistory.
            case R.id.txtAddNewEducation:
                startActivityForResult(new Intent(this, ActivityAddEducation.class), Config.addEducation);
                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                break;

            case R.id.txtAddWork:
                startActivityForResult(new Intent(this, ActivityAddWorkExp.class), Config.addWorkHistory);
                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                break;

            // Deletes the work entry shown in etWorkExp after a confirmation dialog;
            // rLayoutCancelEdu does the same for etEducation.
            case R.id.rLayoutCancel:
                removeWorkExp();
                break;

            case R.id.rLayoutCancelEdu:
                removeEducation();
                break;
            // The status row and the status text both open the same relationship dialog.
            case R.id.rLayoutUserRStatus:
                openRelationShipDialog();
                break;
            case R.id.txtStatus:
                openRelationShipDialog();
                break;
            // The date text and its row both open the birth-date picker.
            case R.id.txtDOB:
                showDatePickerDialog(v);
                break;
            case R.id.rLayoutUserDOB:
                showDatePickerDialog(v);
                break;
            // Tapping the background hides the keyboard.
            case R.id.rLayoutMain:
                hideKeyboard();
                break;
            case R.id.rLayoutUpdateUserPhoto:
                // Marks a profile photo for the cropper callback, also when the picker opens
                // only after the permission request.
                selectImageType = Config.selectUserImg;
                // Both storage permissions granted opens the picker directly; otherwise one of
                // three paths runs: a rationale dialog, a dialog leading to the app settings, or a
                // plain permission request.
                if (ActivityCompat.checkSelfPermission(this,permissionsRequired[0]) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,permissionsRequired[1]) == PackageManager.PERMISSION_GRANTED) {
                    chooseImage();

                }
                else
                {

                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,permissionsRequired[0]) || ActivityCompat.shouldShowRequestPermissionRationale(this,permissionsRequired[1])) {
                        //Show Information about why you need the permission
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(getResources().getString(R.string.text_perfil1));
                        builder.setMessage(getResources().getString(R.string.text_perfil2));
                        builder.setPositiveButton(getResources().getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                ActivityCompat.requestPermissions(ActivityEditProfile.this, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
                            }
                        });
                        builder.setNegativeButton(getResources().getString(R.string.text_perfil3), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        builder.show();
                    }
                    else {
                        // True once an earlier click has passed through this denied branch. With
                        // no rationale to show, this screen then offers the app settings page
                        // instead of requesting again.
                        if (permissionStatus.getBoolean(permissionsRequired[0],false)) {
                            //Previously Permission Request was cancelled with 'Dont Ask Again',
                            // Redirect to Settings after showing Information about why you need the permission
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle(getResources().getString(R.string.text_perfil1));
                            builder.setMessage(getResources().getString(R.string.text_perfil2));
                            builder.setPositiveButton(getResources().getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                                    Toast.makeText(getBaseContext(), "Go to Permissions to Grant  Camera and Storage", Toast.LENGTH_LONG).show();

                                }
                            });
                            builder.setNegativeButton(getResources().getString(R.string.text_perfil3), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                            builder.show();

                        } else {
                            //just request the permission
                            ActivityCompat.requestPermissions(this,permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
                        }
                    }
                    // Recorded after every denied-path click, including the first, so the next
                    // click with no rationale available goes to settings rather than to another
                    // request; the flag is not cleared anywhere here.
                    SharedPreferences.Editor editor = permissionStatus.edit();
                    editor.putBoolean(permissionsRequired[0],true);
                    editor.commit();
                }
                break;
            case R.id.rLayoutUpdateCoverPhoto:
                // Same permission flow as the profile photo, but the cropper callback treats the
                // result as a cover because of this value.
                selectImageType = Config.selectCoverImg;
                if (ActivityCompat.checkSelfPermission(this,permissionsRequired[0]) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,permissionsRequired[1]) == PackageManager.PERMISSION_GRANTED) {
                    chooseImage();

                }
                else
                {

                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,permissionsRequired[0]) || ActivityCompat.shouldShowRequestPermissionRationale(this,permissionsRequired[1])) {
                        //Show Information about why you need the permission
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(getResources().getString(R.string.text_perfil1));
                        builder.setMessage(getResources().getString(R.string.text_perfil2));
                        builder.setPositiveButton(getResources().getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                ActivityCompat.requestPermissions(ActivityEditProfile.this, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
                            }
                        });
                        builder.setNegativeButton(getResources().getString(R.string.text_perfil3), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        builder.show();
                    }
                    else {
                        if (permissionStatus.getBoolean(permissionsRequired[0],false)) {
                            //Previously Permission Request was cancelled with 'Dont Ask Again',
                            // Redirect to Settings after showing Information about why you need the permission
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle(getResources().getString(R.string.text_perfil1));
                            builder.setMessage(getResources().getString(R.string.text_perfil2));
                            builder.setPositiveButton(getResources().getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                                    Toast.makeText(getBaseContext(), getResources().getString(R.string.text_perfil4), Toast.LENGTH_LONG).show();

                                }
                            });
                            builder.setNegativeButton(getResources().getString(R.string.text_perfil3), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                            builder.show();

                        } else {
                            //just request the permission
                            ActivityCompat.requestPermissions(this,permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
                        }
                    }
                    SharedPreferences.Editor editor = permissionStatus.edit();
                    editor.putBoolean(permissionsRequired[0],true);
                    editor.commit();
                }
                break;
        }
    }

    /**
     * Hides the soft keyboard from the focused view, then sets the window's soft input mode to
     * keep it hidden. Each step has its own try, so a failure in the first does not skip the
     * second.
     */
    private void hideKeyboard(){
        try {
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager)getSystemService(ActivityEditProfile.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After confirmation, deletes education entry 0 (the one shown in etEducation) from Parse's
     * User_education class by objectId, then drops it from the profile screen's list and redraws.
     * It expects that list to hold an entry; showEducationList makes the cancel button visible
     * only when it does.
     */
    private void removeEducation(){
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.editperfil_4))
                .setMessage(getResources().getString(R.string.editperfil_5))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // Swaps the cancel button for a spinner until the query and delete finish;
                        // every outcome below hides the spinner again.
                        rLayoutCancelEdu.setVisibility(View.GONE);
                        pCancelEduBar.setVisibility(View.VISIBLE);

                        // Reads the same list that showEducationList used: the fragment's if it
                        // exists, otherwise ActivityProfile's.
                        ParseQuery query2 = ParseQuery.getQuery("User_education");
                        if (LoginUserProfileFragment.getInstance() != null){
                            query2.whereEqualTo("objectId", LoginUserProfileFragment.getInstance().listEducation.get(0).getSchoolId());
                        } else {
                            query2.whereEqualTo("objectId", ActivityProfile.getInstance().listEducation.get(0).getSchoolId());
                        }
                        query2.findInBackground(new FindCallback<ParseObject>() {
                            @Override
                            public void done(List<ParseObject> objects, ParseException e) {
                                // A query error or no match restores the button silently; e is
                                // tested first, so objects is not read on error.
                                if (e != null || objects.isEmpty()){
                                    pCancelEduBar.setVisibility(View.GONE);
                                    rLayoutCancelEdu.setVisibility(View.VISIBLE);
                                    return;
                                }
                                if (e == null){
                                    // Each matching object is deleted; objectId is unique in
                                    // Parse, so one match is expected.
                                    for (ParseObject object : objects) {
                                        object.deleteInBackground(new DeleteCallback() {
                                            @Override
                                            public void done(ParseException e) {
                                                if (e == null){

                                                    // On success the list is shown again, so the next
                                                    // entry moves up and the cancel button stays hidden
                                                    // only if none is left. On failure the button
                                                    // comes back with a snackbar.
                                                    pCancelEduBar.setVisibility(View.GONE);
                                                    if (LoginUserProfileFragment.getInstance() != null){
                                                        LoginUserProfileFragment.getInstance().listEducation.remove(0);
                                                    } else {
                                                        ActivityProfile.getInstance().listEducation.remove(0);
                                                    }
                                                    etEducation.setText("");
                                                    showEducationList();


                                                } else {
                                                    pCancelEduBar.setVisibility(View.GONE);
                                                    rLayoutCancelEdu.setVisibility(View.VISIBLE);
                                                    Snackbar snackbar = Snackbar.make(coordinatorLayout, getResources().getString(R.string.editperfil_6), Snackbar.LENGTH_LONG);
                                                    TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                                                    textView.setTextColor(Color.WHITE);
                                                    snackbar.show();
                                                }
                                            }
                                        });
                                    }

                                }
                            }
                        });

                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Work-history counterpart of removeEducation: after confirmation it deletes entry 0 from
     * User_work_history by its company id, then removes it from the profile screen's list, clears
     * etWorkExp and redraws.
     */
    private void removeWorkExp(){
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.editperfil_4))
                .setMessage(getResources().getString(R.string.editperfil_5))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                       rLayoutCancel.setVisibility(View.GONE);
                       pCancelWorkBar.setVisibility(View.VISIBLE);

                        // Reads the same list that showWorkList used: the fragment's if it exists,
                        // otherwise ActivityProfile's; entry 0 must exist.
                        ParseQuery query2 = ParseQuery.getQuery("User_work_history");
                        if (LoginUserProfileFragment.getInstance() != null){
                            query2.whereEqualTo("objectId", LoginUserProfileFragment.getInstance().listWorkHistory.get(0).getCompanyId());
                        } else {
                            query2.whereEqualTo("objectId", ActivityProfile.getInstance().listWorkHistory.get(0).getCompanyId());
                        }
                        query2.findInBackground(new FindCallback<ParseObject>() {
                            @Override
                            public void done(List<ParseObject> objects, ParseException e) {
                                // A query error or no match restores the cancel button without any
                                // message.
                                if (e != null || objects.isEmpty()){
                                    pCancelWorkBar.setVisibility(View.GONE);
                                    rLayoutCancel.setVisibility(View.VISIBLE);
                                    return;
                                }
                                if (e == null){
                                    for (ParseObject object : objects) {
                                        object.deleteInBackground(new DeleteCallback() {
                                            @Override
                                            public void done(ParseException e) {
                                                if (e == null){
                                                    // On success the list is shown again, so the next
                                                    // entry moves up and the cancel button stays hidden
                                                    // only if none is left.
                                                    pCancelWorkBar.setVisibility(View.GONE);
                                                    if (LoginUserProfileFragment.getInstance() != null){
                                                        LoginUserProfileFragment.getInstance().listWorkHistory.remove(0);
                                                    } else {
                                                        ActivityProfile.getInstance().listWorkHistory.remove(0);
                                                    }

                                                    etWorkExp.setText("");
                                                    showWorkList();
                                                } else {
                                                    pCancelWorkBar.setVisibility(View.GONE);
                                                    rLayoutCancel.setVisibility(View.VISIBLE);
                                                    Snackbar snackbar = Snackbar.make(coordinatorLayout, getResources().getString(R.string.editperfil_6), Snackbar.LENGTH_LONG);
                                                    TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                                                    textView.setTextColor(Color.WHITE);
                                                    snackbar.show();
                                                }
                                            }
                                        });
                                    }

                                }
                            }
                        });

                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();

    }

    /**
     * Saves the form: the name goes to Firebase at once, every field goes to the session and the
     * Parse user, and the result of the Parse save decides whether the screen closes.
     */
    private void updateUserProfile(){
        // Timestamp for profile_updated_on in the pattern dd-MM-yyyy_HH:mm:ss, using the device's
        // default time zone.
        final SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy_HH:mm:ss");
        final String currentDateTime2 = sdf2.format(new Date());
        profileUpdateTime = currentDateTime2;

        final String getUserFullName = etName.getText().toString();

        Map<String, Object> userUpdate = new HashMap<>();
        // Firebase gets the name exactly as typed, while the session and Parse get the
        // capitalised, trimmed form: "ann lee" is stored there as "Ann Lee".
        userUpdate.put("name", etName.getText().toString());
        userRef.updateChildren(userUpdate);

        Log.e("getUserFullName<><>", "<><>" + getUserFullName);

        String nameCaps = getUserFullName;

        try {
            // If capsName throws on an empty word, nameCaps keeps the raw text and is still
            // trimmed below.
            nameCaps = capsName(getUserFullName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final String getPhone = etPhone.getText().toString();
        final String getBio = etBio.getText().toString();
        // The birth date is saved as the text shown, in whatever format it was set: the session's
        // stored string or the picker's "MMMM dd, yyyy" form.
        final String getDOB = txtDOB.getText().toString();
        final String getRelationStatus = txtStatus.getText().toString();
        final String getLocation = txtLocation.getText().toString();
        final String getWebsite = etWebsite.getText().toString();

        // The session is written before the Parse save and is not undone if that save fails, so
        // the new values reappear here the next time the screen opens.
        sessionManager.storeUserFullName(nameCaps.trim());
        sessionManager.storePhone(getPhone);
        sessionManager.storeBio(getBio);
        sessionManager.storeDOB(getDOB);
        sessionManager.storeStatus(getRelationStatus);
        sessionManager.storeLocation(getLocation);
        sessionManager.storeWebsite(getWebsite);

        ParseUser updateUser = ParseUser.getCurrentUser();
        updateUser.put("name", nameCaps.trim());
        updateUser.put("mobile_number", getPhone);
        updateUser.put("bio", getBio);
        updateUser.put("relationship_status", getRelationStatus);
        updateUser.put("location", getLocation);
        updateUser.put("website", getWebsite);
        updateUser.put("dob", getDOB);
        // profile_updated is set to "1" on every save, together with the time string computed
        // above.
        updateUser.put("profile_updated", "1");
        updateUser.put("profile_updated_on", profileUpdateTime);

        updateUser.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null){
                    try {
                        // The reload flag goes to both profile screens (the home tab and
                        // ActivityProfile), since either may have opened this screen.
                        LoginUserProfileFragment.updateProfileFlag = 1;
                        ActivityProfile.updateProfileFlag = 1;
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                    // The screen closes only on success; on failure the save button returns, the
                    // spinner hides and an error snackbar shows.
                    finish();
                    overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                } else {
                    CreatePost.setVisibility(View.VISIBLE);
                    pBarCreatePost.setVisibility(View.GONE);
                    Snackbar snackbar = Snackbar.make(coordinatorLayout, getResources().getString(R.string.editperfil_7), Snackbar.LENGTH_LONG);
                    TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    snackbar.show();
                }
            }
        });
    }

    /**
     * Shows relationArray as a full-screen list without a title. A tap marks the row in the
     * adapter, copies the row's displayed text into txtStatus and userRelationshipStatus, and
     * closes; cancelling leaves both unchanged.
     */
    private void openRelationShipDialog(){

        final Dialog dialog = new Dialog(ActivityEditProfile.this);
        // requestWindowFeature has to be called before setContentView, and the window size is set
        // after the content so the dialog fills the screen.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.layout_relationship_listview);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ListView listView = dialog.findViewById(R.id.listRelationship);

        rStatusAdapter = new RelationStatusAdapter(this, relationArray, status);
        listView.setAdapter(rStatusAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                rStatusAdapter.setSelectedIndex(position);
                rStatusAdapter.notifyDataSetChanged();
                // The saved value is read from the tapped row's own TextView, so it is whatever
                // the adapter rendered at that position.
                TextView txtRelationStatus = view.findViewById(R.id.txtRelationStatus);

                userRelationshipStatus = txtRelationStatus.getText().toString();
                Log.e("text::::" , "text::::"+txtRelationStatus.getText().toString());
                txtStatus.setText(txtRelationStatus.getText().toString());
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Opens the image picker; its result arrives in onActivityResult, which forwards it to
     * mImageFileSelector, and from there to the Callback set in initializeImageSelectLib.
     */
    private void chooseImage() {
        Log.e("chooseImage:::", "chooseImage:::");
        mImageFileSelector.selectImage(this, 2);
    }

    private void takePicture() {
        mImageFileSelector.takePhoto(this, 1);
    }

    /**
     * Chains the two libraries: a picked file goes to the cropper, and a cropped file is stored in
     * the session, shown and uploaded according to selectImageType.
     */
    private void initializeImageSelectLib() {

        ImageFileSelector.setDebug(true);

        mImageFileSelector = new ImageFileSelector(this);
        mImageFileSelector.setCallback(new ImageFileSelector.Callback() {
            @Override
            public void onError(ErrorResult errorResult) {
                // Each selector failure (denied, cancelled, other error) only shows its own toast;
                // selectImageType keeps its value for the next attempt.
                switch (errorResult) {
                    case permissionDenied:
                        Toast.makeText(ActivityEditProfile.this, getResources().getString(R.string.text_perfil6), Toast.LENGTH_LONG).show();
                        break;
                    case canceled:
                        Toast.makeText(ActivityEditProfile.this, getResources().getString(R.string.text_perfil7), Toast.LENGTH_LONG).show();
                        break;
                    case error:
                        Toast.makeText(ActivityEditProfile.this, getResources().getString(R.string.text_perfil8), Toast.LENGTH_LONG).show();
                        break;
                }
            }

            @Override
            public void onSuccess(String file) {
                // Every successful pick goes straight to cropping: the cropper is asked for a 1:1
                // aspect and 1000x1000 output, and its result comes back through onActivityResult
                // to the cropper callback below.
                mCurrentSelectFile = new File(file);
                if (mCurrentSelectFile != null) {
                    mImageCropper.setOutPut(1000, 1000);
                    mImageCropper.setOutPutAspect(1, 1);
                    mImageCropper.cropImage(ActivityEditProfile.this, mCurrentSelectFile.getPath(), 3);
                }
            }
        });

        // Assigned after the selector's callback is registered; that callback runs only after a
        // later pick, by which time this field is set.
        mImageCropper = new ImageCropper();
        mImageCropper.setCallback(new ImageCropper.ImageCropperCallback() {
            @Override
            public void onError(ImageCropper.CropperErrorResult errorResult) {
                switch (errorResult) {
                    case error:
                        Toast.makeText(ActivityEditProfile.this, getResources().getString(R.string.text_perfil9), Toast.LENGTH_LONG).show();
                        break;
                    case canceled:
                        Toast.makeText(ActivityEditProfile.this, getResources().getString(R.string.text_perfil10), Toast.LENGTH_LONG).show();
                        break;
                    case notSupport:
                        Toast.makeText(ActivityEditProfile.this, getResources().getString(R.string.text_perfil11), Toast.LENGTH_LONG).show();
                        break;
                }
            }

            @Override
            public void onSuccess(String file) {

                // Marks the home tab fragment as getting a new image; when no fragment instance
                // exists the exception is caught and the crop is handled anyway.
                try {
                    LoginUserProfileFragment.getInstance().updateImg = 1;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // selectImageType, set by the button click and kept across recreation through the
                // saved state, decides which photo the crop replaces; with 0 nothing is stored or
                // shown.
                if (selectImageType == Config.selectCoverImg){

                    sessionManager.storeCoverPhoto("file://" + file);
                    loadCoverImage(imgCoverPic, "file://" + file);
                    // The home tab only shows the new cover: the upload runs once, from this screen.
                    try {
                        // The home tab gets only the display call, not the upload path, so the
                        // image is uploaded once, from this screen.
                        loadCoverImageFromServer(LoginUserProfileFragment.getInstance().imgCoverPhoto, "file://" + file);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Registers the cropped JPEG with the media store so gallery apps can list it.
                    MediaScannerConnection.scanFile(ActivityEditProfile.this, new String[] { file }, new String[] { "image/jpeg" }, null);

                } else if (selectImageType == Config.selectUserImg){

                    // Same steps for the profile photo; here loadUserImage starts both the Parse
                    // and the Firebase uploads.
                    sessionManager.storeUserPhoto("file://" + file);
                    loadUserImage(imgUserPhoto, "file://" + file);
                    try {
                        loadUserImageFromServer(LoginUserProfileFragment.getInstance().imgUserPhoto, "file://" + file);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    MediaScannerConnection.scanFile(ActivityEditProfile.this, new String[] { file }, new String[] { "image/jpeg" }, null);
                }

            }
        });
    }

    /**
     * Two-step save: the JPEG bytes become a ParseFile; once it is stored, the user's cover_image
     * points at it and the user is saved. A failed file upload stops the chain here.
     */
    private void saveCoverImage(byte[] imageByte) {
        final ParseFile file = new ParseFile("image.jpeg", imageByte);
        file.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    Log.e("noException:::", "::::");
                    ParseUser.getCurrentUser().put("cover_image", file);
                    ParseUser.getCurrentUser().saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            // Runs after the user save whatever its outcome, since this callback
                            // does not test e.
                            saveCoverImageToAlbum(imageByte);
                        }
                    });
                }
            }
        });
    }

    /**
     * Uploads the same bytes again as a new ParseFile, then adds a Cover_photos row holding that
     * file and the current user's id; the row is created in the file's callback without testing
     * its error.
     */
    private void saveCoverImageToAlbum(byte[] imageByte){
        final ParseFile file = new ParseFile("image.jpeg", imageByte);
        file.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                ParseObject pObject = new ParseObject("Cover_photos");
                pObject.put("cover_photo_url", file);
                pObject.put("user_id", ParseUser.getCurrentUser().getObjectId());
                pObject.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                    }
                });
            }
        });
    }

    /**
     * Profile counterpart of saveCoverImage: the file goes to profile_image on the user, then a
     * Profile_photos album row is added; a failed file upload is only logged.
     */
    private void saveUserImage(byte[] imageByte) {
        final ParseFile file = new ParseFile("image.jpeg", imageByte);
        file.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    Log.e("noException:::", "::::");
                    ParseUser.getCurrentUser().put("profile_image",  file);
                    ParseUser.getCurrentUser().saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            saveUserImageToAlbum(imageByte);
                        }
                    });
                } else {
                    Log.e("Exception:::", "::::" + e.toString());
                }
            }
        });
    }

    /**
     * Uploads the bytes again as a separate ParseFile and adds a Profile_photos row with the file
     * and the current user's id, in the file's callback without testing its error.
     */
    private void saveUserImageToAlbum(byte[] imageByte){
        final ParseFile file = new ParseFile("image.jpeg", imageByte);
        file.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                ParseObject pObject = new ParseObject("Profile_photos");
                pObject.put("user_photo_url", file);
                pObject.put("user_id", ParseUser.getCurrentUser().getObjectId());
                pObject.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                    }
                });
            }
        });
    }

    /**
     * Restores which photo a pending crop belongs to, plus the libraries' own state, so a result
     * that arrives after the activity is recreated is still routed to the right photo.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Defaults to 0 when the key is absent, which makes the cropper callback ignore the
        // result.
        selectImageType = savedInstanceState.getInt("selectImageType", 0);

        try {
            mImageFileSelector.onRestoreInstanceState(savedInstanceState);
            mImageCropper.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The result goes to the selector first, for its own requests; this screen's code 100 is
        // handled below.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            mImageFileSelector.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (requestCode == PERMISSION_CALLBACK_CONSTANT) {
            //check if all permissions are granted
            boolean allgranted = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    allgranted = true;
                } else {
                    allgranted = false;
                    break;
                }
            }

            if (allgranted) {
                // selectImageType was set by the click that started this request, so the crop that
                // follows goes to the right photo.
                chooseImage();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsRequired[0])
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsRequired[1])) {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.text_perfil1));
                builder.setMessage(getResources().getString(R.string.text_perfil2));
                builder.setPositiveButton(getResources().getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        ActivityCompat.requestPermissions(ActivityEditProfile.this,permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.text_perfil3), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            } else {
                // No rationale is allowed after a denial, so only a toast is shown and nothing is
                // requested again.
                Toast.makeText(getBaseContext(), getResources().getString(R.string.text_perfil5),Toast.LENGTH_LONG).show();
            }

        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending photo type and the libraries' state for onRestoreInstanceState.
        outState.putInt("selectImageType", selectImageType);

        try {
            mImageFileSelector.onSaveInstanceState(outState);
            mImageCropper.onSaveInstanceState(outState);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to both libraries; each is in its own try so a failure in the
        // first still reaches the second.
        super.onActivityResult(requestCode, resultCode, data);

        if (ActivityCompat.checkSelfPermission(this, permissionsRequired[0]) == PackageManager.PERMISSION_GRANTED) {
            Log.e("aaaaa1111::::", "aaaaa1111::::");
        }

        try {
            mImageFileSelector.onActivityResult(this, requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            mImageCropper.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any successful result, whether from the picker, the cropper or one of the edit screens,
        // sets the ActivityProfile flag below.
        if (resultCode == Activity.RESULT_OK) {
            // ActivityProfile reloads the profile when it shows again.
            ActivityProfile.updateProfileFlag = 1;

            if (requestCode == Config.selectLocation){
                // The location screen returns its text in the "location" extra; data has to be
                // non-null for a RESULT_OK on this code.
                String location = data.getStringExtra("location");
                txtLocation.setText(location);
            }

            if (requestCode == Config.addEducation || requestCode == Config.updateEducation){
                // The add and edit screens return nothing read here; the rows are rebuilt from the
                // shared profile list.
                showEducationList();
            }

            if (requestCode == Config.addWorkHistory || requestCode == Config.updateWorkHistory){
                showWorkList();
            }
        }
    }

    /**
     * Shows the education entries of the profile screen's list, newest first: entry 0 in
     * etEducation, the others as rows. Runs when the screen opens, after an add or edit, and after
     * the top entry is deleted.
     */
    private void showEducationList(){
        if (LoginUserProfileFragment.getInstance() != null){
            if (LoginUserProfileFragment.getInstance().listEducation.size() > 0){
                // Sorts the profile screen's own list in place, so its order changes there too.
                // With start values 3, 8 and 5 the order becomes 8, 5, 3: 8 goes in etEducation
                // and rows are added for 5 and 3 with tags 0 and 1.
                Collections.sort(LoginUserProfileFragment.getInstance().listEducation, new CustomComparator());
                if (LoginUserProfileFragment.getInstance().listEducation.size() > 0) {
                    // Old rows and their bookkeeping lists are cleared before rebuilding; with an
                    // empty list none of this runs, and the previous rows and field stay as they
                    // were.
                    lLayoutEducation.removeAllViews();
                    lLayoutEducation.removeAllViews();
                    layoutEducationList.clear();
                    layoutEducationList = new ArrayList<>();
                    txtDescList.clear();
                    txtDescList = new ArrayList<>();
                    etEducation.setText(LoginUserProfileFragment.getInstance().listEducation.get(0).getSchoolName());
                    rLayoutCancelEdu.setVisibility(View.VISIBLE);
                    // Starts at 1 because entry 0 is shown in etEducation rather than as a row.
                    for (int i = 1; i < LoginUserProfileFragment.getInstance().listEducation.size(); i++) {
                        addEducationView(i);

                    }
                }
            }
        } else {
            // Used when there is no home tab fragment; ActivityProfile's list is then the
            // source, sorted the same way.
            if (ActivityProfile.getInstance().listEducation.size() > 0){
                Collections.sort(ActivityProfile.getInstance().listEducation, new CustomComparator());
                if (ActivityProfile.getInstance().listEducation.size() > 0) {
                    lLayoutEducation.removeAllViews();
                    lLayoutEducation.removeAllViews();
                    layoutEducationList.clear();
                    layoutEducationList = new ArrayList<>();
                    txtDescList.clear();
                    txtDescList = new ArrayList<>();
                    etEducation.setText(ActivityProfile.getInstance().listEducation.get(0).getSchoolName());
                    rLayoutCancelEdu.setVisibility(View.VISIBLE);
                    for (int i = 1; i < ActivityProfile.getInstance().listEducation.size(); i++) {
                        addEducationView(i);
                    }
                }
            }
        }
    }

    /**
     * The same for the work entries: entry 0 in etWorkExp, the others as rows.
     */
    private void showWorkList(){
        if (LoginUserProfileFragment.getInstance() != null){
            if (LoginUserProfileFragment.getInstance().listWorkHistory.size() > 0){
                // Same in-place, largest-first sort as for education, here on the start year of
                // each work entry.
                Collections.sort(LoginUserProfileFragment.getInstance().listWorkHistory, new CustomWorkComparator());
                if (LoginUserProfileFragment.getInstance().listWorkHistory.size() > 0) {
                    // Clears the old work rows and their lists before rebuilding; an empty list
                    // skips this block and leaves the old rows in place.
                    lLayoutWorkExp.removeAllViews();
                    layoutWorkHistoryList.clear();
                    txtWorkList.clear();
                    txtWorkList = new ArrayList<>();

                    etWorkExp.setText(LoginUserProfileFragment.getInstance().listWorkHistory.get(0).getCompany());
                    rLayoutCancel.setVisibility(View.VISIBLE);
                    // Starts at 1 because entry 0 sits in etWorkExp; each later entry gets a row.
                    for (int i = 1; i < LoginUserProfileFragment.getInstance().listWorkHistory.size(); i++) {
                        Log.e("listCompanyId:::", "::" + LoginUserProfileFragment.getInstance().listWorkHistory.get(i).getCompanyId());
                        addWorkHistoryView(i);
                    }
                }
            }
        } else {
            if (ActivityProfile.getInstance().listWorkHistory.size() > 0){
                Collections.sort(ActivityProfile.getInstance().listWorkHistory, new CustomWorkComparator());
                if (ActivityProfile.getInstance().listWorkHistory.size() > 0) {
                    lLayoutWorkExp.removeAllViews();
                    layoutWorkHistoryList.clear();
                    txtWorkList.clear();
                    txtWorkList = new ArrayList<>();

                    etWorkExp.setText(ActivityProfile.getInstance().listWorkHistory.get(0).getCompany());
                    rLayoutCancel.setVisibility(View.VISIBLE);
                    for (int i = 1; i < ActivityProfile.getInstance().listWorkHistory.size(); i++) {
                        Log.e("listCompanyId:::", "::" + ActivityProfile.getInstance().listWorkHistory.get(i).getCompanyId());
                        addWorkHistoryView(i);
                    }
                }
            }
        }
    }

    /**
     * Birth-date picker. As a static nested class it has no reference to the activity, so it
     * reaches the form only through the static mCalendar and txtDOB.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {


        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);
            // 12 years of 365.25 days
            long twelveYears = 1000L * 60 * 60 * 24 * 4383;
            // Dates later than now minus that span are disabled, so the picked date is always at
            // least about 12 years before today.
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis() - twelveYears);
            return dialog;
        }

        /**
         * DatePicker's month is 0-based, like Calendar.MONTH, so it is stored without adjustment.
         */
        public void onDateSet(DatePicker view, int year, int month, int day) {

            mCalendar.set(Calendar.YEAR, year);
            mCalendar.set(Calendar.MONTH, month);
            mCalendar.set(Calendar.DAY_OF_MONTH, day);
            updateDateButtonText();
        }

        /**
         * Formats mCalendar as dd-MM-yyyy, parses that back into a Date at midnight, then shows it
         * as the full month name, a two-digit day and the year in the default locale. The text put
         * in txtDOB, not mCalendar, is what updateUserProfile saves.
         */
        private void updateDateButtonText() {
            String currentDate = new SimpleDateFormat(DATE_FORMAT).format(mCalendar.getTime());
            try {
                Date date = new SimpleDateFormat(DATE_FORMAT).parse(currentDate);
                SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy");
                Log.e("dateFormat::" , "dateFormat::" + dateFormat.format(date));
                txtDOB.setText(dateFormat.format(date));
            } catch (Exception e) {
                Log.e("exception:::" , "exception:::" + e.toString());
                e.printStackTrace();
            }

        }
    }

    /**
     * Builds one row for list entry position: the school name on the left, a cancel button on the
     * right with a spinner in the same spot, and a divider at the bottom. The row's tag is its
     * index in txtDescList, so tapping it opens the editor for list position tag + 1.
     */
    private void addEducationView(final int position){

        lLayoutEducation.setVisibility(View.VISIBLE);

        final RelativeLayout layoutEducation = new RelativeLayout(this);
        RelativeLayout.LayoutParams lParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lParams2.setMargins(0,5, 0, 0);
        layoutEducation.setLayoutParams(lParams2);

        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lParams.addRule(RelativeLayout.CENTER_VERTICAL);

        int densityDpi = getResources().getDisplayMetrics().densityDpi;
        final TextView txtEducation = new TextView(this);

        txtEducation.setHint(getResources().getString(R.string.editperfil_8));
        txtEducation.setPadding(0,0,0,0);
        // Every listed density gets 12 dip; any other density keeps the TextView's default size.
        switch (densityDpi){
            case DisplayMetrics.DENSITY_LOW:
                txtEducation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                txtEducation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                break;
            case DisplayMetrics.DENSITY_HIGH:
                txtEducation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                txtEducation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                break;
            case DisplayMetrics.DENSITY_420:
                txtEducation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                txtEducation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                txtEducation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                break;
            default:
                break;
        }

        txtEducation.setBackgroundColor(Color.TRANSPARENT);
        txtEducation.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        txtEducation.setTextColor(getResources().getColor(R.color.basic_color));
        txtEducation.setTypeface(typeLatoRegular);
        txtEducation.setSingleLine(false);
        txtEducation.setMaxLines(2);
        txtEducation.setEllipsize(TextUtils.TruncateAt.END);

        // The text view and the row are appended together, keeping txtDescList and
        // layoutEducationList aligned; the tag is the new row's index, e.g. 0 for the first row,
        // which shows list entry 1.
        txtDescList.add(txtEducation);

        layoutEducation.setTag(txtDescList.size() - 1);
        layoutEducationList.add(layoutEducation);

        final EducationGetSet edGetSet;
        // The entry object is captured once for this row, so a later delete acts on this object
        // even after the list is re-sorted.
        if (LoginUserProfileFragment.getInstance() != null){
            edGetSet = LoginUserProfileFragment.getInstance().listEducation.get(position);
        } else {
            edGetSet = ActivityProfile.getInstance().listEducation.get(position);
        }
        txtEducation.setText(edGetSet.getSchoolName());

        RelativeLayout.LayoutParams lLayoutCancelImg = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final RelativeLayout rLayoutCancelImg = new RelativeLayout(this);
        final ProgressBar pCancelBar = new ProgressBar(this, null, android.R.attr.progressBarStyleSmall);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            pCancelBar.setIndeterminateTintList(ColorStateList.valueOf(Color.BLACK));
        }
        // The spinner stays hidden until a delete starts; the two swap visibility while it runs.
        pCancelBar.setVisibility(View.INVISIBLE);
        lLayoutCancelImg.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
        densityDpi = getResources().getDisplayMetrics().densityDpi;
        // Top and bottom margins in pixels by density bucket: 5 low, 10 medium, 15 high, 20 xhigh,
        // 25 xxhigh, and 20 for any other bucket such as 420 or xxxhigh.
        switch (densityDpi){
            case DisplayMetrics.DENSITY_LOW:
                lLayoutCancelImg.setMargins(0,5, 0, 5);
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                lLayoutCancelImg.setMargins(0,10, 0, 10);
                break;
            case DisplayMetrics.DENSITY_HIGH:
                lLayoutCancelImg.setMargins(0,15, 0, 15);
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                lLayoutCancelImg.setMargins(0,20, 0, 20);
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                lLayoutCancelImg.setMargins(0,25, 0, 25);
                break;
            default:
                lLayoutCancelImg.setMargins(0,20, 0, 20);
                break;
        }

        rLayoutCancelImg.setLayoutParams(lLayoutCancelImg);
        // The button needs an id for the LEFT_OF rule that keeps the text clear of it;
        // generateViewId gives each row its own id on API 17 and later, and older versions use
        // R.id.userId.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            rLayoutCancelImg.setId(View.generateViewId());
        } else {
            rLayoutCancelImg.setId(R.id.userId);
        }
        // The spinner shares the button's params object, so it sits exactly where the button is.
        pCancelBar.setLayoutParams(lLayoutCancelImg);
        rLayoutCancelImg.setBackgroundResource(R.drawable.cancel_img);
        lParams.addRule(RelativeLayout.LEFT_OF, rLayoutCancelImg.getId());
        lParams.setMargins(0, 5, 10, 0);
        txtEducation.setLayoutParams(lParams);

        // Divider: full width, 2 px high, pinned to the bottom of the row with the
        // dynamic_text_top_margin dimension above it.
        RelativeLayout.LayoutParams lViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
        TextView textView = new TextView(this);
        textView.setBackgroundColor(Color.parseColor("#dddddd"));
        lViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
        lViewParams.setMargins(0, (int)getResources().getDimension(R.dimen.dynamic_text_top_margin), 0, 0);
        textView.setLayoutParams(lViewParams);

        rLayoutCancelImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(ActivityEditProfile.this)
                        .setTitle(getResources().getString(R.string.editperfil_9))
                        .setMessage(getResources().getString(R.string.editperfil_10))
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                rLayoutCancelImg.setVisibility(View.INVISIBLE);
                                pCancelBar.setVisibility(View.VISIBLE);

                                // Deletes this row's own entry by its school id, not entry 0, then
                                // removes the row and the entry and flags the profile screen to
                                // fetch education again.
                                ParseQuery query = ParseQuery.getQuery("User_education");
                                query.whereEqualTo("objectId", edGetSet.getSchoolId());
                                Log.e("getSchoolId:::", ":::" + edGetSet.getSchoolId());
                                query.findInBackground(new FindCallback<ParseObject>() {
                                    @Override
                                    public void done(List<ParseObject> objects, ParseException e) {
                                        // A query error or no match restores the button with no
                                        // message.
                                        if (e != null || objects.isEmpty()){
                                            pCancelBar.setVisibility(View.INVISIBLE);
                                            rLayoutCancelImg.setVisibility(View.VISIBLE);
                                            return;
                                        }
                                        if (e == null){
                                            for (ParseObject object : objects) {
                                                object.deleteInBackground(new DeleteCallback() {
                                                    @Override
                                                    public void done(ParseException e) {
                                                        // The spinner hides on both outcomes; only a failed
                                                        // delete brings the button back, while success
                                                        // removes the whole row.
                                                        pCancelBar.setVisibility(View.INVISIBLE);
                                                        if (e != null){
                                                            rLayoutCancelImg.setVisibility(View.VISIBLE);
                                                            return;
                                                        }
                                                        lLayoutEducation.removeView(layoutEducation);
                                                        txtDescList.remove(txtEducation);
                                                        layoutEducationList.remove(layoutEducation);
                                                        if (LoginUserProfileFragment.getInstance() != null){
                                                            LoginUserProfileFragment.getInstance().listEducation.remove(edGetSet);
                                                            LoginUserProfileFragment.getInstance().fetchUpdatedEducationFlag = 1;
                                                        }else{
                                                            ActivityProfile.getInstance().listEducation.remove(edGetSet);
                                                            ActivityProfile.getInstance().fetchUpdatedEducationFlag = 1;
                                                        }


                                                        // Renumbers the tags so each again equals its row's
                                                        // index: rows tagged 0, 1, 2 become 0, 1 after the
                                                        // middle one goes. The entry also moved down one
                                                        // place in the shared list, so tag + 1 still finds
                                                        // it.
                                                        for (int i = 0; i < layoutEducationList.size(); i++){
                                                            layoutEducationList.get(i).setTag(i);
                                                        }
                                                    }
                                                });
                                            }

                                        }
                                    }
                                });

                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        });

        layoutEducation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tag + 1 is the list position, because tags start at 0 while the rows begin at
                // list entry 1; tag 1 opens entry 2.
                int position = (int)v.getTag();
                final int pos = position + 1;
                String getEducation = txtEducation.getText().toString();
                Intent t = new Intent(ActivityEditProfile.this, ActivityEditEduction.class);
                t.putExtra("userEducation", getEducation);
                t.putExtra("selectedPosition", pos);
                startActivityForResult(t, Config.updateEducation);
                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

            }
        });

        // Children are drawn in the order added, so the spinner lies above the button it overlaps.
        layoutEducation.addView(txtEducation);
        layoutEducation.addView(textView);
        layoutEducation.addView(rLayoutCancelImg);
        layoutEducation.addView(pCancelBar);
        lLayoutEducation.addView(layoutEducation);
    }

    /**
     * Work-history counterpart of addEducationView: company name, cancel button with spinner,
     * divider. Rows are tagged by their index in txtWorkList, a delete removes this row's entry
     * from User_work_history by company id and sets fetchUpdatedWorkFlag, and a tap opens
     * ActivityEditWorkExp at tag + 1.
     */
    private void addWorkHistoryView(final int position){
        lLayoutWorkExp.setVisibility(View.VISIBLE);

        final RelativeLayout layoutWork = new RelativeLayout(this);
        RelativeLayout.LayoutParams lParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lParams2.setMargins(0,5, 0, 0);
        layoutWork.setLayoutParams(lParams2);

        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lParams.addRule(RelativeLayout.CENTER_VERTICAL);

        final TextView txtWork = new TextView(this);
        txtWork.setHint(getResources().getString(R.string.editperfil_8));
        txtWork.setPadding(0,0,0,0);

        int densityDpi = getResources().getDisplayMetrics().densityDpi;
        // Every listed density gets 12 dip; other densities keep the default text size.
        switch (densityDpi){
            case DisplayMetrics.DENSITY_LOW:
                txtWork.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                txtWork.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                break;
            case DisplayMetrics.DENSITY_HIGH:
                txtWork.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                txtWork.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                break;
            case DisplayMetrics.DENSITY_420:
                txtWork.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                txtWork.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                txtWork.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                break;
            default:
                break;
        }

        txtWork.setBackgroundColor(Color.TRANSPARENT);
        txtWork.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        txtWork.setTextColor(getResources().getColor(R.color.basic_color));
        txtWork.setTypeface(typeLatoRegular);
        txtWork.setSingleLine(false);
        txtWork.setMaxLines(2);
        txtWork.setEllipsize(TextUtils.TruncateAt.END);

        // Keeps txtWorkList and layoutWorkHistoryList aligned; the tag is this row's index in
        // them, 0 for list entry 1.
        txtWorkList.add(txtWork);
        layoutWork.setTag(txtWorkList.size() - 1);
        layoutWorkHistoryList.add(layoutWork);

        // Captured once, so the delete below removes this entry even if the list is re-sorted
        // later.
        final WorkHistoryGetSet workGetSet;
        if (LoginUserProfileFragment.getInstance() != null){
            workGetSet = LoginUserProfileFragment.getInstance().listWorkHistory.get(position);
        } else {
            workGetSet = ActivityProfile.getInstance().listWorkHistory.get(position);
        }
        txtWork.setText(workGetSet.getCompany());

        RelativeLayout.LayoutParams lLayoutCancelImg = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final RelativeLayout rLayoutCancelImg = new RelativeLayout(this);
        final ProgressBar pCancelBar = new ProgressBar(this, null, android.R.attr.progressBarStyleSmall);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            pCancelBar.setIndeterminateTintList(ColorStateList.valueOf(Color.BLACK));
        }
        pCancelBar.setVisibility(View.INVISIBLE);
        lLayoutCancelImg.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
        densityDpi = getResources().getDisplayMetrics().densityDpi;
        // Same pixel margins by density as the education rows: 5, 10, 15, 20, 25, and 20 for other
        // buckets.
        switch (densityDpi){
            case DisplayMetrics.DENSITY_LOW:
                lLayoutCancelImg.setMargins(0,5, 0, 5);
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                lLayoutCancelImg.setMargins(0,10, 0, 10);
                break;
            case DisplayMetrics.DENSITY_HIGH:
                lLayoutCancelImg.setMargins(0,15, 0, 15);
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                lLayoutCancelImg.setMargins(0,20, 0, 20);
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                lLayoutCancelImg.setMargins(0,25, 0, 25);
                break;
            default:
                lLayoutCancelImg.setMargins(0,20, 0, 20);
                break;
        }

        rLayoutCancelImg.setLayoutParams(lLayoutCancelImg);
        // The generated id lets the text's LEFT_OF rule refer to this button.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            rLayoutCancelImg.setId(View.generateViewId());
        } else {
            rLayoutCancelImg.setId(R.id.userId);
        }
        // The spinner shares the button's params, so the two occupy the same spot and swap
        // visibility during a delete.
        pCancelBar.setLayoutParams(lLayoutCancelImg);
        rLayoutCancelImg.setBackgroundResource(R.drawable.cancel_img);
        lParams.addRule(RelativeLayout.LEFT_OF, rLayoutCancelImg.getId());
        lParams.setMargins(0, 5, 10, 0);
        txtWork.setLayoutParams(lParams);

        RelativeLayout.LayoutParams lViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
        TextView textView = new TextView(this);
        textView.setBackgroundColor(Color.parseColor("#dddddd"));
        lViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
        lViewParams.setMargins(0, (int)getResources().getDimension(R.dimen.dynamic_text_top_margin), 0, 0);
        textView.setLayoutParams(lViewParams);

        RelativeLayout.LayoutParams lParamsRI = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        rLayoutCancelImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("onClick:::", "onClick:::");
                new AlertDialog.Builder(ActivityEditProfile.this)
                        .setTitle(getResources().getString(R.string.editperfil_4))
                        .setMessage(getResources().getString(R.string.editperfil_11))
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                rLayoutCancelImg.setVisibility(View.INVISIBLE);
                                pCancelBar.setVisibility(View.VISIBLE);

                                ParseQuery query = ParseQuery.getQuery("User_work_history");
                                // Deletes this row's own entry by its company id, whatever its
                                // place in the list.
                                query.whereEqualTo("objectId", workGetSet.getCompanyId());
                                Log.e("getCompanyId:::", ":::" + workGetSet.getCompanyId());
                                query.findInBackground(new FindCallback<ParseObject>() {
                                    @Override
                                    public void done(List<ParseObject> objects, ParseException e) {
                                        // A query error or no match restores the button with no
                                        // message.
                                        if (e != null || objects.isEmpty()){
                                            pCancelBar.setVisibility(View.INVISIBLE);
                                            rLayoutCancelImg.setVisibility(View.VISIBLE);
                                            return;
                                        }
                                        if (e == null){
                                            for (ParseObject object : objects) {
                                                object.deleteInBackground(new DeleteCallback() {
                                                    @Override
                                                    public void done(ParseException e) {
                                                        // The spinner hides on both outcomes; success
                                                        // removes the row, its list entries and the shared
                                                        // list entry.
                                                        pCancelBar.setVisibility(View.INVISIBLE);
                                                        if (e != null){
                                                            rLayoutCancelImg.setVisibility(View.VISIBLE);
                                                            return;
                                                        }
                                                        lLayoutWorkExp.removeView(layoutWork);
                                                        txtWorkList.remove(txtWork);
                                                        layoutWorkHistoryList.remove(layoutWork);
                                                        if (LoginUserProfileFragment.getInstance() != null){
                                                            LoginUserProfileFragment.getInstance().listWorkHistory.remove(workGetSet);
                                                            LoginUserProfileFragment.getInstance().fetchUpdatedWorkFlag = 1;
                                                        } else {
                                                            ActivityProfile.getInstance().listWorkHistory.remove(workGetSet);
                                                            ActivityProfile.getInstance().fetchUpdatedWorkFlag = 1;
                                                        }


                                                        // Renumbers the tags so each equals its row's index
                                                        // again, keeping tag + 1 equal to the entry's
                                                        // position in the shared list.
                                                        for (int i = 0; i < layoutWorkHistoryList.size(); i++){
                                                            layoutWorkHistoryList.get(i).setTag(i);
                                                        }
                                                    }
                                                });
                                            }

                                        }
                                    }
                                });

                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        });

        layoutWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tag + 1 is the list position, because rows start at list entry 1; tag 0 opens
                // entry 1.
                int position = (int)v.getTag();
                final int pos = position + 1;
                Log.e("position?????", "position?????" + pos);
                String getWork = txtWork.getText().toString();
                Log.e("getWork?????", "getWork?????" + getWork);
                Intent t = new Intent(ActivityEditProfile.this, ActivityEditWorkExp.class);
                t.putExtra("userWorkHistory", getWork);
                t.putExtra("selectedPosition", pos);
                startActivityForResult(t, Config.updateWorkHistory);
                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            }
        });

        layoutWork.addView(txtWork);
        layoutWork.addView(textView);
        layoutWork.addView(rLayoutCancelImg);
        layoutWork.addView(pCancelBar);
        lLayoutWorkExp.addView(layoutWork);
    }

    @Override
    public void onBackPressed() {
        // The explicit finish and transition give the system back button the same slide-right exit
        // as the header button.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    /**
     * Orders education entries by batchFrom parsed as an int, largest first, e.g. 8 before 5.
     * Equal values return 0, and Collections.sort is stable, so ties keep their current order. A
     * value that is not an integer throws NumberFormatException out of the sort in
     * showEducationList, where it is not caught.
     */
    public class CustomComparator implements Comparator<EducationGetSet> {
        @Override
        public int compare(EducationGetSet lhs, EducationGetSet rhs) {
            if (Integer.parseInt(lhs.getBatchFrom()) > Integer.parseInt(rhs.getBatchFrom())){
                return -1;
            } else if (Integer.parseInt(lhs.getBatchFrom()) < Integer.parseInt(rhs.getBatchFrom())){
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Orders work entries by getFromYear parsed as an int, largest first, with equal years
     * returning 0 so the stable sort keeps their order. A non-integer year throws
     * NumberFormatException out of the sort in showWorkList.
     */
    public class CustomWorkComparator implements Comparator<WorkHistoryGetSet> {
        @Override
        public int compare(WorkHistoryGetSet lhs, WorkHistoryGetSet rhs) {
            if (Integer.parseInt(lhs.getFromYear()) > Integer.parseInt(rhs.getFromYear())){
                return -1;
            } else if (Integer.parseInt(lhs.getFromYear()) < Integer.parseInt(rhs.getFromYear())){
                return 1;
            } else {
                return 0;
            }
        }
    }
}

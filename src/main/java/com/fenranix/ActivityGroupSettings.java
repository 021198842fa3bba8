/*
 * Shows and edits the settings of one group chat: its name, photo, member list, who may add
 * members, and leaving the group. All group data is read from the ActivityGroupChat instance
 * (groupId, groupName, group_img, listGroupUsers). uiInitialize sets the current user's admin and
 * add-members flags from that list before the member rows are built, because visibility and the
 * remove buttons depend on them. Each change is written to the Firebase Realtime Database twice:
 * once under the group node and once under each member's copy of the group. A new photo goes
 * through an image picker, a square crop and Firebase Storage. Leaving the group may promote a
 * random remaining member and send a Parse push to the others, then deletes the current user's
 * entries and closes the chat screens.
 */
package com.fenranix;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.firebase.client.Firebase;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.models.GroupUserGetSet;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParsePush;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SendCallback;
import com.sw926.imagefileselector.ErrorResult;
import com.sw926.imagefileselector.ImageCropper;
import com.sw926.imagefileselector.ImageFileSelector;
import com.utils.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the fixed controls registered in uiInitialize, and onClick
 * dispatches on the view id. Rows built in showGroupMembers use their own anonymous listeners
 * instead.
 */
public class ActivityGroupSettings extends AppCompatActivity implements OnClickListener {

    private CoordinatorLayout mainLayout;
    private ProgressBar pBarSettings, pBarAddParticipants;
    private RelativeLayout rLayoutBack, rLayoutUpdateGroupPhoto, etGroupName, rLayoutOpc;
    private LinearLayout lLayoutGroupMembers;

    private ImageView imgGroup;
    /**
     * Holds the remove buttons in row order. The removal handler renumbers their tags from this
     * list, so it must stay in step with the rows in lLayoutGroupMembers.
     */
    private List<RelativeLayout> listLayouts;

    private TextView txtAppTitle, txtGroupName, txtAdminSettings, txtGroupMembers, txtAddParticipants, txtExitGroup, etGroupNamer;
    private RadioButton radioAnyOne, radioOnlyAdmin;
    private Typeface typeLatoRegular, typeLatoBold;
    private CardView card_viewAdminSettings, card_viewAddParticipants, card_viewExitGroup;
    /**
     * Hold the current user's isAdmin and add-participants values, copied from listGroupUsers in
     * uiInitialize. Both stay "" if the user is not found, and every check treats that like any
     * value other than "1".
     */
    private String getIsAdmin = "", canAddMembers = "";
    private FirebaseStorage storage = FirebaseStorage.getInstance();
    /**
     * Holds the last add_participant value read from the database when a non-admin taps add
     * participants. A missing field becomes the string "null" through String.valueOf.
     */
    private String getAddUsersFlag = "";
    /**
     * Legacy client reference to the group's users node. makeAdmin and saveAdminSettings assign
     * it, and their query callbacks read it later, so each callback sees whatever was assigned
     * last when it fires.
     */
    private Firebase ref1;

    /**
     * The picker and cropper form a chain: a picked file goes to the cropper, and the cropped file
     * is shown and uploaded. mCurrentSelectFile holds the picked file until cropping succeeds.
     */
    private ImageFileSelector mImageFileSelector;
    private File mCurrentSelectFile;
    private ImageCropper mImageCropper;
    /**
     * Remembers, under the camera permission name, that the photo permissions were already
     * requested once. onClick uses this to tell a first request apart from a later one where no
     * rationale is allowed.
     */
    private SharedPreferences permissionStatus;
    private static final int PERMISSION_CALLBACK_CONSTANT = 100;
    private static final int REQUEST_PERMISSION_SETTING = 101;
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Set when the user is sent to the app settings screen. onActivityResult and onPostResume
     * clear it, and each checks the camera permission before opening the picker.
     */
    private boolean sentToSettings = false;
    private int userId = 1;
    private int adminId = 2;

    List<GroupUserGetSet> listValues;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be set before setContentView, or the inflated views keep the default
        // theme. showGroupMembers reads the same preference to pick the member name color.
        SharedPreferences tema = getSharedPreferences("temaCheck", 0);
        boolean isModoNoturno = tema.getBoolean("temaCondition", false);
        if (isModoNoturno) {
            setTheme(R.style.DarkTheme);
        } else {
            setTheme(R.style.AppTheme);
        }

        setContentView(R.layout.layout_group_settings);

        // Drawing system bar backgrounds needs API 21, so the flag is added only on those
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        permissionStatus = getSharedPreferences("permissionStatus", MODE_PRIVATE);

        // Order matters here. uiInitialize loads the fonts that setTypeface applies, and it sets
        // getIsAdmin, which showGroupMembers reads to decide whether remove buttons show.
        uiInitialize();
        setTypeface();
        initializeImageSelectLib();
        showGroupMembers();
        showGroupImage();
    }

    /**
     * Binds the views, fills in the group name, registers clicks and derives the current user's
     * rights from listGroupUsers. Worked case: an admin whose add_participant is "0" sees add
     * participants with the only-admin radio checked. A non-admin with "0" loses add participants,
     * photo change and name editing.
     */
    private void uiInitialize() {
        this.listLayouts = new ArrayList<>();
        this.typeLatoRegular = Typeface.createFromAsset(this.getAssets(), "fonts/Lato-Regular.ttf");
        this.typeLatoBold = Typeface.createFromAsset(this.getAssets(), "fonts/Lato-Bold.ttf");

        mainLayout = (CoordinatorLayout) findViewById(R.id.mainLayout);

        pBarSettings = (ProgressBar) findViewById(R.id.pBarSettings);
        pBarAddParticipants = (ProgressBar) findViewById(R.id.pBarAddParticipants);

        card_viewAddParticipants = (CardView) findViewById(R.id.card_viewAddParticipants);
        card_viewAdminSettings = (CardView) findViewById(R.id.card_viewAdminSettings);
        card_viewExitGroup = (CardView) findViewById(R.id.card_viewExitGroup);


        txtGroupName = (TextView) findViewById(R.id.txtGroupName);
        txtAdminSettings = (TextView) findViewById(R.id.txtAdminSettings);
        txtGroupMembers = (TextView) findViewById(R.id.txtGroupMembers);
        txtAddParticipants = (TextView) findViewById(R.id.txtAddParticipants);
        txtExitGroup = (TextView) findViewById(R.id.txtExitGroup);
        txtAppTitle = (TextView) findViewById(R.id.txtAppTitle);
        etGroupNamer = (TextView) findViewById(R.id.etGroupNamer);
        etGroupName = (RelativeLayout) findViewById(R.id.etGroupName);

        // The name appears both in the header and in the editable field, and
        // showEditGroupNameDialog later prefills from etGroupNamer.
        etGroupNamer.setText(ActivityGroupChat.getInstance().groupName);
        txtAppTitle.setText(ActivityGroupChat.getInstance().groupName);

        radioAnyOne = (RadioButton) findViewById(R.id.radioAnyOne);
        radioOnlyAdmin = (RadioButton) findViewById(R.id.radioOnlyAdmin);

        rLayoutUpdateGroupPhoto = (RelativeLayout) findViewById(R.id.rLayoutUpdateGroupPhoto);
        rLayoutBack = (RelativeLayout) findViewById(R.id.rLayoutBack);
        lLayoutGroupMembers = (LinearLayout) findViewById(R.id.lLayoutGroupMembers);
        rLayoutOpc = findViewById(R.id.rLayoutOpc);
        // The rLayoutOpc row is hidden on this screen in every case.
        rLayoutOpc.setVisibility(View.GONE);


        imgGroup = (ImageView) findViewById(R.id.imgGroup);

        rLayoutUpdateGroupPhoto.setOnClickListener(this);
        card_viewAddParticipants.setOnClickListener(this);
        etGroupName.setOnClickListener(this);
        rLayoutBack.setOnClickListener(this);
        radioAnyOne.setOnClickListener(this);
        radioOnlyAdmin.setOnClickListener(this);

        card_viewExitGroup.setOnClickListener(this);

        // Scans the members for the current user. The loop stops early only for a non-admin, after
        // hiding the admin settings card. For an admin it keeps scanning, and a later entry with
        // the same id would overwrite both flags.
        for (int i = 0; i < ActivityGroupChat.getInstance().listGroupUsers.size(); i++) {

            if (ParseUser.getCurrentUser().getObjectId().equals(ActivityGroupChat.getInstance().listGroupUsers.get(i).getUserId())) {
                getIsAdmin = ActivityGroupChat.getInstance().listGroupUsers.get(i).getIsAdmin();
                canAddMembers = ActivityGroupChat.getInstance().listGroupUsers.get(i).getAddParticipants();
                if (!getIsAdmin.equals("1")) {
                    card_viewAdminSettings.setVisibility(View.GONE);
                    break;
                }
            }
        }
        Log.e("getIsAdmin??", "??" + getIsAdmin);
        Log.e("canAddMembers??", "??" + canAddMembers);

        // An admin always sees add participants, and the radios mirror canAddMembers. For a
        // non-admin, "1" allows adding, photo change and name editing. Any other value, including
        // "" when the user was not found, disables all three.
        if (getIsAdmin.equals("1")) {
            card_viewAddParticipants.setVisibility(View.VISIBLE);
            if (canAddMembers.equals("1")) {
                radioAnyOne.setChecked(true);
                radioOnlyAdmin.setChecked(false);
            } else {
                radioOnlyAdmin.setChecked(true);
                radioAnyOne.setChecked(false);
            }
        } else {
            if (canAddMembers.equals("1")) {
                card_viewAddParticipants.setVisibility(View.VISIBLE);
                rLayoutUpdateGroupPhoto.setEnabled(true);
                rLayoutUpdateGroupPhoto.setVisibility(View.VISIBLE);
                etGroupName.setEnabled(true);
            } else {
                card_viewAddParticipants.setVisibility(View.GONE);
                rLayoutUpdateGroupPhoto.setEnabled(false);
                rLayoutUpdateGroupPhoto.setVisibility(View.GONE);
                etGroupName.setEnabled(false);
            }
        }

    }

    /**
     * Loads the stored group photo only when group_img is non-empty; otherwise the layout's
     * default image stays.
     */
    private void showGroupImage()
    {
        if(!ActivityGroupChat.getInstance().group_img.equals(""))
        {
            loadImage(imgGroup,ActivityGroupChat.getInstance().group_img );
        }
    }

    /**
     * Applies the regular font that uiInitialize loaded, so it must run after that method.
     */
    private void setTypeface() {
        txtGroupName.setTypeface(typeLatoRegular);
        txtAdminSettings.setTypeface(typeLatoRegular);
        txtGroupMembers.setTypeface(typeLatoRegular);
        txtAddParticipants.setTypeface(typeLatoRegular);
        txtExitGroup.setTypeface(typeLatoRegular);
        etGroupNamer.setTypeface(typeLatoRegular);
        radioAnyOne.setTypeface(typeLatoRegular);
        radioOnlyAdmin.setTypeface(typeLatoRegular);
    }

    /**
     * Wires the picker and cropper callbacks. chooseImage starts the picker with request code 2,
     * and a picked file is cropped with request code 3. Both results arrive through
     * onActivityResult, which forwards them here.
     */
    private void initializeImageSelectLib() {
        ImageFileSelector.setDebug(true);
        mImageFileSelector = new ImageFileSelector(this);
        mImageFileSelector.setCallback(new ImageFileSelector.Callback() {

            @Override
            public void onSuccess(String file) {
                // An empty path counts as a failed pick and only shows a toast. Otherwise the crop
                // asks for a 1000 by 1000 square output.
                if (!TextUtils.isEmpty(file)) {
                    mCurrentSelectFile = new File(file);
                    if (mCurrentSelectFile != null) {
                        mImageCropper.setOutPut(1000, 1000);
                        mImageCropper.setOutPutAspect(1, 1);
                        mImageCropper.cropImage(ActivityGroupSettings.this, mCurrentSelectFile.getPath(), 3);
                    }
                } else {
                    Toast.makeText(ActivityGroupSettings.this, getString(R.string.text_chat6), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(ErrorResult result) {
                // Each picker failure maps to its own toast, and other results are ignored.
                switch (result) {
                    case permissionDenied:
                        Toast.makeText(ActivityGroupSettings.this, getString(R.string.text_perfil6), Toast.LENGTH_LONG).show();
                        break;
                    case canceled:
                        Toast.makeText(ActivityGroupSettings.this, getString(R.string.text_perfil7), Toast.LENGTH_LONG).show();
                        break;
                    case error:
                        Toast.makeText(ActivityGroupSettings.this, getString(R.string.text_perfil8), Toast.LENGTH_LONG).show();
                        break;
                    default:
                        break;
                }
            }
        });

        // The cropper is created here during onCreate, before any picked file can arrive, so the
        // picker callback finds it ready.
        mImageCropper = new ImageCropper();
        mImageCropper.setCallback(new ImageCropper.ImageCropperCallback() {

            @Override
            public void onSuccess(String file) {
                // The cropped file is shown at once from its local file URI, before the upload
                // finishes, and the same URI is passed to the upload.
                mCurrentSelectFile = null;
                loadImage(imgGroup,"file://" + file);
                uploadGroupPicToServer("file://" + file);
            }

            @Override
            public void onError(ImageCropper.CropperErrorResult result) {
                // Each crop failure maps to its own toast, and nothing is shown or uploaded.
                switch (result) {
                    case canceled:
                        Toast.makeText(ActivityGroupSettings.this, getString(R.string.text_perfil10), Toast.LENGTH_LONG).show();
                        break;
                    case error:
                        Toast.makeText(ActivityGroupSettings.this, getString(R.string.text_perfil9), Toast.LENGTH_LONG).show();
                        break;
                    case notSupport:
                        Toast.makeText(ActivityGroupSettings.this, getString(R.string.text_perfil11), Toast.LENGTH_LONG).show();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Uploads the cropped image to the images/ folder of Firebase Storage. It then writes the
     * download URL as group_img to the group node and to every member's
     * users/<id>/groups/<groupId> entry. Only success listeners are attached, so a failed upload
     * or URL lookup writes nothing and shows nothing.
     */
    private void uploadGroupPicToServer(String url) {

        // The group node reference is built before the upload starts so the nested callbacks can
        // write to it.
        final Firebase imgRef = new Firebase(Config.firebase_group_msg_url + "/" + ActivityGroupChat.getInstance().groupId);

        Uri uriSavedImage = Uri.parse(url);

        Log.e("", "" + uriSavedImage.toString());
        // The upload starts only when the storage reference is non-null.
        final StorageReference storageRef = storage.getReferenceFromUrl(Config.firebase_storage_url).child("images/");
        if (storageRef != null) {
            // The object name is the current time, a random UUID and "_gallery", so uploads made
            // at the same moment get distinct names.
            final StorageReference imageGalleryRef = storageRef.child(DateFormat.format("yyyy-MM-dd_HHmmss", new Date()).toString() + "_" + UUID.randomUUID().toString() + "_" + "gallery");
            UploadTask uploadTask = imageGalleryRef.putFile(uriSavedImage);

            uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {

                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    // The download URL is only available after the upload succeeds, which is why
                    // there is a second asynchronous step.
                    imageGalleryRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {

                        @Override
                        public void onSuccess(Uri uri) {
                            // updateChildren changes only group_img on the group node and leaves
                            // its other fields as they are.
                            Map update = new HashMap<String, Object>();
                            update.put("group_img", "" + uri.toString());
                            imgRef.updateChildren(update);

                            // The member list is read when the URL arrives, not when the upload
                            // began, so members added or removed meanwhile are reflected.
                            for (int i = 0; i < ActivityGroupChat.getInstance().listGroupUsers.size(); i++) {
                                Firebase ref1 = new Firebase(Config.firebase_users_url + "/" + ActivityGroupChat.getInstance().listGroupUsers.get(i).getUserId() + "/" + "groups" + "/" + ActivityGroupChat.getInstance().groupId);
                                Map<String, Object> updates = new HashMap<String, Object>();
                                updates.put("group_img", uri.toString());
                                ref1.updateChildren(updates);
                            }
                        }
                    });
                }
            });
        }

    }

    private void loadImage(ImageView avatar, String path) {
        try {
            RequestOptions options = RequestOptions
                    .fitCenterTransform()
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .apply(RequestOptions.circleCropTransform())
                    .override(250, 250);
            Glide.with(getApplicationContext())
                    .load(path)
                    .apply(options)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(avatar);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the member rows from listGroupUsers. It clears the container and listLayouts, then
     * adds one row per member with the name, an admin badge and a remove button. Each remove
     * button is tagged with its row's index in the container, which equals the member's index in
     * listGroupUsers because the container was just cleared. Worked case: members A, B and C give
     * tags 0, 1 and 2. An empty list leaves the existing rows untouched, and any exception is only
     * printed.
     */
    private void showGroupMembers() {

        try {
            if (ActivityGroupChat.getInstance() != null) {
                if (ActivityGroupChat.getInstance().listGroupUsers.size() > 0) {
                    this.lLayoutGroupMembers.setVisibility(View.VISIBLE);
                    this.lLayoutGroupMembers.removeAllViews();

                    // listLayouts is rebuilt in row order so the removal handler can renumber the
                    // tags by position.
                    listLayouts = new ArrayList<>();

                    for (final GroupUserGetSet firebaseUserGetSet : ActivityGroupChat.getInstance().listGroupUsers) {

                        // Each row is an outer layout holding a name layout with a top margin of
                        // 20. That inner layout carries the name on the left and the badge and
                        // remove button on the right.
                        RelativeLayout layoutParticipants = new RelativeLayout(this);
                        layoutParticipants.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

                        RelativeLayout rLayoutUserName = new RelativeLayout(this);
                        RelativeLayout.LayoutParams relativeParams9 = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        relativeParams9.setMargins(0, 20, 0, 0);
                        rLayoutUserName.setLayoutParams(relativeParams9);

                        final TextView txtUserName = new TextView(this);
                        txtUserName.setTextSize(14);
                        txtUserName.setText(firebaseUserGetSet.getUserName().trim());
                        // The name color follows the same night-mode preference that onCreate
                        // reads.
                        SharedPreferences tema = getSharedPreferences("temaCheck", 0);
                        boolean isModoNoturno = tema.getBoolean("temaCondition", false);
                        if (isModoNoturno) {
                            txtUserName.setTextColor(getResources().
                                    getColor(R.color.whiteColor));
                        } else {
                            txtUserName.setTextColor(getResources().
                                    getColor(R.color.main_color));
                        }
                        txtUserName.setTypeface(this.typeLatoRegular);

                        RelativeLayout.LayoutParams relativeParams6 = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        relativeParams6.addRule(RelativeLayout.CENTER_VERTICAL);
                        relativeParams6.setMargins(0, 0, 0, 0);
                        txtUserName.setLayoutParams(relativeParams6);


                        RelativeLayout layoutAdmin = new RelativeLayout(this);
                        layoutAdmin.setBackgroundResource(R.drawable.admin_bg);
                        RelativeLayout.LayoutParams relativeParams5 = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        relativeParams5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        relativeParams5.addRule(RelativeLayout.CENTER_VERTICAL);
                        layoutAdmin.setLayoutParams(relativeParams5);
                        // View.generateViewId needs API 17, so older devices reuse one fixed id.
                        // That is enough because each badge only needs an id unique within its own
                        // row layout, where the remove button's rules refer to it.
                        if (Build.VERSION.SDK_INT >= 17)
                            layoutAdmin.setId(View.generateViewId());
                        else
                            layoutAdmin.setId(R.id.adminId);

                        final TextView txtAdmin = new TextView(this);
                        RelativeLayout.LayoutParams relativeParams3 = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        relativeParams3.setMargins(12, 12, 12, 12);
                        txtAdmin.setLayoutParams(relativeParams3);
                        txtAdmin.setText(getString(R.string.text_chat13));
                        txtAdmin.setTypeface(this.typeLatoRegular);
                        txtAdmin.setTextColor(getResources().getColor(R.color.whiteColor));
                        txtAdmin.setTextSize(12);
                        layoutAdmin.addView(txtAdmin);
                        rLayoutUserName.addView(layoutAdmin);


                        final RelativeLayout layoutRemoveUser = new RelativeLayout(this);
                        // Buttons are added in the same order as the rows, so listLayouts indices
                        // match row positions.
                        listLayouts.add(layoutRemoveUser);
                        layoutRemoveUser.setBackgroundResource(R.drawable.admin_bg);
                        RelativeLayout.LayoutParams relativeParams61 = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                        relativeParams61.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        relativeParams61.addRule(RelativeLayout.CENTER_VERTICAL);

                        Log.e("layoutAdmin.getId():::", ":::" + layoutAdmin.getId());
                        // ALIGN_LEFT and ALIGN_RIGHT on the badge id give the remove button the
                        // badge's edges, so the two occupy the same spot. Visibility then decides
                        // which one shows.
                        relativeParams61.addRule(RelativeLayout.ALIGN_LEFT, layoutAdmin.getId());
                        relativeParams61.addRule(RelativeLayout.ALIGN_RIGHT, layoutAdmin.getId());
                        layoutRemoveUser.setLayoutParams(relativeParams61);

                        TextView txtRemove = new TextView(this);
                        RelativeLayout.LayoutParams relativeParams41 = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        relativeParams41.addRule(RelativeLayout.CENTER_IN_PARENT);
                        relativeParams41.setMargins(12, 12, 12, 12);
                        txtRemove.setLayoutParams(relativeParams41);
                        txtRemove.setText(getString(R.string.text_chat14));
                        txtRemove.setTypeface(this.typeLatoRegular);
                        txtRemove.setTextColor(getResources().getColor(R.color.whiteColor));
                        txtRemove.setTextSize(12);
                        layoutRemoveUser.addView(txtRemove);

                        // Admin rows show the badge and never a remove button. Other rows show the
                        // remove button only when the current user is an admin. INVISIBLE rather
                        // than GONE keeps the hidden view's space in the layout.
                        if (firebaseUserGetSet.getIsAdmin().equals("1")) {
                            layoutAdmin.setVisibility(View.VISIBLE);
                            layoutRemoveUser.setVisibility(View.INVISIBLE);
                        } else {
                            layoutAdmin.setVisibility(View.INVISIBLE);
                            if (getIsAdmin.equals("1")) {
                                layoutRemoveUser.setVisibility(View.VISIBLE);
                            } else {
                                layoutRemoveUser.setVisibility(View.INVISIBLE);
                            }
                        }

                        // The tag is read at click time. After earlier removals have renumbered
                        // it, it may differ from the value set when the row was built.
                        layoutRemoveUser.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(final View v) {
                                Log.e("getTag:::", ":::" + v.getTag());

                                removeUser((Integer)v.getTag());
                            }

                            // Asks for confirmation, naming the member from the row's text. Only
                            // the positive button changes anything.
                            private void removeUser(final Integer tag) {

                                AlertDialog.Builder builder = new AlertDialog.Builder(ActivityGroupSettings.this);
                                builder.setTitle(getString(R.string.text_chat15));
                                builder.setMessage(getString(R.string.text_chat16)
                                        + txtUserName.getText().toString() + "?");
                                builder.setPositiveButton(getString(R.string.text_chat17), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        // The tag is turned back into a user when the removal is
                                        // confirmed, not when the row is built, and the user leaves
                                        // listGroupUsers at once. "otherUser" means only the
                                        // database entries are deleted; no activity is finished.
                                        removeUserFromGroup(ActivityGroupChat.getInstance().groupId, ActivityGroupChat.getInstance().listGroupUsers.remove((int) tag).getUserId(), "otherUser");
                                        // The row and its button leave the container and
                                        // listLayouts before the loop below runs. The remaining
                                        // buttons are then renumbered 0..n-1, so each tag again
                                        // equals its row's position in listGroupUsers.
                                        lLayoutGroupMembers.removeView(layoutParticipants);
                                        listLayouts.remove(layoutRemoveUser);

                                        Log.e("size?????", "????" + ActivityGroupChat.getInstance().listGroupUsers.size());

                                        // renumber the remaining remove buttons
                                        for(int index = 0; index < listLayouts.size(); index++){
                                            listLayouts.get(index).setTag(index);
                                        }

                                        dialog.dismiss();
                                    }
                                });

                                // Cancelling leaves the list, the rows and the database untouched.
                                builder.setNegativeButton(getString(R.string.text_chat18), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                                AlertDialog alert = builder.create();
                                alert.show();
                            }
                        });

                        rLayoutUserName.addView(txtUserName);
                        rLayoutUserName.addView(layoutRemoveUser);
                        layoutParticipants.addView(rLayoutUserName);
                        lLayoutGroupMembers.addView(layoutParticipants);

                        // The index is taken after addView, so it is the row's final position in
                        // the container.
                        int position = lLayoutGroupMembers.indexOfChild(layoutParticipants);
                        Log.e("position::::", "::::" + position);
                        layoutRemoveUser.setTag(position);

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Deletes the membership from both sides: every child of groups/<groupId>/users whose user_id
     * matches, and the users/<userId>/groups/<groupId> node. The two reads run independently with
     * no ordering between them, and cancelled reads are ignored. With userType "currentUser", once
     * the group-side read returns, the progress bar hides, the chat and friends screens are
     * finished and this screen ends with RESULT_OK.
     */
    private void removeUserFromGroup(final String groupId, final String userId, final String userType) {
        Query applesQuery = FirebaseDatabase.getInstance().getReference().child("groups").child(groupId).child("users").orderByChild("user_id").equalTo(userId);
        Query applesQuery1 = FirebaseDatabase.getInstance().getReference().child("users").child(userId).child("groups").child(groupId);

        applesQuery.addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The query can match several children, and every match is removed. With no match
                // the loop does nothing, but the close steps below still run.
                for (DataSnapshot appleSnapshot : dataSnapshot.getChildren()) {
                    appleSnapshot.getRef().removeValue();
                }
                // Each close step has its own try, so a failure in one does not skip the rest.
                if (userType.equals("currentUser")) {
                    try {
                        pBarSettings.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (ActivityGroupChat.getInstance() != null)
                            ActivityGroupChat.getInstance().finish();
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    try {
                        if (ActivityShowAllFriends.getInstance() != null)
                            ActivityShowAllFriends.getInstance().finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        Intent returnIntent = new Intent();
                        setResult(RESULT_OK, returnIntent);
                        finish();
                        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {
            }
        });

        applesQuery1.addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The snapshot's own reference is removed whether or not any data was found there.
                dataSnapshot.getRef().removeValue();
            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {
            }
        });
    }

    /**
     * Finishes explicitly after the default handling so the right-slide transition can be applied.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    /**
     * The picker receives every result first. An exception there is only printed and does not stop
     * the handling of this screen's request code below.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            mImageFileSelector.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        } catch (Exception e) {
            e.printStackTrace();
        }

        switch (requestCode) {
            case PERMISSION_CALLBACK_CONSTANT: {
                //check if all permissions are granted
                boolean allgranted = false;
                // Worked case: [GRANTED, DENIED, GRANTED] stops at index 1 with false. An empty
                // result array also leaves it false.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        allgranted = true;
                    } else {
                        allgranted = false;
                        break;
                    }
                }

                // If all permissions are granted, the picker opens. Otherwise, if the system still
                // allows a rationale for any of the three, a dialog offers to ask again; if not,
                // only a toast shows.
                if (allgranted) {
                    chooseImage();
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsRequired[0]) || ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsRequired[1]) || ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsRequired[2])) {

                    AlertDialog.Builder builder;

                    builder = new AlertDialog.Builder(this);

                    builder.setTitle(getString(R.string.text_perfil1));
                    builder.setMessage(getString(R.string.text_perfil2));
                    builder.setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // Asking again reuses PERMISSION_CALLBACK_CONSTANT, so the answer
                            // returns to this same method.
                            ActivityCompat.requestPermissions(ActivityGroupSettings.this, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
                        }
                    });
                    builder.setNegativeButton(getString(R.string.text_perfil3), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                } else {
                    Toast.makeText(getBaseContext(), getString(R.string.text_perfil5), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Dispatches clicks from the controls registered in uiInitialize by view id. Radio clicks
     * write immediately, with no confirmation.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rLayoutBack:
                onBackPressed();
                break;
            case R.id.rLayoutUpdateGroupPhoto:
                // If any of camera, write storage or read storage is missing, the permission flow
                // starts. When all are granted, the picker opens directly.
                if (ActivityCompat.checkSelfPermission(this, permissionsRequired[0]) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, permissionsRequired[1]) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, permissionsRequired[2]) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsRequired[0]) || ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsRequired[1]) || ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsRequired[2])) {

                        AlertDialog.Builder builder;

                        builder = new AlertDialog.Builder(this);

                        builder.setTitle(getString(R.string.text_perfil1));
                        builder.setMessage(getString(R.string.text_perfil2));
                        builder.setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                // The request is repeated with the same code so the answer reaches
                                // onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(ActivityGroupSettings.this, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
                            }
                        });
                        builder.setNegativeButton(getString(R.string.text_perfil3), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        builder.show();
                    } else if (permissionStatus.getBoolean(permissionsRequired[0], false)) {

                        // Here no rationale is allowed but the flag from an earlier tap is set,
                        // which points to a permanent denial. The dialog therefore sends the user
                        // to the app settings screen and marks sentToSettings.
                        AlertDialog.Builder builder;

                        builder = new AlertDialog.Builder(this);

                        builder.setTitle(getString(R.string.text_perfil1));
                        builder.setMessage(getString(R.string.text_perfil2));
                        builder.setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                sentToSettings = true;
                                // The app details screen is opened for a result with
                                // REQUEST_PERMISSION_SETTING. onActivityResult or onPostResume
                                // opens the picker once the camera permission is granted.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                                Toast.makeText(getBaseContext(), getString(R.string.text_perfil4), Toast.LENGTH_LONG).show();
                            }
                        });
                        builder.setNegativeButton(getString(R.string.text_perfil3), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        builder.show();
                    } else {
                        //just request the permission
                        ActivityCompat.requestPermissions(this, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
                    }
                    // The flag is written after the branch is chosen. So the first tap still sees
                    // false and requests directly, while later taps without a rationale go to
                    // settings.
                    SharedPreferences.Editor editor = permissionStatus.edit();
                    editor.putBoolean(permissionsRequired[0], true);
                    editor.commit();
                } else {
                    //You already have the permission, just go ahead.
                    chooseImage();
                }
                break;

            case R.id.etGroupName:
                showEditGroupNameDialog();
                break;

            case R.id.card_viewAddParticipants:
                // Admins open the add-friends screen directly with request code 300. A RESULT_OK
                // from that screen makes onActivityResult rebuild the member rows.
                if (getIsAdmin.equals("1")) {
                    Intent intent=new Intent(ActivityGroupSettings.this,ActivityAddFriendsToGroup.class);
                    intent.putExtra("addMembers",canAddMembers);
                    startActivityForResult(intent,300);
                    overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                } else {
                    // Non-admins re-read their own add_participant value from the database instead
                    // of relying on canAddMembers from onCreate. A progress bar shows while the
                    // read runs.
                    pBarAddParticipants.setVisibility(View.VISIBLE);
                    Query applesQuery = FirebaseDatabase.getInstance().getReference().child("groups").child(ActivityGroupChat.getInstance().groupId).child("users").orderByChild("user_id").equalTo(ParseUser.getCurrentUser().getObjectId());
                    applesQuery.addListenerForSingleValueEvent(new ValueEventListener() {

                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // The bar hides before any branch, so it clears whether or not a match
                            // was found.
                            pBarAddParticipants.setVisibility(View.GONE);
                            if (dataSnapshot.hasChildren()) {
                                // If several entries match, the last one's value wins. With no
                                // match at all, nothing opens and no message shows.
                                for (DataSnapshot appleSnapshot : dataSnapshot.getChildren()) {
                                    getAddUsersFlag = String.valueOf(appleSnapshot.child("add_participant").getValue());
                                }
                                Log.e("getAddUsersFlag:::", ":::" + getAddUsersFlag);
                                // Only "1" opens the screen. Anything else, including "null" for a
                                // missing field, shows the snackbar.
                                if (getAddUsersFlag.equals("1")) {
                                    Intent intent=new Intent(ActivityGroupSettings.this,ActivityAddFriendsToGroup.class);
                                    intent.putExtra("addMembers",canAddMembers);
                                    startActivityForResult(intent,300);
                                    overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                                } else {
                                    Snackbar snackbar = Snackbar
                                            .make(mainLayout, getString(R.string.text_chat19), Snackbar.LENGTH_LONG);

                                    // Changing message text color
                                    TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                                    textView.setTextColor(Color.WHITE);
                                    snackbar.show();
                                }
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError firebaseError) {
                            // A cancelled read hides the bar and shows the database error message
                            // as a toast.
                            pBarAddParticipants.setVisibility(View.GONE);
                            Toast.makeText(ActivityGroupSettings.this, firebaseError.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                }
                break;

            // Each radio rewrites add_participant for every member: "1" for the any-one radio and
            // "0" for the only-admin radio.
            case R.id.radioAnyOne:
                saveAdminSettings(ActivityGroupChat.getInstance().groupId, "1");
                break;

            case R.id.radioOnlyAdmin:
                saveAdminSettings(ActivityGroupChat.getInstance().groupId, "0");
                break;

            case R.id.card_viewExitGroup:
                exitGroup();
                break;
        }
    }

    /**
     * Confirms leaving the group. Only the positive button acts; the negative one just closes the
     * dialog.
     */
    private void exitGroup() {

        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityGroupSettings.this);
        builder.setTitle(getString(R.string.text_chat20));
        builder.setMessage(getString(R.string.text_chat21));
        builder.setPositiveButton(getString(R.string.text_chat17), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // An admin with members listed first hands the admin role to another member and
                // notifies the others.
                if (getIsAdmin.equals("1")) {
                    if (ActivityGroupChat.getInstance().listGroupUsers.size() > 0) {
                        makeAdmin();
                        sendNotificationsToOtherUsers();
                    } else {
                        try {
                            pBarSettings.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        removeUserFromGroup(ActivityGroupChat.getInstance().groupId, ParseUser.getCurrentUser().getObjectId(), "currentUser");
                        dialog.dismiss();
                    }
                }
                // This removal runs for every confirmed exit, admin or not. The "currentUser" type
                // closes the chat screens once the group-side read returns.
                try {
                    pBarSettings.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                removeUserFromGroup(ActivityGroupChat.getInstance().groupId, ParseUser.getCurrentUser().getObjectId(), "currentUser");
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(getString(R.string.text_chat18), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Sends one Parse push per member other than the current user, aimed at installations whose
     * userId matches and whose isActive is "1". The payload nests the alert fields inside aps with
     * badge 1 and a sound. The body is the sender's name, a colon, a fixed text and the group
     * name. Send results are only logged.
     */
    private void sendNotificationsToOtherUsers() {
        for (int i = 0; i < ActivityGroupChat.getInstance().listGroupUsers.size(); i++) {
            if (!ParseUser.getCurrentUser().getObjectId().equals(ActivityGroupChat.getInstance().listGroupUsers.get(i).getUserId())) {
                JSONObject jsonObj = new JSONObject();
                JSONObject apsObj = new JSONObject();
                JSONObject alertObj = new JSONObject();

                String message = this.getString(R.string.text_chat22);

                // Each put has its own try, so a failure on one field still lets the other fields
                // and the send go ahead.
                try {
                    message = ParseUser.getCurrentUser().get("name") + ": " + message + ActivityGroupChat.getInstance().groupName;
                    alertObj.put("body", message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    alertObj.put("pushType", "group_exit");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    alertObj.put("message", message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    alertObj.put("groupId", ActivityGroupChat.getInstance().groupId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    alertObj.put("groupName", ActivityGroupChat.getInstance().groupName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    alertObj.put("userId", ParseUser.getCurrentUser().getObjectId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    alertObj.put("userName", ParseUser.getCurrentUser().getString("name"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    apsObj.put("badge", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    apsObj.put("sound", "chime.aiff");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    apsObj.put("alert", alertObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    jsonObj.put("aps", apsObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The query narrows delivery to that member's active installations.
                // sendInBackground returns at once and reports through the callback.
                ParsePush parsePush = new ParsePush();
                ParseQuery<ParseInstallation> query = ParseInstallation.getQuery();
                query.whereEqualTo("userId", ActivityGroupChat.getInstance().listGroupUsers.get(i).getUserId());
                query.whereEqualTo("isActive", "1");
                parsePush.setData(jsonObj);
                parsePush.setQuery(query);
                parsePush.sendInBackground(new SendCallback() {
                    @Override
                    public void done(ParseException e) {
                        Log.e("done:::", "done");
                        if (e == null) {
                            Log.e("send notifications:::", "send notifications");
                        } else {
                            Log.e("error in noti send:::", "error in noti send");
                        }
                    }
                });
            }
        }
    }

    /**
     * Picks a random remaining member as the new admin. The current user's first matching entry is
     * removed from listGroupUsers first, so the choice covers only other members. Worked case:
     * four members including the current user leave three, and nextInt(3) returns 0, 1 or 2. If
     * nobody is left, it removes the current user from the group instead.
     */
    private void makeAdmin() {
        Random rand = new Random();

        for (int i = 0; i < ActivityGroupChat.getInstance().listGroupUsers.size(); i++) {
            Log.e("getUserId::", "::" + ActivityGroupChat.getInstance().listGroupUsers.get(i).getUserId());
            if (ParseUser.getCurrentUser().getObjectId().equals(ActivityGroupChat.getInstance().listGroupUsers.get(i).getUserId())) {
                Log.e("contains::::", "::::" + ParseUser.getCurrentUser().getObjectId());
                ActivityGroupChat.getInstance().listGroupUsers.remove(i);
                break;
            }
        }

        Log.e("listGroupUsers.size()::", "::" + ActivityGroupChat.getInstance().listGroupUsers.size());
        if (ActivityGroupChat.getInstance().listGroupUsers.size() > 0) {
            // nextInt needs a positive bound, which the size check above guarantees.
            int index = rand.nextInt(ActivityGroupChat.getInstance().listGroupUsers.size());
            Log.e("index:::", "::::" + index);

            Log.e("getUserId:::", "::::" + ActivityGroupChat.getInstance().listGroupUsers.get(index).getUserId());
            String userId = ActivityGroupChat.getInstance().listGroupUsers.get(index).getUserId();

            final DatabaseReference ref = FirebaseDatabase.getInstance().getReference();
            ref1 = new Firebase(Config.firebase_group_msg_url + "/" + ActivityGroupChat.getInstance().groupId + "/" + "users");

            // The chosen member's entry key is found by user_id, and isAdmin is then set to "1"
            // through ref1 at that key.
            Query userQuery = ref.child("groups").child(ActivityGroupChat.getInstance().groupId).child("users").orderByChild("user_id").equalTo(userId);

            Log.e("userQuery????", "????" + userQuery.getRef());
            userQuery.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(final DataSnapshot dataSnapshot) {
                    Log.e("dataSnapshot????", "????" + dataSnapshot.toString());
                    for (final DataSnapshot userSnapshot : dataSnapshot.getChildren()) {
                        Log.e("userSnapshot????", "????" + userSnapshot.toString());
                        String path = "/" + userSnapshot.getKey();
                        Log.e("path::::", "::::" + path);

                        Log.e("ref::::", "::::" + ref);

                        Map<String, Object> updates = new HashMap<String, Object>();
                        updates.put("isAdmin", "1");

                        Log.e("toString:::", ":::" + ref1.child(path).toString());
                        Log.e("toStringRef:::", ":::" + ref1.child(path).getRef());
                        // updateChildren changes only isAdmin and leaves the member's other fields
                        // as they are.
                        ref1.child(path).updateChildren(updates);

                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        } else {
            try {
                pBarSettings.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            removeUserFromGroup(ActivityGroupChat.getInstance().groupId, ParseUser.getCurrentUser().getObjectId(), "currentUser");
        }
    }


    /**
     * Writes add_participant with the given value for every listed member, running one query per
     * member to find the entry key under groups/<groupId>/users. Each pass reassigns ref1 to the
     * same group users URL, so the callbacks, which read ref1 when they fire, all write into that
     * node. Cancelled reads are ignored.
     */
    private void saveAdminSettings(String groupId, final String value) {

        Log.e("value???", "???" + value);
        final DatabaseReference ref = FirebaseDatabase.getInstance().getReference();

        for (int i = 0; i < ActivityGroupChat.getInstance().listGroupUsers.size(); i++) {
            ref1 = new Firebase(Config.firebase_group_msg_url + "/" + groupId + "/" + "users");
            Query userQuery = ref.child("groups").child(groupId).child("users").orderByChild("user_id").equalTo(ActivityGroupChat.getInstance().listGroupUsers.get(i).getUserId());

            Log.e("userQuery????", "????" + userQuery.getRef());
            userQuery.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(final DataSnapshot dataSnapshot) {
                    Log.e("dataSnapshot????", "????" + dataSnapshot.toString());
                    for (final DataSnapshot userSnapshot : dataSnapshot.getChildren()) {
                        Log.e("userSnapshot????", "????" + userSnapshot.toString());
                        String path = "/" + userSnapshot.getKey();
                        Log.e("path::::", "::::" + path);

                        Log.e("ref::::", "::::" + ref);

                        Map<String, Object> updates = new HashMap<String, Object>();
                        updates.put("add_participant", value);

                        Log.e("toString:::", ":::" + ref1.child(path).toString());
                        Log.e("toStringRef:::", ":::" + ref1.child(path).getRef());
                        ref1.child(path).updateChildren(updates);

                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }
    }

    /**
     * Opens a full-width dialog to edit the group name, prefilled from etGroupNamer when it is
     * non-empty.
     */
    private void showEditGroupNameDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.layout_edit_group_name_dialog);

        final EditText editTextGrpName = (EditText) dialog.findViewById(R.id.editTextGrpName);
        // Focus plus SHOW_FORCED opens the keyboard together with the dialog. The OK handler
        // toggles it closed with HIDE_IMPLICIT_ONLY.
        editTextGrpName.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        if (etGroupNamer.getText().length() > 0) {
            editTextGrpName.append(etGroupNamer.getText().toString());
        }

        RelativeLayout txtOk = (RelativeLayout) dialog.findViewById(R.id.txtOk);
        TextView txtOkr= dialog.findViewById(R.id.txtOkr);
        txtOkr.setTypeface(this.typeLatoRegular);
        editTextGrpName.setTypeface(this.typeLatoRegular);

        txtOk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // An entry that is empty after trimming is rejected. Otherwise the trimmed text is
                // shown locally and saved.
                if (editTextGrpName.getText().toString().trim().length() == 0) {
                    Toast.makeText(ActivityGroupSettings.this, getString(R.string.text_chat23), Toast.LENGTH_SHORT).show();
                } else {
                    etGroupNamer.setText(editTextGrpName.getText().toString().trim());
                    updateGroupName(editTextGrpName.getText().toString().trim());
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                    dialog.dismiss();
                }
            }
        });
        // The window attributes are copied, widened to match the parent and set before show, so
        // the dialog opens at full width.
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();

        wmlp.copyFrom(window.getAttributes());
        wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wmlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wmlp);
        dialog.show();
    }

    /**
     * Writes the new name to the group node and to each member's users/<id>/groups/<groupId> copy,
     * the same way the photo URL is spread. The writes are not awaited, and their results are not
     * checked.
     */
    private void updateGroupName(String name) {
        Firebase ref1 = new Firebase(Config.firebase_group_msg_url + "/" + ActivityGroupChat.getInstance().groupId);
        Map<String, Object> updates = new HashMap<String, Object>();
        updates.put("group_name", name);
        ref1.updateChildren(updates);

        for (int i = 0; i < ActivityGroupChat.getInstance().listGroupUsers.size(); i++) {
            Firebase ref = new Firebase(Config.firebase_users_url + "/" + ActivityGroupChat.getInstance().listGroupUsers.get(i).getUserId() + "/" + "groups" + "/" + ActivityGroupChat.getInstance().groupId);
            Map<String, Object> updates1 = new HashMap<String, Object>();
            updates1.put("group_name", name);
            ref.updateChildren(updates1);
        }
    }

    /**
     * Order matters. Index 0, the camera, is the preference key and the only permission checked
     * after returning from settings. All three indices are tested in onClick and in the rationale
     * checks.
     */
    String[] permissionsRequired = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Request code 2 sends the picker's result back through onActivityResult to
     * mImageFileSelector.
     */
    private void chooseImage() {
        mImageFileSelector.selectImage(this, 2);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // Covers the return from app settings. onActivityResult runs before onResume and clears
        // the flag, so the picker does not open twice.
        if (sentToSettings) {
            sentToSettings = false;
            if (ActivityCompat.checkSelfPermission(this, permissionsRequired[0]) == PackageManager.PERMISSION_GRANTED) {
                //Got Permission
                chooseImage();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from the settings screen, the flag is cleared first so onPostResume skips its
        // own retry. The picker then opens only if the camera permission is now granted.
        if (requestCode == REQUEST_PERMISSION_SETTING) {
            sentToSettings = false;
            if (ActivityCompat.checkSelfPermission(this, permissionsRequired[0]) == PackageManager.PERMISSION_GRANTED) {
                //Got Permission
                chooseImage();
            }
        }

        // Every result goes to both the picker and the cropper, each inside its own try, so a
        // failure in one does not block the other or the check below.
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
        try {
            Log.e("requestCode:::", ":::" + requestCode);
            // Request 300 is the add-friends screen. On success, the member rows are rebuilt from
            // listGroupUsers as it now stands.
            if (requestCode == 300 && resultCode == RESULT_OK) {
                Log.e("RESULT_OK:::", ":::" + RESULT_OK);
                showGroupMembers();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

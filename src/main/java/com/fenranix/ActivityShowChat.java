/*
 * Runs a one-to-one chat screen between the signed-in Parse user and the user whose id arrives in
 * the launching intent, keeping messages in the legacy Firebase realtime database and images in
 * Firebase Storage. Each send reads and increments the partner's unread counter, then pushes the
 * message twice: once under the sender's path and once under the partner's. A Parse Settings
 * lookup then decides whether a push notification goes out through the SendPush cloud function. A
 * value listener on the current user's copy rebuilds the whole list on every change, resets the
 * current user's unread counter and marks an incoming newest message as read. Image sending runs
 * permission checks, the image selector library and an upload before the same double write, and
 * onCreate must read the intent extras before it builds the Firebase references, because every
 * path embeds the partner's userId.
 */
package com.fenranix;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldeto.ChatAdapter;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.models.ChatMsgGetSet;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.sw926.imagefileselector.ErrorResult;
import com.sw926.imagefileselector.ImageFileSelector;
import com.utils.Config;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * State is held in fields shared by the click handlers and the asynchronous Firebase and Parse
 * callbacks: userId selects the partner, msgTime and messageText carry the current send's data
 * into later callbacks, and listChatMsg and chatAdapter are replaced on each data change.
 */
public class ActivityShowChat extends AppCompatActivity {

    /**
     * Static handle for other screens, set in onCreate and cleared in onDestroy only when it still
     * points at this object, so a newer chat screen's handle survives an older one's teardown.
     */
    public static ActivityShowChat instance;
    /**
     * Set to this activity in onCreate and onResume and nulled in onPause and onStop, so it is
     * non-null only while the screen is in the foreground.
     */
    public static Activity _act;

    private final static int REQUEST_EXTERNAL_STORAGE = 1;
    private final static int PERMISSIONS_REQUEST_CAPTURE_IMAGE = 1;
    private final static int IMAGE_GALLERY_REQUEST = 1;
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Request code for this screen's storage permission request; onRequestPermissionsResult acts
     * on it only after forwarding every result to the image selector.
     */
    private static final int PERMISSION_CALLBACK_CONSTANT = 100;
    /**
     * Request code for the app settings screen; when it returns, onActivityResult opens the picker
     * if write access is now granted.
     */
    private static final int REQUEST_PERMISSION_SETTING = 101;


    private View toolbar, contentRoot;
    private TextView txtAppTitle;
    private RecyclerView rvListMessage;
    private ProgressBar pBarChat;
    private FrameLayout pBarImgSend;
    private EditText editTextMessage;
    private ImageView sendButton;
    private RelativeLayout rLayoutBack, rLayoutSend, rLayoutOpc, btnCamera;
    private Typeface typeLatoBold, typeLatoRegular, typeLatoSemiBold;
    /**
     * Empty strings mean not supplied, and getIntentValues overwrites only the extras that are
     * present. msgTime is overwritten by each text or image send and read later inside callbacks.
     */
    public String userId = "", userName = "", msgTime = "", group_img = "", lastMsgKey = "", userImg = "", currentUserImg = "";
    /**
     * chatDelRef points at the current user's whole node for this partner; bookmarkMsgRef points
     * at the partner's bookmark node, which each send writes with bookmarkStatus 0.
     */
    private Firebase chatDelRef, bookmarkMsgRef;
    private ChatMsgGetSet chatGetSet;
    private ArrayList<ChatMsgGetSet> listChatMsg;
    private ChatAdapter chatAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * reference1 is the current user's copy of the conversation (me/partner/chat) and the only
     * path the list listens to; reference2 is the partner's copy (partner/me/chat);
     * refUpdateMsgStatus is rebuilt on each update to point at the newest message in reference1.
     */
    private Firebase reference1, reference2, refUpdateMsgStatus;
    private File mCurrentSelectFile;
    private File filePathImageCamera;

    private ParseFile ImageFile;
    /**
     * Default Firebase Storage instance; sendImage resolves the configured bucket URL against it
     * for every upload.
     */
    FirebaseStorage storage = FirebaseStorage.getInstance();
    /**
     * Index 0 is write and index 1 is read storage; the click handler, the permission callback and
     * the settings return all test these indexes, and index 0 is also the key of the asked-before
     * flag in permissionStatus.
     */
    String[] permissionsRequired = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private LayoutInflater mInflater;
    private String messageText = "";
    private ValueEventListener mListener;
    /**
     * Private preferences whose boolean under the write-permission name records that a permission
     * request has been made at least once, which lets a later click tell a permanent denial apart
     * from a first request.
     */
    private SharedPreferences permissionStatus;
    /**
     * Current options popup; the listeners created inside showChatOptions dismiss it through this
     * field.
     */
    private PopupWindow mDropdown = null;
    private ImageFileSelector mImageFileSelector;
    private boolean sentToSettings = false;

    /**
     * Returns the most recently created chat screen, or null before any was created or after that
     * one was destroyed.
     */
    public static ActivityShowChat getInstance() {
        return instance;
    }

    /**
     * Setup runs in a fixed order: theme before layout inflation, views before getIntentValues
     * (which writes the title), and getIntentValues before the references that embed userId. The
     * live listener registered on reference1 stays attached until onBackPressed or onDestroy
     * removes it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme choice is read from the temaCheck preferences and applied before
        // setContentView so the inflated views pick it up; a missing value falls back to AppTheme.
        SharedPreferences prefs = getSharedPreferences("temaCheck", MODE_PRIVATE);

        boolean TemaCondition = prefs.getBoolean("temaCondition", false);

        if(TemaCondition) {
            setTheme(R.style.DarkTheme);
        } else {
            setTheme(R.style.AppTheme);
        }
        setContentView(R.layout.layout_chat_listing);

        // Drawing the system bar backgrounds needs API 21, so older devices skip the flag.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        _act = this;
        instance = this;
        listChatMsg = new ArrayList<>();
        permissionStatus = getSharedPreferences("permissionStatus", MODE_PRIVATE);
        // The selector and its callback must exist before any click, permission result or activity
        // result can reach it.
        initializeImageSelectLib();

        // Fetches the current user again in the background to read the profile image URL into
        // currentUserImg; if the user has no profile_image file, getUrl is called on null and the
        // catch prints the exception, leaving currentUserImg empty.
        ParseUser currentUser = ParseUser.getCurrentUser();
        ParseQuery<ParseUser> query = ParseUser.getQuery();
        query.getInBackground(currentUser.getObjectId(), new GetCallback<ParseUser>() {

            public void done(ParseUser user, ParseException e) {

                try {

                    if (e == null) {

                        ImageFile = user
                                .getParseFile("profile_image");
                        currentUserImg = ImageFile.getUrl();

                    }
                    // Reached only when nothing above threw; after a failed fetch the user can be
                    // null, and the exception that follows is caught below.
                    user.saveInBackground();
                } catch (Exception vv) {
                    vv.printStackTrace();
                }
            }
        });
        // After 100 ms, calls setNullAdapter on the profile screen's static instance; every
        // exception is printed and ignored, so opening the chat does not depend on that screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    ActivityUserProfile
                            .getInstance().setNullAdapter();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 100);
        //UI Assignments
        toolbar = findViewById(R.id.toolbar);
        pBarChat = findViewById(R.id.pBarChat);
        pBarImgSend = findViewById(R.id.pBarImgSend);
        txtAppTitle = findViewById(R.id.txtAppTitle);
        rLayoutBack = findViewById(R.id.rLayoutBack);
        rLayoutSend = findViewById(R.id.rLayoutSend);
        rLayoutOpc = findViewById(R.id.rLayoutOpc);
        contentRoot = findViewById(R.id.contentRoot);
        sendButton = findViewById(R.id.sendButton);
        editTextMessage = findViewById(R.id.editTextMessage);
        rvListMessage = findViewById(R.id.messageRecyclerView);
        mLinearLayoutManager = new LinearLayoutManager(this);
        // Stacking from the end anchors the list to the bottom, so the newest messages are in view
        // when the chat opens.
        mLinearLayoutManager.setStackFromEnd(true);
        btnCamera = findViewById(R.id.btnCamera);

        // The legacy Firebase client needs the Android context before any reference is made, which
        // is why this precedes getIntentValues (which builds chatDelRef) and the references below.
        Firebase.setAndroidContext(this);
        // Fonts are loaded from assets once here; showChatOptions applies the bold face to its
        // menu items.
        typeLatoRegular = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
        typeLatoBold = Typeface.createFromAsset(getAssets(), "fonts/Lato-Bold.ttf");
        typeLatoSemiBold = Typeface.createFromAsset(getAssets(), "fonts/Lato-Semibold.ttf");

        //IntentData
        getIntentValues();
        Log.e("getObjectId::::", "::::" + ParseUser.getCurrentUser().getObjectId());
        Log.e("getuserId::::", "::::" + userId);

        // The two paths use the same ids in opposite order, msg_url + me + "/" + partner + "/chat"
        // and msg_url + partner + "/" + me + "/chat", so each user keeps a separate copy of the
        // same conversation.
        reference1 = new Firebase(Config.firebase_msg_url + ParseUser.getCurrentUser().getObjectId() + "/" + userId + "/chat");
        reference2 = new Firebase(Config.firebase_msg_url + userId + "/" + ParseUser.getCurrentUser().getObjectId() + "/chat");
        // This bookmark node is keyed by the partner's id, while updateBookMarkStatus writes under
        // the current user's id.
        bookmarkMsgRef = new Firebase(Config.firebase_bookmark_msg_url + userId);

        //UI Click Methods
        rLayoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard before finishing so it does not stay open over the previous
                // screen; unlike onBackPressed this does not remove the message listener, which
                // onDestroy still does.
                hideKeyboard();
                finish();
                overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
            }
        });
        //Attach Image
        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only when both storage permissions are granted; the send icon
                // is then swapped for the progress indicator until the upload finishes, fails or
                // the selector reports an error.
                if (ActivityCompat.checkSelfPermission(ActivityShowChat.this, permissionsRequired[0]) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(ActivityShowChat.this, permissionsRequired[1]) == PackageManager.PERMISSION_GRANTED) {
                    chooseImage();
                    sendButton.setVisibility(View.GONE);
                    pBarImgSend.setVisibility(View.VISIBLE);
                } else {
                    // Rationale is true after an earlier plain denial, so the user sees the
                    // explanation and is asked again from the dialog.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(ActivityShowChat.this, permissionsRequired[0]) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(ActivityShowChat.this, permissionsRequired[1])) {
                        //Explain why the permission is needed, then ask again
                        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityShowChat.this);
                        builder.setTitle(getString(R.string.text_perfil1));
                        builder.setMessage(getString(R.string.text_perfil2));
                        builder.setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                ActivityCompat.requestPermissions(ActivityShowChat.this, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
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
                        //Previously Permission Request was cancelled with 'Dont Ask Again',
                        // Redirect to Settings after showing Information about why you need the permission
                        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityShowChat.this);
                        builder.setTitle(getString(R.string.text_perfil1));
                        builder.setMessage(getString(R.string.text_perfil2));
                        builder.setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                sentToSettings = true;
                                // Opens this app's detail page in system settings; the result
                                // arrives in onActivityResult under REQUEST_PERMISSION_SETTING.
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
                        ActivityCompat.requestPermissions(ActivityShowChat.this, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
                    }


                    // Recorded on every path without permission, before the outcome is known, so
                    // the next denied click with no rationale takes the settings branch. Example:
                    // the first click finds the flag false, asks, and stores true; the user picks
                    // don't ask again; the next click sees rationale false and the flag true and
                    // offers settings.
                    SharedPreferences.Editor editor = permissionStatus.edit();
                    editor.putBoolean(permissionsRequired[0], true);
                    editor.commit();
                }

            }
        });


        rLayoutSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whitespace-only input is rejected here; both tests check the same trimmed text.
                if (editTextMessage.getText().toString().trim().length() != 0 && !editTextMessage.getText().toString().trim().equals("")) {
                    // Stays disabled until the unread-count read below returns, by success or
                    // cancellation, so repeated taps cannot start overlapping sends.
                    rLayoutSend.setEnabled(false);
                    messageText = editTextMessage.getText().toString();
                    messageText = messageText.trim();

                    // The time is saved as text in this pattern rather than as a number, so
                    // anything that reads it back must use the same pattern.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy_HH:mm:ss a");
                    String currentDateandTime = sdf.format(new Date());

                    msgTime = currentDateandTime;

                    if (!messageText.equals("")) {
                        //send message
                        Map map = new HashMap<String, String>();
                        map.put("message", messageText);
                        map.put("userId", ParseUser.getCurrentUser().getObjectId());
                        map.put("name", ParseUser.getCurrentUser().getString("name"));
                        map.put("username", ParseUser.getCurrentUser().getString("username"));
                        map.put("msgType", "text");
                        map.put("time", msgTime);
                        map.put("file", "");
                        Map mapOtherUser = new HashMap<String, String>();
                        mapOtherUser.put("message", messageText);
                        mapOtherUser.put("userId", ParseUser.getCurrentUser().getObjectId());
                        mapOtherUser.put("name", ParseUser.getCurrentUser().getString("name"));
                        mapOtherUser.put("username", ParseUser.getCurrentUser().getString("username"));
                        mapOtherUser.put("msgType", "text");
                        mapOtherUser.put("time", msgTime);
                        mapOtherUser.put("status", "0");
                        mapOtherUser.put("file", "");

                        // Reads the partner's node for this conversation once to get its unread
                        // counter before anything is written.
                        Firebase reference3 = new Firebase(Config.firebase_msg_url + userId + "/" + ParseUser.getCurrentUser().getObjectId());
                        reference3.addListenerForSingleValueEvent(new ValueEventListener() {

                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                rLayoutSend.setEnabled(true);
                                try {
                                    // Starts at 0 so an empty node becomes 1; for example, a
                                    // stored unReadCount of 3 is written back as 4. A value that
                                    // cannot be cast to Long leaves 0 and gives 1, while a null
                                    // counter on a non-empty node makes the addition throw into
                                    // the outer catch, so none of the writes below run.
                                    Long val = 0L;
                                    if (dataSnapshot.hasChildren()) {
                                        try {
                                            val = (Long) dataSnapshot.child("unReadCount").getValue();
                                        } catch (Exception ex) {
                                            Log.e("error", ex.getMessage());
                                        }
                                    }
                                    val = val + 1;

                                    Firebase reference3 = new Firebase(Config.firebase_msg_url + userId + "/" + ParseUser.getCurrentUser().getObjectId());
                                    reference3.child("unReadCount").setValue(val);

                                    // Inside this callback the name map, until the declaration two
                                    // lines down, still refers to the outer message map, so both
                                    // pushes write the message maps; the later map is a separate
                                    // one that carries only the bookmark flag. push() gives each
                                    // message a time-ordered unique key, which keeps the list in
                                    // send order.
                                    reference1.push().setValue(map);
                                    reference2.push().setValue(mapOtherUser);
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("bookmarkStatus", "0");
                                    bookmarkMsgRef.updateChildren(map);
                                    // Cleared only after the writes are queued; the TextWatcher
                                    // then switches back to the empty-input icon.
                                    editTextMessage.setText(null);

                                    // The partner's Settings row decides the push: with no row the
                                    // query reports an error and nothing is sent, and with a row
                                    // lacking push_message_send nothing is sent either. Otherwise
                                    // that value goes along as notiFlag, and the text is read from
                                    // the messageText field at the time the query returns.
                                    ParseQuery<ParseObject> query = ParseQuery.getQuery("Settings");
                                    query.whereEqualTo("user_id", userId);
                                    query.getFirstInBackground(new GetCallback<ParseObject>() {
                                        public void done(ParseObject object, ParseException e) {
                                            if (e == null) {
                                                if (object.has("push_message_send")) {
                                                    String isMessageSendPushNoti = object.getString("push_message_send");

                                                    sendNotificationToChatUser(userId, messageText,
                                                            ParseUser.getCurrentUser().getObjectId(), isMessageSendPushNoti);

                                                }
                                            }
                                        }
                                    });


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            }

                            @Override
                            public void onCancelled(FirebaseError firebaseError) {
                                // A cancelled read only re-enables the button; the message is not
                                // written and the typed text stays in the field.
                                rLayoutSend.setEnabled(true);
                            }
                        });


                    }
                }
            }
        });

        editTextMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Picks the send icon by whether the field holds any character, spaces included,
                // even though sending requires non-blank text.
                if (charSequence.toString().length() > 0) {
                    sendButton.setImageResource(R.drawable.ic_public);
                } else {
                    sendButton.setImageResource(R.drawable.ic_public2);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        // The spinner stays until the first snapshot arrives, whether or not it has messages.
        pBarChat.setVisibility(View.VISIBLE);
        // Fires once with the current contents and again on every change under reference1,
        // including this screen's own sends; each time it rebuilds the list, adapter and side
        // effects from the full snapshot.
        mListener = reference1.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                pBarChat.setVisibility(View.GONE);
                // After the loop, userId1 holds the sender of the last child and lastMsgKey its
                // key; this local lastMsgKey hides the field of the same name.
                String userId1 = "";
                String lastMsgKey = "";
                Log.e("hasChildren:::", "::" + snapshot.toString());
                if (snapshot.hasChildren()) {
                    // A fresh list replaces the old one on each update, so the adapter built below
                    // does not share a list with the previous adapter.
                    listChatMsg = new ArrayList<>();
                    for (DataSnapshot postSnapshot : snapshot.getChildren()) {
                        Log.e("getKey()<>", "<><>" + postSnapshot.getKey());

                        Log.e("poly:::", ":::" + postSnapshot.toString());
                        lastMsgKey = postSnapshot.getKey();
                        // String.valueOf turns a missing child into the text "null" rather than a
                        // null reference, so every ChatMsgGetSet field is a non-null string.
                        userId1 = String.valueOf(postSnapshot.child("userId").getValue());
                        chatGetSet = new ChatMsgGetSet();
                        chatGetSet.setChatMsgId(postSnapshot.getKey());
                        chatGetSet.setMedia(String.valueOf(postSnapshot.child("file").getValue()));
                        chatGetSet.setUserId(String.valueOf(postSnapshot.child("userId").getValue()));
                        chatGetSet.setMsg(String.valueOf(postSnapshot.child("message").getValue()));
                        chatGetSet.setName(String.valueOf(postSnapshot.child("name").getValue()));
                        chatGetSet.setTime(String.valueOf(postSnapshot.child("time").getValue()));
                        chatGetSet.setType(String.valueOf(postSnapshot.child("msgType").getValue()));
                        listChatMsg.add(chatGetSet);

                    }
                    // Points at the newest message in the current user's own copy; it is written
                    // below only when that message came from the partner.
                    refUpdateMsgStatus = new Firebase(Config.firebase_msg_url + ParseUser.getCurrentUser().getObjectId() + "/" + userId + "/chat/" + lastMsgKey);

                    Log.e("refUpdateMsgStatus????", "????" + String.valueOf(refUpdateMsgStatus));
                    // A new adapter is created and attached on every update, and this observer is
                    // registered on each one.
                    chatAdapter = new ChatAdapter(ActivityShowChat.this, listChatMsg);
                    chatAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                        @Override
                        public void onItemRangeInserted(int positionStart, int itemCount) {
                            super.onItemRangeInserted(positionStart, itemCount);
                            // Scrolls to new items when nothing is fully visible yet (-1) or when
                            // the insert is at the end and the user was viewing the item just
                            // before it. Example: with 10 items, an insert at 9 and last fully
                            // visible item 8, it scrolls to 9; if the user had scrolled up to item
                            // 4, it does not.
                            int friendlyMessageCount = chatAdapter.getItemCount();
                            int lastVisiblePosition =
                                    mLinearLayoutManager.findLastCompletelyVisibleItemPosition();
                            if (lastVisiblePosition == -1 ||
                                    (positionStart >= (friendlyMessageCount - 1) &&
                                            lastVisiblePosition == (positionStart - 1))) {
                                rvListMessage.scrollToPosition(positionStart);
                            }
                        }
                    });
                    // The layout manager and adapter are reattached on every update, replacing the
                    // previous adapter.
                    rvListMessage.setLayoutManager(mLinearLayoutManager);
                    rvListMessage.setAdapter(chatAdapter);
                    rvListMessage.setNestedScrollingEnabled(false);
                    rvListMessage.setHasFixedSize(true);
                    rvListMessage.setItemViewCacheSize(20);
                    rvListMessage.setDrawingCacheEnabled(true);
                    rvListMessage.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    // Only an incoming newest message gets status 1; when the newest message is
                    // the current user's own, nothing is written.
                    if (!userId1.equals(ParseUser.getCurrentUser().getObjectId())) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("status", "1");
                        refUpdateMsgStatus.updateChildren(map);
                    }
                } else if (chatAdapter != null) {
                    // The last message was deleted.
                    listChatMsg.clear();
                    chatAdapter.notifyDataSetChanged();
                }
                // A non-empty list resets the current user's unread counter to 0, so the counter
                // stays at 0 while this screen listens. When the first snapshot is empty and no
                // adapter exists yet, nothing is shown and only the spinner is hidden.
                if (listChatMsg.size() > 0) {
                    resetUnReadCount();
                }
                try {
                    // Calls into the home screen's static instance and then updateBookMarkStatus;
                    // each call has its own try, so a failure in one does not skip the other.
                    ActivityHome.getInstance().hideBookmark();
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
                try {
                    updateBookMarkStatus();
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {

            }
        });

        // The options button opens the popup with the profile and delete-chat actions.
        rLayoutOpc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showChatOptions();
            }
        });
        // Tapping the title opens the partner's profile with the same extras as the popup's
        // profile action.
        txtAppTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(ActivityShowChat.this, ActivityUserProfile.class);
                in.putExtra("userId", userId);
                in.putExtra("imgProfile", "");
                in.putExtra("position", "");
                startActivity(in);
                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            }
        });
    }

    /**
     * Sets bookmarkStatus to 1 under the current user's bookmark node, the counterpart of the 0
     * that each send writes under the partner's node; it runs on every listener update.
     */
    private void updateBookMarkStatus() {
        Firebase mFirebaseInstance = new Firebase(Config.firebase_bookmark_msg_url + ParseUser.getCurrentUser().getObjectId());
        Map<String, Object> map = new HashMap<>();
        map.put("bookmarkStatus", "1");
        mFirebaseInstance.updateChildren(map);
    }

    /**
     * Writes 0 to the current user's unread counter for this partner, the same field that the
     * partner's sends read and increment.
     */
    private void resetUnReadCount() {
        Firebase reference3 = new Firebase(Config.firebase_msg_url + ParseUser.getCurrentUser().getObjectId() + "/" + userId);
        Long val = 0L;
        reference3.child("unReadCount").setValue(val);
    }

    /**
     * Builds the options popup, wires its two actions and dims the window behind it; the popup is
     * also kept in mDropdown, which its listeners use to dismiss it.
     */
    private PopupWindow showChatOptions() {

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        final PopupWindow popUp;
        View view = mInflater.inflate(R.layout.layout_chat_option, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(20, 0, 20, 0);
        // Measuring with unspecified specs lets the content take its natural size before the popup
        // is built around WRAP_CONTENT.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        view.setLayoutParams(params);
        // The last argument makes the popup focusable, so it takes touches and back presses while
        // shown.
        popUp = new PopupWindow(view, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        mDropdown = popUp;
        int offsetX = 20;
        int offsetY = 20;
        mDropdown.update(offsetX, offsetY, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mDropdown.setOutsideTouchable(true);
        mDropdown.setTouchable(true);
        Drawable background = getResources().getDrawable(R.drawable.custom_popup_text_bg);
        mDropdown.setBackgroundDrawable(background);
        final TextView txtProfile = (TextView) view.findViewById(R.id.txtProfile);
        TextView txtDeleteChat = (TextView) view.findViewById(R.id.txtDeleteChat);
        txtProfile.setTypeface(typeLatoBold);
        txtDeleteChat.setTypeface(typeLatoBold);
        // Shown centered in the window that holds rLayoutOpc; this must come before the dimming
        // code below, which needs the popup's window views to exist.
        mDropdown.showAtLocation(rLayoutOpc, Gravity.CENTER, 0, 0);

        txtProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDropdown.dismiss();
                Intent in = new Intent(ActivityShowChat.this, ActivityUserProfile.class);
                in.putExtra("userId", userId);
                in.putExtra("imgProfile", "");
                in.putExtra("position", "");
                startActivity(in);
                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            }
        });

        txtDeleteChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDropdown.dismiss();
                deleteChat();
            }
        });

        // Dim the window behind the popup
        View container;
        // The popup window's root is taken as the content's grandparent on API levels above 22 and
        // as its parent otherwise; its layout params are window params, which the cast below
        // relies on.
        if (android.os.Build.VERSION.SDK_INT > 22) {
            container = (View) mDropdown.getContentView().getParent().getParent();
        } else {
            container = (View) mDropdown.getContentView().getParent();
        }
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
        // Adds a 0.4 dim behind the popup; updateViewLayout applies the changed params to the
        // window that is already shown.
        p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = 0.4f;
        wm.updateViewLayout(container, p);


        return mDropdown;
    }

    /**
     * After confirmation, removes the current user's entire node for this partner, the chat and
     * its unread counter together; the partner's copy under the reversed path is not touched. The
     * adapter refresh is guarded because no adapter exists if no messages ever loaded, and
     * onBackPressed then detaches the listener and closes the screen.
     */
    private void deleteChat() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityShowChat.this);
        builder.setTitle(getString(R.string.text_chat4));
        builder.setMessage(getString(R.string.text_chat5));
        builder.setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.e("chatDelRef}}}", "chatDelRef}}}" + String.valueOf(chatDelRef));
                chatDelRef.removeValue();
                try {
                    listChatMsg.clear();
                    chatAdapter.notifyDataSetChanged();
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
                dialog.dismiss();
                onBackPressed();
            }
        });
        builder.setNegativeButton(getString(R.string.text_perfil44), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Uploads the file at the given URI, fetches its download URL, then runs the same
     * unread-count, double-write and push steps as a text send, with msgType media and an empty
     * message.
     */
    private void sendImage(String uri) {
        Log.e("storage??", "storage??" + storage.toString());
        Log.e("URL_STORAGE_REFERENCE??", "URL_STORAGE_REFERENCE??" + storage.getReferenceFromUrl(Config.firebase_storage_url));
        StorageReference storageReference_ = storage.getReferenceFromUrl(Config.firebase_storage_url).child("images/");

        Uri file = Uri.parse(uri);

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy_HH:mm:ss a");
        String currentDateandTime = sdf.format(new Date());
        // msgTime is set here when the upload starts, but the maps below read the field only when
        // the download URL arrives.
        msgTime = currentDateandTime;
        if (storageReference_ != null) {
            // The object name joins the formatted time, a random UUID and a gallery suffix, so two
            // uploads in the same second still get distinct names.
            final StorageReference imageGalleryRef = storageReference_.child(DateFormat.format("dd-MM-yyyy_HH:mm:ss a", new Date()).toString() + "_" + UUID.randomUUID().toString() + "_" + "gallery");

            UploadTask uploadTask = imageGalleryRef.putFile(file);
            uploadTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    // A failed upload only restores the send icon; no message is written.
                    sendButton.setVisibility(View.VISIBLE);
                    pBarImgSend.setVisibility(View.GONE);
                }
            });
            uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    imageGalleryRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri downloadUrl) {
                            Log.e("downloadUrl<><>", "<><>" + downloadUrl);

                            // The URL goes in file and message stays empty; the empty message is
                            // what makes the notification body read Image.
                            Map map = new HashMap<String, String>();
                            map.put("message", "");
                            map.put("userId", ParseUser.getCurrentUser().getObjectId());
                            map.put("name", ParseUser.getCurrentUser().getString("name"));
                            map.put("username", ParseUser.getCurrentUser().getString("username"));
                            map.put("time", msgTime);
                            map.put("msgType", "media");
                            map.put("file", downloadUrl.toString());

                            Map mapOtherUser = new HashMap<String, String>();
                            mapOtherUser.put("message", "");
                            mapOtherUser.put("userId", ParseUser.getCurrentUser().getObjectId());
                            mapOtherUser.put("name", ParseUser.getCurrentUser().getString("name"));
                            mapOtherUser.put("username", ParseUser.getCurrentUser().getString("username"));
                            mapOtherUser.put("time", msgTime);
                            mapOtherUser.put("msgType", "media");
                            mapOtherUser.put("file", downloadUrl.toString());
                            mapOtherUser.put("status", "0");


                            Firebase reference3 = new Firebase(Config.firebase_msg_url + userId + "/" + ParseUser.getCurrentUser().getObjectId());
                            // Same single read and increment of the partner's unread counter as
                            // the text send, with the same catch behavior.
                            reference3.addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    try {
                                        Long val = 0L;
                                        if (dataSnapshot.hasChildren()) {
                                            try {
                                                val = (Long) dataSnapshot.child("unReadCount").getValue();
                                            } catch (Exception ex) {
                                                Log.e("error", ex.getMessage());
                                            }
                                        }
                                        val = val + 1;

                                        Firebase reference3 = new Firebase(Config.firebase_msg_url + userId + "/" + ParseUser.getCurrentUser().getObjectId());
                                        reference3.child("unReadCount").setValue(val);

                                        reference1.push().setValue(map);
                                        reference2.push().setValue(mapOtherUser);
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("bookmarkStatus", "0");
                                        bookmarkMsgRef.updateChildren(map);

                                        // Restores the send icon once the writes are queued; the
                                        // inner try keeps a view error from skipping the push
                                        // lookup below.
                                        try {
                                            sendButton.setVisibility(View.VISIBLE);
                                            pBarImgSend.setVisibility(View.GONE);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        ParseQuery<ParseObject> query = ParseQuery.getQuery("Settings");
                                        query.whereEqualTo("user_id", userId);
                                        query.getFirstInBackground(new GetCallback<ParseObject>() {
                                            public void done(ParseObject object, ParseException e) {
                                                if (e == null) {
                                                    if (object.has("push_message_send")) {
                                                        String isMessageSendPushNoti = object.getString("push_message_send");

                                                        // An empty message makes the notification body read
                                                        // Image.
                                                        sendNotificationToChatUser(userId, "",
                                                                ParseUser.getCurrentUser().getObjectId(), isMessageSendPushNoti);

                                                    }
                                                }
                                            }
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onCancelled(FirebaseError firebaseError) {
                                    // A cancelled read restores the send icon and writes no
                                    // message.
                                    sendButton.setVisibility(View.VISIBLE);
                                    pBarImgSend.setVisibility(View.GONE);
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    /**
     * Creates the image selector and routes its outcome: a non-empty path goes to sendImage as a
     * file URI, while an empty path or an error restores the send icon, the empty path also with a
     * toast. The library's debug mode is switched on.
     */
    private void initializeImageSelectLib() {
        ImageFileSelector.setDebug(true);

        mImageFileSelector = new ImageFileSelector(this);
        mImageFileSelector.setCallback(new ImageFileSelector.Callback() {
            @Override
            public void onError(ErrorResult error) {
                sendButton.setVisibility(View.VISIBLE);
                pBarImgSend.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(String filePath) {
                Log.e("onSuccess::::", "::::");
                if (!TextUtils.isEmpty(filePath)) {
                    sendImage("file://" + filePath);
                } else {
                    Toast.makeText(ActivityShowChat.this, getString(R.string.text_chat6), Toast.LENGTH_LONG).show();
                    sendButton.setVisibility(View.VISIBLE);
                    pBarImgSend.setVisibility(View.GONE);
                }

            }
        });

    }

    /**
     * Builds a payload of the form {aps:{badge:1, sound, alert:{body, pushType, notiFlag, userId,
     * userImg, message, userName}}} and asks the SendPush cloud function to deliver it to
     * destinationId, sent as a string under alertObject together with isActive 1. Each put has its
     * own try, so one failure drops only that key, and the callback ignores both the response and
     * any error.
     */
    private void sendNotificationToChatUser(final String destinationId, final String message, final String senderId, String pushNotiStatus) {
        Log.e("currentUserName:::", ":::" + ParseUser.getCurrentUser().getString("name"));
        JSONObject obj = new JSONObject();
        JSONObject objAps = new JSONObject();
        JSONObject objAlert = new JSONObject();
        try {

            // An empty message marks an image and gives body Image; otherwise the body is the
            // sender's name, a spaced colon, then the text, so name X and message hi give "X :
            // hi".
            if (message.length() == 0) {
                objAlert.put("body", "Image");
            } else {
                objAlert.put("body", ParseUser.getCurrentUser().getString("name") + " : " + message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            objAlert.put("pushType", "chat_message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            objAlert.put("notiFlag", pushNotiStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            objAlert.put("userId", senderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // userImg is the sender's profile picture URL, or an empty string when the user has no
        // profile_image file.
        try {if (ParseUser.getCurrentUser().getParseFile("profile_image") != null) {
                final String ImageProPic = ParseUser
                        .getCurrentUser()
                        .getParseFile("profile_image")
                        .getUrl();
                try {
                    objAlert.put("userImg", ImageProPic);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    objAlert.put("userImg", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception exx) {
            exx.printStackTrace();
        }
        try {
            objAlert.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            objAlert.put("userName", ParseUser.getCurrentUser().getString("name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            objAps.put("badge", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            objAps.put("sound", "chime.aiff");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            objAps.put("alert", objAlert);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            obj.put("aps", objAps);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The cloud function receives the recipient id, an isActive flag of 1 and the whole
        // payload serialized as one JSON string.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", destinationId);
        params.put("isActive", "1");
        params.put("alertObject", obj.toString());
        ParseCloud.callFunctionInBackground("SendPush", params,
                new FunctionCallback<Object>() {
                    public void done(Object response, ParseException e) {
                    }
                }
        );
    }

    /**
     * Copies each optional extra into its field, and absent extras keep the empty defaults. It
     * sets the title text, so the views must be found first, and it builds chatDelRef, so Firebase
     * must already have its context.
     */
    private void getIntentValues() {
        if (getIntent().getStringExtra("userImg") != null) userImg = getIntent().getStringExtra("userImg");
        if (getIntent().getStringExtra("username") != null) {
            userName = getIntent().getStringExtra("username");
            txtAppTitle.setText(userName);
        }
        if (getIntent().getStringExtra("userId") != null) {
            userId = getIntent().getStringExtra("userId");
            Log.e("userId}}", "userId}}" + userId);
            Log.e("getObjectId}}", "getObjectId}}" + ParseUser.getCurrentUser().getObjectId());
            // chatDelRef is built only when a userId extra is present and stays null otherwise.
            chatDelRef = new Firebase(Config.firebase_msg_url + ParseUser.getCurrentUser().getObjectId() + "/" + userId);
            Log.e("chatDelRef}}", "chatDelRef}}" + chatDelRef);
        }
        if (getIntent().getStringExtra("lastMsgKey") != null) {
            lastMsgKey = getIntent().getStringExtra("lastMsgKey");
        }
    }

    /**
     * Every result goes to the selector first, since it may have made its own permission request;
     * only then is this screen's storage request handled.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        try {
            mImageFileSelector.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        if (requestCode == PERMISSION_CALLBACK_CONSTANT) {
            //check if all permissions are granted
            boolean allgranted = false;
            // An empty result array, as when the request is interrupted, leaves allgranted false;
            // for example, [granted, denied] stops at the second entry with false.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    allgranted = true;
                } else {
                    allgranted = false;
                    break;
                }
            }

            if (allgranted) {
                chooseImage();
                sendButton.setVisibility(View.GONE);
                pBarImgSend.setVisibility(View.VISIBLE);
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsRequired[0]) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsRequired[1])) {


                // Denied but rationale still allowed: explain and offer to ask again; a denial
                // with rationale false only shows a toast.
                AlertDialog.Builder builder = new AlertDialog.Builder(ActivityShowChat.this);
                builder.setTitle(getString(R.string.text_perfil1));
                builder.setMessage(getString(R.string.text_perfil2));
                builder.setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        ActivityCompat.requestPermissions(ActivityShowChat.this, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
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

    /**
     * Starts the selector; its outcome comes back through onActivityResult and the callback set in
     * initializeImageSelectLib.
     */
    private void chooseImage() {
        Log.e("chooseImage::::", "::::");
        mImageFileSelector.selectImage(this, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("requestCode::", "::" + requestCode);
        Log.e("resultCode::", "::" + resultCode);
        Log.e("data::", "::" + data);
        try {

            // The selector sees every result first, so a picked image reaches its callback; the
            // return from settings is then checked separately, testing only write access.
            mImageFileSelector.onActivityResult(this, requestCode, resultCode, data);
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        if (requestCode == REQUEST_PERMISSION_SETTING) {
            if (ActivityCompat.checkSelfPermission(this, permissionsRequired[0]) == PackageManager.PERMISSION_GRANTED) {
                //Got Permission
                chooseImage();
            }
        }
    }

    @Override
    protected void onResume() {
        // Marks this screen as the foreground one again after a pause or stop.
        super.onResume();
        _act = this;
    }

    @Override
    protected void onPause() {
        // The foreground handle is dropped as soon as the screen is paused and again when it
        // stops.
        super.onPause();
        try {
            _act = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            _act = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Detaches the message listener, so no further snapshots reset the unread counter or mark
     * messages read after leaving, then hides the keyboard and closes with the slide-out
     * animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            reference1.removeEventListener(mListener);
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        hideKeyboard();
        finish();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    @Override
    protected void onDestroy() {
        // The static handle is cleared only if no newer screen has replaced it, and the listener
        // is detached again; any exception from that removal is printed and ignored.
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
        try {
            reference1.removeEventListener(mListener);
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * Hides the keyboard from the focused view's window when a view has focus, then sets the
     * window to keep it hidden; each step is guarded separately, so a failure in the first does
     * not skip the second.
     */
    private void hideKeyboard() {
        try {
            View view = ActivityShowChat.this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) ActivityShowChat.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ActivityShowChat.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }
}

/*
 * Shows one group conversation stored in the Firebase realtime database and lets the signed-in
 * Parse user send text or a picked image to it. getIntentValues attaches two live listeners: one
 * on the group's messages, which rebuilds the list and adapter on every change and marks the group
 * read for this user, and one on the group's users, which rebuilds the member lists and the mute
 * state. A text send (rLayoutSend) or an image send (picker callback, then sendImage) writes a
 * message node, then updates every member's group summary, resets the other members' bookmark flag
 * and starts the push chain. The push chain runs in three asynchronous stages,
 * checkMessageNotification, checkNotiEnabled and sendNotificationsToGroupUsers, linked through the
 * fields listPushEnableUsers, listFinalUsers, messageText and setCount. Static instance and _act
 * expose the running activity to other screens.
 */
package com.fenranix;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldeto.GroupChatAdapter;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.models.GroupChatGetSet;
import com.models.GroupUserGetSet;
import com.models.User;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParsePush;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SendCallback;
import com.sw926.imagefileselector.ErrorResult;
import com.sw926.imagefileselector.ImageFileSelector;
import com.utils.Config;
import com.utils.ConnectionDetector;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both value listeners attached in getIntentValues stay live until onDestroy removes them, and
 * onBackPressed also removes the message listener early.
 */
public class ActivityGroupChat extends AppCompatActivity {

    /**
     * Request code for the three-permission request made from the camera button and from the
     * rationale dialogs; onRequestPermissionsResult acts only on this code.
     */
    private static final int PERMISSION_CALLBACK_CONSTANT = 100;
    /**
     * Request code for the app-details settings screen; onActivityResult uses it to reopen the
     * picker on return if the camera permission is now granted.
     */
    private static final int REQUEST_PERMISSION_SETTING = 101;
    /**
     * Order matters: indices 0, 1 and 2 are checked one by one in several places. The name at
     * index 0 doubles as the key of the "asked before" flag in permissionStatus.
     */
    String[] permissionsRequired = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Holds one boolean per permission name, set to true once the user has been asked. With no
     * rationale due, a true flag routes the camera button to the settings dialog instead of a
     * plain request.
     */
    private SharedPreferences permissionStatus;
    /**
     * Set just before opening the settings screen; onActivityResult and onPostResume clear it and
     * reopen the picker if the camera permission was granted there.
     */
    private boolean sentToSettings = false;

    private EditText editTextMessage;
    private ImageView sendButton;
    private TextView txtAppTitle;
    private RecyclerView messageRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private GroupChatAdapter groupChatAdapter;
    private GroupChatGetSet groupChatGetSet;
    private ArrayList<GroupChatGetSet> listGroupChat;
    /**
     * Replaced with a new list on each non-empty users snapshot. addLastMsgToGroup and
     * updateBookMarkMsgStatus iterate it on every send.
     */
    public List<GroupUserGetSet> listGroupUsers;
    /**
     * User ids of every member node, stored through String.valueOf, so a node without user_id adds
     * the text "null". Stage one of the push chain reads chatPush for each entry.
     */
    private List<String> listAllUsers;
    /**
     * Output of stage one: members whose chatPush groupChat flag is missing or true.
     */
    private List<String>listPushEnableUsers;
    /**
     * Output of stage two: stage-one members whose own "notification" flag in the group is missing
     * or true; stage three walks it with setCount.
     */
    private List<String>listFinalUsers;
    private GroupUserGetSet groupUserGetSet;
    private User userGetSet;
    /**
     * grpMsgRef and grpUserRef are first created in getIntentValues, and only when the intent
     * carries a groupId; the send handler rebuilds grpMsgRef on the same messages path before each
     * text send.
     */
    private Firebase grpMsgRef, grpUserRef, grpLastMsgRef;
    private Firebase bookmarkMsgRef;
    /**
     * Kept so onBackPressed and onDestroy can detach exactly these listeners.
     */
    private ValueEventListener mListener;
    private ValueEventListener mUserListener;
    private String userId = "", userName = "", msgTime = "";
    public String groupId = "", groupName = "", group_img="", getIsActive = "";
    /**
     * Firebase key of the current user's own node under the group's users; the users listener
     * finds it and the mute toggle writes under it.
     */
    public String userKey = "";
    private RelativeLayout rLayoutBack, rLayoutSend, rLayoutOpc, rLayoutNoti, rLayoutMsg;
    private ProgressBar pBarChat;
    private ConnectionDetector connectionDet;
    /**
     * Set in uiInitialize to the activity being created and returned by getInstance.
     */
    public static ActivityGroupChat instance = null;
    /**
     * Set in uiInitialize and onResume, nulled in onPause and onStop, so it is non-null only while
     * this screen is in the foreground.
     */
    public static Activity _act;
    private View contentRoot;
    private ImageView imgNoti, imgNoti2;
    /**
     * Cursor into the list handed to sendNotificationsToGroupUsers. It is a single field shared by
     * every push run; checkNotiEnabled resets it to 0 before each run.
     */
    private int setCount = 0;
    /**
     * Holds the raw text of the message being sent, then, before checkMessageNotification, the
     * push form "<sender name> @<group> : <text>". After an image send the text part is empty, so
     * the field ends with " : ".
     */
    private String messageText = "";
    private int pushCount = 0, userCount = 0;
    /**
     * Scratch holders reused while parsing messages that carry a user_status child;
     * users_status_arrlist is recreated for each such message so entries never leak between
     * messages.
     */
    private HashMap<String, String> hMapStatus;
    private ArrayList<HashMap<String, String>> users_status_arrlist;
    private static final int EXTERNAL_STORAGE_PERMISSION_CONSTANT = 100;
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private File filePathImageCamera;
    private RelativeLayout btnCamera;
    /**
     * Request codes handed to the image selector. onActivityResult and onRequestPermissionsResult
     * forward every result to the selector without checking these codes.
     */
    private static final int IMAGE_CAMERA_REQUEST = 2;
    private static final int IMAGE_GALLERY_REQUEST = 1;
    /**
     * Default Storage instance; the picker's success callback resolves the upload folder from it.
     */
    FirebaseStorage storage = FirebaseStorage.getInstance();
    /**
     * Shown in place of sendButton while an image is being picked and uploaded; the picker and
     * upload callbacks swap the two back.
     */
    private FrameLayout pBarImgSend;
    private ImageFileSelector mImageFileSelector;
    /**
     * Mirror of the current member's "notification" flag in the group: true when the flag is
     * missing, otherwise its stored boolean. The mute toggle flips it and writes it back.
     */
    private boolean isNotiEnable = false;

    /**
     * Returns the most recently created instance, or null before any onCreate has run.
     */
    public static ActivityGroupChat getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is chosen from the "temaCheck" preferences before setContentView, since a
        // theme set after inflation does not restyle views already created.
        SharedPreferences sPref = getSharedPreferences("temaCheck", MODE_PRIVATE);
        boolean temaBoolean = sPref.getBoolean("temaCondition", false);
        if (temaBoolean) {
            setTheme(R.style.DarkTheme);
        } else {
            setTheme(R.style.AppTheme);
        }
        setContentView(R.layout.layout_group_chat);
        // Lets the window draw the status and navigation bar backgrounds on API 21 and up; older
        // versions skip this flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        permissionStatus = getSharedPreferences("permissionStatus", MODE_PRIVATE);
        // The home screen call is wrapped so that any exception from it is printed instead of
        // stopping onCreate.
        try {
            ActivityHome.getInstance().hideBookmark();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Marks this user's bookmark status "1" on opening the chat; the message listener
            // repeats it whenever messages change.
            updateBookMarkStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Order matters: uiInitialize creates the views and empty lists that getIntentValues and
        // its listeners write into, so it must run first.
        uiInitialize();
        getIntentValues();
        resetBookmarkIcon();
    }

    /**
     * Merges bookmarkStatus "1" into the current user's node under the bookmark URL;
     * updateChildren leaves the node's other children as they are. updateBookMarkMsgStatus writes
     * "0" for the other members on every send.
     */
    private void updateBookMarkStatus() {
        Firebase fuserRef = new Firebase(Config.firebase_bookmark_msg_url + ParseUser.getCurrentUser().getObjectId());
        Map<String, Object> bookmarkmap = new HashMap<String, Object>();
        bookmarkmap.put("bookmarkStatus", "1");
        fuserRef.updateChildren(bookmarkmap);
    }

    /**
     * Hides the bookmark icon on the home screen; an exception, such as a missing home instance,
     * is printed and ignored.
     */
    private void resetBookmarkIcon() {
        try {
            ActivityHome.getInstance().imgBookMark.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void uiInitialize() {
        connectionDet = new ConnectionDetector(ActivityGroupChat.this);
        // Publishes this activity through the static fields before any listener that might read
        // them is attached.
        instance = ActivityGroupChat.this;
        _act = ActivityGroupChat.this;
        // The selector and its callback are set up here so the camera button and the permission
        // callbacks can use mImageFileSelector at once.
        initializeImageSelectLib();
        // The legacy Firebase client needs its Android context before any Firebase reference in
        // this activity is created.
        Firebase.setAndroidContext(this);
        listGroupChat = new ArrayList<>();
        listGroupUsers = new ArrayList<>();
        listAllUsers = new ArrayList<>();
        listPushEnableUsers = new ArrayList<>();
        listFinalUsers = new ArrayList<>();
        messageRecyclerView = findViewById(R.id.messageRecyclerView);
        pBarImgSend = (FrameLayout) findViewById(R.id.pBarImgSend);
        pBarChat = (ProgressBar) findViewById(R.id.pBarChat);
        mLinearLayoutManager = new LinearLayoutManager(ActivityGroupChat.this);
        // Items stack from the bottom, so a short conversation sits against the input row instead
        // of the top of the screen.
        mLinearLayoutManager.setStackFromEnd(true);
        sendButton = (ImageView) findViewById(R.id.sendButton);
        imgNoti = (ImageView) findViewById(R.id.imgNoti);
        imgNoti2 = (ImageView) findViewById(R.id.imgNoti2);
        btnCamera = findViewById(R.id.btnCamera);
        rLayoutMsg = (RelativeLayout) findViewById(R.id.rLayoutMsg);
        rLayoutBack = (RelativeLayout) findViewById(R.id.rLayoutBack);
        rLayoutSend = (RelativeLayout) findViewById(R.id.rLayoutSend);
        rLayoutOpc = (RelativeLayout) findViewById(R.id.rLayoutOpc);
        rLayoutNoti = (RelativeLayout) findViewById(R.id.rLayoutNoti);
        txtAppTitle = (TextView) findViewById(R.id.txtAppTitle);

        contentRoot = findViewById(R.id.contentRoot);
        editTextMessage = (EditText) findViewById(R.id.editTextMessage);

        // Flips the local mute state, swaps the icons (imgNoti visible means notifications on,
        // imgNoti2 means muted) and merges the new boolean under this member's node. The users
        // listener then receives that change and sets the icons again from the stored value.
        rLayoutNoti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Map<String, Object> chatMuteMap = new HashMap<String, Object>();
                if (isNotiEnable) {
                    isNotiEnable = false;
                    imgNoti.setVisibility(View.GONE);
                    imgNoti2.setVisibility(View.VISIBLE);
                    chatMuteMap.put("notification", false);
                    grpUserRef.child(userKey).updateChildren(chatMuteMap);
                } else {
                    isNotiEnable = true;
                    imgNoti.setVisibility(View.VISIBLE);
                    imgNoti2.setVisibility(View.GONE);
                    chatMuteMap.put("notification", true);
                    grpUserRef.child(userKey).updateChildren(chatMuteMap);

                }
            }
        });

        // Closes the chat with a slide-right animation; onDestroy detaches the listeners.
        rLayoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
            }
        });
        // Only changes the send icon; sending itself is gated by the trimmed-text check in the
        // rLayoutSend handler.
        editTextMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() > 0) {
                    sendButton.setImageResource(R.drawable.ic_public);
                } else {
                    sendButton.setImageResource(R.drawable.ic_public2);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Permission flow: if all three are granted, open the picker; otherwise show a rationale
        // dialog if Android asks for one, else send the user to settings if they were asked
        // before, else request directly. Every path other than "all granted" then records that the
        // user has been asked.
        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ActivityCompat.checkSelfPermission(ActivityGroupChat.this, permissionsRequired[0]) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(ActivityGroupChat.this, permissionsRequired[1]) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(ActivityGroupChat.this, permissionsRequired[2]) == PackageManager.PERMISSION_GRANTED) {

                    //You already have the permission, just go ahead.
                    chooseImage();
                    // The progress view replaces the send button right away; the picker and upload
                    // callbacks restore it.
                    sendButton.setVisibility(View.GONE);
                    pBarImgSend.setVisibility(View.VISIBLE);
                } else {
                    // True when any of the three permissions was denied before without "don't ask
                    // again", so the user is told why before the request is repeated.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(ActivityGroupChat.this, permissionsRequired[0])
                            ||       ActivityCompat.shouldShowRequestPermissionRationale(ActivityGroupChat.this, permissionsRequired[1])
                            ||       ActivityCompat.shouldShowRequestPermissionRationale(ActivityGroupChat.this, permissionsRequired[2])
                    ) {
                        //Show Information about why you need the permission
                        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityGroupChat.this);
                        builder.setTitle(getString(R.string.text_perfil1));
                        builder.setMessage(getString(R.string.text_perfil2));
                        builder.setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                ActivityCompat.requestPermissions(ActivityGroupChat.this,
                                        permissionsRequired,
                                        PERMISSION_CALLBACK_CONSTANT);
                            }
                        });
                        builder.setNegativeButton(getString(R.string.text_perfil44), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        builder.show();
                    } else if (permissionStatus.getBoolean(permissionsRequired[0], false)) {
                        //Previously Permission Request was cancelled with 'Dont Ask Again',
                        // Redirect to Settings after showing Information about why you need the permission
                        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityGroupChat.this);
                        // Reached when no rationale is due but the "asked before" flag is set,
                        // which after an earlier denial means the system will no longer show the
                        // prompt, so the positive button opens this app's settings page.
                        builder.setTitle(getString(R.string.text_perfil1));
                        builder.setMessage(getString(R.string.text_perfil2));
                        builder.setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                sentToSettings = true;
                                // Opens the app-details screen for this package; because
                                // sentToSettings is set, the return path can reopen the picker
                                // once the permission is granted.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                                Toast.makeText(getBaseContext(), getString(R.string.text_perfil4), Toast.LENGTH_LONG).show();
                            }
                        });
                        builder.setNegativeButton(getString(R.string.text_perfil44), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        builder.show();

                    } else {
                        //just request the permission

                        ActivityCompat.requestPermissions(ActivityGroupChat.this, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
                    }
                    //Write Permission Status On first run
                    SharedPreferences.Editor editor = permissionStatus.edit();
                    // Written on every click that lacks the permissions. Example: first click with
                    // no rationale due and flag false goes to requestPermissions and sets the
                    // flag; if the user picks "don't ask again", the next click has no rationale
                    // and a true flag, so it goes to the settings dialog.
                    editor.putBoolean(permissionsRequired[0], true);
                    // commit writes synchronously, so the flag is stored before the next click can
                    // read it.
                    editor.commit();
                }
            }
        });
        // Sends a text message, then checks on every click, even with empty text, that the current
        // user is still a member of the group.
        rLayoutSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no connection only a toast is shown; neither the message write nor the
                // membership check runs.
                if (connectionDet.isConnectingToInternet()) {
                    grpMsgRef = new Firebase(Config.firebase_group_msg_url + "/" + groupId + "/messages");
                    // Whitespace-only input is ignored, yet the stored text is the untrimmed
                    // input, so leading and trailing spaces are kept.
                    if (editTextMessage.getText().toString().trim().length() != 0 && !editTextMessage.getText().toString().trim().equals("")) {
                        // The send row stays disabled until the write's completion listener runs,
                        // which happens on success and on error alike.
                        rLayoutSend.setEnabled(false);
                        messageText = editTextMessage.getText().toString();
                        Log.e("messageText::::", "::::" + messageText);
                        // The pattern uses a 24-hour hour (HH) followed by an AM/PM marker, so a
                        // send at 2 pm gives a time part like "14:00:00 PM". The same pattern is
                        // used for image messages.
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy_HH:mm:ss a");
                        msgTime = sdf.format(new Date());
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("message", "" + messageText);
                        map.put("userId", ParseUser.getCurrentUser().getObjectId());
                        map.put("name", ParseUser.getCurrentUser().getString("name"));
                        map.put("username", ParseUser.getCurrentUser().getString("username"));
                        try {
                            // The sender's profile image URL goes into the message, or "" when the
                            // user has none or reading it throws.
                            if (ParseUser.getCurrentUser().has("profile_image")) {
                                ParseFile profile_image = ParseUser.getCurrentUser().getParseFile("profile_image");
                                Log.e("ImageFile}}}", "ImageFile}}}" + profile_image.toString());
                                String url = profile_image.getUrl();
                                Log.e("url}}}", "url}}}" + url);
                                map.put("user_img", url);
                            } else {
                                map.put("user_img", "");
                            }
                        } catch (Exception e) {
                            map.put("user_img", "");
                            e.printStackTrace();
                        }
                        // Text messages carry msgType "text" and an empty "file"; image messages
                        // use "media" and the download URL, with otherwise the same fields.
                        map.put("msgType", "text");
                        map.put("time", msgTime);
                        map.put("file", "");
                        // push() creates a new child with a unique key that sorts in creation
                        // order, so the message listener shows messages in send order.
                        grpMsgRef.push().setValue(map, new Firebase.CompletionListener() {
                            @Override
                            public void onComplete(FirebaseError firebaseError, Firebase firebase) {
                                rLayoutSend.setEnabled(true);
                            }
                        });
                        // Clearing the input fires the text watcher, which restores the idle send
                        // icon.
                        editTextMessage.setText(null);
                        userCount = 0;
                        // The raw text becomes each member's last_message before messageText is
                        // rewritten below.
                        addLastMsgToGroup(messageText, "text", msgTime);
                        updateBookMarkMsgStatus();
                        // Example: group "Team" and text "hi" give "<sender name> @Team : hi",
                        // which becomes the push body and message field.
                        messageText = ParseUser.getCurrentUser().getString("name") + " @" + groupName + " : " + messageText;
                        checkMessageNotification(messageText, groupId);
                    }
                    // Uses the newer FirebaseDatabase API to look up a node under
                    // groups/<groupId>/users whose user_id equals this user; if none matches, the
                    // user is told and the chat closes.
                    FirebaseDatabase.getInstance().getReference().child("groups").child(groupId).child("users").orderByChild("user_id").equalTo(ParseUser.getCurrentUser().getObjectId()).addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            if (!dataSnapshot.hasChildren()) {
                                Toast.makeText(ActivityGroupChat.this, getString(R.string.text_chat10), Toast.LENGTH_SHORT).show();
                                finish();
                                overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                            }
                        }


                        public void onCancelled(@NonNull DatabaseError databaseError) {
                        }
                    });
                } else {
                    Toast.makeText(ActivityGroupChat.this, getString(R.string.erro_internet_desc),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Both the options row and the title open the group settings screen with a slide-left
        // animation.
        rLayoutOpc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ActivityGroupChat.this, ActivityGroupSettings.class);
                startActivity(i);
                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            }
        });

        txtAppTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ActivityGroupChat.this, ActivityGroupSettings.class);
                startActivity(i);
                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            }
        });
    }

    /**
     * Stage one of the push chain: reads chatPush/<id>/groupChat once for every member id and
     * keeps those whose value is null or true. If listAllUsers is empty the loop never runs and no
     * push is sent.
     */
    private void checkMessageNotification(String messageText, String groupId) {
        // Collected per message so users collected for an earlier message are not carried over.
        final List<String> roundPushUsers = new ArrayList<>();
        // Keeps the list as it is now; the users listener assigns a new list instead of changing
        // this one, so the count below keeps comparing against the same size.
        final List<String> roundAllUsers = listAllUsers;
        // A one-element array gives the anonymous callbacks a counter they can change.
        final int[] roundCount = {0};
        // The loop variable shadows the userKey field; inside this loop it is a member's user id,
        // not a Firebase node key.
        for(String userKey:roundAllUsers){

            // A new reference per member; every read is single-shot and not kept.
            Firebase chatFireRef = new Firebase(Config.firebase_url + "chatPush/");
            chatFireRef.child(userKey).child("groupChat").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(com.firebase.client.DataSnapshot dataSnapshot) {
                    // Counts replies, not matches, so stage two starts once every member's read
                    // has returned. Only onDataChange counts, so if a read is cancelled stage two
                    // does not start for this message.
                    roundCount[0] += 1;
                    Log.e("dataSnapshot.getKey()::", userKey + "::::" + dataSnapshot.getValue());
                    // A member with no stored flag is treated as having group pushes enabled.
                    if (dataSnapshot.getValue() == null) {
                        roundPushUsers.add(userKey);
                    } else {

                        // The stored value must be a boolean; any other type throws
                        // ClassCastException inside this callback.
                        boolean isNotiEnable = (boolean) dataSnapshot.getValue();
                        if (isNotiEnable) {
                            roundPushUsers.add(userKey);
                        }

                    }
                    Log.e("listPushEnableUsers<>", "<>" + roundPushUsers.toString());

                    // Example: with three members, the third reply to arrive brings the count to 3
                    // and hands the result to stage two, whatever order the replies came in.
                    if (roundCount[0] == roundAllUsers.size()) {
                       // Publishes the result and this message's text through fields, because
                       // checkNotiEnabled takes no parameters.
                       listPushEnableUsers = roundPushUsers;
                       ActivityGroupChat.this.messageText = messageText;
                       checkNotiEnabled();
                    }

                }

                @Override
                public void onCancelled(FirebaseError firebaseError) {
                    Log.e("onCancelled<>", "<>" + firebaseError.toString());
                }
            });

        }
    }

    /**
     * Stage two: reads the group's users once and keeps each member from stage one whose own
     * "notification" flag in the group is missing or true, then starts stage three on that list.
     */
    private void checkNotiEnabled() {
        // A fresh list per run, so members collected for an earlier message are not carried into
        // this one.
        listFinalUsers = new ArrayList<>();
        // Captured when this stage starts, so a later message that republishes the fields does not
        // change the lists used by this run.
        final List<String> roundPushUsers = listPushEnableUsers;
        final List<String> roundFinalUsers = listFinalUsers;
        final String roundText = messageText;
        // Needs grpUserRef, which getIntentValues sets only when the intent carries a groupId.
        grpUserRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(com.firebase.client.DataSnapshot dataSnapshot) {

                for(com.firebase.client.DataSnapshot dataSnapshot1:dataSnapshot.getChildren()) {
                    String userId = String.valueOf(dataSnapshot1.child("user_id").getValue());
                    Log.e("userId<><>", "<><>" + userId);
                    // Members that stage one left out are skipped here, whatever their group flag
                    // says.
                    if(roundPushUsers.contains(userId)) {
                        Log.e("contains<><>", "<><>");
                        // As in stage one, a missing flag counts as enabled, and a present flag
                        // must be a boolean.
                        if(dataSnapshot1.hasChild("notification")) {

                            boolean pushFlag =(boolean) dataSnapshot1.child("notification").getValue();
                            if (pushFlag) {
                                roundFinalUsers.add(userId);
                            }
                        }
                        else{
                            Log.e("notcontains<><>", "<><>");
                            roundFinalUsers.add(userId);
                        }
                        Log.e("listFinalUsers<><>", "<><>" + roundFinalUsers.toString());
                    }
                }
                setCount = 0;
                // Passes the messageText captured when this stage began, which the send handlers
                // set to "<name> @<group> : <text>".
                sendNotificationsToGroupUsers(roundText, groupId, roundFinalUsers);
            }



            @Override
            public void onCancelled(FirebaseError firebaseError) {

            }
        });
    }

    /**
     * Uploads a picked image to Storage, then writes a "media" message holding its download URL
     * and runs the same post-send steps as a text send, with "Image" as every member's
     * last_message.
     */
    private void sendImage(StorageReference mStorageRef, String image_path) {
        Uri file = Uri.parse(image_path);
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy_HH:mm:ss a");
        msgTime = sdf.format(new Date());
        // The object name joins the local time (24-hour), a random UUID and "gallery" under
        // images/, e.g. "<yyyy-MM-dd_HHmmss>_<uuid>_gallery".
        if (mStorageRef != null) {
            // Object name is the local time, a random UUID and "_gallery", under images/, so
            // uploads made at the same moment get distinct names.
            StorageReference imageGalleryRef = mStorageRef.child(DateFormat.format("yyyy-MM-dd_HHmmss", new Date()).toString() + "_" + UUID.randomUUID().toString() + "_" + "gallery");
            // On upload failure only the send button and progress view are reset; no message is
            // written and no push is sent.
            imageGalleryRef.putFile(file).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Log.e("onFailure:::", ":::"+e.getMessage());
                    try {
                        sendButton.setVisibility(View.VISIBLE);
                        pBarImgSend.setVisibility(View.GONE);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    // Only after the upload succeeds is the download URL requested, and the
                    // message is written only once that URL arrives.
                    imageGalleryRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {

                        @Override
                        public void onSuccess(Uri downloadUrl) {
                            // An image message has empty text, so the push text built below is
                            // "<sender name> @<group> : ".
                            messageText = "";
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy_HH:mm:ss a");
                            msgTime = sdf.format(new Date());
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("message", "");
                            map.put("userId", ParseUser.getCurrentUser().getObjectId());
                            map.put("name", ParseUser.getCurrentUser().getString("name"));
                            map.put("username", ParseUser.getCurrentUser().getString("username"));
                            try {
                                if (ParseUser.getCurrentUser().has("profile_image")) {
                                    ParseFile profile_image = ParseUser.getCurrentUser().getParseFile("profile_image");
                                    Log.e("ImageFile}}}", "ImageFile}}}" + profile_image.toString());
                                    String url = profile_image.getUrl();
                                    Log.e("url}}}", "url}}}" + url);
                                    map.put("user_img", url);
                                } else {
                                    map.put("user_img", "");
                                }
                            } catch (Exception e) {
                                map.put("user_img", "");
                                e.printStackTrace();
                            }
                            // Marks the message as media, with the download URL in "file".
                            map.put("msgType", "media");
                            map.put("time", msgTime);
                            map.put("file", downloadUrl.toString());
                            // Writes through grpMsgRef, which points at this group's messages path
                            // as set in getIntentValues or by the last text send.
                            grpMsgRef.push().setValue(map, new Firebase.CompletionListener() {
                                @Override
                                public void onComplete(FirebaseError firebaseError, Firebase firebase) {

                                }
                            });
                            try {
                                sendButton.setVisibility(View.VISIBLE);
                                pBarImgSend.setVisibility(View.GONE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            userCount = 0;
                            // "Image" is stored as every member's last_message for this send.
                            addLastMsgToGroup("Image", "media", msgTime);
                            updateBookMarkMsgStatus();
                            // messageText is "" at this point, so for group "Team" the result is
                            // "<sender name> @Team : ".
                            messageText = ParseUser.getCurrentUser().getString("name") + " @" + groupName + " : " + messageText;
                            checkMessageNotification(messageText, groupId);
                        }
                    });
                }
            });
        }
    }

    private void initializeImageSelectLib() {
        // 开启debug会有很多log
        ImageFileSelector.setDebug(true);
        // new instance
        mImageFileSelector = new ImageFileSelector(this);
        // The picker reports the chosen file's local path; an empty path shows an error toast and
        // restores the send button, an error only restores it.
        mImageFileSelector.setCallback(new ImageFileSelector.Callback() {
            @Override
            public void onSuccess(String file) {
                Log.e("onSuccess::::", "::::");
                if (!TextUtils.isEmpty(file)) {
                    // Resolves the Storage root from the configured URL and uploads under its
                    // images/ folder.
                    final StorageReference mStorageRef = storage.getReferenceFromUrl(Config.firebase_storage_url).child("images/");
                    sendImage(mStorageRef, "file://"+file);
                } else {
                    Toast.makeText(ActivityGroupChat.this, getString(R.string.text_chat6), Toast.LENGTH_LONG).show();
                    sendButton.setVisibility(View.VISIBLE);
                    pBarImgSend.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(ErrorResult error) {
                sendButton.setVisibility(View.VISIBLE);
                pBarImgSend.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Merges bookmarkStatus "0" into the bookmark node of every member except the sender; it is
     * the counterpart of updateBookMarkStatus, which writes "1" for the viewer.
     */
    private void updateBookMarkMsgStatus() {
        try {
            for (int i = 0; i < listGroupUsers.size(); i++) {
                // The sender is skipped by comparing each member's stored user id with the current
                // Parse user id.
                if (!listGroupUsers.get(i).getUserId().equals(ParseUser.getCurrentUser().getObjectId())) {
                    bookmarkMsgRef = new Firebase(Config.firebase_bookmark_msg_url + listGroupUsers.get(i).getUserId());
                    Map<String, Object> bookmarkmap = new HashMap<String, Object>();
                    bookmarkmap.put("bookmarkStatus", "0");
                    bookmarkMsgRef.updateChildren(bookmarkmap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For every member, reads users/<id>/groups/<groupId> once, then merges the new unread count,
     * last message, type, time and status "0" into it. Members other than the sender get one more
     * unread message; the sender's count is written back unchanged.
     */
    private void addLastMsgToGroup(final String message, final String msgType, final String msgTime) {
        Log.e("message:::", "message:::"+message);
        Log.e("message:::", "msgType:::"+msgType);
        for (int i = 0; i < listGroupUsers.size(); i++) {
            // The index is copied into a final local so the callback can read this member again.
            final int finalI = i;
            new Firebase(Config.firebase_users_url + "/" + listGroupUsers.get(i).getUserId() + "/groups/"
                    + groupId).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(com.firebase.client.DataSnapshot snapshot) {
                    // A missing node, a missing unReadCount or a value that is not a Long all
                    // start from 0.
                    Long count = 0L;
                    if (snapshot.hasChildren()) {
                        try {
                            count = (Long) snapshot.child("unReadCount").getValue();
                        } catch (Exception e) {
                            Log.e("error", e.getMessage());
                        }
                        if (count == null) {
                            count = 0L;
                        }
                    }
                    // Example: a member with unReadCount 3 is written 4, while the sender's own 3
                    // stays 3; the sender's message listener then sets the sender's count to 0.
                    if (!listGroupUsers.get(finalI).getUserId().equals(ParseUser.getCurrentUser().getObjectId())) {
                        count = count + 1;
                    }

                    // The write goes to the same path that was just read.
                    Firebase fuserRef = new Firebase(Config.firebase_users_url + "/" + listGroupUsers.get(finalI).getUserId()
                            + "/groups/" + groupId);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("unReadCount", count);
                    map.put("last_message", message);
                    map.put("msgType", msgType);
                    map.put("time", msgTime);
                    // status "0" is written for every member, the sender included; the sender's
                    // message listener sets its own entry back to "1" when the new message
                    // arrives.
                    map.put("status", "0");
                    fuserRef.updateChildren(map);
                }

                @Override
                public void onCancelled(FirebaseError firebaseError) {
                }
            });
        }
    }

    /**
     * Reads groupName, group_img and groupId from the launching intent; only a non-null groupId
     * attaches the message and users listeners. Any exception in here is printed and the screen
     * stays up without them.
     */
    private void getIntentValues() {
        try {

            // Each extra is read only when present, so the defaults of "" stay for missing ones.
            if (getIntent().getStringExtra("groupName") != null) {
                groupName = getIntent().getStringExtra("groupName");
                txtAppTitle.setText(groupName);
            }
            if (getIntent().getStringExtra("group_img") != null) {
                group_img = getIntent().getStringExtra("group_img");
            }
            // The chat spinner is shown until the users listener first reports, or until the
            // message listener finds no messages.
            if (getIntent().getStringExtra("groupId") != null) {

                pBarChat.setVisibility(View.VISIBLE);

                groupId = getIntent().getStringExtra("groupId");

                grpMsgRef = new Firebase(Config.firebase_group_msg_url + "/" + groupId + "/messages");

                // Runs on every change under messages and rebuilds the whole list from the
                // snapshot, hiding messages the current user has deleted, then replaces the
                // adapter and marks the group read for this user.
                mListener = grpMsgRef.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(com.firebase.client.DataSnapshot dataSnapshot) {
                        // With no messages the list and adapter are left as they were and only the
                        // loading state is cleared.
                        if (dataSnapshot.hasChildren()) {
                            listGroupChat = new ArrayList<>();
                            for (com.firebase.client.DataSnapshot snapshot1 : dataSnapshot.getChildren()) {
                                groupChatGetSet = new GroupChatGetSet();
                                // A message with user_status has per-user entries; it is hidden
                                // when this user's entry has status "0".
                                if (snapshot1.hasChild("user_status")) {
                                    users_status_arrlist = new ArrayList<>();
                                    boolean isDeleted = false;
                                    for (com.firebase.client.DataSnapshot snapshot11 : snapshot1.child("user_status").getChildren()) {
                                        // Compares this user's id with each entry's user_id as
                                        // text; the first matching entry with status "0" hides the
                                        // message.
                                        if(ParseUser.getCurrentUser().getObjectId().equals(String.valueOf(snapshot11.child("user_id").getValue()))) {
                                            if(String.valueOf(snapshot11.child("status").getValue()).equals("0")) {
                                                //delete
                                                isDeleted = true;
                                                break;
                                            }
                                        }
                                    }
                                    // Any other status for this user, or no entry for this user,
                                    // keeps the message visible.
                                    if(!isDeleted) {
                                        groupChatGetSet.setChatMsgId(snapshot1.getKey());
                                        groupChatGetSet.setMessage(String.valueOf(snapshot1.child("message").getValue()));
                                        groupChatGetSet.setUserImg(String.valueOf(snapshot1.child("user_img").getValue()));
                                        groupChatGetSet.setMessageType(String.valueOf(snapshot1.child("msgType").getValue()));
                                        groupChatGetSet.setName(String.valueOf(snapshot1.child("username").getValue()));
                                        groupChatGetSet.setUserId(String.valueOf(snapshot1.child("userId").getValue()));
                                        groupChatGetSet.setTime(String.valueOf(snapshot1.child("time").getValue()));
                                        if (snapshot1.hasChild("file")) {
                                            groupChatGetSet.setMedia(String.valueOf(snapshot1.child("file").getValue()));
                                        }
                                        // Kept whole, so a later delete by this user adds to the
                                        // other members' entries.
                                        for (com.firebase.client.DataSnapshot snapshot11 : snapshot1.child("user_status").getChildren()) {
                                            hMapStatus = new HashMap<>();
                                            hMapStatus.put("user_id", String.valueOf(snapshot11.child("user_id").getValue()));
                                            hMapStatus.put("status", String.valueOf(snapshot11.child("status").getValue()));
                                            users_status_arrlist.add(hMapStatus);
                                        }
                                        groupChatGetSet.setArray_users_status(users_status_arrlist);
                                        listGroupChat.add(groupChatGetSet);
                                    }
                                } else {
                                    groupChatGetSet.setChatMsgId(snapshot1.getKey());
                                    groupChatGetSet.setMessage(String.valueOf(snapshot1.child("message").getValue()));
                                    groupChatGetSet.setUserImg(String.valueOf(snapshot1.child("user_img").getValue()));
                                    groupChatGetSet.setMessageType(String.valueOf(snapshot1.child("msgType").getValue()));
                                    groupChatGetSet.setName(String.valueOf(snapshot1.child("username").getValue()));
                                    groupChatGetSet.setUserId(String.valueOf(snapshot1.child("userId").getValue()));
                                    groupChatGetSet.setTime(String.valueOf(snapshot1.child("time").getValue()));
                                    if (snapshot1.hasChild("file")) {
                                        groupChatGetSet.setMedia(String.valueOf(snapshot1.child("file").getValue()));
                                    }
                                    listGroupChat.add(groupChatGetSet);
                                }
                            }
                            // A new adapter is built on every change, so the observer below is
                            // registered on each fresh adapter.
                            groupChatAdapter = new GroupChatAdapter(ActivityGroupChat.this, listGroupChat);
                            groupChatAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                                @Override
                                public void onItemRangeInserted(int positionStart, int itemCount) {
                                    super.onItemRangeInserted(positionStart, itemCount);
                                    // Example: with 10 items, an insert at position 9 while item 8
                                    // is the last fully visible one scrolls to 9; if the user has
                                    // scrolled up so item 5 is last visible, the list stays put.
                                    int friendlyMessageCount = groupChatAdapter.getItemCount();
                                    int lastVisiblePosition =
                                            mLinearLayoutManager.findLastCompletelyVisibleItemPosition();
                                    // If the recycler view is initially being loaded or the user is at the
                                    // bottom
                                    // of the list, scroll to the bottom of the list to show the newly added
                                    // message.
                                    if (lastVisiblePosition == -1 ||
                                            (positionStart >= (friendlyMessageCount - 1) && lastVisiblePosition == (positionStart - 1))) {
                                        messageRecyclerView.scrollToPosition(positionStart);
                                    }
                                }
                            });
                            messageRecyclerView.setLayoutManager(mLinearLayoutManager);
                            messageRecyclerView.setAdapter(groupChatAdapter);

                            // On every change of messages this user's group summary gets status
                            // "1" and unReadCount 0, so watching the chat keeps it marked read.
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("status", "1");
                            grpLastMsgRef = new Firebase(Config.firebase_users_url + "/" + ParseUser.getCurrentUser().getObjectId()
                                    + "/groups/" + groupId);
                            grpLastMsgRef.updateChildren(map);

                            // Sets unReadCount to 0 for this user on each messages update.
                            resetUnReadCount();

                            try {
                                ActivityHome.getInstance().hideBookmark();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                updateBookMarkStatus();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            // An empty group clears the spinner here; for a non-empty group the
                            // users listener clears it.
                            pBarChat.setVisibility(View.GONE);
                            txtAppTitle.setEnabled(true);
                            rLayoutMsg.setEnabled(true);
                        }
                    }

                    @Override
                    public void onCancelled(FirebaseError firebaseError) {
                        pBarChat.setVisibility(View.GONE);
                        txtAppTitle.setEnabled(true);
                        rLayoutMsg.setEnabled(true);
                    }
                });


                grpUserRef = new Firebase(Config.firebase_group_msg_url + "/" + groupId + "/users");
                // Stays attached until onDestroy, and every change rebuilds listGroupUsers and listAllUsers for
                // the send and push paths. Until its first delivery those lists are the empty ones
                // from uiInitialize, so a message sent earlier updates no member entries and
                // reaches no one by push.
                mUserListener = grpUserRef.addValueEventListener(new ValueEventListener() {
                    // Clears the spinner on every users update, including the first.
                    @Override
                    public void onDataChange(com.firebase.client.DataSnapshot dataSnapshot) {
                        try {
                            pBarChat.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // An empty snapshot leaves the previous member lists and mute state as
                        // they were.
                        if(dataSnapshot.hasChildren()) {
                            listGroupUsers = new ArrayList<>();
                            listAllUsers = new ArrayList<>();
                            // Once this user's node has been seen, later nodes without user_id no
                            // longer change isNotiEnable.
                            boolean selfFound = false;
                            for (com.firebase.client.DataSnapshot snapshot1 : dataSnapshot.getChildren()) {
                                if(snapshot1.hasChild("user_id")) {
                                    // The stored user_id is compared with the current Parse user
                                    // id; a match gives this user's node key and mute state.
                                    if (snapshot1.child("user_id").getValue().equals(ParseUser.getCurrentUser().getObjectId())) {
                                        userKey = snapshot1.getKey();
                                        selfFound = true;
                                        if (snapshot1.hasChild("notification")) {   //check if notification flag exists or not
                                            isNotiEnable = (boolean) snapshot1.child("notification").getValue();
                                            Log.e("isMuteeeeee<><>", "<><>" + isNotiEnable);
                                        } else {
                                            isNotiEnable = true;
                                        }
                                    }
                                }else if (!selfFound) {
                                    // A node without user_id that comes before this user's node
                                    // sets the mute state to true; this user's node, if found
                                    // later, overrides it.
                                    isNotiEnable = true;
                                }
                                userGetSet = new User();
                                groupUserGetSet = new GroupUserGetSet();
                                // Fields are stored through String.valueOf, so missing ones become
                                // the text "null" rather than null.
                                groupUserGetSet.setUserId(String.valueOf(snapshot1.child("user_id").getValue()));
                                listAllUsers.add(String.valueOf(snapshot1.child("user_id").getValue()));
                                groupUserGetSet.setUserName(String.valueOf(snapshot1.child("name").getValue()));
                                groupUserGetSet.setIsAdmin(String.valueOf(snapshot1.child("isAdmin").getValue()));
                                groupUserGetSet.setAddParticipants(String.valueOf(snapshot1.child("add_participant").getValue()));
                                groupUserGetSet.setIsActive(String.valueOf(snapshot1.child("is_active").getValue()));
                                listGroupUsers.add(groupUserGetSet);
                            }
                        }
                        // The icons are set from isNotiEnable after every update; imgNoti visible
                        // means notifications are on.
                        imgNoti.setVisibility(View.VISIBLE);
                        Log.e("isNotiEnable<><>", "<><>" + isNotiEnable);
                        if (isNotiEnable) {
                            imgNoti.setVisibility(View.VISIBLE);
                            imgNoti2.setVisibility(View.GONE);
                        } else {
                            imgNoti.setVisibility(View.GONE);
                            imgNoti2.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onCancelled(FirebaseError firebaseError) {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets unReadCount to 0 under the same users/<id>/groups/<groupId> path that addLastMsgToGroup
     * increments.
     */
    private void resetUnReadCount() {
        new Firebase(Config.firebase_users_url + "/" + ParseUser.getCurrentUser().getObjectId() + "/groups/"
                + groupId).child("unReadCount").setValue(0L);
    }


    /**
     * Starts the selector's pick flow; the chosen file arrives through the callback set in
     * initializeImageSelectLib after results are forwarded in onActivityResult.
     */
    private void chooseImage() {
        Log.e("chooseImage::::", "::::");
        mImageFileSelector.selectImage(this, IMAGE_CAMERA_REQUEST);
    }

    private void takePicture() {
        mImageFileSelector.takePhoto(this, IMAGE_GALLERY_REQUEST);
    }

    /**
     * Create photo gallery intent
     */
    private void photoGalleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Get Photo From"), IMAGE_GALLERY_REQUEST);
    }

    /**
     * Checks if the app has permission to write to device storage
     * If the app does not has permission then the user will be prompted to grant permissions
     */
    private void verifyStoragePermissions() {
        // Check if we have write permission
        int permissionWrite = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // If the storage permission is not granted, request it.
        if (permissionWrite != PackageManager.PERMISSION_GRANTED) {
            Log.e("1111", "11111");
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        } else {
            Log.e("22222", "22222");

            // We have the permission.
            photoCameraIntent();
        }
    }

    private void photoCameraIntent() {
        Log.e("photoCameraIntent", "photoCameraIntent");

        String nomeFoto = DateFormat.format("yyyy-MM-dd_hhmmss", new Date()).toString();
        filePathImageCamera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                nomeFoto + "camera.jpg");
        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        it.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.fenranix.provider", filePathImageCamera));
        startActivityForResult(it, IMAGE_CAMERA_REQUEST);
    }

    /**
     * On return from the settings screen, reopens the picker if the camera permission is now
     * granted; only index 0 of permissionsRequired is checked.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        Log.e("onPostResume:::", "onPostResume:::");
        // The flag is cleared first, so this runs at most once per trip to settings.
        if (sentToSettings) {
            sentToSettings = false;
            if (ActivityCompat.checkSelfPermission(this, permissionsRequired[0]) == PackageManager.PERMISSION_GRANTED) {
                chooseImage();
            }
        }
    }

    /**
     * Every result is forwarded to the image selector first; an exception from it is printed so
     * the settings check below still runs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            mImageFileSelector.onActivityResult(this, requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning from the settings screen clears the flag here; since Android delivers activity
        // results before onResume, onPostResume then has nothing left to do.
        if (requestCode == REQUEST_PERMISSION_SETTING) {
            sentToSettings = false;
            if (ActivityCompat.checkSelfPermission(this, permissionsRequired[0]) == PackageManager.PERMISSION_GRANTED) {
                chooseImage();
            }
        }
    }

    /**
     * Sends pushes strictly one after another. setCount indexes listFinalUsers, and the next call
     * is made from the previous push's send callback, or at once when the current entry is the
     * sender or has no usable Settings row. It returns immediately when the cursor is past the end, which also covers an empty
     * list.
     */
    private void sendNotificationsToGroupUsers(final String messageText, String groupId, final List<String> listFinalUsers) {
        // Example: for the list [A, sender, B], call 0 pushes to A and calls again from its send
        // callback, call 1 skips the sender at once, call 2 pushes to B, and call 3 returns.
        Log.e("setCount<><>", "setCount<><>" + setCount);
        if (setCount >= listFinalUsers.size()) {
            return;
        }
        // The index of this call is captured, so its callbacks advance from this entry even if
        // setCount has changed since.
        final int index = setCount;
        if(!listFinalUsers.get(setCount).equals(ParseUser.getCurrentUser().getObjectId())) {
            Log.e("gettingNotiUsers<><>", "<><>" + listFinalUsers.get(setCount));
            // Looks up the recipient's Settings row; if none exists, the query reports an error
            // and the chain moves to the next user.
            final ParseQuery query = ParseQuery.getQuery("Settings");
            query.whereEqualTo("user_id", listFinalUsers.get(setCount));
            query.getFirstInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject object, ParseException e) {
                    try {
                        if (e == null) {
                            // The push is sent only when the row has push_message_send; its value
                            // is passed as notiFlag whatever it is.
                            if (object.has("push_message_send")) {
                                String notiFlag = object.getString("push_message_send");
                                JSONObject jPush = new JSONObject();
                                JSONObject jData = new JSONObject();
                                JSONObject jAlert = new JSONObject();
                                try {
                                    // Checks the messageText field, not the parameter: the body is
                                    // "Image" only when the field is empty when this callback
                                    // runs, otherwise it is the parameter text.
                                    if (ActivityGroupChat.this.messageText.length() == 0) {
                                        jAlert.put("body", "Image");
                                    } else {
                                        jAlert.put("body", messageText);
                                    }
                                } catch (JSONException es) {
                                    es.printStackTrace();
                                }
                                try {
                                    jAlert.put("pushType", "group_chat_message");
                                } catch (JSONException es) {
                                    es.printStackTrace();
                                }
                                try {
                                    jAlert.put("notiFlag", notiFlag);
                                } catch (JSONException es) {
                                    es.printStackTrace();
                                }
                                try {
                                    jAlert.put("message", messageText);
                                } catch (JSONException es) {
                                    es.printStackTrace();
                                }
                                try {
                                    jAlert.put("groupId", groupId);
                                } catch (JSONException es) {
                                    es.printStackTrace();
                                }
                                try {
                                    jAlert.put("groupName", groupName);
                                } catch (JSONException es) {
                                    es.printStackTrace();
                                }
                                try {
                                    jAlert.put("userId", ParseUser.getCurrentUser().getObjectId());
                                } catch (JSONException es) {
                                    es.printStackTrace();
                                }
                                try {
                                    jAlert.put("userName", ParseUser.getCurrentUser().getString("name"));
                                } catch (JSONException es) {
                                    es.printStackTrace();
                                }
                                try {
                                    // Resulting payload: {"aps": {"badge": 1, "sound":
                                    // "chime.aiff", "alert": {body, pushType, notiFlag, message,
                                    // groupId, groupName, userId, userName}}}.
                                    jData.put("badge", 1);
                                } catch (JSONException es) {
                                    es.printStackTrace();
                                }
                                try {
                                    jData.put("sound", "chime.aiff");
                                } catch (JSONException es) {
                                    es.printStackTrace();
                                }
                                try {
                                    jData.put("alert", jAlert);
                                } catch (JSONException es) {
                                    es.printStackTrace();
                                }
                                try {
                                    jPush.put("aps", jData);
                                } catch (JSONException es) {
                                    es.printStackTrace();
                                }

                                // A new push per recipient, so each one carries a query for that
                                // one user.
                                ParsePush push = new ParsePush();
                                // Targets installations whose userId is this recipient and whose
                                // isActive is the string "1".
                                ParseQuery<ParseInstallation> query = ParseInstallation.getQuery();
                                query.whereEqualTo("userId", listFinalUsers.get(index));
                                query.whereEqualTo("isActive", "1");// Set our Installation query
                                push.setData(jPush);
                                push.setQuery(query); // Set our Installation query
                                push.sendInBackground(new SendCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                        Log.e("done:::", "done");
                                        // The chain advances when the send finishes, whether or
                                        // not it failed, so one failed push does not stop the
                                        // rest.
                                        setCount = index + 1;
                                        if (setCount < listFinalUsers.size()) {
                                            Log.e("setCount:::", "setCount:::" + setCount);
                                            // Takes messageText and groupId from this method's
                                            // parameters.
                                            sendNotificationsToGroupUsers(messageText, groupId, listFinalUsers);
                                        }
                                        if (e == null) {
                                            //Push sent successfully
                                            Log.e("send notifications:::", "send notifications");
                                        } else {
                                            Log.e("error in noti send:::", "error in noti send");
                                        }
                                    }
                                });
                            } else {
                                // No push_message_send field: skip this recipient and continue
                                // immediately.
                                setCount = index + 1;
                                sendNotificationsToGroupUsers(messageText, groupId, listFinalUsers);
                            }
                        } else {
                            // Query error, including no Settings row: skip this recipient and
                            // continue.
                            setCount = index + 1;
                            sendNotificationsToGroupUsers(messageText, groupId, listFinalUsers);
                        }
                    } catch (Exception e1) {
                        // An exception thrown before the next call is made ends the chain for this
                        // message, since nothing else advances setCount.
                        e1.printStackTrace();
                    }
                }
            });
        } else {
            // The sender gets no push for their own message; continue with the next user
            setCount += 1;
            sendNotificationsToGroupUsers(messageText, groupId, listFinalUsers);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the foreground reference each time the screen comes back.
        ActivityGroupChat.this._act = ActivityGroupChat.this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Cleared on both pause and stop, so other code sees null whenever this screen is not
            // in front.
            ActivityGroupChat.this._act = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            ActivityGroupChat.this._act = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Detaches the message listener before leaving so no more message updates are handled on
        // the way out; the users listener is removed in onDestroy.
        super.onBackPressed();
        try {
            // grpMsgRef is null when the intent had no groupId; the resulting exception is printed
            // and ignored.
            grpMsgRef.removeEventListener(mListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    @Override
    protected void onDestroy() {
        // Removes both listeners; each removal is wrapped because its reference is null when the
        // intent had no groupId.
        super.onDestroy();
        try {
            grpMsgRef.removeEventListener(mListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Detaching the users listener stops updates to listGroupUsers, listAllUsers and the
            // mute icons after the screen is gone.
            grpUserRef.removeEventListener(mUserListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            // The selector gets every permission result first, so its own requests can complete.
            mImageFileSelector.onRequestPermissionsResult(this ,requestCode,permissions, grantResults);
        }catch (Exception e){
            e.printStackTrace();
        }
        if (requestCode == PERMISSION_CALLBACK_CONSTANT) {
            // True only when every result is granted. Example: [granted, denied, granted] stops at
            // index 1 with false; an empty array, from an interrupted request, also leaves false.
            boolean allgranted = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    allgranted = true;
                } else {
                    allgranted = false;
                    break;
                }
            }

            // Same as a click with permissions already held: open the picker and show the progress
            // view.
            if (allgranted) {
                chooseImage();
                sendButton.setVisibility(View.GONE);
                pBarImgSend.setVisibility(View.VISIBLE);
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsRequired[0])
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsRequired[1])
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsRequired[2])) {
                // At least one permission can still be requested with an explanation, so the
                // rationale dialog is shown again and its positive button repeats the request.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.text_perfil1));
                builder.setMessage(getString(R.string.text_perfil2));
                builder.setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        ActivityCompat.requestPermissions(ActivityGroupChat.this, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);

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
                // No rationale is due for any of the three, so the system will not show the prompt
                // again; only a long toast is shown.
                Toast.makeText(getBaseContext(), getString(R.string.text_perfil5), Toast.LENGTH_LONG).show();
            }
        }
    }
}

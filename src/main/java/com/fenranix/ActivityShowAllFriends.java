/*
 * Lists the signed-in user's friends from the local user database and lets the user tick up to
 * five of them. The ticks become a selection that either opens a one-to-one chat or creates a
 * group chat. fetchFriends builds the rows from UserDatabase, and the row checkboxes fill
 * listGrpUsers, which the rCheck button reads. For a group, the dialog takes a name, appends the
 * current user as admin, writes the group and its members to Firebase, pushes a Parse notification
 * to every other member, then records the group under each member's user node before opening
 * ActivityGroupChat. Pull-to-refresh reloads the follow list from Parse, rebuilds the local table
 * and ActivityHome's shared friend-id list, then calls fetchFriends again.
 */
package com.fenranix;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.database.UserDatabase;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.models.GroupUserGetSet;
import com.models.TagUserGetSet;
import com.models.UsersGetSet;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParsePush;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.SendCallback;
import com.tokenautocomplete.FilteredArrayAdapter;
import com.utils.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that is also the refresh listener for its own SwipeRefreshLayout, so a swipe-down on
 * the list calls onRefresh.
 */
public class ActivityShowAllFriends extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set to the running activity in uiInitialize and read through getInstance; it is null until
     * the first onCreate and is not cleared when the activity finishes.
     */
    public static ActivityShowAllFriends instance;
    private ListView listviewFriends;
    private TextView txtNoFolow, txtAppTitle;
    private RelativeLayout rLayoutBack, rCheck;
    private SwipeRefreshLayout swipeRefreshLayout;
    private UserDatabase userDatabase;

    /**
     * Friend rows loaded from UserDatabase by fetchFriends; getView also indexes it by position
     * for the image URL and for the fields copied into a selection entry.
     */
    private List<TagUserGetSet> listFriends;
    /**
     * Adapter data built from listFriends in the same order, with each name capitalised through
     * capsName.
     */
    private UsersGetSet[] userGetSet;
    private ArrayAdapter<UsersGetSet> adapter;
    private Firebase groupRef, groupUserRef, addGrpToUserRef;
    /**
     * Both hold a dd-MM-yyyy_HH:mm:ss timestamp: grpCreateTime goes into the group record, msgTime
     * into each member's entry for the group.
     */
    private String grpCreateTime = "", msgTime = "";
    private Typeface typeLatoRegular, typeLatoBold;
    /**
     * Scratch entry reassigned whenever a selection or creator entry is built; while a group is
     * being created it holds the creator entry, which a failed group write removes again.
     */
    private GroupUserGetSet grpUserGetSet;
    /**
     * Current selection: one entry per ticked friend, plus the creator appended as admin while a
     * group is being created.
     */
    private List<GroupUserGetSet> listGrpUsers;
    /**
     * Completion counters for the member writes and the per-user group writes; each is reset
     * before its batch starts and compared with listGrpUsers.size() in every callback.
     */
    private int count = 0, userCount = 0;
    /**
     * Number of ticked boxes, kept by the checkbox listener to enforce the cap of five;
     * fetchFriends resets it to zero.
     */
    int numberOfCheckboxesChecked = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // set Dark Theme if Enabled ....
        SharedPreferences sharedPreferences = getSharedPreferences("temaCheck", Context.MODE_PRIVATE);
        boolean temaDegerKaydet = sharedPreferences.getBoolean("temaCondition", false);

        if (temaDegerKaydet) {
            ActivityShowAllFriends.this.setTheme(R.style.DarkTheme);
        } else {
            ActivityShowAllFriends.this.setTheme(R.style.AppTheme);
        }
        setContentView(R.layout.layout_friends_listing);
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        // uiInitialize must run before setTypeFace, which uses the text views it looks up. The
        // rows that fetchFriends prepares read typeLatoBold only when the list draws them, after
        // onCreate returns, by which time initializeTypeFace has run.
        uiInitialize();
        initializeTypeFace();
        setTypeFace();

    }

    /**
     * Returns the static instance, or null if no instance of this activity has run onCreate yet.
     */
    public static ActivityShowAllFriends getInstance() {
        return instance;
    }

    /**
     * Loads the two Lato faces from the assets folder once, for the title, the empty-state text,
     * the list rows and the group dialog.
     */
    private void initializeTypeFace() {
        typeLatoRegular = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
        typeLatoBold = Typeface.createFromAsset(getAssets(), "fonts/Lato-Bold.ttf");
    }

    /**
     * Applies the regular face to the title and the empty-list message; the bold face is applied
     * per row in getView and to the names in the group dialog.
     */
    private void setTypeFace() {
        txtAppTitle.setTypeface(typeLatoRegular);
        txtNoFolow.setTypeface(typeLatoRegular);

    }

    /**
     * Looks up the views, wires the refresh, back and confirm handlers, and loads the friend list.
     * instance and both lists are set first because fetchFriends clears listGrpUsers and the row
     * listeners write to it.
     */
    private void uiInitialize() {
        instance = this;
        listGrpUsers = new ArrayList<>();
        listFriends = new ArrayList<>();
        // The local database is opened here, before fetchFriends reads friends from it.
        userDatabase = new UserDatabase(this);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        listviewFriends = findViewById(R.id.listFriends);
        rLayoutBack = findViewById(R.id.rLayoutBack);
        rCheck = findViewById(R.id.rCheck);
        txtNoFolow = findViewById(R.id.txtNoFolow);
        txtAppTitle = findViewById(R.id.txtAppTitle);
        txtAppTitle.setText(getString(R.string.text_chat34));

        // fetchFriends needs rCheck and txtNoFolow already found, since it hides the one and may
        // show the other.
        fetchFriends();
        rLayoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed so the on-screen back control gets the same finish
                // and slide animation as the system back key.
                onBackPressed();
            }
        });

        // Acts on the current selection: exactly one friend opens a direct chat, any other count
        // opens the group dialog.
        rCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("listGrpUsers:::", ":::" + listGrpUsers.size());

                // A single selection skips group creation; the friend's image, name and id go to
                // ActivityShowChat, and finish drops this screen from the back stack.
                if (listGrpUsers.size() == 1) {
                    Intent iShowChat = new Intent(ActivityShowAllFriends.this, ActivityShowChat.class);

                    if (!listGrpUsers.get(0).getImg().equals("")) {
                        iShowChat.putExtra("userImg", listGrpUsers.get(0).getImg());
                    } else {
                        iShowChat.putExtra("userImg", "");
                    }
                    // The name passed is the friend's full name, as set through setName in the
                    // checkbox listener.
                    iShowChat.putExtra("username", listGrpUsers.get(0).getName());
                    iShowChat.putExtra("userId", listGrpUsers.get(0).getUserId());
                    startActivity(iShowChat);
                    overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                    finish();

                } else {
                    // Dialog with five fixed member slots, of which only as many as there are
                    // selected friends are shown.
                    final Dialog dialog = new Dialog(ActivityShowAllFriends.this);
                    dialog.setContentView(R.layout.layout_group_dialog);

                    final TextView txtUserNo = dialog.findViewById(R.id.txtUserNo);
                    final TextView txtUserName1 = dialog.findViewById(R.id.txtUserName1);
                    final TextView txtUserName2 = dialog.findViewById(R.id.txtUserName2);
                    final TextView txtUserName3 = dialog.findViewById(R.id.txtUserName3);
                    final TextView txtUserName4 = dialog.findViewById(R.id.txtUserName4);
                    final TextView txtUserName5 = dialog.findViewById(R.id.txtUserName5);

                    final ImageView imgUser1 = dialog.findViewById(R.id.imgUser1);
                    final ImageView imgUser2 = dialog.findViewById(R.id.imgUser2);
                    final ImageView imgUser3 = dialog.findViewById(R.id.imgUser3);
                    final ImageView imgUser4 = dialog.findViewById(R.id.imgUser4);
                    final ImageView imgUser5 = dialog.findViewById(R.id.imgUser5);

                    final EditText editTextGrpName = dialog.findViewById(R.id.editTextGrpName);

                    // this code is for auto open the keyboard .....
                    editTextGrpName.requestFocus();
                    // Forces the soft keyboard open so the group name can be typed at once;
                    // hideKeyboard closes it when creation starts.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

                    // The create button's label and its progress bar swap places while a request
                    // runs.
                    final TextView txtCreateGroup = dialog.findViewById(R.id.TextCreateGroup);
                    final ProgressBar pBarGroup = dialog.findViewById(R.id.pBarGroup);

                    final RelativeLayout rLayoutUser1 = dialog.findViewById(R.id.rLayoutUser1);
                    final RelativeLayout rLayoutUser2 = dialog.findViewById(R.id.rLayoutUser2);
                    final RelativeLayout rLayoutUser3 = dialog.findViewById(R.id.rLayoutUser3);
                    final RelativeLayout rLayoutUser4 = dialog.findViewById(R.id.rLayoutUser4);
                    final RelativeLayout rLayoutUser5 = dialog.findViewById(R.id.rLayoutUser5);

                    RelativeLayout rLayoutCreateGrp = dialog.findViewById(R.id.rLayoutCreateGrp);

                    txtUserNo.setTypeface(typeLatoRegular);
                    txtUserName1.setTypeface(typeLatoBold);
                    txtUserName2.setTypeface(typeLatoBold);
                    txtUserName3.setTypeface(typeLatoBold);
                    txtUserName4.setTypeface(typeLatoBold);
                    txtUserName5.setTypeface(typeLatoBold);

                    // Shows the selection size against the five-friend cap, e.g. three ticked
                    // friends give the resource text followed by 3/5.
                    txtUserNo.setText(getString(R.string.text_chat35) + listGrpUsers.size() + "/5");

                    // Each branch shows as many slots as there are selected friends, in selection
                    // order, and hides the rest; sizes outside 2 to 5 leave the slots as the
                    // layout defines them.
                    if (listGrpUsers.size() == 2) {
                        Log.e("sizesIs<><>", "sizesIs<><>" + listGrpUsers.size());

                        rLayoutUser1.setVisibility(View.VISIBLE);
                        rLayoutUser2.setVisibility(View.VISIBLE);
                        rLayoutUser3.setVisibility(View.GONE);
                        rLayoutUser4.setVisibility(View.GONE);
                        rLayoutUser5.setVisibility(View.GONE);

                        txtUserName1.setText(listGrpUsers.get(0).getName());
                        txtUserName2.setText(listGrpUsers.get(1).getName());

                        Log.e("0thhhh::::", "::::" + listGrpUsers.get(0).getImg());
                        Log.e("1thhhh::::", "" + listGrpUsers.get(1).getImg());

                        // Each load sits in its own try, so an exception for one slot is printed
                        // and the later slots are still tried; every image is cropped to a circle
                        // at 250 by 250 pixels.
                        try {
                            Glide.with(getApplicationContext())
                                    .load(listGrpUsers.get(0).getImg())
                                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                    .apply(RequestOptions.circleCropTransform()).override(250, 250)
                                    .transition(DrawableTransitionOptions.withCrossFade()).into(imgUser1);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            Glide.with(getApplicationContext())
                                    .load(listGrpUsers.get(1).getImg())
                                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                    .apply(RequestOptions.circleCropTransform()).override(250, 250)
                                    .transition(DrawableTransitionOptions.withCrossFade()).into(imgUser2);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (listGrpUsers.size() == 3) {
                        // Three friends: slots one to three are shown, four and five hidden.
                        rLayoutUser1.setVisibility(View.VISIBLE);
                        rLayoutUser2.setVisibility(View.VISIBLE);
                        rLayoutUser3.setVisibility(View.VISIBLE);
                        rLayoutUser4.setVisibility(View.GONE);
                        rLayoutUser5.setVisibility(View.GONE);

                        txtUserName1.setText(listGrpUsers.get(0).getName());
                        txtUserName2.setText(listGrpUsers.get(1).getName());
                        txtUserName3.setText(listGrpUsers.get(2).getName());

                        Log.e("0thhhh::::", "::::" + listGrpUsers.get(0).getImg());
                        Log.e("1thhhh::::", "" + listGrpUsers.get(1).getImg());
                        Log.e("2thhhh::::", "" + listGrpUsers.get(2).getImg());

                        try {
                            Glide.with(getApplicationContext())
                                    .load(listGrpUsers.get(0).getImg())
                                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                    .apply(RequestOptions.circleCropTransform()).override(250, 250)
                                    .transition(DrawableTransitionOptions.withCrossFade()).into(imgUser1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            Glide.with(getApplicationContext())
                                    .load(listGrpUsers.get(1).getImg())
                                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                    .apply(RequestOptions.circleCropTransform()).override(250, 250)
                                    .transition(DrawableTransitionOptions.withCrossFade()).into(imgUser2);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            Glide.with(getApplicationContext())
                                    .load(listGrpUsers.get(2).getImg())
                                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                    .apply(RequestOptions.circleCropTransform()).override(250, 250)
                                    .transition(DrawableTransitionOptions.withCrossFade()).into(imgUser3);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (listGrpUsers.size() == 4) {
                        // Four friends: only slot five is hidden.
                        rLayoutUser1.setVisibility(View.VISIBLE);
                        rLayoutUser2.setVisibility(View.VISIBLE);
                        rLayoutUser3.setVisibility(View.VISIBLE);
                        rLayoutUser4.setVisibility(View.VISIBLE);
                        rLayoutUser5.setVisibility(View.GONE);

                        txtUserName1.setText(listGrpUsers.get(0).getName());
                        txtUserName2.setText(listGrpUsers.get(1).getName());
                        txtUserName3.setText(listGrpUsers.get(2).getName());
                        txtUserName4.setText(listGrpUsers.get(3).getName());

                        try {
                            Glide.with(getApplicationContext())
                                    .load(listGrpUsers.get(0).getImg())
                                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                    .apply(RequestOptions.circleCropTransform()).override(250, 250)
                                    .transition(DrawableTransitionOptions.withCrossFade()).into(imgUser1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            Glide.with(getApplicationContext())
                                    .load(listGrpUsers.get(1).getImg())
                                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                    .apply(RequestOptions.circleCropTransform()).override(250, 250)
                                    .transition(DrawableTransitionOptions.withCrossFade()).into(imgUser2);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            Glide.with(getApplicationContext())
                                    .load(listGrpUsers.get(2).getImg())
                                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                    .apply(RequestOptions.circleCropTransform()).override(250, 250)
                                    .transition(DrawableTransitionOptions.withCrossFade()).into(imgUser3);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            Glide.with(getApplicationContext())
                                    .load(listGrpUsers.get(3).getImg())
                                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                    .apply(RequestOptions.circleCropTransform()).override(250, 250)
                                    .transition(DrawableTransitionOptions.withCrossFade()).into(imgUser4);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (listGrpUsers.size() == 5) {
                        // Five friends, the cap: every slot is shown.
                        rLayoutUser1.setVisibility(View.VISIBLE);
                        rLayoutUser2.setVisibility(View.VISIBLE);
                        rLayoutUser3.setVisibility(View.VISIBLE);
                        rLayoutUser4.setVisibility(View.VISIBLE);
                        rLayoutUser5.setVisibility(View.VISIBLE);

                        txtUserName1.setText(listGrpUsers.get(0).getName());
                        txtUserName2.setText(listGrpUsers.get(1).getName());
                        txtUserName3.setText(listGrpUsers.get(2).getName());
                        txtUserName4.setText(listGrpUsers.get(3).getName());
                        txtUserName5.setText(listGrpUsers.get(4).getName());

                        try {
                            Glide.with(getApplicationContext())
                                    .load(listGrpUsers.get(0).getImg())
                                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                    .apply(RequestOptions.circleCropTransform()).override(250, 250)
                                    .transition(DrawableTransitionOptions.withCrossFade()).into(imgUser1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            Glide.with(getApplicationContext())
                                    .load(listGrpUsers.get(1).getImg())
                                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                    .apply(RequestOptions.circleCropTransform()).override(250, 250)
                                    .transition(DrawableTransitionOptions.withCrossFade()).into(imgUser2);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            Glide.with(getApplicationContext())
                                    .load(listGrpUsers.get(2).getImg())
                                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                    .apply(RequestOptions.circleCropTransform()).override(250, 250)
                                    .transition(DrawableTransitionOptions.withCrossFade()).into(imgUser3);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            Glide.with(getApplicationContext())
                                    .load(listGrpUsers.get(3).getImg())
                                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                    .apply(RequestOptions.circleCropTransform()).override(250, 250)
                                    .transition(DrawableTransitionOptions.withCrossFade()).into(imgUser4);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            Glide.with(getApplicationContext())
                                    .load(listGrpUsers.get(4).getImg())
                                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                    .apply(RequestOptions.circleCropTransform()).override(250, 250)
                                    .transition(DrawableTransitionOptions.withCrossFade()).into(imgUser5);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Starts group creation: fetch the current user, append them as admin, then
                    // createGroup. The progress bar's visibility doubles as the busy flag checked
                    // at the top of the handler.
                    rLayoutCreateGrp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A request already in progress ignores further taps.
                            if (pBarGroup.getVisibility() == View.VISIBLE) {
                                return;
                            }
                            // A group name that is empty after trimming stops here with a toast,
                            // and nothing is sent to the server.
                            if (editTextGrpName.getText().toString().trim().length() == 0) {
                                Toast.makeText(ActivityShowAllFriends.this, getString(R.string.text_chat23), Toast.LENGTH_SHORT).show();
                            } else {

                                // From here the progress bar blocks further taps until a failure
                                // restores the button or the screen finishes.
                                hideKeyboard();
                                pBarGroup.setVisibility(View.VISIBLE);
                                txtCreateGroup.setVisibility(View.GONE);
                                // The member-write counter starts from zero for this attempt.
                                count = 0;

                                // here we add the group creator id in the list
                                grpUserGetSet = new GroupUserGetSet();
                                // The creator's entry carries their display name in the user-name
                                // field and isAdmin 1, while ticked friends are added with isAdmin
                                // 0.
                                grpUserGetSet.setUserName(ParseUser.getCurrentUser().getString("name"));
                                grpUserGetSet.setUserId(ParseUser.getCurrentUser().getObjectId());
                                grpUserGetSet.setIsAdmin("1");

                                final ParseUser currentUser = ParseUser.getCurrentUser();
                                // Refetches the current user from the server, so profile_image is
                                // read from the fetched object rather than the cached session
                                // user.
                                ParseUser.getQuery().getInBackground(currentUser.getObjectId(), new GetCallback<ParseUser>() {
                                    @Override
                                    public void done(ParseUser object, ParseException e) {
                                        Log.e("done<><>", "<><>");
                                        if (e == null) {
                                            Log.e("null<><>", "<><>");
                                            // With a profile image, the user object is saved first
                                            // and the file URL is read in the save callback; the
                                            // save's own error is not checked, so creation goes on
                                            // either way.
                                            if (object.has("profile_image")) {
                                                Log.e("has image<><>", "<><>");
                                                final ParseFile ImageFile = object.getParseFile("profile_image");
                                                Log.e("ImageFile<><>", "<><>" + ImageFile);
                                                object.saveInBackground(new SaveCallback() {
                                                    @Override
                                                    public void done(ParseException e) {
                                                        String Imgurl = ImageFile.getUrl();
                                                        Log.e("getting1111<><><>", "<><>" + Imgurl);
                                                        grpUserGetSet.setImg(Imgurl);
                                                        // The creator is appended after the ticked friends,
                                                        // so three ticked friends make a group of four
                                                        // members.
                                                        listGrpUsers.add(grpUserGetSet);

                                                        // Now save the list in firebase
                                                        String grpName = editTextGrpName.getText().toString();
                                                        createGroup(grpName);
                                                    }
                                                });

                                            } else {
                                                // Without a profile image the creator joins with an
                                                // empty image string and creation goes ahead at
                                                // once.
                                                grpUserGetSet.setImg("");
                                                listGrpUsers.add(grpUserGetSet);
                                                // Now save the list in firebase
                                                String grpName = editTextGrpName.getText().toString();
                                                createGroup(grpName);
                                            }

                                        } else {
                                            // On a failed fetch the group is never created and the
                                            // button is shown again.
                                            Log.e("error<><>", "<><>" + e.toString());
                                            pBarGroup.setVisibility(View.GONE);
                                            txtCreateGroup.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });
                            }
                        }

                        // Writes the group record under a new push key, with empty last-message
                        // and sender fields and a creation time, then hands the key to
                        // saveUsersToGroup. On failure it removes the creator entry and restores
                        // the button, so a retry does not append the creator twice.
                        private void createGroup(String mGroupName) {

                            groupRef = new Firebase(Config.firebase_group_url);
                            // Day-month-year then 24-hour time joined by an underscore, formatted
                            // in the device's default time zone.
                            grpCreateTime = new SimpleDateFormat("dd-MM-yyyy_HH:mm:ss").format(new Date());
                            Map<String, Object> map = new HashMap<>();
                            map.put("group_name", mGroupName);
                            map.put("time_stamp", grpCreateTime);
                            map.put("last_message", "");
                            map.put("sender_name", "");
                            map.put("sender_id", "");
                            map.put("msgType", "");

                            // Copied into a final local so the nested Firebase callbacks can read
                            // it.
                            final String groupName = mGroupName;
                            // group_id is randomly generated key
                            groupRef.push().setValue(map, new Firebase.CompletionListener() {
                                @Override
                                public void onComplete(FirebaseError firebaseError, Firebase firebase) {
                                    if (firebaseError != null) {
                                        Log.e("groupError:::", ":::" + firebaseError.getMessage());
                                        // Removing the creator entry returns listGrpUsers to just
                                        // the ticked friends, the state before the tap.
                                        listGrpUsers.remove(grpUserGetSet);
                                        pBarGroup.setVisibility(View.GONE);
                                        txtCreateGroup.setVisibility(View.VISIBLE);
                                        return;
                                    }
                                    // group id
                                    Log.e("key:::", ":::" + firebase.getKey());
                                    // this will save the users and also add the group too
                                    saveUsersToGroup(firebase.getKey());
                                }

                                // Sends the invitations, then pushes one member record per entry
                                // in listGrpUsers under the group's users node. Every completion,
                                // with or without an error, increments count, and the one that
                                // makes count equal the list size starts addGroupToUser; e.g. four
                                // members fire it on the fourth callback, in whatever order they
                                // arrive.
                                private void saveUsersToGroup(final String key) {

                                    // here we will send the notification to all the group users...
                                    sendNotificationsToGroupUsers(key, groupName, listGrpUsers, ParseUser.getCurrentUser().getString("name"));

                                    // save the list here
                                    groupUserRef = new Firebase(Config.firebase_group_url + "/" + key + "/users");
                                    // Each member, the creator included, is written with
                                    // add_participant and is_active set to 1; the name field takes
                                    // getUserName, which for the creator holds their display name.
                                    for (int i = 0; i < listGrpUsers.size(); i++) {
                                        Map<String, String> map = new HashMap<>();
                                        map.put("user_id", listGrpUsers.get(i).getUserId());
                                        map.put("name", listGrpUsers.get(i).getUserName());
                                        map.put("isAdmin", listGrpUsers.get(i).getIsAdmin());
                                        map.put("add_participant", "1");
                                        map.put("is_active", "1");

                                        groupUserRef.push().setValue(map, new Firebase.CompletionListener() {
                                            @Override
                                            public void onComplete(FirebaseError firebaseError, Firebase firebase) {
                                                Log.e("user added to group:::", "user added to group:::");
                                                count++;
                                                if (count == listGrpUsers.size()) {
                                                    // here we add the group id in the node groups of user
                                                    addGroupToUser(key, groupName);
                                                }
                                            }

                                            // Writes an entry for the group under each member's
                                            // own groups node, keyed by the group id, with zero
                                            // unread messages and one shared timestamp; setValue
                                            // replaces whatever that node held. The callback that
                                            // brings userCount up to the list size finishes the
                                            // flow with a toast, the keyboard toggle and a switch
                                            // to ActivityGroupChat.
                                            private void addGroupToUser(String key, String mGroupName) {
                                                // add the group node to each user
                                                userCount = 0;
                                                // One timestamp is taken for all members, so every
                                                // member's entry carries the same time.
                                                msgTime = new SimpleDateFormat("dd-MM-yyyy_HH:mm:ss").format(new Date());
                                                final String groupId = key;
                                                final String groupName = mGroupName;
                                                for (int i = 0; i < listGrpUsers.size(); i++) {
                                                    // The field is reassigned on each pass, but setValue
                                                    // is called on the new reference before the loop
                                                    // moves on, so every user's node gets its own write.
                                                    addGrpToUserRef = new Firebase(Config.firebase_users_url + "/" + listGrpUsers.get(i).getUserId() + "/groups/" + key);
                                                    Map<String, Object> map = new HashMap<>();
                                                    map.put("group_name", mGroupName);
                                                    map.put("last_message", "");
                                                    map.put("msgType", "");
                                                    map.put("time", msgTime);
                                                    // Written as a Long so the unread count is stored as
                                                    // a number starting at zero.
                                                    map.put("unReadCount", 0L);
                                                    addGrpToUserRef.setValue(map, new Firebase.CompletionListener() {
                                                        @Override
                                                        public void onComplete(FirebaseError firebaseError, Firebase firebase) {
                                                            // Counts completions whether or not firebaseError is
                                                            // set, so the hand-over waits only for every
                                                            // callback to arrive.
                                                            userCount++;
                                                            if (userCount == listGrpUsers.size()) {
                                                                Toast.makeText(ActivityShowAllFriends.this, getString(R.string.text_chat36), Toast.LENGTH_SHORT).show();
                                                                pBarGroup.setVisibility(View.GONE);
                                                                txtCreateGroup.setVisibility(View.VISIBLE);
                                                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                                                imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                                                                // The group chat gets the name and push key; finish
                                                                // removes this screen from the back stack, and the
                                                                // dialog is dismissed last.
                                                                Intent iGroup = new Intent(ActivityShowAllFriends.this, ActivityGroupChat.class);
                                                                iGroup.putExtra("groupName", groupName);
                                                                iGroup.putExtra("groupId", groupId);
                                                                startActivity(iGroup);
                                                                finish();
                                                                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                                                                dialog.dismiss();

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

                    });

                    // Stretches the dialog to full width with height fitted to its content; the
                    // current attributes are copied first so only these two values change.
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                    Window window = dialog.getWindow();
                    params.copyFrom(window.getAttributes());
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    window.setAttributes(params);
                    dialog.show();

                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    /**
     * Sends one Parse push per member other than the current user. Each push targets installations
     * whose userId matches that member and whose isActive is 1. The payload is an aps object with
     * badge 1, a sound name and an alert holding the text, pushType group_add, the group's id and
     * name, and the sender's id and name. Results are only logged, and group creation does not
     * wait for them.
     */
    private void sendNotificationsToGroupUsers(String groupId, String groupName, List<GroupUserGetSet> listGrpUsers, String userName) {

        for (int i = 0; i < listGrpUsers.size(); i++) {

            // this will not send notification to creator...
            if (!listGrpUsers.get(i).getUserId().equals(ParseUser.getCurrentUser().getObjectId())) {
                JSONObject jObj = new JSONObject();
                JSONObject jNestedObj = new JSONObject();
                JSONObject jAlertObj = new JSONObject();
                String msg = getString(R.string.text_chat37);
                try {
                    // Sender name, resource text and group name are joined with no added spaces,
                    // so any spacing has to come from the resource text.
                    msg = userName + msg + groupName;
                    jAlertObj.put("body", msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Each put has its own try, so a JSONException on one key does not skip the keys
                // after it.
                try {
                    jAlertObj.put("pushType", "group_add");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    jAlertObj.put("message", msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    jAlertObj.put("groupId", groupId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    jAlertObj.put("groupName", groupName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    jAlertObj.put("userId", ParseUser.getCurrentUser().getObjectId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    jAlertObj.put("userName", ParseUser.getCurrentUser().getString("name"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    jNestedObj.put("badge", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    jNestedObj.put("sound", "chime.aiff");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // The alert object is nested inside aps, which is the only top-level key of
                    // the payload.
                    jNestedObj.put("alert", jAlertObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    jObj.put("aps", jNestedObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A fresh ParsePush and installation query per member, since each push targets one
                // user id.
                ParsePush parsePush = new ParsePush();
                ParseQuery<ParseInstallation> pQuery = ParseInstallation.getQuery();

                // Both conditions apply together, so a member with no installation marked active
                // receives no push.
                pQuery.whereEqualTo("userId", listGrpUsers.get(i).getUserId());
                pQuery.whereEqualTo("isActive", "1");
                parsePush.setData(jObj);
                parsePush.setQuery(pQuery);
                parsePush.sendInBackground(new SendCallback() {
                    @Override
                    public void done(ParseException ex) {
                        Log.e("done:::", "done");
                        if (ex == null) {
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
     * Hides the keyboard in two ways: through the focused view's window token, and by setting the
     * window's soft-input state to always hidden. Each step is caught separately, so an exception
     * in the first still lets the second run.
     */
    private void hideKeyboard() {
        try {
            View view = ActivityShowAllFriends.this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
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
     * Rebuilds the list from the local database and starts a fresh selection. listGrpUsers, the
     * tick counter and rCheck are reset because the new rows start unticked.
     */
    private void fetchFriends() {

        listFriends = new ArrayList<>();
        listGrpUsers.clear();
        numberOfCheckboxesChecked = 0;
        rCheck.setVisibility(View.GONE);
        // Replaces the empty list made above with the database result.
        listFriends = userDatabase.fetchAllFriends("1");
        Log.e("listFriends:::", ":::" + listFriends.size());
        if (listFriends.size() > 0) {
            // One adapter slot per friend row, filled in listFriends order.
            userGetSet = new UsersGetSet[listFriends.size()];
            String name, nameStr, userName, userImg, userId;

            for (int i = 0; i < listFriends.size(); i++) {

                name = listFriends.get(i).getUserFullname();
                userName = listFriends.get(i).getUserName();
                userImg = listFriends.get(i).getUserImg();
                userId = listFriends.get(i).getUserId();

                Log.e("name<><>", "<><>" + name);
                Log.e("email<><>", "<><>" + userName);

                // Capitalises the first letter, then capsName capitalises every word and trim
                // removes the leading space it adds; e.g. anna maria becomes Anna maria, then "
                // Anna Maria", then Anna Maria.
                nameStr = name.substring(0, 1).toUpperCase() + name.substring(1);
                nameStr=capsName(nameStr).trim();

                userGetSet[i] = new UsersGetSet(nameStr, userName, userImg, userId);
            }

            // Rows are bound from userGetSet, and keepObject decides which rows survive a text
            // filter.
            adapter = new FilteredArrayAdapter<UsersGetSet>(this, R.layout.layout_friends_listing_items, userGetSet) {

                @Override
                public View getView(final int position, View view, ViewGroup parent) {
                    final Holder holder;
                    if (view == null) {
                        holder = new Holder();
                        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        view = inflater.inflate(R.layout.layout_friends_listing_items, parent, false);
                        holder.txtUserName = view.findViewById(R.id.userName);
                        holder.txtUserEmail = view.findViewById(R.id.txtUserEmail);
                        holder.imgUser = view.findViewById(R.id.imgUser);
                        holder.rLayoutDetails = view.findViewById(R.id.rLayoutDetails);
                        holder.chkUser = view.findViewById(R.id.chkboxUser);

                        holder.txtUserName.setTypeface(typeLatoBold);
                        view.setTag(holder);

                    } else {

                        holder = (Holder) view.getTag();
                    }

                    // The name is capitalised again here; a name that capsName has already
                    // processed passes through unchanged.
                    UsersGetSet singleUser = getItem(position);
                    String userName = singleUser.getName();
                    String capName = userName.substring(0, 1).toUpperCase() + userName.substring(1);
                    String nameStr=capsName(capName).trim();
                    holder.txtUserName.setText(nameStr);
                    holder.txtUserEmail.setText(singleUser.getEmail());


                    // Tapping the row toggles the checkbox, and setChecked runs the checkbox
                    // listener at once; on the tick path rCheck is shown after that listener
                    // returns.
                    holder.rLayoutDetails.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (holder.chkUser.isChecked()) {
                                holder.chkUser.setChecked(false);
                            } else {
                                Log.e("false:::", "false:::");
                                holder.chkUser.setChecked(true);
                                rCheck.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    // Keeps listGrpUsers and the tick counter in step with the boxes. Example:
                    // with five ticked, a sixth tick is undone at once, nothing is added, and the
                    // counter stays at five.
                    holder.chkUser.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                            // at most 5 users can be selected
                            if (isChecked && numberOfCheckboxesChecked >= 5) {
                                // Undoing the tick here leaves listGrpUsers and the counter
                                // untouched.
                                holder.chkUser.setChecked(false);
                            } else {
                                // Reads the box's current state, not the isChecked argument. The
                                // cap's uncheck above does not come back here, because setChecked
                                // calls no listener while it is already calling one.
                                if (!holder.chkUser.isChecked()) {
                                    Log.e("isunChecked::::", "isunChecked::::");
                                    // Removes only the first entry whose user name equals the
                                    // row's second line of text, then stops; rCheck hides once
                                    // nothing is left.
                                    for (int i = 0; i < listGrpUsers.size(); i++) {
                                        Log.e("isunChecked::::", "isunChecked::::" + listGrpUsers.get(i).getUserName());
                                        if (holder.txtUserEmail.getText().toString().equals(listGrpUsers.get(i).getUserName())) {
                                            listGrpUsers.remove(i);
                                            if (listGrpUsers.size() == 0) {
                                                rCheck.setVisibility(View.GONE);
                                            }
                                            break;
                                        }
                                    }
                                    Log.e("listGrpUsers::::", "listGrpUsers::::" + listGrpUsers.size());
                                } else {
                                    Log.e("isChecked::::", "isChecked::::");
                                    rCheck.setVisibility(View.VISIBLE);

                                    // here we add the users in the group user
                                    grpUserGetSet = new GroupUserGetSet();
                                    // Copies the friend's full name, user name, id and image from
                                    // listFriends at this row's position, as a non-admin member.
                                    grpUserGetSet.setName(listFriends.get(position).getUserFullname());
                                    grpUserGetSet.setUserName(listFriends.get(position).getUserName());
                                    grpUserGetSet.setUserId(listFriends.get(position).getUserId());
                                    grpUserGetSet.setIsAdmin("0");
                                    grpUserGetSet.setImg(listFriends.get(position).getUserImg());
                                    Log.e("getting2222<><><>", "<><>" + listFriends.get(position).getUserImg());
                                    listGrpUsers.add(grpUserGetSet);

                                    Log.e("listGrpUsers::::", "listGrpUsers::::" + listGrpUsers.size());
                                }

                                // The counter follows the isChecked argument; a box the cap
                                // unchecks was never counted.
                                if (isChecked) {
                                    numberOfCheckboxesChecked++;
                                } else {
                                    numberOfCheckboxesChecked--;
                                }
                            }
                        }
                    });

                    // Only a non-empty image URL starts a load; a row without one keeps whatever
                    // the layout shows in imgUser.
                    if (!listFriends.get(position).getUserImg().equals("")) {
                        try {
                            Glide.with(getApplicationContext())
                                    .load(listFriends.get(position).getUserImg())
                                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                    .apply(RequestOptions.circleCropTransform()).override(250, 250)
                                    .transition(DrawableTransitionOptions.withCrossFade()).into(holder.imgUser);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    return view;
                }

                @Override
                protected boolean keepObject(UsersGetSet singleUser, String filter) {
                    filter = filter.toLowerCase();
                    return (singleUser.getName().toLowerCase().startsWith(filter));
                }

                @Override
                public int getViewTypeCount() {
                    return getCount();
                }

                @Override
                public int getItemViewType(int position) {
                    return position;
                }

                // Caches a row's views on the view's tag so a reused row skips the findViewById
                // calls.
                class Holder {
                    private TextView txtUserName, txtUserEmail;
                    private ImageView imgUser;
                    private RelativeLayout rLayoutDetails;
                    private CheckBox chkUser;

                }
            };

            if (listFriends.size() > 0) {
                listviewFriends.setAdapter(adapter);
            }

        } else {
            // With no friends no adapter is built or set, and the empty-state text is made
            // visible.
            txtNoFolow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Splits on runs of whitespace and upper-cases the first character of each word; every word,
     * the first included, is preceded by one space, so callers trim the result. Example: " anna
     * maria " is trimmed to anna  maria, split into anna and maria, and returned as " Anna Maria".
     */
    private String capsName(String name) {
        String fullName = name.trim();
        String[] strArray = fullName.split("\\s+");
        String returnName = "";
        if (strArray.length > 0) {
            for (int i = 0; i < strArray.length; i++) {
                returnName = returnName + " " + Character.toUpperCase(strArray[i].charAt(0)) + strArray[i].substring(1, strArray[i
                        ].length());
            }
        } else {
            returnName = fullName + " " + Character.toUpperCase(fullName.charAt(0)) + fullName.substring(1, fullName
                    .length());
        }
        return returnName;
    }

    @Override
    public void onRefresh() {
        fetchUserFollowers();
    }


    private void fetchUserFollowers() {

        // listFriends stays as it is until fetchFriends reloads it: the list's rows read it.
        // Resets the shared friend-id list on ActivityHome. ActivityHome must already exist, or
        // getInstance returns nothing to write to.
        ActivityHome.getInstance().listFriends = new ArrayList<>();
        // include loads the followed user's object in the same query, so its name, image and email
        // can be read without another fetch.
        ParseQuery<ParseObject> query = ParseQuery.getQuery("User_follow");
        query.whereEqualTo("follower_id", ParseUser.getCurrentUser().getObjectId());
        query.include("parent_following");
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects1, ParseException e) {
                Log.e("done<><>", "<><>");
                try {
                    // The spinner stops as soon as any result or error arrives, before the rows
                    // are processed.
                    swipeRefreshLayout.setRefreshing(false);
                } catch (Exception ex) {
                    Log.e("Exception:::", ":::" + ex.toString());
                    ex.printStackTrace();
                }

                if (e == null) {
                    // The local user table is dropped once the server query succeeds. It is
                    // rebuilt only from this query's results.
                    try {
                        // The table is dropped only if it exists; an exception here is printed and
                        // the inserts below still run.
                        if (userDatabase.isUserTableExists()) {
                            Log.e("tableExist:::", "tableExist:::");
                            userDatabase.deleteTable();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Rows without parent_following are skipped. Each kept row is inserted with
                    // its status, and only status 1 also adds the followed user's id to
                    // ActivityHome's friend-id list.
                    if (objects1.size() > 0) {
                        Log.e("objectNameSize:::", "::::" + objects1.size());
                        for (int i = 0; i < objects1.size(); i++) {
                            ParseObject obj = objects1.get(i);
                            String status = obj.getString("status");
                            Log.e("status:::", "status:::" + status);
                            if (obj.has("parent_following")) {
                                ParseObject parentObj = (ParseObject) obj.get("parent_following");
                                String name = parentObj.getString("name");
                                Log.e("userFullName:::", "userFullName:::" + name);
                                String userName = parentObj.getString("user_name");
                                Log.e("userName:::", "userName:::" + userName);
                                String objectId = parentObj.getObjectId();

                                if (status.equals("1")) {
                                    ActivityHome.getInstance().listFriends.add(objectId);
                                }

                                // igUrl stays empty when the user has no profile image, which is
                                // the value getView checks before starting a load.
                                String igUrl = "";
                                if (parentObj.has("profile_image")) {
                                    ParseFile image = parentObj.getParseFile("profile_image");
                                    igUrl = image.getUrl();
                                }

                                String email = parentObj.getString("email");
                                // getId is the insert's result and is only logged.
                                long getId = userDatabase.insertUserData(objectId, name, userName, email, igUrl, status, "");
                                Log.e("getId::::", "::::" + getId);
                            }
                        }

                        // The current user's own id is appended in every outcome: success with
                        // rows, success without rows, and error.
                        ActivityHome.getInstance().listFriends.add(ParseUser.getCurrentUser().getObjectId());
                        // fetchFriends reloads the rebuilt table and resets the selection and the
                        // adapter.
                        fetchFriends();

                    } else {
                        // With no follow rows the table stays dropped, so fetchFriends finds no
                        // friends and shows the empty-state text.
                        ActivityHome.getInstance().listFriends.add(ParseUser.getCurrentUser().getObjectId());
                        fetchFriends();
                    }
                } else {
                    // On error the table is kept and fetchFriends is not called,
                    // so the list keeps its previous adapter.
                    Log.e("exceptionInFetchUsers::", "::" + e.toString());
                    // On failure only the own id is added, so after the reset above ActivityHome's
                    // list holds just the current user.
                    ActivityHome.getInstance().listFriends.add(ParseUser.getCurrentUser().getObjectId());
                }

            }
        });
    }

}

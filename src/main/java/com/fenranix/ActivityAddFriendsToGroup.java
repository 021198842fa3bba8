/*
 * Lets the user pick friends from the local friend store and add them to the group that is open in
 * ActivityGroupChat. fetchFriends builds a filterable list. Its rows add friends to and remove
 * them from a selection list, listGrpUsers, and the confirm button shows only while that list is
 * non-empty. Friends who are already members are shown disabled. Pressing confirm writes each
 * selected user under the group's users node in Firebase, and after every one of those writes has
 * answered, it writes the group under each selected user's own groups node. When that second round
 * finishes, the activity returns RESULT_OK or RESULT_CANCELED depending on whether any write
 * failed.
 */
package com.fenranix;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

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
import com.tokenautocomplete.FilteredArrayAdapter;
import com.utils.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityAddFriendsToGroup extends AppCompatActivity{
    private String grpCreateTime = "";
    private ListView listviewFriends;
    /**
     * Holds the addMembers intent extra and is copied into add_participant on every member entry
     * written. It stays an empty string if the extra is absent.
     */
    private String canAddMembers = "";
    private List<TagUserGetSet> listFriends;
    private UserDatabase userDatabase;
    private ArrayAdapter<UsersGetSet> adapter;
    /**
     * Adapter items built in the same order as listFriends, so index i in both arrays describes
     * the same friend.
     */
    private UsersGetSet[] userGetSet;
    private RelativeLayout rCheck, rLayoutBack;
    private TextView txtAppTitle;
    private GroupUserGetSet grpUserGetSet;
    /**
     * Friends currently ticked, in the order they were ticked. The confirm button is hidden
     * whenever this list becomes empty.
     */
    private List<GroupUserGetSet> listGrpUsers;
    private Firebase groupRef, groupUserRef;
    /**
     * Completion counters for the two save rounds: count for group-side writes and userCount for
     * user-side writes. Each round ends when its counter equals the number of selected users.
     */
    private int count = 0, userCount = 0;
    /**
     * saving blocks repeated confirm taps once a save has started. saveFailed records whether any
     * write in either round reported an error.
     */
    private boolean saving = false, saveFailed = false;
    private Firebase addGrpToUserRef;
    private String msgTime = "";
    private Typeface typeLatoBold, typeLatoRegular;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be set before setContentView so the inflated views use it. A missing
        // flag reads as false, which gives the light AppTheme.
        SharedPreferences sharedPreferences = getSharedPreferences("temaCheck", 0);
        boolean darkTheme = sharedPreferences.getBoolean("temaCondition", false);
        if (darkTheme) {
            setTheme(R.style.DarkTheme);
        } else {
            setTheme(R.style.AppTheme);
        }
        setContentView(R.layout.layout_friends_listing);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        // uiInitialize runs before getIntentValues, and this order is harmless because
        // canAddMembers is read only when confirm is tapped.
        uiInitialize();
        getIntentValues();
    }

    private void getIntentValues() {
        if (getIntent().getStringExtra("addMembers") != null) {
            canAddMembers = getIntent().getStringExtra("addMembers");
        }
    }

    private void uiInitialize() {
        listGrpUsers = new ArrayList<>();
        typeLatoBold = Typeface.createFromAsset(getAssets(), "fonts/Lato-Bold.ttf");
        typeLatoRegular = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
        listFriends = new ArrayList<>();
        userDatabase = new UserDatabase(this);
        listviewFriends = (ListView) findViewById(R.id.listFriends);
        rLayoutBack = (RelativeLayout) findViewById(R.id.rLayoutBack);
        rCheck = (RelativeLayout) findViewById(R.id.rCheck);
        txtAppTitle = (TextView) findViewById(R.id.txtAppTitle);
        txtAppTitle.setText(getString(R.string.text_chat30));
        fetchFriends();
        rLayoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
            }
        });
        rCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores taps while a save is in progress, so the same members are not pushed
                // twice. Both counters and the failure flag are reset for each new save.
                if (saving) {
                    return;
                }
                saving = true;
                count = 0;
                saveFailed = false;
                // The group id is taken from the ActivityGroupChat instance, not from this
                // activity's intent.
                saveUsersToGroup(ActivityGroupChat.getInstance().groupId);
            }

            private void saveUsersToGroup(String groupId) {
                // Saves from a copy of the selection, so ticking or unticking rows during the save
                // cannot change the number of completions the counters wait for.
                final List<GroupUserGetSet> listGrpUsers = new ArrayList<>(ActivityAddFriendsToGroup.this.listGrpUsers);
                groupUserRef = new Firebase(Config.firebase_group_url + "/" + groupId + "/users");
                for (int i = 0; i < listGrpUsers.size(); i++) {
                    Map<String, String> userMap = new HashMap<String, String>();
                    userMap.put("user_id", listGrpUsers.get(i).getUserId());
                    userMap.put("name", listGrpUsers.get(i).getUserName());
                    userMap.put("isAdmin", listGrpUsers.get(i).getIsAdmin());
                    userMap.put("add_participant", canAddMembers);
                    userMap.put("is_active", "1");
                    // push() gives each member entry a newly generated key, so new members are
                    // added beside existing entries instead of overwriting them.
                    groupUserRef.push().setValue(userMap, new Firebase.CompletionListener() {
                        @Override
                        public void onComplete(FirebaseError firebaseError, Firebase firebase) {
                            // A failed write still counts toward completion, so the second round
                            // starts even after an error. The failure only changes the final
                            // result code.
                            if (firebaseError != null) {
                                saveFailed = true;
                            }
                            count = count + 1;
                            if (count == listGrpUsers.size()) {
                                addGroupToUser(groupId, ActivityGroupChat.getInstance().groupName);
                            }
                        }

                        private void addGroupToUser(String groupId, String groupName) {
                            // One timestamp is computed for the whole round, so every selected
                            // user's group entry carries the same time string.
                            msgTime = new SimpleDateFormat("dd-MM-yyyy_HH:mm:ss").format(new Date());
                            userCount = 0;
                            for (int i = 0; i < listGrpUsers.size(); i++) {
                                // Writes to users/<userId>/groups/<groupId>. setValue replaces
                                // whatever that user already had stored at this path.
                                addGrpToUserRef = new Firebase(Config.firebase_users_url + "/" +
                                        listGrpUsers.get(i).getUserId() + "/groups/" + groupId);
                                Map<String, Object> userMap = new HashMap<String, Object>();
                                userMap.put("group_name", groupName);
                                userMap.put("last_message", "");
                                userMap.put("msgType", "");
                                userMap.put("time", msgTime);
                                // Stored as a long, so each user's unread counter for the group
                                // starts at zero.
                                userMap.put("unReadCount", 0L);
                                addGrpToUserRef.setValue(userMap, new Firebase.CompletionListener() {
                                    @Override
                                    public void onComplete(FirebaseError firebaseError, Firebase firebase) {
                                        // The activity closes only after every user entry write
                                        // has answered, returning RESULT_OK only if all succeeded.
                                        if (firebaseError != null) {
                                            saveFailed = true;
                                        }
                                        userCount = userCount + 1;
                                        if (userCount == listGrpUsers.size()) {
                                            // Runs once, on the last answer of the second round,
                                            // whatever order the writes finish in.
                                            rCheck.setVisibility(View.VISIBLE);
                                            Intent i = new Intent();
                                            setResult(saveFailed ? RESULT_CANCELED : RESULT_OK, i);
                                            finish();
                                            overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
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

    private void fetchFriends() {
        // Each friend record from the local database becomes one adapter item, with its full name,
        // user name, image and id copied across.
        listFriends = userDatabase.fetchAllFriends("1");
        userGetSet = new UsersGetSet[listFriends.size()];
        for (int i = 0; i < listFriends.size(); i++) {
            String firstName = listFriends.get(i).getUserFullname();
            String email = listFriends.get(i).getUserName();
            String profilePic = listFriends.get(i).getUserImg();
            String userId = listFriends.get(i).getUserId();
            // Example: "john smith" becomes "John smith", capsName turns it into " John Smith",
            // and trim removes the leading space.
            firstName = capsName(firstName.substring(0, 1).toUpperCase() + firstName.substring(1)).trim();
            userGetSet[i] = new UsersGetSet(firstName, email, profilePic, userId);
        }
        // FilteredArrayAdapter narrows the rows through keepObject. getView reads a row both
        // through getItem(position) and through listFriends.get(position) at the same index.
        adapter = new FilteredArrayAdapter<UsersGetSet>(this, R.layout.layout_friends_listing_items, userGetSet) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                final Holder holder;
                // Inflates the row and caches its child views in a Holder stored as the view's
                // tag, so a reused view skips the findViewById lookups.
                if (convertView == null) {
                    holder = new Holder();
                    LayoutInflater l = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = l.inflate(R.layout.layout_friends_listing_items, parent, false);
                    holder.txtUserName = (TextView) convertView.findViewById(R.id.userName);
                    holder.txtUserEmail = (TextView) convertView.findViewById(R.id.txtUserEmail);
                    holder.imgUser = (ImageView) convertView.findViewById(R.id.imgUser);
                    holder.rLayoutDetails = (RelativeLayout) convertView.findViewById(R.id.rLayoutDetails);
                    holder.chkUser = (CheckBox) convertView.findViewById(R.id.chkboxUser);
                    holder.txtUserName.setTypeface(typeLatoBold);
                    convertView.setTag(holder);
                } else {
                    holder = (Holder) convertView.getTag();
                }
                // The name is capitalised again here in the same way as in fetchFriends, so the
                // display is the same whichever path the name took.
                UsersGetSet user = getItem(position);
                String fullName = user.getName();
                fullName = fullName.substring(0, 1).toUpperCase() + fullName.substring(1);
                fullName = capsName(fullName).trim();
                holder.txtUserName.setText(fullName);
                holder.txtUserEmail.setText(user.getEmail());
                Log.e("size:::", "::::" + ActivityGroupChat.getInstance().listGroupUsers.size());
                // Compares this row's user id with every current group member. A match appends the
                // text_chat32 string to the e-mail, rendered through Html.fromHtml, and disables
                // both the checkbox and the row so the member cannot be selected again.
                if (ActivityGroupChat.getInstance().listGroupUsers.size() > 0) {

                    for (int i = 0; i < ActivityGroupChat.getInstance().listGroupUsers.size(); i++) {
                        if (ActivityGroupChat.getInstance().listGroupUsers.get(i).getUserId().equals(listFriends.get(position).getUserId())) {
                            String userEmail = user.getEmail() + ActivityGroupChat.getInstance().getString(R.string.text_chat32);
                            holder.txtUserEmail.setText(Html.fromHtml(userEmail));
                            holder.chkUser.setEnabled(false);
                            holder.rLayoutDetails.setEnabled(false);
                        }
                    }
                }
                final Holder finalHolder = holder;
                holder.chkUser.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // CheckBox has already toggled by the time onClick runs, so unchecked here
                        // means the user has just cleared the box.
                        if (!finalHolder.chkUser.isChecked()) {
                            for (int i = 0;i<listGrpUsers.size();i++) {
                                if (listFriends.get(position).getUserId().equals(listGrpUsers.get(i).getUserId())) {
                                    // Removes only the first entry with this user id, then stops.
                                    // When nothing is left selected, confirm is disabled and
                                    // hidden.
                                    listGrpUsers.remove(i);
                                    if (listGrpUsers.size() == 0) {
                                        rCheck.setEnabled(false);
                                        rCheck.setVisibility(View.GONE);
                                    }
                                    break;
                                }
                            }
                        } else {
                            rCheck.setEnabled(true);
                            rCheck.setVisibility(View.VISIBLE);
                            // Each newly ticked friend is added as a non-admin entry, with isAdmin
                            // "0", using the full name and id from listFriends.
                            grpUserGetSet = new GroupUserGetSet();
                            grpUserGetSet.setUserName(listFriends.get(position).getUserFullname());
                            grpUserGetSet.setUserId(listFriends.get(position).getUserId());
                            grpUserGetSet.setIsAdmin("0");
                            listGrpUsers.add(grpUserGetSet);
                        }
                    }
                });
                holder.rLayoutDetails.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap on the row toggles the checkbox in code and then updates
                        // listGrpUsers exactly as the checkbox handler would, so the two paths
                        // keep the selection consistent.
                        if (!finalHolder.chkUser.isChecked()) {
                            finalHolder.chkUser.setChecked(true);
                            rCheck.setEnabled(true);
                            rCheck.setVisibility(View.VISIBLE);
                            grpUserGetSet = new GroupUserGetSet();
                            grpUserGetSet.setUserName(listFriends.get(position).getUserFullname());
                            grpUserGetSet.setUserId(listFriends.get(position).getUserId());
                            grpUserGetSet.setIsAdmin("0");
                            listGrpUsers.add(grpUserGetSet);
                        } else {
                            finalHolder.chkUser.setChecked(false);
                            for (int i = 0;i<listGrpUsers.size();i++) {
                                Log.e("","");
                                if (listFriends.get(position).getUserId().equals(listGrpUsers.get(i).getUserId())) {
                                    listGrpUsers.remove(i);
                                    if (listGrpUsers.size() == 0) {
                                        rCheck.setEnabled(false);
                                        rCheck.setVisibility(View.GONE);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                });
                // Loads the picture only when the stored image URL is non-empty. Otherwise the
                // ImageView keeps whatever the layout gives it.
                if (!listFriends.get(position).getUserImg().equals("")) {
                    try {
                        // Circle-crops the picture at a fixed 100 by 100 size and lets Glide's
                        // AUTOMATIC strategy decide what to keep in the disk cache.
                        RequestOptions requestOptions = RequestOptions
                                .fitCenterTransform()
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .apply(RequestOptions.circleCropTransform())
                                .override(100, 100);
                        // Glide is bound to the application context, so the load is not tied to
                        // this activity's lifecycle. Any exception is printed and the row is still
                        // returned.
                        Glide.with(ActivityAddFriendsToGroup.this.getApplication())
                                .load(listFriends.get(position).getUserImg())
                                .apply(requestOptions)
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .into(holder.imgUser);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return convertView;
            }

            @Override
            protected boolean keepObject(UsersGetSet user, String mask) {
                // Filtering is a case-insensitive prefix match on the display name. For example,
                // the mask "jo" keeps "John Smith" but drops "Mary Jones".
                mask = mask.toLowerCase();
                return user.getName().toLowerCase().startsWith(mask);
            }

            @Override
            public int getViewTypeCount() {
                // Each position gets its own view type, so the ListView only ever hands a row back
                // its own earlier view. This keeps checkbox and disabled states from carrying over
                // to other friends.
                return getCount();
            }

            @Override
            public int getItemViewType(int position) {
                return position;
            }

            class Holder {
                private TextView txtUserName, txtUserEmail;
                private CheckBox chkUser;
                private ImageView imgUser;
                private RelativeLayout rLayoutDetails;
            }
        };
        // The adapter is attached only when there is at least one friend, so getViewTypeCount
        // never reports zero types to the ListView.
        if (listFriends.size() > 0) {
            listviewFriends.setAdapter(adapter);
        }
    }

    private String capsName(String str) {
        // Splits on runs of whitespace and upper-cases the first character of each word. Every
        // word is prefixed with a space, so "mary   ann" becomes " Mary Ann". Callers trim the
        // leading space.
        String[] wordArray = str.trim().split("\\s+");
        if (wordArray.length > 0) {
            str = "";
            for (int i = 0; i < wordArray.length; i++) {
                str = str + " " + Character.toUpperCase(wordArray[i].charAt(0)) + wordArray[i].substring(1, wordArray[i].length());
            }
        } else {
            str = str.trim();
            str = str + " " + Character.toUpperCase(str.charAt(0)) + str.substring(1, str.length());
        }
        return str;
    }
}

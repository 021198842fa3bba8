/*
 * Lets the user pick friends to tag from a locally stored friend list, showing them as rows with
 * check marks and as tokens in a read-only token field. Previously tagged users arrive as
 * bracketed, comma-separated extras and are preselected. Selection state lives in three lists,
 * listUsers, listUserId and listUserName, indexed like the people array, where an empty string
 * means untagged. Row taps, getView and deletions in the token field keep these lists, the row
 * markers and taggedUsersList in step. Tapping post joins the non-empty entries into
 * comma-terminated strings and returns them with result code 500.
 */
package com.fenranix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.database.UserDatabase;
import com.models.TagUserGetSet;
import com.models.User;
import com.models.UsersGetSet;
import com.tokenautocomplete.FilteredArrayAdapter;
import com.tokenautocomplete.TokenCompleteTextView;
import com.utils.ContactsCompletionView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class ActivityTagFriend extends AppCompatActivity implements TokenCompleteTextView.TokenListener<UsersGetSet>{
    private TextView txtSuggestions, txtAppTitle, txtPost;
    private Typeface typeLatoRegular, typeLatoBold;
    private ImageView imgCancel;
    private RelativeLayout rLayoutBack;
    private ListView listTagUsers;
    private UserDatabase userDatabase;
    private List<User> listUserDetails;
    /**
     * listUserName, together with listUserId and listUsers below, runs parallel to people by index
     * and holds the user name, id and display name of each tagged friend, or "" when that friend
     * is untagged.
     */
    private List<String> listFollowUsers, listTaggedUsers, listTaggedUserName, listUserName;
    private List<String> listUserId;
    private List<String> getFriendsList,listUsers;
    private String currentUserID = "";
    private ArrayAdapter<UsersGetSet> adapter;
    /**
     * Holds names taken from the incoming extra, later rebuilt from the tokens. getView checks any
     * row whose name appears here, and null means nothing to preselect.
     */
    private List<String> taggedUsersList;
    private List<String> taggedUsersIdList;
    private List<String> taggedUsersNameList;
    /**
     * The field is static, so it is shared across instances. onDestroy clears it only while it
     * still belongs to this activity.
     */
    public static ContactsCompletionView completionView;
    /**
     * Built once in onCreate in the same order as listFriends, so index l of people and of
     * listFriends refer to the same friend.
     */
    private UsersGetSet[] people;
    private List<TagUserGetSet> listFriends;
    private List<String> listTaggedUsersId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_tag_friend);
        if (Build.VERSION.SDK_INT >= 21) {
            final Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.status_bar_color));
        }
        try {
            // The extras hold list strings such as "[Ann Lee, Bo Kim]". The first and last
            // characters are cut off and the rest is split on commas with surrounding spaces,
            // giving ["Ann Lee", "Bo Kim"]. All three substrings are taken before any list is
            // assigned, so if the id or name extra is missing, the exception is printed and all
            // three lists stay null.
            if (getIntent().getStringExtra("taggedUsersList") != null) {
                String subTaggedUrl = getIntent().getStringExtra("taggedUsersList");
                String taggedUsers = subTaggedUrl.substring(1, subTaggedUrl.length() - 1);
                String subTaggedIdUrl = getIntent().getStringExtra("taggedUsersId");
                String taggedIdUsers = subTaggedIdUrl.substring(1, subTaggedIdUrl.length() - 1);
                String subTaggedNameUrl = getIntent().getStringExtra("taggedUsersName");
                String taggedNameUsers = subTaggedNameUrl.substring(1, subTaggedNameUrl.length() - 1);
                Log.e("getUserNameList:::", ":::" + taggedNameUsers);
                // The values are copied into LinkedLists because Arrays.asList is fixed-size and
                // entries are removed from taggedUsersList later.
                taggedUsersList = new LinkedList<>(Arrays.asList(taggedUsers.split("\\s*,\\s*")));
                taggedUsersIdList = new LinkedList<>(Arrays.asList(taggedIdUsers.split("\\s*,\\s*")));
                taggedUsersNameList = new LinkedList<>(Arrays.asList(taggedNameUsers.split("\\s*,\\s*")));
                Log.e("taggedUsersList:::", ":::" + taggedUsersList);
                Log.e("taggedUsersNameList:::", ":::" + taggedUsersNameList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        listFriends = new ArrayList<>();
        userDatabase = new UserDatabase(this);
        typeLatoBold = Typeface.createFromAsset(getAssets(), "fonts/Lato-Bold.ttf");
        typeLatoRegular = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
        listFollowUsers = new ArrayList<>();
        listUserId = new ArrayList<>();
        listUserName = new ArrayList<>();
        listUserDetails = new ArrayList<>();
        getFriendsList = new ArrayList<>();
        listUsers = new ArrayList<>();
        txtSuggestions = findViewById(R.id.txtSuggestions);
        listFriends = userDatabase.fetchAllFriends("1");
        people = new UsersGetSet[listFriends.size()];
        // The useremail slot is filled from getUserName. Each name gets its first letter
        // upper-cased and is then passed through capsName, so "ann lee" becomes "Ann Lee".
        for (int i = 0; i < listFriends.size(); i++) {
            String username = listFriends.get(i).getUserFullname();
            String useremail = listFriends.get(i).getUserName();
            String userimg = listFriends.get(i).getUserImg();
            String userid = listFriends.get(i).getUserId();
            username = capsName(username.substring(0, 1).toUpperCase() + username.substring(1)).trim();
            people[i] = new UsersGetSet(username, useremail, userimg, userid);
        }
        // Seeds the three selection lists with one empty entry per friend, so later set(index,
        // ...) calls stay in range.
        for (int i = 0; i < people.length; i++) {
            listUsers.add(i, "");
            listUserId.add(i, "");
            listUserName.add(i, "");
        }
        rLayoutBack = findViewById(R.id.rLayoutBack);
        rLayoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
            }
        });
        txtAppTitle = findViewById(R.id.txtAppTitle);
        txtPost = findViewById(R.id.txtPost);
        txtAppTitle.setTypeface(typeLatoRegular);
        txtPost.setTypeface(typeLatoBold);
        txtSuggestions.setTypeface(typeLatoRegular);
        txtPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the selection lists, drops null and empty entries, and appends a comma
                // after each value. Two tagged friends give "Ann Lee,Bo Kim," with a trailing
                // comma, and an empty selection returns empty strings.
                String taggedUsers = "";
                String taggedIdUsers = "";
                String taggedNameUsers = "";
                listTaggedUsers = new ArrayList<>(listUsers);
                listTaggedUsers.removeAll(Arrays.asList(null, ""));
                listTaggedUserName = new ArrayList<>(listUserName);
                listTaggedUserName.removeAll(Arrays.asList(null, ""));
                listTaggedUsersId = new ArrayList<>(listUserId);
                listTaggedUsersId.removeAll(Arrays.asList(null, ""));
                for (String users : listTaggedUsers) {
                    taggedUsers += users + ",";
                }
                for (String usersId : listTaggedUsersId) {
                    taggedIdUsers += usersId + ",";
                }
                for (String name : listTaggedUserName) {
                    taggedNameUsers += name + ",";
                }
                Intent returnIntent = new Intent();
                returnIntent.putExtra("taggedUsersList", taggedUsers);
                returnIntent.putExtra("taggedUsersIdList", taggedIdUsers);
                returnIntent.putExtra("taggedUsersName", taggedNameUsers);
                // The returned id key is taggedUsersIdList, while the incoming one is
                // taggedUsersId, so each side must use its own key.
                setResult(500, returnIntent);
                finish();
                overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
            }
        });
        imgCancel = findViewById(R.id.imgCancel);
        listTagUsers = findViewById(R.id.listTagUsers);
        listTagUsers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ImageView chkUser = (ImageView) view.findViewById(R.id.chkUser);
                TextView userName = (TextView) view.findViewById(R.id.userName);
                TextView userEmail = (TextView) view.findViewById(R.id.txtUserEmail);
                TextView txtUserId = (TextView) view.findViewById(R.id.txtUserId);
                TextView txtCheckUncheck = (TextView) view.findViewById(R.id.txtCheckUncheck);
                for (int j = 0; j < people.length; j++) {
                    if (userName.getText().toString().trim().equals(people[j].getName()) && userEmail.getText().toString().trim().equals(people[j].getEmail())) {
                        if (txtCheckUncheck.getText().toString().equals("1")) {
                            completionView.removeObject(people[j]);
                            chkUser.setBackground(null);
                            chkUser.setBackgroundResource(R.drawable.uncheck);
                            txtCheckUncheck.setText("0");
                            listUsers.set(i, "");
                            listUserId.set(i, "");
                            listUserName.set(i, "");
                            // Dropping the first matching name from taggedUsersList stops getView
                            // from checking this row again when the adapter is next re-set.
                            if (taggedUsersList != null && taggedUsersList.size() > 0) {
                                for (int k = 0; k < taggedUsersList.size(); k++) {
                                    if (userName.getText().toString().trim().equals(taggedUsersList.get(k).trim())) {
                                        taggedUsersList.remove(k);
                                        break;
                                    }
                                }
                            }
                        } else {
                            completionView.addObject(people[j]);
                            chkUser.setBackground(null);
                            chkUser.setBackgroundResource(R.drawable.check);
                            txtCheckUncheck.setText("1");
                            // Checking a row records its shown name, id and user name at position
                            // i, the same values getView writes for preselected rows.
                            listUsers.set(i, userName.getText().toString());
                            listUserId.set(i, txtUserId.getText().toString());
                            listUserName.set(i, userEmail.getText().toString());
                        }
                    }
                }
            }
        });
        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel clears every selection: taggedUsersList becomes null, every slot is
                // emptied and every token is removed. Re-setting the adapter makes the list
                // rebuild its rows with no preselection from taggedUsersList.
                if (taggedUsersList != null) {
                    taggedUsersList.clear();
                    taggedUsersList = null;
                }
                for (int i = 0; i < people.length; i++) {
                    listUsers.set(i, "");
                    listUserId.set(i, "");
                    listUserName.set(i, "");
                    completionView.removeObject(people[i]);
                }
                try {
                    listTagUsers.setAdapter(adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        adapter = new FilteredArrayAdapter<UsersGetSet>(this, R.layout.layout_tag_friend_items,
                people) {
            // Giving each position its own view type means ListView only hands back a recycled
            // view for the same position, so check marks set directly on a row view stay with that
            // row.
            @Override
            public int getViewTypeCount() {
                return getCount();
            }

            @Override
            public int getItemViewType(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // Child views are looked up once per inflated row and cached in the row's tag.
                Holder viewHolder = null;
                if (convertView == null) {
                    viewHolder = new Holder();
                    LayoutInflater l = (LayoutInflater) getContext()
                            .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                    convertView = l.inflate(R.layout.layout_tag_friend_items, parent, false);
                    viewHolder.txtUserName = (TextView) convertView.findViewById(R.id.userName);
                    viewHolder.txtUserEmail = (TextView) convertView.findViewById(R.id.txtUserEmail);
                    viewHolder.txtCheckUncheck = (TextView) convertView.findViewById(R.id.txtCheckUncheck);
                    viewHolder.chkUser = (ImageView) convertView.findViewById(R.id.chkUser);
                    viewHolder.imgUser = (ImageView) convertView.findViewById(R.id.imgUser);
                    viewHolder.txtUserId = (TextView) convertView.findViewById(R.id.txtUserId);
                    viewHolder.txtUserName.setTypeface(typeLatoBold);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (Holder) convertView.getTag();
                }
                UsersGetSet p = getItem(position);
                String username = p.getName();
                // Applies the same capitalisation used when people was built.
                username = username.substring(0, 1).toUpperCase() + username.substring(1);
                username = capsName(username).trim();
                viewHolder.txtUserName.setText(username);
                viewHolder.txtUserEmail.setText(p.getEmail());
                viewHolder.txtUserId.setText(p.getUserId());
                // The picture URL is read from listFriends at the same position, which relies on
                // people and listFriends sharing order, and an empty URL skips loading. Glide
                // loads the picture circle-cropped at 250 by 250 pixels, with automatic disk
                // caching and a cross-fade.
                if (!listFriends.get(position).getUserImg().equals("")) {
                    try {
                        RequestOptions requestOptions = RequestOptions.fitCenterTransform()
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .apply(RequestOptions.circleCropTransform())
                                .override(250, 250);
                        Glide.with(getApplicationContext())
                                .load(listFriends.get(position).getUserImg())
                                .apply(requestOptions)
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .into(viewHolder.imgUser);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A row whose name equals an entry of taggedUsersList is drawn checked and written
                // into the selection lists at its position. This is how preselection, and rebuilds
                // after a token is deleted, reach the lists. Rows not listed are left as they
                // were.
                if (taggedUsersList != null && taggedUsersList.size() > 0) {
                    for (int j = 0; j < taggedUsersList.size(); j++) {
                        if (p.getName().trim().equals(taggedUsersList.get(j).trim()) && p.getEmail().trim().equals(viewHolder.txtUserEmail.getText().toString())) {
                                viewHolder.chkUser.setBackgroundResource(R.drawable.check);
                                viewHolder.txtCheckUncheck.setText("1");
                                listUsers.set(position, p.getName());
                                listUserId.set(position, p.getUserId());
                                listUserName.set(position, p.getEmail());
                        }
                    }
                }
                return convertView;
            }

            class Holder {
                TextView txtUserName, txtUserEmail;
                ImageView chkUser, imgUser;
                TextView txtCheckUncheck, txtUserId;
            }

            @Override
            protected boolean keepObject(UsersGetSet obj, String mask) {
                mask = mask.toLowerCase();
                String fulltext = obj.getName();
                return fulltext.toLowerCase().startsWith(mask);
            }
        };
        completionView = (ContactsCompletionView) findViewById(R.id.searchView);
        completionView.setTypeface(typeLatoBold);
        completionView.setTokenListener(this);
        completionView.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select);
        // The field is disabled, so it only shows tokens, which change only through list taps,
        // cancel and preselection.
        completionView.setEnabled(false);
        completionView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // i2 is the count of inserted characters, so this runs only when text was removed
                // with nothing inserted, as when a token is removed. taggedUsersList is then
                // rebuilt from the string forms of the remaining tokens and de-duplicated through
                // a HashSet, which loses their order. The adapter is then re-set so the rows are
                // redrawn.
                if (i2 == 0) {
                    taggedUsersList = new ArrayList<>();
                    taggedUsersList.clear();
                    for (Object object : completionView.getObjects()) {
                        taggedUsersList.add(object.toString());
                    }
                    Set<String> hs = new HashSet<>();
                    hs.addAll(taggedUsersList);
                    taggedUsersList.clear();
                    taggedUsersList.addAll(hs);
                    listTagUsers.setAdapter(adapter);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Preselects a friend only when the name and username at the same index k both match, so
        // the three tagged lists must line up by index. Names are compared trimmed against the
        // capitalised names in people.
        if (taggedUsersList != null) {
            for (int k = 0; k < taggedUsersList.size(); k++) {
                for (int l = 0; l < people.length; l++) {
                    Log.e("name:::" + taggedUsersList.get(k), "::getName::" + people[l].getName());
                    Log.e("username:::" + taggedUsersNameList.get(k), "::getEmail::" + people[l].getEmail());
                    if (taggedUsersList.get(k).trim().equals(people[l].getName().trim()) && taggedUsersNameList.get(k).equals(people[l].getEmail())) {
                        completionView.addObject(people[l]);
                        listUsers.set(l, taggedUsersList.get(k));
                        listUserId.set(l, taggedUsersIdList.get(k));
                        listUserName.set(l, taggedUsersNameList.get(k));
                    }
                }
            }
        }
        // With no friends the adapter is not attached here, so the list stays empty.
        if (people.length > 0)
            listTagUsers.setAdapter(adapter);
    }

    /**
     * Splits on runs of whitespace and upper-cases each word's first character, joining with a
     * leading space: "ann lee" gives " Ann Lee". Callers trim the result.
     */
    private String capsName(String strInput) {
        String strReturn;
        strInput = strInput.trim();
        String[] splitText = strInput.split("\\s+");
        if (splitText.length > 0) {
            strReturn = "";
            for (int i = 0; i < splitText.length; i++) {
                // substring(1) of a one-letter word is empty, so "a" becomes " A".
                strReturn += " " + Character.toUpperCase(splitText[i].charAt(0)) + splitText[i].substring(1, splitText[i].length());
            }
        } else {
            strReturn = strInput + " " + Character.toUpperCase(strInput.charAt(0)) + strInput.substring(1, strInput.length());
        }
        return strReturn;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Because completionView is static, a newer instance may already have replaced it. Only a
        // view whose context is this activity is cleared, so the newer one survives and this
        // activity is not kept reachable through the field.
        if (completionView != null && completionView.getContext() == this) {
            completionView = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Plays the same right-slide animation as the other exits from this screen.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    @Override
    public void onTokenAdded(UsersGetSet userGetSet) {

    }

    @Override
    public void onTokenRemoved(UsersGetSet userGetSet) {
        // List.remove(Object) deletes the first equal element rather than blanking it, so the
        // entries after it shift down one index.
        listUsers.remove(userGetSet.toString());
    }
}

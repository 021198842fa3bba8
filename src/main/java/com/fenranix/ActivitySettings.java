/*
 * Shows the app's settings screen: most rows open another screen, one flips the stored light/dark
 * theme, one signs the user out and one deletes the account. The theme choice lives in the
 * "temaCheck" preferences. onCreate reads it before the layout is set, and toggling the switch
 * writes it and recreates the activity. Account deletion is a chain of asynchronous callbacks.
 * Parse follow and post rows are deleted in parallel and not awaited, while the Firebase chain
 * removes messages, then bookmarks, then walks the groups one at a time, then deletes the Firebase
 * Auth user and finally the Parse user. The group walk keeps its iterator, current group id and
 * member list in fields, and each group is taken up only from the callbacks of the previous one;
 * any read failure in the chain stops it, hides the progress overlay and re-enables the main
 * layout.
 */
package com.fenranix;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.models.User;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.LogOutCallback;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.utils.Config;
import com.utils.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The activity is its own click listener, so onClick switches on the clicked view's id; toggleTema
 * is registered too but has no case there, and its state changes are handled by the checked-change
 * listener instead.
 */
public class ActivitySettings extends AppCompatActivity implements View.OnClickListener {
    private SessionManager sessionManager;
    private RelativeLayout rLayoutOpc, rLayoutChangePswd, rLayoutPushNotifications, rLayoutDeactivateAccount, rLayoutProfileSettings, rLayoutBack, rLayoutPrivacy_policy, rLayoutDelete_account, rLayoutMain, rLayoutSignOut, pBarLogout, rLayoutBlockUsers;
    private TextView txtSignOut, txtPrivacyPolicy, txtChooseUniquePswd, txtDeactivateAccountOptions, txtProfileOptionsChoose, txtChangePswd,  txtDeactivateAccount, txtProfileOptions, txtAppTitle, txtPushNotifications, txtPushNotificationsChoose, TxtTema, TxtMTemaDesc, txtBlockUsers, txtBlockUsersChoose, TxtMedia, TxtMediaDesc;
    private CardView card_viewTema, card_viewBlockUsers, card_viewChangePswd, card_viewMediaPreferences;
    private SwitchCompat toggleTema;
    private Typeface typeLatoRegular;
    private ProgressDialog pDialog;
    /**
     * Legacy Firebase client references built in uiInitialize: the message, bookmark and user
     * nodes end in the current Parse user's object id, and groupRefrence is the shared group root.
     * ref1 is rebuilt per group in makeAdmin to reach that group's users list.
     */
    private Firebase ref1, bookMarkRefrence, msgReference, usersRef, groupRefrence;
    /**
     * Cursor for the group walk: dbIterator holds the children of the group root read in
     * checkGroupRef, and groupIterator is the position in them. Both persist across async
     * callbacks so each fetchGroupdata call resumes where the previous group ended.
     */
    private Iterable<DataSnapshot> dbIterator;
    private Iterator<DataSnapshot> groupIterator;
    /**
     * Member user_ids and key of the group currently being processed; getData fills them and
     * makeAdmin reads them, and both are overwritten for every group.
     */
    private List<String> listGroupUsers = new ArrayList<>();
    private String groupId = "";
    /**
     * Reverse link users/<user>/groups/<group> for the group being left; removeUserFromGroup sets
     * it and reads it again inside its nested callback.
     */
    private Query groupQuery;
    private User user;
    /**
     * Copied from SessionManager in uiInitialize; the reauthentication step reads SessionManager
     * again instead of these fields.
     */
    private String userEmail = "";
    private String userpswd = "";
    private String userFbToken = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be applied before setContentView so the inflated views pick it up; the
        // toggle listener stores this same flag and calls recreate(), which runs this code again
        // with the new value.
        SharedPreferences preferences = getSharedPreferences("temaCheck", Context.MODE_PRIVATE);
        if (preferences.getBoolean("temaCondition", false))
            setTheme(R.style.DarkTheme);
        else
            setTheme(R.style.AppTheme);
        setContentView(R.layout.layout_settings);
        // Lets the window draw behind the system bars; the flag exists only from API 21, so older
        // devices skip it.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        // SessionManager must exist before uiInitialize, which reads stored credentials and the
        // login type from it; the typeface is loaded before setTypeFace applies it.
        sessionManager = new SessionManager(ActivitySettings.this);
        uiInitialize();
        initializeTypeFace();
        setTypeFace();
    }

    /**
     * Reads stored credentials, builds the Firebase references and wires every view, so it must
     * run after setContentView and after sessionManager is set.
     */
    private void uiInitialize() {
        userEmail = sessionManager.getUserEmail();
        userpswd = sessionManager.getPassword();
        userFbToken = sessionManager.getToken();
        // These paths end in the current Parse user's object id, so a signed-in Parse user is a
        // precondition; a null getCurrentUser() throws here before any view is wired.
        msgReference = new Firebase(Config.firebase_msg_url + ParseUser.getCurrentUser().getObjectId());
        bookMarkRefrence = new Firebase(Config.firebase_bookmark_msg_url + ParseUser.getCurrentUser().getObjectId());
        usersRef = new Firebase(Config.firebase_users_url + ParseUser.getCurrentUser().getObjectId());
        groupRefrence = new Firebase(Config.firebase_group_url);
        pBarLogout = (RelativeLayout) findViewById(R.id.pBarLogout);
        card_viewChangePswd = (CardView) findViewById(R.id.card_viewChangePswd);
        card_viewBlockUsers = (CardView) findViewById(R.id.card_viewBlockUsers);
        card_viewMediaPreferences = (CardView) findViewById(R.id.card_viewMediaPreferences);
        card_viewTema = (CardView) findViewById(R.id.card_viewTema);
        txtPushNotifications = (TextView) findViewById(R.id.txtPushNotifications);
        txtPushNotificationsChoose = (TextView) findViewById(R.id.txtPushNotificationsChoose);
        txtChangePswd = (TextView) findViewById(R.id.txtChangePswd);
        txtChooseUniquePswd = (TextView) findViewById(R.id.txtChooseUniquePswd);
        txtDeactivateAccount = (TextView) findViewById(R.id.txtDeactivateAccount);
        txtDeactivateAccountOptions = (TextView) findViewById(R.id.txtDeactivateAccountOptions);
        txtProfileOptions = (TextView) findViewById(R.id.txtProfileOptions);
        txtBlockUsers = (TextView) findViewById(R.id.txtBlockUsers);
        txtBlockUsersChoose = (TextView) findViewById(R.id.txtBlockUsersChoose);
        TxtMedia = (TextView) findViewById(R.id.TxtMedia);
        TxtMediaDesc = (TextView) findViewById(R.id.TxtMediaDesc);
        txtProfileOptionsChoose = (TextView) findViewById(R.id.txtProfileOptionsChoose);
        txtPrivacyPolicy = (TextView) findViewById(R.id.txtPrivacyPolicy);
        txtSignOut = (TextView) findViewById(R.id.txtSignOut);
        txtAppTitle = (TextView) findViewById(R.id.txtAppTitle);
        TxtTema = (TextView) findViewById(R.id.TxtTema);
        TxtMTemaDesc = (TextView) findViewById(R.id.TxtMTemaDesc);
        rLayoutMain = (RelativeLayout) findViewById(R.id.rLayoutMain);
        rLayoutOpc = (RelativeLayout) findViewById(R.id.rLayoutOpc);
        rLayoutPrivacy_policy = (RelativeLayout) findViewById(R.id.rLayoutPrivacy_policy);
        rLayoutBack = (RelativeLayout) findViewById(R.id.rLayoutBack);
        rLayoutSignOut = (RelativeLayout) findViewById(R.id.rLayoutSignOut);
        rLayoutChangePswd = (RelativeLayout) findViewById(R.id.rLayoutChangePswd);
        rLayoutPushNotifications = (RelativeLayout) findViewById(R.id.rLayoutPushNotifications);
        rLayoutDeactivateAccount = (RelativeLayout) findViewById(R.id.rLayoutDeactivateAccount);
        rLayoutProfileSettings = (RelativeLayout) findViewById(R.id.rLayoutProfileSettings);
        rLayoutDelete_account = (RelativeLayout) findViewById(R.id.rLayoutDelete_account);
        rLayoutBlockUsers = (RelativeLayout) findViewById(R.id.rLayoutBlockUsers);
        toggleTema = findViewById(R.id.toggleTema);


        toggleTema.setOnClickListener(this);
        txtAppTitle.setText(getResources().getString(R.string.appconfig_1));
        rLayoutSignOut.setOnClickListener(this);
        rLayoutBack.setOnClickListener(this);
        rLayoutChangePswd.setOnClickListener(this);
        rLayoutPushNotifications.setOnClickListener(this);
        rLayoutDeactivateAccount.setOnClickListener(this);
        rLayoutProfileSettings.setOnClickListener(this);
        rLayoutPrivacy_policy.setOnClickListener(this);
        rLayoutDelete_account.setOnClickListener(this);
        card_viewBlockUsers.setOnClickListener(this);
        card_viewMediaPreferences.setOnClickListener(this);
        card_viewTema.setOnClickListener(this);

        rLayoutOpc.setVisibility(View.GONE);

        // Only the "fbLogin" login type hides the change-password row and its card; every other
        // value shows them.
        if (sessionManager.getLoginType().equals("fbLogin")) {
            rLayoutChangePswd.setVisibility(View.GONE);
            card_viewChangePswd.setVisibility(View.GONE);
        } else {
            rLayoutChangePswd.setVisibility(View.VISIBLE);
            card_viewChangePswd.setVisibility(View.VISIBLE);
        }

        SharedPreferences preferences = getSharedPreferences("temaCheck", Context.MODE_PRIVATE);
        // The saved state is restored before the listener is attached, so restoring it does not
        // fire onCheckedChanged and trigger another recreate().
        toggleTema.setChecked(preferences.getBoolean("temaCondition", false));
        toggleTema.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SharedPreferences.Editor editor = getSharedPreferences("temaCheck", Context.MODE_PRIVATE).edit();
                if (toggleTema.isChecked()) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                    editor.putBoolean("temaCondition", toggleTema.isChecked());
                    editor.apply();
                    recreate();
                } else {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                    editor.putBoolean("temaCondition", toggleTema.isChecked());
                    editor.apply();
                    recreate();
                }
            }
        });
    }

    private void initializeTypeFace() {
        // Loads the Lato font from the app assets once; setTypeFace reuses this single instance
        // for every label.
        typeLatoRegular = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
    }

    /**
     * Must run after initializeTypeFace so typeLatoRegular is already loaded when it is applied to
     * the labels.
     */
    private void setTypeFace() {
        txtAppTitle.setTypeface(typeLatoRegular);
        txtPushNotifications.setTypeface(typeLatoRegular);
        txtPushNotificationsChoose.setTypeface(typeLatoRegular);
        txtChangePswd.setTypeface(typeLatoRegular);
        txtChooseUniquePswd.setTypeface(typeLatoRegular);
        txtDeactivateAccount.setTypeface(typeLatoRegular);
        txtDeactivateAccountOptions.setTypeface(typeLatoRegular);
        txtProfileOptions.setTypeface(typeLatoRegular);
        txtProfileOptionsChoose.setTypeface(typeLatoRegular);
        txtAppTitle.setTypeface(typeLatoRegular);
        txtPrivacyPolicy.setTypeface(typeLatoRegular);
        txtSignOut.setTypeface(typeLatoRegular);
        TxtTema.setTypeface(typeLatoRegular);
        TxtMTemaDesc.setTypeface(typeLatoRegular);

        txtBlockUsers.setTypeface(typeLatoRegular);
        txtBlockUsersChoose.setTypeface(typeLatoRegular);
        TxtMedia.setTypeface(typeLatoRegular);
        TxtMediaDesc.setTypeface(typeLatoRegular);

    }

    @Override
    public void onClick(View v) {
        // Navigation rows start their screen with a left-slide transition and keep this activity
        // on the back stack; media preferences is the only one that also finishes it.
        switch (v.getId()) {
            case R.id.rLayoutProfileSettings:
                Intent intent = new Intent(ActivitySettings.this, ActivityProfileVisibility.class);
                startActivity(intent);
                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                break;
            case R.id.rLayoutPushNotifications:
                Intent intentChange = new Intent(ActivitySettings.this, ActivityPushNotifications.class);
                startActivity(intentChange);
                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                break;
            case R.id.rLayoutChangePswd:
                startActivity(new Intent(ActivitySettings.this, ActivityChangePassword.class));
                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                break;
            case R.id.rLayoutDeactivateAccount:
                startActivity(new Intent(this, ActivityDeActivateAccount.class));
                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                break;
            // The actual deletion starts only after the confirmation dialog in deleteAccount.
            case R.id.rLayoutDelete_account:
                deleteAccount();
                break;
            case R.id.rLayoutPrivacy_policy:
                Intent i = new Intent(ActivitySettings.this, ActivityPrivacyPolicy.class);
                startActivity(i);
                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                break;
            case R.id.card_viewBlockUsers:
                Intent intent3 = new Intent(ActivitySettings.this, ActivityBlockedUsersList.class);
                intent3.putExtra("fromClass", "fromPostLike");
                startActivity(intent3);
                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                break;
            case R.id.card_viewMediaPreferences:
                startActivity(new Intent(ActivitySettings.this, ActivityMediaPreference.class));
                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                finish();
                break;
            // Tapping the card flips the switch, and the switch's checked-change listener then
            // saves the theme and recreates the activity.
            case R.id.card_viewTema:
                if (toggleTema.isChecked()) {
                    toggleTema.setChecked(false);
                } else {
                    toggleTema.setChecked(true);
                }
                break;
            // Goes to the home screen with a right-slide transition without finishing this
            // activity, unlike onBackPressed.
            case R.id.rLayoutBack:
                startActivity(new Intent(ActivitySettings.this, ActivityHome.class));
                overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                break;
            case R.id.rLayoutSignOut:
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivitySettings.this);
                alertDialog.setTitle(getResources().getString(R.string.appconfig_2));
                alertDialog.setMessage(getResources().getString(R.string.appconfig_3));
                alertDialog.setPositiveButton(getResources().getString(R.string.text_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        pBarLogout.setVisibility(View.VISIBLE);
                        // Marks this device's installation inactive before logging out; the next
                        // step runs once the save finishes, whether or not it failed, since e is
                        // not checked.
                        final ParseInstallation currentInstallation = ParseInstallation.getCurrentInstallation();
                        currentInstallation.put("isActive", "0");
                        currentInstallation.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                // The catch only sees exceptions thrown while starting the logout;
                                // a logout error arrives in the callback instead.
                                try {
                                    ParseUser currentUser = ParseUser.getCurrentUser();
                                    ParseUser.logOutInBackground(new LogOutCallback() {
                                        @Override
                                        public void done(ParseException e) {
                                            pBarLogout.setVisibility(View.GONE);
                                            // The session is cleared even when logout reports an
                                            // error, since e is not checked here.
                                            sessionManager.logoutUser();
                                        }
                                    });
                                } catch (Exception e1) {
                                    pBarLogout.setVisibility(View.GONE);
                                    e1.printStackTrace();
                                }
                            }
                        });

                    }
                });
                alertDialog.setNegativeButton(getResources().getString(R.string.text_no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.create().show();
                break;
        }
    }

    /**
     * Asks for confirmation only. On yes it shows the progress overlay, disables the main layout
     * and hands off to deleteUserAccount with the current Parse user's object id; on no nothing
     * changes.
     */
    private void deleteAccount() {
        new AlertDialog.Builder(ActivitySettings.this)
                .setTitle(getResources().getString(R.string.appconfig_4))
                .setMessage(getResources().getString(R.string.appconfig_5))
                .setPositiveButton(getResources().getString(R.string.text_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Toast.makeText(ActivitySettings.this, getResources().getString(R.string.appconfig_6), Toast.LENGTH_LONG).show();
                        pBarLogout.setVisibility(View.VISIBLE);
                        rLayoutMain.setEnabled(false);
                        deleteUserAccount(ParseUser.getCurrentUser().getObjectId());
                    }
                }).setNegativeButton(getResources().getString(R.string.text_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Reads the whole group root once and starts the group walk over its children; on failure it
     * stops the deletion and restores the screen.
     */
    private void checkGroupRef(final String user) {
        groupRefrence.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Iterable<DataSnapshot> dataSnapshotIterable = dataSnapshot.getChildren();
                fetchGroupdata(dataSnapshotIterable,user);
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {
                Toast.makeText(ActivitySettings.this, getResources().getString(R.string.titulo_edit5), Toast.LENGTH_SHORT).show();
                pBarLogout.setVisibility(View.GONE);
                rLayoutMain.setEnabled(true);
            }
        });
    }

    /**
     * Handles one group per call. A new iterator is made only when a different Iterable arrives or
     * none exists yet, and removeUserFromGroup calls back with dbIterator itself, so later calls
     * resume the same iterator. Example: with groups g1 and g2, the first call processes g1, the
     * call after g1's removal processes g2, and the third finds the iterator empty and moves on to
     * deleting the Firebase user. With no groups at all, the first call goes straight there.
     */
    private void fetchGroupdata(Iterable<DataSnapshot> dataSnapshotIterable,String user) {
        if (dbIterator != dataSnapshotIterable || groupIterator == null) {
            dbIterator = dataSnapshotIterable;
            groupIterator = dbIterator.iterator();
        }
        if (groupIterator.hasNext()) {
            Log.e("has::::", "has::::");
            getData(groupIterator.next(),user);

        } else {
            Log.e("nottt::", "nottt::");
            deleteUserAccountInFirebase(user);
        }
    }

    /**
     * Builds listGroupUsers from the user_id field of each entry under the group's "users" child;
     * groupId and the list are reset on every child visited. Example: a group "g1" whose only
     * child is users {a:{user_id:"u1"}, b:{user_id:"u2"}} gives groupId "g1" and the list [u1,
     * u2].
     */
    private void getData(DataSnapshot dataSnapshot, String userId) {
        Log.e("dataSnapShot::", "::" + dataSnapshot.toString());
        Log.e("dataSnapShot::", "::" + dataSnapshot.getKey());
        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
            Log.e("getChildrenCount::", "::" + dataSnapshot.getChildrenCount());
            groupId = dataSnapshot.getKey();
            listGroupUsers = new ArrayList<>();
            if (snapshot.getKey().equals("users")) {
                for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                    listGroupUsers.add(String.valueOf(snapshot1.child("user_id").getValue()));
                }
            }
        }
        Log.e("listGroupUsers11::", "::" + listGroupUsers.toString());
        // A member goes through makeAdmin, which flags another member as admin before removing
        // this user. A non-member still goes through removeUserFromGroup, because its callbacks
        // are what advance the walk to the next group.
        if (listGroupUsers.contains(userId)) {
            Log.e("contains::", "contains::");
            makeAdmin(userId);
        } else {
            removeUserFromGroup(groupId,userId,"currentUser");
        }
    }

    /**
     * Picks the successor at random among the remaining members. The leaving user is taken out of
     * the list first, so nextInt(size) can only index another member. Example: members [u1, u2,
     * u3] with u2 leaving leave [u1, u3], and nextInt(2) returns 0 or 1, choosing u1 or u3. A user
     * who was the only member skips the promotion and is just removed.
     */
    private void makeAdmin(final String userId) {
        Log.e("makeAdmin::", "makeAdmin::");
        Random random = new Random();
        listGroupUsers.remove(userId);
        Log.e("listGroupUsers22::", "::" + listGroupUsers.toString());
        if (listGroupUsers.size() > 0) {
            int rand_int1 = random.nextInt(listGroupUsers.size());
            final String anotherUserId = listGroupUsers.get(rand_int1);

            FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
            final DatabaseReference databaseReference = firebaseDatabase.getReference();
            // The isAdmin update goes through the legacy client at this per-group path, while the
            // lookup below uses the newer database SDK; the entry keys found by the query are
            // appended to this path.
            ref1 = new Firebase(Config.firebase_group_msg_url + "/" + groupId + "/users");
            Log.e("ref1????", "????" + ref1.toString());

            Query userQuery = databaseReference.child("groups").child(groupId).child("users").orderByChild("user_id").equalTo(anotherUserId);
            Log.e("userQuery????", "????" + userQuery.getRef());
            userQuery.addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {
                @Override
                public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                    Log.e("dataSnapshotttt????", "????" + dataSnapshot.toString());
                    // The leaving user's removal starts before the promotion is written and
                    // continues the group walk in its own callbacks, so the update below does not
                    // hold up the next group.
                    removeUserFromGroup(groupId, userId, "currentUser");
                    // Every users entry whose user_id equals the chosen member gets isAdmin stored
                    // as the string "1".
                    for (com.google.firebase.database.DataSnapshot userSnapshot : dataSnapshot.getChildren()) {
                        Log.e("userSnapshot????", "????" + userSnapshot.toString());
                        String path = "/" + userSnapshot.getKey();
                        Log.e("path::::", "::::" + path);
                        Log.e("ref::::", "::::" + String.valueOf(databaseReference));
                        Map<String, Object> updateMap = new HashMap<>();
                        updateMap.put("isAdmin", "1");
                        Log.e("toString:::", ":::" + ref1.child(path).toString());
                        Log.e("toStringRef:::", ":::" + ref1.child(path).getRef());
                        ref1.child(path).updateChildren(updateMap);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Toast.makeText(ActivitySettings.this, getResources().getString(R.string.titulo_edit5), Toast.LENGTH_SHORT).show();
                    pBarLogout.setVisibility(View.GONE);
                    rLayoutMain.setEnabled(true);
                }
            });
        } else {
            removeUserFromGroup(groupId,userId,"currentUser");
        }
    }

    /**
     * Removes the user from one group on both sides. First every entry under
     * groups/<groupId>/users whose user_id matches is deleted, then the reverse link
     * users/<userId>/groups/<groupId>, and only then does the group walk resume. The removeValue
     * calls are not awaited; the walk continues as soon as the second read returns.
     */
    private void removeUserFromGroup(String groupId, final String userId, final String userType) {
        Query userQuery;
        userQuery = FirebaseDatabase.getInstance().getReference().child("groups").child(groupId).child("users").orderByChild("user_id").equalTo(userId);
        // Kept in a field because the nested setGroupQuery reads it after the first query returns.
        groupQuery = FirebaseDatabase.getInstance().getReference().child("users").child(userId).child("groups").child(groupId);
        userQuery.addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                Log.e("onDataChange11::", "onDataChange11::");
                for (com.google.firebase.database.DataSnapshot userSnapshot : dataSnapshot.getChildren()) {
                    userSnapshot.getRef().removeValue();
                }
                setGroupQuery();
            }

            private void setGroupQuery() {
                groupQuery.addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {
                    @Override
                    public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                        Log.e("onDataChange22::", "onDataChange22::");
                        try {
                            dataSnapshot.getRef().removeValue();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Passing dbIterator back keeps the existing iterator, so the walk
                        // advances to the next group instead of restarting.
                        fetchGroupdata(dbIterator, userId);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Toast.makeText(ActivitySettings.this, getResources().getString(R.string.titulo_edit5), Toast.LENGTH_SHORT).show();
                        pBarLogout.setVisibility(View.GONE);
                        rLayoutMain.setEnabled(true);
                    }
                });
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(ActivitySettings.this, getResources().getString(R.string.titulo_edit5), Toast.LENGTH_SHORT).show();
                pBarLogout.setVisibility(View.GONE);
                rLayoutMain.setEnabled(true);
            }
        });
    }

    /**
     * Starts four independent tasks. The three Parse deletions run in the background without being
     * awaited and report only to the log; the message deletion starts the chain that ends with the
     * account itself removed and the session cleared.
     */
    private void deleteUserAccount(String userId) {
        deleteUserFollows(userId);
        deleteUserFollowings(userId);
        deleteUserPosts(userId);
        deleteUserMessages(userId);

    }

    /**
     * Deletes every User_follow row whose followed_id is this user, with one background delete per
     * row. A failed query or an empty result deletes nothing and is not reported.
     */
    private void deleteUserFollows(String userId) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("User_follow");
        query.whereEqualTo("followed_id", userId);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    if (objects.size() > 0) {
                        for (int i = 0; i < objects.size(); i++) {
                            objects.get(i).deleteInBackground(new DeleteCallback() {
                                @Override
                                public void done(ParseException e) {
                                    if (e == null) {
                                        Log.e("followed_deleted::", "followed_deleted::");
                                    } else {
                                        Log.e("error_followed_deleted::", "error_followed_deleted::" + e.toString());
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * Same as deleteUserFollows, but matches follower_id instead of followed_id.
     */
    private void deleteUserFollowings(String userId) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("User_follow");
        query.whereEqualTo("follower_id", userId);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    if (objects.size() > 0) {
                        for (int i = 0; i < objects.size(); i++) {
                            objects.get(i).deleteInBackground(new DeleteCallback() {
                                @Override
                                public void done(ParseException e) {
                                    if (e == null) {
                                        Log.e("follower_deleted::", "follower_deleted::");
                                    } else {
                                        Log.e("error_follower_deleted::", "error_follower_deleted::" + e.toString());
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * Deletes every Post row whose user_id is this user. Each row gets its own background delete,
     * and a failed query or an empty result is passed over silently, as in the follow deletions.
     */
    private void deleteUserPosts(String userId) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Post");
        query.whereEqualTo("user_id", userId);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    if (objects.size() > 0) {
                        for (int i = 0; i < objects.size(); i++) {
                            objects.get(i).deleteInBackground(new DeleteCallback() {
                                @Override
                                public void done(ParseException e) {
                                    if (e == null) {
                                        Log.e("post_deleted::", "post_deleted::");
                                    } else {
                                        Log.e("error_post_deleted::", "error_post_deleted::" + e.toString());
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * Removes this user's whole node under the message URL, then moves on to bookmarks. The
     * removal is not awaited, and an exception from starting it is only printed, so the chain
     * still continues.
     */
    private void deleteUserMessages(final String userId) {
        msgReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.e("111:::", "111:::" + dataSnapshot.getKey());
                try {
                    dataSnapshot.getRef().removeValue();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                deleteUserBookmark(userId);
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {
                Toast.makeText(ActivitySettings.this, getResources().getString(R.string.titulo_edit5), Toast.LENGTH_SHORT).show();
                pBarLogout.setVisibility(View.GONE);
                rLayoutMain.setEnabled(true);
            }
        });
    }

    /**
     * Same pattern for the bookmark node, then starts the group walk through checkGroupRef.
     */
    private void deleteUserBookmark(final String userId) {
        bookMarkRefrence.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.e("222:::", "222:::" + dataSnapshot.getKey());
                try {
                    dataSnapshot.getRef().removeValue();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                checkGroupRef(userId);
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {
                Toast.makeText(ActivitySettings.this, getResources().getString(R.string.titulo_edit5), Toast.LENGTH_SHORT).show();
                pBarLogout.setVisibility(View.GONE);
                rLayoutMain.setEnabled(true);
            }
        });
    }

    /**
     * Runs once the group walk is exhausted. It removes the user's node under the users URL
     * without waiting, then deletes the Firebase Auth user before the Parse user.
     */
    private void deleteUserAccountInFirebase(String userId) {
        usersRef.removeValue();
        final FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        // With no signed-in Firebase user, only the Parse account is left to delete.
        if (currentUser != null) {
            AuthCredential credential;
            // A null stored token selects email/password reauthentication with the saved email and
            // password, and String.valueOf turns a missing value into the text "null" rather than
            // throwing. Any non-null token is passed as a Google ID token.
            if (sessionManager.getToken() == null) {
                credential = EmailAuthProvider
                        .getCredential(String.valueOf(sessionManager.getUserEmail()), String.valueOf(sessionManager.getPassword()));
            } else {
                credential = GoogleAuthProvider.getCredential(sessionManager.getToken(), null);
            }
            // The delete is attempted once reauthentication completes, whether or not it
            // succeeded; only the delete result decides between moving on to Parse and stopping
            // with the error toast.
            currentUser.reauthenticate(credential).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    currentUser.delete().addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                deleteUserFromParseDB();
                            } else {
                                Log.e("is not Successful", "is not Successful");
                                Toast.makeText(ActivitySettings.this, getResources().getString(R.string.titulo_edit5), Toast.LENGTH_SHORT).show();
                                pBarLogout.setVisibility(View.GONE);
                                rLayoutMain.setEnabled(true);
                            }
                        }
                    });
                }
            });
        } else {
            deleteUserFromParseDB();
        }
    }

    /**
     * Marks the installation inactive, then deletes the Parse user whether or not that save
     * failed. Only a successful delete logs the user out and clears the session; a failed delete
     * leaves the session in place and re-enables the screen.
     */
    private void deleteUserFromParseDB() {
        final ParseInstallation currentInstallation = ParseInstallation.getCurrentInstallation();
        currentInstallation.put("isActive", "0");
        currentInstallation.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
            ParseUser.getCurrentUser().deleteInBackground(new DeleteCallback() {
                @Override
                public void done(ParseException e) {
                    if (e == null) {
                        Log.e("error null::", "error null::");
                        ParseUser currentUser = ParseUser.getCurrentUser();
                        ParseUser.logOutInBackground(new LogOutCallback() {
                            @Override
                            public void done(ParseException e) {
                                // The session is cleared whether or not logout succeeds; a logout
                                // error is also logged.
                                if (e == null) {
                                    pBarLogout.setVisibility(View.GONE);
                                    Toast.makeText(ActivitySettings.this, getResources().getString(R.string.appconfig_7), Toast.LENGTH_LONG).show();
                                    sessionManager.logoutUser();
                                } else {
                                    Log.e("error in delete::", "error in delete::");
                                    pBarLogout.setVisibility(View.GONE);
                                    sessionManager.logoutUser();
                                }
                            }
                        });
                    } else {
                        Log.e("error not null::", "error not null::" + e.toString());
                        Toast.makeText(ActivitySettings.this, getResources().getString(R.string.titulo_edit5), Toast.LENGTH_SHORT).show();
                        pBarLogout.setVisibility(View.GONE);
                        rLayoutMain.setEnabled(true);
                    }
                }

            });
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent iHome = new Intent(ActivitySettings.this, ActivityHome.class);
        startActivity(iHome);
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}

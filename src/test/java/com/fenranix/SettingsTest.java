/*
 * Tests the screens reached from ActivitySettings: dark theme, profile visibility, push switches,
 * password change, deactivation, deletion, blocked users and media preferences. Most screens are
 * opened through openFromSettings. It clicks the entry, asserts the requested class and builds
 * that screen from the captured intent. Results are read back from Parse rows, the Firebase
 * realtime database, SessionManager and shared preferences, and snackbar texts are found by
 * walking the view tree. Several helpers poll with idleUntil because the screens save in the
 * background.
 */
package com.fenranix;

import static com.fenranix.TestSupport.awaitStarted;
import static com.fenranix.TestSupport.awaitToast;
import static com.fenranix.TestSupport.idleFor;
import static com.fenranix.TestSupport.idleUntil;
import static com.fenranix.TestSupport.rows;
import static com.fenranix.TestSupport.shownTexts;
import static com.fenranix.TestSupport.signUpUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.utils.Config;
import com.utils.SessionManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The settings jobs: each screen opened from ActivitySettings the way its entry opens it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static ActivitySettings openSettings() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySettings.class);
        // setup() takes the activity through create, start and resume and makes it visible, so
        // clicks reach laid-out views.
        return Robolectric.buildActivity(ActivitySettings.class, intent).setup().get();
    }

    /** Clicks a settings entry and starts the screen it asks for, with its intent. */
    private static <T extends Activity> T openFromSettings(int entry, Class<T> screen) {
        ActivitySettings settings = openSettings();
        settings.findViewById(entry).performClick();
        Intent next = awaitStarted(settings);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Building the screen from the captured intent keeps any extras the settings entry put on
        // it.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Texts of the snackbars on the screen (shown or still sliding in). */
    private static List<String> snackbars(Activity activity) {
        // Walks the whole decor view, so a snackbar counts as soon as its view is attached, even
        // mid-animation.
        List<String> out = new ArrayList<>();
        collectSnackbars(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collectSnackbars(View view, List<String> out) {
        // Each view with the snackbar_text id adds its text, and each ViewGroup is searched
        // recursively, depth first.
        if (view.getId() == R.id.snackbar_text) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectSnackbars(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Reads a path once and waits until the listener has run. One-element arrays hold the result
     * because the callback can only change final captures. A path with no data gives null, which
     * the deletion test relies on.
     */
    private static Object firebaseValue(String url) {
        final Object[] value = new Object[1];
        final boolean[] done = new boolean[1];
        new Firebase(url).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
                done[0] = true;
            }

            @Override
            public void onCancelled(FirebaseError error) {
                // A cancelled read fails the wait with the database's message instead of timing
                // out.
                throw new AssertionError(error.getMessage());
            }
        });
        idleUntil("firebase read " + url, () -> done[0]);
        return value[0];
    }

    private static void firebaseSet(String url, Object value) {
        final boolean[] done = new boolean[1];
        // done flips when the completion listener runs, with or without an error, so a failed
        // write is only noticed by the later reads.
        new Firebase(url).setValue(value, (error, ref) -> done[0] = true);
        idleUntil("firebase write " + url, () -> done[0]);
    }

    private static boolean darkTheme(Activity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.colorPrimaryDark, value, true);
        // The test counts a theme as dark when colorPrimaryDark resolves to exactly black.
        return value.data == Color.BLACK;
    }

    /**
     * Checks that the theme switch sets the night mode, stores the choice in the "temaCheck"
     * preferences, and makes both the open screen and new screens follow it, in both directions.
     */
    @Test
    public void darkThemeSwitchStoresChoiceAndScreensFollowIt() throws Exception {
        signUpUser("Tema");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySettings.class);
        ActivityController<ActivitySettings> controller = Robolectric.buildActivity(ActivitySettings.class, intent).setup();
        ActivitySettings settings = controller.get();
        assertFalse(darkTheme(settings));
        // AppCompat recreates every screen it tracks: forget those left open by earlier tests.
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((Collection<?>) delegates.get(null)).clear();
        // Clicking the theme card must set MODE_NIGHT_YES and store temaCondition as true.
        settings.findViewById(R.id.card_viewTema).performClick();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("temaCheck", Context.MODE_PRIVATE)
                .getBoolean("temaCondition", false));
        // Robolectric never shows a night configuration, so AppCompat would recreate forever.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        // Gives the pending recreation time to run. The controller then holds a new activity
        // instance, which is why the same instance must not come back.
        idleFor(200);
        ActivitySettings recreated = controller.get();
        assertTrue(recreated != settings && darkTheme(recreated));
        assertTrue(((CompoundButton) recreated.findViewById(R.id.toggleTema)).isChecked());
        // A newly built screen follows the stored choice as well, not only the screen that was
        // open when the switch changed.
        assertTrue(darkTheme(Robolectric.buildActivity(ActivityPushNotifications.class).setup().get()));

        // Turning the switch off must set MODE_NIGHT_NO, and both the recreated settings screen
        // and a new screen return to the light theme.
        recreated.findViewById(R.id.toggleTema).performClick();
        idleFor(200);
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertFalse(darkTheme(controller.get()));
        assertFalse(((CompoundButton) controller.get().findViewById(R.id.toggleTema)).isChecked());
        assertFalse(darkTheme(Robolectric.buildActivity(ActivityPushNotifications.class).setup().get()));
    }

    /**
     * Checks that the visibility screen shows the stored choice and writes each change to the
     * Settings row, the user's profile_type and the session.
     */
    @Test
    public void profileVisibilityShowsStoredChoiceAndSavesIt() throws Exception {
        ParseUser me = signUpUser("Vis");
        ActivityProfileVisibility screen = openFromSettings(R.id.rLayoutProfileSettings, ActivityProfileVisibility.class);
        RadioButton publicRadio = screen.findViewById(R.id.radioPublicProfile);
        RadioButton privateRadio = screen.findViewById(R.id.radioPrivateProfile);
        idleUntil("stored choice shown", publicRadio::isChecked);

        privateRadio.performClick();
        // Waits until the private radio is enabled and the Settings flag reads "0". The user's
        // profile_type is awaited separately because it is a second write.
        idleUntil("private saved", () -> privateRadio.isEnabled() && "0".equals(flagOrNull(me, "profile_visibility")));
        idleUntil("profile_type saved", () -> "0".equals(userField(me, "profile_type")));
        assertEquals("0", new SessionManager(screen).getProfileType());

        // A screen built without the settings intent must still load the private choice from the
        // server.
        ActivityProfileVisibility reopened = Robolectric.buildActivity(ActivityProfileVisibility.class).setup().get();
        idleUntil("private shown", () -> ((RadioButton) reopened.findViewById(R.id.radioPrivateProfile)).isChecked());
        ((RadioButton) reopened.findViewById(R.id.radioPublicProfile)).performClick();
        idleUntil("public saved", () -> "1".equals(flagOrNull(me, "profile_visibility"))
                && "1".equals(userField(me, "profile_type")));
    }

    /**
     * Reads the flag from the first Settings row of the user. A ParseException turns into null so
     * an idleUntil poll keeps waiting instead of failing.
     */
    private static String flagOrNull(ParseUser user, String flag) {
        try {
            return rows("Settings", "user_id", user.getObjectId()).get(0).getString(flag);
        } catch (ParseException e) {
            return null;
        }
    }

    private static String userField(ParseUser user, String field) {
        try {
            // Fetches the user again from the server, so the value is the saved one and not the
            // local copy.
            return ParseUser.getQuery().get(user.getObjectId()).getString(field);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Checks that the push switches start from the stored flags and save each change. Turning off
     * messages and tags must also write false values under the user's chatPush node in Firebase.
     */
    @Test
    public void pushSwitchesShowFlagsAndSaveThem() throws Exception {
        ParseUser me = signUpUser("Push");
        // Only push_post_like is set to "0", so it is the one switch expected to start off.
        ParseObject row = rows("Settings", "user_id", me.getObjectId()).get(0);
        row.put("push_post_like", "0");
        row.save();

        ActivityPushNotifications screen = openFromSettings(R.id.rLayoutPushNotifications, ActivityPushNotifications.class);
        // The telaload view is hidden once the flags are loaded, so switch states are read only
        // after that.
        idleUntil("flags loaded", () -> screen.findViewById(R.id.telaload).getVisibility() == View.GONE);
        CompoundButton like = screen.findViewById(R.id.toggleLikePost);
        CompoundButton message = screen.findViewById(R.id.toggleMessageSend);
        assertFalse(like.isChecked());
        assertTrue(message.isChecked());
        assertTrue(((CompoundButton) screen.findViewById(R.id.toggleInvites)).isChecked());

        like.performClick();
        // Waits for "1" on push_post_like before the next clicks, so its save is not mixed up with
        // the chat-related flags.
        idleUntil("like saved", () -> like.isShown() && "1".equals(flagOrNull(me, "push_post_like")));
        message.performClick();
        screen.findViewById(R.id.toggleTaggedInPost).performClick();
        screen.findViewById(R.id.toggleTaggedInComment).performClick();
        idleUntil("chat flags saved", () -> "0".equals(flagOrNull(me, "push_message_send"))
                && "0".equals(flagOrNull(me, "push_post_tag")) && "0".equals(flagOrNull(me, "push_comment_tag")));
        // The chatPush node mirrors the chat switches: groupChat and withUser after the message
        // switch, tagComment after the comment-tag switch.
        Map<?, ?> chatPush = (Map<?, ?>) firebaseValue(Config.firebase_url + "chatPush/" + me.getObjectId());
        assertEquals(false, chatPush.get("groupChat"));
        assertEquals(false, chatPush.get("withUser"));
        assertEquals(false, chatPush.get("tagComment"));
        assertEquals("1", flagOrNull(me, "push_post_like"));
    }

    /**
     * Fills the three fields, then saves, so each call checks one combination from scratch.
     */
    private static void changePassword(Activity screen, String current, String fresh, String retype) {
        ((EditText) screen.findViewById(R.id.etCurrentPswd)).setText(current);
        ((EditText) screen.findViewById(R.id.etNewPswd)).setText(fresh);
        ((EditText) screen.findViewById(R.id.etRetypePswd)).setText(retype);
        TestSupport.resetSnackbars(); // show the answer at once, not queued behind the last one
        screen.findViewById(R.id.txtSave).performClick();
    }

    /**
     * Walks the checks in order: empty current password, new passwords that differ, a new password
     * that is too short, and a wrong current password. Each shows its own snackbar and leaves the
     * screen open. A valid change then shows the success text, closes the screen, and allows
     * logging in with the new password.
     */
    @Test
    public void changePasswordChecksFieldsAndSavesNewPassword() throws Exception {
        ParseUser me = signUpUser("Pswd");
        // Resets the snackbar queue before the screen opens so no message from an earlier test is
        // showing.
        TestSupport.resetSnackbars();
        ActivityChangePassword screen = openFromSettings(R.id.rLayoutChangePswd, ActivityChangePassword.class);

        changePassword(screen, "", "newpass1", "newpass1");
        idleUntil("empty", () -> snackbars(screen).contains(string(R.string.appconfig_34)));
        changePassword(screen, "secret1", "newpass1", "newpass2");
        idleUntil("mismatch", () -> snackbars(screen).contains(string(R.string.appconfig_35)));
        changePassword(screen, "secret1", "abc", "abc");
        idleUntil("short", () -> snackbars(screen).contains(string(R.string.appconfig_36)));
        // Every field is valid except the current password, so appconfig_39 can only come from the
        // server-side check.
        changePassword(screen, "wrongpw", "newpass1", "newpass1");
        idleUntil("wrong current", () -> snackbars(screen).contains(string(R.string.appconfig_39)));
        assertFalse(screen.isFinishing());

        changePassword(screen, "secret1", "newpass1", "newpass1");
        idleUntil("saved", () -> snackbars(screen).contains(string(R.string.appconfig_37)));
        idleUntil("closed", screen::isFinishing);
        ParseUser.logOut();
        // Logging out and back in with the new password proves the server saved it, not just the
        // local user.
        assertEquals(me.getObjectId(), ParseUser.logIn(me.getUsername(), "newpass1").getObjectId());
    }

    /**
     * Checks that deactivation refuses to go on without a reason, then records the reason and
     * details, marks the account and its posts inactive, signs out and opens the login screen.
     */
    @Test
    public void deactivateNeedsReasonThenSendsItAndSignsOut() throws Exception {
        ParseUser me = signUpUser("Bye");
        TestSupport.resetSnackbars();
        ParseObject post = new ParseObject("Post");
        post.put("user_id", me.getObjectId());
        post.save();
        ActivityDeActivateAccount screen = openFromSettings(R.id.rLayoutDeactivateAccount, ActivityDeActivateAccount.class);

        // Continue then Next with no radio chosen must show the reason snackbar and keep the
        // details panel hidden.
        screen.findViewById(R.id.txtContinue).performClick();
        screen.findViewById(R.id.txtNext).performClick();
        idleUntil("reason asked", () -> snackbars(screen).contains("Select at least one reason."));
        assertFalse(screen.findViewById(R.id.rLayoutInfo).isShown());

        RadioGroup reasons = screen.findViewById(R.id.radioGpReason);
        // Picks the second reason in the group, so the saved reason must equal that button's label
        // and not be empty.
        RadioButton reason = (RadioButton) reasons.getChildAt(1);
        reason.performClick();
        screen.findViewById(R.id.txtNext).performClick();
        assertTrue(screen.findViewById(R.id.rLayoutInfo).isShown());
        ((EditText) screen.findViewById(R.id.rLayoutCloseAccountReason)).setText("Too busy");
        screen.findViewById(R.id.rLayoutDeactivateAccount).performClick();

        Intent next = awaitStarted(screen);
        assertEquals(ActivityLogin.class.getName(), next.getComponent().getClassName());
        assertEquals("0", userField(me, "account_status"));
        ParseObject sent = rows("Deactivate_account", "user_id", me.getObjectId()).get(0);
        assertEquals(reason.getText().toString(), sent.getString("reason"));
        assertFalse(sent.getString("reason").isEmpty());
        assertEquals("Too busy", sent.getString("info"));
        // The user's earlier post is updated too: its user_account_status must become "0".
        assertEquals("0", rows("Post", "objectId", post.getObjectId()).get(0).getString("user_account_status"));
        assertFalse(new SessionManager(screen).isLoggedIn());
    }

    /**
     * Checks that deleting the account removes the Parse user, follows both ways and posts, clears
     * the user's chat, bookmark and user nodes in Firebase, and leaves the group. The remaining
     * member becomes admin, and the Firebase Auth account is gone.
     */
    @Test
    public void deleteAccountRemovesDataChatsGroupsAndAccounts() throws Exception {
        ParseUser other = signUpUser("Keep");
        ParseUser me = signUpUser("Gone");
        String id = me.getObjectId();
        Task<?> signUp = FirebaseAuth.getInstance().createUserWithEmailAndPassword(me.getEmail(), "secret1");
        // The sign-up task is checked at once, without waiting, so it must already be complete
        // here.
        assertTrue(signUp.isSuccessful());
        for (String[] follow : new String[][] {{id, other.getObjectId()}, {other.getObjectId(), id}}) {
            ParseObject row = new ParseObject("User_follow");
            row.put("follower_id", follow[0]);
            row.put("followed_id", follow[1]);
            row.put("status", "1");
            row.save();
        }
        ParseObject post = new ParseObject("Post");
        post.put("user_id", id);
        post.save();
        // Seeds a chat message, a bookmark and a user node under the user's id, so each later null
        // read shows a whole subtree removed.
        firebaseSet(Config.firebase_msg_url + id + "/" + other.getObjectId() + "/chat/m1", "hi");
        firebaseSet(Config.firebase_bookmark_msg_url + id + "/bookmarkStatus", "0");
        firebaseSet(Config.firebase_users_url + id + "/name", "Gone");
        String group = TestSupport.unique("g");
        Map<String, Object> members = new HashMap<>();
        // The deleted user is the only admin ("1"), which makes the other member's promotion to
        // "1" visible afterwards.
        members.put("a", member(id, "1"));
        members.put("b", member(other.getObjectId(), "0"));
        Map<String, Object> groupData = new HashMap<>();
        groupData.put("group_name", "Team");
        groupData.put("users", members);
        firebaseSet(Config.firebase_group_url + "/" + group, groupData);

        ActivitySettings settings = openSettings();
        settings.findViewById(R.id.rLayoutDelete_account).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast(string(R.string.appconfig_6));
        Intent next = awaitStarted(settings);
        assertEquals(ActivityLogin.class.getName(), next.getComponent().getClassName());
        awaitToast(string(R.string.appconfig_7));

        assertTrue(ParseUser.getQuery().whereEqualTo("objectId", id).find().isEmpty());
        // Polls because the follow and post rows go in the background. A ParseException counts as
        // not yet done.
        idleUntil("follows and posts deleted", () -> {
            try {
                return rows("User_follow", "follower_id", id).isEmpty() && rows("User_follow", "followed_id", id).isEmpty()
                        && rows("Post", "user_id", id).isEmpty();
            } catch (ParseException e) {
                return false;
            }
        });
        assertNull(firebaseValue(Config.firebase_msg_url + id));
        assertNull(firebaseValue(Config.firebase_bookmark_msg_url + id));
        assertNull(firebaseValue(Config.firebase_users_url + id));
        Map<?, ?> left = (Map<?, ?>) firebaseValue(Config.firebase_group_url + "/" + group + "/users");
        assertEquals(1, left.size());
        // After the deletion only member key "b" is left, and its isAdmin must now be "1".
        assertEquals("1", ((Map<?, ?>) left.get("b")).get("isAdmin"));
        assertFalse(FirebaseAuth.getInstance().signInWithEmailAndPassword(me.getEmail(), "secret1").isSuccessful());
    }

    /**
     * Builds one entry of a group's users map, with the fields the group code reads: user_id,
     * isAdmin and is_active set to "1".
     */
    private static Map<String, Object> member(String userId, String admin) {
        Map<String, Object> member = new HashMap<>();
        member.put("user_id", userId);
        member.put("isAdmin", admin);
        member.put("is_active", "1");
        return member;
    }

    /**
     * Checks that the blocked-users list starts with the empty message, lists a user once a
     * BlockedUsers row names them, and opens that user's profile.
     */
    @Test
    public void blockedUsersListsMineAndOpensTheirProfile() throws Exception {
        ParseUser blocked = signUpUser("Blocked");
        ParseUser me = signUpUser("Blocker");
        ActivityBlockedUsersList screen = openFromSettings(R.id.card_viewBlockUsers, ActivityBlockedUsersList.class);
        RecyclerView list = screen.findViewById(R.id.recycler_viewUsers);
        idleUntil("empty list", () -> shownTexts(list).contains(string(R.string.appconfig_54)));

        ParseObject row = new ParseObject("BlockedUsers");
        row.put("FromUser", me.getObjectId());
        row.put("BlockedUser", blocked.getObjectId());
        // Parent_Blocked_User points at the blocked _User row, and the list shows the name it
        // reads through this pointer.
        row.put("Parent_Blocked_User", ParseObject.createWithoutData("_User", blocked.getObjectId()));
        row.save();
        // Calls the refresh handler directly, so the list reloads without a swipe gesture.
        screen.onRefresh();
        idleUntil("blocked user listed", () -> shownTexts(list).contains("Blocked"));

        list.getChildAt(0).findViewById(R.id.rLayoutMain).performClick();
        Intent profile = awaitStarted(screen);
        assertEquals(ActivityUserProfile.class.getName(), profile.getComponent().getClassName());
        assertEquals(blocked.getObjectId(), profile.getStringExtra("userId"));
    }

    /**
     * The switches keep the values the feed adapters read. (A feed row with a video keeps an
     * endless spinner animation here, so the feed itself can't be idled in these tests.)
     */
    @Test
    public void mediaPreferencesKeepTheirValues() throws Exception {
        signUpUser("Media");
        // Autoplay video starts off. After a click, a newly built screen must show it on, so the
        // value is persisted.
        ActivityMediaPreference screen = openFromSettings(R.id.card_viewMediaPreferences, ActivityMediaPreference.class);
        CompoundButton video = screen.findViewById(R.id.toggleAutoPlayVideo);
        assertFalse(video.isChecked());
        video.performClick();
        ActivityMediaPreference reopened = Robolectric.buildActivity(ActivityMediaPreference.class).setup().get();
        assertTrue(((CompoundButton) reopened.findViewById(R.id.toggleAutoPlayVideo)).isChecked());
        CompoundButton sound = reopened.findViewById(R.id.toggleAutoPlaySound);
        // Autoplay sound also starts off. After its click, the session must report both
        // preferences as true.
        assertFalse(sound.isChecked());
        sound.performClick();
        SessionManager session = new SessionManager(reopened);
        assertTrue(session.getAutoPlayVideoStatus() && session.getAutoPlaySoundStatus());
    }
}

/*
 * Robolectric tests cover group chats: making a group from friends stored on the phone, chatting,
 * the settings screen, adding members and leaving. The checks read the group, user, message and
 * bookmark nodes in Firebase and the push rows for each member's installation. Apart from the
 * first test, groups are seeded with makeGroup, which writes the shape the first test sees the
 * friends screen write. The chat is then opened with openGroup, which waits until its member list
 * has loaded. logIn switches the current user so one test can act as each member in turn, and a
 * member's chat screen is destroyed before the next member logs in.
 */
package com.fenranix;

import static com.fenranix.ChatTest.bubbles;
import static com.fenranix.ChatTest.map;
import static com.fenranix.ChatTest.pickImage;
import static com.fenranix.ChatTest.popupView;
import static com.fenranix.ChatTest.put;
import static com.fenranix.ChatTest.rowTexts;
import static com.fenranix.ChatTest.send;
import static com.fenranix.ChatTest.value;
import static com.fenranix.TestSupport.awaitToast;
import static com.fenranix.TestSupport.idleUntil;
import static com.fenranix.TestSupport.logIn;
import static com.fenranix.TestSupport.shownTexts;
import static com.fenranix.TestSupport.signUpUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.database.UserDatabase;
import com.firebase.client.Firebase;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.utils.Config;
import com.velrebex.ParseFirebaseMessagingService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/** Groups: making one, chatting in it and its settings, driven through the screens of its members. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

    /**
     * Passed to pickImage for the chat's camera button and the group photo button, so both flows
     * have the permissions they ask for.
     */
    private static final String[] IMAGE_PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /** See ChatTest: frames run only when the clock is moved. */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
        TestSupport.resetSnackbars(); // an earlier test's snackbar would hold this test's back
    }

    /**
     * Picking two friends and naming the group creates it in Firebase with Ann as admin. Each
     * member gets an entry with no unread messages, and only the other members' phones get a push.
     */
    @Test
    public void makeGroupFromFriends() throws Exception {
        ParseUser bob = signUpUser("Bob");
        ParseUser carl = signUpUser("Carl");
        ParseUser ann = signUpUser("Ann");
        // Only Bob and Carl are stored as friends. Ann is the maker: the checks below expect her
        // as admin and expect no push to her.
        storeFriends(bob, carl);
        // Bob has two installations, and the push is awaited at the one whose id is kept as
        // bobPhone.
        String bobPhone = TestSupport.installation(bob, "1");
        TestSupport.installation(bob, "0");
        String carlPhone = TestSupport.installation(carl, "1");
        TestSupport.installation(ann, "1");

        ActivityShowAllFriends friends = Robolectric.buildActivity(ActivityShowAllFriends.class).setup().get();
        ListView rows = friends.findViewById(R.id.listFriends);
        assertEquals(2, rowTexts(rows).size());
        // Both rows are selected before the check button opens the naming dialog.
        rows.getChildAt(0).performClick();
        rows.getChildAt(1).performClick();
        friends.findViewById(R.id.rCheck).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog header ends in "2/5" with the two picks, followed by both names.
        assertTrue(shownTexts(dialog.getWindow().getDecorView()).containsAll(Arrays.asList(
                friends.getString(R.string.text_chat35) + "2/5", "Bob", "Carl")));
        // Creating with an empty name is refused with the text_chat23 toast.
        dialog.findViewById(R.id.rLayoutCreateGrp).performClick();
        awaitToast(friends.getString(R.string.text_chat23));

        ((EditText) dialog.findViewById(R.id.editTextGrpName)).setText("Trip");
        dialog.findViewById(R.id.rLayoutCreateGrp).performClick();
        awaitToast(friends.getString(R.string.text_chat36));
        // After the success toast, the group chat is started with the name and the new group id.
        Intent group = shadowOf(friends).getNextStartedActivity();
        assertEquals(ActivityGroupChat.class.getName(), group.getComponent().getClassName());
        assertEquals("Trip", group.getStringExtra("groupName"));
        String gid = group.getStringExtra("groupId");

        assertEquals("Trip", value(Config.firebase_group_url + "/" + gid + "/group_name"));
        List<String> members = new ArrayList<>();
        // Each member is written as "user_id:isAdmin". All three must appear, Ann as "1", with no
        // extra entry.
        for (Object entry : ((Map<?, ?>) value(Config.firebase_group_url + "/" + gid + "/users")).values()) {
            Map<?, ?> member = (Map<?, ?>) entry;
            members.add(member.get("user_id") + ":" + member.get("isAdmin"));
        }
        assertTrue(members.toString(), members.containsAll(Arrays.asList(ann.getObjectId() + ":1",
                bob.getObjectId() + ":0", carl.getObjectId() + ":0")) && members.size() == 3);
        for (ParseUser member : new ParseUser[] {ann, bob, carl}) {
            // Each member's own groups entry holds the name and an unReadCount of 0 (a Long, as
            // Firebase returns numbers).
            Map<?, ?> entry = (Map<?, ?>) value(Config.firebase_users_url + member.getObjectId() + "/groups/" + gid);
            assertEquals("Trip", entry.get("group_name"));
            assertEquals(0L, entry.get("unReadCount"));
        }
        // the members' phones are told (the maker's own is not)
        assertTrue(TestSupport.awaitPushTo(bob, bobPhone).getString("alertObject").contains("group_add"));
        TestSupport.awaitPushTo(carl, carlPhone);
        assertTrue(TestSupport.pushesTo(ann).isEmpty());
    }

    /**
     * Ann sends a text and an image, and the members' entries, pushes and mute flag are checked.
     * Bob gets the notification, then deletes both messages for himself, and Ann's own delete does
     * not bring the text back for Bob.
     */
    @Test
    public void groupChatBetweenMembers() throws Exception {
        ParseUser bob = signUpUser("Bob");
        ParseUser carl = signUpUser("Carl");
        ParseUser ann = signUpUser("Ann");
        String gid = makeGroup("Trip", ann, bob, carl);
        String bobPhone = TestSupport.installation(bob, "1");
        TestSupport.installation(bob, "0");
        String carlPhone = TestSupport.installation(carl, "1");
        TestSupport.installation(ann, "1");
        String messages = Config.firebase_group_msg_url + "/" + gid + "/messages";
        String bobEntry = Config.firebase_users_url + bob.getObjectId() + "/groups/" + gid;

        ActivityController<ActivityGroupChat> annChat = openGroup(gid, 3);
        RecyclerView annRows = annChat.get().findViewById(R.id.messageRecyclerView);
        // A message of only spaces is not sent: after half a second the messages node is still
        // absent.
        send(annChat.get(), "  ");
        TestSupport.idleFor(500);
        assertEquals(null, value(messages));
        send(annChat.get(), "hey all");
        idleUntil("my message", () -> bubbles(annRows).equals(Arrays.asList("me: hey all")));
        // Bob's entry counts one unread message and holds the text as last_message with status
        // "0".
        idleUntil("Bob's entry", () -> Long.valueOf(1).equals(value(bobEntry + "/unReadCount")));
        assertEquals("hey all", value(bobEntry + "/last_message"));
        assertEquals("0", value(bobEntry + "/status"));
        // Bob's push is kept and handed to the messaging service later, to check the notification.
        ParseObject push = TestSupport.awaitPushTo(bob, bobPhone);
        TestSupport.awaitPushTo(carl, carlPhone);
        assertTrue(TestSupport.pushesTo(ann).isEmpty());
        assertEquals("0", value(Config.firebase_bookmark_msg_url + bob.getObjectId() + "/bookmarkStatus"));
        String annEntry = Config.firebase_users_url + ann.getObjectId() + "/groups/" + gid;
        // The sender's own entry gets the last message, but its unread count stays 0.
        idleUntil("my entry", () -> "hey all".equals(value(annEntry + "/last_message")));
        assertEquals(0L, value(annEntry + "/unReadCount"));

        // The bell mutes and unmutes the group for me.
        String myKey = annChat.get().userKey;
        annChat.get().findViewById(R.id.rLayoutNoti).performClick();
        assertTrue(annChat.get().findViewById(R.id.imgNoti2).isShown());
        idleUntil("muted", () -> Boolean.FALSE.equals(value(Config.firebase_group_url + "/" + gid + "/users/" + myKey
                + "/notification")));
        annChat.get().findViewById(R.id.rLayoutNoti).performClick();
        assertTrue(annChat.get().findViewById(R.id.imgNoti).isShown());
        idleUntil("unmuted", () -> Boolean.TRUE.equals(value(Config.firebase_group_url + "/" + gid + "/users/" + myKey
                + "/notification")));

        // Bob turns message pushes off: Carl, after him, still gets the image's push.
        ParseObject bobSettings = TestSupport.rows("Settings", "user_id", bob.getObjectId()).get(0);
        bobSettings.remove("push_message_send");
        bobSettings.save();
        pickImage(annChat.get(), R.id.btnCamera, IMAGE_PERMISSIONS);
        idleUntil("the image message", () -> bubbles(annRows).size() == 2);
        assertEquals("me: [image]", bubbles(annRows).get(1));
        // For an image, the entry shows "Image" with msgType "media", and Bob's unread count rises
        // to 2.
        idleUntil("Bob's entry again", () -> "Image".equals(value(bobEntry + "/last_message")));
        assertEquals("media", value(bobEntry + "/msgType"));
        assertEquals(2L, value(bobEntry + "/unReadCount"));
        idleUntil("Carl's second push", () -> TestSupport.pushesTo(carl).size() == 2);
        // Bob still has only the first push.
        assertEquals(1, TestSupport.pushesTo(bob).size());
        annChat.pause().stop().destroy();

        // Bob's phone shows the message's notification, which opens the group.
        ActivityGroupChat._act = null;
        PushTest.handOver(Robolectric.buildService(ParseFirebaseMessagingService.class).create().get(), push);
        List<Notification> shown = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class))
                .getAllNotifications();
        assertEquals(1, shown.size());
        // The notification reads "sender @group : message". Its content intent carries the group
        // id, so a tap opens that group.
        assertEquals("Ann @Trip : hey all", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(gid, shadowOf(shown.get(0).contentIntent).getSavedIntent().getStringExtra("groupId"));

        // Bob sees both with Ann's name, and deletes both for himself: the last one first, so his
        // entry shows the text before it; then the text, by a long press on it.
        logIn(bob);
        ActivityController<ActivityGroupChat> bobChat = openGroup(gid, 3);
        RecyclerView bobRows = bobChat.get().findViewById(R.id.messageRecyclerView);
        idleUntil("Bob's view", () -> bubbles(bobRows).equals(Arrays.asList("them: hey all", "them: [image]")));
        // Messages from others start with text_chat11 followed by the sender's username.
        assertTrue(rowTexts(bobRows).get(0).startsWith(bobChat.get().getString(R.string.text_chat11) + ann.getUsername()));
        // Opening the chat as Bob resets his unread count to 0.
        assertEquals(0L, value(bobEntry + "/unReadCount"));
        // Deleting the newest message first makes Bob's entry fall back to the message before it,
        // so last_message and msgType become the text's.
        bobRows.getChildAt(1).findViewById(R.id.imgOtherUserMsg).performLongClick();
        popupView(R.id.txtDeleteChat).performClick();
        idleUntil("image deleted for Bob", () -> bubbles(bobRows).equals(Arrays.asList("them: hey all")));
        assertEquals("hey all", value(bobEntry + "/last_message"));
        assertEquals("text", value(bobEntry + "/msgType"));
        bobRows.getChildAt(0).findViewById(R.id.txtOtherUserMessage).performLongClick();
        popupView(R.id.txtDeleteChat).performClick();
        idleUntil("text deleted for Bob", () -> bubbles(bobRows).isEmpty());
        bobChat.pause().stop().destroy();

        // Ann still has both; her own delete keeps the text deleted for Bob too.
        logIn(ann);
        // Ann's view still has both messages, because Bob's deletes applied only to him.
        ActivityController<ActivityGroupChat> annAgain = openGroup(gid, 3);
        RecyclerView rows = annAgain.get().findViewById(R.id.messageRecyclerView);
        idleUntil("Ann's view", () -> bubbles(rows).equals(Arrays.asList("me: hey all", "me: [image]")));
        rows.getChildAt(0).findViewById(R.id.currentUserMessageChat).performLongClick();
        popupView(R.id.txtDeleteChat).performClick();
        idleUntil("deleted for Ann", () -> bubbles(rows).equals(Arrays.asList("me: [image]")));
        annAgain.pause().stop().destroy();
        logIn(bob);
        RecyclerView bobRowsAgain = openGroup(gid, 3).get().findViewById(R.id.messageRecyclerView);
        // The adapter is set once the messages have loaded. Only then does an empty list mean that
        // Bob has none.
        idleUntil("Bob's messages", () -> bobRowsAgain.getAdapter() != null);
        assertEquals(Arrays.asList(), bubbles(bobRowsAgain));
    }

    /**
     * The admin sees member badges and can rename the group, change its picture, restrict adding
     * to admins and remove a member. Each change is copied into the members' own entries.
     */
    @Test
    public void groupSettingsOfTheAdmin() throws Exception {
        ParseUser bob = signUpUser("Bob");
        ParseUser carl = signUpUser("Carl");
        ParseUser ann = signUpUser("Ann");
        String gid = makeGroup("Trip", ann, bob, carl);
        String group = Config.firebase_group_url + "/" + gid;

        ActivityGroupSettings settings = openSettings(openGroup(gid, 3).get());
        assertEquals("Trip", ((TextView) settings.findViewById(R.id.etGroupNamer)).getText().toString());
        // Ann's row shows the text_chat13 badge and Bob's row the text_chat14 badge.
        assertEquals(Arrays.asList("Ann", settings.getString(R.string.text_chat13)), memberTexts(settings, "Ann"));
        assertEquals(Arrays.asList("Bob", settings.getString(R.string.text_chat14)), memberTexts(settings, "Bob"));

        settings.findViewById(R.id.etGroupName).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editTextGrpName)).setText("");
        dialog.findViewById(R.id.txtOk).performClick();
        awaitToast(settings.getString(R.string.text_chat23));
        ((EditText) dialog.findViewById(R.id.editTextGrpName)).setText(" Holiday ");
        dialog.findViewById(R.id.txtOk).performClick();
        assertEquals("Holiday", ((TextView) settings.findViewById(R.id.etGroupNamer)).getText().toString());
        idleUntil("renamed", () -> "Holiday".equals(value(group + "/group_name")));
        assertEquals("Holiday", value(Config.firebase_users_url + carl.getObjectId() + "/groups/" + gid + "/group_name"));

        pickImage(settings, R.id.rLayoutUpdateGroupPhoto, IMAGE_PERMISSIONS);
        idleUntil("the new picture", () -> value(group + "/group_img") != null);
        String url = (String) value(group + "/group_img");
        // The new picture's URL points at the local Parse server's files path and is copied into
        // Bob's entry.
        assertTrue(url, url.startsWith("http://127.0.0.1:1337/parse/files/"));
        assertEquals(url, value(Config.firebase_users_url + bob.getObjectId() + "/groups/" + gid + "/group_img"));

        // The "only admin" option sets add_participant to "0" for all three members.
        settings.findViewById(R.id.radioOnlyAdmin).performClick();
        idleUntil("only admins add", () -> addFlags(group).equals(Arrays.asList("0", "0", "0")));

        // Child 2 of Carl's row is the remove button. After confirmation, two members remain,
        // Carl's groups entry is gone, and his row is removed.
        memberRow(settings, "Carl").getChildAt(2).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil("Carl removed", () -> addFlags(group).size() == 2
                && value(Config.firebase_users_url + carl.getObjectId() + "/groups/" + gid) == null);
        assertEquals(null, memberRow(settings, "Carl"));
    }

    /**
     * A member may add people only while allowed. The admin adds a friend, with existing members
     * shown disabled, and then leaves, which hands the admin role to someone else and tells the
     * rest.
     */
    @Test
    public void addMembersAndLeaveGroup() throws Exception {
        ParseUser bob = signUpUser("Bob");
        ParseUser dan = signUpUser("Dan");
        ParseUser ann = signUpUser("Ann");
        String gid = makeGroup("Trip", ann, bob);
        String group = Config.firebase_group_url + "/" + gid;
        String bobPhone = TestSupport.installation(bob, "1");
        String danPhone = TestSupport.installation(dan, "1");
        TestSupport.installation(dan, "0");
        TestSupport.installation(ann, "1");

        // Bob, a member, may add people only while the admin allows it.
        logIn(bob);
        // Bob is not admin, so the admin settings card is hidden on his settings screen.
        ActivityController<ActivityGroupChat> bobChat = openGroup(gid, 2);
        ActivityGroupSettings bobSettings = openSettings(bobChat.get());
        assertFalse(bobSettings.findViewById(R.id.card_viewAdminSettings).isShown());
        // Every member's add_participant is set to "0" straight in Firebase, so Bob's add click is
        // refused with text_chat19 and nothing is started.
        for (Object key : ((Map<?, ?>) value(group + "/users")).keySet()) {
            put(group + "/users/" + key + "/add_participant", "0");
        }
        bobSettings.findViewById(R.id.card_viewAddParticipants).performClick();
        idleUntil("refused", () -> shownTexts(bobSettings.getWindow().getDecorView())
                .contains(bobSettings.getString(R.string.text_chat19)));
        assertEquals(null, shadowOf(bobSettings).getNextStartedActivity());
        bobChat.pause().stop().destroy();

        // Ann, the admin, adds Dan; Bob is shown as already in the group.
        logIn(ann);
        // Bob and Dan are stored as friends on the phone, now logged in as Ann, so the add screen
        // has both to list.
        storeFriends(bob, dan);
        ActivityGroupChat annChat = openGroup(gid, 2).get();
        ActivityGroupSettings settings = openSettings(annChat);
        settings.findViewById(R.id.card_viewAddParticipants).performClick();
        Intent add = shadowOf(settings).getNextStartedActivity();
        // The add screen is started with addMembers "0".
        assertEquals("0", add.getStringExtra("addMembers"));
        ActivityAddFriendsToGroup adding = Robolectric.buildActivity(ActivityAddFriendsToGroup.class, add).setup().get();
        ListView rows = adding.findViewById(R.id.listFriends);
        // Bob, already a member, is listed as name|username followed by text_chat32, and his
        // checkbox is disabled.
        assertEquals("Bob|" + bob.getUsername() + settings.getString(R.string.text_chat32), rowTexts(rows).get(0));
        assertFalse(rows.getChildAt(0).findViewById(R.id.chkboxUser).isEnabled());
        // Only Dan is selected. The screen finishes with RESULT_OK once he is added.
        rows.getChildAt(1).performClick();
        adding.findViewById(R.id.rCheck).performClick();
        idleUntil("Dan added", adding::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(adding).getResultCode());
        assertEquals("Trip", value(Config.firebase_users_url + dan.getObjectId() + "/groups/" + gid + "/group_name"));
        // The open chat's member list grows to three as Firebase reports Dan's entry.
        idleUntil("three members", () -> annChat.listGroupUsers.size() == 3);
        // Passing the result back to settings makes it list Dan's row.
        shadowOf(settings).receiveResult(add, Activity.RESULT_OK, new Intent());
        assertTrue(memberRow(settings, "Dan") != null);

        // Ann leaves: another member becomes admin, her entries go.
        settings.findViewById(R.id.card_viewExitGroup).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil("Ann left", settings::isFinishing);
        // Ann's groups entry is removed and two members remain, at least one of whom now has
        // isAdmin "1".
        idleUntil("Ann's entries removed", () -> value(Config.firebase_users_url + ann.getObjectId() + "/groups/" + gid)
                == null && ((Map<?, ?>) value(group + "/users")).size() == 2);
        List<String> admins = new ArrayList<>();
        for (Object entry : ((Map<?, ?>) value(group + "/users")).values()) {
            admins.add((String) ((Map<?, ?>) entry).get("isAdmin"));
        }
        assertTrue(admins.toString(), admins.contains("1"));
        assertTrue(annChat.isFinishing());
        // the members left behind are told, Dan, just added, too
        assertTrue(TestSupport.awaitPushTo(bob, bobPhone).getString("alertObject").contains("group_exit"));
        TestSupport.awaitPushTo(dan, danPhone);
        assertTrue(TestSupport.pushesTo(ann).isEmpty());
    }

    // ---- helpers ----

    /** A group as ActivityShowAllFriends makes it: the admin first, every member's entry too. */
    private static String makeGroup(String name, ParseUser admin, ParseUser... others) {
        // push() creates a new key under the groups node. That key is the group id the test
        // returns.
        Firebase ref = new Firebase(Config.firebase_group_url).push();
        // The group node starts with empty last-message fields and a time_stamp from
        // ChatTest.time(10, 0).
        put(ref.toString(), map("group_name", name, "time_stamp", ChatTest.time(10, 0), "last_message", "",
                "sender_name", "", "sender_id", "", "msgType", ""));
        List<ParseUser> members = new ArrayList<>(Arrays.asList(others));
        // The admin is put first, so the admin's member entry is pushed first.
        members.add(0, admin);
        for (ParseUser member : members) {
            // Only the admin gets isAdmin "1". Every member starts with add_participant "1" and
            // is_active "1".
            put(ref.child("users").push().toString(), map("user_id", member.getObjectId(), "name",
                    member.getString("name"), "isAdmin", member == admin ? "1" : "0", "add_participant", "1",
                    "is_active", "1"));
            // Each member also gets an entry under their own user node, with no unread messages.
            put(Config.firebase_users_url + member.getObjectId() + "/groups/" + ref.getKey(), map("group_name", name,
                    "last_message", "", "msgType", "", "time", ChatTest.time(10, 0), "unReadCount", 0L));
        }
        return ref.getKey();
    }

    /** The group chat as the chat list opens it, once its members are known. */
    private static ActivityController<ActivityGroupChat> openGroup(String gid, int members) {
        // The same extras the chat list passes: group name, id and an empty picture.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityGroupChat.class)
                .putExtra("groupName", "Trip").putExtra("groupId", gid).putExtra("group_img", "");
        ActivityController<ActivityGroupChat> chat = Robolectric.buildActivity(ActivityGroupChat.class, intent).setup();
        // listGroupUsers fills in the background. The wait on the expected size keeps tests from
        // acting before the members are known.
        idleUntil("the members", () -> chat.get().listGroupUsers.size() == members);
        return chat;
    }

    private static ActivityGroupSettings openSettings(ActivityGroupChat chat) {
        // The options button starts the settings screen, which is built from the intent it
        // started.
        chat.findViewById(R.id.rLayoutOpc).performClick();
        Intent intent = shadowOf(chat).getNextStartedActivity();
        return Robolectric.buildActivity(ActivityGroupSettings.class, intent).setup().get();
    }

    /** Friends as the home screen stores them on the phone. */
    private static void storeFriends(ParseUser... friends) {
        UserDatabase db = new UserDatabase(RuntimeEnvironment.getApplication());
        // One row per friend, keyed by object id with name, username and email. The other values
        // are passed as shown.
        for (ParseUser friend : friends) {
            db.insertUserData(friend.getObjectId(), friend.getString("name"), friend.getUsername(), friend.getEmail(),
                    "", "1", "0");
        }
    }

    /** A member row of the settings screen (badge, name, remove button), or null. */
    private static ViewGroup memberRow(ActivityGroupSettings settings, String name) {
        ViewGroup members = settings.findViewById(R.id.lLayoutGroupMembers);
        for (int i = 0; i < members.getChildCount(); i++) {
            // Each child of the members layout wraps its row as its first child. Child 1 of the
            // row is the name's TextView, and null comes back when no name matches.
            ViewGroup row = (ViewGroup) ((ViewGroup) members.getChildAt(i)).getChildAt(0);
            if (((TextView) row.getChildAt(1)).getText().toString().equals(name)) {
                return row;
            }
        }
        return null;
    }

    /** Name first, then the badge or button the row shows. */
    private static List<String> memberTexts(ActivityGroupSettings settings, String name) {
        // The name is moved to the front so the list reads name, then badge or button, whatever
        // order the views are in.
        List<String> texts = new ArrayList<>(shownTexts(memberRow(settings, name)));
        texts.remove(name);
        texts.add(0, name);
        return texts;
    }

    private static List<String> addFlags(String group) {
        List<String> flags = new ArrayList<>();
        // Flags come in the map's value order. Callers check that all are "0" or count them, so
        // the order does not matter to them.
        for (Object entry : ((Map<?, ?>) value(group + "/users")).values()) {
            flags.add((String) ((Map<?, ?>) entry).get("add_participant"));
        }
        return flags;
    }
}

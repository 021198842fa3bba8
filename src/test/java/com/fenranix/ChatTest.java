/*
 * Tests the chat list and one-to-one chat screens under Robolectric against running Parse and
 * Firebase backends. Each test signs up users through TestSupport and seeds Firebase nodes with
 * put. It then drives the activities by clicking their views and checks both what they render and
 * what the tree holds afterwards, read back with value. Firebase calls complete asynchronously, so
 * put and value block in idleUntil until their callbacks set a flag. Lists are read as flattened
 * text: rowTexts measures and lays a list out at a fixed size because frames are paused, and
 * bubbles builds on it to label each message by the side it shows on.
 */
package com.fenranix;

import static com.fenranix.TestSupport.awaitStarted;
import static com.fenranix.TestSupport.idleUntil;
import static com.fenranix.TestSupport.signUpUser;
import static com.fenranix.TestSupport.shownTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.utils.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

/** One-to-one chat and the chat list, driven through the screens of two users. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Frames run only when the clock is moved: the chat list's empty panel bobs forever, so idling
     * with running frames would never end. Lists are laid out by rowTexts instead.
     */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void chatListShowsConversationsAndGroupsNewestFirst() throws Exception {
        // Ann is signed up last and is the user the screens act as, which is why her id is `me`
        // and the seeded nodes hang under it.
        ParseUser bob = signUpUser("Bob");
        // The list resolves a conversation's name from users/<id>, so the other party gets a node
        // there before any conversation refers to him.
        firebaseUser(bob.getObjectId(), "Bob");
        ParseUser ann = signUpUser("Ann");
        String me = ann.getObjectId();

        ActivityChatListing list = Robolectric.buildActivity(ActivityChatListing.class).setup().get();
        // The empty panel is confirmed before any data is written, so the later check that it is
        // hidden shows the list reacted to the new nodes.
        idleUntil("the empty list", () -> list.findViewById(R.id.txtNoChat).isShown());
        assertEquals("No conversations yet.", ((TextView) list.findViewById(R.id.txtNoChat)).getText().toString());

        // Yesterday 12:30 PM (Bob) is newer than 11:00 AM (group); a conversation left without
        // messages (Zed's, key sorting after Bob's) shows no preview.
        put(Config.firebase_msg_url + me + "/" + bob.getObjectId(),
                map("unReadCount", 2L, "chat", map("k1", map("message", "hello", "msgType", "text",
                        "time", time(12, 30), "userId", bob.getObjectId(), "status", "0"))));
        // The unique suffix keeps this id distinct from any left by earlier runs on the shared
        // server.
        String zed = "zzzz" + TestSupport.unique("");
        firebaseUser(zed, "Zed");
        put(Config.firebase_msg_url + me + "/" + zed, map("unReadCount", 0L));
        // Groups live under users/<me>/groups rather than the message tree; the key "g" + zed
        // comes back later as the groupId extra.
        put(Config.firebase_users_url + me + "/groups/g" + zed, map("group_name", "Trip", "last_message", "Image",
                "msgType", "media", "time", time(11, 0), "unReadCount", 1L, "status", "0"));

        RecyclerView rows = list.findViewById(R.id.recycler_viewUsers);
        // Waiting on the third row's name as well as on the count means the ordering checks below
        // see rows whose names have been filled in.
        idleUntil("three named rows", () -> rowTexts(rows).size() == 3 && rowTexts(rows).get(2).contains("Zed"));
        List<String> texts = rowTexts(rows);
        // A row shows time, unread count, name and last message.
        assertTrue(texts.toString(), texts.get(0).endsWith("|2|Bob|hello"));
        // A group whose last message has msgType "media" shows the text_chat3 string rather than
        // the stored "Image".
        assertTrue(texts.toString(), texts.get(1).endsWith("|1|Trip|" + list.getString(R.string.text_chat3)));
        assertEquals("Zed", texts.get(2));
        assertFalse(list.findViewById(R.id.txtNoChat).isShown());

        // Each click is followed by its own getNextStartedActivity, which takes the started
        // intents in order, so the chat intent is read before the group row is clicked.
        rows.getChildAt(0).findViewById(R.id.rLayoutMain).performClick();
        Intent chat = shadowOf(list).getNextStartedActivity();
        assertEquals(ActivityShowChat.class.getName(), chat.getComponent().getClassName());
        assertEquals(bob.getObjectId(), chat.getStringExtra("userId"));
        assertEquals("Bob", chat.getStringExtra("username"));
        rows.getChildAt(1).findViewById(R.id.rLayoutMain).performClick();
        Intent group = shadowOf(list).getNextStartedActivity();
        assertEquals(ActivityGroupChat.class.getName(), group.getComponent().getClassName());
        assertEquals("g" + zed, group.getStringExtra("groupId"));
        assertEquals("Trip", group.getStringExtra("groupName"));
    }

    @Test
    public void startChatFromFriendsPicker() throws Exception {
        ParseUser bob = signUpUser("Bob");
        ParseUser carl = signUpUser("Carl");
        ParseUser ann = signUpUser("Ann");
        follow(ann, bob);

        // The home screen keeps the followed friends on the phone.
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        idleUntil("friends stored", () -> home.listFriends != null && home.listFriends.contains(bob.getObjectId()));
        home.findViewById(R.id.rLayoutChat).performClick();
        ActivityChatListing list = Robolectric.buildActivity(ActivityChatListing.class, awaitStarted(home)).setup().get();
        idleUntil("the friends button", () -> list.findViewById(R.id.rLayoutOpc).isEnabled());
        list.findViewById(R.id.rLayoutOpc).performClick();
        ActivityShowAllFriends friends = Robolectric.buildActivity(ActivityShowAllFriends.class, awaitStarted(list))
                .setup().get();
        ListView rows = friends.findViewById(R.id.listFriends);
        assertEquals(Arrays.asList("Bob|" + bob.getUsername()), rowTexts(rows));

        // Pulling the list reloads the followed friends from the server.
        follow(ann, carl);
        friends.onRefresh();
        idleUntil("Carl listed", () -> rowTexts(rows).size() == 2);
        assertEquals("Carl|" + carl.getUsername(), rowTexts(rows).get(1));

        rows.getChildAt(1).performClick();
        friends.findViewById(R.id.rCheck).performClick();
        Intent chat = shadowOf(friends).getNextStartedActivity();
        assertEquals(ActivityShowChat.class.getName(), chat.getComponent().getClassName());
        assertEquals(carl.getObjectId(), chat.getStringExtra("userId"));
        assertEquals("Carl", chat.getStringExtra("username"));
    }

    @Test
    public void oneToOneTextChat() throws Exception {
        ParseUser bob = signUpUser("Bob");
        firebaseUser(bob.getObjectId(), "Bob");
        ParseUser ann = signUpUser("Ann");
        firebaseUser(ann.getObjectId(), "Ann");
        String annToBob = Config.firebase_msg_url + ann.getObjectId() + "/" + bob.getObjectId();
        String bobToAnn = Config.firebase_msg_url + bob.getObjectId() + "/" + ann.getObjectId();

        ActivityController<ActivityShowChat> annChat = openChat(bob, "Bob");
        // A message of spaces only is sent first; with nothing to wait for, the clock is run for a
        // fixed 500 ms and the conversation must still have no chat node.
        send(annChat.get(), "   ");
        TestSupport.idleFor(500);
        assertEquals(null, value(annToBob + "/chat"));
        send(annChat.get(), "Hello Bob");
        RecyclerView annRows = annChat.get().findViewById(R.id.messageRecyclerView);
        idleUntil("my message", () -> bubbles(annRows).equals(Arrays.asList("me: Hello Bob")));
        // single also asserts that the other party's copy holds exactly one message, stored under
        // a generated key.
        Map<?, ?> theirCopy = (Map<?, ?>) single(value(bobToAnn + "/chat"));
        assertEquals("Hello Bob", theirCopy.get("message"));
        assertEquals(ann.getObjectId(), theirCopy.get("userId"));
        // Sending raises the receiver's unread count and sets his bookmark status to "0"; the
        // numbers come back from Firebase as Long, hence 1L.
        assertEquals(1L, value(bobToAnn + "/unReadCount"));
        assertEquals("0", value(Config.firebase_bookmark_msg_url + bob.getObjectId() + "/bookmarkStatus"));
        // pushes concatenates the stored alert objects, so one contains check covers the alert
        // text and another the push type.
        idleUntil("the push to Bob", () -> pushes(bob).contains("Ann : Hello Bob"));
        assertTrue(pushes(bob).contains("chat_message"));
        // Ann's screen is destroyed before the switch to Bob, so only one chat screen is live at a
        // time.
        annChat.pause().stop().destroy();

        // Bob reads it (his count and mark are cleared, the message marked read) and answers.
        TestSupport.logIn(bob);
        ActivityController<ActivityShowChat> bobChat = openChat(ann, "Ann");
        RecyclerView bobRows = bobChat.get().findViewById(R.id.messageRecyclerView);
        idleUntil("Ann's message", () -> bubbles(bobRows).equals(Arrays.asList("them: Hello Bob")));
        // Clearing the count happens after the message is shown, so it gets its own wait; the
        // stored status then reads "1" and the bookmark status "1".
        idleUntil("Bob's count cleared", () -> Long.valueOf(0).equals(value(bobToAnn + "/unReadCount")));
        assertEquals("1", ((Map<?, ?>) single(value(bobToAnn + "/chat"))).get("status"));
        assertEquals("1", value(Config.firebase_bookmark_msg_url + bob.getObjectId() + "/bookmarkStatus"));
        send(bobChat.get(), "Hi Ann");
        idleUntil("Bob's answer", () -> bubbles(bobRows).size() == 2);
        // Bob's answer is counted as unread on Ann's side of the conversation.
        assertEquals(1L, value(annToBob + "/unReadCount"));
        bobChat.pause().stop().destroy();

        TestSupport.logIn(ann);
        ActivityShowChat again = openChat(bob, "Bob").get();
        RecyclerView rows = again.findViewById(R.id.messageRecyclerView);
        // A fresh screen reloads from the server, so both messages must come back in sending order
        // and on the correct sides.
        idleUntil("both messages", () -> bubbles(rows).equals(Arrays.asList("me: Hello Bob", "them: Hi Ann")));
    }

    @Test
    public void oneToOneImageMessage() throws Exception {
        ParseUser bob = signUpUser("Bob");
        ParseUser ann = signUpUser("Ann");
        // Ann, signed up last, is the sender; the storage permissions are granted so the image
        // button goes straight to the picker.
        ActivityShowChat chat = openChat(bob, "Bob").get();
        pickImage(chat, R.id.btnCamera, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        String bobToAnn = Config.firebase_msg_url + bob.getObjectId() + "/" + ann.getObjectId() + "/chat";
        // The message node appears only after the picked file has been uploaded, so the wait
        // covers the upload too.
        idleUntil("the image message", () -> value(bobToAnn) != null);
        Map<?, ?> message = (Map<?, ?>) single(value(bobToAnn));
        assertEquals("media", message.get("msgType"));
        String url = (String) message.get("file");
        // The stored file field is a URL on the Parse server's files path, not the local file.
        assertTrue(url, url.startsWith("http://127.0.0.1:1337/parse/files/"));
        RecyclerView rows = chat.findViewById(R.id.messageRecyclerView);
        idleUntil("the image bubble", () -> bubbles(rows).size() == 1);
        // The image message shows on the sender's side in imgCurrentUserMsg; tapping it opens the
        // full image with the same URL as the photo extra.
        View image = rows.getChildAt(0).findViewById(R.id.imgCurrentUserMsg);
        assertTrue(image.isShown());
        image.performClick();
        Intent show = shadowOf(chat).getNextStartedActivity();
        assertEquals(ActivityShowImage.class.getName(), show.getComponent().getClassName());
        assertEquals(url, show.getStringExtra("photo"));
    }

    @Test
    public void messageAndConversationMenus() throws Exception {
        ParseUser bob = signUpUser("Bob");
        ParseUser ann = signUpUser("Ann");
        String annToBob = Config.firebase_msg_url + ann.getObjectId() + "/" + bob.getObjectId();
        String bobToAnn = Config.firebase_msg_url + bob.getObjectId() + "/" + ann.getObjectId();
        ActivityShowChat chat = openChat(bob, "Bob").get();
        RecyclerView rows = chat.findViewById(R.id.messageRecyclerView);
        send(chat, "first");
        idleUntil("first", () -> bubbles(rows).size() == 1);
        send(chat, "second");
        idleUntil("second", () -> bubbles(rows).size() == 2);

        // A long press on a bubble opens the message popup; there, txtProfile is the copy action,
        // confirmed by the toast and the clipboard.
        rows.getChildAt(0).findViewById(R.id.currentUserMessageChat).performLongClick();
        popupView(R.id.txtProfile).performClick();
        TestSupport.awaitToast(chat.getString(R.string.msg_post_copy));
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("first", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Deleting for me leaves Bob's copy; deleting the last one empties my list.
        rows.getChildAt(0).findViewById(R.id.txtCurrentMessage).performLongClick();
        popupView(R.id.txtDeleteChat).performClick();
        idleUntil("first deleted", () -> bubbles(rows).equals(Arrays.asList("me: second")));
        rows.getChildAt(0).findViewById(R.id.currentUserMessageChat).performLongClick();
        popupView(R.id.txtDeleteChat).performClick();
        idleUntil("second deleted", () -> bubbles(rows).isEmpty());
        // Deleting both messages removes Ann's chat node entirely, while Bob's copy still holds
        // both.
        assertEquals(null, value(annToBob + "/chat"));
        assertEquals(2, ((Map<?, ?>) value(bobToAnn + "/chat")).size());

        // The toolbar menu reuses the same ids: txtProfile opens the other user's profile and
        // txtDeleteChat asks for confirmation.
        chat.findViewById(R.id.rLayoutOpc).performClick();
        popupView(R.id.txtProfile).performClick();
        Intent profile = shadowOf(chat).getNextStartedActivity();
        assertEquals(ActivityUserProfile.class.getName(), profile.getComponent().getClassName());
        assertEquals(bob.getObjectId(), profile.getStringExtra("userId"));

        chat.findViewById(R.id.rLayoutOpc).performClick();
        popupView(R.id.txtDeleteChat).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming removes the whole conversation node on Ann's side, closes the screen and
        // leaves Bob's two messages untouched.
        idleUntil("the conversation deleted", () -> value(annToBob) == null);
        assertTrue(chat.isFinishing());
        assertEquals(2, ((Map<?, ?>) value(bobToAnn + "/chat")).size());
    }

    // ---- helpers (GroupChatTest uses them too) ----
    /** The screen ActivityChatListing and ActivityShowAllFriends open for a chat with this user. */
    static ActivityController<ActivityShowChat> openChat(ParseUser other, String name) {
        // The extras are those the list screens pass; userImg and lastMsgKey are left empty.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityShowChat.class)
                .putExtra("userImg", "").putExtra("username", name).putExtra("userId", other.getObjectId())
                .putExtra("lastMsgKey", "");
        ActivityController<ActivityShowChat> chat = Robolectric.buildActivity(ActivityShowChat.class, intent).setup();
        // The progress bar hiding marks the end of the first load, and callers send only after it,
        // so their messages are not mixed with the initial fetch.
        idleUntil("the chat loaded", () -> !chat.get().findViewById(R.id.pBarChat).isShown());
        return chat;
    }

    /** Types the text and taps send (the same views in both chat screens). */
    static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.editTextMessage)).setText(text);
        // Nothing is awaited here; callers wait on bubbles or on the stored nodes for the result.
        chat.findViewById(R.id.rLayoutSend).performClick();
    }

    /**
     * Grants the permissions, taps the image button and answers the picker with a small PNG;
     * returns the picker's intent.
     */
    static Intent pickImage(Activity screen, int button, String... permissions) throws Exception {
        // The permissions are granted before the tap, so the button starts the picker instead of
        // asking for them.
        shadowOf(screen.getApplication()).grantPermissions(permissions);
        screen.findViewById(button).performClick();
        // This takes the picker's intent off the queue and checks that it is a get-content
        // request.
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        File png = new File(screen.getCacheDir(), "picked.png");
        // A 40 x 30 red bitmap is written as a PNG to the cache directory; its file Uri is then
        // delivered as the picker's OK result to the screen.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        return picker.intent;
    }

    /** The latest popup menu's view with this id. */
    static View popupView(int id) {
        // Only the most recently shown popup is reachable, so this must be called right after the
        // click that opened it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(id);
    }

    /** Messages of a chat screen in order, as "me: text" or "them: text" by the side they show on. */
    static List<String> bubbles(RecyclerView list) {
        // rowTexts is called for its measure and layout, which binds the visible rows; its result
        // is dropped.
        rowTexts(list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Every row holds both sides' views, and the visible one decides whether the message
            // counts as mine.
            boolean mine = row.findViewById(R.id.rLayoutCurrentUser).isShown();
            TextView text = row.findViewById(mine ? R.id.txtCurrentMessage : R.id.txtOtherUserMessage);
            // A hidden text view means an image message, reported as "[image]".
            out.add((mine ? "me: " : "them: ") + (text.isShown() ? text.getText() : "[image]"));
        }
        return out;
    }

    /** The only child of a Firebase node read as a map. */
    static Object single(Object node) {
        assertEquals(1, ((Map<?, ?>) node).size());
        return ((Map<?, ?>) node).values().iterator().next();
    }

    /** The alert objects of the pushes SendPush recorded for this user. */
    static String pushes(ParseUser user) {
        StringBuilder out = new StringBuilder();
        try {
            // The query goes to PushLog rows by userId; a ParseException becomes an
            // AssertionError, so idleUntil lambdas can call this without handling checked
            // exceptions.
            for (ParseObject log : TestSupport.rows("PushLog", "userId", user.getObjectId())) {
                out.append(log.getString("alertObject"));
            }
        } catch (ParseException e) {
            throw new AssertionError(e);
        }
        return out.toString();
    }

    /** A follow as ActivityUserProfile saves it for a public profile. */
    static void follow(ParseUser follower, ParseUser followed) throws Exception {
        // Status "1", together with pointers to both _User rows made from ids alone, is the follow
        // row this test treats as accepted.
        ParseObject row = new ParseObject("User_follow");
        row.put("follower_id", follower.getObjectId());
        row.put("followed_id", followed.getObjectId());
        row.put("status", "1");
        row.put("parent_follower", ParseObject.createWithoutData("_User", follower.getObjectId()));
        row.put("parent_following", ParseObject.createWithoutData("_User", followed.getObjectId()));
        row.save();
    }


    /** The node users/<id> as the app's sign-up writes it. */
    static void firebaseUser(String id, String name) {
        // The email is derived from the name, so each call writes a complete user node without
        // extra arguments.
        put(Config.firebase_users_url + id, map("name", name, "email", name + "@example.test", "username", name,
                "user_img", ""));
    }

    /** A stored chat time ("dd-MM-yyyy_HH:mm:ss a") of yesterday at the given hour. */
    static String time(int hour, int minute) {
        // The date is yesterday at hour:minute:00. For example, time(12, 30) gives
        // "<date>_12:30:00 PM" and time(11, 0) gives "<date>_11:00:00 AM", in the same form the
        // app stores.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        return new SimpleDateFormat("dd-MM-yyyy_HH:mm:ss a").format(c.getTime());
    }

    /**
     * The arguments alternate key and value, and each key must be a String; an odd count throws
     * ArrayIndexOutOfBoundsException on the last key.
     */
    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    /** Writes a value and waits until the server has acknowledged it. */
    static void put(String url, Object value) {
        // One-element arrays carry the result out of the anonymous listener, because captured
        // locals must be effectively final.
        final String[] error = new String[1];
        final boolean[] done = new boolean[1];
        new Firebase(url).setValue(value, new Firebase.CompletionListener() {
            @Override
            public void onComplete(FirebaseError e, Firebase ref) {
                error[0] = e == null ? null : e.getMessage();
                done[0] = true;
            }
        });
        // idleUntil keeps the main looper running, which lets the completion callback be
        // delivered; afterwards the write must have had no error.
        idleUntil("write " + url, () -> done[0]);
        assertEquals(null, error[0]);
    }

    /** Reads a node of the Firebase tree (null when absent). */
    static Object value(String url) {
        final Object[] out = new Object[1];
        final boolean[] done = new boolean[1];
        // A single-value listener reads the node once; getValue yields null for an absent node, a
        // Map for a branch and Long for whole numbers.
        new Firebase(url).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                out[0] = snapshot.getValue();
                done[0] = true;
            }

            @Override
            public void onCancelled(FirebaseError e) {
                throw new AssertionError(e.getMessage());
            }
        });
        idleUntil("read " + url, () -> done[0]);
        return out[0];
    }

    /** The texts each laid-out row of a list shows, joined with "|". */
    static List<String> rowTexts(ViewGroup list) {
        // Frames are paused, so a list binds its rows only when measured and laid out by hand. The
        // 1080 x 1920 size decides which rows exist, and rows beyond it are left out.
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each row's shown texts are joined in view order, for example "time|2|Bob|hello" for
            // a conversation row.
            out.add(String.join("|", shownTexts(row)));
        }
        return out;
    }
}

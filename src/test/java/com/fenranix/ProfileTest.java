/*
 * Exercises the profile screens under Robolectric: helpers at the end seed Parse rows (users,
 * follows, posts, education, work history, images), then open ActivityProfile or
 * ActivityUserProfile with the extras those screens read. Each test clicks views, popups and
 * dialogs, and polls with idleUntil, which moves the paused main-looper clock on, until both the
 * views and the server rows reach the expected state. Activity starts are read back with
 * awaitStarted, and screen results are fed in with receiveResult. Firebase chat and user nodes are
 * written and read synchronously by put and value, which idle until their callbacks fire.
 */
package com.fenranix;

import static com.fenranix.TestSupport.awaitStarted;
import static com.fenranix.TestSupport.awaitToast;
import static com.fenranix.TestSupport.logIn;
import static com.fenranix.TestSupport.rows;
import static com.fenranix.TestSupport.signUpUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.utils.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/** The own profile, other users' profiles, follow, block, follow lists and photos. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /** Spinners and the no-posts marker animate forever: frames run only as idleUntil moves the clock on. */
    @Before
    public void pauseFrames() {
        // Set before any activity is built, so even the first frames of a screen wait for
        // idleUntil to move the clock.
        ShadowChoreographer.setPaused(true);
    }

    /** Like TestSupport.idleUntil, but moves the clock on so that layout and delayed work run. */
    static void idleUntil(String what, BooleanSupplier condition) {
        // Each poll first advances the main looper by 20 ms and only then checks, so delayed posts
        // and layout passes get a chance to run. How often it polls and when it gives up are left
        // to TestSupport.idleUntil.
        TestSupport.idleUntil(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    @Test
    public void ownProfileShowsDetailsEducationWorkAndPagesPosts() throws Exception {
        ParseUser fan = signUpUser("Fan");
        // The two spaces are typed on purpose: the name header is expected to show them collapsed,
        // and the check below trims only its outer edges.
        ParseUser me = signUpUser("Ana  Maria"); // typed with two spaces
        me.put("bio", "Painter");
        me.put("website", "example.test");
        me.put("mobile_number", "555 0100");
        me.put("profile_updated", "1");
        me.save();
        follow(fan, me, "1");
        // Acme ends in the current year, so it reads as the present job, "Designer at Acme"; Zinc
        // ended in 2015, so it reads as "Former Designer at Zinc".
        ParseObject.saveAll(listOf(education(me, "Oak School"), work(me, "Acme", year()), work(me, "Zinc", "2015")));
        List<ParseObject> posts = new ArrayList<>();
        // Twelve posts are saved one at a time, Post 0 first. The first page holds ten, newest
        // first, so Post 11 heads the list; the last two arrive only with the second page.
        for (int i = 0; i < 12; i++) {
            posts.add(post(me, "Post " + i));
            posts.get(i).save();
        }

        ActivityProfile profile = openOwnProfile(me);
        ListView list = profile.findViewById(R.id.listPosts);
        // The followers count of 1 comes from the fan's follow row with status "1". The wait also
        // covers the education and work cards, which load separately from the posts.
        idleUntil("header and first page", () -> text(profile, R.id.txtFollowersCount).equals("1")
                && shown(profile, R.id.txtWork) && shown(profile, R.id.txtUserEducation) && postCount(list) == 10);
        assertEquals("Ana Maria", text(profile, R.id.txtUserFullName).trim());
        assertEquals("@" + me.getString("user_name"), text(profile, R.id.profileUsername));
        assertEquals("Painter", text(profile, R.id.txtUserBio));
        assertEquals("555 0100", text(profile, R.id.txtPhone));
        assertEquals(profile.getString(R.string.text_perfil12), text(profile, R.id.txtFollowers));
        assertEquals("0", text(profile, R.id.txtFollowingsCount));
        assertEquals("Studied at Oak School", text(profile, R.id.txtUserEducation));
        List<String> work = TestSupport.shownTexts(profile.findViewById(R.id.card_viewOtherDetails));
        assertTrue(work.toString(), work.contains("Designer at Acme") && work.contains("Former Designer at Zinc"));
        assertEquals("Post 11", description(list, 0));

        // Selecting the last row scrolls the list to its end, which is what asks the screen for
        // the next page; after that Post 0 is row 11.
        list.setSelection(list.getCount() - 1);
        idleUntil("second page", () -> postCount(list) == 12);
        assertEquals("Post 0", description(list, 11));

        profile.findViewById(R.id.txtWebsite).performClick();
        Intent site = awaitStarted(profile);
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://example.test/", site.getDataString());
        profile.findViewById(R.id.btnConf).performClick();
        assertEquals(ActivitySettings.class.getName(), awaitStarted(profile).getComponent().getClassName());
        profile.findViewById(R.id.btnEditPerfil).performClick();
        assertEquals(ActivityEditProfile.class.getName(), awaitStarted(profile).getComponent().getClassName());
    }

    @Test
    public void postEditedFromOwnProfileReloadsTheListOnce() throws Exception {
        ParseUser me = signUpUser("Me");
        post(me, "First").save();
        ParseObject second = post(me, "Second");
        second.save();
        ActivityProfile profile = openOwnProfile(me);
        ListView list = profile.findViewById(R.id.listPosts);
        idleUntil("posts", () -> postCount(list) == 2);

        // Row positions count the header views, so this index is the first post, the newest one
        // ("Second"). getView with a null convertView builds a fresh, freshly bound row.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        row.findViewById(R.id.imgMore).performClick();
        // The more button opens a PopupWindow rather than a dialog, so its Edit entry is found
        // through the latest popup the shadow application recorded.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.txtEdit).performClick();
        Intent edit = awaitStarted(profile);
        assertEquals(ActivityEditPost.class.getName(), edit.getComponent().getClassName());
        // The server row is changed before the result comes back, so the new text can only appear
        // if the screen queries the posts again.
        second.put("description", "Second, edited");
        second.save();
        // RESULT_OK with "result" set to "0" is the answer this screen treats as an edited post.
        // The count staying at 2 shows the reload replaced the rows instead of appending a second
        // copy.
        shadowOf(profile).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("result", "0"));
        idleUntil("reloaded", () -> postCount(list) == 2 && description(list, 0).equals("Second, edited"));
    }

    @Test
    public void otherProfilesPublicPrivateBlockedAndBlockingMe() throws Exception {
        ParseUser me = signUpUser("Me");
        ParseUser blocker = signUpUser("Blocker");
        // Blocker lists me as blocked, so viewing Blocker's profile should look as if the user
        // were not found.
        blocker.put("blockedUsers", listOf(me.getObjectId()));
        blocker.save();
        ParseUser hidden = signUpUser("Hidden");
        // A profile_type of "0" makes the profile private: the posts and the message button stay
        // hidden from non-followers.
        hidden.put("profile_type", "0");
        hidden.save();
        ParseUser blocked = signUpUser("Blocked");
        ParseUser open = signUpUser("Open Person");
        open.put("bio", "Hello there");
        ParseFile cover = image("cover.png");
        open.put("cover_image", cover);
        open.put("profile_image", image("photo.png"));
        open.save();
        post(open, "Open post").save();
        education(open, "Elm College").save();
        // Makes me the current user, the viewer for every profile opened below. My own
        // blockedUsers list is what puts Blocked behind the blocked screen.
        logIn(me);
        ParseUser.getCurrentUser().put("blockedUsers", listOf(blocked.getObjectId()));
        ParseUser.getCurrentUser().save();

        ActivityUserProfile profile = openProfile(open);
        ListView list = profile.findViewById(R.id.listPosts);
        idleUntil("public profile", () -> postCount(list) == 1 && shown(profile, R.id.txtUserEducation)
                && shown(profile, R.id.rLayoutFollow) && shown(profile, R.id.txtMessage));
        assertEquals("Open Person", text(profile, R.id.txtUserFullName));
        assertEquals("Hello there", text(profile, R.id.txtUserBio));
        assertEquals("Studied at Elm College", text(profile, R.id.txtUserEducation));
        assertEquals("Open post", description(list, 0));
        // The click is repeated on each poll until a start is recorded; awaitStarted then takes
        // that intent. The "photo" extra must be the cover file's URL, not the profile photo's.
        idleUntil("cover opens full screen", () -> {
            profile.findViewById(R.id.imgCoverPhoto).performClick();
            return shadowOf(profile).peekNextStartedActivity() != null;
        });
        Intent coverFull = awaitStarted(profile);
        assertEquals(ActivityShowImage.class.getName(), coverFull.getComponent().getClassName());
        assertEquals(cover.getUrl(), coverFull.getStringExtra("photo"));
        profile.findViewById(R.id.txtMessage).performClick();
        Intent chat = awaitStarted(profile);
        assertEquals(ActivityShowChat.class.getName(), chat.getComponent().getClassName());
        assertEquals(open.getObjectId(), chat.getStringExtra("userId"));
        assertEquals("Open Person", chat.getStringExtra("username"));

        // The private profile shows no message button, and its list stays empty even though
        // postCount tolerates a missing adapter.
        ActivityUserProfile privateProfile = openProfile(hidden);
        idleUntil("private profile", () -> shown(privateProfile, R.id.telaPrivado));
        assertFalse(shown(privateProfile, R.id.txtMessage));
        assertEquals(0, postCount(privateProfile.findViewById(R.id.listPosts)));

        ActivityUserProfile blockerProfile = openProfile(blocker);
        idleUntil("not found", () -> shown(blockerProfile, R.id.telanotfound));

        ActivityUserProfile blockedProfile = openProfile(blocked);
        idleUntil("blocked", () -> shown(blockedProfile, R.id.telaBloq));
        assertFalse(shown(blockedProfile, R.id.txtMessage));
    }

    @Test
    public void followPublicAskPrivateCancelRequestAndUnfollow() throws Exception {
        ParseUser star = signUpUser("Star");
        ParseUser shy = signUpUser("Shy");
        shy.put("profile_type", "0");
        shy.save();
        ParseUser me = signUpUser("Me");

        ActivityUserProfile profile = openProfile(star);
        idleUntil("profile loaded", () -> shown(profile, R.id.rLayoutFollow) && text(profile, R.id.txtUserFullName).equals("Star"));
        // Star's profile is public, so one click makes a follow row with status "1" at once. It
        // also adds a follow_user notification and a push whose alert carries follow_public_user.
        profile.findViewById(R.id.rLayoutFollow).performClick();
        idleUntil("following", () -> shown(profile, R.id.rLayoutUnFollow) && text(profile, R.id.txtFollowersCount).equals("1"));
        assertEquals(profile.getString(R.string.text_perfil26), text(profile, R.id.txtUnFollow));
        List<ParseObject> follows = rows("User_follow", "follower_id", me.getObjectId());
        assertEquals(1, follows.size());
        assertEquals(star.getObjectId(), follows.get(0).getString("followed_id"));
        assertEquals("1", follows.get(0).getString("status"));
        // The notification and the push are written after the follow row, so they need a poll of
        // their own.
        idleUntil("notification and push", () -> count("Notifications", "to_id", star) == 1 && count("PushLog", "userId", star) == 1);
        assertEquals("follow_user", rows("Notifications", "to_id", star.getObjectId()).get(0).getString("notification_type"));
        assertTrue(rows("PushLog", "userId", star.getObjectId()).get(0).getString("alertObject").contains("follow_public_user"));

        profile.findViewById(R.id.rLayoutUnFollow).performClick();
        // Unfollowing asks for confirmation in a custom dialog; its txtUnfollowUser view confirms.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.txtUnfollowUser).performClick();
        idleUntil("unfollowed", () -> shown(profile, R.id.rLayoutFollow) && text(profile, R.id.txtFollowersCount).equals("0"));
        assertEquals(0, count("User_follow", "follower_id", me));

        ActivityUserProfile shyProfile = openProfile(shy);
        idleUntil("private follow button", () -> shown(shyProfile, R.id.rLayoutFollow) && shown(shyProfile, R.id.telaPrivado));
        // For a private profile the same button sends a request instead. The row gets status "0",
        // the push alert carries "follow_user" in quotes, and no Notifications row is made.
        shyProfile.findViewById(R.id.rLayoutFollow).performClick();
        idleUntil("request sent", () -> shown(shyProfile, R.id.rLayoutUnFollow));
        assertEquals(shyProfile.getString(R.string.text_perfil33), text(shyProfile, R.id.txtUnFollow));
        assertEquals("0", rows("User_follow", "follower_id", me.getObjectId()).get(0).getString("status"));
        idleUntil("request push", () -> count("PushLog", "userId", shy) == 1);
        assertTrue(rows("PushLog", "userId", shy.getObjectId()).get(0).getString("alertObject").contains("\"follow_user\""));
        assertEquals(0, count("Notifications", "to_id", shy));

        shyProfile.findViewById(R.id.rLayoutUnFollow).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitToast("Request deleted successfully.");
        // Once the toast has shown, the follow button is expected back without further idling.
        assertTrue(shown(shyProfile, R.id.rLayoutFollow));
        assertEquals(0, count("User_follow", "follower_id", me));
    }

    @Test
    public void blockAndUnblockFromProfileMenu() throws Exception {
        ParseUser other = signUpUser("Other");
        ParseUser me = signUpUser("Me");
        // The two users follow each other, so blocking has two follow rows to delete: one where me
        // is the follower and one where other is.
        follow(me, other, "1");
        follow(other, me, "1");
        // Chat nodes live under the message URL in both directions (owner, then partner); blocking
        // is expected to remove both.
        String mine = Config.firebase_msg_url + me.getObjectId() + "/" + other.getObjectId();
        String theirs = Config.firebase_msg_url + other.getObjectId() + "/" + me.getObjectId();
        put(mine, Collections.singletonMap("unReadCount", 1L));
        put(theirs, Collections.singletonMap("unReadCount", 2L));

        ActivityUserProfile profile = openProfile(other);
        idleUntil("profile", () -> shown(profile, R.id.rLayoutUnFollow) && text(profile, R.id.txtFollowersCount).equals("1"));
        profile.findViewById(R.id.rLayoutOpc).performClick();
        // The block and unblock entries live in the popup menu opened by rLayoutOpc; see menu.
        menu(R.id.txtBloq).performClick();
        awaitToast(profile.getString(R.string.text_perfil29));
        // Blocking must remove both follow rows, add one BlockedUsers row and put other's id into
        // my blockedUsers list.
        idleUntil("blocked", () -> shown(profile, R.id.telaBloq) && count("User_follow", "follower_id", me) == 0
                && count("User_follow", "follower_id", other) == 0 && count("BlockedUsers", "FromUser", me) == 1);
        assertEquals(listOf(other.getObjectId()), fetch(me).getList("blockedUsers"));
        assertEquals(other.getObjectId(), rows("BlockedUsers", "FromUser", me.getObjectId()).get(0).getString("BlockedUser"));
        idleUntil("chats removed", () -> value(mine) == null && value(theirs) == null);

        profile.findViewById(R.id.rLayoutOpc).performClick();
        // After a block, the menu shows the unblock entry, which may only turn visible once the
        // popup has been laid out again.
        idleUntil("unblock entry", () -> menu(R.id.txtUnBlock).getVisibility() == View.VISIBLE);
        menu(R.id.txtUnBlock).performClick();
        awaitToast(profile.getString(R.string.text_perfil32));
        // Unblocking deletes the BlockedUsers row and takes other's id out of my list; the blocked
        // screen goes away.
        idleUntil("unblocked", () -> !shown(profile, R.id.telaBloq) && count("BlockedUsers", "FromUser", me) == 0);
        assertFalse(fetch(me).getList("blockedUsers").contains(other.getObjectId()));
    }

    @Test
    public void followersAndFollowingListsOpenFromCountsAndRowsOpenProfiles() throws Exception {
        ParseUser fan = signUpUser("Fan Person");
        ParseUser me = signUpUser("Me");
        follow(fan, me, "1");

        ActivityProfile profile = openOwnProfile(me);
        idleUntil("counts", () -> text(profile, R.id.txtFollowersCount).equals("1"));
        profile.findViewById(R.id.rLayoutFollowings).performClick();
        // Me follows nobody, so tapping the following count must start nothing. The 300 ms idle
        // gives a wrongly started activity time to show up.
        TestSupport.idleFor(300);
        assertNull("no list for a zero count", shadowOf(profile).getNextStartedActivity());
        profile.findViewById(R.id.rLayoutFollowers).performClick();
        Intent followers = awaitStarted(profile);
        assertEquals(ActivityFollowersFollowings.class.getName(), followers.getComponent().getClassName());
        assertEquals(me.getObjectId(), followers.getStringExtra("userId"));
        assertEquals("followers", followers.getStringExtra("type"));
        // The started intent is built into a real activity, so the list is tested with exactly the
        // extras the profile sent.
        ActivityFollowersFollowings list = Robolectric.buildActivity(ActivityFollowersFollowings.class, followers).setup().get();
        View fanRow = row(list, "Fan Person");
        assertEquals(list.getString(R.string.text_perfil13), text(list, R.id.txtAppTitle));
        fanRow.findViewById(R.id.rLayoutMain).performClick();
        Intent fanProfile = awaitStarted(list);
        assertEquals(ActivityUserProfile.class.getName(), fanProfile.getComponent().getClassName());
        assertEquals(fan.getObjectId(), fanProfile.getStringExtra("userId"));

        // The fan's profile is opened from the row's intent; the fan follows one user, me.
        ActivityUserProfile other = Robolectric.buildActivity(ActivityUserProfile.class, fanProfile).setup().get();
        idleUntil("fan's counts", () -> text(other, R.id.txtFollowingsCount).equals("1"));
        other.findViewById(R.id.rLayoutFollowings).performClick();
        Intent following = awaitStarted(other);
        assertEquals("following", following.getStringExtra("type"));
        assertEquals(fan.getObjectId(), following.getStringExtra("userId"));
        ActivityFollowersFollowings list2 = Robolectric.buildActivity(ActivityFollowersFollowings.class, following).setup().get();
        // The row for the current user opens the own-profile screen, not ActivityUserProfile.
        row(list2, "Me").findViewById(R.id.rLayoutMain).performClick();
        assertEquals(ActivityProfile.class.getName(), awaitStarted(list2).getComponent().getClassName());
    }

    @Test
    public void changePhotoAndCoverFromProfileUploadsOnceAndOpensFullScreen() throws Exception {
        ParseUser me = signUpUser("Me");
        // Granting storage permissions up front lets the picker open straight away, with no
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityProfile profile = openOwnProfile(me);

        profile.findViewById(R.id.rLayoutUpdateUserPhoto).performClick();
        pickImage(profile);
        // A photo change must add one Profile_photos row, set profile_image on the user and write
        // user_img on the user's Firebase node.
        idleUntil("photo saved", () -> count("Profile_photos", "user_id", me) == 1
                && fetch(me).getParseFile("profile_image") != null);
        idleUntil("firebase photo", () -> value(Config.firebase_users_url + me.getObjectId() + "/user_img") != null);
        profile.findViewById(R.id.rLayoutUpdateCoverPhoto).performClick();
        pickImage(profile);
        idleUntil("cover saved", () -> count("Cover_photos", "user_id", me) == 1
                && fetch(me).getParseFile("cover_image") != null);
        // The extra idle gives any second upload time to appear, so each count of exactly 1 proves
        // each pick saved once.
        TestSupport.idleFor(1000);
        assertEquals(1, count("Profile_photos", "user_id", me));
        assertEquals(1, count("Cover_photos", "user_id", me));

        profile.findViewById(R.id.imgUserPhoto).performClick();
        Intent full = awaitStarted(profile);
        assertEquals(ActivityShowFullImage.class.getName(), full.getComponent().getClassName());
        assertTrue(full.getStringExtra("photo").startsWith("file://"));
    }

    // ---------------------------------------------------------------------------------------

    static ActivityProfile openOwnProfile(ParseUser me) {
        // Mirrors the extras the own-profile screen is opened with; an empty imgProfile means
        // there is no image to show before loading.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityProfile.class);
        intent.putExtra("imgProfile", "");
        intent.putExtra("username", me.getString("name"));
        return Robolectric.buildActivity(ActivityProfile.class, intent).setup().get();
    }

    static ActivityUserProfile openProfile(ParseUser user) {
        // The other-user screen reads userId to load the user; the other extras are passed empty
        // or from the user's fields.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityUserProfile.class);
        intent.putExtra("userId", user.getObjectId());
        intent.putExtra("username", user.getString("user_name"));
        intent.putExtra("imgProfile", "");
        intent.putExtra("position", "");
        return Robolectric.buildActivity(ActivityUserProfile.class, intent).setup().get();
    }

    /** Answers the gallery picker the screen opened with a new image file, as a user would. */
    static void pickImage(Activity activity) throws Exception {
        // The screen's click must have started an ACTION_GET_CONTENT picker; its intent is what
        // the result is matched against.
        Intent pick = awaitStarted(activity);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The nanoTime suffix gives each pick its own file, so the photo and cover picks never
        // share a file.
        File file = new File(activity.getCacheDir(), "picked" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real 40×30 JPEG is written so that decoding and uploading the picked image
            // succeed.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /**
     * Writes a follow row straight to the server. A status of "1" is an accepted follow and "0" a
     * pending request, as the tests above check. Both ids are stored as strings and also as _User
     * pointers.
     */
    static void follow(ParseUser follower, ParseUser followed, String status) throws Exception {
        ParseObject row = new ParseObject("User_follow");
        row.put("follower_id", follower.getObjectId());
        row.put("followed_id", followed.getObjectId());
        row.put("status", status);
        row.put("parent_follower", ParseObject.createWithoutData("_User", follower.getObjectId()));
        row.put("parent_following", ParseObject.createWithoutData("_User", followed.getObjectId()));
        row.save();
    }

    /**
     * Returned unsaved, so callers can batch it with saveAll or save it alone.
     */
    static ParseObject education(ParseUser user, String school) {
        ParseObject row = new ParseObject("User_education");
        row.put("school_name", school);
        row.put("degree", "BA");
        row.put("field_of_study", "Art");
        row.put("description", "");
        row.put("batch_from", "2010");
        row.put("batch_to", "2014");
        row.put("user_id", user.getObjectId());
        return row;
    }

    /**
     * toYear decides whether the job reads as current; pass year() for a current job.
     */
    static ParseObject work(ParseUser user, String company, String toYear) {
        ParseObject row = new ParseObject("User_work_history");
        row.put("company_name", company);
        row.put("designation", "Designer");
        row.put("location", "");
        row.put("description", "");
        row.put("from_year", "2012");
        row.put("to_year", toYear);
        row.put("user_id", user.getObjectId());
        return row;
    }

    /**
     * Returned unsaved. All posts share one timestamp string, and each link field is set to an
     * empty string. like_count and comment_count are strings here, not numbers.
     */
    static ParseObject post(ParseUser author, String description) {
        ParseObject post = new ParseObject("Post");
        post.put("post_type", "TEXT");
        post.put("time_stamp", "01-01-2024_10:00:00 AM");
        post.put("description", description);
        post.put("user_id", author.getObjectId());
        post.put("post_privacy", "Public");
        post.put("user_like_post", new ArrayList<String>());
        post.put("like_count", "0");
        post.put("comment_count", "0");
        for (String key : new String[] {"link_title", "link_description", "link_image_url", "link_url"}) {
            post.put(key, "");
        }
        post.put("parent_id", ParseObject.createWithoutData("_User", author.getObjectId()));
        return post;
    }

    /**
     * An 8×8 PNG saved to the server before it is returned, so getUrl has a value for the tests to
     * compare against.
     */
    static ParseFile image(String name) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        ParseFile file = new ParseFile(name, out.toByteArray());
        file.save();
        return file;
    }

    static String year() {
        // The current calendar year as a string, for example "2031" in that year.
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }

    @SafeVarargs
    static <T> List<T> listOf(T... items) {
        List<T> list = new ArrayList<>();
        Collections.addAll(list, items);
        return list;
    }

    /**
     * Checked query failures become AssertionError, so this can run inside BooleanSupplier
     * lambdas.
     */
    static int count(String className, String key, ParseUser user) {
        try {
            return rows(className, key, user.getObjectId()).size();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The user as the server holds it now. */
    static ParseUser fetch(ParseUser user) {
        try {
            // Queries the server rather than reading the local object, so fields changed by the
            // screen are seen.
            return ParseUser.getQuery().get(user.getObjectId());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static String text(Activity activity, int id) {
        // Only valid for ids whose views are TextViews; any other view fails the cast.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        // isShown is false if the view or any of its ancestors is not visible, so a shown child of
        // a hidden screen reads as hidden.
        return activity.findViewById(id).isShown();
    }

    static int postCount(ListView list) {
        // Header views count as adapter items and are subtracted; before the screen sets an
        // adapter, the count is 0.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    /** The description a post row shows, bound the way the list binds it. */
    static String description(ListView list, int index) {
        // Binds a fresh row through the adapter, so it works for positions that are not on screen.
        View row = list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
        return ((TextView) row.findViewById(R.id.txtPostDescription)).getText().toString();
    }

    /** A view of the profile menu the screen shows as a popup. */
    static View menu(int id) {
        // Reads the static mDropdown field, so it sees whichever popup an ActivityUserProfile last
        // stored there.
        return ActivityUserProfile.mDropdown.getContentView().findViewById(id);
    }

    /** The laid-out row of a follow list that shows this name. */
    static View row(Activity list, String name) {
        RecyclerView users = list.findViewById(R.id.recycler_viewUsers);
        // Lambdas may only capture effectively final locals, so the match is passed out through a
        // one-element array.
        final View[] found = new View[1];
        idleUntil("row " + name, () -> {
            // Only the children the RecyclerView has laid out are searched, so the row must be on
            // screen; if several rows match, the last one wins.
            for (int i = 0; users.getAdapter() != null && i < users.getChildCount(); i++) {
                View row = users.getChildAt(i);
                if (TestSupport.shownTexts(row).contains(name)) {
                    found[0] = row;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Writes a Firebase node and waits until the server has it. */
    static void put(String url, Object value) {
        // Any callback ends the wait, error or not, so a failed write is not reported here.
        final boolean[] done = new boolean[1];
        new Firebase(url).setValue(value, (FirebaseError e, Firebase ref) -> done[0] = true);
        idleUntil("write " + url, () -> done[0]);
    }

    /** Reads a Firebase node (null when absent). */
    static Object value(String url) {
        // The one-element arrays carry the result out of the anonymous listener, which can only
        // capture final locals.
        final Object[] out = new Object[1];
        final boolean[] done = new boolean[1];
        new Firebase(url).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                out[0] = snapshot.getValue();
                done[0] = true;
            }

            @Override
            public void onCancelled(FirebaseError e) {
                // A cancelled read also ends the wait and leaves null, so a failed read looks the
                // same as an absent node.
                done[0] = true;
            }
        });
        // Uses the plain TestSupport.idleUntil, without this class's 20 ms clock step, so it can
        // run nested inside the polls above.
        TestSupport.idleUntil("read " + url, () -> done[0]);
        return out[0];
    }
}

/*
 * Robolectric tests that edit the signed-in user's posts through the same path a user takes. Each
 * test stores posts, opens the feed or the own profile, taps Edit in a row's popup menu, changes
 * the post on ActivityEditPost, saves, then refetches the stored object and checks its fields and
 * the redrawn row. Device setup, the signed-up user, friends, image files and served pages come
 * from CreatePostTest's static helpers. Waits are made with idleUntil, which is given a
 * description and a condition to wait for. The edit screen is built separately with
 * Robolectric.buildActivity, so its result reaches the feed or profile only through save's
 * receiveResult call; the row checks after a save depend on that.
 */
package com.fenranix;

import static com.fenranix.CreatePostTest.closeIcon;
import static com.fenranix.CreatePostTest.confirmTags;
import static com.fenranix.CreatePostTest.friends;
import static com.fenranix.CreatePostTest.idleUntil;
import static com.fenranix.CreatePostTest.image;
import static com.fenranix.CreatePostTest.me;
import static com.fenranix.CreatePostTest.openHome;
import static com.fenranix.CreatePostTest.openTags;
import static com.fenranix.CreatePostTest.pageUrl;
import static com.fenranix.CreatePostTest.pick;
import static com.fenranix.CreatePostTest.servePage;
import static com.fenranix.CreatePostTest.signUpWithFriends;
import static com.fenranix.CreatePostTest.type;
import static com.fenranix.TestSupport.awaitStarted;
import static com.fenranix.TestSupport.shownTexts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Editing posts, from the own-post menu of a feed row (HomeAdapter txtEdit). */
@RunWith(RobolectricTestRunner.class)
public class EditPostTest {

    /** The screen refreshes the feed 3 s after a save, from its own thread: let that run in this test. */
    @org.junit.After
    public void letDelayedFeedRefreshRun() {
        // Six seconds is twice the three-second delay, so the refresh runs inside this test rather
        // than after it ends.
        TestSupport.idleFor(6000);
    }

    @Before
    public void setUpDevice() {
        // A throwaway CreatePostTest instance runs its setup, so both classes start from the same
        // device state; the state the helpers use lives in CreatePostTest's static fields such as
        // me and friends.
        new CreatePostTest().setUpDevice();
    }

    /** My post with the fields the create screen writes. */
    private static ParseObject myPost(String type, String description) {
        // The author is always the signed-in me; callers in this class save the returned object
        // themselves, often after adding more fields.
        return PostDetailsTest.post(me, type, description);
    }

    /** Waits until the top feed row shows this text in this view. */
    private static View topRow(ActivityHome home, int view, String text) throws InterruptedException {
        // Position 0 is the newest post in the feed.
        return feedRow(home, 0, view, text);
    }

    /** Waits until the feed row at this position shows this text in this view. */
    private static View feedRow(ActivityHome home, int position, int view, String text) throws InterruptedException {
        // A one-element array carries the found row out of the lambda, which can only capture
        // effectively final locals.
        View[] row = new View[1];
        idleUntil("feed shows " + text, () -> {
            RecyclerView feed = home.findViewById(R.id.postRecycleView);
            // Before layout the feed or its holder can be null; either case just keeps the wait
            // going.
            RecyclerView.ViewHolder holder = feed == null ? null : feed.findViewHolderForAdapterPosition(position);
            row[0] = holder == null ? null : holder.itemView;
            // The whole text must match, so a row still showing "Walk - with  Ann and  Bob" keeps
            // the wait going for "Walk - with  Bob".
            return row[0] != null && ((TextView) row[0].findViewById(view)).getText().toString().equals(text);
        });
        return row[0];
    }

    /** Taps Edit in the own-post menu of the top feed row, once it shows this text in this view. */
    private static ActivityEditPost editFromFeed(ActivityHome home, int view, String text) throws Exception {
        return edit(home, topRow(home, view, text));
    }

    /** Taps Edit in the own-post menu of this row of the screen's post list. */
    private static ActivityEditPost edit(Activity screen, View row) throws Exception {
        // The menu opens in a popup window outside the row's hierarchy, so its Edit entry is
        // reached through the application shadow's latest popup.
        row.findViewById(R.id.imgMore).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.txtEdit).performClick();
        // The class check fails fast if the menu launched another screen; building from that same
        // intent with setup makes the edit screen fill its fields from the intent's extras.
        Intent intent = awaitStarted(screen);
        assertEquals(ActivityEditPost.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityEditPost.class, intent).setup().get();
    }

    /** Taps Edit in the own-post menu of the newest post on the own profile, once it lists two posts. */
    private static ActivityEditPost editFromOwnProfile(ActivityProfile profile) throws Exception {
        // Row 0 is the newest post, as ownProfileRows returns them.
        return edit(profile, ownProfileRows(profile)[0]);
    }

    /** The own profile's two post rows, newest first, bound in the order the list lays them out. */
    private static View[] ownProfileRows(ActivityProfile profile) throws InterruptedException {
        ListView list = profile.findViewById(R.id.listPosts);
        // The callers store exactly two own posts, so a count of two means both have loaded.
        idleUntil("posts", () -> ProfileTest.postCount(list) == 2);
        // Header views take the first adapter positions in a ListView, so post rows start at the
        // header count; a null convertView makes the adapter build fresh rows that stay usable
        // after the list redraws.
        return new View[] {list.getAdapter().getView(list.getHeaderViewsCount(), null, list),
                list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list)};
    }

    /** Taps Save, waits for the toast and hands the screen's result back to the list, as the system does. */
    private static void save(Activity home, ActivityEditPost screen) throws InterruptedException {
        // CreatePost is the Save button on this screen.
        screen.findViewById(R.id.CreatePost).performClick();
        // Both the success toast and finishing are required, so a toast shown while the screen
        // stays open does not end the wait.
        idleUntil("saved", () -> ShadowToast.showedToast(screen.getString(R.string.titulo_edit4)) && screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The screen's own intent stands in for the request, and its result intent is handed over
        // unchanged.
        shadowOf(home).receiveResult(screen.getIntent(), Activity.RESULT_OK, shadowOf(screen).getResultIntent());
    }

    /** The picture on an attached item's card. */
    private static ImageView picture(View view) {
        // Depth-first search; clickable images are skipped, so only a shown, non-interactive image
        // counts as the card's picture.
        if (view instanceof ImageView && view.isShown() && !view.hasOnClickListeners()) {
            return (ImageView) view;
        }
        // For a view that is not a group the loop never runs, and the method returns null when no
        // child matches.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ImageView found = picture(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void tapFriend(ActivityTagFriend tags, String name) {
        ListView list = tags.findViewById(R.id.listTagUsers);
        // Only laid-out children are scanned, and i serves as both position and id, which matches
        // adapter positions only while the list shows from its first row; there is no break, so
        // every row with this name is clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.userName)).getText().toString().equals(name)) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
    }

    /** Unticks this friend on the tag screen, lets the list redraw as a real screen does, and confirms. */
    private static void untag(ActivityEditPost screen, String name) throws InterruptedException {
        ActivityTagFriend tags = openTags(screen, R.id.rLayoutTagFriend);
        tapFriend(tags, name);
        ListView list = tags.findViewById(R.id.listTagUsers);
        // Requesting a layout and waiting for it to clear makes the list rebind its rows from its
        // data before the tags are confirmed.
        list.requestLayout();
        idleUntil("tag list redrawn", () -> !list.isLayoutRequested());
        confirmTags(screen, tags);
    }

    /** My post with these friends tagged "with", as the tag-friend screen writes them. */
    private static ParseObject taggedPost(String description, ParseUser... users) throws Exception {
        ParseObject post = myPost("TEXT", description);
        // TestSupport builds the same JSON array shape that the assertions below read by "id".
        post.put("users_tagged_with", TestSupport.taggedWith(users));
        post.save();
        return post;
    }

    @Test
    public void untagOneOfTwoFriendsFromTheFeedAndTheOwnProfile() throws Exception {
        // Two friends, so one tag remains after Ann is removed.
        signUpWithFriends("Ann", "Bob");
        ParseObject fromFeed = taggedPost("Walk", friends.get(0), friends.get(1));
        ActivityHome home = openHome();
        // The row joins the description and tagged names with double spaces before each name.
        ActivityEditPost screen = editFromFeed(home, R.id.txtPostDescription, "Walk - with  Ann and  Bob");
        untag(screen, "Ann");
        save(home, screen);
        fromFeed.fetch();
        assertEquals(1, fromFeed.getJSONArray("users_tagged_with").length());
        assertEquals(friends.get(1).getObjectId(), fromFeed.getJSONArray("users_tagged_with").getJSONObject(0).getString("id"));
        // This redraw only happens once save has handed the result back to home.
        topRow(home, R.id.txtPostDescription, "Walk - with  Bob");

        // Created after Walk, so it is the newest post and becomes the profile's first row.
        ParseObject fromProfile = taggedPost("Swim", friends.get(0), friends.get(1));
        ActivityProfile profile = ProfileTest.openOwnProfile(me);
        screen = editFromOwnProfile(profile);
        untag(screen, "Ann");
        save(profile, screen);
        fromProfile.fetch();
        assertEquals(1, fromProfile.getJSONArray("users_tagged_with").length());
        assertEquals(friends.get(1).getObjectId(), fromProfile.getJSONArray("users_tagged_with").getJSONObject(0).getString("id"));
    }

    @Test
    public void editingAnUntaggedPostUnderATaggedOneTagsNobodyFromTheFeedAndTheOwnProfile() throws Exception {
        signUpWithFriends("Uma");
        // Saved before the tagged post, so it sits below it at feed position 1.
        ParseObject lone = myPost("TEXT", "Lone note");
        lone.save();
        ParseObject stroll = taggedPost("Stroll with a friend", friends.get(0));
        ActivityHome home = openHome();
        // Waiting for row 1 ensures both rows are bound before the paging check.
        feedRow(home, 1, R.id.txtPostDescription, "Lone note");
        // Binding the last row asks once for a next page; its empty answer rebinds the rows.
        View nextPage = HomeFeedTest.feedOf(home).getView().findViewById(R.id.pBarBottom);
        idleUntil("next page", () -> nextPage.getVisibility() == View.GONE);
        // A look at the tagged post's edit screen first, then back.
        ActivityEditPost screen = editFromFeed(home, R.id.txtPostDescription, "Stroll with a friend - with  Uma");
        assertEquals("with Uma.", ((TextView) screen.findViewById(R.id.txtTaggedUsers)).getText().toString());
        screen.onBackPressed();
        screen = edit(home, feedRow(home, 1, R.id.txtPostDescription, "Lone note"));
        assertFalse(screen.findViewById(R.id.txtTaggedUsers).isShown());
        type(screen.findViewById(R.id.etDescription), " here");
        save(home, screen);
        lone.fetch();
        // getJSONArray would return null for a missing field, so this asserts that the field is
        // stored as an empty array, not left out.
        assertEquals(0, lone.getJSONArray("users_tagged_with").length());
        // " here" typed onto "Lone note" gives the new row text.
        feedRow(home, 1, R.id.txtPostDescription, "Lone note here");
        TestSupport.idleFor(200); // an edit screen detaches the own profile's list 100 ms after it opens

        ActivityProfile profile = ProfileTest.openOwnProfile(me);
        // The two rows are built once and reused for three edits, opened in turn from the same
        // profile.
        View[] rows = ownProfileRows(profile);
        screen = edit(profile, rows[0]);
        screen.onBackPressed();
        // rows[1] is the older, untagged post.
        screen = edit(profile, rows[1]);
        assertFalse(screen.findViewById(R.id.txtTaggedUsers).isShown());
        // Saved with no change, which must still leave the post untagged.
        save(profile, screen);
        lone.fetch();
        assertEquals(0, lone.getJSONArray("users_tagged_with").length());

        // Re-editing the tagged post without touching tags must keep its single tag.
        screen = edit(profile, rows[0]);
        assertEquals("with Uma.", ((TextView) screen.findViewById(R.id.txtTaggedUsers)).getText().toString());
        save(profile, screen);
        stroll.fetch();
        assertEquals(1, stroll.getJSONArray("users_tagged_with").length());
        assertEquals(friends.get(0).getObjectId(), stroll.getJSONArray("users_tagged_with").getJSONObject(0).getString("id"));
    }

    @Test
    public void editTextLinkAndTags() throws Exception {
        signUpWithFriends("Ann", "Bob");
        ParseObject post = myPost("URL", "Old text");
        post.put("link_title", "Old page");
        post.put("link_url", "http://127.0.0.1:1/old");
        // The tag entry is built by hand with id, name and username keys.
        JSONObject ann = new JSONObject().put("id", friends.get(0).getObjectId()).put("name", "Ann")
                .put("username", friends.get(0).getString("user_name"));
        post.put("users_tagged_with", new JSONArray().put(ann));
        post.save();
        ActivityHome home = openHome();
        // The served page's title is what the new link preview later shows.
        HttpServer server = servePage("New page");
        try {
            ActivityEditPost screen = editFromFeed(home, R.id.txtLinkTitle, "Old page");
            EditText text = screen.findViewById(R.id.etDescription);
            // The description loads with a trailing space after the old text.
            assertEquals("Old text ", text.getText().toString());
            assertEquals("Old page", ((TextView) screen.findViewById(R.id.txtTitle)).getText().toString());
            assertEquals("with Ann.", ((TextView) screen.findViewById(R.id.txtTaggedUsers)).getText().toString());

            // Cancelling the link hides the old preview block.
            screen.findViewById(R.id.imgCancelLink).performClick();
            assertFalse(screen.findViewById(R.id.rlayoutDesc).isShown());
            text.setText("");
            // The trailing space after the URL ends the word the link is taken from before the
            // preview is fetched.
            type(text, "New text " + pageUrl(server) + " ");
            TextView title = screen.findViewById(R.id.txtTitle);
            idleUntil("new preview", () -> title.getText().toString().equals("New page"));

            ActivityTagFriend tags = openTags(screen, R.id.rLayoutTagFriend);
            // Ann was already tagged, so tapping her unticks her; tapping Bob ticks him, leaving
            // only Bob.
            tapFriend(tags, "Ann");
            tapFriend(tags, "Bob");
            confirmTags(screen, tags);
            // After confirming, the tag line starts with a dash, unlike the "with Ann." shown on
            // load.
            assertEquals("-with Bob.", ((TextView) screen.findViewById(R.id.txtTaggedUsers)).getText().toString());
            save(home, screen);
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running.
            server.stop(0);
        }

        post.fetch();
        // Typed as "New text <url> ", stored without the trailing space.
        assertEquals("New text " + pageUrl(server), post.getString("description"));
        assertEquals("URL", post.getString("post_type"));
        assertEquals("New page", post.getString("link_title"));
        assertEquals(pageUrl(server), post.getString("link_url"));
        JSONArray with = post.getJSONArray("users_tagged_with");
        assertEquals(1, with.length());
        assertEquals(friends.get(1).getObjectId(), with.getJSONObject(0).getString("id"));
        topRow(home, R.id.txtLinkTitle, "New page");
    }

    @Test
    public void addPhotosToTextPostsFromTheFeedAndTheOwnProfile() throws Exception {
        signUpWithFriends();
        ParseObject fromFeed = myPost("TEXT", "Words first");
        fromFeed.save();
        ActivityHome home = openHome();
        ActivityEditPost screen = editFromFeed(home, R.id.txtPostDescription, "Words first");
        // Two images added to a TEXT post make it an ALBUM.
        pick(screen, R.id.rLayoutCamera, image("left"), image("right"));
        save(home, screen);
        fromFeed.fetch();
        assertEquals("ALBUM", fromFeed.getString("post_type"));
        List<ParseFile> media = fromFeed.getList("postmedia");
        assertEquals(2, media.size());
        for (ParseFile file : media) {
            // A non-empty download shows each file was uploaded.
            assertTrue(CreatePostTest.download(file.getUrl()).length > 0);
        }
        // For an image, the thumbnail entry points at the same file as the media entry.
        assertEquals(media.get(1).getUrl(), ((ParseFile) fromFeed.getList("thumbnail").get(1)).getUrl());
        assertEquals(Arrays.asList("IMAGE", "IMAGE"), fromFeed.getList("media_types"));
        // Each item gets an empty description, one per media entry.
        assertEquals(Arrays.asList("", ""), fromFeed.getList("media_description"));
        androidx.viewpager.widget.ViewPager pager = topRow(home, R.id.txtPostDescription, "Words first").findViewById(R.id.viewPagerMedia);
        idleUntil("album row", () -> pager.isShown() && pager.getAdapter() != null && pager.getAdapter().getCount() == 2);

        ParseObject fromProfile = myPost("TEXT", "Words later");
        fromProfile.save();
        ActivityProfile profile = ProfileTest.openOwnProfile(me);
        screen = editFromOwnProfile(profile);
        ListView list = profile.findViewById(R.id.listPosts);
        // A single image makes the post IMAGE, not ALBUM.
        pick(screen, R.id.rLayoutCamera, image("single"));
        save(profile, screen);
        // The edit screen detached the profile's list; the profile takes it back when it shows again.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(profile);
        fromProfile.fetch();
        assertEquals("IMAGE", fromProfile.getString("post_type"));
        media = fromProfile.getList("postmedia");
        assertEquals(1, media.size());
        assertTrue(CreatePostTest.download(media.get(0).getUrl()).length > 0);
        assertEquals(Arrays.asList("IMAGE"), fromProfile.getList("media_types"));
        // The newest row must show its single-image layout once both posts are listed.
        idleUntil("image row", () -> ProfileTest.postCount(list) == 2 && list.getAdapter()
                .getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.rLayoutPostSingleImage).getVisibility() == View.VISIBLE);
    }

    @Test
    public void editAlbumAddsAndRemovesMedia() throws Exception {
        signUpWithFriends();
        List<ParseFile> stored = new ArrayList<>();
        for (String name : new String[] {"one", "two"}) {
            ParseFile file = new ParseFile(name + ".jpg", Files.readAllBytes(image(name).toPath()));
            // Files are saved first so the post refers to stored files.
            file.save();
            stored.add(file);
        }
        ParseObject post = myPost("ALBUM", "Old album");
        post.put("postmedia", stored);
        post.put("thumbnail", stored);
        post.put("media_types", Arrays.asList("IMAGE", "IMAGE"));
        post.put("media_description", Arrays.asList("", ""));
        post.save();
        ActivityHome home = openHome();
        ActivityEditPost screen = editFromFeed(home, R.id.txtPostDescription, "Old album");
        ViewGroup cards = screen.findViewById(R.id.layoutImageVideo);
        // One card per stored item, and each card shows a close control.
        assertEquals(2, cards.getChildCount());
        assertTrue(closeIcon(cards, 0).isShown());

        File[] eight = new File[8];
        for (int i = 0; i < 8; i++) {
            eight[i] = image("new" + i);
        }
        Intent gallery = pick(screen, R.id.rLayoutCamera, eight);
        // The gallery may return at most 8 more items: ten in all, minus the two already on the
        // post.
        assertEquals(8, gallery.getIntExtra("max_selected_items", 0));
        assertEquals(10, cards.getChildCount());
        // Card 9 is the last new item; its picture loads asynchronously.
        idleUntil("new item previewed", () -> picture(cards.getChildAt(9)).getDrawable() != null);
        screen.findViewById(R.id.rLayoutCamera).performClick();
        // At ten items, tapping the camera starts nothing and only shows the limit message, which
        // then goes away.
        assertNull(shadowOf(screen).getNextStartedActivity());
        View root = screen.findViewById(R.id.coordinatorLayout);
        idleUntil("limit message", () -> shownTexts(root).contains(screen.getString(R.string.create_post2)));
        idleUntil("limit message gone", () -> !shownTexts(root).contains(screen.getString(R.string.create_post2)));

        // Cards are [one, two, new0..new7]; removing index 0 leaves [two, new0..new7], and seven
        // removals at index 1 take new0 to new6, leaving [two, new7].
        closeIcon(cards, 0).performClick();
        for (int i = 0; i < 7; i++) {
            closeIcon(cards, 1).performClick();
        }
        assertEquals(2, cards.getChildCount());
        File clip = CreatePostTest.video("clip");
        // Picking the clip gives [two, new7, clip]; removing index 1 leaves [two, clip].
        pick(screen, R.id.rLayoutCamera, clip);
        assertEquals(3, cards.getChildCount());
        closeIcon(cards, 1).performClick();
        assertEquals(2, cards.getChildCount());

        EditText text = screen.findViewById(R.id.etDescription);
        text.setText("");
        screen.findViewById(R.id.CreatePost).performClick();
        // An empty description is refused with a message, and the screen stays open.
        idleUntil("description asked for", () -> shownTexts(root).contains(screen.getString(R.string.titulo_edit3)));
        assertFalse(screen.isFinishing());
        HttpServer server = servePage("Album page");
        try {
            type(text, "New album " + pageUrl(server) + " xx");
            // Deleting "xx" leaves a trailing space after the URL; the stored description drops
            // it.
            text.getText().delete(text.length() - 2, text.length());
            save(home, screen);
        } finally {
            server.stop(0);
        }

        post.fetch();
        String description = "New album " + pageUrl(server);
        assertEquals(description, post.getString("description"));
        assertEquals("a link typed into an album keeps it an album", "ALBUM", post.getString("post_type"));
        List<ParseFile> media = post.getList("postmedia");
        assertEquals(2, media.size());
        // Media order follows the cards: the second stored image first, then the clip.
        assertEquals(stored.get(1).getUrl(), media.get(0).getUrl());
        assertArrayEquals(Files.readAllBytes(clip.toPath()), CreatePostTest.download(media.get(1).getUrl()));
        List<ParseFile> thumbnails = post.getList("thumbnail");
        // The clip's thumbnail entry points at the same file as its media entry.
        assertEquals(media.get(1).getUrl(), thumbnails.get(1).getUrl());
        assertEquals(Arrays.asList("IMAGE", "VIDEO"), post.getList("media_types"));
        // The feed row must show the new description once the result is handed back.
        topRow(home, R.id.txtPostDescription, description);
    }
}

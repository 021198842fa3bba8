/*
 * Tests the Explore page of ActivityHome and the user and hashtag search of ActivitySearch against
 * seeded Parse data. Small helpers read private list fields by reflection, read the texts of the
 * laid-out rows, and find a row by its text. Further helpers seed a post for every suggested tag
 * and make the current user blocked by someone else. assertChipsCarryTheirOwnPosts cross-checks
 * each tag chip against the Hashtags and Hashtag_posts rows, and both tests use it.
 */
package com.fenranix;

import static com.fenranix.HomeFeedTest.idleUntil;
import static com.fenranix.HomeFeedTest.post;
import static com.fenranix.HomeFeedTest.start;
import static com.fenranix.HomeFeedTest.startHome;
import static com.fenranix.HomeFeedTest.tag;
import static com.fenranix.TestSupport.awaitStarted;
import static com.fenranix.TestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.models.HashTagPostGetSet;
import com.models.UserPostsGetSet;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/** Explore (ActivityHome tab 1) and search (ActivitySearch: users and hashtags). */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void pauseFrames() {
        // Pauses the shadow choreographer so frame callbacks don't run on their own during the
        // tests.
        ShadowChoreographer.setPaused(true);
    }

    /** A private field of a screen part: the data behind what a list shows. */
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        // getDeclaredField only looks at the runtime class itself, so a field declared in a
        // superclass is not found. Reflection failures become an AssertionError, so the test fails
        // instead of throwing a checked exception.
        try {
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Covers only the rows the RecyclerView has laid out as children, not every adapter item. The
     * id must name a TextView in each row, or the cast fails.
     */
    static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }

    /**
     * Returns the first laid-out row whose TextView with the given id shows exactly that text. If
     * no row matches, it fails with "<text> not shown".
     */
    static View child(RecyclerView list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(id)).getText().toString().equals(text)) {
                return row;
            }
        }
        throw new AssertionError(text + " not shown");
    }

    /** Every suggested tag gets a post of its own, so each chip has a post to find. */
    static void tagEverySuggestion() throws Exception {
        // Writes one TEXT post per name in the username_tags array and tags it with that name, so
        // each suggested tag has a post to be found.
        for (String name : RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.username_tags)) {
            tag(post("TEXT", "about " + name), name);
        }
    }

    /** Another user blocks this one, who is then logged in again. */
    static void blockedBy(ParseUser me) throws Exception {
        // Signs up a new user, adds the given user's id to its blockedUsers list and saves it. The
        // given user is then logged back in, so later calls run as them.
        ParseUser blocker = TestSupport.signUpUser("Blocker");
        blocker.put("blockedUsers", Arrays.asList(me.getObjectId()));
        blocker.save();
        TestSupport.logIn(me);
    }

    /** Each chip carries a post that was tagged with the chip's own tag, and no tag comes twice. */
    static void assertChipsCarryTheirOwnPosts(List<HashTagPostGetSet> chips) throws Exception {
        // Each chip's name may appear once. Every objectId of a Hashtags row with that name is
        // collected, and the first Hashtag_posts row for the chip's post must point at one of
        // them. For example, if tag x has Hashtags id h1, the chip for post p passes only when p's
        // first link has hashtag_id h1.
        assertFalse(chips.isEmpty());
        List<String> names = new ArrayList<>();
        for (HashTagPostGetSet chip : chips) {
            assertFalse(chip.getTagName(), names.contains(chip.getTagName()));
            names.add(chip.getTagName());
            List<String> tagIds = new ArrayList<>();
            for (ParseObject tag : rows("Hashtags", "name", chip.getTagName())) {
                tagIds.add(tag.getObjectId());
            }
            List<ParseObject> links = rows("Hashtag_posts", "post_id", chip.getPostId());
            assertFalse(chip.getTagName(), links.isEmpty());
            assertTrue(chip.getTagName(), tagIds.contains(links.get(0).getString("hashtag_id")));
        }
    }

    /**
     * Checks that Explore lists only public media from users who haven't blocked the viewer,
     * newest first, and that tiles and tag chips open their screens.
     */
    @Test
    public void exploreShowsRecentPublicMediaAndTagChips() throws Exception {
        TestSupport.signUpUser("Shooter");
        tagEverySuggestion();
        // This image post comes after the tagged text posts and before the excluded ones, so it
        // must be the first tile.
        ParseObject photo = post("IMAGE", "explore photo");
        photo.remove("thumbnail");
        photo.save();
        // Setting profile_type to "0" before posting makes the next image one Explore must leave
        // out.
        ParseUser hidden = TestSupport.signUpUser("Hidden");
        hidden.put("profile_type", "0");
        hidden.save();
        ParseObject privatePhoto = post("IMAGE", "private photo");
        ParseUser blocker = TestSupport.signUpUser("Blocker");
        ParseObject blockerPhoto = post("ALBUM", "blocker album");
        ParseUser me = TestSupport.signUpUser("Explorer");
        // The blocker adds the explorer to blockedUsers, so the blocker's album must not show.
        // blockedBy then adds a second blocker and logs the explorer back in.
        TestSupport.logIn(blocker);
        blocker.put("blockedUsers", Arrays.asList(me.getObjectId()));
        blocker.save();
        blockedBy(me);

        // The unnumbered statement that follows clicks the second view in the TabLayout's tab
        // strip, which opens the Explore page.
        ActivityHome home = startHome();
        ((ViewGroup) ((com.google.android.material.tabs.TabLayout) home.findViewById(R.id.tabs)).getChildAt(0))
                .getChildAt(1).performClick();
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so this
        // finds the page at position 1 once the pager has added it.
        String page = "android:switcher:" + R.id.viewpager + ":1";
        idleUntil("explore page", () -> home.getSupportFragmentManager().findFragmentByTag(page) != null
                && home.getSupportFragmentManager().findFragmentByTag(page).getView() != null);
        Fragment explore = home.getSupportFragmentManager().findFragmentByTag(page);
        RecyclerView grid = explore.getView().findViewById(R.id.mRecyclerView);
        RecyclerView chips = explore.getView().findViewById(R.id.mRecyclerViewTags);
        // Waits for grid rows, visible chips and at least one chip row, because both lists fill in
        // from background queries.
        idleUntil("tiles and chips", () -> grid.getChildCount() > 0 && chips.isShown() && chips.getChildCount() > 0);

        List<String> shown = new ArrayList<>();
        // Reads the page's own tile list, so the order and filtering are checked on every tile,
        // not just the laid-out ones.
        for (UserPostsGetSet tile : SearchTest.<List<UserPostsGetSet>>field(explore, "listUserPostsFinal")) {
            assertTrue(tile.getPost_type(), Arrays.asList("IMAGE", "VIDEO", "ALBUM").contains(tile.getPost_type()));
            shown.add(tile.getPostId());
        }
        assertEquals(photo.getObjectId(), shown.get(0));
        assertFalse(shown.contains(privatePhoto.getObjectId()));
        assertFalse(shown.contains(blockerPhoto.getObjectId()));
        // The first grid row is the newest photo, so its details screen must receive that post's
        // id.
        grid.getChildAt(0).findViewById(R.id.rlImg).performClick();
        Intent details = awaitStarted(home);
        assertEquals(ActivityPostDetails.class.getName(), details.getComponent().getClassName());
        assertEquals(photo.getObjectId(), details.getStringExtra("postId"));

        assertChipsCarryTheirOwnPosts(field(explore, "listPostTags"));
        TextView chip = chips.getChildAt(0).findViewById(R.id.txtPostName);
        chip.performClick();
        // The chip shows the tag without its "#", and the listing intent must carry the tag with
        // the "#" put back.
        Intent listing = awaitStarted(home);
        assertEquals(ActivityPostsListing.class.getName(), listing.getComponent().getClassName());
        assertEquals("#" + chip.getText(), listing.getStringExtra("hashtag"));
        ActivityPostsListing posts = start(ActivityPostsListing.class, listing);
        // Starting the listing and finding the row for the post written for that tag shows the
        // chip's tag really leads to its post.
        HomeFeedTest.row(posts.getWindow().getDecorView(), "about #" + chip.getText());
    }

    /**
     * Checks empty-text suggestions, a text search over users and tags, following a result, and
     * opening a user and a tag.
     */
    @Test
    public void searchFindsUsersAndTagsFollowsAndSuggests() throws Exception {
        // A unique prefix keeps other tests' users and tags out of the results, so exactly two
        // users can match.
        String prefix = TestSupport.unique("Zq");
        ParseUser ann = TestSupport.signUpUser(prefix + "ann");
        // Only the first user gets a profile_image, so that user is the one the empty-text
        // suggestions must include.
        ParseFile photo = new ParseFile("image.jpeg", new byte[] {1, 2, 3});
        photo.save();
        ann.put("profile_image", photo);
        ann.save();
        String tagName = "#" + prefix.toLowerCase() + "tag";
        tag(post("TEXT", "tagged " + tagName), tagName);
        // A tag named like the real one plus "s" also matches the search text but has no posts, so
        // the expected one-row tag result shows it is left out.
        ParseObject emptyTag = new ParseObject("Hashtags");   // a matching tag whose only post is gone
        emptyTag.put("name", tagName + "s");
        emptyTag.save();
        ParseUser bob = TestSupport.signUpUser(prefix + "bob");
        ParseUser seeker = TestSupport.signUpUser("Seeker");
        tagEverySuggestion();
        // Each call signs up a separate blocker, and the searcher ends up logged in again.
        blockedBy(seeker);
        blockedBy(seeker);

        ActivityHome home = startHome();
        home.findViewById(R.id.imgBusca).performClick();
        ActivitySearch search = start(ActivitySearch.class, awaitStarted(home));
        idleUntil("search pages", () -> search.findViewById(R.id.recycler_viewUsers) != null
                && search.findViewById(R.id.recycler_viewHashTags) != null);
        RecyclerView users = search.findViewById(R.id.recycler_viewUsers);
        RecyclerView tags = search.findViewById(R.id.recycler_viewHashTags);
        // empty text: newest users with a photo, and suggested tags
        idleUntil("suggestions", () -> users.getChildCount() > 0 && tags.getChildCount() > 0
                && texts(users, R.id.txtUserName).contains(ann.getUsername()));
        // get() fails the test if no HashTagFragment is attached to the search screen.
        Fragment tagPage = search.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.zalnevan.HashTagFragment).findFirst().get();
        assertChipsCarryTheirOwnPosts(field(tagPage, "listPostTags"));

        EditText text = search.findViewById(R.id.etSearchUser);
        // The search text is the prefix in lowercase. The results must then list both prefixed
        // users and exactly one tag, shown without its "#".
        text.setText(prefix.toLowerCase());
        idleUntil("results", () -> texts(users, R.id.txtUserName).size() == 2
                && texts(tags, R.id.txtPostName).equals(Arrays.asList(tagName.substring(1))));
        assertTrue(texts(users, R.id.txtUserName).containsAll(Arrays.asList(ann.getUsername(), bob.getUsername())));

        // Following waits for three things: the row switching to its unfollow button, exactly one
        // User_follow row from the current user to the followed user, and exactly one follow_user
        // notification addressed to them.
        View bobRow = child(users, R.id.txtUserName, bob.getUsername());
        bobRow.findViewById(R.id.rLayoutFollow).performClick();
        idleUntil("followed", () -> bobRow.findViewById(R.id.rLayoutUnFollow).isShown()
                && HomeFeedTest.count("User_follow", "follower_id", ParseUser.getCurrentUser().getObjectId(),
                "followed_id", bob.getObjectId()) == 1
                && HomeFeedTest.count("Notifications", "to_id", bob.getObjectId(), "notification_type", "follow_user") == 1);
        assertEquals("1", rows("User_follow", "followed_id", bob.getObjectId()).get(0).getString("status"));
        assertFalse(bobRow.findViewById(R.id.rLayoutFollow).isShown());

        // Tapping a user row's main area opens that user's profile, with the user's objectId as
        // the userId extra.
        child(users, R.id.txtUserName, ann.getUsername()).findViewById(R.id.rLayoutMain).performClick();
        Intent profile = awaitStarted(search);
        assertEquals(ActivityUserProfile.class.getName(), profile.getComponent().getClassName());
        assertEquals(ann.getObjectId(), profile.getStringExtra("userId"));

        // The only tag row is the one with a post, and its listing intent carries the full tag,
        // "#" included.
        tags.getChildAt(0).findViewById(R.id.rLayoutMain).performClick();
        Intent listing = awaitStarted(search);
        assertEquals(ActivityPostsListing.class.getName(), listing.getComponent().getClassName());
        assertEquals(tagName, listing.getStringExtra("hashtag"));

        // Clearing the text brings back the suggestions, which show more than one tag unlike the
        // single search result.
        text.setText("");
        idleUntil("suggestions again", () -> texts(users, R.id.txtUserName).contains(ann.getUsername())
                && texts(tags, R.id.txtPostName).size() > 1);
    }
}

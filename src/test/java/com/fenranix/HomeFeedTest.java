/*
 * Drives the home screen and the other post lists under Robolectric against a Parse server: each
 * test signs users up, seeds Post, Hashtags, Hashtag_posts and User_follow rows through the
 * helpers, starts a screen, finds rows by their description text and clicks views inside them.
 * Frames stay paused, so the local idleUntil and idleFor move the main looper clock on in 20 ms
 * steps while real time bounds the wait. row() joins that loop with findRow and scrollLists to
 * bring a row into layout before it is used. Launched screens are checked through the intents they
 * start, and server effects by querying again with fetch and count.
 */
package com.fenranix;

import static com.fenranix.TestSupport.awaitStarted;
import static com.fenranix.TestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.client.Firebase;
import com.google.android.material.tabs.TabLayout;
import com.meldeto.HashAdapter;
import com.meldeto.HomeAdapter;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.utils.Config;
import com.utils.SessionManager;
import com.zalnevan.HomeFragment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/** Home: tabs, the feed, post rows (like, open, menu, video), the unread-chat mark. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    /**
     * Spinners and shimmers animate forever; with frames that move the clock on by themselves,
     * idling would never end. Frames run here only as idleUntil moves the clock on.
     */
    @Before
    public void pauseFrames() {
        // Paused before the 1000 ms idle below, so from here on every clock step comes from the
        // idle helpers rather than from frames.
        ShadowChoreographer.setPaused(true);
        // let server answers still due to an earlier test's screens arrive before this test's home opens
        TestSupport.idleFor(1000);
    }

    /** Like TestSupport.idleUntil, but moves the clock on so that layout and delayed work run. */
    static void idleUntil(String what, BooleanSupplier condition) {
        // The deadline is real time, not looper time: for up to 20 s, each pass moves the looper
        // clock on by 20 ms and then sleeps 20 ms so work on other threads, such as server
        // replies, has real time to finish.
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Checked after idling, so even a condition that is already true costs one 20 ms step;
            // the helper never returns without running the looper at least once.
            if (condition.getAsBoolean()) {
                return;
            }
            // Fails only after a pass that found the condition false, so a condition that turns
            // true on the final pass still passes.
            assertTrue("timed out waiting for: " + what, System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The helper declares no checked exceptions, so an interrupt is turned into a test
                // failure that keeps its cause.
                throw new AssertionError(e);
            }
        }
    }

    static void idleFor(long millis) {
        // Waits by real time while the looper clock moves on in 20 ms steps; for idleFor(100) that
        // is about five passes and roughly 100 ms of looper time, less if passes run slow, since
        // the two clocks are not tied.
        long end = System.currentTimeMillis() + millis;
        idleUntil("time", () -> System.currentTimeMillis() >= end);
    }

    /** Saves a post of the signed-in user with the fields ActivityCreatePost writes. */
    static ParseObject post(String type, String description) throws Exception {
        // Every field is stamped with the current user's id, so the order of sign-ups, logIns and
        // posts in a test decides who wrote each post.
        ParseUser me = ParseUser.getCurrentUser();
        ParseObject post = new ParseObject("Post");
        post.put("post_type", type);
        post.put("time_stamp", new SimpleDateFormat("dd-MM-yyyy_HH:mm:ss a").format(new Date()));
        post.put("description", description);
        post.put("user_id", me.getObjectId());
        post.put("post_privacy", "1");
        post.put("profile_type", "1");
        post.put("user_like_post", new ArrayList<String>());
        // Counts are stored as strings; the like helper reads them back as "1" and "0", and the
        // comments intent is expected to carry "00" unchanged.
        post.put("like_count", "00");
        post.put("comment_count", "00");
        // Any type ending in URL, here URL and YOUTUBEURL, gets the link fields and no media; TEXT
        // gets neither.
        boolean link = type.endsWith("URL");
        post.put("link_title", link ? "Local page" : "");
        post.put("link_description", "");
        post.put("link_image_url", "");
        post.put("link_url", link ? "http://127.0.0.1:1337/parse/health" : "");
        post.put("user_account_status", "1");
        post.put("parent_id", ParseObject.createWithoutData("_User", me.getObjectId()));
        // Only IMAGE, VIDEO and ALBUM reach here; one saved three-byte file fills every media
        // slot, so an album's two slots hold the same file.
        if (!link && !type.equals("TEXT")) {
            ParseFile file = new ParseFile(type.equals("VIDEO") ? "clip.mp4" : "post.png", new byte[] {1, 2, 3});
            file.save();
            // n is 2 for ALBUM and 1 otherwise, so an album gets postmedia [file, file] and
            // media_types [IMAGE, IMAGE]; video_ratio is always the single pair 320 and 240.
            int n = type.equals("ALBUM") ? 2 : 1;
            post.put("postmedia", Collections.nCopies(n, file));
            post.put("thumbnail", Collections.nCopies(n, file));
            post.put("media_types", Collections.nCopies(n, type.equals("VIDEO") ? "VIDEO" : "IMAGE"));
            post.put("media_description", Collections.nCopies(n, description));
            post.put("video_ratio", Arrays.asList("320", "240"));
        }
        post.save();
        return post;
    }

    /** Links the post to the hashtag (made if missing; to each row of that name), as ActivityCreatePost does. */
    static void tag(ParseObject post, String name) throws Exception {
        // When several Hashtags rows share the name, the loop below links the post to each, so a
        // listing reached through any of them shows it.
        List<ParseObject> tags = rows("Hashtags", "name", name);
        if (tags.isEmpty()) {
            ParseObject tag = new ParseObject("Hashtags");
            tag.put("name", name);
            tag.save();
            tags = Arrays.asList(tag);
        }
        for (ParseObject tag : tags) {
            ParseObject link = new ParseObject("Hashtag_posts");
            link.put("hashtag_id", tag.getObjectId());
            link.put("post_id", post.getObjectId());
            // Both the plain id strings and the pointers are written; the delete test later checks
            // the removal through hashtag_id and post_id.
            link.put("parent_post", post);
            link.put("post_user", ParseObject.createWithoutData("_User", post.getString("user_id")));
            link.save();
        }
    }

    /** The signed-in user follows the other user (status "1", or "0" while pending), as ActivityUserProfile writes it. */
    static void follow(ParseUser other, String status) throws Exception {
        // The row is written as the current user, so a caller switches with TestSupport.logIn
        // before following on someone else's behalf, as the tagged-friends test does for Ann.
        ParseUser me = ParseUser.getCurrentUser();
        ParseObject row = new ParseObject("User_follow");
        row.put("follower_id", me.getObjectId());
        row.put("followed_id", other.getObjectId());
        row.put("status", status);
        row.put("parent_follower", ParseObject.createWithoutData("_User", me.getObjectId()));
        row.put("parent_following", ParseObject.createWithoutData("_User", other.getObjectId()));
        row.save();
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setClass fills in the component, so tests pass bare intents carrying only extras;
        // setup() then takes the activity through create, start, post-create, resume and visible.
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static ActivityHome startHome() {
        return start(ActivityHome.class, new Intent());
    }

    static HomeFragment feedOf(ActivityHome home) {
        // Returns the first HomeFragment held by the activity's fragment manager, or null before
        // the pager has made one; wait conditions check for null before calling feedSize or feed.
        for (androidx.fragment.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                return (HomeFragment) f;
            }
        }
        return null;
    }

    /** The view of the home tab holding this fragment class, once the pager made it. */
    static View page(ActivityHome home, Class<?> fragment) {
        // The one-slot array lets the lambda hand back what it found; the last matching fragment
        // wins, and the wait ends only once that fragment has a view, since getView is null before
        // its view exists.
        View[] view = new View[1];
        idleUntil(fragment.getSimpleName(), () -> {
            for (androidx.fragment.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (fragment.isInstance(f)) {
                    view[0] = f.getView();
                }
            }
            return view[0] != null;
        });
        return view[0];
    }

    static int feedSize(ActivityHome home) {
        RecyclerView.Adapter<?> adapter = feedOf(home).postRecycleView.getAdapter();
        // A list with no adapter yet counts as empty rather than failing, so early polls just keep
        // waiting.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** Descriptions of the feed rows laid out now, top first. */
    static List<String> feed(ActivityHome home) {
        // Only children laid out now are read, so the result's length is the number of rows on
        // screen, not the adapter's item count; feed(home).size() > 1 means at least two rows are
        // laid out.
        RecyclerView list = feedOf(home).postRecycleView;
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.txtPostDescription)).getText().toString());
        }
        return out;
    }

    /** The post row showing this description, scrolling its list until it is laid out. */
    static View row(View screen, String description) {
        View[] found = new View[1];
        // step counts the failed passes; each miss scrolls every list under the screen to step mod
        // 12, clamped to the list's last item, so the first miss goes to 0, the twelfth to 11 and
        // the thirteenth back to 0.
        int[] step = {0};
        idleUntil("row " + description, () -> {
            found[0] = findRow(screen, description);
            if (found[0] == null) {
                scrollLists(screen, step[0]++ % 12);
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static View findRow(View view, String description) {
        // Depth-first over the view tree; isShown skips descriptions under a hidden ancestor, such
        // as a page of another tab, and the text must match exactly, so appended tag text changes
        // what a caller must pass.
        if (view.getId() == R.id.txtPostDescription && view.isShown()
                && ((TextView) view).getText().toString().equals(description)) {
            View row = view;
            // Climbs from the description to the first ancestor whose subtree holds the like
            // button, taken as the row root; a description outside any row holding rImgLike would
            // climb past the root and end in an exception.
            while (row.findViewById(R.id.rImgLike) == null) {
                row = (View) row.getParent();
            }
            return row;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View row = findRow(((ViewGroup) view).getChildAt(i), description);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }

    private static void scrollLists(View view, int position) {
        // RecyclerViews scroll with scrollToPosition and ListViews with setSelection, both clamped
        // to the last item: position 7 in a three-item list goes to 2, and an empty list goes to
        // 0. Only other ViewGroups, including a RecyclerView without an adapter, are searched
        // further, so a list inside a list is not scrolled.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            RecyclerView list = (RecyclerView) view;
            list.scrollToPosition(Math.min(position, Math.max(0, list.getAdapter().getItemCount() - 1)));
        } else if (view instanceof ListView) {
            ListView list = (ListView) view;
            list.setSelection(Math.min(position, Math.max(0, list.getCount() - 1)));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                scrollLists(((ViewGroup) view).getChildAt(i), position);
            }
        }
    }

    /** Ends the view animations under this layout, as the frames Robolectric never draws would. */
    static void endAnimations(ViewGroup group) throws Exception {
        // onAnimationEnd is protected on View, hence the reflection; only the direct children of
        // the group that have an animation set get it, not deeper descendants.
        java.lang.reflect.Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i).getAnimation() != null) {
                end.invoke(group.getChildAt(i));
            }
        }
    }

    static int drawnFrom(View view) {
        // Reads the drawable resource the background was created from, so the like and mute icons
        // are compared by resource id.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * Any failed get, a deleted post included, gives null; the delete test waits on exactly that.
     */
    static ParseObject fetch(ParseObject post) {
        try {
            return ParseQuery.getQuery("Post").get(post.getObjectId());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Counts rows matching both equalities; a server error becomes an AssertionError so the helper
     * can sit inside wait lambdas, which cannot throw checked exceptions.
     */
    static int count(String className, String key, Object value, String key2, Object value2) {
        try {
            ParseQuery<ParseObject> query = ParseQuery.getQuery(className);
            query.whereEqualTo(key, value);
            query.whereEqualTo(key2, value2);
            return query.count();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks the link span over this text of a row's description. */
    static void clickLink(View row, String text) {
        // The description must be a Spanned; indexOf takes the first occurrence, so the text
        // should appear once, and exactly one ClickableSpan must overlap its range.
        TextView description = row.findViewById(R.id.txtPostDescription);
        Spanned spanned = (Spanned) description.getText();
        int start = spanned.toString().indexOf(text);
        ClickableSpan[] spans = spanned.getSpans(start, start + text.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        // The span's onClick is called directly with the description view rather than through
        // touch events.
        spans[0].onClick(description);
    }

    @Test
    public void tabsShowTheirTitlesAndBackReturnsToTheFeed() throws Exception {
        TestSupport.signUpUser("Tabby");
        ActivityHome home = startHome();
        TextView title = home.findViewById(R.id.titulotab);
        // The TabLayout's first child is its strip of tab views, indexed by tab position.
        ViewGroup strip = (ViewGroup) ((TabLayout) home.findViewById(R.id.tabs)).getChildAt(0);
        // Clicked in this order: tab 1 Explore, 3 Notifications, 4 Profile, 0 Home; each click
        // must move the pager to that index and set the shared title text.
        int[] tabs = {1, 3, 4, 0};
        String[] titles = {"Explore", "Notifications", "Profile", "Home"};
        for (int i = 0; i < tabs.length; i++) {
            strip.getChildAt(tabs[i]).performClick();
            idleFor(100);
            assertEquals(tabs[i], home.viewPager.getCurrentItem());
            assertEquals(titles[i], title.getText().toString());
        }
        // From the Profile tab, back returns to Home instead of closing the screen.
        strip.getChildAt(4).performClick();
        home.onBackPressed();
        idleFor(100);
        assertEquals(0, home.viewPager.getCurrentItem());
        assertEquals("Home", title.getText().toString());
        home.viewPager.setCurrentItem(2); // where a follow request moves the pager
        idleFor(100);
        home.onBackPressed();
        idleFor(100);
        assertEquals(0, home.viewPager.getCurrentItem());
        // From Home, back finishes the activity.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void feedShowsFollowedAndOwnPostsNewestFirstInPagesOfTen() throws Exception {
        // Seeding order sets the authors: the blocker, the friend with 11 posts, the pending user,
        // then the reader, who follows all three and writes last.
        ParseUser blocker = TestSupport.signUpUser("Blocker");
        post("TEXT", "blocked post");
        ParseUser friend = TestSupport.signUpUser("Friend");
        for (int i = 1; i <= 11; i++) {
            post("TEXT", "friend post " + i);
        }
        ParseUser pending = TestSupport.signUpUser("Pending");
        post("TEXT", "pending post");
        ParseUser me = TestSupport.signUpUser("Reader");
        follow(pending, "0");
        follow(friend, "1");
        follow(blocker, "1");
        post("TEXT", "my post");
        TestSupport.logIn(blocker);
        // The blocker lists the reader in its own blockedUsers, saved while signed in as the
        // blocker; the reader's feed must then leave out that post even though the reader follows
        // the blocker.
        blocker.put("blockedUsers", Arrays.asList(me.getObjectId()));
        blocker.save();
        TestSupport.logIn(me);

        ActivityHome home = startHome();
        // Visible to the reader are the friend's 11 posts and the reader's own, 12 in all; the
        // first page holds 10, newest first, so "my post", written last, leads and "friend post
        // 11" follows.
        idleUntil("first page", () -> feedOf(home) != null && feedSize(home) == 10 && feed(home).size() > 1);
        List<String> shown = feed(home);
        assertEquals("my post", shown.get(0));
        assertEquals("friend post 11", shown.get(1));
        // binding the last row loads the next page; posts of the blocker and of a pending follow are left out
        feedOf(home).postRecycleView.scrollToPosition(9);
        // The second page adds the other 2, giving 12; the recheck after 300 ms shows the count
        // stays at 12, with the blocked and pending posts absent.
        idleUntil("second page", () -> feedSize(home) == 12);
        idleFor(300);
        assertEquals(12, feedSize(home));
        // pulling down reloads from the top
        TestSupport.logIn(friend);
        post("TEXT", "friend post 12");
        TestSupport.logIn(me);
        feedOf(home).postRecycleView.scrollToPosition(0);
        idleFor(100);
        View pull = home.findViewById(R.id.swipeRefreshLayout);
        // A drawn-out drag: down at y 20, a move every 40 px down to 600 over 700 ms, then up;
        // event times start from the current uptime so they line up with the paused clock.
        long t = android.os.SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 40; y <= 600; y += 40) {
            pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + y, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 700, android.view.MotionEvent.ACTION_UP, 100, 600, 0));
        endAnimations((ViewGroup) pull);
        // After the reload the list is back to one page of 10, headed by the new post.
        idleUntil("reloaded", () -> feedSize(home) == 10 && feed(home).contains("friend post 12")
                && feed(home).get(0).equals("friend post 12"));
    }

    @Test
    public void emptyFeedShowsItsPanelWhichLeadsToExplore() throws Exception {
        TestSupport.signUpUser("Newcomer");
        ActivityHome home = startHome();
        // A new user follows no one and has no posts, so the feed shows its telaload panel; the
        // explore link inside it must move the pager to tab 1.
        idleUntil("empty panel", () -> feedOf(home) != null && feedOf(home).telaload.isShown());
        home.findViewById(R.id.txtExplorer).performClick();
        idleFor(100);
        assertEquals(1, home.viewPager.getCurrentItem());
        assertEquals("Explore", ((TextView) home.findViewById(R.id.titulotab)).getText().toString());
    }

    /** Likes, then unlikes, the post through its row's heart; checks the row and the server. */
    static void likeAndUnlike(View screen, ParseObject post, ParseUser author) {
        String description = post.getString("description");
        String me = ParseUser.getCurrentUser().getObjectId();
        // other is true when someone else wrote the post; only then are a like notification row
        // and a push log expected.
        boolean other = !author.getObjectId().equals(me);
        // Taken before the like, so the check below looks for the one row this like adds on top of
        // any already there.
        int notified = count("Notifications", "post_id", post.getObjectId(), "notification_type", "like");
        View row = row(screen, description);
        // The row changes at once, before any server reply: a filled heart and "1 like"; the
        // server state is polled afterwards.
        row.findViewById(R.id.rImgLike).performClick();
        assertEquals(R.drawable.ic_like_active, drawnFrom(row.findViewById(R.id.imgLike)));
        assertEquals("1 like", ((TextView) row.findViewById(R.id.txtLikeCount)).getText().toString());
        // Waits until like_count is "1", user_like_post holds the liker, exactly one Post_likes
        // row exists for the pair, and the notification count rose by one for someone else's post
        // or stayed put for one's own.
        idleUntil("like saved", () -> {
            ParseObject saved = fetch(post);
            return "1".equals(saved.getString("like_count")) && saved.getList("user_like_post").contains(me)
                    && count("Post_likes", "post_id", post.getObjectId(), "user_id", me) == 1
                    && count("Notifications", "post_id", post.getObjectId(), "notification_type", "like")
                    == notified + (other ? 1 : 0);
        });
        if (other) {
            idleUntil("push sent", () -> count("PushLog", "userId", author.getObjectId(), "byUser", me) > 0);
        }
        // The row is looked up again on each poll, since the list may have rebound it; the second
        // click waits for the heart to be enabled again.
        idleUntil("heart enabled", () -> row(screen, description).findViewById(R.id.rImgLike).isEnabled());
        View again = row(screen, description);
        again.findViewById(R.id.rImgLike).performClick();
        assertEquals(R.drawable.ic_like, drawnFrom(again.findViewById(R.id.imgLike)));
        // At zero the text is the plural "0 likes"; after unliking no Post_likes row may remain,
        // while notification rows are not checked.
        assertEquals("0 likes", ((TextView) again.findViewById(R.id.txtLikeCount)).getText().toString());
        idleUntil("unlike saved", () -> {
            ParseObject saved = fetch(post);
            return "0".equals(saved.getString("like_count")) && !saved.getList("user_like_post").contains(me)
                    && count("Post_likes", "post_id", post.getObjectId(), "user_id", me) == 0;
        });
        idleUntil("heart enabled", () -> row(screen, description).findViewById(R.id.rImgLike).isEnabled());
    }

    @Test
    public void likeAndUnlikeInEveryPostList() throws Exception {
        // Author writes three posts, one tagged; then Fan follows Author and writes one, and the
        // same helper runs on five lists: the feed, the hashtag listing, Author's profile, Fan's
        // own profile screen and the Profile tab.
        ParseUser author = TestSupport.signUpUser("Author");
        ParseObject inFeed = post("TEXT", "liked in the feed");
        String tagName = TestSupport.unique("#liked");
        ParseObject inTag = post("TEXT", "liked under a tag");
        tag(inTag, tagName);
        ParseObject onProfile = post("TEXT", "liked on the profile");
        ParseUser fan = TestSupport.signUpUser("Fan");
        follow(author, "1");
        ParseObject own = post("TEXT", "my own post");

        ActivityHome home = startHome();
        likeAndUnlike(page(home, HomeFragment.class), inFeed, author);

        Intent listing = new Intent().putExtra("fromSearch", "false").putExtra("hashtag", tagName)
                .putExtra("hashtagName", tagName).putExtra("count", "");
        likeAndUnlike(start(ActivityPostsListing.class, listing).getWindow().getDecorView(), inTag, author);

        Intent profile = new Intent().putExtra("userId", author.getObjectId()).putExtra("imgProfile", "")
                .putExtra("position", 0).putExtra("name", "Author").putExtra("username", author.getUsername());
        likeAndUnlike(start(ActivityUserProfile.class, profile).getWindow().getDecorView(), onProfile, author);

        Intent mine = new Intent().putExtra("userId", fan.getObjectId()).putExtra("imgProfile", "")
                .putExtra("username", fan.getUsername());
        // Fan likes a post of Fan's own, so neither here nor on the Profile tab is a notification
        // or push expected.
        likeAndUnlike(start(ActivityProfile.class, mine).getWindow().getDecorView(), own, fan);

        ((ViewGroup) ((TabLayout) home.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(4).performClick();
        // Strip child 4 is the Profile tab; page waits for its LoginUserProfileFragment to have a
        // view.
        likeAndUnlike(page(home, com.zalnevan.LoginUserProfileFragment.class), own, fan);
    }

    @Test
    public void rowOpensPostCommentsLikersAuthorsTagsAndLinks() throws Exception {
        ParseUser friend = TestSupport.signUpUser("Pal");
        // Pal writes the link post, Opener follows Pal, then Pal writes a photo mentioning Opener,
        // and Opener writes "mine".
        ParseObject link = post("URL", "a link");
        ParseUser me = TestSupport.signUpUser("Opener");
        follow(friend, "1");
        String tagName = TestSupport.unique("#open");
        TestSupport.logIn(friend);
        ParseObject photo = post("IMAGE", "photo " + tagName + " with @" + me.getUsername());
        // The mention is stored as a JSON array of id, name and username beside the "@username"
        // text in the description.
        JSONArray mention = new JSONArray().put(new JSONObject().put("id", me.getObjectId()).put("name", "Opener")
                .put("username", me.getUsername()));
        photo.put("tagged_users_in_desc", mention);
        photo.put("like_count", "1");
        photo.save();
        TestSupport.logIn(me);
        post("TEXT", "mine");

        ActivityHome home = startHome();
        View screen = page(home, HomeFragment.class);
        View row = row(screen, photo.getString("description"));
        row.findViewById(R.id.rLayoutTxt).performClick();
        // Each click below is checked through the next intent home started.
        Intent next = awaitStarted(home);
        assertEquals(ActivityPostDetails.class.getName(), next.getComponent().getClassName());
        assertEquals(photo.getObjectId(), next.getStringExtra("postId"));
        assertEquals(friend.getObjectId(), next.getStringExtra("AutorpostId"));
        assertEquals("homeScreen", next.getStringExtra("fromClass"));

        row.findViewById(R.id.imgPost).performClick();
        assertEquals(photo.getObjectId(), awaitStarted(home).getStringExtra("postId"));

        row.findViewById(R.id.txtCommentCount).performClick();
        next = awaitStarted(home);
        assertEquals(ActivityPostComments.class.getName(), next.getComponent().getClassName());
        assertEquals(photo.getObjectId(), next.getStringExtra("postId"));
        assertEquals(friend.getObjectId(), next.getStringExtra("userId"));
        // The comment count goes through as the stored string "00".
        assertEquals("00", next.getStringExtra("commentCount"));

        row.findViewById(R.id.rLayoutLike).performClick();
        next = awaitStarted(home);
        assertEquals(ActivityPostLikes.class.getName(), next.getComponent().getClassName());
        assertEquals(photo.getObjectId(), next.getStringExtra("postId"));

        row.findViewById(R.id.rLayoutUserDetails).performClick();
        next = awaitStarted(home);
        assertEquals(ActivityUserProfile.class.getName(), next.getComponent().getClassName());
        assertEquals(friend.getObjectId(), next.getStringExtra("userId"));

        // A mention of the signed-in user opens ActivityProfile, the own-profile screen, whereas
        // the author's name opened ActivityUserProfile.
        clickLink(row, "@" + me.getUsername());
        next = awaitStarted(home);
        assertEquals(ActivityProfile.class.getName(), next.getComponent().getClassName());
        assertEquals(me.getObjectId(), next.getStringExtra("userId"));

        clickLink(row, tagName);
        next = awaitStarted(home);
        assertEquals(ActivityPostsListing.class.getName(), next.getComponent().getClassName());
        assertEquals("false", next.getStringExtra("fromSearch"));
        assertEquals(tagName, next.getStringExtra("hashtag"));

        // The reader's own row leads to ActivityProfile as well, not to ActivityUserProfile.
        row(screen, "mine").findViewById(R.id.rLayoutUserDetails).performClick();
        next = awaitStarted(home);
        assertEquals(ActivityProfile.class.getName(), next.getComponent().getClassName());
        assertEquals(me.getObjectId(), next.getStringExtra("userId"));

        // The link card sends the link_url and link_title that post() set for URL types.
        row(screen, "a link").findViewById(R.id.card_viewUrl).performClick();
        next = awaitStarted(home);
        assertEquals(ActivityUrl.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1:1337/parse/health", next.getStringExtra("url"));
        assertEquals("Local page", next.getStringExtra("description"));
    }

    @Test
    public void taggedFriendsFollowTheDescriptionInEveryPostList() throws Exception {
        ParseUser ann = TestSupport.signUpUser("Ann");
        ParseUser bob = TestSupport.signUpUser("Bob");
        ParseUser cid = TestSupport.signUpUser("Cid");
        ParseUser me = TestSupport.signUpUser("Walker");
        String tagName = TestSupport.unique("#river");
        String[] descriptions = {"nobody along", "alone", "walk by the river " + tagName, "a crowd"};
        // Post i is tagged with the first i users: none, Ann, Ann and Bob, then all three.
        ParseUser[][] tagged = {{}, {ann}, {ann, bob}, {ann, bob, cid}};
        for (int i = 0; i < descriptions.length; i++) {
            ParseObject post = post("TEXT", descriptions[i]);
            post.put("users_tagged_with", TestSupport.taggedWith(tagged[i]));
            post.save();
            tag(post, tagName);
        }
        // newest first, so the untagged row is bound after the tagged ones; names come capitalised with a space before each word
        String[] shown = {"a crowd - with  Ann and 2 others", "walk by the river " + tagName + " - with  Ann and  Bob",
                "alone - with  Ann", "nobody along"};

        ActivityHome home = startHome();
        View feed = page(home, HomeFragment.class);
        // In the feed each row's text is the description plus the tag suffix: one name, two names
        // joined by "and", or the first name and a count of the others.
        for (String text : shown) {
            row(feed, text);
        }
        clickLink(row(feed, shown[2]), "Ann");
        Intent next = awaitStarted(home);
        assertEquals(ActivityUserProfile.class.getName(), next.getComponent().getClassName());
        assertEquals(ann.getObjectId(), next.getStringExtra("userId"));
        // In the river row each name and the hashtag is its own link.
        clickLink(row(feed, shown[1]), "Bob");
        assertEquals(bob.getObjectId(), awaitStarted(home).getStringExtra("userId"));
        clickLink(row(feed, shown[1]), tagName);
        assertEquals(tagName, awaitStarted(home).getStringExtra("hashtag").trim()); // the listing trims it

        ((ViewGroup) ((TabLayout) home.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(4).performClick();
        View tab = page(home, com.zalnevan.LoginUserProfileFragment.class);
        // On the Profile tab rows are found by the bare descriptions, so there the description
        // text carries no tagged names.
        for (String text : descriptions) {
            row(tab, text);
        }

        Intent listing = new Intent().putExtra("fromSearch", "false").putExtra("hashtag", tagName)
                .putExtra("hashtagName", tagName).putExtra("count", "");
        ActivityPostsListing hashtag = start(ActivityPostsListing.class, listing);
        // The hashtag listing shows the same suffixed texts as the feed.
        for (String text : shown) {
            row(hashtag.getWindow().getDecorView(), text);
        }
        clickLink(row(hashtag.getWindow().getDecorView(), shown[0]), "Ann");
        assertEquals(ann.getObjectId(), awaitStarted(hashtag).getStringExtra("userId"));

        Intent mine = new Intent().putExtra("userId", me.getObjectId()).putExtra("imgProfile", "")
                .putExtra("username", me.getUsername());
        View own = start(ActivityProfile.class, mine).getWindow().getDecorView();
        for (String text : descriptions) {
            row(own, text);
        }
        // Ann follows Walker with status "1", and Walker's profile is then opened while signed in
        // as Ann.
        TestSupport.logIn(ann);
        follow(me, "1");
        Intent profile = new Intent().putExtra("userId", me.getObjectId()).putExtra("imgProfile", "")
                .putExtra("position", 0).putExtra("name", "Walker").putExtra("username", me.getUsername());
        View other = start(ActivityUserProfile.class, profile).getWindow().getDecorView();
        for (String text : descriptions) {
            row(other, text);
        }
    }

    @Test
    public void hashtagListingSharesEveryPostType() throws Exception {
        TestSupport.signUpUser("Sharer");
        String tagName = TestSupport.unique("#share");
        for (String type : new String[] {"IMAGE", "ALBUM", "YOUTUBEURL"}) {
            tag(post(type, "a " + type), tagName);
        }
        Intent listing = new Intent().putExtra("fromSearch", "false").putExtra("hashtag", tagName)
                .putExtra("hashtagName", tagName).putExtra("count", "");
        ActivityPostsListing screen = start(ActivityPostsListing.class, listing);
        for (String type : new String[] {"IMAGE", "ALBUM", "YOUTUBEURL"}) {
            row(screen.getWindow().getDecorView(), "a " + type).findViewById(R.id.imgMore).performClick();
            // HashAdapter keeps its popup in the static mDropdown, so the menu just opened by
            // imgMore is reached through the class.
            HashAdapter.mDropdown.getContentView().findViewById(R.id.txtShare).performClick();
            // The started intent is a chooser carrying the send intent in EXTRA_INTENT.
            Intent share = awaitStarted(screen).getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            String text = share.getStringExtra(Intent.EXTRA_TEXT);
            // Image and album shares add a newline and a media URL on the local server; the
            // YouTube-URL post shares only its description.
            assertTrue(text, type.equals("YOUTUBEURL") ? text.equals("a YOUTUBEURL")
                    : text.startsWith("a " + type + "\nhttp://127.0.0.1:1337/"));
        }
    }

    @Test
    public void mentionOnOwnProfileOpensTheMentionedUser() throws Exception {
        ParseUser friend = TestSupport.signUpUser("Buddy");
        ParseUser me = TestSupport.signUpUser("Teller");
        ParseObject mine = post("TEXT", "hi @" + friend.getUsername());
        mine.put("tagged_users_in_desc", new JSONArray().put(new JSONObject().put("id", friend.getObjectId())
                .put("name", "Buddy").put("username", friend.getUsername())));
        mine.save();
        Intent intent = new Intent().putExtra("userId", me.getObjectId()).putExtra("imgProfile", "")
                .putExtra("username", me.getUsername());
        ActivityProfile profile = start(ActivityProfile.class, intent);
        // On one's own profile, a mention of another user opens ActivityUserProfile for that user.
        clickLink(row(profile.getWindow().getDecorView(), mine.getString("description")), "@" + friend.getUsername());
        Intent next = awaitStarted(profile);
        assertEquals(ActivityUserProfile.class.getName(), next.getComponent().getClassName());
        assertEquals(friend.getObjectId(), next.getStringExtra("userId"));
    }

    @Test
    public void rowMenuSharesEditsDeletesAndReports() throws Exception {
        ParseUser friend = TestSupport.signUpUser("Poster");
        ParseObject theirs = post("IMAGE", "their photo");
        TestSupport.signUpUser("Owner");
        follow(friend, "1");
        ParseObject mine = post("TEXT", "my words");
        String tagName = TestSupport.unique("#gone");
        tag(mine, tagName);
        // The tag's id is kept now to check afterwards that the post's Hashtag_posts rows go with
        // it.
        String tagId = rows("Hashtags", "name", tagName).get(0).getObjectId();

        ActivityHome home = startHome();
        View screen = page(home, HomeFragment.class);
        row(screen, "my words").findViewById(R.id.imgMore).performClick();
        HomeAdapter.mDropdown.getContentView().findViewById(R.id.txtShare).performClick();
        Intent chooser = awaitStarted(home);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("my words", share.getStringExtra(Intent.EXTRA_TEXT));

        row(screen, "their photo").findViewById(R.id.imgMore).performClick();
        HomeAdapter.mDropdown.getContentView().findViewById(R.id.txtShare).performClick();
        share = awaitStarted(home).getParcelableExtra(Intent.EXTRA_INTENT);
        // Expected text is the description, a newline and the first media file's URL, or an empty
        // URL when postmedia does not hold a ParseFile.
        String url = theirs.getList("postmedia").get(0) instanceof ParseFile
                ? ((ParseFile) theirs.getList("postmedia").get(0)).getUrl() : "";
        assertEquals("their photo\n" + url, share.getStringExtra(Intent.EXTRA_TEXT));

        row(screen, "my words").findViewById(R.id.imgMore).performClick();
        HomeAdapter.mDropdown.getContentView().findViewById(R.id.txtEdit).performClick();
        // Editing is started for a result with request code 25, carrying the post's id,
        // description and type.
        org.robolectric.shadows.ShadowActivity.IntentForResult edit = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ActivityEditPost.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(25, edit.requestCode);
        assertEquals(mine.getObjectId(), edit.intent.getStringExtra("post_id"));
        assertEquals("my words", edit.intent.getStringExtra("post_description"));
        assertEquals("TEXT", edit.intent.getStringExtra("post_type"));

        row(screen, "their photo").findViewById(R.id.imgMore).performClick();
        HomeAdapter.mDropdown.getContentView().findViewById(R.id.txtReportAbuse).performClick();
        TestSupport.awaitToast("Thanks. The post has been reported.");
        // The report leaves exactly one Report_abuse row for this post and the signed-in user.
        assertEquals(1, count("Report_abuse", "post_id", theirs.getObjectId(), "user_id",
                ParseUser.getCurrentUser().getObjectId()));

        row(screen, "my words").findViewById(R.id.imgMore).performClick();
        HomeAdapter.mDropdown.getContentView().findViewById(R.id.txtDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deletion asks for confirmation first; the post and its Hashtag_posts rows for this tag
        // must both be gone from the server.
        idleUntil("post deleted", () -> fetch(mine) == null && count("Hashtag_posts", "post_id", mine.getObjectId(),
                "hashtag_id", tagId) == 0);
        // The deleted row leaves the list while the other post's row stays.
        idleUntil("row removed", () -> findRow(screen, "my words") == null && findRow(screen, "their photo") != null);
    }

    @Test
    public void videoRowPlaysAsTheAutoplaySettingsSay() throws Exception {
        TestSupport.signUpUser("Viewer");
        ParseObject video = post("VIDEO", "my clip");
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());

        // Built through its controller so this first home can be paused, stopped and destroyed
        // before the second opens.
        org.robolectric.android.controller.ActivityController<ActivityHome> first =
                Robolectric.buildActivity(ActivityHome.class).setup();
        ActivityHome home = first.get();
        View row = row(page(home, HomeFragment.class), "my clip");
        // With autoplay not yet stored, the row shows the play icon instead of the video view, and
        // tapping play opens the post details.
        assertFalse(row.findViewById(R.id.videoView).isShown());
        assertTrue(row.findViewById(R.id.img_play_video).isShown());
        row.findViewById(R.id.img_play_video).performClick();
        Intent next = awaitStarted(home);
        assertEquals(ActivityPostDetails.class.getName(), next.getComponent().getClassName());
        assertEquals(video.getObjectId(), next.getStringExtra("postId"));

        session.storeAutoPlayVideoStatus(true);
        first.pause().stop().destroy();
        TestSupport.idleFor(1500); // the first screen's late server answers arrive before the second opens
        home = startHome();
        row = row(page(home, HomeFragment.class), "my clip");
        com.utils.CustomTextureVideoView player = row.findViewById(R.id.videoView);
        assertTrue(player.isShown());
        String url = ((ParseFile) video.getList("postmedia").get(0)).getUrl();
        // ShadowMediaPlayer needs media info for the data source before it can prepare it: here
        // 5000 ms long with no preparation delay.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(url),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(5000, 0));
        // Sound taps before the video is prepared only flip the icon.
        row.findViewById(R.id.rLayoutPostYoutTubeVideo).performClick();
        row.findViewById(R.id.imgUnmute).performClick();
        assertEquals(R.drawable.mute, drawnFrom(row.findViewById(R.id.imgUnmute)));
        // Robolectric draws no surface, so the texture callback is called by hand to let the
        // player start.
        player.onSurfaceTextureAvailable(new android.graphics.SurfaceTexture(0), 320, 240);
        idleUntil("playing", () -> player.getCurrentPosition() > 0);
        View sound = row.findViewById(R.id.imgUnmute);
        idleUntil("sound toggle shown", sound::isShown);
        // Once playing, the toggle still shows mute, and each tap then switches between the unmute
        // and mute icons.
        assertEquals(R.drawable.mute, drawnFrom(sound));
        sound.performClick();
        assertEquals(R.drawable.unmute, drawnFrom(sound));
        sound.performClick();
        assertEquals(R.drawable.mute, drawnFrom(sound));
    }

    @Test
    public void unreadChatMarkFollowsTheBookmarkStatus() throws Exception {
        ParseUser me = TestSupport.signUpUser("Chatter");
        ActivityHome home = startHome();
        // The mark follows a Firebase node at the configured bookmark URL plus the user's id: "0"
        // shows the image and "1" hides it.
        Firebase mark = new Firebase(Config.firebase_bookmark_msg_url + me.getObjectId());
        mark.setValue(Collections.singletonMap("bookmarkStatus", "0"));
        idleUntil("mark shown", () -> home.imgBookMark.isShown());
        mark.setValue(Collections.singletonMap("bookmarkStatus", "1"));
        idleUntil("mark hidden", () -> !home.imgBookMark.isShown());
    }
}

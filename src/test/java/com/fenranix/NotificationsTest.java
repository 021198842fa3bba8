/*
 * Drives the notifications tab of ActivityHome under Robolectric against Parse: each test signs up
 * its users with the viewing user last, seeds Notifications or User_follow rows addressed to that
 * user, opens the tab, then clicks views and polls for toasts, dialogs, started intents and
 * changed rows. Frames stay paused in every test, and the waits written here go through idleUntil,
 * which moves the looper clock on in 20 ms steps. Rows are read by forcing a measure and layout
 * through layOut instead of waiting for a frame, and the fragment is reached through its static
 * getInstance().
 */
package com.fenranix;

import static com.fenranix.TestSupport.awaitStarted;
import static com.fenranix.TestSupport.awaitToast;
import static com.fenranix.TestSupport.rows;
import static com.fenranix.TestSupport.signUpUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.zalnevan.NotificationsFragment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/** The notifications tab, follow requests and the notifications listing. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /** Spinners animate forever: frames run only as idleUntil moves the clock on. */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /**
     * A condition that may throw, so lambdas can run Parse queries such as find() directly.
     */
    interface Check {
        boolean holds() throws Exception;
    }

    /** Like TestSupport.idleUntil, but moves the clock on so that layout and delayed work run. */
    static void idleUntil(String what, Check condition) throws Exception {
        // The limit is wall-clock time, while the looper clock moves only through idleFor; the
        // condition is tested after each step, so a condition that holds at the deadline still
        // returns.
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.holds()) {
                return;
            }
            assertTrue("timed out waiting for: " + what, System.currentTimeMillis() < deadline);
            // The sleep lets Parse work on other threads finish and post its results before the
            // next step.
            Thread.sleep(20);
        }
    }

    @Test
    public void notificationsTabPagesNewestFirstReloadsAndOpensRows() throws Exception {
        ParseUser sender = signUpUser("Ann");
        ParseUser me = signUpUser("Bob");
        ActivityHome home = openNotificationsTab();
        RecyclerView list = fragmentView().findViewById(R.id.recycler_viewUsers);
        // With no rows yet, position 0 holds the single empty-message row, and its text is
        // noti_found.
        idleUntil("empty message", () -> rowText(list, 0).equals(home.getString(R.string.noti_found)));

        // The eight older "like" rows are saved first, in one batch, so the eight typed rows saved
        // after them are the newest of the sixteen.
        List<ParseObject> older = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            older.add(notification(sender, me, "like", "p" + i));
        }
        ParseObject.saveAll(older);
        String[] types = {"like", "comment_like", "comment_tag", "post_comment", "user_tag", "post_tag", "follow_user",
                "follow_request_accept"};
        // Parallel to types; user_tag and post_tag both map to noti_4.
        int[] texts = {R.string.noti_1, R.string.noti_9, R.string.noti_2, R.string.noti_3, R.string.noti_4,
                R.string.noti_4, R.string.noti_6, R.string.noti_5};
        for (String type : types) {
            notification(sender, me, type, "post-" + type).save();
        }
        // The tab already showed the empty message, so the new rows appear only after a reload.
        pullToRefresh();
        // Sixteen rows with a first page of 15: the eight typed rows plus seven of the likes.
        idleUntil("first page", () -> list.getAdapter().getItemCount() == 15);
        // Newest first, so row i is types[7 - i]: row 0 is follow_request_accept (noti_5) and row
        // 7 is the first type saved, like (noti_1); the sender's name is joined to the text with
        // no space.
        for (int i = 0; i < types.length; i++) {
            assertEquals("Ann" + home.getString(texts[types.length - 1 - i]), rowText(list, i));
        }

        list.scrollToPosition(14);
        // Scrolling to the last loaded row brings the second page, which holds the one remaining
        // like at position 15.
        idleUntil("second page", () -> list.getAdapter().getItemCount() == 16 && rowText(list, 15).equals("Ann" + home.getString(R.string.noti_1)));

        clickRow(list, 4);   // post_comment
        Intent post = awaitStarted(home);
        assertEquals(ActivityPostDetails.class.getName(), post.getComponent().getClassName());
        // The extra carries the row's post_id, which here is "post-" plus the type.
        assertEquals("post-post_comment", post.getStringExtra("postId"));
        clickRow(list, 1);   // follow_user
        Intent profile = awaitStarted(home);
        assertEquals(ActivityUserProfile.class.getName(), profile.getComponent().getClassName());
        assertEquals(sender.getObjectId(), profile.getStringExtra("userId"));
    }

    @Test
    public void followRequestsInThePagerAcceptDeclineAndWithdrawn() throws Exception {
        Map<String, ParseUser> requesters = new HashMap<>();
        for (String name : new String[] {"Ann", "Cy", "Dee"}) {
            ParseUser user = signUpUser(name);
            requesters.put(user.getString("user_name"), user);
        }
        ParseUser me = signUpUser("Bob");
        Map<String, String> phones = new HashMap<>();
        for (ParseUser requester : requesters.values()) {
            request(requester, me).save();
            // Each requester gets two installations, made with "1" and "0"; only the id from the
            // "1" call is kept, and the push to the accepted requester is awaited against it.
            phones.put(requester.getObjectId(), TestSupport.installation(requester, "1"));
            TestSupport.installation(requester, "0");
        }
        ActivityHome home = openNotificationsTab();
        ViewPager pager = fragmentView().findViewById(R.id.viewPagerRequests);
        // Three pending requests give the pager three pages.
        idleUntil("three requests", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        assertTrue(fragmentView().findViewById(R.id.txtFriendRequests).isShown());
        assertTrue(fragmentView().findViewById(R.id.txtSeeAll).isShown());

        // Accept the request on show: status "1", toast, and the requester's notification.
        View page = currentPage(pager);
        // Which requester's page is on show is not fixed, so the test reads the name from the page
        // and looks the user up by it.
        String accepted = text(page, R.id.txtUserName);
        page.findViewById(R.id.rLayoutFollow).performClick();
        // The toast is noti_msg1, then the name, then noti_msg2.
        awaitToast(home.getString(R.string.noti_msg1) + accepted + home.getString(R.string.noti_msg2));
        // After this, requesters holds only the users whose requests are still pending.
        ParseUser ann = requesters.remove(accepted);
        assertEquals("1", followRow(ann, me).getString("status"));
        // The notification to the requester is written asynchronously, so it is polled for.
        idleUntil("accept notification", () -> !rows("Notifications", "to_id", ann.getObjectId()).isEmpty());
        ParseObject noti = rows("Notifications", "to_id", ann.getObjectId()).get(0);
        assertEquals(me.getObjectId(), noti.getString("from_id"));
        assertEquals("follow_request_accept", noti.getString("notification_type"));
        ParseObject push = TestSupport.awaitPushTo(ann, phones.get(ann.getObjectId()));
        assertEquals(me.getObjectId(), push.getString("byUser"));
        assertTrue(push.getString("alertObject").contains("\"pushType\":\"follow_request_accept\""));

        // The page now on show is another requester's; its name opens their profile; decline it.
        idleUntil("next request", () -> pager.getAdapter().getCount() == 2 && requesters.containsKey(text(currentPage(pager), R.id.txtUserName)));
        page = currentPage(pager);
        ParseUser declined = requesters.remove(text(page, R.id.txtUserName));
        page.findViewById(R.id.txtName).performClick();
        Intent profile = awaitStarted(home);
        assertEquals(ActivityUserProfile.class.getName(), profile.getComponent().getClassName());
        assertEquals(declined.getObjectId(), profile.getStringExtra("userId"));
        // Decline asks for confirmation; after OK come the noti_msg7 toast and the deletion of the
        // User_follow row.
        page.findViewById(R.id.rLayoutDelete).performClick();
        confirm(null);
        awaitToast(home.getString(R.string.noti_msg7));
        idleUntil("request deleted", () -> followRow(declined, me) == null);

        // The last requester withdrew meanwhile: accepting tells so, and OK drops it.
        idleUntil("last request", () -> pager.getAdapter().getCount() == 1 && requesters.containsKey(text(currentPage(pager), R.id.txtUserName)));
        // With one request left, "see all" is hidden; with three it was shown.
        assertFalse(fragmentView().findViewById(R.id.txtSeeAll).isShown());
        ParseUser withdrawn = requesters.values().iterator().next();
        // Deleting the row on the server while the page still shows it stands for the requester
        // withdrawing.
        followRow(withdrawn, me).delete();
        // The decline dialog may still be the latest one, so confirm is told to wait for a newer
        // dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        currentPage(pager).findViewById(R.id.rLayoutFollow).performClick();
        confirm(before);
        // Pressing OK drops the last page, and the pager and its heading both hide.
        idleUntil("requests hidden", () -> !pager.isShown() && !fragmentView().findViewById(R.id.txtFriendRequests).isShown());
    }

    @Test
    public void seeAllRequestsAcceptDeclineAndEmptyMessage() throws Exception {
        ParseUser ann = signUpUser("Ann");
        ParseUser cy = signUpUser("Cy");
        ParseUser me = signUpUser("Bob");
        request(ann, me).save();
        request(cy, me).save();
        ActivityHome home = openNotificationsTab();
        // openSeeAll needs exactly two requests on the tab, which these two saves provide.
        ActivitySeeAllRequests all = openSeeAll(home);
        RecyclerView list = all.findViewById(R.id.recycler_viewUsers);
        assertEquals(home.getString(R.string.requeste_1), ((TextView) all.findViewById(R.id.txtAppTitle)).getText().toString());

        // Rows are found by user name, because the order of the two requests is not fixed.
        requestRow(list, ann).findViewById(R.id.rLayoutFollow).performClick();
        awaitToast(home.getString(R.string.requeste_7) + ann.getString("user_name") + home.getString(R.string.requeste_8));
        assertEquals("1", followRow(ann, me).getString("status"));
        idleUntil("accept notification and push", () -> !rows("Notifications", "to_id", ann.getObjectId()).isEmpty()
                && !rows("PushLog", "userId", ann.getObjectId()).isEmpty());
        assertTrue(rows("PushLog", "userId", ann.getObjectId()).get(0).getString("alertObject").contains("follow_request_accept"));

        requestRow(list, cy).findViewById(R.id.rLayoutDelete).performClick();
        confirm(null);
        awaitToast(home.getString(R.string.requeste_4));
        // Checked as soon as the toast appears, without polling.
        assertEquals(null, followRow(cy, me));
        // Once the last request is gone, the list shows this fixed message in its one row.
        idleUntil("empty message", () -> rowText(list, 0).equals("Currently there is no friend request."));
    }

    @Test
    public void notificationsListingStartedByIntent() throws Exception {
        ParseUser ann = signUpUser("Ann");
        ParseUser me = signUpUser("Bob");
        notification(ann, me, "like", "post-1").save();
        notification(ann, me, "follow_user", "").save();
        openNotificationsTab();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityNotificationsListing.class);
        // Fails if the manifest does not declare the activity.
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0) != null);
        ActivityNotificationsListing listing = Robolectric.buildActivity(ActivityNotificationsListing.class, intent).setup().get();
        RecyclerView list = listing.findViewById(R.id.recycler_viewUsers);
        idleUntil("two notifications", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // Both rows share the same time string and the test does not fix their order, so it finds
        // which position holds the like.
        int like = rowText(list, 0).equals("Ann" + listing.getString(R.string.noti_1)) ? 0 : 1;
        assertEquals("Ann" + listing.getString(R.string.noti_1), rowText(list, like));
        assertEquals("Ann" + listing.getString(R.string.noti_6), rowText(list, 1 - like));
        clickRow(list, like);
        Intent post = awaitStarted(listing);
        assertEquals(ActivityPostDetails.class.getName(), post.getComponent().getClassName());
        assertEquals("post-1", post.getStringExtra("postId"));
    }

    static ActivityHome openNotificationsTab() throws Exception {
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityHome.class)).setup().get();
        // Index 3 is the notifications tab; selecting it creates NotificationsFragment.
        home.tabLayout.getTabAt(3).select();
        idleUntil("notifications tab", () -> NotificationsFragment.getInstance() != null && fragmentView() != null);
        // The feed loads on its own and reads ActivityHome.getInstance(): let it end (no posts here)
        // before the test goes on, so that it never reads a later test's home.
        idleUntil("empty feed", () -> HomeFeedTest.feedOf(home).telaload.getVisibility() == View.VISIBLE);
        return home;
    }

    /** With two or more requests on the tab, "see all" opens every request. */
    static ActivitySeeAllRequests openSeeAll(ActivityHome home) throws Exception {
        ViewPager pager = fragmentView().findViewById(R.id.viewPagerRequests);
        // Waits for exactly two pages, so callers must seed two requests.
        idleUntil("two requests", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        fragmentView().findViewById(R.id.txtSeeAll).performClick();
        Intent intent = awaitStarted(home);
        assertEquals(ActivitySeeAllRequests.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ActivitySeeAllRequests.class, intent).setup().get();
    }

    static View fragmentView() {
        return NotificationsFragment.getInstance().getView();
    }

    static ParseObject notification(ParseUser from, ParseUser to, String type, String postId) {
        ParseObject noti = new ParseObject("Notifications");
        noti.put("from_id", from.getObjectId());
        noti.put("to_id", to.getObjectId());
        noti.put("notification_type", type);
        // Every row made here carries the same fixed time string.
        noti.put("time", "01-02-2024_10:00:00 AM");
        noti.put("post_id", postId);
        // The pointers are built from object ids alone, without fetching the users.
        noti.put("parent_from", ParseObject.createWithoutData("_User", from.getObjectId()));
        noti.put("parent_to", ParseObject.createWithoutData("_User", to.getObjectId()));
        return noti;
    }

    static ParseObject request(ParseUser from, ParseUser to) {
        ParseObject follow = new ParseObject("User_follow");
        follow.put("follower_id", from.getObjectId());
        follow.put("followed_id", to.getObjectId());
        // "0" marks a pending request; accepting it turns the status into "1".
        follow.put("status", "0");
        follow.put("parent_follower", ParseObject.createWithoutData("_User", from.getObjectId()));
        follow.put("parent_following", ParseObject.createWithoutData("_User", to.getObjectId()));
        return follow;
    }

    static ParseObject followRow(ParseUser from, ParseUser to) throws Exception {
        List<ParseObject> found = ParseQuery.getQuery("User_follow").whereEqualTo("follower_id", from.getObjectId())
                .whereEqualTo("followed_id", to.getObjectId()).find();
        // Null means no follow row exists at all, as after a decline or a withdrawal.
        return found.isEmpty() ? null : found.get(0);
    }

    /** The request page on show (the pager cannot be swiped, so it is the one at its scroll offset). */
    private static View currentPage(ViewPager pager) {
        // Laying out first makes the children's left edges current before they are compared with
        // the scroll offset.
        layOut(pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        // If no page matches, the pager itself is returned, so later id lookups search every page.
        return pager;
    }

    private static String text(View root, int id) {
        TextView view = root.findViewById(id);
        // "" when the view is missing, which lets polls compare names without null checks.
        return view == null ? "" : view.getText().toString();
    }

    /** Waits for a dialog newer than the given one and presses its OK button. */
    private static void confirm(Dialog before) throws Exception {
        // A null before accepts any dialog that is on show.
        idleUntil("dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static View requestRow(RecyclerView list, ParseUser requester) throws Exception {
        // A one-element array, because the lambda cannot assign a local variable.
        View[] row = new View[1];
        idleUntil("row of " + requester.getString("user_name"), () -> {
            // Each poll lays the list out again so that rows bound since the last poll are among
            // its children.
            layOut(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (text(list.getChildAt(i), R.id.txtUserName).equals(requester.getString("user_name"))) {
                    row[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return row[0];
    }

    static void layOut(View view) {
        // Measures at the view's current size, exactly, then lays it out at its current bounds, so
        // its children follow adapter changes without waiting for a frame.
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    private static void pullToRefresh() throws Exception {
        SwipeRefreshLayout swipe = fragmentView().findViewById(R.id.swipeRefreshLayout);
        // Reads SwipeRefreshLayout's private listener by reflection and calls onRefresh directly,
        // with no swipe gesture; getDeclaredField throws if the field is not there.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** The text of a list row (laid out on demand), or "" while it is not there. */
    static String rowText(RecyclerView list, int position) {
        // A position past the adapter's count gives "", so polls keep waiting.
        if (list.getAdapter() == null || list.getAdapter().getItemCount() <= position) {
            return "";
        }
        // Scrolling and laying out binds the row; the holder is still null if it has not been laid
        // out yet.
        list.scrollToPosition(position);
        layOut(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            return "";
        }
        // Notification rows show txtNotiDesc, and the empty-message row shows txtNoPost.
        TextView text = holder.itemView.findViewById(R.id.txtNotiDesc);
        if (text == null) {
            text = holder.itemView.findViewById(R.id.txtNoPost);
        }
        return text == null ? "" : text.getText().toString();
    }

    private static void clickRow(RecyclerView list, int position) {
        // Called for its scrolling and layout, so the holder exists before its main layout is
        // clicked.
        rowText(list, position);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rLayoutMain).performClick();
    }
}

/*
 * Tests the push flow end to end on a Parse backend: a follow-request accept that calls SendPush,
 * a push handed to ParseFirebaseMessagingService, and the two ways a device token reaches the
 * session and the installation. The deliver helper calls the SendPush cloud function and reads
 * back the PushLog row it wrote. handOver then wraps that row in a RemoteMessage bundle and passes
 * it to the service. Assertions read the result from the Robolectric NotificationManager shadow,
 * the home screen's badge and list, SessionManager, and the server's _Installation record.
 */
package com.fenranix;

import static com.fenranix.NotificationsTest.fragmentView;
import static com.fenranix.NotificationsTest.idleUntil;
import static com.fenranix.NotificationsTest.notification;
import static com.fenranix.NotificationsTest.openNotificationsTab;
import static com.fenranix.NotificationsTest.openSeeAll;
import static com.fenranix.NotificationsTest.request;
import static com.fenranix.NotificationsTest.requestRow;
import static com.fenranix.NotificationsTest.rowText;
import static com.fenranix.TestSupport.rows;
import static com.fenranix.TestSupport.signUpUser;
import static com.fenranix.TestSupport.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evvedor.MyInstanceIDListenerService;
import com.evvedor.RegistrationIntentService;
import com.google.android.gms.iid.InstanceID;
import com.google.firebase.messaging.RemoteMessage;
import com.parse.ParseCloud;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.utils.SessionManager;
import com.velrebex.ParseFirebaseMessagingService;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/** SendPush, receiving a push, and the device token paths. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Before
    public void pauseFrames() {
        // Pauses the shadow choreographer before every test, so frame callbacks don't run by
        // themselves while screens are open.
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Checks that SendPush always writes a PushLog row but only lists an installation whose
     * isActive is "1". The same installation, marked "0", gives an empty installationIds list.
     */
    @Test
    public void sendPushReachesOnlyActiveInstallations() throws Exception {
        ParseUser ann = signUpUser("Ann");
        ParseUser cy = signUpUser("Cy");
        ParseUser me = signUpUser("Bob");
        // Two pending requests addressed to the third user give the See All list one row per
        // requester.
        request(ann, me).save();
        request(cy, me).save();
        // The one test installation is tagged with the first requester's id and marked active, so
        // it is the only target SendPush can find for that user.
        ParseInstallation device = ParseInstallation.getCurrentInstallation();
        device.put("userId", ann.getObjectId());   // Ann is logged in on this device
        device.put("isActive", "1");
        device.save();
        ActivitySeeAllRequests all = openSeeAll(openNotificationsTab());
        RecyclerView list = all.findViewById(R.id.recycler_viewUsers);

        // Clicking follow on a request row accepts it, and the app then calls SendPush. The test
        // waits for the PushLog row rather than the click, since the push is sent in the
        // background.
        requestRow(list, ann).findViewById(R.id.rLayoutFollow).performClick();
        idleUntil("push to Ann", () -> !rows("PushLog", "userId", ann.getObjectId()).isEmpty());
        ParseObject toAnn = rows("PushLog", "userId", ann.getObjectId()).get(0);
        assertEquals(Collections.singletonList(device.getObjectId()), toAnn.getList("installationIds"));
        // alertObject is stored as a JSON string shaped {"aps":{"alert":{...}}}, so it is parsed
        // before the alert fields are read.
        JSONObject alert = new JSONObject(toAnn.getString("alertObject")).getJSONObject("aps").getJSONObject("alert");
        assertEquals("follow_request_accept", alert.getString("pushType"));
        // The alert's userId is the user who accepted, which is the id the receiving side opens a
        // profile with.
        assertEquals(me.getObjectId(), alert.getString("userId"));

        // The same installation now belongs to the second requester but is inactive, so the
        // PushLog row still appears and its installationIds list is empty.
        device.put("userId", cy.getObjectId());    // Cy logged out on this device
        device.put("isActive", "0");
        device.save();
        requestRow(list, cy).findViewById(R.id.rLayoutFollow).performClick();
        idleUntil("push to Cy", () -> !rows("PushLog", "userId", cy.getObjectId()).isEmpty());
        assertTrue(rows("PushLog", "userId", cy.getObjectId()).get(0).getList("installationIds").isEmpty());
    }

    /**
     * Checks that one received push shows a notification, lights the notifications badge, records
     * the sender as a friend and reloads the list. It also checks where each push type's tap
     * leads, when a chat push is held back, and that a notiFlag of "0" suppresses the
     * notification.
     */
    @Test
    public void receivedPushShowsNotificationRaisesBadgeAndReloads() throws Exception {
        ParseUser cy = signUpUser("Cy");
        ParseUser ann = signUpUser("Ann");
        ParseUser me = signUpUser("Bob");
        ActivityHome home = openNotificationsTab();
        RecyclerView list = fragmentView().findViewById(R.id.recycler_viewUsers);
        // Waiting for the "none found" row first means the later switch to the sender's row can
        // only come from the reload the push triggers.
        idleUntil("empty list", () -> rowText(list, 0).equals(home.getString(R.string.noti_found)));
        // Moves to the first tab, then reads the badge from the fourth tab's custom view, which
        // must start hidden.
        home.tabLayout.getTabAt(0).select();
        View badge = home.tabLayout.getTabAt(3).getCustomView().findViewById(R.id.rLayoutBadge);
        assertEquals(View.GONE, badge.getVisibility());
        // These static references are what an open chat screen is known by, so clearing both means
        // no chat counts as open when the pushes arrive.
        ActivityShowChat._act = null;   // no chat screen is open
        ActivityGroupChat._act = null;
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        ParseFirebaseMessagingService service = Robolectric.buildService(ParseFirebaseMessagingService.class).create().get();

        // Ann accepted my request: her app wrote the notification and pushed it.
        notification(ann, me, "follow_request_accept", "").save();
        // The Notifications row saved just above is what the reloaded list later shows as the
        // sender's name followed by noti_5.
        deliver(service, me, alert(ann, "follow_request_accept").put("body", "Ann accepted your follow request."));
        Notification shown = onlyNotification(manager);
        assertEquals(home.getString(R.string.app_name), shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ann accepted your follow request.", shown.extras.getString(Notification.EXTRA_TEXT));
        // The shadow of the notification's PendingIntent exposes the Intent it wraps, so the tap
        // target and its extras can be checked without firing it.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(ActivityUserProfile.class.getName(), tap.getComponent().getClassName());
        assertEquals(ann.getObjectId(), tap.getStringExtra("userId"));
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertTrue(home.listFriends.contains(ann.getObjectId()));
        idleUntil("reloaded list", () -> rowText(list, 0).equals("Ann" + home.getString(R.string.noti_5)));

        // Each type's notification opens its screen.
        Object[][] cases = {
            {alert(ann, "post_like").put("postId", "p1"), ActivityPostDetails.class, "postId", "p1"},
            {alert(ann, "chat_message").put("body", "hi"), ActivityShowChat.class, "userId", ann.getObjectId()},
            {alert(ann, "group_chat_message").put("groupId", "g1").put("groupName", "Team").put("body", "hi"),
                ActivityGroupChat.class, "groupId", "g1"},
            {alert(ann, "user_remove").put("groupName", "Team"), ActivityChatListing.class, null, null},
        };
        // Each case is {payload, screen class, extra key or null, expected extra}. cancelAll
        // before each delivery lets onlyNotification see just that push. The last case,
        // user_remove, stays posted for the text check after the loop.
        for (Object[] c : cases) {
            manager.cancelAll();
            deliver(service, me, (JSONObject) c[0]);
            tap = shadowOf(onlyNotification(manager).contentIntent).getSavedIntent();
            assertEquals(((Class<?>) c[1]).getName(), tap.getComponent().getClassName());
            if (c[2] != null) {
                assertEquals(c[3], tap.getStringExtra((String) c[2]));
            }
        }
        // The removal notice reads as text, without its markup.
        assertEquals("Group admin " + ann.getString("name") + home.getString(R.string.noti_8) + "Team",
                onlyNotification(manager).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // With the chat with Cy open, only Cy's own messages are kept back.
        org.robolectric.android.controller.ActivityController<ActivityShowChat> chat = ChatTest.openChat(cy, "Cy");
        // With the chat for the second user open, a message from a different sender still
        // notifies, titled with that sender's name. A message from the open chat's partner posts
        // nothing.
        manager.cancelAll();
        deliver(service, me, alert(ann, "chat_message").put("body", "hi"));
        assertEquals("Ann", onlyNotification(manager).extras.getString(Notification.EXTRA_TITLE));
        manager.cancelAll();
        deliver(service, me, alert(cy, "chat_message").put("body", "hi"));
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        // Tears the chat screen down so the open chat no longer affects the notiFlag check that
        // follows.
        chat.pause().stop().destroy();

        // A user who turned that push off (notiFlag "0") gets no notification.
        manager.cancelAll();
        // Every other field matches a normal post_comment push, so the missing notification comes
        // from notiFlag alone.
        deliver(service, me, alert(ann, "post_comment").put("postId", "p1").put("notiFlag", "0"));
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    /**
     * Checks that onNewToken keeps the token in SessionManager and saves it on the current
     * installation with pushType "gcm".
     */
    @Test
    public void newTokenIsStoredInSessionAndOnTheInstallation() throws Exception {
        signUpUser("Ann");
        String token = unique("token");
        ParseFirebaseMessagingService service = Robolectric.buildService(ParseFirebaseMessagingService.class).create().get();
        service.onNewToken(token);
        assertEquals(token, new SessionManager(RuntimeEnvironment.getApplication()).getDeviceToken());
        ParseInstallation device = ParseInstallation.getCurrentInstallation();
        // Installation reads need the master key, so the saved token is checked through
        // installationOnServer. The objectId check waits until the installation has been created
        // on the server at all.
        idleUntil("token saved", () -> device.getObjectId() != null
                && token.equals(installationOnServer(device).optString("deviceToken")));
        assertEquals("gcm", installationOnServer(device).getString("pushType"));
    }

    /**
     * Checks the older refresh path. The manifest must route the InstanceID action to
     * MyInstanceIDListenerService, onTokenRefresh must start RegistrationIntentService, and
     * running that service must leave the token in SessionManager.
     */
    @Test
    public void tokenRefreshStartsRegistrationThatStoresTheToken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent refresh = new Intent("com.google.android.gms.iid.InstanceID").setPackage(app.getPackageName());
        assertEquals(MyInstanceIDListenerService.class.getName(),
                app.getPackageManager().resolveService(refresh, 0).serviceInfo.name);
        Robolectric.buildService(MyInstanceIDListenerService.class).create().get().onTokenRefresh();
        // The shadow application records started services instead of running them, so the
        // registration service is run by hand on the next line.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
        // handleIntent on the controller runs the service's work for the captured intent
        // synchronously, on the test thread.
        Robolectric.buildIntentService(RegistrationIntentService.class, started).create().handleIntent();
        // The same InstanceID call, with the gcm_sender_id resource and the "GCM" scope, must
        // return the token the session now holds.
        String token = InstanceID.getInstance(app).getToken(app.getString(R.string.gcm_sender_id), "GCM", null);
        assertEquals(token, new SessionManager(app).getDeviceToken());
    }

    /**
     * Builds the alert fields the receiver reads. notiFlag defaults to "1", and a test turns it
     * off with a later put("notiFlag", "0").
     */
    private static JSONObject alert(ParseUser from, String pushType) throws Exception {
        return new JSONObject().put("pushType", pushType).put("userId", from.getObjectId())
                .put("userName", from.getString("name")).put("notiFlag", "1");
    }

    /**
     * Asks SendPush to notify the user, as the app does, and hands the push it recorded to the
     * service the way the messaging library does.
     */
    private static void deliver(ParseFirebaseMessagingService service, ParseUser to, JSONObject alert) throws Exception {
        // Wraps the alert in an aps object with badge and sound, matching what the app sends.
        // isActive "1" is passed as a SendPush parameter alongside the recipient and the
        // serialized payload.
        JSONObject aps = new JSONObject().put("badge", 1).put("sound", "chime.aiff").put("alert", alert);
        Map<String, String> params = new HashMap<>();
        params.put("userId", to.getObjectId());
        params.put("isActive", "1");
        params.put("alertObject", new JSONObject().put("aps", aps).toString());
        // SendPush returns a map whose pushLogId names the PushLog row it wrote, and that row is
        // fetched to hand over exactly what was recorded.
        Map<String, Object> result = ParseCloud.callFunction("SendPush", params);
        handOver(service, ParseQuery.getQuery("PushLog").get((String) result.get("pushLogId")));
    }

    /** Hands a recorded push to the service the way the messaging library does. */
    static void handOver(ParseFirebaseMessagingService service, ParseObject log) throws Exception {
        // push_id, time (creation time in epoch milliseconds, as a string) and data (the raw
        // alertObject JSON) are the bundle keys the service is given. RemoteMessage is built
        // straight from that Bundle.
        Bundle data = new Bundle();
        data.putString("push_id", log.getObjectId());
        data.putString("time", String.valueOf(log.getCreatedAt().getTime()));
        data.putString("data", log.getString("alertObject"));
        service.onMessageReceived(new RemoteMessage(data));
        idleUntil("push handled", () -> true);
    }

    /** Installations are readable with the master key only. */
    private static JSONObject installationOnServer(ParseInstallation device) throws Exception {
        // Calls the server's REST endpoint classes/_Installation/<objectId> directly, with the app
        // id and master-key headers, because the client SDK can't read installations.
        HttpURLConnection http = (HttpURLConnection) new URL(RuntimeEnvironment.getApplication().getString(R.string.parse_server_url)
                + "classes/_Installation/" + device.getObjectId()).openConnection();
        http.setRequestProperty("X-Parse-Application-Id", RuntimeEnvironment.getApplication().getString(R.string.parse_app_id));
        http.setRequestProperty("X-Parse-Master-Key", "fenranix-master");
        try (Scanner in = new Scanner(http.getInputStream(), "UTF-8")) {
            // The \A delimiter makes the Scanner return the whole response body as one token,
            // which is then parsed as a single JSON object.
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }

    /**
     * Fails unless exactly one notification is posted, so a duplicate or a missing notification
     * both break the calling test.
     */
    private static Notification onlyNotification(NotificationManager manager) {
        List<Notification> all = shadowOf(manager).getAllNotifications();
        assertEquals(1, all.size());
        return all.get(0);
    }
}

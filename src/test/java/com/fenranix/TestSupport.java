package com.fenranix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.utils.SessionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Shared by the job tests (which need the servers of stubs/server running): bounded waits that
 * let server callbacks (posted to the main looper) run, users made like the app's sign-up makes
 * them, and reading what a screen shows.
 */
final class TestSupport {
    private TestSupport() {
    }

    /**
     * Idles the main looper until the condition holds, moving the looper's clock on with real
     * time (so delayed work, such as a snackbar's timeout, runs as on a device); fails after 30 s.
     */
    static void idleUntil(String what, BooleanSupplier condition) {
        long last = System.currentTimeMillis();
        long deadline = last + 30000;
        while (true) {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Math.max(20, now - last)));
            last = now;
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for: " + what, System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Forgets the snackbar of an earlier test: Material's SnackbarManager is a process-wide
     * singleton, and one still showing (an indefinite one) would hold back every later one.
     */
    static void resetSnackbars() {
        try {
            Class<?> manager = Class.forName("com.google.android.material.snackbar.SnackbarManager");
            java.lang.reflect.Method getInstance = manager.getDeclaredMethod("getInstance");
            getInstance.setAccessible(true);
            Object instance = getInstance.invoke(null);
            for (String field : new String[] {"currentSnackbar", "nextSnackbar"}) {
                java.lang.reflect.Field f = manager.getDeclaredField(field);
                f.setAccessible(true);
                f.set(instance, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Idles the main looper for a while, for work that leaves nothing to wait on. */
    static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the activity to start another one and returns its intent. */
    static Intent awaitStarted(Activity activity) {
        final Intent[] next = new Intent[1];
        idleUntil("an activity to start", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for a toast with exactly this text. */
    static void awaitToast(String text) {
        idleUntil("toast " + text, () -> ShadowToast.showedToast(text));
    }

    /** A unique name for this run, so tests never see each other's data. */
    static String unique(String prefix) {
        return prefix + UUID.randomUUID().toString().replace("-", "").substring(0, 10);
    }

    /**
     * Signs a new user up with the fields and the Settings row the app's sign-up writes, and
     * leaves them signed in (Parse session and the app's stored session).
     */
    static ParseUser signUpUser(String name) throws ParseException {
        ParseUser.logOut();
        String userName = unique(name.toLowerCase());
        ParseUser user = new ParseUser();
        user.setUsername(userName);
        user.setEmail(userName + "@example.test");
        user.setPassword("secret1");
        user.put("name", name);
        user.put("user_name", userName);
        user.put("account_status", "1");
        user.put("profile_type", "1");
        user.put("login_type", "email");
        user.signUp();
        ParseObject settings = new ParseObject("Settings");
        for (String flag : new String[] {"push_post_tag", "push_message_send", "push_post_share", "push_post_comment",
                "profile_visibility", "push_post_like", "push_accept_follow_request", "push_send_follow_request",
                "push_comment_tag"}) {
            settings.put(flag, "1");
        }
        settings.put("user_id", user.getObjectId());
        settings.save();
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        session.createEmailLoginSession("true");
        session.createLoginSession(user.getEmail());
        session.storeLoginType("email");
        session.storeProfileType("1");
        session.storePassword("secret1");
        return user;
    }

    /** Logs this user in again (after another user was made). */
    static void logIn(ParseUser user) throws ParseException {
        ParseUser.logIn(user.getUsername(), "secret1");
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        session.createEmailLoginSession("true");
        session.createLoginSession(user.getEmail());
    }

    /** Rows of a Parse class matching key = value, read back from the server. */
    static List<ParseObject> rows(String className, String key, Object value) throws ParseException {
        ParseQuery<ParseObject> query = ParseQuery.getQuery(className);
        query.whereEqualTo(key, value);
        return query.find();
    }

    /**
     * Saves an installation of this user's on another phone, as the app there does once it has a
     * push token (isActive "1" while the user is logged in there); returns its id.
     */
    static String installation(ParseUser user, String isActive) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(
                app.getString(R.string.parse_server_url) + "installations").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("X-Parse-Application-Id", app.getString(R.string.parse_app_id));
        http.setRequestProperty("Content-Type", "application/json");
        JSONObject device = new JSONObject().put("deviceType", "android").put("pushType", "gcm")
                .put("installationId", UUID.randomUUID().toString()).put("deviceToken", unique("token"))
                .put("userId", user.getObjectId()).put("isActive", isActive);
        http.getOutputStream().write(device.toString().getBytes("UTF-8"));
        try (java.util.Scanner in = new java.util.Scanner(http.getInputStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next()).getString("objectId");
        }
    }

    /** A post's users_tagged_with entries for these users, as the tag-friend screen writes them. */
    static org.json.JSONArray taggedWith(ParseUser... users) throws Exception {
        org.json.JSONArray with = new org.json.JSONArray();
        for (ParseUser user : users) {
            with.put(new JSONObject().put("id", user.getObjectId()).put("name", user.getString("name"))
                    .put("username", user.getUsername()));
        }
        return with;
    }

    /** The pushes recorded for this user (PushLog rows). */
    static List<ParseObject> pushesTo(ParseUser user) {
        try {
            return rows("PushLog", "userId", user.getObjectId());
        } catch (ParseException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for a push to this user and checks that each went to these installations alone; returns the first. */
    static ParseObject awaitPushTo(ParseUser user, String... installationIds) {
        idleUntil("push to " + user.getString("name"), () -> !pushesTo(user).isEmpty());
        for (ParseObject push : pushesTo(user)) {
            assertEquals(java.util.Arrays.asList(installationIds), push.getList("installationIds"));
        }
        return pushesTo(user).get(0);
    }

    /** Every text a view tree shows (visible TextViews), in order. */
    static List<String> shownTexts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}

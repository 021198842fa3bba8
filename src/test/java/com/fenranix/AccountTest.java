/*
 * Drives the app's account screens under Robolectric against running Parse and Firebase servers.
 * Each test builds an activity, types into its fields and clicks, then checks the snackbar shown,
 * the next activity started (read through awaitStarted), or what the servers now hold. The session
 * lives in ParseUser's current user, so it is shared between tests. noSession logs out before
 * every test, and tests that need an account make one with signUpUser and log out again before
 * using the login screen. Server-side checks use Parse queries, the Firebase users node, the
 * installation read over REST, and a mail log on disk.
 */
package com.fenranix;

import static com.fenranix.TestSupport.awaitStarted;
import static com.fenranix.TestSupport.idleUntil;
import static com.fenranix.TestSupport.rows;
import static com.fenranix.TestSupport.signUpUser;
import static com.fenranix.TestSupport.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import androidx.appcompat.app.AlertDialog;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.utils.Config;
import com.utils.SessionManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The account jobs through the app's own screens, against the running servers. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Runs before every test, so a user left signed in by an earlier test cannot send the splash
     * or login screens down a different path.
     */
    @Before
    public void noSession() {
        ParseUser.logOut();
    }

    /**
     * Clicks and waits for the snackbar with this text. An earlier snackbar is forgotten first,
     * so that the new one shows at once instead of queueing behind it.
     */
    private static void clickForSnackbar(Activity activity, View view, String text) {
        TestSupport.resetSnackbars();
        view.performClick();
        View root = activity.getWindow().getDecorView();
        // Needs both a snackbar view in the window and this exact text among the texts shown, so a
        // different message does not end the wait.
        idleUntil("snackbar " + text, () -> root.findViewById(R.id.snackbar_text) != null
                && TestSupport.shownTexts(root).contains(text));
    }

    /**
     * Sets the text directly instead of typing it key by key.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** _Installation is read with the master key: clients may not query it. */
    private static String installation(String id) throws Exception {
        // Fetches one installation by its objectId from the Parse REST endpoint and returns the
        // raw JSON body; callers match it with plain substring checks.
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:1337/parse/installations/" + id).openConnection();
        http.setRequestProperty("X-Parse-Application-Id", "fenranix");
        http.setRequestProperty("X-Parse-Master-Key", "fenranix-master");
        // A missing or unreadable installation makes getInputStream throw, which the polling
        // caller treats as not yet saved.
        try (InputStream in = http.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static ActivityLogin loginScreen() {
        // setup() carries the activity through create, start and resume, so its views and click
        // handlers are live.
        return Robolectric.buildActivity(ActivityLogin.class, new Intent().putExtra("loginSkipStep", 0)).setup().get();
    }

    @Test
    public void startAfterLogInGoesStraightHome() throws Exception {
        // After signUpUser makes the account, the splash must start the home screen; awaitStarted
        // returns that intent.
        signUpUser("Ada");
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        assertEquals(ActivityHome.class.getName(), awaitStarted(splash).getComponent().getClassName());
    }

    @Test
    public void signUpChecksAgeAndFieldsThenCreatesTheAccount() throws Exception {
        ActivityLogin login = loginScreen();
        // The footer link starts the age step. Robolectric does not launch started activities by
        // itself, so the intent is replayed into a fresh ActivityIdade, and the same is done for
        // each later step.
        login.findViewById(R.id.rodape_login).performClick();
        Intent ageIntent = awaitStarted(login);
        ActivityIdade age = Robolectric.buildActivity(ActivityIdade.class, ageIntent).setup().get();
        DatePicker picker = age.findViewById(R.id.datePicker1);
        Calendar now = Calendar.getInstance();
        // A birth date 11 years before today is refused with the login_18 snackbar and starts
        // nothing; 12 years is accepted and opens sign-up.
        picker.updateDate(now.get(Calendar.YEAR) - 11, now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        clickForSnackbar(age, age.findViewById(R.id.rLayoutAvanca), age.getString(R.string.login_18));
        assertNull(shadowOf(age).getNextStartedActivity());
        picker.updateDate(now.get(Calendar.YEAR) - 12, now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        age.findViewById(R.id.rLayoutAvanca).performClick();
        Intent signUpIntent = awaitStarted(age);
        assertEquals(ActivitySignUp.class.getName(), signUpIntent.getComponent().getClassName());

        ActivitySignUp signUp = Robolectric.buildActivity(ActivitySignUp.class, signUpIntent).setup().get();
        View button = signUp.findViewById(R.id.rLayoutSignUp);
        // The snackbar changes as each field is fixed: all fields empty, then a three-letter
        // password, then two passwords that differ, then matching passwords with the terms box
        // unticked.
        clickForSnackbar(signUp, button, signUp.getString(R.string.login_1));
        String userName = unique("grace");
        type(signUp, R.id.etName, "grace hopper");
        type(signUp, R.id.etUserName, userName);
        type(signUp, R.id.etEmail, userName + "@example.test");
        type(signUp, R.id.etPswd, "abc");
        type(signUp, R.id.etConfirmPswd, "abc");
        clickForSnackbar(signUp, button, signUp.getString(R.string.appconfig_36));
        type(signUp, R.id.etPswd, "secret1");
        type(signUp, R.id.etConfirmPswd, "secret2");
        clickForSnackbar(signUp, button, signUp.getString(R.string.appconfig_35));
        type(signUp, R.id.etConfirmPswd, "secret1");
        clickForSnackbar(signUp, button, signUp.getString(R.string.login_23));
        // None of the refused attempts may have created or signed in a user.
        assertNull(ParseUser.getCurrentUser());

        ((CheckBox) signUp.findViewById(R.id.checkTermsConditions)).setChecked(true);
        // The sign-in account for this email is already on the phone, so making it fails.
        com.google.firebase.auth.FirebaseAuth.getInstance().createUserWithEmailAndPassword(userName + "@example.test", "old");
        button.performClick();
        assertEquals(ActivityHome.class.getName(), awaitStarted(signUp).getComponent().getClassName());

        // The account is read back from Parse. The typed name is stored with each word
        // capitalised, the username is also written to user_name, and profile_type and
        // account_status start at "1".
        ParseQuery<ParseUser> query = ParseUser.getQuery();
        query.whereEqualTo("username", userName);
        ParseUser user = query.getFirst();
        assertEquals(userName + "@example.test", user.getEmail());
        assertEquals("Grace Hopper", user.getString("name"));
        assertEquals(userName, user.getString("user_name"));
        assertEquals("1", user.getString("profile_type"));
        assertEquals("1", user.getString("account_status"));
        // Sign-up must also create a Settings row for the user with each listed push and
        // visibility flag at "1".
        ParseObject settings = rows("Settings", "user_id", user.getObjectId()).get(0);
        for (String flag : new String[] {"push_post_tag", "push_message_send", "push_post_comment", "profile_visibility",
                "push_post_like", "push_accept_follow_request", "push_send_follow_request", "push_comment_tag"}) {
            assertEquals(flag, "1", settings.getString(flag));
        }
        AtomicReference<DataSnapshot> node = new AtomicReference<>();
        // The users node may be written after home opens, and a value listener can first report a
        // node that is absent. Only an existing snapshot is kept, and idleUntil waits for it.
        new Firebase(Config.firebase_users_url + user.getObjectId()).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    node.set(snapshot);
                }
            }

            @Override
            public void onCancelled(FirebaseError error) {
            }
        });
        idleUntil("the users node", () -> node.get() != null);
        assertEquals(userName, node.get().child("username").getValue());
        // SessionManager, built on the application context, must see the session as well.
        assertTrue(new SessionManager(RuntimeEnvironment.getApplication()).isLoggedIn());
    }

    @Test
    public void logInChecksFieldsAndOpensHome() throws Exception {
        ParseUser user = signUpUser("Alan");
        ParseUser.logOut();
        ActivityLogin login = loginScreen();
        View button = login.findViewById(R.id.rLayoutLogin);
        // An empty form, a malformed email and a wrong password each end on their own snackbar,
        // and none of them opens another screen.
        clickForSnackbar(login, button, login.getString(R.string.login_1));
        type(login, R.id.etEmail, "not-an-email");
        type(login, R.id.etPswd, "secret1");
        clickForSnackbar(login, button, login.getString(R.string.login_2));
        type(login, R.id.etEmail, user.getEmail());
        type(login, R.id.etPswd, "wrong-password");
        clickForSnackbar(login, button, login.getString(R.string.login_3));
        assertNull(shadowOf(login).getNextStartedActivity());

        // the eye button shows the password, and hides it again
        EditText password = login.findViewById(R.id.etPswd);
        // show_pass_btn toggles: the first click drops the password transformation and the second
        // restores it.
        login.findViewById(R.id.show_pass_btn).performClick();
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        login.findViewById(R.id.show_pass_btn).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        type(login, R.id.etPswd, "secret1");
        button.performClick();
        assertEquals(ActivityHome.class.getName(), awaitStarted(login).getComponent().getClassName());
        assertEquals(user.getObjectId(), ParseUser.getCurrentUser().getObjectId());
        assertTrue(new SessionManager(login).isLoggedIn());
        // The installation is saved after login without the test waiting for it, so the test polls
        // it over REST until it names this user and is active; a failed request counts as not yet.
        idleUntil("the installation saved", () -> {
            try {
                String json = installation(ParseInstallation.getCurrentInstallation().getObjectId());
                return json.contains("\"userId\":\"" + user.getObjectId() + "\"") && json.contains("\"isActive\":\"1\"");
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void deactivatedAccountIsActivatedAgainAtLogIn() throws Exception {
        ParseUser user = signUpUser("Edsger");
        // Marks the account deactivated on the server; a successful login must open home and set
        // account_status back to "1".
        user.put("account_status", "0");
        user.save();
        ParseUser.logOut();
        ActivityLogin login = loginScreen();
        type(login, R.id.etEmail, user.getEmail());
        type(login, R.id.etPswd, "secret1");
        login.findViewById(R.id.rLayoutLogin).performClick();
        assertEquals(ActivityHome.class.getName(), awaitStarted(login).getComponent().getClassName());
        ParseQuery<ParseUser> query = ParseUser.getQuery();
        assertEquals("1", query.get(user.getObjectId()).getString("account_status"));
    }

    @Test
    public void resetPasswordSendsTheMail() throws Exception {
        ParseUser user = signUpUser("Barbara");
        ParseUser.logOut();
        ActivityLogin login = loginScreen();
        login.findViewById(R.id.rLayoutForgotPswd).performClick();
        ActivityForgotPassword forgot = Robolectric.buildActivity(ActivityForgotPassword.class, awaitStarted(login)).setup().get();
        // An empty email gives one snackbar and a known email another, after which the mail log
        // must hold a message addressed to that email.
        clickForSnackbar(forgot, forgot.findViewById(R.id.rLayoutForgotPswd), forgot.getString(R.string.login_13));
        type(forgot, R.id.etEmail, user.getEmail());
        clickForSnackbar(forgot, forgot.findViewById(R.id.rLayoutForgotPswd), forgot.getString(R.string.login_14));
        // The path is relative to the test's working directory, and the file is read once, right
        // after the second snackbar has shown.
        String mails = new String(Files.readAllBytes(Paths.get("stubs/server/run/mail.log")), StandardCharsets.UTF_8);
        assertTrue(mails.contains("\"to\":\"" + user.getEmail() + "\""));
    }

    @Test
    public void termsScreenLoadsTheTermsPage() {
        // Built without extras. The terms link must start ActivityPrivacyPolicy, whose WebView
        // must have last loaded the url_termos string.
        ActivitySignUp signUp = Robolectric.buildActivity(ActivitySignUp.class).setup().get();
        signUp.findViewById(R.id.rLayoutTermsConditions).performClick();
        Intent terms = awaitStarted(signUp);
        ActivityPrivacyPolicy policy = Robolectric.buildActivity(ActivityPrivacyPolicy.class, terms).setup().get();
        WebView web = policy.findViewById(R.id.webViewPrivacyPolicy);
        assertEquals(policy.getString(R.string.url_termos), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void signOutEndsTheSession() throws Exception {
        ParseUser user = signUpUser("Frances");
        // Marks the installation as linked to this user and active first, so sign-out can be seen
        // turning isActive to "0".
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        installation.put("userId", user.getObjectId());
        installation.put("isActive", "1");
        installation.save();
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        settings.findViewById(R.id.rLayoutSignOut).performClick();
        // Sign-out asks for confirmation in an AlertDialog; the test presses its positive button.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = awaitStarted(settings);
        assertEquals(ActivityLogin.class.getName(), next.getComponent().getClassName());
        assertNull(ParseUser.getCurrentUser());
        assertFalse(new SessionManager(settings).isLoggedIn());
        // The installation is read once, straight after the login screen's intent starts, with no
        // polling.
        assertTrue(installation(installation.getObjectId()).contains("\"isActive\":\"0\""));
    }
}

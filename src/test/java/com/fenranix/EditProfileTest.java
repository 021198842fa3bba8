/*
 * Robolectric tests drive the profile tab of the home screen, the edit profile screen, and the
 * education and work screens with their pickers through simulated clicks, then check the Parse
 * rows and Firebase values those screens write. Each test signs up users and seeds rows, then
 * opens the tab through openProfileTab. Because saves finish in the background, every check waits
 * with idleUntil. A screen started by a click is built from the intent that awaitStarted captures,
 * and its result goes back through returnResult. So each step runs in this order: click, build the
 * started screen, act in it, let it finish, hand back its result.
 */
package com.fenranix;

import static com.fenranix.ProfileTest.education;
import static com.fenranix.ProfileTest.fetch;
import static com.fenranix.ProfileTest.idleUntil;
import static com.fenranix.ProfileTest.listOf;
import static com.fenranix.ProfileTest.value;
import static com.fenranix.ProfileTest.work;
import static com.fenranix.ProfileTest.year;
import static com.fenranix.TestSupport.awaitStarted;
import static com.fenranix.TestSupport.rows;
import static com.fenranix.TestSupport.shownTexts;
import static com.fenranix.TestSupport.signUpUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.parse.ParseObject;
import com.parse.ParseUser;
import com.utils.Config;
import com.zalnevan.LoginUserProfileFragment;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/** The profile tab, the edit profile screen and its education and work screens. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    /**
     * Frame callbacks are paused, so the main clock moves only when idleUntil, idleFor or idleFor
     * on the looper advance it. The waits below depend on that.
     */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
        TestSupport.resetSnackbars(); // an earlier test's snackbar would hold this test's back
    }

    /**
     * The tab shows the seeded details, and the cover photo is saved once. The edit screen is
     * prefilled, saves the profile photo to Parse and Firebase, and saves the edited fields. The
     * tab then shows the new values after a resume.
     */
    @Test
    public void profileTabShowsDetailsAndEditScreenSavesDetailsAndPhotoOnce() throws Exception {
        // Phone and bio are saved before the tab opens, so its first load must show them.
        ParseUser me = signUpUser("Ana Maria");
        me.put("mobile_number", "555 0100");
        me.put("bio", "Old bio");
        me.save();
        // The tab texts "Studied at Oak School" and "Designer at Acme" checked below come from
        // these two rows.
        ParseObject.saveAll(listOf(education(me, "Oak School"), work(me, "Acme", year())));
        // Storage permissions are granted before any screen opens, so both pickImage flows below
        // run without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        ActivityController<ActivityHome> home = openProfileTab();
        View tab = LoginUserProfileFragment.getInstance().getView();
        // The handle is expected as "@" followed by the user's user_name field.
        idleUntil("tab details", () -> shownTexts(tab).containsAll(listOf("Old bio", "Studied at Oak School",
                "Designer at Acme", "555 0100", "@" + me.getString("user_name"))));
        tab.findViewById(R.id.rLayoutUpdateCoverPhoto).performClick();
        ProfileTest.pickImage(home.get());
        // Exactly one Cover_photos row is required, and the user's cover_image file must be set.
        idleUntil("cover saved", () -> count("Cover_photos", "user_id", me) == 1 && fetch(me).getParseFile("cover_image") != null);

        tab.findViewById(R.id.btnEditPerfil).performClick();
        // Building the edit screen from the intent that home started gives it the same extras the
        // app passed.
        ActivityEditProfile edit = Robolectric.buildActivity(ActivityEditProfile.class, awaitStarted(home.get())).setup().get();
        assertEquals("Oak School", text(edit, R.id.etEducation));
        assertEquals("Acme", text(edit, R.id.etWorkExp));
        assertEquals("555 0100", text(edit, R.id.etPhone));

        edit.findViewById(R.id.rLayoutUpdateUserPhoto).performClick();
        ProfileTest.pickImage(edit);
        // The profile photo lands in three places: one Profile_photos row, the profile_image file
        // on the user, and user_img under the user's Firebase node.
        idleUntil("photo saved", () -> count("Profile_photos", "user_id", me) == 1
                && fetch(me).getParseFile("profile_image") != null
                && value(Config.firebase_users_url + me.getObjectId() + "/user_img") != null);
        edit.findViewById(R.id.imgUserPhoto).performClick();
        // A tap on the photo opens the full image screen, marked with img_type "user".
        Intent full = awaitStarted(edit);
        assertEquals(ActivityShowFullImage.class.getName(), full.getComponent().getClassName());
        assertEquals("user", full.getStringExtra("img_type"));

        ((EditText) edit.findViewById(R.id.etName)).setText("ana maria silva");
        ((EditText) edit.findViewById(R.id.etBio)).setText("New bio");
        ((EditText) edit.findViewById(R.id.etWebsite)).setText("example.test/ana");
        // CreatePost is this screen's save button. The screen finishes only after the save.
        edit.findViewById(R.id.CreatePost).performClick();
        idleUntil("saved", edit::isFinishing);
        ParseUser saved = fetch(me);
        // The name typed as "ana maria silva" is saved as "Ana Maria Silva", with each word
        // capitalised. The phone was not touched and keeps its old value.
        assertEquals("Ana Maria Silva", saved.getString("name"));
        assertEquals("New bio", saved.getString("bio"));
        assertEquals("example.test/ana", saved.getString("website"));
        assertEquals("555 0100", saved.getString("mobile_number"));
        // After the finish, the clock runs one more second so that a second upload of the photo
        // would have landed before the row count.
        TestSupport.idleFor(1000);
        assertEquals("the photo is uploaded once", 1, count("Profile_photos", "user_id", me));

        // Pause and resume stand for coming back to the home screen. The tab must reload and show
        // the edited bio, website and name.
        home.pause().resume();
        idleUntil("tab shows the new values", () -> shownTexts(tab).containsAll(listOf("New bio", "example.test/ana"))
                && text(tab, R.id.txtUserFullName).trim().equals("Ana Maria Silva"));
    }

    /**
     * Sixteen posts make the tab load a second page. One post tagged on the first page must keep
     * its tag after paging, the list must reload from page one after a like, and a new location
     * must appear on resume.
     */
    @Test
    public void profileTabKeepsItsRowsWhenPagingReloadingAndGainingALocation() throws Exception {
        ParseUser uma = signUpUser("Uma");
        ParseUser me = signUpUser("Me");
        ParseObject newest = null;
        // Posts are listed newest first, 15 to a page. Page one shows "Post 15" down to "Post 1",
        // so Post 1 is row 14, and "Post 0" comes in on page two.
        for (int i = 0; i < 16; i++) {
            newest = ProfileTest.post(me, "Post " + i);
            if (i == 1) {   // the last row of the first page
                newest.put("users_tagged_with", TestSupport.taggedWith(uma));
            }
            newest.save();
        }
        ActivityController<ActivityHome> home = openProfileTab();
        View tab = LoginUserProfileFragment.getInstance().getView();
        android.widget.ListView list = tab.findViewById(R.id.listPosts);
        idleUntil("first page", () -> ProfileTest.postCount(list) == 15);
        // With no location on the user, the location layout stays hidden.
        assertEquals(View.GONE, tab.findViewById(R.id.rLayoutLocation).getVisibility());
        // Selecting the last row reaches the end of the list, which loads the second page: the
        // count goes from 15 to 16.
        list.setSelection(list.getCount() - 1);
        idleUntil("second page", () -> ProfileTest.postCount(list) == 16);
        // Row 14, counted past the header views, is Post 1, the tagged one. Its More button opens
        // the popup that holds Edit.
        View row = list.getAdapter().getView(14 + list.getHeaderViewsCount(), null, list);
        row.findViewById(R.id.imgMore).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.txtEdit).performClick();
        // The edit intent carries the one tagged user, so the row's data survived the second
        // page's load.
        assertEquals(1, ((List<?>) awaitStarted(home.get()).getSerializableExtra("taggedWithUsers")).size());

        // A like from the details screen reloads the tab from its first page, once.
        list.setSelection(0);
        // The list is scrolled back to the top and the clock is moved briefly before the details
        // screen opens.
        TestSupport.idleFor(100);
        ActivityPostDetails details = PostDetailsTest.open(newest);
        details.findViewById(R.id.rImgLike).performClick();
        // The like button is enabled again once the like is saved. That is the signal to leave the
        // details screen.
        idleUntil("the like saved", () -> details.findViewById(R.id.rImgLike).isEnabled());
        home.pause().resume();   // back from the details screen
        // The reload starts from page one: 15 rows, not 16 and not a page appended twice, with the
        // newest post first.
        idleUntil("reloaded", () -> ProfileTest.postCount(list) == 15);
        assertEquals("Post 15", ProfileTest.description(list, 0).trim());

        // The location is set on the server only. The tab must pick it up on resume and show the
        // layout with "Lisbon".
        me.put("location", "Lisbon");
        me.save();
        home.pause().resume();
        idleUntil("location shown", () -> tab.findViewById(R.id.rLayoutLocation).getVisibility() == View.VISIBLE
                && text(tab, R.id.txtLocation).equals("Lisbon"));
    }

        /**
         * The education and work screens add, edit and delete entries and check year order. Saves
         * must not duplicate rows for schools or companies that share a name.
         */
        @Test
    public void educationAndWorkEntriesAddEditDeleteWithYearChecks() throws Exception {
        ParseUser me = signUpUser("Me");
        String school = TestSupport.unique("Pine School ");
        // One hundred other schools push the table past Parse's default query limit of 100. The
        // picker must still list the Pine school.
        List<ParseObject> others = new java.util.ArrayList<>();   // more than a query returns by default
        for (int i = 0; i < 100; i++) {
            others.add(named("schools", "school_name", TestSupport.unique("Elm School ")));
        }
        ParseObject.saveAll(others);
        // Two schools share one name. The saved education row must still be single.
        ParseObject.saveAll(listOf(named("schools", "school_name", school), named("schools", "school_name", school),
                named("Companies", "company_name", TestSupport.unique("Acme "))));
        ActivityController<ActivityHome> home = openProfileTab();
        LoginUserProfileFragment.getInstance().getView().findViewById(R.id.btnEditPerfil).performClick();
        ActivityEditProfile edit = Robolectric.buildActivity(ActivityEditProfile.class, awaitStarted(home.get())).setup().get();

        // Education: a new entry (school typed in the picker), its year checks, an edit, a delete.
        edit.findViewById(R.id.etEducation).performClick();
        // The chain of screens is edit profile, then add education, then the school picker. Each
        // is built from the intent the one before it started.
        ActivityAddEducation add = Robolectric.buildActivity(ActivityAddEducation.class, awaitStarted(edit)).setup().get();
        add.findViewById(R.id.etSchool).performClick();
        Activity picker = Robolectric.buildActivity(ActivitySelectSchool.class, awaitStarted(add)).setup().get();
        // The school field becomes enabled once the schools have loaded.
        idleUntil("schools loaded", () -> picker.findViewById(R.id.etSelectLoc).isEnabled());
        android.widget.ListView schools = picker.findViewById(R.id.listSchool);
        List<String> listed = new java.util.ArrayList<>();
        // Rows are read through the adapter, not the child views, so rows outside the visible
        // window are included.
        for (int i = 0; i < schools.getAdapter().getCount(); i++) {
            listed.add(text(schools.getAdapter().getView(i, null, schools), R.id.txtLoc));
        }
        assertTrue(listed.contains(school));
        ((TextView) picker.findViewById(R.id.etSelectLoc)).setText(school);
        assertEquals("Add", text(picker, R.id.txtCancel));
        picker.findViewById(R.id.txtCancel).performClick();
        returnResult(picker, add);
        assertEquals(school, text(add, R.id.etSchool));

        // Picking a To year before any From year leaves To empty.
        pickYear(add, R.id.txtTo, 2019);
        assertEquals("", text(add, R.id.txtTo));
        pickYear(add, R.id.txtFrom, 2018);
        // From 2018 with To 2015 is refused with a message, and To keeps its old value.
        pickYear(add, R.id.txtTo, 2015);
        idleUntil("message", () -> hasText(add, "To date should be greater than from date."));
        // Four seconds pass so the first message's snackbar goes away and the next message can
        // show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // To 2020 is accepted. Then From 2021, later than To, is refused, so the fields stay 2018
        // and 2020.
        pickYear(add, R.id.txtTo, 2020);
        pickYear(add, R.id.txtFrom, 2021);
        idleUntil("message", () -> hasText(add, "From date should be less than To date."));
        assertEquals("2018", text(add, R.id.txtFrom));
        assertEquals("2020", text(add, R.id.txtTo));
        ((EditText) add.findViewById(R.id.etDegree)).setText("BA");
        add.findViewById(R.id.txtPost).performClick();
        idleUntil("education saved", add::isFinishing);
        // Exactly one User_education row is expected for the user, holding the typed school and
        // both years as strings.
        List<ParseObject> saved = rows("User_education", "user_id", me.getObjectId());
        assertEquals("saved once, though two schools have that name", 1, saved.size());
        assertEquals(school, saved.get(0).getString("school_name"));
        assertEquals("2018", saved.get(0).getString("batch_from"));
        assertEquals("2020", saved.get(0).getString("batch_to"));
        // The add screen's result fills the education field of the edit screen.
        returnResult(add, edit);
        assertEquals(school, text(edit, R.id.etEducation));

        // With an entry present, the same field opens the edit screen prefilled with the degree,
        // not the add screen.
        edit.findViewById(R.id.etEducation).performClick();
        Intent editIntent = awaitStarted(edit);
        assertEquals(ActivityEditEduction.class.getName(), editIntent.getComponent().getClassName());
        ActivityEditEduction change = Robolectric.buildActivity(ActivityEditEduction.class, editIntent).setup().get();
        assertEquals("BA", text(change, R.id.etDegree));
        ((EditText) change.findViewById(R.id.etDegree)).setText("MA");
        change.findViewById(R.id.txtPost).performClick();
        idleUntil("education updated", change::isFinishing);
        assertEquals("MA", rows("User_education", "user_id", me.getObjectId()).get(0).getString("degree"));
        returnResult(change, edit);

        // Delete asks for confirmation. The positive button removes the row and empties the field.
        edit.findViewById(R.id.rLayoutCancelEdu).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil("education deleted", () -> count("User_education", "user_id", me) == 0 && text(edit, R.id.etEducation).isEmpty());

        // Work: the company picked from the list, "currently working", then an edit.
        edit.findViewById(R.id.txtAddWork).performClick();
        ActivityAddWorkExp addWork = Robolectric.buildActivity(ActivityAddWorkExp.class, awaitStarted(edit)).setup().get();
        addWork.findViewById(R.id.etCompany).performClick();
        Activity companies = Robolectric.buildActivity(ActivitySelectCompany.class, awaitStarted(addWork)).setup().get();
        ViewGroup companyList = companies.findViewById(R.id.listSchool);
        // The picker's rows load in the background, so the test waits for the first child view.
        idleUntil("companies listed", () -> companyList.getChildCount() > 0);
        // The first listed company's text is kept so the saved row and the fields can be compared
        // with it.
        String company = ((TextView) companyList.getChildAt(0).findViewById(R.id.txtLoc)).getText().toString();
        ((android.widget.ListView) companyList).performItemClick(companyList.getChildAt(0), 0, 0);
        returnResult(companies, addWork);
        assertEquals(company, text(addWork, R.id.etCompany));
        ((EditText) addWork.findViewById(R.id.etDesignation)).setText("Designer");
        pickYear(addWork, R.id.txtFrom, 2016);
        // "Currently working" sets To to "Present". The saved to_year is the current year from
        // year().
        addWork.findViewById(R.id.rLayoutCurrentlyWork).performClick();
        assertEquals("Present", text(addWork, R.id.txtTo));
        addWork.findViewById(R.id.txtPost).performClick();
        idleUntil("work saved", addWork::isFinishing);
        List<ParseObject> jobs = rows("User_work_history", "user_id", me.getObjectId());
        assertEquals(1, jobs.size());
        assertEquals(company, jobs.get(0).getString("company_name"));
        assertEquals("2016", jobs.get(0).getString("from_year"));
        assertEquals(year(), jobs.get(0).getString("to_year"));
        returnResult(addWork, edit);
        assertEquals(company, text(edit, R.id.etWorkExp));

        edit.findViewById(R.id.etWorkExp).performClick();
        ActivityEditWorkExp changeWork = Robolectric.buildActivity(ActivityEditWorkExp.class, awaitStarted(edit)).setup().get();
        // The edit screen shows "Present" again for an entry whose to_year is the current year.
        assertEquals("Present", text(changeWork, R.id.txtTo));
        ((EditText) changeWork.findViewById(R.id.etDesignation)).setText("Lead");
        changeWork.findViewById(R.id.txtPost).performClick();
        idleUntil("work updated", changeWork::isFinishing);
        jobs = rows("User_work_history", "user_id", me.getObjectId());
        assertEquals("Lead", jobs.get(0).getString("designation"));
        // Editing the designation keeps to_year at the current year.
        assertEquals(year(), jobs.get(0).getString("to_year"));
        // Picking an existing company and editing the entry leaves one Companies row with that
        // name.
        assertEquals(1, count("Companies", "company_name", company));
    }

    // ---------------------------------------------------------------------------------------

    static ActivityController<ActivityHome> openProfileTab() {
        // The previous fragment singleton is kept so the wait below can tell the new home screen's
        // fragment from one left behind by an earlier activity.
        LoginUserProfileFragment earlier = LoginUserProfileFragment.getInstance();
        ActivityController<ActivityHome> home = Robolectric.buildActivity(ActivityHome.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityHome.class)).setup();
        idleUntil("home tabs made", () -> LoginUserProfileFragment.getInstance() != earlier
                && LoginUserProfileFragment.getInstance().getView() != null);
        // Tab index 4 is the profile tab. The wait checks that its edit profile button is shown.
        home.get().tabLayout.getTabAt(4).select();
        idleUntil("profile tab", () -> LoginUserProfileFragment.getInstance() != null
                && LoginUserProfileFragment.getInstance().getView() != null
                && LoginUserProfileFragment.getInstance().getView().findViewById(R.id.btnEditPerfil).isShown());
        return home;
    }

    /**
     * Builds an unsaved row with one string field. Callers save it, mostly in a batch with
     * saveAll.
     */
    static ParseObject named(String className, String key, String name) {
        ParseObject row = new ParseObject(className);
        row.put(key, name);
        return row;
    }

    /**
     * The query's exception is rethrown as an AssertionError, so callers and idleUntil conditions
     * need not handle it, and a failed query fails the test.
     */
    static int count(String className, String key, String value) {
        try {
            return rows(className, key, value).size();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static int count(String className, String key, ParseUser user) {
        // Rows are matched on the user's object id, which the screens store in user_id.
        return count(className, key, user.getObjectId());
    }

    static String text(Activity activity, int id) {
        // The lookup starts at the window's decor view, so the whole screen is searched.
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        // The cast fails with ClassCastException if the id is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Hands the result a finished screen set back to the screen that started it. */
    static void returnResult(Activity from, Activity to) {
        // A screen that has not finished fails here, instead of passing on a result code that was
        // never set. The finished screen's own intent is handed back as the request intent.
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Opens the year dialog from a field and confirms the given year. */
    static void pickYear(Activity activity, int field, int year) {
        // The field's click opens the year dialog. The latest dialog is taken as that one, set
        // through its number picker and confirmed.
        activity.findViewById(field).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.numberPicker1)).setValue(year);
        dialog.findViewById(R.id.button1).performClick();
        // The wait ends only once the dialog is gone, so the next pickYear cannot take this dialog
        // as its latest.
        idleUntil("year dialog closed", () -> !dialog.isShowing());
    }

    /** Whether any text view of the screen (a snackbar included) holds this text. */
    static boolean hasText(Activity activity, String text) {
        return hasText(activity.getWindow().getDecorView(), text);
    }

    /**
     * A depth-first walk over the views that stops at the first exact match of the whole text. A
     * partial match does not count.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}

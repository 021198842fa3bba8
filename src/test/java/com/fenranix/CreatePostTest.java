/*
 * Tests post creation on ActivityCreatePost, from the plus button on ActivityHome through to the
 * saved Post rows, hashtag links, notifications and pushes. Static state ties the helpers
 * together: signUpWithFriends fills friends and me, pick inserts files into deviceMedia and into
 * MediaRows, and setUpDevice resets both before each test. MediaRows answers MediaStore queries so
 * the gallery lists exactly the inserted files. Frames are paused, so the local idleUntil moves
 * the looper clock forward. Saved posts are found with post(description, key), which stays null
 * until that field exists and so serves as a wait condition.
 */
package com.fenranix;

import static com.fenranix.TestSupport.awaitStarted;
import static com.fenranix.TestSupport.rows;
import static com.fenranix.TestSupport.shownTexts;
import static com.fenranix.TestSupport.signUpUser;
import static com.fenranix.TestSupport.unique;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.database.UserDatabase;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.sun.net.httpserver.HttpServer;
import com.utils.ContactsCompletionView;

import es.zenvavio.network42gallerymodule.GalleryActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/** Creating posts. ActivityHome's plus button opens ActivityCreatePost. */
@RunWith(RobolectricTestRunner.class)
public class CreatePostTest {

    /**
     * Friends in sign-up order; tests address them by index, such as friends.get(1) for the second
     * name passed.
     */
    static final List<ParseUser> friends = new ArrayList<>();
    /**
     * Files in insertion order; a file's index gives its row id, its date taken and, through pick,
     * its gallery position.
     */
    static final List<File> deviceMedia = new ArrayList<>();
    /**
     * The signed-up user whose screens create the posts, set by signUpWithFriends.
     */
    static ParseUser me;

    /** The device's media as MediaStore lists them: the rows the tests insert. */
    public static class MediaRows extends ContentProvider {
        /**
         * Rows are kept per content Uri, so images and videos are listed from separate tables.
         */
        private final Map<Uri, List<ContentValues>> rows = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Rows are appended in insertion order, and the table Uri itself is returned rather
            // than a per-row Uri.
            rows.computeIfAbsent(uri, u -> new ArrayList<>()).add(values);
            return uri;
        }

        /**
         * Selection, arguments and sort order are ignored: all rows of the Uri come back in
         * insertion order, and columns a row lacks read as null.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows.getOrDefault(uri, new ArrayList<>())) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Spinners animate forever, so frames run only as the clock moves on; the device has a media store. */
    /** The screen refreshes the feed 3 s after a save, from its own thread: let that run in this test. */
    @org.junit.After
    public void letDelayedFeedRefreshRun() {
        TestSupport.idleFor(6000);
    }

    @Before
    public void setUpDevice() {
        ShadowChoreographer.setPaused(true);
        TestSupport.resetSnackbars(); // an earlier test's snackbar would hold this test's back
        // Registering MediaRows under the MediaStore authority routes the gallery's queries to the
        // rows the tests insert.
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The lists are static and would otherwise carry files and friends from one test into the
        // next.
        deviceMedia.clear();
        friends.clear();
    }

    /** Like TestSupport.idleUntil, but moves the clock on so that layout and delayed work run. */
    static void idleUntil(String what, BooleanSupplier condition) throws InterruptedException {
        // The wait gives up after 20 s of real time. Each pass moves the looper clock on by 20 ms
        // and sleeps 20 ms, so both delayed main-thread work and background network work can
        // progress.
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for: " + what, System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Signs up friends with these names and me following them, and opens home. */
    static ActivityHome homeWithFriends(String... names) throws Exception {
        // signUpWithFriends signs up the friends before me, so me is the last user signed up and
        // the one home acts as.
        signUpWithFriends(names);
        return openHome();
    }

    static void signUpWithFriends(String... names) throws Exception {
        for (String name : names) {
            friends.add(signUpUser(name));
        }
        me = signUpUser("Marco");
        for (ParseUser friend : friends) {
            ParseObject follow = new ParseObject("User_follow");
            follow.put("follower_id", me.getObjectId());
            follow.put("followed_id", friend.getObjectId());
            follow.put("status", "1");
            follow.put("parent_follower", me);
            follow.put("parent_following", friend);
            follow.save();
        }
    }

    /** Opens home, which copies my follows into the local friends list and shows the feed. */
    static ActivityHome openHome() throws InterruptedException {
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        UserDatabase db = new UserDatabase(home);
        // Home is ready only once the local database's fetchAllFriends("1") holds one entry per
        // friend.
        idleUntil("friends copied", () -> db.fetchAllFriends("1").size() == friends.size());
        return home;
    }

    static ActivityCreatePost openCreatePost(ActivityHome home) throws InterruptedException {
        home.findViewById(R.id.imgPlus).performClick();
        Intent intent = awaitStarted(home);
        assertEquals(ActivityCreatePost.class.getName(), intent.getComponent().getClassName());
        ActivityCreatePost screen = Robolectric.buildActivity(ActivityCreatePost.class, intent).setup().get();
        // The clock is moved on 100 ms so work the screen posts while starting runs before the
        // test types.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return screen;
    }

    /** Types like the keyboard: one character at a time at the end. */
    static void type(EditText field, String text) {
        // The caret is moved to the end before each character, so text watchers see one insertion
        // at a time, as with a keyboard.
        for (char c : text.toCharArray()) {
            field.setSelection(field.length());
            field.getText().append(c);
        }
    }

    /** Taps the first row of the open suggestion drop-down. */
    static void pickSuggestion() throws InterruptedException {
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView();
        idleUntil("suggestion rows", () -> list.getChildCount() > 0);
        // The first row is clicked with its own item id, as a tap on the drop-down would be.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
    }

    /** A small JPEG in the device's storage. */
    static File image(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name + ".jpg");
        // Setting one pixel from the name's hash makes files with different names differ in
        // content.
        BufferedImage picture = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        picture.setRGB(1, 1, name.hashCode());
        ImageIO.write(picture, "jpg", file);
        return file;
    }

    /** A 2 s, 64 x 36 video in the device's storage, as the media framework reads it. */
    static File video(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name + ".mp4");
        // The bytes are only a marker text, which lets downloads be compared byte for byte. Size,
        // a 2000 ms duration and a frame at 1,000,000 microseconds come from the registered
        // metadata.
        Files.write(file.toPath(), ("video " + name).getBytes(StandardCharsets.UTF_8));
        String path = file.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "36");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addFrame(path, 1000000L, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
        return file;
    }

    /** Opens the gallery with the button, taps these files (newest are listed first) and returns its result. */
    static Intent pick(Activity screen, int button, File... files) throws InterruptedException {
        for (File file : files) {
            // A file already inserted is not inserted again, so picking it a second time, as the
            // album does with the clip, reuses its row.
            if (!deviceMedia.contains(file)) {
                boolean isVideo = file.getName().endsWith(".mp4");
                ContentValues row = new ContentValues();
                row.put(MediaStore.MediaColumns._ID, deviceMedia.size() + 1);
                row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                row.put(MediaStore.MediaColumns.MIME_TYPE, isVideo ? "video/mp4" : "image/jpeg");
                // Date taken grows with each insertion, so a later file counts as newer.
                row.put(MediaStore.MediaColumns.DATE_TAKEN, 1000L + deviceMedia.size());
                row.put(MediaStore.MediaColumns.DURATION, isVideo ? 2000L : 0L);
                screen.getContentResolver().insert(isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
                deviceMedia.add(file);
            }
        }
        screen.findViewById(button).performClick();
        Intent intent = awaitStarted(screen);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        RecyclerView grid = gallery.findViewById(R.id.recycler_viewGallery);
        for (File file : files) {
            // The gallery lists newest first, so the file at index i of n inserted shows at
            // position n - 1 - i. For example, with photo, clip, first and second inserted, the
            // clip at index 1 shows at 4 - 1 - 1 = 2.
            int position = deviceMedia.size() - 1 - deviceMedia.indexOf(file);
            grid.scrollToPosition(position);
            // The view holder exists only once the scrolled grid has been laid out, which the
            // clock-moving wait allows.
            idleUntil("gallery cell", () -> grid.findViewHolderForAdapterPosition(position) != null);
            grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        }
        gallery.findViewById(R.id.txtDone).performClick();
        // The gallery's result code and intent are delivered to the screen as the answer to the
        // intent that started it.
        shadowOf(screen).receiveResult(intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        return intent;
    }

    /** The close icon on the card of the i-th attached item: the only clickable image on it. */
    static View closeIcon(ViewGroup attached, int i) {
        return clickableImage(attached.getChildAt(i));
    }

    /**
     * The search is depth-first and returns the first ImageView with a click listener, or null
     * when the subtree has none.
     */
    private static View clickableImage(View view) {
        if (view instanceof ImageView && view.hasOnClickListeners()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = clickableImage(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens the tag-friend screen with the button. */
    static ActivityTagFriend openTags(Activity screen, int button) throws InterruptedException {
        screen.findViewById(button).performClick();
        ActivityTagFriend tags = Robolectric.buildActivity(ActivityTagFriend.class, awaitStarted(screen)).setup().get();
        ListView list = tags.findViewById(R.id.listTagUsers);
        idleUntil("friend rows", () -> list.getChildCount() == friends.size());
        return tags;
    }

    static void tapRow(ActivityTagFriend tags, int row) throws InterruptedException {
        ListView list = tags.findViewById(R.id.listTagUsers);
        idleUntil("friend row", () -> list.getChildCount() > row);
        list.performItemClick(list.getChildAt(row), row, row);
    }

    /** Taps txtPost and hands the tag screen's result to the screen that opened it. */
    static void confirmTags(Activity screen, ActivityTagFriend tags) {
        tags.findViewById(R.id.txtPost).performClick();
        shadowOf(screen).receiveResult(tags.getIntent(), shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
    }

    /** Serves a page with a preview (title, description, image) on this machine; its URL ends in /page. */
    static HttpServer servePage(String title) throws Exception {
        // Port 0 lets the system pick a free port; the page's og:image and og:url tags point back
        // at that port.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String root = "http://127.0.0.1:" + server.getAddress().getPort();
        ByteArrayOutputStream logo = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", logo);
        byte[] page = ("<html><head><meta property=\"og:title\" content=\"" + title + "\">"
                + "<meta name=\"description\" content=\"About " + title + "\">"
                + "<meta property=\"og:image\" content=\"" + root + "/logo.png\">"
                + "<meta property=\"og:url\" content=\"" + root + "/page\"></head><body>" + title + "</body></html>")
                .getBytes(StandardCharsets.UTF_8);
        server.createContext("/", exchange -> {
            // Any path ending in .png gets the logo; every other path gets the page.
            boolean isLogo = exchange.getRequestURI().getPath().endsWith(".png");
            byte[] body = isLogo ? logo.toByteArray() : page;
            exchange.getResponseHeaders().set("Content-Type", isLogo ? "image/png" : "text/html");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    static String pageUrl(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/page";
    }

    /** How many rows match, for waits (0 while the server can't be read). */
    static int count(String className, String key, Object value) {
        // A read error counts as no rows, so waits keep polling instead of failing.
        try {
            return rows(className, key, value).size();
        } catch (com.parse.ParseException e) {
            return 0;
        }
    }

    /** My post with this description once it holds the key, else null. */
    static ParseObject post(String description, String key) {
        try {
            ParseQuery<ParseObject> query = ParseQuery.getQuery("Post");
            query.whereEqualTo("user_id", me.getObjectId());
            query.whereEqualTo("description", description);
            // Requiring the key means a post still being saved in steps is not returned until that
            // field is stored; the first match is taken.
            query.whereExists(key);
            List<ParseObject> found = query.find();
            return found.isEmpty() ? null : found.get(0);
        } catch (com.parse.ParseException e) {
            return null;
        }
    }

    static byte[] download(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    static String pushType(ParseObject pushLog) throws Exception {
        // The push type is read from the aps.alert object inside the stored alert JSON.
        return new org.json.JSONObject(pushLog.getString("alertObject")).getJSONObject("aps").getJSONObject("alert")
                .getString("pushType");
    }

    @Test
    public void publishTextPostWithHashtagAndMention() throws Exception {
        ActivityHome home = homeWithFriends("Fiona");
        ParseUser friend = friends.get(0);
        // Lower-cased unique names keep these hashtags apart from other runs; `known` is saved
        // beforehand, while `fresh` must be created by the post.
        String known = "#k" + unique("").toLowerCase(), fresh = "#n" + unique("").toLowerCase();
        ParseObject tag = new ParseObject("Hashtags");
        tag.put("name", known);
        tag.save();
        ActivityCreatePost screen = openCreatePost(home);
        AutoCompleteTextView text = screen.findViewById(R.id.etDescription);

        // The first four letters after @ are enough to bring up the friend's suggestion.
        type(text, "Lunch with @" + friend.getString("user_name").substring(0, 4));
        idleUntil("friend suggested", text::isPopupShowing);
        pickSuggestion();
        type(text, known + " " + fresh);
        String description = text.getText().toString();
        // Picking the suggestion completes the name and adds a space, so the typed tags follow
        // after exactly one space.
        assertEquals("Lunch with @" + friend.getString("user_name") + " " + known + " " + fresh, description);
        screen.findViewById(R.id.CreatePost).performClick();
        // The screen closes as soon as publish is tapped; saving, linking and notifying continue
        // after it.
        assertTrue(screen.isFinishing());

        // One Hashtag_posts row per tag in the text is expected, two here, and `fresh` must exist
        // exactly once in Hashtags.
        idleUntil("hashtags linked", () -> count("Hashtag_posts", "post_user", me) == 2);
        ParseObject post = post(description, "hashtags");
        assertEquals("TEXT", post.getString("post_type"));
        assertEquals(me.getString("user_name"), post.getString("user_name"));
        assertEquals(friend.getObjectId(), post.getJSONArray("tagged_users_in_desc").getJSONObject(0).getString("id"));
        List<ParseObject> links = rows("Hashtag_posts", "post_id", post.getObjectId());
        List<ParseObject> tags = rows("Hashtags", "name", fresh);
        assertEquals(1, tags.size());
        assertTrue(links.stream().anyMatch(l -> l.getString("hashtag_id").equals(tag.getObjectId())));
        assertTrue(links.stream().anyMatch(l -> l.getString("hashtag_id").equals(tags.get(0).getObjectId())));
        // The friend mentioned in the text gets one notification and one push, both of type
        // post_tag.
        idleUntil("friend notified", () -> count("Notifications", "to_id", friend.getObjectId()) == 1
                && count("PushLog", "userId", friend.getObjectId()) == 1);
        assertEquals("post_tag", rows("Notifications", "to_id", friend.getObjectId()).get(0).getString("notification_type"));
        assertEquals("post_tag", pushType(rows("PushLog", "userId", friend.getObjectId()).get(0)));
        RecyclerView feed = home.findViewById(R.id.postRecycleView);
        idleUntil("feed shows the post", () -> shownTexts(feed).contains(description));
    }

    @Test
    public void publishLinkPostWithPreviewAndDropPreview() throws Exception {
        ActivityHome home = homeWithFriends();
        HttpServer server = servePage("Local page");
        try {
            ActivityCreatePost screen = openCreatePost(home);
            // The URL is followed by a space, as when the user finishes typing it.
            type(screen.findViewById(R.id.etDescription), "Read " + pageUrl(server) + " ");
            TextView title = screen.findViewById(R.id.txtTitle);
            idleUntil("preview", () -> title.getText().toString().equals("Local page"));
            assertEquals("About Local page", ((TextView) screen.findViewById(R.id.txtDescription)).getText().toString());
            assertEquals(pageUrl(server), ((TextView) screen.findViewById(R.id.txtLink)).getText().toString());
            ImageView logo = screen.findViewById(R.id.imgUrlLogo);
            idleUntil("preview image", () -> logo.isShown() && logo.getDrawable() != null);
            screen.findViewById(R.id.CreatePost).performClick();
            idleUntil("link post saved", () -> post("Read " + pageUrl(server), "link_url") != null);
            ParseObject post = post("Read " + pageUrl(server), "link_url");
            assertEquals("URL", post.getString("post_type"));
            assertEquals("Local page", post.getString("link_title"));
            assertEquals("About Local page", post.getString("link_description"));
            // The stored image URL is the page's og:image, the logo path on the same server.
            assertEquals(pageUrl(server).replace("/page", "/logo.png"), post.getString("link_image_url"));
            assertEquals(pageUrl(server), post.getString("link_url"));

            screen = openCreatePost(home);
            type(screen.findViewById(R.id.etDescription), "Skip " + pageUrl(server) + " ");
            TextView title2 = screen.findViewById(R.id.txtTitle);
            idleUntil("second preview", () -> title2.getText().toString().equals("Local page"));
            // Cancelling the preview hides its panel, and the post is then saved as a plain TEXT
            // post.
            screen.findViewById(R.id.imgCancelLink).performClick();
            assertFalse(screen.findViewById(R.id.rlayoutDesc).isShown());
            screen.findViewById(R.id.CreatePost).performClick();
            idleUntil("text post saved", () -> post("Skip " + pageUrl(server), "post_type") != null);
            assertEquals("TEXT", post("Skip " + pageUrl(server), "post_type").getString("post_type"));
        } finally {
            // The server is stopped in finally so its port is released even when an assertion
            // fails.
            server.stop(0);
        }
    }

    @Test
    public void publishPhotoVideoAndAlbum() throws Exception {
        ActivityHome home = homeWithFriends();
        File photo = image("photo"), clip = video("clip"), first = image("first"), second = image("second");
        // One tag is shared by the photo and the album, so each post must still get exactly one
        // link of its own.
        String tag = "#m" + unique("").toLowerCase();

        ActivityCreatePost screen = openCreatePost(home);
        pick(screen, R.id.rLayoutCamera, photo);
        type(screen.findViewById(R.id.etDescription), "A photo " + tag);
        screen.findViewById(R.id.CreatePost).performClick();
        ActivityCreatePost photoScreen = screen;
        // Both fields are required, since the post is found by either one only after that field
        // has been saved.
        idleUntil("photo uploaded and screen closed", () -> photoScreen.isFinishing() && post("A photo " + tag, "thumbnail") != null
                && post("A photo " + tag, "media_description") != null);
        ParseObject post = post("A photo " + tag, "thumbnail");
        assertEquals("IMAGE", post.getString("post_type"));
        assertEquals(1, post.getList("postmedia").size());
        assertTrue(download(((ParseFile) post.getList("postmedia").get(0)).getUrl()).length > 0);
        assertEquals(Arrays.asList("IMAGE"), post.getList("media_types"));
        assertEquals(Arrays.asList("A photo " + tag), post.getList("media_description"));
        RecyclerView feed = home.findViewById(R.id.postRecycleView);
        idleUntil("feed shows the photo", () -> shownTexts(feed).contains("A photo " + tag));
        assertOneHashtagLink(post);

        screen = openCreatePost(home);
        pick(screen, R.id.rLayoutCamera, clip);
        type(screen.findViewById(R.id.etDescription), "A video");
        screen.findViewById(R.id.CreatePost).performClick();
        idleUntil("video uploaded", () -> post("A video", "thumbnail") != null);
        post = post("A video", "thumbnail");
        assertEquals("VIDEO", post.getString("post_type"));
        // The uploaded video must match the local file byte for byte, and the ratio stored is the
        // width and height from the metadata, 64 and 36.
        assertArrayEquals(Files.readAllBytes(clip.toPath()), download(((ParseFile) post.getList("postmedia").get(0)).getUrl()));
        assertEquals(Arrays.asList("VIDEO"), post.getList("media_types"));
        assertEquals(Arrays.asList("64", "36"), post.getList("video_ratio"));
        assertTrue(download(((ParseFile) post.getList("thumbnail").get(0)).getUrl()).length > 0);
        idleUntil("feed shows the video", () -> shownTexts(feed).contains("A video"));

        screen = openCreatePost(home);
        // With photo, clip, first and second inserted, these three sit at gallery positions 1, 0
        // and 2; media types follow the order they were tapped.
        pick(screen, R.id.rLayoutCamera, first, second, clip);
        type(screen.findViewById(R.id.etDescription), "An album " + tag);
        screen.findViewById(R.id.CreatePost).performClick();
        idleUntil("album uploaded", () -> post("An album " + tag, "postmedia") != null
                && post("An album " + tag, "postmedia").getList("postmedia").size() == 3);
        post = post("An album " + tag, "postmedia");
        assertEquals("ALBUM", post.getString("post_type"));
        assertEquals(Arrays.asList("IMAGE", "IMAGE", "VIDEO"), post.getList("media_types"));
        assertEquals(Arrays.asList("", "", ""), post.getList("media_description"));
        assertEquals(3, post.getList("thumbnail").size());
        byte[] clipBytes = Files.readAllBytes(clip.toPath());
        int clips = 0;
        // Exactly one uploaded file is the clip, which rules out a file being uploaded twice or
        // swapped.
        for (Object file : post.getList("postmedia")) {
            clips += Arrays.equals(clipBytes, download(((ParseFile) file).getUrl())) ? 1 : 0;
        }
        assertEquals(1, clips);
        assertArrayEquals("each item keeps its own type", clipBytes, download(((ParseFile) post.getList("postmedia").get(2)).getUrl()));
        assertOneHashtagLink(post);
    }

    /** The post's hashtag is linked once, however many files it uploaded. */
    static void assertOneHashtagLink(ParseObject post) throws Exception {
        // After the first link appears, the clock runs another 1.5 s so that any duplicate would
        // also land before the count is checked.
        idleUntil("hashtag linked", () -> count("Hashtag_posts", "post_id", post.getObjectId()) > 0);
        TestSupport.idleFor(1500);
        assertEquals(1, count("Hashtag_posts", "post_id", post.getObjectId()));
    }

    @Test
    public void removeAttachedItemKeepsTheOthers() throws Exception {
        ActivityHome home = homeWithFriends();
        ActivityCreatePost screen = openCreatePost(home);
        // With no text and no media, publishing leaves the screen open.
        screen.findViewById(R.id.CreatePost).performClick();
        assertFalse("nothing to publish yet", screen.isFinishing());
        pick(screen, R.id.rLayoutCamera, image("red"), image("green"), image("blue"));
        ViewGroup attached = screen.findViewById(R.id.layoutImageVideo);
        closeIcon(attached, 1).performClick();
        // Removing an item empties its card instead of dropping it, so the other cards keep their
        // indexes.
        assertEquals(0, ((ViewGroup) attached.getChildAt(1)).getChildCount());
        type(screen.findViewById(R.id.etDescription), "Two left");
        screen.findViewById(R.id.CreatePost).performClick();
        idleUntil("album uploaded", () -> post("Two left", "postmedia") != null
                && post("Two left", "postmedia").getList("postmedia").size() == 2);
        ParseObject post = post("Two left", "postmedia");
        List<String> urls = new ArrayList<>();
        for (Object file : post.getList("postmedia")) {
            urls.add(((ParseFile) file).getUrl());
        }
        // Parse file URLs contain the uploaded file's name, which shows which two images were
        // kept.
        assertTrue(urls.toString(), urls.stream().anyMatch(u -> u.contains("red.jpg")));
        assertTrue(urls.toString(), urls.stream().anyMatch(u -> u.contains("blue.jpg")));
        assertEquals(Arrays.asList("", ""), post.getList("media_description"));
    }

    @Test
    public void tagFriendsWith() throws Exception {
        ActivityHome home = homeWithFriends("Ann", "Bob");
        ActivityCreatePost screen = openCreatePost(home);
        ActivityTagFriend tags = openTags(screen, R.id.rLayoutTagFriend);
        ContactsCompletionView chosen = tags.findViewById(R.id.searchView);
        // Tapping the second row twice unselects it again, leaving only the first friend chosen.
        tapRow(tags, 0);
        tapRow(tags, 1);
        tapRow(tags, 1);
        idleUntil("one chosen", () -> chosen.getObjects().size() == 1);
        // The cancel icon clears every chosen friend.
        tags.findViewById(R.id.imgCancel).performClick();
        idleUntil("none chosen", () -> chosen.getObjects().isEmpty());
        tapRow(tags, 0);
        tapRow(tags, 1);
        idleUntil("two chosen", () -> chosen.getObjects().size() == 2);
        confirmTags(screen, tags);
        TextView label = screen.findViewById(R.id.txtTaggedUsers);
        String with = label.getText().toString();
        // The order of the two names is not fixed, so either is accepted.
        assertTrue(with, with.equals("-with Ann and Bob") || with.equals("-with Bob and Ann"));

        // Opening the tag screen again from the label starts with the earlier selection still
        // chosen.
        tags = openTags(screen, R.id.txtTaggedUsers);
        ContactsCompletionView chosenAgain = tags.findViewById(R.id.searchView);
        idleUntil("both still chosen", () -> chosenAgain.getObjects().size() == 2);
        confirmTags(screen, tags);
        assertEquals(with, label.getText().toString());
        ParseObject bobSettings = rows("Settings", "user_id", friends.get(1).getObjectId()).get(0);
        // Without push_post_tag in his settings, Bob still gets the user_tag notification but no
        // push, while Ann gets both.
        bobSettings.remove("push_post_tag");
        bobSettings.save();
        type(screen.findViewById(R.id.etDescription), "Hiking");
        screen.findViewById(R.id.CreatePost).performClick();

        idleUntil("post saved", () -> post("Hiking", "users_tagged_with") != null);
        JSONArray taggedWith = post("Hiking", "users_tagged_with").getJSONArray("users_tagged_with");
        assertEquals(2, taggedWith.length());
        String ann = friends.get(0).getObjectId(), bob = friends.get(1).getObjectId();
        idleUntil("both notified, Ann pushed", () -> count("Notifications", "to_id", ann) == 1
                && count("Notifications", "to_id", bob) == 1 && count("PushLog", "userId", ann) == 1);
        assertEquals("user_tag", rows("Notifications", "to_id", bob).get(0).getString("notification_type"));
        assertEquals("user_tag", pushType(rows("PushLog", "userId", ann).get(0)));
        assertEquals("Bob turned tag pushes off", 0, count("PushLog", "userId", bob));
    }

    @Test
    public void suggestionsWhileTyping() throws Exception {
        ActivityHome home = homeWithFriends("Ann", "Bob");
        // The unique prefix makes exactly the two matching tags suggestible; the third name does
        // not start with it.
        String prefix = unique("t").toLowerCase();
        for (String name : new String[] {"#" + prefix + "one", "#" + prefix + "two", "#other" + unique("")}) {
            ParseObject tag = new ParseObject("Hashtags");
            tag.put("name", name);
            tag.save();
        }
        ActivityCreatePost screen = openCreatePost(home);
        AutoCompleteTextView text = screen.findViewById(R.id.etDescription);
        type(text, "Going #" + prefix);
        idleUntil("hashtags suggested", () -> text.isPopupShowing() && text.getAdapter().getCount() == 2);
        // The order of suggestions is not fixed, so the test takes whichever comes first and
        // expects that one in the text.
        String first = ((com.models.HashTagGetSet) text.getAdapter().getItem(0)).getTagName();
        assertTrue(first, first.equals("#" + prefix + "one") || first.equals("#" + prefix + "two"));
        pickSuggestion();
        // Picking replaces the partly typed tag with the full name followed by a space.
        assertEquals("Going " + first + " ", text.getText().toString());

        String bob = friends.get(1).getString("user_name");
        // Three letters of Bob's name match him alone among the friends.
        type(text, "with @" + bob.substring(0, 3));
        idleUntil("friend suggested", () -> text.isPopupShowing() && text.getAdapter().getCount() == 1);
        assertEquals(bob, ((com.models.TagUserGetSet) text.getAdapter().getItem(0)).getUserName());
        pickSuggestion();
        assertEquals("Going " + first + " with @" + bob + " ", text.getText().toString());

        type(text, "word");
        // A word is typed and then its four characters removed; the text must return exactly to
        // what it was before.
        text.getText().delete(text.length() - 4, text.length());
        assertEquals("deleting the last word", "Going " + first + " with @" + bob + " ", text.getText().toString());
    }

    @Test
    public void tenItemsShowTheLimitInsteadOfTheGallery() throws Exception {
        ActivityHome home = homeWithFriends();
        ActivityCreatePost screen = openCreatePost(home);
        File[] nine = new File[9];
        for (int i = 0; i < 9; i++) {
            nine[i] = image("item" + i);
        }
        // Nine attached items leave room for one more, so the add-more button is shown.
        pick(screen, R.id.rLayoutCamera, nine);
        assertTrue(screen.findViewById(R.id.rLayoutAddMorePhotos).isShown());
        Intent more = pick(screen, R.id.rLayoutAddMorePhotos, image("tenth"));
        // The gallery is told the one remaining slot, 10 - 9, and the button hides once the tenth
        // item is added.
        assertEquals(1, more.getIntExtra("max_selected_items", 0));
        assertFalse(screen.findViewById(R.id.rLayoutAddMorePhotos).isShown());

        // With ten items attached, the camera button starts nothing and shows the limit message
        // instead.
        screen.findViewById(R.id.rLayoutCamera).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        View root = screen.findViewById(R.id.coordinatorLayout);
        idleUntil("limit message", () -> shownTexts(root).contains(screen.getString(R.string.create_post3)));
    }
}

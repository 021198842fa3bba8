/*
 * Robolectric tests that drive the post details screen, and the screens it opens, against a live
 * Parse server, then check both the views and the rows the server ends up holding. The static
 * helpers build unsaved Post rows and tagged-user JSON, upload a small PNG, and open the details
 * screen, waiting until its loading view is gone. They also read PushLog and Notifications rows
 * back as sorted type lists. Each test signs up the authors first and the acting user last, and
 * its assertions expect likes, comments, follows and reports to be recorded under that last user,
 * or under whoever logIn switched to. awaitServer and idleUntil poll the looper, because saves and
 * pushes finish asynchronously.
 */
package com.fenranix;

import static com.fenranix.TestSupport.awaitStarted;
import static com.fenranix.TestSupport.awaitToast;
import static com.fenranix.TestSupport.idleFor;
import static com.fenranix.TestSupport.idleUntil;
import static com.fenranix.TestSupport.logIn;
import static com.fenranix.TestSupport.rows;
import static com.fenranix.TestSupport.signUpUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.database.UserDatabase;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

/** A post's details screen against the running servers. */
@RunWith(RobolectricTestRunner.class)
public class PostDetailsTest {

    /** A Post row with the fields ActivityCreatePost writes. */
    static ParseObject post(ParseUser author, String type, String description) {
        // The row is returned unsaved, so callers can add media or tag fields before a single save
        // or saveAll.
        ParseObject post = new ParseObject("Post");
        post.put("post_type", type);
        post.put("time_stamp", new SimpleDateFormat("dd-MM-yyyy_HH:mm:ss a").format(new Date()));
        post.put("description", description);
        post.put("user_id", author.getObjectId());
        post.put("post_privacy", "Public");
        post.put("profile_type", "1");
        post.put("user_like_post", new ArrayList<String>());
        // Counts are stored as zero-padded strings; a post saved with "02" is expected to show "2
        // likes", so the screen parses them as numbers.
        post.put("like_count", "00");
        post.put("comment_count", "00");
        // Empty link fields give every post the same keys, whatever its type.
        for (String key : new String[] {"link_title", "link_description", "link_image_url", "link_url"}) {
            post.put(key, "");
        }
        post.put("user_account_status", "1");
        // The author appears twice: user_id holds the id string that open() passes on, and
        // parent_id holds a pointer to the user object.
        post.put("parent_id", author);
        post.put("name", author.getString("name"));
        post.put("user_name", author.getString("user_name"));
        return post;
    }

    static JSONArray users(ParseUser... list) throws Exception {
        // Each user becomes an object with id, name and username, the shape read from
        // tagged_users_in_desc and users_tagged_with; with no arguments the array is empty.
        JSONArray array = new JSONArray();
        for (ParseUser user : list) {
            array.put(new JSONObject().put("id", user.getObjectId()).put("name", user.getString("name"))
                    .put("username", user.getString("user_name")));
        }
        return array;
    }

    static ParseFile image() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An 8 by 8 ARGB bitmap encoded as PNG is enough for an image view to get a drawable.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        ParseFile file = new ParseFile("post.png", out.toByteArray());
        // The file is saved before it is returned, so it has a URL; each call uploads a separate
        // file, which is why the album holds two distinct entries.
        file.save();
        return file;
    }

    /** Opens the details screen as a feed row does. */
    static ActivityPostDetails open(ParseObject post) {
        // The user_id extra is the author's id string, and the post must already be saved, or its
        // object id is null.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPostDetails.class)
                .putExtra("postId", post.getObjectId())
                .putExtra("AutorpostId", post.getString("user_id"))
                .putExtra("fromClass", "homeScreen");
        ActivityPostDetails details = Robolectric.buildActivity(ActivityPostDetails.class, intent).setup().get();
        // setup() returns before the server query finishes, so the test waits for the telaload
        // view to be GONE before reading any field.
        idleUntil("the post loaded", () -> details.findViewById(R.id.telaload).getVisibility() == View.GONE);
        return details;
    }

    static String text(android.app.Activity activity, int id) {
        // The cast fails with ClassCastException if the id names a view that is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void clickSpan(TextView view, String covered) {
        Spanned text = (Spanned) view.getText();
        // Only the first occurrence of the covered text is searched, so a word that appears twice
        // hits the earlier span.
        int at = text.toString().indexOf(covered);
        ClickableSpan[] spans = text.getSpans(at, at + covered.length(), ClickableSpan.class);
        assertTrue("a link on " + covered, spans.length > 0);
        // When several clickable spans overlap the range, the last one returned by getSpans is
        // clicked.
        spans[spans.length - 1].onClick(view);
    }

    /** The push types SendPush recorded for this user, in order. */
    static List<String> pushes(ParseUser user) throws Exception {
        List<String> types = new ArrayList<>();
        for (ParseObject log : rows("PushLog", "userId", user.getObjectId())) {
            // Each PushLog row's alertObject is parsed as JSON and read along aps, alert,
            // pushType; a row without that path throws a JSONException.
            types.add(new JSONObject(log.getString("alertObject")).getJSONObject("aps").getJSONObject("alert").getString("pushType"));
        }
        // Despite the doc line, the types are sorted, not kept in row order, so a user who got a
        // like and then a comment push compares equal to ["comment_tag", "post_comment"] whatever
        // order the rows come back in.
        Collections.sort(types);
        return types;
    }

    /** The notification types sent to this user about the post, sorted. */
    static List<String> notifications(ParseUser to, ParseObject post) throws ParseException {
        List<String> types = new ArrayList<>();
        for (ParseObject row : rows("Notifications", "to_id", to.getObjectId())) {
            // Notifications are matched to the post by comparing its object id with the post_id
            // string, so the post must have been saved first.
            if (post.getObjectId().equals(row.getString("post_id"))) {
                types.add(row.getString("notification_type"));
            }
        }
        Collections.sort(types);
        return types;
    }

    interface Check {
        /**
         * The server helpers throw checked exceptions such as ParseException or JSONException;
         * this interface lets them be written as lambdas.
         */
        boolean holds() throws Exception;
    }

    /** Idles the looper until what the server holds passes the check. */
    static void awaitServer(String what, Check check) {
        idleUntil(what, () -> {
            try {
                return check.holds();
            } catch (Exception e) {
                // Any failure of the check is rethrown as an AssertionError, so a broken query
                // fails the test instead of reading as a condition not yet met.
                throw new AssertionError(e);
            }
        });
    }

    /** Taps a row of the text field's drop-down of suggestions. */
    static void pickSuggestion(AutoCompleteTextView field, int position) throws Exception {
        // AutoCompleteTextView exposes no public way to click a suggestion row, so its private
        // mPopup field is read by reflection; getDeclaredField throws NoSuchFieldException if the
        // platform class lacks it.
        Field popup = AutoCompleteTextView.class.getDeclaredField("mPopup");
        popup.setAccessible(true);
        ListView list = ((ListPopupWindow) popup.get(field)).getListView();
        // The adapter builds a fresh row view, with no view to convert, and performItemClick
        // passes the position as the row id as well, which drives the field's own item click
        // listener.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * The list's row at this position, once the adapter holds it. Robolectric's windows are not
     * marked visible, so the list gets no new layout pass by itself: it is laid out here.
     */
    static View row(RecyclerView list, int position) {
        // The wait needs more than position items; for position 9 that is ten rows, so it blocks
        // until a page of ten has loaded.
        idleUntil("row " + position, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        // The width is kept exact and the height left unspecified, so a linear layout manager
        // treats its space as unbounded and lays out every row, not just those that fit on screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getTop() + list.getMeasuredHeight());
        // findViewByPosition returns null for a row that was not laid out, so callers would fail
        // with a NullPointerException on the next findViewById.
        return list.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void showsEachKindOfPost() throws Exception {
        // Sign-up order matters: Carl comes last, and his tag later opens ActivityProfile, while
        // Bob's mention opens ActivityUserProfile.
        ParseUser bob = signUpUser("Bob");
        ParseUser ann = signUpUser("Ann");
        ParseUser carl = signUpUser("Carl");
        String bobName = bob.getString("user_name");
        ParseObject textPost = post(ann, "TEXT", "Hello @" + bobName + " #sun");
        // Bob is tagged in the description text and Carl as a "with" user; the screen appends the
        // latter after the description, giving "Hello @bob #sun - with" followed by the name.
        textPost.put("tagged_users_in_desc", users(bob));
        textPost.put("users_tagged_with", users(carl));
        textPost.put("like_count", "02");
        textPost.put("comment_count", "03");
        textPost.save();

        ActivityPostDetails details = open(textPost);
        assertEquals("Ann", text(details, R.id.txtUserFullName).trim());
        assertTrue(text(details, R.id.txtTime).length() > 0);
        assertEquals("2 likes", text(details, R.id.txtLikeCount));
        assertEquals("3", text(details, R.id.txtCommentCount));
        TextView description = details.findViewById(R.id.txtPostDescription);
        assertTrue(description.getText().toString(), description.getText().toString().startsWith("Hello @" + bobName + " #sun - with"));
        // Each span click starts one activity, and awaitStarted returns the next started intent,
        // so the three clicks are checked strictly in order.
        clickSpan(description, "@" + bobName);
        Intent profile = awaitStarted(details);
        assertEquals(ActivityUserProfile.class.getName(), profile.getComponent().getClassName());
        assertEquals(bob.getObjectId(), profile.getStringExtra("userId"));
        clickSpan(description, "#sun");
        Intent listing = awaitStarted(details);
        assertEquals(ActivityPostsListing.class.getName(), listing.getComponent().getClassName());
        // The hashtag extra is compared after trimming, so padding around the tag is tolerated.
        assertEquals("#sun", listing.getStringExtra("hashtag").trim());
        clickSpan(description, "Carl");
        assertEquals(ActivityProfile.class.getName(), awaitStarted(details).getComponent().getClassName());

        ParseObject link = post(ann, "URL", "A link");
        link.put("link_title", "Local page");
        // The link URL is the local Parse server's health path, so anything the card loads stays
        // on the test server.
        link.put("link_url", "http://127.0.0.1:1337/parse/health");
        ParseObject youtube = post(ann, "YOUTUBEURL", "A clip");
        youtube.put("link_title", "Clip title");
        youtube.put("link_url", "http://127.0.0.1:1337/parse/health");
        ParseObject photo = post(ann, "IMAGE", "A photo");
        ParseFile file = image();
        // The same uploaded file serves as both media and thumbnail for the single photo.
        photo.put("postmedia", Arrays.asList(file));
        photo.put("thumbnail", Arrays.asList(file));
        photo.put("media_types", Arrays.asList("IMAGE"));
        photo.put("media_description", Arrays.asList("A photo"));
        ParseObject album = post(ann, "ALBUM", "An album");
        album.put("postmedia", Arrays.asList(file, image()));
        // The album reuses its media list as thumbnails; the pager later has one page per entry,
        // two here.
        album.put("thumbnail", album.getList("postmedia"));
        album.put("media_types", Arrays.asList("IMAGE", "IMAGE"));
        album.put("media_description", Arrays.asList("", ""));
        ParseObject group = post(ann, "TEXT", "Group");
        // With three tagged users the line ends " and 2 others": Carl, the first, is named and Bob
        // and Ann are counted.
        group.put("users_tagged_with", users(carl, bob, ann));
        ParseObject.saveAll(Arrays.asList(link, youtube, photo, album, group));

        details = open(link);
        assertTrue(details.findViewById(R.id.card_viewUrl).isShown());
        assertEquals("Local page", text(details, R.id.txtLinkTitle));
        details = open(youtube);
        assertTrue(details.findViewById(R.id.cvYoutubeURL).isShown());
        assertEquals("Clip title", text(details, R.id.txtYoutubeTitle));
        ActivityPostDetails photoDetails = open(photo);
        assertTrue(photoDetails.findViewById(R.id.rLayoutPostSingleImage).isShown());
        idleUntil("the photo shown", () -> ((ImageView) photoDetails.findViewById(R.id.imgPost)).getDrawable() != null);
        details = open(album);
        ViewPager pager = details.findViewById(R.id.viewPagerMedia);
        assertTrue(pager.isShown() && details.findViewById(R.id.pageIndicatorView).isShown());
        assertEquals(2, pager.getAdapter().getCount());
        details = open(group);
        TextView with = details.findViewById(R.id.txtPostDescription);
        assertTrue(with.getText().toString().endsWith(" and 2 others"));
        clickSpan(with, "2 others");
        PopupWindow others = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView tagged = others.getContentView().findViewById(R.id.listShowFriends);
        // Row 0 of the popup list belongs to Bob, the second tagged user, and tapping its details
        // layout is expected to close the popup and open his profile.
        tagged.getAdapter().getView(0, null, tagged).findViewById(R.id.rLayoutUserDetails).performClick();
        assertFalse(others.isShowing());
        assertEquals(bob.getObjectId(), awaitStarted(details).getStringExtra("userId"));
    }

    @Test
    public void likeUnlikeAndLikers() throws Exception {
        ParseUser ann = signUpUser("Ann");
        // The post is saved before Bob signs up, so the like that follows is Bob's, not Ann's.
        ParseObject post = post(ann, "TEXT", "Like me");
        post.save();
        ParseUser bob = signUpUser("Bob");
        ActivityPostDetails details = open(post);
        details.findViewById(R.id.rImgLike).performClick();
        // The test waits for the like button to be enabled before reading the count, taking that
        // as the sign that the save went through.
        idleUntil("the like saved", () -> details.findViewById(R.id.rImgLike).isEnabled());
        assertEquals("1 like", text(details, R.id.txtLikeCount));
        // A like touches three server tables: one Post_likes row, one Notifications row for Ann,
        // and one PushLog row for Ann, each written asynchronously.
        awaitServer("the liker row", () -> rows("Post_likes", "post_id", post.getObjectId()).size() == 1
                && notifications(ann, post).size() == 1 && pushes(ann).size() == 1);
        post.fetch();
        // After a like, the count is stored as "1", without the padding post() starts with.
        assertEquals("1", post.getString("like_count"));
        assertEquals(Arrays.asList(bob.getObjectId()), post.getList("user_like_post"));
        assertEquals(Arrays.asList("like"), notifications(ann, post));
        assertEquals(Arrays.asList("post_like"), pushes(ann));

        details.findViewById(R.id.txtLikeCount).performClick();
        // Tapping the count opens the likers screen; its intent is captured and the screen is
        // built only after logging in as Ann.
        Intent likes = awaitStarted(details);
        logIn(ann);
        ActivityPostLikes likers = Robolectric.buildActivity(ActivityPostLikes.class, likes).setup().get();
        // The likers list loads from the server, so row() waits for the adapter and lays the list
        // out before row 0 can be read.
        View liker = row(likers.findViewById(R.id.recycler_viewUsers), 0);
        assertEquals("Bob", ((TextView) liker.findViewById(R.id.txtUserFullName)).getText().toString());
        liker.findViewById(R.id.rLayoutMain).performClick();
        Intent profile = awaitStarted(likers);
        assertEquals(ActivityUserProfile.class.getName(), profile.getComponent().getClassName());
        assertEquals(bob.getObjectId(), profile.getStringExtra("userId"));

        // Logging back in as Bob makes the second tap an unlike, since Bob is the one listed in
        // user_like_post.
        logIn(bob);
        details.findViewById(R.id.rImgLike).performClick();
        // The check fetches the post on each poll, which also refreshes the local copy that the
        // final assertion on user_like_post reads.
        awaitServer("the unlike saved", () -> rows("Post_likes", "post_id", post.getObjectId()).isEmpty()
                && "0".equals(post.fetch().getString("like_count")));
        assertEquals("0 likes", text(details, R.id.txtLikeCount));
        assertTrue(post.getList("user_like_post").isEmpty());
    }

    @Test
    public void commentReplyAndMention() throws Exception {
        ParseUser ann = signUpUser("Ann");
        ParseUser dan = signUpUser("Dan");
        // Dan's settings row loses push_comment_tag, so his mention still creates a Notifications
        // row but no push, as asserted at the end.
        ParseObject settings = rows("Settings", "user_id", dan.getObjectId()).get(0);
        settings.remove("push_comment_tag");
        settings.save();
        ParseObject post = post(ann, "TEXT", "Talk");
        post.put("comment_count", "01");
        post.save();
        // The existing comment is written straight to the server, and comment_count is set to "01"
        // to match it.
        ParseObject first = new ParseObject("Post_comments");
        first.put("post_id", post.getObjectId());
        first.put("autor_post_id", ann.getObjectId());
        first.put("comment", "Welcome");
        first.put("comment_time", post.getString("time_stamp"));
        first.put("parent_id", ann);
        first.save();
        ParseUser bob = signUpUser("Bob");
        String danName = dan.getString("user_name");
        // Dan is written to the local UserDatabase before the screen opens, and the suggestion
        // picked below completes his user name.
        new UserDatabase(RuntimeEnvironment.getApplication()).insertUserData(dan.getObjectId(), "Dan", danName, dan.getEmail(), "", "1", "0");
        ActivityPostDetails details = open(post);
        RecyclerView comments = details.findViewById(R.id.recycler_viewComments);
        MultiAutoCompleteTextView edText = details.findViewById(R.id.edText);

        // A comment of only spaces is sent; after half a second the server still holds one
        // comment, so blank text is not saved.
        edText.setText("   ");
        details.findViewById(R.id.rLayoutComment).performClick();
        idleFor(500);
        assertEquals(1, rows("Post_comments", "post_id", post.getObjectId()).size());

        row(comments, 0).findViewById(R.id.txtReply).performClick();
        // Reply fills the field with "@" plus the comment author's user name and a space, and
        // shows the reply bar.
        assertEquals("@" + ann.getString("user_name") + " ", edText.getText().toString());
        assertTrue(details.findViewById(R.id.rlCommentReply).isShown());
        // Typing "@" and the first six characters of Dan's user name opens the suggestion popup;
        // substring throws if that name is shorter than six characters.
        edText.append("@" + danName.substring(0, 6));
        idleUntil("the mention suggestions", edText::isPopupShowing);
        pickSuggestion(edText, 0);
        edText.append("thanks");
        // Worked through: "@ann " after reply, then "@" and six letters of Dan's name, the pick
        // completes the name and adds a space, then "thanks" is appended.
        String comment = "@" + ann.getString("user_name") + " @" + danName + " thanks";
        assertEquals(comment, edText.getText().toString());
        details.findViewById(R.id.rLayoutComment).performClick();

        // The new comment shows as row 1 under the existing one, and the count goes from 1 to 2
        // before the server answers.
        assertEquals(comment, ((TextView) row(comments, 1).findViewById(R.id.txtComment)).getText().toString());
        assertEquals("2", text(details, R.id.txtCommentCount));
        // Ann is both author and mentioned, so she gets two notifications and two pushes, while
        // Dan gets one notification.
        awaitServer("the notifications", () -> notifications(ann, post).size() == 2 && notifications(dan, post).size() == 1
                && pushes(ann).size() == 2);
        ParseObject saved = rows("Post_comments", "comment", comment).get(0);
        // The saved comment's parent_id points at Bob, the user signed up last, not at the post's
        // author.
        assertEquals(bob.getObjectId(), saved.getParseObject("parent_id").getObjectId());
        assertEquals(2, saved.getJSONArray("users_tagged_in_comments").length());
        // Unlike the like count, the comment count is stored zero-padded, as "02".
        assertEquals("02", post.fetch().getString("comment_count"));
        assertEquals(Arrays.asList("comment_tag", "post_comment"), notifications(ann, post));
        assertEquals(Arrays.asList("comment_tag"), notifications(dan, post));
        // A missing push cannot be waited for, so the test idles a fixed second before asserting
        // that Dan has none.
        idleFor(1000);
        assertEquals(Arrays.asList("comment_tag", "post_comment"), pushes(ann));
        assertTrue("no push where the settings refuse it", pushes(dan).isEmpty());
    }

    /** The menu, dialog or list the screen showed last, as a popup window. */
    static View popup() {
        // Only the last popup window is returned, so it must be read right after the tap that
        // opened it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void copyDescriptionAndShare() throws Exception {
        ParseUser ann = signUpUser("Ann");
        ParseObject post = post(ann, "TEXT", "Copy me");
        post.save();
        signUpUser("Bob");
        ActivityPostDetails details = open(post);
        // A long press on the description copies it to the clipboard and shows the toast awaited
        // below.
        details.findViewById(R.id.txtPostDescription).performLongClick();
        awaitToast("Copied to clipboard.");
        ClipboardManager clipboard = (ClipboardManager) details.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Copy me", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        details.findViewById(R.id.rLayoutOpc).performClick();
        popup().findViewById(R.id.txtShare).performClick();
        // Share starts a chooser that wraps an ACTION_SEND intent whose text is the description.
        Intent chooser = awaitStarted(details);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Copy me", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void followAndUnfollowTheAuthor() throws Exception {
        // Pub keeps the profile type sign-up gave it, while Priv is set to "0" on both the user
        // and the post, which turns the follow into a request.
        ParseUser open = signUpUser("Pub");
        ParseObject openPost = post(open, "TEXT", "Public");
        openPost.save();
        ParseUser shut = signUpUser("Priv");
        shut.put("profile_type", "0");
        shut.save();
        ParseObject shutPost = post(shut, "TEXT", "Private");
        shutPost.put("profile_type", "0");
        shutPost.save();
        ParseUser bob = signUpUser("Bob");
        // The home screen lies under the details screen; a follow adds to its friends list.
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).get();
        // The home activity is created but not set up; it gets an empty friends list and becomes
        // the static instance, so follow and unfollow can update it.
        home.listFriends = new ArrayList<>();
        ActivityHome.instance = home;

        ActivityPostDetails details = open(openPost);
        assertTrue(details.findViewById(R.id.rLayoutFollow).isShown());
        details.findViewById(R.id.rLayoutFollow).performClick();
        idleUntil("following", () -> details.findViewById(R.id.rLayoutUnFollow).isShown());
        List<ParseObject> follows = rows("User_follow", "followed_id", open.getObjectId());
        assertEquals(1, follows.size());
        // A follow of a public profile is stored with status "1" and Bob as follower, and a
        // follow_public_user push goes to the author.
        assertEquals("1", follows.get(0).getString("status"));
        assertEquals(bob.getObjectId(), follows.get(0).getString("follower_id"));
        awaitServer("the follow notice", () -> pushes(open).size() == 1);
        assertEquals(Arrays.asList("follow_public_user"), pushes(open));
        assertEquals(Arrays.asList(open.getObjectId()), home.listFriends);
        details.findViewById(R.id.rLayoutUnFollow).performClick();
        // Unfollowing a public user goes through a custom dialog's unfollow text, which removes
        // both the follow row and the id in the home friends list.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtUnfollowUser).performClick();
        idleUntil("unfollowed", () -> details.findViewById(R.id.rLayoutFollow).isShown());
        assertTrue(rows("User_follow", "followed_id", open.getObjectId()).isEmpty());
        assertTrue(home.listFriends.isEmpty());

        ActivityPostDetails privateDetails = open(shutPost);
        privateDetails.findViewById(R.id.rLayoutFollow).performClick();
        idleUntil("requested", () -> privateDetails.findViewById(R.id.rLayoutUnFollow).isShown());
        // For a private profile the follow becomes a request: status "0", the button reads
        // "CANCEL", and the push type is follow_user.
        assertEquals("CANCEL", text(privateDetails, R.id.txtUnFollow));
        assertEquals("0", rows("User_follow", "followed_id", shut.getObjectId()).get(0).getString("status"));
        awaitServer("the request notice", () -> pushes(shut).size() == 1);
        assertEquals(Arrays.asList("follow_user"), pushes(shut));
        privateDetails.findViewById(R.id.rLayoutUnFollow).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("Request deleted.");
        assertTrue(privateDetails.findViewById(R.id.rLayoutFollow).isShown());
        assertTrue(rows("User_follow", "followed_id", shut.getObjectId()).isEmpty());
        // The static home instance is cleared so later tests do not see this test's activity.
        ActivityHome.instance = null;
    }

    @Test
    public void reportAndDeletePost() throws Exception {
        ParseUser ann = signUpUser("Ann");
        ParseObject post = post(ann, "TEXT", "#one #two");
        post.save();
        for (String tag : new String[] {"#one", "#two"}) {
            // Here hashtag_id holds the tag text, and one Hashtag_posts row per tag points back at
            // the post.
            ParseObject row = new ParseObject("Hashtag_posts");
            row.put("hashtag_id", tag);
            row.put("post_id", post.getObjectId());
            row.put("parent_post", post);
            row.put("post_user", ann);
            row.save();
        }
        ParseUser bob = signUpUser("Bob");
        ActivityPostDetails details = open(post);
        details.findViewById(R.id.rLayoutOpc).performClick();
        popup().findViewById(R.id.txtReportAbuse).performClick();
        awaitToast("Thanks. The post has been reported.");
        // The report is stored in Report_abuse with Bob, the viewer, as user_id.
        assertEquals(bob.getObjectId(), rows("Report_abuse", "post_id", post.getObjectId()).get(0).getString("user_id"));

        // Logging in as the author makes the menu offer Delete, which is confirmed through the
        // AlertDialog's positive button.
        logIn(ann);
        ActivityPostDetails own = open(post);
        own.findViewById(R.id.rLayoutOpc).performClick();
        popup().findViewById(R.id.txtDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil("the screen closed", own::isFinishing);
        // Deleting removes the Post row and its Hashtag_posts rows; both are checked together,
        // since the removal completes asynchronously.
        awaitServer("the post deleted", () -> rows("Post", "objectId", post.getObjectId()).isEmpty()
                && rows("Hashtag_posts", "post_id", post.getObjectId()).isEmpty());
    }

    @Test
    public void linkCardAndPhoto() throws Exception {
        ParseUser ann = signUpUser("Ann");
        String url = "http://127.0.0.1:1337/parse/health";
        ParseObject link = post(ann, "URL", "A link");
        link.put("link_title", "Local page");
        // The link description becomes the title bar text of the URL screen, while link_title is
        // what the card shows.
        link.put("link_description", "Server health");
        link.put("link_url", url);
        ParseObject photo = post(ann, "IMAGE", "A photo");
        ParseFile file = image();
        photo.put("postmedia", Arrays.asList(file));
        photo.put("media_types", Arrays.asList("IMAGE"));
        photo.put("media_description", Arrays.asList(""));
        ParseObject.saveAll(Arrays.asList(link, photo));
        signUpUser("Bob");

        ActivityPostDetails details = open(link);
        details.findViewById(R.id.card_viewUrl).performClick();
        // The URL screen is built from the intent the card started, and its WebView is expected to
        // have loaded the post's link.
        ActivityUrl page = Robolectric.buildActivity(ActivityUrl.class, awaitStarted(details)).setup().get();
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("Server health", text(page, R.id.txtAppTitle));
        page.findViewById(R.id.rLayoutOpc).performClick();
        popup().findViewById(R.id.txtCopy).performClick();
        awaitToast("URL is copied");
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        page.findViewById(R.id.rLayoutOpc).performClick();
        // The browser option starts ACTION_VIEW with the link as data; copy puts the same link on
        // the clipboard.
        popup().findViewById(R.id.txtBrowser).performClick();
        Intent browser = awaitStarted(page);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(url, browser.getDataString());

        ActivityPostDetails photoDetails = open(photo);
        photoDetails.findViewById(R.id.imgPost).performClick();
        Intent full = awaitStarted(photoDetails);
        // Tapping the photo passes the uploaded file's URL under the photo extra, and the viewer
        // is expected to show the image with its progress bar hidden.
        assertEquals(file.getUrl(), full.getStringExtra("photo"));
        ActivityShowFullImage viewer = Robolectric.buildActivity(ActivityShowFullImage.class, full).setup().get();
        idleUntil("the photo shown", () -> ((ImageView) viewer.findViewById(R.id.imgFull)).getDrawable() != null
                && !viewer.findViewById(R.id.pBarImg).isShown());
    }

    @Test
    public void hashtagListingPagesReloadsAndFollowsLikes() throws Exception {
        ParseUser ann = signUpUser("Ann");
        // A unique tag keeps this test's listing apart from rows left by other runs; the second
        // hashtag, the tag plus "x", has no posts.
        String tag = "#" + TestSupport.unique("tag");
        ParseObject hashtag = new ParseObject("Hashtags");
        hashtag.put("name", tag);
        ParseObject unused = new ParseObject("Hashtags");
        unused.put("name", tag + "x");
        ParseObject.saveAll(Arrays.asList(hashtag, unused));
        List<ParseObject> posts = new ArrayList<>();
        // Eleven posts are one more than a first page of ten, so reaching the last row must load
        // exactly one more.
        for (int i = 0; i < 11; i++) {
            posts.add(post(ann, "TEXT", "Post" + i + " " + tag));
        }
        ParseObject.saveAll(posts);
        for (ParseObject post : posts) {
            ParseObject row = new ParseObject("Hashtag_posts");
            // In this listing hashtag_id holds the Hashtags row's object id, not the tag text.
            row.put("hashtag_id", hashtag.getObjectId());
            row.put("post_id", post.getObjectId());
            row.put("parent_post", post);
            row.put("post_user", ann);
            row.save();
        }
        signUpUser("Bob");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPostsListing.class)
                .putExtra("fromSearch", "false").putExtra("hashtag", tag).putExtra("hashtagName", tag).putExtra("count", "");
        ActivityPostsListing listing = Robolectric.buildActivity(ActivityPostsListing.class, intent).setup().get();
        RecyclerView list = listing.findViewById(R.id.hashtagRecycleView);
        assertEquals(tag, text(listing, R.id.txtAppTitle));
        // Row 0 shows Post10, the last post created, so the listing puts the newest first.
        assertEquals("Post10 " + tag, ((TextView) row(list, 0).findViewById(R.id.txtPostDescription)).getText().toString());
        assertEquals(10, list.getAdapter().getItemCount());
        // Laying out row 9, the tenth and last loaded row, triggers the next page, taking the
        // count from 10 to 11.
        row(list, 9);
        idleUntil("the next page", () -> list.getAdapter().getItemCount() == 11);
        assertFalse(listing.findViewById(R.id.telaNoposts).isShown());
        // A refresh drops back to the first page of ten, and the wait also requires the swipe
        // spinner to have stopped.
        listing.onRefresh();
        idleUntil("the list reloaded", () -> list.getAdapter().getItemCount() == 10
                && !((SwipeRefreshLayout) listing.findViewById(R.id.swipeRefreshLayout)).isRefreshing());

        ActivityPostDetails details = open(posts.get(10));
        details.findViewById(R.id.rImgLike).performClick();
        // Bob likes Post10 on the details screen, and the listing row for it must show "1 like";
        // row() is called on each poll to lay out the refreshed row.
        idleUntil("the like counted", () -> "1 like".equals(((TextView) row(list, 0).findViewById(R.id.txtLikeCount)).getText().toString()));

        // The same intent is reused with the tag swapped for the unused hashtag, whose listing
        // shows the no-posts view.
        intent.putExtra("hashtag", tag + "x").putExtra("hashtagName", tag + "x");
        ActivityPostsListing none = Robolectric.buildActivity(ActivityPostsListing.class, intent).setup().get();
        idleUntil("no posts", () -> none.findViewById(R.id.telaNoposts).isShown());
    }

    @Test
    public void watchVideoWithMute() throws Exception {
        ParseUser ann = signUpUser("Ann");
        // The payload is a few bytes saved under an .mp4 name; only its URL matters, since
        // playback runs through Robolectric's shadow player.
        ParseFile video = new ParseFile("clip.mp4", new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        video.save();
        ParseObject post = post(ann, "VIDEO", "A clip");
        post.put("postmedia", Arrays.asList(video));
        post.put("thumbnail", Arrays.asList(image()));
        post.put("media_types", Arrays.asList("VIDEO"));
        post.put("media_description", Arrays.asList("A clip"));
        post.put("video_ratio", Arrays.asList("320", "240"));
        post.save();
        // The file's URL is registered with ShadowMediaPlayer, with a 5000 ms duration and no
        // preparation delay, so a player given that source can prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getUrl()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        signUpUser("Bob");

        ActivityPostDetails details = open(post);
        assertTrue(details.findViewById(R.id.rLayoutPostYoutTubeVideo).isShown());
        ViewGroup player = details.findViewById(R.id.video_view);
        // The video_view layout wraps the platform VideoView as its first child, and that child's
        // shadow holds the URI and the listeners.
        android.widget.VideoView platformView = (android.widget.VideoView) player.getChildAt(0);
        ShadowVideoView shadowView = shadowOf(platformView);
        idleUntil("the video loading", () -> shadowView.getVideoURIString() != null);
        assertEquals(video.getUrl(), shadowView.getVideoURIString());
        // The platform's player reports the video ready.
        MediaPlayer media = new MediaPlayer();
        media.setDataSource(video.getUrl());
        media.prepare();
        shadowView.getOnPreparedListener().onPrepared(media);
        idleUntil("the video playing", platformView::isPlaying);
        // Once prepared, the video plays and the progress bar is hidden.
        assertFalse(details.findViewById(R.id.pBarVideo).isShown());
        details.findViewById(R.id.imgUnmute).performClick();
        assertEquals("1", text(details, R.id.txtMuteStatus));
        // The screen mutes the player handed to the prepared listener: the first tap sets the
        // status text to "1" and the left volume to 0, the second sets "0" and volume 1.
        assertEquals(0f, shadowOf(media).getLeftVolume(), 0f);
        details.findViewById(R.id.imgUnmute).performClick();
        assertEquals("0", text(details, R.id.txtMuteStatus));
        assertEquals(1f, shadowOf(media).getLeftVolume(), 0f);
    }
}

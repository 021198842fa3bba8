/*
 * Tests the comments screen against the running servers. It builds a post with two comments and
 * opens ActivityPostComments with the extras a feed row passes. It then adds, likes, unlikes and
 * deletes comments, checking the rows at once and the server state through awaitServer. Post
 * creation, row access and the notification and push lookups come from PostDetailsTest.
 */
package com.fenranix;

import static com.fenranix.PostDetailsTest.awaitServer;
import static com.fenranix.PostDetailsTest.notifications;
import static com.fenranix.PostDetailsTest.post;
import static com.fenranix.PostDetailsTest.pushes;
import static com.fenranix.PostDetailsTest.row;
import static com.fenranix.TestSupport.awaitStarted;
import static com.fenranix.TestSupport.idleUntil;
import static com.fenranix.TestSupport.rows;
import static com.fenranix.TestSupport.signUpUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldeto.PostCommentsAdapter;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The comments screen a feed row opens from its comment count, against the running servers. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    /**
     * The comment records the post owner in autor_post_id, a pointer to its author in parent_id,
     * and the post's own time_stamp as its time.
     */
    static ParseObject comment(ParseObject post, ParseUser author, String text) throws Exception {
        ParseObject comment = new ParseObject("Post_comments");
        comment.put("post_id", post.getObjectId());
        comment.put("autor_post_id", post.getString("user_id"));
        comment.put("comment", text);
        comment.put("comment_time", post.getString("time_stamp"));
        comment.put("parent_id", author);
        comment.save();
        return comment;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listAddLikeAndDeleteComments() throws Exception {
        ParseUser ann = signUpUser("Ann");
        ParseUser carl = signUpUser("Carl");
        ParseObject post = post(ann, "TEXT", "Talk");
        // The count is stored as a zero-padded string matching the two comments added next, so one
        // more is expected to read "03".
        post.put("comment_count", "02");
        post.save();
        comment(post, ann, "First");
        ParseObject second = comment(post, carl, "Second");
        // Bob is signed up last and acts on the screen, so his id is the one found in the
        // comment's like list.
        ParseUser bob = signUpUser("Bob");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPostComments.class)
                .putExtra("postId", post.getObjectId()).putExtra("AutorpostId", ann.getObjectId()).putExtra("position", 0)
                .putExtra("userId", ann.getObjectId()).putExtra("post_likes", "00").putExtra("commentCount", "02")
                .putExtra("fromClass", "homeScreen");
        ActivityPostComments screen = Robolectric.buildActivity(ActivityPostComments.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_viewComments);
        assertEquals("First", text(row(list, 0), R.id.txtComment));
        assertEquals("Second", text(row(list, 1), R.id.txtComment));

        ((EditText) screen.findViewById(R.id.edText)).setText("Nice");
        screen.findViewById(R.id.rLayoutComment).performClick();
        // The new comment shows in the third row straight away; the server-side count and the push
        // to the post owner are awaited separately.
        assertEquals("Nice", text(row(list, 2), R.id.txtComment));
        awaitServer("the comment counted", () -> "03".equals(post.fetch().getString("comment_count"))
                && pushes(ann).size() == 1);
        assertEquals(Arrays.asList("post_comment"), notifications(ann, post));
        assertEquals(Arrays.asList("post_comment"), pushes(ann));

        // Liking Carl's comment updates its row at once; a Comment_likes row, the like count "01",
        // the liker list and a notification to Carl follow on the server.
        row(list, 1).findViewById(R.id.rlLike).performClick();
        assertEquals("1 like", text(row(list, 1), R.id.txtLikeCount));
        awaitServer("the comment like", () -> rows("Comment_likes", "comment_id", second.getObjectId()).size() == 1
                && "01".equals(second.fetch().getString("like_count")));
        assertEquals(Arrays.asList(bob.getObjectId()), second.getList("user_like_comment"));
        assertEquals(Arrays.asList("comment_like"), notifications(carl, post));
        row(list, 1).findViewById(R.id.txtLikeCount).performClick();
        ActivityCommentLikes likers = Robolectric.buildActivity(ActivityCommentLikes.class, awaitStarted(screen)).setup().get();
        assertEquals("Bob", text(row(likers.findViewById(R.id.recycler_viewUsers), 0), R.id.txtUserFullName));
        // The like button is disabled while a like request is pending, so the unlike waits until
        // it is enabled again.
        idleUntil("the like button back", () -> row(list, 1).findViewById(R.id.rlLike).isEnabled());
        row(list, 1).findViewById(R.id.rlLike).performClick();
        awaitServer("the comment unliked", () -> rows("Comment_likes", "comment_id", second.getObjectId()).isEmpty()
                && "00".equals(second.fetch().getString("like_count")));
        // Only the number is checked, since the wording after "0 " is not fixed here.
        assertTrue(text(row(list, 1), R.id.txtLikeCount).startsWith("0 "));

        row(list, 1).findViewById(R.id.txtUserFullName).performClick();
        Intent profile = awaitStarted(screen);
        assertEquals(ActivityUserProfile.class.getName(), profile.getComponent().getClassName());
        assertEquals(carl.getObjectId(), profile.getStringExtra("userId"));

        row(list, 2).findViewById(R.id.rLayoutMain).performLongClick();
        // The long-press menu is a static popup on the adapter, reached directly to tap delete.
        PostCommentsAdapter.mDropdown.getContentView().findViewById(R.id.txtDelete).performClick();
        assertEquals(2, list.getAdapter().getItemCount());
        // After the deletion the stored count reads "2" without padding, unlike the "03" written
        // when the comment was added.
        awaitServer("the comment deleted", () -> rows("Post_comments", "post_id", post.getObjectId()).size() == 2
                && "2".equals(post.fetch().getString("comment_count")));
    }
}

/*
 * Covers writing a comment on a moment and releasing a new moment, checking both the screen and
 * the rows the server stored. A comment is reached from a topic's hot list, then written, stored
 * and shown; a second test has the send refused once the moment is no longer shared. Releasing
 * first refuses blank text and then stores a text moment. With a picked picture, the file is
 * uploaded under a key built from the user id and the file's MD5, and an image moment is stored
 * with the matching URL. Topic and row helpers come from TopicsTest.
 */
package com.selvidor.ui.activity;

import static com.selvidor.ui.activity.TopicsTest.laidOut;
import static com.selvidor.ui.activity.TopicsTest.list;
import static com.selvidor.ui.activity.TopicsTest.openTopic;
import static com.selvidor.ui.activity.TopicsTest.page;
import static com.selvidor.ui.activity.TopicsTest.row;
import static com.selvidor.ui.activity.TopicsTest.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selvidor.R;
import com.selvidor.SignedIn;
import com.selvidor.StandInServers;
import com.selvidor.net.RequestConstants;
import com.selvidor.util.MD5Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * A comment written on a moment (MomentCommentActivity) and a moment released
 * (WriteMomentActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class MomentCommentTest {

    @Rule
    public StandInServers servers = new StandInServers();

    @Test
    public void commentIsWrittenFromATopicsMoment() throws Exception {
        SignedIn.as("kai@example.com", "123456");
        TagDetailActivity topic = openTopic("photography");
        // Clicking the content text of moment 200001's row starts the comment screen, and that
        // intent is then used to build it.
        row(list(page(topic, "hot")), "200001").findViewById(R.id.moment_content_text).performClick();
        Intent started = shadowOf(topic).getNextStartedActivity();
        assertEquals(MomentCommentActivity.class.getName(), started.getComponent().getClassName());

        // Built from the intent the topic screen started, so the moment comes in through its
        // extras and its text is checked without waiting.
        final MomentCommentActivity detail = Robolectric.buildActivity(MomentCommentActivity.class, started).setup().get();
        assertEquals("Morning light over the lake #photography#", ((TextView) detail.findViewById(R.id.txt_moment_text)).getText().toString());
        ((EditText) detail.findViewById(R.id.edit_comment)).setText("Lovely light");
        detail.findViewById(R.id.txt_send).performClick();
        // The comments table is empty at the start of this test, so a size of 1 means the send was
        // stored.
        StandInServers.await(() -> servers.api.table("comments").size() == 1);
        JSONObject comment = servers.api.table("comments").get(0);
        assertEquals("200001", comment.getString("momentsId"));
        // 100005 is the signed-in user's id, and the same id appears on the moments released
        // below.
        assertEquals(100005L, comment.getLongValue("userId"));
        assertEquals("Lovely light", comment.getString("commentText"));

        final ListView comments = detail.findViewById(R.id.list_view);
        // After the send, the screen lists the new comment, formats the counts line with 0 and 1,
        // and clears the input.
        StandInServers.await(() -> comments.getAdapter().getCount() == 1);
        assertTrue(texts(laidOut(comments)).contains("Lovely light"));
        assertEquals(detail.getString(R.string.moment_comment_counts, 0, 1), ((TextView) detail.findViewById(R.id.txt_counts)).getText().toString());
        assertEquals("", ((EditText) detail.findViewById(R.id.edit_comment)).getText().toString());
    }

    @Test
    public void commentOnAMomentGoneMeanwhileIsRefused() throws Exception {
        SignedIn.as("kai@example.com", "123456");
        // Opened by moment id alone, so the moment text has to be loaded from the server, and the
        // wait covers that load.
        final MomentCommentActivity detail = Robolectric.buildActivity(MomentCommentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MomentCommentActivity.class).putExtra("moment_id", "200001")).setup().get();
        StandInServers.await(() -> ((TextView) detail.findViewById(R.id.txt_moment_text)).length() > 0);
        // Changed only after the screen has loaded the moment, so just the send meets the changed
        // row.
        servers.api.table("moments").get(0).put("shareTo", 3); // its author made it private

        ((EditText) detail.findViewById(R.id.edit_comment)).setText("Lovely light");
        detail.findViewById(R.id.txt_send).performClick();
        // A refused send shows info_not_find, stores nothing, closes the loading dialog and leaves
        // the typed text in place.
        StandInServers.await(() -> detail.getString(R.string.info_not_find).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, servers.api.table("comments").size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the loading dialog let go
        assertEquals("Lovely light", ((EditText) detail.findViewById(R.id.edit_comment)).getText().toString());
    }

    @Test
    public void momentIsReleasedOnATopic() throws Exception {
        SignedIn.as("kai@example.com", "123456");
        // topic_name fills the input with the topic between # marks and a trailing space; fromAD
        // is also set.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WriteMomentActivity.class).putExtra("topic_name", "cats").putExtra("fromAD", true);
        final WriteMomentActivity write = Robolectric.buildActivity(WriteMomentActivity.class, intent).setup().get();
        EditText text = write.findViewById(R.id.edit_moment);
        assertEquals("#cats# ", text.getText().toString());

        // Text made only of spaces counts as empty.
        text.setText("  ");
        write.findViewById(R.id.txt_release).performClick(); // nothing to post
        assertEquals(write.getString(R.string.write_moment_activity_empty), ShadowToast.getTextOfLatestToast());

        text.setText("#cats# Mine sleeps all day");
        write.findViewById(R.id.txt_release).performClick();
        StandInServers.await(write::isFinishing);
        // The new moment is the last row: a text moment by user 100005, which takes the table to
        // 13 rows.
        JSONObject moment = last(servers.api.table("moments"));
        assertEquals("#cats# Mine sleeps all day", moment.getString("momentsText"));
        assertEquals(100005L, moment.getLongValue("userId"));
        assertEquals("text", moment.getString("momentsType"));
        assertEquals(13, servers.api.table("moments").size());
        assertEquals(write.getString(R.string.write_moment_activity_released), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void momentWithAPictureIsReleasedAfterTheUpload() throws Exception {
        SignedIn.as("kai@example.com", "123456");
        // The temp file holds the decoded bytes, and the picker result points at this file.
        File picture = File.createTempFile("pic", ".png");
        byte[] png = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", Base64.DEFAULT);
        Files.write(picture.toPath(), png);
        ActivityController<WriteMomentActivity> controller = Robolectric.buildActivity(WriteMomentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WriteMomentActivity.class)).setup();
        final WriteMomentActivity write = controller.get();
        write.findViewById(R.id.img_add_pic).performClick();
        Intent pick = shadowOf(write).getNextStartedActivityForResult().intent;
        assertEquals(SelectLocalImagesActivity.class.getName(), pick.getComponent().getClassName());
        // Delivers the picker's answer, with result code 10005 and the file's path under
        // local_image_path.
        shadowOf(write).receiveResult(pick, 10005, new Intent().putExtra("local_image_path", picture.getPath()));

        write.findViewById(R.id.txt_release).performClick();
        StandInServers.await(write::isFinishing);
        // The key is the timeline root, the user id 100005 and a slash, then the file's MD5 with
        // .jpg. The server must hold exactly the written bytes, and the moment's imageUrl is
        // FILE_BUCKET plus that key.
        String key = RequestConstants.UPLOAD_FILE_ROOT_PATH_TIMELINE + "100005/" + MD5Utils.calculateMD5(picture) + ".jpg";
        assertArrayEquals(png, servers.api.uploadedFile(key));
        JSONObject moment = last(servers.api.table("moments"));
        assertEquals("image", moment.getString("momentsType"));
        assertEquals(RequestConstants.FILE_BUCKET + key, moment.getString("imageUrl"));
    }

    /**
     * Expects a non-empty table; an empty one makes get throw IndexOutOfBoundsException.
     */
    private static JSONObject last(List<JSONObject> table) {
        return table.get(table.size() - 1);
    }
}

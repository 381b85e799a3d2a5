/*
 * Seeds the server with a comment by 100002 on moment 200008 and a wink by 100005 on 200004, then
 * opens two screens as user 100001. The messages list shows a header row followed by comments,
 * winks and mentions, newest first; its rows open the moment's comments or the marks screen. The
 * marks list holds only the comment and the wink, and a row's left area opens that user's profile.
 */
package com.selvidor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selvidor.R;
import com.selvidor.SignedIn;
import com.selvidor.StandInServers;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MomentsMsgsTest {

    @Rule
    public StandInServers servers = new StandInServers();

    /**
     * The comment's releaseTime is the larger of the two, so the comment sorts before the wink in
     * both lists.
     */
    @Before
    public void meiCommentedAndKaiWinkedOnLinsMoments() throws Exception {
        SignedIn.as("lin@example.com", "123456");
        JSONObject comment = new JSONObject();
        comment.put("momentsId", "200008");
        comment.put("commentId", "1");
        comment.put("userId", 100002);
        comment.put("commentText", "Lovely view");
        comment.put("commentType", "text");
        comment.put("releaseTime", 1797300000000L);
        servers.api.table("comments").add(comment);
        JSONObject wink = new JSONObject();
        wink.put("momentsId", "200004");
        wink.put("userId", 100005);
        wink.put("winkCommentType", 1);
        wink.put("releaseTime", 1797250000000L);
        servers.api.table("winks").add(wink);
    }

    /**
     * Inflates a fresh row with a null convertView on every call; clicks are then performed on the
     * views of the returned row.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void messagesListShowsCommentsWinksAndMentionsAndOpensThem() throws Exception {
        MomentsMsgsActivity activity = Robolectric.buildActivity(MomentsMsgsActivity.class).setup().get();
        final ListView list = activity.findViewById(R.id.listView);
        // The header row that leads to the marks, then the newest first.
        StandInServers.await(() -> list.getAdapter().getCount() == 4);
        View comment = row(list, 1);
        assertEquals("Mei", text(comment, R.id.txt_nickname));
        assertTrue(text(comment, R.id.txt_content).endsWith("Lovely view"));
        assertEquals(activity.getString(R.string.moments_msgs_winked), text(row(list, 2), R.id.txt_content));
        assertEquals(activity.getString(R.string.moments_msgs_mentioned), text(row(list, 3), R.id.txt_content));

        // The middle area opens the comment screen for the moment that was commented on, passing
        // its id as moment_id.
        comment.findViewById(R.id.moments_msgs_middle_area).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MomentCommentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("200008", next.getStringExtra("moment_id"));

        row(list, 0).findViewById(R.id.frame_go_to_mark).performClick();
        assertEquals(MomentsMarksActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void marksListShowsCommentsAndWinksOnly() throws Exception {
        MomentsMarksActivity activity = Robolectric.buildActivity(MomentsMarksActivity.class).setup().get();
        final ListView list = activity.findViewById(R.id.listView);
        // The adapter can still be null right after setup, so it is checked before counting.
        StandInServers.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("Mei", text(row(list, 0), R.id.txt_nickname));
        View wink = row(list, 1);
        assertEquals("Kai", text(wink, R.id.txt_nickname));
        assertEquals(activity.getString(R.string.moments_msgs_winked), text(wink, R.id.txt_content));

        // The left area opens the profile of the row's user, passed as the String "100005".
        wink.findViewById(R.id.moments_msgs_left_area).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("100005", next.getStringExtra("userId"));
    }
}

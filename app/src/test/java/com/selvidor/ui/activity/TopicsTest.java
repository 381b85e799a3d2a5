/*
 * Drives topic and theme screens as different seeded users and checks both the rows on screen and
 * the server tables in servers.api. openTopic, page and list reach a pager page through its "tag"
 * argument and its list_view. row and laidOut lay a ListView out at 480 by 8000 pixels so that row
 * views exist and can be matched by moment_tag. Menus are driven by finding the AbsListView inside
 * the latest dialog, clicking a position, and confirming any alert dialog that appears. post and
 * reply call the server's endpoints directly, changing data the way another device would, outside
 * the app's screens.
 */
package com.selvidor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selvidor.R;
import com.selvidor.SignedIn;
import com.selvidor.StandInServers;
import com.selvidor.data.CommentBean;
import com.selvidor.data.MomentsBean;
import com.selvidor.net.RequestConstants;
import com.selvidor.ui.fragment.TagDetailFragment;
import com.selvidor.ui.fragment.ThemeReplyFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Topics and themes: a topic's moments and the row actions of TagDetailFragment, a
 * theme's replies in ThemeReplyFragment.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicsTest {

    @Rule
    public StandInServers servers = new StandInServers();

    // ---- topics

    @Test
    public void topicShowsItsHotAndNewMoments() throws Exception {
        SignedIn.as("kai@example.com", "123456");
        // get(0) depends on the seeded order of the moments table, in which the first row is
        // 200001.
        servers.api.table("moments").get(0).put("commentNum", 10); // 200001: older, but talked about most
        // The title keeps the # marks exactly as passed; other tests pass the bare name.
        TagDetailActivity activity = openTopic("#photography#");
        ListView hot = list(page(activity, "hot"));
        assertEquals("#photography#", ((TextView) activity.findViewById(R.id.txt_title)).getText().toString());
        assertTrue(texts(row(hot, "200001")).contains("Morning light over the lake"));
        assertTrue(texts(row(hot, "200010")).contains("Best photo spot in the city?"));
        // The hot list puts 200001 first, while the new list puts 200010 first, so the two moments
        // appear in opposite orders on the two pages.
        assertEquals("200001", ((MomentsBean) hot.getAdapter().getItem(0)).momentsId);

        // The new page's list fills only after its tab is tapped, so its count is awaited.
        activity.findViewById(R.id.txt_new_tab).performClick();
        final ListView fresh = list(page(activity, "new"));
        StandInServers.await(() -> fresh.getAdapter() != null && fresh.getAdapter().getCount() == 2);
        assertEquals("200010", ((MomentsBean) fresh.getAdapter().getItem(0)).momentsId);
    }

    @Test
    public void ownerWinksUnwinksHidesAndDeletesHerMoment() throws Exception {
        SignedIn.as("mei@example.com", "123456");
        // Signed in as 100002, the author of both moments in this topic, so the rows offer the
        // owner's actions.
        final TagDetailActivity activity = openTopic("photography");
        final ListView list = list(page(activity, "hot"));

        row(list, "200001").findViewById(R.id.moment_opts_emoji).performClick();
        ((AbsListView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), AbsListView.class)).performItemClick(null, 2, 2);
        // The emoji tap opens a dialog whose list is found by type. Item 2 must be stored as
        // winkCommentType 3 for user 100002.
        StandInServers.await(() -> wink("200001", 100002) != null);
        assertEquals(3, wink("200001", 100002).getIntValue("winkCommentType"));
        // The row's count reads 1 once the list has redrawn.
        StandInServers.await(() -> "1".equals(winkCount(list, "200001")));

        // A second emoji tap on a winked row removes the wink with no dialog, and the count
        // returns to 0.
        row(list, "200001").findViewById(R.id.moment_opts_emoji).performClick();
        StandInServers.await(() -> wink("200001", 100002) == null);
        StandInServers.await(() -> "0".equals(winkCount(list, "200001")));

        // Item 1 must set shareTo to 3 on the server and raise moments_set_as_private_succeed.
        chooseInMoreMenu(row(list, "200001"), 1); // private
        StandInServers.await(() -> moment("200001").getIntValue("shareTo") == 3);
        StandInServers.await(() -> activity.getString(R.string.moments_set_as_private_succeed).equals(ShadowToast.getTextOfLatestToast()));

        // The delete asks for confirmation, which chooseInMoreMenu gives. The moment must leave
        // both the table and the list, while 200010 stays.
        chooseInMoreMenu(row(list, "200001"), 2); // delete
        StandInServers.await(() -> moment("200001") == null);
        StandInServers.await(() -> row(list, "200001") == null);
        assertNotNull(row(list, "200010"));
    }

    @Test
    public void othersMomentIsReportedOrItsAuthorBlocked() throws Exception {
        SignedIn.as("kai@example.com", "123456");
        final TagDetailActivity activity = openTopic("photography");
        final ListView list = list(page(activity, "hot"));

        // For another user's moment, each menu action that opens ReportActivity passes a type
        // extra; only some types remove the row when the result comes back.
        chooseInMoreMenu(row(list, "200001"), 2); // report, no confirmation
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("abuse", report.getStringExtra("type"));
        assertEquals("200001", report.getStringExtra("moment_id"));
        submit(activity, report); // a report leaves the moment on the page
        assertNotNull(row(list, "200001"));

        chooseInMoreMenu(row(list, "200010"), 0); // hide this moment
        Intent hide = shadowOf(activity).getNextStartedActivity();
        assertEquals("hide_moment", hide.getStringExtra("type"));
        submit(activity, hide);
        // The hide is stored in user 100005's hiddenMoments. Only that row leaves the list, and
        // the reported one stays.
        assertTrue(servers.api.user(100005).getJSONArray("hiddenMoments").contains("200010"));
        assertNull(row(list, "200010"));
        assertNotNull(row(list, "200001"));

        chooseInMoreMenu(row(list, "200001"), 1); // hide all of mei's moments
        // Blocking the author adds 100002 to blackMomentsUserList, and every row by that author
        // leaves the list.
        StandInServers.await(() -> servers.api.user(100005).getJSONArray("blackMomentsUserList") != null
                && servers.api.user(100005).getJSONArray("blackMomentsUserList").toString().contains("100002"));
        StandInServers.await(() -> list.getAdapter().getCount() == 0); // both moments are mei's
    }

    @Test
    public void repeatWinkIsRefused() throws Exception {
        // The key returned by sign-in is reused for a direct POST, so the server holds a wink that
        // the loaded list does not show.
        String key = SignedIn.as("kai@example.com", "123456").key;
        TagDetailActivity activity = openTopic("photography");
        ListView list = list(page(activity, "hot"));
        // winked meanwhile on another device: the row still offers the wink
        post("/friend/stay/moments/wink", "key=" + key + "&momentsId=200001&winkCommentType=1");

        row(list, "200001").findViewById(R.id.moment_opts_emoji).performClick();
        ((AbsListView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), AbsListView.class)).performItemClick(null, 4, 4);
        StandInServers.await(() -> activity.getString(R.string.info_wink_once).equals(ShadowToast.getTextOfLatestToast()));
        // The server refuses the second wink with info_wink_once, the stored wink keeps type 1,
        // and the latest dialog must no longer be showing.
        assertEquals(1, wink("200001", 100005).getIntValue("winkCommentType"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the loading dialog let go
    }

    // ---- themes

    @Test
    public void themeShowsItsReplies() throws Exception {
        // Each reply signs in as its writer to get that writer's key. The later SignedIn.as leaves
        // the app signed in as the viewer.
        reply("zoe@example.com", "200010", "The old harbour at dawn");
        reply("lin@example.com", "200010", "Top of the bell tower");
        SignedIn.as("kai@example.com", "123456");
        TagDetailActivity topic = openTopic("photography");
        ListView topicList = list(page(topic, "hot"));
        // The item click needs both the adapter position and the row view, which are found
        // separately.
        int position = position(topicList, "200010");
        topicList.performItemClick(row(topicList, "200010"), position, position);
        Intent started = shadowOf(topic).getNextStartedActivity();
        assertEquals(ThemeDetailActivity.class.getName(), started.getComponent().getClassName());

        ThemeDetailActivity theme = Robolectric.buildActivity(ThemeDetailActivity.class, started).setup().get();
        assertEquals("Best photo spot in the city?", ((TextView) theme.findViewById(R.id.txt_theme_text)).getText().toString());
        final ListView replies = list(page(theme, "hot"));
        StandInServers.await(() -> replies.getAdapter() != null && replies.getAdapter().getCount() == 2);
        // laidOut runs first so both reply rows exist; the second texts call uses that same
        // layout.
        StandInServers.await(() -> texts(laidOut(replies)).contains("The old harbour at dawn") && texts(replies).contains("Top of the bell tower"));
        // The expected label formats theme_reply_count with the server's commentNum for 200010, so
        // it follows whatever the server has counted.
        String count = theme.getString(R.string.theme_reply_count, moment("200010").getIntValue("commentNum"));
        StandInServers.await(() -> count.equals(((TextView) theme.findViewById(R.id.txt_reply_count)).getText().toString()));
    }

    @Test
    public void replyCountFollowsAWrittenAndADeletedReply() throws Exception {
        SignedIn.as("kai@example.com", "123456");
        // The theme is opened straight from an intent with moment_id 200007, without going through
        // a topic.
        final ThemeDetailActivity theme = Robolectric.buildActivity(ThemeDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ThemeDetailActivity.class).putExtra("moment_id", "200007")).setup().get();
        final TextView count = theme.findViewById(R.id.txt_reply_count);
        // before is read from the server; the label must show before, then before plus 1, then
        // before again.
        final int before = moment("200007").getIntValue("commentNum");
        StandInServers.await(() -> theme.getString(R.string.theme_reply_count, before).equals(count.getText().toString()));

        ((EditText) theme.findViewById(R.id.edit_reply)).setText("Blue Train");
        theme.findViewById(R.id.txt_send).performClick();
        StandInServers.await(() -> theme.getString(R.string.theme_reply_count, before + 1).equals(count.getText().toString()));
        // The new reply is the last row of the moments table. It must carry parentId 200007, and
        // the theme's commentNum must have risen by 1.
        final JSONObject reply = servers.api.table("moments").get(servers.api.table("moments").size() - 1);
        assertEquals("Blue Train", reply.getString("momentsText"));
        assertEquals("200007", reply.getString("parentId"));
        assertEquals(before + 1, moment("200007").getIntValue("commentNum"));

        final ListView fresh = list(page(theme, "new"));
        StandInServers.await(() -> fresh.getAdapter() != null && fresh.getAdapter().getCount() == 1);
        // The more button holds its CommentBean under comment_tag, and its id must equal the new
        // reply's momentsId.
        View more = laidOut(fresh).getChildAt(0).findViewById(R.id.moment_opts_more);
        assertEquals(reply.getString("momentsId"), ((CommentBean) more.getTag(R.id.comment_tag)).commentId);
        more.performClick(); // own reply: delete only
        ((AbsListView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), AbsListView.class)).performItemClick(null, 0, 0);
        // Item 0 on one's own reply is delete, and an alert asks first, so its positive button is
        // pressed.
        confirm();
        StandInServers.await(() -> moment(reply.getString("momentsId")) == null);
        StandInServers.await(() -> theme.getString(R.string.theme_reply_count, before).equals(count.getText().toString()));
        assertEquals(before, moment("200007").getIntValue("commentNum"));
        // The new page's list must be empty once the label is back to before.
        assertEquals(0, fresh.getAdapter().getCount());
    }

    // ---- helpers

    static TagDetailActivity openTopic(String topicName) throws Exception {
        // openTopic returns only after the hot list has at least one row, so callers can read rows
        // at once.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TagDetailActivity.class).putExtra("topic_name", topicName);
        TagDetailActivity activity = Robolectric.buildActivity(TagDetailActivity.class, intent).setup().get();
        final ListView hot = list(page(activity, "hot"));
        StandInServers.await(() -> hot.getAdapter() != null && hot.getAdapter().getCount() > 0);
        return activity;
    }

    /** The pager's fragment for the tab "hot" or "new". */
    static Fragment page(FragmentActivity activity, String tab) {
        // Matches on the "tag" argument among the fragments the manager tracks. A missing page
        // fails the test with an AssertionError instead of returning null.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments() != null && tab.equals(fragment.getArguments().getString("tag"))) {
                return fragment;
            }
        }
        throw new AssertionError("no page " + tab);
    }

    static ListView list(Fragment page) {
        // Needs the page's view, so it works only after setup; both pages use list_view.
        return (ListView) page.getView().findViewById(R.id.list_view);
    }

    /**
     * Scans adapter items rather than child views, so it finds a moment whether or not it is laid
     * out; returns -1 when the moment is absent.
     */
    private static int position(ListView list, String momentsId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (momentsId.equals(((MomentsBean) list.getAdapter().getItem(i)).momentsId)) {
                return i;
            }
        }
        return -1;
    }

    /** The laid-out row showing the moment, or null. */
    static View row(ListView list, String momentsId) {
        // Lays the list out first, because a ListView creates child views only for rows inside its
        // laid-out height. Rows are matched by the MomentsBean tagged on each, and null means no
        // row shows that moment.
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            MomentsBean moment = (MomentsBean) list.getChildAt(i).getTag(R.id.moment_tag);
            if (moment != null && momentsId.equals(moment.momentsId)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The list laid out tall enough for all its rows, as a user would scroll through them. */
    static ListView laidOut(ListView list) {
        // An 8000-pixel height fits every row these tests use; rows beyond that height would get
        // no child view.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        return list;
    }

    private static String winkCount(ListView list, String momentsId) {
        // Uses row, which returns null for a moment that is not shown, so callers wait only while
        // the row is expected to exist.
        return ((TextView) row(list, momentsId).findViewById(R.id.moment_opts_emoji_txt)).getText().toString();
    }

    /** Picks the first reason and sends, as the user does; the page gets ReportActivity's result. */
    static void submit(android.app.Activity page, Intent report) throws Exception {
        // Picks item 0 as the reason, waits for the screen to finish, and passes its result code
        // and intent back to the page with the original request intent.
        ReportActivity activity = Robolectric.buildActivity(ReportActivity.class, report).setup().get();
        ((ListView) activity.findViewById(R.id.list_view)).performItemClick(null, 0, 0);
        activity.findViewById(R.id.txt_submit).performClick();
        StandInServers.await(activity::isFinishing);
        shadowOf(page).receiveResult(report, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
    }

    /** Opens the row's "more" menu, picks the item and confirms where the item asks to. */
    static void chooseInMoreMenu(View row, int item) {
        // Clears the alert record so getLatestAlertDialog can report only an alert raised by this
        // pick; otherwise an earlier alert would be confirmed again.
        ShadowAlertDialog.reset();
        row.findViewById(R.id.moment_opts_more).performClick();
        // The menu's items are found as the first AbsListView in the dialog's window, and both the
        // position and the id are the item index.
        Dialog menu = ShadowDialog.getLatestDialog();
        ((AbsListView) find(menu.getWindow().getDecorView(), AbsListView.class)).performItemClick(null, item, item);
        if (ShadowAlertDialog.getLatestAlertDialog() != null) {
            confirm();
        }
    }

    private static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Presses only the positive button of the most recent alert.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Searches depth-first with children in order, so the first match in layout order wins;
     * returns null if nothing matches.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** All the texts the view shows. */
    static String texts(View view) {
        // A visible TextView adds its text and a newline, and a visible group adds its children's
        // texts. A view that is not visible adds nothing, and neither do its children.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /**
     * A linear scan of the live moments table, comparing momentsId as a string; returns null once
     * the moment is deleted.
     */
    private JSONObject moment(String momentsId) {
        for (JSONObject moment : servers.api.table("moments")) {
            if (momentsId.equals(moment.getString("momentsId"))) {
                return moment;
            }
        }
        return null;
    }

    /**
     * Matches momentsId as a string and userId as a long; returns null when that user has no wink
     * on the moment.
     */
    private JSONObject wink(String momentsId, long userId) {
        for (JSONObject wink : servers.api.table("winks")) {
            if (momentsId.equals(wink.getString("momentsId")) && wink.getLongValue("userId") == userId) {
                return wink;
            }
        }
        return null;
    }

    /** A user replies to a theme from her own device. */
    private static void reply(String email, String themeId, String text) throws Exception {
        // Leaves the app signed in as the reply's writer until the next SignedIn.as. The form
        // sends commentType themereply and toUserId 0, with the text URL-encoded as UTF-8.
        String key = SignedIn.as(email, "123456").key;
        post("/friend/stay/moments/addComment_v1", "key=" + key + "&momentsId=" + themeId + "&commentType=themereply&toUserId=0&commentText="
                + java.net.URLEncoder.encode(text, "UTF-8"));
    }

    static JSONObject post(String path, String form) throws Exception {
        // setDoOutput turns the request into a POST to SERVER_IP plus the path, and the form is
        // written as UTF-8 bytes.
        HttpURLConnection connection = (HttpURLConnection) new URL(RequestConstants.SERVER_IP + path).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // getInputStream throws on an error status, so only a successful response is read. The
        // body is copied in 4096-byte chunks and parsed as UTF-8 with fastjson.
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            body.write(buffer, 0, n);
        }
        in.close();
        return JSONObject.parseObject(body.toString("UTF-8"));
    }
}

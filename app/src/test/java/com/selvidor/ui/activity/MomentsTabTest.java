/*
 * Exercises the moments tab as several signed-in users against StandInServers. It covers the
 * follow page with a theme reply and paging; the more menu's report, hide and block across the
 * Follow and Nearby pages; music playback; and the new-user guide. It also covers a follow sent
 * from the nearby page, the cached list when the server cannot be reached, sign-out on a rejected
 * key, and the block filters of the list beans. Pages are found by the filter field of their
 * MomentsFragment, rows are inflated through the adapters, and server state is read through
 * servers.api. TopicsTest supplies the helpers that pick rows by moment id, open the more menu and
 * submit reports.
 */
package com.selvidor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selvidor.R;
import com.selvidor.SignedIn;
import com.selvidor.StandInServers;
import com.selvidor.TheLApp;
import com.selvidor.data.MomentsBean;
import com.selvidor.data.MomentsListBean;
import com.selvidor.data.MomentsMsgBean;
import com.selvidor.data.MomentsMsgsListBean;
import com.selvidor.db.MomentsDataBaseAdapter;
import com.selvidor.net.RequestConstants;
import com.selvidor.ui.fragment.MomentsFragment;
import com.selvidor.util.ShareFileUtils;
import com.selvidor.util.SharedPrefUtils;
import com.selvidor.util.XiamiSDKUtil;
import com.xiami.sdk.XiamiSDK;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MomentsTabTest {

    @Rule
    public StandInServers servers = new StandInServers();

    /**
     * Returns the ListView inside the page whose filter equals the given name; if there is no such
     * page, the test fails with an AssertionError.
     */
    private static ListView listOf(MomentsFragmentActivity tab, String filter) {
        for (Fragment f : tab.getSupportFragmentManager().getFragments()) {
            if (f instanceof MomentsFragment && filter.equals(((MomentsFragment) f).filter)) {
                return ((MomentsFragment) f).momentsUIListView.listView;
            }
        }
        throw new AssertionError("no page " + filter);
    }

    /**
     * Inflates a new row with a null convertView on every call; text reads one TextView from such
     * a row.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /**
     * Reads the server's follows array for a user as Longs, so contains is checked with long
     * literals such as 100003L.
     */
    private List<Long> follows(long userId) {
        return servers.api.user(userId).getJSONArray("follows").toJavaList(Long.class);
    }

    @Test
    public void followPageListsTheFollowedUsersMomentsAndPages() throws Exception {
        SignedIn.as("lin@example.com", "123456");
        List<JSONObject> moments = servers.api.table("moments");
        // Ann, whom Lin doesn't follow, replied to Mei's theme, which Lin hasn't opened yet.
        JSONObject reply = new JSONObject();
        // The reply copies every field of the first seeded moment, then takes a new id, Ann's user
        // id, the themereply type and theme 200010 as its parent.
        reply.putAll(moments.get(0));
        reply.put("momentsId", "300100");
        reply.put("userId", 100003);
        reply.put("momentsType", "themereply");
        reply.put("parentId", "200010");
        moments.add(reply);
        // Fifteen copies of the first moment, with ids 300010 to 300024 and times from
        // 1700000000000 down by a second each; they all sort after the seeded follow moments.
        for (int i = 0; i < 15; i++) {
            JSONObject m = new JSONObject();
            m.putAll(moments.get(0));
            m.put("momentsId", "3000" + (10 + i));
            m.put("momentsText", "old " + i);
            m.put("releaseTime", 1700000000000L - i * 1000L);
            moments.add(m);
        }

        MomentsFragmentActivity tab = Robolectric.buildActivity(MomentsFragmentActivity.class).setup().get();
        final ListView list = listOf(tab, "Follow");
        // The first page holds 20 rows: the 8 seeded follow moments, then old 0 to old 11.
        StandInServers.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20);
        // Newest first: Kai's, Mei's and Lin's own; Ann's and Zoe's, not followed, are not there.
        assertEquals("Thanks for coming to the show!", text(list, 0, R.id.moment_content_text));
        assertEquals("Two views from the tower", text(list, 2, R.id.moment_content_text));
        assertEquals("Morning light over the lake #photography#", text(list, 7, R.id.moment_content_text));
        // A tap on a theme opens the theme, and its unread replies are read; on a moment its comments.
        assertEquals(1, ((MomentsBean) list.getAdapter().getItem(1)).notReadNum);
        list.performItemClick(row(list, 1), 1, 1);
        Intent theme = shadowOf(tab).getNextStartedActivity();
        assertEquals(ThemeDetailActivity.class.getName(), theme.getComponent().getClassName());
        assertEquals("200010", ((MomentsBean) theme.getSerializableExtra("moment_bean")).momentsId);
        assertEquals(0, ((MomentsBean) list.getAdapter().getItem(1)).notReadNum);
        // Position 2 holds a plain moment, so it opens the comment screen instead.
        list.performItemClick(row(list, 2), 2, 2);
        assertEquals(MomentCommentActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());

        // Scrolled to the very bottom, the next page is appended.
        list.setSelection(19);
        StandInServers.await(() -> true);
        list.scrollListBy(2000);
        // The list's scroll listener is held in the private mOnScrollListener field, so it is
        // called by hand with SCROLL_STATE_IDLE once the list sits at its bottom.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The second page adds the last 3 copies, for 23 rows: positions 20 to 22 are old 12 to
        // old 14.
        StandInServers.await(() -> list.getAdapter().getCount() == 23);
        assertEquals("old 12", text(list, 20, R.id.moment_content_text));
        assertEquals("old 14", text(list, 22, R.id.moment_content_text));
    }

    @Test
    public void moreOnAnothersMomentReportsItHidesItOrBlocksHerMomentsOnBothPages() throws Exception {
        SignedIn.as("lin@example.com", "123456");
        MomentsFragmentActivity tab = Robolectric.buildActivity(MomentsFragmentActivity.class).setup().get();
        ListView follow = listOf(tab, "Follow");
        // The follow page holds the 8 seeded moments; the nearby page is opened through its tab
        // and must also contain 200001 before the menus are used.
        StandInServers.await(() -> follow.getAdapter() != null && follow.getAdapter().getCount() == 8);
        tab.findViewById(R.id.txt_nearby_tab).performClick();
        ListView nearby = listOf(tab, "Nearby");
        StandInServers.await(() -> nearby.getAdapter() != null && ids(nearby).contains("200001"));

        // Menu item 2 reports the moment with type abuse, and after the report the moment stays in
        // the list.
        TopicsTest.chooseInMoreMenu(TopicsTest.row(follow, "200001"), 2);
        Intent report = shadowOf(tab).getNextStartedActivity();
        assertEquals("abuse", report.getStringExtra("type"));
        TopicsTest.submit(tab, report);
        assertTrue(ids(follow).contains("200001"));

        // Item 0 hides the moment; after submission it leaves both the Follow and the Nearby page.
        TopicsTest.chooseInMoreMenu(TopicsTest.row(follow, "200001"), 0);
        Intent hide = shadowOf(tab).getNextStartedActivity();
        assertEquals("hide_moment", hide.getStringExtra("type"));
        TopicsTest.submit(tab, hide);
        assertFalse(ids(follow).contains("200001"));
        assertFalse(ids(nearby).contains("200001"));

        // Kai's moments, hidden after the confirmation.
        TopicsTest.chooseInMoreMenu(TopicsTest.row(follow, "200011"), 1);
        // Item 1 hides every moment of user 100005, the author of 200011: 200011 and 200002 leave
        // Follow and 200007 leaves Nearby. The server adds 100005 to 100001's
        // blackMomentsUserList, and 200010 by another author stays.
        StandInServers.await(() -> !ids(follow).contains("200011") && !ids(follow).contains("200002") && !ids(nearby).contains("200007"));
        assertTrue(servers.api.user(100001).getJSONArray("blackMomentsUserList").contains(100005L));
        assertTrue(ids(follow).contains("200010"));
    }

    /**
     * The moment ids in adapter order.
     */
    private static List<String> ids(ListView list) {
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ids.add(((MomentsBean) list.getAdapter().getItem(i)).momentsId);
        }
        return ids;
    }

    @Test
    public void aMusicMomentPlaysPausesAndPlaysAgain() throws Exception {
        SignedIn.as("lin@example.com", "123456");
        // The device's player knows the catalogue's listen file: a second of sound.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(XiamiSDK.musicHost + "/files/app/music/1773.wav"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        MomentsFragmentActivity tab = Robolectric.buildActivity(MomentsFragmentActivity.class).setup().get();
        ListView list = listOf(tab, "Follow");
        StandInServers.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 8);
        View play = TopicsTest.row(list, "200002").findViewById(R.id.rel_play);
        ImageView icon = play.findViewById(R.id.img_play);

        // Play, pause, play: each click flips the player and switches the icon between the pause
        // and play drawables. Only the first start is awaited; the later toggles are checked at
        // once, and the song is named Night Drive.
        play.performClick();
        StandInServers.await(() -> XiamiSDKUtil.getInstance().isPlaying());
        assertEquals(R.drawable.btn_feed_pause_big, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("Night Drive", XiamiSDKUtil.getInstance().getSong().getSongName());
        play.performClick();
        assertFalse(XiamiSDKUtil.getInstance().isPlaying());
        assertEquals(R.drawable.btn_feed_play_big, shadowOf(icon.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertTrue(XiamiSDKUtil.getInstance().isPlaying());
        assertEquals(R.drawable.btn_feed_pause_big, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void newUserGuideFollowsARecommendedUserThenStarts() throws Exception {
        SignedIn.as("zoe@example.com", "123456");
        // A new user in the guide who has followed nine so far, in a fresh process.
        SharedPrefUtils.setInt("thel_cache", "init_circle_page_100004", 9);
        MomentsFragmentActivity.hasStarted = false;

        MomentsFragmentActivity tab = Robolectric.buildActivity(MomentsFragmentActivity.class).setup().get();
        final ListView list = listOf(tab, "Follow");
        // The guide header, then the users Zoe does not follow yet: Ann and Kai.
        StandInServers.await(() -> list.getAdapter().getCount() == 3);
        View ann = row(list, 1);
        assertEquals("Ann", ((TextView) ann.findViewById(R.id.txt_nickname)).getText().toString());

        View follow = ann.findViewById(R.id.txt_follow_user);
        // One more follow takes the count from 9 to 10: the counter shows 10/10, the stored value
        // becomes 10 and the follow button is hidden.
        follow.performClick();
        // The server holds the follow before the app has its reply.
        StandInServers.await(() -> follows(100004).contains(100003L) && follow.getVisibility() == View.GONE);
        assertEquals("10/10", ((TextView) tab.findViewById(R.id.txt_count)).getText().toString());
        assertEquals(10, SharedPrefUtils.getInt("thel_cache", "init_circle_page_100004", 0));

        // The tenth follow opens the way to the moments: Mei's, Ann's and her own.
        tab.findViewById(R.id.txt_start).performClick();
        StandInServers.await(() -> list.getAdapter().getCount() == 7);
        assertTrue(text(list, 2, R.id.moment_content_text).startsWith("Race results are up"));
    }

    @Test
    public void followOnANearbyMomentSendsOneFollowMessageWithHerAvatar() throws Exception {
        SignedIn.as("mei@example.com", "123456");
        // Zoe's message connection, as her app opens it.
        final List<JSONObject> received = Collections.synchronizedList(new ArrayList<JSONObject>());
        // Speaks the chat server's line protocol over a raw socket: one JSON frame per line with
        // id, code and a payload that is itself JSON text.
        Socket zoe = new Socket("127.0.0.1", servers.chat.port());
        final BufferedReader in = new BufferedReader(new InputStreamReader(zoe.getInputStream(), StandardCharsets.UTF_8));
        OutputStream out = zoe.getOutputStream();
        out.write("{\"id\":1,\"code\":\"init\",\"payload\":\"{\\\"channel\\\":\\\"100004\\\",\\\"userId\\\":\\\"100004\\\",\\\"isOwner\\\":true}\"}\n".getBytes(StandardCharsets.UTF_8));
        out.flush();
        // The first line back is the init answer, which must contain "OK".
        assertTrue(in.readLine().contains("\"OK\""));
        // The reader thread keeps only msg frames and parses each payload into received; the loop
        // ends when the socket is closed at the end of the test.
        new Thread(() -> {
            try {
                for (String line; (line = in.readLine()) != null; ) {
                    JSONObject frame = JSON.parseObject(line);
                    if ("msg".equals(frame.getString("code"))) {
                        received.add(JSON.parseObject(frame.getString("payload")));
                    }
                }
            } catch (Exception e) {
                // Closed at the end of the test.
            }
        }).start();

        MomentsFragmentActivity tab = Robolectric.buildActivity(MomentsFragmentActivity.class).setup().get();
        tab.findViewById(R.id.txt_nearby_tab).performClick();
        final ListView list = listOf(tab, "Nearby");
        StandInServers.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Finds the row of moment 200006, whose author is the followed user 100004; if the moment
        // is absent, position stays -1.
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("200006".equals(((MomentsBean) list.getAdapter().getItem(i)).momentsId)) {
                position = i;
            }
        }
        View follow = row(list, position).findViewById(R.id.txt_follow);
        assertEquals(View.VISIBLE, follow.getVisibility());
        follow.performClick();

        // Waits for the stored follow and the first message; then 25 rounds of 20 ms, about half a
        // second, give any second message time to arrive before the count must be exactly one.
        StandInServers.await(() -> follows(100002).contains(100004L) && received.size() == 1);
        for (int i = 0; i < 25; i++) {
            StandInServers.await(() -> true);
            Thread.sleep(20);
        }
        zoe.close();
        assertEquals(1, received.size());
        JSONObject msg = received.get(0);
        // The message carries the follow type, both user ids, and the followed user's nickname and
        // the avatar stored on the server.
        assertEquals("follow", msg.getString("msgType"));
        assertEquals("100002", msg.getString("fromUserId"));
        assertEquals("100004", msg.getString("toUserId"));
        assertEquals("Zoe", msg.getString("toNickname"));
        assertEquals(servers.api.user(100004).getString("avatar"), msg.getString("toAvatar"));
        assertEquals(tab.getString(R.string.userinfo_activity_followed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFollowPageShowsItsCachedMomentsWhenTheServerIsOutOfReach() throws Exception {
        SignedIn.as("lin@example.com", "123456");
        // A first tab loads the follow page, and the wait lasts until its 8 moments are in the
        // local database under filter Follow, so the second tab has a cache to fall back on.
        final ListView first = listOf(Robolectric.buildActivity(MomentsFragmentActivity.class).setup().get(), "Follow");
        StandInServers.await(() -> first.getAdapter() != null && first.getAdapter().getCount() == 8
                && MomentsDataBaseAdapter.getInstance(TheLApp.getContext(), "100001").getMomentsByFilterType("Follow").size() == 8);
        // Points requests at port 1 on the loopback address, so the next tab's load fails.
        RequestConstants.SERVER_IP = "http://127.0.0.1:1";

        MomentsFragmentActivity tab = Robolectric.buildActivity(MomentsFragmentActivity.class).setup().get();
        // The failed load shows info_wrong, yet the page still lists the 8 cached moments, newest
        // first.
        StandInServers.await(() -> tab.getString(R.string.info_wrong).equals(ShadowToast.getTextOfLatestToast()));
        ListView list = listOf(tab, "Follow");
        assertEquals(8, list.getAdapter().getCount());
        assertEquals("Thanks for coming to the show!", text(list, 0, R.id.moment_content_text));
    }

    @Test
    public void aRejectedKeyOnTheMomentsTabSignsOut() throws Exception {
        SignedIn.as("lin@example.com", "123456");
        // Replaces the stored key with a value the server was never given, so the tab's request
        // carries a key the server rejects.
        ShareFileUtils.setString("key", "a-key-the-server-forgot");
        MomentsFragmentActivity tab = Robolectric.buildActivity(MomentsFragmentActivity.class).setup().get();
        // Sign-out shows as the stored id becoming empty; the app then starts TheLTabActivity with
        // system=logout and shows info_login_other.
        StandInServers.await(() -> ShareFileUtils.getString("id", "").isEmpty());
        Intent next = shadowOf(tab).getNextStartedActivity();
        assertEquals(TheLTabActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("logout", next.getStringExtra("system"));
        assertEquals(tab.getString(R.string.info_login_other), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void blockedUsersAndHiddenUsersMomentsAreFilteredOut() {
        // Only local stores are set and the server is not called: the own id is 100001, 100004 is
        // blacklisted, 100003 is in block_me_list, and 100005's moments are hidden.
        ShareFileUtils.setString("id", "100001");
        // As stored from the blacklist reply after sign-in.
        SharedPrefUtils.setString("block_file", "blacklist", "100004");
        ShareFileUtils.setString("block_me_list", "100003");
        SharedPrefUtils.setString("block_file", "hideMomentsUserList", "100005");
        MomentsListBean bean = new MomentsListBean();
        for (int userId : new int[]{100001, 100002, 100003, 100004, 100005, 1000050, 10000}) {
            MomentsBean moment = new MomentsBean();
            moment.userId = userId;
            bean.momentsList.add(moment);
        }
        bean.filtBlockUsers();
        bean.filterBlockMoments();
        List<Integer> left = new ArrayList<Integer>();
        for (MomentsBean moment : bean.momentsList) {
            left.add(moment.userId);
        }
        // Ids are compared whole: 1000050 and 10000 stay although their digits overlap 100005 and
        // 100004, while 100003, 100004 and 100005 are removed and the order is kept.
        assertEquals(Arrays.asList(100001, 100002, 1000050, 10000), left);

        // The moment messages drop the blocked users and those who blocked me.
        MomentsMsgsListBean msgs = new MomentsMsgsListBean();
        for (int userId : new int[]{100002, 100003, 100004, 100005}) {
            MomentsMsgBean msg = new MomentsMsgBean();
            msg.userId = userId;
            msgs.momentsMsgs.add(msg);
        }
        // Messages drop 100003 and 100004 but keep 100005, because hiding a user's moments does
        // not filter that user's messages.
        msgs.filtBlockUsers();
        assertEquals(2, msgs.momentsMsgs.size());
        assertEquals(100002, msgs.momentsMsgs.get(0).userId);
        assertEquals(100005, msgs.momentsMsgs.get(1).userId);
    }
}

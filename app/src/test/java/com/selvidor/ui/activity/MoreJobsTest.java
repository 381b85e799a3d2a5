/*
 * Drives four screens under Robolectric against the servers that the JUnit rule provides, then
 * checks what reached the server or the socket and what the screens show. Each test signs in
 * first, builds the activity from an intent carrying the extras it reads and performs clicks. It
 * then polls with StandInServers.await until the asynchronous work has landed, and only then
 * asserts. The chat test also opens its own socket to the chat server and registers there as user
 * 100004. A background thread reads that socket into synchronized lists, which the test thread
 * polls.
 */
package com.selvidor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selvidor.R;
import com.selvidor.SignedIn;
import com.selvidor.StandInServers;
import com.selvidor.data.AdBean;
import com.selvidor.data.ContactBean;
import com.selvidor.data.VipBean;
import com.selvidor.util.BusinessUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Reporting a moment, a moment's winks, the older live list, a direct chat. */
@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest {

    /**
     * A fresh rule instance per test gives each test its own api tables and chat port, so rows
     * added in one test never reach another.
     */
    @Rule
    public StandInServers servers = new StandInServers();

    /**
     * Passing a null convertView makes the adapter build a new row view; the cast only satisfies
     * getView's parent parameter.
     */
    private static String text(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, (ViewGroup) list).findViewById(id)).getText().toString();
    }

    @Test
    public void reportingAMomentWithAReasonReachesTheServerAndCloses() throws Exception {
        // The report later carries userId 100001, which is the id of the account signed in here.
        SignedIn.as("lin@example.com", "123456");
        // As the moments tab opens it for Kai's moment.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class);
        intent.putExtra("type", "abuse");
        intent.putExtra("moment_id", "200002");
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        ListView reasons = report.findViewById(R.id.list_view);
        // Clicking the row at position 2 is expected to arrive as reasonType 3, so positions map
        // one-based onto reason types.
        reasons.performItemClick(reasons.getAdapter().getView(2, null, reasons), 2, 2);
        ((EditText) report.findViewById(R.id.edit_content)).setText("spam links");
        report.findViewById(R.id.txt_submit).performClick();

        // Submitting is asynchronous and the screen finishes only after the server answers, so the
        // table is read only once finishing is true.
        StandInServers.await(() -> report.isFinishing());
        List<JSONObject> reports = servers.api.table("reports");
        assertEquals(1, reports.size());
        // The report's id field holds the moment_id extra.
        assertEquals("200002", reports.get(0).getString("id"));
        assertEquals(100001L, reports.get(0).getLongValue("userId"));
        assertEquals(3, reports.get(0).getIntValue("reasonType"));
        assertEquals("spam links", reports.get(0).getString("reasonContent"));
        assertEquals(report.getString(R.string.report_activity_report_sent), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMomentsWinksListShowsWhoWinked() throws Exception {
        SignedIn.as("lin@example.com", "123456");
        // Two winks are on moment 200002 and one is on 200001, so a count of 2 proves the list
        // keeps only the requested moment.
        for (Object[] w : new Object[][]{{100004, "Zoe", "200002"}, {100005, "Kai", "200002"}, {100003, "Ann", "200001"}}) {
            JSONObject wink = new JSONObject();
            wink.put("userId", w[0]);
            wink.put("nickname", w[1]);
            wink.put("momentsId", w[2]);
            wink.put("avatar", "");
            wink.put("winkCommentType", 1);
            servers.api.table("winks").add(wink);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WinkCommentsActivity.class);
        intent.putExtra("moment_id", "200002");
        WinkCommentsActivity winks = Robolectric.buildActivity(WinkCommentsActivity.class, intent).setup().get();
        ListView list = winks.findViewById(R.id.list_view);
        // Rows arrive asynchronously, so the adapter is polled until it holds them.
        StandInServers.await(() -> list.getAdapter().getCount() == 2);
        // Newest first.
        assertEquals("Kai", text(list, 0, R.id.wink_comment_nick_name));
        assertEquals("Zoe", text(list, 1, R.id.wink_comment_nick_name));
        // Row 1 holds user 100004, and its click must pass that id to UserInfoActivity as a String
        // extra.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent next = shadowOf(winks).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("100004", next.getStringExtra("userId"));
    }

    @Test
    public void theLiveRoomsAdOpensTheOlderLiveListWithTheHotRooms() throws Exception {
        SignedIn.as("mei@example.com", "123456");
        AdBean ad = new AdBean();
        // dumpType "10" is the case of AdRedirect that is expected to lead to the live list.
        ad.dumpType = "10";
        BusinessUtils.AdRedirect(ad);
        // The redirect starts from the application context, so the started intent is read from the
        // application's shadow, not from an activity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Started from the application context, it needs a task of its own.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Resolving through the package manager checks where the intent really goes, even when it
        // names no component.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(LiveRoomsActivity.class.getName(), target.activityInfo.name);

        // The same intent is reused, so any extras the redirect set reach the screen.
        LiveRoomsActivity rooms = Robolectric.buildActivity(LiveRoomsActivity.class, intent).setup().get();
        ListView list = rooms.findViewById(R.id.moment_listView);
        StandInServers.await(() -> list.getAdapter().getCount() == 3);
        assertEquals("Kai", text(list, 0, R.id.moment_user_name));
        assertEquals("Mei", text(list, 1, R.id.moment_user_name));
        assertEquals("Ann", text(list, 2, R.id.moment_user_name));
    }

    @Test
    public void chatOpenedAfterAVipGiftSendsAndShowsDirectMessages() throws Exception {
        SignedIn.as("mei@example.com", "123456");
        // Zoe's message connection, as her app opens it.
        final List<JSONObject> received = Collections.synchronizedList(new ArrayList<JSONObject>());
        Socket zoe = new Socket("127.0.0.1", servers.chat.port());
        final BufferedReader in = new BufferedReader(new InputStreamReader(zoe.getInputStream(), StandardCharsets.UTF_8));
        OutputStream out = zoe.getOutputStream();
        // The payload is itself a JSON string nested inside the frame, so its quotes are escaped.
        // The trailing newline ends the frame, because frames are read line by line.
        out.write("{\"id\":1,\"code\":\"init\",\"payload\":\"{\\\"channel\\\":\\\"100004\\\",\\\"userId\\\":\\\"100004\\\",\\\"isOwner\\\":true}\"}\n".getBytes(StandardCharsets.UTF_8));
        out.flush();
        // The init acknowledgement is read here, before the reader thread starts, so the thread
        // only ever sees later frames.
        assertTrue(in.readLine().contains("\"OK\""));
        final List<String> replies = Collections.synchronizedList(new ArrayList<String>());
        // Frames with code "msg" are pushed messages whose payload is parsed into received; any
        // other frame with an id is a reply, and its code is recorded.
        new Thread(() -> {
            try {
                for (String line; (line = in.readLine()) != null; ) {
                    JSONObject frame = JSON.parseObject(line);
                    if ("msg".equals(frame.getString("code"))) {
                        received.add(JSON.parseObject(frame.getString("payload")));
                    } else if (frame.containsKey("id")) {
                        replies.add(frame.getString("code"));
                    }
                }
            } catch (Exception e) {
                // Closed at the end of the test.
            }
        }).start();

        ContactBean friend = new ContactBean();
        friend.userId = "100004";
        friend.nickName = "Zoe";
        // The avatar is taken from the server's own record of user 100004.
        friend.avatar = servers.api.user(100004).getString("avatar");
        VipBean vip = new VipBean();
        vip.icon = "";
        Intent gift = new Intent(RuntimeEnvironment.getApplication(), GiftSendSuccessActivity.class);
        gift.putExtra("friend", friend);
        gift.putExtra("vipbean", vip);
        gift.putExtra("pos", 0);
        GiftSendSuccessActivity success = Robolectric.buildActivity(GiftSendSuccessActivity.class, gift).setup().get();
        // The chat button is expected to start ChatActivity with the friend carried over, which is
        // why the title shows that nickname.
        success.findViewById(R.id.txt_chat).performClick();
        Intent intent = shadowOf(success).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        assertEquals("Zoe", ((TextView) chat.findViewById(R.id.txt_title)).getText().toString());
        ((EditText) chat.findViewById(R.id.edit_msg)).setText("thanks for the gift");
        chat.findViewById(R.id.txt_send).performClick();
        StandInServers.await(() -> received.size() == 1);
        JSONObject msg = received.get(0);
        assertEquals("text", msg.getString("msgType"));
        assertEquals("thanks for the gift", msg.getString("msgText"));
        // 100002 is the id of the account signed in at the start of this test.
        assertEquals("100002", msg.getString("fromUserId"));
        assertEquals("100004", msg.getString("toUserId"));

        JSONObject answer = new JSONObject();
        answer.put("msgType", "text");
        answer.put("msgText", "you're welcome");
        answer.put("fromUserId", "100004");
        answer.put("fromNickname", "Zoe");
        answer.put("toUserId", "100002");
        JSONObject frame = new JSONObject();
        // The id makes the server acknowledge this frame, and that acknowledgement becomes the
        // single entry of replies.
        frame.put("id", 2);
        frame.put("code", "direct");
        frame.put("payload", answer.toJSONString());
        out.write((frame.toJSONString() + "\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
        ListView list = chat.findViewById(R.id.list_msgs);
        StandInServers.await(() -> list.getAdapter().getCount() == 2);
        // Closing the socket ends the reader loop, either with a null line or with an exception
        // the thread swallows.
        zoe.close();
        // The list holds exactly one "OK", the acknowledgement of the direct frame, since the init
        // acknowledgement was consumed earlier.
        assertEquals("[OK]", replies.toString());
        // Rows are plain strings: the sender's own messages are prefixed "Me: ", and others are
        // prefixed with their fromNickname.
        assertEquals("Me: thanks for the gift", list.getAdapter().getItem(0));
        assertEquals("Zoe: you're welcome", list.getAdapter().getItem(1));
    }
}

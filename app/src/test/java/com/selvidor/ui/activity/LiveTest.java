/*
 * Drives the live screens under Robolectric against StandInServers: the live page's hot and recent
 * room lists, a broadcast started from WriteLiveMomentActivity, a viewer joining by room id, and
 * the broadcaster's gift ranking. Chat partners are real MsgClient connections built by joinChat,
 * which sends init and records every push as "code payload". call sends one request and blocks for
 * up to five seconds for the answer's code. Screens are read back through their adapters (chat,
 * column, roomList, ranking), so await conditions can poll them until the replies land. A screen
 * kept in the live field is destroyed after each test.
 */
package com.selvidor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selvidor.R;
import com.selvidor.SignedIn;
import com.selvidor.StandInServers;
import com.selvidor.data.LiveRoomBean;
import com.selvidor.stubserver.LiveApi;
import com.selvidor.tlmsgclient.IMsgClient;
import com.selvidor.tlmsgclient.MsgClient;
import com.selvidor.tlmsgclient.MsgListener;
import com.selvidor.tlmsgclient.MsgPacket;
import com.selvidor.tlmsgclient.RemoteRequest;
import com.selvidor.tlmsgclient.ResponseCallback;
import com.selvidor.ui.fragment.LiveGiftRankingListFragment;
import com.selvidor.ui.fragment.LiveRoomsListFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The live jobs: the live page's lists, a broadcast with its chat and gifts, a viewer, the ranking. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {

    /**
     * JUnit makes a new test object for each test, so each test gets its own rule instance; the
     * tests read and edit the server data directly through servers.api.
     */
    @Rule
    public StandInServers servers = new StandInServers();

    /** The live screen a test opened: it is left at the end, so its chat link ends with the test. */
    private ActivityController<?> live;

    /**
     * Runs after every test, including failed ones, so a screen left open by a failing assertion
     * is still torn down; tests that open no live screen leave the field null.
     */
    @After
    public void leaveTheRoom() {
        if (live != null) {
            live.destroy();
        }
    }

    /**
     * Runs with the zh-rCN resource qualifier; the assertions compare nicknames and a room id, not
     * translated text.
     */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void livePageListsHotAndRecentRoomsAndOpensOne() throws Exception {
        SignedIn.as("mei@example.com", "123456");
        NearbyFragmentActivity nearby = Robolectric.buildActivity(NearbyFragmentActivity.class).setup().get();
        // The test relies on the live page being the first fragment that the Nearby activity
        // holds.
        Fragment livePage = nearby.getSupportFragmentManager().getFragments().get(0);
        assertTrue(livePage instanceof LiveRoomsFragment);

        // The list can have a view before its adapter is set, so the wait is on the adapter and
        // not on the list itself.
        ListView hot = roomList(livePage, "hot");
        StandInServers.await(() -> hot.getAdapter() != null);
        // Hot and recent rows use different layouts, read through moment_user_name here and
        // txt_nickname below; the same three rooms come back in another order.
        assertEquals("[Kai, Mei, Ann]", column(hot, R.id.moment_user_name));

        // The "new" list is looked up only after switching to the recent tab.
        livePage.getView().findViewById(R.id.rel_new).performClick();
        ListView recent = roomList(livePage, "new");
        StandInServers.await(() -> recent.getAdapter() != null);
        assertEquals("[Mei, Ann, Kai]", column(recent, R.id.txt_nickname));

        // Position 1 is the second recent row, Ann's; the started intent carries its LiveRoomBean
        // under live_room, and that room's id is 2.
        recent.performItemClick(null, 1, 1);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LiveShowActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, ((LiveRoomBean) intent.getSerializableExtra("live_room")).id);
    }

    @Test
    public void broadcastShowsAViewersJoinMessageAndGiftThenClosesTheRoom() throws Exception {
        SignedIn.as("lin@example.com", "123456");
        // startBroadcast returns only once the chat shows the connect-succeed line; keeping the
        // controller in live lets leaveTheRoom destroy it.
        live = startBroadcast("Evening songs");
        LiveShowCaptureActivity capture = (LiveShowCaptureActivity) live.get();
        // The new room is the last row of the rooms table; this same JSONObject is read again in
        // the final wait, so the change of its active flag is seen without a new lookup.
        JSONObject room = servers.api.table("rooms").get(servers.api.table("rooms").size() - 1);
        assertEquals("Evening songs", room.getString("text"));
        assertEquals(1, room.getIntValue("active"));

        List<String> meiSees = new CopyOnWriteArrayList<>();
        // Mei joins the room's channel as a viewer, not as owner; meiSees is a
        // CopyOnWriteArrayList because the listener callbacks write to it while the await
        // conditions read it.
        MsgClient mei = joinChat(room.getString("channel"), "100002", "Mei", false, meiSees);
        TextView audience = capture.findViewById(R.id.txt_audience);
        // One watching, behind the seeded rooms' 12, 8 and 5.
        StandInServers.await(() -> chat(capture).contains(capture.getString(R.string.live_chat_join, "Mei"))
                && audience.getText().toString().equals(capture.getString(R.string.rank, 4) + " | 1" + capture.getString(R.string.now_watching)));

        // "OK" means the server took the chat line, and the line must then show up in the
        // broadcaster's chat.
        assertEquals("OK", call(mei, "msg", "{\"type\":\"msg\",\"content\":\"hello Lin\"}"));
        StandInServers.await(() -> chat(capture).contains(capture.getString(R.string.live_chat_msg, "Mei", "hello Lin")));

        // A rose (1 gold) from Mei: Lin's gems go from 128.5 to 129.5.
        assertEquals("OK", call(mei, "giftmsg", "{\"id\":1,\"combo\":1}"));
        StandInServers.await(() -> chat(capture).contains(capture.getString(R.string.live_chat_gift, "Mei", "sent a rose")));
        assertEquals(capture.getString(R.string.money_soft, "129.5"), ((TextView) capture.findViewById(R.id.txt_soft_money)).getText().toString());

        // Closing asks for confirmation. Pressing the positive button ends the broadcast: the room
        // goes inactive, the screen finishes and the viewer gets a close push with an empty JSON
        // payload.
        capture.findViewById(R.id.img_close).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandInServers.await(() -> room.getIntValue("active") == 0 && capture.isFinishing() && meiSees.contains("close {}"));
        // Only the test's own client is closed here; the broadcaster's screen is destroyed in
        // leaveTheRoom.
        mei.close();
    }

    @Test
    public void theBroadcasterOfTheMostWatchedRoomSeesRankOne() throws Exception {
        SignedIn.as("lin@example.com", "123456");
        live = startBroadcast("Evening songs");
        LiveShowCaptureActivity capture = (LiveShowCaptureActivity) live.get();
        JSONObject room = servers.api.table("rooms").get(servers.api.table("rooms").size() - 1);
        // Zeroing every other room's audience makes this room's single viewer the largest count,
        // so the line switches from the rank string to the rank1 string with 1. The != check
        // compares identity, which works because room is the very object the table holds.
        for (JSONObject other : servers.api.table("rooms")) {
            if (other != room) {
                other.put("liveUsersCount", 0); // their audiences went home
            }
        }
        MsgClient mei = joinChat(room.getString("channel"), "100002", "Mei", false, new CopyOnWriteArrayList<>());
        TextView audience = capture.findViewById(R.id.txt_audience);
        String rankOne = capture.getString(R.string.rank1, 1) + " | 1" + capture.getString(R.string.now_watching);
        StandInServers.await(() -> audience.getText().toString().equals(rankOne));
        mei.close();
    }

    @Test
    public void viewerJoinsByIdAndSendsAMessageTheBroadcasterSees() throws Exception {
        List<String> annSees = new CopyOnWriteArrayList<>();
        // Ann connects before the viewer opens, as owner of channel live-2; the viewer screen is
        // then opened with the room id "2" as a String extra.
        MsgClient ann = joinChat("live-2", "100003", "Ann", true, annSees);
        SignedIn.as("mei@example.com", "123456");

        live = Robolectric.buildActivity(LiveShowActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveShowActivity.class).putExtra("id", "2")).setup();
        LiveShowActivity viewer = (LiveShowActivity) live.get();
        StandInServers.await(() -> chat(viewer).contains(viewer.getString(R.string.live_chat_connect_succeed)));
        // The nickname shown is the room owner's, not the signed-in viewer's.
        assertEquals("Ann", ((TextView) viewer.findViewById(R.id.txt_nickname)).getText().toString());
        // The viewer's join reaches the owner as a sysmsg push whose payload holds "join" and the
        // viewer's nickname.
        StandInServers.await(() -> annSees.stream().anyMatch(p -> p.startsWith("sysmsg") && p.contains("\"join\"") && p.contains("Mei")));

        ((EditText) viewer.findViewById(R.id.edit_msg)).setText("hi Ann");
        // Sending clears nothing on the owner's side to check; the owner's msg push must carry
        // both the text and the sender's id 100002.
        viewer.findViewById(R.id.txt_send).performClick();
        StandInServers.await(() -> chat(viewer).contains(viewer.getString(R.string.live_chat_msg, "Mei", "hi Ann")));
        assertTrue(annSees.stream().anyMatch(p -> p.startsWith("msg ") && p.contains("hi Ann") && p.contains("100002")));
        ann.close();
    }

    @Test
    public void rankingListsTheBroadcastersGivers() throws Exception {
        SignedIn.as("kai@example.com", "123456");
        live = startBroadcast("Ranking night");
        LiveShowCaptureActivity capture = (LiveShowCaptureActivity) live.get();
        // The ranking fragments appear after the button is clicked; ranking returns null until a
        // fragment with that tag has a view, so the wait checks for null before it checks the
        // adapter.
        capture.findViewById(R.id.btn_rank).performClick();
        StandInServers.await(() -> ranking(capture, "today") != null && ranking(capture, "today").getAdapter() != null);
        // The seeded gifts are older than today: today's list is empty, the total lists them all.
        assertEquals(0, ranking(capture, "today").getAdapter().getCount());

        // The total tab lists three givers, highest first: 55, 5 and 1, each number followed by
        // the credits_unit string.
        capture.findViewById(R.id.rel_total).performClick();
        StandInServers.await(() -> ranking(capture, "all") != null && ranking(capture, "all").getAdapter() != null);
        ListView all = ranking(capture, "all");
        assertEquals("[Lin, Mei, Zoe]", column(all, R.id.txt_nickname));
        String unit = capture.getString(R.string.credits_unit);
        assertEquals("[55" + unit + ", 5" + unit + ", 1" + unit + "]", column(all, R.id.txt_amount));
    }

    /** Starts a broadcast as the Nearby tab does and waits until its live chat is connected. */
    static ActivityController<LiveShowCaptureActivity> startBroadcast(String text) throws Exception {
        // Only the text field and the start button are used. The started activity is peeked in the
        // wait and then taken, so getNextStartedActivity returns that same intent.
        WriteLiveMomentActivity write = Robolectric.buildActivity(WriteLiveMomentActivity.class).setup().get();
        ((EditText) write.findViewById(R.id.edit_text)).setText(text);
        write.findViewById(R.id.txt_start).performClick();
        StandInServers.await(() -> shadowOf(write).peekNextStartedActivity() != null);
        Intent next = shadowOf(write).getNextStartedActivity();
        assertEquals(LiveShowCaptureActivity.class.getName(), next.getComponent().getClassName());
        // The capture screen is built from the exact intent the write screen started, extras
        // included, and is run through its full setup lifecycle.
        ActivityController<LiveShowCaptureActivity> broadcast = Robolectric.buildActivity(LiveShowCaptureActivity.class, next).setup();
        LiveShowCaptureActivity capture = broadcast.get();
        StandInServers.await(() -> chat(capture).contains(capture.getString(R.string.live_chat_connect_succeed)));
        return broadcast;
    }

    /** The lines of an activity's live chat, as its list shows them. */
    static List<String> chat(android.app.Activity activity) {
        // Each row is inflated afresh with a null convertView and its R.id.text is read; with no
        // adapter set the result is an empty list rather than an error, so await conditions can
        // call this early.
        ListView list = activity.findViewById(R.id.listview_chat);
        List<String> lines = new java.util.ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            lines.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.text)).getText().toString());
        }
        return lines;
    }

    /** A chat user driven by the test: connects, sends init and collects the pushes as "code payload". */
    static MsgClient joinChat(String channel, String userId, String nickName, boolean owner, List<String> pushes) throws Exception {
        // init is sent only after onConnect has counted the latch down; if there is no connection
        // within five seconds, the assertion fails.
        CountDownLatch connected = new CountDownLatch(1);
        MsgClient client = new MsgClient("127.0.0.1", LiveApi.chatPort);
        client.setMsgListener(new MsgListener() {
            public void onConnect(IMsgClient c) {
                connected.countDown();
            }

            // Each push is recorded as its code, a space, then its payload; for example, "close
            // {}" is the push the broadcast test waits for.
            public void onRemoteRequest(RemoteRequest request) {
                pushes.add(request.getCode() + " " + request.getPayload());
            }

            // Closing and errors are ignored here; a lost connection shows up as a missing push or
            // a timed-out call.
            public void onClosed(IMsgClient c) {
            }

            public void onError(Exception ex) {
            }
        });
        client.connect();
        assertTrue(connected.await(5, TimeUnit.SECONDS));
        // The init payload names the channel and the user; token and avatar are sent empty, and
        // isOwner is true only for the viewer test's room owner.
        JSONObject init = new JSONObject();
        init.put("channel", channel);
        init.put("token", "");
        init.put("userId", userId);
        init.put("nickName", nickName);
        init.put("avatar", "");
        init.put("isOwner", owner);
        init.put("reconnect", false);
        // Any answer other than "OK" fails the join at once.
        assertEquals("OK", call(client, "init", init.toJSONString()));
        return client;
    }

    /** Sends a request and waits for the answer's code. */
    static String call(MsgClient client, String code, String payload) throws Exception {
        // The future completes in whichever callback fires. An error makes get throw
        // ExecutionException, and no answer within five seconds throws TimeoutException, so the
        // test fails either way.
        CompletableFuture<String> answer = new CompletableFuture<>();
        client.request(code, payload).enqueue(new ResponseCallback() {
            public void onError(Throwable error) {
                answer.completeExceptionally(error);
            }

            public void onResponse(MsgPacket packet) {
                answer.complete(packet.getCode());
            }
        });
        return answer.get(5, TimeUnit.SECONDS);
    }

    private static ListView roomList(Fragment livePage, String tag) {
        for (Fragment f : livePage.getChildFragmentManager().getFragments()) {
            // Matches on the fragment class, its "tag" argument and a created view; fragments that
            // still have no view are skipped.
            if (f instanceof LiveRoomsListFragment && tag.equals(f.getArguments().getString("tag")) && f.getView() != null) {
                return f.getView().findViewById(R.id.list_view);
            }
        }
        // Unlike ranking, a missing list is an error here, because the lists are looked up only
        // after the page has been set up.
        throw new AssertionError("no " + tag + " list");
    }

    /**
     * Returns null rather than throwing, so that await conditions can poll until the ranking
     * fragment exists.
     */
    private static ListView ranking(LiveShowCaptureActivity capture, String tag) {
        for (Fragment f : capture.getSupportFragmentManager().getFragments()) {
            if (f instanceof LiveGiftRankingListFragment && tag.equals(((LiveGiftRankingListFragment) f).getFragmentTag()) && f.getView() != null) {
                return f.getView().findViewById(R.id.list_view);
            }
        }
        return null;
    }

    /** The texts of one view of each row, as the list's adapter shows them. */
    private static String column(ListView list, int id) {
        // Inflates every row with a null convertView and collects the given view's text;
        // List.toString gives "[a, b, c]", the form the assertions compare against.
        List<String> texts = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(((TextView) list.getAdapter().getView(i, null, (ViewGroup) list).findViewById(id)).getText().toString());
        }
        return texts.toString();
    }
}

package com.selvidor.ui.activity;

import static com.selvidor.ui.activity.LiveTest.call;
import static com.selvidor.ui.activity.LiveTest.chat;
import static com.selvidor.ui.activity.LiveTest.joinChat;
import static com.selvidor.ui.activity.LiveTest.startBroadcast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;

import com.alibaba.fastjson.JSONObject;
import com.selvidor.R;
import com.selvidor.SignedIn;
import com.selvidor.StandInServers;
import com.selvidor.tlmsgclient.MsgClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/** The rules of the broadcaster's live chat: reconnecting, the ping, and the end of a channel. */
@RunWith(RobolectricTestRunner.class)
public class LiveChatTest {

    @Rule
    public StandInServers servers = new StandInServers();

    private ActivityController<LiveShowCaptureActivity> broadcast;
    private LiveShowCaptureActivity capture;
    private JSONObject room;

    @Before
    public void broadcast() throws Exception {
        SignedIn.as("lin@example.com", "123456");
        broadcast = startBroadcast("Rules");
        capture = broadcast.get();
        room = servers.api.table("rooms").get(servers.api.table("rooms").size() - 1);
    }

    /** The broadcaster leaves at the end, so her chat link ends with the test. */
    @After
    public void leave() {
        broadcast.destroy();
    }

    @Test
    public void aBrokenLinkIsReconnectedToTheSameChannel() throws Exception {
        servers.chat.dropLinks(true);
        StandInServers.await(() -> chat(capture).contains(capture.getString(R.string.live_chat_connect_interrupted)));
        // Two seconds later, long before the next ping, the broadcaster is back in her channel,
        // where a viewer's join reaches her.
        awaitWithin(Duration.ofSeconds(5), () -> connectedCount() == 2);
        List<String> meiSees = new CopyOnWriteArrayList<>();
        MsgClient mei = joinChat(room.getString("channel"), "100002", "Mei", false, meiSees);
        StandInServers.await(() -> chat(capture).contains(capture.getString(R.string.live_chat_join, "Mei")));
        mei.close();
    }

    @Test
    public void thePingFindsALinkTheServerClosed() throws Exception {
        servers.chat.dropLinks(false);
        StandInServers.await(() -> chat(capture).contains(capture.getString(R.string.live_chat_connect_interrupted)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, connectedCount());
        // The ping every 30 s finds no link and connects again.
        awaitWithin(Duration.ofMinutes(10), () -> connectedCount() == 2);
    }

    @Test
    public void aClosedChannelEndsTheBroadcast() throws Exception {
        // The channel is closed by its owner elsewhere while the link is down: the reconnect finds no channel.
        servers.chat.dropLinks(true);
        StandInServers.await(() -> chat(capture).contains(capture.getString(R.string.live_chat_connect_interrupted)));
        MsgClient other = joinChat(room.getString("channel"), "100001", "Lin", true, new CopyOnWriteArrayList<>());
        assertEquals("OK", call(other, "close", ""));
        awaitWithin(Duration.ofSeconds(5), () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        confirmTheEnd();
        other.close();
    }

    @Test
    public void aCloseFromTheServerEndsTheBroadcast() throws Exception {
        MsgClient other = joinChat(room.getString("channel"), "100001", "Lin", true, new CopyOnWriteArrayList<>());
        assertEquals("OK", call(other, "close", ""));
        StandInServers.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        confirmTheEnd();
        other.close();
    }

    /** The broadcaster is told the live has stopped; her OK ends the broadcast and closes the room. */
    private void confirmTheEnd() throws Exception {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(capture.getString(R.string.live_error), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandInServers.await(() -> capture.isFinishing() && room.getIntValue("active") == 0);
    }

    private int connectedCount() {
        return Collections.frequency(chat(capture), capture.getString(R.string.live_chat_connect_succeed));
    }

    /** Lets the main looper's clock run on, at most the given time, until the condition holds. */
    private static void awaitWithin(Duration time, Callable<Boolean> condition) throws Exception {
        long end = SystemClock.uptimeMillis() + time.toMillis();
        StandInServers.await(() -> {
            if (SystemClock.uptimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            }
            return condition.call();
        });
    }
}

package com.selvidor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.facebook.drawee.backends.pipeline.Fresco;

import com.selvidor.TheLConstants;
import com.selvidor.message.MsgUtils;
import com.selvidor.net.DefaultNetworkHelper;
import com.selvidor.net.RequestConstants;
import com.selvidor.stubserver.ApiServer;
import com.selvidor.stubserver.LiveApi;
import com.selvidor.stubserver.chat.ChatServer;
import com.selvidor.util.ShareFileUtils;
import com.xiami.sdk.XiamiSDK;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Starts the stand-in API and live-chat servers on loopback for each test, with fresh state, and
 * points the app's host settings at them.
 */
public class StandInServers extends ExternalResource {

    public ApiServer api;
    public ChatServer chat;

    @Override
    protected void before() throws Throwable {
        api = ApiServer.start(0);
        chat = ChatServer.start(0);
        String base = "http://127.0.0.1:" + api.port();
        RequestConstants.SERVER_IP = base;
        RequestConstants.SERVER_IP_LIVE = base;
        RequestConstants.IMAGE_SERVER_IP = base;
        RequestConstants.FILE_BUCKET = base + "/files/";
        RequestConstants.QINIU_UP_HOST = "127.0.0.1:" + api.port();
        RequestConstants.msgServerHost = "127.0.0.1";
        RequestConstants.msgServerPort = chat.port();
        LiveApi.chatPort = chat.port();
        XiamiSDK.musicHost = base;
        // ShareFileUtils keeps its preferences object in a static field, which outlives the
        // test's application: rebinding it to this test's (empty) file keeps one test's session
        // out of the next.
        ShareFileUtils.clearData();
        // So are the signed-in user's level and the maintenance flag.
        TheLConstants.level = 0;
        TheLConstants.live_permit = 0;
        TheLConstants.isServerMaintaining = false;
    }

    @Override
    protected void after() {
        // The app's message connection is process-wide: it ends with the test that opened it.
        MsgUtils.getInstance().disconnect();
        try {
            awaitReplies();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        api.stop();
        chat.stop();
    }

    /**
     * Runs the main looper until every request the app sent has been answered: the app's Volley
     * queue outlives the test, and a late reply would otherwise be handled in the next one.
     */
    private static void awaitReplies() throws Exception {
        Field field = DefaultNetworkHelper.class.getDeclaredField("requestQueue");
        field.setAccessible(true);
        RequestQueue queue = (RequestQueue) field.get(null);
        if (queue == null) {
            return;
        }
        Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
        current.setAccessible(true);
        final Set<?> requests = (Set<?>) current.get(queue);
        await(() -> {
            synchronized (requests) {
                return requests.isEmpty();
            }
        });
    }

    /** Whether the app's image pipeline holds the picture at url decoded, at any size it asked for. */
    public static boolean pictureShown(String url) {
        return Fresco.getImagePipeline().getBitmapMemoryCache().contains(key -> key.containsUri(Uri.parse(url)));
    }

    /**
     * Runs the main looper until the condition holds: replies arrive on the network threads and
     * are posted to the main looper.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}

/*
 * Drives RequestBussiness against the test servers along its two delivery routes: a
 * DefaultNetworkHelper calling a UIDataListener, and a Handler receiving Messages. Each test sends
 * a request, runs the main looper until the recording listener or handler holds something, then
 * checks the RequestCoreBean's responseValue and parsed object. Cases cover success, a server
 * error body, a refused connection, an HTTP 404, a non-JSON body, and the content MD5 that ties an
 * upload-token reply to its request.
 */
package com.selvidor.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.volley.VolleyError;
import com.selvidor.SignedIn;
import com.selvidor.StandInServers;
import com.selvidor.data.BaseDataBean;
import com.selvidor.data.BlackListBean;
import com.selvidor.data.SignInBean;
import com.selvidor.data.UploadTokenBean;
import com.selvidor.util.MD5Utils;
import com.selvidor.util.ShareFileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric supplies the main looper and the Android classes that the requests and handlers run
 * on.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestBussinessTest {

    @Rule
    public StandInServers servers = new StandInServers();

    /** Keeps what a DefaultNetworkHelper hands its listener, and whether it came off the main thread. */
    static class Listener implements UIDataListener {
        final List<RequestCoreBean> data = new ArrayList<RequestCoreBean>();
        final List<VolleyError> errors = new ArrayList<VolleyError>();
        /**
         * Either callback sets it when run off the main thread, and it never resets.
         */
        boolean offMainThread;

        public void onDataChanged(RequestCoreBean rcb) {
            offMainThread |= Looper.myLooper() != Looper.getMainLooper();
            data.add(rcb);
        }

        public void onErrorHappened(VolleyError error, RequestCoreBean rcb) {
            offMainThread |= Looper.myLooper() != Looper.getMainLooper();
            errors.add(error);
        }

        /**
         * With several requests in flight only the first delivery is returned.
         */
        RequestCoreBean awaitData() throws Exception {
            StandInServers.await(() -> !data.isEmpty());
            assertFalse(offMainThread);
            assertTrue(errors.isEmpty());
            return data.get(0);
        }
    }

    /** A handler on the main looper keeping the what and the bean of each message, as BaseFragment's uiHandler reads them. */
    static class QueueHandler extends Handler {
        final List<Integer> whats = new ArrayList<Integer>();
        final List<RequestCoreBean> beans = new ArrayList<RequestCoreBean>();

        QueueHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            whats.add(msg.what);
            beans.add((RequestCoreBean) msg.obj);
        }

        RequestCoreBean await() throws Exception {
            StandInServers.await(() -> !beans.isEmpty());
            // What 2 is asserted for success, no-network and exception replies alike, so the
            // outcome is read from responseValue.
            assertEquals(2, (int) whats.get(0));
            return beans.get(0);
        }
    }

    private static void signIn(Listener listener, String email, String password) {
        // Only the grant type, email and hashed password matter here; the other fields are sent
        // empty and the last argument is null.
        new RequestBussiness().signIn(new DefaultNetworkHelper(listener), "password", email, MD5Utils.md5(password), "", "", "", "", "", "", "", null);
    }

    /**
     * Binds a free port and closes it at once, so a connection there is expected to be refused.
     */
    private static int closedPort() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        return port;
    }

    @Test
    public void signInWithRightPasswordDeliversTheSessionThatTheServerAccepts() throws Exception {
        Listener listener = new Listener();
        signIn(listener, "lin@example.com", "123456");

        RequestCoreBean rcb = listener.awaitData();
        assertEquals("/v1/auth/signin", rcb.requestType);
        assertEquals(1, rcb.responseValue);
        SignInBean bean = (SignInBean) rcb.responseDataObj;
        assertEquals(100001, bean.userBean.id);
        assertEquals("Lin", bean.userBean.nickName);
        assertEquals(168, bean.userBean.height);
        assertEquals("13800000001", bean.cell);
        assertFalse(bean.key.isEmpty());

        // The key is the live session: stored as the app stores it, it opens the user's blacklist.
        ShareFileUtils.saveUserData(bean);
        Listener next = new Listener();
        new RequestBussiness().blackList(new DefaultNetworkHelper(next));
        RequestCoreBean black = next.awaitData();
        assertEquals(1, black.responseValue);
        assertEquals("100004", ((BlackListBean) black.responseDataObj).blackList);
    }

    @Test
    public void signInWithWrongPasswordDeliversTheErrorAsErrorData() throws Exception {
        Listener listener = new Listener();
        signIn(listener, "ann@example.com", "123456");

        RequestCoreBean rcb = listener.awaitData();
        // Value 2 marks a reply carrying an error body; it still comes through onDataChanged,
        // holding the base error bean.
        assertEquals(2, rcb.responseValue);
        BaseDataBean error = (BaseDataBean) rcb.responseDataObj;
        assertEquals("bad_password", error.errcode);
        assertEquals("密码错误", error.errdesc);
        assertEquals("Wrong password", error.errdesc_en);
        assertFalse(rcb.responseDataObj instanceof SignInBean);
    }

    @Test
    public void queuedRequestIsAnsweredThroughItsHandler() throws Exception {
        QueueHandler handler = new QueueHandler();
        new RequestBussiness(handler).findBackPassword("mei@example.com");

        RequestCoreBean rcb = handler.await();
        assertEquals("/interface/stay/appSystem!getBackPassword.do", rcb.requestType);
        assertEquals(1, rcb.responseValue);
        // The server's reset_mails table shows that the request reached it.
        assertEquals("mei@example.com", servers.api.table("reset_mails").get(0).getString("email"));
    }

    @Test
    public void uploadTokenRequestIsIdentifiedByTheContentMD5ReturnedOnSend() throws Exception {
        // The upload-token request needs a stored session, so a user signs in first.
        SignedIn.as("lin@example.com", "123456");
        Listener listener = new Listener();
        RequestBussiness rb = new RequestBussiness();
        String first = rb.getUploadToken(new DefaultNetworkHelper(listener), "1700000000", "", "app/avatar/a.jpg");
        String second = rb.getUploadToken(new DefaultNetworkHelper(listener), "1700000001", "", "app/avatar/b.jpg");
        // The content MD5 comes back synchronously as 32 characters, and different timestamps and
        // paths give different digests.
        assertEquals(32, first.length());
        assertNotEquals(first, second);

        StandInServers.await(() -> listener.data.size() == 2);
        for (RequestCoreBean rcb : listener.data) {
            assertEquals(1, rcb.responseValue);
            assertFalse(((UploadTokenBean) rcb.responseDataObj).uploadToken.isEmpty());
            // Replies may arrive in either order, so each is matched to its request by its path
            // before the digests are compared.
            String expected = rcb.parameters.get("path").endsWith("a.jpg") ? first : second;
            assertEquals(expected, rcb.contentMD5);
        }
    }

    @Test
    public void noServerGivesNoNetworkOnBothRoutes() throws Exception {
        // Both routes report the refused connection as responseValue 4, the listener route still
        // through onDataChanged.
        RequestConstants.SERVER_IP = "http://127.0.0.1:" + closedPort();

        Listener listener = new Listener();
        new RequestBussiness().blackList(new DefaultNetworkHelper(listener));
        assertEquals(4, listener.awaitData().responseValue);

        QueueHandler handler = new QueueHandler();
        new RequestBussiness(handler).findBackPassword("mei@example.com");
        assertEquals(4, handler.await().responseValue);
    }

    @Test
    public void httpErrorReachesOnErrorHappenedOrTheHandlerAsException() throws Exception {
        // The extra path segment keeps the server reachable but makes the endpoints answer 404.
        RequestConstants.SERVER_IP = RequestConstants.SERVER_IP + "/missing";

        final Listener listener = new Listener();
        new RequestBussiness().blackList(new DefaultNetworkHelper(listener));
        StandInServers.await(() -> !listener.errors.isEmpty());
        assertEquals(404, listener.errors.get(0).networkResponse.statusCode);
        assertTrue(listener.data.isEmpty());
        assertFalse(listener.offMainThread);

        QueueHandler handler = new QueueHandler();
        new RequestBussiness(handler).findBackPassword("mei@example.com");
        RequestCoreBean rcb = handler.await();
        // On the handler route the same 404 arrives as an ordinary message with value 5 and no
        // parsed object.
        assertEquals(5, rcb.responseValue);
        assertNull(rcb.responseDataObj);
    }

    @Test
    public void replyThatIsNotJsonIsAParseError() {
        // No server is involved: the bean is built as a request would build it and given the
        // blacklist parser.
        RequestCoreBean rcb = RequestUtils.getRequestCoreBean(RequestUtils.getDefaultHashMap(), "/v1/blacklist", null);
        rcb.parser = new com.selvidor.parser.BlackListParser();
        RequestUtils.parseResponse(rcb, "<html>502 Bad Gateway</html>");
        // A non-JSON body gives value 6 and keeps the raw text in responseDataStr.
        assertEquals(6, rcb.responseValue);
        assertEquals("<html>502 Bad Gateway</html>", rcb.responseDataStr);
    }
}

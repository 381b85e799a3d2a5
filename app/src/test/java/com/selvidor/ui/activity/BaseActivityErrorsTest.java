package com.selvidor.ui.activity;

import static com.selvidor.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.selvidor.R;
import com.selvidor.SignedIn;
import com.selvidor.StandInServers;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.parser.DefaultParser;
import com.selvidor.util.ShareFileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/**
 * The errcode handling every screen inherits from BaseActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityErrorsTest {

    @Rule
    public StandInServers servers = new StandInServers();

    @Test
    public void aSessionEndedElsewhereSignsTheUserOutToTheStart() throws Exception {
        SignedIn.as("lin@example.com", "123456");
        // The first sign-in's key is saved so it can be put back after the second sign-in replaces
        // it.
        String oldKey = ShareFileUtils.getString("key", "");
        // The same account signs in on another phone: this phone's key is ended.
        SignedIn.as("lin@example.com", "123456");
        // Restoring the old key locally makes the next request carry a session the server has
        // already ended.
        ShareFileUtils.setString("key", oldKey);

        final SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, new Intent().putExtra("pageType", 3)).setup().get();
        // The push toggle sends a request with the stale key, and the error reply is what starts
        // the next activity.
        settings.findViewById(R.id.img_live_push).performClick();
        await(() -> shadowOf(settings).peekNextStartedActivity() != null);

        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(TheLTabActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("logout", next.getStringExtra("system"));
        assertEquals(settings.getString(R.string.info_login_other), ShadowToast.getTextOfLatestToast());
        // The "-" defaults tell a cleared value ("") apart from a missing one.
        assertEquals("", ShareFileUtils.getString("key", "-"));
        assertEquals("", ShareFileUtils.getString("id", "-"));
        // The refused request left the user's livePush unset on the server.
        assertNull(servers.api.user(100001).get("livePush"));
    }

    /** A server's error reply, as the network layer hands it to the screen. */
    private static RequestCoreBean reply(String json) throws Exception {
        // Builds the bean the way the network layer would: the raw JSON, its DefaultParser result,
        // and responseValue 2.
        RequestCoreBean rcb = new RequestCoreBean();
        rcb.requestType = "/interface/stay/appUser!setPushType.do";
        rcb.responseDataStr = json;
        rcb.responseDataObj = new DefaultParser().parse(json);
        rcb.responseValue = 2;
        return rcb;
    }

    @Test
    public void unmappedCodesShowTheServersTextInTheUsersLanguage() throws Exception {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String both = "{\"result\":\"0\",\"errcode\":\"invalid_path\",\"errdesc\":\"路径无效\",\"errdesc_en\":\"Invalid path\"}";

        screen.onDataChanged(reply(both));
        // Under the test's default locale, errdesc_en is shown when it is not empty.
        assertEquals("Invalid path", ShadowToast.getTextOfLatestToast());
        screen.onDataChanged(reply("{\"result\":\"0\",\"errcode\":\"invalid_path\",\"errdesc\":\"路径无效\",\"errdesc_en\":\"\"}"));
        // An empty errdesc_en falls back to errdesc.
        assertEquals("路径无效", ShadowToast.getTextOfLatestToast());
        // "2" without a stored session is no sign-out: only the text.
        screen.onDataChanged(reply("{\"result\":\"0\",\"errcode\":\"2\",\"errdesc\":\"请重新登录\",\"errdesc_en\":\"Please sign in again\"}"));
        assertEquals("Please sign in again", ShadowToast.getTextOfLatestToast());
        // No activity was started, so the screen did not sign out.
        assertNull(shadowOf(screen).getNextStartedActivity());
        // A code with its own text shows that text, one mapped to nothing shows nothing.
        screen.onDataChanged(reply("{\"result\":\"0\",\"errcode\":\"10003\",\"errdesc\":\"用户名已存在\",\"errdesc_en\":\"Taken\"}"));
        // Code 10003 has its own app string, and that string wins over both server texts.
        assertEquals(screen.getString(R.string.updatauserinfo_activity_username_exists), ShadowToast.getTextOfLatestToast());
        int shown = ShadowToast.shownToastCount();
        screen.onDataChanged(reply("{\"result\":\"0\",\"errcode\":\"6\",\"errdesc\":\"x\",\"errdesc_en\":\"x\"}"));
        // The toast count is unchanged, so code "6" showed no toast at all.
        assertEquals(shown, ShadowToast.shownToastCount());

        Locale locale = Locale.getDefault();
        // Under Simplified Chinese, errdesc is chosen. The finally block puts the old default back
        // so later tests keep their locale.
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        try {
            screen.onDataChanged(reply(both));
            assertEquals("路径无效", ShadowToast.getTextOfLatestToast());
        } finally {
            Locale.setDefault(locale);
        }
    }
}

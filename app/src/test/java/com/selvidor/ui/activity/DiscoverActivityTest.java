package com.selvidor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.selvidor.R;
import com.selvidor.SignedIn;
import com.selvidor.StandInServers;
import com.selvidor.net.RequestConstants;
import com.selvidor.util.AgeLimitedDiscCache;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The discover tab: the hot themes, page by page, a theme opened, and back.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverActivityTest {

    @Rule
    public StandInServers servers = new StandInServers();

    private DiscoverActivity discover;
    private ListView list;
    private int themes;

    @Before
    public void openTheDiscoverTab() throws Exception {
        SignedIn.as("lin@example.com", "123456");
        // Themes 0..34 beside the seeded ones, theme i with i comments: the most joined first.
        for (int i = 0; i < 35; i++) {
            JSONObject theme = new JSONObject();
            theme.put("momentsId", 9000 + i);
            theme.put("userId", 100002);
            theme.put("momentsText", "Theme " + i);
            theme.put("momentsType", "theme");
            theme.put("imageUrl", "");
            theme.put("commentNum", i);
            theme.put("releaseTime", System.currentTimeMillis());
            servers.api.table("moments").add(theme);
        }
        // The themes count includes the seeded themes as well as the added ones, so the expected
        // total follows whatever the server holds.
        for (JSONObject moment : servers.api.table("moments")) {
            themes += "theme".equals(moment.getString("momentsType")) ? 1 : 0;
        }
        TheLTabActivity host = Robolectric.buildActivity(TheLTabActivity.class, new Intent(RuntimeEnvironment.getApplication(), TheLTabActivity.class)).setup().get();
        // The content intent of the "discover" tab spec starts the activity exactly as the host
        // would.
        Intent tab = shadowOf(shadowOf(host.getTabHost()).getSpecByTag("discover")).getContentAsIntent();
        discover = Robolectric.buildActivity(DiscoverActivity.class, tab).setup().get();
        list = discover.findViewById(R.id.list_hot_themes);
    }

    @Test
    public void hotThemesShowPageByPageAndATapOpensTheTheme() throws Exception {
        // The first page holds 30 themes, and the list has one item besides them.
        StandInServers.await(() -> list.getAdapter().getCount() == 1 + 30);
        List<String> titles = UserLists.texts(list, R.id.txt_theme_title);
        assertEquals("Theme 34", titles.get(0));
        assertEquals(30, titles.size());

        UserLists.scrollToEnd(list);
        // The second page brings every remaining theme, so the count becomes 1 + themes.
        StandInServers.await(() -> list.getAdapter().getCount() == 1 + themes);
        // The first page's 30 titles stay in place at the front of the list.
        assertEquals(titles, UserLists.texts(list, R.id.txt_theme_title).subList(0, 30));

        // The extra item comes first, so position 1 is Theme 34 and position 2 is Theme 33, whose
        // momentsId is 9000 + 33 = 9033.
        list.performItemClick(null, 2, 2);
        Intent theme = shadowOf(discover).getNextStartedActivity();
        assertEquals(ThemeDetailActivity.class.getName(), theme.getComponent().getClassName());
        assertEquals("9033", theme.getStringExtra("moment_id"));
    }

    @Test
    public void cachedAdsFillTheBannerAndTheStripAndAStripAdOpensItsPage() throws Exception {
        // The ad reply, cached as the welcome screen caches it, then the tab opened again.
        String path = "/interface/stay/appSystem!getMainAdvert.do";
        try (InputStream in = new URL(RequestConstants.SERVER_IP + path).openStream()) {
            AgeLimitedDiscCache.putAgeCache(discover, path, new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // The rebuilt screen gets no intent and fills its ads from that cache.
        discover = Robolectric.buildActivity(DiscoverActivity.class).setup().get();
        list = discover.findViewById(R.id.list_hot_themes);
        UserLists.texts(list, R.id.txt_theme_title);

        ViewGroup banner = discover.findViewById(R.id.banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The moments advert opens its topic, which has moments.
        banner.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        ((ViewGroup) banner.getChildAt(0)).getChildAt(0).performClick();
        // This activity is started from the application context, so it is read from the
        // application's shadow rather than from the screen's.
        Intent topic = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TopicsTest.openTopic(topic.getStringExtra("topic_name"));

        RecyclerView strip = discover.findViewById(R.id.recyclerview_ads);
        // The strip holds 3 ads, and the first one opens WebViewActivity with its url and title as
        // extras.
        assertEquals(3, strip.getAdapter().getItemCount());
        strip.getChildAt(0).performClick();
        Intent page = shadowOf(discover).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(RequestConstants.SERVER_IP + "/pages/spring", page.getStringExtra("url"));
        assertEquals("Spring topics", page.getStringExtra("title"));
    }

    @Test
    public void backConfirmedExitsThroughTheTabHost() throws Exception {
        // Back asks for confirmation first. The positive button accepts, and idling the main
        // looper runs the work that accepting posts.
        discover.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent exit = shadowOf(discover).getNextStartedActivity();
        assertEquals(TheLTabActivity.class.getName(), exit.getComponent().getClassName());
        // Built from the exit intent, TheLTabActivity is already finishing once setup returns.
        assertTrue(Robolectric.buildActivity(TheLTabActivity.class, exit).setup().get().isFinishing());
    }
}

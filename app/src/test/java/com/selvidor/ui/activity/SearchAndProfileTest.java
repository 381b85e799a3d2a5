/*
 * Exercises the user search, topic search, latest themes and profile editor screens with
 * Robolectric against the StandInServers rule, signed in before every test. Tests add moments
 * straight into the server's moments table with addMoment, open a screen, and type and tap through
 * it. They then wait for the ListView adapter to reach an expected count before reading the rows
 * with UserLists. Row taps are checked through the started intent's class and extras. The editor
 * is checked through both the server record and the preferences it writes.
 */
package com.selvidor.ui.activity;

import static com.selvidor.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.selvidor.R;
import com.selvidor.SignedIn;
import com.selvidor.StandInServers;
import com.selvidor.data.MyInfoBean;
import com.selvidor.util.ShareFileUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Searching users and topics, the newest themes, the recommended topics after sign-up and the
 * profile editor, signed in as lin (100001).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchAndProfileTest {

    /**
     * JUnit makes a new test instance per method, so moments that addMoment puts into this rule's
     * tables belong to one test.
     */
    @Rule
    public StandInServers servers = new StandInServers();

    @Before
    public void signIn() throws Exception {
        SignedIn.as("lin@example.com", "123456");
    }

    /**
     * Appends a moment by user 100002, with no image, directly to the server's moments table. The
     * type ("text" or "theme") and releaseTime let a test control which lists pick the moment up
     * and in what order.
     */
    private void addMoment(long id, String type, String text, long releaseTime) {
        JSONObject moment = new JSONObject();
        moment.put("momentsId", id);
        moment.put("userId", 100002);
        moment.put("momentsText", text);
        moment.put("momentsType", type);
        moment.put("imageUrl", "");
        moment.put("releaseTime", releaseTime);
        servers.api.table("moments").add(moment);
    }

    /**
     * Both search screens use the same edit_search and txt_search ids, so one helper serves both.
     */
    private static void search(Activity screen, String words) {
        ((EditText) screen.findViewById(R.id.edit_search)).setText(words);
        screen.findViewById(R.id.txt_search).performClick();
    }

    @Test
    public void nicknameSearchShowsMatchesOpensAUserAndSaysWhenNoneMatch() throws Exception {
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.listview);
        // The test expects " mE " to match exactly one user, Mei, so surrounding spaces and letter
        // case must not narrow the match.
        search(screen, " mE ");
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals(java.util.Collections.singletonList("Mei"), UserLists.names(list));

        // The tap passes a null view at position 0; the started intent carries the user id as a
        // string extra, not a number.
        list.performItemClick(null, 0, 0);
        Intent user = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("100002", user.getStringExtra("userId"));

        search(screen, "nobody");
        // A search with no match must empty the list and raise the info_not_find toast, which is
        // read only after the count reaches zero.
        await(() -> list.getAdapter().getCount() == 0);
        assertEquals(screen.getString(R.string.info_not_find), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void afterSignUpTheRecommendedTopicsAreFollowedAndTheScreenReturnsOk() throws Exception {
        // Two moments that mention #Hiking# are added so that the recommended list is expected to
        // include that topic.
        addMoment(9101, "text", "Up early #Hiking#", 1);
        addMoment(9102, "text", "#Hiking# again", 2);
        // The register extra alone makes this screen load topics without any search being typed.
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("register", true)).setup().get();
        ListView list = screen.findViewById(R.id.listview);
        await(() -> list.getAdapter().getCount() > 0);
        List<String> shown = UserLists.texts(list, R.id.topic_name);
        // Every row must carry a topic_name text, so the number of names read equals the adapter
        // count.
        assertEquals(list.getAdapter().getCount(), shown.size());
        assertTrue(shown.toString(), shown.contains("#Hiking#"));

        screen.findViewById(R.id.txt_done).performClick();
        await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        List<String> held = new ArrayList<String>();
        // The server stores followed topics by bare name. Wrapping each in # allows an ordered
        // comparison with the shown names, which proves that done followed every shown topic and
        // nothing else.
        for (Object name : servers.api.user(100001).getJSONArray("followedTopics")) {
            held.add("#" + name + "#");
        }
        assertEquals(shown, held);
    }

    @Test
    public void topicSearchListsMatchesAndOpensTheTopic() throws Exception {
        addMoment(9201, "text", "Up early #Hiking#", 1);
        addMoment(9202, "text", "#Hiking# again, #Tea# after", 2);
        SearchTagsActivity screen = Robolectric.buildActivity(SearchTagsActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.listview);
        search(screen, "hik");
        // Two rows are expected: the typed text offered as a new topic, and the existing Hiking.
        // Tea does not match "hik".
        await(() -> list.getAdapter().getCount() == 2);
        // The name typed comes first to be created, as no topic is named "hik" exactly.
        assertEquals(java.util.Arrays.asList("hik", "Hiking"), UserLists.texts(list, R.id.topic_name));
        // The create row shows an empty count, and Hiking shows 2 for the two moments added above.
        assertEquals(java.util.Arrays.asList("", "2"), UserLists.texts(list, R.id.moments_num));

        // Position 1 is Hiking, just after the create row at position 0.
        list.performItemClick(null, 1, 1);
        Intent topic = shadowOf(screen).getNextStartedActivity();
        assertEquals(TagDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("Hiking", topic.getStringExtra("topic_name"));
    }

    @Test
    public void latestThemesShowNewestFirstAndATapOpensTheTheme() throws Exception {
        // Both release times lie ahead of the current time, so the two themes are expected above
        // any theme already on the server, and only the first two titles are compared.
        long now = System.currentTimeMillis();
        addMoment(9301, "theme", "Older theme", now + 1000);
        addMoment(9302, "theme", "Newest theme", now + 2000);
        LatestThemesActivity screen = Robolectric.buildActivity(LatestThemesActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.listview);
        await(() -> list.getAdapter().getCount() >= 2);
        List<String> titles = UserLists.texts(list, android.R.id.text1);
        assertEquals(java.util.Arrays.asList("Newest theme", "Older theme"), titles.subList(0, 2));

        // Position 1 is the older theme, 9301, so the tap shows that the id comes from the tapped
        // row and not from the head of the list.
        list.performItemClick(null, 1, 1);
        Intent theme = shadowOf(screen).getNextStartedActivity();
        assertEquals(ThemeDetailActivity.class.getName(), theme.getComponent().getClassName());
        assertEquals("9301", theme.getStringExtra("moment_id"));
    }

    /** The editor opened as the nearby tab opens it, with what is stored of me. */
    private UpdateUserInfoActivity editor() {
        // The bean is filled only from the avatar, thelID and name preferences, so the editor
        // starts from what the app stored at sign-in rather than from the server.
        MyInfoBean me = new MyInfoBean();
        me.avatar = ShareFileUtils.getString("avatar", "");
        me.userName = ShareFileUtils.getString("thelID", "");
        me.nickname = ShareFileUtils.getString("name", "");
        // The update_user_info extra names MeActivity as the opener, and my_info carries the bean
        // built above.
        Intent intent = new Intent().putExtra("update_user_info", "MeActivity").putExtra("my_info", me);
        return Robolectric.buildActivity(UpdateUserInfoActivity.class, intent).setup().get();
    }

    @Test
    public void anEditedProfileReachesTheServerAndATakenIdIsRefused() throws Exception {
        UpdateUserInfoActivity screen = editor();
        // The fields start from user 100001's stored nickname, Lin, and id, lin01.
        assertEquals("Lin", ((EditText) screen.findViewById(R.id.edit_nickname)).getText().toString());
        assertEquals("lin01", ((EditText) screen.findViewById(R.id.edit_username)).getText().toString());
        ((EditText) screen.findViewById(R.id.edit_nickname)).setText("Linny");
        ((EditText) screen.findViewById(R.id.edit_intro)).setText("Likes hills");
        // Only the nickname and intro change. The id field still holds lin01 and must stay so on
        // the server, and the new nickname must also reach the USER_NAME preference.
        screen.findViewById(R.id.txt_save).performClick();
        await(screen::isFinishing);
        JSONObject lin = servers.api.user(100001);
        assertEquals("Linny", lin.getString("nickName"));
        assertEquals("Likes hills", lin.getString("intro"));
        assertEquals("lin01", lin.getString("userName"));
        assertEquals("Linny", ShareFileUtils.getString(ShareFileUtils.USER_NAME, ""));

        UpdateUserInfoActivity again = editor();
        ((EditText) again.findViewById(R.id.edit_username)).setText("mei02");
        // mei02 is an id the server already holds for another user. The save must be refused by
        // toast, the screen must stay open, and user 100001 must keep lin01.
        again.findViewById(R.id.txt_save).performClick();
        await(() -> again.getString(R.string.updatauserinfo_activity_username_exists).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
        assertEquals("lin01", servers.api.user(100001).getString("userName"));
    }
}

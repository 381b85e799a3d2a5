package com.selvidor.ui.activity;

import static com.selvidor.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvidor.R;
import com.selvidor.SignedIn;
import com.selvidor.StandInServers;
import com.selvidor.net.RequestConstants;
import com.selvidor.ui.widget.waterfull.MultiColumnListView;
import com.selvidor.util.SharedPrefUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * The user lists of the settings page (blocked users, users whose moments I hide, users holding
 * my key), each opened from the settings row and changed on the server, and the landing's paging.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountListsTest {

    @Rule
    public StandInServers servers = new StandInServers();

    /** Taps a row of the settings page and opens the list screen it starts, once its list has come. */
    private static ListView openFromSettings(int row, Class<? extends Activity> expected) throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, new Intent().putExtra(SettingsActivity.PAGE_TYPE_TAG, SettingsActivity.PAGE_TYPE_USER)).setup().get();
        settings.findViewById(row).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(expected, next).setup().get();
        final ListView list = screen.findViewById(R.id.listview);
        final View empty = screen.findViewById(R.id.txt_empty);
        await(() -> list.getAdapter().getCount() > 0 || empty.getVisibility() == View.VISIBLE);
        return list;
    }

    /** Taps the action of the row showing this name and waits until the list has lost it. */
    private static void tapActionOf(final ListView list, String name) throws Exception {
        List<String> names = UserLists.names(list);
        final int before = list.getAdapter().getCount();
        list.getChildAt(names.indexOf(name)).findViewById(R.id.txt_operation).performClick();
        await(() -> list.getAdapter().getCount() == before - 1);
    }

    @Test
    public void removingABlockedUserReachesTheServerAndTheStoredBlacklist() throws Exception {
        SignedIn.as("lin@example.com", "123456");
        SharedPrefUtils.setString("block_file", "blacklist", "100004");
        ListView list = openFromSettings(R.id.rel_myblock, MyBlockActivity.class);
        assertEquals(Collections.singletonList("Zoe"), UserLists.names(list));
        assertEquals(Collections.singletonList(list.getContext().getString(R.string.my_block_activity_remove)), UserLists.texts(list, R.id.txt_operation));

        tapActionOf(list, "Zoe");
        assertTrue(servers.api.user(100001).getJSONArray("blackList").isEmpty());
        assertEquals("", SharedPrefUtils.getString("block_file", "blacklist", "-"));
        assertEquals(View.VISIBLE, ((View) list.getParent()).findViewById(R.id.txt_empty).getVisibility());
    }

    @Test
    public void cancellingAHiddenMomentsUserReachesTheServer() throws Exception {
        SignedIn.as("mei@example.com", "123456");
        SharedPrefUtils.setString("block_file", "hideMomentsUserList", "100003");
        ListView list = openFromSettings(R.id.rel_myBlockUserMoments, MyBlockUserMomentsActivity.class);
        assertEquals(Collections.singletonList("Ann"), UserLists.names(list));

        tapActionOf(list, "Ann");
        assertTrue(servers.api.user(100002).getJSONArray("blackMomentsUserList").isEmpty());
        assertEquals("", SharedPrefUtils.getString("block_file", "hideMomentsUserList", "-"));
    }

    @Test
    public void terminatingAKeyReachesTheServerAndLeavesTheOthers() throws Exception {
        SignedIn.as("lin@example.com", "123456");
        // Nothing in the app gives a key: Lin gave hers to Mei and Kai.
        for (JSONObject user : servers.api.table("users")) {
            if (user.getLongValue("id") == 100001) {
                user.put("authorizedKeys", new JSONArray(new ArrayList<Object>(Arrays.asList(100002L, 100005L))));
            }
        }
        ListView list = openFromSettings(R.id.rel_mykey, MyAuthorizedKeyActivity.class);
        assertEquals(Arrays.asList("Mei", "Kai"), UserLists.names(list));

        tapActionOf(list, "Mei");
        assertEquals(Collections.singletonList("Kai"), UserLists.names(list));
        assertEquals(Collections.<Object>singletonList(100005L), servers.api.user(100001).getJSONArray("authorizedKeys").toJavaList(Object.class));
    }

    @Test
    public void scrollingTheLandingToTheEndAddsTheNextPageOfNearbyUsers() throws Exception {
        UserLists.addUsers(servers, 40);
        StartAndSignInTest.locateAt(39.91, 116.40);
        DefaultActivity landing = Robolectric.buildActivity(DefaultActivity.class).setup().get();
        final MultiColumnListView list = landing.findViewById(R.id.waterfullview);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // A page is 30 users, two to a row.
        assertEquals(15, list.getAdapter().getCount());
        // The list laid out whole shows its end, so the next page is asked for; it fails once and
        // is asked for again on the next scroll.
        String server = RequestConstants.SERVER_IP;
        RequestConstants.SERVER_IP = "http://127.0.0.1:1"; // out of reach
        List<String> first = UserLists.names(list);
        assertEquals(30, first.size());
        Dialog loading = ShadowDialog.getLatestDialog();
        await(() -> !loading.isShowing());
        assertEquals(15, list.getAdapter().getCount());
        RequestConstants.SERVER_IP = server;
        list.requestLayout();
        UserLists.scrollToEnd(list);
        await(() -> list.getAdapter().getCount() == 23);
        List<String> all = UserLists.names(list);
        assertEquals(45, all.size());
        assertEquals(first, all.subList(0, 30));
        assertEquals(45, new HashSet<String>(all).size());
    }
}

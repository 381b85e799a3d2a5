/*
 * Robolectric tests of the tab host and its nearby tab, run against the data in the StandInServers
 * rule. Before each case a user is signed in and the shadow LocationManager is given a last known
 * network fix. openNearbyTab builds TheLTabActivity, takes the intent held by its "nearby" tab
 * spec and builds NearbyFragmentActivity from it, so the tab starts the same way the host starts
 * it. list(filter) then finds the waterfall ListView of the NearbyFragment whose filter matches.
 * Lists load asynchronously, so each test awaits an adapter count before it reads names through
 * UserLists.
 */
package com.selvidor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvidor.R;
import com.selvidor.SignedIn;
import com.selvidor.StandInServers;
import com.selvidor.service.CheckMomentsService;
import com.selvidor.service.MsgConnectService;
import com.selvidor.ui.fragment.NearbyFragment;
import com.selvidor.util.ShareFileUtils;
import com.selvidor.util.SharedPrefUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The nearby tab of the tab host: its user waterfall, paging, the quick filter and the blacklist.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyTabTest {

    /**
     * A new rule instance for each test, so users, orders or follows that one test adds to the api
     * tables are not there in the next.
     */
    @Rule
    public StandInServers servers = new StandInServers();

    /**
     * Set by openNearbyTab, which must run before list or quickFilter is used.
     */
    private NearbyFragmentActivity nearby;
    private ListView list;

    /**
     * Runs before every test, so each one starts signed in and with a network position that
     * getLastKnownLocation can return.
     */
    @Before
    public void signInAndStandInBeijing() throws Exception {
        SignedIn.as("lin@example.com", "123456");
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(39.9087);
        here.setLongitude(116.3975);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Only NETWORK_PROVIDER gets a fix; asking any other provider for its last known location
        // still gives nothing.
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
    }

    @Test
    public void tabHostStartsTheMessageConnectionAndTheMomentsCheck() {
        Robolectric.buildActivity(TheLTabActivity.class, new Intent(RuntimeEnvironment.getApplication(), TheLTabActivity.class)).setup();
        // getNextStartedService pops services in start order, so this pair of asserts also
        // requires the message connection to start before the moments check.
        assertEquals(MsgConnectService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        assertEquals(CheckMomentsService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    /** The nearby tab as the tab host starts it, its nearby list shown. */
    private void openNearbyTab() throws Exception {
        TheLTabActivity host = Robolectric.buildActivity(TheLTabActivity.class, new Intent(RuntimeEnvironment.getApplication(), TheLTabActivity.class)).setup().get();
        // The nearby tab's content is an intent, not a view; the tab activity is then built from
        // that intent as the host starts it.
        Intent tab = shadowOf(shadowOf(host.getTabHost()).getSpecByTag("nearby")).getContentAsIntent();
        nearby = Robolectric.buildActivity(NearbyFragmentActivity.class, tab).setup().get();
        list = list("nearby");
    }

    private ListView list(String filter) {
        // One NearbyFragment per filter ("nearby", "new", "hot") can be attached at once, and only
        // the filter field tells them apart.
        for (Fragment fragment : nearby.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NearbyFragment && filter.equals(((NearbyFragment) fragment).filter)) {
                return (ListView) fragment.getView().findViewById(R.id.waterfallview);
            }
        }
        // Null when no fragment with that filter is attached yet, for example before its tab
        // button is clicked.
        return null;
    }

    private void quickFilter(int option) {
        // Opens the filter dialog and clicks one of its options; the click must also close the
        // dialog, and the list reloads later, so callers await the new count.
        nearby.findViewById(R.id.lin_filter).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(option).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void nearbyListLoadsPageOneThenScrollAddsPageTwo() throws Exception {
        // 60 users are added to the seeded ones; the counts below show how they are paged.
        UserLists.addUsers(servers, 60);
        openNearbyTab();

        // The adapter counts rows, and each waterfall row holds two users, so 25 rows give the 50
        // names of page one.
        StandInServers.await(() -> list.getAdapter().getCount() == 25);
        List<String> first = UserLists.names(list);
        assertEquals(50, first.size());
        assertEquals("Mei", first.get(0));
        // The signed-in user is left out of her own nearby list.
        assertFalse(first.contains("Lin"));

        UserLists.scrollToEnd(list);
        // Page two brings the list to 32 rows, which is 64 names: the 60 added users plus the 4
        // seeded users other than the signed-in one.
        StandInServers.await(() -> list.getAdapter().getCount() == 32);
        List<String> all = UserLists.names(list);
        assertEquals(64, all.size());
        // The first page keeps its order, and the set of 64 distinct names shows that no user
        // appears on both pages.
        assertEquals(first, all.subList(0, 50));
        assertEquals(64, new HashSet<String>(all).size());
    }

    /** Native graphics, as on a device: Fresco decodes into a reused bitmap, which the legacy mode ignores. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void nearbyListShowsEachUsersAvatarFromTheFileHost() throws Exception {
        // No users are added, so the list holds the 4 other seeded users, ids 100002 to 100005.
        openNearbyTab();
        StandInServers.await(() -> list.getAdapter().getCount() > 0);
        assertEquals(4, UserLists.names(list).size());
        for (long id = 100002; id <= 100005; id++) {
            // Each avatar address is read from the server's user record, and await then polls
            // until StandInServers reports that picture shown.
            String avatar = servers.api.user(id).getString("avatar");
            StandInServers.await(() -> StandInServers.pictureShown(avatar));
        }
    }

    @Test
    public void quickFilterAsksForTheRoleThenTheAgeRangeThenAll() throws Exception {
        UserLists.addUsers(servers, 8);
        // An extra user with role "5" and a 1996 birthday, which neither the T option nor the
        // 1980s option may list.
        JSONObject bi = new JSONObject();
        bi.put("id", 300000);
        bi.put("isInit", 1);
        bi.put("nickName", "Bi");
        bi.put("roleName", "5");
        bi.put("birthday", "1996-01-01");
        servers.api.table("users").add(bi);
        openNearbyTab();
        // 7 rows hold 13 names: the 8 added users, this extra one and the 4 other seeded users, so
        // six full rows and one half row.
        StandInServers.await(() -> list.getAdapter().getCount() == 7);

        quickFilter(R.id.txt_t);
        StandInServers.await(() -> list.getAdapter().getCount() == 3);
        // 5 names in 3 rows, each a T-prefixed user or Zoe.
        assertEquals(5, UserLists.names(list).size());
        for (String name : UserLists.names(list)) {
            assertTrue(name, name.startsWith("T") || name.equals("Zoe"));
        }
        // The chosen role is kept in the filter_users preferences as quick_role 1; -1 would show
        // that nothing was stored.
        assertEquals(1, SharedPrefUtils.getInt("filter_users", "quick_role", -1));

        // The Bi button (role 4) lists the users whose role is Bi ("5", as the lists show it).
        quickFilter(R.id.txt_bi);
        StandInServers.await(() -> list.getAdapter().getCount() == 1);
        assertEquals("[Bi]", UserLists.names(list).toString());

        // An age range clears the role: users of both roles born in the 1980s.
        quickFilter(R.id.txt_80s);
        // 2 rows with 4 names, the T85 and P85 users.
        StandInServers.await(() -> list.getAdapter().getCount() == 2);
        assertEquals(4, UserLists.names(list).size());
        for (String name : UserLists.names(list)) {
            assertTrue(name, name.startsWith("T85") || name.startsWith("P85"));
        }

        quickFilter(R.id.txt_all);
        // All restores the full 13 names in 7 rows.
        StandInServers.await(() -> list.getAdapter().getCount() == 7);
        assertEquals(13, UserLists.names(list).size());
    }

    @Test
    public void newAndHotTabsListTheNewestAndTheMostFollowedFirst() throws Exception {
        UserLists.addUsers(servers, 4);
        // The users at positions 5 and 6 of the users table are made to follow 100005, so that
        // user has more followers for the hot ordering.
        for (JSONObject user : servers.api.table("users").subList(5, 7)) {
            user.put("follows", new JSONArray(Arrays.<Object>asList(100005L)));
        }
        openNearbyTab();

        nearby.findViewById(R.id.rel_new).performClick();
        // The click attaches a second NearbyFragment with filter "new", read separately from the
        // nearby list.
        ListView newest = list("new");
        StandInServers.await(() -> newest.getAdapter().getCount() == 4);
        // The newest user, P95_3, heads the new list.
        assertEquals("P95_3", UserLists.names(newest).get(0));

        nearby.findViewById(R.id.rel_hot).performClick();
        ListView hot = list("hot");
        StandInServers.await(() -> hot.getAdapter().getCount() == 4);
        // The user given the extra followers heads the hot list.
        assertEquals("Kai", UserLists.names(hot).get(0));
    }

    @Test
    public void blockedUsersAndUsersWhoBlockedMeAreLeftOut() throws Exception {
        // Stored as the blacklist reply after sign-in stores them.
        SharedPrefUtils.setString("block_file", "blacklist", "100002,100003");
        // 100002 and 100003 are on her own blacklist from the line above; 100004 goes in the file
        // of users who blocked her. With 100001 signed in, only 100005 of the seeded users is
        // left.
        ShareFileUtils.setString("block_me_list", "100004");
        openNearbyTab();

        StandInServers.await(() -> list.getAdapter().getCount() > 0);
        assertEquals("[Kai]", UserLists.names(list).toString());
    }

    @Test
    public void backConfirmedExitsThroughTheTabHost() throws Exception {
        openNearbyTab();
        nearby.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive click posts work to the main looper; idling runs it, so the exit intent has
        // been started before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The exit is a start of TheLTabActivity, and a host built from that intent is already
        // finishing once setup returns.
        Intent exit = shadowOf(nearby).getNextStartedActivity();
        assertEquals(TheLTabActivity.class.getName(), exit.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(TheLTabActivity.class, exit).setup().get().isFinishing());
    }
}

/*
 * Opens the results screen either from the detailed filter form or from a city picked in the world
 * list, then waits for pages of users. open checks that the started intent targets
 * DetailedFiltersResultActivity and keeps the screen and its list in fields. awaitUsers and the
 * tests then read those fields, so open must run first. Paging is triggered by scrolling to the
 * end, and each test checks the user count that follows.
 */
package com.selvidor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selvidor.R;
import com.selvidor.SignedIn;
import com.selvidor.StandInServers;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The results of the detailed filter and of the world list (a place picked), page by page.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailedFiltersResultActivityTest {

    @Rule
    public StandInServers servers = new StandInServers();

    private DetailedFiltersResultActivity results;
    private ListView list;

    private void open(Intent intent) {
        assertEquals(DetailedFiltersResultActivity.class.getName(), intent.getComponent().getClassName());
        results = Robolectric.buildActivity(DetailedFiltersResultActivity.class, intent).setup().get();
        list = results.findViewById(R.id.waterfallview);
    }

    /** Rows of two users, and the footer. */
    private void awaitUsers(int users) throws Exception {
        // Two users share a row and the footer adds one item, so 50 users give 25 + 1 = 26 items
        // and 52 give 26 + 1 = 27.
        StandInServers.await(() -> list.getAdapter().getCount() == (users + 1) / 2 + 1);
        // The row count alone cannot tell 51 users from 52, so the names are counted as well.
        assertEquals(users, UserLists.names(list).size());
    }

    private void search(String role, String age) {
        // The form is filled and submitted, and the intent it starts is handed to open.
        DetailedFiltersActivity form = Robolectric.buildActivity(DetailedFiltersActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.edit_role)).setText(role);
        ((EditText) form.findViewById(R.id.edit_age)).setText(age);
        form.findViewById(R.id.txt_search).performClick();
        open(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void filteredUsersPageOneThenScrollAddsPageTwo() throws Exception {
        SignedIn.as("lin@example.com", "123456");
        UserLists.addUsers(servers, 200);
        // Searches with role "2" and age "30-35".
        search("2", "30-35");

        awaitUsers(50);
        UserLists.scrollToEnd(list);
        // The second page adds only 2 users to the first page's 50.
        awaitUsers(52);
        List<String> names = UserLists.names(list);
        for (String name : names) {
            // Every result is either one of the added "P95_" users or the seeded Mei or Kai; the
            // name is the failure message.
            assertTrue(name, name.startsWith("P95_") || name.equals("Mei") || name.equals("Kai"));
        }
        assertEquals("Mei", names.get(0));
    }

    @Test
    public void worldListOfThePickedPlacePagesUnderItsName() throws Exception {
        SignedIn.as("lin@example.com", "123456");
        UserLists.addUsers(servers, 60);
        WorldActivity world = Robolectric.buildActivity(WorldActivity.class).setup().get();
        ((ListView) world.findViewById(R.id.list_cities)).performItemClick(null, 2, 2);
        open(shadowOf(world).getNextStartedActivity());

        awaitUsers(50);
        assertEquals("Kai", UserLists.names(list).get(0));
        // The title changes to the picked place's name only after the list has loaded, so it is
        // awaited separately.
        StandInServers.await(() -> "Shenzhen".equals(((TextView) results.findViewById(R.id.txt_title)).getText().toString()));
        UserLists.scrollToEnd(list);
        // After scrolling, the second page brings the total to 64 users.
        awaitUsers(64);
    }

    @Test
    public void pageTwoForANonVipShowsTheVipFooter() throws Exception {
        SignedIn.as("mei@example.com", "123456");
        UserLists.addUsers(servers, 60);
        search("", "");
        awaitUsers(50);
        TextView tip = list.findViewById(R.id.text);
        View footer = (View) tip.getParent();
        // On the first page the footer, which is the parent of the tip text, is hidden.
        assertEquals(View.GONE, footer.getVisibility());

        UserLists.scrollToEnd(list);
        // For Mei, scrolling to the end shows the VIP tip instead of loading more users, so the
        // count stays at 50.
        StandInServers.await(() -> footer.getVisibility() == View.VISIBLE);
        assertEquals(results.getString(R.string.detail_filter_result_vip_tip), tip.getText().toString());
        assertEquals(50, UserLists.names(list).size());
        footer.performClick();
        // Tapping the footer opens VipConfigActivity.
        assertEquals(VipConfigActivity.class.getName(), shadowOf(results).getNextStartedActivity().getComponent().getClassName());
    }
}

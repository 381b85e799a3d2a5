/*
 * Drives the friend search, liked users, VIP settings, sticker store and sticker pack detail
 * screens against the rule's servers. The stored helper returns the server's live user object, so
 * putting fields on it changes what the server answers before a screen opens. fromFriends opens
 * FriendsActivity, clicks a header view and returns the intent that click starts; tests then open
 * the target screen with that intent. The rows helper collects only visible texts, so views that a
 * row hides, such as section titles, drop out of the comparisons. Assertions on asynchronous loads
 * are polled with await.
 */
package com.selvidor.ui.activity;

import static com.selvidor.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvidor.R;
import com.selvidor.SignedIn;
import com.selvidor.StandInServers;
import com.selvidor.TheLConstants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Searching my friends, the users I liked, the VIP settings, the sticker store and a pack's
 * detail. Seeded follows: Lin follows Mei and Kai; Ann, Zoe, Mei and Kai follow Lin. Sticker
 * packs: 1 Cats (6.00, recommended), 2 Hearts (free, recommended), 3 Coffee (3.00); Lin bought 2 and 3.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest {

    @Rule
    public StandInServers servers = new StandInServers();

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts the rows of the list show in the view id, where the row shows that view. */
    private static List<String> rows(ListView list, int id) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View view = list.getAdapter().getView(i, null, list).findViewById(id);
            if (view != null && view.getVisibility() == View.VISIBLE) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    private static void clickRow(ListView list, int position) {
        // The adapter's own item id is passed, so listeners that read the id see what a real tap
        // would give.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The user as the server holds it (live, to change). */
    private JSONObject stored(long id) {
        // The scan is linear over the users table and returns null when no user has the id.
        for (JSONObject user : servers.api.table("users")) {
            if (user.getLongValue("id") == id) {
                return user;
            }
        }
        return null;
    }

    /** The screen the header row of my friends list leads to through the view id. */
    private static Intent fromFriends(int id) {
        FriendsActivity friends = open(FriendsActivity.class, new Intent());
        friends.findViewById(id).performClick();
        // The result is null if the click starts nothing.
        return shadowOf(friends).getNextStartedActivity();
    }

    @Test
    public void searchingMyFriendsListsTheMatchAndOpensTheUser() throws Exception {
        SignedIn.as("lin@example.com", "123456");
        SearchMyFriendsActivity search = open(SearchMyFriendsActivity.class, fromFriends(R.id.lin_search_entrance));
        final ListView list = search.findViewById(R.id.listView);
        TextView box = search.findViewById(R.id.edit_search);
        // follows and fans both count, whatever the case typed
        box.setText("ZO");
        // "ZO" matches one friend only, and the filter may apply asynchronously, hence the
        // polling.
        await(() -> rows(list, R.id.txt_name).equals(List.of("Zoe")));
        box.setText("a");
        // "a" matches two users, listed in the order shown; row 1 is therefore user 100005, as
        // asserted below.
        await(() -> rows(list, R.id.txt_name).equals(List.of("Ann", "Kai")));
        clickRow(list, 1);
        Intent profile = shadowOf(search).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("100005", profile.getStringExtra("userId"));

        // A whitespace-only query empties the list at once, with no wait.
        box.setText(" ");
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void theUsersILikedShowWithTheCounts() throws Exception {
        SignedIn.as("lin@example.com", "123456");
        // 100001 likes two users, giving "2 Liked". Users 100003 and 100005 both list 100001,
        // giving "2 like you". Liked rows follow the order of 100001's likes array.
        stored(100001).put("likes", JSONArray.parseArray("[100002, 100005]"));
        stored(100003).put("likes", JSONArray.parseArray("[100001]"));
        stored(100005).put("likes", JSONArray.parseArray("[100001, 100002]"));
        final LikedActivity liked = open(LikedActivity.class, fromFriends(R.id.rel_go_to_liked));
        final View screen = liked.getWindow().getDecorView();
        final ListView list = liked.findViewById(R.id.listView);
        await(() -> text(screen, R.id.txt_title).equals("2 Liked") && text(screen, R.id.txt_like_count).equals("2 like you"));
        assertEquals(List.of("Mei", "Kai"), rows(list, android.R.id.text1));
        clickRow(list, 1);
        assertEquals("100005", shadowOf(liked).getNextStartedActivity().getStringExtra("userId"));
    }

    @Test
    public void aVipChangesASettingOnTheServer() throws Exception {
        SignedIn.as("lin@example.com", "123456");
        // The VIP level is set asynchronously after sign-in; opening the screen earlier would show
        // a non-VIP.
        await(() -> TheLConstants.level == 1);
        // Set on the server before the screen opens, so the checkbox starts checked.
        stored(100001).put("hiding", 1);
        VipConfigActivity config = open(VipConfigActivity.class, new Intent());
        final CheckBox hiding = config.findViewById(R.id.cb_hiding);
        await(hiding::isChecked);
        assertEquals(View.GONE, config.findViewById(R.id.txt_buy_vip).getVisibility());

        // Each checkbox sends its own change: incognito goes to 1, then hiding goes to 0 while
        // incognito stays 1.
        config.findViewById(R.id.cb_incognito).performClick();
        await(() -> servers.api.user(100001).getIntValue("incognito") == 1);
        hiding.performClick();
        await(() -> servers.api.user(100001).getIntValue("hiding") == 0);
        assertEquals(1, servers.api.user(100001).getIntValue("incognito"));
    }

    @Test
    public void aUserWhoIsNoVipIsSentToBuyVip() throws Exception {
        SignedIn.as("mei@example.com", "123456");
        VipConfigActivity config = open(VipConfigActivity.class, new Intent());
        // A non-VIP cannot toggle settings and is offered the purchase screen instead.
        assertFalse(config.findViewById(R.id.cb_hiding).isEnabled());
        config.findViewById(R.id.txt_buy_vip).performClick();
        assertEquals(BuyVipActivity.class.getName(), shadowOf(config).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theStoreListsRecommendedAndAllPacksAndOpensOne() throws Exception {
        SignedIn.as("lin@example.com", "123456");
        StickerStoreActivity store = open(StickerStoreActivity.class, new Intent());
        final ListView list = store.findViewById(R.id.listView);
        // Five rows are two recommended packs followed by all three packs.
        await(() -> list.getAdapter().getCount() == 5);
        assertEquals(List.of("Cats", "Hearts", "Cats", "Hearts", "Coffee"), rows(list, R.id.txt_name));
        assertEquals(List.of("Recommended", "All packs"), rows(list, R.id.txt_title));
        // Unbought pack 1 shows its price; pack 2 is free and pack 3 was bought, so both offer
        // Download.
        assertEquals(List.of("¥6.00", "Download", "¥6.00", "Download", "Download"), rows(list, R.id.txt_operation));
        assertEquals(View.GONE, store.findViewById(R.id.lin_default).getVisibility());

        // Row 4 is pack 3, and its id arrives as a long extra.
        clickRow(list, 4);
        Intent detail = shadowOf(store).getNextStartedActivity();
        assertEquals(StickerPackDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(3, detail.getLongExtra("id", 0));
    }

    /** A pack not bought offers its price and downloads nothing; a bought one downloads. */
    @Test
    public void aPacksDetailAndWhatItOffers() throws Exception {
        SignedIn.as("lin@example.com", "123456");
        StickerPackDetailActivity cats = open(StickerPackDetailActivity.class, new Intent().putExtra("id", 1L));
        final View screen = cats.getWindow().getDecorView();
        await(() -> text(screen, R.id.txt_name).equals("Cats"));
        assertEquals("Twelve cats in moods", text(screen, R.id.txt_desc));
        assertEquals("¥6.00", text(screen, R.id.txt_operation));
        // Tapping the price of an unbought pack starts no screen and marks nothing downloaded.
        screen.findViewById(R.id.txt_operation).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.txt_downloaded).getVisibility());
        assertNull(shadowOf(cats).getNextStartedActivity());

        StickerPackDetailActivity coffee = open(StickerPackDetailActivity.class, new Intent().putExtra("id", 3L));
        final View bought = coffee.getWindow().getDecorView();
        await(() -> text(bought, R.id.txt_operation).equals("Download"));
        bought.findViewById(R.id.txt_operation).performClick();
        // After a download, the downloaded label replaces the operation button.
        await(() -> bought.findViewById(R.id.txt_downloaded).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, bought.findViewById(R.id.txt_operation).getVisibility());
        // the store now shows it downloaded
        final ListView store = open(StickerStoreActivity.class, new Intent()).findViewById(R.id.listView);
        await(() -> store.getAdapter().getCount() == 5);
        // The downloaded pack's row hides its operation, leaving four operation texts and one
        // downloaded label.
        assertEquals(List.of("¥6.00", "Download", "¥6.00", "Download"), rows(store, R.id.txt_operation));
        assertEquals(1, rows(store, R.id.txt_downloaded).size());
    }
}

/*
 * Robolectric tests of the social screens. Each test signs in as one seeded user and opens
 * activities either directly with open or with the intent an earlier screen started, taken from
 * that screen's shadow. Data loads asynchronously, so each test first awaits a title or list
 * content and then reads it with text and rows. rows renders every adapter position through
 * getView and keeps only the rows that contain the given id, which is how header and footer rows
 * drop out; clickRow fires the item click with the same rendered view, position and id.
 */
package com.selvidor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selvidor.R;
import com.selvidor.SignedIn;
import com.selvidor.StandInServers;
import com.selvidor.data.ContactBean;
import com.selvidor.TheLApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Friends, following and fans, visitors, circle requests, contacts and the QR scanner, as a signed-in
 * user reaches them. Seeded follows: Lin follows Mei and Kai; Mei follows Lin and Kai; Ann follows
 * Lin; Zoe follows Lin and Mei; Kai follows Lin, Mei and Ann.
 */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

    /**
     * A new rule per test, so follows, visits and circle requests written in one test don't show
     * in another.
     */
    @Rule
    public StandInServers servers = new StandInServers();

    private static String text(View root, int id) {
        // A missing id or a view that is not a TextView throws here and fails the test.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The text each row of the list shows in the view id, header and footer rows left out. */
    private static List<String> rows(ListView list, int id) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // With a null convertView, getView builds a new view for each position, so no recycled
            // row mixes values.
            View row = list.getAdapter().getView(i, null, list);
            if (row.findViewById(id) != null) {
                names.add(text(row, id));
            }
        }
        return names;
    }

    private static void clickRow(ListView list, int position) {
        // Calls the list's item click listener as a tap would, with a position that counts header
        // rows.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }

    private static <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume and makes it visible in one
        // call.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void friendsShowWithTheirCounts() throws Exception {
        SignedIn.as("lin@example.com", "123456");
        final FriendsActivity friends = open(FriendsActivity.class, new Intent());
        // Friends are mutual follows: user 100001 follows Mei and Kai, who both follow back, and
        // four users follow her, giving 2 Friends, 2 Following and 4 Fans.
        StandInServers.await(() -> text(friends, R.id.txt_title).equals("2 Friends"));
        assertEquals("2 Following", text(friends, R.id.txt_following));
        assertEquals("4 Fans", text(friends, R.id.txt_fans));
        ListView list = friends.findViewById(R.id.listView);
        // One header row, so the friend rows start at position 1.
        assertEquals(1, list.getHeaderViewsCount());
        assertEquals(List.of("Mei", "Kai"), rows(list, R.id.txt_name));

        // Position 1 is the first friend after the header, so profile 100002 opens.
        clickRow(list, 1);
        Intent profile = shadowOf(friends).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("100002", profile.getStringExtra("userId"));
    }

    @Test
    public void followingAndFansListTheirUsers() throws Exception {
        SignedIn.as("lin@example.com", "123456");
        FriendsActivity friends = open(FriendsActivity.class, new Intent());

        friends.findViewById(R.id.rel_go_to_following).performClick();
        // Each button starts FollowingAndFansActivity, which is opened from the intent that button
        // started.
        final FollowingAndFansActivity following = open(FollowingAndFansActivity.class, shadowOf(friends).getNextStartedActivity());
        StandInServers.await(() -> text(following, R.id.txt_title).equals("2 Following"));
        assertEquals(List.of("Mei", "Kai"), rows((ListView) following.findViewById(R.id.listView), R.id.txt_name));

        friends.findViewById(R.id.rel_go_to_fans).performClick();
        final FollowingAndFansActivity fans = open(FollowingAndFansActivity.class, shadowOf(friends).getNextStartedActivity());
        StandInServers.await(() -> text(fans, R.id.txt_title).equals("4 Fans"));
        ListView list = fans.findViewById(R.id.listView);
        assertEquals(List.of("Mei", "Ann", "Zoe", "Kai"), rows(list, R.id.txt_name));
        // Position 1 opens 100003, the second fan, so this list has no header row before its fans.
        clickRow(list, 1);
        assertEquals("100003", shadowOf(fans).getNextStartedActivity().getStringExtra("userId"));
    }

    /** Unfollowing on her profile ends the friendship: the next load drops her cached row too. */
    @Test
    public void unfollowOnAProfileDropsTheFriend() throws Exception {
        SignedIn.as("lin@example.com", "123456");
        final FriendsActivity before = open(FriendsActivity.class, new Intent());
        StandInServers.await(() -> text(before, R.id.txt_title).equals("2 Friends"));

        final UserInfoActivity kai = open(UserInfoActivity.class, new Intent().putExtra("userId", "100005"));
        // The profile of 100005 first shows Unfollow, because she follows that user.
        StandInServers.await(() -> text(kai, R.id.txt_follow).equals("Unfollow"));
        kai.findViewById(R.id.txt_follow).performClick();
        StandInServers.await(() -> text(kai, R.id.txt_follow).equals("Follow"));
        // After the click, the server's follows array for 100001 holds only 100002.
        assertEquals("[100002]", servers.api.user(100001).getJSONArray("follows").toJSONString());

        final FriendsActivity after = open(FriendsActivity.class, new Intent());
        // A new FriendsActivity reloads, and the titles use the singular for one.
        StandInServers.await(() -> text(after, R.id.txt_title).equals("1 Friend"));
        assertEquals(List.of("Mei"), rows((ListView) after.findViewById(R.id.listView), R.id.txt_name));
        assertEquals("1 Following", text(after, R.id.txt_following));
    }

    /** Both pages of VisitActivity: "who saw me" first, "whom I saw" second. */
    private static ListView visitPage(VisitActivity visits, int page) {
        ViewPager pager = visits.findViewById(R.id.viewpager);
        // Picks a page by child index, which is null until the pager has created that page; the
        // awaits check for null first.
        return (ListView) pager.getChildAt(page);
    }

    @Test
    public void aProfileViewShowsInTheirVisitors() throws Exception {
        SignedIn.as("mei@example.com", "123456");
        final UserInfoActivity lin = open(UserInfoActivity.class, new Intent().putExtra("userId", "100001"));
        // Opening profile 100001 while signed in as 100002 records a visit.
        StandInServers.await(() -> text(lin, R.id.txt_nickname).equals("Lin"));
        final VisitActivity mine = open(VisitActivity.class, new Intent());
        StandInServers.await(() -> visitPage(mine, 1) != null && visitPage(mine, 1).getAdapter() != null
                && rows(visitPage(mine, 1), R.id.txt_name).equals(List.of("Lin")));
        // Mei is no VIP: a footer under her list leads to the VIP settings
        ListView iSaw = visitPage(mine, 1);
        // Position 1 is the row after the single visit, the footer, whose click starts
        // VipConfigActivity.
        iSaw.getAdapter().getView(1, null, iSaw).performClick();
        assertEquals(VipConfigActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());

        SignedIn.as("lin@example.com", "123456");
        final UserInfoActivity self = open(UserInfoActivity.class, new Intent().putExtra("userId", "100001"));
        // Signed in as 100001 she opens her own profile, which must not be listed as a visit.
        StandInServers.await(() -> text(self, R.id.txt_nickname).equals("Lin"));
        final VisitActivity visits = open(VisitActivity.class, new Intent());
        // her own visit isn't counted
        StandInServers.await(() -> visitPage(visits, 0) != null && visitPage(visits, 0).getAdapter() != null
                && rows(visitPage(visits, 0), R.id.txt_name).equals(List.of("Mei")));
        // Position 0 is the only visitor, so 100002 opens.
        clickRow(visitPage(visits, 0), 0);
        assertEquals("100002", shadowOf(visits).getNextStartedActivity().getStringExtra("userId"));
    }

    @Test
    public void aCircleRequestReachesTheServer() throws Exception {
        SignedIn.as("lin@example.com", "123456");
        MyCircleActivity circle = open(MyCircleActivity.class, new Intent());
        circle.findViewById(R.id.txt_add_partner).performClick();
        final SelectContactsActivity contacts = open(SelectContactsActivity.class, shadowOf(circle).getNextStartedActivity());
        final ListView list = contacts.findViewById(R.id.listview);
        // The picker lists the two users 100001 follows.
        StandInServers.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals(List.of("Mei", "Kai"), rows(list, R.id.nickname));
        clickRow(list, 0);
        // Picking a contact closes the picker and starts SendCircleRequestActivity.
        assertTrue(contacts.isFinishing());

        final SendCircleRequestActivity send = open(SendCircleRequestActivity.class, shadowOf(contacts).getNextStartedActivity());
        assertEquals("Partner request", text(send, R.id.txt_title));
        ((TextView) send.findViewById(R.id.edt_say_something)).setText("be mine");
        send.findViewById(R.id.btn_send).performClick();
        // The screen finishes once the request is stored.
        StandInServers.await(send::isFinishing);
        JSONObject request = servers.api.table("circle_requests").get(0);
        assertEquals(100001, request.getLongValue("userId"));
        assertEquals(100002, request.getLongValue("receivedId"));
        // A partner request from the add partner button has requestType "0".
        assertEquals("0", request.getString("requestType"));
        assertEquals("be mine", request.getString("requestComent"));
        // needRefresh is a static flag that sending sets on MyCircleActivity.
        assertTrue(MyCircleActivity.needRefresh);
    }

    /**
     * Whoever is already in my circle can't be picked again; a best-friend request hides the
     * anniversary; a second request while the first waits is refused and the screen stays.
     */
    @Test
    public void circleRequestRules() throws Exception {
        SignedIn.as("lin@example.com", "123456");
        JSONObject partner = new JSONObject();
        partner.put("userId", 100001L);
        partner.put("receivedId", 100002L);
        // Status "1" makes 100002 a circle member: the circle list shows one row, and the picker
        // no longer offers that user.
        partner.put("requestStatus", "1");
        servers.api.table("circle_requests").add(partner);
        final MyCircleActivity circle = open(MyCircleActivity.class, new Intent());
        StandInServers.await(() -> ((ListView) circle.findViewById(R.id.listView)).getAdapter().getCount() == 1);
        circle.findViewById(R.id.txt_add_bbf).performClick();
        final SelectContactsActivity contacts = open(SelectContactsActivity.class, shadowOf(circle).getNextStartedActivity());
        final ListView list = contacts.findViewById(R.id.listview);
        StandInServers.await(() -> list.getAdapter() != null && rows(list, R.id.nickname).equals(List.of("Kai")));
        clickRow(list, 0);
        // This intent is kept so that a second request screen can be opened for the same user
        // below.
        Intent toKai = shadowOf(contacts).getNextStartedActivity();

        final SendCircleRequestActivity send = open(SendCircleRequestActivity.class, toKai);
        assertEquals("Best friend request", text(send, R.id.txt_title));
        assertEquals(View.GONE, send.findViewById(R.id.rel_anniversary).getVisibility());
        send.findViewById(R.id.btn_send).performClick();
        StandInServers.await(send::isFinishing);
        // Index 1 because the seeded partner request is at index 0; a best-friend request has type
        // "1".
        assertEquals("1", servers.api.table("circle_requests").get(1).getString("requestType"));

        final SendCircleRequestActivity again = open(SendCircleRequestActivity.class, toKai);
        again.findViewById(R.id.btn_send).performClick();
        StandInServers.await(() -> "A request to her is already waiting".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
        // The refused second send stores nothing, so the table still has 2 rows.
        assertEquals(2, servers.api.table("circle_requests").size());
    }

    /** The @ picker: several friends picked, handed back with result 10004. */
    @Test
    public void contactsListAndPick() throws Exception {
        SignedIn.as("kai@example.com", "123456");
        final SelectContactsActivity contacts = open(SelectContactsActivity.class, new Intent());
        final ListView list = contacts.findViewById(R.id.listview);
        // Signed in as 100005, the picker lists the three users that user follows.
        StandInServers.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals(List.of("Lin", "Mei", "Ann"), rows(list, R.id.nickname));
        clickRow(list, 1);
        clickRow(list, 2);
        // Two picks out of a limit of ten.
        assertEquals("2/10", text(contacts, R.id.selected_num));

        contacts.findViewById(R.id.lin_done).performClick();
        // Done returns result 10004, with the picked ContactBeans in friends_list in the order
        // they were picked.
        assertEquals(10004, shadowOf(contacts).getResultCode());
        List<String> picked = new ArrayList<String>();
        for (ContactBean contact : (ArrayList<ContactBean>) shadowOf(contacts).getResultIntent().getSerializableExtra("friends_list")) {
            picked.add(contact.userId);
        }
        assertEquals(List.of("100002", "100003"), picked);
    }

    /** The search matches the nickname whatever the case typed; unpicking frees a place. */
    @Test
    public void contactSearchAndUnpick() throws Exception {
        SignedIn.as("kai@example.com", "123456");
        final SelectContactsActivity contacts = open(SelectContactsActivity.class, new Intent());
        final ListView list = contacts.findViewById(R.id.listview);
        StandInServers.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        TextView search = contacts.findViewById(R.id.edit_search);
        search.setText("mei");
        // Lowercase "mei" matches the nickname Mei.
        assertEquals(List.of("Mei"), rows(list, R.id.nickname));
        search.setText("Xu");
        assertEquals(View.VISIBLE, contacts.findViewById(R.id.no_match_tip).getVisibility());
        search.setText(" ");
        // Input of a single space gives all three rows back, as blank input does.
        assertEquals(3, list.getAdapter().getCount());

        clickRow(list, 0);
        clickRow(list, 0);
        // A second click on the same row unpicks it, so the count falls back to 0/10.
        assertEquals("0/10", text(contacts, R.id.selected_num));
    }

    @Test
    public void aScannedCodeOpensTheUser() throws Exception {
        SignedIn.as("mei@example.com", "123456");
        // The camera feature must be present for the switch to show the decoder view.
        shadowOf(TheLApp.getContext().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        QRActivity qr = open(QRActivity.class, new Intent());
        qr.findViewById(R.id.img_switch_scan).performClick();
        assertEquals(View.VISIBLE, qr.findViewById(R.id.qrdecoderview).getVisibility());

        // QRActivity.URL with a userId query opens that user's profile and finishes the scanner.
        qr.onQRCodeRead(QRActivity.URL + "?userId=100003", null);
        Intent next = shadowOf(qr).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("100003", next.getStringExtra("userId"));
        assertTrue(qr.isFinishing());
    }

    /**
     * Only the share page of the app's own host opens a profile; other web codes open the page, plain
     * text nothing. A code the camera caught while the user showed her own code doesn't block the
     * scan that follows, and the next frame's same code opens nothing more until the user is back.
     * Without a camera the scanner doesn't open.
     */
    @Test
    public void scannedCodeRules() throws Exception {
        SignedIn.as("mei@example.com", "123456");
        // Without the camera feature the switch shows a toast and leaves the decoder GONE.
        shadowOf(TheLApp.getContext().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, false);
        QRActivity qr = open(QRActivity.class, new Intent());
        qr.findViewById(R.id.img_switch_scan).performClick();
        assertEquals("Please allow the camera", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, qr.findViewById(R.id.qrdecoderview).getVisibility());

        shadowOf(TheLApp.getContext().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        // The controller is kept so that pause and resume can be driven at the end.
        ActivityController<QRActivity> scanner = Robolectric.buildActivity(QRActivity.class, new Intent()).setup();
        qr = scanner.get();
        qr.onQRCodeRead(QRActivity.URL + "?userId=100001", null);
        // While the screen still shows her own code, a scanned profile code starts nothing.
        assertEquals(null, shadowOf(qr).getNextStartedActivity());
        qr.findViewById(R.id.img_switch_scan).performClick();

        qr.onQRCodeRead("just words", null);
        assertEquals(null, shadowOf(qr).getNextStartedActivity());
        qr.onQRCodeRead("https://other.example/mobile/share/user.html?userId=100001", null);
        Intent web = shadowOf(qr).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The url extra carries the scanned text unchanged.
        assertEquals("https://other.example/mobile/share/user.html?userId=100001", web.getStringExtra("url"));
        assertFalse(qr.isFinishing());
        qr.onQRCodeRead("https://other.example/mobile/share/user.html?userId=100001", null);
        assertEquals(null, shadowOf(qr).getNextStartedActivity());

        // Pausing and resuming clears the code remembered from the last frame, so a new profile
        // code opens 100005.
        scanner.pause().resume();
        qr.onQRCodeRead(QRActivity.URL + "?userId=100005", null);
        assertEquals("100005", shadowOf(qr).getNextStartedActivity().getStringExtra("userId"));
    }
}

package com.selvidor.ui.activity;

import static com.selvidor.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selvidor.R;
import com.selvidor.SignedIn;
import com.selvidor.StandInServers;
import com.selvidor.data.ContactBean;
import com.selvidor.data.StickerPackBean;
import com.selvidor.db.MomentsDataBaseAdapter;
import com.selvidor.net.RequestConstants;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The wallet, its histories, buying gold or VIP (left unpaid), giving VIP with gold and the
 * purchased sticker packs, signed in as lin (100001: 300 gold, 128.5 gems).
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Rule
    public StandInServers servers = new StandInServers();

    @Before
    public void signIn() throws Exception {
        // Every test runs as user 100001, because the wallet, order and gift checks all look up
        // that user's rows.
        SignedIn.as("lin@example.com", "123456");
    }

    /**
     * The view with this id must be a TextView; any other view throws ClassCastException, and a
     * missing id throws NullPointerException.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first row whose key, read as a long, equals value, or null if none does;
     * fastjson reads a missing key as 0, so searching for 0 would also match rows without the key.
     */
    static JSONObject row(List<JSONObject> table, String key, long value) {
        for (JSONObject row : table) {
            if (row.getLongValue(key) == value) {
                return row;
            }
        }
        return null;
    }

    /** Picks a row of the pay-choice dialog: 0 Alipay, 1 WeChat Pay. */
    static void choosePay(int which) {
        // The pay choice must be the latest dialog shown; the click passes a null view, so only
        // the position reaches the list's listener.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ListView) dialog.findViewById(R.id.listview)).performItemClick(null, which, which);
    }

    @Test
    public void walletShowsBalancesAndLinks() throws Exception {
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        // Balances arrive asynchronously, and until then the text is empty, so this waits for any
        // text before comparing.
        await(() -> text(wallet.getWindow().getDecorView(), R.id.txt_total_income).length() > 0);
        // The 128.5 gems are shown with two decimals, and today's income of zero as "0.00".
        assertEquals("128.50", text(wallet.getWindow().getDecorView(), R.id.txt_total_income));
        assertEquals("0.00", text(wallet.getWindow().getDecorView(), R.id.txt_today_income));

        wallet.findViewById(R.id.txt_withdraw).performClick();
        // getNextStartedActivity removes the intent it returns, so the later check reads only the
        // intent from the next click.
        Intent withdraw = shadowOf(wallet).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), withdraw.getComponent().getClassName());
        assertEquals(RequestConstants.SERVER_IP + "/wallet/withdraw", withdraw.getStringExtra("url"));

        wallet.findViewById(R.id.rel_income_detail).performClick();
        Intent income = shadowOf(wallet).getNextStartedActivity();
        assertEquals(IncomeOrWithdrawRecordActivity.class.getName(), income.getComponent().getClassName());
        assertEquals("incoming", income.getStringExtra("filter"));
    }

    @Test
    public void incomeHistoryShowsRowsAndPages() throws Exception {
        Intent intent = new Intent().putExtra("filter", "incoming");
        IncomeOrWithdrawRecordActivity history = Robolectric.buildActivity(IncomeOrWithdrawRecordActivity.class, intent).setup().get();
        assertEquals(history.getString(R.string.income_detail), text(history.getWindow().getDecorView(), R.id.txt_title));
        ListView list = history.findViewById(R.id.listView);
        // The first page holds 50 records.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 50);
        // Laying the list out 100000 px tall puts every row on screen, so child 0 is the first
        // record and the last row counts as visible to the scroll listener.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 100000);
        View first = list.getChildAt(0);
        assertEquals("+2.50", text(first, R.id.txt_delta));
        assertEquals(history.getString(R.string.record_balance, "128.50"), text(first, R.id.txt_balance));

        // The last row is on screen and the server's cursor is 50: the 51st record follows, and
        // after it (cursor 0) another idle scroll asks for nothing more.
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // Calling the listener directly stands in for the user's scroll coming to rest, which
        // triggers the next page load.
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        await(() -> list.getAdapter().getCount() == 51);
        // A fresh layout makes the added 51st row a child, so it is the last visible row for the
        // next idle scroll.
        list.layout(0, 0, 480, 100000);
        Dialog lastLoading = ShadowDialog.getLatestDialog();
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // A further page load would show a new loading dialog; the same instance still being
        // latest shows nothing more was requested.
        assertSame(lastLoading, ShadowDialog.getLatestDialog());
    }

    @Test
    public void rechargeHistoryShowsRechargesAndSpendingInTabs() throws Exception {
        MySoftMoneyActivity gold = Robolectric.buildActivity(MySoftMoneyActivity.class).setup().get();
        gold.findViewById(R.id.txt_recharge_record).performClick();
        Intent next = shadowOf(gold).getNextStartedActivity();
        // Building the history from the intent the gold screen started keeps its extras exactly as
        // the app sends them.
        RechargeRecordActivity records = Robolectric.buildActivity(RechargeRecordActivity.class, next).setup().get();
        List<Fragment> tabs = records.getSupportFragmentManager().getFragments();
        // count gives -1 until the first tab has a view and an adapter, so this polls until its
        // two records are listed.
        await(() -> count(tabs.get(0)) == 2);
        assertEquals("Recharge 300 gold", descriptionAt(rows(tabs.get(0)), 0));

        // The second tab lists spending, loaded only once it is selected.
        records.findViewById(R.id.rel_new).performClick();
        await(() -> count(tabs.get(1)) == 1);
        assertEquals("Gift to Mei", descriptionAt(rows(tabs.get(1)), 0));
    }

    /** The rows a tab lists, or -1 before its list has an adapter. */
    static int count(Fragment tab) {
        ListView rows = rows(tab);
        // -1 tells "not loaded yet" apart from an empty list, which gives 0.
        return rows == null || rows.getAdapter() == null ? -1 : rows.getAdapter().getCount();
    }

    static ListView rows(Fragment tab) {
        // Null while the fragment has no view, before it is created or after it is destroyed.
        return tab.getView() == null ? null : (ListView) tab.getView().findViewById(R.id.list_view);
    }

    static String descriptionAt(ListView list, int position) {
        // A null convertView makes the adapter inflate a new row, so this works even for positions
        // not laid out.
        View row = list.getAdapter().getView(position, null, list);
        return text(row, R.id.txt_desc);
    }

    @Test
    public void buyingGoldCreatesAnOrderThatStaysUnpaid() throws Exception {
        MySoftMoneyActivity gold = Robolectric.buildActivity(MySoftMoneyActivity.class).setup().get();
        GridView grid = gold.findViewById(R.id.gridView);
        await(() -> grid.getAdapter().getCount() == 3);
        assertEquals("300", text(gold.getWindow().getDecorView(), R.id.txt_balance));

        // Package at position 0 paid with pay row 0 ends in a canceled toast; position 1 with row
        // 1 ends in a failed toast.
        grid.performItemClick(null, 0, 0);
        choosePay(0);
        await(() -> gold.getString(R.string.pay_canceled).equals(ShadowToast.getTextOfLatestToast()));
        grid.performItemClick(null, 1, 1);
        choosePay(1);
        await(() -> gold.getString(R.string.pay_failed).equals(ShadowToast.getTextOfLatestToast()));

        List<JSONObject> orders = servers.api.table("orders");
        assertEquals(2, orders.size());
        assertEquals("gold", orders.get(0).getString("productType"));
        // Grid position 0 maps to productId 1.
        assertEquals(1, orders.get(0).getLongValue("productId"));
        assertEquals("alipay", orders.get(0).getString("payType"));
        assertEquals("wxpay", orders.get(1).getString("payType"));
        assertEquals("unpaid", orders.get(0).getString("status"));
        assertEquals("unpaid", orders.get(1).getString("status"));
        // Neither order is paid, so the wallet still holds 300 gold.
        assertEquals(300, row(servers.api.table("wallets"), "userId", 100001).getIntValue("gold"));
        gold.finish();
        // The screen sets no result of its own, so finishing leaves result code 0.
        assertEquals(0, shadowOf(gold).getResultCode());
    }

    @Test
    public void buyingVipCreatesAnOrderThatStaysUnpaid() throws Exception {
        BuyVipActivity vip = Robolectric.buildActivity(BuyVipActivity.class).setup().get();
        ListView list = vip.findViewById(R.id.listView);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // A 2000 px layout gives the three plan rows child views to click.
        list.layout(0, 0, 480, 2000);
        // The plan at row 1 becomes productId 2 on the order.
        list.getChildAt(1).findViewById(R.id.txt_operation).performClick();
        choosePay(0);
        await(() -> vip.getString(R.string.pay_canceled).equals(ShadowToast.getTextOfLatestToast()));

        JSONObject order = servers.api.table("orders").get(0);
        assertEquals("vip", order.getString("productType"));
        assertEquals(2, order.getLongValue("productId"));
        assertEquals("unpaid", order.getString("status"));
        // The unpaid order leaves vipExpireTime at 0, and the screen stays open.
        assertEquals(0, servers.api.user(100001).getLongValue("vipExpireTime"));
        assertFalse(vip.isFinishing());
    }

    /**
     * The contact is filled field by field, with empty avatar and background strings.
     */
    static ContactBean mei() {
        ContactBean contact = new ContactBean();
        contact.userId = "100002";
        contact.nickName = "Mei";
        contact.avatar = "";
        contact.bgImage = "";
        return contact;
    }

    /** The gift card, then GiveVipActivity as the card's send button opens it. */
    static GiveVipActivity openGiveVip(ContactBean contact, String message) {
        // The card takes the contact as its "contact" extra, and GiveVipActivity is built from the
        // intent its send button starts, so it sees whatever the card passes on.
        GiveVipRequestActivity card = Robolectric.buildActivity(GiveVipRequestActivity.class, new Intent().putExtra("contact", contact)).setup().get();
        ((EditText) card.findViewById(R.id.edt_say_something)).setText(message);
        card.findViewById(R.id.btn_send).performClick();
        Intent next = shadowOf(card).getNextStartedActivity();
        return Robolectric.buildActivity(GiveVipActivity.class, next).setup().get();
    }

    /** GiveVipActivity with its plan list loaded. */
    static GiveVipActivity giveVipTo(ContactBean contact, String message) throws Exception {
        GiveVipActivity give = openGiveVip(contact, message);
        ListView list = give.findViewById(R.id.listView);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // Layout gives the rows child views so the tests can click a plan's button.
        list.layout(0, 0, 480, 2000);
        return give;
    }

    @Test
    public void givingVipWithEnoughGoldShowsTheSuccessScreen() throws Exception {
        // The message has spaces around it; the receiver's giftCard is stored as "Happy birthday",
        // without them.
        GiveVipActivity give = giveVipTo(mei(), " Happy birthday ");
        assertEquals("300 gold coins", text(give.getWindow().getDecorView(), R.id.txt_balance));
        ListView list = give.findViewById(R.id.listView);
        list.getChildAt(0).findViewById(R.id.txt_operation).performClick();
        // The gift request completes asynchronously; the screen finishing marks its end.
        await(give::isFinishing);

        Intent success = shadowOf(give).getNextStartedActivity();
        assertEquals(GiftSendSuccessActivity.class.getName(), success.getComponent().getClassName());
        GiftSendSuccessActivity screen = Robolectric.buildActivity(GiftSendSuccessActivity.class, success).setup().get();
        assertEquals("Mei has received your VIP gift", text(screen.getWindow().getDecorView(), R.id.txt_receive_result));

        // Gold drops from 300 to 180, so the first plan cost 120.
        assertEquals(180, row(servers.api.table("wallets"), "userId", 100001).getIntValue("gold"));
        JSONObject receiver = servers.api.user(100002);
        assertEquals(1, receiver.getIntValue("level"));
        // The receiver reaches level 1 with a VIP expiry later than now.
        assertTrue(receiver.getLongValue("vipExpireTime") > System.currentTimeMillis());
        assertEquals("Happy birthday", receiver.getString("giftCard"));
    }

    @Test
    public void aPlanListThatFailedToLoadReloadsFromTheIcon() throws Exception {
        String server = RequestConstants.SERVER_IP;
        // Port 1 on loopback cannot be reached, so the first plan load fails and the reload panel
        // appears.
        RequestConstants.SERVER_IP = "http://127.0.0.1:1"; // out of reach
        GiveVipActivity give = openGiveVip(mei(), "");
        View reload = give.findViewById(R.id.lin_reload);
        await(() -> reload.getVisibility() == View.VISIBLE);

        // The real server address is restored before the reload icon is tapped, so the second load
        // succeeds and hides the panel.
        RequestConstants.SERVER_IP = server;
        give.findViewById(R.id.img_reload).performClick();
        ListView list = give.findViewById(R.id.listView);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals(View.GONE, reload.getVisibility());
    }

    @Test
    public void givingVipWithoutEnoughGoldSaysSoAndOffersRecharge() throws Exception {
        GiveVipActivity give = giveVipTo(mei(), "");
        ListView list = give.findViewById(R.id.listView);
        // The third plan brings up the not-enough-gold dialog instead of a purchase.
        list.getChildAt(2).findViewById(R.id.txt_operation).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(give.getString(R.string.not_enough_point), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // peekNextStartedActivity leaves the intent in place, so the recharge intent can still be
        // read once it appears.
        await(() -> shadowOf(give).peekNextStartedActivity() != null);
        Intent recharge = shadowOf(give).getNextStartedActivity();
        assertEquals(MySoftMoneyActivity.class.getName(), recharge.getComponent().getClassName());
        // Declining the gift leaves the gold at 300 and user 100002 at level 0.
        assertEquals(300, row(servers.api.table("wallets"), "userId", 100001).getIntValue("gold"));
        assertEquals(0, servers.api.user(100002).getIntValue("level"));
    }

    @Test
    public void purchasedPacksListAndADownloadedPackIsSaved() throws Exception {
        MyPurchasedStickerPacksActivity packs = Robolectric.buildActivity(MyPurchasedStickerPacksActivity.class).setup().get();
        ListView list = packs.findViewById(R.id.listView);
        // The user has two purchased packs.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.layout(0, 0, 480, 2000);
        View first = list.getChildAt(0);
        assertEquals("Hearts", text(first, R.id.txt_name));
        assertEquals(packs.getString(R.string.sticker_store_act_download), text(first, R.id.txt_operation));

        first.findViewById(R.id.txt_operation).performClick();
        // The sticker database is opened per user id, here 100001.
        MomentsDataBaseAdapter db = MomentsDataBaseAdapter.getInstance(packs, "100001");
        // The download completes asynchronously; the pack counts as in use once saved.
        await(() -> db.getStickerPacksInUse().size() == 1);
        ArrayList<StickerPackBean> inUse = db.getStickerPacksInUse();
        // The first row, "Hearts", is saved as pack id 2, and the row then shows its downloaded
        // mark.
        assertEquals(2, inUse.get(0).id);
        assertEquals("Hearts", inUse.get(0).title);
        assertEquals(View.VISIBLE, first.findViewById(R.id.txt_downloaded).getVisibility());
    }
}

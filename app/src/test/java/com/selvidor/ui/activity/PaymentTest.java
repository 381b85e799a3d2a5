/*
 * Robolectric tests of the payment paths against StandInServers. A shadow of Alipay's PayTask
 * returns the status the test sets and records the order info it was given. A broadcast with
 * action com.selvidor.pay carries the WeChat Pay result, and the gold checks run against the
 * wallets table, which the test edits directly. choosePay, mei, row, text and giveVipTo come from
 * WalletTest, and every test signs in first.
 */
package com.selvidor.ui.activity;

import static com.selvidor.StandInServers.await;
import static com.selvidor.ui.activity.WalletTest.choosePay;
import static com.selvidor.ui.activity.WalletTest.mei;
import static com.selvidor.ui.activity.WalletTest.row;
import static com.selvidor.ui.activity.WalletTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.selvidor.R;
import com.selvidor.SignedIn;
import com.selvidor.StandInServers;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules under the purchases: Alipay's result codes, WeChat Pay's result broadcast, and gold
 * sums that only the server does.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    @Rule
    public StandInServers servers = new StandInServers();

    @Before
    public void signIn() throws Exception {
        SignedIn.as("lin@example.com", "123456");
    }

    /** Test-only Alipay answering the result status the test sets (the stand-in says 6001). */
    @Implements(PayTask.class)
    public static class ShadowPayTask {
        /**
         * Volatile because the test thread writes status and polls orderInfo with await, while pay
         * is called by the app's code; both are static, so status must be set before each
         * purchase.
         */
        static volatile String status;
        static volatile String orderInfo;

        @Implementation
        protected String pay(String orderInfo, boolean isShowPayLoading) {
            ShadowPayTask.orderInfo = orderInfo;
            // Returns a string in Alipay's resultStatus={...};memo={};result={} form, so the app
            // parses only the status the test chose.
            return "resultStatus={" + status + "};memo={};result={}";
        }
    }

    @Test
    @Config(shadows = ShadowPayTask.class)
    public void alipayResultCodesDecideWhatTheBuyerSees() throws Exception {
        BuyVipActivity vip = Robolectric.buildActivity(BuyVipActivity.class).setup().get();
        ListView list = vip.findViewById(R.id.listView);
        // Waits until three VIP options are loaded.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // A layout gives the list a size so that getChildAt returns rows; the row at index 1 is
        // the option bought below.
        list.layout(0, 0, 480, 2000);

        // 8000 (still processing) shows nothing; 6001 canceled; any other code failed.
        String[][] cases = {{"8000", null}, {"6001", vip.getString(R.string.pay_canceled)}, {"4000", vip.getString(R.string.pay_failed)}};
        // Each attempt must create exactly one order, so case i waits for i + 1 rows in orders and
        // for a new pay call.
        for (int i = 0; i < cases.length; i++) {
            ShadowPayTask.status = cases[i][0];
            list.getChildAt(1).findViewById(R.id.txt_operation).performClick();
            choosePay(0);
            int orders = i + 1;
            await(() -> servers.api.table("orders").size() == orders && ShadowPayTask.orderInfo != null);
            if (cases[i][1] != null) {
                String expected = cases[i][1];
                await(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
            }
            // The toast count must equal i: 8000 adds no toast, then 6001 and 4000 each add one,
            // giving 0, 1 and 2.
            assertEquals(i, ShadowToast.shownToastCount());
            assertFalse(vip.isFinishing());
            JSONObject order = servers.api.table("orders").get(i);
            // The order info passed to Alipay must carry this order's outTradeNo and a total_fee
            // of 30.0.
            assertTrue(ShadowPayTask.orderInfo.contains("out_trade_no=\"" + order.getString("outTradeNo") + "\""));
            assertTrue(ShadowPayTask.orderInfo.contains("total_fee=\"30.0\""));
            // Cleared so that the next await waits for a fresh pay call instead of seeing this
            // one's info.
            ShadowPayTask.orderInfo = null;
        }

        ShadowPayTask.status = "9000";
        list.getChildAt(1).findViewById(R.id.txt_operation).performClick();
        choosePay(0);
        // Status 9000 finishes the screen with the buy_vip_succeed toast and RESULT_OK.
        await(vip::isFinishing);
        assertEquals(vip.getString(R.string.buy_vip_succeed), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(vip).getResultCode());
    }

    @Test
    public void weChatPayBroadcastSucceedsOnlyOnSucceed() throws Exception {
        MySoftMoneyActivity gold = Robolectric.buildActivity(MySoftMoneyActivity.class).setup().get();
        GridView grid = gold.findViewById(R.id.gridView);
        // Waits for three gold packages before any broadcast is sent.
        await(() -> grid.getAdapter().getCount() == 3);

        gold.sendBroadcast(new Intent("com.selvidor.pay").putExtra("result", "failed"));
        await(() -> true);
        // A "failed" result shows no toast.
        assertEquals(0, ShadowToast.shownToastCount());

        // Paid elsewhere: the screen shows the balance the server reloads, not a sum of its own.
        row(servers.api.table("wallets"), "userId", 100001).put("gold", 360);
        gold.sendBroadcast(new Intent("com.selvidor.pay").putExtra("result", "succeed"));
        // The balance label must show the server's 360.
        await(() -> "360".equals(text(gold.getWindow().getDecorView(), R.id.txt_balance)));
        assertEquals("购买软妹币成功", ShadowToast.getTextOfLatestToast());
        gold.finish();
        // Result code 10018 is handed back when the gold screen finishes, the same code the last
        // test passes to GiveVipActivity.
        assertEquals(10018, shadowOf(gold).getResultCode());
    }

    @Test
    public void theServerDecidesWhetherGoldSuffices() throws Exception {
        GiveVipActivity give = WalletTest.giveVipTo(mei(), "hi");
        // Spent on another device after the list loaded: the app still thinks 300 is there.
        row(servers.api.table("wallets"), "userId", 100001).put("gold", 50);
        // The first row's purchase is tried against a cached balance that the server no longer
        // has.
        ListView list = give.findViewById(R.id.listView);
        list.getChildAt(0).findViewById(R.id.txt_operation).performClick();
        // The refusal shows as MySoftMoneyActivity being started, with gold still 50, user
        // 100002's level still 0 and the gift screen still open.
        await(() -> shadowOf(give).peekNextStartedActivity() != null);
        Intent recharge = shadowOf(give).getNextStartedActivity();
        assertEquals(MySoftMoneyActivity.class.getName(), recharge.getComponent().getClassName());
        assertEquals(50, row(servers.api.table("wallets"), "userId", 100001).getIntValue("gold"));
        assertEquals(0, servers.api.user(100002).getIntValue("level"));
        assertFalse(give.isFinishing());

        // Back from recharging with 10018: the balance is read again from the server.
        row(servers.api.table("wallets"), "userId", 100001).put("gold", 1050);
        // Returning 10018 from the recharge screen makes the balance load again, and the label
        // then shows the 1050 written just above.
        shadowOf(give).receiveResult(recharge, 10018, null);
        await(() -> "1050 gold coins".equals(text(give.getWindow().getDecorView(), R.id.txt_balance)));
    }
}

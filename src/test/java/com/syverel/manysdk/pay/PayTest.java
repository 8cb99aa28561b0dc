/*
 * Runs payments through the SDK against the user-centre server that the base class starts.
 * GameAPI.pay records each created order in ActionInfoDao's local table; it then either shows the
 * pay dialog or, for payWay "Google", starts a purchase activity for a result. payScreen and
 * unpaidOrder drive the dialog, and repair runs GameAPI.checkOrderId over the recorded orders.
 * Some tests switch PayTask and InAppBillingService to paid through static setters, and unpaid
 * sets them back after every test so that the paid state doesn't carry into the next one.
 */
package com.syverel.manysdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.vending.billing.InAppBillingService;
import com.syverel.manysdk.R;
import com.syverel.manysdk.UserCenterTestBase;
import com.syverel.manysdk.api.GameAPI;
import com.syverel.manysdk.db.ActionInfoDao;
import com.syverel.manysdk.db.OrderInfoBean;
import com.syverel.manysdk.listener.CheckOrderListener;
import com.syverel.manysdk.listener.PayListener;
import com.syverel.manysdk.model.ErrorInfo;
import com.syverel.manysdk.model.OrderInfo;
import com.syverel.manysdk.model.PayInfo;
import com.syverel.manysdk.model.PayResult;
import com.syverel.manysdk.ui.PayActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** Paying through the pay screens and the payment methods, and repairing recorded orders. */
public class PayTest extends UserCenterTestBase {

    /**
     * done holds once either callback has run. Each payment gets its own Paid, so one order's
     * result cannot end another order's wait.
     */
    private static class Paid implements PayListener {
        PayResult result;
        ErrorInfo error;

        boolean done() {
            return result != null || error != null;
        }

        @Override
        public void onPaySuccess(PayResult payResult) {
            result = payResult;
        }

        @Override
        public void onPayFailure(ErrorInfo errorInfo) {
            error = errorInfo;
        }
    }

    @After
    public void unpaid() {
        PayTask.setPaid(false);
        InAppBillingService.setPaid(false);
    }

    /**
     * Every order is the same product, priced 6. Tests pass "" to take the dialog path and
     * "Google" for the purchase-activity path.
     */
    private static PayInfo gems(String payWay) {
        PayInfo info = new PayInfo();
        info.productID = "gems_60";
        info.productName = "60 gems";
        info.productPrice = "6";
        info.payWay = payWay;
        return info;
    }

    /** Orders the gems and waits for the Chinese pay screen. */
    private Dialog payScreen(PayInfo info, Paid paid) {
        // The dialog shown before pay is kept so that the await can tell the new pay screen from
        // an earlier one. It also requires the pay button, which skips any other dialog shown
        // first.
        Dialog before = latestDialog();
        GameAPI.getInstance().pay(info, paid);
        await(() -> latestDialog() != before && latestDialog().findViewById(R.id.btn_pay_main_pay) != null);
        return latestDialog();
    }

    private String unpaidOrder() {
        PayInfo info = gems("");
        Paid paid = new Paid();
        // Backing out of the pay dialog leaves the order created and recorded but unpaid, and the
        // listener gets code 22; the method returns the orderID that pay wrote into info.
        click(payScreen(info, paid).getWindow().getDecorView(), R.id.btn_pay_main_back);
        assertEquals("22", paid.error.getError());
        return info.orderID;
    }

    @Test
    public void aliPayCancelsUnlessPaid() {
        silentLogin();
        PayInfo info = gems("");
        Paid paid = new Paid();
        Dialog screen = payScreen(info, paid);
        assertEquals("60 gems", ((TextView) screen.findViewById(R.id.tv_pay_main_itemname)).getText().toString());
        assertEquals("\u00a56", ((TextView) screen.findViewById(R.id.tv_pay_main_price)).getText().toString());
        // The order is already in the local table when the dialog shows, that is, before any
        // payment is tried.
        assertEquals(info.orderID, ActionInfoDao.getInstance(activity).findAll().get(0).getOrder_id());
        click(screen.getWindow().getDecorView(), R.id.btn_pay_main_pay);
        await(paid::done);
        // PayTask is unpaid by default, so the first attempt ends with code 22, the same code that
        // backing out gives.
        assertEquals("22", paid.error.getError());

        PayTask.setPaid(true);
        PayInfo second = gems("");
        Paid paidNow = new Paid();
        click(payScreen(second, paidNow).getWindow().getDecorView(), R.id.btn_pay_main_pay);
        await(paidNow::done);
        // With PayTask paid, the second order succeeds, and the result carries that second order's
        // id, not the first one's.
        assertEquals(second.orderID, paidNow.result.getOrderID());
    }

    @Test
    public void weChatAnswersThroughItsEntryActivityOnlyWhenInstalled() {
        silentLogin();
        Paid paid = new Paid();
        Dialog screen = payScreen(gems(""), paid);
        click(screen.getWindow().getDecorView(), R.id.rb_pay_main_weixin);
        click(screen.getWindow().getDecorView(), R.id.btn_pay_main_pay);
        // Without the WeChat package the click fails at once with code 101010; click has already
        // idled the looper, so no await is needed.
        assertEquals("101010", paid.error.getError());

        install("com.tencent.mm");
        Paid again = new Paid();
        screen = payScreen(gems(""), again);
        click(screen.getWindow().getDecorView(), R.id.rb_pay_main_weixin);
        click(screen.getWindow().getDecorView(), R.id.btn_pay_main_pay);
        // With the package installed, the click starts an entry activity instead. Building it from
        // that intent makes it report code 22 to the listener and finish itself.
        Activity entry = startedActivity(WXPayEntryActivity.class);
        assertEquals("com.syverel.bit.wxapi.WXPayEntryActivity", entry.getIntent().getComponent().getClassName());
        assertEquals("22", again.error.getError());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void thePayActivityTellsTheCallerWhenAliPayIsNotInstalled() {
        silentLogin();
        Paid paid = new Paid();
        payScreen(gems(""), paid);
        // Built directly rather than from an intent the SDK sent, yet its pay click still reports
        // code 21 to the Paid that was given to payScreen above.
        PayActivity screen = Robolectric.buildActivity(PayActivity.class).setup().get();
        click(screen.getWindow().getDecorView(), R.id.btn_pay_main_pay);
        assertEquals("21", paid.error.getError());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void googlePlayIsCheckedAtTheServerWhenPaid() {
        silentLogin();
        Paid paid = new Paid();
        GameAPI.getInstance().pay(gems("Google"), paid);
        // The Google path starts an activity for a result instead of showing a dialog. peek leaves
        // the request in place, so that answerPurchase can take it.
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        answerPurchase();
        // No await is needed: with InAppBillingService unpaid, code 22 has already arrived by the
        // time answerPurchase returns.
        assertEquals("22", paid.error.getError());

        InAppBillingService.setPaid(true);
        PayInfo info = gems("Google");
        Paid paidNow = new Paid();
        GameAPI.getInstance().pay(info, paidNow);
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        answerPurchase();
        await(paidNow::done);
        assertEquals(info.orderID, paidNow.result.getOrderID());
        // Both orders are still recorded, so repair(2) waits for two reports. The unpaid first
        // order comes back through onCheckFailure and the paid one through onCheckSuccess.
        assertEquals(List.of(info.orderID + "/gems_60"), repair(2));
    }

    @Test
    public void payNeedsALoginAndAPayMethodAndTheBackButtonCancels() {
        Paid paid = new Paid();
        GameAPI.getInstance().pay(gems(""), paid);
        // Without a login, pay fails with code 21 before any order is recorded, as the empty table
        // shows. error is cleared so that the next call's code can be checked on its own.
        assertEquals("21", paid.error.getError());
        paid.error = null;
        assertTrue(ActionInfoDao.getInstance(activity).findAll().isEmpty());

        PayInfo info = gems("");
        info.payChannel = 99;
        // Calling PayManager directly, with payChannel 99, fails with the same code 21.
        PayManager.getInstance().pay(info, paid);
        assertEquals("21", paid.error.getError());

        silentLogin();
        assertTrue(unpaidOrder() != null);
    }

    @Test
    public void twoOrdersPlacedTogetherEachKeepTheirOwnOrderId() {
        silentLogin();
        PayInfo first = gems("");
        PayInfo second = gems("");
        GameAPI.getInstance().pay(first, new Paid());
        // Idling between the two calls lets the first pay's queued work run before the second
        // begins. The two orders must still end up with different ids.
        shadowOf(Looper.getMainLooper()).idle();
        GameAPI.getInstance().pay(second, new Paid());
        await(() -> ActionInfoDao.getInstance(activity).findAll().size() == 2);
        assertNotNull(first.orderID);
        assertNotEquals(first.orderID, second.orderID);
    }

    @Test
    public void anOrderThatCannotBeCreatedFailsQuietlyWithoutAListener() throws Exception {
        silentLogin();
        server.stop();
        // A null listener must not throw when the order request fails against the stopped server.
        GameAPI.getInstance().pay(gems(""), null);
        shadowOf(Looper.getMainLooper()).idle();
        // Waits for the refused order's answer to reach the main looper, then runs it.
        long end = System.currentTimeMillis() + 10000;
        // isIdle stays true until the failed request's callback is posted, so the loop sleeps in
        // 10 ms steps. Unlike await, reaching the ten-second limit doesn't fail the test here.
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // No order is recorded when the server never created one.
        assertTrue(ActionInfoDao.getInstance(activity).findAll().isEmpty());
    }

    /** Runs the order repair until it has reported the given number of orders; answers the repaired ones. */
    private static List<String> repair(int reported) {
        // repaired collects "order/product" strings from onCheckSuccess. unpaid only counts
        // failures, so the await can tell when reported callbacks have arrived in total. Fewer
        // callbacks make await time out.
        final List<String> repaired = new ArrayList<>();
        final List<ErrorInfo> unpaid = new ArrayList<>();
        GameAPI.getInstance().checkOrderId(new CheckOrderListener() {
            @Override
            public void onCheckSuccess(OrderInfo info) {
                repaired.add(info.getOrder_id() + "/" + info.getProduct_id());
            }

            @Override
            public void onCheckFailure(ErrorInfo error) {
                unpaid.add(error);
            }
        });
        await(() -> repaired.size() + unpaid.size() == reported);
        return repaired;
    }

    @Test
    public void orderRepairReportsPaidUndeliveredOrdersAndForgetsSettledOnes() {
        silentLogin();
        String undelivered = unpaidOrder();
        String delivered = unpaidOrder();
        String unpaid = unpaidOrder();
        String stale = unpaidOrder();
        // Of four recorded orders, the server marks one paid, marks one paid and delivered, and
        // leaves one unpaid. The fourth order's local time is moved back 3 * 24 * 3600 = 259200
        // seconds.
        server.markOrderPaid(undelivered);
        server.markOrderPaid(delivered);
        server.markOrderDelivered(delivered);
        ActionInfoDao.getInstance(activity).update(stale, String.valueOf(System.currentTimeMillis() / 1000 - 3 * 24 * 3600));

        // Four orders give only three callbacks, and the single success is the paid, undelivered
        // one.
        assertEquals(List.of(undelivered + "/gems_60"), repair(3));
        ActionInfoDao orders = ActionInfoDao.getInstance(activity);
        // Afterwards only the unpaid order is still in the table; the repaired, delivered and
        // three-day-old ones are gone.
        assertEquals(1, orders.findAll().size());
        assertEquals(unpaid, orders.findAll().get(0).getOrder_id());
        assertNull(orders.find(stale));
    }

    @Test
    public void anOrderLogThatFailsToOpenIsFreeForTheNextCall() throws Exception {
        // getInstance runs before the database path is blocked, so the failing call and the call
        // that follows use the same ActionInfoDao.
        ActionInfoDao orders = ActionInfoDao.getInstance(activity);
        File file = activity.getDatabasePath("aqy.db");
        SQLiteDatabase.deleteDatabase(file);
        // A directory at the database's path makes opening it fail. The save runs on its own
        // thread, where its exception is caught and kept for the check below.
        assertTrue(file.mkdirs());
        RuntimeException[] failed = new RuntimeException[1];
        Thread saver = new Thread(() -> {
            try {
                orders.add("o1", "1");
            } catch (RuntimeException e) {
                failed[0] = e;
            }
        });
        saver.start();
        saver.join();
        assertNotNull(failed[0]);
        assertTrue(file.delete());

        FutureTask<List<OrderInfoBean>> all = new FutureTask<>(orders::findAll);
        new Thread(all).start();
        // With the directory removed, findAll on another thread must return an empty list. get
        // throws TimeoutException if findAll is still blocked after five seconds.
        assertTrue(all.get(5, TimeUnit.SECONDS).isEmpty());
    }

    @Test
    public void orderRepairReportsAnOrderItCannotReach() {
        silentLogin();
        String order = unpaidOrder();
        // The order is recorded before the server stops, so checkOrderId has a local order to ask
        // about and can fail only on the network.
        server.stop();
        final List<ErrorInfo> failed = new ArrayList<>();
        GameAPI.getInstance().checkOrderId(new CheckOrderListener() {
            @Override
            public void onCheckSuccess(OrderInfo info) {
            }

            @Override
            public void onCheckFailure(ErrorInfo error) {
                failed.add(error);
            }
        });
        await(() -> !failed.isEmpty());
        assertEquals(ErrorInfo.getNetworkError().getError(), failed.get(0).getError());
        // An order that could not be checked stays in the local table for a later repair.
        assertEquals(order, ActionInfoDao.getInstance(activity).findAll().get(0).getOrder_id());
    }
}

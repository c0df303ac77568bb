package com.selrorex.iosdev.yunlin.Activity.PersonUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selrorex.iosdev.yunlin.Activity.PersonUser.Recharge.RechageActivity;
import com.selrorex.iosdev.yunlin.Activity.PinSearchLibrary.PinSearchConfirmOrderAct;
import com.selrorex.iosdev.yunlin.Activity.PinSearchLibrary.PinSearchHistoryEvaluate;
import com.selrorex.iosdev.yunlin.Activity.PinSearchLibrary.PinSearchHistoryTimeOut;
import com.selrorex.iosdev.yunlin.Activity.TradeHall.WaitTradeHallActivity;
import com.selrorex.iosdev.yunlin.AppTestBase;
import com.selrorex.iosdev.yunlin.Main.MainActivity;
import com.selrorex.iosdev.yunlin.NetData.UserLogin;
import com.selrorex.iosdev.yunlin.R;
import com.selrorex.iosdev.yunlin.Request.OkHttpUtils;
import com.selrorex.iosdev.yunlin.Tools.Tool;
import com.selrorex.iosdev.yunlin.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import yunlinserver.YunlinServer;

public class AccountTest extends AppTestBase {

    /** A signed-in user whose filing was approved, on the account page. */
    private static PersonUserAccount accountPage(String phone, int integral, int gold, int food) throws Exception {
        installWeChat();
        signIn(phone, "acct-" + phone);
        YunlinServer.Account account = server.account(phone);
        account.userInfo.put("verifyStatus", 4);
        server.charge(account, "integral", integral, "RECHARGE", "充值");
        server.charge(account, "gold", gold, "INCOME", "推广收入");
        server.charge(account, "food", food, "RECHARGE", "充值");
        MainActivity home = home();
        drawer(home, "我的账户");
        return next(home, PersonUserAccount.class);
    }

    /**
     * Reads the value line of the balance block with the given id.
     */
    private static String value(Activity a, int id) {
        return ((TextView) a.findViewById(id).findViewById(R.id.value)).getText().toString();
    }

    @Test
    public void theAccountShowsTheBalancesAndTheirExplanations() throws Exception {
        PersonUserAccount page = accountPage("13300000001", 30, 5, 20);
        waitFor("the balances", () -> "30".equals(value(page, R.id.integral)) && "5".equals(value(page, R.id.gold)) && "20".equals(value(page, R.id.food)));
        assertEquals("13300000001", ((TextView) page.findViewById(R.id.username)).getText().toString());
        assertEquals("狗粮", ((TextView) page.findViewById(R.id.food).findViewById(R.id.title)).getText().toString());
        // The button row shows only for an approved filing, which accountPage sets.
        assertEquals(View.VISIBLE, page.findViewById(R.id.showbuttonviews).getVisibility());
        click(page, R.id.food);
        assertEquals(page.getString(R.string.food_description), String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }

    @Test
    public void signingInTwiceOnOneDayGivesTheBonusOnce() throws Exception {
        PersonUserAccount page = accountPage("13300000002", 0, 0, 0);
        waitFor("the account", () -> page.findViewById(R.id.signbtnlayout).getVisibility() == View.VISIBLE);
        click(page, R.id.signbutton);
        waitFor("the bonus", () -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("签到成功"));
        click(page, R.id.signbutton);
        waitFor("the refusal", () -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
        // The user starts at 0 integral, so after two sign-ins the balance equals exactly one
        // bonus.
        assertEquals(YunlinServer.SIGN_BONUS, server.account("13300000002").userAsset.get("integral"));
    }

    private static RechageActivity rechargePage(PersonUserAccount page) throws Exception {
        waitFor("the account", () -> page.findViewById(R.id.showbuttonviews).getVisibility() == View.VISIBLE);
        click(page, R.id.recharge_btn);
        return next(page, RechageActivity.class);
    }

    /**
     * Taps the amount cell at this index in the amount grid.
     */
    private static void pickAmount(RechageActivity recharge, int index) {
        RecyclerView grid = recharge.findViewById(R.id.payrecyler);
        tap(grid.getChildAt(index));
    }

    @Test
    public void aConfirmedWeChatRechargeRaisesTheBalanceAndShowsInTheTradeHistory() throws Exception {
        PersonUserAccount page = accountPage("13300000003", 0, 0, 0);
        RechageActivity recharge = rechargePage(page);
        // No amount picked yet, so the recharge is refused.
        click(recharge, R.id.rechargebtn);
        assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());

        // The second amount raises a balance of 0 to 100.
        pickAmount(recharge, 1);
        click(recharge, R.id.rechargebtn);
        String prepayId = requestToWeChat().getString("_wxapi_payreq_prepayid");
        // The server marks the order paid before WeChat's success reply arrives, so the balance is
        // already raised when the app reads it after the reply.
        assertTrue(server.confirmPaid(prepayId));
        PayResp paid = new PayResp();
        paid.errCode = 0;
        paid.prepayId = prepayId;
        replyFromWeChat(paid, WXPayEntryActivity.class);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // Moves the main looper clock two seconds on, so work posted with a delay after the
        // success toast runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TextView balance = recharge.findViewById(R.id.currentintegnumber);
        waitFor("the new balance", () -> "100".equals(balance.getText().toString()));

        click(recharge, R.id.backupbutton);
        click(page, R.id.trade_btn);
        TradeHistoryActivity trades = next(page, TradeHistoryActivity.class);
        RecyclerView rows = trades.findViewById(R.id.recycler_view_tradelog);
        waitFor("the rows", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0 && rows.getChildCount() > 0);
        // Row 0 must be this recharge.
        String row = ((TextView) rows.getChildAt(0).findViewById(R.id.item_action_amount_curr)).getText().toString();
        assertTrue(row, row.contains("充值") && row.contains("100") && row.contains("积分"));
    }

    @Test
    public void theTradeHistoryAddsItsNextPageBelowTheFirst() throws Exception {
        PersonUserAccount page = accountPage("13300000009", 1, 1, 1);
        // With the three charges from accountPage, these nine make 12 trade rows: 10 on the first
        // page and 2 on the second.
        for (int i = 0; i < 9; i++) {
            server.charge(server.account("13300000009"), "integral", 1, "GIVE", "赠送");
        }
        click(page, R.id.trade_btn);
        TradeHistoryActivity trades = next(page, TradeHistoryActivity.class);
        RecyclerView rows = trades.findViewById(R.id.recycler_view_tradelog);
        waitFor("the first page", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 10 && rows.getChildCount() > 0);
        // Scrolls to the last row of the first page, so the drag below acts at the bottom of the
        // list and loads the next page.
        rows.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idle();
        dragUp(trades.findViewById(R.id.refreshLayout));
        waitFor("the second page", () -> rows.getAdapter().getItemCount() == 12);
    }

    @Test
    public void aCancelledRechargeLeavesTheBalance() throws Exception {
        PersonUserAccount page = accountPage("13300000004", 7, 0, 0);
        RechageActivity recharge = rechargePage(page);
        pickAmount(recharge, 0);
        click(recharge, R.id.rechargebtn);
        String prepayId = requestToWeChat().getString("_wxapi_payreq_prepayid");
        PayResp cancelled = new PayResp();
        cancelled.errCode = PayResp.ErrCode.ERR_USER_CANCEL;
        cancelled.prepayId = prepayId;
        replyFromWeChat(cancelled, WXPayEntryActivity.class);
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        // A cancelled payment leaves the order unpaid and the integral at the 7 it started with.
        assertEquals("UNPAID", server.paymentOrder(prepayId).get("status"));
        assertEquals(7, server.account("13300000004").userAsset.get("integral"));
    }

    @Test
    public void theDepositIsShownAndTakenOut() throws Exception {
        signIn("13300000005", "acct-fee");
        YunlinServer.Account account = server.account("13300000005");
        server.charge(account, "deposit", 200, "RECHARGE", "移动支付开通押金");
        MainActivity home = home();
        drawer(home, "我的押金");
        DepositActivity deposit = next(home, DepositActivity.class);
        waitFor("the deposit", () -> "200".equals(((TextView) deposit.findViewById(R.id.moneylabel)).getText().toString()));
        click(deposit, R.id.backmoney_btn);
        // The take-out dialog's view is the entry field for the account that receives the deposit.
        android.app.AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(input).getView()).setText("alipay@example.com");
        tap(input.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        waitFor("the take-out", () -> "押金退还申请已提交".equals(ShadowToast.getTextOfLatestToast()));
        // Taking the deposit out sets it to 0 on the server.
        assertEquals(0, account.userAsset.get("deposit"));

        drawer(home, "我的押金");
        DepositActivity again = next(home, DepositActivity.class);
        waitFor("the empty deposit", () -> "0".equals(((TextView) again.findViewById(R.id.moneylabel)).getText().toString()));
        assertEquals("押金已退还", ((TextView) again.findViewById(R.id.mydepositlabel)).getText().toString());
    }

    /** Posts a demand as the app does and returns its id. */
    private static String demand(UserLogin user, String vin) throws Exception {
        Map<String, String> form = new HashMap<>();
        form.put("carModelName", "迈腾");
        form.put("vin", vin);
        form.put("categoryId", "3");
        String reply = OkHttpUtils.getInstance().postAuthFormImageBackCode(Tool.requestUrl("demand"), user.getAccess_token(), form, null, null);
        return com.obreria.wuji.ziruroom.ziru.Entity.JsonUtil.fromJson(reply, com.selrorex.iosdev.yunlin.NetData.DemandAction.class).getId();
    }

    @Test
    public void theSearchHistoryListsTheDemandsAndOpensEachByItsStatus() throws Exception {
        UserLogin user = signIn("13300000006", "acct-hist");
        // The user is given a food balance before any demand is paid.
        server.charge(server.account("13300000006"), "food", 100, "RECHARGE", "充值");
        // Reuses the expert account if it already exists and adds it only when it is missing.
        YunlinServer.Account expert = server.account("13399999999") != null ? server.account("13399999999") : server.addAccount("13399999999", "x");
        // Three demands in three states. The first has no offer, the second has an offer waiting,
        // and the third is agreed, paid and reported.
        String waiting = demand(user, "VIN00000000000001");
        String offered = demand(user, "VIN00000000000002");
        server.offer(offered, expert, 10, 5, "ok");
        String handled = demand(user, "VIN00000000000003");
        server.offer(handled, expert, 10, 5, "ok");
        // Agree and pay are posted as the user, with the user's token.
        OkHttpUtils.getInstance().postAuthS(Tool.requestUrl("demand/action"), "{\"id\":\"" + handled + "\",\"action\":\"agree\"}", user.getAccess_token());
        OkHttpUtils.getInstance().postAuthS(Tool.requestUrl("demand/action"), "{\"id\":\"" + handled + "\",\"action\":\"pay\"}", user.getAccess_token());
        server.report(handled, true, "1234", "ok");

        MainActivity home = home();
        drawer(home, "查询记录");
        SearchHistoryActivity history = next(home, SearchHistoryActivity.class);
        RecyclerView rows = history.findViewById(R.id.recycler_view_searchlog);
        // the screen loads its page twice (onCreate, onPostResume); the rows are tapped once the second load shows
        waitFor("both loads", () -> ShadowLog.getLogsForTag("devlog").stream().filter(log -> log.msg.contains("fetchDemandPage--->data")).count() == 2);
        Thread.sleep(50); // each reply is posted to the screen just after its log line
        // No message may still be pending on the screen's handler, or the adapter could change
        // under the taps.
        waitFor("the demands", () -> !history.uihandler.hasMessages(0) && rows.getAdapter().getItemCount() == 3 && rows.getChildCount() == 3);
        // The rows list the newest demand first: handled, then offered, then waiting. Each status
        // opens its own screen.
        Class<?>[] expected = {PinSearchHistoryEvaluate.class, PinSearchConfirmOrderAct.class, WaitTradeHallActivity.class};
        for (int i = 0; i < 3; i++) {
            tap(rows.getChildAt(i).findViewById(R.id.tradelog_container));
            // Taking the started intent off the queue leaves each pass of the loop only its own
            // tap's intent.
            Intent started = shadowOf(history).getNextStartedActivity();
            assertEquals(expected[i].getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void aHandlingTimeThatRanOutOffersOnlyTheRatingOnTheTimeoutPage() throws Exception {
        UserLogin user = signIn("13300000007", "acct-late");
        server.charge(server.account("13300000007"), "food", 100, "RECHARGE", "充值");
        YunlinServer.Account expert = server.account("13399999998") != null ? server.account("13399999998") : server.addAccount("13399999998", "x");
        String late = demand(user, "VIN00000000000004");
        // A handling time of 0 has already run out when the demand is listed.
        server.offer(late, expert, 10, 0, "ok");
        OkHttpUtils.getInstance().postAuthS(Tool.requestUrl("demand/action"), "{\"id\":\"" + late + "\",\"action\":\"agree\"}", user.getAccess_token());
        OkHttpUtils.getInstance().postAuthS(Tool.requestUrl("demand/action"), "{\"id\":\"" + late + "\",\"action\":\"pay\"}", user.getAccess_token());

        MainActivity home = home();
        drawer(home, "查询记录");
        SearchHistoryActivity history = next(home, SearchHistoryActivity.class);
        RecyclerView rows = history.findViewById(R.id.recycler_view_searchlog);
        waitFor("the demand", () -> rows.getChildCount() == 1);
        tap(rows.getChildAt(0).findViewById(R.id.tradelog_container));
        PinSearchHistoryTimeOut timeout = next(history, PinSearchHistoryTimeOut.class);
        assertEquals(timeout.getString(R.string.handle_timeout_msg), ((TextView) timeout.findViewById(R.id.timeout_msg)).getText().toString());
        // After a timeout the retry and cancel buttons are hidden, so only the rating is left.
        assertFalse(timeout.findViewById(R.id.retry_orders_btn).isShown());
        assertFalse(timeout.findViewById(R.id.cancel_order_btn).isShown());
        click(timeout, R.id.llayout_haopin);
        click(timeout, R.id.submit_evaluate);
        waitFor("the rating", timeout::isFinishing);
        // The good rating is stored as a score of 10.
        assertEquals(10, server.demand(late).get("score"));
    }
}

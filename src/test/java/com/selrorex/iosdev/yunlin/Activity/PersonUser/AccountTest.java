package com.selrorex.iosdev.yunlin.Activity.PersonUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selrorex.iosdev.yunlin.Activity.LockSmith.PinSearchResultActivity;
import com.selrorex.iosdev.yunlin.Activity.PersonUser.Recharge.RechageActivity;
import com.selrorex.iosdev.yunlin.Activity.PinSearchLibrary.PinSearchConfirmOrderAct;
import com.selrorex.iosdev.yunlin.Activity.PinSearchLibrary.PinSearchHistoryEvaluate;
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
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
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
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_gallery, 0);
        return next(home, PersonUserAccount.class);
    }

    private static String value(Activity a, int id) {
        return ((TextView) a.findViewById(id).findViewById(R.id.value)).getText().toString();
    }

    @Test
    public void theAccountShowsTheBalancesAndTheirExplanations() throws Exception {
        PersonUserAccount page = accountPage("13300000001", 30, 5, 20);
        waitFor("the balances", () -> "30".equals(value(page, R.id.integral)) && "5".equals(value(page, R.id.gold)) && "20".equals(value(page, R.id.food)));
        assertEquals("13300000001", ((TextView) page.findViewById(R.id.username)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.showbuttonviews).getVisibility());
        page.findViewById(R.id.food).performClick();
        assertEquals(page.getString(R.string.food_description), String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }

    @Test
    public void signingInTwiceOnOneDayGivesTheBonusOnce() throws Exception {
        PersonUserAccount page = accountPage("13300000002", 0, 0, 0);
        waitFor("the account", () -> page.findViewById(R.id.signbtnlayout).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.signbutton).performClick();
        waitFor("the bonus", () -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("签到成功"));
        page.findViewById(R.id.signbutton).performClick();
        waitFor("the refusal", () -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(YunlinServer.SIGN_BONUS, server.account("13300000002").userAsset.get("integral"));
    }

    private static RechageActivity rechargePage(PersonUserAccount page) throws Exception {
        waitFor("the account", () -> page.findViewById(R.id.showbuttonviews).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.recharge_btn).performClick();
        return next(page, RechageActivity.class);
    }

    private static void pickAmount(RechageActivity recharge, int index) {
        RecyclerView grid = recharge.findViewById(R.id.payrecyler);
        layOut(grid);
        grid.getChildAt(index).performClick();
    }

    @Test
    public void aConfirmedWeChatRechargeRaisesTheBalanceAndShowsInTheTradeHistory() throws Exception {
        PersonUserAccount page = accountPage("13300000003", 0, 0, 0);
        RechageActivity recharge = rechargePage(page);
        recharge.findViewById(R.id.rechargebtn).performClick();
        assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());

        pickAmount(recharge, 1);
        recharge.findViewById(R.id.rechargebtn).performClick();
        String prepayId = requestToWeChat().getString("_wxapi_payreq_prepayid");
        assertTrue(server.confirmPaid(prepayId));
        PayResp paid = new PayResp();
        paid.errCode = 0;
        paid.prepayId = prepayId;
        replyFromWeChat(paid, WXPayEntryActivity.class);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TextView balance = recharge.findViewById(R.id.currentintegnumber);
        waitFor("the new balance", () -> "100".equals(balance.getText().toString()));

        recharge.finish();
        page.findViewById(R.id.trade_btn).performClick();
        TradeHistoryActivity trades = next(page, TradeHistoryActivity.class);
        RecyclerView rows = trades.findViewById(R.id.recycler_view_tradelog);
        waitFor("the rows", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        layOut(rows);
        String row = ((TextView) rows.getChildAt(0).findViewById(R.id.item_action_amount_curr)).getText().toString();
        assertTrue(row, row.contains("充值") && row.contains("100") && row.contains("积分"));
    }

    @Test
    public void aCancelledRechargeLeavesTheBalance() throws Exception {
        PersonUserAccount page = accountPage("13300000004", 7, 0, 0);
        RechageActivity recharge = rechargePage(page);
        pickAmount(recharge, 0);
        recharge.findViewById(R.id.rechargebtn).performClick();
        String prepayId = requestToWeChat().getString("_wxapi_payreq_prepayid");
        PayResp cancelled = new PayResp();
        cancelled.errCode = PayResp.ErrCode.ERR_USER_CANCEL;
        cancelled.prepayId = prepayId;
        replyFromWeChat(cancelled, WXPayEntryActivity.class);
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        assertEquals("UNPAID", server.paymentOrder(prepayId).get("status"));
        assertEquals(7, server.account("13300000004").userAsset.get("integral"));
    }

    @Test
    public void theActivationFeeIsPaidAndTheDepositAskedBack() throws Exception {
        installWeChat();
        signIn("13300000005", "acct-fee");
        String[] fee = OkHttpUtils.getInstance().getAutos(Tool.requestUrl("account/mobile/activate/fee"), null,
                com.obreria.wuji.ziruroom.ziru.Entity.JsonUtil.fromJson(com.selrorex.iosdev.yunlin.SaveLocal.SpUtils.getString(
                        org.robolectric.RuntimeEnvironment.getApplication(), "yunlinloginmessage", null), UserLogin.class).getAccess_token());
        FeeActivity feePage = Robolectric.buildActivity(FeeActivity.class, new Intent().putExtra("fee", fee[1])).setup().get();
        assertEquals("200", ((TextView) feePage.findViewById(R.id.feemoneylabel)).getText().toString());
        feePage.findViewById(R.id.fee_btn).performClick();
        String prepayId = requestToWeChat().getString("_wxapi_payreq_prepayid");
        assertTrue(server.confirmPaid(prepayId));
        PayResp paid = new PayResp();
        paid.errCode = 0;
        replyFromWeChat(paid, WXPayEntryActivity.class);
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
        assertTrue(server.account("13300000005").mobileActivated);

        DepositActivity deposit = Robolectric.setupActivity(DepositActivity.class);
        waitFor("the fee", () -> "200".equals(((TextView) deposit.findViewById(R.id.moneylabel)).getText().toString()));
        deposit.findViewById(R.id.backmoney_btn).performClick();
        android.app.AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(input).getView()).setText("alipay@example.com");
        input.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the take-out", () -> "押金退还申请已提交".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.account("13300000005").userAsset.get("deposit"));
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
        server.charge(server.account("13300000006"), "food", 100, "RECHARGE", "充值");
        YunlinServer.Account expert = server.account("13399999999") != null ? server.account("13399999999") : server.addAccount("13399999999", "x");
        String waiting = demand(user, "VIN00000000000001");
        String offered = demand(user, "VIN00000000000002");
        server.offer(offered, expert, 10, 5, "ok");
        String handled = demand(user, "VIN00000000000003");
        server.offer(handled, expert, 10, 5, "ok");
        OkHttpUtils.getInstance().postAuthS(Tool.requestUrl("demand/action"), "{\"id\":\"" + handled + "\",\"action\":\"agree\"}", user.getAccess_token());
        OkHttpUtils.getInstance().postAuthS(Tool.requestUrl("demand/action"), "{\"id\":\"" + handled + "\",\"action\":\"pay\"}", user.getAccess_token());
        server.report(handled, true, "1234", "ok");

        SearchHistoryActivity history = Robolectric.setupActivity(SearchHistoryActivity.class);
        RecyclerView rows = history.findViewById(R.id.recycler_view_searchlog);
        waitFor("the demands", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);
        Class<?>[] expected = {PinSearchHistoryEvaluate.class, PinSearchConfirmOrderAct.class, WaitTradeHallActivity.class};
        for (int i = 0; i < 3; i++) {
            layOut(rows);
            rows.getChildAt(i).findViewById(R.id.tradelog_container).performClick();
            Intent started = shadowOf(history).getNextStartedActivity();
            assertEquals(expected[i].getName(), started.getComponent().getClassName());
        }
    }
}

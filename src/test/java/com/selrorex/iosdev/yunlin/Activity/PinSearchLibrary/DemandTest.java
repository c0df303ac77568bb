package com.selrorex.iosdev.yunlin.Activity.PinSearchLibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrorex.iosdev.yunlin.Activity.LockSmith.PINFindActivity;
import com.selrorex.iosdev.yunlin.Activity.LockSmith.PinTreeActivity;
import com.selrorex.iosdev.yunlin.Activity.LockSmith.PinSearchFailNoServerActivity;
import com.selrorex.iosdev.yunlin.Activity.LockSmith.PinSearchResultActivity;
import com.selrorex.iosdev.yunlin.Activity.TradeHall.WaitTradeHallActivity;
import com.selrorex.iosdev.yunlin.AppTestBase;
import com.selrorex.iosdev.yunlin.Main.MainActivity;
import com.selrorex.iosdev.yunlin.NetData.UserLogin;
import com.selrorex.iosdev.yunlin.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;

import yunlinserver.YunlinServer;

/**
 * Each test signs in with its own phone number because all tests in a class share one server, so
 * onlyDemand's count of one holds for every test.
 */
public class DemandTest extends AppTestBase {

    /** The signed-in owner on the home screen, connected to the push hub. */
    private static MainActivity ownerHome(String phone, int food) throws Exception {
        // The password is derived from the phone, e.g. "pass-13510000001", and is sent only when
        // signIn has to create the account.
        UserLogin user = signIn(phone, "pass-" + phone);
        // Zero skips the recharge, so the account keeps whatever balance the server gave it.
        if (food > 0) {
            server.charge(server.account(phone), "food", food, "RECHARGE", "充值");
        }
        MainActivity home = home();
        // The broadcast is what connects the push hub, and offers and results only arrive as
        // pushes. The wait needs exactly one open connection, so a second connection also times
        // out.
        connectivityReturns();
        waitFor("the push connection", () -> server.openPushConnections(user.getId()) == 1);
        return home;
    }

    /**
     * Clicking the field opens a list dialog, and the index must be a row the dialog shows.
     */
    private static void pick(Activity a, int id, int index) {
        click(a, id);
        tapRow(ShadowAlertDialog.getLatestAlertDialog().getListView(), index);
    }

    /** Fills the form as a user does and sends it: the waiting page opens. */
    private static WaitTradeHallActivity send(PinSearchActivity form, int model, boolean withPhoto) throws Exception {
        // On the "本田" platform, model 1 and year row 10 give "思域" and "2009", as the first test
        // asserts.
        pick(form, R.id.carmodeledittext, model);
        pick(form, R.id.yearedittext, 10);
        type(form, R.id.carmodeledit, "WVWZZZ3CZ9E123456");
        type(form, R.id.help_remarks, "全部钥匙丢失");
        type(form, R.id.telephone, "13512345678");
        if (withPhoto) {
            File photo = new File(form.getCacheDir(), "dash.png");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ImageView shown = form.findViewById(R.id.backgroundimageview);
            // The drawable is kept from before the tap so the wait below can tell the picked photo
            // from the one already shown.
            android.graphics.drawable.Drawable placeholder = shown.getDrawable();
            tap(shown);
            Intent chooser = shadowOf(form).getNextStartedActivityForResult().intent;
            // The chooser is recorded in both started queues. Draining the plain one keeps next()
            // from taking the chooser for the waiting page.
            shadowOf(form).getNextStartedActivity();
            shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            // The picked file is decoded off the main thread, so the image is shown only after
            // some polling.
            waitFor("the photo", () -> shown.getDrawable() instanceof BitmapDrawable && shown.getDrawable() != placeholder);
        }
        click(form, R.id.pinsearchbtn);
        return next(form, WaitTradeHallActivity.class);
    }

    /** Goes from the home screen through the platforms and the form to the waiting page. */
    private static WaitTradeHallActivity postDemand(MainActivity home, boolean withPhoto) throws Exception {
        tap(homeTab(home, 0).findViewById(R.id.pinsearchrelaput));
        PINFindActivity platforms = next(home, PINFindActivity.class);
        tap(cell(platforms, "本田"));
        return send(next(platforms, PinSearchActivity.class), 1, withPhoto);
    }

    /**
     * Asserts that exactly one demand exists, then returns it. This relies on the phone being
     * unique to the test.
     */
    private static Map<String, Object> onlyDemand(String phone) {
        assertEquals(1, server.demandsOf(server.account(phone)).size());
        return server.demandsOf(server.account(phone)).get(0);
    }

    private static YunlinServer.Account expert(String phone) {
        // The expert's phone is shared by every test on the shared server, so the account is
        // reused once it exists.
        YunlinServer.Account expert = server.account(phone) != null ? server.account(phone) : server.addAccount(phone, "expert");
        expert.userInfo.put("realName", "王师傅");
        expert.userInfo.put("companyName", "云林锁业");
        return expert;
    }

    /** The expert's offer arrives as a push and the home screen opens the confirm page. */
    private static PinSearchConfirmOrderAct offered(MainActivity home, WaitTradeHallActivity waiting, String demandId, int amount) throws Exception {
        // The remark "可以处理" comes back on the pay page. The confirm page is started by the home
        // screen, which receives the push, not by the waiting page.
        server.offer(demandId, expert("13599999999"), amount, 20, "可以处理");
        PinSearchConfirmOrderAct confirm = next(home, PinSearchConfirmOrderAct.class);
        waitFor("the waiting page to close", waiting::isFinishing);
        assertEquals(String.valueOf(amount), ((TextView) confirm.findViewById(R.id.amount_values)).getText().toString());
        return confirm;
    }

    /** Agrees to the offer, which opens the pay page. */
    private static PinSearchPayActivity agree(PinSearchConfirmOrderAct confirm) throws Exception {
        click(confirm, R.id.accept_order);
        return next(confirm, PinSearchPayActivity.class);
    }

    @Test
    public void aDemandIsOfferedPaidHandledShownAndRated() throws Exception {
        // Recharging 100 and paying the offer of 30 leaves 70, as asserted after payment.
        MainActivity home = ownerHome("13510000001", 100);
        WaitTradeHallActivity waiting = postDemand(home, true);
        Map<String, Object> demand = onlyDemand("13510000001");
        assertEquals("WVWZZZ3CZ9E123456", demand.get("vin"));
        assertEquals("思域", demand.get("carModelName"));
        assertEquals("2009", demand.get("year"));
        assertTrue(server.demand((String) demand.get("id")) != null);
        // A non-empty image body shows that the photo was uploaded with the demand.
        assertTrue(yunlinserverPhoto((String) demand.get("id")) > 0);

        PinSearchConfirmOrderAct confirm = offered(home, waiting, (String) demand.get("id"), 30);
        PinSearchPayActivity pay = agree(confirm);
        assertEquals("可以处理", ((TextView) pay.findViewById(R.id.remarks_value)).getText().toString());
        assertEquals("13512345678", ((TextView) pay.findViewById(R.id.phonenum_value)).getText().toString());
        click(pay, R.id.pay_order_btn);
        PinSearchOrderHandlerAct handling = next(pay, PinSearchOrderHandlerAct.class);
        assertEquals(70, server.account("13510000001").userAsset.get("food"));
        assertEquals("王师傅", ((TextView) handling.findViewById(R.id.server_values)).getText().toString());

        // Without this, the result push would fall inside the ten-second window that began with
        // the offer push, and next() would time out.
        expertWorks();
        server.report((String) demand.get("id"), true, "4821", "已算出PIN码");
        PinSearchResultActivity result = next(home, PinSearchResultActivity.class);
        waitFor("the handling page to close", handling::isFinishing);
        assertEquals("4821", ((TextView) result.findViewById(R.id.pincode)).getText().toString());
        assertEquals("王师傅", ((TextView) result.findViewById(R.id.servername)).getText().toString());
        // This choice is expected to store score 10. The failing-result test's other choice stores
        // 0.
        click(result, R.id.llayout_haopin);
        click(result, R.id.submit_evaluates);
        waitFor("the rating", () -> result.isFinishing());
        // The test expects status 7 after rating, 8 after a cancel, and 4 while the offer is
        // unpaid.
        assertEquals(7, server.demand((String) demand.get("id")).get("status"));
        assertEquals(10, server.demand((String) demand.get("id")).get("score"));
    }

    /** The time an expert takes: past the home screen's ten-second window for repeated pushes. */
    private static void expertWorks() {
        // Advances the main looper's clock by 11 s and runs every task that falls due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
    }

    private static int yunlinserverPhoto(String demandId) throws Exception {
        // Fetches through the app's own client with the token that signIn saved. The reply is a
        // pair of status and body, and a non-200 status counts as no photo.
        String[] reply = com.selrorex.iosdev.yunlin.Request.OkHttpUtils.getInstance().getAutos(
                com.selrorex.iosdev.yunlin.Tools.Tool.requestUrl("demand/" + demandId + "/image"), null,
                com.obreria.wuji.ziruroom.ziru.Entity.JsonUtil.fromJson(com.selrorex.iosdev.yunlin.SaveLocal.SpUtils.getString(
                        org.robolectric.RuntimeEnvironment.getApplication(), "yunlinloginmessage", null), UserLogin.class).getAccess_token());
        return "200".equals(reply[0]) ? reply[1].length() : 0;
    }

    @Test
    public void aFailingResultShowsTheFailPage() throws Exception {
        MainActivity home = ownerHome("13510000002", 100);
        WaitTradeHallActivity waiting = postDemand(home, false);
        String id = (String) onlyDemand("13510000002").get("id");
        PinSearchConfirmOrderAct confirm = offered(home, waiting, id, 10);
        PinSearchPayActivity pay = agree(confirm);
        click(pay, R.id.pay_order_btn);
        next(pay, PinSearchOrderHandlerAct.class);
        expertWorks();
        // The report carries no PIN code, and only the message is shown.
        server.report(id, false, null, "无法读取防盗数据");
        PinSearchFailActs fail = next(home, PinSearchFailActs.class);
        click(fail, R.id.llayout_chapin);
        click(fail, R.id.submit_evaluate);
        waitFor("the rating", fail::isFinishing);
        assertEquals(0, server.demand(id).get("score"));
    }

    @Test
    public void aCancelledOfferEndsTheDemand() throws Exception {
        // No recharge, because cancelling charges nothing.
        MainActivity home = ownerHome("13510000003", 0);
        WaitTradeHallActivity waiting = postDemand(home, false);
        String id = (String) onlyDemand("13510000003").get("id");
        PinSearchConfirmOrderAct confirm = offered(home, waiting, id, 10);
        click(confirm, R.id.cancel_order);
        waitFor("the cancel", confirm::isFinishing);
        assertEquals(8, server.demand(id).get("status"));
        // Only the ending is compared, since the toast may carry text before the message.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(confirm.getString(R.string.order_cancelled)));
    }

    @Test
    public void aWaitWithNoOfferEndsOnTheNoServerPage() throws Exception {
        // A 2000 ms wait makes the no-server page appear within the 3 s idle below. The finally
        // block restores 5 × 60 × 1000 = 300000 ms for later tests on the shared server.
        server.setDemandWait(2000);
        try {
            MainActivity home = ownerHome("13510000004", 0);
            WaitTradeHallActivity waiting = postDemand(home, false);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            PinSearchFailNoServerActivity noServer = next(waiting, PinSearchFailNoServerActivity.class);
            // With demand/action dropped, the first cancel fails with an IOException toast and the
            // page stays open.
            server.dropConnections("demand/action");
            click(noServer, R.id.cancel_orders);
            waitFor("the failure", () -> latestToast() != null && latestToast().contains("IOException"));
            // Connections work again, so the second cancel goes through.
            server.dropConnections(null);
            click(noServer, R.id.cancel_orders);
            waitFor("the cancel", noServer::isFinishing);
            assertEquals(8, onlyDemand("13510000004").get("status"));
        } finally {
            server.setDemandWait(5 * 60 * 1000);
        }
    }

    @Test
    public void aShortBalanceIsNotChargedAndThePayPageStaysWithItsCountdownInAnyZone() throws Exception {
        // The default zone is JVM-wide, so it is saved here and restored in finally.
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        // The zone has a half-hour offset. The countdown must still read 00–03 minutes, so it
        // cannot depend on the local zone.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            // A balance of 5 is below the offer of 30.
            MainActivity home = ownerHome("13510000005", 5);
            WaitTradeHallActivity waiting = postDemand(home, false);
            String id = (String) onlyDemand("13510000005").get("id");
            PinSearchConfirmOrderAct confirm = offered(home, waiting, id, 30);
            PinSearchPayActivity pay = agree(confirm);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            String left = ((TextView) pay.findViewById(R.id.time_elapse)).getText().toString();
            assertTrue(left, left.matches("0[0-3]:\\d\\d"));
            click(pay, R.id.pay_order_btn);
            // The pay page starts nothing, the balance stays 5, and the demand stays at status 4.
            nothingStarts(pay);
            assertEquals(5, server.account("13510000005").userAsset.get("food"));
            assertEquals(4, server.demand(id).get("status"));
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aSearchMenuOfThePinTreeOffersItsModelsAndPostsTheDemand() throws Exception {
        MainActivity home = ownerHome("13510000006", 0);
        // The PIN tree is a second way to the form.
        tap(homeTab(home, 0).findViewById(R.id.pinfinrelayout));
        PinTreeActivity tree = next(home, PinTreeActivity.class);
        tap(cell(tree, "丰田智能钥匙"));
        PinSearchActivity form = next(tree, PinSearchActivity.class);
        // On "丰田智能钥匙", model 0 is "凯美瑞", both in the field and in the posted demand.
        send(form, 0, false);
        assertEquals("凯美瑞", ((TextView) form.findViewById(R.id.carmodeledittext)).getText().toString());
        assertEquals("凯美瑞", onlyDemand("13510000006").get("carModelName"));
    }
}

package com.selrorex.iosdev.yunlin.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selrorex.iosdev.yunlin.Activity.PersonUser.FeeActivity;
import com.selrorex.iosdev.yunlin.AppTestBase;
import com.selrorex.iosdev.yunlin.R;
import com.selrorex.iosdev.yunlin.SaveLocal.SpUtils;
import com.selrorex.iosdev.yunlin.wxapi.WXEntryActivity;
import com.selrorex.iosdev.yunlin.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginTest extends AppTestBase {

    /** Taps the code button and waits until the server has issued the phone's SMS code. */
    private static void askForSmsCode(android.app.Activity screen, String phone) throws Exception {
        click(screen, R.id.phonebutton);
        waitFor("SMS code", () -> server.smsCode(phone) != null);
    }

    /**
     * Goes through the launcher, which opens login when no login is saved.
     */
    private static LoginActivity loginScreen() throws Exception {
        return next(Robolectric.setupActivity(StartUpActivity.class), LoginActivity.class);
    }

    /** Logs in with phone and password and plays WeChat's authorisation; returns the screen. */
    private static LoginActivity logIn(LoginActivity login, String phone, String password) {
        // Only fills in the fields and taps; the WeChat reply is left to authoriseInWeChat.
        type(login, R.id.loginphone, phone);
        type(login, R.id.loginpassword, password);
        click(login, R.id.loginbutton);
        return login;
    }

    private static void authoriseInWeChat(String code) throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        // 0 is WeChat's success code. The code given reaches the server as the account's
        // wechatCode.
        resp.errCode = 0;
        resp.code = code;
        replyFromWeChat(resp, WXEntryActivity.class);
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null while no dialog has been shown, so waitFor can poll it.
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    @Test
    public void aNewPhoneSignsUpPaysTheActivationFeeAndThenReachesHome() throws Exception {
        // Installed before any screen opens, as the logins below hand over to WeChat.
        installWeChat();
        LoginActivity login = loginScreen();
        click(login, R.id.btn_register);
        RegisterActivity register = next(login, RegisterActivity.class);
        type(register, R.id.registerphone, "13900000001");
        askForSmsCode(register, "13900000001");
        type(register, R.id.registerphonepic, server.smsCode("13900000001"));
        type(register, R.id.registerpassword, "pass001");
        click(register, R.id.btn_register);
        waitFor("sign-up reply", () -> "注册成功".equals(latestToast()));

        // Ticked before logging in so the phone and password are kept; a fresh login screen checks
        // them at the end.
        click(login, R.id.remember_pwd_chb);
        logIn(login, "13900000001", "pass001");
        assertEquals("snsapi_userinfo", requestToWeChat().getString("_wxapi_sendauth_req_scope"));
        authoriseInWeChat("wx-code-1");
        FeeActivity fee = next(login, FeeActivity.class);
        assertEquals("wx-code-1", server.account("13900000001").wechatCode);
        assertEquals("pass001", SpUtils.getString(login, "yunlinuserpassword", null));
        assertEquals("200", ((TextView) fee.findViewById(R.id.feemoneylabel)).getText().toString());

        click(fee, R.id.fee_btn);
        String prepayId = requestToWeChat().getString("_wxapi_payreq_prepayid");
        // The account stays unactivated until the server confirms the prepay id. Only then is
        // WeChat's successful pay reply played.
        assertFalse(server.account("13900000001").mobileActivated);
        assertTrue(server.confirmPaid(prepayId));
        PayResp paid = new PayResp();
        paid.errCode = 0;
        replyFromWeChat(paid, WXPayEntryActivity.class);
        assertEquals("充值成功", latestToast());
        click(fee, R.id.backupbutton);
        assertTrue(fee.isFinishing());

        // A second login needs a new WeChat authorisation; this time home opens instead of the fee
        // page.
        click(login, R.id.loginbutton);
        requestToWeChat();
        authoriseInWeChat("wx-code-2");
        next(login, MainActivity.class);

        LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
        assertEquals("13900000001", ((EditText) again.findViewById(R.id.loginphone)).getText().toString());
        assertEquals("pass001", ((EditText) again.findViewById(R.id.loginpassword)).getText().toString());
    }

    @Test
    public void theLauncherSendsTheSavedLoginOfAnUnpaidAccountBackToTheLoginScreen() throws Exception {
        signIn("13900000005", "pass005");
        // Clearing activation after the saved sign-in makes home find the account unpaid.
        server.account("13900000005").mobileActivated = false;
        MainActivity home = home();
        next(home, LoginActivity.class);
        assertTrue(home.isFinishing());
        assertEquals(null, SpUtils.getString(home, "yunlinloginmessage", null));
    }

    @Test
    public void wrongEntriesGiveTheCodesMessages() throws Exception {
        installWeChat();
        server.addAccount("13900000002", "pass002");
        LoginActivity login = loginScreen();

        // An empty password is refused with the empty-field message.
        logIn(login, "13900000002", "");
        assertEquals(login.getString(R.string.login_alert_empty), latestToast());

        logIn(login, "13900000002", "wrong-password");
        waitFor("refusal", () -> "用户名或密码错误".equals(dialogMessage()));
        assertEquals(null, SpUtils.getString(login, "yunlinloginmessage", null));

        // The server drops sign-in connections until dropConnections(null) is called, so this
        // request fails with an IOException.
        server.dropConnections("oauth/signIn");
        logIn(login, "13900000002", "wrong-password");
        waitFor("the failure", () -> latestToast() != null && latestToast().contains("IOException"));
        server.dropConnections(null);
        // After a failure the loading cover is hidden and the button works again, so the user can
        // retry.
        assertEquals(View.GONE, login.findViewById(R.id.loginloading_flayout).getVisibility());
        assertTrue(login.findViewById(R.id.loginbutton).isClickable());

        click(login, R.id.btn_register);
        RegisterActivity register = next(login, RegisterActivity.class);
        type(register, R.id.registerphone, "13900000003");
        askForSmsCode(register, "13900000003");
        type(register, R.id.registerphonepic, "not-the-code");
        type(register, R.id.registerpassword, "pass003");
        click(register, R.id.btn_register);
        waitFor("refusal", () -> "注册失败".equals(latestToast()));
        // A wrong SMS code must create no account.
        assertEquals(null, server.account("13900000003"));
    }

    @Test
    public void aResetPasswordWorksAtTheNextLogin() throws Exception {
        installWeChat();
        server.addAccount("13900000004", "old-pass").mobileActivated = true;
        LoginActivity login = loginScreen();
        click(login, R.id.btn_resetpwd);
        ResetPwdActivity reset = next(login, ResetPwdActivity.class);
        type(reset, R.id.registeredphone, "13900000004");
        askForSmsCode(reset, "13900000004");
        type(reset, R.id.registeredphonepic, server.smsCode("13900000004"));
        type(reset, R.id.newpassword, "new-pass");
        type(reset, R.id.newpwdconfirm, "new-pass");
        // The first reset fails on a dropped connection; the retry must still go through and
        // return to login.
        server.dropConnections("account/password/reset");
        click(reset, R.id.resetpwd);
        waitFor("the failure", () -> latestToast() != null && latestToast().contains("IOException"));
        server.dropConnections(null);
        click(reset, R.id.resetpwd);
        next(reset, LoginActivity.class);

        // Logs in on the first login screen, which is still open.
        logIn(login, "13900000004", "new-pass");
        assertEquals("snsapi_userinfo", requestToWeChat().getString("_wxapi_sendauth_req_scope"));
        authoriseInWeChat("wx-code-4");
        next(login, MainActivity.class);
    }
}

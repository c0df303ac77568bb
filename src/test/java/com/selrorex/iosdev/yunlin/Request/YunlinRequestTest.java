package com.selrorex.iosdev.yunlin.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import org.robolectric.RuntimeEnvironment;

import com.obreria.wuji.ziruroom.ziru.Entity.JsonUtil;
import com.selrorex.iosdev.yunlin.AppTestBase;
import com.selrorex.iosdev.yunlin.NetData.UserLogin;
import com.selrorex.iosdev.yunlin.SaveLocal.SpUtils;
import com.selrorex.iosdev.yunlin.Tools.Tool;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class YunlinRequestTest extends AppTestBase {

    @BeforeClass
    public static void addAccount() {
        // Added once for the class; every sign-in below belongs to this account.
        server.addAccount("13800000001", "secret1");
    }

    /** Waits for one callback and keeps what it reported. */
    static class Reply implements YunlinRequest.appYunlinRequestListener {
        /**
         * Both callbacks count down, so the latch opens on an answer or a failure. -1 marks a
         * failure, unlike any HTTP status.
         */
        final CountDownLatch done = new CountDownLatch(1);
        String body;
        int code;

        @Override
        public void requestBackData(String result, int code) {
            this.body = result;
            this.code = code;
            done.countDown();
        }

        @Override
        public void ConnectTimeoutCallBack(Exception e) {
            body = e.toString();
            code = -1;
            done.countDown();
        }

        Reply await() throws InterruptedException {
            // The 20-second bound makes a missing callback fail the test instead of hanging it.
            assertTrue("no callback", done.await(20, TimeUnit.SECONDS));
            return this;
        }
    }

    private static Map<String, String> credentials(String password) {
        Map<String, String> params = new HashMap<>();
        params.put("username", "13800000001");
        params.put("password", password);
        return params;
    }

    /** Signs in as LoginActivity leaves it, then lets the token run out; returns the old token. */
    private static String signedInWithATokenThatExpired(Context context) throws Exception {
        // Phone and password are saved as the login screen saves them, since signing in again
        // after expiry uses them.
        SpUtils.putString(context, "yunlinuserphone", "13800000001");
        SpUtils.putString(context, "yunlinuserpassword", "secret1");
        Reply login = new Reply();
        new YunlinRequest().requestLoginPost(context, credentials("secret1"), Tool.requestUrl("oauth/signIn/seniorLimit"), null, login);
        SpUtils.putString(context, "yunlinloginmessage", login.await().body);
        // Only the server forgets the tokens; the saved login still holds the old one.
        server.expireTokens();
        return JsonUtil.fromJson(login.body, UserLogin.class).getAccess_token();
    }

    @Test
    public void aPinCalculationRetriedAfterAnExpiredTokenIsPostedAgain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String oldToken = signedInWithATokenThatExpired(context);

        Map<String, String> inputs = new HashMap<>();
        inputs.put("menuId", "pin-1");
        inputs.put("vin", "LHGCM82633A004352");
        inputs.put("code", "1A2B");
        Reply order = new Reply();
        new YunlinRequest().requestPinCalSPost(context, inputs, Tool.requestUrl("pin/query"), oldToken, order);
        order.await();
        assertEquals(200, order.code);
        // A status of "0" after the retry shows the inputs were posted again with the new token.
        assertTrue(order.body, order.body.contains("\"status\":\"0\""));
    }

    @Test
    public void anExpiredTokenSignsInAgainAndRetries() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String oldToken = signedInWithATokenThatExpired(context);

        Reply account = new Reply();
        new YunlinRequest().requestGet(context, null, Tool.requestUrl("account"), oldToken, account);
        account.await();

        assertEquals(200, account.code);
        assertTrue(account.body.contains("\"cellphone\":\"13800000001\""));
        String newToken = JsonUtil.fromJson(SpUtils.getString(context, "yunlinloginmessage", null), UserLogin.class).getAccess_token();
        // The saved login must be replaced with the new token.
        assertTrue(!newToken.equals(oldToken));
    }

    @Test
    public void aDemandFormPostedWithAnExpiredTokenIsSentAgainAfterSigningIn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String oldToken = signedInWithATokenThatExpired(context);

        Map<String, String> form = new HashMap<>();
        form.put("carModelName", "迈腾");
        form.put("vin", "LFV3A23C5D3000001");
        form.put("categoryId", "3");
        Reply demand = new Reply();
        new YunlinRequest().requestPostFileForm(context, form, Tool.requestUrl("demand"), oldToken,
                Collections.singletonList(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)), Collections.singletonList("images"), demand);
        demand.await();

        assertTrue(demand.body, demand.body.contains("\"vin\":\"LFV3A23C5D3000001\""));
        // Exactly one demand: the expired post made none and the retry made one.
        assertEquals(1, server.demandsOf(server.account("13800000001")).size());
    }

    @Test
    public void twoRequestsOnOneInstanceEachAnswerTheirOwnCaller() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Reply failed = new Reply();
        Reply signedIn = new Reply();
        YunlinRequest request = new YunlinRequest();
        // Port 1 refuses the connection. The failure and the success must each reach their own
        // listener, though both calls share one instance.
        request.requestGet(context, null, "http://127.0.0.1:1/api/account", null, failed);
        request.requestLoginPost(context, credentials("secret1"), Tool.requestUrl("oauth/signIn/seniorLimit"), null, signedIn);
        assertEquals(-1, failed.await().code);
        assertEquals(200, signedIn.await().code);
        assertTrue(signedIn.body.contains("access_token"));
    }
}

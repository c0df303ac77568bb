package com.selrorex.iosdev.yunlin.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.widget.TabHost;
import android.widget.TextView;

import com.selrorex.iosdev.yunlin.Activity.AutoRepair.FaultCodeActivity;
import com.selrorex.iosdev.yunlin.Activity.AutoRepair.VinFaultCodeActivity;
import com.selrorex.iosdev.yunlin.Activity.PersonUser.ChangePasswordActivity;
import com.selrorex.iosdev.yunlin.Activity.PersonUser.DepositActivity;
import com.selrorex.iosdev.yunlin.Activity.PersonUser.AboutActivity;
import com.selrorex.iosdev.yunlin.Activity.PersonUser.PersonUserAccount;
import com.selrorex.iosdev.yunlin.Activity.PersonUser.PersonUserPromition;
import com.selrorex.iosdev.yunlin.Activity.PersonUser.UserInfo.UserMessageActivity;
import com.selrorex.iosdev.yunlin.Activity.PinSearchLibrary.PinSearchConfirmOrderAct;
import com.selrorex.iosdev.yunlin.AppTestBase;
import com.selrorex.iosdev.yunlin.NetData.UserLogin;
import com.selrorex.iosdev.yunlin.R;
import com.selrorex.iosdev.yunlin.SaveLocal.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.LinkedHashMap;
import java.util.Map;

public class HomeTest extends AppTestBase {

    /**
     * Returns the class of the next screen this one started. It polls because that screen may
     * start only after a server reply. Each call takes that intent off the shadow's queue, so
     * consecutive calls see consecutive screens.
     */
    private static String opened(MainActivity home) throws Exception {
        // A one-slot array lets the lambda keep the intent it found, because a captured local must
        // be effectively final.
        final Intent[] started = new Intent[1];
        waitFor("a screen", () -> (started[0] = shadowOf(home).getNextStartedActivity()) != null);
        return started[0].getComponent().getClassName();
    }

    @Test
    public void theHomeScreenShowsBothTabsAndTheUsersName() throws Exception {
        signIn("13700000001", "home001");
        MainActivity home = home();
        TabHost tabs = home.findViewById(android.R.id.tabhost);
        assertEquals(2, tabs.getTabWidget().getTabCount());
        assertEquals(home.getString(R.string.lock_datas),
                ((TextView) tabs.getTabWidget().getChildTabViewAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals(home.getString(R.string.repair_datas),
                ((TextView) tabs.getTabWidget().getChildTabViewAt(1).findViewById(R.id.title)).getText().toString());
        // Polled rather than read at once, since the header may not show the name yet when the
        // screen is first set up.
        TextView name = ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.txt_username);
        waitFor("the user's name", () -> "13700000001".equals(name.getText().toString()));
    }

    @Test
    public void theDrawerOpensEachScreen() throws Exception {
        signIn("13700000002", "home002");
        MainActivity home = home();
        // Labels must match the drawer's menu titles exactly. Each label pairs by index with the
        // screen below, so keep both arrays the same length and order.
        String[] items = {"我的账户", "我的推广", "关于", "修改密码", "我的押金"};
        Class<?>[] screens = {PersonUserAccount.class, PersonUserPromition.class, AboutActivity.class, ChangePasswordActivity.class,
                DepositActivity.class};
        for (int i = 0; i < items.length; i++) {
            drawer(home, items[i]);
            assertEquals(screens[i].getName(), opened(home));
        }
        tap(openDrawer(home).getHeaderView(0).findViewById(R.id.img_usericon));
        assertEquals(UserMessageActivity.class.getName(), opened(home));
    }

    @Test
    public void loggingOutEndsTheHomeScreenAndItsPushConnection() throws Exception {
        UserLogin user = signIn("13700000006", "home006");
        MainActivity home = home();
        // The push connection is awaited only after connectivity is reported back. That count of 1
        // is what logging out must bring to 0.
        connectivityReturns();
        waitFor("the push connection", () -> server.openPushConnections(user.getId()) == 1);

        drawer(home, "退出登录");
        assertEquals(LoginActivity.class.getName(), opened(home));
        assertNull(SpUtils.getString(home, "yunlinloginmessage", null));
        assertTrue(home.isFinishing());
        // The closed connection is checked only after destroy, so the test holds whether it closes
        // at logout or in onDestroy.
        destroy(home);
        waitFor("the connection to stop", () -> server.openPushConnections(user.getId()) == 0);
    }

    @Test
    public void anUpdateIsOfferedWhenTheServerHasAHigherVersion() throws Exception {
        // The shared server keeps this value for later tests, so the finally block puts back
        // version 1, which theSameVersionOffersNoUpdate relies on.
        server.setLatestVersion(2, "1.1", "新功能", "http://127.0.0.1:18765/app.apk");
        try {
            signIn("13700000003", "home003");
            MainActivity home = home();
            waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(String.valueOf(shadowOf(dialog).getTitle()).contains("1.1"));
            // The neutral button is the download choice; it opens the APK address in a viewer.
            tap(dialog.getButton(DialogInterface.BUTTON_NEUTRAL));
            Intent download = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            assertEquals("http://127.0.0.1:18765/app.apk", download.getDataString());
        } finally {
            server.setLatestVersion(1, "1.0", "", "");
        }
    }

    @Test
    public void theSameVersionOffersNoUpdate() throws Exception {
        // Counting answers before signing in makes the wait pass only on this screen's own version
        // request.
        int answered = server.versionAnswers();
        signIn("13700000004", "home004");
        home();
        waitFor("the version answer", () -> server.versionAnswers() > answered);
        // Ten rounds of 50 ms, about half a second, give a dialog posted after the reply time to
        // appear before asserting there is none.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theOlderHomeScreenAsksTheServerForTheLatestVersion() throws Exception {
        int answered = server.versionAnswers();
        signIn("13700000007", "home007");
        Robolectric.setupActivity(MainAct.class);
        waitFor("the version answer", () -> server.versionAnswers() > answered);
    }

    @Test
    public void anAcceptPushOpensTheConfirmPageOnceOverOneConnection() throws Exception {
        UserLogin user = signIn("13700000005", "home005");
        MainActivity home = home();
        connectivityReturns();
        waitFor("the push connection", () -> server.openPushConnections(user.getId()) == 1);
        connectivityReturns();
        // Two connections made but only one open shows that the reconnect replaced the first
        // rather than adding to it.
        waitFor("the second connection", () -> server.openPushConnections(user.getId()) == 1 && server.pushConnectionsMade(user.getId()) == 2);
        tap(homeTab(home, 1).findViewById(R.id.pinsearchrelaput));
        VinFaultCodeActivity codes = next(home, VinFaultCodeActivity.class);
        click(codes, R.id.vinbutton3);
        FaultCodeActivity fault = next(codes, FaultCodeActivity.class);
        click(fault, R.id.homebtn);
        MainActivity second = next(fault, MainActivity.class);
        // A second home screen is backed out of and destroyed; that must neither close the shared
        // connection nor start anything.
        second.onBackPressed();
        assertTrue(second.isFinishing());
        destroy(second);
        nothingStarts(second);
        assertEquals(1, server.openPushConnections(user.getId()));

        Map<String, Object> content = new LinkedHashMap<>();
        content.put("demandId", "42");
        content.put("userId", user.getId());
        content.put("amount", 30);
        content.put("minute", 15);
        content.put("explain", "可以解");
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("id", "m-1");
        message.put("type", 1);
        message.put("target", "42");
        message.put("action", "ACCEPT");
        message.put("result", true);
        message.put("content", content);
        // Only the first home screen is still alive, so the confirm page must come from it.
        server.push(user.getId(), message);

        final Intent[] started = new Intent[1];
        waitFor("the confirm page", () -> (started[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(PinSearchConfirmOrderAct.class.getName(), started[0].getComponent().getClassName());
        assertEquals("42", started[0].getStringExtra("demandId"));
        // The default 0 differs from 30, so a missing amount, or one sent as text, fails here.
        assertEquals(30, started[0].getIntExtra("amount", 0));
        waitFor("the ack", () -> server.acks().contains("m-1"));
        // No second confirm page may follow, though two home screens existed during the test.
        nothingStarts(home);
    }
}

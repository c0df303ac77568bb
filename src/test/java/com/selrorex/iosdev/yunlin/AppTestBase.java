package com.selrorex.iosdev.yunlin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.obreria.wuji.ziruroom.ziru.Entity.JsonUtil;
import com.selrorex.iosdev.yunlin.Main.MainActivity;
import com.selrorex.iosdev.yunlin.Main.StartUpActivity;
import com.selrorex.iosdev.yunlin.NetData.UserLogin;
import com.selrorex.iosdev.yunlin.Request.OkHttpUtils;
import com.selrorex.iosdev.yunlin.SaveLocal.SpUtils;
import com.selrorex.iosdev.yunlin.Tools.Tool;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import yunlinserver.YunlinServer;

/** Runs the app under Robolectric against the server stand-in, and plays WeChat's part. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** The certificate that the WeChat SDK checks an installed WeChat app against. */
    private static final String WECHAT_CERTIFICATE = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    protected static YunlinServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new YunlinServer(18765).start();
    }

    @org.junit.Before
    public void showLog() {
        if (System.getProperty("yunlin.log") != null) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, while the app's worker threads answer. */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Measures and lays out a list as a 480 by 4000 pixel screen would, so its rows exist. */
    protected static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the activity to start another one, asserts its class and starts it. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(type.getSimpleName(), () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** Signs the user in as LoginActivity leaves it: the login reply and the credentials saved. */
    protected static UserLogin signIn(String phone, String password) throws Exception {
        if (server.account(phone) == null) {
            server.addAccount(phone, password);
        }
        String[] reply = OkHttpUtils.getInstance().postAuthS(Tool.requestUrl("oauth/signIn/seniorLimit"),
                "{\"username\":\"" + phone + "\",\"password\":\"" + password + "\"}", null);
        assertEquals("200", reply[0]);
        Context context = RuntimeEnvironment.getApplication();
        SpUtils.putString(context, "yunlinloginmessage", reply[1]);
        SpUtils.putString(context, "yunlinuserphone", phone);
        SpUtils.putString(context, "yunlinuserpassword", password);
        return JsonUtil.fromJson(reply[1], UserLogin.class);
    }

    /** Starts the app as the launcher does, with a saved login: the home screen after its delay. */
    protected static MainActivity home() throws Exception {
        StartUpActivity start = Robolectric.setupActivity(StartUpActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        return next(start, MainActivity.class);
    }

    /** The system's broadcast that the network is back, which connects the push hub. */
    protected static void connectivityReturns() {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** WeChat installed, as the WeChat SDK sees it: its certificate and its pay entry. */
    protected static void installWeChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.signatures = new Signature[]{new Signature(WECHAT_CERTIFICATE)};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.tencent.mm";
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
                "com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Waits for the app's request to WeChat and returns what it carries. */
    protected static Bundle requestToWeChat() throws Exception {
        final Intent[] sent = new Intent[1];
        waitFor("a request to WeChat",
                () -> (sent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals("com.tencent.mm", sent[0].getComponent().getPackageName());
        return sent[0].getExtras();
    }

    /** WeChat's reply to the app, sent to the entry activity through the SDK's channel as WeChat sends it. */
    protected static <T extends Activity> T replyFromWeChat(BaseResp resp, Class<T> entry) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = entry.getName();
        args.token = "com.tencent.mm.openapi.token";
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(entry.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(entry, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}

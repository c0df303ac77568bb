package com.selrorex.iosdev.yunlin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import yunlinserver.YunlinServer;

/** Runs the app under Robolectric against the server stand-in, and plays WeChat's part. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** The certificate that the WeChat SDK checks an installed WeChat app against. */
    private static final String WECHAT_CERTIFICATE = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    /**
     * One server per test class, on port 18765. Its accounts and demands persist from one test to
     * the next.
     */
    protected static YunlinServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new YunlinServer(18765).start();
    }

    @org.junit.Before
    public void showLog() {
        // The map is static, so it is cleared before each test to leave destroy() with only this
        // test's activities.
        controllers.clear();
        // Run with -Dyunlin.log to send Robolectric's log to standard output.
        if (System.getProperty("yunlin.log") != null) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
    }

    /** Lets the replies still on their way (requests, images) reach the screens before the test's app goes away; connections work again. */
    @org.junit.After
    public void settle() throws Exception {
        // Restores connections even after a test that dropped them failed before restoring them.
        server.dropConnections(null);
        // 20 rounds of 25 ms give about half a second of real time.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, while the app's worker threads answer. */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // A real-time limit of 20 s. Each round runs the main looper's due tasks, so callbacks
        // that workers posted run before the check.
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

    /** Taps a view as a user does: only a view that is shown, has a size on the screen and takes a tap. */
    protected static void tap(View view) {
        assertNotNull(view);
        // Runs pending layout and posts first, so the checks see the current state.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view + " is not shown", view.isShown());
        assertTrue(view + " has no size", view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(view + " takes no tap", view.isClickable() && view.isEnabled());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** Taps a row of a list that shows it. */
    protected static void tapRow(AdapterView<?> list, int position) {
        // Children are indexed from the first visible row, so a position that has scrolled off
        // gives null.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull(row);
        assertTrue(row.isShown() && row.getWidth() > 0 && row.getHeight() > 0);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the home screen's tab (0 lock smith, 1 repair) and returns the page that the pager shows for it. */
    protected static View homeTab(MainActivity home, int index) {
        tap(((TabHost) home.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(index));
        ViewPager pager = home.findViewById(R.id.view_pager);
        assertEquals(index, pager.getCurrentItem());
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /** The cell that shows the name on a letter-indexed list screen, once its list has loaded. */
    protected static View cell(Activity screen, String name) throws Exception {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // An array because the lambda cannot assign a local variable. When several cells match,
        // the last one found wins.
        final View[] found = new View[1];
        waitFor(name, () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                ViewGroup container = list.getChildAt(i).findViewById(R.id.container);
                for (int j = 0; j < container.getChildCount(); j++) {
                    if (name.equals(((TextView) container.getChildAt(j).findViewById(R.id.container_item_view)).getText().toString())) {
                        found[0] = container.getChildAt(j);
                    }
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Drags up from the lower part of a refresh layout, as a user's finger does at a list's end. */
    protected static void dragUp(View layout) {
        // Starts at 80% of the height and moves 20 px every 16 ms for 20 steps, then lifts at 336
        // ms. A height of 1000 drags from y=800 to 400.
        long start = android.os.SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() * 0.8f;
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(start, start, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            layout.dispatchTouchEvent(android.view.MotionEvent.obtain(start, start + i * 16, android.view.MotionEvent.ACTION_MOVE, x, y - i * 20, 0));
        }
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(start, start + 336, android.view.MotionEvent.ACTION_UP, x, y - 400, 0));
        // One second of looper time for the load that the drag triggers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Opens the home screen's drawer, as a user's swipe does. */
    protected static NavigationView openDrawer(MainActivity home) {
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        return home.findViewById(R.id.nav_view);
    }

    /** Opens the drawer and taps its item that shows the text. */
    protected static void drawer(MainActivity home, String item) {
        View shown = find(openDrawer(home), item);
        assertNotNull(item, shown);
        // The parent is tapped because tap() needs a clickable view, and the text view alone is
        // not one.
        tap((View) shown.getParent());
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given one, or null.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets the app's workers answer for half a second, then asserts that the activity started nothing. */
    protected static void nothingStarts(Activity from) throws Exception {
        // 10 rounds of 50 ms give half a second.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(shadowOf(from).getNextStartedActivity());
    }

    /** Waits for the activity to start another one, asserts its class and starts it. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        final Intent[] started = new Intent[1];
        // Takes the intent off the queue, so a later next() sees only intents started after it.
        waitFor(type.getSimpleName(), () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        // Robolectric only records a started intent, so the activity is built and resumed here.
        // The controller is kept for destroy().
        ActivityController<T> controller = Robolectric.buildActivity(type, started[0]).setup();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    /** Ends an activity that next() started, as the system does once it has finished. */
    protected static void destroy(Activity activity) {
        // Only for activities that next() started in this test. Any other activity gives null
        // here.
        controllers.remove(activity).pause().stop().destroy();
    }

    /** Signs the user in as LoginActivity leaves it, with mobile payment activated: the login reply and the credentials saved. */
    protected static UserLogin signIn(String phone, String password) throws Exception {
        if (server.account(phone) == null) {
            server.addAccount(phone, password);
        }
        server.account(phone).mobileActivated = true;
        // The JSON is built by concatenation, so the phone and password must hold no quotes or
        // backslashes.
        String[] reply = OkHttpUtils.getInstance().postAuthS(Tool.requestUrl("oauth/signIn/seniorLimit"),
                "{\"username\":\"" + phone + "\",\"password\":\"" + password + "\"}", null);
        assertEquals("200", reply[0]);
        Context context = RuntimeEnvironment.getApplication();
        // The app and yunlinserverPhoto read the saved login under these keys.
        SpUtils.putString(context, "yunlinloginmessage", reply[1]);
        SpUtils.putString(context, "yunlinuserphone", phone);
        SpUtils.putString(context, "yunlinuserpassword", password);
        return JsonUtil.fromJson(reply[1], UserLogin.class);
    }

    /** Starts the app as the launcher does, with a saved login: the home screen after its delay. */
    protected static MainActivity home() throws Exception {
        StartUpActivity start = Robolectric.setupActivity(StartUpActivity.class);
        // The looper's clock must pass the start-up delay, because idle() alone runs only tasks
        // already due.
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
        // The WeChat SDK finds the app through this package entry, its signature and the pay entry
        // metadata.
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
        // The same token goes in the bundle and in the args.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = entry.getName();
        args.token = "com.tencent.mm.openapi.token";
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // The send only records the start, so the entry activity is built by hand. It is not added
        // to controllers, so destroy() cannot end it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(entry.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(entry, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}

package com.selrorex.iosdev.yunlin.Activity.LockSmith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selrorex.iosdev.yunlin.Activity.AutoRepair.AutoRepairListActivity;
import com.selrorex.iosdev.yunlin.AppTestBase;
import com.selrorex.iosdev.yunlin.Main.MainActivity;
import com.selrorex.iosdev.yunlin.R;
import com.selrorex.iosdev.yunlin.fragments.LockSmithFragments;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class LockSmithTest extends AppTestBase {

    private static View lockSmithTab(MainActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof LockSmithFragments && f.isResumed() && f.getView() != null) {
                return f.getView();
            }
        }
        throw new AssertionError("no lock-smith tab");
    }

    private static int shown(RecyclerView list) {
        return list.getVisibility() == View.VISIBLE && list.getAdapter() != null ? list.getAdapter().getItemCount() : 0;
    }

    /** The cells of a letter-indexed list screen, laid out. */
    private static LinearLayout firstCell(android.app.Activity screen) throws Exception {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        waitFor("the list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        layOut(list);
        ViewGroup container = list.getChildAt(0).findViewById(R.id.container);
        return (LinearLayout) container.getChildAt(0);
    }

    private static <T extends android.app.Activity> T tile(MainActivity home, int id, Class<T> type) throws Exception {
        lockSmithTab(home).findViewById(id).performClick();
        return next(home, type);
    }

    @Test
    public void bothListsShowTheCategoriesAndATapReachesTheCarModels() throws Exception {
        signIn("13600000001", "lock001");
        MainActivity home = home();
        RecyclerView keys = lockSmithTab(home).findViewById(R.id.keyRecyclerView);
        RecyclerView instruments = lockSmithTab(home).findViewById(R.id.yibiaogrid);
        waitFor("both lists", () -> shown(keys) == 8 && shown(instruments) == 8);

        keys.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        keys.layout(0, 0, 2000, 200);
        assertEquals("奥迪", ((TextView) keys.getChildAt(0).findViewById(R.id.container_item_view)).getText().toString());
        keys.getChildAt(0).performClick();
        LockSmithBranchActivity branch = next(home, LockSmithBranchActivity.class);
        assertEquals("0", branch.getIntent().getStringExtra("position"));

        LinearLayout cell = firstCell(branch);
        String brand = ((TextView) cell.findViewById(R.id.container_item_view)).getText().toString();
        cell.performClick();
        AutoRepairListActivity models = next(branch, AutoRepairListActivity.class);
        assertEquals(brand, ((TextView) models.findViewById(R.id.mytitlename)).getText().toString());
        ListView list = models.findViewById(R.id.message_list_title);
        assertTrue(list.getAdapter().getCount() >= 2);
    }

    @Test
    public void theKeyPageAndTheTwoToOnePageOpen() throws Exception {
        signIn("13600000002", "lock002");
        MainActivity home = home();
        KeyShowActivity keyPage = tile(home, R.id.keyrelayout, KeyShowActivity.class);
        WebView web = keyPage.findViewById(R.id.keywebview);
        assertEquals("file:///android_asset/yaoshipeiduizhao.html", shadowOf(web).getLastLoadedUrl());

        TwoToOneActivity twoToOne = tile(home, R.id.twotoonerelayout, TwoToOneActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotNull(twoToOne.findViewById(R.id.pdfViewer));
        assertTrue(!twoToOne.isFinishing());
    }

    @Test
    public void theEepromAndEcuTilesWarnAndTheCloudDogIsNotOpenYet() throws Exception {
        signIn("13600000003", "lock003");
        MainActivity home = home();
        lockSmithTab(home).findViewById(R.id.yundogrelayout).performClick();
        assertEquals("此功能尚未开放", ShadowToast.getTextOfLatestToast());

        lockSmithTab(home).findViewById(R.id.eepromrelayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(home.getString(R.string.alert_title), String.valueOf(shadowOf(org.robolectric.shadows.ShadowDialog.getLatestDialog()).getTitle()));
    }

    /** Opens the PIN menu, picks a calculation menu and fills its fields. */
    private static LockSmithPinCalculateActivity calculationScreen(MainActivity home) throws Exception {
        PinTreeActivity tree = tile(home, R.id.pinfinrelayout, PinTreeActivity.class);
        LinearLayout cell = firstCell(tree);
        assertEquals("本田防盗PIN", ((TextView) cell.findViewById(R.id.container_item_view)).getText().toString());
        cell.performClick();
        return next(tree, LockSmithPinCalculateActivity.class);
    }

    private static EditText field(LockSmithPinCalculateActivity screen, int i) {
        return ((ViewGroup) screen.findViewById(R.id.pin_fields)).getChildAt(i).findViewById(R.id.editenterid);
    }

    @Test
    public void aCalculationShowsTheServersPinOnTheSuccessPage() throws Exception {
        signIn("13600000004", "lock004");
        LockSmithPinCalculateActivity screen = calculationScreen(home());
        field(screen, 0).setText("LHGCM82633A004352");
        field(screen, 1).setText("1A2B");
        screen.findViewById(R.id.pin_calculate_btn).performClick();
        PinSearchingActivity searching = next(screen, PinSearchingActivity.class);
        PinSearchSuccessAct success = next(searching, PinSearchSuccessAct.class);
        assertEquals(yunlinserver.YunlinServer.pin("LHGCM82633A004352", "1A2B"),
                ((TextView) success.findViewById(R.id.pincodetextview)).getText().toString());
        assertEquals("LHGCM82633A004352", ((TextView) success.findViewById(R.id.chejiahaotextview)).getText().toString());
    }

    @Test
    public void inputsTheServerCannotComputeFromEndOnTheFailPage() throws Exception {
        signIn("13600000005", "lock005");
        LockSmithPinCalculateActivity screen = calculationScreen(home());
        field(screen, 0).setText("SHORTVIN");
        field(screen, 1).setText("1A2B");
        screen.findViewById(R.id.pin_calculate_btn).performClick();
        PinSearchingActivity searching = next(screen, PinSearchingActivity.class);
        next(searching, PinSearchFailActivity.class);
    }

    @Test
    public void anEmptyFieldIsRefusedAndALongOneIsCutToItsLength() throws Exception {
        signIn("13600000006", "lock006");
        LockSmithPinCalculateActivity screen = calculationScreen(home());
        field(screen, 0).setText("LHGCM82633A004352XYZ");
        assertEquals("LHGCM82633A004352", field(screen, 0).getText().toString());
        screen.findViewById(R.id.pin_calculate_btn).performClick();
        assertEquals("请填写防盗码", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }
}

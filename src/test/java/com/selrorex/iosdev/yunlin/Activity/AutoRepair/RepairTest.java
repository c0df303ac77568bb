package com.selrorex.iosdev.yunlin.Activity.AutoRepair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.library.PhotoView;
import com.selrorex.iosdev.yunlin.AppTestBase;
import com.selrorex.iosdev.yunlin.Main.MainActivity;
import com.selrorex.iosdev.yunlin.R;
import com.selrorex.iosdev.yunlin.Tools.EnumDefine;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Screens of the repair tab, driven through the test server. Each test signs in with a different
 * account.
 */
public class RepairTest extends AppTestBase {

    /**
     * Taps a tile on home tab index 1 and returns the activity of the given type that it started.
     */
    private static <T extends Activity> T tile(MainActivity home, int id, Class<T> type) throws Exception {
        tap(homeTab(home, 1).findViewById(id));
        return next(home, type);
    }

    /** Scrolls the list to its end and drags it up there, as a user's finger does. */
    private static void pullUp(ListView list, View layout) {
        // Selecting the last row and idling lets the scroll settle, so the drag starts from the
        // end of the list.
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        dragUp(layout);
    }

    private static String page(WebView web) {
        // Gives an empty string when nothing has been loaded, so contains() checks fail rather
        // than throw.
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void aManualsTreeOpensAndALeafsPagesLoadAndShow() throws Exception {
        signIn("13400000001", "repair01");
        MainActivity home = home();
        RecyclerView manuals = homeTab(home, 1).findViewById(R.id.repairrecyclerview);
        // Waits for all 8 entries and laid-out views. Child 1 is then the second entry, whose list
        // is titled 宝马.
        waitFor("the manuals list", () -> manuals.getAdapter() != null && manuals.getAdapter().getItemCount() == 8 && manuals.getChildCount() > 0);
        tap(manuals.getChildAt(1));
        AutoRepairListActivity brandModels = next(home, AutoRepairListActivity.class);
        assertEquals("宝马", ((TextView) brandModels.findViewById(R.id.mytitlename)).getText().toString());

        AutoRepairRecycleActivity brands = tile(home, R.id.repairrelativeid, AutoRepairRecycleActivity.class);
        tap(cell(brands, "奥迪"));
        AutoRepairListActivity models = next(brands, AutoRepairListActivity.class);
        ListView list = models.findViewById(R.id.message_list_title);
        tap(list.getChildAt(0).findViewById(R.id.title));
        AutoRepairTreeActivity tree = next(models, AutoRepairTreeActivity.class);

        RecyclerView rv = tree.findViewById(R.id.rv);
        // The tree starts with 2 top-level rows. Expanding the first adds 2 children, giving 4,
        // and child 1 is then its first child.
        waitFor("the tree", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2 && rv.getChildCount() == 2);
        assertEquals("发动机", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        tap(rv.getChildAt(0));
        // The item count changes as soon as the row is tapped, but the new rows are laid out
        // later, hence the wait that follows.
        assertEquals(4, rv.getAdapter().getItemCount());
        waitFor("the manuals", () -> rv.getChildCount() == 4);
        tap(rv.getChildAt(1));
        AutoRepairDetailActivity detail = next(tree, AutoRepairDetailActivity.class);

        RecyclerView pages = detail.findViewById(R.id.recycler_view_autorepair_detail);
        // Waits until the content is visible with two page rows: an image page and a PDF page.
        waitFor("both pages", () -> detail.findViewById(R.id.content_views).getVisibility() == View.VISIBLE && pages.getChildCount() == 2);
        PhotoView image = pages.getChildAt(0).findViewById(R.id.imagewebview);
        waitFor("the image", () -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap() != null);
        assertEquals(View.VISIBLE, pages.getChildAt(1).findViewById(R.id.pdfwebview).getVisibility());

        click(tree, R.id.homebtn);
        AutoRepairRecycleActivity again = next(tree, AutoRepairRecycleActivity.class);
        // The home button reopens the brand grid with the position extra "8", held as a string.
        assertEquals("8", again.getIntent().getStringExtra("position"));
    }

    @Test
    public void aVinShowsItsAnalysisAndAShortOrEmptyOneIsRefused() throws Exception {
        signIn("13400000002", "repair02");
        MainActivity home = home();
        CircuitsVinAcitivity vinScreen = tile(home, R.id.pinfinrelayout, CircuitsVinAcitivity.class);
        // An empty VIN is refused with the hint toast. The 12-character one below gets the
        // 17-character alert.
        click(vinScreen, R.id.search_btn);
        assertEquals(vinScreen.getString(R.string.autorepair_vinsearch_hint), ShadowToast.getTextOfLatestToast());
        ((EditText) vinScreen.findViewById(R.id.vincode)).setText("LFV3A23C5D30");
        click(vinScreen, R.id.search_btn);
        assertEquals(vinScreen.getString(R.string.autorepair_vinsearch_alert_17), ShadowToast.getTextOfLatestToast());

        ((EditText) vinScreen.findViewById(R.id.vincode)).setText("LFV3A23C5D3012345");
        click(vinScreen, R.id.search_btn);
        // The VIN below has exactly 17 characters, so the analysis screen opens.
        VinAnalysisActivity analysis = next(vinScreen, VinAnalysisActivity.class);
        WebView web = analysis.findViewById(R.id.vinanalyswebview);
        waitFor("the analysis", () -> page(web).contains("一汽-大众") && page(web).contains("2013"));
    }

    @Test
    public void aFaultCodeShowsItsDescriptionAndAnEmptyOneIsRefused() throws Exception {
        signIn("13400000003", "repair03");
        MainActivity home = home();
        VinFaultCodeActivity codes = tile(home, R.id.pinsearchrelaput, VinFaultCodeActivity.class);
        click(codes, R.id.search_btn);
        assertEquals(codes.getString(R.string.fault_code_null_alert), ShadowToast.getTextOfLatestToast());

        assertEquals("P0301", ((TextView) codes.findViewById(R.id.vinbutton3)).getText().toString());
        // With this path dropped, the first query fails with an IOException toast, and the spinner
        // must still hide.
        server.dropConnections("tpq/query/faultCode");
        click(codes, R.id.vinbutton3);
        FaultCodeActivity lost = next(codes, FaultCodeActivity.class);
        waitFor("the failure", () -> lost.findViewById(R.id.spin_kit_faultcode).getVisibility() == View.GONE);
        assertTrue(latestToast(), latestToast().contains("IOException"));
        // After dropConnections(null) the same query is expected to succeed.
        server.dropConnections(null);
        click(codes, R.id.vinbutton3);
        FaultCodeActivity fault = next(codes, FaultCodeActivity.class);
        WebView web = fault.findViewById(R.id.faultcodewebview);
        waitFor("the description", () -> page(web).contains("1号气缸缺火"));
    }

    /** Opens an upkeep tile of the repair tab and the brand's records. */
    private static QixiubaoyangListActivity upkeepRows(MainActivity home, int tile, String brand) throws Exception {
        QixiubaoyangRecycleActivity brands = tile(home, tile, QixiubaoyangRecycleActivity.class);
        tap(cell(brands, brand));
        return next(brands, QixiubaoyangListActivity.class);
    }

    @Test
    public void maintenanceDataPagesThroughTwoPagesAndOpensAResult() throws Exception {
        signIn("13400000004", "repair04");
        MainActivity home = home();
        QixiubaoyangListActivity rows = upkeepRows(home, R.id.yundogrelayout, "大众");
        ListView list = rows.findViewById(R.id.message_list_title);
        // The first page holds 15 rows. The second page adds 3, giving 18.
        waitFor("the first page", () -> list.getAdapter() != null && list.getAdapter().getCount() == 15);
        SmartRefreshLayout refresh = rows.findViewById(R.id.refreshLayout);
        // The first pull for more fails, and the next pull retries the same page.
        server.dropConnections("cms/upkeep/page");
        pullUp(list, refresh);
        waitFor("the failure", () -> latestToast() != null && latestToast().contains("IOException"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the failed load and a one-second idle, the layout must be back to None, ready for
        // the retry pull.
        assertEquals(RefreshState.None, refresh.getState());
        server.dropConnections(null);
        pullUp(list, refresh);
        waitFor("the second page", () -> list.getAdapter().getCount() == 18 && list.getChildCount() > 0);
        // The list keeps its scroll position after the page is appended rather than jumping to the
        // top.
        assertTrue(list.getFirstVisiblePosition() > 0);

        // Scrolling back to the top makes row 0 a laid-out child that can be tapped.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        tapRow(list, 0);
        QixiuResultActivity result = next(rows, QixiuResultActivity.class);
        RecyclerView params = result.findViewById(R.id.qixiurecyclerview);
        // Three parameter rows. Tapping the third, at index 2, loads the spark plug text into the
        // same web view.
        assertEquals(3, params.getAdapter().getItemCount());
        assertTrue(((TextView) result.findViewById(R.id.modelname_value)).getText().toString().endsWith("帕萨特"));
        WebView web = result.findViewById(R.id.qixiuwebview);
        assertTrue(page(web), page(web).contains("4.0升"));
        tap(params.getChildAt(2).findViewById(R.id.btn_qixiu));
        waitFor("the spark plugs", () -> page(web).contains("每30000公里更换"));
    }

    @Test
    public void aTimingRecordsTitleOpensItAndHomeReturnsToTiming() throws Exception {
        signIn("13400000005", "repair05");
        MainActivity home = home();
        QixiubaoyangListActivity rows = upkeepRows(home, R.id.zsscrelayout, "奥迪");
        ListView list = rows.findViewById(R.id.message_list_title);
        waitFor("the records", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0 && list.getChildCount() > 0);

        // Tapping the title view, not the whole row, opens the record.
        tap(list.getChildAt(0).findViewById(R.id.title));
        QixiuResultActivity result = next(rows, QixiuResultActivity.class);
        assertTrue(page(result.findViewById(R.id.qixiuwebview)).contains("正时标记"));
        click(result, R.id.homebtn);
        QixiubaoyangRecycleActivity timing = next(result, QixiubaoyangRecycleActivity.class);
        // The extra reads 0 when it is missing, so this also checks that the type was passed.
        assertEquals(EnumDefine.ZsSearch, timing.getIntent().getIntExtra(EnumDefine.mtActTypeKey, 0));
        assertEquals("正时速查", ((TextView) timing.findViewById(R.id.mytitlename)).getText().toString());
    }
}

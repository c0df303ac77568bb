package com.selrorex.iosdev.yunlin.Activity.AutoRepair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.library.PhotoView;
import com.joanzapata.pdfview.PDFView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.selrorex.iosdev.yunlin.AppTestBase;
import com.selrorex.iosdev.yunlin.Main.MainActivity;
import com.selrorex.iosdev.yunlin.R;
import com.selrorex.iosdev.yunlin.fragments.CircuitsFraments;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class RepairTest extends AppTestBase {

    private static View repairTab(MainActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof CircuitsFraments && f.getView() != null) {
                return f.getView();
            }
        }
        throw new AssertionError("no repair tab");
    }

    /** Taps the first cell of a letter-indexed list screen. */
    private static void firstCell(Activity screen) throws Exception {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        waitFor("the list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        layOut(list);
        ((ViewGroup) list.getChildAt(0).findViewById(R.id.container)).getChildAt(0).performClick();
    }

    private static <T extends Activity> T tile(MainActivity home, int id, Class<T> type) throws Exception {
        repairTab(home).findViewById(id).performClick();
        return next(home, type);
    }

    private static String page(WebView web) {
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void aManualsTreeOpensAndALeafsPagesLoadAndShow() throws Exception {
        signIn("13400000001", "repair01");
        MainActivity home = home();
        RecyclerView manuals = repairTab(home).findViewById(R.id.repairrecyclerview);
        waitFor("the manuals list", () -> manuals.getAdapter() != null && manuals.getAdapter().getItemCount() == 8);
        repairTab(home).findViewById(R.id.repairrelativeid).performClick();
        AutoRepairRecycleActivity brands = next(home, AutoRepairRecycleActivity.class);
        firstCell(brands);
        AutoRepairListActivity models = next(brands, AutoRepairListActivity.class);
        ListView list = models.findViewById(R.id.message_list_title);
        layOut(list);
        list.getChildAt(0).findViewById(R.id.title).performClick();
        AutoRepairTreeActivity tree = next(models, AutoRepairTreeActivity.class);

        RecyclerView rv = tree.findViewById(R.id.rv);
        waitFor("the tree", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        layOut(rv);
        rv.getChildAt(0).performClick();
        assertEquals(4, rv.getAdapter().getItemCount());
        layOut(rv);
        rv.getChildAt(1).performClick();
        AutoRepairDetailActivity detail = next(tree, AutoRepairDetailActivity.class);

        RecyclerView pages = detail.findViewById(R.id.recycler_view_autorepair_detail);
        waitFor("both pages", () -> detail.findViewById(R.id.content_views).getVisibility() == View.VISIBLE);
        layOut(pages);
        PhotoView image = pages.getChildAt(0).findViewById(R.id.imagewebview);
        waitFor("the image", () -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap() != null);
        PDFView pdf = pages.getChildAt(1).findViewById(R.id.pdfwebview);
        assertEquals(View.VISIBLE, pdf.getVisibility());
        assertTrue(pdf.getFile().getName().endsWith(".pdf"));
        assertEquals(1, pdf.getPageCount());

        tree.findViewById(R.id.homebtn).performClick();
        AutoRepairRecycleActivity again = next(tree, AutoRepairRecycleActivity.class);
        assertEquals("8", again.getIntent().getStringExtra("position"));
    }

    @Test
    public void aVinShowsItsAnalysisAndAShortOrEmptyOneIsRefused() throws Exception {
        signIn("13400000002", "repair02");
        MainActivity home = home();
        CircuitsVinAcitivity vinScreen = tile(home, R.id.pinfinrelayout, CircuitsVinAcitivity.class);
        vinScreen.findViewById(R.id.search_btn).performClick();
        assertEquals(vinScreen.getString(R.string.autorepair_vinsearch_hint), ShadowToast.getTextOfLatestToast());
        ((EditText) vinScreen.findViewById(R.id.vincode)).setText("LFV3A23C5D30");
        vinScreen.findViewById(R.id.search_btn).performClick();
        assertEquals(vinScreen.getString(R.string.autorepair_vinsearch_alert_17), ShadowToast.getTextOfLatestToast());

        ((EditText) vinScreen.findViewById(R.id.vincode)).setText("LFV3A23C5D3012345");
        vinScreen.findViewById(R.id.search_btn).performClick();
        VinAnalysisActivity analysis = next(vinScreen, VinAnalysisActivity.class);
        WebView web = analysis.findViewById(R.id.vinanalyswebview);
        waitFor("the analysis", () -> page(web).contains("一汽-大众") && page(web).contains("2013"));
    }

    @Test
    public void aFaultCodeShowsItsDescriptionAndAnEmptyOneIsRefused() throws Exception {
        signIn("13400000003", "repair03");
        MainActivity home = home();
        VinFaultCodeActivity codes = tile(home, R.id.pinsearchrelaput, VinFaultCodeActivity.class);
        codes.findViewById(R.id.search_btn).performClick();
        assertEquals(codes.getString(R.string.fault_code_null_alert), ShadowToast.getTextOfLatestToast());

        codes.findViewById(R.id.vinbutton3).performClick();
        FaultCodeActivity fault = next(codes, FaultCodeActivity.class);
        WebView web = fault.findViewById(R.id.faultcodewebview);
        waitFor("the description", () -> page(web).contains("1号气缸缺火"));
    }

    @Test
    public void maintenanceDataPagesThroughTwoPagesAndOpensAResult() throws Exception {
        signIn("13400000004", "repair04");
        MainActivity home = home();
        QixiubaoyangRecycleActivity brands = tile(home, R.id.yundogrelayout, QixiubaoyangRecycleActivity.class);
        firstCell(brands);
        QixiubaoyangListActivity rows = next(brands, QixiubaoyangListActivity.class);
        ListView list = rows.findViewById(R.id.message_list_title);
        waitFor("the first page", () -> list.getAdapter() != null && list.getAdapter().getCount() == 15);
        ((SmartRefreshLayout) rows.findViewById(R.id.refreshLayout)).autoLoadMore(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor("the second page", () -> list.getAdapter().getCount() == 18);

        layOut(list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        QixiuResultActivity result = next(rows, QixiuResultActivity.class);
        RecyclerView params = result.findViewById(R.id.qixiurecyclerview);
        assertNotNull(params.getAdapter());
        assertEquals(3, params.getAdapter().getItemCount());
        assertTrue(((TextView) result.findViewById(R.id.modelname_value)).getText().toString().endsWith("A4L"));
    }
}

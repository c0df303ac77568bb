package com.selrorex.iosdev.yunlin.Activity.LockSmith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selrorex.iosdev.yunlin.Activity.AutoRepair.AutoRepairListActivity;
import com.selrorex.iosdev.yunlin.AppTestBase;
import com.selrorex.iosdev.yunlin.Main.MainActivity;
import com.selrorex.iosdev.yunlin.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;

public class LockSmithTest extends AppTestBase {

    /**
     * Counts a list's items only while it is visible and has an adapter, otherwise 0, so a wait on
     * this count cannot pass on a hidden or unbound list.
     */
    private static int shown(RecyclerView list) {
        return list.getVisibility() == View.VISIBLE && list.getAdapter() != null ? list.getAdapter().getItemCount() : 0;
    }

    /**
     * Taps a tile on the first home tab and returns the screen of the given type that the tap
     * started.
     */
    private static <T extends Activity> T tile(MainActivity home, int id, Class<T> type) throws Exception {
        tap(homeTab(home, 0).findViewById(id));
        return next(home, type);
    }

    @Test
    public void aKeyBrandOpensItsModelsAndTheKeyIndexShowsItsLetters() throws Exception {
        signIn("13600000001", "lock001");
        MainActivity home = home();
        View tab = homeTab(home, 0);
        RecyclerView keys = tab.findViewById(R.id.keyRecyclerView);
        RecyclerView instruments = tab.findViewById(R.id.yibiaogrid);
        // The child count check makes sure rows are laid out, not only counted, before row 0 is
        // read and tapped.
        waitFor("both lists", () -> shown(keys) == 8 && shown(instruments) == 4 && keys.getChildCount() > 0);
        assertEquals("奥迪", ((TextView) keys.getChildAt(0).findViewById(R.id.container_item_view)).getText().toString());
        tap(keys.getChildAt(0));
        AutoRepairListActivity models = next(home, AutoRepairListActivity.class);
        assertEquals("奥迪", ((TextView) models.findViewById(R.id.mytitlename)).getText().toString());
        // The first brand opens a model list of three entries.
        assertEquals(3, ((ListView) models.findViewById(R.id.message_list_title)).getAdapter().getCount());

        LockSmithBranchActivity branch = tile(home, R.id.yaoshirelativeid, LockSmithBranchActivity.class);
        View cell = cell(branch, "奥迪");
        // The side bar's first child holds one TextView per index letter, so its child count is
        // the number of letters.
        ViewGroup letters = (ViewGroup) ((ViewGroup) branch.findViewById(R.id.side_bar)).getChildAt(0);
        waitFor("the letter index", () -> letters.getChildCount() == 6);
        assertEquals("A", ((TextView) letters.getChildAt(0)).getText().toString());
        tap(cell);
        AutoRepairListActivity branchModels = next(branch, AutoRepairListActivity.class);
        // The branch screen hands the tapped cell's position on as a string, so the first cell
        // gives "0".
        assertEquals("0", branchModels.getIntent().getStringExtra("position"));
    }

    @Test
    public void theKeyPageShowsItsTableAndTheTwoToOnePageHandsItsTableToTheViewer() throws Exception {
        signIn("13600000002", "lock002");
        MainActivity home = home();
        KeyShowActivity keyPage = tile(home, R.id.keyrelayout, KeyShowActivity.class);
        WebView web = keyPage.findViewById(R.id.keywebview);
        assertEquals("file:///android_asset/yaoshipeiduizhao.html", shadowOf(web).getLastLoadedUrl());

        TwoToOneActivity twoToOne = tile(home, R.id.twotoonerelayout, TwoToOneActivity.class);
        // Only the first four bytes are read, which must be the PDF header.
        byte[] head = new byte[4];
        try (InputStream in = twoToOne.getAssets().open(TwoToOneActivity.SAMPLE_FILE)) {
            assertEquals(4, in.read(head));
        }
        // ISO-8859-1 maps each byte to one character, so the four header bytes compare as the four
        // characters "%PDF".
        assertEquals("%PDF", new String(head, "ISO-8859-1"));
        // pdfium's native library is built for Android only: the viewer reports that it could not
        // load the table, and the page stays open on its first page.
        waitFor("the viewer's load result", () -> ShadowLog.getLogs().stream().anyMatch(l -> "load pdf error".equals(l.msg)));
        assertEquals(Integer.valueOf(0), twoToOne.pageNumber);
        assertFalse(twoToOne.isFinishing());
    }

    @Test
    public void theEepromTileWarnsAndTheCloudDogIsNotOpenYet() throws Exception {
        signIn("13600000003", "lock003");
        MainActivity home = home();
        tap(homeTab(home, 0).findViewById(R.id.yundogrelayout));
        // This tile only shows a toast and opens no screen.
        assertEquals("此功能尚未开放", ShadowToast.getTextOfLatestToast());

        tap(homeTab(home, 0).findViewById(R.id.eepromrelayout));
        assertEquals(home.getString(R.string.alert_title), String.valueOf(shadowOf(ShadowDialog.getLatestDialog()).getTitle()));
    }

    /** Opens the PIN menu, picks a calculation menu and fills its fields. */
    private static LockSmithPinCalculateActivity calculationScreen(MainActivity home) throws Exception {
        PinTreeActivity tree = tile(home, R.id.pinfinrelayout, PinTreeActivity.class);
        tap(cell(tree, "本田防盗PIN"));
        return next(tree, LockSmithPinCalculateActivity.class);
    }

    private static EditText field(LockSmithPinCalculateActivity screen, int i) {
        // Reads the entry field of row i of the field list. It must be shown and laid out, so text
        // set here matches what a user could type.
        EditText field = ((ListView) screen.findViewById(R.id.pin_fields)).getChildAt(i).findViewById(R.id.editenterid);
        assertTrue(field.isShown() && field.getHeight() > 0);
        return field;
    }

    /** Fills the two fields and asks for the calculation: the searching page opens. */
    private static PinSearchingActivity calculate(LockSmithPinCalculateActivity screen, String vin, String code) throws Exception {
        field(screen, 0).setText(vin);
        field(screen, 1).setText(code);
        click(screen, R.id.pin_calculate_btn);
        return next(screen, PinSearchingActivity.class);
    }

    @Test
    public void aCalculationShowsTheServersPinOnTheSuccessPage() throws Exception {
        signIn("13600000004", "lock004");
        LockSmithPinCalculateActivity screen = calculationScreen(home());
        PinSearchingActivity searching = calculate(screen, "LHGCM82633A004352", "1A2B");
        PinSearchSuccessAct success = next(searching, PinSearchSuccessAct.class);
        // The expected PIN comes from the server's own function with the same inputs, so the test
        // holds no fixed PIN.
        assertEquals(yunlinserver.YunlinServer.pin("LHGCM82633A004352", "1A2B"),
                ((TextView) success.findViewById(R.id.pincodetextview)).getText().toString());
        assertEquals("LHGCM82633A004352", ((TextView) success.findViewById(R.id.chejiahaotextview)).getText().toString());
    }

    @Test
    public void inputsTheServerCannotComputeFromEndOnTheFailPage() throws Exception {
        signIn("13600000005", "lock005");
        LockSmithPinCalculateActivity screen = calculationScreen(home());
        // A VIN this short cannot be computed, so the searching page passes on to the fail page.
        next(calculate(screen, "SHORTVIN", "1A2B"), PinSearchFailActivity.class);
    }

    @Test
    public void anEmptyFieldIsRefusedAndALongOneIsCutToItsLength() throws Exception {
        signIn("13600000006", "lock006");
        LockSmithPinCalculateActivity screen = calculationScreen(home());
        // The 20 characters are cut to the first 17, the field's length.
        field(screen, 0).setText("LHGCM82633A004352XYZ");
        assertEquals("LHGCM82633A004352", field(screen, 0).getText().toString());
        // The second field is still empty, so the calculation is refused with a toast and no
        // screen is started.
        click(screen, R.id.pin_calculate_btn);
        assertEquals("请填写防盗码", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }
}

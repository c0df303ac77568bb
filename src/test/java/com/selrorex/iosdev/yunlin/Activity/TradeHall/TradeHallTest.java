package com.selrorex.iosdev.yunlin.Activity.TradeHall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.selrorex.iosdev.yunlin.AppTestBase;
import com.selrorex.iosdev.yunlin.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/** The trade-hall form, which nothing in the app starts, started with what it reads. */
public class TradeHallTest extends AppTestBase {

    @Test
    public void theFormPostsADemandWithItsPhotos() throws Exception {
        signIn("13000000001", "hall001");
        // Built directly because the app never starts it. signIn comes first so the saved login is
        // there when the form reads it.
        TradeHallActivity hall = Robolectric.setupActivity(TradeHallActivity.class);
        ((EditText) hall.findViewById(R.id.chexing)).setText("途观");
        ((EditText) hall.findViewById(R.id.chejiatext)).setText("LSVAU2180C2123456");
        ((EditText) hall.findViewById(R.id.qiuzhuxiangqing)).setText("仪表不亮");
        // The help types load from the server, so clicking is repeated until a dialog appears.
        waitFor("the help types", () -> {
            click(hall, R.id.qiuzhulinera);
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        });
        // Row 1 gives "防盗盒" on the form and category "12" in the demand.
        tapRow(ShadowAlertDialog.getLatestAlertDialog().getListView(), 1);
        assertEquals("防盗盒", ((TextView) hall.findViewById(R.id.yibiaotextview)).getText().toString());

        RecyclerView photos = hall.findViewById(R.id.recycler);
        for (int i = 0; i < 2; i++) {
            // Each pass taps the list's current last child, which opens the picker.
            tap(photos.getChildAt(photos.getChildCount() - 1));
            File file = new File(hall.getCacheDir(), "hall" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Intent picker = shadowOf(hall).getNextStartedActivityForResult().intent;
            // Drains the picker from the plain started queue so next() finds the waiting page.
            shadowOf(hall).getNextStartedActivity();
            shadowOf(hall).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            // Lets the photo reach the list before the next pass reads its last child.
            shadowOf(Looper.getMainLooper()).idle();
        }
        click(hall, R.id.findhelpbutton);
        WaitTradeHallActivity waiting = next(hall, WaitTradeHallActivity.class);

        Map<String, Object> demand = server.demandsOf(server.account("13000000001")).get(0);
        assertEquals("途观", demand.get("carModelName"));
        assertEquals("12", demand.get("categoryId"));
        // Pulls the digits of "id" out of the orderdata JSON, e.g. {"id":"42",...} gives "42", and
        // checks that they match the stored demand.
        assertEquals(demand.get("id"), waiting.getIntent().getStringExtra("orderdata").replaceAll(".*\"id\":\"(\\d+)\".*", "$1"));
        click(hall, R.id.backupbutton);
        assertTrue(hall.isFinishing());
    }
}

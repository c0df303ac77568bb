package com.selrorex.iosdev.yunlin.Tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obreria.wuji.ziruroom.ziru.Request.HuoLaLaRequest;
import com.selrorex.iosdev.yunlin.Adapter.PinCalAdapterSS;
import com.selrorex.iosdev.yunlin.Adapter.PinCalculateAdapter;
import com.selrorex.iosdev.yunlin.Adapter.PinCalculateAdapterS;
import com.selrorex.iosdev.yunlin.AppTestBase;
import com.selrorex.iosdev.yunlin.Model.PinQueryObject;
import com.selrorex.iosdev.yunlin.NetData.PinField;
import com.selrorex.iosdev.yunlin.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import us.elbedex.treelistview.bean.TestBean;
import us.elbedex.treelistview.utils.JsonUtils;
import us.elbedex.treenodes.Node;
import us.elbedex.treenodes.TreeListViewAdapter;

/** The code that no screen reaches, through its public calls. */
public class LibraryCodeTest extends AppTestBase {

    static class LabelAdapter extends TreeListViewAdapter<TestBean> {
        LabelAdapter(ListView list) {
            super(list.getContext(), list);
        }

        @Override
        public int getIsExpDrawable() {
            return 1;
        }

        @Override
        public int getIsColDrawable() {
            return 2;
        }

        @Override
        public View getConvertView(Node node, int position, View convertView, ViewGroup parent) {
            TextView view = new TextView(parent.getContext());
            view.setText(node.getId());
            return view;
        }
    }

    @Test
    public void aJsonTreeListsItsRootsAndExpandsAndCollapsesNodes() throws Exception {
        String json = "{\"data\":[{\"id\":\"1\",\"pId\":\"0\",\"name\":\"发动机\"},{\"id\":\"2\",\"pId\":\"1\",\"name\":\"点火\"},"
                + "{\"id\":\"3\",\"pId\":\"2\",\"name\":\"火花塞\"},{\"id\":\"4\",\"pId\":\"0\",\"name\":\"车身\"}]}";
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        LabelAdapter adapter = new LabelAdapter(list);
        adapter.initData(JsonUtils.jsonResult(json).getData(), -2);
        list.setAdapter(adapter);
        assertEquals(2, adapter.getCount());
        adapter.expandOrCollapse(0);
        assertEquals(3, adapter.getCount());
        adapter.expandOrCollapse(1);
        assertEquals(4, adapter.getCount());
        assertEquals("3", ((TextView) adapter.getView(2, null, list)).getText().toString());
        adapter.expandOrCollapse(0);
        assertEquals(2, adapter.getCount());
        adapter.expandOrCollapse(0);
        assertEquals(3, adapter.getCount());
    }

    /** A HuoLaLaRequest listener that keeps the one status and body it is given. */
    static class Answer implements HuoLaLaRequest.appRequestListener {
        final CountDownLatch done = new CountDownLatch(1);
        int status;
        String data;

        @Override
        public void requestBackData(int statues, String data) {
            this.status = statues;
            this.data = data;
            done.countDown();
        }
    }

    @Test
    public void theHuoLaLaRequestGetsAPageAndTellsAFailedRequestToItsOwnCaller() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("c", server.addAccount("13100000001", "huolala").id);
        Answer failed = new Answer();
        Answer page = new Answer();
        HuoLaLaRequest.getInstance().requestUrlPost(params, "http://127.0.0.1:1/api/account/p", failed);
        HuoLaLaRequest.getInstance().requestUrlGet(params, Tool.requestUrl("account/p"), page);
        assertTrue(failed.done.await(10, TimeUnit.SECONDS));
        assertTrue(page.done.await(10, TimeUnit.SECONDS));
        assertEquals(-1, failed.status);
        assertEquals(0, page.status);
        assertTrue(page.data, page.data.contains("131****0001 邀请您加入云林智库"));
    }

    @Test
    public void anEncryptedFileDecryptsToItsBytesAfterARestartAndACorruptOrMissingOneToNothing() throws Exception {
        byte[] plain = "bitmap bytes".getBytes("UTF-8");
        File file = File.createTempFile("aes", ".bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(EncrypAES.getInstance().EncrytorBmp(plain));
        }
        assertArrayEquals(plain, EncrypAES.getInstance().DecryptorBmp(file.getPath()));
        // After a restart the saved key still decrypts it.
        java.lang.reflect.Constructor<EncrypAES> restart = EncrypAES.class.getDeclaredConstructor();
        restart.setAccessible(true);
        assertArrayEquals(plain, restart.newInstance().DecryptorBmp(file.getPath()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("not encrypted by the app".getBytes("UTF-8"));
        }
        assertNull(EncrypAES.getInstance().DecryptorBmp(file.getPath()));
        assertNull(EncrypAES.getInstance().DecryptorBmp(file.getPath() + ".missing"));
    }

    @Test
    public void aPinFieldRowShownAgainForAnotherFieldTakesOnlyThatFieldsLength() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Gson gson = new Gson();
        ArrayList<PinQueryObject> queries = gson.fromJson("[{\"fieldName\":\"码\",\"maxLength\":2},{\"fieldName\":\"车架号\",\"maxLength\":17}]",
                new TypeToken<ArrayList<PinQueryObject>>(){}.getType());
        ArrayList<PinField> fields = gson.fromJson("[{\"name\":\"码\",\"max_length\":2},{\"name\":\"车架号\",\"max_length\":17}]",
                new TypeToken<ArrayList<PinField>>(){}.getType());
        PinCalculateAdapter plain = new PinCalculateAdapter();
        plain.setmList(queries);
        plain.setContext(context);
        PinCalculateAdapterS s = new PinCalculateAdapterS(context, queries);
        s.setContext(context);
        PinCalAdapterSS ss = new PinCalAdapterSS(context, fields);
        ss.setContext(context);
        for (BaseAdapter adapter : new BaseAdapter[]{plain, s, ss}) {
            ListView list = new ListView(context);
            View row = adapter.getView(1, adapter.getView(0, null, list), list);
            EditText vin = row.findViewById(R.id.editenterid);
            vin.setText("LSVAU2180C2123456");
            assertEquals(adapter.getClass().getSimpleName(), "LSVAU2180C2123456", vin.getText().toString());
        }
    }
}

/*
 * Shows the car models of one repair category and opens the detail screen for a tapped model.
 * onCreate decodes the JSON string extra "autocars" into a netCategory with Gson, reads the
 * "position" extra as an int, sets the title, wires the back and home buttons, and then calls
 * initData to fill the ListView with one row per car model. The adapter reports a chosen row
 * through IImageBackListener.complete, which posts the row index to handler. handler re-encodes
 * the whole category with Jackson and starts AutoRepairTreeActivity with it.
 */
package com.selrorex.iosdev.yunlin.Activity.AutoRepair;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selrorex.iosdev.yunlin.Adapter.ProgramAdapter;
import com.selrorex.iosdev.yunlin.Model.ListItem;
import com.selrorex.iosdev.yunlin.NetData.carModel;
import com.selrorex.iosdev.yunlin.NetData.netCategory;
import com.selrorex.iosdev.yunlin.R;
import com.selrorex.iosdev.yunlin.interfac.IImageBackListener;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;

import java.util.ArrayList;

public class AutoRepairListActivity extends AppCompatActivity {
    ListView message_list_title;
    private ProgramAdapter adapter;
    private IImageBackListener imageBackListener;
    netCategory netcategory;
    ImageButton backup;
    TextView title;
    ImageView homebtn;
    /**
     * Menu position from the launching intent, forwarded unchanged as a string to both the tree
     * screen and the recycle screen.
     */
    int position;
    /**
     * msg.arg1 carries the tapped row index; the local position shadows the field, so the menu
     * position is read through AutoRepairListActivity.this.position.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int  position = msg.arg1;
            ObjectMapper objmapper = new ObjectMapper();
            try {
                // If Jackson cannot serialize the category, the exception is only printed and no
                // screen is started.
                String autocars = objmapper.writeValueAsString(netcategory);
                Intent intent = new Intent();
                intent.putExtra("netcategory",autocars);
                intent.putExtra("position",""+AutoRepairListActivity.this.position);
                // The row index equals the index into getCarModels(), since initData adds one row
                // per model in list order.
                intent.putExtra("index",""+position);
                intent.setClass(AutoRepairListActivity.this,AutoRepairTreeActivity.class);
                startActivity(intent);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivty_autorepair_list);
        homebtn = findViewById(R.id.homebtn);
        backup = findViewById(R.id.backupbutton);
        title = findViewById(R.id.mytitlename);
        message_list_title = findViewById(R.id.message_list_title);
        String autocars = getIntent().getStringExtra("autocars");
        // Integer.parseInt throws NumberFormatException when the extra is absent or not numeric,
        // so callers must pass the position as a decimal string.
        position = Integer.parseInt(getIntent().getStringExtra("position"));
        Gson gson = new Gson();
        netcategory = gson.fromJson(autocars,netCategory.class);
        // A category without a name shows the search_result string instead.
        if (netcategory.getName() != null)
            title.setText(""+netcategory.getName());
        else
            title.setText(R.string.search_result);
        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        homebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(AutoRepairListActivity.this,AutoRepairRecycleActivity.class);
                intent.putExtra("position",""+AutoRepairListActivity.this.position);
                startActivity(intent);
            }
        });
        // Must run after netcategory is decoded, because it reads the car model list.
        initData();
    }

    public void initData(){
        ArrayList<ListItem> dataList = new ArrayList<ListItem>();
        Resources res = getResources();
        for (int i = 0;i < netcategory.getCarModels().size();i++){
            carModel cm = netcategory.getCarModels().get(i);
            ListItem item = new ListItem();
            item.setImage(res.getDrawable(R.drawable.mine_enter));
            item.setTitle(cm.getName());
            dataList.add(item);
        }
        // Only complete leads anywhere: it hands the position to handler as a Message, while
        // completeImage is ignored.
        imageBackListener = new IImageBackListener() {
            @Override
            public void complete(int position) {
                Message mess = new Message();
                mess.arg1 = position;
                handler.sendMessage(mess);
            }
            @Override
            public void completeImage(int position) {
            }
        };
        adapter = new ProgramAdapter();
        adapter.setContext(getApplicationContext());
        adapter.setmList(dataList);
        adapter.setImageBackListener(this.imageBackListener);
        message_list_title.setAdapter(adapter);
        // Row clicks do nothing here; navigation comes only from the adapter's complete callback.
        message_list_title.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            }
        });
    }
}

/*
 * Shows vehicle details and a list of parameter entries passed in through the launching Intent,
 * and renders the HTML content of whichever entry is selected in a WebView. onCreate parses the
 * "qixiu" extra with Gson into baoyangParameters, puts that list in a two-column grid, and loads
 * the first entry's content. A grid click posts its position to clickhandler, which reads the same
 * list at that index, reloads the WebView and refreshes the adapter. Because the adapter and the
 * handler share one list instance, a click position is always a valid index into it.
 */
package com.selrorex.iosdev.yunlin.Activity.AutoRepair;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrorex.iosdev.yunlin.Adapter.QixiuParamsRecyAdapter;
import com.selrorex.iosdev.yunlin.NetData.BaoyangParameters;
import com.selrorex.iosdev.yunlin.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

public class ZSSCResultActivity extends AppCompatActivity {
    ImageButton backup;
    WebView qixiuwebview;
    TextView title;
    /**
     * Raw JSON from the "qixiu" extra. It is parsed once in onCreate and not read again.
     */
    String baoyangParams;
    /**
     * Given to the adapter as-is, so click positions map straight onto indexes of this list.
     */
    List<BaoyangParameters> baoyangParameters;
    ImageView homeimg;

    private RecyclerView QixiuRecyclerView;
    private QixiuParamsRecyAdapter qixiuAdapter;
    private GridLayoutManager qixiulayoutManager;
    TextView tv_Modelname, tv_YearStartEnd, tv_EngineModel, tv_GearBoxModel, tv_Displacement;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_qixiu_result);
        backup = findViewById(R.id.backupbutton);
        homeimg = findViewById(R.id.homebtn);
        title = findViewById(R.id.mytitlename);
        qixiuwebview = findViewById(R.id.qixiuwebview);
        tv_Modelname = findViewById(R.id.modelname_value);
        tv_YearStartEnd = findViewById(R.id.yearstartend_value);
        tv_EngineModel = findViewById(R.id.engine_value);
        tv_GearBoxModel = findViewById(R.id.gearbox_value);
        tv_Displacement = findViewById(R.id.displacement_value);
        QixiuRecyclerView= findViewById(R.id.qixiurecyclerview);
        title.setText(R.string.autorepair_qixiu_para_result);
        Intent intent =  getIntent();
        baoyangParams = intent.getStringExtra("qixiu");


        String modelname = intent.getStringExtra("modelname");
        String enginemodel = intent.getStringExtra("EngineModel");
        String yearStartEnd = intent.getStringExtra("YearStartEnd");
        String gearboxmodel = intent.getStringExtra("GearBoxModel");
        String displacement = intent.getStringExtra("displacement");

        // String concatenation turns a missing extra into the text "null", so a label can read,
        // for example, "车型：null".
        tv_Modelname.setText("车型：" + modelname);
        tv_YearStartEnd.setText("年份：" + yearStartEnd);
        tv_EngineModel.setText("发动机型号：" + enginemodel);
        tv_GearBoxModel.setText("变速器型号：" + gearboxmodel);
        tv_Displacement.setText("排量：" + displacement);
        // The anonymous TypeToken subclass keeps the generic type List<BaoyangParameters>, so Gson
        // builds typed elements rather than generic maps.
        baoyangParameters = new Gson().fromJson(baoyangParams, new TypeToken<List<BaoyangParameters>>() {
        }.getType());
        qixiuAdapter = new QixiuParamsRecyAdapter(this,this, baoyangParameters);
        // A span count of 2 lays the entries out two per row.
        qixiulayoutManager = new GridLayoutManager(this, 2);
        QixiuRecyclerView.setLayoutManager(qixiulayoutManager);
        QixiuRecyclerView.setAdapter(qixiuAdapter);
        qixiuAdapter.setOnItemClickListener(new QixiuParamsRecyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.i("appdebug","第"+position+"按钮被点击了");
                // The click is posted to clickhandler rather than handled here, with the adapter
                // position carried in arg1.
                Message msg = new Message();
                msg.arg1 = position;
                clickhandler.sendMessage(msg);
            }
        });
        CrashReport.setJavascriptMonitor(qixiuwebview, true);
        // The first entry's content is shown before any entry is clicked.
        String htmlcontent = baoyangParameters.get(0).getContent();
        // With a null base URL the page has no origin, so relative links inside the HTML have
        // nothing to resolve against.
        qixiuwebview.loadDataWithBaseURL(null, htmlcontent, "text/html", "utf-8", null);
        qixiuwebview.getSettings().setJavaScriptEnabled(true);
        qixiuwebview.getSettings().setSupportZoom(true);
        // Pinch zoom stays available through the built-in controls, but the on-screen zoom buttons
        // are hidden.
        qixiuwebview.getSettings().setDisplayZoomControls(false);
        qixiuwebview.getSettings().setBuiltInZoomControls(true);
        qixiuwebview.setWebChromeClient(new WebChromeClient());
        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        homeimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent gotointent =  new Intent();
                // This activity is not finished, so it stays on the back stack under the new
                // screen.
                gotointent.setClass(ZSSCResultActivity.this,ZSSCRecycleActivity.class);
                startActivity(gotointent);
            }
        });

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        Log.i("appdebug","onPostResume:");
        // Rebinds every grid item each time the screen comes back into view.
        qixiuAdapter.notifyDataSetChanged();
    }


    @SuppressLint("HandlerLeak")
    private Handler clickhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int index = msg.arg1;
            Log.i("appdebug","clickhandler:" + index);
            // For example, a click on the third cell gives arg1 = 2 and loads
            // baoyangParameters.get(2).
            String content = baoyangParameters.get(index).getContent();
            qixiuwebview.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
            qixiuwebview.getSettings().setJavaScriptEnabled(true);
            qixiuwebview.getSettings().setSupportZoom(true);
            qixiuwebview.getSettings().setDisplayZoomControls(false);
            qixiuwebview.getSettings().setBuiltInZoomControls(true);
            qixiuwebview.setWebChromeClient(new WebChromeClient());
            // Rebinds the grid after a selection so the items can redraw against the new state.
            qixiuAdapter.notifyDataSetChanged();
        }
    };



}

/*
 * Shows one maintenance result for a vehicle: a header filled from the serialized ListItem extra,
 * an optional two-column grid of parameter buttons, and a WebView that renders HTML content. The
 * pageType extra decides the layout. For MaintainCar, the JSON "qixiu" extra is parsed into
 * baoyangParameters, the grid is shown and the WebView opens on the first entry. For other types
 * the grid is hidden and the "content" extra is rendered instead. A grid tap posts its index to
 * clickhandler, which reloads the WebView with that entry's content.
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
import com.selrorex.iosdev.yunlin.Model.ListItem;
import com.selrorex.iosdev.yunlin.NetData.BaoyangParameters;
import com.selrorex.iosdev.yunlin.R;
import com.selrorex.iosdev.yunlin.Tools.EnumDefine;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

public class QixiuResultActivity extends  AppCompatActivity {
    ImageButton backup;  //返回按钮控件
    ImageView homeimg;  //Home按钮控件

    TextView title;

    WebView qixiuwebview;

    private RecyclerView QixiuRecyclerView;  //参数列表显示控件
    private QixiuParamsRecyAdapter qixiuAdapter;   //适配器
    private GridLayoutManager qixiulayoutManager;
    List<BaoyangParameters> baoyangParameters;
    String baoyangParams;


    /**
     * Set to MaintainCar by the constructor, then overwritten in onCreate from the intent with the
     * same default, so a missing extra behaves as MaintainCar.
     */
    private int pageType; //表示是何种页面类型

    //车辆信息控件
    TextView tv_Modelname;  //车型名称
    TextView tv_YearStartEnd; //年份
    TextView tv_EngineModel; //发动机型号
    TextView tv_GearBoxModel; //变速箱型号
    TextView tv_Displacement; //排量

    public QixiuResultActivity(){
        pageType= EnumDefine.MaintainCar;
    }

    @SuppressLint("HandlerLeak")
    private Handler clickhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int position=msg.arg1;
            Log.i("jackjiao","clickhandler:"+position);


            // The position indexes the same list that was handed to the adapter, so grid cells and
            // entries line up one to one.
            String mcontent=baoyangParameters.get(position).getContent();
            CrashReport.setJavascriptMonitor(qixiuwebview,true);
            // The content is an HTML string rather than a URL, so it is loaded as data with no
            // base URL, as text/html in utf-8.
            qixiuwebview.loadDataWithBaseURL(null, mcontent, "text/html", "utf-8",null);
            //支持javascript
            qixiuwebview.getSettings().setJavaScriptEnabled(true);
            // 设置可以支持缩放
            qixiuwebview.getSettings().setSupportZoom(true);
            // 不显示缩放工具
            qixiuwebview.getSettings().setDisplayZoomControls(false);
            qixiuwebview.getSettings().setBuiltInZoomControls(true);
            qixiuwebview.setWebChromeClient(new WebChromeClient());//设置网页标题的变化，js的弹出框显示

            // Only the MaintainCar branch of layoutRecylerview creates qixiuAdapter; in the other
            // modes it stays null, and this guard keeps the call away from it.
            if(pageType==EnumDefine.MaintainCar) {
                qixiuAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_qixiu_result);
        Intent intent=this.getIntent();
        // Read before the layout helpers run, because each of them branches on pageType.
        pageType=intent.getIntExtra(EnumDefine.mtActTypeKey,EnumDefine.MaintainCar);

        backup= findViewById(R.id.backupbutton);
        homeimg = findViewById(R.id.homebtn);
        title= findViewById(R.id.mytitlename);

        layoutHead();

        // Must run before layoutWebview, which reads element 0 of baoyangParameters in MaintainCar
        // mode.
        layoutRecylerview();

        layoutWebview();

        if(pageType==EnumDefine.MaintainCar) {
            title.setText(R.string.autorepair_qixiu_para_result);
        }else{
            title.setText("详情");
        }
        backup.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                QixiuResultActivity.this.finish();
            }
        });

        //Home按钮按下
        homeimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the category screen in the same mode by passing pageType on; this activity
                // is left on the back stack.
                Intent intent=new Intent();
                intent.setClass(QixiuResultActivity.this,QixiubaoyangRecycleActivity.class);
                intent.putExtra(EnumDefine.mtActTypeKey,pageType);
                startActivity(intent);
            }
        });
    }
    //控件绑定，设置
    private void layoutHead(){
        tv_Modelname= findViewById(R.id.modelname_value);
        tv_YearStartEnd= findViewById(R.id.yearstartend_value);
        tv_EngineModel= findViewById(R.id.engine_value);
        tv_GearBoxModel= findViewById(R.id.gearbox_value);
        tv_Displacement= findViewById(R.id.displacement_value);
        //传递车辆信息过来
        Intent intent=this.getIntent();
        // The strings already carry their labels, such as "车型：…", because the list screen builds
        // them that way.
        ListItem listItem=(ListItem)intent.getSerializableExtra(ListItem.ExtraStr);

        tv_Modelname.setText(listItem.getCartype());
        tv_YearStartEnd.setText(listItem.getYear());
        tv_EngineModel.setText(listItem.getEngineModel());

        // ZsSearch shows displacement and hides the gearbox; MaintainCar shows both; Clearmaintain
        // puts the entry type in the displacement slot and hides the gearbox. INVISIBLE keeps the
        // row's space in the layout.
        if(pageType==EnumDefine.ZsSearch) {
            tv_Displacement.setText(listItem.getDisplacement());
            tv_GearBoxModel.setVisibility(View.INVISIBLE);
        }else if(pageType==EnumDefine.MaintainCar){
            tv_Displacement.setText(listItem.getDisplacement());
            tv_GearBoxModel.setText(listItem.getGearBoxModel());
        }else if(pageType==EnumDefine.Clearmaintain){
            tv_Displacement.setText(listItem.getType());
            tv_GearBoxModel.setVisibility(View.INVISIBLE);
        }
    }
    //绑定控件，设置
    private void layoutRecylerview(){
        QixiuRecyclerView= findViewById(R.id.qixiurecyclerview);
        Intent intent=this.getIntent();
        // Holds the JSON array returned by the detail request; it is parsed in every mode but only
        // used in MaintainCar.
        baoyangParams=intent.getStringExtra("qixiu");

        Gson gson=new Gson();
        //List集合应该用这种方法 ，才能成功
        baoyangParameters = gson.fromJson(baoyangParams, new TypeToken<List<BaoyangParameters>>(){}.getType());

        if(pageType==EnumDefine.MaintainCar) {
            qixiuAdapter=new QixiuParamsRecyAdapter(this,this, baoyangParameters);
            qixiulayoutManager=new GridLayoutManager(this, 2);
            QixiuRecyclerView.setLayoutManager(qixiulayoutManager);
            QixiuRecyclerView.setAdapter(qixiuAdapter);

            qixiuAdapter.setOnItemClickListener(new QixiuParamsRecyAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Log.i("jackjiao","第"+position+"按钮被点击了");
                    Message msg=new Message();
                    msg.arg1=position;
                    // Clicks go through the handler, so the WebView reload happens on a later turn
                    // of the main message loop.
                    clickhandler.sendMessage(msg);
                }
            });
        }else{
            QixiuRecyclerView.setVisibility(View.GONE);
        }
    }
    private void layoutWebview(){
        qixiuwebview= findViewById(R.id.qixiuwebview);
        Intent intent=this.getIntent();
        String mendcontent=intent.getStringExtra("content");

        if(pageType==EnumDefine.MaintainCar){
            // In MaintainCar mode the "content" extra is ignored and the first parameter's HTML is
            // shown; an empty list would throw here.
            mendcontent=baoyangParameters.get(0).getContent();
        }
        CrashReport.setJavascriptMonitor(qixiuwebview,true);
        qixiuwebview.loadDataWithBaseURL(null, mendcontent, "text/html", "utf-8",null);
        //支持javascript
        qixiuwebview.getSettings().setJavaScriptEnabled(true);
        // 设置可以支持缩放
        qixiuwebview.getSettings().setSupportZoom(true);
        // 不显示缩放工具
        qixiuwebview.getSettings().setDisplayZoomControls(false);
        qixiuwebview.getSettings().setBuiltInZoomControls(true);
        // The 100 percent initial scale is applied only on first load; clickhandler reloads
        // content without resetting it.
        qixiuwebview.setInitialScale(100);
        qixiuwebview.setWebChromeClient(new WebChromeClient());//设置网页标题的变化，js的弹出框显示
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        Log.i("jackjiao","onPostResume:");
        // Redraws the grid each time the screen comes back to the foreground; as in clickhandler,
        // only MaintainCar has an adapter.
        if(pageType==EnumDefine.MaintainCar) {
            qixiuAdapter.notifyDataSetChanged();
        }
    }
}

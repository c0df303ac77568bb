/*
 * Lists one brand's maintenance entries, loaded page by page from the server with pull-to-refresh
 * and auto load-more. onCreate parses the "autocars" JSON, whose id is sent as brandId, and then
 * calls fetchFirstPage. fetchCarModel sends an authenticated GET for the current page. Its
 * callbacks post to uihandler on success or to Exceptionhandler on failure, and those handlers
 * stop the refresh spinners. uihandler turns the accumulated upKeep content into ListItem rows. A
 * tap in MaintainCar mode first fetches the entry detail through requsetCarData; other modes open
 * QixiuResultActivity straight away with the entry's HTML. page, upKeep and adapter are the state
 * shared between the request callbacks and the handlers.
 */
package com.selrorex.iosdev.yunlin.Activity.AutoRepair;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selrorex.iosdev.yunlin.Adapter.QixiuAdapter;
import com.selrorex.iosdev.yunlin.Model.ListItem;
import com.selrorex.iosdev.yunlin.NetData.UpKeep;
import com.selrorex.iosdev.yunlin.NetData.UpKeepContent;
import com.selrorex.iosdev.yunlin.NetData.UserLogin;
import com.selrorex.iosdev.yunlin.NetData.carModel;
import com.selrorex.iosdev.yunlin.NetData.netCategory;
import com.selrorex.iosdev.yunlin.R;
import com.selrorex.iosdev.yunlin.Request.YunlinRequest;
import com.selrorex.iosdev.yunlin.SaveLocal.SpUtils;
import com.selrorex.iosdev.yunlin.Tools.EnumDefine;
import com.selrorex.iosdev.yunlin.Tools.Tool;
import com.selrorex.iosdev.yunlin.interfac.IImageBackListener;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.sdsmdg.tastytoast.TastyToast;
import com.obreria.wuji.ziruroom.ziru.Entity.JsonUtil;

import java.net.ConnectException;
import java.util.ArrayList;

public class QixiubaoyangListActivity extends AppCompatActivity {
    ImageButton backup;  //返回按钮控件
    ImageView homebtn; //Home 按钮控件

    TextView title;
    ListView message_list_title;  //列表
    private QixiuAdapter adapter;
    private IImageBackListener imageBackListener;

    /**
     * Parsed from the "autocars" extra; its id is the brandId for every page request.
     */
    netCategory netcategory;
    carModel carModels;

    /**
     * Parsed with Integer.parseInt, so a missing or non-numeric "position" extra throws in
     * onCreate; it is forwarded as a string by handler.
     */
    int position;

    /**
     * Holds every entry loaded so far; row positions in the list index directly into its content.
     */
    UpKeep upKeep;
    UpKeepContent upKeepContent;

    RefreshLayout refreshLayout;  //列表刷新控件
    /**
     * Number of the last page requested; reset to 1 by fetchFirstPage and advanced by fetchMore.
     */
    int page;  //用户请求信息页码

    private int  pageType;//用于临时存放每次点击按钮的类型

    public QixiubaoyangListActivity(){
        pageType= EnumDefine.MaintainCar;
    }
    @SuppressLint("HandlerLeak")
    private Handler Exceptionhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Both spinners are stopped because the failed request may have come from either a
            // refresh or a load-more.
            super.handleMessage(msg);
            // The failed page is not counted, so the next load-more asks for it again.
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            // Example: a load-more from page 2 asks for page 3; if that fails, page drops back to
            // 2. Page 1 is never decremented.
            if (page > 1) {
                page--;
            }
            //网络超时 Toast提示
            if (msg.obj != null) {
                TastyToast.makeText(QixiubaoyangListActivity.this,""+msg.obj.toString(),
                        TastyToast.LENGTH_LONG,3);
            }

        }
    };

    @SuppressLint("HandlerLeak")
    public Handler uihandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //设置顶部刷新停止/底部自动加载停止
            endRefrshing();
            // The title is taken from the first entry's brand name; with no entries the previous
            // title stays.
            if(!upKeep.getContent().isEmpty()) {
                title.setText(upKeep.getContent().get(0).getBrandName());
            }
            // Rows are rebuilt from the whole of upKeep on each update, so the row count always
            // equals the content size.
            ArrayList<ListItem> listItems=new ArrayList<>();
            for(int i=0;i<upKeep.getContent().size();i++){
                ListItem listItem=new ListItem();
                listItem.setCartype("车型："+ Tool.checkStr(upKeep.getContent().get(i).getModelName()));
                listItem.setEngineModel("发动机型号："+ Tool.checkStr(upKeep.getContent().get(i).getEngineModel()));
                int yearstart=upKeep.getContent().get(i).getYearStart();
                int yearend=upKeep.getContent().get(i).getYearEnd();
                String yearstr="年份：";
                // Examples: start 2010 and end 2015 give "年份：2010-2015"; start 2010 and end 0 give
                // "年份：2010-"; a start of 0 leaves just "年份：" and the end is ignored.
                if(yearstart>0) {
                    yearstr+=yearstart+"-";
                    if(yearend>0){
                        yearstr+=yearend;
                    }
                }
                listItem.setYear(yearstr);
                listItem.setGearBoxModel("变速箱型号："+ Tool.checkStr(upKeep.getContent().get(i).getGearBoxModel()));
                listItem.setDisplacement("排量："+ Tool.checkStr(upKeep.getContent().get(i).getDisplacement()));
                listItem.setType("类别："+ Tool.checkStr(upKeep.getContent().get(i).getType()));
                listItem.setId(upKeep.getContent().get(i).getId());

                listItems.add(listItem);
            }
            imageBackListener=new IImageBackListener() {
                @Override
                public void complete(int position) {
                    // 点标题与点整行相同
                    message_list_title.performItemClick(null,position,position);
                }
                @Override
                public void completeImage(int position) {

                }
            };

            // A further page keeps the adapter, so the list stays where it was scrolled to.
            if (adapter != null) {
                adapter.setmList(listItems);
                adapter.setImageBackListener(imageBackListener);
                adapter.notifyDataSetChanged();
            } else {
                adapter=new QixiuAdapter();
                adapter.pageType=pageType;
                adapter.setContext(getApplicationContext());
                adapter.setmList(listItems);
                adapter.setImageBackListener(imageBackListener);

                message_list_title.setAdapter(adapter);
            }
            //设置点击事件
            message_list_title.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Log.i("jackjiao","position:"+position+"\t id:"+id);

                    ListItem mlistitem=listItems.get(position);
                    if(pageType== EnumDefine.MaintainCar) {
                        // MaintainCar needs a second request for the parameter list before the
                        // result screen can open.
                        requsetCarData(upKeep.getContent().get(position).getId(),mlistitem);
                    }else{
                        UpKeepContent mupkeepcontent=upKeep.getContent().get(position);
                        Intent intent=new Intent();
                        // Other types already carry their HTML in the page entry, so no detail
                        // request is made.
                        intent.putExtra("content",mupkeepcontent.getContent());
                        intent.putExtra(ListItem.ExtraStr,mlistitem);
                        intent.putExtra(EnumDefine.mtActTypeKey,pageType);
                        intent.setClass(QixiubaoyangListActivity.this,QixiuResultActivity.class);
                        startActivity(intent);
                    }
                }
            });
        }
    };

    @SuppressLint("HandlerLeak")
    public Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int position=msg.arg1;
            ObjectMapper mapper=new ObjectMapper();
            try{
                String value=mapper.writeValueAsString(netcategory);
                Intent intent=new Intent();
                intent.putExtra("netcategory",value);
                intent.putExtra("position",""+QixiubaoyangListActivity.this.position);
                intent.putExtra("index",""+position);
                intent.setClass(QixiubaoyangListActivity.this,AutoRepairTreeActivity.class);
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

        Intent intent=this.getIntent();
        pageType=intent.getIntExtra(EnumDefine.mtActTypeKey,EnumDefine.MaintainCar);

        backup= findViewById(R.id.backupbutton);
        title= findViewById(R.id.mytitlename);
        message_list_title= findViewById(R.id.message_list_title);
        homebtn= findViewById(R.id.homebtn);

        Intent carintent=this.getIntent();
        String autocars=carintent.getStringExtra("autocars");
        position = Integer.parseInt(carintent.getStringExtra("position"));

        Gson gson = new Gson();
        // The same JSON is parsed twice: as netCategory for the id, and as carModel.
        netcategory = gson.fromJson(autocars, netCategory.class);
        netcategory.getId();
        carModels=new Gson().fromJson(autocars,carModel.class);
        carModels.getBrandId();
        backup.setOnClickListener(
                new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        QixiubaoyangListActivity.this.finish();
                    }
                }
        );
        homebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(QixiubaoyangListActivity.this,QixiubaoyangRecycleActivity.class);
                intent.putExtra(EnumDefine.mtActTypeKey,pageType);
                startActivity(intent);
            }
        });

        // Must run before fetchFirstPage, because the failure handler calls finishRefresh on
        // refreshLayout.
        layoutRefresh();

        fetchFirstPage();
    }

    private void layoutRefresh(){
        refreshLayout= findViewById(R.id.refreshLayout);
        //开启了自动加载
        refreshLayout.setEnableAutoLoadMore(true);
        //顶部刷新回调监听
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                fetchFirstPage();
            }
        });
        //底部加载更多的回调监听
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                fetchMore();
            }
        });

    }


    /**
     * 下拉刷新 从第一页获取数据
     */
    public void fetchFirstPage() {
        page = 1;
        fetchCarModel(netcategory.getId());
    }

    /**
     * 上拉加载更多 获取下一页
     */
    public void fetchMore() {
        // The page advances before the request; a failure rolls it back in Exceptionhandler.
        page=page+1;
        fetchCarModel(netcategory.getId());
    }
    /**
     * 根据品牌Id分页获取保养列表
     */
    public void fetchCarModel(String brandId){
        // Without a stored login nothing is requested, and the spinner is stopped.
        String index=SpUtils.getString(getApplicationContext(),"yunlinloginmessage",null);
        UserLogin userLogin=JsonUtil.fromJson(index,UserLogin.class);
        if(userLogin!=null){
            String token=userLogin.getAccess_token();
            // Example: brandId "12" with page 3 gives
            // "cms/upkeep/page?brandId=12&page=3&categoryId=…", where the category comes from
            // pageType, and Tool.requestUrl builds the full URL from that path.
            String url= Tool.requestUrl("cms/upkeep/page?brandId="+brandId+"&page="+page+"&categoryId="+ EnumDefine.maintainCatid(pageType));
            // Captured so the response is judged by the page it asked for, even if a refresh
            // resets page to 1 before the response arrives.
            final int requestedPage=page;
            YunlinRequest yunlin=new YunlinRequest();
            yunlin.requestGet(getApplicationContext(), null, url,token, new YunlinRequest.appYunlinRequestListener() {
                @Override
                public void requestBackData(String result, int statusCode) {
                    if(statusCode==200){
                        Gson gson=new Gson();
                        UpKeep upkeep=gson.fromJson(result,new TypeToken<UpKeep>(){}.getType());
                        // The page that was asked for decides: page 1, or any page while nothing
                        // is loaded yet, replaces the data; later pages append to it.
                        if(requestedPage==1||upKeep==null){
                            upKeep=upkeep;
                        }else{
                            // Appends in place to the list held inside upKeep, so the rows built
                            // by uihandler include every page.
                            ArrayList<UpKeepContent>  scrollViewBeans = upKeep.getContent();
                            scrollViewBeans.addAll(upkeep.getContent());
                        }
                        Message message=new Message();
                        message.arg1=0;
                        uihandler.sendMessage(message);
                    }else{
                        Message message = new Message();
                        // On a non-200 status the response body becomes the toast text, and the
                        // page is rolled back.
                        message.obj = result;
                        Exceptionhandler.sendMessage(message);
                    }

                }

                @Override
                public void ConnectTimeoutCallBack(Exception e) {
                    // A ConnectException shows the timeout toast, any other failure itself.
                    Message message = new Message();
                    message.obj = Tool.failureText(QixiubaoyangListActivity.this, e);
                    Exceptionhandler.sendMessage(message);
                }
            });
        }else{
            // Stops the spinners without a toast; no request is made.
            Exceptionhandler.sendEmptyMessage(0);
        }
    }

    /**
     * 根据Id获取保养详情
     */
    public void requsetCarData(String Id,final ListItem item){
        String index= SpUtils.getString(getApplicationContext(),"yunlinloginmessage",null);
        UserLogin userLogin=JsonUtil.fromJson(index,UserLogin.class);
        if(userLogin!=null){
            String token=userLogin.getAccess_token();
            String url=Tool.requestUrl("cms/upkeep/info/"+Id);
            YunlinRequest yunlin=new YunlinRequest();
            yunlin.requestGet(getApplicationContext(), null, url,token, new YunlinRequest.appYunlinRequestListener() {
                @Override
                public void requestBackData(String result, int statusCode) {
                    // Any non-200 status is dropped with no message and no navigation.
                    if (statusCode == 200) {
                        Intent intent=new Intent();
                        intent.putExtra("qixiu",result);
                        intent.putExtra(ListItem.ExtraStr,item);
                        intent.putExtra(EnumDefine.mtActTypeKey,pageType);
                        intent.setClass(QixiubaoyangListActivity.this,QixiuResultActivity.class);
                        startActivity(intent);
                    }
                }
                @Override
                public void ConnectTimeoutCallBack(Exception e) {
                    // Only a ConnectException is reported, as the timeout toast; other failures
                    // are silent here.
                    if (e instanceof ConnectException) {
                        Message message = new Message();
                        message.obj = QixiubaoyangListActivity.this.getResources().getString(R.string.network_timeout_exception);
                        Exceptionhandler.sendMessage(message);
                    }
                }
            });
        }
    }
    /**
     * 设置顶部刷新停止/底部自动加载停止
     */
    private void endRefrshing() {
        // Uses the current page number: a first-page load only ends the refresh spinner.
        if (page==1) {
            refreshLayout.finishRefresh();
        } else{
            // Assumes 15 entries per page. Example: 37 loaded gives a remainder of 7, meaning a
            // short last page, so no-more-data is shown; 30 loaded gives 0, so loading more stays
            // enabled.
            int remain=upKeep.getContent().size()%15;
            if(remain<15 && remain>0){
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
            }
        }
    }

    /**
     * Builds rows from the category's car models, each with an arrow icon. A title tap posts its
     * index to handler, which opens the repair tree; the row listener itself does nothing.
     */
    public void initData(){
        ArrayList<ListItem> mlist=new ArrayList<>();
        Resources resources=getResources();

        for(int i=0;i<netcategory.getCarModels().size();i++){
            carModel carModel= netcategory.getCarModels().get(i);
            ListItem listItem=new ListItem();
            listItem.setImage(resources.getDrawable(R.drawable.mine_enter));
            listItem.setTitle(carModel.getName());
            mlist.add(listItem);
        }

        imageBackListener=new IImageBackListener() {
            @Override
            public void complete(int position) {
                Message message=new Message();
                message.arg1=position;
                handler.sendMessage(message);
            }
            @Override
            public void completeImage(int position) {
            }
        };

        adapter=new QixiuAdapter();
        adapter.setContext(getApplicationContext());
        adapter.setmList(mlist);
        adapter.setImageBackListener(imageBackListener);

        message_list_title.setAdapter(adapter);

        //设置点击事件
        message_list_title.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }
}

/*
 * Shows the signed-in user's fund log as a paged list with pull-down refresh and pull-up loading.
 * The list first shows a LoggerFund passed in the intent as JSON, then fetchFirstPage requests
 * page 1 and fetchMore requests each later page. Every request reads the access token from the
 * stored login JSON, and its callback posts the body to uihandler, or a failure to
 * Exceptionhandler, so views change only on the main thread. The page field is shared by the fetch
 * methods, both handlers and endRefrshing, which use it to decide between replacing and appending
 * and how to end the refresh indicator.
 */
package com.selrorex.iosdev.yunlin.Activity.PersonUser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrorex.iosdev.yunlin.NetData.LoggerFund;
import com.selrorex.iosdev.yunlin.NetData.LoggerFundContent;
import com.selrorex.iosdev.yunlin.NetData.LoggerFundPageable;
import com.selrorex.iosdev.yunlin.NetData.LoggerFundSort;
import com.selrorex.iosdev.yunlin.NetData.UserLogin;
import com.selrorex.iosdev.yunlin.R;
import com.selrorex.iosdev.yunlin.Request.YunlinRequest;
import com.selrorex.iosdev.yunlin.SaveLocal.SpUtils;
import com.selrorex.iosdev.yunlin.Tools.Tool;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.obreria.wuji.ziruroom.ziru.Entity.JsonUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TradeHistoryActivity extends AppCompatActivity {
    ImageButton backup;
    ImageView homebtn;
    TextView title;
    int position;

    /**
     * The adapter built from this object holds the same reference, so appending to its content
     * list in uihandler is seen by the adapter without rebuilding it.
     */
    private LoggerFund loggerFunds;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private RecycleAdapter mRecycleAdapter;
    /**
     * The page last requested, counted from 1; it stays 0 until fetchFirstPage runs in onCreate.
     */
    int page=0;
    /**
     * Assigned in layoutRefresh; all three handlers' paths reach it, so layoutRefresh has to run
     * before any request reply arrives.
     */
    RefreshLayout refreshLayout;
    @SuppressLint("HandlerLeak")
    private Handler Exceptionhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A failed page ends the refresh or load-more and is asked for again next time.
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            // Example: a failed request for page 3 sets page back to 2, so the next fetchMore asks
            // for page 3 again; page 1 is never lowered to 0.
            if (page > 1) {
                page--;
            }
        }

    };
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mRecycleAdapter.notifyDataSetChanged();
        }
    };

    @SuppressLint("HandlerLeak")
    public Handler uihandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data = (String) msg.obj;
            LoggerFund fund = new Gson().fromJson(data,new TypeToken<LoggerFund>(){}.getType());
            // A further page is added to the entries that the adapter already shows.
            if (msg.arg2 > 1 && loggerFunds != null && loggerFunds.getContent() != null) {
                loggerFunds.getContent().addAll(fund.getContent());
                endRefrshing();
                mRecycleAdapter.notifyDataSetChanged();
                return;
            }
            loggerFunds = fund;
            // The last-page check reads the total page count of this reply.
            endRefrshing();
            // Page 1 builds a new adapter, so the list shows the first page again.
            mRecycleAdapter = new RecycleAdapter(TradeHistoryActivity.this,loggerFunds);
            // The same layout manager is reused; only the adapter is swapped.
            mRecyclerView.setLayoutManager(mLinearLayoutManager);
            mRecyclerView.setAdapter(mRecycleAdapter);
            mRecycleAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_history);
        backup = findViewById(R.id.backupbutton);
        title = findViewById(R.id.mytitlename);
        homebtn = findViewById(R.id.homebtn);
        homebtn.setVisibility(View.GONE);
        title.setText("交易记录");
        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // initViews builds the list and adapter before layoutRefresh wires the listeners, and
        // fetchFirstPage runs last because its reply uses both the adapter and refreshLayout.
        initViews();
        layoutRefresh();
        fetchFirstPage();

    }

    /**
     * The extra "loggerfundd" holds a LoggerFund as JSON; if it is absent Gson gives null and the
     * adapter reports zero items until page 1 arrives.
     */
    private void initViews(){
        Intent intent = getIntent();
        String loggerfund =intent.getStringExtra("loggerfundd");
        loggerFunds = new Gson().fromJson(loggerfund,new TypeToken<LoggerFund>(){}.getType());
        mRecyclerView = findViewById(R.id.recycler_view_tradelog);
        mLinearLayoutManager = new LinearLayoutManager(TradeHistoryActivity.this);
        mRecycleAdapter = new RecycleAdapter(this,loggerFunds);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mRecycleAdapter);
    }

    /**
     * Fetches the fund log without page or size parameters, stores the parsed reply in loggerFunds
     * and posts to handler; a timeout goes to Exceptionhandler like the paged requests.
     */
    public void requsetData(){
        // The login record is kept as JSON under "yunlinloginmessage" and holds the access token
        // sent with the request.
        String authJsonDataString = SpUtils.getString(getApplicationContext(),"yunlinloginmessage",null);
        UserLogin user = JsonUtil.fromJson(authJsonDataString,UserLogin.class);
        String accessToken = user.getAccess_token();
        YunlinRequest yunlinRequest = new YunlinRequest();
        yunlinRequest.requestGet(getApplicationContext(),null, Tool.requestUrl("logger/fund"), accessToken, new YunlinRequest.appYunlinRequestListener() {
            @Override
            public void requestBackData(String responseBody, int state) {
                loggerFunds = new Gson().fromJson(responseBody,new TypeToken<LoggerFund>(){}.getType());
                Message msg = new Message();
                msg.arg1 = 0;
                handler.sendMessage(msg);

            }

            @Override
            public void ConnectTimeoutCallBack(Exception e) {
                Message msg = new Message();
                Exceptionhandler.sendMessage(msg);
            }
        });
    }
    /**
     * Same conversion as in the query-record screen: empty, null or "null" text gives "", and the
     * number is read as milliseconds.
     */
    public static String timeStamp2Date(String seconds, String format) {
        if (seconds == null || seconds.isEmpty() || seconds.equals("null")) {
            return "";
        }
        if (format == null || format.isEmpty()) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(Long.valueOf(seconds)));
    }

    /**
     * Binds one row per LoggerFundContent entry; it keeps its own reference to the LoggerFund it
     * was given, so a new adapter is needed to show a different object.
     */
    private class RecycleAdapter extends RecyclerView.Adapter<RecycleViewHolder> {
        private LayoutInflater mLayoutInflater;
        private LoggerFund loggerFunds;

        public RecycleAdapter(Context context,LoggerFund loggerFunds) {
            this.mLayoutInflater = LayoutInflater.from(context);
            this.loggerFunds = loggerFunds;
        }

        @Override
        public RecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = mLayoutInflater.inflate(R.layout.tradelog_container_item_view,parent,false);
            return new RecycleViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecycleViewHolder holder, int position) {
            // A null LoggerFund means getItemCount is 0, so this guard only covers a bind reached
            // without data.
            if(loggerFunds==null){
                return;
            }
            // position indexes the content list directly, so it must stay in step with
            // getItemCount.
            holder.tvRemark.setText("备注：" + loggerFunds.getContent().get(position).getRemarks());
            holder.tvTime.setText("时间：" + timeStamp2Date("" + loggerFunds.getContent().get(position).getTime(), "yyyy-MM-dd HH:mm:ss"));

            // Example: action "INCOME", amount 50, curr "GOLD", balance 200 gives "类型：收入", then
            // "\t\t\t 金额：50金币", then "\t\t\t 余额：200金币". An action code not listed adds nothing
            // after the type label.
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("类型：");
            if(loggerFunds.getContent().get(position).getAction().equals("RECHARGE")){
                stringBuffer.append("充值");
            }else if (loggerFunds.getContent().get(position).getAction().equals("INCOME")){
                stringBuffer.append("收入");
            }else if (loggerFunds.getContent().get(position).getAction().equals("REFUND")){
                stringBuffer.append("退款");
            }else if (loggerFunds.getContent().get(position).getAction().equals("CONSUME")){
                stringBuffer.append("消费");
            }else if (loggerFunds.getContent().get(position).getAction().equals("PAYMENT")){
                stringBuffer.append("支付");
            }
            else if (loggerFunds.getContent().get(position).getAction().equals("GIVE")){
                stringBuffer.append("赠送");
            }
            else if (loggerFunds.getContent().get(position).getAction().equals("OTHER")){
                stringBuffer.append("其它");
            }
            stringBuffer.append("\t\t\t 金额：" + loggerFunds.getContent().get(position).getAmount());
            // The currency suffix follows the amount and is repeated after the balance; a currency
            // code not listed adds no suffix in either place.
            if (loggerFunds.getContent().get(position).getCurr().equals("INTEGRAL")){
                stringBuffer.append("积分");
            }else if (loggerFunds.getContent().get(position).getCurr().equals("FOOD")){
                stringBuffer.append("狗粮");
            }
            else if (loggerFunds.getContent().get(position).getCurr().equals("GOLD")){
                stringBuffer.append("金币");
            }
            else if (loggerFunds.getContent().get(position).getCurr().equals("CNY")){
                stringBuffer.append("人民币");
            }
            stringBuffer.append("\t\t\t 余额：" +loggerFunds.getContent().get(position).getBalance());
            if (loggerFunds.getContent().get(position).getCurr().equals("INTEGRAL")){
                stringBuffer.append("积分");
            }else if (loggerFunds.getContent().get(position).getCurr().equals("FOOD")){
                stringBuffer.append("狗粮");
            }
            else if (loggerFunds.getContent().get(position).getCurr().equals("GOLD")){
                stringBuffer.append("金币");
            }
            else if (loggerFunds.getContent().get(position).getCurr().equals("CNY")){
                stringBuffer.append("人民币");
            }
            holder.tvActionAmountCurr.setText(stringBuffer);
        }

        @Override
        public int getItemCount() {
            if(loggerFunds==null){
                return 0;
            }
            // The count is that of the entries held, which grow with each further page.
            return loggerFunds.getContent() == null ? 0 : loggerFunds.getContent().size();
        }

        /**
         * Returns the key's index in the map's key iteration order, or -1 when the map or key is
         * null or the key is absent. Example: keys iterated as "a", "b", "c" and key "c" give 2,
         * so the result depends on the map's ordering.
         */
        public int getPositionByKey(Map<String, List<String>> map,String key){
            int position = 0;
            if(map==null||key==null){
                return -1;
            }
            Iterator<String> iterator = map.keySet().iterator();
            while (iterator.hasNext()){
                String curkey = iterator.next();
                if(curkey.equals(key)){
                    return position;
                }
                position++;
            }
            return -1;
        }

        /**
         * Fills a plain container with one inflated row per entry, building each row's text the
         * same way as onBindViewHolder; the container is emptied first so repeated calls do not
         * stack rows.
         */
        private void bindContainerView(LoggerFund loggerFunds,ViewGroup mContainer){
            mContainer.removeAllViews();
            for (int i = 0;i<loggerFunds.getContent().size();i++){
                LinearLayout convertView = (LinearLayout) mLayoutInflater.inflate(R.layout.tradelog_container_item_view,mContainer,false);
                TextView tvActionAmountCurr = convertView.findViewById(R.id.item_action_amount_curr);
                TextView tvRemark = convertView.findViewById(R.id.item_remark);
                TextView tvTime = convertView.findViewById(R.id.item_time);
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append("类型：");
                View line = convertView.findViewById(R.id.base_line);
                // The divider is hidden only when the reply reports zero total elements.
                line.setVisibility(loggerFunds.getTotalElements()==0?View.INVISIBLE:View.VISIBLE);
                if(loggerFunds.getContent().get(i).getAction().equals("RECHARGE")){
                    stringBuffer.append("充值");
                }else if (loggerFunds.getContent().get(i).getAction().equals("INCOME")){
                    stringBuffer.append("收入");
                }else if (loggerFunds.getContent().get(i).getAction().equals("REFUND")){
                    stringBuffer.append("退款");
                }else if (loggerFunds.getContent().get(i).getAction().equals("CONSUME")){
                    stringBuffer.append("消费");
                }else if (loggerFunds.getContent().get(i).getAction().equals("PAYMENT")){
                    stringBuffer.append("支付");
                }
                else if (loggerFunds.getContent().get(i).getAction().equals("GIVE")){
                    stringBuffer.append("赠送");
                }
                else if (loggerFunds.getContent().get(i).getAction().equals("OTHER")){
                    stringBuffer.append("其它");
                }
                tvRemark.setText("备注：" + loggerFunds.getContent().get(i).getRemarks());
                tvTime.setText("时间：" + timeStamp2Date("" + loggerFunds.getContent().get(i).getTime(), "yyyy-MM-dd HH:mm:ss"));
                stringBuffer.append("\t\t\t 金额：" + loggerFunds.getContent().get(i).getAmount());
                if (loggerFunds.getContent().get(i).getCurr().equals("INTEGRAL")){
                    stringBuffer.append("积分");
                }else if (loggerFunds.getContent().get(i).getCurr().equals("FOOD")){
                    stringBuffer.append("狗粮");
                }
                else if (loggerFunds.getContent().get(i).getCurr().equals("GOLD")){
                    stringBuffer.append("金币");
                }
                else if (loggerFunds.getContent().get(i).getCurr().equals("CNY")){
                    stringBuffer.append("人民币");
                }
                stringBuffer.append("\t\t\t 余额：" +loggerFunds.getContent().get(i).getBalance());
                if (loggerFunds.getContent().get(i).getCurr().equals("INTEGRAL")){
                    stringBuffer.append("积分");
                }else if (loggerFunds.getContent().get(i).getCurr().equals("FOOD")){
                    stringBuffer.append("狗粮");
                }
                else if (loggerFunds.getContent().get(i).getCurr().equals("GOLD")){
                    stringBuffer.append("金币");
                }
                else if (loggerFunds.getContent().get(i).getCurr().equals("CNY")){
                    stringBuffer.append("人民币");
                }
                tvActionAmountCurr.setText(stringBuffer);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clicking a row only logs the view id.
                        Log.i("applog","bindContainerView--->view:"+view.getId());
                    }
                });
                mContainer.addView(convertView);
            }
        }


    }
    /**
     * Caches the text views of one row so onBindViewHolder does not search the layout on each
     * bind.
     */
    private class RecycleViewHolder extends RecyclerView.ViewHolder{
        private LinearLayout mContainer_tradelog;
        TextView tvActionAmountCurr;
        TextView tvRemark;
        TextView tvTime;
        private int currentindex;
        public RecycleViewHolder(View itemView){
            super(itemView);
            mContainer_tradelog = itemView.findViewById(R.id.tradelog_container);
            tvActionAmountCurr = itemView.findViewById(R.id.item_action_amount_curr);
            tvRemark = itemView.findViewById(R.id.item_remark);
            tvTime = itemView.findViewById(R.id.item_time);
        }
    }

    /**
     * Pull-down refresh restarts from page 1 and pull-up loading asks for the next page; the
     * listener for each is the only caller of its fetch method besides onCreate.
     */
    private void layoutRefresh(){
        refreshLayout = findViewById(R.id.refreshLayout);
        //开启自动加载
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                Log.i("applog","SearchHistoryActivity-->layoutRefresh--->onRefresh");
                fetchFirstPage();
            }
        });
        //上拉加载
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                Log.i("applog","SearchHistoryActivity-->layoutRefresh---->onLoadMore");
                fetchMore();
            }
        });

    }

    public void fetchFirstPage(){
        // Resetting to 1 makes uihandler replace the list and endRefrshing finish the pull-down
        // indicator.
        page = 1;
        fetchLoggerPage(page);
    }
    /**
     * Increments before fetching. A failed request rolls the counter back in Exceptionhandler.
     */
    public void fetchMore(){
        page++;
        fetchLoggerPage(page);
    }
    private void  endRefrshing(){
        // Example with 3 total pages: page 1 finishes the refresh, page 2 finishes one load-more,
        // and page 3 ends loading with no more data, which stops further pull-up loads.
        if(page==1){
            refreshLayout.finishRefresh();
        }else if(page==loggerFunds.getTotalPages()){
            refreshLayout.finishLoadMoreWithNoMoreData();
        }else {
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * The parameter shadows the page field, so the callback reports the page this request was for
     * even if the field changes before the reply.
     */
    public void  fetchLoggerPage(final int page){
        String authJsonDataString = SpUtils.getString(getApplicationContext(),"yunlinloginmessage",null);
        // Without a stored login no request is made and no message is posted.
        if(authJsonDataString!=null){
            UserLogin user = JsonUtil.fromJson(authJsonDataString,UserLogin.class);
            String accessToken = user.getAccess_token();
            YunlinRequest yunlinRequest = new YunlinRequest();

            // Example: page 2 requests "logger/fund?page=2&size=10", ten entries per page.
            yunlinRequest.requestGet(getApplicationContext(),null, Tool.requestUrl("logger/fund?page="+page+"&size=10"), accessToken, new YunlinRequest.appYunlinRequestListener() {
                @Override
                public void requestBackData(String data, int state) {
                    Log.i("applog","TradeHistoryActivity-->fetchLoggerPage--->data:"+data+"--->page:"+page);
                    Message msg = new Message();
                    msg.arg1 = 0;
                    msg.arg2 = page;
                    msg.obj = data;
                    // Hands the raw body to uihandler instead of touching views from the request
                    // callback; an error reply goes to Exceptionhandler.
                    (state == 200 ? uihandler : Exceptionhandler).sendMessage(msg);

                }

                @Override
                public void ConnectTimeoutCallBack(Exception e) {
                    Message msg = new Message();
                    // A timeout leaves the list unchanged and ends the refresh.
                    Exceptionhandler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * Requests the fund log with the stored token and reads every field of the reply and its
     * entries into local values; a timeout goes to Exceptionhandler.
     */
    public void tradeActionss(View view){
        String authJsonDataString = SpUtils.getString(getApplicationContext(),"yunlinloginmessage",null);
        UserLogin user = JsonUtil.fromJson(authJsonDataString,UserLogin.class);
        String accessToken = user.getAccess_token();
        YunlinRequest yunlinRequest = new YunlinRequest();

        yunlinRequest.requestGet(getApplicationContext(),null, Tool.requestUrl("logger/fund"), accessToken, new YunlinRequest.appYunlinRequestListener() {
            @Override
            public void requestBackData(String data, int state) {
                Log.i("applog","---===--->data:"+data);
                LoggerFund fund= JsonUtil.fromJson(data,LoggerFund.class);
                List<LoggerFundContent> content = fund.getContent();
                LoggerFundPageable pageable = fund.getPageable();
                LoggerFundSort sort = fund.getSort();
                int size = fund.getSize();
                int number = fund.getNumber();
                int numberOfElements = fund.getNumberOfElements();
                boolean last = fund.isLast();
                int totalPages = fund.getTotalPages();
                int totalElements = fund.getTotalElements();
                boolean first = fund.isFirst();


                for (int i=0;i<content.size();i++){
                    long time = content.get(i).getTime();
                    String sub = content.get(i).getSub();
                    String obj = content.get(i).getObj();
                    String curr = content.get(i).getCurr();
                    int amount = content.get(i).getAmount();
                    String flow = content.get(i).getFlow();
                    String action = content.get(i).getAction();
                    int balance = content.get(i).getBalance();
                    String channel = content.get(i).getChannel();
                    String remarks = content.get(i).getRemarks();

                }
                int offset = pageable.getOffset();
                int pageNumber = pageable.getPageNumber();
                int pagedSize = pageable.getPageSize();
                boolean paged = pageable.isPaged();
                boolean unpaged = pageable.isUnpaged();
                boolean sorted = sort.isSorted();
                boolean unsorted = sort.isUnsorted();
            }

            @Override
            public void ConnectTimeoutCallBack(Exception e) {
                Message msg = new Message();
                Exceptionhandler.sendMessage(msg);
            }
        });
    }

}

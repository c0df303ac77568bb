/*
 * Shows the signed-in user's search demands as a paged list with pull-to-refresh and load-more,
 * and opens a different screen for each item depending on its status and how much time it has
 * left. Each page request reads the access token from SharedPreferences and calls "demand/page"
 * through YunlinRequest. The response is passed to uihandler, which parses it into DemandPage and
 * rebuilds the RecycleAdapter. The page counter, the refresh layout and the latest DemandPage are
 * shared by the fetch, finish-refresh and binding steps. A retry call posts action "retry" to
 * "demand/action" and opens WaitTradeHallActivity with the raw response.
 */
package com.selrorex.iosdev.yunlin.Activity.PersonUser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import android.widget.Toast;

import com.selrorex.iosdev.yunlin.Activity.PinSearchLibrary.PinSearchConfirmOrderAct;
import com.selrorex.iosdev.yunlin.Activity.PinSearchLibrary.PinSearchHistoryEvaluate;
import com.selrorex.iosdev.yunlin.Activity.PinSearchLibrary.PinSearchHistoryTimeOut;
import com.selrorex.iosdev.yunlin.Activity.PinSearchLibrary.PinSearchOrderHandlerAct;
import com.selrorex.iosdev.yunlin.Activity.PinSearchLibrary.PinSearchPayActivity;
import com.selrorex.iosdev.yunlin.Activity.TradeHall.WaitTradeHallActivity;
import com.selrorex.iosdev.yunlin.NetData.DemandAction;
import com.selrorex.iosdev.yunlin.NetData.DemandPage;
import com.selrorex.iosdev.yunlin.NetData.DemandResult;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchHistoryActivity extends AppCompatActivity {

    ImageButton backup;
    TextView title;
    ImageView homeimgview;
    private RecyclerView recyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private RecycleAdapter mRecycleAdapter;
    private DemandResult demandResult;
    /**
     * Number of the page requested last; fetchFirstPage sets it to 1, fetchMore increments it, and
     * onPostResume requests it again.
     */
    int page = 0;
    int position;
    /**
     * Latest parsed page. It starts from the "demandPage" intent extra, and each response handled
     * by uihandler replaces it; endRefrshing reads its total page count.
     */
    private DemandPage demandPage;
    RefreshLayout refreshLayout;
    /**
     * Binds the header views, hides the home button and parses the optional "demandPage" extra. It
     * then installs the refresh listeners and requests page 1.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_history);
        backup = findViewById(R.id.backupbutton);
        title = findViewById(R.id.mytitlename);
        homeimgview = findViewById(R.id.homebtn);
        recyclerView = findViewById(R.id.recycler_view_searchlog);
        mLinearLayoutManager = new LinearLayoutManager(this);
        homeimgview.setVisibility(View.GONE);
        title.setText("查询记录");
        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String demandPageJson = getIntent().getStringExtra("demandPage");
        Gson gson = new Gson();
        // Gson returns null for a null string, so demandPage stays null when the extra is absent,
        // and the log below is guarded by that same check.
        demandPage = gson.fromJson(demandPageJson, new TypeToken<DemandPage>() {
        }.getType());
        if (demandPageJson != null) {
            Log.i("devlog", "SearchHistoryActivity--->TotalElements:" + demandPage.getTotalElements() +
                    "\t TotalPages:" + demandPage.getTotalPages() +
                    "\t NumberOfElements:" + demandPage.getNumberOfElements() +
                    "\t Number:" + demandPage.getNumber() +
                    "\t Size:" + demandPage.getSize());
        }
        // The listeners and the refreshLayout field are set here before any response can reach
        // endRefrshing, which calls finishRefresh or finishLoadMore on that field.
        layoutRefresh();
        //刷新
        fetchFirstPage();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Log.i("devlog", "SearchHistoryActivity----->onPostCreate(Bundle)");
    }

    /**
     * Runs on every resume, including the first one after onCreate and each return from a detail
     * screen, and re-requests whatever page number is current. The list then shows fresh data
     * after a status change made elsewhere.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        Log.i("devlog", "SearchHistoryActivity----->onPostResume()");
        fetchDemandPage(page);//Search Again
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i("devlog", "SearchHistoryActivity----->onStart()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i("devlog", "SearchHistoryActivity----->onStop()");
    }

    /**
     * Resets the counter so that nothing carries over if the instance is reused; a new onCreate
     * sets it to 1 anyway.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        page = 0;
        Log.i("devlog", "SearchHistoryActivity----->onDestroy()");
    }

    /**
     * Wires the pull-down gesture to fetchFirstPage and the pull-up gesture (also triggered
     * automatically at the list end) to fetchMore.
     */
    private void layoutRefresh() {
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnableAutoLoadMore(true);
        //下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                Log.i("devlog","SearchHistoryActivity-->layoutRefresh--->onRefresh");
                fetchFirstPage();
            }
        });
        //上拉加载
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                Log.i("devlog","SearchHistoryActivity-->layoutRefresh---->onLoadMore");
                fetchMore();
            }
        });
    }

    /**
     * Pages are numbered from 1 in the request URL, so a refresh always asks for page=1.
     */
    public void fetchFirstPage() {
        page = 1;
        fetchDemandPage(page);
    }

    /**
     * The counter is advanced before the request is sent, so a list showing page 1 asks for
     * page=2.
     */
    public void fetchMore() {
        page++;
        fetchDemandPage(page);
    }

    /**
     * Chooses which finish call ends the spinner. Page 1 came from a refresh; any other page came
     * from load-more. When the page equals the total page count, the footer is marked as having no
     * more data. For example, with 3 total pages, page 3 calls finishLoadMoreWithNoMoreData and
     * page 2 calls finishLoadMore. It is called before the new response is parsed, so the total
     * comes from the previously held demandPage.
     */
    private void endRefrshing() {
        if (page == 1) {
            refreshLayout.finishRefresh();
        } else {
            if (page == demandPage.getTotalPages()) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
            }
        }
    }

    /**
     * 查询指定分页信息
     */
    public void fetchDemandPage(int page) {
        // Without a stored login message, the method returns before sending anything, and no
        // spinner is finished.
        String loginSp = SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null);
        if (loginSp == null) {
            return;
        }
        UserLogin logindata = JsonUtil.fromJson(loginSp, UserLogin.class);
        String token = logindata.getAccess_token();
        // Asks for status=0 demands, 15 per page; the page parameter shadows the field of the same
        // name.
        new YunlinRequest().requestGet(getApplicationContext(),
                null, Tool.requestUrl("demand/page?status=0&page=" + page + "&size=" + 15),
                token, new YunlinRequest.appYunlinRequestListener() {
                    @Override
                    public void requestBackData(String data, int statuscode) {
                        Log.i("devlog", "SearchHistoryActivity-->fetchDemandPage--->data:" + data + "--->page:" + page);
                        // The result is posted to uihandler, so parsing and adapter changes happen
                        // on the thread that created that handler. Here that is the main thread,
                        // because the handler is a field initialized during activity construction.
                        Message msg = new Message();
                        msg.arg1 = 0;
                        msg.obj = data;
                        uihandler.sendMessage(msg);
                    }

                    @Override
                    public void ConnectTimeoutCallBack(Exception exception) {
                        // On timeout, only an empty message is sent to Exceptionhandler;
                        // endRefrshing is not reached on this path.
                        Message msg = new Message();
                        Exceptionhandler.sendMessage(msg);
                    }
                });
    }

    @SuppressLint("HandlerLeak")
    public Handler uihandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data = (String) msg.obj;
            endRefrshing();
            demandPage = JsonUtil.fromJson(data, DemandPage.class);
            mRecycleAdapter = new RecycleAdapter(SearchHistoryActivity.this, demandPage);
            recyclerView.setLayoutManager(mLinearLayoutManager);
            recyclerView.setAdapter(mRecycleAdapter);
            mRecycleAdapter.notifyDataSetChanged();
        }
    };

    /**
     * demand/id=xxxxx
     * 查询需求的信息
     */
    public void requestDemandId(String demandId) {
        // Fetches one demand by id and only logs the body; nothing is sent to a handler on
        // success.
        String token = null;
        String loginSp = SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null);
        UserLogin logindata = JsonUtil.fromJson(loginSp, UserLogin.class);
        token = logindata.getAccess_token();
        new YunlinRequest().requestGet(getApplicationContext(), null, Tool.requestUrl("demand/id=" + demandId),
                token, new YunlinRequest.appYunlinRequestListener() {
                    @Override
                    public void requestBackData(String data, int statuscode) {
                        Log.i("devlog", "SearchHistoryActivity-->requestDemandId---->data:" + data);
                    }

                    @Override
                    public void ConnectTimeoutCallBack(Exception exception) {
                        Message msg = new Message();
                        Exceptionhandler.sendMessage(msg);
                    }
                });
    }

    /**
     * demand/action
     * 重新搜索
     */
    public void requestRetryOrders(String DemandId) {
        String token = null;
        String loginSp = SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null);
        UserLogin logindata = JsonUtil.fromJson(loginSp, UserLogin.class);
        if (logindata != null) {
            token = logindata.getAccess_token();
        } else {
            return;
        }
        Map<String, String> mparams = new HashMap<>();
        mparams.put("id", DemandId);
        mparams.put("action", "retry");
        new YunlinRequest().requestPost(getApplicationContext(), mparams, Tool.requestUrl("demand/action"),
                token, new YunlinRequest.appYunlinRequestListener() {
                    @Override
                    public void requestBackData(String data, int statuscode) {
                        Log.i("devlog", "SearchHistoryActivity--->requestBackData-----requestRetryOrders---->" + data);
                        Message msg = new Message();
                        msg.obj = data;
                        RetrySearchhandler.sendMessage(msg);
                    }

                    @Override
                    public void ConnectTimeoutCallBack(Exception exception) {
                    }
                });
    }

    @SuppressLint("HandlerLeak")
    public Handler RetrySearchhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data = (String) msg.obj;
            DemandAction demandAction = JsonUtil.fromJson(data, DemandAction.class);
            // When the getter yields null, the concatenation produces "null", which timeStamp2Date
            // turns into an empty string instead of failing.
            String AcceptTime = timeStamp2Date(demandAction.getAcceptTime() + "", "yyyy-MM-dd HH:mm:ss");
            String StatusExpireTime = timeStamp2Date(demandAction.getStatusExpireTime() + "", "yyyy-MM-dd HH:mm:ss");
            int status = demandAction.getStatus();
            int amount = demandAction.getAmount();
            String statusName = demandAction.getStatusName();
            String acceptDescription = demandAction.getAcceptDescription();
            Log.i("devlog", "SearchHistoryActivity--->requestBackData-----RetrySearchhandler--->AcceptTime:" + AcceptTime + "--->StatusExpireTime:" + StatusExpireTime + "--->status:" + status + "--->statusName:" + statusName + "--->acceptDescription:" + acceptDescription + "--->amount:" + amount);
            Intent intent = new Intent();
            intent.setClass(SearchHistoryActivity.this, WaitTradeHallActivity.class);
            intent.putExtra("orderdata", data);
            startActivity(intent);
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler Exceptionhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * 时间戳转换成日期格式字符串
     *
     * @param seconds   毫秒时间戳字符串
     */
    public static String timeStamp2Date(String seconds, String formatStr) {
        if (seconds == null || seconds.isEmpty() || seconds.equals("null")) {
            return "";
        }
        if (formatStr == null || formatStr.isEmpty()) {
            formatStr = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
        return sdf.format(new Date(Long.valueOf(seconds)));
    }

    private void initViews() {

    }

    /**
     * Holds the row container, which receives the click listener, and the title, status and
     * creation time text views filled in by onBindViewHolder.
     */
    private class RecycleViewHolder extends RecyclerView.ViewHolder {

        private int currentindex;
        private LinearLayout mContainer_searchlog;
        TextView tvActionTitle, tvStatusName, tvTime, tvVin;

        public RecycleViewHolder(View itemView) {
            super(itemView);
            mContainer_searchlog = itemView.findViewById(R.id.tradelog_container);
            tvActionTitle = itemView.findViewById(R.id.item_action_title);
            tvStatusName = itemView.findViewById(R.id.item_status_name);
            tvTime = itemView.findViewById(R.id.item_time);
        }
    }

    /**
     * Wraps a single DemandPage; a new instance is created for each response, so the data is never
     * changed in place.
     */
    private class RecycleAdapter extends RecyclerView.Adapter<RecycleViewHolder> {

        private DemandPage demandPage;
        private LayoutInflater mLayoutInflater;

        public RecycleAdapter(final Context context, DemandPage demandPage) {
            mLayoutInflater = LayoutInflater.from(context);
            this.demandPage = demandPage;
        }

        @Override
        public RecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemview = mLayoutInflater.inflate(R.layout.searchlog_container_item_view,parent,false);
            return new RecycleViewHolder(itemview);
        }

        /**
         * Fills the title, status name and formatted creation time for the row. It then installs a
         * click listener that captures this position and reads every field again from the same
         * page when tapped.
         */
        @Override
        public void onBindViewHolder(RecycleViewHolder holder, final int position) {
            if (demandPage == null) return;
            holder.tvActionTitle.setText(demandPage.getContent().get(position).getTitle());
            holder.tvStatusName.setText(demandPage.getContent().get(position).getStatusName());
            holder.tvTime.setText(timeStamp2Date(demandPage.getContent().get(position).getCreated() + "", "yyyy-MM-dd HH:mm:ss"));

            //单个订单简单信息的点击跳转到详细信息界面
            holder.mContainer_searchlog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String title = demandPage.getContent().get(position).getTitle();
                    String vin = demandPage.getContent().get(position).getVin();
                    String created = timeStamp2Date(demandPage.getContent().get(position).getCreated() + "", "yyyy-MM-dd HH:mm:ss");
                    String statusName = demandPage.getContent().get(position).getStatusName();
                    String groupName = demandPage.getContent().get(position).getGroupName();
                    int status = demandPage.getContent().get(position).getStatus();
                    int score = demandPage.getContent().get(position).getScore();
                    String carModelName = demandPage.getContent().get(position).getCarModelName();
                    String handleResult = demandPage.getContent().get(position).getHandleResult();
                    String categoryName = demandPage.getContent().get(position).getCategoryName();
                    String handleDescription = demandPage.getContent().get(position).getHandleDescription();
                    Long handleDoneTime = demandPage.getContent().get(position).getHandleDoneTime();
                    String accepterId = demandPage.getContent().get(position).getAccepterId();
                    String acceptDescription = demandPage.getContent().get(position).getAcceptDescription();
                    String demandId = demandPage.getContent().get(position).getId();
                    int amount = demandPage.getContent().get(position).getAmount();
                    int timeLimit = demandPage.getContent().get(position).getTimeLimit();
                    demandPage.getContent().get(position).getPublisherId();
                    Long statusExpireTime = demandPage.getContent().get(position).getStatusExpireTime();
                    String linkman = demandPage.getContent().get(position).getLinkman();
                    // The remaining time is statusExpireTime minus now; a finished or rated demand
                    // has no expiry time, and 0 is logged for it.
                    long expireLeft = statusExpireTime == null ? 0 : statusExpireTime - System.currentTimeMillis();
                    Log.i("devlog", "SearchHistoryActivity--->onBindViewHolder--->Title:" + title+"-->score:"+score+"--->carModelName:"+carModelName+"-->status:"+status+"-->statusName:"+statusName+"---->groupName:"+groupName+"--->linkman:"+linkman+"--->PublisherName:"+demandPage.getContent().get(position).getPublisherName()+"---->acceptDescription:"+acceptDescription+"---->handleDescription:"+handleDescription+"--->statusExpireTime:"+statusExpireTime+"--->currentTimeMillis:"+System.currentTimeMillis()+"--->isExpire:"+(expireLeft+"-->Now is:"+ timeStamp2Date(System.currentTimeMillis()+"", "yyyy-MM-dd HH:mm:ss")+"--->statusExpireTime:"+timeStamp2Date(statusExpireTime+"", "yyyy-MM-dd HH:mm:ss"))+"-->Expire:"+timeStamp2Date(expireLeft+"", "HH:mm:ss")+"-->amount:"+amount+"--->acceptDescription:"+acceptDescription);
                    Intent intent = new Intent();
                    intent.putExtra("title", title);
                    intent.putExtra("vin", vin);
                    intent.putExtra("created", created);
                    intent.putExtra("statusName", statusName);
                    intent.putExtra("groupName", groupName);
                    intent.putExtra("score", score);
                    intent.putExtra("carModelName", carModelName);
                    intent.putExtra("handleResult", handleResult);
                    intent.putExtra("categoryName", categoryName);
                    intent.putExtra("handleDescription", handleDescription);
                    intent.putExtra("handleDoneTime", handleDoneTime);
                    intent.putExtra("AccepterId", accepterId);
                    intent.putExtra("timeLimit", timeLimit);
                    intent.putExtra("amount", amount);
                    intent.putExtra("acceptDescription", acceptDescription);
                    intent.putExtra("demandId", demandId);
                    intent.putExtra("linkman", linkman);
                    intent.putExtra("statusExpireTime", statusExpireTime);
                    // Statuses not listed here, including 0 and 1, leave the tap without effect.
                    if (status == 7) {//评价成功
                        intent.setClass(SearchHistoryActivity.this, PinSearchHistoryOK.class);
                        startActivity(intent);
                    } else if (status == 8) {

                        // This status opens no screen and only shows its status name as a short
                        // toast.
                        Toast.makeText(getApplicationContext(), statusName, Toast.LENGTH_SHORT).show();
                    } else if (status == 6) {//可以进行评价

                        intent.setClass(SearchHistoryActivity.this, PinSearchHistoryEvaluate.class);
                        startActivity(intent);
                    } else if (status == 5) {//订单搜索成功，等待人工处理

                        // The timeout branch unboxes statusExpireTime, so these timed statuses
                        // depend on the server sending an expiry. For example, an expiry 60000 ms
                        // from now gives TimeLeft 60000, which is passed as TimeRemain. An expiry
                        // 1 ms in the past gives -1 and opens the timeout screen tagged
                        // "HandleTimeOut".
                        long TimeLeft = statusExpireTime - System.currentTimeMillis();
                        if(TimeLeft<0){
                            intent.putExtra("fromHistoryMsg", "HandleTimeOut");
                            intent.setClass(SearchHistoryActivity.this, PinSearchHistoryTimeOut.class);
                            startActivity(intent);
                        }else{
                            intent.putExtra("TimeRemain", TimeLeft);
                            intent.putExtra("fromHistory",true);
                            intent.setClass(SearchHistoryActivity.this, PinSearchOrderHandlerAct.class);
                            startActivity(intent);
                        }
                    } else if (status == 4) {//等待车主付款
                        // Same timing rule as above; a negative value opens the timeout screen
                        // tagged "PayTimeOut", otherwise the payment screen gets the remaining
                        // milliseconds.
                        long TimeLeft = statusExpireTime - System.currentTimeMillis();
                        if(TimeLeft<0){
                            intent.putExtra("fromHistoryMsg", "PayTimeOut");
                            intent.setClass(SearchHistoryActivity.this, PinSearchHistoryTimeOut.class);
                            startActivity(intent);
                        }else{
                            intent.putExtra("TimeRemain", TimeLeft);
                            intent.putExtra("fromHistory",true);
                            intent.setClass(SearchHistoryActivity.this, PinSearchPayActivity.class);
                            startActivity(intent);
                        }
                    } else if (status == 3) {//成功接单，等待车主确认接单
                        // Same timing rule; the timeout tag is "AcceptTimeOut", and the live case
                        // opens the confirm-order screen.
                        long TimeLeft = statusExpireTime - System.currentTimeMillis();
                        if(TimeLeft<0){
                            intent.putExtra("fromHistoryMsg", "AcceptTimeOut");
                            intent.setClass(SearchHistoryActivity.this, PinSearchHistoryTimeOut.class);
                            startActivity(intent);
                        }else{
                            intent.putExtra("TimeRemain", TimeLeft);
                            intent.putExtra("fromHistory",true);
                            intent.setClass(SearchHistoryActivity.this, PinSearchConfirmOrderAct.class);
                            startActivity(intent);
                        }
                    } else if (status == 2) {
                        // Same timing rule, but the timeout screen gets no "fromHistoryMsg" extra,
                        // and the live case opens the waiting trade hall with the remaining
                        // milliseconds.
                        long TimeLeft = statusExpireTime - System.currentTimeMillis();
                        if(TimeLeft<0){//未接单，显示超时界面
                            intent.setClass(SearchHistoryActivity.this, PinSearchHistoryTimeOut.class);
                            startActivity(intent);
                        }else{
                            intent.putExtra("TimeRemain", TimeLeft);
                            intent.putExtra("fromHistory",true);
                            intent.setClass(SearchHistoryActivity.this, WaitTradeHallActivity.class);
                            startActivity(intent);
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // A missing page gives an empty list; otherwise, the row count equals the number of
            // demands in the current page's content.
            return (demandPage == null) ? 0 : demandPage.getContent().size();
        }

        /**
         * Returns the zero-based index of the key in the map's key-set iteration order, or -1 for
         * a null map, a null key or a key that is absent. With a LinkedHashMap whose keys are a,
         * b, c, looking up "b" gives 1; with a HashMap, the order, and so the index, is not
         * defined.
         */
        public int getPositionByKey(Map<String, List<String>> map, String key) {
            if (map == null || key == null) {
                return -1;
            }
            int num = 0;
            for (String i : map.keySet()) {
                if (i.equals(key)) {
                    return num;
                }
                num++;
            }
            return -1;
        }

        /**
         * Builds rows directly into a container instead of through the RecyclerView. It clears the
         * container, inflates one row per index up to the page's size and stores that index as the
         * row's tag so the click handler can find its demand.
         */
        private void bindContainerView(final DemandPage demandPage, ViewGroup containerView) {
            containerView.removeAllViews();
            for (int i = 0; i < demandPage.getSize(); i++) {
                LinearLayout childview = (LinearLayout) mLayoutInflater.inflate(R.layout.searchlog_container_item_view, containerView, false);
                childview.setTag(i);
                TextView titleView = childview.findViewById(R.id.item_action_title);
                TextView time = childview.findViewById(R.id.item_time);
                View baseline = childview.findViewById(R.id.base_line);
                // The divider line is hidden only when the page reports zero total elements, and
                // shown for every row otherwise.
                if (demandPage.getTotalElements() == 0) {
                    baseline.setVisibility(View.INVISIBLE);
                } else {
                    baseline.setVisibility(View.VISIBLE);
                }
                titleView.setText(demandPage.getContent().get(i).getTitle());
                time.setText(timeStamp2Date(demandPage.getContent().get(i).getCreated() + "", "yyyy-MM-dd HH:mm:ss"));
                //单个订单简单信息的点击跳转到详细信息界面
                childview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag set at inflation is the row index, so it is cast back to Integer
                        // to pick the same demand; this detail path opens
                        // SearchHistoryItemActivity with five extras only.
                        String title = demandPage.getContent().get((Integer) v.getTag()).getTitle();
                        String vin = demandPage.getContent().get((Integer) v.getTag()).getVin();
                        String created = timeStamp2Date(demandPage.getContent().get((Integer) v.getTag()).getCreated() + "", "yyyy-MM-dd HH:mm:ss");
                        String statusName = demandPage.getContent().get((Integer) v.getTag()).getStatusName();
                        String groupName = demandPage.getContent().get((Integer) v.getTag()).getGroupName();
                        Log.i("devlog", "第" + (Integer) v.getTag() + "Tag---->Title:" + title);
                        Intent intent = new Intent();
                        intent.putExtra("title", title);
                        intent.putExtra("vin", vin);
                        intent.putExtra("created", created);
                        intent.putExtra("statusName", statusName);
                        intent.putExtra("groupName", groupName);
                        intent.setClass(SearchHistoryActivity.this, SearchHistoryItemActivity.class);
                        startActivity(intent);
                    }
                });
                containerView.addView(childview);
            }
        }
    }
}

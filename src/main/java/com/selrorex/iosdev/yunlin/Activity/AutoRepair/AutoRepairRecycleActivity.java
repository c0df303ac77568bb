/*
 * Loads the repair categories for one menu position from the server and lists their names grouped
 * under index keys, with a side index bar and a floating letter flag. onCreate reads "position",
 * picks the title and calls initViews, which builds the key-ordered TreeMap shared by the adapter
 * and sidebar, before requsetData sends the request. A 200 reply is parsed into netcategorys, the
 * map is cleared and rebuilt through SortUtils, and handler reveals the list. Other codes show the
 * reply as a toast, and a timeout makes Exceptionhandler show a retry panel. Tapping a name
 * serializes its netCategory and opens AutoRepairListActivity.
 */
package com.selrorex.iosdev.yunlin.Activity.AutoRepair;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.selrorex.iosdev.yunlin.NetData.UserLogin;
import com.selrorex.iosdev.yunlin.NetData.netCategory;
import com.selrorex.iosdev.yunlin.R;
import com.selrorex.iosdev.yunlin.Request.YunlinRequest;
import com.selrorex.iosdev.yunlin.SaveLocal.SpUtils;
import com.selrorex.iosdev.yunlin.Tools.SortUtils;
import com.selrorex.iosdev.yunlin.Tools.Tool;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.ybq.android.spinkit.SpinKitView;
import com.gome.slidebar.ComputeScrollRecycleView;
import com.gome.slidebar.LetterFlagView;
import com.gome.slidebar.ScrollHelper;
import com.gome.slidebar.Sidebar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sdsmdg.tastytoast.TastyToast;
import com.obreria.wuji.ziruroom.ziru.Entity.JsonUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class AutoRepairRecycleActivity extends AppCompatActivity implements Sidebar.OnSelectIndexItemListener,ComputeScrollRecycleView.OnScrollLetterListener {
    private ComputeScrollRecycleView mComputeScrollRecycleView;
    private LinearLayoutManager mLinearLayoutManager;
    private LetterFlagView mLetterFlagView;

    /**
     * Section key to the category names filed under it; the adapter shows one row per key in the
     * map's order.
     */
    private TreeMap<String, List<String>> mContactMap;
    private RecycleAdapter mRecycleAdapter;
    private Sidebar mSidebar;
    private LinearLayout networkllayout;
    ImageButton backup;
    ImageView homebtn;
    TextView title;
    //spinkit 加载
    private SpinKitView spin_kit_pincircuit;

    int position;

    /**
     * Categories from the last successful reply; getCurrentCategory searches it by name to find
     * what a tapped entry opens.
     */
    private List<netCategory> netcategorys;

    /**
     * Handler() binds to the looper of the thread that builds the activity, so the view changes
     * below happen there; what 200 means the map is ready, and any other what is an HTTP code with
     * the reply text in obj.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            String responseStr = (String)msg.obj;
            if (what == 200){
                spin_kit_pincircuit.setVisibility(View.GONE);
                mRecycleAdapter.notifyDataSetChanged();
                mComputeScrollRecycleView.setVisibility(View.VISIBLE);
                mSidebar.setVisibility(View.VISIBLE);
            }else {
                TastyToast.makeText(AutoRepairRecycleActivity.this,""+responseStr,TastyToast.LENGTH_LONG, TastyToast.WARNING);
            }
        }
    };

    /**
     * Handles only request timeouts: hides the list, sidebar and spinner and shows the retry
     * panel; the message's what and obj are not read.
     */
    @SuppressLint("HandlerLeak")
    private Handler Exceptionhandler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mSidebar.setVisibility(View.INVISIBLE);
            mComputeScrollRecycleView.setVisibility(View.INVISIBLE);
            spin_kit_pincircuit.setVisibility(View.GONE);
            networkllayout.setVisibility(View.VISIBLE);

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auto_repair_recycle);
        backup = findViewById(R.id.backupbutton);
        title = findViewById(R.id.mytitlename);
        homebtn = findViewById(R.id.homebtn);

        position = Integer.parseInt(getIntent().getStringExtra("position"));
        // Position 12 gets its own fixed title; every other position shares the general one.
        if (position == 12)
            title.setText("针脚接头");
        else
        title.setText("电路图/维修手册");
        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoRepairRecycleActivity.this.finish();
            }
        });

        homebtn.setVisibility(View.GONE);
        // initViews must come first: it creates mContactMap and the adapter that the request
        // callback and handler use.
        initViews();
        requsetData();
    }

    /**
     * Only replaces the stored intent so later getIntent calls see it; position and the list are
     * not reloaded.
     */
    @Override
    protected void onNewIntent(Intent intent){
        Log.i("tracelog","onNewIntent");
        setIntent(intent);
        super.onNewIntent(intent);
    }

    /**
     * Adds nothing to the saved state; it only logs.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        Log.i("tracelog","onSaveInstanceState");
    }
    /*
    * 获取网络数据
    * */
    public void requsetData(){
        // With no stored login nothing is requested, so the spinner shown by initViews stays
        // visible.
        UserLogin userloginmessage = JsonUtil.fromJson(SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null), UserLogin.class);
        if (userloginmessage != null){
            String token = userloginmessage.getAccess_token();
            // The menu position becomes the last path segment, e.g. 12 gives cms/menu/category/12
            // before Tool.requestUrl builds the full URL.
            String url = Tool.requestUrl( "cms/menu/category/"+position);
            YunlinRequest yunlinRequest = new YunlinRequest();
            yunlinRequest.requestGet(getApplicationContext(), null,url, token, new YunlinRequest.appYunlinRequestListener() {
                @Override
                public void requestBackData(String data, int code) {
                    if (code == 200){
                        Gson gson = new Gson();
                        //解析json
                        Type type = new TypeToken<List<netCategory>>(){}.getType();
                        netcategorys = gson.fromJson(data,type);
                        // The map is emptied so no key from an earlier load survives; SortUtils
                        // then builds the grouping from it and the new list, and its result
                        // replaces the field.
                        mContactMap.clear();
                        mContactMap = SortUtils.getOrderContactMap(mContactMap,netcategorys);
                        // arg1 is not read by handler; only what 200 matters.
                        Message mess = new Message();
                        mess.arg1 = 0;
                        mess.what = 200;
                        handler.sendMessage(mess);
                    }else{
                        Message  mess = new Message();
                        mess.obj = data;
                        // The HTTP code goes in what, so handler treats it as a failure and toasts
                        // the reply body.
                        mess.what= code;
                        handler.sendMessage(mess);
                    }
                }
                @Override
                public void ConnectTimeoutCallBack(Exception e) {
                    Message mess = new Message();
                    mess.what = 110;
                    mess.obj = e;
                    Exceptionhandler.sendMessage(mess);
                }
            });
        }
    }

    /**
     * Only logs the category's toString().
     */
    public void gotoNextPage(netCategory  netcategory){
        Log.i("tracelog","" + netcategory.toString());
    }

    private void initViews() {
        // Orders keys by first character alone: two letters by code point, e.g. 'B' before 'D'
        // since 'B'-'D' is negative; a letter before any non-letter; two non-letters compare
        // equal. Because TreeMap treats a 0 result as the same key, keys sharing a first
        // character, or both starting with non-letters, occupy one entry.
        mContactMap = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {

                char char1 = o1.charAt(0);
                char char2 = o2.charAt(0);
                if (Character.isLetter(char1) && Character.isLetter(char2)) {
                    return char1 - char2;
                } else if (Character.isLetter(char1)) {
                    //请注意这里的1和-1均不表示地址
                    return -1;
                } else if (Character.isLetter(char2)) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        mLetterFlagView = findViewById(R.id.letter_flag_view);
        mSidebar = findViewById(R.id.side_bar);
        // The sidebar is given the same map instance that the adapter gets below.
        mSidebar.setMap(mContactMap);
        mSidebar.setOnSelectIndexItemListener(this);
        // Sidebar and list stay hidden until handler receives a 200.
        mSidebar.setVisibility(View.INVISIBLE);

        mComputeScrollRecycleView = findViewById(R.id.recycler_view);
        networkllayout = findViewById(R.id.network_alert_llayout);
        networkllayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry: swaps the panel for the spinner and repeats the request with the same
                // position.
                networkllayout.setVisibility(View.GONE);
                mComputeScrollRecycleView.setVisibility(View.INVISIBLE);
                spin_kit_pincircuit.setVisibility(View.VISIBLE);
                //加载数据代码
                requsetData();
            }
        });
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecycleAdapter = new RecycleAdapter(this, mContactMap);
        mComputeScrollRecycleView.setOnScrollLetterListener(this);
        mComputeScrollRecycleView.setLayoutManager(mLinearLayoutManager);
        mComputeScrollRecycleView.setAdapter(mRecycleAdapter);

        spin_kit_pincircuit = findViewById(R.id.spin_kit_pincircuit);
        // List hidden and spinner shown while the first request is in flight.
        mComputeScrollRecycleView.setVisibility(View.INVISIBLE);
        spin_kit_pincircuit.setVisibility(View.VISIBLE);
        // The helper is not stored; it is built over the list, its layout manager and the letter
        // flag view.
        new ScrollHelper(mComputeScrollRecycleView, mLinearLayoutManager, mLetterFlagView);
    }

    /**
     * 侧边滑动的index
     *
     * @param index
     */
    @Override
    public void onSelectIndexItem(String index) {
        // Converts the chosen key to its row index by counting keys in map order and puts that row
        // at the top; e.g. keys A, B, D and index D give row 2.
        mLinearLayoutManager.scrollToPositionWithOffset(mRecycleAdapter.getPositionByKey(mContactMap, index), 0);
    }

    /**
     * 滑动的当前首字母
     *
     * @param letter 当前索引的字母
     */
    @Override
    public void onCurrentLetter(String letter) {
        // Keeps the sidebar highlight and the floating flag text in step with the first letter
        // reported while scrolling.
        mSidebar.updateCurrentIndexByScroll(letter);
        TextView tv = mLetterFlagView.findLetterFlag(LetterFlagView.VIEW_TYPE.normal);
        if (tv != null) {
            tv.setText(letter);
        }
    }

    /**
     * Each row stands for one map key and is filled with one item per name stored under that key,
     * rebuilt on every bind.
     */
    private class RecycleAdapter extends RecyclerView.Adapter<RecycleViewHolder> {
        private TreeMap<String, List<String>> mContactMap;
        private LayoutInflater mLayoutInflater;

        public RecycleAdapter(Context context, TreeMap<String, List<String>> contactMap) {
            super();
            mLayoutInflater = LayoutInflater.from(context);
            mContactMap = contactMap;
        }

        @Override
        public RecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = mLayoutInflater.inflate(R.layout.item_view, parent, false);
            return new RecycleViewHolder(v);
        }

        /**
         * The row's key is found by walking the key set, so each bind costs a scan of the keys;
         * the item view's tag carries that key.
         */
        @Override
        public void onBindViewHolder(RecycleViewHolder holder, int position) {
            if (mContactMap == null) {
                return;
            }
            String letter = getKey(position);
            holder.itemView.setTag(letter);
            holder.mLetter.setText(letter);
            Log.i("tracelog", "RecycleAdapter--->onBindViewHolder---->position:" + position + "--->letter:" + letter);
            //绑定内容
            bindContainerView(mContactMap.get(letter), holder.mContainer);
        }

        @Override
        public int getItemCount() {
            return mContactMap == null ? -1 : mContactMap.size();
        }

        /**
         * Returns the zero-based rank of currentKey in the map's iteration order, or -1 for a null
         * map, a null key or a key not present.
         */
        public int getPositionByKey(Map<String, List<String>> map, String currentKey) {
            if (map == null) {
                return -1;
            }
            if (currentKey == null) {
                return -1;
            }
            int posi = 0;
            Set<String> set = map.keySet();
            for (String key : set) {
                if (key.equals(currentKey)) {
                    return posi;
                }
                posi++;
            }
            return -1;
        }

        /**
         * Inverse of getPositionByKey: returns the key at the given rank, or null when the map is
         * null or the rank is past the end.
         */
        private String getKey(int position) {

            if (mContactMap == null) {
                return null;
            }
            int posi = 0;
            Set<String> set = mContactMap.keySet();
            for (String key : set) {
                if (posi == position) {
                    return key;
                }
                posi++;
            }
            return null;
        }

        /**
         * Linear search of netcategorys by exact name; the first match wins, and null comes back
         * when none matches.
         */
        public netCategory getCurrentCategory(String namel){
            for (netCategory netcategory: netcategorys){
                if (netcategory.getName().equals(namel)){
                    return netcategory;
                }
            }
            return null;
        }

        /**
         * Clearing first is required because holders are reused: without it a recycled row would
         * keep the entries of the key it showed before.
         */
        private void bindContainerView(List<String> names, ViewGroup container) {
            container.removeAllViews();
            for (int i = 0; i < names.size(); i++) {

                LinearLayout linearlayout  = (LinearLayout) mLayoutInflater.inflate(R.layout.container_item_view, container, false);
                // A name without a matching category still adds an inflated item, but with no
                // image, text or click handler.
                netCategory currentnetcategory = getCurrentCategory(names.get(i));
                if (currentnetcategory != null){
                    //设置logoimage
                    ImageView logoimage = linearlayout.findViewById(R.id.container_item_image);
                    // Image lookup uses the category's logo index; a null bitmap leaves the
                    // layout's own image in place.
                    Bitmap image = Tool.getAssetsImage(currentnetcategory.getLogoIndex(),AutoRepairRecycleActivity.this);
                    if (image != null)
                        logoimage.setImageBitmap(image);
                    TextView name = linearlayout.findViewById(R.id.container_item_view);
                    name.setText(names.get(i));
                    linearlayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ObjectMapper objmapper = new ObjectMapper();
                            try {
                                // The extras match what AutoRepairListActivity reads: the category
                                // JSON under "autocars", and "position" as a string, which here is
                                // the activity's menu position field.
                                String autocars = objmapper.writeValueAsString(currentnetcategory);
                                Intent intent = new Intent();
                                intent.putExtra("autocars",autocars);
                                intent.putExtra("position",""+position);
                                intent.setClass(AutoRepairRecycleActivity.this,AutoRepairListActivity.class);
                                startActivity(intent);
                            }catch (IOException e){
                                // On serialization failure the error is only printed and no screen
                                // opens.
                                e.printStackTrace();
                            }
                        }
                    });
                }
                container.addView(linearlayout);
            }
        }
    }

    /**
     * Caches the letter label and the entry container, looked up once per inflated row.
     */
    private class RecycleViewHolder extends RecyclerView.ViewHolder {
        /**
         * 可以获取当前item的相关属性
         */
        private int currentindex;
        private TextView mLetter;
        private LinearLayout mContainer;

        public RecycleViewHolder(View itemView) {
            super(itemView);
            mLetter = itemView.findViewById(R.id.letter);
            mContainer = itemView.findViewById(R.id.container);
        }
    }
}

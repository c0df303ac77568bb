/*
 * Fetches a category list from the server for the section named by the "position" extra, groups
 * the category names under index keys in a TreeMap, and shows them as a sectioned list with a side
 * index bar and a floating letter header. onCreate reads the position, initViews builds the map,
 * adapter and views, and requsetData sends a GET with the stored access token. On success the
 * callback parses netcategorys, refills mContactMap and posts to handler, which hides the spinner
 * and shows the list. On a timeout it posts to Exceptionhandler, which shows a network alert;
 * tapping the alert sends the request again. A tapped entry is found again by name, serialized to
 * JSON and passed to AutoRepairListActivity.
 */
package com.selrorex.iosdev.yunlin.Activity.LockSmith;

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

import com.selrorex.iosdev.yunlin.Activity.AutoRepair.AutoRepairListActivity;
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
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class LockSmithBranchActivity extends AppCompatActivity implements Sidebar.OnSelectIndexItemListener, ComputeScrollRecycleView.OnScrollLetterListener {
    private ComputeScrollRecycleView mComputeScrollRecycleView;
    private LetterFlagView mLetterFlagView;
    /**
     * Created in initViews. This instance is handed to both the sidebar and the adapter before any
     * data arrives.
     */
    private TreeMap<String, List<String>> mContactMap; // 原始数据列表
    private Sidebar mSidebar;
    private LinearLayoutManager mLinearLayoutManager;
    private RecycleAdapter mRecycleAdapter;
    private int mLastFirstVisibleItem = 0;
    ImageButton backup;
    TextView title;
    private List<netCategory> netcategorys;
    ImageView homebtn;
    private SpinKitView spin_kit_key_yibiao;
    private LinearLayout networkllayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locksmith_branch);
        backup = findViewById(R.id.backupbutton);
        title = findViewById(R.id.mytitlename);
        // The extra must be a decimal integer string. It picks the title here, is part of the
        // request path, and is forwarded when an entry is opened.
        position = Integer.parseInt(getIntent().getStringExtra("position"));
        if(position == 0){
            title.setText("钥匙匹配");
        }else {
            title.setText("仪表资料");
        }

        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // initViews must run before requsetData, because the response path clears mContactMap and
        // the handlers change these views.
        initViews();
        requsetData();
    }
    int position;
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int status = msg.what;
            String message = (String) msg.obj;
            switch (status) {
                case 200:
                // Status 200 swaps the loading spinner for the list and the sidebar.
                spin_kit_key_yibiao.setVisibility(View.GONE);
                    mRecycleAdapter.notifyDataSetChanged();
                    mComputeScrollRecycleView.setVisibility(View.VISIBLE);
                    mSidebar.setVisibility(View.VISIBLE);
                    break;
                default:
                    // On any other status the body is shown as a warning toast, and the spinner
                    // and hidden list are left as they are.
                    TastyToast.makeText(LockSmithBranchActivity.this,  "" + message, TastyToast.LENGTH_LONG, TastyToast.WARNING);
                    break;
            }
        }
    };
    public void requsetData(){
        // Reads the saved login JSON. The request is sent only when a UserLogin is obtained;
        // otherwise the screen stays on the spinner.
        UserLogin userLogin = JsonUtil.fromJson(SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null), UserLogin.class);
        if(userLogin != null) {
            String access_token = userLogin.getAccess_token();
            // For example, position 1 gives the path "cms/menu/category/1", which Tool.requestUrl
            // turns into the full URL.
            String requesturl =   Tool.requestUrl("cms/menu/category/"+position);
            new YunlinRequest().requestGet(getApplicationContext(), null, requesturl, access_token, new YunlinRequest.appYunlinRequestListener() {
                @Override
                public void requestBackData(String body, int st) {
                    switch (st){
                        case 200:
                            // Parsing and map filling happen in the callback, and the view updates
                            // are posted to handler so they run on the main thread.
                            netcategorys = new Gson().fromJson(body, new TypeToken<List<netCategory>>() {
                            }.getType());
                            // Clearing first means a retry does not mix keys from an earlier
                            // response with the new ones.
                            mContactMap.clear();
                            mContactMap = SortUtils.getOrderContactMap(mContactMap, netcategorys);
                            Message msg = new Message();
                            msg.arg1 = 0;
                            msg.what = st;
                            handler.sendMessage(msg);
                            break;
                        default:
                            Message failedmsg = new Message();
                            failedmsg.obj = body;
                            failedmsg.what = st;
                            handler.sendMessage(failedmsg);
                            break;
                    }
                }
                @Override
                public void ConnectTimeoutCallBack(Exception e) {
                    Message failedmsg = new Message();
                    // Exceptionhandler reads neither what nor obj; any message sent to it just
                    // switches the screen to the network alert.
                    failedmsg.what = 110;
                    failedmsg.obj = e;
                    Exceptionhandler.sendMessage(failedmsg);
                }
            });
        }

    }
    public void gotoNextPage(netCategory netCategory){
        Log.i("appdebug",""+netCategory.toString());
    }


    private void initViews() {
        // Compares keys by their first character only. Two letters compare by code value, so "B"
        // against "D" gives -2, and "a" against "B" gives 31, placing lowercase after uppercase. A
        // letter sorts before a non-letter. Two non-letter keys, or two keys that share a first
        // character, compare as equal, so the TreeMap keeps a single entry for them.
        mContactMap = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                char chLeft = lhs.charAt(0);
                char chRight = rhs.charAt(0);
                if (Character.isLetter(chLeft) && Character.isLetter(chRight)) {
                    return chLeft - chRight;
                } else if (Character.isLetter(chLeft)) {
                    return -1;
                } else if (Character.isLetter(chRight)) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        mLetterFlagView = findViewById(R.id.letter_flag_view);
        mSidebar = findViewById(R.id.side_bar);
        homebtn = findViewById(R.id.homebtn);
        homebtn.setVisibility(View.GONE);
        // The sidebar gets the map while it is still empty and stays invisible until handler
        // reveals it.
        mSidebar.setMap(mContactMap);
        mSidebar.setOnSelectIndexItemListener(this);
        mSidebar.setVisibility(View.INVISIBLE);
        mComputeScrollRecycleView = findViewById(R.id.recycler_view);
        mComputeScrollRecycleView.setVisibility(View.INVISIBLE);
        spin_kit_key_yibiao = findViewById(R.id.spin_kit_key_yibiao);
        spin_kit_key_yibiao.setVisibility(View.VISIBLE);
        networkllayout = findViewById(R.id.network_alert_llayout);
        networkllayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the alert hides it, shows the spinner again and repeats the same
                // request.
                networkllayout.setVisibility(View.GONE);
                mComputeScrollRecycleView.setVisibility(View.INVISIBLE);

                spin_kit_key_yibiao .setVisibility(View.VISIBLE);
                requsetData();
            }
        });

        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecycleAdapter = new RecycleAdapter(this, mContactMap);
        mComputeScrollRecycleView.setOnScrollLetterListener(this);
        mComputeScrollRecycleView.setLayoutManager(mLinearLayoutManager);
        mComputeScrollRecycleView.setAdapter(mRecycleAdapter);

        // 启动视图自动跟随滚动辅助类
        new ScrollHelper(mComputeScrollRecycleView, mLinearLayoutManager, mLetterFlagView);
    }

    @SuppressLint("HandlerLeak")
    private Handler Exceptionhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mSidebar.setVisibility(View.INVISIBLE);
            mComputeScrollRecycleView.setVisibility(View.INVISIBLE);
            spin_kit_key_yibiao .setVisibility(View.GONE);
            networkllayout.setVisibility(View.VISIBLE);
        }
    };
    @Override // 侧边栏索引选择回调方法，滚动到相应的位置
    public void onSelectIndexItem(String letter) {
        // Turns the chosen letter into a row index using the map's sorted key order, then scrolls
        // that row to the top.
        mLinearLayoutManager.scrollToPositionWithOffset(mRecycleAdapter.getPositionByKey(mContactMap, letter), 0);
    }

    @Override // RecycleView滚动回调方法，同时更新侧边栏索引
    public void onCurrentLetter(String letter) {
        mSidebar.updateCurrentIndexByScroll(letter);

        // The floating header is updated only when LetterFlagView has a view of the normal type.
        TextView letterFlagView = mLetterFlagView.findLetterFlag(LetterFlagView.VIEW_TYPE.normal);
        if (letterFlagView != null) {
            letterFlagView.setText(letter);
        }
    }

    /**
     * Produces one row per map key. Each row shows the key as a header above a container holding
     * one entry per category name stored under that key.
     */
    private class RecycleAdapter extends RecyclerView.Adapter<RecycleViewHolder> {
        private LayoutInflater mLayoutInflater;
        private TreeMap<String, List<String>> mContactMap;

        public RecycleAdapter(Context context, TreeMap<String, List<String>> map) {
            mLayoutInflater = LayoutInflater.from(context);
            mContactMap = map;
        }

        @Override
        public RecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = mLayoutInflater.inflate(R.layout.item_view, parent, false);
            return new RecycleViewHolder(convertView);
        }

        @Override
        public void onBindViewHolder(RecycleViewHolder holder, int position) {
            if (mContactMap == null) {
                return;
            }

            // getKey walks the sorted key set on every bind; with keys A, B and D, position 2
            // gives "D".
            String key = getKey(position);
            // Tags the row view with its key so the row can be matched to its letter later.
            holder.itemView.setTag(key);
            holder.mLetter.setText(key);
            bindContainerView(mContactMap.get(key), holder.mContainer);
        }

        @Override
        public int getItemCount() {
            if (mContactMap == null) {
                return -1;
            }

            return mContactMap.size();
        }

        /**
         * Returns the key's index in iteration order; with keys A, C and F, the key "C" gives 1,
         * and a missing key gives -1.
         */
        public int getPositionByKey(Map<String, List<String>> map, String key) {
            if (map == null || key == null) {
                return -1;
            }

            int position = 0;
            for (String k : map.keySet()) {
                if (k.equals(key)) {
                    return  position;
                }
                ++position;
            }

            return -1;
        }

        private String getKey(int position) {
            if (mContactMap == null) {
                return null;
            }

            int index = 0;
            for (String s : mContactMap.keySet()) {

                if (index == position) {
                    return s;
                }
                ++index;
            }

            return null;
        }

        /**
         * Linear search of the outer netcategorys by name. If names repeat the first match wins,
         * and null is returned when none matches.
         */
        public netCategory getCurrentCategory(String category){
            for(netCategory child : netcategorys){
                if(child.getName().equals(category)){
                    return child;
                }
            }

            return null;
        }
        private void bindContainerView(List<String> list, ViewGroup view) {
            // Holders are recycled, so the old entries must be cleared or they would pile up
            // across binds.
            view.removeAllViews();
            int size = list.size();
            for (int i = 0; i < size; ++i) {
                LinearLayout layout = (LinearLayout) mLayoutInflater.inflate(R.layout.container_item_view, view, false);
                // When a name matches no category, the inflated entry is still added, but with no
                // text, image or click handler.
                final netCategory currentNetCategory = getCurrentCategory(list.get(i));
                if(currentNetCategory != null){
                    ImageView imageView = layout.findViewById(R.id.container_item_image);
                    // The logo is loaded from assets by the category's logo index; when no bitmap
                    // comes back, the layout's default image stays.
                    Bitmap imagebitmap = Tool.getAssetsImage(currentNetCategory.getLogoIndex(),LockSmithBranchActivity.this);
                    if(imagebitmap != null){
                        imageView.setImageBitmap(imagebitmap);
                    }
                    TextView textView = layout.findViewById(R.id.container_item_view);
                    View baseline = layout.findViewById(R.id.base_line);
                    // Hides the divider under the last entry only; with size 3, only i = 2 is
                    // hidden.
                    baseline.setVisibility((i == size - 1) ? View.INVISIBLE : View.VISIBLE);
                    textView.setText(list.get(i));
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Jackson serializes the whole category for the next screen. If
                            // serialization fails, the error is printed and no screen is opened.
                            ObjectMapper mapper = new ObjectMapper();
                            try {
                                String zsgotojson =  mapper.writeValueAsString(currentNetCategory);
                                Intent gotointent = new Intent();
                                gotointent.putExtra("autocars",zsgotojson);
                                // This position is the activity's section field, not a row index;
                                // it is passed on as a string.
                                gotointent.putExtra("position",position+"");
                                gotointent.setClass(LockSmithBranchActivity.this, AutoRepairListActivity.class);
                                startActivity(gotointent);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

                view.addView(layout);
            }
        }
    }

    /**
     * Caches the letter header and the entry container so onBindViewHolder does not look them up
     * again.
     */
    private class RecycleViewHolder extends RecyclerView.ViewHolder {
        private TextView mLetter;
        private LinearLayout mContainer;
        private int currentindex;
        public RecycleViewHolder(View itemView) {
            super(itemView);

            mLetter = itemView.findViewById(R.id.letter);
            mContainer = itemView.findViewById(R.id.container);
        }
    }
}

/*
 * Loads the PIN menu from the server and shows it as a letter-grouped list with a side index bar.
 * onCreate sets up the title bar and views, then requsetData fetches "pin/menu" using the saved
 * access token. A 200 body is parsed into netcategorys, and the main-thread handler rebuilds
 * mContactMap with SortUtils, refreshes the adapter and reveals the list and sidebar. Errors and
 * timeouts replace the list with a network banner that retries when tapped. mContactMap maps
 * section keys, ordered by first character, to lists of item names; RecycleAdapter resolves each
 * name back to its PinMenu to choose the next screen by type.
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

import com.selrorex.iosdev.yunlin.NetData.PinMenu;
import com.selrorex.iosdev.yunlin.NetData.UserLogin;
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
import com.selrorex.iosdev.yunlin.Activity.PinSearchLibrary.PinSearchActivity;

public class PinTreeActivity extends AppCompatActivity implements Sidebar.OnSelectIndexItemListener, ComputeScrollRecycleView.OnScrollLetterListener {
    private List<PinMenu> netcategorys;
    private ComputeScrollRecycleView mComputeScrollRecycleView;
    private LinearLayoutManager mLinearLayoutManager;
    private LetterFlagView mLetterFlagView;
    private Sidebar mSidebar;
    private RecycleAdapter mRecycleAdapter;
    private TreeMap<String, List<String>> mContactMap;
    ImageButton backup;
    TextView title;
    ImageView homeimgview;
    private SpinKitView spin_kit_pincalcu;
    private LinearLayout networkllayout;
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(){
        public void handleMessage(Message message){
            super.handleMessage(message);
            int code = message.what;
            String resultdata = (String)message.obj;
            if(code == 200){
                // The map is refilled here on the main thread, where the list and the sidebar
                // read it. The field is replaced by the value SortUtils returns, while the adapter
                // and sidebar keep the map passed to them in initViews. They only see the new
                // entries if SortUtils fills and returns that same instance.
                mContactMap.clear();
                mContactMap = SortUtils.getOrderContactMapSS(mContactMap,netcategorys);
                networkllayout.setVisibility(View.GONE);
                spin_kit_pincalcu.setVisibility(View.GONE);
                // The adapter is refreshed before the list becomes visible, so the list appears
                // with the new sections rather than empty ones.
                mRecycleAdapter.notifyDataSetChanged();
                mComputeScrollRecycleView.setVisibility(View.VISIBLE);
                mSidebar.setVisibility(View.VISIBLE);
            }else {
                TastyToast.makeText(PinTreeActivity.this,""+resultdata,TastyToast.LENGTH_LONG,TastyToast.WARNING);
            }
        }
    };
    @SuppressLint("HandlerLeak")
    private Handler Exceptionhandler = new Handler(){
        public void handleMessage(Message message){
            super.handleMessage(message);
            mSidebar.setVisibility(View.INVISIBLE);
            mComputeScrollRecycleView.setVisibility(View.INVISIBLE);
            spin_kit_pincalcu.setVisibility(View.GONE);
            networkllayout.setVisibility(View.VISIBLE);
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_tree);
        backup = findViewById(R.id.backupbutton);
        title = findViewById(R.id.mytitlename);
        title.setText(R.string.pin_calculate_search);
        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PinTreeActivity.this.finish();
            }
        });
        homeimgview = findViewById(R.id.homebtn);
        homeimgview.setVisibility(View.GONE);
        initViews();
        requsetData();
    }

    /**
     * The stored login is JSON saved under "yunlinloginmessage". When parsing it gives null, no
     * request is sent and the screen keeps its current state, such as the spinner.
     */
    public void requsetData(){
        Context context = this.getApplicationContext();
        String usermessage = SpUtils.getString(context,"yunlinloginmessage",null);
        UserLogin  userLogin = JsonUtil.fromJson(usermessage,UserLogin.class);
        if( userLogin != null){
            String access_token = userLogin.getAccess_token();
            String requesturl = Tool.requestUrl("pin/menu");
            YunlinRequest yunlinRequest = new YunlinRequest();
            yunlinRequest.requestGet(getApplicationContext(),null, requesturl,access_token, new YunlinRequest.appYunlinRequestListener() {
                @Override
                public void requestBackData(String data, int resultCode) {
                    Log.i("jackjiao","PinTreeActivity--->requsetData--->data:"+data);
                    if(resultCode == 200){
                        // Parsing runs on the callback thread; the map rebuild and the view changes
                        // go through the handler.
                        netcategorys = new Gson().fromJson(data,new TypeToken<List<PinMenu>>(){}.getType());
                        Message message = new Message();
                        message.arg1 = 0;
                        message.what = 200;
                        // The handler does not read arg1; only what decides the branch.
                        handler.sendMessage(message);
                    }else{
                        Message message = new Message();
                        message.obj = data;
                        message.what = resultCode;
                        handler.sendMessage(message);
                        // The retry banner shows, as after a failed request.
                        Exceptionhandler.sendEmptyMessage(resultCode);
                    }
                }

                @Override
                public void ConnectTimeoutCallBack(Exception e) {
                    // Unlike PinSearchingActivity, any exception type that reaches this callback
                    // shows the banner. Exceptionhandler does not read message.obj.
                    Message message = new Message();
                    String timeoutstring = getResources().getString(R.string.network_timeout_exception);
                    message.obj = timeoutstring;
                    Exceptionhandler.sendMessage(message);
                }
            });
        }
    }
    public void gotoNextPage(PinMenu pinMenu){
        Log.i("jackjiao",""+pinMenu.toString());
    }
    private void initViews() {
        // Keys are compared by their first character only. Keys that start with a letter sort
        // before all others, and letters sort among themselves by char code, so "B" comes before
        // "a" and compare("B","#") returns -1. Two keys with the same first letter compare as 0,
        // and so do any two keys that start with non-letters, such as "#" and "1"; TreeMap treats
        // such keys as one. An empty key throws at charAt(0).
        mContactMap = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                char lc = lhs.charAt(0);
                char rc = rhs.charAt(0);
                if (Character.isLetter(lc) && Character.isLetter(rc)) {
                    return lc - rc;
                } else if (Character.isLetter(lc)) {
                    return -1;
                } else if (Character.isLetter(rc)) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

        mLetterFlagView = findViewById(R.id.letter_flag_view);
        mSidebar = findViewById(R.id.side_bar);
        mSidebar.setMap(mContactMap);
        mSidebar.setOnSelectIndexItemListener(this);
        mComputeScrollRecycleView = findViewById(R.id.recycler_view);
        // The list stays hidden and the spinner shows until the first 200 response fills the map.
        mComputeScrollRecycleView.setVisibility(View.INVISIBLE);
        spin_kit_pincalcu = findViewById(R.id.spin_kit_pincalcu);
        spin_kit_pincalcu.setVisibility(View.VISIBLE);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecycleAdapter = new RecycleAdapter(this, mContactMap);
        mComputeScrollRecycleView.setOnScrollLetterListener(this);
        mComputeScrollRecycleView.setLayoutManager(mLinearLayoutManager);
        mComputeScrollRecycleView.setAdapter(mRecycleAdapter);
        new ScrollHelper(mComputeScrollRecycleView, mLinearLayoutManager, mLetterFlagView);
        networkllayout = findViewById(R.id.network_alert_llayout);
        // Tapping the banner puts the screen back into its loading state and sends the request
        // again.
        networkllayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                networkllayout.setVisibility(View.GONE);
                mSidebar.setVisibility(View.INVISIBLE);
                mComputeScrollRecycleView.setVisibility(View.INVISIBLE);
                spin_kit_pincalcu.setVisibility(View.VISIBLE);
                requsetData();
            }
        });
    }

    @Override
    public void onSelectIndexItem(String letter) {
        // The scroll target is the key's index in the map's sorted order. With keys A, C and #, a
        // tap on C scrolls row 1 to the top of the list.
        mLinearLayoutManager.scrollToPositionWithOffset(mRecycleAdapter.getPositionByKey(mContactMap, letter), 0);
    }

    @Override
    public void onCurrentLetter(String currentLetter) {
        mSidebar.updateCurrentIndexByScroll(currentLetter);
        TextView letterFlag = mLetterFlagView.findLetterFlag(LetterFlagView.VIEW_TYPE.normal);
        if (letterFlag != null) {
            letterFlag.setText(currentLetter);
        }
    }

    /**
     * Renders one row per map key, with the key as the header and its names as child views.
     * Positions and keys are mapped both ways by walking the sorted key set, so each lookup takes
     * time linear in the number of sections.
     */
    private class RecycleAdapter extends RecyclerView.Adapter<RecycleViewHolder> {

        private LayoutInflater mLayoutInflater;
        /**
         * Shadows the activity field and keeps the instance given at construction, so it sees
         * later changes only if that same instance is refilled.
         */
        private TreeMap<String, List<String>> mContactMap;

        public RecycleAdapter(Context context, TreeMap<String, List<String>> map) {
            mLayoutInflater = LayoutInflater.from(context);
            mContactMap = map;
        }

        @Override
        public RecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.item_view, parent, false);
            return new RecycleViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecycleViewHolder holder, int position) {
            if (mContactMap == null) {
                return;
            }
            String keyName = getKey(position);
            holder.itemView.setTag(keyName);
            holder.mLetter.setText(keyName);
            bindContainerView(mContactMap.get(keyName), holder.mContainer);
        }

        @Override
        public int getItemCount() {
            return mContactMap == null ? -1 : mContactMap.size();
        }

        /**
         * 返回该字符在列表中的位置，找不到时返回-1
         */
        public int getPositionByKey(Map<String, List<String>> contactMap, String key) {
            if (contactMap == null || key == null) {
                return -1;
            }
            int position = 0;
            for (String itemKey : contactMap.keySet()) {
                if (itemKey.equals(key)) {
                    return position;
                }
                position++;
            }
            return -1;
        }

        /**
         * 获取该位置上对应的字符
         */
        private String getKey(int position) {
            if (mContactMap == null) {
                return null;
            }
            // Walks the entries until the counter reaches position. A position at or past the
            // map's size returns null.
            int index = 0;
            for (Map.Entry<String, List<String>> entry : mContactMap
                    .entrySet()) {
                if (index == position) {
                    return entry.getKey();
                }
                index++;
            }
            return null;
        }
        /**
         * A linear scan that returns the first PinMenu whose name equals item, so duplicate names
         * resolve to the earliest one; returns null when none matches. netcategorys must already
         * be set, which is true once a 200 response has filled the map.
         */
        public PinMenu getCurrentCategory(String item){
            for(int i = 0; i < netcategorys.size(); i++ ){
                if( netcategorys.get(i).getName().equals(item)){
                    return netcategorys.get(i);
                }
            }
            return null;
        }
        private void bindContainerView(List<String> stringList, ViewGroup container) {
            // Holders are recycled, so the old child views are cleared first. Without this, a
            // reused row would append its items after those of the previous section.
            container.removeAllViews();
            for (int i = 0; i < stringList.size(); i++) {
                final  LinearLayout linearLayout = (LinearLayout) mLayoutInflater.inflate(R.layout.container_item_view, container, false);
               // A name with no matching PinMenu still gets a child view below, but it keeps the
               // layout's default content and gets no click handler.
               final PinMenu currentNetCategory = getCurrentCategory(stringList.get(i));
                if(currentNetCategory != null){
                    ImageView category_image = linearLayout.findViewById(R.id.container_item_image);
                    // The image comes from the app's assets, looked up by logo index. A null
                    // bitmap leaves the layout's default image in place.
                    Bitmap assetsBitmap = Tool.getAssetsImage(currentNetCategory.getLogoIndex(),PinTreeActivity.this);
                    if(assetsBitmap != null){
                        category_image.setImageBitmap(assetsBitmap);
                    }
                    TextView textView = linearLayout.findViewById(R.id.container_item_view);
                    View line = linearLayout.findViewById(R.id.base_line);
                    // Only the last item's separator is hidden; with three items, the one at i
                    // equal to 2 hides it.
                    int visibiltity = (i == stringList.size() - 1) ? View.INVISIBLE : View.VISIBLE;
                    line.setVisibility(visibiltity);
                    String item = stringList.get(i);
                    textView.setText(item);
                    linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The chosen PinMenu is passed to the next screen as Jackson JSON
                            // under "autocars". Type 1 opens LockSmithPinCalculateActivity and any
                            // other type opens PinSearchActivity. If serialization throws an
                            // IOException, its stack trace is printed and no screen opens.
                            ObjectMapper objectMapper = new ObjectMapper();
                            try {
                                String json = objectMapper.writeValueAsString(currentNetCategory);
                                Intent intent = new Intent();
                                intent.putExtra("autocars",json);
                                Log.i("jackjiao","PinTreeActivity--->bindContainerView--->json:"+json);
                                if(currentNetCategory.getType() == 1){
                                    intent.setClass(PinTreeActivity.this,LockSmithPinCalculateActivity.class);
                                }else{
                                    intent.setClass(PinTreeActivity.this,PinSearchActivity.class);
                                }
                                startActivity(intent);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }
                container.addView(linearLayout);
            }
        }
    }

    private class RecycleViewHolder extends RecyclerView.ViewHolder {
        private TextView mLetter;
        private int currentindex;
        private LinearLayout mContainer;
        public RecycleViewHolder(View itemView) {
            super(itemView);
            mLetter = itemView.findViewById(R.id.letter);
            mContainer = itemView.findViewById(R.id.container);
        }
    }
}

/*
 * Lists categories from the server, grouped under first-character keys, with a side index bar and
 * a floating letter flag, and opens PinSearchActivity for a tapped entry. onCreate must run
 * initViews before requsetData. initViews creates the sorted map and hands that same instance to
 * the sidebar and the adapter, and the network callback then clears and refills it. The callback
 * also keeps the parsed list in netcategorys, which the adapter searches by name as it binds each
 * entry. The adapter refresh is posted through handler, and the two listener methods keep the
 * sidebar, the list and the flag in step while scrolling.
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

import com.selrorex.iosdev.yunlin.Activity.PinSearchLibrary.PinSearchActivity;
import com.selrorex.iosdev.yunlin.NetData.UserLogin;
import com.selrorex.iosdev.yunlin.NetData.netCategory;
import com.selrorex.iosdev.yunlin.R;
import com.selrorex.iosdev.yunlin.Request.YunlinRequest;
import com.selrorex.iosdev.yunlin.SaveLocal.SpUtils;
import com.selrorex.iosdev.yunlin.Tools.SortUtils;
import com.selrorex.iosdev.yunlin.Tools.Tool;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.gome.slidebar.ComputeScrollRecycleView;
import com.gome.slidebar.LetterFlagView;
import com.gome.slidebar.ScrollHelper;
import com.gome.slidebar.Sidebar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obreria.wuji.ziruroom.ziru.Entity.JsonUtil;

import java.io.IOException;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PINFindActivity extends AppCompatActivity implements
        Sidebar.OnSelectIndexItemListener,ComputeScrollRecycleView.OnScrollLetterListener{

    ImageButton backup;
    TextView title;
    ImageView homeimgview;
    private LinearLayoutManager mLinearLayoutManager;
    private ComputeScrollRecycleView mComputeScrollRecycleView;
    /**
     * Group key to entry names, ordered by the comparator built in initViews; that instance is the
     * one given to mSidebar and mRecycleAdapter.
     */
    private TreeMap<String, List<String>> mContactMap;
    /**
     * Parsed server reply, null until the first response arrives; getCurrentCategory maps an entry
     * name back to its full object through it.
     */
    private List<netCategory> netcategorys;
    private RecycleAdapter mRecycleAdapter;
    private LetterFlagView mLetterFlagView;
    private Sidebar mSidebar;

    /**
     * Created while the activity is constructed on the main thread, so messages are handled there;
     * whatever the message holds, it only makes the adapter rebind from the current map.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mRecycleAdapter.notifyDataSetChanged();
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler Exceptionhandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_tree);

        backup = findViewById(R.id.backupbutton);

        title = findViewById(R.id.mytitlename);
        title.setText("查询平台");
        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PINFindActivity.this.finish();
            }
        });

        homeimgview = findViewById(R.id.homebtn);
        homeimgview.setVisibility(View.GONE);

        // Order matters: requsetData's callback calls clear on mContactMap, which stays null until
        // initViews creates it.
        initViews();
        requsetData();
    }

    /**
     * Fetches the category menu with a GET to the demand/menu/vin path, using the access token
     * from the login record saved under yunlinloginmessage; a saved login record is a precondition
     * here.
     */
    public void requsetData()
    {
        //拿到accessToken
        String jsonstring = SpUtils.getString(getApplicationContext(),"yunlinloginmessage",null);
        UserLogin userlogin = JsonUtil.fromJson(jsonstring,UserLogin.class);

        String accessToken = userlogin.getAccess_token();
        String url = Tool.requestUrl("demand/menu/vin");

        new YunlinRequest().requestGet(this.getApplicationContext(),
                null,
                url,
                accessToken,
                new YunlinRequest.appYunlinRequestListener() {
                    @Override
                    public void requestBackData(String jsonstring, int responseCode) {
                        Log.i("jackjiao", "PINFindActivity--->requsetData--->data:" + jsonstring);
                        Gson gson = new Gson();
                        // Gson needs the TypeToken subclass to keep the List<netCategory> element
                        // type at runtime; List.class alone would yield generic maps instead of
                        // netCategory objects.
                        netcategorys = gson.fromJson(jsonstring, new TypeToken<List<netCategory>>() {
                        }.getType());
                        // Clearing first drops groups from any earlier reply, so a repeated
                        // request leaves no stale keys.
                        mContactMap.clear();
                        mContactMap = SortUtils.getOrderContactMap(mContactMap,netcategorys);
                        // arg1 is not read by handler; the message only triggers the refresh on
                        // the main thread.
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

    public void gotoNextPage(netCategory autocardata)
    {
        Log.i("jackjiao",autocardata.toString());
    }



    private void initViews() {
        // Keys are ordered by their first character only. Letters sort by char code and come
        // before any non-letter, so 'B' - 'A' = 1 puts A first and "#" goes after both. Two keys
        // whose first characters are both non-letters, or are the same letter, compare as 0, so
        // the TreeMap treats them as one key and a later put replaces the earlier list. Every key
        // must be non-empty, since charAt(0) throws on "".
        mContactMap = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                char c1 = o1.charAt(0);
                char c2 = o2.charAt(0);
                if (Character.isLetter(c1) && Character.isLetter(c2)) {
                    return c1 - c2;
                } else if (Character.isLetter(c1)) {
                    return -1;
                } else if (Character.isLetter(c2)) {
                    return 1;
                }
                return 0;
            }
        });
        mLetterFlagView = findViewById(R.id.letter_flag_view);

        mSidebar = findViewById(R.id.side_bar);
        mSidebar.setMap(mContactMap);
        mSidebar.setOnSelectIndexItemListener(this);
        mComputeScrollRecycleView = findViewById(R.id.recycler_view);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecycleAdapter = new RecycleAdapter(this,mContactMap);
        mComputeScrollRecycleView.setOnScrollLetterListener(this);
        mComputeScrollRecycleView.setLayoutManager(mLinearLayoutManager);
        mComputeScrollRecycleView.setAdapter(mRecycleAdapter);
        new ScrollHelper(mComputeScrollRecycleView,mLinearLayoutManager,mLetterFlagView);

    }


    @Override
    public void onSelectIndexItem(String letter) {
        int selectPosition = mRecycleAdapter.getPositionByKey(mContactMap,letter);
        mLinearLayoutManager.scrollToPositionWithOffset(selectPosition,0);
    }

    @Override
    public void onCurrentLetter(String letter) {
        mSidebar.updateCurrentIndexByScroll(letter);
        TextView textView = mLetterFlagView.findLetterFlag(LetterFlagView.VIEW_TYPE.normal);
        if(textView != null){
            textView.setText(letter);
        }
    }

    /**
     * One row per map key: a letter header plus a container with one inflated view per entry name
     * in that group. Row positions follow key order, which getKey and getPositionByKey both walk.
     */
    private class RecycleAdapter extends RecyclerView.Adapter<RecycleViewHolder>{

        private LayoutInflater mLayoutInflater;
        private TreeMap<String, List<String>> mContactMap;

        public RecycleAdapter(Context context,TreeMap<String, List<String>> mContactMap){
            this.mLayoutInflater = LayoutInflater.from(context);
            this.mContactMap = mContactMap;

        }

        @Override
        public RecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.item_view,parent,false);
            return new RecycleViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecycleViewHolder holder, int position) {
            if(mContactMap == null){
                return;
            }
            String key = getKey(position);
            holder.itemView.setTag(key);
            holder.mLetter.setText(key);
            bindContainerView(mContactMap.get(key),holder.mContainer);
        }

        @Override
        public int getItemCount() {
            return mContactMap == null?-1:mContactMap.size();
        }




        /**
         * Returns the index of letter in key order, or -1 when the map or letter is null or the
         * letter is not a key. The parameter shadows the field, so the caller chooses which map is
         * searched.
         */
        public int getPositionByKey(Map<String, List<String>> mContactMap, String letter) {
            if (mContactMap == null || letter == null) {
                return -1;
            }
            int i = 0;
            for (String key : mContactMap.keySet()) {
                if (key.equals(letter)) {
                    return i;
                }
                i++;
            }
            return -1;
        }

        /**
         * Inverse of getPositionByKey, walking the key set on each bind: with keys A, B, D,
         * position 1 gives B; a position past the end gives null.
         */
        private String getKey(int position){
            if(mContactMap == null){
                return null;
            }
            int j = 0;
            for(String key:mContactMap.keySet()){
                if(j == position){
                    return key;
                }
                j++;
            }
            return null;
        }

        /**
         * Linear search for the first category whose name equals MenuName, or null when none does.
         * Before the first reply the map is empty, so no row binds while netcategorys is still
         * null.
         */
        public netCategory getCurrentCategory(String MenuName)
        {
            netCategory autodata = null;
            for(netCategory everycategory:netcategorys)
            {
                if(everycategory.getName().equals(MenuName))
                {
                    autodata = everycategory;
                    break;
                }
            }
            return autodata;
        }

        private void bindContainerView(List<String> contactList, ViewGroup container){
            // Holders are reused across groups, so the previous group's entry views must go before
            // this group's are added.
            container.removeAllViews();
            for(int i = 0;i < contactList.size();i++){
                LinearLayout linearLayout = (LinearLayout) mLayoutInflater.inflate(R.layout.container_item_view,container,false);
                String MenuName = contactList.get(i);
                final netCategory autocardata = getCurrentCategory(MenuName);
                // A name with no matching category still gets a view added, but its image, text,
                // divider and click listener are left as inflated.
                if(autocardata != null)
                {
                    ImageView LogoImage = linearLayout.findViewById(R.id.container_item_image);
                    // The logo comes from the app assets by the category's logo index; when no
                    // bitmap is returned, the layout's default image stays.
                    Bitmap logoBitmap = Tool.getAssetsImage(autocardata.getLogoIndex(),PINFindActivity.this);
                    if(logoBitmap != null)
                    {
                        LogoImage.setImageBitmap(logoBitmap);
                    }

                    TextView contactName = linearLayout.findViewById(R.id.container_item_view);
                    View baseLine =  linearLayout.findViewById(R.id.base_line);
                    // Hides the divider only under the last entry: with three entries, i = 2 is
                    // invisible and 0 and 1 are visible.
                    baseLine.setVisibility((i == contactList.size() - 1)? View.INVISIBLE : View.VISIBLE);
                    contactName.setText(contactList.get(i));
                    linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Jackson turns the tapped category into a JSON string, passed as the
                            // autocars extra to PinSearchActivity; if serialization throws, the
                            // trace is printed and no screen opens.
                            ObjectMapper mapper = new ObjectMapper();
                            try {
                                String resultString = mapper.writeValueAsString(autocardata);
                                Intent it = new Intent();
                                it.putExtra("autocars",resultString);
                                it.setClass(PINFindActivity.this,PinSearchActivity.class);
                                startActivity(it);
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

    private class RecycleViewHolder extends RecyclerView.ViewHolder{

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

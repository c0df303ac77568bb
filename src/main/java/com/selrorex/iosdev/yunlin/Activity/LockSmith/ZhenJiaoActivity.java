/*
 * Shows categories grouped under their first letter, with a letter sidebar and a floating letter
 * flag, all backed by one shared TreeMap of letter keys to name lists. requestServer creates that
 * map with a letter-first comparator, starts a background thread to fetch the category list, and
 * then wires the views to the map. When the server answers, the thread stores the parsed
 * categories in netcategorys, rebuilds the map, and posts a message so the main-thread handler
 * refreshes the adapter. Picking a sidebar letter scrolls the list to that group, and scrolling
 * the list updates the sidebar and the flag text.
 */
package com.selrorex.iosdev.yunlin.Activity.LockSmith;

import android.annotation.SuppressLint;
import android.content.Context;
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

import com.selrorex.iosdev.yunlin.NetData.netCategory;
import com.selrorex.iosdev.yunlin.R;
import com.selrorex.iosdev.yunlin.Request.YunlinRequest;
import com.selrorex.iosdev.yunlin.Tools.SortUtils;
import com.selrorex.iosdev.yunlin.Tools.Tool;
import com.gome.slidebar.ComputeScrollRecycleView;
import com.gome.slidebar.LetterFlagView;
import com.gome.slidebar.ScrollHelper;
import com.gome.slidebar.Sidebar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ZhenJiaoActivity extends AppCompatActivity implements Sidebar.OnSelectIndexItemListener, ComputeScrollRecycleView.OnScrollLetterListener{
    private int mLastFirstVisibleItem = 0;

    private Sidebar mSidebar;
    private LetterFlagView mLetterFlagView;
    private ComputeScrollRecycleView mComputeScrollRecycleView;
    private LinearLayoutManager mLinearLayoutManager;

    private RecycleAdapter mRecycleAdapter;
    private TreeMap<String, List<String>> mContactMap;
    private List<netCategory> netcategorys=new ArrayList<netCategory>();
    ImageButton backup;
    TextView title;
    @SuppressLint("HandlerLeak")
    Handler handler=new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs on the main thread because the Handler was built there, so the adapter is
            // redrawn from the map the fetch thread has just refilled.
            mRecycleAdapter.notifyDataSetChanged();
        }
    };
    @SuppressLint("HandlerLeak")
    private Handler Exceptionhandler=new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            // A connection timeout ends here with no further action, so the list keeps whatever it
            // showed before.
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhenjiao);

        requestServer();
    }
    //网络请求获取数据并在handler方法更新UI
    public void requestServer()
    {
        // 初始化数据
        if (mContactMap == null) {
            // Keys compare by their first character only, so two keys with the same first letter
            // count as one key, and an empty key would throw in charAt.
            mContactMap = new TreeMap<String, List<String>>(new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    char char1=o1.charAt(0);
                    char char2=o2.charAt(0);
                    boolean flag1=Character.isLetter(char1);
                    boolean flag2=Character.isLetter(char2);
                    int result=0;
                    if(flag1 && flag2)
                    {
                        // Two letters compare by char code: "B" against "A" gives 'B'-'A' = 1, so
                        // "A" comes first, and every upper-case letter sorts before every
                        // lower-case one.
                        result=char1-char2;
                    }
                    else
                    {
                        // When exactly one side is a letter, the letter sorts first, so "A" comes
                        // before "#".
                        if(Character.isLetter(char1)){
                            result=-1;
                        }
                        else if(Character.isLetter(char2)) {
                            result=1;
                        }
                        else {
                            // Two non-letter keys compare equal, so the TreeMap keeps them under a
                            // single key.
                            result=0;
                        }
                    }
                    return result;
                }
            });
        }
        // The fetch runs off the main thread, while initView below gives the adapter and the
        // sidebar this same map object, which the callback clears before rebuilding.
        dataThread dataVersionThread = new dataThread();
        dataVersionThread.start();
        initView();
    }
    public void initView() {
        backup = findViewById(R.id.backupbutton);
        title = findViewById(R.id.mytitlename);
        title.setText("针脚接头");
        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mLetterFlagView = findViewById(R.id.letter_flag_view);
        mSidebar = findViewById(R.id.side_bar);
        // The sidebar receives the same map, so its index letters come from the same keys as the
        // list rows.
        mSidebar.setMap(mContactMap);
        mSidebar.setOnSelectIndexItemListener(this);
        mComputeScrollRecycleView = findViewById(R.id.recycler_view);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecycleAdapter = new RecycleAdapter(this, mContactMap);
        mComputeScrollRecycleView.setOnScrollLetterListener(this);
        mComputeScrollRecycleView.setLayoutManager(mLinearLayoutManager);
        mComputeScrollRecycleView.setAdapter(mRecycleAdapter);
        new ScrollHelper(mComputeScrollRecycleView, mLinearLayoutManager, mLetterFlagView);
    }

    @Override
    public void onSelectIndexItem(String key) {
        // The key is turned into a row index by walking the sorted keys, and offset 0 puts that
        // group's header at the top of the list.
        mLinearLayoutManager.scrollToPositionWithOffset(mRecycleAdapter.getPositionByKey(mContactMap, key), 0);
    }

    @Override
    public void onCurrentLetter(String key) {
        // Called by the scrolling view with the letter of the group now on screen; the flag text
        // is set only if the flag view can supply a normal-type TextView.
        mSidebar.updateCurrentIndexByScroll(key);
        TextView textView = mLetterFlagView.findLetterFlag(LetterFlagView.VIEW_TYPE.normal);
        if (textView != null) {
            textView.setText(key);
        }
    }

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

    /**
     * Each row stands for one map key: a letter header and a container holding one item per name
     * under that key.
     */
    private class RecycleAdapter extends RecyclerView.Adapter<RecycleViewHolder> {
        private LayoutInflater mLayoutInflater;
        private TreeMap<String, List<String>> mContactMap;

        public RecycleAdapter(Context context, TreeMap<String, List<String>> contactMap) {
            mLayoutInflater = LayoutInflater.from(context);
            mContactMap = contactMap;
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
            String key = getKey(position);
            holder.itemView.setTag(key);
            holder.mLetter.setText(key);
            // The row's tag is set to its key, and its names come from the map in the adapter's
            // own field.
            bindContainerView(mContactMap.get(key), holder.mContainer);
        }

        @Override
        public int getItemCount() {
            // There is one row per key. The -1 is returned only when the adapter was given no map.
            return mContactMap == null ? -1 : mContactMap.size();
        }

        /**
         * Walks the keys in comparator order. With keys A, C, #, the key "C" gives 1, and a key
         * that is not present gives -1.
         */
        public int getPositionByKey(Map<String, List<String>> contactMap, String key) {
            if (contactMap == null || key == null) {
                return -1;
            }

            int position = 0;
            for (String s : contactMap.keySet()) {
                if (s.equals(key)) {
                    return position;
                }
                position = position + 1;
            }
            return -1;
        }

        /**
         * Returns the key at this position in sorted order by counting through the key set. With
         * keys A, C, #, position 2 gives "#", and a position past the end gives null.
         */
        private String getKey(int position) {
            if (mContactMap == null) {
                return null;
            }

            int index = 0;
            for (String key : mContactMap.keySet()) {
                if (index == position) {
                    return key;
                }
                index = index + 1;
            }
            return null;
        }
        //根据名字获取种类
        public netCategory getCurrentCategory(String name) {
            // Uses the first category whose name matches, or null when the latest fetched list has
            // no such name.
            netCategory currentNetCategory=null;
            for(netCategory category:netcategorys)
            {
                if(category.getName().equals(name))
                {
                    currentNetCategory=category;
                    break;
                }
            }
            return currentNetCategory;
        }

        private void bindContainerView(List<String> listValue, ViewGroup containView) {
            // Rows are recycled, so the old name items must be removed before this key's items are
            // added.
            containView.removeAllViews();
            for (int i = 0; i < listValue.size(); ++i) {
                LinearLayout item = (LinearLayout) mLayoutInflater.inflate(R.layout.container_item_view, containView, false);
                ImageView imageView;
                TextView textView;
                // A name with no matching category still gets an inflated item added below, just
                // without an image, text or click handler.
                final netCategory currentNetCategory=getCurrentCategory(listValue.get(i));
                if(currentNetCategory!=null) {
                    imageView = item.findViewById(R.id.container_item_image);
                    Bitmap bitmap = Tool.getAssetsImage(currentNetCategory.getLogoIndex(), ZhenJiaoActivity.this);
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    }
                    textView = item.findViewById(R.id.container_item_view);
                    textView.setText(listValue.get(i));
                    // The divider is hidden only under the last item: with 3 names it shows for i
                    // = 0 and 1 and is hidden for i = 2.
                    item.findViewById(R.id.base_line).setVisibility(i==listValue.size()-1?View.INVISIBLE:View.VISIBLE);

                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click only logs the matched category, posted to the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.i("jackjiao", "currentNetCategory:"+String.valueOf(currentNetCategory));
                                }
                            });
                        }
                    });
                }
                containView.addView(item);
            }
        }
    }

    //获取数据的线程
    class dataThread extends Thread {
        @Override
        public void run() {
            // Tool.requestUrl turns this relative path into the address passed to requestGet,
            // which is called here without a token.
            String url = "cms/menu/category/12";
            url = Tool.requestUrl(url);
            Log.i("jackjiao","request:"+url);
            YunlinRequest request = new YunlinRequest();
            request.requestGet(getApplicationContext(), null, url, null, new YunlinRequest.appYunlinRequestListener() {
                @Override
                public void requestBackData(String result, int requestCode) {

                    Gson gson = new Gson();
                    Type type = new TypeToken<List<netCategory>>() {
                    }.getType();
                    // The JSON response is parsed into a list of netCategory and replaces the list
                    // used by getCurrentCategory.
                    netcategorys = gson.fromJson(result, type);
                    mContactMap.clear();
                    // The field is reassigned to whatever SortUtils returns, built from the new
                    // categories.
                    mContactMap=SortUtils.getOrderContactMap(mContactMap,netcategorys);

                    //创建Message发送给handler处理
                    Message message = new Message();
                    // The message carries no data; it only tells the main-thread handler to
                    // refresh the list.
                    handler.sendMessage(message);
                }
                //处理链接超时异常返回处理的callback
                @Override
                public void ConnectTimeoutCallBack(Exception e)
                {
                    Message message = new Message();
                    Exceptionhandler.sendMessage(message);
                }
            });
        }
    }
}

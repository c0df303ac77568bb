/*
 * Shows maintenance or repair categories from the server as a list grouped under index letters,
 * with a sidebar for jumping between letters. onCreate takes the page type from the intent, builds
 * the views in initViews, then calls requsetData, which sends an authorised GET for that type's
 * categories. A 200 reply is parsed into netcategorys and grouped by SortUtils into the
 * letter-keyed TreeMap that the adapter and sidebar read, and handler then shows the refreshed
 * list. Any other status or a connection failure reaches Exceptionhandler, whose tappable alert
 * requests again; tapping a category row opens QixiubaoyangListActivity with that category as
 * JSON.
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
import com.selrorex.iosdev.yunlin.Tools.EnumDefine;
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
import com.obreria.wuji.ziruroom.ziru.Entity.JsonUtil;

import java.io.IOException;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class QixiubaoyangRecycleActivity extends AppCompatActivity implements Sidebar.OnSelectIndexItemListener, ComputeScrollRecycleView.OnScrollLetterListener
{
    ImageButton backup;
    ImageView homebtn;
    TextView title;
    /**
     * Set from the launching intent and defaulting to EnumDefine.MaintainCar; it picks the title,
     * the category id requested and the type passed to the next screen.
     */
    private int pageType=EnumDefine.MaintainCar;
    private RecycleAdapter mRecycleAdapter;
    private Sidebar mSidebar;
    private ComputeScrollRecycleView mComputeScrollRecycleView;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Maps an index letter to the category names in that group, ordered by the comparator built in
     * initViews.
     */
    private TreeMap<String, List<String>> mContactMap;
    private LetterFlagView mLetterFlagView;
    private int mLastFirstVisibleItem = 0;
    private SpinKitView spin_kit_pincircuit;
    private LinearLayout networkllayout;
    private List<netCategory> netcategorys;
    int position;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auto_repair_recycle);

        pageType=getIntent().getIntExtra(EnumDefine.mtActTypeKey,EnumDefine.MaintainCar);
        backup=findViewById(R.id.backupbutton);
        title=findViewById(R.id.mytitlename);
        homebtn=findViewById(R.id.homebtn);
        title.setText(EnumDefine.actTitleid(pageType));
        backup.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                QixiubaoyangRecycleActivity.this.finish();
            }
        });
        homebtn.setVisibility(View.GONE);
        // initViews must run first, because it creates mContactMap, which requsetData clears, and
        // the spinner and alert views that both handlers change.
        initViews();
        requsetData();

    }

    public void requsetData()
    {
        // When this yields no user, no request is sent, so the spinner stays up over the hidden
        // list and no retry alert appears.
        String data = SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null);
        UserLogin user = JsonUtil.fromJson(data, UserLogin.class);
        if (user != null)
        {
            String token = user.getAccess_token();

            String url= Tool.requestUrl("cms/menu/category/"+EnumDefine.maintainCatid(pageType));
            YunlinRequest r = new YunlinRequest();
            r.requestGet(getApplicationContext(), null, url, token,new YunlinRequest.appYunlinRequestListener()
            {
                @Override
                public void requestBackData(String result, int result_state)
                {
                    if (result_state == 200)
                    {
                        Gson gson = new Gson();
                        netcategorys = gson.fromJson(result,new TypeToken<List<netCategory>>(){}.getType());     //得到网络请求的数据信息。
                        // Old groups are dropped before regrouping so a retry does not mix in
                        // stale names; the map that SortUtils returns is the one stored.
                        mContactMap.clear();
                        mContactMap= SortUtils.getOrderContactMap(mContactMap,netcategorys);
                        // The view refresh is posted to handler rather than done in this callback;
                        // the message content itself is not read.
                        Message msg=new Message();
                        msg.arg1=0;
                        handler.sendMessage(msg);
                    }
                    else
                    {
                        // Any other status shows the retry alert, as a failed request does.
                        Message msg=new Message();
                        msg.what=result_state;
                        msg.obj=result;
                        Exceptionhandler.sendMessage(msg);
                    }
                }
                @Override
                public void ConnectTimeoutCallBack(Exception e)
                {
                    Message msg=new Message();
                    msg.what=110;
                    msg.obj=e;
                    Exceptionhandler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * Success path: removes the spinner, rebinds every row from mContactMap and reveals the list
     * and the sidebar.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler=new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            spin_kit_pincircuit.setVisibility(View.GONE);
            mRecycleAdapter.notifyDataSetChanged();
            mComputeScrollRecycleView.setVisibility(View.VISIBLE);
            mSidebar.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Failure path: the list and sidebar go INVISIBLE and keep their layout space, the spinner is
     * removed and the retry alert is shown; what and obj are not read.
     */
    @SuppressLint("HandlerLeak")
    private Handler Exceptionhandler=new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            mSidebar.setVisibility(View.INVISIBLE);
            mComputeScrollRecycleView.setVisibility(View.INVISIBLE);
            spin_kit_pincircuit.setVisibility(View.GONE);
            networkllayout.setVisibility(View.VISIBLE);
        }
    };


    public void gotoNextPage(netCategory cat)
    {
        Log.i("appdebug",""+cat.toString());
    }

    private void initViews()
    {
        // Orders keys by first character only: two letters by char code, so "A" sorts before "B"
        // and upper case before lower case; any letter before any non-letter. Two non-letter keys,
        // or keys sharing a first letter such as "Ab" and "Ac", compare as 0, so TreeMap keeps one
        // key and a later put replaces its list. Keys must be non-empty, since charAt(0) throws on
        // "".
        mContactMap = new TreeMap<>(new Comparator<String>()
        {
            @Override
            public int compare(String o1, String o2)
            {
                char ch1 = o1.charAt(0);
                char ch2 = o2.charAt(0);
                if (Character.isLetter(ch1) && Character.isLetter(ch2))
                {
                    return ch1 - ch2;
                } else if (Character.isLetter(ch1))
                {
                    return -1;
                } else if (Character.isLetter(ch2))
                {
                    return 1;
                } else
                {
                    return 0;
                }

            }
        });
        mLetterFlagView = findViewById(R.id.letter_flag_view);
        mSidebar = findViewById(R.id.side_bar);
        // The sidebar gets this same map object and stays hidden until data has loaded.
        mSidebar.setMap(mContactMap);
        mSidebar.setOnSelectIndexItemListener(this);
        mSidebar.setVisibility(View.INVISIBLE);
        mComputeScrollRecycleView = findViewById(R.id.recycler_view);

        networkllayout= findViewById(R.id.network_alert_llayout);
        // Retry hides the alert and shows the spinner again before re-requesting, so whichever
        // handler runs next sets the final state.
        networkllayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                networkllayout.setVisibility(View.GONE);
                mComputeScrollRecycleView.setVisibility(View.INVISIBLE);
                spin_kit_pincircuit.setVisibility(View.VISIBLE);
                requsetData();
            }
        });
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecycleAdapter = new RecycleAdapter(this, mContactMap);
        mComputeScrollRecycleView.setOnScrollLetterListener(this);
        mComputeScrollRecycleView.setLayoutManager(mLinearLayoutManager);
        mComputeScrollRecycleView.setAdapter(mRecycleAdapter);

        spin_kit_pincircuit= findViewById(R.id.spin_kit_pincircuit);
        // Starts in the loading state: the list is hidden and the spinner shown until one of the
        // two handlers runs.
        mComputeScrollRecycleView.setVisibility(View.INVISIBLE);
        spin_kit_pincircuit.setVisibility(View.VISIBLE);
        new ScrollHelper(mComputeScrollRecycleView, mLinearLayoutManager, mLetterFlagView);
    }

    @Override
    public void onSelectIndexItem(String index)
    {
        Log.i("appdebug", "onSelectIndexItem------->index:" + index);
        // The sidebar letter is turned into an adapter position by walking the map's keys, then
        // that row is scrolled to the top; keys A, B, D and index "D" give position 2, while an
        // absent letter gives -1.
        mLinearLayoutManager.scrollToPositionWithOffset(mRecycleAdapter.getPositionByKey(mContactMap, index), 0);
    }

    @Override
    public void onCurrentLetter(String tag)
    {
        Log.i("appdebug", "onCurrentLetter------->Tag:" + tag);
        // Keeps the sidebar highlight and the floating letter flag in step with the group at the
        // top; the flag text changes only when LetterFlagView returns a view.
        mSidebar.updateCurrentIndexByScroll(tag);
        TextView textView = mLetterFlagView.findLetterFlag(LetterFlagView.VIEW_TYPE.normal);
        if (textView != null)
            textView.setText(tag);
    }

    private class RecycleViewHolder extends RecyclerView.ViewHolder
    {
        private TextView mLetter;
        private LinearLayout mContainer;
        private int currentindex;

        public RecycleViewHolder(View itemView)
        {
            super(itemView);
            mLetter = itemView.findViewById(R.id.letter);
            mContainer = itemView.findViewById(R.id.container);
        }

    }

    /**
     * One item per map key in the map's order; each bind rebuilds that group's rows from the map.
     */
    private class RecycleAdapter extends RecyclerView.Adapter<RecycleViewHolder>
    {
        private LayoutInflater mLayoutInflater;
        private TreeMap<String, List<String>> mContactMap;

        public RecycleAdapter(Context context, TreeMap<String, List<String>> map)
        {
            mLayoutInflater = LayoutInflater.from(context);
            mContactMap = map;
        }

        @Override
        public int getItemCount()
        {
            return mContactMap == null ? -1 : mContactMap.size();
        }

        @Override
        public RecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View inflate = mLayoutInflater.inflate(R.layout.item_view, parent, false);
            return new RecycleViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(RecycleViewHolder holder, int position)
        {
            if (mContactMap == null)
                return;
            // Each bind finds its key by walking the key set, so it takes time linear in the
            // number of letters; the key is also stored as the item view's tag.
            String key = getKey(position);
            holder.itemView.setTag(key);
            holder.mLetter.setText(key);
            bindContainerView(mContactMap.get(key), holder.mContainer);
        }

        /**
         * Returns the zero-based rank of key in the map's iteration order, or -1 for a null map, a
         * null key or a key not present.
         */
        public int getPositionByKey(Map<String, List<String>> map, String key)
        {
            if (map == null || key == null)
                return -1;
            int index = 0;
            for (String letter : map.keySet())
            {
                if (letter.equals(key))
                {
                    return index;
                }
                index++;
            }
            return -1;
        }

        /**
         * Inverse of getPositionByKey: returns the key at that rank, or null when position is
         * negative or past the last key.
         */
        private String getKey(int position)
        {
            if (mContactMap == null)
                return null;
            int index = 0;
            for (String key : mContactMap.keySet())
            {
                if (index == position)
                {
                    return key;
                }
                index++;
            }
            return null;
        }

        /**
         * Linear search by exact name that returns the first category whose name equals title, or
         * null if none does; netcategorys must already be set.
         */
        public netCategory getCurrentCategory(String title)
        {
            netCategory current = null;
            for (netCategory ne : netcategorys)
            {
                if (ne.getName().equals(title))
                {
                    current = ne;
                    return current;
                }
            }
            return current;
        }

        private void bindContainerView(List<String> list, ViewGroup container)
        {
            // Views are cleared first because holders are recycled; without this a rebound row
            // would keep the previous group's rows.
            container.removeAllViews();
            for (int i = 0; i < list.size(); i++)
            {
                LinearLayout containView = null;
                containView = (LinearLayout)mLayoutInflater.inflate(R.layout.container_item_view, container, false);
                // A name with no matching category still gets an inflated row, but that row stays
                // blank and has no click handler.
                final netCategory currentNetCategory = getCurrentCategory(list.get(i));
                if (currentNetCategory != null)
                {
                    ImageView logoindex = containView.findViewById(R.id.container_item_image);
                    // The logo is loaded from the app's assets by the category's logo index; when
                    // no bitmap comes back, the image view keeps what the layout sets.
                    Bitmap bitmap = Tool.getAssetsImage(currentNetCategory.getLogoIndex(), QixiubaoyangRecycleActivity.this);
                    if (bitmap != null)
                    {
                        logoindex.setImageBitmap(bitmap);
                    }
                    TextView practitle = containView.findViewById(R.id.container_item_view);
                    View base_line = containView.findViewById(R.id.base_line);
                    // the separator line is hidden under the last item
                    base_line.setVisibility(i == list.size() - 1 ? View.INVISIBLE : View.VISIBLE);
                    practitle.setText(list.get(i));

                    containView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            ObjectMapper mapper = new ObjectMapper();
                            try
                            {
                                // Jackson serialises the category to the JSON sent under
                                // "autocars", along with the page type and the position field as
                                // text; if serialising fails, the error is only printed and no
                                // screen opens.
                                String autocars = mapper.writeValueAsString(currentNetCategory);
                                Intent intent = new Intent();
                                intent.putExtra(EnumDefine.mtActTypeKey,pageType);
                                intent.putExtra("autocars", autocars);
                                intent.putExtra("position", position + "");
                                intent.setClass(QixiubaoyangRecycleActivity.this, QixiubaoyangListActivity.class);
                                startActivity(intent);
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                container.addView(containView);
            }

        }
    }
}

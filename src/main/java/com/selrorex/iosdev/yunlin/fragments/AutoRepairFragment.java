/*
 * Shows the categories fetched from cms/menu/category/8 as an alphabetical list grouped by letter,
 * with a sidebar index. Each onStart makes sure the TreeMap exists, starts a thread that reads the
 * saved login and requests the categories, and binds the Sidebar and the RecycleAdapter to that
 * same map instance. When the reply arrives, the map is cleared and refilled in place on the UI
 * thread, so both views see the new groups after notifyDataSetChanged. The sidebar and the list
 * drive each other: picking a letter scrolls to its group, and scrolling reports the current
 * letter back to the sidebar and the floating letter view.
 */
package com.selrorex.iosdev.yunlin.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.gome.slidebar.ComputeScrollRecycleView;
import com.gome.slidebar.LetterFlagView;
import com.gome.slidebar.ScrollHelper;
import com.gome.slidebar.Sidebar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obreria.wuji.ziruroom.ziru.Entity.JsonUtil;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AutoRepairFragment extends Fragment implements Sidebar.OnSelectIndexItemListener, ComputeScrollRecycleView.OnScrollLetterListener {

    private View mRootView;
    private Sidebar mSidebar;
    private LetterFlagView mLetterFlagView;
    private LinearLayoutManager mLinearLayoutManager;
    private ComputeScrollRecycleView mComputeScrollRecycleView;
    private RecycleAdapter mRecycleAdapter;
    /**
     * One entry per index letter, each holding the names in that group. The Sidebar and the
     * adapter share it by reference, so it must be refilled, not replaced.
     */
    private TreeMap<String, List<String>> mContactMap;
    private int mLastFirstVisibleItem = 0;
    /**
     * The parsed reply of the last request, where the adapter looks up names to find their
     * category.
     */
    private List<netCategory> netcategorys;


    @SuppressLint("HandlerLeak")
    private Handler Exceptionhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept when the fragment's view is created again, and it is detached
        // from its old parent first because a view can have only one parent.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.autorepair_fragment, container, false);
        }
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if(mContactMap == null ){
            // Created only once, and it orders keys by their first character alone.
            mContactMap = new TreeMap<>(new Comparator<String>() {

                @Override
                public int compare(String lhs, String rhs) {
                    char c1 = lhs.charAt(0);
                    char c2 = rhs.charAt(0);

                    // Two letters compare by char code, so uppercase keys come before lowercase
                    // ones ('Z' is 90, 'a' is 97). Letters come before all other characters.
                    if (Character.isLetter(c1) && Character.isLetter(c2)) {
                        return c1 - c2;
                    } else if (Character.isLetter(c1)) {
                        return -1;
                    } else if (Character.isLetter(c2)) {
                        return 1;
                    } else {
                        // All non-letter keys compare equal, so TreeMap keeps one entry for them:
                        // names keyed "#" and "1" end up in one list under whichever key came
                        // first. Keys that share a first character, such as "A" and "Ab", also
                        // merge.
                        return 0;
                    }
                }
            });
        }

        // Every start launches a new load and binds the views again, so coming back to the
        // fragment fetches the list again.
        dataThread autodata = new dataThread();
        autodata.start();

        initViews();
    }

    public  void gotoNextPage(netCategory entity){
        Log.i("jackjiao",""+entity.toString());
    }

    class dataThread extends Thread{

        @Override
        public void run() {
            // Nothing is requested when no saved login can be parsed, and the list then stays
            // empty.
            UserLogin userlogin = JsonUtil.fromJson(SpUtils.getString(AutoRepairFragment.this.getContext(), "yunlinloginmessage", null), UserLogin.class);
            if (userlogin != null) {
                String token = userlogin.getAccess_token();

                String urlStr = Tool.requestUrl("cms/menu/category/8");

                new YunlinRequest().requestGet(AutoRepairFragment.this.getContext(), null,
                        urlStr, token, new YunlinRequest.appYunlinRequestListener() {
                            @Override
                            public void requestBackData(String result, int responseCode) {


                                // Stored in the fragment's field so that bindContainerView can map
                                // a displayed name back to its category.
                                netcategorys = new Gson().fromJson(result, new TypeToken<List<netCategory>>() {
                                }.getType());

                                // A fragment that has left its screen has nothing to update.
                                android.app.Activity activity = getActivity();
                                if (activity == null) {
                                    return;
                                }
                                activity.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        // The map that the list shows is refilled on the UI thread.
                                        mContactMap.clear();
                                        // Clearing first is needed because getOrderContactMap
                                        // appends to the existing lists, so without it a second
                                        // load would show each name twice. The call returns the
                                        // same map instance, so the references held by the Sidebar
                                        // and the adapter stay valid.
                                        mContactMap = SortUtils.getOrderContactMap(mContactMap,netcategorys);

                                        //更新数据
                                        mRecycleAdapter.notifyDataSetChanged();
                                    }
                                });
                            }

                            @Override
                            public void ConnectTimeoutCallBack(Exception e) {
                                Message message = new Message();
                                Exceptionhandler.sendMessage(message);
                            }
                        });
            }
        }
    }

    private void initViews() {
        // getView() is non-null here because onStart runs after onCreateView has returned the root
        // view.
        mLetterFlagView = getView().findViewById(R.id.letter_flag_view);
        mSidebar = getView().findViewById(R.id.side_bar);
        mSidebar.setMap(mContactMap);
        mSidebar.setOnSelectIndexItemListener(this);

        mComputeScrollRecycleView = getView().findViewById(R.id.recycler_view);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecycleAdapter = new RecycleAdapter(getActivity(), mContactMap);
        mComputeScrollRecycleView.setOnScrollLetterListener(this);
        mComputeScrollRecycleView.setLayoutManager(mLinearLayoutManager);
        mComputeScrollRecycleView.setAdapter(mRecycleAdapter);
        new ScrollHelper(mComputeScrollRecycleView, mLinearLayoutManager, mLetterFlagView);
    }

    @Override
    public void onSelectIndexItem(String index) {
        // getPositionByKey gives the key's index in the map's sorted order, which is also its
        // adapter position, and offset 0 brings that group's header to the top. A letter not in
        // the map yields -1.
        mLinearLayoutManager.scrollToPositionWithOffset(mRecycleAdapter.getPositionByKey(mContactMap, index), 0);
    }

    @Override
    public void onCurrentLetter(String letter) {
        // Keeps the sidebar highlight and the floating letter in step with the group scrolled to.
        mSidebar.updateCurrentIndexByScroll(letter);
        TextView tvLetter = mLetterFlagView.findLetterFlag(LetterFlagView.VIEW_TYPE.normal);
        if (tvLetter != null) {
            tvLetter.setText(letter);
        }
    }

    /**
     * One row per letter group: mLetter shows the letter, and mContainer gets one child view per
     * name.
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

    /**
     * Reads the same map as the fragment, with one item per key in sorted order.
     */
    private class RecycleAdapter extends RecyclerView.Adapter<RecycleViewHolder> {

        private LayoutInflater mLayoutInflater;
        private TreeMap<String, List<String>> mContactMap;

        public RecycleAdapter(Context context, TreeMap<String, List<String>> map) {
            mLayoutInflater = LayoutInflater.from(context);
            mContactMap = map;
        }

        @Override
        public RecycleViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            View itemView = mLayoutInflater.inflate(R.layout.item_view, viewGroup, false);
            return new RecycleViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecycleViewHolder holder, int position) {
            if (mContactMap == null) {
                return;
            }
            // Example: with the keys A, B and D, position 2 binds "D".
            String key = getKey(position);
            holder.itemView.setTag(key);
            holder.mLetter.setText(key);

            bindContainerView(mContactMap.get(key), holder.mContainer);
        }

        @Override
        public int getItemCount() {
            return mContactMap == null ? -1 : mContactMap.size();
        }

        public int getPositionByKey(Map<String, List<String>> maps, String key) {
            int n = -1;
            if (maps == null || key == null) {
                return n;
            }

            int i = 0;
            // Counts keys in sorted order until one matches, so the cost grows with the number of
            // groups.
            for (String index : maps.keySet()) {
                if (index.equals(key)) {
                    return i;
                }
                i++;
            }
            return n;
        }

        private String getKey(int position) {
            if (mContactMap == null) {
                return null;
            }
            int i = 0;
            // Walks the keys in sorted order to the one at the given position, and returns null
            // when the position is past the end.
            for (String key : mContactMap.keySet()) {
                if (i == position) {
                    return key;
                }
                i++;
            }

            return null;
        }

        public netCategory getCurrentCategory(String name){
            // Returns the first category whose name matches, so all duplicate names resolve to
            // that first one. It is reached only once the map holds names, and the map is filled
            // from netcategorys after that field is assigned in the same reply.
            for (netCategory item: netcategorys ) {
                if(item.getName().equals(name)){
                    return item;
                }
            }
            return null;
        }

        private void bindContainerView(List<String> names, ViewGroup container) {
            // Holders are reused for other groups, so the previous children must be removed before
            // this group's names are added.
            container.removeAllViews();
            for (int i = 0; i < names.size(); i++) {
                LinearLayout view = (LinearLayout) mLayoutInflater.inflate(R.layout.container_item_view, container, false);
                final netCategory currentNetCategory = getCurrentCategory(names.get(i));
                // A name with no matching category still gets its own row, inflated but left
                // unfilled.
                if(currentNetCategory != null){

                    ImageView image = view.findViewById(R.id.container_item_image);
                    Bitmap imagebmp = Tool.getAssetsImage(currentNetCategory.getLogoIndex(),getActivity());
                    if(imagebmp != null){
                        image.setImageBitmap(imagebmp);
                    }

                    TextView textview = view.findViewById(R.id.container_item_view);
                    View baseline = view.findViewById(R.id.base_line);

                    // The divider is hidden only under the last name of the group.
                    baseline.setVisibility(i == names.size() - 1 ? View.INVISIBLE : View.VISIBLE);
                    textview.setText(names.get(i));

                    // currentNetCategory is final so the click listener can capture it, and a
                    // click passes that category to gotoNextPage on the UI thread.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AutoRepairFragment.this.getActivity().runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    AutoRepairFragment.this.gotoNextPage(currentNetCategory);
                                }
                            });
                        }
                    });
                }
                container.addView(view);
            }
        }
    }
}

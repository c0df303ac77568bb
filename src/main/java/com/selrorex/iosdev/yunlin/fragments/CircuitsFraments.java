/*
 * Builds a screen of shortcut tiles, an image banner and two horizontal lists of categories loaded
 * from the server. On every onStart the init methods look up views and attach listeners, then
 * initCacheData either replays the two JSON strings cached earlier the same day or requests
 * categories 12 and 8 with the saved login's access token. Network callbacks and cache replays
 * both post Messages to one Handler per list, which parses the JSON into the shared lists, hides
 * that list's spinner and refreshes its adapter on the main thread. Item taps also go through
 * Handlers, which serialize the tapped entry and open the list activity with the matching category
 * number.
 */
package com.selrorex.iosdev.yunlin.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.selrorex.iosdev.yunlin.Activity.AutoRepair.AutoRepairListActivity;
import com.selrorex.iosdev.yunlin.Activity.AutoRepair.AutoRepairRecycleActivity;
import com.selrorex.iosdev.yunlin.Activity.AutoRepair.CircuitsVinAcitivity;
import com.selrorex.iosdev.yunlin.Activity.AutoRepair.QixiubaoyangRecycleActivity;
import com.selrorex.iosdev.yunlin.Activity.AutoRepair.VinFaultCodeActivity;
import com.selrorex.iosdev.yunlin.Adapter.RecyAdapter;
import com.selrorex.iosdev.yunlin.NetData.UserLogin;
import com.selrorex.iosdev.yunlin.NetData.netCategory;
import com.selrorex.iosdev.yunlin.R;
import com.selrorex.iosdev.yunlin.Request.YunlinRequest;
import com.selrorex.iosdev.yunlin.SaveLocal.SpUtils;
import com.selrorex.iosdev.yunlin.Tools.EnumDefine;
import com.selrorex.iosdev.yunlin.Tools.Tool;
import com.selrorex.iosdev.yunlin.imageLoader.GlideImageLoader;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sdsmdg.tastytoast.TastyToast;
import com.obreria.wuji.ziruroom.ziru.Entity.JsonUtil;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.net.ConnectException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CircuitsFraments extends Fragment  implements OnBannerListener {
    /**
     * Inflated once and kept across onCreateView calls, so the same view tree is reused whenever
     * the fragment's view is created again.
     */
    private View mRootView;
    private Banner mainbanner;
    private RelativeLayout pinfinrelayout;
    private RelativeLayout pinsearchrelaput;
    private RelativeLayout byglrelayout;
    private RelativeLayout zsscrelayout;
    private RelativeLayout yundogrelayout;
    private LinearLayout circuits_dynamic_views;
    private RecyclerView zhenjiao_RecyclerView;
    private RecyclerView RepairRecyclerView;
    private RequestQueue requestQueue;
    /**
     * Both lists are handed to their RecyAdapter by reference in initRecycleView, so the handlers
     * must clear and refill these same instances; assigning a new list here would leave the
     * adapter showing the old one.
     */
    List<netCategory> repairnetcategory = new ArrayList<netCategory>();
    List<netCategory> zhenjiaonetcategory = new ArrayList<netCategory>();
    private RecyAdapter RepairAdapter;
    private RecyAdapter  zhenjiaorecyAdapter;
    private RelativeLayout pinrelativelayout;
    private RelativeLayout repairrelativelayout;
    private LinearLayoutManager  zjiaolayoutManager;
    private LinearLayoutManager repairlayoutManager;
    private SpinKitView spinKitView_pinset;
    private SpinKitView spinKitView_circuit;
    private FrameLayout circuit_framelayout;
    private FrameLayout zhenjiaoid_framelayout;
    //电瓶针脚设定
    @SuppressLint("HandlerLeak")
    private Handler zhenjiaohandler=new Handler(){
        // Takes what 200 for a fresh server response, which is also written to the cache, and what
        // 10010 for a replay from initCacheData, which is not re-cached. Any other what, such as a
        // failed request's status, shows obj as an error toast. Both data paths expect obj to be a
        // JSON array of netCategory.
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            String res=(String)message.obj;
            if(message.what==200){
                List<netCategory> netdates = new Gson().fromJson(res, new TypeToken<List<netCategory>>(){}.getType());
                // Refilled in place because zhenjiaorecyAdapter holds this exact list instance.
                zhenjiaonetcategory.clear();
                for( netCategory netcategory1: netdates)
                {
                    zhenjiaonetcategory.add(netcategory1);
                }
                // Swaps the spinner that initRecycleView made visible for the filled list.
                spinKitView_pinset.setVisibility(View.GONE);
                zhenjiaorecyAdapter.notifyDataSetChanged();
                zhenjiao_RecyclerView.setVisibility(View.VISIBLE);

                // If the fragment is detached, getActivity() returns null and the
                // NullPointerException is caught, so the list still updates but nothing is cached.
                try{
                    SpUtils.putCacheString(getActivity().getApplicationContext(),"zhenjiaocache",res);
                    // The day stamp uses the same yyyyMMdd form that initCacheData compares
                    // against. Repairhandler writes the same repair_ymd key, so it holds the day
                    // of whichever category was saved last.
                    String YYYYMMDD = timeStamp2Date(System.currentTimeMillis()+"","yyyyMMdd");
                    SpUtils.putCacheString(getActivity().getApplicationContext(),"repair_ymd",YYYYMMDD);
                }catch (NullPointerException e){
                    e.printStackTrace();
                }
            }
            else if(message.what==10010){
                // Cache replay: same parsing and view update as the 200 branch, without writing
                // the cache back.
                List<netCategory> netdates = new Gson().fromJson(res, new TypeToken<List<netCategory>>(){}.getType());
                zhenjiaonetcategory.clear();
                for( netCategory netcategory1: netdates)
                {
                    zhenjiaonetcategory.add(netcategory1);
                }
                spinKitView_pinset.setVisibility(View.GONE);
                zhenjiaorecyAdapter.notifyDataSetChanged();
                zhenjiao_RecyclerView.setVisibility(View.VISIBLE);


            }
            else{
                Toasty.error(getActivity(), res, Toast.LENGTH_LONG).show();
            }
        }
    };
    //维修资料
    @SuppressLint("HandlerLeak")
    private Handler Repairhandler=new Handler(){
        // Same message protocol as zhenjiaohandler, but for the category 8 list,
        // spinKitView_circuit and the circuitcache key.
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            String res=(String)message.obj;
            if(message.what==200){
                List<netCategory> netdates = new Gson().fromJson(res, new TypeToken<List<netCategory>>(){}.getType());

                repairnetcategory.clear();
                for( netCategory netcategory1: netdates)
                {
                    repairnetcategory.add(netcategory1);
                }
                spinKitView_circuit.setVisibility(View.GONE);
                RepairAdapter.notifyDataSetChanged();
                RepairRecyclerView.setVisibility(View.VISIBLE);
                try{
                    // Stores the raw response so initCacheData can replay it on a later start the
                    // same day.
                    SpUtils.putCacheString(getActivity().getApplicationContext(),"circuitcache",res);
                    String YYYYMMDD = timeStamp2Date(System.currentTimeMillis()+"","yyyyMMdd");
                    SpUtils.putCacheString(getActivity().getApplicationContext(),"repair_ymd",YYYYMMDD);
                }catch (NullPointerException e){
                    e.printStackTrace();
                }

            }
            else if(message.what==10010){
                List<netCategory> netdates = new Gson().fromJson(res, new TypeToken<List<netCategory>>(){}.getType());

                repairnetcategory.clear();
                for( netCategory netcategory1: netdates)
                {
                    repairnetcategory.add(netcategory1);
                }
                spinKitView_circuit.setVisibility(View.GONE);
                RepairAdapter.notifyDataSetChanged();
                RepairRecyclerView.setVisibility(View.VISIBLE);


            }
            else{
                Toasty.error(getActivity(), res, Toast.LENGTH_LONG).show();
            }
        }
    };
    //电子针脚设定
    @SuppressLint("HandlerLeak")
    private Handler zjiaoclickhandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg1 carries the adapter position sent by the item listener in initRecycleView. It
            // indexes zhenjiaonetcategory, the list that adapter displays.
            int position=msg.arg1;
            netCategory netcategory11=zhenjiaonetcategory.get(position);
            ObjectMapper objectMapper = new ObjectMapper();
            String autocars = null;
            try {
                // Jackson turns the entry into a JSON string so it can travel as a String extra.
                // If serialization throws, the exception is printed and no activity starts.
                autocars = objectMapper.writeValueAsString(netcategory11);
                Intent intent=new Intent();
                intent.putExtra("autocars",autocars);
                // "12" is the same number as the category path this list was fetched from.
                intent.putExtra("position","12");
                intent.setClass(getContext(), AutoRepairListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
    //维修资料点击回调
    @SuppressLint("HandlerLeak")
    private Handler RepairRecyclickhandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Mirror of zjiaoclickhandler for the repair list: the position indexes
            // repairnetcategory, and the position extra is "8", matching that list's category
            // path.
            int position=msg.arg1;
            netCategory netcategory11=repairnetcategory.get(position);
            ObjectMapper objectMapper = new ObjectMapper();
            String autocars = null;
            try {
                autocars = objectMapper.writeValueAsString(netcategory11);
                Intent intent=new Intent();
                intent.putExtra("autocars",autocars);
                intent.putExtra("position","8");
                intent.setClass(getContext(), AutoRepairListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
    @SuppressLint("HandlerLeak")
    private Handler Exceptionhandler=new Handler(){
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Shows, on the main thread, the text posted by a request's ConnectTimeoutCallBack.
            TastyToast.makeText(getActivity(),""+message.obj.toString(), Toast.LENGTH_LONG, 3);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates only on the first call. Later calls return the kept view, so its state and the
        // fields found in it survive view recreation.
        if(mRootView==null){
            mRootView=inflater.inflate(R.layout.circuits_frament,container,false);
        }
        Log.i("jackjiao","CircuitsFraments--->onCreateView()");

        //缓存mRootView
        ViewGroup parent=(ViewGroup)mRootView.getParent();
        // A reused view may still be attached to the container from an earlier creation. It is
        // detached first because adding a view that already has a parent throws
        // IllegalStateException.
        if(parent!=null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i("jackjiao", "CircuitsFraments--->onStart()");
        // Runs on every start, so views are looked up and listeners, adapters and requests are set
        // up again each time. initRecycleView must run before initCacheData, because the handlers
        // that data reaches use the adapters and spinners it creates.
        initBanner();
        initDynamicSoreView();
        initScrollerView();
        initRecycleView();
        initCacheData();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i("jackjiao", "CircuitsFraments--->onStop()");
        // Pairs with the start() in initBanner, so the banner auto-plays only between onStart and
        // onStop.
        mainbanner.stopAutoPlay();
    }

    public void initRecycleView(){
        // The login JSON saved under yunlinloginmessage gates this whole method. Without it,
        // neither list, its adapter nor its frame listener is set up.
        UserLogin userLogin=JsonUtil.fromJson(SpUtils.getString(getContext(),"yunlinloginmessage",null),UserLogin.class);
        if(userLogin!=null) {
            userLogin.getAccess_token();
            zhenjiao_RecyclerView = getView().findViewById(R.id.zhenjiaoid);
            spinKitView_pinset = getView().findViewById(R.id.spin_kit_pinset);
            // The list stays hidden behind the spinner until zhenjiaohandler receives data.
            zhenjiao_RecyclerView.setVisibility(View.INVISIBLE);
            spinKitView_pinset.setVisibility(View.VISIBLE);
            zhenjiaoid_framelayout = getView().findViewById(R.id.zhenjiaoid_framelayout);
            //监听电子针脚设定
             zhenjiaoid_framelayout.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     Intent intent=new Intent();
                     intent.setClass(getActivity(), AutoRepairRecycleActivity.class);
                     intent.putExtra("position","12");
                     intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                     startActivity(intent);
                 }
             });
            zhenjiaorecyAdapter = new RecyAdapter(getActivity(),getContext(),zhenjiaonetcategory);
            zjiaolayoutManager = new LinearLayoutManager(getContext());
            // Horizontal orientation lays the categories out as a sideways-scrolling row.
            zjiaolayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            zhenjiao_RecyclerView.setLayoutManager(zjiaolayoutManager);
            zhenjiao_RecyclerView.setAdapter(zhenjiaorecyAdapter);
            zhenjiaorecyAdapter.setOnItemClickListener(new RecyAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int tag) {
                    Log.i("jackjiao", "--yiibao---setOnItemClickListener--->tag:" + tag);
                    // Taps are forwarded as a Message with the position in arg1, so
                    // zjiaoclickhandler does the lookup and navigation on the main thread.
                    Message msg=new Message();
                    msg.arg1=tag;
                    zjiaoclickhandler.sendMessage(msg);
                }
            });
            //维修资料相关
            RepairRecyclerView = getView().findViewById(R.id.repairrecyclerview);
            spinKitView_circuit = getView().findViewById(R.id.spin_kit_circuit);
            RepairRecyclerView.setVisibility(View.INVISIBLE);
            spinKitView_circuit.setVisibility(View.VISIBLE);
            circuit_framelayout = getView().findViewById(R.id.circuit_framelayout);
            //监听维修资料点击
            circuit_framelayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent();
                    intent.setClass(getActivity(), AutoRepairRecycleActivity.class);
                    intent.putExtra("position","8");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });


            // The second list mirrors the first, using category 8, repairnetcategory and
            // RepairRecyclickhandler.
            RepairAdapter = new RecyAdapter(getActivity(),getContext(),repairnetcategory);
            repairlayoutManager = new LinearLayoutManager(getContext());
            repairlayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            RepairRecyclerView.setLayoutManager(repairlayoutManager);
            RepairRecyclerView.setAdapter(RepairAdapter);
            RepairAdapter.setOnItemClickListener(new RecyAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int tag) {
                    Log.i("jackjiao", "key-----setOnItemClickListener--->tag:" + tag);
                    Message msg=new Message();
                    msg.arg1=tag;
                    RepairRecyclickhandler.sendMessage(msg);
                }
            });


        }

    }
    public void initCacheData(){
        UserLogin userLogin=JsonUtil.fromJson(SpUtils.getString(getContext(),"yunlinloginmessage",null),UserLogin.class);
        // Both cache strings and the day stamp are written only by the data handlers after a
        // successful fetch.
        String zhenjiaocache= SpUtils.getCacheString(getContext(),"zhenjiaocache",null);
        String circuitcache=SpUtils.getCacheString(getContext(),"circuitcache",null);
        String yymmdd=SpUtils.getCacheString(getContext(),"repair_ymd",null);
        // Today's date in the same yyyyMMdd form as the stored stamp, so a plain string compare
        // decides freshness. Any stamp from an earlier day fails the equals check and leads to new
        // requests.
        String ymd = timeStamp2Date(System.currentTimeMillis()+"","yyyyMMdd");
        Log.i("jackjiao", "CircuitsFraments--->initCacheData--->yyyymmdd:"+yymmdd+"-->ymd:"+ymd);
        // The cached lists are used only with a saved login (initRecycleView sets up their views
        // only then), when the saved day stamp equals today's yyyyMMdd and both caches exist;
        // otherwise both categories are fetched again, so one missing cache forces two requests.
        if(userLogin!=null&&yymmdd!=null&&yymmdd.equals(ymd)&&zhenjiaocache!=null&&circuitcache!=null) {
            if(zhenjiaocache!=null){
                Message msg=new Message();
                msg.obj=zhenjiaocache;
                // 10010 marks a replay, so zhenjiaohandler fills the list without writing the
                // cache again.
                msg.what=10010;
                zhenjiaohandler.sendMessage(msg);
            }
            if(circuitcache!=null){
                Message msg=new Message();
                msg.obj=circuitcache;
                msg.what=10010;
                Repairhandler.sendMessage(msg);
            }
        }else {
            Log.i("jackjiao", "CircuitsFraments--->initCacheData--->00000000");
            // Without a saved login nothing is requested, and because initRecycleView also set
            // nothing up, neither list appears.
            if(userLogin!=null) {
                String access_token = userLogin.getAccess_token();
                // Category 12 feeds the pin-settings list. Whatever the status, the response goes
                // to zhenjiaohandler, which treats 200 as data and any other flag as text to show
                // in an error toast.
                new YunlinRequest().requestGet(getContext(), null, Tool.requestUrl("cms/menu/category/12"), access_token, new YunlinRequest.appYunlinRequestListener() {
                    @Override
                    public void requestBackData(String res, int flag) {
                        if (flag == 200) {
                            Message msg = new Message();
                            msg.what = flag;
                            msg.obj = res;
                            zhenjiaohandler.sendMessage(msg);

                        } else {

                            Message msg = new Message();
                            msg.what = flag;
                            msg.obj = res;
                            zhenjiaohandler.sendMessage(msg);

                        }
                    }

                    @Override
                    public void ConnectTimeoutCallBack(Exception e) {
                        // Only connection failures produce a message; other exceptions are
                        // ignored, leaving the spinner visible. A fragment that has left its
                        // screen shows nothing.
                        if (e instanceof ConnectException && isAdded()) {
                            Message msg = new Message();
                            msg.obj = getResources().getString(R.string.network_timeout_exception);
                            Exceptionhandler.sendMessage(msg);
                        }

                    }
                });
                // Category 8 feeds the repair list through Repairhandler in the same way. The two
                // requests are independent, so either list can load or fail on its own.
                new YunlinRequest().requestGet(getContext(), null, Tool.requestUrl("cms/menu/category/8"), access_token, new YunlinRequest.appYunlinRequestListener() {
                    @Override
                    public void requestBackData(String res, int flag) {
                          if (flag == 200) {
                            Message msg = new Message();
                            msg.what = flag;
                            msg.obj = res;
                            Repairhandler.sendMessage(msg);

                        } else {

                            Message msg = new Message();
                            msg.what = flag;
                            msg.obj = res;
                            Repairhandler.sendMessage(msg);

                        }
                    }

                    @Override
                    public void ConnectTimeoutCallBack(Exception e) {
                        if (e instanceof ConnectException && isAdded()) {
                            Message msg = new Message();
                            msg.obj = getResources().getString(R.string.network_timeout_exception);
                            Exceptionhandler.sendMessage(msg);
                        }

                    }
                });

            }
        }
    }
    /*
      * 将时间戳转换为时间
      */
    public static String timeStamp2Date(String seconds,String format) {
        // A null or empty value, or the literal text null, returns an empty string instead of a
        // date.
        if(seconds == null || seconds.isEmpty() || seconds.equals("null")){
            return "";
        }
        if(format == null || format.isEmpty()){
            // A missing format falls back to yyyyMMdd, which yields eight digits.
            format = "yyyyMMdd";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // The string is parsed as milliseconds since the epoch, matching the currentTimeMillis
        // strings passed in. A non-numeric string throws NumberFormatException, and the day is
        // computed in the device's default time zone.
        return sdf.format(new Date(Long.valueOf(seconds))); // 时间戳转换成时间
    }
    public void initScrollerView(){
        // These two rows open the same category screens as the list frames in initRecycleView, but
        // they are wired even without a saved login.
        pinrelativelayout= getView().findViewById(R.id.pinrelativeid);
        repairrelativelayout= getView().findViewById(R.id.repairrelativeid);
        //监听维修资料点击
        repairrelativelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(getActivity(), AutoRepairRecycleActivity.class);
                intent.putExtra("position","8");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }
        });
        //监听电瓶针脚设定
        pinrelativelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(getActivity(), AutoRepairRecycleActivity.class);
                intent.putExtra("position","12");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }
        });
    }
    public void initBanner(){
        this.getResources();
        mainbanner= getView().findViewById(R.id.mainbanner);
        // Two bundled drawables, loaded through GlideImageLoader.
        List<Integer> images = new ArrayList<>();
        images.add(R.drawable.banner1);
        images.add(R.drawable.banner2);
        // Each onStart builds and starts the banner anew with auto-play and a 5000 delay between
        // pages. onStop halts it, and the fragment receives taps through OnBannerClick.
        mainbanner.setImages(images)
                .isAutoPlay(true)
                .setImageLoader(new GlideImageLoader())
                .setBannerAnimation(Transformer.Accordion)
                .setDelayTime(5000)
                .setIndicatorGravity(6)
                .setOnBannerListener(this)
                .start();
    }
    public void initDynamicSoreView(){
        // Looks up the shortcut tiles. Each listener below only launches an activity and passes no
        // data except the type extra.
        circuits_dynamic_views= getView().findViewById(R.id.circuits_dynamic_views);
        pinfinrelayout= getView().findViewById(R.id.pinfinrelayout);
        pinsearchrelaput= getView().findViewById(R.id.pinsearchrelaput);
        yundogrelayout= getView().findViewById(R.id.yundogrelayout);
        zsscrelayout= getView().findViewById(R.id.zsscrelayout);
        byglrelayout= getView().findViewById(R.id.byglrelayout);
        //监听电瓶快一步
        pinfinrelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                // Opens CircuitsVinAcitivity with no extras.
                intent.setClass(getActivity(), CircuitsVinAcitivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }
        });
        //监听车型快一步
        pinsearchrelaput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                // Opens VinFaultCodeActivity with no extras.
                intent.setClass(getActivity(), VinFaultCodeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        yundogrelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                // This tile and the next two open the same QixiubaoyangRecycleActivity and differ
                // only in the EnumDefine value stored under mtActTypeKey.
                intent.putExtra(EnumDefine.mtActTypeKey,EnumDefine.MaintainCar);
                intent.setClass(getActivity(), QixiubaoyangRecycleActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        zsscrelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.putExtra(EnumDefine.mtActTypeKey,EnumDefine.ZsSearch);
                intent.setClass(getActivity(), QixiubaoyangRecycleActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        byglrelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.putExtra(EnumDefine.mtActTypeKey,EnumDefine.Clearmaintain);
                intent.setClass(getActivity(), QixiubaoyangRecycleActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    /**
     * Banner taps are only logged. No tile or activity is opened for any position.
     */
    @Override
    public void OnBannerClick(int position) {
        Log.i("jackjiao", "CircuitsFragments--->OnBannerClick--->position:" + position);
    }
}

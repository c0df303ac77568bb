/*
 * Builds the locksmith home tab: an image banner, a grid of tool tiles, and two horizontal
 * category lists (keys and yibiao) that are filled from a same-day cache or from two GET requests.
 * Request callbacks and list clicks do not touch views themselves. They post Messages to Handler
 * fields, which parse the JSON into netCategory objects, swap the loading spinners for the lists,
 * and write the cache. The two lists are shared by the adapters and the handlers, so they are
 * cleared and refilled in place rather than replaced. onStart must call initRecycleView before
 * initCacheData, because the handlers use the adapters and views that it assigns.
 */
package com.selrorex.iosdev.yunlin.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.selrorex.iosdev.yunlin.Activity.LockSmith.KeyShowActivity;
import com.selrorex.iosdev.yunlin.Activity.AutoRepair.AutoRepairListActivity;
import com.selrorex.iosdev.yunlin.Activity.LockSmith.LockSmithBranchActivity;
import com.selrorex.iosdev.yunlin.Activity.LockSmith.PINFindActivity;
import com.selrorex.iosdev.yunlin.Activity.LockSmith.PinTreeActivity;
import com.selrorex.iosdev.yunlin.Activity.LockSmith.TwoToOneActivity;
import com.selrorex.iosdev.yunlin.Adapter.RecyAdapter;
import com.selrorex.iosdev.yunlin.NetData.UserLogin;
import com.selrorex.iosdev.yunlin.NetData.netCategory;
import com.selrorex.iosdev.yunlin.R;
import com.selrorex.iosdev.yunlin.Request.YunlinRequest;
import com.selrorex.iosdev.yunlin.SaveLocal.SpUtils;
import com.selrorex.iosdev.yunlin.Tools.Tool;
import com.selrorex.iosdev.yunlin.imageLoader.GlideImageLoader;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mylhyl.circledialog.CircleDialog;
import com.mylhyl.circledialog.callback.ConfigButton;
import com.mylhyl.circledialog.callback.ConfigItems;
import com.mylhyl.circledialog.callback.ConfigText;
import com.mylhyl.circledialog.params.ButtonParams;
import com.mylhyl.circledialog.params.ItemsParams;
import com.mylhyl.circledialog.params.TextParams;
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

/**
 * Implements OnBannerListener so the banner built in initBanner can report taps to OnBannerClick.
 */
public class LockSmithFragments extends Fragment  implements OnBannerListener{

    private RelativeLayout pinfinrelayout,pinsearchrelaput,yundogrelayout,keyrelayout,twotoonerelayout,EEPRomlayout,ECUlayout,yaoshipipeilayout,yibiaoziliaplayout;
    private Banner mainbanner;
    private RequestQueue requestQueue;
    /**
     * Both list instances are handed to their RecyAdapter, and the handlers mutate them in place.
     * Click handlers also index into them by adapter position, so they must keep the adapter's
     * order.
     */
    List<netCategory>keynetcategory=new ArrayList<>();
    List<netCategory>yibiaonetcategory=new ArrayList<>();
    private RecyclerView rv_RecyclerView,keyRecyclerView;
    private RecyAdapter recyAdapter,keyAdapter;
    private LinearLayoutManager yibiaolayoutManager,keylayoutManager;
    private SpinKitView spinKitView_yibiao,spinKitView_key;
    private FrameLayout yibiao_framelayout,key_framelayout;
    /**
     * Kept across view recreation, so the layout is inflated only once per fragment instance.
     */
    private View mRootView;
    private LinearLayout pinkeytwoonellayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates only on the first call; later calls reuse the same view tree and the widgets
        // found in it.
        if (mRootView == null) {
        mRootView = inflater.inflate(R.layout.locksmith_fragment, container,  false);}
        Log.i("dsh","LockSmithFragments--->onCreateView()");
        // A reused root can still be attached to the previous container. Detaching it first avoids
        // the IllegalStateException Android throws when a view that already has a parent is added
        // again.
        ViewGroup v=(ViewGroup) mRootView.getParent();
        if(v!=null){
            v.removeView(mRootView);}
        return mRootView;}

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("dsh","LockSmithFragments--->onDestroy()");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i("dsh", "LockSmithFragments--->onStart()--->BRAND:"+ Build.BRAND +"--->PRODUCT:"+Build.PRODUCT+"--->MODEL:"+ Build.MODEL+"--->MANUFACTURER:"+Build.MANUFACTURER+"--->HARDWARE:"+Build.HARDWARE);
        initBanner();
        initDynamicSoreView();
        initScrollerView();
        initRecycleView();
        initCacheData();}

    @Override
    public void onStop() {
        super.onStop();
        // Auto-play is started by initBanner on every onStart, so it is stopped here to pause the
        // banner while the fragment is not visible.
        mainbanner.stopAutoPlay();
        Log.i("jackjiao", "LockSmithFragments--->onStop()");
    }

    /**
     * 初始化recycleview列表
     */
    public void initRecycleView(){
         /**
          * json String改对象类型*/
        UserLogin userLogin = JsonUtil.fromJson(SpUtils.getString(getContext(), "yunlinloginmessage",null), UserLogin.class);
        // Without a saved login, none of the list setup happens: no views are looked up, no
        // adapters are set, and no click listeners are attached.
        if(userLogin!=null){
            userLogin.getAccess_token();
          /**初始化遥表数据模块 */
         rv_RecyclerView= getView().findViewById(R.id.yibiaogrid);
         spinKitView_yibiao= getView().findViewById(R.id.spin_kit_yibiao);
            // Lists start hidden behind spinners; only a handler that receives data makes them
            // visible.
            rv_RecyclerView.setVisibility(View.INVISIBLE);
         spinKitView_yibiao.setVisibility(View.VISIBLE);
         yibiao_framelayout= getView().findViewById(R.id.yibiao_framelayout);
         yibiao_framelayout.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 Intent intent=new Intent();
                 intent.setClass(getActivity(), LockSmithBranchActivity.class);
                 // The string "1" selects the yibiao category in LockSmithBranchActivity, matching
                 // the category/1 request. The key section below uses "0".
                 intent.putExtra("position","1");
                 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                 startActivity(intent);
             }
         });
            // The adapter receives the live yibiaonetcategory list, so later clear/add calls
            // followed by notifyDataSetChanged redraw it without a new adapter.
            recyAdapter=new RecyAdapter(getActivity(),getContext(),yibiaonetcategory);
            yibiaolayoutManager=new LinearLayoutManager(getContext());
            yibiaolayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rv_RecyclerView.setLayoutManager(yibiaolayoutManager);
            rv_RecyclerView.setAdapter(recyAdapter);
            recyAdapter.setOnItemClickListener(new RecyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.i("jackjiao","第"+position+"张图片被点击了");
                // The tapped position travels in arg1. yibiaoclickhandler looks up the item and
                // starts the next screen from the Handler.
                Message message=new Message();
                message.arg1=position;
                yibiaoclickhandler.sendMessage(message);
            }
        });
         /**初始化钥匙数据模块 */
            keyRecyclerView= getView().findViewById(R.id.keyRecyclerView);
            keyRecyclerView.setVisibility(View.INVISIBLE);
            spinKitView_key= getView().findViewById(R.id.spin_kit_key);
            spinKitView_key.setVisibility(View.VISIBLE);
            key_framelayout= getView().findViewById(R.id.key_framelayout);
            key_framelayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent();
                    intent.setClass(getActivity(),LockSmithBranchActivity.class);
                    intent.putExtra("position","0");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
            keyAdapter=new RecyAdapter(getActivity(),getContext(),keynetcategory);
            keylayoutManager=new LinearLayoutManager(getContext());
            keylayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            keyRecyclerView.setLayoutManager(keylayoutManager);
            keyRecyclerView.setAdapter(keyAdapter);
            keyAdapter.setOnItemClickListener(new RecyAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Log.i("jackjiao","第"+position+"张图片被点击了");
                    Message message=new Message();
                    message.arg1=position;
                    keymatchclickhandler.sendMessage(message);
                }
            });}
    }
    /**
     * 启动初始化时de缓存数据;
     */
    public void initCacheData(){
       
        // The login is read before the date check but is only needed when the cache is stale.
        UserLogin userLogin = JsonUtil.fromJson(SpUtils.getString(getContext(), "yunlinloginmessage",null), UserLogin.class);
        final String keycache=SpUtils.getCacheString(getContext(),"keycache",null);
        final String yibiaocache=SpUtils.getCacheString(getContext(),"yibiaocache",null);
        // lock_ymd holds the yyyyMMdd string of the last successful network save. Either handler
        // writes it.
        final String yyyymmdd=SpUtils.getCacheString(getContext(),"lock_ymd",null);
        /**获取当前手机系统时间:时间戳转年月日 */
        long time=System.currentTimeMillis();
        // Produces an eight-digit yyyyMMdd string in the device's default time zone, so the cache
        // expires at local midnight rather than 24 hours after it was saved.
        String ymd=timeStamp2Date(time+"","yyyyMMdd");
        /**只有当数据真的过期的时候才去调用网络请求数据，其余情况都走缓存 */
        Log.i("jackjiao","LockSmithFragments--->initCacheData--->yyyymmdd:"+yyyymmdd+"-->ymd:"+ymd);
        // The cache is used only if the stored date equals today and both cached lists exist. If
        // one request failed yesterday or today, its cache is missing and both lists are fetched
        // again. For example, a lock_ymd saved the previous day differs from ymd, so the network
        // branch runs even though both caches are present.
        if(yyyymmdd!=null&&yyyymmdd.equals(ymd)&&keycache!=null&&yibiaocache!=null){
            if(yibiaocache!=null){
                Message message=new Message();
                message.obj=yibiaocache;
                // what 10086 marks cached data. The handlers then update the UI without rewriting
                // the cache or its date.
                message.what=10086;
                yibiaohandler.sendMessage(message);}
            if(keycache!=null){
                Message message=new Message();
                message.obj=keycache;
                message.what=10086;
                keyhandler.sendMessage(message);}}
        else {
            // Without a login no request is made, so the spinners stay visible.
            if(userLogin!=null){
            String access_token=userLogin.getAccess_token();
            YunlinRequest yunlinRequest=new YunlinRequest();
            // Fetches the yibiao list from category/1. A 200 response goes to yibiaohandler as
            // what 200. Any other code is passed as what, so the handler shows the body as an
            // error toast.
            yunlinRequest.requestGet(getContext(),null,Tool.requestUrl("cms/menu/category/1"),access_token,new YunlinRequest.appYunlinRequestListener() {
                @Override
                public void requestBackData(String response, int code) {
                    Message message = new Message();
                    if (code == 200) {
                        message.obj = response;
                        message.what = 200;
                        yibiaohandler.sendMessage(message);
                    } else {
                        message.obj = response;
                        message.what = code;
                        yibiaohandler.sendMessage(message);}}
                @Override
                public void ConnectTimeoutCallBack(Exception e) {
                    // Only a ConnectException produces a toast; any other exception passed to this
                    // callback is dropped.
                    if(e instanceof ConnectException){
                        Message message=new Message();
                        message.obj=getResources().getString(R.string.network_timeout_exception);
                        Exceptionhandler.sendMessage(message);}}
            });
            /**缓存钥匙配信息 */
            YunlinRequest yunlinRequest1=new YunlinRequest();
            // Independent of the request above, and the two may complete in either order. Each
            // response updates only its own list and cache, but both refresh lock_ymd.
            yunlinRequest1.requestGet(getContext(),null,Tool.requestUrl("cms/menu/category/0"),access_token,new YunlinRequest.appYunlinRequestListener() {
                @Override
                public void requestBackData(String response, int code) {
                    Message message = new Message();
                    if (code == 200) {
                        message.obj = response;
                        message.what = 200;
                        keyhandler.sendMessage(message);
                    } else {
                        message.obj = response;
                        message.what = code;
                        keyhandler.sendMessage(message);}}
                @Override
                public void ConnectTimeoutCallBack(Exception e) {
                    if(e instanceof ConnectException){
                        Message message=new Message();
                        message.obj=getResources().getString(R.string.network_timeout_exception);
                        Exceptionhandler.sendMessage(message);}}
            });
            }}

    }

    /**
     * 时间戳转换成字符窜
     *
     * @param time:            时间戳;
     * @param formatDateToDay: 返回的时间格式，传空时为：yyyyMMdd;
     */
    public static String timeStamp2Date(String time, String formatDateToDay) {
        // A null, empty or literal "null" timestamp returns "". A non-numeric string makes
        // Long.valueOf throw NumberFormatException.
        if (time == null || time.isEmpty() || time.equals("null")) {
            return "";}
        if (formatDateToDay == null || formatDateToDay.isEmpty()) {
            // A null or empty pattern falls back to yyyyMMdd, the same format the cache date uses.
            formatDateToDay = "yyyyMMdd";}
        // A new SimpleDateFormat is built per call with the default locale and time zone. The
        // millisecond value from time+"" is parsed back to a long before formatting.
        SimpleDateFormat sdf = new SimpleDateFormat(formatDateToDay);
        return sdf.format(new Date(Long.valueOf(time)));}
    /**
     * 钥匙列表数据处理器
     * */
    @SuppressLint("HandlerLeak")
    private Handler keyhandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every sender puts a String in obj: a response body, a cached JSON string, or an
            // error text.
            String object = (String) msg.obj;
            int requestcode=msg.what;
            /**当开启网络时统一流程*/
           if(requestcode==200){
               List<netCategory> keynetCategories=new Gson().fromJson(object,new TypeToken<List<netCategory>>(){}.getType());
               // An empty body parses to null and is ignored, as yibiaohandler does.
               if(keynetCategories==null){
                   return;}
               // Cleared and refilled rather than reassigned, because keyAdapter holds this same
               // list object.
               keynetcategory.clear();
               for (netCategory netCategory:keynetCategories){
               keynetcategory.add(netCategory);}
               // Order matters: the spinner is hidden and the adapter notified before the list is
               // shown, so it appears already filled.
               spinKitView_key.setVisibility(View.GONE);
               keyAdapter.notifyDataSetChanged();
               keyRecyclerView.setVisibility(View.VISIBLE);
                /**每次发起网络请求时都把它存起来 */
               try{
               /**获取当前手机系统时间:时间戳转年月日 */
               long time=System.currentTimeMillis();
               String ymd=timeStamp2Date(time+"","yyyyMMdd");
               SpUtils.putCacheString(getActivity().getApplicationContext(),"keycache",object);
               // Saving today's date marks both caches as fresh, so the next start reads them if
               // the yibiao cache also exists.
               SpUtils.putCacheString(getActivity().getApplicationContext(),"lock_ymd",ymd);}catch (NullPointerException e){
                   e.printStackTrace();}}
           /**当无网运行时统一流程*/
           else if(requestcode==10086){
               /**当从缓存拿出数据后把他变成对象直接更新UI not need write line */
               if(object.length()!=0){
                   Log.i("jackjiao","LockSmithFragments--->keyhandler-->without wifi-->"+object);
                   List<netCategory> keynetCategories=new Gson().fromJson(object,new TypeToken<List<netCategory>>(){}.getType());
                   keynetcategory.clear();
                   for (netCategory netCategory:keynetCategories){
                       keynetcategory.add(netCategory);}
                   spinKitView_key.setVisibility(View.GONE);
                   keyAdapter.notifyDataSetChanged();
                   keyRecyclerView.setVisibility(View.VISIBLE);}}
           else {
               // Any non-200, non-10086 code shows the response body as an error toast. The
               // spinner stays, and nothing is cached.
               Toasty.error(getActivity(), object, Toast.LENGTH_LONG).show();
           }}
    };
    /**
     * 遥表数据处理器
     **/
    @SuppressLint("HandlerLeak")
    private Handler yibiaohandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String object = (String) msg.obj;
            int requestcode=msg.what;
            /**当开启网络时统一流程*/
            if(requestcode==200){
                // A 200 response with an empty body changes nothing: the spinner stays and no
                // cache is written.
                if(object.length()!=0){
                    Log.i("jackjiao","LockSmithFragments--->yibiaohandler--->"+object);
                    List<netCategory> netCategories=new Gson().fromJson(object,new TypeToken<List<netCategory>>(){}.getType());
                    yibiaonetcategory.clear();
                    // Items are copied only when the parsed list is non-empty. An empty JSON array
                    // still clears the list and shows it empty.
                    if(netCategories.size()!=0){
                        for (netCategory netCategory:netCategories){
                            yibiaonetcategory.add(netCategory);}}
                    spinKitView_yibiao.setVisibility(View.GONE);
                    recyAdapter.notifyDataSetChanged();
                    rv_RecyclerView.setVisibility(View.VISIBLE);
                    try{
                    /**获取当前手机系统时间:时间戳转年月日 */
                     long time=System.currentTimeMillis();
                     String ymd=timeStamp2Date(time+"","yyyyMMdd");
                    /**每次发起网络请求时都把它存起来 */
                    SpUtils.putCacheString(getActivity().getApplicationContext(),"yibiaocache",object);
                    SpUtils.putCacheString(getActivity().getApplicationContext(),"lock_ymd",ymd);}catch (NullPointerException e){
                        e.printStackTrace(); }}}
            /**当无网运行时统一流程*/
            else if(requestcode==10086){
                /**当从缓存拿出数据后把他变成对象直接更新UI not need write line */
                if(object.length()!=0){
                    // Cached yibiao data follows the same update steps as the 200 path but leaves
                    // the cache and lock_ymd untouched.
                    Log.i("jackjiao","LockSmithFragments--->yibiaohandler--->updateUI network-->"+object);
                    List<netCategory> netCategories=new Gson().fromJson(object,new TypeToken<List<netCategory>>(){}.getType());
                    yibiaonetcategory.clear();
                    if(netCategories.size()!=0){
                        for (netCategory netCategory:netCategories){
                            yibiaonetcategory.add(netCategory);}}
                    spinKitView_yibiao.setVisibility(View.GONE);
                    recyAdapter.notifyDataSetChanged();
                    rv_RecyclerView.setVisibility(View.VISIBLE);}}

            else {
                Toasty.error(getActivity(), object, Toast.LENGTH_LONG).show();// 错误信息
                }}
    };
    /**
     * 网络连接异常时的提示处理器**/
    @SuppressLint("HandlerLeak")
    private Handler Exceptionhandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Shows the text supplied by either request's ConnectTimeoutCallBack. If both requests
            // fail to connect, two toasts appear.
            TastyToast.makeText(getActivity(), ""+msg.obj.toString(),TastyToast.LENGTH_LONG, TastyToast.ERROR);

        }
    };
    @SuppressLint("HandlerLeak")
    private Handler keymatchclickhandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int position=msg.arg1;
            // arg1 is the adapter position of the tapped key item, used as an index into the same
            // list the adapter displays.
            netCategory netCategoryObject=keynetcategory.get(position);
                /**转换我们的对象为jsonstring(jackson)*/
            ObjectMapper objectMapper=new ObjectMapper();
            String s= null;
        try {
            // The item is serialized with Jackson into the "autocars" extra, which the models
            // screen receives as a JSON string. A serialization failure is only logged, and no
            // screen opens.
            s = objectMapper.writeValueAsString(netCategoryObject);
            Intent intent=new Intent();
            intent.putExtra("autocars",s);
            // The brand's models open for position "0", the key category.
            intent.putExtra("position","0");
            intent.setClass(getContext(),AutoRepairListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);} catch (IOException e) {
            e.printStackTrace();}}};

    @SuppressLint("HandlerLeak")
    private Handler yibiaoclickhandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int position=msg.arg1;
            // Same flow as keymatchclickhandler, but it reads from the yibiao list and passes
            // position "1".
            netCategory netCategoryObject=yibiaonetcategory.get(position);
            /**转换我们的对象为jsonstring(jackson)*/
            ObjectMapper objectMapper=new ObjectMapper();
            String s= null;
            try {
                // A Jackson serialization failure only prints a stack trace, and no screen opens.
                s = objectMapper.writeValueAsString(netCategoryObject);
                Intent intent=new Intent();
                intent.putExtra("autocars",s);
                // The brand's models open for position "1", the yibiao category.
                intent.putExtra("position","1");
                intent.setClass(getContext(),AutoRepairListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);} catch (IOException e) {
                e.printStackTrace();}}};

    /**
     * 动态处理区
     */
    public void initScrollerView(){
        // These two section headers open the same branch screen as the list frames, with "0" for
        // keys and "1" for yibiao.
        yibiaoziliaplayout= getView().findViewById(R.id.yibiaorelativeid);
        yaoshipipeilayout= getView().findViewById(R.id.yaoshirelativeid);
        yaoshipipeilayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent();
                intent.setClass(getActivity(),LockSmithBranchActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("position","0");
                startActivity(intent);}});
       yibiaoziliaplayout.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               Intent intent=new Intent();
               intent.setClass(getActivity(),LockSmithBranchActivity.class);
               intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
               intent.putExtra("position","1");
               startActivity(intent);
           }
       });

    }

    /**
     *轮转图
     */
  public void initBanner(){
      // Runs on every onStart, so the banner is reconfigured and restarted each time; onStop
      // pauses it.
      mainbanner= getView().findViewById(R.id.mainbanner);
      List<Integer>list=new ArrayList<>();
      // The banner shows two bundled drawables and needs no network.
      list.add(R.drawable.banner1);
      list.add(R.drawable.banner2);
      mainbanner.setImages(list)
              //启用轮播图
              .isAutoPlay(true)
              .setImageLoader(new GlideImageLoader())//指定图片加载器
              .setBannerAnimation(Transformer.DepthPage)//设置Banner动画效果
              //设置轮播图播放间隔时间
              .setDelayTime(5000)
              .setIndicatorGravity(6)//指定指示器位置；
              .setOnBannerListener(this)
              //运行对上方封装好的设置配置进行生效；
              .start();
  }
  /**
     * 锁匠域区
     */
    public void initDynamicSoreView(){
       // Looks up each tool tile and gives it a click target: a screen to start, a toast, or a
       // dialog.
       pinfinrelayout= getView().findViewById(R.id.pinfinrelayout);
       pinsearchrelaput= getView().findViewById(R.id.pinsearchrelaput);
       yundogrelayout= getView().findViewById(R.id.yundogrelayout);
       keyrelayout= getView().findViewById(R.id.keyrelayout);
       twotoonerelayout= getView().findViewById(R.id.twotoonerelayout);
       EEPRomlayout= getView().findViewById(R.id.eepromrelayout);
        ECUlayout= getView().findViewById(R.id.ecurelayout);
       pinfinrelayout.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               Intent intent=new Intent();
               intent.setClass(getActivity(),PinTreeActivity.class);
               intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
               startActivity(intent);}});
        pinsearchrelaput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent();
                intent.setClass(getActivity(),PINFindActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);}});
        yundogrelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This tile opens no screen; it only shows a short toast.
                Toast.makeText(getActivity(), "此功能尚未开放", Toast.LENGTH_SHORT).show();}});
        keyrelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getContext(),KeyShowActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);}});
        twotoonerelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getContext(),TwoToOneActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        EEPRomlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The EEPROM tile opens a notice dialog with a red, centred message and a gray
                // close button whose listener is empty.
                new CircleDialog.Builder()
                        .playLottieAnimation()
                        .setTitle(getResources().getString(R.string.alert_title)) // 保持和标题一样的文字
                        .setText(getResources().getString(R.string.use_alert)) // 文字
                        .setTextColor(Color.RED)
                        .configText(new ConfigText() {
                            @Override
                            public void onConfig(TextParams params) {
                                params.gravity = Gravity.CENTER;
                            }
                        })
                        .setPositive(getResources().getString(R.string.alert_close), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .configPositive(new ConfigButton() {
                            @Override
                            public void onConfig(ButtonParams params) {
                                params.textColor = Color.GRAY;
                            }
                        })
                        .show(getFragmentManager());}});
        ECUlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The two labels are read from resources on each tap.
                final String[] items = {getResources().getString(R.string.burglary_protect_data_repair),getResources().getString(R.string.steering_angle_repair)};
                new CircleDialog.Builder()
                        .setItems(items, new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                // The chosen index i is not used. Either item sends message 0 to
                                // ECUhandler, so both show the same notice dialog.
                                ECUhandler.sendEmptyMessage(0);
                            }
                        })
                        .configItems(new ConfigItems() {
                            @Override
                            public void onConfig(ItemsParams params) {
                                params.textColor = Color.RED;
                            }
                        })//配置列表相关
                        .playLottieAnimation()
                        .setNegative(getResources().getString(R.string.alert_close), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .configNegative(new ConfigButton() {
                            @Override
                            public void onConfig(ButtonParams params) {
                                params.textColor= Color.GRAY;
                            }
                        })
                        .show(getFragmentManager());
            }
        });

    }
    /**
     * ecu维修
     */
    @SuppressLint("HandlerLeak")
    private Handler ECUhandler=new Handler(){
        // Shows the same notice dialog as the EEPROM tile, using the fragment's FragmentManager.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            new CircleDialog.Builder()
                    .playLottieAnimation()
                    .setTitle(getResources().getString(R.string.alert_title)) // 保持和标题一样的文字
                    .setText(getResources().getString(R.string.use_alert)) // 文字
                    .setTextColor(Color.RED)
                    .configText(new ConfigText() {
                        @Override
                        public void onConfig(TextParams params) {
                            params.gravity = Gravity.CENTER;
                        }
                    })
                    .setPositive(getResources().getString(R.string.alert_close), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .configPositive(new ConfigButton() {
                        @Override
                        public void onConfig(ButtonParams params) {
                            params.textColor = Color.GRAY;
                        }
                    })
                    .show(getFragmentManager());
        }
    };
    /**
     * 轮转图片点击事件
     * @param position
     */
    @Override
    public void OnBannerClick(int position) {
        // Banner taps are only logged with their position; nothing opens.
        Log.i("jackjiao","position:"+position);
    }
}

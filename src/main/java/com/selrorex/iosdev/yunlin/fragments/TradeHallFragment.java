/*
 * Runs a form for posting a help request. It loads a category list from the server, lets the user
 * pick one from a wheel, reads the vehicle model, frame number and details fields, and takes up to
 * three gallery items. It then sends everything as a multipart POST to "demand". The response body
 * goes to WaitTradeHallActivity. The fields are shared between steps: requestHelpType fills
 * yibiaotypes, the picker sets currentindex, onActivityResult replaces selectList, and
 * findHelpAction reads all three. Views are bound in onStart, so the click handlers only work
 * after the fragment has started.
 */
package com.selrorex.iosdev.yunlin.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.addapp.pickers.common.LineConfig;
import cn.addapp.pickers.listeners.OnItemPickListener;
import cn.addapp.pickers.picker.SinglePicker;

import com.selrorex.iosdev.yunlin.Activity.TradeHall.WaitTradeHallActivity;
import com.selrorex.iosdev.yunlin.Adapter.GridImageAdapter;
import com.selrorex.iosdev.yunlin.NetData.UserLogin;
import com.selrorex.iosdev.yunlin.NetData.YiBiaoType;
import com.selrorex.iosdev.yunlin.R;
import com.selrorex.iosdev.yunlin.Request.YunlinRequest;
import com.selrorex.iosdev.yunlin.SaveLocal.SpUtils;
import com.selrorex.iosdev.yunlin.Tools.Tool;
import com.selrorex.iosdev.yunlin.imageLoader.FullyGridLayoutManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.obreria.wuji.ziruroom.ziru.Entity.JsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TradeHallFragment extends Fragment {

    /**
     * Root view inflated once and reused each time the fragment's view is created again.
     */
    private  View mRootView;

    private RecyclerView recyclerView;

    private GridImageAdapter adapter;

    /**
     * The media the user has chosen. It is handed to the adapter as its list and read by the
     * upload loop, and onActivityResult replaces it as a whole.
     */
    private List<LocalMedia> selectList = new ArrayList<>();


    //define views
    LinearLayout qiuzhulinera;

    private EditText qiuzhuxiangqing;


    private TextView yibiaotextview;

    private EditText chexing;

    private EditText chejiatext;


    private Button findhelpbutton;

    /**
     * Index into yibiaotypes chosen on the picker wheel. It stays 0 until a pick is made, so the
     * first category is sent by default when the list is not empty.
     */
    private int currentindex;


    //请求异常的处理
    @SuppressLint("HandlerLeak")
    private Handler Exceptionhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };


    /**
     * Categories from the server. The list stays empty until the GET succeeds, and an empty list
     * makes onStart and showQiuZhuAction ask for it again.
     */
    private List<YiBiaoType> yibiaotypes = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates only on the first call; later calls reuse the cached tree and just detach it
        // from its old parent.
        if (mRootView == null) {
            Log.e("666", "ChatFragment");
            mRootView = inflater.inflate(R.layout.tradehall_fragment, container, false);
        }
        //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }


        return mRootView;
    }


    /**
     * Needs getView() to be non-null, so it must run after onCreateView has returned the root;
     * onStart calls it.
     */
    public void initView(){


        qiuzhulinera =  getView().findViewById(R.id.qiuzhulinera);
        qiuzhulinera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                showQiuZhuAction(view);
          }
        });


        findhelpbutton = getView().findViewById(R.id.findhelpbutton);
        findhelpbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                findHelpAction(view);


            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();

        // Fetches categories only while none are held, so restarting the fragment does not refetch
        // a list it already has.
        if(yibiaotypes.size() == 0 ){
            requestHelpType();
        }




        initView();

        recyclerView = getView().findViewById(R.id.recycler);



        FullyGridLayoutManager manager = new FullyGridLayoutManager(getActivity(), 4, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);





        // The adapter's add tile opens the gallery with request code 188, which onActivityResult
        // matches. The limit of 3 here agrees with setSelectMax(3), and selectionMedia passes the
        // current picks so they show as already chosen.
        adapter = new GridImageAdapter(getActivity(), new GridImageAdapter.onAddPicClickListener() {
            @Override
            public void onAddPicClick() {
                PictureSelector.create(TradeHallFragment.this)
                        .openGallery(PictureMimeType.ofAll())// 全部.PictureMimeType.ofAll() 、图片.ofImage() 、视频.ofVideo() 、音频.ofAudio()
                        .theme(R.style.picture_default_style)// 主题样式设置 具体参考 values/styles
                        .maxSelectNum(3)// 最大图片选择数量
                        .minSelectNum(1)// 最小选择数量
                        .selectionMode(2)// 多选
                        .previewImage(false)// 是否可预览图片
                        .previewVideo(false)// 是否可预览视频
                        .enablePreviewAudio(false) // 是否可播放音频
                        .isCamera(false)// 是否显示拍照按钮
                        .enableCrop(false)//是否裁剪禁用
                        .compress(false)// 是否压缩
                        .glideOverride(160, 160)
                        .previewEggs(true)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                        .withAspectRatio(0, 0)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                        .hideBottomControls(true)// 是否隐藏uCrop工具栏
                        .isGif(true)// 是否显示gif图片
                        .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                        .circleDimmedLayer(false)// 是否圆形裁剪
                        .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                        .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                        .openClickSound(true)// 是否开启点击声音
                        .selectionMedia(selectList)// 是否传入已选图片
                        .forResult(188);//结果回调onActivityResult code
            }
        });
        adapter.setList(selectList);
        adapter.setSelectMax(3);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // position indexes selectList, which is the same list the adapter shows.
                LocalMedia media = selectList.get(position);
                String pictureType = media.getPictureType();
                int mediaType = PictureMimeType.pictureToVideo(pictureType);
                // Cases 1, 2 and 3 preview an image, a video and an audio item; any other type
                // value does nothing.
                switch (mediaType) {
                    case 1:
                        // 预览图片
                        PictureSelector.create(TradeHallFragment.this).themeStyle(R.style.picture_default_style).openExternalPreview(position, selectList);
                        break;
                    case 2:
                        // 预览视频
                        PictureSelector.create(TradeHallFragment.this).externalPictureVideo(media.getPath());
                        break;
                    case 3:
                        // 预览音频
                        PictureSelector.create(TradeHallFragment.this).externalPictureAudio(media.getPath());
                        break;
                }
            }
        });



        yibiaotextview = getView().findViewById(R.id.yibiaotextview);

        chexing = getView().findViewById(R.id.chexing);

        chejiatext = getView().findViewById(R.id.chejiatext);

        qiuzhuxiangqing = getView().findViewById(R.id.qiuzhuxiangqing);

    }

    //获取回调数据
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled gallery leaves selectList as it was.
        switch (resultCode) {

            case Activity.RESULT_OK:

                // 图片、视频、音频选择结果回调
                if(requestCode == 188){
                    // The library returns a new list, so the adapter is given the new reference
                    // before it is told to redraw.
                    selectList = PictureSelector.obtainMultipleResult(data);
                    adapter.setList(selectList);
                    adapter.notifyDataSetChanged();
                }


                break;
        }
    }

    public void requestHelpType(){



        // Builds the URL for the path "demand/category/parent/1" through Tool.requestUrl.
        String url = Tool.requestUrl("demand/category/parent/"+1);

        YunlinRequest Request = new YunlinRequest();
        Request.requestGet(getContext(), null,url, null, new YunlinRequest.appYunlinRequestListener() {
            @Override
            public void requestBackData(String data, int responseCode) {



                Gson gson=new Gson();
                // Parses the body as a JSON array of YiBiaoType.
                List<YiBiaoType> logs=gson.fromJson(data,new TypeToken<List<YiBiaoType>>(){}.getType());

                // An empty or JSON null body keeps the list that is there.
                if (logs != null) {
                    yibiaotypes = logs;
                }

            }

            @Override
            public void ConnectTimeoutCallBack(Exception e) {


                //异常回调
                Message m = new Message();


                // Sends an empty message to Exceptionhandler, which runs on the looper of the
                // thread that built the fragment.
                Exceptionhandler.sendMessage(m);



            }
        });




    }

    public void showQiuZhuAction(View view){

        // With no categories yet, this starts a fetch and shows no picker, so the user has to tap
        // again once the list has arrived.
        if(yibiaotypes.size() == 0){

            requestHelpType();

            return;

        }

        // Names are added in the same order as yibiaotypes, so the picked index maps straight back
        // to a category.
        final List<String> data = new ArrayList<>();

        for (YiBiaoType model : yibiaotypes)
        {
            data.add(model.getName());
        }

        SinglePicker<String> picker = new SinglePicker<>(getActivity(), data);
        picker.setCanLoop(false);//不循环
        picker.setTopBackgroundColor(0xFFEEEEEE);
        picker.setTopHeight(50);
        picker.setTopLineColor(0xFF33B5E5);
        picker.setTopLineHeight(1);
        picker.setTitleTextColor(0xFF999999);
        picker.setTitleTextSize(12);
        picker.setCancelTextColor(0xFF33B5E5);
        picker.setCancelTextSize(13);
        picker.setSubmitTextColor(0xFF33B5E5);
        picker.setSubmitTextSize(13);
        picker.setSelectedTextColor(0xFFEE0000);
        picker.setUnSelectedTextColor(0xFF999999);
        picker.setWheelModeEnable(false);
        LineConfig config = new LineConfig();
        config.setColor(Color.BLUE);//线颜色
        config.setAlpha(120);//线透明度
        picker.setLineConfig(config);
        picker.setItemWidth(200);
        picker.setBackgroundColor(0xFFE1E1E1);
        // Opens the wheel on the first entry.
        picker.setSelectedIndex(0);


        picker.setOnItemPickListener(new OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {

                yibiaotextview.setText(item);

                // Stored so findHelpAction can look up the category id at submit time.
                currentindex = index;



            }
        });

        picker.show();

    }


    public void findHelpAction(View view){

        String chejia = chejiatext.getText().toString();
        String chexinghaomessage = chexing.getText().toString();
        String qiuzhuxiangxi = qiuzhuxiangqing.getText().toString();


        //需要两个值是不为空的。
        if(chejia.length() == 0 || chexinghaomessage.length() == 0){

            Toast.makeText(getContext(), "车型号和车架不能为空", Toast.LENGTH_LONG).show();
            return;
        }


        Map<String, String> params=new HashMap<>();

        if(chexinghaomessage != null){
            params.put("carModelName",chexinghaomessage);
        }

        if(chejia != null){
            params.put("vin",chejia);
        }

        if(qiuzhuxiangxi != null){
            params.put("remarks",qiuzhuxiangxi);
        }


        // Guards against an index past the end. If the categories never loaded, yibiaotypes is
        // empty, 0 < 0 is false and no categoryId is sent.
        if(currentindex < yibiaotypes.size()) {
            params.put("categoryId", yibiaotypes.get(currentindex).getId() + "");
        }



        //本地的临时储存
        String jsonhqtoken = SpUtils.getString(getContext(), "yunlinloginmessage",null);

        UserLogin hLocalUser = JsonUtil.fromJson(jsonhqtoken, UserLogin.class);

        // Without a stored login the method returns with no request and no message to the user.
        if(hLocalUser == null){



            return;
        }

        String token = hLocalUser.getAccess_token();



        // Part names, kept in step with bitmaps: the nth name labels the nth bitmap, so both lists
        // must stay the same length.
        List<String> photourl = new ArrayList<>();

        List<Bitmap> bitmaps = new ArrayList<>();

        for(LocalMedia model : selectList){


            // A missing or undecodable file (a video or a recording) is left out; one field name
            // per bitmap, so every file goes up under the "images" part name.
            Bitmap bmp = getDiskBitmap(model.getPath());

            if (bmp != null) {
                photourl.add("images");
                bitmaps.add(bmp);
            }


        }



        // The form fields, the bitmaps and the bearer token all go to the "demand" endpoint in one
        // multipart request.
        String url = Tool.requestUrl("demand");


        YunlinRequest request = new YunlinRequest();




        request.requestPostFileForm(getContext(), params, url, token, bitmaps, photourl, new YunlinRequest.appYunlinRequestListener() {
            @Override
            public void requestBackData(String data, int responseCode) {

                Log.i("TradeHall","data:"+data);

                // The raw response body is passed on unparsed, and the next screen gets it as the
                // "orderdata" extra.
                gotoWaitPage(data);

            }

            @Override
            public void ConnectTimeoutCallBack(Exception e) {

                Message m = new Message();

                Exceptionhandler.sendMessage(m);

            }
        });


    }



    //跳转页面提交页面。
    public void gotoWaitPage(final String data){


        // Network callbacks may arrive off the main thread; starting an activity needs the UI
        // thread. A fragment that the user has left has no activity, and nothing is started.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setClass(activity, WaitTradeHallActivity.class);

                //传递这个data
                intent.putExtra("orderdata",data);


                activity.startActivity(intent);

            }
        });


    }



    /**
     * Returns null when the path does not exist or decoding throws; the exception is logged and
     * not rethrown.
     */
    private Bitmap getDiskBitmap(String pathString)
    {
        Bitmap bitmap = null;
        try
        {
            File file = new File(pathString);
            if(file.exists())
            {
                // Decodes through Tool.decodeFile with 1920 as its second argument.
                bitmap = Tool.decodeFile(pathString, 1920);
            }
        } catch (Exception e)
        {
            Log.i("TradeHall",""+e.getMessage());
        }

        return bitmap;
    }



}

/*
 * Collects a help request (vehicle model, frame number, details, an instrument category and up to
 * three gallery files), posts it as a multipart form and opens the wait page with the server's
 * reply. Categories come from a GET request sent when the page is built, and again when the picker
 * is tapped while the list is empty. The picked position is kept in currentindex and mapped back
 * to the list on submit. The chosen files live in selectList, which the gallery result replaces
 * and which the adapter, the previews and the upload read. The page change is posted to the UI
 * thread from the reply callback.
 */
package com.selrorex.iosdev.yunlin.Activity.TradeHall;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.addapp.pickers.common.LineConfig;
import cn.addapp.pickers.listeners.OnItemPickListener;
import cn.addapp.pickers.picker.SinglePicker;

import com.selrorex.iosdev.yunlin.Adapter.GridImageAdapter;
import com.selrorex.iosdev.yunlin.NetData.TradeHallBackMessage;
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
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.obreria.wuji.ziruroom.ziru.Entity.JsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TradeHallActivity extends AppCompatActivity {

    private RecyclerView recyclerView;//recyclerview
    private GridImageAdapter adapter;

    ImageButton backup;//返回按钮

    TextView title;//页面标题

    LinearLayout qiuzhulinera;//仪表类型选择布局
    private Button findhelpbutton;//找专家按钮

    private TextView yibiaotextview;//仪表类型选择

    private View mRootView;

    private EditText chexing;//车型
    private EditText chejiatext;//车架号
    private EditText qiuzhuxiangqing;//求助详情

    /**
     * Position picked in the category wheel. It indexes yibiaotypes, because the wheel's names are
     * built in that list's order. It starts at 0, so the first category is sent when the user
     * never picked one.
     */
    private int currentindex;//记录用户选择的是哪个

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_fault_code);

        backup = findViewById(R.id.backupbutton);
        title = findViewById(R.id.mytitlename);
        title.setText("云狗专家");
        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initData();
    }


    public void initView(){

        qiuzhulinera = findViewById(R.id.qiuzhulinera);
        qiuzhulinera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQiuZhuAction(v);//展示仪表类型
            }
        });

        findhelpbutton = findViewById(R.id.findhelpbutton);
        findhelpbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findHelpAction(v);//发布帮助事件
            }
        });

    }

    /**
     * Files chosen in the gallery. onActivityResult swaps in a new list object, so code must read
     * this field each time rather than hold an old reference; the adapter is handed the new list
     * there.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Instrument categories from the server, empty until the first GET reply replaces the list
     * object. It is never null, because a null parse result is not assigned.
     */
    private List<YiBiaoType> yibiaotypes = new ArrayList<YiBiaoType>();

    public void initData(){

        // True on the call from onCreate, since the list starts empty, so the category request is
        // already under way while the rest of the page is set up.
        if (yibiaotypes.size()==0){
            //请求求助的帮助类型
            requestHelpType();
        }

        // initView attaches listeners that use yibiaotextview and the form fields bound at the end
        // of this method. This order works because those fields are first read inside click and
        // pick callbacks, which run after onCreate has returned.
        initView();

        //图片上传部分
        recyclerView = findViewById(R.id.recycler);

        // Vertical grid with four cells per row.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(TradeHallActivity.this, 4, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new GridImageAdapter(TradeHallActivity.this, new GridImageAdapter.onAddPicClickListener() {
            @Override
            public void onAddPicClick() {
                // Opens the gallery for up to three files of any media type. The result comes back
                // to onActivityResult under request code 188, which must match the case there.
                PictureSelector.create(TradeHallActivity.this)
                        .openGallery(PictureMimeType.ofAll())
                        .theme(R.style.picture_default_style)//主题样式选择
                        .maxSelectNum(3)//图片最大可选数量（默认9）
                        .minSelectNum(1)//图片最少可选数量（默认1）.
                        .selectionMode(PictureConfig.MULTIPLE)//图片选择模式，单选为1，多选为2（默认多选）
                        .previewImage(false)//是否查看图片（默认查看）
                        .previewVideo(false)//是否查看视频（默认查看）
                        .enablePreviewAudio(false)//是否查看音频（默认查看）
                        .isCamera(false)//是否显示拍照键（默认显示）
                        .enableCrop(false)//是否开启裁剪（默认裁剪）
                        .compress(false)//是否开启压缩（默认压缩）
                        .glideOverride(160, 160)//压缩后的大小
                        .previewEggs(true)//图片预览是否支持加载框（默认加载框）
                        .withAspectRatio(0, 0)//裁剪比例，ucrop模式支持裁剪比例
                        .hideBottomControls(true)//底部list隐藏
                        .isGif(true)//是否显示gif图片（默认显示）
                        .freeStyleCropEnabled(false)// 是否拖动裁切框，不受裁切比例限制 ucrop模式不支持
                        .circleDimmedLayer(false)//是否圆形裁剪，（默认不是圆形裁剪）
                        .showCropFrame(false)//是否显示裁剪矩形边框 圆形裁剪时建议设为false(默认显示)  ucrop模式不支持
                        .showCropGrid(false)//是否显示裁剪矩形网格 圆形裁剪时建议设为false(默认显示)  ucrop模式不支持
                        .openClickSound(true)//启用/禁用 裁剪时点击声音，默认不开启
                        .selectionMedia(selectList)//选中图片地址集合，用于预览图片列表记录选中状态
                        .forResult(188);//结果回调onActivityResult code


            }
        });
        //查看图片调用
        adapter.setList(selectList);
        // Kept equal to maxSelectNum(3) in the gallery call above; change both together.
        adapter.setSelectMax(3);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                LocalMedia media = selectList.get(position);
                String pictureType = media.getPictureType();
                // The cases below treat 1 as image, 2 as video and 3 as audio, each opening its
                // own preview; any other value does nothing.
                int mediaType = PictureMimeType.pictureToVideo(pictureType);
                switch (mediaType) {
                    case 1:
                        // 预览图片
                        PictureSelector.create(TradeHallActivity.this).themeStyle(R.style.picture_default_style).openExternalPreview(position, selectList);


                        break;
                    case 2:
                        // 预览视频
                        PictureSelector.create(TradeHallActivity.this).externalPictureVideo(media.getPath());
                        break;
                    case 3:
                        // 预览音频
                        PictureSelector.create(TradeHallActivity.this).externalPictureAudio(media.getPath());
                        break;
                }
            }
        });

        //绑定仪表类型
        yibiaotextview = findViewById(R.id.yibiaotextview);
        //绑定车型
        chexing = findViewById(R.id.chexing);
        //绑定车架号
        chejiatext = findViewById(R.id.chejiatext);
        //绑定求助详情
        qiuzhuxiangqing = findViewById(R.id.qiuzhuxiangqing);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled gallery returns a different result code, and the earlier selection stays as
        // it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    // Replaces the whole list with the gallery's result rather than appending, so
                    // earlier picks missing from the result are dropped.
                    selectList = PictureSelector.obtainMultipleResult(data);
                    // 例如 LocalMedia 里面返回三种path
                    // 1.media.getPath(); 为原图path
                    // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                    // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                    adapter.setList(selectList);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    //请求帮助类型
    public void requestHelpType(){

        YunlinRequest yunrequest = new YunlinRequest();
        // Asks for the categories at demand/category/parent/1. The reply is parsed as a JSON array
        // of YiBiaoType.
        yunrequest.requestGet(getApplicationContext(), null, Tool.requestUrl("demand/category/parent/"+1), null, new YunlinRequest.appYunlinRequestListener() {
            @Override
            public void requestBackData(String backData,int responsecode) {

                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the List<YiBiaoType> element type, which
                // a plain List.class would lose to erasure, so Gson builds YiBiaoType objects
                // rather than maps.
                TypeToken<List<YiBiaoType>>list = new TypeToken<List<YiBiaoType>>() {};
                List<YiBiaoType> getyibiaotypes = gson.fromJson(backData,list.getType());
                // This runs inside the request callback, so the assignment may land after the user
                // has already tapped the picker. An empty reply parses to null and keeps the list
                // that is there.
                if (getyibiaotypes != null) {
                    yibiaotypes = getyibiaotypes;
                }

            }

            //请求超时
            @Override
            public void ConnectTimeoutCallBack(Exception backException) {

                // A timeout leaves yibiaotypes as it was, so the next picker tap sends the request
                // again.
                Message msg = new Message();

                Exceptionhandler.sendMessage(msg);

            }
        });

    }

    /**
     * Created as a field while the activity is built on the main thread, so the no-argument
     * constructor binds it to the main looper. Both timeout callbacks and the empty-reply case
     * post empty messages to it.
     */
    @SuppressLint("HandlerLeak")
    private Handler Exceptionhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };


    //选择仪表类型
    public void showQiuZhuAction(View v){

        // With no categories yet, the tap only restarts the request and returns. The user has to
        // tap again once the reply has filled the list.
        if (yibiaotypes.size()==0){
            //请求求助的帮助类型
            requestHelpType();
            return;
        }

        //通过下载的数据记载一个临时的集合
        List<String> onePickers = new ArrayList<>();
        // Names are added in list order, so the picked wheel index maps straight back to
        // yibiaotypes. For example, types [A, B, C] give names [A, B, C], and picking index 1
        // means B.
        for (YiBiaoType yibiao:yibiaotypes) {
            onePickers.add(yibiao.getName());
        }
        SinglePicker<String> picker = new SinglePicker<>(this,onePickers);
        picker.setCanLoop(false);//不循环滚动

        /**
         * 设置顶部线的参数
         */
        picker.setTopBackgroundColor(0xFFEEEEEE);
        picker.setTopHeight(50);
        picker.setTopLineColor(0xFF33B5E5);
        picker.setTopLineHeight(1);

        /**
         * 设置头部title字体大小和颜色
         */
        picker.setTitleTextColor(0xFF999999);
        picker.setTitleTextSize(12);

        /**
         * 设置cancel文字大小和颜色
         */
        picker.setCancelTextColor(0xFF33B5E5);
        picker.setCancelTextSize(13);

        /**
         * 设置submit字体大小和颜色
         */
        picker.setSubmitTextColor(0xFF33B5E5);
        picker.setSubmitTextSize(13);

        /**
         * 设置选项字体颜色
         */
        picker.setSelectedTextColor(0xFFEE0000);
        picker.setUnSelectedTextColor(0xFF999999);

        picker.setWheelModeEnable(false);

        LineConfig lineconfig = new LineConfig();
        lineconfig.setColor(Color.BLUE);
        lineconfig.setAlpha(120);
        picker.setLineConfig(lineconfig);

        /**
         * 项的宽度，单位为像素
         */
        picker.setItemWidth(200);
        picker.setBackgroundColor(0xFFe1e1e1);
        // The wheel always opens on the first item, even when currentindex holds an earlier pick.
        picker.setSelectedIndex(0);
        picker.setOnItemPickListener(new OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {

                // Stores the picked position for findHelpAction, which reads yibiaotypes at that
                // index.
                yibiaotextview.setText(item);
                currentindex = index;
            }
        });
        picker.show();

    }

    /*
    发布找专家事件
     */
    public void findHelpAction(View v){

        String carjiahao = chejiatext.getText().toString();
        String chexingtext = chexing.getText().toString();
        String qiuzhuxiangqing0 = qiuzhuxiangqing.getText().toString();

        // Frame number and model are required. The details and the category may be empty.
        if (carjiahao.length()==0||chexingtext.length()==0){
            Toast.makeText(getApplicationContext(),"车型号和车架不能为空",Toast.LENGTH_LONG).show();
            return;
        }


        Map<String,String> param = new HashMap<String,String>();//参数
        if (chexingtext!=null) {
            param.put("carModelName", chexingtext);
        }
        if (carjiahao!=null){
            param.put("vin",carjiahao);
        }
        if (qiuzhuxiangqing0!=null){
            param.put("remarks",qiuzhuxiangqing0);
        }
        // Guards against an index past the end of the list. While the category list is still
        // empty, no categoryId is sent. With three types and currentindex 2, the third type's id
        // goes out.
        if (currentindex<yibiaotypes.size()) {
            param.put("categoryId", yibiaotypes.get(currentindex).getId() + "");
        }

        // The access token comes from the login record saved as JSON under yunlinloginmessage, so
        // this method relies on that record being present.
        String TokenStr = SpUtils.getString(getApplicationContext(),"yunlinloginmessage",null);
        UserLogin user = JsonUtil.fromJson(TokenStr,UserLogin.class);
        String Token = user.getAccess_token();


        // names and bitmaps are parallel lists. Each kept bitmap goes out as a form part named
        // images, in selection order.
        List<String>names = new ArrayList<String>();
        List<Bitmap> bitmaps =  new ArrayList<Bitmap>();
        //添加图片
        for (LocalMedia media: selectList){
            // A file that is missing or is no image (a video or a recording) is left out, and a
            // large photo is decoded at a reduced size, since compression is off.
            Bitmap bmp = getDiskBitmap(media.getPath());
            if (bmp != null) {
                names.add("images");
                bitmaps.add(bmp);
            }
        }





        YunlinRequest yunrequest = new YunlinRequest();

        String url = "demand";
        // Multipart POST to the demand endpoint carrying the text fields, the token and the
        // images.
        yunrequest.requestPostFileForm(
                getApplicationContext(),
                param,
                Tool.requestUrl(url),
                Token,
                bitmaps,
                names,
                new YunlinRequest.appYunlinRequestListener() {
            @Override
            public void requestBackData(String backData,int responsecode) {
                Log.i("TradeHallLog","data:"+backData);
                //解析返回对象
                TradeHallBackMessage message = JsonUtil.fromJson(backData,TradeHallBackMessage.class);

                // An empty reply is no posted demand, and no wait page opens.
                if (message == null) {
                    Exceptionhandler.sendMessage(new Message());
                    return;
                }

                // The raw reply is passed on unchanged, and WaitTradeHallActivity parses it from
                // the "orderdata" extra.
                gotoWaitPage(backData);

            }

            //请求超时
            @Override
            public void ConnectTimeoutCallBack(Exception backException) {

                // A timeout opens no page and leaves the form filled, so the user can submit
                // again.
                Message msg = new Message();

                Exceptionhandler.sendMessage(msg);

            }
        }
        );
    }


    public void gotoWaitPage(final String backData){

        // The reply callback may run off the main thread, so the activity start is run on the UI
        // thread. runOnUiThread runs it at once when already on that thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setClass(TradeHallActivity.this,WaitTradeHallActivity.class);
                intent.putExtra("orderdata",backData);
                startActivity(intent);
            }
        });

    }

    /**
     * Returns null when the path names no file or any step throws. The exception message is
     * logged, and the upload leaves that file out.
     */
    private Bitmap getDiskBitmap(String bitmapPaths) {

        Bitmap bitmap = null;
        try {
            File file = new File(bitmapPaths);
            if(file.exists()){
                bitmap = Tool.decodeFile(bitmapPaths, 1920);
            }

        } catch (Exception e) {
            Log.i("TradeHallLog",e.getMessage()+"");
        }
        return bitmap;
    }





}

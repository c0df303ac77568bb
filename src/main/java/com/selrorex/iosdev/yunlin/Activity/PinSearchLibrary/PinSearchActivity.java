/*
 * Lets a signed-in user file a search request for one platform category. The category arrives as
 * JSON in the "autocars" extra and is shown by its name and an asset logo, and its car models feed
 * a picker. The user fills in car model, year, VIN, contact and filtered remarks, then attaches
 * one photo through the image picker, whose activity and permission results have to be forwarded
 * from this activity. searchAction posts everything as a multipart form with the access token
 * saved at login. A reply opens the waiting page and closes this screen, while a timeout goes
 * through Exceptionhandler to re-enable the search button and show the failure text.
 */
package com.selrorex.iosdev.yunlin.Activity.PinSearchLibrary;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.addapp.pickers.common.LineConfig;
import cn.addapp.pickers.listeners.OnItemPickListener;
import cn.addapp.pickers.picker.SinglePicker;

import com.bumptech.glide.Glide;
import com.selrorex.iosdev.yunlin.Activity.TradeHall.WaitTradeHallActivity;
import com.selrorex.iosdev.yunlin.Model.ProblemObject;
import com.selrorex.iosdev.yunlin.NetData.TradeHallBackMessage;
import com.selrorex.iosdev.yunlin.NetData.UserLogin;
import com.selrorex.iosdev.yunlin.NetData.carModel;
import com.selrorex.iosdev.yunlin.NetData.netCategory;
import com.selrorex.iosdev.yunlin.R;
import com.selrorex.iosdev.yunlin.Request.YunlinRequest;
import com.selrorex.iosdev.yunlin.SaveLocal.SpUtils;
import com.selrorex.iosdev.yunlin.Tools.Tool;
import com.google.gson.Gson;
import com.linchaolong.android.imagepicker.ImagePicker;
import com.linchaolong.android.imagepicker.cropper.CropImage;
import com.linchaolong.android.imagepicker.cropper.CropImageView;
import com.obreria.wuji.ziruroom.ziru.Entity.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class PinSearchActivity extends AppCompatActivity {
    /**
     * Its clickable flag keeps a second upload from starting: searchAction clears it, and onStart,
     * onPostResume, the no-photo branch and Exceptionhandler set it again.
     */
    private Button pinSearch_btn;
    ImageButton backup;
    /**
     * Shows the chosen photo, and searchAction uploads whatever bitmap this view's drawable holds.
     */
    ImageView backgroundimageview;
    TextView title;
    TextView netcegoryname;
    ImageView iconimageview;
    EditText carmodeledittext;
    EditText yearedittext;
    EditText helpremarks_edittext;
    EditText carmodeledit;
    EditText telephone;
    TextView yeartextview;
    /**
     * Filled only by gotoNextPage from the server's JSON reply.
     */
    TradeHallBackMessage backmessage;
    private ImagePicker imagePicker = new ImagePicker();
    private static final String ACTION_PIN_SEARCH="PinSearchLibrary_SearchAgain";
    /**
     * Broadcast action sent right after this screen hands over to the waiting page.
     */
    private static final String ACT_CONNECT_SIGNALR_AGAIN = "ACT_CONNECT_SIGNALR_AGAIN";
    /**
     * Raw category JSON, kept as a string so onSaveInstanceState can store it and onCreate can
     * parse it again.
     */
    String autocars=null;
    /**
     * Parsed once in onCreate; showNetCategory and showCarModel both read it.
     */
    private netCategory netcategory;
    @SuppressLint("HandlerLeak")
    private Handler Exceptionhandler=new Handler()
    {
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            // A failed post can be sent again.
            pinSearch_btn.setClickable(true);
            // Only searchAction's timeout attaches text; the other requests send an empty message,
            // which just re-enables the button.
            if (msg.obj != null) {
                Toast.makeText(PinSearchActivity.this,msg.obj.toString(),Toast.LENGTH_LONG).show();
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_search_library);
        // Must run before showNetCategory and before onStart, because both use views that initView
        // looks up.
        initView();
        backup= findViewById(R.id.backupbutton);
        title= findViewById(R.id.mytitlename);
        if(savedInstanceState!=null){
           Log.i("applog","PinSearchActivity-->onCreate()-->savedInstanceState:"+savedInstanceState.getString("autocars"));
        }
        // The intent extra wins; the saved state bundle is the fallback when the extra is absent.
        autocars=getIntent().getStringExtra("autocars");
        if(autocars==null){
            autocars=savedInstanceState.getString("autocars");
        }
        Log.i("applog","PinSearchActivity----->onCreate()-->autocars:"+autocars);
        // Gson maps the JSON onto netCategory, and every later use of the category depends on this
        // result.
        netcategory=new Gson().fromJson(autocars,netCategory.class);
        title.setText("查询平台");
        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PinSearchActivity.this.finish();
            }
        });
        showNetCategory();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Log.i("applog","PinSearchActivity----->onPostCreate()");
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        Log.i("applog","PinSearchActivity----->onPostResume()");
        // Re-enabled on each return to the foreground, for example after the image chooser or
        // cropper closes.
        pinSearch_btn.setClickable(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        pinSearch_btn.setClickable(true);
        Log.i("applog","PinSearchActivity----->onStart()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i("applog","PinSearchActivity----->onStop()");
    }

    @Override
    protected void onDestroy() {
        Log.i("applog","PinSearchActivity----->onDestroy()");
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the raw JSON so a recreated activity can rebuild netcategory without the original
        // extra.
        outState.putString("autocars",autocars);
        Log.i("applog","PinSearchActivity----->onSaveInstanceState(Bundle)");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Fills autocars only when onCreate left it null.
        if(autocars==null){
            autocars=savedInstanceState.getString("autocars");
        }
        Log.i("applog","PinSearchActivity----->onRestoreInstanceState(Bundle)");
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // Only logs; autocars is saved by the single-argument overload.
        super.onSaveInstanceState(outState, outPersistentState);
        Log.i("applog","PinSearchActivity----->onSaveInstanceState(Bundle,PersistableBundle)");
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
        Log.i("applog","PinSearchActivity----->onRestoreInstanceState(Bundle,PersistableBundle)");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker's chooser and cropper report back through activity results, so without this
        // forwarding onPickImage and onCropImage would never run.
        imagePicker.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission answers must also reach the picker; a refusal ends in onPermissionDenied.
        imagePicker.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
    private void startChooser() {
        imagePicker.startChooser(this, new ImagePicker.Callback() {
            @Override
            public void onPickImage(Uri imageUri) {

                // Clearing first removes the previous photo from view while Glide loads the new
                // one.
                backgroundimageview.setImageBitmap(null);
                Glide.with(PinSearchActivity.this).load(imageUri).into(backgroundimageview);
            }

            @Override
            public void onCropImage(Uri imageUri) {
                backgroundimageview.setImageBitmap(null);
                Glide.with(PinSearchActivity.this).load(imageUri).into(backgroundimageview);
            }

            @Override
            public void cropConfig(CropImage.ActivityBuilder builder) {
                // The aspect ratio 16:16 reduces to 1:1, so the crop frame is square, and the
                // output is requested at 960 by 960 pixels.
                builder.setMultiTouchEnabled(false)
                        .setGuidelines(CropImageView.Guidelines.OFF)
                        .setCropShape(CropImageView.CropShape.RECTANGLE)
                        .setRequestedSize(960, 960)
                        .setAspectRatio(16, 16);
            }

            /**
             * 用户拒绝授权回调
             * @param requestCode
             * @param permissions
             * @param grantResults
             */
            @Override
            public void onPermissionDenied(int requestCode, String[] permissions, int[] grantResults) {
                Toast.makeText(PinSearchActivity.this,"授权不成功",Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Drops every character outside ASCII letters, digits and the CJK ideograph range U+4E00 to
     * U+9FA5; for example, "Ab 12-车!" becomes "Ab12车" because the space, hyphen and "!" are
     * removed.
     */
    public static String stringFilter(String str)throws PatternSyntaxException {
        // 清除掉所有特殊字符
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }
    public void initView(){
        iconimageview= findViewById(R.id.iconimageview);
        netcegoryname= findViewById(R.id.netcegoryname);
        backgroundimageview= findViewById(R.id.backgroundimageview);
        carmodeledittext= findViewById(R.id.carmodeledittext);
        yearedittext= findViewById(R.id.yearedittext);
        helpremarks_edittext= findViewById(R.id.help_remarks);
        telephone= findViewById(R.id.telephone);
        carmodeledit= findViewById(R.id.carmodeledit);
        pinSearch_btn= findViewById(R.id.pinsearchbtn);
        pinSearch_btn.setClickable(true);
        // Rewrites the remarks as they are typed so that only characters stringFilter keeps are
        // sent as remarks.
        helpremarks_edittext.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String str=helpremarks_edittext.getText().toString();
                    String tempstr=stringFilter(str.toString());
                    // setText fires this watcher again, but on that pass the text already equals
                    // its filtered form, so the recursion stops after one extra call.
                    if(!str.equals(tempstr)){
                        helpremarks_edittext.setText(tempstr);
                        // setText resets the cursor, so it is moved to the end; typing "abc#"
                        // leaves "abc" with the cursor at 3.
                        helpremarks_edittext.setSelection(tempstr.length());
                    }
                }
                @Override
                public void afterTextChanged(Editable s) {

                }
        });
    }
    /**
     * The loop stops before 2018, so the list offers 1999 through 2017, nineteen entries, with
     * 1999 preselected; the pick is written into yearedittext.
     */
    public void showYear(View view){
        List<String> years = new ArrayList<String>();
        for(int index=1999;index<2018;index++){
            years.add(index+"");
        }
        SinglePicker<String> picker = new SinglePicker<>(this, years);
        picker.setCanLoop(false);//禁用循环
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
        picker.setSelectedIndex(0);
        picker.setOnItemPickListener(new OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                yearedittext.setText(item);
            }
        });
        picker.show();
    }
    /**
     * Names are listed in the order getCarModels returns them; the pick goes into
     * carmodeledittext, which searchAction sends as carModelName.
     */
    public void showCarModel(View view){
        List<String> carmodelname = new ArrayList<String>();
        for(carModel carmodels: netcategory.getCarModels()){
            Log.i("applog","showCarModel-->"+carmodels.toString());
            carmodelname.add(carmodels.getName());
        }
        SinglePicker<String> picker = new SinglePicker<>(this, carmodelname);
        picker.setCanLoop(false);//禁用循环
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
        picker.setSelectedIndex(0);

        picker.setOnItemPickListener(new OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                carmodeledittext.setText(item);
            }
        });
        picker.show();
    }
    /**
     * Tool.getAssetsImage turns the category's logo index into a bitmap loaded from the app's
     * assets.
     */
    public void showNetCategory(){
        netcegoryname.setText(netcategory.getName());
        Bitmap bitmap=Tool.getAssetsImage(netcategory.getLogoIndex(),this);
        iconimageview.setImageBitmap(bitmap);
    }
    /**
     * GETs the categories under parent 3, the same id searchAction posts as categoryId; the reply
     * is not read, and a timeout only re-enables the button.
     */
    public void requestPinSearchPlatform(){
        // The access token comes from the login JSON saved under "yunlinloginmessage", parsed as
        // UserLogin.
        String access_token= JsonUtil.fromJson(SpUtils.getString(getApplicationContext(),"yunlinloginmessage",null),UserLogin.class).getAccess_token();
        YunlinRequest request=new YunlinRequest();
        request.requestGet(getApplicationContext(),null, Tool.requestUrl("demand/category/parent/3"), access_token, new YunlinRequest.appYunlinRequestListener(){

            @Override
            public void requestBackData(String message, int requeststate) {

            }

            @Override
            public void ConnectTimeoutCallBack(Exception connecttimeout) {
                Message msg=new Message();
                Exceptionhandler.sendMessage(msg);
            }
        });
    }
    public void searchAction(View view){
        // Disabled before anything else, so a repeated tap cannot start a second upload.
        pinSearch_btn.setClickable(false);
        String temp=SpUtils.getString(getApplicationContext(),"yunlinloginmessage",null);
        // With no saved login there is no token, so nothing is sent.
        if(temp==null){
            return;
        }
        String access_token= JsonUtil.fromJson(temp,UserLogin.class).getAccess_token();
        Map<String,String> postParams=new HashMap<>();
        // The form keys come from separate fields: vin is read from carmodeledit, and linkman is
        // read from the telephone field.
        postParams.put("carModelName",carmodeledittext.getText().toString());
        postParams.put("vin",carmodeledit.getText().toString());
        postParams.put("remarks",helpremarks_edittext.getText().toString());
        postParams.put("year",yearedittext.getText().toString());
        postParams.put("linkman",telephone.getText().toString());
        // The category id is fixed at "3" whichever category is shown.
        postParams.put("categoryId","3");
        // The upload sends whatever bitmap the image view currently shows, which is the picked or
        // cropped image once one has been chosen; while it shows none, a photo is asked for.
        if (!(backgroundimageview.getDrawable() instanceof BitmapDrawable)) {
            pinSearch_btn.setClickable(true);
            Toast.makeText(this,"请选择照片",Toast.LENGTH_LONG).show();
            return;
        }
        BitmapDrawable bd = (BitmapDrawable)backgroundimageview.getDrawable();
        Bitmap bitmap = bd.getBitmap();
        List<Bitmap> bitmapList=new ArrayList<>();
        bitmapList.add(bitmap);
        List<String> image=new ArrayList<>();
        // "images" is the form part name that goes with the single bitmap in bitmapList.
        image.add("images");
        Log.i("applog","PinSearchActivity---->searchAction------>Bitmap:"+bitmap.getByteCount());
        YunlinRequest request=new YunlinRequest();
        // Multipart POST to the demand endpoint carrying the text fields, the photo and the bearer
        // token.
        request.requestPostFileForm(getApplicationContext(),postParams, Tool.requestUrl("demand"), access_token, bitmapList, image, new YunlinRequest.appYunlinRequestListener() {
            @Override
            public void requestBackData(String message, int requeststate) {
                Log.i("applog","PinSearchActivity---->searchAction------>:"+message+"--->data.length:"+message.length());
                // Every reply that reaches requestBackData moves on to the waiting page;
                // requeststate is not checked.
                gotoWaitPage(message);
            }

            @Override
            public void ConnectTimeoutCallBack(Exception connecttimeout) {
                Message msg=new Message();
                // Tool.failureText turns the exception into the message the handler shows in a
                // toast.
                msg.obj = Tool.failureText(PinSearchActivity.this, connecttimeout);
                Exceptionhandler.sendMessage(msg);
            }

        });
    }
    /**
     * GETs one demand by id and only logs the reply; a timeout re-enables the button.
     */
    public  void requestDemandId(String id){
        String access_token= JsonUtil.fromJson(SpUtils.getString(getApplicationContext(),"yunlinloginmessage",null),UserLogin.class).getAccess_token();
        YunlinRequest request=new YunlinRequest();
        request.requestGet(getApplicationContext(),null,Tool.requestUrl("demand/"+id),access_token,new YunlinRequest.appYunlinRequestListener(){
            @Override
            public void requestBackData(String message, int requeststate) {
                Log.i("applog","-->data:"+message);
            }

            @Override
            public void ConnectTimeoutCallBack(Exception connecttimeout) {
                Message msg=new Message();
                Exceptionhandler.sendMessage(msg);
            }
        });
    }
    /**
     * GETs the demand page listing and only logs the reply; a timeout re-enables the button.
     */
    public  void requestDemandPage(){
        String access_token= JsonUtil.fromJson(SpUtils.getString(getApplicationContext(),"yunlinloginmessage",null),UserLogin.class).getAccess_token();
        YunlinRequest request=new YunlinRequest();
        request.requestGet(getApplicationContext(),null,Tool.requestUrl("demand/page"),access_token,new YunlinRequest.appYunlinRequestListener(){
            @Override
            public void requestBackData(String message, int requeststate) {
                Log.i("applog","==>data:"+message);
            }

            @Override
            public void ConnectTimeoutCallBack(Exception connecttimeout) {
                Message msg=new Message();
                Exceptionhandler.sendMessage(msg);
            }
        });
    }
    public void gotoNextPage(String mess){
        // The same JSON is parsed as ProblemObject only for this log line, then parsed again as
        // TradeHallBackMessage.
        Log.i("applog","gotoNextPage--->"+JsonUtil.fromJson(mess, ProblemObject.class).toString());
        backmessage=JsonUtil.fromJson(mess,TradeHallBackMessage.class);
        backmessage.getStatus();
        Intent intent =new Intent();
        intent.setClass(PinSearchActivity.this,WaitTradeHallActivity.class);
        // The raw JSON travels under the "data" key, whereas gotoWaitPage uses "orderdata".
        intent.putExtra("data",mess);
        startActivity(intent);
    }
    public void gotoWaitPage(String mess){
        final String orderdata=mess;
        // Runs on the UI thread so the view changes work on whichever thread delivers the network
        // reply.
        PinSearchActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent =new Intent();
                intent.setClass(PinSearchActivity.this,WaitTradeHallActivity.class);
                intent.putExtra("orderdata",orderdata);
                startActivity(intent);
                // Finishing means Back from the waiting page does not return to the filled form.
                PinSearchActivity.this.finish();
                // The broadcast is sent only after the waiting page has been started and this
                // screen finished.
                sendBroadcast(new Intent(ACT_CONNECT_SIGNALR_AGAIN));
            }
        });
    }
    public void showImageAction(View view){
        // Opens the picker configured in startChooser; the photo arrives through onPickImage or
        // onCropImage.
        startChooser();
    }
}

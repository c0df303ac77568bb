/*
 * Runs the profile screen: it loads the current account, lists it through UserInfoAdapter, and
 * lets the user replace the avatar. Loading goes through AccountManager.fetchUser, whose result is
 * posted to a Handler that sets the adapter's account and refreshes the list. Tapping the avatar
 * row opens an action sheet. Once the matching permissions are granted, LQRPhotoSelectUtils takes
 * or picks a photo, which is previewed in the list and uploaded to account/avatar, and a
 * successful upload triggers a fresh load. onCreate must build the adapter and the photo helper
 * before requestData so the callbacks can reach them.
 */
package com.selrorex.iosdev.yunlin.Activity.PersonUser.UserInfo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.actionsheet.ActionSheet;
import com.selrorex.iosdev.yunlin.NetData.AccountObject;
import com.selrorex.iosdev.yunlin.NetData.UserLogin;
import com.selrorex.iosdev.yunlin.NetWork.AccountManager;
import com.selrorex.iosdev.yunlin.R;
import com.selrorex.iosdev.yunlin.Request.YunlinRequest;
import com.selrorex.iosdev.yunlin.SaveLocal.SpUtils;
import com.selrorex.iosdev.yunlin.Tools.InterfaceDefine;
import com.selrorex.iosdev.yunlin.Tools.LQRPhotoSelectUtils;
import com.selrorex.iosdev.yunlin.Tools.Tool;
import com.obreria.wuji.ziruroom.ziru.Entity.JsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

public class UserMessageActivity extends AppCompatActivity implements ActionSheet.ActionSheetListener{
    TextView title;
    ImageButton backup;
    AccountObject accountobject;
    Bitmap currentbitmap;

    RecyclerView userRecylerview;
    /**
     * Created on the main thread with the activity, so a fetch result arriving on any thread is
     * applied to the adapter on the main looper. msg.obj holds the raw account JSON, which is
     * parsed again here into a local that the adapter receives.
     */
    @SuppressLint("HandlerLeak")
    Handler handler  = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String userMessage = msg.obj.toString();
            AccountObject accountobject = JsonUtil.fromJson(userMessage,AccountObject.class);
            userInfoAdapter.accountObject = accountobject;
            userInfoAdapter.notifyDataSetChanged();
        }
    };
    private LQRPhotoSelectUtils mLqrPhotoSelectUtils;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usermessage);

        title = findViewById(R.id.mytitlename);
        backup = findViewById(R.id.backupbutton);
        userRecylerview = findViewById(R.id.accountRecyclerView);
        Log.i("appdebug","到我了");
        initView();
        initListener();
        requestData();
    }


    /**
     * The view argument is not read, which lets the adapter's click listener call this with null.
     * The first listed button leads to taking a photo and the second to picking one, through
     * onOtherButtonClick.
     */
    public void imageSelectAction(View view){

        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("Cancel")
                .setOtherButtonTitles("照相机", "相册")
                .setCancelableOnTouchOutside(true)
                .setListener(this).show();


    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {



    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // Index 0 asks for storage and camera permissions under code 10001, which routes to
        // takePhoto or showTip1. Any other index asks only for storage under code 10002, which
        // routes to selectPhoto or showTip2.
        if (index == 0){
            PermissionGen.with(this).addRequestCode(10001).permissions(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA).request();
        }else {
            PermissionGen.needPermission(this,10002,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }

    /**
     * Sends currentbitmap as the single part named file, with no extra form fields. Success
     * reloads the account, and a timeout posts a message to Exceptionhandler.
     */
    public void uploadImageAction(){
        String userlogin = SpUtils.getString(getApplicationContext(),"yunlinloginmessage",null);
        UserLogin userLogin = JsonUtil.fromJson(userlogin,UserLogin.class);
        String access_token = userLogin.getAccess_token();
        List<Bitmap> bitmaps = new ArrayList<Bitmap>();
        bitmaps.add(currentbitmap);
        List<String> names = new ArrayList<String>();
        names.add("file");
        YunlinRequest yunlinRequest  = new YunlinRequest();
        yunlinRequest.requestPostFileForm(getApplicationContext(), null, Tool.requestUrl("account/avatar"), access_token, bitmaps, names, new YunlinRequest.appYunlinRequestListener() {
            @Override
            public void requestBackData(String data,int taskid) {
                Log.i("appdebug","data:"+data);
                requestData();
            }

            @Override
            public void ConnectTimeoutCallBack(Exception ex) {

                Message msg = new Message();
                Exceptionhandler.sendMessage(msg);
            }
        });
    }
    /**
     * Uploads the chosen bitmap as the part "file", with the form field file=head_image; nothing
     * is sent when no login is stored.
     */
    public void uploadImageAction(Bitmap bitmap,String filePath){
        String userlogin = SpUtils.getString(getApplicationContext(),"yunlinloginmessage",null);
        UserLogin userLogin = JsonUtil.fromJson(userlogin,UserLogin.class);
        if(userLogin!=null){
            String access_token = userLogin.getAccess_token();
            List<Bitmap> bitmaps = new ArrayList<Bitmap>();
            bitmaps.add(bitmap);
            List<String> names = new ArrayList<String>();
            names.add("file");
            Map<String,String > map  = new HashMap<String,String>();
            map.put("file","head_image");
            YunlinRequest yunlinRequest  = new YunlinRequest();
            yunlinRequest.requestPostFileForm(getApplicationContext(), map, Tool.requestUrl("account/avatar"), access_token, bitmaps, names, new YunlinRequest.appYunlinRequestListener() {
                @Override
                public void requestBackData(String data,int taskid) {
                    Log.i("appdebug","data:"+data);
                    // A successful upload triggers a fresh account load, so the list shows the
                    // updated account data.
                    requestData();
                }

                @Override
                public void ConnectTimeoutCallBack(Exception ex) {

                    Message msg = new Message();
                    // A timeout sends an empty Message to Exceptionhandler and leaves the list as
                    // it was.
                    Exceptionhandler.sendMessage(msg);
                }
            });
        }

    }

    /**
     * Parses the fetched JSON into the accountobject field and also posts the raw string to
     * handler, which performs the list update.
     */
    public void requestData(){
        AccountManager.fetchUser(this, new AccountManager.fetchUserDoneLinster() {
            @Override
            public void fetchUserDone(String user) {
                accountobject = JsonUtil.fromJson(user,AccountObject.class);
                Message msg = new Message();
                msg.arg1 = 0;
                msg.obj = user;
                handler.sendMessage(msg);
            }
        });
    }
    @SuppressLint("HandlerLeak")
    private Handler Exceptionhandler  = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding the result is what lets PermissionGen call the annotated success or failure
        // methods below. Without it, neither takePhoto nor selectPhoto would run.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result to the photo helper. Its PhotoSelectListener.onFinish, set
        // in initView, is how a chosen photo comes back to this screen.
        mLqrPhotoSelectUtils.attachToActivityForResult(requestCode, resultCode, data);
    }

    @PermissionSuccess(requestCode = 10001)
    private void takePhoto() {
        mLqrPhotoSelectUtils.takePhoto();
    }

    @PermissionSuccess(requestCode = 10002)
    private void selectPhoto() {
        mLqrPhotoSelectUtils.selectPhoto();
    }

    @PermissionFail(requestCode = 10001)
    private void showTip1() {
        // Shown when the permissions requested under code 10001 are refused.
        Toast.makeText(getApplicationContext(),"没有权限",Toast.LENGTH_SHORT).show();
    }
    @PermissionFail(requestCode = 10002)
    private void showTip2() {
        Toast.makeText(getApplicationContext(),"没有权限",Toast.LENGTH_SHORT).show();
    }

    public void initView(){
        title.setText("我的资料");
        initRecylerView();


        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The chosen file is decoded for upload, while its Uri goes to the adapter for the
        // preview. Only position 0 is re-bound, so the icon row must stay at that position for the
        // preview to appear.
        mLqrPhotoSelectUtils = new LQRPhotoSelectUtils(this, new LQRPhotoSelectUtils.PhotoSelectListener() {
            @Override
            public void onFinish(File outputFile, Uri outputUri) {

                String filePath  = outputFile.getAbsolutePath();
                Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                userInfoAdapter.localImgUri = outputUri;
                userInfoAdapter.notifyItemChanged(0);
                uploadImageAction(bitmap,filePath);

            }
        }, false);

    }


    private void initRecylerView() {

        // A grid with one span lays the rows out as a single column.
        GridLayoutManager gridlayoutmanager = new GridLayoutManager(this, 1);

        userRecylerview.setLayoutManager(gridlayoutmanager);
        setupAdapter();

    }
    UserInfoAdapter userInfoAdapter;
    private void setupAdapter() {
        userInfoAdapter = new UserInfoAdapter(this);
        // A tap on the icon row reaches onClick here and opens the avatar action sheet.
        userInfoAdapter.clickLinster = new InterfaceDefine.DefaultClickLinster() {
            @Override
            public void onClick() {
                imageSelectAction(null);
            }

            @Override
            public void clickItem(int position) {

            }
        };
        userRecylerview.setAdapter(userInfoAdapter);
    }



    private void initListener() {
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}

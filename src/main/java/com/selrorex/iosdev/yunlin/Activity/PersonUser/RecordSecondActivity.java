/*
 * Runs the second filing step, which takes three ID photos. Each select action starts the shared
 * ImagePicker for one slot, and the picked image is loaded into that ImageView with Glide.
 * SecondAction takes the three bitmaps back out of the views and uploads them as a multipart form
 * to account/record/step2; a 200 reply makes handler open RecordThridActivity. onActivityResult
 * and onRequestPermissionsResult forward to the picker so its callbacks can run.
 */
package com.selrorex.iosdev.yunlin.Activity.PersonUser;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selrorex.iosdev.yunlin.NetData.UserLogin;
import com.selrorex.iosdev.yunlin.R;
import com.selrorex.iosdev.yunlin.Request.YunlinRequest;
import com.selrorex.iosdev.yunlin.SaveLocal.SpUtils;
import com.selrorex.iosdev.yunlin.Tools.Tool;
import com.linchaolong.android.imagepicker.ImagePicker;
import com.linchaolong.android.imagepicker.cropper.CropImage;
import com.linchaolong.android.imagepicker.cropper.CropImageView;
import com.obreria.wuji.ziruroom.ziru.Entity.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class RecordSecondActivity extends AppCompatActivity {
    ImageButton backup;
    TextView title;
    /**
     * One picker serves all three slots; the slot comes from the index captured by the callback in
     * startChooser.
     */
    private ImagePicker imagePicker = new ImagePicker();

    ImageView image1,image2,image3;

    @SuppressLint("HandlerLeak")
    public RecordSecondActivity(){

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_second);
        imagePicker.setTitle("设置身份证图片");
        // Cropping is turned off, and onPickImage and onCropImage fill the same slot, so an image
        // shows by either path.
        imagePicker.setCropImage(false);
        backup = findViewById(R.id.backupbutton);
        title = findViewById(R.id.mytitlename);
        title.setText("我的备案");
        image1 = findViewById(R.id.image1);
        image2 = findViewById(R.id.image2);
        image3 = findViewById(R.id.image3);
        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker gets its camera or gallery result only through this forward, and its Callback
        // methods run from here.
        imagePicker.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        imagePicker.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
    /**
     * Index 1 fills image1, 2 fills image2, and any other value fills image3. Each slot is cleared
     * first so the old photo is not shown while Glide loads the new one.
     */
    private  void startChooser(final int index){
        imagePicker.startChooser(this, new ImagePicker.Callback() {
            @Override
            public void onPickImage(Uri imageUri) {
                if(index ==1){
                    image1.setImageBitmap(null);
                    Glide.with(RecordSecondActivity.this).load(imageUri).into(image1);
                }else if(index ==2 ){
                    image2.setImageBitmap(null);
                    Glide.with(RecordSecondActivity.this).load(imageUri).into(image2);
                }else{
                    image3.setImageBitmap(null);
                    Glide.with(RecordSecondActivity.this).load(imageUri).into(image3);
                }
            }

            @Override
            public void onCropImage(Uri imageUri) {
                if(index ==1){
                    image1.setImageBitmap(null);
                    Glide.with(RecordSecondActivity.this).load(imageUri).into(image1);
                }else if(index ==2 ){
                    image2.setImageBitmap(null);
                    Glide.with(RecordSecondActivity.this).load(imageUri).into(image2);
                }else{
                    image3.setImageBitmap(null);
                    Glide.with(RecordSecondActivity.this).load(imageUri).into(image3);
                }
            }

            @Override
            public void cropConfig(CropImage.ActivityBuilder builder) {
                // If cropping is used, the crop is a 16:9 rectangle, requested at 960 by 540, with
                // guidelines and multi-touch off.
                builder
                        .setMultiTouchEnabled(false)
                        .setGuidelines(CropImageView.Guidelines.OFF)
                        .setCropShape(CropImageView.CropShape.RECTANGLE)
                        .setRequestedSize(960, 540)
                        .setAspectRatio(16, 9);
            }

            @Override
            public void onPermissionDenied(int requestCode, String[] permissions, int[] grantResults) {
                Toast.makeText(RecordSecondActivity.this, "授权不成功", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * The three actions map to slots: hold to 3, back to 2, position to 1.
     */
    public void selctHoldAction(View view) {
        startChooser(3);
    }

    public void selectBackAction(View view) {
        startChooser(2);
    }

    public void selectPositionAction(View view) {

        startChooser(1);
    }
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Intent intent = new Intent();
            intent.setClass(RecordSecondActivity.this, RecordThridActivity.class);
            startActivity(intent);
        }
    };

    /**
     * Each ImageView must already hold a BitmapDrawable. An unpicked view, or a drawable type
     * Glide uses other than a bitmap, asks for the photos again.
     */
    public void SecondAction(View view) {
        if (!(image1.getDrawable() instanceof BitmapDrawable) || !(image2.getDrawable() instanceof BitmapDrawable)
                || !(image3.getDrawable() instanceof BitmapDrawable)) {
            Toast.makeText(this,"请上传三张照片", Toast.LENGTH_SHORT).show();
            return;
        }

        // The bitmaps are added in the order image1, image2, image3. All three parts use the key
        // "files", so the server gets one repeated field in that order.
        List<Bitmap> bitmaps = new ArrayList<>();
        BitmapDrawable drawable1 = (BitmapDrawable) image1.getDrawable();
        BitmapDrawable drawable2 = (BitmapDrawable) image2.getDrawable();
        BitmapDrawable drawable3 = (BitmapDrawable) image3.getDrawable();
        Bitmap bitmap1 = drawable1.getBitmap();
        Bitmap bitmap2 = drawable2.getBitmap();
        Bitmap bitmap3 = drawable3.getBitmap();
        bitmaps.add(bitmap1);
        bitmaps.add(bitmap2);
        bitmaps.add(bitmap3);

        List<String> filekeys  = new ArrayList<>();
        filekeys.add("files");
        filekeys.add("files");
        filekeys.add("files");
        UserLogin userlogin;
        String strlogjson = SpUtils.getString(this.getApplicationContext(),"yunlinloginmessage",null);
        userlogin = JsonUtil.fromJson(strlogjson,UserLogin.class);
        // Without a stored login nothing is uploaded and no message is shown.
        if(userlogin != null){
            String strHeadValue = userlogin.getAccess_token();
            new YunlinRequest().requestPostFileBackCodeForm(this.getApplicationContext(), null, Tool.requestUrl("account/record/step2"), strHeadValue, bitmaps,filekeys, new YunlinRequest.appYunlinRequestCodeListener() {
                @Override
                public void requestBackData(int responseCode) {
                    // The callback runs on a worker thread, so the Toast is posted to the main thread.
                    if(responseCode!=200){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(RecordSecondActivity.this,"上传失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }else {
                        // handler does not read the what value; any message starts step three.
                        Message msg = new Message();
                        msg.what = 0;
                        handler.sendMessage(msg);
                    }
                }
            });
        }

    }

}

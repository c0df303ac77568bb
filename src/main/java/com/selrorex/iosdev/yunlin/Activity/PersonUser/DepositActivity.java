/*
 * Shows the user's deposit and lets them ask for it back to an account they type in. onCreate
 * finds the views, then calls requestMoney. Its callback passes the raw reply to handler, which
 * keeps the parsed FeeObject in feeobject and fills the amount and message labels. backMoney opens
 * an input dialog and passes any non-empty text to gotoDeposit. gotoDeposit posts that account,
 * the stored amount and a fixed currency to the take-out endpoint, and a 200 reply's text is shown
 * by moneyhandler. Timeouts from either request go to Exceptionhandler, which does nothing with
 * them.
 */
package com.selrorex.iosdev.yunlin.Activity.PersonUser;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.selrorex.iosdev.yunlin.Model.FeeObject;
import com.selrorex.iosdev.yunlin.NetData.UserLogin;
import com.selrorex.iosdev.yunlin.R;
import com.selrorex.iosdev.yunlin.Request.YunlinRequest;
import com.selrorex.iosdev.yunlin.SaveLocal.SpUtils;
import com.selrorex.iosdev.yunlin.Tools.Tool;
import com.kongzue.dialog.listener.InputDialogOkButtonClickListener;
import com.kongzue.dialog.v2.InputDialog;
import com.obreria.wuji.ziruroom.ziru.Entity.JsonUtil;

import java.util.HashMap;
import java.util.Map;

public class DepositActivity extends AppCompatActivity {
    ImageButton backup;
    TextView title;
    TextView moneylabel;
    TextView mydepositlabel;
    FeeObject feeobject;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String message = (String)msg.obj;
            // This parses the raw reply to the fee request, whatever the HTTP code was; an empty
            // reply gives no FeeObject and leaves the labels as they were.
            FeeObject object = JsonUtil.fromJson(message,FeeObject.class);
            if (object == null) {
                return;
            }
            feeobject = object;
            moneylabel.setText(object.getAmount());
            mydepositlabel.setText(object.getMessage());
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler Exceptionhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);


        }
    };

    @SuppressLint("HandlerLeak")
    private Handler moneyhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String message = (String)msg.obj;

            Toast.makeText(getApplicationContext(),message,Toast.LENGTH_LONG).show();

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit);


        backup = findViewById(R.id.backupbutton);
        title = findViewById(R.id.mytitlename);

        moneylabel = findViewById(R.id.moneylabel);
        mydepositlabel = findViewById(R.id.mydepositlabel);


        title.setText("我的押金");

        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });


        // Runs last so that moneylabel and mydepositlabel are already found before handler writes
        // to them.
        requestMoney();
    }


    /**
     * Parses data and sets only the amount label; unlike handler it does not store the result in
     * feeobject, so gotoDeposit does not see it.
     */
    public void feeBack(String data){
        FeeObject object = JsonUtil.fromJson(data,FeeObject.class);
        moneylabel.setText(object.getAmount());
    }


    public void requestMoney(){

        // Reads the saved login JSON from shared preferences and takes its access token, which
        // goes with the request.
        String loginstring = SpUtils.getString(this, "yunlinloginmessage", null);
        UserLogin user = JsonUtil.fromJson(loginstring,UserLogin.class);
        String token = user.getAccess_token();

        String url = Tool.requestUrl("account/mobile/activate/fee");
        YunlinRequest request = new YunlinRequest();

        // GET with null params; the status code is ignored, so every reply body, including error
        // replies, is forwarded to handler.
        request.requestGet(DepositActivity.this, null, url, token, new YunlinRequest.appYunlinRequestListener() {
            @Override
            public void requestBackData(String data, int code) {
                Message message = new Message();
                message.obj = data;
                handler.sendMessage(message);

            }

            @Override
            public void ConnectTimeoutCallBack(Exception e) {

                Message message = new Message();
                Exceptionhandler.sendMessage(message);

            }
        });


    }

    /**
     * 押金退回
     * @param mainaccount 支付宝账户的地址
     */
    public void gotoDeposit(String mainaccount){

        // Same saved-login lookup as requestMoney, giving the token sent with the take-out
        // request.
        String loginstring = SpUtils.getString(this, "yunlinloginmessage", null);
        UserLogin user = JsonUtil.fromJson(loginstring, UserLogin.class);

        String token = user.getAccess_token();

        String url = Tool.requestUrl("account/takeOut");

        YunlinRequest request = new YunlinRequest();

        Map<String, String> params = new HashMap<>();

        params.put("account", mainaccount);
        // feeobject is only set once the fee response reaches handler; a refund entered before
        // that point sends nothing.
        if (feeobject == null) {
            return;
        }
        // The amount is the string from the fee reply, so the request asks for the whole amount
        // the label shows.
        params.put("amount", feeobject.getAmount());
        params.put("currency", "DEPOSIT");

        request.requestPost(DepositActivity.this, params, url ,token , new YunlinRequest.appYunlinRequestListener() {
            @Override
            public void requestBackData(String data, int code) {

                // Replies with any other code are dropped without a message to the user.
                if(code == 200){

                    Message message = new Message();
                    message.obj = data;
                    moneyhandler.sendMessage(message);
                }

            }

            @Override
            public void ConnectTimeoutCallBack(Exception e) {

                Message message = new Message();
                Exceptionhandler.sendMessage(message);
            }
        });

    }

    /**
     * Opens an input dialog titled for an Alipay account; what the user types is sent as the
     * account.
     */
    public void backMoney(View v){


        InputDialog.show(DepositActivity.this, "请输入支付宝账号", null, new InputDialogOkButtonClickListener() {
            @Override
            public void onClick(Dialog v, String inputText) {

                // Only empty input is rejected; the text is not trimmed, so a single space passes
                // and is sent.
                if(inputText.length() > 0){
                    gotoDeposit(inputText);
                }
            }
        });

    }


}

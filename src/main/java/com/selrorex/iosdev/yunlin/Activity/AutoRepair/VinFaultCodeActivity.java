/*
 * Lets the user look up a fault code, either by typing one and calling SearchAction or by tapping
 * one of ten preset buttons handled by submitCodeAction. Both routes open FaultCodeActivity with
 * the code in the "faultcode" extra. initView, called from onCreate, binds the header views, draws
 * the input's border and hides the home button.
 */
package com.selrorex.iosdev.yunlin.Activity.AutoRepair;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrorex.iosdev.yunlin.R;
import com.selrorex.iosdev.yunlin.Tools.UITools;
import com.sdsmdg.tastytoast.TastyToast;

import es.dmoral.toasty.Toasty;

public class VinFaultCodeActivity extends AppCompatActivity
{
    ImageButton backup;
    TextView title;
    EditText vincode;
    ImageView homebtn;
    TextView vintextview;
    LinearLayout vincodeBgview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vinfault);
        initView();
    }

    /**
     * On status 200 it opens FaultCodeActivity with the message text as the code; any other status
     * shows the text in an error toast.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler=new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if(msg.what==200)
            {
                Intent intent=new Intent();
                intent.putExtra("faultcode",msg.obj.toString());
                intent.setClass(VinFaultCodeActivity.this,FaultCodeActivity.class);
                startActivity(intent);
            }
            else {
                TastyToast.makeText(VinFaultCodeActivity.this, "" + msg.obj.toString(), TastyToast.LENGTH_LONG, TastyToast.ERROR);
            }

        }
    };

    /**
     * Toasts the message text without checking any status.
     */
    @SuppressLint("HandlerLeak")
    private Handler Exceptionhandler=new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            TastyToast.makeText(VinFaultCodeActivity.this,""+msg.obj.toString(), TastyToast.LENGTH_LONG, TastyToast.ERROR);
        }
    };

    @SuppressLint("WrongConstant")
    public void SearchAction(View view)
    {
        // Only an empty field is rejected; whitespace counts as text, and the text is passed on
        // untrimmed, so " P0301 " arrives with its spaces.
        if(vincode.getText().length()==0)
        {
            Toasty.error(VinFaultCodeActivity.this, getResources().getString(R.string.fault_code_null_alert), Toast.LENGTH_LONG).show();
        }
        else
        {
            submitAction(vincode.getText().toString());
        }
    }
    /**
     * Shared by both entry routes, this sends the code exactly as given, with no format check.
     */
    public void submitAction(String vinstr)
    {
        Intent intent=new Intent();
        intent.putExtra("faultcode",vinstr);
        intent.setClass(VinFaultCodeActivity.this,FaultCodeActivity.class);
        startActivity(intent);
    }
    public void submitCodeAction(View view)
    {
        // Each preset button id maps to one fixed code, so vinbutton3 sends "P0301"; an id not
        // listed falls to default and opens nothing.
        switch (view.getId())
        {
            case R.id.vinbutton1:
                submitAction("P0001");
                break;
            case R.id.vinbutton2:
                submitAction("P0002");
                break;
            case R.id.vinbutton3:
                submitAction("P0301");
                break;
            case R.id.vinbutton4:
                submitAction("P0017");
                break;
            case R.id.vinbutton5:
                submitAction("P0311");
                break;
            case R.id.vinbutton6:
                submitAction("P0012");
                break;
            case R.id.vinbutton7:
                submitAction("P0019");
                break;
            case R.id.vinbutton8:
                submitAction("P0102");
                break;
            case R.id.vinbutton9:
                submitAction("P0032");
                break;
            case R.id.vinbutton10:
                submitAction("P0302");
                break;
            default:
                break;
        }
    }

    public void initView()
    {
        backup=findViewById(R.id.backupbutton);
        title=findViewById(R.id.mytitlename);
        vincode=findViewById(R.id.vincode);
        vintextview=findViewById(R.id.vintextview);
        vincodeBgview=findViewById(R.id.vincode_bg);
        // The 20 dp value is converted to pixels for the device's density before it is passed
        // along with the white and grey colours.
        UITools.setConsBorder(vincodeBgview, UITools.dip2px(this,20), Color.WHITE,2,0xff999999);
        homebtn=findViewById(R.id.homebtn);
        // The home button is hidden on this screen; only the back button in the header is wired.
        homebtn.setVisibility(View.GONE);
        title.setText("故障码查询");
        backup.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                VinFaultCodeActivity.this.finish();
            }
        });
    }

}

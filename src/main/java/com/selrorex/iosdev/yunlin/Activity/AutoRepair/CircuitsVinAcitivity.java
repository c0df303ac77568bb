/*
 * A VIN entry screen: the user types a VIN, and SearchAction checks its length and opens
 * VinAnalysisActivity with the code as the "vincode" extra. It takes a View parameter, the form a
 * layout onClick attribute requires. handler either opens FaultCodeActivity with msg.obj as the
 * "faultcode" extra when what is 200, or shows msg.obj as an error toast. Exceptionhandler only
 * shows an error toast.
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

import com.selrorex.iosdev.yunlin.R;
import com.selrorex.iosdev.yunlin.Tools.UITools;
import com.sdsmdg.tastytoast.TastyToast;

public class CircuitsVinAcitivity extends AppCompatActivity {

  EditText vincode;
  LinearLayout vincodeBgview;
  TextView vintextview;

  ImageButton backup;
  TextView title;
  ImageView homebtn;

  int position;

  @SuppressLint("HandlerLeak")
   public Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (msg.what==200){
        Intent intent=new Intent();
        intent.putExtra("faultcode",msg.obj.toString());
        intent.setClass(CircuitsVinAcitivity.this,FaultCodeActivity.class);
        startActivity(intent);
      }else{
        TastyToast.makeText(CircuitsVinAcitivity.this, msg.obj.toString() + "", TastyToast.LENGTH_LONG,
                TastyToast.ERROR);
      }
    }
  };

  @SuppressLint("HandlerLeak")
  private Handler Exceptionhandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      TastyToast.makeText(CircuitsVinAcitivity.this, msg.obj.toString() + "", TastyToast.LENGTH_LONG,
              TastyToast.ERROR);
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.circuits_vin_code);
    initView();
  }

  /**
   * The checks run in order: empty input shows the hint warning, and input shorter than 17
   * characters shows the 17-character alert. For example, "LSV123" (6 characters) stops at the
   * second check. Input of 17 or more characters passes.
   */
  public void SearchAction(View view){
    if (vincode.getText().length()==0){
      TastyToast.makeText(CircuitsVinAcitivity.this, getResources().getString(R.string.autorepair_vinsearch_hint) + "", TastyToast.LENGTH_LONG,
              TastyToast.WARNING);
      return;
    }
    if (vincode.getText().length()<17){
      TastyToast.makeText(CircuitsVinAcitivity.this, getResources().getString(R.string.autorepair_vinsearch_alert_17) + "", TastyToast.LENGTH_LONG,
              TastyToast.WARNING);
      return;
    }

    Intent intent=new Intent();
    intent.putExtra("vincode",vincode.getText().toString());
    intent.setClass(CircuitsVinAcitivity.this,VinAnalysisActivity.class);
    startActivity(intent);


  }
  public void initView(){
    backup = findViewById(R.id.backupbutton);
    title = findViewById(R.id.mytitlename);
    homebtn = findViewById(R.id.homebtn);
    // This screen hides the home button and keeps only back navigation.
    homebtn.setVisibility(View.GONE);

    vincode = findViewById(R.id.vincode);
    vincodeBgview = findViewById(R.id.vincode_bg);
    // The 20 dp value is converted to pixels with dip2px before it is passed to setConsBorder, so
    // the border scales with screen density.
    UITools.setConsBorder(vincodeBgview,
            UITools.dip2px(CircuitsVinAcitivity.this, 20.0F), Color.WHITE, 2,
            0xFF999999);
    vintextview= findViewById(R.id.vintextview);

    title.setText("VIN解析");
    backup.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }
}

/*
 * Displays a successful pin query: the pin, model name and VIN from the PinQueryOrder JSON in the
 * pinquery extra. When the parsed order has no model name or no VIN, the carName or carVIN extra
 * is shown in its place.
 */
package com.selrorex.iosdev.yunlin.Activity.LockSmith;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrorex.iosdev.yunlin.Model.PinQueryOrder;
import com.selrorex.iosdev.yunlin.R;
import com.obreria.wuji.ziruroom.ziru.Entity.JsonUtil;

public class PinSearchSuccessAct extends AppCompatActivity {
    ImageButton backup;
    TextView title;
    TextView pincodetextview;
    TextView chexingtextview;
    TextView chejiahaotextview;
    ImageView homebtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_success);
        initView();
        Intent intent = getIntent();
        String pinsearch = intent.getStringExtra("pinquery");
        String carName = intent.getStringExtra("carName");
        String carvin = intent.getStringExtra("carVIN");
        Log.i("jackjiao","PinSearchSuccessAct--->onCreate--->pinsearchobject:"+pinsearch+"-->carName:"+carName+"--->carVIN:"+carvin);
        // The pinquery extra must parse to an order, since getPin is called on the result without
        // a check.
        PinQueryOrder pinQueryOrder = JsonUtil.fromJson(pinsearch,PinQueryOrder.class);
        pincodetextview.setText(pinQueryOrder.getPin());
        // The fallback applies only to null: an empty model name from the JSON is still shown, so
        // "" wins over carName.
        if (pinQueryOrder.getCarModelName()!=null)
            chexingtextview.setText(pinQueryOrder.getCarModelName());
        else
            chexingtextview.setText(carName);
        if (pinQueryOrder.getVin()!=null)
        chejiahaotextview.setText(pinQueryOrder.getVin());
        else
            chejiahaotextview.setText(carvin);
    }
    public void initView(){
        backup = findViewById(R.id.backupbutton);
        title = findViewById(R.id.mytitlename);
        chexingtextview = findViewById(R.id.chexingtextview);
        chejiahaotextview = findViewById(R.id.chejiahaotextview);
        pincodetextview = findViewById(R.id.pincodetextview);
        title.setText("查询成功");
        homebtn = findViewById(R.id.homebtn);
        // The home button is hidden on this screen, leaving the back button to close it.
        homebtn.setVisibility(View.GONE);
        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}

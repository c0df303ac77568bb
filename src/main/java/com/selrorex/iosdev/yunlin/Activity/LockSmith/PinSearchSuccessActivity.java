/*
 * Shows the outcome of a successful PIN lookup. onCreate binds the views through initView and then
 * reads the "pinquery", "pincarobject" and "vin" string extras. It parses the first two from JSON
 * into PinQuery and PinCarModel and writes the PIN, the car name and the raw VIN into three text
 * views. The back button only finishes the screen.
 */
package com.selrorex.iosdev.yunlin.Activity.LockSmith;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrorex.iosdev.yunlin.Model.PinQuery;
import com.selrorex.iosdev.yunlin.NetData.PinCarModel;
import com.selrorex.iosdev.yunlin.R;
import com.obreria.wuji.ziruroom.ziru.Entity.JsonUtil;

public class PinSearchSuccessActivity extends AppCompatActivity{
    ImageButton backup;
    TextView title,chexingtextview,chejiahaotextview,pincodetextview;
    ImageView homebtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_success);
        // initView has to run first because it assigns the text view fields that the setText calls
        // below use.
        initView();
        Intent intent = getIntent();
        String pinqueryjson = intent.getStringExtra("pinquery");
        String pincar = intent.getStringExtra("pincarobject");
        String vinnum = intent.getStringExtra("vin");
        // Both parsed objects are used right away without a check, so both extras must carry valid
        // JSON for their types.
        PinQuery pinqueryobject = JsonUtil.fromJson(pinqueryjson,PinQuery.class);
        PinCarModel pincarobject = JsonUtil.fromJson(pincar,PinCarModel.class);
        pincodetextview.setText(pinqueryobject.getPin());
        chexingtextview.setText(pincarobject.getName());
        chejiahaotextview.setText(vinnum);
    }
    public void initView(){
        backup = findViewById(R.id.backupbutton);
        title = findViewById(R.id.mytitlename);
        chexingtextview = findViewById(R.id.chexingtextview);
        chejiahaotextview = findViewById(R.id.chejiahaotextview);
        pincodetextview = findViewById(R.id.pincodetextview);
        title.setText("查询成功");
        homebtn = findViewById(R.id.homebtn);
        // The home button is hidden here, so only the back button is offered.
        homebtn.setVisibility(View.GONE);
        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PinSearchSuccessActivity.this.finish();
            }
        });
    }
}

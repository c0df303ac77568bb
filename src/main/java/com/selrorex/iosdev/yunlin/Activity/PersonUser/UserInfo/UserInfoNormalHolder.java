/*
 * Binds one plain profile row: the title comes from the row position, and the subtitle is taken
 * from the account by matching that position against EnumDefine constants. The adapter gives each
 * position its own view type, so a holder is only reused for the same row. A row that matches no
 * branch therefore keeps its earlier subtitle.
 */
package com.selrorex.iosdev.yunlin.Activity.PersonUser.UserInfo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selrorex.iosdev.yunlin.NetData.AccountObject;
import com.selrorex.iosdev.yunlin.NetData.UserInfo;
import com.selrorex.iosdev.yunlin.R;
import com.selrorex.iosdev.yunlin.Tools.DateCovert;
import com.selrorex.iosdev.yunlin.Tools.EnumDefine;

public class UserInfoNormalHolder  extends RecyclerView.ViewHolder {
    private Context mContext;
    TextView title ;
    TextView subtitle ;
    public UserInfoNormalHolder(View view,Context context) {
        super(view);
        mContext  =  context;
        title = view.findViewById(R.id.title);
        subtitle = view.findViewById(R.id.subtitle);
    }


    public void bind(int position, AccountObject accountObject){
        // The title is set before the null check, so rows are labelled even before the account
        // loads.
        title.setText(EnumDefine.itemTitle(position));
            if (accountObject == null)
                return;
            UserInfo userInfo = accountObject.getUserInfo();
            if (position == EnumDefine.UserName){
                // A missing real name falls back to the cellphone number, so the name row and the
                // phone row can show the same text.
                if (userInfo.getRealName() !=null){
                    subtitle.setText(userInfo.getRealName());
                }else {
                    subtitle.setText(accountObject.getCellphone());
                }

            }else if (position == EnumDefine.DogNumber){
                subtitle.setText(accountObject.getUkeyNumber());
            }else if (position == EnumDefine.MemberStatus || position == EnumDefine.CurStatus){
                // Both status rows show the same status string.
                subtitle.setText(userInfo.getStatusStr());
            }else if (position == EnumDefine.ContactUser){
                subtitle.setText(userInfo.getNickname());
            }else if (position == EnumDefine.PhoneNum){
                subtitle.setText(accountObject.getCellphone());
            }else if (position == EnumDefine.RegistDate){
                // The numeric timestamp is turned into a string and formatted as year-month-day
                // hours:minutes:seconds.
                String date = DateCovert.timeStamp2Date(""+accountObject.getCreated(), "yyyy-MM-dd HH:mm:ss");
                subtitle.setText(date);
            }else if (position == EnumDefine.RecordOutDate){
                String date = DateCovert.timeStamp2Date(""+accountObject.getUkeyActivateTime(), "yyyy-MM-dd HH:mm:ss");
                subtitle.setText(date);
            }else if (position == EnumDefine.CurVersion){
                subtitle.setText(accountObject.getUKeyVersionStr());
            }


    }
}

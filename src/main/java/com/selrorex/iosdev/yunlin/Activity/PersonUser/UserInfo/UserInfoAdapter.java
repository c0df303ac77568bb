/*
 * Feeds the user profile list with a fixed set of rows, one view type per position, and chooses
 * the icon, header or plain holder by comparing that position with EnumDefine constants. The
 * activity sets accountObject, localImgUri and clickLinster directly and then calls a notify
 * method. Binding reads those fields every time, so a refresh needs only a notify.
 */
package com.selrorex.iosdev.yunlin.Activity.PersonUser.UserInfo;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.selrorex.iosdev.yunlin.NetData.AccountObject;
import com.selrorex.iosdev.yunlin.R;
import com.selrorex.iosdev.yunlin.Tools.EnumDefine;
import com.selrorex.iosdev.yunlin.Tools.InterfaceDefine;

public class UserInfoAdapter extends RecyclerView.Adapter{
    private Context mContext;
    AccountObject accountObject;
    /**
     * Passed to the icon holder on every bind, so a replaced listener takes effect the next time
     * that row is bound.
     */
    public InterfaceDefine.DefaultClickLinster clickLinster;
    Uri localImgUri;
    public UserInfoAdapter(Context context){
        mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (viewType == EnumDefine.UserIcon){
            return new UserInfoIconHolder(inflater.inflate(R.layout.user_info_icon,parent,false),mContext);
        }else if (viewType == EnumDefine.RecordInfomation){
            return new UserInfoHeadHolder(inflater.inflate(R.layout.user_info_head,parent,false),mContext);
        }else {
            return new UserInfoNormalHolder(inflater.inflate(R.layout.user_info_normal,parent,false),mContext);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserInfoIconHolder){
            UserInfoIconHolder iconHolder = (UserInfoIconHolder)holder;
            iconHolder.clickLinster = clickLinster;
            // Until the account has loaded, the icon row gets no image, even if a local picture
            // has already been chosen.
            if (accountObject!= null) {
                iconHolder.bind(accountObject.getUserInfo().getAvatar(),localImgUri);
            }

        }else if (holder instanceof UserInfoNormalHolder){
            UserInfoNormalHolder normalHolder = (UserInfoNormalHolder) holder;
            // Plain rows are bound even when the account is null, so their titles still appear.
            normalHolder.bind(position,accountObject);
        }
    }

    // fixed number of profile rows; each position is its own view type
    @Override
    public int getItemCount() {
        return 11;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }



}

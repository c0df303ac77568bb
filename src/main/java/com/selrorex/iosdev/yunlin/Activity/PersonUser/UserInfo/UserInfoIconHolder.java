/*
 * Shows the avatar row and passes taps on its background view to the shared click listener. The
 * adapter assigns clickLinster before each bind, then passes the remote avatar path and any local
 * picture Uri, and Glide loads the result into the head image.
 */
package com.selrorex.iosdev.yunlin.Activity.PersonUser.UserInfo;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.selrorex.iosdev.yunlin.R;
import com.selrorex.iosdev.yunlin.Tools.InterfaceDefine;
import com.selrorex.iosdev.yunlin.Tools.Tool;

public class UserInfoIconHolder extends RecyclerView.ViewHolder {
    private Context mContext;
    ImageView headIcon;
    RelativeLayout Rlayout_bgview;
    public InterfaceDefine.DefaultClickLinster clickLinster;
    public UserInfoIconHolder(View view, Context context) {
        super(view);
        mContext = context;

        headIcon = view.findViewById(R.id.headimage);
        Rlayout_bgview = view.findViewById(R.id.bgview);

        // The listener reads clickLinster at tap time, not at construction, so it uses the one the
        // adapter assigns after creating the holder. A tap before that assignment does nothing.
        Rlayout_bgview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickLinster!=null){
                    clickLinster.onClick();
                }
            }
        });
    }

    public void selectImage(){
        if (clickLinster!=null){
            clickLinster.onClick();
        }
    }

    public void bind(String url,Uri uri){

        // a locally picked image takes precedence over the remote avatar
        if (uri!=null){
            Glide.with(mContext).load(uri).into(headIcon);
        }else {
            // The stored avatar path goes through Tool.imageUrl before Glide loads it.
            String imageurl = Tool.imageUrl(url);
            Glide.with(mContext).load(imageurl).into(headIcon);
        }
    }
}

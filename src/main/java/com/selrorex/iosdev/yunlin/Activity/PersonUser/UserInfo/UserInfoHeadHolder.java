/*
 * Holds the record-information header row, keeping only the context, with no bind step, so its
 * layout shows as inflated.
 */
package com.selrorex.iosdev.yunlin.Activity.PersonUser.UserInfo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class UserInfoHeadHolder  extends RecyclerView.ViewHolder {
    private Context mContext;
    public UserInfoHeadHolder(View view,Context context) {
        super(view);
        mContext = context;
    }
}

package com.selrorex.iosdev.yunlin.NetWork;

import android.content.Context;

import com.obreria.wuji.ziruroom.ziru.Entity.JsonUtil;
import com.selrorex.iosdev.yunlin.NetData.AccountObject;
import com.selrorex.iosdev.yunlin.SaveLocal.SpUtils;

/**
 * 本地保存的账户信息（"localuserrecord"）
 */
public class UserInfoManager {

    /**
     * Stores the reply text as given. getAccountObject reads the same "localuserrecord" key, so
     * the two must keep one key.
     */
    public static void saveAccountObject(Context context, String json) {
        SpUtils.putString(context, "localuserrecord", json);
    }

    public static AccountObject getAccountObject(Context context) {
        return JsonUtil.fromJson(SpUtils.getString(context, "localuserrecord", null), AccountObject.class);
    }
}

package com.selrorex.iosdev.yunlin.NetWork;

import android.content.Context;

import com.obreria.wuji.ziruroom.ziru.Entity.JsonUtil;
import com.selrorex.iosdev.yunlin.NetData.UserLogin;
import com.selrorex.iosdev.yunlin.Request.YunlinRequest;
import com.selrorex.iosdev.yunlin.SaveLocal.SpUtils;
import com.selrorex.iosdev.yunlin.Tools.Tool;

/**
 * 获取当前用户的账户信息（GET account）
 */
public class AccountManager {

    public interface fetchUserDoneLinster {
        void fetchUserDone(String object);
    }

    /**
     * Does nothing when no login record is stored: neither the request nor the listener runs.
     */
    public static void fetchUser(final Context context, final fetchUserDoneLinster listener) {
        UserLogin userLogin = JsonUtil.fromJson(SpUtils.getString(context, "yunlinloginmessage", null), UserLogin.class);
        if (userLogin == null) {
            return;
        }
        new YunlinRequest().requestGet(context, null, Tool.requestUrl("account"), userLogin.getAccess_token(), new YunlinRequest.appYunlinRequestListener() {
            @Override
            public void requestBackData(String result, int code) {
                // Only a 200 reply is saved and passed on. Other codes and timeouts never reach
                // the listener, so a caller waiting on it hears nothing.
                if (code == 200) {
                    UserInfoManager.saveAccountObject(context, result);
                    listener.fetchUserDone(result);
                }
            }

            @Override
            public void ConnectTimeoutCallBack(Exception e) {
                // A timeout is only printed. The stored account record stays as it was.
                e.printStackTrace();
            }
        });
    }
}

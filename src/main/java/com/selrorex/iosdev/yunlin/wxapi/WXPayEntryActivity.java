/*
 * Receives the result of a payment made through the WeChat SDK, shows it as a toast, and passes it
 * on to the rest of the app. The SDK handler chosen in onCreate reads the starting intent and
 * calls back onReq or onResp. onResp maps the error code to a message, sends the whole response as
 * a Bundle in a local broadcast, then closes the activity.
 */
package com.selrorex.iosdev.yunlin.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.selrorex.iosdev.yunlin.App;
import com.selrorex.iosdev.yunlin.Tools.Tool;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

	private static final String TAG = "WXPayEntryActivity";
	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("applog","WXPayEntryActivity--->onCreate");
		// The handler is registered in onCreate, so it only receives the result carried by the
		// intent that started this activity. Tool.isUserPayAppid names the app id of the request.
		api = Tool.isUserPayAppid ? App.payWxApi : App.shareWxApi;
        api.handleIntent(getIntent(), this);
    }

	@Override
	public void onReq(BaseReq req) {
		// Incoming requests are only logged.
		Log.i("applog","WXPayEntryActivity-->onReq-->BaseReq.getType = " + req.getType());
	}

	@Override
	public void onResp(BaseResp baseresp) {
		String result;
		Toast.makeText(this, "baseresp.getType = " + baseresp.getType(), Toast.LENGTH_SHORT).show();
		Log.i("applog","WXPayEntryActivity-->onResp-->baseresp.getType = " + baseresp.getType());
		// Codes not listed here, including the SDK's other error codes, take the default text.
		switch (baseresp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				result = "支付成功";
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				result = "错误取消";
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				result = "延时操作";
				break;
			case BaseResp.ErrCode.ERR_UNSUPPORT:
				result = "不支持";
				break;
			default:
				result = "不明错误";
				break;
		}
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
		Bundle bundle = new Bundle();
		// toBundle writes the response's fields into the bundle, so a receiver can rebuild the
		// response from the broadcast extras.
		baseresp.toBundle(bundle);
		// A LocalBroadcastManager broadcast reaches only receivers registered in this process for
		// the action Tool.wxRespNotifi.
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(Tool.wxRespNotifi)
				.putExtra(Tool.wxResp, bundle).putExtra(Tool.wxRespType, baseresp.getType()));
		// Finishing after the broadcast leaves no empty screen behind once the result has been
		// passed on.
		finish();
	}
}

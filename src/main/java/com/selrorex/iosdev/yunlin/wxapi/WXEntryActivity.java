package com.selrorex.iosdev.yunlin.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.selrorex.iosdev.yunlin.App;
import com.selrorex.iosdev.yunlin.Tools.Tool;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信登录授权与分享的回调：把结果以本地广播 Tool.wxRespNotifi 交给等待的页面
 */
public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tool.isUserPayAppid names the app id that made the request.
		(Tool.isUserPayAppid ? App.payWxApi : App.shareWxApi).handleIntent(getIntent(), this);
		// Finishes right after handling the intent, so this activity shows no screen of its own.
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
		Log.i("applog", "WXEntryActivity-->onReq-->BaseReq.getType = " + req.getType());
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.i("applog", "WXEntryActivity-->onResp-->type:" + resp.getType() + "-->errCode:" + resp.errCode);
		Bundle bundle = new Bundle();
		// The whole response goes into a Bundle so receivers can rebuild it. wxRespType lets a
		// receiver tell response types apart without unpacking the bundle.
		resp.toBundle(bundle);
		// A local broadcast reaches only receivers in this app that are registered for
		// Tool.wxRespNotifi.
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(Tool.wxRespNotifi)
				.putExtra(Tool.wxResp, bundle).putExtra(Tool.wxRespType, resp.getType()));
	}
}

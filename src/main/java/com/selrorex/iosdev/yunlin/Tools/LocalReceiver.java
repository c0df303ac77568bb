/*
 * A broadcast receiver that forwards each received Intent to its public callBack field, set by its
 * owner; while that field is null, broadcasts are ignored.
 */
package com.selrorex.iosdev.yunlin.Tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LocalReceiver extends BroadcastReceiver {
	public  interface ReceiverLocalCallBack{
		public void receiveLocal(Intent intent);
	}
	public ReceiverLocalCallBack callBack;

	@Override
	public void onReceive(Context context, Intent intent) {
		if(callBack!=null){
			callBack.receiveLocal(intent);
		}
	}

}

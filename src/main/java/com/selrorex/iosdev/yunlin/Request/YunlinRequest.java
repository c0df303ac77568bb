/*
 * Sends the app's HTTP requests on background threads and keeps one SignalR push connection open.
 * Each public request method first stores its callback in a field, then builds a worker Thread
 * subclass that copies that callback, and submits the worker to a shared static pool. Each worker
 * calls OkHttpUtils and then does one of three things. It passes the body and a code to the
 * callback. If the token has expired (a 401 status, or a body containing "Access token expired"),
 * it signs in again with the stored phone and password, reads the new token back from SpUtils key
 * yunlinloginmessage and retries once. If that sign-in fails, it opens LoginActivity. SignalR
 * connects and stops run in submission order on their own single-thread executor, and doSaveBmp
 * writes bytes into the app's files directory without any callback.
 */
package com.selrorex.iosdev.yunlin.Request;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.selrorex.iosdev.yunlin.Main.LoginActivity;
import com.selrorex.iosdev.yunlin.NetData.UserLogin;
import com.selrorex.iosdev.yunlin.SaveLocal.SpUtils;
import com.selrorex.iosdev.yunlin.Tools.Tool;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.tencent.bugly.crashreport.CrashReport;
import com.obreria.wuji.ziruroom.ziru.Entity.JsonUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.github.signalr4j.client.ConnectionState;
import com.github.signalr4j.client.ErrorCallback;
import com.github.signalr4j.client.LogLevel;
import com.github.signalr4j.client.Logger;
import com.github.signalr4j.client.MessageReceivedHandler;
import com.github.signalr4j.client.StateChangedCallback;
import com.github.signalr4j.client.hubs.HubConnection;
import com.github.signalr4j.client.hubs.HubProxy;
import com.github.signalr4j.client.hubs.SubscriptionHandler1;

import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * http请求模块
 */
public class YunlinRequest {
	/**
	 * The listener of the next callback-style request. Each request method sets it before it
	 * makes its worker, and the worker keeps its own copy, so with several requests in flight on
	 * one instance every result goes to its own caller.
	 */
	private appYunlinRequestListener listener;
	/**
	 * Only getStreamThread reads this, keeping its own copy as for listener.
	 */
	private appYunlinRequestStreamListener streamlistener;
	/**
	 * Read by postFormBackCodeThread and postFileFormCodeThread when they are constructed, so
	 * requestPostFormBackCode and requestPostFileBackCodeForm assign it just before building them;
	 * the getter and setter expose this same field.
	 */
	private appYunlinRequestCodeListener codelistener;

	/**
	 * get请求
	 *
	 * @param map  get参数
	 * @param urlString 请求路由
	 * @param accesstoken 访问token
	 * @param listener 多线程请求后的回调函数，异步
	 */
	public void requestGet(Context context, final Map<String,String> map, final String urlString, final String accesstoken, appYunlinRequestListener listener){
		// Assigned before the worker is built because getThread copies the field in its
		// initializer. The call returns at once, and the result arrives later on a pool thread.
		this.listener=listener;
		getThread get=new getThread(context,map, urlString, accesstoken);
		// submit treats the Thread only as a Runnable: it is never started as a thread of its own,
		// so run executes on one of the shared cached pool's threads.
		executorService.submit(get);
	}

	/**
	 * get请求，返回字节数据
	 *
	 * @param map  get参数
	 * @param urlString 请求路由
	 * @param accesstoken 访问token
	 * @param streamlistener 多线程请求后的回调函数，异步
	 */
	public void requestGetStream(Context context, final Map<String,String> map, final String urlString, final String accesstoken, final appYunlinRequestStreamListener streamlistener){
		// Only the stream listener is set and this.listener is left alone; getStreamThread's
		// failures are only reported, so they reach no callback at all.
		this.streamlistener=streamlistener;
		// getStreamThread takes the map last, unlike getThread, which takes it before the URL.
		getStreamThread get=new getStreamThread(context,urlString, accesstoken,map);
		executorService.submit(get);
	}

	/**
	 * post请求JSON对象
	 *
	 * @param jsonString JSON字符串
	 * @param urlString 请求路由
	 * @param accesstoken 访问token
	 * @param listener 多线程请求后的回调函数，异步
	 */
	public void requestPostByJsonString(Context context, final String jsonString, final String urlString, final String accesstoken, appYunlinRequestListener listener){
		// jsonString is sent exactly as given. Expiry is found by searching the body text, and a
		// normal result is reported with code 0, not an HTTP status.
		this.listener=listener;
		postStringThread postStringThread=new postStringThread(jsonString,urlString, accesstoken,context);
		executorService.submit(postStringThread);
	}

	/**
	 * Same raw JSON body as requestPostByJsonString, but postPinCalculateThread judges the reply
	 * by status through postAuthS, so the callback gets 200 or the parsed status instead of 0.
	 */
	public void requestPostPinCalculate(Context context, final String jsonString, final String urlString, final String accesstoken, appYunlinRequestListener listener){
		this.listener=listener;
		postPinCalculateThread postStringThread=new postPinCalculateThread(jsonString,urlString, accesstoken,context);
		executorService.submit(postStringThread);
	}

	/**
	 * post请求
	 *
	 * @param map post参数
	 * @param urlString 请求路由
	 * @param accesstoken 访问token
	 * @param listener 多线程请求后的回调函数，异步
	 */
	public void requestPost(Context context,final Map<String,String> map,final String urlString,final String accesstoken,appYunlinRequestListener listener){
		// postThread turns the map into a JSON object before sending, and the callback gets 200 or
		// the parsed HTTP status.
		this.listener=listener;
		postThread postThread=new postThread(context,map, urlString, accesstoken);
		executorService.submit(postThread);
	}

	/**
	 * 登陆
	 * @param map  post参数
	 * @param urlString  请求路由
	 * @param accesstoken  访问token
	 * @param listener  回调函数，异步
	 */
	public void requestLoginPost(Context context,final Map<String,String> map,final String urlString,final String accesstoken,appYunlinRequestListener listener){
		// postLoginThread still sends accesstoken, and it follows the same 401 sign-in-and-retry
		// path as postThread, using the stored phone and password.
		this.listener=listener;
		postLoginThread postThread=new postLoginThread(context,map, urlString, accesstoken);
		executorService.submit(postThread);
	}

	public void requestPinCalPost(Context context,final Map<String,String> map,final String urlString,final String accesstoken,appYunlinRequestListener listener){
		// postPinCalThread sends the map as JSON through postPinCalAuth, detects expiry from the
		// body text and reports code 0.
		this.listener=listener;
		postPinCalThread postThread=new postPinCalThread(context,map, urlString, accesstoken);
		executorService.submit(postThread);
	}

	/**
	 * The call goes through postPinCalAuthS and is judged by status code. After a 401 and a
	 * successful re-login, it is retried once with the same params.
	 */
	public void requestPinCalSPost(Context context,final Map<String,String> map,final String urlString,final String accesstoken,appYunlinRequestListener listener){
		this.listener=listener;
		postPinCalSThread postThread=new postPinCalSThread(context,map, urlString, accesstoken);
		executorService.submit(postThread);
	}

	/**
	 * 【表单模式】post请求，返回代码
	 *
	 * @param map post参数
	 * @param urlString  请求路由
	 * @param accesstoken  访问token
	 * @param listener  多线程请求后的回调函数，异步
	 */
	public void requestPostFormBackCode(Context context,final Map<String,String> map,final String urlString,final String accesstoken,appYunlinRequestCodeListener listener){
		// Only a status code reaches codelistener. Exceptions in this worker go instead to the
		// appYunlinRequestListener in this.listener as copied at construction, because the code
		// listener has no error method.
		this.codelistener=listener;
		postFormBackCodeThread postFormThread=new postFormBackCodeThread(context,map, urlString, accesstoken);
		executorService.submit(postFormThread);
	}

	/**
	 * postFormThread sends the whole map as one form field named data that holds its JSON text,
	 * not one field per entry as requestPostFormBackCode does.
	 */
	public void requestPostForm(Context context,final Map<String,String> map,final String urlString,final String accesstoken,appYunlinRequestListener listener){
		this.listener=listener;
		postFormThread postFormThread=new postFormThread(context,map, urlString, accesstoken);
		executorService.submit(postFormThread);
	}

	/**
	 *【表单模式】文件表单提交
	 * @param map   表单文字参数
	 * @param urlString   请求路由
	 * @param accesstoken   访问token
	 * @param files   需要上传的文件列表
	 * @param names   文件（图片）名
	 * @param listener     回调函数，异步
	 */
	public void requestPostFileBackCodeForm(Context context, final Map<String,String> map, final String urlString, final String accesstoken,
											List<Bitmap>files, List<String>names, appYunlinRequestCodeListener listener){
		// Exceptions in postFileFormCodeThread are only reported to CrashReport, so no callback
		// fires for them.
		this.codelistener=listener;
		postFileFormCodeThread postFileFormCodeThread=new postFileFormCodeThread(context,urlString, accesstoken,map,files,names);
		executorService.submit(postFileFormCodeThread);
	}

	/**
	 * 【表单模式】文件表单提交
	 * @param map   表单文字参数
	 * @param urlString  请求路由
	 * @param accesstoken  访问token
	 * @param files   需要上传的文件列表
	 * @param names   文件（图片）名
	 * @param listener     回调函数，异步
	 */
	public void requestPostFileForm(Context context, final Map<String,String> map, final String urlString, final String accesstoken,
									List<Bitmap>files, List<String>names, appYunlinRequestListener listener){
		// The callback gets the response body with code 0; an expired token is found by searching
		// the body text, not by a 401 status.
		this.listener=listener;
		postFileFormThread postFileThread=new postFileFormThread(context,map, urlString, accesstoken,files,names);
		executorService.submit(postFileThread);
	}

	/**
	 * 将数据保存到应用私有目录下的文件中（已存在则不覆盖）
	 * @param context
	 * @param bmpdata
	 * @param id
	 * @param suffix
	 */
	public void doSaveBmp(Context context, final byte[] bmpdata, final String id, final String suffix)  {
		// There is no callback, so the caller cannot learn when or whether the write finished.
		// With id "12" and suffix ".pdf", the file is getFilesDir()/yunling/pdf/12.pdf.
		doSaveBmpThread SaveBmpThread=new doSaveBmpThread(context,bmpdata,id,suffix);
		executorService.submit(SaveBmpThread);
	}

	/**
	 * 微信登陆
	 * @param context
	 * @param map
	 * @param urlString
	 * @param accesstoken
	 * @param listener
	 */
	public void requestWeChatPost(Context context, final Map<String,String> map, final String urlString, final String accesstoken, appYunlinRequestListener listener){
		// postWeChatThread signs in again through loginAgain, which locks only this instance, not
		// the class lock that most other workers hold while refreshing.
		this.listener=listener;
		postWeChatThread postWeChatThread=new postWeChatThread(context,map, urlString, accesstoken);
		executorService.submit(postWeChatThread);
	}

	public void requestBindWXPost(Context context, final Map<String,String> map, final String urlString, final String accesstoken, appYunlinRequestListener listener){
		// The callback carries the HTTP status; after a 401 and a new sign-in, it gets the retry's
		// own parsed status, not a fixed 200.
		this.listener=listener;
		postBindWXThread postBindWXThread=new postBindWXThread(context,map, urlString, accesstoken);
		executorService.submit(postBindWXThread);
	}


	public void requestChangePwdPatch(Context context, final Map<String,String> map, final String urlString, final String accesstoken, appYunlinRequestListener listener){
		// This path has no token-expiry handling: whatever body comes back goes to the callback
		// with code 0.
		this.listener=listener;
		patchChangePwdThread patchChangePwdThread=new patchChangePwdThread(context,map, urlString, accesstoken);
		executorService.submit(patchChangePwdThread);
	}

	public void requestPostResetPwd(Context context, final Map<String,String> map, final String urlString, final String accesstoken, appYunlinRequestListener listener){
		// Like the password change, there is no expiry check: the body is delivered with code 0.
		this.listener=listener;
		postResetPwdThread postResetPwdThread=new postResetPwdThread(context,map, urlString, accesstoken);
		executorService.submit(postResetPwdThread);
	}

	public void requestEvaluatePost(Context context, final Map<String,String> map, final String urlString, final String accesstoken, appYunlinRequestListener listener){
		// No expiry check: every body, even an empty one, reaches the callback with code 0.
		this.listener=listener;
		postEvaluateThread postEvaluateThread=new postEvaluateThread(context,map, urlString, accesstoken);
		executorService.submit(postEvaluateThread);
	}

	// SignalR连接使用的单线程池
	private static final ExecutorService exeSignalRService = Executors.newSingleThreadExecutor();
	// 当前的SignalR连接，只在exeSignalRService线程中使用
	private static HubConnection hubConnection;

	/**
	 * 连接SignalR推送服务，异步
	 * @param context
	 * @param accesstoken
	 * @param urlString
	 * @param listener
	 */
	public void requestSignalR(Context context, final String accesstoken, final String urlString, appYunlinRequestListener listener){
		// signalRThread copies this listener, and every push later received on that connection is
		// delivered to it with code 0.
		this.listener=listener;
		signalRThread signalRthread=new signalRThread(context,urlString, accesstoken);
		signalRthread.setDaemon(true);
		// Queued on the single SignalR thread, so connects and stops run one at a time in
		// submission order, and this task holds that thread until start() completes or fails.
		exeSignalRService.submit(signalRthread);
	}

	/** 在SignalR线程中停止当前的连接 */
	public static void stopSignalR(){
		// Runs as a task on exeSignalRService, so it waits behind any queued connect and then
		// stops whatever connection is current; if there is none, it does nothing.
		exeSignalRService.submit(new Runnable() {
			@Override
			public void run() {
				if (hubConnection != null) {
					stopConnection(hubConnection);
					// Cleared so that the next signalRThread finds null and does not try to stop
					// this connection a second time.
					hubConnection = null;
				}
			}
		});
	}

	/** 在独立的守护线程中停止连接：旧连接的服务器已断开时stop()可能卡住，不能卡住SignalR线程 */
	static void stopConnection(final HubConnection connection){
		Thread stopper = new Thread(new Runnable() {
			@Override
			public void run() {
				connection.stop();
			}
		});
		// Daemon, so a stop() that never returns does not keep the runtime alive on its account.
		stopper.setDaemon(true);
		stopper.start();
	}

	/**
	 * Static, so every YunlinRequest shares this one unbounded cached pool: requests run
	 * concurrently and meet only at the locks around signing in again.
	 */
	private static final ExecutorService executorService=Executors.newCachedThreadPool();

	public void shutdownThreadPool(){
		// This shuts the shared pool for all instances. Any later request method's submit then
		// throws RejectedExecutionException, while exeSignalRService keeps running.
		executorService.shutdown();
	}

	private OkHttpUtils mOkHttpClient=OkHttpUtils.getInstance();

	/**
	 * Wraps an entire string in one form field: for {"a":"1"} the body is the single field
	 * data={"a":"1"}, URL-encoded by FormBody.
	 */
	private FormBody.Builder getBuilder(String data){
		FormBody.Builder builder = new FormBody.Builder();
		//添加参数
		builder.add("data", data);
		return builder;
	}
	/**
	 * Adds one form field per map entry in the map's iteration order, so {phone=1, code=2} becomes
	 * phone=1&code=2. A null value throws at toString, and the calling worker's catch handles
	 * that.
	 */
	private FormBody.Builder getFormBuilder(Map<String,String> map){
		FormBody.Builder builder = new FormBody.Builder();
		//添加参数
		Iterator iterator = map.keySet().iterator();
		while (iterator.hasNext()){
			Object key=iterator.next();
			String value=map.get(key).toString();
			builder.add(key.toString(), value);
		}
		return builder;
	}

	/**
	 * Signs in with the stored phone and password. On success it overwrites yunlinloginmessage
	 * with the whole response body, from which callers then read access_token. ("200", a body
	 * containing access_token) returns true; ("200", "{}") or ("400", anything) returns false. Any
	 * exception is reported and also returns false. synchronized locks only this instance.
	 */
	public synchronized Boolean loginAgain(Context context){
		Boolean isSuccess=false;
		String password= SpUtils.getString(context, "yunlinuserpassword", null);
		String userphone= SpUtils.getString(context, "yunlinuserphone", null);

		// If a credential was never stored, its value is null, and JSONObject.put with a null
		// value removes the key, so the sign-in body then simply lacks that field.
		Map<String,String> parm=new HashMap<>();
		parm.put("username",userphone);
		parm.put("password",password);

		try {
			JSONObject jsonObj = new JSONObject();
			Iterator iterator = parm.keySet().iterator();
			while (iterator.hasNext()){
				Object key=iterator.next();
				String value=parm.get(key);
				jsonObj.put(key.toString(), value);
			}
			OkHttpUtils okHttpUtils=OkHttpUtils.getInstance();
			// Sent without a token; result[0] is the status as text and result[1] is the body.
			String result[]=okHttpUtils.postAuthS(Tool.requestUrl("oauth/signIn/seniorLimit"),jsonObj.toString(),null);
			if(result[0].equals("200")&&result[1].indexOf("access_token")!=-1){
				SpUtils.putString(context,"yunlinloginmessage",result[1]);
				isSuccess=true;
			}

		} catch (Exception e) {
			CrashReport.postCatchedException(e);
			e.printStackTrace();

		}
		return isSuccess;
	}


	/**
	 * Same sign-in as loginAgain but without the instance lock. Every worker here calls it inside
	 * synchronized(YunlinRequest.class), so across all instances one sign-in and its retry run at
	 * a time.
	 */
	public Boolean loginAgainForToken(Context context){
		Boolean isSuccess=false;
		String password= SpUtils.getString(context, "yunlinuserpassword", null);
		String userphone= SpUtils.getString(context, "yunlinuserphone", null);

		Map<String,String> parm=new HashMap<>();
		parm.put("username",userphone);
		parm.put("password",password);

		try {
			JSONObject jsonObj = new JSONObject();
			Iterator iterator = parm.keySet().iterator();
			while (iterator.hasNext()){
				Object key=iterator.next();
				String value=parm.get(key);
				jsonObj.put(key.toString(), value);
			}
			OkHttpUtils okHttpUtils=OkHttpUtils.getInstance();
			String result[]=okHttpUtils.postAuthS(Tool.requestUrl("oauth/signIn/seniorLimit"),jsonObj.toString(),null);
			Log.i("jackjiao", "loginAgainForToken--->ret[0]:"+result[0]);
			if(result[0].equals("200")&&result[1].indexOf("access_token")!=-1){
				SpUtils.putString(context,"yunlinloginmessage",result[1]);
				isSuccess=true;
			}

		} catch (Exception e) {
			CrashReport.postCatchedException(e);
			e.printStackTrace();

		}
		return isSuccess;
	}


	public YunlinRequest.appYunlinRequestCodeListener getCodelistener() {
		return codelistener;
	}

	public void setCodelistener(YunlinRequest.appYunlinRequestCodeListener codelistener) {
		this.codelistener = codelistener;
	}

	/**
	 * code is 200 or the parsed HTTP status for workers that check the status, and 0 for workers
	 * that inspect the body text. ConnectTimeoutCallBack receives exceptions of any type caught by
	 * most workers, not only timeouts.
	 */
	public interface appYunlinRequestListener {
		void requestBackData(String result,int code);
		void ConnectTimeoutCallBack(Exception e);
	}

	/**
	 * Called only with a non-empty array, and always with code 200.
	 */
	public interface appYunlinRequestStreamListener {
		void requestBackData(byte []data,int code);
	}

	/**
	 * resultCode is the HTTP status; after a 401 it is the status of the retried request.
	 */
	public interface appYunlinRequestCodeListener {
		void requestBackData(int resultCode);
	}

	public appYunlinRequestListener getListener() {
		return listener;
	}

	public void setListener(appYunlinRequestListener listener) {
		this.listener = listener;
	}

	public appYunlinRequestStreamListener getStreamlistener() {
		return streamlistener;
	}

	public void setStreamlistener(appYunlinRequestStreamListener streamlistener) {
		this.streamlistener = streamlistener;
	}

	class getThread extends Thread{
		/**
		 * The initializer runs when the worker is constructed, which is why every request method
		 * assigns this.listener before calling new.
		 */
		private final appYunlinRequestListener listener=YunlinRequest.this.listener;
		private Map<String,String> params;
		private String urlstring;
		private String accessToken;
		private Context context;
		public getThread(Context context, Map<String,String> map, String urlstring, String accesstoken) {
			params=map;
			this.urlstring=urlstring;
			this.accessToken=accesstoken;
			this.context=context;
		}

		public void run(){
			try {
				OkHttpUtils okHttpUtils=OkHttpUtils.getInstance();
				// getAutos returns {status text, body}. The log line already calls
				// Integer.parseInt on the status, so a non-numeric status throws here, before any
				// callback, and ends in the catch.
				String []result=okHttpUtils.getAutos(urlstring,params,accessToken);
				Log.i("jackjiao", "getThread--->code:"+result[0]+"--->body:"+result[1]+"--->result[0]:"+Integer.parseInt(result[0]));
				if(result[0].equals("401")) {
					// Each worker that sees a 401 signs in and retries inside this class lock, so
					// concurrent refreshes run one after another rather than overlapping.
					synchronized (YunlinRequest.class) {
						Boolean isloginagain = loginAgainForToken(context);
						if (isloginagain) {
							//重新获取access_token
							String jsonstring = SpUtils.getString(context, "yunlinloginmessage", null);
							UserLogin userlogin = JsonUtil.fromJson(jsonstring, UserLogin.class);
							String newAccessToken = userlogin.getAccess_token();
							//重新提交
							String []result1=okHttpUtils.getAutos(urlstring,params,newAccessToken);
							// Only a retry that returns 200 with a body reaches the listener; any
							// other retry result, for example a second 401, produces no callback
							// at all.
							if((result1[0].equals("200"))&&(result1[1]!=null)){
								listener.requestBackData(result1[1],200);
							}
						} else {
							// FLAG_ACTIVITY_NEW_TASK is required because context may be a
							// non-Activity context on a background thread.
							Intent intent = new Intent();
							// CLEAR_TOP removes activities above an existing LoginActivity in its
							// task; the listener is never called on this path.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setClass(context, LoginActivity.class);
							context.startActivity(intent);
						}
					}
				} else if(result[0].equals("200")){
					listener.requestBackData(result[1],200);
				}else {
					// Any other status goes through with its number, so ("500", body) becomes
					// requestBackData(body, 500).
					listener.requestBackData(result[1],Integer.parseInt(result[0]));
				}
			}catch (Exception e){
				// Every failure, including a status that cannot be parsed, arrives here and goes
				// to ConnectTimeoutCallBack.
				listener.ConnectTimeoutCallBack(e);
				CrashReport.postCatchedException(e);
				e.printStackTrace();
			}
		}
	}

	class getStreamThread extends Thread{
		private final appYunlinRequestStreamListener streamlistener=YunlinRequest.this.streamlistener;
		private Map<String,String> params;
		private String urlstring;
		private String accessToken;
		private Context context;

		public getStreamThread(Context context, String urlstring, String accesstoken,Map<String,String> params) {
			this.urlstring=urlstring;
			this.accessToken=accesstoken;
			this.params=params;
			this.context=context;
		}

		public void run(){
			try {
				OkHttpUtils okHttpUtils=OkHttpUtils.getInstance();
				// getAutoStream returns bytes only, with no status, so this worker has no 401
				// sign-in path.
				byte[] data=okHttpUtils.getAutoStream(urlstring,params,accessToken);
				Log.i("jackjiao", "getStreamThread--->result:"+data.length);
				// An empty array is treated as nothing received, and the listener is not called.
				if(data.length!=0){
					streamlistener.requestBackData(data,200);
				}
			}catch (Exception e){
				// Exceptions are reported and printed but never passed to streamlistener.
				CrashReport.postCatchedException(e);
				e.printStackTrace();
			}
		}
	}

	class getNoParamThread extends Thread{
		private final appYunlinRequestListener listener=YunlinRequest.this.listener;
		private String urlstring;
		private String accessToken;
		private Context context;
		public getNoParamThread(Context context, String urlstring, String accesstoken) {
			this.urlstring=urlstring;
			this.accessToken=accesstoken;
			this.context=context;
		}

		public void run(){
			try {
				OkHttpUtils okHttpUtils=OkHttpUtils.getInstance();
				// Sends null params and searches the body text for expiry; it signs in again
				// through the instance-locked loginAgain and reports code 0.
				String data=okHttpUtils.getAuto(urlstring,null,accessToken);
				Log.i("jackjiao", "getNoParamThread--->"+data.length());
				if(data.indexOf("Access token expired")!=-1){
					Boolean isloginagain=loginAgain(context);
					if(isloginagain){
						//重新获取access_token
						String   jsonstring= SpUtils.getString(context,"yunlinloginmessage",null);
						UserLogin user=JsonUtil.fromJson(jsonstring,UserLogin.class);
						String newAccessToken=user.getAccess_token();
						//重新提交
						String result=okHttpUtils.getAuto(urlstring,null,newAccessToken);
						// The retried body is delivered whatever it contains, including an empty
						// string.
						listener.requestBackData(result,0);
					}else{
						Intent intent = new Intent();
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setClass(context, LoginActivity.class);
						context.startActivity(intent);

					}
				}else if(!data.equals("")){
					listener.requestBackData(data,0);
				}
			}catch (Exception e){
				// Failures are only printed; the listener is not told.
				e.printStackTrace();
			}
		}
	}

	class postStringThread extends Thread{
		private final appYunlinRequestListener listener=YunlinRequest.this.listener;
		private String jsonstring;
		private String urlstring;
		private String accessToken;
		private Context context;
		public postStringThread(String jsonstring, String urlstring, String accesstoken,Context context) {
			this.jsonstring=jsonstring;
			this.urlstring=urlstring;
			this.accessToken=accesstoken;
			this.context=context;
		}

		public void run(){
			try {
				OkHttpUtils okHttpUtils=OkHttpUtils.getInstance();
				// postAuth returns only the body, so expiry is recognised by the text Access token
				// expired appearing anywhere in it.
				String data=okHttpUtils.postAuth(urlstring,jsonstring,accessToken);
				Log.i("jackjiao", "postStringThread--->length:"+data.length());
				if(data.indexOf("Access token expired")!=-1){
					synchronized (YunlinRequest.class) {
						Boolean isloginagain=loginAgainForToken(context);
						if(isloginagain){
							//重新获取access_token
							String   jsonstring2= SpUtils.getString(context,"yunlinloginmessage",null);
							UserLogin user=JsonUtil.fromJson(jsonstring2,UserLogin.class);
							String newAccessToken=user.getAccess_token();
							//重新提交
							String result=okHttpUtils.postAuth(urlstring,jsonstring,newAccessToken);
							listener.requestBackData(result,0);
						}else{
							Intent intent = new Intent();
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setClass(context, LoginActivity.class);
							context.startActivity(intent);
						}
					}
				}else if(data.length()!=0){
					listener.requestBackData(data,0);
				}
			}catch (Exception e){
				listener.ConnectTimeoutCallBack(e);
				CrashReport.postCatchedException(e);
				e.printStackTrace();
			}
		}
	}

	class postPinCalculateThread extends Thread{
		private final appYunlinRequestListener listener=YunlinRequest.this.listener;
		private String jsonstring;
		private String urlstring;
		private String accessToken;
		private Context context;
		public postPinCalculateThread(String jsonstring, String urlstring, String accesstoken,Context context) {
			this.jsonstring=jsonstring;
			this.urlstring=urlstring;
			this.accessToken=accesstoken;
			this.context=context;
		}

		public void run(){
			try {
				OkHttpUtils okHttpUtils=OkHttpUtils.getInstance();
				// Same inputs as postStringThread, but the status drives the branches; the log tag
				// text here is the postLoginThread one.
				String []ret=okHttpUtils.postAuthS(urlstring,jsonstring,accessToken);
				Log.i("jackjiao", "postLoginThread--->code:"+ret[0]+"--->body:"+ret[1]+"--->result[0]:"+Integer.parseInt(ret[0]));
				if(ret[0].equals("401")){
					synchronized (YunlinRequest.class) {
						Boolean isloginagain=loginAgainForToken(context);
						if(isloginagain){
							//重新获取access_token
							String jsonstring2= SpUtils.getString(context,"yunlinloginmessage",null);
							UserLogin user=JsonUtil.fromJson(jsonstring2,UserLogin.class);
							String newAccessToken=user.getAccess_token();
							//重新提交
							String ret2[]=okHttpUtils.postAuthS(urlstring,jsonstring,newAccessToken);
							// After a new sign-in, the retry reaches the listener only if it
							// returns 200 with a non-empty body.
							if(ret2[0].equals("200")){
								if(ret2[1].length()!=0)
									listener.requestBackData(ret2[1],200);
							}
						}else{
							Intent intent = new Intent();
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setClass(context, LoginActivity.class);
							context.startActivity(intent);
						}
					}
				}else if(ret[0].equals("200")){
					listener.requestBackData(ret[1],200);
				}else{
					listener.requestBackData(ret[1],Integer.parseInt(ret[0]));
				}
			}catch (Exception e){
				listener.ConnectTimeoutCallBack(e);
				CrashReport.postCatchedException(e);
				e.printStackTrace();
			}
		}
	}

	class postThread extends Thread{
		private final appYunlinRequestListener listener=YunlinRequest.this.listener;
		private Map<String,String> params;
		private String urlstring;
		private String accessToken;
		private Context context;
		public postThread(Context context,Map<String,String> map, String urlstring, String accesstoken) {
			this.params=map;
			this.urlstring=urlstring;
			this.accessToken=accesstoken;
			this.context=context;
		}

		public void run(){
			try {
				// The JSON is built once, and jsonObj.toString() is called again for the retry, so
				// both attempts send the same fields; a null map value drops its key.
				JSONObject jsonObj = new JSONObject();
				Iterator iterator = params.keySet().iterator();
				while (iterator.hasNext()){
					Object key=iterator.next();
					jsonObj.put(key.toString(), params.get(key));
				}
				OkHttpUtils okHttpUtils=OkHttpUtils.getInstance();
				// ret[0] is the status text and ret[1] the body; the status is compared as a
				// string, for example "401".
				String[] ret=okHttpUtils.postAuthS(urlstring,jsonObj.toString(),accessToken);
				Log.i("jackjiao", "YunlinRequest--->postThread--->ret[0]:"+ret[0]+"---->ret[1]:"+ret[1]);
				if(ret[0].equals("401")) {
					synchronized (YunlinRequest.class) {
						Boolean isloginagain = loginAgainForToken(context);
						if (isloginagain) {
							//重新获取access_token
							String jsonstring = SpUtils.getString(context, "yunlinloginmessage", null);
							UserLogin user = JsonUtil.fromJson(jsonstring, UserLogin.class);
							String newAccessToken = user.getAccess_token();
							//重新提交
							String ret2[] = okHttpUtils.postAuthS(urlstring, jsonObj.toString(), newAccessToken);
							if (ret2[0].equals("200")) {
								if (ret2[1] != null) {
									listener.requestBackData(ret2[1], 200);
								}
							}
						} else {
							Intent intent = new Intent();
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setClass(context, LoginActivity.class);
							context.startActivity(intent);
						}
					}
				}else if(ret[0].equals("200")){
					listener.requestBackData(ret[1],200);
				}else {
					listener.requestBackData(ret[1],Integer.parseInt(ret[0]));
				}
			}catch (Exception e){
				listener.ConnectTimeoutCallBack(e);
				CrashReport.postCatchedException(e);
				e.printStackTrace();
			}
		}
	}

	class postPinCalSThread extends Thread{
		private final appYunlinRequestListener listener=YunlinRequest.this.listener;
		private Map<String,String> params;
		private String urlstring;
		private String accessToken;
		private Context context;
		public postPinCalSThread(Context context, Map<String,String> map, String urlstring, String accesstoken) {
			this.params=map;
			this.urlstring=urlstring;
			this.accessToken=accesstoken;
			this.context=context;
		}

		public void run(){
			try {
				JSONObject jsonObj = new JSONObject();
				Iterator iterator = params.keySet().iterator();
				while (iterator.hasNext()){
					Object key=iterator.next();
					jsonObj.put(key.toString(), params.get(key));
				}
				OkHttpUtils okHttpUtils=OkHttpUtils.getInstance();
				// postPinCalAuthS returns {status text, body}, and the first attempt is judged by
				// its status.
				String ret[]=okHttpUtils.postPinCalAuthS(urlstring,jsonObj.toString(),accessToken);
				Log.i("jackjiao", "postPinCalSThread--->code:"+ret[0]+"--->body:"+ret[1]+"--->result[0]:"+Integer.parseInt(ret[0]));
				if(ret[0].equals("401")){
					synchronized (YunlinRequest.class) {
						Boolean isloginagain=loginAgainForToken(context);
						if(isloginagain){
							//重新获取access_token
							String jsonstring= SpUtils.getString(context,"yunlinloginmessage",null);
							UserLogin user=JsonUtil.fromJson(jsonstring,UserLogin.class);
							String newAccessToken=user.getAccess_token();
							//重新提交
							String result=okHttpUtils.postPinCalAuthS(urlstring,jsonObj.toString(),newAccessToken)[1];
							Log.i("jackjiao", "postPinCalSThread--->loginAgain--->ret.length():"+result.length());
							if(result.length()!=0)
								listener.requestBackData(result,200);
						}else{
							Intent intent = new Intent();
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setClass(context, LoginActivity.class);
							context.startActivity(intent);
						}
					}
				}else if(ret[0].equals("200")){
					listener.requestBackData(ret[1],200);
				}else {
					listener.requestBackData(ret[1],Integer.parseInt(ret[0]));
				}
			}catch (Exception e){
				listener.ConnectTimeoutCallBack(e);
				CrashReport.postCatchedException(e);
				e.printStackTrace();
			}
		}
	}


	class postPinCalThread extends Thread{
		private final appYunlinRequestListener listener=YunlinRequest.this.listener;
		private Map<String,String> params;
		private String urlstring;
		private String accessToken;
		private Context context;
		public postPinCalThread(Context context,Map<String,String> map, String urlstring, String accesstoken) {
			this.params=map;
			this.urlstring=urlstring;
			this.accessToken=accesstoken;
			this.context=context;
		}

		public void run(){
			try {
				JSONObject jsonObj = new JSONObject();
				Iterator iterator = params.keySet().iterator();
				while (iterator.hasNext()){
					Object key=iterator.next();
					jsonObj.put(key.toString(), params.get(key));
				}
				OkHttpUtils okHttpUtils=OkHttpUtils.getInstance();
				// Body-only variant: like postStringThread, except that the map is first turned
				// into JSON.
				String data=okHttpUtils.postPinCalAuth(urlstring,jsonObj.toString(),accessToken);
				Log.i("jackjiao", "YunlinRequest--->postPinCalThread--->length:"+data.length()+"---->result:"+data);
				if(data.indexOf("Access token expired")!=-1){
					synchronized (YunlinRequest.class) {
						Boolean isloginagain=loginAgainForToken(context);
						if(isloginagain){
							//重新获取access_token
							String jsonstring= SpUtils.getString(context,"yunlinloginmessage",null);
							UserLogin user=JsonUtil.fromJson(jsonstring,UserLogin.class);
							String newAccessToken=user.getAccess_token();
							//重新提交
							String result=okHttpUtils.postPinCalAuth(urlstring,jsonObj.toString(),newAccessToken);
							listener.requestBackData(result,0);
						}else{
							Intent intent = new Intent();
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setClass(context, LoginActivity.class);
							context.startActivity(intent);
						}
					}
				}else if(data.length()!=0){
					listener.requestBackData(data,0);
				}
			}catch (Exception e){
				listener.ConnectTimeoutCallBack(e);
				CrashReport.postCatchedException(e);
				e.printStackTrace();
			}
		}
	}

	class postLoginThread extends Thread{
		private final appYunlinRequestListener listener=YunlinRequest.this.listener;
		private Map<String,String> params;
		private String urlstring;
		private String accessToken;
		private Context context;
		public postLoginThread(Context context, Map<String,String> map, String urlstring, String accesstoken) {
			this.params=map;
			this.urlstring=urlstring;
			this.accessToken=accesstoken;
			this.context=context;
		}

		public void run(){
			try {
				JSONObject jsonObj = new JSONObject();
				Iterator iterator = params.keySet().iterator();
				while (iterator.hasNext()){
					Object key=iterator.next();
					jsonObj.put(key.toString(), params.get(key));
				}
				OkHttpUtils okHttpUtils=OkHttpUtils.getInstance();
				// Same status handling as postThread: a 401 means signing in with the stored
				// credentials and retrying once with the new token.
				String []result=okHttpUtils.postAuthS(urlstring,jsonObj.toString(),accessToken);
				Log.i("jackjiao", "postLoginThread--->code:"+result[0]+"--->body:"+result[1]+"--->result[0]:"+Integer.parseInt(result[0]));
				if(result[0].equals("401")){
					synchronized (YunlinRequest.class) {
						Boolean isloginagain=loginAgainForToken(context);
						if(isloginagain){
							//重新获取access_token
							String jsonstring= SpUtils.getString(context,"yunlinloginmessage",null);
							UserLogin user=JsonUtil.fromJson(jsonstring,UserLogin.class);
							String newAccessToken=user.getAccess_token();
							//重新提交
							String []result2=okHttpUtils.postAuthS(urlstring,jsonObj.toString(),newAccessToken);
							// After a new sign-in, only a 200 retry reaches the listener; any
							// other status is dropped without a callback.
							if(result2[0].equals("200")){
								if(result2[1]!=null)
									listener.requestBackData(result2[1],200);
							}
						}else{
							Intent intent = new Intent();
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setClass(context, LoginActivity.class);
							context.startActivity(intent);
						}
					}
				}else if(result[0].equals("200")){
					listener.requestBackData(result[1],200);
				}else{
					listener.requestBackData(result[1],Integer.parseInt(result[0]));
				}
			}catch (Exception e){
				listener.ConnectTimeoutCallBack(e);
				CrashReport.postCatchedException(e);
				e.printStackTrace();
			}
		}
	}

	class postResetPwdThread extends Thread{
		private final appYunlinRequestListener listener=YunlinRequest.this.listener;
		private Map<String,String> params;
		private String urlstring;
		private String accessToken;
		private Context context;
		public postResetPwdThread(Context context, Map<String,String> map, String urlstring, String accesstoken) {
			this.params=map;
			this.urlstring=urlstring;
			this.accessToken=accesstoken;
			this.context=context;
		}

		public void run(){
			try {
				JSONObject jsonObj = new JSONObject();
				Iterator iterator = params.keySet().iterator();
				while (iterator.hasNext()){
					Object key=iterator.next();
					jsonObj.put(key.toString(), params.get(key));
				}
				OkHttpUtils okHttpUtils=OkHttpUtils.getInstance();
				// No status or expiry handling: every body, even an empty one, goes straight to
				// the listener with code 0.
				String result=okHttpUtils.postResetPwdAuth(urlstring,jsonObj.toString(),accessToken);
				Log.i("jackjiao", "YunlinRequest--->postResetPwdThread--->length:"+result.length()+"---->result:"+result);
				listener.requestBackData(result,0);
			}catch (Exception e){
				listener.ConnectTimeoutCallBack(e);
				CrashReport.postCatchedException(e);
				e.printStackTrace();
			}
		}
	}

	class patchChangePwdThread extends Thread{
		private final appYunlinRequestListener listener=YunlinRequest.this.listener;
		private Map<String,String> params;
		private String urlstring;
		private String accessToken;
		private Context context;
		public patchChangePwdThread(Context context, Map<String,String> map, String urlstring, String accesstoken) {
			this.params=map;
			this.urlstring=urlstring;
			this.accessToken=accesstoken;
			this.context=context;
		}

		public void run(){
			try {
				JSONObject jsonObj = new JSONObject();
				Iterator iterator = params.keySet().iterator();
				while (iterator.hasNext()){
					Object key=iterator.next();
					jsonObj.put(key.toString(), params.get(key));
				}
				OkHttpUtils okHttpUtils=OkHttpUtils.getInstance();
				// Sent through patchChangePwdAuth; as with the reset request, the body is
				// delivered with code 0 whatever it says.
				String result=okHttpUtils.patchChangePwdAuth(urlstring,jsonObj.toString(),accessToken);
				Log.i("jackjiao", "YunlinRequest--->patchChangePwdThread--->length:"+result.length()+"---->result:"+result);
				listener.requestBackData(result,0);

			}catch (Exception e){
				listener.ConnectTimeoutCallBack(e);
				CrashReport.postCatchedException(e);
				e.printStackTrace();
			}
		}
	}

	class postEvaluateThread extends Thread{
		private final appYunlinRequestListener listener=YunlinRequest.this.listener;
		private Map<String,String> params;
		private String urlstring;
		private String accessToken;
		private Context context;
		public postEvaluateThread(Context context, Map<String,String> map, String urlstring, String accesstoken) {
			this.params=map;
			this.urlstring=urlstring;
			this.accessToken=accesstoken;
			this.context=context;
		}

		public void run(){
			try {
				JSONObject jsonObj = new JSONObject();
				Iterator iterator = params.keySet().iterator();
				while (iterator.hasNext()){
					Object key=iterator.next();
					jsonObj.put(key.toString(), params.get(key));
				}
				OkHttpUtils okHttpUtils=OkHttpUtils.getInstance();
				// Sent through postEvaluateAuth; there is no retry, and the body is delivered with
				// code 0.
				String result=okHttpUtils.postEvaluateAuth(urlstring,jsonObj.toString(),accessToken);
				Log.i("jackjiao", "YunlinRequest--->postEvaluateThread--->length:"+result.length()+"---->result:"+result);
				listener.requestBackData(result,0);
			}catch (Exception e){
				listener.ConnectTimeoutCallBack(e);
				CrashReport.postCatchedException(e);
				e.printStackTrace();
			}
		}
	}

	class postWeChatThread extends Thread{
		private final appYunlinRequestListener listener=YunlinRequest.this.listener;
		private Map<String,String> params;
		private String urlstring;
		private String accessToken;
		private Context context;
		public postWeChatThread(Context context, Map<String,String> map, String urlstring, String accesstoken) {
			this.params=map;
			this.urlstring=urlstring;
			this.accessToken=accesstoken;
			this.context=context;
		}

		public void run(){
			try {
				JSONObject jsonObj = new JSONObject();
				Iterator iterator = params.keySet().iterator();
				while (iterator.hasNext()){
					Object key=iterator.next();
					jsonObj.put(key.toString(), params.get(key));
				}
				OkHttpUtils okHttpUtils=OkHttpUtils.getInstance();
				// Returns body text only; expiry is detected by searching it, as postStringThread
				// does.
				String result=okHttpUtils.postWeChatAuth(urlstring,jsonObj.toString(),accessToken);
				Log.i("jackjiao", "YunlinRequest--->postWeChatThread--->length:"+result.length()+"---->result:"+result);
				if(result.indexOf("Access token expired")!=-1){
					// loginAgain locks this instance, not YunlinRequest.class, so this refresh is
					// not serialised with a refresh running in another worker.
					Boolean isloginagain=loginAgain(context);
					if(isloginagain){
						//重新获取access_token
						String   jsonstring= SpUtils.getString(context,"yunlinloginmessage",null);
						UserLogin user=JsonUtil.fromJson(jsonstring,UserLogin.class);
						String newAccessToken=user.getAccess_token();
						//重新提交
						String result2=okHttpUtils.postWeChatAuth(urlstring,jsonObj.toString(),newAccessToken);
						listener.requestBackData(result2,0);
					}else{
						Intent intent = new Intent();
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setClass(context, LoginActivity.class);
						context.startActivity(intent);
					}
				}else{
					// An empty body produces no callback.
					if(result.length()!=0)
						listener.requestBackData(result,0);
				}
			}catch (Exception e){
				listener.ConnectTimeoutCallBack(e);
				CrashReport.postCatchedException(e);
				e.printStackTrace();
			}
		}
	}


	class postBindWXThread extends Thread{
		private final appYunlinRequestListener listener=YunlinRequest.this.listener;
		private Map<String,String> params;
		private String urlstring;
		private String accessToken;
		private Context context;
		public postBindWXThread(Context context, Map<String,String> map, String urlstring, String accesstoken) {
			this.params=map;
			this.urlstring=urlstring;
			this.accessToken=accesstoken;
			this.context=context;
		}

		public void run(){
			try {
				JSONObject jsonObj = new JSONObject();
				Iterator iterator = params.keySet().iterator();
				while (iterator.hasNext()){
					Object key=iterator.next();
					jsonObj.put(key.toString(), params.get(key));
				}
				OkHttpUtils okHttpUtils=OkHttpUtils.getInstance();
				// postBindWXAuth returns {status text, body}, and the branches below follow the
				// status.
				String []ret=okHttpUtils.postBindWXAuth(urlstring,jsonObj.toString(),accessToken);
				Log.i("jackjiao", "postBindWXThread--->code:"+ret[0]+"--->body:"+ret[1]+"--->result[0]:"+Integer.parseInt(ret[0]));
				if(ret[0].equals("401")){
					synchronized (YunlinRequest.class) {
						Boolean isloginagain=loginAgainForToken(context);
						if(isloginagain){
							//重新获取access_token
							String jsonstring= SpUtils.getString(context,"yunlinloginmessage",null);
							UserLogin user=JsonUtil.fromJson(jsonstring,UserLogin.class);
							String newAccessToken=user.getAccess_token();
							//重新提交
							String []result=okHttpUtils.postBindWXAuth(urlstring,jsonObj.toString(),newAccessToken);
							Log.i("jackjiao", "postBindWXThread--->loginAgain--->ret.length():"+result[1].length());
							// The retry is reported with its own parsed status whenever its body
							// is non-empty, so a retry giving "403" and a message reaches the
							// listener as 403.
							if(result[1].length()!=0)
								listener.requestBackData(result[1],Integer.parseInt(result[0]));
						}else{
							Intent intent = new Intent();
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setClass(context, LoginActivity.class);
							context.startActivity(intent);
						}
					}
				}else if(ret[0].equals("200")){
					listener.requestBackData(ret[1],200);
				}else {
					listener.requestBackData(ret[1],Integer.parseInt(ret[0]));
				}
			}catch (Exception e){
				listener.ConnectTimeoutCallBack(e);
				CrashReport.postCatchedException(e);
				e.printStackTrace();
			}
		}
	}


	/**
	 * Form POST with one field per map entry. The status goes to codelistener; after a 401 it is
	 * the retry's status.
	 */
	class postFormBackCodeThread extends Thread{
		private final appYunlinRequestCodeListener codelistener=YunlinRequest.this.codelistener;
		private final appYunlinRequestListener listener=YunlinRequest.this.listener;
		private Map<String,String> params;
		private String urlstring;
		private String accessToken;
		private Context context;
		public postFormBackCodeThread(Context context, Map<String,String> map, String urlstring, String accesstoken) {
			this.params=map;
			this.urlstring=urlstring;
			this.accessToken=accesstoken;
			this.context=context;
		}

		public void run(){
			try {
				OkHttpUtils okHttpUtils=OkHttpUtils.getInstance();
				// result is the HTTP status as an int. getFormBuilder is called again for the
				// retry, so each attempt gets a builder of its own.
				int result=okHttpUtils.postAuthFormBackCode(urlstring,accessToken,getFormBuilder(params));
				Log.i("jackjiao", "postFormBackCodeThread--->result:"+result);
				// Only 401 triggers a new sign-in; every other status, 200 or not, goes straight
				// to codelistener.
				if(result==401){
					synchronized (YunlinRequest.class) {
						Boolean isloginagain=loginAgainForToken(context);
						if(isloginagain){
							//重新获取access_token
							String jsonstring= SpUtils.getString(context,"yunlinloginmessage",null);
							UserLogin user=JsonUtil.fromJson(jsonstring,UserLogin.class);
							String newAccessToken=user.getAccess_token();
							//重新提交
							int result2=okHttpUtils.postAuthFormBackCode(urlstring,newAccessToken,getFormBuilder(params));
							Log.i("jackjiao", "postFormBackCodeThread--->result:"+result);
							codelistener.requestBackData(result2);
						}else{
							Intent intent = new Intent();
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setClass(context, LoginActivity.class);
							context.startActivity(intent);
						}
					}
				}else{
					codelistener.requestBackData(result);
				}
			}catch (Exception e){
				// Because codelistener has no error method, exceptions go to the
				// appYunlinRequestListener copied when this worker was built.
				listener.ConnectTimeoutCallBack(e);
				CrashReport.postCatchedException(e);
				e.printStackTrace();
			}
		}
	}

	class postFormThread extends Thread{
		private final appYunlinRequestListener listener=YunlinRequest.this.listener;
		private Map<String,String> params;
		private String urlstring;
		private String accessToken;
		private Context context;
		public postFormThread(Context context, Map<String,String> map, String urlstring, String accesstoken) {
			this.params=map;
			this.urlstring=urlstring;
			this.accessToken=accesstoken;
			this.context=context;
		}

		public void run(){
			try {
				JSONObject jsonObj = new JSONObject();
				Iterator iterator = params.keySet().iterator();
				while (iterator.hasNext()){
					Object key=iterator.next();
					jsonObj.put(key.toString(), params.get(key));
				}
				OkHttpUtils okHttpUtils=OkHttpUtils.getInstance();
				// The whole map travels as JSON text in the single form field data, built by
				// getBuilder.
				String result=okHttpUtils.postAuthForm(urlstring,accessToken,getBuilder(jsonObj.toString()));
				Log.i("jackjiao", "postFormThread--->length:"+result.length());
				if(result.indexOf("Access token expired")!=-1){
					synchronized (YunlinRequest.class) {
						Boolean isloginagain=loginAgainForToken(context);
						if(isloginagain){
							//重新获取access_token
							String jsonstring= SpUtils.getString(context,"yunlinloginmessage",null);
							UserLogin user=JsonUtil.fromJson(jsonstring,UserLogin.class);
							String newAccessToken=user.getAccess_token();
							//重新提交
							String result2=okHttpUtils.postAuthForm(urlstring,newAccessToken,getBuilder(jsonObj.toString()));
							// A non-null retry body is delivered with code 0 even when it is
							// empty.
							if(result2!=null)
								listener.requestBackData(result2,0);
						}else{
							Intent intent = new Intent();
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setClass(context, LoginActivity.class);
							context.startActivity(intent);
						}
					}
				}else{
					// Unlike the other body-text workers, an empty body is still delivered here.
					listener.requestBackData(result,0);
				}
			}catch (Exception e){
				listener.ConnectTimeoutCallBack(e);
				CrashReport.postCatchedException(e);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Multipart upload of text params plus bitmaps. files and names are passed unchanged to
	 * postAuthRecordBackCode, which pairs them. The status goes to codelistener.
	 */
	class postFileFormCodeThread extends Thread{
		private final appYunlinRequestCodeListener codelistener=YunlinRequest.this.codelistener;
		private final appYunlinRequestListener listener=YunlinRequest.this.listener;
		private Map<String,String> params;
		private String urlstring;
		private String accessToken;
		private List<Bitmap> files;
		private List<String> names;
		private Context context;
		public postFileFormCodeThread(Context context, String urlstring, String accesstoken,Map<String,String> params, List<Bitmap>files, List<String>names) {
			this.urlstring=urlstring;
			this.accessToken=accesstoken;
			this.params=params;
			this.files=files;
			this.names=names;
			this.context=context;
		}

		public void run(){
			try {
				OkHttpUtils okHttpUtils=OkHttpUtils.getInstance();
				// Returns a status. params, files and names are kept and passed again unchanged on
				// the retry.
				int result=okHttpUtils.postAuthRecordBackCode(urlstring,accessToken,params,files,names);
				if(result==401) {
					synchronized (YunlinRequest.class) {
						Boolean isloginagain = loginAgainForToken(context);
						if (isloginagain) {
							//重新获取access_token
							String jsonstring = SpUtils.getString(context, "yunlinloginmessage", null);
							UserLogin user = JsonUtil.fromJson(jsonstring, UserLogin.class);
							String newAccessToken = user.getAccess_token();
							//重新提交
							int result2 = okHttpUtils.postAuthRecordBackCode(urlstring, newAccessToken, params, files, names);
							// The retry's status is delivered as is, whether it is 200, another
							// error or a second 401.
							codelistener.requestBackData(result2);
						} else {
							Intent intent = new Intent();
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setClass(context, LoginActivity.class);
							context.startActivity(intent);
						}
					}
				}else{
					codelistener.requestBackData(result);
				}
			}catch (Exception e){
				// Exceptions are only reported; neither listener is called.
				CrashReport.postCatchedException(e);
				e.printStackTrace();
			}
		}
	}

	class postFileFormThread extends Thread{
		private final appYunlinRequestListener listener=YunlinRequest.this.listener;
		private Map<String,String> params;
		private String urlstring;
		private String accessToken;
		private List<Bitmap> files;
		private List<String> names;
		private Context context;
		public postFileFormThread(Context context, Map<String,String> map, String urlstring, String accesstoken,List<Bitmap>files, List<String>names) {
			this.urlstring=urlstring;
			this.accessToken=accesstoken;
			this.params=map;
			this.files=files;
			this.names=names;
			this.context=context;
		}

		public void run(){
			try {
				OkHttpUtils okHttpUtils=OkHttpUtils.getInstance();
				// Returns body text, which is searched for the expiry message like the other
				// body-based workers.
				String data=okHttpUtils.postAuthFormImageBackCode(urlstring,accessToken,params,files,names);
				if(data.indexOf("Access token expired")!=-1){
					synchronized (YunlinRequest.class) {
						Boolean isloginagain=loginAgainForToken(context);
						if(isloginagain){
							//重新获取access_token
							String jsonstring= SpUtils.getString(context,"yunlinloginmessage",null);
							UserLogin user=JsonUtil.fromJson(jsonstring,UserLogin.class);
							String newAccessToken=user.getAccess_token();
							//重新提交
							String result=okHttpUtils.postAuthFormImageBackCode(urlstring,newAccessToken,params,files,names);
							listener.requestBackData(result,0);
						}else{
							Intent intent = new Intent();
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setClass(context, LoginActivity.class);
							context.startActivity(intent);
						}
					}
				}else if(data.length()!=0){
					// An empty body produces no callback.
					listener.requestBackData(data,0);
				}
			}catch (Exception e){
				listener.ConnectTimeoutCallBack(e);
				CrashReport.postCatchedException(e);
				e.printStackTrace();
			}
		}
	}

	//接收到yunling服务的推送
	class signalRThread extends Thread {
		/**
		 * Every push received later on this connection goes to the listener copied here.
		 */
		private final appYunlinRequestListener listener=YunlinRequest.this.listener;
		private String urlstring;
		private String accessToken;
		private Context context;
		public signalRThread(Context context, String urlstring, String accessToken) {
			this.urlstring=urlstring;
			this.accessToken=accessToken;
			this.context=context;
		}

		@Override
		public void run() {

		    try {
				// The token is sent as the connection query string "uid=<token>". The Logger only
				// mirrors matching "message" invocations to logcat.
				// One hub connection at a time: the previous one is stopped as a new one opens. A
				// push that both carry while the old one ends is dropped by home's burst check.
				if (hubConnection != null) {
					stopConnection(hubConnection);
				}
				hubConnection = new HubConnection(urlstring,"uid="+accessToken,true,new Logger() {

					@Override
					public void log(String message, LogLevel level) {
						if(message.startsWith("HubConnection - Invoking event: message with arguments [{")){
							Log.i("jackjiao","YunlinRequest---->log--->message:"+message);
						}
					}
				});
				// Each error sends a broadcast with action ACT_CONNECT_SIGNALR_AGAIN through the
				// given context; this code does not stop or replace the connection itself.
				hubConnection.error(new ErrorCallback() {
					@Override
					public void onError(Throwable error) {
						Log.e("jackjiao","YunlinRequest--->signalRThread--->connection.error-->onError:"+error.toString());
						context.sendBroadcast(new Intent(ACT_CONNECT_SIGNALR_AGAIN));
						error.printStackTrace();
					}
				});
				// The connected, reconnecting, connectionSlow, closed, reconnected, received and
				// stateChanged handlers only log; none of them changes hubConnection or calls the
				// listener.
				hubConnection.connected(new Runnable() {
					@Override
					public void run() {
						Log.i("jackjiao","YunlinRequest--->signalRThread--->connection.connected--->CONNECTED");
					}
				});
				hubConnection.reconnecting(new Runnable() {
					@Override
					public void run() {
						Log.i("jackjiao","YunlinRequest--->signalRThread--->connection.reconnecting--->RECONNECTING");
					}
				});
				hubConnection.connectionSlow(new Runnable() {
					@Override
					public void run() {
						Log.i("jackjiao","YunlinRequest--->signalRThread--->connection.connectionSlow--->connectionSlow");
					}
				});
				hubConnection.closed(new Runnable() {
					@Override
					public void run() {
						Log.i("jackjiao","YunlinRequest--->signalRThread--->connection.closed--->DISCONNECTED");
					}
				});
				hubConnection.reconnected(new Runnable() {
					@Override
					public void run() {
						Log.i("jackjiao","YunlinRequest--->signalRThread--->connection.reconnected--->RECONNECTED");
					}
				});
				hubConnection.received(new MessageReceivedHandler() {
					@Override
					public void onMessageReceived(JsonElement json) {
						Log.i("jackjiao","YunlinRequest--->signalRThread--->connection.received-->onMessageReceived-->"+json.toString()+"-->isJsonArray:"+json.isJsonArray()+"-->isJsonObject:"+json.isJsonObject());
					}
				});
				hubConnection.stateChanged(new StateChangedCallback() {
					@Override
					public void stateChanged(ConnectionState oldState, ConnectionState newState) {
						switch (newState) {
							case Reconnecting:
								Log.i("jackjiao","YunlinRequest--->signalRThread--->stateChanged---NewState--->Reconnecting");
								break;
							case Disconnected:
								Log.i("jackjiao","YunlinRequest--->signalRThread--->stateChanged---NewState--->Disconnected");
								break;
							case Connected:
								Log.i("jackjiao","YunlinRequest--->signalRThread--->stateChanged---NewState--->Connected");
								break;
							case Connecting:
								Log.i("jackjiao","YunlinRequest--->signalRThread--->stateChanged---NewState--->Connecting");
								break;
							default:
								break;
						}
						switch (oldState) {
							case Reconnecting:
								Log.i("jackjiao","YunlinRequest--->signalRThread--->stateChanged---OldState--->Reconnecting");
								break;
							case Disconnected:
								Log.i("jackjiao","YunlinRequest--->signalRThread--->stateChanged---OldState--->Disconnected");
								break;
							case Connected:
								Log.i("jackjiao","YunlinRequest--->signalRThread--->stateChanged---OldState--->Connected");
								break;
							case Connecting:
								Log.i("jackjiao","YunlinRequest--->signalRThread--->stateChanged---OldState--->Connecting");
								break;
							default:
								break;
						}
					}
				});

		    // The proxy is bound to the hub named push and subscribes to the event Message. Each
		    // payload is deserialised into a ConcurrentHashMap before the handler runs.
		    final HubProxy proxy = hubConnection.createHubProxy("push");
       		proxy.on("Message",
					new SubscriptionHandler1<ConcurrentHashMap>() {
						@Override
						public void run(ConcurrentHashMap data) {
							// The map is converted back into a JSON string with Gson, so the
							// listener receives text, not the map.
							String jsonStr =new Gson().toJson(data);
							String id=data.get("id").toString();
							Log.e("jackjiao","YunlinRequest--->signalRThread--->SubscriptionHandler1--->:"+data.toString()+"---->jsonStr:"+jsonStr+"--->id:"+id);
							// The push id is acknowledged with invoke("ack", id) before the
							// payload is handed on, so the ack is sent even if the listener then
							// throws.
							proxy.invoke("ack", id);
							// Delivery holds the same class lock as the sign-in-and-retry blocks,
							// so a push waits while a token refresh is running.
							synchronized (YunlinRequest.class) {
							 	Log.e("jackjiao","YunlinRequest--->signalRThread--->requestBackData");
								listener.requestBackData(jsonStr, 0);
							}
						}
					}, ConcurrentHashMap.class);
		        try {
		            // get() blocks this executor thread until the start finishes or fails, so a
		            // queued stop or reconnect waits behind it; a failed start is only printed and
		            // no listener is called.
		            hubConnection.start().get();
		        } catch (InterruptedException e) {
		            e.printStackTrace();
		        } catch (ExecutionException e) {
		            e.printStackTrace();
				}

			} catch (Exception e) {
				// Exceptions outside start(), such as those raised while building the connection
				// or the proxy, reach ConnectTimeoutCallBack.
				listener.ConnectTimeoutCallBack(e);
				CrashReport.postCatchedException(e);
				e.printStackTrace();
				}

		}
	}

	/**
	 * Broadcast action that signalRThread sends on each connection error.
	 */
	private static final String ACT_CONNECT_SIGNALR_AGAIN="ACT_CONNECT_SIGNALR_AGAIN";

	class doSaveBmpThread extends Thread{
		private byte[] bmpdata;
		private String id;
		private String suffix;
		private Context context;
		public doSaveBmpThread(Context context,byte[] bmpdata,String id,String suffix) {
			this.bmpdata=bmpdata;
			this.id=id;
			this.context=context;
			this.suffix=suffix;
		}

		public void run(){
			try {
				InputStream is = null;
				OutputStream os = null;
				// The target directory is yunling/pdf under the app's private files directory, and
				// it is created with its parents on first use.
				String yunlintempPath=context.getFilesDir()+"/yunling/pdf/";
				File yunlintempFile = new File(yunlintempPath);
				if (!yunlintempFile.exists()) {
					yunlintempFile.mkdirs();
				}
				// Gives the owner alone execute permission on the directory.
				yunlintempFile.setExecutable(true,true);
				String savePath = yunlintempPath+id+suffix;
				File bmpfiles = new File(savePath);
				// An existing file is left untouched, so a second save with the same id and suffix
				// keeps the first file's bytes.
				if (!bmpfiles.exists()) {
					bmpfiles.createNewFile();
					os = new FileOutputStream(savePath);
					is = new ByteArrayInputStream(bmpdata);
					// The buffer is as long as the data, so the loop normally copies everything in
					// a single read.
					byte[] temp =new byte[bmpdata.length];
					int hasread =0;
					while ((hasread = is.read(temp)) != (-1)) {
						os.write(temp, 0, hasread);
					}
					is.close();
					os.close();
				}
			} catch (IOException e1) {
				// Failures are only reported to CrashReport; the caller of doSaveBmp is not told.
				CrashReport.postCatchedException(e1);
				e1.printStackTrace();
			}
		}
	}

}

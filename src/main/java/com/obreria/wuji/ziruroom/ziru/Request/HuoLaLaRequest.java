/*
 * Runs HTTP requests on new background threads and reports each result through a callback. A
 * caller picks an upload, GET or form POST method. That method stores its listener in the shared
 * field and starts a thread. The thread copies that listener when constructed, calls the matching
 * OkHttpUtils method, and hands back the response string or the exception text. There is one eager
 * instance, reached through getInstance.
 */
package com.obreria.wuji.ziruroom.ziru.Request;

import java.util.Map;

import okhttp3.FormBody;

import org.json.JSONObject;

public class HuoLaLaRequest {


    /**
     * 单例OkHttpClient
     */
    private  OkHttpUtils mOkHttpClient;
    /**
     * Created when the class loads, so every caller shares this instance and its listener field.
     */
    private  static  HuoLaLaRequest mInstance  = new HuoLaLaRequest();
    public  static HuoLaLaRequest getInstance(){
        return mInstance;
    }

    /**
     * Keeps the OkHttpUtils instance in a field, but the request threads call
     * OkHttpUtils.getInstance() themselves.
     */
    private HuoLaLaRequest() {
        mOkHttpClient=OkHttpUtils.getInstance();
    }



    /**
     * Wraps a string as the single form field named data.
     */
    private FormBody.Builder getBuilder(String data)
    {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("data",data);
        return  builder;
    }

    /**
     * Each request thread keeps the listener that was set when it was made, so a response goes to
     * its own caller even while another request is running.
     */
    public void requestImageUrlPost(Map<String,String> params ,String urlstring,appRequestListener listener)
    {
        this.listener = listener;
        new uploadThread(params,urlstring).start();
    }

    public void requestUrlGet(Map<String,String> params ,String urlstring,appRequestListener listener)
    {
        this.listener = listener;
        new getThread(params, urlstring, "").start();
    }

    public void requestUrlPost(Map<String,String> params ,String urlstring,appRequestListener listener)
    {
        this.listener = listener;
        new checkoutThread(params,urlstring).start();
    }

    /**
     * Affects only requests started afterwards; threads already created keep the listener they
     * copied.
     */
    public void  setListener(appRequestListener listener)
    {
        this.listener = listener;
    }

    class uploadThread extends Thread{
        /**
         * Field initializers run before the constructor body, so the outer listener is read when
         * the thread object is created, before start is called.
         */
        private final appRequestListener listener = HuoLaLaRequest.this.listener;

        private Map<String,String> params;
        private String urlstring;

        public uploadThread(Map<String,String> params, String urlstring) {

            this.params = params;
            this.urlstring = urlstring;
        }

        // 在run方法中进行网络请求
        @Override
        public void run() {
            try {
                String  response = OkHttpUtils.getInstance().upload(urlstring,params);
                // Status 5 marks upload responses; the get and post threads report 0, and a failed
                // request -1. The callback runs on this worker thread, not the caller's.
                listener.requestBackData(5,response);
            } catch (Exception e) {
                e.printStackTrace();
                listener.requestBackData(-1,e.toString());
            }
        }
    }

    // 通过get方法进行http请求
    class getThread extends Thread{
        private final appRequestListener listener = HuoLaLaRequest.this.listener;
        private String accessToken;
        private Map<String,String> params;
        private String urlstring;

        public getThread(Map<String,String> params, String urlstring, String accessToken) {

            this.params = params;
            this.urlstring = urlstring;
            this.accessToken = accessToken;
        }

        // 在run方法中进行网络请求
        @Override
        public void run() {
            // A null params map fails at keySet and is reported as status -1 rather than thrown.
            try {
                JSONObject jsonObject = new JSONObject();
                for (String s: params.keySet()) {
                    jsonObject.put(s,params.get(s));
                }
                String  response = OkHttpUtils.getInstance().get(urlstring,params);
                listener.requestBackData(0,response);
            } catch (Exception e) {
                e.printStackTrace();
                listener.requestBackData(-1,e.toString());
            }
        }
    }

    class checkoutThread extends  Thread{
        private final appRequestListener listener = HuoLaLaRequest.this.listener;
        private Map<String,String> params;
        private String urlstring;

        public checkoutThread(Map<String,String> params, String urlstring) {
            this.params = params;
            this.urlstring = urlstring;
        }

        @Override
        public void run() {
            try {
                JSONObject jsonObject = new JSONObject();
                for (String s: params.keySet()) {
                    jsonObject.put(s,params.get(s));
                }
               // The params become one JSON object sent as the data form field; e.g. {a=1} posts
               // data={"a":"1"}.
               String  response = OkHttpUtils.getInstance().post(urlstring,getBuilder(jsonObject.toString()));
                listener.requestBackData(0,response);
            } catch (Exception e) {
                e.printStackTrace();
                listener.requestBackData(-1,e.toString());
            }
        }
    }

    /**
     * The listener of the next request; each request thread takes it when it is made.
     */
    private appRequestListener  listener;

    /**
     * Implementations receive a status code with either the response body or an exception's text.
     */
    public  interface appRequestListener
    {
        public void requestBackData(int statues,String data);
    }
}

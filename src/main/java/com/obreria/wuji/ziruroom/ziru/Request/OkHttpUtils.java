package com.obreria.wuji.ziruroom.ziru.Request;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * HuoLaLaRequest 使用的 http 工具
 */
public class OkHttpUtils {

    private static final OkHttpUtils mInstance = new OkHttpUtils();
    private final OkHttpClient client = new OkHttpClient();

    public static OkHttpUtils getInstance() {
        return mInstance;
    }

    public String get(String url, Map<String, String> params) throws IOException {
        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                builder.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        return execute(new Request.Builder().url(builder.build()).build());
    }

    public String post(String url, FormBody.Builder builder) throws IOException {
        return execute(new Request.Builder().url(url).post(builder.build()).build());
    }

    public String upload(String url, Map<String, String> params) throws IOException {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : params.entrySet()) {
            builder.addFormDataPart(e.getKey(), e.getValue());
        }
        return execute(new Request.Builder().url(url).post(builder.build()).build());
    }

    private String execute(Request request) throws IOException {
        Response response = client.newCall(request).execute();
        try {
            return response.body().string();
        } finally {
            response.close();
        }
    }
}

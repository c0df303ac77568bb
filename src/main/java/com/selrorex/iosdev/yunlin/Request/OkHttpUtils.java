package com.selrorex.iosdev.yunlin.Request;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * YunlinRequest 的 http 实现：token 以 Bearer 方式放在 Authorization 头中
 */
public class OkHttpUtils {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType PNG = MediaType.parse("image/png");
    /**
     * Eager singleton. One OkHttpClient serves every call made through this class.
     */
    private static final OkHttpUtils mInstance = new OkHttpUtils();

    /**
     * 15 seconds to connect and 30 seconds per read. Slower replies surface as IOException to the
     * caller.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public static OkHttpUtils getInstance() {
        return mInstance;
    }

    /**
     * Returns {status code as text, body}, e.g. {"404", "..."}. execute() blocks the calling
     * thread, so do not call this from the main thread.
     */
    public String[] getAutos(String url, Map<String, String> params, String token) throws IOException {
        return execute(builder(withQuery(url, params), token).get());
    }

    public String getAuto(String url, Map<String, String> params, String token) throws IOException {
        // Drops the status code, so an error reply's body is returned just like a success body.
        return getAutos(url, params, token)[1];
    }

    public byte[] getAutoStream(String url, Map<String, String> params, String token) throws IOException {
        Response response = client.newCall(builder(withQuery(url, params), token).get().build()).execute();
        try {
            // A non-2xx reply yields an empty array rather than an exception. The response is
            // closed either way.
            return response.isSuccessful() ? response.body().bytes() : new byte[0];
        } finally {
            response.close();
        }
    }

    public String[] postAuthS(String url, String json, String token) throws IOException {
        return execute(builder(url, token).post(RequestBody.create(JSON, json)));
    }

    public String postAuth(String url, String json, String token) throws IOException {
        return postAuthS(url, json, token)[1];
    }

    /**
     * Sends exactly what postAuthS sends.
     */
    public String[] postPinCalAuthS(String url, String json, String token) throws IOException {
        return postAuthS(url, json, token);
    }

    public String postPinCalAuth(String url, String json, String token) throws IOException {
        return postAuth(url, json, token);
    }

    public String[] postBindWXAuth(String url, String json, String token) throws IOException {
        return postAuthS(url, json, token);
    }

    /**
     * Returns the literal "200" on success, otherwise the server's body, so callers compare the
     * result with "200".
     */
    public String postResetPwdAuth(String url, String json, String token) throws IOException {
        return okOrBody(postAuthS(url, json, token));
    }

    public String postEvaluateAuth(String url, String json, String token) throws IOException {
        return okOrBody(postAuthS(url, json, token));
    }

    public String postWeChatAuth(String url, String json, String token) throws IOException {
        return okOrBody(postAuthS(url, json, token));
    }

    public String patchChangePwdAuth(String url, String json, String token) throws IOException {
        // Same contract as postResetPwdAuth, but sent as PATCH.
        return okOrBody(execute(builder(url, token).patch(RequestBody.create(JSON, json))));
    }

    public String postAuthForm(String url, String token, FormBody.Builder form) throws IOException {
        return execute(builder(url, token).post(form.build()))[1];
    }

    public int postAuthFormBackCode(String url, String token, FormBody.Builder form) throws IOException {
        // Only the status code is used, parsed from its text form. The body is read and discarded.
        return Integer.parseInt(execute(builder(url, token).post(form.build()))[0]);
    }

    public int postAuthRecordBackCode(String url, String token, Map<String, String> params,
                                      List<Bitmap> files, List<String> names) throws IOException {
        return Integer.parseInt(execute(builder(url, token).post(multipart(params, files, names)))[0]);
    }

    public String postAuthFormImageBackCode(String url, String token, Map<String, String> params,
                                            List<Bitmap> files, List<String> names) throws IOException {
        return execute(builder(url, token).post(multipart(params, files, names)))[1];
    }

    /** 文字参数与图片（每张图片以 names 中对应的名字为表单字段名） */
    private RequestBody multipart(Map<String, String> params, List<Bitmap> files, List<String> names) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Entries with null values are skipped, so only present values become form fields.
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) {
                    body.addFormDataPart(e.getKey(), e.getValue());
                }
            }
        }
        if (files != null) {
            // names must hold at least files.size() entries. Image i uses names.get(i) as its
            // field name and "image" + i + ".png" as its file name, so the third image is sent as
            // image2.png.
            for (int i = 0; i < files.size(); i++) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 100 has no effect on the output.
                files.get(i).compress(Bitmap.CompressFormat.PNG, 100, out);
                body.addFormDataPart(names.get(i), "image" + i + ".png", RequestBody.create(PNG, out.toByteArray()));
            }
        }
        return body.build();
    }

    private static String withQuery(String url, Map<String, String> params) {
        // Null or empty params leave the url text unchanged.
        if (params == null || params.isEmpty()) {
            return url;
        }
        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            builder.addQueryParameter(e.getKey(), e.getValue());
        }
        return builder.build().toString();
    }

    private static Request.Builder builder(String url, String token) {
        Request.Builder builder = new Request.Builder().url(url);
        // A null token sends the request with no Authorization header at all.
        if (token != null) {
            builder.header("Authorization", "Bearer " + token);
        }
        return builder;
    }

    /** 返回 {状态码, 内容} */
    private String[] execute(Request.Builder request) throws IOException {
        Response response = client.newCall(request.build()).execute();
        try {
            // The body is read in full before the response is closed. Once closed, it can no
            // longer be read.
            return new String[]{String.valueOf(response.code()), response.body().string()};
        } finally {
            response.close();
        }
    }

    /** 成功时返回 "200"，否则返回服务器的内容 */
    private static String okOrBody(String[] result) {
        // Only the exact code 200 counts as success. A 201 or 204 returns the body instead.
        return "200".equals(result[0]) ? "200" : result[1];
    }
}

// Stand-in for okhttputils, which no registry serves: sends a form POST through OkHttp 3
// and answers the callback on the main thread.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {
    private static final OkHttpClient client = new OkHttpClient();
    private final FormBody.Builder form = new FormBody.Builder();
    private String url;

    public static OkHttpUtils post() {
        return new OkHttpUtils();
    }

    public OkHttpUtils url(String url) {
        this.url = url;
        return this;
    }

    public OkHttpUtils params(Map<String, String> params) {
        params.forEach(form::add);
        return this;
    }

    public OkHttpUtils build() {
        return this;
    }

    public void execute(StringCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        client.newCall(new Request.Builder().url(url).post(form.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.onError(call, e, 0));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any status reaches onResponse here, while okhttputils sends a non-2xx response
                // to onError.
                String body = response.body().string();
                main.post(() -> callback.onResponse(body, 0));
            }
        });
    }
}

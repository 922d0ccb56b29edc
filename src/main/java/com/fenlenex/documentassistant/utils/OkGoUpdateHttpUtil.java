/*
 * Carries out the update library's three network calls on the app-wide OkHttp client: a
 * query-string GET, a form POST, and a file download. All three enqueue asynchronously and post
 * every callback to the main thread through runOnMain, so library callbacks never run on OkHttp
 * worker threads. GET and POST share request(), which reads the whole body as text and turns a
 * non-2xx status into an error string from responseError. download streams the body to
 * path/fileName and reports progress in whole-percent steps.
 */
package com.fenlenex.documentassistant.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.fenlenex.documentassistant.R;
import com.fenlenex.documentassistant.base.BaseApplication;
import com.vector.update_app.HttpManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * update-app 的网络实现：版本检查与安装包下载都走 BaseApplication 的 OkHttpClient，结果回到主线程。
 * HttpManager 是 Serializable，所以这里不持有任何字段。
 */
public class OkGoUpdateHttpUtil implements HttpManager {

    @Override
    public void asyncGet(@NonNull String url, @NonNull Map<String, String> params, @NonNull Callback callBack) {
        // HttpUrl.get throws IllegalArgumentException on a malformed url, synchronously in the
        // caller and before any callback.
        HttpUrl.Builder httpUrl = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            httpUrl.addQueryParameter(param.getKey(), param.getValue());
        }
        request(new Request.Builder().url(httpUrl.build()).build(), callBack);
    }

    @Override
    public void asyncPost(@NonNull String url, @NonNull Map<String, String> params, @NonNull Callback callBack) {
        // Params are form-encoded in map iteration order; an empty map gives an empty body but
        // still sends a POST.
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.add(param.getKey(), param.getValue());
        }
        request(new Request.Builder().url(url).post(form.build()).build(), callBack);
    }

    @Override
    public void download(@NonNull String url, @NonNull String path, @NonNull String fileName, @NonNull FileCallback callback) {
        File file = new File(path, fileName);
        // onBefore is posted before the call is enqueued, so on the main thread it runs ahead of
        // any progress or result.
        runOnMain(callback::onBefore);
        client().newCall(new Request.Builder().url(url).build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                // Try-with-resources closes the body on every path, including the early return on
                // an error status.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        runOnMain(() -> callback.onError(responseError(response)));
                        return;
                    }
                    // 按整数百分比回报进度
                    long total = body.contentLength();
                    long written = 0;
                    int reported = 0;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            written += n;
                            // contentLength is -1 when the length is unknown, so percent stays 0
                            // and no progress is posted; with a known length, 8192 of 40960 bytes
                            // gives 8192*100/40960 = 20.
                            int percent = total > 0 ? (int) (written * 100 / total) : 0;
                            // Posting only when percent rises caps progress posts at 100 however
                            // small the chunks; percent is declared per pass, so the lambda
                            // captures that pass's value.
                            if (percent > reported) {
                                reported = percent;
                                // Progress goes out as a fraction, so 20 becomes 0.2f, together
                                // with the total byte length.
                                runOnMain(() -> callback.onProgress(percent / 100f, total));
                            }
                        }
                    }
                    // Runs after the inner try has closed the output stream, so the file is fully
                    // written when reported.
                    runOnMain(() -> callback.onResponse(file));
                } catch (IOException e) {
                    // Covers read and write failures and a file that cannot be opened; a partly
                    // written file is not deleted here.
                    runOnMain(() -> callback.onError(e.getMessage()));
                }
            }

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                runOnMain(() -> callback.onError(e.getMessage()));
            }
        });
    }

    private static void request(Request request, Callback callBack) {
        client().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                try (ResponseBody body = response.body()) {
                    // The body is read before the status is checked, so the error path has
                    // consumed it too; its text is unused on failure.
                    String text = body.string();
                    if (response.isSuccessful()) {
                        runOnMain(() -> callBack.onResponse(text));
                    } else {
                        runOnMain(() -> callBack.onError(responseError(response)));
                    }
                } catch (IOException e) {
                    runOnMain(() -> callBack.onError(e.getMessage()));
                }
            }

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                runOnMain(() -> callBack.onError(e.getMessage()));
            }
        });
    }

    private static String responseError(Response response) {
        // The error text is a localized string followed by the numeric status, such as 404.
        return BaseApplication.getInstance().getString(R.string.http_response_error) + response.code();
    }

    private static OkHttpClient client() {
        // The client is looked up from the application on every call, so this class keeps no
        // reference to it.
        return BaseApplication.getInstance().getOkHttpClient();
    }

    private static void runOnMain(Runnable runnable) {
        // Each post makes a new Handler, but all share the main looper, so posts run in the order
        // they were made.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

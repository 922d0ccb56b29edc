/* Stand-in for EasyHttp (com.hjq.http), not served by any registry (JitPack only): written from this project's callers. */
package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyConfig;
import com.hjq.http.exception.ResponseException;
import com.hjq.http.listener.OnDownloadListener;
import com.hjq.http.model.HttpMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a url into a file with the configured client (GET, or POST with an empty body). The
 * interceptor and handler are not involved; a non-2xx response is an error.
 */
public final class DownloadRequest {

    private final LifecycleOwner mLifecycleOwner;
    private HttpMethod mMethod = HttpMethod.GET;
    private File mFile;
    private String mUrl;
    private OnDownloadListener mListener;

    public DownloadRequest(LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
    }

    public DownloadRequest method(HttpMethod method) {
        mMethod = method;
        return this;
    }

    public DownloadRequest file(File file) {
        mFile = file;
        return this;
    }

    public DownloadRequest url(String url) {
        mUrl = url;
        return this;
    }

    public DownloadRequest listener(OnDownloadListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * This stub always fetches the whole file. It offers no md5 value to check the download
     * against, unlike EasyHttp's DownloadRequest, which can verify a file against a given md5.
     */
    public void start() {
        Request.Builder request = new Request.Builder().url(mUrl);
        if (mMethod == HttpMethod.POST) {
            request.post(RequestBody.create(new byte[0], null));
        }
        MainThread.post(mLifecycleOwner, () -> mListener.onStart(mFile));
        EasyConfig.getInstance().getClient().newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        throw new ResponseException("下载失败，responseCode：" + response.code()
                                + "，message：" + response.message(), response);
                    }
                    save(body);
                } catch (Exception e) {
                    onError(e);
                    return;
                }
                MainThread.post(mLifecycleOwner, () -> {
                    mListener.onComplete(mFile);
                    mListener.onEnd(mFile);
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                onError(e);
            }

            private void onError(Exception e) {
                MainThread.post(mLifecycleOwner, () -> {
                    mListener.onError(mFile, e);
                    mListener.onEnd(mFile);
                });
            }
        });
    }

    /** Writes the body to the file, reporting each new whole percent (when the length is known). */
    private void save(ResponseBody body) throws IOException {
        long total = body.contentLength();
        long written = 0;
        int reported = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(mFile)) {
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                written += n;
                int percent = total > 0 ? (int) (written * 100 / total) : 0;
                if (percent > reported) {
                    reported = percent;
                    MainThread.post(mLifecycleOwner, () -> mListener.onProgress(mFile, percent));
                }
            }
        }
    }
}

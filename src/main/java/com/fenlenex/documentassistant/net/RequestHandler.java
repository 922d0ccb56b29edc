/*
 * Adapts the HTTP library's response, failure and cache hooks to this app. requestSucceed turns an
 * OkHttp response into whatever type the caller asked for. For parsed HttpData it also checks the
 * server status and clears the saved token when it has expired. requestFail maps low-level
 * exceptions to the library's typed ones and sends token failures to the login screen. readCache
 * and writeCache store JSON in the MMKV instance, keyed by the serialized request object.
 */
package com.fenlenex.documentassistant.net;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonSyntaxException;
import com.hjq.gson.factory.GsonFactory;
import com.hjq.http.EasyLog;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.exception.CancelException;
import com.hjq.http.exception.DataException;
import com.hjq.http.exception.HttpException;
import com.hjq.http.exception.NetworkException;
import com.hjq.http.exception.NullBodyException;
import com.hjq.http.exception.ResponseException;
import com.hjq.http.exception.TimeoutException;
import com.hjq.http.request.HttpRequest;
import com.fenlenex.documentassistant.R;
import com.fenlenex.documentassistant.activity.LoginActivity;
import com.fenlenex.documentassistant.base.BaseActivity;
import com.fenlenex.documentassistant.base.BaseApplication;
import com.fenlenex.documentassistant.module.template.fragment.DataFragment;
import com.fenlenex.documentassistant.net.bean.HttpData;
import com.fenlenex.documentassistant.net.exception.ResultException;
import com.fenlenex.documentassistant.net.exception.TokenException;
import com.fenlenex.documentassistant.utils.XToastUtils;
import com.tencent.mmkv.MMKV;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class RequestHandler implements IRequestHandler {
    private final Application mApplication;
    /**
     * Store named after the package; the expired-token branch and both cache methods use this one
     * instance.
     */
    private final MMKV mmkv;

    public RequestHandler(Application application) {
        mApplication = application;
        mmkv = MMKV.mmkvWithID(application.getPackageName());
    }

    @NonNull
    @Override
    public Object requestSucceed(@NonNull HttpRequest<?> httpRequest, @NonNull Response response, @NonNull Type type) throws Exception {
        // Checked before the success test, so a caller asking for the raw Response also gets error
        // responses, such as a 404, without an exception.
        if (Response.class.equals(type)) {
            return response;
        }

        // 检查 Http 请求是否成功
        if (!response.isSuccessful()) {
            throw new ResponseException(mApplication.getString(R.string.http_response_error) +
                    "，responseCode：" + response.code() + "，message：" + response.message(), response);
        }

        if (Headers.class.equals(type)) {
            return response.headers();
        }

        ResponseBody body = response.body();
        if (body == null) {
            throw new NullBodyException(mApplication.getString(R.string.http_response_null_body));
        }

        // The raw body, byte array, stream and bitmap are returned before the body is read as
        // text, because reading it as a string consumes it.
        if (ResponseBody.class.equals(type)) {
            return body;
        }

        // Only a generic array type with byte components yields the bytes; any other array type
        // falls through to JSON parsing.
        if (type instanceof GenericArrayType) {
            Type genericComponentType = ((GenericArrayType) type).getGenericComponentType();
            if (byte.class.equals(genericComponentType)) {
                return body.bytes();
            }
        }

        if (InputStream.class.equals(type)) {
            return body.byteStream();
        }

        if (Bitmap.class.equals(type)) {
            return BitmapFactory.decodeStream(body.byteStream());
        }

        String text;
        try {
            text = body.string();
        } catch (IOException e) {
            throw new DataException(mApplication.getString(R.string.http_data_explain_error), e);
        }
        EasyLog.printJson(httpRequest, text);

        if (String.class.equals(type)) {
            return text;
        }

        Object result;
        try {
            // Every other type, HttpData wrappers included, is parsed from the same text with the
            // shared Gson; a syntax error becomes a DataException.
            result = GsonFactory.getSingletonGson().fromJson(text, type);
        } catch (JsonSyntaxException e) {
            throw new DataException(mApplication.getString(R.string.http_data_explain_error), e);
        }

        // Only HttpData results have their status checked; any other parsed object is returned as
        // is.
        if (result instanceof HttpData) {
            HttpData<?> model = (HttpData<?>) result;
            if (model.isRequestSucceed()) {
                return result;
            }
            // On an expired token the saved token and in-memory login data are dropped before
            // throwing, so requestFail sees a TokenException and opens login.
            if (model.isTokenOutTime()) {
                mmkv.removeValueForKey("mmkv_cache_token_data");
                BaseApplication.getInstance().setLoginData(null);
                throw new TokenException(mApplication.getString(R.string.http_token_error));
            }
            // Any other failure status carries the server message and the parsed model.
            throw new ResultException(model.getMsg(), model);
        }

        return result;
    }

    @NonNull
    @Override
    public Exception requestFail(@NonNull HttpRequest<?> httpRequest, @NonNull Exception e) {
        // HttpException and its subclasses pass through unchanged; the activity comes from the
        // lifecycle owner, either the activity itself or the activity hosting a fragment.
        if (e instanceof HttpException) {
            BaseActivity activity;
            if (httpRequest.getLifecycleOwner() instanceof BaseActivity) {
                activity = (BaseActivity) httpRequest.getLifecycleOwner();
            } else if (httpRequest.getLifecycleOwner() instanceof DataFragment) {
                activity = (BaseActivity) ((DataFragment)httpRequest.getLifecycleOwner()).getActivity();
            } else {
                activity = (BaseActivity) ((DialogFragment)httpRequest.getLifecycleOwner()).getActivity();
            }
            if (e instanceof TokenException) {
                // The toast is posted to the UI thread, then the login screen starts from the same
                // activity.
                activity.runOnUiThread(() -> XToastUtils.toast(e.getMessage()));
                LoginActivity.startLoginActivity(activity);
            }
            return e;
        }

        // SocketTimeoutException, ConnectException and UnknownHostException are all IOExceptions,
        // so they must be tested before the IOException branch or they would be reported as
        // cancellations.
        if (e instanceof SocketTimeoutException) {
            return new TimeoutException(mApplication.getString(R.string.http_server_out_time), e);
        }

        if (e instanceof ConnectException || e instanceof UnknownHostException) {
            return new NetworkException(mApplication.getString(R.string.http_network_error), e);
        }

        if (e instanceof IOException) {
            return new CancelException(mApplication.getString(R.string.http_response_error), e);
        }

        // Anything else is wrapped as a generic HttpException keeping the original message.
        return new HttpException(e.getMessage(), e);
    }

    @Nullable
    @Override
    public Object readCache(@NonNull HttpRequest<?> httpRequest, @NonNull Type type, long cacheTime) {
        // The key is the request object as JSON, so its fields are part of the key: an
        // ActiveListApi at page 1 gives {"page":1,"limit":10}, and page 2 gets its own entry.
        String cacheKey = GsonFactory.getSingletonGson().toJson(httpRequest.getRequestApi());
        String cacheValue = mmkv.decodeString(cacheKey, null);
        // A missing, empty or "{}" entry counts as no cache and yields null.
        if (cacheValue != null && !"".equals(cacheValue) && !"{}".equals(cacheValue)) {
            EasyLog.printLog(httpRequest, "---------- cacheKey ----------");
            EasyLog.printJson(httpRequest, cacheKey);
            EasyLog.printLog(httpRequest, "---------- cacheValue ----------");
            EasyLog.printJson(httpRequest, cacheValue);
            return GsonFactory.getSingletonGson().fromJson(cacheValue, type);
        }
        return null;
    }

    @Override
    public boolean writeCache(@NonNull HttpRequest<?> httpRequest, @NonNull Response response, @NonNull Object o) {
        String cacheKey = GsonFactory.getSingletonGson().toJson(httpRequest.getRequestApi());
        String cacheValue = GsonFactory.getSingletonGson().toJson(o);
        // Values that serialize to nothing or an empty object are not stored, matching the checks
        // in readCache.
        if (cacheValue == null || "".equals(cacheValue) || "{}".equals(cacheValue)) {
            return false;
        }
        EasyLog.printJson(httpRequest, "---------- cacheKey ----------");
        EasyLog.printJson(httpRequest, cacheKey);
        EasyLog.printJson(httpRequest, "---------- cacheValue ----------");
        EasyLog.printJson(httpRequest, cacheValue);
        // commit writes synchronously, and its result tells the caller whether the entry was
        // saved.
        return mmkv.putString(cacheKey, cacheValue).commit();
    }
}

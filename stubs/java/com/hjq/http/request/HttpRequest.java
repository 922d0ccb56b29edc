/* Stand-in for EasyHttp (com.hjq.http), not served by any registry (JitPack only): written from this project's callers. */
package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyConfig;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.listener.OnHttpListener;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A request to {@code server.getHost() + api.getApi()}. On OkHttp's background thread the response
 * goes through the configured interceptor and then the handler, which turns it into the listener's
 * type argument; the result (or handler.requestFail's exception) reaches the listener on the main thread.
 */
public abstract class HttpRequest<T extends HttpRequest<?>> {

    private final LifecycleOwner mLifecycleOwner;
    private IRequestApi mRequestApi;

    protected HttpRequest(LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
    }

    /** Uses a new instance (no-argument constructor) of the api class. */
    public T api(Class<? extends IRequestApi> api) {
        try {
            return api(api.getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create " + api.getName(), e);
        }
    }

    @SuppressWarnings("unchecked")
    public T api(IRequestApi api) {
        mRequestApi = api;
        return (T) this;
    }

    public LifecycleOwner getLifecycleOwner() {
        return mLifecycleOwner;
    }

    public IRequestApi getRequestApi() {
        return mRequestApi;
    }

    /** The OkHttp request for this api, built by the request type. */
    protected abstract Request createRequest(String url);

    @SuppressWarnings("unchecked")
    public void request(OnHttpListener<?> listener) {
        OnHttpListener<Object> callback = (OnHttpListener<Object>) listener;
        EasyConfig config = EasyConfig.getInstance();
        Type type = resultType(listener.getClass());
        Call call = config.getClient().newCall(createRequest(config.getServer().getHost() + mRequestApi.getApi()));
        MainThread.post(mLifecycleOwner, () -> callback.onStart(call));
        // The call is not cancelled when the owner is destroyed, and only its callbacks are
        // dropped; EasyHttp cancels an owner's requests on destroy.
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                Object result;
                try {
                    Response intercepted = config.getInterceptor().interceptResponse(HttpRequest.this, response);
                    result = config.getHandler().requestSucceed(HttpRequest.this, intercepted, type);
                } catch (Exception e) {
                    fail(e);
                    return;
                }
                MainThread.post(mLifecycleOwner, () -> {
                    callback.onSucceed(result);
                    callback.onEnd(call);
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                fail(e);
            }

            private void fail(Exception e) {
                Exception failure = config.getHandler().requestFail(HttpRequest.this, e);
                MainThread.post(mLifecycleOwner, () -> {
                    callback.onFail(failure);
                    callback.onEnd(call);
                });
            }
        });
    }

    /** The T of the listener's OnHttpListener<T> (listeners are anonymous classes, so it is recorded). */
    private static Type resultType(Class<?> listenerClass) {
        for (Class<?> c = listenerClass; c != null; c = c.getSuperclass()) {
            for (Type type : c.getGenericInterfaces()) {
                if (type instanceof ParameterizedType
                        && ((ParameterizedType) type).getRawType() == OnHttpListener.class) {
                    return ((ParameterizedType) type).getActualTypeArguments()[0];
                }
            }
        }
        return Object.class;
    }
}

/* Stand-in for EasyHttp (com.hjq.http), not served by any registry (JitPack only): written from this project's callers. */
package com.hjq.http;

import com.hjq.http.config.IRequestHandler;
import com.hjq.http.config.IRequestInterceptor;
import com.hjq.http.config.IRequestServer;

import okhttp3.OkHttpClient;

/**
 * The configuration every request uses:
 * {@code EasyConfig.with(client).setServer(..).setHandler(..).setInterceptor(..).into()}.
 */
public final class EasyConfig {

    private static EasyConfig sConfig;

    private final OkHttpClient mClient;
    private IRequestServer mServer;
    private IRequestHandler mHandler;
    private IRequestInterceptor mInterceptor = new IRequestInterceptor() {};

    private EasyConfig(OkHttpClient client) {
        mClient = client;
    }

    public static EasyConfig with(OkHttpClient client) {
        return new EasyConfig(client);
    }

    /** The configuration installed by {@link #into()}. */
    public static EasyConfig getInstance() {
        // Null until into() runs; EasyHttp's getInstance throws IllegalStateException instead.
        return sConfig;
    }

    public EasyConfig setServer(IRequestServer server) {
        mServer = server;
        return this;
    }

    public EasyConfig setHandler(IRequestHandler handler) {
        mHandler = handler;
        return this;
    }

    public EasyConfig setInterceptor(IRequestInterceptor interceptor) {
        mInterceptor = interceptor;
        return this;
    }

    /** Makes this the configuration of all later requests. */
    public void into() {
        sConfig = this;
    }

    public OkHttpClient getClient() {
        return mClient;
    }

    public IRequestServer getServer() {
        return mServer;
    }

    public IRequestHandler getHandler() {
        return mHandler;
    }

    public IRequestInterceptor getInterceptor() {
        return mInterceptor;
    }
}

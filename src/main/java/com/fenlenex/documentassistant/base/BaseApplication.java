/*
 * Application setup: it initialises the libraries, builds one shared OkHttpClient and hands it to
 * EasyHttp and Glide. The client's interceptor can redirect requests for *.example hosts to a
 * server set by a system property. It also adds the current login token to each request. Login
 * data lives in memory and in the package-named MMKV store. The WeChat SDK starts only once the
 * privacy policy has been accepted.
 */
package com.fenlenex.documentassistant.base;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.hjq.http.EasyConfig;
import com.hjq.language.MultiLanguages;
import com.fenlenex.documentassistant.net.RequestHandler;
import com.fenlenex.documentassistant.net.RequestServer;
import com.fenlenex.documentassistant.net.bean.UserData;
import com.fenlenex.documentassistant.net.intercept.AesInterceptor;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;
import com.xuexiang.xui.XUI;
import com.zxy.tiny.Tiny;

import java.io.InputStream;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class BaseApplication extends Application {

    /** 系统属性：形如 127.0.0.1:8765，代码里的 *.example 服务器都发往这个地址 */
    public static final String SERVER_PROPERTY = "documentassistant.server";
    private static final String WX_APP_ID = "wx_documentassistant";

    /**
     * Assigned in onCreate, so getInstance returns null before the application has been created.
     */
    private static BaseApplication instance;

    /**
     * Read by the interceptor on every request, so a change through setLoginData applies to the
     * next request sent.
     */
    private UserData loginData;
    private OkHttpClient okHttpClient;
    private IWXAPI wxApi;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Utils.init(this);
        MMKV.initialize(this);
        XUI.init(this);
        MultiLanguages.init(this);
        Tiny.getInstance().init(this);
        okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    Request.Builder builder = request.newBuilder();
                    String server = System.getProperty(SERVER_PROPERTY);
                    if (server != null && request.url().host().endsWith(".example")) {
                        HttpUrl target = HttpUrl.get("http://" + server);
                        builder.url(request.url().newBuilder().scheme("http")
                                .host(target.host()).port(target.port()).build());
                    }
                    // No token header is sent while logged out or while the token is null.
                    if (loginData != null && loginData.getToken() != null) {
                        builder.header("token", loginData.getToken());
                    }
                    return chain.proceed(builder.build());
                })
                .build();
        // EasyHttp uses this same client, so its requests also pass through the rewrite and the
        // token header.
        EasyConfig.with(okHttpClient)
                .setServer(new RequestServer())
                .setHandler(new RequestHandler(this))
                .setInterceptor(new AesInterceptor())
                .into();
        // 预览图也经由同一个客户端加载
        Glide.get(this).getRegistry().replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(okHttpClient));
        // 已同意过隐私政策的，启动时直接初始化第三方 SDK
        if (MMKV.mmkvWithID(getPackageName()).getBoolean("mmkv_is_showed_agree_policy", false)) {
            initThirdSDK();
        }
    }

    /**
     * 同意隐私政策后初始化第三方 SDK
     */
    public void initThirdSDK() {
        // Until this runs, getWXApi returns null.
        wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        wxApi.registerApp(WX_APP_ID);
    }

    public IWXAPI getWXApi() {
        return wxApi;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public UserData getLoginData() {
        return loginData;
    }

    /**
     * 登录数据同时保存到全局存储，重启后由启动页恢复
     */
    public void setLoginData(UserData loginData) {
        // Passing null logs out: the cached entry is removed from storage as well as from memory.
        this.loginData = loginData;
        MMKV mmkv = MMKV.mmkvWithID(getPackageName());
        if (loginData == null) {
            mmkv.removeValueForKey("mmkv_cache_token_data");
        } else {
            mmkv.encode("mmkv_cache_token_data", loginData);
        }
    }
}

/*
 * Tests the app's network layer without a server. Each test builds an OkHttp Response in memory
 * with answer() and passes it to RequestHandler.requestSucceed or to
 * AesInterceptor.interceptResponse, then checks either the exception thrown or the body handed on.
 * The handler and the request are built once per test instance from the BaseApplication singleton.
 * Every answer is parsed as HttpData<UserData> through USER. Running under Robolectric gives
 * BaseApplication and MMKV an Android context.
 */
package com.fenlenex.documentassistant.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenlenex.documentassistant.base.BaseApplication;
import com.fenlenex.documentassistant.net.api.UserInfoApi;
import com.fenlenex.documentassistant.net.bean.HttpData;
import com.fenlenex.documentassistant.net.bean.UserData;
import com.fenlenex.documentassistant.net.exception.ResultException;
import com.fenlenex.documentassistant.net.exception.TokenException;
import com.fenlenex.documentassistant.net.intercept.AesInterceptor;
import com.fenlenex.documentassistant.net.sceret.AESUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.hjq.http.EasyHttp;
import com.hjq.http.exception.DataException;
import com.hjq.http.exception.NetworkException;
import com.hjq.http.exception.ResponseException;
import com.hjq.http.exception.TimeoutException;
import com.hjq.http.request.HttpRequest;
import com.tencent.mmkv.MMKV;

import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** RequestHandler's failure branches and AesInterceptor's decrypting, on answers made here. */
@RunWith(RobolectricTestRunner.class)
public class NetTest {
    private static final String JSON = "application/json; charset=utf-8";
    /**
     * A TypeToken subclass keeps the HttpData<UserData> type argument at runtime, which a plain
     * class literal would lose; requestSucceed deserializes into it.
     */
    private static final Type USER = new TypeToken<HttpData<UserData>>() {}.getType();

    private final BaseApplication app = BaseApplication.getInstance();
    private final RequestHandler handler = new RequestHandler(app);
    /**
     * With a null lifecycle argument the request is never executed here; it only serves as the
     * request the handler and interceptor are told about.
     */
    private final HttpRequest<?> request = EasyHttp.post(null).api(UserInfoApi.class);

    @Test
    public void badAnswersAndLostConnectionsBecomeTheirExceptions() throws Exception {
        // A 500 status and a 200 body labelled JSON that is not JSON each map to their own
        // exception; assertFails compares exact classes, so a subclass would not pass.
        assertFails(ResponseException.class, answer(500, "text/plain", "Internal Server Error"));
        assertFails(DataException.class, answer(200, JSON, "<html>登录</html>"));
        // requestFail returns the mapped exception rather than throwing it, so transport failures
        // are checked with instanceof.
        assertTrue(handler.requestFail(request, new SocketTimeoutException()) instanceof TimeoutException);
        assertTrue(handler.requestFail(request, new ConnectException()) instanceof NetworkException);
    }

    @Test
    public void expiredTokenClearsTheStoredSession() throws Exception {
        UserData user = new UserData();
        user.setToken("t1");
        // A stored session is needed first, so that clearing it can be observed.
        app.setLoginData(user);
        // Envelope code 1001 on an otherwise valid 200 answer is what leads to TokenException
        // here.
        assertFails(TokenException.class, answer(200, JSON, "{\"code\":1001,\"msg\":\"登录已过期\",\"data\":{}}"));
        assertNull(app.getLoginData());
        // Checks the persisted copy in the package-named MMKV store as well as the in-memory login
        // data.
        assertFalse(MMKV.mmkvWithID(app.getPackageName()).contains("mmkv_cache_token_data"));
    }

    @Test
    public void interceptorDecryptsObjectArrayAndStringDataAndPassesOtherContent() throws Exception {
        // Round trip through AESUtils.encrypt: an encrypted object, array or bare string each come
        // back as that JSON element, so the bare string reappears quoted.
        assertEquals("{\"nick_name\":\"张三\"}", decrypted("{\"nick_name\":\"张三\"}").toString());
        assertEquals("[1,2]", decrypted("[1,2]").toString());
        assertEquals("\"隐私政策\"", decrypted("隐私政策").toString());

        // an envelope without data is handed on readable: the server's refusal reaches the caller
        Response refusal = new AesInterceptor().interceptResponse(request, answer(200, JSON, "{\"code\":1002,\"msg\":\"识别次数不足\",\"data\":null}"));
        try {
            // With data null there is nothing to decrypt, and the handler turns the envelope's msg
            // into the ResultException message.
            handler.requestSucceed(request, refusal, USER);
            fail("no ResultException");
        } catch (ResultException e) {
            assertEquals("识别次数不足", e.getMessage());
        }

        Response file = answer(200, "application/vnd.android.package-archive", "APK");
        // A non-JSON content type passes through as the very same Response object.
        assertSame(file, new AesInterceptor().interceptResponse(request, file));
        // The body is still unread after interception, so its contents are intact.
        assertEquals("APK", file.body().string());
    }

    private Object decrypted(String plain) throws Exception {
        String body = "{\"code\":200,\"msg\":\"请求成功\",\"data\":\"" + AESUtils.encrypt(plain) + "\"}";
        Response response = new AesInterceptor().interceptResponse(request, answer(200, JSON, body));
        // A response body can be read only once, so it is parsed straight into the envelope.
        JsonObject envelope = JsonParser.parseString(response.body().string()).getAsJsonObject();
        assertEquals(200, envelope.get("code").getAsInt());
        // Returns the JsonElement so that toString gives compact JSON for comparison.
        return envelope.get("data");
    }

    /**
     * fail() throws AssertionError, an Error rather than an Exception, so the catch below does not
     * swallow a missing failure.
     */
    private void assertFails(Class<? extends Exception> expected, Response response) throws Exception {
        try {
            handler.requestSucceed(request, response, USER);
            fail("no " + expected.getSimpleName());
        } catch (Exception e) {
            assertEquals(expected, e.getClass());
        }
    }

    private static Response answer(int code, String contentType, String body) {
        // Response.Builder.build() requires a request, protocol, code and message, so a dummy
        // request and an empty message are supplied.
        return new Response.Builder().request(new Request.Builder().url("https://api.example/").build())
                .protocol(Protocol.HTTP_1_1).code(code).message("")
                .body(ResponseBody.create(body, MediaType.get(contentType))).build();
    }
}

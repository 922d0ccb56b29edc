/*
 * Response interceptor that swaps the AES-encrypted, Base64 data field of JSON responses for its
 * decrypted value. It reads the body through peekBody, so the original stream stays unconsumed. It
 * parses the body into HttpData and passes the data string to AESUtils.decrypt. The plaintext
 * becomes a JSON array, a JSON object or a plain string again, and the HttpData is serialised into
 * a fresh body. Other content types pass through as they are, and any exception falls back to the
 * response as received.
 */
package com.fenlenex.documentassistant.net.intercept;

import android.util.Log;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hjq.http.config.IRequestInterceptor;
import com.hjq.http.request.HttpRequest;
import com.fenlenex.documentassistant.net.bean.HttpData;
import com.fenlenex.documentassistant.net.sceret.AESUtils;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class AesInterceptor implements IRequestInterceptor {

    @Override
    public Response interceptResponse(HttpRequest<?> request, Response response) {
        try {
            Log.e("ZYN", response.body().contentType().toString());
            // The match is exact, so a content type that differs only in case or spacing skips
            // decryption.
            if (response.body().contentType().toString().equals("application/json; charset=utf-8")) {
                HttpData httpData = GsonUtils.fromJson(response.peekBody(Long.MAX_VALUE).string(), HttpData.class);
                // If data did not parse as a string, this cast throws ClassCastException, and the
                // catch returns the response unchanged.
                String resultStr = (String) httpData.getData();
                // A null or empty data field has nothing to decrypt, so the rebuilt response keeps
                // the original body.
                if (resultStr == null || resultStr.equals("")) {
                    return response.newBuilder().build();
                }
                String resultDecodeBase64Str = AESUtils
                        .decrypt(resultStr);
                //格式转换还原
                if (resultDecodeBase64Str.startsWith("[")) {
                    httpData.setData(GsonUtils.fromJson(resultDecodeBase64Str, JsonArray.class));
                } else if (resultDecodeBase64Str.startsWith("{")) {
                    httpData.setData(GsonUtils.fromJson(resultDecodeBase64Str, JsonObject.class));
                } else {
                    httpData.setData(resultDecodeBase64Str);
                }

                ResponseBody resultBody = ResponseBody.create(MediaType.
                                get("application/json; charset=utf-8"),
                        GsonUtils.toJson(httpData));
                return response.newBuilder().body(resultBody).build();
            }
            // 非 JSON 响应原样返回
            return response;

        } catch (final Exception e) {
            e.printStackTrace();
        }
        return response.newBuilder().build();
    }
}

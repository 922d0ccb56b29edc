/* Stand-in for EasyHttp (com.hjq.http), not served by any registry (JitPack only): written from this project's callers. */
package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.hjq.http.EasyConfig;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A POST whose parameters are the api object's instance fields (name = field name; static,
 * transient and null fields are left out): multipart/form-data when a field is a File, else a form
 * or a JSON object as the api's IRequestType (or the server) says.
 */
public final class PostRequest extends HttpRequest<PostRequest> {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    public PostRequest(LifecycleOwner lifecycleOwner) {
        super(lifecycleOwner);
    }

    @Override
    protected Request createRequest(String url) {
        return new Request.Builder().url(url).post(createBody(parameters())).build();
    }

    private RequestBody createBody(Map<String, Object> params) {
        if (params.values().stream().anyMatch(value -> value instanceof File)) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> param : params.entrySet()) {
                if (param.getValue() instanceof File) {
                    File file = (File) param.getValue();
                    String contentType = URLConnection.guessContentTypeFromName(file.getName());
                    MediaType mediaType = MediaType.get(contentType != null ? contentType : "application/octet-stream");
                    multipart.addFormDataPart(param.getKey(), file.getName(), RequestBody.create(file, mediaType));
                } else {
                    multipart.addFormDataPart(param.getKey(), String.valueOf(param.getValue()));
                }
            }
            return multipart.build();
        }
        BodyType bodyType = getRequestApi() instanceof IRequestType
                ? ((IRequestType) getRequestApi()).getBodyType()
                : EasyConfig.getInstance().getServer().getBodyType();
        if (bodyType == BodyType.FORM) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> param : params.entrySet()) {
                form.add(param.getKey(), String.valueOf(param.getValue()));
            }
            return form.build();
        }
        return RequestBody.create(new Gson().toJson(params), JSON);
    }

    /** The api's instance fields, its superclasses' included. */
    private Map<String, Object> parameters() {
        Map<String, Object> params = new LinkedHashMap<>();
        // Each instance field that is not static, transient or synthetic is sent under its own
        // field name in this stub; field annotations from EasyHttp, such as @HttpRename and
        // @HttpIgnore, are not read here.
        for (Class<?> c = getRequestApi().getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    Object value = field.get(getRequestApi());
                    if (value != null) {
                        params.put(field.getName(), value);
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return params;
    }
}

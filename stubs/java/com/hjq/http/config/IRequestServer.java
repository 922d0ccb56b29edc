/* Stand-in for EasyHttp (com.hjq.http), not served by any registry (JitPack only): written from this project's callers. */
package com.hjq.http.config;

import com.hjq.http.model.BodyType;

/** The server every api path is appended to. */
public interface IRequestServer {

    String getHost();

    default BodyType getBodyType() {
        // JSON by default in this stub; EasyHttp defaults to FORM.
        return BodyType.JSON;
    }
}

/* Stand-in for EasyHttp (com.hjq.http), not served by any registry (JitPack only): written from this project's callers. */
package com.hjq.http.model;

/** How a request's parameters are sent: a form or a JSON object. */
public enum BodyType {
    FORM,
    JSON
}

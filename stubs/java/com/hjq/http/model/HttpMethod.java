/* Stand-in for EasyHttp (com.hjq.http), not served by any registry (JitPack only): written from this project's callers. */
package com.hjq.http.model;

/** The method a download is fetched with. */
public enum HttpMethod {
    GET,
    POST
}

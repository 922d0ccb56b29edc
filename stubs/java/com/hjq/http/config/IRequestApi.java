/* Stand-in for EasyHttp (com.hjq.http), not served by any registry (JitPack only): written from this project's callers. */
package com.hjq.http.config;

/** One endpoint: its path under the server's host; its instance fields are the request's parameters. */
public interface IRequestApi {

    String getApi();
}

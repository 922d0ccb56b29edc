/* Stand-in for EasyHttp (com.hjq.http), not served by any registry (JitPack only): written from this project's callers. */
package com.hjq.http.config;

import com.hjq.http.model.BodyType;

/** Implemented by an api that sends its parameters other than the server's default way. */
public interface IRequestType {

    BodyType getBodyType();
}

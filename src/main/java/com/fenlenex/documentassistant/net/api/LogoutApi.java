/*
 * Parameterless request to the personal logout path.
 */
package com.fenlenex.documentassistant.net.api;

import com.hjq.http.config.IRequestApi;

public class LogoutApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/personal/logout";
    }
}

/*
 * Parameterless request to the personal user-info path.
 */
package com.fenlenex.documentassistant.net.api;

import com.hjq.http.config.IRequestApi;

public class UserInfoApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/personal/getUserInfo";
    }
}

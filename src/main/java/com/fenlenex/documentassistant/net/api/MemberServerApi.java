/*
 * Parameterless request for the member service content from the public path.
 */
package com.fenlenex.documentassistant.net.api;

import com.hjq.http.config.IRequestApi;

public class MemberServerApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/publics/memberServer";
    }
}

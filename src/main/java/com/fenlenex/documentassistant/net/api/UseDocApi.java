/*
 * Parameterless request for the usage document from the public path.
 */
package com.fenlenex.documentassistant.net.api;

import com.hjq.http.config.IRequestApi;

public class UseDocApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/publics/useDoc";
    }
}

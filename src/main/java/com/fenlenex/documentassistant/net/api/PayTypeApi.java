/*
 * Parameterless request for the available payment types.
 */
package com.fenlenex.documentassistant.net.api;

import com.hjq.http.config.IRequestApi;

public class PayTypeApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/publics/paytype";
    }
}

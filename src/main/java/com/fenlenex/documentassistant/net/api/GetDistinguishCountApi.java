/*
 * Parameterless request to the personal distinguish-count path.
 */
package com.fenlenex.documentassistant.net.api;

import com.hjq.http.config.IRequestApi;

public class GetDistinguishCountApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/personal/getDistinguishCount";
    }
}

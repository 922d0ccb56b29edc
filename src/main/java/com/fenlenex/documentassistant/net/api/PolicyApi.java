/*
 * Parameterless request for the policy content from the public path.
 */
package com.fenlenex.documentassistant.net.api;

import com.hjq.http.config.IRequestApi;

public class PolicyApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/publics/policy";
    }
}

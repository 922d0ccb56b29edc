/*
 * Parameterless request for the about-us content path.
 */
package com.fenlenex.documentassistant.net.api;

import com.hjq.http.config.IRequestApi;

public class AboutUsApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/publics/aboutUs";
    }
}

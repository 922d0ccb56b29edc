/*
 * Parameterless request for the template category list from the public path.
 */
package com.fenlenex.documentassistant.net.api;

import com.hjq.http.config.IRequestApi;

public class GetTemplateCategoryApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/publics/getTemplateCategory";
    }
}

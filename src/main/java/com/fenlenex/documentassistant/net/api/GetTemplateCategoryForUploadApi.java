/*
 * Parameterless request for the template categories offered when uploading a template.
 */
package com.fenlenex.documentassistant.net.api;

import com.hjq.http.config.IRequestApi;

public class GetTemplateCategoryForUploadApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/template/getTemplateCategoryForUpload";
    }
}

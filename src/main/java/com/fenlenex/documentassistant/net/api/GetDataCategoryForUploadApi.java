/*
 * Parameterless request for the categories offered when uploading data.
 */
package com.fenlenex.documentassistant.net.api;

import com.hjq.http.config.IRequestApi;

public class GetDataCategoryForUploadApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/data/getDataCategoryForUpload";
    }
}

/*
 * Uploads one file, sent under the parameter name upfile, as a form body to the analysis upload
 * path; the form type replaces the server's JSON default.
 */
package com.fenlenex.documentassistant.net.api;

import androidx.annotation.NonNull;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.io.File;

public class FileUploadApi implements IRequestType, IRequestApi {
    private File upfile;

    public FileUploadApi setUpfile(File upfile) {
        this.upfile = upfile;
        return this;
    }

    @NonNull
    @Override
    public BodyType getBodyType() {
        return BodyType.FORM;
    }

    @Override
    public String getApi() {
        return "/analysis/upload";
    }
}

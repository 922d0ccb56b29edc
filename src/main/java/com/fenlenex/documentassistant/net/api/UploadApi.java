/*
 * Sends one File to the zip upload path; unlike the other file requests, it keeps the server's
 * default body type.
 */
package com.fenlenex.documentassistant.net.api;

import com.hjq.http.config.IRequestApi;

import java.io.File;

public class UploadApi implements IRequestApi {
    private File file;

    public UploadApi setFile(File file) {
        this.file = file;
        return this;
    }

    @Override
    public String getApi() {
        return "/upload/uploadZip";
    }
}

/*
 * Sends the same fields as the data upload request, with the same form body: a path string, a
 * category id and remarks. It posts to the template upload path instead. Unless set, category_id
 * stays 0 and the strings stay null.
 */
package com.fenlenex.documentassistant.net.api;

import androidx.annotation.NonNull;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

public class TemplateUploadApi implements IRequestApi, IRequestType {
    private String file_path;
    private int category_id;
    private String remarks;

    public TemplateUploadApi setFile_path(String file_path) {
        this.file_path = file_path;
        return this;
    }

    public TemplateUploadApi setCategory_id(int category_id) {
        this.category_id = category_id;
        return this;
    }

    public TemplateUploadApi setRemarks(String remarks) {
        this.remarks = remarks;
        return this;
    }

    @NonNull
    @Override
    public BodyType getBodyType() {
        return BodyType.FORM;
    }

    @Override
    public String getApi() {
        return "/template/uploadTemplate";
    }
}

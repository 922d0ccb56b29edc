/*
 * Sends a file path string, a category id and remarks as a form body to the data upload path. It
 * carries the path as text, not as a File. Unless set, category_id stays 0 and the strings stay
 * null.
 */
package com.fenlenex.documentassistant.net.api;

import androidx.annotation.NonNull;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

public class DataUploadApi implements IRequestApi, IRequestType {
    private String file_path;
    private int category_id;
    private String remarks;

    public DataUploadApi setFile_path(String file_path) {
        this.file_path = file_path;
        return this;
    }

    public DataUploadApi setCategory_id(int category_id) {
        this.category_id = category_id;
        return this;
    }

    public DataUploadApi setRemarks(String remarks) {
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
        return "/data/uploadData";
    }
}

/*
 * Form request to the distinguish path carrying a file and an int type. It implements IRequestType
 * to replace the server's JSON default with a form body, so the file goes as form data.
 */
package com.fenlenex.documentassistant.net.api;

import androidx.annotation.NonNull;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.io.File;

public class AnalysisApi implements IRequestApi, IRequestType {
    private File file;
    private int type;

    public AnalysisApi setFile(File file) {
        this.file = file;
        return this;
    }

    public AnalysisApi setType(int type) {
        this.type = type;
        return this;
    }

    @NonNull
    @Override
    public BodyType getBodyType() {
        return BodyType.FORM;
    }

    @Override
    public String getApi() {
        return "/distinguish/index";
    }
}

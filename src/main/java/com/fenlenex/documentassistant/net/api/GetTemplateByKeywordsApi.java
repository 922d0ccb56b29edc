/*
 * Searches templates by a keyword string on the public path; if setKeywords is never called, the
 * field stays null.
 */
package com.fenlenex.documentassistant.net.api;

import com.hjq.http.config.IRequestApi;

public class GetTemplateByKeywordsApi implements IRequestApi {
    private String keywords;

    public GetTemplateByKeywordsApi setKeywords(String keywords) {
        this.keywords = keywords;
        return this;
    }

    @Override
    public String getApi() {
        return "/publics/getTemplateByKeywords";
    }
}

/*
 * Paged request for templates in one category; category_id and page default to 0 and limit to 10.
 * setCategoryId writes the snake-case field, whose name is what goes out as the parameter.
 */
package com.fenlenex.documentassistant.net.api;

import com.hjq.http.config.IRequestApi;

public class GetTemplateApi implements IRequestApi {
    private int category_id;
    private int page;
    private int limit = 10;

    public GetTemplateApi setCategoryId(int category_id) {
        this.category_id = category_id;
        return this;
    }

    public GetTemplateApi setPage(int page) {
        this.page = page;
        return this;
    }

    public GetTemplateApi setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    @Override
    public String getApi() {
        return "/publics/getTemplateByCategory";
    }
}

/*
 * Paged request for the activity list. Page is 0 and limit is 10 unless the chained setters change
 * them.
 */
package com.fenlenex.documentassistant.net.api;

import com.hjq.http.config.IRequestApi;

public class ActiveListApi implements IRequestApi {
    private int page;
    private int limit = 10;

    public ActiveListApi setPage(int page) {
        this.page = page;
        return this;
    }

    public ActiveListApi setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    @Override
    public String getApi() {
        return "/publics/getActivity";
    }
}

/*
 * Paged request for orders on the personal path. Page starts at 0 and limit at 10 unless the
 * chained setters change them.
 */
package com.fenlenex.documentassistant.net.api;

import com.hjq.http.config.IRequestApi;

public class GetOrdersApi implements IRequestApi {
    private int page;
    private int limit = 10;

    public GetOrdersApi setPage(int page) {
        this.page = page;
        return this;
    }

    public GetOrdersApi setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    @Override
    public String getApi() {
        return "/personal/getOrders";
    }
}

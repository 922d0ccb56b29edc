/*
 * Paged request for the usage log. Its default limit is 30, not the 10 used by the other paged
 * requests.
 */
package com.fenlenex.documentassistant.net.api;

import com.hjq.http.config.IRequestApi;

public class UseLogListApi implements IRequestApi {
    private int page;
    private int limit = 30;

    public UseLogListApi setPage(int page) {
        this.page = page;
        return this;
    }

    public UseLogListApi setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    @Override
    public String getApi() {
        return "/personal/getUseLog";
    }
}

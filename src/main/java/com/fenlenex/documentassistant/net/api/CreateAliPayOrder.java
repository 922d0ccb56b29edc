/*
 * Creates a payment order for one goods id on the personal order path; the setter returns this for
 * chaining.
 */
package com.fenlenex.documentassistant.net.api;

import com.hjq.http.config.IRequestApi;

public class CreateAliPayOrder implements IRequestApi {
    private int goods_id;

    public CreateAliPayOrder setGoods_id(int goods_id) {
        this.goods_id = goods_id;
        return this;
    }

    @Override
    public String getApi() {
        return "/personal/aliPayOrder";
    }
}

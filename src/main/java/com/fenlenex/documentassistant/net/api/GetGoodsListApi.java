/*
 * Parameterless request for the goods list from the public path.
 */
package com.fenlenex.documentassistant.net.api;

import com.hjq.http.config.IRequestApi;

public class GetGoodsListApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/publics/getGoodsList";
    }
}

/*
 * Requests an SMS code for one phone number, sending only the phone parameter to the public SMS
 * path.
 */
package com.fenlenex.documentassistant.net.api;

import com.hjq.http.config.IRequestApi;

public class SendVerifyDataApi implements IRequestApi {
    private String phone;

    public SendVerifyDataApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    @Override
    public String getApi() {
        return "/publics/sendSms";
    }
}

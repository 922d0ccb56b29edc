/*
 * Logs in with a phone number and SMS code, plus an invitation code when one is set. channel has
 * no setter, so every login sends the same fixed value from its field initializer.
 */
package com.fenlenex.documentassistant.net.api;

import com.hjq.http.config.IRequestApi;

public class LoginDataApi implements IRequestApi {
    private String phone;
    private String smsCode;
    private String channel = "VIVO64";
    private String invitation_code;

    public LoginDataApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public LoginDataApi setSmsCode(String smsCode) {
        this.smsCode = smsCode;
        return this;
    }

    public LoginDataApi setInvitation_code(String invitation_code) {
        this.invitation_code = invitation_code;
        return this;
    }

    @Override
    public String getApi() {
        return "/publics/login";
    }
}

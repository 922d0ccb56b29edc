/*
 * Sends the old and new password to the change-password path. The snake-case field names are the
 * parameter names sent, so renaming them changes the request.
 */
package com.fenlenex.documentassistant.net.api;

import com.hjq.http.config.IRequestApi;

public class ChangePasswordApi implements IRequestApi {
    private String old_password;
    private String new_password;

    public ChangePasswordApi setOld_password(String old_password) {
        this.old_password = old_password;
        return this;
    }

    public ChangePasswordApi setNew_password(String new_password) {
        this.new_password = new_password;
        return this;
    }

    @Override
    public String getApi() {
        return "/info/changePassword";
    }
}

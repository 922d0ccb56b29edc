/*
 * Supplies the host that request paths are appended to and makes JSON the default body; classes
 * implementing IRequestType switch to form bodies.
 */
package com.fenlenex.documentassistant.net;

import androidx.annotation.NonNull;

import com.hjq.http.config.IRequestServer;
import com.hjq.http.model.BodyType;

public class RequestServer implements IRequestServer {

    @Override
    public String getHost() {
        return "https://api.example/api.php/index";
    }

    @NonNull
    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }
}

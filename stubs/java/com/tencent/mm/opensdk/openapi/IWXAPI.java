/* Stand-in for the WeChat OpenSDK's IWXAPI (com.tencent.mm.opensdk.openapi): WeChat Pay is a billing
 * service, which can't be had here (no WeChat app on this machine). */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {

    /**
     * Registers the app id with WeChat; false when there is no WeChat to register with.
     */
    boolean registerApp(String appId);

    /**
     * Hands the request to WeChat; false when no WeChat took it (nothing is paid either way here).
     */
    boolean sendReq(BaseReq req);
}

/* Stand-in for the WeChat OpenSDK's BaseReq (com.tencent.mm.opensdk.modelbase): WeChat Pay is a billing
 * service, which can't be had here (no WeChat app on this machine). The request type IWXAPI.sendReq takes. */
package com.tencent.mm.opensdk.modelbase;

/**
 * Empty here, unlike the SDK's BaseReq, which has transaction, openId and an abstract getType.
 */
public abstract class BaseReq {
}

/* Stand-in for the WeChat OpenSDK's PayReq (com.tencent.mm.opensdk.modelpay): WeChat Pay is a billing
 * service, which can't be had here (no WeChat app on this machine). The fields of a payment request,
 * signed by the app's server. */
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * No checkArgs or extData, unlike the SDK's PayReq.
 */
public class PayReq extends BaseReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String signType;
}

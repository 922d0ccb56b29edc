/* Stand-in for the WeChat OpenSDK's WXAPIFactory (com.tencent.mm.opensdk.openapi): WeChat Pay is a billing
 * service, which can't be had here (no WeChat app on this machine), so its IWXAPI has no WeChat to hand
 * requests to: sendReq returns false and nothing is paid; the user is told that the payment could not be
 * made, as WeChat's own screen would. The last request is kept for tests to read. */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WXAPIFactory {

    private static volatile BaseReq sLastRequest;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new NoWeChatApi(context.getApplicationContext());
    }

    /**
     * Tests only: the last request given to sendReq, or null.
     */
    public static BaseReq getLastRequestForTest() {
        return sLastRequest;
    }

    private static final class NoWeChatApi implements IWXAPI {
        private final Context context;

        NoWeChatApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return false;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            sLastRequest = req;
            new Handler(Looper.getMainLooper()).post(() ->
                    Toast.makeText(context, "未安装微信，支付未完成", Toast.LENGTH_SHORT).show());
            return false;
        }
    }
}

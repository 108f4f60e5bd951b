/*
 * Creates and registers an IWXAPI, wraps it in SNFPayImp and passes it through the payment SDK's
 * config, then initialises SNFPayManager and requests a WeChat mini-program payment, all in one
 * call. The result listener only prints whether WeChat was launched. It updates no state and
 * returns nothing to the caller.
 */
package com.prilenor.smartanju.pay;

import android.content.Context;

import com.suning.aggregate.paysdk.SNFPayConfig;
import com.suning.aggregate.paysdk.SNFPayManager;
import com.suning.aggregate.paysdk.interfaces.PayResultListener;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPay {

    public void initWXPay(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, "你的应用在微信开放平台申请的AppID");
        api.registerApp("你的应用在微信开放平台申请的AppID");

        SNFPayConfig.Builder builder = new SNFPayConfig.Builder();
        SNFPayConfig config = builder
                .setSnfPayInterface(new SNFPayImp(api))
                .build();
        // Each call to initWXPay re-initialises the manager with a newly created IWXAPI just
        // before making the payment request.
        SNFPayManager.getInstance().init(config);
        SNFPayManager.getInstance().doWXMiniPay("此处传入待支付订单号", new PayResultListener() {
            @Override
            public void success() {
                System.out.println("唤起微信成功");
            }

            @Override
            public void fail(String s) {
                System.out.println("唤起微信失败");
            }
        });
    }
}

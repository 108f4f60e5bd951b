// Stand-in for the payment SDK's manager, a billing SDK (not served). It never reports a payment by
// itself: it only hands a mini-program request for the order to the app's SNFPayInterface and
// passes on what that reports.
package com.suning.aggregate.paysdk;

import com.suning.aggregate.paysdk.interfaces.PayResultListener;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

public class SNFPayManager {
    private static final SNFPayManager INSTANCE = new SNFPayManager();
    private SNFPayConfig config;

    public static SNFPayManager getInstance() {
        return INSTANCE;
    }

    public void init(SNFPayConfig config) {
        this.config = config;
    }

    public void doWXMiniPay(String orderNo, PayResultListener listener) {
        if (config == null || config.getSnfPayInterface() == null) {
            listener.fail("SNFPayManager is not initialised");
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.path = "pages/pay/index?orderNo=" + orderNo;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        config.getSnfPayInterface().callWX(req, listener::success, listener::fail);
    }
}

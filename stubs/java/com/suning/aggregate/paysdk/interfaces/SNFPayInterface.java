// Stand-in for the payment SDK's bridge to WeChat (a billing SDK, not served).
package com.suning.aggregate.paysdk.interfaces;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

public interface SNFPayInterface {
    void callWX(WXLaunchMiniProgram.Req req, SuccessCallBack successCallBack, FailCallBack failCallBack);
}

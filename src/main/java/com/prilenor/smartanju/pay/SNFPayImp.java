/*
 * Implements the payment SDK's WeChat hook by sending the mini-program launch request through the
 * IWXAPI passed in at construction and reporting the outcome through the SDK's callbacks.
 */
package com.prilenor.smartanju.pay;

import com.suning.aggregate.paysdk.interfaces.FailCallBack;
import com.suning.aggregate.paysdk.interfaces.SNFPayInterface;
import com.suning.aggregate.paysdk.interfaces.SuccessCallBack;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class SNFPayImp implements SNFPayInterface {

    private IWXAPI api;

    public SNFPayImp(IWXAPI api) {
        this.api = api;
    }

    @Override
    public void callWX(WXLaunchMiniProgram.Req req, SuccessCallBack successCallBack, FailCallBack failCallBack) {
        // doSuccess fires as soon as sendReq reports that the request was handed off, not when
        // payment completes. Any false result produces the same fixed failure message.
        if(api.sendReq(req)){
            successCallBack.doSuccess();
        }else{
            failCallBack.doFail("因xxx原因，调用失败");
        }
    }

}

// Stand-in for the payment SDK's callback (a billing SDK, not served).
package com.suning.aggregate.paysdk.interfaces;

public interface SuccessCallBack {
    void doSuccess();
}

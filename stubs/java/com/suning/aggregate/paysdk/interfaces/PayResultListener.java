// Stand-in for the payment SDK's result listener (a billing SDK, not served).
package com.suning.aggregate.paysdk.interfaces;

public interface PayResultListener {
    void success();

    void fail(String msg);
}

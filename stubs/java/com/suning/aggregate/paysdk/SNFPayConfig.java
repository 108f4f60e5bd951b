// Stand-in for the payment SDK's configuration (a billing SDK, not served).
package com.suning.aggregate.paysdk;

import com.suning.aggregate.paysdk.interfaces.SNFPayInterface;

public class SNFPayConfig {
    private final SNFPayInterface snfPayInterface;

    private SNFPayConfig(SNFPayInterface snfPayInterface) {
        this.snfPayInterface = snfPayInterface;
    }

    SNFPayInterface getSnfPayInterface() {
        return snfPayInterface;
    }

    public static class Builder {
        private SNFPayInterface snfPayInterface;

        public Builder setSnfPayInterface(SNFPayInterface snfPayInterface) {
            this.snfPayInterface = snfPayInterface;
            return this;
        }

        public SNFPayConfig build() {
            return new SNFPayConfig(snfPayInterface);
        }
    }
}

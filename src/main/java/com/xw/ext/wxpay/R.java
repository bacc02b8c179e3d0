package com.xw.ext.wxpay;

public final class R {
    public static final class string {
        public static final int config_wxpay_app_id = 0x7f060029;
        public static final int config_wxpay_mch_id = 0x7f06002a;
    }
}

package com.xw.ext.qrcode.create;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class drawable {
        public static final int radius_blue_btn=0x7f0200a4;
    }
    public static final class id {
        public static final int activity_image_view=0x7f0d01f8;
        public static final int iv_image=0x7f0d01f9;
        public static final int save_ticket_tv=0x7f0d01fa;
    }
    public static final class layout {
        /** Layout display qr code view.
        */
        public static final int zxing_qrcode_show_activity=0x7f040087;
    }
    public static final class string {
        public static final int app_name=0x7f060022;
    }
}

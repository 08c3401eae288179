package com.quararex.sysdev.act;

public final class R {

    public static final class anim {
        public static int sndasysdev_actsdk_push_in_left = 2130968576;
        public static int sndasysdev_actsdk_push_in_right = 2130968577;
        public static int sndasysdev_actsdk_push_out_left = 2130968578;
        public static int sndasysdev_actsdk_push_out_right = 2130968579;
    }

    public static final class attr {
    }

    public static final class drawable {
        public static int sndasysdev_actsdk_back_bg = 2130837504;
        public static int sndasysdev_actsdk_chat_bg = 2130837505;
        public static int sndasysdev_actsdk_webview_bg = 2130837506;
    }

    public static final class id {
        public static int backBtn = 2131099650;
        public static int gv_express = 2131099651;
        public static int iv_expre_item = 2131099652;
        public static int main_layout = 2131099648;
        public static int webView = 2131099649;
    }

    public static final class layout {
        public static int sndasysdev_actsdk_act_view = 2130903040;
        public static int sndasysdev_actsdk_express_gv = 2130903041;
        public static int sndasysdev_actsdk_express_item = 2130903042;
    }

    public static final class string {
        public static int app_name = 2131034112;
    }
}

/*
 * Holds static server URLs, request paths and UI color strings, plus helpers for a device
 * identifier and for configuration properties. The paths carry a c= command parameter and are
 * meant to be appended to baseUrl. The fields are public and mutable, so any code can redirect
 * them at runtime. getProperty simply forwards to the BaiduGameProxy singleton.
 */
package com.baidu.game.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.baidu.game.service.BaiduGameProxy;

/**
 * 提供游戏所需的配置信息
 *
 */
public class GameConfig {

    public static String baseUrl = "http://sgame.example";
    public static String loginPath = "/ajax_mobile_login.xhtml?c=bw_login";
    public static String registerPath = "/ajax_mobile_register.xhtml?c=newRegister";
    public static String payPath = "/non_bankcard_payment.xhtml?c=doPay";
    public static String initGamePath = "/ajax_mobile_enter_game.xhtml?c=initGameWithVersion";
    public static String enterGamePath = "/ajax_mobile_enter_game.xhtml?c=enterGame";
    public static String createOrderPath = "/ajax_create_mobile_order.xhtml?c=createOrder";
    public static String captchaUrl = "http://passport.example/cgi-bin/genimage";

    public static String darkColor = "#555555";
    public static String grayColor = "#9c9c9c";

    /**
     * Falls back in order: the telephony device ID, then the Wi-Fi MAC address, then the literal
     * "no", so the result is never null or empty.
     */
    public static String getDeviceId2(Context ctx) {
        String deviceId = ((TelephonyManager) ctx.getSystemService(
                Context.TELEPHONY_SERVICE)).getDeviceId();
        if (StringUtil.isEmpty(deviceId)) {
            deviceId = ((WifiManager) ctx.getSystemService(
                    Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
        }
        if (StringUtil.isEmpty(deviceId)) {
            deviceId = "no";
        }
        return deviceId;
    }

    public static String getProperty(String key) {
        return BaiduGameProxy.getInstance().getProperty(key);
    }

}

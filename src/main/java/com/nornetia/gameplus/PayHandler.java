/*
 * Handles the pay router response on the main looper and starts one of three payment flows chosen
 * by its "paytype" field: an H5 page in PayActivity, the UniPay SDK, or the BaiduGameProxy pay
 * view. Order, amount and phone come from the static fields that GamePlus.payInGame stored; the
 * message carries only the router response text. Parse errors in paytype or in the UniPay and
 * Baidu params are reported through GamePlus.callback with code "1" and a toast. Results of a
 * started flow arrive through the listener or exit event that the flow is given.
 */
package com.nornetia.gameplus;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.game.model.PaymentInfo;
import com.baidu.game.model.UserInfo;
import com.baidu.game.service.BaiduGameProxy;
import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.impl.PayActivity;
import com.nornetia.gameplus.util.DESUtil;
import com.nornetia.gameplus.util.MD5Util;
import com.nornetia.gameplus.util.ManifestUtil;
import com.nornetia.gameplus.util.ToastUtil;
import com.teltavik.beans.GameBaseBean;
import com.teltavik.beans.PayValueBean;
import com.teltavik.tools.MultimodeConfig;
import com.teltavik.unipay_sdk.UniPay;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

class PayHandler extends Handler
{
    PayHandler(Looper looper)
    {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            // pay router response
            case GamePlus.MSG_PAY:

                JSONObject object = null;
                String payType = null;

                // msg.obj is the non-empty response string that payInGame posted with MSG_PAY.
                String responseSuccess = msg.obj.toString();

                try
                {
                    object = new JSONObject(responseSuccess);
                    // paytype is compared as text, so a JSON number 0 and the string "0" both
                    // match below.
                    payType = object.get("paytype").toString();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    // 路由返回的支付方式无法解析
                    ToastUtil.showMessage(GamePlus.context, "未成功购买。");
                    GamePlus.callback.onResult(false, "1", "未成功购买。");
                    return;
                }

                if ("0".equals(payType))
                {
                    // "0" -> h5;执行h5充值方案
                    try
                    {
                        Intent intent = new Intent(GamePlus.context, PayActivity.class);

                        // Game values are URL-encoded except phoneid and money, which is the
                        // float's text, e.g. 4.18; the whole query is then DES-encrypted and
                        // URL-encoded again as the data parameter of the pay page.
                        String params =
                            "phoneid=" + GamePlus.phoneNumber + "&ordersn_game="
                                + URLEncoder.encode(GamePlus.ordersn) + "&money=" + GamePlus.rmb
                                + "&notifyurl=" + URLEncoder.encode(GamePlus.notifyUrl) + "&ext="
                                + URLEncoder.encode(GamePlus.extend) + "&channel="
                                + ManifestUtil.getMarketCode() + "&itemname="
                                + URLEncoder.encode(GamePlus.itemName) + "&appid=" + 1000;

                        String dataEncrypt = DESUtil.desForPayParameters(params);

                        intent.putExtra("url", Config.WEB_DOMAIN + "/pay.php?m=Payentrance&data="
                            + URLEncoder.encode(dataEncrypt));

                        // closing the pay page asks the server for the result
                        PayActivity.event = new H5PayExitEvent(this);

                        // start h5 act
                        GamePlus.context.startActivity(intent);

                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
                else if ("1".equals(payType))
                {
                    // "1" -> uni-pay；执行神奇方案
                    try
                    {
                        // Game and product identifiers for UniPay come from the nested "params"
                        // JSON text, not from the top-level response.
                        String paramsText = object.get("params").toString();

                        JSONObject paramsJSON = new JSONObject(paramsText);

                        GameBaseBean bean =
                            new GameBaseBean("YOUR_UNIPAY_APP_ID", "YOUR_UNIPAY_CP_CODE",
                                "YOUR_UNIPAY_CP_ID",
                                paramsJSON.get("company").toString(), // 游戏参数
                                paramsJSON.get("phone").toString(),
                                paramsJSON.get("game").toString(), GamePlus.phoneNumber);

                        // UniPay takes the amount in fen: Math.round(4.18f * 100) gives 418,
                        // absorbing float error such as 417.99997.
                        int rmb = Math.round(GamePlus.rmb * 100);

                        PayValueBean payValueBean =
                            new PayValueBean(paramsJSON.get("product1").toString(),
                                paramsJSON.get("product2").toString(),
                                GamePlus.itemName, rmb,
                                paramsJSON.get("orderid").toString());

                        // 第一步
                        // 初始化支付参数
                        UniPay.getInstance().init(GamePlus.context, bean);

                        // 第二步
                        // 设置回调地址
                        MultimodeConfig.setCallbackUrl(paramsJSON.get("notifyurl").toString());

                        // 第三步
                        // 执行本地支付模式设置
                        boolean custompaySelected =
                            "0".equals(paramsJSON.get("custompay").toString()) ? false : true;
                        // A mode is off only for the text "0"; any other value, e.g. "1", turns it
                        // on. setPaySelected takes the sms flag first and the custom flag second.
                        boolean smspaySelected =
                            "0".equals(paramsJSON.get("smspay").toString()) ? false : true;
                        UniPay.getInstance().setPaySelected(smspaySelected, custompaySelected);

                        // 第四步
                        // 执行支付
                        UniPay.getInstance().pay(GamePlus.context, payValueBean,
                            new UniPayListener(this));
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();

                        ToastUtil.showMessage(GamePlus.context, "未成功购买。");
                        GamePlus.callback.onResult(false, "1", "未成功购买。");
                        return;
                    }

                }
                else if ("2".equals(payType))
                {
                    // "2" -> 百度游戏支付
                    String orderId = null;
                    // All params are read inside the try, so any missing key aborts before
                    // BaiduGameProxy is initialised.
                    String serverId, serverName, appId, appKey;
                    try
                    {
                        String paramsText = object.get("params").toString();

                        JSONObject paramsJSON = new JSONObject(paramsText);

                        orderId = paramsJSON.get("orderid").toString();
                        serverId = paramsJSON.get("server_id").toString();
                        serverName = paramsJSON.get("server_name").toString();

                        // api_key serves as the app id for initSDK and UserInfo, while secret_key
                        // is used only in the signature.
                        appId = paramsJSON.get("api_key").toString();
                        appKey = paramsJSON.get("secret_key").toString();

                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();

                        ToastUtil.showMessage(GamePlus.context, "未成功购买。");
                        GamePlus.callback.onResult(false, "1", "未成功购买。");
                        return;
                    }

                    BaiduGameProxy.initSDK(GamePlus.context, appId);

                    PaymentInfo paymentInfo = new PaymentInfo();
                    paymentInfo.setServerId(serverId);
                    paymentInfo.setServerName(serverName);
                    paymentInfo.setCustomInfo("orderid=" + orderId);
                    // The cast drops the fractional yuan, e.g. 4.18 becomes 4 and 0.5 becomes 0.
                    paymentInfo.setAmount((int) GamePlus.rmb);

                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    String time = format.format(new Date());

                    // The signature is the MD5 of secret key, server id, phone number and local
                    // time joined in that order; the same time text goes into UserInfo so both
                    // match.
                    String sign =
                        MD5Util.md5(appKey + serverId + GamePlus.phoneNumber + time);

                    // The player's phone number fills both of the first two UserInfo fields.
                    UserInfo userInfo =
                        new UserInfo(GamePlus.phoneNumber, GamePlus.phoneNumber, serverId, time,
                            appId, sign);

                    BaiduGameProxy.showPayView(GamePlus.context, paymentInfo, userInfo,
                        new BaiduPayListener(this));
                }
                break;

            default:
                break;
        }
    }

}

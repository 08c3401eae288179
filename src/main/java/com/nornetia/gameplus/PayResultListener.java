package com.nornetia.gameplus;

import com.nornetia.gameplus.api.impl.network.GLRequest;
import com.nornetia.gameplus.api.impl.network.GLRequestExecutor;
import com.nornetia.gameplus.config.Assembly;
import com.nornetia.gameplus.log.LogDebugger;
import com.nornetia.gameplus.network.RequestConstant;
import com.nornetia.gameplus.util.ToastUtil;
import com.teltavik.unipay_sdk.UniPay;

import org.json.JSONObject;

class PayResultListener implements UniPay.UniPayCallBack
{
    final PayHandler handler;

    PayResultListener(PayHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public void PayResult(int resultCode, String OrderId)
    {
        if (resultCode == 1)
        {
            GamePlus.callback.onResult(true, "0", "购买成功。");
        }
        else if (resultCode != 6 && resultCode != 7)
        {
            ToastUtil.showMessage(GamePlus.context, OrderId);
            GamePlus.callback.onResult(false, "1", OrderId);
        }
        else
        {
            // result not final yet, ask the server for the payment state
            String orderUri = RequestConstant.checkPayResult(GamePlus.phoneNumber, GamePlus.ordersn);

            GLRequestExecutor.doAsync(new GLRequest(orderUri)
            {
                @Override
                public void onSucess(String responseSuccess)
                {
                    if (Assembly.showDebugLog)
                    {
                        LogDebugger.info("checkPayResult responseSuccess success!", responseSuccess);
                    }

                    try
                    {
                        JSONObject object = new JSONObject(responseSuccess);

                        if (0 == (Integer) object.get("errcode"))
                        {
                            String payLog = (String) object.get("paylog");
                            if ("ok".equals(payLog))
                            {
                                GamePlus.callback.onResult(true, "0", "购买成功。");
                                return;
                            }
                        }
                        GamePlus.callback.onResult(false, "1", "购买失败");

                    }
                    catch (Exception e)
                    {
                        LogDebugger.info("checkPayResult error!", e.toString());
                        GamePlus.callback.onResult(false, "1", "购买失败");
                    }
                }

                @Override
                public void onErrorRes(int errorResponseCode, String errorResponseMessage)
                {
                    if (Assembly.showDebugLog)
                    {
                        LogDebugger.info("checkPayResult error!", errorResponseCode + ": "
                            + errorResponseMessage);
                    }

                    GamePlus.callback.onResult(false, "1", "购买失败");

                }

            });

        }
    }
}

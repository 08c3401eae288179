/*
 * Maps a UniPay result code onto GamePlus.callback: 1 is success with code "0", 6 or 7 start a
 * server check of the order, and any other code is a failure carrying the SDK message.
 */
package com.nornetia.gameplus;

import com.nornetia.gameplus.api.impl.network.GLRequestExecutor;
import com.nornetia.gameplus.network.RequestConstant;
import com.nornetia.gameplus.util.ToastUtil;
import com.teltavik.unipay_sdk.UniPay;

class PayResultListener implements UniPay.UniPayCallBack
{
    final PayHandler handler;

    PayResultListener(PayHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public void PayResult(int resultCode, String msg)
    {
        if (resultCode == 1)
        {
            GamePlus.callback.onResult(true, "0", "购买成功。");
        }
        else if (resultCode != 6 && resultCode != 7)
        {
            ToastUtil.showMessage(GamePlus.context, msg);
            GamePlus.callback.onResult(false, "1", msg);
        }
        else
        {
            // result not final yet, ask the server for the payment state
            String orderUri = RequestConstant.checkPayResult(GamePlus.phoneNumber, GamePlus.ordersn);

            GLRequestExecutor.doAsync(new PayCheckRequest(orderUri));

        }
    }
}

/*
 * Receives UniPay's result. Codes 1, 6 and 7 are confirmed against the server through
 * PayCheckRequest, which reports later. Any other code shows msg as a toast and reports failure
 * "1" with that same text.
 */
package com.nornetia.gameplus;

import com.nornetia.gameplus.api.impl.network.GLRequest;
import com.nornetia.gameplus.api.impl.network.GLRequestExecutor;
import com.nornetia.gameplus.log.LogDebugger;
import com.nornetia.gameplus.network.RequestConstant;
import com.nornetia.gameplus.util.ToastUtil;
import com.teltavik.unipay_sdk.UniPay;

class UniPayListener implements UniPay.UniPayCallBack {
    final PayHandler outer;

    UniPayListener(PayHandler outer) {
        this.outer = outer;
    }

    @Override
    public void PayResult(int code, String msg) {
        // Visible only when Assembly.showDebugLog is on, since println goes through
        // LogDebugger.info.
        LogDebugger.println("Unipay result:" + code);
        if ((code == 1) || (code == 6) || (code == 7)) {
            // 向服务器查询订单状态
            String url = RequestConstant.checkPayResult(GamePlus.phoneNumber, GamePlus.ordersn);
            GLRequest req = new PayCheckRequest(url);
            GLRequestExecutor.doAsync(req);
            return;
        }
        ToastUtil.showMessage(GamePlus.context, msg);
        GamePlus.callback.onResult(false, "1", msg);
    }
}

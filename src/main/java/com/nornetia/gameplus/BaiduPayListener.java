/*
 * Turns the payment SDK's result code into the game's report. Code 0 shows a toast and reports
 * failure "1" at once. Code 1 starts an async server check through PayCheckRequest, which makes
 * the final report. Any other code produces no report.
 */
package com.nornetia.gameplus;

import com.baidu.game.listener.PayCallbackListener;
import com.baidu.game.model.OrderInfo;
import com.nornetia.gameplus.api.impl.network.GLRequest;
import com.nornetia.gameplus.api.impl.network.GLRequestExecutor;
import com.nornetia.gameplus.network.RequestConstant;
import com.nornetia.gameplus.util.ToastUtil;

class BaiduPayListener implements PayCallbackListener {
    final PayHandler outer;

    BaiduPayListener(PayHandler outer) {
        this.outer = outer;
    }

    @Override
    public void callback(int code, OrderInfo info) {
        if (code == 0) {
            ToastUtil.showMessage(GamePlus.context, "未成功购买。");
            GamePlus.callback.onResult(false, "1", "未成功购买。");
        } else if (code == 1) {
            String url = RequestConstant.checkPayResult(GamePlus.phoneNumber,
                    GamePlus.ordersn);
            GLRequest req = new PayCheckRequest(url);
            GLRequestExecutor.doAsync(req);
        }
    }
}

/*
 * Handles the server's answer on whether an order is paid. It reports through GamePlus.callback,
 * and every failure also shows a toast. Success needs a data field holding JSON whose status is
 * "1". A missing response gives code "2" with the timeout text, and any other failure gives code
 * "1".
 */
package com.nornetia.gameplus;

import com.nornetia.gameplus.api.impl.network.GLRequest;
import com.nornetia.gameplus.util.ToastUtil;

import java.util.Map;

import org.json.JSONObject;

/** Asks the server whether the order is paid, for the UniPay and Baidu routes. */
class PayCheckRequest extends GLRequest {

    PayCheckRequest(String url) {
        super(url);
    }

    @Override
    protected void onFailure(Map<?, ?> rawResponse) {
        // A null rawResponse is taken as no answer at all, which is reported apart from an answer
        // that came back.
        if (rawResponse == null) {
            GamePlus.callback.onResult(false, "2", "网络超时，请稍候再试。");
            ToastUtil.showMessage(GamePlus.context, "网络超时，请稍候再试。");
        } else {
            GamePlus.callback.onResult(false, "1", "未成功购买。");
            ToastUtil.showMessage(GamePlus.context, "未成功购买。");
        }
    }

    @Override
    protected void onSuccess(Map<?, ?> rawResponse) {
        String data = (String) rawResponse.get("data");
        if (data == null) {
            GamePlus.callback.onResult(false, "1", "未成功购买。");
            ToastUtil.showMessage(GamePlus.context, "未成功购买。");
        } else {
            try {
                // Comparing toString() accepts status as the number 1 or the string "1". A missing
                // key or bad JSON throws into the catch, which reports failure "1" with a toast.
                if ("1".equals(new JSONObject(data).get("status").toString())) {
                    GamePlus.callback.onResult(true, "0", "购买成功。");
                    return;
                }
            } catch (Exception e) {
                GamePlus.callback.onResult(false, "1", "未成功购买。");
                ToastUtil.showMessage(GamePlus.context, "未成功购买。");
                e.printStackTrace();
                return;
            }
            GamePlus.callback.onResult(false, "1", "未成功购买。");
            ToastUtil.showMessage(GamePlus.context, "未成功购买。");
        }
    }
}

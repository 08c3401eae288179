/*
 * Checks an order with the server after the web payment screen closes and reports only through
 * GamePlus.callback, with no toast. It reports success "0" only when data is JSON whose status
 * reads "1", "2" when no response came, and "1" otherwise.
 */
package com.nornetia.gameplus;

import com.nornetia.gameplus.api.impl.network.GLRequest;

import java.util.Map;

import org.json.JSONObject;

class H5PayCheckRequest extends GLRequest {
    final H5PayExitEvent outer;

    H5PayCheckRequest(H5PayExitEvent outer, String url) {
        super(url);
        this.outer = outer;
    }

    @Override
    protected void onFailure(Map<?, ?> rawResponse) {
        if (rawResponse == null) {
            GamePlus.callback.onResult(false, "2", "网络超时，请稍候再试。");
        } else {
            GamePlus.callback.onResult(false, "1", "未成功购买。");
        }
    }

    @Override
    protected void onSuccess(Map<?, ?> rawResponse) {
        String data = (String) rawResponse.get("data");
        if (data == null) {
            GamePlus.callback.onResult(false, "1", "未成功购买。");
        } else {
            try {
                // toString lets a numeric 1 and the string "1" match alike; a missing status or
                // bad JSON throws into the catch and reports failure.
                if ("1".equals(new JSONObject(data).get("status").toString())) {
                    GamePlus.callback.onResult(true, "0", "购买成功。");
                    return;
                }
            } catch (Exception e) {
                GamePlus.callback.onResult(false, "1", "未成功购买。");
                e.printStackTrace();
                return;
            }
            GamePlus.callback.onResult(false, "1", "未成功购买。");
        }
    }
}

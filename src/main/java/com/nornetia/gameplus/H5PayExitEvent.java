/*
 * When the payment activity exits, starts an async server check of GamePlus.ordersn. With no
 * GamePlus.callback set nothing is sent, because that callback is the only receiver of the result.
 */
package com.nornetia.gameplus;

import com.nornetia.gameplus.api.impl.network.GLRequestExecutor;
import com.nornetia.gameplus.impl.PayActivity;
import com.nornetia.gameplus.network.RequestConstant;

class H5PayExitEvent implements PayActivity.ExitPayActivityEvent {
    final PayHandler outer;

    H5PayExitEvent(PayHandler outer) {
        this.outer = outer;
    }

    @Override
    public void onEvent() {
        if (GamePlus.callback != null) {
            String url = RequestConstant.checkPayResult(GamePlus.phoneNumber, GamePlus.ordersn);
            GLRequestExecutor.doAsync(new H5PayCheckRequest(this, url));
        }
    }
}

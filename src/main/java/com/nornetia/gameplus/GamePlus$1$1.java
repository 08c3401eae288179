package com.nornetia.gameplus;

import com.nornetia.gameplus.api.impl.network.GLRequestExecutor;
import com.nornetia.gameplus.impl.PayActivity;
import com.nornetia.gameplus.network.RequestConstant;

class GamePlus$1$1 implements PayActivity.ExitPayActivityEvent {
    final GamePlus$1 outer;

    GamePlus$1$1(GamePlus$1 outer) {
        this.outer = outer;
    }

    @Override
    public void onEvent() {
        if (GamePlus.callback != null) {
            String url = RequestConstant.checkPayResult(GamePlus.phoneNumber, GamePlus.ordersn);
            GLRequestExecutor.doAsync(new GamePlus$1$1$1(this, url));
        }
    }
}

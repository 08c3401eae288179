package com.baidu.game.listener;

import com.baidu.game.model.OrderInfo;

public interface PayCallbackListener {
	/**
	 * 支付结果回调
	 * @param resultCode 结果码
	 * @param order 订单对象
	 */
	void callback(final int resultCode, final OrderInfo order);
}

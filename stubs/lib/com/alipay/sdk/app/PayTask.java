/* Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), written for this project: the payment service is
 * outside the project and no wallet can be reached from here, so a payment never goes through: an order is
 * answered unpaid (resultStatus 6001, not completed), an empty order as failed (4000). Nothing is charged. */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public PayTask(Activity activity) {
	}

	/** Runs the payment of the signed order; answers "resultStatus={..};memo={..};result={..}". */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		if (orderInfo == null || orderInfo.isEmpty()) {
			return "resultStatus={4000};memo={订单支付失败};result={}";
		}
		return "resultStatus={6001};memo={支付未完成};result={}";
	}
}

/*
 * Stand-in for the operator billing SDK: it never takes money. Every order is answered
 * unpaid, unless a test's own call to setPaid(true) made it answer paid.
 */
package mm.purchasesdk;

import android.content.Context;

import java.util.HashMap;

public class Purchase {
	public static final int INIT_OK = 100;
	public static final int QUERY_OK = 101;
	public static final int ORDER_OK = 102;
	public static final int NOT_PAID = 401;

	private static final Purchase instance = new Purchase();
	private static boolean paid;

	public static Purchase getInstance() {
		return instance;
	}

	/** For tests only: answer the next orders as paid. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public void init(Context context, OnPurchaseListener listener) {
		listener.onInitFinish(INIT_OK);
	}

	public void order(Context context, String paycode, OnPurchaseListener listener) {
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("Paycode", paycode);
		listener.onBillingFinish(paid ? ORDER_OK : NOT_PAID, result);
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_OK:
			return "初始化成功";
		case QUERY_OK:
			return "查询成功";
		case ORDER_OK:
			return "订购成功";
		case NOT_PAID:
			return "未付费，订购失败";
		default:
			return "错误码 " + code;
		}
	}
}

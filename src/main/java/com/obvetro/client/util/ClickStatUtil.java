package com.obvetro.client.util;

/**
 * Click statistics under the name most callers use; the counting itself is ClickStatUtilTmp's.
 */
public final class ClickStatUtil {

	private ClickStatUtil() {
	}

	public static void stat(String code) {
		ClickStatUtilTmp.stat(code);
	}

	public static void stat(String visitorCode, String userCode) {
		ClickStatUtilTmp.stat(visitorCode, userCode);
	}

	public static void stat(String visitorCode, String userCode, String vipUserCode) {
		ClickStatUtilTmp.stat(visitorCode, userCode, vipUserCode);
	}

	public static void stat(String visitorCode, String neverVipCode, String expiredVipCode, String vipUserCode) {
		ClickStatUtilTmp.stat(visitorCode, neverVipCode, expiredVipCode, vipUserCode);
	}

	public static void vipProcessFrom(int from) {
		ClickStatUtilTmp.vipProcessFrom(from);
	}

	public static void vipProcessClickPay() {
		ClickStatUtilTmp.vipProcessClickPay();
	}

	public static void vipProcessPaySuccess() {
		ClickStatUtilTmp.vipProcessPaySuccess();
	}

	public static void vipProcessLogin() {
		ClickStatUtilTmp.vipProcessLogin();
	}
}

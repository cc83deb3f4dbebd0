/*
 * Declares static compress and capture methods. Each takes a source path, a destination path, a
 * size or scale string and a VideoHandleListener, whose callbacks carry a destination path or an
 * error message.
 */
package com.obvetro.client.util;

public class FFmpegUtil {

	private final static String TAG = "FFmpegUtil";

	public static void compress(String source, String dest, String size, final VideoHandleListener listener) {
	}

	public static void capture(String source, String dest, String scale, final VideoHandleListener listener) {
	}


	public interface VideoHandleListener {
		/**
		 * 成功的回调
		 *
		 * @param dest 目标文件路径
		 */
		void onSuccess(String dest);

		/**
		 * 失败的回调
		 *
		 * @param message 错误信息
		 */
		void onFailure(String message);
	}
}

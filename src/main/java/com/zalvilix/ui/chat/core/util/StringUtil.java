/*
 * Formats chat UI values: it caps unread counts at "99+" and sizes an audio message's length label
 * according to its duration.
 */
package com.zalvilix.ui.chat.core.util;

import android.widget.TextView;

import com.zalvilix.ui.chat.bean.DeviceInfo;
import com.zalvilix.ui.chat.core.Consts;

public class StringUtil {

	/**
	 * 未读数超过99时显示"99+"
	 */
	public static String parseMsgUnreadCount(int unReadCount) {
		// e.g. 5 gives "5", while 100 gives "99+".
		String count = unReadCount + "";
		if (unReadCount > 99) {
			count = "99+";
		}

		return count;
	}

	public static void setAudioLength(TextView txtAudioLength, int length) {
		// 根据音频时长计算控件长度
		int width = calAudioViewWidth(length);
		txtAudioLength.setWidth(width);
	}

	/**
	 * Width grows linearly past 4 seconds. With a 1080-pixel screen, minWidth is 270 and maxWidth
	 * is 720; a 60-second limit then gives add = 450 / 56 = 8, so a 10-second clip is 270 + 8 * 6
	 * = 318 pixels.
	 */
	public static int calAudioViewWidth(int length) {

		int minWidth = DeviceInfo.mScreenWidth / 4;
		int maxWidth = DeviceInfo.mScreenWidth / 3 * 2;

		// 0~4 minWidth
		// > 4 递增

		if (length <= 4) {
			return minWidth;
		} else {
			int maxLen = Consts.getConfigMaxAudioRecordSec();
			int add = (maxWidth - minWidth) / (maxLen - 4);
			return minWidth + (add * (length - 4));
		}

	}
}

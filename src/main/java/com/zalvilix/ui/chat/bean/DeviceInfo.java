package com.zalvilix.ui.chat.bean;

/**
 * Facts about the device that the layout code needs.
 */
public class DeviceInfo {
	/** The screen width in pixels, 0 until a screen sets it. */
	public static int mScreenWidth;
}

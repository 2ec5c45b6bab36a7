// Stand-in for the maker's IM client (com.zalvilix.wchat), which no registry serves.
package com.zalvilix.wchat.util;

/** What the client tells the server about the device. */
public class DeviceInfo {
	public int clientVersionMajor;
	public int clientVersionMinor;
	public String deviceType;
	public String udid;
}

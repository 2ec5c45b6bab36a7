/*
 * Serializable holder for a point of interest, with its coordinates kept as strings.
 */
package com.zalvilix.ui.chat.bean;

import java.io.Serializable;

public class POIInfo implements Serializable{
	
	public String address; // 详细地址
	public String image; // poi图片
	public String distance;
	public String lon; // 经度
	public String lat; // 纬度
	public String loc;
}

/*
 * Mutable bean for a group's location, with one getter and setter per field and no validation.
 */
package com.zalvilix.ui.chat.bean;

/**
 * Where a group is.
 */
public class Geo {
	private String address;
	/**
	 * Both coordinates are 0.0 until set, so an unset location reads as 0,0.
	 */
	private double longitude;
	private double latitude;
	private String region;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}
}

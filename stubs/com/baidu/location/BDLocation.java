// Stand-in for Baidu's location SDK (com.baidu.location.BDLocation) in this project's build: an
// outside device/location service, not rebuilt here. See LocationClient for where the values come
// from.
package com.baidu.location;

/**
 * One location report. getLocType() says whether it holds a place: TypeNetWorkLocation when it
 * does, TypeCriteriaException when no location could be had (then city and province are null and
 * latitude and longitude are Double.MIN_VALUE).
 */
public class BDLocation {

	/** Located (through the network). */
	public static final int TypeNetWorkLocation = 161;

	/** No location could be had. */
	public static final int TypeCriteriaException = 62;

	private final int locType;
	private final double latitude;
	private final double longitude;
	private final String province;
	private final String city;

	BDLocation(int locType, double latitude, double longitude, String province, String city) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.province = province;
		this.city = city;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}
}

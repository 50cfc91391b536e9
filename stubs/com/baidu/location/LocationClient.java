// Stand-in for Baidu's location SDK (com.baidu.location.LocationClient) in this project's build: an
// outside device/location service, not rebuilt here. The device's location is what these system
// properties give:
//   normero.location.city       city name, e.g. 上海市
//   normero.location.province   province name, e.g. 上海市
//   normero.location.latitude   decimal degrees
//   normero.location.longitude  decimal degrees
// If none of them is set the device has no location, and the report says so by its error code
// (BDLocation.TypeCriteriaException) with no city, province or coordinates.
package com.baidu.location;

import java.util.ArrayList;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Reports the location to its listeners on the main thread: once after start(), and once more for
 * each requestLocation() while started. A report still queued when stop() is called is dropped.
 */
public class LocationClient {

	public static final String PROPERTY_CITY = "normero.location.city";
	public static final String PROPERTY_PROVINCE = "normero.location.province";
	public static final String PROPERTY_LATITUDE = "normero.location.latitude";
	public static final String PROPERTY_LONGITUDE = "normero.location.longitude";

	private final Context context;
	private final ArrayList<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		postReport();
	}

	public void stop() {
		started = false;
	}

	public void requestLocation() {
		if (started) {
			postReport();
		}
	}

	private void postReport() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation location = readLocation();
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	private static BDLocation readLocation() {
		String city = System.getProperty(PROPERTY_CITY);
		String province = System.getProperty(PROPERTY_PROVINCE);
		String latitude = System.getProperty(PROPERTY_LATITUDE);
		String longitude = System.getProperty(PROPERTY_LONGITUDE);
		if (city == null && province == null && latitude == null && longitude == null) {
			return new BDLocation(BDLocation.TypeCriteriaException, Double.MIN_VALUE, Double.MIN_VALUE, null, null);
		}
		return new BDLocation(BDLocation.TypeNetWorkLocation,
				latitude == null ? Double.MIN_VALUE : Double.parseDouble(latitude),
				longitude == null ? Double.MIN_VALUE : Double.parseDouble(longitude), province, city);
	}
}

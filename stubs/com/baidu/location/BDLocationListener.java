// Stand-in for Baidu's location SDK (com.baidu.location.BDLocationListener) in this project's build:
// an outside device/location service, not rebuilt here. See LocationClient for where the location
// comes from.
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}

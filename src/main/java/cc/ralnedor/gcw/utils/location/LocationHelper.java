/*
 * Starts location updates through the AMap location SDK and rebuilds the last known position from
 * latitude and longitude strings kept in AppPreferences, reusing one shared LocationData for every
 * result.
 */
package cc.ralnedor.gcw.utils.location;

import android.content.Context;

import cc.ralnedor.gcw.utils.AppPreferences;

import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

public class LocationHelper {
    private static LocationData cachedLocation = new LocationData();

    /**
     * 定位请求
     */
    public static LocationManagerProxy requestLocation(final Context mContext,
                                                       AMapLocationListener mAMapLocationListener) {
        LocationManagerProxy mLocationManagerProxy;
        mLocationManagerProxy = LocationManagerProxy.getInstance(mContext);
        mLocationManagerProxy.requestLocationData(
                "lbs", -1L, 10000.0F, mAMapLocationListener);
        return mLocationManagerProxy;
    }


    public static LocationData getLastLocation() {
        String latitudeString = AppPreferences.getInstance().getString("latitude", "0.0");
        String longitudeString = AppPreferences.getInstance().getString("longitude", "0.0");
        // A parse failure stops the updates at that point, so any coordinate not yet set keeps its
        // earlier value (0.0 on first use); every caller gets this same shared object, so earlier
        // callers see the new values too.
        try {
            // 设置经纬度
            cachedLocation.setLatitude(Double.valueOf(latitudeString));
            cachedLocation.setLongitude(Double.valueOf(longitudeString));

        } catch (Exception e) {
        }
        return cachedLocation;
    }
}

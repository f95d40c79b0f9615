// Stand-in for the AMap location SDK (com.amap.api.location), which no registry serves. The
// real SDK locates the device by network and GPS. This plain stand-in delivers, once per
// request and on the main thread, the location a test set with setLocation or, if none, the one
// a run gives in the system property "amap.location" as "latitude,longitude[,province,city,
// district]". With neither it delivers no location: an answer whose getAMapException() has a
// non-zero error code.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class LocationManagerProxy {
    private static AMapLocation testLocation;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<AMapLocationListener> listeners = new HashSet<>();

    private LocationManagerProxy() {
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy();
    }

    /** A test's own call: the location that requests get; null for none. */
    public static synchronized void setLocation(AMapLocation location) {
        testLocation = location;
    }

    static synchronized AMapLocation currentLocation(String provider) {
        if (testLocation != null)
            return testLocation;
        String setting = System.getProperty("amap.location");
        AMapLocation location = new AMapLocation(provider);
        String[] parts = setting == null ? new String[0] : setting.split(",");
        try {
            location.setLatitude(Double.parseDouble(parts[0].trim()));
            location.setLongitude(Double.parseDouble(parts[1].trim()));
        } catch (RuntimeException e) {
            location.setAMapException(new AMapLocException(AMapLocException.ERROR_CODE_NO_LOCATION, "no location"));
            return location;
        }
        if (parts.length > 2)
            location.setProvince(parts[2].trim());
        if (parts.length > 3)
            location.setCity(parts[3].trim());
        if (parts.length > 4)
            location.setDistrict(parts[4].trim());
        return location;
    }

    public void requestLocationData(final String provider, long minTime, float minDistance,
                                    final AMapLocationListener listener) {
        if (listener == null)
            return;
        listeners.add(listener);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener))
                    listener.onLocationChanged(currentLocation(provider));
            }
        });
    }

    public void removeUpdates(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public void destroy() {
        listeners.clear();
        handler.removeCallbacksAndMessages(null);
    }
}

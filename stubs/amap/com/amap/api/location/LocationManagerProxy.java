// Stand-in for the AMap location SDK, used because the real SDK is not available here.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.location.core.AMapLocException;

/**
 * Gives the location that the system properties amap.latitude, amap.longitude and amap.city name
 * (default: the centre of Beijing). Each request delivers one location on the main thread.
 */
public class LocationManagerProxy {
    private static LocationManagerProxy instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private LocationManagerProxy() {
    }

    public static synchronized LocationManagerProxy getInstance(Context context) {
        if (instance == null) {
            instance = new LocationManagerProxy();
        }
        return instance;
    }

    /**
     * There is no GPS here; every location comes from the settings.
     */
    public void setGpsEnable(boolean enable) {
    }

    public void requestLocationData(String provider, long minTime, float minDistance,
            final AMapLocationListener listener) {
        final AMapLocation location = new AMapLocation(provider,
                Double.parseDouble(System.getProperty("amap.latitude", "39.9042")),
                Double.parseDouble(System.getProperty("amap.longitude", "116.4074")),
                System.getProperty("amap.city", "北京市"), new AMapLocException(0));
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                listener.onLocationChanged(location);
            }
        }, listener, SystemClock.uptimeMillis());
    }

    public void removeUpdates(AMapLocationListener listener) {
        handler.removeCallbacksAndMessages(listener);
    }

    /**
     * Drops every pending delivery; the next getInstance gives a new proxy.
     */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        synchronized (LocationManagerProxy.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}

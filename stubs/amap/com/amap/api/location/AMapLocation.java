// Stand-in for the AMap location SDK, used because the real SDK is not available here.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {
    private final String city;
    private final AMapLocException exception;

    AMapLocation(String provider, double latitude, double longitude, String city, AMapLocException exception) {
        super(provider);
        setLatitude(latitude);
        setLongitude(longitude);
        this.city = city;
        this.exception = exception;
    }

    public String getCity() {
        return city;
    }

    public AMapLocException getAMapException() {
        return exception;
    }
}

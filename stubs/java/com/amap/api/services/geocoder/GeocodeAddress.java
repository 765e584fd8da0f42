// Plain stand-in for AMap search's GeocodeAddress (com.amap.api.services.geocoder): one place
// found for an address.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeAddress {
    private final LatLonPoint mLatLonPoint;

    GeocodeAddress(LatLonPoint latLonPoint) {
        mLatLonPoint = latLonPoint;
    }

    public LatLonPoint getLatLonPoint() {
        return mLatLonPoint;
    }
}

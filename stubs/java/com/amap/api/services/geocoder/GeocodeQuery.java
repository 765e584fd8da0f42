// Plain stand-in for AMap search's GeocodeQuery (com.amap.api.services.geocoder): the address to
// look up (the stand-in applies no city limit).
package com.amap.api.services.geocoder;

public class GeocodeQuery {
    private final String mLocationName;

    public GeocodeQuery(String locationName, String city) {
        mLocationName = locationName;
    }

    String getLocationName() {
        return mLocationName;
    }
}

// Part of the plain stand-in for AMap's geocoder (com.amap.api.services.geocoder), whose server
// this machine can't reach: the small table of known places it answers from. A query address
// that contains a place's name gets that place's coordinate; any other address gets no result.
// A run may add its own rows here.
package com.amap.api.services.geocoder;

final class GeocodeTable {

    /** Place name, latitude, longitude. */
    static final Object[][] PLACES = {
            {"天安门广场", 39.903182, 116.397755},
            {"王府井大街", 39.914398, 116.410553},
            {"南京东路", 31.238068, 121.484962},
            {"陆家嘴环路", 31.238217, 121.502211},
            {"天河路", 23.134497, 113.323582},
            {"深南大道", 22.543096, 114.057865},
            {"西湖大道", 30.247432, 120.164505},
            {"春熙路", 30.655823, 104.080989},
    };

    private GeocodeTable() {
    }
}

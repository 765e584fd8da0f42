// Plain stand-in for AMap search's RegeocodeResult (com.amap.api.services.geocoder): the answer to
// a coordinate-to-address lookup, which nothing here starts.
package com.amap.api.services.geocoder;

public class RegeocodeResult {
}

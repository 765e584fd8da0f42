// Plain stand-in for AMap search's GeocodeSearch (com.amap.api.services.geocoder). AMap's server
// can't be reached from this machine, so an address is looked up in GeocodeTable; the answer goes
// to the listener on the main thread, as the real search does, with an empty address list for an
// address the table doesn't know. The city limit of the query is not applied.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult regeocodeResult, int code);

        void onGeocodeSearched(GeocodeResult geocodeResult, int code);
    }

    private OnGeocodeSearchListener mListener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        mListener = listener;
    }

    public void getFromLocationNameAsyn(GeocodeQuery query) {
        final List<GeocodeAddress> found = new ArrayList<>();
        String name = query.getLocationName() == null ? "" : query.getLocationName();
        for (Object[] place : GeocodeTable.PLACES) {
            if (name.contains((String) place[0])) {
                found.add(new GeocodeAddress(new LatLonPoint((Double) place[1], (Double) place[2])));
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mListener != null) {
                mListener.onGeocodeSearched(new GeocodeResult(found), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }
}

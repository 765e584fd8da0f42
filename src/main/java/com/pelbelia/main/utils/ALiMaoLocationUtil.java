/*
 * Looks up the device location and keeps the latest fix in app config. startLocation picks a
 * provider, registers this object for updates on the main looper and reports the last known fix at
 * once. Each fix is reverse-geocoded, then stored whether or not the lookup worked. A caller that
 * wants to be told sets the one-shot flag first, so the next fix or failure posts exactly one
 * event and clears it. stopLocation unregisters.
 */
package com.pelbelia.main.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.pelbelia.common.AppTypeConfig;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.CommonAppContext;
import com.pelbelia.common.event.LocationEvent;
import com.pelbelia.common.event.LocationFailEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.Locale;

/**
 * The device location through Android's LocationManager: each fix is kept (lng, lat, province,
 * city, district through CommonAppConfig, the address in AppTypeConfig), and, when asked for,
 * announced with LocationEvent; no provider or no permission gives LocationFailEvent.
 */
public class ALiMaoLocationUtil implements LocationListener {

    /**
     * Made lazily by getInstance; this one object holds the started state and the event flag for
     * the whole app.
     */
    private static ALiMaoLocationUtil sInstance;
    /**
     * Failures and the cached fix are posted through this main-thread handler, so they reach the
     * caller after startLocation has returned.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LocationManager mLocationManager;
    /**
     * One-shot flag: the next fix or failure posts one event and clears it, so later fixes stay
     * silent until the flag is set again.
     */
    private boolean mNeedPostLocationEvent;
    /**
     * True only after requestLocationUpdates succeeds, so stopLocation never calls removeUpdates
     * for a start that failed.
     */
    private boolean mStarted;

    public static ALiMaoLocationUtil getInstance() {
        if (sInstance == null) {
            sInstance = new ALiMaoLocationUtil();
        }
        return sInstance;
    }

    public void setNeedPostLocationEvent(boolean needPostLocationEvent) {
        mNeedPostLocationEvent = needPostLocationEvent;
    }

    public void startLocation() {
        Context context = CommonAppContext.sInstance;
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // Network is preferred when it is on, otherwise GPS. With network off and GPS on, GPS
            // is used; with both off, GPS is picked and the next check fails.
            String provider = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                    ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
            if (!mLocationManager.isProviderEnabled(provider)) {
                mHandler.post(this::fail);
                return;
            }
            // A minimum time and distance of zero pass on every update the provider makes,
            // delivered on the main looper.
            mLocationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
            mStarted = true;
            // The cached fix is reported at once, so the caller does not wait for a fresh one.
            Location last = mLocationManager.getLastKnownLocation(provider);
            if (last != null) {
                mHandler.post(() -> onLocationChanged(last));
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // A SecurityException means the location permission is missing, and an
            // IllegalArgumentException means an unknown provider; both end in the failure path.
            mHandler.post(this::fail);
        }
    }

    public void stopLocation() {
        if (mStarted) {
            mLocationManager.removeUpdates(this);
            mStarted = false;
        }
    }

    /**
     * Posts only when an event was asked for, and clears the flag so one request never gives two
     * failure events.
     */
    private void fail() {
        if (mNeedPostLocationEvent) {
            mNeedPostLocationEvent = false;
            EventBus.getDefault().post(new LocationFailEvent());
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // These stay empty strings when the lookup throws or finds no address.
        String province = "", city = "", district = "";
        try {
            // The Geocoder lookup runs on the thread that delivered the fix, here the main thread,
            // and asks for at most one address with names in the Chinese locale.
            List<Address> list = new Geocoder(CommonAppContext.sInstance, Locale.CHINA)
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (list != null && list.size() > 0) {
                Address address = list.get(0);
                province = address.getAdminArea();
                city = address.getLocality();
                district = address.getSubLocality();
                // The first full address line is stored apart from the coordinates and names.
                AppTypeConfig.writeAddressInfo(address.getAddressLine(0));
            }
        } catch (Exception e) {
            // No geocoder service: the fix keeps its coordinates only.
        }
        // Coordinates are always stored, even when geocoding failed.
        CommonAppConfig.getInstance().setLocationInfo(location.getLongitude(), location.getLatitude(), province, city, district);
        if (mNeedPostLocationEvent) {
            mNeedPostLocationEvent = false;
            EventBus.getDefault().post(new LocationEvent());
        }
    }

    /**
     * Status and provider callbacks do nothing, so turning a provider off after the start sends no
     * failure event.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}

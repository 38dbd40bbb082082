/*
 * Gets one device location per round and hands it out through a replaying observable.
 * startLocation first tries the last known GPS and then network fixes. If neither exists, it
 * registers for updates from every enabled provider, and the first fix that arrives in
 * onLocationChanged is stored in UserSessionManager, emitted and completes the subject. Every
 * failure path completes the subject with no value, so subscribers always get completion. Updates
 * stay registered until stopLocation.
 */
package com.tortavio.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.tortavio.library.commonUtils.KTVLog;
import com.tortavio.models.UserLocation;
import com.tortavio.models.UserSessionManager;

import rx.Observable;
import rx.subjects.ReplaySubject;

/**
 * 定位：从系统定位服务取一次位置，存入 UserSessionManager，并通过 getLocationObservable 通知。
 * The observable emits the first location found and completes.
 */
public class MyLocationManager implements LocationListener {
    private static final String TAG = "MyLocationManager";
    private static MyLocationManager instance;

    private LocationManager locationManager;
    /**
     * Replaying lets a subscriber that arrives after the fix still get the location and the
     * completion.
     */
    private ReplaySubject<UserLocation> locationSubject = ReplaySubject.create();

    public static synchronized MyLocationManager getInstance() {
        if (instance == null) {
            instance = new MyLocationManager();
        }
        return instance;
    }

    /**
     * Starts locating: a last known location is taken at once, otherwise the network and GPS
     * providers are asked for updates until one arrives.
     */
    public synchronized void startLocation(Context context) {
        // A completed subject cannot emit again, so a new one is made. Subscribers holding the old
        // one see only its past result, and a start while a round is running shares that round's
        // subject.
        if (locationSubject.hasCompleted()) {
            locationSubject = ReplaySubject.create();
        }
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            locationSubject.onCompleted();
            return;
        }
        try {
            // GPS is asked before network, and the first non-null fix ends the call without
            // registering any listener.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null) {
                    onLocationChanged(last);
                    return;
                }
            }
            boolean requested = false;
            for (String provider : locationManager.getProviders(true)) {
                // Zero time and distance ask for every update, delivered on the main thread
                // whatever thread called startLocation.
                locationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
                requested = true;
            }
            // With no enabled provider no fix can come, so completion is sent at once.
            if (!requested) {
                locationSubject.onCompleted();
            }
        } catch (SecurityException e) {
            KTVLog.e(TAG, e);
            locationSubject.onCompleted();
        }
    }

    /**
     * @return the location found by the current startLocation, then completion
     */
    public Observable<UserLocation> getLocationObservable() {
        return locationSubject;
    }

    public synchronized void stopLocation() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager = null;
        }
    }

    @Override
    public synchronized void onLocationChanged(Location location) {
        // After the first fix completes the subject, later updates from other providers are
        // dropped here.
        if (location == null || locationSubject.hasCompleted()) {
            return;
        }
        UserLocation userLocation = new UserLocation(location.getLatitude(), location.getLongitude());
        UserSessionManager.setUserLocation(userLocation);
        locationSubject.onNext(userLocation);
        locationSubject.onCompleted();
    }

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

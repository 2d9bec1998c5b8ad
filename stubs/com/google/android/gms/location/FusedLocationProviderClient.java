// Stand-in for Google Play services' location API: see LocationServices.
package com.google.android.gms.location;

import android.location.LocationManager;
import android.os.Looper;

import java.util.Collections;

public class FusedLocationProviderClient {
    final LocationManager locationManager;

    FusedLocationProviderClient(LocationManager locationManager) {
        this.locationManager = locationManager;
    }

    /** Registers with the platform at the request's interval; each fix reaches callback on looper. */
    public void requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        callback.listener = location -> callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
        locationManager.requestLocationUpdates(request.provider(), request.interval, 0, callback.listener, looper);
    }

    /** Stops the fixes that requestLocationUpdates sends to callback. */
    public void removeLocationUpdates(LocationCallback callback) {
        locationManager.removeUpdates(callback.listener);
    }
}

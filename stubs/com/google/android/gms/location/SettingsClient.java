// Stand-in for Google Play services' location API: see LocationServices.
package com.google.android.gms.location;

import android.location.LocationManager;

import com.google.android.gms.tasks.Task;

public class SettingsClient {
    final LocationManager locationManager;

    SettingsClient(LocationManager locationManager) {
        this.locationManager = locationManager;
    }

    /** Succeeds when the provider that each request's priority needs is enabled. */
    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        for (LocationRequest locationRequest : request.locationRequests) {
            String provider = locationRequest.provider();
            if (!locationManager.isProviderEnabled(provider)) {
                return new Task<>(null, new IllegalStateException("Location provider " + provider + " is disabled"));
            }
        }
        return new Task<>(new LocationSettingsResponse(), null);
    }
}

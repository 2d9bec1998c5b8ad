// Stand-in for Google Play services' location API: see LocationServices.
package com.google.android.gms.location;

import android.location.LocationListener;

public abstract class LocationCallback {
    /** The platform listener that requestLocationUpdates registered for this callback. */
    LocationListener listener;

    public void onLocationResult(LocationResult locationResult) {
    }
}

// Stand-in for Google Play services' location API: see LocationServices.
package com.google.android.gms.location;

import android.location.Location;

import java.util.List;

public class LocationResult {
    final List<Location> locations;

    LocationResult(List<Location> locations) {
        this.locations = locations;
    }

    public List<Location> getLocations() {
        return locations;
    }
}

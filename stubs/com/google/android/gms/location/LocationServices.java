// Stand-in for Google Play services' location API (com.google.android.gms.location), with only
// the members this plug-in calls. The real library only talks to the Google Play services app of
// a device; this one hands on to the platform's android.location.LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

public class LocationServices {
    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context.getSystemService(LocationManager.class));
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context.getSystemService(LocationManager.class));
    }
}

// Stand-in for Google Play services' location API: see LocationServices. The result of a
// successful settings check; the plug-in reads nothing from it.
package com.google.android.gms.location;

public class LocationSettingsResponse {
}

/*
 * Gives the host activity one entry point to location tracking. It checks and, when needed,
 * requests location permission, starts or stops the foreground LocationService, and reads stored
 * points back as JSON through its own DatabaseManager. The permission request in startService does
 * not wait for the user's answer, so the service start follows it at once.
 */
package com.ixtevio.stride.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;

public class AndroidBridge {
    /**
     * Sent with the permission request so the activity's permission-result callback can match the
     * answer to this request.
     */
    static final int LOCATION_REQUEST_CODE = 1010;
    DatabaseManager _database;
    Activity activity;

    public AndroidBridge(Activity activity) {
        this.activity = activity;
        this._database = new DatabaseManager(activity);
    }

    public void startService() {
        checkPermissions();
        Log.d("location", "call start service");

        Intent serviceIntent = new Intent(activity, LocationService.class);
        serviceIntent.putExtra("inputExtra", "Location tracking service");
        // On API 26+, a service started this way must call startForeground itself, which
        // LocationService does in onCreate.
        ContextCompat.startForegroundService(activity, serviceIntent);
    }

    public void stopService() {
        Intent serviceIntent = new Intent(activity, LocationService.class);
        activity.stopService(serviceIntent);
    }


    /**
     * Returns points newer than time, newest first, as a JSON array string.
     */
    public String pointSince(long time){
        return _database.SinceJSON(time);
    }

    boolean hasPermission() {
        // Below API 23 permissions are granted at install, so this passes. From 23 on, fine
        // location must be granted, and from 29, where it exists, background location too.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (this.activity.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED && (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || this.activity.checkSelfPermission("android.permission.ACCESS_BACKGROUND_LOCATION") == PackageManager.PERMISSION_GRANTED));
    }

    void checkPermissions() {
        if (!hasPermission()) {
            this.activity.requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_BACKGROUND_LOCATION"}, LOCATION_REQUEST_CODE);
        }
    }
}

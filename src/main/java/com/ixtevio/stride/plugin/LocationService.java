/*
 * Runs as a foreground service that records the device position about once a second. onCreate
 * shows the required notification and calls startForeground, builds a high-accuracy
 * LocationRequest, and asks the settings client whether the device settings can meet it. Only when
 * that check succeeds does _startLocationUpdate clear old points and register a callback with the
 * fused location client. The callback writes each delivered fix through DatabaseManager.Insert.
 * onDestroy unregisters the callback when one was registered.
 */
package com.ixtevio.stride.plugin;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public class LocationService extends Service {
    /**
     * The same id is used to create the channel and to build the notification; on API 26+ they
     * must match for the notification to show.
     */
    public static final String CHANNEL_ID = "ForegroundServiceChannel";

    FusedLocationProviderClient fusedLocationClient;
    LocationCallback locationCallback;
    LocationRequest locationRequest;
    DatabaseManager _database;

    @Override
    public void onCreate() {
        Log.e("location", "service started");
        createNotificationChannel();
        Intent notificationIntent = new Intent(this, LocationService.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        Notification notification =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setContentTitle("Location tracking")
                        .setSmallIcon(android.R.drawable.ic_menu_mylocation)
                        .setContentIntent(pendingIntent)
                        .build();
        // Must follow startForegroundService promptly or the system treats the service start as
        // failed; the notification id must be nonzero.
        startForeground(1, notification);
        _database = new DatabaseManager(this);

        // initialize geolocation
        this.locationRequest = LocationRequest.create();
        // Interval, fastest interval and max wait are all 1000 ms, so fixes arrive about once a
        // second, one at a time rather than in batches.
        locationRequest.setInterval(1000);
        locationRequest.setFastestInterval(1000);
        locationRequest.setMaxWaitTime(1000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        // The check runs asynchronously; the listeners below fire when the task completes.
        Task<LocationSettingsResponse> result = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());
        result.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse response) {
                Log.e("location", "Location initialized!");
                // On failure no updates are requested and fusedLocationClient stays null, which
                // onDestroy relies on.
                _startLocationUpdate();
            }
        });
        result.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e("location", "Failure to initialize");
            }
        });

    }

    @Override
    public void onDestroy() {
        // Updates were requested only if the settings check succeeded.
        if (fusedLocationClient != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started and stopped.
        return null;
    }

    // Requires the location permissions to have been granted
    void _startLocationUpdate() {
        // Each start empties the table, so the stored points cover only the current tracking run.
        _database.Clear();

        this.locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) {
                    return;
                }
                // One result can hold several fixes, and each is stored as its own row.
                for (Location location : locationResult.getLocations()) {
                    // Store each received location
                    Log.d("location", "location=" + location.getLatitude() + " " + location.getLongitude());
                    _database.Insert(location.getLatitude(), location.getLongitude(), location.getTime());
                }
            }
        };

        this.fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // Updates are delivered on the main thread, so the database writes happen there too; this
        // call needs location permission to have been granted already.
        this.fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
    }

    void createNotificationChannel() {
        // Notification channels exist only from API 26; on older versions the builder's channel id
        // has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(CHANNEL_ID, "Foreground Service Channel", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }
    }
}

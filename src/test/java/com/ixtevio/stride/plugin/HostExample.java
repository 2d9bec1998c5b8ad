/*
 * Runs the host app's flow once and prints what comes back instead of asserting it. The bridge
 * starts the service, the service is created from the intent Robolectric recorded, each fix from
 * the fixes system property is fed through the LocationManager shadow one clock second after the
 * last, and the stored points are printed before the bridge stops tracking.
 */
package com.ixtevio.stride.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Does the host app's part under Robolectric: an activity starts tracking, fixes arrive through
 * the platform LocationManager, the stored points are read back and tracking is stopped.
 * Run it with: mvn -B test -Dtest=HostExample -Dfixes="lat,lon,time;lat,lon,time"
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    @Test
    public void run() {
        // Sends android.util.Log output to standard out, so log lines appear beside the printed
        // results.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Application application = activity.getApplication();
        shadowOf(application).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_BACKGROUND_LOCATION");

        AndroidBridge bridge = new AndroidBridge(activity);
        bridge.startService();
        Intent started = shadowOf(application).getNextStartedService();
        // The controller is kept so destroy() at the end can run the service's onDestroy.
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class, started).create();
        ShadowLooper.idleMainLooper();

        LocationManager locationManager = application.getSystemService(LocationManager.class);
        // Fixes are separated by ';' and each is 'lat,lon,time' with time in milliseconds; a fix
        // with fewer than three parts throws ArrayIndexOutOfBoundsException and a part that is not
        // a number throws NumberFormatException.
        String[] fixes = System.getProperty("fixes", "48.8584,2.2945,1700000000000;48.8606,2.3376,1700000005000").split(";");
        long firstTime = 0;
        for (int i = 0; i < fixes.length; i++) {
            String[] parts = fixes[i].split(",");
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(Double.parseDouble(parts[0].trim()));
            location.setLongitude(Double.parseDouble(parts[1].trim()));
            location.setTime(Long.parseLong(parts[2].trim()));
            if (i == 0) {
                firstTime = location.getTime();
            }
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(locationManager).simulateLocation(location);
            ShadowLooper.idleMainLooper();
        }

        System.out.println("pointSince(0) = " + bridge.pointSince(0));
        // Only points strictly newer than the first fix are returned, so with the two default
        // fixes this prints just the second.
        System.out.println("pointSince(" + firstTime + ") = " + bridge.pointSince(firstTime));
        bridge.stopService();
        Intent stopped = shadowOf(application).getNextStoppedService();
        System.out.println("stop of LocationService asked: "
                + (stopped != null && LocationService.class.getName().equals(stopped.getComponent().getClassName())));
        // As the system does with a stopped service: its location updates are removed.
        service.destroy();
    }
}

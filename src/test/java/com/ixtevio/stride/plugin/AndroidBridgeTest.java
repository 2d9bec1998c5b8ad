/*
 * Checks AndroidBridge and LocationService together under Robolectric, where a host activity's
 * calls are driven by hand. setUp gives each test a new resumed activity, its application, that
 * application's LocationManager and a bridge on the activity. startTracking grants both location
 * permissions, calls startService and then creates the service from the intent Robolectric
 * recorded, since Robolectric records started services instead of running them. feed injects fixes
 * into the LocationManager shadow one clock second apart, and each test reads the stored points
 * back as the JSON string that pointSince returns.
 */
package com.ixtevio.stride.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** The plug-in's jobs, run as a host activity joins AndroidBridge and LocationService. */
@RunWith(RobolectricTestRunner.class)
public class AndroidBridgeTest {
    /**
     * startService is expected to request these two in this order when either is missing.
     */
    static final String FINE = "android.permission.ACCESS_FINE_LOCATION";
    static final String BACKGROUND = "android.permission.ACCESS_BACKGROUND_LOCATION";

    Activity activity;
    Application application;
    LocationManager locationManager;
    AndroidBridge bridge;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        application = activity.getApplication();
        locationManager = application.getSystemService(LocationManager.class);
        bridge = new AndroidBridge(activity);
    }

    /** Starts tracking with both permissions granted and runs the service that was asked for. */
    LocationService startTracking() {
        shadowOf(application).grantPermissions(FINE, BACKGROUND);
        bridge.startService();
        // Creating the service from the recorded intent runs its onCreate, which the system would
        // do after startService.
        LocationService service = Robolectric.buildService(LocationService.class, shadowOf(application).getNextStartedService()).create().get();
        // Runs work that creation posted to the main looper before any fix is fed.
        ShadowLooper.idleMainLooper();
        return service;
    }

    /** Feeds one fix through the platform LocationManager, a second after the one before. */
    void feed(double lat, double lon, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(time);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Set after idling, so the fix carries the advanced clock and each fix is newer than the
        // last.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(location);
        // Runs the listener call posted on the main looper, so the fix is stored before feed
        // returns.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void startServiceRequestsMissingPermissionsAndStillStartsTheService() {
        bridge.startService();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1010, request.requestCode);
        assertArrayEquals(new String[]{FINE, BACKGROUND}, request.requestedPermissions);
        // The service start is asked for even while the permission request is still pending.
        Intent started = shadowOf(application).getNextStartedService();
        assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
        assertEquals("Location tracking service", started.getStringExtra("inputExtra"));
    }

    @Test
    public void startServiceRequestsNothingOnlyWhenBothPermissionsAreGranted() {
        shadowOf(application).grantPermissions(FINE, BACKGROUND);
        bridge.startService();
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // Losing only the background permission is enough for startService to ask again.
        shadowOf(application).denyPermissions(BACKGROUND);
        bridge.startService();
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void serviceShowsItsNotificationAndStoresEachFix() {
        LocationService service = startTracking();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("ForegroundServiceChannel", notification.getChannelId());
        assertEquals("Location tracking", notification.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(notification.getSmallIcon());

        feed(1.5, 2.5, 1000);
        feed(3.5, 4.5, 2000);
        // Fixes fed at 1000 then 2000 come back newest first, each with latitude, longitude and
        // time.
        assertEquals("[{\"latitude\":3.5,\"longitude\":4.5,\"time\":2000},{\"latitude\":1.5,\"longitude\":2.5,\"time\":1000}]",
                bridge.pointSince(0));
    }

    @Test
    public void newStartClearsEarlierPointsUnlessTheSettingsCheckFails() {
        startTracking();
        feed(1.5, 2.5, 1000);

        shadowOf(locationManager).setLocationEnabled(false);
        // A service whose check failed has no updates to remove when it is destroyed.
        startTracking().onDestroy();
        // The failed start left the point at 1000 in place: points are cleared only by a start
        // whose check succeeds.
        assertEquals("[{\"latitude\":1.5,\"longitude\":2.5,\"time\":1000}]", bridge.pointSince(0));
        // Only the first service listens: the failed one asked for no fixes.
        shadowOf(locationManager).setLocationEnabled(true);
        feed(3.5, 4.5, 2000);
        // The point at 1000 is still stored but excluded, since pointSince keeps only times above
        // its argument.
        assertEquals("[{\"latitude\":3.5,\"longitude\":4.5,\"time\":2000}]", bridge.pointSince(1000));

        startTracking();
        // A successful start clears both stored points, so even pointSince(0) is empty.
        assertEquals("[]", bridge.pointSince(0));
    }

    @Test
    public void stopServiceStopsLocationServiceAndItsUpdates() {
        LocationService service = startTracking();
        bridge.stopService();

        assertEquals(LocationService.class.getName(), shadowOf(application).getNextStoppedService().getComponent().getClassName());
        // The system then destroys the stopped service, which records nothing more.
        service.onDestroy();
        feed(1.5, 2.5, 1000);
        assertEquals("[]", bridge.pointSince(0));
    }

    @Test
    public void pointSinceReturnsOnlyStrictlyNewerPointsNewestFirst() {
        startTracking();
        feed(1.5, 2.5, 1000);
        feed(3.5, 4.5, 2000);
        feed(5.5, 6.5, 3000);

        assertEquals("[{\"latitude\":5.5,\"longitude\":6.5,\"time\":3000},{\"latitude\":3.5,\"longitude\":4.5,\"time\":2000}]",
                bridge.pointSince(1000));
        // No point is newer than 3000, so the result is an empty array, not null.
        assertEquals("[]", bridge.pointSince(3000));
    }
}

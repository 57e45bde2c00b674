/*
 * Wraps LocationManager for the game in one instance, bound to the first activity passed to
 * getInstances. setLocateType picks the provider. start registers a single LocationListener that
 * forwards each callback to the given GPSLocationListener on the main thread, and stop unregisters
 * it. The permission request, the settings screen and the GPS checks let the caller prepare before
 * start.
 */
package unity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

/**
 * Location updates for the game, from the GPS provider or, with TYPE_NETWORK, the network provider.
 */
public class GPSLocationManager {

    private static final String TAG = "GPSLocationManager";
    public static final int TYPE_GPS = 0;
    public static final int TYPE_NETWORK = 1;
    public static final int GPS_DISABLED = 0;
    public static final int GPS_ENABLED = 1;
    private static final int LOCATE_PERMISSION_RC = 2;
    private static final String[] LOCATE_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Later getInstances calls return this instance and ignore their argument.
     */
    private static GPSLocationManager instance;

    private final Activity activity;
    private final LocationManager locationManager;
    /**
     * Read only by start, so a setLocateType call takes effect at the next start.
     */
    private String provider = LocationManager.GPS_PROVIDER;
    /**
     * Non-null only while updates are registered; stop relies on this so it does not remove the
     * listener twice.
     */
    private LocationListener locationListener;

    private GPSLocationManager(Activity activity) {
        this.activity = activity;
        this.locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized GPSLocationManager getInstances(Activity activity) {
        if (instance == null) {
            instance = new GPSLocationManager(activity);
        }
        return instance;
    }

    public void setLocateType(int type) {
        provider = type == TYPE_NETWORK ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
    }

    /**
     * Requests updates at least minTime ms and minDistance m apart. Returns false when location
     * permission is missing or the provider cannot be started.
     */
    @SuppressLint("MissingPermission")
    public boolean start(long minTime, long minDistance, final GPSLocationListener listener) {
        // Either location permission passes this check, since isLocatePermissionAccess accepts
        // fine or coarse.
        if (!isLocatePermissionAccess() || locationManager == null) {
            return false;
        }
        // Ends any earlier registration first, so repeated start calls never leave two listeners
        // feeding the game.
        stop();
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.UpdateLocation(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                listener.UpdateStatus(provider, status, extras);
            }

            @Override
            public void onProviderEnabled(String provider) {
                // Sends GPS_ENABLED or GPS_DISABLED for whichever provider is registered, the
                // network one included.
                listener.UpdateGPSProviderStatus(GPS_ENABLED);
            }

            @Override
            public void onProviderDisabled(String provider) {
                listener.UpdateGPSProviderStatus(GPS_DISABLED);
            }
        };
        try {
            // minDistance is widened from long to float. Callbacks run on the main looper,
            // whatever thread calls start.
            locationManager.requestLocationUpdates(provider, minTime, minDistance, locationListener, Looper.getMainLooper());
            return true;
        } catch (IllegalArgumentException | SecurityException e) {
            Log.e(TAG, "start: " + provider + " not started", e);
            // Cleared so that a later stop does not try to remove a listener that was never
            // registered.
            locationListener = null;
            return false;
        }
    }

    public void stop() {
        if (locationListener != null) {
            locationManager.removeUpdates(locationListener);
            locationListener = null;
        }
    }

    public void requestLocatePermission() {
        ActivityCompat.requestPermissions(activity, LOCATE_PERMISSIONS, LOCATE_PERMISSION_RC);
    }

    public void openGPS() {
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    public boolean isLocatePermissionAccess() {
        // Returns true as soon as fine or coarse location is granted.
        for (String permission : LOCATE_PERMISSIONS) {
            if (ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    public boolean isGpsEnabled() {
        // Always asks about the GPS provider, even when TYPE_NETWORK is selected.
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}

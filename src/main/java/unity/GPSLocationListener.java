package unity;

import android.location.Location;
import android.os.Bundle;

/**
 * Receives what GPSLocationManager hears from the system's location provider.
 */
public interface GPSLocationListener {

    void UpdateStatus(String provider, int status, Bundle extras);

    void UpdateLocation(Location location);

    /** GPSLocationManager.GPS_ENABLED or GPS_DISABLED. */
    void UpdateGPSProviderStatus(int gpsStatus);
}

package permissions;

import android.Manifest;

/**
 * The groups of runtime permissions the game asks for or checks. Each is declared in the manifest.
 */
public class PermissionManifest {

    public static class Group {

        /** Asked for when the SDK is initialised. */
        public static final String[] InitPermission = {
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        public static final String[] MustNetPermission = {
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE
        };

        public static final String[] MustStoragePermission = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        public static final String[] InstallApkPermission = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.REQUEST_INSTALL_PACKAGES
        };
    }
}

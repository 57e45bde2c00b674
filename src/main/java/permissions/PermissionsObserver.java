package permissions;

public interface PermissionsObserver {

    /** Called last, with the permissions not granted, joined by commas; empty when all are granted. */
    void onComplete(String message);

    void onDenied();

    void onGranted();

    void onNext(Permission permission);
}

/*
 * Checks each given permission and asks only for the missing ones, through a RequestFragment
 * without a view. When the answer arrives, or at once when nothing is missing, report checks the
 * full list again. The observer and the list are stored on the fragment before it is added, so the
 * answer can reach them.
 */
package permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the runtime permissions not yet granted, through a fragment without a view that receives
 * the answer, then reports each permission to the observer.
 */
public class Permissions {

    private static final String FRAGMENT_TAG = "permissions.Permissions";
    private static final int REQUEST_CODE = 42;

    private final Activity activity;

    public Permissions(Activity activity) {
        this.activity = activity;
    }

    public void ensureEach(PermissionsObserver observer, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            report(activity, observer, permissions);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.observer = observer;
        fragment.permissions = permissions;
        // commitNow attaches the fragment synchronously. requestPermissions on a fragment that is
        // not yet attached to an activity throws.
        activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitNow();
        fragment.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * Checks the whole list again rather than the answer, so permissions granted earlier count
     * too. For {A, B} with only B refused, the calls are onNext(A, true, false), onNext(B, false,
     * rationale), onDenied, then onComplete("B").
     */
    static void report(Activity activity, PermissionsObserver observer, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            boolean granted = activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            if (!granted) {
                denied.add(permission);
            }
            observer.onNext(new Permission(permission, granted,
                    !granted && activity.shouldShowRequestPermissionRationale(permission)));
        }
        if (denied.isEmpty()) {
            observer.onGranted();
        } else {
            observer.onDenied();
        }
        observer.onComplete(TextUtils.join(",", denied));
    }

    /** Receives the answer to the request and hands it on; it removes itself afterwards. */
    public static class RequestFragment extends Fragment {

        PermissionsObserver observer;
        String[] permissions;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] answered, int[] grantResults) {
            // A fragment recreated by the system has null fields, and other request codes belong
            // to other callers; both cases are ignored.
            if (requestCode != REQUEST_CODE || observer == null) {
                return;
            }
            report(getActivity(), observer, permissions);
            // commitAllowingStateLoss lets the removal go ahead even after the activity has saved
            // its state.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}

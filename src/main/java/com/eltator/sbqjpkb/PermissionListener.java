/*
 * Callbacks that report granted permissions, overall success and denied permissions.
 */
package com.eltator.sbqjpkb;

import java.util.List;

public interface PermissionListener {

    void onGranted(List<String> grantedPermission);

    void onSucceed();

    void onDenied(List<String> deniedPermission);
}

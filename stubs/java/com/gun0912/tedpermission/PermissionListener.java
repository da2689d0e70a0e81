// Stand-in for TedPermission 2.x's PermissionListener: told whether the asked permissions are held.
package com.gun0912.tedpermission;

import java.util.ArrayList;

public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied(ArrayList<String> deniedPermissions);
}

package com.gun0912.tedpermission;

import java.util.List;

/**
 * Stand-in for the permission helper library's listener (the library isn't served here).
 */
public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied(List<String> deniedPermissions);
}

package com.gun0912.tedpermission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the permission helper library, which isn't served here: check() reports the
 * permissions' current grant state to the listener (granted, or the list still denied); it shows
 * no request screen of its own.
 */
public class TedPermission {

    private final Context context;
    private List<String> permissions = new ArrayList<>();
    private PermissionListener listener;

    private TedPermission(Context context) {
        this.context = context;
    }

    public static TedPermission with(Context context) {
        return new TedPermission(context);
    }

    public TedPermission setPermissions(String... permissions) {
        this.permissions = Arrays.asList(permissions);
        return this;
    }

    public TedPermission setPermissionListener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public void check() {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            listener.onPermissionGranted();
        } else {
            // On any denial the listener is told before check() returns, without asking the user;
            // the library asks first and reports afterwards.
            listener.onPermissionDenied(denied);
        }
    }
}

/*
 * Handles runtime permissions. It checks whether a set is granted, requests only the ones still
 * missing, and sends the user to the app's settings screen after a denial, through a dialog whose
 * button actions the caller supplies.
 */
package com.melletix.k9.utility;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    private static boolean hasPermission(Context context, String permission) {
        // 0 is PackageManager.PERMISSION_GRANTED, so any other result counts as not granted.
        return ContextCompat.checkSelfPermission(context, permission) == 0;
    }

    /**
     * True only if every permission is granted; an empty array gives true.
     */
    public static boolean hasAllPermissions(Context context, String[] permissions) {
        boolean hasPermission = true;
        for (String permission : permissions) {
            boolean granted = hasPermission(context, permission);
            hasPermission = hasPermission && granted;
        }
        return hasPermission;
    }

    public static void showPermissionDeniedDialog(Context context,
                                                  DialogInterface.OnClickListener onClickEnable,
                                                  DialogInterface.OnClickListener onClickCancel) {
        new AlertDialog.Builder(context)
                .setMessage("You have denied some permissions. Allow all permisssions at [Settings] > [Permissions]")
                .setNegativeButton("Cancel", onClickCancel)
                .setPositiveButton("Enable Now", onClickEnable)
                .create()
                .show();
    }

    public static void openAppSettings(Context context) {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The "package:" URI selects this app's own details page in system settings.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }

    /**
     * Only permissions not yet granted are requested. The result arrives in the activity's
     * onRequestPermissionsResult with the given requestCode and lists just those permissions.
     */
    public static void requestMissingPermissions(Activity activity, String[] permissions, int requestCode) {
        List<String> missingPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) {
                missingPermissions.add(permission);
            }
        }
        ActivityCompat.requestPermissions(
                /* activity= */ activity,
                /* permissions= */ missingPermissions.toArray(new String[missingPermissions.size()]),
                /* requestCode= */ requestCode);
    }
}

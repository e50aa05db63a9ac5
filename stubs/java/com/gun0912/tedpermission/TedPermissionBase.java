package com.gun0912.tedpermission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Stand-in for the permission helper library's settings shortcut: opens this app's settings.
 */
public class TedPermissionBase {

    public static final int REQ_CODE_REQUEST_SETTING = 2000;

    public static void startSettingActivityForResult(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, REQ_CODE_REQUEST_SETTING);
    }
}

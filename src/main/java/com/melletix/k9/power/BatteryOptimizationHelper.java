/*
 * Wraps the system power service and this app's package name, so callers can ask whether battery
 * optimizations are ignored for the app and whether the platform is at least API 23.
 */
package com.melletix.k9.power;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

public class BatteryOptimizationHelper {
    private final PowerManager powerManager;
    private final String packageName;


    public BatteryOptimizationHelper(Context context) {
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        packageName = context.getPackageName();
    }

    /**
     * PowerManager.isIgnoringBatteryOptimizations exists only from API 23, so callers check
     * isAtLeastMarshmallow before calling this.
     */
    public boolean isIgnoringBatteryOptimizations() {
        return powerManager.isIgnoringBatteryOptimizations(packageName);
    }

    public boolean isAtLeastMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}

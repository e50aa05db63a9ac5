/*
 * Schedules and cancels one-shot alarms through the system AlarmManager, deciding on each call
 * whether the alarm may fire during idle mode. The factory wires the alarm service together with a
 * battery-optimization status helper. schedule consults that helper every time, so a change in the
 * exemption takes effect on the next call.
 */
package com.melletix.k9.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.melletix.k9.power.BatteryOptimizationHelper;

public class AlarmScheduler {

    public static AlarmScheduler create(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        BatteryOptimizationHelper deviceStatus = new BatteryOptimizationHelper(context);
        return new AlarmScheduler(alarmManager, deviceStatus);
    }

    private final AlarmManager alarmManager;
    private final BatteryOptimizationHelper deviceStatus;

    /**
     * Package-private, so callers outside the package go through create, which looks up the real
     * services.
     */
    AlarmScheduler(AlarmManager alarmManager, BatteryOptimizationHelper deviceStatus) {
        this.alarmManager = alarmManager;
        this.deviceStatus = deviceStatus;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void setWhileIdle(int type, long triggerAtMillis, PendingIntent operation) {
        alarmManager.setAndAllowWhileIdle(type, triggerAtMillis, operation);
    }

    public void cancel(PendingIntent alarmPI) {
        alarmManager.cancel(alarmPI);
    }

    /**
     * setAndAllowWhileIdle is used only when both checks pass, because that method exists only
     * from API 23. Any other case falls back to set, whose delivery the system may defer while the
     * device is idle.
     */
    public void schedule(int type, long triggerAtMillis, PendingIntent operation) {
        if (deviceStatus.isAtLeastMarshmallow() && deviceStatus.isIgnoringBatteryOptimizations()) {
            setWhileIdle(type, triggerAtMillis, operation);
        } else {
            alarmManager.set(type, triggerAtMillis, operation);
        }
    }

}

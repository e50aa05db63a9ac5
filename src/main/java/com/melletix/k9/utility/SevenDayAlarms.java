/*
 * Schedules and cancels seven daily reminder broadcasts at 17:00 to DataMail7DayBroadcastReceiver,
 * each carrying that day's text in the "seven_daytext" extra. Each day owns a fixed request code
 * from 1111 to 1117. cancelAlarms rebuilds PendingIntents with the same receiver and codes, which
 * is how it finds the alarms that scheduleAlarms set. Scheduling again replaces the earlier
 * alarms, because the same codes resolve to the same PendingIntents.
 */
package com.melletix.k9.utility;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.datainfosys.datamail.R;
import com.melletix.k9.receivers.DataMail7DayBroadcastReceiver;
import com.melletix.k9.utility.model.UserModel;

import java.util.Calendar;

public class SevenDayAlarms {

    public static void cancelAlarms(Context context) {
        try {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // No extra is added: PendingIntent matching ignores extras, so this plain intent still
            // matches the intents scheduled with day texts.
            Intent intent = new Intent(context, DataMail7DayBroadcastReceiver.class);

            // From Android 12, getBroadcast requires a mutability flag, which FLAG_IMMUTABLE
            // supplies.
            PendingIntent pendingIntent1 = PendingIntent.getBroadcast(context, 1111, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            PendingIntent pendingIntent2 = PendingIntent.getBroadcast(context, 1112, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            PendingIntent pendingIntent3 = PendingIntent.getBroadcast(context, 1113, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            PendingIntent pendingIntent4 = PendingIntent.getBroadcast(context, 1114, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            PendingIntent pendingIntent5 = PendingIntent.getBroadcast(context, 1115, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            PendingIntent pendingIntent6 = PendingIntent.getBroadcast(context, 1116, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            PendingIntent pendingIntent7 = PendingIntent.getBroadcast(context, 1117, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            if (pendingIntent1 != null)
                am.cancel(pendingIntent1);

            if (pendingIntent2 != null)
                am.cancel(pendingIntent2);

            if (pendingIntent3 != null)
                am.cancel(pendingIntent3);

            if (pendingIntent4 != null)
                am.cancel(pendingIntent4);

            if (pendingIntent5 != null)
                am.cancel(pendingIntent5);

            if (pendingIntent6 != null)
                am.cancel(pendingIntent6);

            if (pendingIntent7 != null)
                am.cancel(pendingIntent7);

        } catch (Exception e) {
            // Every failure is logged and swallowed, so callers cannot tell whether cancelling
            // worked.
            Log.e("receiver", "Exception occurred while removeAlarmJob: " + e);
        }
    }

    /**
     * Uses the most exact alarm the platform offers: from Android 6 it fires even in Doze idle,
     * from 4.4 it is exact, and before that plain set() is used. All three use RTC_WAKEUP, so the
     * time is wall-clock and the device wakes.
     */
    private static void setAlarm(Context context, long timeInMillis, PendingIntent pendingIntent) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
        }
    }

    /**
     * Does nothing unless sign-up is done and user data is stored. A missing email becomes "" in
     * the day-one and day-seven texts, the only two formatted with it.
     */
    public static void scheduleAlarms(Context context) {
        if (AppPreferences.isSignUpDone(context)) {
            UserModel userData = AppPreferences.getUserData(context);
            if (userData != null) {
                String emailId = !TextUtils.isEmpty(userData.getEmailId()) ? userData.getEmailId() : "";
                // FLAG_UPDATE_CURRENT puts in the new day text when a PendingIntent with this code
                // already exists.
                PendingIntent pendingIntent1 = PendingIntent.getBroadcast(
                        context, 1111, new Intent(context, DataMail7DayBroadcastReceiver.class)
                                .putExtra("seven_daytext", context.getString(R.string.notif_day_one, emailId)),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);  //Pass day1 text to receiver

                PendingIntent pendingIntent2 = PendingIntent.getBroadcast(
                        context, 1112, new Intent(context, DataMail7DayBroadcastReceiver.class)
                                .putExtra("seven_daytext", context.getString(R.string.notif_day_two)),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);  //Pass day2 text to receiver

                PendingIntent pendingIntent3 = PendingIntent.getBroadcast(
                        context, 1113, new Intent(context, DataMail7DayBroadcastReceiver.class)
                                .putExtra("seven_daytext", context.getString(R.string.notif_day_three)),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);  //Pass day3 text to receiver

                PendingIntent pendingIntent4 = PendingIntent.getBroadcast(
                        context, 1114, new Intent(context, DataMail7DayBroadcastReceiver.class)
                                .putExtra("seven_daytext", context.getString(R.string.notif_day_four)),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);  //Pass day4 text to receiver

                PendingIntent pendingIntent5 = PendingIntent.getBroadcast(
                        context, 1115, new Intent(context, DataMail7DayBroadcastReceiver.class)
                                .putExtra("seven_daytext", context.getString(R.string.notif_day_five)),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);  //Pass day5 text to receiver

                PendingIntent pendingIntent6 = PendingIntent.getBroadcast(
                        context, 1116, new Intent(context, DataMail7DayBroadcastReceiver.class)
                                .putExtra("seven_daytext", context.getString(R.string.notif_day_six)),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);  //Pass day6 text to receiver

                PendingIntent pendingIntent7 = PendingIntent.getBroadcast(
                        context, 1117, new Intent(context, DataMail7DayBroadcastReceiver.class)
                                .putExtra("seven_daytext", context.getString(R.string.notif_day_seven, emailId)),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);  //Pass day7 text to receiver

                Log.d("receiver", "starting  alarm");

                try {
                    // The base is today at 17:00:00.000 whatever the current time, so day one is
                    // always tomorrow at 17:00. Example: scheduling on a Monday at 09:00 or at
                    // 20:00 sets day one for Tuesday 17:00 and day seven for the next Monday
                    // 17:00.
                    Calendar calendar = Calendar.getInstance();

                    calendar.set(Calendar.HOUR_OF_DAY, 17);
                    calendar.set(Calendar.MINUTE, 00);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    long timeInMillis = calendar.getTimeInMillis();

                    // Offsets are computed in int milliseconds: 24 h is 86400000, and the largest,
                    // 168 h, is 604800000, well below Integer.MAX_VALUE (2147483647). They widen
                    // to long only when added to the base.
                    setAlarm(context, ((24 * 3600) * 1000) + timeInMillis, pendingIntent1);

                    setAlarm(context, ((48 * 3600) * 1000) + timeInMillis, pendingIntent2);

                    setAlarm(context, ((72 * 3600) * 1000) + timeInMillis, pendingIntent3);

                    setAlarm(context, ((96 * 3600) * 1000) + timeInMillis, pendingIntent4);

                    setAlarm(context, ((120 * 3600) * 1000) + timeInMillis, pendingIntent5);

                    setAlarm(context, ((144 * 3600) * 1000) + timeInMillis, pendingIntent6);

                    setAlarm(context, ((168 * 3600) * 1000) + timeInMillis, pendingIntent7);


                } catch (Exception e) {
                    // A failure partway through leaves the earlier days scheduled, and the error
                    // is only printed.
                    e.printStackTrace();
                }

            }
        }
    }
}

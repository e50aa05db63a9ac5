/*
 * Shows a start screen that displays a fixed version label, clears all notifications and posts the
 * quick-actions notification again when the stored preference allows it. It also enqueues a
 * DELETE_LOGS job for CallApiService, then after 1.5 seconds opens Accounts and finishes. The
 * timer is created in onResume and cancelled in onPause, so leaving before the delay ends stops
 * the launch, and returning starts the full delay again.
 */
package com.melletix.k9.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.datainfosys.datamail.R;
import com.melletix.k9.service.CallApiService;
import com.melletix.k9.utility.AppPreferences;
import com.melletix.k9.utility.AppUtils;
import com.melletix.k9.utility.NotificationHelper;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends AppCompatActivity {

    @BindView(R.id.textVersion)
    TextView textVersion;

    private Activity activity;
    private Timer timer;

    private void scheduleAccountsLaunch() {

        // The task runs on the Timer's own background thread, 1500 ms after each onResume.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, Accounts.class);
                startActivity(intent);
                finish();
            }
        }, 1500);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);

        activity = this;
        textVersion.setText("Version 151");

        // The returned token is ignored; only the call itself is made here.
        FirebaseInstanceId.getInstance().getToken();
        AppUtils.cancelAllNotifications(activity);
        // Posted after the cancel; -1 (never set) or 0 means the quick actions are on.
        int quickAction = AppPreferences.getQuickActionNotif(activity);
        if (quickAction == -1 || quickAction == 0) {
            NotificationHelper.showQuickActionsNotification(activity, true);
        }

        Intent callApiIntent = new Intent(activity, CallApiService.class);
        callApiIntent.setAction("DELETE_LOGS");
        CallApiService.enqueue(activity, callApiIntent);
    }

    @Override
    protected void onPause() {
        if (timer != null) {
            // A cancelled Timer drops its pending task and cannot be scheduled again, which is why
            // onResume builds a new one each time.
            timer.cancel();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        timer = new Timer();
        scheduleAccountsLaunch();
    }
}

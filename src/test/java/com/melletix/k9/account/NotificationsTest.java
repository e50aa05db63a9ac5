/*
 * Checks the quick-actions notification, the com.dm.* broadcasts behind its buttons, and the
 * launcher's shortcut picker, all under Robolectric. Clicks and broadcasts start activities
 * through work posted to the main looper, so nextStarted idles that looper before it takes the
 * next started Intent. That way every test can check which screen an action opens and the extras
 * it carries.
 */
package com.melletix.k9.account;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.datainfosys.datamail.R;
import com.melletix.k9.Account;
import com.melletix.k9.activity.LauncherShortcuts;
import com.melletix.k9.utility.NotificationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The quick-actions notification, the quick-action broadcasts and the launcher's shortcut picker. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Returns null when nothing was started, which makes the assertions that follow fail.
     */
    private Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(context).getNextStartedActivity();
    }

    @Test
    public void theQuickActionsNotificationOpensItsScreens() {
        AccountSupport.signIn(context);
        NotificationHelper.showQuickActionsNotification(context, true);
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // Looks the notification up by the id the helper posts it under.
        Notification notification = shadowOf(manager).getNotification(159999);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(NotificationManager.IMPORTANCE_LOW, manager.getNotificationChannel(notification.getChannelId()).getImportance());
        // contentView is a RemoteViews, and apply inflates it into real views whose buttons can be
        // clicked.
        View actions = notification.contentView.apply(context, new FrameLayout(context));
        assertEquals(View.GONE, actions.findViewById(R.id.quick_secretKeeper).getVisibility());

        actions.findViewById(R.id.quick_webLogin).performClick();
        assertEquals("com.melletix.k9.activity.ActivityWebLogin", nextStarted().getComponent().getClassName());
        actions.findViewById(R.id.quick_inbox).performClick();
        // The inbox button reaches a started activity whose Intent still carries the com.dm.inbox
        // action.
        assertEquals("com.dm.inbox", nextStarted().getAction());
    }

    @Test
    public void eachQuickActionBroadcastOpensItsScreen() {
        // Each row pairs a broadcast action with the activity class it must start.
        String[][] actions = {
                {"com.dm.secretkeeper", "com.melletix.k9.secretkeeper.ActivityShortcutSecretKeeper"},
                {"com.dm.close", "com.melletix.k9.activity.ActivityNotificationSettings"},
                {"com.dm.inbox", "com.melletix.k9.activity.Accounts"},
                {"com.dm.weblogin", "com.melletix.k9.activity.ActivityWebLogin"},
                {"com.dm.compose", "com.melletix.k9.activity.MessageCompose"}};
        for (String[] action : actions) {
            // setPackage keeps the broadcast to this app's own receivers.
            context.sendBroadcast(new Intent(action[0]).setPackage(context.getPackageName()));
            Intent started = nextStarted();
            assertEquals(action[0], action[1], started.getComponent().getClassName());
            // The activities are started from a receiver, not from an activity, so the Intents
            // carry FLAG_ACTIVITY_NEW_TASK.
            assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            if (action[0].equals("com.dm.weblogin")) {
                assertTrue(started.getBooleanExtra("auto", false));
            } else if (action[0].equals("com.dm.close")) {
                assertEquals(1, started.getIntExtra("from_key", 0));
            }
        }
    }

    @Test
    public void theShortcutPickerReturnsAShortcutToThePickedAccount() {
        Account account = AccountSupport.account(context, AccountSupport.EID);
        Intent create = new Intent(Intent.ACTION_CREATE_SHORTCUT);
        // a launcher finds the picker by the action
        assertEquals(LauncherShortcuts.class.getName(), context.getPackageManager().resolveActivity(create, 0).activityInfo.name);
        LauncherShortcuts picker = Robolectric.buildActivity(LauncherShortcuts.class, create).setup().get();
        // The click on position 1 picks the account added above, which is the only account, and
        // its name becomes the shortcut name.
        shadowOf(picker.getListView()).performItemClick(1);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent shortcut = shadowOf(picker).getResultIntent();
        assertEquals(AccountSupport.EID, shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent opens = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals("com.melletix.k9.activity.FolderList", opens.getComponent().getClassName());

        // Without the CREATE_SHORTCUT action the picker finishes as soon as it is set up.
        assertTrue(Robolectric.buildActivity(LauncherShortcuts.class).setup().get().isFinishing());
    }
}

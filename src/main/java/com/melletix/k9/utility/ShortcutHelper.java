/*
 * Publishes four launcher shortcuts through ShortcutManager: compose mail, radio message, secret
 * keeper and web auto-login. Each shortcut has a fixed id, label, icon and launch intent.
 * addDynamicShortcuts replaces the app's whole dynamic set with these four, and
 * removeDynamicShortcuts deletes them. updateDynamicShortcuts rebuilds the same four ids so their
 * labels and intents can be refreshed in place. Below API 25 (N_MR1), where ShortcutManager does
 * not exist, every method does nothing. The ids link add to update, so they must stay identical in
 * both methods.
 */
package com.melletix.k9.utility;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import com.datainfosys.datamail.R;
import com.melletix.k9.activity.ActivityWebLogin;
import com.melletix.k9.activity.MessageCompose;
import com.melletix.k9.radio.ActivitySendRadioMessage;
import com.melletix.k9.secretkeeper.ActivityShortcutSecretKeeper;

import java.util.Arrays;

public class ShortcutHelper {

    public static void addDynamicShortcuts(Context context) {
        // ShortcutManager and ShortcutInfo exist from API 25 on; on older devices the method
        // returns without publishing anything.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            // Each intent gets an action because ShortcutInfo rejects an intent that has none. The
            // id "composeMail" is what later update calls match against.
            ShortcutInfo shortcutCompose = new ShortcutInfo.Builder(context, "composeMail")
                    .setShortLabel(context.getString(R.string.compose_action))
                    .setLongLabel(context.getString(R.string.compose_action))
                    .setIcon(Icon.createWithResource(context, R.drawable.ic_shortcut_compose_mail))
                    .setIntent(new Intent(context, MessageCompose.class).setAction(Intent.ACTION_VIEW))
                    .build();
            ShortcutInfo shortcutRadio = new ShortcutInfo.Builder(context, "dataRadio")
                    .setShortLabel(context.getString(R.string.datamail_radio))
                    .setLongLabel(context.getString(R.string.datamail_radio))
                    .setIcon(Icon.createWithResource(context, R.drawable.ic_shortcut_dataradio))
                    .setIntent(new Intent(context, ActivitySendRadioMessage.class).setAction(Intent.ACTION_VIEW))
                    .build();
            ShortcutInfo shortcutSecretKeeper = new ShortcutInfo.Builder(context, "secretkeeper")
                    .setShortLabel(context.getString(R.string.secret_keeper))
                    .setLongLabel(context.getString(R.string.secret_keeper))
                    .setIcon(Icon.createWithResource(context, R.drawable.ic_shortcut_secret_keeper))
                    .setIntent(new Intent(context, ActivityShortcutSecretKeeper.class).setAction(Intent.ACTION_VIEW))
                    .build();
            // Unlike the other three, this intent also carries the boolean extra "auto" set to
            // true, which reaches ActivityWebLogin on each launch from this shortcut.
            ShortcutInfo shortcutWebLogin = new ShortcutInfo.Builder(context, "webLogin")
                    .setShortLabel(context.getString(R.string.auto_login))
                    .setLongLabel(context.getString(R.string.auto_login))
                    .setIcon(Icon.createWithResource(context, R.drawable.ic_shortcut_web_login))
                    .setIntent(new Intent(context, ActivityWebLogin.class).setAction(Intent.ACTION_VIEW).putExtra("auto", true))
                    .build();
            // setDynamicShortcuts replaces any dynamic shortcuts the app already published, so
            // repeated calls still leave exactly these four, in this order.
            shortcutManager.setDynamicShortcuts(Arrays.asList(shortcutCompose, shortcutRadio, shortcutSecretKeeper, shortcutWebLogin));
        }
    }

    public static void removeDynamicShortcuts(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            // The removal runs only when at least one dynamic shortcut is currently published.
            if(shortcutManager.getDynamicShortcuts().size()>0){
                shortcutManager.removeAllDynamicShortcuts();
            }
        }
    }

    // Rebuilds the shortcuts with labels from the localized context
    public static void updateDynamicShortcuts(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            // Reassigning context means the labels, icons and intents built below all use the
            // wrapped context.
            context = LocaleHelper.wrap(context);
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            ShortcutInfo shortcutCompose = new ShortcutInfo.Builder(context, "composeMail")
                    .setShortLabel(context.getString(R.string.compose_action))
                    .setLongLabel(context.getString(R.string.compose_action))
                    .setIcon(Icon.createWithResource(context, R.drawable.ic_shortcut_compose_mail))
                    .setIntent(new Intent(context, MessageCompose.class).setAction(Intent.ACTION_VIEW))
                    .build();
            ShortcutInfo shortcutRadio = new ShortcutInfo.Builder(context, "dataRadio")
                    .setShortLabel(context.getString(R.string.datamail_radio))
                    .setLongLabel(context.getString(R.string.datamail_radio))
                    .setIcon(Icon.createWithResource(context, R.drawable.ic_shortcut_dataradio))
                    .setIntent(new Intent(context, ActivitySendRadioMessage.class).setAction(Intent.ACTION_VIEW))
                    .build();
            ShortcutInfo shortcutSecretKeeper = new ShortcutInfo.Builder(context, "secretkeeper")
                    .setShortLabel(context.getString(R.string.secret_keeper))
                    .setLongLabel(context.getString(R.string.secret_keeper))
                    .setIcon(Icon.createWithResource(context, R.drawable.ic_shortcut_secret_keeper))
                    .setIntent(new Intent(context, ActivityShortcutSecretKeeper.class).setAction(Intent.ACTION_VIEW))
                    .build();
            ShortcutInfo shortcutWebLogin = new ShortcutInfo.Builder(context, "webLogin")
                    .setShortLabel(context.getString(R.string.auto_login))
                    .setLongLabel(context.getString(R.string.auto_login))
                    .setIcon(Icon.createWithResource(context, R.drawable.ic_shortcut_web_login))
                    .setIntent(new Intent(context, ActivityWebLogin.class).setAction(Intent.ACTION_VIEW).putExtra("auto", true))
                    .build();
            // updateShortcuts changes only shortcuts already published under these ids. If
            // addDynamicShortcuts has not run, or removeDynamicShortcuts has, nothing is added
            // here.
            shortcutManager.updateShortcuts(Arrays.asList(shortcutCompose, shortcutRadio, shortcutSecretKeeper, shortcutWebLogin));
        }
    }
}

/*
 * Gives the radio tests one place to set up and drive the app under Robolectric. freshDatabase and
 * signIn prepare shared state before a screen opens, and row, text, idle and confirm read and
 * press things on the screens. channel seeds the server by running GroupPresenter and
 * GroupMembershipHandler against one counting view. The database helper and the stored user are
 * application-wide, so tests call freshDatabase and signIn before they build an activity. channel
 * blocks in Waits.until until every presenter call has answered once, so its channel and listeners
 * exist on the server when it returns.
 */
package com.melletix.k9.radio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.datainfosys.datamail.R;
import com.melletix.k9.Waits;
import com.melletix.k9.account.AccountSupport;
import com.melletix.k9.contract.CreateChannelView;
import com.melletix.k9.contract.TuneChannelView;
import com.melletix.k9.presenter.GroupMembershipHandler;
import com.melletix.k9.presenter.GroupPresenter;
import com.melletix.k9.radio.radiodb.DataGroupsDbHelper;
import com.melletix.k9.utility.AppPreferences;
import com.melletix.k9.utility.model.UserModel;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;


import static org.robolectric.Shadows.shadowOf;

/** What the radio tests share: the signed-in user, the network, typing, rows, the server's stub paths. */
public final class RadioTestSupport {

    public static final String ANN = "ann@localmail.example";
    public static final String BOB = "bob@localmail.example";

    /**
     * Every helper reads and writes through this one application, the same one that activities
     * built by Robolectric get.
     */
    public static Application context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The radio database, emptied: its helper is a singleton that outlives each test's
     * application, so rows would pass from one test to the next.
     */
    public static DataGroupsDbHelper freshDatabase() {
        DataGroupsDbHelper db = DataGroupsDbHelper.getInstance(context());
        db.deleteDatabase();
        return db;
    }

    /** Signs the user in, as login leaves it stored, with a connected network. */
    public static void signIn(String emailId) {
        UserModel user = new UserModel();
        user.setEmailId(emailId);
        // The mobile number is empty, not null, and the password is built from the address, so
        // each signed-in user stores a different one.
        user.setMobileNumber("");
        user.setPassword("secret-" + emailId);
        AppPreferences.setUserData(context(), user);
        AccountSupport.online(context());
    }

    /**
     * Throws if the activity has no R.id.progress view, because findViewById then returns null.
     */
    public static boolean idle(Activity activity) {
        return activity.findViewById(R.id.progress).getVisibility() == View.GONE;
    }

    /** The row's view of the given id, laid out. */
    public static View row(RecyclerView list, int position, int viewId) {
        // A RecyclerView creates no view holders until it is measured and laid out, so without
        // this the lookup below gets null. A position that doesn't fit in 1920 pixels still has no
        // holder, and the next line then throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        // A viewId of 0 asks for the whole row view instead of one of its children.
        return viewId == 0 ? item : item.findViewById(viewId);
    }

    /** Presses OK on the dialog shown last. */
    public static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main looper's queued tasks, so whatever the click posted has happened before
        // the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(View view) {
        // The cast means the view must be a TextView or one of its subclasses.
        return ((TextView) view).getText().toString();
    }

    /** Creates a channel and tunes users to it on the server, through the app's presenters. */
    public static void channel(String owner, String name, String... listeners) throws Exception {
        // One counter serves both presenters, and every view callback bumps it, so an onMessage
        // failure counts the same as a success.
        Answers answers = new Answers();
        new GroupPresenter(answers).addChannel(name, owner, "");
        // The channel must have answered its creation before anyone is tuned to it, so this wait
        // sits between the two steps.
        Waits.until(() -> answers.count == 1);
        for (String listener : listeners) {
            new GroupMembershipHandler(answers).tuneToChannel(name, listener, "");
        }
        // Waits for one more answer per listener; with no listeners it returns at once, since the
        // count is already 1. All tune calls go out before this single wait.
        Waits.until(() -> answers.count == 1 + listeners.length);
    }

    /** Counts the answers a presenter hands its view. */
    private static final class Answers implements CreateChannelView, TuneChannelView {
        int count;

        @Override public void onExistingChannelsLoaded(JSONObject payload) { count++; }
        @Override public void onChannelCreated(JSONObject payload) { count++; }
        @Override public void onChannelTuned(JSONObject data) { count++; }
        @Override public void onMessage(String msg) { count++; }
        @Override public void showProgress() { }
        @Override public void hideProgress() { }
    }

    private RadioTestSupport() {
    }
}

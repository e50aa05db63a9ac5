/*
 * Each test starts the AppServer and calls AccountSupport.online, then opens ActivityAiCompose
 * with the account UUID in the "ai_compose" extra. From there it drives the prompt field and the
 * send button. send snapshots the answer before clicking and waits for it to change, so two sends
 * in a row must produce different text. Between them, the tests cover a picked suggestion and a
 * typed prompt, and handing the answer to compose. They also cover the tone and length filter kept
 * per account, a blank prompt being refused, and a failed request.
 */
package com.melletix.k9.ml;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.datainfosys.datamail.R;
import com.melletix.k9.Account;
import com.melletix.k9.Waits;
import com.melletix.k9.account.AccountSupport;
import com.melletix.k9.activity.compose.ComposeActivity;
import com.melletix.k9.ml_kit.ai_compose.ActivityAiCompose;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** AI compose against the stand-in server: suggestions, the written mail, edit, the filter. */
@RunWith(RobolectricTestRunner.class)
public class AiComposeTest {

    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = AppServer.start();
        AccountSupport.online(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.close();
    }

    private static Account account(String email) {
        return AccountSupport.account(RuntimeEnvironment.getApplication(), email);
    }

    /**
     * The account travels as its UUID under the "ai_compose" extra.
     */
    private static ActivityAiCompose open(Account account) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityAiCompose.class)
                .putExtra("ai_compose", account.getUuid());
        return Robolectric.buildActivity(ActivityAiCompose.class, intent).setup().get();
    }

    /** Sends the prompt field as it is and waits for the answer to change. */
    private static String send(ActivityAiCompose activity) throws InterruptedException {
        // The wait ends at the first change from this snapshot, so an answer identical to the
        // previous one would not end it.
        TextView answer = activity.findViewById(R.id.tvTargetMail);
        String before = answer.getText().toString();
        activity.findViewById(R.id.ivSend).performClick();
        Waits.until(() -> !answer.getText().toString().equals(before));
        return answer.getText().toString();
    }

    private static String send(ActivityAiCompose activity, String prompt) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.etWriteMail)).setText(prompt);
        return send(activity);
    }

    @Test
    public void aSuggestionAndATypedPromptEachGetTheirMailAndEditOpensComposeWithIt() throws Exception {
        ActivityAiCompose activity = open(account("asha@localmail.example"));
        // The suggestions button is waited on until it is shown, before it is clicked.
        Waits.until(() -> activity.findViewById(R.id.ivSuggestions).isShown());
        activity.findViewById(R.id.ivSuggestions).performClick();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rvSuggestionList);
        Waits.until(() -> list.getChildCount() > 0);
        // Taps the first suggestion's item, which fills the prompt field. The first send below
        // then goes out with that text.
        list.getChildAt(0).findViewById(R.id.spItem).performClick();

        String first = send(activity);
        // With no filter applied, the answer uses tone Official and length Short. The prompt
        // appears with its first letter lowercased, and the sign-off is "asha", the local part of
        // the account's email.
        assertTrue(first, first.startsWith("Dear Sir/Madam,\n\nI am writing regarding ask my manager for two days of leave next week."));
        assertTrue(first, first.contains("asha\n\n(Written by the stand-in text generator, tone Official, length Short"));
        String second = send(activity, "Invite the team to lunch on Friday");
        assertTrue(second, second.contains("regarding invite the team to lunch on Friday."));

        // Edit must start ComposeActivity with exactly the latest answer as EXTRA_TEXT.
        activity.findViewById(R.id.ivEdit).performClick();
        Intent compose = shadowOf(activity).getNextStartedActivity();
        assertEquals(ComposeActivity.class.getName(), compose.getComponent().getClassName());
        assertEquals(second, compose.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theFilterIsKeptPerAccountAndABlankPromptIsRefused() throws Exception {
        Account account = account("asha@localmail.example");
        ActivityAiCompose asha = open(account);
        // Friendly and Long are applied, then this activity is finished. The fresh activity opened
        // for the same account must still use them, so the choice outlives the activity.
        shadowOf(asha).clickMenuItem(R.id.menu_ai_compose_filter);
        Dialog filter = ShadowDialog.getLatestDialog();
        filter.findViewById(R.id.btnFriendly).performClick();
        filter.findViewById(R.id.btnLong).performClick();
        filter.findViewById(R.id.btnApply).performClick();
        asha.finish();

        String mail = send(open(account), "Plan the weekend trip");
        assertTrue(mail, mail.startsWith("Hi there,\n\nI wanted to drop you a quick note: plan the weekend trip.\n\nLet me know"));
        assertTrue(mail, mail.contains("Hope you are doing well"));

        // A different account still gets the formal opening, which shows the filter is kept per
        // account rather than globally.
        ActivityAiCompose ravi = open(account("ravi@localmail.example"));
        assertTrue(send(ravi, "Plan the weekend trip").startsWith("Dear Sir/Madam,"));
        ((EditText) ravi.findViewById(R.id.etWriteMail)).setText("   ");
        ravi.findViewById(R.id.ivSend).performClick();
        Waits.until(() -> "Prompt for email can't be blank".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aFailedRequestTakesTheProgressAwayAndSaysSo() throws Exception {
        ActivityAiCompose activity = open(account("asha@localmail.example"));
        Waits.until(() -> activity.findViewById(R.id.ivSuggestions).isShown());
        // Closing the server before sending makes the request fail. The error toast must appear
        // and the progress view must end up GONE.
        server.close();
        ((EditText) activity.findViewById(R.id.etWriteMail)).setText("Plan the weekend trip");
        activity.findViewById(R.id.ivSend).performClick();
        Waits.until(() -> activity.getString(R.string.err).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
    }
}

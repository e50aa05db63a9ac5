/*
 * Tests the channel list and the channel creation screen against a server and a fresh local
 * channel database for each test. Channels are set up directly with RadioTestSupport.channel after
 * signIn, and the screens are then built with Robolectric and driven by clicks. The list test
 * moves between the created and tuned lists, deleting, sharing and leaving. The create test checks
 * the empty-name and ten-channel limits through toasts.
 */
package com.melletix.k9.radio;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.datainfosys.datamail.R;
import com.melletix.k9.Waits;
import com.melletix.k9.radio.radiodb.DataGroupsDbHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.AppServer;

import static com.melletix.k9.account.AccountSupport.click;
import static com.melletix.k9.account.AccountSupport.type;
import static com.melletix.k9.radio.RadioTestSupport.ANN;
import static com.melletix.k9.radio.RadioTestSupport.BOB;
import static com.melletix.k9.radio.RadioTestSupport.channel;
import static com.melletix.k9.radio.RadioTestSupport.confirm;
import static com.melletix.k9.radio.RadioTestSupport.context;
import static com.melletix.k9.radio.RadioTestSupport.freshDatabase;
import static com.melletix.k9.radio.RadioTestSupport.idle;
import static com.melletix.k9.radio.RadioTestSupport.row;
import static com.melletix.k9.radio.RadioTestSupport.signIn;
import static com.melletix.k9.radio.RadioTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The channel list and the create screen's rules. */
@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {

    private AppServer server;

    @Before
    public void start() throws Exception {
        server = AppServer.start();
        // A fresh local database per test keeps channels marked deleted in one test from hiding
        // rows in the next.
        freshDatabase();
    }

    @After
    public void stop() {
        server.close();
    }

    @Test
    public void listsCreatedAndTunedChannelsHidesSharesAndLeaves() throws Exception {
        signIn(ANN);
        // news and sports are Ann's own, and music is Bob's with Ann in it, so the created list
        // starts with two rows and the tuned list with one.
        channel(ANN, "news", BOB);
        channel(ANN, "sports");
        channel(BOB, "music", ANN);
        ActivityAllChannels channels = Robolectric.buildActivity(ActivityAllChannels.class).setup().get();
        RecyclerView list = channels.findViewById(R.id.listViewChannels);
        Waits.until(() -> idle(channels) && list.getAdapter() != null);
        assertEquals("sports", text(row(list, 1, R.id.title)));

        // Deleting an own channel removes the row and records the name in the local deleted-groups
        // list.
        row(list, 1, R.id.imgbtnDelete).performClick();
        confirm();
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(DataGroupsDbHelper.getInstance(context()).getDeletedGroups().contains("sports"));

        // Sharing starts a chooser whose wrapped intent carries the radio_shareown text filled
        // with the channel name.
        row(list, 0, R.id.imgbtnShare).performClick();
        Intent share = shadowOf(channels).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(channels.getString(R.string.radio_shareown, "news"), share.getStringExtra(Intent.EXTRA_TEXT));

        click(channels, R.id.tunedChannels);
        Waits.until(() -> idle(channels) && list.getAdapter().getItemCount() == 1);
        assertEquals("music", text(row(list, 0, R.id.title)));
        // Deleting a tuned channel leaves it; the Left toast confirms this before the list is
        // checked empty.
        row(list, 0, R.id.imgbtnDelete).performClick();
        confirm();
        Waits.until(() -> "Left music".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void refusesAnEmptyNameAndAnEleventhChannel() throws Exception {
        signIn(ANN);
        // Ten channels reach the limit, so the eleventh attempt below is refused.
        for (int i = 1; i <= 10; i++) {
            channel(ANN, "channel" + i);
        }
        ActivityCreateChannel create = Robolectric.buildActivity(ActivityCreateChannel.class).setup().get();
        Waits.until(() -> idle(create));
        // A name of spaces counts as empty.
        type(create, R.id.channelName, "  ");
        click(create, R.id.btnCreateChannel);
        Waits.until(() -> create.getString(R.string.txt30_channelnameempty).equals(ShadowToast.getTextOfLatestToast()));

        type(create, R.id.channelName, "eleventh");
        click(create, R.id.btnCreateChannel);
        Waits.until(() -> create.getString(R.string.txt30_maxlimitreached).equals(ShadowToast.getTextOfLatestToast()));
    }
}

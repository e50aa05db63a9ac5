/*
 * Checks that GroupPresenter and GroupMembershipHandler carry a request to a locally started
 * server and hand the answer to their view. View implements both view contracts and stores each
 * callback's argument in a field. The tests poll those fields with Waits.until because answers
 * arrive asynchronously.
 */
package com.melletix.k9.presenter;

import com.melletix.k9.Waits;
import com.melletix.k9.contract.CreateChannelView;
import com.melletix.k9.contract.TuneChannelView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Requests through a real presenter and webapi pair to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ServerLayerTest {

    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = AppServer.start();
    }

    @After
    public void stopServer() {
        server.close();
    }

    /**
     * Keeps the last payload of each callback. progress follows show and hide, so a test can check
     * that the presenter ended with it hidden.
     */
    static class View implements CreateChannelView, TuneChannelView {
        JSONObject list, created, tuned;
        String message;
        boolean progress;

        @Override public void onExistingChannelsLoaded(JSONObject payload) { list = payload; }
        @Override public void onChannelCreated(JSONObject payload) { created = payload; }
        @Override public void onChannelTuned(JSONObject data) { tuned = data; }
        @Override public void showProgress() { progress = true; }
        @Override public void hideProgress() { progress = false; }
        @Override public void onMessage(String msg) { message = msg; }
    }

    @Test
    public void theViewReceivesTheServersAnswer() throws Exception {
        View view = new View();
        GroupPresenter presenter = new GroupPresenter(view);
        presenter.addChannel("news", "a@example.com", "9990001111");
        Waits.until(() -> view.created != null);
        assertEquals(true, view.created.get("status"));

        // The same phone and address as the creation are used, so the first group listed is the
        // one just created.
        presenter.requestExistingChannels("9990001111", "a@example.com");
        Waits.until(() -> view.list != null);
        assertEquals("news", view.list.getJSONArray("message").getJSONObject(0).getString("group_name"));
        assertFalse(view.progress);
    }

    @Test
    public void aServerErrorReachesTheViewAsItsText() throws Exception {
        View view = new View();
        // Tuning to a name the server has no channel for returns the server's error text as the
        // view's message.
        new GroupMembershipHandler(view).tuneToChannel("nowhere", "b@example.com", "");
        Waits.until(() -> view.message != null);
        assertEquals("No channel nowhere", view.message);
        assertFalse(view.progress);
    }
}

/*
 * Starts GreenMail with SMTP and IMAP on loopback, then points app accounts at it. account
 * registers a server user and saves an Account whose store and transport URIs carry that user's
 * login and the server's ports. folder reads back what the server holds for a user. syncInbox runs
 * the app's own synchronization and blocks until the app reports it finished. Call start first,
 * then account for an email, before calling folder or syncInbox for that email.
 */
package com.melletix.k9.compose;

import com.icegreen.greenmail.imap.ImapHostManager;
import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.melletix.k9.Account;
import com.melletix.k9.Preferences;
import com.melletix.k9.Waits;
import com.melletix.k9.controller.MessageController;

import jakarta.mail.internet.MimeMessage;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** GreenMail (SMTP and IMAP on loopback) and the app's accounts on it. */
public final class MailServer {

    public static GreenMail start() {
        // dynamicPort chooses free ports instead of fixed ones. That is why account reads the real
        // ports back from getImap and getSmtp.
        GreenMail mail = new GreenMail(ServerSetup.dynamicPort(ServerSetupTest.SMTP_IMAP));
        mail.start();
        return mail;
    }

    /** A user on the server (password "secret") and the account of the app that reads it. */
    public static Account account(GreenMail mail, String name, String email) {
        // The login name is the email address itself, with password "secret".
        mail.setUser(email, email, "secret");
        Preferences preferences = Preferences.getPreferences(RuntimeEnvironment.getApplication());
        Account account = preferences.newAccount();
        account.setEmail(email);
        account.setName(name);
        String user = email.replace("@", "%40") + ":secret@127.0.0.1:";
        account.setStoreUri("imap://" + user + mail.getImap().getPort());
        account.setTransportUri("smtp://" + user + mail.getSmtp().getPort());
        account.save(preferences);
        return account;
    }

    /** The messages in a user's folder on the server, oldest first. */
    public static List<MimeMessage> folder(GreenMail mail, String email, String name) throws Exception {
        GreenMailUser user = mail.getUserManager().getUser(email);
        ImapHostManager folders = mail.getManagers().getImapHostManager();
        // INBOX is looked up with getInbox and any other name with getFolder.
        MailFolder folder = "INBOX".equals(name) ? folders.getInbox(user) : folders.getFolder(user, name);
        List<MimeMessage> messages = new ArrayList<>();
        for (StoredMessage message : folder.getMessages()) {
            messages.add(message.getMimeMessage());
        }
        return messages;
    }

    /** Syncs the account's inbox from the server into the local store. */
    public static void syncInbox(Account account) throws InterruptedException {
        // An AtomicBoolean carries the finished flag because the listener may run on a thread
        // other than the one waiting here.
        AtomicBoolean done = new AtomicBoolean();
        MessageController.getInstance(RuntimeEnvironment.getApplication()).synchronizeMailbox(account, "INBOX",
                new MessageController.Listener() {
                    @Override
                    public void synchronizeMailboxFinished(Account a, String folderName) {
                        done.set(true);
                    }
                });
        // Returns only once synchronizeMailboxFinished has fired for this call's listener.
        Waits.until(done::get);
    }
}

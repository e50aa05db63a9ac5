package stub.server;

import com.icegreen.greenmail.imap.ImapHostManager;
import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * The mail features of the app's server: snoozed mails (snze, resnz, unsnz, snzedate) and blocked
 * senders and domains (userdomblock, userdomunblock), each kept per user (the "eid").
 * <p>
 * A snooze moves the mail into the user's Snoozed folder on the mail server (GreenMail, reached
 * through its own API in this JVM) and unsnooze moves it back; a snoozed mail is named, as the app
 * names it, by its folder ("fn") and its uid there ("muid").
 * <p>
 * A snooze time comes as "dd/MM/yyyy HH:mm" in the server's zone and goes back (snzedate) as
 * "dd-MM-yyyy HH:mm:ss" in GMT. A block entry with '@' is an address, any other a domain.
 */
final class MailFlags {

    private static final class Snooze {
        final String folder;
        Date until;

        Snooze(String folder, Date until) {
            this.folder = folder;
            this.until = until;
        }
    }

    private static final String SNOOZED = "Snoozed";

    private final GreenMail mail;
    /** eid -> folder/muid -> snooze */
    private final Map<String, Map<String, Snooze>> snoozed = new HashMap<>();
    /** eid -> blocked addresses and domains, lower case */
    private final Map<String, Set<String>> blocked = new HashMap<>();

    private MailFlags(GreenMail mail) {
        this.mail = mail;
    }

    static void register(AppServer server, GreenMail mailServer) {
        MailFlags mail = new MailFlags(mailServer);
        server.on("snze", AppServer.fields("snze", "muid", "eid", "dt", "fn", "source"), mail::snooze);
        server.on("resnz", AppServer.fields("resnz", "muid", "eid", "dt", "fn", "source"), mail::resnooze);
        server.on("unsnz", AppServer.fields("unsnz", "muid", "eid", "fn", "source"), mail::unsnooze);
        server.on("snzedate", AppServer.fields("snzedate", "muid", "eid", "fn", "source"), mail::snoozeDate);
        server.on("userdomblock", AppServer.fields("userdomblock", "altId", "eid", "source"), request -> mail.block(request, true));
        server.on("userdomunblock", AppServer.fields("userdomunblock", "altId", "eid", "source"), request -> mail.block(request, false));
    }

    private static JSONObject answer(boolean status, String msg) throws Exception {
        return new JSONObject().put("status", status).put("msg", msg);
    }

    /**
     * The snooze time of the request, or null when it is missing, malformed or not in the future.
     */
    private static Date until(AppServer.Request request) {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US);
        format.setLenient(false);
        try {
            Date date = format.parse(request.get("dt"));
            return date.after(new Date()) ? date : null;
        } catch (ParseException e) {
            return null;
        }
    }

    private Map<String, Snooze> snoozedOf(AppServer.Request request) {
        return snoozed.computeIfAbsent(request.get("eid").toLowerCase(Locale.ROOT), eid -> new LinkedHashMap<>());
    }

    /** The key of a mail as the app names it: its folder and its uid there. */
    private static String key(String folder, Object muid) {
        return folder + "/" + muid;
    }

    /** Moves the user's mail of that uid from one folder to another (made if missing); its uid there. */
    private long move(AppServer.Request request, String from, String muid, String to) throws Exception {
        GreenMailUser user = mail.getUserManager().getUserByEmail(request.get("eid"));
        ImapHostManager folders = mail.getManagers().getImapHostManager();
        MailFolder target = folders.getFolder(user, to);
        return folders.getFolder(user, from).moveMessage(Long.parseLong(muid), target != null ? target : folders.createMailbox(user, to));
    }

    private synchronized JSONObject snooze(AppServer.Request request) throws Exception {
        String muid = request.get("muid");
        if (muid.isEmpty() || request.get("eid").isEmpty()) {
            return answer(false, "Mail or user missing");
        }
        Date until = until(request);
        if (until == null) {
            return answer(false, "Snooze time must be a date in the future");
        }
        Map<String, Snooze> mails = snoozedOf(request);
        if (mails.containsKey(key(request.get("fn"), muid))) {
            return answer(false, "Mail is already snoozed");
        }
        mails.put(key(SNOOZED, move(request, request.get("fn"), muid, SNOOZED)), new Snooze(request.get("fn"), until));
        return answer(true, "Mail snoozed till " + request.get("dt"));
    }

    private synchronized JSONObject resnooze(AppServer.Request request) throws Exception {
        Snooze snooze = snoozedOf(request).get(key(request.get("fn"), request.get("muid")));
        if (snooze == null) {
            return answer(false, "Mail is not snoozed");
        }
        Date until = until(request);
        if (until == null) {
            return answer(false, "Snooze time must be a date in the future");
        }
        snooze.until = until;
        return answer(true, "Mail snoozed till " + request.get("dt"));
    }

    private synchronized JSONObject unsnooze(AppServer.Request request) throws Exception {
        Snooze snooze = snoozedOf(request).remove(key(request.get("fn"), request.get("muid")));
        if (snooze == null) {
            return answer(false, "Mail is not snoozed");
        }
        move(request, request.get("fn"), request.get("muid"), snooze.folder);
        return answer(true, "Mail moved back to " + snooze.folder);
    }

    private synchronized JSONObject snoozeDate(AppServer.Request request) throws Exception {
        Snooze snooze = snoozedOf(request).get(key(request.get("fn"), request.get("muid")));
        if (snooze == null) {
            return answer(false, "Mail is not snoozed");
        }
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return new JSONObject().put("status", true).put("snooze_date", format.format(snooze.until));
    }

    /**
     * Blocks or unblocks each comma-separated entry of altId for the user; answers one line per
     * entry in resArray.
     */
    private synchronized JSONObject block(AppServer.Request request, boolean block) throws Exception {
        String eid = request.get("eid").toLowerCase(Locale.ROOT);
        if (eid.isEmpty()) {
            return new JSONObject().put("status", false).put("message", "User missing");
        }
        String ownDomain = eid.substring(eid.lastIndexOf('@') + 1);
        Set<String> list = blocked.computeIfAbsent(eid, key -> new LinkedHashSet<>());
        JSONArray results = new JSONArray();
        for (String entry : request.get("altId").split(",")) {
            String item = entry.trim().toLowerCase(Locale.ROOT);
            if (item.isEmpty()) {
                continue;
            }
            String msg;
            boolean address = item.contains("@");
            if (address ? item.indexOf('@') == 0 || !item.substring(item.indexOf('@')).contains(".") : !item.contains(".")) {
                msg = "not a valid " + (address ? "address" : "domain");
            } else if (item.equals(eid) || item.equals(ownDomain)) {
                msg = "cannot block your own " + (address ? "address" : "domain");
            } else if (block) {
                msg = list.add(item) ? "blocked" : "already blocked";
            } else {
                msg = list.remove(item) ? "unblocked" : "not blocked";
            }
            results.put(new JSONObject().put("emailId", item).put("msg", msg));
        }
        if (results.length() == 0) {
            return new JSONObject().put("status", false).put("message", "Nothing to " + (block ? "block" : "unblock"));
        }
        return new JSONObject().put("status", true).put("resArray", results);
    }
}

package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Notes, tags and shares of a mail (the "muid"), for the screens opened from the message view.
 * <p>
 * Notes belong to the mail: everyone who has it reads and writes the same list, each note with
 * its author and its time ("dd-MM-yyyy hh:mm a", GMT). sendmailnotes e-mails the notes to the
 * asking user; "stub/notes/outbox?to=" gives the mails sent to an address.
 * <p>
 * Tags are a user's own: the tags of one of their mails (tagList), every tag they have on any mail
 * (userTagList), and the tags that others of their domain use and they don't (domTagList). Lists
 * go out joined by ",", so a tag may not hold one.
 * <p>
 * A share has an owner (the user who first shared the mail), its recipients or all users ("0"),
 * the permission bits (1 delete, 2 reply, 4 forward) and whether recipients may share further.
 * Only the owner changes or ends it; a recipient who may share further can only add addresses.
 * <p>
 * Every answer echoes the request's authToken, which the screens match before they read it.
 */
final class NoteFlags {

    private static final String ALL_USERS = "0";

    private static final class Share {
        final String owner;
        final Set<String> recipients = new LinkedHashSet<>();
        boolean allUsers;
        int permission;
        boolean furtherShare;

        Share(String owner) {
            this.owner = owner;
        }

        boolean reaches(String address) {
            return allUsers || recipients.contains(address);
        }
    }

    /** muid -> notes in the order written */
    private final Map<String, List<JSONObject>> notes = new HashMap<>();
    /** eid -> muid -> tags in the order added */
    private final Map<String, Map<String, Set<String>>> tags = new LinkedHashMap<>();
    /** muid -> share */
    private final Map<String, Share> shares = new HashMap<>();
    /** address -> mails sent to it */
    private final Map<String, List<JSONObject>> outbox = new HashMap<>();

    static void register(AppServer server) {
        NoteFlags flags = new NoteFlags();
        server.on("notesinfo", AppServer.fields("notesinfo", "eid", "muid", "source"), flags::notesOfMail);
        server.on("insertnotes", AppServer.fields("insertnotes", "eid", "muid", "notesdesc", "source"), flags::addNote);
        server.on("sendmailnotes", AppServer.fields("sendmailnotes", "eid", "muid", "source"), flags::mailNotes);
        server.on("gettags", AppServer.fields("gettags", "eid", "muid", "source"), flags::tagsOf);
        server.on("inserttags", AppServer.fields("inserttags", "eid", "muid", "tagdesc", "tagAddRemove", "source"), flags::addOrRemoveTag);
        server.on("shmailinfo", AppServer.fields("shmailinfo", "eid", "muid", "source"), flags::shareOfMail);
        server.on("shunshmail", AppServer.fields("shunshmail", "eid", "muid", "toemail", "shareStatus",
                "shrpermission", "futhrshrpermission", "source"), flags::shareOrUnshare);
        server.onPath("stub/notes/outbox", flags::outbox);
    }

    private static JSONObject answer(AppServer.Request request, boolean status, Object message) throws Exception {
        return new JSONObject().put("status", status).put("message", message).put("authToken", request.get("authToken"));
    }

    private static String user(AppServer.Request request) {
        return request.get("eid").trim().toLowerCase(Locale.ROOT);
    }

    private static String domain(String address) {
        return address.substring(address.indexOf('@') + 1);
    }

    private static boolean isAddress(String text) {
        return text.matches("[^@\\s,]+@[^@\\s,]+\\.[^@\\s,]+");
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date());
    }

    // ---- notes ----

    private synchronized JSONObject notesOfMail(AppServer.Request request) throws Exception {
        List<JSONObject> list = notes.getOrDefault(request.get("muid"), new ArrayList<>());
        return answer(request, true, list.size() + " notes").put("response", new JSONArray(list));
    }

    private synchronized JSONObject addNote(AppServer.Request request) throws Exception {
        String text = request.get("notesdesc").trim();
        if (user(request).isEmpty() || request.get("muid").isEmpty()) {
            return answer(request, false, "Mail or user missing");
        }
        if (text.isEmpty()) {
            return answer(request, false, "The note is empty");
        }
        notes.computeIfAbsent(request.get("muid"), k -> new ArrayList<>()).add(new JSONObject()
                .put("insert_by_user_email_address", user(request)).put("insert_date", now()).put("notedesc", text));
        return answer(request, true, "Note added");
    }

    private synchronized JSONObject mailNotes(AppServer.Request request) throws Exception {
        List<JSONObject> list = notes.get(request.get("muid"));
        if (list == null || list.isEmpty()) {
            return answer(request, false, "This mail has no notes");
        }
        StringBuilder body = new StringBuilder();
        for (JSONObject note : list) {
            body.append(note.getString("insert_date")).append(" GMT, ").append(note.getString("insert_by_user_email_address"))
                    .append(": ").append(note.getString("notedesc")).append('\n');
        }
        outbox.computeIfAbsent(user(request), k -> new ArrayList<>())
                .add(new JSONObject().put("subject", "Notes on mail " + request.get("muid")).put("body", body.toString()));
        return answer(request, true, list.size() + " notes sent to " + user(request));
    }

    private synchronized JSONObject outbox(AppServer.Request request) throws Exception {
        List<JSONObject> mails = outbox.getOrDefault(request.get("to").trim().toLowerCase(Locale.ROOT), new ArrayList<>());
        return new JSONObject().put("status", true).put("message", new JSONArray(mails));
    }

    // ---- tags ----

    /** Every tag on any mail of the user, in the order first added. */
    private Set<String> tagsOfUser(String address) {
        Set<String> all = new LinkedHashSet<>();
        for (Set<String> ofMail : tags.getOrDefault(address, new HashMap<>()).values()) {
            all.addAll(ofMail);
        }
        return all;
    }

    private synchronized JSONObject tagsOf(AppServer.Request request) throws Exception {
        String address = user(request);
        if (!isAddress(address)) {
            return answer(request, false, "Invalid e-mail address: " + request.get("eid"));
        }
        Set<String> ofMail = tags.getOrDefault(address, new HashMap<>()).getOrDefault(request.get("muid"), new LinkedHashSet<>());
        Set<String> ofUser = tagsOfUser(address);
        Set<String> ofDomain = new LinkedHashSet<>();
        for (String other : tags.keySet()) {
            if (!other.equals(address) && domain(other).equals(domain(address))) {
                ofDomain.addAll(tagsOfUser(other));
            }
        }
        ofDomain.removeAll(ofUser);
        return answer(request, true, ofMail.size() + " tags on this mail")
                .put("tagList", String.join(",", ofMail))
                .put("userTagList", String.join(",", ofUser))
                .put("domTagList", String.join(",", ofDomain));
    }

    /** tagAddRemove "0" adds the tag to the mail, "1" removes it. */
    private synchronized JSONObject addOrRemoveTag(AppServer.Request request) throws Exception {
        String address = user(request);
        String muid = request.get("muid");
        String tag = request.get("tagdesc").trim();
        if (!isAddress(address) || muid.isEmpty() || ALL_USERS.equals(muid)) {
            return answer(request, false, "Mail or user missing");
        }
        if (tag.isEmpty() || tag.contains(",")) {
            return answer(request, false, tag.isEmpty() ? "Enter tag name" : "A tag can't hold a comma: " + tag);
        }
        Map<String, Set<String>> ofUser = tags.computeIfAbsent(address, k -> new LinkedHashMap<>());
        Set<String> ofMail = ofUser.computeIfAbsent(muid, k -> new LinkedHashSet<>());
        switch (request.get("tagAddRemove")) {
            case "0":
                return ofMail.add(tag) ? answer(request, true, "Tag " + tag + " added")
                        : answer(request, false, "Tag " + tag + " is already on this mail");
            case "1":
                if (!ofMail.remove(tag)) {
                    return answer(request, false, "No tag " + tag + " on this mail");
                }
                if (ofMail.isEmpty()) {
                    ofUser.remove(muid);
                }
                return answer(request, true, "Tag " + tag + " removed");
            default:
                return answer(request, false, "tagAddRemove must be 0 (add) or 1 (remove)");
        }
    }

    // ---- shares ----

    /**
     * The share as the asking user sees it: to_useremailid is "0" for all users, else the
     * recipients less the asking user; shared_by_me is the owner. A mail not shared gives none.
     */
    private synchronized JSONObject shareOfMail(AppServer.Request request) throws Exception {
        String address = user(request);
        Share share = shares.get(request.get("muid"));
        JSONObject info = new JSONObject().put("permission_flag", 0);
        if (share != null) {
            if (!share.owner.equals(address) && !share.reaches(address)) {
                return answer(request, false, "This mail is shared by " + share.owner);
            }
            Set<String> others = new LinkedHashSet<>(share.recipients);
            others.remove(address);
            info.put("to_useremailid", share.allUsers ? ALL_USERS : String.join(",", others))
                    .put("permission_flag", share.permission)
                    .put("shared_by_me", share.owner)
                    .put("allow_subshare", share.furtherShare ? 1 : 0);
        }
        return answer(request, true, share == null ? "Not shared" : "Shared by " + share.owner).put("response", info);
    }

    /** shareStatus "0" shares (or updates the share), "1" ends it. */
    private synchronized JSONObject shareOrUnshare(AppServer.Request request) throws Exception {
        String address = user(request);
        String muid = request.get("muid");
        if (!isAddress(address) || muid.isEmpty()) {
            return answer(request, false, "Mail or user missing");
        }
        Share share = shares.get(muid);
        if ("1".equals(request.get("shareStatus"))) {
            if (share == null || !share.owner.equals(address)) {
                return answer(request, false, share == null ? "This mail is not shared" : "Only " + share.owner + " can unshare this mail");
            }
            shares.remove(muid);
            return answer(request, true, "Mail unshared");
        }
        if (!"0".equals(request.get("shareStatus"))) {
            return answer(request, false, "shareStatus must be 0 (share) or 1 (unshare)");
        }
        String to = request.get("toemail").trim();
        boolean allUsers = ALL_USERS.equals(to);
        Set<String> recipients = new LinkedHashSet<>();
        for (String recipient : allUsers ? new String[0] : to.split(",")) {
            String each = recipient.trim().toLowerCase(Locale.ROOT);
            if (!isAddress(each)) {
                return answer(request, false, "Invalid e-mail address: " + recipient);
            }
            if (each.equals(address)) {
                return answer(request, false, "You can not share mail to yourself");
            }
            recipients.add(each);
        }
        int permission;
        try {
            permission = Integer.parseInt(request.get("shrpermission"));
        } catch (NumberFormatException e) {
            permission = -1;
        }
        if (permission < 0 || permission > 7) {
            return answer(request, false, "Invalid permission: " + request.get("shrpermission"));
        }
        if (share != null && !share.owner.equals(address)) {
            if (!share.recipients.contains(address) || !share.furtherShare) {
                return answer(request, false, "You may not share this mail further");
            }
            if (allUsers) {
                return answer(request, false, "Only " + share.owner + " can share this mail with all users");
            }
            recipients.remove(share.owner);
            share.recipients.addAll(recipients);
            return answer(request, true, "Mail shared with " + String.join(", ", recipients));
        }
        boolean update = share != null;
        share = new Share(address);
        share.allUsers = allUsers;
        share.recipients.addAll(recipients);
        share.permission = permission;
        share.furtherShare = !allUsers && "1".equals(request.get("futhrshrpermission"));
        shares.put(muid, share);
        return answer(request, true, (update ? "Share updated: " : "Mail shared with ")
                + (allUsers ? "all users" : String.join(", ", recipients)));
    }
}

package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stub.server.AppServer.answer;

/**
 * The radio channels: who created each channel, who is tuned to it, and the broadcasts each
 * member has received; the files sent with broadcasts, the spoken help message, and the send-mail
 * path that a reply to a broadcast goes through.
 * <p>
 * A broadcast reaches a member's device as a push, which the app receives through a push service
 * that can't be had here. "stub/radio/pushes" (eid) plays that service: it hands over, once, the
 * pushes waiting for the member, each with the sender, channel, subject, text, reply type, time
 * and, for a file, the URL it is served at ("radio/files/"). "stub/mail" (to) gives the mails
 * the send-mail path delivered to an address. Files are answered as {"file": bytes, "type": mime}.
 */
final class RadioFlags {

    private static final Pattern ADDRESS = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final Pattern HELP = Pattern.compile("help/help_([a-z]{2,3})\\.wav");

    private final AppServer server;
    private final Map<String, String> owners = new LinkedHashMap<>();
    private final Map<String, Set<String>> members = new LinkedHashMap<>();
    /** Pushes not yet handed to each member's device. */
    final Map<String, List<JSONObject>> received = new LinkedHashMap<>();
    /** Files sent with broadcasts, by the name they are served under. */
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    /** Mails delivered by the send-mail path, by recipient (lower case). */
    private final Map<String, List<JSONObject>> mailboxes = new LinkedHashMap<>();

    private RadioFlags(AppServer server) {
        this.server = server;
    }

    static void register(AppServer server) {
        RadioFlags radio = new RadioFlags(server);
        server.on("allGrp", AppServer.fields("allGrp", "eid", "mn"), radio::createdChannels);
        server.on("addGrp", AppServer.fields("addGrp", "eid", "mn", "grpnm"), radio::createChannel);
        server.on("joinGrp", AppServer.fields("joinGrp", "eid", "mn"), radio::tunedChannels);
        server.on("addUsersInGrp", AppServer.fields("addUsersInGrp", "eid", "mn", "grpnm", "ugrp"), radio::tune);
        server.on("removeUsersInGrp", AppServer.fields("removeUsersInGrp", "eid", "mn", "grpnm", "ugrp"), radio::leave);
        server.on("bn", request -> "bn" + decoded(request, "eid") + decoded(request, "grpnm")
                + decoded(request, "subject") + decoded(request, "msg") + request.get("source"), radio::broadcast);
        server.onPath("stub/radio/pushes", radio::pushes);
        server.onPath("radio/files/", radio::file);
        server.onPath("help/", RadioFlags::helpMessage);
        server.onPath("webapi/mail/sendmail.jsp", radio::sendMail);
        server.onPath("stub/mail", radio::mailbox);
    }

    static String decoded(AppServer.Request request, String name) {
        return new String(Base64.getMimeDecoder().decode(request.get(name)), StandardCharsets.UTF_8);
    }

    private synchronized JSONObject createdChannels(AppServer.Request request) throws Exception {
        JSONArray list = new JSONArray();
        for (Map.Entry<String, String> channel : owners.entrySet()) {
            if (channel.getValue().equals(request.get("eid"))) {
                list.put(new JSONObject().put("group_name", channel.getKey())
                        .put("noofuser", members.get(channel.getKey()).size()));
            }
        }
        return answer(true, list);
    }

    private synchronized JSONObject createChannel(AppServer.Request request) throws Exception {
        String name = request.get("grpnm");
        if (name.isEmpty()) {
            return answer(false, "Channel name is empty");
        }
        if (owners.containsKey(name)) {
            return answer(false, "Channel " + name + " already exists");
        }
        owners.put(name, request.get("eid"));
        members.put(name, new LinkedHashSet<>());
        return answer(true, "Channel " + name + " created");
    }

    private synchronized JSONObject tunedChannels(AppServer.Request request) throws Exception {
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Set<String>> channel : members.entrySet()) {
            if (channel.getValue().contains(request.get("eid"))) {
                list.put(new JSONObject().put("group_name", channel.getKey()));
            }
        }
        return answer(true, list);
    }

    private synchronized JSONObject tune(AppServer.Request request) throws Exception {
        Set<String> channel = members.get(request.get("grpnm"));
        if (channel == null) {
            throw new AppServer.Fault(404, "No channel " + request.get("grpnm"));
        }
        channel.add(request.get("ugrp"));
        return answer(true, "Tuned to " + request.get("grpnm"));
    }

    private synchronized JSONObject leave(AppServer.Request request) throws Exception {
        Set<String> channel = members.get(request.get("grpnm"));
        if (channel == null || !channel.remove(request.get("ugrp"))) {
            return answer(false, "Not tuned to " + request.get("grpnm"));
        }
        return answer(true, "Left " + request.get("grpnm"));
    }

    /**
     * Delivers the broadcast, a text or a file, to each member of the channel; only its creator
     * may send. A file is kept and served under "radio/files/".
     */
    private synchronized JSONObject broadcast(AppServer.Request request) throws Exception {
        String channel = decoded(request, "grpnm");
        String sender = decoded(request, "eid");
        if (!sender.equals(owners.get(channel))) {
            return new JSONObject().put("status", "failure").put("message", "Not your channel: " + channel);
        }
        String text = decoded(request, "msg");
        byte[] file = request.files.get("fname");
        if (text.trim().isEmpty() && (file == null || file.length == 0)) {
            return new JSONObject().put("status", "failure").put("message", "Nothing to broadcast");
        }
        JSONObject message = new JSONObject().put("grpnm", channel).put("eid", sender)
                .put("subject", decoded(request, "subject")).put("msg", text)
                .put("rt", request.get("rt")).put("time", String.valueOf(System.currentTimeMillis()));
        if (file != null) {
            String name = (files.size() + 1) + "_" + request.fileNames.get("fname").replaceAll("[^A-Za-z0-9._-]", "_");
            files.put(name, file);
            message.put("fileurl", server.url() + "radio/files/" + name);
        }
        for (String member : members.get(channel)) {
            received.computeIfAbsent(member, k -> new ArrayList<>()).add(message);
        }
        return new JSONObject().put("status", "success").put("message", "Broadcast sent to " + members.get(channel).size());
    }

    /** Hands the member's waiting pushes over, once. */
    private synchronized JSONObject pushes(AppServer.Request request) throws Exception {
        List<JSONObject> pushes = received.remove(request.get("eid"));
        return answer(true, new JSONArray(pushes == null ? new ArrayList<JSONObject>() : pushes));
    }

    private synchronized JSONObject file(AppServer.Request request) throws Exception {
        String name = request.path.substring(request.path.lastIndexOf('/') + 1);
        byte[] file = files.get(name);
        if (file == null) {
            throw new AppServer.Fault(404, "No file " + name);
        }
        String type = name.endsWith(".wav") ? "audio/wav" : name.endsWith(".png") ? "image/png" : "image/jpeg";
        return new JSONObject().put("file", file).put("type", type);
    }

    /**
     * The spoken help message of a language ("help/help_en.wav"): a WAV file (8 kHz, 16-bit
     * mono) of half a second of a tone whose pitch is taken from the language code.
     */
    static JSONObject helpMessage(AppServer.Request request) throws Exception {
        Matcher help = HELP.matcher(request.path);
        if (!help.matches()) {
            throw new AppServer.Fault(404, "No help message at " + request.path);
        }
        int rate = 8000;
        int samples = rate / 2;
        double pitch = 200 + Math.floorMod(help.group(1).hashCode(), 400);
        ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            wav.putShort((short) (8000 * Math.sin(2 * Math.PI * pitch * i / rate)));
        }
        return new JSONObject().put("file", wav.array()).put("type", "audio/wav");
    }

    /**
     * The send-mail path (form fields from, pass, to, sub, body): delivers the mail to the
     * recipient's mailbox. Answers like the app's server: status, response "SUCCESS", message.
     */
    private synchronized JSONObject sendMail(AppServer.Request request) throws Exception {
        String from = request.get("from").trim();
        String to = request.get("to").trim();
        if (!ADDRESS.matcher(from).matches() || !ADDRESS.matcher(to).matches()) {
            return answer(false, "Invalid address: " + (ADDRESS.matcher(from).matches() ? to : from));
        }
        if (request.get("pass").isEmpty()) {
            return answer(false, "Authentication failed for " + from);
        }
        if (request.get("sub").trim().isEmpty() || request.get("body").trim().isEmpty()) {
            return answer(false, "Subject or message missing");
        }
        mailboxes.computeIfAbsent(to.toLowerCase(Locale.ROOT), k -> new ArrayList<>()).add(new JSONObject()
                .put("from", from).put("sub", request.get("sub")).put("body", request.get("body")));
        return answer(true, "Mail sent to " + to).put("response", "SUCCESS");
    }

    private synchronized JSONObject mailbox(AppServer.Request request) throws Exception {
        List<JSONObject> mails = mailboxes.get(request.get("to").trim().toLowerCase(Locale.ROOT));
        return answer(true, new JSONArray(mails == null ? new ArrayList<JSONObject>() : mails));
    }
}

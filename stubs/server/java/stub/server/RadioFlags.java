package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The radio channels: who created each channel, who is tuned to it, and the broadcasts each
 * member has received.
 */
final class RadioFlags {


    private final Map<String, String> owners = new LinkedHashMap<>();
    private final Map<String, Set<String>> members = new LinkedHashMap<>();
    final Map<String, List<JSONObject>> received = new LinkedHashMap<>();

    static void register(AppServer server) {
        RadioFlags radio = new RadioFlags();
        server.on("allGrp", AppServer.fields("allGrp", "eid", "mn"), radio::createdChannels);
        server.on("addGrp", AppServer.fields("addGrp", "eid", "mn", "grpnm"), radio::createChannel);
        server.on("joinGrp", AppServer.fields("joinGrp", "eid", "mn"), radio::tunedChannels);
        server.on("addUsersInGrp", AppServer.fields("addUsersInGrp", "eid", "mn", "grpnm", "ugrp"), radio::tune);
        server.on("removeUsersInGrp", AppServer.fields("removeUsersInGrp", "eid", "mn", "grpnm", "ugrp"), radio::leave);
        server.on("bn", request -> "bn" + decoded(request, "eid") + decoded(request, "grpnm")
                + decoded(request, "subject") + decoded(request, "msg") + request.get("source"), radio::broadcast);
    }

    static String decoded(AppServer.Request request, String name) {
        return new String(Base64.getMimeDecoder().decode(request.get(name)), StandardCharsets.UTF_8);
    }

    private static JSONObject answer(boolean status, Object message) throws Exception {
        return new JSONObject().put("status", status).put("message", message);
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

    /** Delivers the broadcast to each member of the channel; only its creator may send. */
    private synchronized JSONObject broadcast(AppServer.Request request) throws Exception {
        String channel = decoded(request, "grpnm");
        String sender = decoded(request, "eid");
        if (!sender.equals(owners.get(channel))) {
            return new JSONObject().put("status", "failure").put("message", "Not your channel: " + channel);
        }
        JSONObject message = new JSONObject().put("grpnm", channel).put("eid", sender)
                .put("subject", decoded(request, "subject")).put("msg", decoded(request, "msg"))
                .put("rt", request.get("rt"));
        if (request.files.containsKey("fname")) {
            message.put("fname", request.fileNames.get("fname")).put("size", request.files.get("fname").length);
        }
        for (String member : members.get(channel)) {
            received.computeIfAbsent(member, k -> new ArrayList<>()).add(message);
        }
        return new JSONObject().put("status", "success").put("message", "Broadcast sent to " + members.get(channel).size());
    }
}

package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import static stub.server.AppServer.answer;

/**
 * The secret keeper: for each user (the "em" or "eid" address) the mobile number linked to it,
 * the passkey hash and the secrets. Secrets are kept as the app sends them, name and text
 * encrypted with the passkey, which this server never sees; each gets an id (sid) of its own.
 * Setting a passkey where one is set already is a reset and deletes the user's secrets, which the
 * new passkey can no longer open.
 * <p>
 * The key of the requests inside the "var" envelope is the SHA-256 hex of the flag and fields,
 * sent AES-encrypted with the app's key; the key of sksp is the text itself, encrypted, not its
 * hash, as the app sends it. chkmn and umn come as plain JSON with the usual key.
 */
final class SecretFlags {

    private static final class Keeper {
        String mobile = "";
        String passkey = "";
        /** sid -> {sname, sdata} */
        final Map<Integer, JSONObject> secrets = new LinkedHashMap<>();
    }

    private interface KeyText {
        String of(AppServer.Request request) throws Exception;
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Keeper> keepers = new LinkedHashMap<>();
    private int lastSid;

    static void register(AppServer server) {
        SecretFlags sk = new SecretFlags();
        server.on("chkmn", AppServer.fields("chkmn", "mn", "source"), sk::numberTaken);
        server.on("umn", AppServer.fields("umn", "eid", "mn", "source"), sk::addNumber);
        server.on("skotp", null, keyed(true, r -> "skotp" + r.get("mn") + r.get("em") + r.get("dt"), sk::sendOtp));
        server.on("sksp", null, keyed(false, r -> "sksp" + r.get("sp") + r.get("em") + r.get("dt") + r.get("mn"), sk::setPasskey));
        server.on("sksd", null, keyed(true, r -> "sksd" + r.get("mn") + r.get("em") + r.get("dt"), sk::list));
        server.on("skssd", null, keyed(true, r -> "skssd" + r.get("sid") + new JSONObject(r.get("sd")).optString("sd")
                + r.get("em") + r.get("dt") + r.get("sn"), sk::save));
        server.on("skdd", null, keyed(true, r -> "skdd" + r.get("sid") + r.get("em"), sk::delete));
    }

    /** Refuses a request whose key is not the AES form of the expected text (or its hash). */
    private static AppServer.Handler keyed(boolean hashed, KeyText keyText, AppServer.Handler handler) {
        return request -> {
            String text = keyText.of(request);
            String expected = hashed ? AppServer.sha256Hex(text) : text;
            String key = request.get("key");
            if (!expected.equals(decryptedOrEmpty(key))) {
                throw new AppServer.Fault(403, "invalid key");
            }
            return handler.handle(request);
        };
    }

    private static String decryptedOrEmpty(String text) {
        try {
            return AppServer.decrypt(text);
        } catch (Exception e) {
            return "";
        }
    }

    private Keeper keeper(String address) {
        return keepers.computeIfAbsent(address.trim().toLowerCase(Locale.ROOT), k -> new Keeper());
    }

    /** The address whose keeper has the number, or null. */
    private String holderOf(String number) {
        for (Map.Entry<String, Keeper> entry : keepers.entrySet()) {
            if (!number.isEmpty() && entry.getValue().mobile.equals(number)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /** status true means the number is linked to a user already, so it can't be added. */
    private synchronized JSONObject numberTaken(AppServer.Request request) throws Exception {
        String number = LoginFlags.number(request.get("mn"));
        if (number.isEmpty()) {
            return answer(true, "No mobile number");
        }
        String holder = holderOf(number);
        return holder != null ? answer(true, number + " is already linked to " + holder) : answer(false, number + " is free");
    }

    private synchronized JSONObject addNumber(AppServer.Request request) throws Exception {
        String number = LoginFlags.number(request.get("mn"));
        String address = request.get("eid").trim().toLowerCase(Locale.ROOT);
        String holder = holderOf(number);
        if (number.isEmpty() || address.isEmpty()) {
            return answer(false, number.isEmpty() ? "No mobile number" : "No e-mail address");
        }
        if (holder != null && !holder.equals(address)) {
            return answer(false, number + " is already linked to " + holder);
        }
        keeper(address).mobile = number;
        return answer(true, number + " linked to " + address);
    }

    /** Answers with a new OTP and, when the user has set one, the passkey hash. */
    private synchronized JSONObject sendOtp(AppServer.Request request) throws Exception {
        if (request.get("mn").trim().isEmpty()) {
            return answer(false, "No mobile number");
        }
        String otp = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        JSONObject answer = answer(true, "OTP sent to " + request.get("mn")).put("otp", otp);
        Keeper keeper = keepers.get(request.get("em").trim().toLowerCase(Locale.ROOT));
        if (keeper != null && !keeper.passkey.isEmpty()) {
            answer.put("sec_password", keeper.passkey);
        }
        return answer;
    }

    private synchronized JSONObject setPasskey(AppServer.Request request) throws Exception {
        String passkey = request.get("sp");
        if (passkey.isEmpty() || request.get("em").trim().isEmpty()) {
            return answer(false, passkey.isEmpty() ? "No passkey" : "No e-mail address");
        }
        Keeper keeper = keeper(request.get("em"));
        if (keeper.mobile.isEmpty()) {
            keeper.mobile = LoginFlags.number(request.get("mn"));
        }
        boolean reset = !keeper.passkey.isEmpty();
        int deleted = keeper.secrets.size();
        keeper.passkey = passkey;
        keeper.secrets.clear();
        return answer(true, reset ? "Passkey reset, " + deleted + " secrets deleted" : "Passkey set");
    }

    private synchronized JSONObject list(AppServer.Request request) throws Exception {
        Keeper keeper = keepers.get(request.get("em").trim().toLowerCase(Locale.ROOT));
        if (keeper == null || keeper.passkey.isEmpty()) {
            return answer(false, "No passkey set for " + request.get("em"));
        }
        JSONArray data = new JSONArray();
        for (Map.Entry<Integer, JSONObject> secret : keeper.secrets.entrySet()) {
            data.put(new JSONObject(secret.getValue().toString()).put("sid", String.valueOf(secret.getKey())));
        }
        return answer(true, data.length() + " secrets").put("data", data);
    }

    /** A new secret (no sid) gets the next id; an existing one is replaced. */
    private synchronized JSONObject save(AppServer.Request request) throws Exception {
        Keeper keeper = keepers.get(request.get("em").trim().toLowerCase(Locale.ROOT));
        if (keeper == null || keeper.passkey.isEmpty()) {
            return answer(false, "No passkey set for " + request.get("em"));
        }
        if (request.get("sn").isEmpty() || new JSONObject(request.get("sd")).optString("sd").isEmpty()) {
            return answer(false, "The secret has no name or no text");
        }
        String given = request.get("sid");
        if (!given.isEmpty() && (!given.matches("\\d+") || !keeper.secrets.containsKey(Integer.parseInt(given)))) {
            return answer(false, "No secret " + given);
        }
        int sid = given.isEmpty() ? ++lastSid : Integer.parseInt(given);
        keeper.secrets.put(sid, new JSONObject().put("sname", request.get("sn")).put("sdata", request.get("sd")));
        return answer(true, "Secret saved").put("sid", sid);
    }

    private synchronized JSONObject delete(AppServer.Request request) throws Exception {
        Keeper keeper = keepers.get(request.get("em").trim().toLowerCase(Locale.ROOT));
        String sid = request.get("sid");
        if (keeper == null || !sid.matches("\\d+") || keeper.secrets.remove(Integer.parseInt(sid)) == null) {
            return answer(false, "No secret " + sid);
        }
        return answer(true, "Secret deleted");
    }
}

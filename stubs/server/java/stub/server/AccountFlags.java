package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static stub.server.AppServer.answer;

/**
 * What the server keeps of each account's own settings: the five notification switches (pns
 * reads them, pn sets one), the alternate address (faeid), the aliases (addAlias adds one,
 * getAlias lists them with the domains aliases may be made in), the one-time web-login codes
 * (alc), and the push tokens of the devices (the push path webapi/push/pn.jsp registers and
 * unregisters them).
 *
 * alc comes with each field and the key encrypted with the app's AES key, and is answered in the
 * "var" envelope. The push path takes one form field, p: Base64 of
 * token|Android|address|user name|1 (register) or 0 (unregister)|4|device id|package|version,
 * and answers code 100 (done), 107 (token already registered) or 104 (token not registered),
 * with s, the address's read-receipt suffix.
 *
 * Two paths play the world outside the app: "stub/push?eid=" gives the tokens registered for an
 * address, and "stub/weblogin" (eid, code) is a browser signing in with a web-login code, which
 * holds once and for CODE_MILLIS.
 */
final class AccountFlags {

    /** How long a web-login code holds; the app counts down as long. */
    static final long CODE_MILLIS = 20000;

    /** The switches by their number in pn's pnt field. */
    private static final String[] SWITCHES = {"", "New mail", "Email read", "Mail delivery", "Data radio", "Password"};

    private static final String ADDRESS = "[^@\\s|]+@[^@\\s|]+\\.[^@\\s|]+";

    private final SecureRandom random = new SecureRandom();
    private final Map<String, int[]> switches = new HashMap<>();
    private final Map<String, String> alternates = new LinkedHashMap<>();
    private final Map<String, Set<String>> aliases = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Long> codeExpiry = new HashMap<>();
    private final Map<String, Set<String>> tokens = new HashMap<>();

    static void register(AppServer server) {
        AccountFlags account = new AccountFlags();
        server.on("pns", AppServer.fields("pns", "eid"), account::settings);
        server.on("pn", AppServer.fields("pn", "eid", "pnt", "pns"), account::setSetting);
        server.on("faeid", AppServer.fields("faeid", "altId", "eid", "source"), account::setAlternate);
        server.on("addAlias", AppServer.fields("addAlias", "eid", "emailAlias"), account::addAlias);
        server.on("getAlias", AppServer.fields("getAlias", "eid", "source"), account::aliasList);
        server.on("alc", null, account::webLoginCode);
        server.onPath("webapi/push/pn.jsp", account::push);
        server.onPath("stub/push", account::registeredTokens);
        server.onPath("stub/weblogin", account::signInWithCode);
    }

    /** The request's lower-cased eid; a request without a valid one is refused. */
    private static String account(String eid) throws AppServer.Fault {
        String address = eid.trim().toLowerCase(Locale.ROOT);
        if (!address.matches(ADDRESS)) {
            throw new AppServer.Fault(400, "Invalid e-mail address: " + eid);
        }
        return address;
    }

    private static String domain(String address) {
        return address.substring(address.indexOf('@') + 1);
    }

    /** Every switch starts on. */
    private int[] switchesOf(String address) {
        return switches.computeIfAbsent(address, k -> new int[]{0, 1, 1, 1, 1, 1});
    }

    /** The five switches, each under its number, 1 for on and 0 for off. */
    private synchronized JSONObject settings(AppServer.Request request) throws Exception {
        int[] values = switchesOf(account(request.get("eid")));
        JSONObject answer = answer(true, "Notification settings");
        for (int i = 1; i < SWITCHES.length; i++) {
            answer.put(String.valueOf(i), values[i]);
        }
        return answer;
    }

    /** Sets switch pnt (1 to 5) to pns (1 on, 0 off). */
    private synchronized JSONObject setSetting(AppServer.Request request) throws Exception {
        String address = account(request.get("eid"));
        String type = request.get("pnt");
        String state = request.get("pns");
        if (!type.matches("[1-5]")) {
            return answer(false, "Unknown notification setting: " + type);
        }
        if (!state.matches("[01]")) {
            return answer(false, "Invalid state: " + state);
        }
        int index = Integer.parseInt(type);
        switchesOf(address)[index] = Integer.parseInt(state);
        return answer(true, SWITCHES[index] + " notifications turned " + ("1".equals(state) ? "on" : "off"));
    }

    /** Sets the account's alternate address: a valid one, not its own nor another account's. */
    private synchronized JSONObject setAlternate(AppServer.Request request) throws Exception {
        String address = account(request.get("eid"));
        String alternate = request.get("altId").trim().toLowerCase(Locale.ROOT);
        String refusal = null;
        if (!alternate.matches(ADDRESS)) {
            refusal = "Invalid e-mail address: " + request.get("altId");
        } else if (alternate.equals(address)) {
            refusal = "The alternate address must differ from " + address;
        } else {
            for (Map.Entry<String, String> other : alternates.entrySet()) {
                if (other.getValue().equals(alternate) && !other.getKey().equals(address)) {
                    refusal = alternate + " is the alternate address of another account";
                }
            }
        }
        if (refusal != null) {
            return new JSONObject().put("status", false).put("msg", refusal);
        }
        alternates.put(address, alternate);
        return new JSONObject().put("status", true).put("msg", alternate + " is now the alternate address of " + address);
    }

    /** Adds an alias in the account's own domain that no account has yet. */
    private synchronized JSONObject addAlias(AppServer.Request request) throws Exception {
        String address = account(request.get("eid"));
        String alias = request.get("emailAlias").trim().toLowerCase(Locale.ROOT);
        if (!alias.matches(ADDRESS) || !domain(alias).equals(domain(address))) {
            return answer(false, "An alias must be an address in " + domain(address));
        }
        for (Map.Entry<String, Set<String>> owner : aliases.entrySet()) {
            if (owner.getKey().equals(alias) || owner.getValue().contains(alias)) {
                return answer(false, alias + " is taken");
            }
        }
        aliases.computeIfAbsent(address, k -> new LinkedHashSet<>()).add(alias);
        return answer(true, alias + " added");
    }

    /**
     * The account's addresses as a JSON array in a string: its own first, the default
     * (defaultalias "1"), then its aliases; and the domains aliases may be made in.
     */
    private synchronized JSONObject aliasList(AppServer.Request request) throws Exception {
        String address = account(request.get("eid"));
        JSONArray list = new JSONArray().put(new JSONObject().put("aliasEmail", address).put("defaultalias", "1"));
        for (String alias : aliases.getOrDefault(address, new LinkedHashSet<>())) {
            list.put(new JSONObject().put("aliasEmail", alias).put("defaultalias", "0"));
        }
        return answer(true, "Aliases of " + address).put("aliasList", list.toString())
                .put("aliasDomainList", domain(address));
    }

    /** A new one-time code for signing in on the web as the account, answered in the envelope. */
    private synchronized JSONObject webLoginCode(AppServer.Request request) throws Exception {
        String eid;
        String text;
        String key;
        try {
            eid = AppServer.decrypt(request.get("eid"));
            text = "alc" + eid + AppServer.decrypt(request.get("mn")) + AppServer.decrypt(request.get("source"));
            key = AppServer.decrypt(request.get("key"));
        } catch (Exception e) {
            throw new AppServer.Fault(400, "Fields are not encrypted with the app's key");
        }
        if (!AppServer.sha256Hex(text).equals(key)) {
            throw new AppServer.Fault(403, "invalid key");
        }
        String address = account(eid);
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        codes.put(address, code);
        codeExpiry.put(address, System.currentTimeMillis() + CODE_MILLIS);
        JSONObject answer = answer(true, "Web login code for " + address).put("otp", code);
        return new JSONObject().put("var", AppServer.encrypt(answer.toString()));
    }

    private synchronized JSONObject signInWithCode(AppServer.Request request) throws Exception {
        String address = account(request.get("eid"));
        String code = codes.get(address);
        if (code == null || !code.equals(request.get("code")) || System.currentTimeMillis() > codeExpiry.get(address)) {
            return answer(false, "Invalid or expired code");
        }
        codes.remove(address);
        return answer(true, "Signed in as " + address);
    }

    /** Registers (flag 1) or unregisters (flag 0) a device's push token for an address. */
    private synchronized JSONObject push(AppServer.Request request) throws Exception {
        String[] fields;
        try {
            fields = new String(Base64.getMimeDecoder().decode(request.get("p")), StandardCharsets.UTF_8).split("\\|", -1);
        } catch (IllegalArgumentException e) {
            fields = new String[0];
        }
        if (fields.length != 9 || fields[0].isEmpty() || !"Android".equals(fields[1])
                || !fields[2].matches(ADDRESS) || !fields[4].matches("[01]")) {
            return new JSONObject().put("code", "101").put("message", "Malformed push registration");
        }
        String address = fields[2].toLowerCase(Locale.ROOT);
        Set<String> registered = tokens.computeIfAbsent(address, k -> new LinkedHashSet<>());
        String code;
        if ("1".equals(fields[4])) {
            code = registered.add(fields[0]) ? "100" : "107";
        } else {
            code = registered.remove(fields[0]) ? "100" : "104";
        }
        JSONObject answer = new JSONObject().put("code", code);
        if (!"104".equals(code)) {
            answer.put("s", AppServer.sha256Hex(address).substring(0, 8));
        }
        return answer;
    }

    private synchronized JSONObject registeredTokens(AppServer.Request request) throws Exception {
        Set<String> registered = tokens.get(request.get("eid").trim().toLowerCase(Locale.ROOT));
        return answer(true, new JSONArray(registered == null ? new LinkedHashSet<String>() : registered));
    }
}

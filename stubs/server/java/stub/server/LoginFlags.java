package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static stub.server.AppServer.answer;

/**
 * First run and login: OTPs sent to an address or a mobile number, the whitelist of numbers that
 * need no OTP, the users and the creation of new ones, the report of failed OTPs, and the SMS
 * gateway that sees the SMS a user sends to verify a number.
 *
 * The app compares the OTP it types with the one in the answer, which comes encrypted with the
 * app's AES key like the password and the domain aliases. A password, once decrypted, is Base64
 * of the mailbox password (the app decodes it when it sets up the account). Numbers are kept with
 * their dial code; the app sends Indian numbers without theirs, so a number without '+' is +91.
 *
 * Three paths play the world outside the app: "stub/outbox?to=" gives the messages sent to an
 * address or number (its mailbox or phone), "stub/sms" (from, body) is an SMS a phone sends to
 * the gateway, and "stub/whitelist" (mn) puts a number on the whitelist.
 */
final class LoginFlags {

    /** The domain of the mailboxes this server creates, the one the local mail server serves. */
    static final String MAIL_DOMAIN = "localmail.example";

    /** The app's package, which the failed-OTP report hashes into its key. */
    private static final String APP_PACKAGE = "com.datainfosys.datamail";

    private final SecureRandom random = new SecureRandom();
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Set<String> whitelist = new LinkedHashSet<>();
    private final Map<String, List<String>> outbox = new LinkedHashMap<>();
    private final List<String[]> gatewayInbox = new ArrayList<>();

    static void register(AppServer server) {
        LoginFlags login = new LoginFlags();
        server.on("sendotpmail2", AppServer.fields("sendotpmail2", "appnm", "appver", "altId", "dn", "source"), login::sendMailOtp);
        server.on("wl", AppServer.fields("wl", "mn"), login::whitelisted);
        server.on("intl", AppServer.fields("intl", "mn", "dn"), login::userOfNumber);
        server.on("sotp", AppServer.fields("sotp", "mn", "dn"), login::sendSmsOtp);
        server.on("cu", AppServer.fields("cu", "un", "dn", "mn"), login::createForNumber);
        server.on("cu1", AppServer.fields("cu1", "un", "dn", "altId"), login::createForAddress);
        server.on("sendmail", request -> "sendmail" + APP_PACKAGE + request.get("appver") + request.get("mn")
                + request.get("dn"), login::reportFailedOtp);
        server.onPath("api/dm.jsp", login::smsStatus);
        server.onPath("stub/outbox", login::outbox);
        server.onPath("stub/sms", login::receiveSms);
        server.onPath("stub/whitelist", login::addToWhitelist);
    }

    /** "+919990001111" for "9990001111", "+91 99900 01111" or "+919990001111"; "" for "". */
    static String number(String text) {
        String digits = text.replaceAll("[^0-9]", "");
        if (digits.isEmpty()) {
            return "";
        }
        return text.trim().startsWith("+") ? "+" + digits : "+91" + digits;
    }

    private String newOtp() {
        return String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
    }

    private String newPassword() {
        String chars = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder password = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            password.append(chars.charAt(random.nextInt(chars.length())));
        }
        return password.toString();
    }

    private void send(String to, String text) {
        outbox.computeIfAbsent(to, k -> new ArrayList<>()).add(text);
    }

    private JSONObject userByAddress(String address) {
        for (JSONObject user : users.values()) {
            if (user.optString("emailId").equalsIgnoreCase(address) || user.optString("altId").equalsIgnoreCase(address)) {
                return user;
            }
        }
        return null;
    }

    private JSONObject userByNumber(String number) {
        for (JSONObject user : users.values()) {
            if (!number.isEmpty() && user.optString("mn").equals(number)) {
                return user;
            }
        }
        return null;
    }

    /**
     * Adds what the app stores for a known user, or, for a new one, only the domains it may
     * create an address in.
     */
    private static JSONObject withUser(JSONObject answer, JSONObject user) throws Exception {
        answer.put("domainAlias", AppServer.encrypt(MAIL_DOMAIN));
        if (user != null) {
            String password = Base64.getEncoder().encodeToString(user.getString("password").getBytes(StandardCharsets.UTF_8));
            answer.put("emailId", user.getString("emailId"))
                    .put("password", AppServer.encrypt(password))
                    .put("alias", user.getString("emailId"))
                    .put("defualtAlias", "1")
                    .put("alternateEmailId", user.optString("altId"))
                    .put("mn", user.optString("mn"));
        }
        return answer;
    }

    /** Sends an OTP to the address when asked to (oflg 1); answers with its user, if any. */
    private synchronized JSONObject sendMailOtp(AppServer.Request request) throws Exception {
        String address = request.get("altId").trim();
        if (!address.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return answer(false, "Invalid e-mail address: " + address);
        }
        JSONObject answer = answer(true, "Signed in as " + address);
        if ("1".equals(request.get("oflg"))) {
            String otp = newOtp();
            send(address.toLowerCase(Locale.ROOT), "Your OTP is " + otp);
            answer.put("otp", AppServer.encrypt(otp)).put("message", "OTP sent to " + address);
        }
        return withUser(answer, userByAddress(address));
    }

    private synchronized JSONObject whitelisted(AppServer.Request request) throws Exception {
        String number = number(request.get("mn"));
        return whitelist.contains(number) ? answer(true, number + " is whitelisted") : answer(false, number + " is not whitelisted");
    }

    /** The user of a number, or, for a number no user has, the domains for a new one. */
    private synchronized JSONObject userOfNumber(AppServer.Request request) throws Exception {
        String number = number(request.get("mn"));
        if (number.isEmpty()) {
            return answer(false, "No mobile number");
        }
        return withUser(answer(true, number), userByNumber(number));
    }

    /** Sends an OTP by SMS to the number; answers with it and with the number's user, if any. */
    private synchronized JSONObject sendSmsOtp(AppServer.Request request) throws Exception {
        String number = number(request.get("mn"));
        if (number.isEmpty()) {
            return answer(false, "No mobile number");
        }
        String otp = newOtp();
        send(number, "<#> Your OTP is " + otp);
        JSONObject answer = answer(true, "OTP sent to " + number).put("otp", AppServer.encrypt(otp)).put("mn", number);
        return withUser(answer, userByNumber(number));
    }

    private synchronized JSONObject createForNumber(AppServer.Request request) throws Exception {
        String number = number(request.get("mn"));
        JSONObject user = userByNumber(number);
        if (number.isEmpty() || user != null) {
            return answer(false, number.isEmpty() ? "No mobile number" : number + " already has " + user.getString("emailId"));
        }
        return create(request.get("un"), request.get("dn"), number, "");
    }

    private synchronized JSONObject createForAddress(AppServer.Request request) throws Exception {
        String address = request.get("altId").trim();
        JSONObject user = userByAddress(address);
        if (address.isEmpty() || user != null) {
            return answer(false, address.isEmpty() ? "No e-mail address" : address + " already has " + user.getString("emailId"));
        }
        return create(request.get("un"), request.get("dn"), "", address);
    }

    /** Creates user name @ domain with a new password, if the name is free and the domain served. */
    private JSONObject create(String userName, String domain, String number, String alternateAddress) throws Exception {
        String name = userName.trim().toLowerCase(Locale.ROOT);
        if (!name.matches("[a-z0-9][a-z0-9._-]*")) {
            return answer(false, "Invalid user name: " + userName);
        }
        if (!MAIL_DOMAIN.equalsIgnoreCase(domain)) {
            return answer(false, "No addresses in " + domain);
        }
        String address = name + "@" + MAIL_DOMAIN;
        if (users.containsKey(address)) {
            return answer(false, address + " is taken");
        }
        JSONObject user = new JSONObject().put("emailId", address).put("password", newPassword())
                .put("mn", number).put("altId", alternateAddress);
        users.put(address, user);
        return withUser(answer(true, address + " created"), user);
    }

    private JSONObject reportFailedOtp(AppServer.Request request) throws Exception {
        return answer(true, "Reported");
    }

    /**
     * The gateway's answer for a number and the text it should have sent: status when that
     * number sent it, codestatus with the sender when another number did, neither when none has.
     */
    private synchronized JSONObject smsStatus(AppServer.Request request) throws Exception {
        String number = number(request.get("mn"));
        String text = request.get("msg");
        String otherSender = null;
        for (String[] sms : gatewayInbox) {
            if (sms[1].equalsIgnoreCase(text)) {
                if (number(sms[0]).equals(number)) {
                    return answer(true, "Verified").put("codestatus", false).put("D", sms[1]);
                }
                otherSender = sms[0];
            }
        }
        if (otherSender != null) {
            return answer(false, "Sent from another number").put("codestatus", true).put("mnverified", otherSender);
        }
        return answer(false, "Not received yet").put("codestatus", false);
    }

    private synchronized JSONObject outbox(AppServer.Request request) throws Exception {
        String to = request.get("to").trim();
        String key = to.contains("@") ? to.toLowerCase(Locale.ROOT) : number(to);
        List<String> messages = outbox.get(key);
        return answer(true, new JSONArray(messages == null ? new ArrayList<String>() : messages));
    }

    private synchronized JSONObject receiveSms(AppServer.Request request) throws Exception {
        gatewayInbox.add(new String[]{number(request.get("from")), request.get("body")});
        return answer(true, "Received");
    }

    private synchronized JSONObject addToWhitelist(AppServer.Request request) throws Exception {
        String number = number(request.get("mn"));
        if (number.isEmpty()) {
            return answer(false, "No mobile number");
        }
        whitelist.add(number);
        return answer(true, number + " is whitelisted");
    }
}

/*
 * Builds the app's server URLs: each getter joins a fixed path to a host that the app.server.url
 * system property can replace, and the property is read on every call.
 */
package com.melletix.k9.utility;

public class ApiEndpoints {

    /**
     * The one setting that points every server URL of the app at another host, such as a stand-in
     * server on this machine: a system property holding the host's URL with a trailing "/". Unset,
     * the app's own hosts are used.
     */
    public static final String SERVER_PROPERTY = "app.server.url";

    /**
     * Looked up at call time, so setting the property after startup still redirects later calls,
     * and one value replaces all three hosts alike.
     */
    private static String host(String defaultHost) {
        return System.getProperty(SERVER_PROPERTY, defaultHost);
    }

    public static String getBaseUrl() {
        return host("https://portal.example/");
    }

    public static String getSmsGatewayUrl() {
        return host("https://sms.example/") + "api/dm.jsp";
    }

    public static String getPushUrl() {
        return host("https://fcm.googleapis.com/") + "fcm/send";
    }

    /**
     * Both paths are joined to getBaseUrl(). They are public and not final, so any code can
     * reassign them for every later request.
     */
    public static String signupPath = "webapi/createuser/signupXgenMail.jsp";
    public static String sendMailPath = "webapi/mail/sendmail.jsp";

}

package com.melletix.k9.mail.store;

import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.ServerType;
import com.melletix.k9.mail.ServerType.ConnectionSecurity;
import com.melletix.k9.mail.ServerType.Protocol;

import jakarta.mail.Session;
import jakarta.mail.Store;
import jakarta.mail.Transport;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.Properties;

/**
 * The mail server side of an account: decodes its store (IMAP) and transport (SMTP) URIs and
 * connects to them through Jakarta Mail.
 * <p>
 * A URI has the form {@code scheme://user:password@host:port}, where the scheme is the protocol,
 * optionally followed by "+ssl+" (TLS from the start) or "+tls+" (STARTTLS), e.g.
 * {@code imap+ssl+://user%40example.com:secret@imap.example.com:993}. User and password are
 * percent-encoded.
 */
public class RemoteStore {

    private static final int TIMEOUT_MS = 30000;

    public static ServerType decodeStoreUri(String uri) {
        return decodeUri(uri);
    }

    private static ServerType decodeUri(String uriString) {
        URI uri;
        try {
            uri = new URI(uriString);
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("Invalid server URI: " + uriString, e);
        }
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
        Protocol protocol;
        if (scheme.startsWith("imap")) {
            protocol = Protocol.IMAP;
        } else if (scheme.startsWith("smtp")) {
            protocol = Protocol.SMTP;
        } else if (scheme.startsWith("pop3")) {
            protocol = Protocol.POP3;
        } else if (scheme.startsWith("webdav")) {
            protocol = Protocol.WebDAV;
        } else {
            throw new IllegalArgumentException("Unsupported server URI: " + uriString);
        }
        ConnectionSecurity security = ConnectionSecurity.NONE;
        if (scheme.contains("+ssl") || scheme.equals("imaps") || scheme.equals("smtps") || scheme.equals("pop3s")) {
            security = ConnectionSecurity.SSL_TLS;
        } else if (scheme.contains("+tls")) {
            security = ConnectionSecurity.STARTTLS;
        }
        String username = null;
        String password = null;
        String userInfo = uri.getUserInfo();
        if (userInfo != null) {
            int colon = userInfo.indexOf(':');
            username = percentDecode(colon < 0 ? userInfo : userInfo.substring(0, colon));
            password = colon < 0 ? null : percentDecode(userInfo.substring(colon + 1));
        }
        return new ServerType(protocol, uri.getHost(), uri.getPort(), security, username, password);
    }

    /**
     * Decodes %XX sequences only; a '+' stays a '+'.
     */
    private static String percentDecode(String text) {
        try {
            return URLDecoder.decode(text.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    private static Session session(ServerType server) {
        String protocol = protocolName(server);
        Properties properties = new Properties();
        properties.put("mail." + protocol + ".connectiontimeout", String.valueOf(TIMEOUT_MS));
        properties.put("mail." + protocol + ".timeout", String.valueOf(TIMEOUT_MS));
        // reading a message whole (sync) leaves it unread on the server
        properties.put("mail." + protocol + ".peek", "true");
        if (server.connectionSecurity == ConnectionSecurity.STARTTLS) {
            properties.put("mail." + protocol + ".starttls.enable", "true");
            properties.put("mail." + protocol + ".starttls.required", "true");
        }
        if (server.type == Protocol.SMTP && server.username != null) {
            properties.put("mail." + protocol + ".auth", "true");
        }
        return Session.getInstance(properties);
    }

    private static String protocolName(ServerType server) {
        boolean ssl = server.connectionSecurity == ConnectionSecurity.SSL_TLS;
        return server.type == Protocol.IMAP ? (ssl ? "imaps" : "imap") : (ssl ? "smtps" : "smtp");
    }

    /**
     * Opens an authenticated connection to the account's IMAP server. The caller closes it.
     */
    public static Store connectStore(String storeUri) throws MessagingException {
        ServerType server = decodeStoreUri(storeUri);
        if (server.type != Protocol.IMAP) {
            throw new MessagingException("Not an IMAP server: " + storeUri);
        }
        try {
            Store store = session(server).getStore(protocolName(server));
            store.connect(server.host, server.port, server.username, server.password);
            return store;
        } catch (jakarta.mail.MessagingException e) {
            throw new MessagingException(describe(e), e);
        }
    }

    /**
     * Opens an authenticated connection to the account's SMTP server. The caller closes it.
     */
    public static Transport connectTransport(String transportUri) throws MessagingException {
        ServerType server = decodeUri(transportUri);
        if (server.type != Protocol.SMTP) {
            throw new MessagingException("Not an SMTP server: " + transportUri);
        }
        try {
            Transport transport = session(server).getTransport(protocolName(server));
            transport.connect(server.host, server.port, server.username, server.password);
            return transport;
        } catch (jakarta.mail.MessagingException e) {
            throw new MessagingException(describe(e), e);
        }
    }

    /**
     * The deepest cause's message, which names what went wrong (refused connection, bad login).
     */
    public static String describe(Throwable e) {
        Throwable cause = e;
        while (cause.getCause() != null && cause.getCause() != cause) {
            cause = cause.getCause();
        }
        String message = cause.getMessage();
        return message != null ? message : cause.getClass().getSimpleName();
    }
}

package com.melletix.k9.mail;

/**
 * The settings of one mail server, as decoded from an account's store or transport URI.
 */
public class ServerType {

    /**
     * The app talks IMAP and SMTP; POP3 and WebDAV servers are recognised, not served.
     */
    public enum Protocol {
        IMAP,
        SMTP,
        POP3,
        WebDAV
    }

    /**
     * NONE is plain text, SSL_TLS a TLS connection from the start, STARTTLS an upgrade after
     * connecting.
     */
    public enum ConnectionSecurity {
        NONE,
        SSL_TLS,
        STARTTLS
    }

    public final Protocol type;
    public final String host;
    /**
     * -1 means the protocol's default port.
     */
    public final int port;
    public final ConnectionSecurity connectionSecurity;
    public final String username;
    public final String password;

    public ServerType(Protocol type, String host, int port, ConnectionSecurity connectionSecurity,
            String username, String password) {
        this.type = type;
        this.host = host;
        this.port = port;
        this.connectionSecurity = connectionSecurity;
        this.username = username;
        this.password = password;
    }
}

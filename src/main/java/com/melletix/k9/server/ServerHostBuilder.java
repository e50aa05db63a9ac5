/*
 * Derives a default server host name by putting a protocol-specific label in front of the domain,
 * so IMAP with example.org gives imap.example.org.
 */
package com.melletix.k9.server;

import com.melletix.k9.mail.ServerType;

public class ServerHostBuilder {
    public String buildHostName(ServerType.Protocol protocol, String domainName) {
        switch (protocol) {
            case IMAP:
                return "imap." + domainName;
            case SMTP:
                return "smtp." + domainName;
            case WebDAV:
                return "exchange." + domainName;
            case POP3:
                return "pop3." + domainName;
            default:
                // Reached only if Protocol gains a value that none of the cases above handles.
                throw new AssertionError("Missed case: " + protocol);
        }
    }
}

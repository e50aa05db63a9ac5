/*
 * Carries the server settings for one mail domain: web, IMAP, POP and SMTP endpoints, each with a
 * URL, a port and an SSL value, plus the domain name, the domain group and a web login value. Gson
 * fills the fields from snake_case JSON keys such as "imap_port". Every value, ports included,
 * stays a String, so callers must convert and check the values before use. toString prints all
 * fifteen fields, and the fields being declared after the accessors has no effect on the mapping,
 * which follows the @SerializedName keys.
 */
package com.melletix.k9.utility.pojo;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class DomainDataPojo {

    public String getDomainGroup() {
        return domainGroup;
    }

    public String getDomainName() {
        return domainName;
    }

    /**
     * Returns the port exactly as the raw string from the reply; a caller that needs a number must
     * parse it, for example "993" through Integer.parseInt, and must handle a null or non-numeric
     * value.
     */
    public String getImapPort() {
        return imapPort;
    }

    /**
     * The SSL value is also a plain string that is not parsed here, so its format is whatever the
     * server reply contains.
     */
    public String getImapSsl() {
        return imapSsl;
    }

    public String getImapUrl() {
        return imapUrl;
    }

    public String getPopPort() {
        return popPort;
    }

    public String getPopSsl() {
        return popSsl;
    }

    public String getPopUrl() {
        return popUrl;
    }

    public String getSmtpPort() {
        return smtpPort;
    }

    public String getSmtpSsl() {
        return smtpSsl;
    }

    public String getSmtpUrl() {
        return smtpUrl;
    }

    public String getWebLogin() {
        return webLogin;
    }

    public String getWebPort() {
        return webPort;
    }

    public String getWebSsl() {
        return webSsl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setDomainGroup(String domainGroup) {
        this.domainGroup = domainGroup;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public void setImapPort(String imapPort) {
        this.imapPort = imapPort;
    }

    public void setImapSsl(String imapSsl) {
        this.imapSsl = imapSsl;
    }

    public void setImapUrl(String imapUrl) {
        this.imapUrl = imapUrl;
    }

    public void setPopPort(String popPort) {
        this.popPort = popPort;
    }

    public void setPopSsl(String popSsl) {
        this.popSsl = popSsl;
    }

    public void setPopUrl(String popUrl) {
        this.popUrl = popUrl;
    }

    public void setSmtpPort(String smtpPort) {
        this.smtpPort = smtpPort;
    }

    public void setSmtpSsl(String smtpSsl) {
        this.smtpSsl = smtpSsl;
    }

    public void setSmtpUrl(String smtpUrl) {
        this.smtpUrl = smtpUrl;
    }

    public void setWebLogin(String webLogin) {
        this.webLogin = webLogin;
    }

    public void setWebPort(String webPort) {
        this.webPort = webPort;
    }

    public void setWebSsl(String webSsl) {
        this.webSsl = webSsl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    @Expose
    @SerializedName("domain_name")
    private String domainName;
    @Expose
    @SerializedName("domain_group")
    private String domainGroup;
    @Expose
    @SerializedName("web_url")
    private String webUrl;
    @Expose
    @SerializedName("web_ssl")
    private String webSsl;
    @Expose
    @SerializedName("web_login")
    private String webLogin;
    @Expose
    @SerializedName("web_port")
    private String webPort;
    @Expose
    @SerializedName("imap_url")
    private String imapUrl;
    @Expose
    @SerializedName("imap_port")
    private String imapPort;
    @Expose
    @SerializedName("imap_ssl")
    private String imapSsl;
    @Expose
    @SerializedName("pop_url")
    private String popUrl;
    @Expose
    @SerializedName("pop_port")
    private String popPort;
    @Expose
    @SerializedName("pop_ssl")
    private String popSsl;
    @Expose
    @SerializedName("smtp_url")
    private String smtpUrl;
    @Expose
    @SerializedName("smtp_port")
    private String smtpPort;
    @Expose
    @SerializedName("smtp_ssl")
    private String smtpSsl;

    @Override
    public String toString() {
        // Concatenates the fields in declaration order, and unset fields print as the text null,
        // for example domainName='null', because string concatenation turns a null reference into
        // "null".
        return "DomainDataPojo{" +
                "domainName='" + domainName + '\'' +
                ", domainGroup='" + domainGroup + '\'' +
                ", webUrl='" + webUrl + '\'' +
                ", webSsl='" + webSsl + '\'' +
                ", webLogin='" + webLogin + '\'' +
                ", webPort='" + webPort + '\'' +
                ", imapUrl='" + imapUrl + '\'' +
                ", imapPort='" + imapPort + '\'' +
                ", imapSsl='" + imapSsl + '\'' +
                ", popUrl='" + popUrl + '\'' +
                ", popPort='" + popPort + '\'' +
                ", popSsl='" + popSsl + '\'' +
                ", smtpUrl='" + smtpUrl + '\'' +
                ", smtpPort='" + smtpPort + '\'' +
                ", smtpSsl='" + smtpSsl + '\'' +
                '}';
    }
}

/*
 * Keeps eight registration values fixed when it is constructed and returns each unchanged from its
 * getter; nothing is checked, so nulls and any numbers pass through.
 */
package com.belrozo.videobox.ptapp;

/**
 * Stand-in for the native engine's phone registration settings: the SIP domain and servers, the
 * transport (0 UDP, 1 TCP, 2 TLS, 3 auto), the expiry in seconds, the credentials and the voicemail
 * number.
 */
public class SipCallInfo {

    private final String domain;
    private final String registerServer;
    private final int transportProtocol;
    private final String proxyServer;
    private final int registrationExpiry;
    private final String password;
    private final String authorizationName;
    private final String voicemail;

    public SipCallInfo(String domain, String registerServer, int transportProtocol, String proxyServer,
            int registrationExpiry, String password, String authorizationName, String voicemail) {
        this.domain = domain;
        this.registerServer = registerServer;
        this.transportProtocol = transportProtocol;
        this.proxyServer = proxyServer;
        this.registrationExpiry = registrationExpiry;
        this.password = password;
        this.authorizationName = authorizationName;
        this.voicemail = voicemail;
    }

    public String getDomain() {
        return domain;
    }

    public String getRegisterServer() {
        return registerServer;
    }

    public int getTransportProtocol() {
        return transportProtocol;
    }

    public String getProxyServer() {
        return proxyServer;
    }

    public int getRegistrationExpiry() {
        return registrationExpiry;
    }

    public String getPassword() {
        return password;
    }

    public String getAuthorizationName() {
        return authorizationName;
    }

    public String getVoicemail() {
        return voicemail;
    }
}

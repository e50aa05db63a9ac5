/*
 * Holds a sender name, an address and a signature, all fixed when the object is built and returned
 * unchanged by the getters.
 */
package com.melletix.k9;

/**
 * A name and address an account sends as, with its signature.
 */
public class Identity {

    private final String name;
    private final String email;
    private final String signature;

    /**
     * No argument is checked, so any of the three fields may be null.
     */
    public Identity(String name, String email, String signature) {
        this.name = name;
        this.email = email;
        this.signature = signature;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getSignature() {
        return signature;
    }
}

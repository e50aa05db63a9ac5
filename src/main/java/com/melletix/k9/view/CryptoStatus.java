/*
 * With a single constant, any switch over this type has exactly one case.
 */
package com.melletix.k9.view;

/**
 * How a shown message was protected. The app reads no encrypted or signed mail, so every message
 * it shows is UNENCRYPTED.
 */
public enum CryptoStatus {
    UNENCRYPTED
}

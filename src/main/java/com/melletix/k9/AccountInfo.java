/*
 * Exposes an identifier, a description and a display name, which list screens read to label each
 * row.
 */
package com.melletix.k9;

/**
 * What lists of accounts and saved searches show of each entry.
 */
public interface AccountInfo {

    String getUuid();

    String getDescription();

    String getDisplayName();
}

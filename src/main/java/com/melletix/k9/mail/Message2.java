package com.melletix.k9.mail;

/**
 * The name most of the app uses for {@link Message}.
 */
public abstract class Message2 extends Message {
}

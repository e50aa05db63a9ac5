package com.melletix.k9.activity;

import com.melletix.k9.activity.compose.ComposeActivity;

/**
 * The compose screen under the name that the message list, the notifications and the launcher
 * shortcuts start: the same as {@link ComposeActivity}.
 */
public class MessageCompose extends ComposeActivity {
}

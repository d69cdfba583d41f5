package com.gency.gcm;

/**
 * Stand-in for the outside library's agreement callback (com.gency.gcm): called once the user
 * has agreed.
 */
public interface GencyDismissHooker {
    void handleDismiss();
}

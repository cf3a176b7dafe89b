/*
 * Callback a Sender can call when its connection is lost.
 */
package com.hp.lft.common;

public interface ConnectionEventListener {
    void onDisconnected();
}

/*
 * Request channel that sends a map and returns a reply map, and accepts listeners for connection
 * events.
 */
package com.hp.lft.common;

import java.util.Map;

public interface Sender {
    Map<String, Object> send(final Map<String, Object> map) throws Exception;
    void addConnectionEventListener(final ConnectionEventListener connectionEventListener);
}

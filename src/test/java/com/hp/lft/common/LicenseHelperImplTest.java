/*
 * Verifies that LicenseHelperImpl fetches the feature map once through its Sender and answers
 * later isEnabled calls from it, with unknown names treated as disabled. After the registered
 * listener reports a disconnect, it fetches again. The stub sender counts calls, checks the
 * request type and keeps the listener it is given.
 */
package com.hp.lft.common;

import org.junit.jupiter.api.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LicenseHelperImplTest {
    private int sends;
    private ConnectionEventListener listener;

    private final Sender sender = new Sender() {
        @Override
        public Map<String, Object> send(Map<String, Object> map) {
            sends++;
            assertEquals("GET_ALL_SUPPORTED_FEATURES", map.get("type"));
            Map<String, Object> features = new HashMap<>();
            features.put("on", true);
            features.put("off", false);
            return features;
        }

        @Override
        public void addConnectionEventListener(ConnectionEventListener connectionEventListener) {
            // Kept so the test can fire the disconnect itself.
            listener = connectionEventListener;
        }
    };

    @Test
    void answersFromOneSendUntilDisconnected() throws Exception {
        LicenseHelper licenseHelper = new LicenseHelperImpl(sender);
        assertTrue(licenseHelper.isEnabled("on"));
        assertFalse(licenseHelper.isEnabled("off"));
        assertFalse(licenseHelper.isEnabled("unknown"));
        // Three lookups, one send: the map is reused.
        assertEquals(1, sends);
        listener.onDisconnected();
        assertTrue(licenseHelper.isEnabled("on"));
        // The disconnect drops the cached answer, so the next lookup sends again and the count
        // becomes 2.
        assertEquals(2, sends);
    }
}

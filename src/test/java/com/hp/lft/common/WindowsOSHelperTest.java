/*
 * Applies the shared start, find, inspect and close sequence to WindowsOSHelper. It then checks
 * the answers when nothing matches: an empty list for an unknown name, no conflicting processes,
 * and parent id 0 with an empty name for an unused pid.
 */
package com.hp.lft.common;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Runs through stubs/windows, which surefire puts first on PATH.
 */
class WindowsOSHelperTest {
    private final WindowsOSHelper helper = new WindowsOSHelper();

    @Test
    void processCallsThroughWindowsCommands() throws Exception {
        UnixProcessTest.startFindInspectAndClose(helper);
        assertTrue(helper.getProcessesByName("no-such-program", -1).isEmpty());
        assertFalse(helper.areConflictingProcessesRunning());
        assertEquals(0, helper.getParentProcessId(Integer.MAX_VALUE));
        assertEquals("", helper.getProcessName(Integer.MAX_VALUE));
    }
}

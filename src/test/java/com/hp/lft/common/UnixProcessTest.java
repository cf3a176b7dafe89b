/*
 * Exercises the Linux process helpers against real processes. A sleep child is started, found by
 * name, inspected and closed. Bad program paths and a pid with no process are probed, and the
 * runtime is launched, found and shut down. The start-to-close sequence is a static method taking
 * any OSHelper, so other helpers' tests can run it too.
 */
package com.hp.lft.common;

import org.junit.jupiter.api.Test;

import java.nio.file.InvalidPathException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class UnixProcessTest {
    private final OSHelper helper = new LinuxOSHelper();

    /**
     * Each process's pid is compared as a long, so the int pids used here are widened before
     * comparison.
     */
    static boolean listed(List<ProcessInfo> processes, long pid) {
        return processes.stream().anyMatch(p -> p.getPid() == pid);
    }

    @Test
    void startFindInspectAndClose() throws Exception {
        startFindInspectAndClose(helper);
    }

    /**
     * The process calls, shared with the Windows helper's test.
     */
    static void startFindInspectAndClose(OSHelper helper) throws Exception {
        // Thirty seconds outlasts the checks; the finally block force-kills the child if an
        // assertion fails first.
        Process sleep = helper.startProcessSafe("/bin/sleep", "30");
        int pid = (int) sleep.pid();
        try {
            // Both the two-argument form with -1 and the one-argument form are expected to list
            // the child.
            assertTrue(listed(helper.getProcessesByName("sleep", -1), pid));
            assertTrue(listed(helper.getProcessesByName("sleep"), pid));
            assertTrue(helper.isProcessAlive(pid));
            // The child's parent is expected to be this test's JVM.
            assertEquals(ProcessHandle.current().pid(), helper.getParentProcessId(pid));
            assertEquals("sleep", helper.getProcessName(pid));
            helper.closeProcess(pid);
            // The timed waitFor returns false if the process hasn't exited within 10 seconds,
            // failing the test.
            assertTrue(sleep.waitFor(10, TimeUnit.SECONDS));
            assertFalse(helper.isProcessAlive(pid));
        } finally {
            sleep.destroyForcibly();
        }
    }

    @Test
    void badPathsAndGonePids() {
        // Both an empty path and a nonexistent program are expected to be rejected with
        // InvalidPathException.
        assertThrows(InvalidPathException.class, () -> helper.startProcessSafe(""));
        assertThrows(InvalidPathException.class, () -> helper.startProcessSafe("/no/such/program"));
        // For a pid with no process, the expected parent id is 0.
        assertEquals(0, helper.getParentProcessId(Integer.MAX_VALUE));
    }

    @Test
    void runtimeStartsIsFoundAndCloses() throws Exception {
        String[] command = helper.getRuntimeExecutionCommand();
        // Exactly three elements are passed, matching the Linux command checked in the factory
        // test.
        Process runtime = helper.startProcessSafe(command[0], command[1], command[2]);
        int pid = (int) runtime.pid();
        try {
            // Polls up to 100 times at 100 ms, about 10 seconds, while the runtime comes up.
            for (int i = 0; i < 100 && !listed(helper.getRuntimeProcesses(), pid); i++) {
                Thread.sleep(100);
            }
            assertTrue(listed(helper.getRuntimeProcesses(), pid));
            helper.closeRuntime(runtime, pid);
            assertTrue(runtime.waitFor(10, TimeUnit.SECONDS));
            assertFalse(helper.isProcessAlive(pid));
        } finally {
            runtime.destroyForcibly();
        }
    }
}

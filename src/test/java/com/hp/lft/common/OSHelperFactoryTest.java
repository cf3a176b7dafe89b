/*
 * Checks which helper class the factory picks from the os.name property. It also checks the paths
 * the Linux and macOS helpers derive from LEANFT_HOME and user.home. Every system property a test
 * changes is put back in a finally block, so later tests see the real values.
 */
package com.hp.lft.common;

import com.hp.lft.common.exceptions.NotSupportedOSException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

class OSHelperFactoryTest {
    @TempDir
    Path home;

    @Test
    void picksHelperByOsName() throws Exception {
        String osName = System.getProperty("os.name");
        try {
            System.setProperty("os.name", "Linux");
            assertInstanceOf(LinuxOSHelper.class, OSHelperFactory.createOSHelper());
            System.setProperty("os.name", "Mac OS X");
            assertInstanceOf(MacOSHelper.class, OSHelperFactory.createOSHelper());
            System.setProperty("os.name", "Windows 10");
            assertInstanceOf(WindowsOSHelper.class, OSHelperFactory.createOSHelper());
            // A name matching none of the three families is expected to throw
            // NotSupportedOSException.
            System.setProperty("os.name", "SunOS");
            assertThrows(NotSupportedOSException.class, OSHelperFactory::createOSHelper);
        } finally {
            System.setProperty("os.name", osName);
        }
    }

    @Test
    void linuxLocations() {
        // The expected paths are built from LEANFT_HOME, so this environment variable must be set
        // when the tests run.
        String leanFtHome = System.getenv("LEANFT_HOME");
        LinuxOSHelper helper = new LinuxOSHelper();
        assertEquals(leanFtHome, helper.getLeanFtHomeDirectory());
        // On Linux the executable sits under bin and is given exactly two arguments, start and
        // --silentLauncher.
        assertArrayEquals(new String[]{leanFtHome + "/bin/leanft", "start", "--silentLauncher"},
                helper.getRuntimeExecutionCommand());
        assertEquals(leanFtHome + "/lwe/lightweight-engine", helper.getRuntimeWorkingDirectory());
        assertEquals(Paths.get(System.getProperty("user.home"), ".leanft", "preferences").toString(),
                helper.getUserConfigurationDirectory());
    }

    @Test
    void macLocations() throws Exception {
        String leanFtHome = System.getenv("LEANFT_HOME");
        MacOSHelper helper = new MacOSHelper();
        // On macOS the executable sits directly under the home directory, not under bin.
        assertEquals(leanFtHome + "/leanft", helper.getRuntimeExecutionCommand()[0]);
        assertEquals(leanFtHome + "/lwe/lightweight-engine", helper.getRuntimeWorkingDirectory());
        String userHome = System.getProperty("user.home");
        try {
            // user.home is pointed at the temporary directory so the fallback lookup can be
            // steered by creating folders there.
            System.setProperty("user.home", home.toString());
            assertEquals(home + "/Library/Application Support/LeanFT/Preferences", helper.getUserConfigurationDirectory());
            // With no Applications/LeanFT under the user's home, the fallback is the system-wide
            // /Applications/LeanFT.
            assertEquals("/Applications/LeanFT", helper.getFallbackLeanFtHome());
            Files.createDirectories(home.resolve("Applications/LeanFT"));
            // Once that folder exists under the user's home, it takes precedence over the
            // system-wide path.
            assertEquals(home + "/Applications/LeanFT", helper.getFallbackLeanFtHome());
        } finally {
            System.setProperty("user.home", userHome);
        }
    }
}

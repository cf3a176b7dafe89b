/*
 * Checks that ConfigurationService round-trips a map through the user and global configuration
 * files, and how reading treats absent, empty and JSON-null files. Each test points user.home at a
 * fresh temporary directory and restores it afterward, so user configuration lands there. The
 * global test writes under LEANFT_HOME and deletes that file itself.
 */
package com.hp.lft.common;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ConfigurationServiceTest {
    @TempDir
    Path home;
    private String userHome;
    private final ConfigurationService service = new ConfigurationService();

    @BeforeEach
    void useTemporaryHome() {
        userHome = System.getProperty("user.home");
        // The file-location assertion relies on the service resolving user.home when it is called,
        // after this override.
        System.setProperty("user.home", home.toString());
    }

    @AfterEach
    void restoreHome() {
        System.setProperty("user.home", userHome);
    }

    /**
     * A new map on each call, so the round-trip compares two separate maps of equal content.
     */
    private static Map<String, Object> sample() {
        Map<String, Object> configuration = new HashMap<>();
        configuration.put(Constants.NODE_INSTALL_PATH, "/usr/bin/node");
        configuration.put(Constants.LAST_REPORT_PATH, "/tmp/reports");
        return configuration;
    }

    @Test
    void userConfigurationRoundTrip() {
        service.writeUserConfiguration(sample());
        assertEquals(sample(), service.readUserConfiguration());
        assertTrue(Files.exists(home.resolve(".leanft/preferences/configuration.json")));
    }

    @Test
    void globalConfigurationRoundTrip() throws Exception {
        // LEANFT_HOME must be set; if it is unset, Paths.get receives null and throws
        // NullPointerException.
        Path file = Paths.get(System.getenv("LEANFT_HOME"), "configuration.json");
        try {
            service.writeGlobalConfiguration(sample());
            assertEquals(sample(), service.readGlobalConfiguration());
        } finally {
            Files.deleteIfExists(file);
        }
    }

    @Test
    void missingEmptyAndNullFiles() throws Exception {
        // With no file at all, the expected result is an empty map.
        assertEquals(new HashMap<>(), service.readUserConfiguration());
        Path file = home.resolve(".leanft/preferences/configuration.json");
        Files.createDirectories(file.getParent());
        Files.write(file, new byte[0]);
        // A zero-byte file also reads as an empty map.
        assertEquals(new HashMap<>(), service.readUserConfiguration());
        // The literal JSON null is expected to read back as null, not as an empty map.
        Files.write(file, "null".getBytes());
        assertNull(service.readUserConfiguration());
    }
}

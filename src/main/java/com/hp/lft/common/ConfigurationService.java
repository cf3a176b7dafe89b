/*
 * Loads and saves two string-keyed configuration maps as JSON in files named configuration.json.
 * The global one lives under the LeanFT home directory and the user one under the per-user
 * configuration directory. Both paths come from the OSHelper that OSHelperFactory picks for the
 * running OS. Each public method resolves its path, then delegates to readConfiguration or
 * writeConfiguration. Unsupported-OS and IO errors are logged and printed rather than thrown, so
 * callers learn of a failure only through a null result from a read.
 */
package com.hp.lft.common;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hp.lft.common.exceptions.NotSupportedOSException;
import com.hp.lft.common.logging.LogFactory;
import com.hp.lft.common.logging.Logger;

import java.io.BufferedWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * ConfigurationService is responsible for the reading and writing of the configuration.
 */
public class ConfigurationService {

    private Logger logger;
    private Gson gsonParser = null;

    public ConfigurationService() {
        logger = LogFactory.getLogger(ConfigurationService.class.getName());
        gsonParser = new Gson();
    }

    /**
     * Reads the global configuration and parses to a map where the key and value are strings.
     * @return The global configuration map.
     */
    public Map<String, Object> readGlobalConfiguration() {
        logger.entry("readGlobalConfiguration");
        // Stays null if the OS is unsupported, so callers must handle a null map.
        Map<String, Object> configuration = null;
        try {
            configuration = readConfiguration(getGlobalConfigurationFilePath());
        } catch (NotSupportedOSException e) {
            logger.error("Error reading global configuration", e);
            e.printStackTrace();
        }
        logger.exit("readGlobalConfiguration", configuration);
        return configuration;
    }

    /**
     * Writes the global configuration to it's designated file.
     * @param configuration The global configuration map.
     */
    public void writeGlobalConfiguration(Map<String,Object> configuration) {
        logger.entry("writeGlobalConfiguration");
        try {
            // On an unsupported OS nothing is written and the caller is not told.
            writeConfiguration(configuration, getGlobalConfigurationFilePath());
        } catch (NotSupportedOSException e) {
            logger.error("Error writing global configuration", e);
            e.printStackTrace();
        }
        logger.exit("writeGlobalConfiguration");
    }

    /**
     * Reads the user configuration and parses to a map where the key and value are strings.
     * @return The user configuration map.
     */
    public Map<String, Object> readUserConfiguration() {
        logger.entry("readUserConfiguration");
        Map<String, Object> configuration = null;
        try {
            // A null result here means the OS was unsupported, the file could not be read, or Gson
            // yielded null.
            configuration = readConfiguration(getUserConfigurationFilePath());
        } catch (NotSupportedOSException e) {
            logger.error("Error reading user configuration", e);
            e.printStackTrace();
        }
        logger.exit("readUserConfiguration", configuration);
        return configuration;
    }

    /**
     * writes the user configuration to it's designated file.
     * @param configuration The user configuration map.
     */
    public void writeUserConfiguration(Map<String,Object> configuration) {
        logger.entry("writeUserConfiguration");
        try {
            writeConfiguration(configuration, getUserConfigurationFilePath());
        } catch (NotSupportedOSException e) {
            logger.error("Error writing user configuration", e);
            e.printStackTrace();
        }
        logger.exit("writeUserConfiguration");
    }

    /**
     * Returns an empty map when the file is missing or has zero bytes, a parsed map otherwise, and
     * null when reading fails or Gson yields null. The file is never created here; only
     * writeConfiguration creates it.
     */
    private Map<String, Object> readConfiguration(String path) {
        logger.entry("readConfiguration");
        Map<String, Object> configuration = null;
        try {
            Path configurationPath = Paths.get(path);
            if (!Files.exists(configurationPath)) {
                logger.debug("configurationPath doesn't exists. Creating empty configuration.");
                configuration = new HashMap<>();
            }
            else {
                // Reads the whole file at once and decodes it as UTF-8, matching the encoding
                // writeConfiguration uses.
                String configurationFileContents = new String(Files.readAllBytes(configurationPath), StandardCharsets.UTF_8);
                logger.debugFormatted("Configuration read from file: '%s'", configurationFileContents);

                // Only a zero-length file counts as empty; text made only of whitespace still goes
                // to Gson.
                if (configurationFileContents.isEmpty()) {
                    logger.debug("configuration file is empty. Creating empty configuration.");
                    configuration = new HashMap<>();
                } else {
                    // The anonymous TypeToken subclass captures the generic type Map<String,
                    // String>, so Gson builds a map whose values are strings even though the
                    // declared result type allows any Object. Malformed JSON makes Gson throw an
                    // unchecked exception, which this method does not catch.
                    Type type = new TypeToken<Map<String, String>>() {}.getType();
                    configuration = gsonParser.fromJson(configurationFileContents, type);

                    // Gson returns null for the JSON literal null, which writeConfiguration
                    // produces when given a null map; the null is passed on to the caller.
                    if (configuration == null) {
                        logger.debug("Could not parse the configuration to json.");
                    }
                }
            }
        } catch (IOException e) {
            logger.error("Error reading configuration", e);
            e.printStackTrace();
        }
        logger.exit("readConfiguration", configuration);
        return configuration;
    }

    /**
     * Serialises the map before touching the disk, so a serialisation error leaves any existing
     * file as it was.
     */
    private void writeConfiguration(Map<String, Object> configuration, String path) {
        logger.entry("writeConfiguration");
        try {
            String configurationFileContents = gsonParser.toJson(configuration);
            Path configurationPath = Paths.get(path);

            // Create non existing directories.
            if (!Files.exists(configurationPath.getParent())) {
                logger.debug("Creating directory for configurationPath");
                // Creates every missing ancestor directory, for example the preferences folder
                // under the user home on the first write.
                Files.createDirectories(configurationPath.getParent());
            }

            // The writer truncates any existing file. If write throws, the writer is still closed
            // and the error is only logged.
            try (BufferedWriter writer = Files.newBufferedWriter(configurationPath, StandardCharsets.UTF_8)) {
                logger.debugFormatted("Writing configuration to file: '%s'", configurationFileContents);
                writer.write(configurationFileContents);
            }

        } catch (IOException e) {
            logger.error("Error writing configuration", e);
            e.printStackTrace();
        }
        logger.exit("writeConfiguration");
    }

    /**
     * Joins the home directory and file name with a forward slash, e.g. home /opt/leanft gives
     * /opt/leanft/configuration.json. A new OSHelper is built on each call.
     */
    private String getGlobalConfigurationFilePath() throws NotSupportedOSException {
        logger.entry("getGlobalConfigurationFilePath");
        String leanftHome = OSHelperFactory.createOSHelper().getLeanFtHomeDirectory();
        String globalConfigPath = String.format("%s/%s", leanftHome, "configuration.json");
        logger.exit("getGlobalConfigurationFilePath", globalConfigPath);
        return globalConfigPath;
    }

    /**
     * Same shape as the global path but rooted at the user configuration directory, e.g. on Linux
     * <home>/.leanft/preferences/configuration.json.
     */
    private String getUserConfigurationFilePath() throws NotSupportedOSException {
        logger.entry("getUserConfigurationFilePath");
        String userConfigurationDirectory = OSHelperFactory.createOSHelper().getUserConfigurationDirectory();
        String userConfigPath = String.format("%s/%s", userConfigurationDirectory, "configuration.json");
        logger.exit("getUserConfigurationFilePath", userConfigPath);
        return userConfigPath;
    }
}

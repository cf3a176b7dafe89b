/*
 * Supplies macOS paths to the shared Unix logic: the launcher sits directly in the LeanFT home,
 * and preferences live under the user's Library/Application Support/LeanFT.
 */
package com.hp.lft.common;

import java.nio.file.Files;
import java.nio.file.Paths;

class MacOSHelper extends UnixBasedOSHelper {
    @Override
    protected String getLeanFtLauncherCommand() {
        return Paths.get(getLeanFtHomeDirectory(), "leanft").toString();
    }

    @Override
    public String getUserConfigurationDirectory() {
        return Paths.get(System.getProperty("user.home"),"Library", "Application Support", "LeanFT", "Preferences").toString();
    }

    @Override
    protected String getFallbackLeanFtHome() {
        String userHomeLeanFtHome = Paths.get(System.getProperty("user.home"), "Applications", "LeanFT").toString();
        String globalLeanFtHome = "/Applications/LeanFT";
        // Used only when LEANFT_HOME is unset or empty; a per-user install under ~/Applications
        // wins over the system-wide /Applications one, judged by existence alone.
        return Files.exists(Paths.get(userHomeLeanFtHome)) ? userHomeLeanFtHome : globalLeanFtHome;
    }
}

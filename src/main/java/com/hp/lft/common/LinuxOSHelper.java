/*
 * Supplies Linux paths to the shared Unix logic: the launcher under bin of the LeanFT home, user
 * preferences under ~/.leanft, and /opt/leanft as the home when LEANFT_HOME is unset or empty.
 */
package com.hp.lft.common;

import java.nio.file.Paths;

class LinuxOSHelper extends UnixBasedOSHelper {
    @Override
    protected String getLeanFtLauncherCommand() {
        return Paths.get(getLeanFtHomeDirectory(), "bin", "leanft").toString();

    }

    @Override
    public String getUserConfigurationDirectory() {
        return Paths.get(System.getProperty("user.home"), ".leanft", "preferences").toString();
    }

    @Override
    protected String getFallbackLeanFtHome() {
        return "/opt/leanft";
    }
}

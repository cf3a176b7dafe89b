/*
 * Builds a new OSHelper on each call by matching substrings of the os.name system property,
 * checked in the order Windows, Linux, Mac. Any other name throws NotSupportedOSException.
 */
package com.hp.lft.common;

import com.hp.lft.common.exceptions.NotSupportedOSException;

/**
 * A factory of OSHelper
 */
public class OSHelperFactory {
    public static OSHelper createOSHelper() throws NotSupportedOSException {
        String osName = System.getProperty("os.name");

        if (osName.contains("Windows")) {
            return new WindowsOSHelper();
        }

        if (osName.contains("Linux")) {
            return new LinuxOSHelper();
        }

        if (osName.contains("Mac")) {
            return new MacOSHelper();
        }

        throw new NotSupportedOSException(String.format("The %s OS is not supported.", osName));
    }
}

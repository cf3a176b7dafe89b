package com.hp.lft.common;

/**
 * Provides information about the RUNNER license.
 */
public interface LicenseHelper {
    /**
     * Get a feature capability checker
     * @param featureName the name of the feature to check
     * @return true if RUNNER License includes the feature; false otherwise
     * @throws Exception hides all kinds of exceptions
     */
    boolean isEnabled(final String featureName) throws Exception;
}

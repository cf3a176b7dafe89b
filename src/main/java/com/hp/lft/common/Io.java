package com.hp.lft.common;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * File system checks and path joining for the OS helpers.
 */
class Io {
    static boolean fileExists(String path) {
        // False for directories and for missing paths.
        return Files.isRegularFile(Paths.get(path));
    }

    static boolean directoryExists(String path) {
        // False for regular files and for missing paths.
        return Files.isDirectory(Paths.get(path));
    }

    /**
     * Joins with the platform's separator, e.g. ("C:\\LeanFT", "bin") gives "C:\\LeanFT\\bin" on Windows.
     */
    static String pathCombine(String first, String second) {
        // Paths.get throws InvalidPathException for a string the platform cannot parse.
        return Paths.get(first, second).toString();
    }
}

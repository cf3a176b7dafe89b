/*
 * String keys shared across the code as compile-time constants.
 */
package com.hp.lft.common;

public class Constants {
    public static final String NODE_INSTALL_PATH = "NodeInstallPath";
    public static final String LAST_REPORT_PATH = "LastReportPath";
}

/*
 * Checked exception that carries just a message string.
 */
package com.hp.lft.common.exceptions;

public class NotSupportedOSException extends Exception {
    public NotSupportedOSException(String message) {
        super(message);
    }
}

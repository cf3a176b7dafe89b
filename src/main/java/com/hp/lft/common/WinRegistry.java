package com.hp.lft.common;

import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.Win32Exception;
import com.sun.jna.platform.win32.WinReg;

import java.lang.reflect.InvocationTargetException;

/**
 * Reads values from the Windows registry.
 */
class WinRegistry {
    /**
     * @param hkey the root key, e.g. -2147483646 for HKEY_LOCAL_MACHINE
     * @return the string value
     * @throws InvocationTargetException wrapping the failure when the key or value is missing
     */
    static String readString(int hkey, String key, String valueName) throws InvocationTargetException, IllegalAccessException {
        try {
            // Wraps the raw int root key in the handle type that JNA expects.
            return Advapi32Util.registryGetStringValue(new WinReg.HKEY(hkey), key, valueName);
        } catch (Win32Exception e) {
            // Callers see a missing key or value as InvocationTargetException, with the
            // Win32Exception as its cause.
            throw new InvocationTargetException(e);
        }
    }
}

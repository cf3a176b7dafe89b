/*
 * Shared base for the OS helpers. Name lookups default to the current session, which is 0 unless a
 * subclass overrides it, and startProcessSafe validates the executable path before launching it.
 */
package com.hp.lft.common;

import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.util.List;

abstract class OSHelperBase implements OSHelper {

    @Override
    public List<ProcessInfo> getProcessesByName(String processName) {
        return getProcessesByName(processName, getCurrentSessionId());
    }

    public abstract List<ProcessInfo> getRuntimeProcesses();

    @Override
    public int getCurrentSessionId() {
        return 0;
    }

    @Override
    public Process startProcessSafe(String filePath, String... args) throws IOException {
        if(StringUtils.isNullOrEmpty(filePath)) {
            // String.valueOf turns a null path into the text null, since InvalidPathException
            // needs a non-null input string.
            throw new InvalidPathException(String.valueOf(filePath), "file path can't be null");
        }
        if(!Io.fileExists(filePath)) {
            throw new InvalidPathException(filePath, String.format("Failed to locate the file: %s.", filePath));
        }

        // The executable goes first in the argument vector, e.g. /x/run with args a and b gives
        // [/x/run, a, b].
        String[] processBuilderArgs = new String[1 + args.length];
        processBuilderArgs[0] = filePath;
        System.arraycopy(args, 0, processBuilderArgs, 1, args.length);

        return new ProcessBuilder(processBuilderArgs).start();
    }

}

package com.hp.lft.common;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

/**
 * This helper assists in OS oriented operations.
 */
public interface OSHelper {

    /**
     * @return the current session's ID
     */
    int getCurrentSessionId();

    /**
     * @return the command that executes the LeanFT Runtime Engine
     * @throws FileNotFoundException in case the file is not found in it's expected location
     */
    String[] getRuntimeExecutionCommand() throws FileNotFoundException;

    /**
     * @return the LeanFT working Directory
     */
    String getRuntimeWorkingDirectory();

    /**
     * @return true in case processes conflicting with LeanFt are currently running; false - otherwise
     */
    boolean areConflictingProcessesRunning();

    /**
     * Get a list of all active processes with a specific name in the current session
     * @param processName the process name
     * @return the list of all active processes
     */
    List<ProcessInfo> getProcessesByName(String processName);

    /**
     * Get a list of all active processes of with a specific name
     * @param processName the process name
     * @param sessionId the session ID to search in
     * @return the list of all active processes
     */
    List<ProcessInfo> getProcessesByName(String processName, int sessionId);

    /**
     * Get a list of running LeanFt Runtime processes
     * @return the list of running LeanFT Runtime processes
     */
    List<ProcessInfo> getRuntimeProcesses();

    /**
     * Gets a runtime pid, and detect if it is alive or not
     * @param pid Runtime pid
     * @return true if LeanFTRuntime process is alive, otherwise false
     */
    boolean isProcessAlive(int pid);

    /**
     * Closes a Runtime process
     * @param runtimeProcess the process object to close
     * @param pid the process id to close
     */
    void closeRuntime(Process runtimeProcess, int pid);

    /**
     * Closes a process by given pid
     * @param pid the process id to close
     */
    void closeProcess(int pid);

    /**
     * Start a process according to the the process arguments.
     * @param filePath the path to the executable file
     * @param args the process command-line arguments
     * @return the started process
     * @throws IOException in case of execution failure (i.e. violation of access rights, etc.)
     */
    Process startProcessSafe(String filePath, String... args) throws IOException;

    /**
     * @return the path to the LeanFt installation
     */
    String getLeanFtHomeDirectory();

    /**
     * @return the path to the user's LeanFT configuration files
     */
    String getUserConfigurationDirectory();

    /**
     * Gets the parent pid id by given pid
     * @param pid The process id
     * @return The process parent id or zero in case of unexpected error
     */
    int getParentProcessId(int pid);

    /**
     * Gets the process name by given pid
     * @param pid The given process id
     * @return The process name or empty string in case of unexpected error
     */
    String getProcessName(int pid);

}

/*
 * Implements the OSHelper operations for Unix-like systems by running small /bin/sh pipelines
 * around ps, grep and awk and parsing their output. Subclasses supply the LeanFT home fallback and
 * the launcher path. The home comes from the LEANFT_HOME environment variable, or from the
 * fallback when that is unset or empty, and the runtime start and stop commands are both built
 * from the launcher under it. Process lookups go through pidsToProcessInfoList, which turns one
 * pid per output line into ProcessInfo objects. Failures are printed and yield empty, zero or
 * false results, except in closeRuntime.
 */
package com.hp.lft.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

abstract class UnixBasedOSHelper extends OSHelperBase {

    private final String LEANFT_HOME_ENVIRONMENT_VARIABLE = "LEANFT_HOME";



    @Override
    public String getRuntimeWorkingDirectory() {
        return getRuntimeLocation();
    }

    @Override
    public String[] getRuntimeExecutionCommand() {
        // E.g. on Linux with home /opt/leanft this is [/opt/leanft/bin/leanft, start,
        // --silentLauncher].
        return new String[] {getLeanFtLauncherCommand(), "start", "--silentLauncher"};
    }

    private String[] getCloseRuntimeCommand() {
        return new String[] {getLeanFtLauncherCommand(), "stop"};
    }

    @Override
    public String getLeanFtHomeDirectory() {
        String leanFtHome = System.getenv(LEANFT_HOME_ENVIRONMENT_VARIABLE);

        if (StringUtils.isNullOrEmpty(leanFtHome)) {
            leanFtHome = getFallbackLeanFtHome();
        }

        return leanFtHome;
    }

    @Override
    public boolean isProcessAlive(int pid) {
        // Lists every pid on the system and scans linearly, so the cost grows with the process
        // count.
        List<ProcessInfo> processInfos =  getAllProcesses() ;

        for (ProcessInfo processInfo : processInfos) {
            if (processInfo.getPid() == pid) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void closeRuntime(Process runtimeProcess, int pid) {
        // Both arguments are ignored; the runtime is stopped by running the launcher's stop
        // command, which is started but not awaited.
        ProcessBuilder stopFtServerProcessBuilder = new ProcessBuilder(getCloseRuntimeCommand());

        try {
            stopFtServerProcessBuilder.start();
        }catch (IOException e) {
            throw new RuntimeException("failed to stop LeanFT runtime");
        }
    }

    public void closeProcess(int pid) {
        try {
            // Sends kill's default signal without waiting for it to finish; an IOException is only
            // printed.
            Runtime.getRuntime().exec(String.format("kill %s", pid));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean areConflictingProcessesRunning() {
        // These systems never report conflicting processes.
        return false;
    }

    @Override
    public int getParentProcessId(int pid){

        int parentPid = 0;
        // The trailing = after ppid suppresses the header, so ps prints only the number, padded
        // with spaces that getValueOfCommand trims.
        String[] command = new String[]{"/bin/sh", "-c", String.format("ps -o ppid= -p %s", pid)};

        try {
            String value = getValueOfCommand(command);
            // Gives 0 if the command fails or prints no number, as for a pid that is not running.
            parentPid = Integer.parseInt(value);
        } catch (InterruptedException | IOException | NumberFormatException e) {
            e.printStackTrace();
        }

        return parentPid;
    }

    @Override
    public String getProcessName(int pid){
        String processName = "";
        String[] command = new String[]{"/bin/sh", "-c", String.format("ps -p %s -o comm=", pid)};

        try {
            String value = getValueOfCommand(command);
            String[] nameArray = value.split("/");
            // Keeps the text after the last slash, e.g. /usr/bin/node gives node; empty output
            // gives an empty name.
            processName = nameArray[nameArray.length - 1];
        } catch (InterruptedException | IOException e) {
            e.printStackTrace();
        }

        return processName;
    }

    private String getValueOfCommand(String[] command) throws IOException, InterruptedException{
        ProcessBuilder builder = new ProcessBuilder(command);
        Process process = builder.start();
        // The reader is started before waitFor and joined after it, and its result is read only
        // after the join; the output is trimmed before it is returned.
        StreamReader reader = new StreamReader(process.getInputStream());
        reader.start();
        process.waitFor();
        reader.join();

        String output = reader.getResult();
        return output.trim();
    }

    /**
     * Lines from ps -ef that contain grep or sh are dropped to leave out the pipeline's own
     * processes, which also drops any other line containing those letters. The name is then
     * matched as a grep pattern anywhere in the line, and awk prints column 2, the pid. sessionId
     * only labels the results.
     */
    @Override
    public List<ProcessInfo> getProcessesByName(String processName, int sessionId) {

        // The process name is passed as a positional shell argument ($1) so it is never parsed as shell code.
        return pidsToProcessInfoList(
                sessionId,
                new String[]{"/bin/sh", "-c", "ps -ef | grep -v \"grep\" | grep -v \"sh\" | grep -e \"$1\" | awk '{print $2}'", "sh", processName});
    }

    private List<ProcessInfo> getAllProcesses() {
        // awk NR>1 drops the first line, which is the PID column header of ps -ef.
        return pidsToProcessInfoList(
                getCurrentSessionId(),
                new String[]{"/bin/sh", "-c", "ps -ef | awk '{print $2}' | awk '{if(NR>1)print}'"});
    }



    private List<ProcessInfo> pidsToProcessInfoList(int sessionId, String[] cmdToProducePids) {
        List<ProcessInfo> processInfos = new ArrayList<ProcessInfo>();

        try {
            ProcessBuilder builder = new ProcessBuilder(cmdToProducePids);
            Process process = builder.start();
            InputStream inputStream = process.getInputStream();

            try(InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader input = new BufferedReader(inputStreamReader)) {
                String line;
                while ((line = input.readLine()) != null) {
                    // Blank lines are skipped; any other line must be a bare pid, because a
                    // non-numeric line makes parseInt throw an unchecked exception that is not
                    // caught here.
                    if(line.isEmpty()) continue;
                    int processId = Integer.parseInt(line.trim());
                    ProcessInfo processInfo = new ProcessInfo(processId);
                    // Every entry gets the given session id and an empty session name; the
                    // commands do not filter by session.
                    processInfo.setSessionId(sessionId);
                    processInfo.setSessionName("");
                    processInfos.add(processInfo);
                }
                // The output is read to its end first, so a full pipe cannot stall the child.
                process.waitFor();
            }
        } catch (IOException|InterruptedException ex) {
            // Start and read failures are only printed; whatever pids were parsed so far are
            // returned.
            ex.printStackTrace();
        }
        return processInfos;
    }

    /**
     * Searches the runtime process location according to leanFt home
     * @return the runtime process location
     */
    private String getRuntimeLocation() {
        String leanFtHome = getLeanFtHomeDirectory();

        // E.g. home /opt/leanft gives /opt/leanft/lwe/lightweight-engine, which also serves as the
        // runtime working directory.
        return String.format("%s/%s", leanFtHome, "lwe/lightweight-engine");
    }

    protected abstract String getFallbackLeanFtHome();
    protected abstract String getLeanFtLauncherCommand();

    @Override
    public List<ProcessInfo> getRuntimeProcesses(){
        // Matches ps lines containing both node and leanft.js, after the same grep and sh
        // exclusions as getProcessesByName.
        return pidsToProcessInfoList(
                getCurrentSessionId(),
                new String[]{"/bin/sh", "-c", "ps -ef | grep -v \"grep\" | grep -v \"sh\" | grep \"node\" | grep \"leanft.js\" | awk '{print $2}'"});
    }

}

/*
 * Runs the library end to end. The helper from OSHelperFactory reports the install and user
 * configuration directories. A ConfigurationService then stores the two command-line values and
 * reads the user configuration back. Last, the same helper launches the runtime, waits until it
 * appears in the process list, and closes it.
 */
import com.hp.lft.common.ConfigurationService;
import com.hp.lft.common.Constants;
import com.hp.lft.common.OSHelper;
import com.hp.lft.common.OSHelperFactory;
import com.hp.lft.common.ProcessInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A caller's use of the library: where things are, the user configuration, and the runtime's life.
 * Arguments: the Node.js install path and the last report path to store.
 */
public class Example {
    public static void main(String[] args) throws Exception {
        OSHelper helper = OSHelperFactory.createOSHelper();
        System.out.println("Home directory: " + helper.getLeanFtHomeDirectory());
        System.out.println("User configuration directory: " + helper.getUserConfigurationDirectory());

        ConfigurationService configurationService = new ConfigurationService();
        Map<String, Object> configuration = new HashMap<>();
        // At least two arguments are required; with fewer, args[0] or args[1] throws
        // ArrayIndexOutOfBoundsException before anything is written.
        configuration.put(Constants.NODE_INSTALL_PATH, args[0]);
        configuration.put(Constants.LAST_REPORT_PATH, args[1]);
        configurationService.writeUserConfiguration(configuration);
        System.out.println("User configuration: " + configurationService.readUserConfiguration());

        String[] command = helper.getRuntimeExecutionCommand();
        // The first element is the program and the rest are its arguments; a one-element command
        // yields an empty argument array.
        Process runtime = helper.startProcessSafe(command[0], Arrays.copyOfRange(command, 1, command.length));
        List<ProcessInfo> runtimes = helper.getRuntimeProcesses();
        // The loop has no limit, so it keeps polling every 100 ms until the runtime is listed.
        while (runtimes.isEmpty()) {
            Thread.sleep(100);
            runtimes = helper.getRuntimeProcesses();
        }
        // The pid comes from the process listing rather than from runtime.pid().
        int pid = runtimes.get(0).getPid();
        System.out.println("Runtime pid " + pid + ", alive: " + helper.isProcessAlive(pid));

        helper.closeRuntime(runtime, pid);
        // The call blocks until the launched process exits, so the following alive check runs
        // after exit.
        runtime.waitFor();
        System.out.println("Runtime alive after closeRuntime: " + helper.isProcessAlive(pid));
    }
}

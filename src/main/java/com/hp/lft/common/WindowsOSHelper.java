/*
 * Windows implementation of the OS helper. It lists processes by running tasklist in CSV form and
 * parsing each row into a ProcessInfo, and it reads details of a single process through wmic. It
 * finds the install directory in the registry, and that directory gives the runtime executable
 * path used by the launch command. Closing the runtime first signals a named Win32 event built
 * from its pid, then waits on a worker thread for the process to exit and forces it down if it has
 * not.
 */
package com.hp.lft.common;

import com.hp.lft.common.logging.LogFactory;
import com.hp.lft.common.logging.Logger;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.WinNT;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.InvalidPathException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Actually a windows specific the OS Helper implementation.
 * This is intended to run only on windows machines.
 */
class WindowsOSHelper extends OSHelperBase {
	private static final String RUNTIME_FILE_NAME = "LFTRuntime.exe";
	private static final String UFT_PROCESS_NAME = "UFT.exe";
	private static final String SPRINTER_PROCESS_NAME = "SprinterRTE.exe";
	/**
	 * Executables whose running instances count as conflicts. The constructor fills it with the
	 * two constant names, and areConflictingProcessesRunning scans it.
	 */
	private List<String> conflictingProcessNames;

	WindowsOSHelper(){
		conflictingProcessNames = new ArrayList<>();
		conflictingProcessNames.add(UFT_PROCESS_NAME);
		conflictingProcessNames.add(SPRINTER_PROCESS_NAME);
	}

	/**
	 * Waits for a process on its own thread so that closeRuntime can bound the wait with a join
	 * timeout. exitCode stays null until waitFor returns, and it also stays null if the thread is
	 * interrupted first.
	 */
	private static class WaitForProcessWorker extends Thread {
		private final Process process;
		private Integer exitCode;

		private WaitForProcessWorker(Process process) {
			this.process = process;
		}

		public void run() {
			try
			{
				this.exitCode = process.waitFor();
			}
			catch (InterruptedException ignore)
			{
				return;
			}
		}
	}



	static class ProcessHelper{
		private static final Logger logger = LogFactory.getLogger(ProcessHelper.class.getName());

		/**
		 * Runs tasklist as headerless CSV, optionally narrowed by a tasklist /fi expression, and
		 * turns each data row into a ProcessInfo with pid, session name and session id. If the
		 * command fails to start or its output cannot be read or parsed, the error is logged and
		 * the rows parsed so far are returned, so callers get a list rather than an exception.
		 */
		static List<ProcessInfo> getProcessInfo(String tasklistFilter){
			List<ProcessInfo> processInfos = new ArrayList<ProcessInfo>();
			
			Process p;
			String processFilter = StringUtils.isNullOrEmpty(tasklistFilter)? "": "/fi \"" + tasklistFilter +"\"";
			try{			
				p = Runtime.getRuntime().exec("tasklist /fo CSV /nh "+ processFilter);	
			}
			catch(Exception e){
				logger.error("failed to exec process", e);
				return processInfos ;
			}			
				try(InputStreamReader in = new InputStreamReader(p.getInputStream());
					BufferedReader input = new BufferedReader(in);){
					 String line;
					 while ((line = input.readLine()) != null) {
						 if (line.isEmpty()){
							 continue;
						 }
						 
						 // Example row "app.exe","1234","Console","1","10,000 K": after quote
						 // stripping, fields[1] is 1234, fields[2] is Console and fields[3] is 1.
						 // The comma inside the memory column only splits later fields, which are
						 // never read.
						 String[] fields = line.split(",");
						 for (int i = 0 ; i<fields.length ; i ++){//remove surrounding ""
							 fields[i] = fields[i].replaceAll("^\"|\"$","");
						 }
						 if (fields.length ==1){//info message, not a real process, skip it	
							 continue;
						 }
						 
						 int processId = Integer.parseInt(fields[1]);
						 ProcessInfo pInfo = new ProcessInfo(processId);
						 // -1 marks the session as unknown when the fourth column is not a number.
						 int sessionId =-1;
						 try{
							 sessionId = Integer.parseInt(fields[3]);
						 }
						 catch(NumberFormatException nfe){
							//fake session id.
						 }
						 pInfo.setSessionId(sessionId);

						 pInfo.setSessionName(fields[2]);

						 processInfos.add(pInfo);
					 }
			        
				} catch (Exception ex) {
					logger.error("getProcessInfo failure", ex);
				}			
			
			return processInfos;
		}

		 /**
		  * Returns a new list with the entries the predicate accepts, in input order; the input
		  * list is not changed.
		  */
		 static List<ProcessInfo> getMatchingProcesses(List<ProcessInfo> processList, ProcessPredicate condition){
			 List<ProcessInfo> result = new ArrayList<ProcessInfo>();
			 for (ProcessInfo info : processList){
				if (condition.isStatisfies(info)){
					result.add(info);
				}
			 }
			return result;
		}

		interface ProcessPredicate{
			boolean isStatisfies(ProcessInfo info);
		}
	}
	/**
	 * Determines if a process is alive
	 * @param pid Id of the process
	 * @return True of the process is alive, false otherwise
	 */
	public boolean isProcessAlive(int pid) {
		// The PID filter lists at most the one process with that id, so any parsed row means it is
		// running. A failed tasklist run also gives an empty list and so reports the process as
		// not alive.
		List<ProcessInfo> runningProcesses = ProcessHelper.getProcessInfo("PID eq "+ pid);
		return !runningProcesses.isEmpty();
	}


	@Override
	public void closeRuntime(Process process, int pid) {
		if (!isProcessAlive(pid)) {
			return;
		}
		// Each runtime pid gets its own event name. CreateEvent creates or opens a manual-reset
		// event that starts unsignaled, and SetEvent then signals it as the exit request.
		String namedEvent = "LeanFTRuntimeExitRequest" + pid;
		WinNT.HANDLE eventHandle = Kernel32.INSTANCE.CreateEvent(null, true, false, namedEvent);		
		Kernel32.INSTANCE.SetEvent(eventHandle);
		
		WaitForProcessWorker worker = new WaitForProcessWorker(process);
        worker.start();
        
        try
        {
            // Waits at most 10000 ms for the worker. If the caller is interrupted, the worker is
            // interrupted too and the caller's interrupt flag is restored.
            worker.join(10000);
        }
        catch (InterruptedException ex)
        {
            worker.interrupt();
            Thread.currentThread().interrupt();
        }
        finally
        {
            // A null exit code means waitFor had not returned, through either the timeout or an
            // interruption, so the process is destroyed.
            if(worker.exitCode == null){
            	 process.destroy();	
            }	
            // The runtime is gone or destroyed by now, so the event handle is no longer needed.
            Kernel32.INSTANCE.CloseHandle(eventHandle);
        }		
	}

	@Override
	public void closeProcess(int pid) {
		try {
			// taskkill /F ends the process forcibly. exec only starts the command and does not
			// wait for it, so the process may still exist when this returns.
			Runtime.getRuntime().exec(String.format("taskkill /F /PID %s", pid));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getLeanFtHomeDirectory() {
		String productPath = "";
		String regLocalMachineSoftware = "SOFTWARE";
		// On a 64-bit JVM, where os.arch is for example amd64, the key is read under Wow6432Node,
		// the 32-bit registry view. Otherwise the plain SOFTWARE path is used.
		if (System.getProperty("os.arch").contains("64")) {
			regLocalMachineSoftware += "\\Wow6432Node";
		}

		String regKey = regLocalMachineSoftware + "\\Mercury Interactive\\LeanFT\\CurrentVersion";
		try {
			// -2147483646 is HKEY_LOCAL_MACHINE
			productPath = WinRegistry.readString(-2147483646, regKey, "LOCAL_MLROOT");
		} catch (InvocationTargetException | IllegalAccessException e) {
			e.printStackTrace();
		}
		// Stays empty if the registry read threw one of the caught exceptions.
		return productPath;
	}

	@Override
	public String getUserConfigurationDirectory() {
		return Paths.get(System.getProperty("user.home"), ".leanft", "preferences").toString();
	}

	/**
	 * Gets the parent process id of a process.
	 * @param pid Id of the process
	 * @return The parent process id
	 */
	public int getParentProcessId(int pid){
		// With /value, wmic prints output such as ParentProcessId=4, which after trimming and
		// splitting on = gives 4. Output with no = gives 0, while a non-numeric value throws
		// NumberFormatException to the caller.
		String command = String.format("wmic process where ProcessId='%s' get parentprocessid /value", pid);
		try{
			String value = getValueOfCommand(command);
			return Integer.parseInt(value.split("=")[1]);
		}
		catch(InterruptedException | IOException | ArrayIndexOutOfBoundsException e){
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Gets the process name by a give pid.
	 * @param pid Id of the process
	 * @return The process name. Empty string if the command could not be run
	 */
	public String getProcessName(int pid){
		// Output such as Name=notepad.exe gives notepad.exe; output with no = gives an empty
		// string.
		String command = String.format("wmic process where ProcessId='%s' get name /value", pid);
		try{
			String value = getValueOfCommand(command);
			return value.split("=")[1];
		}
		catch(InterruptedException | IOException | ArrayIndexOutOfBoundsException e){
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Runs the given command and returns its trimmed output.
	 */
	private String getValueOfCommand(String command) throws IOException, InterruptedException {
		// The reader starts before the wait and is joined after it, so the result is taken only
		// once the command and the reading have both finished.
		Process process = Runtime.getRuntime().exec(command);
		StreamReader reader = new StreamReader(process.getInputStream());
		reader.start();
		process.waitFor();
		reader.join();
		String output = reader.getResult();
		return output.trim();
	}

	private String getRuntimeFileName() {
		return RUNTIME_FILE_NAME;
	}

	public String[] getRuntimeExecutionCommand() {
		return new String[]{getRuntimeLocation()};
	}

	public String getRuntimeWorkingDirectory() {
		return null;
	}

	/**
	 * Returns the list of processes by name and session id
	 * @param processName the name of the process
	 * @param sessionId the session id to search in
	 * @return List of the processes with the given name and session id
	 */
	public List<ProcessInfo> getProcessesByName(final String processName, final int sessionId) {
		List<ProcessInfo> runningProcesses = ProcessHelper.getProcessInfo("ImageName eq " + processName);
		// A sessionId of -1 skips the session filter and returns every process with that image
		// name.
		if(sessionId != -1){
			return ProcessHelper.getMatchingProcesses(runningProcesses, new ProcessHelper.ProcessPredicate() {
				@Override
				public boolean isStatisfies(ProcessInfo p) {
					if(p.getSessionId() == sessionId){
						return true;
					}
					return false;
				}
			});
		}
		return runningProcesses;
	}
	
	private String getRuntimeLocation()
	{
		String productPath = getLeanFtHomeDirectory();
		if(StringUtils.isNullOrEmpty(productPath)){
			// Each of the three checks throws InvalidPathException, so getRuntimeExecutionCommand
			// fails instead of returning a path that does not exist. The result is the runtime
			// file inside the bin folder under the home directory.
			throw new InvalidPathException(productPath,"Failed to locate the LeanFT installation on this machine");
		}
		if(!Io.directoryExists(productPath)){
			throw new InvalidPathException(productPath, String.format("Failed to locate the LeanFT installation on this machine. Folder %s does not exist", productPath));
		}
		
		String engineFilePath = Io.pathCombine(productPath, Io.pathCombine("bin", getRuntimeFileName()));
		if (!Io.fileExists(engineFilePath)) {
			throw new InvalidPathException(engineFilePath, String.format("Failed to locate the LeanFT engine %s on this machine.", engineFilePath));
		}
		return engineFilePath;
	}

	@Override
	public int getCurrentSessionId(){
		// Lists the processes of the user named in USERNAME and takes the session id of the first
		// one; returns -1 when none are listed.
		String username = System.getenv("USERNAME");
		List<ProcessInfo> runningProcesses = ProcessHelper.getProcessInfo("USERNAME eq " + username);
		if(!runningProcesses.isEmpty()){
			return runningProcesses.get(0).getSessionId();
		}
		return -1;
	}

	@Override
	public boolean areConflictingProcessesRunning(){
		// Returns true at the first name that has any running instance.
		for ( String conflictingProcessName : conflictingProcessNames) {
			List<ProcessInfo> runningProcesses = getProcessesByName(conflictingProcessName);
			if (!runningProcesses.isEmpty()){
				return true;
			}
		}
		return false;
	}

	@Override
	public List<ProcessInfo> getRuntimeProcesses(){
		return getProcessesByName(getRuntimeFileName());
	}
}

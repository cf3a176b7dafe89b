package com.hp.lft.common;

/**
 * A running process as the OS helpers report it: its id and the session it runs in.
 */
public class ProcessInfo {
    /**
     * Fixed when the object is created. The session fields stay 0 and null until they are set.
     */
    private final int pid;
    private int sessionId;
    private String sessionName;

    public ProcessInfo(int pid) {
        this.pid = pid;
    }

    public int getPid() {
        return pid;
    }

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionName() {
        return sessionName;
    }

    public void setSessionName(String sessionName) {
        this.sessionName = sessionName;
    }
}

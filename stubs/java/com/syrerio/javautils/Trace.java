package com.syrerio.javautils;

/**
 * Stand-in for the trace library's Trace: writes level-0 messages and exceptions to System.err
 * and drops the finer levels.
 */
public class Trace {
    private static final Trace instance = new Trace();

    public static Trace getTraceInstance() {
        return instance;
    }

    public void entry(int level, String component, String method) {
        log(level, component, method, "entry");
    }

    public void entry(int level, String component, String method, Object[] params) {
        entry(level, component, method);
    }

    public void exit(int level, String component, String method) {
        log(level, component, method, "exit");
    }

    public void exit(int level, String component, String method, Object result) {
        log(level, component, method, "exit: " + result);
    }

    public void exception(String component, String method, Throwable e) {
        System.err.println(component + " " + method + ": " + e);
    }

    public void log(int level, String component, String message) {
        if (level == 0) {
            System.err.println(component + " " + message);
        }
    }

    public void log(int level, String component, String method, String message) {
        log(level, component, method + ": " + message);
    }
}

/*
 * Binds static native methods in the DMXCpu shared library. The static block loads the library and
 * calls initCpu once, on first use of the class. Every method is synchronized on the class, so no
 * two of these native calls run at once from Java.
 */
package com.syrerio.dmunix.ep.providers;

/**
 * Interface to native methods.
 */
public class DMXCpu {

	// load shared library
	static {
		System.loadLibrary("DMXCpu");
        initCpu();
	}

    public static synchronized native float getIdleTime();

    public static synchronized native float getUserTime();

    public static synchronized native float getSysTime();

	public static synchronized native float getLoadAvg1();

	public static synchronized native float getLoadAvg5();

    public static synchronized native float getLoadAvg15();

    public static synchronized native void reset(boolean full);

    public static synchronized native int refresh();

	private static synchronized native void initCpu();
 
}

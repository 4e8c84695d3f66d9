/*
 * Reads CPU times and load averages from the Linux /proc files and returns them as floats, with
 * -1.0 standing for any value that could not be read. Each public getter opens and parses its file
 * anew through getTimes or getAverages. Those always return an object and never throw: errors are
 * traced and leave the default fields. All getters are static synchronized, so reads are
 * serialized on the class.
 */
package com.syrerio.dmunix.ep.providers;

import com.syrerio.javautils.Trace;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Gets the cpu times and the system load averages from the proc filesystem
 */

public class DMXCpuLinux {
    public static synchronized float getIdleTime()
    {
	return getTimes().idle;
    } 

    public static synchronized float getUserTime()
    {
	CpuTimes ts = getTimes();
	// Nice time is counted as user time. If the read failed, both are -1.0 and the result is -2.0,
	// which is still negative for callers that test for failure.
	return ts.user + ts.nice;
    } 

    public static synchronized float getSysTime()
    {
	return getTimes().sys;
    } 

    public static synchronized float getLoadAvg1()
    {
	return getAverages().avg1;
    } 


    public static synchronized float getLoadAvg5()
    {
	return getAverages().avg5;
    } 


    public static synchronized float getLoadAvg15()
    {
	return getAverages().avg15;
    } 

   /**
  * Read the cpu times expended by running processes, and returns them in seconds 
  * 
  **/
    private static CpuTimes getTimes() 
    {
		final String methodName = "getTimes()";
		trace.entry(2, logComponent, methodName);
		CpuTimes times = new CpuTimes();
		BufferedReader r = null;
		try {
			r = new BufferedReader(new FileReader(statFile));
			String line;

			while ((line = r.readLine()) != null) {

				// StringTokenizer skips runs of spaces, so the double space after "cpu" yields no
				// empty token. On an empty line nextToken throws NoSuchElementException, which the
				// general catch handles with all times left at -1.0.
				StringTokenizer st = new StringTokenizer(line, " ");
				String cpuId = st.nextToken();

				// Only the aggregate line whose first token is exactly "cpu" counts; per-CPU lines
				// such as "cpu0" are skipped. If none matches, the loop ends with every field at
				// -1.0.
				if (! cpuId.equals("cpu"))
					continue;

				// Values after the label are taken in the order user, nice, system, idle. A line
				// with fewer than four values throws here, before any field is set.
				String userTime = st.nextToken();
				String niceTime = st.nextToken();
				String sysTime = st.nextToken(); 
       			String idleTime = st.nextToken();    
				try {
					// Example: 12345 jiffies become about 123.45 seconds.
					times.user = Float.parseFloat(userTime) / jiffies_in_a_second;
					times.nice = Float.parseFloat(niceTime) / jiffies_in_a_second;
					times.sys = Float.parseFloat(sysTime) / jiffies_in_a_second;
 	   			    times.idle = Float.parseFloat(idleTime) / jiffies_in_a_second;
				} catch (NumberFormatException e) {
					trace.log(0, logComponent, methodName,"error: the format of the cpu statitics is not valid");
					r.close();
					// A fresh object is returned so a partly parsed line never mixes real and -1.0
					// values.
					return new CpuTimes();
				}
				// Only the first matching line is used; the rest of the file is not read.
				break;
			}
			r.close();
		} catch (FileNotFoundException e) {
			// The file was never opened, so nothing needs closing and the defaults are returned.
			trace.exception(logComponent, methodName, e);
			trace.log(0, logComponent, methodName,"error: the cpu statistics file is not present: proc filesystem problem");
		} catch (IOException e) {
			trace.exception(logComponent, methodName, e);
			trace.log(0, logComponent, methodName,"error: I/O error in reading cpu statistics file");
			try {
				r.close();
			} catch (IOException e2) {
				trace.exception(logComponent, methodName, e2);
				trace.log(0, logComponent, methodName,"error in closing the cpu statistics file");
			}
		} catch (Exception e) {
			trace.exception(logComponent, methodName, e);
			trace.log(0, logComponent, methodName,"exception in accessing the load statistics file");
			try {
				r.close();
			} catch (IOException e2) {
				trace.exception(logComponent, methodName, e2);
				trace.log(0, logComponent, methodName,"error in closing the cpu statistics file");
			}
		}
		trace.exit(2, logComponent, methodName, times);
		return times;
	}
    
   /**
  * Read the system load averages from the proc fs. 
  * 
  **/
    private static Averages getAverages() 
    {
		final String methodName = "getAverages()";
		trace.entry(2, logComponent, methodName);
		Averages av = new Averages();
		BufferedReader r = null;
		try {
			r = new BufferedReader(new FileReader(loadFile));
			String line = r.readLine();
			// Only the first line is used, and only its first three tokens; any further fields are
			// ignored.
			StringTokenizer st = new StringTokenizer(line, " ");
			try {
				String l1 = st.nextToken();
				String l5 = st.nextToken();
				String l15 = st.nextToken();
				av.avg1 = Float.parseFloat(l1);
				av.avg5 = Float.parseFloat(l5);
				av.avg15 = Float.parseFloat(l15);
			} catch (NoSuchElementException e) {
				trace.exception(logComponent, methodName, e);
				trace.log(0, logComponent, methodName,"error: a problem occurred in reading load statitics");
				r.close();
				// As in getTimes, a fresh object avoids returning a mix of parsed and default
				// averages; all three tokens are fetched before any parse, so a short line sets
				// none of them.
				return new Averages(); 
			} catch (NumberFormatException e) {
				trace.exception(logComponent, methodName, e);
				trace.log(0, logComponent, methodName,"error: the format of load statitics is not valid");
				r.close();
				return new Averages();
			}
			r.close();
		} catch (FileNotFoundException e) {
			trace.exception(logComponent, methodName, e);
			trace.log(0, logComponent, methodName,"error: the load statistics file is not present: proc filesystem problem");
		} catch (IOException e) {
			trace.exception(logComponent, methodName, e);
			trace.log(0, logComponent, methodName,"error: I/O error in reading load statistics file");
			try {
				r.close();
			} catch (IOException e2) {
				trace.exception(logComponent, methodName, e2);
				trace.log(0, logComponent, methodName,"error in closing the load statistics file");
			}
		} catch (Exception e) {
			trace.exception(logComponent, methodName, e);
			trace.log(0, logComponent, methodName,"exception in accessing the load statistics file");
			try {
				r.close();
			} catch (IOException e2) {
				trace.exception(logComponent, methodName, e2);
				trace.log(0, logComponent, methodName,"error in closing the load statistics file");
			}
		}
		trace.exit(2, logComponent, methodName, av);
		return av;
	}

    private static Trace trace = Trace.getTraceInstance();
    private static final String logComponent = "DMXCpuLinux.java";
    private static final String statFile = "/proc/stat";
    private static final String loadFile = "/proc/loadavg";
    // jiffies per second assumed when converting the /proc/stat counters to seconds
    private static final int jiffies_in_a_second = 100;

}

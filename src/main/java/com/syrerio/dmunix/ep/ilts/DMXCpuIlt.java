/*
 * Reports CPU usage as fractions of an elapsed interval, plus load averages, through the M12
 * provider interface. enumerateInstances returns one identity and also takes a new sample, storing
 * the idle, user and system time spent since the previous sample in the delta fields. getProperty
 * and getMultipleProperties read those deltas through doGet, so the fractions describe the
 * interval between the two most recent enumerations, or between the constructor and the first one.
 * On AIX the deltas come from the native DMXCpu after refresh. Elsewhere they are differences of
 * cumulative readings taken through DMXCpuData, which picks the /proc reader or the native library
 * from the ARCH property.
 */
package com.syrerio.dmunix.ep.ilts;

import com.syrerio.dmunix.ep.providers.DMXCpu;
import com.syrerio.dmunix.ep.providers.DMXCpuLinux;
import com.syrerio.dmunix.ep.touchpoint.base.ILTInterface;
import com.syrerio.dmunix.ep.touchpoint.base.M12ClassPath;
import com.syrerio.dmunix.ep.touchpoint.base.M12Exception;
import com.syrerio.dmunix.ep.touchpoint.base.M12IdentityElement;
import com.syrerio.dmunix.ep.touchpoint.base.M12ObjectIdentity;
import com.syrerio.dmunix.ep.touchpoint.base.M12PropertySet;
import com.syrerio.dmunix.ep.touchpoint.base.ParameterSet;
import com.syrerio.javautils.Trace;

import java.util.Enumeration;
import java.util.Vector;

public class DMXCpuIlt implements ILTInterface {
    /**
     * Fixed at construction from os.name; it decides in enumerateInstances whether deltas come
     * straight from the native library or are computed by subtraction.
     */
    private boolean isAIX;

    /**
     * Cumulative readings from the previous sample, used only off AIX as the baseline for the next
     * delta; a negative value marks a read that failed.
     */
    private float curIdleTime;
    private float curUserTime;
    private float curSysTime;
    
    /**
     * Time spent in each state over the last sampling interval. Only their ratios to their sum
     * matter in doGet. They stay zero until enumerateInstances first runs, so fractions asked for
     * before that come back as -1.0.
     */
    private float deltaIdleTime;
    private float deltaUserTime;
    private float deltaSysTime;

	/**
	 * DMXCpuIlt constructor
	 */
	public DMXCpuIlt() {
        final String methodName = "DMXCpuIlt()";
        // The trace field initializer has already run here, because instance initializers execute
        // before the constructor body.
        trace.entry(2, logComponent, methodName);
        // OS type
        isAIX = isAIX();
        // Off AIX a baseline sample is taken now so the first enumerateInstances has something to
        // subtract; on AIX nothing is read yet.
        if (!isAIX) {
            DMXCpuData data = new DMXCpuData();
            curIdleTime = data.idle;
            curUserTime = data.user;
            curSysTime = data.sys;
        }
        trace.exit(2, logComponent, methodName);
    }

    // ---------- M12 INTERFACE METHODS ---------- //

	/**
	 * Returns the value for a property
	 * @param oid
	 * @param propertyName
	 * @param namespace
	 * @param args
	 * @return String
     * @exception com.syrerio.dmunix.ep.touchpoint.base.M12Exception
	 */	
	public String getProperty(M12ObjectIdentity oid, String propertyName,
		String namespace, ParameterSet args) throws M12Exception {
		// log entry
        final String methodName = "getProperty()";
		Object[] params = new Object[] {oid, propertyName, namespace, args};
		trace.entry(2, logComponent, methodName, params);
		// return value
		String returnString = null;
		// call doGet in a try/catch block
		try {
    		// Any failure in doGet, an unknown name included, is traced and rethrown wrapped in
    		// M12Exception, so a null result is never passed back from here.
    		returnString = doGet(propertyName);
    		trace.exit(2, logComponent, methodName, returnString);
    		return returnString;
		}
		// handle Exceptions
		catch (Exception e) {
			trace.exception(logComponent, methodName, e);
			throw new M12Exception(e);
		}
	}

	/**
	 * Returns multiple properties in a PropertySet
	 * @param oid
	 * @param properties
	 * @param namespace
	 * @param args
	 * @return M12PropertySet
     * @exception com.syrerio.dmunix.ep.touchpoint.base.M12Exception
	 */
	public M12PropertySet getMultipleProperties(M12ObjectIdentity oid,
		java.util.Vector properties, String namespace, ParameterSet args)
		throws M12Exception { 
		// log entry
        final String methodName = "getMultipleProperties()";
		Object[] params = new Object[] {oid, properties, namespace, args};
		trace.entry(2, logComponent, methodName, params);
		// return value
		M12PropertySet returnMPS = null;
		// call doGet in a try/catch block
		try {
    		returnMPS = new M12PropertySet();
    		// Each element must be a String. The first unknown name aborts the whole call, so no
    		// partial set is returned.
    		for (int i = 0; i < properties.size(); i++) {
                String propertyName = (String)properties.elementAt(i);
    			// Each load average request builds its own DMXCpuData, so loadAvg1 and loadAvg5 in
    			// one call come from separate snapshots.
    			returnMPS.setProperty(propertyName, doGet(propertyName));
    		}    
    		trace.exit(2, logComponent, methodName, dump(returnMPS));
    		return returnMPS;
		}
		// handle Exceptions
		catch (Exception e) {
			trace.exception(logComponent, methodName, e);
			throw new M12Exception(e);
		}
	}

	/**
	 * Not implemented
	 * @param oid
	 * @param propertyName
	 * @param namespace
	 * @param value
	 * @param args
	 * @return String
     * @exception com.syrerio.dmunix.ep.touchpoint.base.M12Exception
	 */
	public String setProperty(M12ObjectIdentity oid, String propertyName, String namespace, String value, ParameterSet args) throws M12Exception {
		return null;
	}

	/**
	 * Not implemented
	 * @param classPath
	 * @param methodName
	 * @param namespace
	 * @param inArgs
	 * @param outArgs
	 * @param otherArgs
	 * @return String
     * @exception com.syrerio.dmunix.ep.touchpoint.base.M12Exception
	 */
	public String invokeMethod(M12ClassPath classPath, String methodName, String namespace, ParameterSet inArgs, ParameterSet outArgs, ParameterSet otherArgs) throws M12Exception {
		return null;
	}

	/**
	 * Not implemented
	 * @param oid
	 * @param methodName
	 * @param namespace
	 * @param inArgs
	 * @param outArgs
	 * @param otherArgs
	 * @return String
     * @exception com.syrerio.dmunix.ep.touchpoint.base.M12Exception
	 */
	public String invokeMethod(M12ObjectIdentity oid, String methodName,
		String namespace, ParameterSet inArgs,
		ParameterSet outArgs, ParameterSet otherArgs)
		throws M12Exception {
		return null;
	}
    
	/**
	 * Not implemented
	 * @param oid
	 * @param namespace
	 * @param properties
     * @exception com.syrerio.dmunix.ep.touchpoint.base.M12Exception
	 */
	public void create(M12ObjectIdentity oid, String namespace, ParameterSet properties) throws M12Exception {
	}

	/**
	 * Not implemented
	 * @param oid
	 * @param namespace
	 * @param otherArgs
     * @exception com.syrerio.dmunix.ep.touchpoint.base.M12Exception
	 */
	public void destroy(M12ObjectIdentity oid, String namespace, ParameterSet otherArgs) throws M12Exception {
	}

	/**
	 * enumerateInstances - returns single instance
	 * @param classPath
	 * @param namespace
	 * @param args
	 * @return Enumeration
     * @exception com.syrerio.dmunix.ep.touchpoint.base.M12Exception
	 */
	public Enumeration enumerateInstances(M12ClassPath classPath, String namespace, ParameterSet args) throws M12Exception {
	    // log entry
        final String methodName = "enumerateInstances()";
        final Object[] params = {classPath, namespace, args};
        trace.entry(2, logComponent, methodName, params);
	    // Vector to return
		Vector returnVector = new Vector();
        // add the spare object
		M12PropertySet spareProperties = new M12PropertySet();
		// The single instance is keyed by spare=total in the caller's class and namespace, so the
		// enumeration always holds exactly one element.
		spareProperties.setProperty("spare", "total");
		M12IdentityElement spareIdentityElement = 
		    new M12IdentityElement(classPath.getClassName(),
		        classPath.getNameSpace(), spareProperties);
		M12ObjectIdentity spareOI = 
		    new M12ObjectIdentity(new M12IdentityElement[] {spareIdentityElement});
		returnVector.add(spareOI);
        // REFRESH the data only once
        if (isAIX) {
            // refresh runs once per enumeration, before the three reads, so all three come from
            // the same refresh.
            DMXCpu.refresh();
            deltaIdleTime = DMXCpu.getIdleTime();
            deltaUserTime = DMXCpu.getUserTime();
            deltaSysTime = DMXCpu.getSysTime();
            trace.log(3, logComponent, "enumInstances(): *** Data collected from native library *** ");
            // Scaling all three by the same factor scales their sum too, so the fractions from
            // doGet are unchanged up to float rounding: 300, 75 and 25 become 3.0, 0.75 and 0.25,
            // and idleTime is still 0.75.
            deltaIdleTime = deltaIdleTime / 100;
            deltaUserTime = deltaUserTime / 100;
            deltaSysTime = deltaSysTime / 100;
        }
        else {
            DMXCpuData data = new DMXCpuData();
            float idleTime = data.idle;
            float userTime = data.user;
            float sysTime = data.sys;
            // A failed /proc read leaves -1.0, or -2.0 for user, which adds two fields. Any
            // negative value in either sample therefore zeroes all deltas, and doGet then reports
            // -1.0 instead of a meaningless ratio.
            if (idleTime < 0 || userTime < 0 || sysTime < 0 || curIdleTime < 0 || curUserTime < 0 || curSysTime < 0) {
                deltaIdleTime = 0;
                deltaUserTime = 0;
                deltaSysTime = 0;
            }
            else {
                // Example: a baseline of 1000, 200, 50 and a new sample of 1003, 200.75, 50.25
                // give deltas 3.0, 0.75, 0.25 with total 4.0. That yields idleTime 0.75, userTime
                // 0.1875, sysTime 0.0625.
                deltaIdleTime = idleTime - curIdleTime;
                deltaUserTime = userTime - curUserTime;
                deltaSysTime = sysTime - curSysTime;
            }
            // The new sample becomes the baseline even when it failed, so one bad read also zeroes
            // the next interval.
            curIdleTime = idleTime;
            curUserTime = userTime;
            curSysTime = sysTime;
        }

        trace.exit(2, logComponent, methodName, "Enumeration of size " + returnVector.size() );
        return returnVector.elements();
	}
    
    // ---------- PRIVATE METHODS ---------- //
    
    /**
     * Retrieves the property
     * @param propertyName
     * @return String the property value
     */
    private String doGet(String propertyName) throws Exception {
        final String methodName = "doGet(String propertyName)";
        Object[] params = {propertyName};
        trace.entry(2, logComponent, methodName, params);        
        
        String resultString = null;

        // The sum of the three deltas is the interval length. A zero sum (no enumeration yet, a
        // failed read, or no elapsed time) yields -1.0 instead of dividing by zero.
        float ftotal = deltaIdleTime + deltaUserTime + deltaSysTime;
        if (propertyName.equals("idleTime")) {
            resultString = String.valueOf((ftotal == 0.0) ? -1.0f : deltaIdleTime/ftotal);
        }
        else if (propertyName.equals("userTime")) {
            resultString = String.valueOf((ftotal == 0.0) ? -1.0f : deltaUserTime/ftotal);
        }
        else if (propertyName.equals("sysTime")) {
            resultString = String.valueOf((ftotal == 0.0) ? -1.0f : deltaSysTime/ftotal);
        }
        
        // Load averages are not kept between calls. A snapshot is taken only when the name was not
        // a time fraction, and it reads all six values even though only one is used.
        if (resultString == null) {
            DMXCpuData data = new DMXCpuData();
            if (propertyName.equals("loadAvg1")) {
                resultString = String.valueOf(data.load1);
            }
            else if (propertyName.equals("loadAvg5")) {
                resultString = String.valueOf(data.load5);
            }
            else if (propertyName.equals("loadAvg15")) {
                resultString = String.valueOf(data.load15);
            }
        }
        // Unknown names end here; both public getters wrap this in M12Exception.
        if (resultString == null) {
            throw new Exception(propertyName + ": unknown property");
        }
        
        trace.exit(2, logComponent, methodName, resultString);
        return resultString;
    }
    
    /**
     * Writes a M12PropertySet to a string
     * @param mpset
     * @return string representation of the M12PropertySet
     */
    private String dump(M12PropertySet mpset) {
        // Builds "name = value " pairs in the set's enumeration order, with a trailing space; used
        // only for the exit trace.
        Enumeration names = mpset.propertyNames();
        StringBuffer sb = new StringBuffer();
        while (names.hasMoreElements()) {
            String name = (String) names.nextElement();
            String value = mpset.getProperty(name);
            sb.append(name).append(" = ").append(value).append(" ");
        }
        return sb.toString();
    }

    /**
     * Checks the OS type
     * @return isAIX
     */
    private boolean isAIX() {
        // Exact, case-sensitive match on os.name; any other OS, Linux included, takes the
        // sampled-difference path.
        return (System.getProperty("os.name")).equals("AIX");
    }
    
    // ---------- CLASS PRIVATE ---------- //

    private class DMXCpuData {
        /**
         * Names the system property that is read, not an OS name. Its value must start with
         * "linux" for the /proc reader to be chosen.
         */
        private final static String architecture = "ARCH";
        public float idle;
        public float sys;
        public float user;  
        public float load1;
        public float load5;
        public float load15;

        /**
         * Each construction takes one snapshot of cumulative times and load averages. Being an
         * inner class, it uses the outer instance's trace.
         */
        public DMXCpuData() {
            final String methodName = "DMXCpuData()";
            trace.entry(2, "DMXCpuIlt$DMXCpuData", methodName);

            if(isLinux())
            {
                // Each DMXCpuLinux getter rereads /proc, so these six values come from separate
                // reads taken moments apart.
                idle = DMXCpuLinux.getIdleTime();
                sys = DMXCpuLinux.getSysTime();
                user = DMXCpuLinux.getUserTime();
                load1 = DMXCpuLinux.getLoadAvg1();
                load5 = DMXCpuLinux.getLoadAvg5();
                load15 = DMXCpuLinux.getLoadAvg15();
            }
            else
            {
                // The first call here loads the DMXCpu class, which runs its library load and
                // initialization.
                idle = DMXCpu.getIdleTime();
                sys = DMXCpu.getSysTime();            
                user = DMXCpu.getUserTime();
                load1 = DMXCpu.getLoadAvg1();
                load5 = DMXCpu.getLoadAvg5();
                load15 = DMXCpu.getLoadAvg15();
            }

            trace.exit(2, "DMXCpuIlt$DMXCpuData", methodName);        
        }
        
        private boolean isLinux() {
            return System.getProperty(architecture).startsWith("linux");
        }
    }

    // data members
    private Trace trace = Trace.getTraceInstance();
    private static final String logComponent = "DMXCpuIlt";
}

package com.syrerio.dmunix.ep.touchpoint;

import com.syrerio.dmunix.ep.ilts.DMXCpuIlt;
import com.syrerio.dmunix.ep.touchpoint.base.M12ClassPath;
import com.syrerio.dmunix.ep.touchpoint.base.M12Exception;
import com.syrerio.dmunix.ep.touchpoint.base.M12ObjectIdentity;
import com.syrerio.dmunix.ep.touchpoint.base.M12PropertySet;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Stand-in for the endpoint runtime: creates the DMXCpuIlt provider, enumerates its instances
 * twice, one second apart, and asks for the properties named as arguments.
 */
public class Endpoint {
    private static final String NAMESPACE = "dmunix";

    public static void main(String[] args) throws InterruptedException {
        DMXCpuIlt ilt = new DMXCpuIlt();
        M12ClassPath classPath = new M12ClassPath("DMXCpu", NAMESPACE);
        try {
            ilt.enumerateInstances(classPath, NAMESPACE, null);
            Thread.sleep(1000);
            Enumeration instances = ilt.enumerateInstances(classPath, NAMESPACE, null);
            M12ObjectIdentity oid = null;
            while (instances.hasMoreElements()) {
                oid = (M12ObjectIdentity) instances.nextElement();
                System.out.println(oid);
            }
            if (args.length == 1) {
                System.out.println(args[0] + " = " + ilt.getProperty(oid, args[0], NAMESPACE, null));
            } else if (args.length > 1) {
                M12PropertySet values = ilt.getMultipleProperties(oid, new Vector<>(Arrays.asList(args)), NAMESPACE, null);
                for (String name : args) {
                    System.out.println(name + " = " + values.getProperty(name));
                }
            }
        } catch (M12Exception e) {
            System.err.println(e.getMessage());
            System.exit(1);
        }
    }
}

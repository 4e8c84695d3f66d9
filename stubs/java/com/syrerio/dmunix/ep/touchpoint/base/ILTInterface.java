package com.syrerio.dmunix.ep.touchpoint.base;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Stand-in for the endpoint runtime's ILTInterface: the contract the runtime calls on an ILT
 * provider. Only the methods that DMXCpuIlt implements.
 */
public interface ILTInterface {

    String getProperty(M12ObjectIdentity oid, String propertyName, String namespace, ParameterSet args)
        throws M12Exception;

    M12PropertySet getMultipleProperties(M12ObjectIdentity oid, Vector properties, String namespace, ParameterSet args)
        throws M12Exception;

    String setProperty(M12ObjectIdentity oid, String propertyName, String namespace, String value, ParameterSet args)
        throws M12Exception;

    String invokeMethod(M12ClassPath classPath, String methodName, String namespace, ParameterSet inArgs,
        ParameterSet outArgs, ParameterSet otherArgs) throws M12Exception;

    String invokeMethod(M12ObjectIdentity oid, String methodName, String namespace, ParameterSet inArgs,
        ParameterSet outArgs, ParameterSet otherArgs) throws M12Exception;

    void create(M12ObjectIdentity oid, String namespace, ParameterSet properties) throws M12Exception;

    void destroy(M12ObjectIdentity oid, String namespace, ParameterSet otherArgs) throws M12Exception;

    Enumeration enumerateInstances(M12ClassPath classPath, String namespace, ParameterSet args) throws M12Exception;
}

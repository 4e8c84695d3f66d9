package com.syrerio.dmunix.ep.touchpoint.base;

/**
 * Stand-in for the endpoint runtime's M12ClassPath: a class name in a namespace.
 */
public class M12ClassPath {
    private final String className;
    private final String nameSpace;

    public M12ClassPath(String className, String nameSpace) {
        this.className = className;
        this.nameSpace = nameSpace;
    }

    public String getClassName() {
        return className;
    }

    public String getNameSpace() {
        return nameSpace;
    }
}

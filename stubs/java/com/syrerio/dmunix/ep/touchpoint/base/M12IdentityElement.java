package com.syrerio.dmunix.ep.touchpoint.base;

/**
 * Stand-in for the endpoint runtime's M12IdentityElement: one class, its namespace and the keys
 * of an instance.
 */
public class M12IdentityElement {
    private final String className;
    private final String nameSpace;
    private final M12PropertySet keys;

    public M12IdentityElement(String className, String nameSpace, M12PropertySet keys) {
        this.className = className;
        this.nameSpace = nameSpace;
        this.keys = keys;
    }

    public String toString() {
        return nameSpace + ":" + className + keys;
    }
}

package com.syrerio.dmunix.ep.touchpoint.base;

import java.util.Arrays;

/**
 * Stand-in for the endpoint runtime's M12ObjectIdentity: the identity of one instance, made of
 * its identity elements.
 */
public class M12ObjectIdentity {
    private final M12IdentityElement[] elements;

    public M12ObjectIdentity(M12IdentityElement[] elements) {
        this.elements = elements;
    }

    public String toString() {
        return Arrays.toString(elements);
    }
}

package com.syrerio.dmunix.ep.touchpoint.base;

/**
 * Stand-in for the endpoint runtime's M12Exception: the checked exception a provider throws to
 * the runtime. It keeps the cause and its message.
 */
public class M12Exception extends Exception {
    public M12Exception(Exception cause) {
        super(cause.getMessage(), cause);
    }
}

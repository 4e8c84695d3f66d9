package com.syrerio.dmunix.ep.touchpoint.base;

import java.util.Properties;

/**
 * Stand-in for the endpoint runtime's M12PropertySet: named string values, as java.util.Properties.
 */
public class M12PropertySet extends Properties {
}

package com.syrerio.dmunix.ep.touchpoint.base;

/**
 * Stand-in for the endpoint runtime's ParameterSet: the arguments the runtime passes along with a
 * call. DMXCpuIlt never reads them.
 */
public class ParameterSet {
}

/*
 * Holds CPU times in seconds from getTimes; -1.0 marks an unread field.
 */
package com.syrerio.dmunix.ep.providers;

class CpuTimes {
    float idle = -1.0f;
    float user = -1.0f;
    float nice = -1.0f;
    float sys = -1.0f;

    CpuTimes() {
    }
}

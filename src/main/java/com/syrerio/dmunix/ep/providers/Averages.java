/*
 * Holds three load averages from getAverages; -1.0 means not read.
 */
package com.syrerio.dmunix.ep.providers;

class Averages {
    float avg1 = -1.0f;
    float avg5 = -1.0f;
    float avg15 = -1.0f;
}

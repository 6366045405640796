/*
 * Enumerates the four status values a thread can hold: RUN, SLEEP, ABORTING and DEAD.
 */
package org.renvitia.core.thread;

public enum ThreadStatus {
    RUN,
    SLEEP,
    ABORTING,
    DEAD,
}

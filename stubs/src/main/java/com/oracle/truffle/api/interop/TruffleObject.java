// Stand-in for the GraalVM Truffle interop marker type (Rhino-backed JavaScript stand-in).
package com.oracle.truffle.api.interop;

/**
 * Marks a value that belongs to the script engine rather than to the host.
 */
public interface TruffleObject {
}

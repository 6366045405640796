package com.oracle.truffle.r.runtime;

/**
 * Replacement for <a href=
 * "http://findbugs.sourceforge.net/api/edu/umd/cs/findbugs/annotations/SuppressFBWarnings.html">FindBugs
 * SuppressFBWarnings</a> annotation.
 *
 */
public @interface SuppressFBWarnings {
    /**
     * A list of FindBugs warning patterns to ignore in the annotated element.
     */
    String[] value();

    /**
     * A short description of why it is appropriate to suppress the FindBugs warning.
     */
    String justification();
}

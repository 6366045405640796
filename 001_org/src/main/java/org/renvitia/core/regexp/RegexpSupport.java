/*
 * Declares an error-mode enum with three constants and no behaviour.
 */
package org.renvitia.core.regexp;

public final class RegexpSupport {

    public enum ErrorMode {
        RAISE,
        PREPROCESS,
        DESC
    }

}

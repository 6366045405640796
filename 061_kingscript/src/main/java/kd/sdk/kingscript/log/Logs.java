/*
 * Gives a class its own slf4j logger without passing the class in.
 */
package kd.sdk.kingscript.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Logs {
    private Logs() {
    }

    /**
     * The logger named after the calling class.
     */
    public static Logger getLogger() {
        // RETAIN_CLASS_REFERENCE is required for getCallerClass, which yields the class that
        // called getLogger.
        return LoggerFactory.getLogger(StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE)
            .getCallerClass());
    }
}

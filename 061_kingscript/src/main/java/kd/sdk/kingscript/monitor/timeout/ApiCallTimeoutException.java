package kd.sdk.kingscript.monitor.timeout;

import kd.sdk.kingscript.exception.ScriptException;

/**
 * A Java call made from a script ran past its timeout.
 */
public class ApiCallTimeoutException extends ScriptException {

    /**
     * Thrown as a ScriptException, so code that handles script failures catches it too.
     */
    public ApiCallTimeoutException(String message) {
        super(message);
    }
}

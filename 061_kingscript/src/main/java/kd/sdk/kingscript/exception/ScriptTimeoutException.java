package kd.sdk.kingscript.exception;

/**
 * A script was stopped because it ran past its time limit.
 */
public class ScriptTimeoutException extends ScriptException {
    /**
     * Carries only a message; no cause is kept.
     */
    public ScriptTimeoutException(String message) {
        super(message);
    }
}

package kd.sdk.kingscript.exception;

/**
 * A script was refused by the security controller.
 */
public class ScriptSecurityException extends ScriptException {
    /**
     * Carries only a message; no cause is kept.
     */
    public ScriptSecurityException(String message) {
        super(message);
    }
}

package kd.sdk.kingscript.debug.client.inspect.domain.request;

/**
 * Moving a debug session to another engine.
 */
public final class DebuggerSwitchEngine {

    /**
     * Not instantiable; it only holds the Replayable marker.
     */
    private DebuggerSwitchEngine() {
    }

    /**
     * Marks requests that set session state, which may be sent again to a new engine.
     */
    public interface Replayable {
    }
}

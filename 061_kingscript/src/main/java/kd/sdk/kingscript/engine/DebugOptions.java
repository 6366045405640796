package kd.sdk.kingscript.engine;

/**
 * Debug settings of an engine: a debug-mode engine opens an inspector session and gives its URL.
 */
public final class DebugOptions {
    /**
     * Off by default.
     */
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}

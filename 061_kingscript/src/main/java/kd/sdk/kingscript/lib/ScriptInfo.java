package kd.sdk.kingscript.lib;

/**
 * A script's text as loaded from a store, with its version ("0" when the store has none).
 */
public final class ScriptInfo {
    private final String script;
    private final String version;

    public ScriptInfo(String script) {
        // "0" marks a script whose store gives no version.
        this(script, "0");
    }

    public ScriptInfo(String script, String version) {
        this.script = script;
        this.version = version;
    }

    public String getScript() {
        return script;
    }

    public String getVersion() {
        return version;
    }
}

package kd.sdk.kingscript.transpiler;

/**
 * Which transforms a Babel plugin or preset takes part in: normal, debug, or both.
 */
public enum PluginAndPresetMode {
    NORMAL,
    DEBUG,
    /**
     * Takes part in normal and debug transforms alike.
     */
    BOTH
}

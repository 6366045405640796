/*
 * Holds the single shared instance of the "kingscript_ts" preset, whose script is the classpath
 * asset named in TranspilerConst, marked for both transform modes.
 */
package kd.sdk.kingscript.transpiler.preset;

import kd.sdk.kingscript.transpiler.PluginAndPresetMode;
import kd.sdk.kingscript.transpiler.TranspilerConst;

/**
 * Strips TypeScript syntax, in normal and debug transforms alike.
 */
public final class TypeScriptPreset extends BabelPreset {

    private static final TypeScriptPreset instance = new TypeScriptPreset();

    public static TypeScriptPreset getInstance() {
        return instance;
    }

    private TypeScriptPreset() {
        super("kingscript_ts", TranspilerConst.asset_babel_preset_ts, PluginAndPresetMode.BOTH);
    }
}

package kd.sdk.kingscript.transpiler;

/**
 * Output language level of the transpiler: the Babel preset appended last to every transform, and
 * whether the output keeps ECMAScript module syntax (import/export) for the engine to link. The
 * presets are registered by the TypeScript preset's script (babel_preset_ts.js).
 */
public enum TargetVersion {
    /**
     * ES5 output, modules turned into CommonJS (exports/require).
     */
    ES5("kingscript_es5", false),
    /**
     * ES5 syntax that keeps ECMAScript module syntax.
     */
    ES6("kingscript_es6", true);

    private final String preset;
    /**
     * When false, the output uses CommonJS exports/require instead of import/export.
     */
    private final boolean supportEMS;

    TargetVersion(String preset, boolean supportEMS) {
        this.preset = preset;
        this.supportEMS = supportEMS;
    }

    /**
     * The Babel name of the preset, as its script registers it.
     */
    public String getPreset() {
        return preset;
    }

    public boolean isSupportEMS() {
        return supportEMS;
    }
}

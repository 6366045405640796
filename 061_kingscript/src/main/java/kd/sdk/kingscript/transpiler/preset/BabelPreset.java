package kd.sdk.kingscript.transpiler.preset;

import kd.sdk.kingscript.transpiler.PluginAndPresetMode;
import kd.sdk.kingscript.transpiler.plugin.BabelPlugin;

/**
 * A Babel preset: a classpath script that registers itself on Babel under {@link #getName()},
 * loaded the same way as a plugin.
 */
public abstract class BabelPreset extends BabelPlugin {

    /**
     * Only the type differs from a plugin: name, resource and mode work the same.
     */
    protected BabelPreset(String name, String resourcePath, PluginAndPresetMode mode) {
        super(name, resourcePath, mode);
    }
}

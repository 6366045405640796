/*
 * Holds the single shared instance of the "trans_normal_all" plugin, whose script is the classpath
 * asset named in TranspilerConst, marked for normal transforms only.
 */
package kd.sdk.kingscript.transpiler.plugin;

import kd.sdk.kingscript.transpiler.PluginAndPresetMode;
import kd.sdk.kingscript.transpiler.TranspilerConst;

/**
 * The plugin applied to every normal (non-debug) transform.
 */
public final class TransNormalAllPlugin extends BabelPlugin {

    private static final TransNormalAllPlugin instance = new TransNormalAllPlugin();

    public static TransNormalAllPlugin getInstance() {
        return instance;
    }

    private TransNormalAllPlugin() {
        super("trans_normal_all", TranspilerConst.asset_babel_plugin_trans_normal_all, PluginAndPresetMode.NORMAL);
    }
}

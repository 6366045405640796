/*
 * Holds the settings for the Babel call: output flags, ordered preset and plugin lists, and a
 * target version that defaults to ES6. A new instance already holds the TypeScript preset and the
 * normal-all plugin. optionsKey folds all of these into the prefix of transpiler cache keys, so
 * changing any setting produces separate cache entries.
 */
package kd.sdk.kingscript.transpiler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.sdk.kingscript.transpiler.plugin.BabelPlugin;
import kd.sdk.kingscript.transpiler.plugin.TransNormalAllPlugin;
import kd.sdk.kingscript.transpiler.preset.BabelPreset;
import kd.sdk.kingscript.transpiler.preset.TypeScriptPreset;

/**
 * Typescript编译器的配置
 */
public class TranslationOptions {

    private boolean minified = true; // 是否压缩，不保持易读格式
    private boolean genAST = false; // 是否生成语法树
    private boolean genSourceMaps = false; // 是否生成sourceMaps调试信息(调试模式下会强制开启)
    /**
     * Passed into the Babel call and part of the cache key.
     */
    private boolean comments = false; // 是否保留注释，默认为不保留

    private List<BabelPreset> presets = new ArrayList<>();
    private List<BabelPlugin> plugins = new ArrayList<>();
    private TargetVersion targetVersion = TargetVersion.ES6;

    /**
     * Example: ES6, debug false, minified true and the other flags false give "ES6|01000" followed
     * by the presets list's toString, '|' and the plugins list's toString. The key therefore
     * depends on how each preset and plugin prints.
     */
    public String optionsKey(boolean debug) {
        return targetVersion.name() + '|' + (debug ? '1' : '0') + (minified ? '1' : '0') + (genAST ? '1' : '0') + (genSourceMaps ? '1' : '0') + (comments ? '1' : '0') + presets + '|' + plugins;
    }

    public boolean isMinified() {
        return minified;
    }

    public void setMinified(boolean minified) {
        this.minified = minified;
    }

    /**
     * Defaults are added on construction; callers remove them with removePreset or removePlugin.
     */
    public TranslationOptions() {
        addPreset(TypeScriptPreset.getInstance());
        addPlugin(TransNormalAllPlugin.getInstance());
    }

    public TargetVersion getTargetVersion() {
        return targetVersion;
    }

    public void setTargetVersion(TargetVersion targetVersion) {
        this.targetVersion = targetVersion;
    }

    /**
     * Returns a read-only view; changes go through addPreset and removePreset.
     */
    public List<BabelPreset> getPresets() {
        return Collections.unmodifiableList(presets);
    }

    public void addPreset(BabelPreset preset) {
        presets.add(preset);
    }

    /**
     * Removes only the first equal element, and nothing when none matches.
     */
    public void removePreset(BabelPreset preset) {
        presets.remove(preset);
    }

    public List<BabelPlugin> getPlugins() {
        return Collections.unmodifiableList(plugins);
    }

    public void addPlugin(BabelPlugin plugin) {
        plugins.add(plugin);
    }

    public void removePlugin(BabelPlugin plugin) {
        plugins.remove(plugin);
    }

    public boolean isGenAST() {
        return genAST;
    }

    public void setGenAST(boolean genAST) {
        this.genAST = genAST;
    }

    public boolean isGenSourceMaps() {
        return genSourceMaps;
    }

    public void setGenSourceMaps(boolean genSourceMaps) {
        this.genSourceMaps = genSourceMaps;
    }

    public boolean isComments() {
        return comments;
    }

    public void setComments(boolean comments) {
        this.comments = comments;
    }

}

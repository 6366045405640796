package kd.sdk.kingscript.transpiler.preset;

import java.io.IOException;

import kd.sdk.kingscript.exception.ScriptException;
import kd.sdk.kingscript.transpiler.PluginAndPresetMode;

import org.graalvm.polyglot.Source;

/**
 * A Babel preset: a classpath script that registers itself on Babel under {@link #getName()}.
 * The source is built once, so every transpiler shares the same Source instance.
 */
public abstract class BabelPreset {

    private final String name;
    private final String resourcePath;
    private final PluginAndPresetMode mode;
    private volatile Source source;

    protected BabelPreset(String name, String resourcePath, PluginAndPresetMode mode) {
        this.name = name;
        this.resourcePath = resourcePath;
        this.mode = mode;
    }

    public String getName() {
        return name;
    }

    public PluginAndPresetMode getMode() {
        return mode;
    }

    public Source getSource() {
        if (source == null) {
            synchronized (this) {
                if (source == null) {
                    try {
                        source = Source.newBuilder("js", BabelPreset.class.getResource(resourcePath)).build();
                    } catch (IOException e) {
                        throw ScriptException.wrap(e);
                    }
                }
            }
        }
        return source;
    }

    @Override
    public String toString() {
        return name + ':' + mode;
    }
}

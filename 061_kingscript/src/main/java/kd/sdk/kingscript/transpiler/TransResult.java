/*
 * Wraps the object returned by Babel.transform. The constructor unwraps it into a Java map, reads
 * its code and, when a map entry exists, decodes that entry's mappings string into a SourceMap.
 */
package kd.sdk.kingscript.transpiler;

import java.util.Map;

import kd.sdk.kingscript.transpiler.sourcemap.SourceMap;
import kd.sdk.kingscript.types.convert.TypeConvertInterceptor;

import org.graalvm.polyglot.Value;

public final class TransResult {

    private final Value jsValue; //transform结果
    private final ScriptFeature scriptFeature; //脚本特征

    private final Map<String, Object> javaTypedValue;
    private String code;
    private SourceMap sourceMap;

    /**
     * jsValue must unwrap to a Map whose code is a String, or a cast fails. The map entry appears
     * when the transform call requested sourceMaps, which debug mode always does.
     */
    public TransResult(Value jsValue, ScriptFeature scriptFeature) {
        this.jsValue = jsValue;
        this.scriptFeature = scriptFeature;
        this.javaTypedValue = (Map<String, Object>) TypeConvertInterceptor.hook_unwrap(jsValue);
        this.code = (String) javaTypedValue.get("code");
        Object map = javaTypedValue.get("map");
        if (map != null) {
            String mappings = (String) ((Map<String, Object>) map).get("mappings");
            sourceMap = SourceMap.decode(mappings);
        }
    }

    public ScriptFeature getScriptFeature() {
        return scriptFeature;
    }

    public void setCode(String code) {
        this.code = code;
        // Keeps the JS object's code member equal to the Java field.
        jsValue.putMember("code", code);
    }

    public String getCode() {
        return code;
    }

    public SourceMap getSourceMap() {
        return sourceMap;
    }

    @Override
    public String toString() {
        return code;
    }
}

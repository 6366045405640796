/*
 * Holds two string-to-count maps, returned as live mutable maps. BabelTranspilerImpl creates one
 * per trans call, passes it to Translator.transDefault and stores it in the TransResult.
 */
package kd.sdk.kingscript.transpiler;

import java.util.HashMap;
import java.util.Map;

/**
 * 脚本特征，记录编译过程中生成的特征信息
 */
public class ScriptFeature {

    /**
     * 导入的内部路径及其计数
     */
    private Map<String, Integer> importInternalPath = new HashMap<>();


    private Map<String, Integer> constructorType = new HashMap<>();

    public ScriptFeature() {

    }

    public Map<String, Integer> getImportInternalPath() {
        return importInternalPath;
    }

    public Map<String, Integer> getConstructorType() {
        return constructorType;
    }
}

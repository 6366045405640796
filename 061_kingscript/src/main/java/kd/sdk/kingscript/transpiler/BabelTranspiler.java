/*
 * Public entry point for TypeScript-to-JavaScript transpilers. The static factories hand off to
 * BabelTranspilerImpl, building either from ScriptOptions or from a prepared prototype.
 * clearEngineCache swaps the engine shared by new instances. Instances are AutoCloseable and
 * reject trans calls after close.
 */
package kd.sdk.kingscript.transpiler;

import kd.sdk.kingscript.engine.ScriptOptions;

public interface BabelTranspiler extends AutoCloseable {

    /**
     * 创建 BabelTranspiler
     */
    static BabelTranspiler create(ScriptOptions options) {
        return BabelTranspilerImpl.create(options);
    }

    static BabelTranspiler create(BabelTranspiler protoTranspiler) {
        return BabelTranspilerImpl.create(protoTranspiler);
    }

    static void clearEngineCache() {
        BabelTranspilerImpl.clearEngineCache();
    }

    /**
     * 转译一个Typescript脚本
     *
     * @param ts        要转译的TS脚本
     * @param debugMode 是否按调试模式转译
     * @return 转译结果
     */
    TransResult trans(String ts, boolean debugMode);

    /**
     * 关闭Transpiler，释放其占用的资源，关闭后的Transpiler不可再转译脚本
     */
    @Override
    void close();
}
